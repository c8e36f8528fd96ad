package game7;

import game7.code.main.GameCanvas;

/* Short-lived spark that moves outward from an origin along a polar path.
 *
 * Each frame the position is origin + (cos(angle), sin(angle)) * speed / 1024,
 * and speed grows by velocity. The spark removes itself when its lifetime
 * runs out or it leaves the area around the visible screen.
 *
 *   mode == 0: the angle keeps turning and a spark effect is emitted every frame.
 *   mode != 0: a two-frame animation toggles every 4 frames.
 */
public final class Spark extends Mover {

    private int mode;
    private int x;                /* current world x */
    private int y;                /* current world y */
    private int angle;            /* angle (0-360) */
    private int speed;            /* distance from the origin */
    private int originX;          /* origin point (captured at spawn) */
    private int originY;
    private int velocity;         /* growth of speed per frame */
    private int targetAngle;
    private int lifetime;         /* ticks until removed */
    private int frame;

    /* Places the origin relative to {@code source} when one is given,
     * otherwise at ({@code originX}, {@code originY}).
     */
    public Spark(int angle, int speed, Entity source, int kind, int offsetX, int offsetY, int originX, int originY) {
        this.angle = angle;
        this.speed = speed;
        if (source != null) {
            this.originX = source.x - offsetX;
            this.originY = source.y - offsetY;
        } else {
            this.originX = originX;
            this.originY = originY;
        }
        this.mode = kind;
        targetAngle = angle;
        lifetime = 10;
    }

    /* draw() for Spark draws nothing directly */
    public final void draw(ScaledGraphics g) { }

    public final void setupUnit(int kind, int x, int y, int damage, byte flags, Entity source, Entity target) { }

    public final void advance(int step) { }

    /**
     * Per-frame state advance. Computes the new x/y, runs the behaviour of
     * the current mode and removes the spark when its lifetime expires or
     * it leaves the screen area.
     */
    public final void update() {
        // Speed here is the radius from the origin, not a per-frame step. Cos and sin are scaled
        // by 1024, so speed 2048 at 0 degrees puts x at originX + 2.
        x = originX + MathUtil.cos(angle) * speed / 1024;
        y = originY + MathUtil.sin(angle) * speed / 1024;

        if (mode == 0) {
            // Since targetAngle gains 30 each frame and angle only 10, the two rarely match, so
            // the angle keeps turning.
            targetAngle += 30;
            if (targetAngle > 360) {
                targetAngle -= 360;
            }
            if (angle != targetAngle) {
                angle += 10;
                if (angle > 360) {
                    angle -= 360;
                }
            }
            if (velocity < 15) {
                velocity += 2;
            }
            EffectList.addSpark(x, y, 21);
        } else {
            if (velocity < 24) {
                velocity += 8;
            }
            if (GameCanvas.frameCounter % 4 == 0) {
                if (frame < 1) {
                    frame++;
                } else {
                    frame = 0;
                }
            }
        }

        // The lifetime of 10 ends the spark after ten updates even when it stays on screen.
        lifetime--;
        speed += velocity;
        /* remove once outside the screen extended by half a screen on each side */
        if (x < BaseScreen.cameraX - GameCanvas.screenWidth / 2
                || x > BaseScreen.cameraX + GameCanvas.screenWidth + GameCanvas.screenWidth / 2
                || y < BaseScreen.cameraY - GameCanvas.screenHeight / 2
                || y > BaseScreen.cameraY + GameCanvas.screenHeight + GameCanvas.screenHeight / 2
                || lifetime <= 0) {
            // The spark may sit in either effect list, so both are checked before removal.
            if (GameCanvas.mainScreen.effects.contains(this)) {
                GameCanvas.mainScreen.effects.remove(this);
            }
            if (GameScreen.shots.contains(this)) {
                GameScreen.shots.remove(this);
            }
        }
    }

    public final void setupWithEffect(int kind, int x, int y, int damage, Entity source, Entity target, int effectId) { }
}
