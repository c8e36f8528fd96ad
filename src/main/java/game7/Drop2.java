/*
 * Drops a spinning ring of four images from 100 above targetY down to that floor, then plays
 * landing effects, shows the damage and may call Unit2.useItem. It waits a random 15, 6 or 9
 * updates before falling, spins 36 degrees per update the whole time and gains 5 of speed per
 * falling step.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Drop2 extends Sprite {
   private short[] angles;
   private short speedY;
   private int[] waits;
   private int floorY;
   private int timer;
   private int imageId;

   public Drop2(short startX, short targetY, int damage, Entity source, Entity target) {
      this.waits = new int[]{15, 6, 9};
      this.angles = new short[]{0, 90, 180, 270};
      this.x = startX;
      this.y = targetY - 100;
      this.floorY = targetY;
      this.speedY = 20;
      this.size = 11;
      // The absolute remainder of a random int by 3 picks an index from 0 to 2.
      this.timer = this.waits[Math.abs(GameCanvas.random.nextInt() % this.waits.length)];
      SpriteSheet.addEffect(startX, targetY, 26);
      this.imageId = 34;
      this.damage = damage;
      this.source = source;
      this.target = target;
   }

   public final void paint(ScaledGraphics g) {
      for(int i = 0; i < this.angles.length; ++i) {
         Image img;
         if ((img = SpriteSheet.getImage(this.imageId)) != null) {
            g.drawImage(img, MathUtil.cos(this.angles[i]) * 15 / 1024 + this.x, MathUtil.sin(this.angles[i]) * 15 / 1024 + this.y, 3);
         }
      }

   }

   public final void update() {
      if (this.timer >= 0) {
         --this.timer;
      }

      for(int i = 0; i < this.angles.length; ++i) {
         this.angles[i] = (short)(this.angles[i] + 36);
         // Angles step 0, 36, and so on up to 360, then reset to 0 on the step that would reach
         // 396, so each slot cycles through eleven positions.
         if (this.angles[i] > 360) {
            this.angles[i] = 0;
         }
      }

      if (this.timer < 0) {
         this.y += this.speedY;
         this.speedY += 5;
      }

      // Landing is tested on the next position: with y 30 above floorY and speedY 40, y snaps to
      // floorY now rather than passing it.
      if (this.y + this.speedY > this.floorY) {
         this.y = this.floorY;
         this.done = true;
         EffectList.addBackEffect(330, this.x, this.y);
         EffectList.addBackSpark(this.x, this.y, 115);
         // The number shows only for a positive damage.
         if (this.damage > 0) {
            showDamage(this.damage, 0, this.x, this.y, this.source.x > this.x ? -1 : 1);
         }

         // If the target's health is 0 or less after the hit, useItem runs with the source's
         // group.
         if (this.target.getLives() <= 0) {
            Unit2.useItem(this.target, this.source.groupId);
         }
      }

   }
}
