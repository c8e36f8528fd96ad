/*
 * Projectile that chases a target Actor. Each update it moves posX/posY by a fixed speed of 15
 * along the heading toward the target's current position. Once both axes arrive, or the target has
 * kind 1 with power 1 or 5, it snaps onto the target, spawns an impact effect once and becomes
 * visible. On the fifth tick after arrival it shows the damage number, then either calls
 * Actor2.applyItem for a target with no hp left or lets the target collide with the owner, and it
 * marks itself finished.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Sprite {

    private int deltaX;
    private int deltaY;
    private int heading;
    /**
     * Never changed in this class, so render always uses frame row 3 of image 16.
     */
    private int frame = 3;
    private int x;
    private int y;

    private short speed = 15;
    private int imageId;
    private int hitTicks;
    private boolean visible;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distanceX;
    private int distanceY;

    public HomingShot(short posX, short posY, Actor target) {

        this.posX = posX;
        this.posY = posY;
        this.target = target;

        this.x = target.x;
        this.y = target.y;
        this.imageId = 16;

        // The first aim point is 5 pixels below the target; update replaces it with the target's
        // position on every tick while target is non-null.
        this.y += 5;
    }

    private static void spawnEffect(int x, int y, int effectId) {

        Painter effect;
        EffectList.addForeground(effect = new Painter(x, y, effectId, 4));
    }

    public final void render(ScaledGraphics graphics) {

        Image image;
        if (this.visible && (image = Painter.getImage(this.imageId)) != null) {

            try {

                // Four copies form a cross centred 5 pixels above the aim point: (x+15, y-5),
                // (x-15, y-5), (x, y+5) and (x, y-15). Anchor 3 is MIDP HCENTER|VCENTER.
                graphics.drawRegion(image, 0, this.frame * Painter.frameHeight(this.imageId),
                        Painter.frameWidth(this.imageId), Painter.frameHeight(this.imageId), 0, this.x + 15, this.y - 5, 3);
                graphics.drawRegion(image, 0, this.frame * Painter.frameHeight(this.imageId),
                        Painter.frameWidth(this.imageId), Painter.frameHeight(this.imageId), 0, this.x - 15, this.y - 5, 3);
                graphics.drawRegion(image, 0, this.frame * Painter.frameHeight(this.imageId),
                        Painter.frameWidth(this.imageId), Painter.frameHeight(this.imageId), 0, this.x, this.y + 10 - 5, 3);
                graphics.drawRegion(image, 0, this.frame * Painter.frameHeight(this.imageId),
                        Painter.frameWidth(this.imageId), Painter.frameHeight(this.imageId), 0, this.x, this.y - 10 - 5, 3);
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
                return;
            }
        }

    }

    public final void update() {

        if (this.target != null) {

            this.x = this.target.x;
            this.y = this.target.y;
        }

        this.deltaX = (short) (this.x - this.posX);
        this.deltaY = (short) (this.y - this.posY);
        this.heading = Trig.atan2(this.deltaX, this.deltaY);

        // Trig results are fixed-point with 1024 meaning one, so a cosine of 1024 gives stepX =
        // 15*1024 >> 10 = 15 pixels.
        this.stepX = (short) (this.speed * Trig.cos(this.heading) >> 10);
        this.stepY = (short) (this.speed * Trig.sin(this.heading) >> 10);

        this.posX += this.stepX;
        this.posY += this.stepY;

        this.distanceX = Math.abs(this.posX - this.x);
        this.distanceY = Math.abs(this.posY - this.y);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (this.distanceX <= Math.abs(this.stepX)) {

            this.posX = (short) this.x;
            this.reachedX = true;
        }

        if (this.distanceY <= Math.abs(this.stepY)) {

            this.posY = (short) this.y;
            this.reachedY = true;
        }

        if (this.target.kind == 1 && (this.target.getPower() == 1 || this.target.getPower() == 5)) {

            this.reachedY = true;
            this.reachedX = true;
        }

        // hitTicks counts ticks since arrival. The impact effect spawns only on the first of them,
        // and visible stays true from then on.
        if (this.reachedX && this.reachedY) {

            this.posX = this.x;
            this.posY = this.y;
            if (this.hitTicks < 1) {

                spawnEffect(this.posX, this.posY, 54);
            }

            ++this.hitTicks;
            this.visible = true;
        }

        // hitTicks keeps rising past 5, so this damage-and-hit block runs exactly once.
        if (this.hitTicks == 5) {

            this.finished = true;

            if (damage == 0) {
                missed = true;
            }

            // The damage number drifts -1 when the owner is right of the target, otherwise 1.
            // owner is dereferenced without a check, so it has to be set before the shot arrives.
            Sprite.showDamage(damage, 0, target.x, target.y,
                    owner.x > target.x ? -1 : 1);

            if (this.target.getHp() <= 0) {

                Actor2.applyItem(this.target, owner.id);
            } else {

                this.target.onCollide(owner);
            }
        }

        // Trail effects spawn only while the shot differs from the aim point on both axes; once
        // either axis has snapped, no trail is added.
        if (this.posX != this.x && this.posY != this.y) {

            spawnEffect(this.posX, this.posY, 19);
            spawnEffect(this.posX, this.posY, 16);
        }
    }
}
