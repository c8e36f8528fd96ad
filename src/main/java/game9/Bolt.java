/*
 * Bolt only spawns a Missile from its position toward the target with the given damage, and marks
 * itself done at once.
 */
package game9;

public final class Bolt extends Actor3 {
    public Bolt(final short x, final short y, final GameObject owner, final GameObject target, final int damage) {
        super();
        this.x = x;
        this.y = y;
        this.owner = owner;
        EffectList.addEffectActor(new Missile(x, y, owner, (byte) 71, (byte) (-1), (byte) 0, (byte) 24, damage, target));
        this.done = true;
    }
}
