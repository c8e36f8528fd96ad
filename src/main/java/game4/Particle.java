/*
 * Moves a particle around a center taken from a target, minus an offset, or from a source point.
 * Each update places it along the current angle at a distance scaled by speed/1024, then adds
 * frame to speed, so it spirals outward. With duration 0 it also turns and drops effect 21 at each
 * position; otherwise it toggles bobPhase every 4 ticks. It removes itself from both lists once it
 * leaves the padded screen area or runs out of life.
 */
package game4;

import game4.code.main.GameMain;

public final class Particle extends Entity {

    private int duration;
    private int life;
    private int speed;
    private int angle;
    private int targetAngle;
    private int x;
    private int y;
    private int frame;
    private int centerX;
    private int centerY;
    private int bobPhase;

    public Particle(int angle, int speed, GameObject target, int duration, int offsetX, int offsetY, int sourceX, int sourceY) {
        int[] order = new int[]{0, 2, 1, 3, 7, 4};
        this.angle = angle;
        this.speed = speed;
        if (target != null) {
            this.centerX = target.posX - offsetX;
            this.centerY = target.posY - offsetY;
        } else {
            this.centerX = sourceX;
            this.centerY = sourceY;
        }

        this.duration = duration;
        this.targetAngle = angle;
        this.life = 10;
    }

    public final void paint(ScaledGraphics graphics) {
    }

    public final void setup(int startX, int startY, int targetX, int targetY, byte kind, GameObject target, GameObject owner) {
    }

    public final void update() {
        // The position uses the speed from before this update's increase.
        this.x = this.centerX + Trig.cos(this.angle) * this.speed / 1024;
        this.y = this.centerY + Trig.sin(this.angle) * this.speed / 1024;
        if (this.duration == 0) {
            // angle steps 10 degrees only while it differs from targetAngle, which itself advances
            // 30 each tick; both wrap to stay at or below 360.
            this.targetAngle += 30;
            if (this.targetAngle > 360) {
                this.targetAngle -= 360;
            }

            if (this.angle != this.targetAngle) {
                this.angle += 10;
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // Here frame grows 2, 4 ... 16 and then stays, while the other branch gives 8, 16, 24;
            // speed adds frame on every update, so the particle accelerates outward.
            if (this.frame < 15) {
                this.frame += 2;
            }

            EffectLayers.addEffect(this.x, this.y, 21);
        } else {
            if (this.frame < 24) {
                this.frame += 8;
            }

            if (GameMain.tick % 4 == 0) {
                if (this.bobPhase < 1) {
                    ++this.bobPhase;
                } else {
                    this.bobPhase = 0;
                }
            }
        }

        --this.life;
        this.speed += this.frame;
        // The off-screen test allows half a screen of margin; life starts at 10, so the particle
        // is removed on its 10th update at the latest.
        if (
            this.x < Screen.cameraX - GameMain.screenWidth / 2 || this.x > Screen.cameraX + GameMain.screenWidth + GameMain.screenWidth / 2
                || this.y < Screen.cameraY - GameMain.screenHeight / 2 || this.y > Screen.cameraY + GameMain.screenHeight + GameMain.screenHeight / 2 || this.life <= 0
        ) {
            if (GameMain.instance.particles.contains(this)) {
                GameMain.instance.particles.remove(this);
            }

            if (GameScreen.effects.contains(this)) {
                GameScreen.effects.remove(this);
            }
        }
    }

    public final void setupWithDelay(int startX, int startY, int targetX, int targetY, GameObject target, GameObject owner, int delay) {
    }

    public final void onHit(int power) {
    }
}
