/*
 * Runs the game's single full-screen canvas: it sizes the layout to the screen, loads shared
 * resources, turns raw key and touch events into per-frame flag arrays, and each frame updates and
 * then paints the current screen with its overlays. The input callbacks set entries in the static
 * key and pointer arrays. update then lets the tutorial, popup menu, tips panel, dialog and
 * current screen read those entries, and resetKeys clears the one-frame flags at the end. PAINT
 * draws the layers in a fixed order, so later layers cover earlier ones. The static helpers open
 * the one shared message box as the modal dialog, and buttons built with this canvas and codes 0
 * to 2 are handled in onMessage.
 */
package game.code.main2;

import game8.Static;
import game8.BaseScreen;
import game8.TextStyle;
import game8.PaperFrame;
import game8.PacketHandler;
import game8.MenuDialog;
import game.TextSection;
import game8.Player;
import game.SceneManager;
import game8.Character;
import game.Listener;
import game8.MessageBox;
import game8.EmptyEventHandler;
import game.TutorialOverlay;
import game.Config;
import game.ObjectList;
import game8.DataStore;
import game.PanelScreen;
import game8.MenuState;
import game8.BattleHud;
import game8.MenuScreen;
import game8.CachedImage;
import game8.NetManager;
import game8.BattleData;
import game8.Button;
import game8.InfoBanner;
import game8.ResourceUtil;
import game8.ButtonIcons;
import game8.TextRenderer;
import game.StatusEntry;
import game8.GameCanvas;
import game8.ScaledGraphics;
import game8.MenuItem2;
import game8.BaseScreen2;
import game8.ChatPanel;
import game8.GameScreen;
import game8.LoginMenu;
import game8.OptionDialog;
import game8.GameCanvas2;
import game8.Util;
import game8.RecordLookup;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class MainCanvas extends GameCanvas2 implements Listener
{
    public static MainCanvas instance;
    public static boolean started;
    public static int nameID;
    /**
     * Per-key flags in 14 slots: 0–9 for the digit keys, 10 for '*', 11 for '#', 12 for soft-key
     * codes -6/-21 and 13 for -7/-22. Slots 2, 4, 6, 8 and 5 also take the mapped game actions.
     * keyPressed and keyReleased last one frame, while keyHeld stays set until the release.
     */
    public static boolean[] keyPressed;
    public static boolean[] keyReleased;
    public static boolean[] keyHeld;
    /**
     * Pointer state in two slots, but the press, drag and release callbacks write only slot 0.
     * pointerStartX/Y keep the point where the current press began, for the drag test in
     * isPointerStationary.
     */
    public static int[] pointerX;
    public static int[] pointerY;
    public static int[] pointerStartX;
    public static int[] pointerStartY;
    /**
     * pointerPressed stays true from press to release. pointerActive and pointerReleased are
     * cleared by resetKeys at the end of every update, so they mark only the frame in which they
     * were set.
     */
    public static boolean[] pointerPressed;
    public static boolean[] pointerActive;
    public static boolean[] pointerReleased;
    private static boolean[] pointerDragged;
    /**
     * Counts update calls and wraps back to 0 once it passes 10000.
     */
    public static int frameCounter3;
    /**
     * Row height for list items: 20 by default, raised in the constructor to 24 or 26 depending on
     * screen and touch support.
     */
    public static int itemHeight;
    public static int spacing;
    /**
     * Three quarters of the screen width, capped at 180 by updateScreenSize.
     */
    private static int barWidth;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * True when the device reports -20 for key 8; the key callbacks then translate its soft-key
     * codes.
     */
    private static boolean softKeyMapped;
    public static BaseScreen currentScreen;
    public static RecordLookup subMenu3;
    public static GameScreen gameScreen;
    public static Random random;
    public static TutorialOverlay tutorial;
    public static MenuDialog popupMenu;
    public static MenuScreen tipsPanel;
    public static MenuState mapScreen;
    /**
     * Modal layer. While it is non-null it is painted above the popup menu, receives every key
     * code, and keeps currentScreen.updateInput from running.
     */
    public static BaseScreen2 dialog;
    public static SceneManager sceneManager;
    private static MessageBox messageBox;
    public static OptionDialog loadingScreen;
    public static boolean initializing;
    public static boolean ready;
    public static Image logoImage;
    private static Object lock;
    private static boolean threadStarted;
    public static boolean hasPointerEvents;
    public static boolean smallScreen;
    /**
     * Value read from the "loadClearRMS" store entry at construction.
     */
    private int loadClearFlag;
    public static int maxCount;
    public static PaperFrame dataStore;
    public static ChatPanel worldScreen;
    public static PacketHandler inventory;
    public static InfoBanner textBubble;
    /**
     * Argument that onMessage action 2 passes to ResourceUtil.startMidlet when it is non-empty;
     * set by showInfoWithText.
     */
    private static String pendingMessage;
    private static String[] serverNames;

    /**
     * One wrapper reused every frame; PAINT swaps in the platform Graphics before any layer draws.
     */
    private ScaledGraphics canvasGraphics = new ScaledGraphics();
    public static boolean tinyScreen;

    static
    {
        // Registers this class under id 25 and then sets every static to its starting value.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Sets every static to its starting value. It must run again after clears before the class is
     * used, because clears leaves the arrays null and any key, pointer or update call would then
     * fail.
     */
    public static void cinitclone()
    {
        started = false;
        nameID = 25;
        keyPressed = new boolean[14];
        keyReleased = new boolean[14];
        keyHeld = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pointerStartX = new int[2];
        pointerStartY = new int[2];
        pointerPressed = new boolean[2];
        pointerActive = new boolean[2];
        pointerReleased = new boolean[2];
        pointerDragged = new boolean[2];
        itemHeight = 20;
        // Seeded from the current time, so random sequences differ from run to run.
        random = new Random(ResourceUtil.currentTimeMillis());
        messageBox = new MessageBox();
        initializing = false;
        ready = false;
        lock = new Object();
        threadStarted = false;
        maxCount = 20;
        new ButtonIcons();
        pendingMessage = "";
        serverNames = new String[]
        {
            "t_hang", "t_thanh"
        };
        new MessageBox();
    }

    /**
     * Must be built once before the rest of the class is used. It publishes itself as instance,
     * measures the screen, lays out the battle HUD and list rows for touch or key devices, and
     * creates the shared panels. Nothing in this class sets initializing back to false except
     * cinitclone and clears, so key events stay ignored and the logo stays painted until that
     * happens.
     */
    public MainCanvas()
    {
        MainCanvas self = this;
        initializing = true;
        instance = self;
        // A stored value of -1 is taken as never written, and the store then gets 1. The field
        // itself keeps -1 for this run.
        self.loadClearFlag = DataStore.getInt("loadClearRMS");

        if (self.loadClearFlag == -1)
        {
            DataStore.putInt("loadClearRMS", 1);
        }

        self.setFullScreenMode(true);
        System.gc();
        softKeyMapped = self.getKeyCode(8) == -20;
        // screenWidth and screenHeight must be known before the HUD and row sizes below are
        // derived from them.
        self.updateScreenSize();
        // The loader task runs on its own thread while construction continues here.
        new Thread(Util.loaderTask).start();
        getLogo();

        if (screenWidth * screenHeight >= 70400)
        {
            self.hasPointerEvents();
        }

        // smallScreen is set at widths up to 200, and tinyScreen only below 200, so a width of 200
        // sets smallScreen but not tinyScreen.
        if (screenWidth <= 200)
        {
            smallScreen = true;
        }

        // Touch layout puts all three HUD anchors 40 px above the bottom, around the center.
        // Example on 240x320: leftX = 120-78-5 = 37, centerX = 83, rightX = 125, all at y 280.
        if (hasPointerEvents = self.hasPointerEvents())
        {
            BattleHud.leftX = screenWidth / 2 - 78 - 5;
            BattleHud.leftY = screenHeight - 40;
            BattleHud.rightX = screenWidth / 2 + 5;
            BattleHud.rightY = screenHeight - 40;
            BattleHud.centerX = screenWidth / 2 - 37;
            BattleHud.centerY = screenHeight - 40;
        }

        if (!hasPointerEvents)
        {
            BattleHud.leftX = 10;
            BattleHud.leftY = screenHeight - 13;
            BattleHud.centerX = screenWidth / 2;
            BattleHud.centerY = screenHeight - 13;
            BattleHud.rightX = screenWidth - 5;
            BattleHud.rightY = screenHeight - 13;
        }

        DataStore.load(serverNames[0]);
        dataStore = new PaperFrame();
        Util.init();
        GameScreen.preload();
        MenuScreen.init();
        textBubble = new InfoBanner();
        inventory = new PacketHandler();
        worldScreen = new ChatPanel();
        tutorial = new TutorialOverlay();
        popupMenu = new MenuDialog();
        tipsPanel = new MenuScreen();
        GameCanvas.setup();

        if (screenWidth < 200)
        {
            tinyScreen = true;
        }

        // Touch screens get 26 px rows. Otherwise widths of 240 or more get 24, and the rest keep
        // the 20 set in cinitclone.
        if (hasPointerEvents)
        {
            itemHeight = 26;
        }
        else if (screenWidth >= 240)
        {
            itemHeight = 24;
        }

        // Short screens are capped at 24 px, so a touch device 220 px high ends up with 24 instead
        // of 26.
        if (screenHeight < 240 && itemHeight > 24)
        {
            itemHeight = 24;
        }

        // One fifth of the row height, rounded down: 26 gives 5, while 24 and 20 both give 4.
        spacing = (byte)(itemHeight / 5);
        subMenu3 = new RecordLookup();
        self.setFullScreenMode(true);
        GameScreen.postLoad();
    }

    /**
     * Prefixes the path with a folder for the current scale. With a scale of 2, "/logo.png"
     * becomes "/x2/logo.png".
     */
    public static String resolvePath(String s) {
        return "/x" + ScaledGraphics.scale + s;
    }

    /**
     * Prefers image bytes saved in DataStore under the resolved path and decodes them. Only when
     * the store has nothing does it read the packaged resource. A missing resource gives null
     * instead of an exception.
     */
    public static Image loadImage(String s)
    {
        s = resolvePath(s);
        Image image = null;
        byte[] abyte0;

        if ((abyte0 = DataStore.load(ResourceUtil.identity(s))) != null)
        {
            Image image1;

            return image1 = Image.createImage(abyte0, 0, abyte0.length);
        }

        try
        {
            image = Image.createImage(s);
        }
        catch (IOException ioexception) { }

        return image;
    }

    /**
     * Same as the one-argument form, except that the store is looked up with s1 while the resource
     * fallback uses the scaled path built from s.
     */
    public static Image loadImage(String s, String s1)
    {
        String s2 = resolvePath(s);
        Image image = null;
        byte[] abyte0;

        if ((abyte0 = DataStore.load(ResourceUtil.identity(s1))) != null)
        {
            Image image1;

            return image1 = Image.createImage(abyte0, 0, abyte0.length);
        }

        try
        {
            image = Image.createImage(s2);
        }
        catch (IOException ioexception) { }

        return image;
    }

    /**
     * Loads the logo on first use and caches it. If loading gives null, the next call tries again.
     */
    public static Image getLogo()
    {
        if (logoImage == null)
        {
            logoImage = loadImage("/logo.png");
        }

        return logoImage;
    }

    /**
     * Picks host and port by the server index chosen in LoginMenu, logs them, and asks the network
     * manager to connect.
     */
    public static void connectServer(String s, String s1)
    {
        int i = LoginMenu.selectedServer;
        String s2 = GameScreen.serverHosts[i];
        String s3 = GameScreen.serverPorts[i];
        System.out.println(new StringBuffer("ket noi sv ").append(s2).append(" ").append(s3).toString());
        NetManager.getInstance().connect(s2, s3);
    }

    /**
     * Creates the main game, map and loading screens and the scene manager. gameScreen must exist
     * before sizeChanged runs with a screen showing and before prepareWorld, which uses it as the
     * world screen's parent.
     */
    public final void initGame()
    {
        gameScreen = new GameScreen();
        mapScreen = new MenuState();
        loadingScreen = new OptionDialog();
        BaseScreen.loadShared();
        sceneManager = new SceneManager();
        new Button("", this, 1);
    }

    /**
     * Switches to the world chat screen and posts s and s1 to it as a type 0 message.
     */
    public static void showScreen(String s, String s1, boolean flag)
    {
        prepareWorld();
        worldScreen.addMessage(s, "", s1, (byte)0, true);
    }

    /**
     * Makes the world chat screen current with its selection cleared and refreshed. Its parent is
     * set to gameScreen only when none was set before, so an earlier parent is kept.
     */
    public static void prepareWorld()
    {
        ChatPanel.clearSelection();
        worldScreen.refreshSelection();
        worldScreen.active = true;
        ChatPanel.current = null;
        currentScreen = worldScreen;

        if (worldScreen.parent == null)
        {
            worldScreen.parent = gameScreen;
        }
    }

    /**
     * Example: width 176 gives 176/4*3 = 132. Width 320 gives 240, which is capped to 180. Integer
     * division happens before the multiply, so 178 also gives 132.
     */
    public final void updateScreenSize()
    {
        screenWidth = getCellWidth();
        screenHeight = getCellHeight();

        if ((barWidth = screenWidth / 4 * 3) > 180)
        {
            barWidth = 180;
        }
    }

    /**
     * Recomputes the size and center, then re-lays out the screens that depend on them. gameScreen
     * is refreshed whenever any screen is current, so initGame must have run by then.
     */
    public final void sizeChanged(int width, int height)
    {
        updateScreenSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        if (currentScreen != null)
        {
            if (currentScreen == mapScreen)
            {
                mapScreen.refreshSelection();
            }

            gameScreen.refreshSelection();

            if (currentScreen == PanelScreen.instance)
            {
                PanelScreen.getInstance().refreshSelection();
            }

            if (currentScreen == EmptyEventHandler.instance)
            {
                (EmptyEventHandler.instance == null ? (EmptyEventHandler.instance = new EmptyEventHandler()) : EmptyEventHandler.instance).refreshSelection();
            }
        }
    }

    /**
     * Starts the canvas loop thread at most once; later calls only set the flag again.
     */
    public final void startThread()
    {
        if (!threadStarted)
        {
            new Thread(this).start();
        }

        threadStarted = true;
    }

    /**
     * Ignored while initializing. After the soft-key remap, key 10 counts as fire. The current
     * screen gets the code first, and the key flags are set only when it returns false. With no
     * current screen no flag is set at all. The dialog always receives the code afterwards.
     */
    public final void leyPressed(int keyCode)
    {
        if (initializing)
        {
            return;
        }

        // Devices reporting -20 for key 8 use their own soft-key codes; map them to the standard ones
        if (softKeyMapped)
        {
            switch (keyCode)
            {
                case -23:
                    keyCode = -8;
                    break;

                case -22:
                case 22:
                    keyCode = -7;
                    break;

                case -21:
                case 21:
                    keyCode = -6;
                    break;

                case -20:
                    keyCode = -5;
                    break;

                case -6:
                    keyCode = -2;
                    break;

                case -5:
                    keyCode = -4;
                    break;

                case -2:
                    keyCode = -3;
                    break;
            }
        }

        if (keyCode == 10)
        {
            keyCode = -5;
        }

        // handleKey returning true means the screen consumed the key, so the frame's key flags
        // stay untouched.
        if (currentScreen != null && !currentScreen.handleKey(keyCode))
        {
            int key = keyCode;
            Canvas canvas = this;

            switch (key)
            {
                case -22:
                case -7:
                    keyHeld[13] = true;
                    keyPressed[13] = true;
                    break;

                case -21:
                case -6:
                    keyHeld[12] = true;
                    keyPressed[12] = true;
                    break;

                case -5:
                    keyHeld[5] = true;
                    keyPressed[5] = true;
                    break;

                case 42:
                    keyHeld[10] = true;
                    keyPressed[10] = true;
                    break;

                case 35:
                    keyHeld[11] = true;
                    keyPressed[11] = true;
                    break;

                case 48: // '0'
                case 49: // '1'
                case 50: // '2'
                case 51: // '3'
                case 52: // '4'
                case 53: // '5'
                case 54: // '6'
                case 55: // '7'
                case 56: // '8'
                case 57: // '9'
                    // Digit flags are recorded only on the game screen with no dialog open, so
                    // digits typed into other screens never reach slots 0–9.
                    if (dialog == null && currentScreen == gameScreen)
                    {
                        keyHeld[key - 48] = true;
                        keyPressed[key - 48] = true;
                    }

                    break;

                default:
                {
                    // Codes 65–122 set no flag and are never passed to game-action mapping.
                    if (key >= 65 && key <= 122)
                    {
                        break;
                    }

                    // Game actions 1, 2, 5, 6 and 8 land in slots 2, 4, 6, 8 and 5, the same slots
                    // as digit keys 2, 4, 6, 8 and 5, so a screen reading slot 2 reacts to either.
                    switch (canvas.getGameAction(key))
                    {
                        case 1: // '\001'
                            keyHeld[2] = true;
                            keyPressed[2] = true;
                            break;

                        case 2: // '\002'
                            keyHeld[4] = true;
                            keyPressed[4] = true;
                            break;

                        case 5: // '\005'
                            keyHeld[6] = true;
                            keyPressed[6] = true;
                            break;

                        case 6: // '\006'
                            keyHeld[8] = true;
                            keyPressed[8] = true;
                            break;

                        case 8: // '\b'
                            keyHeld[5] = true;
                            keyPressed[5] = true;
                            break;
                    }

                    break;
                }
            }
        }

        // Runs even when the current screen consumed the key, so the dialog sees every key code.
        if (dialog != null)
        {
            dialog.setState(keyCode);
        }
    }

    /**
     * Unlike a press, a release is not routed through the current screen, and digits are cleared
     * unconditionally. This way a held flag set under any state is always released.
     */
    public final void leyReleased(int keyCode)
    {
        if (initializing)
        {
            return;
        }

        // Uses the same remap as a press, so the release clears the slot that the press set.
        if (softKeyMapped)
        {
            switch (keyCode)
            {
                case -23:
                    keyCode = -8;
                    break;

                case -22:
                case 22:
                    keyCode = -7;
                    break;

                case -21:
                case 21:
                    keyCode = -6;
                    break;

                case -20:
                    keyCode = -5;
                    break;

                case -6:
                    keyCode = -2;
                    break;

                case -5:
                    keyCode = -4;
                    break;

                case -2:
                    keyCode = -3;
                    break;
            }
        }

        int i = keyCode;
        Canvas canvas = this;

        switch (i)
        {
            case -22:
            case -7:
                keyHeld[13] = false;
                keyReleased[13] = true;
                break;

            case -21:
            case -6:
                keyHeld[12] = false;
                keyReleased[12] = true;
                break;

            case -5:
            // Code 10 is handled here directly because releases have no 10 to -5 step.
            case 10:
                keyHeld[5] = false;
                keyReleased[5] = true;
                break;

            case 42:
                keyHeld[10] = false;
                keyReleased[10] = true;
                break;

            case 35:
                keyHeld[11] = false;
                keyReleased[11] = true;
                break;

            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
                keyHeld[i - 48] = false;
                keyReleased[i - 48] = true;
                break;

            // Codes 65–122 are not skipped here; if the platform maps them to no listed game
            // action, nothing changes.
            default:
                switch (canvas.getGameAction(i))
                {
                    case 1: // '\001'
                        keyHeld[2] = false;
                        keyReleased[2] = true;
                        break;

                    case 2: // '\002'
                        keyHeld[4] = false;
                        keyReleased[4] = true;
                        break;

                    case 5: // '\005'
                        keyHeld[6] = false;
                        keyReleased[6] = true;
                        break;

                    case 6: // '\006'
                        keyHeld[8] = false;
                        keyReleased[8] = true;
                        break;

                    case 8: // '\b'
                        keyHeld[5] = false;
                        keyReleased[5] = true;
                        break;
                }

                break;
        }
    }

    /**
     * A drag moves only the current point; the start point from the press is kept for
     * isPointerStationary.
     */
    protected final void onDrag(int i, int j, int k)
    {
        pointerX[0] = i;
        pointerY[0] = j;
    }

    /**
     * Records a new press in slot 0 and sets both the current and the start point to where it
     * landed.
     */
    protected final void onPress(int i, int j, int k)
    {
        pointerDragged[0] = true;
        pointerPressed[0] = true;

        // pointerActive is set on a press only if the screen accepts pointer input, but a release
        // always sets it.
        if (currentScreen != null && currentScreen.acceptsPointer())
        {
            pointerActive[0] = true;
        }

        pointerX[0] = i;
        pointerY[0] = j;
        pointerStartX[0] = i;
        pointerStartY[0] = j;
    }

    /**
     * Ends the press and marks a release for this frame. resetKeys clears pointerReleased and
     * pointerActive after the next update.
     */
    protected final void onRelease(int i, int j, int k)
    {
        pointerPressed[0] = false;
        pointerReleased[0] = true;
        pointerActive[0] = true;
        pointerX[0] = i;
        pointerY[0] = j;
    }

    /**
     * Clears all 14 held flags but leaves the one-frame pressed and released flags.
     */
    public static void resetKeysHeld()
    {
        for (int i = 0; i < 14; i++)
        {
            keyHeld[i] = false;
        }
    }

    /**
     * Drops every pointer press and release and the held flag of key i. Slot i must be 0–13.
     */
    public static void clearKey(int i)
    {
        for (int j = 0; j < pointerPressed.length; j++)
        {
            pointerPressed[j] = false;
            pointerReleased[j] = false;
        }

        keyHeld[i] = false;
    }

    /**
     * End-of-frame reset of the one-frame flags. pointerPressed and keyHeld survive, so a press
     * still in progress stays visible.
     */
    public static void resetKeys()
    {
        for (int i = 0; i < pointerActive.length; i++)
        {
            pointerActive[i] = false;
            pointerReleased[i] = false;
        }

        for (int j = 0; j < 14; j++)
        {
            keyPressed[j] = false;
            keyReleased[j] = false;
        }
    }

    /**
     * Undoes any translation the graphics still carries and clips to the full screen. It is called
     * between layers so one layer's offset or clip does not carry into the next.
     */
    public static void resetClip(ScaledGraphics g)
    {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Paints in fixed layers: current screen, popup menu, dialog, tutorial, tips panel, the logo
     * while initializing, the banner, and finally the game overlay. Each later layer covers the
     * earlier ones.
     */
    protected final void PAINT(Graphics g)
    {
        canvasGraphics.graphics = g;

        if (currentScreen != null)
        {
            currentScreen.paint(canvasGraphics);
        }

        if (popupMenu.active)
        {
            MenuDialog m = popupMenu;
            ScaledGraphics sg = canvasGraphics;

            // Popups of type 5 are hidden while a game panel or popup is open, while the Config
            // screen is current, or while a dialog is shown. Other types always paint when active.
            if (m.active && (m.type != 5 || !gameScreen.panelOpen && !gameScreen.popupOpen && currentScreen != Config.getInstance() && dialog == null))
            {
                Util.drawFrame(sg, m.dialogX, m.dialogY, m.dialogWidth, m.dialogHeight, 60, 60, GameScreen.backgroundImages[0], false);
                sg.setColor(-9751532);
                // The title strip is a 28 px band directly above dialogY, outside the frame drawn
                // just before.
                sg.fillRect(m.dialogX, m.dialogY - 28, m.dialogWidth, 28);

                // Three nested outlines, each inset 1 px more. For i = 2 the rectangle starts 2 px
                // in and is 4 px narrower and 24 px high.
                for (int i = 0; i < 3; i++)
                {
                    sg.setColor(Util.borderColors[i]);
                    sg.drawRect(m.dialogX + i, (m.dialogY - 28) + i, m.dialogWidth - (i << 1), 28 - (i << 1));
                }

                resetClip(sg);

                // Type 1 paints as a grid and type 5 as a detail view. Every other type falls
                // through to the scrolling list below.
                if (m.type == 1 || m.type == 5)
                {
                    if (m.type == 1)
                    {
                        m.paintGrid(sg);
                    }
                    else if (m.type == 5)
                    {
                        m.paintDetail(sg);
                    }
                }
                else
                {
                    // j is the height given to the scroller and k the extra top offset. Only type
                    // 4 changes them.
                    int j = m.dialogHeight - 10;
                    int k = 0;

                    if (m.type == 4)
                    {
                        // Leave room for the flag icon under the title when one is set
                        j = m.dialogHeight - 10 + 3 - (m.flags != -1 ? 20 : 0);
                        k = m.flags != -1 ? 20 : 0;
                        // Type 4 scrolls m.count rows of 16 px instead of the item list.
                        m.scroller.configure(m.count, 16, m.dialogX + 6, m.dialogY, m.dialogWidth - 12, m.dialogHeight - 12, true, 1);
                    }
                    else
                    {
                        // Other types scroll one row of m.itemHeight per item.
                        m.scroller.configure(m.items.size(), m.itemHeight, m.dialogX + 6, m.dialogY, m.dialogWidth - 12, m.dialogHeight - 12, true, 1);
                    }

                    m.scroller.paint(sg, m.dialogX + 6, (m.dialogY + 5) + k, m.dialogWidth - 12, j);
                    // Running y position, used only by type 4, where sections have varying
                    // heights.
                    int yPos = m.dialogY + 10;

                    for (int idx = 0; idx < m.items.size(); idx++)
                    {
                        // Type 4 shows no selection highlight.
                        if (idx == m.selectedIndex && m.type != 4)
                        {
                            sg.setColor(-15904409);

                            if (m.type == 2 && (m.subType == 1 || m.subType == 0))
                            {
                                if (m.subType == 1)
                                {
                                    Util.drawSelection(sg, m.dialogX + 8, (m.dialogY + 6) + idx * m.itemHeight, m.dialogWidth - 10);
                                }

                                if (m.subType == 0)
                                {
                                    Util.drawSelection(sg, m.dialogX + 8, (m.dialogY + 8) + idx * m.itemHeight, m.dialogWidth - 10);
                                }
                            }
                            else if (m.type == 0)
                            {
                                Util.drawSelection(sg, m.dialogX + 8, (m.dialogY + 8) + idx * m.itemHeight, m.dialogWidth - 10);
                            }
                            else
                            {
                                // Types without a drawn selection get a solid bar 6 px shorter
                                // than the row, so 24 px rows give an 18 px bar.
                                sg.fillRect(m.dialogX + 8, (m.dialogY + 8) + idx * m.itemHeight, m.dialogWidth - 10, (m.itemHeight - 1) - 5);
                            }
                        }

                        switch (m.type)
                        {
                            case 0: // '\0'
                                Button b;

                                if ((b = (Button)m.items.elementAt(idx)) != null)
                                {
                                    // The text y is dialogY - 20 + (idx+1)*itemHeight. With 24 px
                                    // rows, item 0 sits at dialogY + 4 and item 1 at dialogY + 28.
                                    GameScreen.drawText(sg, b.text, screenWidth / 2, (m.dialogY - 25 + (idx + 1) * m.itemHeight) + 5, 2, TextStyle.regular);
                                }

                                break;

                            case 3: // '\003'
                                MenuItem2 mm;

                                if ((mm = (MenuItem2)m.items.elementAt(idx)) != null)
                                {
                                    if (!mm.selected)
                                    {
                                        GameScreen.drawText(sg, mm.label, screenWidth / 2, (m.dialogY - 25 + (idx + 1) * m.itemHeight) + 5, 2, TextStyle.regular);
                                    }
                                    else
                                    {
                                        TextStyle.highlight.drawString(sg, mm.label, screenWidth / 2, (m.dialogY - 25 + (idx + 1) * m.itemHeight) + 5, 2, true);
                                    }
                                }

                                break;

                            case 2: // '\002'
                                if (m.subType == 0)
                                {
                                    Character character;

                                    if ((character = (Character)m.items.elementAt(idx)) != null)
                                    {
                                        character.paintIcon(sg, m.dialogX + 30, (m.dialogY - 5 + (idx + 1) * m.itemHeight) + 30, 1);
                                        TextStyle.small.drawString(sg, character.getName(), m.dialogX + 50, (m.dialogY - 60 + (idx + 1) * m.itemHeight) + 30, 0, true);
                                        TextStyle.small.drawString(sg, (new StringBuffer("Lv: ")).append(character.level).toString(), m.dialogX + 50, (m.dialogY - 44 + (idx + 1) * m.itemHeight) + 30, 0, true);
                                        // Chooses badge row 0 when the character's status is
                                        // non-zero and row 2 (y 22) when it is zero.
                                        sg.drawRegion(GameScreen.imgBadge, 0, 11 * (character.status != 0 ? 0 : 2), 11, 11, 0, (m.dialogX + m.dialogWidth) - 30, (m.dialogY - 45 + (idx + 1) * m.itemHeight) + 30, 3);
                                        CachedImage flag;

                                        if ((flag = BattleData.get(character.flagId)) != null && flag.image != null)
                                        {
                                            sg.drawImage(flag.image, m.dialogX + 10, ((m.dialogY - 45 + (idx + 1) * m.itemHeight) + 30) + 1, 3);
                                        }
                                    }
                                }
                                else
                                {
                                    StatusEntry flaghd;

                                    if (m.subType == 1 && (flaghd = (StatusEntry)m.items.elementAt(idx)) != null)
                                    {
                                        // Places the 11 px icon 10 px left of the start of the
                                        // centered label, using half the label width.
                                        sg.drawRegion(GameScreen.imgBadge, 0, 11 * flaghd.getIcon(), 11, 11, 0, (screenWidth / 2 - TextStyle.regular.getWidth(flaghd.getLabel()) / 2) - 10, ((m.dialogY + (idx + 1) * m.itemHeight) - m.itemHeight / 2) + 4, 3);
                                        GameScreen.drawText(sg, flaghd.getLabel(), screenWidth / 2, (m.dialogY + (idx + 1) * m.itemHeight) - m.itemHeight / 2, 2, TextStyle.regular);
                                    }

                                    break;
                                }

                                break;

                            case 4: // '\004'
                                TextSection nm;

                                if ((nm = (TextSection)m.items.elementAt(idx)) != null)
                                {
                                    // Each section draws its title and then every line wrapped to
                                    // width. yPos grows 15 px per drawn line, so the next section
                                    // starts below.
                                    TextStyle.regular.drawString(sg, nm.title, m.dialogX + 10, yPos + 10, 0, true);
                                    yPos += 15;

                                    for (int k1 = 0; k1 < nm.lines.length; k1++)
                                    {
                                        int k2 = 0;

                                        if (!hasPointerEvents)
                                        {
                                            k2 = 20;
                                        }

                                        // Without touch the wrap width grows by 20 to the full
                                        // dialog width; with touch it is dialogWidth - 20.
                                        String s[] = TextStyle.small.splitLines(nm.lines[k1], (m.dialogWidth + k2) - 20);

                                        for (int l1 = 0; l1 < s.length; l1++)
                                        {
                                            TextStyle.small.drawString(sg, s[l1], m.dialogX + 12, yPos + 10, 0, true);
                                            yPos += 15;
                                        }
                                    }
                                }

                                break;
                        }

                        // A 1 px separator goes under every item except the last; type 4 gets
                        // none.
                        if (m.type != 4)
                        {
                            sg.setColor(Util.borderColors[1]);

                            if (idx < m.items.size() - 1)
                            {
                                sg.fillRect(m.dialogX + 8, m.dialogY + 5 + (idx + 1) * m.itemHeight, m.dialogWidth - 8, 1);
                            }
                        }
                    }
                }

                resetClip(sg);
                int i2 = 0;
                CachedImage c;

                // Seven 12 px tiles span from 42 px left to 42 px right of the title center. The
                // caps sit at -44 and +44.
                for (int l2 = 0; l2 < 7; l2++)
                {
                    sg.drawRegion(GameScreen.enemyIcons[5], 0, 25, 12, 25, 0, (m.dialogX + m.dialogWidth / 2 - 42) + l2 * 12, m.dialogY - 14, 6);
                }

                sg.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 0, m.dialogX + m.dialogWidth / 2 - 44, m.dialogY - 14, 6);

                // With sound off the right cap is drawn 1 px higher.
                if (!ResourceUtil.sound)
                {
                    i2 = -1;
                }

                sg.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 2, m.dialogX + m.dialogWidth / 2 + 44, (m.dialogY - 14 + 1) + i2, 10);
                TextRenderer.title.drawString(sg, m.title, m.dialogX + m.dialogWidth / 2, (m.dialogY - 20) + 1, 2, false);

                // Close and extra buttons appear only on touch devices. The extra button appears
                // only for type 2, subtype 1.
                if (hasPointerEvents && m.closeButton != null)
                {
                    m.closeButton.paint(sg);

                    if (m.type == 2 && m.subType == 1)
                    {
                        m.extraButton.paint(sg);
                    }
                }

                // The four 8x8 corner pieces use transforms 7, 1, 0 and 2 of the same region to
                // frame the title strip and the frame top.
                sg.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 7, (m.dialogX + m.dialogWidth) + 1, m.dialogY + 1, 40);
                sg.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 1, m.dialogX, m.dialogY + 1, 36);
                sg.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 0, m.dialogX, m.dialogY - 28, 20);
                sg.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 2, m.dialogX + m.dialogWidth + 1, m.dialogY - 28, 24);

                // Draws the flag icon in a small frame just under the title for type 4 when a flag
                // is set and its image is cached.
                if (m.type == 4 && m.flags != -1 && (c = BattleData.get(m.flags)) != null && c.image != null)
                {
                    Player.iconFrame.draw(m.dialogX + m.dialogWidth / 2 + 1, m.dialogY - 20 + 1 + 30 + 2, 15, 16, sg, 1);
                    sg.drawImage(c.image, m.dialogX + m.dialogWidth / 2, m.dialogY - 20 + 1 + 30 + 2, 3);
                }
            }
        }

        if (dialog != null)
        {
            dialog.paint(canvasGraphics);
        }

        if (tutorial.visible)
        {
            tutorial.paint(canvasGraphics);
        }

        if (tipsPanel.visible)
        {
            tipsPanel.paint(canvasGraphics);
        }

        // The logo covers everything drawn before it, centered, while initializing is true.
        if (initializing)
        {
            resetClip(canvasGraphics);
            canvasGraphics.drawImage(logoImage, getWidth() >> 1, getHeight() >> 1, 3);
        }

        // Uses the same condition under which update advances the banner.
        if (textBubble != null && currentScreen != null && GameScreen.canShowBanner())
        {
            textBubble.paint(canvasGraphics);
        }

        GameScreen.paintOverlay(canvasGraphics);
        resetClip(canvasGraphics);
    }

    /**
     * Closes every overlay layer but leaves the current screen.
     */
    public static void closeAll()
    {
        dialog = null;
        tutorial.hide();
        popupMenu.active = false;
        tipsPanel.hide();
    }

    /**
     * Returns 0 for 0. For Integer.MIN_VALUE the negation overflows and the value comes back
     * unchanged.
     */
    public static int abs(int i)
    {
        if (i > 0)
        {
            return i;
        }
        else
        {
            return -i;
        }
    }

    public static void closeDialog()
    {
        dialog = null;
    }

    /**
     * Kind 0 shows a non-empty text as a short footer bubble. The width limit is 140 px, or 170 px
     * on touch devices. Kind 1 queues the text for the ticker. Any other kind is ignored.
     */
    public static void showMessage(String s, byte byte0)
    {
        if (byte0 == 0 && s != null && s.length() > 0)
        {
            int i = 140;

            if (hasPointerEvents)
            {
                i = 170;
            }

            // Text too wide for the bubble goes to the scrolling notice queue
            if (TextStyle.notice.getWidth(s) > i)
            {
                String s1 = s;

                if (s1 != null && s1.length() > 0)
                {
                    GameScreen.noticeQueue.addElement(s1);
                }
            }
            else
            {
                // Resets the footer timer and starts the text 10 px down; update slides it up and
                // hides it after about 120 frames.
                textBubble.footer = s;
                textBubble.lineX = 0;
                textBubble.offsetY = 10;
            }
        }

        // Unlike kind 0, this kind does no empty or null check before queuing.
        if (byte0 == 1)
        {
            GameScreen.tickerQueue.addElement(s);
        }
    }

    /**
     * Without the flag, shows a prompt with the caller's button plus a close button. With the
     * flag, shows the text with an icon and only the close button. In both cases the shared box
     * becomes the dialog.
     */
    public static void showDialog(String s, Button button, int i, boolean flag)
    {
        if (!flag)
        {
            messageBox.showPrompt("", s, button, new Button(ButtonIcons.closeText, instance, 0), true, i);
        }
        else
        {
            messageBox.showWithIcon(s, new Button(ButtonIcons.closeText, instance, 0), i);
        }

        dialog = messageBox;
    }

    public static void showDialog(String s, Button button, int i)
    {
        messageBox.showPrompt("", s, button, new Button(ButtonIcons.closeText, instance, 0), true, i);
        dialog = messageBox;
    }

    /**
     * Keeps s1 so that the OK button (code 2) can hand it to startMidlet in onMessage. The close
     * button (code 0) just dismisses the box.
     */
    public static void showInfoWithText(String s, String s1)
    {
        pendingMessage = s1;
        messageBox.showMessage(s, new Button("OK", instance, 2), null, new Button(ButtonIcons.closeText, instance, 0));
        dialog = messageBox;
    }

    /**
     * Shows s with a single OK button whose code 0 only closes the dialog.
     */
    public static void showInfo(String s)
    {
        messageBox.showMessage(s, null, new Button("OK", instance, 0), null);
        dialog = messageBox;
    }

    /**
     * After showTwoButtons, clears the default button and overwrites the labels of the box's two
     * buttons, so any labels it set are replaced.
     */
    public static void showChoice(String s, Button button, Button button1)
    {
        messageBox.showTwoButtons(s, button, button1);
        dialog = messageBox;
        messageBox.defaultButton = null;
        messageBox.yesButton.text = "C\u00f3";
        messageBox.noButton.text = "Kh\u00f4ng";
    }

    /**
     * Shows s with a single Cancel button whose code 0 only closes the dialog.
     */
    public static void showCancel(String s)
    {
        messageBox.showMessage(s, null, new Button("Cancel", instance, 0), null);
        dialog = messageBox;
    }

    /**
     * Changes the caller's button label to "OK" before showing it.
     */
    public static void showOkDialog(String s, Button button)
    {
        button.text = "OK";
        messageBox.showMessage(s, null, button, null);
        dialog = messageBox;
    }

    /**
     * Relabels the caller's button and pairs it with a new button using code 0, which only closes
     * the dialog.
     */
    public static void showYesNo(String s, Button button)
    {
        Button button1 = new Button("Kh\u00f4ng", instance, 0);
        button.text = "C\u00f3";
        messageBox.showMessage(s, button, null, button1);
        dialog = messageBox;
    }

    /**
     * Returns true at most once per press: the flag is cleared on the first read, so a second
     * check in the same frame gets false.
     */
    public static boolean consumeKey(int i)
    {
        if (keyPressed[i])
        {
            keyPressed[i] = false;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Tests three 50 px wide touch zones along the bottom, each twice the button row height. The
     * zones are left, centered on centerX, and right, and left wins where they overlap. Example
     * with a row height of 20: the zones start 40 px above the bottom. Returns -1 when none is
     * touched.
     */
    public static int getTouchedButton()
    {
        if (isPointerIn(0, screenHeight - (BaseScreen.buttonRowHeight << 1), 50, BaseScreen.buttonRowHeight << 1, 0))
        {
            return 0;
        }

        if (isPointerIn(centerX - 25, screenHeight - (BaseScreen.buttonRowHeight << 1), 50, BaseScreen.buttonRowHeight << 1, 0))
        {
            return 1;
        }

        if (isPointerIn(screenWidth - 50, screenHeight - (BaseScreen.buttonRowHeight << 1), 50, BaseScreen.buttonRowHeight << 1, 0))
        {
            return 2;
        }
        else
        {
            return -1;
        }
    }

    /**
     * True while slot i1 is pressed, or was marked active this frame, and its point lies in the
     * rectangle. The edges are inclusive, so a rectangle 50 wide accepts x from i to i+50.
     */
    public static boolean isPointerIn(int i, int j, int k, int l, int i1)
    {
        if (!pointerPressed[i1] && !pointerActive[i1])
        {
            return false;
        }

        if (pointerX[i1] >= i && pointerX[i1] <= i + k && pointerY[i1] >= j && pointerY[i1] <= j + l)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Like isPointerIn, but gated on pressed or released instead of active.
     */
    public static boolean isPointerReleasedIn(int i, int j, int k, int l, int i1)
    {
        if (!pointerPressed[i1] && !pointerReleased[i1])
        {
            return false;
        }

        if (pointerX[i1] >= i && pointerX[i1] <= i + k && pointerY[i1] >= j && pointerY[i1] <= j + l)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Same test as isPointerReleasedIn, always on slot 0.
     */
    public static boolean isPointerInArea(int i, int j, int k, int l, int i1)
    {
        if (!pointerPressed[0] && !pointerReleased[0])
        {
            return false;
        }

        if (pointerX[0] >= i && pointerX[0] <= i + k && pointerY[0] >= j && pointerY[0] <= j + l)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns a value from i up to j-1. j must be greater than i, since Random.nextInt rejects a
     * bound that is not positive.
     */
    public static int randomRange(int i, int j)
    {
        return i + random.nextInt(j - i);
    }

    /**
     * A move of less than 10 px on each axis still counts as a tap. From (100,100), (109,91)
     * passes and (110,100) does not.
     */
    public static boolean isPointerStationary()
    {
        if (Math.abs(pointerX[0] - pointerStartX[0]) < 10 && Math.abs(pointerY[0] - pointerStartY[0]) < 10)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Advances the banner, the overlays, the dialog and then the current screen, and clears the
     * one-frame input flags last so every reader in between sees them.
     */
    protected final void update()
    {
        try
        {
            if (textBubble != null && currentScreen != null && GameScreen.canShowBanner())
            {
                InfoBanner b = textBubble;
                int i = -1;
                int j = -1;

                // Ticker messages play one at a time from the head of the queue.
                if (GameScreen.tickerQueue.size() > 0)
                {
                    if (b.heading == null)
                    {
                        b.heading = (String)GameScreen.tickerQueue.elementAt(0);

                        // Scroll faster when more messages are waiting
                        if ((i = GameScreen.tickerQueue.size()) < 2)
                        {
                            b.xShift = 4;
                        }
                        else if (i < 5)
                        {
                            b.xShift = 5;
                        }
                        else
                        {
                            b.xShift = 6;
                        }

                        b.captionShift = 0;
                        // The scroll distance is the text width plus the screen width. Example:
                        // text 100 px on a 240 px screen gives 340; at speed 4 the entry is
                        // removed after 85 advances.
                        b.captionWidth = TextStyle.small.getWidth(b.heading) + screenWidth;
                    }
                    else
                    {
                        // The finished entry is dropped from the queue, so the next frame loads
                        // the following one.
                        if (b.captionShift >= b.captionWidth)
                        {
                            b.rowHeight++;
                            b.rowHeight = 0;
                            b.heading = null;
                            GameScreen.tickerQueue.removeElementAt(0);
                        }

                        b.captionShift += b.xShift;
                    }
                }

                // Notice messages use their own queue and fields, so they can scroll at the same
                // time as the ticker.
                if (GameScreen.noticeQueue.size() > 0)
                {
                    if (b.caption == null)
                    {
                        b.caption = (String)GameScreen.noticeQueue.elementAt(0);

                        if ((j = GameScreen.noticeQueue.size()) < 2)
                        {
                            b.padding = 4;
                        }
                        else if (j < 5)
                        {
                            b.padding = 5;
                        }
                        else
                        {
                            b.padding = 6;
                        }

                        b.spacing = 0;
                        // The notice scrolls the text width plus the screen width minus 50.
                        // Example: 200 px of text on a 240 px screen gives 390.
                        b.scroll = TextStyle.regular.getWidth(b.caption) + screenWidth - 50;
                    }
                    else
                    {
                        if (b.spacing >= b.scroll)
                        {
                            b.caption = null;
                            GameScreen.noticeQueue.removeElementAt(0);
                        }

                        b.spacing += b.padding;
                    }
                }

                // The footer slides up 2 px per frame, from 10 to 0 over 5 frames, and disappears
                // once lineX passes 120.
                if (b.footer != null)
                {
                    if (b.offsetY > 0)
                    {
                        b.offsetY -= 2;
                    }

                    b.lineX++;

                    if (b.lineX > 120)
                    {
                        b.lineX = 0;
                        b.footer = null;
                    }
                }
            }

            if (++frameCounter3 > 10000)
            {
                frameCounter3 = 0;
            }

            if (tutorial.visible)
            {
                tutorial.updateInput();
                tutorial.update();
            }

            if (popupMenu.active)
            {
                popupMenu.update();
            }

            if (tipsPanel.visible)
            {
                tipsPanel.updateInput();
                tipsPanel.update();
            }

            if (dialog != null)
            {
                dialog.update();
            }

            // updateInput runs at most once per frame, and only when no tutorial, tips panel or
            // dialog is open. Key flags are still set at that point because resetKeys only runs
            // afterwards.
            if (currentScreen != null)
            {
                currentScreen.update();

                if (!tutorial.visible && !tipsPanel.visible && dialog == null)
                {
                    currentScreen.updateInput();
                }
            }

            // When an exception is thrown earlier in the frame, this call is skipped, so that
            // frame's press and release flags carry into the next update.
            resetKeys();
        }
        catch (Exception exception)
        {
            // Exceptions are printed and swallowed, so one failing frame does not stop later
            // updates.
            exception.printStackTrace();
        }
    }

    /**
     * Unlike resetKeys, this also drops presses still in progress and the drag flag.
     */
    public static void resetPointers()
    {
        for (int i = 0; i < pointerActive.length; i++)
        {
            pointerActive[i] = false;
            pointerPressed[i] = false;
            pointerDragged[i] = false;
            pointerReleased[i] = false;
        }
    }

    /**
     * Action codes from buttons built with this canvas: 0 closes the dialog, 1 also closes the
     * connection and returns to the login menu, and 2 launches pendingMessage if it is non-empty
     * and then closes. Other codes do nothing.
     */
    public final void onMessage(int i, Object o)
    {
        switch (i)
        {
            default:
                break;

            case 0: // '\0'
                dialog = null;
                break;

            case 1: // '\001'
                dialog = null;
                NetManager.getInstance().close();
                LoginMenu.getInstance().onStart();
                break;

            case 2: // '\002'
                if (!pendingMessage.equals(""))
                {
                    ResourceUtil.startMidlet(pendingMessage);
                }

                dialog = null;
                break;
        }
    }

    /**
     * Shows the shared box with one button per entry in the list.
     */
    public static void showList(String s, ObjectList objectlist)
    {
        messageBox.showWithButtonList(s, objectlist);
        dialog = messageBox;
    }

    /**
     * Sets up the shared box as a 162x81 button list centered on screen, with a return button
     * under it.
     */
    public static void showListPopup(String s, ObjectList objectlist)
    {
        MessageBox m = messageBox;
        ObjectList buttonsList = objectlist;
        String heading = s;
        MessageBox message = m;
        m.active = false;
        message.listMode = true;
        message.heading = heading;
        message.buttonsList = buttonsList;
        message.boxWidth = 162;
        message.boxHeight = 81;
        // Example on 240x320: boxX = 120 - 81 = 39 and boxY = 160 - 40 = 120.
        message.boxX = screenWidth / 2 - message.boxWidth / 2;
        message.boxY = screenHeight / 2 - message.boxHeight / 2;
        message.buttonX = new int[buttonsList.size()];
        int length;

        if ((length = message.buttonX.length) > 4)
        {
            length = 4;
        }

        // Center at most four buttons per row
        for (int i = 0; i < message.buttonX.length; i++)
        {
            // Buttons sit 30 px apart and are centered on the capped count. Example with three
            // buttons and boxX 39: 39 + 81 - 42 + 1 - 3 = 76, then 106 and 136. From the fifth
            // button on, i % 4 repeats these positions.
            message.buttonX[i] = message.boxX + message.boxWidth / 2 - length * 14 + i % 4 * 30 + 1 - 3;
        }

        message.extraButton = new Button(ButtonIcons.returnText, message, 0);

        // Without touch the return button is the default. With touch it is placed centered just
        // below the box.
        if (!hasPointerEvents)
        {
            message.defaultButton = message.extraButton;
        }

        if (hasPointerEvents)
        {
            message.extraButton.setPosition(message.boxX + message.boxWidth / 2 - 40, message.boxY + message.boxHeight + 3);
        }

        message.selectedIndex = 0;
        dialog = messageBox;
    }

    /**
     * Draws nothing.
     */
    public final void render(ScaledGraphics scaledgraphics, int i, int j, int k, Object o)
    {
    }

    /**
     * Drops every static reference and zeroes the flags and sizes. cinitclone must run before the
     * class is used again.
     */
    public static void clears()
    {
        instance = null;
        started = false;
        nameID = 0;
        keyPressed = null;
        keyReleased = null;
        keyHeld = null;
        pointerX = null;
        pointerY = null;
        pointerStartX = null;
        pointerStartY = null;
        pointerPressed = null;
        pointerActive = null;
        pointerReleased = null;
        pointerDragged = null;
        frameCounter3 = 0;
        itemHeight = 0;
        spacing = 0;
        barWidth = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        softKeyMapped = false;
        currentScreen = null;
        subMenu3 = null;
        gameScreen = null;
        random = null;
        tutorial = null;
        popupMenu = null;
        tipsPanel = null;
        mapScreen = null;
        dialog = null;
        sceneManager = null;
        messageBox = null;
        loadingScreen = null;
        initializing = false;
        ready = false;
        logoImage = null;
        lock = null;
        threadStarted = false;
        hasPointerEvents = false;
        smallScreen = false;
        maxCount = 0;
        dataStore = null;
        worldScreen = null;
        inventory = null;
        textBubble = null;
        pendingMessage = null;
        serverNames = null;
        tinyScreen = false;
    }
}
