/*
 * Homing projectile in fixed point: init sets position, target, a cardinal heading and a starting
 * speed from a per-type table, and each update steers toward the target's mid-height, speeds up,
 * moves and picks a direction segment from Arrow's tables. It is done when the target is null or
 * lies within 16 units on both axes. Velocity uses cos and sin scaled by 1024, so dx and dy are
 * speed times the unit vector, and positions move by values shifted right by 10.
 */
package game9;

public final class Bullet {
    public boolean done;
    private short speed;
    private int dx;
    private int angle;
    private int age;
    private int dirIndex;
    private int dy;
    public int cos;
    public int sin;
    public int x;
    public int y;
    public GameObject target;
    private boolean armed;
    private static short[] speedTable;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public Bullet() {
        this.dirIndex = 0;
        this.armed = false;
        this.done = false;
    }

    public final void setAngle(int angle) {
        this.angle = angle;
        this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
    }

    public final void init(int type, int x, int y, int angle, GameObject target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.done = false;
        // Codes 0, 1, 2 and 3 map to 90, 270, 180 and 0 degrees; any other value keeps the
        // previous angle.
        switch (angle) {
            case 0:
                this.angle = 90;
                break;

            case 1:
                this.angle = 270;
                break;

            case 2:
                this.angle = 180;
                break;

            case 3:
                this.angle = 0;
                break;
        }

        // The speed table has 20 entries, indices 0 to 19, so type 20 reuses the entry for type 2.
        if (type == 20) {
            type = 2;
        }

        // Example: type 1 starts at 256 * 60 = 15360, already above 8192, so update never
        // accelerates it; type 0 starts at 256.
        this.speed = (short) (256 * speedTable[type]);
        this.age = 0;
        this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
        this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
    }

    public final void update() {
        if (this.target == null) {
            this.done = true;
        } else {
            int ddx = this.target.x - this.x;
            // Aims at the target's vertical middle: its y minus half its height.
            int ddy = this.target.y - (this.target.getHeight() >> 1) - this.y;
            this.age++;
            if (MathUtil.abs(ddx) < 16 && MathUtil.abs(ddy) < 16) {
                this.done = true;
            } else {
                // Turn toward the target by at most 15 degrees per step.
                int targetAngle;
                // Steering happens only when the target lies within 90 degrees of the heading or
                // more than 64 units away (4096 = 64 squared). A gap under 15 snaps the heading;
                // otherwise it turns 15 the short way, where a gap of 0 to 179, or below -180,
                // turns positive. Example: heading 350 and target 10 give -340, so 365 is passed
                // to normalizeAngle.
                if (Math.abs((targetAngle = MathUtil.angleOf(ddx, ddy)) - this.angle) < 90
                        || ddx * ddx + ddy * ddy > 4096) {
                    if (Math.abs(targetAngle - this.angle) < 15) {
                        this.angle = targetAngle;
                    } else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < 180
                            || targetAngle - this.angle < -180) {
                        this.angle = MathUtil.normalizeAngle(this.angle + 15);
                    } else {
                        this.angle = MathUtil.normalizeAngle(this.angle - 15);
                    }
                }

                // Adds 1024 per update until the speed reaches at least 8192; from 256 it takes 8
                // updates to reach 8448.
                if (this.speed < 8192) {
                    this.speed += 1024;
                }

                this.dx = this.speed * MathUtil.cos(this.angle) >> 10;
                this.dy = this.speed * MathUtil.sin(this.angle) >> 10;
                int stepX;
                // Each move adds the velocity to the whole remaining offset before the shift, so
                // it covers about 1/1024 of the gap plus the velocity share.
                this.x += stepX = ddx + this.dx >> 10;
                int stepY;
                this.y += stepY = ddy + this.dy >> 10;
                // The y step is negated before angleOf. The cos and sin fields then hold Arrow's
                // segment kind and length for that direction, not trigonometric values.
                this.dirIndex = Arrow.findSegment(MathUtil.angleOf(stepX, -stepY));
                this.cos = Arrow.segmentKinds[this.dirIndex];
                this.sin = Arrow.segmentLengths[this.dirIndex];
            }
        }
    }

    public static void cinitclone() {
        // Per-type speed multipliers, indexed by the type passed to init.
        speedTable = new short[] { 1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70 };
    }

    public static void clears() {
        speedTable = null;
    }

}
