/*
 * A projectile that follows a precomputed straight path to a fixed target point. The constructor
 * splits the segment into evenly spaced points and picks a sprite transform and image half from
 * the direction. Each update advances one point, and reaching the end applies the hit to target,
 * with other as the attacker.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class PathProjectile extends Actor3 {
   private int angle;
   private int targetX;
   private int targetY;
   private int pathIndex;
   private int drawOffset = 0;
   private int[] pathXs;
   private int[] pathYs;
   private int dx;
   private int dy;
   private byte flip;
   private byte spareFlag = 0;

   public PathProjectile(short originX, short originY, short targetX, short targetY, int damage) {
      this.posX = originX;
      this.posY = originY;
      this.targetX = targetX;
      this.targetY = targetY;
      this.type = 4;
      PathProjectile self = this;
      self.dx = self.targetX - self.posX;
      self.dy = self.targetY - self.posY;
      self.angle = MathUtil.angle(self.dx, self.dy);
      // The path gets one point per 30 pixels of x plus y distance, and at least 2. For example,
      // dx 90 and dy 30 give 4 steps with x offsets 0, 22, 45 and 67, stopping short of the
      // target, which update fills in at the end.
      int distance = Math.abs(self.dx) + Math.abs(self.dy);
      int steps;
      if ((steps = distance / 30) < 2) {
         steps = 2;
      }

      self.pathXs = new int[steps];
      self.pathYs = new int[steps];

      for(int i = 0; i < steps; ++i) {
         self.pathXs[i] = self.posX + i * self.dx / steps;
         self.pathYs[i] = self.posY + i * self.dy / steps;
      }

      // choose the sprite transform and half by direction sector
      PathProjectile current = this;
      // Sectors around 0, 90, 180 and 270 degrees use transforms 0, 5, 3 and 6, which are the MIDP
      // Sprite rotations by those angles, with the top half of the image. The diagonal sectors in
      // between use the bottom half.
      if (this.angle >= 0 && this.angle < 30 || this.angle >= 330 && this.angle <= 360) {
         current.drawOffset = 0;
         current.flip = 0;
      }

      if (current.angle >= 30 && this.angle < 60) {
         current.drawOffset = 0;
         current.flip = 1;
      }

      if (current.angle >= 60 && this.angle < 120) {
         current.drawOffset = 5;
         current.flip = 0;
      }

      if (current.angle >= 120 && this.angle < 150) {
         current.drawOffset = 5;
         current.flip = 1;
      }

      if (current.angle >= 150 && this.angle < 210) {
         current.drawOffset = 3;
         current.flip = 0;
      }

      if (current.angle >= 210 && this.angle < 240) {
         current.drawOffset = 3;
         current.flip = 1;
      }

      if (current.angle >= 240 && this.angle < 300) {
         current.drawOffset = 6;
         current.flip = 0;
      }

      if (current.angle >= 300 && this.angle < 330) {
         current.drawOffset = 6;
         current.flip = 1;
      }

      this.imageId = 65;
   }

   public final void render(ScaledGraphics graphics) {
      Image image = Assets.getImage(this.imageId);
      if (image != null) {
         int sourceY = this.flip * ScaledGraphics.getImageHeight(image) / 2;
         graphics.drawRegion(image, 0, sourceY, ScaledGraphics.getImageWidth(image), ScaledGraphics.getImageHeight(image) / 2, this.drawOffset, this.pathXs[this.pathIndex], this.pathYs[this.pathIndex], 3);
      }
   }

   public final void update() {
      if (this.pathIndex < this.pathXs.length) {
         ++this.pathIndex;
      }

      // On the final step the index is clamped to the last point, which is moved onto the exact
      // target before the hit. Both target and other must be set by then, since both are
      // dereferenced.
      if (this.pathIndex >= this.pathXs.length) {
         this.pathIndex = this.pathXs.length - 1;
         this.pathXs[this.pathIndex] = this.targetX;
         this.pathYs[this.pathIndex] = this.targetY;
         this.done = true;
         if (this.damage == 0) {
            this.triggered = true;
         }

         Actor3.showDamageText(this.damage, 0, this.targetX, this.targetY, this.other.x > this.targetX ? -1 : 1);
         if (this.target.getCastProgress() <= 0) {
            Unit.refreshTarget(this.target, this.other.flags);
         } else {
            this.target.applyKnockback(this.other);
         }

         EffectList.addAlly(59, this.targetX, this.targetY);
      }

   }
}
