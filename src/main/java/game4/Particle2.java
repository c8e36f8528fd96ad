/*
 * Mutable particle record whose fields are read and written by other code. step advances age and
 * moves the particle by its velocity. It also increments each Counter in children and removes a
 * counter once its count reaches zero. Counters therefore act as countdowns when started negative:
 * one at -3 is removed on the third step. Class loading registers id 62; initStatics and
 * clearStatics do nothing.
 */
package game4;

public final class Particle2 {
    public int x;
    public int y;
    public int width;
    public int height;
    public int radius;
    public int color = 0;
    public int maxAge;
    public int age;
    public int velocityX;
    public int velocityY;
    public int frame;
    public int baseX;
    public byte kind;
    public int type;
    public ObjectList children;
    public int lifetime;
    public byte flags;
    public byte variant;

    public Particle2() {
        this.children = new ObjectList();
    }

    public Particle2(final int x, final int y) {
        this.children = new ObjectList();
        this.x = x;
        this.y = y;
    }

    public Particle2(final int x, final int y, final int type, final int flags) {
        this.children = new ObjectList();
        this.x = x;
        this.y = y;
        this.type = type;
        this.flags = (byte)flags;
        // baseX keeps the starting x after x moves.
        this.baseX = x;
        this.variant = (byte)GameScreen.camera.nextInt(2);
    }

    public final void step() {
        ++this.age;
        this.x += this.velocityX;
        this.y += this.velocityY;
        for (int i = 0; i < this.children.size(); ++i) {
            final Counter counter = (Counter)this.children.get(i);
            final Counter counterCopy = counter;
            final Counter counterToCheck = counter;
            ++counter.count;
            // A counter is removed only when the increment lands exactly on zero; one starting at
            // zero or above stays.
            if (counterToCheck.count == 0) {
                this.children.remove(counterToCheck);
            }
        }
    }
    
	static {
	    Static.regClass(62);
	    initStatics();
	}
	
	public static void initStatics() {
	}

	public static void clearStatics() {
	}
}
