/*
 * Holds four images circling a point 100 above the ground, drops them after a random wait, and
 * then fires landing effects and the optional event. On landing it also calls Creature.applyItem
 * when the target's bar value is zero or below. Falling speed starts at 20 and grows by 5 per
 * update.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Spinner extends Entity2 {
   private short[] angles = new short[]{0, 90, 180, 270};
   private int[] steps = new int[]{15, 6, 9};
   private int timer;
   private int groundY;
   private int imageId;
   private short speed;

   public Spinner(short x, short groundY, int eventId, GameObject other, GameObject target) {
      this.x = x;
      this.y = groundY - 100;
      this.groundY = groundY;
      this.speed = 20;
      this.size = 11;
      // The wait is 15, 6 or 9 updates. With 6, falling starts on the seventh update and the
      // offset goes -80, -55, then -25. At -25 the next step of 35 would pass the ground, so it
      // lands on the ninth update.
      this.timer = this.steps[Math.abs(GameMain.rng.nextInt() % this.steps.length)];
      Effect2.spawnAt(x, groundY, 26);
      this.imageId = 34;
      this.eventId = eventId;
      this.other = other;
      this.target = target;
   }

   public final void draw(ScaledGraphics graphics) {
      for(int index = 0; index < this.angles.length; ++index) {
         Image image;
         if((image = Effect2.getImage(this.imageId)) != null) {
            graphics.drawImage(image, Trig.cos(this.angles[index]) * 15 / 1024 + this.x, Trig.sin(this.angles[index]) * 15 / 1024 + this.y, 3);
         }
      }

   }

   public final void update() {
      if(this.timer >= 0) {
         --this.timer;
      }

      for(int index = 0; index < this.angles.length; ++index) {
         // Each update turns every image by 36 degrees, resetting an angle to 0 once it passes
         // 360.
         this.angles[index] += 36;
         if(this.angles[index] > 360) {
            this.angles[index] = 0;
         }
      }

      if(this.timer < 0) {
         this.y += this.speed;
         this.speed += 5;
      }

      if(this.y + this.speed > this.groundY) {
         this.y = this.groundY;
         this.finished = true;
         EffectLayers.addPlayerShape(330, this.x, this.y);
         EffectLayers.addEffect(this.x, this.y, 115);
         if(this.eventId > 0) {
            spawnEvent(this.eventId, 0, this.x, this.y, this.other.posX > this.x?-1:1);
         }

         if(this.target.getBarValue() <= 0) {
            Creature.applyItem(this.target, this.other.pivot);
         }

      }
   }
}
