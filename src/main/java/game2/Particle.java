/*
 * Mutable particle state: position, size, velocity, age and a list of timers. step advances the
 * particle by one tick.
 */
package game2;

public final class Particle {

	public int x ;
	public int y ;
	public int width ;
	public int height;
	public int color ;
	public int frame = 0 ;
	public int maxAge;
	public int age;
	public int velocityX ;
	public int velocityY ;
	public int gravity ;
	public int startX;
	public byte state;
	public int value ;
	public ObjectList timers;
	public int delay;
	public byte kind ;
	public byte direction;

	static {
		Static.regClass(62) ;
		cinitclone() ;
	}

	public static void cinitclone() {
	}
	
	public Particle()
	{
		timers = new ObjectList() ;
	}
	
	public Particle(int x, int y)
	{
		this() ;
		this.x = x ;
		this.y = y ;
	}
	
	public Particle(int x, int y, int value, int kind)
	{
		this(x, y) ;
		this.value = value;
		this.kind = (byte) kind;
		startX = x ;
		// direction is a random 0 or 1.
		direction = (byte) GameScreen2.rng.nextInt(2);
	}
	
	/**
	 * Each tick ages the particle, moves it by its velocity and counts every timer up by one. A
	 * timer is dropped when its value reaches zero, so a timer started at -3 lasts three ticks.
	 */
	public final void step()
	{
		age ++ ;
		x += this.velocityX ;
		y += this.velocityY ;
		for (int index = 0; index < timers.size(); index++)
		{
			Counter counter = (Counter)timers.get(index) ;
			counter.value++ ;
			if (counter.value == 0)
			{
				timers.remove(counter) ;
			}
		}
	}
	
	public static void clears() {

	}

	
}
