package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * The screen shown while a map or the login is loading: the logo over the turning wait sign.
 * restarting turns true once PacketHandler has read the whole map; the next update then hands
 * over to the screen the loader was shown over. It also holds the loading artwork: the size of
 * one frame of GameScreen.waitingImg (12 frames stacked) and the five part sets ProgressScreen
 * cycles through.
 */
public final class Loader extends BaseScreen {
    private static Loader instance;
    /**
     * The Util.now time in ms of the pending reconnect; 0 means none is pending.
     */
    public static long reconnectAt;
    public static int frameWidth;
    public static int frameHeight;
    public static Image[] legs;
    public static Image[] bodies;
    public static Image[] heads;
    public static Image[] hats;
    public static Image[] coats;
    public static int[] legSteps;
    public static int[] bodySteps;
    public static int[] headSteps;
    public static int[] hatSteps;
    public static int[] coatSteps;
    public boolean restarting;

    static {
        Static.regClass(52);
        cinitclone();
    }

    public static void cinitclone() {
        instance = null;
        reconnectAt = 0L;
        // Each set walks its own order, and the orders differ in length, so the figure changes
        // one part at a time.
        legSteps = new int[]{0, 1, 2};
        bodySteps = new int[]{0, 1, 2, 1};
        headSteps = new int[]{0, 2, 1, 2, 0};
        hatSteps = new int[]{1, 0, 2, 0, 1, 2};
        coatSteps = new int[]{2, 1, 0, 1};
    }

    public Loader() {
        this.restarting = false;
    }

    public static Loader getInstance() {
        if (instance == null) {
            instance = new Loader();
        }
        return instance;
    }

    /**
     * Called once GameScreen's images are loaded: measures the wait sign and loads the five part
     * sets (leg, body, head, hat, coat; three images each).
     */
    public static void init() {
        if (GameScreen.waitingImg != null) {
            frameWidth = ScaledGraphics.imageWidth(GameScreen.waitingImg);
            // The wait sign stacks 12 frames vertically, so one frame is a twelfth of the image
            // height.
            frameHeight = ScaledGraphics.imageHeight(GameScreen.waitingImg) / 12;
        }
        legs = loadSet("/c/leg/");
        bodies = loadSet("/c/body/");
        heads = loadSet("/c/head/");
        hats = loadSet("/c/hat/");
        coats = loadSet("/c/coat/");
    }

    private static Image[] loadSet(String folder) {
        Image[] set = new Image[3];
        for (int i = 0; i < set.length; ++i) {
            // Each folder holds 0.png, 1.png and 2.png.
            set[i] = GameCanvas.loadImage(folder + i + ".png");
        }
        return set;
    }

    /**
     * Stops waiting: a pending reconnect is dropped and the loader counts as not done.
     */
    public final void cancel() {
        // Clearing reconnectAt also hides the countdown that draw shows.
        reconnectAt = 0L;
        this.restarting = false;
    }

    public final void update() {
        // Without a parent the loader stays on screen even once restarting is set.
        if (this.restarting && this.parent != null) {
            this.parent.show();
        }
    }

    public final void draw(ScaledGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Image logo;
        if ((logo = GameCanvas.getLogo()) != null) {
            g.drawImage(logo, GameCanvas.centerX, GameCanvas.centerY - 25, 3);
        }
        // frameHeight stays 0 until init has measured the sign, so nothing is drawn before that.
        if (GameScreen.waitingImg != null && frameHeight > 0) {
            // frameCounter % 12 picks the frame: counter 13 shows frame 1, at y = frameHeight in
            // the sheet.
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * frameHeight, frameWidth, frameHeight, 0,
                    GameCanvas.centerX, GameCanvas.centerY + 25, 3);
        }
        // While a reconnect is pending, the seconds left are shown under the wait sign.
        long left;
        // Adding 1 rounds the seconds up: 1500 ms shows 2 and 200 ms shows 1, so 0 is never shown.
        if (reconnectAt > 0L && (left = reconnectAt - Util.now()) > 0L) {
            Font.small.drawText(g, String.valueOf(left / 1000L + 1L), GameCanvas.centerX, GameCanvas.centerY + 45, 2, false);
        }
    }

    public static void clears() {
        instance = null;
        legs = null;
        bodies = null;
        heads = null;
        hats = null;
        coats = null;
        legSteps = null;
        bodySteps = null;
        headSteps = null;
        hatSteps = null;
        coatSteps = null;
    }
}
