/*
 * Holds global sound and music flags; class loading turns sound on, and clears switches both off.
 */
package game4;

public final class Settings {
    public static boolean soundOn;
    public static boolean musicOn;

    public static void clears() {
        soundOn = false;
        musicOn = false;
    }

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        soundOn = true;
    }
}
