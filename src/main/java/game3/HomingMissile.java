/*
 * Moves a projectile toward an entity, turning gradually and speeding up. launch() sets the start
 * point, the facing and a speed from speedTable. After that, step() is called each tick until done
 * turns true. The projectile is done once it is within 16 pixels of the target on both axes, or
 * when there is no target. Each step also picks a sprite index from ArcProjectile's tables, chosen
 * by the direction the projectile is moving.
 */
package game3;

public final class HomingMissile {
	private int angle;
	private int dx;
	private int dy;
	private short speed;
	public int x;
	public int y;
	private int tableIndex = 0;
	public Entity target;
	private int age;
	private boolean exploded = false;
	public int cosValue;
	public int sinValue;
	/**
	 * Indexed by launch kind. The entry times 256 gives the starting speed.
	 */
	private static short[] speedTable;
	public boolean done = false;

	static {
		Static.regClass(5);
		cinitclone();
	}

	public HomingMissile() {
	}

	public static void cinitclone() {
		speedTable = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
	}

	public final void setAngle(int angle) {
		this.angle = angle;
		this.dx = this.speed * Trig.cos(angle) >> 10;
		this.dy = this.speed * Trig.sin(angle) >> 10;
	}

	public final void launch(int kind, int startX, int startY, int facing, Entity target) {
		this.x = startX;
		this.y = startY;
		this.target = target;
		this.done = false;
		// Facings 0 to 3 map to 90, 270, 180 and 0 degrees. Any other facing keeps the previous
		// angle.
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
		}

		if (kind == 20) {
			kind = 2;
		}

		// For example, kind 1 gives 256 × 60 = 15360, and kind 17 gives 17920. Both fit in a
		// short.
		this.speed = (short) (256 * speedTable[kind]);
		this.age = 0;
		this.dx = this.speed * Trig.cos(this.angle) >> 10;
		this.dy = this.speed * Trig.sin(this.angle) >> 10;
	}

	public final void step() {
		if (this.target == null) {
			this.done = true;
		}
		else {
			int deltaX = this.target.posX - this.x;
			// The aim point is raised above the target's position by half of getAttack().
			int deltaY = this.target.posY - (this.target.getAttack() >> 1) - this.y;
			++this.age;
			if (Trig.abs(deltaX) < 16 && Trig.abs(deltaY) < 16) {
				this.done = true;
			}
			else {
				// turn at most 15 degrees per step towards the target
				int heading;
				// The missile only steers when the target is within 90 degrees of its heading or
				// more than 64 pixels away. 64 pixels is 4096 squared.
				if (Math.abs((heading = Trig.atan2(deltaX, deltaY)) - this.angle) < 90 || deltaX * deltaX + deltaY * deltaY > 4096) {
					if (Math.abs(heading - this.angle) < 15) {
						this.angle = heading;
					}
					else if (heading - this.angle >= 0 && heading - this.angle < 180 || heading - this.angle < -180) {
						this.angle = Trig.normalize(this.angle + 15);
					}
					else {
						this.angle = Trig.normalize(this.angle - 15);
					}
				}

				// Speed grows by 1024 per step until it reaches at least 8192.
				if (this.speed < 8192) {
					this.speed = (short) (this.speed + 1024);
				}

				this.dx = this.speed * Trig.cos(this.angle) >> 10;
				this.dy = this.speed * Trig.sin(this.angle) >> 10;
				// The offset to the target is added to the velocity before the 10-bit shift, so
				// the step scales with distance as well as speed.
				int moveX = deltaX + this.dx >> 10;
				this.x += moveX;
				int moveY = deltaY + this.dy >> 10;
				this.y += moveY;
				this.tableIndex = ArcProjectile.indexForAngle(Trig.atan2(moveX, -moveY));
				this.cosValue = ArcProjectile.typeTable[this.tableIndex];
				this.sinValue = ArcProjectile.angleOffsets[this.tableIndex];
			}
		}
	}

	public static void clears() {
		speedTable = null;
	}
}
