/*
 * Plain holder for an item's offset, flags, label, icon name and count.
 */
package game6;

public final class ItemInfo2 {
    public int offsetX, offsetY;
    public byte flags = 0;
    public String label, iconName;
    public short count = 0;
}
