/*
 * Empty class with no fields or methods; only its type is provided.
 */
package game5;

public class Marker {
}
