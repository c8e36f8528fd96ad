/*
 * Holds a tile's coordinates, state and kind; the constructor takes y, z, then x.
 */
package game4;

public final class Tile {
   public short tileX;
   public short tileY;
   public short tileZ;
   public byte state;
   public byte kind = 0;

   public Tile(int y, int z, int x) {
      this.tileX = (short)x;
      this.tileY = (short)y;
      this.tileZ = (short)z;
   }
}
