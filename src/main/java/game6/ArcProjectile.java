/*
 * Computes a straight path from a start point toward a target and swings a sprite around that
 * path's midpoint, turning by a fixed angle step each update. The constructor does all the
 * geometry. Draw renders nothing until the delay has run out. Update advances the animation frame,
 * counts the delay down, then turns the angle and decides when to stop. On finishing it spawns
 * impact effects at the start point, shows the damage and triggers a flash on the target if its
 * health is gone. Small steps (15 degrees) finish once more than 180 degrees have been turned;
 * large steps (30) finish once more than 130 have.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends Sprite
{
   private int targetX, targetY, arcHeight;
   /**
    * angle is in degrees and is the sprite's current heading around the midpoint; segments is the
    * number of evenly spaced points laid along the straight path.
    */
   private int deltaX, deltaY, angle, segments;
   private int[] pathX, pathY;
   private int midX = 0, midY = 0;
   private int elapsed;
   /**
    * Degrees added to angle per turning update; its sign sets the swing direction and its size
    * selects which completion block in update applies.
    */
   private int angleStep;
   /**
    * delay counts down before the sprite appears; frame is the current animation frame in the
    * sprite sheet.
    */
   private int delay, frame, spriteId, effectId;

   public ArcProjectile(int targetX, int targetY, int startX, int startY, int delay, int unused, Entity target, Entity owner)
   {
      this.startX = startX;
      this.startY = startY;
      this.targetX = targetX;
      this.delay = delay;
      this.targetY = targetY;
      this.angleStep = 15;
      this.deltaX = this.targetX - this.startX;
      this.deltaY = this.targetY - this.startY;
      this.angle = MathUtil.angleOf(this.deltaX, this.deltaY);
      // Segments is the Manhattan distance over 20, bumped to an even number and at least 2. For
      // example, dx=50 and dy=30 give 80/20=4, which is kept; dx=30 and dy=10 give 2.
      this.segments = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 20;
      if (this.segments % 2 != 0) {
         ++this.segments;
      }
      if (this.segments < 2) {
         this.segments = 2;
      }
      // Both trims apply in sequence: 100 becomes 80 and then 67, 60 becomes 47, and exactly 90
      // stays 90.
      this.arcHeight = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 2;
      if (this.arcHeight > 90) {
         this.arcHeight -= 20;
      }
      if (this.arcHeight < 90 && this.arcHeight > 40) {
         this.arcHeight -= 13;
      }
      this.pathX = new int[this.segments];
      this.pathY = new int[this.segments];
      for (int i = 0; i < this.segments; ++i) {
         // Integer division truncates each point; only the middle point is read afterwards.
         this.pathX[i] = this.startX + i * this.deltaX / this.segments;
         this.pathY[i] = this.startY + i * this.deltaY / this.segments;
      }
      // Segments is always even and at least 2, so this only separates the two-segment case. There
      // the midpoint is start plus delta/2, the arc radius is fixed at 23 and the step doubles to
      // 30.
      if (this.segments >= 3) {
         this.midX = this.pathX[this.segments / 2];
         this.midY = this.pathY[this.segments / 2];
      } else {
         this.arcHeight = 20;
         this.midX = this.pathX[this.segments / 2];
         this.midY = this.pathY[this.segments / 2];
         this.arcHeight += 3;
         this.angleStep = 30;
      }
      // Headings from 0 to 70 or between 270 and 360 turn the other way (negative step).
      if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
         this.angleStep = -this.angleStep;
      }
      this.spriteId = 18;
      this.effectId = 13;
      this.target = target;
      this.owner = owner;
   }

    @Override
    public final void onTick(int globalTime) {
        super.onTick(globalTime);
    }

    @Override
   public final void draw(ScaledGraphics g)
   {
      // The sprite stays hidden while delay is still zero or above, the same condition under which
      // update does not turn yet.
      if (this.delay >= 0) {
         return;
      }
      Image spriteSheet = SpriteSheet.getImage(this.spriteId);
      if (spriteSheet == null) {
         return;
      }
      // The frame row is picked by frame times frame height. The position is the midpoint offset
      // by arcHeight along the current angle, with the trig values divided by 1024.
      g.drawRegion(spriteSheet, 0, this.frame * SpriteSheet.frameHeight(this.spriteId), SpriteSheet.frameWidth(this.spriteId), SpriteSheet.frameHeight(this.spriteId), 0, this.midX + (this.arcHeight * MathUtil.cos(this.angle)) / 1024, this.midY + (this.arcHeight * MathUtil.sin(this.angle)) / 1024, 3);
   }

   public final void update()
   {
       // 1. Анимация спрайта
       ++this.frame;
       if(this.frame >= SpriteSheet.frameCount(this.spriteId))
       {
           this.frame = 0;
       }

       // 2. Задержка появления эффекта
       if(this.delay >= 0)
       {
           --this.delay;
       }

       // 3. Фаза применения урона
       if(this.delay < 0)
       {
           if(this.elapsed <= 180)
           {
               // elapsed adds the absolute step, so it measures total degrees turned in either
               // direction.
               int deltaAngle = Math.abs(this.angleStep);
               this.elapsed += deltaAngle;
               this.angle += this.angleStep;

               // Keeps angle in 1..360: for example, 10 with step -15 gives -5, which becomes 355,
               // and 0 becomes 360.
               if(this.angle <= 0)
               {
                   this.angle = 360 - -this.angle;
               }
               if(this.angle > 360)
               {
                   this.angle -= 360;
               }
           }

           // With step 15, elapsed reaches 195 after 13 turning updates, the first value above
           // 180.
           if(this.elapsed > 180 && Math.abs(this.angleStep) <= 20)
           {
               this.finished = true;

               // Спавн эффектов завершения
               SpriteSheet.spawnEffect(this.startX, this.startY, 1);
               SpriteSheet.spawnEffect(this.startX, this.startY, 57);

               if(this.effectId != 0)
               {
                   ImpactEffect.spawn(this.startX, this.startY, this.effectId);
               }

               if(this.damage > 0)
               {
                   // Damage text leans left (-1) when the owner is to the right of the target,
                   // otherwise right.
                   final byte x = (this.owner.posX > this.target.posX) ? (byte)-1 : (byte)1;

                   Sprite.showDamage(this.damage, 0, this.startX, this.startY, x);
               }

               if(this.target.getCurrentHealth() <= 0)
               {
                   FlashEffect.useItem(this.target, this.owner.layer);
               }
           }
       }

       // 4. Альтернативная логика завершения
       if(this.elapsed > 130 && Math.abs(this.angleStep) > 20)
       {
           if(this.damage > 0)
           {
               final byte x = (this.owner.posX > this.target.posX) ? (byte)-1 : (byte)1;

               Sprite.showDamage(this.damage, 0, this.startX, this.startY, x);
           }

           if(this.target.getCurrentHealth() <= 0)
           {
               FlashEffect.useItem(this.target, this.owner.layer);
           }

           this.finished = true;

           // Повторяющийся спавн эффектов
           SpriteSheet.spawnEffect(this.startX, this.startY, 1);
           SpriteSheet.spawnEffect(this.startX, this.startY, 57);

           if(this.effectId != 0)
           {
               ImpactEffect.spawn(this.startX, this.startY, this.effectId);
           }
       }
   }
}
