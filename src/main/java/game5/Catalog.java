/*
 * Holds a shared ObjectTable and an ItemList of pending entries; cinitclone creates both, clears
 * drops them, and loading registers id 6.
 */
package game5;

public final class Catalog {
	public static ObjectTable table;
	public static ItemList pending;

	public Catalog() {
		new ItemList();
	}

	public static void cinitclone() {
		table = new ObjectTable();
		pending = new ItemList();
	}

	public static void clears() {
		table = null;
		pending = null;
	}

	static {
		Static.regClass(6);
		cinitclone();
	}
}
