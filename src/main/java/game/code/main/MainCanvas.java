/*
 * Runs the game's single full-screen canvas: it decodes key and pointer events, advances a frame
 * of game logic, and paints the current screen under a stack of pop-ups and overlays. Key and
 * pointer callbacks only write flags into shared static arrays, which screens read while update
 * runs; update then clears the one-frame edge flags, so each press or release is visible for
 * exactly one update. The constructor sizes the screen and builds the shared screens and panels,
 * and initGame builds the rest. The message-box helpers put the shared box up as the modal
 * overlay, and its buttons report back through onEvent. cinitclone and clears set up and tear down
 * all static state.
 */
package game.code.main;

import game3.Static;
import game.Screen;
import game.Font;
import game3.BorderPainter;
import game3.PacketHandler;
import game3.MenuScreen;
import game.TextEntry;
import game3.Character;
import game.InputPanel;
import game3.Character2;
import game3.Callback;
import game3.MessageBox2;
import game3.NullOverlay;
import game.OverlayPanel;
import game3.Display2;
import game.ObjectList;
import game.Static2;
import game.SecondaryScreen;
import game.ListScreen;
import game3.ActionBar2;
import game3.MainMenuScreen;
import game3.CachedImage;
import game.Connection2;
import game3.DataCache;
import game3.Button;
import game3.MessageBanner;
import game3.SystemUtil;
import game.Strings;
import game.Fonts;
import game.IconEntry;
import game3.Hero;
import game3.ScaledGraphics;
import game3.MenuEntry;
import game3.AbstractScreen;
import game3.ChatScreen;
import game3.GameScreen;
import game3.Confirm;
import game3.ChoiceDialog2;
import game3.GameCanvas;
import game.MathUtil;
import game3.Inventory;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class MainCanvas extends GameCanvas implements Callback {
    /**
     * Set by the constructor; the message-box helpers pass it as the callback for the buttons they
     * create.
     */
    public static MainCanvas instance;
    public static boolean started;
    public static int classId;
    /**
     * One slot per logical key, set on the frame a key goes down: 0-9 digits, 10 star, 11 hash, 12
     * and 13 the two soft keys, 2/4/6/8 up/left/right/down and 5 select.
     */
    public static boolean[] keyPressed;
    /**
     * Same slot layout as keyPressed, set when a key goes up; cleared at the end of every update.
     */
    public static boolean[] keyReleased;
    /**
     * Same slot layout, true from press until release; unlike keyPressed it survives the per-frame
     * clear.
     */
    public static boolean[] keyHeld;
    /**
     * Sized for two pointers, but the press, drag and release handlers only write slot 0.
     */
    public static int[] pointerX;
    public static int[] pointerY;
    /**
     * Where the current touch started, so isTapNear can tell a tap from a drag.
     */
    public static int[] pressX;
    public static int[] pressY;
    /**
     * True between a press and its release; the per-frame clear leaves it alone.
     */
    public static boolean[] pointerPressed;
    /**
     * Set on press when the current screen allows dragging, and on every release; cleared at the
     * end of each update.
     */
    public static boolean[] pointerDragged;
    public static boolean[] pointerReleased;
    /**
     * Set on press and cleared only by clearPointerState.
     */
    private static boolean[] pointerHandled;
    /**
     * Counts updates and wraps to 0 after passing 10000, so any timing read from it must tolerate
     * the wrap.
     */
    public static int frameCounter;
    /**
     * Grid cell size in pixels, chosen in the constructor: 20 by default, 24 or 26 on larger or
     * touch screens.
     */
    public static int cellSize;
    /**
     * A fifth of cellSize, truncated: 26 gives 5, and 24 or 20 give 4.
     */
    public static int iconSize;
    public static int screenWidth;
    /**
     * Three quarters of the screen width, capped at 180 by updateScreenSize.
     */
    private static int hudOffset;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * When true, both key handlers translate the device's key codes onto the codes the rest of the
     * handler expects.
     */
    private static boolean softKeysSwapped;
    /**
     * The screen that gets painted first, updated every frame and offered each key before the flag
     * mapping.
     */
    public static Screen currentScreen;
    public static Inventory world;
    public static GameScreen mainMenu;
    public static Random random;
    public static OverlayPanel overlay;
    public static MenuScreen popupPanel;
    public static MainMenuScreen banner;
    public static ListScreen listScreen;
    /**
     * The modal overlay. While it is set, update skips the current screen's handleInput and digit
     * presses are not recorded; onEvent clears it.
     */
    public static AbstractScreen activeOverlay;
    public static InputPanel inputPanel;
    /**
     * One shared box reused by every show helper, so opening a new message replaces any message
     * already showing.
     */
    private static MessageBox2 messageBox;
    public static ChoiceDialog2 helpScreen;
    /**
     * Set by the constructor. While true, both key handlers ignore all input and PAINT draws the
     * logo in the centre.
     */
    public static boolean loading;
    public static boolean ready;
    public static Image logo;
    private static Object lock;
    private static boolean threadStarted;
    public static boolean hasPointer;
    public static boolean smallScreen;
    private int loadFlag;
    public static int maxItems;
    public static BorderPainter menuScreen;
    public static ChatScreen gameScreen;
    public static PacketHandler lobby;
    public static MessageBanner messageScroller;
    /**
     * Holds the text stored by showMessageWithAction until onEvent event 2 passes it to
     * SystemUtil.launchGame.
     */
    private static String pendingText;
    private static String[] serverHosts;
    /**
     * Wraps the platform Graphics handed to PAINT, so every painter in this class draws through
     * one ScaledGraphics.
     */
    private ScaledGraphics buffer = new ScaledGraphics();
    public static boolean tinyScreen;

    static {
        // Registers this class under id 25, then runs cinitclone to fill every static with its
        // starting value.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Puts static state back to its starting values; clears undoes it, so cinitclone must run
     * again before the canvas is used after a clears.
     */
    public static void cinitclone() {
        started = false;
        classId = 25;
        // Fourteen slots cover indices 0 to 13, the highest slot the key handlers write being the
        // second soft key at 13.
        keyPressed = new boolean[14];
        keyReleased = new boolean[14];
        keyHeld = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pressX = new int[2];
        pressY = new int[2];
        pointerPressed = new boolean[2];
        pointerDragged = new boolean[2];
        pointerReleased = new boolean[2];
        pointerHandled = new boolean[2];
        cellSize = 20;
        // Seeded from the current time, so randomInRange gives a different sequence on each run.
        random = new Random(SystemUtil.nowMillis());
        messageBox = new MessageBox2();
        loading = false;
        ready = false;
        lock = new Object();
        threadStarted = false;
        maxItems = 20;
        new Strings();
        pendingText = "";
        serverHosts = new String[]{"t_hang", "t_thanh"};
        new MessageBox2();
    }

    /**
     * Builds the canvas once, in order: remember the instance, set full-screen mode, detect the
     * key layout, measure the screen, lay out the action bar, then build shared screens whose
     * sizes depend on those measurements.
     */
    public MainCanvas() {
        MainCanvas self = this;
        loading = true;
        instance = self;
        // A stored value of -1 is taken as no record yet, and 1 is saved so later starts find one.
        self.loadFlag = Static2.loadInt("loadClearRMS");
        if (self.loadFlag == -1) {
            Static2.saveInt("loadClearRMS", 1);
        }
        ((Canvas) self).setFullScreenMode(true);
        System.gc();
        // Devices that report -20 for key 8 use another soft key layout
        softKeysSwapped = ((Canvas) self).getKeyCode(8) == -20;
        // Must run before the action-bar layout and the size checks below, which all read
        // screenWidth and screenHeight.
        self.updateScreenSize();
        // Starts the worker thread before MathUtil.init and the image loads further down.
        new Thread(MathUtil.worker).start();
        // Loaded up front so PAINT has a logo to draw while loading is true.
        getLogo();
        if (screenWidth * screenHeight >= 70400) {
            ((Canvas) self).hasPointerEvents();
        }
        // smallScreen includes a width of exactly 200, while tinyScreen below needs less than 200;
        // a 200-pixel screen sets only smallScreen.
        if (screenWidth <= 200) {
            smallScreen = true;
        }
        // Touch layout puts three buttons 40 pixels above the bottom edge. For 240x320: left x 37,
        // centre x 83, right x 125, all at y 280.
        if (hasPointer = ((Canvas) self).hasPointerEvents()) {
            ActionBar2.leftWidth = screenWidth / 2 - 78 - 5;
            ActionBar2.leftHeight = screenHeight - 40;
            ActionBar2.rightWidth = screenWidth / 2 + 5;
            ActionBar2.rightHeight = screenHeight - 40;
            ActionBar2.centerWidth = screenWidth / 2 - 37;
            ActionBar2.centerHeight = screenHeight - 40;
        }
        // Key-only layout puts the labels 13 pixels above the bottom edge. For 240x320: left x 10,
        // centre x 120, right x 235, all at y 307.
        if (!hasPointer) {
            ActionBar2.leftWidth = 10;
            ActionBar2.leftHeight = screenHeight - 13;
            ActionBar2.centerWidth = screenWidth / 2;
            ActionBar2.centerHeight = screenHeight - 13;
            ActionBar2.rightWidth = screenWidth - 5;
            ActionBar2.rightHeight = screenHeight - 13;
        }
        Static2.loadBytes(serverHosts[0]);
        menuScreen = new BorderPainter();
        MathUtil.init();
        GameScreen.loadImages();
        MainMenuScreen.loadIcons();
        messageScroller = new MessageBanner();
        lobby = new PacketHandler();
        gameScreen = new ChatScreen();
        overlay = new OverlayPanel();
        popupPanel = new MenuScreen();
        banner = new MainMenuScreen();
        Hero.init();
        if (screenWidth < 200) {
            tinyScreen = true;
        }
        // Touch screens get 26, other screens 240 or more wide get 24, and the rest keep 20. A
        // touch screen 240x200 first gets 26, then the height check below lowers it to 24.
        if (hasPointer) {
            cellSize = 26;
        } else if (screenWidth >= 240) {
            cellSize = 24;
        }
        if (screenHeight < 240 && cellSize > 24) {
            cellSize = 24;
        }
        // Derived after cellSize is final, so the cap just above also shrinks the icons.
        iconSize = (byte) (cellSize / 5);
        world = new Inventory();
        ((Canvas) self).setFullScreenMode(true);
        GameScreen.reset();
    }

    /**
     * Prefixes the name with "/x" and the current scale, so scale 2 and "/logo.png" give
     * "/x2/logo.png".
     */
    public static String resourcePath(String name) {
        String path;
        return path = new StringBuffer(String.valueOf("/x")).append(ScaledGraphics.scale).append(name).toString();
    }

    /**
     * Looks first for bytes stored under the scaled path and decodes those. If none are stored, it
     * loads the bundled resource at that path, and returns null when that fails too.
     */
    public static Image loadImage(String name) {
        String path = resourcePath(name);
        Image image = null;
        byte[] data;
        if ((data = Static2.loadBytes(SystemUtil.identity(path))) != null) {
            Image created;
            return created = Image.createImage(data, 0, data.length);
        }
        try {
            // A missing or unreadable resource raises IOException; it is swallowed and the method
            // returns null.
            image = Image.createImage(path);
        } catch (IOException e) {}
        return image;
    }

    /**
     * Like loadImage, except that stored bytes are looked up under altName, while the bundled
     * fallback still uses the scaled path built from name.
     */
    public static Image loadImageAlt(String name, String altName) {
        String path = resourcePath(name);
        Image image = null;
        byte[] data;
        if ((data = Static2.loadBytes(SystemUtil.identity(altName))) != null) {
            Image created;
            return created = Image.createImage(data, 0, data.length);
        }
        try {
            image = Image.createImage(path);
        } catch (IOException e) {}
        return image;
    }

    /**
     * Loads the logo on first call and caches it; a failed load leaves it null, so the next call
     * tries again.
     */
    public static Image getLogo() {
        if (logo == null) {
            logo = loadImage("/logo.png");
        }
        return logo;
    }

    /**
     * The host and port come from the entries at Confirm.lastChoice in two parallel arrays in
     * GameScreen. The pair is logged, then passed to the shared connection.
     */
    public static void connectServer(String hostName, String portName) {
        String host = GameScreen.stringsA[Confirm.lastChoice];
        String port = GameScreen.stringsB[Confirm.lastChoice];
        System.out.println(new StringBuffer("ket noi sv ").append(host).append(" ").append(port).toString());
        Connection2.getInstance().connect(host, port);
    }

    /**
     * Builds the screens that the constructor leaves out. sizeChanged and prepareGameScreen both
     * use mainMenu, so this must run before those take effect.
     */
    public final void initGame() {
        mainMenu = new GameScreen();
        listScreen = new ListScreen();
        helpScreen = new ChoiceDialog2();
        Screen.loadResources();
        inputPanel = new InputPanel();
        new Button("", this, 1);
    }

    /**
     * Switches to the chat screen and adds one message under the given name. The flag argument
     * plays no part here.
     */
    public static void showGameScreen(String name, String message, boolean flag) {
        prepareGameScreen();
        gameScreen.addConversation(name, "", message, (byte) 0, true);
    }

    /**
     * Trims old messages, refreshes the selection, marks the chat screen open with no conversation
     * selected, and makes it current. It gives the chat screen mainMenu as its overlay when none
     * is set.
     */
    public static void prepareGameScreen() {
        ChatScreen.trimMessages();
        gameScreen.refreshSelection();
        gameScreen.open = true;
        ChatScreen.selectedConversation = null;
        currentScreen = gameScreen;
        if (gameScreen.overlay == null) {
            gameScreen.overlay = mainMenu;
        }
    }

    public final void updateScreenSize() {
        screenWidth = ((GameCanvas) this).getColumns();
        screenHeight = ((GameCanvas) this).getRows();
        // Integer division comes first, so width 178 gives 44 * 3 = 132, and width 320 gives 240,
        // which is capped to 180.
        if ((hudOffset = screenWidth / 4 * 3) > 180) {
            hudOffset = 180;
        }
    }

    /**
     * Called by the platform when the canvas size changes. It remeasures, recomputes the centre
     * point, and asks each affected screen to rebuild its selection layout for the new size.
     */
    public final void sizeChanged(int width, int height) {
        updateScreenSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        if (currentScreen != null) {
            if (currentScreen == listScreen) {
                listScreen.refreshSelection();
            }
            // Refreshed whenever any screen is current, not only when mainMenu is the current
            // screen.
            mainMenu.refreshSelection();
            if (currentScreen == SecondaryScreen.instance) {
                SecondaryScreen.getInstance().refreshSelection();
            }
            // The NullOverlay instance is created on demand here before its refresh.
            if (currentScreen == NullOverlay.instance) {
                (NullOverlay.instance == null ? (NullOverlay.instance = new NullOverlay()) : NullOverlay.instance).refreshSelection();
            }
        }
    }

    /**
     * The flag makes a second call a no-op, so only one game thread runs this canvas.
     */
    public final void startGameThread() {
        if (!threadStarted) {
            new Thread(this).start();
        }
        threadStarted = true;
    }

    /**
     * Normalises a key code, offers it to the current screen, and sets flags only when the screen
     * does not consume it. Any active overlay then always receives the normalised key as well.
     */
    public final void leyPressed(int key) {
        if (loading) {
            return;
        }
        // Map the alternate key codes onto the standard ones
        if (softKeysSwapped) {
            // Remaps codes on devices with the swapped layout, e.g. -20 becomes -5 and -6 becomes
            // -2. The same table appears in leyReleased so that presses and releases land in the
            // same slot.
            switch (key) {
                case -23:
                    key = -8;
                    break;
                case -22:
                case 22:
                    key = -7;
                    break;
                case -21:
                case 21:
                    key = -6;
                    break;
                case -20:
                    key = -5;
                    break;
                case -6:
                    key = -2;
                    break;
                case -5:
                    key = -4;
                    break;
                case -2:
                    key = -3;
                    break;
                default:
                    break;
            }
        }
        // Code 10 is folded into select here, after the remap; leyReleased lists 10 as its own
        // case, with the same effect.
        if (key == 10) {
            key = -5;
        }
        // With no current screen nothing is recorded, and when handleKey returns true the key
        // counts as consumed and sets no flag.
        if (currentScreen != null && !currentScreen.handleKey(key)) {
            int code = key;
            Canvas canvas = this;
            // 42 and 35 are the character codes of '*' and '#', and 48 to 57 those of '0' to '9';
            // each digit code minus 48 gives slots 0 to 9.
            switch (code) {
                case -22:
                case -7:
                    {
                        boolean[] keyHeld = MainCanvas.keyHeld;
                        keyPressed[13] = true;
                        keyHeld[13] = true;
                        break;
                    }
                case -21:
                case -6:
                    {
                        boolean[] keyHeld = MainCanvas.keyHeld;
                        keyPressed[12] = true;
                        keyHeld[12] = true;
                        break;
                    }
                case -5:
                    {
                        boolean[] keyHeld = MainCanvas.keyHeld;
                        keyPressed[5] = true;
                        keyHeld[5] = true;
                        break;
                    }
                case 35:
                    {
                        boolean[] keyHeld = MainCanvas.keyHeld;
                        keyPressed[11] = true;
                        keyHeld[11] = true;
                        break;
                    }
                case 42:
                    {
                        boolean[] keyHeld = MainCanvas.keyHeld;
                        keyPressed[10] = true;
                        keyHeld[10] = true;
                        break;
                    }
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
                    // Digit presses only count while mainMenu is current with no modal overlay;
                    // leyReleased clears the digit's slot unconditionally.
                    if (activeOverlay == null && currentScreen == mainMenu) {
                        MainCanvas.keyHeld[code - 48] = true;
                        keyPressed[code - 48] = true;
                    }
                    break;
                default:
                    // Codes 65 to 122 span the ASCII letters and are ignored rather than being
                    // read as game actions.
                    if (code >= 65 && code <= 122) {
                        break;
                    }
                    // Falls back to the platform's game actions: UP goes to slot 2, LEFT to 4,
                    // RIGHT to 6, DOWN to 8 and FIRE to 5.
                    switch (canvas.getGameAction(code)) {
                        case 1:
                            {
                                boolean[] keyHeld = MainCanvas.keyHeld;
                                keyPressed[2] = true;
                                keyHeld[2] = true;
                                break;
                            }
                        case 2:
                            {
                                boolean[] keyHeld = MainCanvas.keyHeld;
                                keyPressed[4] = true;
                                keyHeld[4] = true;
                                break;
                            }
                        case 5:
                            {
                                boolean[] keyHeld = MainCanvas.keyHeld;
                                keyPressed[6] = true;
                                keyHeld[6] = true;
                                break;
                            }
                        case 6:
                            {
                                boolean[] keyHeld = MainCanvas.keyHeld;
                                keyPressed[8] = true;
                                keyHeld[8] = true;
                                break;
                            }
                        case 8:
                            {
                                boolean[] keyHeld = MainCanvas.keyHeld;
                                keyPressed[5] = true;
                                keyHeld[5] = true;
                                break;
                            }
                        default:
                            break;
                    }
                    break;
            }
        }
        // Runs whether or not the screen consumed the key, so a modal overlay still sees keys the
        // screen handled.
        if (activeOverlay != null) {
            activeOverlay.onKey(key);
        }
    }

    /**
     * Mirrors leyPressed: it clears the held flag and sets the one-frame released flag. It skips
     * the handleKey step and the mainMenu check, so releases are always recorded.
     */
    public final void leyReleased(int key) {
        if (loading) {
            return;
        }
        if (softKeysSwapped) {
            switch (key) {
                case -23:
                    key = -8;
                    break;
                case -22:
                case 22:
                    key = -7;
                    break;
                case -21:
                case 21:
                    key = -6;
                    break;
                case -20:
                    key = -5;
                    break;
                case -6:
                    key = -2;
                    break;
                case -5:
                    key = -4;
                    break;
                case -2:
                    key = -3;
                    break;
                default:
                    break;
            }
        }
        int code = key;
        Canvas canvas = this;
        switch (code) {
            case -22:
            case -7:
                keyHeld[13] = false;
                keyReleased[13] = true;
                return;
            case -21:
            case -6:
                keyHeld[12] = false;
                keyReleased[12] = true;
                return;
            // Code 10 and select share slot 5, matching the fold-in done on press.
            case -5:
            case 10:
                keyHeld[5] = false;
                keyReleased[5] = true;
                return;
            case 35:
                keyHeld[11] = false;
                keyReleased[11] = true;
                return;
            case 42:
                keyHeld[10] = false;
                keyReleased[10] = true;
                return;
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
                keyHeld[code - 48] = false;
                keyReleased[code - 48] = true;
                return;
            default:
                switch (canvas.getGameAction(code)) {
                    case 1:
                        keyHeld[2] = false;
                        keyReleased[2] = true;
                        return;
                    case 2:
                        keyHeld[4] = false;
                        keyReleased[4] = true;
                        return;
                    case 5:
                        keyHeld[6] = false;
                        keyReleased[6] = true;
                        return;
                    case 6:
                        keyHeld[8] = false;
                        keyReleased[8] = true;
                        return;
                    case 8:
                        keyHeld[5] = false;
                        keyReleased[5] = true;
                        break;
                    default:
                        break;
                }
                return;
        }
    }

    /**
     * Only updates the current position; the drag flag itself comes from onPress and onRelease.
     * The pointer id is ignored and slot 0 is always written.
     */
    protected final void onDrag(int px, int py, int pointerId) {
        MainCanvas.pointerX[0] = px;
        pointerY[0] = py;
    }

    /**
     * Records both the current position and the press origin. The drag flag is set only when the
     * current screen reports that dragging is enabled.
     */
    protected final void onPress(int px, int py, int pointerId) {
        pointerHandled[0] = true;
        pointerPressed[0] = true;
        if (currentScreen != null && currentScreen.isDragEnabled()) {
            pointerDragged[0] = true;
        }
        MainCanvas.pointerX[0] = px;
        pointerY[0] = py;
        pressX[0] = px;
        pressY[0] = py;
    }

    /**
     * Sets the drag flag on every release, so region tests that accept a drag also match on the
     * release frame until the end-of-update clear.
     */
    protected final void onRelease(int px, int py, int pointerId) {
        pointerPressed[0] = false;
        pointerReleased[0] = true;
        pointerDragged[0] = true;
        MainCanvas.pointerX[0] = px;
        pointerY[0] = py;
    }

    /**
     * Clears only the held flags; pressed and released flags are left as they are.
     */
    public static void clearKeyHeld() {
        for (int index = 0; index < 14; index++) {
            keyHeld[index] = false;
        }
    }

    /**
     * Clears the pressed and released flags of every pointer slot and the held flag of the given
     * key slot. keyPressed for that slot is left untouched.
     */
    public static void clearKey(int key) {
        for (int index = 0; index < pointerPressed.length; index++) {
            pointerPressed[index] = false;
            pointerReleased[index] = false;
        }
        keyHeld[key] = false;
    }

    /**
     * Run at the end of every update, this clears the one-frame flags: pointer drag and release,
     * and key press and release. Held keys and pointerPressed survive.
     */
    public static void clearPointerFlags() {
        for (int index = 0; index < pointerDragged.length; index++) {
            pointerDragged[index] = false;
            pointerReleased[index] = false;
        }
        for (int index = 0; index < 14; index++) {
            keyPressed[index] = false;
            keyReleased[index] = false;
        }
    }

    /**
     * Undoes any translation left by earlier painters and restores a full-screen clip, so the next
     * layer starts from the screen origin.
     */
    public static void clipToScreen(ScaledGraphics graphics) {
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Paints back to front: current screen, pop-up panel, modal overlay, overlay panel, banner,
     * logo while loading, message scroller, and the health warning last, so later layers cover
     * earlier ones.
     */
    protected final void PAINT(Graphics graphics) {
        // The platform Graphics changes between paint calls, so it is put back into the shared
        // buffer before each frame.
        this.buffer.graphics = graphics;
        if (currentScreen != null) {
            currentScreen.paint(this.buffer);
        }
        if (popupPanel.active) {
            MenuScreen menu = popupPanel;
            ScaledGraphics buffer = this.buffer;
            MenuScreen popup = menu;
            // Menu type 5 is hidden while mainMenu has chat or input pending, while the Display2
            // screen is current, or while a modal overlay is up; the other menu types always draw
            // when active.
            if (menu.active && (popup.menuType != 5 || !mainMenu.chatPending && !mainMenu.inputPendingB && currentScreen != Display2.getInstance() && activeOverlay == null)) {
                MathUtil.drawFrame(buffer, popup.menuX, popup.menuY, popup.menuWidth, popup.menuHeight, 60, 60, GameScreen.backgroundFrames[0], false);
                buffer.setColor(-9751532);
                // A 28-pixel title strip sits just above menuY, framed by three nested rectangles,
                // each inset one pixel more and two pixels smaller.
                buffer.fillRect(popup.menuX, popup.menuY - 28, popup.menuWidth, 28);
                for (int i = 0; i < 3; i++) {
                    buffer.setColor(MathUtil.borderColors[i]);
                    buffer.drawRect(popup.menuX + i, popup.menuY - 28 + i, popup.menuWidth - (i << 1), 28 - (i << 1));
                }
                clipToScreen(buffer);
                // Types 0, 2, 3 and 4 draw a scrolled row list here; type 1 draws slots and type 5
                // draws itself in the branches below.
                if (popup.menuType != 1 && popup.menuType != 5) {
                    int textY = popup.menuHeight - 10;
                    int shiftY = 0;
                    // Type 4 lays out by rowCount with 16-pixel rows. When flags holds an icon id
                    // it moves the list down 20 pixels and shortens it by 20 to leave room for the
                    // icon drawn near the title.
                    if (popup.menuType == 4) {
                        textY = popup.menuHeight - 10 + 3 - (popup.flags != -1 ? 20 : 0);
                        if (popup.flags != -1) {
                            shiftY = 20;
                        }
                        popup.scroller.setBounds(popup.rowCount, 16, popup.menuX + 6, popup.menuY, popup.menuWidth - 12, popup.menuHeight - 12, true, 1);
                    } else {
                        popup.scroller.setBounds(popup.items.size(), popup.rowHeight, popup.menuX + 6, popup.menuY, popup.menuWidth - 12, popup.menuHeight - 12, true, 1);
                    }
                    // The scroller is set up and drawn before the rows, so the rows below paint on
                    // top of it.
                    popup.scroller.draw(buffer, popup.menuX + 6, popup.menuY + 5 + shiftY, popup.menuWidth - 12, textY);
                    // Running y position for type 4 only. Each entry adds 15 for its title and 15
                    // for every wrapped body line, so entries take variable height.
                    int rowY = popup.menuY + 10;
                    for (int row = 0; row < popup.items.size(); row++) {
                        // Type 4 entries never show a selection highlight; the other types
                        // highlight the row at selectedIndex.
                        if (row == popup.selectedIndex && popup.menuType != 4) {
                            buffer.setColor(-15904409);
                            if (popup.menuType == 2 && (popup.subType == 1 || popup.subType == 0)) {
                                if (popup.subType == 1) {
                                    MathUtil.drawHighlight(buffer, popup.menuX + 8, popup.menuY + 6 + row * popup.rowHeight, popup.menuWidth - 10);
                                }
                                if (popup.subType == 0) {
                                    MathUtil.drawHighlight(buffer, popup.menuX + 8, popup.menuY + 8 + row * popup.rowHeight, popup.menuWidth - 10);
                                }
                            } else if (popup.menuType == 0) {
                                MathUtil.drawHighlight(buffer, popup.menuX + 8, popup.menuY + 8 + row * popup.rowHeight, popup.menuWidth - 10);
                            } else {
                                buffer.fillRect(popup.menuX + 8, popup.menuY + 8 + row * popup.rowHeight, popup.menuWidth - 10, popup.rowHeight - 1 - 5);
                            }
                        }
                        switch (popup.menuType) {
                            case 0:
                                {
                                    Button button;
                                    if ((button = (Button) popup.items.elementAt(row)) != null) {
                                        GameScreen.drawShadowedText(buffer, button.text, screenWidth / 2, popup.menuY - 25 + (row + 1) * popup.rowHeight + 5, 2, Font.bodyFont);
                                    }
                                    break;
                                }
                            case 2:
                                {
                                    if (popup.subType == 0) {
                                        Character2 character;
                                        if ((character = (Character2) popup.items.elementAt(row)) != null) {
                                            character.draw(buffer, popup.menuX + 30, popup.menuY - 5 + (row + 1) * popup.rowHeight + 30, 1);
                                            Font.wrapFont.drawString(buffer, character.getName(), popup.menuX + 50, popup.menuY - 60 + (row + 1) * popup.rowHeight + 30, 0, true);
                                            Font font = Font.wrapFont;
                                            StringBuffer levelText = new StringBuffer("Lv: ");
                                            Character2 sameCharacter = character;
                                            font.drawString(buffer, levelText.append(character.level).toString(), popup.menuX + 50, popup.menuY - 44 + (row + 1) * popup.rowHeight + 30, 0, true);
                                            // The status icon comes from an 11-pixel-high strip:
                                            // state 0 uses the icon at source y 22, and any other
                                            // state uses the one at y 0.
                                            buffer.drawRegion(GameScreen.statusIcons, 0, 11 * (character.state == 0 ? 2 : 0), 11, 11, 0, popup.menuX + popup.menuWidth - 30, popup.menuY - 45 + (row + 1) * popup.rowHeight + 30, 3);
                                            CachedImage icon;
                                            // The portrait is drawn only once DataCache returns an
                                            // entry whose image is loaded; until then the row
                                            // shows without it.
                                            if ((icon = DataCache.get(character.imageId)) != null && icon.image != null) {
                                                buffer.drawImage(icon.image, popup.menuX + 10, popup.menuY - 45 + (row + 1) * popup.rowHeight + 30 + 1, 3);
                                            }
                                        }
                                        break;
                                    }
                                    IconEntry itemEntry;
                                    if (popup.subType == 1 && (itemEntry = (IconEntry) popup.items.elementAt(row)) != null) {
                                        // The icon is placed 10 pixels left of the centred text.
                                        // For text 60 pixels wide on a 240 screen, x = 120 - 30 -
                                        // 10 = 80.
                                        buffer.drawRegion(GameScreen.statusIcons, 0, 11 * itemEntry.getIconIndex(), 11, 11, 0, screenWidth / 2 - Font.bodyFont.getWidth(itemEntry.getText()) / 2 - 10, popup.menuY + (row + 1) * popup.rowHeight - popup.rowHeight / 2 + 4, 3);
                                        GameScreen.drawShadowedText(buffer, itemEntry.getText(), screenWidth / 2, popup.menuY + (row + 1) * popup.rowHeight - popup.rowHeight / 2, 2, Font.bodyFont);
                                    }
                                    break;
                                }
                            case 3:
                                {
                                    MenuEntry menuEntry;
                                    if ((menuEntry = (MenuEntry) popup.items.elementAt(row)) != null) {
                                        // Entries whose enabled field is false are drawn with
                                        // drawShadowedText in bodyFont. Entries with enabled true
                                        // are drawn with Font.disabledFont.
                                        if (!menuEntry.enabled) {
                                            GameScreen.drawShadowedText(buffer, menuEntry.text, screenWidth / 2, popup.menuY - 25 + (row + 1) * popup.rowHeight + 5, 2, Font.bodyFont);
                                            break;
                                        }
                                        Font.disabledFont.drawString(buffer, menuEntry.text, screenWidth / 2, popup.menuY - 25 + (row + 1) * popup.rowHeight + 5, 2, true);
                                    }
                                    break;
                                }
                            case 4:
                                {
                                    TextEntry textEntry;
                                    if ((textEntry = (TextEntry) popup.items.elementAt(row)) != null) {
                                        Font.bodyFont.drawString(buffer, textEntry.title, popup.menuX + 10, rowY + 10, 0, true);
                                        rowY += 15;
                                        for (int lineIndex = 0; lineIndex < textEntry.body.length; lineIndex++) {
                                            int pad = 0;
                                            if (!hasPointer) {
                                                pad = 20;
                                            }
                                            // Without a pointer the wrap width is widened by 20.
                                            // For menuWidth 160 that is 160 on key devices and 140
                                            // on touch devices.
                                            String[] wrapped = Font.wrapFont.wrapText(textEntry.body[lineIndex], popup.menuWidth + pad - 20);
                                            for (int subIndex = 0; subIndex < wrapped.length; subIndex++) {
                                                Font.wrapFont.drawString(buffer, wrapped[subIndex], popup.menuX + 12, rowY + 10, 0, true);
                                                rowY += 15;
                                            }
                                        }
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                        // A one-pixel separator goes under each row except the last; type 4 text
                        // entries get none.
                        if (popup.menuType != 4) {
                            buffer.setColor(MathUtil.borderColors[1]);
                            if (row < popup.items.size() - 1) {
                                buffer.fillRect(popup.menuX + 8, popup.menuY + 5 + (row + 1) * popup.rowHeight, popup.menuWidth - 8, 1);
                            }
                        }
                    }
                } else if (popup.menuType == 1) {
                    popup.drawSlots(buffer);
                } else if (popup.menuType == 5) {
                    popup.draw(buffer);
                }
                // Resets translation and clip after the list and scroller, which may have changed
                // them, before drawing the title decoration.
                clipToScreen(buffer);
                // Seven 12-pixel tiles from menuX + menuWidth/2 - 42 give an 84-pixel centred
                // band, capped by end pieces 44 pixels either side of the centre.
                for (int i = 0; i < 7; i++) {
                    buffer.drawRegion(GameScreen.battleDecor[5], 0, 25, 12, 25, 0, popup.menuX + popup.menuWidth / 2 - 42 + i * 12, popup.menuY - 14, 6);
                }
                buffer.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 0, popup.menuX + popup.menuWidth / 2 - 44, popup.menuY - 14, 6);
                // The right end cap is drawn one pixel higher when SystemUtil.running is false.
                int shift = 0;
                if (!SystemUtil.running) {
                    shift = -1;
                }
                buffer.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 2, popup.menuX + popup.menuWidth / 2 + 44, popup.menuY - 14 + 1 + shift, 10);
                Fonts.titleFont.drawString(buffer, popup.title, popup.menuX + popup.menuWidth / 2, popup.menuY - 20 + 1, 2, false);
                // Close buttons are painted only on touch devices; type 2 subtype 1 also paints a
                // second button.
                if (hasPointer && popup.closeButton != null) {
                    popup.closeButton.paint(buffer);
                    if (popup.menuType == 2 && popup.subType == 1) {
                        popup.secondButton.paint(buffer);
                    }
                }
                // Four 8x8 corner pieces sit at the title strip's corners, at the left and right
                // edges of the menu, at menuY - 28 and just below menuY.
                buffer.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 7, popup.menuX + popup.menuWidth + 1, popup.menuY + 1, 40);
                buffer.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 1, popup.menuX, popup.menuY + 1, 36);
                buffer.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 0, popup.menuX, popup.menuY - 28, 20);
                buffer.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 2, popup.menuX + popup.menuWidth + 1, popup.menuY - 28, 24);
                CachedImage icon;
                // The icon is drawn only when flags holds an id and its cached image has loaded.
                if (popup.menuType == 4 && popup.flags != -1 && (icon = DataCache.get(popup.flags)) != null && icon.image != null) {
                    Character.frameBox.draw(popup.menuX + popup.menuWidth / 2 + 1, popup.menuY - 20 + 1 + 30 + 2, 15, 16, buffer, 1);
                    buffer.drawImage(icon.image, popup.menuX + popup.menuWidth / 2, popup.menuY - 20 + 1 + 30 + 2, 3);
                }
            }
        }
        if (activeOverlay != null) {
            activeOverlay.draw(this.buffer);
        }
        if (overlay.visible) {
            overlay.paint(this.buffer);
        }
        if (banner.open) {
            banner.render(this.buffer);
        }
        // The logo is centred using the canvas's own width and height, not the cached screenWidth.
        if (loading) {
            clipToScreen(this.buffer);
            this.buffer.drawImage(logo, ((Displayable) this).getWidth() >> 1, ((Displayable) this).getHeight() >> 1, 3);
        }
        // The scroller is painted only when the same conditions hold as for advancing it in
        // update.
        if (messageScroller != null && currentScreen != null && GameScreen.canShowHud()) {
            messageScroller.render(this.buffer);
        }
        GameScreen.drawHealthWarning(this.buffer);
        clipToScreen(this.buffer);
    }

    /**
     * Closes every overlay layer at once: the modal overlay, the overlay panel, the pop-up panel
     * and the banner. The current screen stays as it is.
     */
    public static void hideOverlays() {
        activeOverlay = null;
        overlay.hide();
        popupPanel.active = false;
        banner.close();
    }

    /**
     * Zero returns 0. For Integer.MIN_VALUE the negation overflows in two's complement and the
     * result stays negative.
     */
    public static int absValue(int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    /**
     * Unlike hideOverlays, only the modal overlay is dropped; the panels and the banner keep their
     * state.
     */
    public static void clearOverlay() {
        activeOverlay = null;
    }

    /**
     * Type 0 shows non-empty text: text up to the width limit becomes the top line, and wider text
     * joins the bottom scrolling queue. Type 1 adds the text to the top scrolling queue, whatever
     * its content.
     */
    public static void showToast(String text, byte type) {
        if (type == 0 && text != null && text.length() > 0) {
            int maxWidth = 140;
            if (hasPointer) {
                maxWidth = 170;
            }
            // The limit is 140 pixels, or 170 on touch screens. Text measuring 150 pixels
            // therefore scrolls on key devices but appears as the top line on touch devices.
            if (Font.measureFont.getWidth(text) > maxWidth) {
                String message = text;
                if (text != null && message.length() > 0) {
                    GameScreen.dialogList1.addElement(message);
                }
            } else {
                // Resetting wrapWidth restarts the 120-update display timer in update. yOffset 10
                // lets the line slide in by 2 pixels per update.
                messageScroller.topText = text;
                messageScroller.wrapWidth = 0;
                messageScroller.yOffset = 10;
            }
        }
        if (type == 1) {
            GameScreen.monsters.addElement(text);
        }
    }

    /**
     * With plain false, the box shows the given button plus a close button; with plain true, it
     * shows only a close button and ignores the given one. In both cases the box becomes the modal
     * overlay.
     */
    public static void showDialog(String text, Button button, int iconId, boolean plain) {
        if (!plain) {
            messageBox.show("", text, button, new Button(Strings.closeLabel, instance, 0), true, iconId);
        } else {
            messageBox.show(text, new Button(Strings.closeLabel, instance, 0), iconId);
        }
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * Same as the non-plain form of showDialog: the caller's button plus a close button, which
     * fires onEvent event 0.
     */
    public static void showConfirm(String text, Button button, int iconId) {
        messageBox.show("", text, button, new Button(Strings.closeLabel, instance, 0), true, iconId);
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * The stored text is used by onEvent event 2 when the OK button fires, and the close button
     * (event 0) just dismisses.
     */
    public static void showMessageWithAction(String text, String message) {
        pendingText = message;
        messageBox.show(text, new Button("OK", instance, 2), null, new Button(Strings.closeLabel, instance, 0));
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * A single OK button with event 0, which only dismisses the box.
     */
    public static void showOkMessage(String text) {
        messageBox.show(text, null, new Button("OK", instance, 0), null);
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * The caller's two buttons are relabelled after show and the centre button is removed. Any
     * text the caller put on those buttons is replaced.
     */
    public static void showChoice(String text, Button button, Button button2) {
        messageBox.show(text, button, button2);
        MessageBox2 box;
        activeOverlay = box = messageBox;
        messageBox.centerButton = null;
        messageBox.leftButton.text = "C\u00f3";
        messageBox.rightButton.text = "Kh\u00f4ng";
    }

    /**
     * A single Cancel button with event 0, which only dismisses the box.
     */
    public static void showCancelMessage(String text) {
        messageBox.show(text, null, new Button("Cancel", instance, 0), null);
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * Overwrites the caller's button label before showing it as the only button.
     */
    public static void showOkDialog(String text, Button button) {
        button.text = "OK";
        messageBox.show(text, null, button, null);
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * Relabels the caller's button, pairs it with a new button that fires event 0 and only
     * dismisses, and shows both.
     */
    public static void showYesNo(String text, Button yesButton) {
        Button noButton = new Button("Kh\u00f4ng", instance, 0);
        yesButton.text = "C\u00f3";
        messageBox.show(text, yesButton, null, noButton);
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * Reads and clears the pressed flag in one step, so only the first caller in an update sees a
     * given press.
     */
    public static boolean consumeKey(int key) {
        if (keyPressed[key]) {
            keyPressed[key] = false;
            return true;
        }
        return false;
    }

    /**
     * Tests three 50-pixel-wide zones, each 2 * buttonSize tall, along the bottom edge: left
     * returns 0, centre 1, right 2, and -1 when none is held. The left zone is checked first.
     */
    public static int hitBottomButton() {
        if (isPointerHeld(0, screenHeight - (Screen.buttonSize << 1), 50, Screen.buttonSize << 1, 0)) {
            return 0;
        }
        if (isPointerHeld(centerX - 25, screenHeight - (Screen.buttonSize << 1), 50, Screen.buttonSize << 1, 0)) {
            return 1;
        }
        if (isPointerHeld(screenWidth - 50, screenHeight - (Screen.buttonSize << 1), 50, Screen.buttonSize << 1, 0)) {
            return 2;
        }
        return -1;
    }

    /**
     * Needs slot id to be pressed or dragged. The bounds are inclusive on all sides, so a width of
     * 50 accepts 51 x positions.
     */
    public static boolean isPointerHeld(int left, int top, int width, int height, int id) {
        if (!pointerPressed[id] && !pointerDragged[id]) {
            return false;
        }
        if (MainCanvas.pointerX[id] >= left && MainCanvas.pointerX[id] <= left + width && pointerY[id] >= top && pointerY[id] <= top + height) {
            return true;
        }
        return false;
    }

    /**
     * Matches while the pointer is down or on the release frame, with the same inclusive bounds as
     * isPointerHeld.
     */
    public static boolean isPointerReleasedIn(int left, int top, int width, int height, int id) {
        if (!pointerPressed[id] && !pointerReleased[id]) {
            return false;
        }
        if (MainCanvas.pointerX[id] >= left && MainCanvas.pointerX[id] <= left + width && pointerY[id] >= top && pointerY[id] <= top + height) {
            return true;
        }
        return false;
    }

    /**
     * Like isPointerReleasedIn, but it always tests slot 0 whatever id is passed.
     */
    public static boolean isTouchedIn(int left, int top, int width, int height, int id) {
        if (!pointerPressed[0] && !pointerReleased[0]) {
            return false;
        }
        if (MainCanvas.pointerX[0] >= left && MainCanvas.pointerX[0] <= left + width && pointerY[0] >= top && pointerY[0] <= top + height) {
            return true;
        }
        return false;
    }

    /**
     * The result includes min and excludes max: (3, 7) returns 3 to 6. Random.nextInt throws
     * IllegalArgumentException when max is not greater than min.
     */
    public static int randomInRange(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * Counts as a tap when the pointer moved less than 10 pixels on each axis from its press
     * point. A press at (100,100) released at (108,95) is a tap; released at (112,100) it is not.
     */
    public static boolean isTapNear() {
        if (Math.abs(pointerX[0] - pressX[0]) < 10 && Math.abs(pointerY[0] - pressY[0]) < 10) {
            return true;
        }
        return false;
    }

    /**
     * One frame of logic: advance the banner queues, tick each open panel, let the modal overlay
     * run, update the current screen, then clear the one-frame input flags.
     */
    protected final void update() {
        try {
            // Advance the queued banner messages
            if (messageScroller != null && currentScreen != null && GameScreen.canShowHud()) {
                MessageBanner scroller = messageScroller;
                // The top queue shows its head until it has scrolled its own width plus the screen
                // width. Scroll speed is 4 for one queued item, 5 for two to four, and 6 for five
                // or more, so a long queue drains faster.
                if (GameScreen.monsters.size() > 0) {
                    if (scroller.titleText == null) {
                        scroller.titleText = (String) GameScreen.monsters.elementAt(0);
                        int count;
                        if ((count = GameScreen.monsters.size()) < 2) {
                            scroller.x = 4;
                        } else if (count < 5) {
                            scroller.x = 5;
                        } else {
                            scroller.x = 6;
                        }
                        scroller.titleTextWidth = 0;
                        // For 100-pixel text on a 240 screen at speed 4, the target is 340.
                        // Progress reaches it after 85 updates, and the next update drops the
                        // item.
                        scroller.y = Font.wrapFont.getWidth(scroller.titleText) + screenWidth;
                    } else {
                        // The check runs before the increment, so an item finishes one update
                        // after its progress reaches the target.
                        if (scroller.titleTextWidth >= scroller.y) {
                            scroller.height++;
                            scroller.height = 0;
                            scroller.titleText = null;
                            GameScreen.monsters.removeElementAt(0);
                        }
                        scroller.titleTextWidth += scroller.x;
                    }
                }
                // The bottom queue works like the top one, using bodyFont widths and a target 50
                // pixels shorter.
                if (GameScreen.dialogList1.size() > 0) {
                    if (scroller.bottomText == null) {
                        scroller.bottomText = (String) GameScreen.dialogList1.elementAt(0);
                        int count;
                        if ((count = GameScreen.dialogList1.size()) < 2) {
                            scroller.padding = 4;
                        } else if (count < 5) {
                            scroller.padding = 5;
                        } else {
                            scroller.padding = 6;
                        }
                        scroller.bodyTextWidth = 0;
                        scroller.scrollPos = Font.bodyFont.getWidth(scroller.bottomText) + screenWidth - 50;
                    } else {
                        if (scroller.bodyTextWidth >= scroller.scrollPos) {
                            scroller.bottomText = null;
                            GameScreen.dialogList1.removeElementAt(0);
                        }
                        scroller.bodyTextWidth += scroller.padding;
                    }
                }
                // The top line slides in 2 pixels per update until yOffset reaches 0, then clears
                // itself once its counter passes 120, i.e. after 121 updates.
                if (scroller.topText != null) {
                    if (scroller.yOffset > 0) {
                        scroller.yOffset -= 2;
                    }
                    scroller.wrapWidth++;
                    if (scroller.wrapWidth > 120) {
                        scroller.wrapWidth = 0;
                        scroller.topText = null;
                    }
                }
            }
            // Wraps so the counter stays small; users must allow for the jump from 10001 back to
            // 0.
            if (++frameCounter > 10000) {
                frameCounter = 0;
            }
            // Panels and the banner update before the current screen, so their input handling runs
            // first within the frame.
            if (overlay.visible) {
                overlay.update();
                overlay.tick();
            }
            if (popupPanel.active) {
                popupPanel.update();
            }
            if (banner.open) {
                banner.update();
                banner.handleInput();
            }
            // Called on every update while a modal overlay is set.
            if (activeOverlay != null) {
                activeOverlay.leave();
            }
            if (currentScreen != null) {
                currentScreen.update();
                // The current screen keeps updating under any overlay or banner, but only reads
                // input when none of them is open.
                if (!overlay.visible && !banner.open && activeOverlay == null) {
                    currentScreen.handleInput();
                }
            }
            // Must run after every reader has seen this frame's flags; moving it earlier would
            // hide presses and releases from the screens.
            clearPointerFlags();
            return;
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * A fuller reset than clearPointerFlags: it also clears pointerPressed and pointerHandled, for
     * every slot.
     */
    public static void clearPointerState() {
        for (int index = 0; index < pointerDragged.length; index++) {
            pointerDragged[index] = false;
            pointerPressed[index] = false;
            pointerHandled[index] = false;
            pointerReleased[index] = false;
        }
    }

    /**
     * Handles buttons created in this class, which pass ids 0, 1 and 2 with this canvas as
     * callback: 0 dismisses the modal box, 1 also closes the connection and resets the Confirm
     * menu, and 2 launches pendingText when it is not empty, then dismisses.
     */
    public final void onEvent(int event, Object data) {
        switch (event) {
            case 0:
                activeOverlay = null;
                return;
            case 1:
                activeOverlay = null;
                Connection2.getInstance().close();
                Confirm.getInstance().resetMenu();
                return;
            case 2:
                if (!pendingText.equals("")) {
                    SystemUtil.launchGame(pendingText);
                }
                activeOverlay = null;
                break;
            default:
                break;
        }
    }

    /**
     * The shared box is shown with a title and an item list and made the modal overlay, replacing
     * any message it held.
     */
    public static void showItemDialog(String text, ObjectList items) {
        messageBox.show(text, items);
        MessageBox2 box;
        activeOverlay = box = messageBox;
    }

    /**
     * Sets up the shared box directly as a 162x81 item grid centred on screen, with four columns
     * 30 pixels apart, then makes it the modal overlay.
     */
    public static void showItemList(String text, ObjectList itemList) {
        MessageBox2 box = messageBox;
        ObjectList items = itemList;
        String title = text;
        MessageBox2 box2 = box;
        box.typing = false;
        box2.itemsOpen = true;
        box2.title = title;
        box2.items = items;
        box2.width = 162;
        box2.height = 81;
        box2.posX = screenWidth / 2 - box2.width / 2;
        box2.posY = screenHeight / 2 - box2.height / 2;
        box2.itemX = new int[items.size()];
        int length;
        // Only the column count used for centring is capped at 4, so rows beyond the first reuse
        // the same x positions.
        if ((length = box2.itemX.length) > 4) {
            length = 4;
        }
        for (int i = 0; i < box2.itemX.length; i++) {
            // For three items on a 240 screen: posX = 120 - 81 = 39, first x = 39 + 81 - 42 - 2 =
            // 76, then 106 and 136.
            box2.itemX[i] = box2.posX + box2.width / 2 - length * 14 + i % 4 * 30 + 1 - 3;
        }
        // The accept button reports to the box itself, not to this canvas. Key devices get it as
        // the centre button, and touch devices get it placed 3 pixels below the box, centred.
        box2.extraButton = new Button(Strings.acceptLabel, box2, 0);
        if (!hasPointer) {
            box2.centerButton = box2.extraButton;
        }
        if (hasPointer) {
            box2.extraButton.setPosition(box2.posX + box2.width / 2 - 40, box2.posY + box2.height + 3);
        }
        // Reset to 0 each time the list opens, so the box starts again from no items revealed.
        box2.revealedItems = 0;
        MessageBox2 box3;
        activeOverlay = box3 = messageBox;
    }

    public final void onPaint(ScaledGraphics graphics, int posX, int posY, int anchor, Object data) {}

    /**
     * Nulls or zeroes every static, so each shared array, screen and panel is gone until
     * cinitclone and the constructor run again.
     */
    public static void clears() {
        instance = null;
        started = false;
        classId = 0;
        keyPressed = null;
        keyReleased = null;
        keyHeld = null;
        pointerX = null;
        pointerY = null;
        pressX = null;
        pressY = null;
        pointerPressed = null;
        pointerDragged = null;
        pointerReleased = null;
        pointerHandled = null;
        frameCounter = 0;
        cellSize = 0;
        iconSize = 0;
        hudOffset = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        softKeysSwapped = false;
        currentScreen = null;
        world = null;
        mainMenu = null;
        random = null;
        overlay = null;
        popupPanel = null;
        banner = null;
        listScreen = null;
        activeOverlay = null;
        inputPanel = null;
        messageBox = null;
        helpScreen = null;
        loading = false;
        ready = false;
        logo = null;
        lock = null;
        threadStarted = false;
        hasPointer = false;
        smallScreen = false;
        maxItems = 0;
        menuScreen = null;
        gameScreen = null;
        lobby = null;
        messageScroller = null;
        pendingText = null;
        serverHosts = null;
        tinyScreen = false;
    }
}
