/*
 * Shares a static three-colour palette, set at class load and nulled by clears; each instance
 * starts at slot -1 with a Random2 delay.
 */
package game5;

public final class ColorPalette {
    public static int[] palette;

    public byte slot = -1;
    public int delay = Random2.randomBelow(68);

    public static void cinitclone() {
        palette = new int[] { -9109773, -13442560, -72192 };
    }

    public static void clears() {
        palette = null;
    }

    static {
        Static.regClass(12);
        cinitclone();
    }
}
