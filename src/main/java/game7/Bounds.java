/*
 * Holds four edges narrowed to shorts; the constructor's id argument is not stored.
 */
package game7;

public final class Bounds {
	public short left;
	public short top;
	public short right;
	public short bottom;
	
	public Bounds(int id, int left, int top, int right, int bottom) {
		super();
		this.left = (short) left;
		this.top = (short) top;
		this.right = (short) right;
		this.bottom = (short) bottom;
	}
}
