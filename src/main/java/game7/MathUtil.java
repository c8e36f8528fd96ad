package game7;

/**
 * Static helper for angles and item texts (registered as 53; game2's Static calls it Trig).
 * Angles are whole degrees, 0 to 359, with y growing downward: 0 points right, 90 down, 180 left
 * and 270 up. sin and cos return the value scaled by 1024. Facing directions are 0 down, 1 up,
 * 2 left and 3 right, as the entities use them.
 */
public final class MathUtil {

   // sine of each whole degree, scaled by 1024
   private static int[] sinTable;

   static {
      Static.regClass(53);
      cinitclone();
   }

   public static void cinitclone() {
      sinTable = new int[360];

      for(int a = 0; a < 360; ++a) {
         double s = Math.sin(Math.toRadians(a)) * 1024.0D;
         // Rounds half away from zero, so sin 90 is exactly 1024 and sin 270 exactly -1024.
         sinTable[a] = (int)(s < 0.0D ? s - 0.5D : s + 0.5D);
      }

   }

   public static int abs(int v) {
      return v < 0 ? -v : v;
   }

   /** Brings any angle into 0..359. */
   public static int normalizeAngle(int angle) {
      // Java's % keeps the sign: -30 % 360 is -30, which becomes 330.
      angle %= 360;
      if (angle < 0) {
         angle += 360;
      }

      return angle;
   }

   public static int sin(int angle) {
      return sinTable[normalizeAngle(angle)];
   }

   public static int cos(int angle) {
      return sinTable[normalizeAngle(angle + 90)];
   }

   /**
    * The angle of the vector (dx, dy), 0..359 (the atan2 of the counterparts; CLDC has no
    * Math.atan2). The first-quadrant angle is the smallest one whose tangent reaches |dy| / |dx|.
    * The zero vector gives 90 (down): SkillEffect2's dash aims 5 px above its point and ends only
    * when a step from that aim moves it in y (with 0 it stepped sideways there for good).
    */
   public static int angleOf(int dx, int dy) {
      if (dx == 0 && dy == 0) {
         return 90;
      }

      int ax = abs(dx);
      int ay = abs(dy);
      int a = 0;

      // Compares tan(a) with ay / ax by cross-multiplying, with no division. The index stays
      // within 179, and dx = 0 stops at 90. (1, 1) stops at 45.
      while(a < 90 && sinTable[a] * ax < sinTable[a + 90] * ay) {
         ++a;
      }

      // choose the nearer of a - 1 and a
      if (a > 0 && sinTable[a] * ax - sinTable[a + 90] * ay > sinTable[a + 89] * ay - sinTable[a - 1] * ax) {
         --a;
      }

      if (dx >= 0) {
         // Up-right gives 360 - a: (1, -1) gives 315, and a = 0 wraps 360 to 0.
         return dy >= 0 ? a : normalizeAngle(360 - a);
      } else {
         // (-1, 1) gives 135 and (-1, -1) gives 225.
         return dy >= 0 ? 180 - a : 180 + a;
      }
   }

   /** Straight-line length of (dx, dy). */
   public static int distance(int dx, int dy) {
      return (int)Math.sqrt((double)dx * (double)dx + (double)dy * (double)dy);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      return distance(x2 - x1, y2 - y1);
   }

   /** The facing (0 down, 1 up, 2 left, 3 right) from (x1, y1) toward (x2, y2); the longer axis wins. */
   public static byte directionTo(int x1, int y1, int x2, int y2) {
      int dx = x2 - x1;
      int dy = y2 - y1;
      // A tie goes to the vertical axis: (3, 3) faces down, (3, -3) up.
      if (abs(dx) > abs(dy)) {
         return (byte)(dx > 0 ? 3 : 2);
      } else {
         return (byte)(dy > 0 ? 0 : 1);
      }
   }

   public static byte directionTo(Entity from, Entity to) {
      return directionTo(from.x, from.y, to.x, to.y);
   }

   /** Sorts the entities of the list by y, far (top) first, so nearer ones are drawn over them. */
   public static void sortByDepth(ObjectList list) {
      for(int i = 1; i < list.size(); ++i) {
         Entity e = (Entity)list.get(i);
         int j = i - 1;

         // The strict > makes the sort stable: entities with equal y keep their list order.
         while(j >= 0 && ((Entity)list.get(j)).y > e.y) {
            list.set(list.get(j), j + 1);
            --j;
         }

         list.set(e, j + 1);
      }

   }

   /** Replaces the first occurrence of token in text; callers fill several "#" one call each. */
   public static String replace(String text, String token, String value) {
      int at;
      if (text == null || (at = text.indexOf(token)) < 0) {
         return text;
      } else {
         return String.valueOf(text.substring(0, at)) + value + text.substring(at + token.length());
      }
   }

   /** Cuts text at every separator; an empty piece stays in the result. */
   public static String[] split(String text, String separator) {
      ObjectList parts = new ObjectList();
      int start = 0;

      int at;
      // The separator must not be empty, or indexOf matches at start forever. "a,,b" split on ","
      // gives "a", "", "b".
      while((at = text.indexOf(separator, start)) >= 0) {
         parts.add(text.substring(start, at));
         start = at + separator.length();
      }

      parts.add(text.substring(start));
      String[] result = new String[parts.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)parts.get(i);
      }

      return result;
   }

   /**
    * A stat value kept in tenths, shown with one decimal when it has one: 125 gives "12.5", 120
    * gives "12" (game2 formatScaled; game4 names it the decimal format).
    */
   public static String formatNumber(int value) {
      // The sign is written separately, so -5 gives "-0.5" and -125 gives "-12.5".
      int whole = abs(value) / 10;
      int tenth = abs(value) % 10;
      StringBuffer sb = new StringBuffer();
      if (value < 0) {
         sb.append('-');
      }

      sb.append(whole);
      if (tenth != 0) {
         sb.append('.').append(tenth);
      }

      return sb.toString();
   }

   /** A stat value shown as a percentage: 15 gives "15%". */
   public static String formatPercent(int value) {
      return String.valueOf(value) + '%';
   }

   /** A stack count short enough for an item icon: 999, then 1k .. 999k, then 1m and up. */
   public static String formatCount(long count) {
      if (count < 1000L) {
         return String.valueOf(count);
      } else {
         // Counts are truncated, not rounded: 1999 gives "1k" and 1500000 gives "1m".
         return count < 1000000L ? String.valueOf(count / 1000L) + 'k' : String.valueOf(count / 1000000L) + 'm';
      }
   }

   public static void clears() {
      sinTable = null;
   }
}
