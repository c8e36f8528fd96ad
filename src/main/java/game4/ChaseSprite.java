/*
 * Moves a point toward a target object each advance at a fixed speed along the angle from Trig,
 * snapping each axis onto the target once it is within one step. Once both axes are reached the
 * sprite becomes active, spawns an effect on its first arrival and counts one arrival per advance.
 * The fifth arrival marks it finished, shows damage, and either applies the config's item to a
 * target whose bar is empty or knocks the target back. render draws four copies of one animation
 * frame around the target, and only while active.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ChaseSprite extends Entity2 {
    private int dx;
    private int dy;
    private int angle;
    private int frame;
    private int targetX;
    private int targetY;
    private int imageId;
    private int hitCount;
    private boolean active;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;

    public ChaseSprite(short x, short y, GameObject target) {
        this.frame = 3;
        this.x = x;
        this.y = y;
        this.target = target;
        this.targetX = target.posX;
        this.targetY = target.posY;
        this.imageId = 16;
        this.speed = 15;
        // The five-unit offset lasts only until the first advance, which reloads targetY from the
        // target whenever the target is non-null.
        this.targetY += 5;
    }

    private static void spawnEffect(int x, int y, int type) {
        Effect2 effect;
        EffectLayers.addEnemySprite(effect = new Effect2(x, y, type, 4));
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if (this.active && (image = Effect2.getImage(this.imageId)) != null) {
            try {
                // The four copies sit at (+15,-5), (-15,-5), (0,+5) and (0,-15) from the target,
                // and anchor 3 centres each one horizontally and vertically; frame 3 selects the
                // fourth row of the strip.
                g.drawRegion(image, 0, this.frame * Effect2.getHeight(this.imageId), Effect2.getWidth(this.imageId), Effect2.getHeight(this.imageId), 0, this.targetX + 15, this.targetY - 5, 3);
                g.drawRegion(image, 0, this.frame * Effect2.getHeight(this.imageId), Effect2.getWidth(this.imageId), Effect2.getHeight(this.imageId), 0, this.targetX - 15, this.targetY - 5, 3);
                g.drawRegion(image, 0, this.frame * Effect2.getHeight(this.imageId), Effect2.getWidth(this.imageId), Effect2.getHeight(this.imageId), 0, this.targetX, this.targetY + 10 - 5, 3);
                g.drawRegion(image, 0, this.frame * Effect2.getHeight(this.imageId), Effect2.getWidth(this.imageId), Effect2.getHeight(this.imageId), 0, this.targetX, this.targetY - 10 - 5, 3);
            } catch (Exception ex) {
                Exception error = ex;
                ex.printStackTrace();
            }
        }
    }

    public final void advance() {
        if (this.target != null) {
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
        }

        // The differences are truncated to short before Trig.angle sees them.
        this.dx = (short)(this.targetX - this.x);
        this.dy = (short)(this.targetY - this.y);
        this.angle = Trig.angle(this.dx, this.dy);
        // The Trig values are treated as fixed point over 1024, so with speed 15 a cosine of 512
        // gives 15*512>>10 = 7 units per advance.
        this.stepX = (short)(this.speed * Trig.cos(this.angle) >> 10);
        this.stepY = (short)(this.speed * Trig.sin(this.angle) >> 10);
        this.x += this.stepX;
        this.y += this.stepY;
        this.distX = Math.abs(this.x - this.targetX);
        this.distY = Math.abs(this.y - this.targetY);
        // The snap tests compare a distance with the step's magnitude on each axis, using <= on
        // both.
        if (this.distX <= Math.abs(this.stepX)) {
            // Example: x 100, target 110, stepX 15 moves x to 115, so distX 5 <= 15 and x snaps
            // back to 110.
            this.x = (short)this.targetX;
            this.reachedX = true;
        }

        if (this.distY <= Math.abs(this.stepY)) {
            this.y = (short)this.targetY;
            this.reachedY = true;
        }

        // A type-1 target in stance 1 or 5 counts as reached on both axes at once, whatever the
        // distance.
        if (this.target.type == 1 && (this.target.getStance() == 1 || this.target.getStance() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
        }

        // The reached flags are never cleared, so after the first arrival this block runs on every
        // advance and hitCount rises by one each time.
        if (this.reachedX && this.reachedY) {
            this.x = this.targetX;
            this.y = this.targetY;
            if (this.hitCount < 1) {
                spawnEffect(this.x, this.y, 54);
            }

            ++this.hitCount;
            this.active = true;
        }

        // The test uses ==, and hitCount keeps rising, so the damage and hit logic runs exactly
        // once, on the fifth arrival.
        if (this.hitCount == 5) {
            this.finished = true;
            if (this.count == 0) {
                this.spent = true;
            }

            // The damage direction is -1 when the config object is to the right of the target,
            // otherwise 1.
            showDamage(this.count, 0, this.target.posX, this.target.posY, this.config.posX > this.target.posX ? -1 : 1);
            if (this.target.getBarValue() <= 0) {
                Creature.applyItem(this.target, this.config.ConnectionCloser);
            } else {
                this.target.setKnockback(this.config);
            }
        }

        // trail while still travelling
        if (this.x != this.targetX && this.y != this.targetY) {
            spawnEffect(this.x, this.y, 19);
            spawnEffect(this.x, this.y, 16);
        }

    }
}
