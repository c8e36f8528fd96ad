package game7;

/**
 * Sprite that DamageEffect modes 11 and 13 add for each target, with a kind (235 or 4), the damage
 * and the sprite it comes from. No folder holds its body: it ends on its first update.
 */
public final class TrailEffect extends Sprite {
    private int kind;

    public TrailEffect(Entity target, int kind) {
        this.target = target;
        // The target and kind are set here; the source is set later by setAnchor.
        this.kind = kind;
    }

    public final void setAnchor(Entity source) {
        this.source = source;
    }

    public final void update() {
        this.done = true;
    }
}
