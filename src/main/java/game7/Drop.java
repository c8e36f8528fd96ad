package game7;

/**
 * One spark line of a SparkEffect: a segment from (x1, y1) to (x2, y2) that moves by (dx, dy) each
 * update and is dropped once age reaches lifetime. No folder holds its body (game2's
 * ParticleEmitter calls it Drop too); it holds only what SparkEffect sets and reads.
 */
public final class Drop {
    /**
     * All fields start at 0 or false, and the class checks none of its values.
     */
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int dx;
    public int dy;
    public int age;
    public int lifetime;
    public int colorIndex;
    public boolean thick;
}
