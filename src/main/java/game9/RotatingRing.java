/*
 * Hit effect that rings a target with six copies of one image, 60 degrees apart on a 13-unit
 * radius round the target's position at construction. The constructor plays a spawn effect and
 * queues a notice. The first update shows the text and, once a source exists, applies the hit.
 * Later updates reveal the image from its top rows, hold it at full height, shrink it, and set
 * done when nothing is left.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class RotatingRing extends game9.Actor3 {
   private short[] angles = new short[]{0, 60, 120, 180, 240, 300};
   private int radius;
   private int holdTicks;
   private int visibleHeight = 0;
   private int imageId;
   /**
    * Counts down once per update; growth starts on the fifth update, when it reaches 0, and it
    * then stays at -1.
    */
   private int delay = 5;
   private int growStep;
   private boolean textShown = false;
   private boolean hitApplied = false;

   public RotatingRing(game9.GameObject target) {
      this.target = target;
      this.x = target.x;
      this.y = target.y;
      this.radius = 13;
      this.holdTicks = 0;
      this.imageId = 44;
      game9.Assets.spawnEffect(target.x + 5, target.y, 14);
      game9.GameScreen.queueNotice(1, target.x, target.y + 10);
      this.growStep = 5;
      this.textShown = false;
      this.hitApplied = false;
   }

   @Override
   public final void render(game9.ScaledGraphics g) {
      for (int index = 0; index < this.angles.length; index++) {
         Image image;
         if ((image = game9.Assets.getImage(this.imageId)) != null) {
            g.drawRegion(
               image,
               0,
               0,
               game9.Assets.getFrameWidth(this.imageId),
               this.visibleHeight,
               0,
               this.x + game9.MathUtil.cos(this.angles[index]) * this.radius / 1024,
               this.y + game9.MathUtil.sin(this.angles[index]) * this.radius / 1024,
               36
            );
         }
      }
   }

   @Override
   public final void update() {
      if (!this.textShown) {
         if (this.group == 0) {
            flagged = true;
         }

         // Text direction is -1 when the source stands right of the target, otherwise 1.
         showText(this.group, 0, this.x, this.y - 10, this.source != null && this.source.x > this.target.x ? -1 : 1);
         this.textShown = true;
      }

      // Applied at most once; if no source is set yet, later updates try again. A target with no
      // cast progress is refreshed toward the source's unit, otherwise knocked back.
      if (!this.hitApplied && this.source != null) {
         this.hitApplied = true;
         if (this.target.getCastProgress() <= 0) {
            game9.Unit.refreshTarget(this.target, this.source.unitId);
         } else {
            this.target.applyKnockback(this.source);
         }
      }

      if (this.delay >= 0) {
         this.delay--;
      }

      if (this.delay <= 0) {
         // Growth uses 5, 10, then 15 per update; an overshoot is clamped after the equality
         // check, so hold counting starts one update later. With a 40-high frame: 5, 15, 30, then
         // clamped to 40.
         if (this.visibleHeight < game9.Assets.getFrameHeight(this.imageId) && this.holdTicks == 0) {
            this.visibleHeight += this.growStep;
         }

         if (this.visibleHeight == game9.Assets.getFrameHeight(this.imageId)) {
            this.holdTicks++;
         }

         if (this.growStep < 15) {
            this.growStep += 5;
         }

         if (this.visibleHeight >= game9.Assets.getFrameHeight(this.imageId)) {
            this.visibleHeight = game9.Assets.getFrameHeight(this.imageId);
         }

         // After 21 updates at full height the ring shrinks 2 per update; holdTicks stops rising
         // then, and the holdTicks == 0 test blocks regrowth.
         if (this.holdTicks > 20) {
            this.visibleHeight -= 2;
         }

         if (this.visibleHeight <= 0) {
            this.done = true;
         }

         for (int index = 0; index < this.angles.length; index++) {
            this.angles[index] += 36;
            if (this.angles[index] > 360) {
               this.angles[index] -= 360;
            }
         }
      }
   }
}
