/*
 * Shows a character's inventory as an overlay drawn over a parent screen: a grid of fifteen item
 * cells with equipment placeholders, a character panel with level, max HP and max MP, and a text
 * panel that describes the chosen item and shows its upgrade markers. computeLayout sets all
 * geometry once. refreshInfo rebuilds the title texts, status lines and item buttons each time the
 * screen is entered or laid out, and showDetails fills the description rows that drawItemList
 * paints later. The chosen cell is shared through the static Fonts.slotUnused, and itemOffset
 * pages the grid by 15 items. The static player must be set before enter, because refreshInfo
 * reads its name and level without a null check.
 */
package game9;

import game9.code.main.GameMain;

/**
 * Singleton screen reached through getInstance. notify receives the action codes of its own
 * buttons: 0 closes, 1 and 2 switch pages, and 45 opens an item's details.
 */
public final class InventoryScreen extends Screen implements Callback {

    /**
     * Created on first use by getInstance and dropped by clears.
     */
    private static InventoryScreen instance;
    private int columns;
    private int cellSize;
    /**
     * Width of the grid panel, which is five cells plus 12 px of border; on touch it can change so
     * the list to its right still fits on screen.
     */
    private int twidth;
    private int height;
    /**
     * Left edge of the grid panel, held at 2 or more.
     */
    private int tleft;
    private int top;
    /**
     * Equals tleft after layout; it is the x origin for the cell columns and the character panel.
     */
    private int base;
    /**
     * Horizontal center of each of the 15 cells, filled by computeLayout in three rows of columns
     * cells.
     */
    private int[] analX;
    /**
     * Top of each cell; drawing adds cellSize / 2 to reach the cell's center.
     */
    private int[] analY;
    /**
     * Performed once after setEntries when its slot matches the selection; otherwise it is a
     * placeholder with code -100 sent to GameMain.mainListener.
     */
    private Button defaultButton;
    /**
     * The one page button that is painted and polled, and it always leads to the other page:
     * secondPageButton while itemOffset is 0, firstPageButton while it is 15.
     */
    private Button pageButton;
    private Button secondPageButton;
    private Button firstPageButton;
    private ListScroller listScrollView = new ListScroller();
    /**
     * One button per occupied slot of player.items, each carrying an ItemStats with the item and
     * its slot index.
     */
    private ObjectList list;
    /**
     * Index 0 holds the name, which draw shows as the title; index 1 holds the level text.
     */
    private String[] infoTexts = new String[2];
    /**
     * Character whose inventory is shown; it is set from outside before enter and cleared by
     * closeAndClear and clears.
     */
    public static Actor2 player;
    /**
     * setEntries sets it to 15, and handleInput fires defaultButton only when it equals 1.
     */
    private int from;
    /**
     * Total wrapped text lines in the open details, counting one for each row without text; it
     * sizes the scroller.
     */
    private byte lineCount;
    private int headerH;
    /**
     * Scroller for the details panel, given new bounds on every drawItemList.
     */
    private ListScroller itemList = new ListScroller();
    /**
     * Rows of the open details, as returned by the item's describe.
     */
    private ObjectList lines = new ObjectList();
    /**
     * Set on key devices when the details height was capped below what its lines need; it makes
     * scroll arrows appear.
     */
    private boolean listOverflow;
    /**
     * True while details are open; on key devices the list background is drawn only then.
     */
    private boolean listToggleOn;
    private boolean defaultPressed;
    private int listX, listY, listW, listH;
    private int panelX, panelY, panelW, panelH;
    /**
     * hoverCloseBtn picks the highlighted half of the close-button image.
     */
    private boolean hoverCloseBtn, hoverItem, hmb;
    /**
     * Last tapped slot. A tap on that same slot does not rebuild the details again, and neither a
     * page switch nor resetState changes it.
     */
    private int lastSlot;
    // slot index drawn for each placeholder icon, -1 for none
    private int[] cell = new int[] {5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
    /**
     * Pixel height of one text line and of one marker row.
     */
    private int rowH;
    private ObjectList infoLines;
    /**
     * Number of full markers in the first row, each standing for two upgrade levels.
     */
    private int firstRowCount;
    /**
     * Raw level count the first row was built from; full markers and the sweep are drawn only when
     * it is above 1.
     */
    private int firstRowTotal;
    /**
     * True when the first row's level count is odd, which adds one half marker after the full
     * ones.
     */
    private boolean hasHalfRow1;
    /**
     * Second marker row, used only for items of type 55 with more than 16 levels; its fields mean
     * the same as the first row's.
     */
    private int secondRowCount;
    private int secondRowTotal;
    /**
     * While true, a three-image highlight sweeps across the first row. update starts it every 80
     * frames and moves blinkFrame1 every second frame.
     */
    private boolean blinking1;
    /**
     * Cycles 0, 1 and steps every third frame.
     */
    private int frameTick;
    private int blinkFrame1;
    private boolean blinking2;
    private int blinkFrame2;
    /**
     * Index in player.items of the first shown cell: 0 on page one, 15 on page two.
     */
    private int itemOffset;
    private boolean hasHalfRow2;

    static {
        // Passes 8 to Static.regClass when the class loads, then runs cinitclone, which is empty.
        Static.regClass(8);
        cinitclone();
    }

    /**
     * computeLayout has to run first, because the page buttons take their y position from top +
     * height. Both buttons share one position, and only pageButton is painted, so one button shows
     * at a time.
     */
    public InventoryScreen() {
        rowH = 12;
        // -1 matches no slot, so the first tap on any slot opens its details.
        lastSlot = -1;
        list = new ObjectList();
        infoLines = new ObjectList();
        lineCount = 0;
        computeLayout();
        firstPageButton = new Button(Strings.pageOneText, this, 1);
        secondPageButton = new Button(Strings.pageTwoText, this, 2);
        firstPageButton.setPosition(GameMain.screenWidth / 2 - Button.buttonWidth / 2, top + height + 4);
        secondPageButton.setPosition(GameMain.screenWidth / 2 - Button.buttonWidth / 2, top + height + 4);
        // Starts on page one, offering the way to page two.
        pageButton = secondPageButton;
    }

    /**
     * Builds the screen on the first call and returns the same object afterwards, until clears
     * sets it back to null.
     */
    public static InventoryScreen getInstance() {
        if (instance == null) {
            return instance = new InventoryScreen();
        }
        return instance;
    }

    public final void computeLayout() {
        // This value is replaced in both branches below. The cell size becomes 24 on key devices,
        // 22 on small key screens and 22 on touch.
        cellSize = 26;
        columns = 5;
        if (!GameMain.isTouch) {
            cellSize = 24;
            if (GameMain.isSmallScreen) {
                cellSize = 22;
            }
            twidth = cellSize * columns + 12;
            tleft = GameMain.screenWidth / 2 - twidth / 2;
            if (tleft < 2) {
                tleft = 2;
            }
        } else {
            cellSize = 22;
            twidth = cellSize * columns + 12;
            // On touch the grid is not centered; it ends at the middle of the screen, which leaves
            // the right half for the details list.
            tleft = GameMain.screenWidth / 2 - twidth;
        }
        if (tleft < 2) {
            tleft = 2;
        }
        // On touch the list sits right of the grid at the same width. If it would pass screenWidth
        // - 2, the list is cut to end at the screen edge and the grid takes the rest. Example:
        // screenWidth 240, cellSize 22 gives twidth 122 and tleft 2, so listX is 126; 126 + 122 >
        // 238, so listW becomes 114, twidth 124, and then listW 113.
        if (GameMain.isTouch) {
            listX = tleft + twidth + 2;
            listW = twidth;
            if (listX + listW > GameMain.screenWidth - 2) {
                listW = GameMain.screenWidth - listX;
                twidth = GameMain.screenWidth - listW - 2;
            }
            listW -= 1;
        }
        // The panel is eight cells tall (176 px at cellSize 22). If that exceeds the screen height
        // minus Fonts.slotSize by more than 2, it is cut to that height, plus 8 px on touch.
        height = cellSize * (columns + 3);
        if (height > GameMain.screenHeight - Fonts.slotSize + 2) {
            height = GameMain.screenHeight - Fonts.slotSize + (GameMain.isTouch ? 8 : 0);
        }
        // Vertically centered, then raised by 12 px.
        top = GameMain.screenHeight / 2 - height / 2 - 12;
        base = tleft;
        // Reference row two cells and 3 px above the panel bottom; the three cell rows are placed
        // relative to it.
        int rowY = top + height - 2 * cellSize - 3;
        analX = new int[15];
        analY = new int[15];
        int colX = base - (GameMain.isTouch ? 0 : 2);
        headerH = cellSize;
        // Header is 35 px tall on screens taller than 200 px and one cell tall otherwise.
        if (GameMain.screenHeight > 200) {
            headerH = 35;
        }
        if (GameMain.isTouch) {
            listY = top + headerH;
            listH = height - headerH + 2;
        }
        analX[0] = colX;
        analY[0] = rowY - cellSize;
        analX[1] = colX + cellSize;
        analY[1] = rowY - cellSize;
        // Cells fill row by row: column idx % columns and row idx / columns. Each column steps
        // cellSize plus 2 px and starts 13 px in; on key devices the extra 2 cancels the 2 taken
        // from colX. Example: touch, cellSize 22, idx 7 is column 2, row 1, giving analX = base +
        // 44 + 13 + 6 = base + 63 and analY = rowY + 1.
        for (int idx = 0; idx < analX.length; idx++) {
            analX[idx] = colX + ((idx % columns) * cellSize) + 13 + ((GameMain.isTouch) ? 0 : 2) +
                         (2 * ((idx % columns) + 1));
            analY[idx] = rowY + 1 + (idx / columns) * cellSize - cellSize;
        }
        // Bounds of the framed box that draw fills in the grid panel. It starts two cells right of
        // the column origin, below the header, and stops two cells above the bottom.
        panelX = colX + 2 * cellSize + 2;
        panelY = top + headerH;
        panelW = twidth - 2 * cellSize - 4;
        panelH = height - headerH - 2 * cellSize;
        // height grows by 2 only after rowY and the panel were sized, so those use the smaller
        // value.
        height += 2;
    }

    /**
     * Rebuilding on every entry lets the buttons and texts follow changes to the items while the
     * screen was away.
     */
    public final void enter() {
        super.enter();
        refreshInfo();
    }

    /**
     * Rebuilds the title texts, appends status lines to infoLines, recreates one button per
     * occupied item slot and clears the selection.
     */
    private void refreshInfo() {
        list.clear();
        String[] stats = new String[50];
        infoTexts = new String[2];
        infoTexts[0] = player.name;
        infoLines.add(new TextLayout(new String[] {(player.name)}, 0));
        String rightStatsInfo = "charFocus " + player;
        infoTexts[1] = "Lv " + player.level;
        infoLines.add(new TextLayout(new String[] {("Lv: " + player.level)}, 0));
        stats[0] = "HP: " + player.hp + "/" + player.maxHp;
        stats[1] = "MP: " + player.mp + "/" + player.maxMp;
        infoLines.add(new TextLayout(new String[] {("HP: " + player.hp + "/" +
                player.maxHp)}, 0));
        infoLines.add(new TextLayout(new String[] {("MP: " + player.mp + "/" +
                player.maxMp)}, 0));

        // Each effect of the game screen's player is read as an Item whose typeId selects a Status
        // from Registry.cache. The status label is a template whose '#' marks are filled from
        // item.x and item.y.
        if (GameScreen.player != null) {
            for (int i1 = 0; i1 < GameScreen.player.effects.size(); i1++) {
                Item item;
                item = (Item) GameScreen.player.effects.get(i1);
                String[] words = new String[1];
                ObjectList tempList = new ObjectList();
                // A second word slot is needed only when item.y is positive, because a status that
                // has not failed then writes its extra line into words[1].
                if (item.y > 0) {
                    words = new String[2];
                }

                Status status;
                if ((status = (Status) Registry.cache.get(item.typeId)).isIdle() ||
                    status.isReady() || status.isBusy() || status.isFailed()) {
                    // A failed status shrinks words back to one slot, because it puts y into the
                    // same line with a second '#' substitution and never touches words[1].
                    if (status.isFailed()) {
                        words = new String[1];
                    }
                    // x is formatted by state: ready or done use formatNumber, busy uses
                    // formatShort, and any other state uses the plain decimal.
                    String action3 = (status.isReady() || status.isDone())
                                     ? MathUtil.formatNumber(item.x) :
                                     (status
                                             .isBusy()) ? MathUtil.formatShort(item.x) : (
                                             item.x + "");
                    words[0] = MathUtil.replace(status.label, "#", action3);
                    // y is shown plain unless the status is ready. For a status that has not
                    // failed, only the extra line built from y is added, not words[0].
                    if (item.y > 0) {
                        String b1 = item.y + "";
                        if (status.isReady()) {
                            b1 = MathUtil.formatNumber(item.y);
                        }
                        if (status.isFailed()) {
                            words[0] = MathUtil.replace(words[0], "#", b1 + "");
                            tempList.add(new TextLayout(new String[] {(words[0])},
                                    status.count));
                        } else {
                            words[1] = MathUtil.replace(status.label + " " + Strings.extraText, "#", b1);
                            tempList.add(new TextLayout(new String[] {(words[1])},
                                    status.count));
                        }
                    } else {
                        tempList.add(new TextLayout(new String[] {(words[0])},
                                status.count));
                    }
                } else if (status.isClosed()) {
                    words[0] =
                            MathUtil.replace(status.label, "#", MathUtil.formatNumber(item.x));
                    words[0] = MathUtil.replace(words[0], "#", MathUtil.formatNumber(item.y));
                    tempList.add(new TextLayout(new String[] {(words[0])},
                            status.count));
                } else {
                    // Any other status formats x only when done, and always writes y as a plain
                    // decimal.
                    String a2 = status.isDone() ? MathUtil.formatNumber(item.x) : (item.x + "");

                    words[0] = MathUtil.replace(status.label, "#", a2);
                    words[0] =
                            MathUtil.replace(words[0], "#", item.y + "");
                    tempList.add(new TextLayout(new String[] {(words[0])},
                            status.count));
                }
                for (int i2 = 0; i2 < tempList.size(); i2++) {
                    infoLines.add(tempList.get(i2));
                }
            }
        }
        // Clears the selection. -1 hides the cursor in draw, and setEntries then matches no
        // button, because slot indices start at 0.
        Fonts.slotUnused = -1;
        hoverItem = false;
        hmb = false;
        int index = 0;
        if (player != null && player.items != null) {
            int length = player.items.length;
            // index advances for every slot, empty or not, so each ItemStats.level records the
            // real index in player.items, not the button's position. Example: items [a, null, b]
            // give two buttons with levels 0 and 2.
            for (int slot = 0; slot < length; slot++) {
                int r = index;
                Monster2 enemy;
                if ((enemy = player.items[slot]) != null) {
                    ItemStats itemStats;
                    (itemStats = new ItemStats()).owner = enemy;
                    itemStats.level = r;
                    // Code 45 sends a press to notify, which opens the details of itemStats.owner.
                    list.add(new Button("", this, 45, itemStats, itemStats));
                }
                index++;
            }
        }
        setEntries(list);
        // Code 2 reaches notify's page-two case, the same one secondPageButton uses.
        selectButton = new Button("Ch\u1ecdn", this, 2);
        if (GameMain.isTouch) {
            // On touch the button gets an empty caption and is moved to x position 1000.
            selectButton.caption = "";
            selectButton.posX = 1000;
        }
    }

    /**
     * Swaps in the entry list, closes any details and chooses defaultButton. The choice is the
     * button whose ItemStats.level equals the current Fonts.slotUnused, and when several match,
     * the last one wins; with no match it is a fresh placeholder.
     */
    private void setEntries(ObjectList newList) {
        list = newList;
        InventoryScreen screenA = this;
        defaultButton = new Button("", GameMain.mainListener, -100);
        screenA.resetState();
        for (int index = 0; index < screenA.list.size(); index++) {
            Button button;
            if ((button = (Button) screenA.list.get(index)) != null &&
                button.data != null &&
                ((ItemStats) button.data).level ==
                Fonts.slotUnused) {
                screenA.defaultButton = button;
            }
        }
        // Arms the default button again: from is set to 15, and defaultPressed is cleared so it
        // can fire one more time.
        screenA.from = 15;
        screenA.defaultPressed = false;
    }

    /**
     * Laying out also rebuilds the contents, in the same way as enter.
     */
    public final void layout(Screen parentA) {
        super.layout(parentA);
        refreshInfo();
    }

    /**
     * Runs the parent's update first so the screen underneath keeps going. It then checks the
     * close box and page button, polls for items and steps the marker animation; the base update
     * runs last.
     */
    public final void update() {
        if (parentScreen != null) {
            parentScreen.update();
        }
        hoverCloseBtn = false;
        int images = ScaledGraphics.getImageWidth(GameScreen.animFrames8[4]);
        // The y term (a / 2) + (a / 2), with a = top + headerH - 14, rounds a down to an even
        // number before 40 is subtracted; a = 41 gives 40 - 40 = 0. The hit box is a square one
        // image-width on each side.
        if (GameMain.isPointerIn(listX + listW - 21, (top + headerH - 14) / 2 + (top + headerH - 14) / 2 - 7 - 33, images, images, 0)) {
            hoverCloseBtn = true;
            // Closing needs a press and a release seen in the same frame. touchReleased is then
            // cleared so the same release is not used again.
            if (GameMain.touchPressed[0] && GameMain.touchReleased[0]) {
                closeAndClear();
                GameMain.touchReleased[0] = false;
            }
        }
        // touchPressed is cleared before perform so the tap is spent on the page switch.
        if (GameMain.isTouch && pageButton != null && isButtonPressed(pageButton)) {
            GameMain.touchPressed[0] = false;
            if (pageButton != null) {
                pageButton.perform();
            }
        }
        if (player != null) {
            player.update();
        }
        // While no buttons exist, the items are checked every 33 frames and the list rebuilt, so
        // items that appear after entry still get buttons. setEntries also closes any open
        // details.
        if (list.size() == 0 && GameMain.frameCount % 33 == 0) {
            int index = 0;
            if (player != null && player.items != null) {
                int length = player.items.length;
                for (int slot = 0; slot < length; slot++) {
                    int r = index;
                    Monster2 enemy;
                    if ((enemy = player.items[slot]) != null) {
                        ItemStats itemStats;
                        (itemStats = new ItemStats()).owner = enemy;
                        itemStats.level = r;
                        list.add(new Button("", this, 45, itemStats, itemStats));
                    }
                    index++;
                }
            }
            setEntries(list);
        }
        // frameTick flips between 0 and 1 every third frame.
        if (GameMain.frameCount % 3 == 0) {
            frameTick++;
            if (frameTick >= 2) {
                frameTick = 0;
            }
        }
        // Every 80 frames a sweep starts when the row has more than one level. blinkFrame1 then
        // rises every second frame, and the sweep ends once it passes count + 2, when all three
        // highlight images have left the row. Example: firstRowCount 3 draws frames 1 to 5 and
        // resets at 6.
        if (GameMain.frameCount % 80 == 0 && firstRowTotal > 1) {
            blinking1 = true;
        }
        if (blinking1 && GameMain.frameCount % 2 == 0) {
            blinkFrame1++;
            if (blinkFrame1 > firstRowCount + 2) {
                blinkFrame1 = 0;
                blinking1 = false;
            }
        }
        if (GameMain.frameCount % 80 == 0 && secondRowTotal > 1) {
            blinking2 = true;
        }
        if (blinking2 && GameMain.frameCount % 2 == 0) {
            blinkFrame2++;
            if (blinkFrame2 > secondRowCount + 2) {
                blinkFrame2 = 0;
                blinking2 = false;
            }
        }
        // On key devices key 13 closes the screen and returns before super.update. So the page
        // check below only sees key 5 on key devices, but keys 13 or 5 on touch.
        if (!GameMain.isTouch && GameMain.isKeyPressed(13)) {
            GameMain.keyPressed[13] = false;
            closeButton.perform();
            return;
        }
        if (GameMain.isKeyPressed(13) ||
            GameMain.isKeyPressed(5)) {
            pageButton.perform();
        }
        super.update();
    }

    /**
     * Drops the player, closes the details and re-enters the parent screen. Any later draw then
     * skips the parts that check player for null.
     */
    private void closeAndClear() {
        player = null;

        resetState();
        parentScreen.enter();
    }

    /**
     * Has no body, so these paint calls draw nothing; the screen's drawing is done in draw.
     */
    public final void paint(ScaledGraphics gfx, int color0, int x, int y, Object ob) {
    }

    /**
     * Does nothing while a popup is open. On touch it finds the first cell under a held pointer
     * and selects it; on a finished tap of a new slot it opens that item's details. It then drives
     * the details scroller and the default-button check before the base input.
     */
    public final void handleInput() {
        if (GameMain.popup != null) {
            return;
        }
        if (GameMain.isTouch) {
            InventoryScreen self = this;
            if (GameMain.popup == null) {
                for (int slot = 0; slot < self.analX.length; slot++) {
                    // The hit box is 21 px square, with its left edge half a cell left of the cell
                    // center and its top at analY.
                    if (GameMain.isPointerIn(self.analX[slot] -
                           self.cellSize / 2,
                           self.analY[slot],
                           21, 21, 0) && GameMain.isPointerDown()) {
                        Fonts.slotUnused = slot;
                        self.hoverItem = false;
                        if (GameMain.touchPressed[0] && GameMain.touchReleased[0] &&
                            self.lastSlot != Fonts.slotUnused) {
                            // Anchor for a key-device details panel, under and to the right of the
                            // tapped cell; showDetails ignores it on touch. Example: slot 7,
                            // cellSize 22 gives openX = tleft + 11 + 44 + 16 = tleft + 71 and
                            // openY = top + 11 + 22 + 33 + 22 - 1 = top + 87.
                            int openX = self.tleft +
                                        self.cellSize / 2 +
                                        Fonts.slotUnused % self.columns *
                                        self.cellSize + 16;
                            int openY = 11 + self.top +
                                        (Fonts.slotUnused / self.columns) *
                                        self.cellSize + 3 * self.cellSize / 2 + self.cellSize -
                                        1;
                            Monster2 monster3;
                            // slot + itemOffset maps the cell to player.items on the current page.
                            // A cell past the array's end or an empty cell opens nothing, but
                            // lastSlot is still updated.
                            if (Fonts.slotUnused + self.itemOffset < player.items.length &&
                                (monster3 = player.items[Fonts.slotUnused +
                                                     self.itemOffset]) != null) {
                                self.showDetails(monster3, openX, openY);
                            }
                            self.lastSlot = Fonts.slotUnused;
                        }
                        break;
                    }
                }
            }
        }
        if (itemList != null) {
            itemList.updateInput();
            itemList.updatePosition();
        }
        // from is held at 0 or above. defaultButton fires only when from is exactly 1, and
        // defaultPressed limits it to once per setEntries.
        from = 0;
        from--;
        if (from <= 0) {
            from = 0;
        }
        Button def = defaultButton;
        if (from == 1 && !defaultPressed && def != null) {
            def.perform();
            defaultPressed = true;
        }
        super.handleInput();
    }

    /**
     * Paint order sets what covers what: parent screen, tiled background, frames, header ribbon
     * and title, character area, cells, placeholders, item icons, cursor, details, page button,
     * close button, and then the base screen's drawing.
     */
    public final void draw(ScaledGraphics gfx) {
        if (parentScreen != null) {
            parentScreen.draw(gfx);
        }
        GameMain.resetClip(gfx);
        // The background is tiled in 32 px steps (i << 5) inside a clip. One extra tile per axis
        // covers the remainder; example: a width of 250 gives 250 / 32 + 1 = 8 tiles, 256 px.
        gfx.setClip(tleft, top + 3, twidth + listW + 3, height - 3);
        for (int i1 = 0; i1 < (twidth + listW) / 32 + 1; i1++) {
            for (int i2 = 0; i2 < height / 32 + 1; i2++) {
                gfx.drawImage(GameScreen.bgImage, tleft + (i1 << 5),
                              top + (i2 << 5) - 5, 0);
            }
        }
        // On touch the frame spans from the grid's left edge to the list's right edge; on key
        // devices it covers only the grid.
        int innerWidth = (GameMain.isTouch) ? listX + listW - tleft : twidth;
        innerWidth -= 2;
        if (GameMain.screenWidth > 200) {
            gfx.setColor(-11262464);
            int frameX = tleft;
            int frameY = top + headerH;
            int frameW = innerWidth + 2;
            int frameH = height - headerH - 1;
            gfx.setColor(-9751532);
            gfx.drawRect(frameX, frameY, frameW, frameH);
            gfx.drawRect(frameX + 2, frameY + 2, frameW - 4, frameH - 4);
            gfx.setColor(-4034289);
            gfx.drawRect(frameX + 1, frameY + 1, frameW - 2, frameH - 2);
            // One 8x8 corner image is drawn at each of the four frame corners, with a different
            // transform and anchor each time.
            gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7,
                           tleft + innerWidth + 3,
                           top + height, 40);
            gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, tleft,
                           top + height, 36);
            gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, tleft,
                           top + headerH, 20);
            gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2,
                           tleft + innerWidth + 3,
                           top + headerH, 24);
        }
        int textH;
        GameMain.resetClip(gfx);
        // The header box spans the grid plus the list on touch, and only the grid on key devices.
        int listW2 = ((GameMain.isTouch) ? listX + listW - 1 : twidth + tleft) - tleft + 2;

        if (!GameMain.isTouch) {
            listW2 = twidth;
        }

        gfx.setColor(-9751532);
        gfx.drawRect(tleft, top + 2, listW2 - 1, headerH - 5);
        gfx.setColor(-4034800);
        gfx.drawRect(tleft + 1, top + 2 + 1, listW2 - 3, headerH - 7);

        gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7,
                       tleft + listW2,
                       top + headerH -
                       2, 40);
        gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, tleft,
                       top + headerH -
                       2, 36);
        gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, tleft,
                       top + 2, 20);
        gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2,
                       tleft + listW2, top + 2, 24);
        // The title ribbon has seven 12 px middle pieces starting at centerX - 42. End caps go at
        // centerX - 44 and, with transform 2, at centerX + 44; the right cap is raised 1 px when
        // Resources.fontAligned is false.
        for (int slot = 0; slot < 7; slot++) {
            gfx.drawRegion(GameScreen.animFrames4[5], 0, 25, 12, 25, 0,
                           GameMain.centerX - 42 + slot * 12, top + headerH / 2, 6);

        }

        gfx.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 0,
                       GameMain.centerX - 44, top + headerH / 2, 6);

        int offsetY = 0;
        if (!Resources.fontAligned) {
            offsetY = -1;
        }
        gfx.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 2,
                       GameMain.centerX + 44, top + headerH / 2 + 1 + offsetY, 10);

        FontCache.titleFont.drawString(gfx, infoTexts[0],
            GameMain.screenWidth / 2,
            top + headerH / 2 - 6, 2, false);

        textH = 1;

        // This box sits 12 px right of panelX and stops one cell short of panelH. Four fills, each
        // inset 1 px more than the last, build its border.
        int boxX = panelX + 12;
        int boxW = panelW + 2 - 12;
        int boxY = panelY + 2;
        int innerH = panelH - 4 - cellSize;
        gfx.setColor(-13232632);
        gfx.fillRect(boxX, boxY, boxW, innerH);
        gfx.setColor(-1596632);
        gfx.fillRect(boxX + 1, boxY + 1, boxW - 2, innerH - 2);
        gfx.setColor(-13232632);
        gfx.fillRect(boxX + 2, boxY + 2, boxW - 4, innerH - 4);
        gfx.setColor(-14864849);
        gfx.fillRect(boxX + 3, boxY + 3, boxW - 6, innerH - 6);
        gfx.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 7, boxX + boxW, boxY + innerH, 40);
        gfx.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 1, boxX, boxY + innerH, 36);
        gfx.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 0, boxX, boxY, 20);
        gfx.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 2, boxX + boxW, boxY, 24);
        // On screens wider than 200 px, a framed column two cells wide at base backs the
        // character. Its top and bottom corners are the two 16 px halves of one 16x32 image.
        if (GameMain.screenWidth > 200) {
            gfx.setColor(-9751532);
            gfx.fillRect(base + 3 + 2, boxY + 3,
                         2 * cellSize + 9,
                         innerH - 6);
            gfx.fillRect(base + 3, boxY, 2 * cellSize - 3,
                         innerH);
            gfx.setColor(-4891370);
            gfx.drawLine(base + 6 + 2, boxY + 3 + innerH - 6 + 1,
                         base + 2 * cellSize - 3, boxY + 3 + innerH - 6 + 1);
            gfx.setColor(-12246258);
            gfx.fillRect(base + 3 + 2, boxY + 3, 2 * cellSize + 6, innerH - 6);
            gfx.setColor(-110);
            gfx.fillRect(base + 3 + 2, boxY + 1, 2 * cellSize + 6, 1);
            gfx.setColor(-4034289);
            gfx.fillRect(base + 1 + 2, boxY + 16, 1, innerH - 18);
            gfx.fillRect(base - 2 + 2 * cellSize + 12 + 2, boxY + 16, 1, innerH - 18);
            gfx.drawRegion(GameScreen.animFrames4[4], 0, 0, 16, 16, 0, base + 2, boxY, 20);
            gfx.drawRegion(GameScreen.animFrames4[4], 0, 0, 16, 16, 2,
                           base + 2 + 2 * cellSize + 12, boxY, 24);
            int bottomY = boxY + innerH;
            gfx.drawRegion(GameScreen.animFrames4[4], 0, 16, 16, 16, 0, base + 2, bottomY, 36);
            gfx.drawRegion(GameScreen.animFrames4[4], 0, 16, 16, 16, 2,
                           base + 2 + 2 * cellSize + 12, bottomY, 40);
        }
        // Every item in the character area shares one anchor y: top + height - 2 * cellSize -
        // cellSize / 2 - (24 when compact, else 38) - 30. The level text sits 1 px above it. The
        // first third of hpmpImage and max HP sit about 12 px lower, and the second third and max
        // MP about 24 px lower.
        gfx.drawImage(GameScreen.imgEnemy, base + 6 * cellSize / 2 - 4,
                      this.top + height - 2 * cellSize -
                      cellSize / 2 - (GameMain.compactMode ? 24 : 38) - 30,
                      0);
        if (player != null) {
            gfx.drawRegion(GameScreen.hpmpImage,
                           0, 0,
                           ScaledGraphics.getImageWidth(GameScreen.hpmpImage),
                           ScaledGraphics.getImageHeight(GameScreen.hpmpImage) / 3, 0,
                           base + 6 *
                           cellSize / 2 - 4,
                           this.top + height - 2 * cellSize -
                           cellSize / 2 - (GameMain.compactMode ? 24 : 38)
                           - 30 - 3 + 12,
                           0);
            FontCache.numberFont.drawString(gfx, (player.level) +
                               "", base + 6 * cellSize / 2 + 6, this.top + height -
                               2 * cellSize - cellSize / 2 - (GameMain.compactMode ? 24 : 38) - 30 - 1,
                               0, false);

            FontCache.numberFont.drawString(gfx, GameScreen.formatCount(player.maxHp), base +
                               6 * cellSize / 2 + 6,
                               this.top + height -
                               2 * cellSize - cellSize / 2 - (GameMain.compactMode ? 24 : 38) - 30 - 1 + 12, 0, false);

            gfx.drawRegion(GameScreen.hpmpImage, 0, ScaledGraphics.getImageHeight(GameScreen.hpmpImage) / 3, ScaledGraphics.getImageWidth(GameScreen.hpmpImage), ScaledGraphics.getImageHeight(GameScreen.hpmpImage) / 3, 0, base + 6 * cellSize / 2 - 4, this.top + height - 2 * cellSize - cellSize / 2 - (GameMain.compactMode ? 24 : 38) - 30 - 4 + 24, 0);
            FontCache.numberFont.drawString(gfx, (GameScreen.formatCount(player.maxMp)), base + 6 * cellSize / 2 + 6, this.top + height - 2 * cellSize - cellSize / 2 - (GameMain.compactMode ? 24 : 38) - 30 - 1 + 24, 0, false);
        }

        if (player != null) {
            player.paint(gfx, base + 2 * cellSize / 2 - 1 + 6, this.top + height - 2 * cellSize - (GameMain.compactMode ? 24 : 38));
        } else if (player != null) {
            player.paint(gfx, base + 2 * cellSize / 2 - 1 + 6, this.top + height - 3 * cellSize - (GameMain.compactMode ? 24 : 38) + cellSize);
        }
        // Each of the 15 cells gets its empty background before placeholders and icons are drawn
        // over it.
        for (int slot = 0; slot < analX.length; slot++) {
            gfx.drawImage(GameScreen.backItemImage, analX[slot], analY[slot] + cellSize / 2, 3);
        }
        // Page one only. For each equip slot, cell[slot] serves as both the cell and the items
        // index that is checked. If that item is missing, row slot + 1 of imgExtraQ (17 px rows)
        // is drawn into that cell. From slot 12 on, the generic row 0 is used instead, and a -1
        // entry draws nothing. Example: slot 0 maps to cell 5 and uses the strip from y 17 to 34.
        if (player != null) {
            if (itemOffset <= 0) {
                for (int slot = 0; slot < player.equipSlots.length; slot++) {
                    if (player == null || player.items == null || cell[slot] < 0 || cell[slot] >= player.items.length || player.items[cell[slot]] == null) {
                        if (GameScreen.imgExtraQ != null && slot < 12) {
                            gfx.drawRegion(GameScreen.imgExtraQ, 0, (slot + 1) * 17, 17, 17, 0, analX[cell[slot]], analY[cell[slot]] + cellSize / 2, 3);
                        } else {
                            if (cell[slot] != -1 && GameScreen.imgExtraQ != null) {
                                gfx.drawRegion(GameScreen.imgExtraQ, 0, 0, 17, 17, 0, analX[cell[slot]], analY[cell[slot]] + cellSize / 2, 3);
                            }
                        }
                    }
                    // Equip slot 2's icon is also drawn into cell 4 on every frame, whether or not
                    // that cell holds an item.
                    if (slot == 2) {
                        if (GameScreen.imgExtraQ != null && slot < 12) {
                            gfx.drawRegion(GameScreen.imgExtraQ, 0, (slot + 1) * 17, 17, 17, 0, analX[4], analY[4] + cellSize / 2, 3);
                        }
                    }
                }

            }
            // Draws the items of the current page, with cell slot showing player.items[slot +
            // itemOffset].
            for (int slot = 0; slot < analX.length; slot++) {
                if (player != null &&
                    player.items != null &&
                    slot + itemOffset <
                    player.items.length &&
                    player.items[slot +
                                            itemOffset] !=
                    null) {
                    player.items[slot +
                                         itemOffset].drawIcon(gfx,
                            analX[slot],
                            analY[slot] +
                            cellSize / 2);
                }
            }
        }
        // The cursor is centered on the chosen cell; cx works out to analX of that cell.
        if (Fonts.slotUnused > -1 &&
            Fonts.slotUnused < analX.length) {
            int cx = analX[Fonts.slotUnused] - cellSize / 2 +
                     cellSize / 2;
            int cy = analY[Fonts.slotUnused] + cellSize / 2;
            gfx.drawImage(GameScreen.cursorImages[0], cx, cy, 3);
        }
        drawItemList(gfx);
        if (pageButton != null) {
            pageButton.paint(gfx);
        }
        gfx.fillRect(0, 0, 0, 0);
        // The close image has two stacked states of equal height, and hoverCloseBtn chooses the
        // lower one.
        int halfH = ScaledGraphics.getImageHeight(GameScreen.animFrames8[4]) / 2;
        int images = ScaledGraphics.getImageWidth(GameScreen.animFrames8[4]);
        if (GameMain.isTouch) {
            gfx.drawRegion(GameScreen.animFrames8[4], 0, (hoverCloseBtn ? 1 : 0) * halfH, images, halfH, 0, listX + listW - 21, (top + headerH - 14) / 2 + (top + headerH - 14) / 2 - 7 - 33, 0);
        }
        super.draw(gfx);
    }

    /**
     * Closes the details. On key devices the list is also reduced to zero size at base, while on
     * touch it keeps the fixed bounds from computeLayout.
     */
    private void resetState() {
        itemList.reset();
        listToggleOn = false;
        if (!GameMain.isTouch) {
            listH = 0;
            listW = 0;
            listX = base;
        }
        listOverflow = false;
    }

    /**
     * Paints the details panel: the background, the scroller, each row's wrapped lines with
     * upgrade markers placed before row 1's text, and overflow arrows.
     */
    private void drawItemList(ScaledGraphics gfx) {
        GameMain.resetClip(gfx);
        boolean style = false;
        if (GameMain.isTouch) {
            style = true;
        }
        if (listToggleOn) {
            style = true;
        }
        // The background always shows on touch, and on key devices only while details are open.
        if (style) {
            gfx.setColor(-9751532);
            gfx.fillRect(listX, listY, listW, listH);
            gfx.setColor(-4034289);
            gfx.fillRect(listX + 1, listY + 1, listW - 2, listH - 2);
            gfx.setColor(-9751532);
            gfx.fillRect(listX + 2, listY + 2, listW - 4, listH - 4);
            gfx.setColor(-16114410);
            gfx.fillRect(listX + 3, listY + 3, listW - 6, listH - 6);
            if (GameMain.isTouch) {
                gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7,
                               listX + listW, listY + listH, 40);
                gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, listX,
                               listY + listH, 36);
                gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, listX,
                               listY, 20);
                gfx.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2,
                               listX + listW, listY, 24);
            }
        }
        int yOff = 0;
        ListScroller list = itemList;
        int rowHeight = rowH;
        // The scroller gets two more rows than the text holds, and a height 8 px short of the box.
        list.setup(lineCount + 2, rowHeight, listX, listY, listW, listH - 8, true, 0);
        itemList.drawClipped(gfx,
                             itemList.areaLeft, itemList.areaTop + 2,
                             itemList.areaRight, itemList.areaBottom + 4);
        for (int row = 0; row < lines.size(); row++) {
            TextLayout entry;
            if ((entry = (TextLayout) lines.get(row)).lines != null) {
                Font defaultFont = entry.font;

                // second line: upgrade markers drawn in one or two rows
                if (row == 1) {
                    // Marker rows take up their own lines before row 1's text, and each adds rowH
                    // to yOff, pushing later text down. Example: upgradeLevel 7 gives a total of
                    // 7, a count of 3 and a half marker: full markers at listX + 15, + 26 and +
                    // 37, and the half marker at + 48.
                    if (firstRowCount > 0 || secondRowCount > 0) {
                        yOff += rowH;
                        if (firstRowTotal > 1) {
                            for (int i2 = 0; i2 < firstRowCount; i2++) {
                                gfx.drawRegion(GameScreen.bannerImage2, 0,
                                               0, 10, 10, 0, listX + 15 + i2 * 11,
                                               listY + yOff + 3, 3);
                            }
                        }
                        if (hasHalfRow1) {
                            gfx.drawRegion(GameScreen.bannerImage2, 0,
                                           40, 10, 10, 0, listX + 15 + ((firstRowTotal > 1) ?
                                                                        firstRowCount * 11 : 0),
                                           listY + yOff + 3, 3);
                        }
                        // The sweep draws three images, taken from bannerImage2 at y 10, 20 and
                        // 30, on markers blinkFrame1, blinkFrame1 - 1 and blinkFrame1 - 2. Each is
                        // drawn only while its index is inside the row, so a short trail crosses
                        // the row and leaves it.
                        if (blinking1) {
                            if (blinkFrame1 < firstRowCount) {
                                gfx.drawRegion(GameScreen.bannerImage2, 0,
                                               10, 10, 10, 0,
                                               listX + 15 + blinkFrame1 * 11,
                                               listY + yOff + 3, 3);
                            }
                            if (blinkFrame1 >= 1) {
                                if (blinkFrame1 < firstRowCount + 1) {
                                    gfx.drawRegion(GameScreen.bannerImage2, 0,
                                                   20, 10, 10, 0,
                                                   listX + 15 + (blinkFrame1 - 1) * 11,
                                                   listY + yOff + 3, 3);
                                }
                            }
                            if (blinkFrame1 >= 2) {
                                if (blinkFrame1 < firstRowCount + 2) {
                                    gfx.drawRegion(GameScreen.bannerImage2, 0,
                                                   30, 10, 10, 0,
                                                   listX + 15 + (blinkFrame1 - 2) * 11,
                                                   listY + yOff + 3, 3);
                                }
                            }
                        }
                        // The second row works like the first, one rowH lower, with its own sweep
                        // counter.
                        if (secondRowCount > 0) {
                            yOff += rowH;
                            if (secondRowTotal > 1) {
                                for (int i2 = 0; i2 < secondRowCount; i2++) {
                                    gfx.drawRegion(GameScreen.bannerImage2, 0, 0, 10, 10, 0,
                                                   listX + 15 + i2 * 11,
                                                   listY + yOff + 3, 3);
                                }
                            }
                            if (hasHalfRow2) {
                                gfx.drawRegion(GameScreen.bannerImage2, 0,
                                               40, 10, 10, 0, listX + 15 + ((secondRowTotal > 1) ?
                                                                            secondRowCount * 11 : 0),
                                               listY + yOff + 3, 3);
                            }
                            if (blinking2) {
                                if (blinkFrame2 < secondRowCount) {
                                    gfx.drawRegion(GameScreen.bannerImage2, 0,
                                                   10, 10, 10, 0,
                                                   listX + 15 + blinkFrame2 * 11,
                                                   listY + yOff + 3, 3);
                                }
                                if (blinkFrame2 >= 1) {
                                    if (blinkFrame2 < secondRowCount + 1) {
                                        gfx.drawRegion(GameScreen.bannerImage2, 0,
                                                       20, 10, 10, 0,
                                                       listX + 15 + (blinkFrame2 - 1) * 11,
                                                       listY + yOff + 3, 3);
                                    }
                                }
                                if (blinkFrame2 >= 2) {
                                    if (blinkFrame2 < secondRowCount + 2) {
                                        gfx.drawRegion(GameScreen.bannerImage2, 0, 30,
                                                       10, 10, 0, listX +
                                                       15 + (blinkFrame2 - 2) * 11,
                                                       listY + yOff + 3, 3);
                                    }
                                }
                            }
                        }
                    }
                }
                // Each wrapped line is drawn 10 px in from the list's left edge and moves yOff
                // down one row.
                if (entry.lines != null) {
                    for (int line = 0; line < entry.lines.length; line++) {
                        defaultFont.drawString(gfx,
                                             entry.lines[line],
                                             listX + 10,
                                             listY + 10 +
                                             yOff, 0,
                                             true);
                        yOff += rowH;
                    }
                }
            }
        }

        GameMain.resetClip(gfx);
        // Arrows at the bottom and, with transform 3, at the top show that some lines were cut
        // off.
        if (listOverflow) {
            gfx.drawImage(GameScreen.animFrames3[2], listX + listW - 3,
                          listY + listH - 13, 24);
            gfx.drawRegion(GameScreen.animFrames3[2], 0, 0, 7, 5, 3,
                           listX + listW - 3, listY + 5, 24);
        }
    }

    /**
     * Does nothing when describe returns null. Otherwise it opens the details: it wraps the rows
     * to the list width, sizes and places the panel on key devices, and computes marker rows from
     * the selected item's upgrade level.
     */
    private void showDetails(Monster2 monster, int x, int y) {
        ObjectList rows = monster.describe(null, false);

        if (rows != null) {
            resetState();
            firstRowCount = 0;
            secondRowCount = 0;
            listToggleOn = true;
            hasHalfRow1 = false;
            // On key devices the panel opens half a cell past the given point; on touch it fills
            // the fixed list area below the header.
            if (!GameMain.isTouch) {
                listX = x + cellSize / 2;
                listY = y + cellSize / 2;
            } else {
                listY = top + headerH;
                listH = height - headerH;
            }
            // On key devices the first width, 6 * cellSize, sets the wrap width of listW - 20; it
            // is replaced below by the widest wrapped line.
            if (!GameMain.isTouch) {
                listW = 6 * cellSize;
            }
            lineCount = 0;
            int maxWidth = 0;
            lines = rows;
            for (int row = 0; row < lines.size(); row++) {
                TextLayout entry;
                if ((entry = (TextLayout) rows.get(row)).lines != null) {
                    // Row 0 wraps in the bold font with the base style, and every later row in the
                    // small font with the alternate style, each chosen from the entry's fontId.
                    if (row == 0) {
                        entry.setLines(Font.boldFont.splitLines(entry.lines[0], this.listW - 20), Monster2.getBaseStyle((int) entry.fontId));
                    } else {
                        entry.setLines(Font.smallFont.splitLines(entry.lines[0], this.listW - 20), Monster2.getAltStyle((int) entry.fontId));
                    }
                    lineCount += entry.lines.length;
                    int textW = entry.getMaxWidth();
                    maxWidth = maxWidth > textW ? maxWidth : textW;
                } else {
                    lineCount++;
                }
            }
            if (!GameMain.isTouch) {
                listW = maxWidth;
            }
            boolean adjustLeft = false;
            if (!GameMain.isTouch) {
                // Height fits every line at 12 px plus 6, capped at 140; example: 13 lines need
                // 162, so listH becomes 140 and listOverflow is set. The panel is then pushed left
                // and up to stay on screen, with 4 px as the smallest left and top.
                listH = lineCount * rowH + 6;
                if (listH > 140) {
                    listH = 140;
                }
                if (listX + listW > GameMain.screenWidth) {
                    int over = listX + listW - GameMain.screenWidth;
                    listX -= over + 4;
                }
                if (listX < 4) {
                    listX = 4;
                }
                if (listY + listH > GameMain.screenHeight - Fonts.slotSize) {
                    int over2 = listY + listH - (GameMain.screenHeight - Fonts.slotSize);
                    listY -= over2;
                }
                if (listY < 4) {
                    listY = 4;
                }
                if (listH < lineCount * rowH + 6) listOverflow = true;

            }
            // The bounds check adds itemOffset, as the read does, so on page two the read stays
            // inside the range that was checked.
            if (Fonts.slotUnused > -1 &&
                Fonts.slotUnused + itemOffset <
                player.items.length &&
                player.items[Fonts.slotUnused +
                                         itemOffset] !=
                null) {
                // Marker counts come from the item under the cursor on the current page, not from
                // the monster passed in.
                firstRowCount =
                        player.items[Fonts.slotUnused +
                                             itemOffset].upgradeLevel;
                if (player.items[Fonts.slotUnused +
                                         itemOffset].getType() == 55) {
                    adjustLeft = true;
                }
            }
            // Items of type 55 split levels above 16 into a second row, and each row halves into
            // full markers plus an optional half. Example: level 21 gives a first row of 16 (8
            // full) and a second row of 5 (2 full plus a half).
            if (adjustLeft) {
                if (firstRowCount > 16) {
                    secondRowCount = firstRowCount - 16;
                    firstRowCount = 16;
                }
                secondRowTotal = secondRowCount;
                if (secondRowCount % 2 != 0) {
                    hasHalfRow2 = true;
                }
                secondRowCount /= 2;
                if (secondRowTotal == 1) {
                    secondRowCount = secondRowTotal;
                }
            }
            // Other items show at most 16 levels, and 15 is raised to 16 as well, which gives 8
            // full markers and no half.
            if (firstRowCount >= 15 && !adjustLeft) {
                firstRowCount = 16;
            }
            firstRowTotal = 0;
            firstRowTotal = firstRowCount;
            if (firstRowCount % 2 != 0) {
                hasHalfRow1 = true;
            }
            firstRowCount /= 2;
            // A single level keeps count 1, but since firstRowTotal is 1, drawItemList shows only
            // the half marker, at listX + 15.
            if (firstRowTotal == 1) {
                firstRowCount = 1;
            }
        }

    }

    /**
     * openX and openY use the same formula as handleInput, so a button press places key-device
     * details under the chosen cell.
     */
    public final void notify(int code, Object args) {
        int openX = tleft + cellSize / 2 + Fonts.slotUnused %
                    columns * cellSize + 16;
        int openY = 11 + top + (Fonts.slotUnused / columns) *
                    cellSize + 3 * cellSize / 2 + cellSize - 1;

        switch (code) {
        case 0:
            closeAndClear();
            break;
        // Back to page one: details close, cells show items 0 to 14, and the page button now
        // offers page two.
        case 1:

            resetState();
            itemOffset = 0;
            pageButton = secondPageButton;

            break;
        // Page two shows items 15 to 29 in the same 15 cells, and the page button offers page one.
        case 2:

            resetState();
            itemOffset = 15;
            pageButton = firstPageButton;
            break;
        // args is the ItemStats attached by refreshInfo; its owner is the item to describe.
        case 45:
            if (args != null) {
                showDetails(((ItemStats) args).owner, openX,
                  openY);
            }
            break;
        default:
            break;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton and the player, so the next getInstance builds a new screen with a fresh
     * layout.
     */
    public static void clears() {
        instance = null;
        player = null;
    }

}
