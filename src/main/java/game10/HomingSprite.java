/*
 * Steers a sprite toward a moving target at a fixed speed, leaving two trail effects while it is
 * off both target axes. Once both axes are reached it locks to the target, shows four copies of a
 * frame around it, and counts updates in hitCount; on the fifth it dies, posts a message and
 * applies an item use or a collision to the target. The reached flags never reset, so after
 * arrival every update snaps back onto the target.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class HomingSprite extends Sprite {

    private int angle;
    private int imageSize;
    private boolean reachedX;
    private boolean reachedY;
    private short speed;
    private int frameIndex;
    private int dx;
    private int dy;
    private int distX;
    private int distY;
    private short stepX;
    private short stepY;
    private int hitCount;
    private boolean active;
    private int targetX;
    private int targetY;

    public HomingSprite(short x, short y, GameObject target) {
        frameIndex = 3;
        active = false;
        hitCount = 0;
        reachedX = false;
        reachedY = false;
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.x;
        targetY = target.y;
        imageSize = 16;
        speed = 15;
        // This offset lasts only until the first update, which re-reads the target's coordinates.
        targetY += 5;
    }

    private static void spawnEffect(int x, int y, int effectId) {
        Drawer effect;
        EffectManager.addEnemyEntity(effect = new Drawer(x, y, effectId, 4));
    }

    public final void draw(ScaledGraphics g) {
        if (!active) {
            return;
        }
        final Image t = Drawer.getImage(imageSize);
        if (t == null) {
            return;
        }
        try {
            // Frame row frameIndex (3) is drawn centred (anchor 3) at 15 units left and right of
            // the target and 10 units above and below it, all shifted up by 5.
            g.drawRegion(t, 0, frameIndex * Drawer.frameHeight(imageSize), Drawer.frameWidth(imageSize), Drawer.frameHeight(imageSize), 0, targetX + 15, targetY - 5, 3);
            g.drawRegion(t, 0, frameIndex * Drawer.frameHeight(imageSize), Drawer.frameWidth(imageSize), Drawer.frameHeight(imageSize), 0, targetX - 15, targetY - 5, 3);
            g.drawRegion(t, 0, frameIndex * Drawer.frameHeight(imageSize), Drawer.frameWidth(imageSize), Drawer.frameHeight(imageSize), 0, targetX, targetY + 10 - 5, 3);
            g.drawRegion(t, 0, frameIndex * Drawer.frameHeight(imageSize), Drawer.frameWidth(imageSize), Drawer.frameHeight(imageSize), 0, targetX, targetY - 10 - 5, 3);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        if (target != null) {
            targetX = target.x;
            targetY = target.y;
        }
        dx = (short) (targetX - x);
        dy = (short) (targetY - y);
        angle = Trig.angle(dx, dy);
        int i;
        // The shift by 10 divides by 1024, the same scale the other sprites divide Trig results
        // by; both products are then cast to short.
        stepX = (short) ((speed * Trig.cos(i = angle)) >> 10);
        stepY = (short) ((speed * Trig.sin(i)) >> 10);
        x += stepX;
        y += stepY;
        distX = Math.abs(x - targetX);
        distY = Math.abs(y - targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (distX <= Math.abs(stepX)) {
            x = (short) targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            y = (short) targetY;
            reachedY = true;
        }
        // A target of kind 1 in mode 1 or 5 counts as reached at once, wherever the sprite is.
        if (target.kind == 1 && (target.getMode() == 1 || target.getMode() == 5)) {
            reachedX = true;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            x = targetX;
            y = targetY;
            // The impact effect spawns only on the first arrival update.
            if (hitCount < 1) {
                spawnEffect(x, y, 54);
            }
            hitCount++;
            active = true;
        }
        // hitCount equals 5 on just one update, so this block runs one time.
        if (hitCount == 5) {
            dead = true;
            if (slot == 0) {
                ended = true;
            }
            int messageSlot = slot;
            int messageId = 0;
            int param2 = target.x;
            int param3 = target.y;
            int direction;
            if (other.x > target.x) {
                direction = -1;
            } else {
                direction = 1;
            }
            Sprite.postMessage(messageSlot, messageId, param2, param3, direction);
            if (target.getTimer() <= 0) {
                Actor.useItem(target, other.flags);
            } else {
                target.onCollide(other);
            }
        }
        if (x != targetX && y != targetY) {
            spawnEffect(x, y, 19);
            spawnEffect(x, y, 16);
        }
    }
}
