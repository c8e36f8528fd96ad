/*
 * Holds two points as short coordinates; the constructor keeps the last four arguments, narrowed
 * to short.
 */
package game8;

public final class Point4 {
   public short x1;
   public short y1;
   public short x2;
   public short y2;

   public Point4(int kind, int x1, int y1, int x2, int y2) {
      this.x1 = (short)x1;
      this.y1 = (short)y1;
      this.x2 = (short)x2;
      this.y2 = (short)y2;
   }
}
