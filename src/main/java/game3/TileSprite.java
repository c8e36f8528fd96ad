/*
 * Draws one 16 by 16 tile from a sheet 16 tiles wide. tileIndex 35 reads column 3, row 2, and
 * draws at (tileX × 16, tileY × 16).
 */
package game3;

public final class TileSprite {
    public short tileX;
    public short tileY;
    public short tileIndex = 0;

    public final void draw(Graphics2 graphics) {
        int sourceX = tileIndex % 16;
        int sourceY = tileIndex / 16;
        graphics.drawRegion(MathUtil.tileSheet, sourceX << 4, sourceY << 4, 16, 16, 0, tileX << 4, tileY << 4, 0);
    }
}
