/*
 * Shows a character's equipment screen: a header with the character's name, a portrait panel with
 * level, max HP and max MP, a three-row grid of fifteen gear slots, and a description popup for
 * the item in the chosen slot. layout() fixes all geometry once from screen size and pointer
 * support, and buildLines() turns the shared player's gear into slot buttons. update() and tick()
 * read keys and touches each frame, and draw() paints everything from the shared fields. A slot
 * tap or a slot button calls showItemMenu(), which fills popupItems and the icon counters that
 * drawPopup() reads. The two page buttons switch between two pages of fifteen gear indices.
 */
package game3;

import game.code.main.MainCanvas;

public final class SkillMenu extends Screen implements Callback {

    /**
     * Single shared instance, built lazily by getInstance and dropped by clears().
     */
    private static SkillMenu instance;
    private int listLeft;
    private int listTop;
    private int listWidth;
    private int listHeight;
    private int cellSize;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int columns;
    private int baseX;
    private int headerHeight;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    /**
     * Per-slot geometry for the 15 grid cells: slotX is the horizontal centre and slotY the top
     * edge. draw adds cellSize / 2 to slotY to centre images, and tick builds its hit box from
     * slotX - cellSize / 2.
     */
    private int[] slotX;
    private int[] slotY;
    private ScrollController mainPanel;
    private ScrollController popupPanel;
    /**
     * Set to 15 by setEntries; tick compares it with 1 before performing the selected button.
     */
    private int delay;
    /**
     * Text blocks of the open item description, drawn by drawPopup one row per wrapped line.
     */
    private ObjectList popupItems;
    /**
     * titles[0] holds the name drawn in the header; titles[1] holds the level text.
     */
    private String[] titles;
    /**
     * True from showItemMenu until the next reset; without a pointer, the popup background is
     * drawn only while this is set.
     */
    private boolean popupOpen;
    /**
     * Set by showItemMenu when the capped popup height cannot hold all rows, which makes drawPopup
     * add the scroll arrows.
     */
    private boolean overflow;
    private boolean titleShown;
    /**
     * Recomputed each update: true while the pointer is held on the close icon, which selects that
     * icon's pressed frame in draw.
     */
    private boolean pressed;
    private boolean touchedSlot;
    private boolean touchedRow;
    /**
     * Maps a placeholder index to the grid slot it is drawn on; -1 marks an index with no slot.
     */
    private int[] slotOrder;
    /**
     * Character shown by the menu, shared statically. closeMenu and clears set it to null, so draw
     * and update check it before use.
     */
    public static Character2 player;
    /**
     * Button chosen by setEntries; tick may perform it once.
     */
    private Button selected;
    /**
     * Only one of useButton and cancelButton is active at a time. Both sit at the same point below
     * the menu, and onEvent swaps them when the page changes.
     */
    private Button activeButton;
    private Button useButton;
    private Button cancelButton;
    /**
     * Full icons in the popup's first icon row: half of slotCount rounded down, or 1 when
     * slotCount is 1.
     */
    private int countA;
    /**
     * Sweep position for the first icon row, advanced every second frame in update while
     * animatingA is set.
     */
    private int animA;
    private int countB;
    /**
     * Raw count for the second icon row before halving; it decides whether full icons and the
     * sweep are drawn.
     */
    private int slotCountB;
    private int animB;
    /**
     * Gear index shown in slot 0: 0 for the first page and 15 for the second, so slot i shows
     * gear[i + itemOffset].
     */
    private int itemOffset;
    /**
     * True when the second row's raw count is odd; it draws one extra icon after the full ones.
     */
    private boolean flagB;
    private boolean animatingB;
    private boolean flagA;
    private boolean animatingA;
    private int blinkTick;
    private int rowHeight;
    /**
     * Last slot whose release opened a popup in tick; a release on the same slot is ignored until
     * another slot is released.
     */
    private int lastSlot;
    /**
     * Slot buttons, one per non-empty gear entry, rebuilt by buildLines and by the retry in
     * update.
     */
    private ObjectList entries;
    private ObjectList lines;
    /**
     * Raw first-row count before halving. It gates the full-icon loop and lets the periodic sweep
     * start when it is above 1.
     */
    private int slotCount;
    /**
     * Total wrapped text rows of the popup, plus one for each block without lines; drawPopup
     * passes it plus 2 as the scroll row count.
     */
    private byte rowOffset;

    static {
        // Runs once at class load; cinitclone has an empty body, so only the regClass call takes
        // effect here.
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Creates the scroll panels and lists, computes the layout, then places both page buttons at
     * the same centred point 4 pixels below the menu. layout must run before the buttons are
     * placed, because their y uses menuY and menuHeight.
     */
    public SkillMenu() {
        this.mainPanel = new ScrollController();
        this.popupPanel = new ScrollController();
        this.popupItems = new ObjectList();
        this.titles = new String[2];
        // Placeholder icon order for the empty equipment slots
        final int[] slotOrder = new int[15];
        // Entry 5 is never assigned and keeps Java's default of 0, so placeholder 5 draws on slot
        // 0. Entry 14 holds -1, which the draw loop treats as having no slot.
        slotOrder[0] = 5;
        slotOrder[1] = 9;
        slotOrder[2] = 3;
        slotOrder[3] = 11;
        slotOrder[4] = 2;
        slotOrder[6] = 7;
        slotOrder[7] = 8;
        slotOrder[8] = 1;
        slotOrder[9] = 6;
        slotOrder[10] = 10;
        slotOrder[11] = 14;
        slotOrder[12] = 12;
        slotOrder[13] = 13;
        slotOrder[14] = -1;
        this.slotOrder = slotOrder;
        this.rowHeight = 12;
        this.lastSlot = -1;
        this.entries = new ObjectList();
        this.lines = new ObjectList();
        this.rowOffset = 0;
        this.layout();
        this.useButton = new Button(Strings.useLabel, this, 1);
        this.cancelButton = new Button(Strings.cancelLabel, this, 2);
        this.useButton.setPosition(MainCanvas.screenWidth / 2 - Button.buttonWidth / 2, this.menuY + this.menuHeight + 4);
        this.cancelButton.setPosition(MainCanvas.screenWidth / 2 - Button.buttonWidth / 2, this.menuY + this.menuHeight + 4);
        // The cancel button starts active, which matches itemOffset starting at 0 on the first
        // page.
        this.activeButton = this.cancelButton;
    }

    public static SkillMenu getInstance() {
        if (instance == null) {
            return instance = new SkillMenu();
        }
        return instance;
    }

    /**
     * Example with a pointer on a 320-pixel-wide screen: cellSize 22 and menuWidth 22 * 5 + 12 =
     * 122. menuX is 160 - 122 = 38, so the menu sits left of centre. popupX is 38 + 122 + 2 = 162
     * and popupWidth is 122, which fits within 318, and then drops to 121. Without a pointer the
     * menu is centred instead and gets no side panel.
     */
    public final void layout() {
        // 26 is always overwritten below: with 24 or 22 without a pointer, and with 22 when there
        // is one.
        this.cellSize = 26;
        this.columns = 5;
        if (!MainCanvas.hasPointer) {
            this.cellSize = 24;
            if (MainCanvas.smallScreen) {
                this.cellSize = 22;
            }
            this.menuWidth = this.cellSize * this.columns + 12;
            this.menuX = MainCanvas.screenWidth / 2 - this.menuWidth / 2;
            if (this.menuX < 2) {
                this.menuX = 2;
            }
        } else {
            this.cellSize = 22;
            this.menuWidth = this.cellSize * this.columns + 12;
            this.menuX = MainCanvas.screenWidth / 2 - this.menuWidth;
        }
        if (this.menuX < 2) {
            this.menuX = 2;
        }
        if (MainCanvas.hasPointer) {
            this.popupX = this.menuX + this.menuWidth + 2;
            this.popupWidth = this.menuWidth;
            // If the side panel would pass the right margin, the panel is cut to the remaining
            // width and the menu narrowed so both still fit.
            if (this.popupX + this.popupWidth > MainCanvas.screenWidth - 2) {
                this.popupWidth = MainCanvas.screenWidth - this.popupX;
                this.menuWidth = MainCanvas.screenWidth - this.popupWidth - 2;
            }
            --this.popupWidth;
        }
        // Height starts at eight cells, e.g. 22 * 8 = 176. The clamp keeps the menu above the
        // ActionBar2.iconWidth strip and allows 8 extra pixels on pointer devices.
        this.menuHeight = this.cellSize * (this.columns + 3);
        if (this.menuHeight > MainCanvas.screenHeight - ActionBar2.iconWidth + 2) {
            this.menuHeight = MainCanvas.screenHeight - ActionBar2.iconWidth + (MainCanvas.hasPointer ? 8 : 0);
        }
        this.menuY = MainCanvas.screenHeight / 2 - this.menuHeight / 2 - 12;
        this.baseX = this.menuX;
        // n is the reference line for the slot grid, two cells plus 3 pixels above the menu
        // bottom. The three slot rows start at n + 1 - cellSize, n + 1 and n + 1 + cellSize.
        int n = this.menuY + this.menuHeight - 2 * this.cellSize - 3;
        this.slotX = new int[15];
        this.slotY = new int[15];
        final int n2 = this.baseX - (MainCanvas.hasPointer ? 0 : 2);
        this.headerHeight = this.cellSize;
        // Taller screens get a fixed 35-pixel header instead of one cell.
        if (MainCanvas.screenHeight > 200) {
            this.headerHeight = 35;
        }
        // On pointer devices the side panel starts under the header and runs to the bottom of the
        // menu.
        if (MainCanvas.hasPointer) {
            this.popupY = this.menuY + this.headerHeight;
            this.popupHeight = this.menuHeight - this.headerHeight + 2;
        }
        this.slotX[0] = n2;
        this.slotY[0] = n - this.cellSize;
        this.slotX[1] = n2 + this.cellSize;
        this.slotY[1] = n - this.cellSize;
        // Grid of 5 columns by 3 rows. Example with a pointer, cellSize 22 and n2 38: slot 7 is
        // column 2, row 1, so x = 38 + 44 + 13 + 0 + 2 * 3 = 101 and y = n + 1. The 2 * (column +
        // 1) term adds a 2-pixel gap per column.
        for (int i = 0; i < this.slotX.length; ++i) {
            this.slotX[i] = n2 + i % 5 * this.cellSize + 13 + (MainCanvas.hasPointer ? 0 : 2) + 2 * (i % 5 + 1);
            this.slotY[i] = n + 1 + i / 5 * this.cellSize - this.cellSize;
        }
        // The list area starts two cells plus 2 pixels right of the grid origin. It fills the rest
        // of the width, and the height between the header and the two bottom cell rows.
        this.listLeft = n2 + 2 * this.cellSize + 2;
        this.listTop = this.menuY + this.headerHeight;
        this.listWidth = this.menuWidth - 2 * this.cellSize - 4;
        this.listHeight = this.menuHeight - this.headerHeight - 2 * this.cellSize;
        // These 2 pixels are added after the list and side-panel sizes are taken, so those sizes
        // use the height without them.
        this.menuHeight += 2;
    }

    /**
     * Rebuilds the text and slot buttons after the inherited refresh.
     */
    public final void refresh() {
        super.refresh();
        this.buildLines();
    }

    /**
     * Rebuilds the title strings, appends status and card text blocks to lines, and creates one
     * slot button per non-empty gear entry. SkillMenu.player must be non-null, because its name,
     * level, HP and MP are read before any null check.
     */
    private void buildLines() {
        this.entries.clear();
        final String[] array = new String[50];
        this.titles = new String[2];
        this.titles[0] = SkillMenu.player.name;
        this.lines.add(new TextBlock(new String[]{SkillMenu.player.name}, 0));
        new StringBuffer("charFocus ").append(SkillMenu.player).toString();
        this.titles[1] = "Lv " + SkillMenu.player.level;
        this.lines.add(new TextBlock(new String[]{"Lv: " + SkillMenu.player.level}, 0));
        array[0] = "HP: " + SkillMenu.player.hp + "/" + SkillMenu.player.maxHp;
        array[1] = "MP: " + SkillMenu.player.mp + "/" + SkillMenu.player.maxMp;
        this.lines.add(new TextBlock(new String[]{"HP: " + SkillMenu.player.hp + "/" + SkillMenu.player.maxHp}, 0));
        this.lines.add(new TextBlock(new String[]{"MP: " + SkillMenu.player.mp + "/" + SkillMenu.player.maxMp}, 0));
        // Each card of GameScreen.player adds exactly one text block. The block is chosen by the
        // state cached in Registry.cache under the card's typeId, and replaceToken fills the #
        // marks in that state's format with the card's values.
        if (GameScreen.player != null) {
            for (int i = 0; i < GameScreen.player.cardList.size(); ++i) {
                final CardRef card = (CardRef) GameScreen.player.cardList.get(i);
                String[] parts = new String[1];
                final ObjectList objectList = new ObjectList();
                if (card.secondValue > 0) {
                    parts = new String[2];
                }
                CellState cellState;
                if ((cellState = (CellState) Registry.cache.get(card.typeId)).isIdle() || cellState.isReady() || cellState.isBusy() || cellState.isFailed()) {
                    if (cellState.isFailed()) {
                        parts = new String[1];
                    }
                    // Number text by state: ready or done uses Trig.formatNumber, busy uses
                    // Trig.formatAlt, and anything else uses the plain decimal value.
                    String formatNumber = cellState.isReady() || cellState.isDone() ? Trig.formatNumber(card.value) : cellState.isBusy() ? Trig.formatAlt(card.value) : new StringBuffer(String.valueOf(card.value)).toString();
                    parts[0] = Trig.replaceToken(cellState.format, "#", formatNumber);
                    // With a second value, a failed state applies replaceToken again to parts[0]
                    // with that value. Other states build a separate line from the format plus
                    // Strings.levelSuffix and add only that line, not parts[0].
                    if (card.secondValue > 0) {
                        String s = new StringBuffer(String.valueOf(card.secondValue)).toString();
                        if (cellState.isReady()) {
                            s = Trig.formatNumber(card.secondValue);
                        }
                        if (cellState.isFailed()) {
                            parts[0] = Trig.replaceToken(parts[0], "#", new StringBuffer(String.valueOf(s)).toString());
                            objectList.add(new TextBlock(new String[]{parts[0]}, cellState.style));
                        }
                        else {
                            parts[1] = Trig.replaceToken(String.valueOf(cellState.format) + " " + Strings.levelSuffix, "#", s);
                            objectList.add(new TextBlock(new String[]{parts[1]}, cellState.style));
                        }
                    }
                    else {
                        objectList.add(new TextBlock(new String[]{parts[0]}, cellState.style));
                    }
                }
                else if (cellState.isClosed()) {
                    parts[0] = Trig.replaceToken(cellState.format, "#", Trig.formatNumber(card.value));
                    parts[0] = Trig.replaceToken(parts[0], "#", Trig.formatNumber(card.secondValue));
                    objectList.add(new TextBlock(new String[]{parts[0]}, cellState.style));
                }
                else {
                    parts[0] = Trig.replaceToken(cellState.format, "#", cellState.isDone() ? Trig.formatNumber(card.value) : new StringBuffer(String.valueOf(card.value)).toString());
                    parts[0] = Trig.replaceToken(parts[0], "#", new StringBuffer(String.valueOf(card.secondValue)).toString());
                    objectList.add(new TextBlock(new String[]{parts[0]}, cellState.style));
                }
                final ObjectList list = objectList;
                for (int j = 0; j < list.size(); ++j) {
                    this.lines.add(list.get(j));
                }
            }
        }
        // Clears the slot selection. Every SlotInfo.count built below is a gear index of 0 or
        // more, so setEntries then finds no match and keeps its placeholder selection.
        ActionBar2.spareValue = -1;
        this.touchedSlot = false;
        this.touchedRow = false;
        int n2 = 0;
        if (SkillMenu.player != null && SkillMenu.player.gear != null) {
            int i = 0;
            // n2 advances with i, so each SlotInfo.count equals its item's gear index; empty gear
            // entries get no button.
            for (int length = SkillMenu.player.gear.length; i < length; ++i, ++n2) {
                final Item item;
                if ((item = SkillMenu.player.gear[i]) != null) {
                    final SlotInfo data = new SlotInfo();
                    data.icon = item;
                    data.count = n2;
                    this.entries.add(new Button("", this, 45, data, data));
                }
            }
        }
        this.setEntries(this.entries);
        // The inherited select button uses event id 2, the same id as cancelButton, so in onEvent
        // it also leads to the second page. On pointer devices its caption is cleared and its
        // priority set to 1000.
        this.selectButton = new Button("Ch\u1ecdn", this, 2);
        if (MainCanvas.hasPointer) {
            this.selectButton.caption = "";
            this.selectButton.priority = 1000;
        }
    }

    /**
     * Stores the list, resets the popup, and picks the last entry whose SlotInfo.count equals
     * ActionBar2.spareValue. With no match, the selection is a captionless button sent to
     * MainCanvas.instance with id -100.
     */
    private void setEntries(final ObjectList entries) {
        this.entries = entries;
        this.selected = new Button("", MainCanvas.instance, -100);
        this.reset();
        for (int i = 0; i < this.entries.size(); ++i) {
            Button selected;
            if ((selected = (Button) this.entries.get(i)) != null && selected.data != null && ((SlotInfo) selected.data).count == ActionBar2.spareValue) {
                this.selected = selected;
            }
        }
        this.delay = 15;
        this.titleShown = false;
    }

    /**
     * Attaching to a parent screen rebuilds the text and slot buttons, as refresh does.
     */
    public final void attach(final Screen screen) {
        super.attach(screen);
        this.buildLines();
    }

    @Override
    public final void update() {
        if (this.ticker != null) {
            this.ticker.update();
        }
        this.pressed = false;
        // The close icon's hit box uses the same origin as its drawing in draw, so change both
        // together. Its y equals ((menuY + headerHeight - 14) / 2) * 2 - 40, so an odd sum loses
        // one pixel to integer division.
        int n = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);
        if (MainCanvas.isPointerHeld(this.popupX + this.popupWidth - 21, (this.menuY + this.headerHeight - 14) / 2 + (this.menuY + this.headerHeight - 14) / 2 - 7 - 33, n, n, 0)) {
            this.pressed = true;
            // The menu closes only on a release with pointerDragged[0] set, and that flag is
            // cleared after closing.
            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0]) {
                this.closeMenu();
                MainCanvas.pointerDragged[0] = false;
            }
        }
        // pointerReleased[0] is cleared before perform, so later checks of that flag in this
        // frame, such as the slot test in tick, do not see the same release.
        if (MainCanvas.hasPointer && this.activeButton != null && this.isButtonPressed(this.activeButton)) {
            MainCanvas.pointerReleased[0] = false;
            if (this.activeButton != null) {
                this.activeButton.perform();
            }
        }
        if (SkillMenu.player != null) {
            SkillMenu.player.update();
        }
        // While no slot button exists, the gear scan from buildLines is retried every 33 frames.
        // Unlike buildLines, it leaves ActionBar2.spareValue as it is, so setEntries can reselect
        // the slot.
        if (this.entries.size() == 0 && MainCanvas.frameCounter % 33 == 0) {
            int n2 = 0;
            if (SkillMenu.player != null && SkillMenu.player.gear != null) {
                int i = 0;
                for (int length = SkillMenu.player.gear.length; i < length; ++i, ++n2) {
                    final Item item;
                    if ((item = SkillMenu.player.gear[i]) != null) {
                        final SlotInfo data = new SlotInfo();
                        data.icon = item;
                        data.count = n2;
                        this.entries.add(new Button("", this, 45, data, data));
                    }
                }
            }
            this.setEntries(this.entries);
        }
        // blinkTick steps every third frame and wraps when it reaches 2, so it alternates between
        // 0 and 1.
        if (MainCanvas.frameCounter % 3 == 0 && ++this.blinkTick >= 2) {
            this.blinkTick = 0;
        }
        // A sweep starts every 80 frames on a row whose raw count is above 1. It advances every
        // second frame and ends once animA passes countA + 2: with countA 4 it shows positions 1
        // to 6, then drops back to 0.
        if (MainCanvas.frameCounter % 80 == 0 && this.slotCount > 1) {
            this.animatingA = true;
        }
        if (this.animatingA && MainCanvas.frameCounter % 2 == 0 && ++this.animA > this.countA + 2) {
            this.animA = 0;
            this.animatingA = false;
        }
        if (MainCanvas.frameCounter % 80 == 0 && this.slotCountB > 1) {
            this.animatingB = true;
        }
        if (this.animatingB && MainCanvas.frameCounter % 2 == 0 && ++this.animB > this.countB + 2) {
            this.animB = 0;
            this.animatingB = false;
        }
        // Without a pointer, key 13 acts as back and skips the rest of the frame, including
        // super.update.
        if (!MainCanvas.hasPointer && MainCanvas.consumeKey(13)) {
            MainCanvas.keyPressed[13] = false;
            this.backButton.perform();
            return;
        }
        // Key 13 or key 5 performs the page button that is currently active.
        if (MainCanvas.consumeKey(13) || MainCanvas.consumeKey(5)) {
            this.activeButton.perform();
        }
        super.update();
    }

    /**
     * Drops the shared character and collapses the popup; draw and update guard their use of the
     * character with null checks.
     */
    private void closeMenu() {
        SkillMenu.player = null;
        this.reset();
        this.ticker.refresh();
    }

    @Override
    public final void tick() {
        if (MainCanvas.activeOverlay != null) {
            return;
        }
        if (MainCanvas.hasPointer) {
            if (MainCanvas.activeOverlay == null) {
                // The first slot held inside its 21x21 box (left edge slotX - cellSize / 2, top
                // slotY) with a near tap becomes the selection, and the loop stops there.
                for (int i = 0; i < this.slotX.length; ++i) {
                    if (MainCanvas.isPointerHeld(this.slotX[i] - this.cellSize / 2, this.slotY[i], 21, 21, 0) && MainCanvas.isTapNear()) {
                        ActionBar2.spareValue = i;
                        this.touchedSlot = false;
                        // A popup opens only on a release and only when the slot differs from
                        // lastSlot. Anchor example with cellSize 22, menuX 38 and slot 7: x = 38 +
                        // 11 + 2 * 22 + 16 = 109, y = menuY + 11 + 22 + 33 + 22 - 1 = menuY + 87.
                        // The gear lookup adds itemOffset, so on the second page slot 7 opens
                        // gear[22].
                        if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && this.lastSlot != ActionBar2.spareValue) {
                            final int n = this.menuX + this.cellSize / 2 + ActionBar2.spareValue % this.columns * this.cellSize + 16;
                            final int n2 = 11 + this.menuY + ActionBar2.spareValue / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
                            Item item;
                            if (ActionBar2.spareValue + this.itemOffset < SkillMenu.player.gear.length && (item = SkillMenu.player.gear[ActionBar2.spareValue + this.itemOffset]) != null) {
                                this.showItemMenu(item, n, n2);
                            }
                            this.lastSlot = ActionBar2.spareValue;
                        }
                        break;
                    }
                }
            }
        }
        // Feeds input to the popup's scroll panel and advances its scroll position every tick,
        // whether or not a popup is open.
        if (this.popupPanel != null) {
            this.popupPanel.updateInput();
            this.popupPanel.updateScroll();
        }
        this.delay = 0;
        --this.delay;
        if (this.delay <= 0) {
            this.delay = 0;
        }
        final Button selected = this.selected;
        if (this.delay == 1 && !this.titleShown && selected != null) {
            selected.perform();
            this.titleShown = true;
        }
        super.tick();
    }

    @Override
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (this.ticker != null) {
            this.ticker.draw(scaledGraphics);
        }
        MainCanvas.clipToScreen(scaledGraphics);
        // Limits the background tiles to the menu plus side panel, starting 3 pixels below menuY.
        scaledGraphics.setClip(this.menuX, this.menuY + 3, this.menuWidth + this.popupWidth + 3, this.menuHeight - 3);
        // Tiles 32-pixel images (i << 5 is i * 32) with one extra column and row, so a partial
        // tile covers the remainder. A width of 243 needs 243 / 32 + 1 = 8 columns, 256 pixels,
        // which the clip above cuts back.
        for (int i = 0; i < (this.menuWidth + this.popupWidth) / 32 + 1; ++i) {
            for (int j = 0; j < this.menuHeight / 32 + 1; ++j) {
                scaledGraphics.drawImage(GameScreen.bgImage, this.menuX + (i << 5), this.menuY + (j << 5) - 5, 0);
            }
        }
        // n4 is the frame width, less 2: from menuX to the side panel's right edge on pointer
        // devices, and the menu width otherwise.
        final int n4 = (MainCanvas.hasPointer ? (this.popupX + this.popupWidth - this.menuX) : this.menuWidth) - 2;
        // The outer frame and its four corner pieces are drawn only on screens wider than 200
        // pixels. The three rectangles nest 1 pixel apart to form a layered border.
        if (MainCanvas.screenWidth > 200) {
            scaledGraphics.setColor(-11262464);
            final int n = this.menuY + this.headerHeight;
            final int n5 = this.menuHeight - this.headerHeight - 1;
            final int n6 = n4 + 2;
            scaledGraphics.setColor(-9751532);
            scaledGraphics.drawRect(this.menuX, n, n6, n5);
            scaledGraphics.drawRect(this.menuX + 2, n + 2, n6 - 4, n5 - 4);
            scaledGraphics.setColor(-4034289);
            scaledGraphics.drawRect(this.menuX + 1, n + 1, n6 - 2, n5 - 2);
            scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 7, this.menuX + n4 + 3, this.menuY + this.menuHeight, 40);
            scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 1, this.menuX, this.menuY + this.menuHeight, 36);
            scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 0, this.menuX, this.menuY + this.headerHeight, 20);
            scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 2, this.menuX + n4 + 3, this.menuY + this.headerHeight, 24);
        }
        MainCanvas.clipToScreen(scaledGraphics);
        // n14 is the header bar width: up to the side panel's right edge with a pointer, the menu
        // width without one.
        final int n13 = MainCanvas.hasPointer ? (this.popupX + this.popupWidth - 1) : (this.menuWidth + this.menuX);
        int n14 = n13 - this.menuX + 2;
        if (!MainCanvas.hasPointer) {
            n14 = this.menuWidth;
        }
        scaledGraphics.setColor(-9751532);
        scaledGraphics.drawRect(this.menuX, this.menuY + 2, n14 - 1, this.headerHeight - 5);
        scaledGraphics.setColor(-4034800);
        scaledGraphics.drawRect(this.menuX + 1, this.menuY + 2 + 1, n14 - 3, this.headerHeight - 5 - 2);
        scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 7, this.menuX + n14, this.menuY + this.headerHeight - 2, 40);
        scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 1, this.menuX, this.menuY + this.headerHeight - 2, 36);
        scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 0, this.menuX, this.menuY + 2, 20);
        scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 2, this.menuX + n14, this.menuY + 2, 24);
        // The banner is seven 12-pixel middle pieces spanning centerX - 42 to centerX + 42, with
        // end caps at centerX - 44 and centerX + 44. The right cap uses transform 2 and moves up 1
        // pixel when SystemUtil.running is false.
        for (int i = 0; i < 7; ++i) {
            scaledGraphics.drawRegion(GameScreen.battleDecor[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + i * 12, this.menuY + this.headerHeight / 2, 6);
        }
        scaledGraphics.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, this.menuY + this.headerHeight / 2, 6);
        int n16 = 0;
        if (!SystemUtil.running) {
            n16 = -1;
        }
        scaledGraphics.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, this.menuY + this.headerHeight / 2 + 1 + n16, 10);
        // The character name is drawn on the banner, centred on the screen.
        Fonts.titleFont.drawText(scaledGraphics, this.titles[0], MainCanvas.screenWidth / 2, this.menuY + this.headerHeight / 2 - 6, 2, false);
        final ScaledGraphics scaledGraphics2 = scaledGraphics;
        // Four nested fills, each 1 pixel inside the last, draw the list panel's border. Its
        // height is listHeight less 4 and one cell.
        final int n18 = this.listLeft + 12;
        final int n19 = this.listWidth + 2 - 12;
        final int n20 = this.listTop + 2;
        final int n21 = this.listHeight - 4 - this.cellSize;
        final int n22 = n20;
        scaledGraphics2.setColor(-13232632);
        scaledGraphics2.fillRect(n18, n20, n19, n21);
        scaledGraphics2.setColor(-1596632);
        scaledGraphics2.fillRect(n18 + 1, n20 + 1, n19 - 2, n21 - 2);
        scaledGraphics2.setColor(-13232632);
        scaledGraphics2.fillRect(n18 + 2, n20 + 2, n19 - 4, n21 - 4);
        scaledGraphics2.setColor(-14864849);
        scaledGraphics2.fillRect(n18 + 3, n20 + 3, n19 - 6, n21 - 6);
        scaledGraphics2.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 7, n18 + n19, n20 + n21, 40);
        scaledGraphics2.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 1, n18, n20 + n21, 36);
        scaledGraphics2.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 0, n18, n20, 20);
        scaledGraphics2.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 2, n18 + n19, n20, 24);
        // The portrait panel and its side bars and corner pieces are drawn only on screens wider
        // than 200 pixels.
        if (MainCanvas.screenWidth > 200) {
            final int n23 = this.listHeight - 4 - this.cellSize;
            scaledGraphics.setColor(-9751532);
            scaledGraphics.fillRect(this.baseX + 3 + 2, n22 + 3, 2 * this.cellSize + 9, n23 - 6);
            scaledGraphics.fillRect(this.baseX + 3, n22, 2 * this.cellSize - 3, n23);
            scaledGraphics.setColor(-4891370);
            scaledGraphics.drawLine(this.baseX + 6 + 2, n22 + 3 + (n23 - 6) + 1, this.baseX + 2 * this.cellSize - 3, n22 + 3 + (n23 - 6) + 1);
            scaledGraphics.setColor(-12246258);
            scaledGraphics.fillRect(this.baseX + 3 + 2, n22 + 3, 2 * this.cellSize + 6, n23 - 6);
            scaledGraphics.setColor(-110);
            scaledGraphics.fillRect(this.baseX + 3 + 2, n22 + 1, 2 * this.cellSize + 6, 1);
            scaledGraphics.setColor(-4034289);
            scaledGraphics.fillRect(this.baseX + 1 + 2, n22 + 16, 1, n23 - 18);
            scaledGraphics.fillRect(this.baseX - 2 + 2 * this.cellSize + 12 + 2, n22 + 16, 1, n23 - 18);
            scaledGraphics.drawRegion(GameScreen.battleDecor[4], 0, 0, 16, 16, 0, this.baseX + 2, n22, 20);
            scaledGraphics.drawRegion(GameScreen.battleDecor[4], 0, 0, 16, 16, 2, this.baseX + 2 + 2 * this.cellSize + 12, n22, 24);
            scaledGraphics.drawRegion(GameScreen.battleDecor[4], 0, 16, 16, 16, 0, this.baseX + 2, n22 + n23, 36);
            scaledGraphics.drawRegion(GameScreen.battleDecor[4], 0, 16, 16, 16, 2, this.baseX + 2 + 2 * this.cellSize + 12, n22 + n23, 40);
        }
        // The HUD block uses one base y: menuY + menuHeight - 2.5 cells - 24 or 38 - 30. hudIcon,
        // the two icon strips and the three numbers are offset from it in 12-pixel steps, so
        // change the base in all these lines together.
        scaledGraphics.drawImage(GameScreen.hudIcon, this.baseX + 6 * this.cellSize / 2 - 4, this.menuY + this.menuHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30, 0);
        if (SkillMenu.player != null) {
            // hpmpImage is cut into three equal horizontal strips. The first strip sits beside max
            // HP and the second beside max MP, and the level is drawn above them.
            scaledGraphics.drawRegion(GameScreen.hpmpImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.hpmpImage), ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, 0, this.baseX + 6 * this.cellSize / 2 - 4, this.menuY + this.menuHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 3 + 12, 0);
            Fonts.valueFont.drawText(scaledGraphics, new StringBuffer(String.valueOf(SkillMenu.player.level)).toString(), this.baseX + 6 * this.cellSize / 2 + 6, this.menuY + this.menuHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 1, 0, false);
            Fonts.valueFont.drawText(scaledGraphics, GameScreen.formatCount(SkillMenu.player.maxHp), this.baseX + 6 * this.cellSize / 2 + 6, this.menuY + this.menuHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 1 + 12, 0, false);
            scaledGraphics.drawRegion(GameScreen.hpmpImage, 0, ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, ScaledGraphics.imageWidth(GameScreen.hpmpImage), ScaledGraphics.imageHeight(GameScreen.hpmpImage) / 3, 0, this.baseX + 6 * this.cellSize / 2 - 4, this.menuY + this.menuHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 4 + 24, 0);
            Fonts.valueFont.drawText(scaledGraphics, GameScreen.formatCount(SkillMenu.player.maxMp), this.baseX + 6 * this.cellSize / 2 + 6, this.menuY + this.menuHeight - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.compactHud ? 24 : 38) - 30 - 1 + 24, 0, false);
        }
        if (SkillMenu.player != null) {
            SkillMenu.player.drawPortrait(scaledGraphics, this.baseX + 2 * this.cellSize / 2 - 1 + 6, this.menuY + this.menuHeight - 2 * this.cellSize - (MainCanvas.compactHud ? 24 : 38));
        }
        else if (SkillMenu.player != null) {
            SkillMenu.player.drawPortrait(scaledGraphics, this.baseX + 2 * this.cellSize / 2 - 1 + 6, this.menuY + this.menuHeight - 3 * this.cellSize - (MainCanvas.compactHud ? 24 : 38) + this.cellSize);
        }
        // Each slot gets a background centred on slotX and slotY + cellSize / 2.
        for (int j = 0; j < this.slotX.length; ++j) {
            scaledGraphics.drawImage(GameScreen.backItemImage, this.slotX[j], this.slotY[j] + this.cellSize / 2, 3);
        }
        if (SkillMenu.player != null) {
            // Placeholder icons for empty slots are drawn only on the first page. Index l draws on
            // slot slotOrder[l] when that gear entry is missing or out of range. For l below 12,
            // the icon is the 17-pixel row l + 1 of slotIcons, so l = 0 puts row 17 on slot 5.
            // Later indexes use row 0 unless slotOrder holds -1.
            if (this.itemOffset <= 0) {
                for (int l = 0; l < SkillMenu.player.slotMap.length; ++l) {
                    if (SkillMenu.player == null || SkillMenu.player.gear == null || this.slotOrder[l] < 0 || this.slotOrder[l] >= SkillMenu.player.gear.length || SkillMenu.player.gear[this.slotOrder[l]] == null) {
                        if (GameScreen.slotIcons != null && l < 12) {
                            scaledGraphics.drawRegion(GameScreen.slotIcons, 0, (l + 1) * 17, 17, 17, 0, this.slotX[this.slotOrder[l]], this.slotY[this.slotOrder[l]] + this.cellSize / 2, 3);
                        }
                        else if (this.slotOrder[l] != -1 && GameScreen.slotIcons != null) {
                            scaledGraphics.drawRegion(GameScreen.slotIcons, 0, 0, 17, 17, 0, this.slotX[this.slotOrder[l]], this.slotY[this.slotOrder[l]] + this.cellSize / 2, 3);
                        }
                    }
                    // Index 2 also draws its icon, source row 51, on slot 4, whether or not slot 4
                    // holds gear.
                    if (l == 2 && GameScreen.slotIcons != null && l < 12) {
                        scaledGraphics.drawRegion(GameScreen.slotIcons, 0, (l + 1) * 17, 17, 17, 0, this.slotX[4], this.slotY[4] + this.cellSize / 2, 3);
                    }
                }
            }
            // Slot n shows gear[n + itemOffset]. A slot whose index falls past the gear array
            // shows only its background or placeholder.
            for (int n26 = 0; n26 < this.slotX.length; ++n26) {
                if (SkillMenu.player != null && SkillMenu.player.gear != null && n26 + this.itemOffset < SkillMenu.player.gear.length && SkillMenu.player.gear[n26 + this.itemOffset] != null) {
                    SkillMenu.player.gear[n26 + this.itemOffset].drawTargeted(scaledGraphics, this.slotX[n26], this.slotY[n26] + this.cellSize / 2);
                }
            }
        }
        // The cursor sits at the selected slot's centre: - cellSize / 2 and + cellSize / 2 cancel
        // out, leaving slotX.
        if (ActionBar2.spareValue > -1 && ActionBar2.spareValue < this.slotX.length) {
            final int n27 = this.slotX[ActionBar2.spareValue] - this.cellSize / 2 + this.cellSize / 2;
            final int n28 = this.slotY[ActionBar2.spareValue] + this.cellSize / 2;
            scaledGraphics.drawImage(GameScreen.cursorIcons[0], n27, n28, 3);
        }
        this.drawPopup(scaledGraphics);
        if (this.activeButton != null) {
            this.activeButton.draw(scaledGraphics);
        }
        scaledGraphics.fillRect(0, 0, 0, 0);
        // commandIcons[4] holds two frames stacked vertically, and pressed picks the lower one.
        // Only pointer devices get this close icon.
        int n31 = ScaledGraphics.imageHeight(GameScreen.commandIcons[4]) / 2;
        final int n32 = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);
        if (MainCanvas.hasPointer) {
            scaledGraphics.drawRegion(GameScreen.commandIcons[4], 0, (this.pressed ? 1 : 0) * n31, n32, n31, 0, this.popupX + this.popupWidth - 21, (this.menuY + this.headerHeight - 14) / 2 + (this.menuY + this.headerHeight - 14) / 2 - 7 - 33, 0);
        }
        super.draw(scaledGraphics);
    }

    /**
     * Closes the popup and clears overflow and the scroll state. Without a pointer the popup
     * collapses to zero size at baseX; with one, the side panel keeps the bounds set by layout or
     * showItemMenu.
     */
    private void reset() {
        this.popupPanel.reset();
        this.popupOpen = false;
        if (!MainCanvas.hasPointer) {
            this.popupHeight = 0;
            this.popupWidth = 0;
            this.popupX = this.baseX;
        }
        this.overflow = false;
    }

    /**
     * Draws the popup frame, then each text block line by line inside a scroll clip, inserting the
     * icon rows before the second block.
     */
    private void drawPopup(final ScaledGraphics scaledGraphics) {
        MainCanvas.clipToScreen(scaledGraphics);
        // The panel background is always drawn on pointer devices, where it is a fixed side panel,
        // and otherwise only while a popup is open.
        boolean b = MainCanvas.hasPointer;
        if (this.popupOpen) {
            b = true;
        }
        if (b) {
            scaledGraphics.setColor(-9751532);
            scaledGraphics.fillRect(this.popupX, this.popupY, this.popupWidth, this.popupHeight);
            scaledGraphics.setColor(-4034289);
            scaledGraphics.fillRect(this.popupX + 1, this.popupY + 1, this.popupWidth - 2, this.popupHeight - 2);
            scaledGraphics.setColor(-9751532);
            scaledGraphics.fillRect(this.popupX + 2, this.popupY + 2, this.popupWidth - 4, this.popupHeight - 4);
            scaledGraphics.setColor(-16114410);
            scaledGraphics.fillRect(this.popupX + 3, this.popupY + 3, this.popupWidth - 6, this.popupHeight - 6);
            if (MainCanvas.hasPointer) {
                scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 7, this.popupX + this.popupWidth, this.popupY + this.popupHeight, 40);
                scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 1, this.popupX, this.popupY + this.popupHeight, 36);
                scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 0, this.popupX, this.popupY, 20);
                scaledGraphics.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 2, this.popupX + this.popupWidth, this.popupY, 24);
            }
        }
        int n2 = 0;
        // The scroll panel gets rowOffset + 2 rows of rowHeight over the popup bounds, 8 pixels
        // shorter than the frame.
        this.popupPanel.configure(this.rowOffset + 2, this.rowHeight, this.popupX, this.popupY, this.popupWidth, this.popupHeight - 8, true, 0);
        this.popupPanel.applyClip(scaledGraphics, this.popupPanel.left, this.popupPanel.top + 2, this.popupPanel.width, this.popupPanel.height + 4);
        // Blocks without lines are skipped here and take no height, though showItemMenu counts one
        // row for each of them.
        for (int i = 0; i < this.popupItems.size(); ++i) {
            final TextBlock textBlock;
            if ((textBlock = (TextBlock) this.popupItems.get(i)).lines != null) {
                final Font font = textBlock.font;
                // Before the second block's text, one rowHeight is added for icon row A, and
                // another for row B when countB is above 0. Example with rowHeight 12 and a
                // one-line first block: row A icons sit at popupY + 27, row B at popupY + 39, and
                // the second block's text starts at popupY + 46.
                if (i == 1 && (this.countA > 0 || this.countB > 0)) {
                    n2 += this.rowHeight;
                    if (this.slotCount > 1) {
                        // Full icons are spaced 11 pixels apart from popupX + 15 and are drawn
                        // only when the raw count is above 1. The odd extra icon (source y 40)
                        // follows them, or takes the first position when the raw count is 1.
                        for (int j = 0; j < this.countA; ++j) {
                            scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 0, 10, 10, 0, this.popupX + 15 + j * 11, this.popupY + n2 + 3, 3);
                        }
                    }
                    if (this.flagA) {
                        scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 40, 10, 10, 0, this.popupX + 15 + ((this.slotCount > 1) ? (this.countA * 11) : 0), this.popupY + n2 + 3, 3);
                    }
                    // The sweep draws source frames at y 10, 20 and 30 at positions animA, animA -
                    // 1 and animA - 2, each only while it lies inside the row. This gives a
                    // three-icon trail that enters and leaves the row.
                    if (this.animatingA) {
                        if (this.animA < this.countA) {
                            scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 10, 10, 10, 0, this.popupX + 15 + this.animA * 11, this.popupY + n2 + 3, 3);
                        }
                        if (this.animA >= 1 && this.animA < this.countA + 1) {
                            scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 20, 10, 10, 0, this.popupX + 15 + (this.animA - 1) * 11, this.popupY + n2 + 3, 3);
                        }
                        if (this.animA >= 2 && this.animA < this.countA + 2) {
                            scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 30, 10, 10, 0, this.popupX + 15 + (this.animA - 2) * 11, this.popupY + n2 + 3, 3);
                        }
                    }
                    // Row B repeats row A's drawing with countB, slotCountB, flagB and animB, one
                    // rowHeight lower.
                    if (this.countB > 0) {
                        n2 += this.rowHeight;
                        if (this.slotCountB > 1) {
                            for (int k = 0; k < this.countB; ++k) {
                                scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 0, 10, 10, 0, this.popupX + 15 + k * 11, this.popupY + n2 + 3, 3);
                            }
                        }
                        if (this.flagB) {
                            scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 40, 10, 10, 0, this.popupX + 15 + ((this.slotCountB > 1) ? (this.countB * 11) : 0), this.popupY + n2 + 3, 3);
                        }
                        if (this.animatingB) {
                            if (this.animB < this.countB) {
                                scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 10, 10, 10, 0, this.popupX + 15 + this.animB * 11, this.popupY + n2 + 3, 3);
                            }
                            if (this.animB >= 1 && this.animB < this.countB + 1) {
                                scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 20, 10, 10, 0, this.popupX + 15 + (this.animB - 1) * 11, this.popupY + n2 + 3, 3);
                            }
                            if (this.animB >= 2 && this.animB < this.countB + 2) {
                                scaledGraphics.drawRegion(GameScreen.healthBarImage, 0, 30, 10, 10, 0, this.popupX + 15 + (this.animB - 2) * 11, this.popupY + n2 + 3, 3);
                            }
                        }
                    }
                }
                // Each wrapped line is drawn 10 pixels in from the popup's left and top, and
                // advances the running y by rowHeight.
                if (textBlock.lines != null) {
                    for (int l = 0; l < textBlock.lines.length; ++l) {
                        font.drawText(scaledGraphics, textBlock.lines[l], this.popupX + 10, this.popupY + 10 + n2, 0, true);
                        n2 += this.rowHeight;
                    }
                }
            }
        }
        MainCanvas.clipToScreen(scaledGraphics);
        // With overflow, arrows mark the bottom right and, with transform 3, the top right of the
        // popup.
        if (this.overflow) {
            scaledGraphics.drawImage(GameScreen.arrowIcons[2], this.popupX + this.popupWidth - 3, this.popupY + this.popupHeight - 13, 24);
            scaledGraphics.drawRegion(GameScreen.arrowIcons[2], 0, 0, 7, 5, 3, this.popupX + this.popupWidth - 3, this.popupY + 5, 24);
        }
    }

    /**
     * Opens the description popup for item. If buildDescription returns null, nothing changes, not
     * even an open popup. Otherwise the popup is reset, placed, its blocks rewrapped to the popup
     * width, sized and kept on screen. Then the icon counters are derived from the gear entry at
     * the selected slot.
     */
    private void showItemMenu(final Item item, final int i, final int n) {
        final ObjectList buildDescription;
        if ((buildDescription = item.buildDescription(null, false)) != null) {
            this.reset();
            this.countA = 0;
            this.countB = 0;
            this.popupOpen = true;
            this.flagA = false;
            // Without a pointer the popup opens half a cell right of and below the slot anchor;
            // with one, it fills the side panel below the header.
            if (!MainCanvas.hasPointer) {
                this.popupX = i + this.cellSize / 2;
                this.popupY = n + this.cellSize / 2;
            }
            else {
                this.popupY = this.menuY + this.headerHeight;
                this.popupHeight = this.menuHeight - this.headerHeight;
            }
            if (!MainCanvas.hasPointer) {
                // Provisional width of six cells, e.g. 144 pixels at cellSize 24.
                this.popupWidth = 6 * this.cellSize;
            }
            this.rowOffset = 0;
            int i2 = 0;
            this.popupItems = buildDescription;
            // The first block wraps with the header style and later ones with the body style, each
            // to popupWidth - 20 pixels. rowOffset sums the wrapped rows and i2 keeps the widest
            // line.
            for (int j = 0; j < this.popupItems.size(); ++j) {
                final TextBlock textBlock;
                if ((textBlock = (TextBlock) buildDescription.get(j)).lines != null) {
                    if (j == 0) {
                        textBlock.setText(Font.headerStyle.wrapText(textBlock.lines[0], this.popupWidth - 20), Item.getPrimaryGear((int) textBlock.lineCount));
                    }
                    else {
                        textBlock.setText(Font.bodyStyle.wrapText(textBlock.lines[0], this.popupWidth - 20), Item.getSecondaryGear((int) textBlock.lineCount));
                    }
                    this.rowOffset += textBlock.lines.length;
                    final int maxWidth = textBlock.getMaxWidth();
                    i2 = (i2 > maxWidth) ? i2 : maxWidth;
                }
                else {
                    ++this.rowOffset;
                }
            }
            if (!MainCanvas.hasPointer) {
                // Without a pointer the popup width shrinks to the widest wrapped line plus the text
                // margins. Wrapping above used the provisional width of 6 cells.
                this.popupWidth = i2 + 20;
            }
            int n3 = 0;
            if (!MainCanvas.hasPointer) {
                // Height is 6 pixels plus one rowHeight per row, capped at 140. For example, 13
                // rows give 13 * 12 + 6 = 162, so the popup is cut to 140 and overflow is set
                // below.
                this.popupHeight = this.rowOffset * this.rowHeight + 6;
                if (this.popupHeight > 140) {
                    this.popupHeight = 140;
                }
                // A popup running past the right edge shifts left by the excess plus a 4-pixel
                // margin; x and y are then kept at least 4. The bottom limit leaves room for the
                // ActionBar2.iconWidth strip.
                if (this.popupX + this.popupWidth > MainCanvas.screenWidth) {
                    final int excess = this.popupX + this.popupWidth - MainCanvas.screenWidth;
                    this.popupX -= excess + 4;
                }
                if (this.popupX < 4) {
                    this.popupX = 4;
                }
                if (this.popupY + this.popupHeight > MainCanvas.screenHeight - ActionBar2.iconWidth) {
                    final int excess = this.popupY + this.popupHeight - (MainCanvas.screenHeight - ActionBar2.iconWidth);
                    this.popupY -= excess;
                }
                if (this.popupY < 4) {
                    this.popupY = 4;
                }
                if (this.popupHeight < this.rowOffset * this.rowHeight + 6) {
                    this.overflow = true;
                }
            }
            // countA starts as the frame value of the gear at the selected slot on the current
            // page; a direction of 55 switches to two icon rows.
            if (ActionBar2.spareValue > -1 && ActionBar2.spareValue + this.itemOffset < SkillMenu.player.gear.length && SkillMenu.player.gear[ActionBar2.spareValue + this.itemOffset] != null) {
                this.countA = SkillMenu.player.gear[ActionBar2.spareValue + this.itemOffset].frame;
                if (SkillMenu.player.gear[ActionBar2.spareValue + this.itemOffset].getDirection() == 55) {
                    n3 = 1;
                }
            }
            // In two-row mode the first row holds at most 16 raw units and the rest go to the
            // second row. Example: frame 21 gives raw counts 16 and 5, so row A gets 8 full icons
            // with no odd one, and row B gets 2 full icons plus an odd one.
            if (n3 != 0) {
                if (this.countA > 16) {
                    this.countB = this.countA - 16;
                    this.countA = 16;
                }
                this.slotCountB = this.countB;
                if (this.countB % 2 != 0) {
                    this.flagB = true;
                }
                this.countB /= 2;
                if (this.slotCountB == 1) {
                    this.countB = this.slotCountB;
                }
            }
            // In one-row mode any count of 15 or more becomes 16, which is 8 full icons.
            if (this.countA >= 15 && n3 == 0) {
                this.countA = 16;
            }
            this.slotCount = 0;
            // Halving keeps the odd unit in flagA. Frame 7 gives slotCount 7, 3 full icons and an
            // odd icon at x offset 33. A frame of 1 keeps countA at 1 so the row is still drawn,
            // showing only the odd icon.
            this.flagA = ((this.slotCount = this.countA) % 2 != 0);
            this.countA /= 2;
            if (this.slotCount == 1) {
                this.countA = 1;
            }
        }
    }

    /**
     * Handles button events. The anchor is computed from ActionBar2.spareValue for every id; with
     * spareValue -1, Java's division gives column -1 and row 0.
     */
    public final void onEvent(final int n, final Object o) {
        final int n2 = this.menuX + this.cellSize / 2 + ActionBar2.spareValue % this.columns * this.cellSize + 16;
        final int n3 = 11 + this.menuY + ActionBar2.spareValue / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
        switch (n) {
            // Slot buttons carry a SlotInfo as the event object and open that item's popup; a null
            // object is ignored.
            case 45: {
                if (o != null) {
                    this.showItemMenu(((SlotInfo) o).icon, n2, n3);
                    break;
                }
                break;
            }
            case 0: {
                this.closeMenu();
                break;
            }
            // Id 1 comes from useButton and shows the first page. Id 2 comes from cancelButton or
            // the select button and shows the second. Each case swaps in the other button, so the
            // two toggle.
            case 1: {
                this.reset();
                this.itemOffset = 0;
                this.activeButton = this.cancelButton;
                break;
            }
            case 2: {
                this.reset();
                this.itemOffset = 15;
                this.activeButton = this.useButton;
                break;
            }
        }
    }

    /**
     * Empty body: nothing is drawn for this callback.
     */
    public final void drawAt(final ScaledGraphics scaledGraphics, final int n, final int n2, final int i, final Object o) {
    }

    /**
     * Empty body; it is called from the static initializer.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the singleton and the shared character, so the next getInstance runs the constructor
     * and layout again and picks up any new screen size.
     */
    public static void clears() {
        instance = null;
        player = null;
    }

}
