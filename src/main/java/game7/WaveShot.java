/*
 * Animates a wave between two points: an image circles the midpoint of the straight path from
 * origin to from at a fixed radius, turning a set number of degrees each update. After an optional
 * delay, update turns the angle until the total turning passes a limit. It then shows damage and
 * effects at the origin point and ends. Slow 15-degree turns hit after more than 180 degrees and
 * fast 30-degree turns after more than 130. paint draws only once the delay has run out.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class WaveShot extends Sprite {

    private int fromX;
    private int fromY;
    private int originX;
    private int originY;

    /* Distance of the drawn image from the midpoint. */
    private int range;

    /**
     * Delta from the origin to (fromX, fromY).
     */
    private int dx;
    private int dy;

    /**
     * Current angle (0-360).
     */
    private int angle;

    /**
     * Number of samples along the path (even, at least 2).
     */
    private int segments;

    /**
     * Midpoint of the path.
     */
    private int midX = 0;
    private int midY = 0;

    /* accumulated turning in degrees. */
    private int progress;

    /* turn velocity (degrees/frame). */
    private int turnStep;

    /* countdown until movement begins. */
    private int delay;

    /* animation frame counter (cycled to the sprite's frame count). */
    private int frame;

    private int imageId;
    private int effectId;

    /* x / y samples along the path. */
    private int[] pathX;
    private int[] pathY;

    /**
     * Casts a wave between ({@code fromX},{@code fromY}) and ({@code originX},{@code originY}).
     */
    public WaveShot(int fromX, int fromY, int originX, int originY, int delay,
                    int extra, Entity target, Entity source) {
        this.originX = originX;
        this.originY = originY;
        this.fromX = fromX;
        this.delay = delay;
        this.fromY = fromY;
        this.turnStep = 15;

        dx = this.fromX - this.originX;
        dy = this.fromY - this.originY;
        angle = MathUtil.angleOf(dx, dy);

        // One sample per 20 px of combined distance, rounded up to even and at least 2: dx = 100,
        // dy = 0 gives 5, then 6.
        segments = (Math.abs(dx) + Math.abs(dy)) / 20;
        if (segments % 2 != 0) {
            segments++;
        }
        if (segments < 2) {
            segments = 2;
        }

        // The radius is half the combined distance, shortened by 20 above 90 and by 13 from 41 to
        // 89: 100 px gives 50, then 37.
        range = (Math.abs(dx) + Math.abs(dy)) / 2;
        if (range > 90) {
            range -= 20;
        }
        if (range < 90 && range > 40) {
            range -= 13;
        }

        // Samples are evenly spaced from the origin and stop short of the from point: 6 samples
        // over dx = 100 give 0, 16, 33, 50, 66, 83, and midpoint index 3 gives 50.
        pathX = new int[segments];
        pathY = new int[segments];
        for (int k = 0; k < segments; k++) {
            pathX[k] = this.originX + this.dx * k / segments;
            pathY[k] = this.originY + this.dy * k / segments;
        }

        if (segments >= 3) {
            midX = pathX[segments / 2];
            midY = pathY[segments / 2];
        } else {
            // Exactly 2 samples, which happens under 60 px combined, gives a fixed radius of 23
            // and a fast 30-degree turn.
            range = 20;
            midX = pathX[segments / 2];
            midY = pathY[segments / 2];
            range += 3;
            turnStep = 30;
        }

        /* start the rotation in the appropriate direction. */
        if (angle <= 70 && angle >= 0 || angle > 270 && angle < 360) {
            turnStep = -turnStep;
        }

        imageId = 18;
        effectId = 13;
        this.target = target;
        this.source = source;
    }

    public final void setDamage(int damage) {
        super.setDamage(damage);
    }

    public final void paint(ScaledGraphics g) {
        // A delay below 0 means turning has started; before that nothing is drawn.
        if (delay < 0) {
            Image img = SpriteSheet.getImage(imageId);
            if (img != null) {
                int w = SpriteSheet.frameWidth(imageId);
                int h = SpriteSheet.frameHeight(imageId);
                // Frames are stacked vertically in the image, and anchor 3 is HCENTER | VCENTER,
                // so each frame is centred on the orbit point.
                int srcYFrame = frame * SpriteSheet.frameHeight(imageId);
                int destX = midX + range * MathUtil.cos(angle) / 1024;
                int destY = midY + range * MathUtil.sin(angle) / 1024;
                g.drawRegion(img, 0, srcYFrame, w, h, 0,
                        destX, destY, 3);
            }
        }
    }

    public final void update() {
        frame++;
        if (frame >= SpriteSheet.frameCount(imageId)) {
            frame = 0;
        }
        // delay counts down to -1, so a delay of 0 starts turning on the first update.
        if (delay >= 0) {
            delay--;
        }
        if (delay >= 0) {
            return;
        }
        if (progress <= 180) {
            progress += Math.abs(turnStep);
            angle += turnStep;
            // The wrap keeps angle in 1..360: 10 turned by -15 gives -5, stored as 355.
            if (angle <= 0) {
                angle = 360 - -angle;
            }
            if (angle > 360) {
                angle -= 360;
            }
        }

        /* slow turn: hits after a half turn. */
        if (progress > 180 && Math.abs(turnStep) <= 20) {
            // Slow: 15-degree steps pass 180 after 13 turning updates, at 195.
            done = true;
            SpriteSheet.addEffect(originX, originY, 1);
            SpriteSheet.addEffect(originX, originY, 57);
            if (effectId != 0) {
                AnimEffect.spawn(originX, originY, effectId);
            }
            if (damage > 0) {
                Sprite.showDamage(damage, 0, originX, originY,
                        source.x > target.x ? -1 : 1);
            }
            if (target.getLives() <= 0) {
                Unit2.useItem(target, source.groupId);
            }
        }

        /* fast turn: hits once the turning passes 130. */
        if (progress > 130 && Math.abs(turnStep) > 20) {
            // Fast: 30-degree steps pass 130 after 5 turning updates, at 150. Damage and effects
            // land at the origin point, and useItem runs when the target has no lives left.
            if (damage > 0) {
                Sprite.showDamage(damage, 0, originX, originY,
                        source.x > target.x ? -1 : 1);
            }
            if (target.getLives() <= 0) {
                Unit2.useItem(target, source.groupId);
            }
            done = true;
            SpriteSheet.addEffect(originX, originY, 1);
            SpriteSheet.addEffect(originX, originY, 57);
            if (effectId != 0) {
                AnimEffect.spawn(originX, originY, effectId);
            }
        }
    }
}
