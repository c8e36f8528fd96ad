/*
 * Two static switches; cinitclone turns enabled on, clears turns both off, and loading registers
 * id 3.
 */
package game5;

public final class Flags {
	public static boolean enabled;
	public static boolean busy;

	public static void cinitclone() {
		enabled = true;
	}

	public static void clears() {
		enabled = false;
		busy = false;
	}

	static {
		Static.regClass(3);
		cinitclone();
	}
}
