/*
 * Runs a modal character screen on top of a parent screen. It lays out a header, a stats panel, a
 * portrait column, a 5-column grid of 15 equipment cells and an item-detail popup, and it draws
 * the equipment of the static currentCharacter into that grid. computeLayout fixes every
 * coordinate once, in the constructor, and each show rebuilds the status text and one Button per
 * equipped item. Each frame, update and handleInput turn taps on cells and key presses into
 * onEvent ids. Opening a cell calls openItemMenu, which fills menuEntries and the star counts that
 * drawPopup reads. Events 1 and 2 switch pageOffset between 0 and 15, so the same grid shows
 * equipment indices 0-14 or 15-29.
 */
package game7;

import game7.code.main.GameCanvas;

public final class CharacterMenu extends BaseScreen implements Listener {
    /**
     * Singleton cache: getInstance creates it on first use, and clears drops it so the next call
     * rebuilds the layout.
     */
    private static CharacterMenu instance;
    /**
     * Stats panel rectangle, set by computeLayout to the right of the two-cell-wide portrait
     * column and above the grid; draw insets it by 12 pixels.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Edge length of one grid cell: 22 in pointer mode, otherwise 24, or 22 on small screens.
     * Nearly every other coordinate is a multiple of it.
     */
    private int cellSize;
    /**
     * Top-left corner of the whole menu; originX is clamped to at least 2 so the frame never
     * starts off screen.
     */
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Always 5; handleInput and onEvent use it to turn a cell index into a column (index %
     * columns) and a row (index / columns).
     */
    private int columns;
    /**
     * Left edge of the portrait column, copied from originX after clamping.
     */
    private int baseX;
    /**
     * Height of the title header: one cellSize, or 35 when the screen is taller than 200 pixels.
     */
    private int headerHeight;
    /**
     * Popup rectangle. In pointer mode it is a fixed panel to the right of the grid. In key mode
     * resetPopup collapses it and openItemMenu sizes it for each item.
     */
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    /**
     * Centre x and top y of each of the 15 cells, in row-major order, so cell 7 is row 1, column
     * 2.
     */
    private int[] slotX;
    private int[] slotY;
    private ScrollView itemList = new ScrollView();
    /**
     * Scroll view that drawPopup reconfigures every frame to the current row count and popup
     * rectangle.
     */
    private ScrollView popupMenu = new ScrollView();
    private int cooldown;
    /**
     * Tooltip blocks of the item whose popup is open; openItemMenu replaces the list and drawPopup
     * draws it.
     */
    private ObjectList menuEntries = new ObjectList();
    /**
     * Index 0 holds the character label drawn centred in the header; index 1 holds the level text.
     */
    private String[] labels = new String[2];
    /**
     * Set by openItemMenu and cleared by resetPopup; in key mode the popup frame is drawn only
     * while it is true.
     */
    private boolean popupActive;
    /**
     * True when a key-mode popup was capped at 140 pixels and is shorter than its rows; drawPopup
     * then draws the up and down arrows.
     */
    private boolean scrollable;
    private boolean triggered;
    /**
     * True for any frame in which the pointer is inside the close button; draw uses it to pick the
     * highlighted half of the button image.
     */
    private boolean pointerOver;
    private boolean slotSelected;
    private boolean chatOpen;
    // equipment slot shown under each placeholder icon
    private int[] slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
    /**
     * Character whose equipment and stats are shown. Callers set it before show, because
     * rebuildStatus reads its fields with no null check; closePopup and clears reset it.
     */
    public static World currentCharacter;
    /**
     * Button pressed automatically once: the entry whose slot index equals HudPanel.spareValue,
     * otherwise a placeholder that sends event -100 to GameCanvas.instance.
     */
    private Button defaultButton;
    /**
     * The single visible page button. It always fires the event that leads to the other page, and
     * key 13 or 5 and pointer taps press it.
     */
    private Button activeButton;
    private Button bagButton;
    private Button skillButton;
    /**
     * Full stars in the first star row, after halving; primaryTotal keeps the count before
     * halving, and primaryAnim is the position of the shine sweep across the row.
     */
    private int primaryCount;
    private int primaryAnim;
    /**
     * The same three values for the second star row, which is used only for items that get two
     * rows.
     */
    private int secondaryCount;
    private int secondaryTotal;
    private int secondaryAnim;
    /**
     * Either 0 or 15; it is added to a cell index to find the equipment array index, so cell 3 on
     * the second page reads equipment[18].
     */
    private int pageOffset;
    private boolean secondaryHalf;
    private boolean secondaryAnimating;
    private boolean primaryHalf;
    private boolean primaryAnimating;
    /**
     * Flips between 0 and 1 every third frame.
     */
    private int blinkFrame;
    /**
     * Pixel height of each popup text row and each star row.
     */
    private int rowHeight = 12;
    /**
     * Cell whose tap last opened a popup, so releasing on the same cell again does not rebuild it;
     * resetPopup sets it back to -1.
     */
    private int lastSelected = -1;
    /**
     * One event-45 Button per non-null equipment entry. Its ItemData carries the Unit in group and
     * the equipment index in price.
     */
    private ObjectList entries = new ObjectList(); // Button
    /**
     * Receives the name, level, HP and MP lines and then the player's effect lines on each
     * rebuild.
     */
    private ObjectList statusLines = new ObjectList(); // MenuItem
    private int primaryTotal;

    /**
     * Number of text rows in the open tooltip after wrapping; drawPopup sizes the scroll view with
     * it plus 2.
     */
    private byte entryCount = 0;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Layout comes first because both button positions depend on originY and height. Both buttons
     * sit at the same centred spot just below the menu, and only activeButton is drawn, so the
     * first page starts with skillButton, which fires event 2.
     */
    public CharacterMenu() {
        this.computeLayout();

        bagButton = new Button(Strings.bagLabel, this, 1);
        skillButton = new Button(Strings.skillLabel, this, 2);

        bagButton.setPosition(GameCanvas.screenWidth / 2 - Button.buttonWidth / 2, this.originY + this.height + 4);
        skillButton.setPosition(GameCanvas.screenWidth / 2 - Button.buttonWidth / 2, this.originY + this.height + 4);

        activeButton = skillButton;
    }

    public static CharacterMenu getInstance() {
        if (instance == null) {
            instance = new CharacterMenu();
        }

        return instance;
    }

    /**
     * Computes every screen coordinate from the screen size and input mode. In key mode the menu
     * is centred: with cellSize 24 the width is 24*5+12 = 132, so on a 240-wide screen originX =
     * 120-66 = 54. In pointer mode the menu sits left of centre with the popup panel beside it; on
     * a 320-wide screen width = 122, originX = 160-122 = 38, popupX = 162, and popupWidth ends at
     * 121 after the final decrement.
     */
    public final void computeLayout() {
        cellSize = 26;
        columns = 5;
        if (!GameCanvas.pointerSupported) {
            cellSize = 24;
            if (GameCanvas.smallScreen) {
                cellSize = 22;
            }

            width = cellSize * columns + 12;
            originX = GameCanvas.screenWidth / 2 - width / 2;
            if (originX < 2) {
                originX = 2;
            }
        } else {
            cellSize = 22;
            width = cellSize * columns + 12;
            originX = GameCanvas.screenWidth / 2 - width;
        }

        if (originX < 2) {
            originX = 2;
        }

        if (GameCanvas.pointerSupported) {
            popupX = originX + width + 2;
            popupWidth = width;
            // When the popup would pass the right margin, it takes whatever width is left and the
            // grid width shrinks to fit. On a 240-wide screen: originX clamps to 2, popupX = 126,
            // popupWidth = 240-126 = 114, width = 240-114-2 = 124, and the decrement makes
            // popupWidth 113.
            if (popupX + popupWidth > GameCanvas.screenWidth - 2) {
                popupWidth = GameCanvas.screenWidth - popupX;
                width = GameCanvas.screenWidth - popupWidth - 2;
            }

            --popupWidth;
        }

        // Eight cells tall (176 pixels when cellSize is 22), limited so the menu stays above the
        // HUD bar.
        height = cellSize * (columns + 3);
        if (height > GameCanvas.screenHeight - HudPanel.barHeight + 2) {
            height = GameCanvas.screenHeight - HudPanel.barHeight + (GameCanvas.pointerSupported ? 8 : 0);
        }

        // Centred vertically and then lifted 12 pixels.
        originY = GameCanvas.screenHeight / 2 - height / 2 - 12;
        baseX = originX;
        // The three grid rows start one cell above gridTop, so row 2 ends at gridTop+1+2*cellSize,
        // which equals originY+height-2, just inside the bottom edge.
        int gridTop = originY + height - 2 * cellSize - 3;
        slotX = new int[15];
        slotY = new int[15];
        int gridLeft = baseX - (GameCanvas.pointerSupported ? 0 : 2);
        headerHeight = cellSize;
        if (GameCanvas.screenHeight > 200) {
            headerHeight = 35;
        }

        if (GameCanvas.pointerSupported) {
            popupY = originY + headerHeight;
            popupHeight = height - headerHeight + 2;
        }

        slotX[0] = gridLeft;
        slotY[0] = gridTop - cellSize;
        slotX[1] = gridLeft + cellSize;
        slotY[1] = gridTop - cellSize;

        for (int slot = 0; slot < slotX.length; ++slot) {
            // Worked example in pointer mode with cellSize 22, cell 7 (column 2, row 1): slotX =
            // gridLeft+44+13+0+2*3 = gridLeft+63, and slotY = gridTop+1+22-22 = gridTop+1. The
            // 2*(column+1) term adds a 2-pixel gap per column.
            slotX[slot] = gridLeft + slot % 5 * cellSize + 13 + (GameCanvas.pointerSupported ? 0 : 2) + 2 * (slot % 5 + 1);
            slotY[slot] = gridTop + 1 + slot / 5 * cellSize - cellSize;
        }

        // The stats panel starts two cells right of gridLeft, leaving room for the portrait
        // column, and stops two cells above the bottom, leaving room for the grid.
        panelX = gridLeft + 2 * cellSize + 2;
        panelY = originY + headerHeight;
        panelWidth = width - 2 * cellSize - 4;
        panelHeight = height - headerHeight - 2 * cellSize;
        // Added only after all derived values are computed, so the frame height grows by 2 while
        // the slots and panel keep the earlier value.
        height += 2;
    }

    /**
     * The status text and buttons are rebuilt on every show, because the character's equipment and
     * stats may have changed while the menu was hidden.
     */
    public final void show() {
        super.show();
        rebuildStatus();
    }

    /**
     * Builds the header labels and the status lines from currentCharacter and the player's active
     * effects, then makes one button per equipped item and hands them to setEntries.
     * currentCharacter must not be null when this runs.
     */
    private void rebuildStatus() {
        entries.clear();
        String[] lines = new String[50];
        ObjectList effectLines;
        labels = new String[2];
        labels[0] = currentCharacter.label;
        statusLines.add(new MenuItem(new String[]{currentCharacter.label}, 0));
        new StringBuffer("charFocus ").append(currentCharacter).toString();
        labels[1] = "Lv " + currentCharacter.level;
        statusLines.add(new MenuItem(new String[]{"Lv: " + currentCharacter.level}, 0));
        lines[0] = "HP: " + currentCharacter.hp + "/" + currentCharacter.maxHp;
        lines[1] = "MP: " + currentCharacter.mp + "/" + currentCharacter.maxMp;
        statusLines.add(new MenuItem(new String[]{"HP: " + currentCharacter.hp + "/" + currentCharacter.maxHp}, 0));
        statusLines.add(new MenuItem(new String[]{"MP: " + currentCharacter.mp + "/" + currentCharacter.maxMp}, 0));
        String valueText;
        int extraValue;
        if (GameScreen.player != null) {
            // For each player effect, the Mode found in Catalog.pending under the effect's itemId
            // supplies a text with '#' placeholders. Each pair of '#' passes is given the stack
            // count first and the extra value second, and the mode's state picks whether each
            // number is formatted, printed plainly or shown as a percent.
            for (int effect = 0; effect < GameScreen.player.effects.size(); ++effect) {
                ItemStack stack = (ItemStack) GameScreen.player.effects.get(effect);
                Mode mode;
                lines = new String[1];
                effectLines = new ObjectList();
                if (stack.extra > 0) {
                    // A second slot is needed only when extra is positive, because only that path
                    // writes lines[1].
                    lines = new String[2];
                }

                // Modes that are not idle, running, paused or selected: locked modes format both
                // numbers, and other modes format the count only when finished and print extra
                // plainly.
                if (!(mode = (Mode) Catalog.pending.get(stack.itemId)).isIdle() && !mode.isRunning() && !mode.isPaused() && !mode.isSelected()) {
                    if (mode.isLocked()) {
                        lines[0] = MathUtil.replace(mode.text, "#", MathUtil.formatNumber(stack.count));
                        lines[0] = MathUtil.replace(lines[0], "#", MathUtil.formatNumber(stack.extra));
                        effectLines.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                    } else {
                        lines[0] = MathUtil.replace(mode.text, "#", mode.isFinished() ? MathUtil.formatNumber(stack.count) : String.valueOf(stack.count));
                        lines[0] = MathUtil.replace(lines[0], "#", String.valueOf(stack.extra));
                        effectLines.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                    }
                } else {
                    if (mode.isSelected()) {
                        // Selected modes put count and extra into one line, so a single slot is
                        // enough.
                        lines = new String[1];
                    }

                    // Running or finished modes format the count, paused modes show it as a
                    // percent, and any other mode prints it plainly.
                    valueText = !mode.isRunning() && !mode.isFinished() ? (mode.isPaused() ? MathUtil.formatPercent(stack.count) : String.valueOf(stack.count)) : MathUtil.formatNumber(stack.count);
                    lines[0] = MathUtil.replace(mode.text, "#", valueText);
                    if (stack.extra > 0) {
                        extraValue = stack.extra;
                        valueText = String.valueOf(extraValue);
                        if (mode.isRunning()) {
                            valueText = MathUtil.formatNumber(extraValue);
                        }

                        if (mode.isSelected()) {
                            lines[0] = MathUtil.replace(lines[0], "#", String.valueOf(valueText));
                            effectLines.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                        } else {
                            // Other modes with extra > 0 build a second variant from the text plus
                            // Strings.extraSuffix, and only that variant is added.
                            lines[1] = MathUtil.replace(MathUtil.replace(mode.text + " " + Strings.extraSuffix, "#", mode.isRunning() ? MathUtil.formatNumber(stack.count) : String.valueOf(stack.count)), "#", valueText);
                            effectLines.add(new MenuItem(new String[]{lines[1]}, mode.extra));
                        }
                    } else {
                        effectLines.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                    }
                }

                // Effect lines are appended after the base name, level, HP and MP lines.
                for (int line = 0; line < effectLines.size(); ++line) {
                    statusLines.add(effectLines.get(line));
                }
            }
        }

        // -1 means no cell is selected, so no cursor is drawn and setEntries finds no default
        // button.
        HudPanel.spareValue = -1;
        slotSelected = false;
        chatOpen = false;
        int slotIndex = 0;

        {
            // slotIndex grows for empty positions too, so each button's price equals its equipment
            // index: for equipment [null, sword] one button is made, with price 1.
            if (currentCharacter != null && currentCharacter.equipment != null) {
                int slotCount = currentCharacter.equipment.length;

                for (int k = 0; k < slotCount; ++k) {
                    Unit item;
                    if ((item = currentCharacter.equipment[k]) != null) {
                        ItemData data;
                        (data = new ItemData()).group = item;
                        data.price = slotIndex;
                        entries.add(new Button("", this, 45, data, data));
                    }

                    ++slotIndex;
                }

            }
            this.setEntries(entries);
            // The centre soft button fires event 2, the same as skillButton.
            centerWidget = new Button("Ch\u1ecdn", this, 2);
            // In pointer mode the centre button is hidden by clearing its text and placing it at x
            // 1000, off screen.
            if (GameCanvas.pointerSupported) {
                centerWidget.text = "";
                centerWidget.x = 1000;
            }
        }
    }

    /**
     * Replaces the entry list, closes any popup, and picks as defaultButton the entry whose
     * equipment index matches HudPanel.spareValue; when nothing matches, the placeholder created
     * here remains.
     */
    private void setEntries(ObjectList list) {
        entries = list;
        defaultButton = new Button("", GameCanvas.instance, -100);
        this.resetPopup();

        for (int index = 0; index < entries.size(); ++index) {
            Button button;
            if ((button = (Button) entries.get(index)) != null && button.data != null && ((ItemData) button.data).price == HudPanel.spareValue) {
                defaultButton = button;
            }
        }

        cooldown = 15;
        triggered = false;
    }

    /**
     * Same as show(), except that the parent screen is kept, so update and draw run it underneath.
     */
    public final void show(BaseScreen parent) {
        super.show(parent);
        rebuildStatus();
    }

    /**
     * The parent updates first so the screen underneath keeps running while the menu is open.
     */
    public final void update() {
        if (parent != null) {
            parent.update();
        }

        pointerOver = false;
        int closeSize = ScaledGraphics.imageWidth(GameScreen.buttonImages[4]);
        // The hit box is a square the width of the close image, at the same place where draw
        // paints it; a release while held closes the menu.
        if (GameCanvas.isPressedIn(popupX + popupWidth - 21, (originY + headerHeight - 14) / 2 + (originY + headerHeight - 14) / 2 - 7 - 33, closeSize, closeSize, 0)) {
            pointerOver = true;
            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
                this.closePopup();
                // Clears the held flag so this one release does not also act on anything else.
                GameCanvas.pointerHeld[0] = false;
            }
        }

        if (GameCanvas.pointerSupported && activeButton != null && this.updateWidget(activeButton)) {
            // The release is consumed before the press, so the page button reacts once per tap.
            GameCanvas.pointerReleased[0] = false;
            if (activeButton != null) {
                activeButton.press();
            }
        }

        if (currentCharacter != null) {
            currentCharacter.update();
        }

        // While no buttons exist, the entry list is rebuilt every 33 frames, so equipment that was
        // empty at show still gets its buttons.
        if (entries.size() == 0 && GameCanvas.frameCounter % 33 == 0) {
            int slotIndex = 0;
            if (currentCharacter != null && currentCharacter.equipment != null) {
                int slotCount = currentCharacter.equipment.length;

                for (int k = 0; k < slotCount; ++k) {
                    Unit item;
                    if ((item = currentCharacter.equipment[k]) != null) {
                        ItemData data;
                        (data = new ItemData()).group = item;
                        data.price = slotIndex;
                        entries.add(new Button("", this, 45, data, data));
                    }

                    ++slotIndex;
                }

            }
            setEntries(entries);
        }

        if (GameCanvas.frameCounter % 3 == 0) {
            ++blinkFrame;
            if (blinkFrame >= 2) {
                blinkFrame = 0;
            }
        }

        // Every 80 frames, a star row holding more than one point starts a shine sweep that moves
        // every second frame. With primaryCount 4, primaryAnim runs from 0 to 6 and resets at 7,
        // which lets the three-frame tail pass the last star.
        if (GameCanvas.frameCounter % 80 == 0 && primaryTotal > 1) {
            primaryAnimating = true;
        }

        if (primaryAnimating && GameCanvas.frameCounter % 2 == 0) {
            ++primaryAnim;
            if (primaryAnim > primaryCount + 2) {
                primaryAnim = 0;
                primaryAnimating = false;
            }
        }

        if (GameCanvas.frameCounter % 80 == 0 && secondaryTotal > 1) {
            secondaryAnimating = true;
        }

        if (secondaryAnimating && GameCanvas.frameCounter % 2 == 0) {
            ++secondaryAnim;
            if (secondaryAnim > secondaryCount + 2) {
                secondaryAnim = 0;
                secondaryAnimating = false;
            }
        }

        // In key mode, key 13 presses the right soft button and skips the rest of this frame.
        if (!GameCanvas.pointerSupported && GameCanvas.consumeKey(13)) {
            GameCanvas.keyJustPressed[13] = false;
            rightWidget.press();
            return;
        }

        // Otherwise key 13 or 5 presses the page button.
        if (GameCanvas.consumeKey(13) || GameCanvas.consumeKey(5)) {
            activeButton.press();
        }

        super.update();

    }

    /**
     * Closes the whole menu, not just the popup: it forgets the character, collapses the popup and
     * shows the parent again. parent must be set.
     */
    private void closePopup() {
        currentCharacter = null;
        this.resetPopup();
        parent.show();
    }

    /**
     * Does nothing while GameCanvas.overlay is set. In pointer mode it takes the first cell whose
     * 21-pixel box holds a tap near its start point, and slotX is shifted left by half a cell
     * because it is the cell's centre. Pressing moves the cursor, and releasing on a new cell
     * opens that cell's popup.
     */
    public final void handleInput() {
        if (GameCanvas.overlay != null) {
            return;
        }

        if (GameCanvas.pointerSupported) {
            if (GameCanvas.overlay == null) {
                for (int slot = 0; slot < slotX.length; ++slot) {
                    if (GameCanvas.isPressedIn(slotX[slot] - cellSize / 2, slotY[slot], 21, 21, 0) && GameCanvas.isTapNearStart()) {
                        HudPanel.spareValue = slot;
                        slotSelected = false;
                        if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && lastSelected != HudPanel.spareValue) {
                            // With cellSize 22 and cell 7: menuX = originX+11+44+16 = originX+71,
                            // and menuY = 11+originY+22+33+21 = originY+87. openItemMenu uses
                            // these only in key mode.
                            int menuX = originX + cellSize / 2 + HudPanel.spareValue % columns * cellSize + 16;
                            int menuY = 11 + originY + HudPanel.spareValue / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
                            Unit item;
                            // Adds pageOffset, so slot 3 on the second page reads equipment[18];
                            // positions past the end of equipment are empty.
                            if (HudPanel.spareValue + pageOffset < currentCharacter.equipment.length && (item = currentCharacter.equipment[HudPanel.spareValue + pageOffset]) != null) {
                                this.openItemMenu(item, menuX, menuY);
                            }
                            lastSelected = HudPanel.spareValue;
                        }
                        // Only the first cell that contains the tap is handled.
                        break;
                    }
                }
            }
        }
        // Lets the popup's scroll view take drag input and advance its scrolling.
        if (popupMenu != null) {
            popupMenu.handleInput();
            popupMenu.animate();
        }

        cooldown = 0;
        --cooldown;
        if (cooldown <= 0) {
            cooldown = 0;
        }
        if (cooldown == 1 && !triggered && defaultButton != null) {
            defaultButton.press();
            triggered = true;
        }

        super.handleInput();

    }

    /**
     * Paints back to front, so later steps cover earlier ones: parent, tiled background, outer
     * frame, header, title, stats panel, portrait column and stats, cell backgrounds, placeholder
     * icons, equipped icons, cursor, popup, page button, then close button.
     */
    public final void draw(ScaledGraphics g) {
        if (parent != null) {
            parent.draw(g);
        }

        GameCanvas.applyCameraOffset(g);
        g.setClip(originX, originY + 3, width + popupWidth + 3, height - 3);

        // 32-pixel tiles; the +1 covers a partial last tile, so a width of 245 gives 8 columns.
        for (int col = 0; col < (width + popupWidth) / 32 + 1; ++col) {
            for (int row = 0; row < height / 32 + 1; ++row) {
                g.drawImage(GameScreen.bgImg, originX + (col << 5), originY + (row << 5) - 5, 0);
            }
        }

        // In pointer mode the frame spans both the grid and the popup panel.
        int frameWidth = (GameCanvas.pointerSupported ? popupX + popupWidth - originX : width) - 2;
        if (GameCanvas.screenWidth > 200) {
            int top = originY + headerHeight;
            int frameHeight = height - headerHeight - 1;
            int outerWidth = frameWidth + 2;
            g.setColor(-11262464);
            g.setColor(-9751532);
            g.drawRect(originX, top, outerWidth, frameHeight);
            g.drawRect(originX + 2, top + 2, outerWidth - 4, frameHeight - 4);
            g.setColor(-4034289);
            g.drawRect(originX + 1, top + 1, outerWidth - 2, frameHeight - 2);

            // Corner pieces from bdImgs[1] are placed at the four frame corners.
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, originX + frameWidth + 3, originY + height, 40);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, originX, originY + height, 36);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, originX, originY + headerHeight, 20);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, originX + frameWidth + 3, originY + headerHeight, 24);
        }

        GameCanvas.applyCameraOffset(g);

        // The header spans grid and popup in pointer mode, and only the grid width in key mode.
        int headerWidth = (GameCanvas.pointerSupported ? popupX + popupWidth - 1 : width + originX) - originX + 2;
        if (!GameCanvas.pointerSupported) {
            headerWidth = width;
        }
        g.setColor(-9751532);
        g.drawRect(originX, originY + 2, headerWidth - 1, headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(originX + 1, originY + 2 + 1, headerWidth - 3, headerHeight - 7);
        g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, originX + headerWidth, originY + headerHeight - 2, 40);
        g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, originX, originY + headerHeight - 2, 36);
        g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, originX, originY + 2, 20);
        g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, originX + headerWidth, originY + 2, 24);

        // title ribbon
        for (int part = 0; part < 7; ++part) {
            // Seven 12-pixel middle tiles cover centerX-42 to centerX+42; the end caps sit at
            // centerX-44 and centerX+44.
            g.drawRegion(GameScreen.bdImgs[5], 0, 25, 12, 25, 0, GameCanvas.centerX - 42 + part * 12, originY + headerHeight / 2, 6);
        }
        g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 0, GameCanvas.centerX - 44, originY + headerHeight / 2, 6);

        int titleShift = 0;
        if (!Util.visible) {
            titleShift = -1;
        }

        g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 2, GameCanvas.centerX + 44, originY + headerHeight / 2 + 1 + titleShift, 10);
        Font.headerFont.drawText(g, labels[0], GameCanvas.screenWidth / 2, originY + headerHeight / 2 - 6, 2, false);

        // The stats panel is inset 12 pixels and drawn as four nested fills, each 1 pixel smaller
        // on every side, which gives a layered border.
        int panelLeft = panelX + 12;
        int innerWidth = panelWidth + 2 - 12;
        int panelTop = panelY + 2;
        int innerHeight = panelHeight - 4 - cellSize;
        g.setColor(-13232632);
        g.fillRect(panelLeft, panelTop, innerWidth, innerHeight);
        g.setColor(-1596632);
        g.fillRect(panelLeft + 1, panelTop + 1, innerWidth - 2, innerHeight - 2);
        g.setColor(-13232632);
        g.fillRect(panelLeft + 2, panelTop + 2, innerWidth - 4, innerHeight - 4);
        g.setColor(-14864849);
        g.fillRect(panelLeft + 3, panelTop + 3, innerWidth - 6, innerHeight - 6);
        g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 7, panelLeft + innerWidth, panelTop + innerHeight, 40);
        g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 1, panelLeft, panelTop + innerHeight, 36);
        g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 0, panelLeft, panelTop, 20);
        g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 2, panelLeft + innerWidth, panelTop, 24);

        // The portrait column, two cells wide, is decorated only on screens wider than 200 pixels.
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-9751532);
            g.fillRect(baseX + 3 + 2, panelTop + 3, 2 * cellSize + 9, innerHeight - 6);
            g.fillRect(baseX + 3, panelTop, 2 * cellSize - 3, innerHeight);
            g.setColor(-4891370);
            int lineY = panelTop + 3 + (innerHeight - 6) + 1;
            g.drawLine(baseX + 6 + 2, lineY, baseX + 2 * cellSize - 3, lineY);
            g.setColor(-12246258);
            g.fillRect(baseX + 3 + 2, panelTop + 3, 2 * cellSize + 6, innerHeight - 6);
            g.setColor(-110);
            g.fillRect(baseX + 3 + 2, panelTop + 1, 2 * cellSize + 6, 1);
            g.setColor(-4034289);
            g.fillRect(baseX + 1 + 2, panelTop + 16, 1, innerHeight - 18);
            g.fillRect(baseX - 2 + 2 * cellSize + 12 + 2, panelTop + 16, 1, innerHeight - 18);
            g.drawRegion(GameScreen.bdImgs[4], 0, 0, 16, 16, 0, baseX + 2, panelTop, 20);
            g.drawRegion(GameScreen.bdImgs[4], 0, 0, 16, 16, 2, baseX + 2 + 2 * cellSize + 12, panelTop, 24);
            int panelBottom = panelTop + innerHeight;
            g.drawRegion(GameScreen.bdImgs[4], 0, 16, 16, 16, 0, baseX + 2, panelBottom, 36);
            g.drawRegion(GameScreen.bdImgs[4], 0, 16, 16, 16, 2, baseX + 2 + 2 * cellSize + 12, panelBottom, 40);
        }
        // Level, max HP and max MP are stacked 12 pixels apart; on narrow screens the block is 24
        // pixels above the grid instead of 38. The first and second thirds of hpmpImg mark the HP
        // and MP rows.
        g.drawImage(GameScreen.cursorImage, baseX + 6 * cellSize / 2 - 4, originY + height - 2 * cellSize - cellSize / 2 - (GameCanvas.narrowScreen ? 24 : 38) - 30, 0);
        if (currentCharacter != null) {
            g.drawRegion(GameScreen.hpmpImg, 0, 0, ScaledGraphics.imageWidth(GameScreen.hpmpImg), ScaledGraphics.imageHeight(GameScreen.hpmpImg) / 3, 0, baseX + 6 * cellSize / 2 - 4, originY + height - 2 * cellSize - cellSize / 2 - (GameCanvas.narrowScreen ? 24 : 38) - 30 - 3 + 12, 0);
            Font.numberFont.drawText(g, String.valueOf(currentCharacter.level), baseX + 6 * cellSize / 2 + 6, originY + height - 2 * cellSize - cellSize / 2 - (GameCanvas.narrowScreen ? 24 : 38) - 30 - 1, 0, false);
            Font.numberFont.drawText(g, GameScreen.formatCount(currentCharacter.maxHp), baseX + 6 * cellSize / 2 + 6, originY + height - 2 * cellSize - cellSize / 2 - (GameCanvas.narrowScreen ? 24 : 38) - 30 - 1 + 12, 0, false);
            g.drawRegion(GameScreen.hpmpImg, 0, ScaledGraphics.imageHeight(GameScreen.hpmpImg) / 3, ScaledGraphics.imageWidth(GameScreen.hpmpImg), ScaledGraphics.imageHeight(GameScreen.hpmpImg) / 3, 0, baseX + 6 * cellSize / 2 - 4, originY + height - 2 * cellSize - cellSize / 2 - (GameCanvas.narrowScreen ? 24 : 38) - 30 - 4 + 24, 0);
            Font.numberFont.drawText(g, GameScreen.formatCount(currentCharacter.maxMp), baseX + 6 * cellSize / 2 + 6, originY + height - 2 * cellSize - cellSize / 2 - (GameCanvas.narrowScreen ? 24 : 38) - 30 - 1 + 24, 0, false);
        }

        if (currentCharacter != null) {
            // The character is drawn in the portrait column, just above the grid.
            currentCharacter.draw(g, baseX + (2 * cellSize / 2 - 1) + 6, originY + height - 2 * cellSize - (GameCanvas.narrowScreen ? 24 : 38));
        } else if (currentCharacter != null) {
            currentCharacter.draw(g, baseX + (2 * cellSize / 2 - 1) + 6, originY + height - 3 * cellSize - (GameCanvas.narrowScreen ? 24 : 38) + cellSize);
        }

        // Every cell gets its empty background, whatever the page.
        for (int slot = 0; slot < slotX.length; ++slot) {
            g.drawImage(GameScreen.backItemImg, slotX[slot], slotY[slot] + cellSize / 2, 3);
        }

        if (currentCharacter != null) {
            // Placeholder icons are drawn only on the first page, where cells map onto equipment
            // indices 0-14.
            if (pageOffset <= 0) {
                // placeholder icons for empty equipment slots
                for (int icon = 0; icon < currentCharacter.wearSlots.length; ++icon) {
                    // A cell counts as empty when its slotOrder value is negative, outside the
                    // equipment array, or points to a null entry. Icons below 12 use strip icon+1
                    // of wearingImg (17 pixels each), so icon 0 draws the strip at y 17 in cell 5.
                    if (currentCharacter == null || currentCharacter.equipment == null || slotOrder[icon] < 0 || slotOrder[icon] >= currentCharacter.equipment.length || currentCharacter.equipment[slotOrder[icon]] == null) {
                        if (GameScreen.wearingImg != null && icon < 12) {
                            g.drawRegion(GameScreen.wearingImg, 0, (icon + 1) * 17, 17, 17, 0, slotX[slotOrder[icon]], slotY[slotOrder[icon]] + cellSize / 2, 3);
                        } else if (slotOrder[icon] != -1 && GameScreen.wearingImg != null) {
                            g.drawRegion(GameScreen.wearingImg, 0, 0, 17, 17, 0, slotX[slotOrder[icon]], slotY[slotOrder[icon]] + cellSize / 2, 3);
                        }
                    }

                    // Icon 2's picture is also drawn in cell 4, whether or not cell 4 holds an
                    // item.
                    if (icon == 2 && GameScreen.wearingImg != null && icon < 12) {
                        g.drawRegion(GameScreen.wearingImg, 0, (icon + 1) * 17, 17, 17, 0, slotX[4], slotY[4] + cellSize / 2, 3);
                    }
                }
            }

            // Equipped icons are drawn over the placeholders, offset by pageOffset; positions past
            // the array end stay empty.
            for (int slot = 0; slot < slotX.length; ++slot) {
                if (currentCharacter != null && currentCharacter.equipment != null && slot + pageOffset < currentCharacter.equipment.length && currentCharacter.equipment[slot + pageOffset] != null) {
                    currentCharacter.equipment[slot + pageOffset].drawIcon(g, slotX[slot], slotY[slot] + cellSize / 2);
                }
            }

        }

        // The cursor marks the selected cell; -1 or an out-of-range value draws none.
        if (HudPanel.spareValue > -1 && HudPanel.spareValue < slotX.length) {
            int cursorX = slotX[HudPanel.spareValue] - cellSize / 2 + cellSize / 2;
            int cursorY = slotY[HudPanel.spareValue] + cellSize / 2;
            g.drawImage(GameScreen.iconImages[0], cursorX, cursorY, 3);
        }

        // The popup is drawn after the grid, so in key mode it covers the cells.
        this.drawPopup(g);
        if (activeButton != null) {
            activeButton.draw(g);
        }

        g.fillRect(0, 0, 0, 0);
        int closeHeight = ScaledGraphics.imageHeight(GameScreen.buttonImages[4]) / 2;
        int closeWidth = ScaledGraphics.imageWidth(GameScreen.buttonImages[4]);
        if (GameCanvas.pointerSupported) {
            // The close button is drawn only in pointer mode, using the lower half of the image
            // while hovered. With originY 20 and headerHeight 35, the y is 20+20-7-33 = 0.
            g.drawRegion(GameScreen.buttonImages[4], 0, (pointerOver ? 1 : 0) * closeHeight, closeWidth, closeHeight, 0, popupX + popupWidth - 21, (originY + headerHeight - 14) / 2 + (originY + headerHeight - 14) / 2 - 7 - 33, 0);
        }

        super.draw(g);

    }

    /**
     * Pointer mode keeps its fixed popup panel. Key mode collapses the popup to zero size at
     * baseX, so nothing shows until openItemMenu sizes it again.
     */
    private void resetPopup() {
        popupMenu.reset();
        popupActive = false;
        lastSelected = -1;
        if (!GameCanvas.pointerSupported) {
            popupHeight = 0;
            popupWidth = 0;
            popupX = baseX;
        }

        scrollable = false;
    }

    /**
     * In pointer mode the frame is always drawn, and in key mode only while popupActive. Text rows
     * follow in order, with lineY growing by rowHeight per wrapped line; before entry 1 the star
     * rows are inserted, one for the primary count and a second when secondaryCount > 0.
     */
    private void drawPopup(ScaledGraphics g) {
        GameCanvas.applyCameraOffset(g);
        boolean framed = GameCanvas.pointerSupported;
        if (popupActive) {
            framed = true;
        }
        if (framed) {
            g.setColor(-9751532);
            g.fillRect(popupX, popupY, popupWidth, popupHeight);
            g.setColor(-4034289);
            g.fillRect(popupX + 1, popupY + 1, popupWidth - 2, popupHeight - 2);
            g.setColor(-9751532);
            g.fillRect(popupX + 2, popupY + 2, popupWidth - 4, popupHeight - 4);
            g.setColor(-16114410);
            g.fillRect(popupX + 3, popupY + 3, popupWidth - 6, popupHeight - 6);
            if (GameCanvas.pointerSupported) {
                g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, popupX + popupWidth, popupY + popupHeight, 40);
                g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, popupX, popupY + popupHeight, 36);
                g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, popupX, popupY, 20);
                g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, popupX + popupWidth, popupY, 24);
            }
        }

        MenuItem block;
        int lineY = 0;
        // The two extra rows make room for the star rows in the scroll range.
        popupMenu.configure(entryCount + 2, rowHeight, popupX, popupY, popupWidth, popupHeight - 8, true, 0);
        popupMenu.clipRegion(g, popupMenu.viewX, popupMenu.viewY + 2, popupMenu.viewWidth, popupMenu.viewHeight + 4);

        for (int entry = 0; entry < menuEntries.size(); ++entry) {
            if ((block = (MenuItem) menuEntries.get(entry)).labels != null) {
                Font font = block.font;
                // star rows under the item name
                if (entry == 1 && (primaryCount > 0 || secondaryCount > 0)) {
                    lineY += rowHeight;
                    int star;
                    // Full stars are drawn only when the raw total is above 1, and the half star
                    // follows them. With primaryTotal 7 the count is 3: stars at popupX+15, +26
                    // and +37, and the half star at +48. With total 1 only the half star shows, at
                    // the first position.
                    if (primaryTotal > 1) {
                        for (star = 0; star < primaryCount; ++star) {
                            g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, popupX + 15 + star * 11, popupY + lineY + 3, 3);
                        }
                    }

                    if (primaryHalf) {
                        g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, popupX + 15 + (primaryTotal > 1 ? primaryCount * 11 : 0), popupY + lineY + 3, 3);
                    }

                    // The sweep uses three frames that trail each other: at position a, the y-10
                    // frame is on star a, the y-20 frame on a-1 and the y-30 frame on a-2, each
                    // drawn only within the full-star count.
                    if (primaryAnimating) {
                        if (primaryAnim < primaryCount) {
                            g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, popupX + 15 + primaryAnim * 11, popupY + lineY + 3, 3);
                        }

                        if (primaryAnim >= 1 && primaryAnim < primaryCount + 1) {
                            g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, popupX + 15 + (primaryAnim - 1) * 11, popupY + lineY + 3, 3);
                        }

                        if (primaryAnim >= 2 && primaryAnim < primaryCount + 2) {
                            g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, popupX + 15 + (primaryAnim - 2) * 11, popupY + lineY + 3, 3);
                        }
                    }

                    if (secondaryCount > 0) {
                        lineY += rowHeight;
                        if (secondaryTotal > 1) {
                            for (star = 0; star < secondaryCount; ++star) {
                                g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, popupX + 15 + star * 11, popupY + lineY + 3, 3);
                            }
                        }

                        if (secondaryHalf) {
                            g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, popupX + 15 + (secondaryTotal > 1 ? secondaryCount * 11 : 0), popupY + lineY + 3, 3);
                        }

                        if (secondaryAnimating) {
                            if (secondaryAnim < secondaryCount) {
                                g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, popupX + 15 + secondaryAnim * 11, popupY + lineY + 3, 3);
                            }

                            if (secondaryAnim >= 1 && secondaryAnim < secondaryCount + 1) {
                                g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, popupX + 15 + (secondaryAnim - 1) * 11, popupY + lineY + 3, 3);
                            }

                            if (secondaryAnim >= 2 && secondaryAnim < secondaryCount + 2) {
                                g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, popupX + 15 + (secondaryAnim - 2) * 11, popupY + lineY + 3, 3);
                            }
                        }
                    }
                }

                if (block.labels != null) {
                    for (int line = 0; line < block.labels.length; ++line) {
                        font.drawText(g, block.labels[line], popupX + 10, popupY + 10 + lineY, 0, true);
                        lineY += rowHeight;
                    }
                }
            }
        }
        GameCanvas.applyCameraOffset(g);
        // Up and down arrows hint that the key-mode popup is cut off.
        if (scrollable) {
            g.drawImage(GameScreen.arImgs[2], popupX + popupWidth - 3, popupY + popupHeight - 13, 24);
            g.drawRegion(GameScreen.arImgs[2], 0, 0, 7, 5, 3, popupX + popupWidth - 3, popupY + 5, 24);
        }

    }

    /**
     * Builds the popup for one item. It wraps tooltip text to the popup width, sizes and clamps
     * the popup in key mode, and converts the item's upgrade level into star counts.
     */
    private void openItemMenu(Unit item, int x, int y) {
        // Nothing changes when the item builds no tooltip.
        ObjectList tooltip = item.buildTooltip(null, false);
        if (tooltip != null) {
            this.resetPopup();
            primaryCount = 0;
            secondaryCount = 0;
            popupActive = true;
            primaryHalf = false;
            // In key mode the popup opens half a cell below and to the right of the given point;
            // in pointer mode it fills the fixed panel beside the grid.
            if (!GameCanvas.pointerSupported) {
                popupX = x + cellSize / 2;
                popupY = y + cellSize / 2;
            } else {
                popupY = originY + headerHeight;
                popupHeight = height - headerHeight;
            }

            if (!GameCanvas.pointerSupported) {
                // A width of six cells is used only for wrapping; after the loop it is replaced by
                // the widest wrapped line plus 20.
                popupWidth = 6 * cellSize;
            }

            byte rowCount = 0;
            MenuItem block;
            int maxWidth = 0;
            int index = 0;

            for (menuEntries = tooltip; index < menuEntries.size(); ++index) {
                if ((block = (MenuItem) tooltip.get(index)).labels != null) {
                    if (index == 0) {
                        // The title line uses the title font and fontOf for its color. Later
                        // lines use the body font and altFontOf. Wrapping leaves 20 pixels of
                        // padding.
                        block.setLabels(Font.titleFont.wrap(block.labels[0], popupWidth - 20), Unit.fontOf(block.align));
                    } else {
                        block.setLabels(Font.normalFont.wrap(block.labels[0], popupWidth - 20), Unit.altFontOf(block.align));
                    }

                    // Wrapped blocks add one row per line, and blocks without labels count as one
                    // row.
                    rowCount += block.labels.length;
                    int blockWidth = block.getMaxWidth();
                    maxWidth = maxWidth > blockWidth ? maxWidth : blockWidth;
                } else {
                    ++rowCount;
                }
            }

            entryCount = rowCount;
            if (!GameCanvas.pointerSupported) {
                popupWidth = maxWidth + 20;
            }

            int overflow;
            if (!GameCanvas.pointerSupported) {
                // The height is capped at 140 pixels: 15 rows would need 186, so the popup becomes
                // scrollable.
                popupHeight = entryCount * rowHeight + 6;
                if (popupHeight > 140) {
                    popupHeight = 140;
                }

                // The popup shifts left to end 4 pixels inside the screen: with screenWidth 176,
                // popupX 120 and width 100, the overflow is 44 and popupX becomes 72.
                if (popupX + popupWidth > GameCanvas.screenWidth) {
                    overflow = popupX + popupWidth - GameCanvas.screenWidth;
                    popupX -= overflow + 4;
                }

                if (popupX < 4) {
                    popupX = 4;
                }

                // The popup shifts up so it ends at the HUD bar, then is clamped to 4 pixels from
                // the top.
                if (popupY + popupHeight > GameCanvas.screenHeight - HudPanel.barHeight) {
                    overflow = popupY + popupHeight - (GameCanvas.screenHeight - HudPanel.barHeight);
                    popupY -= overflow;
                }

                if (popupY < 4) {
                    popupY = 4;
                }

                if (popupHeight < entryCount * rowHeight + 6) {
                    scrollable = true;
                }
            }

            int twoRows = 0;

            // The star count comes from the upgrade level of the selected cell's item on the
            // current page.
            if (HudPanel.spareValue > -1 && HudPanel.spareValue + pageOffset < currentCharacter.equipment.length && currentCharacter.equipment[HudPanel.spareValue + pageOffset] != null) {
                primaryCount = currentCharacter.equipment[HudPanel.spareValue + pageOffset].upgradeLevel;
                if (currentCharacter.equipment[HudPanel.spareValue + pageOffset].getDirection2() == 55) {
                    twoRows = 1;
                }
            }

            // Two rows for items whose getDirection2() is 55: the first row holds up to 16 points,
            // and the rest go to the second. For example, upgrade level 33 gives primary 16 and
            // secondary 17. 17 is odd, so a half star is added and 17/2 = 8 full stars.
            if (twoRows != 0) {
                if (primaryCount > 16) {
                    secondaryCount = primaryCount - 16;
                    primaryCount = 16;
                }

                secondaryTotal = secondaryCount;
                if (secondaryCount % 2 != 0) {
                    secondaryHalf = true;
                }

                secondaryCount /= 2;
                // A total of 1 keeps one star instead of halving to 0.
                if (secondaryTotal == 1) {
                    secondaryCount = secondaryTotal;
                }
            }

            // Single-row items of level 15 or more become 16, which gives 8 full stars and no half
            // star.
            if (primaryCount >= 15 && twoRows == 0) {
                primaryCount = 16;
            }

            // primaryTotal keeps the pre-halving value for the draw checks: level 5 gives total 5,
            // a half star and 5/2 = 2 full stars.
            primaryTotal = 0;
            primaryTotal = primaryCount;
            if (primaryCount % 2 != 0) {
                primaryHalf = true;
            }

            primaryCount /= 2;
            if (primaryTotal == 1) {
                primaryCount = 1;
            }

        }
    }

    /**
     * The menu position is taken from the current cursor cell for event 45. Event 0 closes the
     * menu, event 1 shows the first page with skillButton, event 2 shows the second page with
     * bagButton, and event 45 opens the popup for the Unit in the button's ItemData.
     */
    public final void onEvent(int eventId, Object data) {

        int menuX = originX + cellSize / 2 + HudPanel.spareValue % columns * cellSize + 16;
        int menuY = 11 + originY + HudPanel.spareValue / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
        switch (eventId) {
            case 0:
                this.closePopup();
                break;
            case 1:
                this.resetPopup();
                pageOffset = 0;
                activeButton = skillButton;
                break;
            case 2:
                this.resetPopup();
                pageOffset = 15;
                activeButton = bagButton;
                break;
            case 45:
                if (data != null) {
                    this.openItemMenu(((ItemData) data).group, menuX, menuY);
                }
                break;
            default:
        }

    }

    public final void onDraw(ScaledGraphics g, int x, int y, int index, Object data) {

    }

    /**
     * Drops the singleton and the character, so the next getInstance runs computeLayout again.
     */
    public static void clears() {
        instance = null;
        currentCharacter = null;
    }

}
