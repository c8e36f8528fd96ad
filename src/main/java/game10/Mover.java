/*
 * Holds mutable state for a moving object: position, size, velocity, age and a list of IntBox
 * counters. Each step call ages the mover by one, moves it by its velocity, and increments every
 * child counter, removing a child whose counter reaches zero. A child added with value -k is
 * therefore dropped on the kth step.
 */
package game10;

public final class Mover {
    public int x;
    public int y;
    public int width;
    public int height;
    public int radius;
    public int scale = 0;
    public int anchorY;
    public int age;
    public int velX;
    public int velY;
    public int frameCount;
    public int startX;
    public byte state;
    public int type;
    public ObjectList children = new ObjectList();
    public int phase;
    public byte flag;
    public byte variant;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public Mover() {
    }

    public Mover(int n, int n2) {
        this.x = n;
        this.y = n2;
    }

    public Mover(int n, int n2, int n3, int n4) {
        this.x = n;
        this.y = n2;
        this.type = n3;
        this.flag = (byte)n4;
        this.startX = n;
        // The four-argument form remembers the starting x and picks variant 0 or 1 at random.
        this.variant = (byte)GameScreen.random.nextInt(2);
    }

    public final void step() {
        ++this.age;
        this.x += this.velX;
        this.y += this.velY;
        // Count each child up and drop it once its counter reaches zero
        for (int i = 0; i < this.children.size(); ++i) {
            IntBox intBox = (IntBox)this.children.get(i);
            IntBox intBox2 = intBox;
            IntBox intBox3 = intBox2;
            intBox3.value += 1;
            // For example, a child at -3 goes to -2, then -1, and is removed on the third step.
            if (intBox3.value != 0) continue;
            this.children.remove(intBox2);
        }
    }

    public static void clears() {
    }
}
