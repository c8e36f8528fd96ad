/*
 * Holds three shared color values, and per instance an index starting at -1 and a seed from
 * MathUtil.hash(68).
 */
package game3;

public final class ColorPalette {

   public byte index = -1;
   public static int[] colors;
   public int seed = MathUtil.hash(68);


   public static void cinitclone() {
      colors = new int[]{-9109773, -13442560, -72192};
   }

   public static void clears() {
      colors = null;
   }

   static {
      Static.regClass(12);
      cinitclone();
   }
}
