/*
 * Plain record of item attributes: public fields only, with no methods or checks, so callers read
 * and write each value directly.
 */
package game5;

public final class ItemInfo {
    public Actor2 bonus;
    public String name;
    public String description;
    public int hp;
    public int armor;
    public int speed;
    public int range;
    public short damage;
    public byte kind;
    public byte tier;
    public byte flags;
    public int level;
    public int cost;
    public int rarity;
    public int count;
    public boolean enabled;
    public boolean locked;
}
