/*
 * Projectile that chases an Actor. Each update re-aims at the actor's current position and steps
 * speed pixels along that angle using Trig's fixed-point sine and cosine. It snaps each axis once
 * it is close enough. After both axes have snapped it adds two background sparks, spawns the kind
 * effect if kind is positive, grants rewards when the target's hp is zero or less, and finishes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HomingMissile extends Sprite {
    private int dxToTarget;
    private int dyToTarget;
    private int angle;
    private int frame = 3;
    private int targetX;
    private int targetY;
    private int spriteId;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;

    public HomingMissile(short x, short y, Actor source, Actor target) {
        this.x = x;
        this.y = y;
        this.actor = target;
        targetX = target.x;
        targetY = target.y;
        spriteId = 70;
        speed = 10;
        // The aim point starts 5 pixels below the target, but every update replaces it with the
        // actor's current position.
        targetY += 5;
        SpriteSheet.spawnAt(x, y, 66);
        this.source = source;
    }

    @Override
    public final void draw(ScaledGraphics gfx) {
        Image image;
        if ((image = SpriteSheet.getImage(spriteId)) != null) {
            gfx.drawRegion(image, 0, frame * SpriteSheet.height(spriteId),
                    SpriteSheet.width(spriteId), SpriteSheet.height(spriteId), 0, x,
                    y, 3);
        }
    }

    @Override
    public final void update() {
        // frame starts at 3, so the first update wraps it to 0; after that it cycles 0, 1, 2.
        ++frame;
        if (frame >= 3) {
            frame = 0;
        }
        if (actor != null) {
            targetX = actor.x;
            targetY = actor.y;
        }
        dxToTarget = (short) (targetX - x);
        dyToTarget = (short) (targetY - y);
        angle = Trig.angleOf(dxToTarget, dyToTarget);
        // Shifting by 10 divides by 1024, so Trig's values are treated as fixed-point with 10
        // fractional bits before the step is truncated to a short.
        stepX = (short) (speed * Trig.cos(angle) >> 10);
        stepY = (short) (speed * Trig.sin(angle) >> 10);
        x += stepX;
        y += stepY;
        distX = Math.abs(x - targetX);
        distY = Math.abs(y - targetY);
        // An axis snaps to the target when the remaining distance is no larger than this frame's
        // step on that axis; the missile finishes only once both flags are set.
        if (distX <= stepX) {
            x = (short) targetX;
            reachedX = true;
        }
        if (distY <= stepY) {
            y = (short) targetY;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            EffectList.addBackgroundSpark(75, x, y);
            EffectList.addBackgroundSpark(238, x, y);
            if (kind > 0) {
                Sprite.spawnEffect(kind, 0, x, y, source.x > actor.x ? -1 : 1);
            }
            if (actor.getHp() <= 0) {
                Rewards.grant(actor, source.layer);
            }
            done = true;
        }
        // A trail puff is spawned on even frames while neither coordinate yet equals the target.
        if (x != targetX && y != targetY && code.main.Game.frameCounter % 2 == 0) {
            SpriteSheet.spawnAt(x, y - 5, 73);
        }
    }
}
