/*
 * Static helpers for reading bundled resources, reading the clock, switching MIDlets and
 * allocating grids, plus global flags. The static initializer registers the class and then applies
 * the defaults from cinitclone. clears later turns every flag off and nulls the string arrays.
 */
package game8;

import game.code.main2.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceUtil {

    public static boolean enabled;
    public static boolean paused;
    public static boolean sound;
    public static boolean vibrate;
    public static boolean fullScreen;

    public static String[] lines;

    public static String[] names;

    static {
        Static.regClass(46);
        cinitclone();
    }

    /**
     * Startup defaults: sound on, every other flag off, and one-element arrays holding an empty
     * string.
     */
    public static void cinitclone() {
        new Random();
        enabled = false;
        paused = false;
        sound = true;
        vibrate = false;
        fullScreen = false;
        lines = new String[]{""};
        names = new String[]{""};
    }

    public static String identity(String vars) {
        return vars;
    }

    /**
     * Open a resource in the MIDlet and returns an InputStream.
     *
     * @param path resource identifier
     */
    public static InputStream openResource(String path) {
        // Looks the resource up through String's class, so a path starting with '/' resolves from
        // the root of the application's resources; a missing resource yields null.
        return "".getClass().getResourceAsStream(path);
    }

    /**
     * Open a resource in the MIDlet and returns an DataInputStream.
     *
     * @param name resource identifier
     */
    public static DataInputStream openDataResource(String name) {
        Class cls = "".getClass();
        DataInputStream dis;
        return dis = new DataInputStream(cls.getResourceAsStream(name));
    }

    public static String[] splitColon(String string) {
        return TextRenderer.split(string, ":");
    }

    /**
     * Single time source used for the QuickSlot deadlines.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void startMidlet(String id) {
        try {
            // If request throws, exit is skipped and the exception is discarded.
            GameMidlet.request(id);
            GameMidlet.exit();
        } catch (Exception e) {
        }
    }

    public static int[][] newGrid(int height, int width) {
        int[][] grid;
        grid = new int[4][];
        int i = 0;
        // Each row is a separate zero-filled array of eight ints.
        while (i < grid.length) {
            grid[i++] = new int[8];
        }
        return grid;
    }

    /**
     * Unlike cinitclone, this also turns sound off and sets both arrays to null, so later readers
     * of lines or names get null.
     */
    public static void clears() {
        enabled = false;
        paused = false;
        sound = false;
        vibrate = false;
        fullScreen = false;
        lines = null;
        names = null;
    }

}
