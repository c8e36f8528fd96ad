/*
 * Plain record of a short tile value, two byte offsets and byte flags.
 */
package game5;

public final class Cell {
	public short tile;
	public byte dx;
	public byte dy;
	public byte flags;
}
