/*
 * update starts the climb only on a frame where GameCanvas.frameCounter is a multiple of 10,
 * adding an effect at the landing point on each such frame, and paint draws nothing before that.
 * Speed grows by one every update, climbing or not, so a burst that waits longer rises faster.
 * When y passes four frame heights above BaseScreen.cameraY, update queues five Shots on
 * EffectList with this burst's source and damage and sets done.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Rises from its start point, then breaks into projectiles that fall back to landingY.
 */
public final class Burst extends Sprite {
   private short[] angles;
   private byte tick;
   private boolean active;
   private short speed;
   private short landingY;
   private short imageId;
   private Shot shot;

   public Burst(short startX, short targetY, Entity source) {
      this.angles = new short[]{0, 90, 180, 270};
      this.shot = null;
      this.x = startX;
      this.y = targetY;
      this.landingY = targetY;
      this.speed = 30;
      this.imageId = 34;
      this.source = source;
   }

   public final void paint(ScaledGraphics g) {
      Image img;
      if (this.active) {
         if ((img = SpriteSheet.getImage(this.imageId)) != null) {
            int i;
            for(i = 0; i < this.angles.length; ++i) {
               // Four copies sit around the centre at 0, 90, 180 and 270 degrees, each offset by
               // the MathUtil value times 30 over 1024, and one more is drawn at the centre.
               g.drawRegion(img, 0, 0, SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 3, MathUtil.cos(this.angles[i]) * 30 / 1024 + this.x, MathUtil.sin(this.angles[i]) * 30 / 1024 + this.y, 3);
            }

            g.drawRegion(img, 0, 0, SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 3, this.x, this.y, 3);
         }
      }
   }

   public final void update() {
      ++this.tick;
      if (GameCanvas.frameCounter % 10 == 0) {
         this.active = true;
         this.tick = 0;
         SpriteSheet.addEffect(this.x, this.landingY, 0);
      }

      if (this.active) {
         this.y -= this.speed;
      }

      ++this.speed;
      // once it has risen above the screen, drop the projectiles back down
      if (this.y < BaseScreen.cameraY - (SpriteSheet.frameHeight(this.imageId) << 2)) {
         this.active = false;
         this.speed = 0;
         // The first Shot drops straight down from the current point to landingY at the same x.
         this.shot = new Shot((short)this.x, (short)this.y, (short)this.x, (short)this.landingY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
         this.shot.setSource(this.source);
         this.shot.setDamage(this.damage);
         EffectList.addForeSprite(this.shot);

         for(int i = 0; i < this.angles.length; ++i) {
            // Each of the four others starts at its angle's offset and is raised by 60 per index,
            // so the last one, at 270 degrees, starts 180 higher than the first; each ends at
            // landingY plus its own offset.
            this.shot = new Shot((short)(MathUtil.cos(this.angles[i]) * 20 / 1024 + this.x), (short)(MathUtil.sin(this.angles[i]) * 20 / 1024 + this.y - i * 60), (short)(MathUtil.cos(this.angles[i]) * 20 / 1024 + this.x), (short)(MathUtil.sin(this.angles[i]) * 20 / 1024 + this.landingY), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
            this.shot.setSource(this.source);
            this.shot.setDamage(this.damage);
            EffectList.addForeSprite(this.shot);
            this.shot = null;
         }

         this.done = true;
      }

   }
}
