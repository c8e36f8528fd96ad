/*
 * Shows a full-screen character panel: a header with the player's name, a sidebar with portrait
 * and level, HP and MP readouts, a five-column grid of fifteen item slots reached in two pages,
 * and a text popup for the chosen item. layout() derives every position from screen size and touch
 * mode, and the constructor runs it before placing the page buttons. rebuildEntries(), run on show
 * and on change, turns the static player's items into event-45 buttons and text blocks. update()
 * drives per-frame timers and close and page keys. handleInput() maps taps to slots, and
 * showItemPopup() fills the popup state that drawPopup() renders. The selected slot is shared
 * through SkillBar.spare, and pageOffset (0 or 15) shifts slot indices into player.items.
 */
package unnamed;

public final class Hud extends Screen implements Listener {
    /**
     * Single shared panel created lazily by getInstance(); clears() drops it so the next call
     * builds a fresh one.
     */
    private static Hud instance;
    /**
     * Inner content rectangle, set at the end of layout(), to the right of the two-cell sidebar
     * column and below the header.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Pixel size of one grid cell; after layout() it is 22 or 24, never the 26 it is first set to.
     */
    private int cellSize;
    /**
     * Top-left corner and size of the outer frame; originX is kept at 2 or more.
     */
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Grid columns; layout() always sets 5, and slot index / 5 and % 5 give row and column.
     */
    private int columns;
    private int sidebarX;
    /**
     * Header band height: one cell, or 35 on screens taller than 200 pixels.
     */
    private int headerHeight;
    /**
     * Left edge of the popup. In touch mode it is a fixed column 2 px right of the frame;
     * otherwise showItemPopup() moves it next to the tapped slot and clearPopup() parks it at
     * sidebarX.
     */
    private int rightX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    /**
     * Per-slot positions for the fifteen grid cells; drawing adds cellSize / 2 to the y value.
     */
    private int[] slotX;
    private int[] slotY;
    private ScrollController hintBox = new ScrollController();
    /**
     * Scroll state for the popup text; drawPopup() reconfigures it every frame from drawnRows and
     * rowHeight.
     */
    private ScrollController popupBox = new ScrollController();
    private int actionDelay;
    /**
     * Text blocks of the tooltip being shown, taken as-is from Character.buildTooltip().
     */
    private ObjectList menuItems = new ObjectList();
    /**
     * Header strings: index 0 is the player's name drawn in the header, index 1 a level string.
     */
    private String[] labels = new String[2];
    private boolean popupVisible;
    /**
     * Set when the popup's height had to be capped at 140, which makes drawPopup() show the scroll
     * arrows.
     */
    private boolean overflow;
    private boolean pending;
    private boolean hovered;
    private boolean hoveringSlot;
    private boolean dirty;
    /**
     * Indexed by equipment slot number in draw(); each value is a position in slotX/slotY and in
     * player.items.
     */
    private int[] slotOrder;
    /**
     * Character whose data fills the panel. Shared statically, so it must be set before the panel
     * is shown; close() and clears() null it.
     */
    public static ActorType player;
    /**
     * Button pressed on the player's behalf; setEntries() picks the entry whose item index equals
     * SkillBar.spare, otherwise a blank button that reports to Game.mainListener.
     */
    private Button defaultButton;
    /**
     * The one page button that is drawn and reacts to taps and keys 13 and 5; onEvent() swaps it
     * on each page change.
     */
    private Button activeButton;
    /**
     * Sends event 1, which returns to offset 0 and swaps in pageOneButton; pageOneButton sends
     * event 2, which moves to offset 15 and swaps in this button.
     */
    private Button pageTwoButton;
    private Button pageOneButton;
    /**
     * Number of icons in the first stack row of the popup, about half the selected item's tier;
     * see the worked numbers in showItemPopup().
     */
    private int stackCount;
    /**
     * Position of the highlight sweep across the first stack row; update() advances it while
     * stackAnimating is set.
     */
    private int stackAnim;
    /**
     * Second stack row, used only for items whose getFacing() is 55 and whose tier is above 16;
     * altStackSize holds the count before halving.
     */
    private int altStackCount;
    private int altStackSize;
    private int altStackAnim;
    /**
     * Added to a grid index to get the items index: 0 on the first page, 15 on the second.
     */
    private int pageOffset;
    private boolean altOdd;
    private boolean altAnimating;
    private boolean stackOdd;
    private boolean stackAnimating;
    /**
     * Alternates 0, 1, 0, ... once every three frames in update().
     */
    private int blinkFrame;
    /**
     * Pixel height of one popup text line and of each stack icon row.
     */
    private int rowHeight = 12;
    /**
     * Last slot that opened a popup by tap, so tapping the same slot again does not rebuild the
     * popup.
     */
    private int lastSlot = -1;
    /**
     * One button per non-null item, each carrying an ItemEntry as data and event 45.
     */
    private ObjectList entries = new ObjectList();
    /**
     * Text blocks for name, level, HP, MP and one or more lines per active effect, built by
     * rebuildEntries().
     */
    private ObjectList infoLines = new ObjectList();
    /**
     * The tier value before halving (after the clamp to 16); stack sweeps only start when it is
     * above 1.
     */
    private int stackTotal;
    /**
     * Total wrapped text lines in the tooltip, counting a label-less block as one line; sizes the
     * popup and its scroll range.
     */
    private byte drawnRows = 0;

    public Hud() {
        // Slot drawn for each placeholder icon; -1 marks no slot
        int[] order = new int[15];
        order[0] = 5;
        order[1] = 9;
        order[2] = 3;
        order[3] = 11;
        order[4] = 2;
        order[6] = 7;
        order[7] = 8;
        order[8] = 1;
        order[9] = 6;
        order[10] = 10;
        order[11] = 14;
        order[12] = 12;
        order[13] = 13;
        order[14] = -1;
        this.slotOrder = order;

        // Must run before the buttons are placed, since their y comes from originY + height.
        this.layout();

        this.pageTwoButton = new Button(Strings.pageTwoLabel, this, 1);
        this.pageOneButton = new Button(Strings.pageOneLabel, this, 2);

        // Both page buttons share one spot, centred horizontally and 4 px below the frame; only
        // activeButton is drawn, so they never overlap on screen.
        this.pageTwoButton.setPosition(code.main.Game.screenWidth / 2 - Button.buttonWidth / 2, originY + height + 4);
        this.pageOneButton.setPosition(code.main.Game.screenWidth / 2 - Button.buttonWidth / 2, originY + height + 4);

        this.activeButton = this.pageOneButton;
    }

    /**
     * Builds the panel on the first call and returns that same object until clears() drops it.
     */
    public static Hud getInstance() {
        if(instance == null) {
            return (instance = new Hud());
        }
        return instance;
    }

    /**
     * Derives all frame, grid, panel and popup geometry from Game's screen size and
     * touch/small-screen flags; later code only reads these fields, so it must run before drawing
     * or hit-testing.
     */
    public final void layout() {
        this.cellSize = 26;

        this.columns = 5;

        // Keyboard layout: cells of 24 (22 on small screens) and a frame five cells plus 12 wide,
        // centred. For cellSize 24 on a 240-wide screen, width is 132 and originX is 120 - 66 =
        // 54.
        if(!code.main.Game.touchMode) {
            this.cellSize = 24;
            if(code.main.Game.smallScreen) {
                this.cellSize = 22;
            }

            this.width = this.cellSize * this.columns + 12;

            this.originX = code.main.Game.screenWidth / 2 - this.width / 2;
            if(this.originX < 2) {
                this.originX = 2;
            }
        }
        else {
            // Touch layout: cells of 22 and width 122, with originX placed so the frame ends at
            // the screen centre, leaving the right half for the popup column. On a 320-wide screen
            // originX is 160 - 122 = 38.
            this.cellSize = 22;

            this.width = this.cellSize * this.columns + 12;

            this.originX = code.main.Game.screenWidth / 2 - this.width;
        }

        if(this.originX < 2) {
            this.originX = 2;
        }

        // The popup column starts 2 px right of the frame with the same width; if it would pass
        // screenWidth - 2, it is narrowed to the space left and the frame shrinks to match. At 320
        // wide: rightX = 162, 162 + 122 = 284 fits, so popupWidth ends as 121 after the decrement.
        if(code.main.Game.touchMode) {
            this.rightX = this.originX + this.width + 2;
            this.popupWidth = this.width;
            if(this.rightX + this.popupWidth > code.main.Game.screenWidth - 2) {
                this.popupWidth = code.main.Game.screenWidth - this.rightX;
                this.width = code.main.Game.screenWidth - this.popupWidth - 2;
            }
            --this.popupWidth;
        }

        // Eight cells tall (192 px for cellSize 24), capped when that exceeds screenHeight -
        // SkillBar.slotWidth + 2 so the frame stays clear of the skill bar.
        this.height = this.cellSize * (this.columns + 3);

        if(this.height > code.main.Game.screenHeight - SkillBar.slotWidth + 2) {
            this.height = code.main.Game.screenHeight - SkillBar.slotWidth + (code.main.Game.touchMode ? 8 : 0);
        }

        // Centred vertically, then lifted 12 px.
        this.originY = code.main.Game.screenHeight / 2 - this.height / 2 - 12;

        this.sidebarX = this.originX;

        // Reference y near the bottom of the frame, two cells and 3 px above it; the three slot
        // rows are placed relative to it.
        int top = this.originY + this.height - 2 * this.cellSize - 3;

        this.slotX = new int[15];
        this.slotY = new int[15];

        // In keyboard mode the grid starts 2 px left of the frame; the loop below adds those 2 px
        // back.
        int baseX = this.sidebarX - (code.main.Game.touchMode ? 0 : 2);

        this.headerHeight = this.cellSize;

        if(code.main.Game.screenHeight > 200) {
            this.headerHeight = 35;
        }

        // In touch mode the popup fills its column from below the header to the frame bottom, 2 px
        // taller than the content height.
        if(code.main.Game.touchMode) {
            this.popupY = this.originY + this.headerHeight;
            this.popupHeight = this.height - this.headerHeight + 2;
        }

        this.slotX[0] = baseX;
        this.slotY[0] = top - this.cellSize;
        this.slotX[1] = baseX + this.cellSize;
        this.slotY[1] = top - this.cellSize;

        // Lays the slots out as 3 rows of 5. x steps by cellSize + 2 per column, and y runs from
        // one cell above top + 1. For cellSize 24, baseX 52, keyboard mode, index 7 (column 2, row
        // 1): x = 52 + 48 + 13 + 2 + 6 = 121, y = top + 1.
        for(int index = 0; index < this.slotX.length; ++index) {
            this.slotX[index] = baseX + index % 5 * this.cellSize + 13 + (code.main.Game.touchMode ? 0 : 2) + 2 * (index % 5 + 1);
            this.slotY[index] = top + 1 + index / 5 * this.cellSize - this.cellSize;
        }

        // The panel sits right of a two-cell sidebar and above the bottom two cell rows.
        this.panelX = baseX + 2 * this.cellSize + 2;
        this.panelY = this.originY + this.headerHeight;
        this.panelWidth = this.width - 2 * this.cellSize - 4;
        this.panelHeight = this.height - this.headerHeight - 2 * this.cellSize;

        // Added after the panel is sized, so the two extra pixels only affect the frame.
        this.height += 2;
    }

    /**
     * Rebuilds the text and item buttons on every show so they reflect the player's current
     * values.
     */
    public final void onShow() {
        super.onShow();
        this.rebuildEntries();
    }

    /**
     * Fills labels, infoLines and entries from the static player and GameScreen2.localChar, then
     * resets the selection. player must be non-null here, since its name and stats are read
     * directly.
     */
    private void rebuildEntries() {
        this.entries.clear();
        String[] summary = new String[50];
        this.labels = new String[2];
        this.labels[0] = player.name;
        this.infoLines.add(new TextBlock(new String[]{player.name}, 0));
        new StringBuffer("charFocus ").append(player).toString();
        this.labels[1] = new StringBuffer("Lv ").append(player.level).toString();
        this.infoLines.add(new TextBlock(new String[]{new StringBuffer("Lv: ").append(player.level).toString()}, 0));
        summary[0] = new StringBuffer("HP: ").append(player.currentHp).append("/").append(player.hp).toString();
        summary[1] = new StringBuffer("MP: ").append(player.currentMp).append("/").append(player.mp).toString();
        this.infoLines.add(new TextBlock(new String[]{new StringBuffer("HP: ").append(player.currentHp).append("/").append(player.hp).toString()}, 0));
        this.infoLines.add(new TextBlock(new String[]{new StringBuffer("MP: ").append(player.currentMp).append("/").append(player.mp).toString()}, 0));

        // One text line per active effect, filled into the effect type's "#" format
        if(GameScreen2.localChar != null) {
            for(int i = 0; i < GameScreen2.localChar.effects.size(); ++i) {
                Effect effect = (Effect)GameScreen2.localChar.effects.get(i);
                String[] lines = new String[1];
                ObjectList blocks = new ObjectList();
                // A second line is only needed when the effect carries an extra value.
                if(effect.extraValue > 0) {
                    lines = new String[2];
                }

                EffectType type;
                // Plain types (not special, scaled, compact or inline) give one line: the first
                // replace call puts in value and the second puts in extraValue, even when
                // extraValue is 0.
                if(!(type = (EffectType)EffectRegistry.types.get(effect.typeId)).isSpecial() && !type.isScaled() && !type.isCompact() && !type.isInline()) {
                    // Scaled-both types pass both numbers through formatScaled.
                    if(type.isScaledBoth()) {
                        lines[0] = TextUtil.replace(type.format, "#", TextUtil.formatScaled(effect.value));
                        lines[0] = TextUtil.replace(lines[0], "#", TextUtil.formatScaled(effect.extraValue));
                        blocks.add(new TextBlock(new String[]{lines[0]}, type.color));
                    }
                    else {
                        // Otherwise only value may be scaled (isScaledFirst); extraValue is always
                        // written as a plain number.
                        lines[0] = TextUtil.replace(type.format, "#", type.isScaledFirst() ? TextUtil.formatScaled(effect.value) : String.valueOf(effect.value));
                        lines[0] = TextUtil.replace(lines[0], "#", String.valueOf(effect.extraValue));
                        blocks.add(new TextBlock(new String[]{lines[0]}, type.color));
                    }
                }
                else {
                    // Inline types fold the extra value into the first line, so they never need
                    // lines[1].
                    if(type.isInline()) {
                        lines = new String[1];
                    }

                    // The first number is scaled when the type is scaled or scaled-first;
                    // otherwise it is compact-formatted for compact types, else plain.
                    String first = !type.isScaled() && !type.isScaledFirst()
                            ? type.isCompact() ? TextUtil.formatCompact(effect.value) : String.valueOf(effect.value)
                            : TextUtil.formatScaled(effect.value);
                    lines[0] = TextUtil.replace(type.format, "#", first);
                    // With a positive extra value, a non-inline type adds only the suffixed second
                    // line, not lines[0]; with no extra value it adds just lines[0].
                    if(effect.extraValue > 0) {
                        String second = String.valueOf(effect.extraValue);
                        if(type.isScaled()) {
                            second = TextUtil.formatScaled(effect.extraValue);
                        }

                        if(type.isInline()) {
                            lines[0] = TextUtil.replace(lines[0], "#", second);
                            blocks.add(new TextBlock(new String[]{lines[0]}, type.color));
                        }
                        else {
                            // The second line repeats the format with the suffix label appended,
                            // filled from value and then extraValue.
                            lines[1] = TextUtil.replace(TextUtil.replace(type.format + " " + Strings.suffixLabel, "#", type.isScaled() ? TextUtil.formatScaled(effect.value) : String.valueOf(effect.value)), "#", second);
                            blocks.add(new TextBlock(new String[]{lines[1]}, type.color));
                        }
                    }
                    else {
                        blocks.add(new TextBlock(new String[]{lines[0]}, type.color));
                    }
                }

                // Appends this effect's lines to the info text in the order they were built.
                for(int line = 0; line < blocks.size(); ++line) {
                    this.infoLines.add(blocks.get(line));
                }
            }
        }

        // -1 means no slot is chosen, so setEntries() keeps the blank default button.
        SkillBar.spare = -1;
        this.hoveringSlot = false;
        this.dirty = false;
        // index advances for every array position, null or not, so entry.index is the item's
        // position in player.items: for items [A, null, B] the buttons get indices 0 and 2.
        int index = 0;
        if(player != null && player.items != null) {
            int itemCount = player.items.length;

            for(int row = 0; row < itemCount; ++row) {
                int slotIndex = index;
                Character item;
                if((item = player.items[row]) != null) {
                    ItemEntry entry;
                    (entry = new ItemEntry()).item = item;
                    entry.index = slotIndex;
                    // Tapping this button raises event 45 with the entry as data, which onEvent()
                    // turns into a tooltip.
                    this.entries.add(new Button("", this, 45, entry, entry));
                }

                ++index;
            }
        }

        this.setEntries(this.entries);
        this.centerButton = new Button("Ch\u1ecdn", this, 2);
        // In touch mode the centre button is blanked and moved to x 1000, off the screen.
        if(code.main.Game.touchMode) {
            this.centerButton.text = "";
            this.centerButton.x = 1000;
        }
    }

    /**
     * Installs the item buttons, resets the popup and picks defaultButton by matching each entry's
     * item index against SkillBar.spare.
     */
    private void setEntries(ObjectList entries) {
        this.entries = entries;
        this.defaultButton = new Button("", code.main.Game.mainListener, -100);
        this.clearPopup();

        // A later match replaces an earlier one; since entry indices come from distinct array
        // positions, at most one can match.
        for(int index = 0; index < this.entries.size(); ++index) {
            Button button;
            if((button = (Button)this.entries.get(index)) != null && button.data != null && ((ItemEntry)button.data).index == SkillBar.spare) {
                this.defaultButton = button;
            }
        }

        this.actionDelay = 15;
        this.pending = false;
    }

    public final void onChange(Screen screen) {
        super.onChange(screen);
        this.rebuildEntries();
    }

    /**
     * Per-frame logic: the ticker first, then close-button hover, touch page button, player
     * update, item-list retry, timers, and finally the key that leaves or flips pages.
     */
    public final void update() {
        if(this.ticker != null) {
            this.ticker.update();
        }

        this.hovered = false;

        // Hit area of the close button: a square the width of buttonImages[4], at the same place
        // draw() paints it. With originY 20 and headerHeight 35 the y term is 41 / 2 + 41 / 2 - 40
        // = 0, integer division dropping a pixel.
        int buttonSize = ScaledGraphics.imageWidth(GameScreen2.buttonImages[4]);
        if(code.main.Game.pointerInRect(this.rightX + this.popupWidth - 21, (this.originY + this.headerHeight - 14) / 2 + (this.originY + this.headerHeight - 14) / 2 - 7 - 33, buttonSize, buttonSize, 0)) {
            this.hovered = true;
            // Closes only on a fresh click while the pointer is down; the click flag is cleared so
            // the same tap is not handled again this frame.
            if(code.main.Game.pointerDown[0] && code.main.Game.pointerClicked[0]) {
                this.close();
                code.main.Game.pointerClicked[0] = false;
            }
        }

        // pointerDown is cleared before the press so the tap does not also reach slot hit-testing.
        if(code.main.Game.touchMode && this.activeButton != null && isClicked(this.activeButton)) {
            code.main.Game.pointerDown[0] = false;
            if(this.activeButton != null) {
                this.activeButton.press();
            }
        }

        if(player != null) {
            player.update();
        }

        // If no item buttons exist yet, the list is rebuilt every 33 frames, so items that arrive
        // after the panel opened still get buttons.
        if(this.entries.size() == 0 && code.main.Game.frameCount % 33 == 0) {
            int index = 0;
            if(player != null && player.items != null) {
                int itemCount = player.items.length;

                for(int row = 0; row < itemCount; ++row) {
                    int slotIndex = index;
                    Character item;
                    if((item = player.items[row]) != null) {
                        ItemEntry entry;
                        (entry = new ItemEntry()).item = item;
                        entry.index = slotIndex;
                        this.entries.add(new Button("", this, 45, entry, entry));
                    }

                    ++index;
                }
            }

            this.setEntries(this.entries);
        }

        if(code.main.Game.frameCount % 3 == 0) {
            ++this.blinkFrame;
            if(this.blinkFrame >= 2) {
                this.blinkFrame = 0;
            }
        }

        // Every 80 frames a sweep starts if the first stack row has more than one tier; it then
        // moves one step every two frames and stops after stackCount + 2. For stackCount 4,
        // stackAnim runs 1 to 6 and resets on reaching 7, which lets drawPopup()'s three trailing
        // highlights leave the row.
        if(code.main.Game.frameCount % 80 == 0 && this.stackTotal > 1) {
            this.stackAnimating = true;
        }

        if(this.stackAnimating && code.main.Game.frameCount % 2 == 0) {
            ++this.stackAnim;
            if(this.stackAnim > this.stackCount + 2) {
                this.stackAnim = 0;
                this.stackAnimating = false;
            }
        }

        // Same timing for the second stack row, keyed on altStackSize.
        if(code.main.Game.frameCount % 80 == 0 && this.altStackSize > 1) {
            this.altAnimating = true;
        }

        if(this.altAnimating && code.main.Game.frameCount % 2 == 0) {
            ++this.altStackAnim;
            if(this.altStackAnim > this.altStackCount + 2) {
                this.altStackAnim = 0;
                this.altAnimating = false;
            }
        }

        // In keyboard mode key 13 leaves the panel by showing the parent screen and skips the base
        // update; the key state is cleared so it does not fire again. Otherwise key 13 or 5
        // presses the page button.
        if(!code.main.Game.touchMode && code.main.Game.isKeyPressed(13)) {
            code.main.Game.keyStates[13] = false;
            this.parent.onShow();
        } else {
            if(code.main.Game.isKeyPressed(13) || code.main.Game.isKeyPressed(5)) {
                this.activeButton.press();
            }

            super.update();
        }
    }

    /**
     * With player nulled, draw() skips the portrait, stats and items; the popup is emptied and the
     * ticker is shown again.
     */
    private void close() {
        player = null;
        this.clearPopup();
        this.ticker.onShow();
    }

    /**
     * Input is ignored while a dialog is open. In touch mode a tap on a slot selects it and, on a
     * new slot, opens its tooltip; the popup scroll and base input follow.
     */
    public final void handleInput() {
        if(code.main.Game.activeDialog != null) {
            // no-op
        }
        else {
            if(code.main.Game.touchMode) {
                Hud self = this;
                if(code.main.Game.activeDialog == null) {
                    // Slots are tested in index order and the first hit wins; each hit box is a
                    // fixed 21 x 21 whatever cellSize is.
                    for(int index = 0; index < self.slotX.length; ++index) {
                        if(code.main.Game.pointerInRect(self.slotX[index] - self.cellSize / 2, self.slotY[index], 21, 21, 0) && code.main.Game.pointerActive()) {
                            SkillBar.spare = index;
                            self.hoveringSlot = false;
                            if(code.main.Game.pointerDown[0] && code.main.Game.pointerClicked[0] && self.lastSlot != SkillBar.spare) {
                                // Popup anchor derived from the slot. For cellSize 22 and slot 7
                                // (column 2, row 1): x = originX + 11 + 44 + 16 = originX + 71, y
                                // = 11 + originY + 22 + 33 + 21 = originY + 87. Only keyboard mode
                                // places the popup there.
                                int itemX = self.originX + self.cellSize / 2 + SkillBar.spare % self.columns * self.cellSize + 16;
                                int itemY = 11 + self.originY + SkillBar.spare / self.columns * self.cellSize + self.cellSize * 3 / 2 + self.cellSize - 1;
                                Character item;
                                // The item is looked up with pageOffset added, so on page two slot
                                // 0 reads items[15]. Indices past the end of items are skipped.
                                if(SkillBar.spare + self.pageOffset < player.items.length && (item = player.items[SkillBar.spare + self.pageOffset]) != null) {
                                    self.showItemPopup(item, itemX, itemY);
                                }

                                self.lastSlot = SkillBar.spare;
                            }
                            break;
                        }
                    }
                }
            }

            // The popup's scroll state gets input each pass so its text can be scrolled.
            if(this.popupBox != null) {
                this.popupBox.update();
                this.popupBox.handleInput();
            }

            this.actionDelay = 0;
            --this.actionDelay;
            if(this.actionDelay <= 0) {
                this.actionDelay = 0;
            }

            Button button = this.defaultButton;
            Hud self = this;
            if(this.actionDelay == 1 && !self.pending && button != null) {
                button.press();
                self.pending = true;
            }

            super.handleInput();
        }
    }

    /**
     * Paints back to front: ticker, tiled background, body and header frames, title, inner panel,
     * sidebar and stats, portrait, slot frames, placeholders and items, cursor, popup, page
     * button, close button, then the base screen.
     */
    public final void draw(ScaledGraphics gfx) {
        if(this.ticker != null) {
            this.ticker.draw(gfx);
        }

        code.main.Game.draw(gfx);
        // Limits drawing to the frame plus the popup column.
        gfx.clipRect(this.originX, this.originY + 3, this.width + this.popupWidth + 3, this.height - 3);

        // Tiles the 32 px background over the clipped area, one extra tile each way so partial
        // tiles cover the edge. A combined width of 254 gives 254 / 32 + 1 = 8 columns.
        for(int column = 0; column < (this.width + this.popupWidth) / 32 + 1; ++column) {
            for(int row = 0; row < this.height / 32 + 1; ++row) {
                gfx.drawImage(GameScreen2.bgImage, this.originX + (column << 5), this.originY + (row << 5) - 5, 0);
            }
        }

        // Touch mode spans the frame and popup column; keyboard mode only the frame, in both cases
        // 2 px narrower.
        int sideWidth = (code.main.Game.touchMode ? this.rightX + this.popupWidth - this.originX : this.width) - 2;
        // The body frame, three nested outlines and four corner pieces, is drawn only on screens
        // wider than 200 px.
        if(code.main.Game.screenWidth > 200) {
            gfx.setColor(-11262464);
            int boxX = this.originX;
            int boxY = this.originY + this.headerHeight;
            int boxH = this.height - this.headerHeight - 1;
            int boxW = 0;
            int boxBottom = boxH;
            int boxRight = sideWidth + 2;
            int innerY = boxY;
            int innerX = boxX;
            ScaledGraphics gfx2 = gfx;
            gfx.setColor(-9751532);
            gfx2.drawRect(innerX, innerY, boxRight, boxBottom);
            gfx2.drawRect(innerX + 2, innerY + 2, boxRight - 4, boxBottom - 4);
            gfx2.setColor(-4034289);
            gfx2.drawRect(innerX + 1, innerY + 1, boxRight - 2, boxBottom - 2);
            // The same 8 x 8 corner piece is drawn four times with different transform and anchor
            // arguments, once per corner.
            gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 7, this.originX + sideWidth + 3, this.originY + this.height, 40);
            gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + this.height, 36);
            gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 0, this.originX, this.originY + this.headerHeight, 20);
            gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 2, this.originX + sideWidth + 3, this.originY + this.headerHeight, 24);

        }

        code.main.Game.draw(gfx);
        // Right edge of the header band: out to the popup column in touch mode, the frame width in
        // keyboard mode.
        int rightEdge = (code.main.Game.touchMode ? this.rightX + this.popupWidth - 1 : this.width + this.originX) - this.originX + 2;
        if(!code.main.Game.touchMode) {
            rightEdge = this.width;
        }

        gfx.setColor(-9751532);
        gfx.drawRect(this.originX, this.originY + 2, rightEdge - 1, this.headerHeight - 5);
        gfx.setColor(-4034800);
        gfx.drawRect(this.originX + 1, this.originY + 2 + 1, rightEdge - 3, this.headerHeight - 7);
        gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 7, this.originX + rightEdge, this.originY + this.headerHeight - 2, 40);
        gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + this.headerHeight - 2, 36);
        gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 0, this.originX, this.originY + 2, 20);
        gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 2, this.originX + rightEdge, this.originY + 2, 24);

        // Seven 12 px strips across the header centre, from centerX - 42, with end caps at centerX
        // - 44 and centerX + 44.
        for(int tick = 0; tick < 7; ++tick) {
            gfx.drawRegion(GameScreen2.frameImages[5], 0, 25, 12, 25, 0, code.main.Game.centerX - 42 + tick * 12, this.originY + this.headerHeight / 2, 6);
        }

        gfx.drawRegion(GameScreen2.frameImages[5], 0, 0, 12, 25, 0, code.main.Game.centerX - 44, this.originY + this.headerHeight / 2, 6);
        int clockOffset = 0;
        // The right end cap is drawn 1 px higher when Util.running is false.
        if(!Util.running) {
            clockOffset = -1;
        }

        gfx.drawRegion(GameScreen2.frameImages[5], 0, 0, 12, 25, 2, code.main.Game.centerX + 44, this.originY + this.headerHeight / 2 + 1 + clockOffset, 10);

        Fonts.label.drawText(gfx, this.labels[0], code.main.Game.screenWidth / 2, this.originY + this.headerHeight / 2 - 6, 2, false);
        int pagerIndex = 1;
        ScaledGraphics gfx2 = gfx;
        Hud self = this;
        // Inner panel inset 12 px from panelX, with its width reduced by 10 and its height by 4 +
        // cellSize. Four fills shrink by 1 px per side to form a border, then 9 x 9 corners are
        // laid on top.
        int innerLeft = self.panelX + 12;
        int innerRight = self.panelWidth + 2 - 12;
        int innerTop = self.panelY + 2;
        int innerBottom = self.panelHeight - 4 - self.cellSize;
        int rowY = innerTop;
        gfx2.setColor(-13232632);
        gfx2.fillRect(innerLeft, innerTop, innerRight, innerBottom);
        gfx2.setColor(-1596632);
        gfx2.fillRect(innerLeft + 1, innerTop + 1, innerRight - 2, innerBottom - 2);
        gfx2.setColor(-13232632);
        gfx2.fillRect(innerLeft + 2, innerTop + 2, innerRight - 4, innerBottom - 4);
        gfx2.setColor(-14864849);
        gfx2.fillRect(innerLeft + 3, innerTop + 3, innerRight - 6, innerBottom - 6);
        gfx2.drawRegion(GameScreen2.frameImages[6], 0, 0, 9, 9, 7, innerLeft + innerRight, innerTop + innerBottom, 40);
        gfx2.drawRegion(GameScreen2.frameImages[6], 0, 0, 9, 9, 1, innerLeft, innerTop + innerBottom, 36);
        gfx2.drawRegion(GameScreen2.frameImages[6], 0, 0, 9, 9, 0, innerLeft, innerTop, 20);
        gfx2.drawRegion(GameScreen2.frameImages[6], 0, 0, 9, 9, 2, innerLeft + innerRight, innerTop, 24);



        // On wider screens a sidebar column two cells wide is drawn at the panel's top, the same
        // height as the panel, with 16 x 16 end pieces top and bottom.
        if(code.main.Game.screenWidth > 200) {
            int listBottom = innerBottom;
            gfx2.setColor(-9751532);
            gfx2.fillRect(self.sidebarX + 3 + 2, rowY + 3, 2 * self.cellSize + 9, listBottom - 6);
            gfx2.fillRect(self.sidebarX + 3, rowY, 2 * self.cellSize - 3, listBottom);
            gfx2.setColor(-4891370);
            gfx2.drawLine(self.sidebarX + 6 + 2, rowY + 3 + listBottom - 6 + 1, self.sidebarX + 2 * self.cellSize - 3, rowY + 3 + listBottom - 6 + 1);

            gfx2.setColor(-12246258);
            gfx2.fillRect(self.sidebarX + 3 + 2, rowY + 3, 2 * self.cellSize + 6, listBottom - 6);

            gfx2.setColor(-110);
            gfx2.fillRect(self.sidebarX + 3 + 2, rowY + 1, 2 * self.cellSize + 6, 1);
            gfx2.setColor(-4034289);
            gfx2.fillRect(self.sidebarX + 1 + 2, rowY + 16, 1, listBottom - 18);
            gfx2.fillRect(self.sidebarX - 2 + 2 * self.cellSize + 12 + 2, rowY + 16, 1, listBottom - 18);
            gfx2.drawRegion(GameScreen2.frameImages[4], 0, 0, 16, 16, 0, self.sidebarX + 2, rowY, 20);

            gfx2.drawRegion(GameScreen2.frameImages[4], 0, 0, 16, 16, 2, self.sidebarX + 2 + 2 * self.cellSize + 12, rowY, 24);

            int bottomY = rowY + innerBottom;
            gfx2.drawRegion(GameScreen2.frameImages[4], 0, 16, 16, 16, 0, self.sidebarX + 2, bottomY, 36);
            gfx2.drawRegion(GameScreen2.frameImages[4], 0, 16, 16, 16, 2, self.sidebarX + 2 + 2 * self.cellSize + 12, bottomY, 40);

        }

        // Stats block base y is originY + height - 2.5 cells - (24 in compact mode, else 38) - 30.
        // From it the level, HP and MP are written 12 px apart, each over the matching third of
        // bannerImage where one is drawn.
        gfx2.drawImage(GameScreen2.hudImage, self.sidebarX + 6 * self.cellSize / 2 - 4, self.originY + self.height - 2 * self.cellSize - self.cellSize / 2 - (code.main.Game.compactMode ? 24 : 38) - 30, 0);
        if(player != null) {
            gfx2.drawRegion(GameScreen2.bannerImage, 0, 0, ScaledGraphics.imageWidth(GameScreen2.bannerImage), ScaledGraphics.imageHeight(GameScreen2.bannerImage) / 3, 0, self.sidebarX + 6 * self.cellSize / 2 - 4, 12 + self.originY + self.height - 2 * self.cellSize - self.cellSize / 2 - (code.main.Game.compactMode ? 24 : 38) - 30 - 3, 0);
            ActorType actorLevel;
            Fonts.value.drawText(gfx2, String.valueOf((actorLevel = player).level), self.sidebarX + 6 * self.cellSize / 2 + 6, self.originY + self.height - 2 * self.cellSize - self.cellSize / 2 - (code.main.Game.compactMode ? 24 : 38) - 30 - 2 + 1, 0, false);
            ActorType actorHp;
            Fonts.value.drawText(gfx2, GameScreen2.formatNumber((actorHp = player).hp), self.sidebarX + 6 * self.cellSize / 2 + 6, self.originY + self.height - 2 * self.cellSize - self.cellSize / 2 - (code.main.Game.compactMode ? 24 : 38) - 30 - 2 + 12 + 1, 0, false);
            gfx2.drawRegion(GameScreen2.bannerImage, 0, ScaledGraphics.imageHeight(GameScreen2.bannerImage) / 3, ScaledGraphics.imageWidth(GameScreen2.bannerImage), ScaledGraphics.imageHeight(GameScreen2.bannerImage) / 3, 0, self.sidebarX + 6 * self.cellSize / 2 - 4, 24 + self.originY + self.height - 2 * self.cellSize - self.cellSize / 2 - (code.main.Game.compactMode ? 24 : 38) - 30 - 4, 0);
            ActorType actorMana;
            Fonts.value.drawText(gfx2, GameScreen2.formatNumber((actorMana = player).mp), self.sidebarX + 6 * self.cellSize / 2 + 6, self.originY + self.height - 2 * self.cellSize - self.cellSize / 2 - (code.main.Game.compactMode ? 24 : 38) - 30 - 2 + 24 + 1, 0, false);
        }

        if(player != null) {
            // Portrait sits one cell plus 5 px right of the sidebar edge, above the bottom two
            // cell rows.
            player.drawPortrait(gfx2, self.sidebarX + 2 * self.cellSize / 2 - 1 + 6, self.originY + self.height - 2 * self.cellSize - (code.main.Game.compactMode ? 24 : 38));
        }
        else if(player != null) {
            player.drawPortrait(gfx2, self.sidebarX + 2 * self.cellSize / 2 - 1 + 6, self.originY + self.height - 3 * self.cellSize - (code.main.Game.compactMode ? 24 : 38) + self.cellSize + 0);
        }

        // Empty slot frames for all fifteen positions come first, so placeholders and items draw
        // over them.
        for(int slot = 0; slot < self.slotX.length; ++slot) {
            gfx2.drawImage(GameScreen2.slotImage, self.slotX[slot], self.slotY[slot] + self.cellSize / 2, 3);
        }

        if(player != null) {
            // Placeholders are shown on the first page only. For each equipment slot whose mapped
            // items position is empty, it draws an icon from the 17 px strip at row (slot + 1) *
            // 17, or row 0 for slots 12 and up. player.slots.length must not exceed slotOrder's 15
            // entries.
            if(self.pageOffset <= 0) {

                for(int slot = 0; slot < player.slots.length; ++slot) {
                    if(self.slotOrder[slot] != -1 && (player == null || player.items == null || self.slotOrder[slot] >= player.items.length || player.items[self.slotOrder[slot]] == null)) {
                        if(GameScreen2.slotIcons != null && slot < 12) {
                            gfx2.drawRegion(GameScreen2.slotIcons, 0, (slot + 1) * 17, 17, 17, 0, self.slotX[self.slotOrder[slot]], self.slotY[self.slotOrder[slot]] + self.cellSize / 2, 3);
                        }
                        else if(self.slotOrder[slot] != -1 && GameScreen2.slotIcons != null) {
                            gfx2.drawRegion(GameScreen2.slotIcons, 0, 0, 17, 17, 0, self.slotX[self.slotOrder[slot]], self.slotY[self.slotOrder[slot]] + self.cellSize / 2, 3);
                        }
                    }

                    if(slot == 2 && (GameScreen2.slotIcons != null && slot < 12)) {
                        gfx2.drawRegion(GameScreen2.slotIcons, 0, (slot + 1) * 17, 17, 17, 0, self.slotX[4], self.slotY[4] + self.cellSize / 2, 3);
                    }
                }
            }

            // Items draw on top at their grid position, shifted by pageOffset; positions past the
            // end of items stay empty.
            for(int slot = 0; slot < self.slotX.length; ++slot) {
                if(player != null && player.items != null && slot + self.pageOffset < player.items.length && player.items[slot + self.pageOffset] != null) {
                    player.items[slot + self.pageOffset].draw(gfx2, self.slotX[slot], self.slotY[slot] + self.cellSize / 2);
                }
            }
        }

        // The cursor marks the selected slot only when SkillBar.spare is a valid grid index, 0 to
        // 14.
        if(SkillBar.spare > -1 && SkillBar.spare < self.slotX.length) {
            int markX = self.slotX[SkillBar.spare] - self.cellSize / 2 + self.cellSize / 2;
            int markY = self.slotY[SkillBar.spare] + self.cellSize / 2;
            int unusedOne = 1;
            int unusedZero = 0;
            int slotYv = markY;
            int slotXv = markX;
            ScaledGraphics gfx3 = gfx2;
            gfx2.drawImage(GameScreen2.cursorImages[0], slotXv, slotYv, 3);
        }

        this.drawPopup(gfx);
        if(this.activeButton != null) {
            this.activeButton.draw(gfx);
        }

        gfx.fillRect(0, 0, 0, 0);
        int hudHalf = ScaledGraphics.imageHeight(GameScreen2.buttonImages[4]) / 2;
        int hudWidth = ScaledGraphics.imageWidth(GameScreen2.buttonImages[4]);
        // The close button image holds two stacked halves; the lower half shows while update()
        // finds the pointer over it.
        if(code.main.Game.touchMode) {
            gfx.drawRegion(GameScreen2.buttonImages[4], 0, (this.hovered ? 1 : 0) * hudHalf, hudWidth, hudHalf, 0, this.rightX + this.popupWidth - 21, (this.originY + this.headerHeight - 14) / 2 + (this.originY + this.headerHeight - 14) / 2 - 7 - 33, 0);
        }

        super.draw(gfx);
    }
    /**
     * Empties the popup. In keyboard mode it also collapses its size to zero and moves it back to
     * sidebarX, while touch mode keeps its fixed column.
     */
    private void clearPopup() {
        this.popupBox.reset();
        this.popupVisible = false;
        if(!code.main.Game.touchMode) {
            this.popupHeight = 0;
            this.popupWidth = 0;
            this.rightX = this.sidebarX;
        }

        this.overflow = false;
    }

    /**
     * Paints the popup box, stack icon rows and wrapped tooltip lines, then the overflow arrows.
     * In touch mode the box is always drawn; in keyboard mode only while popupVisible.
     */
    private void drawPopup(ScaledGraphics gfx) {
        code.main.Game.draw(gfx);
        int visible = code.main.Game.touchMode ? 1 : 0;
        if(this.popupVisible) {
            visible = 1;
        }

        if(visible != 0) {
            // Four fills shrink by 1 px per side to give a border; corner pieces are added only in
            // touch mode.
            gfx.setColor(-9751532);
            gfx.fillRect(this.rightX, this.popupY, this.popupWidth, this.popupHeight);
            gfx.setColor(-4034289);
            gfx.fillRect(this.rightX + 1, this.popupY + 1, this.popupWidth - 2, this.popupHeight - 2);
            gfx.setColor(-9751532);
            gfx.fillRect(this.rightX + 2, this.popupY + 2, this.popupWidth - 4, this.popupHeight - 4);
            gfx.setColor(-16114410);
            gfx.fillRect(this.rightX + 3, this.popupY + 3, this.popupWidth - 6, this.popupHeight - 6);
            if(code.main.Game.touchMode) {
                gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 7, this.rightX + this.popupWidth, this.popupY + this.popupHeight, 40);
                gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 1, this.rightX, this.popupY + this.popupHeight, 36);
                gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 0, this.rightX, this.popupY, 20);
                gfx.drawRegion(GameScreen2.frameImages[1], 0, 0, 8, 8, 2, this.rightX + this.popupWidth, this.popupY, 24);
            }
        }

        int lineOffset = 0;
        ScrollController list = this.popupBox;
        // The scroll range covers the wrapped lines plus two, at rowHeight each, inside the popup
        // less 8 px.
        int rowCount = this.drawnRows + 2;
        int lineHeight = this.rowHeight;
        int listX = this.rightX;
        int listY = this.popupY;
        int listW = this.popupWidth;
        int listH = this.popupHeight - 8;
        boolean listFlag = code.main.Game.touchMode;
        list.configure(rowCount, lineHeight, listX, listY, listW, listH, true, 0);
        this.popupBox.draw(gfx, this.popupBox.left, this.popupBox.top + 2, this.popupBox.bottom, this.popupBox.right + 4);

        for(int line = 0; line < this.menuItems.size(); ++line) {
            TextBlock block;
            if((block = (TextBlock)this.menuItems.get(line)).labels != null) {
                Font font = block.font;
                // Before the second block, one icon row is inserted for the tier, and a second for
                // the alt row when it has icons. Each row adds rowHeight, pushing the later text
                // down.
                if(line == 1 && (this.stackCount > 0 || this.altStackCount > 0)) {
                    lineOffset += this.rowHeight;
                    if(this.stackTotal > 1) {
                        // Full icons, 11 px apart from rightX + 15, are drawn only when the tier
                        // is above 1. For tier 7: stackCount 3 gives icons at +15, +26 and +37,
                        // and since 7 is odd the row-40 icon follows at +48.
                        for(int stackIndex = 0; stackIndex < this.stackCount; ++stackIndex) {
                            gfx.drawRegion(GameScreen2.stackIcons, 0, 0, 10, 10, 0, this.rightX + 15 + stackIndex * 11, this.popupY + lineOffset + 3, 3);
                        }
                    }

                    // For tier 1 no full icons are drawn, so the odd-count icon takes the first
                    // position at +15.
                    if(this.stackOdd) {
                        gfx.drawRegion(GameScreen2.stackIcons, 0, 40, 10, 10, 0, this.rightX + 15 + (this.stackTotal > 1 ? this.stackCount * 11 : 0), this.popupY + lineOffset + 3, 3);
                    }

                    // The sweep draws three frames trailing each other: row 10 at stackAnim, row
                    // 20 one step back and row 30 two steps back, each only while inside the row.
                    if(this.stackAnimating) {
                        if(this.stackAnim < this.stackCount) {
                            gfx.drawRegion(GameScreen2.stackIcons, 0, 10, 10, 10, 0, this.rightX + 15 + this.stackAnim * 11, this.popupY + lineOffset + 3, 3);
                        }

                        if(this.stackAnim >= 1 && this.stackAnim < this.stackCount + 1) {
                            gfx.drawRegion(GameScreen2.stackIcons, 0, 20, 10, 10, 0, this.rightX + 15 + (this.stackAnim - 1) * 11, this.popupY + lineOffset + 3, 3);
                        }

                        if(this.stackAnim >= 2 && this.stackAnim < this.stackCount + 2) {
                            gfx.drawRegion(GameScreen2.stackIcons, 0, 30, 10, 10, 0, this.rightX + 15 + (this.stackAnim - 2) * 11, this.popupY + lineOffset + 3, 3);
                        }
                    }

                    if(this.altStackCount > 0) {
                        lineOffset += this.rowHeight;
                        if(this.altStackSize > 1) {
                            for(int stackIndex = 0; stackIndex < this.altStackCount; ++stackIndex) {
                                gfx.drawRegion(GameScreen2.stackIcons, 0, 0, 10, 10, 0, this.rightX + 15 + stackIndex * 11, this.popupY + lineOffset + 3, 3);
                            }
                        }

                        if(this.altOdd) {
                            gfx.drawRegion(GameScreen2.stackIcons, 0, 40, 10, 10, 0, this.rightX + 15 + (this.altStackSize > 1 ? this.altStackCount * 11 : 0), this.popupY + lineOffset + 3, 3);
                        }

                        if(this.altAnimating) {
                            if(this.altStackAnim < this.altStackCount) {
                                gfx.drawRegion(GameScreen2.stackIcons, 0, 10, 10, 10, 0, this.rightX + 15 + this.altStackAnim * 11, this.popupY + lineOffset + 3, 3);
                            }

                            if(this.altStackAnim >= 1 && this.altStackAnim < this.altStackCount + 1) {
                                gfx.drawRegion(GameScreen2.stackIcons, 0, 20, 10, 10, 0, this.rightX + 15 + (this.altStackAnim - 1) * 11, this.popupY + lineOffset + 3, 3);
                            }

                            if(this.altStackAnim >= 2 && this.altStackAnim < this.altStackCount + 2) {
                                gfx.drawRegion(GameScreen2.stackIcons, 0, 30, 10, 10, 0, this.rightX + 15 + (this.altStackAnim - 2) * 11, this.popupY + lineOffset + 3, 3);
                            }
                        }
                    }
                }

                // Each label is a line of rowHeight, written at a fixed 10 px inset; lineOffset
                // carries on from any stack rows.
                if(block.labels != null) {
                    for(int labelIndex = 0; labelIndex < block.labels.length; ++labelIndex) {
                        font.drawText(gfx, block.labels[labelIndex], this.rightX + 10, this.popupY + 10 + lineOffset, 0, true);
                        lineOffset += this.rowHeight;
                    }
                }
            }
        }

        code.main.Game.draw(gfx);
        // Arrows at the popup's top and bottom right show that the text was cut at the height cap.
        if(this.overflow) {
            gfx.drawImage(GameScreen2.arrowImages[2], this.rightX + this.popupWidth - 3, this.popupY + this.popupHeight - 13, 24);
            gfx.drawRegion(GameScreen2.arrowImages[2], 0, 0, 7, 5, 3, this.rightX + this.popupWidth - 3, this.popupY + 5, 24);
        }
    }


    /**
     * Fills menuItems and the popup geometry and stack counts for one item. A null tooltip leaves
     * everything unchanged; in touch mode x and y are unused because the popup keeps its column.
     */
    private void showItemPopup(Character item, int x, int y) {
        ObjectList tooltip = item.buildTooltip(null, false);
        int unusedOne = 1;
        Object unusedNull = null;

        int yy = y;
        int xx = x;
        ObjectList tip = tooltip;
        Hud self = this;
        if(tip != null) {
            self.clearPopup();
            self.stackCount = 0;
            self.altStackCount = 0;
            self.popupVisible = true;
            self.stackOdd = false;
            // Keyboard mode anchors the popup half a cell below and right of the given point;
            // touch mode fills the column under the header.
            if(!code.main.Game.touchMode) {
                self.rightX = xx + self.cellSize / 2;
                self.popupY = yy + self.cellSize / 2;
            }
            else {
                self.popupY = self.originY + self.headerHeight;
                self.popupHeight = self.height - self.headerHeight;
            }

            // Keyboard mode wraps first to six cells wide, then takes the widest wrapped line as
            // the final width.
            if(!code.main.Game.touchMode) {
                self.popupWidth = 6 * self.cellSize;
            }

            self.drawnRows = 0;
            Object unusedObj = null;
            int maxLabel = 0;

            self.menuItems = tip;

            for (int entry = 0; entry < self.menuItems.size(); entry++)
            {
                TextBlock block;
                if ((block = (TextBlock)tip.get(entry)).labels != null)
                {
                    // The first block wraps with the plain font and the other blocks with the bold
                    // font, 20 px narrower than the popup; each wrapped line adds to drawnRows.
                    if (entry == 0)
                    {
                        block.setItems(Font.plain.wrap(block.labels[0], self.popupWidth - 20), Character.getBaseFrame((int)block.align));
                    }
                    else
                    {
                        block.setItems(Font.bold.wrap(block.labels[0], self.popupWidth - 20), Character.getAltFrame((int)block.align));
                    }

                    self.drawnRows += block.labels.length;
                    int lineWidth = block.getMaxWidth();
                    maxLabel = maxLabel > lineWidth ? maxLabel : lineWidth;
                }
                else
                {
                    self.drawnRows++;
                }
            }

            if (!code.main.Game.touchMode)
            {
                self.popupWidth = maxLabel;
            }

            int altFlag = 0;
            if (!code.main.Game.touchMode)
            {
                // Height is rowHeight per line plus 6, capped at 140; 15 lines give 186, so the
                // height becomes 140 and overflow is set.
                self.popupHeight = self.drawnRows * self.rowHeight + 6;
                if (self.popupHeight > 140)
                {
                    self.popupHeight = 140;
                }

                // A popup past the right edge is moved left by the excess plus 4. rightX 200,
                // width 60 on a 240 screen gives a shift of 20 + 4, so it now spans 176 to 236.
                if (self.rightX + self.popupWidth > code.main.Game.screenWidth)
                {
                    int shift = self.rightX + self.popupWidth - code.main.Game.screenWidth;
                    self.rightX -= shift + 4;
                }

                if (self.rightX < 4)
                {
                    self.rightX = 4;
                }

                // Kept above the skill bar strip at the bottom; if that pushes it above y 4, the
                // top clamp wins.
                if (self.popupY + self.popupHeight > code.main.Game.screenHeight - SkillBar.slotWidth)
                {
                    int shift = self.popupY + self.popupHeight - (code.main.Game.screenHeight - SkillBar.slotWidth);
                    self.popupY -= shift;
                }

                if (self.popupY < 4)
                {
                    self.popupY = 4;
                }

                if (self.popupHeight < self.drawnRows * self.rowHeight + 6)
                {
                    self.overflow = true;
                }
            }

            // The stack rows come from the selected item's tier, read at the page-shifted index;
            // an out-of-range or empty index leaves both counts at zero.
            if (SkillBar.spare > -1 && SkillBar.spare + self.pageOffset < player.items.length && player.items[SkillBar.spare + self.pageOffset] != null)
            {
                self.stackCount = player.items[SkillBar.spare + self.pageOffset].tier;
                if (player.items[SkillBar.spare + self.pageOffset].getFacing() == 55)
                {
                    altFlag = 1;
                }
            }

            // For alt items, tiers above 16 spill into the second row. Tier 21 gives 16 for the
            // first row and 5 for the alt row; 5 is odd, so altOdd is set and 5 / 2 = 2 full icons
            // remain.
            if (altFlag != 0)
            {
                if (self.stackCount > 16)
                {
                    self.altStackCount = self.stackCount - 16;
                    self.stackCount = 16;
                }

                self.altStackSize = self.altStackCount;
                if (self.altStackCount % 2 != 0)
                {
                    self.altOdd = true;
                }

                self.altStackCount /= 2;
                // A lone alt tier keeps one icon instead of halving to zero.
                if (self.altStackSize == 1)
                {
                    self.altStackCount = self.altStackSize;
                }
            }

            // Other items with a tier of 15 or more are shown as 16, so the first row has 8 icons
            // and no odd marker.
            if (self.stackCount >= 15 && altFlag == 0)
            {
                self.stackCount = 16;
            }

            // The tier count before halving; a lone tier keeps one icon instead of zero.
            self.stackTotal = 0;
            self.stackTotal = self.stackCount;
            if (self.stackCount % 2 != 0)
            {
                self.stackOdd = true;
            }

            self.stackCount /= 2;
            if (self.stackTotal == 1)
            {
                self.stackCount = 1;
            }
        }
    }

    public final void onDrawItem(ScaledGraphics gfx, int x, int y, int index, Object data) {
    }

    /**
     * Event 0 closes, 1 and 2 pick the page and swap the page button, and 45 opens the tooltip for
     * the tapped item button's entry.
     */
    public final void onEvent(int eventId, Object data) {
        // The anchor uses the current selection. With SkillBar.spare at -1, Java's -1 % 5 = -1 and
        // -1 / 5 = 0, so the anchor lands one cell left of slot 0's column.
        int itemX = originX + cellSize / 2 + (SkillBar.spare % columns) * cellSize + 16;
        int itemY = 11 + this.originY + SkillBar.spare / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;

        switch(eventId) {
            case 0:
                this.close();
                break;
            case 1:
                this.clearPopup();
                // Any open popup is cleared first, since its stack counts were read at the old
                // offset.
                this.pageOffset = 0;
                this.activeButton = this.pageOneButton;
                break;
            case 2:
                this.clearPopup();
                this.pageOffset = 15;
                this.activeButton = this.pageTwoButton;
                break;
            case 45:
                if(data != null) {
                    this.showItemPopup(((ItemEntry)data).item, itemX, itemY);
                }
        }
    }

    /**
     * Drops the shared panel and player, so the next getInstance() runs layout() again from
     * current screen settings.
     */
    public static void clears() {
        instance = null;
        player = null;
    }


    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone()
    {
    }
}
