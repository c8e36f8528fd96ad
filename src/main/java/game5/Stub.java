/*
 * Registers with Static under id 7 when loaded, then runs cinitclone, which constructs a Stub;
 * clears does nothing.
 */
package game5;

public final class Stub extends Node {
	public static void cinitclone() {
		byte[] offsetsX = new byte[]{-2, 2, -14, 14};
		byte[] offsetsY = new byte[]{-2, -28, -10, -10};
		new Stub();
	}

	public Stub() {
		new ItemList();
	}

	public static void clears() {
	}

	static {
		Static.regClass(7);
		cinitclone();
	}
}
