/*
 * A projectile that chases a live target. Each update re-reads the target position, steps a fixed
 * speed along the angle toward it and snaps each axis once it is within a step. On arriving on
 * both axes it spawns impact effects, shows damage, refreshes the target if it is not casting and
 * marks itself done. The attacker stored in other decides the text direction and supplies the
 * flags for the refresh.
 */
package game9;

import game9.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class HomingProjectile extends Actor3 {
   private int dx;
   private int dy;
   private int angle;
   private int frame = 3;
   private int targetX;
   private int targetY;
   private int spriteId;
   private short speed;
   private short stepX;
   private short stepY;
   private boolean arrivedX;
   private boolean arrivedY;
   private int distX;
   private int distY;

   public HomingProjectile(short originX, short originY, GameObject attacker, GameObject target) {
      this.posX = originX;
      this.posY = originY;
      this.target = target;
      this.targetX = target.x;
      this.targetY = target.y;
      this.spriteId = 70;
      this.speed = 10;
      // The 5 pixel lowering is overwritten on the first update while target is still set.
      this.targetY += 5;
      Assets.spawnEffect(originX, originY, 66);
      this.other = attacker;
   }

   public final void render(ScaledGraphics graphics) {
      Image image = Assets.getImage(this.spriteId);
      if (image != null) {
         graphics.drawRegion(image, 0, this.frame * Assets.getFrameHeight(this.spriteId), Assets.getFrameWidth(this.spriteId), Assets.getFrameHeight(this.spriteId), 0, this.posX, this.posY, 3);
      }

   }

   public final void update() {
      ++this.frame;
      // The frame starts at 3 and wraps to 0 on the first update, then cycles from 0 to 2.
      if (this.frame >= 3) {
         this.frame = 0;
      }

      if (this.target != null) {
         this.targetX = this.target.x;
         this.targetY = this.target.y;
      }

      this.dx = (short)(this.targetX - this.posX);
      this.dy = (short)(this.targetY - this.posY);
      this.angle = MathUtil.angle(this.dx, this.dy);
      // The >> 10 divides by 1024, so a trig value of 1024 gives a full 10 pixel step on that
      // axis.
      this.stepX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
      this.stepY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
      this.posX += this.stepX;
      this.posY += this.stepY;
      this.distX = Math.abs(this.posX - this.targetX);
      this.distY = Math.abs(this.posY - this.targetY);
      // Each axis snaps to the target when within one step, whichever way the step goes.
      if (this.distX <= Math.abs(this.stepX)) {
         this.posX = (short)this.targetX;
         this.arrivedX = true;
      }

      if (this.distY <= Math.abs(this.stepY)) {
         this.posY = (short)this.targetY;
         this.arrivedY = true;
      }

      if (this.arrivedX && this.arrivedY) {
         EffectList.addAlly(75, this.posX, this.posY);
         EffectList.addAlly(238, this.posX, this.posY);
         if (this.damage > 0) {
            Actor3.showDamageText(this.damage, 0, this.posX, this.posY, this.other.x > this.targetX ? -1 : 1);
         }

         if (this.target != null && this.target.getCastProgress() <= 0) {
            Unit.refreshTarget(this.target, this.other.flags);
         }

         this.done = true;
      }

      // Trail puffs appear on every other frame tick while neither coordinate matches the target
      // yet.
      if (this.posX != this.targetX && this.posY != this.targetY && GameMain.frameTick % 2 == 0) {
         Assets.spawnEffect(this.posX, this.posY - 5, 73);
      }

   }
}
