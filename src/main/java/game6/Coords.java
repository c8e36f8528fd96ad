/*
 * Plain holder of four public int fields: power, kind, ticks, hits.
 */
package game6;

public class Coords
{
	public int power;

	public int kind;

	public int ticks;

	public int hits;
}
