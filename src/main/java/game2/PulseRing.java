/*
 * Draws six copies of a sprite on a rotating ring of radius 13 around an entity, each revealed
 * from the top by a growing height, and then shrinks them away. The first tick spawns an effect.
 * Once other is set, the target is hit or replaced once. After a five-tick delay the height grows
 * by 5, then 10, then 15 per tick up to the frame height and holds there for about 21 ticks. It
 * then drops by 2 per tick, and the sprite is done at zero or below.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class PulseRing extends Sprite {
    private short[] angles = new short[]{0, 60, 120, 180, 240, 300};

    private int radius;
    private int holdTicks;

    private int size = 0;

    private int delayTicks = 5;

    private int spriteId;
    private int growStep;
    private boolean started;
    private boolean ended;

    public PulseRing(Entity owner) {
        super();
        target = owner;
        posX = owner.posX;
        posY = owner.posY;
        radius = 13;
        holdTicks = 0;
        spriteId = 44;

        Sprites.playEffect(owner.posX + 5, owner.posY, 14);
        GameScreen2.enqueueSpawn(1, owner.posX, owner.posY + 10);
        growStep = 5;
        started = false;
        ended = false;
    }

    public final void draw(ScaledGraphics g) {
        for (int i = 0; i < angles.length; i++) {
            Image sprite;
            if ((sprite = Sprites.getImage(spriteId)) != null) {
                // Anchor 36 is Graphics.BOTTOM | LEFT, so each copy hangs upward from its ring
                // point as size grows.
                g.drawRegion(
                        sprite,
                        0,
                        0,
                        Sprites.getFrameWidth(spriteId),
                        size,
                        0,
                        Trig.cos(angles[i]) * radius / 1024 + posX,
                        Trig.sin(angles[i]) * radius / 1024 + posY,
                        36);
            }
        }
    }

    public final void tick() {
        if (!started) {
            if (kind == 0)
                removed = true;
            Sprite.spawnAt(kind, 0, posX, posY - 10, other != null && other.posX > target.posX ? -1 : 1);
            started = true;
        }

        if (!ended && other != null) {
            ended = true;
            if (target.getHp() <= 0) {
                Actor2.replaceActor(target, other.speed);
            } else {
                target.onHit(other);
            }
        }

        // delayTicks falls from 5 to 0 over five ticks and then stops at -1, so growth starts on
        // the fifth tick.
        if (delayTicks >= 0) {
            delayTicks--;
        }
        if (delayTicks <= 0) {
            if (size < Sprites.getFrameHeight(spriteId) && holdTicks == 0)
                size += growStep;
            if (size == Sprites.getFrameHeight(spriteId))
                holdTicks++;
            if (growStep < 15)
                growStep += 5;
            if (size >= Sprites.getFrameHeight(spriteId))
                size = Sprites.getFrameHeight(spriteId);
            // Growth stays blocked once holdTicks is non-zero, and holdTicks stops rising once
            // size drops below the frame height, so shrinking continues to the end.
            if (holdTicks > 20)
                size -= 2;
            if (size <= 0) {
                done = true;
            }

            for (int i = 0; i < angles.length; i++) {
                angles[i] += (360 / 10);
                if (angles[i] > 360) {
                    angles[i] -= 360;
                }
            }
        }
    }
}
