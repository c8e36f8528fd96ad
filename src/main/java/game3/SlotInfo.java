/*
 * Plain holder of public slot fields: visibility, counts, icon character, label and tooltip, small
 * category codes, weight, cost, level and range bounds, and sort order.
 */
package game3;

public final class SlotInfo {
   public boolean visible;
   public boolean enabled;
   public int count;
   public int maxCount;
   public Character icon;
   public String label;
   public String tooltip;
   public byte tier;
   public byte category;
   public byte flags;
   public short weight;
   public int cost;
   public int minLevel;
   public int maxLevel;
   public int rangeMin;
   public int rangeMax;
   public int sortOrder;
}
