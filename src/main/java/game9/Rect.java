/*
 * Stores a rectangle's position and size, narrowing each int argument to a short.
 */
package game9;

public final class Rect {

	public short left;
	public short top;
	public short width;
	public short height;

	public Rect(int id, int x, int y, int w, int h) {
		this.left = (short) x;
		this.top = (short) y;
		this.width = (short) w;
		this.height = (short) h;
	}
}
