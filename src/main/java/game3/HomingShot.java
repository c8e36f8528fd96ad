/*
 * A projectile that re-aims at its target on every update. It recomputes the angle to the target's
 * current position and steps a fixed speed along it. Once it is within one step of the target on
 * both axes, it snaps there, adds two impact sprites, deals a hit if its team is positive and
 * finishes. On the way, on even frames, it leaves a trail effect.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class HomingShot extends Sprite {
    private int diffX, diffY, angle;
    private int frame = 3;
    private int targetX, targetY;
    private int shotImage;
    private short speed, stepX, stepY;
    private boolean reachedX, reachedY;
    private int distX, distY;

    /**
     * The first aim point is 5 below the target, but update re-reads posX and posY without that
     * offset while target is non-null; effect 66 is spawned at the launch point.
     */
    public HomingShot(short sx, short sy, Actor attacker, Actor target) {
        x = sx;
        y = sy;
        this.target = target;
        targetX = target.posX;
        targetY = target.posY;
        shotImage = 70;
        speed = 10;
        targetY += 5;
        Effects.spawn(sx, sy, 66);
        this.attacker = attacker;
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if ((image = Effects.getImage(shotImage)) != null)
            g.drawRegion(image, 0, frame * Effects.getFrameHeight(shotImage), Effects.getFrameWidth(shotImage), Effects.getFrameHeight(shotImage), 0, x, y, 3);
    }

    public final void update() {
        frame++;
        if (frame >= 3) {
            frame = 0;
        }
        if (target != null) {
            targetX = target.posX;
            targetY = target.posY;
        }
        diffX = (short)(targetX - x);
        diffY = (short)(targetY - y);
        angle = Trig.angle(diffX, diffY);
        // The product is shifted right by 10, which divides by 1024 and rounds down; e.g. speed 10
        // with a cos value of 512 gives 5120 >> 10 = 5 pixels.
        stepX = (short)(speed * Trig.cos(angle) >> 10);
        stepY = (short)(speed * Trig.sin(angle) >> 10);
        x += stepX;
        y += stepY;
        distX = Math.abs(x - targetX);
        distY = Math.abs(y - targetY);
        // Step components can be negative, so the snap compares with the step's size and fires in
        // either direction.
        if (distX <= Math.abs(stepX)) {
            x = (short)targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            y = (short)targetY;
            reachedY = true;
        }
        // Each reached flag stays set once snapped, so the shot lands on the first update where
        // both axes have been reached.
        if (reachedX && reachedY) {
            EffectList.addFrontSprite(75, x, y);
            EffectList.addFrontSprite(238, x, y);
            if (team > 0) {
                // The hit direction is -1 when the attacker stands right of the target's x,
                // otherwise 1.
                Sprite.spawnHit(team, 0, x, y, attacker.posX > targetX ? -1 : 1);
            }
            // A target with no lives left gets equipItem with the attacker's depth.
            if (target != null && target.getLives() <= 0) {
                Actor2.equipItem(target, attacker.depth);
            }
            finished = true;
        }
        // The trail is dropped only while neither coordinate equals the target's, and only on even
        // frameCounter values.
        if (x != targetX && y != targetY && MainCanvas.frameCounter % 2 == 0) {
            Effects.spawn(x, y - 5, 73);
        }
    }
}
