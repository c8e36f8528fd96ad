/*
 * Plain data holder for one item's cost, flags, combat stats, level bytes, texts and icon; it has
 * no methods.
 */
package game6;

public final class ItemInfo {
	public short cost;

	public boolean selected;
	public boolean enabled;

	public int index;
	public int count;

	public int power;

	public int damage;
	public int range;
	public int speed;

	public int armor;
	
	public int health;

	public byte kind;
	public byte level;

	public byte tier;
	
	public String title;
	public String summary;
	public Unit icon;
}
