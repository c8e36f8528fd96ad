/*
 * Caches one sprite sheet's image and frame size; frames are stacked vertically, so frame n is
 * drawn from y = n * frameHeight. drawFrame draws nothing when the image is missing or frame is
 * beyond frameCount - 1.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class SpriteFrames {

   private short frameWidth;
   private short frameHeight;
   private Image image;
   public short frameCount;


   public SpriteFrames(int spriteId) {
      this.image = SpriteSheet.getImage(spriteId);
      this.frameWidth = (short)SpriteSheet.frameWidth(spriteId);
      this.frameHeight = (short)SpriteSheet.frameHeight(spriteId);
      this.frameCount = (short)SpriteSheet.frameCount(spriteId);
   }

   public final void drawFrame(int frame, int x, int y, int flags, int anchor, ScaledGraphics graphics) {
      if(this.image != null && frame <= this.frameCount - 1) {
         graphics.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, 0, x, y, anchor);
      }

   }
}
