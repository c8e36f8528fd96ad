/*
 * Comet strike. The constructor builds a straight path of points from a random start above and to
 * the left of the target down to the target. update first plays a charge animation for a few
 * updates, then moves the comet one point per update and triggers the impact on arrival. draw
 * reads the launched flag and pathIndex, both set by update.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Comet extends Sprite {
   private int dx;
   private int dy;
   private int pathIndex;
   /**
    * Random extra heights for the start. One is picked for each comet and added to the fixed 100
    * above the target.
    */
   private int[] offsets;
   private int targetX;
   private int targetY;
   private int imageId;
   private short frame;
   private byte subFrame;
   private int[] pathX;
   private int[] pathY;
   private boolean launched;
   private short drawX;
   private short drawY;
   private short[] jitterX;
   private short[] jitterY;

   public Comet(short startX, short startY, short targetX, short targetY, Entity attacker, Entity victim) {
      this.offsets = new int[]{50, 80, 100, 70, 40, 60};
      this.jitterX = new short[]{-20, 0, 20};
      this.jitterY = new short[]{0, 20, 0};
      this.size = (byte)8;
      this.targetX = targetX;
      this.targetY = targetY;
      this.drawX = startX;
      this.drawY = (short)(startY - 25);
      this.screenX = targetX - 60;
      // The start is 60 left of the target and 100 plus a random offset above it. With offset 50,
      // dx is 60 and dy is 150.
      this.screenY = targetY - 100 - this.offsets[Math.abs(GameMain.random.nextInt() % this.offsets.length)];
      Comet self;
      this.dx = (self = this).targetX - self.screenX;
      self.dy = self.targetY - self.screenY;
      Trig.angle(self.dx, self.dy);
      // One path point per 30 pixels of travel, at least two
      int steps = (Math.abs(self.dx) + Math.abs(self.dy)) / 30;
      if(steps < 2) {
         steps = 2;
      }

      // With dx 60 and dy 150, steps is 210 / 30 = 7. The points run from index 0 to index 6,
      // which stops short of the target; update moves the last point onto the target on arrival.
      self.pathX = new int[steps];
      self.pathY = new int[steps];
      int index = 0;

      while(true) {
         if(index >= steps) {
            Sprites.spawnAt(targetX, targetY, 45);
            this.imageId = 35;
            this.attacker = attacker;
            this.victim = victim;
            return;
         }

         // Integer division for each point. With 7 steps and dx 60, point 3 lies 180 / 7 = 25
         // right of screenX.
         self.pathX[index] = self.screenX + index * self.dx / steps;
         self.pathY[index] = self.screenY + index * self.dy / steps;
         ++index;
      }
   }

   public final void draw(ScaledGraphics g) {
      // Before launch, the charge sheet row is chosen by subFrame and drawn at drawX/drawY, with
      // three glow copies at the jitter offsets.
      if(!this.launched) {
         Image image;
         if((image = Sprites.getImage(45)) != null) {
            g.drawRegion(image, 0, this.subFrame * Sprites.getHeight(45), Sprites.getWidth(45), Sprites.getHeight(45), 0, this.drawX, this.drawY, 3);
         }

         for(int index = 0; index < 3; ++index) {
            Image glow;
            if((glow = Sprites.getImage(64)) != null) {
               g.drawRegion(glow, 0, this.subFrame * Sprites.getHeight(64), Sprites.getWidth(64), Sprites.getHeight(64), 0, this.drawX + this.jitterX[index], this.drawY + this.jitterY[index], 3);
            }
         }

      } else {
         Image image;
         if((image = Sprites.getImage(this.imageId)) != null) {
            g.drawImage(image, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
         }

      }
   }

   /**
    * subFrame counts 0 to 2, and each wrap bumps frame. frame therefore reaches 3 on the ninth
    * update, and every update from then on advances pathIndex by one.
    */
   public final void update() {
      Comet self = this;
      self.subFrame = (byte)(self.subFrame + 1);
      if(this.subFrame >= 3) {
         self.subFrame = 0;
         ++self.frame;
      }

      if(self.frame >= 3) {
         self.launched = true;
         if(self.pathIndex < self.pathX.length) {
            ++self.pathIndex;
            // Trail puffs begin at point 2.
            if(self.pathIndex < self.pathX.length && self.pathIndex > 1) {
               Sprites.spawnTrail(self.pathX[self.pathIndex], self.pathY[self.pathIndex], 64);
            }
         }

         // This runs on the update that steps past the last point. It clamps the index to the last
         // slot, puts that point on the target, then spawns the impact effects, shows damage and
         // calls Rewards.replaceActor for a victim at zero HP or below.
         if(self.pathIndex >= self.pathX.length) {
            self.pathIndex = self.pathX.length - 1;
            self.pathX[self.pathIndex] = self.targetX;
            self.pathY[self.pathIndex] = self.targetY;
            self.done = true;

            for(int index = 0; index < 5; ++index) {
               SpriteManager.add(new Bouncer(self.targetX, self.targetY, 23));
            }

            Sprites.spawnAt(self.pathX[self.pathIndex] + 7, self.pathY[self.pathIndex] + 10, 4);
            Sprites.spawnAt(self.pathX[self.pathIndex], self.pathY[self.pathIndex], 3);
            SprayEffect spray;
            SpriteManager.addOverlay(spray = new SprayEffect(self.pathX[self.pathIndex], self.pathY[self.pathIndex], 6, 50));
            if(self.eventId > 0) {
               byte direction = (byte)(self.attacker.posX > self.victim.posX?-1:1);
               showDamage(self.eventId, 0, self.victim.posX, self.victim.posY, direction);
            }

            if(self.victim.getHp() <= 0) {
               Rewards.replaceActor(self.victim, self.attacker.speed);
            }

         }
      }
   }
}
