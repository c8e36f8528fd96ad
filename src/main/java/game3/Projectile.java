/*
 * Animates a projectile that falls from 40 px right of and 100 px above the target point to that
 * point, along precomputed straight-line path points. After a random wait it moves two points per
 * advance. On arrival it marks itself finished, spawns impact effects and a burst and bounces on
 * the back list, and shows the damage number.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Projectile extends Sprite {
   private int startX;
   private int startY;
   private int frame;
   private int delay;
   private int spriteId;
   private int[] pathX;
   private int[] pathY;
   private int[] speeds = new int[]{5, 10, 15, 8, 20, 18};
   private int dx;
   private int dy;
   private int step;

   public Projectile(int targetX, int targetY, Actor attacker, Actor target, int damage) {
      this.posX = targetX + 40;
      this.posY = targetY - 100;
      this.startX = targetX;
      this.startY = targetY;
      this.dx = this.startX - this.posX;
      this.dy = this.startY - this.posY;
      Trig.angle(this.dx, this.dy);
      // Path length is the Manhattan distance in 15 px steps, at least 2. The fixed offset gives
      // dx -40 and dy 100, so 140 / 15 = 9 points.
      int steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 15;
      if(steps < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 0; i < steps; ++i) {
         // Point i lies i/steps of the way, so the last point stops one step short of the target;
         // arrival snaps it onto the target.
         this.pathX[i] = this.posX + i * this.dx / steps;
         this.pathY[i] = this.posY + i * this.dy / steps;
      }

      this.spriteId = 22;
      // The wait is picked from speeds; the absolute remainder keeps the index within 0..5.
      this.delay = this.speeds[Math.abs(MainCanvas.random.nextInt() % this.speeds.length)];
      this.target = target;
      this.damage = damage;
      this.attacker = attacker;
   }

   public final void render(ScaledGraphics g) {
      Image image;
      if((image = Effects.getImage(this.spriteId)) != null) {
         g.drawRegion(image, 0, this.frame * Effects.getFrameHeight(this.spriteId), Effects.getFrameWidth(this.spriteId), Effects.getFrameHeight(this.spriteId), 0, this.pathX[this.step], this.pathY[this.step], 3);
      }
   }

   public final void advance() {
      if(this.delay >= 0) {
         --this.delay;
      }

      // While waiting, the frame advances on every other frame-counter tick.
      if(MainCanvas.frameCounter % 2 == 0 && this.delay >= 0) {
         this.frame = (this.frame + 1) % Effects.getFrameCount(this.spriteId);
      }

      if(this.delay < 0) {
         if(this.frame == 0) {
            this.frame = 2;
         }

         this.frame = (this.frame + 1) % Effects.getFrameCount(this.spriteId);
         // Moving advances step by two. With 9 points, step runs 0, 2, 4, 6, 8, 10, and the block
         // below clamps 10 back to 8, so render always indexes inside the path.
         if(this.step < this.pathX.length) {
            if(this.step >= this.step / 2) {
               this.step += 2;
            } else {
               ++this.step;
            }
         }

         if(this.step >= this.pathX.length) {
            this.step = this.pathX.length - 1;
            this.pathX[this.step] = this.startX;
            this.pathY[this.step] = this.startY;
            finished = true;
            Effects.spawn(this.pathX[this.step], this.pathY[this.step], 5);
            Effects.spawn(this.pathX[this.step], this.pathY[this.step], 8);
            BurstEffect2 burst = new BurstEffect2(this.startX, this.startY + Effects.getFrameHeight(18) / 2, 61, 20);
            EffectList.addBackSpriteObject(burst);
            if(this.damage > 0) {
               // The damage number is pushed toward -1 when the target stands right of the impact
               // point, otherwise toward 1.
               Sprite.showDamage(this.damage, 0, this.startX, this.startY, this.target.x > this.startX?-1:1);
            }

            if(this.attacker.getLives() <= 0) {
               Actor2.equipItem(this.attacker, this.target.depth);
            }

            for(int i = 0; i < 3; ++i) {
               BounceEffect bounce = new BounceEffect(this.startX, this.startY, 39);
               EffectList.addBackSpriteObject(bounce);
            }

         }
      }
   }
}
