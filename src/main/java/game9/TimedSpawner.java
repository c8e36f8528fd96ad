/*
 * An actor that idles, fires a burst of missiles at its target, then idles again before finishing.
 * spawnCount drives the phases and counts both idle animation cycles and shots.
 */
package game9;

import game9.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class TimedSpawner extends Actor3 {
   private byte frameA;
   private byte frameB;
   private short imageIdA;
   private short imageIdB;
   private int spawnCount;
   private boolean spawning;

   public TimedSpawner(short x, short y, GameObject target) {
      this.posX = x;
      this.posY = y;
      this.target = target;
      this.imageIdA = 31;
      this.imageIdB = 33;
   }

   public final void render(ScaledGraphics graphics) {
      Image image;
      if (this.spawning) {
         image = Assets.getImage(this.imageIdB);
         if (image != null) {
            graphics.drawRegion(image, 0, this.frameB * Assets.getFrameHeight(this.imageIdB), Assets.getFrameWidth(this.imageIdB), Assets.getFrameHeight(this.imageIdB), 0, this.posX, this.posY, 3);
         }
      } else {
         image = Assets.getImage(this.imageIdA);
         if (image != null) {
            graphics.drawRegion(image, 0, this.frameA * Assets.getFrameHeight(this.imageIdA), Assets.getFrameWidth(this.imageIdA), Assets.getFrameHeight(this.imageIdA), 0, this.posX, this.posY, 3);
         }
      }

   }

   private void spawnShot(short x, short y, GameObject target, byte shooterId, byte type) {
      Actor3 missile = new Missile(x, y, target, (byte)32, type, (byte)0, (byte)20);
      if (this.damage == 0) {
         this.triggered = true;
      }

      missile.setDamage(this.damage);
      EffectList.addEffectActor(missile);
   }

   public final void update() {
      if (!this.spawning && GameMain.frameTick % 2 == 0) {
         ++this.frameA;
      }

      // frameA passes 4 after five advances, which happen only on even frameTick values, and each
      // such cycle bumps spawnCount.
      if (this.frameA > 4) {
         this.frameA = 0;
         ++this.spawnCount;
      }

      if (this.spawnCount == 2) {
         this.spawning = true;
      }

      if (this.spawning) {
         ++this.frameB;
         // During the burst, frameB runs from 0 to 3 and a shot fires on its odd values while
         // spawnCount goes from 2 to 14. That gives 13 missiles, the last with type 21 and the
         // rest with type 50, fired from half a frame width right of and 5 pixels below the
         // position.
         if (this.frameB % 2 != 0 && this.spawnCount < 15) {
            if (this.spawnCount == 14) {
               this.spawnShot((short)(this.posX + Assets.getFrameWidth(this.imageIdB) / 2), (short)(this.posY + 5), this.target, (byte)32, (byte)21);
            } else {
               this.spawnShot((short)(this.posX + Assets.getFrameWidth(this.imageIdB) / 2), (short)(this.posY + 5), this.target, (byte)32, (byte)50);
            }

            ++this.spawnCount;
         }

         if (this.frameB > 3) {
            this.frameB = 0;
         }
      }

      // After the burst, four more idle cycles take spawnCount from 15 to 19 and end the actor.
      if (this.spawnCount == 15) {
         this.spawning = false;
      }

      if (this.spawnCount == 19) {
         this.done = true;
      }

   }
}
