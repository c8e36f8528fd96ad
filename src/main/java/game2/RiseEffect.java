/*
 * A falling strike on a target. One constructor starts 170 above the target and sets mTimer to
 * 120. The other starts just above the view top and sets mTimer to 47. mTimer both chooses the
 * image and selects which impact branch runs. After a random delay the sprite falls, speeding up
 * each update, and on reaching the target's y it fires that branch and finishes.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class RiseEffect extends Sprite {
   private int groundY;
   private int fallSpeed;
   private int originX;
   private int mTimer;
   private int delay;

   public RiseEffect(Entity target, int eventId, int originX) {
      this.screenX = target.posX;
      // originX is the x that the damage direction is measured from.
      this.screenY = target.posY - 170;
      this.groundY = target.posY;
      this.eventId = eventId;
      this.fallSpeed = 5;
      this.victim = target;
      this.originX = originX;
      this.mTimer = 120;
      this.delay = MathUtil.random(5);
   }

   public RiseEffect(Entity target, int eventId) {
      this.screenX = target.posX;
      this.screenY = GameUtil.viewTop - 5;
      this.groundY = target.posY;
      this.eventId = eventId;
      this.fallSpeed = 5;
      this.victim = target;
      // Here the origin is the target itself.
      this.originX = target.posX;
      this.mTimer = 47;
      this.delay = MathUtil.random(5);
   }

   public final void draw(ScaledGraphics g) {
      Image image;
      // Stays hidden while the start delay is still counting down.
      if((image = Sprites.getImage(this.mTimer)) != null && this.delay <= 0) {
         g.drawRegion(image, 0, 0 * Sprites.getHeight(this.mTimer), Sprites.getWidth(this.mTimer), Sprites.getHeight(this.mTimer), 0, this.screenX, this.screenY, 3);
      }
   }

   public final void update() {
      if(this.delay > 0) {
         --this.delay;
      } else {
         this.screenY += this.fallSpeed;
         // Fall steps of 5, 9, 13 and so on.
         this.fallSpeed += 4;
         // Snaps onto the ground when the next step would reach it. The check below then sees
         // screenY at groundY and runs the impact in the same update.
         if(this.screenY + this.fallSpeed >= this.groundY) {
            this.screenY = this.groundY;
         }

         if(this.screenY >= this.groundY) {
            if(this.mTimer == 120) {
               GameScreen2.enqueueSpawn(3, this.victim.posX, this.victim.posY + 10);
               SpriteManager.spawnBurst(this.screenX, this.groundY, 14);
               SpriteManager.spawnAt(this.screenX, this.groundY, 54);
               SpriteManager.spawnBurst(this.screenX, this.groundY - 10, 120);
               // Both branches pick a new GameScreen2.colorIndex from MathUtil.randomRange(1, 5).
               GameScreen2.colorIndex = (byte)MathUtil.randomRange(1, 5);
               // Direction is -1 when the victim is right of originX, else 1.
               showDamage(this.eventId, 0, this.victim.posX, this.victim.posY, this.victim.posX > this.originX?-1:(byte)1);
            }

            if(this.mTimer == 47) {
               GameScreen2.enqueueSpawn(2, this.victim.posX, this.victim.posY + 10);
               SpriteManager.spawnBurst(this.screenX, this.groundY, 55);
               SpriteManager.spawnAt(this.screenX, this.groundY, 50);
               GameScreen2.colorIndex = (byte)MathUtil.randomRange(1, 5);
               // This branch shows the eventId as text ("- " plus the value) at the landing point
               // instead of calling showDamage.
               GameMain.GameScreen.showText((new StringBuffer("- ")).append(this.eventId).toString(), 2, this.screenX, this.screenY, 1, -2, 1);
            }

            this.done = true;
         }

      }
   }
}
