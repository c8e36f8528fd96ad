/*
 * Attack effect with two emitters circling its position at radius 40, each drawn as a primary
 * image with a secondary image below it. On every update where MainCanvas.frameCounter3 is a
 * multiple of 15, it fires a volley at each stored target: four projectiles per target, two from
 * each emitter. After the second volley it is done. The emitters' angles advance 30 degrees per
 * update. Targets are copied at construction from the given list, with null entries skipped.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class OrbitingSprite extends Sprite {

   private int primaryImage;
   private int secondaryImage;
   private int tick;
   /**
    * Emitter angles in degrees; they start on opposite sides.
    */
   private int[] angles = new int[]{0, 180};
   private ObjectList targets = new ObjectList();
   /**
    * Holds a single entry.
    */
   private int[] offsets = new int[]{9};
   private byte frame;


   public OrbitingSprite(short x, short y, ObjectList list) {
      this.x = x;
      // The sprite sits 15 above the given point, while effect 17 is spawned at the unshifted
      // point.
      this.y = (short)(y - 15);
      this.populate(list);
      EffectLibrary.spawnEffect(x, y, 17);
      this.primaryImage = 25;
      this.secondaryImage = 26;
   }

   public OrbitingSprite(short x, short y, ObjectList list, int[] hits) {
      this.x = x;
      this.y = (short)(y - 15);
      this.populate(list);
      EffectLibrary.spawnEffect(x, y, 17);
      this.primaryImage = 25;
      this.secondaryImage = 26;
      this.hits = hits;
   }

   private void populate(ObjectList list) {
      // Clearing first means the copy replaces any earlier targets rather than appending to them.
      this.targets.clear();

      for(int i = 0; i < list.size(); ++i) {
         GameObject obj;
         if((obj = (GameObject)list.get(i)) != null) {
            this.targets.add(obj);
         }
      }

   }

   public final void draw(ScaledGraphics g) {
      for(int i = 0; i < this.angles.length; ++i) {
         Image primary;
         if((primary = EffectLibrary.getImage(this.primaryImage)) != null) {
            // Offsets are cos and sin times 40 divided by 1024, a radius of 40 in Geometry's 1024
            // fixed-point scale; anchor 3 centres the image.
            g.drawRegion(primary, 0, this.frame * EffectLibrary.getFrameHeight(this.primaryImage), EffectLibrary.getFrameWidth(this.primaryImage), EffectLibrary.getFrameHeight(this.primaryImage), 0, Geometry.cos(this.angles[i]) * 40 / 1024 + this.x, Geometry.sin(this.angles[i]) * 40 / 1024 + this.y, 3);
         }

         Image secondary;
         if((secondary = EffectLibrary.getImage(this.secondaryImage)) != null) {
            // The secondary image is placed half a primary frame below its emitter.
            g.drawRegion(secondary, 0, this.frame * EffectLibrary.getFrameHeight(this.secondaryImage), EffectLibrary.getFrameWidth(this.secondaryImage), EffectLibrary.getFrameHeight(this.secondaryImage), 0, Geometry.cos(this.angles[i]) * 40 / 1024 + this.x, Geometry.sin(this.angles[i]) * 40 / 1024 + this.y + EffectLibrary.getFrameHeight(this.primaryImage) / 2, 3);
         }
      }

   }

   private void fireProjectile(short fromX, short fromY, short toX, short toY, byte imageId, byte rate, GameObject enemy, int damage) {
      Sprite projectile;
      (projectile = new Projectile(fromX, fromY, toX, toY, imageId, (byte)68, (byte)0, (byte)20)).setOwner(this.attacker);
      projectile.setDamage(damage);
      projectile.setTarget(enemy);
      ActorList.addBack(projectile);
   }

   public final void update() {
      // The animation frame cycles 0, 1, 2.
      this.frame = (byte)(this.frame + 1);
      if(this.frame >= 3) {
         this.frame = 0;
      }

      // tick counts volleys, one per 15 frames of MainCanvas.frameCounter3.
      if(MainCanvas.frameCounter3 % 15 == 0 && this.targets != null) {
         ++this.tick;

         for(int i = 0; i < this.targets.size(); ++i) {
            GameObject enemy;
            if((enemy = (GameObject)this.targets.get(i)) != null) {
               int damage = 0;
               // Each target uses half of its own entry of hits as damage. Any target without an
               // entry gets zero damage, which also sets dropped.
               if(this.hits != null && i < this.hits.length) {
                  // Integer halving: an entry of 9 gives 4, while an entry of 1 gives 0 and so
                  // also sets dropped.
                  damage = this.hits[i] / 2;
               }

               if(damage == 0) {
                  this.dropped = true;
               }

               // The first emitter fires its primary image at the target's position and its
               // secondary image at a point a quarter frame higher; the next two calls repeat this
               // from the second emitter.
               this.fireProjectile((short)(this.x + Geometry.cos(this.angles[0]) * 40 / 1024), (short)(this.y + Geometry.sin(this.angles[0]) * 40 / 1024), enemy.x, enemy.y, (byte)this.primaryImage, (byte)20, enemy, damage);
               this.fireProjectile((short)(this.x + Geometry.cos(this.angles[0]) * 40 / 1024), (short)(this.y + Geometry.sin(this.angles[0]) * 40 / 1024 + EffectLibrary.getFrameHeight(this.primaryImage) / 2), enemy.x, (short)(enemy.y - EffectLibrary.getFrameHeight(this.primaryImage) / 4), (byte)this.secondaryImage, (byte)20, enemy, damage);
               Math.abs(MainCanvas.random.nextInt() % this.offsets.length);
               this.fireProjectile((short)(this.x + Geometry.cos(this.angles[1]) * 40 / 1024), (short)(this.y + Geometry.sin(this.angles[1]) * 40 / 1024), enemy.x, enemy.y, (byte)this.primaryImage, (byte)20, enemy, damage);
               this.fireProjectile((short)(this.x + Geometry.cos(this.angles[1]) * 40 / 1024), (short)(this.y + Geometry.sin(this.angles[1]) * 40 / 1024 + EffectLibrary.getFrameHeight(this.primaryImage) / 2), enemy.x, (short)(enemy.y - EffectLibrary.getFrameHeight(this.primaryImage) / 4), (byte)this.secondaryImage, (byte)20, enemy, damage);
            }
         }
      }

      // Set on the update that fires the second volley.
      if(this.tick == 2) {
         this.done = true;
      }

      for(int i = 0; i < this.angles.length; ++i) {
         this.angles[i] += 30;
         // An angle of 360 is kept; only 390 wraps, and it wraps to 0, so a full lap takes 13
         // updates.
         if(this.angles[i] > 360) {
            this.angles[i] = 0;
         }
      }

   }
}
