/*
 * Moves a projectile in an arc from a start point to an origin point, then applies the hit there.
 * The constructor splits the straight path into an even number of segments. It takes the path's
 * midpoint as the arc's centre and picks a radius and swing direction. After the delay runs out,
 * update() turns pathAngle by swingStep each tick. draw() places the sprite at the centre plus the
 * radius along that angle. When the swing completes, the code spawns the impact effects and damage
 * text, and passes the reward on to the source if the target has no lives left.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Missile extends Sprite {
	private int startX;
	private int startY;
	private int arcRadius;
	private int dx;
	private int dy;
	private int pathAngle;
	private int segments;
	private int centerX = 0;
	private int centerY = 0;
	private int swing;
	private int swingStep;
	private int delay;
	private int frame;
	private int spriteId;
	private int effectId;
	private int[] pathX;
	private int[] pathY;

	public Missile(int startX, int startY, int originX, int originY, int delay, int extra, Entity target, Entity source) {
		this.originX = originX;
		this.originY = originY;
		this.startX = startX;
		this.delay = delay;
		this.startY = startY;
		this.swingStep = 15;
		Missile self = this;
		self.dx = self.startX - this.originX;
		self.dy = self.startY - this.originY;
		self.pathAngle = Trig.atan2(self.dx, self.dy);
		// One segment per 20 pixels of Manhattan distance, rounded up to an even count with a
		// minimum of 2. For example, dx 50 and dy 30 give 80 / 20 = 4 segments.
		self.segments = (Math.abs(self.dx) + Math.abs(self.dy)) / 20;
		if (self.segments % 2 != 0) {
			++self.segments;
		}

		if (self.segments < 2) {
			self.segments = 2;
		}

		// Radius starts at half the Manhattan distance. It is reduced by 20 above 90 and by 13
		// between 40 and 90. In the example above, 40 is not above 40 and stays as is.
		self.arcRadius = (Math.abs(self.dx) + Math.abs(self.dy)) / 2;
		if (self.arcRadius > 90) {
			self.arcRadius -= 20;
		}

		if (self.arcRadius < 90 && self.arcRadius > 40) {
			self.arcRadius -= 13;
		}

		self.pathX = new int[self.segments];
		self.pathY = new int[self.segments];

		int i;
		for (i = 0; i < self.segments; ++i) {
			self.pathX[i] = self.originX + i * self.dx / self.segments;
			self.pathY[i] = self.originY + i * self.dy / self.segments;
		}

		if (self.segments >= 3) {
			// The centre is the middle path point. With 4 segments this is index 2, which is
			// origin + (25, 15) in the example above.
			self.centerX = self.pathX[self.segments / 2];
			self.centerY = self.pathY[self.segments / 2];
		}
		else {
			// Short paths get a fixed radius of 23 and a faster swing of 30 degrees a tick.
			self.arcRadius = 20;
			self.centerX = self.pathX[self.segments / 2];
			self.centerY = self.pathY[self.segments / 2];
			self.arcRadius += 3;
			self.swingStep = 30;
		}

		// Paths aimed between 0 and 70 degrees, or between 270 and 360, swing the other way.
		if (self.pathAngle <= 70 && self.pathAngle >= 0 || self.pathAngle > 270 && self.pathAngle < 360) {
			self.swingStep = -self.swingStep;
		}

		this.spriteId = 18;
		this.effectId = 13;
		this.target = target;
		this.source = source;
	}

	public final void init(int value) {
		super.init(value);
	}

	public final void draw(ScaledGraphics graphics) {
		// Nothing is drawn while the launch delay is still counting.
		if (this.delay < 0) {
			Image image;
			if ((image = Effects.image(this.spriteId)) != null) {
				graphics.drawRegion(image, 0, this.frame * Effects.frameHeight(this.spriteId), Effects.frameWidth(this.spriteId), Effects.frameHeight(this.spriteId), 0, this.centerX + this.arcRadius * Trig.cos(this.pathAngle) / 1024, this.centerY + this.arcRadius * Trig.sin(this.pathAngle) / 1024, 3);
			}

		}
	}

	public final void update() {
		++this.frame;
		if (this.frame >= Effects.frameCount(this.spriteId)) {
			this.frame = 0;
		}

		if (this.delay >= 0) {
			--this.delay;
		}

		if (this.delay < 0) {
			// swing adds up the degrees turned so far. At 15 degrees a tick it passes 180 on the
			// 13th tick, which reaches 195.
			if (this.swing <= 180) {
				this.swing += Math.abs(this.swingStep);
				this.pathAngle += this.swingStep;
				if (this.pathAngle <= 0) {
					this.pathAngle = 360 - -this.pathAngle;
				}

				if (this.pathAngle > 360) {
					this.pathAngle -= 360;
				}
			}

			if (this.swing > 180 && Math.abs(this.swingStep) <= 20) {
				this.finished = true;
				Effects.spawn(this.originX, this.originY, 1);
				Effects.spawn(this.originX, this.originY, 57);
				if (this.effectId != 0) {
					Effect.spawnEffect(this.originX, this.originY, this.effectId);
				}

				if (this.sfxId > 0) {
					showDamageText(this.sfxId, 0, this.originX, this.originY, this.source.posX > this.target.posX ? -1 : 1);
				}

				if (this.target.getLives() <= 0) {
					Actor2.equipItem(this.target, this.source.reward);
				}
			}
		}

		// Fast swings of 30 degrees a tick finish early, once more than 130 degrees are covered.
		// That happens on the 5th tick, at 150.
		if (this.swing > 130 && Math.abs(this.swingStep) > 20) {
			if (this.sfxId > 0) {
				showDamageText(this.sfxId, 0, this.originX, this.originY, this.source.posX > this.target.posX ? -1 : 1);
			}

			if (this.target.getLives() <= 0) {
				Actor2.equipItem(this.target, this.source.reward);
			}

			this.finished = true;
			Effects.spawn(this.originX, this.originY, 1);
			Effects.spawn(this.originX, this.originY, 57);
			if (this.effectId != 0) {
				Effect.spawnEffect(this.originX, this.originY, this.effectId);
			}
		}

	}
}
