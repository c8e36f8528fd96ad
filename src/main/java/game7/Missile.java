package game7;

public final class Missile {

    /* Current heading (0-360 degrees). */
    private int heading;
    private int vx;
    private int vy;
    /* Current speed, 1024 per pixel. */
    private short speed;
    /* Position in pixels. */
    public int x;
    public int y;
    private int angleIndex = 0;
    /* Pursuit target (may be null). */
    public Entity target;
    private int age;
    private boolean exploded = false;
    public int frameRow;
    public int transform;
    /* Base speed per projectile kind; multiplied by 256 on launch. */
    private static short[] speeds;
    public boolean done = false;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        speeds = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
    }

    public final void setHeading(int angle) {
        this.heading = angle;
        this.vx = this.speed * MathUtil.cos(this.heading) >> 10;
        this.vy = this.speed * MathUtil.sin(this.heading) >> 10;
    }

    /**
     * Starts the missile at (x, y) facing one of four directions; kind 20
     * uses the speed of kind 2.
     */
    public final void launch(int kind, int x, int y, int dir, Entity target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.done = false;
        // Any dir other than 0 to 3 keeps the previous heading.
        switch (dir) {
            case 0:
                this.heading = 90;
                break;
            case 1:
                this.heading = 270;
                break;
            case 2:
                this.heading = 180;
                break;
            case 3:
                this.heading = 0;
                break;
        }
        if (kind == 20) {
            kind = 2;
        }
        this.speed = (short) (speeds[kind] * 256);
        this.age = 0;
        this.vx = this.speed * MathUtil.cos(this.heading) >> 10;
        this.vy = this.speed * MathUtil.sin(this.heading) >> 10;
    }

    /**
     * Per-frame update. Steers toward the target and moves; the missile is
     * done when the target is gone or reached.
     */
    public final void update() {
        if (target == null) {
            done = true;
            return;
        }
        int dx = target.x - x;
        // The missile aims at the middle of the target's depth, not at its foot.
        int dy = target.y - (target.getDepth() >> 1) - y;
        age++;
        // Inside a 16 px box around the aim point the missile counts as arrived and is done.
        if (MathUtil.abs(dx) >= 16
                || MathUtil.abs(dy) >= 16) {
            /* turn by at most 15 degrees per frame toward the target. */
            int want = MathUtil.angleOf(dx, dy);
            // The missile turns only when the target lies within 90 degrees of its heading or more
            // than 64 px away (4096 = 64 squared). Otherwise it keeps its course.
            if (Math.abs(want - heading) < 90 || dx * dx + dy * dy > 4096) {
                if (Math.abs(want - heading) < 15) {
                    heading = want;
                } else if (want - heading >= 0 && want - heading < 180
                           || want - heading < -180) {
                    heading = MathUtil.normalizeAngle(heading + 15);
                } else {
                    heading = MathUtil.normalizeAngle(heading - 15);
                }
            }
            // Speed rises by one pixel-unit a frame up to 8192, so it is capped at 8 px in 1024
            // units.
            if (speed < 8192) {
                speed += 1024;
            }
            vx = speed * MathUtil.cos(heading) >> 10;
            vy = speed * MathUtil.sin(heading) >> 10;
            // Movement adds the remaining distance to the velocity, both shifted down by 10, so
            // nearby targets give steps of almost nothing.
            int moveX = (dx + vx) >> 10;
            x += moveX;
            int moveY = (dy + vy) >> 10;
            y += moveY;
            // MoveY is negated so the screen-down y axis maps to the math angle used by the
            // direction index.
            angleIndex = Projectile.angleToIndex(
                    MathUtil.angleOf(moveX, -moveY));
            this.frameRow = Projectile.frameRows[angleIndex];
            this.transform = Projectile.transforms[angleIndex];
        } else {
            done = true;
        }
    }

    public static void clears() {
        speeds = null;
    }
}
