/*
 * Declares an empty final class with no members.
 */
package game9;

public final class EmptyMarker {
}
