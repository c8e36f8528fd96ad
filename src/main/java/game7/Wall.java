package game7;

/**
 * A cell from effect data; solid 0 puts it in the left list in EffectData.load.
 */
public final class Wall {

    /**
     * Defaults to 0, so a wall goes in the left list unless solid is set.
     */
    public byte solid = 0;

    public short x;
    public short y;
    public short radius;
    public byte kind;

    /**
     * Parameters come in y, radius, x order to match the read order in EffectData.load.
     */
    public Wall(int y, int radius, int x) {
        // Each value is cut to a short, so anything outside -32768..32767 wraps around.
        this.x = (short) x;
        this.y = (short) y;
        this.radius = (short) radius;
    }
}
