/*
 * Mutable holder for a damage amount, a type and a position.
 */
package game9;

public class ItemRecord{
	public int damage;
	public int type;
	public int posX;
	public int posY;
}
