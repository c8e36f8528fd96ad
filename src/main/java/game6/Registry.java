/*
 * Holds the global Registry2 instance and the entries list from which ItemDef.getLabels reads
 * StateFlags; both are created when the class loads (registered as id 6) and set to null by
 * clears.
 */
package game6;

public final class Registry {
    public static Registry2 registry;
    public static ItemList entries;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        registry = new Registry2();
        entries = new ItemList();
    }

    public static void clears() {

        registry     = null;
        entries       = null;
    }

    public Registry() {

        new ItemList();

    }
}
