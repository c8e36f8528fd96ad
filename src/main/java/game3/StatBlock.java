/*
 * Holds four public int values, power, x/y position and level, with no behavior.
 */
package game3;

public class StatBlock {
    public int power;
    public int posX;
    public int posY;
    public int level;
}
