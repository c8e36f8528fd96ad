/*
 * Flies a projectile from its start point toward a target entity at speed 15, following the target
 * as it moves and leaving trail effects behind. Once both axes have reached the target, it stays
 * pinned there, draws four copies of frame 3 around the target and counts one hit per update. The
 * fifth such update finishes the sprite, shows the damage and resolves the hit through
 * Unit2.useItem or collideWith, depending on the target's lives; source must be set by then.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class HomingSprite extends Sprite {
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

    public HomingSprite(short x, short y, Entity owner) {
        this.frame = 3;
        this.x = x;
        this.y = y;
        this.target = owner;
        this.targetX = owner.x;
        this.targetY = owner.y;
        this.imageId = 16;
        this.speed = 15;
        this.targetY += 5;
    }

    private static void spawnEffect(final int x, final int y, final int id) {
        EffectList.addBackSprite(new SpriteSheet(x, y, id, 4));
    }

    @Override
    public final void paint(final ScaledGraphics g) {
        if (this.active) {
            final Image img = SpriteSheet.getImage(this.imageId);
            if (img != null) {
                try {
                    // The four copies sit 15 units left and right of, and 10 units above and
                    // below, the point 5 above the target; anchor 3 is Graphics.HCENTER|VCENTER.
                    g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageId),
                            SpriteSheet.frameWidth(this.imageId),
                            SpriteSheet.frameHeight(this.imageId), 0, this.targetX + 15, this.targetY - 5, 3);
                    g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageId),
                            SpriteSheet.frameWidth(this.imageId),
                            SpriteSheet.frameHeight(this.imageId), 0, this.targetX - 15, this.targetY - 5, 3);
                    g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageId),
                            SpriteSheet.frameWidth(this.imageId),
                            SpriteSheet.frameHeight(this.imageId), 0, this.targetX, this.targetY + 10 - 5, 3);
                    g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageId),
                            SpriteSheet.frameWidth(this.imageId),
                            SpriteSheet.frameHeight(this.imageId), 0, this.targetX, this.targetY - 10 - 5, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public final void update() {
        if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
        }
        this.dx = (short) (this.targetX - this.x);
        this.dy = (short) (this.targetY - this.y);
        this.angle = MathUtil.angleOf(this.dx, this.dy);
        // The shift divides speed times the cosine or sine value by 1024, rounding toward negative
        // infinity, so a product of -100 still moves -1 while +100 moves 0.
        this.stepX = (short) (this.speed * MathUtil.cos(this.angle) >> 10);
        this.stepY = (short) (this.speed * MathUtil.sin(this.angle) >> 10);
        this.x += this.stepX;
        this.y += this.stepY;
        this.distX = Math.abs(this.x - this.targetX);
        this.distY = Math.abs(this.y - this.targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (this.distX <= Math.abs(this.stepX)) {
            this.x = (short) this.targetX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {
            this.y = (short) this.targetY;
            this.reachedY = true;
        }
        // Target on layer 1 with 1 or 5 charges forces arrival at once, skipping the approach.
        if (this.target.layer == 1 && (this.target.getCharges() == 1 || this.target.getCharges() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
        }
        // reachedX and reachedY are never cleared, so after arrival this block runs on every
        // update: the arrival effect 54 spawns on the first of them, and hitCount climbs to 5 over
        // five updates.
        if (this.reachedX && this.reachedY) {
            this.x = this.targetX;
            this.y = this.targetY;
            if (this.hitCount < 1) {
                spawnEffect(this.x, this.y, 54);
            }
            ++this.hitCount;
            this.active = true;
        }
        // hitCount moves past 5 on any later update, so the damage and the hit are resolved once
        // even if updates continue.
        if (this.hitCount == 5) {
            this.done = true;
            if (this.damage == 0) {
                this.hit = true;
            }
            // Spawn direction is -1 when the source lies right of the target, otherwise 1.
            Sprite.showDamage(this.damage, 0, this.target.x, this.target.y, (this.source.x > this.target.x) ? -1 : 1);
            if (this.target.getLives() <= 0) {
                Unit2.useItem(this.target, this.source.groupId);
            } else {
                this.target.collideWith(this.source);
            }
        }
        // Trails need both coordinates to be off target, so they stop as soon as either axis
        // snaps.
        if (this.x != this.targetX && this.y != this.targetY) {
            spawnEffect(this.x, this.y, 19);
            spawnEffect(this.x, this.y, 16);
        }
    }
}
