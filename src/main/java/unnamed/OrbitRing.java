/*
 * Hit effect that circles six images around a target's position. The constructor spawns a Painter
 * effect and queues a GameScreen2 sequence. The first update shows the damage number and, only if
 * owner is set, applies the hit once. After a five-tick delay, each update grows the drawn height
 * toward the frame height, holds it for 20 more ticks, then shrinks it by 2 per tick until nothing
 * is left and the ring is finished, while every angle advances by 36.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class OrbitRing extends Sprite {

    private boolean damageShown;
    /**
     * Six angles 60 apart space the copies evenly around the circle.
     */
    private short[] angle = new short[]{0, 60, 120, 180, 240, 300};
    private int radius;
    private int holdTicks;
    private int visibleHeight;
    private int imageId;
    private int delay;
    private int growStep;
    private boolean hitApplied;

    public OrbitRing(Actor target) {

        visibleHeight = 0;
        delay = 5;
        this.target = target;
        this.posX = target.x;
        posY = target.y;
        radius = 13;
        holdTicks = 0;
        imageId = 44;
        Painter.spawn(target.x + 5, target.y, 14);
        GameScreen2.enqueueSequence(1, target.x,
                target.y + 10);
        growStep = 5;
        damageShown = false;
        hitApplied = false;
    }

    public final void render(ScaledGraphics graphics) {

        for (int index = 0; index < this.angle.length; ++index) {

            Image image;
            if ((image = Painter.getImage(this.imageId)) != null) {

                // Fixed-point trig with 1024 meaning one: a cosine of 1024 with radius 13 puts the
                // copy 13 pixels right of posX. Only the top visibleHeight rows are drawn, and
                // anchor 36 is MIDP BOTTOM|LEFT.
                graphics.drawRegion(image, 0, 0, Painter.frameWidth(this.imageId),
                        this.visibleHeight, 0,   Trig.cos(this.angle[index]) * this.radius / 1024 +
                        this.posX, Trig.sin(this.angle[index]) * this.radius / 1024 +
                        posY, 36);
            }

        }
    }

    public final void update() {

        if (!this.damageShown) {

            if (damage == 0) {

                missed = true;
            }

            Sprite.showDamage(damage, 0, this.posX, posY - 10,
                    owner != null && owner.x > target.x ? -1 : 1);
            this.damageShown = true;
        }

        if (!this.hitApplied && owner != null) {

            this.hitApplied = true;
            if (this.target.getHp() <= 0) {

                Actor2.applyItem(this.target, owner.id);
            } else {
                this.target.onCollide(owner);
            }
        }

        if (delay >= 0) {
            delay--;
        }

        // growStep rises 5, 10, 15, so the height goes 5, 15, 30, then +15 per tick, and is
        // clamped to the frame height. holdTicks counts only once the height equals the frame
        // height exactly.
        if (delay <= 0) {
            if (visibleHeight < Painter.frameHeight(this.imageId) && holdTicks == 0) {
                visibleHeight += growStep;
            }

            if (visibleHeight == Painter.frameHeight(this.imageId)) {
                holdTicks++;
            }

            if (growStep < 15) {
                growStep += 5;
            }

            if (visibleHeight >= Painter.frameHeight(this.imageId)) {
                visibleHeight = Painter.frameHeight(this.imageId);
            }

            // After 20 held ticks the height drops by 2 per tick; growth stays off because
            // holdTicks is no longer 0.
            if (holdTicks > 20) {
                visibleHeight -= 2;
            }

            if (visibleHeight <= 0) {

                this.finished = true;
            }

            for (int index = 0; index < this.angle.length; ++index) {
                this.angle[index] += 36;

                // Angles wrap only once they exceed 360, so a value of exactly 360 is kept for
                // that tick.
                if (this.angle[index] > 360) {
                    this.angle[index] -= 360;
                }
            }

        }
    }
}
