/*
 * A Missile3 whose update advances one point along its path each tick and resolves the hit when
 * the path ends.
 */
package game5;

public final class Missile extends Missile3 {
	public int power;

	public Missile(short startX, short startY, Entity target, byte kind, byte speed, byte accel, byte flags, int damage) {
		// The speed and accel arguments are replaced by the fixed values 45 and 0 (no transform).
		super(startX, startY, target, kind, (byte) 45, (byte) 0, flags, damage);
	}

	public final void update() {
		try {
			++this.frame;
			if (this.frame >= Assets.frameCount(this.type)) {
				this.frame = 0;
			}

			// pathIndex grows to at most xs.length, then is clamped to the last point, which is
			// snapped to the target position.
			if (this.pathIndex < this.xs.length) {
				++this.pathIndex;
			}

			if (this.pathIndex >= this.xs.length) {
				this.pathIndex = (short) (this.xs.length - 1);
				this.xs[this.pathIndex] = this.targetX;
				this.ys[this.pathIndex] = this.targetY;
				this.finished = true;
				// The hit goes through Unit.useItem with the owner's layer when the target has no
				// energy, otherwise through onRemove; either way a SkillEffect carrying power is
				// delivered at the target's position.
				if (this.target.getEnergy() <= 0) {
					Unit.useItem(this.target, this.owner.layer);
				} else {
					this.target.onRemove();
				}

				SkillEffect effect;
				(effect = new SkillEffect(this.power, this.originX, this.originY, 0L)).posX = this.target.posX;
				effect.posY = this.target.posY;
				this.target.onEvent(effect, this.target.posX, this.target.posY);
			}

			if (!this.finished) {
				return;
			}

			if (this.damage == 0) {
				this.killed = true;
			}

			showDamage(this.damage, 0, this.targetX, this.targetY, this.owner.posX > this.targetX ? -1 : 1);
		} catch (Exception e) {
			this.destroy();
		}

	}
}
