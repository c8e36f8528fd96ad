package game7;

/**
 * Plain holder for a position, two text lines, a flag and a code.
 */
public final class ItemData2 {
   public int xPos;
   public int yPos;
   public String label;
   public String subtitle;
   public byte flag = 0;
   public short code = 0;
}
