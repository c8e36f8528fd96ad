/*
 * Holds two shared static collections, made at class load or by cinitclone and nulled by clears;
 * ItemTable looks up modes in pending.
 */
package game7;

public final class Catalog {

    public static ObjectMap registry;
    public static ObjectList pending;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        registry = new ObjectMap();
        pending = new ObjectList();
    }

    public Catalog() {
        new ObjectList();
    }

    public static void clears() {
        registry = null;
        pending = null;
    }
}
