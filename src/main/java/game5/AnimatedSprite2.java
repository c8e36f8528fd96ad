/*
 * Short-lived sprite that shows a random frame from a vertical strip image each update, moves down
 * one pixel per update and sets finished after the sixth update.
 */
package game5;

import game5.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite2 extends Sprite {
   private int imageId;
   private byte frameIndex;
   private byte ticks;
   private byte[] frameIndices = new byte[]{0, 1, 2, 3};

   public AnimatedSprite2(int x, int y, int variant) {
      this.x = x;
      this.y = y;
      this.imageId = 39;
   }

   public final void draw(ScaledGraphics graphics) {
      Image image;
      if ((image = Assets.getImage(this.imageId)) != null) {
         graphics.drawRegion(image, 0, this.frameIndex * Assets.getHeight(this.imageId), Assets.getWidth(this.imageId), Assets.getHeight(this.imageId), 0, this.x, this.y, 3);
      }

   }

   public final void update() {
      // Math.abs keeps a negative nextInt remainder in 0..3, so any of the four frames can be
      // picked.
      this.frameIndex = this.frameIndices[Math.abs(MainCanvas.random.nextInt() % this.frameIndices.length)];
      ++this.y;
      ++this.ticks;
      if (this.ticks > 5) {
         this.finished = true;
      }

   }
}
