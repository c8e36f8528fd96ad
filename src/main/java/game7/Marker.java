/*
 * Declares an empty class with no fields or methods of its own.
 */
package game7;

public class Marker
{
}
