/*
 * Rising shot that waits for GameMain.frameCount to hit a multiple of 10, then climbs from its
 * start with growing speed while drawing a centre image and four ring copies. Once it is above the
 * view it hands off to Projectile2 shots and marks itself done.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Spinner extends Sprite {
   private boolean active;
   private short startY;
   /**
    * Despite the name, screenY is reduced by this value, so the sprite climbs.
    */
   private short fallSpeed;
   private short imageId;
   private byte frameTick;
   private short[] angles;
   private Projectile2 spark;

   public Spinner(short x, short y, Actor attacker) {
      this.angles = new short[]{0, 90, 180, 270};
      this.spark = null;
      this.screenX = x;
      this.screenY = y;
      this.startY = y;
      this.fallSpeed = (short)30;
      this.imageId = (short)34;
      this.attacker = attacker;
   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if(this.active && (image = Sprites.getImage(this.imageId)) != null) {
         for(int index = 0; index < this.angles.length; ++index) {
            // Ring copies sit 30 out from the centre at 0, 90, 180 and 270 degrees, scaled through
            // Trig divided by 1024.
            g.drawRegion(image, 0, 0, Sprites.getWidth(this.imageId), Sprites.getHeight(this.imageId), 3, this.screenX + 30 * Trig.cos(this.angles[index]) / 1024, this.screenY + 30 * Trig.sin(this.angles[index]) / 1024, 3);
         }

         g.drawRegion(image, 0, 0, Sprites.getWidth(this.imageId), Sprites.getHeight(this.imageId), 3, this.screenX, this.screenY, 3);
      }

   }

   public final void update() {
      ++this.frameTick;
      // Activation follows the global frame count, not frameTick. If the multiple of 10 recurs
      // while active, the start puff is spawned again.
      if(GameMain.frameCount % 10 == 0) {
         this.active = true;
         this.frameTick = 0;
         Sprites.spawnAt(this.screenX, this.startY, 0);
      }

      if(this.active) {
         this.screenY -= this.fallSpeed;
      }

      // Grows even while inactive, so the climb begins faster the longer the wait.
      ++this.fallSpeed;
      // Once above the view, drop a centre shot plus one shot per angle back down to the start line
      if(this.screenY < GameUtil.viewTop - (Sprites.getHeight(this.imageId) << 2)) {
         this.active = false;
         this.fallSpeed = 0;
         this.spark = new Projectile2((short)this.screenX, (short)this.screenY, (short)this.screenX, this.startY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
         this.spark.setAttacker(this.attacker);
         this.spark.setEventId(this.eventId);
         SpriteManager.add(this.spark);

         for(int index = 0; index < this.angles.length; ++index) {
            // Each ring shot starts 60 × index higher (0, 60, 120, 180), so their arrivals at the
            // start line are staggered.
            this.spark = new Projectile2((short)(this.screenX + 20 * Trig.cos(this.angles[index]) / 1024), (short)(this.screenY + 20 * Trig.sin(this.angles[index]) / 1024 - 60 * index), (short)(this.screenX + 20 * Trig.cos(this.angles[index]) / 1024), (short)(this.startY + 20 * Trig.sin(this.angles[index]) / 1024), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
            this.spark.setAttacker(this.attacker);
            this.spark.setEventId(this.eventId);
            SpriteManager.add(this.spark);
            this.spark = null;
         }

         this.done = true;
      }
   }
}
