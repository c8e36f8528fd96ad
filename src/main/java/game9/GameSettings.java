/*
 * Global sound and pause flags: loading the class turns sound on, and clears resets both flags to
 * false.
 */
package game9;

public final class GameSettings {

    public static boolean soundOn;
    public static boolean paused;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        soundOn = true;
    }

    public static void clears() {
        soundOn = false;
        paused = false;
    }
}
