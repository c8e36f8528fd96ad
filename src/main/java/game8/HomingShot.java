/*
 * Moves a shot toward a GameObject's mid-height in fixed point scaled by 1024, turning at most 15
 * degrees per tick while speeding up. launch sets the position, an initial heading from the
 * facing, and a starting speed from the speeds table. steer is called each tick and sets finished
 * when the target is null or within 16 units on both axes. After moving, steer picks a Trajectory
 * segment from the step's heading and copies that segment's table entries into cosine and sine.
 * setAngle recomputes the velocity for a new heading.
 */
package game8;

/**
 * Homing shot that steers toward its target by turning its angle a step at a
 * time while accelerating.
 */
public final class HomingShot {

    public int cosine;
    public int sine;
    public int x;
    public int y;
    
    private int targetIndex = 0;
    public GameObject target;
    private int angle;
    private int velX;
    private int velY;
    private int age;
    private short speed;
    private boolean paused = false;
    private static short[] speeds;
    public boolean finished = false;
    
    // HomingShot () method.
    public HomingShot() {
    }
    
    public final void setAngle(int i) {
        this.angle = i;
        this.velX = this.speed * Geometry.cos(i) >> 10;
        this.velY = this.speed * Geometry.sin(i) >> 10;
    }

    // launch (int, int, int, int, GameObject) method.
    public final void launch(int speedIndex, int x, int y, int facing, GameObject target) {
        this.x = x;
        this.y = y;
        this.target = target;
        
        this.finished = false;
        
        // Facing 0 to 3 map to 90, 270, 180 and 0; any other value keeps the previous angle.
        switch (facing) {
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
        // Index 20 lies past the 20-entry table, so it is redirected to 2.
        if (speedIndex == 20) {
            speedIndex = 2;
        }
        // The table entry is scaled by 256, so index 5 gives 16 * 256 = 4096; the largest entry,
        // 70, gives 17920 and still fits a short.
        this.speed = (short) (speeds[speedIndex] * 256);
        this.age = 0;
        this.velX = this.speed * Geometry.cos(this.angle) >> 10;
        this.velY = this.speed * Geometry.sin(this.angle) >> 10;
    }
    
    // steer () method.
    public final void steer() {
        if (this.target == null) {
            this.finished = true;
            return;
        }
        
        int dx = this.target.x - this.x;
        // Aims at the target's vertical middle: its y less half its height.
        int dy = this.target.y - (this.target.getHeight() >> 1) - this.y;
        this.age++;
        // Arrival within 16 on both axes stops the shot before it moves again.
        if (Geometry.abs(dx) < 16
                && Geometry.abs(dy) < 16) {
            this.finished = true;
            return;
        }
        int targetAngle;
        // Turns only when the target heading is within 90 degrees of the current one, or when the
        // target is more than 64 units away (squared distance over 4096).
        if (Math.abs((targetAngle = Geometry.angleTo(dx, dy)) - this.angle) < 90
                || dx * dx + dy * dy > 4096) {
            // Gaps under 15 snap straight to the target heading. Otherwise the angle changes by 15
            // in the direction the gap implies; heading 350 toward 10 gives a gap of -340, so the
            // angle increases.
            if (Math.abs(targetAngle - this.angle) < 15) {
                this.angle = targetAngle;
            } else if ((targetAngle - this.angle >= 0
                    && targetAngle - this.angle < 180)
                   || targetAngle - this.angle < -180) {
                this.angle =
                        Geometry.normalizeAngle(this.angle + 15);
            } else {
                this.angle =
                        Geometry.normalizeAngle(this.angle - 15);
            }
        }
        // Speed grows by 1024 per tick until it reaches 8192; starting at 4096 it gets there in
        // four ticks, and larger table speeds never grow.
        if (this.speed < 8192) {
            this.speed = (short) (this.speed + 1024);
        }
        this.velX = this.speed * Geometry.cos(this.angle) >> 10;
        this.velY = this.speed * Geometry.sin(this.angle) >> 10;
        int sumX;
        // The step is the offset plus velocity, shifted down by 10: dx 2048 with velX 1024 moves x
        // by 3.
        int stepX = (sumX = dx + this.velX) >> 10;
        this.x += stepX;
        
        int sumY;
        int stepY = (sumY = dy + this.velY) >> 10;
        this.y += stepY;

        // y is negated before taking the heading.
        this.targetIndex = Trajectory.findSegment(Geometry.angleTo(stepX, -stepY));
        this.cosine = Trajectory.flagTable[this.targetIndex];
        this.sine = Trajectory.speedTable[this.targetIndex];
    }

    /**
     * Twenty entries, valid for indices 0 to 19.
     */
    public static void cinitclone() {
        speeds = new short[] { 1, 60, 60, 10, 1, 16, 60, 18, 
                60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70 };
    }
    public static void clears() {
        speeds = null;
    }

    static {
        Static.regClass(5);
        HomingShot.cinitclone();
    }
}
