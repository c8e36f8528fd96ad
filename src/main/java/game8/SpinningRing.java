/*
 * Hit effect on a target: six copies of an image spaced evenly on a ring of radius 13 around the
 * target, rotating 36 degrees per update. After a short delay the drawn height grows to the full
 * frame, is held, then shrinks by 2 per update until it reaches 0 and the sprite is done. The
 * first update calls Sprite.spawnAt, and the first update that has an attacker defeats the target
 * or applies a hit to it.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class SpinningRing extends Sprite {

   private short[] angles = new short[]{(short)0, (short)60, (short)120, (short)180, (short)240, (short)300};
   private boolean started;
   private boolean linked;
   private int radius;
   private int height;
   private int holdTicks;
   private int imageId;
   private int delayTicks;
   private int growStep;


   public SpinningRing(GameObject target) {
      this.height = 0;
      this.delayTicks = 5;
      this.target = target;
      this.x = target.x;
      this.y = target.y;
      this.radius = 13;
      this.holdTicks = 0;
      this.imageId = 44;
      EffectLibrary.spawnEffect(target.x + 5, target.y, 14);
      // Effect 14 and the tile event are issued at construction, before any update runs.
      GameScreen.queueTileEvent(1, target.x, target.y + 10);
      this.growStep = 5;
      this.started = false;
      this.linked = false;
   }

   public final void draw(ScaledGraphics g) {
      for(int i = 0; i < this.angles.length; ++i) {
         Image image;
         if((image = EffectLibrary.getImage(this.imageId)) != null) {
            // Only the top height rows of the frame are drawn, with anchor 36 (bottom-left), so
            // each copy is drawn upward from its ring point as height increases.
            g.drawRegion(image, 0, 0, EffectLibrary.getFrameWidth(this.imageId), this.height, 0, Geometry.cos(this.angles[i]) * this.radius / 1024 + this.x, Geometry.sin(this.angles[i]) * this.radius / 1024 + this.y, 36);
         }
      }

   }

   public final void update() {
      if(!this.started) {
         if(this.index == 0) {
            this.dropped = true;
         }

         Sprite.spawnAt(this.index, 0, this.x, this.y - 10, this.attacker != null && this.attacker.x > this.target.x?-1:1);
         this.started = true;
      }

      // The hit is applied on the first frame that has an attacker.
      if(!this.linked && this.attacker != null) {
         this.linked = true;
         if(this.target.getLives() <= 0) {
            CombatUnit.defeat(this.target, this.attacker.closer);
         } else {
            this.target.receiveHit(this.attacker);
         }
      }

      // The counter reaches 0 on the fifth update, when growth starts; it then settles at -1.
      if(this.delayTicks >= 0) {
         --this.delayTicks;
      }

      if(this.delayTicks <= 0) {
         // growStep rises 5, 10, 15 and then stays at 15, so height goes 5, 15, 30, 45 and so on
         // until it is clamped to the frame height.
         if(this.height < EffectLibrary.getFrameHeight(this.imageId) && this.holdTicks == 0) {
            this.height += this.growStep;
         }

         // Counting needs exact equality, which the clamp below provides. Once holdTicks is
         // nonzero, growth stops for good.
         if(this.height == EffectLibrary.getFrameHeight(this.imageId)) {
            ++this.holdTicks;
         }

         if(this.growStep < 15) {
            this.growStep += 5;
         }

         if(this.height >= EffectLibrary.getFrameHeight(this.imageId)) {
            this.height = EffectLibrary.getFrameHeight(this.imageId);
         }

         // Shrinking starts after 21 updates at full height. Since height then no longer equals
         // the frame height, holdTicks stays above 20 and shrinking continues.
         if(this.holdTicks > 20) {
            this.height -= 2;
         }

         if(this.height <= 0) {
            this.done = true;
         }

         for(int i = 0; i < this.angles.length; ++i) {
            // At 36 degrees per update a full turn takes 10 updates; subtracting 360 keeps the
            // spacing between copies.
            this.angles[i] = (short)(this.angles[i] + 36);
            if(this.angles[i] > 360) {
               this.angles[i] = (short)(this.angles[i] - 360);
            }
         }
      }

   }
}
