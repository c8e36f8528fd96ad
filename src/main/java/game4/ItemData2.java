/*
 * Plain data holder for four edge coordinates, cost, score, three byte values, three stats, a name
 * and two flags; tier starts at 2.
 */
package game4;

public final class ItemData2
{
	public short left;
	public short top;
	public short right;
	public short bottom;
	public int cost;
	public int score;
	public byte level;
	public byte rank;
	public byte tier;
	public short stat_1;
	public short stat_2;
	public short stat_3;
	public String name;
	public boolean active;
	public boolean visible;

	public ItemData2() {

		tier = 2;
		name = "";
	}
}
