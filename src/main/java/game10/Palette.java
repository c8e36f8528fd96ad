package game10;

public final class Palette {
   public byte type = -1;
   /**
    * Each instance starts with its own random timer.
    */
   public int timer = MathUtil.randomInt(68);
   public static int[] colors;

   static {
      Static.regClass(12);
      cinitclone();
   }

   public static void cinitclone() {
      colors = new int[]{-9109773, -13442560, -72192};
   }

   public Palette() {
   }

   public static void clears() {
      colors = null;
   }
}
