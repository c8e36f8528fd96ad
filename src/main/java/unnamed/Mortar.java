/*
 * A Projectile2 that follows its precomputed path one point per update. On the update that steps
 * past the last point, it snaps to the target, resolves the hit, and spawns an explosion of
 * explosionType (0 unless assigned) at the target. Any exception during the update destroys the
 * projectile.
 */
package unnamed;

/**
 * Projectile with fixed speed 45 and arc 0; the speed and arc arguments are ignored.
 */
public final class Mortar extends Projectile2 {
	public int explosionType;

	public Mortar(short startX, short startY, Actor target, byte kind, byte speed, byte arc, byte flags, int value) {
		super(startX, startY, target, kind, (byte)45, (byte)0, flags, value);
	}

	public final void update() {
		try {
			++this.frame;
			if (this.frame >= Painter.getFrameCount(this.kind)) {
				this.frame = 0;
			}

			if (this.pathIndex < this.xs.length) {
				++this.pathIndex;
			}

			// The last path point is overwritten with the target point; a defeated target goes to
			// Actor2.applyItem, and any other target is reset.
			if (this.pathIndex >= this.xs.length) {
				this.pathIndex = (short)(this.xs.length - 1);
				this.xs[this.pathIndex] = this.targetX;
				this.ys[this.pathIndex] = this.targetY;
				this.done = true;
				if (this.target.getHp() <= 0) {
					Actor2.applyItem(this.target, this.owner.layer);
				} else {
					this.target.reset();
				}

				SkillEffect explosion;
				(explosion = new SkillEffect(this.explosionType, this.originX, this.originY, 0L)).originX = this.target.x;
				explosion.originY = this.target.y;
				this.target.drawTo(explosion, this.target.x, this.target.y);
			}

			if (!this.done) {
				return;
			}

			if (this.effectId == 0) {
				this.finished = true;
			}

			Sprite.showDamage(this.effectId, 0, this.targetX, this.targetY, this.owner.x > this.targetX ? -1 : 1);
		} catch (Exception e) {
			this.destroy();
		}

	}
}
