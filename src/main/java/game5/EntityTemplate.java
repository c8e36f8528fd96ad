/*
 * Plain data holder for an entity's bounds, price, reward, rank, tier, sprite size and flags; only
 * stance gets a default.
 */
package game5;

public final class EntityTemplate {

	public EntityTemplate() {
		stance = 2;
	}

	public short left;
	public short top;
	public short right;
	public short bottom;
	public int price;
	public int reward;
	public byte rank;
	public byte tier;
	public byte stance;
	public short spriteWidth;
	public short spriteHeight;
	public short spriteFrames;
	public boolean unlocked;
	public boolean visible;
	public String name = "";


}
