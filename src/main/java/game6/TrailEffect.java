/*
 * A projectile that moves one point per update along the path from Projectile2. At the end of the
 * path it snaps to the target point, finishes, and flashes the target if its health is gone or
 * bounces it otherwise. It then attaches an effect of effectType at the target and shows the
 * damage. Any exception during update cancels it.
 */
package game6;

public final class TrailEffect extends Projectile2
{
   /**
    * Type of the effect attached to the target on arrival; it is 0 unless the caller sets it.
    */
   public int effectType;

   /**
    * angle and fraction are ignored; the superclass always gets 45 and 0 (no transform).
    */
   public TrailEffect(short startX, short startY, Entity target, byte kind, byte angle, byte fraction, byte levelOffset, int power)
   {
      super(startX, startY, target, kind, (byte)45, (byte)0, levelOffset, power);
   }

   @Override
   public final void update()
   {
      try
      {
         this.animFrame += 1;
         if(this.animFrame >= SpriteSheet.frameCount(this.kind))
         {
            this.animFrame = 0;
         }

         // pathIndex climbs by one per update and is clamped to the last point once it reaches the
         // path length.
         if(this.pathIndex < this.pathX.length)
         {
            ++this.pathIndex;
         }

         if(this.pathIndex >= this.pathX.length)
         {
            this.pathIndex = (short)(this.pathX.length - 1);
            this.pathX[this.pathIndex] = this.targetX;
            this.pathY[this.pathIndex] = this.targetY;
            this.finished = true;
            if(this.target.getCurrentHealth() <= 0)
            {
               FlashEffect.useItem(this.target, this.owner.layer);
            }
            else
            {
               this.target.bounce();
            }

            Effect effect;
            (effect = new Effect(this.effectType, this.startX, this.startY, 0L)).posX = this.target.posX;
            effect.posY = this.target.posY;
            this.target.attachEffect(effect, this.target.posX, this.target.posY);
         }

         // Updates before arrival stop here.
         if(!this.finished)
         {
            return;
         }

         if(this.damage == 0)
         {
            this.done = true;
         }

          // Damage text leans left (-1) when the owner is to the right of the target point.
          final byte x = (this.owner.posX > this.targetX) ? (byte)-1 : (byte)1;

          Sprite.showDamage(this.damage, 0, this.targetX, this.targetY, x);
      }
      catch (Exception e)
      {
         // Any exception, for example from a null target or owner, ends the projectile through
         // cancel instead of propagating.
         this.cancel();
      }
   }
}
