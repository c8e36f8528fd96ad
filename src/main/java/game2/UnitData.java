/*
 * Plain mutable record of a unit's bounds, stats, size, flags and text; layer defaults to 2.
 */
package game2;

public final class UnitData {
   public short left;
   public short top;
   public short right;
   public short bottom;
   public int speed;
   public int health;
   public byte kind;
   public byte level;
   public byte layer = 2;
   public short width;
   public short height;
   public short depth;
   public boolean visible;
   public boolean enabled;
   public String text = "";
}
