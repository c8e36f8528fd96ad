/*
 * Empty class with no fields or methods of its own.
 */
package game2;

public class EmptyBase {
}
