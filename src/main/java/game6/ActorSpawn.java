/*
 * Spawns a Projectile2 from the given point toward the target through EffectList, then marks
 * itself done immediately.
 */
package game6;

public final class ActorSpawn extends Sprite {
	public ActorSpawn(short x, short y, Entity owner, Entity target, int damage) {
		this.x = x;
		this.y = y;
		this.owner = owner;
		Projectile2 p;
		EffectList
				.add(p = new Projectile2(x, y, owner, (byte) 71, (byte) -1, (byte) 0,
						(byte) 24, damage, target));
		done = true;
	}

}
