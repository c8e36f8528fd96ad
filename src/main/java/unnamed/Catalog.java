/*
 * Holds the shared item Registry and the label list that LevelInfo.buildItems indexes; registered
 * as class 6, built at load, nulled by clears.
 */
package unnamed;

public final class Catalog {
	public static Registry itemTypes;
	public static ObjectList itemList;

	public Catalog() {
		new ObjectList();
	}

	public static void cinitclone() {
		itemTypes = new Registry();
		itemList = new ObjectList();
	}

	static {
		Static.regClass(6);
		cinitclone();
	}

	public static void clears() {
		itemTypes = null;
		itemList = null;
	}
}
