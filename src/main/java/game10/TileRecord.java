/*
 * Plain data holder for a tile id, two signed byte offsets and a byte of flags, with no behaviour.
 */
package game10;

public final class TileRecord
{
  public short tileId;
  public byte offsetX;
  public byte offsetY;
  public byte flags;
}
