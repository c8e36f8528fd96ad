/*
 * Declares no fields, methods or constructor of its own.
 */
package game10;

public class Marker {
}
