/*
 * Homing projectile: each update re-aims at the target's current position, steps 15 units along
 * the angle from MathUtil.angleTo, and leaves trail effects 19 and 16 while off target on both
 * axes. Once both axes have arrived it sticks to the target, plays effect 54 on the first such
 * update and renders four copies of image 16 around it. On the fifth arrival update it shows the
 * text, applies the hit and sets done.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Seeker2 extends game9.Actor3 {
   private int deltaX;
   private int deltaY;
   private int angle;
   /**
    * Fixed sprite row 3 used by render.
    */
   private int frame = 3;
   private int targetX;
   private int targetY;
   private int imageId;
   private int hitTicks;
   private boolean hitShown;
   private short speed;
   private short stepX;
   private short stepY;
   private boolean arrivedX;
   private boolean arrivedY;
   private int distanceX;
   private int distanceY;

   public Seeker2(short x, short y, game9.GameObject target) {
      this.x = x;
      this.y = y;
      this.target = target;
      this.targetX = target.x;
      this.targetY = target.y;
      this.imageId = 16;
      this.speed = 15;
      // This offset lasts only until update, which copies target.y whenever the target is
      // non-null.
      this.targetY += 5;
   }

   /**
    * Wraps the effect id in an Assets actor, with 4 as its last argument, and registers it as a
    * hostile actor.
    */
   private static void addEffect(int x, int y, int effectId) {
      game9.Assets effect;
      game9.EffectList.addHostileActor(effect = new game9.Assets(x, y, effectId, 4));
   }

   @Override
   public final void render(game9.ScaledGraphics g) {
      Image image;
      if (this.hitShown && (image = game9.Assets.getImage(this.imageId)) != null) {
         try {
            // Copies sit 15 units left and right and 10 up and down of the target, all lifted 5
            // units, centred by anchor 3.
            g.drawRegion(image, 0, this.frame * game9.Assets.getFrameHeight(this.imageId),
               game9.Assets.getFrameWidth(this.imageId), game9.Assets.getFrameHeight(this.imageId), 0, this.targetX + 15, this.targetY - 5, 3);
            g.drawRegion(image, 0, this.frame * game9.Assets.getFrameHeight(this.imageId),
               game9.Assets.getFrameWidth(this.imageId), game9.Assets.getFrameHeight(this.imageId), 0, this.targetX - 15, this.targetY - 5, 3);
            g.drawRegion(image, 0, this.frame * game9.Assets.getFrameHeight(this.imageId),
               game9.Assets.getFrameWidth(this.imageId), game9.Assets.getFrameHeight(this.imageId), 0, this.targetX, this.targetY + 10 - 5, 3);
            g.drawRegion(image, 0, this.frame * game9.Assets.getFrameHeight(this.imageId),
               game9.Assets.getFrameWidth(this.imageId), game9.Assets.getFrameHeight(this.imageId), 0, this.targetX, this.targetY - 10 - 5, 3);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public final void update() {
      if (this.target != null) {
         this.targetX = this.target.x;
         this.targetY = this.target.y;
      }

      this.deltaX = (short)(this.targetX - this.x);
      this.deltaY = (short)(this.targetY - this.y);
      this.angle = game9.MathUtil.angleTo(this.deltaX, this.deltaY);
      // sin/cos are fixed-point values scaled by 1024
      this.stepX = (short)(this.speed * game9.MathUtil.cos(this.angle) >> 10);
      // The arithmetic shift floors: 15 * 1024 >> 10 is 15, while 15 * -100 = -1500 >> 10 gives
      // -2, not -1.
      this.stepY = (short)(this.speed * game9.MathUtil.sin(this.angle) >> 10);
      this.x += this.stepX;
      this.y += this.stepY;
      this.distanceX = Math.abs(this.x - this.targetX);
      this.distanceY = Math.abs(this.y - this.targetY);
      // Each axis snaps to the target when within one step, whichever way the step goes.
      if (this.distanceX <= Math.abs(this.stepX)) {
         this.x = (short)this.targetX;
         this.arrivedX = true;
      }

      if (this.distanceY <= Math.abs(this.stepY)) {
         this.y = (short)this.targetY;
         this.arrivedY = true;
      }

      // A target of kind 1 in mode 1 or 5 counts as reached at once, on both axes.
      if (this.target.kind == 1 && (this.target.getMode() == 1 || this.target.getMode() == 5)) {
         this.arrivedX = true;
         this.arrivedY = true;
      }

      // The arrival flags are never reset, so from here the seeker stays locked onto the moving
      // target.
      if (this.arrivedX && this.arrivedY) {
         this.x = this.targetX;
         this.y = this.targetY;
         if (this.hitTicks < 1) {
            addEffect(this.x, this.y, 54);
         }

         this.hitTicks++;
         this.hitShown = true;
      }

      // Runs on the fifth arrival update only; source must be set by then, since its x and unitId
      // are read.
      if (this.hitTicks == 5) {
         this.done = true;
         if (this.group == 0) {
            flagged = true;
         }

         showText(this.group, 0, this.target.x, this.target.y, this.source.x > this.target.x ? -1 : 1);
         if (this.target.getCastProgress() <= 0) {
            game9.Unit.refreshTarget(this.target, this.source.unitId);
         } else {
            this.target.applyKnockback(this.source);
         }
      }

      // Trail only while both coordinates differ, so a seeker already level with the target on one
      // axis leaves none.
      if (this.x != this.targetX && this.y != this.targetY) {
         addEffect(this.x, this.y, 19);
         addEffect(this.x, this.y, 16);
      }
   }
}
