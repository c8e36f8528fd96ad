/*
 * Marker2 is an empty class with no members.
 */
package game9;

public class Marker2 {
}
