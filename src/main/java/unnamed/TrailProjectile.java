/*
 * Projectile that follows a precomputed straight path to a fixed point, one path point per update,
 * then applies its hit. The constructor samples the line from start to target into at least two
 * points, one per 30 pixels of combined horizontal and vertical distance, and picks a drawing
 * transform and half-image from the heading. On passing the end, update pins the last point to the
 * target and spawns the kind effect. It grants rewards when the actor's hp is zero or less,
 * otherwise calls onCollide with the source. actor and source are not set here, so they must be
 * assigned before it lands.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TrailProjectile extends Sprite {
    private int heading;
    private int targetX;
    private int targetY;
    private int segment;
    private int frameX = 0;
    private int[] pathX;
    private int[] pathY;
    private int deltaX;
    private int deltaY;
    private byte flip;
    private byte unusedByte = 0;

    public TrailProjectile(short x, short y, short targetX, short targetY, int extra) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        layer = 4;
        deltaX = this.targetX - this.x;
        deltaY = this.targetY - this.y;
        heading = Trig.angleOf(deltaX, deltaY);
        int pathLen;
        // Example: a target 90 pixels right gives 3 points at offsets 0, 30 and 60; a target 20
        // pixels away still gets 2 points, at 0 and 10.
        if ((pathLen = (Math.abs(deltaX) + Math.abs(deltaY)) / 30) < 2) {
            pathLen = 2;
        }
        pathX = new int[pathLen];
        pathY = new int[pathLen];
        for (int k = 0; k < pathLen; ++k) {
            // The points stop short of the target, and update writes the target into the last slot
            // on arrival.
            pathX[k] = this.x + k * deltaX / pathLen;
            pathY[k] = this.y + k * deltaY / pathLen;
        }
        // frameX goes into drawRegion's transform argument, where 0, 5, 3 and 6 match the MIDP
        // transforms for no rotation and 90, 180 and 270 degrees. Each direction covers a
        // 60-degree sector centred on its angle with flip 0, and the following 30 degrees use flip
        // 1. A heading outside 0 to 360 keeps frameX 0 and flip 0.
        if (heading >= 0 && heading < 30 || heading >= 330 && heading <= 360) {
            frameX = 0;
            flip = 0;
        }
        if (heading >= 30 && heading < 60) {
            frameX = 0;
            flip = 1;
        }
        if (heading >= 60 && heading < 120) {
            frameX = 5;
            flip = 0;
        }
        if (heading >= 120 && heading < 150) {
            frameX = 5;
            flip = 1;
        }
        if (heading >= 150 && heading < 210) {
            frameX = 3;
            flip = 0;
        }
        if (heading >= 210 && heading < 240) {
            frameX = 3;
            flip = 1;
        }
        if (heading >= 240 && heading < 300) {
            frameX = 6;
            flip = 0;
        }
        if (heading >= 300 && heading < 330) {
            frameX = 6;
            flip = 1;
        }
        imageId = 65;
    }

    @Override
    public final void draw(ScaledGraphics gfx) {
        Image image;
        if ((image = SpriteSheet.getImage(imageId)) != null) {
            // flip picks the top or bottom half of the image as the source rows.
            gfx.drawRegion(image, 0, flip * gfx.imageHeight(image) / 2,
                    gfx.imageWidth(image), gfx.imageHeight(image) / 2, frameX,
                    pathX[segment], pathY[segment], 3);
        }
    }

    @Override
    public final void update() {
        // The first update already moves to point 1, so point 0 shows only before any update.
        if (segment < pathX.length) {
            ++segment;
        }
        if (segment >= pathX.length) {
            segment = pathX.length - 1;
            pathX[segment] = targetX;
            pathY[segment] = targetY;
            done = true;
            // Kind 0 sets flag before the effect is spawned.
            if (kind == 0) {
                flag = true;
            }
            Sprite.spawnEffect(this.kind, 0, targetX, targetY,
                    source.x > targetX ? -1 : 1);
            if (actor.getHp() <= 0) {
                Rewards.grant(actor, source.layer);
            } else {
                actor.onCollide(source);
            }
            EffectList.addBackgroundSpark(59, targetX, targetY);
        }
    }
}
