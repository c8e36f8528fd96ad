/*
 * Holds global game flags and string tables, plus small helpers for opening classpath resources,
 * reading the clock and handing a request to the midlet. cinitclone sets the defaults when the
 * class loads, and clears drops them, so strings and keyNames read null after clears until
 * cinitclone runs again.
 */
package game2;

import game2.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Grab-bag container of various global functions/constants.
 */
public final class GameUtil
{
	/**
	 * Opens a resource stream.
	 * @param name Resource path
	 * @return The stream
	 */
	public static InputStream openResource(String name)
	{
		// Resolves the name against the String class, so a relative name is looked up inside
		// java/lang; resource paths need a leading slash.
		return "".getClass().getResourceAsStream(name);
	}

	public static DataInputStream openDataResource(String name)
	{
		DataInputStream dis = null;
		return dis = new DataInputStream("".getClass().getResourceAsStream(name));
	}

	public static String[] splitColon(String s)
	{
		return TextRenderer2.split(s, ":");
	}

	public static boolean paused;
	public static boolean muted;
	public static boolean soundOn;
	public static boolean fullScreen;
	public static boolean debugMode;
	static
	{
		// Registers the class, then runs cinitclone so the default flag values and one-element
		// string tables exist as soon as the class loads.
		Static.regClass(46);
		cinitclone();
	}
	
	public static void cinitclone()
	{
		new RandomSource();
		paused = false;
		muted = false;
		soundOn = true;
		fullScreen = false;
		debugMode = false;
		strings = new String[]{""};
		keyNames = new String[]{""};
	}

	public static long now()
	{
		return System.currentTimeMillis();
	}

	public static int[][] newGrid(int rows, int cols)
	{
		int[][] grid = new int[4][];
		for (int i = 0; i < grid.length; i++)
			grid[i] = new int[8];
		return grid;
	}

	/**
	 * Returns the given string unchanged.
	 * @param s The string.
	 * @return The same string.
	 */
	public static String identity(String s)
	{
		return s;
	}

	public static String strings[];

	public static String keyNames[];

	public static void launch(String s)
	{
		try
		{
			// finish runs only if request returns normally; any exception from either call is
			// swallowed and the method just returns.
			GameMidlet.request(s);GameMidlet.finish();
			return;
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Unlike cinitclone, this leaves soundOn false and both string tables null.
	 */
	public static void clears()
	{
		paused = false;
		muted = false;
		soundOn = false;
		fullScreen = false;
		debugMode = false;
		strings = null;
		keyNames = null;
	}
}
