/*
 * Draws a 16x16 tile from a 16-column sheet at its grid cell. Index 35 is column 3, row 2, which
 * is source (48,32).
 */
package game5;

public final class Tile {
    public short tileX;
    public short tileY;
    public short tileIndex = 0;

    public final void draw(ScaledGraphics g) {
        int column = this.tileIndex % 16;
        int row = this.tileIndex / 16;
        g.drawRegion(Random2.tileSheet, column << 4, row << 4, 16, 16, 0, this.tileX << 4, this.tileY << 4, 0);
    }
}
