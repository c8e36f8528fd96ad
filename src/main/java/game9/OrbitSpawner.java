/*
 * Attack effect that hovers 15 units above its spawn point with two rotating emitters 40 units out
 * and, on every fifteenth global frame, fires a volley of four missiles at each stored target. The
 * constructors copy the non-null targets, play effect 17 at the spawn point and fix the upper and
 * lower image ids. update then animates the three-frame sprite, fires and counts volleys, and
 * swings both emitter angles by 30 degrees. After the second volley it sets done.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class OrbitSpawner extends game9.Actor3 {
   /**
    * Emitter angles in degrees; each steps 30 per update and passes through 360 before resetting
    * to 0, a cycle of 13 values.
    */
   private int[] angles = new int[]{0, 180};
   private int[] variants = new int[]{9};
   /**
    * Sprite row, cycling 0, 1, 2; render multiplies it by the frame height to pick the source row.
    */
   private byte frame;
   /**
    * Volleys fired so far; update sets done when it reaches 2.
    */
   private int waves;
   private int upperImageId;
   private int lowerImageId;
   private game9.ObjectList targets = new game9.ObjectList();

   public OrbitSpawner(short x, short y, game9.ObjectList targetList) {
      this.x = x;
      this.y = y - 15;
      this.setTargets(targetList);
      game9.Assets.spawnEffect(x, y, 17);
      this.upperImageId = 25;
      this.lowerImageId = 26;
   }

   public OrbitSpawner(short x, short y, game9.ObjectList targetList, int[] counts) {
      this.x = x;
      this.y = y - 15;
      this.setTargets(targetList);
      game9.Assets.spawnEffect(x, y, 17);
      this.upperImageId = 25;
      this.lowerImageId = 26;
      // counts supplies the per-target delays read in update.
      this.counts = counts;
   }

   /**
    * Stores the non-null entries in this spawner's own list after clearing it, rather than keeping
    * the caller's list; the objects themselves are shared.
    */
   private void setTargets(game9.ObjectList list) {
      this.targets.clear();

      for (int index = 0; index < list.size(); index++) {
         game9.GameObject obj;
         if ((obj = (game9.GameObject)list.get(index)) != null) {
            this.targets.add(obj);
         }
      }
   }

   @Override
   public final void render(game9.ScaledGraphics g) {
      // Each emitter draws the upper image centred (anchor 3 is HCENTER | VCENTER) at its orbit
      // point and the lower image half an upper-frame height below it. The orbit point divides
      // MathUtil cos and sin by 1024, so a result of 1024 puts it 40 units out.
      for (int index = 0; index < this.angles.length; index++) {
         Image image;
         if ((image = game9.Assets.getImage(this.upperImageId)) != null) {
            g.drawRegion(
               image,
               0,
               this.frame * game9.Assets.getFrameHeight(this.upperImageId),
               game9.Assets.getFrameWidth(this.upperImageId),
               game9.Assets.getFrameHeight(this.upperImageId),
               0,
               this.x + game9.MathUtil.cos(this.angles[index]) * 40 / 1024,
               this.y + game9.MathUtil.sin(this.angles[index]) * 40 / 1024,
               3
            );
         }

         if ((image = game9.Assets.getImage(this.lowerImageId)) != null) {
            g.drawRegion(
               image,
               0,
               this.frame * game9.Assets.getFrameHeight(this.lowerImageId),
               game9.Assets.getFrameWidth(this.lowerImageId),
               game9.Assets.getFrameHeight(this.lowerImageId),
               0,
               this.x + game9.MathUtil.cos(this.angles[index]) * 40 / 1024,
               this.y + game9.MathUtil.sin(this.angles[index]) * 40 / 1024 + game9.Assets.getFrameHeight(this.upperImageId) / 2,
               3
            );
         }
      }
   }

   /**
    * Builds a Missile from the given start and end points, gives it this spawner's source, the
    * delay and the target, and registers it with EffectList as a hostile actor.
    */
   private void fireMissile(short fromX, short fromY, short toX, short toY, byte imageId, byte speed, game9.GameObject target, int delay) {
      game9.Actor3 missile;
      (missile = new game9.Missile(fromX, fromY, toX, toY, imageId, (byte)68, (byte)0, (byte)20)).setSource(this.source);
      missile.setDelay(delay);
      missile.setTarget(target);
      game9.EffectList.addHostileActor(missile);
   }

   @Override
   public final void update() {
      this.frame++;
      if (this.frame >= 3) {
         this.frame = 0;
      }

      // Volleys key off the global frameTick rather than this actor's age, so the first one can
      // come on the very first update if the tick is already a multiple of 15.
      if (game9.code.main.GameMain.frameTick % 15 == 0 && this.targets != null) {
         this.waves++;

         for (int index = 0; index < this.targets.size(); index++) {
            game9.GameObject target;
            if ((target = (game9.GameObject)this.targets.get(index)) != null) {
               int delay = 0;
               // Each target takes half of its own entry of counts as a delay; a target beyond the
               // array fires with delay 0.
               if (this.counts != null && index < this.counts.length) {
                  delay = this.counts[index] / 2;
               }

               if (delay == 0) {
                  flagged = true;
               }

               // Each emitter sends an upper-image missile at the target's position and a
               // lower-image missile from half a frame height lower at a point a quarter frame
               // height above the target, all four sharing the same delay.
               this.fireMissile(
                  (short)(game9.MathUtil.cos(this.angles[0]) * 40 / 1024 + this.x),
                  (short)(game9.MathUtil.sin(this.angles[0]) * 40 / 1024 + this.y),
                  target.x,
                  target.y,
                  (byte)this.upperImageId,
                  (byte)20,
                  target,
                  delay
               );
               this.fireMissile(
                  (short)(game9.MathUtil.cos(this.angles[0]) * 40 / 1024 + this.x),
                  (short)(game9.MathUtil.sin(this.angles[0]) * 40 / 1024 + this.y + game9.Assets.getFrameHeight(this.upperImageId) / 2),
                  target.x,
                  (short)(target.y - game9.Assets.getFrameHeight(this.upperImageId) / 4),
                  (byte)this.lowerImageId,
                  (byte)20,
                  target,
                  delay
               );
               Math.abs(game9.code.main.GameMain.random.nextInt() % this.variants.length);
               this.fireMissile(
                  (short)(game9.MathUtil.cos(this.angles[1]) * 40 / 1024 + this.x),
                  (short)(game9.MathUtil.sin(this.angles[1]) * 40 / 1024 + this.y),
                  target.x,
                  target.y,
                  (byte)this.upperImageId,
                  (byte)20,
                  target,
                  delay
               );
               this.fireMissile(
                  (short)(game9.MathUtil.cos(this.angles[1]) * 40 / 1024 + this.x),
                  (short)(game9.MathUtil.sin(this.angles[1]) * 40 / 1024 + this.y + game9.Assets.getFrameHeight(this.upperImageId) / 2),
                  target.x,
                  (short)(target.y - game9.Assets.getFrameHeight(this.upperImageId) / 4),
                  (byte)this.lowerImageId,
                  (byte)20,
                  target,
                  delay
               );
            }
         }
      }

      if (this.waves == 2) {
         this.done = true;
      }

      // The strict > lets 360 stand for one update; the next step gives 390, which resets to 0,
      // not 30.
      for (int index = 0; index < this.angles.length; index++) {
         this.angles[index] += 30;
         if (this.angles[index] > 360) {
            this.angles[index] = 0;
         }
      }
   }
}
