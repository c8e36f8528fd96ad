/*
 * Holds at most one AssetCache instance, which create builds and release or clearInstance drop;
 * the static initializer registers the class with Static under id 28 and runs initStatics.
 */
package game6;

public final class AssetCache {

    private static AssetCache instance;
    private byte[] buffer = {(byte) 80, (byte) 76, (byte) 65, (byte) 67, (byte) 69, (byte) 72, (byte) 79, (byte) 76, (byte) 68, (byte) 69, (byte) 82};

    static {
        Static.regClass(28);
        initStatics();
    }

    public static void initStatics() {
        String[] armor = new String[]
                {
                        "/c/leg/",
                        "/c/body/",
                        "/c/head/",
                        "/c/hat/",
                        "/c/coat/"
                };
    }

    public static void release() {
        if (instance != null) {
            AssetCache cache = instance;
        }
        instance = null;
        // release also asks the runtime to collect garbage once the reference is gone.
        System.gc();

    }

    private AssetCache() {
    }

    public static void create(String savePath) {
        instance = new AssetCache();

    }

    public static void clearInstance() {
        instance = null;
    }
}
