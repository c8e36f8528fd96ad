/*
 * Moves a shot towards a target entity by a fixed step each update and snaps each axis onto the
 * target once it is within one step. Once both axes have arrived, the shot stays pinned to the
 * target and counts updates there. On the first of these it adds a burst effect; on the fifth it
 * shows the damage and either kills or knocks back the target. Rendering stays off until arrival.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Shot that steers towards its target each update. Once there it draws a hit
 * burst and applies the damage on the fifth update.
 */
public final class HomingShot extends Sprite
{

    private int dx;
    private int dy;
    private int angle;
    private int frameRow = 3;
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

    public HomingShot(short x, short y, Entity target) {
        this.x = x;
        this.y = y;
        this.target = target;
        targetX = target.posX;
        // The extra 5 on targetY only matters until the first update, which reloads the target
        // position whenever target is non-null.
        targetY = target.posY;
        imageId = 16;
        speed = 15;
        targetY += 5;
    }

    private static void addEffect(int x, int y, int effectId) {
        SpriteSheet effect;
        EffectList.add(effect = new SpriteSheet(x, y, effectId, 4));
    }

    @Override
    public final void render(ScaledGraphics g) {
        Image image;
        // Draws row 3 of the image four times, centred by anchor 3 (HCENTER | VCENTER): 15 to the
        // left and right, and 10 above and below, all lifted by 5.
        if (active && (image = SpriteSheet.getImage(imageId)) != null) {
            try {
                g.drawRegion(image, 0, frameRow * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId),
                        SpriteSheet.getFrameHeight(imageId), 0, targetX + 15, targetY - 5, 3);
                g.drawRegion(image, 0, frameRow * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId),
                        SpriteSheet.getFrameHeight(imageId), 0, targetX - 15, targetY - 5, 3);
                g.drawRegion(image, 0, frameRow * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId),
                        SpriteSheet.getFrameHeight(imageId), 0, targetX, targetY + 10 - 5, 3);
                g.drawRegion(image, 0, frameRow * SpriteSheet.getFrameHeight(imageId), SpriteSheet.getFrameWidth(imageId),
                        SpriteSheet.getFrameHeight(imageId), 0, targetX, targetY - 10 - 5, 3);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void update() {
        if (target != null) {
            targetX = target.posX;
            targetY = target.posY;
        }
        dx = (short) (targetX - x);
        dy = (short) (targetY - y);
        angle = MathUtil.atan2(dx, dy);
        // The step is speed times the cosine, shifted right by 10; a cosine of 1024 gives the full
        // 15-pixel step.
        stepX = (short) (speed * MathUtil.cos(angle) >> 10);
        stepY = (short) (speed * MathUtil.sin(angle) >> 10);
        x += stepX;
        y += stepY;
        distX = Math.abs(x - targetX);
        distY = Math.abs(y - targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (distX <= Math.abs(stepX)) {
            x = (short) targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            y = (short) targetY;
            reachedY = true;
        }
        // For these target kinds the shot counts as arrived at once, whatever the distance.
        if (target.kind == 1 && (target.getKind() == 1 || target.getKind() == 5)) {
            reachedX = true;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            x = targetX;
            y = targetY;
            // hitCount counts updates since arrival, so burst 54 is added only on the first of
            // them.
            if (hitCount < 1) {
                addEffect(x, y, 54);
            }
            hitCount++;
            active = true;
        }
        // Resolves the hit on the fifth update at the target; the damage number drifts to -1 when
        // the caster is to the right of the target.
        if (hitCount == 5) {
            finished = true;
            if (damage == 0) {
                missed = true;
            }
            Sprite.showDamage(damage, 0, target.posX, target.posY, caster.posX > target.posX ? -1 : 1);
            if (target.getCurrentHealth() <= 0) {
                Combatant.useItem(target, caster.unitId);
            }
            else {
                target.applyKnockback(caster);
            }
        }
        // Trail effects are added only while both axes still differ from the target.
        if (x != targetX && y != targetY) {
            addEffect(x, y, 19);
            addEffect(x, y, 16);
        }
    }
}
