/*
 * Animates a short projectile that drops from a point 40 px right of and 100 px above the given
 * position down onto that position. It follows a straight precomputed path after a random delay.
 * While waiting it only cycles animation frames. Once the delay runs out it advances along the
 * path each update. On arrival it snaps to the exact target, spawns impact effects, an optional
 * event and three text sprites into the enemy layer. It then marks itself finished so
 * EffectLayers.updateAll drops it.
 */
package game4;

import javax.microedition.lcdui.Image;
import game4.code.main.GameMain;

public final class ArcProjectile extends Entity2 {
    private int targetX;
    private int targetY;
    private int frame;
    private int delay;
    private int effectId;
    private int[] pathX;
    private int[] pathY;
    private int[] speeds;
    private int dx;
    private int dy;
    private int step;

    public ArcProjectile(final int startX, final int startY, final GameObject target, final GameObject source, final int eventId) {
        // Candidate wait times in update calls; one is picked at random below.
        this.speeds = new int[] { 5, 10, 15, 8, 20, 18 };
        this.startX = startX + 40;
        this.startY = startY - 100;
        this.targetX = startX;
        this.targetY = startY;
        this.dx = this.targetX - this.startX;
        this.dy = this.targetY - this.startY;
        Trig.computeAngle(this.dx, this.dy);
        // Split the flight into evenly spaced points, at least two
        int segments = (Math.abs(this.dx) + Math.abs(this.dy)) / 15;
        if (segments < 2) {
            segments = 2;
        }
        this.pathX = new int[segments];
        this.pathY = new int[segments];
        for (int i = 0; i < segments; ++i) {
            this.pathX[i] = this.startX + i * this.dx / segments;
            this.pathY[i] = this.startY + i * this.dy / segments;
        }
        this.effectId = 22;
        // nextInt() % 6 lies in -5..5, so the abs gives an index 0..5 into speeds.
        this.delay = this.speeds[Math.abs(GameMain.random.nextInt() % this.speeds.length)];
        this.target = source;
        this.eventId = eventId;
        this.source = target;
    }

    @Override
    public final void paint(final ScaledGraphics scaledGraphics) {
        final Image image;
        if ((image = Effect2.getImage(this.effectId)) != null) {
            // Frames are stacked vertically in the image, so the source y is frame times frame
            // height; anchor 3 is HCENTER|VCENTER, centring the frame on the current path point.
            scaledGraphics.drawRegion(image, 0, this.frame * Effect2.getFrameHeight(this.effectId), Effect2.getFrameWidth(this.effectId), Effect2.getFrameHeight(this.effectId), 0, this.pathX[this.step], this.pathY[this.step], 3);
        }
    }

    @Override
    public final void update() {
        // delay counts down to -1; while it is still non-negative the frame advances only on even
        // game frames.
        if (this.delay >= 0) {
            --this.delay;
        }
        if (GameMain.frameCount % 2 == 0 && this.delay >= 0) {
            this.frame = (this.frame + 1) % Effect2.getFrameCount(this.effectId);
        }
        if (this.delay < 0) {
            // After launch frame 0 is skipped: it becomes 2 and then 3 after the increment.
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame = (this.frame + 1) % Effect2.getFrameCount(this.effectId);
            if (this.step < this.pathX.length) {
                // step is never negative here, so it moves two points per update: 0, 2, 4, 6, 8,
                // 10, which arrives on the fifth moving update with nine points.
                if (this.step >= this.step / 2) {
                    this.step += 2;
                }
                else {
                    ++this.step;
                }
            }
            // Clamping keeps paint's array index in range, and the last point is overwritten
            // because the computed points stop short of the target (the ninth is 8/9 of the way).
            if (this.step >= this.pathX.length) {
                this.step = this.pathX.length - 1;
                this.pathX[this.step] = this.targetX;
                this.pathY[this.step] = this.targetY;
                this.finished = true;
                Effect2.spawnAt(this.pathX[this.step], this.pathY[this.step], 5);
                Effect2.spawnAt(this.pathX[this.step], this.pathY[this.step], 8);
                EffectLayers.addEnemySprite(new SpinEffect2(this.targetX, this.targetY + Effect2.getFrameHeight(18) / 2, 61, 20));
                if (this.eventId > 0) {
                    // Direction is -1 when the target object stands right of the impact x, else 1.
                    spawnEvent(this.eventId, 0, this.targetX, this.targetY, (this.target.posX > this.targetX) ? -1 : 1);
                }
                // applyItem runs only when the source's bar value has dropped to zero or below.
                if (this.source.getBarValue() <= 0) {
                    Creature.applyItem(this.source, this.target.pivot);
                }
                for (int j = 0; j < 3; ++j) {
                    final ArcProjectile arcProjectile = this;
                    final Font2 font2 = new Font2(arcProjectile.targetX, arcProjectile.targetY, 39);
                    EffectLayers.addEnemySprite(font2);
                }
            }
        }
    }
}
