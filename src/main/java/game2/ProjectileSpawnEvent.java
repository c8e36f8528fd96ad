/*
 * Creating one adds a Projectile2 from (x, y) toward target with effectId, then marks this event
 * finished at once.
 */
package game2;

public final class ProjectileSpawnEvent extends Sprite {
	public ProjectileSpawnEvent(short x, short y, Entity source, Entity target, int effectId) {
		this.x = x;
		this.y = y;
		this.source = source;
		Projectile2 projectile;
		Effects.add(projectile = new Projectile2(x, y, source, (byte) 71, (byte) -1, (byte) 0, (byte) 24, effectId,
				target));
		this.finished = true;
	}
}
