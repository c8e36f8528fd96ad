/*
 * Holds a per-instance shade, which starts at -1, and a seed from MathUtil.random(68); it also
 * holds a shared colour table that cinitclone fills and clears nulls.
 */
package game2;

public final class ColorPalette {
	public byte shade = -1;
	public int seed = MathUtil.random(68);
	public static int[] colors;

	static {
		Static.regClass(12);
		cinitclone();
	}

	public static void cinitclone() {
		colors = new int[]{-9109773, -13442560, -72192};
	}

	public static void clears() {
		colors = null;
	}
}
