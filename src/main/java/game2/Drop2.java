/*
 * A drop that hovers 100 above the ground for a random number of updates while four copies circle
 * it. It then falls with growing speed and, on landing, spawns effects, shows damage and hands a
 * dead victim to Rewards.replaceActor.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Drop2 extends Sprite {
   private int[] bounceTable;
   private int groundY;
   private int bounceTimer;
   private short fallSpeed;
   private short[] angles;
   private int imageId;

   public Drop2(short x, short groundY, int eventId, Entity attacker, Entity victim) {
      this.bounceTable = new int[]{15, 6, 9};
      this.angles = new short[]{0, 90, 180, 270};
      this.screenX = x;
      this.screenY = groundY - 100;
      this.groundY = groundY;
      this.fallSpeed = (short)20;
      this.size = (byte)11;
      // The hover time is one of 15, 6 or 9 updates. With 6, the timer goes below zero on the
      // seventh update, and the drop falls on that same update.
      this.bounceTimer = this.bounceTable[Math.abs(GameMain.random.nextInt() % this.bounceTable.length)];
      Sprites.spawnAt(x, groundY, 26);
      this.imageId = 34;
      this.eventId = eventId;
      this.attacker = attacker;
      this.victim = victim;
   }

   public final void draw(ScaledGraphics g) {
      for(int index = 0; index < this.angles.length; ++index) {
         Image image;
         if((image = Sprites.getImage(this.imageId)) != null) {
            // Each copy sits on a ring around the centre, at 15 times the Trig value for its angle
            // divided by 1024.
            g.drawImage(image, this.screenX + 15 * Trig.cos(this.angles[index]) / 1024, this.screenY + 15 * Trig.sin(this.angles[index]) / 1024, 3);
         }
      }

   }

   public final void update() {
      if(this.bounceTimer >= 0) {
         --this.bounceTimer;
      }

      for(int index = 0; index < this.angles.length; ++index) {
         // Each angle is in degrees and steps 36 per update. 324 becomes 360 and is kept, because
         // only values above 360 reset; 396 would reset to 0.
         this.angles[index] += 36;
         if(this.angles[index] > 360) {
            this.angles[index] = 0;
         }
      }

      if(this.bounceTimer < 0) {
         this.screenY += this.fallSpeed;
         // The fall steps are 20, 25, 30 and so on.
         this.fallSpeed += 5;
      }

      // It lands when the next step would pass the ground, and snaps to groundY rather than
      // overshooting.
      if(this.screenY + this.fallSpeed > this.groundY) {
         this.screenY = this.groundY;
         this.done = true;
         SpriteManager.spawnEffect(330, this.screenX, this.screenY);
         SpriteManager.spawnAt(this.screenX, this.screenY, 115);
         byte direction;
         if(this.eventId > 0) {
            // -1 when the attacker is right of the landing point, else 1.
            direction = (byte)(this.attacker.posX > this.screenX?-1:1);
            showDamage(this.eventId, 0, this.screenX, this.screenY, direction);
         }

         if(this.victim.getHp() <= 0) {
            Rewards.replaceActor(this.victim, this.attacker.speed);
         }
      }

   }
}
