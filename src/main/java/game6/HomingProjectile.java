/*
 * Animates a projectile that falls from 40 px right of and 100 px above a target point along a
 * precomputed straight path, then resolves the hit there. After a random start delay it moves
 * along the path on each update. On reaching the end it snaps to the exact point, marks itself
 * finished, spawns impact effects and particles, shows the damage number and calls
 * Combatant.useItem when the target's health is zero or below.
 */
package game6;

import game6.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class HomingProjectile extends Sprite {

   private int[] pathX;
   private int[] pathY;
   /**
    * Candidate start delays, counted in update calls; one is picked at random for each projectile.
    */
   private int[] speeds = new int[]{5, 10, 15, 8, 20, 18};
   private int spriteId;
   private int pathIndex;
   private int startX;
   private int startY;
   private int deltaX;
   private int deltaY;
   private int animFrame;
   private int delay;


   public HomingProjectile(int targetX, int targetY, Entity target, Entity source, int damage) {
      this.x = targetX + 40;
      this.y = targetY - 100;
      this.startX = targetX;
      this.startY = targetY;
      this.deltaX = this.startX - this.x;
      this.deltaY = this.startY - this.y;
      MathUtil.angle(this.deltaX, this.deltaY);
      int steps;
      // One path point per 15 px of Manhattan distance, at least 2; from the fixed start offset dx
      // = -40 and dy = 100, so 140 / 15 = 9 points, point k at x - 40k/9, y + 100k/9.
      if((steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 15) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int step = 0; step < steps; ++step) {
         this.pathX[step] = this.x + step * this.deltaX / steps;
         this.pathY[step] = this.y + step * this.deltaY / steps;
      }

      this.spriteId = 22;
      this.delay = this.speeds[Math.abs(GameCanvas.random.nextInt() % this.speeds.length)];
      this.source = source;
      this.damage = damage;
      this.target = target;
   }

   public final void render(ScaledGraphics graphics) {
      Image image;
      if((image = SpriteSheet.getImage(this.spriteId)) != null) {
         graphics.drawRegion(image, 0, this.animFrame * SpriteSheet.frameHeight(this.spriteId), SpriteSheet.frameWidth(this.spriteId), SpriteSheet.frameHeight(this.spriteId), 0, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
      }
   }

   public final void update() {
      if(this.delay >= 0) {
         --this.delay;
      }

      // While waiting, the frame advances every second tick and the projectile stays at the first
      // path point.
      if(GameCanvas.tickCounter % 2 == 0 && this.delay >= 0) {
         this.animFrame = (this.animFrame + 1) % SpriteSheet.frameCount(this.spriteId);
      }

      // After the delay the animation skips frame 0, and each update moves the projectile two path
      // points ahead.
      if(this.delay < 0) {
         if(this.animFrame == 0) {
            this.animFrame = 2;
         }

         this.animFrame = (this.animFrame + 1) % SpriteSheet.frameCount(this.spriteId);
         if(this.pathIndex < this.pathX.length) {
            if(this.pathIndex >= this.pathIndex / 2) {
               this.pathIndex += 2;
            } else {
               ++this.pathIndex;
            }
         }

         if(this.pathIndex >= this.pathX.length) {
            this.pathIndex = this.pathX.length - 1;
            this.pathX[this.pathIndex] = this.startX;
            this.pathY[this.pathIndex] = this.startY;
            this.finished = true;
            SpriteSheet.spawn(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 5);
            SpriteSheet.spawn(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 8);
            EffectList.addSprite(new OrbitEffect2(this.startX, this.startY + SpriteSheet.frameHeight(18) / 2, 61, 20));
            if(this.damage > 0) {
               // The damage number gets direction -1 when the source's posX is right of the
               // target, and 1 otherwise.
               Sprite.showDamage(this.damage, 0, this.startX, this.startY, this.source.posX > this.startX ? -1 : 1);
            }

            if(this.target.getCurrentHealth() <= 0) {
               Combatant.useItem(this.target, this.source.layer);
            }

            for(int count = 0; count < 3; ++count) {
               EffectList.addSprite(new Particle2(this.startX, this.startY, 39));
            }
         }
      }

   }
}
