/*
 * A projectile sprite that homes on a target. Each update re-reads the target's position, steps
 * toward it along Trig's angle and drops effects 19 and 16 behind while both axes still differ.
 * Once both axes have arrived, the sprite sits on the target, draws four copies of a frame around
 * it and counts updates. On the fifth such update it spawns the type effect, applies the owner's
 * hit and sets finished.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class TargetChaser extends Sprite {

    private int dx;
    private int dy;
    private int angle;
    private int frame = 3;
    private int targetX;
    private int targetY;
    private int spriteId;
    private int stepCount;
    private boolean started;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean arrivedX;
    private boolean arrivedY;
    private int distX;
    private int distY;

    public TargetChaser(short x, short y, Actor target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.targetX = target.posX;
        this.targetY = target.posY;
        spriteId = 16;
        speed = 15;
        // This offset lasts only until the first update, which replaces targetX and targetY with
        // the target's current position.
        targetY += 5;
    }

    private static void addEffect(int x, int y, int id) {
        Effects effect;
        EffectList.addBackSpriteObject(effect = new Effects(x, y, id, 4));
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (started) {
            Image img;
            if ((img = Effects.image(spriteId)) == null) {
                return;
            }
            try {
                // frame stays 3, so every copy uses the fourth frame row; the copies are centred
                // by anchor 3 at 15 left and right of a point 5 above the target, and 10 above and
                // below that point.
                g.drawRegion(img, 0,
                        frame * Effects.frameHeight(spriteId),
                        Effects.frameWidth(spriteId),
                        Effects.frameHeight(spriteId),
                        0, targetX + 15, targetY - 5, 3);
                g.drawRegion(img, 0,
                        frame * Effects.frameHeight(spriteId),
                        Effects.frameWidth(spriteId),
                        Effects.frameHeight(spriteId),
                        0, targetX - 15, targetY - 5, 3);
                g.drawRegion(img, 0,
                        frame * Effects.frameHeight(spriteId),
                        Effects.frameWidth(spriteId),
                        Effects.frameHeight(spriteId),
                        0, targetX, targetY + 10 - 5, 3);
                g.drawRegion(img, 0,
                        frame * Effects.frameHeight(spriteId),
                        Effects.frameWidth(spriteId),
                        Effects.frameHeight(spriteId),
                        0, targetX, targetY - 10 - 5, 3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void update() {
        if (target != null) {
            targetX = target.posX;
            targetY = target.posY;
        }

        dx = (short) (targetX - x);
        dy = (short) (targetY - y);
        angle = Trig.angle(dx, dy);
        // Each step is speed times cos or sin shifted right by 10, so a Trig value of 1024 gives
        // the full 15 on that axis; the shift rounds down, towards negative infinity for leftward
        // or upward steps.
        stepX = (short) (speed * Trig.cos(angle) >> 10);
        stepY = (short) (speed * Trig.sin(angle) >> 10);
        x += stepX;
        y += stepY;
        // For example, x reaching 25 with target 30 and stepX 8 leaves distX 5, within one step,
        // so x snaps to 30.
        distX = Math.abs(x - targetX);
        distY = Math.abs(y - targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (distX <= Math.abs(stepX)) {
            x = (short) (targetX);
            arrivedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            y = (short) (targetY);
            arrivedY = true;
        }
        // For a target on layer 1 whose getHp is 1 or 5, both axes count as arrived at once, so
        // the chaser jumps onto it in this update.
        if (target.layer == 1 && (target.getHp() == 1 || target.getHp() == 5)) {
            arrivedX = true;
            arrivedY = true;
        }
        // The arrived flags are never reset, so from then on the chaser follows the target
        // exactly; effect 54 fires only on the first arrived update.
        if (arrivedX && arrivedY) {
            x = targetX;
            y = targetY;
            if (stepCount < 1) {
                addEffect(x, y, 54);
            }
            ++stepCount;
            started = true;
        }
        // stepCount equals 5 on exactly one update and keeps counting afterwards, so the hit is
        // applied once; owner must be set by then, because its position and depth are read.
        if (stepCount == 5) {
            finished = true;
            if (typeId == 0) {
                removed = true;
            }
            spawnEffect(typeId, 0, target.posX, target.posY, owner.posX > target.posX ? -1 : 1);
            if (target.getLives() <= 0) {
                Actor2.equipItem(target, owner.depth);
            } else {
                target.onCollide(owner);
            }
        }
        // The trail effects appear only while neither axis matches the target.
        if (x != targetX && y != targetY) {
            addEffect(x, y, 19);
            addEffect(x, y, 16);
        }
    }
}
