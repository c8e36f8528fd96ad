/*
 * Animates a sprite that swings along a circular arc around a point between an origin and a start
 * point, then resolves a hit on the target at the origin. The constructor splits the straight line
 * from origin to start into an even number of points, then takes the middle point and an arc
 * radius. It also picks the size and direction of the turn from the starting angle. Once the delay
 * has run out, update turns the angle each tick and render draws the sprite on the arc. After
 * enough turning, update shows damage, spawns impact effects and marks the shot finished.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ArcShot extends Sprite {
	private int startX;
	private int startY;
	private int arcRadius;
	private int deltaX;
	private int deltaY;
	private int angle;
	private int segments;
	private int midX = 0;
	private int midY = 0;
	private int elapsed;
	private int spin;
	private int delay;
	private int frame;
	private int spriteId;
	private int effectId;
	private int[] pathX;
	private int[] pathY;

	public ArcShot(int startX, int startY, int originX, int originY, int delay, int extra, Entity target, Entity owner) {
		this.originX = originX;
		this.originY = originY;
		this.startX = startX;
		this.delay = delay;
		this.startY = startY;
		this.spin = 15;
		this.deltaX = this.startX - this.originX;
		this.deltaY = this.startY - this.originY;
		this.angle = MathUtil.atan2(this.deltaX, this.deltaY);
		// One segment per 20 units of Manhattan distance, rounded up to an even count with a floor
		// of 2; e.g. dx=100, dy=60 gives 8 segments and an arc radius of 80-13=67.
		this.segments = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 20;
		if (this.segments % 2 != 0) {
			++this.segments;
		}

		if (this.segments < 2) {
			this.segments = 2;
		}

		this.arcRadius = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 2;
		if (this.arcRadius > 90) {
			this.arcRadius -= 20;
		}

		if (this.arcRadius < 90 && this.arcRadius > 40) {
			this.arcRadius -= 13;
		}

		this.pathX = new int[this.segments];
		this.pathY = new int[this.segments];

		for (int i = 0; i < this.segments; ++i) {
			this.pathX[i] = this.originX + i * this.deltaX / this.segments;
			this.pathY[i] = this.originY + i * this.deltaY / this.segments;
		}

		// Because segments is even and at least 2, the else branch runs only for exactly 2
		// segments, which gives a small fixed radius of 23 and a faster turn of 30 degrees per
		// tick.
		if (this.segments >= 3) {
			this.midX = this.pathX[this.segments / 2];
			this.midY = this.pathY[this.segments / 2];
		} else {
			this.arcRadius = 20;
			this.midX = this.pathX[this.segments / 2];
			this.midY = this.pathY[this.segments / 2];
			this.arcRadius += 3;
			this.spin = 30;
		}

		// Starting angles in 0..70 or 271..359 turn the other way.
		if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
			this.spin = -this.spin;
		}

		this.spriteId = 18;
		this.effectId = 13;
		this.target = target;
		this.owner = owner;
	}

	public final void setTimer(int timer) {
		super.setTimer(timer);
	}

	public final void render(ScaledGraphics g) {
		Image image;
		if (this.delay < 0 && (image = Assets.getImage(this.spriteId)) != null) {
			// The source y of frame times the sprite height picks the animation row; cos and sin
			// are scaled by 1024, so the division restores units.
			g.drawRegion(image, 0, this.frame * Assets.getHeight(this.spriteId), Assets.getWidth(this.spriteId), Assets.getHeight(this.spriteId), 0, this.midX + this.arcRadius * MathUtil.cos(this.angle) / 1024, this.midY + this.arcRadius * MathUtil.sin(this.angle) / 1024, 3);
		}

	}

	public final void update() {
		++this.frame;
		if (this.frame >= Assets.frameCount(this.spriteId)) {
			this.frame = 0;
		}

		if (this.delay >= 0) {
			--this.delay;
		}

		if (this.delay < 0) {
			// Each tick adds |spin| to elapsed; at spin 15 elapsed reaches 195 on the 13th tick,
			// so the sprite sweeps 195 degrees before finishing.
			if (this.elapsed <= 180) {
				this.elapsed += Math.abs(this.spin);
				this.angle += this.spin;
				// Wraps the angle into 1..360, e.g. 10 with spin -15 gives 355.
				if (this.angle <= 0) {
					this.angle = 360 - -this.angle;
				}

				if (this.angle > 360) {
					this.angle -= 360;
				}
			}

			if (this.elapsed > 180 && Math.abs(this.spin) <= 20) {
				this.finished = true;
				Assets.spawnEffect(this.originX, this.originY, 1);
				Assets.spawnEffect(this.originX, this.originY, 57);
				if (this.effectId != 0) {
					FrameEffect.spawn(this.originX, this.originY, this.effectId);
				}

				if (this.damage > 0) {
					showDamage(this.damage, 0, this.originX, this.originY, this.owner.posX > this.target.posX ? -1 : 1);
				}

				if (this.target.getEnergy() <= 0) {
					Unit.useItem(this.target, this.owner.layer);
				}
			}
		}

		// The fast 30-degree case ends earlier, when elapsed reaches 150 on the fifth tick.
		if (this.elapsed > 130 && Math.abs(this.spin) > 20) {
			if (this.damage > 0) {
				showDamage(this.damage, 0, this.originX, this.originY, this.owner.posX > this.target.posX ? -1 : 1);
			}

			if (this.target.getEnergy() <= 0) {
				Unit.useItem(this.target, this.owner.layer);
			}

			this.finished = true;
			Assets.spawnEffect(this.originX, this.originY, 1);
			Assets.spawnEffect(this.originX, this.originY, 57);
			if (this.effectId != 0) {
				FrameEffect.spawn(this.originX, this.originY, this.effectId);
			}
		}

	}
}
