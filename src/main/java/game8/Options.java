/*
 * Global sound and music switches. cinitclone turns sound on and leaves music unchanged, clears
 * turns both off, and the class registers under id 3.
 */
package game8;

public final class Options {

    public static boolean soundOn;
    public static boolean musicOn;
    
    // Options () method.
    public Options() {
    }
    public static void cinitclone() {
        soundOn = true;
    }

    public static void clears() {
        soundOn = false;
        musicOn = false;
    }

    
    static {
        Static.regClass(3);
        cinitclone();
    }
}
