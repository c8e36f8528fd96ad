/*
 * Plays a one-shot sprite animation. spawn hands a new instance to SpriteManager, animate raises
 * it 5 units per call (y decreases) while stepping through its frameSequences entry, and draw cuts
 * the current frame out of a vertical strip.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class AnimatedEffect extends Sprite {
   private int spriteId;
   private int frame = 0;

   private AnimatedEffect(int x, int y, int spriteId) {
      this.x = x;
      this.y = y;
      this.spriteId = spriteId;
   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if ((image = Sprites.getImage(this.spriteId)) != null) {
         g.drawRegion(
            image,
            0,
            Sprites.frameSequences[this.spriteId][this.frame] * Sprites.frameHeight(this.spriteId),
            Sprites.frameWidth(this.spriteId),
            Sprites.frameHeight(this.spriteId),
            0,
            this.x,
            this.y,
            3
         );
      }
   }

   public static void spawn(int x, int y, int spriteId) {
      AnimatedEffect eff = new AnimatedEffect(x, y, spriteId);
      SpriteManager.add(eff);
   }

   public final void animate() {
      ++this.frame;
      this.y -= 5;
      // With a four-entry sequence, the third call sets frame to 3 and marks the effect finished.
      if (this.frame >= Sprites.frameSequences[this.spriteId].length - 1) {
         this.finished = true;
      }
   }
}
