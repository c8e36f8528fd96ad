/*
 * Mutable rectangle with public left, top, width and height fields.
 */
package game7;

public class Rect {
	public int left;
	public int top;
	public int width;
	public int height;
}
