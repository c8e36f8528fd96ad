/*
 * Moves a projectile toward a target and resolves its impact. Most types follow straight-line
 * points that computePath stores in xs and ys; type 100 instead steers toward its entity on every
 * update. Each constructor sets the position, target and parameters and then calls computePath,
 * which for types 2 and 71 also picks a direction-based frame. Each update advances the animation
 * frame and pathIndex by one; when the path runs out it sets finished, spawns effects chosen by
 * type and target, and applies the hit to the entity. paint draws the current frame at
 * xs/ys[pathIndex] and draws nothing for type 100.
 */
package game2;

import javax.microedition.lcdui.Image;

public class Projectile2 extends Sprite {
   /**
    * For types 2 and 71, this comes from Projectile.angleTable and goes to drawRegion where other
    * types pass fade.
    */
   private int blend;
   /**
    * Path points indexed by pathIndex; computePath always makes at least two entries.
    */
   public int[] xs;
   public int[] ys;
   /**
    * Animation frame for non-directional types; it wraps at Sprites.getFrameCount, or at 4 for
    * type 100.
    */
   public byte frame;
   /**
    * Frame picked from Projectile.typeTable by travel direction; only types 2 and 71 set and draw
    * it.
    */
   private byte frameStride;
   public byte type;
   /**
    * Selects the impact outcome: -1 spawns a Missile3; a positive value is spawned as an effect
    * (68 maps to addEffect 136); -2 and -3 add effects 133 and 134.
    */
   private byte target;
   private byte speed;
   private short dx;
   private short dy;
   /**
    * Despite its name, this holds the Trig.angle of dx/dy, which type 100 uses for steering.
    */
   private short dist;
   public short targetX;
   public short targetY;
   public short pathIndex;
   /**
    * Only the constructor that takes an extra int sets this to a nonzero value.
    */
   private short fade;

   public Projectile2() {
   }

   /**
    * The target is a snapshot of the entity's position, and the fade argument is not used.
    */
   public Projectile2(short x, short y, Entity targetEntity, byte type, byte target, byte fade, byte speed) {
      this.posX = x;
      this.posY = y;
      this.entity = targetEntity;
      this.targetX = targetEntity.posX;
      this.targetY = targetEntity.posY;
      this.speed = speed;
      this.type = type;
      this.target = target;
      this.fade = 0;
      if (type == 46) {
         this.blend = 0;
      }

      this.computePath();
   }

   /**
    * Ignores the passed type, target, fade and speed: the result is always type 71 at speed 24
    * with target -1, so reaching the path end spawns a Missile3 for ownerId and targetEntity.
    */
   public Projectile2(short x, short y, Entity entity, byte type, byte target, byte fade, byte speed, int ownerId, Entity targetEntity) {
      this.posX = x;
      this.posY = y;
      this.entity = entity;
      this.targetX = entity.posX;
      this.targetY = entity.posY;
      this.speed = 24;
      this.type = 71;
      this.target = -1;
      this.fade = 0;
      this.computePath();
      this.owner = ownerId;
      this.targetEntity = targetEntity;
   }

   public Projectile2(short x, short y, Entity entity, byte type, byte target, byte fade, byte speed, int x2) {
      this.posX = x;
      this.posY = y;
      this.entity = entity;
      this.targetX = entity.posX;
      this.targetY = entity.posY;
      this.speed = speed;
      this.type = type;
      this.target = target;
      this.fade = fade;
      if (type == 46) {
         this.blend = fade;
      }

      this.computePath();
   }

   /**
    * Aims at a fixed point; no entity is assigned here.
    */
   public Projectile2(short x, short y, short targetX, short targetY, byte type, byte target, byte fade, byte speed) {
      this.posX = x;
      this.posY = y;
      this.targetX = targetX;
      this.targetY = targetY;
      this.speed = speed;
      this.type = type;
      this.target = target;
      this.fade = 0;
      if (type == 46) {
         this.blend = 0;
      }

      this.computePath();
   }

   /**
    * The point count is the Manhattan distance divided by speed, with a minimum of 2, so speed
    * must be nonzero. For example, dx=30, dy=-18 and speed=12 give 48/12=4 points at x offsets 0,
    * 7, 15 and 22. The last point falls short of the target until update overwrites it.
    */
   public void computePath() {
      this.dx = (short)(this.targetX - this.posX);
      this.dy = (short)(this.targetY - this.posY);
      this.dist = (short)Trig.angle(this.dx, this.dy);
      int count;
      if ((count = (Math.abs(this.dx) + Math.abs(this.dy)) / this.speed) < 2) {
         count = 2;
      }

      this.xs = new int[count];
      this.ys = new int[count];

      for(int step = 0; step < count; ++step) {
         this.xs[step] = this.posX + step * this.dx / count;
         this.ys[step] = this.posY + step * this.dy / count;
      }

      if (this.type == 2 || this.type == 71) {
         // dy is negated before the lookup, so the angle index treats y as pointing upward.
         int index = Projectile.angleToIndex(Trig.angle(this.dx, -this.dy));
         this.frameStride = Projectile.typeTable[index];
         this.blend = Projectile.angleTable[index];
      }

   }

   /**
    * Directional types 2 and 71 use frameStride and blend; other types use frame and fade, with
    * anchor 3 in both cases.
    */
   public final void paint(ScaledGraphics graphics) {
      if (this.type != 100) {
         if (this.type != 71 && this.type != 2) {
            Image image;
            if ((image = Sprites.getImage(this.type)) != null) {
               graphics.drawRegion(image, 0, this.frame * Sprites.getFrameWidth((int)this.type), Sprites.getFrameHeight((int)this.type), Sprites.getFrameWidth((int)this.type), this.fade, this.xs[this.pathIndex], this.ys[this.pathIndex], 3);
            }
         } else {
            Image image;
            if ((image = Sprites.getImage(this.type)) != null) {
               graphics.drawRegion(image, 0, this.frameStride * Sprites.getFrameWidth((int)this.type), Sprites.getFrameHeight((int)this.type), Sprites.getFrameWidth((int)this.type), this.blend, this.xs[this.pathIndex], this.ys[this.pathIndex], 3);
            }
         }
      }
   }

   /**
    * Each call runs one tick.
    */
   public void update() {
      try {
         // type 100 homes in on the entity instead of following the precomputed path
         if (this.type == 100) {
            ++this.frame;
            if (this.frame >= 4) {
               this.frame = 0;
            }

            if (this.entity != null) {
               this.targetX = this.entity.posX;
               // The aim point sits 20 units above the entity's posY.
               this.targetY = (short)(this.entity.posY - 20);
            } else {
               this.finished = true;
            }

            this.dx = (short)(this.targetX - this.posX);
            this.dy = (short)(this.targetY - this.posY);
            this.dist = (short)Trig.angle(this.dx, this.dy);
            // Trig values are fixed-point and scaled by 1024, so the shift by 10 yields a move of
            // about 12 units along the angle; for example, cos=1024 gives stepX=12.
            short stepX = (short)(12 * Trig.cos(this.dist) >> 10);
            short stepY = (short)(12 * Trig.sin(this.dist) >> 10);
            this.posX += stepX;
            this.posY += stepY;
            short remainingX = (short)Math.abs(this.posX - this.targetX);
            short remainingY = (short)Math.abs(this.posY - this.targetY);
            boolean arrivedX = false;
            boolean arrivedY = false;
            // An entity of kind 1 on frame 1 or 5 counts as reached immediately.
            if (this.entity.kind == 1 && (this.entity.getFrame() == 1 || this.entity.getFrame() == 5)) {
               arrivedX = true;
               arrivedY = true;
            }

            int distance = Geometry.between(this.posX, this.posY, this.targetX, this.targetY);
            // When the remaining gap fits within one step, the position snaps to the target on
            // that axis.
            if (remainingX <= stepX) {
               this.posX = this.targetX;
               arrivedX = true;
            }

            if (remainingY <= stepY) {
               this.posY = this.targetY;
               arrivedY = true;
            }

            // Impact happens when both axes have arrived or when the projectile is within 20
            // units.
            if (arrivedX && arrivedY || distance < 20) {
               if (this.entity.getHp() <= 0) {
                  Actor2.replaceActor(this.entity, this.targetEntity.speed);
               }

               this.finished = true;
               if (this.entity != null) {
                  Sprites.playEffect(this.posX, this.posY, 24);
                  this.entity.reset();
               }
            }

            // Effect 0 plays at the current position on every tick, including the impact tick.
            Sprites.playEffect(this.posX, this.posY, 0);
            return;
         }

         ++this.frame;
         if (this.frame >= Sprites.getFrameCount(this.type)) {
            this.frame = 0;
         }

         // One path point is consumed per update; the method returns while points remain.
         if (this.pathIndex < this.xs.length) {
            ++this.pathIndex;
         }

         if (this.pathIndex < this.xs.length) {
            return;
         }

         // When the path is past its end, the index is clamped to the last point and that point is
         // overwritten with the exact target, so the final paint lands on it.
         this.pathIndex = (short)(this.xs.length - 1);
         this.xs[this.pathIndex] = this.targetX;
         this.ys[this.pathIndex] = this.targetY;
         this.finished = true;
         if (this.target == -1) {
            SpriteManager.addMissile(new Missile3(this.targetX, this.targetY, this.entity, this.targetEntity, this.owner));
            Sprites.spawnEffect(this.targetX, this.targetY, 42);
         }

         // finished is always true here. Owner 0 marks a local hit. The event's last argument is
         // -1 when targetEntity lies right of the target point, otherwise 1.
         if (this.finished) {
            if (this.owner == 0) {
               this.localHit = true;
            }

            if (this.target != -1) {
               Sprite.sendEvent(this.owner, 0, this.targetX, this.targetY, this.targetEntity.posX > this.targetX ? -1 : 1);
            }
         }

         switch(this.type) {
         case 34:
            Sprites.spawnEffect(this.targetX, this.targetY, 27);
            Sprites.spawnEffect(this.targetX, this.targetY, 115);
            break;
         case 53:
            Sprites.spawnEffect(this.targetX, this.targetY, this.target);
            Sprites.spawnEffect(this.targetX, this.targetY + Sprites.getFrameWidth((int)this.type) / 3, 84);
         }

         if (this.target > 0) {
            if (this.target == 68) {
               SpriteManager.addEffect(136, this.targetX, this.targetY);
            } else {
               Sprites.spawnEffect(this.targetX, this.targetY, this.target);
            }
         }

         switch(this.target) {
         case -3:
            SpriteManager.addEffect(134, this.targetX, this.targetY);
            break;
         case -2:
            SpriteManager.addEffect(133, this.targetX, this.targetY);
         }

         // An entity at zero or less hp is replaced; otherwise it receives onHit from
         // targetEntity.
         if (this.entity.getHp() <= 0) {
            Actor2.replaceActor(this.entity, this.targetEntity.speed);
         } else {
            this.entity.onHit(this.targetEntity);
         }

      } catch (Exception e) {
         this.finished = true;
      }
   }
}
