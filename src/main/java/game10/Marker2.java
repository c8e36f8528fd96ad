/*
 * Empty final class with no fields, methods or behavior.
 */
package game10;

public final class Marker2 {

}
