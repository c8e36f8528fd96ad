/*
 * Draws one frame of an Effects sprite sheet whose frames are stacked vertically, each with the
 * sheet's frame width and height.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class FrameImage {
   private short frameWidth;
   private short frameHeight;
   public short frameCount;
   private Image image;

   public FrameImage(int spriteId) {
      this.image = Effects.getImage(spriteId);
      this.frameWidth = (short)Effects.getFrameWidth(spriteId);
      this.frameHeight = (short)Effects.getFrameHeight(spriteId);
      this.frameCount = (short)Effects.getFrameCount(spriteId);
   }

   public final void drawFrame(int frame, int x, int y, int reserved, int anchor, ScaledGraphics g) {
      // Frame n starts at y = n * frameHeight, so frame 2 of 16 px frames starts at y 32; a
      // missing image or a frame past the count draws nothing.
      if(this.image != null && frame <= this.frameCount - 1) {
         g.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, 0, x, y, anchor);
      }

   }
}
