/*
 * Grid cell record; the constructor stores its x argument in field z and its z argument in field
 * x.
 */
package game8;

public final class Cell {
    public short x;
    public short z;
    public short y;
    public byte kind;
    public byte solid;

    public Cell(int x, int y, int z) {
        this.solid = 0;
        this.x = (short) z;
        this.z = (short) x;
        this.y = (short) y;
    }
}
