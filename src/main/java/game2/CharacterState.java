/*
 * Mutable record of a character's visibility, hit points, sprite, text, category bytes, price and
 * combat stats, with no behaviour.
 */
package game2;

public final class CharacterState {
	public boolean visible;
	public boolean enabled;
	public int hp;
	public int maxHp;
	public CharacterSprite sprite;
	public String name;
	public String description;
	public byte kind;
	public byte rank;
	public byte element;
	public short price;
	public int attack;
	public int defense;
	public int speed;
	public int level;
	public int exp;
	public int count;
}
