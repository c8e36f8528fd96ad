/*
 * Plain rectangle: left, top, width and height as public ints.
 */
package game2;

public class Spot
{
	public int left;
	public int top;
	public int width;
	public int height;
}
