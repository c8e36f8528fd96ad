/*
 * Draws 16-pixel tile frameIndex from Rng.tileset, which holds 16 tiles per row, at the tile
 * position times 16. For example, frame 35 is column 3, row 2.
 */
package unnamed;

public final class TileSprite {
    public short tileX;
    public short tileY;
    public short frameIndex = 0;

    public final void draw(ScaledGraphics graphics) {
        int col = this.frameIndex % 16;
        int row = this.frameIndex / 16;
        graphics.drawRegion(Rng.tileset, col << 4, row << 4, 16, 16, 0, this.tileX << 4, this.tileY << 4, 0);
    }
}
