/*
 * Registers class 7 at load and runs cinitclone, which fills two local four-entry offset tables
 * and creates one instance; clears does nothing.
 */
package game7;

public final class NullWeapon extends Base {

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] xOffsets = new byte[4];
        byte[] yOffsets = new byte[4];

        xOffsets[0] = -2; xOffsets[1] = 2; xOffsets[2] = -14; xOffsets[3] = 14;
        yOffsets[0] = -2; yOffsets[1] = -28; yOffsets[2] = -10; yOffsets[3] = -10;
        new NullWeapon();
    }

    public NullWeapon() {
        new ObjectList();
    }

    public static void clears() {
    }
}
