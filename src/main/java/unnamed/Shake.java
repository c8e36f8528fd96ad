/*
 * Registers with Static under id 7 when loaded and runs cinitclone; clears does nothing.
 */
package unnamed;

public final class Shake extends Shape {
	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
		byte[] offsetsX = new byte[]{-2, 2, -14, 14};
		byte[] offsetsY = new byte[]{-2, -28, -10, -10};
		new Shake();
	}

	public Shake() {
		new ObjectList();
	}

	public static void clears() {
	}
}
