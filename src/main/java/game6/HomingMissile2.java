/*
 * Flies a missile at a fixed speed toward an entity and re-aims at the entity's current position
 * on every update. Each update recomputes the heading, moves by a fixed-point step and snaps any
 * axis that is within one step of the target. On arrival it spawns impact effects, an optional hit
 * and, if the target has no health left, the kill handling, then expires.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class HomingMissile2 extends Sprite
{

    private int distX;
    private int angle;
    private int distY;
    private int frame = 3;
    private int targetX;
    private int targetY;
    private int spriteId;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int gapX;
    private int gapZ;

    public HomingMissile2(short originX, short originY, Entity hostile, Entity actor)
    {

        posX = originX;
        posY = originY;
        target = actor;
        targetX = target.posX;
        targetY = target.posY;
        spriteId = 70;
        speed = 10;
        // The aim 5 units lower lasts only until the first update, which replaces the target point
        // whenever target is set.
        targetY += 5;
        SpriteSheet.spawnEffect(originX, originY, 66);
        owner = hostile;
    }

    public final void draw(ScaledGraphics g)
    {
        Image img;
        if ((img = SpriteSheet.getImage(spriteId)) != null)
        {
            g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(spriteId), SpriteSheet.getFrameWidth(spriteId), SpriteSheet.getFrameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public final void update()
    {
        frame++;

        if (frame >= 3)
        {
            frame = 0;
        }

        if (target != null)
        {
            targetX = target.posX;
            targetY = target.posY;
        }

        distX = (short) (targetX - posX);
        distY = (short) (targetY - posY);
        angle = MathUtil.angle(distX, distY);
        // cos and sin are scaled so that 1024 means 1, and the shift divides back: at angle 0 with
        // speed 10, stepX is 10240 >> 10 = 10. The shift rounds down, so a product of -5 gives -1.
        stepX = (short) (speed * MathUtil.cos(angle) >> 10);
        stepY = (short) (speed * MathUtil.sin(angle) >> 10);
        posX += stepX;
        posY += stepY;
        gapX = Math.abs(posX - targetX);
        gapZ = Math.abs(posY - targetY);
        // The per-axis snap compares the gap with the size of the step, so each axis is latched as
        // reached once it is close enough, whichever way it moves. The missile explodes when both
        // axes are reached.
        if (gapX <= Math.abs(stepX))
        {
            posX = (short) targetX;
            reachedX = true;
        }

        if (gapZ <= Math.abs(stepY))
        {
            posY = (short) targetY;
            reachedY = true;
        }

        if (reachedX && reachedY)
        {
            EffectList.addEffectBack(75, posX, posY);
            EffectList.addEffectBack(238, posX, posY);
            if (kind > 0)
            {
                Sprite.spawnHit(kind, 0, posX, posY, (owner.posX > targetX ? -1 : 1));
            }

            // owner must be set here, and also whenever kind is positive, because its layer and
            // position are read.
            if (target != null && target.getCurrentHealth() <= 0)
            {
                Combatant.useItem(target, owner.layer);
            }

            expired = true;
        }

        // Trail puffs are left on even ticks while neither coordinate matches the target.
        if (posX != targetX && posY != targetY)
        {
            if (GameCanvas.tickCounter % 2 == 0)
            {
                SpriteSheet.spawnEffect(posX, posY - 5, 73);
            }

        }
    }
}
