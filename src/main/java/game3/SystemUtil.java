/*
 * Holds global app flags and small helpers for resources, time, menus and launching. The static
 * initializer registers the class and calls cinitclone, which sets the flags to their starting
 * values with running true. clears sets running false and drops the menu arrays, so cinitclone
 * must run again before menuItems or menuHints are read.
 */
package game3;

import java.io.DataInputStream;
import java.io.InputStream;

import game.code.main.GameMidlet;

public final class SystemUtil {
   public static boolean paused = false;
   public static boolean loading = false;
   public static boolean running = true;
   public static boolean pendingExit = false;
   public static boolean muted = false;
   public static String[] menuItems = new String[]{""};
   public static String[] menuHints = new String[]{""};

   static {
      Static.regClass(46);
      cinitclone();
   }

   public static void cinitclone() {
      new RandomSource();
      paused = false;
      loading = false;
      running = true;
      pendingExit = false;
      muted = false;
      menuItems = new String[]{""};
      menuHints = new String[]{""};
   }

   public static InputStream getResourceStream(String path) {
      // Resolved through the String class, so a path without a leading slash is taken relative to
      // the java/lang package.
      return "".getClass().getResourceAsStream(path);
   }

   public static DataInputStream openDataStream(String path) {
      Object resource = null;
      Class type = "".getClass();
      String name = path;
      DataInputStream stream;
      // For a missing resource the stream wraps null and fails only when first read.
      return stream = new DataInputStream(type.getResourceAsStream(path));
   }

   public static String[] splitColon(String text) {
      return Fonts.split(text, ":");
   }

   public static long nowMillis() {
      return System.currentTimeMillis();
   }

   // Always 4x8; the arguments are ignored
   public static int[][] newGrid(int rowCount, int columnCount) {
      byte rows = 4;
      byte columns = 8;
      int[][] grid = new int[rows][];

      for(int row = 0; row < grid.length; ++row) {
         grid[row] = new int[columns];
      }

      return grid;
   }

   public static String identity(String text) {
      return text;
   }

   public static void launchGame(String request) {
      try {
         // Asks the midlet to handle the request, then ends it; any exception is ignored.
         GameMidlet.request(request);
         GameMidlet.finish();
      } catch (Exception e) {
         ;
      }
   }

   public static void clears() {
      paused = false;
      loading = false;
      running = false;
      pendingExit = false;
      muted = false;
      menuItems = null;
      menuHints = null;
   }
}
