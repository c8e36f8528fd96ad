/*
 * Holds one moving particle as public fields. step adds one to age and adds the velocity to the
 * position. It also counts up each child Particle2's value and removes any child whose value
 * reaches 0. The static initializer registers class id 62 with Static; initStatics and clears have
 * empty bodies.
 */
package game8;

public final class Particle3 {

    public int    x;
    public int    y;
    public int    offsetX;
    public int    offsetY;
    public int    lifetime;
    public int    state        = 0;
    public int    scaleX;
    public int    age;
    public int    velX;
    public int    velY;
    public int    accel;
    public int    originX;
    public byte   mode;
    public int    id;
    public ObjectList children     = new ObjectList();
    public int    group;
    public byte   type;
    public byte   variant;

    public final void step() {
        this.age++;
        this.x += this.velX;
        this.y += this.velY;
        for (int i = 0; i < this.children.size(); i++) {
            Particle2 child = (Particle2) this.children.get(i);
            child.value = child.value + 1;
            // Counting up reaches 0 only from a negative value: a child starting at -3 is removed
            // on the third step.
            if (child.value == 0) {
                this.children.remove(child);
            }
        }
    }

    /**
     * variant is 0 or 1, taken from GameScreen.camera.nextInt(2), and originX keeps the starting
     * x.
     */
    public Particle3(int x, int y, int id, int type) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.type = (byte) type;
        this.originX = x;
        this.variant = (byte) GameScreen.camera.nextInt(2);
    }

    public Particle3(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Particle3() {
    }

    static {
        Static.regClass(62);
        initStatics();
    }

    public static void initStatics() {
    }

    public static void clears() {
    }
}
