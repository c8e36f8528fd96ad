/*
 * A hit effect of six sprites placed 60 degrees apart on a radius-13 ring around a target. The
 * first update spawns the type effect, and the owner's hit is applied once. After a five-update
 * delay, each sprite grows in height, holds at full height, then shrinks while the ring keeps
 * turning. The sprite sets finished when the height reaches zero.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class RingBurst extends Sprite {

    private short[] angles = new short[]{0, 60, 120, 180, 240, 300};
    private int radius;
    private int holdTicks;
    private int height = 0;
    private int spriteId;
    private int delay = 5;
    private int step;
    private boolean started;
    private boolean hitApplied;

    public RingBurst(Actor target) {
        this.target = target;
        this.x = target.posX;
        this.y = target.posY;
        this.radius = 13;
        this.holdTicks = 0;
        this.spriteId = 44;
        Effects.spawn(target.posX + 5, target.posY, 14);
        GameState.addDelayedEvent(1, target.posX, target.posY + 10);
        this.step = 5;
        this.started = false;
        this.hitApplied = false;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        int i = 0;
        while (i < this.angles.length) {
            Image img;
            if ((img = Effects.image(this.spriteId)) != null) {
                // Only the top height rows of the frame are copied, and anchor 36 (BOTTOM|LEFT)
                // pins their bottom-left corner to the ring point, so the sprite rises from the
                // ring as height grows.
                g.drawRegion(img, 0, 0, Effects.frameWidth(this.spriteId), this.height, 0, Trig.cos(this.angles[i]) * this.radius / 1024 + this.x, Trig.sin(this.angles[i]) * this.radius / 1024 + this.y, 36);
            }
            ++i;
        }
    }

    @Override
    public final void update() {
        if (!this.started) {
            if (this.typeId == 0) {
                this.removed = true;
            }
            // A typeId of 0 marks the sprite removed, and spawnEffect runs in either case; its
            // last argument is -1 when the owner is right of the target and 1 otherwise.
            spawnEffect(this.typeId, 0, this.x, this.y - 10, this.owner != null && this.owner.posX > this.target.posX ? -1 : 1);
            this.started = true;
        }
        if (!this.hitApplied && this.owner != null) {
            this.hitApplied = true;
            // A target with no lives left gets Actor2.equipItem with the owner's depth instead of
            // onCollide; hitApplied limits this to one call, on the first update that has an
            // owner.
            if (this.target.getLives() <= 0) {
                Actor2.equipItem(this.target, this.owner.depth);
            } else {
                this.target.onCollide(this.owner);
            }
        }
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay <= 0) {
            // Growth speeds up because step rises 5, 10, 15: with a 30-tall frame, height goes 5,
            // 15, 30 and then holds.
            if (this.height < Effects.frameHeight(this.spriteId) && this.holdTicks == 0) {
                this.height += this.step;
            }
            if (this.height == Effects.frameHeight(this.spriteId)) {
                ++this.holdTicks;
            }
            if (this.step < 15) {
                this.step += 5;
            }
            if (this.height >= Effects.frameHeight(this.spriteId)) {
                this.height = Effects.frameHeight(this.spriteId);
            }
            // After more than 20 updates at full height, the nonzero holdTicks blocks further
            // growth and height drops 2 per update until finished is set.
            if (this.holdTicks > 20) {
                this.height -= 2;
            }
            if (this.height <= 0) {
                this.finished = true;
            }
            int i = 0;
            while (i < this.angles.length) {
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    this.angles[i] -= 360;
                }
                ++i;
            }
        }
    }
}
