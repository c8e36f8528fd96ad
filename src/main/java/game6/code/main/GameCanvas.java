/*
 * Runs the game's main canvas and holds the state every screen shares: screen metrics, per-key and
 * per-pointer input flags, the current screen, the overlay layers and one reusable message box.
 * The static initializer calls cinitclone to allocate the input arrays and the message box before
 * any instance exists, and clears sets those statics back to defaults or null. The constructor
 * measures the screen, places the action bar, loads images and builds the panels. Key and pointer
 * callbacks only write flags; update then advances the ticker, the overlays and the current screen
 * once per tick and clears the one-tick flags last. PAINT draws the layers back to front.
 */
package game6.code.main;

import game6.ActionBar;
import game6.BaseCanvas;
import game6.BaseScreen;
import game6.Building;
import game6.ChatPanel;
import game6.ChoiceDialog;
import game6.Config2;
import game6.Connection2;
import game6.Console;
import game6.Dialog;
import game6.Dialogue;
import game6.EffectCache;
import game6.Font;
import game6.GameScreen;
import game6.Button2;
import game6.ItemIcon;
import game6.ItemList;
import game6.Layout;
import game6.MainMenuScreen;
import game6.MapScreen;
import game6.MenuScreen;
import game6.MessageBox3;
import game6.NullLayer;
import game6.PacketHandler;
import game6.PaperFrame;
import game6.PartyDialog;
import game6.Prefs;
import game6.Renderable;
import game6.ResourceUtil;
import game6.SceneManager;
import game6.Screen;
import game6.ScaledGraphics;
import game6.Static;
import game6.Strings;
import game6.TextBlock;
import game6.TextOption;
import game6.TextRenderer;
import game6.TimedImage;
import game6.Unit;
import game6.Util;
import game6.World;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends BaseCanvas
	implements Renderable {

	/**
	 * Tick rate value, set to 25 by cinitclone and reset to 0 by clears.
	 */
	public static int logicRate;
	private ScaledGraphics drawContext = new ScaledGraphics();
	public static boolean paintLocked;
	/**
	 * Holds the stored "loadClearRMS" preference; when the lookup gives -1, the constructor stores
	 * 1 under that key.
	 */
	private int clearRmsState;
	public static GameCanvas instance;
	public static Image logoImage;
	/**
	 * Incremented once per update and wrapped to 0 once it passes 10000, so it stays within
	 * 0..10000.
	 */
	public static int tickCounter;
	public static int screenWidth;
	public static int screenHeight;
	public static int screenCenterX;
	public static int screenCenterY;

	public static Screen currentScreen;
	public static Config2 mainMenu;
	public static GameScreen world;
	public static Random random;
	/**
	 * Three quarters of the screen width, capped at 180; for example, a width of 176 gives 132 and
	 * a width of 320 gives 240, which is capped to 180.
	 */
	private static int barHeight;
	public static boolean ready;

	public static Dialogue overlay;
	public static PartyDialog infoPanel;
	public static MenuScreen hintLayer;
	public static MapScreen mapScreen;
	public static BaseScreen activeDialog;
	public static SceneManager sceneManager;
	public static boolean narrowScreen;
	/**
	 * Starts at 20 from cinitclone; the constructor raises it to 26 on touch devices or to 24 on
	 * keypad screens at least 240 wide, and caps it at 24 when the height is under 240.
	 */
	public static int tileSize;
	/**
	 * A fifth of tileSize: 26 gives 5, while 24 and 20 both give 4.
	 */
	public static int tileStep;

	public static PaperFrame resourceManager;
	public static ChatPanel playScreen;
	public static PacketHandler lobbyScreen;
	public static MessageBox3 ticker;
	private static Dialog messageBox;
	public static ChoiceDialog profileScreen;

	/**
	 * Fourteen slots, set on press and cleared at the end of every update or by consumeKey, so a
	 * press is seen for one tick. Slots 0..9 are the digits, 10 is '*', 11 is '#', 12 and 13 are
	 * the left and right soft keys, and the arrows share the digit slots 2, 4, 6 and 8.
	 */
	public static boolean[] keyHit;
	/**
	 * Set on release and cleared at the end of every update, so each release is reported for one
	 * tick.
	 */
	public static boolean[] keyUpFlags;
	/**
	 * Level state: true from press until release, and cleared in bulk by clearKeyDown.
	 */
	public static boolean[] keyDown;
	/**
	 * Two slots each, but the pointer callbacks only ever write index 0.
	 */
	public static int[] pointerX;
	public static int[] pointerY;
	public static int[] pointerStartX;
	public static int[] pointerStartY;
	public static boolean[] pointerPressed;
	/**
	 * Set on press only while the current screen reports its pointer active, set on every release,
	 * and cleared at the end of each update.
	 */
	public static boolean[] pointerHeld;
	public static boolean[] pointerReleased;
	/**
	 * Set on press and cleared only by clearInputArrays, so it outlives the per-tick clearing.
	 */
	private static boolean[] pointerStarted;
	private static boolean keysSwapped;
	/**
	 * While true, both key handlers return at once and PAINT draws the logo over everything else.
	 */
	public static boolean loading;

	private static Object lock;
	private static boolean threadStarted;

	public static boolean pointerSupported;
	public static boolean smallScreen;

	/**
	 * Set to 20 by cinitclone.
	 */
	public static int maxItems;

	/**
	 * Recomputes the size and the screen centre, then re-lays the buttons of whichever screens are
	 * showing. The world's buttons are re-laid whenever any screen is current, so world must
	 * already exist by then; initGameObjects creates it.
	 */
	public final void sizeChanged(int width, int height) {
		this.updateScreenSize();
		screenCenterX = screenWidth / 2;
		screenCenterY = screenHeight / 2;
		if (currentScreen != null) {
			if (currentScreen == mapScreen) {
				mapScreen.layoutButtons();
			}
			world.layoutButtons();
			if (currentScreen == Console.instance) {
				Console.getInstance().layoutButtons();
			}
			// NullLayer.instance is created here on first use if it does not exist yet.
			if (currentScreen == NullLayer.instance) {
				(NullLayer.instance == null ? (NullLayer.instance = new NullLayer()) : NullLayer.instance)
						.layoutButtons();
			}
		}
	}

	/**
	 * Builds the canvas. The order matters: updateScreenSize must run before any layout math, and
	 * the static arrays and messageBox used below already exist because class initialization ran
	 * cinitclone.
	 */
	public GameCanvas() {
		instance = this;
		loading = true;

		this.clearRmsState = Prefs.loadInt("loadClearRMS");
		if (this.clearRmsState == -1) {
			Prefs.saveInt("loadClearRMS", 1);
		}

		this.setFullScreenMode(true);
		System.gc();

		// devices whose FIRE key reports -20 use a different soft key layout
		keysSwapped = this.getKeyCode(8) == -20;
		this.updateScreenSize();

		// Starts the Util.gameLoop thread before the resources below have finished loading;
		// loading stays true meanwhile, so key input is ignored.
		Thread thread = new Thread(Util.gameLoop);
		thread.start();

		getLogo();

		if (screenWidth * screenHeight >= 70400) {
			this.hasPointerEvents();
		}

		// Uses a width of 200 or less, whereas narrowScreen below uses less than 200, so a
		// 200-pixel-wide screen is small but not narrow.
		if (screenWidth <= 200) {
			smallScreen = true;
		}
		// The touch layout puts the three bar buttons 40 pixels above the bottom around the
		// centre. On a 240-pixel-wide screen, left is 120-78-5=37, centre is 120-37=83 and right
		// is 125.
		if (pointerSupported = this.hasPointerEvents()) {
			ActionBar.leftX = screenWidth / 2 - 78 - 5;
			ActionBar.leftY = screenHeight - 40;
			ActionBar.rightX = screenWidth / 2 + 5;
			ActionBar.rightY = screenHeight - 40;
			ActionBar.centerX = screenWidth / 2 - 37;
			ActionBar.centerY = screenHeight - 40;
		}

		// The keypad layout pins the labels 13 pixels from the bottom: left at x 10, centre at
		// mid-width and right at 5 from the right edge.
		if (!pointerSupported) {
			ActionBar.leftX = 10;
			ActionBar.leftY = screenHeight - 13;
			ActionBar.centerX = screenWidth / 2;
			ActionBar.centerY = screenHeight - 13;
			ActionBar.rightX = screenWidth - 5;
			ActionBar.rightY = screenHeight - 13;
		}

		// keyNames was filled by cinitclone during class initialization, so index 0 exists here.
		Prefs.loadBytes(keyNames[0]);
		resourceManager = new PaperFrame();
		Util.init();
		GameScreen.loadImages();
		MenuScreen.loadImages();
		ticker = new MessageBox3();
		lobbyScreen = new PacketHandler();
		playScreen = new ChatPanel();
		overlay = new Dialogue();
		infoPanel = new PartyDialog();
		hintLayer = new MenuScreen();
		World.initWorld();

		if (GameCanvas.screenWidth < 200) {
			narrowScreen = true;
		}
		if (pointerSupported) {
			tileSize = 26;
		} else if (GameCanvas.screenWidth >= 240) {
			tileSize = 24;
		}
		// The height cap applies after both width rules, so a touch device shorter than 240 ends
		// up with 24, not 26.
		if (GameCanvas.screenHeight < 240 && tileSize > 24) {
			tileSize = 24;
		}
		// The division result is narrowed to a byte before it is stored.
		tileStep = (byte) (tileSize / 5);

		mainMenu = new Config2();
		this.setFullScreenMode(true);
		GameScreen.initScreen();
	}

	/**
	 * Prefixes the name with "/x" and the current scale directory; for example, "/logo.png"
	 * becomes "/x" + scaleDir + "/logo.png".
	 */
	public static String resourcePath(String n) {
		return "/x" + ScaledGraphics.scaleDir + n;
	}

	/**
	 * Prefers image bytes stored in Prefs under the resource path and falls back to the bundled
	 * resource at the same path. If neither exists, the IOException is swallowed and the result is
	 * null, so callers must handle null.
	 */
	public static Image loadImage(String name) {
		String fp = resourcePath(name);
		byte[] data;
		Image image = null;
		if ((data = Prefs.loadBytes(ResourceUtil.passThrough(fp))) != null) {
			return image = Image.createImage(data, 0, data.length);
		}
		try {
			image = Image.createImage(fp);
		} catch (IOException ex) {
		}
		return image;
	}

	/**
	 * Like loadImage, but the stored bytes are looked up under s2, while the fallback still reads
	 * the bundled resource built from name.
	 */
	public static Image loadImageFromKey(String name, String s2) {
		String fp = resourcePath(name);

		byte[] data;
		Image image = null;
		if ((data = Prefs.loadBytes(ResourceUtil.passThrough(s2))) != null) {
			return image = Image.createImage(data, 0, data.length);
		}
		try {
			image = Image.createImage(fp);
		} catch (IOException ex) {
		}
		return image;
	}

	/**
	 * Loads the logo once and caches it; later calls return the cached image, even if it is null.
	 */
	public static Image getLogo() {
		if (logoImage == null) {
			logoImage = loadImage("/logo.png");
		}
		return logoImage;
	}

	/**
	 * Reads the current size in columns and rows into the shared statics and derives barHeight
	 * from the width.
	 */
	public final void updateScreenSize() {
		screenWidth = this.getCols();
		screenHeight = this.getRows();
		barHeight = screenWidth / 4 * 3;
		if (barHeight > 180) {
			barHeight = 180;
		}
	}

	/**
	 * Starts the canvas's own run loop on a new thread on the first call; after that,
	 * threadStarted stays true and further calls do nothing until clears resets it.
	 */
	public final void startGameThread() {
		if (!threadStarted) {
			Thread thread = new Thread(this);
			thread.start();
		}
		threadStarted = true;
	}

	/**
	 * The host and the port both come from the GameScreen server tables at the index
	 * MainMenuScreen.menuMode, and Connection2 is asked to connect to that pair.
	 */
	public static void connectServer(String s1, String portStr) {
		String host = GameScreen.serverHosts[MainMenuScreen.menuMode];
		String portStrStatic = GameScreen.serverPorts[MainMenuScreen.menuMode];
		System.out.println("ket noi sv " + host + " " + portStrStatic);
		Connection2.getInstance().connect(host, portStrStatic);
	}

	/**
	 * Creates the world, map and profile screens and the scene manager. sizeChanged calls
	 * world.layoutButtons, so this must run before a resize can happen while a screen is current.
	 */
	public final void initGameObjects() {
		world = new GameScreen();
		mapScreen = new MapScreen();
		profileScreen = new ChoiceDialog();
		Screen.init();
		sceneManager = new SceneManager();
		new Button2("", this, 1);
	}

	/**
	 * Switches to the chat screen and then appends s2 under name; the order matters because
	 * setupPlayScreen trims the history first.
	 */
	public static void showPlayScreen(String name, String s2, boolean flag) {
		setupPlayScreen();
		playScreen.addMessage(name, "", s2, (byte) 0, true);
	}

	/**
	 * Makes playScreen current and active and links it to the world screen if it has no game
	 * screen yet.
	 */
	public static void setupPlayScreen() {
		ChatPanel.trimHistory();
		playScreen.layoutButtons();
		playScreen.active = true;
		ChatPanel.current = null;
		currentScreen = playScreen;
		if (playScreen.gameScreen == null) {
			playScreen.gameScreen = world;
		}
	}

	/**
	 * Routes a key press. Swapped-layout codes are remapped first and code 10 is treated as -5;
	 * the current screen gets first refusal, and only keys it does not consume are recorded in the
	 * flag arrays. The active dialog then receives the remapped code whether or not the screen
	 * consumed it.
	 */
	public final void leyPressed(int keyCode) {
		if (loading) {
			return;
		}

		if (keysSwapped) {
			switch (keyCode) {
			case -21:
			case 21:
				keyCode = -6;
				break;
			case -22:
			case 22:
				keyCode = -7;
				break;
			case -2:
				keyCode = -3;
				break;
			case -6:
				keyCode = -2;
				break;
			case -5:
				keyCode = -4;
				break;
			case -20:
				keyCode = -5;
				break;
			case -23:
				keyCode = -8;
				break;
			default:
				break;
			}
		}

		if (keyCode == 10) {
			keyCode = -5;
		}

		// With no current screen, nothing is recorded, although the dialog below still gets the
		// key.
		if (currentScreen != null && !currentScreen.onKey(keyCode)) {
			switch (keyCode) {
			// Codes 48..57 are ASCII '0'..'9' and map to slots 0..9, but only on the world screen
			// with no dialog open; for example, '7' (55) sets slot 7.
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				if (activeDialog == null && currentScreen == world) {
					keyDown[keyCode - 48] = true;
					keyHit[keyCode - 48] = true;
				}
				break;
			case 35:
				keyDown[11] = true;
				keyHit[11] = true;
				break;
			case 42:
				keyDown[10] = true;
				keyHit[10] = true;
				break;
			case -5:
				keyDown[5] = true;
				keyHit[5] = true;
				break;
			case -7:
			case -22:
				keyDown[13] = true;
				keyHit[13] = true;
				break;
			case -6:
			case -21:
				keyDown[12] = true;
				keyHit[12] = true;
				break;
			default:

				// Codes 65..122 cover the ASCII letter range and are kept out of game-action
				// mapping, so typed letters never act as arrows. The MIDP actions UP, LEFT, RIGHT,
				// DOWN and FIRE (1, 2, 5, 6, 8) map to the digit slots 2, 4, 6, 8 and 5.
				if (!(keyCode >= 65 && keyCode <= 122)) {
					switch (this.getGameAction(keyCode)) {
					case 2:
						keyDown[4] = true;
						keyHit[4] = true;
						break;
					case 1:
						keyDown[2] = true;
						keyHit[2] = true;
						break;
					case 5:
						keyDown[6] = true;
						keyHit[6] = true;
						break;
					case 6:
						keyDown[8] = true;
						keyHit[8] = true;
						break;
					case 8:
						keyDown[5] = true;
						keyHit[5] = true;
						break;
					}
				}
				break;
			}
		}

		if (activeDialog != null) {
			activeDialog.onKey(keyCode);
		}
	}// end keyPressed

	/**
	 * Applies the same remapping as leyPressed but does not consult the screen or the dialog, so
	 * every release clears its level flag and raises a one-tick release flag, including digit
	 * releases that were never recorded as presses.
	 */
	public final void leyReleased(int keyCode) {
		if (loading) {
			return;
		}
		if (keysSwapped) {
			switch (keyCode) {
			case -21:
			case 21:
				keyCode = -6;
				break;
			case -22:
			case 22:
				keyCode = -7;
				break;
			case -2:
				keyCode = -3;
				break;
			case -6:
				keyCode = -2;
				break;
			case -5:
				keyCode = -4;
				break;
			case -20:
				keyCode = -5;
				break;
			case -23:
				keyCode = -8;
				break;
			}
		}

		switch (keyCode) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			keyDown[keyCode - 48] = false;
			keyUpFlags[keyCode - 48] = true;
			break;
		case 42:
			keyDown[10] = false;
			keyUpFlags[10] = true;
			break;
		case 35:
			keyDown[11] = false;
			keyUpFlags[11] = true;
			break;
		case -5:
		// Code 10 is not remapped here, so it gets its own case alongside -5 to release slot 5.
		case 10:
			keyDown[5] = false;
			keyUpFlags[5] = true;
			break;
		case -7:
		case -22:
			keyDown[13] = false;
			keyUpFlags[13] = true;
			break;
		case -6:
		case -21:
			keyDown[12] = false;
			keyUpFlags[12] = true;
			break;
		default:
			// Unlike leyPressed, letter codes are not excluded before the game-action lookup.
			switch (this.getGameAction(keyCode)) {
			case 6:
				keyDown[8] = false;
				keyUpFlags[8] = true;
				break;
			case 5:
				keyDown[6] = false;
				keyUpFlags[6] = true;
				break;
			case 8:
				keyDown[5] = false;
				keyUpFlags[5] = true;
				break;
			case 2:
				keyDown[4] = false;
				keyUpFlags[4] = true;
				break;
			case 1:
				keyDown[2] = false;
				keyUpFlags[2] = true;
				break;
			}
			break;
		}
	}

	// only pointer 0 is tracked
	protected final void onDrag(int x, int y, int pointerIndex) {
		pointerX[0] = x;
		pointerY[0] = y;
	}

	/**
	 * Records a new touch at index 0; the start point is kept so isNearTouchTarget can tell a tap
	 * from a drag.
	 */
	protected final void onPress(int x, int y, int pointerIndex) {
		pointerStarted[0] = true;
		pointerPressed[0] = true;
		if (currentScreen != null && currentScreen.isPointerActive())
			pointerHeld[0] = true;
		pointerX[0] = x;
		pointerY[0] = y;
		pointerStartX[0] = x;
		pointerStartY[0] = y;
	}

	/**
	 * pointerHeld is set on every release, so isTapInRect still matches during the tick of the
	 * release even though pointerPressed is now false.
	 */
	protected final void onRelease(int x, int y, int pointerIndex) {
		pointerPressed[0] = false;
		pointerReleased[0] = true;
		pointerHeld[0] = true;
		pointerX[0] = x;
		pointerY[0] = y;
	}

	/**
	 * Handles the Button2 actions this canvas is given: 0 (the Back and OK buttons built here)
	 * closes the dialog, 1 drops the connection and resets the main menu, and 2 starts the game
	 * with the text saved by showTextWithOk if that text is not empty.
	 */
	public final void onEvent(int action, Object data) {
		switch (action) {
		case 0:
			activeDialog = null;
			break;
		case 1:
			activeDialog = null;
			Connection2.getInstance().close();
			MainMenuScreen.getInstance().onReset();
			break;
		case 2:
			if (!pendingText.equals("")) {
				ResourceUtil.startGame(pendingText);
			}
			activeDialog = null;
			break;
		}
	}

	public static void clearKeyDown() {
		for (int i = 0; i < 14; ++i)
			keyDown[i] = false;
	}

	/**
	 * Drops every pointer's press and release state, plus the level flag of one key slot, which
	 * must be 0..13.
	 */
	public static void clearKey(int key) {
		for (int i = 0; i < pointerPressed.length; i++) {
			pointerPressed[i] = false;
			pointerReleased[i] = false;
		}
		keyDown[key] = false;
	}

	/**
	 * Runs at the end of every update, so that pointerHeld, pointerReleased, keyHit and keyUpFlags
	 * each last exactly one tick.
	 */
	public static void clearFrameInput() {
		for (int i = 0; i < pointerHeld.length; ++i) {
			pointerHeld[i] = false;
			pointerReleased[i] = false;
		}
		for (int i = 0; i < 14; ++i) {
			keyHit[i] = false;
			keyUpFlags[i] = false;
		}
	}

	/**
	 * Undoes any accumulated translation by moving back by the current offset, then clips to the
	 * full logical screen.
	 */
	public static void resetClip(ScaledGraphics g) {
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static void closeOverlays() {
		activeDialog = null;
		overlay.clear();
		infoPanel.active = false;
		hintLayer.close();
	}

	/**
	 * Negation of Integer.MIN_VALUE overflows, so that input is returned unchanged.
	 */
	public static int abs(int i) {
		return i > 0 ? i : -i;
	}

	public static void clearActiveDialog() {
		activeDialog = null;
	}

	private static String pendingText;

	/**
	 * Also clears pointerStarted, which the per-tick clear leaves alone.
	 */
	public static void clearInputArrays() {
		// clear input arrays
		for (int i = 0; i < pointerHeld.length; ++i) {
			pointerHeld[i] = pointerPressed[i] = pointerStarted[i] = pointerReleased[i] = false;
		}
	}

	/**
	 * Returns a value from min up to max-1; for example, (3, 7) yields 3..6. When max is not
	 * greater than min, Random.nextInt throws IllegalArgumentException.
	 */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/**
	 * Reads only pointer 0 and matches only during a tick with an active press or a release. Both
	 * edges are inclusive, so x=10 and w=50 accept 10..60.
	 */
	public static boolean isPointerInRect(int x, int y, int w, int h, int touch) {
		if (!pointerPressed[0] && !pointerReleased[0])
			return false;
		if (pointerX[0] >= x && pointerX[0] <= x + w && pointerY[0] >= y && pointerY[0] <= y + h)
			return true;
		else
			return false;
	}

	/**
	 * Same inclusive test as isPointerInRect, but for pointer i.
	 */
	public static boolean isHeldInRect(int x, int y, int w, int h, int i) {
		if (!pointerPressed[i] && !pointerReleased[i])
			return false;
		if (pointerX[i] >= x && pointerX[i] <= x + w && pointerY[i] >= y && pointerY[i] <= y + h)
			return true;
		else
			return false;
	}

	/**
	 * Matches on a press or on pointerHeld; pointerHeld is set on every release and on presses
	 * while the screen's pointer is active.
	 */
	public static boolean isTapInRect(int x, int y, int w, int h, int i) {
		if (!pointerPressed[i] && !pointerHeld[i])
			return false;
		if (pointerX[i] >= x && pointerX[i] <= x + w && pointerY[i] >= y && pointerY[i] <= y + h)
			return true;
		else
			return false;
	}

	/**
	 * Shows the hint with the caller's button and a Back button whose action 0 closes the dialog
	 * through onEvent.
	 */
	public static void showActionHint(String hint, Button2 ok, int corner) {
		messageBox.showSelectable("", hint, ok, new Button2(Strings.backText, instance, 0), true, corner);
		activeDialog = messageBox;
	}

	/**
	 * flag selects the indexed form, which shows only the Back button and no caller button.
	 */
	public static void showActionHint2(String s, Button2 ok, int corner, boolean flag) {
		if (!flag) {
			messageBox.showSelectable("", s, ok, new Button2(Strings.backText, instance, 0), true, corner);
		} else {
			messageBox.showWithIndex(s, new Button2(Strings.backText, instance, 0), corner);
		}
		activeDialog = messageBox;
	}

	/**
	 * Saves s2 in pendingText for onEvent action 2, so pressing OK starts the game with s2.
	 */
	public static void showTextWithOk(String s1, String s2) {
		pendingText = s2;
		messageBox.showThreeButtons(s1, new Button2("OK", instance, 2), null,
				new Button2(Strings.backText, instance, 0));
		activeDialog = messageBox;
	}

	public static void showOkMessage(String s1) {
		messageBox.showThreeButtons(s1, null, new Button2("OK", instance, 0), null);
		activeDialog = messageBox;
	}

	/**
	 * The labels are overwritten after showTwoButtons, so whatever labels the caller's buttons
	 * carried are replaced, and no button starts focused.
	 */
	public static void showChoiceDialog(String s1, Button2 bl, Button2 br) {
		messageBox.showTwoButtons(s1, bl, br);
		activeDialog = messageBox;
		messageBox.focusButton = null;
		messageBox.yesButton.label = "Có";
		messageBox.noButton.label = "Không";
	}

	public static void showCancelDialog(String s1) {
		messageBox.showThreeButtons(s1, null, new Button2("Cancel", instance, 0), null);
		activeDialog = messageBox;
	}

	/**
	 * Overwrites the caller's button label with "OK" before showing it in the centre.
	 */
	public static void showOkDialog(String s1, Button2 center) {
		center.label = "OK";
		messageBox.showThreeButtons(s1, null, center, null);
		activeDialog = messageBox;
	}

	public static void showYesNoDialog(String s1, Button2 bCo) {
		bCo.label = "Có";
		Button2 bKhong = new Button2("Không", instance, 0);
		messageBox.showThreeButtons(s1, bCo, null, bKhong);
		activeDialog = messageBox;
	}

	/**
	 * Type 0 text that fits within 170 pixels (touch) or 140 (keypad) goes to the ticker line with
	 * its animation restarted; wider text is queued in pendingMessages for scrolling. Type 1 is
	 * queued in menuCache, and any other type is ignored.
	 */
	public static void showMessage(String s1, byte bType) {
		if (bType == 0 && s1 != null && s1.length() > 0) {
			final int maxTextWidth = pointerSupported ? 170 : 140;
			if (Font.measureFont.stringWidth(s1) > maxTextWidth) {
				String message = s1;
				if (s1 != null && message.length() > 0) {
					GameScreen.pendingMessages.add(message);
				}
			} else {
				ticker.text = s1;
				ticker.width = 0;
				ticker.offsetY = 10;
			}
		}
		if (bType == 1) {
			GameScreen.menuCache.add(s1);
		}
	}

	public static void showListDialog(String s1, ItemList itemlist) {
		messageBox.showList(s1, itemlist);
		activeDialog = messageBox;
	}

	// opens ItemList dialog
	public static void showItemList(String s1, ItemList itemlist) {
		// Sizes the shared box to 162 by 81, centred on the screen, and reuses it in menu mode
		// with the list as its options.
		String title = s1;
		messageBox.done = false;
		messageBox.menuMode = true;
		messageBox.title = title;
		messageBox.options = itemlist;
		messageBox.width = 162;
		messageBox.height = 81;
		messageBox.x = screenWidth / 2 - messageBox.width / 2;
		messageBox.y = screenHeight / 2 - messageBox.height / 2;
		messageBox.optionX = new int[itemlist.size()];

		// Up to four columns are used. The offset is x + 81 - l*14 - 2 + (i%4)*30, so three items
		// sit at x+37, x+67 and x+97; from the fifth item on, positions repeat the first four
		// columns.
		int maxOptions = 4;
		int l = messageBox.optionX.length;
		if (l > maxOptions)
			l = maxOptions;

		for (int i = 0; i < messageBox.optionX.length; ++i) {
			messageBox.optionX[i] = messageBox.x + messageBox.width / 2 - l * 14 + i % maxOptions * 30 + 1 - 3;
		}
		messageBox.extraButton = new Button2(Strings.confirmText, messageBox, 0);
		// Keypad devices focus the confirm button; touch devices instead place it 3 pixels under
		// the box and 40 left of its centre.
		if (!pointerSupported)
			messageBox.focusButton = messageBox.extraButton;
		if (pointerSupported)
			messageBox.extraButton.setPosition(messageBox.x + messageBox.width / 2 - 40,
					messageBox.y + messageBox.height + 3);
		messageBox.revealed = 0;
		activeDialog = messageBox;
	}

	/**
	 * Splits the bottom strip of height 2*buttonUnit into left, centre and right zones 50 pixels
	 * wide. It returns 0, 1 or 2 for the first zone tapped by pointer 0, or -1 if none is.
	 */
	public static int getBottomButtonIndex() {
		if (isTapInRect(0, screenHeight - (Screen.buttonUnit << 1), 50, Screen.buttonUnit << 1, 0)) {
			return 0;
		} else if (isTapInRect(screenCenterX - 25, screenHeight - (Screen.buttonUnit << 1), 50, (Screen.buttonUnit << 1),
				0)) {
			return 1;
		} else if (isTapInRect(screenWidth - 50, screenHeight - (Screen.buttonUnit << 1), 50, (Screen.buttonUnit << 1),
				0)) {
			return 2;
		}
		return -1;
	}

	/**
	 * One-shot read: a true result clears the hit, so a second check in the same tick sees false.
	 */
	public static boolean consumeKey(int i) {
		if (keyHit[i] == true) {
			keyHit[i] = false;
			return true;
		}
		return false;
	}

	/**
	 * A pointer that has moved under 10 pixels on both axes since it went down still counts as a
	 * tap, not a drag.
	 */
	public static boolean isNearTouchTarget() {
		return Math.abs(pointerX[0] - pointerStartX[0]) < 10 && Math.abs(pointerY[0] - pointerStartY[0]) < 10;
	}

	/**
	 * One logic tick. It advances the tickers, updates any open overlays, calls the active
	 * dialog's onExit, updates the current screen, and finally clears the one-tick input flags.
	 * Any exception is printed and the tick ends without that final clear.
	 */
	protected final void update() {
		try {
			if (ticker != null && currentScreen != null && GameScreen.isMenuOpen()) {
				MessageBox3 mb = ticker;
				// Scrolls the first menuCache entry. Its travel is the text width plus the screen
				// width, and its speed per tick is 4, 5 or 6 as the queue grows. For example, 100
				// pixels of text on a 240 screen travels 340; with one queued item at speed 4, the
				// entry is removed after 86 ticks.
				if (GameScreen.menuCache.size() > 0) {
					if (mb.header == null) {
						mb.header = (String) GameScreen.menuCache.get(0);
						int s = GameScreen.menuCache.size();
						if (s < 2) {
							mb.lineCount = 4;
						} else if (s < 5) {
							mb.lineCount = 5;
						} else {
							mb.lineCount = 6;
						}
						mb.headerWidth = 0;
						mb.headerOffset = Font.mainFont.stringWidth(mb.header) + GameCanvas.screenWidth;
					} else {
						if (mb.headerWidth >= mb.headerOffset) {
							mb.lineHeight++;
							mb.lineHeight = 0;
							mb.header = null;
							GameScreen.menuCache.remove(0);
						}
						mb.headerWidth += mb.lineCount;
					}
				}
				// Same scheme for pendingMessages in the small font, with travel reduced by 50;
				// the entry is dequeued once subtitleWidth reaches scrollX.
				if (GameScreen.pendingMessages.size() > 0) {
					if (mb.subtitle == null) {
						mb.subtitle = (String) GameScreen.pendingMessages.get(0);
						int s = GameScreen.pendingMessages.size();
						if (s < 2) {
							mb.padding = 4;
						} else if (s < 5) {
							mb.padding = 5;
						} else {
							mb.padding = 6;
						}
						mb.subtitleWidth = 0;
						int WIDTH_MINUS_FAKE_SHADOW = 50;
						mb.scrollX = Font.smallFont.stringWidth(mb.subtitle) + GameCanvas.screenWidth
								- WIDTH_MINUS_FAKE_SHADOW;
					} else {
						if (mb.subtitleWidth >= mb.scrollX) {
							mb.subtitle = null;
							GameScreen.pendingMessages.remove(0);
						}
						mb.subtitleWidth += mb.padding;
					}
				}

				// The short ticker line slides in from offsetY 10 to 0 in 5 ticks and is cleared
				// when its counter passes 120, that is, after 121 ticks.
				if (mb.text != null) {
					if (mb.offsetY > 0) {
						mb.offsetY -= 2;
					}
					mb.width++;
					if (mb.width > 120) {
						mb.width = 0;
						mb.text = null;
					}
				}
			}

			if (++tickCounter > 10000) {
				tickCounter = 0;
			}

			// Overlays update before the screen, and their visibility, checked again below,
			// decides whether the screen may read input this tick.
			if (overlay.visible) {
				overlay.update();
				overlay.tick();
			}

			if (infoPanel.active) {
				infoPanel.update();
			}

			if (hintLayer.active) {
				hintLayer.update();
				hintLayer.handleInput();
			}

			if (activeDialog != null) {
				activeDialog.onExit();
			}
			// handleInput runs once per tick, and only when no overlay, hint layer or dialog is open.
			if (currentScreen != null) {
				currentScreen.update();
				if (!overlay.visible && hintLayer.active == false && activeDialog == null) {
					currentScreen.handleInput();
				}
			}

			// Must stay last, so that the flags set by callbacks since the previous tick are seen
			// by exactly one handleInput.
			clearFrameInput();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints back to front: current screen, info panel, dialog, overlay, hint layer, the loading
	 * logo, the ticker, and the play-time warning. It clip-resets between layers that translate.
	 */
	protected final void PAINT(Graphics g) {
		drawContext.graphics = g;

		if (currentScreen != null)
			currentScreen.draw(drawContext);

		if (infoPanel.active) {
			PartyDialog td = infoPanel;
			ScaledGraphics g2d = drawContext;
			PartyDialog description = td;
			if (td.active) {
				// Mode 5 panels are hidden while the world is dragging or chatting, while Layout
				// is current, or while a dialog is open; every other mode is drawn whenever the
				// panel is active.
				if (description.mode != 5 || (!world.dragging && !world.chatOpen
						&& GameCanvas.currentScreen != Layout.getInstance()
						&& GameCanvas.activeDialog == null)) {
					Util.drawFrame(g2d, description.dialogX, description.dialogY, description.dialogWidth,
							description.dialogHeight, 60, 60, GameScreen.backgroundImages[0], false);
					g2d.setColor(-9751532);
					// A 28-pixel title strip above dialogY, edged by three nested rectangles, each
					// 1 pixel further in and drawn in the next of the first three Util colours.
					g2d.fillRect(description.dialogX, description.dialogY - 28, description.dialogWidth, 28);
					for (int i = 0; i < 3; i++) {
						g2d.setColor(Util.colors[i]);
						g2d.drawRect(description.dialogX + i, description.dialogY - 28 + i,
								description.dialogWidth - (i << 1), 28 - (i << 1));
					}
					resetClip(g2d);

					// Modes 0, 2, 3 and 4 share the list drawing below; modes 1 and 5 delegate to
					// the panel itself.
					if (description.mode != 1 && description.mode != 5) {
						int maxLines = description.dialogHeight - 10;
						int scrollTopOffset = 0;
						if (description.mode == 4) {
							// The scroll height for mode 4 shrinks by 20 when a page icon is
							// shown. For example, a height of 200 gives 200-10+3-20=173, and the
							// bar starts 20 lower.
							maxLines = description.dialogHeight - 10 + 3 - (description.pageIndex != -1 ? 20 : 0);
							if (description.pageIndex != -1) {
								scrollTopOffset = 20;
							}

							description.scroller.drawList(description.rowCount, 16, description.dialogX + 6,
									description.dialogY, description.dialogWidth - 12,
									description.dialogHeight - 12, true, 1);
						} else {
							description.scroller.drawList(description.items.size(), description.lineHeight,
									description.dialogX + 6, description.dialogY,
									description.dialogWidth - 12, description.dialogHeight - 12, true, 1);
						}
						description.scroller.drawScrollBar(g2d, description.dialogX + 6,
								description.dialogY + 5 + scrollTopOffset, description.dialogWidth - 12, maxLines);
						// Running baseline for mode 4 only, where each title and wrapped line
						// advances it 15 pixels instead of using fixed rows.
						int yOffset = description.dialogY + 10;
						for (int i = 0; i < description.items.size(); i++) {
							// Mode 4 rows are never highlighted; mode 3 and the remaining mode 2
							// rows get a plain filled bar.
							if (i == description.selectedIndex && description.mode != 4) {
								g2d.setColor(-15904409);
								if (description.mode == 2 && (description.subMode == 1 || description.subMode == 0)) {
									if (description.subMode == 1) {
										Util.drawHighlight(g2d, description.dialogX + 8,
												description.dialogY + 6 + i * description.lineHeight,
												description.dialogWidth - 10);
									}
									if (description.subMode == 0) {
										Util.drawHighlight(g2d, description.dialogX + 8,
												description.dialogY + 8 + i * description.lineHeight,
												description.dialogWidth - 10);
									}
								} else if (description.mode == 0) {
									Util.drawHighlight(g2d, description.dialogX + 8,
											description.dialogY + 8 + i * description.lineHeight,
											description.dialogWidth - 10);
								} else {
									g2d.fillRect(description.dialogX + 8,
											description.dialogY + 8 + i * description.lineHeight,
											description.dialogWidth - 10, description.lineHeight - 1 - 5);
								}
							}

							switch (description.mode) {
							case 0: {
								Button2 button = (Button2) description.items.get(i);
								if (button != null) {
									GameScreen.drawString(g2d, button.label, screenWidth / 2,
											description.dialogY - 25 + (i + 1) * description.lineHeight + 5, 2,
											Font.smallFont);
								}
								break;
							}
							case 2:
								if (description.subMode == 0) {
									Building building = null;
									if ((building = (Building) description.items.get(i)) != null) {
										building.draw(g2d, description.dialogX + 30,
												description.dialogY - 5 + (i + 1) * description.lineHeight + 30, 1);

										Font.mainFont.drawString(g2d, building.getName(), description.dialogX + 50,
												description.dialogY - 60 + (i + 1) * description.lineHeight + 30, 0,
												true);
										Font.mainFont.drawString(g2d, "Lv: " + building.level,
												description.dialogX + 50,
												description.dialogY - 44 + (i + 1) * description.lineHeight + 30, 0,
												true);

										// Picks the 11-pixel status frame from the building state:
										// state 0 uses the frame at y 22, any other state the one
										// at y 0.
										g2d.drawRegion(GameScreen.statusInfoImage, 0,
												11 * (building.state == 0 ? 2 : 0), 11, 11, 0,
												description.dialogX + description.dialogWidth - 30,
												description.dialogY - 45 + (i + 1) * description.lineHeight + 30, 3);

										TimedImage icon = EffectCache.get(building.iconId);
										if (icon != null && icon.image != null) {
											g2d.drawImage(icon.image, description.dialogX + 10,
													description.dialogY - 45 + (i + 1) * description.lineHeight + 30
															+ 1,
													3);
										}
									}
								} else if (description.subMode == 1) {
									ItemIcon itemIcon = null;
									if ((itemIcon = (ItemIcon) description.items.get(i)) != null) {
										g2d.drawRegion(GameScreen.statusInfoImage, 0, 11 * itemIcon.getFrame(), 11,
												11, 0, GameCanvas.screenWidth / 2
														- Font.smallFont.stringWidth(itemIcon.getName()) / 2 - 10,
												description.dialogY + (i + 1) * description.lineHeight
														- description.lineHeight / 2 + 4,
												3);
										GameScreen.drawString(g2d, itemIcon.getName(), GameCanvas.screenWidth / 2,
												description.dialogY + (i + 1) * description.lineHeight
														- description.lineHeight / 2,
												2, Font.smallFont);
									}
								}
								break;
							case 3: {
								TextOption optionText = null;
								if ((optionText = (TextOption) description.items.get(i)) != null) {
									if (!optionText.selected) {
										GameScreen.drawString(g2d, optionText.label, screenWidth / 2,
												description.dialogY - 25 + (i + 1) * description.lineHeight + 5, 2,
												Font.smallFont);
									} else {
										Font.boldFont.drawString(g2d, optionText.label, screenWidth / 2,
												description.dialogY - 25 + (i + 1) * description.lineHeight + 5, 2,
												true);
									}
								}
								break;
							}
							case 4: {
								TextBlock text = (TextBlock) description.items.get(i);
								if (text != null) {
									Font.smallFont.drawString(g2d, text.title, description.dialogX + 10,
											yOffset + 10, 0, true);
									yOffset += 15;
									for (int j = 0; j < text.lines.length; j++) {
										int extraWidth = 0;
										// Keypad devices wrap mode 4 text 20 pixels wider than
										// touch devices.
										if (!pointerSupported) {
											extraWidth = 20;
										}
										String lines[] = Font.mainFont.wrap(text.lines[j],
												description.dialogWidth + extraWidth - 20);
										for (int k = 0; k < lines.length; k++) {
											Font.mainFont.drawString(g2d, lines[k], description.dialogX + 12,
													yOffset + 10, 0, true);
											yOffset += 15;
										}
									}
								}
								break;
							}
							default:
								break;
							}
							// Draws a 1-pixel separator after every row except the last, in every
							// mode but 4.
							if (description.mode != 4) {
								g2d.setColor(Util.colors[1]);
								if (i < description.items.size() - 1) {
									g2d.fillRect(description.dialogX + 8,
											description.dialogY + 5 + (i + 1) * description.lineHeight,
											description.dialogWidth - 8, 1);
								}
							}
						}
					} else if (description.mode == 1) {
						description.paintEntries(g2d);
					} else if (description.mode == 5) {
						description.paintPanel(g2d);
					}

					resetClip(g2d);

					// Seven 12-pixel tiles span centre-42 to centre+42 across the title bar, and
					// the caps sit at centre-44 and centre+44.
					for (int i = 0; i < 7; i++) {
						g2d.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0,
								description.dialogX + description.dialogWidth / 2 - 42 + i * 12,
								description.dialogY - 14, 6);
					}

					g2d.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0,
							description.dialogX + description.dialogWidth / 2 - 44, description.dialogY - 14, 6);
					// The right cap is drawn 1 pixel higher when vibration is off.
					int vibrateOffset = -1;
					if (ResourceUtil.vibrateOn) {
						vibrateOffset = 0;
					}
					g2d.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2,
							description.dialogX + description.dialogWidth / 2 + 44,
							description.dialogY - 14 + 1 + vibrateOffset, 10);

					// title
					TextRenderer.renderer.drawText(g2d, description.title,
							description.dialogX + description.dialogWidth / 2, description.dialogY - 20 + 1, 2,
							false);

					if (pointerSupported && description.closeButton != null) {
						description.closeButton.draw(g2d);
						if (description.mode == 2 && description.subMode == 1) {
							description.secondButton.draw(g2d);
						}
					}

					// Places the four corner pieces at the two bottom corners of the body and the
					// two top corners of the title strip, each with its own transform.
					g2d.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7,
							description.dialogX + description.dialogWidth + 1, description.dialogY + 1, 40);
					g2d.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, description.dialogX,
							description.dialogY + 1, 36);
					g2d.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, description.dialogX,
							description.dialogY - 28, 20);
					g2d.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2,
							description.dialogX + description.dialogWidth + 1, description.dialogY - 28, 24);

					// For mode 4 with a page index, the cached icon is drawn inside a ring below
					// the title, but only once its image has loaded.
					if (description.mode == 4 && description.pageIndex != -1) {
						TimedImage icon = EffectCache.get(description.pageIndex);
						if (icon != null && icon.image != null) {
							Unit.ringRenderer.drawRing(description.dialogX + description.dialogWidth / 2 + 1,
									description.dialogY - 20 + 1 + 30 + 2, 15, 16, g2d, 1);
							g2d.drawImage(icon.image, description.dialogX + description.dialogWidth / 2,
									description.dialogY - 20 + 1 + 30 + 2, 3);
						}
					}
				}
			}
		}

		if (activeDialog != null) {
			activeDialog.draw(drawContext);
		}

		if (overlay.visible) {
			overlay.draw(drawContext);
		}

		if (hintLayer.active)
			hintLayer.paintScreen(drawContext);

		// The logo is centred on the canvas's own width and height rather than on screenWidth and
		// screenHeight.
		if (loading) {
			resetClip(drawContext);
			drawContext.drawImage(logoImage, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER
					| Graphics.VCENTER);
		}

		if (ticker != null && currentScreen != null && GameScreen.isMenuOpen()) {
			ticker.draw(drawContext);
		}

		GameScreen.drawPlayTimeWarning(drawContext);

		resetClip(drawContext);
	}// end paint

	public final void render(ScaledGraphics g2d, int x1, int y1, int code, Object objRef) {

	}

	/**
	 * Resets every shared static to its default or null, including the input arrays and
	 * messageBox; cinitclone must run again before input, update or any dialog uses them.
	 */
	public static void clears() {

		GameCanvas.instance = null;
		GameCanvas.ready = false;
		GameCanvas.logicRate = 0;
		GameCanvas.keyHit = null;
		GameCanvas.keyUpFlags = null;
		GameCanvas.keyDown = null;
		GameCanvas.pointerX = null;
		GameCanvas.pointerY = null;
		GameCanvas.pointerStartX = null;
		GameCanvas.pointerStartY = null;
		GameCanvas.pointerPressed = null;
		GameCanvas.pointerHeld = null;
		GameCanvas.pointerReleased = null;
		GameCanvas.pointerStarted = null;
		GameCanvas.tickCounter = 0;
		GameCanvas.tileSize = 0;
		GameCanvas.tileStep = 0;
		GameCanvas.barHeight = 0;
		GameCanvas.screenWidth = 0;
		GameCanvas.screenHeight = 0;
		GameCanvas.screenCenterX = 0;
		GameCanvas.screenCenterY = 0;
		GameCanvas.keysSwapped = false;
		GameCanvas.currentScreen = null;
		GameCanvas.mainMenu = null;
		GameCanvas.world = null;
		GameCanvas.random = null;
		GameCanvas.overlay = null;
		GameCanvas.infoPanel = null;
		GameCanvas.hintLayer = null;
		GameCanvas.mapScreen = null;
		GameCanvas.activeDialog = null;
		GameCanvas.sceneManager = null;
		GameCanvas.messageBox = null;
		GameCanvas.profileScreen = null;
		GameCanvas.loading = false;
		GameCanvas.paintLocked = false;
		GameCanvas.logoImage = null;
		GameCanvas.lock = null;
		GameCanvas.threadStarted = false;
		GameCanvas.pointerSupported = false;
		GameCanvas.smallScreen = false;
		GameCanvas.maxItems = 0;
		GameCanvas.resourceManager = null;
		GameCanvas.playScreen = null;
		GameCanvas.lobbyScreen = null;
		GameCanvas.ticker = null;
		GameCanvas.pendingText = null;
		GameCanvas.keyNames = null;
		GameCanvas.narrowScreen = false;

	}

	static {
		Static.regClass(25);
		cinitclone();
	}

	/**
	 * Allocates the fourteen key slots, the two pointer slots, the shared Dialog and the random
	 * generator seeded from ResourceUtil.now(). It also sets pendingText to empty, so onEvent's
	 * check starts with a non-null value.
	 */
	public static void cinitclone() {
		GameCanvas.ready = false;
		GameCanvas.logicRate = 25;
		GameCanvas.keyHit = new boolean[14];
		GameCanvas.keyUpFlags = new boolean[14];
		GameCanvas.keyDown = new boolean[14];
		GameCanvas.pointerX = new int[2];
		GameCanvas.pointerY = new int[2];
		GameCanvas.pointerStartX = new int[2];
		GameCanvas.pointerStartY = new int[2];
		GameCanvas.pointerPressed = new boolean[2];
		GameCanvas.pointerHeld = new boolean[2];
		GameCanvas.pointerReleased = new boolean[2];
		GameCanvas.pointerStarted = new boolean[2];
		GameCanvas.tileSize = 20;
		GameCanvas.random = new Random(ResourceUtil.now());
		GameCanvas.messageBox = new Dialog();
		GameCanvas.loading = false;
		GameCanvas.paintLocked = false;
		GameCanvas.lock = new Object();
		GameCanvas.threadStarted = false;
		GameCanvas.maxItems = 20;
		new Strings();
		GameCanvas.pendingText = "";
		GameCanvas.keyNames = new String[] { "t_hang", "t_thanh" };
		new Dialog();
	}

	/**
	 * Declared without an initializer, so the array that cinitclone assigns during the earlier
	 * static block is kept.
	 */
	private static String[] keyNames;

}// end GameCanvas class
