/*
 * Global sound and music switches: sound starts on and music off, and clears() turns both off.
 */
package game3;

public final class RuntimeFlags {
	public static boolean soundEnabled;
	public static boolean musicEnabled;

	static {
		Static.regClass(3);
		cinitclone();
	}

	public RuntimeFlags() {
	}

	public static void cinitclone() {
		soundEnabled = true;
	}

	public static void clears() {
		soundEnabled = false;
		musicEnabled = false;
	}
}
