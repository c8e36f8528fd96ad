/*
 * Runs a bar of eleven icon buttons along the bottom of the screen, plus a four-tab settings panel
 * opened from it. open() resets state and parks every icon below the screen, and it must run
 * before update() or paint(), which index the itemY array it allocates. Each update() slides icons
 * up one after another, eases or flings the scroll, counts down a pending selection and handles
 * panel taps. handleInput() turns keys and drags into selection, scrolling and closing. A chosen
 * button is pressed after the bar slides out, through close(), and its action id reaches
 * onEvent(). Icon rows, scroll values, icons, the current tab and spawn flags are static and
 * shared until clears() resets them.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Acts as the Listener for every button built with this as target, so the action ids passed to
 * those buttons are the case labels handled in onEvent.
 */
public final class MenuScreen extends BaseScreen implements Listener {
    /**
     * Set true near the end of open() only when at least one button exists, and false in close().
     * handleInput does nothing while it is false.
     */
    public boolean active;
    /**
     * Order matters: entry i is drawn with icons[i] and moves along itemY[i], and close() treats
     * index 4 specially. The constructor adds eleven entries, matching the eleven icon slots.
     */
    private ObjectList buttons = new ObjectList();
    /**
     * -1 means nothing is highlighted. It is set by keys, by a tap or long press on the bar, and
     * cleared again by every onEvent call.
     */
    private int selectedIndex;
    private int startX;
    private int startY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Current top y of each icon. open() starts every entry at the screen height, off the bottom,
     * and update() moves them to startY or back down.
     */
    private static int[] itemY;
    /**
     * Scroll offset the bar is heading for, kept within 0..maxScroll by every writer except the
     * overshoot allowed during a drag.
     */
    private static int scrollTarget;
    /**
     * Offset actually used by paint; update() eases it towards scrollTarget, and a drag moves it
     * directly.
     */
    private static int scrollX;
    /**
     * Width of the bar beyond the screen, never below 0. With eleven 34-px cells on a 240-px
     * screen it is 374 - 240 = 134.
     */
    private static int maxScroll;
    /**
     * Set to 50 in open() and halved each update until 0: 50, 25, 12, 6, 3, 1, 0.
     */
    private static int introTimer;
    /**
     * Key 12 consults this button: a positive actionId is sent straight to onEvent, otherwise the
     * selection is confirmed like key 5.
     */
    private Button selectButton = new Button("Chọn", 0);
    private Button extraButton;
    private static Image[] icons;
    /**
     * Index of the settings tab shown, kept within 0..Strings.tabNames.length-1 by the key
     * handling; paint and update switch on values 0 to 3.
     */
    private static int currentTab;
    /**
     * While true, handleInput and update take their settings branches and return before any bar
     * logic, and paint draws the panel over the bar.
     */
    private boolean settingsOpen;
    /**
     * Slider levels kept within 1..9 by every key and tap path, drawn as ten times the level in
     * percent and written to Config on each change.
     */
    public int firstSliderValue;
    public int secondSliderValue;
    /**
     * Counts update calls and is never reset here; paint highlights the current tab once it
     * reaches 20, or earlier when the tab contents have focus.
     */
    private int tickCount;
    /**
     * True when keys act on items inside the current tab rather than on the tab row.
     */
    private boolean tabFocused;
    /**
     * Index of the focused item in the current tab, or -1 for the tab row. On the skill tab it
     * names one of the three slots.
     */
    private int focusIndex;
    /**
     * Six rows on the first tab. Rows 0, 1, 3 and 5 are toggles; rows 2 and 4 are the two slider
     * rows, and their flags only gate the sliders through rows 1 and 3.
     */
    public boolean[] options;
    private boolean[] optionHighlighted;
    /**
     * Five toggles for the last tab, all true after construction except index 3.
     */
    public boolean[] extraOptions;
    /**
     * Checked flags read by the same index as GameScreen.spawnNames; clears() sets both spawn
     * arrays to null.
     */
    public static boolean[] spawnChecked;
    public static boolean[] spawnHighlighted;
    private boolean[] extraHighlighted;
    /**
     * Each entry here and in the next four arrays is an {x, y} pair in screen coordinates, fixed
     * in the constructor from the centred panel.
     */
    private int[][] optionPos;
    private int[][] spawnPos;
    private int[][] extraPos;
    private int[][] slotPos;
    private int[][] arrowPos;
    /**
     * Four slots of {template index, recipe height, 0, cost}; -1 in the first two marks an empty
     * slot. Only slots 0 to 2 can be focused, drawn or filled here.
     */
    public int[][] skillSlots;
    public long[] times;
    /**
     * Panel is 180 by 150 and centred on the screen in the constructor; the tab header is drawn 28
     * px above panelY.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    /**
     * Horizontal list of skills drawn in paintSkillTab; update() reads its selectedIndex to fill
     * the focused slot.
     */
    private ScrollView skillList;
    /**
     * Vertical list of spawn names drawn in paintSpawnTab, with 20-px rows.
     */
    private ScrollView spawnList;
    private boolean touched;
    private boolean optionFlag;
    private boolean skillPicking;
    /**
     * Set to a quarter of the panel width, 45 px, each time event 6 opens the panel.
     */
    private int tabWidth;
    /**
     * Its action id 1000 makes onEvent close the panel and send the checked spawn list.
     */
    private Button closeButton;
    private Button popupButton;
    private Button listButton;
    private Button targetButton;
    private Button guildButton;
    private Button nameButton;
    private Button equipButton;
    private Button settingsButton;
    private Button logoutButton;
    private Button chatButton;
    private Button petButton;
    private Button eventButton;
    /**
     * Ticks since the current slide began; icon i moves only once animFrame exceeds i, so icons
     * start one tick apart.
     */
    private int animFrame;
    /**
     * Width of the touch area of the bar: cells times width minus one, capped at screenWidth - 2.
     */
    private int touchWidth;
    /**
     * Ticks the pointer has been held during a drag; more than 5 without movement counts as a long
     * press.
     */
    private int pressTicks;
    /**
     * x where the drag began; -1000 marks a long press already turned into a selection, which also
     * fails the tap test on release.
     */
    private int pressX;
    /**
     * Last three pointer x values, newest in slot 0, used for drag deltas and for the fling speed
     * on release.
     */
    private int[] dragHistory;
    private boolean dragging;
    private boolean wasFlinging;
    /**
     * Ticks left before the selection fires: 2 after a key, 5 after a tap, 1 after a long press.
     */
    private int confirmDelay;
    /**
     * Scroll speed in hundredths of a pixel per tick. A fling starts at ±1000, 10 px per tick, and
     * decays by a tenth each tick.
     */
    private int flingSpeed;
    /**
     * Set when the countdown ends so the selected button is pressed by close() after the bar has
     * slid out.
     */
    private boolean pressAfterClose;
    private boolean closeRequested;
    /**
     * Fixed-point easing state: the step is the remaining gap in sixteenths of a pixel, and the
     * remainder keeps the fraction between ticks.
     */
    private int scrollStep;
    private int scrollRemainder;
    /**
     * Direction of the slide animation: false moves icons up to startY, true moves them down off
     * the screen.
     */
    private boolean hiding;
    /**
     * One flag per button, all false after open(), so every selection goes through the slide-out
     * and the deferred press in close().
     */
    private boolean[] directPress;

    static {
        // Runs once at class load; cinitclone, called next, has an empty body.
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Loads the eleven bar icons once, while icons is still null. Slot i loads the file numbered
     * iconIds[i], so slot 6 loads c7.png and slot 0 loads c0.png, because the new array starts at
     * zero. Any exception is ignored, and the slots after it stay null.
     */
    public static void loadIcons() {
        try {
            if (icons == null) {
                icons = new Image[11];
                int[] iconIds = new int[11];
                iconIds[1] = 1;
                iconIds[2] = 2;
                iconIds[3] = 3;
                iconIds[4] = 4;
                iconIds[5] = 5;
                iconIds[6] = 7;
                iconIds[7] = 9;
                iconIds[8] = 10;
                iconIds[9] = 11;
                iconIds[10] = 6;
                for (int i = 0; i < icons.length; ++i) {
                    if (icons[i] != null) continue;
                    icons[i] = GameCanvas.loadImage("/hd/menu/c" + iconIds[i] + ".png");
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Lays out the panel and every hit box from the screen size and fills the bar with its
     * buttons. Later screen size changes do not move anything.
     */
    public MenuScreen() {
        new Button("Đóng", 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - Button.buttonHeight + 1);
        this.extraButton = null;
        this.firstSliderValue = 5;
        this.secondSliderValue = 5;
        this.focusIndex = -1;
        // Array sizes fix the row counts: six rows on the first tab, three spawn hit rows, five
        // extra rows, three skill slots and four slider arrows.
        this.options = new boolean[6];
        this.optionHighlighted = new boolean[6];
        this.extraOptions = new boolean[5];
        this.extraHighlighted = new boolean[4];
        this.optionPos = new int[6][];
        this.spawnPos = new int[3][];
        this.extraPos = new int[5][];
        this.slotPos = new int[3][];
        this.arrowPos = new int[4][];
        this.skillSlots = new int[4][];
        this.times = new long[9];
        this.panelWidth = 180;
        this.panelHeight = 150;
        // Centres the panel. On a 240 by 320 screen, panelX = 120 - 90 = 30 and panelY = 160 - 75
        // = 85.
        this.panelX = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
        this.panelY = GameCanvas.screenHeight / 2 - this.panelHeight / 2;
        this.skillList = new ScrollView();
        this.spawnList = new ScrollView();
        this.optionFlag = false;
        this.dragHistory = new int[3];
        // Buttons go in by list index 0 to 10. Each third argument is the action id onEvent
        // receives, so ids need not match indices; for example, the logout button is index 10 with
        // id 8.
        this.popupButton = new Button(Strings.popupText, this, 0);
        this.buttons.add(this.popupButton);
        this.listButton = new Button(Strings.listText, this, 1);
        this.buttons.add(this.listButton);
        this.guildButton = new Button(Strings.guildText, this, 2);
        this.buttons.add(this.guildButton);
        this.nameButton = new Button(Strings.nameText, this, 4);
        this.buttons.add(this.nameButton);
        // Fifth entry, index 4. close() keeps the bar active when this one is chosen, so the panel
        // opened by event 6 keeps running inside this screen's update and paint.
        this.settingsButton = new Button(Strings.settingsText, this, 6);
        this.buttons.add(this.settingsButton);
        this.targetButton = new Button(Strings.targetText, this, 9);
        this.buttons.add(this.targetButton);
        this.chatButton = new Button(Strings.chatText, this, 10);
        this.buttons.add(this.chatButton);
        this.petButton = new Button(Strings.petText, this, 15);
        this.buttons.add(this.petButton);
        this.equipButton = new Button(Strings.equipText, this, 16);
        this.buttons.add(this.equipButton);
        this.eventButton = new Button(Strings.eventText, this, 31);
        this.buttons.add(this.eventButton);
        this.logoutButton = new Button(Strings.logoutText, this, 8);
        this.buttons.add(this.logoutButton);
        // Option rows sit 20 px apart starting 30 px below the panel top; with panelY 85 they land
        // at y 115, 135 and so on up to 215.
        for (int i = 0; i < this.optionPos.length; ++i) {
            this.optionPos[i] = new int[2];
            this.optionPos[i][0] = this.panelX + 14;
            this.optionPos[i][1] = this.panelY + 30 + i * 20;
        }
        for (int i = 0; i < this.spawnPos.length; ++i) {
            this.spawnPos[i] = new int[2];
        }
        // Extra rows use the same 20-px spacing but start 6 px lower, at panelY + 36.
        for (int i = 0; i < this.extraPos.length; ++i) {
            this.extraPos[i] = new int[2];
            this.extraPos[i][0] = this.panelX + 14;
            this.extraPos[i][1] = this.panelY + 36 + i * 20;
        }
        for (int i = 0; i < this.extraOptions.length; ++i) {
            this.extraOptions[i] = true;
        }
        this.extraOptions[3] = false;
        // Only spawnPos[0] is read when drawing; each spawn row adds i * 20 to it.
        this.spawnPos[0][0] = this.panelX + 14;
        this.spawnPos[0][1] = this.panelY + 36;
        this.spawnPos[1][0] = this.panelX + 14;
        this.spawnPos[1][1] = this.panelY + 56;
        this.spawnPos[2][0] = this.panelX + 14;
        this.spawnPos[2][1] = this.panelY + 76;
        for (int i = 0; i < this.arrowPos.length; ++i) {
            this.arrowPos[i] = new int[2];
        }
        // The arrows flank slider rows 2 and 4, 14 px inside each panel edge and 5 px below the
        // row y. With panelY 85, row 2 at 155 puts arrows 0 and 1 at y 160.
        this.arrowPos[0][0] = this.panelX + 14;
        this.arrowPos[0][1] = this.optionPos[2][1] + 5;
        this.arrowPos[1][0] = this.panelX + this.panelWidth - 14;
        this.arrowPos[1][1] = this.optionPos[2][1] + 5;
        this.arrowPos[2][0] = this.panelX + 14;
        this.arrowPos[2][1] = this.optionPos[4][1] + 5;
        this.arrowPos[3][0] = this.panelX + this.panelWidth - 14;
        this.arrowPos[3][1] = this.optionPos[4][1] + 5;
        // With a pointer, the close button is centred 2 px below the panel; without one, it is not
        // drawn and key 13 presses it.
        this.closeButton = new Button("Đóng", this, 1000);
        if (GameCanvas.pointerSupported) {
            this.closeButton.setPosition(this.panelX + this.panelWidth / 2 - Button.buttonWidth / 2, this.panelY + this.panelHeight + 2);
        }
        // Every slot starts empty, -1 in both the template and height fields.
        for (int i = 0; i < this.skillSlots.length; ++i) {
            this.skillSlots[i] = new int[4];
            this.skillSlots[i][0] = - 1;
            this.skillSlots[i][1] = - 1;
            this.skillSlots[i][2] = 0;
            this.skillSlots[i][3] = 0;
        }
        for (int i = 0; i < this.slotPos.length; ++i) {
            this.slotPos[i] = new int[2];
            // Slot centres: (180 - 90) / 4 is 22 in integer division, so x is panelX + 37, + 89
            // and + 141 for slots 0 to 2, since i % 3 equals i here. paintSkillTab repeats this
            // formula.
            this.slotPos[i][0] = this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
            this.slotPos[i][1] = this.panelY + 15 + 30;
        }
    }

    public final void open() {
        // A second call while the bar is shown changes nothing.
        if (this.active) {
            return;
        }
        this.hiding = false;
        this.pressAfterClose = false;
        this.closeRequested = false;
        this.animFrame = 0;
        // Single-button shortcut: when the only button's text equals the fixed literal, it is
        // pressed at once and the bar is never shown or laid out.
        if (this.buttons.size() == 1) {
            this.selectedIndex = 0;
            Button bt;
            if ((bt = (Button)this.buttons.get(0)) != null && bt.text.equals("Nói chuyện")) {
                bt.press();
                this.active = false;
                return;
            }
        }
        InputState.reset();
        // A fresh all-false array, so a selection always waits for the slide-out before its button
        // is pressed.
        this.directPress = new boolean[this.buttons.size()];
        for (int i = 0; i < this.directPress.length; ++i) {
            this.directPress[i] = false;
        }
        this.touched = false;
        // With no buttons, open() returns before active is set, so handleInput stays inert.
        if (this.buttons.size() == 0) {
            return;
        }
        // 34-px cells match the 34 by 34 icon region drawn in paint.
        this.itemWidth = 34;
        this.itemHeight = 40;
        for (int i = 0; i < this.buttons.size(); ++i) {
            this.buttons.get(i);
        }
        itemY = new int[this.buttons.size()];
        // Centres the row, or pins it 1 px from the left when too wide: on a 240-px screen, 11
        // cells give (240 - 374) / 2 = -67, which becomes 1.
        this.startX = (GameCanvas.screenWidth - this.buttons.size() * this.itemWidth) / 2;
        if (this.startX < 1) {
            this.startX = 1;
        }
        // Bar top: on a 320-px screen, 320 - 40 - 16 + 17 = 281, or 278 when a pointer is
        // supported.
        this.startY = GameCanvas.screenHeight - this.itemHeight - 15 - 1;
        if (GameCanvas.pointerSupported) {
            this.startY -= 3;
        }
        this.startY += 17;
        // Every icon starts at the bottom edge, so the first update calls begin the slide in.
        for (int i = 0; i < itemY.length; ++i) {
            itemY[i] = GameCanvas.screenHeight;
        }
        this.active = true;
        this.selectedIndex = 0;
        if ((maxScroll = this.buttons.size() * this.itemWidth - GameCanvas.screenWidth) < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollX = 0;
        introTimer = 50;
        // Touch width: 11 * 34 - 1 = 373, capped to 238 on a 240-px screen.
        this.touchWidth = this.buttons.size() * this.itemWidth - 1;
        if (this.touchWidth > GameCanvas.screenWidth - 2) {
            this.touchWidth = GameCanvas.screenWidth - 2;
        }
        // Overrides the 0 set above, so no icon is raised or labelled until the user moves or
        // taps.
        this.selectedIndex = - 1;
    }

    // True while the icons are still sliding in or out.
    private boolean isAnimating() {
        // Only the last icon is tested because animFrame starts it last, so it is the last to
        // reach its target row.
        if ((!this.hiding && itemY[itemY.length - 1] > this.startY) || (this.hiding && itemY[itemY.length - 1] < GameCanvas.screenHeight)) {
            return true;
        }
        return false;
    }

    public final void handleInput() {
        // Does nothing while the bar is not active.
        if (!this.active) {
            return;
        }
        // Panel branch: every key is read here, and input is cleared before returning, so the bar
        // behind the panel never reacts.
        if (this.settingsOpen) {
            // Key 13 presses the close button, which reaches onEvent as id 1000.
            if (GameCanvas.keyJustPressed[13]) {
                this.closeButton.press();
            }
            boolean changed = false;
            // Keys 4 and 6 switch tabs only while focus is on the tab row, clamped at the first
            // and last tab with no wrap.
            if (!this.tabFocused) {
                if (GameCanvas.keyJustPressed[4]) {
                    currentTab = currentTab - 1 < 0 ? 0 : currentTab - 1;
                    changed = true;
                }
                if (GameCanvas.keyJustPressed[6]) {
                    currentTab = currentTab + 1 > Strings.tabNames.length - 1 ? Strings.tabNames.length - 1 : currentTab + 1;
                    changed = true;
                }
            }
            // Key 2 moves focus up. Reaching -1 hands focus back to the tab row. The skill tab is
            // excluded because its own case below handles key 2.
            if (GameCanvas.keyJustPressed[2] && currentTab != 2) {
                if (this.focusIndex > - 1) {
                    --this.focusIndex;
                }
                if (this.focusIndex == - 1) {
                    this.tabFocused = false;
                    this.optionHighlighted[0] = false;
                    spawnHighlighted[0] = false;
                }
                // Keeps the focused spawn row in view; rows are 20 px tall, so row 3 is centred at
                // 60.
                if (currentTab == 1 && this.focusIndex != - 1) {
                    this.spawnList.centerOn(this.focusIndex * 20);
                }
                changed = true;
            }
            // Key 8 moves focus down. On the skill tab it only steps from the tab row to slot 0,
            // and on the spawn tab it wraps past the last row to 0.
            if (GameCanvas.keyJustPressed[8] && (currentTab != 2 || currentTab == 2 && this.focusIndex == - 1)) {
                ++this.focusIndex;
                if (currentTab == 1) {
                    if (this.focusIndex > spawnChecked.length - 1) {
                        this.focusIndex = 0;
                    }
                    this.spawnList.centerOn(this.focusIndex * 20);
                }
                if (this.focusIndex >= 0) {
                    this.tabFocused = true;
                }
                changed = true;
            }
            if (this.tabFocused) {
                switch (currentTab) {
                    case 0: {
                        // Clamps focus to the six option rows.
                        if (this.focusIndex > this.optionHighlighted.length - 1) {
                            this.focusIndex = this.optionHighlighted.length - 1;
                        }
                        // Highlights are cleared only when focus moved this frame; the focused row
                        // is set again every frame.
                        if (changed) {
                            for (int i = 0; i < this.optionHighlighted.length; ++i) {
                                this.optionHighlighted[i] = false;
                            }
                        }
                        this.optionHighlighted[this.focusIndex] = true;
                        // Slider 1 moves only while its row is focused and option 1 is on. Values
                        // stay within 1..9; from 2, key 4 gives 1, and from 1 it stays 1.
                        if (this.optionHighlighted[2] && this.options[1]) {
                            if (GameCanvas.keyJustPressed[4]) {
                                this.firstSliderValue = this.firstSliderValue - 1 <= 1 ? 1 : this.firstSliderValue - 1;
                                Config.writeInt(Config.slider1Key, this.firstSliderValue);
                            }
                            if (GameCanvas.keyJustPressed[6]) {
                                this.firstSliderValue = this.firstSliderValue + 1 >= 9 ? 9 : this.firstSliderValue + 1;
                                Config.writeInt(Config.slider1Key, this.firstSliderValue);
                            }
                        }
                        if (this.optionHighlighted[4] && this.options[3]) {
                            if (GameCanvas.keyJustPressed[4]) {
                                this.secondSliderValue = this.secondSliderValue - 1 <= 1 ? 1 : this.secondSliderValue - 1;
                                Config.writeInt(Config.slider2Key, this.secondSliderValue);
                            }
                            if (GameCanvas.keyJustPressed[6]) {
                                this.secondSliderValue = this.secondSliderValue + 1 >= 9 ? 9 : this.secondSliderValue + 1;
                                Config.writeInt(Config.slider2Key, this.secondSliderValue);
                            }
                        }
                        // Key 5 flips the focused toggle. Slider rows 2 and 4 are not toggled
                        // here, and option 5 is flipped without a Config write.
                        if (GameCanvas.keyJustPressed[5]) {
                            if (this.optionHighlighted[0]) {
                                this.options[0] = ! this.options[0];
                                Config.writeInt(Config.option0Key, this.options[0] ? 1 : 0);
                            }
                            if (this.optionHighlighted[1]) {
                                this.options[1] = ! this.options[1];
                                Config.writeInt(Config.option1Key, this.options[1] ? 1 : 0);
                            }
                            if (this.optionHighlighted[3]) {
                                this.options[3] = ! this.options[3];
                                Config.writeInt(Config.option3Key, this.options[3] ? 1 : 0);
                            }
                            if (this.optionHighlighted[5]) {
                                this.options[5] = ! this.options[5];
                            }
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // Clamps focus to the last spawn row, then moves the highlight on the
                        // frame focus changed.
                        if (this.focusIndex > spawnHighlighted.length - 1) {
                            this.focusIndex = spawnHighlighted.length - 1;
                        }
                        if (changed) {
                            for (int i = 0; i < spawnHighlighted.length; ++i) {
                                spawnHighlighted[i] = false;
                            }
                            spawnHighlighted[this.focusIndex] = true;
                        }
                        // Key 5 flips the checked flag of the focused spawn row.
                        if (GameCanvas.keyJustPressed[5] && this.focusIndex >= 0) {
                            if (spawnChecked[this.focusIndex]) {
                                spawnChecked[this.focusIndex] = false;
                                break;
                            }
                            spawnChecked[this.focusIndex] = true;
                        }
                        break;
                    }
                    case 2: {
                        // While no skill is being picked, keys 6 and 4 move between slots 0 to 2
                        // without wrapping.
                        if (GameCanvas.keyJustPressed[6] && !this.skillPicking) {
                            this.focusIndex = this.focusIndex + 1 > 2 ? 2 : this.focusIndex + 1;
                        }
                        if (GameCanvas.keyJustPressed[4] && !this.skillPicking) {
                            this.focusIndex = this.focusIndex - 1 < 0 ? 0 : this.focusIndex - 1;
                        }
                        // Key 5 toggles pick mode. Entering it selects list entry 0, and update()
                        // assigns whatever entry is selected to the focused slot, then resets the
                        // selection to -1.
                        if (GameCanvas.keyJustPressed[5]) {
                            this.skillPicking = !this.skillPicking;
                            if (this.skillPicking) {
                                this.skillList.selectedIndex = 0;
                            } else {
                                this.skillList.selectedIndex = - 1;
                            }
                        }
                        // In pick mode, keys 6 and 4 step the list selection by one; no bounds are
                        // applied here.
                        if (this.skillPicking) {
                            if (GameCanvas.keyJustPressed[6]) {
                                ++this.skillList.selectedIndex;
                            }
                            if (GameCanvas.keyJustPressed[4]) {
                                --this.skillList.selectedIndex;
                            }
                        }
                        // Key 2 leaves the slots and returns focus to the tab row.
                        if (GameCanvas.keyJustPressed[2]) {
                            this.focusIndex = - 1;
                            this.tabFocused = false;
                        }
                        break;
                    }
                    case 3: {
                        // Clamps focus to the four highlight flags, so keys reach extra rows 0 to
                        // 3.
                        if (this.focusIndex > this.extraHighlighted.length - 1) {
                            this.focusIndex = this.extraHighlighted.length - 1;
                        }
                        if (changed) {
                            for (int i = 0; i < this.extraHighlighted.length; ++i) {
                                this.extraHighlighted[i] = false;
                            }
                            this.extraHighlighted[this.focusIndex] = true;
                        }
                        if (GameCanvas.keyJustPressed[5]) {
                            this.extraOptions[this.focusIndex] = this.extraOptions[this.focusIndex] ? false : true;
                            break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Both clears run on every panel frame, so the same key press is not seen again by
            // later handlers.
            GameCanvas.resetPointerAndKeys();
            GameCanvas.clearKeyHeld();
            return;
        }
        // Input is ignored until the icons have finished sliding.
        if (this.isAnimating()) {
            return;
        }
        boolean changedSelection = false;
        // Keys 2 and 4 step back and keys 8 and 6 step forward, wrapping at both ends. From -1,
        // key 2 gives -2, which wraps to the last button, and key 6 gives 0.
        if (GameCanvas.keyJustPressed[2] || GameCanvas.keyJustPressed[4]) {
            changedSelection = true;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.buttons.size() - 1;
            }
        } else if (GameCanvas.keyJustPressed[8] || GameCanvas.keyJustPressed[6]) {
            changedSelection = true;
            ++this.selectedIndex;
            if (this.selectedIndex > this.buttons.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (GameCanvas.keyJustPressed[5]) {
            // Key 5 does not press at once; update() fires the selection two ticks later.
            this.confirmDelay = 2;
        } else if (GameCanvas.keyJustPressed[12]) {
            if (this.isAnimating()) {
                return;
            }
            if (this.selectButton.actionId > 0) {
                this.onEvent(this.selectButton.actionId, this.selectButton.data);
            } else {
                this.confirmDelay = 2;
            }
            InputState.reset();
        } else if (GameCanvas.keyJustPressed[13]) {
            if (this.isAnimating()) {
                return;
            }
            if (!this.closeRequested) {
                this.closeRequested = true;
            }
            this.hiding = true;
            InputState.reset();
        }
        if (changedSelection) {
            // Centres the selected cell: index 5 on a 240-px screen gives 170 + 34 - 120 = 84,
            // clamped to 0..maxScroll.
            if ((scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - GameCanvas.screenWidth / 2) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // At either end the view jumps instead of easing, so a wrap from last to first does
            // not sweep across the whole bar.
            if (this.selectedIndex == this.buttons.size() - 1 || this.selectedIndex == 0) {
                scrollX = scrollTarget;
            }
        }
        // A release outside the bar while no drag is running closes the bar without selecting
        // anything.
        if (GameCanvas.pointerReleased[0] && !GameCanvas.isPressedIn(this.startX, this.startY, this.touchWidth, this.itemHeight, 0) && !this.dragging) {
            if (this.isAnimating()) {
                return;
            }
            this.pressX = 0;
            this.pressTicks = 0;
            this.dragging = false;
            GameCanvas.clearPointerStates();
            this.hiding = true;
            this.closeRequested = true;
            InputState.reset();
            return;
        }
        if (GameCanvas.pointerPressed[0]) {
            // A press inside the bar starts a drag: all history slots take the press x, so the
            // first delta is 0.
            if (!this.dragging && GameCanvas.isPressedIn(this.startX, this.startY, this.touchWidth, this.itemHeight, 0)) {
                for (int i = 0; i < this.dragHistory.length; ++i) {
                    this.dragHistory[i] = GameCanvas.pointerX[0];
                }
                this.pressX = GameCanvas.pointerX[0];
                this.dragging = true;
                // A touch that stops a running fling is remembered, so its release never selects.
                this.wasFlinging = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragging) {
                ++this.pressTicks;
                // Long press: held for more than 5 ticks at the exact start x. The cell under the
                // finger is (scrollTarget + x - startX) / 34; with scrollTarget 0, x 70 and startX
                // 1, that is 69 / 34 = 2.
                if (this.pressTicks > 5 && this.pressX == GameCanvas.pointerX[0] && !this.wasFlinging) {
                    this.pressX = - 1000;
                    this.selectedIndex = (scrollTarget + GameCanvas.pointerX[0] - this.startX) / this.itemWidth;
                }
                int delta;
                // Any movement since the previous sample drops the current selection.
                if ((delta = GameCanvas.pointerX[0] - this.dragHistory[0]) != 0 && this.selectedIndex != - 1) {
                    this.selectedIndex = - 1;
                }
                for (int i = this.dragHistory.length - 1; i > 0; --i) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }
                this.dragHistory[0] = GameCanvas.pointerX[0];
                // The target is clamped, but scrollX is not. Beyond either end, the finger's
                // movement is halved, so the bar stretches past its edge.
                if ((scrollTarget -= delta) < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollX < 0 || scrollX > maxScroll) {
                    delta /= 2;
                }
                scrollX -= delta;
            }
        }
        if (GameCanvas.pointerReleased[0] && this.dragging) {
            // Movement since the last drag sample, used with the distance from the press point to
            // tell a tap from a drag.
            int delta = GameCanvas.pointerX[0] - this.dragHistory[0];
            GameCanvas.pointerReleased[0] = false;
            // Tap: little movement in the last sample and from the press point, and not a touch
            // that stopped a fling. It settles the scroll, selects the cell under the finger and
            // confirms five ticks later.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX[0] - this.pressX) < 20 && !this.wasFlinging) {
                this.flingSpeed = 0;
                scrollTarget = Math.max(0, Math.min(scrollX, maxScroll));
                this.pressX = - 1000;
                this.selectedIndex = (scrollTarget + GameCanvas.pointerX[0] - this.startX) / this.itemWidth;
                this.pressTicks = 0;
                this.confirmDelay = 5;
            } else if (this.selectedIndex != - 1 && this.pressTicks > 5) {
                this.pressTicks = 0;
                this.confirmDelay = 1;
            } else if (this.selectedIndex == - 1) {
                if (scrollX < 0) {
                    scrollTarget = 0;
                } else if (scrollX > maxScroll) {
                    scrollTarget = maxScroll;
                }
                else {
                    // The sum of the last three deltas is x minus dragHistory[2]. Above 10 in
                    // either direction it becomes ±10; anything slower gives no fling. A 15-px
                    // move right yields 10 and flingSpeed -1000.
                    int speed = GameCanvas.pointerX[0] - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
                    int moveSpeed;
                    if (speed > 10) {
                        moveSpeed = 10;
                    } else if (speed < - 10) {
                        moveSpeed = - 10;
                    } else {
                        moveSpeed = 0;
                    }
                    this.flingSpeed = - moveSpeed * 100;
                }
            }
            this.dragging = false;
            this.pressTicks = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        GameCanvas.resetPointerAndKeys();
        GameCanvas.clearKeyHeld();
    }

    public final void paint(ScaledGraphics g) {
        // The first translate cancels any existing offset; the second shifts the bar left by
        // scrollX so icons scroll.
        g.translate(- g.getOffsetX(), - g.getOffsetY());
        g.translate(- scrollX, 0);
        for (int i = 0; i < this.buttons.size(); ++i) {
            if (i == this.selectedIndex) {
                // The 34 by 34 region starting at y 34 of each icon image is drawn; the selected
                // icon is raised 10 px.
                g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.startX + i * this.itemWidth + 1, itemY[i] + 1 - 10, 0);
            } else {
                g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.startX + i * this.itemWidth + 1, itemY[i] + 1, 0);
            }
            String[] lines;
            if ((lines = ((Button)this.buttons.get(i)).lines) == null) {
                lines = new String[] {((Button)this.buttons.get(i)).text};
            }
            // Label placement for one line: (40 - 14) / 2 + 1 + 10 gives itemY + 24, and the
            // offsets below bring it to itemY - 22. Three lines start at itemY - 38 and go down 14
            // px per line.
            int startTextY = itemY[i] + (this.itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length << 2 : 10);
            for (int j = 0; j < lines.length; ++j) {
                // Only the selected button shows its label, and not while the bar is sliding out.
                if (i == this.selectedIndex && !this.hiding) {
                    GameScreen.drawText(g, lines[j], 4 + this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, startTextY + j * 14 - 14 - (lines.length << 1) - this.itemHeight / 2 - 10, 2, Font.smallFont);
                }
            }
        }
        // Resets the offset so the panel is drawn unscrolled.
        g.translate(- g.getOffsetX(), - g.getOffsetY());
        if (this.settingsOpen) {
            Random2.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.backgroundImgs[0], false);
            g.setColor(-9751532);
            // Header strip 28 px tall above the panel, framed by three rectangles, each inset 1 px
            // further.
            g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);
            for (int i = 0; i < 3; ++i) {
                g.setColor(Random2.frameColors[i]);
                g.drawRect(this.panelX + i, this.panelY - 28 + i, this.panelWidth - (i << 1), 28 - (i << 1));
            }
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);
            // Title banner: seven 12-px middle tiles from centre - 42, with end pieces at centre -
            // 44 and centre + 45.
            for (int i = 0; i < 7; ++i) {
                g.drawRegion(GameScreen.bdImgs[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + i * 12, this.panelY - 14, 6);
            }
            g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);
            int offsetY = 0;
            if (!Util.visible) {
                offsetY = - 1;
            }
            g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44 + 1, this.panelY - 14 + 1 + offsetY, 10);
            Font.titleFont.drawText(g, Strings.settingsText, this.panelX + this.panelWidth / 2, this.panelY - 19, 2, false);
            g.setColor(Random2.frameColors[1]);
            g.drawLine(this.panelX + 1, this.panelY + 22, this.panelX + this.panelWidth - 2, this.panelY + 22);
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                // Tabs are tabWidth wide and 21 px tall; the current tab gets the highlight colour
                // once focus is inside it or after 20 ticks.
                if (i == currentTab && (this.tabFocused || this.tickCount >= 20)) {
                    g.setColor(-6725831);
                } else {
                    g.setColor(-9751532);
                }
                g.fillRect(this.panelX + i * this.tabWidth, this.panelY + 1, this.tabWidth - 1, 21);
            }
            g.setColor(Random2.frameColors[1]);
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                g.drawRect(this.panelX + i * this.tabWidth, this.panelY + 1, this.tabWidth - 1, 21);
            }
            switch (currentTab) {
                case 0: {
                    // The selected font is used while the row is highlighted, except every fourth
                    // frame, which makes it blink; the same test recurs for each highlightable
                    // row.
                    if (this.optionHighlighted[0] && (!this.optionHighlighted[0] || GameCanvas.frameCounter % 4 != 0)) {
                        Font.selectedFont.drawText(g, Strings.optionLabels[0][0], this.optionPos[0][0] + 10, this.optionPos[0][1], 0, false);
                    } else {
                        Font.normalFont.drawText(g, Strings.optionLabels[0][0], this.optionPos[0][0] + 10, this.optionPos[0][1], 0, false);
                    }
                    if (this.optionHighlighted[1] && (!this.optionHighlighted[1] || GameCanvas.frameCounter % 4 != 0)) {
                        Font.selectedFont.drawText(g, Strings.optionLabels[0][1], this.optionPos[1][0] + 10, this.optionPos[1][1], 0, false);
                    } else {
                        Font.normalFont.drawText(g, Strings.optionLabels[0][1], this.optionPos[1][0] + 10, this.optionPos[1][1], 0, false);
                    }
                    if (this.optionHighlighted[3] && (!this.optionHighlighted[3] || GameCanvas.frameCounter % 4 != 0)) {
                        Font.selectedFont.drawText(g, Strings.optionLabels[0][2], this.optionPos[3][0] + 10, this.optionPos[3][1], 0, false);
                    } else {
                        Font.normalFont.drawText(g, Strings.optionLabels[0][2], this.optionPos[3][0] + 10, this.optionPos[3][1], 0, false);
                    }
                    // checkHdImg holds two states stacked; the lower half is drawn when the option
                    // is on.
                    g.drawRegion(GameScreen.checkHdImg, 0, this.options[0] ? GameScreen.checkHdImg.getHeight() / 2 : 0, GameScreen.checkHdImg.getWidth(), GameScreen.checkHdImg.getHeight() / 2, 0, this.optionPos[0][0], this.optionPos[0][1] + 5, 3);
                    g.drawRegion(GameScreen.checkHdImg, 0, this.options[1] ? GameScreen.checkHdImg.getHeight() / 2 : 0, GameScreen.checkHdImg.getWidth(), GameScreen.checkHdImg.getHeight() / 2, 0, this.optionPos[1][0], this.optionPos[1][1] + 5, 3);
                    g.drawRegion(GameScreen.checkHdImg, 0, this.options[3] ? GameScreen.checkHdImg.getHeight() / 2 : 0, GameScreen.checkHdImg.getWidth(), GameScreen.checkHdImg.getHeight() / 2, 0, this.optionPos[3][0], this.optionPos[3][1] + 5, 3);
                    if (this.optionHighlighted[2] && (!this.optionHighlighted[2] || GameCanvas.frameCounter % 4 != 0)) {
                        g.setColor(-16777216);
                    } else {
                        g.setColor(-9751532);
                    }
                    // Track backgrounds for sliders 1 and 2 are 10 px tall and centred on the
                    // arrow rows, dark while their row is highlighted and blinking.
                    g.fillRect(this.panelX + 9, this.arrowPos[0][1] - 5, this.panelWidth - 18, 10);
                    if (this.optionHighlighted[4] && (!this.optionHighlighted[4] || GameCanvas.frameCounter % 4 != 0)) {
                        g.setColor(-16777216);
                    } else {
                        g.setColor(-9751532);
                    }
                    g.fillRect(this.panelX + 9, this.arrowPos[2][1] - 5, this.panelWidth - 18, 10);
                    g.setColor(-12772608);
                    g.drawRect(this.panelX + 10, this.arrowPos[0][1] - 5, this.panelWidth - 20, 10);
                    g.drawRect(this.panelX + 10, this.arrowPos[2][1] - 5, this.panelWidth - 20, 10);
                    // The top half of goldIcon is drawn at the left arrow positions and the bottom
                    // half at the right.
                    g.drawRegion(GameScreen.goldIcon, 0, 0, GameScreen.goldIcon.getWidth(), GameScreen.goldIcon.getHeight() / 2, 0, this.arrowPos[0][0], this.arrowPos[0][1], 3);
                    g.drawRegion(GameScreen.goldIcon, 0, GameScreen.goldIcon.getHeight() / 2, GameScreen.goldIcon.getWidth(), GameScreen.goldIcon.getHeight() / 2, 0, this.arrowPos[1][0], this.arrowPos[1][1], 3);
                    g.drawRegion(GameScreen.goldIcon, 0, 0, GameScreen.goldIcon.getWidth(), GameScreen.goldIcon.getHeight() / 2, 0, this.arrowPos[2][0], this.arrowPos[2][1], 3);
                    g.drawRegion(GameScreen.goldIcon, 0, GameScreen.goldIcon.getHeight() / 2, GameScreen.goldIcon.getWidth(), GameScreen.goldIcon.getHeight() / 2, 0, this.arrowPos[3][0], this.arrowPos[3][1], 3);
                    g.setColor(-4347277);
                    // Knob x is panelX + 20 + v * 14 - 5, since (180 - 40) / 10 is 14. Level 5
                    // puts it at panelX + 85; the range 1..9 spans panelX + 29 to + 141.
                    g.fillRect(this.panelX + 20 + this.firstSliderValue * ((this.panelWidth - 40) / 10) - 5, this.arrowPos[0][1] - 4, 10, 9);
                    g.fillRect(this.panelX + 20 + this.secondSliderValue * ((this.panelWidth - 40) / 10) - 5, this.arrowPos[2][1] - 4, 10, 9);
                    // The label shows ten times the level, so 5 reads 50%.
                    Font.normalFont.drawText(g, (this.firstSliderValue * 10) + "%", this.panelX + this.panelWidth / 2, this.arrowPos[0][1] - 5, 2, false);
                    Font.normalFont.drawText(g, (this.secondSliderValue * 10) + "%", this.panelX + this.panelWidth / 2, this.arrowPos[2][1] - 5, 2, false);
                    break;
                }
                case 1: {
                    this.paintSpawnTab(g);
                    break;
                }
                case 2: {
                    this.paintSkillTab(g);
                    break;
                }
                case 3: {
                    this.paintExtraTab(g);
                    break;
                }
                default:
                    break;
            }
            if (GameCanvas.pointerSupported) {
                this.closeButton.draw(g);
            }
            // Tab labels are drawn after the tab contents so they stay on top; each is centred 22
            // px into its 45-px tab.
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                g.setColor(Random2.frameColors[1]);
                g.drawRect(this.panelX + i * this.tabWidth, this.panelY + 1, this.tabWidth - 1, 21);
                if (i != currentTab) {
                    Font.normalFont.drawText(g, Strings.tabNames[i], this.panelX + i * this.tabWidth + 21 + 1, this.panelY + 7, 2, false);
                    continue;
                }
                Font.selectedFont.drawText(g, Strings.tabNames[i], this.panelX + i * this.tabWidth + 21 + 1, this.panelY + 7, 2, false);
            }
        }
        // BaseScreen's drawing runs last, above the bar and panel.
        super.draw(g);
    }

    public final void close() {
        // With index 4 chosen, the bar stays active. Only the deferred press below runs.
        if (!this.pressAfterClose || this.selectedIndex != 4) {
            // Deactivates the bar and clears input, so nothing is shown until open() runs again.
            this.hiding = false;
            this.active = false;
            InputState.reset();
        }
        Button btn;
        // Deferred press queued by the countdown in update(). The button's event then runs
        // onEvent, which resets selectedIndex to -1.
        if (this.pressAfterClose && this.selectedIndex >= 0 && (btn = (Button)this.buttons.get(this.selectedIndex)) != null) {
            InputState.reset();
            btn.press();
        }
    }

    public final void update() {
        // Counted on every call, including panel frames.
        ++this.tickCount;
        // Fling: the target moves flingSpeed / 100 px per tick and scrollX follows exactly while
        // in range. From -1000, the steps are 10, 9, 8, 7, 6 px, and the fling stops once the
        // speed falls below 100 in size.
        if (this.flingSpeed != 0 && !this.dragging) {
            if ((scrollTarget += this.flingSpeed / 100) < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollX = scrollTarget;
            }
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > - 100) {
                this.flingSpeed = 0;
            }
        }
        // Ease the visible scroll position towards the target in 1/16 steps.
        if (scrollX != scrollTarget && !this.dragging) {
            // Moves a quarter of the gap per tick with the fraction carried over: a 40-px gap
            // gives a step of 160 sixteenths, so scrollX moves 10 px and the remainder becomes 0.
            this.scrollStep = scrollTarget - scrollX << 2;
            this.scrollRemainder += this.scrollStep;
            scrollX += this.scrollRemainder >> 4;
            this.scrollRemainder &= 15;
        }
        // Touch handling specific to the spawn tab. The close button is checked first, and the
        // method returns at once if it was hit.
        if (this.settingsOpen && currentTab == 1 && GameCanvas.pointerSupported) {
            if (GameCanvas.pointerHeld[0] && this.updateWidget(this.closeButton)) {
                GameCanvas.pointerReleased[0] = false;
                this.closeButton.press();
                return;
            }
            this.spawnList.handleInput();
            this.spawnList.animate();
            // Holding a row that was not reached by a flick flips its checked flag.
            if (GameCanvas.pointerHeld[0] && this.spawnList.selectedIndex != - 1 && !this.spawnList.wasFlicking) {
                if (spawnChecked[this.spawnList.selectedIndex]) {
                    spawnChecked[this.spawnList.selectedIndex] = false;
                } else {
                    spawnChecked[this.spawnList.selectedIndex] = true;
                }
            }
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                // Tab hits here use 40-px cells from panelX + 1.
                if (!GameCanvas.pointerHeld[0] || i == currentTab || !GameCanvas.isPressedIn(this.panelX + i * 40 + 1, this.panelY + 1, 40, 21, 0)) continue;
                currentTab = i;
            }
        }
        // The panel branch always returns before the slide animation and the selection countdown
        // run.
        if (this.settingsOpen) {
            this.skillList.handleInput();
            this.skillList.animate();
            // Walks templates with the same filters as paintSkillTab (status 1, level entry not
            // negative, icon loaded), so the running index matches the drawn list position.
            if (currentTab == 2 && this.skillList.selectedIndex != - 1 && this.focusIndex != - 1) {
                int index = 0;
                for (int skill = 0; skill < GameScreen.skillTemplates.size(); ++skill) {
                    ItemTable recipe;
                    ImageSlot slot;
                    if ((recipe = (ItemTable)GameScreen.skillTemplates.get(skill)) != null && recipe.status == 1 && World.skillLevels[skill] >= 0
                            && (slot = ImageCache.get((short)(recipe.level + Random2.iconOffset))) != null && slot.image != null) {
                        if (index == this.skillList.selectedIndex) {
                            // The slot takes the skill only when no slot already holds a recipe of
                            // the same height, so each height occupies at most one slot.
                            if (this.skillSlots[this.focusIndex][0] == - 1 || this.skillSlots[this.focusIndex][1] != recipe.height) {
                                boolean existingType = false;
                                for (int j = 0; j < this.skillSlots.length; ++j) {
                                    if (this.skillSlots[j][1] == recipe.height) {
                                        existingType = true;
                                        break;
                                    }
                                }
                                if (!existingType) {
                                    this.skillSlots[this.focusIndex][0] = skill;
                                    this.skillSlots[this.focusIndex][1] = recipe.height;
                                    // Stores the cost at the current level, using index level - 1
                                    // into costAt, and persists all slots.
                                    this.skillSlots[this.focusIndex][3] = recipe.costAt(World.skillLevels[skill] - 1);
                                    Config.save();
                                }
                            } else if (this.skillSlots[this.focusIndex][1] == recipe.height) {
                                this.skillSlots[this.focusIndex][0] = - 1;
                                this.skillSlots[this.focusIndex][1] = - 1;
                                Config.save();
                            }
                            // The selection is consumed, so the assignment happens once per pick.
                            this.skillList.selectedIndex = - 1;
                            break;
                        }
                        ++index;
                    }
                }
            }
            if (this.updateWidget(this.closeButton)) {
                GameCanvas.pointerReleased[0] = false;
                if (this.closeButton != null) {
                    this.closeButton.press();
                }
            }
            if (currentTab == 1 && !GameCanvas.pointerSupported) {
                this.spawnList.handleInput();
                this.spawnList.animate();
            }
            // Tapping another tab switches to it; these hit boxes use tabWidth-wide cells.
            for (int i = 0; i < Strings.tabNames.length; ++i) {
                if (!GameCanvas.pointerHeld[0] || i == currentTab || !GameCanvas.isPressedIn(this.panelX + i * this.tabWidth + 1, this.panelY + 1, this.tabWidth, 21, 0)) continue;
                currentTab = i;
            }
            switch (currentTab) {
                case 0: {
                    // A held pointer in the 20-px band around a row flips that row's flag each
                    // frame it is held, including slider rows 2 and 4; only rows 0, 1 and 3 are
                    // written to Config.
                    for (int i = 0; i < this.optionPos.length; ++i) {
                        if (GameCanvas.pointerHeld[0] && GameCanvas.isPressedIn(this.optionPos[i][0] - 10, this.optionPos[i][1] - 10, this.panelWidth - 20, 20, 0)) {
                            this.options[i] = ! this.options[i];
                            if (i == 0) {
                                Config.writeInt(Config.option0Key, this.options[i] ? 1 : 0);
                            }
                            if (i == 1) {
                                Config.writeInt(Config.option1Key, this.options[i] ? 1 : 0);
                            }
                            if (i == 3) {
                                Config.writeInt(Config.option3Key, this.options[i] ? 1 : 0);
                            }
                        }
                    }
                    // Arrow hit boxes are 20 by 20 around each arrow: 0 and 1 lower and raise
                    // slider 1, and 2 and 3 slider 2, within 1..9. Both values are saved after any
                    // arrow hit.
                    for (int i = 0; i < this.arrowPos.length; ++i) {
                        if (!GameCanvas.pointerHeld[0] || !GameCanvas.isPressedIn(this.arrowPos[i][0] - 10, this.arrowPos[i][1] - 10, 20, 20, 0)) continue;
                        if (i == 0) {
                            this.firstSliderValue = this.firstSliderValue - 1 <= 1 ? 1 : this.firstSliderValue - 1;
                        }
                        if (i == 1) {
                            this.firstSliderValue = this.firstSliderValue + 1 >= 9 ? 9 : this.firstSliderValue + 1;
                        }
                        if (i == 2) {
                            this.secondSliderValue = this.secondSliderValue - 1 <= 1 ? 1 : this.secondSliderValue - 1;
                        }
                        if (i == 3) {
                            this.secondSliderValue = this.secondSliderValue + 1 >= 9 ? 9 : this.secondSliderValue + 1;
                        }
                        Config.writeInt(Config.slider1Key, this.firstSliderValue);
                        Config.writeInt(Config.slider2Key, this.secondSliderValue);
                    }
                    return;
                }
                case 1: {
                    return;
                }
                case 2: {
                    // Debug.frame advances every second frame and wraps from 3 back to 0, cycling
                    // 0, 1, 2.
                    if (GameCanvas.frameCounter % 2 == 0) {
                        ++Debug.getInstance().frame;
                        if (Debug.getInstance().frame > 2) {
                            Debug.getInstance().frame = 0;
                        }
                    }
                    // Tapping a slot's 30 by 30 box focuses it for the next skill pick.
                    for (int i = 0; i < this.slotPos.length; ++i) {
                        if (!GameCanvas.pointerHeld[0] || !GameCanvas.isPressedIn(this.slotPos[i][0] - 15, this.slotPos[i][1] - 15, 30, 30, 0)) continue;
                        this.focusIndex = i;
                    }
                    return;
                }
                case 3: {
                    if (!GameCanvas.pointerHeld[0]) break;
                    // All five extra rows can be toggled by touch, each flipping on every frame it
                    // is held.
                    for (int i = 0; i < this.extraPos.length; ++i) {
                        if (!GameCanvas.pointerHeld[0] || !GameCanvas.isPressedIn(this.extraPos[i][0] - 10, this.extraPos[i][1] - 10, this.panelWidth - 20, 20, 0)) continue;
                        this.extraOptions[i] = ! this.extraOptions[i];
                    }
                    break;
                }
                default:
                    break;
            }
            return;
        }
        // Slide in: each moving icon covers half its remaining gap, at least 1 px, so it never
        // passes startY. A gap of 39 closes as 19, 10, 5, 2, 1, 1, 1.
        if (!this.hiding) {
            ++this.animFrame;
            for (int i = 0; i < itemY.length; ++i) {
                if (itemY[i] <= this.startY) continue;
                int perc = (itemY[i] - this.startY) / 2;
                if (perc < 1) {
                    perc = 1;
                }
                if (this.animFrame <= i) continue;
                itemY[i] = itemY[i] - perc;
            }
            // Once the last icon is in place, animFrame resets for the next slide.
            if (itemY[itemY.length - 1] <= this.startY) {
                this.animFrame = 0;
            }
        } else {
            // Slide out: the step is half the gap plus 2, so icons can pass the bottom edge. From
            // 281 on a 320-px screen: 302, 313, 318, 321.
            ++this.animFrame;
            for (int i = 0; i < itemY.length; ++i) {
                if (itemY[i] >= GameCanvas.screenHeight) continue;
                int perc = (GameCanvas.screenHeight - itemY[i]) / 2 + 2;
                if (perc < 1) {
                    perc = 1;
                }
                if (this.animFrame <= i) continue;
                itemY[i] = itemY[i] + perc;
            }
            // When the last icon is off screen, the bar closes, running any deferred press, unless
            // the panel is open.
            if (itemY[itemY.length - 1] >= GameCanvas.screenHeight) {
                this.animFrame = 0;
                if (!this.settingsOpen) {
                    this.close();
                }
            }
        }
        if (introTimer != 0) {
            introTimer >>= 1;
            if (introTimer < 0) {
                introTimer = 0;
            }
        }
        // The selection countdown is held until the icons stop moving.
        if (this.isAnimating()) {
            return;
        }
        if (this.confirmDelay > 0) {
            --this.confirmDelay;
            if (this.confirmDelay == 0) {
                // With directPress false for every button, the countdown starts the slide-out and
                // defers the press to close().
                if (this.selectedIndex >= 0 && !this.directPress[this.selectedIndex]) {
                    this.hiding = true;
                    this.pressAfterClose = true;
                } else {
                    Button btn;
                    if (this.selectedIndex >= 0 && (btn = (Button)this.buttons.get(this.selectedIndex)) != null) {
                        btn.press();
                    }
                }
            }
        }
        super.update();
    }

    /**
     * Dispatches button action ids: the bar's ids from the constructor, 30 and 14 from confirm
     * dialogs built here, and 1000 from the close button. Every path ends by clearing
     * selectedIndex.
     */
    public final void onEvent(int eventId, Object eventData) {
        switch (eventId) {
            case 0: {
                // With an empty primary list, only a notice is shown; pendingAction is reset
                // either way.
                if (GameMenu.primaryList.size() == 0) {
                    GameCanvas.showNotice(Strings.emptyNotice, (byte)0);
                } else if (GameCanvas.gameMenu != null) {
                    GameCanvas.gameMenu.reload();
                    GameCanvas.gameMenu.show(GameCanvas.mainScreen);
                }
                GameScreen.pendingAction = 0;
                break;
            }
            case 1: {
                // Builds a submenu with one entry per string in Strings.listItems, each targeting
                // itemMenu with action -1.
                ObjectList list = new ObjectList();
                for (int i = 0; i < Strings.listItems.length; ++i) {
                    list.add(new Button(Strings.listItems[i], GameCanvas.itemMenu, - 1));
                }
                GameCanvas.itemMenu.open(list, 1, Strings.listText);
                break;
            }
            case 2: {
                // Without a clan (-1), a confirm dialog is shown whose button sends id 30 back
                // here; otherwise the -1 mode is sent at once.
                if (GameScreen.player.clanId == -1) {
                    GameCanvas.showConfirmYes(Strings.guildConfirmText, new Button(Strings.guildConfirmButton, this, 30));
                    break;
                }
                ServerSender.getInstance().sendMode((byte)-1);
                break;
            }
            case 3: {
                Debug.getInstance().show(GameCanvas.mainScreen);
                Debug.getInstance().deactivate();
                break;
            }
            case 4: {
                ServerSender.getInstance().sendName((byte)4, "");
                break;
            }
            case 5: {
                GameCanvas.mainScreen.counter = 2;
                ServerSender server = ServerSender.getInstance();
                try {
                    // Sends a packet with no body. On failure the exception is ignored and the
                    // buffer is not closed.
                    DataBuffer buffer = ServerSender.newPacket(MessageTypes.C_MINUS_56);
                    server.connection.sendPacket(buffer);
                    buffer.close();
                    break;
                }
                catch (Exception e) {
                    break;
                }
            }
            case 6: {
                // Opens the panel on the first tab and fixes the tab width at 45 px.
                this.settingsOpen = true;
                currentTab = 0;
                this.tabWidth = this.panelWidth / 4;
                break;
            }
            case 8: {
                // Leaves the game in this order: overlay cleared, connection closed, caches then
                // state reset, and the start menu shown.
                GameCanvas.clearOverlay();
                Connection2.getInstance().close();
                GameScreen.resetCaches();
                GameScreen.resetState();
                StartMenu.getInstance().show();
                break;
            }
            case 9: {
                // Sends the option request only while partyId is not -1; otherwise a notice is
                // shown.
                if (GameScreen.player.partyId != -1) {
                    GameCanvas.mainScreen.counter = 2;
                    ServerSender.getInstance().sendOption((byte)0, (short)- 1, (short)- 1, "");
                    break;
                }
                GameCanvas.showNotice(Strings.noTargetNotice, (byte)0);
                break;
            }
            case 10: {
                GameCanvas.mainScreen.chatInputOpen = true;
                GameCanvas.mainScreen.recipientInput.open();
                break;
            }
            case 12: {
                GameCanvas.mainScreen.autoMove = ! GameCanvas.mainScreen.autoMove;
                break;
            }
            case 13: {
                GameCanvas.showConfirmYes(Strings.switchConfirmText, new Button(Strings.switchButtonText, this, 14));
                break;
            }
            case 14: {
                // Swaps flagB between 1 and 2; any other value becomes 1.
                if (GameCanvas.flagB == 1) {
                    GameCanvas.flagB = 2;
                } else {
                    GameCanvas.flagB = 1;
                }
                GameCanvas.clearOverlay();
                break;
            }
            case 15: {
                // Needs a pet and loaded skill names. With a pointer, a single request is sent;
                // without one, a submenu of the pet's skill names opens.
                if (GameScreen.player.petId != -1 && PetInfo.skillNames != null) {
                    if (GameCanvas.pointerSupported) {
                        ServerSender.getInstance().sendMessageInt((byte)- 1, - 1);
                        break;
                    }
                    ObjectList list = new ObjectList();
                    for (int i = 0; i < PetInfo.skillNames.length; ++i) {
                        list.add(new Button(PetInfo.skillNames[i], GameCanvas.itemMenu, 6));
                    }
                    GameCanvas.itemMenu.open(list, 0, Strings.petText);
                    break;
                }
                GameCanvas.showOk(Strings.noPetNotice);
                break;
            }
            case 16: {
                ServerSender.getInstance().sendEquip((short)39, (byte)0, (byte)0);
                break;
            }
            case 30: {
                ServerSender.getInstance().sendMode((byte)0);
                GameCanvas.clearOverlay();
                break;
            }
            case 31: {
                ServerSender.getInstance().sendEquip((short)55, (byte)0, (byte)4);
                break;
            }
            case 1000: {
                // Closes the panel, then the bar, since close() sees no pending press at index 4.
                this.selectedIndex = - 1;
                this.settingsOpen = false;
                this.close();
                ObjectList movePets = new ObjectList();
                // Collects the index of each checked spawn row; the index is carried in the level
                // field.
                for (int petIndex = 0; petIndex < spawnChecked.length; ++petIndex) {
                    if (spawnChecked[petIndex]) {
                        ItemData entry = new ItemData();
                        entry.level = petIndex;
                        movePets.add(entry);
                    }
                }
                if (movePets.size() > 0) {
                    ServerSender sender = ServerSender.getInstance();
                    int destinationIndex = 0;
                    DataBuffer buffer = ServerSender.newPacket(MessageTypes.C_MOVE_PETS);
                    try {
                        // Packet layout: destination byte 0, count byte, then one byte per index.
                        // Rows 0 and 2 checked give 0, 2, 0, 2. Nothing is sent when no row is
                        // checked.
                        buffer.getOutput().writeByte(destinationIndex);
                        buffer.getOutput().writeByte(movePets.size());
                        for (int j = 0; j < movePets.size(); ++j) {
                            ItemData entry = (ItemData)movePets.get(j);
                            if (entry == null) continue;
                            buffer.getOutput().writeByte(entry.level);
                        }
                        sender.connection.sendPacket(buffer);
                        buffer.close();
                    }
                    catch (Exception e) {}
                }
                break;
            }
            default:
                break;
        }
        this.selectedIndex = - 1;
    }

    public final void onDraw(ScaledGraphics g, int x, int y, int width, Object data) {
    }

    private void paintSpawnTab(ScaledGraphics g) {
        GameCanvas.applyCameraOffset(g);
        // Rows are 20 px in an area 120 px tall below the tabs, so about six rows show before the
        // list scrolls.
        this.spawnList.configure(GameScreen.spawnNames.length, 20, this.panelX, this.panelY + 30, this.panelWidth, this.panelHeight - 30, true, 1);
        this.spawnList.clipRegion(g, this.panelX, this.panelY + 30, this.panelWidth, this.panelHeight - 30);
        for (int i = 0; i < GameScreen.spawnNames.length; ++i) {
            if (!GameCanvas.pointerSupported) {
                // The blinking highlight appears only without pointer support, where keys move the
                // focus.
                if (spawnHighlighted[i] && (!spawnHighlighted[i] || GameCanvas.frameCounter % 4 != 0)) {
                    Font.selectedFont.drawText(g, GameScreen.spawnNames[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
                } else {
                    Font.normalFont.drawText(g, GameScreen.spawnNames[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
                }
            } else {
                Font.normalFont.drawText(g, GameScreen.spawnNames[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
            }
            // Checkboxes share the x of spawnPos[0] and step 20 px per row from its y.
            g.drawRegion(GameScreen.checkHdImg, 0, spawnChecked[i] ? GameScreen.checkHdImg.getHeight() / 2 : 0, GameScreen.checkHdImg.getWidth(), GameScreen.checkHdImg.getHeight() / 2, 0, this.spawnPos[0][0], this.spawnPos[0][1] + i * 20, 3);
        }
        GameCanvas.applyCameraOffset(g);
    }

    private void paintExtraTab(ScaledGraphics g) {
        for (int i = 0; i < Strings.extraOptionLabels.length; ++i) {
            // Labels follow Strings.extraOptionLabels, 20 px apart, with boxes 6 px lower at
            // extraPos.
            if (this.extraHighlighted[i] && (!this.extraHighlighted[i] || GameCanvas.frameCounter % 4 != 0)) {
                Font.selectedFont.drawText(g, Strings.extraOptionLabels[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, false);
            } else {
                Font.normalFont.drawText(g, Strings.extraOptionLabels[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, false);
            }
            g.drawRegion(GameScreen.checkHdImg, 0, this.extraOptions[i] ? GameScreen.checkHdImg.getHeight() / 2 : 0, GameScreen.checkHdImg.getWidth(), GameScreen.checkHdImg.getHeight() / 2, 0, this.extraPos[i][0], this.extraPos[i][1], 3);
        }
    }

    private void paintSkillTab(ScaledGraphics g) {
        // The lower half of frameImages[3] is the cell frame for both the slots and the list.
        int frameHalfHeight = ScaledGraphics.imageHeight(GameScreen.frameImages[3]) / 2;
        int frameWidth = ScaledGraphics.imageWidth(GameScreen.frameImages[3]);
        g.setColor(-11262464);
        // Strip for the skill list, starting 41 px above the panel bottom; with panelY 85 it
        // starts at y 194.
        g.drawRect(this.panelX + 19, this.panelY + this.panelHeight - 30 - 11, this.panelWidth - 39, 38);
        g.setColor(-15850710);
        g.fillRect(this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 38);
        for (int i = 0; i < 3; ++i) {
            // A cursor marks the focused slot before its frame and icon are drawn.
            if (i == this.focusIndex) {
                Debug.getInstance();
                Debug.drawCursor(g, this.slotPos[i][0], this.slotPos[i][1], 1, true);
            }
            g.drawRegion(GameScreen.frameImages[3], 0, frameHalfHeight, frameWidth, frameHalfHeight, 0, this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), this.panelY + 15 + 30, 3);
            for (int j = 0; j < GameScreen.skillTemplates.size(); ++j) {
                ItemTable recipe;
                ImageSlot slot;
                // A slot shows its icon only when its stored template index matches an entry whose
                // level entry in World.skillLevels is not negative.
                if ((recipe = (ItemTable)GameScreen.skillTemplates.get(j)) != null && j == this.skillSlots[i][0] && World.skillLevels[this.skillSlots[i][0]] >= 0
                        && (slot = ImageCache.get((short)(recipe.level + Random2.iconOffset))) != null && slot.image != null) {
                    g.drawImage(slot.image, this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), this.panelY + 15 + 30, 3);
                }
            }
        }
        int shown = 0;
        // Cells 35 px each, one per listed skill. Only skills with status 1 and a level entry not
        // below 0 are listed, and shown counts them, so list indices skip the other entries.
        for (int j = 0; j < GameScreen.skillTemplates.size(); ++j) {
            ItemTable recipe;
            ImageSlot slot;
            // First pass counts the listed skills so the list can be sized before drawing.
            if ((slot = ImageCache.get((short)((recipe = (ItemTable)GameScreen.skillTemplates.get(j)).level + Random2.iconOffset))) != null && slot.image != null && recipe.status == 1
                    && World.skillLevels[j] >= 0) {
                ++shown;
            }
        }
        // 35-px cells in a 140-px-wide area, so four skills show before the list scrolls.
        this.skillList.configure(shown, 35, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 40, false, 1);
        this.skillList.clipRegion(g, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 40);
        shown = 0;
        for (int j = 0; j < GameScreen.skillTemplates.size(); ++j) {
            ItemTable recipe;
            ImageSlot slot;
            if ((slot = ImageCache.get((short)((recipe = (ItemTable)GameScreen.skillTemplates.get(j)).level + Random2.iconOffset))) != null && slot.image != null && recipe.status == 1
                    && World.skillLevels[j] >= 0) {
                int shake = 0;
                // A selected cell shakes horizontally, cycling -2 to 2 and back over eight frames.
                int[] wobble = new int[]{- 2, -1, 0, 1, 2, 1, 0, -1};
                if (shown == this.skillList.selectedIndex) {
                    shake = wobble[GameCanvas.frameCounter % 8];
                }
                // Cell centre x is panelX + 40 + 35 * shown, so the first listed skill sits 20 px
                // into the strip.
                g.drawRegion(GameScreen.frameImages[3], 0, frameHalfHeight, frameWidth, frameHalfHeight, 0, this.panelX + 20 + 35 * (shown + 1) - 15 + shake, this.panelY + this.panelHeight - 15 - 5, 3);
                g.drawImage(slot.image, this.panelX + 20 + 35 * (shown + 1) - 15 + shake, this.panelY + this.panelHeight - 15 - 5, 3);
                ++shown;
            }
        }
        GameCanvas.applyCameraOffset(g);
    }

    public static void cinitclone() {
    }

    /**
     * Returns the shared statics to their defaults. loadIcons and open() rebuild icons and itemY,
     * and the spawn arrays stay null until assigned again.
     */
    public static void clears() {
        itemY = null;
        scrollTarget = 0;
        scrollX = 0;
        maxScroll = 0;
        introTimer = 0;
        icons = null;
        currentTab = 0;
        spawnChecked = null;
        spawnHighlighted = null;
    }
}
