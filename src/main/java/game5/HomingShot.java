/*
 * Fires a projectile that chases a target entity at a speed of 10 per tick, heading each tick
 * towards the target's current position. When it is within one step of the target on an axis, it
 * snaps to the target on that axis. Once both axes match, it adds two top effects and shows the
 * damage. If the target's energy is spent, it calls Unit.useItem, then finishes. A trail sprite
 * appears every other tick while in flight.
 */
package game5;

import javax.microedition.lcdui.Image;

import game5.code.main.MainCanvas;

public final class HomingShot extends Actor3 {
    private int dx;
    private int dy;
    private int distance;
    private int animFrame = 3;
    private int targetX;
    private int targetY;
    private int spriteId;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int absDx;
    private int absDy;

    public HomingShot(short x, short y, Entity shooter, Entity victim) {
        posX = x;
        posY = y;
        target = victim;
        // The victim must not be null, because its position is read here.
        targetX = victim.posX;
        targetY = victim.posY;
        spriteId = 70;
        speed = 10;
        // This +5 lasts only until the first update, which reads the target's position again.
        targetY += 5;
        SpriteSheet.spawn(x, y, 66);
        source = shooter;
    }

    public final void draw(Graphics2 g) {
        Image image;
        if ((image = SpriteSheet.getImage(spriteId)) != null) {
            g.drawRegion(image, 0, animFrame * SpriteSheet.frameHeight(spriteId), SpriteSheet.frameWidth(spriteId), SpriteSheet.frameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public final void update() {
        animFrame++;
        if (animFrame >= 3) {
            animFrame = 0;
        }
        if (target != null) {
            targetX = target.posX;
            targetY = target.posY;
        }
        dx = (short) (targetX - posX);
        dy = (short) (targetY - posY);
        // Despite its name, this holds the angle from Trig.angle, used by the cos and sin lookups
        // below.
        distance = Trig.angle(dx, dy);
        // Fixed point with 1024 meaning one: at angle 0, cos is 1024, so stepX = 10*1024>>10 = 10
        // and stepY = 0.
        stepX = (short) (speed * Trig.cos(distance) >> 10);
        stepY = (short) (speed * Trig.sin(distance) >> 10);
        posX += stepX;
        posY += stepY;
        absDx = Math.abs(posX - targetX);
        absDy = Math.abs(posY - targetY);
        // reachedX and reachedY stay true once set, so an axis reached earlier still counts.
        if (absDx <= Math.abs(stepX)) {
            posX = (short) targetX;
            reachedX = true;
        }
        if (absDy <= Math.abs(stepY)) {
            posY = (short) targetY;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            Effects.addTopEffect(75, posX, posY);
            Effects.addTopEffect(238, posX, posY);
            if (damage > 0) {
                // The damage display direction is -1 when the shooter is to the right of the
                // target, otherwise 1.
                showDamage(damage, 0, posX, posY, source.posX > targetX ? -1 : 1);
            }
            if (target != null && target.getEnergy() <= 0) {
                Unit.useItem(target, source.layer);
            }
            finished = true;
        }
        if (posX != targetX && posY != targetY && MainCanvas.tickCount % 2 == 0) {
            SpriteSheet.spawn(posX, posY - 5, 73);
        }
    }
}
