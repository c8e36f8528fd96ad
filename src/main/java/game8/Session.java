/*
 * Keeps one shared Session, created by create and dropped by release or clears. The static block
 * registers class id 28 with Static. Release also asks the VM for a garbage collection, which is
 * only a hint.
 */
package game8;

public final class Session {
    private static Session instance;
    private byte[] payload = {83, 97, 109, 112, 108, 101, 85, 115, 101, 114};

    static {
        Static.regClass(28);
        Session.cinitclone();
    }

    public static void cinitclone() {
        String[] partFolders = {"/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/"};
    }

    public static void release() {
        if (Session.instance != null) {
            Session current = Session.instance;
        }
        Session.instance = null;
        System.gc();
    }

    private Session() {
    }

    public static void create(String string) {
        instance = new Session();
    }

    public static void clears() {
        instance = null;
    }
}
