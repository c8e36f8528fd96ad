/*
 * Keeps at most one GameSession in a static field. start replaces it with a new one; release and
 * clears drop it, and release also asks the VM to collect garbage. Static initialisation registers
 * the class with Static under id 28.
 */
package game3;

public final class GameSession {
    private static GameSession instance;
    private byte rawBytes[];

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
        String[] extras = { "/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/" };
    }

    public static void release() {
        if (instance != null) {
            GameSession gameSessionData = instance;
        }
        instance = null;
        System.gc();
    }

    private GameSession() {
        rawBytes = "KEY_PLACEHOLDER".getBytes();
    }

    public static void start(String uid) {
        instance = new GameSession();
    }

    public static void clears() {
        instance = null;
    }
}
