/*
 * Animates a spinning sprite that orbits the midpoint of the line from a start point to a target,
 * then bursts at the start point and applies its hit. The constructor splits the line into an even
 * number of points, takes the middle one as the orbit center, and sets the orbit radius and signed
 * spin. Update counts down the delay, turns the angle each tick and finishes once enough degrees
 * have passed. Paint draws the current frame on the circle only after the delay has run out.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Bolt extends Entity2 {

    private int x;
    private int y;
    private int range;
    private int dx;
    private int dy;
    private int angle;
    private int segments;
    private int midX;
    private int midY;
    private int spin;
    private int elapsedCount;
    private int delay;
    private int spriteId;
    private int effectId;
    private int frameIndex;
    private int[] pathX;
    private int[] pathY;

    public final void paint(ScaledGraphics graphics) {
        if (this.delay < 0) {
            Image image = Effect2.getImage(this.spriteId);
            if (image != null) {
                int frameWidth = Effect2.getFrameWidth(this.spriteId);
                int frameHeight = Effect2.getFrameHeight(this.spriteId);
                int frame = this.frameIndex;
                // Trig values are divided by 1024, so the frame is drawn range pixels from (midX,
                // midY) at the current angle.
                graphics.drawRegion(
                    image,
                    0,
                    frame * frameHeight,
                    frameWidth,
                    frameHeight,
                    0,
                    this.midX + this.range * Trig.cos(this.angle) / 1024,
                    this.midY + this.range * Trig.sin(this.angle) / 1024,
                    3
                );
            }
        }
    }

    public final void update() {
        ++this.frameIndex;
        if (this.frameIndex >= Effect2.getFrameCount(this.spriteId)) {
            this.frameIndex = 0;
        }

        if (this.delay >= 0) {
            --this.delay;
        }

        if (this.delay < 0) {
            // Turning stops once more than 180 degrees have been accumulated; with spin 15 the
            // count reaches 195 on the 13th turning tick.
            if (this.elapsedCount <= 180) {
                this.elapsedCount += Math.abs(this.spin);
                this.angle += this.spin;
                // Keeps the angle in 1..360, so -15 becomes 345 and 0 becomes 360.
                if (this.angle <= 0) {
                    this.angle = 360 - -this.angle;
                }

                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // Slow bolts, with spin at most 20, finish after passing 180 degrees.
            if (this.elapsedCount > 180 && Math.abs(this.spin) <= 20) {
                this.finished = true;
                Effect2.spawn(this.originX, this.originY, 1);
                Effect2.spawn(this.originX, this.originY, 57);
                if (this.effectId != 0) {
                    SpriteEffect.spawn(this.originX, this.originY, this.effectId);
                }

                if (this.damage > 0) {
                    Entity2.showDamage(
                        this.damage, 0, this.originX, this.originY, this.owner.posX > this.target.posX ? -1 : 1
                    );
                }

                if (this.target.getBarValue() <= 0) {
                    Creature.onKilled(this.target, this.owner.objectId);
                }
            }
        }

        // Fast bolts, with spin above 20, finish after 130 degrees instead; with spin 30 that
        // happens on the 5th turning tick, at 150.
        if (this.elapsedCount > 130 && Math.abs(this.spin) > 20) {
            if (this.damage > 0) {
                Entity2.showDamage(this.damage, 0, this.originX, this.originY, this.owner.posX > this.target.posX ? -1 : 1);
            }

            if (this.target.getBarValue() <= 0) {
                Creature.onKilled(this.target, this.owner.objectId);
            }

            this.finished = true;
            Effect2.spawn(this.originX, this.originY, 1);
            Effect2.spawn(this.originX, this.originY, 57);
            if (this.effectId != 0) {
                SpriteEffect.spawn(this.originX, this.originY, this.effectId);
            }
        }
    }

    public Bolt(int targetX, int targetY, int startX, int startY, int delay, int unused, GameObject target, GameObject owner) {
        this.midX = 0;
        this.midY = 0;
        this.originX = startX;
        this.originY = startY;
        this.x = targetX;
        this.delay = delay;
        this.y = targetY;
        this.spin = 15;
        this.dx = this.x - this.originX;
        this.dy = this.y - this.originY;
        this.angle = Trig.angle(this.dx, this.dy);
        // Allows one path point per 20 units of Manhattan distance, rounded up to an even count
        // and at least 2; dx 100 and dy 50 give 7, then 8.
        this.segments = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
        if (this.segments % 2 != 0) {
            ++this.segments;
        }

        if (this.segments < 2) {
            this.segments = 2;
        }

        // The orbit radius is half the Manhattan distance, reduced by 20 above 90 or by 13 from 41
        // to 89; the example above gives 75, then 62.
        this.range = (Math.abs(this.dx) + Math.abs(this.dy)) / 2;
        if (this.range > 90) {
            this.range -= 20;
        }

        if (this.range < 90 && this.range > 40) {
            this.range -= 13;
        }

        this.pathX = new int[this.segments];
        this.pathY = new int[this.segments];

        // Points are spaced evenly along the line, so with 8 segments index 4 lies halfway:
        // originX plus 4*100/8 = 50.
        for (int step = 0; step < this.segments; ++step) {
            this.pathX[step] = this.originX + step * this.dx / this.segments;
            this.pathY[step] = this.originY + step * this.dy / this.segments;
        }

        if (this.segments >= 3) {
            this.midX = this.pathX[this.segments / 2];
            this.midY = this.pathY[this.segments / 2];
        } else {
            this.range = 20;
            this.midX = this.pathX[this.segments / 2];
            this.midY = this.pathY[this.segments / 2];
            this.range += 3;
            this.spin = 30;
        }

        // The spin sign is flipped when the direction to the target is 0 to 70 or 271 to 359
        // degrees, so those bolts turn the other way.
        if ((this.angle <= 70 && this.angle >= 0) || (this.angle > 270 && this.angle < 360)) {
            this.spin = -this.spin;
        }

        this.spriteId = 18;
        this.effectId = 13;
        this.target = target;
        this.owner = owner;
    }

    public final void onHit(int power) {
        super.onHit(power);
    }
}
