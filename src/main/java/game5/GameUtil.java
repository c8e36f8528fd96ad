/*
 * Registers the class with Static.regClass(46) on first use and then sets the shared flags and
 * string arrays to their defaults through cinitclone. clears() sets every flag false and the
 * arrays to null, while cinitclone leaves visible true and gives each array one empty string. The
 * remaining helpers are thin wrappers over classpath resources, the system clock,
 * TextRenderer.split and GameMidlet.
 */
package game5;

import game5.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

// Shared static helpers: resources, time and startup flags.
public final class GameUtil {

	public static boolean running;
	public static boolean initialized;
	public static boolean visible;
	
	public static boolean dirty;
	public static boolean muted;
	
	public static String[] names;
	public static String[] labels;

	static {
		Static.regClass( 46 );
		cinitclone();
	}

	/**
	 * Also constructs a Bootstrap before resetting the fields; the instance itself is not kept.
	 */
	public static void cinitclone() {
		new Bootstrap();
		running = false;
		initialized = false;
		visible = true;
		dirty = false;
		muted = false;
		names = new String[] {""};
		labels = new String[] {""};
	}

	public static InputStream openResource( String pathOnDisk ) {
		// Class.getResourceAsStream resolves a name without a leading slash against the java.lang
		// package, so callers pass absolute paths such as "/interface/...". It returns null when
		// the resource is absent.
		return "".getClass().getResourceAsStream( pathOnDisk );
	}

	public static DataInputStream openDataResource( final String pathOnDisk ) {
		return new DataInputStream( "".getClass().getResourceAsStream( pathOnDisk ) );
	}

	public static String[] splitList( String list ) {
		// Splits on ":" separators through TextRenderer.split.
		return TextRenderer.split( list, ":" );
	}
	
	public static long now() {
		return System.currentTimeMillis();
	}

	// the arguments are ignored; the grid is always 4 x 8
	public static int[][] createGrid( int rows, int columns ) {
		int[][] grid = new int[ 4 ][];
		for ( int i = 0; i < grid.length; i++ ) {
			grid[ i ] = new int[ 8 ];
		}
		return grid;
	}
 
	public static String passThrough( String s ) {
		return s;
	}

	public static void startMidlet(String filename) {
		// If open throws, finish is skipped, and any exception from either call is swallowed.
		try {
			GameMidlet.open( filename );
			GameMidlet.finish();
		} catch ( Exception e ) {
		}
	}
	
	/**
	 * Differs from cinitclone: visible becomes false and both arrays become null instead of
	 * one-element arrays.
	 */
	public static void clears() {
		running = false;
		initialized = false;
		visible = false;
		dirty = false;
		muted = false;
		names = null;
		labels = null;		
	}
}
