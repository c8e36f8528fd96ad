/*
 * Point read by EffectLoader: x, y and z are narrowed to short, and flag 0 sends it to the front
 * list.
 */
package game2;

public final class Vertex {
   public short x;
   public short y;
   public byte type;
   public short z;
   public byte flag = 0;

   public Vertex(int x, int y, int z) {
      this.z = (short)z;
      this.x = (short)x;
      this.y = (short)y;
   }
}
