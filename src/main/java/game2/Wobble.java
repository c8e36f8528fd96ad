/*
 * Loading the class registers it with Static and runs cinitclone, which builds local offset tables
 * and a Wobble instance.
 */
package game2;

public final class Wobble extends Trigger {
    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] xOffsets = {-2, 2, -14, 14};
        byte[] yOffsets = {-2, -28, -10, -10};
        new Wobble();
    }

    public Wobble() {
        new ObjectList();
    }

    public static void clears() {
    }
}
