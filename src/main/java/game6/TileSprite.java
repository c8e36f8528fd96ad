/*
 * Draws one 16x16 tile at its grid cell from a sheet sixteen tiles wide; e.g. frame 35 reads
 * column 3, row 2.
 */
package game6;

public final class TileSprite {
	
	public short column;
	public short row;
	/** khung hình tile */
    public short frame;
	public TileSprite()
	{
		this.frame = 0;
	}
   public final void drawTile(ScaledGraphics g2d) {
      int tileX = this.frame % 16;
      int tileY = this.frame / 16;
      g2d.drawRegion(Util.tileSheet, tileX<<4, tileY<<4, 16, 16, 0, column << 4,row << 4, 0);
   }

}
