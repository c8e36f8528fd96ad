/*
 * Holds a tile run's kind, start and length, each narrowed to short; the id argument isn't stored.
 */
package game6;

public final class TileRect {
   public TileRect(int id, int kind, int startX, int startY, int length) {
      this.kind = (short)kind;
      this.startX = (short)startX;
      this.startY = (short)startY;
      this.length = (short)length;
   }

   public short kind;
   public short startX;
   public short startY;
   public short length;
}
