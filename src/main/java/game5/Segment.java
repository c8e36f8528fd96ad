/*
 * Holds two endpoints narrowed to short; id is not stored.
 */
package game5;

public final class Segment {
    public short x1;
    public short y1;
    public short x2;
    public short y2;

    public Segment(int id, int x1, int y1, int x2, int y2) {
        this.x1 = (short) x1;
        this.y1 = (short) y1;
        this.x2 = (short) x2;
        this.y2 = (short) y2;
    }
}
