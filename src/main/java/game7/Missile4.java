/*
 * Shows a charge animation at the launch point for nine updates, then moves a projectile image
 * along precomputed path points toward the target, and on arrival plays impact effects, shows the
 * damage and may call Unit2.useItem. The path starts 60 left of the end point and 100 plus a
 * random 40 to 100 above it, while the charge is drawn 25 above the start point given to the
 * constructor.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Missile4 extends Sprite {
   private short[] jitterX;
   private short[] jitterY;
   private int targetX;
   private int targetY;
   private short baseX;
   private short baseY;
   private int[] pathX;
   private int[] pathY;
   private int deltaX;
   private int deltaY;
   private int index;
   private int imageId;
   private int[] offsets;
   private short frame;
   private byte subFrame;
   private boolean arrived;

   public Missile4(short startX, short startY, short endX, short endY, Entity source, Entity target) {
      this.offsets = new int[]{50, 80, 100, 70, 40, 60};
      this.jitterX = new short[]{-20, 0, 20};
      this.jitterY = new short[]{0, 20, 0};
      this.size = 8;
      this.targetX = endX;
      this.targetY = endY;
      this.baseX = startX;
      this.baseY = (short)(startY - 25);
      this.x = endX - 60;
      this.y = endY - 100 - this.offsets[Math.abs(GameCanvas.random.nextInt() % this.offsets.length)];
      this.deltaX = this.targetX - this.x;
      this.deltaY = this.targetY - this.y;
      MathUtil.distance(this.deltaX, this.deltaY);
      // one path point per 30 pixels of distance, at least two
      int steps;
      // Example: a random 50 gives deltaX 60 and deltaY 150, so steps is 210 / 30 = 7.
      if ((steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 0; i < steps; ++i) {
         // Points use integer division and stop short of the end: for that example the x offsets
         // are 0, 8, 17, 25, 34, 42 and 51, and the last point is replaced with the target on
         // arrival.
         this.pathX[i] = this.x + i * this.deltaX / steps;
         this.pathY[i] = this.y + i * this.deltaY / steps;
      }

      SpriteSheet.addEffect(endX, endY, 45);
      this.imageId = 35;
      this.source = source;
      this.target = target;
   }

   public final void paint(ScaledGraphics g) {
      Image img;
      int i;
      if (!this.arrived) {
         if ((img = SpriteSheet.getImage(45)) != null) {
            // subFrame cycles 0 to 2 and picks the frame row of images 45 and 64.
            g.drawRegion(img, 0, this.subFrame * SpriteSheet.frameHeight(45), SpriteSheet.frameWidth(45), SpriteSheet.frameHeight(45), 0, this.baseX, this.baseY, 3);
         }

         for(i = 0; i < 3; ++i) {
            if ((img = SpriteSheet.getImage(64)) != null) {
               g.drawRegion(img, 0, this.subFrame * SpriteSheet.frameHeight(64), SpriteSheet.frameWidth(64), SpriteSheet.frameHeight(64), 0, this.baseX + this.jitterX[i], this.baseY + this.jitterY[i], 3);
            }
         }
      } else if ((img = SpriteSheet.getImage(this.imageId)) != null) {
         // update clamps index back to the last point in the same call that runs past it, so paint
         // reads only valid points.
         g.drawImage(img, this.pathX[this.index], this.pathY[this.index], 3);
      }

   }

   public final void update() {
      ++this.subFrame;
      if (this.subFrame >= 3) {
         this.subFrame = 0;
         ++this.frame;
      }

      // frame reaches 3 on the ninth update, since it rises once every three; from then index
      // advances one point per update, so with 7 points the missile arrives on the fifteenth.
      if (this.frame >= 3) {
         this.arrived = true;
         if (this.index < this.pathX.length) {
            ++this.index;
            // The first two points get no trail effect; later ones add image 64 at the point.
            if (this.index < this.pathX.length && this.index > 1) {
               SpriteSheet.addEffect(this.pathX[this.index], this.pathY[this.index], 64);
            }
         }

         if (this.index >= this.pathX.length) {
            this.index = this.pathX.length - 1;
            this.pathX[this.index] = this.targetX;
            this.pathY[this.index] = this.targetY;
            this.done = true;

            for(int i = 0; i < 5; ++i) {
               EffectList.addForeSprite(new Firework(this.targetX, this.targetY, 23));
            }

            SpriteSheet.addEffect(this.pathX[this.index] + 7, this.pathY[this.index] + 10, 4);
            SpriteSheet.addEffect(this.pathX[this.index], this.pathY[this.index], 3);
            EffectList.addForeSprite(new OrbitEffect(this.pathX[this.index], this.pathY[this.index], 6, 50));
            if (this.damage > 0) {
               // The damage direction is -1 when the source is right of the target.
               Sprite.showDamage(this.damage, 0, this.target.x, this.target.y, this.source.x > this.target.x ? -1 : 1);
            }

            // If the target's health is 0 or less after the hit, useItem runs with the source's
            // groupId.
            if (this.target.getLives() <= 0) {
               Unit2.useItem(this.target, this.source.groupId);
            }
         }
      }

   }
}
