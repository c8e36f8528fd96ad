/*
 * Two global toggles; loading registers class 3 and enables effects, while clears turns both off.
 */
package unnamed;

public final class GameFlags {
	public static boolean fxEnabled;
	public static boolean musicEnabled;

	public static void cinitclone() {
		fxEnabled = true;
	}

	static {
		Static.regClass(3);
		cinitclone();
	}

	public static void clears() {
		fxEnabled = false;
		musicEnabled = false;
	}
}
