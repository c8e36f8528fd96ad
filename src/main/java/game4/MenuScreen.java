/*
 * Shows a row of icon buttons along the bottom of the screen that slides up when opened and back
 * down when dismissed, and can be scrolled sideways with keys, drags and flings. Picking an item
 * presses its Button; each Button was built with this object as handler, so the press comes back
 * into onEvent, which sends network requests, opens dialogs or switches to a four-tab settings
 * panel drawn over the row. open() resets the layout, update() turns keys and pointer input into
 * selection, scroll targets and pending actions, tick() runs the slide, scroll easing, fling decay
 * and panel touches each frame, and paint() draws both layers. Scroll state, icons, the current
 * tab and the two sound arrays are static, so they are shared by every instance until clears()
 * resets them. loadMenuIcons() has to run before paint(), and soundFlags and soundSelect have to
 * be assigned before the panel's second tab is used, because this code indexes them but never
 * creates them.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen implements EventHandler {

    /**
     * True while the row is on screen. open() does nothing while it is set, and update() ignores
     * input while it is clear.
     */
    public boolean active;
    /**
     * Position in this list picks both the icon paint() draws (menuIcons[i]) and the row slot, so
     * the constructor's add order has to line up with the icon order, and there can be at most 11
     * items.
     */
    private ObjectList items = new ObjectList();
    /**
     * -1 means nothing is highlighted. open() ends with this value, and any drag movement or
     * handled event sets it back.
     */
    private int selectedIndex;
    /**
     * Left edge of the first item before scrolling is applied, clamped to at least 1 by open().
     */
    private int listX;
    /**
     * Resting y of every item once the slide-in ends; isScrolledOff() and the pointer hit box use
     * it as the row's top.
     */
    private int listBottom;
    /**
     * Horizontal spacing between items (34), the same as the icon frame width drawn in paint().
     */
    private int rowHeight;
    /**
     * Used as the height of the row's pointer hit box and in the label position maths (40).
     */
    private int itemWidth;
    /**
     * Current y of each item. open() starts them all at the screen height so they can slide up,
     * and closing pushes them back past it.
     */
    private static int[] itemOffsets;
    /**
     * Scroll offset the row is heading for, kept within 0..maxScroll by every writer except the
     * ease-back after an overscroll.
     */
    private static int scrollTarget;
    /**
     * Scroll offset actually drawn. It eases toward scrollTarget and, during a drag, may go past
     * either end at half speed.
     */
    private static int scrollPos;
    /**
     * Widest legal scroll, computed as total item width minus screen width and never negative.
     */
    private static int maxScroll;
    /**
     * Set to 50 by open() and halved each tick until it reaches 0.
     */
    private static int bounceTimer;
    /**
     * update() checks its eventId when key slot 12 is pressed; a positive id is dispatched
     * straight to onEvent.
     */
    private Button closeButton = new Button("Chọn", 0);
    private Button extraButton = null;
    private static Image[] menuIcons;
    /**
     * Index of the shown settings tab, limited to the length of Strings.tabNames; the draw and
     * touch switches handle 0 to 3.
     */
    private static int currentTab;
    /**
     * Set by event 6. While true, update() and tick() work only on the settings panel and skip the
     * sliding row.
     */
    private boolean tabsOpen;
    /**
     * Slider values kept between 1 and 9, drawn as ten times the value with a percent sign and
     * stored through Props on every change.
     */
    public int percentA = 5;
    public int percentB = 5;
    /**
     * Counts ticks from construction; paint() lights the current tab once it reaches 20, or
     * earlier when subFocus is set.
     */
    private int frameCounter;
    /**
     * True when the cursor is on a row inside a tab instead of on the tab bar; left and right then
     * change values instead of switching tabs.
     */
    private boolean subFocus;
    /**
     * -1 means the tab bar has focus. Otherwise it is a row of the current tab, or a slot 0..2 on
     * the third tab.
     */
    private int cursor = -1;
    /**
     * One flag per row of tab 0, matched by index to toggleRects; flags 0, 1 and 3 are stored
     * through Props when flipped.
     */
    public boolean[] toggles = new boolean[6];
    /**
     * Which row of tab 0 is highlighted; after a cursor move it is cleared and only the cursor's
     * row is set.
     */
    private boolean[] rowFocus = new boolean[6];
    /**
     * Checkbox states for tab 3. The constructor sets all of them true except index 3.
     */
    public boolean[] musicToggles = new boolean[5];
    /**
     * soundFlags holds the checked state of each tab 1 row, and soundSelect marks the
     * keyboard-highlighted row. The code assumes both arrays cover the same rows as
     * GameScreen.optionNames.
     */
    public static boolean[] soundFlags, soundSelect;
    private boolean[] slotFocus = new boolean[5];
    /**
     * Each entry is an {x, y} point for a row, fixed in the constructor from panelX and panelY;
     * the draw code and the touch hit tests both use these points.
     */
    private int[][] toggleRects = new int[6][];
    private int[][] optionRects = new int[3][];
    private int[][] effectRects = new int[5][];
    private int[][] gridRects = new int[3][];
    private int[][] sliderRects = new int[4][];
    /**
     * One row per slot: index into GameScreen.npcList, equip id (both -1 when empty), 0, and the
     * value taken from Equip.valueAt when assigned.
     */
    public int[][] slotData = new int[4][];
    public long[] timestamps = new long[9];
    /**
     * Settings panel size; the constructor centres the panel on the screen using these values.
     */
    private int panelWidth = 180;
    private int panelHeight = 150;
    private int panelX;
    private int panelY;
    /**
     * Scrolls the candidate list on tab 2; a selectedIndex other than -1 asks tick() to apply that
     * candidate to the slot under cursor.
     */
    private ScrollController listScroller;
    /**
     * Scrolls the tab 1 option list, with rows 20 pixels tall.
     */
    private ScrollController subScroller;
    private boolean chatOpen;
    private boolean scrollLock;
    /**
     * Keyboard pick mode on tab 2, switched by key slot 5. While on, left and right step
     * listScroller.selectedIndex instead of moving between slots.
     */
    private boolean sliderDragging;
    /**
     * Width of each tab cell; event 6 sets it to panelWidth / 4, which is 45 for the 180-pixel
     * panel.
     */
    private int cellWidth;
    /**
     * Fires event 1000, which closes the panel and sends the checked sound rows.
     */
    private Button confirmButton;
    private Button returnButton, infoButton, optionButton, groupButton, commandButton, buyButton, settingsButton,
            logoutButton, panelButton, pickupButton, buyExtraButton;
    /**
     * Tick counter for the staggered slide: item i only moves once this count is greater than i,
     * so items start one tick apart.
     */
    private int touchStartY;
    /**
     * Width of the row's pointer hit box: the row's total width minus one, capped at screen width
     * minus 2.
     */
    private int scrollLimit;
    /**
     * Ticks a finger has been held during a drag; more than 5 without movement counts as a long
     * press.
     */
    private int dragCount;
    /**
     * Pointer x where the drag began. It is set to -1000 after a hold or tap has been used, so the
     * same touch cannot select a second time.
     */
    private int dragStartValue;
    /**
     * The last three pointer x samples, newest first; they give the per-tick drag step and the
     * release speed.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when the touch began while a fling was still running; such a touch only stops the fling
     * and is never read as a tap.
     */
    private boolean fastDrag;
    /**
     * Ticks left before the chosen item is acted on; tick() counts it down and acts when it
     * reaches 0.
     */
    private int pendingAction;
    /**
     * Fling speed in hundredths of a pixel per tick, added to scrollTarget by tick() and shrunk by
     * a tenth each tick.
     */
    private int flingVelocity;
    /**
     * Set once an item is chosen, so that close(), run after the slide-out, presses that item.
     */
    private boolean pendingClose;
    private boolean pendingOpen;
    /**
     * scrollDelta and scrollAccel do fixed-point easing; the accumulator keeps 4 fraction bits
     * between ticks.
     */
    private int scrollDelta;
    private int scrollAccel;
    /**
     * Direction of the slide: false slides items up to listBottom, true slides them down past the
     * screen height.
     */
    private boolean closing;
    /**
     * One flag per item, created all false by open(). A false flag makes the chosen item slide the
     * row out before it is pressed.
     */
    private boolean[] visited;

    static {
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Loads the icons only once: a non-null array returns at once. iconOrder maps each row slot to
     * an image file number, for example slot 6 loads c7 and slot 10 loads c6. Any load exception
     * is swallowed, which can leave later slots null.
     */
    public static void loadMenuIcons() {
        try {
            if (menuIcons != null) {
                return;
            }
            // The array is stored before the loads, so a later call returns early even if a load
            // failed part way.
            menuIcons = new Image[11];
            int[] iconOrder = { 0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6 };
            for (int i = 0; i < menuIcons.length; i++) {
                if (menuIcons[i] == null) {
                    menuIcons[i] = GameMain.loadImage("/hd/menu/c" + iconOrder[i] + ".png");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lays out fixed geometry for the settings panel from the screen size. With a 240-pixel-wide
     * screen, panelX is 120 - 90 = 30.
     */
    public MenuScreen() {
        new Button("Đóng", 0, GameMain.screenWidth - 71, GameMain.screenHeight - Button.buttonHeight + 1);
        extraButton = null;
        panelX = GameMain.screenWidth / 2 - panelWidth / 2;
        panelY = GameMain.screenHeight / 2 - panelHeight / 2;
        listScroller = new ScrollController();
        subScroller = new ScrollController();
        dragHistory = new int[3];
        // Item order with event ids: return 0, info 1, group 2, command 4, settings 6, option 9,
        // panel 10, pickup 15, buy 16, buy extra 31, logout 8. That is eleven items, matching the
        // eleven icons, and settings sits at index 4, which close() relies on.
        returnButton = new Button(Strings.returnLabel, this, 0);
        items.add(returnButton);
        infoButton = new Button(Strings.infoTitle, this, 1);
        items.add(infoButton);
        groupButton = new Button(Strings.groupLabel, this, 2);
        items.add(groupButton);
        commandButton = new Button(Strings.commandLabel, this, 4);
        items.add(commandButton);
        settingsButton = new Button(Strings.settingsTitle, this, 6);
        items.add(settingsButton);
        optionButton = new Button(Strings.optionLabel, this, 9);
        items.add(optionButton);
        panelButton = new Button(Strings.panelLabel, this, 10);
        items.add(panelButton);
        pickupButton = new Button(Strings.pickupTitle, this, 15);
        items.add(pickupButton);
        buyButton = new Button(Strings.buyLabel, this, 16);
        items.add(buyButton);
        buyExtraButton = new Button(Strings.buyExtraLabel, this, 31);
        items.add(buyExtraButton);
        logoutButton = new Button(Strings.logoutLabel, this, 8);
        items.add(logoutButton);
        // Rows of tab 0 are 20 pixels apart starting 30 below the panel top; the effect rows of
        // tab 3 start at 36.
        for (int i = 0; i < toggleRects.length; i++) {
            toggleRects[i] = new int[2];
            toggleRects[i][0] = panelX + 14;
            toggleRects[i][1] = panelY + 30 + i * 20;
        }
        for (int i = 0; i < effectRects.length; i++) {
            effectRects[i] = new int[2];
            effectRects[i][0] = panelX + 14;
            effectRects[i][1] = panelY + 36 + i * 20;
        }
        for (int i = 0; i < optionRects.length; i++) {
            optionRects[i] = new int[2];
        }
        for (int i = 0; i < musicToggles.length; i++) {
            musicToggles[i] = true;
        }
        musicToggles[3] = false;
        optionRects[0][0] = panelX + 14;
        optionRects[0][1] = panelY + 36;
        optionRects[1][0] = panelX + 14;
        optionRects[1][1] = panelY + 56;
        optionRects[2][0] = panelX + 14;
        optionRects[2][1] = panelY + 76;
        for (int i = 0; i < sliderRects.length; i++) {
            sliderRects[i] = new int[2];
        }
        // Each slider's left and right arrows sit 5 pixels below rows 2 and 4, at 14 pixels inside
        // each panel edge.
        sliderRects[0][0] = panelX + 14;
        sliderRects[0][1] = toggleRects[2][1] + 5;
        sliderRects[1][0] = panelX + panelWidth - 14;
        sliderRects[1][1] = toggleRects[2][1] + 5;
        sliderRects[2][0] = panelX + 14;
        sliderRects[2][1] = toggleRects[4][1] + 5;
        sliderRects[3][0] = panelX + panelWidth - 14;
        sliderRects[3][1] = toggleRects[4][1] + 5;
        confirmButton = new Button("Đóng", this, 1000);
        // The button is only placed under the panel on touch devices, and paint() only draws it
        // there.
        if (GameMain.isTouch) {
            confirmButton.setPosition(panelX + panelWidth / 2 - Button.buttonWidth / 2, panelY + panelHeight + 2);
        }
        // -1 in the first two fields marks an empty slot; drawSlotGrid skips empty slots because
        // no list index matches -1.
        for (int i = 0; i < slotData.length; i++) {
            slotData[i] = new int[4];
            slotData[i][0] = -1;
            slotData[i][1] = -1;
            slotData[i][2] = 0;
            slotData[i][3] = 0;
        }
        for (int i = 0; i < gridRects.length; i++) {
            gridRects[i] = new int[2];
            // With panelWidth 180, (180 - 90) / 4 is 22 in integer maths, so the three slots land
            // at panelX + 37, + 89 and + 141, all at panelY + 45. drawSlotGrid repeats the same
            // formula to draw them.
            gridRects[i][0] = panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            gridRects[i][1] = panelY + 15 + 30;
        }
        scrollLock = false;
    }

    /**
     * Resets the slide and scroll state and places every item below the screen. Calling it while
     * already active changes nothing.
     */
    @Override
    public final void open() {
        if (active) {
            return;
        }
        closing = false;
        pendingClose = false;
        pendingOpen = false;
        touchStartY = 0;
        // A single item with this exact label is pressed at once and the row is never shown.
        if (items.size() == 1) {
            selectedIndex = 0;
            Button button;
            if ((button = (Button) items.get(0)) != null && button.label.equals("Nói chuyện")) {
                button.press();
                active = false;
                return;
            }
        }
        Input.reset();
        visited = new boolean[items.size()];
        for (int i = 0; i < visited.length; i++) {
            visited[i] = false;
        }
        chatOpen = false;
        if (items.size() == 0) {
            return;
        }
        // Example with 11 items on a 240x320 screen: 11 * 34 = 374 is wider than the screen, so
        // listX clamps to 1 and maxScroll is 374 - 240 = 134.
        rowHeight = 34;
        itemWidth = 40;
        for (int i = 0; i < items.size(); i++) {
            items.get(i);
        }
        itemOffsets = new int[items.size()];
        listX = (GameMain.screenWidth - items.size() * rowHeight) / 2;
        if (listX < 1) {
            listX = 1;
        }
        // Resting top works out to screenHeight - 39, or - 42 on touch devices; 281 on a 320-pixel
        // screen.
        listBottom = GameMain.screenHeight - itemWidth - 15 - 1;
        if (GameMain.isTouch) {
            listBottom -= 3;
        }
        listBottom += 17;
        // items start below the screen and slide up
        for (int i = 0; i < itemOffsets.length; i++) {
            itemOffsets[i] = GameMain.screenHeight;
        }
        active = true;
        selectedIndex = 0;
        maxScroll = items.size() * rowHeight - GameMain.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        bounceTimer = 50;
        // For 11 items this is min(373, 238) = 238, so the hit box never runs past the screen's
        // right edge.
        scrollLimit = items.size() * rowHeight - 1;
        if (scrollLimit > GameMain.screenWidth - 2) {
            scrollLimit = GameMain.screenWidth - 2;
        }
        // Overrides the earlier 0, so nothing is highlighted until the user moves or taps.
        selectedIndex = -1;
    }

    /**
     * True while the last item is still moving. That item starts last, so it means the slide is
     * not finished; callers ignore input until then.
     */
    private boolean isScrolledOff() {
        if ((!closing && itemOffsets[itemOffsets.length - 1] > listBottom)
                || (closing && itemOffsets[itemOffsets.length - 1] < GameMain.screenHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Reads keys and the pointer once per frame. With the panel open it only edits panel state;
     * otherwise it moves the selection, schedules actions, or starts the drag, tap and fling
     * logic.
     */
    @Override
    public final void update() {
        if (!active) {
            return;
        }
        if (tabsOpen) {
            // Key slot 13 fires the confirm button, which leads to event 1000 and closes
            // everything.
            if (GameMain.keyPressed[13]) {
                confirmButton.press();
            }
            boolean subTabChanged = false;
            // Tabs can only be switched from the tab bar, clamped to the first and last tab
            // without wrapping.
            if (!subFocus) {
                if (GameMain.keyPressed[4]) {
                    currentTab = currentTab - 1 < 0 ? 0 : currentTab - 1;
                    subTabChanged = true;
                }
                if (GameMain.keyPressed[6]) {
                    currentTab = currentTab + 1 > Strings.tabNames.length - 1 ? Strings.tabNames.length - 1 : currentTab + 1;
                    subTabChanged = true;
                }
            }
            // Moving up is handled here for every tab except 2. Reaching -1 puts focus back on the
            // tab bar and clears the first row's highlights.
            if (GameMain.keyPressed[2] && currentTab != 2) {
                if (cursor > -1) {
                    cursor--;
                }
                if (cursor == -1) {
                    subFocus = false;
                    rowFocus[0] = false;
                    soundSelect[0] = false;
                }
                if (currentTab == 1 && cursor != -1) {
                    subScroller.centerOn(cursor * 20);
                }
                subTabChanged = true;
            }
            // Moving down from the tab bar enters the tab. On tab 2 it only works from the tab bar
            // (-1 to slot 0). On tab 1 it wraps past the last row back to 0, and the list scrolls
            // to keep the row, cursor * 20 pixels down, in view.
            if (GameMain.keyPressed[8]) {
                if (currentTab != 2 || (currentTab == 2 && cursor == -1)) {
                    cursor++;
                    if (currentTab == 1) {
                        if (cursor > soundFlags.length - 1) {
                            cursor = 0;
                        }
                        subScroller.centerOn(cursor * 20);
                    }
                    if (cursor >= 0) {
                        subFocus = true;
                    }
                    subTabChanged = true;
                }
            }
            if (subFocus) {
                switch (currentTab) {
                    case 0:
                        // Keeps the cursor on the last of the six rows. The highlight is rebuilt
                        // only after a cursor move, so it stays lit between moves.
                        if (cursor > rowFocus.length - 1) {
                            cursor = rowFocus.length - 1;
                        }
                        if (subTabChanged) {
                            for (int i = 0; i < rowFocus.length; i++) {
                                rowFocus[i] = false;
                            }
                        }
                        rowFocus[cursor] = true;
                        // Sliders on rows 2 and 4 only react while toggles 1 and 3 are on. The
                        // clamps keep values between 1 and 9; for example 2 drops to 1, and 1
                        // stays 1.
                        if (rowFocus[2] && toggles[1]) {
                            if (GameMain.keyPressed[4]) {
                                percentA = percentA - 1 <= 1 ? 1 : percentA - 1;
                                Props.setInt(Props.firstLevelKey, percentA);
                            }
                            if (GameMain.keyPressed[6]) {
                                percentA = percentA + 1 >= 9 ? 9 : percentA + 1;
                                Props.setInt(Props.firstLevelKey, percentA);
                            }
                        }
                        if (rowFocus[4] && toggles[3]) {
                            if (GameMain.keyPressed[4]) {
                                percentB = percentB - 1 <= 1 ? 1 : percentB - 1;
                                Props.setInt(Props.secondLevelKey, percentB);
                            }
                            if (GameMain.keyPressed[6]) {
                                percentB = percentB + 1 >= 9 ? 9 : percentB + 1;
                                Props.setInt(Props.secondLevelKey, percentB);
                            }
                        }
                        // Rows 2 and 4 are sliders, so only rows 0, 1, 3 and 5 flip here; row 5 is
                        // not passed to Props.
                        if (GameMain.keyPressed[5]) {
                            if (rowFocus[0]) {
                                toggles[0] = !toggles[0];
                                Props.setInt(Props.firstToggleKey, toggles[0] ? 1 : 0);
                            }
                            if (rowFocus[1]) {
                                toggles[1] = !toggles[1];
                                Props.setInt(Props.secondToggleKey, toggles[1] ? 1 : 0);
                            }
                            if (rowFocus[3]) {
                                toggles[3] = !toggles[3];
                                Props.setInt(Props.fourthToggleKey, toggles[3] ? 1 : 0);
                            }
                            if (rowFocus[5]) {
                                toggles[5] = !toggles[5];
                            }
                        }
                        break;
                    case 1:
                        // The cursor is wrapped against soundFlags above but clamped against
                        // soundSelect here, so both arrays need the same length.
                        if (cursor > soundSelect.length - 1) {
                            cursor = soundSelect.length - 1;
                        }
                        if (subTabChanged) {
                            for (int i = 0; i < soundSelect.length; i++) {
                                soundSelect[i] = false;
                            }
                            soundSelect[cursor] = true;
                        }
                        if (GameMain.keyPressed[5] && cursor >= 0) {
                            if (soundFlags[cursor]) {
                                soundFlags[cursor] = false;
                            } else {
                                soundFlags[cursor] = true;
                            }
                        }
                        break;
                    case 2:
                        // Left and right move between the three slots unless pick mode is on.
                        // Starting pick mode at candidate 0 makes tick() apply that candidate on
                        // the next tick and reset the index to -1.
                        if (GameMain.keyPressed[6] && !sliderDragging) {
                            cursor = cursor + 1 > 2 ? 2 : cursor + 1;
                        }
                        if (GameMain.keyPressed[4] && !sliderDragging) {
                            cursor = cursor - 1 < 0 ? 0 : cursor - 1;
                        }
                        if (GameMain.keyPressed[5]) {
                            sliderDragging = !sliderDragging;
                            if (sliderDragging) {
                                listScroller.selectedIndex = 0;
                            } else {
                                listScroller.selectedIndex = -1;
                            }
                        }
                        if (sliderDragging) {
                            if (GameMain.keyPressed[6]) {
                                listScroller.selectedIndex++;
                            }
                            if (GameMain.keyPressed[4]) {
                                listScroller.selectedIndex--;
                            }
                        }
                        // Tab 2 skips the shared up-key branch, so its up key goes straight back
                        // to the tab bar.
                        if (GameMain.keyPressed[2]) {
                            cursor = -1;
                            subFocus = false;
                        }
                        break;
                    case 3:
                        // Tab 3 works like tab 0 but on slotFocus; key slot 5 flips the checkbox
                        // of the cursor's row.
                        if (cursor > slotFocus.length - 1) {
                            cursor = slotFocus.length - 1;
                        }
                        if (subTabChanged) {
                            for (int i = 0; i < slotFocus.length; i++) {
                                slotFocus[i] = false;
                            }
                            slotFocus[cursor] = true;
                        }
                        if (GameMain.keyPressed[5]) {
                            musicToggles[cursor] = musicToggles[cursor] ? false : true;
                        }
                        break;
                }
            }
            // Clears the input so the row below does not react to the same press.
            GameMain.clearKeys();
            GameMain.clearPointer();
            return;
        }
        // Keys are ignored until the slide in or out has finished.
        if (isScrolledOff()) {
            return;
        }
        boolean selectionChanged = false;
        // Previous and next wrap around. From -1, previous gives -2, which wraps to the last item,
        // and next gives 0.
        if (GameMain.keyPressed[2] || GameMain.keyPressed[4]) {
            selectionChanged = true;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
        } else if (GameMain.keyPressed[8] || GameMain.keyPressed[6]) {
            selectionChanged = true;
            selectedIndex++;
            if (selectedIndex > items.size() - 1) {
                selectedIndex = 0;
            }
        } else if (GameMain.keyPressed[5]) {
            pendingAction = 2;
        } else if (GameMain.keyPressed[12]) {
            if (isScrolledOff()) {
                return;
            }
            if (closeButton.eventId > 0) {
                onEvent(closeButton.eventId, closeButton.eventParam);
            } else {
                pendingAction = 2;
            }
            Input.reset();
        } else if (GameMain.keyPressed[13]) {
            if (isScrolledOff()) {
                return;
            }
            if (!pendingOpen) {
                pendingOpen = true;
            }
            closing = true;
            Input.reset();
        }
        if (selectionChanged) {
            // Puts the right edge of the selected item at the screen centre. Example: index 5 on a
            // 240-wide screen gives 170 + 34 - 120 = 84. At the first or last item scrollPos jumps
            // straight there, so a wrap does not ease across the whole row.
            scrollTarget = selectedIndex * rowHeight + rowHeight - GameMain.screenWidth / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
        // release outside the item strip closes the menu
        if (GameMain.pointerReleased[0] && !GameMain.isPointerIn(listX, listBottom, scrollLimit, itemWidth, 0) && !dragging) {
            if (isScrolledOff()) {
                return;
            }
            dragStartValue = 0;
            dragCount = 0;
            dragging = false;
            GameMain.cancelPointer();
            closing = true;
            pendingOpen = true;
            Input.reset();
            return;
        }
        if (GameMain.pointerHeld[0]) {
            // A press inside the row starts a drag with all history slots at the current x. A
            // press during a fling only stops it, and fastDrag then blocks tap selection for that
            // touch.
            if (!dragging && GameMain.isPointerIn(listX, listBottom, scrollLimit, itemWidth, 0)) {
                for (int i = 0; i < dragHistory.length; i++) {
                    dragHistory[i] = GameMain.pointerX[0];
                }
                dragStartValue = GameMain.pointerX[0];
                dragging = true;
                fastDrag = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging) {
                dragCount++;
                // Holding still at the start x for more than 5 ticks selects the item under the
                // finger. Example: scrollTarget 84, x 100, listX 1 gives (84 + 99) / 34 = 5.
                if (dragCount > 5 && dragStartValue == GameMain.pointerX[0] && !fastDrag) {
                    dragStartValue = -1000;
                    selectedIndex = (scrollTarget + GameMain.pointerX[0] - listX) / rowHeight;
                }
                int dragDelta = 0;
                // Any horizontal movement since the last sample cancels the selection, so dragging
                // never triggers an item.
                if ((dragDelta = GameMain.pointerX[0] - dragHistory[0]) != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int i = dragHistory.length - 1; i > 0; i--) {
                    dragHistory[i] = dragHistory[i - 1];
                }
                dragHistory[0] = GameMain.pointerX[0];
                // The target stays within 0..maxScroll. The drawn position follows the finger
                // fully inside that range and at half speed past either end.
                scrollTarget -= dragDelta;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    dragDelta /= 2;
                }
                scrollPos -= dragDelta;
            }
        }
        // A release ends the drag in one of three ways: a tap selects, a long press that kept its
        // selection acts next tick, and anything else flings or snaps back.
        if (GameMain.pointerReleased[0] && dragging) {
            int releaseDelta = GameMain.pointerX[0] - dragHistory[0];
            GameMain.pointerReleased[0] = false;
            // Movement under 20 pixels, both since the last sample and since the touch began,
            // counts as a tap. The item under the finger is acted on after 5 ticks.
            if (Trig.abs(releaseDelta) < 20 && Trig.abs(GameMain.pointerX[0] - dragStartValue) < 20 && !fastDrag) {
                flingVelocity = 0;
                scrollTarget = scrollPos;
                dragStartValue = -1000;
                selectedIndex = (scrollTarget + GameMain.pointerX[0] - listX) / rowHeight;
                dragCount = 0;
                pendingAction = 5;
            } else if (selectedIndex != -1 && dragCount > 5) {
                dragCount = 0;
                pendingAction = 1;
            } else if (selectedIndex == -1 && !fastDrag) {
                // An overscrolled release eases back to the nearest end instead of flinging.
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    // The three terms add up to x minus the oldest sample. Any total above 10
                    // pixels gives the same speed: for example +30 gives flingVelocity -1000,
                    // which moves the target 10 pixels left per tick, in the same direction a drag
                    // would.
                    int velocity = GameMain.pointerX[0] - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    int velocitySign;
                    if (velocity > 10) {
                        velocitySign = 10;
                    } else if (velocity < -10) {
                        velocitySign = -10;
                    } else {
                        velocitySign = 0;
                    }
                    flingVelocity = -velocitySign * 100;
                }
            }
            dragging = false;
            dragCount = 0;
            GameMain.pointerReleased[0] = false;
        }
        GameMain.clearKeys();
        GameMain.clearPointer();
    }

    /**
     * Draws the row in scrolled coordinates and then, if open, the settings panel in screen
     * coordinates; the base layer is drawn last.
     */
    public final void paint(ScaledGraphics gfx) {
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        gfx.translate(-scrollPos, 0);
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex) {
                // Draws the 34x34 frame at y 34 of each icon. The selected item is drawn 10 pixels
                // higher.
                gfx.drawRegion(menuIcons[i], 0, 34, 34, 34, 0, listX + i * rowHeight + 1, itemOffsets[i] + 1 - 10, 0);
            } else {
                gfx.drawRegion(menuIcons[i], 0, 34, 34, 34, 0, listX + i * rowHeight + 1, itemOffsets[i] + 1, 0);
            }
            String[] labelLines;
            if ((labelLines = ((Button) items.get(i)).lines) == null) {
                labelLines = new String[] { ((Button) items.get(i)).label };
            }
            // For a one-line label, textY is offset + 13 + 1 + 10 = offset + 24, and the draw call
            // then puts the text at offset - 22, above the icon. For three lines, textY is offset
            // + 12 and line j lands at offset - 38 + 14 * j.
            int textY = itemOffsets[i] + (itemWidth - labelLines.length * 14) / 2 + 1 + (labelLines.length == 3 ? labelLines.length << 2 : 10);
            for (int j = 0; j < labelLines.length; j++) {
                // Only the selected item's label is drawn, and never while the row slides out.
                if (i != selectedIndex || closing) {
                    continue;
                }
                GameScreen.drawShadowText(gfx, labelLines[j], 4 + listX + i * rowHeight + rowHeight / 2 - 2, textY + j * 14 - 14 - (labelLines.length << 1) - itemWidth / 2 - 10, 2,
                        Font.plainFont);
            }
        }
        // Undoes the scroll shift so the panel stays fixed on screen.
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        if (tabsOpen) {
            Rand.drawFrame(gfx, panelX, panelY, panelWidth, panelHeight, 60, 60, GameScreen.backgroundImages[0], false);
            gfx.setColor(-9751532);
            // Title bar 28 pixels tall above panelY, with three nested outlines in the three
            // border colours.
            gfx.fillRect(panelX, panelY - 28, panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                gfx.setColor(Rand.borderColors[i]);
                gfx.drawRect(panelX + i, panelY - 28 + i, panelWidth - (i << 1), 28 - (i << 1));
            }
            gfx.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, 40);
            gfx.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 1, panelX, panelY + 1, 36);
            gfx.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 0, panelX, panelY - 28, 20);
            gfx.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, 24);
            for (int i = 0; i < 7; i++) {
                gfx.drawRegion(GameScreen.arrowImages[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, 6);
            }
            gfx.drawRegion(GameScreen.arrowImages[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, 6);
            int offset = 0;
            if (!GameUtil.titleAligned) {
                offset = -1;
            }
            gfx.drawRegion(GameScreen.arrowImages[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + offset, 10);
            BitmapFont.titleFont.drawString(gfx, Strings.settingsTitle, panelX + panelWidth / 2, panelY - 19, 2, false);
            gfx.setColor(Rand.borderColors[1]);
            gfx.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);
            for (int i = 0; i < Strings.tabNames.length; i++) {
                // The current tab is filled with the highlight colour once subFocus is set or 20
                // ticks have passed.
                if (i == currentTab && (subFocus || frameCounter >= 20)) {
                    gfx.setColor(-6725831);
                } else {
                    gfx.setColor(-9751532);
                }
                gfx.fillRect(panelX + i * cellWidth, panelY + 1, cellWidth - 1, 21);
            }
            gfx.setColor(Rand.borderColors[1]);
            for (int i = 0; i < Strings.tabNames.length; i++) {
                gfx.drawRect(panelX + i * cellWidth, panelY + 1, cellWidth - 1, 21);
            }
            switch (currentTab) {
                case 0:
                    ScaledGraphics gfx2 = gfx;
                    MenuScreen menu = this;
                    // The condition comes down to rowFocus[0] and gameTick % 4 != 0, so a focused
                    // row blinks to the default font one tick in four. The same pattern is used
                    // for rows 1 and 3, the slider tracks and the other lists.
                    if (menu.rowFocus[0] && (!menu.rowFocus[0] || GameMain.gameTick % 4 != 0)) {
                        Font.selectedFont.drawString(gfx2, Strings.settingLabels[0][0], menu.toggleRects[0][0] + 10, menu.toggleRects[0][1], 0, false);
                    } else {
                        Font.defaultFont.drawString(gfx2, Strings.settingLabels[0][0], menu.toggleRects[0][0] + 10, menu.toggleRects[0][1], 0, false);
                    }
                    if (menu.rowFocus[1] && (!menu.rowFocus[1] || GameMain.gameTick % 4 != 0)) {
                        Font.selectedFont.drawString(gfx2, Strings.settingLabels[0][1], menu.toggleRects[1][0] + 10, menu.toggleRects[1][1], 0, false);
                    } else {
                        Font.defaultFont.drawString(gfx2, Strings.settingLabels[0][1], menu.toggleRects[1][0] + 10, menu.toggleRects[1][1], 0, false);
                    }
                    if (menu.rowFocus[3] && (!menu.rowFocus[3] || GameMain.gameTick % 4 != 0)) {
                        Font.selectedFont.drawString(gfx2, Strings.settingLabels[0][2], menu.toggleRects[3][0] + 10, menu.toggleRects[3][1], 0, false);
                    } else {
                        Font.defaultFont.drawString(gfx2, Strings.settingLabels[0][2], menu.toggleRects[3][0] + 10, menu.toggleRects[3][1], 0, false);
                    }
                    // checkImage holds two frames stacked vertically; the lower half is drawn for
                    // a set flag.
                    gfx2.drawRegion(GameScreen.checkImage, 0, menu.toggles[0] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(),
                            GameScreen.checkImage.getHeight() / 2, 0, menu.toggleRects[0][0], menu.toggleRects[0][1] + 5, 3);
                    gfx2.drawRegion(GameScreen.checkImage, 0, menu.toggles[1] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(),
                            GameScreen.checkImage.getHeight() / 2, 0, menu.toggleRects[1][0], menu.toggleRects[1][1] + 5, 3);
                    gfx2.drawRegion(GameScreen.checkImage, 0, menu.toggles[3] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(),
                            GameScreen.checkImage.getHeight() / 2, 0, menu.toggleRects[3][0], menu.toggleRects[3][1] + 5, 3);
                    if (menu.rowFocus[2] && (!menu.rowFocus[2] || GameMain.gameTick % 4 != 0)) {
                        gfx2.setColor(-16777216);
                    } else {
                        gfx2.setColor(-9751532);
                    }
                    gfx2.fillRect(menu.panelX + 9, menu.sliderRects[0][1] - 5, menu.panelWidth - 18, 10);
                    if (menu.rowFocus[4] && (!menu.rowFocus[4] || GameMain.gameTick % 4 != 0)) {
                        gfx2.setColor(-16777216);
                    } else {
                        gfx2.setColor(-9751532);
                    }
                    gfx2.fillRect(menu.panelX + 9, menu.sliderRects[2][1] - 5, menu.panelWidth - 18, 10);
                    gfx2.setColor(-12772608);
                    gfx2.drawRect(menu.panelX + 10, menu.sliderRects[0][1] - 5, menu.panelWidth - 20, 10);
                    gfx2.drawRect(menu.panelX + 10, menu.sliderRects[2][1] - 5, menu.panelWidth - 20, 10);
                    gfx2.drawRegion(GameScreen.arrowBigImages, 0, 0, GameScreen.arrowBigImages.getWidth(), GameScreen.arrowBigImages.getHeight() / 2, 0, menu.sliderRects[0][0],
                            menu.sliderRects[0][1], 3);
                    gfx2.drawRegion(GameScreen.arrowBigImages, 0, GameScreen.arrowBigImages.getHeight() / 2, GameScreen.arrowBigImages.getWidth(),
                            GameScreen.arrowBigImages.getHeight() / 2, 0, menu.sliderRects[1][0], menu.sliderRects[1][1], 3);
                    gfx2.drawRegion(GameScreen.arrowBigImages, 0, 0, GameScreen.arrowBigImages.getWidth(), GameScreen.arrowBigImages.getHeight() / 2, 0, menu.sliderRects[2][0],
                            menu.sliderRects[2][1], 3);
                    gfx2.drawRegion(GameScreen.arrowBigImages, 0, GameScreen.arrowBigImages.getHeight() / 2, GameScreen.arrowBigImages.getWidth(),
                            GameScreen.arrowBigImages.getHeight() / 2, 0, menu.sliderRects[3][0], menu.sliderRects[3][1], 3);
                    gfx2.setColor(-4347277);
                    // Knob x is panelX + 15 + 14 * value: value 5 gives panelX + 85 and the label
                    // "50%", and the range 1..9 spans panelX + 29 to + 141.
                    gfx2.fillRect(menu.panelX + 20 + menu.percentA * ((menu.panelWidth - 40) / 10) - 5, menu.sliderRects[0][1] - 4, 10, 9);
                    gfx2.fillRect(menu.panelX + 20 + menu.percentB * ((menu.panelWidth - 40) / 10) - 5, menu.sliderRects[2][1] - 4, 10, 9);
                    Font.defaultFont.drawString(gfx2, menu.percentA * 10 + "%", menu.panelX + menu.panelWidth / 2, menu.sliderRects[0][1] - 5, 2, false);
                    Font.defaultFont.drawString(gfx2, menu.percentB * 10 + "%", menu.panelX + menu.panelWidth / 2, menu.sliderRects[2][1] - 5, 2, false);
                    break;
                case 1:
                    drawOptionList(gfx);
                    break;
                case 2:
                    drawSlotGrid(gfx);
                    break;
                case 3:
                    drawToggleList(gfx);
                    break;
            }
            if (GameMain.isTouch) {
                confirmButton.paint(gfx);
            }
            // Tab names are drawn last so they sit on top of the fills, 22 pixels into each cell;
            // the current tab uses the selected font.
            for (int i = 0; i < Strings.tabNames.length; i++) {
                gfx.setColor(Rand.borderColors[1]);
                gfx.drawRect(panelX + i * cellWidth, panelY + 1, cellWidth - 1, 21);
                if (i != currentTab) {
                    Font.defaultFont.drawString(gfx, Strings.tabNames[i], panelX + i * cellWidth + 21 + 1, panelY + 7, 2, false);
                } else {
                    Font.selectedFont.drawString(gfx, Strings.tabNames[i], panelX + i * cellWidth + 21 + 1, panelY + 7, 2, false);
                }
            }
        }
        super.paintBase(gfx);
    }

    @Override
    public final void close() {
        // A chosen item index 4 keeps the menu active and only presses its button. Here that is
        // the settings button, whose panel draws on top. Closing without a chosen item does not.
        if (!pendingClose || selectedIndex != 4) {
            closing = false;
            active = false;
            Input.reset();
        }
        Button button;
        // The chosen item is pressed only after a slide-out begun by tick() set pendingClose.
        // Event 1000 clears selectedIndex before calling here, so it presses nothing.
        if (pendingClose && selectedIndex >= 0 && (button = (Button) items.get(selectedIndex)) != null) {
            Input.reset();
            button.press();
        }
    }

    /**
     * Per-frame animation. It applies and decays the fling, eases the drawn scroll, and then
     * either handles panel touches and returns, or runs the staggered slide, the pending-action
     * countdown and the base update.
     */
    @Override
    public final void tick() {
        frameCounter++;
        MenuScreen menu = this;
        // Inside the legal range scrollPos follows the fling exactly. At a clamp only the target
        // stops, and the easing below brings scrollPos there. The 9/10 decay goes 1000, 900, 810,
        // 729 and so on, and stops once below 100, that is under one pixel per tick.
        if (menu.flingVelocity != 0 && !menu.dragging) {
            scrollTarget += menu.flingVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            menu.flingVelocity = menu.flingVelocity * 9 / 10;
            if (menu.flingVelocity < 100 && menu.flingVelocity > -100) {
                menu.flingVelocity = 0;
            }
        }
        // ease the drawn position towards the target
        if (scrollPos != scrollTarget && !menu.dragging) {
            // The gap times 4 goes into the accumulator, the position moves by the accumulator /
            // 16, and the low 4 bits carry over, giving a quarter of the gap per tick. Example: a
            // gap of 40 with an empty accumulator gives 160, a step of 10, and remainder 0.
            menu.scrollDelta = scrollTarget - scrollPos << 2;
            menu.scrollAccel += menu.scrollDelta;
            scrollPos += menu.scrollAccel >> 4;
            menu.scrollAccel &= 15;
        }
        // Touch handling for tab 1: tapping confirm fires it at once, and tapping a row flips its
        // sound flag unless the list is being scrolled. The tab hit cells here are 40 wide.
        if (tabsOpen && currentTab == 1) {
            if (GameMain.isTouch) {
                if (GameMain.pointerPressed[0] && isButtonTapped(confirmButton)) {
                    GameMain.pointerReleased[0] = false;
                    confirmButton.press();
                    return;
                }
                menu.subScroller.updateScroll();
                menu.subScroller.updateSelection();
                if (GameMain.pointerPressed[0] && menu.subScroller.selectedIndex != -1) {
                    if (!menu.subScroller.scrolling) {
                        if (soundFlags[menu.subScroller.selectedIndex]) {
                            soundFlags[menu.subScroller.selectedIndex] = false;
                        } else {
                            soundFlags[menu.subScroller.selectedIndex] = true;
                        }
                    }
                }
                for (int i = 0; i < Strings.tabNames.length; i++) {
                    if (GameMain.pointerPressed[0] && i != currentTab && GameMain.isPointerIn(panelX + i * 40 + 1, panelY + 1, 40, 21, 0)) {
                        currentTab = i;
                    }
                }
            }
        }
        if (tabsOpen) {
            listScroller.updateScroll();
            listScroller.updateSelection();
            // Finds the candidate the scroller picked by counting npcList entries of type 1, with
            // a level of at least 0 and a cached image, the same filter drawSlotGrid uses when
            // listing them. A different candidate is put in the slot only if no slot already holds
            // its id; picking the slot's own candidate empties the slot. Both cases save through
            // Props.
            if (currentTab == 2 && listScroller.selectedIndex != -1 && cursor != -1) {
                int groupIndex = 0;
                for (int i = 0; i < GameScreen.npcList.size(); i++) {
                    Equip equip;
                    ImageSlot pickSlot;
                    if ((equip = (Equip) GameScreen.npcList.get(i)) != null && equip.type == 1 && Actor.levels[i] >= 0
                            && (pickSlot = ImageCache.get((short) (equip.iconId + Rand.iconBase))) != null && pickSlot.image != null) {
                        if (groupIndex == listScroller.selectedIndex) {
                            if (slotData[cursor][0] == -1 || slotData[cursor][1] != equip.id) {
                                boolean npcAlreadyAssigned = false;
                                for (int j = 0; j < slotData.length; j++) {
                                    if (slotData[j][1] == equip.id) {
                                        npcAlreadyAssigned = true;
                                        break;
                                    }
                                }
                                if (!npcAlreadyAssigned) {
                                    slotData[cursor][0] = i;
                                    slotData[cursor][1] = equip.id;
                                    slotData[cursor][3] = equip.valueAt(Actor.levels[i] - 1);
                                    Props.save();
                                }
                            } else if (slotData[cursor][1] == equip.id) {
                                slotData[cursor][0] = -1;
                                slotData[cursor][1] = -1;
                                Props.save();
                            }
                            // Resetting to -1 makes each pick apply only once.
                            listScroller.selectedIndex = -1;
                            break;
                        }
                        groupIndex++;
                    }
                }
            }
            MenuScreen menu2 = this;
            if (menu2.isButtonTapped(menu2.confirmButton)) {
                GameMain.pointerReleased[0] = false;
                if (menu2.confirmButton != null) {
                    menu2.confirmButton.press();
                }
            }
            if (currentTab == 1 && !GameMain.isTouch) {
                menu2.subScroller.updateScroll();
                menu2.subScroller.updateSelection();
            }
            // Tapping another tab's cell switches to it; these cells use cellWidth.
            for (int i = 0; i < Strings.tabNames.length; i++) {
                if (GameMain.pointerPressed[0] && i != currentTab
                        && GameMain.isPointerIn(menu2.panelX + i * menu2.cellWidth + 1, menu2.panelY + 1, menu2.cellWidth, 21, 0)) {
                    currentTab = i;
                }
            }
            switch (currentTab) {
                case 0:
                    // A tap within 10 pixels above or below a row's point flips that row's flag;
                    // rows 0, 1 and 3 are stored.
                    for (int i = 0; i < menu2.toggleRects.length; i++) {
                        if (GameMain.pointerPressed[0]
                                && GameMain.isPointerIn(menu2.toggleRects[i][0] - 10, menu2.toggleRects[i][1] - 10, menu2.panelWidth - 20, 20, 0)) {
                            menu2.toggles[i] = !menu2.toggles[i];
                            if (i == 0) {
                                Props.setInt(Props.firstToggleKey, menu2.toggles[i] ? 1 : 0);
                            }
                            if (i == 1) {
                                Props.setInt(Props.secondToggleKey, menu2.toggles[i] ? 1 : 0);
                            }
                            if (i == 3) {
                                Props.setInt(Props.fourthToggleKey, menu2.toggles[i] ? 1 : 0);
                            }
                        }
                    }
                    // Each arrow has a 20x20 hit box and uses the same 1..9 clamps as the keys;
                    // any arrow tap stores both slider values.
                    for (int i = 0; i < menu2.sliderRects.length; i++) {
                        if (GameMain.pointerPressed[0] && GameMain.isPointerIn(menu2.sliderRects[i][0] - 10, menu2.sliderRects[i][1] - 10, 20, 20, 0)) {
                            if (i == 0) {
                                menu2.percentA = menu2.percentA - 1 <= 1 ? 1 : menu2.percentA - 1;
                            }
                            if (i == 1) {
                                menu2.percentA = menu2.percentA + 1 >= 9 ? 9 : menu2.percentA + 1;
                            }
                            if (i == 2) {
                                menu2.percentB = menu2.percentB - 1 <= 1 ? 1 : menu2.percentB - 1;
                            }
                            if (i == 3) {
                                menu2.percentB = menu2.percentB + 1 >= 9 ? 9 : menu2.percentB + 1;
                            }
                            Props.setInt(Props.firstLevelKey, menu2.percentA);
                            Props.setInt(Props.secondLevelKey, menu2.percentB);
                        }
                    }
                    // While the panel is open, tick returns here, so neither the row animation nor
                    // updateBase runs.
                    return;
                case 1:
                    return;
                case 2:
                    // Steps Features' animation frame through 0, 1, 2, one step every other tick.
                    if (GameMain.gameTick % 2 == 0) {
                        Features.getInstance().animFrame++;
                        if (Features.getInstance().animFrame > 2) {
                            Features.getInstance().animFrame = 0;
                        }
                    }
                    // Tapping within 15 pixels of a slot centre makes that slot the cursor.
                    for (int i = 0; i < menu2.gridRects.length; i++) {
                        if (GameMain.pointerPressed[0] && GameMain.isPointerIn(menu2.gridRects[i][0] - 15, menu2.gridRects[i][1] - 15, 30, 30, 0)) {
                            menu2.cursor = i;
                        }
                    }
                    return;
                case 3:
                    if (GameMain.pointerPressed[0]) {
                        for (int i = 0; i < menu2.effectRects.length; i++) {
                            if (GameMain.pointerPressed[0]
                                    && GameMain.isPointerIn(menu2.effectRects[i][0] - 10, menu2.effectRects[i][1] - 10, menu2.panelWidth - 20, 20, 0)) {
                                menu2.musicToggles[i] = !menu2.musicToggles[i];
                            }
                        }
                    }
                    break;
            }
            return;
        }
        // slide the items in (or out while closing), one item later than the previous
        if (!closing) {
            touchStartY++;
            for (int i = 0; i < itemOffsets.length; i++) {
                if (itemOffsets[i] > listBottom) {
                    int delta;
                    if ((delta = itemOffsets[i] - listBottom >> 1) < 1) {
                        delta = 1;
                    }
                    if (touchStartY > i) {
                        itemOffsets[i] -= delta;
                    }
                }
            }
            if (itemOffsets[itemOffsets.length - 1] <= listBottom) {
                touchStartY = 0;
            }
        } else {
            // Closing: each step is half the gap to the screen height plus 2, so items speed off
            // and may pass it. From 281 the y values go 302, 313, 318, 321.
            touchStartY++;
            for (int i = 0; i < itemOffsets.length; i++) {
                if (itemOffsets[i] < GameMain.screenHeight) {
                    int delta;
                    if ((delta = (GameMain.screenHeight - itemOffsets[i] >> 1) + 2) < 1) {
                        delta = 1;
                    }
                    if (touchStartY > i) {
                        itemOffsets[i] += delta;
                    }
                }
            }
            // Once the last item is off screen the row closes, which also presses a pending
            // choice; with the panel open nothing happens here.
            if (itemOffsets[itemOffsets.length - 1] >= GameMain.screenHeight) {
                touchStartY = 0;
                if (!tabsOpen) {
                    close();
                }
            }
        }
        // Halves the counter each tick until it reaches 0.
        if (bounceTimer != 0 && (bounceTimer >>= 1) < 0) {
            bounceTimer = 0;
        }
        if (isScrolledOff()) {
            return;
        }
        // When the countdown ends, an item whose visited flag is false starts the slide-out with
        // pendingClose set, and close() presses it later. Otherwise it is pressed right away. With
        // the flags open() creates, the slide-out branch is taken.
        if (pendingAction > 0) {
            pendingAction--;
            if (pendingAction == 0) {
                if (selectedIndex >= 0 && !visited[selectedIndex]) {
                    closing = true;
                    pendingClose = true;
                } else {
                    MenuScreen menu3 = this;
                    Button button;
                    if (menu3.selectedIndex >= 0 && (button = (Button) menu3.items.get(menu3.selectedIndex)) != null) {
                        button.press();
                    }
                }
            }
        }
        super.updateBase();
    }

    /**
     * Handles the event id of each pressed Button, both the row's items and the dialog and panel
     * buttons created here. selectedIndex is cleared after every event.
     */
    @Override
    public final void onEvent(int eventId, Object param) {
        switch (eventId) {
            case 0:
                // Return needs at least one session entry; otherwise an alert is shown. In both
                // cases actionType goes back to 0.
                if (Session.entries.size() == 0) {
                    GameMain.showAlert(Strings.noSessionText, (byte) 0);
                } else {
                    if (GameMain.previousScreen != null) {
                        GameMain.previousScreen.reset();
                        GameMain.previousScreen.show(GameMain.mainScreen);
                    }
                }
                GameScreen.actionType = 0;
                break;
            case 1:
                ObjectList subItems = new ObjectList();
                for (int i = 0; i < Strings.infoItems.length; i++) {
                    subItems.add(new Button(Strings.infoItems[i], GameMain.popupMenu, -1));
                }
                GameMain.popupMenu.showList(subItems, 1, Strings.infoTitle);
                break;
            case 2:
                // With no group, a confirm dialog appears whose button sends event 30. In a group,
                // flag -1 is sent right away.
                if (GameScreen.player.groupId == -1) {
                    GameMain.showConfirm(Strings.groupConfirmText, new Button(Strings.groupConfirmLabel, this, 30));
                } else {
                    NetSender.getInstance().sendFlag((byte) -1);
                }
                break;
            case 3:
                Features.getInstance().open(GameMain.mainScreen);
                Features.getInstance().show();
                break;
            case 4:
                NetSender.getInstance().sendNamedCommand((byte) 4, "");
                break;
            // Sends a packet with no body after setting requestedState to 2; send errors are
            // dropped.
            case 5:
                GameMain.mainScreen.requestedState = 2;
                NetSender networkSender = NetSender.getInstance();
                try {
                    StreamBuffer buffer = NetSender.newPacket((byte) -56);
                    networkSender.connection.send(buffer);
                    buffer.close();
                } catch (Exception ex) {
                }
                break;
            // Opens the settings panel on the first tab. close() skipped deactivation for item
            // index 4, so the menu is still active when this runs.
            case 6:
                tabsOpen = true;
                currentTab = 0;
                cellWidth = panelWidth / 4;
                break;
            // Logout closes any dialog and the connection, resets the scene and interface, then
            // resets the login menu.
            case 8:
                GameMain.closeDialog();
                Connection2.getInstance().close();
                GameScreen.resetScene();
                GameScreen.resetInterface();
                LoginMenu.getInstance().resetState();
                break;
            case 9:
                if (GameScreen.player.optionTargetId != -1) {
                    GameMain.mainScreen.requestedState = 2;
                    NetSender.getInstance().sendOption((byte) 0, (short) -1, (short) -1, "");
                } else {
                    GameMain.showAlert(Strings.optionUnavailableText, (byte) 0);
                }
                break;
            case 10:
                GameMain.mainScreen.panelOpen = true;
                GameMain.mainScreen.panel.show();
                break;
            case 12:
                GameMain.mainScreen.optionFlag = !GameMain.mainScreen.optionFlag;
                break;
            case 13:
                GameMain.showConfirm(Strings.modeConfirmText, new Button(Strings.modeConfirmLabel, this, 14));
                break;
            // Switches mode between 1 and 2; any other value becomes 1.
            case 14:
                if (GameCanvas.mode == 1) {
                    GameCanvas.mode = 2;
                } else {
                    GameCanvas.mode = 1;
                }
                GameMain.closeDialog();
                break;
            case 15:
                // Touch devices send the pickup request directly; others first choose from a popup
                // of Player.pickupNames, whose buttons send event 6 to the popup.
                if (GameScreen.player.pickupTargetId != -1 && Player.pickupNames != null) {
                    if (GameMain.isTouch) {
                        NetSender.getInstance().sendPickup((byte) -1, -1);
                    } else {
                        ObjectList pickupItems = new ObjectList();
                        for (int i = 0; i < Player.pickupNames.length; i++) {
                            pickupItems.add(new Button(Player.pickupNames[i], GameMain.popupMenu, 6));
                        }
                        GameMain.popupMenu.showList(pickupItems, 0, Strings.pickupTitle);
                    }
                } else {
                    GameMain.showInfo(Strings.pickupUnavailableText);
                }
                break;
            case 16:
                NetSender.getInstance().sendBuyItem((short) 39, (byte) 0, (byte) 0);
                break;
            case 30:
                NetSender.getInstance().sendFlag((byte) 0);
                GameMain.closeDialog();
                break;
            case 31:
                NetSender.getInstance().sendBuyItem((short) 55, (byte) 0, (byte) 4);
                break;
            // Clears the selection and active before close(), so close() only resets input. The
            // indices of checked sound rows are then sent as one packet: byte 0, the count, and
            // each index. For example flags true, false, true send 0, 2, 0, 2. Nothing is sent
            // when no row is checked.
            case 1000:
                selectedIndex = -1;
                active = false;
                close();
                ObjectList soundList = new ObjectList();
                for (int i = 0; i < soundFlags.length; i++) {
                    if (soundFlags[i]) {
                        ItemData soundItem = new ItemData();
                        soundItem.posY = i;
                        soundList.add(soundItem);
                    }
                }
                if (soundList.size() <= 0) {
                    break;
                }
                NetSender networkSender2 = NetSender.getInstance();
                ObjectList soundItems = soundList;
                int messageType = 0;
                NetSender sender = networkSender2;
                StreamBuffer buffer2 = NetSender.newPacket((byte) -59);
                try {
                    buffer2.getOutput().writeByte(messageType);
                    buffer2.getOutput().writeByte(soundItems.size());
                    for (int i = 0; i < soundItems.size(); i++) {
                        ItemData item;
                        if ((item = (ItemData) soundItems.get(i)) != null) {
                            buffer2.getOutput().writeByte(item.posY);
                        }
                    }
                    sender.connection.send(buffer2);
                    buffer2.close();
                } catch (Exception ex2) {
                }
                break;
        }
        selectedIndex = -1;
    }

    @Override
    public final void drawEvent(ScaledGraphics gfx, int x, int y, int param, Object extra) {
    }

    /**
     * Draws tab 1 as a list with 20-pixel rows in the panel below the tab bar. The scroller is set
     * up every frame from the current option count. The keyboard highlight only appears on
     * non-touch devices.
     */
    private void drawOptionList(ScaledGraphics gfx) {
        GameMain.resetClip(gfx);
        subScroller.configure(GameScreen.optionNames.length, 20, panelX, panelY + 30, panelWidth, panelHeight - 30, true, 1);
        subScroller.drawOutline(gfx, panelX, panelY + 30, panelWidth, panelHeight - 30);
        for (int i = 0; i < GameScreen.optionNames.length; i++) {
            if (!GameMain.isTouch) {
                if (soundSelect[i] && (!soundSelect[i] || GameMain.gameTick % 4 != 0)) {
                    Font.selectedFont.drawString(gfx, GameScreen.optionNames[i], panelX + 25, panelY + 30 + i * 20, 0, true);
                } else {
                    Font.defaultFont.drawString(gfx, GameScreen.optionNames[i], panelX + 25, panelY + 30 + i * 20, 0, true);
                }
            } else {
                Font.defaultFont.drawString(gfx, GameScreen.optionNames[i], panelX + 25, panelY + 30 + i * 20, 0, true);
            }
            // Every checkbox uses the first option point's column, and each row steps it down by
            // 20.
            gfx.drawRegion(GameScreen.checkImage, 0, soundFlags[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(),
                    GameScreen.checkImage.getHeight() / 2, 0, optionRects[0][0], optionRects[0][1] + i * 20, 3);
        }
        GameMain.resetClip(gfx);
    }

    /**
     * Draws tab 3. It loops over Strings.effectLabels but indexes the five-entry effectRects and
     * musicToggles, so there can be at most five labels.
     */
    private void drawToggleList(ScaledGraphics gfx) {
        for (int i = 0; i < Strings.effectLabels.length; i++) {
            if (slotFocus[i] && (!slotFocus[i] || GameMain.gameTick % 4 != 0)) {
                Font.selectedFont.drawString(gfx, Strings.effectLabels[i], panelX + 25, panelY + 30 + i * 20, 0, false);
            } else {
                Font.defaultFont.drawString(gfx, Strings.effectLabels[i], panelX + 25, panelY + 30 + i * 20, 0, false);
            }
            gfx.drawRegion(GameScreen.checkImage, 0, musicToggles[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(),
                    GameScreen.checkImage.getHeight() / 2, 0, effectRects[i][0], effectRects[i][1], 3);
        }
    }

    /**
     * Draws the three slots, each with the image of the npcList entry stored in the slot, then
     * lists every candidate under them in a horizontally scrolled strip of 35-pixel cells. The
     * candidate filter matches tick(), so index k here is index k there.
     */
    private void drawSlotGrid(ScaledGraphics gfx) {
        int halfHeight = ScaledGraphics.getUnscaledHeight(GameScreen.digitImages[3]) / 2;
        int imgWidth = ScaledGraphics.getUnscaledWidth(GameScreen.digitImages[3]);
        gfx.setColor(-11262464);
        gfx.drawRect(panelX + 19, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
        gfx.setColor(-15850710);
        gfx.fillRect(panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 38);
        for (int i = 0; i < 3; i++) {
            if (i == cursor) {
                Features.getInstance();
                Features.drawSelection(gfx, gridRects[i][0], gridRects[i][1], 1, true);
            }
            gfx.drawRegion(GameScreen.digitImages[3], 0, halfHeight, imgWidth, halfHeight, 0,
                    panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), panelY + 15 + 30, 3);
            for (int j = 0; j < GameScreen.npcList.size(); j++) {
                Equip slotEquip;
                ImageSlot npcImage;
                // An entry is drawn only when its list index is the one the slot holds, so an
                // empty slot (-1) shows just its frame.
                if ((slotEquip = (Equip) GameScreen.npcList.get(j)) == null || j != slotData[i][0] || Actor.levels[slotData[i][0]] < 0
                        || (npcImage = ImageCache.get((short) (slotEquip.iconId + Rand.iconBase))) == null || npcImage.image == null) {
                    continue;
                }
                gfx.drawImage(npcImage.image, panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), panelY + 15 + 30, 3);
            }
        }
        int lastGroup = 0;
        for (int i = 0; i < GameScreen.npcList.size(); i++) {
            ImageSlot imgSlot;
            Equip memberEquip;
            if ((imgSlot = ImageCache.get((short) ((memberEquip = (Equip) GameScreen.npcList.get(i)).iconId + Rand.iconBase))) != null && imgSlot.image != null
                    && memberEquip.type == 1 && Actor.levels[i] >= 0) {
                lastGroup++;
            }
        }
        // The scroller is set up with the candidate count before drawing; the count is then reset
        // to serve as each candidate's position.
        listScroller.configure(lastGroup, 35, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40, false, 1);
        lastGroup = 0;
        listScroller.drawOutline(gfx, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40);
        for (int i = 0; i < GameScreen.npcList.size(); i++) {
            ImageSlot imgSlot;
            Equip memberEquip;
            if ((imgSlot = ImageCache.get((short) ((memberEquip = (Equip) GameScreen.npcList.get(i)).iconId + Rand.iconBase))) == null || imgSlot.image == null) {
                continue;
            }
            if (memberEquip.type != 1 || Actor.levels[i] < 0) {
                continue;
            }
            int offset = 0;
            // Shifts the picked candidate sideways through -2..2 and back over 8 ticks.
            int[] pulsePattern = new int[] { -2, -1, 0, 1, 2, 1, 0, -1 };
            if (lastGroup == listScroller.selectedIndex) {
                offset = pulsePattern[GameMain.gameTick % pulsePattern.length];
            }
            // Candidate k is centred at panelX + 40 + 35 * k, so the first sits 40 pixels in.
            gfx.drawRegion(GameScreen.digitImages[3], 0, halfHeight, imgWidth, halfHeight, 0, panelX + 20 + 35 * (lastGroup + 1) - 15 + offset, panelY + panelHeight - 15 - 5, 3);
            gfx.drawImage(imgSlot.image, panelX + 20 + 35 * (lastGroup + 1) - 15 + offset, panelY + panelHeight - 15 - 5, 3);
            lastGroup++;
        }
        GameMain.resetClip(gfx);
    }

    public static void cinitclone() {
    }

    /**
     * Resets the shared statics. The next loadMenuIcons() call loads the icons again, and
     * soundFlags and soundSelect are null until assigned again.
     */
    public static void clears() {
        itemOffsets = null;
        scrollTarget = 0;
        scrollPos = 0;
        maxScroll = 0;
        bounceTimer = 0;
        menuIcons = null;
        currentTab = 0;
        soundFlags = null;
        soundSelect = null;
    }
}
