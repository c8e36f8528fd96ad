/*
 * Shows a row of icon buttons along the bottom of the screen and a four-tab settings panel drawn
 * over it. The row slides in when opened and scrolls sideways by keys, drag or fling, and a chosen
 * button's action runs once the row has slid away. open() lays the row out; handleInput() reads
 * keys and pointer each frame; updateAnimation() moves the icons, eases the scroll and fires
 * pending actions; paint() draws the row and, while tabOpen is set, the panel. Button presses come
 * back through onEvent(), where event 6 opens the panel and event 1000 from its close button shuts
 * it and sends the checked list entries. Much of the scroll and list state is static, so all
 * instances share it until clears() resets it.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import code.main.Game;

/**
 * Extends Screen, whose update() and draw() run after this class's own work, and is the Listener
 * that its buttons report events to.
 */
public final class GameSettingsMenu extends Screen implements Listener {

    /**
     * Buttons of the bottom row in display order. An index here is also the icon index in paint()
     * and the value that selectedIndex holds.
     */
    private ObjectList items;
    /**
     * Highlighted item in the row, or -1 for none. open() leaves it at -1, so nothing is raised or
     * labelled until a key or touch picks an item.
     */
    private int selectedIndex;
    /**
     * Left edge and resting top of the row, both set by open(); listY is where the sliding icons
     * stop.
     */
    private int listX;
    private int listY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Current top of each icon, shared by all instances. open() starts every entry at the screen
     * height, and updateAnimation() moves them toward listY or back down.
     */
    private static int[] itemYs;
    /**
     * Scroll goal in pixels, kept within 0..maxScrollX. Keys, drags and flings write it.
     */
    private static int scrollX;
    /**
     * Offset that paint() actually shifts the row by. updateAnimation() eases it toward scrollX,
     * and during a drag it may pass the bounds for a rubber-band effect.
     */
    private static int targetScrollX;
    /**
     * Row width minus screen width, never below 0. For example, 11 items of 34 px on a 240 px
     * screen give 374 - 240 = 134.
     */
    private static int maxScrollX;
    /**
     * Set to 50 by open() and halved on each frame of the row animation: 50, 25, 12, 6, 3, 1, 0.
     */
    private static int scrollDecay;
    private Button selectButton;
    /**
     * True from a completed open() until close() hides the row. While it is false, handleInput()
     * does nothing.
     */
    public boolean visible;
    private Button closeButton = null;
    private static Image[] menuIcons;
    /**
     * Active tab of the panel, from 0 to tabNames.length - 1, shared by all instances. In paint(),
     * 0 shows check boxes and two levels, 1 the checked list, 2 the slots and 3 the toggles.
     */
    private static int tabIndex;
    /**
     * Set by event 6 and cleared by event 1000. While it is true, input and animation go to the
     * panel instead of the row.
     */
    private boolean tabOpen;

    /**
     * Two levels adjusted on tab 0. Each is held within 1..9 and shown as ten times its value in
     * percent.
     */
    public int levelA = 5;
    public int levelB = 5;
    /**
     * Counts frames since construction. Once it reaches 20, the active tab header is lit even when
     * no row is active.
     */
    private int tabTimer;

    /**
     * rowActive is true while a row below the tab headers has focus. rowIndex is that row, with -1
     * meaning the header row; on tab 2 it is the chosen slot, 0..2.
     */
    private boolean rowActive;
    private int rowIndex;

    /**
     * Tab 0 check boxes, one per row for six rows. States 0, 1 and 3 are stored through Resources
     * when flipped, and states 1 and 3 gate key editing of levelA and levelB.
     */
    public boolean[] checkStates;
    /**
     * Per-row focus flags for tab 0, used in paint() to pick the blinking font and the bar color.
     */
    private boolean[] rowFocused;
    /**
     * Tab 3 toggles. The constructor turns them all on except index 3.
     */
    public boolean[] toggleStates;
    /**
     * Tab 1 checked entries, shared by all instances; the indices set here are what event 1000
     * sends. listChecked marks the focused entry during key navigation.
     */
    public static boolean[] itemChecked;
    public static boolean[] listChecked;
    private boolean[] subFocused;

    /**
     * Screen anchors computed once in the constructor from panelX and panelY. paint() draws at
     * them and updateAnimation() hit-tests around them.
     */
    private int[][] checkPositions;
    private int[][] slotPositions;
    private int[][] togglePositions;
    /**
     * Centers of the three slots on tab 2. drawSlotPanel() repeats the same formula inline, so a
     * change to one must be made to the other.
     */
    private int[][] slotCenters;
    private int[][] arrowPositions;
    public int[][] slotData;  // per slot: {0} recipe list index (-1 = empty), {1} recipe.height, {3} recipe value
    public long[] timestamps;

    /**
     * The panel is 180 by 150, centered on the screen, with a 28 px title bar drawn above panelY.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    /**
     * listScroller drives the horizontal entry strip on tab 2; gridScroller drives the vertical
     * list on tab 1.
     */
    private ScrollController listScroller;
    private ScrollController gridScroller;
    private boolean pendingClose;
    private boolean fadingOut;
    private boolean subMenuActive;
    /**
     * Width of one tab header, set to panelWidth / 4 = 45 when event 6 opens the panel.
     */
    private int columnWidth;

    /**
     * Panel close button. Its event id 1000 brings the panel down and sends the checked entries.
     */
    private Button okButton;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button fifthButton;
    private Button sixthButton;
    private Button seventhButton;
    private Button eighthButton;
    private Button ninthButton;
    private Button tenthButton;
    private Button eleventhButton;

    /**
     * Frames since the row started moving. Item i moves only once this exceeds i, so the icons
     * start one frame apart from left to right.
     */
    private int pressTimer;
    /**
     * Width of the touchable row area: the row width minus one, capped at the screen width minus
     * two.
     */
    private int maxTouchX;
    /**
     * Frames the pointer has been held on the row. More than 5 without movement counts as a long
     * press.
     */
    private int touchFrames;
    /**
     * Pointer x where the hold began. It is set to -1000 once a long press or tap is handled, so
     * the same hold cannot select again.
     */
    private int touchStartX;
    /**
     * Last three pointer x samples, newest first, used for drag deltas and the fling estimate.
     */
    private int[] touchHistory;
    private boolean touchHeld;
    /**
     * True when the hold began while a fling was running. Such a hold only stops the fling and
     * never selects.
     */
    private boolean touchWasFast;
    private int pendingAction;          // frames left before the selected item is triggered
    /**
     * Fling speed in hundredths of a pixel per frame. updateAnimation() adds it to scrollX and
     * decays it.
     */
    private int flingVelocity;
    /**
     * Set when a chosen item is to be triggered after the row slides out; close() reads it
     * together with selectedIndex.
     */
    private boolean confirmPending;
    private boolean waitingReply;
    /**
     * Fixed-point easing state. scrollDelta is the gap times 4, and scrollMomentum keeps the low 4
     * bits left over after each step.
     */
    private int scrollDelta;
    private int scrollMomentum;
    private boolean exiting;

    private boolean[] itemLocked;

    static {
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Loads the 11 row icons once, taking the file number for slot i from indices[i]. Any
     * exception ends loading silently, and because menuIcons is already assigned by then, a later
     * call does not retry the remaining slots.
     */
    public static void loadIcons() {
        try {
            if (menuIcons == null) {
                menuIcons = new Image[11];
                int[] indices = {0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6};
                for (int i = 0; i < menuIcons.length; i++) {
                    if (menuIcons[i] == null) {
                        menuIcons[i] = Game.loadImage(new StringBuffer()
                                .append("/hd/menu/c")
                                .append(indices[i])
                                .append(".png").toString());
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the row's eleven buttons in display order with their event ids, then precomputes
     * every panel anchor from the centered panel position. Event ids do not follow item order:
     * item 4 carries event 6, which opens the panel.
     */
    public GameSettingsMenu() {
        this.items = new ObjectList();
        this.selectedIndex = 0;
        this.selectButton = new Button("Ch\u1ecdn", 0);
        new Button("Đóng", 0, Game.screenWidth - 71, Game.screenHeight - Button.buttonHeight + 1);
        this.closeButton = null;
        this.rowIndex = -1;
        this.checkStates = new boolean[6];
        this.rowFocused = new boolean[6];
        this.toggleStates = new boolean[5];
        this.subFocused = new boolean[5];
        this.checkPositions = new int[6][];
        this.slotPositions = new int[3][];
        this.togglePositions = new int[5][];
        this.slotCenters = new int[3][];
        this.arrowPositions = new int[4][];
        this.slotData = new int[4][];
        this.timestamps = new long[9];
        this.panelWidth = 180;
        this.panelHeight = 150;
        this.panelX = Game.screenWidth / 2 - this.panelWidth / 2;
        this.panelY = Game.screenHeight / 2 - this.panelHeight / 2;
        this.listScroller = new ScrollController();
        this.gridScroller = new ScrollController();
        this.fadingOut = false;
        this.touchHistory = new int[3];

        this.firstButton = new Button(unnamed.Strings.firstLabel, this, 0);
        this.items.add(this.firstButton);
        this.secondButton = new Button(unnamed.Strings.secondLabel, this, 1);
        this.items.add(this.secondButton);
        this.fourthButton = new Button(unnamed.Strings.fourthLabel, this, 2);
        this.items.add(this.fourthButton);
        this.fifthButton = new Button(unnamed.Strings.fifthLabel, this, 4);
        this.items.add(this.fifthButton);
        this.seventhButton = new Button(unnamed.Strings.seventhLabel, this, 6);
        this.items.add(this.seventhButton);
        this.thirdButton = new Button(unnamed.Strings.thirdLabel, this, 9);
        this.items.add(this.thirdButton);
        this.ninthButton = new Button(unnamed.Strings.ninthLabel, this, 10);
        this.items.add(this.ninthButton);
        this.tenthButton = new Button(unnamed.Strings.tenthLabel, this, 15);
        this.items.add(this.tenthButton);
        this.sixthButton = new Button(unnamed.Strings.sixthLabel, this, 16);
        this.items.add(this.sixthButton);
        this.eleventhButton = new Button(unnamed.Strings.eleventhLabel, this, 31);
        this.items.add(this.eleventhButton);
        this.eighthButton = new Button(unnamed.Strings.eighthLabel, this, 8);
        this.items.add(this.eighthButton);

        // Six tab 0 rows, 20 px apart, starting at panelY + 30.
        for (int i = 0; i < this.checkPositions.length; i++) {
            this.checkPositions[i] = new int[2];
            this.checkPositions[i][0] = this.panelX + 14;
            this.checkPositions[i][1] = this.panelY + 30 + i * 20;
        }
        for (int i = 0; i < this.slotPositions.length; i++) {
            this.slotPositions[i] = new int[2];
        }
        // Toggle rows share the x of the check rows but start 6 px lower, at panelY + 36, where
        // drawToggleList() places the check images.
        for (int i = 0; i < this.togglePositions.length; i++) {
            this.togglePositions[i] = new int[2];
            this.togglePositions[i][0] = this.panelX + 14;
            this.togglePositions[i][1] = this.panelY + 36 + i * 20;
        }
        for (int i = 0; i < this.toggleStates.length; i++) {
            this.toggleStates[i] = true;
        }
        // Toggle 3 starts off; all the others start on.
        this.toggleStates[3] = false;
        // Three fixed anchors 20 px apart. drawListPanel() uses only slotPositions[0], as the base
        // for every row's check image.
        this.slotPositions[0][0] = this.panelX + 14;
        this.slotPositions[0][1] = this.panelY + 36;
        this.slotPositions[1][0] = this.panelX + 14;
        this.slotPositions[1][1] = this.panelY + 56;
        this.slotPositions[2][0] = this.panelX + 14;
        this.slotPositions[2][1] = this.panelY + 76;
        for (int i = 0; i < this.arrowPositions.length; i++) {
            this.arrowPositions[i] = new int[2];
        }
        // Arrows sit at the left and right inner edges, 5 px below check rows 2 and 4, which are
        // the levelA and levelB rows. For example, arrow 1 is at panelX + 166.
        this.arrowPositions[0][0] = this.panelX + 14;
        this.arrowPositions[0][1] = this.checkPositions[2][1] + 5;
        this.arrowPositions[1][0] = this.panelX + this.panelWidth - 14;
        this.arrowPositions[1][1] = this.checkPositions[2][1] + 5;
        this.arrowPositions[2][0] = this.panelX + 14;
        this.arrowPositions[2][1] = this.checkPositions[4][1] + 5;
        this.arrowPositions[3][0] = this.panelX + this.panelWidth - 14;
        this.arrowPositions[3][1] = this.checkPositions[4][1] + 5;
        this.okButton = new Button("Đóng", this, 1000);
        // Without touch, the button keeps its default position and paint() does not draw it; key
        // 13 activates it instead.
        if (Game.hasTouch) {
            this.okButton.setPosition(this.panelX + this.panelWidth / 2 - Button.buttonWidth / 2,
                    this.panelY + this.panelHeight + 2);
        }
        // Every slot starts empty, with index and height at -1, so no recipe height can match an
        // unused slot.
        for (int i = 0; i < this.slotData.length; i++) {
            this.slotData[i] = new int[4];
            this.slotData[i][0] = -1;
            this.slotData[i][1] = -1;
            this.slotData[i][2] = 0;
            this.slotData[i][3] = 0;
        }
        for (int i = 0; i < this.slotCenters.length; i++) {
            this.slotCenters[i] = new int[2];
            // Worked example: (180 - 90) / 4 = 22, so the centers fall at panelX + 37, 89 and 141,
            // all at panelY + 45.
            this.slotCenters[i][0] = this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            this.slotCenters[i][1] = this.panelY + 15 + 30;
        }
    }

    /**
     * Prepares the row to slide in and makes it visible, doing nothing while it is already
     * visible. It resets exit and confirm state, sizes and centers the row, places every icon at
     * the screen bottom and clears scroll state, leaving updateAnimation() to slide the icons up.
     */
    public final void open() {
        if (this.visible) {
            return;
        }
        this.exiting = false;
        this.confirmPending = false;
        this.waitingReply = false;
        this.pressTimer = 0;
        // A single button with the text compared below is activated at once instead of showing the
        // row, and visible stays false.
        if (this.items.size() == 1) {
            this.selectedIndex = 0;
            Button btn = (Button) this.items.get(0);
            if (btn != null && btn.text.equals("Nói chuyện")) {
                btn.activate();
                this.visible = false;
                return;
            }
        }
        Ui.refresh();
        // One lock flag per item, all clear. updateAnimation() reads it by selectedIndex when a
        // pending action fires.
        this.itemLocked = new boolean[this.items.size()];
        for (int i = 0; i < this.itemLocked.length; i++) {
            this.itemLocked[i] = false;
        }
        this.pendingClose = false;
        // An empty list stops here with visible still false, so handleInput() keeps ignoring it.
        if (this.items.size() == 0) {
            return;
        }
        this.itemWidth = 34;
        this.itemHeight = 40;
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i);
        }
        itemYs = new int[this.items.size()];
        // Centers the row. If the row is wider than the screen the result is negative and is
        // clamped to 1, and scrolling covers the rest.
        this.listX = (Game.screenWidth - this.items.size() * this.itemWidth) / 2;
        if (this.listX < 1) {
            this.listX = 1;
        }
        // The row rests 40 + 16 px above the screen bottom (3 px higher with touch), then 17 px
        // lower. For example, height 320 without touch gives 320 - 56 + 17 = 281.
        this.listY = Game.screenHeight - this.itemHeight - 15 - 1;
        if (Game.hasTouch) {
            this.listY -= 3;
        }
        this.listY += 17;
        // Every icon starts just below the visible area, so the slide-in begins off screen.
        for (int i = 0; i < itemYs.length; i++) {
            itemYs[i] = Game.screenHeight;
        }
        this.visible = true;
        this.selectedIndex = 0;
        maxScrollX = this.items.size() * this.itemWidth - Game.screenWidth;
        if (maxScrollX < 0) {
            maxScrollX = 0;
        }
        scrollX = 0;
        targetScrollX = 0;
        scrollDecay = 50;
        this.maxTouchX = this.items.size() * this.itemWidth - 1;
        if (this.maxTouchX > Game.screenWidth - 2) {
            this.maxTouchX = Game.screenWidth - 2;
        }
        // Cleared again after the scroll setup, so no item is highlighted until input selects one.
        this.selectedIndex = -1;
    }

    /**
     * Reports true while the row is moving: sliding in before the last icon reaches listY, or
     * sliding out before it reaches the screen height. It is false when the row is at rest in
     * either place. The last icon is checked because the stagger in updateAnimation() makes it the
     * last to arrive.
     */
    private boolean isOffscreen() {
        if ((this.exiting || itemYs[itemYs.length - 1] <= this.listY)
                && (!this.exiting || itemYs[itemYs.length - 1] >= Game.screenHeight)) {
            return false;
        }
        return true;
    }

    /**
     * Reads one frame of keys and pointer. With the panel open it handles only panel navigation
     * and returns. Otherwise it ignores input while the row moves; then it moves the selection
     * with keys, schedules or runs actions, starts the exit, and handles drag, tap, long press and
     * fling on the row.
     */
    public final void handleInput() {
        if (!this.visible) {
            return;
        }
        if (this.tabOpen) {
            // Key 13 on the panel activates the close button, raising event 1000.
            if (Game.keyDown[13]) {
                this.okButton.activate();
            }
            boolean changed = false;
            // Keys 4 and 6 switch tabs only while the header row has focus, clamped to the first
            // and last tab; inside a row they adjust values instead.
            if (!this.rowActive) {
                if (Game.keyDown[4]) {
                    tabIndex = tabIndex - 1 < 0 ? 0 : tabIndex - 1;
                    changed = true;
                }
                if (Game.keyDown[6]) {
                    tabIndex = tabIndex + 1 > unnamed.Strings.tabNames.length - 1 ? unnamed.Strings.tabNames.length - 1 : tabIndex + 1;
                    changed = true;
                }
            }
            // On tab 2 this key is handled inside its own case below, which returns straight to
            // the header row.
            boolean up = Game.keyDown[2] && tabIndex != 2;
            if (up) {
                if (this.rowIndex > -1) {
                    this.rowIndex--;
                }
                // Reaching -1 returns focus to the headers and clears the first focus flag of tabs
                // 0 and 1.
                if (this.rowIndex == -1) {
                    this.rowActive = false;
                    this.rowFocused[0] = false;
                    listChecked[0] = false;
                }
                if (tabIndex == 1 && this.rowIndex != -1) {
                    // Rows on tab 1 are 20 px high, so centering on rowIndex * 20 keeps the
                    // focused entry visible.
                    this.gridScroller.centerOn(this.rowIndex * 20);
                }
                changed = true;
            }
            // On tab 2 this key only enters the slot row from the headers; slots are then picked
            // with keys 4 and 6.
            boolean down = Game.keyDown[8] && (tabIndex != 2 || (tabIndex == 2 && this.rowIndex == -1));
            if (down) {
                this.rowIndex++;
                if (tabIndex == 1) {
                    // Tab 1 wraps from the last entry back to 0; the other tabs clamp in their own
                    // cases.
                    if (this.rowIndex > itemChecked.length - 1) {
                        this.rowIndex = 0;
                    }
                    this.gridScroller.centerOn(this.rowIndex * 20);
                }
                if (this.rowIndex >= 0) {
                    this.rowActive = true;
                }
                changed = true;
            }
            if (this.rowActive) {
                switch (tabIndex) {
                    case 2: {
                        // While the entry strip is closed, keys 4 and 6 move between slots 0..2.
                        if (Game.keyDown[6] && !this.subMenuActive) {
                            this.rowIndex = this.rowIndex + 1 > 2 ? 2 : this.rowIndex + 1;
                        }
                        if (Game.keyDown[4] && !this.subMenuActive) {
                            this.rowIndex = this.rowIndex - 1 < 0 ? 0 : this.rowIndex - 1;
                        }
                        // Key 5 opens the entry strip with its first entry selected, or closes it
                        // by clearing the selection. The selection is what updateAnimation()
                        // assigns to the current slot.
                        if (Game.keyDown[5]) {
                            this.subMenuActive = !this.subMenuActive;
                            if (this.subMenuActive) {
                                this.listScroller.selectedIndex = 0;
                            } else {
                                this.listScroller.selectedIndex = -1;
                            }
                        }
                        if (this.subMenuActive) {
                            if (Game.keyDown[6]) {
                                this.listScroller.selectedIndex++;
                            }
                            if (Game.keyDown[4]) {
                                this.listScroller.selectedIndex--;
                            }
                        }
                        // Returns to the headers. Unlike the generic path above, this clears no
                        // focus flags.
                        if (Game.keyDown[2]) {
                            this.rowIndex = -1;
                            this.rowActive = false;
                        }
                        break;
                    }
                    case 0: {
                        // Clamps to the last of the six rows, so moving down from row 5 stays on
                        // row 5.
                        if (this.rowIndex > this.rowFocused.length - 1) {
                            this.rowIndex = this.rowFocused.length - 1;
                        }
                        // Focus is cleared only on a frame where the row changed, then set for the
                        // current row on every frame.
                        if (changed) {
                            for (int i = 0; i < this.rowFocused.length; i++) {
                                this.rowFocused[i] = false;
                            }
                        }
                        this.rowFocused[this.rowIndex] = true;
                        // Level A can be changed only while its row has focus and check 1 is on;
                        // the value stays within 1..9 and is stored at once. Level B below follows
                        // the same rule with check 3.
                        if (this.rowFocused[2] && this.checkStates[1]) {
                            if (Game.keyDown[4]) {
                                this.levelA = this.levelA - 1 <= 1 ? 1 : this.levelA - 1;
                                Resources.set(Resources.keyLevelA, this.levelA);
                            }
                            if (Game.keyDown[6]) {
                                this.levelA = this.levelA + 1 >= 9 ? 9 : this.levelA + 1;
                                Resources.set(Resources.keyLevelA, this.levelA);
                            }
                        }
                        if (this.rowFocused[4] && this.checkStates[3]) {
                            if (Game.keyDown[4]) {
                                this.levelB = this.levelB - 1 <= 1 ? 1 : this.levelB - 1;
                                Resources.set(Resources.keyLevelB, this.levelB);
                            }
                            if (Game.keyDown[6]) {
                                this.levelB = this.levelB + 1 >= 9 ? 9 : this.levelB + 1;
                                Resources.set(Resources.keyLevelB, this.levelB);
                            }
                        }
                        // Key 5 flips the focused check. Rows 2 and 4 hold levels, so this key
                        // flips nothing on them. Check 5 is flipped without being stored.
                        if (Game.keyDown[5]) {
                            if (this.rowFocused[0]) {
                                this.checkStates[0] = !this.checkStates[0];
                                Resources.set(Resources.keyCheck0, this.checkStates[0] ? 1 : 0);
                            }
                            if (this.rowFocused[1]) {
                                this.checkStates[1] = !this.checkStates[1];
                                Resources.set(Resources.keyCheck1, this.checkStates[1] ? 1 : 0);
                            }
                            if (this.rowFocused[3]) {
                                this.checkStates[3] = !this.checkStates[3];
                                Resources.set(Resources.keyCheck3, this.checkStates[3] ? 1 : 0);
                            }
                            if (this.rowFocused[5]) {
                                this.checkStates[5] = !this.checkStates[5];
                            }
                        }
                        break;
                    }
                    case 1: {
                        // Clamps to the list length. The highlight moves only on frames where the
                        // row changed.
                        if (this.rowIndex > listChecked.length - 1) {
                            this.rowIndex = listChecked.length - 1;
                        }
                        if (changed) {
                            for (int i = 0; i < listChecked.length; i++) {
                                listChecked[i] = false;
                            }
                            listChecked[this.rowIndex] = true;
                        }
                        // Key 5 flips the focused entry; that flag is what event 1000 collects.
                        if (Game.keyDown[5] && this.rowIndex >= 0) {
                            itemChecked[this.rowIndex] = !itemChecked[this.rowIndex];
                        }
                        break;
                    }
                    case 3: {
                        // Clamps to the five toggles; key 5 then flips the focused one.
                        if (this.rowIndex > this.subFocused.length - 1) {
                            this.rowIndex = this.subFocused.length - 1;
                        }
                        if (changed) {
                            for (int i = 0; i < this.subFocused.length; i++) {
                                this.subFocused[i] = false;
                            }
                            this.subFocused[this.rowIndex] = true;
                        }
                        if (Game.keyDown[5]) {
                            this.toggleStates[this.rowIndex] = !this.toggleStates[this.rowIndex];
                        }
                        break;
                    }
                }
            }
            // Input is consumed and the method returns, so the row underneath never reacts while
            // the panel is up.
            Game.clearInput();
            Game.consumeInput();
            return;
        }
        // No row input is taken while the icons slide in or out.
        if (isOffscreen()) {
            return;
        }
        boolean navigated = false;
        // Keys 2 and 4 step left and keys 8 and 6 step right, wrapping at both ends. From -1, a
        // left step wraps to the last item and a right step lands on 0.
        if (Game.keyDown[2] || Game.keyDown[4]) {
            navigated = true;
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (Game.keyDown[8] || Game.keyDown[6]) {
            navigated = true;
            this.selectedIndex++;
            if (this.selectedIndex > this.items.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (Game.keyDown[5]) {
            this.pendingAction = 2;
        } else if (Game.keyDown[12]) {
            if (isOffscreen()) {
                return;
            }
            if (this.selectButton.eventId > 0) {
                onEvent(this.selectButton.eventId, this.selectButton.eventData);
            } else {
                this.pendingAction = 2;
            }
            Ui.refresh();
        } else if (Game.keyDown[13]) {
            if (isOffscreen()) {
                return;
            }
            if (!this.waitingReply) {
                this.waitingReply = true;
            }
            this.exiting = true;
            Ui.refresh();
        }
        // Centers the selected item with scrollX = index * 34 + 34 - screenWidth / 2, clamped. For
        // example, index 5 on a 240 px screen gives 170 + 34 - 120 = 84. At the first or last item
        // the drawn offset jumps there at once, so a wrap does not ease across the whole row.
        if (navigated) {
            scrollX = this.selectedIndex * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            }
            if (scrollX < 0) {
                scrollX = 0;
            }
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                targetScrollX = scrollX;
            }
        }
        // A release outside the row, when no drag on the row is in progress, dismisses the menu
        // without choosing anything.
        if (Game.pointerReleased[0] && !Game.hitTest(this.listX, this.listY, this.maxTouchX, this.itemHeight, 0) && !this.touchHeld) {
            if (isOffscreen()) {
                return;
            }
            this.touchFrames = 0;
            this.touchStartX = 0;
            this.touchHeld = false;
            Game.clearPointer();
            this.exiting = true;
            this.waitingReply = true;
            Ui.refresh();
            return;
        }
        if (Game.pointerHeld[0]) {
            // A hold that starts on the row seeds all three samples with the start x, so the first
            // delta is zero, and it stops any running fling.
            if (!this.touchHeld && Game.hitTest(this.listX, this.listY, this.maxTouchX, this.itemHeight, 0)) {
                for (int i = 0; i < this.touchHistory.length; i++) {
                    this.touchHistory[i] = Game.pointerX[0];
                }
                this.touchStartX = Game.pointerX[0];
                this.touchHeld = true;
                this.touchWasFast = flingVelocity != 0;
                flingVelocity = 0;
            } else if (this.touchHeld) {
                this.touchFrames++;
                // Long press: held more than 5 frames at exactly the start x selects the item
                // under the finger. For example, scrollX 0, x 100 and listX 20 give (0 + 100 - 20)
                // / 34 = 2.
                if (this.touchFrames > 5 && this.touchStartX == Game.pointerX[0] && !this.touchWasFast) {
                    this.touchStartX = -1000;
                    this.selectedIndex = (scrollX + Game.pointerX[0] - this.listX) / this.itemWidth;
                }
                int delta = Game.pointerX[0] - this.touchHistory[0];
                // Any movement cancels a selection, so a drag never triggers an item.
                if (delta != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int i = this.touchHistory.length - 1; i > 0; i--) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }
                this.touchHistory[0] = Game.pointerX[0];
                // The goal follows the finger within the bounds. The drawn offset follows freely
                // but at half speed once it is outside them, giving the rubber band that
                // updateAnimation() eases back.
                scrollX -= delta;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX > maxScrollX) {
                    scrollX = maxScrollX;
                }
                if (targetScrollX < 0 || targetScrollX > maxScrollX) {
                    delta /= 2;
                }
                targetScrollX -= delta;
            }
        }
        // On release, a short and nearly still touch is a tap, a held selection is a long press,
        // and free movement becomes a fling or a bounce back.
        if (Game.pointerReleased[0] && this.touchHeld) {
            int delta = Game.pointerX[0] - this.touchHistory[0];
            Game.pointerReleased[0] = false;
            // A tap is when both the last-frame movement and the total movement are under 20 px.
            // The offset snaps to the goal so the index under the finger comes from what is shown,
            // and the item fires five frames later.
            if (Trig.abs(delta) < 20 && Trig.abs(Game.pointerX[0] - this.touchStartX) < 20 && !this.touchWasFast) {
                flingVelocity = 0;
                scrollX = targetScrollX;
                this.touchStartX = -1000;
                this.selectedIndex = (scrollX + Game.pointerX[0] - this.listX) / this.itemWidth;
                this.touchFrames = 0;
                this.pendingAction = 5;
            } else if (this.selectedIndex != -1 && this.touchFrames > 5) {
                this.touchFrames = 0;
                this.pendingAction = 1;
            } else if (this.selectedIndex == -1 && !this.touchWasFast) {
                // A drag released past either end sets the goal to that end, and the drawn offset
                // then eases back to it.
                if (targetScrollX < 0) {
                    scrollX = 0;
                } else if (targetScrollX > maxScrollX) {
                    scrollX = maxScrollX;
                } else {
                    // The three terms sum to the current x minus the oldest sample. Only motion
                    // beyond 10 px starts a fling, and always at the full 10 px. For example, 15
                    // px to the right gives -1000, which moves the goal 10 px toward 0 per frame
                    // while it decays.
                    delta = Game.pointerX[0] - this.touchHistory[0];
                    delta += this.touchHistory[0] - this.touchHistory[1];
                    delta += this.touchHistory[1] - this.touchHistory[2];
                    int clampedDelta = delta > 10 ? 10 : (delta < -10 ? -10 : 0);
                    flingVelocity = -clampedDelta * 100;
                }
            }
            this.touchHeld = false;
            this.touchFrames = 0;
            Game.pointerReleased[0] = false;
        }
        Game.clearInput();
        Game.consumeInput();
    }

    /**
     * Draws the row shifted by the drawn offset, raising the selected icon by 10 px and putting
     * its label above it. With the panel open it then draws the frame, title bar, tab headers and
     * the active tab's content, and calls super.draw() last.
     */
    public final void paint(ScaledGraphics g) {
        // Undoes any translation left by earlier drawing, then shifts left by the drawn offset so
        // that item i sits at listX + i * 34 in row space.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-targetScrollX, 0);
        for (int i = 0; i < this.items.size(); i++) {
            Button btn = (Button) this.items.get(i);
            if (i == this.selectedIndex) {
                // Each icon is drawn from a 34 px square starting 34 px down its image; the
                // selected one is drawn 10 px higher.
                g.drawRegion(menuIcons[i], 0, 34, 34, 34, 0,
                        this.listX + i * this.itemWidth + 1, itemYs[i] + 1 - 10, 0);
            } else {
                g.drawRegion(menuIcons[i], 0, 34, 34, 34, 0,
                        this.listX + i * this.itemWidth + 1, itemYs[i] + 1, 0);
            }
            String[] lines = btn.lines;
            if (lines == null) {
                lines = new String[]{btn.text};
            }
            // Centers the label block in the 40 px item height; the draw call then moves it above
            // the icon. For example, one line gives textY = y + 13 + 1 + 10 = y + 24, drawn at y +
            // 24 - 14 - 2 - 20 - 10 = y - 22.
            int textY = itemYs[i] + (this.itemHeight - lines.length * 14) / 2 + 1
                    + (lines.length == 3 ? lines.length << 2 : 10);
            for (int j = 0; j < lines.length; j++) {
                // Only the selected item's label is shown, and not while the row is leaving.
                if (i == this.selectedIndex && !this.exiting) {
                    unnamed.GameScreen2.drawShadowedText(g, lines[j],
                            4 + this.listX + i * this.itemWidth + this.itemWidth / 2 - 2,
                            textY + j * 14 - 14 - (lines.length << 1) - this.itemHeight / 2 - 10,
                            2, Font.titleFont);
                }
            }
        }
        // Resets the translation so the panel is drawn in screen coordinates regardless of the row
        // scroll.
        g.translate(-g.getOriginX(), -g.getOriginY());
        if (this.tabOpen) {
            Rng.drawPattern(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60,
                    unnamed.GameScreen2.backgroundImages[0], false);
            g.setColor(-9751532);
            // Title bar 28 px tall above panelY, with three nested one-pixel borders in successive
            // palette colors.
            g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                g.setColor(Rng.colors[i]);
                g.drawRect(this.panelX + i, this.panelY - 28 + i, this.panelWidth - (i << 1), 28 - (i << 1));
            }
            g.drawRegion(unnamed.GameScreen2.bdImages[1], 0, 0, 8, 8, 7,
                    this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
            g.drawRegion(unnamed.GameScreen2.bdImages[1], 0, 0, 8, 8, 1,
                    this.panelX, this.panelY + 1, 36);
            g.drawRegion(unnamed.GameScreen2.bdImages[1], 0, 0, 8, 8, 0,
                    this.panelX, this.panelY - 28, 20);
            g.drawRegion(unnamed.GameScreen2.bdImages[1], 0, 0, 8, 8, 2,
                    this.panelX + this.panelWidth + 1, this.panelY - 28, 24);
            // Seven middle tiles plus the two end pieces drawn next form the title plate centered
            // over the panel.
            for (int i = 0; i < 7; i++) {
                g.drawRegion(unnamed.GameScreen2.bdImages[5], 0, 25, 12, 25, 0,
                        this.panelX + this.panelWidth / 2 - 42 + i * 12,
                        this.panelY - 14, 6);
            }
            g.drawRegion(unnamed.GameScreen2.bdImages[5], 0, 0, 12, 25, 0,
                    this.panelX + this.panelWidth / 2 - 44,
                    this.panelY - 14, 6);
            int yOff = 0;
            if (!unnamed.Util.running) {
                yOff = -1;
            }
            g.drawRegion(unnamed.GameScreen2.bdImages[5], 0, 0, 12, 25, 2,
                    this.panelX + this.panelWidth / 2 + 44 + 1,
                    this.panelY - 14 + 1 + yOff, 10);
            // The title uses the label of the row item whose event opens this panel.
            Fonts.labelFont.drawText(g, unnamed.Strings.seventhLabel,
                    this.panelX + this.panelWidth / 2,
                    this.panelY - 19, 2, false);
            g.setColor(Rng.colors[1]);
            g.drawLine(this.panelX + 1, this.panelY + 22,
                    this.panelX + this.panelWidth - 2, this.panelY + 22);
            for (int i = 0; i < unnamed.Strings.tabNames.length; i++) {
                // The active tab is lit while a row has focus or once tabTimer reaches 20; the
                // other tabs keep the base color.
                if (i == tabIndex && (this.rowActive || this.tabTimer >= 20)) {
                    g.setColor(-6725831);
                } else {
                    g.setColor(-9751532);
                }
                g.fillRect(this.panelX + i * this.columnWidth, this.panelY + 1,
                        this.columnWidth - 1, 21);
            }
            g.setColor(Rng.colors[1]);
            for (int i = 0; i < unnamed.Strings.tabNames.length; i++) {
                g.drawRect(this.panelX + i * this.columnWidth, this.panelY + 1,
                        this.columnWidth - 1, 21);
            }
            switch (tabIndex) {
                case 0: {
                    // A focused row blinks, using the selected font on three frames of four and
                    // the normal font otherwise. The same test recurs for every focusable element
                    // on the panel.
                    if (this.rowFocused[0] && (!this.rowFocused[0] || Game.frameCounter % 4 != 0)) {
                        Font.selectedFont.drawText(g, unnamed.Strings.checkLabels[0][0],
                                this.checkPositions[0][0] + 10, this.checkPositions[0][1],
                                0, false);
                    } else {
                        Font.normalFont.drawText(g, unnamed.Strings.checkLabels[0][0],
                                this.checkPositions[0][0] + 10, this.checkPositions[0][1],
                                0, false);
                    }
                    if (this.rowFocused[1] && (!this.rowFocused[1] || Game.frameCounter % 4 != 0)) {
                        Font.selectedFont.drawText(g, unnamed.Strings.checkLabels[0][1],
                                this.checkPositions[1][0] + 10, this.checkPositions[1][1],
                                0, false);
                    } else {
                        Font.normalFont.drawText(g, unnamed.Strings.checkLabels[0][1],
                                this.checkPositions[1][0] + 10, this.checkPositions[1][1],
                                0, false);
                    }
                    if (this.rowFocused[3] && (!this.rowFocused[3] || Game.frameCounter % 4 != 0)) {
                        Font.selectedFont.drawText(g, unnamed.Strings.checkLabels[0][2],
                                this.checkPositions[3][0] + 10, this.checkPositions[3][1],
                                0, false);
                    } else {
                        Font.normalFont.drawText(g, unnamed.Strings.checkLabels[0][2],
                                this.checkPositions[3][0] + 10, this.checkPositions[3][1],
                                0, false);
                    }
                    // Check images hold two states stacked vertically; the lower half is drawn
                    // when the state is on.
                    g.drawRegion(unnamed.GameScreen2.checkImage, 0,
                            this.checkStates[0] ? unnamed.GameScreen2.checkImage.getHeight() / 2 : 0,
                            unnamed.GameScreen2.checkImage.getWidth(),
                            unnamed.GameScreen2.checkImage.getHeight() / 2, 0,
                            this.checkPositions[0][0], this.checkPositions[0][1] + 5, 3);
                    g.drawRegion(unnamed.GameScreen2.checkImage, 0,
                            this.checkStates[1] ? unnamed.GameScreen2.checkImage.getHeight() / 2 : 0,
                            unnamed.GameScreen2.checkImage.getWidth(),
                            unnamed.GameScreen2.checkImage.getHeight() / 2, 0,
                            this.checkPositions[1][0], this.checkPositions[1][1] + 5, 3);
                    g.drawRegion(unnamed.GameScreen2.checkImage, 0,
                            this.checkStates[3] ? unnamed.GameScreen2.checkImage.getHeight() / 2 : 0,
                            unnamed.GameScreen2.checkImage.getWidth(),
                            unnamed.GameScreen2.checkImage.getHeight() / 2, 0,
                            this.checkPositions[3][0], this.checkPositions[3][1] + 5, 3);
                    // The level bars turn dark while focused, blinking in the same rhythm as the
                    // labels.
                    if (this.rowFocused[2] && (!this.rowFocused[2] || Game.frameCounter % 4 != 0)) {
                        g.setColor(-16777216);
                    } else {
                        g.setColor(-9751532);
                    }
                    g.fillRect(this.panelX + 9, this.arrowPositions[0][1] - 5,
                            this.panelWidth - 18, 10);
                    if (this.rowFocused[4] && (!this.rowFocused[4] || Game.frameCounter % 4 != 0)) {
                        g.setColor(-16777216);
                    } else {
                        g.setColor(-9751532);
                    }
                    g.fillRect(this.panelX + 9, this.arrowPositions[2][1] - 5,
                            this.panelWidth - 18, 10);
                    g.setColor(-12772608);
                    g.drawRect(this.panelX + 10, this.arrowPositions[0][1] - 5,
                            this.panelWidth - 20, 10);
                    g.drawRect(this.panelX + 10, this.arrowPositions[2][1] - 5,
                            this.panelWidth - 20, 10);
                    g.drawRegion(unnamed.GameScreen2.healthImage, 0, 0,
                            unnamed.GameScreen2.healthImage.getWidth(),
                            unnamed.GameScreen2.healthImage.getHeight() / 2, 0,
                            this.arrowPositions[0][0], this.arrowPositions[0][1], 3);
                    g.drawRegion(unnamed.GameScreen2.healthImage, 0,
                            unnamed.GameScreen2.healthImage.getHeight() / 2,
                            unnamed.GameScreen2.healthImage.getWidth(),
                            unnamed.GameScreen2.healthImage.getHeight() / 2, 0,
                            this.arrowPositions[1][0], this.arrowPositions[1][1], 3);
                    g.drawRegion(unnamed.GameScreen2.healthImage, 0, 0,
                            unnamed.GameScreen2.healthImage.getWidth(),
                            unnamed.GameScreen2.healthImage.getHeight() / 2, 0,
                            this.arrowPositions[2][0], this.arrowPositions[2][1], 3);
                    g.drawRegion(unnamed.GameScreen2.healthImage, 0,
                            unnamed.GameScreen2.healthImage.getHeight() / 2,
                            unnamed.GameScreen2.healthImage.getWidth(),
                            unnamed.GameScreen2.healthImage.getHeight() / 2, 0,
                            this.arrowPositions[3][0], this.arrowPositions[3][1], 3);
                    // The slider knob's left edge is panelX + 20 + level * 14 - 5, since (180 -
                    // 40) / 10 = 14. Level 5 puts the 10 px knob at panelX + 85..95, centered on
                    // the panel.
                    g.setColor(-4347277);
                    g.fillRect(this.panelX + 20 + this.levelA * ((this.panelWidth - 40) / 10) - 5,
                            this.arrowPositions[0][1] - 4, 10, 9);
                    g.fillRect(this.panelX + 20 + this.levelB * ((this.panelWidth - 40) / 10) - 5,
                            this.arrowPositions[2][1] - 4, 10, 9);
                    Font.normalFont.drawText(g,
                            new StringBuffer()
                                    .append(this.levelA * 10)
                                    .append("%").toString(),
                            this.panelX + this.panelWidth / 2,
                            this.arrowPositions[0][1] - 5, 2, false);
                    Font.normalFont.drawText(g,
                            new StringBuffer()
                                    .append(this.levelB * 10)
                                    .append("%").toString(),
                            this.panelX + this.panelWidth / 2,
                            this.arrowPositions[2][1] - 5, 2, false);
                    break;
                }
                case 1: {
                    drawListPanel(g);
                    break;
                }
                case 2: {
                    drawSlotPanel(g);
                    break;
                }
                case 3: {
                    drawToggleList(g);
                    break;
                }
            }
            // The close button is drawn only on touch devices, matching where the constructor
            // placed it.
            if (Game.hasTouch) {
                this.okButton.draw(g);
            }
            // Headers are outlined and labelled after the content, so nothing a tab draws covers
            // them.
            for (int i = 0; i < unnamed.Strings.tabNames.length; i++) {
                g.setColor(Rng.colors[1]);
                g.drawRect(this.panelX + i * this.columnWidth, this.panelY + 1,
                        this.columnWidth - 1, 21);
                if (i != tabIndex) {
                    Font.normalFont.drawText(g, unnamed.Strings.tabNames[i],
                            this.panelX + i * this.columnWidth + 21 + 1,
                            this.panelY + 7, 2, false);
                } else {
                    Font.selectedFont.drawText(g, unnamed.Strings.tabNames[i],
                            this.panelX + i * this.columnWidth + 21 + 1,
                            this.panelY + 7, 2, false);
                }
            }
        }
        super.draw(g);
    }

    /**
     * Called when the exit slide finishes and by event 1000. After the visibility step, it
     * triggers the chosen item if choosing one started the exit. Item 4 is the button with event
     * 6, so its panel opens on the still visible menu.
     */
    public final void close() {
        // When item 4 was chosen the menu stays visible and keeps its exit state. Otherwise,
        // closing without a chosen item included, it hides.
        if (!this.confirmPending || this.selectedIndex != 4) {
            this.exiting = false;
            this.visible = false;
            Ui.refresh();
        }
        if (this.confirmPending && this.selectedIndex >= 0) {
            Button btn = (Button) this.items.get(this.selectedIndex);
            if (btn != null) {
                Ui.refresh();
                btn.activate();
            }
        }
    }

    /**
     * Advances one frame. It applies and decays a fling and eases the drawn offset toward scrollX.
     * It then either slides the row and fires any pending action, or, with the panel open, runs
     * the panel's scrollers, slot assignment and tap handling.
     */
    public final void updateAnimation() {
        this.tabTimer++;
        // A fling moves the goal by the speed and stops at the bounds, keeping the drawn offset
        // locked to the goal while inside them. The speed keeps 9/10 each frame and stops below
        // 100, as in 1000, 900, 810, and so on, for about twenty frames.
        if (flingVelocity != 0 && !this.touchHeld) {
            scrollX += flingVelocity / 100;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            } else {
                targetScrollX = scrollX;
            }
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        // Moves the drawn offset a quarter of the gap per frame, carrying a 4-bit fraction over.
        // For example, a gap of 100 adds 25 and carries 0; a gap of 75 then gives 300, adds 18 and
        // carries 12.
        if (targetScrollX != scrollX && !this.touchHeld) {
            this.scrollDelta = scrollX - targetScrollX << 2;
            this.scrollMomentum += this.scrollDelta;
            targetScrollX += this.scrollMomentum >> 4;
            this.scrollMomentum &= 15;
        }
        // With touch on tab 1, the panel close button and the list are handled here, ahead of the
        // general panel code below. A tap that is not part of a fling flips the tapped entry.
        if (this.tabOpen && tabIndex == 1 && Game.hasTouch) {
            if (Game.pointerTapped[0] && isTapped(this.okButton)) {
                Game.pointerReleased[0] = false;
                this.okButton.activate();
                return;
            }
            this.gridScroller.handleInput();
            this.gridScroller.update();
            if (Game.pointerTapped[0] && this.gridScroller.selectedIndex != -1 && !this.gridScroller.wasFlinging) {
                if (itemChecked[this.gridScroller.selectedIndex]) {
                    itemChecked[this.gridScroller.selectedIndex] = false;
                } else {
                    itemChecked[this.gridScroller.selectedIndex] = true;
                }
            }
            // In this touch branch, tab headers are hit-tested as 40 px columns.
            for (int i = 0; i < unnamed.Strings.tabNames.length; i++) {
                if (Game.pointerTapped[0] && i != tabIndex
                        && Game.hitTest(this.panelX + i * 40 + 1, this.panelY + 1, 40, 21, 0)) {
                    tabIndex = i;
                }
            }
        }
        // During the slide-in, each icon moves half its remaining distance, at least 1 px, so it
        // lands exactly on listY without overshoot. For example, a 39 px gap closes as 19, 10, 5,
        // 2, 1, 1, 1.
        if (!this.tabOpen) {
            if (!this.exiting) {
                this.pressTimer++;
                int speed;
                for (int i = 0; i < itemYs.length; i++) {
                    if (itemYs[i] > this.listY) {
                        speed = itemYs[i] - this.listY >> 1;
                        if (speed < 1) {
                            speed = 1;
                        }
                        if (this.pressTimer > i) {
                            itemYs[i] -= speed;
                        }
                    }
                }
                // Once the last icon is at rest, the stagger counter restarts for the exit.
                if (itemYs[itemYs.length - 1] <= this.listY) {
                    this.pressTimer = 0;
                }
            } else {
                // The slide-out accelerates, moving half the distance to the bottom plus 2 px.
                // Icons may therefore pass the screen height, which the >= test below allows.
                this.pressTimer++;
                int speed;
                for (int i = 0; i < itemYs.length; i++) {
                    if (itemYs[i] < Game.screenHeight) {
                        speed = (Game.screenHeight - itemYs[i] >> 1) + 2;
                        if (speed < 1) {
                            speed = 1;
                        }
                        if (this.pressTimer > i) {
                            itemYs[i] += speed;
                        }
                    }
                }
                // When the last icon is gone the menu closes, which may trigger the chosen item.
                if (itemYs[itemYs.length - 1] >= Game.screenHeight) {
                    this.pressTimer = 0;
                    if (!this.tabOpen) {
                        close();
                    }
                }
            }
            if (scrollDecay != 0) {
                scrollDecay >>= 1;
                if (scrollDecay < 0) {
                    scrollDecay = 0;
                }
            }
            // Pending actions count down only while the row is not moving. At 0, an unlocked
            // chosen item starts the exit slide and close() activates it when the slide ends; a
            // locked one is activated at once.
            if (!isOffscreen()) {
                if (this.pendingAction > 0) {
                    this.pendingAction--;
                    if (this.pendingAction == 0) {
                        if (this.selectedIndex >= 0 && !this.itemLocked[this.selectedIndex]) {
                            this.exiting = true;
                            this.confirmPending = true;
                        } else {
                            Button btn;
                            if (this.selectedIndex >= 0 && (btn = (Button) this.items.get(this.selectedIndex)) != null) {
                                btn.activate();
                            }
                        }
                    }
                }
                super.update();
            }
        } else {
            // The entry strip scroller runs on every tab while the panel is open.
            this.listScroller.handleInput();
            this.listScroller.update();
            // With an entry and a slot chosen, walks the recipes using the same filter as
            // drawSlotPanel() to find the recipe at that visible position.
            if (tabIndex == 2 && this.listScroller.selectedIndex != -1 && this.rowIndex != -1) {
                int pos = 0;
                for (int i = 0; i < unnamed.GameScreen2.recipes.size(); i++) {
                    LevelInfo recipe = (LevelInfo) unnamed.GameScreen2.recipes.get(i);
                    EffectImage img;
                    if (recipe != null && recipe.status == 1 && ActorType.itemLevels[i] >= 0
                            && (img = EffectCache.get((short) (recipe.level + Rng.levelOffset))) != null && img.image != null) {
                        // pos counts only the recipes the lower list shows, in the order it shows
                        // them.
                        if (pos == this.listScroller.selectedIndex) {
                            // An empty slot, or one holding another height, takes the recipe
                            // unless some slot already holds that height. A slot that already
                            // holds it is emptied instead, so choosing it twice toggles it. Either
                            // change is saved.
                            if (this.slotData[this.rowIndex][0] == -1 || this.slotData[this.rowIndex][1] != recipe.height) {
                                boolean duplicate = false;
                                for (int j = 0; j < this.slotData.length; j++) {
                                    if (this.slotData[j][1] == recipe.height) {
                                        duplicate = true;
                                        break;
                                    }
                                }
                                if (!duplicate) {
                                    this.slotData[this.rowIndex][0] = i;
                                    this.slotData[this.rowIndex][1] = recipe.height;
                                    this.slotData[this.rowIndex][3] = recipe.valueAt(ActorType.itemLevels[i] - 1);
                                    Resources.saveAll();
                                }
                            } else if (this.slotData[this.rowIndex][1] == recipe.height) {
                                this.slotData[this.rowIndex][0] = -1;
                                this.slotData[this.rowIndex][1] = -1;
                                Resources.saveAll();
                            }
                            // Clearing the selection makes the assignment happen only once per
                            // choice.
                            this.listScroller.selectedIndex = -1;
                            break;
                        }
                        pos++;
                    }
                }
            }
            // A tap on the close button marks the release as consumed and raises event 1000.
            if (isTapped(this.okButton)) {
                Game.pointerReleased[0] = false;
                if (this.okButton != null) {
                    this.okButton.activate();
                }
            }
            // Without touch, the tab 1 list scroller runs here instead of in the touch branch
            // above.
            if (tabIndex == 1 && !Game.hasTouch) {
                this.gridScroller.handleInput();
                this.gridScroller.update();
            }
            // Tapping another tab header switches to that tab; headers are columnWidth wide,
            // starting at panelX.
            for (int i = 0; i < unnamed.Strings.tabNames.length; i++) {
                if (Game.pointerTapped[0] && i != tabIndex
                        && Game.hitTest(this.panelX + i * this.columnWidth + 1, this.panelY + 1, this.columnWidth, 21, 0)) {
                    tabIndex = i;
                }
            }
            switch (tabIndex) {
                case 0: {
                    // Each tab 0 row is hit-tested as a 160 by 20 px band around its anchor. A tap
                    // flips that row's check state, and only states 0, 1 and 3 are stored.
                    for (int i = 0; i < this.checkPositions.length; i++) {
                        if (Game.pointerTapped[0]
                                && Game.hitTest(this.checkPositions[i][0] - 10, this.checkPositions[i][1] - 10,
                                        this.panelWidth - 20, 20, 0)) {
                            this.checkStates[i] = !this.checkStates[i];
                            if (i == 0) {
                                Resources.set(Resources.keyCheck0, this.checkStates[i] ? 1 : 0);
                            }
                            if (i == 1) {
                                Resources.set(Resources.keyCheck1, this.checkStates[i] ? 1 : 0);
                            }
                            if (i == 3) {
                                Resources.set(Resources.keyCheck3, this.checkStates[i] ? 1 : 0);
                            }
                        }
                    }
                    // Arrows are 20 px squares: 0 and 1 lower and raise levelA, 2 and 3 do the
                    // same for levelB, within 1..9. Both levels are stored after any arrow tap,
                    // and unlike keys, taps do not require checks 1 or 3.
                    for (int i = 0; i < this.arrowPositions.length; i++) {
                        if (Game.pointerTapped[0]
                                && Game.hitTest(this.arrowPositions[i][0] - 10, this.arrowPositions[i][1] - 10, 20, 20, 0)) {
                            if (i == 0) {
                                this.levelA = this.levelA - 1 <= 1 ? 1 : this.levelA - 1;
                            }
                            if (i == 1) {
                                this.levelA = this.levelA + 1 >= 9 ? 9 : this.levelA + 1;
                            }
                            if (i == 2) {
                                this.levelB = this.levelB - 1 <= 1 ? 1 : this.levelB - 1;
                            }
                            if (i == 3) {
                                this.levelB = this.levelB + 1 >= 9 ? 9 : this.levelB + 1;
                            }
                            Resources.set(Resources.keyLevelA, this.levelA);
                            Resources.set(Resources.keyLevelB, this.levelB);
                        }
                    }
                    break;
                }
                case 2: {
                    // Every second frame, steps the ListUtil cursor through 0, 1, 2 and back to 0;
                    // drawSlotPanel() draws that cursor on the chosen slot.
                    if (Game.frameCounter % 2 == 0) {
                        ListUtil.getInstance().cursor++;
                        if (ListUtil.getInstance().cursor > 2) {
                            ListUtil.getInstance().cursor = 0;
                        }
                    }
                    // A tap within 15 px of a slot center chooses that slot for the next entry
                    // choice.
                    for (int i = 0; i < this.slotCenters.length; i++) {
                        if (Game.pointerTapped[0]
                                && Game.hitTest(this.slotCenters[i][0] - 15, this.slotCenters[i][1] - 15, 30, 30, 0)) {
                            this.rowIndex = i;
                        }
                    }
                    break;
                }
                case 3: {
                    // Toggle rows are hit-tested as 160 by 20 px bands around their anchors; a tap
                    // flips the toggle.
                    if (Game.pointerTapped[0]) {
                        for (int i = 0; i < this.togglePositions.length; i++) {
                            if (Game.pointerTapped[0]
                                    && Game.hitTest(this.togglePositions[i][0] - 10, this.togglePositions[i][1] - 10,
                                            this.panelWidth - 20, 20, 0)) {
                                this.toggleStates[i] = !this.toggleStates[i];
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs the action for a button event id. Ids come from the row items, the panel close button
     * (1000), and the buttons this method creates for confirm dialogs (14, 30). Every event, known
     * or not, ends with no item selected.
     */
    public final void onEvent(int event, Object data) {
        switch (event) {
            case 0: {
                // With no session entries, a message is shown instead of switching screens; the
                // attack flag is cleared either way.
                if (Session.entries.size() == 0) {
                    Game.showMessage(unnamed.Strings.msgNoSelection, (byte) 0);
                } else if (Game.screens != null) {
                    Game.screens.reset();
                    Game.screens.show(Game.gameScreen);
                }
                unnamed.GameScreen2.attackFlag = 0;
                break;
            }
            case 1: {
                // Builds one button per choice label, each sent to Game.menu with id -1, and shows
                // them as a list titled with this item's label.
                ObjectList options = new ObjectList();
                for (int i = 0; i < unnamed.Strings.choiceLabels.length; i++) {
                    options.add(new Button(unnamed.Strings.choiceLabels[i], Game.menu, -1));
                }
                Game.menu.showList(options, 1, unnamed.Strings.secondLabel);
                break;
            }
            case 2: {
                // When moveState is -1, a confirm dialog is shown whose button raises event 30
                // here; otherwise a flag of -1 is sent at once.
                if (unnamed.GameScreen2.player.moveState == -1) {
                    Game.showConfirm(unnamed.Strings.confirmLeaveText,
                            new Button(unnamed.Strings.confirmLeaveYes, this, 30));
                } else {
                    NetSender.getInstance().sendFlag((byte) -1);
                }
                break;
            }
            case 3: {
                ListUtil.getInstance().attach(Game.gameScreen);
                ListUtil.getInstance().close();
                break;
            }
            case 4: {
                NetSender.getInstance().sendNamedText((byte) 4, "");
                break;
            }
            case 5: {
                Game.gameScreen.phase = 2;
                NetSender netSender = NetSender.getInstance();
                try {
                    // Sends a packet of command -56 with no body. A send failure is ignored, and
                    // phase stays at 2.
                    Packet pkt = NetSender.newPacket((byte) -56);
                    netSender.connection.send(pkt);
                    pkt.release();
                } catch (Exception ex) {
                }
                break;
            }
            // Opens the settings panel on its first tab. The row stays up because close() keeps
            // the menu visible for item 4, which carries this event.
            case 6: {
                this.tabOpen = true;
                tabIndex = 0;
                this.columnWidth = this.panelWidth / 4;
                break;
            }
            case 8: {
                // Leaves the session: it refreshes, closes the connection, clears battle and
                // pending state, and enters the welcome menu.
                Game.refresh();
                Connection2.getInstance().close();
                unnamed.GameScreen2.resetBattle();
                unnamed.GameScreen2.flushPending();
                unnamed.WelcomeMenu.getInstance().onEnter();
                break;
            }
            case 9: {
                // The choice is sent only when bounceLimit is not -1; otherwise a message is
                // shown.
                if (unnamed.GameScreen2.player.bounceLimit != -1) {
                    Game.gameScreen.phase = 2;
                    NetSender.getInstance().sendChoice((byte) 0, (short) -1, (short) -1, "");
                } else {
                    Game.showMessage(unnamed.Strings.msgNoTarget, (byte) 0);
                }
                break;
            }
            case 10: {
                Game.gameScreen.chatInputOpen = true;
                Game.gameScreen.bottomBar.refresh();
                break;
            }
            case 12: {
                // Flips gameOver each time this event arrives.
                Game.gameScreen.gameOver = !Game.gameScreen.gameOver;
                break;
            }
            case 13: {
                // Asks for confirmation; the dialog's button raises event 14 here.
                Game.showConfirm(unnamed.Strings.confirmMenuPrompt,
                        new Button(unnamed.Strings.cancelLabel, this, 14));
                break;
            }
            case 14: {
                // Swaps mode between 1 and 2; any other value becomes 1.
                if (Applet.mode == 1) {
                    Applet.mode = 2;
                } else {
                    Applet.mode = 1;
                }
                Game.refresh();
                break;
            }
            case 15: {
                // Needs a target and loaded skill names. Touch devices send directly; others pick
                // from a list whose buttons raise event 6 on Game.menu.
                if (unnamed.GameScreen2.player.targetId != -1 && Slot.skillNames != null) {
                    if (Game.hasTouch) {
                        NetSender.getInstance().sendByteInt((byte) -1, -1);
                    } else {
                        ObjectList skillList = new ObjectList();
                        for (int i = 0; i < Slot.skillNames.length; i++) {
                            skillList.add(new Button(Slot.skillNames[i], Game.menu, 6));
                        }
                        Game.menu.showList(skillList, 0, unnamed.Strings.tenthLabel);
                    }
                } else {
                    Game.showAlert(unnamed.Strings.msgNoItem);
                }
                break;
            }
            case 16: {
                NetSender.getInstance().sendAction30((short) 39, (byte) 0, (byte) 0);
                break;
            }
            case 30: {
                NetSender.getInstance().sendFlag((byte) 0);
                Game.refresh();
                break;
            }
            case 31: {
                NetSender.getInstance().sendAction30((short) 55, (byte) 0, (byte) 4);
                break;
            }
            case 1000: {
                // The index is cleared before close(), so close() only hides the menu and triggers
                // no item.
                this.selectedIndex = -1;
                this.tabOpen = false;
                close();
                // Collects each checked tab 1 index, then sends command -59 as a 0 byte, the
                // count, and one byte per index; for example, checks 1 and 4 give bytes 0, 2, 1,
                // 4. Nothing is sent when no entry is checked, and send errors are ignored.
                ObjectList selectedItems = new ObjectList();
                for (int i = 0; i < itemChecked.length; i++) {
                    if (itemChecked[i]) {
                        ItemEntry entry = new ItemEntry();
                        entry.index = i;
                        selectedItems.add(entry);
                    }
                }
                if (selectedItems.size() > 0) {
                    NetSender netSender = NetSender.getInstance();
                    Packet pkt = NetSender.newPacket((byte) -59);
                    try {
                        pkt.stream().writeByte(0);
                        pkt.stream().writeByte(selectedItems.size());
                        for (int j = 0; j < selectedItems.size(); j++) {
                            ItemEntry entry = (ItemEntry) selectedItems.get(j);
                            if (entry != null) {
                                pkt.stream().writeByte(entry.index);
                            }
                        }
                        netSender.connection.send(pkt);
                        pkt.release();
                    } catch (Exception ex) {
                    }
                }
                break;
            }
        }
        this.selectedIndex = -1;
    }

    public final void onDrawItem(ScaledGraphics g, int index, int x, int y, Object data) {
    }

    /**
     * Draws tab 1. It sets up the list scroller with one 20 px row per label in the area below the
     * headers, clips to that area, and draws each label with its check image 6 px below the text.
     * Focused rows blink only without touch.
     */
    private void drawListPanel(ScaledGraphics g) {
        Game.drawPanelFrame(g);
        this.gridScroller.configure(unnamed.GameScreen2.labelTexts.length, 20, this.panelX,
                this.panelY + 30, this.panelWidth, this.panelHeight - 30, true, 1);
        this.gridScroller.drawClipped(g, this.panelX, this.panelY + 30, this.panelWidth,
                this.panelHeight - 30);
        for (int i = 0; i < unnamed.GameScreen2.labelTexts.length; i++) {
            if (!Game.hasTouch) {
                if (listChecked[i] && (!listChecked[i] || Game.frameCounter % 4 != 0)) {
                    Font.selectedFont.drawText(g, unnamed.GameScreen2.labelTexts[i],
                            this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
                } else {
                    Font.normalFont.drawText(g, unnamed.GameScreen2.labelTexts[i],
                            this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
                }
            } else {
                Font.normalFont.drawText(g, unnamed.GameScreen2.labelTexts[i],
                        this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
            }
            g.drawRegion(unnamed.GameScreen2.checkImage, 0,
                    itemChecked[i] ? unnamed.GameScreen2.checkImage.getHeight() / 2 : 0,
                    unnamed.GameScreen2.checkImage.getWidth(),
                    unnamed.GameScreen2.checkImage.getHeight() / 2, 0,
                    this.slotPositions[0][0], this.slotPositions[0][1] + i * 20, 3);
        }
        Game.drawPanelFrame(g);
    }

    /**
     * Draws tab 3 as one row per toggle label, 20 px apart from panelY + 30, each with its check
     * image taken from the on or off half.
     */
    private void drawToggleList(ScaledGraphics g) {
        for (int i = 0; i < unnamed.Strings.toggleLabels.length; i++) {
            if (this.subFocused[i] && (!this.subFocused[i] || Game.frameCounter % 4 != 0)) {
                Font.selectedFont.drawText(g, unnamed.Strings.toggleLabels[i],
                        this.panelX + 25, this.panelY + 30 + i * 20, 0, false);
            } else {
                Font.normalFont.drawText(g, unnamed.Strings.toggleLabels[i],
                        this.panelX + 25, this.panelY + 30 + i * 20, 0, false);
            }
            g.drawRegion(unnamed.GameScreen2.checkImage, 0,
                    this.toggleStates[i] ? unnamed.GameScreen2.checkImage.getHeight() / 2 : 0,
                    unnamed.GameScreen2.checkImage.getWidth(),
                    unnamed.GameScreen2.checkImage.getHeight() / 2, 0,
                    this.togglePositions[i][0], this.togglePositions[i][1], 3);
        }
    }

    /**
     * Draws tab 2. It draws a framed strip near the panel bottom, the three slots with the cursor
     * on the chosen one and each slot's recipe image, then the strip of usable recipes. A recipe
     * is usable when its status is 1, its item level is not negative and its image is cached; a
     * counting pass sizes the scroller before the drawing pass.
     */
    private void drawSlotPanel(ScaledGraphics g) {
        // Button images hold two halves; the lower half is drawn for both slots and entries.
        int pressVisualY = ScaledGraphics.imageHeight(unnamed.GameScreen2.buttonImages[3]) / 2;
        int btnWidth = ScaledGraphics.imageWidth(unnamed.GameScreen2.buttonImages[3]);
        g.setColor(-11262464);
        g.drawRect(this.panelX + 19, this.panelY + this.panelHeight - 30 - 11,
                this.panelWidth - 39, 38);
        g.setColor(-15850710);
        g.fillRect(this.panelX + 20, this.panelY + this.panelHeight - 30 - 10,
                this.panelWidth - 40, 38);
        for (int i = 0; i < 3; i++) {
            if (i == this.rowIndex) {
                ListUtil.getInstance();
                ListUtil.drawCursor(g, this.slotCenters[i][0], this.slotCenters[i][1], 1, true);
            }
            g.drawRegion(unnamed.GameScreen2.buttonImages[3], 0, pressVisualY, btnWidth, pressVisualY, 0,
                    this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3),
                    this.panelY + 15 + 30, 3);
            for (int j = 0; j < unnamed.GameScreen2.recipes.size(); j++) {
                LevelInfo recipe = (LevelInfo) unnamed.GameScreen2.recipes.get(j);
                // Only the recipe whose list index is stored in slot i is drawn on it. The index
                // test comes first, so an empty slot's -1 never reaches itemLevels.
                if (recipe != null && j == this.slotData[i][0] && ActorType.itemLevels[this.slotData[i][0]] >= 0) {
                    EffectImage img = EffectCache.get((short) (recipe.level + Rng.levelOffset));
                    if (img != null && img.image != null) {
                        g.drawImage(img.image, this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15
                                + 30 * (i % 3), this.panelY + 15 + 30, 3);
                    }
                }
            }
        }
        int drawIndex = 0;
        for (int i = 0; i < unnamed.GameScreen2.recipes.size(); i++) {
            LevelInfo recipe = (LevelInfo) unnamed.GameScreen2.recipes.get(i);
            EffectImage img = EffectCache.get((short) (recipe.level + Rng.levelOffset));
            if (img != null && img.image != null && recipe.status == 1 && ActorType.itemLevels[i] >= 0) {
                drawIndex++;
            }
        }
        // Entries are 35 px wide in a 40 px tall strip inset 20 px from each side of the panel.
        this.listScroller.configure(drawIndex, 35, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10,
                this.panelWidth - 40, 40, false, 1);
        drawIndex = 0;
        this.listScroller.drawClipped(g, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10,
                this.panelWidth - 40, 40);
        for (int i = 0; i < unnamed.GameScreen2.recipes.size(); i++) {
            LevelInfo recipe = (LevelInfo) unnamed.GameScreen2.recipes.get(i);
            EffectImage img = EffectCache.get((short) (recipe.level + Rng.levelOffset));
            if (img != null && img.image != null && recipe.status == 1 && ActorType.itemLevels[i] >= 0) {
                // The selected entry sways sideways over an 8-frame cycle between -2 and 2 px.
                int[] bounceOffsets = {-2, -1, 0, 1, 2, 1, 0, -1};
                int bounce = 0;
                if (drawIndex == this.listScroller.selectedIndex) {
                    bounce = bounceOffsets[Game.frameCounter % bounceOffsets.length];
                }
                // Entry k is centered at panelX + 40 + 35 * k, in the same order that
                // updateAnimation() counts when mapping a selection to a recipe.
                g.drawRegion(unnamed.GameScreen2.buttonImages[3], 0, pressVisualY, btnWidth, pressVisualY, 0,
                        this.panelX + 20 + 35 * (drawIndex + 1) - 15 + bounce,
                        this.panelY + this.panelHeight - 15 - 5, 3);
                g.drawImage(img.image, this.panelX + 20 + 35 * (drawIndex + 1) - 15 + bounce,
                        this.panelY + this.panelHeight - 15 - 5, 3);
                drawIndex++;
            }
        }
        Game.drawPanelFrame(g);
    }

    public static void cinitclone() {
    }

    /**
     * Resets all shared static state and drops the icons, itemYs and the tab 1 arrays. After this,
     * loadIcons() loads the icons again and open() must run before the row is drawn or animated.
     */
    public static void clears() {
        itemYs = null;
        scrollX = 0;
        targetScrollX = 0;
        maxScrollX = 0;
        scrollDecay = 0;
        menuIcons = null;
        tabIndex = 0;
        itemChecked = null;
        listChecked = null;
    }
}
