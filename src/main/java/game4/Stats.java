/*
 * A plain holder of four public integer fields, with no behaviour.
 */
package game4;

public class Stats {
	
	public int index;
	public int amount;
	public int kind;
	public int level;

}
