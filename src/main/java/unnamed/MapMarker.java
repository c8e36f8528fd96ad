/*
 * Draws one frame of GameScreen2.cloudImage at a tile position. The image is cut into four
 * vertical slices, and frameIndex, which starts at 3, picks one of them.
 */
package unnamed;

public final class MapMarker {
    public short tileX;
    public short tileY;
    public byte frameIndex;
    private int frameWidth;
    private int frameHeight;

    public MapMarker() {
        if (GameScreen2.cloudImage != null) {
            // frameWidth holds a quarter of the image height and frameHeight holds the full image
            // width. draw uses frameWidth times frameIndex as the source y. If there is no image,
            // both stay 0.
            this.frameWidth = ScaledGraphics.imageHeight(GameScreen2.cloudImage) / 4;
            this.frameHeight = ScaledGraphics.imageWidth(GameScreen2.cloudImage);
        }
        this.frameIndex = 3;
    }

    public final void draw(ScaledGraphics drawer) {
        try {
            // Drawing is skipped when either tile coordinate is -1 or the player state is not 1.
            // Tile coordinates are shifted left by 4 (times 16), and any exception during drawing
            // is dropped.
            if (this.tileX == -1 || GameScreen2.player.state != 1 || this.tileY == -1) {
                return;
            }
            drawer.drawRegion(GameScreen2.cloudImage, 0, this.frameWidth * this.frameIndex, this.frameHeight, this.frameWidth, 0, this.tileX << 4, this.tileY << 4, 20);
            return;
        } catch (Exception ex) {
            return;
        }
    }
}
