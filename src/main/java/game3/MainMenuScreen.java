/*
 * Drives a row of menu icons along the bottom of the screen. The row slides up when opened,
 * scrolls by keys or pointer drags with flick inertia, and runs the chosen entry's action once it
 * has slid back down. The settings entry switches to a tabbed panel with sound toggles and volume
 * sliders, a checklist, three equipment slots and display options. open() lays out the row and
 * parks every icon below the screen, handleInput() turns key and pointer flags into selection,
 * scroll and close requests, and update() animates offsets and scrolling each frame and fires the
 * delayed action. render() draws both the row and the panel, and onEvent() dispatches the numeric
 * action ids that the buttons carry. Scroll position, tab index and per-icon offsets are static,
 * so all instances share them and clears() resets them together.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Screen implements Listener {
    /**
     * Set by open() once the row is laid out and cleared by close(); handleInput() does nothing
     * while it is false.
     */
    public boolean open;
    /**
     * Buttons in row order. A button's position here is also its icon index in menuIcons and the
     * index compared against 4 in close().
     */
    private ObjectList itemList;
    /**
     * Index of the highlighted icon, or -1 for none. Keys, taps and long presses set it, and
     * onEvent() resets it to -1 after every event.
     */
    private int selectedIndex;
    /**
     * Left x of the first icon, chosen to centre the row and kept at 1 or more when the row is
     * wider than the screen.
     */
    private int baseX;
    /**
     * Resting y the icons slide up to while opening.
     */
    private int bottomY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Current y of each icon. open() starts every entry at the screen height, update() eases them
     * toward bottomY when opening or back to the screen height when closing, and render() draws
     * each icon at its entry.
     */
    private static int[] itemOffsets;
    /**
     * Horizontal scroll the row eases toward. Key moves and drags keep it inside 0..maxScroll.
     */
    private static int scrollTarget = 0;
    /**
     * Scroll actually applied when drawing. Drags can push it past the ends, and update() eases it
     * back to scrollTarget.
     */
    private static int scrollPos = 0;
    /**
     * Largest useful scroll, the row width minus the screen width, or 0 when everything fits.
     */
    private static int maxScroll = 0;
    /**
     * Set to 50 by open() and halved by every update() until it reaches 0.
     */
    private static int shake = 0;
    /**
     * When its actionId is positive, key 12 sends that id straight to onEvent() instead of
     * scheduling the highlighted entry.
     */
    private Button selectButton = new Button("Chọn", 0);
    private Button confirmButton = null;
    /**
     * Eleven icon images shared by all instances. render() indexes them by row position, so each
     * row entry needs a loaded image at the same index.
     */
    private static Image[] menuIcons;
    /**
     * Selected settings tab, kept within the bounds of Strings.settingsTabNames by the arrow keys.
     */
    private static int tabIndex = 0;
    /**
     * True after event 6. While it is set, handleInput() and update() only serve the panel and the
     * row animation is frozen.
     */
    private boolean inTabMode;
    /**
     * Music level kept between 1 and 9 by every control that changes it; drawn as ten times its
     * value, in percent.
     */
    public int musicVolume = 5;
    public int sfxVolume = 5;
    /**
     * Frames since construction. Once it reaches 20, render() colours the current tab even when no
     * row is active.
     */
    private int frameCount;
    /**
     * True while the keys are moving between rows inside a tab rather than between tabs; left and
     * right switch tabs only when it is false.
     */
    private boolean subMenuActive;
    /**
     * Row (tabs 0, 1 and 3) or slot (tab 2) under keyboard focus, with -1 meaning focus is on the
     * tab strip.
     */
    private int subIndex = -1;
    /**
     * On/off state of the six rows on tab 0. Rows 0, 1 and 3 are saved through Static2. Row 1
     * gates the music slider and row 3 gates the effects slider.
     */
    public boolean[] toggles;
    /**
     * Keyboard highlight for tab 0. handleInput() keeps exactly one entry true once a row is
     * entered.
     */
    private boolean[] rowHighlight;
    /**
     * Tab 3 checkboxes; the constructor checks all of them except index 3.
     */
    public boolean[] optionChecked;
    /**
     * Shared checklist shown on tab 1 and toggled by key or tap. Event 1000 sends the indices that
     * are true; the array must be assigned before tab 1 is used.
     */
    public static boolean[] itemEnabled;
    /**
     * Keyboard highlight for the tab 1 list, which renderItemList() draws blinking.
     */
    public static boolean[] itemSelected;
    /**
     * Keyboard highlight for the tab 3 rows.
     */
    private boolean[] rowSelected;
    /**
     * Anchor points of the six tab 0 rows, 20 pixels apart starting 30 below the panel top.
     */
    private int[][] toggleRowPos;
    private int[][] checkPos;
    private int[][] optionPos;
    private int[][] slotPos;
    private int[][] buttonPos;
    /**
     * Four rows of {template index, template id, 0, derived value}; a -1 in the first two entries
     * means the slot is empty.
     */
    public int[][] equipSlots;
    public long[] tickTimes;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    /**
     * Horizontal strip of eligible templates on tab 2. Its selectedIndex counts only templates
     * that pass the filter in renderSlotGrid().
     */
    private ScrollController slotScroller;
    /**
     * Vertical scroll state for the tab 1 list, configured with 20-pixel rows.
     */
    private ScrollController itemScroller;
    private boolean listDirty;
    private boolean pendingRefresh;
    /**
     * On tab 2, while true the left and right keys move the strip pick instead of the slot focus.
     */
    private boolean sliderActive;
    /**
     * Width of one tab cell, set to a quarter of the panel width (45 pixels) when the panel opens.
     */
    private int cellWidth;
    private Button firstButton;
    private Button secondButton;
    private Button sixthButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button ninthButton;
    private Button fifthButton;
    private Button eleventhButton;
    private Button seventhButton;
    private Button eighthButton;
    private Button tenthButton;
    /**
     * Carries action id 1000, which leaves the panel and sends the checklist.
     */
    private Button closeButton;
    /**
     * Counts frames of the current slide; icon i only moves once the count exceeds i, so the icons
     * move one after another from left to right.
     */
    private int animStep;
    /**
     * Width of the pointer hit area for the row, the row width capped at two pixels less than the
     * screen width.
     */
    private int maxDragX;
    /**
     * Frames the pointer has been held during a drag; more than 5 without movement counts as a
     * long press.
     */
    private int dragFrames;
    /**
     * Pointer x at the start of the press. Set to -1000 after a long press or tap so that the
     * stationary test and the 20-pixel tap test cannot match it again.
     */
    private int dragStartX;
    /**
     * Last three pointer x samples, newest first, used for the drag delta and the flick speed.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when a press began while a flick was still running. Such a press only stops the flick,
     * and its release neither selects nor flicks.
     */
    private boolean flickLocked;
    /**
     * Frames left before the highlighted entry is acted on; update() acts when it counts down to
     * 0.
     */
    private int actionDelay;
    /**
     * Flick speed in hundredths of a pixel per frame, decayed by update().
     */
    private int flickVelocity;
    /**
     * Tells close() to run the highlighted button once the row has slid away.
     */
    private boolean actionRequested;
    private boolean needsRefresh;
    /**
     * Scroll easing scratch: scrollDelta is four times the remaining distance, and the low 4 bits
     * of scrollVelocity carry the sub-pixel remainder between frames.
     */
    private int scrollDelta;
    private int scrollVelocity;
    /**
     * True while the icons slide down; update() calls close() once the last icon leaves the
     * screen.
     */
    private boolean closing;
    /**
     * Per-entry flag reset to false by open(). For a flagged entry the countdown runs the action
     * directly instead of closing the row first.
     */
    private boolean[] itemDisabled;

    static {
        // Class initialisation passes 40 to Static.regClass and then calls cinitclone(), whose
        // body is empty.
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Loads the eleven icons only while menuIcons is null. An exception stops the loop and leaves
     * the later entries null, and because the array now exists, later calls do not try again.
     */
    public static void loadIcons() {
        try {
            if (menuIcons == null) {
                menuIcons = new Image[11];
                // Maps row position to image file number: position 6 loads c7, position 9 loads
                // c11, and the last position loads c6.
                int[] iconOrder = new int[]{0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6};
                for (int i = 0; i < menuIcons.length; i++) {
                    if (menuIcons[i] == null) {
                        StringBuffer iconPath = new StringBuffer();
                        iconPath.append("/hd/menu/c");
                        iconPath.append(iconOrder[i]);
                        iconPath.append(".png");
                        menuIcons[i] = MainCanvas.loadImage(iconPath.toString());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the eleven row buttons in fixed order with action ids 0, 1, 2, 4, 6, 9, 10, 15, 16,
     * 31 and 8, so position 4 carries id 6, the settings panel. It then precomputes all panel
     * geometry centred on the screen; for example, a 240-pixel-wide screen gives panelX = 120 - 90
     * = 30.
     */
    public MainMenuScreen() {
        this.itemList = new ObjectList();
        new Button("Đóng", 0, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - Button.defaultHeight + 1);
        this.toggles = new boolean[6];
        this.rowHighlight = new boolean[6];
        this.optionChecked = new boolean[5];
        this.rowSelected = new boolean[5];
        this.toggleRowPos = new int[6][];
        this.checkPos = new int[3][];
        this.optionPos = new int[5][];
        this.slotPos = new int[3][];
        this.buttonPos = new int[4][];
        this.equipSlots = new int[4][];
        this.tickTimes = new long[9];
        this.panelWidth = 180;
        this.panelHeight = 150;
        this.panelX = (MainCanvas.screenWidth / 2) - (this.panelWidth / 2);
        this.panelY = (MainCanvas.screenHeight / 2) - (this.panelHeight / 2);
        this.slotScroller = new ScrollController();
        this.itemScroller = new ScrollController();
        this.pendingRefresh = false;
        this.dragHistory = new int[3];
        this.firstButton = new Button(Strings.worldMapLabel, this, 0);
        this.itemList.add(this.firstButton);
        this.secondButton = new Button(Strings.listMenuLabel, this, 1);
        this.itemList.add(this.secondButton);
        this.thirdButton = new Button(Strings.confirmActionLabel, this, 2);
        this.itemList.add(this.thirdButton);
        this.fourthButton = new Button(Strings.commandLabel, this, 4);
        this.itemList.add(this.fourthButton);
        this.fifthButton = new Button(Strings.settingsLabel, this, 6);
        this.itemList.add(this.fifthButton);
        this.sixthButton = new Button(Strings.travelLabel, this, 9);
        this.itemList.add(this.sixthButton);
        this.seventhButton = new Button(Strings.socialLabel, this, 10);
        this.itemList.add(this.seventhButton);
        this.eighthButton = new Button(Strings.heroSkillLabel, this, 15);
        this.itemList.add(this.eighthButton);
        this.ninthButton = new Button(Strings.classChangeLabel, this, 16);
        this.itemList.add(this.ninthButton);
        this.tenthButton = new Button(Strings.resetStatsLabel, this, 31);
        this.itemList.add(this.tenthButton);
        this.eleventhButton = new Button(Strings.logoutLabel, this, 8);
        this.itemList.add(this.eleventhButton);
        // Six rows 20 pixels apart; with panelY = 80 they sit at y 110, 130 and so on up to 210.
        for (int i = 0; i < this.toggleRowPos.length; i++) {
            this.toggleRowPos[i] = new int[2];
            this.toggleRowPos[i][0] = this.panelX + 14;
            this.toggleRowPos[i][1] = (this.panelY + 30) + (i * 20);
        }
        for (int i = 0; i < this.checkPos.length; i++) {
            this.checkPos[i] = new int[2];
        }
        for (int i = 0; i < this.optionPos.length; i++) {
            this.optionPos[i] = new int[2];
            this.optionPos[i][0] = this.panelX + 14;
            this.optionPos[i][1] = (this.panelY + 36) + (i * 20);
        }
        // Every display option starts checked except index 3.
        for (int i = 0; i < this.optionChecked.length; i++) {
            this.optionChecked[i] = true;
        }
        this.optionChecked[3] = false;
        // renderItemList() draws every checkbox from checkPos[0], offset 20 pixels per row.
        this.checkPos[0][0] = this.panelX + 14;
        this.checkPos[0][1] = this.panelY + 36;
        this.checkPos[1][0] = this.panelX + 14;
        this.checkPos[1][1] = this.panelY + 56;
        this.checkPos[2][0] = this.panelX + 14;
        this.checkPos[2][1] = this.panelY + 76;
        for (int i = 0; i < this.buttonPos.length; i++) {
            this.buttonPos[i] = new int[2];
        }
        // Left and right arrow positions of the two sliders, 5 pixels below rows 2 and 4; the left
        // arrows sit 14 pixels inside the left edge and the right arrows 14 pixels inside the
        // right edge.
        this.buttonPos[0][0] = this.panelX + 14;
        this.buttonPos[0][1] = this.toggleRowPos[2][1] + 5;
        this.buttonPos[1][0] = (this.panelX + this.panelWidth) - 14;
        this.buttonPos[1][1] = this.toggleRowPos[2][1] + 5;
        this.buttonPos[2][0] = this.panelX + 14;
        this.buttonPos[2][1] = this.toggleRowPos[4][1] + 5;
        this.buttonPos[3][0] = (this.panelX + this.panelWidth) - 14;
        this.buttonPos[3][1] = this.toggleRowPos[4][1] + 5;
        this.closeButton = new Button("Đóng", this, 1000);
        // The close button is only placed, centred below the panel, on pointer devices, where
        // render() also draws it.
        if (MainCanvas.hasPointer) {
            this.closeButton.setPosition((this.panelX + (this.panelWidth / 2)) - (Button.defaultWidth / 2), this.panelY + this.panelHeight + 2);
        }
        // Four slot rows are allocated; the panel shows and edits indices 0 to 2, and the
        // duplicate check in update() scans all four.
        for (int i = 0; i < this.equipSlots.length; i++) {
            this.equipSlots[i] = new int[4];
            this.equipSlots[i][0] = -1;
            this.equipSlots[i][1] = -1;
            this.equipSlots[i][2] = 0;
            this.equipSlots[i][3] = 0;
        }
        for (int i = 0; i < this.slotPos.length; i++) {
            this.slotPos[i] = new int[2];
            // With panelWidth 180 the step is 90/4 = 22, so the slots sit at panelX + 37, + 89 and
            // + 141, all 45 pixels below the panel top; renderSlotGrid() repeats the same formula.
            this.slotPos[i][0] = (((this.panelX + ((this.panelWidth - 90) / 4) * (i + 1)) + 15) + (30 * (i % 3)));
            this.slotPos[i][1] = this.panelY + 15 + 30;
        }
    }

    /**
     * Prepares the row for sliding in; calling it while already open does nothing.
     */
    public final void open() {
        int i;
        if (this.open) {
            return;
        }
        this.closing = false;
        this.actionRequested = false;
        this.needsRefresh = false;
        this.animStep = 0;
        // A lone entry whose caption matches the given text is run at once and the row is never
        // shown.
        if (this.itemList.size() == 1) {
            this.selectedIndex = 0;
            Button onlyButton = (Button) this.itemList.get(0);
            if (onlyButton != null && onlyButton.caption.equals("Nói chuyện")) {
                onlyButton.performAction();
                this.open = false;
                return;
            }
        }
        UiNotifier.notifyChange();
        this.itemDisabled = new boolean[this.itemList.size()];
        for (i = 0; i < this.itemDisabled.length; i++) {
            this.itemDisabled[i] = false;
        }
        this.listDirty = false;
        // With no entries the row is left closed, since open stays false.
        if (this.itemList.size() == 0) {
            return;
        }
        this.itemWidth = 34;
        this.itemHeight = 40;
        for (i = 0; i < this.itemList.size(); i++) {
            this.itemList.get(i);
        }
        itemOffsets = new int[this.itemList.size()];
        // Centres the row. Eleven entries at 34 pixels make 374 pixels, which on a 240-pixel
        // screen gives a negative value that is clamped to 1.
        this.baseX = (MainCanvas.screenWidth - (this.itemList.size() * this.itemWidth)) / 2;
        if (this.baseX < 1) {
            this.baseX = 1;
        }
        // Rest line for the icons. On a 320-pixel screen without a pointer this is 320 - 55 - 1 +
        // 16 + 1 = 281, and 3 pixels less with a pointer.
        this.bottomY = (MainCanvas.screenHeight - this.itemHeight) - 15;
        this.bottomY = (MainCanvas.hasPointer ? this.bottomY - 3 : this.bottomY) - 1;
        this.bottomY += 16;
        this.bottomY++;
        // Every icon starts just below the screen so that update() can slide it up.
        for (i = 0; i < itemOffsets.length; i++) {
            itemOffsets[i] = MainCanvas.screenHeight;
        }
        this.open = true;
        this.selectedIndex = 0;
        // For the 374-pixel row on a 240-pixel screen this gives 134; it becomes 0 when the row
        // fits.
        this.maxScroll = (this.itemList.size() * this.itemWidth) - MainCanvas.screenWidth;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        shake = 50;
        // Pointer hit width: 373 for eleven entries, capped at 238 on a 240-pixel screen.
        this.maxDragX = (this.itemList.size() * this.itemWidth) - 1;
        if (this.maxDragX > MainCanvas.screenWidth - 2) {
            this.maxDragX = MainCanvas.screenWidth - 2;
        }
        // The row opens with nothing highlighted, so a tap or key press is needed before any
        // action.
        this.selectedIndex = -1;
    }

    /**
     * True while a slide is unfinished: when opening, the last icon is still
     * above-rest-line-bound, and when closing, it is still on screen. Because of the stagger the
     * last icon finishes last, so the row ignores input until it settles.
     */
    private boolean isBelowBottom() {
        return (!this.closing && itemOffsets[itemOffsets.length - 1] > this.bottomY) || (this.closing && itemOffsets[itemOffsets.length - 1] < MainCanvas.screenHeight);
    }

    /**
     * Translates this frame's key and pointer flags into actions. Panel input returns early; row
     * input moves the selection, schedules actions through actionDelay and drives drag scrolling.
     * It consumes pointer and held-key flags before returning.
     */
    public final void handleInput() {
        int i;
        if (!this.open) {
            return;
        }
        // Panel mode: key 13 leaves through the close button, keys 4 and 6 switch tabs while no
        // row is active, and keys 2 and 8 move row focus.
        if (this.inTabMode) {
            MainMenuScreen self = this;
            if (MainCanvas.keyPressed[13]) {
                self.closeButton.performAction();
            }
            int navigated = 0;
            if (!self.subMenuActive) {
                if (MainCanvas.keyPressed[4]) {
                    // Tab switching stops at both ends instead of wrapping.
                    tabIndex = tabIndex - 1 < 0 ? 0 : tabIndex - 1;
                    navigated = 1;
                }
                if (MainCanvas.keyPressed[6]) {
                    tabIndex = tabIndex + 1 > Strings.settingsTabNames.length - 1 ? Strings.settingsTabNames.length - 1 : tabIndex + 1;
                    navigated = 1;
                }
            }
            // Moving up past the first row returns focus to the tab strip and clears the first
            // row's highlight in tabs 0 and 1.
            if (MainCanvas.keyPressed[2] && tabIndex != 2) {
                if (self.subIndex > -1) {
                    self.subIndex--;
                }
                if (self.subIndex == -1) {
                    self.subMenuActive = false;
                    self.rowHighlight[0] = false;
                    itemSelected[0] = false;
                }
                // Rows are 20 pixels tall, so centring on subIndex * 20 keeps the focused row
                // visible.
                if (tabIndex == 1 && self.subIndex != -1) {
                    self.itemScroller.centerOn(self.subIndex * 20);
                }
                navigated = 1;
            }
            // On tab 2 the down key only enters the slot row from the tab strip. On tab 1 it wraps
            // from the last checklist entry back to 0.
            if (MainCanvas.keyPressed[8] && (tabIndex != 2 || tabIndex == 2 && self.subIndex == -1)) {
                self.subIndex++;
                if (tabIndex == 1) {
                    if (self.subIndex > itemEnabled.length - 1) {
                        self.subIndex = 0;
                    }
                    self.itemScroller.centerOn(self.subIndex * 20);
                }
                if (self.subIndex >= 0) {
                    self.subMenuActive = true;
                }
                navigated = 1;
            }
            if (self.subMenuActive) {
                boolean[] target;
                int slot;
                boolean value;
                switch (tabIndex) {
                    case 0:
                        // Clamps focus to row 5 and, after any navigation, leaves only the focused
                        // row highlighted.
                        if (self.subIndex > self.rowHighlight.length - 1) {
                            self.subIndex = self.rowHighlight.length - 1;
                        }
                        if (navigated != 0) {
                            for (i = 0; i < self.rowHighlight.length; i++) {
                                self.rowHighlight[i] = false;
                            }
                        }
                        self.rowHighlight[self.subIndex] = true;
                        // Row 2 is the music slider and responds only while toggle 1 is on. Each
                        // press changes the level by one within 1 to 9 and saves it; for example,
                        // pressing key 4 at 2 gives 1, and pressing it again stays at 1.
                        if (self.rowHighlight[2] && self.toggles[1]) {
                            if (MainCanvas.keyPressed[4]) {
                                self.musicVolume = self.musicVolume - 1 <= 1 ? 1 : self.musicVolume - 1;
                                Static2.saveSetting(Static2.musicVolumeKey, self.musicVolume);
                            }
                            if (MainCanvas.keyPressed[6]) {
                                self.musicVolume = self.musicVolume + 1 >= 9 ? 9 : self.musicVolume + 1;
                                Static2.saveSetting(Static2.musicVolumeKey, self.musicVolume);
                            }
                        }
                        if (self.rowHighlight[4] && self.toggles[3]) {
                            if (MainCanvas.keyPressed[4]) {
                                self.sfxVolume = self.sfxVolume - 1 <= 1 ? 1 : self.sfxVolume - 1;
                                Static2.saveSetting(Static2.sfxVolumeKey, self.sfxVolume);
                            }
                            if (MainCanvas.keyPressed[6]) {
                                self.sfxVolume = self.sfxVolume + 1 >= 9 ? 9 : self.sfxVolume + 1;
                                Static2.saveSetting(Static2.sfxVolumeKey, self.sfxVolume);
                            }
                        }
                        // Key 5 flips the focused toggle. Rows 0, 1 and 3 are saved under their
                        // own keys, and row 5 only changes in memory.
                        if (MainCanvas.keyPressed[5]) {
                            if (self.rowHighlight[0]) {
                                self.toggles[0] = !self.toggles[0];
                                Static2.saveSetting(Static2.generalOptionKey, self.toggles[0] ? 1 : 0);
                            }
                            if (self.rowHighlight[1]) {
                                self.toggles[1] = !self.toggles[1];
                                Static2.saveSetting(Static2.musicEnabledKey, self.toggles[1] ? 1 : 0);
                            }
                            if (self.rowHighlight[3]) {
                                self.toggles[3] = !self.toggles[3];
                                Static2.saveSetting(Static2.sfxEnabledKey, self.toggles[3] ? 1 : 0);
                            }
                            if (self.rowHighlight[5]) {
                                self.toggles[5] = !self.toggles[5];
                                break;
                            }
                        }
                        break;
                    // Clamps focus to the checklist, moves the blinking highlight after
                    // navigation, and flips the focused entry on key 5.
                    case 1:
                        if (self.subIndex > itemSelected.length - 1) {
                            self.subIndex = itemSelected.length - 1;
                        }
                        if (navigated != 0) {
                            for (i = 0; i < itemSelected.length; i++) {
                                itemSelected[i] = false;
                            }
                            itemSelected[self.subIndex] = true;
                        }
                        if (MainCanvas.keyPressed[5] && self.subIndex >= 0) {
                            if (itemEnabled[self.subIndex]) {
                                target = itemEnabled;
                                slot = self.subIndex;
                                value = false;
                            } else {
                                target = itemEnabled;
                                slot = self.subIndex;
                                value = true;
                            }
                            target[slot] = value;
                            break;
                        }
                        break;
                    // Without the strip active, keys 6 and 4 pick slot 0 to 2. Key 5 switches to
                    // the template strip, starting its pick at 0; update() turns a pick into a
                    // slot assignment.
                    case 2:
                        if (MainCanvas.keyPressed[6] && !self.sliderActive) {
                            self.subIndex = self.subIndex + 1 > 2 ? 2 : self.subIndex + 1;
                        }
                        if (MainCanvas.keyPressed[4] && !self.sliderActive) {
                            self.subIndex = self.subIndex - 1 < 0 ? 0 : self.subIndex - 1;
                        }
                        if (MainCanvas.keyPressed[5]) {
                            self.sliderActive = !self.sliderActive;
                            if (self.sliderActive) {
                                self.slotScroller.selectedIndex = 0;
                            } else {
                                self.slotScroller.selectedIndex = -1;
                            }
                        }
                        if (self.sliderActive) {
                            if (MainCanvas.keyPressed[6]) {
                                self.slotScroller.selectedIndex++;
                            }
                            if (MainCanvas.keyPressed[4]) {
                                self.slotScroller.selectedIndex--;
                            }
                        }
                        // Key 2 on tab 2 always returns focus to the tab strip, even while the
                        // strip is active.
                        if (MainCanvas.keyPressed[2]) {
                            self.subIndex = -1;
                            self.subMenuActive = false;
                            break;
                        }
                        break;
                    // Tab 3 mirrors tab 1 but flips optionChecked and drops through to the empty
                    // default.
                    case 3:
                        if (self.subIndex > self.rowSelected.length - 1) {
                            self.subIndex = self.rowSelected.length - 1;
                        }
                        if (navigated != 0) {
                            for (i = 0; i < self.rowSelected.length; i++) {
                                self.rowSelected[i] = false;
                            }
                            self.rowSelected[self.subIndex] = true;
                        }
                        if (MainCanvas.keyPressed[5]) {
                            target = self.optionChecked;
                            slot = self.subIndex;
                            if (self.optionChecked[self.subIndex]) {
                                value = false;
                            } else {
                                value = true;
                            }
                            target[slot] = value;
                            break;
                        }
                    default:
                }
            }
            // The panel branch consumes pointer and held-key state and returns, so none of the row
            // handling below runs while the panel is up.
            MainCanvas.clearPointerFlags();
            MainCanvas.clearKeyHeld();
            return;
        }

        // No row input is taken until the slide has finished.
        if (isBelowBottom()) {
            return;
        }
        int moved = 0;
        // Keys 2 and 4 step the selection back and keys 8 and 6 step it forward, wrapping at both
        // ends. Otherwise key 5 schedules the highlighted entry two frames later, key 12 runs the
        // select button's action or schedules the entry, and key 13 slides the row away without an
        // action.
        if ((!MainCanvas.keyPressed[2] && !MainCanvas.keyPressed[4])) {
            if ((!MainCanvas.keyPressed[8] && !MainCanvas.keyPressed[6])) {
                if (MainCanvas.keyPressed[5]) {
                    this.actionDelay = 2;
                } else if (MainCanvas.keyPressed[12]) {
                    if (isBelowBottom()) {
                        return;
                    }
                    if (this.selectButton.actionId > 0) {
                        onEvent(this.selectButton.actionId, this.selectButton.actionArg);
                    } else {
                        this.actionDelay = 2;
                    }
                    UiNotifier.notifyChange();
                } else if (MainCanvas.keyPressed[13]) {
                    if (isBelowBottom()) {
                        return;
                    }
                    if (!this.needsRefresh) {
                        this.needsRefresh = true;
                    }
                    // Closing without actionRequested makes close() only hide the row.
                    this.closing = true;
                    UiNotifier.notifyChange();
                }
            } else {
                moved = 1;
                this.selectedIndex++;
                if (this.selectedIndex > this.itemList.size() - 1) {
                    this.selectedIndex = 0;
                }
            }
        } else {
            moved = 1;
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.itemList.size() - 1;
            }
        }
        if (moved != 0) {
            // Centres the selected icon's right edge. With index 5 on a 240-pixel screen this
            // gives 5*34 + 34 - 120 = 84, inside 0..134.
            scrollTarget = ((this.selectedIndex * this.itemWidth) + this.itemWidth) - (MainCanvas.screenWidth / 2);
            if (scrollTarget > this.maxScroll) {
                scrollTarget = this.maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // At either end the scroll jumps instead of easing, so a wrap does not animate across
            // the whole row.
            if (this.selectedIndex == this.itemList.size() - 1 || this.selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }

        // A release outside the row's hit area, with no drag in progress, slides the row away
        // without running anything.
        if (MainCanvas.pointerReleased[0]) {
            boolean insideBar = false;
            if (!(!MainCanvas.isPointerHeld(this.baseX, this.bottomY, this.maxDragX, this.itemHeight, 0) && !this.dragging)) {
                insideBar = true;
            }
            if (!insideBar) {
                if (isBelowBottom()) {
                    return;
                }
                this.dragStartX = 0;
                this.dragFrames = 0;
                this.dragging = false;
                MainCanvas.clearPointerState();
                this.closing = true;
                this.needsRefresh = true;
                UiNotifier.notifyChange();
                return;
            }
        }
        // The first press inside the row starts a drag and stops any running flick. Later frames
        // of the same press either detect a long press or scroll with the finger.
        if (MainCanvas.pointerPressed[0]) {
            if (!this.dragging && MainCanvas.isPointerHeld(this.baseX, this.bottomY, this.maxDragX, this.itemHeight, 0)) {
                for (i = 0; i < this.dragHistory.length; i++) {
                    this.dragHistory[0] = MainCanvas.pointerX[0];
                }
                this.dragStartX = MainCanvas.pointerX[0];
                this.dragging = true;
                this.flickLocked = this.flickVelocity != 0;
                this.flickVelocity = 0;
            } else if (this.dragging) {
                this.dragFrames++;
                // Holding still at the start point for more than 5 frames selects the icon under
                // the pointer: with scrollTarget 84, x 100 and baseX 1 the index is 183 / 34 = 5.
                if (this.dragFrames > 5 && this.dragStartX == MainCanvas.pointerX[0] && !this.flickLocked) {
                    this.dragStartX = -1000;
                    this.selectedIndex = (scrollTarget + MainCanvas.pointerX[0]) - this.baseX;
                    this.selectedIndex /= this.itemWidth;
                }
                // Any movement cancels the selection, so dragging never triggers an action.
                int delta = MainCanvas.pointerX[0] - this.dragHistory[0];
                if (delta != 0) {
                    if (this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }
                }
                for (i = this.dragHistory.length - 1; i > 0; i--) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }
                this.dragHistory[0] = MainCanvas.pointerX[0];
                // The target follows the finger within 0..maxScroll. The drawn position follows at
                // half speed once outside that range, so the row stretches at the ends and
                // update() eases it back.
                scrollTarget -= delta;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > this.maxScroll) {
                    scrollTarget = this.maxScroll;
                }
                if (scrollPos < 0 || scrollPos > this.maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
            }
        }
        // Classifies the release. It is a tap only if the pointer moved less than 20 pixels since
        // the last sample and since the press, and the press did not stop a flick.
        if (MainCanvas.pointerReleased[0] && this.dragging) {
            boolean isTap;
            int releaseDelta = MainCanvas.pointerX[0] - this.dragHistory[0];
            MainCanvas.pointerReleased[0] = false;
            if (Trig.abs(releaseDelta) >= 20 || Trig.abs(MainCanvas.pointerX[0] - this.dragStartX) >= 20 || this.flickLocked) {
                isTap = false;
            } else {
                isTap = true;
            }
            // A tap freezes scrolling where it is, selects the icon under the pointer and acts
            // after 5 frames.
            if (isTap) {
                this.flickVelocity = 0;
                scrollTarget = scrollPos;
                this.dragStartX = -1000;
                this.selectedIndex = (scrollTarget + MainCanvas.pointerX[0]) - this.baseX;
                this.selectedIndex /= this.itemWidth;
                this.dragFrames = 0;
                this.actionDelay = 5;
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.actionDelay = 1;
            } else if (this.selectedIndex == -1 && !this.flickLocked) {
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > this.maxScroll) {
                    scrollTarget = this.maxScroll;
                } else {
                    int sum = ((MainCanvas.pointerX[0] - this.dragHistory[0]) + (this.dragHistory[0] - this.dragHistory[1])) + (this.dragHistory[1] - this.dragHistory[2]);
                    if (sum > 10) {
                        sum = 10;
                    } else if (sum < -10) {
                        sum = -10;
                    } else {
                        sum = 0;
                    }
                    this.flickVelocity = -sum * 100;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            MainCanvas.pointerReleased[0] = false;
        }
        MainCanvas.clearPointerFlags();
        MainCanvas.clearKeyHeld();
    }

    /**
     * Draws the row, shifted left by scrollPos, and then the panel in screen coordinates when in
     * tab mode. Each icon is the 34x34 region 34 pixels down its image, and the selected icon is
     * drawn 10 pixels higher.
     */
    public final void render(ScaledGraphics gfx) {
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        gfx.translate(-scrollPos, 0);
        for (int i = 0; i < this.itemList.size(); i++) {
            if (i == this.selectedIndex) {
                gfx.drawRegion(menuIcons[i], 0, 34, 34, 34, 0, (this.baseX + (this.itemWidth * i)) + 1, (itemOffsets[i] + 1) - 10, 0);
            } else {
                gfx.drawRegion(menuIcons[i], 0, 34, 34, 34, 0, (this.baseX + (this.itemWidth * i)) + 1, itemOffsets[i] + 1, 0);
            }
            // Only the selected entry shows its caption, above the icon, and not while the row is
            // sliding away; a single-line caption is used when captionLines is absent.
            String[] lines = ((Button) this.itemList.get(i)).captionLines;
            if (lines == null) {
                lines = new String[]{((Button) this.itemList.get(i)).caption};
            }
            int y = (itemOffsets[i] + ((this.itemHeight - (lines.length * 14)) / 2)) + 1;
            y += lines.length == 3 ? lines.length << 2 : 10;
            for (int j = 0; j < lines.length; j++) {
                if (i == this.selectedIndex && !this.closing) {
                    GameScreen.drawShadowedText(gfx, lines[j], 4 + (this.baseX + (this.itemWidth * i)) + (this.itemWidth / 2) - 2, y + (j * 14) - 14 - (lines.length << 1) - (this.itemHeight / 2) - 10, 2, Fonts.shadow);
                }
            }
        }
        // Clears the scroll translation so the panel does not move with the row.
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        if (this.inTabMode) {
            MathUtil.drawPanel(gfx, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.backgroundFrames[0], false);
            gfx.setColor(-9751532);
            gfx.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);
            for (int i = 0; i < 3; i++) {
                gfx.setColor(MathUtil.borderColors[i]);
                gfx.drawRect(this.panelX + i, (this.panelY - 28) + i, this.panelWidth - (i << 1), 28 - (i << 1));
            }
            gfx.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 7, (this.panelX + this.panelWidth) + 1, this.panelY + 1, 40);
            gfx.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);
            gfx.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);
            gfx.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 2, (this.panelX + this.panelWidth) + 1, this.panelY - 28, 24);
            for (int i = 0; i < 7; i++) {
                gfx.drawRegion(GameScreen.battleDecor[5], 0, 25, 12, 25, 0, ((this.panelX + (this.panelWidth / 2)) - 42) + (i * 12), this.panelY - 14, 6);
            }
            gfx.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 0, (this.panelX + (this.panelWidth / 2)) - 44, this.panelY - 14, 6);
            int y = 0;
            // The right header cap is drawn one pixel higher while SystemUtil.running is false.
            if (!SystemUtil.running) {
                y = -1;
            }
            gfx.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 2, ((this.panelX + (this.panelWidth / 2)) + 44) + 1, ((this.panelY - 14) + 1) + y, 10);
            HeaderFonts.title.drawString(gfx, Strings.settingsLabel, this.panelX + (this.panelWidth / 2), this.panelY - 19, 2, false);
            gfx.setColor(MathUtil.borderColors[1]);
            gfx.drawLine(this.panelX + 1, this.panelY + 22, (this.panelX + this.panelWidth) - 2, this.panelY + 22);
            // The current tab's cell is filled in the highlight colour once a row is active or
            // after the first 20 frames.
            for (int i = 0; i < Strings.settingsTabNames.length; i++) {
                if (i == tabIndex && (this.subMenuActive || this.frameCount >= 20)) {
                    gfx.setColor(-6725831);
                } else {
                    gfx.setColor(-9751532);
                }
                gfx.fillRect(this.panelX + (this.cellWidth * i), this.panelY + 1, this.cellWidth - 1, 21);
            }
            gfx.setColor(MathUtil.borderColors[1]);
            for (int i = 0; i < Strings.settingsTabNames.length; i++) {
                gfx.drawRect(this.panelX + (this.cellWidth * i), this.panelY + 1, this.cellWidth - 1, 21);
            }
            switch (tabIndex) {
                case 0:
                    ScaledGraphics gfx2 = gfx;
                    MainMenuScreen self = this;
                    // This condition reduces to the row being highlighted and frameCounter % 4
                    // being nonzero, so a highlighted label uses the highlight font three frames
                    // out of four and blinks. The same pattern is used for every blinking row
                    // below.
                    if (self.rowHighlight[0] && (!self.rowHighlight[0] || MainCanvas.frameCounter % 4 != 0)) {
                        Fonts.highlight.drawString(gfx2, Strings.settingsRowLabels[0][0], self.toggleRowPos[0][0] + 10, self.toggleRowPos[0][1], 0, false);
                    } else {
                        Fonts.normal.drawString(gfx2, Strings.settingsRowLabels[0][0], self.toggleRowPos[0][0] + 10, self.toggleRowPos[0][1], 0, false);
                    }
                    if (self.rowHighlight[1] && (!self.rowHighlight[1] || MainCanvas.frameCounter % 4 != 0)) {
                        Fonts.highlight.drawString(gfx2, Strings.settingsRowLabels[0][1], self.toggleRowPos[1][0] + 10, self.toggleRowPos[1][1], 0, false);
                    } else {
                        Fonts.normal.drawString(gfx2, Strings.settingsRowLabels[0][1], self.toggleRowPos[1][0] + 10, self.toggleRowPos[1][1], 0, false);
                    }
                    if (self.rowHighlight[3] && (!self.rowHighlight[3] || MainCanvas.frameCounter % 4 != 0)) {
                        Fonts.highlight.drawString(gfx2, Strings.settingsRowLabels[0][2], self.toggleRowPos[3][0] + 10, self.toggleRowPos[3][1], 0, false);
                    } else {
                        Fonts.normal.drawString(gfx2, Strings.settingsRowLabels[0][2], self.toggleRowPos[3][0] + 10, self.toggleRowPos[3][1], 0, false);
                    }
                    // checkImage holds two states stacked vertically: the lower half is drawn when
                    // the toggle is on and the upper half when it is off.
                    gfx2.drawRegion(GameScreen.checkImage, 0, self.toggles[0] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, self.toggleRowPos[0][0], self.toggleRowPos[0][1] + 5, 3);
                    gfx2.drawRegion(GameScreen.checkImage, 0, self.toggles[1] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, self.toggleRowPos[1][0], self.toggleRowPos[1][1] + 5, 3);
                    gfx2.drawRegion(GameScreen.checkImage, 0, self.toggles[3] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, self.toggleRowPos[3][0], self.toggleRowPos[3][1] + 5, 3);
                    // Slider tracks for rows 2 and 4 blink like the labels while their row is
                    // highlighted.
                    if (self.rowHighlight[2] && (!self.rowHighlight[2] || MainCanvas.frameCounter % 4 != 0)) {
                        gfx2.setColor(-16777216);
                    } else {
                        gfx2.setColor(-9751532);
                    }
                    gfx2.fillRect(self.panelX + 9, self.buttonPos[0][1] - 5, self.panelWidth - 18, 10);
                    if (self.rowHighlight[4] && (!self.rowHighlight[4] || MainCanvas.frameCounter % 4 != 0)) {
                        gfx2.setColor(-16777216);
                    } else {
                        gfx2.setColor(-9751532);
                    }
                    gfx2.fillRect(self.panelX + 9, self.buttonPos[2][1] - 5, self.panelWidth - 18, 10);
                    gfx2.setColor(-12772608);
                    gfx2.drawRect(self.panelX + 10, self.buttonPos[0][1] - 5, self.panelWidth - 20, 10);
                    gfx2.drawRect(self.panelX + 10, self.buttonPos[2][1] - 5, self.panelWidth - 20, 10);
                    // The top half of bowIcon marks each slider's decrease arrow and the bottom
                    // half its increase arrow.
                    gfx2.drawRegion(GameScreen.bowIcon, 0, 0, GameScreen.bowIcon.getWidth(), GameScreen.bowIcon.getHeight() / 2, 0, self.buttonPos[0][0], self.buttonPos[0][1], 3);
                    gfx2.drawRegion(GameScreen.bowIcon, 0, GameScreen.bowIcon.getHeight() / 2, GameScreen.bowIcon.getWidth(), GameScreen.bowIcon.getHeight() / 2, 0, self.buttonPos[1][0], self.buttonPos[1][1], 3);
                    gfx2.drawRegion(GameScreen.bowIcon, 0, 0, GameScreen.bowIcon.getWidth(), GameScreen.bowIcon.getHeight() / 2, 0, self.buttonPos[2][0], self.buttonPos[2][1], 3);
                    gfx2.drawRegion(GameScreen.bowIcon, 0, GameScreen.bowIcon.getHeight() / 2, GameScreen.bowIcon.getWidth(), GameScreen.bowIcon.getHeight() / 2, 0, self.buttonPos[3][0], self.buttonPos[3][1], 3);
                    gfx2.setColor(-4347277);
                    // The knob moves 14 pixels per level, since (180 - 40) / 10 = 14, so level 5
                    // centres it at panelX + 90 and the label reads 50%.
                    gfx2.fillRect((self.panelX + 20) + (self.musicVolume * ((self.panelWidth - 40) / 10)) - 5, self.buttonPos[0][1] - 4, 10, 9);
                    gfx2.fillRect((self.panelX + 20) + (self.sfxVolume * ((self.panelWidth - 40) / 10)) - 5, self.buttonPos[2][1] - 4, 10, 9);
                    Fonts.normal.drawString(gfx2, new StringBuffer().append(self.musicVolume * 10).append("%").toString(), self.panelX + (self.panelWidth / 2), self.buttonPos[0][1] - 5, 2, false);
                    Fonts.normal.drawString(gfx2, new StringBuffer().append(self.sfxVolume * 10).append("%").toString(), self.panelX + (self.panelWidth / 2), self.buttonPos[2][1] - 5, 2, false);
                    break;
                case 1:
                    renderItemList(gfx);
                    break;
                case 2:
                    renderSlotGrid(gfx);
                    break;
                case 3:
                    renderOptionList(gfx);
                    break;
            }
            // The close button is only drawn on pointer devices, matching its placement in the
            // constructor.
            if (MainCanvas.hasPointer) {
                this.closeButton.paint(gfx);
            }
            // Tab labels are drawn last so that they sit above the tab fills and content, centred
            // 22 pixels into each cell.
            for (int i = 0; i < Strings.settingsTabNames.length; i++) {
                gfx.setColor(MathUtil.borderColors[1]);
                gfx.drawRect(this.panelX + (this.cellWidth * i), this.panelY + 1, this.cellWidth - 1, 21);
                if (i != tabIndex) {
                    Fonts.normal.drawString(gfx, Strings.settingsTabNames[i], (this.panelX + (this.cellWidth * i)) + 21 + 1, this.panelY + 7, 2, false);
                } else {
                    Fonts.highlight.drawString(gfx, Strings.settingsTabNames[i], (this.panelX + (this.cellWidth * i)) + 21 + 1, this.panelY + 7, 2, false);
                }
            }
        }
        super.paintButtons(gfx);
    }

    public final void close() {
        // Index 4 is the settings item, which opens the tab panel; the bar stays open underneath
        // it when it was chosen. Closing without a chosen item always closes the bar.
        if (!this.actionRequested || this.selectedIndex != 4) {
            this.closing = false;
            this.open = false;
            UiNotifier.notifyChange();
        }
        // The chosen button's action runs after the row is hidden. For the settings entry, open
        // stays true, so the panel appears over the still-open row.
        if (this.actionRequested && this.selectedIndex >= 0) {
            Button button = (Button) this.itemList.get(this.selectedIndex);
            if (button != null) {
                UiNotifier.notifyChange();
                button.performAction();
            }
        }
    }

    /**
     * Per-frame step: applies flick and scroll easing, then either serves the panel and returns,
     * or animates the slide and runs the delayed action.
     */
    public final void update() {
        frameCount++;
        MainMenuScreen self = this;
        // A flick moves the target by velocity/100 each frame and loses a tenth of its speed until
        // it drops below 100. From 1000 this lasts 22 frames and covers 81 pixels. At an end the
        // target is clamped and the drawn position eases in instead of jumping.
        if (self.flickVelocity != 0 && !self.dragging) {
            scrollTarget += self.flickVelocity / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > self.maxScroll) {
                scrollTarget = self.maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            self.flickVelocity = (self.flickVelocity * 9) / 10;
            if (self.flickVelocity < 100 && self.flickVelocity > -100) {
                self.flickVelocity = 0;
            }
        }
        // Each frame the drawn scroll moves about a quarter of the remaining distance. From 0
        // toward 84 it moves 336 >> 4 = 21, then 252 >> 4 = 15 with 12 carried, and so on; the low
        // 4 bits keep the fraction.
        if (scrollPos != scrollTarget && !self.dragging) {
            self.scrollDelta = scrollTarget - scrollPos;
            self.scrollDelta <<= 2;
            self.scrollVelocity += self.scrollDelta;
            scrollPos += self.scrollVelocity >> 4;
            self.scrollVelocity = self.scrollVelocity & 15;
        }
        // On pointer devices tab 1 handles its own taps: the close button first, then checklist
        // taps that are not part of a fling, then tab switching with fixed 40-pixel cells.
        if (self.inTabMode && tabIndex == 1 && MainCanvas.hasPointer) {
            if (MainCanvas.pointerDragged[0] && isButtonTapped(self.closeButton)) {
                MainCanvas.pointerReleased[0] = false;
                self.closeButton.performAction();
                return;
            } else {
                self.itemScroller.updateTouch();
                self.itemScroller.updateScroll();
                if (MainCanvas.pointerDragged[0] && self.itemScroller.selectedIndex != -1 && !self.itemScroller.wasFlinging) {
                    if (itemEnabled[self.itemScroller.selectedIndex]) {
                        itemEnabled[self.itemScroller.selectedIndex] = false;
                    } else {
                        itemEnabled[self.itemScroller.selectedIndex] = true;
                    }
                }
                for (int i = 0; i < Strings.settingsTabNames.length; i++) {
                    if (MainCanvas.pointerDragged[0] && i != tabIndex && MainCanvas.isPointerHeld(self.panelX + (i * 40) + 1, self.panelY + 1, 40, 21, 0)) {
                        tabIndex = i;
                    }
                }
            }
        }
        // The template strip is updated every frame in panel mode, whatever the tab, so picks made
        // on tab 2 are seen here.
        if (self.inTabMode) {
            self.slotScroller.updateTouch();
            self.slotScroller.updateScroll();
            // Assign the picked template to the selected slot, or clear the slot if it already holds it
            if (tabIndex == 2 && self.slotScroller.selectedIndex != -1 && self.subIndex != -1) {
                int shown = 0;
                for (int i = 0; i < GameScreen.monsterTemplates.size(); i++) {
                    WeaponData template = (WeaponData) GameScreen.monsterTemplates.get(i);
                    CachedImage icon;
                    if (template != null && template.kind == 1 && Character2.levels[i] >= 0 && (icon = DataCache.get((short) (template.iconId + MathUtil.iconOffset))) != null && icon.image != null) {
                        // Only templates of kind 1 with a non-negative level and a loaded icon are
                        // counted, so this index matches the position drawn in renderSlotGrid,
                        // which counts the same way.
                        if (shown == self.slotScroller.selectedIndex) {
                            // A slot takes the picked template only if the template is in no slot
                            // yet, and stores its list index, id and a value for the level below
                            // the current one. Picking the template a slot already holds empties
                            // that slot; either change is saved.
                            if (self.equipSlots[self.subIndex][0] == -1 || self.equipSlots[self.subIndex][1] != template.id) {
                                int alreadyUsed = 0;
                                for (int j = 0; j < self.equipSlots.length; j++) {
                                    if (self.equipSlots[j][1] == template.id) {
                                        alreadyUsed = 1;
                                        break;
                                    }
                                }
                                if (alreadyUsed == 0) {
                                    self.equipSlots[self.subIndex][0] = i;
                                    self.equipSlots[self.subIndex][1] = template.id;
                                    self.equipSlots[self.subIndex][3] = template.valueForLevel(Character2.levels[i] - 1);
                                    Static2.saveEquipSlots();
                                }
                            } else if (self.equipSlots[self.subIndex][1] == template.id) {
                                self.equipSlots[self.subIndex][0] = -1;
                                self.equipSlots[self.subIndex][1] = -1;
                                Static2.saveEquipSlots();
                            }
                            // The pick is consumed so that the same selection is not applied again
                            // next frame.
                            self.slotScroller.selectedIndex = -1;
                            break;
                        }
                        shown++;
                    }
                }
            }
            if (isButtonTapped(self.closeButton)) {
                MainCanvas.pointerReleased[0] = false;
                if (self.closeButton != null) {
                    self.closeButton.performAction();
                }
            }
            // Without a pointer, tab 1 scrolling is updated here instead of in the pointer block
            // above.
            if (tabIndex == 1 && !MainCanvas.hasPointer) {
                self.itemScroller.updateTouch();
                self.itemScroller.updateScroll();
            }
            for (int i = 0; i < Strings.settingsTabNames.length; i++) {
                if (MainCanvas.pointerDragged[0] && i != tabIndex && MainCanvas.isPointerHeld(self.panelX + (self.cellWidth * i) + 1, self.panelY + 1, self.cellWidth, 21, 0)) {
                    tabIndex = i;
                }
            }
            switch (tabIndex) {
                case 0:
                    // Tapping anywhere in a 20-pixel-high band around a row flips its toggle; as
                    // with keys, only rows 0, 1 and 3 are saved.
                    for (int i2 = 0; i2 < self.toggleRowPos.length; i2++) {
                        if (MainCanvas.pointerDragged[0] && MainCanvas.isPointerHeld(self.toggleRowPos[i2][0] - 10, self.toggleRowPos[i2][1] - 10, self.panelWidth - 20, 20, 0)) {
                            self.toggles[i2] = !self.toggles[i2];
                            if (i2 == 0) {
                                Static2.saveSetting(Static2.generalOptionKey, self.toggles[i2] ? 1 : 0);
                            }
                            if (i2 == 1) {
                                Static2.saveSetting(Static2.musicEnabledKey, self.toggles[i2] ? 1 : 0);
                            }
                            if (i2 == 3) {
                                Static2.saveSetting(Static2.sfxEnabledKey, self.toggles[i2] ? 1 : 0);
                            }
                        }
                    }
                    // Each arrow tap steps its slider within 1 to 9, and both levels are saved
                    // after any arrow tap.
                    for (int i3 = 0; i3 < self.buttonPos.length; i3++) {
                        if (MainCanvas.pointerDragged[0] && MainCanvas.isPointerHeld(self.buttonPos[i3][0] - 10, self.buttonPos[i3][1] - 10, 20, 20, 0)) {
                            if (i3 == 0) {
                                self.musicVolume = self.musicVolume - 1 <= 1 ? 1 : self.musicVolume - 1;
                            }
                            if (i3 == 1) {
                                self.musicVolume = self.musicVolume + 1 >= 9 ? 9 : self.musicVolume + 1;
                            }
                            if (i3 == 2) {
                                self.sfxVolume = self.sfxVolume - 1 <= 1 ? 1 : self.sfxVolume - 1;
                            }
                            if (i3 == 3) {
                                self.sfxVolume = self.sfxVolume + 1 >= 9 ? 9 : self.sfxVolume + 1;
                            }
                            Static2.saveSetting(Static2.musicVolumeKey, self.musicVolume);
                            Static2.saveSetting(Static2.sfxVolumeKey, self.sfxVolume);
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // Every other frame steps Display2's animation frame through 0, 1 and 2.
                    if (MainCanvas.frameCounter % 2 == 0) {
                        Display2.getInstance().animFrame++;
                        if (Display2.getInstance().animFrame > 2) {
                            Display2.getInstance().animFrame = 0;
                        }
                    }
                    // Tapping within 15 pixels of a slot centre gives it focus, ready for a strip
                    // pick.
                    for (int i2 = 0; i2 < self.slotPos.length; i2++) {
                        if (MainCanvas.pointerDragged[0] && MainCanvas.isPointerHeld(self.slotPos[i2][0] - 15, self.slotPos[i2][1] - 15, 30, 30, 0)) {
                            self.subIndex = i2;
                        }
                    }
                    break;
                case 3:
                    if (MainCanvas.pointerDragged[0]) {
                        for (int i2 = 0; i2 < self.optionPos.length; i2++) {
                            if (MainCanvas.pointerDragged[0] && MainCanvas.isPointerHeld(self.optionPos[i2][0] - 10, self.optionPos[i2][1] - 10, self.panelWidth - 20, 20, 0)) {
                                self.optionChecked[i2] = !self.optionChecked[i2];
                            }
                        }
                        break;
                    }
                    break;
            }
            // Panel mode skips the slide animation and the delayed action below.
            return;
        }
        // Closing slide: each started icon drops half its remaining distance plus 2. From 281 on a
        // 320-pixel screen it drops by 21, 11, 5 and 3, reaching 321. Once the last icon is off
        // screen, close() runs unless the panel is showing.
        if (self.closing) {
            self.animStep++;
            for (int i = 0; i < itemOffsets.length; i++) {
                if (itemOffsets[i] < MainCanvas.screenHeight) {
                    int diff = (MainCanvas.screenHeight - itemOffsets[i]) >> 1;
                    diff += 2;
                    if (diff < 1) {
                        diff = 1;
                    }
                    if (self.animStep > i) {
                        itemOffsets[i] = itemOffsets[i] + diff;
                    }
                }
            }
            if (itemOffsets[itemOffsets.length - 1] >= MainCanvas.screenHeight) {
                self.animStep = 0;
                if (!self.inTabMode) {
                    close();
                }
            }
        } else {
            // Opening slide: each started icon rises half its remaining distance, at least 1. From
            // 320 to 281 the steps are 19, 10, 5, 2, 1, 1 and 1.
            self.animStep++;
            for (int i = 0; i < itemOffsets.length; i++) {
                if (itemOffsets[i] > self.bottomY) {
                    int diff = (itemOffsets[i] - self.bottomY) >> 1;
                    if (diff < 1) {
                        diff = 1;
                    }
                    if (self.animStep > i) {
                        itemOffsets[i] = itemOffsets[i] - diff;
                    }
                }
            }
            if (itemOffsets[itemOffsets.length - 1] <= self.bottomY) {
                self.animStep = 0;
            }
        }
        // Starting from 50 this gives 25, 12, 6, 3, 1 and then 0.
        if (shake != 0) {
            shake >>= 1;
            if (shake < 0) {
                shake = 0;
            }
        }
        if (isBelowBottom()) {
            return;
        }
        // When the countdown reaches 0, an enabled selection slides the row away and close() then
        // runs it. A flagged entry runs at once with the row left up, and no selection does
        // nothing.
        if (self.actionDelay > 0) {
            self.actionDelay--;
            if (self.actionDelay == 0) {
                if (self.selectedIndex >= 0 && !self.itemDisabled[self.selectedIndex]) {
                    self.closing = true;
                    self.actionRequested = true;
                } else {
                    Button button;
                    if (self.selectedIndex >= 0 && (button = (Button) self.itemList.get(self.selectedIndex)) != null) {
                        button.performAction();
                    }
                }
            }
        }
        super.updateButtons();
    }

    /**
     * Dispatches the action ids carried by the row buttons, the close button and the confirmation
     * buttons created here. Every path ends by clearing the selection.
     */
    public final void onEvent(int eventId, Object arg) {
        ObjectList selectionList;
        PacketSender sender;
        SlotInfo slot;
        DataPacket bufWriter;
        switch (eventId) {
            // Id 0 opens the world view when map data exists and otherwise shows a notice; either
            // way actionMode goes back to 0.
            case 0:
                if (WorldData.maps.size() == 0) {
                    MainCanvas.showMessage(Strings.noWorldDataMessage, (byte) 0);
                } else if (MainCanvas.world != null) {
                    MainCanvas.world.prepare();
                    MainCanvas.world.show(MainCanvas.mainMenu);
                }
                GameScreen.actionMode = 0;
                break;
            // Id 1 shows a popup list with one button per label in Strings.listMenuItems.
            case 1:
                selectionList = new ObjectList();
                for (int i = 0; i < Strings.listMenuItems.length; i++) {
                    selectionList.add(new Button(Strings.listMenuItems[i], MainCanvas.popupPanel, -1));
                }
                MainCanvas.popupPanel.showList(selectionList, 1, Strings.listMenuLabel);
                break;
            // Id 2 asks for confirmation when the player has no group, and the yes button leads to
            // id 30; with a group it sends a mode request of -1 at once.
            case 2:
                if (GameScreen.player.groupId == -1) {
                    MainCanvas.showYesNo(Strings.confirmActionQuestion, new Button(Strings.confirmActionYesLabel, this, 30));
                    break;
                }
                PacketSender.getInstance().sendModeRequest((byte) -1);
                break;
            case 3:
                Display2.getInstance().setReturnScreen(MainCanvas.mainMenu);
                Display2.getInstance().show();
                break;
            case 4:
                PacketSender.getInstance().sendTextCommand((byte) 4, "");
                break;
            // Id 5 sets the main menu state to 2 and sends a bare packet of type -56; a send
            // failure is silently dropped.
            case 5:
                MainCanvas.mainMenu.state = 2;
                sender = PacketSender.getInstance();
                try {
                    bufWriter = PacketSender.newPacket((byte) -56);
                    sender.connection.send(bufWriter);
                    bufWriter.cleanup();
                    break;
                } catch (Exception e) {
                    break;
                }
            // Id 6 opens the settings panel on its first tab.
            case 6:
                this.inTabMode = true;
                tabIndex = 0;
                this.cellWidth = this.panelWidth / 4;
                break;
            // Id 8 clears the overlay, closes the connection and resets game and render state
            // before resetting the menu.
            case 8:
                MainCanvas.clearOverlay();
                Connection2.getInstance().close();
                GameScreen.clearGameState();
                GameScreen.clearRenderState();
                Confirm.getInstance().resetMenu();
                break;
            // Id 9 sends a travel request only when the player has a travel target, and otherwise
            // shows a notice.
            case 9:
                if (GameScreen.player.travelTargetId != -1) {
                    MainCanvas.mainMenu.state = 2;
                    PacketSender.getInstance().sendPositionCommand((byte) 0, (short) -1, (short) -1, "");
                    break;
                }
                MainCanvas.showMessage(Strings.travelUnavailableMessage, (byte) 0);
                break;
            case 10:
                MainCanvas.mainMenu.inputPendingB = true;
                MainCanvas.mainMenu.rightPanel.show();
                break;
            case 12:
                MainCanvas.mainMenu.autoMove = !MainCanvas.mainMenu.autoMove;
                break;
            case 13:
                MainCanvas.showYesNo(Strings.modeSwitchQuestion, new Button(Strings.modeSwitchLabel, this, 14));
                break;
            // Id 14 flips between modes 1 and 2; any other current mode becomes 1.
            case 14:
                if (GameConfig.gameMode == 1) {
                    GameConfig.gameMode = 2;
                } else {
                    GameConfig.gameMode = 1;
                }
                MainCanvas.clearOverlay();
                break;
            // Id 15 needs a hero and its command names. Key-only devices get a popup of the
            // commands, and pointer devices send a selection request directly. Otherwise an
            // unavailable message is shown.
            case 15:
                if (GameScreen.player.heroId != -1) {
                    if (Hero.commandNames != null) {
                        if (!MainCanvas.hasPointer) {
                            selectionList = new ObjectList();
                            for (int i = 0; i < Hero.commandNames.length; i++) {
                                selectionList.add(new Button(Hero.commandNames[i], MainCanvas.popupPanel, 6));
                            }
                            MainCanvas.popupPanel.showList(selectionList, 0, Strings.heroSkillLabel);
                            break;
                        }
                        PacketSender.getInstance().sendSelection((byte) -1, -1);
                        break;
                    }
                }
                MainCanvas.showOkMessage(Strings.heroSkillUnavailableMessage);
                break;
            case 16:
                PacketSender.getInstance().sendAction((short) 39, (byte) 0, (byte) 0);
                break;
            case 30:
                PacketSender.getInstance().sendModeRequest((byte) 0);
                MainCanvas.clearOverlay();
                break;
            case 31:
                PacketSender.getInstance().sendAction((short) 55, (byte) 0, (byte) 4);
                break;
            // Id 1000 leaves the panel, hides the row and, if any checklist entry is on, sends
            // packet -59 as opcode 0, a count, then each enabled index. For example, {true, false,
            // true} is sent as 0, 2, 0, 2.
            case 1000:
                this.selectedIndex = -1;
                this.inTabMode = false;
                close();
                selectionList = new ObjectList();
                for (int i = 0; i < itemEnabled.length; i++) {
                    if (itemEnabled[i]) {
                        slot = new SlotInfo();
                        slot.maxCount = i;
                        selectionList.add(slot);
                    }
                }
                if (selectionList.size() > 0) {
                    sender = PacketSender.getInstance();
                    ObjectList selectedItems = selectionList;
                    byte opcode = (byte) 0;
                    PacketSender self = sender;
                    bufWriter = PacketSender.newPacket((byte) -59);
                    try {
                        bufWriter.writer().writeByte(opcode);
                        bufWriter.writer().writeByte(selectedItems.size());
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if ((slot = (SlotInfo) selectedItems.get(i)) != null) {
                                bufWriter.writer().writeByte(slot.maxCount);
                            }
                        }
                        self.connection.send(bufWriter);
                        bufWriter.cleanup();
                        break;
                    } catch (Exception e2) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
        this.selectedIndex = -1;
    }

    /**
     * Draw hook from Listener; this screen draws nothing through it.
     */
    public final void drawAt(ScaledGraphics gfx, int x, int y, int alignment, Object arg) {
    }

    /**
     * Draws the tab 1 checklist inside a clipped, scrollable area below the tabs, with one
     * 20-pixel row per entry in GameScreen.textLines. itemEnabled and itemSelected must be at
     * least as long as textLines.
     */
    private void renderItemList(ScaledGraphics gfx) {
        MainCanvas.clipToScreen(gfx);
        this.itemScroller.configure(GameScreen.textLines.length, 20, this.panelX, this.panelY + 30, this.panelWidth, this.panelHeight - 30, true, 1);
        this.itemScroller.applyClip(gfx, this.panelX, this.panelY + 30, this.panelWidth, this.panelHeight - 30);
        for (int i = 0; i < GameScreen.textLines.length; i++) {
            // The blinking highlight only appears on key-only devices; pointer devices draw every
            // row in the normal font.
            if (!MainCanvas.hasPointer) {
                if (itemSelected[i] && (!itemSelected[i] || MainCanvas.frameCounter % 4 != 0)) {
                    Fonts.highlight.drawString(gfx, GameScreen.textLines[i], this.panelX + 25, this.panelY + 30 + (i * 20), 0, true);
                } else {
                    Fonts.normal.drawString(gfx, GameScreen.textLines[i], this.panelX + 25, this.panelY + 30 + (i * 20), 0, true);
                }
            } else {
                Fonts.normal.drawString(gfx, GameScreen.textLines[i], this.panelX + 25, this.panelY + 30 + (i * 20), 0, true);
            }
            gfx.drawRegion(GameScreen.checkImage, 0, itemEnabled[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.checkPos[0][0], this.checkPos[0][1] + (i * 20), 3);
        }
        // Restores the full-screen clip that the scroller narrowed.
        MainCanvas.clipToScreen(gfx);
    }

    /**
     * Draws the tab 3 rows 20 pixels apart, each with a checkbox at its optionPos entry.
     */
    private void renderOptionList(ScaledGraphics gfx) {
        for (int i = 0; i < Strings.displayOptionNames.length; i++) {
            if (this.rowSelected[i] && (!this.rowSelected[i] || MainCanvas.frameCounter % 4 != 0)) {
                Fonts.highlight.drawString(gfx, Strings.displayOptionNames[i], this.panelX + 25, this.panelY + 30 + (i * 20), 0, false);
            } else {
                Fonts.normal.drawString(gfx, Strings.displayOptionNames[i], this.panelX + 25, this.panelY + 30 + (i * 20), 0, false);
            }
            gfx.drawRegion(GameScreen.checkImage, 0, this.optionChecked[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.optionPos[i][0], this.optionPos[i][1], 3);
        }
    }

    /**
     * Draws the three slots with the focused one framed and each slot's assigned icon, then the
     * scrollable strip of eligible templates below. A template is eligible only if it is of kind
     * 1, has a non-negative level and has a loaded icon.
     */
    private void renderSlotGrid(ScaledGraphics gfx) {
        WeaponData weaponData;
        CachedImage cachedRes;
        // Each slot tile is the lower half of the button frame image.
        int slotTile = ScaledGraphics.imageHeight(GameScreen.buttonFrames[3]) / 2;
        int slotTileW = ScaledGraphics.imageWidth(GameScreen.buttonFrames[3]);
        gfx.setColor(-11262464);
        gfx.drawRect(this.panelX + 19, ((this.panelY + this.panelHeight) - 30) - 11, this.panelWidth - 39, 38);
        gfx.setColor(-15850710);
        gfx.fillRect(this.panelX + 20, ((this.panelY + this.panelHeight) - 30) - 10, this.panelWidth - 40, 38);
        for (int i = 0; i < 3; i++) {
            if (i == this.subIndex) {
                Display2.getInstance();
                Display2.drawSelectionFrame(gfx, this.slotPos[i][0], this.slotPos[i][1], 1, true);
            }
            gfx.drawRegion(GameScreen.buttonFrames[3], 0, slotTile, slotTileW, slotTile, 0, ((this.panelX + (((this.panelWidth - 90) / 4) * (i + 1))) + 15) + (30 * (i % 3)), (this.panelY + 15) + 30, 3);
            for (int j = 0; j < GameScreen.monsterTemplates.size(); j++) {
                // A slot shows an icon only when it holds a template index whose level is
                // non-negative and whose icon is loaded.
                if ((weaponData = (WeaponData) GameScreen.monsterTemplates.get(j)) != null && j == this.equipSlots[i][0] && Character2.levels[this.equipSlots[i][0]] >= 0 && (cachedRes = DataCache.get((short) (weaponData.iconId + MathUtil.iconOffset))) != null && cachedRes.image != null) {
                    gfx.drawImage(cachedRes.image, ((this.panelX + (((this.panelWidth - 90) / 4) * (i + 1))) + 15) + (30 * (i % 3)), (this.panelY + 15) + 30, 3);
                }
            }
        }
        // The eligible templates are counted before drawing so that the strip scroller knows how
        // many 35-pixel cells it scrolls over.
        int shown = 0;
        for (int i2 = 0; i2 < GameScreen.monsterTemplates.size(); i2++) {
            WeaponData template = (WeaponData) GameScreen.monsterTemplates.get(i2);
            CachedImage icon = DataCache.get((short) (template.iconId + MathUtil.iconOffset));
            if (icon != null && icon.image != null && template.kind == 1 && Character2.levels[i2] >= 0) {
                shown++;
            }
        }
        this.slotScroller.configure(shown, 35, this.panelX + 20, ((this.panelY + this.panelHeight) - 30) - 10, this.panelWidth - 40, 40, false, 1);
        this.slotScroller.applyClip(gfx, this.panelX + 20, ((this.panelY + this.panelHeight) - 30) - 10, this.panelWidth - 40, 40);
        shown = 0;
        for (int i2 = 0; i2 < GameScreen.monsterTemplates.size(); i2++) {
            WeaponData template = (WeaponData) GameScreen.monsterTemplates.get(i2);
            CachedImage icon = DataCache.get((short) (template.iconId + MathUtil.iconOffset));
            if (icon != null && icon.image != null && template.kind == 1 && Character2.levels[i2] >= 0) {
                // The picked cell bobs horizontally through the 8-frame pattern -2, -1, 0, 1, 2,
                // 1, 0, -1.
                int bounce = 0;
                int[] bounceTable = new int[8];
                bounceTable[0] = -2;
                bounceTable[1] = -1;
                bounceTable[3] = 1;
                bounceTable[4] = 2;
                bounceTable[5] = 1;
                bounceTable[7] = -1;
                int[] offsets = bounceTable;
                if (shown == this.slotScroller.selectedIndex) {
                    bounce = offsets[MainCanvas.frameCounter % 8];
                }
                // Cell n is centred at panelX + 20 + 35(n + 1) - 15, so the first cell is at
                // panelX + 40 and the next at panelX + 75.
                gfx.drawRegion(GameScreen.buttonFrames[3], 0, slotTile, slotTileW, slotTile, 0, (((this.panelX + 20) + (35 * (shown + 1))) - 15) + bounce, ((this.panelY + this.panelHeight) - 15) - 5, 3);
                gfx.drawImage(icon.image, (((this.panelX + 20) + (35 * (shown + 1))) - 15) + bounce, ((this.panelY + this.panelHeight) - 15) - 5, 3);
                shown++;
            }
        }
        MainCanvas.clipToScreen(gfx);
    }

    public static void cinitclone() {
    }

    /**
     * Resets all shared static state, so icons reload on the next loadIcons(). itemEnabled and
     * itemSelected must be assigned again before the panel's checklist is used.
     */
    public static void clears() {
        itemOffsets = null;
        scrollTarget = 0;
        scrollPos = 0;
        maxScroll = 0;
        shake = 0;
        menuIcons = null;
        tabIndex = 0;
        itemEnabled = null;
        itemSelected = null;
    }
}
