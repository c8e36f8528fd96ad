/*
 * Steers a homing point towards a target's mid-height, turning a limited amount per update and
 * speeding up. It also reports a facing index and matching table values for drawing. launch places
 * and aims the point, and update moves it until it comes within 16 units of the aim point or has
 * no target. setAngle lets a caller re-aim it, with speeds and velocities in fixed point where
 * 1024 is one unit.
 */
package game10;

public final class Missile
{
  private int angle;
  private int velX;
  private int velY;
  private short speed;
  public int cosValue;
  public int sinValue;
  private int dirIndex = 0;
  public int x;
  public int y;
  public GameObject target;
  private int steps;
  private boolean locked = false;
  private static short[] speeds;
  public boolean finished = false;
  
  static
  {
    Static.regClass(5);
    cinitclone();
  }
  
  public final void setAngle(int angle)
  {
    this.angle = angle;
    this.velX = (this.speed * Trig.cos(angle) >> 10);
    this.velY = (this.speed * Trig.sin(angle) >> 10);
  }
  
  public final void launch(int type, int startX, int startY, int direction, GameObject target)
  {
    this.x = startX;
    this.y = startY;
    this.target = target;
    this.finished = false;
    // Directions 0 to 3 map to angles 90, 270, 180 and 0; any other value keeps the previous
    // angle.
    switch (direction)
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
    // speeds has 20 entries, at indexes 0 to 19, so type 20 reuses the speed of type 2. For
    // example, type 1 gives 256 * 60 = 15360.
    if (type == 20) {
      type = 2;
    }
    this.speed = ((short)(256 * speeds[type]));
    this.steps = 0;
    this.velX = (this.speed * Trig.cos(this.angle) >> 10);
    this.velY = (this.speed * Trig.sin(this.angle) >> 10);
  }
  
  public final void update()
  {
    if (this.target == null)
    {
      this.finished = true;
      return;
    }
    int dx = this.target.x - this.x;
    // The aim point is half the target's hp value above its y position.
    int dy = this.target.y - (this.target.getHp() >> 1) - this.y;
    this.steps += 1;
    if ((Trig.abs(dx) < 16) && (Trig.abs(dy) < 16))
    {
      this.finished = true;
      return;
    }
    int wanted;
    // Turn towards the target by at most 15 degrees per step.
    if ((Math.abs((wanted = Trig.angleOf(dx, dy)) - this.angle) < 90) || (dx * dx + dy * dy > 4096)) {
      if (Math.abs(wanted - this.angle) < 15)
      {
        this.angle = wanted;
      }
      else if (((wanted - this.angle < 0) || (wanted - this.angle >= 180)) && (wanted - this.angle >= -180)) {
        this.angle = Trig.normalizeAngle(this.angle - 15);
      } else {
        this.angle = Trig.normalizeAngle(this.angle + 15);
      }
    }
    // Speed rises by 1024 per update until it reaches 8192; launch speeds from the table can
    // already be above that.
    if (this.speed < 8192) {
      this.speed = ((short)(this.speed + 1024));
    }
    this.velX = (this.speed * Trig.cos(this.angle) >> 10);
    this.velY = (this.speed * Trig.sin(this.angle) >> 10);
    // Each step moves by the remaining distance plus the velocity, shifted down 10 bits. For
    // example, dx 4096 with velX 1024 moves 5 units.
    int stepX = (dx + this.velX) >> 10;
    this.x += stepX;
    int stepY = (dy + this.velY) >> 10;
    this.y += stepY;
    // The y step is negated before angleOf is called, for the facing lookup.
    this.dirIndex = ArrowTrajectory.directionIndex(Trig.angleOf(stepX, -stepY));
    this.cosValue = ArrowTrajectory.cosTable[this.dirIndex];
    this.sinValue = ArrowTrajectory.sinTable[this.dirIndex];
  }
  
  public static void clears()
  {
    speeds = null;
  }
  
  public static void cinitclone()
  {
    speeds = new short[] { 1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70 };
  }
}
