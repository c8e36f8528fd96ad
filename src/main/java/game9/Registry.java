/*
 * Holds the shared object table and object list, created after registering id 6 at class load and
 * set to null by clears; UnitData.buildList reads Status entries from the cache by index.
 */
package game9;

public final class Registry {
    public static ObjectTable registry;
    public static ObjectList cache;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        registry = new ObjectTable();
        cache = new ObjectList();
    }

    public Registry() {
        new ObjectList();
    }

    public static void clears() {
        registry = null;
        cache = null;
    }

}
