/*
 * Moves a sprite from a start point to a target. Most kinds follow a precomputed straight path of
 * points, while kind 100 homes on its owner each tick. Constructors set position, target and
 * style, then call computePath, which fills pathX/pathY and, for kinds 2 and 71, picks a frame row
 * and transform from the path angle. update advances one step per call; on arrival it marks the
 * projectile dead, plays effects keyed by kind and effect, and lets the owner act on the target.
 * draw renders the current frame at the current path point.
 */
package game10;

import javax.microedition.lcdui.Image;

public class Projectile extends Sprite
{
    /**
     * Drawing transform for kinds 2 and 71, set by computePath from the path angle.
     */
    private int transform;
    public int []pathX;
    public int []pathY;
    public byte frame;
    private byte frameCol;
    public byte kind;
    private byte effect;
    /**
     * Divisor for the path length: the point count is the x plus y distance divided by steps.
     */
    private byte steps;
    private short stepX;
    private short stepY;
    /**
     * Result of Trig.measure on the offset; in the homing branch it is the angle fed to sin and
     * cos.
     */
    private short distance;
    public short targetX;
    public short targetY;
    /**
     * Current point in pathX/pathY; update raises it by one per call and clamps it to the last
     * point on arrival.
     */
    public short pathIndex;
    /**
     * For kinds other than 2, 71 and 100, draw passes this as the drawRegion transform.
     */
    private short pathStart;

    public Projectile()
    {
    }

    /**
     * Aims at the owner's current position; start is not kept, so pathStart and the kind-46
     * transform are 0.
     */
    public Projectile(short x, short y, GameObject owner, byte kind, byte effect, byte start, byte steps)
    {
        this.posX = x;
        this.posY = y;
        this.owner = owner;
        this.targetX = owner.x;
        this.targetY = owner.y;
        this.steps = steps;
        this.kind = kind;
        this.effect = effect;
        this.pathStart = (short) 0;

        if (kind == (byte) 46)
        {
            this.transform = 0;
        }

        this.computePath();
    }

    /**
     * Ignores the kind, effect and steps arguments and always builds a kind-71 shot with steps of
     * 24 and effect -1. On arrival, update turns such a shot into a Missile3; side and target are
     * set after computePath, which does not read them.
     */
    public Projectile(short x, short y, GameObject owner, byte kind, byte effect, byte start, byte steps, int side, GameObject target)
    {
        this.posX = x;
        this.posY = y;
        this.owner = owner;
        this.targetX = owner.x;
        this.targetY = owner.y;
        this.steps = (byte) 24;
        this.kind = (byte) 71;
        this.effect = -1;
        this.pathStart = (short) 0;
        this.computePath();
        this.side = side;
        this.target = target;
    }

    /**
     * Like the first constructor, but start is kept as pathStart, which draw uses as the
     * transform, and for kind 46 it is also copied into transform.
     */
    public Projectile(short x, short y, GameObject owner, byte kind, byte effect, byte start, byte steps, int extra)
    {
        this.posX = x;
        this.posY = y;
        this.owner = owner;
        this.targetX = owner.x;
        this.targetY = owner.y;
        this.steps = steps;
        this.kind = kind;
        this.effect = effect;
        this.pathStart = (short) start;

        if (kind == (byte) 46)
        {
            this.transform = (int) start;
        }

        this.computePath();
    }

    /**
     * Takes explicit target coordinates instead of reading them from an owner.
     */
    public Projectile(short x, short y, short targetX, short targetY, byte kind, byte effect, byte start, byte steps)
    {
        this.posX = x;
        this.posY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.steps = steps;
        this.kind = kind;
        this.effect = effect;
        this.pathStart = (short) 0;

        if (kind == (byte) 46)
        {
            this.transform = 0;
        }

        this.computePath();
    }

    /**
     * Splits the line to the target into count evenly spaced points. For example, an offset of
     * (90, 30) with steps 12 gives count (90 + 30) / 12 = 10, with points at start + k * (9, 3)
     * for k 0 to 9. The target itself is never one of the points; update writes it into the last
     * slot on arrival.
     */
    public void computePath()
    {
        this.stepX = (short) (this.targetX - this.posX);
        this.stepY = (short) (this.targetY - this.posY);
        this.distance = (short) Trig.measure(this.stepX, this.stepY);
        int count;

        // at least two points along the path
        if ((count = (Math.abs(this.stepX) + Math.abs(this.stepY)) / this.steps) < 2)
        {
            count = 2;
        }

        this.pathX = new int[count];
        this.pathY = new int[count];

        for (int step = 0; step < count; ++step)
        {
            // Multiplying before dividing places each point directly on the line instead of
            // accumulating rounding from a repeated increment.
            this.pathX[step] = this.posX + (step * this.stepX) / count;
            this.pathY[step] = this.posY + (step * this.stepY) / count;
        }

        // The direction, measured with stepY negated, selects a segment, and that segment indexes
        // both the frame-row table and the transform table.
        if (this.kind == (byte) 2 || this.kind == (byte) 71)
        {
            int segment;
            segment = ArrowTrajectory.segmentFor(Trig.measure(this.stepX, -this.stepY));
            this.frameCol = ArrowTrajectory.typeTable[segment];
            this.transform = (int) ArrowTrajectory.segmentCosts[segment];
        }
    }

    /**
     * Kind 100 is not drawn here. Kinds 2 and 71 use the angle-chosen row frameCol and transform;
     * other kinds animate through rows with pathStart as the transform. Nothing is drawn when
     * Drawer has no image for the kind.
     */
    public final void draw(ScaledGraphics g)
    {
        if (this.kind == (byte) 100)
        {
            return;
        }
        else if (this.kind == (byte) 71 || this.kind == (byte) 2)
        {
            Image image;

            if ((image = Drawer.getImage((int) this.kind)) != null)
            {
                // Frames are stacked vertically, so the source y is the row number times the frame
                // height.
                g.drawRegion(image, 0, (int) this.frameCol * Drawer.getFrameHeight((int) this.kind), Drawer.getFrameWidth((int) this.kind), Drawer.getFrameHeight((int) this.kind), this.transform, this.pathX[(int) this.pathIndex], this.pathY[(int) this.pathIndex], 3);
            }
        }
        else
        {
            Image image;

            if ((image = Drawer.getImage((int) this.kind)) != null)
            {
                g.drawRegion(image, 0, (int) this.frame * Drawer.getFrameHeight((int) this.kind), Drawer.getFrameWidth((int) this.kind), Drawer.getFrameHeight((int) this.kind), (int) this.pathStart, this.pathX[(int) this.pathIndex], this.pathY[(int) this.pathIndex], 3);
            }
        }
    }

    public void update()
    {
        try
        {
            if (this.kind == (byte) 100)
            {
                // homes in on the owner, moving a fixed step per tick
                ++this.frame;

                if (this.frame >= 4)
                {
                    this.frame = 0;
                }

                if (this.owner != null)
                {
                    this.targetX = this.owner.x;
                    this.targetY = (short) (this.owner.y - 20);
                }
                else
                {
                    this.dead = true;
                }

                // The offset is recomputed every tick, so the shot follows an owner that keeps
                // moving.
                this.stepX = (short) (this.targetX - this.posX);
                this.stepY = (short) (this.targetY - this.posY);
                this.distance = (short) Trig.measure(this.stepX, this.stepY);

                // fixed-point trig values, scaled by 1024
                short moveX = (short) ((12 * Trig.sin(this.distance)) >> 10);
                short moveY = (short) ((12 * Trig.cos(this.distance)) >> 10);

                // Moves 12 pixels per tick along the angle; for example, a sin value of 512 gives
                // 12 * 512 >> 10 = 6 pixels in x.
                this.posX = (short) (this.posX + moveX);
                this.posY = (short) (this.posY + moveY);
                short gapX = (short) Math.abs(this.posX - this.targetX);
                short gapY = (short) Math.abs(this.posY - this.targetY);

                boolean reachedX = false;
                boolean reachedY = false;

                // When the owner is kind 1 and in mode 1 or 5, arrival is forced this tick
                // whatever the distance.
                if (this.owner.kind == (byte) 1 && (this.owner.getMode() == 1 || this.owner.getMode() == 5))
                {
                    reachedX = true;
                    reachedY = true;
                }

                int dist = Distance.between((int) this.posX, (int) this.posY, this.targetX, this.targetY);

                // Snaps to the target on an axis once the remaining gap is no larger than this
                // tick's move on that axis.
                if (gapX <= moveX)
                {
                    this.posX = this.targetX;
                    reachedX = true;
                }

                if (gapY <= moveY)
                {
                    this.posY = this.targetY;
                    reachedY = true;
                }

                // Arrival means both axes have snapped or the point is within 20 of the target.
                // The owner then uses an item if its timer has run out, and the projectile dies,
                // showing effect 24 and resetting the owner.
                if ((reachedX && reachedY) || dist < 20)
                {
                    if (this.owner.getTimer() <= 0)
                    {
                        Actor.useItem(this.owner, this.target.flags);
                    }

                    this.dead = true;

                    if (this.owner != null)
                    {
                        Drawer.showEffect((int) this.posX, (int) this.posY, 24);
                        this.owner.reset();
                    }
                }

                // Effect 0 is shown at the current position every tick, the arrival tick included.
                Drawer.showEffect((int) this.posX, (int) this.posY, 0);
            }
            else
            {
                ++this.frame;

                if (this.frame >= Drawer.getFrameCount((int) this.kind))
                {
                    this.frame = 0;
                }

                // Advances one point per call; while the index is still inside the path, the call
                // ends here.
                if (this.pathIndex < this.pathX.length)
                {
                    ++this.pathIndex;
                }

                if (this.pathIndex < this.pathX.length)
                {
                    return;
                }

                // On arrival the last point is overwritten with the exact target, because
                // computePath never places a point on it.
                this.pathIndex = (short) (this.pathX.length - 1);
                this.pathX[(int) this.pathIndex] = this.targetX;
                this.pathY[(int) this.pathIndex] = this.targetY;
                this.dead = true;

                // Effect -1, as set by the kind-71 constructor, hands off to a Missile3 at the
                // target instead of sending a hit notice.
                if (this.effect == -1)
                {
                    EffectManager.addPlayerEntity(
                        new Missile3(this.targetX, this.targetY, this.owner, this.target, this.side));
                    Drawer.playEffect((int) this.targetX, (int) this.targetY, 42);
                }

                if (this.dead)
                {
                    if (this.side == 0)
                    {
                        this.done = true;
                    }

                    if (this.effect != -1)
                    {
                        // The last argument gives a direction: -1 when the target object lies
                        // right of the impact point, otherwise 1.
                        Sprite.notifyHit(this.side, (int) 0, (int) this.targetX, (int) this.targetY,
                            this.target.x > this.targetX ? -1 : 1);
                    }
                }

                // Kind 34 plays effects 27 and 115; kind 53 plays its own effect plus effect 84 a
                // third of a frame height lower.
                switch (this.kind)
                {
                case 34:
                    Drawer.playEffect((int) this.targetX, (int) this.targetY, 27);
                    Drawer.playEffect((int) this.targetX, (int) this.targetY, 115);
                    break;

                case 53:
                    Drawer.playEffect((int) this.targetX, (int) this.targetY, (int) this.effect);
                    Drawer.playEffect((int) this.targetX, (int) this.targetY + Drawer.getFrameHeight((int) this.kind) / 3, 84);
                }

                // A positive effect plays at the target, except 68, which becomes burst 136;
                // effects -3 and -2 become bursts 134 and 133.
                if (this.effect > 0)
                {
                    if (this.effect == 68)
                    {
                        EffectManager.addBurst((int) 136, (int) this.targetX, (int) this.targetY);
                    }
                    else
                    {
                        Drawer.playEffect((int) this.targetX, (int) this.targetY, (int) this.effect);
                    }
                }

                switch (this.effect)
                {
                case -3:
                    EffectManager.addBurst((int) 134, (int) this.targetX, (int) this.targetY);
                    break;

                case -2:
                    EffectManager.addBurst((int) 133, (int) this.targetX, (int) this.targetY);
                }

                // Last, the owner uses an item on the target's flags if its timer is spent;
                // otherwise it collides with the target.
                if (this.owner.getTimer() <= 0)
                {
                    Actor.useItem(this.owner, this.target.flags);
                }
                else
                {
                    this.owner.onCollide(this.target);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in the step, such as dereferencing a null owner or target, ends the
            // projectile instead of propagating to the caller.
            this.dead = true;
        }
    }
}
