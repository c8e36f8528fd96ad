/*
 * Holds a sprite's rectangle, timing window, direction, edges, flags and label; layer starts at 2
 * and label empty.
 */
package game7;

public final class SpriteData
{
	public short x;
	public short y;
	public short width;
	public short height;
	public int startTime;
	public int endTime;
	public byte dirX;
	public byte dirY;
	public byte layer;
	public short left;
	public short top;
	public short right;
	public boolean visible;
	public boolean active;
	public String label;

	public SpriteData()
	{
		this.layer = 2;
		this.label = "";
	}
}
