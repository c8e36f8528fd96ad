/*
 * Plain holder of bounds, size, motion and display fields; new instances start on layer 2 with an
 * empty caption.
 */
package game6;

public final class SpriteData
{
    public short minX, minY, maxX, maxY;
    public int width, height;
    public byte hitType;
    public byte kind;
    public byte layer;
    public short velX, velY, speed;
    public boolean visible, solid;
    public String caption;

    public SpriteData()
    {
        layer = 2;
        caption = "";
    }
}
