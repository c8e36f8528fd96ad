/*
 * Draws one 16x16 tile from Util.tileSheet at its tile position times 16.
 */
package game8;

public final class TileCell {
   public short tileX;
   public short tileY;
   public short tileIndex = 0;

   public final void draw(ScaledGraphics g) {
      // the tile sheet is 16 tiles wide
      int column = this.tileIndex % 16;
      int row = this.tileIndex / 16;
      // Index 35 gives column 3, row 2, so the source is (48, 32).
      g.drawRegion(Util.tileSheet, column * 16, row * 16, 16, 16, 0, this.tileX * 16, this.tileY * 16, 0);
   }
}
