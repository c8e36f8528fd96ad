/*
 * Plain mutable holder for x, y, z coordinates and a damage value.
 */
package game8;

public class Cell2
{
	public int x;
	public int y;
	public int z;
	public int damage;
	
	public Cell2() 
	{ 
		super();
	}
}
