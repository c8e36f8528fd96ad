/*
 * Homing projectile that follows the path points built by its parent class and hits its target
 * when the path runs out.
 */
package game3;

/**
 * Rocket ignores the passed speed and arc, always using 45 and 0.
 */
public final class Rocket extends Missile2 {
	public int damage;

	public Rocket(short x, short y, Entity target, byte kind, byte speed, byte arc, byte layer, int value) {
		super(x, y, target, kind, (byte) 45, (byte) 0, layer, value);
	}

	public final void update() {
		try {
			++this.frame;
			if (this.frame >= Effects.frameCount(this.kind)) {
				this.frame = 0;
			}

			if (this.step < this.pathX.length) {
				++this.step;
			}

			// At the path's end, the last point is snapped to the target coordinates so the final
			// position matches the target. The rocket then finishes and either hands over the
			// reward or resets the surviving target.
			if (this.step >= this.pathX.length) {
				this.step = (short) (this.pathX.length - 1);
				this.pathX[this.step] = this.targetX;
				this.pathY[this.step] = this.targetY;
				this.finished = true;
				if (this.target.getLives() <= 0) {
					Actor2.equipItem(this.target, this.source.reward);
				}
				else {
					this.target.reset();
				}

				HitEvent hitEvent;
				(hitEvent = new HitEvent(this.damage, this.originX, this.originY, 0L)).posX = this.target.posX;
				hitEvent.posY = this.target.posY;
				this.target.onEvent(hitEvent, this.target.posX, this.target.posY);
			}

			if (!this.finished) {
				return;
			}

			if (this.sfxId == 0) {
				this.ended = true;
			}

			Sprite.showDamageText(this.sfxId, 0, this.targetX, this.targetY, this.source.posX > this.targetX ? -1 : 1);
		}
		catch (Exception e) {
			this.abort();
		}

	}
}
