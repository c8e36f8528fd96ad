/*
 * A sprite that appears 40 pixels right of and 100 pixels above (x1, y1), animates in place for a
 * random number of updates, then jumps along precomputed points down to (x1, y1). On arrival it
 * adds two bursts, a radial burst, three bouncing sprites and, when burstType is positive, a skill
 * effect, then marks itself done. owner and target must be non-null.
 */
package game9;

import game9.code.main.GameMain;

import javax.microedition.lcdui.Image;

/**
 * 从目标右上方直线飞向目标的飞行效果，到达目标后播放命中效果。
 */
public final class Projectile2 extends Actor3 {
	private int startX, startY;
	private int frame;
	private int lifetime;
	private int spriteId;
	private int[] trailX;
	private int[] trailY;
	private int[] speeds = { 5, 10, 15, 8, 20, 18 };
	private int deltaX;
	private int deltaY;
	private int step;

	public Projectile2(int x1, int y1, GameObject source, GameObject target, int burstType) {
		this.x = x1 + 40;
		this.y = y1 - 100;
		this.startX = x1;
		this.startY = y1;
		this.deltaX = this.startX - this.x;
		this.deltaY = this.startY - this.y;
		MathUtil.computeAngle(this.deltaX, this.deltaY);
		// With the fixed offsets the deltas are -40 and 100, so trailSize is 140 / 15 = 9; point 0
		// is the start and point 8 is 35 left and 88 below it.
		int trailSize = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 15;
		if (trailSize < 2) {
			trailSize = 2;
		}
		this.trailX = new int[trailSize];
		this.trailY = new int[trailSize];
		int i = 0;
		while (i < trailSize) {
			this.trailX[i] = this.x + i * this.deltaX / trailSize;
			this.trailY[i] = this.y + i * this.deltaY / trailSize;
			i++;
		}

		this.spriteId = 22;
		// Math.abs of nextInt() % 6 gives an index from 0 to 5, so the hover lasts 6 to 21
		// updates.
		this.lifetime = this.speeds[Math.abs(GameMain.random.nextInt() % this.speeds.length)];
		this.target = target;
		this.kind = burstType;
		this.owner = source;
	}

	@Override
	public final void draw(ScaledGraphics g) {
		Image img = Assets.getImage(this.spriteId);
		if (img != null) {
			g.drawRegion(img,
					0,
					this.frame * Assets.getFrameHeight(this.spriteId),
					Assets.getFrameWidth(this.spriteId),
					Assets.getFrameHeight(this.spriteId),
					0, this.trailX[this.step], this.trailY[this.step], 3);
		}
	}

	@Override
	public final void update() {
		if (this.lifetime >= 0) {
			this.lifetime--;
		}
		boolean doAnim = GameMain.tickCount % 2 == 0;
		// While hovering, the frame advances only on even tick counts.
		if (doAnim && this.lifetime >= 0) {
			this.frame = (this.frame + 1) % Assets.getFrameCount(this.spriteId);
		}
		// Once lifetime is negative the step grows by 2 per update: with 9 points it goes 2, 4, 6,
		// 8, then 10, which is clamped to 8, and the last point is moved onto (x1, y1).
		if (this.lifetime < 0) {
			if (this.frame == 0) {
				this.frame = 2;
			}
			this.frame = (this.frame + 1) % Assets.getFrameCount(this.spriteId);
			if (this.step < this.trailX.length) {
				if (this.step >= this.step / 2) {
					this.step += 2;
				} else {
					this.step++;
				}
			}
			if (this.step >= this.trailX.length) {
				this.step = this.trailX.length - 1;
				this.trailX[this.step] = this.startX;
				this.trailY[this.step] = this.startY;
				this.done = true;
				// 到达目标：播放命中效果
				Assets.addBurst(this.trailX[this.step], this.trailY[this.step], 5);
				Assets.addBurst(this.trailX[this.step], this.trailY[this.step], 8);
				EffectList.addHostileActor(new RadialBurst(
						this.startX, this.startY + Assets.getFrameHeight(18) / 2, 61, 20));
				if (this.kind > 0) {
					// The effect faces -1 when the target lies right of the landing point,
					// otherwise 1.
					Actor3.spawnEffect(this.kind, 0, this.startX, this.startY,
							this.target.x > this.startX ? -1 : 1);
				}
				if (this.owner.getCastProgress() <= 0) {
					Combat.refreshTarget(this.owner, this.target.flags);
				}
				for (int i = 0; i < 3; i++) {
					EffectList.addHostileActor(new BouncingSprite(
							this.startX, this.startY, 39));
				}
			}
		}
	}
}
