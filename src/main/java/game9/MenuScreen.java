/*
 * Runs an in-game menu: a row of icon buttons that slides up from the bottom edge, scrolls
 * sideways by keys, drag or fling, and runs the chosen button's action through notify(), plus a
 * four-tab settings panel drawn over it. handleInput() turns keys and pointer events into a raised
 * item, a scroll target or a pending action. tick() animates the slide, eases scrollPos towards
 * scrollTarget, counts pending actions down and handles touches on the panel, while drawScreen()
 * paints the row shifted by scrollPos and, in tab mode, the panel. A chosen item first slides the
 * row out, then update() deactivates the menu and performs the button, except for the settings
 * entry, which keeps the menu active in tab mode. Several fields are static and so shared by every
 * instance; loadImages() must have filled menuImages before the row is drawn, and clears() resets
 * the static state.
 */
package game9;

import javax.microedition.lcdui.Image;
import game9.code.main.GameMain;

public final class MenuScreen
extends Screen
implements Listener
{
    /**
     * Set by open() once the row is laid out and cleared by update(); open() does nothing while it
     * is true, and handleInput() ignores all input while it is false.
     */
    public boolean active;
    /**
     * Buttons in row order. Only the constructor adds to it, so index i here matches menuImages[i]
     * and itemY[i].
     */
    private ObjectList listitems = new ObjectList();

    /**
     * Index in listitems of the raised item, or -1 when none is raised; open(), notify() and any
     * sideways drag reset it to -1.
     */
    private int selectedIndex;

    /**
     * x of the first item's left edge, centring the row on screen but never less than 1; see
     * open().
     */
    private int startX;
    /**
     * Resting y of every item once slid in; items start at the screen height and move up to it.
     */
    private int limitY;

    private int itemWidth;

    private int itemHeight;

    /**
     * Current y of each item, indexed like listitems. It is static, so it is shared by all
     * instances and reallocated by each open().
     */
    private static int []itemY;
    /**
     * Scroll offset the row eases towards; the key, drag and fling code clamp it to 0..maxScroll.
     */
    private static int scrollTarget;
    /**
     * Offset actually used to shift the row in drawScreen(). It follows scrollTarget in tick(),
     * and during a drag it may pass the bounds, moving half as fast outside them.
     */
    private static int scrollPos;
    /**
     * Largest scroll offset: total row width minus screen width, or 0 when the row fits.
     */
    private static int maxScroll;

    /**
     * Set to 50 by open() and halved each tick down to 0.
     */
    private static int momentum;

    /**
     * Button whose action key 12 runs when its actionId is positive; otherwise key 12 acts like
     * key 5.
     */
    private Button secondbutton = new Button("Chọn", 0);
    private Button extrabutton = null;

    private static Image menuImages[];
    /**
     * Settings tab on show, kept between 0 and settingsTabs.length - 1 by the key handler.
     */
    private static int tabIndex;
    /**
     * True while the settings panel is shown. handleInput() and tick() then take their panel
     * branches and skip the row's input and slide logic, while drawScreen() adds the panel over
     * the row.
     */
    private boolean tabMode;

    /**
     * Slider value from 1 to 9, drawn as ten times its value in percent. It starts at 5 and is
     * saved under Static2.ratioAKey on each change.
     */
    public int ratioA;

    /**
     * Second slider with the same 1 to 9 range and display, saved under Static2.ratioBKey.
     */
    public int ratioB;

    /**
     * Counts ticks; from 20 on, the current tab's header is filled in the selected colour even
     * with no rows entered.
     */
    private int pressTimer;

    /**
     * True once the key cursor has entered a tab's rows; while true, keys 4 and 6 act inside the
     * tab instead of switching tabs.
     */
    private boolean subMenuOpen;

    /**
     * Row or slot under the key cursor in the current tab; -1 means the cursor is on the tab
     * headers.
     */
    private int cursor;
    /**
     * On/off state of the six rows of tab 0, indexed like tab0Points. Entries 0, 1 and 3 are saved
     * through Static2, and entries 1 and 3 enable sliders A and B.
     */
    public boolean[] toggles;

    /**
     * Which tab 0 row the key cursor highlights; a highlighted row blinks.
     */
    private boolean[] rowHighlight;
    /**
     * On/off state of the tab 3 rows; all start on except index 3.
     */
    public boolean[] optionStates;
    /**
     * Checked state of each list-tab row, flipped by key 5 or a tap; notify(1000) sends the
     * indices that are set.
     */
    public static boolean[] selectedItems;
    /**
     * Key-focus flag of each list-tab row, used for the blinking label.
     */
    public static boolean[] focusedRows;

    /**
     * Key-focus flag of each tab 3 row.
     */
    private boolean[] highlighted;

    /**
     * Anchor points (x, y) of the six tab 0 rows, 20 pixels apart.
     */
    private int[][] tab0Points;
    /**
     * Points for the list tab; only entry 0 is read, as the origin of the toggle column.
     */
    private int[][] tab1Points;
    private int[][] tab3Points;
    /**
     * Centres of the three slot boxes in tab 2.
     */
    private int[][] tab2Points;
    /**
     * Points of the four slider arrows: left and right for slider A, then left and right for
     * slider B.
     */
    private int[][] sliderPoints;
    /**
     * One row per slot: [0] the recipe's index in GameScreen.recipes or -1, [1] its id or -1, [3]
     * its value for the current level, set when assigned.
     */
    public int[][] slotData;

    public long[] pressPositions;

    //GUI
    private int width;
    private int height;

    /**
     * Top-left corner of the settings panel, centring the width by height box on screen.
     */
    private int originX;
    private int originY;

    /**
     * Scrolls the recipe grid of tab 2; its selected cell is -1 when none is picked.
     */
    private ScrollList gridScroller;
    /**
     * Scrolls the rows of the list tab.
     */
    private ScrollList listScroller;

    private boolean hasItems;

    private boolean pending;

    /**
     * True while keys 4 and 6 move the grid selection in tab 2 instead of the slot cursor.
     */
    private boolean sliderActive;

    /**
     * Width of each tab header, set to a quarter of the panel width when the panel opens.
     */
    private int tabWidth;

    //Buttons
    private Button closeButton;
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
     * Ticks since the slide began; item i only moves once this exceeds i, so items start one tick
     * apart. Reset when the last item arrives.
     */
    private int idleTicks;

    //Scrolling
    private int maxX;
    /**
     * Counts handleInput() calls while a drag is held; more than 5 marks a long press.
     */
    private int dragStart;
    /**
     * Pointer x where the press began; set to -1000 once the press has raised an item, so the tap
     * test on release fails and the long-press pick happens only once.
     */
    private int dragOrigin;
    /**
     * Last three pointer x samples, newest at index 0.
     */
    private int[] touchHistory;

    private boolean dragging;
    /**
     * True when the current touch began while a fling was running; such a touch only stops the
     * fling and cannot tap or long-press an item.
     */
    private boolean flinging;

    /**
     * Ticks left before the raised item is acted on; 0 means nothing is pending.
     */
    private int pendingAction;

    /**
     * Fling speed in hundredths of a pixel per tick, added to scrollTarget and decayed in tick().
     */
    private int flingVelocity;

    /**
     * Set when an item has been chosen; update() only performs a button while this is set.
     */
    private boolean pendingSelect;
    private boolean selectRequested;

    /**
     * Scaled step and carried remainder of the scroll easing in tick().
     */
    private int deltaScroll;
    private int scrollFraction;

    /**
     * True while the row slides out; isOffscreen() and tick() reverse direction on it.
     */
    private boolean closing;

    /**
     * One flag per item, all false after open(); tick() runs a flagged item's button at once
     * without sliding the row out.
     */
    private boolean[] unusedFlags;

    static
    {
        Static.regClass(40);
        cinitclone();
    }

    public MenuScreen()
    {
        new Button("Đóng", 0, GameMain.screenWidth - 71, GameMain.screenHeight - Button.height + 1);

        // Action 1000 leaves the settings panel; see notify().
        closeButton = new Button("Đóng", this, 1000);

        // Both sliders start in the middle of their 1 to 9 range.
        ratioA = 5;
        ratioB = 5;
        cursor = -1;

        // Array sizes follow each tab's rows: six in tab 0, five options in tab 3, three slots in
        // tab 2, four slider arrows.
        toggles = new boolean[6];
        rowHighlight = new boolean[6];
        optionStates = new boolean[5];
        highlighted = new boolean[5];

        tab0Points = new int[6][];
        tab1Points = new int[3][];
        tab3Points = new int[5][];
        tab2Points = new int[3][];
        sliderPoints = new int[4][];
        slotData = new int[4][];
        pressPositions = new long[9];

        // Settings panel size; originX and originY centre it on screen.
        width = 180;
        height = 150;

        originX = ((GameMain.screenWidth / 2) - (width / 2));
        originY = ((GameMain.screenHeight / 2) - (height / 2));

        gridScroller = new ScrollList();
        listScroller = new ScrollList();

        pending = false;

        touchHistory = new int[3];

        // Add order fixes each button's list index and icon index. Index 4 is the settings button
        // with action 6, which update() treats specially.
        firstButton = new Button(Strings.itemsLabel, this, 0);
        listitems.addElement(firstButton);

        secondButton = new Button(Strings.listLabel, this, 1);
        listitems.addElement(secondButton);

        fourthButton = new Button(Strings.groupLabel, this, 2);
        listitems.addElement(fourthButton);

        fifthButton = new Button(Strings.requestLabel, this, 4);
        listitems.addElement(fifthButton);

        seventhButton = new Button(Strings.settingsLabel, this, 6);
        listitems.addElement(seventhButton);

        thirdButton = new Button(Strings.targetLabel, this, 9);
        listitems.addElement(thirdButton);

        ninthButton = new Button(Strings.refreshLabel, this, 10);
        listitems.addElement(ninthButton);

        tenthButton = new Button(Strings.holdLabel, this, 15);
        listitems.addElement(tenthButton);

        sixthButton = new Button(Strings.exchangeLabel, this, 16);
        listitems.addElement(sixthButton);

        eleventhButton = new Button(Strings.refillLabel, this, 31);
        listitems.addElement(eleventhButton);

        eighthButton = new Button(Strings.logoutLabel, this, 8);
        listitems.addElement(eighthButton);

        for (int q = 0; q < tab0Points.length; q++)
        {
            // Tab 0 rows start 30 pixels below the panel top, 20 apart, so rows 0 to 5 sit at
            // originY + 30 up to originY + 130.
            tab0Points[q] = new int[2];
            tab0Points[q][0] = originX + 14;
            tab0Points[q][1] = originY + 30 + (q * 20);
        }

        //List
        for (int q = 0; q < tab1Points.length; q++)
        {
            tab1Points[q] = new int[2];
        }

        //Options
        for (int q = 0; q < tab3Points.length; q++)
        {
            // Option toggles sit at originY + 36 and then every 20 pixels, 6 pixels below the
            // option labels drawn in drawOptionTab().
            tab3Points[q] = new int[2];
            tab3Points[q][0] = originX + 14;
            tab3Points[q][1] = originY + 36 + (q * 20);
        }

        for (int q = 0; q < optionStates.length; q++)
        {
            optionStates[q] = true;
        }

        optionStates[3] = false;

        // The list tab's toggle column starts at originY + 36; drawListTab() adds 20 per row to
        // entry 0.
        tab1Points[0][0] = originX + 14;
        tab1Points[0][1] = originY + 36;
        tab1Points[1][0] = originX + 14;
        tab1Points[1][1] = originY + 56;
        tab1Points[2][0] = originX + 14;
        tab1Points[2][1] = originY + 76;

        for (int q = 0; q < sliderPoints.length; q++)
        {
            sliderPoints[q] = new int[2];
        }

        // Each slider's arrows lie 5 pixels below its row (row 2 for A, row 4 for B), 14 pixels in
        // from the left and right panel edges.
        sliderPoints[0][0] = originX + 14;
        sliderPoints[0][1] = tab0Points[2][1] + 5;
        sliderPoints[1][0] = originX + width - 14;
        sliderPoints[1][1] = tab0Points[2][1] + 5;
        sliderPoints[2][0] = originX + 14;
        sliderPoints[2][1] = tab0Points[4][1] + 5;
        sliderPoints[3][0] = originX + width - 14;
        sliderPoints[3][1] = tab0Points[4][1] + 5;

        // In touch mode the close button sits centred just below the panel, and it is only drawn
        // in that mode.
        if (GameMain.touchMode)
        {
            closeButton.setPosition(originX + ((width / 2) - (Button.width / 2)), originY + height + 2);
        }

        // Every slot starts empty, with recipe index and id both -1.
        for (int q = 0; q < slotData.length; q++)
        {
            slotData[q] = new int[4];
            slotData[q][0] = -1;
            slotData[q][1] = -1;
            slotData[q][2] = 0;
            slotData[q][3] = 0;
        }

        for (int q = 0; q < tab2Points.length; q++)
        {
            tab2Points[q] = new int[2];
            // Slots step by (width - 90) / 4 plus 30 per slot. With width 180 that step is 22, so
            // the centres are originX + 37, + 89 and + 141, all at originY + 45.
            tab2Points[q][0] = originX + ((width - 90) / 4) * (q + 1) + 15 + (30 * (q % 3));
            tab2Points[q][1] = originY + 15 + 30;
        }
    }

    @Override
    public final void open()
    {
        // Calling open() again while the row is showing changes nothing.
        if (this.active)
        {
            return;
        }

        // Clear what the last close left behind, so tick() slides in and no old choice runs.
        this.closing = false;
        this.pendingSelect = false;
        this.selectRequested = false;

        this.idleTicks = 0;

        if (this.listitems.size() == 1)
        {
            // A row holding one button whose text equals that literal runs it at once and never
            // shows the row.
            this.selectedIndex = 0;

            Button b;
            if ((b = (Button) this.listitems.elementAt(0)) != null)
            {
                if (b.text.equals("Nói chuyện"))
                {
                    b.perform();
                    this.active = false;
                    return;
                }
            }
        }

        MenuSound.play();
        // Reallocated on each open so it has one flag per current item.
        this.unusedFlags = new boolean[this.listitems.size()];

        for (int n = 0; n < this.unusedFlags.length; n++)
        {
            this.unusedFlags[n] = false;
        }

        this.hasItems = false;

        if (this.listitems.size() == 0)
        {
            // With no buttons the method stops here, leaving active false and itemY as it was, so
            // the row is never shown.
            return;
        }

        // Each item cell is 34 pixels wide and 40 tall.
        this.itemWidth = 34;

        this.itemHeight = 40;

        for (int i = 0; i < this.listitems.size(); i++)
        {
            this.listitems.elementAt(i);
        }

        this.itemY = new int[this.listitems.size()];
        // Centre the row: with 11 items of 34 pixels on a 240-pixel screen, (240 - 374) / 2 = -67,
        // which the next check raises to 1.
        this.startX = (GameMain.screenWidth - (this.listitems.size() * this.itemWidth)) / 2;

        if (this.startX < 1)
        {
            this.startX = 1;
        }

        // Resting y is screen height minus item height minus 16, minus 3 more in touch mode, then
        // plus 17; for a 320-pixel screen without touch that is 320 - 40 - 16 + 17 = 281.
        this.limitY = (GameMain.screenHeight - this.itemHeight) - 15 - 1;

        if (GameMain.touchMode)
        {
            this.limitY -= 3;
        }

        this.limitY += 17;

        // items start below the screen and slide up in tick()
        for (int i = 0; i < this.itemY.length; i++)
        {
            this.itemY[i] = GameMain.screenHeight;
        }

        this.active = true;

        this.selectedIndex = 0;

        // With 11 items on a 240-pixel screen, maxScroll = 374 - 240 = 134.
        this.maxScroll = (this.listitems.size() * this.itemWidth) - GameMain.screenWidth;

        if (this.maxScroll < 0)
        {
            this.maxScroll = 0;
        }

        this.scrollTarget = 0;
        this.scrollPos = 0;
        this.momentum = 50;

        // In that case maxX is 373, capped to 238.
        this.maxX = (this.listitems.size() * this.itemWidth) - 1;

        if (this.maxX > GameMain.screenWidth - 2)
        {
            this.maxX = GameMain.screenWidth - 2;
        }

        // No item starts raised; the first key 8 or 6 then picks index 0, and the first key 2 or 4
        // wraps to the last index.
        this.selectedIndex = -1;
    }

    // true while the item bar is still sliding in or out
    private boolean isOffscreen()
    {
        // Only the last item is checked, because it starts moving last and so arrives last in
        // either direction.
        if ((!this.closing) && (this.itemY[this.itemY.length - 1] > this.limitY))
        {
            return true;
        }

        if ((this.closing) && (this.itemY[this.itemY.length - 1] < GameMain.screenHeight))
        {
            return true;
        }

        return false;
    }

    @Override
    public final void handleInput() {
        if (!this.active)
        {
            return;
        }

        // Panel input: this branch always clears keys and pointer states and returns, so the row
        // beneath receives nothing.
        if (tabMode)
        {
            // Key 13 leaves the panel through the close button's action 1000.
            if (GameMain.keyPressed[13])
            {
                this.closeButton.perform();
            }

            boolean flag = false;

            if (!this.subMenuOpen)
            {
                // Keys 4 and 6 switch tabs only while no rows are entered, stopping at the first
                // and last tab without wrapping.
                if (GameMain.keyPressed[4])
                {
                    tabIndex = (tabIndex - 1 < 0) ? 0 : tabIndex - 1;
                    flag = true;
                }

                if (GameMain.keyPressed[6])
                {
                    tabIndex = (tabIndex + 1 > Strings.settingsTabs.length - 1) ? Strings.settingsTabs.length - 1 : tabIndex + 1;
                    flag = true;
                }
            }

            // Key 2 moves the cursor up in every tab but 2; reaching -1 returns to the headers and
            // clears the first-row marks of tab 0 and the list tab.
            if ((GameMain.keyPressed[2]) && (!(tabIndex == 2)))
            {
                if (this.cursor > -1)
                {
                    this.cursor -= 1;
                }

                if (this.cursor == -1)
                {
                    this.subMenuOpen = false;
                    this.rowHighlight[0] = false;
                    MenuScreen.focusedRows[0] = false;
                }
                if ((tabIndex == 1) && (this.cursor != -1))
                {
                    // The list scrolls by 20 pixels per row so the cursor row comes into view.
                    listScroller.scrollTo(this.cursor * 20);
                }

                flag = true;
            }

            // Key 8 enters or moves down the rows. In tab 2 it only enters, from -1 to slot 0,
            // since keys 4 and 6 move between slots there.
            if ((GameMain.keyPressed[8]) && ((!(tabIndex == 2)) || ((tabIndex == 2) && (this.cursor == -1))))
            {
                this.cursor += 1;
                if (tabIndex == 1)
                {
                    // The list tab wraps from the last row back to row 0.
                    if (this.cursor > MenuScreen.selectedItems.length - 1)
                    {
                        this.cursor = 0;
                    }
                    listScroller.scrollTo(this.cursor * 20);
                }
                if (this.cursor >= 0)
                {
                    this.subMenuOpen = true;
                }
                flag = true;
            }

            if (this.subMenuOpen)
            {
                switch (tabIndex)
                {
                    case 0:
                        // The cursor stops at the last of the six rows.
                        if (this.cursor > this.rowHighlight.length - 1)
                        {
                            this.cursor = this.rowHighlight.length - 1;
                        }

                        // After a cursor move the old highlight is cleared first, so the highlight
                        // follows the cursor instead of piling up.
                        if (flag)
                        {
                            for (int i = 0; i < this.rowHighlight.length; i++)
                            {
                                this.rowHighlight[i] = false;
                            }
                        }
                        this.rowHighlight[this.cursor] = true;

                        //Slider A
                        if ((this.rowHighlight[2]) && (this.toggles[1]))
                        {
                            // Slider A changes only with its row highlighted and toggles[1] on.
                            // The value stays in 1..9: 2 minus 1 gives 1, 1 minus 1 stays 1, 9
                            // plus 1 stays 9, and each change is saved.
                            if (GameMain.keyPressed[4])
                            {
                                this.ratioA = (this.ratioA - 1 <= 1) ? 1 : this.ratioA - 1;
                                Static2.put(Static2.ratioAKey, this.ratioA);
                            }
                            if (GameMain.keyPressed[6])
                            {
                                this.ratioA = (this.ratioA + 1 >= 9) ? 9 : this.ratioA + 1;
                                Static2.put(Static2.ratioAKey, this.ratioA);
                            }
                        }
                        //Slider B
                        if ((this.rowHighlight[4]) && (this.toggles[3]))
                        {
                            // Slider B follows the same rules with row 4 and toggles[3].
                            if (GameMain.keyPressed[4])
                            {
                                this.ratioB = (this.ratioB - 1 <= 1) ? 1 : this.ratioB - 1;
                                Static2.put(Static2.ratioBKey, this.ratioB);
                            }
                            if (GameMain.keyPressed[6])
                            {
                                this.ratioB = (this.ratioB + 1 >= 9) ? 9 : this.ratioB + 1;
                                Static2.put(Static2.ratioBKey, this.ratioB);
                            }
                        }
                        //Toggle
                        if (GameMain.keyPressed[5])
                        {
                            // Rows 0, 1 and 3 save their new state as 1 or 0; row 5 flips without
                            // saving, and the slider rows 2 and 4 have no toggle on this key.
                            if (this.rowHighlight[0])
                            {
                                this.toggles[0] = !this.toggles[0];
                                Static2.put(Static2.firstToggleKey, this.toggles[0] ? 1 : 0);
                            }
                            if (this.rowHighlight[1])
                            {
                                this.toggles[1] = !this.toggles[1];
                                Static2.put(Static2.ratioAEnabledKey, this.toggles[1] ? 1 : 0);
                            }
                            if (this.rowHighlight[3])
                            {
                                this.toggles[3] = !this.toggles[3];
                                Static2.put(Static2.ratioBEnabledKey, this.toggles[3] ? 1 : 0);
                            }
                            if (this.rowHighlight[5])
                            {
                                this.toggles[5] = !this.toggles[5];
                            }
                        }

                        break;

                    case 1:
                        // The list tab keeps the cursor within its focus flags and, after a move,
                        // marks only the cursor row as focused.
                        if (this.cursor > MenuScreen.focusedRows.length - 1)
                        {
                            this.cursor = MenuScreen.focusedRows.length - 1;
                        }
                        if (flag)
                        {
                            for (int i = 0; i < MenuScreen.focusedRows.length; i++)
                            {
                                MenuScreen.focusedRows[i] = false;
                            }
                            MenuScreen.focusedRows[this.cursor] = true;
                        }
                        if ((!GameMain.keyPressed[5]) || (this.cursor < 0))
                        {
                            break;
                        }
                        // Key 5 flips the checked state of the cursor row.
                        MenuScreen.selectedItems[this.cursor] = !MenuScreen.selectedItems[this.cursor];
                        break;

                    case 2:
                        // With the grid inactive, keys 6 and 4 move between the three slots,
                        // clamped to 0..2.
                        if ((GameMain.keyPressed[6]) && (!this.sliderActive))
                        {
                            this.cursor = (this.cursor + 1 > 2) ? 2 : this.cursor + 1;
                        }

                        if ((GameMain.keyPressed[4]) && (!this.sliderActive))
                        {
                            this.cursor = (this.cursor - 1 < 0) ? 0 : this.cursor - 1;
                        }

                        if (GameMain.keyPressed[5])
                        {
                            // Key 5 enters or leaves the grid: entering selects cell 0, leaving
                            // clears the selection. tick() applies any selected cell to the
                            // current slot and then resets the selection to -1.
                            this.sliderActive = !this.sliderActive;

                            if (this.sliderActive)
                            {
                                this.gridScroller.selected = 0;
                            }
                            else
                            {
                                this.gridScroller.selected = -1;
                            }
                        }

                        if (this.sliderActive)
                        {
                            // While the grid is active, keys 6 and 4 step its selected cell by
                            // one.
                            if (GameMain.keyPressed[6])
                            {
                                this.gridScroller.selected++;
                            }
                            if (GameMain.keyPressed[4])
                            {
                                this.gridScroller.selected--;
                            }
                        }

                        if (GameMain.keyPressed[2])
                        {
                            // Key 2 in tab 2 goes straight back to the headers from any slot.
                            this.cursor = -1;
                            this.subMenuOpen = false;
                        }
                        break;

                    case 3:
                        // Tab 3 keeps the cursor within its five rows, highlights the cursor row
                        // after a move, and key 5 flips that option.
                        if (this.cursor > this.highlighted.length - 1)
                        {
                            this.cursor = this.highlighted.length - 1;
                        }
                        if (flag)
                        {
                            for (int i = 0; i < this.highlighted.length; i++)
                            {
                                this.highlighted[i] = false;
                            }
                            this.highlighted[this.cursor] = true;
                        }
                        if (GameMain.keyPressed[5])
                        {
                            this.optionStates[this.cursor] = !this.optionStates[this.cursor];
                        }
                        break;
                }
            }
            GameMain.clearKeys();
            GameMain.clearPointerStates();
            return;
        }

        // Row input waits while the row slides in or out.
        if (isOffscreen())
        {
            return;
        }

        boolean selectKeyPressed = false;

        // Keys 2/4 and 8/6 step the raised item and wrap at both ends; from -1 after open(), key 8
        // gives 0 and key 2 gives the last index.
        if (GameMain.keyPressed[2] || GameMain.keyPressed[4])
        {
            selectKeyPressed = true;
            this.selectedIndex -= 1;

            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.listitems.size() - 1;
            }
        }

        else if (GameMain.keyPressed[8] || GameMain.keyPressed[6])
        {
            selectKeyPressed = true;
            this.selectedIndex += 1;

            if (this.selectedIndex > this.listitems.size() - 1)
            {
                this.selectedIndex = 0;
            }
        }

        else if (GameMain.keyPressed[5])
        {
            // Key 5 acts on the raised item two ticks later, through tick().
            this.pendingAction = 2;
        }

        else if (GameMain.keyPressed[12])
        {
            if (!isOffscreen())
            {
                // Key 12 runs secondbutton's action straight away when it has one, otherwise it
                // behaves like key 5.
                if (secondbutton.actionId > 0)
                {
                    notify(secondbutton.actionId, secondbutton.payload);
                }
                else
                {
                    this.pendingAction = 2;
                }
                MenuSound.play();
            }
        }

        else if (GameMain.keyPressed[13])
        {
            if (!isOffscreen())
            {
                if (this.selectRequested == false)
                {
                    this.selectRequested = true;
                }

                // Key 13 slides the row out without choosing; pendingSelect stays false, so
                // update() at the end of the slide only deactivates the menu.
                this.closing = true;

                MenuSound.play();
            }
        }

        if (selectKeyPressed)
        {
            // Centre the raised item: target = index * 34 + 34 - screenWidth / 2. Index 5 on a
            // 240-pixel screen gives 170 + 34 - 120 = 84, then it is clamped to 0..maxScroll.
            this.scrollTarget = ((this.selectedIndex * this.itemWidth) + this.itemWidth) - (GameMain.screenWidth / 2);

            if (this.scrollTarget > this.maxScroll)
            {
                this.scrollTarget = this.maxScroll;
            }

            if (this.scrollTarget < 0)
            {
                this.scrollTarget = 0;
            }

            // At either end the drawn position jumps to the target, so wrapping from one end to
            // the other does not animate across the whole row.
            if ((this.selectedIndex == this.listitems.size() - 1) || (this.selectedIndex == 0))
            {
                this.scrollPos = this.scrollTarget;
            }
        }

        // released outside the item bar: close the menu
        if ((GameMain.pointerReleased[0]) && (!GameMain.isPointerIn(this.startX, this.limitY, this.maxX, this.itemHeight, 0)))
        {
            // A release that ends a drag never closes the menu here.
            if (!this.dragging)
            {
                if (!isOffscreen())
                {
                    this.dragOrigin = 0;
                    this.dragStart = 0;
                    this.dragging = false;

                    GameMain.clearPointer();

                    this.closing = true;
                    this.selectRequested = true;

                    MenuSound.play();
                    return;
                }
            }
        }

        //Scroll list
        if (GameMain.pointerDown[0])
        {
            //dragging started
            if ((!this.dragging) && (GameMain.isPointerIn(this.startX, this.limitY, this.maxX, this.itemHeight, 0)))
            {
                // A new press fills the history with the current x, so the first movement is
                // measured from it.
                for (int i = 0; i < this.touchHistory.length; i++)
                {
                    this.touchHistory[i] = GameMain.pointerX[0];
                }

                this.dragOrigin = GameMain.pointerX[0];
                this.dragging = true;
                // A press during a fling stops it, and flinging records that so this touch cannot
                // pick an item.
                this.flinging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            }
            else //dragging in progress
            {
                if (this.dragging)
                {
                    this.dragStart++;

                    // Held still for more than 5 calls raises the item under the pointer at
                    // (scrollTarget + x - startX) / 34; with scrollTarget 84, x 100 and startX 1
                    // that is 183 / 34 = 5.
                    if ((this.dragStart > 5) && (this.dragOrigin == GameMain.pointerX[0]) && (!this.flinging))
                    {
                        this.dragOrigin = -1000;
                        this.selectedIndex = ((this.scrollTarget + GameMain.pointerX[0]) - this.startX) / this.itemWidth;
                    }

                    int change;
                    // Movement since the last sample lowers the raised item.
                    if ((change = GameMain.pointerX[0] - this.touchHistory[0]) != 0)
                    {
                        if (this.selectedIndex != -1)
                        {
                            this.selectedIndex = -1;
                        }
                    }

                    // Shift the history one place, dropping the oldest sample.
                    for (int i = this.touchHistory.length - 1; i > 0; i--)
                    {
                        this.touchHistory[i] = this.touchHistory[(i - 1)];
                    }

                    this.touchHistory[0] = GameMain.pointerX[0];

                    // Dragging right lowers the offset, so the row follows the finger; the target
                    // is clamped, but the drawn position may overshoot the bounds.
                    this.scrollTarget -= change;

                    if (this.scrollTarget < 0)
                    {
                        this.scrollTarget = 0;
                    }
                    if (this.scrollTarget > this.maxScroll)
                    {
                        this.scrollTarget = this.maxScroll;
                    }

                    // Past either bound the drawn position moves half as far as the finger; a
                    // 9-pixel move gives 4.
                    if ((this.scrollPos < 0) || (this.scrollPos > this.maxScroll))
                    {
                        change /= 2;
                    }

                    this.scrollPos -= change;
                }
            }
        }

        //pointer released
        if ((GameMain.pointerReleased[0]) && (this.dragging))
        {
            // Only the last step since the final sample enters the tap test.
            int change = GameMain.pointerX[0] - this.touchHistory[0];

            GameMain.pointerReleased[0] = false;

            // A tap means the last step and the whole move from the press point are both under 20
            // pixels with no fling stopped. Scrolling halts where it is drawn, the item under the
            // pointer is raised, and it runs five ticks later.
            if ((Trig.abs(change) < 20) && (Trig.abs(GameMain.pointerX[0] - this.dragOrigin) < 20) && (!this.flinging))
            {
                this.flingVelocity = 0;
                this.scrollTarget = this.scrollPos;
                this.dragOrigin = -1000;

                this.selectedIndex = ((this.scrollTarget + GameMain.pointerX[0]) - this.startX) / this.itemWidth;
                this.dragStart = 0;
                this.pendingAction = 5;
            }
            else if ((this.selectedIndex != -1) && (this.dragStart > 5))
            {
                // A long press already raised an item, which runs on the next tick.
                this.dragStart = 0;
                this.pendingAction = 1;
            }
            else if ((this.selectedIndex == -1) && (!this.flinging))
            {
                // Released past a bound: ease back to that bound instead of flinging.
                if (this.scrollPos < 0)
                {
                    this.scrollTarget = 0;
                }
                else if (this.scrollPos > this.maxScroll)
                {
                    this.scrollTarget = this.maxScroll;
                }
                else
                {
                    // fling only when the last moves add up to more than 10 pixels
                    int total = GameMain.pointerX[0] - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    int nudge;

                    // The sum telescopes to x - touchHistory[2]. A fling always starts at 10
                    // pixels per tick in the drag's direction: a total of 25 gives a velocity of
                    // -1000, while totals from -10 to 10 give no fling.
                    if (total > 10)
                    {
                        nudge = 10;
                    }
                    else if (total < -10)
                    {
                        nudge = -10;
                    }
                    else
                    {
                        nudge = 0;
                    }

                    this.flingVelocity = -nudge * 100;
                }
            }
            this.dragging = false;
            this.dragStart = 0;
            GameMain.pointerReleased[0] = false;
        }

        // Events are consumed on each call, so a press or release is only seen once.
        GameMain.clearKeys();
        GameMain.clearPointerStates();
    }

    @Override
    public final void drawScreen(ScaledGraphics g)
    {
        // Undo any translation left on g so drawing starts at the screen origin, then shift the
        // row left by scrollPos.
        g.translate(-g.getOffsetX(), -g.getOffsetY());

        g.translate(-this.scrollPos, 0);

        for (int i = 0; i < this.listitems.size(); i++)
        {
            // Each icon is the 34 by 34 region 34 pixels down its image; the raised item is drawn
            // 10 pixels higher.
            if (i == this.selectedIndex)
            {
                g.drawRegion(this.menuImages[i], 0, 34, 34, 34, 0, this.startX + ((i) * this.itemWidth) + 1, this.itemY[i] + 1 - 10, 0);
            }
            else
            {
                g.drawRegion(this.menuImages[i], 0, 34, 34, 34, 0, this.startX + ((i) * this.itemWidth) + 1, this.itemY[i] + 1, 0);
            }

            String[] lines;

            // Items without split lines use their text as a single line.
            if ((lines = ((Button) this.listitems.elementAt(i)).lines) == null)
            {
                lines = new String[] {((Button) this.listitems.elementAt(i)).text};
            }

            // For one line, xy = itemY + (40 - 14) / 2 + 1 + 10 = itemY + 24, and the label y
            // becomes itemY + 24 - 14 - 2 - 20 - 10 = itemY - 22, above the raised icon at itemY -
            // 9. Three lines add 12 instead of 10.
            int xy = this.itemY[i] + ((this.itemHeight - (lines.length * 14)) / 2) + 1;

            xy += lines.length == 3 ? lines.length << 2 : 10;

            for (int l = 0; l < lines.length; l++)
            {
                // Only the raised item shows its label, and not while the row slides out.
                if ((i != this.selectedIndex) || (this.closing))
                {
                    continue;
                }

                GameScreen.drawLabel(g, lines[l], 4 + this.startX + (i * this.itemWidth) + (this.itemWidth / 2) - 2, xy + (l * 14) - 14 - (lines.length << 1) - (this.itemHeight / 2) - 10, 2, Fonts.outlineStyle);
            }
        }

        // Reset the translation again so the panel is drawn in screen coordinates, not scrolled
        // with the row.
        g.translate(-g.getOffsetX(), -g.getOffsetY());

        if (this.tabMode)
        {
            Rand.drawPanel(g, this.originX, originY, this.width, this.height, 60, 60, GameScreen.panelImages[0], false);

            g.setColor(-9751532);

            // The title strip is 28 pixels tall above the panel, with three nested borders one
            // pixel apart.
            g.fillRect(originX, originY - 28, width, 28);

            for (int q = 0; q < 3; q++)
            {
                g.setColor(Rand.borderColors[q]);
                g.drawRect(originX + q, originY - 28 + q, width - (q << 1), 28 - (q << 1));
            }

            // The same 8 by 8 corner piece is placed at four corners, each with its own transform
            // and anchor.
            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, originX + width + 1, originY + 1, 40);

            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, originX, originY + 1, 36);

            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, originX, originY - 28, 20);

            g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, originX + width + 1, originY - 28, 24);

            for (int q = 0; q < 7; q++)
            {
                // The title backing is a row of seven 12-pixel slices with an end piece on each
                // side.
                g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, originX + ((width / 2) - 42) + (q * 12), originY - 14, 6);
            }

            g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, originX + ((width / 2) - 44), originY - 14, 6);

            int yOffset = 0;

            // The right end piece sits one pixel higher when Resources.textAligned is false.
            if (Resources.textAligned == false)
            {
                yOffset = -1;
            }

            g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, originX + ((width / 2) + 44) + 1, originY - 14 + 1 + yOffset, 10);

            TextRenderer.titleFont.drawString(g, Strings.settingsLabel, originX + (width / 2), originY - 19, 2, false);

            g.setColor(Rand.borderColors[1]);
            g.drawLine(originX + 1, originY + 22, originX + width - 2, originY + 22);

            for (int i = 0; i < Strings.settingsTabs.length; i++)
            {
                // The current tab's header is filled in the selected colour once its rows are
                // entered or after 20 ticks of pressTimer.
                if ((i == MenuScreen.tabIndex) && ((this.subMenuOpen) || (this.pressTimer >= 20)))
                {
                    g.setColor(-6725831);
                }
                else
                {
                    g.setColor(-9751532);
                }

                g.fillRect(originX + (i * this.tabWidth), originY + 1, this.tabWidth - 1, 21);
            }

            g.setColor(Rand.borderColors[1]);

            for (int i = 0; i < Strings.settingsTabs.length; i++)
            {
                g.drawRect(originX + (i * this.tabWidth), originY + 1, this.tabWidth - 1, 21);
            }

            switch (MenuScreen.tabIndex)
            {
                case 3:
                    drawOptionTab(g);
                    break;

                case 1:
                    drawListTab(g);
                    break;

                case 0:
                {
                    ScaledGraphics g2 = g;

                    MenuScreen menu = this;

                    // A highlighted row blinks: the condition reduces to highlighted and
                    // frameCount % 4 != 0, so the highlight font shows on three of every four
                    // frames. The toggle image stacks two states, with the top half drawn when off
                    // and the bottom half when on.
                    if ((menu.rowHighlight[0]) && ((!menu.rowHighlight[0]) || (GameMain.frameCount % 4 != 0)))
                    {
                        Fonts.highlight.drawString(g2, Strings.settingsTexts[0][0], menu.tab0Points[0][0] + 10, menu.tab0Points[0][1], 0, false);
                    }
                    else
                    {
                        Fonts.normal.drawString(g2, Strings.settingsTexts[0][0], menu.tab0Points[0][0] + 10, menu.tab0Points[0][1], 0, false);
                    }

                    if ((menu.rowHighlight[1]) && ((!menu.rowHighlight[1]) || (GameMain.frameCount % 4 != 0)))
                    {
                        Fonts.highlight.drawString(g2, Strings.settingsTexts[0][1], menu.tab0Points[1][0] + 10, menu.tab0Points[1][1], 0, false);
                    }
                    else
                    {
                        Fonts.normal.drawString(g2, Strings.settingsTexts[0][1], menu.tab0Points[1][0] + 10, menu.tab0Points[1][1], 0, false);
                    }

                    if ((menu.rowHighlight[3]) && ((!menu.rowHighlight[3]) || (GameMain.frameCount % 4 != 0)))
                    {
                        Fonts.highlight.drawString(g2, Strings.settingsTexts[0][2], menu.tab0Points[3][0] + 10, menu.tab0Points[3][1], 0, false);
                    }
                    else
                    {
                        Fonts.normal.drawString(g2, Strings.settingsTexts[0][2], menu.tab0Points[3][0] + 10, menu.tab0Points[3][1], 0, false);
                    }

                    //Toggle1
                    g2.drawRegion(GameScreen.toggleImage, 0, menu.toggles[0] ? (GameScreen.toggleImage.getHeight() / 2) : 0, GameScreen.toggleImage.getWidth(), GameScreen.toggleImage.getHeight() / 2, 0, menu.tab0Points[0][0], menu.tab0Points[0][1] + 5, 3);
                    //Toggle2
                    g2.drawRegion(GameScreen.toggleImage, 0, menu.toggles[1] ? (GameScreen.toggleImage.getHeight() / 2) : 0, GameScreen.toggleImage.getWidth(), GameScreen.toggleImage.getHeight() / 2, 0, menu.tab0Points[1][0], menu.tab0Points[1][1] + 5, 3);
                    //Toggle3
                    g2.drawRegion(GameScreen.toggleImage, 0, menu.toggles[3] ? (GameScreen.toggleImage.getHeight() / 2) : 0, GameScreen.toggleImage.getWidth(), GameScreen.toggleImage.getHeight() / 2, 0, menu.tab0Points[3][0], menu.tab0Points[3][1] + 5, 3);

                    // Slider bars for rows 2 and 4 are filled dark while highlighted, blinking the
                    // same way as the labels.
                    if ((menu.rowHighlight[2]) && ((!menu.rowHighlight[2]) || (GameMain.frameCount % 4 != 0)))
                    {
                        g2.setColor(-16777216);
                    }
                    else
                    {
                        g2.setColor(-9751532);
                    }

                    g2.fillRect(menu.originX + 9, menu.sliderPoints[0][1] - 5, menu.width - 18, 10);

                    if ((menu.rowHighlight[4]) && ((!menu.rowHighlight[4]) || (GameMain.frameCount % 4 != 0)))
                    {
                        g2.setColor(-16777216);
                    }
                    else
                    {
                        g2.setColor(-9751532);
                    }

                    g2.fillRect(menu.originX + 9, menu.sliderPoints[2][1] - 5, menu.width - 18, 10);

                    g2.setColor(-12772608);
                    g2.drawRect(menu.originX + 10, menu.sliderPoints[0][1] - 5, menu.width - 20, 10);
                    g2.drawRect(menu.originX + 10, menu.sliderPoints[2][1] - 5, menu.width - 20, 10);

                    // The top half of the arrow image is drawn at the left arrow points and the
                    // bottom half at the right ones.
                    g2.drawRegion(GameScreen.arrowImage, 0, 0, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, menu.sliderPoints[0][0], menu.sliderPoints[0][1], 3);
                    g2.drawRegion(GameScreen.arrowImage, 0, GameScreen.arrowImage.getHeight() / 2, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, menu.sliderPoints[1][0], menu.sliderPoints[1][1], 3);
                    g2.drawRegion(GameScreen.arrowImage, 0, 0, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, menu.sliderPoints[2][0], menu.sliderPoints[2][1], 3);
                    g2.drawRegion(GameScreen.arrowImage, 0, GameScreen.arrowImage.getHeight() / 2, GameScreen.arrowImage.getWidth(), GameScreen.arrowImage.getHeight() / 2, 0, menu.sliderPoints[3][0], menu.sliderPoints[3][1], 3);

                    g2.setColor(-4347277);

                    // Knob x is originX + 20 + ratio * 14 - 5 for a 180-pixel panel, since (180 -
                    // 40) / 10 = 14. Ratio 5 puts the 10-pixel knob at originX + 85 to 95, centred
                    // on the panel; ratio 1 starts at + 29 and ratio 9 at + 141.
                    g2.fillRect(menu.originX + 20 + ((menu.ratioA * ((menu.width - 40) / 10)) - 5), menu.sliderPoints[0][1] - 4, 10, 9);
                    g2.fillRect(menu.originX + 20 + ((menu.ratioB * ((menu.width - 40) / 10)) - 5), menu.sliderPoints[2][1] - 4, 10, 9);

                    // The value text is the ratio times 10 with a percent sign, so 5 reads 50%.
                    Fonts.normal.drawString(g2, (menu.ratioA * 10) + "%", menu.originX + (menu.width / 2), menu.sliderPoints[0][1] - 5, 2, false);
                    Fonts.normal.drawString(g2, (menu.ratioB * 10) + "%", menu.originX + (menu.width / 2), menu.sliderPoints[2][1] - 5, 2, false);
                    break;
                }

                case 2:
                    drawGridTab(g);
                    break;
            }

            if (GameMain.touchMode)
            {
                this.closeButton.draw(g);
            }

            // Tab borders and labels are drawn last so they stay on top of the tab content; the
            // current tab uses the highlight font.
            for (int i = 0; i < Strings.settingsTabs.length; i++)
            {
                g.setColor(Rand.borderColors[1]);
                g.drawRect(originX + (i * this.tabWidth), originY + 1, this.tabWidth - 1, 21);

                if (i == MenuScreen.tabIndex)
                {
                    Fonts.highlight.drawString(g, Strings.settingsTabs[i], this.originX + (i * this.tabWidth) + 21 + 1, originY + 7, 2, false);
                }
                else
                {
                    Fonts.normal.drawString(g, Strings.settingsTabs[i], this.originX + (i * this.tabWidth) + 21 + 1, originY + 7, 2, false);
                }
            }
        }

        super.drawCommands(g);
    }

    @Override
    public final void update()
    {
        // Any selection other than index 4, or closing without a chosen item, deactivates the menu
        // before the button runs. A chosen index 4 leaves the menu active.
        if ((!this.pendingSelect) || (this.selectedIndex != 4))
        {
            // With the constructor's order, index 4 is the settings button, whose action 6 turns
            // tab mode on, so the menu stays active to show the panel.
            this.closing = false;
            this.active = false;
            MenuSound.play();
        }

        Button button;
        // Nothing runs after key 13 or a release outside the row, since only tick() sets
        // pendingSelect.
        if ((this.pendingSelect) && (this.selectedIndex >= 0))
        {
            if ((button = (Button) this.listitems.elementAt(this.selectedIndex)) != null)
            {
                MenuSound.play();
                button.perform();
            }
        }
    }

    @Override
    public final void tick()
    {
        this.pressTimer += 1;

        MenuScreen menu = this;

        // Flings run only while the finger is up. Speed loses a tenth each tick and the target
        // moves by speed / 100: 1000, 900, 810 and 729 move it 10, 9, 8 and 7 pixels, and the
        // fling stops once the magnitude drops below 100.
        if ((menu.flingVelocity != 0) && (!menu.dragging))
        {
            menu.scrollTarget += (menu.flingVelocity / 100);

            // At a bound the drawn position is left to the easing below; inside the bounds it
            // jumps straight to the target.
            if (menu.scrollTarget < 0)
            {
                menu.scrollTarget = 0;
            }
            else if (menu.scrollTarget > menu.maxScroll)
            {
                menu.scrollTarget = menu.maxScroll;
            }
            else
            {
                menu.scrollPos = menu.scrollTarget;
            }
            menu.flingVelocity = menu.flingVelocity * 9 / 10;

            if ((menu.flingVelocity < 100) && (menu.flingVelocity > -100))
            {
                menu.flingVelocity = 0;
            }
        }

        // ease the drawn position towards the target, keeping the fractional part
        if ((menu.scrollPos != menu.scrollTarget) && (!menu.dragging))
        {
            // Each tick covers about a quarter of the gap with 4 fractional bits carried: from 0
            // towards 100 the steps are 25, then 300 >> 4 = 18 with remainder 12, then 240 >> 4 =
            // 15. For a gap of -10, -40 shifts down to a step of -3 and & 15 leaves remainder 8.
            menu.deltaScroll = ((menu.scrollTarget - menu.scrollPos) << 2);
            menu.scrollFraction += menu.deltaScroll;
            menu.scrollPos += (menu.scrollFraction >> 4);
            menu.scrollFraction &= 15;
        }

        // List tab in touch mode: taps on the close button, on a row or on another header are
        // handled here, before the general panel logic.
        if (menu.tabMode && tabIndex == 1)
        {
            if (GameMain.touchMode)
            {
                // A tap on the close button leaves the panel and ends this tick.
                if ((GameMain.pointerPressed[0]) && (isButtonTapped(menu.closeButton)))
                {
                    GameMain.pointerReleased[0] = false;
                    menu.closeButton.perform();
                    return;
                }

                menu.listScroller.updateInput();

                listScroller.updateScroll();

                // A press on a row that is not part of a drag flips its checked state.
                if ((GameMain.pointerPressed[0]) && (menu.listScroller.selected != -1) && (!menu.listScroller.dragged))
                {
                    if (MenuScreen.selectedItems[menu.listScroller.selected])
                    {
                        MenuScreen.selectedItems[menu.listScroller.selected] = false;
                    }
                    else
                    {
                        MenuScreen.selectedItems[menu.listScroller.selected] = true;
                    }
                }

                for (int i = 0; i < Strings.settingsTabs.length; i++)
                {
                    // Here each header is hit-tested as 40 pixels wide.
                    if ((GameMain.pointerPressed[0]) && (i != MenuScreen.tabIndex) && (GameMain.isPointerIn(originX + (i * 40) + 1, originY + 1, 40, 21, 0)))
                    {
                        MenuScreen.tabIndex = i;
                    }
                }
            }
        }

        // Panel mode returns at the end of this block and never reaches the slide animation or
        // pending actions.
        if (menu.tabMode)
        {
            menu.gridScroller.updateInput();
            gridScroller.updateScroll();

            if ((MenuScreen.tabIndex == 2) && (menu.gridScroller.selected != -1))
            {
                // Picks only apply while a slot is under the cursor.
                if (menu.cursor != -1)
                {
                    int index = 0;

                    for (int i = 0; i < GameScreen.recipes.size(); i++)
                    {
                        UnitData recipe;
                        if ((recipe = (UnitData) GameScreen.recipes.elementAt(i)) != null)
                        {
                            CachedImage img;
                            if ((recipe.category == 1) && (Actor2.levels[i] >= 0)
                                    && ((img = Cache.get((short) (recipe.iconId + Rand.iconOffset))) != null) && (img.image != null))
                            {
                                if (index == menu.gridScroller.selected)
                                {
                                    boolean used = false;

                                    // An empty slot, or one holding another recipe, takes this
                                    // recipe only if no slot already holds the same id, storing
                                    // its index, id and value for level - 1. Picking a slot's own
                                    // recipe empties it. Either change is saved.
                                    if ((menu.slotData[menu.cursor][0] == -1) || (menu.slotData[menu.cursor][1] != recipe.id))
                                    {
                                        for (int a = 0; a < menu.slotData.length; a++)
                                        {
                                            if ((menu.slotData[a][1] == recipe.id))
                                            {
                                                used = true;
                                                break;
                                            }
                                        }

                                        if (!used)
                                        {
                                            menu.slotData[menu.cursor][0] = i;
                                            menu.slotData[menu.cursor][1] = recipe.id;
                                            menu.slotData[menu.cursor][3] = recipe.valueForLevel(Actor2.levels[i] - 1);
                                            Static2.save();
                                        }
                                    }
                                    else if (menu.slotData[menu.cursor][1] == recipe.id)
                                    {
                                        menu.slotData[menu.cursor][0] = -1;
                                        menu.slotData[menu.cursor][1] = -1;
                                        Static2.save();
                                    }
                                    // The selection is consumed, so each pick is applied once.
                                    menu.gridScroller.selected = -1;
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                }
            }

            // A close button tap on any tab leaves the panel.
            if (isButtonTapped(menu.closeButton))
            {
                GameMain.pointerReleased[0] = false;

                if (menu.closeButton != null)
                {
                    menu.closeButton.perform();
                }
            }

            // Without touch the list scroller is driven here; touch mode drives it above.
            if ((MenuScreen.tabIndex == 1) && (!GameMain.touchMode))
            {
                menu.listScroller.updateInput();

                listScroller.updateScroll();
            }

            for (int i = 0; i < Strings.settingsTabs.length; i++)
            {
                // A press on another header switches to it; here headers are tabWidth wide.
                if ((GameMain.pointerPressed[0]) && (i != MenuScreen.tabIndex) && (GameMain.isPointerIn(menu.originX + (i * menu.tabWidth) + 1, originY + 1, menu.tabWidth, 21, 0)))
                {
                    MenuScreen.tabIndex = i;
                }
            }

            switch (MenuScreen.tabIndex)
            {
                case 1:
                    break;
                case 3:
                    if (GameMain.pointerPressed[0])
                    {
                        for (int i = 0; i < menu.tab3Points.length; i++)
                        {
                            // Each option row is hit-tested as a band 20 pixels tall, starting 10
                            // pixels above and to the left of its point, and width minus 20 wide.
                            if ((GameMain.pointerPressed[0]) && (GameMain.isPointerIn(menu.tab3Points[i][0] - 10, menu.tab3Points[i][1] - 10, menu.width - 20, 20, 0)))
                            {
                                menu.optionStates[i] = !menu.optionStates[i];
                            }
                        }
                    }
                    break;
                case 0:
                    for (int i = 0; i < menu.tab0Points.length; i++)
                    {
                        // A tap on a tab 0 row flips that row's toggle; rows 0, 1 and 3 are saved.
                        if ((GameMain.pointerPressed[0]) && GameMain.isPointerIn(menu.tab0Points[i][0] - 10, menu.tab0Points[i][1] - 10, menu.width - 20, 20, 0))
                        {
                            menu.toggles[i] = !menu.toggles[i];

                            if (i == 0)
                            {
                                Static2.put(Static2.firstToggleKey, menu.toggles[i] ? 1 : 0);
                            }
                            if (i == 1)
                            {
                                Static2.put(Static2.ratioAEnabledKey, menu.toggles[i] ? 1 : 0);
                            }
                            if (i == 3)
                            {
                                Static2.put(Static2.ratioBEnabledKey, menu.toggles[i] ? 1 : 0);
                            }
                        }
                    }

                    for (int i = 0; i < menu.sliderPoints.length; i++)
                    {
                        // Arrows are 20 by 20 hit boxes around their points: 0 and 1 step slider A
                        // down and up, 2 and 3 step slider B, each clamped to 1..9, and both
                        // values are saved after any arrow tap.
                        if ((GameMain.pointerPressed[0]) && (GameMain.isPointerIn(menu.sliderPoints[i][0] - 10, menu.sliderPoints[i][1] - 10, 20, 20, 0)))
                        {
                            if (i == 0)
                            {
                                menu.ratioA = (menu.ratioA - 1 <= 1) ? 1 : menu.ratioA - 1;
                            }
                            if (i == 1)
                            {
                                menu.ratioA = (menu.ratioA + 1 >= 9) ? 9 : menu.ratioA + 1;
                            }
                            if (i == 2)
                            {
                                menu.ratioB = (menu.ratioB - 1 <= 1) ? 1 : menu.ratioB - 1;
                            }
                            if (i == 3)
                            {
                                menu.ratioB = (menu.ratioB + 1 >= 9) ? 9 : menu.ratioB + 1;
                            }
                            Static2.put(Static2.ratioAKey, menu.ratioA);
                            Static2.put(Static2.ratioBKey, menu.ratioB);
                        }
                    }
                    break;
                case 2:
                    // Advance the shared dialog animation frame every second frame, cycling 0, 1,
                    // 2.
                    if (GameMain.frameCount % 2 == 0)
                    {
                        Dialog.getInstance().frame += 1;

                        if (Dialog.getInstance().frame > 2)
                        {
                            Dialog.getInstance().frame = 0;
                        }
                    }

                    for (int i = 0; i < menu.tab2Points.length; i++)
                    {
                        // A tap within 15 pixels of a slot centre puts the cursor on that slot.
                        if ((GameMain.pointerPressed[0]) && (GameMain.isPointerIn(menu.tab2Points[i][0] - 15, menu.tab2Points[i][1] - 15, 30, 30, 0)))
                        {
                            menu.cursor = i;
                        }
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        if (!this.closing)
        {
            // Slide-in: each item moves half its remaining distance, at least 1 pixel. With limitY
            // 281 and a start at 320 an item goes 301, 291, 286, 284, 283, 282, 281.
            this.idleTicks += 1;

            for (int i = 0; i < this.itemY.length; i++)
            {
                if (this.itemY[i] <= this.limitY)
                {
                    continue;
                }

                int nudge = (this.itemY[i] - this.limitY) >> 1;

                if (nudge < 1)
                {
                    nudge = 1;
                }

                if (this.idleTicks > i)
                {
                    this.itemY[i] -= nudge;
                }
            }
            if (this.itemY[this.itemY.length - 1] <= this.limitY)
            {
                this.idleTicks = 0;
            }
        }
        else
        {
            // Slide-out: each step is half the gap to the screen height plus 2; from 281 on a
            // 320-pixel screen an item goes 302, 313, 318, 321.
            this.idleTicks += 1;

            for (int i = 0; i < this.itemY.length; i++)
            {
                if (this.itemY[i] >= GameMain.screenHeight)
                {
                    continue;
                }

                int nudge = ((GameMain.screenHeight - this.itemY[i]) >> 1) + 2;

                if (nudge < 1)
                {
                    nudge = 1;
                }

                if (this.idleTicks > i)
                {
                    this.itemY[i] += nudge;
                }
            }
            // Once the last item is off screen the menu finishes through update(), unless the
            // panel is showing.
            if (this.itemY[this.itemY.length - 1] >= GameMain.screenHeight)
            {
                this.idleTicks = 0;

                if (!this.tabMode)
                {
                    update();
                }
            }
        }

        // momentum halves each tick: 50, 25, 12, 6, 3, 1, 0.
        if ((this.momentum != 0) && ((this.momentum >>= 1) < 0))
        {
            this.momentum = 0;
        }

        // Pending actions wait while the row is moving.
        if (isOffscreen())
        {
            return;
        }

        if (this.pendingAction > 0)
        {
            this.pendingAction -= 1;
            if (this.pendingAction == 0)
            {
                // With no raised item or an unflagged one, the row slides out and update() runs
                // the button afterwards; a flagged item runs at once with the row still showing.
                if ((this.selectedIndex < 0) || (!this.unusedFlags[this.selectedIndex]))
                {
                    this.closing = true;
                    this.pendingSelect = true;
                }
                else
                {
                    Button button;
                    if ((this.selectedIndex >= 0) && (((button = (Button) this.listitems.elementAt(this.selectedIndex)) != null)))
                    {
                        button.perform();
                    }
                }
            }
        }

        super.updateCommands();
    }

    public final void notify(int mode, Object button)
    {
        // Dispatches on the action id given to this class's buttons; every case ends with
        // selectedIndex set to -1.
        switch (mode)
        {
            case 2:
                // Without a group, ask for confirmation with a button for action 30; in a group,
                // send -1 through sendByte49.
                if (GameScreen.character.groupId == -1)
                {
                    GameMain.showConfirm(Strings.groupQuestion, new Button(Strings.groupConfirmLabel, this, 30));
                }
                else
                {
                    NetSender.getInstance().sendByte49((byte) -1);
                }
                break;

            case 31:
                NetSender.getInstance().sendShortBytes30((short) 55, (byte) 0, (byte) 4);
                break;

            case 30:
                // Confirmed: send 0 through sendByte49 and close the popups.
                NetSender.getInstance().sendByte49((byte) 0);
                GameMain.closePopups();
                break;

            case 6: //settings
                // Settings: switch to the panel on its first tab and size each header as a quarter
                // of the panel width, 45 pixels for 180.
                tabMode = true;
                tabIndex = 0;
                tabWidth = width / 4;
                break;

            case 5:
            {
                // Sets player state 2 and sends a packet of type -56 with no body written; a
                // failure while sending is ignored.
                GameMain.player.state = 2;

                NetSender sender = NetSender.getInstance();
                try
                {
                    Packet p = NetSender.newPacket((byte) -56);

                    sender.connection.send(p);
                    p.cleanup();
                }
                catch (Exception ex)
                {
                }
                break;
            }

            case 0:
                // With no items only a message shows; the inventory tab is reset to 0 either way.
                if (ItemFactory.items.size() == 0)
                {
                    GameMain.showMessage(Strings.noItemsMessage, (byte) 0);
                }
                else
                {
                    if (GameMain.inventory != null)
                    {
                        GameMain.inventory.reset();
                        GameMain.inventory.open(GameMain.player);
                    }
                }
                GameScreen.inventoryTab = 0;
                break;

            case 4:
                NetSender.getInstance().sendByteString((byte) 4, "");
                break;

            case 1:
            {
                // Build a popup of list entries whose buttons carry action -1 for the popup.
                ObjectList listchoice = new ObjectList();

                for (int i = 0; i < Strings.listEntries.length; i++)
                {
                    listchoice.addElement(new Button(Strings.listEntries[i], GameMain.popup, -1));
                }
                GameMain.popup.show(listchoice, 1, Strings.listLabel);
                break;
            }

            case 15:
                // Needs a hold id and hold names; touch mode sends a request at once, other modes
                // pick a name from a popup with action 6.
                if ((GameScreen.character.holdId != -1) && (Player.holdNames != null))
                {
                    if (GameMain.touchMode)
                    {
                        NetSender.getInstance().sendByteInt((byte) -1, -1);
                    }
                    else
                    {
                        ObjectList items = new ObjectList();
                        for (int i = 0; i < Player.holdNames.length; i++)
                        {
                            items.addElement(new Button(Player.holdNames[i], GameMain.popup, 6));
                        }
                        GameMain.popup.show(items, 0, Strings.holdLabel);
                    }
                }
                else
                {
                    GameMain.showAlert(Strings.noHoldMessage);
                }
                break;

            case 16:
                NetSender.getInstance().sendShortBytes30((short) 39, (byte) 0, (byte) 0);
                break;

            case 9:
                // Only with a target: set player state 2 and send choice 0.
                if (GameScreen.character.targetId != -1)
                {
                    GameMain.player.state = 2;
                    NetSender.getInstance().sendChoice((byte) 0, (short) -1, (short) -1, "");
                }
                else
                {
                    GameMain.showMessage(Strings.noTargetMessage, (byte) 0);
                }
                break;

            case 10:
                // Sets the refresh flag and empties the player's task list.
                GameMain.player.refreshing = true;
                GameMain.player.tasks.clear();
                break;

            case 12:
                GameMain.player.infoVisible = !GameMain.player.infoVisible;
                break;

            case 13:
                GameMain.showConfirm(Strings.switchQuestion, new Button(Strings.switchLabel, this, 14));
                break;

            case 14:
                // Flips reserved between 1 and 2; any other value becomes 1.
                if (GameCanvas.reserved == 1)
                {
                    GameCanvas.reserved = 2;
                }
                else
                {
                    GameCanvas.reserved = 1;
                }
                GameMain.closePopups();
                break;

            case 8:
                // Logout order: close popups, close the connection, reset world and interface,
                // then show the main menu.
                GameMain.closePopups();

                Connection2.getInstance().close();
                GameScreen.resetWorld();
                GameScreen.resetInterface();
                MainMenuScreen.getInstance().show();
                break;

            case 3:
                Dialog.getInstance().setTarget(GameMain.player);
                Dialog.getInstance().display();
                break;

            case 1000:
            {
                // Leave the panel: with selectedIndex -1 and tab mode off, update() deactivates
                // the menu and runs no button.
                selectedIndex = -1;
                tabMode = false;

                update();

                ObjectList selectedObjList = new ObjectList();

                // Collect the indices of checked list rows; nothing is sent when none are checked.
                for (int i = 0; i < MenuScreen.selectedItems.length; i++)
                {
                    if (MenuScreen.selectedItems[i])
                    {
                        ItemStats entry;
                        (entry = new ItemStats()).index = i;
                        selectedObjList.addElement(entry);
                    }
                }
                if (selectedObjList.size() > 0)
                {
                    NetSender sender = NetSender.getInstance();
                    Packet p = NetSender.newPacket((byte) -59);
                    try
                    {
                        // Packet -59 body: byte 0, the count, then one byte per index, so rows 0
                        // and 2 checked give 0, 2, 0, 2. Send errors are ignored.
                        p.writer().writeByte(0);
                        p.writer().writeByte(selectedObjList.size());
                        for (int i = 0; i < selectedObjList.size(); i++)
                        {
                            ItemStats entry;
                            if ((entry = (ItemStats) selectedObjList.elementAt(i)) != null)
                            {
                                p.writer().writeByte(entry.index);
                            }
                        }
                        sender.connection.send(p);
                        p.cleanup();
                    }
                    catch (Exception ex)
                    {
                    }
                }
                break;
            }

            default:
                break;
        }
        selectedIndex = -1;
    }

    public final void paint(ScaledGraphics g, int x, int y, int index, Object scale) { }

    private void drawListTab(ScaledGraphics g)
    {
        GameMain.resetClip(g);

        // Rows are 20 pixels tall in the area 30 pixels below the panel top; the scroller clips
        // drawing to that area.
        this.listScroller.setup(GameScreen.filterNames.length, 20, originX, originY + 30, this.width, (this.height - 30), true, 1);
        this.listScroller.clip(g, originX, originY + 30, this.width, (this.height - 30));

        for (int i = 0; i < GameScreen.filterNames.length; i++)
        {
            // In touch mode rows never blink, as there is no key focus.
            if (GameMain.touchMode)
            {
                Fonts.normal.drawString(g, GameScreen.filterNames[i], this.originX + 25, originY + 30 + (i * 20), 0, true);
            } else
            {
                if ((MenuScreen.focusedRows[i]) && ((!MenuScreen.focusedRows[i]) || (GameMain.frameCount % 4 != 0)))
                {
                    Fonts.highlight.drawString(g, GameScreen.filterNames[i], originX + 25, originY + 30 + (i * 20), 0, true);
                }
                else
                {
                    Fonts.normal.drawString(g, GameScreen.filterNames[i], originX + 25, originY + 30 + (i * 20), 0, true);
                }
            }

            // The checked state picks the bottom half of the toggle image, otherwise the top half,
            // placed 20 pixels per row down the toggle column.
            g.drawRegion(GameScreen.toggleImage, 0, MenuScreen.selectedItems[i] ? (GameScreen.toggleImage.getHeight() / 2) : 0, GameScreen.toggleImage.getWidth(), GameScreen.toggleImage.getHeight() / 2, 0, this.tab1Points[0][0], tab1Points[0][1] + (i * 20), 3);
        }
        GameMain.resetClip(g);
    }

    private void drawOptionTab(ScaledGraphics g)
    {
        for (int i = 0; i < Strings.optionTexts.length; i++)
        {
            // Option labels blink like the tab 0 rows, and each toggle is drawn at its tab3Points
            // entry, 6 pixels below the label.
            if ((this.highlighted[i]) && ((!this.highlighted[i]) || (GameMain.frameCount % 4 != 0)))
            {
                Fonts.highlight.drawString(g, Strings.optionTexts[i], originX + 25, originY + 30 + (i * 20), 0, false);
            }
            else
            {
                Fonts.normal.drawString(g, Strings.optionTexts[i], originX + 25, originY + 30 + (i * 20), 0, false);
            }

            g.drawRegion(GameScreen.toggleImage, 0, this.optionStates[i] ? (GameScreen.toggleImage.getHeight() / 2) : 0, GameScreen.toggleImage.getWidth(), GameScreen.toggleImage.getHeight() / 2, 0, this.tab3Points[i][0], this.tab3Points[i][1], 3);
        }
    }

    //Bottom panel
    private void drawGridTab(ScaledGraphics g)
    {
        // half is the height of one of the two frames stacked in slot image 3; the lower frame is
        // drawn.
        int half = ScaledGraphics.getImageHeight(GameScreen.slotImages[3]) / 2;
        int w = ScaledGraphics.getImageWidth(GameScreen.slotImages[3]);

        // Dark strip for the recipe grid, 40 pixels up from the panel bottom.
        g.setColor(-11262464);
        g.drawRect((originX + 19), (originY + this.height - 30 - 11), (this.width - 39), 38);
        g.setColor(-15850710);
        g.fillRect((originX + 20), (originY + this.height - 30 - 10), (this.width - 40), 38);

        // Three slot boxes, with the cursor drawn on the chosen one and the icon of the recipe
        // stored in slotData[a][0].
        for (int a = 0; a < 3; a++)
        {
            if (a == this.cursor)
            {
                Dialog.getInstance();
                Dialog.drawCursor(g, tab2Points[a][0], this.tab2Points[a][1], 1, true);
            }

            g.drawRegion(GameScreen.slotImages[3], 0, half, w, half, 0, this.originX + ((this.width - 90) / 4) * (a + 1) + 15 + (30 * (a % 3)), originY + 15 + 30, 3);

            for (int i = 0; i < GameScreen.recipes.size(); i++)
            {
                UnitData tRecord;
                CachedImage img;

                // Only the recipe at the stored index is drawn, and only while its level is not
                // negative and its icon is loaded.
                if (((tRecord = (UnitData) GameScreen.recipes.elementAt(i)) != null) && (i == this.slotData[a][0])
                        && (Actor2.levels[this.slotData[a][0]] >= 0)
                        && ((img = Cache.get((short) (tRecord.iconId + Rand.iconOffset))) != null) && (img.image != null))
                {
                    g.drawImage(img.image, this.originX + ((this.width - 90) / 4) * (a + 1) + 15 + (30 * (a % 3)), originY + 15 + 30, 3);
                }
            }
        }

        // A first pass counts the cells so the scroller knows the grid size.
        int w2 = 0;

        for (int i = 0; i < GameScreen.recipes.size(); i++)
        {
            UnitData tRecord;
            CachedImage img;
            if (((img = Cache.get((short) ((tRecord = (UnitData) GameScreen.recipes.elementAt(i)).iconId + Rand.iconOffset))) != null) && (img.image != null)
                    && (tRecord.category == 1) && (Actor2.levels[i] >= 0))
            {
                w2++;
            }
        }
        // The grid is one cell of 35 pixels for each recipe drawn below, inside a strip 40 pixels
        // tall.
        this.gridScroller.setup(w2, 35, this.originX + 20, originY + this.height - 30 - 10, this.width - 40, 40, false, 1);
        this.gridScroller.clip(g, this.originX + 20, originY + this.height - 30 - 10, this.width - 40, 40);
        w2 = 0;

        for (int i = 0; i < GameScreen.recipes.size(); i++)
        {
            UnitData tRecord;
            CachedImage img;
            // Only recipes of category 1 with a non-negative level and a loaded icon take a cell,
            // and w2 counts those cells. The mapping in tick() counts cells the same way.
            if (((img = Cache.get((short) ((tRecord = (UnitData) GameScreen.recipes.elementAt(i)).iconId + Rand.iconOffset))) != null) && (img.image != null)
                    && (tRecord.category == 1) && (Actor2.levels[i] >= 0))
            {
                // Cell k is centred at originX + 20 + 35 * (k + 1) - 15, that is originX + 40 +
                // 35k.
                int offsetX = 0;
                // Wobble offsets over 8 frames are -2, -1, 0, 1, 2, 1, 0, -1; the unset entries
                // stay 0.
                int pointerOffsets[] = new int[8];

                pointerOffsets[0] = -2;
                pointerOffsets[1] = -1;
                pointerOffsets[3] = 1;
                pointerOffsets[4] = 2;
                pointerOffsets[5] = 1;
                pointerOffsets[7] = -1;

                // the selected slot wobbles sideways
                if (w2 == this.gridScroller.selected)
                {
                    offsetX = pointerOffsets[GameMain.frameCount % 8];
                }

                g.drawRegion(GameScreen.slotImages[3], 0, half, w, half, 0, this.originX + 20 + 35 * (w2 + 1) - 15 + offsetX, originY + this.height - 15 - 5, 3);
                g.drawImage(img.image, this.originX + 20 + 35 * (w2 + 1) - 15 + offsetX, originY + this.height - 15 - 5, 3);

                w2++;
            }
        }
        GameMain.resetClip(g);
    }

    public static void cinitclone()
    {
    }

    public static void loadImages()
    {
        try
        {
            // Loads once: entry p is the icon for list item p, read from the file numbered
            // sprites[p]. A failure stops loading, leaves later entries null, and later calls do
            // not retry because the array already exists.
            if (MenuScreen.menuImages == null)
            {
                MenuScreen.menuImages = new Image[11];

                final int[] sprites = {
                    0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6
                };

                for (int p = 0; p < MenuScreen.menuImages.length; p++)
                {
                    if (MenuScreen.menuImages[p] == null)
                    {
                        MenuScreen.menuImages[p] = GameMain.loadImage("/hd/menu/c" + sprites[p] + ".png");
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    public static void clears()
    {
        // Resets the shared static state; open() reallocates itemY, and loadImages() must run
        // again before the row is drawn.
        MenuScreen.itemY = null;
        MenuScreen.scrollTarget = 0;
        MenuScreen.scrollPos = 0;
        MenuScreen.maxScroll = 0;
        MenuScreen.momentum = 0;
        MenuScreen.menuImages = null;
        MenuScreen.tabIndex = 0;
        MenuScreen.selectedItems = null;
        MenuScreen.focusedRows = null;
    }
}
