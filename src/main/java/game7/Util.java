/*
 * Static helpers for the clock, 4 x 8 int grids, classpath resources, colon splitting and opening
 * a URL, plus shared flags and string arrays. cinitclone sets every flag false except visible and
 * sets both arrays to one empty string. clears sets everything false and both arrays to null.
 */
package game7;

import game7.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Util {

   public static boolean enabled;
   public static boolean paused;
   public static boolean visible;
   public static boolean debug;
   public static boolean finished;
   public static String[] lines;
   public static String[] names;


   // both arguments are ignored; the grid is always 4 x 8
   public static int[][] newGrid(int rows, int cols) {
      int[][] grid = new int[4][];

      for(int i = 0; i < grid.length; ++i) {
         grid[i] = new int[8];
      }

      return grid;
   }

   public static String identity(String s) {
      return s;
   }

   public static long now() {
      return System.currentTimeMillis();
   }

   public static InputStream openResource(String path) {
      // Resources are looked up through the String class; a missing resource returns null.
      // openDataStream wraps that null as well, so the failure shows up on the first read.
      return "".getClass().getResourceAsStream(path);
   }

   public static DataInputStream openDataStream(String path) {
      return new DataInputStream("".getClass().getResourceAsStream(path));
   }

   public static String[] splitLine(String line) {
      return Font.split(line, ":");
   }

   public static void openUrl(String url) {
      try {
         GameMidlet.openUrl(url);
         // exit runs only if openUrl returns normally; an exception from either call is swallowed.
         GameMidlet.exit();
      } catch (Exception e) {
         ;
      }

   }

   static {
      Static.regClass(46);
      cinitclone();
   }

   public static void cinitclone() {
      new RandomSource();
      enabled = false;
      paused = false;
      visible = true;
      debug = false;
      finished = false;
      lines = new String[]{""};
      names = new String[]{""};
   }

   public static void clears() {
      enabled = false;
      paused = false;
      visible = false;
      debug = false;
      finished = false;
      lines = null;
      names = null;
   }
}
