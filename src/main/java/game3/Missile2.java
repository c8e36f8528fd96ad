/*
 * Moves a projectile sprite from a source point toward an entity or a fixed point and fires hit
 * effects when it arrives. Constructors set position, target, speed and kind, then updatePath
 * precomputes evenly spaced waypoints that update steps through once per tick while draw renders
 * the frame at the current waypoint. Kind 100 instead homes on its moving target every tick using
 * trig steps and leaves trail effects. When the path ends, update adds effects chosen by kind and
 * effect, then calls onCollide on the target or Actor2.equipItem when the target's lives are used
 * up.
 */
package game3;

import javax.microedition.lcdui.Image;

public class Missile2
    extends Sprite
{
  private int rotation;
  /**
   * Waypoints built by updatePath, one per tick; step indexes both arrays and draw reads the point
   * at step.
   */
  public int[] pathX;
  public int[] pathY;
  /**
   * Animation frame for kinds other than 2 and 71; wraps at Effects.frameCount, or at 4 for kind
   * 100.
   */
  public byte frame;
  /**
   * Sheet row for kinds 2 and 71, looked up from AngleTable by travel angle; rotation holds the
   * matching transform.
   */
  private byte frameOffset;
  public byte kind;
  private byte effect;
  private byte speed;
  private short deltaX;
  private short deltaY;
  /**
   * Holds the result of Trig.angleBetween, which kind 100 passes to cosOf and sinOf as its
   * heading.
   */
  private short distance;
  public short targetX;
  public short targetY;
  public short step;
  /**
   * Transform given to drawRegion for kinds other than 2 and 71.
   */
  private short flip;

  public Missile2() {}

  // Primary constructor: path toward a target at the given speed
  public Missile2(short sourceX, short sourceY, Entity target, byte kind, byte effect, byte reserved, byte speed)
  {
    this.posX = sourceX;
    this.posY = sourceY;
    this.target = target;
    this.targetX = target.posX;
    this.targetY = target.posY;
    this.speed = speed;
    this.kind = kind;
    this.effect = effect;
    this.flip = 0;
    if (kind == 46) {
      this.rotation = 0;
    }
    updatePath();
  }

  // Variant: extended missile with mode and source reference
  public Missile2(short sourceX, short sourceY, Entity target, byte unused1, byte unused2, byte unused3, byte unused4, int mode, Entity source)
  {
    this.posX = sourceX;
    this.posY = sourceY;
    this.target = target;
    this.targetX = target.posX;
    this.targetY = target.posY;
    // Speed 24, kind 71 and effect -1 are fixed here, so on arrival this variant always spawns a
    // Projectile.
    this.speed = 24;
    this.kind = 71;
    this.effect = -1;
    this.flip = 0;
    // updatePath reads only position, target point, speed and kind, so mode and source can be set
    // after it.
    updatePath();
    this.mode = mode;
    this.source = source;
  }

  // Variant: with an initial flip
  public Missile2(short sourceX, short sourceY, Entity target, byte kind, byte effect, byte flip, byte speed, int extra)
  {
    this.posX = sourceX;
    this.posY = sourceY;
    this.target = target;
    this.targetX = target.posX;
    this.targetY = target.posY;
    this.speed = speed;
    this.kind = kind;
    this.effect = effect;
    this.flip = flip;
    if (kind == 46) {
      this.rotation = flip;
    }
    updatePath();
  }

  // Variant: travel path to fixed coordinates
  public Missile2(short sourceX, short sourceY, short targetX, short targetY, byte kind, byte effect, byte reserved, byte speed)
  {
    this.posX = sourceX;
    this.posY = sourceY;
    this.targetX = targetX;
    this.targetY = targetY;
    this.speed = speed;
    this.kind = kind;
    this.effect = effect;
    this.flip = 0;
    if (kind == 46) {
      this.rotation = 0;
    }
    updatePath();
  }

  public void updatePath()
  {
    this.deltaX = ((short)(this.targetX - this.posX));
    this.deltaY = ((short)(this.targetY - this.posY));
    this.distance = ((short)Trig.angleBetween(this.deltaX, this.deltaY));
    // Step count follows the Manhattan length: from (0,0) to (100,40) at speed 24, 140 / 24 gives
    // 5 steps and waypoints x 0,20,40,60,80 and y 0,8,16,24,32; at least 2 are always made.
    int steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / this.speed;
    if (steps < 2) {
      steps = 2;
    }
    this.pathX = new int[steps];
    this.pathY = new int[steps];
    for (int i = 0; i < steps; i++)
    {
      this.pathX[i] = (this.posX + i * this.deltaX / steps);
      this.pathY[i] = (this.posY + i * this.deltaY / steps);
    }
    if ((this.kind == 2) || (this.kind == 71))
    {
      // The Y delta is negated before taking the angle, so the angle used for the table lookup
      // treats up as positive.
      int angle = Trig.angleBetween(this.deltaX, -this.deltaY);
      int index = AngleTable.indexForAngle(angle);
      this.frameOffset = AngleTable.typeTable[index];
      this.rotation = AngleTable.angleOffsets[index];
    }
  }

  public final void draw(ScaledGraphics g)
  {
    // Kind 100 draws nothing here; what is seen of it comes from the effects update adds each
    // tick.
    if (this.kind == 100) {
      return;
    }
    if ((this.kind == 71) || (this.kind == 2)) {
      Image img = Effects.getImage(this.kind);
      if (img != null) {
        // Source Y is the frame row times Effects.frameWidth; anchor 3 is HCENTER plus VCENTER,
        // centring the image on the waypoint.
        g.drawRegion(img, 0, this.frameOffset *
            Effects.frameWidth(this.kind),
            Effects.frameHeight(this.kind),
            Effects.frameWidth(this.kind), this.rotation, this.pathX[this.step], this.pathY[this.step], 3);
      }
    } else {
      Image img = Effects.getImage(this.kind);
      if (img != null) {
        g.drawRegion(img, 0, this.frame *
            Effects.frameWidth(this.kind),
            Effects.frameHeight(this.kind),
            Effects.frameWidth(this.kind), this.flip, this.pathX[this.step], this.pathY[this.step], 3);
      }
    }
  }

  public void update()
  {
    try {
      // Kind 100 homes in on the moving target every tick
      if (this.kind == 100)
      {
        this.frame = ((byte)(this.frame + 1));
        if (this.frame >= 4) {
          this.frame = 0;
        }
        if (this.target != null) {
          this.targetX = this.target.posX;
          // Aims 20 pixels above the target's position.
          this.targetY = (short)(this.target.posY - 20);
        } else {
          this.finished = true;
        }
        this.deltaX = ((short)(this.targetX - this.posX));
        this.deltaY = ((short)(this.targetY - this.posY));
        this.distance = ((short)Trig.angleBetween(this.deltaX, this.deltaY));
        // Moves 12 units along the heading; shifting right by 10 divides by 1024, treating the
        // cosOf and sinOf results as fixed-point values with 1024 as one.
        short stepX = (short)(12 * Trig.cosOf
            (this.distance) >> 10);
        short stepY = (short)(12 * Trig.sinOf
            (this.distance) >> 10);
        this.posX = ((short)(this.posX + stepX));
        this.posY = ((short)(this.posY + stepY));
        short absX = (short)Math.abs(this.posX - this.targetX);
        short absY = (short)Math.abs(this.posY - this.targetY);
        boolean xReached = false;
        boolean yReached = false;
        // A layer-1 target whose getHp returns 1 or 5 counts as reached at once.
        if ((this.target.layer == 1) && ((this.target.getHp() == 1) || (this.target.getHp() == 5)))
        {
          xReached = true;
          yReached = true;
        }
        int dist = Distance.between(this.posX, this.posY, this.targetX, this.targetY);
        // On each axis the missile snaps onto the target once the remaining gap is no more than
        // that axis's step.
        if (absX <= stepX) {
          this.posX = this.targetX;
          xReached = true;
        }
        if (absY <= stepY) {
          this.posY = this.targetY;
          yReached = true;
        }
        // Arrival needs both axes reached or a Distance.between result under 20.
        if ((xReached && yReached) || (dist < 20))
        {
          if (this.target.getLives() <= 0) {
            Actor2.equipItem(this.target, this.source.depth);
          }
          this.finished = true;
          if (this.target != null) {
            Effects.addEffectAt(this.posX, this.posY, 24);
            this.target.reset();
          }
        }
        // A trail effect is added at the current position on every tick, including the arrival
        // tick.
        Effects.addEffectAt(this.posX, this.posY, 0);
      }
      else
      {
        this.frame = ((byte)(this.frame + 1));
        if (this.frame >= Effects.frameCount(this.kind)) {
          this.frame = 0;
        }
        // With a 5-point path the first four calls move step to 1 through 4 and return; the fifth
        // pushes it to 5 and falls through to finish.
        if (this.step < this.pathX.length) {
          this.step = ((short)(this.step + 1));
        }
        if (this.step < this.pathX.length) {
          return;
        }
        // Clamps step to the last waypoint and overwrites it with the target, because updatePath's
        // last point stops one segment short, such as 80 instead of 100.
        this.step = ((short)(this.pathX.length - 1));
        this.pathX[this.step] = this.targetX;
        this.pathY[this.step] = this.targetY;
        this.finished = true;
        if (this.effect == -1) {
          Projectile proj = new Projectile(this.targetX, this.targetY, this.target, this.source, this.mode);
          EffectList.addFrontSpriteObject(proj);
          Effects.addEffect(this.targetX, this.targetY, 42);
        }
        // finished was set just above, so this block runs on every arrival; mode 0 also marks the
        // missile completed.
        if (this.finished) {
          if (this.mode == 0) {
            this.completed = true;
          }
          if (this.effect != -1) {
            // Hit direction is -1 when the source stands right of the target, otherwise 1.
            int dir = this.source.posX > this.targetX ? -1 : 1;
            Sprite.applyHit(this.mode, 0, this.targetX, this.targetY, dir);
          }
        }
        switch (this.kind)
        {
          case 34:
            Effects.addEffect(this.targetX, this.targetY, 27);
            Effects.addEffect(this.targetX, this.targetY, 115);
            break;
          case 53:
            Effects.addEffect(this.targetX, this.targetY, this.effect);
            Effects.addEffect(this.targetX, this.targetY + Effects.frameWidth(this.kind) / 3, 84);
        }
        // A positive effect adds that effect id at the target, except 68, which adds front sprite
        // 136 instead.
        if (this.effect > 0) {
          if (this.effect == 68) {
            EffectList.addFrontSprite(136, this.targetX, this.targetY);
          } else {
            Effects.addEffect(this.targetX, this.targetY, this.effect);
          }
        }
        switch (this.effect)
        {
          case -2:
            EffectList.addFrontSprite(133, this.targetX, this.targetY);
            break;
          case -3:
            EffectList.addFrontSprite(134, this.targetX, this.targetY);
            break;
        }
        // Lives at or below zero send the target to Actor2.equipItem with the source's depth;
        // otherwise the target handles the hit through onCollide.
        if (this.target.getLives() <= 0)
        {
          Actor2.equipItem(this.target, this.source.depth);
        }
        else
        {
          this.target.onCollide(this.source);
        }
      }
    }
    catch (Exception e) {
      this.finished = true;
    }
  }
}
