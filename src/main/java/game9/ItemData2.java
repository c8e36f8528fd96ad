/*
 * A mutable record of item fields; the constructor sets type to 2 and title to empty, and every
 * other field keeps Java defaults.
 */
package game9;

public final class ItemData2 {

	public ItemData2()
	{
		type = 2;
		title = "";
	}

	public boolean unlocked;
	public short top;
	public short left;
	public short width;
	public short height;
	public int score;
	public int cost;
	public short bonus;
	public short bonusMax;
	public short reward;
	public String title;
	public byte type;
	public byte level;
	public byte rank;
	public boolean visible;
}
