/*
 * Plain holder for a position plus attack and defense values.
 */
package game5;

public class Bounds {
    public int posX;
    public int posY;
    public int defense;
    public int attack;
}
