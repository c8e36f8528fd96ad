/*
 * Mutable record of a shot's bounds, timing, grouping, offsets and flags; level defaults to 2 and
 * name to an empty string.
 */
package game10;

public final class ShotData
{
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public int timeout;
    public int value;
    public byte type;
    public byte group;
    public byte level = 2;
    public short offsetX;
    public short offsetY;
    public short delay;
    public boolean visible;
    public boolean enabled;
    public String name = "";
}
