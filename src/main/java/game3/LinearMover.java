/*
 * A projectile that follows a straight line of evenly spaced points precomputed in the
 * constructor, moving one point per update. Its heading picks one half of the image and a value
 * passed as drawRegion's sixth argument. On passing the last point it pins to the destination and
 * finishes. It then spawns a hit, either calls equipItem or lets the target react via onCollide,
 * and adds an impact sprite. target and attacker are dereferenced on that final update, so both
 * must be set by then.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class LinearMover extends Sprite {
    private int dx, targetX, targetY, index, shadowOffset = 0;
    private int[] pathX, pathY;
    private int deltaX, deltaY;
    private byte dirIndex;
    private byte flag = 0;

    public LinearMover(short srcX, short srcY, short destX, short destY, int flag) {
        x = srcX;
        y = srcY;
        targetX = destX;
        targetY = destY;
        layer = 4;
        deltaX = targetX - x;
        deltaY = targetY - y;
        dx = Trig.angle(deltaX, deltaY);
        // There is one point per 30 units of combined distance, with at least 2. E.g. a delta of
        // (90, -60) gives 150 / 30 = 5 points at x offsets 0, 18, 36, 54 and 72, so the
        // destination itself is only reached when update overwrites the last slot.
        int pathLen = (Math.abs(deltaX) + Math.abs(deltaY)) / 30;
        if (pathLen < 2) {
            pathLen = 2;
        }
        pathX = new int[pathLen];
        pathY = new int[pathLen];
        for (int j = 0; j < pathLen; j++) {
            pathX[j] = x + j * deltaX / pathLen;
            pathY[j] = y + j * deltaY / pathLen;
        }
        // Sixty-degree sectors centred on 0, 90, 180 and 270 choose dirIndex 0; the thirty-degree
        // sectors between them choose 1. An angle outside 0 to 360 keeps the defaults of 0.
        if ((dx >= 0 && dx < 30) || (dx >= 330 && dx <= 360)) {
            shadowOffset = 0;
            dirIndex = 0;
        }
        if (dx >= 30 && dx < 60) {
            shadowOffset = 0;
            dirIndex = 1;
        }
        if (dx >= 60 && dx < 120) {
            shadowOffset = 5;
            dirIndex = 0;
        }
        if (dx >= 120 && dx < 150) {
            shadowOffset = 5;
            dirIndex = 1;
        }
        if (dx >= 150 && dx < 210) {
            shadowOffset = 3;
            dirIndex = 0;
        }
        if (dx >= 210 && dx < 240) {
            shadowOffset = 3;
            dirIndex = 1;
        }
        if (dx >= 240 && dx < 300) {
            shadowOffset = 6;
            dirIndex = 0;
        }
        if (dx >= 300 && dx < 330) {
            shadowOffset = 6;
            dirIndex = 1;
        }
        imageId = 65;
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if ((image = Effects.getImage(imageId)) != null)
            g.drawRegion(image, 0, dirIndex * ScaledGraphics.imageHeight(image) / 2, ScaledGraphics.imageWidth(image), ScaledGraphics.imageHeight(image) / 2, shadowOffset, pathX[index], pathY[index], 3);
    }

    public final void update() {
        // The index is pulled back to the last slot after passing the end, and that slot gets the
        // exact destination, so the final frame draws on target.
        if (index < pathX.length) {
            index++;
        }
        if (index >= pathX.length) {
            index = pathX.length - 1;
            pathX[index] = targetX;
            pathY[index] = targetY;
            finished = true;
            // Only team 0 sets marked.
            if (team == 0) {
                marked = true;
            }
            Sprite.spawnHit(team, 0, targetX, targetY, attacker.posX > targetX ? -1 : 1);
            if (target.getLives() <= 0) {
                Actor2.equipItem(target, attacker.depth);
            } else {
                target.onCollide(attacker);
            }
            EffectList.addFrontSprite(59, targetX, targetY);
        }
    }
}
