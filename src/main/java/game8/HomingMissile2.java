/*
 * Animates a missile that waits a given number of updates, then flies at fixed speed toward its
 * target's current position each update. Two frame strips are drawn stacked at the missile's
 * position. When both axes reach the target, it marks itself done, spawns a burst and a front
 * effect, and then either hands the target to CombatUnit.equipItem or calls the target's onHitBy
 * with the source. target, source, kind, done and hit are inherited from Sprite.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class HomingMissile2 extends Sprite {
	private int heading;
	private int spriteFrame;
	private int imageIndexA;
	private int imageIndexB;
	private int imageFrame;
	private short targetX;
	private short targetY;
	private short dx;
	private short dy;
	private short stepX;
	private short stepY;
	private short speed;
	private byte delay;
	private boolean hitX;
	private boolean hitY;
	private int distX;
	private int distY;

	public HomingMissile2(final short posX, final short posY, final GameObject target, final int n) {
		this.spriteFrame = 0;
		// delay counts down once per update, and nothing moves or draws while it is 0 or above.
		// For example, n = 2 becomes 1, 0, -1, so the missile first moves on the third update.
		this.delay = (byte) n;
		this.posX = posX;
		this.posY = posY;
		this.target = target;
		this.speed = 15;
		this.imageIndexA = 25;
		this.imageIndexB = 26;
		// Effect 67 plays at the launch point as soon as the missile is built.
		EffectLibrary.play(posX, posY, 67);
	}

	public final void draw(final ScaledGraphics scaledGraphics) {
		if (this.delay >= 0) {
			return;
		}
		final Image image;
		if ((image = EffectLibrary.getImage(this.imageIndexA)) != null) {
			// The frame row is the frame index times frame height. The second strip is drawn half
			// a first-strip frame height lower.
			scaledGraphics.drawRegion(image, 0, this.spriteFrame * EffectLibrary.getFrameHeight(this.imageIndexA),
					EffectLibrary.getFrameWidth(this.imageIndexA), EffectLibrary.getFrameHeight(this.imageIndexA), 0,
					this.posX, this.posY, 3);
		}
		final Image image2;
		if ((image2 = EffectLibrary.getImage(this.imageIndexB)) != null) {
			scaledGraphics.drawRegion(image2, 0, this.imageFrame * EffectLibrary.getFrameHeight(this.imageIndexB),
					EffectLibrary.getFrameWidth(this.imageIndexB), EffectLibrary.getFrameHeight(this.imageIndexB), 0,
					this.posX, this.posY + EffectLibrary.getFrameHeight(this.imageIndexA) / 2, 3);
		}
	}

	public final void update() {
		if (this.delay >= 0) {
			--this.delay;
		}
		if (this.delay >= 0) {
			return;
		}
		// The two strips cycle through 3 and 4 frames respectively.
		this.imageFrame = (this.imageFrame + 1) % 3;
		this.spriteFrame = (this.spriteFrame + 1) % 4;
		if (this.target != null) {
			this.targetX = this.target.x;
			this.targetY = this.target.y;
		} else {
			// A missing target ends the missile with no hit, burst or damage.
			this.done = true;
			return;
		}
		this.dx = (short) (this.targetX - this.posX);
		this.dy = (short) (this.targetY - this.posY);
		// fixed-point step towards the target, trig values scaled by 1024
		this.heading = Geometry.angle(this.dx, this.dy);
		this.stepX = (short) (this.speed * Geometry.cos(this.heading) >> 10);
		this.stepY = (short) (this.speed * Geometry.sin(this.heading) >> 10);
		this.posX += this.stepX;
		this.posY += this.stepY;
		this.distX = Math.abs(this.posX - this.targetX);
		this.distY = Math.abs(this.posY - this.targetY);
		// Once an axis is within one step, it snaps to the target and its flag stays set on later
		// updates.
		if (this.distX <= Math.abs(this.stepX)) {
			this.posX = this.targetX;
			this.hitX = true;
		}
		if (this.distY <= Math.abs(this.stepY)) {
			this.posY = this.targetY;
			this.hitY = true;
		}
		// A target of kind 1 whose score is 1 or 5 counts as reached at once on both axes.
		if (this.target.kind == 1 && (this.target.getScore() == 1 || this.target.getScore() == 5)) {
			this.hitY = (this.hitX = true);
		}
		if (this.hitX && this.hitY) {
			this.posX = this.targetX;
			this.posY = this.targetY;
			this.done = true;
			if (this.kind == 0) {
				this.hit = true;
			}
			// The burst faces -1 when the source is to the right of the target, otherwise 1.
			Sprite.spawnBurst(this.kind, 0, this.targetX, this.targetY, (this.source.x > this.targetX) ? -1 : 1);
			// A target with no lives left goes to equipItem with the source's tileX; otherwise it
			// takes the hit.
			if (this.target.getLives() <= 0) {
				CombatUnit.equipItem(this.target, this.source.tileX);
			} else {
				this.target.onHitBy(this.source);
			}
			ActorList.addFrontEffect(136, this.targetX, this.targetY);
		}
	}
}
