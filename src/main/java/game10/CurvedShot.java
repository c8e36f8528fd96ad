/*
 * Animates a projectile that circles the midpoint of the straight line from its start point
 * towards a target, then applies its hit. The constructor splits that line into an even number of
 * points, takes the middle one as the circle's centre, sizes the radius from the Manhattan
 * distance and picks the turn direction from the starting angle. After an optional delay, each
 * update advances the angle and the total sweep, and draw places the effect frame on the circle.
 * Once the sweep passes its limit, the shot plays its hit effects at the start point, shows damage
 * and marks itself finished.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class CurvedShot
  extends Sprite
{
  private int targetX;
  private int targetY;
  private int radius;
  private int deltaX;
  private int deltaY;
  private int angle;
  private int segmentCount;
  private int centerX = 0;
  private int centerY = 0;
  private int sweep;
  private int turnSpeed;
  private int delay;
  private int frame;
  private int effectId;
  private int hitEffectId;
  private int[] pathX;
  private int[] pathY;
  
  public CurvedShot(int targetX, int targetY, int startX, int startY, int delay, int style, GameObject target, GameObject attacker)
  {
    this.originX = startX;
    this.originY = startY;
    this.targetX = targetX;
    this.delay = delay;
    this.targetY = targetY;
    this.turnSpeed = 15;
    this.deltaX = (this.targetX - this.originX);
    this.deltaY = (this.targetY - this.originY);
    this.angle = Trig.angleOf(this.deltaX, this.deltaY);
    // The line gets one point per 20 units of Manhattan distance, raised to an even count and
    // never below 2. For example, deltas 100 and 40 give 140 / 20 = 7, which is raised to 8.
    this.segmentCount = ((Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 20);
    if (this.segmentCount % 2 != 0) {
      this.segmentCount += 1;
    }
    if (this.segmentCount < 2) {
      this.segmentCount = 2;
    }
    // The radius is half the Manhattan distance, cut by 20 above 90 and by 13 between 41 and 89.
    // Deltas 100 and 40 give 70, which becomes 57; exactly 90 is kept as it is.
    this.radius = ((Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 2);
    if (this.radius > 90) {
      this.radius -= 20;
    }
    if ((this.radius < 90) && (this.radius > 40)) {
      this.radius -= 13;
    }
    this.pathX = new int[this.segmentCount];
    this.pathY = new int[this.segmentCount];
    int step = 0;
    while (step < this.segmentCount)
    {
      this.pathX[step] = (this.originX + step * this.deltaX / this.segmentCount);
      this.pathY[step] = (this.originY + step * this.deltaY / this.segmentCount);
      step += 1;
    }
    // The count is always even, so this holds for 4 or more points. The centre is then point
    // count/2; with 8 points and deltas 100 and 40 it is point 4, at the start plus (50, 20).
    if (this.segmentCount >= 3)
    {
      this.centerX = this.pathX[(this.segmentCount / 2)];
      this.centerY = this.pathY[(this.segmentCount / 2)];
    }
    else
    {
      // Short shots, with a Manhattan distance under 60, use a fixed radius of 23 and a faster
      // 30-degree turn, centred halfway along the line.
      this.radius = 20;
      this.centerX = this.pathX[(this.segmentCount / 2)];
      this.centerY = this.pathY[(this.segmentCount / 2)];
      this.radius += 3;
      this.turnSpeed = 30;
    }
    // Starting angles from 0 to 70, or from 271 to 359, turn with a falling angle; all other
    // angles turn with a rising one.
    if ((this.angle <= 70) && (this.angle >= 0)) {
      this.turnSpeed = (-this.turnSpeed);
    } else if ((this.angle > 270) && (this.angle < 360)) {
      this.turnSpeed = (-this.turnSpeed);
    }
    this.effectId = 18;
    this.hitEffectId = 13;
    this.target = target;
    this.attacker = attacker;
  }
  
  public final void onTick(int tick)
  {
    super.onTick(tick);
  }
  
  public final void draw(ScaledGraphics graphics)
  {
    Image image;
    if ((this.delay < 0) && ((image = Drawer.getImage(this.effectId)) != null)) {
      // The frames are stacked vertically, so frame picks a row. The position is radius units from
      // the centre along angle, with the trig values scaled by 1024.
      graphics.drawRegion(image, 0, this.frame * Drawer.getFrameHeight(this.effectId), Drawer.getFrameWidth(this.effectId), Drawer.getFrameHeight(this.effectId), 0, this.centerX + this.radius * Trig.cos(this.angle) / 1024, this.centerY + this.radius * Trig.sin(this.angle) / 1024, 3);
    }
  }
  
  public final void update()
  {
    this.frame += 1;
    if (this.frame >= Drawer.getFrameCount(this.effectId)) {
      this.frame = 0;
    }
    if (this.delay >= 0) {
      this.delay -= 1;
    }
    if (this.delay < 0)
    {
      if (this.sweep <= 180)
      {
        this.sweep += Math.abs(this.turnSpeed);
        this.angle += this.turnSpeed;
        // This keeps angle between 1 and 360. For example, 5 with a turn of -15 gives -10, which
        // becomes 350; 0 becomes 360.
        if (this.angle <= 0) {
          this.angle = (360 - Math.abs(this.angle));
        }
        if (this.angle > 360) {
          this.angle -= 360;
        }
      }
      // Normal shots turn 15 per update, so they finish once the sweep passes 180, after 13
      // updates.
      if ((this.sweep > 180) && (Math.abs(this.turnSpeed) <= 20))
      {
        this.finished = true;
        Drawer.playEffect(this.originX, this.originY, 1);
        Drawer.playEffect(this.originX, this.originY, 57);
        if (this.hitEffectId != 0) {
          FrameEffect.spawn(this.originX, this.originY, this.hitEffectId);
        }
        if (this.damage > 0) {
          Sprite.showDamage(this.damage, 0, this.originX, this.originY, this.attacker.x > this.target.x ? -1 : 1);
        }
        if (this.target.getTimer() <= 0) {
          Actor.useItem(this.target, this.attacker.flags);
        }
      }
    }
    // Short shots turn 30 per update and finish once the sweep passes 130, after 5 updates. The
    // sweep only grows after the delay, so this cannot fire before the delay ends.
    if ((this.sweep > 130) && (Math.abs(this.turnSpeed) > 20))
    {
      if (this.damage > 0) {
        Sprite.showDamage(this.damage, 0, this.originX, this.originY, this.attacker.x > this.target.x ? -1 : 1);
      }
      if (this.target.getTimer() <= 0) {
        Actor.useItem(this.target, this.attacker.flags);
      }
      this.finished = true;
      Drawer.playEffect(this.originX, this.originY, 1);
      Drawer.playEffect(this.originX, this.originY, 57);
      if (this.hitEffectId != 0) {
        FrameEffect.spawn(this.originX, this.originY, this.hitEffectId);
      }
    }
  }
}
