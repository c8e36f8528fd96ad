/*
 * Moves a missile that turns at most 15 degrees per update toward the middle of its target's
 * sprite and speeds up toward a cap. It is done when it comes within 16 of that point or has no
 * target. launch sets the position, the starting heading from angleType and the speed from
 * speedTable. Update steers, moves and picks a direction index into Projectile's weight and cost
 * tables. speedTable is built by cinitclone and nulled by clears, so launch needs it set.
 */
package game6;

public final class HomingMissile
{
   private int dx;
   private int dy;
   private short speed;
   public int x;
   public int y;
   public int dirX;
   public int dirY;
   public Entity target;
   private int angle;
   private int direction = 0;
   private int age;
   private boolean exploded = false;
   public boolean done = false;
   /**
    * Indexed by speedType; launch multiplies each entry by 256.
    */
   private static short[] speedTable;

   static
   {
      Static.regClass(5);
      cinitclone();
   }

   public final void setAngle(int angle)
   {
      this.angle = angle;
      this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
      this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
   }

   public final void launch(int speedType, int startX, int startY, int angleType, Entity target)
   {
      this.x = startX;
      this.y = startY;
      this.target = target;
      this.done = false;
      // angleType values 0 to 3 map to 90, 270, 180 and 0; any other value keeps the previous
      // angle.
      switch(angleType)
      {
      case 0:
         this.angle = 90;
         break;
      case 1:
         this.angle = 270;
         break;
      case 2:
         this.angle = 180;
         break;
      case 3:
         this.angle = 0;
      }

      // The table has 20 entries (0 to 19), so type 20 is mapped to entry 2.
      if(speedType == 20)
      {
         speedType = 2;
      }

      // For example, type 3 gives 10*256 = 2560; the largest entry, 70, gives 17920, which still
      // fits in a short.
      this.speed = (short)(256 * speedTable[speedType]);
      this.age = 0;
      this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
      this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
   }

   public final void update()
   {
      if(this.target == null)
      {
         this.done = true;
      }
      else
      {
         int dx = this.target.posX - this.x;
         // Aims half the sprite's height above posY.
         int dy = this.target.posY - (this.target.getSpriteHeight() >> 1) - this.y;
         ++this.age;
         if(MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16)
         {
            this.done = true;
         }
         else
         {
            int targetAngle;
            // Steers only when the target lies within 90 degrees of the heading or is more than 64
            // away (4096 is 64 squared); otherwise the heading is kept.
            if(Math.abs((targetAngle = MathUtil.angleOf(dx, dy)) - this.angle) < 90 || dx * dx + dy * dy > 4096)
            {
               if(Math.abs(targetAngle - this.angle) < 15)
               {
                  this.angle = targetAngle;
               }
               else if(targetAngle - this.angle >= 0 && targetAngle - this.angle < 180 || targetAngle - this.angle < -180)
               {
                  this.angle = MathUtil.normalize(this.angle + 15);
               }
               else
               {
                  this.angle = MathUtil.normalize(this.angle - 15);
               }
            }

            // Adds 1024 per update until speed is 8192 or more; launch speeds above that are left
            // as they are.
            if(this.speed < 8192)
            {
               this.speed += 1024;
            }

            this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
            this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
            // The + binds tighter than >>, so each step is (offset to the target plus velocity) >>
            // 10.
            this.x += dx + this.dx >> 10;
            this.y += dy + this.dy >> 10;
            // The y component is negated before angleOf, unlike the steering call above.
            this.direction = Projectile.indexForAngle(MathUtil.angleOf(dx + this.dx >> 10, -(dy + this.dy >> 10)));
            this.dirX = Projectile.weights[this.direction];
            this.dirY = Projectile.costs[this.direction];
         }
      }
   }

   public static void cinitclone() {
      speedTable = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
   }

public static void clears() {

      speedTable = null;
   }

    public HomingMissile() {

    }
}
