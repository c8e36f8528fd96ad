/*
 * Holds the state of a moving sprite. update ages it by one, moves it by its velocity and ticks
 * its counters, removing each counter that reaches zero.
 */
package game5;

public final class Sprite2 {
	public int x;
	public int y;

	public int width;
	public int height;
	public int spawnY;

	public int frameTicks;
	public int spawnTime;
	public int age;
	public int velX;
	public int velY;
	public int count;
	public int startX;
	public byte state;
	public int frame;
	public ItemList counters;
	public int lifetime;
	public byte direction;
	public byte variant;

	public Sprite2() {
		this.counters = new ItemList();
		this.frameTicks = 0;
	}

	public Sprite2(final int x, final int y) {
		this.counters = new ItemList();
		this.x = x;
		this.y = y;
	}

	/**
	 * Records x as startX and sets variant to 0 or 1.
	 */
	public Sprite2(final int x, final int y, final int frame, final int direction) {
		this.counters = new ItemList();
		this.x = x;
		this.y = y;
		this.frame = frame;
		this.direction = (byte) direction;
		this.startX = x;
		this.variant = (byte) GameState.camera.nextInt(2);
	}

	public final void update() {
		++this.age;
		this.x += this.velX;
		this.y += this.velY;
		// Each Counter value is incremented, and the counter is removed when it reaches 0; a
		// counter that starts at -n is removed on its nth update.
		for (int i = 0; i < this.counters.size(); ++i) {
			final Counter counter = (Counter) this.counters.get(i);
			if (++counter.value == 0) {
				this.counters.remove(counter);
			}
		}
	}

	public static void clears() {
	}

	public static void cinitclone() {
	}

	static {
		Static.regClass(62);
		cinitclone();
	}
}
