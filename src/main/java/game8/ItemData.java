/*
 * Mutable record of an item's placement, size, timing, combat stats and flags, defaulting to
 * priority 2 and an empty tag.
 */
package game8;

public final class ItemData {
   public short originX;
   public short originY;
   public short width;
   public short height;
   public int duration;
   public int elapsed;
   public byte mode;
   public byte level;
   public byte priority;
   public short speed;
   public short damage;
   public short range;
   public boolean visible;
   public boolean active;
   public String tag;

   public ItemData() {
      this.priority = 2;
      this.tag = "";
   }
}
