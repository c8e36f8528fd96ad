package game7;

public final class SoundFlags {
    public static boolean soundEnabled;
    public static boolean musicEnabled;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        soundEnabled = true;
    }

    /* Resets all flag fields to their default state. */
    public static void clears() {
        soundEnabled = false;
        musicEnabled = false;
    }
}
