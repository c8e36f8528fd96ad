/*
 * Draws one frame of the iconCancel sheet at a tile position, where tile coordinates are
 * multiplied by 16 to get pixels. The frame size is read from the sheet when the cursor is built,
 * and frame starts at 3.
 */
package game10;

public final class TileCursor {
  public short tileX;
  public short tileY;
  public byte frame;
  private int frameHeight;
  private int frameWidth;

  public TileCursor() {
    if (GameScreen.iconCancel != null) {
      // the sheet holds four frames stacked vertically
      this.frameHeight = ScaledGraphics.imageHeight(GameScreen.iconCancel) / 4;
      this.frameWidth = ScaledGraphics.imageWidth(GameScreen.iconCancel);
    }

    this.frame = 3;
  }

  public final void draw(ScaledGraphics g) {
    // Nothing is drawn while either coordinate is -1 or the hero's state is not 1. Any exception,
    // such as one from a null hero, is swallowed.
    try {
      if (this.tileX == -1) {
        return;
      }

      if (GameScreen.hero.state != 1) {
        return;
      }

      if (this.tileY == -1) {
        return;
      }

      g.drawRegion(GameScreen.iconCancel, 0, this.frameHeight * this.frame, this.frameWidth, this.frameHeight, 0, this.tileX << 4, this.tileY << 4, 20);
    } catch (Exception ignored) {
    }
  }
}
