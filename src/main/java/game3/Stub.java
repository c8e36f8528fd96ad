/*
 * Empty class with no fields or methods.
 */
package game3;

public final class Stub
{
}
