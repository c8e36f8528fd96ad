/*
 * Holds a point's short x, y and z plus kind and flag bytes. The constructor takes its arguments
 * in y, z, x order.
 */
package game10;

public final class Point3 {
    public byte flag;
    public byte kind;
    public short x;
    public short y;
    public short z;

    public Point3(int y, int z, int x) {
        this.flag = 0;
        this.x = (short)x;
        this.y = (short)y;
        this.z = (short)z;
    }
}
