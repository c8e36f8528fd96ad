/*
 * Six image strips spaced 60 degrees apart spin around the target's position at radius 13,
 * spinning 36 degrees per animated tick. The first advance shows damage, and the hit (the config's
 * item on an empty bar, otherwise knockback) is applied once, on the first advance where config is
 * non-null. After a five-advance delay, the drawn strip height grows in increasing steps up to the
 * image height, holds there, then shrinks by 2 per advance, and the effect finishes at zero
 * height.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpinEffect extends Entity2 {
    private short[] angles = new short[]{0, 60, 120, 180, 240, 300};
    private int radius;
    private int holdTicks;
    private int growth;
    private int imageId;
    private int delay = 5;
    private int growStep;
    private boolean started;
    private boolean hitApplied;

    public SpinEffect(GameObject target) {
        this.target = target;
        this.x = target.posX;
        this.y = target.posY;
        this.radius = 13;
        this.holdTicks = 0;
        this.imageId = 44;
        Effect2.spawn(target.posX + 5, target.posY, 14);
        GameScreen.queueRectEffect(1, target.posX, target.posY + 10);
        this.growStep = 5;
        this.started = false;
        this.hitApplied = false;
    }

    public final void render(ScaledGraphics g) {
        for(int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = Effect2.getImage(this.imageId)) != null) {
                // Only the top growth rows of the image are drawn, and anchor 36 (bottom-left)
                // makes each strip rise from its orbit point.
                g.drawRegion(image, 0, 0, Effect2.getWidth(this.imageId), this.growth, 0, Trig.cos(this.angles[i]) * this.radius / 1024 + this.x, Trig.sin(this.angles[i]) * this.radius / 1024 + this.y, 36);
            }
        }

    }

    public final void advance() {
        if (!this.started) {
            // spent is set only when count is zero.
            if (this.count == 0) {
                this.spent = true;
            }

            showDamage(this.count, 0, this.x, this.y - 10, this.config != null && this.config.posX > this.target.posX ? -1 : 1);
            this.started = true;
        }

        if (!this.hitApplied && this.config != null) {
            this.hitApplied = true;
            if (this.target.getBarValue() <= 0) {
                Creature.applyItem(this.target, this.config.ConnectionCloser);
            } else {
                this.target.setKnockback(this.config);
            }
        }

        // The delay stops at -1, and the animation block first runs on the fifth advance, when the
        // delay has just reached 0.
        if (this.delay >= 0) {
            --this.delay;
        }

        if (this.delay <= 0) {
            // Growth uses steps of 5, 10 and then 15: for an image 40 high it goes 5, 15, 30, then
            // 45, which is capped to 40.
            if (this.growth < Effect2.getHeight(this.imageId) && this.holdTicks == 0) {
                this.growth += this.growStep;
            }

            // The hold count starts only on an advance where growth already equals the height, so
            // a capped overshoot holds one advance later.
            if (this.growth == Effect2.getHeight(this.imageId)) {
                ++this.holdTicks;
            }

            if (this.growStep < 15) {
                this.growStep += 5;
            }

            if (this.growth >= Effect2.getHeight(this.imageId)) {
                this.growth = Effect2.getHeight(this.imageId);
            }

            // After 20 hold advances growth shrinks; because holdTicks is then non-zero, growth
            // never resumes, and the hold count stops once growth leaves the height.
            if (this.holdTicks > 20) {
                this.growth -= 2;
            }

            if (this.growth <= 0) {
                this.finished = true;
            }

            for(int i = 0; i < this.angles.length; ++i) {
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    // Subtracting 360 rather than resetting to 0 keeps the six strips exactly 60
                    // degrees apart.
                    this.angles[i] = (short)(this.angles[i] - 360);
                }
            }

        }
    }
}
