/*
 * Projectile that flies along a precomputed straight path to a fixed point, one point per update,
 * then applies its hit. The constructor builds the path and picks a sprite orientation from the
 * travel angle; update advances pathIndex and on arrival shows damage, reports a kill or calls
 * onAttackedBy, and spawns an impact effect.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class  Projectile2 extends Entity2
{
    public Projectile2(short sx, short sy, short tx, short ty, int unused)
    {
        frameIndex = 0;
        spare = 0;
        posX = sx;
        posY = sy;
        targetX = tx;
        targetY = ty;
        type = 4;
        dx = targetX - posX;
        dy = targetY - posY;
        angle = Trig.atan2(dx, dy);
        int segments;
        // About one point per 30 pixels of Manhattan distance, at least 2: from (0,0) to (90,30)
        // gives 4 points at x 0, 22, 45, 67; the target itself goes into the last point on
        // arrival.
        if((segments = (Math.abs(dx) + Math.abs(dy)) / 30) < 2)
            segments = 2;
        pathX = new int[segments];
        pathY = new int[segments];
        for(int i = 0; i < segments; i++)
        {
            pathX[i] = posX + (i * dx) / segments;
            pathY[i] = posY + (i * dy) / segments;
        }

        // The angle, in degrees, picks which half of the image to draw (flip) and the value passed
        // in drawRegion's transform slot; diagonal sectors use the lower half with the preceding
        // sector's transform. An angle outside 0 to 360 keeps the defaults.
        if((angle >= 0 && angle < 30) || (angle >= 330 && angle <= 360))
        {
            frameIndex = 0;
            flip = 0;
        }
        if(angle >= 30 && angle < 60)
        {
            frameIndex = 0;
            flip = 1;
        }
        if(angle >= 60 && angle < 120)
        {
            frameIndex = 5;
            flip = 0;
        }
        if(angle >= 120 && angle < 150)
        {
            frameIndex = 5;
            flip = 1;
        }
        if(angle >= 150 && angle < 210)
        {
            frameIndex = 3;
            flip = 0;
        }
        if(angle >= 210 && angle < 240)
        {
            frameIndex = 3;
            flip = 1;
        }
        if(angle >= 240 && angle < 300)
        {
            frameIndex = 6;
            flip = 0;
        }
        if(angle >= 300 && angle < 330)
        {
            frameIndex = 6;
            flip = 1;
        }
        imageId = 65;
    }

    public final void draw(ScaledGraphics g)
    {
        Image im;
        if((im = Effect2.getImage(imageId)) != null)
            g.drawRegion(im, 0, (flip * ScaledGraphics.imageHeight(im)) / 2, ScaledGraphics.imageWidth(im), ScaledGraphics.imageHeight(im) / 2, frameIndex, pathX[pathIndex], pathY[pathIndex], 3);
    }

    public final void update()
    {
        if(pathIndex < pathX.length)
            pathIndex++;
        // Arrival comes on the update that would step past the last point, e.g. the 4th for a
        // 4-point path; source and target are inherited fields that must be set by then.
        if(pathIndex >= pathX.length)
        {
            pathIndex = pathX.length - 1;
            pathX[pathIndex] = targetX;
            pathY[pathIndex] = targetY;
            finished = true;
            if(amount == 0)
                dismissed = true;
            Entity2.showDamage(amount, 0, targetX, targetY, source.posX <= targetX ? 1 : -1);
            if(target.getHp() <= 0)
                Creature.onKilled(target, source.id);
            else
                target.onAttackedBy(source);
            EffectLayers.addPlayerShape(59, targetX, targetY);
        }
    }

    private int angle;
    private int targetX;
    private int targetY;
    private int pathIndex;
    private int frameIndex;
    private int pathX[];
    private int pathY[];
    private int dx;
    private int dy;
    private byte flip;
    private byte spare;
}
