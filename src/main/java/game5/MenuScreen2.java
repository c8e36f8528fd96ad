/*
 * Drives an in-game menu that has two modes. Normally a horizontal bar of icon buttons slides up
 * from the bottom edge, scrolls sideways by key or by drag with fling and easing, and slides back
 * down before hide() runs the chosen button. Choosing the button registered with id 6 turns on
 * tabMode, a centered panel with four tabs of checkboxes, sliders, a checklist and item slots,
 * which is left through the button with id 1000. Each frame handleInput reads keys and pointer,
 * tick advances the animations and applies touch actions, and paint draws from the shared scroll,
 * position and focus fields the other two leave behind. onEvent maps each button id to a game,
 * dialog or network action.
 */
package game5;

import javax.microedition.lcdui.Image;
import game5.code.main.MainCanvas;

// In-game menu: a sliding bar of action icons and a tabbed settings panel.
public final class MenuScreen2 extends Screen implements EventHandler {

    /**
     * True from start() until hide() clears it; handleInput does nothing while false, and start()
     * returns early while true so a second call cannot reset an open bar.
     */
    public boolean active;
    /**
     * Bar buttons in display order; an item's position here is also its index into icons, itemY
     * and itemUsed.
     */
    private ItemList items;
    /**
     * Highlighted bar item, or -1 for none; start() leaves it at -1 and onEvent resets it to -1
     * after every action.
     */
    private int selectedIndex;
    /**
     * Left x of the first icon: centered when the whole bar fits on screen, otherwise clamped to
     * 1.
     */
    private int startX;
    /**
     * Resting y the icons slide up to, and the top of the touch region that counts as inside the
     * bar.
     */
    private int limitY;
    /**
     * Focused row inside the current tab, or -1 while keyboard focus sits on the tab strip.
     */
    private int subIndex;
    private int itemWidth, itemHeight;
    private int panelX, panelY, panelWidth, panelHeight;
    /**
     * Current y of each bar icon, moved by tick during the slide animations; static, so every
     * instance shares it.
     */
    private static int[] itemY;
    /**
     * scrollTarget is where the bar scroll is heading, scrollShown is the offset paint uses,
     * maxScroll is how far the bar overflows the screen, and scrollSpeed halves each tick after
     * start() sets it.
     */
    private static int scrollTarget, scrollShown, maxScroll, scrollSpeed;
    private Button chooseButton = new Button("Chọn", 0);
    /**
     * Filled by loadIcons and indexed by bar position, so paint needs one entry per item.
     */
    private static Image[] icons;
    /**
     * Current tab, kept between 0 and tabTexts.length - 1 by the key handlers; static, so it
     * survives closing the panel until clears() or onEvent id 6 resets it.
     */
    private static int tabIndex;
    /**
     * While true, handleInput, tick and paint work the center panel and the bar's slide code is
     * skipped.
     */
    private boolean tabMode;
    /**
     * levelA and levelB are slider positions kept in 1..9 by every handler that changes them, and
     * painted as that value times ten percent.
     */
    public int levelA;
    public int levelB;
    /**
     * Counts every tick; the tab strip lights the current tab once this reaches 20 or while focus
     * is inside a tab.
     */
    private int panelTicks;
    /**
     * True while keyboard focus is inside a tab body; the tab-switch keys are ignored then, so
     * keys 4 and 6 can drive sliders and strips instead.
     */
    private boolean subFocus;
    /**
     * Width of one tab header, set by onEvent id 6 to a quarter of panelWidth, which is 45 for the
     * 180-pixel panel.
     */
    private int columnWidth;
    private Button closeMenuButton;
    private Button menuButton0, menuButton1, menuButton2, menuButton4, menuButton6,
            menuButton9, menuButton10, menuButton15, menuButton16, menuButton31,
            menuButton8;

    /**
     * Six tab-0 states; 0, 1 and 3 are written to Static2 when flipped, 1 and 3 also gate the
     * levelA and levelB sliders, and 2, 4 and 5 only change here.
     */
    public boolean[] toggles;
    /**
     * Which tab-0 row has keyboard focus; paint blinks the focused row.
     */
    private boolean[] rowFocus;
    /**
     * Tab-3 checkbox states; the constructor switches all five on and then slot 3 off.
     */
    public boolean[] slotOn;
    /**
     * Tab-1 checkbox states, shared by all instances; the indexes set to true are sent in a packet
     * when the panel closes. It must be non-null with at least ownedTexts.length entries before
     * tab 1 is painted, and clears() sets it to null.
     */
    public static boolean[] owned;
    /**
     * Keyboard highlight for each tab-1 row; it is also cleared at index 0 whenever focus leaves a
     * tab body, so it must be non-null then.
     */
    public static boolean[] selectedOwned;
    private boolean[] slotFocus;
    /**
     * togglePos holds the tab-0 row anchors, settingPos the tab-1 checkbox anchors, slotPos the
     * tab-3 row anchors, gridPos the centres of the three tab-2 cells and levelPos the four slider
     * arrow centres; all are fixed by the constructor from panelX and panelY.
     */
    private int[][] togglePos;
    private int[][] settingPos;
    private int[][] slotPos;
    private int[][] gridPos;
    private int[][] levelPos;
    /**
     * Four rows of [recipe index or -1, that recipe's cellH or -1, 0, stored value]; tick's tab-2
     * code fills and clears rows, and paintSlots draws the icon of the recipe in column 0.
     */
    public int[][] slotItems;

    /**
     * itemScroller runs the horizontal item strip of tab 2 and toggleScroller the row list of tab
     * 1; each is configured while painting and updated in tick.
     */
    Scroller itemScroller;
    Scroller toggleScroller;
    public long[] timers;

    private boolean pendingClose;
    private boolean confirmed;
    /**
     * Tab-2 lock: while true, keys 4 and 6 move the strip selection instead of choosing a grid
     * cell.
     */
    private boolean scrollLocked;
    /**
     * Ticks since the current slide began; item i moves only once this exceeds i, so the icons
     * start one tick apart.
     */
    private int pressFrames;
    /**
     * Width of the bar's touch region: the bar width less one, capped at the screen width less
     * two.
     */
    private int regionWidth;
    /**
     * Frames the pointer has been held during a drag; past 5 with no movement it selects the item
     * under the pointer.
     */
    private int holdFrames;
    /**
     * x where the current press began; -1000 marks that a hold has already picked an item, which
     * also stops the release from counting as a tap.
     */
    private int lastPointerX;
    /**
     * The last three pointer x samples, newest first, used for drag steps and release velocity.
     */
    private int[] pointerHistory;
    /**
     * dragging is true from a press inside the bar until release; wasFlinging records whether that
     * press interrupted a fling, in which case the gesture neither selects nor starts a new fling.
     */
    private boolean dragging;
    private boolean wasFlinging;
    /**
     * Countdown in ticks; when it reaches zero, tick activates or starts closing toward the
     * selected item.
     */
    private int delayFrames;
    /**
     * Fling speed in hundredths of a pixel per tick; tick adds it to scrollTarget and decays it.
     */
    private int flingSpeed;
    /**
     * Set when the slide-out was started to activate an item; hide() then runs the selected
     * button.
     */
    private boolean openRequested;
    private boolean actionPending;
    /**
     * scrollDelta is this tick's eased step in sixteenths of a pixel, and scrollResidue carries
     * the leftover sixteenths to the next tick.
     */
    private int scrollDelta;
    private int scrollResidue;
    /**
     * Direction of the slide animation: false slides icons up to limitY, true slides them down off
     * screen.
     */
    private boolean closing;
    private Button backButton;
    /**
     * One flag per item, all false after start(); tick's activation reads it to decide between
     * sliding out first and activating at once.
     */
    private boolean itemUsed[];

    static {
        // Runs once when the class loads, before any instance exists; cinitclone is empty.
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Builds the eleven bar buttons, each handled by this screen under a distinct id, then lays
     * out the panel from the screen size current at construction. For a 240x320 screen the 180x150
     * panel gets panelX 30 and panelY 85.
     */
    public MenuScreen2() {
        items = new ItemList();
        new Button("Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - Button.defaultHeight + 1);
        backButton = null;

        // The order of the adds fixes the item indexes used elsewhere: index 4 is menuButton6, the
        // id-6 button whose onEvent case opens the panel and which hide() keeps the bar active
        // for.
        menuButton0 = new Button(Strings.listText, this, 0);
        items.add(menuButton0);
        menuButton1 = new Button(Strings.optionsText, this, 1);
        items.add(menuButton1);
        menuButton2 = new Button(Strings.requestText, this, 2);
        items.add(menuButton2);

        menuButton4 = new Button(Strings.commandText, this, 4);
        items.add(menuButton4);

        menuButton6 = new Button(Strings.settingsText, this, 6);
        items.add(menuButton6);

        menuButton9 = new Button(Strings.actionText, this, 9);
        items.add(menuButton9);
        menuButton10 = new Button(Strings.viewText, this, 10);
        items.add(menuButton10);

        menuButton15 = new Button(Strings.choiceText, this, 15);
        items.add(menuButton15);
        menuButton16 = new Button(Strings.serverRequestText, this, 16);
        items.add(menuButton16);
        menuButton31 = new Button(Strings.serverCommandText, this, 31);
        items.add(menuButton31);

        menuButton8 = new Button(Strings.logoutText, this, 8);
        items.add(menuButton8);

        // levelA starts at the top of the 1..9 range that the controls enforce.
        levelA = 9;
        levelB = 5;

        // Focus starts on the tab strip, not in a tab body.
        subIndex = -1;
        toggles = new boolean[6];
        rowFocus = new boolean[6];
        slotOn = new boolean[5];
        slotFocus = new boolean[5];

        togglePos = new int[6][];
        settingPos = new int[3][];
        slotPos = new int[5][];
        gridPos = new int[3][];
        levelPos = new int[4][];

        slotItems = new int[4][];
        timers = new long[9];

        // Every position array below is derived from these four values, so changing the panel size
        // moves all hit boxes and drawings together.
        panelWidth = 180;
        panelHeight = 150;
        panelX = MainCanvas.screenWidth / 2 - panelWidth / 2;
        panelY = MainCanvas.screenHeight / 2 - panelHeight / 2;
        itemScroller = new Scroller();
        toggleScroller = new Scroller();
        confirmed = false;

        pointerHistory = new int[3];

        // Six rows 20 pixels apart, starting 30 below the panel top; with panelY 85 the rows sit
        // at y 115, 135, 155, 175, 195 and 215.
        for (int i = 0; i < togglePos.length; i++) {
            togglePos[i] = new int[2];
            togglePos[i][0] = panelX + 14;
            togglePos[i][1] = panelY + 30 + i * 20;
        }
        for (int i = 0; i < settingPos.length; i++) {
            settingPos[i] = new int[2];
        }
        for (int i = 0; i < slotPos.length; i++) {
            slotPos[i] = new int[2];
            slotPos[i][0] = panelX + 14;
            slotPos[i][1] = panelY + 36 + i * 20;
        }
        // All slots start on, then slot 3 is turned off.
        for (int i = 0; i < slotOn.length; i++) {
            slotOn[i] = true;
        }
        slotOn[3] = false;

        // Tab-1 checkboxes use only settingPos[0]; paintSettings steps down 20 pixels per row from
        // it.
        settingPos[0][0] = panelX + 14;
        settingPos[0][1] = panelY + 36;
        settingPos[1][0] = panelX + 14;
        settingPos[1][1] = panelY + 56;
        settingPos[2][0] = panelX + 14;
        settingPos[2][1] = panelY + 76;

        for (int i = 0; i < levelPos.length; i++) {
           levelPos[i] = new int[2];
        }
        // Arrow centres at both ends of rows 2 and 4, 5 pixels below each row's y; entries 0 and 2
        // lower a level and entries 1 and 3 raise it, matching the touch handling in tick.
        levelPos[0][0] = panelX + 14;
        levelPos[0][1] = togglePos[2][1] + 5;
        levelPos[1][0] = panelX + panelWidth - 14;
        levelPos[1][1] = togglePos[2][1] + 5;
        levelPos[2][0] = panelX + 14;
        levelPos[2][1] = togglePos[4][1] + 5;
        levelPos[3][0] = panelX + panelWidth - 14;
        levelPos[3][1] = togglePos[4][1] + 5;

        // Registered with id 1000, so activating it runs the panel-closing case of onEvent; it is
        // placed under the panel only on touch screens, and key 13 activates it otherwise.
        closeMenuButton = new Button("Đóng", this, 1000);
        if (MainCanvas.touchEnabled) {
            closeMenuButton.setPosition(panelX + panelWidth / 2 - Button.defaultWidth / 2, panelY + panelHeight + 2);
        }

        // Each slot row starts empty: no recipe, no cellH, zero value.
        for (int i = 0; i < slotItems.length; i++) {
            slotItems[i] = new int[4];
            slotItems[i][0] = -1;
            slotItems[i][1] = -1;
            slotItems[i][2] = 0;
            slotItems[i][3] = 0;
        }

        // Cell centres step by (panelWidth - 90) / 4 = 22 plus 30 per cell: offsets 37, 89 and 141
        // from panelX, all 45 below panelY; paintSlots computes the same x for its drawings.
        for (int i = 0; i < gridPos.length; i++) {
            gridPos[i] = new int[2];
            gridPos[i][0] = panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            gridPos[i][1] = panelY + 15 + 30;
        }
    }

    // Load and cache the 11 menu-icon images used by this screen.
    public static void loadIcons() {
        // Any exception ends the whole loop; the entry that failed and every later one stay null.
        try {
            // Once the array exists, later calls skip loading, so entries left null stay null
            // until clears() drops the array.
            if (MenuScreen2.icons == null) {
                MenuScreen2.icons = new Image[11];
                int[] iconIds = new int[]{0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6};
                // icons[k] pairs with bar item k, loaded from the file numbered iconIds[k].
                for (int k = 0; k < MenuScreen2.icons.length; k++) {
                    if (MenuScreen2.icons[k] == null) {
                        MenuScreen2.icons[k] = MainCanvas.loadImage("/hd/menu/c" + iconIds[k] + ".png");
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // Enter the menu: build the item layout and start the slide-in animation.
    public final void start() {
        if (active) {
            return;
        }
        closing = false;
        this.openRequested = false;
        this.actionPending = false;
        this.pressFrames = 0;
        // A lone button with that exact label is activated at once and the bar never opens.
        if (items.size() == 1) {
            this.selectedIndex = 0;
            final Button button;
            if ((button = (Button) this.items.get(this.selectedIndex)) != null
                    && button.label.equals("Nói chuyện")) {
                button.activate();
                this.active = false;
                return;
            }
        }
        // Clears input left over from whatever opened the menu.
        InputState.reset();
        // Fresh per opening, so the first activation of any item slides the bar out before running
        // it.
        this.itemUsed = new boolean[this.items.size()];
        for (int i = 0; i < this.itemUsed.length; ++i) {
            this.itemUsed[i] = false;
        }
        this.pendingClose = false;
        // With no items it returns before active is set, so the bar stays closed.
        if (items.size() == 0) {
            return;
        }
        this.itemWidth = 34;
        this.itemHeight = 40;

        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i);
        }

        // Every icon starts at the bottom edge, fully off screen, and tick slides it up.
        itemY = new int[this.items.size()];
        // With eleven 34-pixel items on a 240-wide screen, (240 - 374) / 2 = -67, so startX is
        // clamped to 1 and the bar scrolls.
        this.startX = (MainCanvas.screenWidth - this.items.size() * this.itemWidth) / 2;
        if (this.startX < 1) {
            this.startX = 1;
        }
        // For a 320-high screen: 320 - 40 - 16 = 264, less 3 with touch, plus 17, giving 281 or
        // 278.
        this.limitY = MainCanvas.screenHeight - this.itemHeight - 15 - 1;
        if (MainCanvas.touchEnabled) {
            this.limitY -= 3;
        }
        this.limitY += 17;
        for (int i = 0; i < itemY.length; ++i) {
            itemY[i] = MainCanvas.screenHeight;
        }
        this.active = true;
        this.selectedIndex = 0;
        // Eleven items on a 240-wide screen overflow by 374 - 240 = 134 pixels; a bar that fits
        // gets 0 and cannot scroll.
        if ((MenuScreen2.maxScroll = this.items.size() * this.itemWidth
                - MainCanvas.screenWidth) < 0) {
            MenuScreen2.maxScroll = 0;
        }
        MenuScreen2.scrollTarget = 0;
        MenuScreen2.scrollShown = 0;
        MenuScreen2.scrollSpeed = 50;
        // 11 * 34 - 1 = 373, capped to 238 on a 240-wide screen.
        this.regionWidth = this.items.size() * this.itemWidth - 1;
        if (this.regionWidth > MainCanvas.screenWidth - 2) {
            this.regionWidth = MainCanvas.screenWidth - 2;
        }
        // Nothing is highlighted until a key or tap picks an item; from -1, key 8 or 6 gives item
        // 0 and key 2 or 4 gives -2, which wraps to the last item.
        this.selectedIndex = -1;
    }

    // Returns true while the item slide-in or slide-out animation is still running.
    private boolean atScrollEnd() {
        // Only the last icon is checked because the staggered slide makes it the last to arrive.
        // While opening this is true until it reaches limitY, and while closing until it reaches
        // the bottom edge; input and activation wait for it.
        if (!closing && itemY[itemY.length - 1] > limitY) {
            return true;
        }
        if (closing && itemY[itemY.length - 1] < MainCanvas.screenHeight) {
            return true;
        }
        return false;
    }

    // Handle keyboard and touch input for the open menu.
    public final void handleInput() {
        // A closed menu ignores all input.
        if (!active) {
            return;
        }
        if (tabMode) {
            // Alias for this; the tab branch reads and writes the same fields through it.
            MenuScreen2 menuScreen = this;
            boolean tabChanged = false;
            // Key 13 activates the close button, which ends tab mode through onEvent id 1000.
            if (MainCanvas.keyPressed[13]) {
                menuScreen.closeMenuButton.activate();
            }
            // Tabs change only while focus is on the strip, and stop at the ends instead of
            // wrapping.
            if (!menuScreen.subFocus) {
                if (MainCanvas.keyPressed[4]) {
                    MenuScreen2.tabIndex = ((MenuScreen2.tabIndex - 1 < 0) ? 0
                            : (MenuScreen2.tabIndex - 1));
                    tabChanged = true;
                }
                if (MainCanvas.keyPressed[6]) {
                    MenuScreen2.tabIndex = ((MenuScreen2.tabIndex + 1 > Strings.tabTexts.length - 1)
                            ? (Strings.tabTexts.length - 1) : (MenuScreen2.tabIndex + 1));
                    tabChanged = true;
                }
            }
            // Key 2 moves focus up a row; on reaching -1 it leaves the tab body and clears the
            // first-row highlights of tabs 0 and 1. Tab 2 handles key 2 in its own case.
            if (MainCanvas.keyPressed[2] && MenuScreen2.tabIndex != 2) {
                if (menuScreen.subIndex > -1) {
                    menuScreen.subIndex--;
                }
                if (menuScreen.subIndex == -1) {
                    menuScreen.subFocus = false;
                    menuScreen.rowFocus[0] = false;
                    MenuScreen2.selectedOwned[0] = false;
                }
                // Each tab-1 row is 20 pixels high, so row 3 scrolls the list to 60.
                if (MenuScreen2.tabIndex == 1 && menuScreen.subIndex != -1) {
                    menuScreen.toggleScroller.scrollTo(menuScreen.subIndex * 20);
                }
                tabChanged = true;
            }
            // Key 8 moves focus down; in tab 2 it only enters from the strip, since its cells are
            // chosen sideways. In tab 1 it wraps from the last owned row back to row 0.
            if (MainCanvas.keyPressed[8] && (MenuScreen2.tabIndex != 2
                    || MenuScreen2.tabIndex == 2 && menuScreen.subIndex == -1)) {
                ++menuScreen.subIndex;
                if (MenuScreen2.tabIndex == 1) {
                    if (menuScreen.subIndex > MenuScreen2.owned.length - 1) {
                        menuScreen.subIndex = 0;
                    }
                    menuScreen.toggleScroller.scrollTo(menuScreen.subIndex * 20);
                }
                if (menuScreen.subIndex >= 0) {
                    menuScreen.subFocus = true;
                }
                tabChanged = true;
            }
            if (menuScreen.subFocus) {
                switch (MenuScreen2.tabIndex) {
                    case 0: {
                        // Clamps focus to the last tab-0 row, row 5.
                        if (menuScreen.subIndex > menuScreen.rowFocus.length - 1) {
                            menuScreen.subIndex = menuScreen.rowFocus.length - 1;
                        }
                        // Highlights are rebuilt only after a navigation key, so the focused row
                        // stays lit between presses.
                        if (tabChanged) {
                            for (int i = 0; i < menuScreen.rowFocus.length; ++i) {
                                menuScreen.rowFocus[i] = false;
                            }
                        }
                        menuScreen.rowFocus[menuScreen.subIndex] = true;
                        // A slider moves only when its row is focused and its gating toggle is on:
                        // row 2 needs toggles[1] and row 4 needs toggles[3]. Both ends clamp, so 2
                        // lowers to 1, 1 stays 1 and 9 stays 9.
                        if (menuScreen.rowFocus[2] && menuScreen.toggles[1]) {
                            if (MainCanvas.keyPressed[4]) {
                                menuScreen.levelA
                                        = ((menuScreen.levelA - 1 <= 1) ? 1 : (menuScreen.levelA - 1));
                                Static2.put(Static2.keyLevelA, menuScreen.levelA);
                            }
                            if (MainCanvas.keyPressed[6]) {
                                menuScreen.levelA
                                        = ((menuScreen.levelA + 1 >= 9) ? 9 : (menuScreen.levelA + 1));
                                Static2.put(Static2.keyLevelA, menuScreen.levelA);
                            }
                        }
                        if (menuScreen.rowFocus[4] && menuScreen.toggles[3]) {
                            if (MainCanvas.keyPressed[4]) {
                                menuScreen.levelB
                                        = ((menuScreen.levelB - 1 <= 1) ? 1 : (menuScreen.levelB - 1));
                                Static2.put(Static2.keyLevelB, menuScreen.levelB);
                            }
                            if (MainCanvas.keyPressed[6]) {
                                menuScreen.levelB
                                        = ((menuScreen.levelB + 1 >= 9) ? 9 : (menuScreen.levelB + 1));
                                Static2.put(Static2.keyLevelB, menuScreen.levelB);
                            }
                        }
                        // Key 5 flips the focused checkbox row; rows 2 and 4 are sliders and have
                        // no checkbox, and row 5 flips without being written to Static2.
                        if (MainCanvas.keyPressed[5]) {
                            if (menuScreen.rowFocus[0]) {
                                menuScreen.toggles[0] = !menuScreen.toggles[0];
                                Static2.put(Static2.keyFirstToggle, menuScreen.toggles[0] ? 1 : 0);
                            }
                            if (menuScreen.rowFocus[1]) {
                                menuScreen.toggles[1] = !menuScreen.toggles[1];
                                Static2.put(Static2.keySecondToggle, menuScreen.toggles[1] ? 1 : 0);
                            }
                            if (menuScreen.rowFocus[3]) {
                                menuScreen.toggles[3] = !menuScreen.toggles[3];
                                Static2.put(Static2.keyFourthToggle, menuScreen.toggles[3] ? 1 : 0);
                            }
                            if (menuScreen.rowFocus[5]) {
                                menuScreen.toggles[5] = !menuScreen.toggles[5];
                            }
                        }
                        break;
                    }
                    case 1: {
                        // Clamps focus to the last tab-1 row.
                        if (menuScreen.subIndex > MenuScreen2.selectedOwned.length - 1) {
                            menuScreen.subIndex = MenuScreen2.selectedOwned.length - 1;
                        }
                        if (tabChanged) {
                            for (int i = 0; i < MenuScreen2.selectedOwned.length; ++i) {
                                MenuScreen2.selectedOwned[i] = false;
                            }
                            MenuScreen2.selectedOwned[menuScreen.subIndex] = true;
                        }
                        // Key 5 flips the owned flag of the focused row; the indexes set are sent
                        // when the panel closes.
                        if (MainCanvas.keyPressed[5] && menuScreen.subIndex >= 0) {
                            MenuScreen2.owned[menuScreen.subIndex]
                                    = !MenuScreen2.owned[menuScreen.subIndex];
                        }
                        break;
                    }
                    case 2: {
                        // Without the lock, keys 6 and 4 pick grid cell 0..2 without wrapping.
                        if (MainCanvas.keyPressed[6] && !menuScreen.scrollLocked) {
                            menuScreen.subIndex
                                    = ((menuScreen.subIndex + 1 > 2) ? 2 : (menuScreen.subIndex + 1));
                        }
                        if (MainCanvas.keyPressed[4] && !menuScreen.scrollLocked) {
                            menuScreen.subIndex
                                    = ((menuScreen.subIndex - 1 < 0) ? 0 : (menuScreen.subIndex - 1));
                        }
                        // Locking sets the strip selection to 0, which the tab-2 code in tick
                        // takes as the pick for cell subIndex and then resets to -1.
                        if (MainCanvas.keyPressed[5]) {
                            menuScreen.scrollLocked = !menuScreen.scrollLocked;
                            if (menuScreen.scrollLocked) {
                                menuScreen.itemScroller.selectedIndex = 0;
                            } else {
                                menuScreen.itemScroller.selectedIndex = -1;
                            }
                        }
                        // With the lock on, keys 6 and 4 step the strip selection, which tick
                        // again turns into a pick.
                        if (menuScreen.scrollLocked) {
                            if (MainCanvas.keyPressed[6]) {
                                ++menuScreen.itemScroller.selectedIndex;
                            }
                            if (MainCanvas.keyPressed[4]) {
                                --menuScreen.itemScroller.selectedIndex;
                            }
                        }
                        // The only way out of tab 2 by key, since the generic key-2 handler skips
                        // this tab.
                        if (MainCanvas.keyPressed[2]) {
                            menuScreen.subIndex = -1;
                            menuScreen.subFocus = false;
                        }
                        break;
                    }
                    case 3: {
                        // Every one of the five slots accepts focus here.
                        if (menuScreen.subIndex > menuScreen.slotFocus.length - 1) {
                            menuScreen.subIndex = menuScreen.slotFocus.length - 1;
                        }
                        if (tabChanged) {
                            for (int i = 0; i < menuScreen.slotFocus.length; ++i) {
                                menuScreen.slotFocus[i] = false;
                            }
                            menuScreen.slotFocus[menuScreen.subIndex] = true;
                        }
                        // Key 5 flips the focused slot; both exits from this case are the same
                        // break.
                        if (MainCanvas.keyPressed[5]) {
                            menuScreen.slotOn[menuScreen.subIndex]
                                    = !menuScreen.slotOn[menuScreen.subIndex];
                            break;
                        }
                        break;
                    }
                }
            }
            // Consumes this frame's keys so a held key acts once per press.
            MainCanvas.clearPressed();
            MainCanvas.clearHeld();
            return;
        }
        // Bar input waits until the slide animation has finished.
        if (this.atScrollEnd()) {
            return;
        }
        boolean sc = false;
        // Selection wraps at both ends: back from 0 goes to the last item, forward from the last
        // goes to 0.
        if (MainCanvas.keyPressed[2] || MainCanvas.keyPressed[4]) {
            --this.selectedIndex;
            sc = true;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (MainCanvas.keyPressed[8] || MainCanvas.keyPressed[6]) {
            ++this.selectedIndex;
            sc = true;
            if (this.selectedIndex > this.items.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (MainCanvas.keyPressed[5]) {
            // Defers activation by two ticks; tick then slides the bar out or runs the item.
            this.delayFrames = 2;
        } else if (MainCanvas.keyPressed[12]) {
            if (this.atScrollEnd()) {
                return;
            }
            // A choose button with a positive id is sent straight to onEvent; otherwise it behaves
            // like key 5.
            if (this.chooseButton.actionId > 0) {
                this.onEvent(this.chooseButton.actionId, this.chooseButton.actionData);
            } else {
                this.delayFrames = 2;
            }
            InputState.reset();
        } else if (MainCanvas.keyPressed[13]) {
            if (this.atScrollEnd()) {
                return;
            }
            // Key 13 starts the slide-out with no item requested, so hide() only deactivates the
            // bar.
            if (!this.actionPending) {
                this.actionPending = true;
            }
            this.closing = true;
            InputState.reset();
        }
        // Scrolls so the selected icon sits near the screen centre: on a 240-wide screen item 5
        // gives 5 * 34 + 34 - 120 = 84, inside 0..maxScroll.
        if (sc) {
            if ((MenuScreen2.scrollTarget = this.selectedIndex * this.itemWidth
                    + this.itemWidth - MainCanvas.screenWidth / 2) > MenuScreen2.maxScroll) {
                MenuScreen2.scrollTarget = MenuScreen2.maxScroll;
            }
            if (MenuScreen2.scrollTarget < 0) {
                MenuScreen2.scrollTarget = 0;
            }
            // At either end the shown offset jumps straight to the target, so wrapping from last
            // to first does not ease across the whole bar.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                MenuScreen2.scrollShown = MenuScreen2.scrollTarget;
            }
        }
        // A release outside the bar while not dragging starts the slide-out, closing the menu
        // without running an item.
        if (MainCanvas.pointerUp[0]
                && !MainCanvas.isPointerIn(this.startX, this.limitY, this.regionWidth,
                        this.itemHeight, 0) && !this.dragging) {

            if (atScrollEnd()) {
                return;
            }
            this.lastPointerX = 0;
            this.holdFrames = 0;
            this.dragging = false;
            MainCanvas.clearPointer();
            closing = true;
            this.actionPending = true;
            InputState.reset();
            return;
        } else {
            if (MainCanvas.pointerDown[0]) {
                // A press inside the bar starts a drag and fills all history with the press x;
                // pressing during a fling stops the fling and marks the gesture so it will not
                // select.
                if (!this.dragging && MainCanvas.isPointerIn(this.startX, this.limitY,
                        this.regionWidth, this.itemHeight, 0)) {
                    for (int j = 0; j < this.pointerHistory.length; ++j) {
                        this.pointerHistory[j] = MainCanvas.pointerX[0];
                    }
                    this.lastPointerX = MainCanvas.pointerX[0];
                    this.dragging = true;
                    this.wasFlinging = (this.flingSpeed != 0);
                    this.flingSpeed = 0;
                } else if (this.dragging) {
                    // Holding still for more than five frames selects the icon under the pointer:
                    // with scroll 0, startX 1 and pointer x 80, (0 + 80 - 1) / 34 = 2.
                    ++this.holdFrames;
                    if (this.holdFrames > 5 && this.lastPointerX == MainCanvas.pointerX[0]
                            && !this.wasFlinging) {
                        this.lastPointerX = -1000;
                        this.selectedIndex = (MenuScreen2.scrollTarget + MainCanvas.pointerX[0] - this.startX) / this.itemWidth;
                    }
                    int deltaX;
                    // Any movement since the last sample drops the selection, so a drag never
                    // activates an item.
                    if ((deltaX = MainCanvas.pointerX[0] - this.pointerHistory[0]) != 0
                            && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }
                    for (int k = this.pointerHistory.length - 1; k > 0; --k) {
                        this.pointerHistory[k] = this.pointerHistory[k - 1];
                    }
                    this.pointerHistory[0] = MainCanvas.pointerX[0];
                    // The target stays within 0..maxScroll, but the shown offset follows the
                    // finger past the ends at half speed, and easing pulls it back after release.
                    MenuScreen2.scrollTarget -= deltaX;
                    if (MenuScreen2.scrollTarget < 0) {
                        MenuScreen2.scrollTarget = 0;
                    }
                    if (MenuScreen2.scrollTarget > MenuScreen2.maxScroll) {
                        MenuScreen2.scrollTarget = MenuScreen2.maxScroll;
                    }
                    if (MenuScreen2.scrollShown < 0 || MenuScreen2.scrollShown > MenuScreen2.maxScroll) {
                        deltaX /= 2;
                    }
                    MenuScreen2.scrollShown -= deltaX;
                }
            }
            if (MainCanvas.pointerUp[0] && this.dragging) {
                // Measured against the newest sample taken before this release.
                final int releaseDelta = MainCanvas.pointerX[0] - this.pointerHistory[0];
                MainCanvas.pointerUp[0] = false;
                // A tap is a release within 20 pixels of both the last sample and the press point,
                // without a fling interrupted; it selects the item under the pointer and activates
                // after five ticks.
                if (MathUtil.abs(releaseDelta) < 20
                        && MathUtil.abs(MainCanvas.pointerX[0] - this.lastPointerX) < 20
                        && !this.wasFlinging) {
                    this.flingSpeed = 0;
                    MenuScreen2.scrollTarget = MenuScreen2.scrollShown;
                    this.lastPointerX = -1000;
                    this.selectedIndex = (MenuScreen2.scrollTarget + MainCanvas.pointerX[0] - this.startX) / this.itemWidth;
                    this.holdFrames = 0;
                    this.delayFrames = 5;
                } else if (this.selectedIndex != -1 && this.holdFrames > 5) {
                    this.holdFrames = 0;
                    this.delayFrames = 1;
                } else if (this.selectedIndex == -1 && !this.wasFlinging) {
                    int velocity;
                    if (MenuScreen2.scrollShown < 0) {
                        MenuScreen2.scrollTarget = 0;
                    } else if (MenuScreen2.scrollShown > MenuScreen2.maxScroll) {
                        MenuScreen2.scrollTarget = MenuScreen2.maxScroll;
                    } else if ((velocity = MainCanvas.pointerX[0] - this.pointerHistory[0]
                            + (this.pointerHistory[0] - this.pointerHistory[1])
                            + (this.pointerHistory[1] - this.pointerHistory[2]))
                            > 10) {
                        velocity = 10;
                        this.flingSpeed = -velocity * 100;
                    } else {
                        if (velocity < -10) {
                            velocity = -10;
                        } else {
                            velocity = 0;
                        }
                        this.flingSpeed = -velocity * 100;
                    }
                }
                this.dragging = false;
                this.holdFrames = 0;
                MainCanvas.pointerUp[0] = false;
            }
        }
        // Consumes this frame's input so it is not handled twice.
        MainCanvas.clearPressed();
        MainCanvas.clearHeld();
    }

    // Render the icon bar and, when open, the center panel with tabs.
    public final void paint(final ScaledGraphics g) {
        // Resets to the origin and shifts left by scrollShown, so the icons are drawn in bar
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-MenuScreen2.scrollShown, 0);
        for (int i = 0; i < this.items.size(); ++i) {
            if (i == this.selectedIndex) {
                // Draws the 34x34 region starting 34 pixels down each icon image; the selected
                // icon is raised 10 pixels.
                g.drawRegion(MenuScreen2.icons[i], 0, 34, 34, 34, 0, this.startX + i
                        * this.itemWidth + 1, MenuScreen2.itemY[i] + 1 - 10, 0);
            } else {
                g.drawRegion(MenuScreen2.icons[i], 0, 34, 34, 34, 0, this.startX + i
                        * this.itemWidth + 1, MenuScreen2.itemY[i] + 1, 0);
            }
            String[] lines;
            // A button without split lines is drawn as its single label.
            if ((lines = ((Button) this.items.get(i)).lines) == null) {
                lines = new String[]{
                    ((Button) this.items.get(i)).label
                };
            }
            int lineOffset;
            // Three-line labels get offset 12 and all others 10.
            if (lines.length == 3) {
                lineOffset = lines.length << 2;
            } else {
                lineOffset = 10;
            }
            // For a one-line label, textY is itemY + 13 + 1 + 10 = itemY + 24, and the draw below
            // subtracts 14 + 2 + 20 + 10, placing the text 22 pixels above the icon's y.
            final int textY = MenuScreen2.itemY[i] + (this.itemHeight
                    - lines.length * 14) / 2 + 1 + lineOffset;
            for (int j = 0; j < lines.length; ++j) {
                // Only the selected item shows its label, and not while the bar is sliding out.
                if (i == this.selectedIndex && !this.closing) {
                    GameState.drawText(g,
                            lines[j], 4 + this.startX + i * this.itemWidth
                            + this.itemWidth / 2 - 2, textY + j * 14 - 14
                            - (lines.length << 1) - this.itemHeight / 2 - 10, 2, Font.outline);
                }
            }
        }
        // Back to screen coordinates so the panel does not scroll with the bar.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        if (tabMode) {
            Random2.drawPanel(g, panelX, panelY, panelWidth, panelHeight, 60, 60,
                GameState.panelImages[0], false);

            // A 28-pixel header band above the panel body, framed by three nested rectangles in
            // borderColors.
            g.setColor(0xff6b3414);
            g.fillRect(panelX, panelY - 28, panelWidth, 28);

            for (int borderLeft = 0; borderLeft < 3; borderLeft++) {
                g.setColor(Random2.borderColors[borderLeft]);
                g.drawRect(panelX + borderLeft, panelY - 28 + borderLeft,
                    panelWidth - (borderLeft << 1),
                    28 - (borderLeft << 1));
            }
            // Corner pieces from frameImages[1], each drawn with a different transform and anchor.
            g.drawRegion(GameState.frameImages[1], 0, 0, 8,
                8, 7, panelX + panelWidth + 1,
                panelY + 1, 40);
            g.drawRegion(GameState.frameImages[1], 0, 0, 8,
                8, 1, panelX,
                panelY + 1, 36);
            g.drawRegion(GameState.frameImages[1], 0, 0, 8,
                8, 0, panelX,
                panelY - 28, 20);
            g.drawRegion(GameState.frameImages[1], 0, 0, 8,
                8, 2, panelX + panelWidth + 1,
                panelY - 28, 24);
            // Seven 12-pixel strip segments span from 42 left to 42 right of the panel centre,
            // with an end cap at each side.
            for (int j = 0; j < 7; j++) {
                g.drawRegion(GameState.frameImages[5], 0, 25, 12,
                    25, 0,
                    panelX + panelWidth / 2 - 42 + j * 12,
                    panelY - 14, 6);
            }
            g.drawRegion(GameState.frameImages[5], 0, 0, 12,
                25, 0,
                panelX + panelWidth / 2 - 44,
                panelY - 14, 6);
            int yShift = 0;
            if (!GameUtil.visible) {
                yShift = -1;
            }
            g.drawRegion(GameState.frameImages[5], 0, 0, 12,
                25, 2,
                panelX + panelWidth / 2 + 44 + 1,
                panelY - 14 + 1 + yShift, 10);
            TextRenderer.title.drawString(g, Strings.settingsText, panelX + panelWidth / 2,
                panelY - 14 - 5, 2, false);

            g.setColor(Random2.borderColors[1]);
            g.drawLine(panelX + 1, panelY + 21 + 1,
                panelX + panelWidth - 2, panelY + 21 + 1);
            // Tab headers are columnWidth wide; the current one is drawn lighter while focus is
            // inside it or once panelTicks reaches 20.
            for (int i = 0; i < Strings.tabTexts.length; i++) {
                if (i == MenuScreen2.tabIndex
                    && (subFocus || panelTicks >= 20)) {
                    g.setColor(0xff995f39);
                } else {
                    g.setColor(0xff6b3414);
                }
                g.fillRect(panelX + i * columnWidth, panelY + 1,
                    columnWidth - 1, 21);
            }
            g.setColor(Random2.borderColors[1]);
            for (int i = 0; i < Strings.tabTexts.length; i++) {
                g.drawRect(panelX + i * columnWidth, panelY + 1,
                    columnWidth - 1, 21);
            }
            // Tab 1 paints the owned list, tab 3 the slot checkboxes, tab 2 the item slots, and
            // tab 0 is drawn inline below.
            switch (MenuScreen2.tabIndex) {
                case 1: {
                    this.paintSettings(g);
                    break;
                }
                case 3: {
                    this.paintToggles(g);
                    break;
                }
                case 2: {
                    this.paintSlots(g);
                    break;
                }
                case 0: {
                    // A focused row is highlighted on three ticks of every four, which makes it
                    // blink; unfocused rows use the regular font.
                    if (rowFocus[0]
                        && (!rowFocus[0] || MainCanvas.tickCount % 4 != 0)) {
                        Font.highlight.drawString(g, Strings.toggleTexts[0][0],
                            togglePos[0][0] + 10, togglePos[0][1], 0,
                            false);
                    } else {
                        Font.regular.drawString(g, Strings.toggleTexts[0][0],
                            togglePos[0][0] + 10, togglePos[0][1], 0,
                            false);
                    }
                    if (rowFocus[1]
                        && (!rowFocus[1] || MainCanvas.tickCount % 4 != 0)) {
                        Font.highlight.drawString(g, Strings.toggleTexts[0][1],
                            togglePos[1][0] + 10, togglePos[1][1], 0,
                            false);
                    } else {
                        Font.regular.drawString(g, Strings.toggleTexts[0][1],
                            togglePos[1][0] + 10, togglePos[1][1], 0,
                            false);
                    }
                    if (rowFocus[3]
                        && (!rowFocus[3] || MainCanvas.tickCount % 4 != 0)) {
                        Font.highlight.drawString(g, Strings.toggleTexts[0][2],
                            togglePos[3][0] + 10, togglePos[3][1], 0,
                            false);
                    } else {
                        Font.regular.drawString(g, Strings.toggleTexts[0][2],
                            togglePos[3][0] + 10, togglePos[3][1], 0,
                            false);
                    }
                    // The checkbox image holds two states stacked vertically: the lower half is
                    // drawn for on, the upper half for off.
                    g.drawRegion(GameState.checkImage, 0, toggles[0] ? GameState.checkImage.getHeight() / 2 : 0,
                        GameState.checkImage.getWidth(),
                        GameState.checkImage.getHeight() / 2, 0,
                        togglePos[0][0], togglePos[0][1] + 5,
                        3);
                    g.drawRegion(GameState.checkImage, 0, toggles[1] ? GameState.checkImage.getHeight() / 2 : 0,
                        GameState.checkImage.getWidth(),
                        GameState.checkImage.getHeight() / 2, 0,
                        togglePos[1][0], togglePos[1][1] + 5,
                        3);
                    g.drawRegion(GameState.checkImage, 0, toggles[3] ? GameState.checkImage.getHeight() / 2 : 0,
                        GameState.checkImage.getWidth(),
                        GameState.checkImage.getHeight() / 2, 0,
                        togglePos[3][0], togglePos[3][1] + 5,
                        3);
                    // The slider bar turns black when its row is focused, blinking like the
                    // labels.
                    if (rowFocus[2]
                        && (!rowFocus[2] || MainCanvas.tickCount % 4 != 0)) {
                        g.setColor(0xff000000);
                    } else {
                        g.setColor(0xff6b3414);
                    }
                    g.fillRect(panelX + 8 + 1,
                        levelPos[0][1] - 4 - 1, panelWidth - 18, 10);
                    if (rowFocus[4]
                        && (!rowFocus[4] || MainCanvas.tickCount % 4 != 0)) {
                        g.setColor(0xff000000);
                    } else {
                        g.setColor(0xff6b3414);
                    }
                    g.fillRect(panelX + 8 + 1,
                            levelPos[2][1] - 4 - 1, panelWidth - 18, 10);

                    g.setColor(0xff3d1b00);
                    g.drawRect(panelX + 10, levelPos[0][1] - 4 - 1,
                        panelWidth - 20, 10);

                    g.drawRect(panelX + 10, levelPos[2][1] - 4 - 1,
                        panelWidth - 20, 10);

                    // Arrow image halves: the upper half at the lowering ends, the lower half at
                    // the raising ends.
                    g.drawRegion(GameState.arrowImage, 0, 0, GameState.arrowImage.getWidth(),
                        GameState.arrowImage.getHeight() / 2, 0, levelPos[0][0],
                        levelPos[0][1], 3);
                    g.drawRegion(GameState.arrowImage, 0, GameState.arrowImage.getHeight() /2 , GameState.arrowImage.getWidth(),
                        GameState.arrowImage.getHeight() / 2, 0, levelPos[1][0],
                        levelPos[1][1], 3);

                    g.drawRegion(GameState.arrowImage, 0, 0, GameState.arrowImage.getWidth(),
                        GameState.arrowImage.getHeight() / 2, 0, levelPos[2][0],
                        levelPos[2][1], 3);
                    g.drawRegion(GameState.arrowImage, 0, GameState.arrowImage.getHeight() /2 , GameState.arrowImage.getWidth(),
                        GameState.arrowImage.getHeight() / 2, 0, levelPos[3][0],
                        levelPos[3][1], 3);

                    // Knobs step by (panelWidth - 40) / 10 = 14 pixels per level, so levelA 9 puts
                    // the knob's left edge at panelX + 20 + 126 - 5.
                    g.setColor(0xffbdaa73);
                    g.fillRect(panelX + 20 + levelA * ((panelWidth - 40) / 10) - 5,
                        levelPos[0][1] - 4, 10, 9);
                    g.fillRect(panelX + 20 + levelB * ((panelWidth - 40) / 10) - 5,
                        levelPos[2][1] - 4, 10, 9);

                    // The label shows the level times ten, so level 5 reads 50%.
                    Font.regular.drawString(g, levelA * 10 + "%",
                        panelX + panelWidth / 2,
                        levelPos[0][1] - 4 - 1, 2, false);
                    Font.regular.drawString(g, levelB * 10 + "%",
                        panelX + panelWidth / 2,
                        levelPos[2][1] - 4 - 1, 2, false);
                    break;
                }
            }
            // The close button is drawn only on touch screens, matching where the constructor
            // positions it.
            if (MainCanvas.touchEnabled) {
                closeMenuButton.paint(g);
            }
            // Outlines and labels go on top of the tab bodies; the current tab's label uses the
            // highlight font.
            for (int i = 0; i < Strings.tabTexts.length; i++) {
                g.setColor(Random2.borderColors[1]);
                g.drawRect(panelX + i * columnWidth, panelY + 1,
                    columnWidth - 1, 21);
                if (i != MenuScreen2.tabIndex) {
                    Font.regular.drawString(g, Strings.tabTexts[i],
                        panelX + i * columnWidth + 21 + 1,
                        panelY + 7,
                        2, false);
                } else {
                    Font.highlight.drawString(g, Strings.tabTexts[i],
                        panelX + i * columnWidth + 21 + 1,
                        panelY + 7,
                        2, false);
                }
            }
        }
        // Command buttons are drawn last, over the bar and panel.
        super.paintCommands(g);
    }

    /**
     * Called from tick once the bar has finished sliding down outside tab mode, and from onEvent
     * id 1000 when the panel closes.
     */
    public final void hide() {
        // Item 4 keeps the bar open when it was chosen; the others, or closing without a chosen
        // item, deactivate it. A pending open then runs the selected item's action.
        if (!this.openRequested || this.selectedIndex != 4) {
            this.closing = false;
            this.active = false;
            InputState.reset();
        }
        // InputState is reset before activation so the key or tap that chose the item does not
        // reach the screen it opens.
        if (this.openRequested && this.selectedIndex >= 0) {
            final Button button;
            if ((button = (Button) this.items.get(this.selectedIndex)) != null) {
                InputState.reset();
                button.activate();
            }
        }
    }

    /**
     * Each tick applies fling then easing to the bar scroll, then either runs the panel's touch
     * handling and returns, or advances the bar slide, counts down a pending activation and
     * updates the base screen.
     */
    public final void tick() {
        panelTicks++;
        MenuScreen2 screen = this;

        // Adds flingSpeed / 100 to the target and keeps 90% of the speed: -1000 moves the target
        // by -10, then -9, -8 and so on, stopping once the speed falls under 100. At a bound the
        // target is clamped and easing brings the shown offset after it.
        if (screen.flingSpeed != 0 && !screen.dragging) {
            MenuScreen2.scrollTarget += screen.flingSpeed / 100;
            if (MenuScreen2.scrollTarget < 0) {
                MenuScreen2.scrollTarget = 0;
            } else if (MenuScreen2.scrollTarget > MenuScreen2.maxScroll) {
                MenuScreen2.scrollTarget = MenuScreen2.maxScroll;
            } else {
                MenuScreen2.scrollShown = MenuScreen2.scrollTarget;
            }
            screen.flingSpeed = screen.flingSpeed * 9 / 10;
            if (screen.flingSpeed < 100 && screen.flingSpeed > -100) {
                screen.flingSpeed = 0;
            }
        }
        // Ease the shown scroll offset toward the target in 1/16 steps.
        if (MenuScreen2.scrollShown != MenuScreen2.scrollTarget && !screen.dragging) {
            // Moves scrollShown a quarter of the remaining gap per tick: target 100 and shown 0
            // give 400 sixteenths, so shown advances 25 and the residue keeps the leftover
            // sixteenths.
            screen.scrollDelta = (MenuScreen2.scrollTarget - MenuScreen2.scrollShown << 2);
            screen.scrollResidue += screen.scrollDelta;
            MenuScreen2.scrollShown += screen.scrollResidue >> 4;
            screen.scrollResidue &= 0xF;
        }

        // Touch handling for tab 1: a press on the close button closes the panel at once and skips
        // the rest of this tick.
        if (tabMode && MenuScreen2.tabIndex == 1 && MainCanvas.touchEnabled) {
            if (MainCanvas.pointerDragging[0]
                && isButtonPressed(this.closeMenuButton)) {
                MainCanvas.pointerUp[0] = false;
                this.closeMenuButton.activate();
                return;
            }

            screen.toggleScroller.update();
            Object button = null;
            screen.toggleScroller.handlePointer();
            // A tap on a list row, but not a fling of the list, flips that row's owned flag.
            if (MainCanvas.pointerDragging[0] && screen.toggleScroller.selectedIndex != -1
                && !screen.toggleScroller.flinging) {

                if (MenuScreen2.owned[screen.toggleScroller.selectedIndex]) {
                    MenuScreen2.owned[screen.toggleScroller.selectedIndex] = false;

                } else {
                    MenuScreen2.owned[screen.toggleScroller.selectedIndex] = true;
                }
            }

            // Tab headers hit-tested as 40-pixel boxes starting at panelX + 1.
            for (int j = 0; j < Strings.tabTexts.length; j++) {
                if (MainCanvas.pointerDragging[0] && j != MenuScreen2.tabIndex) {
                    if (MainCanvas.isPointerIn(screen.panelX + j * 40 + 1,
                            screen.panelY + 1, 40,
                            21, 0)) {
                        MenuScreen2.tabIndex = j;
                    }
                }
            }
        }
        if (tabMode) {
            screen.itemScroller.update();
            Object slotButton = null;
            screen.itemScroller.handlePointer();
            // Turns a strip pick into a slot assignment for grid cell subIndex; nothing happens
            // while no cell is chosen.
            if (MenuScreen2.tabIndex == 2
                && screen.itemScroller.selectedIndex != -1) {
                ItemDef itemDef;
                CachedImage ci;
                int cellId;
                int visibleIndex = 0;
                if (screen.subIndex != -1) {
                    for (int i2 = 0; i2 < GameState.recipes.size(); i2++) {
                        if ((itemDef
                            = (ItemDef) GameState.recipes.get(i2)) != null
                            && itemDef.level == 1 && Hero.levels[i2] >= 0
                            && (ci = ImageCache.get((short) (itemDef.count + Random2.iconBase))) != null
                            && ci.image != null) {
                            // visibleIndex counts only level-1 recipes with a known level and a
                            // loaded icon, which matches the order paintSlots draws them in.
                            if (visibleIndex == screen.itemScroller.selectedIndex) {
                                if (screen.slotItems[screen.subIndex][0] == -1
                                    || screen.slotItems[screen.subIndex][1]
                                    != itemDef.cellH) {
                                    // Put the item in the slot unless another slot already holds it.
                                    cellId = 0;
                                    for (int k2 = 0; k2
                                        < screen.slotItems.length; k2++) {
                                        if (screen.slotItems[k2][1]
                                            == itemDef.cellH) {
                                            cellId = 1;
                                            break;
                                        }
                                    }
                                    if (cellId == 0) {
                                        screen.slotItems[screen.subIndex][0] = i2;
                                        screen.slotItems[screen.subIndex][1]
                                            = itemDef.cellH;
                                        // Static2.save runs only when a slot actually changed.
                                        screen.slotItems[screen.subIndex][3]
                                            = itemDef.valueAt(Hero.levels[i2]
                                            - 1);
                                        Static2.save();
                                    }

                                } else if (screen.slotItems[screen.subIndex][1]
                                    == itemDef.cellH) {
                                    // Reselecting the same item clears the slot.
                                    screen.slotItems[screen.subIndex][0] = -1;
                                    screen.slotItems[screen.subIndex][1] = -1;
                                    Static2.save();
                                }
                                // Clears the pick so it is applied once, then stops scanning
                                // recipes.
                                screen.itemScroller.selectedIndex = -1;
                                break;
                            } else {
                                visibleIndex++;
                            }
                        }
                    }
                }
            }
            // The close button works in every tab on touch.
            if (isButtonPressed(this.closeMenuButton)) {
                MainCanvas.pointerUp[0] = false;
                if (this.closeMenuButton != null) {
                    this.closeMenuButton.activate();
                }
            }
            // Without touch the tab-1 list scroller is still updated here.
            if (MenuScreen2.tabIndex == 1 && !MainCanvas.touchEnabled) {
                toggleScroller.update();
                Object button3 = null;
                toggleScroller.handlePointer();
            }
            // Header hits here use columnWidth, matching where paint draws the tabs.
            for (int i = 0; i < Strings.tabTexts.length; i++) {
                if (MainCanvas.pointerDragging[0] && i != MenuScreen2.tabIndex) {
                    if (MainCanvas.isPointerIn(panelX + i * columnWidth
                        + 1, panelY + 1, columnWidth, 21,
                        0)) {
                        MenuScreen2.tabIndex = i;
                    }
                }
            }
            switch (MenuScreen2.tabIndex) {
                case 0: {
                    // Each tab-0 row takes a box 20 pixels high from 10 above its y and panelWidth
                    // - 20 wide; a tap flips any of the six toggles, writing 0, 1 and 3 to
                    // Static2.
                    for (int i1 = 0; i1 < togglePos.length; i1++) {
                        if (MainCanvas.pointerDragging[0]
                            && MainCanvas.isPointerIn(
                                togglePos[i1][0] - 10,
                                togglePos[i1][1] - 10,
                                panelWidth - 20, 20, 0)) {
                            toggles[i1] = !toggles[i1];
                            if (i1 == 0) {
                                Static2.put(Static2.keyFirstToggle,
                                    toggles[i1] ? 1 : 0);
                            }
                            if (i1 == 1) {
                                Static2.put(Static2.keySecondToggle,
                                    toggles[i1] ? 1 : 0);
                            }
                            if (i1 == 3) {
                                Static2.put(Static2.keyFourthToggle,
                                    toggles[i1] ? 1 : 0);
                            }
                        }
                    }
                    // Arrow boxes are 20x20 around each centre and clamp like the key handlers;
                    // after any arrow hit both levels are written to Static2.
                    for (int i1 = 0; i1 < levelPos.length; i1++) {
                        if (MainCanvas.pointerDragging[0] && MainCanvas.isPointerIn(
                            levelPos[i1][0] - 10, levelPos[i1][1] - 10, 20,
                            20, 0)) {
                            if (i1 == 0) {
                                levelA
                                    = ((levelA - 1 <= 1) ? 1 : levelA - 1);
                            }
                            if (i1 == 1) {
                                levelA
                                    = ((levelA + 1 >= 9) ? 9 : levelA + 1);
                            }
                            if (i1 == 2) {
                                levelB
                                    = ((levelB - 1 <= 1) ? 1 : levelB - 1);
                            }
                            if (i1 == 3) {
                                levelB
                                    = ((levelB + 1 >= 9) ? 9 : levelB + 1);
                            }
                            Static2.put(Static2.keyLevelA,
                                levelA);
                            Static2.put(Static2.keyLevelB,
                                levelB);
                        }
                    }

                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    // Cycles the Layout frame through 0, 1 and 2, one step every other tick.
                    if (MainCanvas.tickCount % 2 == 0) {
                        Layout.getInstance().frame++;
                        if (Layout.getInstance().frame > 2) {
                            Layout.getInstance().frame = 0;
                        }
                    }
                    // A tap on a grid cell makes it the target for strip picks.
                    for (int i1 = 0; i1 < gridPos.length; i1++) {
                        if (MainCanvas.pointerDragging[0] && MainCanvas.isPointerIn(
                            gridPos[i1][0] - 15,
                            gridPos[i1][1] - 15,
                            30, 30, 0)) {
                            screen.subIndex = i1;
                        }
                    }
                    break;
                }
                case 3: {
                    // A tap on a slot row flips that slot.
                    if (MainCanvas.pointerDragging[0]) {
                        for (int i1 = 0; i1 < slotPos.length; i1++) {
                            if (MainCanvas.pointerDragging[0]
                                && MainCanvas.isPointerIn(
                                    slotPos[i1][0] - 10,
                                    slotPos[i1][1] - 10,
                                    panelWidth - 20, 20, 0)) {
                                slotOn[i1]
                                    = !slotOn[i1];
                            }
                        }
                    }

                    break;
                }
            }
            // Tab mode skips the bar slide and activation below.
            return;
        }
        // Slide-in: each icon moves half its remaining distance, at least 1 pixel, starting one
        // tick after the one before it. From 320 toward 281 an icon steps 19, 10, 5, 2, 1, 1, 1.
        if (!this.closing) {
            ++this.pressFrames;
            for (int i = 0; i < MenuScreen2.itemY.length; ++i) {
                if (MenuScreen2.itemY[i] > this.limitY) {
                    int step;
                    if ((step = MenuScreen2.itemY[i] - this.limitY >> 1) < 1) {
                        step = 1;
                    }
                    if (this.pressFrames > i) {
                        MenuScreen2.itemY[i] -= step;
                    }
                }
            }
            // The counter resets once the last icon has arrived.
            if (MenuScreen2.itemY[MenuScreen2.itemY.length - 1] <= this.limitY) {
                this.pressFrames = 0;
            }
        } else {
            // Slide-out: each icon moves half its distance to the bottom edge plus 2, so from 281
            // with a 320 bottom it goes to 302, 313, 318 and 321.
            ++this.pressFrames;
            for (int i = 0; i < MenuScreen2.itemY.length; ++i) {
                if (MenuScreen2.itemY[i] < MainCanvas.screenHeight) {
                    int step;
                    if ((step = (MainCanvas.screenHeight - MenuScreen2.itemY[i] >> 1) + 2) < 1) {
                        step = 1;
                    }
                    if (this.pressFrames > i) {
                        MenuScreen2.itemY[i] += step;
                    }
                }
            }
            if (MenuScreen2.itemY[MenuScreen2.itemY.length - 1] >= MainCanvas.screenHeight) {
                this.pressFrames = 0;
                // Once the last icon is off screen, hide() runs unless the panel was opened during
                // the slide.
                if (!tabMode) {
                    this.hide();
                }
            }
        }
        // Halves 50 to 25, 12, 6, 3, 1 and then 0.
        if(MenuScreen2.scrollSpeed != 0 && (MenuScreen2.scrollSpeed >>= 1) < 0) {
            MenuScreen2.scrollSpeed = 0;
        }
        // Activation waits for the slide to finish.
        if (this.atScrollEnd()) {
            return;
        }
        if (this.delayFrames > 0) {
            --this.delayFrames;
            if (this.delayFrames == 0) {
                // itemUsed entries are all false after start(), so the first activation slides the
                // bar out and hide() then runs the item via openRequested. With no selection
                // (selectedIndex -1) nothing is activated.
                if (this.selectedIndex >= 0 && !this.itemUsed[this.selectedIndex]) {
                    this.closing = true;
                    this.openRequested = true;
                } else {
                    final Button button;
                    if (this.selectedIndex >= 0 && (button = (Button) this.items.get(this.selectedIndex)) != null) {
                        button.activate();
                    }
                }
            }
        }
        // Base screen update runs only in bar mode, after the animations.
        super.update();
    }

    @Override
    public final void onEvent(final int nId, final Object o) {
        switch (nId) {
            case 2: {
                // A requestState of -1 asks for confirmation first, and its accept button comes
                // back here as id 30; any other state sends at once.
                if (GameState.player.requestState == -1) {
                    MainCanvas.showYesNo(Strings.requestConfirmText,
                        new Button(Strings.requestAcceptText, this, 30));
                    break;
                }
                PacketSender.getInstance().sendRequest((byte) -1);
                break;
            }
            case 30: {
                PacketSender.getInstance().sendRequest((byte) 0);
                MainCanvas.closeOverlay();
                break;
            }

            case 13: {
                MainCanvas.showYesNo(Strings.scaleConfirmText, new Button(Strings.scaleAcceptText, this, 14));
                break;
            }
            case 14: {
                // Flips the scale between 1 and 2; any value other than 1 becomes 1.
                if (GameCanvas.scale == 1) {
                    GameCanvas.scale = 2;
                } else {
                    GameCanvas.scale = 1;
                }
                MainCanvas.closeOverlay();
                break;
            }
            case 6: {
                // Opens the panel on tab 0 and sizes tab headers to a quarter of the panel.
                tabMode = true;
                tabIndex = 0;
                columnWidth = panelWidth / 4;
                break;
            }
            case 8: {
                // Closes the overlay and clears session, world, interface and message log.
                MainCanvas.closeOverlay();
                Session.getInstance().clear();
                GameState.clearWorld();
                GameState.clearInterface();
                MessageLog.getInstance().clear();
                break;
            }
            case 9: {
                // An actionState of -1 shows a notice instead of sending the action.
                if (GameState.player.actionState == -1) {
                    MainCanvas.showNotice(Strings.actionDeniedText, (byte) 0);
                } else {
                    MainCanvas.gameScreen.mode = 2;
                    PacketSender.getInstance().sendAction((byte) 0, (short) -1, (short) -1, "");
                }
                break;
            }
            case 10: {
                MainCanvas.gameScreen.panelOpen = true;
                MainCanvas.gameScreen.panel.refresh();
                break;
            }
            case 0: {
                // An empty Registry shows a notice; otherwise the game screen is shown after the
                // state manager is reset. viewState becomes 0 in both cases.
                if (Registry.entries.size() == 0) {
                    MainCanvas.showNotice(Strings.listEmptyText, (byte) 0);
                } else {
                    if (MainCanvas.stateManager != null) {
                        MainCanvas.stateManager.reset();
                        MainCanvas.stateManager.show(MainCanvas.gameScreen);
                    }
                }
                GameState.viewState = 0;
                break;
            }
            case 31: {
                PacketSender.getInstance().sendOpen((short) 55, (byte) 0, (byte) 4);
                break;
            }
            case 15: {
                // Without a choiceState or choices a notice is shown. On touch a choice request is
                // sent; with keys the choices open in a popup titled choiceText.
                if (GameState.player.choiceState != -1 && Player2.choices != null) {
                    if (MainCanvas.touchEnabled) {
                        PacketSender.getInstance().sendChoice((byte) -1, -1);
                        break;
                    }
                    final ItemList list = new ItemList();
                    for (int i = 0; i < Player2.choices.length; ++i) {
                        list.add(new Button(Player2.choices[i], MainCanvas.popup,
                                6));
                    }
                    MainCanvas.popup.open(list, 0, Strings.choiceText);
                    break;
                }
                MainCanvas.showOk(Strings.choiceEmptyText);
                break;
            }

            case 1000: {
                // Clearing selectedIndex first makes hide() deactivate the bar and skip
                // activation.
                this.selectedIndex = -1;
                this.tabMode = false;
                this.hide();

                // Collects the index of every owned row that is set; nothing is sent when none
                // are.
                ItemList ownedItems = new ItemList();
                ItemInfo entry;
                for (int i = 0; i < MenuScreen2.owned.length; i++) {
                    if (MenuScreen2.owned[i]) {
                        (entry = new ItemInfo()).count = i;
                        ownedItems.add(entry);
                    }
                }
                if (ownedItems.size() > 0) {
                    PacketSender sender = PacketSender.getInstance();
                    // Payload is a 0 byte, the count, then each index as a byte: owned {true,
                    // false, true} gives 0, 2, 0, 2. Indexes and count above 255 do not fit one
                    // byte.
                    PacketStream packet = PacketSender.newPacket((byte) -59);
                    try {
                        packet.output().writeByte(0);
                        packet.output().writeByte(ownedItems.size());
                        for (int i = 0; i < ownedItems.size(); i++) {
                            ItemInfo info;
                            if ((info = (ItemInfo) ownedItems.get(i)) != null) {
                                packet.output().writeByte(info.count);
                            }
                        }
                        sender.connection.send(packet);
                        packet.close();
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 12: {
                // Flips the game screen's toggleOption.
                MainCanvas.gameScreen.toggleOption = !MainCanvas.gameScreen.toggleOption;
                break;
            }
            case 3: {
                Layout.getInstance().open(MainCanvas.gameScreen);
                Layout.getInstance().show();
                break;
            }

            case 4: {
                PacketSender.getInstance().sendCommand((byte) 4, "");
                break;
            }

            case 16: {
                PacketSender.getInstance().sendOpen((short) 39, (byte) 0, (byte) 0);
                break;
            }
            case 5: {
                // Sets the game screen mode, then sends an empty packet with command -56; failures
                // are ignored.
                MainCanvas.gameScreen.mode = 2;
                PacketSender sender = PacketSender.getInstance();
                try {
                    PacketStream packet = PacketSender.newPacket((byte) -56);
                    sender.connection.send(packet);
                    packet.close();
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                // Fills a popup with one button per option text, all with id -1.
                final ItemList list = new ItemList();
                for (int i = 0; i < Strings.optionTexts.length; ++i) {
                    list.add(new Button(Strings.optionTexts[i], MainCanvas.popup, -1));
                }
                MainCanvas.popup.open(list, 1, Strings.optionsText);
                break;
            }
        }
        // Runs after every case, so no bar item stays selected after an action.
        selectedIndex = -1;
    }

    @Override
    public final void drawEvent(final ScaledGraphics scaledGraphics, final int n,
            final int n2, final int n3, final Object o) {
    }

    /**
     * Draws tab 1: a 20-pixel-per-row list below the tab strip, a checkbox per row taken from
     * owned, and a blinking highlight on the keyboard-focused row when there is no touch screen.
     */
    private void paintSettings(ScaledGraphics gfx) {
        MainCanvas.centerView(gfx);
        // The row count comes from ownedTexts, so owned and selectedOwned need at least that many
        // entries.
        toggleScroller.configure(GameState.ownedTexts.length,
            20, panelX,
            panelY + 30, panelWidth, panelHeight - 30, true, 1);
        toggleScroller.drawBorder(gfx, panelX, panelY + 30, panelWidth, panelHeight - 30);
        for (int k = 0; k < GameState.ownedTexts.length; k++) {
            if (!MainCanvas.touchEnabled) {
                if (MenuScreen2.selectedOwned[k]
                    && (!MenuScreen2.selectedOwned[k] || MainCanvas.tickCount % 4 != 0)) {
                    Font.highlight.drawString(gfx, GameState.ownedTexts[k],
                        panelX + 25, panelY + 30 + k * 20, 0, true);
                } else {
                    Font.regular.drawString(gfx, GameState.ownedTexts[k],
                        panelX + 25, panelY + 30 + k * 20, 0, true);
                }
            } else {
                Font.regular.drawString(gfx, GameState.ownedTexts[k],
                    panelX + 25, panelY + 30 + k * 20, 0, true);
            }
            // Checkboxes share settingPos[0]'s x and step 20 pixels per row.
            gfx.drawRegion(GameState.checkImage, 0, MenuScreen2.owned[k] ? GameState.checkImage.getHeight() / 2 : 0,
                GameState.checkImage.getWidth(),
                GameState.checkImage.getHeight() / 2, 0,
                settingPos[0][0], settingPos[0][1] + k * 20,
                3);
        }
        MainCanvas.centerView(gfx);
    }

    /**
     * Draws tab 3: one row per slotTexts entry with its slotOn checkbox and a blinking highlight
     * on the focused row; slotFocus and slotOn have five entries, so slotTexts must not have more.
     */
    private void paintToggles(ScaledGraphics gfx) {
        for (int k = 0; k < Strings.slotTexts.length; k++) {
            if (slotFocus[k]
                && (!slotFocus[k] || MainCanvas.tickCount % 4 != 0)) {
                Font.highlight.drawString(gfx, Strings.slotTexts[k],
                    panelX + 25, panelY + 30 + k * 20, 0, false);
            } else {
                Font.regular.drawString(gfx, Strings.slotTexts[k],
                    panelX + 25, panelY + 30 + k * 20, 0, false);
            }
            gfx.drawRegion(GameState.checkImage, 0, slotOn[k] ? GameState.checkImage.getHeight() / 2 : 0,
                GameState.checkImage.getWidth(),
                GameState.checkImage.getHeight() / 2, 0,
                slotPos[k][0], slotPos[k][1],
                3);
        }
    }

    /**
     * Draws tab 2: three grid cells with their assigned recipe icons and a cursor on the chosen
     * cell, then a scrolling strip of every level-1 recipe with a known level and a loaded icon.
     */
    private void paintSlots(ScaledGraphics gfx) {
        // Half the slot image's height: the slot frames use its lower half.
        int imageHeight = ScaledGraphics.imageHeight(GameState.slotImages[3]) / 2;
        int imageWidth = ScaledGraphics.imageWidth(GameState.slotImages[3]);

        // Frames and fills the strip area along the panel's bottom.
        gfx.setColor(0xff542600);
        gfx.drawRect(panelX + 20 - 1, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
        gfx.setColor(0xff0e232a);
        gfx.fillRect(panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 38);

        for (int slot = 0; slot < 3; slot++) {
            if (slot == this.subIndex) {
                Layout.getInstance();
                Layout.drawCursor(gfx, gridPos[slot][0],
                    gridPos[slot][1], 1,
                    true);
            }
            gfx.drawRegion(GameState.slotImages[3], 0, imageHeight,
                imageWidth, imageHeight, 0,
                panelX + (panelWidth - 90) / 4 * (slot + 1)
                + 15 + 30 * (slot % 3),
                panelY + 15 + 30, 3);

            // Only the recipe whose index equals the cell's column-0 value is drawn; an empty cell
            // holds -1, which matches no index.
            for (int i = 0; i < GameState.recipes.size(); i++) {
                ItemDef idr;
                CachedImage ci;
                if ((idr
                    = (ItemDef) GameState.recipes.get(i)) != null
                    && i == this.slotItems[slot][0]
                    && Hero.levels[this.slotItems[slot][0]] >= 0
                    && (ci = ImageCache.get((short) (idr.count
                        + Random2.iconBase))) != null
                    && ci.image != null) {
                    gfx.drawImage(ci.image,
                        panelX + (panelWidth - 90) / 4 * (slot + 1)
                        + 15 + 30 * (slot % 3),
                        panelY + 15 + 30, 3);
                }
            }
        }
        // First pass counts the strip items so the scroller knows its length; the second pass
        // draws them with the same filter, so visibleIndex lines up with the scroller's selection
        // and with tick's pick handling.
        int visibleIndex = 0;
        ItemDef itemDef;
        CachedImage ci;
        for (int i = 0; i < GameState.recipes.size(); i++) {
            if ((ci
                = ImageCache.get((short) ((itemDef
                = (ItemDef) GameState.recipes.get(i)).count
                + Random2.iconBase))) != null
                && ci.image != null
                && itemDef.level == 1
                && Hero.levels[i] >= 0) {
                visibleIndex++;
            }
        }
        // Each strip cell is 35 pixels wide.
        itemScroller.configure(visibleIndex,
            35, panelX + 20,
            panelY + panelHeight - 30 - 10, panelWidth - 40, 40, false, 1);
        itemScroller.drawBorder(gfx, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40);
        visibleIndex = 0;

        for (int i = 0; i < GameState.recipes.size(); i++) {
            if ((ci
                = ImageCache.get((short) ((itemDef
                = (ItemDef) GameState.recipes.get(i)).count
                + Random2.iconBase))) != null
                && ci.image != null
                && itemDef.level == 1
                && Hero.levels[i] >= 0) {
                // Small horizontal shake for the selected item.
                int shake = 0;
                // Offsets -2, -1, 0, 1, 2, 1, 0, -1 indexed by tickCount % 8 make the selected
                // item sway.
                int[] wobble = new int[8];
                wobble[0] = -2;
                wobble[1] = -1;
                wobble[3] = 1;
                wobble[4] = 2;
                wobble[5] = 1;
                wobble[7] = -1;
                if (visibleIndex == this.itemScroller.selectedIndex) {
                    shake = wobble[MainCanvas.tickCount % 8];
                }
                gfx.drawRegion(GameState.slotImages[3], 0, imageHeight,
                    imageWidth, imageHeight, 0,
                    panelX + 20 + 35 * (visibleIndex + 1) - 15 + shake,
                    panelY + panelHeight - 15 - 5, 3);
                gfx.drawImage(ci.image,
                    panelX + 20 + 35 * (visibleIndex + 1) - 15 + shake,
                    panelY + panelHeight - 15 - 5, 3);
                visibleIndex++;
            }
        }
        MainCanvas.centerView(gfx);
    }

    /**
     * Empty; called once from the static initializer.
     */
    public static void cinitclone() {
    }

    /**
     * Resets all shared static state, so the next loadIcons reloads the images, tab 0 is current
     * again, and owned and selectedOwned must be assigned before tab 1 is used.
     */
    public static void clears() {
        MenuScreen2.itemY = null;
        MenuScreen2.scrollTarget = MenuScreen2.scrollShown = MenuScreen2.maxScroll = MenuScreen2.scrollSpeed = 0;

        MenuScreen2.icons = null;
        MenuScreen2.tabIndex = 0;
        MenuScreen2.owned = null;
        MenuScreen2.selectedOwned = null;
    }
}
