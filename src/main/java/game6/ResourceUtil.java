/*
 * Holds global settings flags and language and label arrays, plus helpers for loading classpath
 * resources, splitting colon-separated lines, reading the clock and launching through GameMidlet.
 * cinitclone sets the startup defaults and clears empties them.
 */
package game6;

import app.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceUtil {
    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean fullScreen;
    public static boolean paused;
    public static String[] languages;
    public static String[] labels;

    static {
        Static.regClass(46);
        cinitclone();
    }

    /**
     * Defaults leave vibration on and every other flag off, with one-element arrays holding an
     * empty string.
     */
    public static void cinitclone() {
        new RandomSource();
        musicOn = false;
        soundOn = false;
        vibrateOn = true;
        fullScreen = false;
        paused = false;
        languages = new String[]{
            ""
        };
        labels = new String[]{
            ""
        };
    }

    public static InputStream openResource(final String s) {
        // A leading slash in s resolves from the classpath root.
        return "".getClass().getResourceAsStream(s);
    }

    public static DataInputStream openDataStream(final String s) {
        final Class aClass = "".getClass();
        return new DataInputStream(aClass.getResourceAsStream(s));
    }

    public static String[] splitLine(final String s) {
        return TextRenderer.split(s, ":");
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // Always builds a 4 by 8 grid; the arguments are not used.
    public static int[][] newGrid(final int n, final int n2) {
        final int[][] array = new int[4][];
        for (int i = 0; i < array.length; ++i) {
            array[i] = new int[8];
        }
        return array;
    }

    public static String passThrough(final String s) {
        return s;
    }

    /**
     * Launches, then starts; any exception from either call is swallowed, so a failure passes
     * silently.
     */
    public static void startGame(final String s) {
        try {
            GameMidlet.launch(s);
            GameMidlet.start();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Unlike cinitclone, this turns vibration off and nulls both arrays, so code reading them
     * needs cinitclone first.
     */
    public static void clears() {
        musicOn = false;
        soundOn = false;
        vibrateOn = false;
        fullScreen = false;
        paused = false;
        languages = null;
        labels = null;
    }
}
