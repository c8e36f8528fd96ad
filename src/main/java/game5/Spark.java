/*
 * Moves an effect point outward along a circle around an origin. The origin is a centre entity's
 * position minus the offsets, or posX and posY when there is no centre. Mode 0 keeps turning and
 * leaves an effect at each position; other modes speed up faster and toggle a frame index. The
 * point is removed from the screen sprite list and the shop list when it leaves the wider view or
 * its 10-tick life ends.
 */
package game5;

import game5.code.main.MainCanvas;

public final class Spark extends Effect {
	private int mode;
	private int x;
	private int y;
	private int angle;
	private int radius;
	private int originX;
	private int originY;
	private int speed;
	private int targetAngle;
	private int life;
	private int frameIndex;

	public Spark(int angle, int radius, Entity center, int mode, int offX, int offY, int posX, int posY) {
		int[] order;
		(order = new int[6])[1] = 2;
		order[2] = 1;
		order[3] = 3;
		order[4] = 7;
		order[5] = 4;
		this.angle = angle;
		this.radius = radius;
		if (center != null) {
			this.originX = center.posX - offX;
			this.originY = center.posY - offY;
		} else {
			this.originX = posX;
			this.originY = posY;
		}

		this.mode = mode;
		this.targetAngle = angle;
		this.life = 10;
	}

	public final void render(ScaledGraphics g) {
	}

	public final void onHit(int x, int y, int value, int extra, byte kind, Entity source, Entity other) {
	}

	public final void setWeight(int weight) {
	}

	public final void update() {
		// cos and sin are scaled by 1024; the position uses the radius from before this tick's
		// growth.
		this.x = this.originX + MathUtil.cos(this.angle) * this.radius / 1024;
		this.y = this.originY + MathUtil.sin(this.angle) * this.radius / 1024;
		if (this.mode == 0) {
			this.targetAngle += 30;
			if (this.targetAngle > 360) {
				this.targetAngle -= 360;
			}

			// targetAngle runs ahead by 30 per tick while angle follows by 10.
			if (this.angle != this.targetAngle) {
				this.angle += 10;
				if (this.angle > 360) {
					this.angle -= 360;
				}
			}

			// Speed goes 0, 2, ... 16 then stops; in the other mode it goes 0, 8, 16, 24.
			if (this.speed < 15) {
				this.speed += 2;
			}

			EffectList.addEffect(this.x, this.y, 21);
		} else {
			if (this.speed < 24) {
				this.speed += 8;
			}

			// frameIndex flips between 0 and 1 every fourth canvas tick.
			if (MainCanvas.tickCount % 4 == 0) {
				if (this.frameIndex < 1) {
					++this.frameIndex;
				} else {
					this.frameIndex = 0;
				}
			}
		}

		--this.life;
		this.radius += this.speed;
		// remove once far off screen or expired
		if (this.x < Screen.left - MainCanvas.screenWidth / 2 || this.x > Screen.left + MainCanvas.screenWidth + MainCanvas.screenWidth / 2 || this.y < Screen.top - MainCanvas.screenHeight / 2 || this.y > Screen.top + MainCanvas.screenHeight + MainCanvas.screenHeight / 2 || this.life <= 0) {
			if (MainCanvas.gameScreen.sprites.contains(this)) {
				MainCanvas.gameScreen.sprites.remove(this);
			}

			if (GameState.shopItems.contains(this)) {
				GameState.shopItems.remove(this);
			}
		}

	}

	public final void onBlock(int x, int y, int value, int extra, Entity source, Entity other, int kind) {
	}
}
