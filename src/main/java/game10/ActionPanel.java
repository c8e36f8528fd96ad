/*
 * Shows one character's equipment grid, header, stats and a tooltip side panel for a chosen
 * equipped unit, all held in a lazily created singleton. layout() turns the GameMain screen flags
 * into pixel geometry, and the constructor calls it before placing the two page buttons.
 * rebuildLines() reads the static player and GameScreen.hero into text blocks and one button per
 * equipped unit. update() and tick() handle input and animation counters, and render() draws the
 * layers from back to front. The selected grid slot lives in the shared static
 * SlotPanel.extraSize, which tick, render, openItemMenu and onEvent all read.
 */
package game10;

import game10.code.main.GameMain;

/**
 * A Screen that is also the Listener for its own buttons, so button presses come back through
 * onEvent with the event number each button was built with.
 */
public final class ActionPanel extends Screen implements Listener {
    /**
     * Created on the first getInstance call and dropped by clears().
     */
    private static ActionPanel instance;
    /**
     * The next four fields describe the inner stats box. layout() sets them last, and render draws
     * the layered box from them.
     */
    private int panelX;
    private int panelY;
    private int innerWidth;
    private int innerHeight;
    /**
     * Pixel size of one grid cell: 26 at first, 24 in narrow layout, 22 when compact or in wide
     * layout.
     */
    private int slotSize;
    /**
     * Top-left corner of the main panel. originX is clamped to at least 2.
     */
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Set to 5. A slot index divided by it gives the grid row, and the remainder gives the column.
     */
    private int columns;
    private int baseX;
    private int headerHeight;
    /**
     * Side panel geometry. In wide layout it sits right of the main panel. In narrow layout
     * openItemMenu places it near the clicked slot, and resetSubMenu collapses it.
     */
    private int subX;
    private int subY;
    private int subWidth;
    private int subHeight;
    /**
     * Per-slot x centre and row top for the 15 grid cells, filled by layout().
     */
    private int[] slotXs;
    private int[] slotYs;
    private Scroller scroller = new Scroller();
    private Scroller subScroller = new Scroller();
    private int delayTicks;
    /**
     * Tooltip blocks of the unit whose menu was last opened; renderSubMenu draws these.
     */
    private ObjectList menuItems = new ObjectList();
    /**
     * Index 0 is the name drawn in the header; index 1 is the "Lv" text.
     */
    private String[] titleLines = new String[2];
    private boolean subOpen;
    /**
     * Set when the narrow side panel was cut to its 140 px cap; renderSubMenu then draws the two
     * arrow icons.
     */
    private boolean hasMore;
    private boolean introPlayed;
    private boolean hintHovered;
    private boolean slotHovered;
    private boolean listChanged;
    // Slot that each empty-slot placeholder icon is drawn on
    private int[] slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
    /**
     * Character whose data is shown. closeCharacter sets it to null, and render guards its drawing
     * with null checks.
     */
    public static Callback player;
    /**
     * Button whose MenuItem.itemId equals SlotPanel.extraSize when setEntries ran; otherwise a
     * placeholder built with event -100.
     */
    private Button selectedSlot;
    /**
     * Holds either itemButton or skillButton. Both sit at the same position, so only this one is
     * drawn and pressed.
     */
    private Button activeButton;
    private Button skillButton;
    private Button itemButton;
    /**
     * Star counts for the tooltip. openItemMenu halves the raw totals into these, because each
     * full star stands for two counts.
     */
    private int rowCount;
    private int blinkPos;
    private int secondRowCount;
    private int secondRowTotal;
    private int secondBlinkPos;
    /**
     * 0 shows equipment indices 0 to 14 in the grid; 15 shows indices 15 to 29.
     */
    private int pageOffset;
    private boolean secondOdd;
    private boolean secondBlinking;
    private boolean oddCount;
    private boolean blinking;
    /**
     * Cycles 0, 1 once every 3 frames in update().
     */
    private int blinkTimer;
    /**
     * Pixel height of one text line or star row in the side panel.
     */
    private int rowHeight = 12;
    /**
     * Last slot whose menu tick opened. Clicking that slot again does not reopen the menu until
     * resetSubMenu sets this back to -1.
     */
    private int lastSlot = -1;
    /**
     * One button per non-null equipment entry. Each button carries a MenuItem whose itemId is the
     * equipment index.
     */
    private ObjectList entries = new ObjectList();
    /**
     * TextBlocks that rebuildLines appends for the name, level, HP, MP and hero items.
     */
    private ObjectList lines = new ObjectList();
    /**
     * Star total before halving. A value greater than 1 enables the full-star images and the
     * periodic sweep.
     */
    private int totalCount;
    /**
     * Number of wrapped tooltip lines, counted by openItemMenu and passed to the side scroller.
     */
    private byte lineCount = 0;

    static {
        Static.regClass(8);
        cinitclone();
    }

    /**
     * layout() must run first: the buttons are placed 4 px below originY + height and centred with
     * screenWidth / 2 - Button.width / 2.
     */
    public ActionPanel() {
        this.layout();
        this.skillButton = new Button(AnimTable.labelFirst, this, 1);
        this.itemButton = new Button(AnimTable.labelSecond, this, 2);
        this.skillButton.setPosition(GameMain.screenWidth / 2 - Button.width / 2, this.originY + this.height + 4);
        this.itemButton.setPosition(GameMain.screenWidth / 2 - Button.width / 2, this.originY + this.height + 4);
        // The two buttons send events 1 and 2. Pressing itemButton (event 2) switches to page 15
        // and shows skillButton, and pressing skillButton (event 1) switches back. The visible
        // button therefore toggles between the two pages.
        this.activeButton = this.itemButton;
    }

    /**
     * Lazy creation. After clears(), the next call builds a new panel, which reruns layout().
     */
    public static ActionPanel getInstance() {
        if (instance == null) {
            return instance = new ActionPanel();
        } else {
            return instance;
        }
    }

    /**
     * Example in narrow, non-compact layout on a 240 x 320 screen: slotSize is 24 and width is 24
     * * 5 + 12 = 132. originX is 120 - 66 = 54, height is 24 * 8 = 192, and originY is 160 - 96 -
     * 12 = 52, assuming the SlotPanel.slotGap cap does not apply.
     */
    public final void layout() {
        this.slotSize = 26;
        this.columns = 5;
        if (!GameMain.wideLayout) {
            this.slotSize = 24;
            if (GameMain.compact) {
                this.slotSize = 22;
            }
            this.width = this.slotSize * this.columns + 12;
            this.originX = GameMain.screenWidth / 2 - this.width / 2;
            if (this.originX < 2) {
                this.originX = 2;
            }
        } else {
            this.slotSize = 22;
            this.width = this.slotSize * this.columns + 12;
            // In wide layout the main panel ends at the screen centre, which leaves the right half
            // for the side panel.
            this.originX = GameMain.screenWidth / 2 - this.width;
        }
        // Repeats the clamp for wide layout, where screenWidth / 2 - width goes negative on
        // screens narrower than twice the width.
        if (this.originX < 2) {
            this.originX = 2;
        }
        if (GameMain.wideLayout) {
            this.subX = this.originX + this.width + 2;
            this.subWidth = this.width;
            // When the side panel would pass the right margin, it is cut to end at the screen
            // edge, and width is recomputed from what remains.
            if (this.subX + this.subWidth > GameMain.screenWidth - 2) {
                this.subWidth = GameMain.screenWidth - this.subX;
                this.width = GameMain.screenWidth - this.subWidth - 2;
            }
            this.subWidth--;
        }
        // With columns at 5, this is eight cell heights. It is capped when it would not fit above
        // SlotPanel.slotGap, with 8 extra pixels in wide layout.
        this.height = this.slotSize * (this.columns + 3);
        if (this.height > GameMain.screenHeight - SlotPanel.slotGap + 2) {
            this.height = GameMain.screenHeight - SlotPanel.slotGap + (GameMain.wideLayout ? 8 : 0);
        }
        this.originY = GameMain.screenHeight / 2 - this.height / 2 - 12;
        this.baseX = this.originX;
        // Reference line for the grid rows: two cells plus 3 px above the panel bottom.
        int gridBottom = this.originY + this.height - 2 * this.slotSize - 3;
        this.slotXs = new int[15];
        this.slotYs = new int[15];
        int gridLeft = this.baseX - (GameMain.wideLayout ? 0 : 2);
        this.headerHeight = this.slotSize;
        // Screens taller than 200 px get a fixed 35 px header; smaller screens use one cell
        // height.
        if (GameMain.screenHeight > 200) {
            this.headerHeight = 35;
        }

        if (GameMain.wideLayout) {
            this.subY = this.originY + this.headerHeight;
            this.subHeight = this.height - this.headerHeight + 2;
        }

        // The loop below assigns every slot, including 0 and 1, so these two values are replaced.
        this.slotXs[0] = gridLeft;
        this.slotYs[0] = gridBottom - this.slotSize;
        this.slotXs[1] = gridLeft + this.slotSize;
        this.slotYs[1] = gridBottom - this.slotSize;

        for (int slot = 0; slot < this.slotXs.length; slot++) {
            // Column c = slot % 5 gives x = gridLeft + c * slotSize + 13 (+2 in narrow layout) + 2
            // * (c + 1). Example with narrow layout, slotSize 24 and gridLeft 52: slot 7 is column
            // 2, so x = 52 + 48 + 13 + 2 + 6 = 121.
            this.slotXs[slot] = gridLeft + slot % 5 * this.slotSize + 13 + (GameMain.wideLayout ? 0 : 2) + 2 * (slot % 5 + 1);
            // Row r = slot / 5 gives y = gridBottom + 1 + (r - 1) * slotSize. Row 0 therefore
            // starts one cell above gridBottom, and the three rows are stacked downward from
            // there.
            this.slotYs[slot] = gridBottom + 1 + slot / 5 * this.slotSize - this.slotSize;
        }

        // The inner box starts right of two cell columns and below the header.
        this.panelX = gridLeft + 2 * this.slotSize + 2;
        this.panelY = this.originY + this.headerHeight;
        this.innerWidth = this.width - 2 * this.slotSize - 4;
        this.innerHeight = this.height - this.headerHeight - 2 * this.slotSize;
        // Applied after the inner sizes are taken, so the extra 2 px only grow the outer frame.
        this.height += 2;
    }

    public final void refresh() {
        super.refresh();
        this.rebuildLines();
    }

    /**
     * Reads player.name without a null check, so player must be set before refresh or setContent
     * reaches here. The method clears entries and rebuilds them at the end.
     */
    private void rebuildLines() {
        this.entries.clear();
        String[] stats = new String[50];
        this.titleLines = new String[2];
        this.titleLines[0] = player.name;
        this.lines.add(new TextBlock(new String[]{player.name}, 0));
        (new StringBuffer("charFocus ")).append(player).toString();
        this.titleLines[1] = (new StringBuffer("Lv ")).append(player.level).toString();
        this.lines.add(new TextBlock(new String[]{(new StringBuffer("Lv: ")).append(player.level).toString()}, 0));
        stats[0] = (new StringBuffer("HP: ")).append(player.hp).append("/").append(player.maxHp).toString();
        stats[1] = (new StringBuffer("MP: ")).append(player.mp).append("/").append(player.maxMp).toString();
        this.lines.add(new TextBlock(new String[]{(new StringBuffer("HP: ")).append(player.hp).append("/").append(player.maxHp).toString()}, 0));
        this.lines.add(new TextBlock(new String[]{(new StringBuffer("MP: ")).append(player.mp).append("/").append(player.maxMp).toString()}, 0));
        if (GameScreen.hero != null) {
            for (int index = 0; index < GameScreen.hero.items.size(); ++index) {
                ItemRef ref = (ItemRef) GameScreen.hero.items.get(index);
                String[] text = new String[1];
                ObjectList blocks = new ObjectList();
                // A second cell is needed only on the path that writes text[1], where the item has
                // a count.
                if (ref.count > 0) {
                    text = new String[2];
                }

                StateLabel label;
                // Each ItemRef's itemCode selects a StateLabel from Registry.entries, and the
                // label's state decides how the text's '#' markers are filled with templateId and
                // then count. This first branch handles labels that are none of idle, active,
                // waiting or failed.
                if (!(label = (StateLabel) Registry.entries.get(ref.itemCode)).isIdle() && !label.isActive() && !label.isWaiting() && !label.isFailed()) {
                    // Closed labels format both numbers; otherwise only a done label formats
                    // templateId, and count stays raw.
                    if (label.isClosed()) {
                        text[0] = Trig.replace(label.text, "#", Trig.formatNumber(ref.templateId));
                        text[0] = Trig.replace(text[0], "#", Trig.formatNumber(ref.count));
                        blocks.add(new TextBlock(new String[]{text[0]}, label.count));
                    } else {
                        String value = label.isDone() ? Trig.formatNumber(ref.templateId) : String.valueOf(ref.templateId);
                        text[0] = Trig.replace(label.text, "#", value);
                        text[0] = Trig.replace(text[0], "#", String.valueOf(ref.count));
                        blocks.add(new TextBlock(new String[]{text[0]}, label.count));
                    }
                } else {
                    // The failed path writes only text[0], so one cell is enough.
                    if (label.isFailed()) {
                        text = new String[1];
                    }

                    // Active or done labels format templateId as a number, waiting labels as a
                    // percent, and any other label uses the raw value.
                    String value = !label.isActive() && !label.isDone() ? (label.isWaiting() ? Trig.formatPercent(ref.templateId) : String.valueOf(ref.templateId)) : Trig.formatNumber(ref.templateId);
                    text[0] = Trig.replace(label.text, "#", value);
                    if (ref.count > 0) {
                        String countText = String.valueOf(ref.count);
                        if (label.isActive()) {
                            countText = Trig.formatNumber(ref.count);
                        }

                        if (label.isFailed()) {
                            text[0] = Trig.replace(text[0], "#", String.valueOf(countText));
                            blocks.add(new TextBlock(new String[]{text[0]}, label.count));
                        } else {
                            // With a count, the line shown is the label text plus the unit suffix,
                            // filled with templateId, then count. text[0] built above is not added
                            // on this path.
                            text[1] = Trig.replace(Trig.replace(String.valueOf(label.text) + " " + AnimTable.unitSuffix, "#", label.isActive() ? Trig.formatNumber(ref.templateId) : String.valueOf(ref.templateId)), "#", countText);
                            blocks.add(new TextBlock(new String[]{text[1]}, label.count));
                        }
                    } else {
                        // Without a count, only templateId is filled in.
                        blocks.add(new TextBlock(new String[]{text[0]}, label.count));
                    }
                }

                for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
                    this.lines.add(blocks.get(blockIndex));
                }
            }
        }

        // -1 lies outside slots 0 to 14. render therefore draws no cursor, and setEntries finds no
        // matching itemId, which leaves selectedSlot as its placeholder.
        SlotPanel.extraSize = -1;
        this.slotHovered = false;
        this.listChanged = false;
        // slotIndex advances for null entries too, so each button's itemId equals its equipment
        // index. Event 45 makes onEvent open that unit's menu.
        int slotIndex = 0;
        if (player != null && player.equipment != null) {
            int length = player.equipment.length;
            for (int i = 0; i < length; i++) {
                int slot = slotIndex;
                Unit unit;
                if ((unit = player.equipment[i]) != null) {
                    MenuItem item;
                    (item = new MenuItem()).owner = unit;
                    item.itemId = slot;
                    this.entries.add(new Button("", this, 45, item, item));
                }
                slotIndex++;
            }
        }

        this.setEntries(this.entries);
        // chooseButton is replaced on every rebuild; in wide layout it gets no caption.
        this.chooseButton = new Button("Chọn", this, 2);
        if (GameMain.wideLayout) {
            this.chooseButton.caption = "";
            this.chooseButton.order = 1000;
        }
    }

    /**
     * Takes the list as the current entries and closes any open side panel. If several buttons
     * matched the selected slot, the last match becomes selectedSlot.
     */
    private void setEntries(ObjectList list) {
        this.entries = list;
        // The placeholder keeps selectedSlot non-null when no button matches.
        this.selectedSlot = new Button("", GameMain.canvas, -100);
        this.resetSubMenu();

        for (int i = 0; i < this.entries.size(); ++i) {
            Button button;
            if ((button = (Button) this.entries.get(i)) != null && button.data != null && ((MenuItem) button.data).itemId == SlotPanel.extraSize) {
                this.selectedSlot = button;
            }
        }

        // Arms the one-time press of selectedSlot that tick() checks for.
        this.delayTicks = 15;
        this.introPlayed = false;
    }

    public final void setContent(Screen screen) {
        super.setContent(screen);
        this.rebuildLines();
    }

    /**
     * Runs in this order: the underlying screen, the close icon, the wide-layout button, the
     * player, the empty-list refill, the star sweep counters and the keys. The narrow back-key
     * path returns before super.update().
     */
    public final void update() {
        if (this.activeScreen != null) {
            this.activeScreen.update();
        }

        this.hintHovered = false;
        int iconSize = ScaledGraphics.imageWidth(GameScreen.barImages[4]);
        // Same position and size as the close icon drawn at the end of render. The y value is (a /
        // 2) * 2 - 40 with a = originY + headerHeight - 14, which is a - 40 or a - 41 depending on
        // whether a is odd.
        if (GameMain.hitTest(this.subX + this.subWidth - 21, (this.originY + this.headerHeight - 14) / 2 + (this.originY + this.headerHeight - 14) / 2 - 7 - 33, iconSize, iconSize, 0)) {
            this.hintHovered = true;
            // Clearing pointerDown after closing keeps the same press from closing again.
            if (GameMain.clicked[0] && GameMain.pointerDown[0]) {
                this.closeCharacter();
                GameMain.pointerDown[0] = false;
            }
        }

        // clicked[0] is cleared before the press, so checks later in this frame that test it see
        // no click.
        if (GameMain.wideLayout && this.activeButton != null && this.isPressedOn(this.activeButton)) {
            GameMain.clicked[0] = false;
            if (this.activeButton != null) {
                this.activeButton.press();
            }
        }

        if (player != null) {
            player.update();
        }

        // While no equipment buttons exist, the list is rebuilt every 33 frames, so units that
        // appear later get buttons without reopening the screen.
        if (this.entries.size() == 0 && GameMain.frameCount % 33 == 0) {
            int slotIndex = 0;
            if (player != null && player.equipment != null) {
                int length = player.equipment.length;
                for (int i = 0; i < length; i++) {
                    int slot = slotIndex;
                    Unit unit;
                    if ((unit = player.equipment[i]) != null) {
                        MenuItem item;
                        (item = new MenuItem()).owner = unit;
                        item.itemId = slot;
                        this.entries.add(new Button("", this, 45, item, item));
                    }
                    slotIndex++;
                }
            }

            this.setEntries(this.entries);
        }

        if (GameMain.frameCount % 3 == 0) {
            ++this.blinkTimer;
            if (this.blinkTimer >= 2) {
                this.blinkTimer = 0;
            }
        }

        // Every 80 frames a sweep starts if more than one count exists. blinkPos then steps every
        // 2 frames. With rowCount 4 it runs 0 to 6 and resets on reaching 7, which takes about 14
        // frames; the +2 lets the trail drawn at pos - 1 and pos - 2 leave the row.
        if (GameMain.frameCount % 80 == 0 && this.totalCount > 1) {
            this.blinking = true;
        }

        if (this.blinking && GameMain.frameCount % 2 == 0) {
            ++this.blinkPos;
            if (this.blinkPos > this.rowCount + 2) {
                this.blinkPos = 0;
                this.blinking = false;
            }
        }

        if (GameMain.frameCount % 80 == 0 && this.secondRowTotal > 1) {
            this.secondBlinking = true;
        }

        if (this.secondBlinking && GameMain.frameCount % 2 == 0) {
            ++this.secondBlinkPos;
            if (this.secondBlinkPos > this.secondRowCount + 2) {
                this.secondBlinkPos = 0;
                this.secondBlinking = false;
            }
        }

        // In narrow layout key 13 acts as back. The key flag is cleared and super.update() is
        // skipped for this frame.
        if (!GameMain.wideLayout && GameMain.isKeyHeld(13)) {
            GameMain.keysDown[13] = false;
            this.backButton.press();
            return;
        }

        // Key 13 reaches this line only in wide layout, while key 5 works in both. Either one
        // toggles the page through activeButton.
        if (GameMain.isKeyHeld(13) || GameMain.isKeyHeld(5)) {
            this.activeButton.press();
        }

        super.update();
    }

    /**
     * After player is null, render skips the stats and equipment, and the underlying screen is
     * refreshed. activeScreen must be non-null here.
     */
    private void closeCharacter() {
        player = null;
        this.resetSubMenu();
        this.activeScreen.refresh();
    }

    /**
     * Does nothing while a modal is open. In wide layout the first slot under a press becomes the
     * selection, and its menu opens only on a click on a slot other than lastSlot.
     */
    public final void tick() {
        if (GameMain.modal != null) {
            return;
        }

        if (GameMain.wideLayout) {
            if (GameMain.modal == null) {
                for (int slot = 0; slot < this.slotXs.length; slot++) {
                    // Each hit box is 21 x 21 px, starting half a cell left of the slot's x
                    // centre.
                    if (GameMain.hitTest(this.slotXs[slot] - this.slotSize / 2, this.slotYs[slot], 21, 21, 0) && GameMain.isPressed()) {
                        SlotPanel.extraSize = slot;
                        this.slotHovered = false;
                        if (GameMain.clicked[0] && GameMain.pointerDown[0] && this.lastSlot != SlotPanel.extraSize) {
                            // Example with slotSize 22 and slot 7, which is column 2, row 1: menuX
                            // = originX + 11 + 44 + 16 = originX + 71, and menuY = originY + 11 +
                            // 22 + 33 + 21 = originY + 87. openItemMenu uses x and y only in
                            // narrow layout.
                            int menuX = this.originX + this.slotSize / 2 + SlotPanel.extraSize % this.columns * this.slotSize + 16;
                            int menuY = 11 + this.originY + SlotPanel.extraSize / this.columns * this.slotSize + this.slotSize * 3 / 2 + this.slotSize - 1;
                            Unit unit;
                            // pageOffset 15 switches the grid to the second half of the equipment
                            // array; positions past its end are empty.
                            if (SlotPanel.extraSize + this.pageOffset < player.equipment.length && (unit = player.equipment[SlotPanel.extraSize + this.pageOffset]) != null) {
                                this.openItemMenu(unit, menuX, menuY);
                            }

                            this.lastSlot = SlotPanel.extraSize;
                        }
                        break;
                    }
                }
            }
        }

        if (this.subScroller != null) {
            this.subScroller.updateScroll();
            this.subScroller.animate();
        }

        this.delayTicks = 0;
        --this.delayTicks;
        if (this.delayTicks <= 0) {
            this.delayTicks = 0;
        }

        Button slotButton = this.selectedSlot;
        if (this.delayTicks == 1 && !this.introPlayed && slotButton != null) {
            slotButton.press();
            this.introPlayed = true;
        }

        super.tick();
    }

    /**
     * Paints back to front: the underlying screen, then the background tiles, frames, header,
     * stats box, avatar, grid, icons, cursor, side panel, page button and close icon, with
     * super.render last.
     */
    public final void render(ScaledGraphics g) {
        if (this.activeScreen != null) {
            this.activeScreen.render(g);
        }

        GameMain.drawOverlay(g);
        // The clip covers the main panel and the side panel together, so the background tiles stop
        // at their edges.
        g.setClip(this.originX, this.originY + 3, this.width + this.subWidth + 3, this.height - 3);

        // 32 px tiles, placed with shifts of 5. One extra column and row cover any remainder; for
        // example, a total width of 243 gives 8 columns, or 256 px.
        for (int col = 0; col < (this.width + this.subWidth) / 32 + 1; ++col) {
            for (int row = 0; row < this.height / 32 + 1; ++row) {
                g.drawImage(GameScreen.bgImage, this.originX + (col << 5), this.originY + (row << 5) - 5, 0);
            }
        }

        // In wide layout the frame reaches the side panel's right edge.
        int frameWidth = (GameMain.wideLayout ? this.subX + this.subWidth - this.originX : this.width) - 2;
        // The outer frame and its corner pieces are drawn only on screens wider than 200 px.
        if (GameMain.screenWidth > 200) {
            g.setColor(-11262464);
            int frameX = this.originX;
            int frameY = this.originY + this.headerHeight;
            int frameHeight = this.height - this.headerHeight - 1;
            int outerWidth = frameWidth + 2;
            g.setColor(-9751532);
            g.drawRect(frameX, frameY, outerWidth, frameHeight);
            g.drawRect(frameX + 2, frameY + 2, outerWidth - 4, frameHeight - 4);
            g.setColor(-4034289);
            g.drawRect(frameX + 1, frameY + 1, outerWidth - 2, frameHeight - 2);
            // Four copies of one 8 x 8 corner piece, each with its own transform and anchor, cap
            // the frame corners.
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, this.originX + frameWidth + 3, this.originY + this.height, 40);
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, this.originX, this.originY + this.height, 36);
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, this.originX, this.originY + this.headerHeight, 20);
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, this.originX + frameWidth + 3, this.originY + this.headerHeight, 24);
        }

        GameMain.drawOverlay(g);
        int headerWidth = (GameMain.wideLayout ? this.subX + this.subWidth - 1 : this.width + this.originX) - this.originX + 2;
        if (!GameMain.wideLayout) {
            headerWidth = this.width;
        }

        g.setColor(-9751532);
        g.drawRect(this.originX, this.originY + 2, headerWidth - 1, this.headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(this.originX + 1, this.originY + 2 + 1, headerWidth - 3, this.headerHeight - 7);
        g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, this.originX + headerWidth, this.originY + this.headerHeight - 2, 40);
        g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, this.originX, this.originY + this.headerHeight - 2, 36);
        g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, this.originX, this.originY + 2, 20);
        g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, this.originX + headerWidth, this.originY + 2, 24);

        // Seven 12 px middle pieces span centerX - 42 to centerX + 42, and the end caps drawn at
        // plus or minus 44 close the title banner.
        for (int part = 0; part < 7; ++part) {
            g.drawRegion(GameScreen.bdIcons[5], 0, 25, 12, 25, 0, GameMain.centerX - 42 + part * 12, this.originY + this.headerHeight / 2, 6);
        }

        g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 0, GameMain.centerX - 44, this.originY + this.headerHeight / 2, 6);
        int capOffset = 0;
        // When Util.vibrationOn is false, the right cap is drawn 1 px higher.
        if (!Util.vibrationOn) {
            capOffset = -1;
        }

        g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 2, GameMain.centerX + 44, this.originY + this.headerHeight / 2 + 1 + capOffset, 10);
        Fonts.titleFont.drawText(g, this.titleLines[0], GameMain.screenWidth / 2, this.originY + this.headerHeight / 2 - 6, 2, false);

        // The stats box is inset 12 px from panelX and is one cell shorter than the inner area.
        // Four nested fills give it a 3 px border.
        int boxX = this.panelX + 12;
        int boxWidth = this.innerWidth + 2 - 12;
        int boxY = this.panelY + 2;
        int boxHeight = this.innerHeight - 4 - this.slotSize;
        g.setColor(-13232632);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(-1596632);
        g.fillRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2);
        g.setColor(-13232632);
        g.fillRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
        g.setColor(-14864849);
        g.fillRect(boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6);
        g.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 7, boxX + boxWidth, boxY + boxHeight, 40);
        g.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 1, boxX, boxY + boxHeight, 36);
        g.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 0, boxX, boxY, 20);
        g.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 2, boxX + boxWidth, boxY, 24);
        if (GameMain.screenWidth > 200) {
            g.setColor(-9751532);
            g.fillRect(this.baseX + 3 + 2, boxY + 3, 2 * this.slotSize + 9, boxHeight - 6);
            g.fillRect(this.baseX + 3, boxY, 2 * this.slotSize - 3, boxHeight);
            g.setColor(-4891370);
            g.drawLine(this.baseX + 6 + 2, boxY + 3 + boxHeight - 6 + 1, this.baseX + 2 * this.slotSize - 3, boxY + 3 + boxHeight - 6 + 1);
            g.setColor(-12246258);
            g.fillRect(this.baseX + 3 + 2, boxY + 3, 2 * this.slotSize + 6, boxHeight - 6);
            g.setColor(-110);
            g.fillRect(this.baseX + 3 + 2, boxY + 1, 2 * this.slotSize + 6, 1);
            g.setColor(-4034289);
            g.fillRect(this.baseX + 1 + 2, boxY + 16, 1, boxHeight - 18);
            g.fillRect(this.baseX - 2 + 2 * this.slotSize + 12 + 2, boxY + 16, 1, boxHeight - 18);
            g.drawRegion(GameScreen.bdIcons[4], 0, 0, 16, 16, 0, this.baseX + 2, boxY, 20);
            g.drawRegion(GameScreen.bdIcons[4], 0, 0, 16, 16, 2, this.baseX + 2 + 2 * this.slotSize + 12, boxY, 24);
            int boxBottom = boxY + boxHeight;
            g.drawRegion(GameScreen.bdIcons[4], 0, 16, 16, 16, 0, this.baseX + 2, boxBottom, 36);
            g.drawRegion(GameScreen.bdIcons[4], 0, 16, 16, 16, 2, this.baseX + 2 + 2 * this.slotSize + 12, boxBottom, 40);
        }

        // The avatar, the HP/MP strips and the level, max HP and max MP texts all hang off one
        // base y. The texts sit 12 px apart, and hpmpImage is cut into thirds, of which the first
        // two are drawn.
        g.drawImage(GameScreen.avatarImage, this.baseX + 6 * this.slotSize / 2 - 4, this.originY + this.height - 2 * this.slotSize - this.slotSize / 2 - (GameMain.tallHud ? 24 : 38) - 30, 0);
        if (player != null) {
            g.drawRegion(GameScreen.hpmpImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.hpmpImage), ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, 0, this.baseX + 6 * this.slotSize / 2 - 4, this.originY + this.height - 2 * this.slotSize - this.slotSize / 2 - (GameMain.tallHud ? 24 : 38) - 30 - 3 + 12, 0);
            Fonts.valueFont.drawText(g, (new StringBuffer(String.valueOf(player.level))).toString(), this.baseX + 6 * this.slotSize / 2 + 6, this.originY + this.height - 2 * this.slotSize - this.slotSize / 2 - (GameMain.tallHud ? 24 : 38) - 30 - 1, 0, false);
            Fonts.valueFont.drawText(g, GameScreen.formatCount(player.maxHp), this.baseX + 6 * this.slotSize / 2 + 6, this.originY + this.height - 2 * this.slotSize - this.slotSize / 2 - (GameMain.tallHud ? 24 : 38) - 30 - 1 + 12, 0, false);
            g.drawRegion(GameScreen.hpmpImage, 0, ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, ScaledGraphics.imageWidth(GameScreen.hpmpImage), ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, 0, this.baseX + 6 * this.slotSize / 2 - 4, this.originY + this.height - 2 * this.slotSize - this.slotSize / 2 - (GameMain.tallHud ? 24 : 38) - 30 - 4 + 24, 0);
            Fonts.valueFont.drawText(g, GameScreen.formatCount(player.maxMp), this.baseX + 6 * this.slotSize / 2 + 6, this.originY + this.height - 2 * this.slotSize - this.slotSize / 2 - (GameMain.tallHud ? 24 : 38) - 30 - 1 + 24, 0, false);
        }

        if (player != null) {
            player.drawIcon(g, this.baseX + 2 * this.slotSize / 2 - 1 + 6, this.originY + this.height - 2 * this.slotSize - (GameMain.tallHud ? 24 : 38));
        } else if (player != null) {
            player.drawIcon(g, this.baseX + 2 * this.slotSize / 2 - 1 + 6, this.originY + this.height - 3 * this.slotSize - (GameMain.tallHud ? 24 : 38) + this.slotSize);
        }

        // Every one of the 15 cells gets the empty slot background before icons are drawn on top.
        for (int slot = 0; slot < this.slotXs.length; slot++) {
            g.drawImage(GameScreen.backItemImage, this.slotXs[slot], this.slotYs[slot] + this.slotSize / 2, 3);
        }

        if (player != null) {
            // Placeholder icons appear only on page 0. Example: icon 0 maps to slot 5, and if
            // equipment[5] is null, wearingIcon rows 17 to 33 are drawn there. Icons 12 and up use
            // the generic row at 0.
            if (this.pageOffset <= 0) {
                for (int icon = 0; icon < player.slots.length; icon++) {
                    // The loop index runs up to player.slots.length. slotOrder has 15 entries, and
                    // its last entry of -1 is never drawn, so slots.length must not exceed 15.
                    if (player == null || player.equipment == null || this.slotOrder[icon] < 0 || this.slotOrder[icon] >= player.equipment.length || player.equipment[this.slotOrder[icon]] == null) {
                        if (GameScreen.wearingIcon != null && icon < 12) {
                            g.drawRegion(GameScreen.wearingIcon, 0, (icon + 1) * 17, 17, 17, 0, this.slotXs[this.slotOrder[icon]], this.slotYs[this.slotOrder[icon]] + this.slotSize / 2, 3);
                        } else if (this.slotOrder[icon] != -1 && GameScreen.wearingIcon != null) {
                            g.drawRegion(GameScreen.wearingIcon, 0, 0, 17, 17, 0, this.slotXs[this.slotOrder[icon]], this.slotYs[this.slotOrder[icon]] + this.slotSize / 2, 3);
                        }
                    }

                    // Icon 2's image is also drawn on slot 4, whether or not that slot holds
                    // equipment.
                    if (icon == 2 && GameScreen.wearingIcon != null && icon < 12) {
                        g.drawRegion(GameScreen.wearingIcon, 0, (icon + 1) * 17, 17, 17, 0, this.slotXs[4], this.slotYs[4] + this.slotSize / 2, 3);
                    }
                }
            }

            // Equipped units are drawn over the placeholders, shifted by pageOffset; on page 15,
            // slot 0 shows equipment[15].
            for (int slot = 0; slot < this.slotXs.length; slot++) {
                if (player != null && player.equipment != null && slot + this.pageOffset < player.equipment.length && player.equipment[slot + this.pageOffset] != null) {
                    player.equipment[slot + this.pageOffset].drawSmall(g, this.slotXs[slot], this.slotYs[slot] + this.slotSize / 2);
                }
            }
        }

        // The two half-cell terms cancel, so the cursor is centred on the slot's x.
        if (SlotPanel.extraSize > -1 && SlotPanel.extraSize < this.slotXs.length) {
            int cursorX = this.slotXs[SlotPanel.extraSize] - this.slotSize / 2 + this.slotSize / 2;
            int cursorY = this.slotYs[SlotPanel.extraSize] + this.slotSize / 2;
            g.drawImage(GameScreen.cursorImages[0], cursorX, cursorY, 3);
        }

        this.renderSubMenu(g);
        if (this.activeButton != null) {
            this.activeButton.render(g);
        }

        g.fillRect(0, 0, 0, 0);
        int iconHeight = ScaledGraphics.imageHeight(GameScreen.barImages[4]) / 2;
        int iconWidth = ScaledGraphics.imageWidth(GameScreen.barImages[4]);
        // The close icon is drawn only in wide layout. barImages[4] holds two frames stacked
        // vertically, and the lower one shows while hovered.
        if (GameMain.wideLayout) {
            g.drawRegion(GameScreen.barImages[4], 0, (this.hintHovered ? 1 : 0) * iconHeight, iconWidth, iconHeight, 0, this.subX + this.subWidth - 21, (this.originY + this.headerHeight - 14) / 2 + (this.originY + this.headerHeight - 14) / 2 - 7 - 33, 0);
        }

        super.render(g);
    }

    /**
     * In narrow layout the side panel shrinks to zero size at baseX, so renderSubMenu draws
     * nothing visible until openItemMenu sizes it again. In wide layout the geometry from layout()
     * is kept.
     */
    private void resetSubMenu() {
        this.subScroller.reset();
        this.subOpen = false;
        this.lastSlot = -1;
        if (!GameMain.wideLayout) {
            this.subHeight = 0;
            this.subWidth = 0;
            this.subX = this.baseX;
        }

        this.hasMore = false;
    }

    /**
     * The frame is drawn in wide layout or whenever a menu is open. Text starts 10 px inside the
     * panel and moves down rowHeight per line.
     */
    private void renderSubMenu(ScaledGraphics g) {
        GameMain.drawOverlay(g);
        boolean framed = GameMain.wideLayout;
        if (this.subOpen) {
            framed = true;
        }

        if (framed) {
            g.setColor(-9751532);
            g.fillRect(this.subX, this.subY, this.subWidth, this.subHeight);
            g.setColor(-4034289);
            g.fillRect(this.subX + 1, this.subY + 1, this.subWidth - 2, this.subHeight - 2);
            g.setColor(-9751532);
            g.fillRect(this.subX + 2, this.subY + 2, this.subWidth - 4, this.subHeight - 4);
            g.setColor(-16114410);
            g.fillRect(this.subX + 3, this.subY + 3, this.subWidth - 6, this.subHeight - 6);
            if (GameMain.wideLayout) {
                g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, this.subX + this.subWidth, this.subY + this.subHeight, 40);
                g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, this.subX, this.subY + this.subHeight, 36);
                g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, this.subX, this.subY, 20);
                g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, this.subX + this.subWidth, this.subY, 24);
            }
        }

        int lineY = 0;
        // The scroller counts two rows beyond the text lines; the star rows below add at most two
        // rows.
        this.subScroller.configure(this.lineCount + 2, this.rowHeight, this.subX, this.subY, this.subWidth, this.subHeight - 8, true, 0);
        this.subScroller.applyClip(g, this.subScroller.areaLeft, this.subScroller.areaTop + 2, this.subScroller.areaRight, this.subScroller.areaBottom + 4);

        for (int index = 0; index < this.menuItems.size(); index++) {
            TextBlock block;
            if ((block = (TextBlock) this.menuItems.get(index)).lines != null) {
                Font font = block.font;
                // Upgrade stars are drawn below the first line
                if (index == 1 && (this.rowCount > 0 || this.secondRowCount > 0)) {
                    lineY += this.rowHeight;
                    if (this.totalCount > 1) {
                        for (int star = 0; star < this.rowCount; star++) {
                            g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, this.subX + 15 + star * 11, this.subY + lineY + 3, 3);
                        }
                    }

                    if (this.oddCount) {
                        g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, this.subX + 15 + (this.totalCount > 1 ? this.rowCount * 11 : 0), this.subY + lineY + 3, 3);
                    }

                    // The sweep draws three frames trailing behind blinkPos.
                    if (this.blinking) {
                        if (this.blinkPos < this.rowCount) {
                            g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, this.subX + 15 + this.blinkPos * 11, this.subY + lineY + 3, 3);
                        }

                        if (this.blinkPos >= 1 && this.blinkPos < this.rowCount + 1) {
                            g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, this.subX + 15 + (this.blinkPos - 1) * 11, this.subY + lineY + 3, 3);
                        }

                        if (this.blinkPos >= 2 && this.blinkPos < this.rowCount + 2) {
                            g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, this.subX + 15 + (this.blinkPos - 2) * 11, this.subY + lineY + 3, 3);
                        }
                    }

                    if (this.secondRowCount > 0) {
                        lineY += this.rowHeight;
                        if (this.secondRowTotal > 1) {
                            for (int star = 0; star < this.secondRowCount; star++) {
                                g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, this.subX + 15 + star * 11, this.subY + lineY + 3, 3);
                            }
                        }

                        if (this.secondOdd) {
                            g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, this.subX + 15 + (this.secondRowTotal > 1 ? this.secondRowCount * 11 : 0), this.subY + lineY + 3, 3);
                        }

                        if (this.secondBlinking) {
                            if (this.secondBlinkPos < this.secondRowCount) {
                                g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, this.subX + 15 + this.secondBlinkPos * 11, this.subY + lineY + 3, 3);
                            }

                            if (this.secondBlinkPos >= 1 && this.secondBlinkPos < this.secondRowCount + 1) {
                                g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, this.subX + 15 + (this.secondBlinkPos - 1) * 11, this.subY + lineY + 3, 3);
                            }

                            if (this.secondBlinkPos >= 2 && this.secondBlinkPos < this.secondRowCount + 2) {
                                g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, this.subX + 15 + (this.secondBlinkPos - 2) * 11, this.subY + lineY + 3, 3);
                            }
                        }
                    }
                }

                if (block.lines != null) {
                    for (int line = 0; line < block.lines.length; line++) {
                        font.drawText(g, block.lines[line], this.subX + 10, this.subY + 10 + lineY, 0, true);
                        lineY += this.rowHeight;
                    }
                }
            }
        }

        GameMain.drawOverlay(g);
        if (this.hasMore) {
            g.drawImage(GameScreen.arrowIcons[2], this.subX + this.subWidth - 3, this.subY + this.subHeight - 13, 24);
            g.drawRegion(GameScreen.arrowIcons[2], 0, 0, 7, 5, 3, this.subX + this.subWidth - 3, this.subY + 5, 24);
        }
    }

    /**
     * Returns without change when the unit yields no tooltip. Otherwise it resets the panel, then
     * wraps each block and counts lines. In narrow layout it sizes and clamps the panel on screen.
     * Last, it derives the star rows from the selected unit.
     */
    private void openItemMenu(Unit unit, int x, int y) {
        ObjectList tooltip = unit.buildTooltip(null, false);
        if (tooltip != null) {
            this.resetSubMenu();
            this.rowCount = 0;
            this.secondRowCount = 0;
            this.subOpen = true;
            this.oddCount = false;
            if (!GameMain.wideLayout) {
                this.subX = x + this.slotSize / 2;
                this.subY = y + this.slotSize / 2;
            } else {
                this.subY = this.originY + this.headerHeight;
                this.subHeight = this.height - this.headerHeight;
            }

            if (!GameMain.wideLayout) {
                // A provisional width gives the wrap width; it is replaced later by the widest
                // wrapped line.
                this.subWidth = 6 * this.slotSize;
            }

            this.lineCount = 0;
            int maxWidth = 0;
            this.menuItems = tooltip;
            for (int index = 0; index < this.menuItems.size(); index++) {
                TextBlock block;
                if ((block = (TextBlock) tooltip.get(index)).lines != null) {
                    if (index == 0) {
                        // The first block uses the normal font and the title colour, and the
                        // others use bold. Wrapping at subWidth - 20 leaves the 10 px margin on
                        // each side.
                        block.setLines(Font.normal.wrap(block.lines[0], this.subWidth - 20), Unit.titleFont((int) block.color));
                    } else {
                        block.setLines(Font.bold.wrap(block.lines[0], this.subWidth - 20), Unit.lineFont((int) block.color));
                    }
                    this.lineCount += block.lines.length;
                    int textWidth = block.getTextWidth();
                    maxWidth = maxWidth > textWidth ? maxWidth : textWidth;
                } else {
                    // A block without lines still takes one row.
                    ++this.lineCount;
                }
            }

            if (!GameMain.wideLayout) {
                this.subWidth = maxWidth + 20;
            }

            boolean twoRows = false;
            if (!GameMain.wideLayout) {
                // Example: 15 lines give 15 * 12 + 6 = 186, which is capped at 140 and sets
                // hasMore.
                this.subHeight = this.lineCount * this.rowHeight + 6;
                if (this.subHeight > 140) {
                    this.subHeight = 140;
                }

                // When the panel would pass the right edge, it moves left by the overflow plus 4
                // px, and x is then clamped to at least 4.
                if (this.subX + this.subWidth > GameMain.screenWidth) {
                    int overflow = this.subX + this.subWidth - GameMain.screenWidth;
                    this.subX -= overflow + 4;
                }

                if (this.subX < 4) {
                    this.subX = 4;
                }

                // The bottom is kept above SlotPanel.slotGap by moving the panel up, and the top
                // is clamped to at least 4.
                if (this.subY + this.subHeight > GameMain.screenHeight - SlotPanel.slotGap) {
                    int overflow = this.subY + this.subHeight - (GameMain.screenHeight - SlotPanel.slotGap);
                    this.subY -= overflow;
                }

                if (this.subY < 4) {
                    this.subY = 4;
                }

                if (this.subHeight < this.lineCount * this.rowHeight + 6) {
                    this.hasMore = true;
                }
            }

            // The selected unit's textLength becomes the star total, and getDirection() == 55
            // selects the two-row layout.
            if (SlotPanel.extraSize > -1 && SlotPanel.extraSize + this.pageOffset < player.equipment.length && player.equipment[SlotPanel.extraSize + this.pageOffset] != null) {
                this.rowCount = player.equipment[SlotPanel.extraSize + this.pageOffset].textLength;
                if (player.equipment[SlotPanel.extraSize + this.pageOffset].getDirection() == 55) {
                    twoRows = true;
                }
            }

            // Example with two rows and textLength 21: the second row gets 5 and the first keeps
            // 16. The second row becomes secondRowTotal 5, odd, and 2 full stars; the first
            // becomes 8 full stars and is not odd.
            if (twoRows) {
                if (this.rowCount > 16) {
                    this.secondRowCount = this.rowCount - 16;
                    this.rowCount = 16;
                }

                this.secondRowTotal = this.secondRowCount;
                if (this.secondRowCount % 2 != 0) {
                    this.secondOdd = true;
                }

                this.secondRowCount /= 2;
                // A total of 1 keeps a count of 1, but no full stars are drawn for it because the
                // total is not above 1; only the odd star shows.
                if (this.secondRowTotal == 1) {
                    this.secondRowCount = this.secondRowTotal;
                }
            }

            // In the single-row case, any total of 15 or more is shown as 16, which is 8 full
            // stars.
            if (this.rowCount >= 15 && !twoRows) {
                this.rowCount = 16;
            }

            this.totalCount = 0;
            this.totalCount = this.rowCount;
            if (this.rowCount % 2 != 0) {
                this.oddCount = true;
            }

            this.rowCount /= 2;
            if (this.totalCount == 1) {
                this.rowCount = 1;
            }
        }
    }

    /**
     * Menu coordinates come from the current selection and are used only by event 45. Event 0
     * closes the character, and events 1 and 2 select page 0 or page 15 and swap the visible
     * button. Event 45 comes from equipment buttons that carry a MenuItem.
     */
    public final void onEvent(int event, Object data) {
        int menuX = this.originX + this.slotSize / 2 + SlotPanel.extraSize % this.columns * this.slotSize + 16;
        int menuY = 11 + this.originY + SlotPanel.extraSize / this.columns * this.slotSize + this.slotSize * 3 / 2 + this.slotSize - 1;
        switch (event) {
            case 0:
                this.closeCharacter();
                return;
            case 1:
                this.resetSubMenu();
                this.pageOffset = 0;
                this.activeButton = this.itemButton;
                return;
            case 2:
                this.resetSubMenu();
                this.pageOffset = 15;
                this.activeButton = this.skillButton;
                return;
            case 45:
                if (data != null) {
                    this.openItemMenu(((MenuItem) data).owner, menuX, menuY);
                }
                break;
            default:
                break;
        }
    }

    public final void onPaint(ScaledGraphics g, int x, int y, int width, Object data) {
    }

    public static void cinitclone() {
    }

    /**
     * Dropping the singleton means the next getInstance recomputes layout for the current screen
     * flags.
     */
    public static void clears() {
        instance = null;
        player = null;
    }

}
