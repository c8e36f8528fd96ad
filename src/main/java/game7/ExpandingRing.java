/*
 * Plays a ring burst on an owner entity: six copies of one image sit 13 units from the owner's
 * start point, 60 degrees apart. The first update shows the damage number, and the first update
 * with a source set resolves the hit, through Unit2.useItem when the target has no lives left and
 * through collideWith otherwise. After a short delay, the drawn height of each copy grows to the
 * full frame height, holds there, then shrinks by 2 per tick until it reaches 0 and the sprite is
 * done, while the ring turns 36 degrees per tick.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ExpandingRing extends Sprite {
    private short[] angles;
    private int scale;
    private int holdTicks;
    private int radius;
    private int imageId;
    private int delay;
    private int step;
    private boolean introDone;
    private boolean targetReached;

    public ExpandingRing(final Entity owner) {
        this.angles = new short[]{0, 60, 120, 180, 240, 300};
        this.radius = 0;
        this.delay = 5;
        this.target = owner;
        this.x = owner.x;
        this.y = owner.y;
        this.scale = 13;
        this.holdTicks = 0;
        this.imageId = 44;
        SpriteSheet.addEffect(owner.x + 5, owner.y, 14);
        GameScreen.addEvent(1, owner.x, owner.y + 10);
        this.step = 5;
        this.introDone = false;
        this.targetReached = false;
    }

    @Override
    public final void paint(final ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; ++i) {
            Image img;
            if ((img = SpriteSheet.getImage(this.imageId)) != null) {
                // Only the top radius rows of the frame are drawn, so radius works as a reveal
                // height; anchor 36 is Graphics.BOTTOM|LEFT, so each piece grows upward from its
                // point.
                g.drawRegion(img, 0, 0, SpriteSheet.frameWidth(this.imageId), this.radius, 0,
                        this.x + MathUtil.cos(this.angles[i]) * this.scale / 1024,
                        this.y + MathUtil.sin(this.angles[i]) * this.scale / 1024, 36);
            }
        }
    }

    @Override
    public final void update() {
        if (!this.introDone) {
            // Runs once on the first update; a damage of 0 sets hit.
            if (this.damage == 0) {
                this.hit = true;
            }
            Sprite.showDamage(this.damage, 0, this.x, this.y - 10, (this.source != null && this.source.x > this.target.x) ? -1 : 1);
            this.introDone = true;
        }
        // Resolves the hit against the target once, as soon as a source is set.
        if (!this.targetReached && this.source != null) {
            this.targetReached = true;
            if (this.target.getLives() <= 0) {
                Unit2.useItem(this.target, this.source.groupId);
            } else {
                this.target.collideWith(this.source);
            }
        }
        // delay counts from 5 down to 0 on the fifth update, which is the first one that animates;
        // it then settles at -1 and stays there.
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay <= 0) {
            // Growth steps are 5, then 10, then 15 per tick. For a 40-high frame the radius goes
            // 5, 15, 30, then 45, which is clamped to 40. holdTicks starts counting on the next
            // tick, and once it passes 20 the radius drops to 38, 36 and so on. A nonzero
            // holdTicks blocks any further growth.
            if (this.radius < SpriteSheet.frameHeight(this.imageId) && this.holdTicks == 0) {
                this.radius += this.step;
            }
            if (this.radius == SpriteSheet.frameHeight(this.imageId)) {
                ++this.holdTicks;
            }
            if (this.step < 15) {
                this.step += 5;
            }
            if (this.radius >= SpriteSheet.frameHeight(this.imageId)) {
                this.radius = SpriteSheet.frameHeight(this.imageId);
            }
            if (this.holdTicks > 20) {
                this.radius -= 2;
            }
            if (this.radius <= 0) {
                this.done = true;
            }
            for (int i = 0; i < this.angles.length; ++i) {
                this.angles[i] += 36;
                if (this.angles[i] > 360) {
                    this.angles[i] -= 360;
                }
            }
        }
    }
}
