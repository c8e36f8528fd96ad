/*
 * Holds a phase starting at -1, a delay from Rand.nextInt(68), and a shared three-colour palette
 * registered as class 12.
 */
package game4;

public final class Palette {
   public byte phase = -1;
   public int delay;
   public static int[] palette;

   public Palette() {
      this.delay = Rand.nextInt(68);
   }

   public static void clears() {
      palette = null;
   }

   static {
      Static.regClass(12);
      cinitclone();
   }

   public static void cinitclone() {
      palette = new int[]{-9109773, -13442560, -72192};
   }
}
