/*
 * Projectile sprite that steers toward its target at a fixed speed on every update. It takes a
 * direction from Geometry.angleOf and moves along it with fixed-point cos and sin, snapping each
 * axis onto the target once within one step. After both axes arrive it stays on the target,
 * drawing four copies of an effect frame around it. It spawns an impact effect on the first
 * arrival frame only. On the fifth arrival frame it finishes, calls Sprite.spawnAt, and either
 * defeats the target or applies a hit from attacker.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class HomingSprite extends Sprite {

   private short stepX;
   private short stepY;
   private short speed;
   private int angle;
   private int dx;
   private int dy;
   private int targetX;
   private int targetY;
   private int imageId;
   private boolean reachedY;
   private boolean active;
   private boolean reachedX;
   private int distX;
   private int distY;
   /**
    * Fixed row of the effect image strip; drawRegion reads the frame at frame * frameHeight.
    */
   private int frame = 3;
   private int hitCount;


   public HomingSprite(short x, short y, GameObject target) {
      this.x = x;
      this.y = y;
      this.target = target;
      this.targetX = target.x;
      this.targetY = target.y;
      this.imageId = 16;
      this.speed = (short)15;
      // Aims five pixels below the target; update replaces both values with the target's live
      // position whenever target is set.
      this.targetY += 5;
   }

   private static void spawnEffect(int x, int y, int effectId) {
      ActorList.addBack(new EffectLibrary(x, y, effectId, 4));
   }

   public final void draw(ScaledGraphics g) {
      if(this.active) {
         Image image = EffectLibrary.getImage(this.imageId);
         if(image != null) {
            try {
               // Four copies sit 15 left and right and 10 above and below a point 5 above the
               // target; anchor 3 centres each copy on its point.
               g.drawRegion(image, 0, this.frame * EffectLibrary.getFrameHeight(this.imageId), EffectLibrary.getFrameWidth(this.imageId), EffectLibrary.getFrameHeight(this.imageId), 0, this.targetX + 15, this.targetY - 5, 3);
               g.drawRegion(image, 0, this.frame * EffectLibrary.getFrameHeight(this.imageId), EffectLibrary.getFrameWidth(this.imageId), EffectLibrary.getFrameHeight(this.imageId), 0, this.targetX - 15, this.targetY - 5, 3);
               g.drawRegion(image, 0, this.frame * EffectLibrary.getFrameHeight(this.imageId), EffectLibrary.getFrameWidth(this.imageId), EffectLibrary.getFrameHeight(this.imageId), 0, this.targetX, this.targetY + 10 - 5, 3);
               g.drawRegion(image, 0, this.frame * EffectLibrary.getFrameHeight(this.imageId), EffectLibrary.getFrameWidth(this.imageId), EffectLibrary.getFrameHeight(this.imageId), 0, this.targetX, this.targetY - 10 - 5, 3);
            } catch (Exception e) {
               Exception caught = e;
               e.printStackTrace();
            }
         }
      }

   }

   public final void update() {
      if(this.target != null) {
         this.targetX = this.target.x;
         this.targetY = this.target.y;
      }

      // The differences are truncated to short before the angle is taken.
      this.dx = (short)(this.targetX - this.x);
      this.dy = (short)(this.targetY - this.y);
      this.angle = Geometry.angleOf(this.dx, this.dy);
      // Geometry's cos and sin results are used at a 1024 scale, so the shift by 10 divides out
      // that scale and leaves a step of at most speed (15) per axis.
      this.stepX = (short)(this.speed * Geometry.cos(this.angle) >> 10);
      this.stepY = (short)(this.speed * Geometry.sin(this.angle) >> 10);
      this.x = (short)(this.x + this.stepX);
      this.y = (short)(this.y + this.stepY);
      this.distX = Math.abs(this.x - this.targetX);
      this.distY = Math.abs(this.y - this.targetY);
      // Each axis snaps to the target when within one step, whichever way the step goes.
      if(this.distX <= Math.abs(this.stepX)) {
         this.x = (short)this.targetX;
         this.reachedX = true;
      }

      if(this.distY <= Math.abs(this.stepY)) {
         this.y = (short)this.targetY;
         this.reachedY = true;
      }

      // Targets of kind 1 whose score is 1 or 5 count as reached at once, skipping the flight.
      if(this.target.kind == 1 && (this.target.getScore() == 1 || this.target.getScore() == 5)) {
         this.reachedX = true;
         this.reachedY = true;
      }

      if(this.reachedX && this.reachedY) {
         this.x = (short)this.targetX;
         this.y = (short)this.targetY;
         // hitCount is 0 only on the first arrival frame, so impact effect 54 is spawned once.
         if(this.hitCount < 1) {
            spawnEffect(this.x, this.y, 54);
         }

         ++this.hitCount;
         this.active = true;
      }

      // hitCount rises by one per update on the target, so this branch runs on the fifth such
      // update; the equality means it fires once even if updates continue.
      if(this.hitCount == 5) {
         this.done = true;
         if(this.index == 0) {
            this.dropped = true;
         }

         // Direction is -1 when the attacker stands to the right of the target, otherwise 1.
         Sprite.spawnAt(this.index, 0, this.target.x, this.target.y, this.attacker.x > this.target.x?-1:1);
         if(this.target.getLives() <= 0) {
            CombatUnit.defeat(this.target, this.attacker.closer);
         } else {
            this.target.receiveHit(this.attacker);
         }
      }

      // Trail effects 19 and 16 appear only while neither axis has snapped to the target.
      if(this.x != this.targetX && this.y != this.targetY) {
         spawnEffect(this.x, this.y, 19);
         spawnEffect(this.x, this.y, 16);
      }

   }
}
