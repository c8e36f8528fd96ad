/*
 * Draws one frame of the shared marker image at a tile position. It draws only when both
 * coordinates are set and the player's animating flag is 1, and any exception during drawing is
 * swallowed.
 */
package game3;

public final class MapMarker {
    public short tileX;
    public short tileY;
    public byte frame;
    private int frameHeight;
    private int frameWidth;

    public MapMarker() {
        if (GameScreen.markerImage != null) {
            // the marker image holds 4 frames stacked vertically
            frameHeight = Graphics2.imageHeight(GameScreen.markerImage) / 4;
            frameWidth = Graphics2.imageWidth(GameScreen.markerImage);
        }

        frame = 3;
    }

    public final void draw(Graphics2 graphics) {
        try {
            if (tileX == -1) {
                return;
            }

            if (GameScreen.player.animating != 1) {
                return;
            }

            if (tileY == -1) {
                return;
            }

            // Tiles are 16 pixels, so tile (3, 5) draws at (48, 80). Frame 3, the constructor
            // default, is the bottom quarter of the image.
            graphics.drawRegion(GameScreen.markerImage, 0, frameHeight * frame, frameWidth, frameHeight, 0, tileX << 4, tileY << 4, 20);
            return;
        } catch (Exception e) {
            return;
        }
    }
}
