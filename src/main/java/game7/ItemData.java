/*
 * Holds one item's stats, price, flags, text and owning group as plain public fields with no
 * behaviour.
 */
package game7;

public final class ItemData
{
	public Unit				group;

	public byte				kind;
	public byte				tier;
	public byte				flags;

	public short			rank;
	public int				power;
	public int				defense;
	public int				speed;
	public int				health;
	public int				mana;
	public int				range;
	public int				price;
	public boolean			isFree;
	public boolean			isLocked;
	public String			name;
	public String			description;
	public int				level;
}
