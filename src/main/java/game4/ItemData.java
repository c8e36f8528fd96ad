/*
 * Mutable item record with public position, selection flags, icon, texts and numeric stats, and no
 * behaviour of its own.
 */
package game4;

public final class ItemData {
   public boolean enabled;
   public boolean selected;
   public int posX;
   public int posY;
   public Avatar icon;
   public String label;
   public String description;
   public byte rarity;
   public byte level;
   public byte slot;
   public short weight;
   public int value;
   public int count;
   public int maxCount;
   public int cooldown;
   public int power;
   public int range;

   public ItemData() {
   }
}
