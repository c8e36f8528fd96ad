/*
 * Keeps one static instance slot: create fills it with a new object, and release and clears empty
 * it. The static initializer registers class id 28 with Static and then runs cinitclone.
 */
package game5;

public final class CharacterAssets {
    private static CharacterAssets instance;
    private byte[] encodedBytes = {80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
        String[] folders = {"/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/"};
    }

    public static void release() {
        if (instance != null) {
            CharacterAssets current = instance;
        }
        instance = null;
        // After the slot is emptied, asks the VM to collect garbage so the old instance's memory
        // can be reclaimed.
        System.gc();
    }

    private CharacterAssets() {
    }

    public static void create(String name) {
        instance = new CharacterAssets();
    }

    public static void clears() {
        instance = null;
    }
}
