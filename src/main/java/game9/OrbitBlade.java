package game9;

import javax.microedition.lcdui.Image;

/**
 * An orbital blade effect that rotates around a point.
 * The blade travels from a start point to an end point while orbiting.
 */
public final class OrbitBlade extends Actor3 {

    /** Target position X */
    private int targetX;
    /** Target position Y */
    private int targetY;
    /** Orbit radius */
    private int radius;
    /** Delta X from start to target */
    private int dx;
    /** Delta Y from start to target */
    private int dy;
    /** Current angle of rotation */
    private int angle;
    /** Number of segments in path */
    private int segmentCount;
    /** Mid-point X of path */
    private int midX = 0;
    /** Mid-point Y of path */
    private int midY = 0;
    /** Elapsed time in angular progress */
    private int elapsed;
    /** Angular velocity (degrees per frame) */
    private int angularSpeed;
    /** Initial delay before activation */
    private int delay;
    /** Current frame index */
    private int frame;
    /** Assets ID for blade image */
    private int imageId;
    /** Effect ID for impact */
    private int effectId;
    /** Segment point X positions */
    private int[] pointX;
    /** Segment point Y positions */
    private int[] pointY;

    /**
     * Creates an orbit blade effect.
     *
     * @param targetX Target X position
     * @param targetY Target Y position
     * @param startX  Start X position
     * @param startY  Start Y position
     * @param delay   Frames before activation
     * @param param5  Unused parameter
     * @param target  Target to damage on completion
     * @param source  Source of the effect
     */
    public OrbitBlade(int targetX, int targetY, int startX, int startY, int delay, int param5, GameObject target, GameObject source) {
        this.startX = startX;
        this.startY = startY;
        this.targetX = targetX;
        this.delay = delay;
        this.targetY = targetY;
        this.angularSpeed = 15;

        this.dx = this.targetX - this.startX;
        this.dy = this.targetY - this.startY;
        this.angle = MathUtil.angleOf(this.dx, this.dy);

        // Roughly one segment per 20 units of Manhattan distance, rounded up to an even count and
        // at least 2. For example, dx 50 and dy 20 give 70/20 = 3, rounded up to 4.
        this.segmentCount = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
        if (this.segmentCount % 2 != 0) {
            this.segmentCount++;
        }

        if (this.segmentCount < 2) {
            this.segmentCount = 2;
        }

        // The orbit radius is half the Manhattan distance, shrunk by 20 above 90 or by 13 between
        // 41 and 89. For example, a distance of 120 gives 60, which becomes 47.
        this.radius = (Math.abs(this.dx) + Math.abs(this.dy)) / 2;
        if (this.radius > 90) {
            this.radius -= 20;
        }

        if (this.radius < 90 && this.radius > 40) {
            this.radius -= 13;
        }

        this.pointX = new int[this.segmentCount];
        this.pointY = new int[this.segmentCount];

        for (int i = 0; i < this.segmentCount; i++) {
            this.pointX[i] = this.startX + i * this.dx / this.segmentCount;
            this.pointY[i] = this.startY + i * this.dy / this.segmentCount;
        }

        // With only 2 segments the path is short, so a small fixed radius of 23 and double speed
        // (30) are used. The midpoint is the segment at index count/2.
        if (this.segmentCount >= 3) {
            this.midX = this.pointX[this.segmentCount / 2];
            this.midY = this.pointY[this.segmentCount / 2];
        } else {
            this.radius = 20;
            this.midX = this.pointX[this.segmentCount / 2];
            this.midY = this.pointY[this.segmentCount / 2];
            this.radius += 3;
            this.angularSpeed = 30;
        }

        // Paths heading toward 0..70 or 271..359 degrees orbit the other way.
        if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
            this.angularSpeed = -this.angularSpeed;
        }

        this.imageId = 18;
        this.effectId = 13;
        this.target = target;
        this.source = source;
    }

    public final void setStage(int stage) {
        super.setStage(stage);
    }

    public final void draw(ScaledGraphics graphics) {
        Image image;
        // The blade is hidden until the delay has counted below zero.
        if (this.delay < 0 && (image = Assets.getImage(this.imageId)) != null) {
            graphics.drawRegion(image, 0, this.frame * Assets.frameHeight(this.imageId),
                Assets.frameWidth(this.imageId), Assets.frameHeight(this.imageId), 0,
                this.midX + this.radius * MathUtil.cos(this.angle) / 1024,
                this.midY + this.radius * MathUtil.sin(this.angle) / 1024, 3);
        }
    }

    public final void update() {
        this.frame++;
        if (this.frame >= Assets.frameCount(this.imageId)) {
            this.frame = 0;
        }

        if (this.delay >= 0) {
            this.delay--;
        }

        if (this.delay < 0) {
            // The blade sweeps a half turn: elapsed adds |speed| each tick until it passes 180.
            // Angles stay within 1..360.
            if (this.elapsed <= 180) {
                this.elapsed += Math.abs(this.angularSpeed);
                this.angle += this.angularSpeed;

                if (this.angle <= 0) {
                    this.angle = 360 - -this.angle;
                }

                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }

            // The normal-speed blade (15) finishes after passing 180. The fast blade (30) is
            // finished by the check below once it passes 130, so each speed ends in only one of
            // the two places.
            if (this.elapsed > 180 && Math.abs(this.angularSpeed) <= 20) {
                this.done = true;
                Assets.playEffect(this.startX, this.startY, 1);
                Assets.playEffect(this.startX, this.startY, 57);

                if (this.effectId != 0) {
                    AnimEffect.spawn(this.startX, this.startY, this.effectId);
                }

                if (this.damage > 0) {
                    // The damage number drifts away from the source's side.
                    Actor3.showDamage(this.damage, 0, this.startX, this.startY, this.source.x > this.target.x ? -1 : 1);
                }

                if (this.target.getHealth() <= 0) {
                    Unit.handleDeath(this.target, this.source.flags);
                }
            }
        }

        if (this.elapsed > 130 && Math.abs(this.angularSpeed) > 20) {
            if (this.damage > 0) {
                Actor3.showDamage(this.damage, 0, this.startX, this.startY, this.source.x > this.target.x ? -1 : 1);
            }

            if (this.target.getHealth() <= 0) {
                Unit.handleDeath(this.target, this.source.flags);
            }

            this.done = true;
            Assets.playEffect(this.startX, this.startY, 1);
            Assets.playEffect(this.startX, this.startY, 57);

            if (this.effectId != 0) {
                AnimEffect.spawn(this.startX, this.startY, this.effectId);
            }
        }
    }
}
