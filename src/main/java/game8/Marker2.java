/*
 * Empty final class with no fields or methods.
 */
package game8;

public final class Marker2 {
}
