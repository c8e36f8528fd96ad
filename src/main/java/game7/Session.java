/*
 * Keeps at most one Session in a static field: create replaces it, clears drops it, and release
 * drops it and asks for garbage collection; loading the class registers id 28.
 */
package game7;

public final class Session
{
    private byte[] myChars;
    private static Session instance;
    
    static {
        Static.regClass(28);
        cinitclone();
    }
    
    public static void cinitclone() {
        final String[] myPP = { "/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/" };
    }
    
    public static void release() {
        if (Session.instance != null) {
            final Session instance = Session.instance;
        }
        Session.instance = null;
        System.gc();
    }
    
    private Session() {
        this.myChars = new byte[] { 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82 };
    }
    
    public static void create(final String s) {
        Session.instance = new Session();
    }
    
    public static void clears() {
        Session.instance = null;
    }
}
