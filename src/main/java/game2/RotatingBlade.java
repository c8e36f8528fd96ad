/*
 * Blade effect that waits out a delay and then swings around a pivot at the middle of the
 * origin-to-target path. When the swing ends, it spawns impact sprites at the origin, shows damage
 * and replaces a defeated target. The constructor derives the sample count, pivot, radius and spin
 * direction from the origin-to-target offset. Each update advances the frame, counts down the
 * delay and rotates the angle. render draws the current frame on the circle only after the delay.
 * Short throws spin 30 degrees per update and end past 130; the rest spin 15 per update and end
 * past 180.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class RotatingBlade extends Sprite {
    private int pivotX;
    private int pivotY;
    private int targetX;
    private int targetY;
    private int radius;
    private int dx;
    private int dy;
    private int angle;
    private int segments;
    private int spin;
    private int spinStep;
    private int delay;
    private int frame;
    private int imageId;
    private int effectId;
    private int[] pathX;
    private int[] pathY;

    public RotatingBlade(int targetX, int targetY, int originX, int originY, int direction, int firingNum, Entity target, Entity source) {
        this.pivotX = 0;
        this.pivotY = 0;
        this.originX = originX;
        this.originY = originY;
        this.targetX = targetX;
        this.delay = direction;
        this.targetY = targetY;
        this.spinStep = 15;
        this.dx = this.targetX - this.originX;
        this.dy = this.targetY - this.originY;
        this.angle = Trig.angleOf(this.dx, this.dy);
        // # steps in blade sweep
        this.segments = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
        // The segment count is rounded up to an even number with a floor of 2; for example, an
        // offset of 50 + 20 = 70 gives 3, then 4.
        if (this.segments % 2 != 0) {
            this.segments++;
        }
        if (this.segments < 2) {
            this.segments = 2;
        }
        // The radius is half the summed offset, shortened by 20 above 90 and by 13 between 41 and
        // 89; for example, an offset of 140 gives 70, then 57.
        this.radius = (Math.abs(this.dx) + Math.abs(this.dy)) / 2;
        if (this.radius > 90) {
            this.radius -= 20;
        }
        if (this.radius < 90 && this.radius > 40) {
            this.radius -= 13;
        }
        this.pathX = new int[this.segments];
        this.pathY = new int[this.segments];
        // The samples start at the origin and stop short of the target; with 4 segments and dx 80,
        // the x offsets are 0, 20, 40 and 60.
        for (int i = 0; i < this.segments; i++) {
            this.pathX[i] = this.originX + (i * this.dx) / this.segments;
            this.pathY[i] = this.originY + (i * this.dy) / this.segments;
        }
        // The pivot is the middle sample; with only 2 segments, the radius is fixed at 23 and the
        // spin step doubles to 30.
        if (this.segments >= 3) {
            this.pivotX = this.pathX[this.segments / 2];
            this.pivotY = this.pathY[this.segments / 2];
        } else {
            this.radius = 20;
            this.pivotX = this.pathX[this.segments / 2];
            this.pivotY = this.pathY[this.segments / 2];
            this.radius += 3;
            this.spinStep = 30;
        }
        // Angles from 0 to 70, or between 270 and 360, reverse the spin direction.
        if ((this.angle <= 70 && this.angle >= 0) || (this.angle > 270 && this.angle < 360)) {
            this.spinStep = -this.spinStep;
        }
        this.imageId = 18;
        this.effectId = 13;
        this.target = target;
        this.source = source;
    }

    public final void onHit(int damage) {
        super.onHit(damage);
    }

    public final void render(ScaledGraphics g) {
        // Nothing is drawn while the delay lasts; the current frame is cut from a vertical strip
        // and centered at the point radius away from the pivot along angle.
        if (this.delay < 0) {
            Image img = Sprites.getImage(this.imageId);
            if (img != null) {
                g.drawRegion(img,
                        0, this.frame * Sprites.frameHeight(this.imageId),
                        Sprites.frameWidth(this.imageId),
                        Sprites.frameHeight(this.imageId),
                        0,
                        this.pivotX + ((this.radius * Trig.cos(this.angle)) / 1024),
                        this.pivotY + ((this.radius * Trig.sin(this.angle)) / 1024),
                        3);
            }
        }
    }

    public final void update() {
        this.frame++;
        if (this.frame >= Sprites.frameCount(this.imageId)) {
            this.frame = 0;
        }
        if (this.delay >= 0) {
            this.delay--;
        }
        if (this.delay < 0) {
            // Rotation stops once spin passes 180, and angle wraps into 1..360; for example, 5
            // with a step of -15 becomes 350.
            if (this.spin <= 180) {
                this.spin += Math.abs(this.spinStep);
                this.angle += this.spinStep;
                if (this.angle <= 0) {
                    this.angle = 360 - -this.angle;
                }
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }
            // Slow swings finish past 180 degrees; the damage direction is -1 when the source is
            // right of the target.
            if (this.spin > 180 && Math.abs(this.spinStep) <= 20) {
                this.done = true;
                Sprites.spawn(this.originX, this.originY, 1);
                Sprites.spawn(this.originX, this.originY, 57);
                if (this.effectId != 0) {
                    AnimatedEffect.create(this.originX, this.originY, this.effectId);
                }
                if (this.damage > 0) {
                    showDirectedDamage(this.damage, 0, this.originX, this.originY, this.source.posX > this.target.posX ? -1 : 1);
                }
                if (this.target.getHp() <= 0) {
                    Actor2.replaceActor(this.target, this.source.speed);
                }
            }
        }
        // Fast swings finish once spin passes 130, which happens on the fifth rotating update (30,
        // 60, 90, 120, 150).
        if (this.spin > 130 && Math.abs(this.spinStep) > 20) {
            if (this.damage > 0) {
                showDirectedDamage(this.damage, 0, this.originX, this.originY, this.source.posX > this.target.posX ? -1 : 1);
            }
            if (this.target.getHp() <= 0) {
                Actor2.replaceActor(this.target, this.source.speed);
            }
            this.done = true;
            Sprites.spawn(this.originX, this.originY, 1);
            Sprites.spawn(this.originX, this.originY, 57);
            if (this.effectId != 0) {
                AnimatedEffect.create(this.originX, this.originY, this.effectId);
            }
        }
    }
}
