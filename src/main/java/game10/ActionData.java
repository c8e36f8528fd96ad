/*
 * Mutable holder for an action's amount, type and position, all zero until set.
 */
package game10;

public class ActionData {

    public int amount;
    public int type;
    public int posX;
    public int posY;

    public ActionData() {
        super();
    }
}
