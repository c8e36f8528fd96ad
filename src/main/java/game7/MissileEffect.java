package game7;

/**
 * Sprite that DamageEffect mode 8 adds: the caller sets its kind (119), the damages, the targets
 * and the summoner it comes from. No folder holds its body: it ends on its first update.
 */
public final class MissileEffect extends Sprite {
    public int kind;
    public int[] damages;
    public ObjectList targets;
    public Summoner source;

    public MissileEffect() {
    }

    public final void update() {
        // Done is set on the first update whatever the caller filled in, so the sprite lasts a
        // single tick.
        this.done = true;
    }
}
