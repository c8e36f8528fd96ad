/*
 * Animates a shot that circles around the midpoint of a straight line from a start point to a
 * target point, then lands. The constructor samples that line, takes its middle sample as the
 * pivot, and picks a radius and a spin. render draws the sprite on that circle at the current
 * angle. update counts down the start delay, turns the angle, and once enough degrees have been
 * swept spawns the impact effects and the damage number.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ArcShot extends Sprite {
	private int targetX;
	private int targetY;
	private int arcHeight;
	private int dx;
	private int dy;
	private int angle;
	private int steps;
	private int peakX = 0;
	private int peakY = 0;
	private int elapsed;
	private int spin;
	private int delay;
	private int frame;
	private int spriteId;
	private int burstEffect;
	private int[] pathX;
	private int[] pathY;

	public ArcShot(int targetX, int targetY, int startX, int startY, int delay, int extra, Actor target, Actor owner) {
		this.originX = startX;
		this.originY = startY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.delay = delay;
		this.spin = 15;
		this.dx = this.targetX - this.originX;
		this.dy = this.targetY - this.originY;
		this.angle = Trig.angleOf(this.dx, this.dy);
		// One step per 20 units of Manhattan distance, rounded up to an even count and never below
		// 2; e.g. dx 50, dy 20 gives 70/20 = 3, bumped to 4.
		this.steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
		if (this.steps % 2 != 0) {
			++this.steps;
		}

		if (this.steps < 2) {
			this.steps = 2;
		}

		// The radius is half the Manhattan distance, and the two checks run in sequence, so a long
		// shot can be trimmed twice: 100 becomes 80, which falls inside (40, 90) and drops to 67;
		// exactly 90 is left unchanged.
		this.arcHeight = (Math.abs(this.dx) + Math.abs(this.dy)) / 2;
		if (this.arcHeight > 90) {
			this.arcHeight -= 20;
		}

		if (this.arcHeight < 90 && this.arcHeight > 40) {
			this.arcHeight -= 13;
		}

		this.pathX = new int[this.steps];
		this.pathY = new int[this.steps];

		for(int i = 0; i < this.steps; ++i) {
			// Integer division per coordinate; the samples stop one step short of the target
			// point, which is never stored.
			this.pathX[i] = this.originX + i * this.dx / this.steps;
			this.pathY[i] = this.originY + i * this.dy / this.steps;
		}

		// steps is even and at least 2, so the else branch only covers steps == 2; such short
		// shots get a fixed radius of 23 and spin 30, which selects the earlier finish in update.
		if (this.steps >= 3) {
			this.peakX = this.pathX[this.steps / 2];
			this.peakY = this.pathY[this.steps / 2];
		} else {
			this.arcHeight = 20;
			this.peakX = this.pathX[this.steps / 2];
			this.peakY = this.pathY[this.steps / 2];
			this.arcHeight += 3;
			this.spin = 30;
		}

		// For start angles in [0, 70] or (270, 360) the spin is negated, so the shot circles the
		// other way.
		if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
			this.spin = -this.spin;
		}

		this.spriteId = 18;
		this.burstEffect = 13;
		this.target = target;
		this.owner = owner;
	}

	public final void onCount(int count) {
		super.onCount(count);
	}

	public final void render(ScaledGraphics g) {
		Image image;
		// Nothing is drawn while delay is still counting down. The source row is frame times frame
		// height, and the draw point is the pivot plus radius times cos/sin over 1024, with anchor
		// 3 (HCENTER|VCENTER) centring the region on it.
		if (this.delay < 0 && (image = Painter.getImage(this.spriteId)) != null) {
			g.drawRegion(image, 0, this.frame * Painter.getFrameHeight(this.spriteId), Painter.getFrameWidth(this.spriteId), Painter.getFrameHeight(this.spriteId), 0, this.peakX + this.arcHeight * Trig.cos(this.angle) / 1024, this.peakY + this.arcHeight * Trig.sin(this.angle) / 1024, 3);
		}

	}

	public final void update() {
		// The frame wraps to 0 after the sprite's last frame.
		++this.frame;
		if (this.frame >= Painter.getFrameCount(this.spriteId)) {
			this.frame = 0;
		}

		if (this.delay >= 0) {
			--this.delay;
		}

		// Once delay is negative the angle advances by spin until elapsed exceeds 180, and it is
		// kept in (0, 360]: -10 becomes 350 and 0 becomes 360.
		if (this.delay < 0) {
			if (this.elapsed <= 180) {
				this.elapsed += Math.abs(this.spin);
				this.angle += this.spin;
				if (this.angle <= 0) {
					this.angle = 360 - -this.angle;
				}

				if (this.angle > 360) {
					this.angle -= 360;
				}
			}

			// A spin of 15 finishes here: 13 turns give elapsed 195 > 180. Effects and damage are
			// placed at the start point. The damage faces -1 when the owner is right of the
			// target, else 1. A target at 0 hp or less goes to Actor2.applyItem with the owner's
			// layer.
			if (this.elapsed > 180 && Math.abs(this.spin) <= 20) {
				this.done = true;
				Painter.spawnEffect(this.originX, this.originY, 1);
				Painter.spawnEffect(this.originX, this.originY, 57);
				if (this.burstEffect != 0) {
					AnimEffect.spawn(this.originX, this.originY, this.burstEffect);
				}

				if (this.effectId > 0) {
					showDamage(this.effectId, 0, this.originX, this.originY, this.owner.x > this.target.x ? -1 : 1);
				}

				if (this.target.getHp() <= 0) {
					Actor2.applyItem(this.target, this.owner.layer);
				}
			}
		}

		// Spin 30 finishes sooner, since elapsed passes 130 after 5 turns (150). elapsed only
		// grows once delay is negative, so this check cannot fire during the delay.
		if (this.elapsed > 130 && Math.abs(this.spin) > 20) {
			if (this.effectId > 0) {
				showDamage(this.effectId, 0, this.originX, this.originY, this.owner.x > this.target.x ? -1 : 1);
			}

			if (this.target.getHp() <= 0) {
				Actor2.applyItem(this.target, this.owner.layer);
			}

			this.done = true;
			Painter.spawnEffect(this.originX, this.originY, 1);
			Painter.spawnEffect(this.originX, this.originY, 57);
			if (this.burstEffect != 0) {
				AnimEffect.spawn(this.originX, this.originY, this.burstEffect);
			}
		}

	}
}
