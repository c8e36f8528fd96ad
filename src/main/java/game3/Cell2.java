package game3;

/**
 * A cell from effect data; solid 0 puts it in the left list in EffectData.parse.
 */
public final class Cell2 {

    public byte solid = 0;

    public short x;
    public short y;
    public short z;
    public byte kind;

    /**
     * Parameters come in y, z, x order to match the read order in EffectData.parse.
     */
    public Cell2(int y, int z, int x) {
        this.x = (short) x;
        this.y = (short) y;
        this.z = (short) z;
    }
}
