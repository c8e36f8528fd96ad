/*
 * Holds static settings flags and helpers for opening resources, splitting on colons, reading the
 * current time in milliseconds and starting the game. cinitclone sets the defaults, while clears
 * turns every flag off and nulls lines and split, so cinitclone must run again before those arrays
 * are used.
 */
package game10;

import game10.code.main.GameMidlet;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Util {
	
	public static boolean debugMode,
						  soundOn,
						  vibrationOn, 
						  fullScreen, 
						  reverseInput;
	   
	public static String[] lines;
	public static String[] split;

	static {
		Static.regClass(46);
		cinitclone();
	}

	public static void cinitclone(){
		new RandomSource();
		debugMode = false;
		soundOn = false;
		vibrationOn = true;
		fullScreen = false;
		reverseInput = false;
		lines = new String[]{ "" };
		split = new String[]{ "" };
	}

	public static InputStream openStream(String path){
      // Resources are resolved through the String class, so paths start at the jar root with a
      // leading slash; getResourceAsStream returns null for a missing resource, and openDataStream
      // wraps that result without checking it.
      return "".getClass().getResourceAsStream(path);
	}

	public static DataInputStream openDataStream(String path){
      return new DataInputStream("".getClass().getResourceAsStream(path));
	}

	public static String[] splitColon(String s){
	  return Fonts.split(s, ":");
	}

	public static long now(){
		return System.currentTimeMillis();
	}

	public static int[][] newMatrix(int w, int h){
	 	// The w and h arguments are not used; the result is always 4 rows of 8 ints.
	 	int matrix[][] = new int[4][];
		 
	 	for(int i = 0; i < matrix.length; i++){
			 matrix[i] = new int[8];
		}
	 	   
	    return matrix;
	}

	public static String asIs(String text){
	 	return text;
	}

	public static void startGame(String gameLocal){
	    // Any exception from prepare or launch is caught here, so the caller gets no sign of
	    // failure.
	    try{
	      GameMidlet.prepare(gameLocal);
	      GameMidlet.launch();
	    }catch (Exception e) {
	    	 
	    }
	}

	public static void clears(){
		debugMode = false;
		soundOn = false;
		// Unlike cinitclone, which turns vibration on, clears leaves it off.
		vibrationOn = false;
		fullScreen = false;
		reverseInput = false;
		lines = null;
		split = null;
	}
		
}
