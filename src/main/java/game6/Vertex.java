/*
 * Holds a point and two flags; the constructor puts row in y, col in z and layer in x.
 */
package game6;

public final class Vertex {
   public short x;
   public short y;
   public short z;
   public byte flagA;
   public byte flagB = 0;

   public Vertex(int row, int col, int layer) {
      this.x = (short)layer;
      this.y = (short)row;
      this.z = (short)col;
   }
}
