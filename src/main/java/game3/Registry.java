/*
 * Holds the shared loader table and object cache, created on class registration and dropped by
 * clears().
 */
package game3;

public final class Registry {
	public static ObjectTable loader;
	public static ObjectList cache;

	static {
		Static.regClass(6);
		cinitclone();
	}

	public static void cinitclone() {
		loader = new ObjectTable();
		cache = new ObjectList();
	}

	public Registry() {
		new ObjectList();
	}

	public static void clears() {
		loader = null;
		cache = null;
	}
}
