/*
 * Draws one 16x16 tile picked by tileIndex from a 16-column sheet, so index 35 uses source (48,
 * 32), at column and row times 16.
 */
package game4;

public final class TileCell {
    public short column;
    public short row;
    public short tileIndex = 0;

    public final void draw(ScaledGraphics g) {
        int tx = this.tileIndex % 16;
        int ty = this.tileIndex / 16;
        g.drawRegion(Rand.tileset, tx << 4, ty << 4, 16, 16, 0, this.column << 4, this.row << 4, 0);
    }
}
