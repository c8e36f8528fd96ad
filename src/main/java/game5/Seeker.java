/*
 * Steers a homing projectile in 10-bit fixed point. launch sets the start point, a heading from
 * one of four directions and a speed from speedTable. track then turns the heading towards the
 * target by up to 15 degrees per tick until it is within 16 units. Each step also picks frame
 * values from ArrowShot tables by heading.
 */
package game5;

public final class Seeker {
	private int angle;
	private int vx;
	private int vy;
	private short speed;
	public int x;
	public int y;
	private int targetIndex = 0;
	public Entity target;
	private int ticks;
	private boolean locked = false;
	public int frameIndex;
	public int frameName;
	private static short[] speedTable;
	public boolean arrived = false;

	public static void cinitclone() {
		// Indexed by kind, 0 to 19; launch multiplies the entry by 256, so 60 gives a speed of
		// 15360.
		speedTable = new short[] { 1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70 };
	}

	public final void setAngle(int angle) {
		this.angle = angle;
		this.vx = this.speed * MathUtil.cos(this.angle) >> 10;
		this.vy = this.speed * MathUtil.sin(this.angle) >> 10;
	}

	public final void launch(int kind, int startX, int startY, int direction, Entity target) {
		this.x = startX;
		this.y = startY;
		this.target = target;
		this.arrived = false;
		// Any other direction keeps the previous angle.
		switch (direction) {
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

		// Kind 20 lies outside the table and reuses the entry for kind 2.
		if (kind == 20) {
			kind = 2;
		}

		this.speed = (short) (256 * speedTable[kind]);
		this.ticks = 0;
		this.vx = this.speed * MathUtil.cos(this.angle) >> 10;
		this.vy = this.speed * MathUtil.sin(this.angle) >> 10;
	}

	public final void track() {
		if (this.target == null) {
			this.arrived = true;
		} else {
			int dx = this.target.posX - this.x;
			// The aim point is half the target's health above its position.
			int dy = this.target.posY - (this.target.getHealth() >> 1) - this.y;
			++this.ticks;
			if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) {
				this.arrived = true;
			} else {
				// turn at most 15 degrees per tick towards the target
				int targetAngle;
				// Steering happens only when the heading is within 90 degrees of the target or the
				// target is more than 64 units away.
				if (Math.abs((targetAngle = MathUtil.atan2(dx, dy)) - this.angle) < 90 || dx * dx + dy * dy > 64 * 64) {
					if (Math.abs(targetAngle - this.angle) < 15) {
						this.angle = targetAngle;
					} else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < 180 || targetAngle - this.angle < -180) {
						this.angle = MathUtil.normalizeAngle(this.angle + 15);
					} else {
						this.angle = MathUtil.normalizeAngle(this.angle - 15);
					}
				}

				// Speeds below 8192 grow by 1024 per tick, e.g. kind 0 goes 256, 1280, ... 8448
				// and stops; kinds launched faster keep their speed.
				if (this.speed < 8 << 10) {
					this.speed += 1024;
				}

				this.vx = this.speed * MathUtil.cos(this.angle) >> 10;
				this.vy = this.speed * MathUtil.sin(this.angle) >> 10;
				int stepX = (dx += this.vx) >> 10;
				this.x += stepX;
				int stepY = (dy += this.vy) >> 10;
				this.y += stepY;
				// The heading of the step, with y negated, selects a segment whose kinds and
				// weights entries become the frame values.
				this.targetIndex = ArrowShot.findSegment(MathUtil.atan2(stepX, -stepY));
				this.frameIndex = ArrowShot.kinds[this.targetIndex];
				this.frameName = ArrowShot.weights[this.targetIndex];
			}
		}
	}

	public static void clears() {
		speedTable = null;
	}

	static {
		Static.regClass(5);
		cinitclone();
	}
}
