/*
 * Keeps game-wide settings flags and the messages and titles arrays as static state, set to
 * defaults at class load and wiped by clears, plus small helpers for classpath resources, colon
 * splitting, the clock and handing control to the midlet.
 */
package game4;

import d.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameUtil
{
	public static boolean soundOn;
	public static boolean musicOn;
	public static boolean vibrateOn;
	public static boolean fullScreen;
	public static boolean tutorialDone;
	public static String[] messages;
	public static String[] titles;

	static {
		Static.regClass(46);
		cinitclone();
	}

	/**
	 * Defaults are vibration on, every other flag off and one empty string in each array; a
	 * Preloader is also constructed and discarded.
	 */
	public static void cinitclone()
	{
		new Preloader();
		soundOn = false;
		musicOn = false;
		vibrateOn = true;
		fullScreen = false;
		tutorialDone = false;
		messages = new String[]{""};
		titles = new String[]{""};
	}

	public static InputStream getResourceStream(String path)
	{
		// The lookup goes through String's class, so a path without a leading slash resolves
		// relative to the java.lang package.
		return "".getClass().getResourceAsStream(path);
	}

	public static DataInputStream openDataStream(String path)
	{
		DataInputStream in = null;
		in = new DataInputStream("".getClass().getResourceAsStream(path));
		return in;
	}

	public static String[] splitColon(String text) {
		return TextRenderer.split(text, ":");
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Always builds a 4x8 table; the arguments are not used.
	 */
	public static int[][] createTable(int i, int j) {
		int M[][] = new int[4][];
		for (int k = 0; k < M.length; k++)
			M[k] = new int[8];
		return M;
	}

	public static String identity(String s)
	{
		return s;
	}

	/**
	 * Hands the given target to the midlet and then exits it.
	 */
	public static void launchMidlet(String sID) {
		try {
			// Any exception is swallowed; if request throws, exit is skipped.
			GameMidlet.request(sID);
			GameMidlet.exit();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the defaults, vibration ends off and both arrays become null, so code indexing them
	 * needs cinitclone to run again.
	 */
	public static void clears()
	{
		soundOn = false;
		musicOn = false;
		vibrateOn = false;
		fullScreen = false;
		tutorialDone = false;
		messages = null;
		titles = null;
	}

}
