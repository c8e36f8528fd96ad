package game7;

import game7.code.main.GameCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Static helper for shared random numbers, image id offsets, the common panel drawing and range
 * tests (registered as 68; game2's Static calls it MathUtil).
 */
public final class Random2 {

   private static Random random;
   // id offsets added to icon and effect ids before the image cache lookup
   public static int iconOffset;
   public static int iconBase;
   public static int skillIconOffset;
   public static int idOffset;
   // ids in [rangeStart, rangeEnd) grow maxWidth / maxHeight when their image arrives
   public static int rangeStart;
   public static int rangeEnd;
   public static int maxWidth;
   public static int maxHeight;
   // the three rings of a title bar, outside in; ring 1 also separates menu rows
   public static int[] frameColors;
   public static Image tileSheet;
   public static Image[] images;
   public static Cache[] templateCache;
   public static ObjectMap pending;
   public static byte version;
   public static long seed;
   // the Runnable the canvas starts as its second thread (an IdleTask: its run does nothing)
   public static Runnable runner;

   static {
      Static.regClass(68);
      // The static block runs this before first use; calling it again resets every field,
      // including a fresh Random.
      cinitclone();
   }

   public static void cinitclone() {
      random = new Random();
      iconOffset = 0;
      iconBase = 0;
      skillIconOffset = 0;
      idOffset = 0;
      rangeStart = 0;
      rangeEnd = 0;
      maxWidth = 0;
      maxHeight = 0;
      frameColors = new int[]{-14083072, -2580890, -7581154};
      // Slots 0..99 for loadImage; any other index throws ArrayIndexOutOfBoundsException.
      images = new Image[100];
      // one slot per monster template id
      templateCache = new Cache[1000];
      pending = new ObjectMap();
      version = 0;
      seed = 0L;
      runner = new IdleTask();
   }

   /**
    * Called once by the canvas before the screens load their images; the fields are set in
    * cinitclone and no caller or copy shows more for it to do.
    */
   public static void init() {
   }

   /** 0 .. n - 1; 0 when n is not positive. */
   public static int nextInt(int n) {
      // The guard is needed because Random.nextInt throws IllegalArgumentException when n is not
      // positive.
      return n > 0 ? random.nextInt(n) : 0;
   }

   /** a .. b with both ends included; the ends may come in either order. */
   public static int range(int a, int b) {
      // Example: range(5, 2) is 2 + nextInt(4), giving 2..5. The span must fit in an int and stay
      // positive, or nextInt throws.
      return a < b ? a + random.nextInt(b - a + 1) : b + random.nextInt(a - b + 1);
   }

   /** -n .. n. */
   public static int nextOffset(int n) {
      // A negative n also works, because range accepts its ends in either order.
      return range(-n, n);
   }

   public static boolean withinRange(int x1, int y1, int x2, int y2, int range) {
      long dx = x2 - x1;
      long dy = y2 - y1;
      // Squares are compared, so no square root is needed, and they are taken in long. The edge
      // counts as inside: (0,0) to (3,4) with range 5 gives 25 <= 25, true.
      return dx * dx + dy * dy <= (long)range * (long)range;
   }

   public static boolean inRange(Entity a, Entity b, int range) {
      return withinRange(a.x, a.y, b.x, b.y, range);
   }

   public static int distance(Entity a, Entity b) {
      return Geometry.distance(a, b);
   }

   /** Whether (px, py) lies in the size x size box whose top left is (x, y). */
   public static boolean pointInBox(int x, int y, int px, int py, int size) {
      // Half-open: x + size and y + size are already outside.
      return px >= x && px < x + size && py >= y && py < y + size;
   }

   /** Whole number with a dot between each group of three digits: 1234567 gives "1.234.567". */
   public static String formatNumber(long value) {
      String digits = String.valueOf(value < 0L ? -value : value);
      StringBuffer sb = new StringBuffer();
      if (value < 0L) {
         sb.append('-');
      }

      for(int i = 0; i < digits.length(); ++i) {
         // A dot goes before each digit with a multiple of three digits after it: for "1234567"
         // that is before i = 1 (six left) and i = 4 (three left).
         if (i > 0 && (digits.length() - i) % 3 == 0) {
            sb.append('.');
         }

         sb.append(digits.charAt(i));
      }

      return sb.toString();
   }

   /** The image of slot index, loaded on first use; null if it cannot be loaded. */
   public static Image loadImage(int index) {
      // A null result is not cached, so a missing image is tried again on every call.
      if (images[index] == null) {
         images[index] = GameCanvas.loadImage("/hd/eff/" + index + ".png");
      }

      return images[index];
   }

   /**
    * Makes the part template id from its bytes (a sheet index byte, then up to 52 offsets as
    * shorts) and keeps it in Animation.cache; bad bytes keep what was read so far.
    */
   public static void load(byte[] data, short id) {
      Animation animation = new Animation();
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         animation.sheetIndex = in.readByte();
         // Reading stops at the offsets array length or when fewer than 2 bytes remain, so a short
         // record leaves the later offsets unread.
         for(int i = 0; i < animation.offsets.length && in.available() >= 2; ++i) {
            animation.offsets[i] = in.readShort();
         }
      } catch (Exception e) {
      }

      // Stored whether or not reading failed, keyed by the decimal string of id.
      Animation.cache.put(String.valueOf(id), animation);
   }

   /**
    * Loads part template id from the record store ("ck" + id: its version short, then its bytes,
    * as PacketHandler.loadAnimations keeps it); when none is stored the id is left in pending
    * until the server sends it.
    */
   public static void loadAnimation(int id) {
      byte[] stored;
      // Fewer than 2 bytes cannot hold the version, so such a record counts as not stored.
      if ((stored = Config.readBytes("ck" + id)) == null || stored.length < 2) {
         // Key and value are both the id string, so pending works as a set of ids.
         pending.put(String.valueOf(id), String.valueOf(id));
         return;
      }

      // Bytes 0..1 are the version, big-endian, and the rest is the template: stored {0x01, 0x02,
      // ...} gives version 258.
      byte[] data = new byte[stored.length - 2];
      System.arraycopy(stored, 2, data, 0, data.length);
      load(data, (short)id);
      ((Animation)Animation.cache.get(String.valueOf(id))).version = (short)((stored[0] & 255) << 8 | stored[1] & 255);
   }

   /**
    * Fills the rectangle with the tile image, tileWidth x tileHeight a step, clipped to the
    * rectangle; framed adds a ring in the title colours around it.
    */
   public static void drawPanel(ScaledGraphics g, int x, int y, int width, int height, int tileWidth, int tileHeight, Image tile, boolean framed) {
      if (tile != null) {
         // Afterwards the clip is reset to the whole screen, not to whatever clip the caller had.
         g.setClip(x, y, width, height);

         for(int tx = x; tx < x + width; tx += tileWidth) {
            for(int ty = y; ty < y + height; ty += tileHeight) {
               // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each tile's top-left corner sits at
               // (tx, ty).
               g.drawImage(tile, tx, ty, 20);
            }
         }

         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      } else {
         // With no tile, the panel is a flat fill in the innermost ring colour.
         g.setColor(frameColors[2]);
         g.fillRect(x, y, width, height);
      }

      if (framed) {
         for(int i = 0; i < 3; ++i) {
            g.setColor(frameColors[i]);
            // Ring i is inset by i on every side: width 100 gives rectangles 100, 98 and 96 wide.
            g.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
         }
      }

   }

   /** The title text centred on x in the 28-pixel bar above a panel whose bar middle is y. */
   public static void drawTitle(ScaledGraphics g, int x, int y, Font font, String text) {
      font.drawText(g, text, x, y - font.getHeight() / 2, 2, true);
   }

   /** The highlight bar of the selected menu row, its text starting at (x, y). */
   public static void drawPointer(ScaledGraphics g, int x, int y, int width) {
      g.setColor(frameColors[1]);
      g.drawRect(x - 3, y - 3, width - 4, Font.normalFont.getHeight() + 5);
   }

   /**
    * After this, nextInt, range, loadImage and drawPanel's fill or frame throw
    * NullPointerException until cinitclone runs again.
    */
   public static void clears() {
      random = null;
      frameColors = null;
      tileSheet = null;
      images = null;
      templateCache = null;
      pending = null;
      runner = null;
   }
}
