/*
 * Registers under class id 7 and builds an instance when the class initializes; clears has an
 * empty body.
 */
package game8;

public final class OffsetTable extends Base {

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        byte[] arr = { -2, 2, -14, 14 };
        byte[] b = { -2, -28, -10, -10 };
        new OffsetTable();
    }

    public OffsetTable() {
        new ObjectList();
    }

    public static void clears() {
        
    }
}
