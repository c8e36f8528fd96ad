/*
 * Shows the hero's quick items in a 15-slot grid of five columns, with a title header, a stats
 * column and a description popup for one chosen item. A single instance is built lazily by
 * getInstance, and layout() computes all geometry from screen size and touch mode. Opening or
 * returning to the panel runs buildStatLines, which rebuilds one button per non-null quick item.
 * Each frame, update() and tick() read keys and pointer, and a touch on a slot stores its index in
 * the shared static SlotPanel.spareY and fills the popup through openItemMenu. render() and
 * drawPopup() then draw the result, while onEvent switches pages through listOffset (0 or 15) or
 * opens the description carried by a slot button.
 */
package game5;

import game5.code.main.MainCanvas;

/**
 * Screen subclass that also receives its own button events; its page buttons, slot buttons and
 * select command are all created with this object as handler.
 */
public final class QuickBarPanel extends Screen implements EventHandler {
    /**
     * Lazily created by getInstance and dropped by clears(), so the next access rebuilds the
     * layout from the current screen size.
     */
    private static QuickBarPanel instance;
    /**
     * Rectangle of the inner box to the right of the two-slot-wide column, computed in layout()
     * and shrunk further in render().
     */
    private int skillX;
    private int skillY;
    private int skillWidth;
    private int skillHeight;
    /** Chiều rộng/cao của một ô quickbar. */
    private int slotSize;
    /**
     * Top-left of the whole panel; layout() centres it horizontally on non-touch and keeps it at
     * least 2 px from the left edge.
     */
    private int panelX;
    private int panelY;
    /** Chiều rộng khung quickbar. */
    private int panelWidth;
    /** Chiều cao khung quickbar. */
    private int panelHeight;
    /** Số cột quickbar. */
    private int columns;
    /**
     * Copy of panelX taken in layout(); it is the left edge of the stats column and the x that
     * resetPopup gives the collapsed popup on non-touch.
     */
    private int leftX;
    /** Chiều cao thanh tiêu đề. */
    private int headerHeight;
    /**
     * Popup rectangle; on touch it is fixed beside the panel by layout(), on non-touch it is
     * rebuilt for each item in openItemMenu and collapsed to zero size by resetPopup.
     */
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    /**
     * Centre x and row-top y of each of the 15 slots; drawing adds slotSize / 2 to y.
     */
    private int[] slotXs;
    private int[] slotYs;
    private Scroller pendingMenu = new Scroller();
    /**
     * Scroller for the popup text; it is configured again on every drawPopup call and fed input in
     * tick().
     */
    private Scroller popupMenu = new Scroller();
    /**
     * setEntries sets this to 15 and clears introPlayed; tick() performs defaultItem only on a
     * tick where this equals 1 and introPlayed is still false.
     */
    private int idleTicks;
    /** Các dòng mô tả của item đang mở menu. */
    private ItemList popupEntries = new ItemList();
    /**
     * Index 0 holds the hero name and is drawn as the title in render(); index 1 holds the level
     * text.
     */
    private String[] headerTexts = new String[2];
    /**
     * Set by openItemMenu and cleared by resetPopup; on non-touch this flag alone decides whether
     * the popup background is drawn.
     */
    private boolean popupOpen;
    /**
     * True when the non-touch popup was capped below the height its text needs; drawPopup then
     * draws up and down arrows.
     */
    private boolean scrollHint;
    private boolean introPlayed;
    /**
     * Recomputed at the start of every update(); render() uses it to pick the lower half of the
     * close-button image.
     */
    private boolean buttonHeld;
    private boolean slotHovered;
    private boolean listDirty;
    /** Ánh xạ chỉ số biểu tượng gợi ý sang ô quickbar. */
    private int[] slotOrder;
    /**
     * Shared static hero whose quick items fill the slots; clearPlayer sets it to null, and
     * render() then skips the stats, hero sprite, hints and items.
     */
    public static Hero player;
    /**
     * The entry whose slot index equals SlotPanel.spareY, or a placeholder button that sends id
     * -100 to MainCanvas.instance when no entry matches.
     */
    private Button defaultItem;
    /**
     * The page button that is currently drawn and pressed; it always leads to the other page,
     * because event 1 installs itemButtons (id 2) and event 2 installs skillButtons (id 1).
     */
    private Button activeButtons;
    private Button skillButtons;
    private Button itemButtons;
    /**
     * Number of full stars in the first star row after openItemMenu halves the raw count.
     */
    private int itemCount;
    private int itemAnimPhase;
    /**
     * Full stars in the second row; skillTotal keeps the raw count before halving.
     */
    private int skillCount;
    private int skillTotal;
    private int skillAnimPhase;
    /**
     * Either 0 or 15; it is added to a visible slot index to reach the quickItems index, so page
     * two shows quickItems 15 to 29.
     */
    private int listOffset;
    /**
     * The HalfSlot flags draw one extra half star when the raw count is odd; the Scrolling flags
     * mark a running shine sweep over a star row.
     */
    private boolean skillHalfSlot;
    private boolean skillScrolling;
    private boolean itemHalfSlot;
    private boolean itemScrolling;
    /**
     * Toggles between 0 and 1 every third tick in update().
     */
    private int blinkPhase;
    /**
     * Pixel height of one popup text line and of one star row.
     */
    private int rowHeight;
    /**
     * Last slot opened by touch; a release on the same slot again does not reopen its menu.
     */
    private int lastSelected;
    /**
     * One Button with id 45 per non-null quick item, each carrying an ItemInfo whose bonus is the
     * item and whose level is its quickItems index.
     */
    private ItemList listEntries;
    private ItemList statLines;
    /**
     * Raw first-row star count before halving; update() only starts the first-row shine when this
     * is above 1.
     */
    private int maxStacks;
    /**
     * Total wrapped text lines in the popup, with each block whose lines are null counted as one;
     * drawPopup gives the scroller this plus 2 rows.
     */
    private byte entryRows;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public QuickBarPanel() {
        this.rowHeight = 12;
        this.lastSelected = -1;
        this.listEntries = new ItemList();
        this.statLines = new ItemList();
        this.entryRows = (byte)0;

        // Geometry must exist before the page buttons are placed, because their y comes from
        // panelY + panelHeight.
        this.layout();
        // Maps hint-icon index to slot position for the empty-slot hints drawn in render(); -1
        // marks an index with no slot.
        this.slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        this.skillButtons = new Button(Strings.firstPageLabel, this, 1);
        this.itemButtons = new Button(Strings.secondPageLabel, this, 2);
        // Both page buttons share one spot centred under the panel, 4 px below it; only
        // activeButtons is drawn, so they never overlap on screen.
        this.skillButtons.setPosition(MainCanvas.screenWidth / 2 - Button.defaultWidth / 2, this.panelY + this.panelHeight + 4);
        this.itemButtons.setPosition(MainCanvas.screenWidth / 2 - Button.defaultWidth / 2, this.panelY + this.panelHeight + 4);
        this.activeButtons = this.itemButtons;
    }

    /**
     * Not synchronized; it creates the panel on first use and again after clears().
     */
    public static QuickBarPanel getInstance() {
        if (instance == null) {
            instance = new QuickBarPanel();
        }
        return instance;
    }

    /**
     * Non-touch example: slotSize 24 gives panelWidth 24*5+12 = 132, and on a 240-wide screen
     * panelX = 120-66 = 54. On touch, the whole panel sits left of centre to leave room for the
     * popup: slotSize 22 gives width 122 and panelX = 120-122 = -2, which is clamped to 2.
     */
    public final void layout() {
        this.slotSize = 26;
        this.columns = 5;

        if (!MainCanvas.touchEnabled) {
            this.slotSize = 24;
            if (MainCanvas.narrow) {
                this.slotSize = 22;
            }
            this.panelWidth = this.slotSize * this.columns + 12;
            this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
            if (this.panelX < 2) {
                this.panelX = 2;
            }
        } else {
            this.slotSize = 22;
            this.panelWidth = this.slotSize * this.columns + 12;
            this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth;
        }

        if (this.panelX < 2) {
            this.panelX = 2;
        }

        // Touch example on a 240-wide screen: popupX = 2+122+2 = 126, and 126+122 overflows 238,
        // so popupWidth becomes 240-126 = 114 and panelWidth 240-114-2 = 124; popupWidth then
        // drops to 113.
        if (MainCanvas.touchEnabled) {
            // Trên màn hình cảm ứng, khung mô tả nằm bên phải quickbar.
            this.popupX = this.panelX + this.panelWidth + 2;
            this.popupWidth = this.panelWidth;
            if (this.popupX + this.popupWidth > MainCanvas.screenWidth - 2) {
                this.popupWidth = MainCanvas.screenWidth - this.popupX;
                this.panelWidth = MainCanvas.screenWidth - this.popupWidth - 2;
            }
            this.popupWidth--;
        }

        // Eight slot heights tall (24*8 = 192), capped by the screen height minus
        // SlotPanel.slotWidth, with 8 px more allowed on touch.
        this.panelHeight = this.slotSize * (this.columns + 3);
        if (this.panelHeight > MainCanvas.screenHeight - SlotPanel.slotWidth + 2) {
            this.panelHeight = MainCanvas.screenHeight - SlotPanel.slotWidth + (MainCanvas.touchEnabled ? 8 : 0);
        }

        // Centred vertically, then raised 12 px.
        this.panelY = MainCanvas.screenHeight / 2 - this.panelHeight / 2 - 12;
        this.leftX = this.panelX;
        // Top of the second slot row; with three rows starting one slot above it, rows sit at
        // bottomY+1-slotSize, bottomY+1 and bottomY+1+slotSize.
        int bottomY = this.panelY + this.panelHeight - 2 * this.slotSize - 3;

        this.slotXs = new int[15];
        this.slotYs = new int[15];
        // Starts 2 px further left on non-touch; the slot x formula adds those 2 px back.
        int firstX = this.leftX - (MainCanvas.touchEnabled ? 0 : 2);
        this.headerHeight = this.slotSize;
        // Taller screens get a fixed 35 px header; otherwise it is one slot high.
        if (MainCanvas.screenHeight > 200) {
            this.headerHeight = 35;
        }

        // On touch the popup spans from below the header to the panel's bottom.
        if (MainCanvas.touchEnabled) {
            this.popupY = this.panelY + this.headerHeight;
            this.popupHeight = this.panelHeight - this.headerHeight + 2;
        }

        this.slotXs[0] = firstX;
        this.slotYs[0] = bottomY - this.slotSize;
        this.slotXs[1] = firstX + this.slotSize;
        this.slotYs[1] = bottomY - this.slotSize;

        // Slot s sits in column s % 5 and row s / 5, with a 2 px gap per column. Example with
        // slotSize 24 on non-touch, s = 7: x = firstX + 48 + 13 + 2 + 6 = firstX + 69, and y =
        // bottomY + 1.
        for (int s = 0; s < this.slotXs.length; s++) {
            this.slotXs[s] = firstX + s % 5 * this.slotSize + 13 + (MainCanvas.touchEnabled ? 0 : 2) + 2 * (s % 5 + 1);
            this.slotYs[s] = bottomY + 1 + s / 5 * this.slotSize - this.slotSize;
        }

        // The inner box begins two slots plus 2 px right of firstX, leaving the left column for
        // the hero and stats.
        this.skillX = firstX + 2 * this.slotSize + 2;
        this.skillY = this.panelY + this.headerHeight;
        this.skillWidth = this.panelWidth - 2 * this.slotSize - 4;
        this.skillHeight = this.panelHeight - this.headerHeight - 2 * this.slotSize;
        // Added after skillHeight is computed, so the inner box uses the height before this
        // growth.
        this.panelHeight += 2;
    }

    /**
     * Rebuilds on every open so stats and slot buttons match the current hero.
     */
    public final void onOpen() {
        super.onOpen();
        this.buildStatLines();
    }

    /**
     * Fills the header texts and appends stat text blocks for name, level, HP and MP, plus one
     * block per option of GameState.selectedItem. It then clears the slot selection and rebuilds
     * one id-45 button per non-null quick item.
     */
    private void buildStatLines() {
        this.listEntries.clear();

        this.headerTexts = new String[2];
        this.headerTexts[0] = this.player.name;
        this.statLines.add(new TextBlock(new String[]{this.player.name}, 0));
        String charFocusStr = "charFocus " + String.valueOf(this.player);
        this.headerTexts[1] = "Lv " + this.player.level;
        this.statLines.add(new TextBlock(new String[]{"Lv: " + this.player.level}, 0));
        String[] manaHpLines = new String[]{"HP: " + this.player.hp + "/" + this.player.maxHp, "MP: " + this.player.mp + "/" + this.player.maxMp};
        this.statLines.add(new TextBlock(new String[]{"HP: " + this.player.hp + "/" + this.player.maxHp}, 0));
        this.statLines.add(new TextBlock(new String[]{"MP: " + this.player.mp + "/" + this.player.maxMp}, 0));

        // Each option's UnitType is looked up by its typeId in Catalog.pending, and its label gets
        // its "#" placeholders replaced by the stack's quantity and bonus count.
        if (GameState.selectedItem != null) {
            for (int index = 0; index < GameState.selectedItem.options.size(); ++index) {
                Object placeholder = null;
                ItemStack stack;
                ItemStack stack1 = stack = (ItemStack)GameState.selectedItem.options.get(index);
                String[] lines = new String[1];
                ItemList rowBlocks = new ItemList();
                // A second line slot is reserved when the stack has a bonus count.
                if (stack.bonusCount > 0) {
                    lines = new String[2];
                }

                UnitType unitType = (UnitType)Catalog.pending.get(stack.typeId);
                if (unitType.isNeutral() || unitType.isFriendly() || unitType.isHostile() || unitType.isDestroyed()) {
                    // Destroyed types go back to a single line because both values are written
                    // into lines[0] below.
                    if (unitType.isDestroyed()) {
                        lines = new String[1];
                    }

                    // Friendly or captured types format the quantity with formatValue, hostile
                    // ones with formatAlternate, and all others as a plain decimal, so a neutral
                    // quantity 5 becomes "5".
                    String valueText = unitType.isFriendly() || unitType.isCaptured() ? MathUtil.formatValue(stack.quantity) : (unitType.isHostile() ? MathUtil.formatAlternate(stack.quantity) : Integer.toString(stack.quantity));
                    lines[0] = MathUtil.replace(unitType.label, "#", valueText);
                    if (stack.bonusCount > 0) {
                        String countText = Integer.toString(stack.bonusCount);
                        if (unitType.isFriendly()) {
                            countText = MathUtil.formatValue(stack.bonusCount);
                        }

                        // For destroyed types, replace runs a second time on lines[0] with the
                        // bonus count, so one line carries both numbers.
                        if (unitType.isDestroyed()) {
                            lines[0] = MathUtil.replace(lines[0], "#", String.valueOf(countText));
                            rowBlocks.add(new TextBlock(new String[]{lines[0]}, unitType.cost));
                        } else {
                            // Other types with a bonus show a separate "extra" line built from the
                            // label, the suffix and the bonus count. Only that line is added, not
                            // lines[0].
                            lines[1] = MathUtil.replace(String.valueOf(unitType.label) + " " + Strings.extraSuffix, "#", countText);
                            rowBlocks.add(new TextBlock(new String[]{lines[1]}, unitType.cost));
                        }
                    } else {
                        rowBlocks.add(new TextBlock(new String[]{lines[0]}, unitType.cost));
                    }
                } else if (unitType.isSelected()) {
                    lines[0] = MathUtil.replace(unitType.label, "#", MathUtil.formatValue(stack.quantity));
                    lines[0] = MathUtil.replace(lines[0], "#", MathUtil.formatValue(stack.bonusCount));
                    rowBlocks.add(new TextBlock(new String[]{lines[0]}, unitType.cost));
                } else {
                    // Remaining types format only a captured quantity; the bonus count is written
                    // as a plain decimal.
                    String valueText = unitType.isCaptured() ? MathUtil.formatValue(stack.quantity) : Integer.toString(stack.quantity);
                    lines[0] = MathUtil.replace(unitType.label, "#", valueText);
                    lines[0] = MathUtil.replace(lines[0], "#", Integer.toString(stack.bonusCount));
                    rowBlocks.add(new TextBlock(new String[]{lines[0]}, unitType.cost));
                }

                ItemList rows = rowBlocks;

                for (int j = 0; j < rows.size(); ++j) {
                    this.statLines.add(rows.get(j));
                }
            }
        }

        // Clearing the selection to -1 hides the cursor and means setEntries matches no entry,
        // because every entry's level is a quickItems index of 0 or more.
        SlotPanel.spareY = -1;
        this.slotHovered = false;
        this.listDirty = false;
        int index = 0;
        // Walks the hero's entire quickItems array, not just the 15 visible slots, and creates a
        // button only for non-null items.
        if (this.player != null && this.player.quickItems != null) {
            for (int j = 0; j < this.player.quickItems.length; ++j) {
                int slotIndex = index;
                Actor2 item;
                if ((item = this.player.quickItems[index]) != null) {
                    ItemInfo info;
                    (info = new ItemInfo()).bonus = item;
                    info.level = slotIndex;
                    this.listEntries.add(new Button("", this, 45, info, info));
                }

                ++index;
            }
        }

        this.setEntries(this.listEntries);
        // This command has id 2, so triggering it reaches the same onEvent case as the second-page
        // button.
        this.selectCommand = new Button("Chọn", this, 2);
        // On touch the command is kept but gets no caption and x 1000.
        if (MainCanvas.touchEnabled) {
            this.selectCommand.caption = "";
            this.selectCommand.x = 1000;
        }

    }

    /**
     * Replaces the entry list, closes any popup and picks the default button. When several entries
     * match SlotPanel.spareY, the last one wins because the loop keeps overwriting.
     */
    private void setEntries(ItemList entries) {
        this.listEntries = entries;
        this.defaultItem = new Button("", MainCanvas.instance, -100);
        this.resetPopup();

        for (int index = 0; index < this.listEntries.size(); ++index) {
            Button button;
            if ((button = (Button)this.listEntries.get(index)) != null && button.data != null && ((ItemInfo)button.data).level == SlotPanel.spareY) {
                this.defaultItem = button;
            }
        }

        // Arms the one-shot default-item action that tick() checks.
        this.idleTicks = 15;
        this.introPlayed = false;
    }

    /**
     * Returning from another view rebuilds the stats and slot buttons.
     */
    public final void onViewChanged(Screen screen) {
        super.onViewChanged(screen);
        this.buildStatLines();
    }

    public final void update() {
        // The screen underneath keeps updating while this panel is on top.
        if (this.parent != null) {
            this.parent.update();
        }

        this.buttonHeld = false;
        int buttonSize = ScaledGraphics.imageWidth(GameState.buttonImages[4]);
        // Hit box of the close button; render draws the image at the same x and y, so the two stay
        // aligned. With a = panelY+headerHeight-14, y is a/2 + a/2 - 40; for example a = 51 gives
        // 25+25-40 = 10.
        if (MainCanvas.isPointerIn(this.popupX + this.popupWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, buttonSize, buttonSize, 0)) {
            this.buttonHeld = true;
            // Acts only when the pointer is released while a drag flag is set; clearing the drag
            // flag stops the same release from firing again.
            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0]) {
                this.clearPlayer();
                MainCanvas.pointerDragging[0] = false;
            }
        }

        // Consuming pointerUp here keeps the same touch from also reaching slot selection or the
        // parent.
        if (MainCanvas.touchEnabled && this.activeButtons != null && this.isButtonPressed(this.activeButtons)) {
            MainCanvas.pointerUp[0] = false;
            if (this.activeButtons != null) {
                this.activeButtons.perform();
            }
        }

        if (player != null) {
            player.update();
        }

        // Danh sách ô còn trống thì cứ 33 tick dựng lại một lần.
        if (this.listEntries.size() == 0 && MainCanvas.tickCount % 33 == 0) {
            // Same slot-button build as in buildStatLines, retried while no entry exists yet.
            int index = 0;
            if (this.player != null && this.player.quickItems != null) {
                for (int j = 0; j < this.player.quickItems.length; ++j) {
                    int slotIndex = index;
                    Actor2 item;
                    if ((item = this.player.quickItems[index]) != null) {
                        ItemInfo info;
                        (info = new ItemInfo()).bonus = item;
                        info.level = slotIndex;
                        this.listEntries.add(new Button("", this, 45, info, info));
                    }

                    ++index;
                }
            }

            this.setEntries(this.listEntries);
        }

        if (MainCanvas.tickCount % 3 == 0) {
            ++this.blinkPhase;
            if (this.blinkPhase >= 2) {
                this.blinkPhase = 0;
            }
        }

        // Every 80 ticks a shine sweep starts over the first star row, but only when it holds more
        // than one raw star.
        if (MainCanvas.tickCount % 80 == 0 && this.maxStacks > 1) {
            this.itemScrolling = true;
        }

        // The phase advances every second tick and stops past itemCount+2, so the three-frame
        // trail drawn in drawPopup fully leaves the row. With itemCount 4, it takes 7 steps, or 14
        // ticks.
        if (this.itemScrolling && MainCanvas.tickCount % 2 == 0) {
            ++this.itemAnimPhase;
            if (this.itemAnimPhase > this.itemCount + 2) {
                this.itemAnimPhase = 0;
                this.itemScrolling = false;
            }
        }

        if (MainCanvas.tickCount % 80 == 0 && this.skillTotal > 1) {
            this.skillScrolling = true;
        }

        if (this.skillScrolling && MainCanvas.tickCount % 2 == 0) {
            ++this.skillAnimPhase;
            if (this.skillAnimPhase > this.skillCount + 2) {
                this.skillAnimPhase = 0;
                this.skillScrolling = false;
            }
        }

        // On non-touch, key 13 runs the right command and returns at once, so super.update() is
        // skipped for that frame. Otherwise key 13 or key 5 presses the current page button.
        if (!MainCanvas.touchEnabled && MainCanvas.consumeKey(13)) {
            MainCanvas.keyPressed[13] = false;
            this.rightCommand.perform();
            return;
        } else if (MainCanvas.consumeKey(13) || MainCanvas.consumeKey(5)) {
            this.activeButtons.perform();
        }

        super.update();
    }

    /**
     * Drops the shared hero, closes the popup and reopens the parent screen, which gets back
     * control of what it shows.
     */
    private void clearPlayer() {
        this.player = null;
        this.resetPopup();
        this.parent.onOpen();
    }

    /**
     * Does nothing while a global overlay is up. On touch it selects the first slot under the
     * pointer, and on a release it opens that slot's item description. It then advances the popup
     * scroller and may fire the default button once.
     */
    public final void tick() {
        if (MainCanvas.overlay != null) {
            return;
        }

        if (MainCanvas.touchEnabled) {
            QuickBarPanel panel = this;
            if (MainCanvas.overlay == null) {
                for (int index = 0; index < panel.slotXs.length; ++index) {
                    // Each slot's hit box is 21x21, starting half a slot left of its centre; with
                    // slotSize 22 and slotXs 50 it covers x 39 to 59.
                    if (MainCanvas.isPointerIn(panel.slotXs[index] - panel.slotSize / 2, panel.slotYs[index], 21, 21, 0) && MainCanvas.isNearStart()) {
                        SlotPanel.spareY = index;
                        panel.slotHovered = false;
                        if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && panel.lastSelected != SlotPanel.spareY) {
                            // Same anchor formula as in onEvent. Example with panelX 2, slotSize
                            // 22 and slot 7: px = 2+11+2*22+16 = 73, and py = panelY + 11 + 22 +
                            // 33 + 22 - 1 = panelY + 87. openItemMenu only uses it on non-touch.
                            int px = panel.panelX + panel.slotSize / 2 + SlotPanel.spareY % panel.columns * panel.slotSize + 16;
                            int py = 11 + panel.panelY + SlotPanel.spareY / panel.columns * panel.slotSize + panel.slotSize * 3 / 2 + panel.slotSize - 1;
                            Actor2 item;
                            // The visible index is shifted by listOffset, and the check against
                            // the array length keeps page two in range for short arrays.
                            if (SlotPanel.spareY + panel.listOffset < panel.player.quickItems.length && (item = panel.player.quickItems[SlotPanel.spareY + panel.listOffset]) != null) {
                                panel.openItemMenu(item, px, py);
                            }

                            // Recorded even when the slot is empty, so a second release on that
                            // empty slot is ignored as well.
                            panel.lastSelected = SlotPanel.spareY;
                        }
                        break;
                    }
                }
            }
        }

        if (this.popupMenu != null) {
            this.popupMenu.updateInput();
            this.popupMenu.updateScroll();
        }

        this.idleTicks = 0;
        --this.idleTicks;
        if (this.idleTicks <= 0) {
            this.idleTicks = 0;
        }

        Button button = this.defaultItem;
        // introPlayed limits the default action to once per setEntries call.
        if (this.idleTicks == 1 && !this.introPlayed && button != null) {
            button.perform();
            this.introPlayed = true;
        }

        super.tick();
    }

    public final void render(ScaledGraphics gfx) {
        // The parent is drawn first so the panel appears over it.
        if (this.parent != null) {
            this.parent.render(gfx);
        }

        MainCanvas.centerView(gfx);
        // The clip covers the panel and the popup together, so the tiled background fills both.
        gfx.setClip(this.panelX, this.panelY + 3, this.panelWidth + this.popupWidth + 3, this.panelHeight - 3);

        // Tiles 32 px images (shift by 5 multiplies by 32), with one extra column and row to cover
        // a partial tile; a 235 px width needs 8 columns.
        for (int col = 0; col < (this.panelWidth + this.popupWidth) / 32 + 1; ++col) {
            for (int row = 0; row < this.panelHeight / 32 + 1; ++row) {
                gfx.drawImage(GameState.backgroundTile, this.panelX + (col << 5), this.panelY + (row << 5) - 5, 0);
            }
        }

        // On touch the frame spans from the panel's left edge to the popup's right edge.
        int width = (MainCanvas.touchEnabled ? this.popupX + this.popupWidth - this.panelX : this.panelWidth) - 2;
        // The framed body and its corner pieces are only drawn on screens wider than 200.
        if (MainCanvas.screenWidth > 200) {
            gfx.setColor(-11262464);
            int innerY = this.panelY + this.headerHeight;
            int innerH = this.panelHeight - this.headerHeight - 1;
            int zeroOffset = 0;
            int innerHeightRect = innerH;
            int innerWidth = width + 2 + zeroOffset;
            int innerY2 = innerY + zeroOffset;
            int innerX = this.panelX + zeroOffset;
            ScaledGraphics gfx2 = gfx;
            gfx.setColor(-9751532);
            gfx2.drawRect(innerX, innerY2, innerWidth, innerHeightRect);
            gfx2.drawRect(innerX + 2, innerY2 + 2, innerWidth - 4, innerHeightRect - 4);
            gfx2.setColor(-4034289);
            gfx2.drawRect(innerX + 1, innerY2 + 1, innerWidth - 2, innerHeightRect - 2);
            // The same 8x8 corner region is placed at each corner, with a different transform and
            // anchor value for each.
            gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 7, this.panelX + width + 3, this.panelY + this.panelHeight, 40);
            gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.panelHeight, 36);
            gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + this.headerHeight, 20);
            gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 2, this.panelX + width + 3, this.panelY + this.headerHeight, 24);
        }

        MainCanvas.centerView(gfx);
        // Header width: on touch it reaches the popup's right edge, on non-touch it is just
        // panelWidth.
        int rightX = MainCanvas.touchEnabled ? this.popupX + this.popupWidth - 1 : this.panelWidth + this.panelX;
        rightX = rightX - this.panelX + 2;
        if (!MainCanvas.touchEnabled) {
            rightX = this.panelWidth;
        }

        gfx.setColor(-9751532);
        gfx.drawRect(this.panelX, this.panelY + 2, rightX - 1, this.headerHeight - 5);
        gfx.setColor(-4034800);
        gfx.drawRect(this.panelX + 1, this.panelY + 2 + 1, rightX - 3, this.headerHeight - 7);
        gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 7, this.panelX + rightX, this.panelY + this.headerHeight - 2, 40);
        gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.headerHeight - 2, 36);
        gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + 2, 20);
        gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 2, this.panelX + rightX, this.panelY + 2, 24);

        // Seven 12 px strips drawn at centerX-42 through centerX+30 form the title bar, then end
        // caps are drawn at centerX-44 and centerX+44.
        for (int slot = 0; slot < 7; ++slot) {
            gfx.drawRegion(GameState.frameImages[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + slot * 12, this.panelY + this.headerHeight / 2, 6);
        }

        gfx.drawRegion(GameState.frameImages[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, this.panelY + this.headerHeight / 2, 6);

        int offsetY = 0;
        // When GameUtil.visible is false, the right cap is drawn 1 px higher.
        if (!GameUtil.visible) {
            offsetY = -1;
        }

        gfx.drawRegion(GameState.frameImages[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, this.panelY + this.headerHeight / 2 + 1 + offsetY, 10);
        TextRenderer.headerFont.drawString(gfx, this.headerTexts[0], MainCanvas.screenWidth / 2, this.panelY + this.headerHeight / 2 - 6, 2, false);

        int one = 1;
        ScaledGraphics gfx2 = gfx;
        QuickBarPanel panel = this;
        // The inner box is inset 12 px from skillX and shortened by one slot plus 4 px.
        int skillLeft = this.skillX + 12;
        int skillBoxW = panel.skillWidth + 2 - 12;
        int skillTop = panel.skillY + 2;
        int skillBoxH = panel.skillHeight - 4 - panel.slotSize;

        // Four nested fills, each 1 px smaller, make the layered border, and 9x9 corner pieces
        // finish it.
        int skillTop2 = skillTop;
        gfx2.setColor(-13232632);
        gfx2.fillRect(skillLeft, skillTop, skillBoxW, skillBoxH);
        gfx2.setColor(-1596632);
        gfx2.fillRect(skillLeft + 1, skillTop + 1, skillBoxW - 2, skillBoxH - 2);
        gfx2.setColor(-13232632);
        gfx2.fillRect(skillLeft + 2, skillTop + 2, skillBoxW - 4, skillBoxH - 4);
        gfx2.setColor(-14864849);
        gfx2.fillRect(skillLeft + 3, skillTop + 3, skillBoxW - 6, skillBoxH - 6);
        gfx2.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 7, skillLeft + skillBoxW, skillTop + skillBoxH, 40);
        gfx2.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 1, skillLeft, skillTop + skillBoxH, 36);
        gfx2.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 0, skillLeft, skillTop, 20);
        gfx2.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 2, skillLeft + skillBoxW, skillTop, 24);

        // Backdrop of the left column holding the hero and stats, only on screens wider than 200.
        if (MainCanvas.screenWidth > 200) {
            int boxH = skillBoxH;
            gfx2.setColor(-9751532);
            gfx2.fillRect(panel.leftX + 3 + 2, skillTop2 + 3, 2 * panel.slotSize + 9, boxH - 6);
            gfx2.fillRect(panel.leftX + 3, skillTop2, 2 * panel.slotSize - 3, boxH);
            gfx2.setColor(-4891370);
            gfx2.drawLine(panel.leftX + 6 + 2, skillTop2 + 3 + boxH - 6 + 1, panel.leftX + 2 * panel.slotSize - 3, skillTop2 + 3 + boxH - 6 + 1);
            gfx2.setColor(-12246258);
            gfx2.fillRect(panel.leftX + 3 + 2, skillTop2 + 3, 2 * panel.slotSize + 6, boxH - 6);
            gfx2.setColor(-110);
            gfx2.fillRect(panel.leftX + 3 + 2, skillTop2 + 1, 2 * panel.slotSize + 6, 1);
            gfx2.setColor(-4034289);
            gfx2.fillRect(panel.leftX + 1 + 2, skillTop2 + 16, 1, boxH - 18);
            gfx2.fillRect(panel.leftX - 2 + 2 * panel.slotSize + 12 + 2, skillTop2 + 16, 1, boxH - 18);
            gfx2.drawRegion(GameState.frameImages[4], 0, 0, 16, 16, 0, panel.leftX + 2, skillTop2, 20);
            gfx2.drawRegion(GameState.frameImages[4], 0, 0, 16, 16, 2, panel.leftX + 2 + 2 * panel.slotSize + 12, skillTop2, 24);
            int bottomY = skillTop2 + skillBoxH;
            gfx2.drawRegion(GameState.frameImages[4], 0, 16, 16, 16, 0, panel.leftX + 2, bottomY, 36);
            gfx2.drawRegion(GameState.frameImages[4], 0, 16, 16, 16, 2, panel.leftX + 2 + 2 * panel.slotSize + 12, bottomY, 40);
        }

        // Stats anchor y is panelY+panelHeight minus 2.5 slots, minus 24 (compact HUD) or 38,
        // minus 30. Level text sits 1 px above it, max HP 11 px below and max MP 23 px below. The
        // icon sheet is cut into three equal horizontal strips, and the first two are drawn beside
        // the HP and MP lines.
        gfx2.drawImage(GameState.statsFrameImage, panel.leftX + 6 * panel.slotSize / 2 - 4, panel.panelY + panel.panelHeight - 2 * panel.slotSize - panel.slotSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30, 0);
        if (this.player != null) {
            gfx2.drawRegion(GameState.statIcons, 0, 0, ScaledGraphics.imageWidth(GameState.statIcons), ScaledGraphics.imageHeight(GameState.statIcons) / 3, 0, panel.leftX + 6 * panel.slotSize / 2 - 4, panel.panelY + panel.panelHeight - 2 * panel.slotSize - panel.slotSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 3 + 12, 0);
            Hero hero;
            TextRenderer.numberFont.drawString(gfx2, new StringBuffer(String.valueOf((hero = player).level)).toString(), panel.leftX + 6 * panel.slotSize / 2 + 6, panel.panelY + panel.panelHeight - 2 * panel.slotSize - panel.slotSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 1, 0, false);
            TextRenderer.numberFont.drawString(gfx2, GameState.formatNumber(hero.maxHp), panel.leftX + 6 * panel.slotSize / 2 + 6, panel.panelY + panel.panelHeight - 2 * panel.slotSize - panel.slotSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 1 + 12, 0, false);
            gfx2.drawRegion(GameState.statIcons, 0, ScaledGraphics.imageHeight(GameState.statIcons) / 3, ScaledGraphics.imageWidth(GameState.statIcons), ScaledGraphics.imageHeight(GameState.statIcons) / 3, 0, panel.leftX + 6 * panel.slotSize / 2 - 4, panel.panelY + panel.panelHeight - 2 * panel.slotSize - panel.slotSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 4 + 24, 0);
            TextRenderer.numberFont.drawString(gfx2, GameState.formatNumber(hero.maxMp), panel.leftX + 6 * panel.slotSize / 2 + 6, panel.panelY + panel.panelHeight - 2 * panel.slotSize - panel.slotSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 1 + 24, 0, false);
        }
        if (this.player != null) {
            this.player.draw(gfx2, panel.leftX + 2 * panel.slotSize / 2 - 1 + 6, panel.panelY + panel.panelHeight - 2 * panel.slotSize - (MainCanvas.compactHud ? 24 : 38));
        } else if (this.player != null) {
            this.player.draw(gfx2, panel.leftX + 2 * panel.slotSize / 2 - 1 + 6, panel.panelY + panel.panelHeight - 3 * panel.slotSize - (MainCanvas.compactHud ? 24 : 38) + panel.slotSize);
        }

        // Every slot frame is drawn, filled or not, with the same centre-based anchor value 3 the
        // items use.
        for (int s = 0; s < panel.slotXs.length; ++s) {
            gfx2.drawImage(GameState.slotImage, panel.slotXs[s], panel.slotYs[s] + panel.slotSize / 2, 3);
        }

        if (this.player != null) {
            // Hints for empty slots appear only on the first page. Hint s uses the 17 px icon
            // strip at y (s+1)*17 on slot slotOrder[s]; for example s = 0 draws the strip at y 17
            // on slot 5. Past index 11, the generic strip at y 0 is used, and a -1 mapping draws
            // nothing.
            if (this.listOffset <= 0) {
                for (int s = 0; s < this.player.slots.length; ++s) {
                    if (this.player == null || this.player.quickItems == null || panel.slotOrder[s] < 0 || panel.slotOrder[s] >= this.player.quickItems.length || this.player.quickItems[panel.slotOrder[s]] == null) {
                        if (GameState.slotHintIcons != null && s < 12) {
                            gfx2.drawRegion(GameState.slotHintIcons, 0, (s + 1) * 17, 17, 17, 0, panel.slotXs[panel.slotOrder[s]], panel.slotYs[panel.slotOrder[s]] + panel.slotSize / 2, 3);
                        } else if (panel.slotOrder[s] != -1 && GameState.slotHintIcons != null) {
                            gfx2.drawRegion(GameState.slotHintIcons, 0, 0, 17, 17, 0, panel.slotXs[panel.slotOrder[s]], panel.slotYs[panel.slotOrder[s]] + panel.slotSize / 2, 3);
                        }
                    }

                    // Hint index 2 (strip y 51) is also drawn on slot 4, whether that slot holds
                    // an item or not.
                    if (s == 2 && GameState.slotHintIcons != null && s < 12) {
                        gfx2.drawRegion(GameState.slotHintIcons, 0, (s + 1) * 17, 17, 17, 0, panel.slotXs[4], panel.slotYs[4] + panel.slotSize / 2, 3);
                    }
                }
            }

            // Items are drawn over frames and hints, indexed with listOffset so page two shows the
            // later quick items.
            for (int s = 0; s < panel.slotXs.length; ++s) {
                if (this.player != null && this.player.quickItems != null && s + this.listOffset < this.player.quickItems.length && this.player.quickItems[s + this.listOffset] != null) {
                    this.player.quickItems[s + this.listOffset].drawWithMark(gfx2, panel.slotXs[s], panel.slotYs[s] + panel.slotSize / 2);
                }
            }
        }

        // The cursor marks SlotPanel.spareY only while it is a valid slot index; -1 hides it.
        if (SlotPanel.spareY > -1 && SlotPanel.spareY < panel.slotXs.length) {
            int selX = panel.slotXs[SlotPanel.spareY] - panel.slotSize / 2 + panel.slotSize / 2;
            int selY = panel.slotYs[SlotPanel.spareY] + panel.slotSize / 2;
            int unusedA = 1;
            int unusedB = 0;
            gfx2.drawImage(GameState.cursorImages[0], selX, selY, 3);
        }

        // Popup, page button and close button are drawn last so they sit on top of the slots.
        this.drawPopup(gfx);
        if (this.activeButtons != null) {
            this.activeButtons.draw(gfx);
        }

        gfx.fillRect(0, 0, 0, 0);
        // The close button image holds two stacked halves: the upper one normal and the lower one
        // shown while buttonHeld.
        int halfH = ScaledGraphics.imageHeight(GameState.buttonImages[4]) / 2;
        int buttonW = ScaledGraphics.imageWidth(GameState.buttonImages[4]);
        if (MainCanvas.touchEnabled) {
            gfx.drawRegion(GameState.buttonImages[4], 0, (this.buttonHeld ? 1 : 0) * halfH, buttonW, halfH, 0, this.popupX + this.popupWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, 0);
        }

        super.render(gfx);
    }

    /**
     * Resets the scroller and hides the popup. On touch its fixed rectangle from layout is kept;
     * on non-touch it collapses to zero size at leftX until openItemMenu sizes it again.
     */
    private void resetPopup() {
        this.popupMenu.reset();
        this.popupOpen = false;
        if (!MainCanvas.touchEnabled) {
            this.popupHeight = 0;
            this.popupWidth = 0;
            this.popupX = this.leftX;
        }

        this.scrollHint = false;
    }

    private void drawPopup(ScaledGraphics gfx) {
        MainCanvas.centerView(gfx);
        // The touch popup box is always drawn, even empty; on non-touch it appears only once an
        // item menu is open.
        boolean showDefault = MainCanvas.touchEnabled;
        if (this.popupOpen) {
            showDefault = true;
        }
        if (showDefault) {
            gfx.setColor(-9751532);
            gfx.fillRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
            gfx.setColor(-4034289);
            gfx.fillRect(this.popupX + 1, this.popupY + 1, this.popupWidth - 2, this.popupHeight - 2);
            gfx.setColor(-9751532);
            gfx.fillRect(this.popupX + 2, this.popupY + 2, this.popupWidth - 4, this.popupHeight - 4);
            gfx.setColor(-16114410);
            gfx.fillRect(this.popupX + 3, this.popupY + 3, this.popupWidth - 6, this.popupHeight - 6);
            if (MainCanvas.touchEnabled) {
                gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 7, this.popupX + this.popupWidth, this.popupY + this.popupHeight, 40);
                gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 1, this.popupX, this.popupY + this.popupHeight, 36);
                gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 0, this.popupX, this.popupY, 20);
                gfx.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 2, this.popupX + this.popupWidth, this.popupY, 24);
            }
        }

        int rowOffset = 0;
        Scroller menu = this.popupMenu;
        // Two rows are added to entryRows for the scroller, matching the up to two star rows
        // inserted in the text.
        int rowsCount = this.entryRows + 2;
        int rowOffset2 = this.rowHeight;
        int startX = this.popupX;
        int startY = this.popupY;

        boolean touch = MainCanvas.touchEnabled;
        menu.configure(rowsCount, rowOffset2, startX, startY, this.popupWidth, this.popupHeight - 8, true, 0);
        this.popupMenu.drawBorder(gfx, this.popupMenu.regionX, this.popupMenu.regionY + 2, this.popupMenu.regionWidth, this.popupMenu.regionHeight + 4);

        for (int row = 0; row < this.popupEntries.size(); ++row) {
            TextBlock block;
            if ((block = (TextBlock)this.popupEntries.get(row)).lines != null) {
                Font font = block.font;
                // Dòng thứ hai vẽ thêm hàng sao cho item và cho kỹ năng.
                if (row == 1 && (this.itemCount > 0 || this.skillCount > 0)) {
                    rowOffset += this.rowHeight;
                    if (this.maxStacks > 1) {
                        for (int s = 0; s < this.itemCount; ++s) {
                            gfx.drawRegion(GameState.starIcons, 0, 0, 10, 10, 0, this.popupX + 15 + s * 11, this.popupY + rowOffset + 3, 3);
                        }
                    }

                    // With a raw count of 1, maxStacks is not above 1, so no full star is drawn
                    // and the half star lands at +15.
                    if (this.itemHalfSlot) {
                        gfx.drawRegion(GameState.starIcons, 0, 40, 10, 10, 0, this.popupX + 15 + (this.maxStacks > 1 ? this.itemCount * 11 : 0), this.popupY + rowOffset + 3, 3);
                    }

                    // The shine draws frame 10 at the current phase and frames 20 and 30 one and
                    // two stars behind it, making a trail that moves across the row.
                    if (this.itemScrolling) {
                        if (this.itemAnimPhase < this.itemCount) {
                            gfx.drawRegion(GameState.starIcons, 0, 10, 10, 10, 0, this.popupX + 15 + this.itemAnimPhase * 11, this.popupY + rowOffset + 3, 3);
                        }

                        if (this.itemAnimPhase >= 1 && this.itemAnimPhase < this.itemCount + 1) {
                            gfx.drawRegion(GameState.starIcons, 0, 20, 10, 10, 0, this.popupX + 15 + (this.itemAnimPhase - 1) * 11, this.popupY + rowOffset + 3, 3);
                        }

                        if (this.itemAnimPhase >= 2 && this.itemAnimPhase < this.itemCount + 2) {
                            gfx.drawRegion(GameState.starIcons, 0, 30, 10, 10, 0, this.popupX + 15 + (this.itemAnimPhase - 2) * 11, this.popupY + rowOffset + 3, 3);
                        }
                    }

                    if (this.skillCount > 0) {
                        rowOffset += this.rowHeight;
                        if (this.skillTotal > 1) {
                            for (int s = 0; s < this.skillCount; ++s) {
                                gfx.drawRegion(GameState.starIcons, 0, 0, 10, 10, 0, this.popupX + 15 + s * 11, this.popupY + rowOffset + 3, 3);
                            }
                        }

                        if (this.skillHalfSlot) {
                            gfx.drawRegion(GameState.starIcons, 0, 40, 10, 10, 0, this.popupX + 15 + (this.skillTotal > 1 ? this.skillCount * 11 : 0), this.popupY + rowOffset + 3, 3);
                        }

                        // The second star row repeats the first row's scheme, using the skill
                        // counters.
                        if (this.skillScrolling) {
                            if (this.skillAnimPhase < this.skillCount) {
                                gfx.drawRegion(GameState.starIcons, 0, 10, 10, 10, 0, this.popupX + 15 + this.skillAnimPhase * 11, this.popupY + rowOffset + 3, 3);
                            }

                            if (this.skillAnimPhase >= 1 && this.skillAnimPhase < this.skillCount + 1) {
                                gfx.drawRegion(GameState.starIcons, 0, 20, 10, 10, 0, this.popupX + 15 + (this.skillAnimPhase - 1) * 11, this.popupY + rowOffset + 3, 3);
                            }

                            if (this.skillAnimPhase >= 2 && this.skillAnimPhase < this.skillCount + 2) {
                                gfx.drawRegion(GameState.starIcons, 0, 30, 10, 10, 0, this.popupX + 15 + (this.skillAnimPhase - 2) * 11, this.popupY + rowOffset + 3, 3);
                            }
                        }
                    }
                }

                if (block.lines != null) {
                    for (int s = 0; s < block.lines.length; ++s) {
                        // Every text line moves the next one down by rowHeight, and star rows
                        // placed before row 1's text push that text down as well.
                        font.drawString(gfx, block.lines[s], this.popupX + 10, this.popupY + 10 + rowOffset, 0, true);
                        rowOffset += this.rowHeight;
                    }
                }
            }
        }

        MainCanvas.centerView(gfx);
        if (this.scrollHint) {
            // Arrows at the popup's bottom-right and top-right tell the player there is more text
            // than fits.
            gfx.drawImage(GameState.arrowImages[2], this.popupX + this.popupWidth - 3, this.popupY + this.popupHeight - 13, 24);
            gfx.drawRegion(GameState.arrowImages[2], 0, 0, 7, 5, 3, this.popupX + this.popupWidth - 3, this.popupY + 5, 24);
        }
    }

    /**
     * Builds the description rows for the item; if there are none, nothing changes. On non-touch
     * it places and sizes the popup from the given point and the wrapped text. On touch only
     * popupY and popupHeight are set, so x and y are ignored. It then turns the item's animFrame
     * into star counts for one or two rows.
     */
    private void openItemMenu(Actor2 item, int x, int y) {
        ItemList rows = item.buildDescription(null, false);
        Object placeholder = null;
        int one = 1;
        int menuY = y;
        int menuX = x;
        ItemList rowsCopy = rows;
        QuickBarPanel panel = this;
        if (rowsCopy == null) {
            return;
        }

        panel.resetPopup();
        panel.itemCount = 0;
        panel.skillCount = 0;
        panel.popupOpen = true;
        panel.itemHalfSlot = false;
        if (!MainCanvas.touchEnabled) {
            // On non-touch, the popup opens half a slot right of and below the given point.
            this.popupX = menuX + this.slotSize / 2;
            this.popupY = menuY + this.slotSize / 2;
        } else {
            this.popupY = this.panelY + this.headerHeight;
            this.popupHeight = this.panelHeight - this.headerHeight;
        }

        if (!MainCanvas.touchEnabled) {
            // The starting width only sets the wrap width: with slotSize 24 it is 144, so lines
            // wrap at 124 px before the popup shrinks to the widest line.
            this.popupWidth = 6 * this.slotSize;
        }

        this.entryRows = 0;
        Object placeholder2 = null;
        int maxWidth = 0;
        popupEntries = rowsCopy;

        for (int row = 0; row < popupEntries.size(); ++row) {
            TextBlock block;
            if ((block = (TextBlock)rowsCopy.get(row)).lines != null) {
                // Dòng đầu là tên item, các dòng sau là mô tả.
                if (row == 0) {
                    // block.maxLines picks the title font for row 0 and the body font for later
                    // rows, through Actor2's font choosers.
                    block.setLines(Font.titleFont.splitLines(block.lines[0], popupWidth - 20), Actor2.titleFontFor((int)block.maxLines));
                } else {
                    block.setLines(Font.bodyFont.splitLines(block.lines[0], popupWidth - 20), Actor2.bodyFontFor((int)block.maxLines));
                }

                this.entryRows += block.lines.length;
                int w = block.getMaxWidth();
                maxWidth = maxWidth > w ? maxWidth : w;
            } else {
                ++this.entryRows;
            }
        }

        if (!MainCanvas.touchEnabled) {
            this.popupWidth = maxWidth;
        }

        int scrollAmt = 0;
        if (!MainCanvas.touchEnabled) {
            // Eight wrapped lines give 8*12+6 = 102 px. Fourteen give 174, which is capped at 140
            // and then turns scrollHint on.
            this.popupHeight = this.entryRows * this.rowHeight + 6;
            if (this.popupHeight > 140) {
                this.popupHeight = 140;
            }

            // A popup past the right edge is shifted left by the overflow plus 4 px, then kept at
            // least 4 px from the left.
            if (this.popupX + this.popupWidth > MainCanvas.screenWidth) {
                int over = this.popupX + this.popupWidth - MainCanvas.screenWidth;
                this.popupX -= over + 4;
            }

            if (this.popupX < 4) {
                this.popupX = 4;
            }

            // The bottom limit is the screen height minus SlotPanel.slotWidth, and the top is
            // clamped to 4 px, so on a short screen the top clamp wins.
            if (this.popupY + this.popupHeight > MainCanvas.screenHeight - SlotPanel.slotWidth) {
                int over = this.popupY + this.popupHeight - (MainCanvas.screenHeight - SlotPanel.slotWidth);
                this.popupY -= over;
            }

            if (this.popupY < 4) {
                this.popupY = 4;
            }

            if (this.popupHeight < this.entryRows * this.rowHeight + 6) {
                this.scrollHint = true;
            }
        }

        // The raw star count comes from the selected item's animFrame. A facing value of 55 turns
        // on two-row mode.
        if (SlotPanel.spareY > -1 && SlotPanel.spareY + this.listOffset < this.player.quickItems.length && this.player.quickItems[SlotPanel.spareY + this.listOffset] != null) {
            this.itemCount = this.player.quickItems[SlotPanel.spareY + this.listOffset].animFrame;
            if (this.player.quickItems[SlotPanel.spareY + this.listOffset].getFacing() == 55) {
                scrollAmt = 1;
            }
        }

        // Two-row example: animFrame 21 gives skillCount 5 and itemCount 16. skillTotal is then 5,
        // which is odd, so a half star is added and skillCount becomes 2. The first row ends up
        // with 8 full stars.
        if (scrollAmt != 0) {
            // Phần vượt quá 16 chuyển sang hàng sao thứ hai.
            if (this.itemCount > 16) {
                this.skillCount = this.itemCount - 16;
                this.itemCount = 16;
            }

            this.skillTotal = this.skillCount;
            if (this.skillCount % 2 != 0) {
                this.skillHalfSlot = true;
            }

            this.skillCount /= 2;
            // A single second-row star stays a full star instead of being halved to 0.
            if (this.skillTotal == 1) {
                this.skillCount = this.skillTotal;
            }
        }

        // In one-row mode, 15 or more is treated as 16, so the row never ends in a half star.
        if (this.itemCount >= 15 && scrollAmt == 0) {
            this.itemCount = 16;
        }

        // Example: animFrame 7 gives maxStacks 7, a half star and itemCount 3. animFrame 1 keeps
        // itemCount 1, but drawPopup then shows only the half star.
        this.maxStacks = 0;
        this.maxStacks = this.itemCount;
        if (this.itemCount % 2 != 0) {
            this.itemHalfSlot = true;
        }

        this.itemCount /= 2;
        if (this.maxStacks == 1) {
            this.itemCount = 1;
        }
    }

    /**
     * The popup anchor is computed from the current selection before dispatch, but only case 45
     * uses it. Case 0 clears the hero, and cases 1 and 2 close the popup and show page one or two.
     * Case 45 opens the description of the item in the event's ItemInfo.
     */
    public final void onEvent(int id, Object data) {
        int px = this.panelX + this.slotSize / 2 + SlotPanel.spareY % this.columns * this.slotSize + 16;
        int py = 11 + this.panelY + SlotPanel.spareY / this.columns * this.slotSize + this.slotSize * 3 / 2 + this.slotSize - 1;
        switch (id) {
            case 0:
                this.clearPlayer();
                return;
            case 1:
                this.resetPopup();
                this.listOffset = 0;
                this.activeButtons = this.itemButtons;
                return;
            case 2:
                this.resetPopup();
                this.listOffset = 15;
                this.activeButtons = this.skillButtons;
                return;
            case 45:
                if (data != null) {
                    this.openItemMenu(((ItemInfo)data).bonus, px, py);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Draws nothing; this panel adds no custom drawing for its entries.
     */
    public final void drawEvent(ScaledGraphics gfx, int x, int y, int w, Object data) {
    }

    /**
     * Called from the static initializer; its body is empty.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the cached panel and the shared hero, so the next getInstance starts from a new layout
     * with no hero.
     */
    public static void clears() {
        instance = null;
        player = null;
    }
}
