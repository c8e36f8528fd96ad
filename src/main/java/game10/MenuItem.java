/*
 * Public mutable fields only, with no methods or constructor, so code using an entry reads and
 * writes them directly.
 */
package game10;

public final class MenuItem {
   public boolean selected;
   public boolean enabled;
   public int itemId;
   public int level;
   public Unit owner;
   public String label;
   public String tooltip;
   public byte type;
   public byte rarity;
   public byte slot;
   public short weight;
   public int price;
   public int minValue;
   public int maxValue;
   public int cooldown;
   public int stock;
   public int sortOrder;
}
