/*
 * Keeps a shared three-colour ARGB table, built on class load and dropped by clears; instances
 * hold a variant and a seed.
 */
package game6;

public final class ColorPalette {

	public byte variant = -1;

	public int seed = Util.mix(68);
	public static int[] palette;

	public static void cinitclone() {
		palette = new int[] {0xFF74FEF3, 0xFF32E200, 0xFFFEE600};
	}
	
	public static void clears() {
		palette = null;
	}

	static {
		Static.regClass(12);
		cinitclone();
	}
}
