/*
 * Global music and sound flags: music starts on, and clears turns both off.
 */
package game2;

public final class Options {
    public static boolean musicOn;
    public static boolean soundOn;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        musicOn = true;
    }

    public static void clears() {
        musicOn = false;
        soundOn = false;
    }
}
