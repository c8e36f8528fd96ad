/*
 * Mutable holder of four public ints: damage, kind, frame index and x.
 */
package unnamed;

public class HitInfo {
    public int damage;
    public int kind;
    public int frameIndex;
    public int x;
}
