/*
 * Drives an in-game menu: a horizontal bar of icon buttons that slides up from the bottom of the
 * screen, plus a settings panel with tabs drawn over it. openMenu lays the bar out and parks every
 * item below the screen. tick then animates the items in, eases the horizontal scroll and counts
 * down a delayed activation. handleInput turns keys and pointer drags, taps and long presses into
 * a selection, a scroll or a fling, and that selection reaches onMessage through the chosen
 * button's action number. Action 6 opens the panel; from then on tick and handleInput edit its
 * checkboxes, level sliders, flag list and item slots instead of the bar, and action 1000 closes
 * it and sends the set flags. The static scroll fields, itemY, icons, tab, flags and selectedFlags
 * are shared by every instance; loadIcons must run before paintMenu and openMenu before tick,
 * because those calls index icons and itemY.
 */
package game8;

import javax.microedition.lcdui.Image;
import game.code.main2.MainCanvas;

/**
 * Serves as both the screen and the listener for its own buttons: every button built here carries
 * this object and an action number that matches a case in onMessage(int, Object).
 */
public final class MenuScreen extends BaseScreen implements Listener {

    /**
     * Holds the last three pointer x positions, newest at index 0; handleInput takes drag steps
     * and the release velocity from it.
     */
    private int[] dragHistory;

    /**
     * Set to true when the settings panel is showing; action 6 sets it and action 1000 clears it.
     * While it is true, tick and handleInput work on the panel instead of the bar.
     */
    public boolean open;

    /**
     * Level of the first slider on tab 0. It starts at 5, is kept within 1..9 by every change, is
     * drawn as level*10 percent and is stored with DataStore.keyLevelLeft.
     */
    public int levelLeft;

    /**
     * Level of the second slider on tab 0. It follows the same 1..9 rule and is stored with
     * DataStore.keyLevelRight.
     */
    public int levelRight;

    /**
     * Raised by one on every tick. The current tab is filled with the highlight colour once
     * selecting is true or this count reaches 20.
     */
    private int blinkTicks;

    /**
     * True while key focus is inside the current tab's rows rather than on the tab strip. While it
     * is set, keyPressed[4] and [6] act on the content and do not change the tab.
     */
    private boolean selecting;

    /**
     * Index of the focused row or slot inside the panel, with -1 meaning none. On tab 2 it picks
     * one of the three slots, and tick uses it as the slot that receives an item.
     */
    private int cursor;

    /**
     * Six checkbox states on tab 0. Only indexes 0, 1 and 3 are drawn and written to DataStore,
     * and index 5 is flipped only by key.
     */
    public boolean[] toggles;

    /**
     * Marks which tab-0 row has key focus, at most one after a move. Rows 2 and 4 are the two
     * slider rows.
     */
    private boolean[] rowFocused;

    /**
     * Five checkbox states on tab 3. The constructor sets them all to true except index 3.
     */
    public boolean[] options;

    /**
     * Per-row on/off state for the tab-1 list, indexed like GameScreen.hotkeys. Action 1000 sends
     * the index of every set entry, and clears() sets the array to null.
     */
    public static boolean[] flags;

    /**
     * Key-focus highlight for each tab-1 row, blinked by paintBuyList when there are no pointer
     * events.
     */
    public static boolean[] selectedFlags;

    /**
     * Key-focus highlight for each tab-3 row, blinked by paintOptions.
     */
    private boolean[] optionChecked;

    /**
     * Anchor of each of the six tab-0 rows: x is panelX+14 and y is panelY+30+20*i. The slider
     * arrows take their y from rows 2 and 4.
     */
    private int[][] tabRects;

    /**
     * Three check-mark anchors spaced 20 px apart. paintBuyList uses only entry 0 and adds i*20
     * for each row.
     */
    private int[][] checkPositions;

    /**
     * Check-mark anchors for the tab-3 rows: x is panelX+14 and y is panelY+36+20*i. Touch hit
     * boxes are built around them.
     */
    private int[][] optionPositions;

    /**
     * Centre of each of the three slot cells on tab 2. A 30x30 box around each centre is the touch
     * target.
     */
    private int[][] slotPositions;

    /**
     * Arrow buttons of the two sliders. Entries 0 and 1 are the left and right ends of the slider
     * on tab row 2, and entries 2 and 3 are the ends of the slider on row 4; each arrow is a 20x20
     * touch box.
     */
    private int[][] sliderPositions;

    /**
     * Four slot records of {menuList index, itemId, 0, value}, where -1 in the first two fields
     * marks an empty slot. Only the first three slots have positions and are drawn or assigned.
     */
    public int[][] slots;

    public long[] timers;

    /**
     * The panel is 180x150 and centred on the screen. For example, on a 240x320 screen panelX is
     * 30 and panelY is 85; its title bar is drawn 28 px above panelY.
     */
    private int panelWidth;

    private int panelHeight;

    private int panelX;

    private int panelY;

    /**
     * Horizontal strip of eligible items on tab 2, 35 px per entry. Its selectedIndex is an index
     * among the shown entries only.
     */
    private TouchScroller leftSlider;

    /**
     * Vertical list of GameScreen.hotkeys on tab 1 with 20 px rows. Keys move it with
     * centerOn(cursor*20).
     */
    private TouchScroller rightSlider;

    private boolean dragging;

    private boolean wasTouched;

    /**
     * On tab 2 with keys, chooses whether keyPressed[4] and [6] move the slot cursor (false) or
     * the item strip selection (true).
     */
    private boolean listFocused;

    /**
     * Width of each tab, set to panelWidth/4 = 45 by action 6. Until then it is 0, so the tab
     * boxes and their touch areas have no width.
     */
    private int tabWidth;

    /**
     * Soft-key button read on keyPressed[12]. A positive code is forwarded straight to onMessage;
     * otherwise the selected bar item fires.
     */
    private Button selectButton = new Button("Chọn", 0);

    /**
     * Panel close button with action 1000. It is drawn and touchable only on pointer devices, and
     * keyPressed[13] activates it in panel mode.
     */
    private Button closeButton;

    private Button mainButton;

    private Button talkButton;

    private Button helpButton;

    private Button giftButton;

    private Button bankButton;

    private Button inviteButton;

    private Button questButton;

    private Button rankButton;

    private Button friendButton;

    private Button teamButton;

    private Button exitButton;

    /**
     * Counts ticks while the bar slides in or out. Item i moves only once this count exceeds i, so
     * the items start moving one tick apart and the last item arrives last.
     */
    private int idleTicks;

    /**
     * Current top y of each bar item. openMenu sets every entry to screenHeight, and tick moves
     * the entries toward bottomY or back off the screen.
     */
    private static int[] itemY;

    /**
     * Scroll position the bar is heading to, clamped to 0..maxScroll by key moves, drags and
     * flings.
     */
    private static int scrollTarget;

    /**
     * Scroll position actually drawn. tick eases it toward scrollTarget, and a drag moves it
     * directly.
     */
    private static int scrollOffset;

    /**
     * How far the bar can scroll: total item width minus screen width, never below 0.
     */
    private static int maxScroll;

    /**
     * openMenu sets this to 50 and tick halves it each tick (50, 25, 12, 6, 3, 1, 0).
     */
    private static int scrollDecay;

    /**
     * Highlighted bar item, or -1 for none. It is drawn 10 px higher with its label above it, and
     * a pending action activates it.
     */
    private int selected;

    /**
     * One image per bar item, in the same order as menuItems. The icon sheet is cut at a fixed
     * 34x34 frame.
     */
    private static Image[] icons;

    public boolean visible;

    /**
     * Bar buttons in display order; position i pairs with icons[i] and seenItems[i].
     */
    private ObjectList menuItems = new ObjectList();

    /**
     * Left x of the first bar item: the row is centred, but never starts left of x = 1.
     */
    private int startX;

    private int itemWidth;

    private int itemHeight;

    /**
     * Resting top y of the bar items and the top of the pointer hit strip.
     */
    private int bottomY;

    /**
     * Width of the pointer hit strip: the width of the whole row, capped at screenWidth-2.
     */
    private int maxX;

    /**
     * Ticks the pointer has stayed down during a drag. More than 5 with no movement counts as a
     * long press.
     */
    private int dragTicks;

    private Button pendingButton;

    /**
     * Pointer x when the drag started. It is set to -1000 once a tap or long press has been
     * recognised, so the no-movement test cannot match again in that drag.
     */
    private int dragStartY;

    /**
     * True from a pointer press inside the bar strip until its release.
     */
    private boolean dragActive;

    /**
     * Set when a press arrives during a running fling. That press only stops the fling and is
     * never taken as a tap or long press.
     */
    private boolean flingBlocked;

    /**
     * Ticks left before the selected item fires: 2 after the fire keys, 5 after a tap and 1 after
     * a long press. tick counts it down only while the bar is not animating.
     */
    private int pendingAction;

    /**
     * Fling speed in hundredths of a pixel per tick; its sign is opposite to the finger's
     * movement.
     */
    private int flingVelocity;

    /**
     * Set when a pending action fires on an item not yet seen. The bar then slides out, and
     * closeMenu activates the item afterwards.
     */
    private boolean resetRequested;

    private boolean confirmRequested;

    /**
     * Current panel tab. It is static, so it is shared by every instance and clears() resets it.
     */
    private static int tab;

    /**
     * scrollDelta and scrollFraction form a fixed-point easing step in tick, with the low 4 bits
     * of scrollFraction keeping the remainder between ticks.
     */
    private int scrollDelta;

    private int scrollFraction;

    /**
     * True while the bar slides out; atEdge and the slide code in tick branch on it.
     */
    private boolean closing;

    /**
     * One flag per bar item, cleared on each open. When a pending action fires, an unseen item
     * makes the bar slide out before the item activates, while a seen one activates at once.
     */
    private boolean[] seenItems;

    /** Loads the menu icons once. */
    public static void loadIcons() {
        try {
            if (icons == null) {
                icons = new Image[11];
                // Slot i of icons is loaded from /hd/menu/c<iconIndices[i]>.png, so the order here
                // must match the order in which the constructor adds buttons to menuItems.
                int[] iconIndices = { 0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6 };
                for (int i = 0; i < icons.length; i++) {
                    // Images already present are not reloaded, but icons is non-null after the
                    // first call, so the whole loop runs at most once until clears() nulls the
                    // array.
                    if (icons[i] == null) {
                        icons[i] = MainCanvas.loadImage("/hd/menu/c" + iconIndices[i] + ".png");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    static {
        // Runs once when the class is initialised; cinitclone has an empty body.
        Static.regClass(40);
        cinitclone();
    }

    public MenuScreen() {
        new Button("Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - Button.buttonHeight + 1);
        pendingButton = null;
        // Both sliders start halfway up, at 5, which is drawn as 50%.
        levelLeft = 5;
        levelRight = 5;
        // -1 means no panel row or slot has focus yet.
        cursor = -1;
        toggles = new boolean[6];
        rowFocused = new boolean[6];
        options = new boolean[5];
        optionChecked = new boolean[5];
        tabRects = new int[6][];
        checkPositions = new int[3][];
        optionPositions = new int[5][];
        slotPositions = new int[3][];
        sliderPositions = new int[4][];
        slots = new int[4][];
        timers = new long[9];
        panelWidth = 180;
        panelHeight = 150;
        // Centres the panel; for example, with width 180 on a 240 wide screen, panelX = 120 - 90 =
        // 30.
        panelX = MainCanvas.screenWidth / 2 - panelWidth / 2;
        panelY = MainCanvas.screenHeight / 2 - panelHeight / 2;
        leftSlider = new TouchScroller();
        rightSlider = new TouchScroller();
        wasTouched = false;
        dragHistory = new int[3];
        // Each bar button gets the action number that onMessage switches on. The add order fixes
        // the bar position and the icon slot, so the rank button, added last with action 8, pairs
        // with icons[10].
        talkButton = new Button(Texts.talkLabel, this, 0);
        menuItems.add(talkButton);
        helpButton = new Button(Texts.helpLabel, this, 1);
        menuItems.add(helpButton);
        giftButton = new Button(Texts.giftLabel, this, 2);
        menuItems.add(giftButton);
        bankButton = new Button(Texts.bankLabel, this, 4);
        menuItems.add(bankButton);
        questButton = new Button(Texts.questLabel, this, 6);
        menuItems.add(questButton);
        mainButton = new Button(Texts.mainLabel, this, 9);
        menuItems.add(mainButton);
        friendButton = new Button(Texts.friendLabel, this, 10);
        menuItems.add(friendButton);
        teamButton = new Button(Texts.teamLabel, this, 15);
        menuItems.add(teamButton);
        inviteButton = new Button(Texts.inviteLabel, this, 16);
        menuItems.add(inviteButton);
        exitButton = new Button(Texts.exitLabel, this, 31);
        menuItems.add(exitButton);
        rankButton = new Button(Texts.rankLabel, this, 8);
        menuItems.add(rankButton);
        for (int i = 0; i < tabRects.length; i++) {
            tabRects[i] = new int[2];
            // Tab-0 rows are 20 px apart starting 30 px below the panel top: row 0 is at panelY+30
            // and row 5 at panelY+130.
            tabRects[i][0] = panelX + 14;
            tabRects[i][1] = panelY + 30 + i * 20;
        }
        for (int i = 0; i < checkPositions.length; i++) {
            checkPositions[i] = new int[2];
        }
        for (int i = 0; i < optionPositions.length; i++) {
            optionPositions[i] = new int[2];
            optionPositions[i][0] = panelX + 14;
            optionPositions[i][1] = panelY + 36 + i * 20;
        }
        // All five options start checked, then option 3 is set back to false.
        for (int i = 0; i < options.length; i++) {
            options[i] = true;
        }
        options[3] = false;
        // The three check anchors sit 20 px apart from panelY+36, which matches the tab-1 rows
        // drawn at panelY+30+i*20 plus the image's vertical centring.
        checkPositions[0][0] = panelX + 14;
        checkPositions[0][1] = panelY + 36;
        checkPositions[1][0] = panelX + 14;
        checkPositions[1][1] = panelY + 56;
        checkPositions[2][0] = panelX + 14;
        checkPositions[2][1] = panelY + 76;
        for (int i = 0; i < sliderPositions.length; i++) {
            sliderPositions[i] = new int[2];
        }
        // The arrows sit 14 px inside the left and right panel edges, 5 px below tab rows 2 and 4,
        // which are the rows that rowFocused[2] and rowFocused[4] highlight.
        sliderPositions[0][0] = panelX + 14;
        sliderPositions[0][1] = tabRects[2][1] + 5;
        sliderPositions[1][0] = panelX + panelWidth - 14;
        sliderPositions[1][1] = tabRects[2][1] + 5;
        sliderPositions[2][0] = panelX + 14;
        sliderPositions[2][1] = tabRects[4][1] + 5;
        sliderPositions[3][0] = panelX + panelWidth - 14;
        sliderPositions[3][1] = tabRects[4][1] + 5;
        closeButton = new Button("Đóng", this, 1000);
        // Only pointer devices get the close button placed, centred just under the panel; key
        // devices use keyPressed[13] instead.
        if (MainCanvas.hasPointerEvents) {
            closeButton.setPosition(panelX + panelWidth / 2 - Button.buttonWidth / 2, panelY + panelHeight + 2);
        }
        // Every slot starts empty, with -1 for both index and item id, so paintSlots draws no item
        // in it and the item-taken check does not match it.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new int[4];
            slots[i][0] = -1;
            slots[i][1] = -1;
            slots[i][2] = 0;
            slots[i][3] = 0;
        }
        for (int i = 0; i < slotPositions.length; i++) {
            slotPositions[i] = new int[2];
            // With panelWidth 180, (180-90)/4 is 22, so the centres fall at panelX+37, panelX+89
            // and panelX+141, and all three sit at panelY+45. paintSlots recomputes the same
            // formula when it draws.
            slotPositions[i][0] = 15 + 30 * (i % 3) + (panelWidth - 90) / 4 * (i + 1) + panelX;
            slotPositions[i][1] = 15 + 30 + panelY;
        }
    }

    /**
     * True while the bar is still moving: while opening, the last item has not reached bottomY;
     * while closing, it has not yet left the screen. Because items start one tick apart, the last
     * item is the last to arrive, and input and pending actions wait until this returns false.
     */
    private boolean atEdge() {
        if (!closing && itemY[itemY.length - 1] > bottomY || closing && itemY[itemY.length - 1] < MainCanvas.screenHeight) {
            return true;
        }
        return false;
    }

    public final void openMenu() {
        // Calling this again while the bar is showing keeps its layout and scroll as they are.
        if (visible) {
            return;
        }
        closing = false;
        resetRequested = false;
        confirmRequested = false;
        idleTicks = 0;
        // With exactly one item whose text equals the literal below, that button is activated at
        // once and the bar is never shown.
        if (menuItems.size() == 1) {
            selected = 0;
            Button btn = (Button) menuItems.get(0);
            if (btn != null && btn.text.equals("Nói chuyện")) {
                btn.activate();
                visible = false;
                return;
            }
        }
        Input.reset();
        // The new array starts all false, so the first activation of each item after opening goes
        // through the slide-out path in tick.
        seenItems = new boolean[menuItems.size()];
        for (int i = 0; i < seenItems.length; i++) {
            seenItems[i] = false;
        }
        dragging = false;
        // With no items, nothing more is laid out and visible stays false.
        if (menuItems.size() == 0) {
            return;
        }
        itemWidth = 34;
        itemHeight = 40;
        for (int i = 0; i < menuItems.size(); i++) {
            menuItems.get(i);
        }
        itemY = new int[menuItems.size()];
        // For example, 11 items of width 34 need 374 px; on a 240 px screen (240-374)/2 is
        // negative, so startX becomes 1.
        startX = (MainCanvas.screenWidth - menuItems.size() * itemWidth) / 2;
        if (startX < 1) {
            startX = 1;
        }
        // The resting y is screenHeight-56 before adjustment, 3 px higher on pointer devices, then
        // 17 px lower, which gives screenHeight-42 with pointer events and screenHeight-39
        // without.
        bottomY = MainCanvas.screenHeight - itemHeight - 15 - 1;
        if (MainCanvas.hasPointerEvents) {
            bottomY -= 3;
        }
        bottomY += 17;
        // Every item starts just below the screen so tick can slide it up.
        for (int i = 0; i < itemY.length; i++) {
            itemY[i] = MainCanvas.screenHeight;
        }
        visible = true;
        selected = 0;
        // 374 - 240 gives a maxScroll of 134 in the 11-item example; a row narrower than the
        // screen cannot scroll.
        maxScroll = menuItems.size() * itemWidth - MainCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollOffset = 0;
        scrollDecay = 50;
        // The touch strip covers the whole row but stops 2 px short of the right screen edge, so
        // 373 becomes 238 on a 240 px screen.
        maxX = menuItems.size() * itemWidth - 1;
        if (maxX > MainCanvas.screenWidth - 2) {
            maxX = MainCanvas.screenWidth - 2;
        }
        // The bar opens with nothing highlighted, overriding the 0 assigned above.
        selected = -1;
    }

    public final void paintMenu(ScaledGraphics g) {
        // Undoes any translation the caller left in place, then shifts by -scrollOffset so the bar
        // items scroll as one row.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-scrollOffset, 0);
        for (int i = 0; i < menuItems.size(); i++) {
            // The selected item's icon is raised 10 px. Both branches draw the second 34 px frame
            // of the icon sheet.
            if (i == selected) {
                g.drawRegion(icons[i], 0, 34, 34, 34, 0, 1 + startX + i * itemWidth, 1 + itemY[i] - 10, 0);
            } else {
                g.drawRegion(icons[i], 0, 34, 34, 34, 0, 1 + startX + i * itemWidth, 1 + itemY[i], 0);
            }
            String[] lines = ((Button) menuItems.get(i)).lines;
            if (lines == null) {
                lines = new String[] { ((Button) menuItems.get(i)).text };
            }
            // Vertically centres the label lines in the item height. For one line, (40-14)/2+10 =
            // 23, so textY is itemY+24 and the draw y below becomes itemY+24-14-2-20-10 =
            // itemY-22, just above the icon.
            int textY = 1 + itemY[i] + (itemHeight - lines.length * 14) / 2 + (lines.length == 3 ? lines.length << 2 : 10);
            for (int j = 0; j < lines.length; j++) {
                // Only the selected item gets a label, and not while the bar is sliding out.
                if (i == selected && !closing) {
                    GameScreen.drawShadowText(g, lines[j], 4 + startX + i * itemWidth + itemWidth / 2 - 2, 14 * j + textY - 14 - (lines.length << 1) - itemHeight / 2 - 10, 2, TextStyle.styleDefault);
                }
            }
        }
        // Back to screen coordinates, so the panel is drawn unscrolled.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        if (open) {
            Image bg = GameScreen.backgroundImages[0];
            Util.drawBackdrop(g, panelX, panelY, panelWidth, panelHeight, 60, 60, bg, false);
            // The title bar is a 28 px strip above the panel, edged by three nested rectangles
            // using Util.colors[0..2].
            g.setColor(-9751532);
            g.fillRect(panelX, panelY - 28, panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                g.setColor(Util.colors[i]);
                g.drawRect(panelX + i, panelY - 28 + i, panelWidth - (i << 1), 28 - (i << 1));
            }
            // Four 8x8 corner pieces come from one sprite, each drawn with a different transform
            // and anchor.
            g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, 40);
            g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 1, panelX, panelY + 1, 36);
            g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 0, panelX, panelY - 28, 20);
            g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, 24);
            for (int i = 0; i < 7; i++) {
                g.drawRegion(GameScreen.enemyIcons[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, 6);
            }
            g.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, 6);
            // The right end cap of the title ribbon is drawn 1 px lower when ResourceUtil.sound is
            // false.
            int soundIndex = ResourceUtil.sound ? 0 : -1;
            g.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + soundIndex, 10);
            TextRenderer.titleStyle.drawText(g, Texts.questLabel, panelX + panelWidth / 2, panelY - 19, 2, false);
            g.setColor(Util.colors[1]);
            g.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);
            for (int i = 0; i < Texts.tabNames.length; i++) {
                // Non-current tabs always use the plain fill; the current tab switches to the
                // highlight fill once selecting is true or blinkTicks has reached 20.
                if (i != tab || !selecting && blinkTicks < 20) {
                    g.setColor(-9751532);
                } else {
                    g.setColor(-6725831);
                }
                g.fillRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            g.setColor(Util.colors[1]);
            for (int i = 0; i < Texts.tabNames.length; i++) {
                g.drawRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
            }
            switch (tab) {
                case 0:
                    // A focused row is drawn in the selected style except when frameCounter3 is a
                    // multiple of 4, so it flickers; unfocused rows always use the normal style.
                    // The same test is used for every blinking row and list in this class.
                    if (rowFocused[0] && (!rowFocused[0] || MainCanvas.frameCounter3 % 4 != 0)) {
                        TextStyle.styleSelected.drawText(g, Texts.settingLabels[0][0], tabRects[0][0] + 10, tabRects[0][1], 0, false);
                    } else {
                        TextStyle.styleNormal.drawText(g, Texts.settingLabels[0][0], tabRects[0][0] + 10, tabRects[0][1], 0, false);
                    }
                    if (rowFocused[1] && (!rowFocused[1] || MainCanvas.frameCounter3 % 4 != 0)) {
                        TextStyle.styleSelected.drawText(g, Texts.settingLabels[0][1], tabRects[1][0] + 10, tabRects[1][1], 0, false);
                    } else {
                        TextStyle.styleNormal.drawText(g, Texts.settingLabels[0][1], tabRects[1][0] + 10, tabRects[1][1], 0, false);
                    }
                    if (rowFocused[3] && (!rowFocused[3] || MainCanvas.frameCounter3 % 4 != 0)) {
                        TextStyle.styleSelected.drawText(g, Texts.settingLabels[0][2], tabRects[3][0] + 10, tabRects[3][1], 0, false);
                    } else {
                        TextStyle.styleNormal.drawText(g, Texts.settingLabels[0][2], tabRects[3][0] + 10, tabRects[3][1], 0, false);
                    }
                    // checkImage holds two states stacked vertically: the top half is drawn for
                    // false and the bottom half for true.
                    g.drawRegion(GameScreen.checkImage, 0, toggles[0] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, tabRects[0][0], tabRects[0][1] + 5, 3);
                    g.drawRegion(GameScreen.checkImage, 0, toggles[1] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, tabRects[1][0], tabRects[1][1] + 5, 3);
                    g.drawRegion(GameScreen.checkImage, 0, toggles[3] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, tabRects[3][0], tabRects[3][1] + 5, 3);
                    // A focused slider row gets a solid black track background so it stands out.
                    if (rowFocused[2] && (!rowFocused[2] || MainCanvas.frameCounter3 % 4 != 0)) {
                        g.setColor(-16777216);
                    } else {
                        g.setColor(-9751532);
                    }
                    g.fillRect(panelX + 9, sliderPositions[0][1] - 5, panelWidth - 18, 10);
                    if (rowFocused[4] && (!rowFocused[4] || MainCanvas.frameCounter3 % 4 != 0)) {
                        g.setColor(-16777216);
                    } else {
                        g.setColor(-9751532);
                    }
                    g.fillRect(panelX + 9, sliderPositions[2][1] - 5, panelWidth - 18, 10);
                    g.setColor(-12772608);
                    g.drawRect(panelX + 10, sliderPositions[0][1] - 5, panelWidth - 20, 10);
                    g.drawRect(panelX + 10, sliderPositions[2][1] - 5, panelWidth - 20, 10);
                    // The top half of frameImage is the left arrow and the bottom half the right
                    // arrow.
                    g.drawRegion(GameScreen.frameImage, 0, 0, GameScreen.frameImage.getWidth(), GameScreen.frameImage.getHeight() / 2, 0, sliderPositions[0][0], sliderPositions[0][1], 3);
                    g.drawRegion(GameScreen.frameImage, 0, GameScreen.frameImage.getHeight() / 2, GameScreen.frameImage.getWidth(), GameScreen.frameImage.getHeight() / 2, 0, sliderPositions[1][0], sliderPositions[1][1], 3);
                    g.drawRegion(GameScreen.frameImage, 0, 0, GameScreen.frameImage.getWidth(), GameScreen.frameImage.getHeight() / 2, 0, sliderPositions[2][0], sliderPositions[2][1], 3);
                    g.drawRegion(GameScreen.frameImage, 0, GameScreen.frameImage.getHeight() / 2, GameScreen.frameImage.getWidth(), GameScreen.frameImage.getHeight() / 2, 0, sliderPositions[3][0], sliderPositions[3][1], 3);
                    g.setColor(-4347277);
                    // The knob moves 14 px per level, since (180-40)/10 = 14. At level 5 its left
                    // edge is at panelX+20+70-5 = panelX+85.
                    g.fillRect(panelX + 20 + levelLeft * ((panelWidth - 40) / 10) - 5, sliderPositions[0][1] - 4, 10, 9);
                    g.fillRect(panelX + 20 + levelRight * ((panelWidth - 40) / 10) - 5, sliderPositions[2][1] - 4, 10, 9);
                    TextStyle.styleNormal.drawText(g, levelLeft * 10 + "%", panelX + panelWidth / 2, sliderPositions[0][1] - 5, 2, false);
                    TextStyle.styleNormal.drawText(g, levelRight * 10 + "%", panelX + panelWidth / 2, sliderPositions[2][1] - 5, 2, false);
                    break;
                case 1:
                    paintBuyList(g);
                    break;
                case 2:
                    paintSlots(g);
                    break;
                case 3:
                    paintOptions(g);
                    break;
            }
            // The close button is painted only where it can be touched.
            if (MainCanvas.hasPointerEvents) {
                closeButton.paint(g);
            }
            // Tab borders and labels are drawn after the tab content so they stay on top. Each
            // label is centred at a fixed 22 px from the tab's left edge.
            for (int i = 0; i < Texts.tabNames.length; i++) {
                g.setColor(Util.colors[1]);
                g.drawRect(panelX + i * tabWidth, panelY + 1, tabWidth - 1, 21);
                if (i != tab) {
                    TextStyle.styleNormal.drawText(g, Texts.tabNames[i], panelX + i * tabWidth + 21 + 1, panelY + 7, 2, false);
                } else {
                    TextStyle.styleSelected.drawText(g, Texts.tabNames[i], panelX + i * tabWidth + 21 + 1, panelY + 7, 2, false);
                }
            }
        }
        // Painting of the base screen is left to the parent class, after the bar and panel.
        super.paint(g);
    }

    public final void closeMenu() {
        // Item 4, when chosen, keeps the bar visible and does not reset input. It still activates
        // below when an outro was requested.
        if (!resetRequested || selected != 4) {
            closing = false;
            visible = false;
            Input.reset();
        }
        // Activation follows the hide, so the chosen button acts with the bar already gone.
        // resetRequested is set in tick together with closing, so this path runs only after a
        // slide-out.
        if (resetRequested && selected >= 0) {
            Button btn = (Button) menuItems.get(selected);
            if (btn != null) {
                Input.reset();
                btn.activate();
            }
        }
    }

    public final void tick() {
        blinkTicks++;
        // A fling runs only after the finger is lifted. The target moves flingVelocity/100 px per
        // tick and stops at 0 or maxScroll.
        if (flingVelocity != 0 && !dragActive) {
            scrollTarget += flingVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else {
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    scrollOffset = scrollTarget;
                }
            }
            // The speed loses a tenth each tick and stops below 100: for example 1000 moves 10 px,
            // then 900 moves 9, 810 moves 8, and so on until it drops under 100.
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        if (scrollOffset != scrollTarget && !dragActive) {
            // Moves the offset about a quarter of the remaining distance each tick, using 4
            // fractional bits. For example, with target 100 and offset 0, scrollFraction becomes
            // 400, the offset moves 25 and 0 is left over; next tick 300 moves 18 and leaves 12.
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollFraction += scrollDelta;
            scrollOffset += scrollFraction >> 4;
            scrollFraction &= 15;
        }
        // On pointer devices, tab 1 is handled first so that a tap on the close button wins, and
        // returns before the generic panel code runs.
        if (open && tab == 1 && MainCanvas.hasPointerEvents) {
            if (MainCanvas.pointerActive[0] && isTouched(closeButton)) {
                // Clears the release flag so the same release is not handled again by later
                // pointer checks in this frame.
                MainCanvas.pointerReleased[0] = false;
                closeButton.activate();
                return;
            }
            rightSlider.update();
            rightSlider.handleTouch();
            // A tap on a row flips its flag, but not when the touch was part of a fling.
            if (MainCanvas.pointerActive[0] && rightSlider.selectedIndex != -1 && !rightSlider.wasFlinging) {
                if (flags[rightSlider.selectedIndex]) {
                    flags[rightSlider.selectedIndex] = false;
                } else {
                    flags[rightSlider.selectedIndex] = true;
                }
            }
            for (int i = 0; i < Texts.tabNames.length; i++) {
                if (MainCanvas.pointerActive[0] && i != tab && MainCanvas.isPointerIn(1 + panelX + i * 40, 1 + panelY, 40, 21, 0)) {
                    tab = i;
                }
            }
        }
        // While the panel is open, the bar animation, the pending-action countdown and
        // super.update are skipped, because this branch returns.
        if (open) {
            leftSlider.update();
            leftSlider.handleTouch();
            // Picking an item assigns it to the focused slot; picking the slot's own item again clears it.
            if (tab == 2 && leftSlider.selectedIndex != -1 && cursor != -1) {
                // Counts only recipes that paintSlots also shows (category 1, level at least 0,
                // icon with an image), so the strip's selectedIndex maps to the same recipe in
                // both places.
                int shown = 0;
                for (int i = 0; i < GameScreen.menuList.size(); i++) {
                    Recipe r = (Recipe) GameScreen.menuList.get(i);
                    AnimDef aif;
                    if (r != null && r.category == 1 && Character.levels[i] >= 0
                            && (aif = BattleData.findById((short) (r.iconId + Util.iconOffset))) != null && aif.image != null) {
                        if (shown == leftSlider.selectedIndex) {
                            // An item can sit in only one slot: if any slot already holds this
                            // item id, the assignment is skipped.
                            if (slots[cursor][0] == -1 || slots[cursor][1] != r.itemId) {
                                boolean taken = false;
                                for (int j = 0; j < slots.length; j++) {
                                    if (slots[j][1] == r.itemId) {
                                        taken = true;
                                        break;
                                    }
                                }
                                if (!taken) {
                                    slots[cursor][0] = i;
                                    slots[cursor][1] = r.itemId;
                                    // The slot stores the recipe's value at the character's
                                    // current level minus one, and every change is saved at once.
                                    slots[cursor][3] = r.valueAtLevel(Character.levels[i] - 1);
                                    DataStore.save();
                                }
                            } else if (slots[cursor][1] == r.itemId) {
                                slots[cursor][0] = -1;
                                slots[cursor][1] = -1;
                                DataStore.save();
                            }
                            // Clears the strip selection so each pick is applied once.
                            leftSlider.selectedIndex = -1;
                            break;
                        }
                        shown++;
                    }
                }
            }
            // Reached by every device; isTouched decides whether the close button was pressed.
            if (isTouched(closeButton)) {
                MainCanvas.pointerReleased[0] = false;
                if (closeButton != null) {
                    closeButton.activate();
                }
            }
            // On key devices the tab-1 list is updated here, because the pointer block above does
            // not run.
            if (tab == 1 && !MainCanvas.hasPointerEvents) {
                rightSlider.update();
                rightSlider.handleTouch();
            }
            for (int i = 0; i < Texts.tabNames.length; i++) {
                // A touch on another tab switches to it; the boxes use tabWidth, 45 px after
                // action 6.
                if (MainCanvas.pointerActive[0] && i != tab && MainCanvas.isPointerIn(1 + panelX + i * tabWidth, 1 + panelY, tabWidth, 21, 0)) {
                    tab = i;
                }
            }
            switch (tab) {
                case 0:
                    for (int i = 0; i < tabRects.length; i++) {
                        // A touch inside a row's band, panelWidth-20 wide and 20 high, flips that
                        // row. Only rows 0, 1 and 3 are written to DataStore.
                        if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(tabRects[i][0] - 10, tabRects[i][1] - 10, panelWidth - 20, 20, 0)) {
                            toggles[i] = !toggles[i];
                            if (i == 0) {
                                DataStore.setValue(DataStore.keyToggle0, toggles[i] ? 1 : 0);
                            }
                            if (i == 1) {
                                DataStore.setValue(DataStore.keyToggle1, toggles[i] ? 1 : 0);
                            }
                            if (i == 3) {
                                DataStore.setValue(DataStore.keyToggle3, toggles[i] ? 1 : 0);
                            }
                        }
                    }
                    // Each arrow tap moves its slider one level, and both levels are stored after
                    // any arrow tap.
                    for (int i = 0; i < sliderPositions.length; i++) {
                        if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(sliderPositions[i][0] - 10, sliderPositions[i][1] - 10, 20, 20, 0)) {
                            if (i == 0) {
                                // Levels are kept in 1..9 and shown as level*10 percent.
                                levelLeft = levelLeft - 1 <= 1 ? 1 : levelLeft - 1;
                            }
                            if (i == 1) {
                                levelLeft = levelLeft + 1 >= 9 ? 9 : levelLeft + 1;
                            }
                            if (i == 2) {
                                levelRight = levelRight - 1 <= 1 ? 1 : levelRight - 1;
                            }
                            if (i == 3) {
                                levelRight = levelRight + 1 >= 9 ? 9 : levelRight + 1;
                            }
                            DataStore.setValue(DataStore.keyLevelLeft, levelLeft);
                            DataStore.setValue(DataStore.keyLevelRight, levelRight);
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // On even values of frameCounter3 the shared Config cursor steps through 0, 1,
                    // 2 and wraps to 0.
                    if (MainCanvas.frameCounter3 % 2 == 0) {
                        Config.getInstance().cursor++;
                        if (Config.getInstance().cursor > 2) {
                            Config.getInstance().cursor = 0;
                        }
                    }
                    for (int i = 0; i < slotPositions.length; i++) {
                        // A touch on a slot cell makes it the target for the next item pick.
                        if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(slotPositions[i][0] - 15, slotPositions[i][1] - 15, 30, 30, 0)) {
                            cursor = i;
                        }
                    }
                    break;
                case 3:
                    // A touch on an option row flips its checkbox; options are not stored here.
                    if (MainCanvas.pointerActive[0]) {
                        for (int i = 0; i < optionPositions.length; i++) {
                            if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(optionPositions[i][0] - 10, optionPositions[i][1] - 10, panelWidth - 20, 20, 0)) {
                                options[i] = !options[i];
                            }
                        }
                    }
                    break;
            }
            return;
        } else if (!closing) {
            // Slide-in: each item moves half its remaining distance, at least 1 px, once idleTicks
            // exceeds its index. For example, with 42 px left the steps are 21, 10, 5, 3, 1, 1, 1.
            idleTicks++;
            for (int i = 0; i < itemY.length; i++) {
                if (itemY[i] > bottomY) {
                    int step = itemY[i] - bottomY >> 1;
                    if (step < 1) {
                        step = 1;
                    }
                    if (idleTicks > i) {
                        itemY[i] -= step;
                    }
                }
            }
            // Once the last item is in place, the counter is reset for the next animation.
            if (itemY[itemY.length - 1] <= bottomY) {
                idleTicks = 0;
            }
        } else {
            idleTicks++;
            for (int i = 0; i < itemY.length; i++) {
                if (itemY[i] < MainCanvas.screenHeight) {
                    // Slide-out: the step is half the distance to the bottom edge plus 2, so items
                    // speed up as they leave and always move at least 2 px.
                    int step = (MainCanvas.screenHeight - itemY[i] >> 1) + 2;
                    if (step < 1) {
                        step = 1;
                    }
                    if (idleTicks > i) {
                        itemY[i] += step;
                    }
                }
            }
            // When the last item has left the screen, closeMenu hides the bar and may activate the
            // item chosen before the slide began.
            if (itemY[itemY.length - 1] >= MainCanvas.screenHeight) {
                idleTicks = 0;
                if (!open) {
                    closeMenu();
                }
            }
        }
        if (scrollDecay != 0) {
            scrollDecay >>= 1;
            if (scrollDecay < 0) {
                scrollDecay = 0;
            }
        }
        // No action fires while the bar is still moving.
        if (atEdge()) {
            return;
        }
        if (pendingAction > 0) {
            pendingAction--;
            // An unseen item starts the slide-out and leaves activation to closeMenu; otherwise
            // the button is activated in place with the bar still showing.
            if (pendingAction == 0) {
                if (selected >= 0 && !seenItems[selected]) {
                    closing = true;
                    resetRequested = true;
                } else {
                    if (selected >= 0) {
                        Button act = (Button) menuItems.get(selected);
                        if (act != null) {
                            act.activate();
                        }
                    }
                }
            }
        }
        super.update();
    }

    public final void handleInput() {
        boolean changed = false;
        // Nothing is handled while the bar is hidden, including input for an open panel.
        if (!visible) {
            return;
        }
        // Bar mode: keys and pointer move the selection and scroll; panel mode is handled after
        // this block.
        if (!open) {
            if (atEdge()) {
                return;
            }
            changed = false;
            // keyPressed[2] or [4] moves the selection back and keyPressed[8] or [6] moves it
            // forward, both wrapping around; keyPressed[5] fires the selected item after 2 ticks.
            if (MainCanvas.keyPressed[2] || MainCanvas.keyPressed[4]) {
                changed = true;
                selected--;
                if (selected < 0) {
                    selected = menuItems.size() - 1;
                }
            } else {
                if (MainCanvas.keyPressed[8] || MainCanvas.keyPressed[6]) {
                    changed = true;
                    selected++;
                    if (selected > menuItems.size() - 1) {
                        selected = 0;
                    }
                } else {
                    if (MainCanvas.keyPressed[5]) {
                        pendingAction = 2;
                    } else {
                        // keyPressed[12] passes a positive soft-key code straight to onMessage;
                        // otherwise the selected item fires after 2 ticks.
                        if (MainCanvas.keyPressed[12]) {
                            if (atEdge()) {
                                return;
                            }
                            if (selectButton.code > 0) {
                                onMessage(selectButton.code, selectButton.param);
                            } else {
                                pendingAction = 2;
                            }
                            Input.reset();
                        } else {
                            // keyPressed[13] starts the slide-out; nothing is activated unless
                            // resetRequested is already set.
                            if (MainCanvas.keyPressed[13]) {
                                if (atEdge()) {
                                    return;
                                }
                                if (!confirmRequested) {
                                    confirmRequested = true;
                                }
                                closing = true;
                                Input.reset();
                            }
                        }
                    }
                }
            }
            if (changed) {
                // Centres the selected item. For example, item 5 on a 240 px screen gives
                // 5*34+34-120 = 84, clamped to 0..maxScroll. At the first or last item the offset
                // jumps there without easing.
                scrollTarget = selected * itemWidth + itemWidth - MainCanvas.screenWidth / 2;
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (selected == menuItems.size() - 1 || selected == 0) {
                    scrollOffset = scrollTarget;
                }
            }
            // A release outside the bar strip, with no drag running, closes the bar.
            if (MainCanvas.pointerReleased[0] && !MainCanvas.isPointerIn(startX, bottomY, maxX, itemHeight, 0) && !dragActive) {
                if (atEdge()) {
                    return;
                }
                dragStartY = 0;
                dragTicks = 0;
                dragActive = false;
                MainCanvas.resetPointers();
                closing = true;
                confirmRequested = true;
                Input.reset();
                return;
            }
            if (MainCanvas.pointerPressed[0]) {
                // A press inside the strip starts a drag. A press that interrupts a fling stops
                // the fling and is marked so it cannot count as a tap.
                if (!dragActive && MainCanvas.isPointerIn(startX, bottomY, maxX, itemHeight, 0)) {
                    for (int i = 0; i < dragHistory.length; i++) {
                        dragHistory[0] = MainCanvas.pointerX[0];
                    }
                    dragStartY = MainCanvas.pointerX[0];
                    dragActive = true;
                    if (flingVelocity != 0) {
                        flingBlocked = true;
                    } else {
                        flingBlocked = false;
                    }
                    flingVelocity = 0;
                } else {
                    if (dragActive) {
                        dragTicks++;
                        // A long press selects the item under the finger. For example, with
                        // scrollTarget 34, x 50 and startX 1, (34+50-1)/34 = 2.
                        if (dragTicks > 5 && dragStartY == MainCanvas.pointerX[0] && !flingBlocked) {
                            dragStartY = -1000;
                            selected = (scrollTarget + MainCanvas.pointerX[0] - startX) / itemWidth;
                        }
                        int diff = MainCanvas.pointerX[0] - dragHistory[0];
                        // Any horizontal movement cancels the selection, so a drag never activates
                        // an item.
                        if (diff != 0 && selected != -1) {
                            selected = -1;
                        }
                        for (int i = dragHistory.length - 1; i > 0; i--) {
                            dragHistory[i] = dragHistory[(i - 1)];
                        }
                        dragHistory[0] = MainCanvas.pointerX[0];
                        // The target follows the finger one-for-one and is clamped, while the
                        // drawn offset moves at half speed once it is already outside
                        // 0..maxScroll.
                        scrollTarget -= diff;
                        if (scrollTarget < 0) {
                            scrollTarget = 0;
                        }
                        if (scrollTarget > maxScroll) {
                            scrollTarget = maxScroll;
                        }
                        if (scrollOffset < 0 || scrollOffset > maxScroll) {
                            diff /= 2;
                        }
                        scrollOffset -= diff;
                    }
                }
            }
            if (MainCanvas.pointerReleased[0] && dragActive) {
                int diff = MainCanvas.pointerX[0] - dragHistory[0];
                MainCanvas.pointerReleased[0] = false;
                // A release within 20 px of both the previous sample and the start is a tap: the
                // scroll stops, the item under the finger is selected and fires after 5 ticks.
                if (Geometry.abs(diff) < 20 && Geometry.abs(MainCanvas.pointerX[0] - dragStartY) < 20 && !flingBlocked) {
                    flingVelocity = 0;
                    scrollTarget = scrollOffset;
                    dragStartY = -1000;
                    selected = (scrollTarget + MainCanvas.pointerX[0] - startX) / itemWidth;
                    dragTicks = 0;
                    pendingAction = 5;
                } else {
                    // A long press that was never cancelled by movement fires after 1 tick.
                    if (selected != -1 && dragTicks > 5) {
                        dragTicks = 0;
                        pendingAction = 1;
                    } else {
                        if (selected == -1 && !flingBlocked) {
                            // If the drag left the offset outside 0..maxScroll, the target snaps
                            // back to the nearest bound and tick eases it there.
                            if (scrollOffset < 0) {
                                scrollTarget = 0;
                            } else {
                                if (scrollOffset > maxScroll) {
                                    scrollTarget = maxScroll;
                                } else {
                                    // The three differences sum to the current x minus
                                    // dragHistory[2]. A sum above 10 in either direction gives a
                                    // fling of 1000 against the finger's direction; anything from
                                    // -10 to 10 gives none.
                                    int velocity = MainCanvas.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                                    if (velocity > 10) {
                                        velocity = 10;
                                    } else {
                                        if (velocity < -10) {
                                            velocity = -10;
                                        } else {
                                            velocity = 0;
                                        }
                                    }
                                    flingVelocity = -velocity * 100;
                                }
                            }
                        }
                    }
                }
                dragActive = false;
                dragTicks = 0;
                MainCanvas.pointerReleased[0] = false;
            }
            // Keys are consumed every frame so a press is acted on once.
            MainCanvas.resetKeys();
            MainCanvas.resetKeysHeld();
            return;
        }
        // In panel mode keyPressed[13] runs the close button's action 1000.
        if (MainCanvas.keyPressed[13]) {
            closeButton.activate();
        }
        changed = false;

        // Outside row focus, keyPressed[4] and [6] move between tabs without wrapping.
        if (!selecting && MainCanvas.keyPressed[4]) {
            tab--;
            if (tab < 0) {
                tab = 0;
            }
            changed = true;
        }
        if (!selecting && MainCanvas.keyPressed[6]) {
            tab++;
            if (tab > Texts.tabNames.length - 1) {
                tab = Texts.tabNames.length - 1;
            }
            changed = true;
        }
        // Moving up past the first row returns focus to the tab strip. Tab 2 handles this key in
        // its own case below.
        if (MainCanvas.keyPressed[2]) {
            if (tab != 2) {
                if (cursor > -1) {
                    cursor--;
                }
                if (cursor == -1) {
                    selecting = false;
                    rowFocused[0] = false;
                    selectedFlags[0] = false;
                }
                if (tab == 1 && cursor != -1) {
                    // Keeps the focused tab-1 row in view; rows are 20 px tall.
                    rightSlider.centerOn(cursor * 20);
                }
                changed = true;
            }
        }
        if (MainCanvas.keyPressed[8]) {
            // On tab 2, down only enters the slots from the tab strip. On tab 1 the cursor wraps
            // to 0 past the last flag.
            if (tab != 2 || tab == 2 && cursor == -1) {
                cursor++;
                if (tab == 1) {
                    if (cursor > flags.length - 1) {
                        cursor = 0;
                    }
                    rightSlider.centerOn(cursor * 20);
                }
                if (cursor >= 0) {
                    selecting = true;
                }
                changed = true;
            }
        }
        if (selecting) {
            switch (tab) {
                case 0:
                    // Clamps to the last row, then moves the focus mark only when the cursor
                    // changed, so the current mark stays in place otherwise.
                    if (cursor > rowFocused.length - 1) {
                        cursor = rowFocused.length - 1;
                    }
                    if (changed) {
                        for (int i = 0; i < rowFocused.length; i++) {
                            rowFocused[i] = false;
                        }
                    }
                    rowFocused[cursor] = true;
                    // A slider row responds to keyPressed[4] and [6] only while its toggle is on:
                    // row 2 needs toggles[1] and row 4 needs toggles[3].
                    if (rowFocused[2] && toggles[1]) {
                        if (MainCanvas.keyPressed[4]) {
                            levelLeft = levelLeft - 1 <= 1 ? 1 : levelLeft - 1;
                            DataStore.setValue(DataStore.keyLevelLeft, levelLeft);
                        }
                        if (MainCanvas.keyPressed[6]) {
                            levelLeft = levelLeft + 1 >= 9 ? 9 : levelLeft + 1;
                            DataStore.setValue(DataStore.keyLevelLeft, levelLeft);
                        }
                    }
                    if (rowFocused[4] && toggles[3]) {
                        if (MainCanvas.keyPressed[4]) {
                            levelRight = levelRight - 1 <= 1 ? 1 : levelRight - 1;
                            DataStore.setValue(DataStore.keyLevelRight, levelRight);
                        }
                        if (MainCanvas.keyPressed[6]) {
                            levelRight = levelRight + 1 >= 9 ? 9 : levelRight + 1;
                            DataStore.setValue(DataStore.keyLevelRight, levelRight);
                        }
                    }
                    if (MainCanvas.keyPressed[5]) {
                        if (rowFocused[0]) {
                            toggles[0] = !toggles[0];
                            DataStore.setValue(DataStore.keyToggle0, toggles[0] ? 1 : 0);
                        }
                        if (rowFocused[1]) {
                            toggles[1] = !toggles[1];
                            DataStore.setValue(DataStore.keyToggle1, toggles[1] ? 1 : 0);
                        }
                        if (rowFocused[3]) {
                            toggles[3] = !toggles[3];
                            DataStore.setValue(DataStore.keyToggle3, toggles[3] ? 1 : 0);
                        }
                        // Toggle 5 has no row drawn and is not written to DataStore.
                        if (rowFocused[5]) {
                            toggles[5] = !toggles[5];
                            break;
                        }
                    }
                    break;
                case 1:
                    if (cursor > selectedFlags.length - 1) {
                        cursor = selectedFlags.length - 1;
                    }
                    if (changed) {
                        for (int i = 0; i < selectedFlags.length; i++) {
                            selectedFlags[i] = false;
                        }
                        // The highlight moves only when the cursor changed.
                        selectedFlags[cursor] = true;
                    }
                    if (MainCanvas.keyPressed[5]) {
                        if (cursor >= 0) {
                            if (flags[cursor]) {
                                flags[cursor] = false;
                            } else {
                                flags[cursor] = true;
                            }
                        }
                    }
                    break;
                case 2:
                    if (MainCanvas.keyPressed[6]) {
                        if (!listFocused) {
                            // Slot moves are clamped to 0..2 and ignored while the item strip has
                            // focus.
                            cursor = cursor + 1 <= 2 ? cursor + 1 : 2;
                        }
                    }
                    if (MainCanvas.keyPressed[4]) {
                        if (!listFocused) {
                            cursor = cursor - 1 >= 0 ? cursor - 1 : 0;
                        }
                    }
                    if (MainCanvas.keyPressed[5]) {
                        // Entering the strip selects its first entry and leaving it clears the
                        // selection; tick applies a non-negative selectedIndex to the slot under
                        // cursor.
                        listFocused = !listFocused;
                        if (listFocused) {
                            leftSlider.selectedIndex = 0;
                        } else {
                            leftSlider.selectedIndex = -1;
                        }
                    }
                    if (listFocused) {
                        if (MainCanvas.keyPressed[6]) {
                            leftSlider.selectedIndex++;
                        }
                        if (MainCanvas.keyPressed[4]) {
                            leftSlider.selectedIndex--;
                        }
                    }
                    // Up leaves tab 2's row focus completely.
                    if (MainCanvas.keyPressed[2]) {
                        cursor = -1;
                        selecting = false;
                        break;
                    }
                    break;
                case 3:
                    if (cursor > optionChecked.length - 1) {
                        cursor = optionChecked.length - 1;
                    }
                    if (changed) {
                        // The cursor is clamped to 0..4 before the highlight and the checkbox are
                        // touched.
                        for (int i = 0; i < optionChecked.length; i++) {
                            optionChecked[i] = false;
                        }
                        optionChecked[cursor] = true;
                    }
                    if (MainCanvas.keyPressed[5]) {
                        if (options[cursor]) {
                            options[cursor] = false;
                            break;
                        }
                        options[cursor] = true;
                    }
                    break;
            }
        }
        MainCanvas.resetKeys();
        MainCanvas.resetKeysHeld();
    }

    private void paintBuyList(ScaledGraphics g) {
        MainCanvas.resetClip(g);
        // The list height is the panel height minus its 30 px header, with one 20 px row per
        // hotkey.
        rightSlider.configure(GameScreen.hotkeys.length, 20, panelX, panelY + 30, panelWidth, panelHeight - 30, true, 1);
        rightSlider.drawClipped(g, panelX, panelY + 30, panelWidth, panelHeight - 30);
        for (int i = 0; i < GameScreen.hotkeys.length; i++) {
            // Key devices blink the focused row; pointer devices draw every row in the normal
            // style.
            if (!MainCanvas.hasPointerEvents) {
                if (selectedFlags[i] && (!selectedFlags[i] || MainCanvas.frameCounter3 % 4 != 0)) {
                    TextStyle.styleSelected.drawText(g, GameScreen.hotkeys[i], panelX + 25, panelY + 30 + i * 20, 0, true);
                } else {
                    TextStyle.styleNormal.drawText(g, GameScreen.hotkeys[i], panelX + 25, panelY + 30 + i * 20, 0, true);
                }
            } else {
                TextStyle.styleNormal.drawText(g, GameScreen.hotkeys[i], panelX + 25, panelY + 30 + i * 20, 0, true);
            }
            // The check column is anchored at checkPositions[0] and steps 20 px per row, matching
            // the row text.
            g.drawRegion(GameScreen.checkImage, 0, flags[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, checkPositions[0][0], checkPositions[0][1] + i * 20, 3);
        }
        MainCanvas.resetClip(g);
    }

    private void paintOptions(ScaledGraphics g) {
        for (int i = 0; i < Texts.optionLabels.length; i++) {
            // Rows blink like tab 0 when optionChecked marks them.
            if (optionChecked[i] && (!optionChecked[i] || MainCanvas.frameCounter3 % 4 != 0)) {
                TextStyle.styleSelected.drawText(g, Texts.optionLabels[i], panelX + 25, panelY + 30 + i * 20, 0, false);
            } else {
                TextStyle.styleNormal.drawText(g, Texts.optionLabels[i], panelX + 25, panelY + 30 + i * 20, 0, false);
            }
            g.drawRegion(GameScreen.checkImage, 0, options[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, optionPositions[i][0], optionPositions[i][1], 3);
        }
    }

    private void paintSlots(ScaledGraphics g) {
        // Slot frames use the bottom half of tileImages[3].
        int slotH = ScaledGraphics.getImageHeight(GameScreen.tileImages[3]) / 2;
        int slotW = ScaledGraphics.getImageWidth(GameScreen.tileImages[3]);
        g.setColor(-11262464);
        // Background box for the item strip along the bottom of the panel.
        g.drawRect(panelX + 19, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
        g.setColor(-15850710);
        g.fillRect(panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 38);
        int i;
        for (i = 0; i < 3; i++) {
            // The selector is drawn under the slot that has the cursor.
            if (i == cursor) {
                Config.getInstance().drawSelector(g, slotPositions[i][0], slotPositions[i][1], 1, true);
            }
            g.drawRegion(GameScreen.tileImages[3], 0, slotH, slotW, slotH, 0, 15 + 30 * (i % 3) + (panelWidth - 90) / 4 * (i + 1) + panelX, 15 + panelY + 30, 3);
            for (int j = 0; j < GameScreen.menuList.size(); j++) {
                Recipe r = (Recipe) GameScreen.menuList.get(j);
                // The first loop draws the icon of the recipe each slot points at, if that recipe
                // still has a level of at least 0.
                if (r != null && j == slots[i][0]) {
                    if (Character.levels[slots[i][0]] >= 0) {
                        AnimDef aif = BattleData.findById((short) (r.iconId + Util.iconOffset));
                        if (aif != null && aif.image != null) {
                            g.drawImage(aif.image, (panelWidth - 90) / 4 * (i + 1) + panelX + 15 + 30 * (i % 3), 15 + panelY + 30, 3);
                        }
                    }
                }
            }
        }
        i = 0;
        // Counts the strip entries with the same filter as tick, so the slider's item count
        // matches what is drawn.
        for (int j = 0; j < GameScreen.menuList.size(); j++) {
            Recipe r = (Recipe) GameScreen.menuList.get(j);
            AnimDef aif = BattleData.findById((short) (r.iconId + Util.iconOffset));
            if (aif != null && aif.image != null && r.category == 1 && Character.levels[j] >= 0) {
                i++;
            }
        }
        leftSlider.configure(i, 35, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40, false, 1);
        i = 0;
        leftSlider.drawClipped(g, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40);
        for (int j = 0; j < GameScreen.menuList.size(); j++) {
            Recipe r = (Recipe) GameScreen.menuList.get(j);
            AnimDef aif = BattleData.findById((short) (r.iconId + Util.iconOffset));
            if (aif != null && aif.image != null && r.category == 1) {
                if (Character.levels[j] >= 0) {
                    // The selected entry bobs sideways through -2..2 px over an 8-frame cycle.
                    int[] scrollOffsets = { -2, -1, 0, 1, 2, 1, 0, -1 };
                    int off = 0;
                    if (i == leftSlider.selectedIndex) {
                        off = scrollOffsets[(MainCanvas.frameCounter3 % 8)];
                    }
                    // Entries are 35 px apart, with the first centred at panelX+40.
                    g.drawRegion(GameScreen.tileImages[3], 0, slotH, slotW, slotH, 0, 35 * (i + 1) - 15 + panelX + 20 + off, panelY + panelHeight - 15 - 5, 3);
                    g.drawImage(aif.image, 35 * (i + 1) - 15 + panelX + 20 + off, panelY + panelHeight - 15 - 5, 3);
                    i++;
                }
            }
        }
        MainCanvas.resetClip(g);
    }

    public final void onMessage(ScaledGraphics g, int w, int h, int mode, Object obj) {
    }

    /**
     * Handles the action numbers given to buttons; each case runs one menu command. After every
     * case selected is reset to -1.
     */
    public final void onMessage(int action, Object obj) {
        switch(action) {
        case 0:
            // Action 0 shows a message when Storage has no records; otherwise it switches the main
            // menu to the game screen. The difficulty is reset either way.
            if (Storage.records.size() == 0) {
                MainCanvas.showMessage(Texts.noRecordsMessage, (byte) 0);
            } else {
                if (MainCanvas.mainMenu != null) {
                    MainCanvas.mainMenu.initLayout();
                    MainCanvas.mainMenu.setScreen(MainCanvas.gameScreen);
                }
            }
            GameScreen.difficulty = 0;
            break;
        case 1:
            // Action 1 opens a popup list with one entry per help item.
            ObjectList opts = new ObjectList();
            for (int i = 0; i < Texts.helpItems.length; i++) {
                opts.add(new Button(Texts.helpItems[i], MainCanvas.popupMenu, -1));
            }
            MainCanvas.popupMenu.showList(opts, 1, Texts.helpLabel);
            break;
        case 2:
            // Action 2 asks yes or no when no gift target is set, with confirmation routed to
            // action 30; otherwise it sends a mode byte of -1.
            if (GameScreen.player.giftTargetId == -1) {
                MainCanvas.showYesNo(Texts.giftQuestion, new Button(Texts.giftConfirmLabel, this, 30));
            } else {
                PacketSender.getInstance().sendModeByte((byte) -1);
            }
            break;
        case 3:
            Config.getInstance().setScreen(MainCanvas.gameScreen);
            Config.getInstance().hide();
            break;
        case 4:
            PacketSender.getInstance().sendByteString((byte) 4, "");
            break;
        case 5:
            MainCanvas.gameScreen.phase = 2;
            PacketSender sender4 = PacketSender.getInstance();
            try {
                // Action 5 sends a packet with no payload; send failures are ignored.
                StreamBuffer buf4 = PacketSender.newPacket((byte) -56);
                sender4.connection.send(buf4);
                buf4.close();
            } catch (Exception e) {
            }
            break;
        case 6:
            // Action 6 opens the panel on tab 0 and gives each tab a quarter of the panel width.
            open = true;
            tab = 0;
            tabWidth = panelWidth / 4;
            break;
        case 8:
            // Action 8 closes any dialog, disconnects, clears world state and caches, and goes
            // back to the login menu.
            MainCanvas.closeDialog();
            NetManager nm2 = NetManager.getInstance();
            nm2.disconnect();
            GameScreen.resetWorld();
            GameScreen.clearCaches();
            LoginMenu.getInstance().onStart();
            break;
        case 9:
            // Action 9 needs a group; without one it shows a message.
            if (GameScreen.player.groupId != -1) {
                MainCanvas.gameScreen.phase = 2;
                PacketSender sender1 = PacketSender.getInstance();
                sender1.sendConditional((byte) 0, (short) -1, (short) -1, "");
            } else {
                MainCanvas.showMessage(Texts.mainUnavailableMessage, (byte) 0);
            }
            break;
        case 10:
            MainCanvas.gameScreen.dialogOpen = true;
            MainCanvas.gameScreen.rightPanel.show();
            break;
        case 12:
            MainCanvas.gameScreen.hidden = !MainCanvas.gameScreen.hidden;
            break;
        case 13:
            // Action 13 asks for confirmation, and its button leads to action 14.
            MainCanvas.showYesNo(Texts.toggleQuestion, new Button(Texts.toggleConfirmLabel, this, 14));
            break;
        case 14:
            // Action 14 switches FrameRate.frameCounter between 1 and 2.
            if (FrameRate.frameCounter == 1) {
                FrameRate.frameCounter = 2;
            } else {
                FrameRate.frameCounter = 1;
            }
            MainCanvas.closeDialog();
            break;
        case 15:
            // Action 15 needs a team and party names. Pointer devices send a request, while key
            // devices get a popup list of party names.
            if (GameScreen.player.teamId == -1 || GameCanvas.partyNames == null) {
                MainCanvas.showInfo(Texts.noTeamMessage);
            } else {
                if (MainCanvas.hasPointerEvents) {
                    PacketSender sender2 = PacketSender.getInstance();
                    sender2.sendTypeCount((byte) -1, -1);
                } else {
                    ObjectList choices2 = new ObjectList();
                    for (int i = 0; i < GameCanvas.partyNames.length; i++) {
                        choices2.add(new Button(GameCanvas.partyNames[i], MainCanvas.popupMenu, 6));
                    }
                    MainCanvas.popupMenu.showList(choices2, 0, Texts.teamLabel);
                }
            }
            break;
        case 16:
            PacketSender sender3 = PacketSender.getInstance();
            sender3.sendShortBytes((short) 39, (byte) 0, (byte) 0);
            break;
        case 30:
            PacketSender sender6 = PacketSender.getInstance();
            sender6.sendModeByte((byte) 0);
            MainCanvas.closeDialog();
            break;
        case 31:
            PacketSender sender5 = PacketSender.getInstance();
            sender5.sendShortBytes((short) 55, (byte) 0, (byte) 4);
            break;
        case 1000:
            // Action 1000 closes the panel and the bar, then sends the index of every set flag in
            // one packet: a mode byte of 0, a count byte, then one byte per index. Nothing is sent
            // when no flag is set.
            selected = -1;
            open = false;
            closeMenu();
            ObjectList selectedIndices = new ObjectList();
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    SlotData s = new SlotData();
                    s.id = i;
                    selectedIndices.add(s);
                }
            }
            if (selectedIndices.size() > 0) {
                PacketSender sender7 = PacketSender.getInstance();
                ObjectList list = selectedIndices;
                int mode = 0;
                PacketSender ps = sender7;
                StreamBuffer buf7 = PacketSender.newPacket((byte) -59);
                try {
                    buf7.openOutput().writeByte(mode);
                    buf7.openOutput().writeByte(list.size());
                    for (int j = 0; j < list.size(); j++) {
                        SlotData s = (SlotData) list.get(j);
                        if (s == null) {
                            continue;
                        }
                        buf7.openOutput().writeByte(s.id);
                    }
                    ps.connection.send(buf7);
                    buf7.close();
                } catch (Exception e) {
                }
            }
            break;
        default:
            break;
        }
        // Every action leaves the bar with no selection.
        selected = -1;
    }

    public static void cinitclone() {
    }

    /** Clears the static state. */
    public static void clears() {
        // After this, openMenu must run again before tick or atEdge, since both index itemY, and
        // loadIcons loads the images again because it checks icons == null.
        itemY = null;
        scrollTarget = 0;
        scrollOffset = 0;
        maxScroll = 0;
        scrollDecay = 0;
        icons = null;
        tab = 0;
        flags = null;
        selectedFlags = null;
    }
}
