/*
 * Homing missile that turns toward the middle of its target's height on each update. launch sets
 * the position, picks one of four starting headings, and takes a starting speed from speedTable
 * scaled by 256. Each update steers by at most 15 degrees, accelerates, moves, and sets a drawing
 * direction from AngleTable. The missile marks itself done when the target is null or within 16
 * units on both axes.
 */
package game2;

public final class Missile {
    private int heading;
    private int velX;
    private int velY;
    private short speed;
    public int x;
    public int y;
    private int dirIndex = 0;
    public Entity target;
    private int age;
    private boolean armed = false;
    public int dirX;
    public int dirY;
    private static short[] speedTable;
    public boolean done = false;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        speedTable = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
    }

    public final void setHeading(int dir) {
        this.heading = dir;
        this.velX = (this.speed * Trig.cos(this.heading)) >> 10;
        this.velY = (this.speed * Trig.sin(this.heading)) >> 10;
    }

    public final void launch(int weaponEquipped, int startX, int startY, int type, Entity target) {
        this.x = startX;
        this.y = startY;
        this.target = target;
        this.done = false;
        // Types 0 to 3 choose a heading; any other type keeps the previous heading.
        switch (type) {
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
        if (weaponEquipped == 20) {
            weaponEquipped = 2;
        }
        // weaponEquipped must index speedTable; for example, entry 1 (60) gives a speed of 60 *
        // 256 = 15360.
        this.speed = (short) (speedTable[weaponEquipped] * 256);
        this.age = 0;
        this.velX = (this.speed * Trig.cos(this.heading)) >> 10;
        this.velY = (this.speed * Trig.sin(this.heading)) >> 10;
    }

    public final void update() {
        if (this.target == null) {
            this.done = true;
            return;
        }
        int dx = this.target.posX - this.x;
        // The aim point is the target's position raised by half of its getLife value.
        int dy = (this.target.posY - (this.target.getLife() >> 1)) - this.y;
        this.age++;
        if (Trig.magnitude(dx) < 16 && Trig.magnitude(dy) < 16) {
            this.done = true;
            return;
        }
        // Steering happens only when the target lies within 90 degrees of the heading or more than
        // 64 units away, meaning a squared distance above 4096.
        int angle = Trig.angleOf(dx, dy);
        // Turn towards the target by at most 15 degrees per step
        if (Math.abs(angle - this.heading) < 90 || (dx * dx) + (dy * dy) > 4096) {
            // Within 15 degrees the heading snaps onto the target angle; otherwise it turns the
            // shorter way. For example, heading 350 and angle 10 give a difference of -340, so the
            // heading turns by +15.
            if (Math.abs(angle - this.heading) < 15) {
                this.heading = angle;
            } else if ((angle - this.heading >= 0 && angle - this.heading < 180) || angle - this.heading < -180) {
                this.heading = Trig.normalizeAngle(this.heading + 15);
            } else {
                this.heading = Trig.normalizeAngle(this.heading - 15);
            }
        }
        // Speed rises by 1024 per update until it is at least 8192.
        if (this.speed < 8192) {
            this.speed = (short) (this.speed + 1024);
        }
        this.velX = (this.speed * Trig.cos(this.heading)) >> 10;
        this.velY = (this.speed * Trig.sin(this.heading)) >> 10;
        // The remaining offset is added to the velocity before the shift by 10, so each step moves
        // by that combined amount divided by 1024.
        int vx = dx + this.velX;
        this.x += vx >> 10;
        int vy = dy + this.velY;
        this.y += vy >> 10;
        // The direction index is looked up with y negated, and its components are stored in dirX
        // and dirY.
        this.dirIndex = AngleTable.directionIndex(Trig.angleOf(vx >> 10, -(vy >> 10)));
        this.dirX = AngleTable.xComponents[this.dirIndex];
        this.dirY = AngleTable.yComponents[this.dirIndex];
    }

    /**
     * Drops the speed table; launch needs cinitclone to rebuild it first.
     */
    public static void clears() {
        speedTable = null;
    }
}
