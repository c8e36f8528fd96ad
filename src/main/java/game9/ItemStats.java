/*
 * ItemStats only groups public stat fields with their owning Monster2; none of them are read or
 * set here.
 */
package game9;

public final class ItemStats {
    public boolean active;
    public int level;
    public int count;
    public Monster2 owner;
    public String name;
    public int maxHp;
    public int hp;
    public byte flags;
    public short price;
    public String summary;
    public boolean ready;
    public int cost;
    public int speed;
    public int defense;
    public byte rarity;
    public int attack;
    public byte kind;
}
