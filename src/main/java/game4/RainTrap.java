/*
 * Raises an image cluster from its start point until it passes above the screen top, then drops
 * five projectiles back toward the start height and finishes. It activates on an update where
 * GameMain.frameCounter is a multiple of 10, which also shows effect 0 at the start point. Drawing
 * happens only while it is active.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class RainTrap extends Entity2 {
   private short startY;
   private short wait;
   private short imageId;
   private byte timer;
   private short[] angles = new short[]{0, 90, 180, 270};
   private boolean active;
   private Projectile bullet = null;

   public RainTrap(short x, short y, Actor other) {
      byte[] frames = new byte[]{0, 1, 2, 3, 4, 5};
      this.x = x;
      this.y = y;
      this.startY = y;
      // This is the upward step per active update. It grows by one on every update, active or not,
      // so the first climb is larger the longer activation takes.
      this.wait = 30;
      this.imageId = 34;
      this.other = other;
   }

   public final void draw(ScaledGraphics graphics) {
      if(this.active) {
         Image image;
         if((image = Effect2.getImage(this.imageId)) != null) {
            for(int index = 0; index < this.angles.length; ++index) {
               // Trig values are divided by 1024, so the four copies sit 30 from the centre at 0,
               // 90, 180 and 270.
               graphics.drawRegion(image, 0, 0, Effect2.getFrameWidth(this.imageId), Effect2.getFrameHeight(this.imageId), 3, Trig.cos(this.angles[index]) * 30 / 1024 + this.x, Trig.sin(this.angles[index]) * 30 / 1024 + this.y, 3);
            }

            graphics.drawRegion(image, 0, 0, Effect2.getFrameWidth(this.imageId), Effect2.getFrameHeight(this.imageId), 3, this.x, this.y, 3);
         }
      }

   }

   public final void update() {
      ++this.timer;
      if(GameMain.frameCounter % 10 == 0) {
         this.active = true;
         this.timer = 0;
         Effect2.spawnAt(this.x, this.startY, 0);
      }

      if(this.active) {
         this.y -= this.wait;
      }

      ++this.wait;
      // The cluster must clear four frame heights above Screen.viewTop before the drop.
      if(this.y < Screen.viewTop - (Effect2.getFrameHeight(this.imageId) << 2)) {
         this.active = false;
         this.wait = 0;
         this.bullet = new Projectile((short)this.x, (short)this.y, (short)this.x, this.startY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
         this.bullet.setOwner(this.other);
         this.bullet.setEventId(this.eventId);
         EffectLayers.addPlayerSprite(this.bullet);

         for(int index = 0; index < this.angles.length; ++index) {
            // The four extra projectiles start 20 around the current point, each 60 higher than
            // the last, and aim at the matching ring around the start height.
            this.bullet = new Projectile((short)(Trig.cos(this.angles[index]) * 20 / 1024 + this.x), (short)(Trig.sin(this.angles[index]) * 20 / 1024 + this.y - index * 60), (short)(Trig.cos(this.angles[index]) * 20 / 1024 + this.x), (short)(Trig.sin(this.angles[index]) * 20 / 1024 + this.startY), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
            this.bullet.setOwner(this.other);
            this.bullet.setEventId(this.eventId);
            EffectLayers.addPlayerSprite(this.bullet);
            this.bullet = null;
         }

         this.finished = true;
      }

   }
}
