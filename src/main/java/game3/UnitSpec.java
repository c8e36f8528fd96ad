/*
 * Plain mutable record of a unit's bounds, score, cost, timing, range and flags; stage starts at 2
 * and title empty.
 */
package game3;

public final class UnitSpec
{
  public short left;
  public short top;
  public short right;
  public short bottom;
  public int score;
  public int cost;
  public byte type;
  public byte level;
  public byte stage = 2;

  public short speed;
  public short range;
  public short cooldown;
  public boolean visible;
  public boolean enabled;
  public String title = "";
}
