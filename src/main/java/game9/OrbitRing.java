/*
 * A two-phase strike. First a ring of 12 sprites spaced 30 degrees apart expands around the
 * center. Then the center image moves up with growing speed until a DropEffect carrying the damage
 * is queued at the target point.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class OrbitRing extends Actor3 {
   private int countdown;
   private int fallSpeed;
   private int targetX;
   private int targetY;
   private int centerImageId;
   private byte angleStep;
   private short radius;
   private short ringTicks;
   private boolean ringsHidden;

   public OrbitRing(int centerX, int centerY, int targetX, int targetY, int countdown, int damage) {
      this.posX = centerX;
      this.posY = centerY;
      this.countdown = countdown;
      this.fallSpeed = 40;
      this.targetX = targetX;
      this.targetY = targetY;
      this.centerImageId = 32;
      this.radius = 20;
      this.damage = damage;
   }

   public final void render(ScaledGraphics graphics) {
      Image image;
      if (!this.ringsHidden) {
         for(int i = 0; i < 360; i += 30) {
            if ((image = Assets.getImage(73)) != null) {
               graphics.drawRegion(image, 0, this.angleStep * Assets.getFrameHeight(73), Assets.getFrameWidth(73), Assets.getFrameHeight(73), 0, MathUtil.cos(i) * this.radius / 1024 + this.posX, MathUtil.sin(i) * this.radius / 1024 + this.posY - 20, 3);
            }
         }
      }

      if (this.countdown < 0 && (image = Assets.getImage(this.centerImageId)) != null) {
         graphics.drawRegion(image, 0, 0, Assets.getFrameWidth(this.centerImageId), Assets.getFrameHeight(this.centerImageId), 0, this.posX, this.posY, 3);
      }

   }

   public final void update() {
      ++this.angleStep;
      // angleStep cycles the ring frame from 0 to 2, and each wrap widens the radius by 10, so the
      // ring phase ends after 9 updates at radius 50.
      if (this.angleStep >= 3) {
         this.angleStep = 0;
         this.radius += 10;
         ++this.ringTicks;
      }

      if (this.ringTicks >= 3) {
         this.ringsHidden = true;
         this.radius -= 20;
         // Once countdown is negative, the center image is drawn and moves up, by 40 pixels and
         // then one more each tick. The actor finishes when countdown reaches -16, so a countdown
         // of 0 lasts 16 ticks.
         if (this.countdown >= -16) {
            --this.countdown;
         }

         if (this.countdown < 0) {
            this.posY -= this.fallSpeed;
            ++this.fallSpeed;
         }

         if (this.countdown < -15) {
            this.done = true;
            DropEffect dropEffect = new DropEffect(this.targetX, this.targetY, this.damage);
            EffectList.addEffectActor(dropEffect);
         }
      }

   }
}
