/*
 * Draws one frame of a vertically stacked four-frame image at a tile position, 16 pixels per tile.
 * It draws only when both tile coordinates are set (not -1) and the player's playerId is 1. The
 * frame size is taken from the image in the constructor, so the image must be loaded before the
 * marker is created.
 */
package game8;

public final class MiniMapMarker {
   private int frameHeight;
   private int frameWidth;
   public short tileX;
   public short tileY;
   public byte frameIndex;

   public MiniMapMarker() {
      if (GameScreen.coinImage2 != null) {
         this.frameHeight = ScaledGraphics.getImageHeight(GameScreen.coinImage2) / 4;
         this.frameWidth = ScaledGraphics.getImageWidth(GameScreen.coinImage2);
      }

      this.frameIndex = 3;
   }

   public final void draw(ScaledGraphics g) {
      try {
         if (!(this.tileX == -1) && GameScreen.player.playerId == 1 && !(this.tileY == -1)) {
            // tileX << 4 equals tileX * 16, so tile (3, 5) draws at (48, 80), and frameIndex 3
            // reads from 3 * frameHeight. Any exception while drawing is swallowed, so a failed
            // draw just skips this frame.
            g.drawRegion(GameScreen.coinImage2, 0, this.frameHeight * this.frameIndex, this.frameWidth, this.frameHeight, 0, this.tileX << 4, this.tileY << 4, 20);
         }
      } catch (Exception e) {
      }

   }
}
