package game7;

/**
 * Sprite that skill effect type 19 adds for each target once the hit is shown. No folder holds
 * its body: it keeps the caster, the target and the damage and ends on its first update.
 */
public final class WaveEffect extends Sprite {

    public WaveEffect(Entity source, Entity target, int damage) {
        this.source = source;
        this.target = target;
        // source, target and damage are fields inherited from Sprite; this class adds none.
        this.damage = damage;
    }

    public final void update() {
        this.done = true;
    }
}
