/*
 * Collects static helpers (resource streams, colon splitting, the millisecond clock, a grid
 * allocator and a launcher handoff) together with global flags. cinitclone sets the startup values
 * and is run by the static initializer after registering with Static. clears resets the flags,
 * sets running to false and leaves both label arrays null.
 */
package game9;

import game9.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Resources {
	public static boolean paused, muted, running, debug, dirty;
	public static String[] labelsA, labelsB;

	static {
		Static.regClass(46);
		cinitclone();
	}

	public static void cinitclone() {
		new RandomSource();

		paused = false;
		muted = false;
		running = true;
		debug = false;
		dirty = false;
		labelsA = new String[] { "" };
		labelsB = new String[] { "" };
	}

	public static final InputStream openResource(String resource) {
		// Uses getResourceAsStream on String's class: a path starting with "/" is resolved from
		// the classpath root, and a missing resource gives null.
		return "".getClass().getResourceAsStream(resource);
	}

	public static final DataInputStream openDataResource(String path) {
		Class _class = "".getClass();
		String string = path;
		Object object = null;

		return new DataInputStream(_class.getResourceAsStream(path));
	}

	public static final String[] splitColon(String string) {
		return TextRenderer.split(string, ":");
	}

	public static final long now() {
		// Wall-clock milliseconds; QuickSlot compares its timestamps against this.
		return System.currentTimeMillis();
	}

	// the arguments are ignored; the grid is always 4 x 8
	public static final int[][] newGrid(int y, int x) { 
		int[][] grid = new int[4][];
		for (int idx = 0; idx < grid.length; ++idx) {
			grid[idx] = new int[8];
		}
		return grid;
	}

	public static final String passThrough(String value) {
		return value;
	}

	public static final void launchMidlet(String s) {
		try {

			// If request throws, exit is skipped and the exception is swallowed.
			GameMidlet.request(s);

			GameMidlet.exit();

		} catch (Exception localException) {
			return;
		}
	}

	public static void clears() {
		paused = false;
		muted = false;
		running = false;
		debug = false;
		dirty = false;
		labelsA = null;
		labelsB = null;
	}
}
