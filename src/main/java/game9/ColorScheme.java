/*
 * Each instance gets a seed from Rand.nextInt(68) and a kind of -1; the shared three-entry palette
 * is filled by cinitclone and dropped by clears.
 */
package game9;

public final class ColorScheme {
    public int seed;
    public static int[] palette;
    public byte kind;

    static {
        Static.regClass(12);
        cinitclone();
    }
    
    public ColorScheme() {
        super();
        this.kind = -1;
        this.seed = Rand.nextInt(68);
    }

    public static void cinitclone() {
        ColorScheme.palette = new int[] { -9109773, -13442560, -72192 };
    }
    
    public static void clears() {
        ColorScheme.palette = null;
    }
}
