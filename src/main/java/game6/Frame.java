/*
 * Plain data record for one frame: a tile index, x and y byte offsets, and a flip value.
 */
package game6;

public final class Frame
{
   public short tile;
   public byte offsetX;
   public byte offsetY;
   public byte flip;
}
