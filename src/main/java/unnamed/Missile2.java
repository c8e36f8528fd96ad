package unnamed;

/**
 * Spawns a projectile effect from the owner and finishes at once.
 */
public final class Missile2 extends Sprite {
    /**
     * Creates a Projectile2 from the owner toward the target, queues it as a background effect,
     * and is marked done at once.
     */
    public Missile2(short x, short y, Actor owner, Actor target, int missileId) {
        this.x = x;
        this.y = y;
        this.owner = owner;
        Projectile2 proj = new Projectile2(x, y, owner,
            (byte) 71, (byte) -1, (byte) 0, (byte) 24, missileId, target);
        EffectList.addBackground(proj);
        done = true;
    }
}
