/*
 * Non-final class that declares no fields, constructors or methods.
 */
package game4;

public class Tag {
}
