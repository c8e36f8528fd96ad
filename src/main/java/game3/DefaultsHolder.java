/*
 * Its static block registers class slot 7 and builds one throwaway instance; no state is kept
 * afterwards.
 */
package game3;

public final class DefaultsHolder extends Base {
	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
		byte[] xOffsets = new byte[]{-2, 2, -14, 14};
		byte[] yOffsets = new byte[]{-2, -28, -10, -10};
		new DefaultsHolder();
	}

	public DefaultsHolder() {
		new ObjectList();
	}

	public static void clears() {
	}
}
