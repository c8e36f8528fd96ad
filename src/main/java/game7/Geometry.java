package game7;

import java.util.Random;

/**
 * Static helper for distances and small random numbers (registered as 55; game2's Static calls it
 * Geometry, other files Distance).
 */
public final class Geometry {

   private static Random random;

   static {
      Static.regClass(55);
      cinitclone();
   }

   public static void cinitclone() {
      random = new Random();
   }

   public static int abs(int v) {
      return v < 0 ? -v : v;
   }

   /** Straight-line length of (dx, dy). */
   public static int magnitude(int dx, int dy) {
      // The squares are taken in double, so deltas beyond about 46340 do not overflow int.
      return (int)Math.sqrt((double)dx * (double)dx + (double)dy * (double)dy);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      return magnitude(x2 - x1, y2 - y1);
   }

   public static int distance(Entity a, Entity b) {
      return magnitude(b.x - a.x, b.y - a.y);
   }

   /** 0 .. n - 1. */
   public static int randomBelow(int n) {
      // n must be positive; Random.nextInt throws otherwise.
      return random.nextInt(n);
   }

   /** 0 .. n, both ends included. */
   public static int randomUpTo(int n) {
      return random.nextInt(n + 1);
   }

   /** min .. max - 1. */
   public static int randomRange(int min, int max) {
      // Needs max > min.
      return min + random.nextInt(max - min);
   }

   public static void clears() {
      // After this, the random helpers fail until cinitclone runs again.
      random = null;
   }
}
