/*
 * Runs the game's single full-screen canvas and holds the shared input, screen and UI state in
 * static fields that other classes read directly. Key and pointer callbacks turn raw events into
 * small flag arrays. Screens poll those flags and the arrays are cleared at the end of each tick.
 * tick advances the scrolling notice banner and updates the hud, popup, effects, overlay and
 * current screen. PAINT draws the current screen first, then the popup, overlay, hud, effects,
 * loading logo, notice and HUD. The static initializer runs cinitclone before any instance exists,
 * so the arrays are allocated before the constructor and callbacks use them; clears nulls them
 * again.
 */
package game5.code.main;

import game5.Static;
import game5.Screen;
import game5.Font;
import game5.PaperFrame;
import game5.PacketHandler;
import game5.MenuDialog;
import game5.MessageEntry;
import game5.Actor2;
import game5.SceneLoader;
import game5.Hero;
import game5.EventHandler;
import game5.MessageDialog;
import game5.EmptyScreen;
import game5.Hud;
import game5.Layout;
import game5.ItemList;
import game5.RecordStore;
import game5.DetailScreen;
import game5.MapView;
import game5.SlotPanel;
import game5.MenuScreen2;
import game5.CachedImage;
import game5.Connection2;
import game5.ImageCache;
import game5.Button;
import game5.MessageBanner;
import game5.GameUtil;
import game5.Strings;
import game5.TextRenderer;
import game5.ItemEntry;
import game5.Inventory;
import game5.ScaledGraphics;
import game5.MenuItem2;
import game5.Screen2;
import game5.Selection;
import game5.GameState;
import game5.LoginMenu;
import game5.OptionDialog;
import game5.GameCanvas;
import game5.Random2;
import game5.StateManager;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Also acts as the EventHandler for dialog buttons it creates with itself as target, so event ids
 * 0, 1 and 2 built in the show methods arrive in onEvent.
 */
public final class MainCanvas
        extends GameCanvas
     implements EventHandler{

    /**
     * Startup order matters: screen size is measured before slot panel positions and tile size are
     * derived from it, and GameState.start runs last, after the hud, popup, effects, menu and
     * inventory objects it may use have been created.
     */
    public MainCanvas() {
        loading = true;
        instance = this;
        // A stored value of -1 means the record is absent; the code then stores 1, so the write
        // happens on the first run only.
        saveStatus = RecordStore.readInt("loadClearRMS");
        if (saveStatus == -1) {
            RecordStore.writeInt("loadClearRMS", 1);
        }
        this.setFullScreenMode(true);
        System.gc();
        // devices reporting -20 for key code 8 use a different soft key layout
        softKeysSwapped = this.getKeyCode(8) == -20;
        this.updateScreenSize();
        new Thread(Random2.ticker).start();
        getLogo();
        if (screenWidth * screenHeight >= 70400) {
            this.hasPointerEvents();
        }
        if (screenWidth <= 200) {
            narrow = true;
        }
        // The assignment inside the condition records touch support once; both slot layouts below
        // depend on it. With a 240-pixel-wide touch screen, left is at 120 - 83 = 37, right at 83
        // and center at 125, all 40 pixels above the bottom.
        if ((touchEnabled = this.hasPointerEvents())) {
            SlotPanel.leftX = screenWidth / 2 - 78 - 5;
            SlotPanel.leftY = screenHeight - 40;
            SlotPanel.centerX = screenWidth / 2 + 5;
            SlotPanel.centerY = screenHeight - 40;
            SlotPanel.rightX = screenWidth / 2 - 37;
            SlotPanel.rightY = screenHeight - 40;
        }
        // Keypad layout: left slot near the left edge, right slot at mid-width and center slot 5
        // pixels from the right edge, all 13 pixels above the bottom.
        if (!touchEnabled) {
            SlotPanel.leftX = 10;
            SlotPanel.leftY = screenHeight - 13;
            SlotPanel.rightX = screenWidth / 2;
            SlotPanel.rightY = screenHeight - 13;
            SlotPanel.centerX = screenWidth - 5;
            SlotPanel.centerY = screenHeight - 13;
        }
        RecordStore.loadBytes(regionKeys[0]);
        inventory = new PaperFrame();
        Random2.init();
        GameState.initAssets();
        MenuScreen2.loadIcons();
        notice = new MessageBanner();
        chatList = new PacketHandler();
        menu = new Selection();
        hud = new Hud();
        popup = new MenuDialog();
        effects = new MenuScreen2();
        Inventory.initialize();
        // compact uses a strict width < 200 test, while narrow above uses <= 200, so a width of
        // exactly 200 sets narrow but not compact.
        if (screenWidth < 200) {
            compact = true;
        }
        // tileSize starts at 20 from cinitclone; touch raises it to 26, a keypad screen at least
        // 240 wide to 24, and a screen under 240 tall caps it back at 24.
        if (touchEnabled) {
            tileSize = 26;
        }
        else if (screenWidth >= 240) {
            tileSize = 24;
        }
        if (screenHeight < 240 && tileSize > 24) {
            tileSize = 24;
        }
        // tileUnit is a fifth of the tile, rounded down: 26 gives 5, and 24 or 20 give 4.
        tileUnit = (byte)(tileSize / 5);
        stateManager = new StateManager();
        this.setFullScreenMode(true);
        
        GameState.start();
    }

    /**
     * Builds a resource path from a "/x" prefix, the current ScaledGraphics.scale and the file
     * name, so a scale of 2 and "/logo.png" give "/x2/logo.png".
     */
    public static String getResourcePath(final String fileName) {
        return new StringBuffer(String.valueOf("/x")).append(ScaledGraphics.scale).append(fileName).toString();
    }

	/**
	 * A copy saved in the record store under the path's key wins over the packaged resource. If
	 * neither exists, the IOException from Image.createImage is swallowed and null is returned, so
	 * callers must handle a null image.
	 */
	public static Image loadImage(final String file) {
        final String path = getResourcePath(file);
        Image image = null;
        byte[] b = null;
        if ((b = RecordStore.loadBytes(GameUtil.passThrough(path))) != null) {
			return Image.createImage(b, 0, b.length);
        }
        try {
            image = Image.createImage(path);
        }
        catch (IOException ex) {
        }
        return image;
    }

    /**
     * Same lookup order as loadImage, but the record store key comes from the caller's key instead
     * of the scaled path. The path is used only for the packaged fallback.
     */
    public static Image loadImageWithKey(final String file, final String key) {
    	String path = getResourcePath(file);
        Image image = null;
        byte[] b = null;
        if ((b = RecordStore.loadBytes(GameUtil.passThrough(key))) != null) {
			return Image.createImage(b, 0, b.length);
        }
        try {
            image = Image.createImage(path);
        }
        catch (IOException ex) {
        }
        return image;
    }

    /**
     * Loads the logo on first call and caches it in the static field; later calls return the
     * cached image, or retry loading if it was null.
     */
    public static Image getLogo() {
        if (logo == null) {
            logo = loadImage("/logo.png");
        }
        return logo;
    }

    /**
     * Host and port are picked by the same index, the current LoginMenu.menuChoice, so the hosts
     * and ports arrays must line up entry for entry.
     */
    public static void connectServer(final String args, final String name) {
        final String host = GameState.hosts[LoginMenu.menuChoice];
        final String port = GameState.ports[LoginMenu.menuChoice];
        System.out.println(new StringBuffer("ket noi sv ").append(host).append(" ").append(port).toString());
        Connection2.getInstance().connect(host, port);
    }

    /**
     * Creates the main game screen, map view, options dialog and scene loader. Screen.init runs
     * after the three screens exist.
     */
    public final void initScreens() {
        gameScreen = new GameState();
        mapView = new MapView();
        settings = new OptionDialog();
        Screen.init();
        sceneLoader = new SceneLoader();
        new Button("", this, 1);
    }

    public static void showMessage(final String sender, final String message, final boolean isPrivate) {
        prepareMenu();
        menu.addConversation(sender, "", message, (byte)0, true);
    }

    /**
     * Switches to the conversation menu: history is trimmed and the menu relaid out before it
     * becomes currentScreen. If its state is unset, gameScreen is stored there.
     */
    public static void prepareMenu() {
        Selection.trimHistory();
        menu.layout();
        menu.active = true;
        Selection.selectedConversation = null;
        currentScreen = menu;
        if (menu.state == null) {
            menu.state = gameScreen;
        }
    }

    /**
     * panelWidth is three quarters of the width, rounded down at the divide by 4 and capped at
     * 180: a width of 176 gives 44 * 3 = 132, and 320 gives 240, capped to 180.
     */
    public final void updateScreenSize() {
        screenWidth = this.getCols();
        screenHeight = this.getRows();
        panelWidth = screenWidth / 4 * 3;
        if (panelWidth > 180) {
            panelWidth = 180;
        }
    }

    /**
     * Recomputes the center point, which getSoftKeyPressed uses for the middle soft key zone, then
     * relays out the screens. gameScreen is relaid out whenever any screen is current, since it
     * stays beneath the others.
     */
    public final void sizeChanged(final int width, final int height) {
        this.updateScreenSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        if (currentScreen != null) {
            if (currentScreen == mapView) {
                mapView.layout();
            }
            gameScreen.layout();
            if (currentScreen == DetailScreen.instance) {
                DetailScreen.getInstance().layout();
            }
            if (currentScreen == EmptyScreen.instance) {
                if (EmptyScreen.instance == null) {
                    EmptyScreen.instance = new EmptyScreen();
                }
                EmptyScreen.instance.layout();
            }
        }
    }

    /**
     * threadStarted guards against a second thread, so repeated calls start the run loop once.
     */
    public final void startThread() {
        if (!threadStarted) {
            new Thread(this).start();
        }
        threadStarted = true;
    }

    /**
     * Maps a pressed key to a slot in the key arrays: digits to slots 0 to 9, star to 10, hash to
     * 11, the soft keys to 12 and 13, and select to 5. Directions reuse the keypad digit slots 2,
     * 4, 6 and 8. Nothing is recorded if no screen is current or the screen consumes the key in
     * handleKey. Any overlay still receives the remapped key code afterwards.
     */
    public final void leyPressed(int keyCode) {
        if (loading) {
            return;
        }
        // On devices with the alternate soft key layout, their codes are rewritten to the standard
        // codes used below, for example -21 or 21 becomes -6 (left soft key) and -20 becomes -5
        // (select).
        if (softKeysSwapped) {
            switch (keyCode) {
                case -21: case 21: {
                    keyCode = -6;
                    break;
                }
                case -22: case 22: {
                    keyCode = -7;
                    break;
                }
                case -23: {
                    keyCode = -8;
                    break;
                }
                case -20: {
                    keyCode = -5;
                    break;
                }
                case -2: {
                    keyCode = -3;
                    break;
                }
                case -5: {
                    keyCode = -4;
                    break;
                }
                case -6: {
                    keyCode = -2;
                    break;
                }
            }
        }
        // Key code 10 (line feed) is treated as the select key, so it reaches both the screen and
        // the overlay as -5.
        if (keyCode == 10) {
            keyCode = -5;
        }
        if (null != currentScreen && !currentScreen.handleKey(keyCode)) {
            switch (keyCode) {
            case 48: case 49: case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57: {
                // Digit keys are recorded only on the plain game screen with no overlay open, so
                // typing digits into another screen or a dialog does not also move or act in the
                // game.
                if (overlay == null && currentScreen == gameScreen) {
                    keyHeld[keyCode - 48] = true;
                    keyPressed[keyCode - 48] = true;
                }
                break;
            }
            case 42: { keyPressed[10] = (keyHeld[10] = true); break; }
            case 35: { keyPressed[11] = (keyHeld[11] = true); break; }
            case -6: case -21: { keyPressed[12] = (keyHeld[12] = true); break; }
            case -7: case -22: { keyPressed[13] = (keyHeld[13] = true); break; }
            case -5: { keyPressed[5] = (keyHeld[5] = true); break; }
            default: {
                // Letter codes 65 to 122 are skipped before getGameAction, so letters on keyboard
                // devices are not read as directions.
                if (keyCode >= 65 && keyCode <= 122) {
                    break;
                }
                // MIDP game actions UP, LEFT, RIGHT, DOWN and FIRE land on slots 2, 4, 6, 8 and 5,
                // so a direction key and its keypad digit set the same flag.
                switch (this.getGameAction(keyCode)) {
                    case 1: {
                        keyPressed[2] = (keyHeld[2] = true);
                        break;
                    }
                    case 5: {
                        keyPressed[6] = (keyHeld[6] = true);
                        break;
                    }
                    case 6: {
                        keyPressed[8] = (keyHeld[8] = true);
                        break;
                    }
                    case 2: {
                        keyPressed[4] = (keyHeld[4] = true);
                        break;
                    }
                    case 8: {
                        keyPressed[5] = (keyHeld[5] = true);
                        break;
                    }
                    default: {
                        break; }
                }
                break; }
            }
        }
        if (overlay != null) {
            overlay.onKey(keyCode);
        }
    }

    /**
     * Release handling applies the same remap, but unlike leyPressed it is not gated by handleKey,
     * the current screen or the overlay. A held flag is cleared even if its press was never
     * recorded.
     */
    public final void leyReleased(int keyCode) {
        if (loading) {
            return;
        }
        if (softKeysSwapped) {
            switch (keyCode) {
                case -21: case 21: {
                    keyCode = -6;
                    break;
                }
                case -22: case 22: {
                    keyCode = -7;
                    break;
                }
                case -23: {
                    keyCode = -8;
                    break;
                }
                case -20: {
                    keyCode = -5;
                    break;
                }
                case -2: {
                    keyCode = -3;
                    break;
                }
                case -5: {
                    keyCode = -4;
                    break;
                }
                case -6: {
                    keyCode = -2;
                    break;
                }
            }
        }
        switch (keyCode) {
        case 48: case 49: case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57: {
            // Clears the held flag and sets the one-tick released flag in one expression; the
            // assignment evaluates to false, so the negation stores true.
            keyReleased[keyCode - 48] = !(keyHeld[keyCode - 48] = false);
            break;
        }
        case 42: { keyReleased[10] = !(keyHeld[10] = false); break; }
        case 35: { keyReleased[11] = !(keyHeld[11] = false); break; }
        case -6: case -21: { keyReleased[12] = !(keyHeld[12] = false); break; }
        case -7: case -22: { keyReleased[13] = !(keyHeld[13] = false); break; }
        // Line feed (10) is matched here directly, since release handling has no separate rewrite
        // of 10 to -5.
        case -5: case '\n': { keyReleased[5] = !(keyHeld[5] = false); break; }
        default: {
            switch (this.getGameAction(keyCode)) {
                case 1: {
                    keyReleased[2] = !(keyHeld[2] = false);
                    break;
                }
                case 5: {
                    keyReleased[6] = !(keyHeld[6] = false);
                    break;
                }
                case 6: {
                    keyReleased[8] = !(keyHeld[8] = false);
                    break;
                }
                case 2: {
                    keyReleased[4] = !(keyHeld[4] = false);
                    break;
                }
                case 8: {
                    keyReleased[5] = !(keyHeld[5] = false);
                    break;
                }
                default: {
                    break; }
            }
            break; }
        }
    }

    /**
     * Only slot 0 of the pointer arrays is written; pointerId is not used, so one pointer is
     * tracked.
     */
    protected final void onDrag(final int x, final int y, final int pointerId) {
        pointerX[0] = x;
        pointerY[0] = y;
    }

    /**
     * Records both the current and the start position of a press; isNearStart later compares them
     * to tell a tap from a drag.
     */
    protected final void onPress(final int x, final int y, final int pointerId) {
        pointerDown[0] = (pointerHandled[0] = true);
        // If the current screen reports input as blocked, the press is also flagged as dragging.
        if (currentScreen != null && currentScreen.isInputBlocked()) {
            pointerDragging[0] = true;
        }
        pointerX[0] = x;
        pointerY[0] = y;
        // The chained assignment briefly writes x into both start arrays; the next line replaces
        // startY with y, so the net result is startX = x and startY = y.
        pointerStartY[0] = (pointerStartX[0] = x);
        pointerStartY[0] = y;
    }

    /**
     * Also sets the dragging flag, so isPointerIn still matches at the release point until
     * clearPressed resets it at the end of the tick.
     */
    protected final void onRelease(final int x, final int y, final int pointerId) {
        pointerUp[0] = !(pointerDown[0] = false);
        pointerDragging[0] = true;
        pointerX[0] = x;
        pointerY[0] = y;
    }

    /**
     * Clears only the held flags; one-tick pressed and released flags are left for clearPressed.
     */
    public static void clearHeld() {
        for (int i = 0; i < 14; ++i) {
            keyHeld[i] = false;
        }
    }

    /**
     * Clears the down and up flags in every pointer slot together with one key's held flag, so a
     * screen can drop a press it has acted on.
     */
    public static void clearKey(final int keyIndex) {
        for (int i = 0; i < pointerDown.length; ++i) {
            pointerDown[i] = false;
            pointerUp[i] = false;
        }
        keyHeld[keyIndex] = false;
    }

    /**
     * Runs at the end of every successful tick, which makes keyPressed, keyReleased, pointerUp and
     * pointerDragging last for a single tick. pointerDown and keyHeld are not touched.
     */
    public static void clearPressed() {
        for (int i = 0; i < pointerDragging.length; ++i) {
            pointerDragging[i] = false;
            pointerUp[i] = false;
        }
        for (int i = 0; i < 14; ++i) {
            keyPressed[i] = false;
            keyReleased[i] = false;
        }
    }

    /**
     * Undoes any translation left by earlier drawing and restores a full-screen clip, so later
     * layers start from the screen origin.
     */
    public static void centerView(final ScaledGraphics g) {
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * The native Graphics is wrapped into the shared ScaledGraphics each frame before anything is
     * drawn. Draw order sets stacking: screen, popup, overlay, hud, effects, logo, notice banner,
     * then the HUD.
     */
    protected final void PAINT(final Graphics arg) {
        g.graphics = arg;
        if (currentScreen != null) {
            currentScreen.render(g);
        }
        if (popup.active) {
            final MenuDialog dlg = popup;
            // in mode 5 the popup is hidden while chat, menu, layout screen or an overlay is showing
            if (dlg.active && (dlg.mode != 5 || !gameScreen.showingChat && !gameScreen.showingMenu && currentScreen != Layout.getInstance() && overlay == null)) {
                // The frame covers the body; the 28-pixel title bar is filled above dlg.y and
                // outlined with three rectangles inset by one more pixel each.
                Random2.drawFrame(g, dlg.x, dlg.y, dlg.width, dlg.height, 60, 60, GameState.frameImages[0], false);
                g.setColor(-9751532);
                g.fillRect(dlg.x, dlg.y - 28, dlg.width, 28);
                for (int i = 0; i < 3; i++) {
                    g.setColor(Random2.borderColors[i]);
                    g.drawRect(dlg.x + i, dlg.y - 28 + i, dlg.width - (i << 1), 28 - (i << 1));
                }
                centerView(g);
                // Modes 0, 2, 3 and 4 draw a scrolled list here; mode 1 delegates to drawGrid and
                // mode 5 to drawDetail.
                if (dlg.mode != 1 && dlg.mode != 5) {
                    int viewHeight = dlg.height - 10;
                    int offsetY = 0;
                    // Mode 4 scrolls by content height with a step of 16, the other modes by item
                    // count and itemHeight. With an icon, the view shrinks by 20 and starts 20
                    // lower: a height of 100 gives 100 - 10 + 3 - 20 = 73 pixels starting at y +
                    // 25.
                    if (dlg.mode == 4) {
                        viewHeight = dlg.height - 10 + 3 - (dlg.iconId != -1 ? 20 : 0);
                        if (dlg.iconId != -1) {
                            offsetY = 20;
                        }
                        dlg.scroller.setup(dlg.contentHeight, 16, dlg.x + 6, dlg.y, dlg.width - 12, dlg.height - 12, true, 1);
                    }
                    else {
                        dlg.scroller.setup(dlg.items.size(), dlg.itemHeight, dlg.x + 6, dlg.y, dlg.width - 12, dlg.height - 12, true, 1);
                    }
                    dlg.scroller.clip(g, dlg.x + 6, dlg.y + 5 + offsetY, dlg.width - 12, viewHeight);
                    int lineY = dlg.y + 10;
                    for (int i = 0; i < dlg.items.size(); i++) {
                        // The selected row is highlighted in every list mode except 4. The row
                        // offset is 6 for the second tab of mode 2 and 8 otherwise; modes other
                        // than 0 and 2 use a plain filled bar.
                        if (i == dlg.selected && dlg.mode != 4) {
                            g.setColor(-15904409);
                            if (dlg.mode == 2 && (dlg.tab == 1 || dlg.tab == 0)) {
                                if (dlg.tab == 1) {
                                    Random2.drawHighlight(g, dlg.x + 8, dlg.y + 6 + i * dlg.itemHeight, dlg.width - 10);
                                }
                                if (dlg.tab == 0) {
                                    Random2.drawHighlight(g, dlg.x + 8, dlg.y + 8 + i * dlg.itemHeight, dlg.width - 10);
                                }
                            }
                            else if (dlg.mode == 0) {
                                Random2.drawHighlight(g, dlg.x + 8, dlg.y + 8 + i * dlg.itemHeight, dlg.width - 10);
                            }
                            else {
                                g.fillRect(dlg.x + 8, dlg.y + 8 + i * dlg.itemHeight, dlg.width - 10, dlg.itemHeight - 1 - 5);
                            }
                        }
                        switch (dlg.mode) {
                            case 0: {
                                final Button button;
                                if ((button = (Button)dlg.items.get(i)) != null) {
                                    GameState.drawText(g, button.label, screenWidth / 2, dlg.y - 25 + (i + 1) * dlg.itemHeight + 5, 2, Font.normalFont);
                                }
                                break;
                            }
                            case 2: {
                                // Mode 2 shows heroes on tab 0 (avatar, name, level, a state icon
                                // and a cached icon when loaded) and item entries on tab 1. The
                                // tab 0 branch breaks early, so the item code runs only for other
                                // tabs.
                                if (dlg.tab == 0) {
                                    final Hero hero;
                                    if ((hero = (Hero)dlg.items.get(i)) != null) {
                                        hero.drawAvatar(g, dlg.x + 30, dlg.y - 5 + (i + 1) * dlg.itemHeight + 30, 1);
                                        Font.boldFont.drawString(g, hero.getName(), dlg.x + 50, dlg.y - 60 + (i + 1) * dlg.itemHeight + 30, 0, true);
                                        Font.boldFont.drawString(g, new StringBuffer("Lv: ").append(hero.level).toString(), dlg.x + 50,
                                                dlg.y - 44 + (i + 1) * dlg.itemHeight + 30, 0, true);
                                        // The state icon row is chosen as 11 * 2 when hero.state
                                        // is 0, and row 0 otherwise.
                                        g.drawRegion(GameState.iconSheet, 0, 11 * (hero.state == 0 ? 2 : 0), 11, 11, 0, dlg.x + dlg.width - 30,
                                                dlg.y - 45 + (i + 1) * dlg.itemHeight + 30, 3);
                                        final CachedImage heroIcon;
                                        if ((heroIcon = ImageCache.get(hero.iconId)) != null && heroIcon.image != null) {
                                            g.drawImage(heroIcon.image, dlg.x + 10, dlg.y - 45 + (i + 1) * dlg.itemHeight + 30 + 1, 3);
                                        }
                                    }
                                    break;
                                }
                                final ItemEntry entry;
                                if (dlg.tab == 1 && (entry = (ItemEntry)dlg.items.get(i)) != null) {
                                    // The 11-pixel icon sits 10 pixels left of the centered text,
                                    // found by subtracting half the text width from the screen
                                    // center.
                                    g.drawRegion(GameState.iconSheet, 0, 11 * entry.getIcon(), 11, 11, 0, screenWidth / 2 - Font.normalFont.stringWidth(entry.getText()) / 2 - 10,
                                            dlg.y + (i + 1) * dlg.itemHeight - dlg.itemHeight / 2 + 4, 3);
                                    GameState.drawText(g, entry.getText(), screenWidth / 2, dlg.y + (i + 1) * dlg.itemHeight - dlg.itemHeight / 2, 2, Font.normalFont);
                                }
                                break;
                            }
                            case 3: {
                                final MenuItem2 item;
                                if ((item = (MenuItem2)dlg.items.get(i)) != null) {
                                    // Highlighted items use highlightFont; others use the normal
                                    // centered text helper.
                                    if (!item.highlighted) {
                                        GameState.drawText(g, item.text, screenWidth / 2, dlg.y - 25 + (i + 1) * dlg.itemHeight + 5, 2, Font.normalFont);
                                        break;
                                    }
                                    Font.highlightFont.drawString(g, item.text, screenWidth / 2, dlg.y - 25 + (i + 1) * dlg.itemHeight + 5, 2, true);
                                }
                                break;
                            }
                            case 4: {
                                final MessageEntry message;
                                // lineY carries down across all messages, 15 pixels per title and
                                // per wrapped line, so each message starts below the last wrapped
                                // line of the one before.
                                if ((message = (MessageEntry)dlg.items.get(i)) != null) {
                                    Font.normalFont.drawString(g, message.title, dlg.x + 10, lineY + 10, 0, true);
                                    lineY += 15;
                                    for (int line = 0; line < message.lines.length; line++) {
                                        int extraWidth = 0;
                                        // The wrap width is dlg.width - 20 on touch devices and
                                        // the full dlg.width on keypad devices.
                                        if (!touchEnabled) {
                                            extraWidth = 20;
                                        }
                                        final String[] wrapped = Font.boldFont.splitLines(message.lines[line], dlg.width + extraWidth - 20);
                                        for (int part = 0; part < wrapped.length; part++) {
                                            Font.boldFont.drawString(g, wrapped[part], dlg.x + 12, lineY + 10, 0, true);
                                            lineY += 15;
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // A 1-pixel separator is drawn under each row except the last; mode 4 has
                        // none.
                        if (dlg.mode != 4) {
                            g.setColor(Random2.borderColors[1]);
                            if (i < dlg.items.size() - 1) {
                                g.fillRect(dlg.x + 8, dlg.y + 5 + (i + 1) * dlg.itemHeight, dlg.width - 8, 1);
                            }
                        }
                    }
                }
                else if (dlg.mode == 1) {
                    dlg.drawGrid(g);
                }
                else if (dlg.mode == 5) {
                    dlg.drawDetail(g);
                }
                centerView(g);
                // Seven 12-pixel tiles from center - 42 form the title strip, with an end cap at
                // center - 44 and a mirrored cap at center + 44.
                for (int i = 0; i < 7; i++) {
                    g.drawRegion(GameState.uiImages[5], 0, 25, 12, 25, 0, dlg.x + dlg.width / 2 - 42 + i * 12, dlg.y - 14, 6);
                }
                g.drawRegion(GameState.uiImages[5], 0, 0, 12, 25, 0, dlg.x + dlg.width / 2 - 44, dlg.y - 14, 6);
                int shift = 0;
                // When GameUtil.exactOffset is false, the right cap is raised by one pixel.
                if (!GameUtil.exactOffset) {
                    shift = -1;
                }
                g.drawRegion(GameState.uiImages[5], 0, 0, 12, 25, 2, dlg.x + dlg.width / 2 + 44, dlg.y - 14 + 1 + shift, 10);
                TextRenderer.titleFont.drawString(g, dlg.title, dlg.x + dlg.width / 2, dlg.y - 20 + 1, 2, false);
                if (touchEnabled && dlg.closeButton != null) {
                    dlg.closeButton.paint(g);
                    if (dlg.mode == 2 && dlg.tab == 1) {
                        dlg.switchButton.paint(g);
                    }
                }
                // Four 8-pixel corner pieces with different transforms decorate the bottom and top
                // corners of the box.
                g.drawRegion(GameState.uiImages[1], 0, 0, 8, 8, 7, dlg.x + dlg.width + 1, dlg.y + 1, 40);
                g.drawRegion(GameState.uiImages[1], 0, 0, 8, 8, 1, dlg.x, dlg.y + 1, 36);
                g.drawRegion(GameState.uiImages[1], 0, 0, 8, 8, 0, dlg.x, dlg.y - 28, 20);
                g.drawRegion(GameState.uiImages[1], 0, 0, 8, 8, 2, dlg.x + dlg.width + 1, dlg.y - 28, 24);
                final CachedImage icon;
                // In mode 4, the optional icon is drawn only once ImageCache has a loaded image
                // for it, centered over the title area.
                if (dlg.mode == 4 && dlg.iconId != -1 && (icon = ImageCache.get(dlg.iconId)) != null && icon.image != null) {
                    Actor2.background.paint(dlg.x + dlg.width / 2 + 1, dlg.y - 20 + 1 + 30 + 2, 15, 16, g, 1);
                    g.drawImage(icon.image, dlg.x + dlg.width / 2, dlg.y - 20 + 1 + 30 + 2, 3);
                }
            }
        }
        if (overlay != null) {
            overlay.render(g);
        }
        if (hud.visible) {
            hud.render(g);
        }
        if (effects.active) {
            effects.paint(g);
        }
        // While loading, the logo is centered on the full canvas above everything else except the
        // notice and the HUD.
        if (loading) {
            centerView(g);
            g.drawImage(logo, getWidth() >> 1, getHeight() >> 1, 3);
        }
        if (notice != null && currentScreen != null && GameState.isInGame()) {
            notice.draw(g);
        }
        GameState.drawHud(g);
        centerView(g);
    }

    /**
     * Closes every modal layer at once: overlay, hud, popup and effects.
     */
    public static void closeAll() {
        overlay = null;
        hud.hide();
        popup.active = false;
        effects.hide();
    }

    /**
     * Returns -n for zero and negatives; Integer.MIN_VALUE overflows and comes back negative, as
     * with Math.abs.
     */
    public static int abs(final int n) {
        if (n > 0) {
            return n;
        }
        return -n;
    }

    public static void closeOverlay() {
        overlay = null;
    }

    /**
     * Type 0 messages that fit the width limit (140 pixels, or 170 on touch, in the small font)
     * become the fixed caption. Longer ones are queued to scroll as the banner header. Type 1
     * messages are queued for the banner footer, and other types are ignored.
     */
    public static void showNotice(final String message, final byte type) {
        if (type == 0 && message != null && message.length() > 0) {
            int inGameT0 = 140;
            if (touchEnabled) {
                inGameT0 = 170;
            }
            if (Font.smallFont.stringWidth(message) > inGameT0) {
                final String aNotice = message;
                if (aNotice != null && aNotice.length() > 0) {
                    GameState.messageQueue.add(aNotice);
                }
            }
            else {
                // offsetY starts at 10 and tick lowers it by 2 each tick, so the caption slides in
                // over 5 ticks; resetting lineCount restarts its display time.
                notice.caption = message;
                notice.lineCount = 0;
                notice.offsetY = 10;
            }
        }
        if (type == 1) {
            GameState.monsters.add(message);
        }
    }

    /**
     * With left false, the text is shown alongside the icon button; with left true, the icon is
     * not shown and only a close button appears. Either way the close button sends event 0, and
     * the shared dialog becomes the overlay, replacing any open one.
     */
    public static void showDialog(final String text, final Button icon, final int width, final boolean left) {
        if (!left) {
            dialog.showWithItem("", text, icon, new Button(Strings.closeLabel, instance, 0), true, width);
        }
        else {
            dialog.showOneButton(text, new Button(Strings.closeLabel, instance, 0), width);
        }
        overlay = dialog;
    }

    public static void showDialogWithTimeout(final String aText, final Button anIcon, final int aWidth) {
        dialog.showWithItem("", aText, anIcon, new Button(Strings.closeLabel, instance, 0), true, aWidth);
        overlay = dialog;
    }

    /**
     * The link is kept in pendingText so the OK button's event 2 can launch it in onEvent; Close
     * sends event 0 and just closes.
     */
    public static void showOkMessage(final String text, final String link) {
        pendingText = link;
        dialog.showThreeButtons(text, new Button("OK", instance, 2), null, new Button(Strings.closeLabel, instance, 0));
        overlay = dialog;
    }

    public static void showOk(final String aMessage) {
        dialog.showThreeButtons(aMessage, null, new Button("OK", instance, 0), null);
        overlay = dialog;
    }

    /**
     * The labels are set after showTwoButtons, so they replace whatever labels that call gave the
     * two buttons; clearing defaultButton leaves no button preselected.
     */
    public static void showChoice(final String aText, final Button aPrimary, final Button aSecondary) {
        dialog.showTwoButtons(aText, aPrimary, aSecondary);
        overlay = dialog;
        dialog.defaultButton = null;
        dialog.yesButton.label = "C\u00f3";
        dialog.noButton.label = "Kh\u00f4ng";
    }

    public static void showCancel(final String aMessage) {
        dialog.showThreeButtons(aMessage, null, new Button("Cancel", instance, 0), null);
        overlay = dialog;
    }

    /**
     * Overwrites the caller's button label with "OK" before showing it as the only button.
     */
    public static void showInfo(final String info, final Button btn) {
        btn.label = "OK";
        dialog.showThreeButtons(info, null, btn, null);
        overlay = dialog;
    }

    /**
     * The yes action goes in the first slot and a new no button, sending event 0, in the third;
     * the caller's button label is overwritten.
     */
    public static void showYesNo(final String message, final Button yesAction) {
        final Button noButton = new Button("Kh\u00f4ng", instance, 0);
        yesAction.label = "C\u00f3";
        dialog.showThreeButtons(message, yesAction, null, noButton);
        overlay = dialog;
    }

    /**
     * Returns true at most once per press, because it clears the flag; a second call in the same
     * tick returns false.
     */
    public static boolean consumeKey(final int keyCode) {
        if (keyPressed[keyCode]) {
            keyPressed[keyCode] = false;
            return true;
        }
        return false;
    }

    /**
     * Tests three 50-pixel-wide zones, twice the soft key height tall, at the bottom: left,
     * centered on centerX, and right. They are checked in that order and -1 means none.
     */
    public static int getSoftKeyPressed() {
        if (isPointerIn(0, screenHeight - (Screen.softKeyHeight << 1), 50, Screen.softKeyHeight << 1, 0)) {
            return 0;
        }
        if (isPointerIn(centerX - 25, screenHeight - (Screen.softKeyHeight << 1), 50, Screen.softKeyHeight << 1, 0)) {
            return 1;
        }
        if (isPointerIn(screenWidth - 50, screenHeight - (Screen.softKeyHeight << 1), 50, Screen.softKeyHeight << 1, 0)) {
            return 2;
        }
        return -1;
    }

    /**
     * Matches while the pointer is down or flagged dragging; both edges are inclusive, so a width
     * of 50 spans 51 pixels.
     */
    public static boolean isPointerIn(final int startX, final int startY, final int x, final int y, final int mask) {
        return (pointerDown[mask] || pointerDragging[mask]) && pointerX[mask] >= startX && pointerX[mask] <= startX + x && pointerY[mask] >= startY && pointerY[mask] <= startY + y;
    }

    /**
     * Same bounds test, but matches while down or on the release tick instead of while dragging.
     */
    public static boolean isPointerHeld(final int startX, final int startY, final int x, final int y, final int mask) {
        return (pointerDown[mask] || pointerUp[mask]) && pointerX[mask] >= startX && pointerX[mask] <= startX + x && pointerY[mask] >= startY && pointerY[mask] <= startY + y;
    }

    /**
     * The mask argument is not used here: slot 0 is always tested, with the down-or-released
     * condition.
     */
    public static boolean isPointerInArea(final int startX, final int startY, final int x, final int y, final int mask) {
        return (pointerDown[0] || pointerUp[0]) && pointerX[0] >= startX && pointerX[0] <= startX + x && pointerY[0] >= startY && pointerY[0] <= startY + y;
    }

    /**
     * Returns a value from minVal up to but not including maxVal, so randomRange(3, 7) yields 3 to
     * 6; equal bounds make Random.nextInt(0) throw.
     */
    public static int randomRange(final int minVal, final int maxVal) {
        return minVal + random.nextInt(maxVal - minVal);
    }

    /**
     * True while the pointer is within 9 pixels of its press position on both axes, so a small
     * wobble still counts as a tap.
     */
    public static boolean isNearStart() {
        return Math.abs(pointerX[0] - pointerStartX[0]) < 10 && Math.abs(pointerY[0] - pointerStartY[0]) < 10;
    }

    protected final void tick() {
        try {
            if (notice != null && currentScreen != null && GameState.isInGame()) {
                final MessageBanner aNotice = notice;
                // The footer shows the first queued message and scrolls faster as the queue grows:
                // speed 4 for 1 entry, 5 for 2 to 4, and 6 for 5 or more.
                if (GameState.monsters.size() > 0) {
                    if (aNotice.footer == null) {
                        aNotice.footer = (String)GameState.monsters.get(0);
                        final int monstersSize = GameState.monsters.size();
                        if (monstersSize < 2) {
                            aNotice.speed = 4;
                        }
                        else if (monstersSize < 5) {
                            aNotice.speed = 5;
                        }
                        else {
                            aNotice.speed = 6;
                        }
                        aNotice.scrollOffset = 0;
                        // The scroll distance is text width plus screen width, so the text fully
                        // crosses the screen. For example, 100 + 240 = 340 at speed 4 means 85
                        // increments before removal.
                        aNotice.textX = Font.boldFont.stringWidth(aNotice.footer) + screenWidth;
                    }
                    else {
                        // The end test runs before the increment, so an entry is dropped on the
                        // tick after its offset reaches the distance, and the next entry starts on
                        // the tick after that.
                        if (aNotice.scrollOffset >= aNotice.textX) {
                            ++aNotice.textY;
                            aNotice.textY = 0;
                            aNotice.footer = null;
                            GameState.monsters.remove(0);
                        }
                        aNotice.scrollOffset += aNotice.speed;
                    }
                }
                // Same queue-and-scroll scheme for the header, with speeds 4, 5 or 6 in padding
                // and 50 pixels less distance: a 200-pixel text on a 240-pixel screen scrolls 390.
                if (GameState.messageQueue.size() > 0) {
                    if (aNotice.header == null) {
                        aNotice.header = (String)GameState.messageQueue.get(0);
                        final int catsSize = GameState.messageQueue.size();
                        if (catsSize < 2) {
                            aNotice.padding = 4;
                        }
                        else if (catsSize < 5) {
                            aNotice.padding = 5;
                        }
                        else {
                            aNotice.padding = 6;
                        }
                        aNotice.headerWidth = 0;
                        aNotice.scroll = Font.normalFont.stringWidth(aNotice.header) + screenWidth - 50;
                    }
                    else {
                        if (aNotice.headerWidth >= aNotice.scroll) {
                            aNotice.header = null;
                            GameState.messageQueue.remove(0);
                        }
                        aNotice.headerWidth += aNotice.padding;
                    }
                }
                // The caption slides toward offset 0 and is cleared once lineCount passes 120,
                // about 121 ticks after showNotice set it.
                if (aNotice.caption != null) {
                    if (aNotice.offsetY > 0) {
                        aNotice.offsetY -= 2;
                    }
                    ++aNotice.lineCount;
                    if (aNotice.lineCount > 120) {
                        aNotice.lineCount = 0;
                        aNotice.caption = null;
                    }
                }
            }
            // tickCount wraps back to 0 after passing 10000, so code using it must not expect it
            // to grow without limit.
            if (++tickCount > 10000) {
                tickCount = 0;
            }
            if (hud.visible) {
                hud.tick();
                hud.update();
            }
            if (popup.active) {
                popup.update();
            }
            if (effects.active) {
                effects.tick();
                effects.handleInput();
            }
            // leave is called on the overlay every tick while one is open.
            if (overlay != null) {
                overlay.leave();
            }
            if (currentScreen != null) {
                currentScreen.update();
                // The current screen's input handler runs at most once per tick, and only while no
                // hud, effects or overlay is open.
                if (!hud.visible && !effects.active && overlay == null) {
                    currentScreen.handleInput();
                }
            }
            // Clearing the one-tick flags is the last step; if an exception is thrown earlier, it
            // is skipped and the flags carry into the next tick.
            clearPressed();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every pointer flag in both slots, including pointerHandled, which nothing else here
     * resets.
     */
    public static void clearPointer() {
        for (int i = 0; i < pointerDragging.length; ++i) {
            pointerDragging[i] = false;
            pointerDown[i] = false;
            pointerHandled[i] = false;
            pointerUp[i] = false;
        }
    }

    /**
     * Event 0 closes the overlay. Event 1 also resets the connection and returns to the login
     * menu. Event 2 launches pendingText when it is not empty, then closes.
     */
    public final void onEvent(final int event, final Object data) {
        switch (event) {
            case 0: {
                overlay = null;
                return;
            }
            case 1: {
                overlay = null;
                Connection2.getInstance().reset();
                LoginMenu.getInstance().enter();
                return;
            }
            case 2: {
                if (!pendingText.equals("")) {
                    GameUtil.startMidlet(pendingText);
                }
                overlay = null;
                break;
            }
            default: {
                break;
            }
        }
	}

    public final void drawEvent(final ScaledGraphics g, final int x, final int y, final int width, final Object item) {
	}

    public static void showList(final String aTitle, final ItemList anOptions) {
        dialog.showWithOptions(aTitle, anOptions);
        overlay = dialog;
    }

    /**
     * Sets up the shared dialog directly as a fixed 162 x 81 item box centered on screen. Slots
     * are 30 pixels apart and the row is centered for up to four items; with a 240-pixel screen
     * and 3 options, anchorX is 39 and the slots are at 76, 106 and 136.
     */
    public static void showListDialog(final String t, final ItemList options) {
        final MessageDialog dl = dialog;
        dl.isEmpty = false;
        dl.showingItems = true;
        dl.title = t;
        dl.options = options;
        dl.boxWidth = 162;
        dl.boxHeight = 81;
        dl.anchorX = screenWidth / 2 - dl.boxWidth / 2;
        dl.anchorY = screenHeight / 2 - dl.boxHeight / 2;
        dl.slotX = new int[options.size()];
        int len = dl.slotX.length > 4 ? 4 : dl.slotX.length;
        for (int i = 0; i < dl.slotX.length; ++i) {
            // i % 4 repeats the column positions, so item 4 gets the same x as item 0.
            dl.slotX[i] = dl.anchorX + dl.boxWidth / 2 - len * 14 + i % 4 * 30 + 1 - 3;
        }
        dl.okButton = new Button(Strings.nextLabel, dl, 0);
        // Keypad devices get the next button preselected; touch devices get it placed 3 pixels
        // below the box, 40 pixels left of center.
        if (touchEnabled == false) {
            dl.defaultButton = dl.okButton;
        }
        if (touchEnabled) {
            dl.okButton.setPosition(dl.anchorX + dl.boxWidth / 2 - 40, dl.anchorY + dl.boxHeight + 3);
        }
        dl.shownCount = 0;
        overlay = dialog;
    }

    /**
     * Resets every static field to its default or null, leaving the class unusable until
     * cinitclone allocates the arrays and shared objects again.
     */
    public static void clears() {
        instance = null;
		paused = false;
        fps = 0;
        keyPressed = null;
        keyReleased = null;
        keyHeld = null;
        pointerX = null;
        pointerY = null;
        pointerStartX = null;
        pointerStartY = null;
        pointerDown = null;
        pointerDragging = null;
        pointerUp = null;
        pointerHandled = null;
        tickCount = 0;
        tileSize = 0;
        tileUnit = 0;
        panelWidth = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        softKeysSwapped = false;
        currentScreen = null;
        stateManager = null;
        gameScreen = null;
        random = null;
        hud = null;
        popup = null;
        effects = null;
        mapView = null;
        overlay = null;
		sceneLoader = null;
        dialog = null;
        settings = null;
        loading = false;
        ready = false;
        logo = null;
        lock = null;
        threadStarted = false;
        touchEnabled = false;
        narrow = false;
		maxItems = 0;
        inventory = null;
        menu = null;
        chatList = null;
        notice = null;
        pendingText = null;
        regionKeys = null;
        compact = false;
    }

    /**
     * Allocates 14 key slots and 2 pointer slots, seeds the random generator from GameUtil.now()
     * and sets the defaults the constructor builds on: 25 fps, tile size 20, at most 20 items and
     * an empty pendingText.
     */
    public static void cinitclone() {
        paused = false;
        fps = 25;
        keyPressed = new boolean[14];
        keyReleased = new boolean[14];
        keyHeld = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pointerStartX = new int[2];
        pointerStartY = new int[2];
        pointerDown = new boolean[2];
        pointerDragging = new boolean[2];
        pointerUp = new boolean[2];
        pointerHandled = new boolean[2];
        tileSize = 20;
        random = new Random(GameUtil.now());
        dialog = new MessageDialog();
        loading = false;
        ready = false;
        lock = new Object();
        threadStarted = false;
        maxItems = 20;
        new Strings();
        pendingText = "";
        regionKeys = new String[]{"t_hang", "t_thanh"};
        new MessageDialog();
    }
    
    /**
     * Set by the constructor; static helpers pass it as the event target of the buttons they
     * create.
     */
    public static MainCanvas        instance;
	
	public static boolean      	paused;
    public static int               fps;
    /**
     * Indexed by the slot map of leyPressed. pressed and released are one-tick flags cleared by
     * clearPressed, while held stays true until release or clearHeld.
     */
    public static boolean[]         keyPressed;
    public static boolean[]         keyReleased;
    public static boolean[]         keyHeld;
	
    /**
     * Two slots each, though the pointer callbacks shown write only slot 0.
     */
    public static int[]             pointerX;
    public static int[]             pointerY;
    public static int[]             pointerStartX;
    public static int[]             pointerStartY;
    public static boolean[]         pointerDown;
    public static boolean[]         pointerDragging;
    public static boolean[]         pointerUp;
    /**
     * Set on each press and cleared only by clearPointer.
     */
    private static boolean[]        pointerHandled;
	
    public static int               tickCount;
    /**
     * Size of a map tile in pixels, 20 to 26 depending on the device, with tileUnit set to a fifth
     * of it.
     */
    public static int               tileSize;
    public static int               tileUnit;
    private static int              panelWidth;
    
	public static int               screenWidth;
    public static int               screenHeight;
    /**
     * Set only in sizeChanged and zeroed by clears.
     */
    public static int               centerX;
    public static int               centerY;
	
    /**
     * Set when key code 8 reports -20, and makes both key callbacks rewrite soft key codes.
     */
    private static boolean          softKeysSwapped;
	
    public static Screen            currentScreen;
    public static StateManager      stateManager;
    public static GameState        	gameScreen;
    public static Random            random;
	
    public static Hud               hud;
    public static MenuDialog           popup;
    public static MenuScreen2          effects;
    public static MapView           mapView;
    /**
     * The open modal layer: it gets every key, is drawn over the popup, and while set blocks the
     * current screen's handleInput.
     */
    public static Screen2         	overlay;
	public static SceneLoader		sceneLoader;
    /**
     * One dialog is reused by all show methods, so showing a new one replaces whatever the
     * previous call displayed.
     */
    private static MessageDialog    dialog;
    public static OptionDialog      settings;
	
    /**
     * True during construction; while set, key events are dropped and the logo is painted.
     */
    public static boolean           loading;
    public static boolean           ready;
    public static Image             logo;
    private static Object           lock;
    private static boolean          threadStarted;
    public static boolean           touchEnabled;
    public static boolean           narrow;
	public static int               maxItems;
    
    public static PaperFrame     	inventory;
    public static Selection         menu;
    public static PacketHandler     chatList;
    public static MessageBanner     notice;
    /**
     * Link passed from showOkMessage to event 2; the empty string means nothing is launched.
     */
    private static String           pendingText;
    /**
     * The first key is loaded from the record store during construction.
     */
    private static String[]         regionKeys;
    /**
     * Holds the "loadClearRMS" value as read, including -1 when it was absent.
     */
    private int                     saveStatus;
    public static boolean           compact;
    
    /**
     * Wrapper around the platform Graphics; PAINT swaps in the current Graphics before each frame.
     */
    private ScaledGraphics          g = new ScaledGraphics();
    
    static {
        // Runs when the class is loaded, so cinitclone's arrays and shared dialog exist before the
        // constructor or any static helper uses them.
        Static.regClass(25);
        cinitclone();
    }
    
}
