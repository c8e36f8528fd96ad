/*
 * Draws one frame of a marker sheet at a tile position, only while the inventory state is 1 and
 * neither coordinate is -1.
 */
package game5;

public final class TileMarker {
    public short tileX;
    public short tileY;
    public byte frameIndex;
    private int frameSize;
    private int frameHeight;

    public TileMarker() {
        if (GameState.markerSheet != null) {
            // The sheet is read as four stacked frames, each as wide as the sheet and a quarter of
            // its height. Without a sheet, both sizes stay 0.
            this.frameSize = ScaledGraphics.imageHeight(GameState.markerSheet) / 4;
            this.frameHeight = ScaledGraphics.imageWidth(GameState.markerSheet);
        }

        // The marker starts on frame 3, the last of the four.
        this.frameIndex = 3;
    }

    public final void draw(ScaledGraphics g) {
        try {
            if (this.tileX == -1 || GameState.inventory.state != 1 || this.tileY == -1) {
                return;
            }

            // Any exception while drawing is caught and nothing is drawn.
            g.drawRegion(GameState.markerSheet, 0, this.frameSize * this.frameIndex, this.frameHeight, this.frameSize, 0, this.tileX << 4, this.tileY << 4, 20);
        } catch (Exception ignored) {
            return;
        }
    }
}
