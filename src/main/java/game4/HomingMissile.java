/*
 * Missile that chases a target entity, stepping a fixed speed toward its current position each
 * tick, and on arrival plays impact effects, shows damage and reports a kill. The constructor aims
 * 5 pixels below the target's starting point and spawns a launch effect; update re-aims, steps,
 * snaps when close and sets finished; draw paints the current frame.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class  HomingMissile extends Entity2
{
    public HomingMissile(short sx, short sy, Entity source,  Entity target)
    {
        frame = 3;
        posX = sx;
        posY = sy;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        missileImageId = 70;
        speed = 10;
        targetY += 5;
        Effect2.spawn(sx, sy, 66);
        this.source = source;
    }

    public final void draw(ScaledGraphics g)
    {
        Image im;
        if((im = Effect2.getImage(missileImageId)) != null)
            g.drawRegion(im, 0, frame * Effect2.frameHeight(missileImageId), Effect2.frameWidth(missileImageId), Effect2.frameHeight(missileImageId), 0, posX, posY, 3);
    }

    public final void update()
    {
        frame++;
        if(frame >= 3)
            frame = 0;
        if(target != null)
        {
            targetX = target.posX;
            targetY = target.posY;
        }
        dx = (short)(targetX - posX);
        dy = (short)(targetY - posY);
        angle = Trig.atan2(dx, dy);
        // Trig.cos and sin are scaled by 1024, so the shift yields whole pixels: heading straight
        // along x gives cos 1024 and a step of 10.
        stepX = (short)((speed * Trig.cos(angle)) >> 10);
        stepY = (short)((speed * Trig.sin(angle)) >> 10);
        posX += stepX;
        posY += stepY;
        gapX = Math.abs(posX - targetX);
        gapY = Math.abs(posY - targetY);
        // An axis snaps onto the target once the remaining gap is no larger than that axis's step;
        // impact needs both axes snapped in the same tick.
        if(gapX <= stepX)
        {
            posX = (short)targetX;
            flagX = true;
        }
        else
            flagX = false;
        if(gapY <= stepY)
        {
            posY = (short)targetY;
            flagY = true;
        }
        else
            flagY = false;
        if(flagX && flagY)
        {
            EffectLayers.addPlayerShape(75, posX, posY);
            EffectLayers.addPlayerShape(238, posX, posY);
            // The last argument is 1 when the source's x is at or left of the target's, else -1.
            if(amount > 0)
                Entity2.showDamage(amount, 0, posX, posY, source.posX <= target.posX ? 1 : -1);
            if(target.getHp() <= 0)
                Creature.onKilled(target, source.id);
            finished = true;
        }
        // Trail puffs appear on every other game tick while the missile is off the target on both
        // axes.
        if(posX != targetX && posY != targetY && GameMain.ticks % 2 == 0)
            Effect2.spawn(posX, posY - 5, 73);
    }

    private int dx;
    private int dy;
    private int angle;
    private int frame;
    private int targetX;
    private int targetY;
    private int missileImageId;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean flagX;
    private boolean flagY;
    private int gapX;
    private int gapY;
}
