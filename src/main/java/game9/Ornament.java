/*
 * Registers class id 7 on load and runs its setup hook, which creates an Ornament; clears does
 * nothing.
 */
package game9;

public final class Ornament extends Decor {

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] offsetsX = new byte[] { -2, 2, -14, 14 };
        byte[] offsetsY = new byte[] { -2, -28, -10, -10 };
        new Ornament();
    }

    public Ornament() {
        new ObjectList();
    }

    public static void clears() {
    }

}
