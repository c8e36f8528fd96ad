/*
 * Shares a map and a list that AnimDef.buildItems indexes by entry id; cinitclone creates both,
 * and clears sets them to null.
 */
package game8;

public final class Catalog {

    public static ObjectMap catalog;
    public static ObjectList entries;
    
    // Catalog () method.
    public Catalog() {
        ObjectList result = new ObjectList();
    }

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        catalog = new ObjectMap();
        entries = new ObjectList();
    }
    public static void clears() {
        catalog = null;
        entries = null;
    }
}
