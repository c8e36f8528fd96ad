/*
 * Falls onto an owner entity and, on landing, fires one of two effect sets chosen by the image id
 * the constructor picked. The three-argument form starts 170 above the owner with image 120; the
 * two-argument form starts just above BaseScreen.cameraY with image 47 and uses the owner's own x
 * as sourceX. Both wait a random number of frames from Geometry.randomUpTo(5), drawing nothing
 * meanwhile, then fall with a speed that starts at 5 and grows by 4 per update.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class FloatingLabel extends Sprite {
   private int sourceX;
   private int bottomY;
   private int imageId;
   private int fallSpeed;
   private int delayFrames;

   public FloatingLabel(Entity owner, int damage, int sourceX) {
      this.x = owner.x;
      this.y = owner.y - 170;
      this.bottomY = owner.y;
      this.damage = damage;
      this.fallSpeed = 5;
      this.target = owner;
      this.sourceX = sourceX;
      this.imageId = 120;
      this.delayFrames = Geometry.randomUpTo(5);
   }

   public FloatingLabel(Entity owner, int damage) {
      this.x = owner.x;
      this.y = BaseScreen.cameraY - 5;
      this.bottomY = owner.y;
      this.damage = damage;
      this.fallSpeed = 5;
      this.target = owner;
      this.sourceX = owner.x;
      this.imageId = 47;
      this.delayFrames = Geometry.randomUpTo(5);
   }

   public final void paint(ScaledGraphics g) {
      Image img;
      if ((img = SpriteSheet.getImage(this.imageId)) != null && this.delayFrames <= 0) {
         // Only the first frame row of the image is drawn, and anchor 3 centres it on x and y.
         g.drawRegion(img, 0, 0 * SpriteSheet.frameHeight(this.imageId), SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.x, this.y, 3);
      }
   }

   public final void update() {
      if (this.delayFrames > 0) {
         --this.delayFrames;
      } else {
         this.y += this.fallSpeed;
         this.fallSpeed += 4;
         // Speed is raised before this test, so the label snaps to bottomY when its next step
         // would reach it: at y 180, bottomY 200 and new speed 25, y becomes 200 and the landing
         // branch runs in this same update.
         if (this.y + this.fallSpeed >= this.bottomY) {
            this.y = this.bottomY;
         }

         if (this.y >= this.bottomY) {
            if (this.imageId == 120) {
               GameScreen.addEvent(3, this.target.x, this.target.y + 10);
               EffectList.addSpark(this.x, this.bottomY, 14);
               EffectList.addBackSpark(this.x, this.bottomY, 54);
               EffectList.addSpark(this.x, this.bottomY - 10, 120);
               GameScreen.shakeFrames = Random2.range(1, 5);
               // For this kind, sourceX sets the direction: -1 when the target is right of it.
               Sprite.showDamage(this.damage, 0, this.target.x, this.target.y, this.target.x > this.sourceX ? -1 : 1);
            }

            if (this.imageId == 47) {
               GameScreen.addEvent(2, this.target.x, this.target.y + 10);
               EffectList.addSpark(this.x, this.bottomY, 55);
               EffectList.addBackSpark(this.x, this.bottomY, 50);
               GameScreen.shakeFrames = Random2.range(1, 5);
               // This kind shows "- " followed by the damage as a scrolling message instead of
               // calling showDamage.
               GameCanvas.mainScreen.addScrollingMessage("- " + this.damage, 2, this.x, this.y, 1, -2, 1);
            }

            // done is set on the landing frame only, so the landing effects run once.
            this.done = true;
         }

      }
   }
}
