/*
 * Short-lived spark that moves out from a start point along an angle. Each update places it at the
 * start plus age units along the angle, then grows age by the current speed. The start is the
 * target's position minus the offsets, or the given point when there is no target. Mode 0 turns
 * the angle and leaves a trail of effect 21, while other modes speed up faster and toggle between
 * two frames. After its life of 10 updates, or once far off-screen, it is removed from the
 * floating-text and shop lists.
 */
package game9;

import game9.code.main.GameMain;

public final class Spark extends Projectile {
    private int mode;
    private int screenX;
    private int screenY;
    private int angle;
    private int age;
    private int startX;
    private int startY;
    private int speed;
    private int targetAngle;
    private int life;
    private int frame;

    public Spark(int angle, int age, GameObject target, int mode, int offsetX, int offsetY, int startX, int startY) {
        int[] sequence = new int[] { 0, 2, 1, 3, 7, 4 };
        this.angle = angle;
        this.age = age;
        if (target != null) {
            this.startX = target.x - offsetX;
            this.startY = target.y - offsetY;
        } else {
            this.startX = startX;
            this.startY = startY;
        }
        this.mode = mode;
        this.targetAngle = angle;
        this.life = 10;
    }

    public final void render(ScaledGraphics graphics) {
    }

    public final void onCollide(int startX, int startY, int endX, int endY, byte position, GameObject lineStart, GameObject lineEnd) {
    }

    public final void setLayer(int layer) {
    }

    public final void update() {
        // Uses age from before this tick's increment; with cos and sin scaled by 1024, the offset
        // is age units along the angle.
        this.screenX = this.startX + (MathUtil.cos(this.angle) * this.age / 1024);
        this.screenY = this.startY + (MathUtil.sin(this.angle) * this.age / 1024);

        if (this.mode == 0) {
            // targetAngle gains 30 per tick and angle gains 10, so the gap grows by 20 each tick
            // and, during the 10-tick life, angle turns 10 degrees on every update.
            this.targetAngle += 30;
            if (this.targetAngle > 360) {
                this.targetAngle -= 360;
            }

            if (this.angle != this.targetAngle) {
                this.angle = this.angle + 10;
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // Speed in mode 0 goes 2, 4 and so on up to 16 and stops there; other modes go 8, 16,
            // 24.
            if (this.speed < 15) {
                this.speed += 2;
            }

            EffectList.addEffect(this.screenX, this.screenY, 21);
        } else {
            if (this.speed < 24) {
                this.speed += 8;
            }

            // The frame flips between 0 and 1 on every fourth global frame.
            if (GameMain.frameCounter % 4 == 0) {
                if (this.frame < 1) {
                    this.frame++;
                } else {
                    this.frame = 0;
                }
            }
        }

        this.life--;
        this.age += this.speed;

        // Remove once well outside the visible area or expired.
        if (this.screenX < Screen.viewX - GameMain.screenWidth / 2
                || this.screenX > Screen.viewX + GameMain.screenWidth + GameMain.screenWidth / 2
                || this.screenY < Screen.viewY - GameMain.screenHeight / 2
                || this.screenY > Screen.viewY + GameMain.screenHeight + GameMain.screenHeight / 2 || this.life <= 0) {
            // The spark is removed from whichever of the two lists holds it; done is not set here.
            if (GameMain.floatingText.items.contains(this)) {
                GameMain.floatingText.items.remove(this);
            }

            if (GameScreen.shopItems.contains(this)) {
                GameScreen.shopItems.remove(this);
            }
        }
    }

    public final void onHitArea(int startX, int startY, int width, int height, GameObject lineStart, GameObject lineEnd, int direction) {
    }
}
