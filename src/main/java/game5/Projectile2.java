/*
 * A projectile sprite that starts 40 pixels right of and 100 above its target point and moves
 * along a precomputed straight path toward it. A random delay from speeds first holds it in place
 * while it animates. On arrival it spawns impact effects, shows damage and sets finished.
 */
package game5;

import game5.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Projectile2 extends Sprite {
	private int startX;
	private int startY;
	private int frame;
	private int delay;
	private int effectId;
	private int[] pathX;
	private int[] pathY;
	private int[] speeds;
	private int deltaX;
	private int deltaY;
	private int step;

	public Projectile2(final int startX, final int startY, final Entity entity, final Entity target, final int amount) {
		this.speeds = new int[] { 5, 10, 15, 8, 20, 18 };
		this.x = startX + 40;
		this.y = startY - 100;
		this.startX = startX;
		this.startY = startY;
		this.deltaX = this.startX - this.x;
		this.deltaY = this.startY - this.y;
		MathUtil.normalize(this.deltaX, this.deltaY);
		int abs;
		// Path length is the Manhattan distance divided by 15, with a minimum of 2. For the fixed
		// offsets of -40 and 100 this gives 140 / 15 = 9 points. These run from the start toward
		// the target, with the last one at 8/9 of the way.
		if ((abs = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 15) < 2) {
			abs = 2;
		}
		this.pathX = new int[abs];
		this.pathY = new int[abs];
		for (int i = 0; i < abs; ++i) {
			this.pathX[i] = this.x + i * this.deltaX / abs;
			this.pathY[i] = this.y + i * this.deltaY / abs;
		}
		this.effectId = 22;
		// Math.abs keeps the index non-negative, because nextInt can return negative values; the
		// delay is one of the six speeds.
		this.delay = this.speeds[Math.abs(MainCanvas.random.nextInt() % this.speeds.length)];
		this.target = target;
		this.amount = amount;
		this.source = entity;
	}

	public final void paint(final ScaledGraphics scaledGraphics) {
		Image image;
		if ((image = Assets.getImage(this.effectId)) != null) {
			scaledGraphics.drawRegion(image, 0, this.frame * Assets.getHeight(this.effectId), Assets.getWidth(this.effectId),
					Assets.getHeight(this.effectId), 0, this.pathX[this.step], this.pathY[this.step], 3);
		}
	}

	@Override
	public final void update() {
		// While delay is not negative it counts down, and the frame advances on every second tick
		// without any movement.
		if (this.delay >= 0) {
			--this.delay;
		}
		if (MainCanvas.tickCount % 2 == 0 && this.delay >= 0) {
			this.frame = (this.frame + 1) % Assets.getFrameCount(this.effectId);
		}
		if (this.delay >= 0) {
			return;
		}
		// Once the projectile moves, frame 0 is bumped to 2 and then advanced to 3; all frames
		// wrap at the asset's frame count.
		if (this.frame == 0) {
			this.frame = 2;
		}
		this.frame = (this.frame + 1) % Assets.getFrameCount(this.effectId);
		// Step advances by two each tick, so the 9-point path goes 0, 2, 4, 6, 8, 10 and arrives
		// after five moving ticks.
		if (this.step < this.pathX.length) {
			if (this.step >= this.step / 2) {
				this.step += 2;
			} else {
				++this.step;
			}
		}
		// On overshoot, the last point is snapped onto the target so paint draws it there. Damage
		// is shown only for a positive amount, moving toward -1 when the target lies right of the
		// start. An item is used when the source has no energy left.
		if (this.step >= this.pathX.length) {
			this.step = this.pathX.length - 1;
			this.pathX[this.step] = this.startX;
			this.pathY[this.step] = this.startY;
			this.finished = true;
			Assets.spawn(this.pathX[this.step], this.pathY[this.step], 5);
			Assets.spawn(this.pathX[this.step], this.pathY[this.step], 8);
			Effects.addUpdatable(new BurstEffect2(this.startX, this.startY + Assets.getHeight(18) / 2, 61, 20));
			if (this.amount > 0) {
				showDamage(this.amount, 0, this.startX, this.startY, (this.target.posX > this.startX) ? -1 : 1);
			}
			if (this.source.getEnergy() <= 0) {
				Unit.useItem(this.source, this.target.layer);
			}
			for (int i = 0; i < 3; ++i) {
				Effects.addUpdatable(new BouncingSprite(this.startX, this.startY, 39));
			}
		}
	}
}
