/*
 * Flies a shot toward a target entity each tick, then holds on the target for five ticks and
 * applies a hit. Each tick, tick re-reads the target's position, steps speed units along the angle
 * from Trig, and snaps each axis once it is within one step. After both axes arrive, hitCount
 * counts up, and the fifth count marks the sprite done. It then either replaces a dead target
 * through Actor2 or calls onHit. draw shows effect 16 in four copies around the target, but only
 * after arrival.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Sprite {
    private int dx;
    private int dy;
    private int angle;
    private int frame = 3;
    private int targetX;
    private int targetY;
    private int effectId;
    private int hitCount;
    private boolean active;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;

    /**
     * The target must be non-null, since its position is read at once. The +5 on targetY lasts
     * only until the first tick re-reads the target.
     */
    public HomingShot(short x, short y, Entity target) {
        posX = x;
        posY = y;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        effectId = 16;
        speed = 15;
        targetY += 5;
    }

    private static void spawnEffect(int id, int x, int y) {
        Sprites effect;
        SpriteManager.addSprite(effect = new Sprites(id, x, y, 4));
    }

    public final void draw(ScaledGraphics g) {
        Image img;
        if (active && (img = Sprites.getImage(effectId)) != null) {
            try {
                g.drawRegion(img, 0, frame * Sprites.getFrameHeight(effectId),
                        Sprites.getFrameWidth(effectId), Sprites.getFrameHeight(effectId), 0, targetX + 15, targetY - 5, 3);
                g.drawRegion(img, 0, frame * Sprites.getFrameHeight(effectId),
                        Sprites.getFrameWidth(effectId), Sprites.getFrameHeight(effectId), 0, targetX - 15, targetY - 5, 3);
                g.drawRegion(img, 0, frame * Sprites.getFrameHeight(effectId),
                        Sprites.getFrameWidth(effectId), Sprites.getFrameHeight(effectId), 0, targetX, targetY + 10 - 5, 3);
                g.drawRegion(img, 0, frame * Sprites.getFrameHeight(effectId),
                        Sprites.getFrameWidth(effectId), Sprites.getFrameHeight(effectId), 0, targetX, targetY - 10 - 5, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void tick() {
        if (target != null) {
            targetX = target.posX;
            targetY = target.posY;
        }
        dx = (short) (targetX - posX);
        dy = (short) (targetY - posY);
        // 角度
        angle = Trig.angleTo(dx, dy);
        // 新偏移量
        stepX = (short) ((speed * Trig.cos(angle)) >> 10);
        stepY = (short) ((speed * Trig.sin(angle)) >> 10);
        // 移动
        posX += stepX;
        posY += stepY;
        // 距离
        distX = Math.abs(posX - targetX);
        distY = Math.abs(posY - targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (distX <= Math.abs(stepX)) {
            posX = (short) targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            posY = (short) targetY;
            reachedY = true;
        }
        // While a kind-1 target shows frame 1 or 5, the shot counts as arrived even if it is still
        // some way off.
        if (target.kind == 1 && (target.getFrame() == 1 || target.getFrame() == 5)) {
            reachedX = true;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            posX = targetX;
            posY = targetY;

            // reachedX and reachedY are never cleared, so after arrival hitCount grows by one per
            // tick, and effect 54 appears only on the first of those ticks.
            if (hitCount < 1) {
                spawnEffect(54, posX, posY);
            }

            hitCount++;
            active = true;
        }

        // The check is for equality, so the hit and damage run once, on the fifth tick after
        // arrival.
        if (hitCount == 5) {
            done = true;
            if (kind == 0) {
                removed = true;
            }
            Sprite.spawnAt(kind, 0, target.posX, target.posY, other.posX > target.posX ? -1 : 1);
            if (target.getHp() <= 0) {
                Actor2.replaceActor(target, other.speed);
            } else {
                target.onHit(other);
            }
        }

        // 效果
        if (posX != targetX && posY != targetY) {
            spawnEffect(19, posX, posY);
            spawnEffect(16, posX, posY);
        }
    }

}
