/*
 * Stores a rectangle's position and size, each narrowed to a 16-bit short.
 */
package game10;

public final class Rect {
  public short x;
  public short y;
  public short width;
  public short height;

  public Rect(int id, int x, int y, int width, int height) {
    this.x = (short)x;
    this.y = (short)y;
    this.width = (short)width;
    this.height = (short)height;
  }
}
