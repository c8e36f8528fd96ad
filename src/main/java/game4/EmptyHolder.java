/*
 * Declares a final class with no fields, methods or constructors.
 */
package game4;

public final class EmptyHolder
{
}
