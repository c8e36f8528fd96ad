/*
 * Declares an empty class with no fields or methods.
 */
package game6;

public class Marker {
}
