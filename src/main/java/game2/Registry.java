/*
 * Global lookup map and item list shared across classes; ItemDef reads status tags from items by
 * index, and clears nulls both.
 */
package game2;

public final class Registry {
    public static ObjectMap lookup;
    public static ObjectList items;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        lookup = new ObjectMap();
        items = new ObjectList();
    }

    public Registry() {
        new ObjectList();
    }

    public static void clears() {
        lookup = null;
        items = null;
    }
}
