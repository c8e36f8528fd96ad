/*
 * Drops an effect image onto a target from above, falling faster on each update, and fires landing
 * effects once it reaches the target's posY. The three-argument constructor starts 170 above the
 * target with kind 120. On landing, that kind spawns the event with a direction of -1 when the
 * target is right of targetX and 1 otherwise. The two-argument constructor starts just above
 * Screen.viewTop with kind 47, and on landing that kind shows a "- eventId" popup instead. Both
 * kinds wait a random delay before moving or drawing, and set finished on landing.
 */
package game4;

import game4.code.main.GameMain;

public final class BurstEffect extends Entity2 {
   private int targetX;
   private int bottomY;
   private int kind;
   private int delay;
   private int speed;

   public BurstEffect(GameObject target, int eventId, int targetX) {
      this.x = target.posX;
      this.y = target.posY - 170;
      this.bottomY = target.posY;
      this.eventId = eventId;
      this.speed = 5;
      this.target = target;
      this.targetX = targetX;
      this.kind = 120;
      // Neither drawing nor falling starts until this counts down to zero.
      this.delay = Rand.nextInt(5);
   }

   public BurstEffect(GameObject target, int eventId) {
      this.x = target.posX;
      this.y = Screen.viewTop - 5;
      this.bottomY = target.posY;
      this.eventId = eventId;
      this.speed = 5;
      this.target = target;
      this.targetX = target.posX;
      this.kind = 47;
      this.delay = Rand.nextInt(5);
   }

   public final void draw(ScaledGraphics graphics) {
      javax.microedition.lcdui.Image image;
      if((image = Effect2.getImage(this.kind)) != null && this.delay <= 0) {
         graphics.drawRegion(image, 0, 0 * Effect2.getFrameHeight(this.kind), Effect2.getFrameWidth(this.kind), Effect2.getFrameHeight(this.kind), 0, this.x, this.y, 3);
      }

   }

   public final void update() {
      if(this.delay > 0) {
         --this.delay;
      } else {
         this.y += this.speed;
         this.speed += 4;
         // The snap uses the speed already raised for the next step, so the burst lands one update
         // early instead of overshooting. From 170 above with speed 5, the offsets run -165, -156,
         // -143, -126, -105, -80, -51, -18, and then -18 plus 37 reaches the bottom.
         if(this.y + this.speed >= this.bottomY) {
            this.y = this.bottomY;
         }

         if(this.y >= this.bottomY) {
            if(this.kind == 120) {
               GameScreen.queueRectEffect(3, this.target.posX, this.target.posY + 10);
               EffectLayers.addEnemyEffect(this.x, this.bottomY, 14);
               EffectLayers.addEffect(this.x, this.bottomY, 54);
               EffectLayers.addEnemyEffect(this.x, this.bottomY - 10, 120);
               GameScreen.shakeFrames = Rand.nextIntInRange(1, 5);
               spawnEvent(this.eventId, 0, this.target.posX, this.target.posY, this.target.posX > this.targetX?-1:1);
            }

            if(this.kind == 47) {
               GameScreen.queueRectEffect(2, this.target.posX, this.target.posY + 10);
               EffectLayers.addEnemyEffect(this.x, this.bottomY, 55);
               EffectLayers.addEffect(this.x, this.bottomY, 50);
               GameScreen.shakeFrames = Rand.nextIntInRange(1, 5);
               GameMain.popup.addScaledMessage((new StringBuffer()).append("- ").append(this.eventId).toString(), 2, this.x, this.y, 1, -2, 1);
            }

            this.finished = true;
         }

      }
   }
}
