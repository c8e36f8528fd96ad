/*
 * Holds four short fields set once by a five-argument constructor, with no other behaviour.
 */
package game4;

public final class Rectangle {
    public short x;
    public short y;
    public short width;
    public short height;

    public Rectangle(int x, int y, int width, int height, int type) {
        this.x = (short)y;
        this.y = (short)width;
        this.width = (short)height;
        this.height = (short)type;
    }
}
