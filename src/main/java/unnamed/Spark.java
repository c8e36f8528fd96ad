/*
 * A short-lived effect that travels outward along an angle from an offset point. It removes itself
 * from the world's effect list and from GameScreen2.shopItems once it leaves the screen margin or
 * its 10-update lifetime runs out. Mode 0 swirls and leaves fire effects; any other mode flies
 * straight and toggles between two frames.
 */
package unnamed;

import code.main.Game;

public final class Spark extends Effect {
	private int mode;
	private int x;
	private int y;
	private int angle;
	private int phase;
	private int offsetX;
	private int offsetY;
	private int speed;
	private int targetAngle;
	private int lifetime;
	private int frameIndex;

	public Spark(int angle, int phase, Actor anchor, int mode, int baseX, int baseY, int fallbackX, int fallbackY) {
		int[] order = new int[]{0, 2, 1, 3, 7, 4};
		this.angle = angle;
		this.phase = phase;
		// With an anchor, the offset is the anchor's position relative to the base point; without
		// one, the fallback values are used as given.
		if (anchor != null) {
			this.offsetX = anchor.x - baseX;
			this.offsetY = anchor.y - baseY;
		} else {
			this.offsetX = fallbackX;
			this.offsetY = fallbackY;
		}

		this.mode = mode;
		this.targetAngle = angle;
		this.lifetime = 10;
	}

	public final void renderTo(ScaledGraphics g) {
	}

	public final void onHit(int x, int y, int width, int height, byte kind, Actor from, Actor to) {
	}

	public final void setRate(int rate) {
	}

	public final void update() {
		// Position is computed before phase grows, so the first update uses the phase passed to
		// the constructor.
		this.x = this.offsetX + Trig.cos(this.angle) * this.phase / 1024;
		this.y = this.offsetY + Trig.sin(this.angle) * this.phase / 1024;
		// targetAngle moves 30 per update while angle moves only 10, so angle falls further
		// behind; speed goes 2, 4 up to 14, then 16, and stays there.
		if (this.mode == 0) {
			this.targetAngle = this.targetAngle + 30;
			if (this.targetAngle > 360) {
				this.targetAngle -= 360;
			}

			if (this.angle != this.targetAngle) {
				this.angle += 10;
				if (this.angle > 360) {
					this.angle -= 360;
				}
			}

			if (this.speed < 15) {
				this.speed += 2;
			}

			EffectList.addFireEffect(this.x, this.y, 21);
		} else {
			// Speed rises 8, 16, 24; the frame flips between 0 and 1 on every fourth game tick.
			if (this.speed < 24) {
				this.speed += 8;
			}

			if (Game.tick % 4 == 0) {
				if (this.frameIndex < 1) {
					++this.frameIndex;
				} else {
					this.frameIndex = 0;
				}
			}
		}

		--this.lifetime;
		this.phase += this.speed;
		// Remove once off screen (with half a screen of margin) or expired.
		if (this.x < Screen.cameraX - Game.screenWidth / 2 || this.x > Screen.cameraX + Game.screenWidth + Game.screenWidth / 2 || this.y < Screen.cameraY - Game.screenHeight / 2 || this.y > Screen.cameraY + Game.screenHeight + Game.screenHeight / 2 || this.lifetime <= 0) {
			if (Game.world.effects.contains(this)) {
				Game.world.effects.remove(this);
			}

			if (GameScreen2.shopItems.contains(this)) {
				GameScreen2.shopItems.remove(this);
			}
		}

	}

	public final void onCollide(int x, int y, int width, int height, Actor from, Actor to, int value) {
	}
}
