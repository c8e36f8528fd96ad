/*
 * Draws one frame of GameState.flagImage, treated as a vertical strip of four equal frames, at the
 * 16-pixel tile given by column and row. Nothing is drawn when column or row is -1 or the player's
 * stance is not 1, and drawing errors are swallowed.
 */
package game4;

public final class CursorSprite {
    public short column;
    public short row;
    public byte frame;
    private int frameWidth;
    private int frameHeight;

    public CursorSprite() {
        if (GameState.flagImage != null) {
            this.frameWidth = ScaledGraphics.getUnscaledHeight(GameState.flagImage) / 4;
            this.frameHeight = ScaledGraphics.getUnscaledWidth(GameState.flagImage);
        }
        this.frame = 3;
    }

    public final void draw(ScaledGraphics g) {
        try {
            if (this.column == -1 || GameState.player.stance != 1 || this.row == -1) {
                return;
            }
            g.drawRegion(GameState.flagImage, 0, this.frameWidth * this.frame, this.frameHeight, this.frameWidth, 0, this.column << 4, this.row << 4, 20);
        }
        catch (Exception e) {
        }
    }
}
