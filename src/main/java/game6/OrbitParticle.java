/*
 * A particle that starts at an anchor entity's position minus the given offsets, or at the
 * fallback point, and spirals outward. Each update places it at origin plus radius along its
 * angle, then grows the radius by age, and age itself rises up to a cap. Mode 0 turns the angle
 * and emits effect 21 at each position; other modes only toggle a two-frame animation every fourth
 * canvas tick. It removes itself from the world stage and GameScreen.effects2 once it is half a
 * screen beyond any edge, or on its tenth update.
 */
package game6;

import game6.code.main.GameCanvas;

public final class OrbitParticle extends Action
{
   private int mode;
   private int screenX, screenY;
   private int angle, radius;
   private int originX, originY;
   private int age;
   private int targetAngle, life, frame;

   public OrbitParticle(int angle, int radius, Entity anchor, int mode, int anchorOffsetX, int anchorOffsetY, int fallbackX, int fallbackY)
   {
      int[] effectIndices = {0, 2, 1, 3, 7, 4};
      this.angle = angle;
      this.radius = radius;
      if(anchor != null)
      {
         this.originX = anchor.posX - anchorOffsetX;
         this.originY = anchor.posY - anchorOffsetY;
      }
      else
      {
         this.originX = fallbackX;
         this.originY = fallbackY;
      }

      this.mode = mode;
      this.targetAngle = angle;
      this.life = 10;
   }

   public final void draw(ScaledGraphics g) {}

   public final void onHit(int x, int y, int w, int h, byte kind, Entity shooter, Entity target) {}

   public final void onTick(int deltaTime) {}

   public final void update()
   {
      // Position uses the angle and radius from before this update's changes, so it trails them by
      // one step.
      this.screenX = this.originX + (MathUtil.cos(this.angle) * this.radius / 1024);
      this.screenY = this.originY + (MathUtil.sin(this.angle) * this.radius / 1024);
      if(this.mode == 0)
      {
         // targetAngle moves 30 per update while angle moves 10, so angle keeps chasing it. For
         // example, both start at 0: target becomes 30, they differ, and angle becomes 10.
         this.targetAngle += 30;
         if(this.targetAngle > 360)
         {
            this.targetAngle -= 360;
         }

         if(this.angle != this.targetAngle)
         {
            this.angle += 10;
            if(this.angle > 360)
            {
               this.angle -= 360;
            }
         }

         // Mode 0 age runs 2, 4 and so on up to 16; the other mode goes 8, 16, 24 and stops there.
         if(this.age < 15)
         {
            this.age += 2;
         }

         EffectList.addEffect(this.screenX, this.screenY, 21);
      }
      else
      {
         if(this.age < 24)
         {
            this.age += 8;
         }

         if(GameCanvas.tickCounter % 4 == 0)
         {
            if(this.frame < 1)
            {
               ++this.frame;
            }
            else
            {
               this.frame = 0;
            }
         }
      }

      // life starts at 10, so removal happens on the tenth update at the latest.
      --this.life;
      this.radius += this.age;
      if(this.screenX < Screen.left - GameCanvas.screenWidth / 2 || this.screenX > Screen.left + GameCanvas.screenWidth + GameCanvas.screenWidth / 2 || this.screenY < Screen.top - GameCanvas.screenHeight / 2 || this.screenY > Screen.top + GameCanvas.screenHeight + GameCanvas.screenHeight / 2 || this.life <= 0)
      {
         if(GameCanvas.world.stage.contains(this))
         {
            GameCanvas.world.stage.remove(this);
         }

         if(GameScreen.effects2.contains(this))
         {
            GameScreen.effects2.remove(this);
         }
      }
   }

   public final void onEvent(int arg0, int arg1, int arg2, int arg3, Entity arg4, Entity arg5, int arg6) {}
}
