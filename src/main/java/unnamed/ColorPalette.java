package unnamed;

/**
 * Holds a color index and a random delay, with a shared color palette.
 */
public final class ColorPalette {
    public byte colorIndex;
    public int delay;
    public static int[] palette;

    static {
        // Registers the class under id 12 before the palette is built.
        Static.regClass(12);
        cinitclone();
    }

    public ColorPalette() {
        colorIndex = -1;
        // delay is a random value from Rng.nextInt(68), so each instance starts its timing at a
        // different point.
        delay = Rng.nextInt(68);
    }

    public static void cinitclone() {
        palette = new int[]{ 0xFF74FEF3, 0xFF32E200, 0xFFFEE600 };
    }

    public static void clears() {
        palette = null;
    }
}
