/*
 * Static helpers for reading resource streams, the current time, colon splitting, fixed-size grid
 * allocation and opening a URL before quitting. Five flags and two lists are shared static state.
 * cinitclone gives them their start values, with thirdFlag true and each list holding one empty
 * string, and clears resets them, leaving thirdFlag false and both lists null.
 */
package unnamed;

import code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Util {
	public static boolean firstFlag;
	public static boolean secondFlag;
	public static boolean thirdFlag;
	public static boolean fourthFlag;
	public static boolean fifthFlag;
	public static String[] firstList;
	public static String[] secondList;

	static {
		Static.regClass(46);
		cinitclone();
	}

	public static void cinitclone() {
		new StartupHook();
		firstFlag = false;
		secondFlag = false;
		thirdFlag = true;
		fourthFlag = false;
		fifthFlag = false;
		firstList = new String[] { "" };
		secondList = new String[] { "" };
	}

	public static InputStream openStream(String s) {
		// The path is resolved through the String class's resource lookup, so absolute paths such
		// as "/interface/..." are used.
		return "".getClass().getResourceAsStream(s);
	}

	public static DataInputStream openDataStream(String s) {
		DataInputStream ins = null;

		{
			ins = new DataInputStream("".getClass().getResourceAsStream(s));
		}

		return ins;
	}

	public static String[] splitByColon(String text) {
		return Fonts.split(text, ":");
	}

	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	// The size arguments are ignored; the grid is always 4 x 8
	public static int[][] newIntGrid(int rows, int columns) {
		int[][] grid = new int[4][];

		for (int n = 0; n < grid.length; ++n) {
			grid[n] = new int[8];
		}

		return grid;
	}

	public static String passThrough(String text) {
		return text;
	}

	/**
	 * The app quits only after openUrl returns normally; any exception is swallowed and the app
	 * keeps running.
	 */
	public static void startMidlet(String url) {
		try {
			GameMidlet.openUrl(url);
			GameMidlet.quit();
		} catch (Exception e) {
		}

	}

	/**
	 * Unlike cinitclone, this leaves thirdFlag false and both lists null rather than holding one
	 * entry.
	 */
	public static void clears() {
		firstFlag = false;
		secondFlag = false;
		thirdFlag = false;
		fourthFlag = false;
		fifthFlag = false;
		firstList = null;
		secondList = null;
	}

}
