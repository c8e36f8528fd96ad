package game7.code.main;

import game7.ServerSelectMenu;
import game7.Static;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: on the first start it creates the main canvas, shows it and starts its thread; it
 * also hands links to the platform (openUrl) and ends the program (exit).
 */
public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;

	/** Sent by ServerSender.sendLogin after the scale byte, in this order. */
	public static String userName;
	public static String password;
	public static String token;

	/** The page Util.openUrl opens when the logo on the start menu is tapped. */
	public static String link;

	static {
		// Registers this class's id before the fields below are set, so the registry's cinitclone
		// and clears also visit this class.
		Static.regClass(26);
		cinitclone();
	}

	/**
	 * Sets the login fields and link to empty strings; clears leaves them null, so this must run
	 * again before they are read.
	 */
	public static void cinitclone() {
		userName = "";
		password = "";
		token = "";
		link = "";
	}

	public GameMidlet() {
		instance = this;
	}

	protected final void startApp() {
		// The canvas is built once; a start after a pause only shows it again.
		if (GameCanvas.instance == null) {
			final GameCanvas canvas = new GameCanvas();
			// While the screens are built, the canvas draws the logo (loading is true).
			game7.GameCanvas.showOn(this);
			// The centre (centerX/centerY) is set only in sizeChanged; a platform need not call it
			// for the first size, so it is called once here.
			canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
			canvas.initGame();
			ServerSelectMenu.getInstance().show();
			GameCanvas.loading = false;
			canvas.startThread();
			return;
		}
		game7.GameCanvas.showOn(this);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(final boolean unconditional) {
		new Static().clears();
	}

	/** Asks the platform to open the given address (browser, download). */
	public static void openUrl(final String url) throws ConnectionNotFoundException {
		// Throws NullPointerException if called before the constructor has set instance.
		instance.platformRequest(url);
	}

	/** Ends the program, as after a platform request that needs the MIDlet to exit. */
	public static void exit() {
		// The MIDlet is read into a local first, because destroyApp releases the registered static
		// fields and instance may already be null by the time notifyDestroyed is called.
		final GameMidlet midlet = instance;
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	public static void clears() {
		instance = null;
		userName = null;
		password = null;
		token = null;
		link = null;
	}
}
