/*
 * Moves a projectile from an origin toward a target and triggers the hit response when it arrives.
 * Most kinds precompute a straight path of evenly spaced points in updateTrajectory, and each
 * update call advances one point, which draw then renders. On the last point the shot snaps to the
 * target, spawns effects chosen by kind and fireMode, and calls source.onHit or Combatant.useItem.
 * Kind 100 instead re-aims each tick at a point above its source and steps toward it until close.
 * Any exception in update just marks the shot finished.
 */
package game6;

import javax.microedition.lcdui.Image;

public class Bullet
    extends Sprite
{
    /**
     * Precomputed path points filled by updateTrajectory; index 0 is the origin, and the last slot
     * is overwritten with the target when the path runs out.
     */
    public int[] pathX, pathY;
    public byte animFrame;
    /**
     * Frame row chosen from the travel angle for kinds 2 and 71; draw uses it in place of
     * animFrame for those kinds.
     */
    private byte rotFrame;
    public byte kind;
    private byte fireMode;
    private byte speedDivisor;
    /**
     * distance holds the value returned by MathUtil.angle, which update feeds to cos and sin as an
     * angle.
     */
    private short deltaX, deltaY, distance;
    public short targetX, targetY;
    public short pathIndex;
    private short startOffset;
    /**
     * Transform passed to drawRegion for kinds 2 and 71, taken from Projectile.costs.
     */
    private int flip;

    public Bullet()
    {
    }

    /**
     * Aims at the source entity's current position, so the path runs from the origin to the
     * source; speedDivisor must be nonzero because updateTrajectory divides by it.
     */
    public Bullet(short originX, short originY, Entity source, byte kind, byte fireMode, byte unused, byte speedDivisor)
    {
        this.originX = originX;
        this.originY = originY;
        this.source = source;
        targetX = source.posX;
        targetY = source.posY;
        this.speedDivisor = speedDivisor;
        this.kind = kind;
        this.fireMode = fireMode;
        startOffset = 0;

        if (kind == 0x2e)
            flip = 0;

        updateTrajectory();
    }

    /**
     * Fixed setup with kind 71, speed divisor 24 and fireMode -1, which makes update hand off to a
     * HomingProjectile at the end; team and target are set after the path is built.
     */
    public Bullet(short originX, short originY, Entity source, byte unused0, byte unused1, byte unused2, byte unused3, int team, Entity target)
    {
        this.originX = originX;
        this.originY = originY;
        this.source = source;
        targetX = source.posX;
        targetY = source.posY;
        speedDivisor = 0x18;
        kind = (byte) 71;
        fireMode = (byte) -1;
        startOffset = 0;
        updateTrajectory();
        this.team = team;
        this.target = target;
    }

    public Bullet(short originX, short originY, Entity source, byte kind, byte fireMode, byte startOffset, byte speedDivisor, int extra)
    {
        this.originX = originX;
        this.originY = originY;
        this.source = source;
        targetX = source.posX;
        targetY = source.posY;
        this.speedDivisor = speedDivisor;
        this.kind = kind;
        this.fireMode = fireMode;
        this.startOffset = startOffset;

        if (kind == 0x2e)
            flip = startOffset;

        updateTrajectory();
    }

    /**
     * Takes explicit target coordinates instead of reading them from an entity.
     */
    public Bullet(short originX, short originY, short targetX, short targetY, byte kind, byte fireMode, byte startOffset, byte speedDivisor)
    {
        this.originX = originX;
        this.originY = originY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speedDivisor = speedDivisor;
        this.kind = kind;
        this.fireMode = fireMode;
        this.startOffset = 0;

        if (kind == 0x2e)
            flip = 0;

        updateTrajectory();
    }

    /**
     * Point count is the Manhattan distance divided by speedDivisor, at least 2, and points are
     * spaced with integer division, so the target itself is never in the array. Example: origin
     * (0,0), target (30,-18), divisor 12 gives 48/12 = 4 points, x 0, 7, 15, 22 and y 0, -4, -9,
     * -13.
     */
    public void updateTrajectory()
    {
        deltaX = (short) (targetX - originX);
        deltaY = (short) (targetY - originY);
        distance = (short) MathUtil.angle(deltaX, deltaY);

        int count = (Math.abs(deltaX) + Math.abs(deltaY)) / speedDivisor;

        if (count < 2)
            count = 2;

        pathX = new int[count];
        pathY = new int[count];

        for (int index = 0; index < count; index++)
        {
            pathX[index] = originX + index * deltaX / count;
            pathY[index] = originY + index * deltaY / count;
        }

        // The angle is taken with y negated, so it is measured with y pointing up; one bucket
        // index from Projectile.indexForAngle picks both the frame row and the transform.
        if ((kind == 0x02) || (kind == 71))
        {
            int angleIndex = Projectile.indexForAngle(MathUtil.angle(deltaX, -deltaY));

            rotFrame = Projectile.weights[angleIndex];
            flip = Projectile.costs[angleIndex];
        }
    }

    /**
     * Draws the current path point centred (anchor 3) from a vertical strip, where frame n is the
     * region at y = n * frameHeight; kind 100 is not drawn, and nothing is drawn when the sheet
     * has no image for the kind.
     */
    public final void draw(ScaledGraphics g)
    {
        if (kind == (byte) 100)
            return;

        Image image;

        if ((kind == 0x47) || (kind == 0x02))
        {
            if ((image = SpriteSheet.getImage(kind)) != null)
            {
                g.drawRegion(image, 0, rotFrame * SpriteSheet.getFrameHeight((int) kind), SpriteSheet.getFrameWidth((int) kind), SpriteSheet.getFrameHeight((int) kind), flip, pathX[pathIndex], pathY[pathIndex], 3);

                return;
            }

            return;
        }

        // Other kinds animate through animFrame and pass startOffset as the transform.
        if ((image = SpriteSheet.getImage(kind)) != null)
            g.drawRegion(image, 0, animFrame * SpriteSheet.getFrameHeight((int) kind), SpriteSheet.getFrameWidth((int) kind), SpriteSheet.getFrameHeight((int) kind), startOffset, pathX[pathIndex], pathY[pathIndex], 3);
    }

    /**
     * Call once per tick; pathIndex is kept inside the arrays that draw reads.
     */
    public void update()
    {
        try
        {
            // Kind 100 ignores the precomputed path and chases its source every tick.
            if (kind == (byte) 100)
            {
                if (++animFrame >= 4)
                    animFrame = 0;

                if (source != null)
                {
                    // The aim point is 20 pixels above the source's position.
                    targetX = source.posX;
                    targetY = (short) (source.posY - 20);
                }
                else
                    finished = true;

                deltaX = (short) (targetX - originX);
                deltaY = (short) (targetY - originY);
                distance = (short) MathUtil.angle(deltaX, deltaY);

                // step of 12 pixels along the angle, trig values in 10-bit fixed point
                short stepX = (short) ((12 * MathUtil.cos(distance)) >> 10);
                short stepY = (short) ((12 * MathUtil.sin(distance)) >> 10);

                originX += stepX;
                originY += stepY;

                short distX = (short) Math.abs(originX - targetX);
                short distY = (short) Math.abs(originY - targetY);

                boolean reachedX = false;
                boolean reachedY = false;

                // A source of kind 1 in action 1 or 5 forces arrival this tick.
                if ((source.kind == (byte) 1) && ((source.getAction() == (byte) 1) || (source.getAction() == (byte) 5)))
                    reachedX = reachedY = true;

                int dist = Collision.distance(originX, originY, targetX, targetY);

                // Each axis snaps onto the target once its remaining gap is no larger than that
                // axis's step.
                if (distX <= stepX)
                {
                    originX = targetX;
                    reachedX = true;
                }

                if (distY <= stepY)
                {
                    originY = targetY;
                    reachedY = true;
                }

                // Arrival means both axes snapped or a straight-line distance under 20; the shot
                // then finishes, spawns effect 24 and notifies the source through onReached.
                if ((reachedX && reachedY) || (dist < 20))
                {
                    if (source.getHp() <= 0)
                        Combatant.useItem(source, target.id);

                    finished = true;
                    if (source != null)
                    {
                        SpriteSheet.spawnOverlayEffect(originX, originY, 24);
                        source.onReached();
                    }
                }

                // Effect 0 is spawned at the current position on every tick of this mode,
                // including the last.
                SpriteSheet.spawnOverlayEffect(originX, originY, 0);

                return;
            }

            if (++animFrame >= SpriteSheet.getFrameCount(kind))
                animFrame = 0;

            // pathIndex reaches pathX.length only after count ticks: with 4 points, ticks 1 to 3
            // return here and tick 4 falls through.
            if (pathIndex < pathX.length)
                pathIndex++;

            if (pathIndex < pathX.length)
                return;

            // Clamping to the last slot and writing the exact target there makes draw show the
            // shot on target.
            pathIndex = (short) (pathX.length - 1);
            pathX[pathIndex] = targetX;
            pathY[pathIndex] = targetY;
            finished = true;
            if (fireMode == (byte) -1)
            {
                HomingProjectile homing;

                EffectList.add((homing = new HomingProjectile(targetX, targetY, source, target, team)));
                SpriteSheet.spawnEffect(targetX, targetY, 42);
            }

            if (finished)
            {
                if (team == 0)
                    done = true;

                // Direction argument is -1 when the target stands right of the impact point, else
                // 1.
                if (fireMode != (byte) -1)
                    Sprite.showHit(team, 0, targetX, targetY, (target.posX > targetX) ? -1 : 1);
            }

            switch (kind)
            {
                case 0x22:
                    SpriteSheet.spawnEffect(targetX, targetY, 27);
                    SpriteSheet.spawnEffect(targetX, targetY, 115);

                    break;

                case 0x35:
                    SpriteSheet.spawnEffect(targetX, targetY, fireMode);
                    SpriteSheet.spawnEffect(targetX, (int) (targetY + SpriteSheet.getFrameHeight((int) kind) / 3), 84);

                    break;
            }

            // A positive fireMode doubles as an effect id, except 0x44, which adds back effect 136
            // instead.
            if (fireMode > (byte) 0)
            {
                if (fireMode == 0x44)
                    EffectList.addEffectBack(136, targetX, targetY);
                else
                    SpriteSheet.spawnEffect(targetX, targetY, fireMode);
            }

            switch (fireMode)
            {
                case -2:
                    EffectList.addEffectBack(133, targetX, targetY);

                    break;

                case -3:
                    EffectList.addEffectBack(134, targetX, targetY);

                    break;
            }

            // A source with no hp left uses an item on the target instead of calling onHit.
            if (source.getHp() <= 0)
            {
                Combatant.useItem(source, target.id);

                return;
            }

            source.onHit(target);

            return;
        }
        catch (Exception e)
        {
            // Any exception during the tick ends the shot rather than propagating.
            finished = true;
        }
    }
}
