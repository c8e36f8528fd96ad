/*
 * Shows a character screen as a lazily created singleton: a stats header, a grid of 15 slot cells
 * that pages through the static player's slots, and a text popup describing the sprite in the
 * selected cell. The constructor calls onShow to derive all panel and cell geometry from the
 * screen size and the layout flags. activate and switchTo rebuild the stat text and one button per
 * filled slot, so player must be set before either runs. Each frame, onHide polls the close icon,
 * keys and timed marker animations, handleInput hit-tests cells in wide layout, and draw paints
 * the parent screen, the panels, the grid, the popup and the buttons. HudBar.spareSlot (the
 * selected cell) and pageOffset (0 or 15) are shared by input, drawing and the action handler.
 */
package game2;

import game2.code.main.GameMain;

/**
 * Receives button actions through handle(int, Object): 0 closes, 45 opens a slot popup, and 1 and
 * 2 switch grid pages.
 */
public final class CharacterMenu extends Screen implements Painter {

    /**
     * Created on the first getInstance call and dropped by clearStatics, which makes the next call
     * rebuild the layout.
     */
    private static CharacterMenu instance;

    /**
     * Left edge of the stats area, to the right of the two-cell portrait column; set in onShow as
     * colX + 2 * cellSize + 2.
     */
    private int menuX;
    private int listY;
    private int barWidth;
    private int barHeight2;
    private int cellSize;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Cells per grid row. onShow sets it to 5, and every slot row and column is derived from it
     * with / and %.
     */
    private int columns;
    private int leftX2;
    private int headerHeight;
    private int subX;
    private int subY;
    private int subWidth;
    private int subHeight;
    /**
     * Per-cell draw positions for the 15 grid cells, indexed by cell number and filled by onShow;
     * handleInput hit-tests against them and draw places icons there.
     */
    private int[] slotX;
    private int[] slotY;

    private DragScroller itemList = new DragScroller();
    /**
     * Scroller for the popup; drawPopup reconfigures it each frame and handleInput feeds it input
     * and animation.
     */
    private DragScroller popupList = new DragScroller();

    /**
     * Set to 15 by setWidgets; handleInput activates defaultWidget once only when this reads 1 and
     * introPlayed is false.
     */
    private int hideTimer;
    /**
     * TextLines rows of the open popup, replaced by openPopup with the sprite's info lines and
     * drawn by drawPopup.
     */
    private ObjectList menuItems;
    /**
     * Index 0 holds the player name drawn centred in the header; index 1 holds the level text.
     */
    private String[] headerLines;
    /**
     * Makes drawPopup draw the popup frame in narrow layout, where it is otherwise hidden.
     */
    private boolean popupOpen;
    /**
     * Set by openPopup when the narrow popup height was capped below its content height, so
     * drawPopup draws the two scroll arrows.
     */
    private boolean showScrollHint;
    private boolean introPlayed;
    /**
     * Chooses which half of the close icon image is drawn; recomputed each frame by onHide's hit
     * test.
     */
    private boolean cornerHovered;
    private boolean slotHovered;
    private boolean refreshed;

    /**
     * Maps an index of player.unlocked to the grid cell where its placeholder tile is drawn while
     * that cell's slot is empty; -1 means no cell. With 15 entries it bounds
     * player.unlocked.length at 15.
     */
    private int[] slotMap = new int[]{ 5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1 };

    /**
     * Set by the caller before the menu is activated; closeMenu and clearStatics null it, and most
     * drawing and input paths guard on it.
     */
    public static Actor player;
    private Button defaultWidget;
    /**
     * The only tab button drawn and keyed: rightTab while pageOffset is 0, leftTab while it is 15.
     * Both tabs share one position, so they never show together.
     */
    private Button activeButton;
    private Button leftTab;
    private Button rightTab;

    /**
     * Marker count shown on the popup's first marker row: the sprite's count, capped and then
     * halved in openPopup, with popupOverflow flagging an odd remainder.
     */
    private int popupSlots;
    /**
     * Position of the highlight sweep over the markers; onHide steps it every second frame and
     * resets it once it passes popupSlots + 2.
     */
    private int popupAnim;
    /**
     * Second marker row used when the sprite's facing is 55 and its count is above 16; subCount
     * keeps the value before halving.
     */
    private int subSlots;
    private int subCount;
    private int subAnim;
    /**
     * Either 0 or 15; added to a cell index to pick the entry of player.slots shown in that cell.
     */
    private int pageOffset;
    private boolean subOverflow;
    private boolean subArrowActive;
    private boolean popupOverflow;
    private boolean popupArrowActive;
    private int blinkPhase;
    /**
     * Pixel height of one popup text row and of each marker row.
     */
    private int rowHeight = 12;
    /**
     * Cell last opened by a tap in wide layout, so a repeat tap on the same cell does not reopen
     * the popup; page switches reset it to -1.
     */
    private int lastSelected = -1;
    private ObjectList widgets;
    private ObjectList statLines;
    /**
     * Popup marker count before halving; onHide starts the sweep only when it is above 1, and
     * drawPopup uses it to decide whether full markers are drawn.
     */
    private int popupTotal;
    /**
     * Total wrapped text rows in the popup, counted by openPopup; drawPopup sizes the scroller
     * with two more rows than this.
     */
    private byte rowCursor;

    static {
        // Runs once at class load; initStatics is empty here, and clearStatics is its counterpart
        // that resets the static fields.
        Static.regClass(8);
        initStatics();
    }

    /**
     * onShow has to run before the tabs are placed because their y comes from panelY +
     * panelHeight. activeButton starts as rightTab to match pageOffset 0.
     */
    public CharacterMenu() {
        menuItems = new ObjectList();
        headerLines = new String[2];
        widgets = new ObjectList();
        statLines = new ObjectList();
        rowCursor = 0;
        onShow();
        leftTab = new Button(Strings.leftLabel, this, 1);
        rightTab = new Button(Strings.rightLabel, this, 2);
        leftTab.setPosition(GameMain.screenWidth / 2 - Button.buttonWidth / 2, panelY + panelHeight + 4);
        rightTab.setPosition(GameMain.screenWidth / 2 - Button.buttonWidth / 2, panelY + panelHeight + 4);
        activeButton = rightTab;
    }

    /**
     * Not synchronized; the first call builds the layout from the current screen size, and later
     * calls reuse it until clearStatics.
     */
    public static CharacterMenu getInstance() {
        if (instance == null) {
            instance = new CharacterMenu();
        }
        return instance;
    }

    /**
     * Example, narrow non-compact on a 240-pixel screen: cellSize 24, panelWidth 24 * 5 + 12 =
     * 132, panelX 120 - 66 = 54. In wide layout cellSize is 22, panelWidth 122 and panelX = centre
     * - 122, which leaves the right half for the sub panel.
     */
    public final void onShow() {
        cellSize = 26;
        columns = 5;
        if (!GameMain.wideLayout) {
            cellSize = GameMain.compact ? 22 : 24;
            panelWidth = cellSize * columns + 12;
            panelX = GameMain.screenWidth / 2 - panelWidth / 2;
            if (panelX < 2) {
                panelX = 2;
            }
        } else {
            cellSize = 22;
            panelWidth = cellSize * columns + 12;
            panelX = GameMain.screenWidth / 2 - panelWidth * 1;
        }
        // Repeats the left-margin clamp so it also covers the wide branch, where panelX = centre -
        // panelWidth can drop below 2 on narrow screens.
        if (panelX < 2) {
            panelX = 2;
        }
        if (GameMain.wideLayout) {
            subX = panelX + panelWidth + 2;
            subWidth = panelWidth;
            // When the sub panel would pass the right margin, it is shrunk to end at the screen
            // edge and panelWidth is recomputed from what remains.
            if (subX + subWidth > GameMain.screenWidth - 2) {
                subWidth = GameMain.screenWidth - subX;
                panelWidth = GameMain.screenWidth - subWidth - 2;
            }
            // Leaves a one-pixel gap at the sub panel's right edge.
            subWidth--;
        }
        // Eight cell rows tall with columns = 5 (columns + 1 + 2), capped so the panel stays clear
        // of the HUD bar; the wide layout allows 8 extra pixels.
        panelHeight = cellSize * (columns + 1 + 2);
        if (panelHeight > GameMain.screenHeight - HudBar.slotSize + 2) {
            panelHeight = GameMain.screenHeight - HudBar.slotSize + (GameMain.wideLayout ? 8 : 0);
        }
        // Centred vertically, then lifted 12 pixels.
        panelY = GameMain.screenHeight / 2 - panelHeight / 2 - 12;
        leftX2 = panelX;
        // Grid baseline: two cell rows above the panel's bottom edge, less 3 pixels.
        int rowTop = panelY + panelHeight - 2 * cellSize - 3;
        slotX = new int[15];
        slotY = new int[15];
        int colX = leftX2 - (GameMain.wideLayout ? 0 : 2);
        headerHeight = cellSize;
        // Screens taller than 200 pixels get a fixed 35-pixel header instead of one cell.
        if (GameMain.screenHeight > 200) {
            headerHeight = 35;
        }
        if (GameMain.wideLayout) {
            subY = panelY + headerHeight;
            subHeight = panelHeight - headerHeight + 2;
        }
        slotX[0] = colX;
        slotY[0] = rowTop - cellSize;
        slotX[1] = colX + cellSize;
        slotY[1] = rowTop - cellSize;
        // Lays the 15 cells out in 3 rows of 5, adding 2 pixels of gap per column. Example,
        // narrow, cellSize 24, cell 7: column 2 gives slotX = colX + 48 + 13 + 2 + 6 = colX + 69;
        // row 1 gives slotY = rowTop + 1 + 24 - 24 = rowTop + 1.
        for (int slot = 0; slot < slotX.length; ++slot) {
            slotX[slot] = colX + slot % (columns) * cellSize + 13 + (GameMain.wideLayout ? 0 : 2) + 2 * (slot % columns + 1);
            slotY[slot] = rowTop + 1 + slot / columns * cellSize - cellSize;
        }
        // The stats area starts after the two-cell portrait column and takes the remaining panel
        // width and height below the header.
        menuX = colX + 2 * cellSize + 2;
        listY = panelY + headerHeight;
        barWidth = panelWidth - 2 * cellSize - 4;
        barHeight2 = panelHeight - headerHeight - 2 * cellSize;
        // Applied after the derived sizes above, so they use the height before the 2 extra pixels.
        panelHeight += 2;
    }

    /**
     * Rebuilds the text and widgets on every activation, so they reflect the player's current
     * values.
     */
    public final void activate() {
        super.activate();
        buildStatLines();
    }

    /**
     * Dereferences player.name right away, so player must be non-null here. widgets is cleared,
     * but statLines is only appended to.
     */
    private void buildStatLines() {
        widgets.clear();
        String[] texts = new String[50];
        headerLines = new String[2];
        headerLines[0] = player.name;
        statLines.add(new TextLines(new String[]{ player.name }, 0));
        new StringBuffer("charFocus ").append(player).toString();
        headerLines[1] = new StringBuffer("Lv ").append(player.level).toString();
        statLines.add(new TextLines(new String[]{ new StringBuffer("Lv: ").append(player.level).toString() }, 0));
        texts[0] = new StringBuffer("HP: ").append(player.hp).append("/").append(player.maxHp).toString();
        texts[1] = new StringBuffer("MP: ").append(player.mp).append("/").append(player.maxMp).toString();
        statLines.add(new TextLines(new String[]{ new StringBuffer("HP: ").append(player.hp).append("/").append(player.maxHp).toString() }, 0));
        statLines.add(new TextLines(new String[]{ new StringBuffer("MP: ").append(player.mp).append("/").append(player.maxMp).toString() }, 0));
        // Item rows come from GameScreen2.player's items, not from this class's player. Each
        // ItemRef's tag is looked up by itemId and has to exist.
        if (GameScreen2.player != null) {
            for (int idx = 0; idx < GameScreen2.player.items.size(); ++idx) {
                ItemRef ref;
                ObjectList lineList;
                String[] rowText = new String[1];
                ref = (ItemRef) GameScreen2.player.items.get(idx);
                lineList = new ObjectList();
                if (ref.amount > 0) {
                    rowText = new String[2];
                }
                StatusTag tag = null;
                tag = (StatusTag) Registry.items.lookup(ref.itemId);
                // Each Trig.fill call supplies one '#' value, in order. Tags in states 0, 1, 2 or
                // 5 fill the first value with the id, formatted by formatValue (states 1 and 3),
                // by formatRate (state 2) or as plain digits.
                if (tag.isState0() || tag.isState1() || tag.isState2() || tag.isState5()) {
                    if (tag.isState5()) {
                        rowText = new String[1];
                    }
                    String valueText;
                    if (tag.isState1() || tag.isState3()) {
                        valueText = Trig.formatValue(ref.id);
                    } else if (tag.isState2()) {
                        valueText = Trig.formatRate(ref.id);
                    } else {
                        valueText = new StringBuffer(String.valueOf(ref.id)).toString();
                    }
                    rowText[0] = Trig.fill(tag.label, "#", valueText);
                    // With a positive amount, state 5 fills the amount into the same row. Other
                    // states build a new row from the label plus Strings.suffix, filling id then
                    // amount, and only that row is kept.
                    if (ref.amount > 0) {
                        String amountText = new StringBuffer(String.valueOf(ref.amount)).toString();
                        if (tag.isState1()) {
                            amountText = Trig.formatValue(ref.amount);
                        }
                        if (tag.isState5()) {
                            rowText[0] = Trig.fill(rowText[0], "#", new StringBuffer(String.valueOf(amountText)).toString());
                            lineList.add(new TextLines(new String[]{ rowText[0] }, tag.flags));
                        } else {
                            rowText[1] = Trig.fill(Trig.fill(new StringBuffer(String.valueOf(tag.label)).append(" ").append(Strings.suffix).toString(), "#", tag.isState1() ? Trig.formatValue(ref.id) : new StringBuffer(String.valueOf(ref.id)).toString()), "#", amountText);
                            lineList.add(new TextLines(new String[]{ rowText[1] }, tag.flags));
                        }
                    } else {
                        lineList.add(new TextLines(new String[]{ rowText[0] }, tag.flags));
                    }
                } else {
                    // Tags outside those states fill two values, id then amount: state 7 formats
                    // both with formatValue, while others format the id only for state 3 and give
                    // the amount as plain digits.
                    if (tag.isState7()) {
                        rowText[0] = Trig.fill(tag.label, "#", Trig.formatValue(ref.id));
                        rowText[0] = Trig.fill(rowText[0], "#", Trig.formatValue(ref.amount));
                        lineList.add(new TextLines(new String[]{ rowText[0] }, tag.flags));
                    } else {
                        rowText[0] = Trig.fill(tag.label, "#", tag.isState3() ? Trig.formatValue(ref.id) : new StringBuffer(String.valueOf(ref.id)).toString());
                        rowText[0] = Trig.fill(rowText[0], "#", new StringBuffer(String.valueOf(ref.amount)).toString());
                        lineList.add(new TextLines(new String[]{ rowText[0] }, tag.flags));
                    }
                }
                // Rows for this item are collected in lineList first, then appended to statLines
                // in order.
                for (int i = 0; i < lineList.size(); ++i) {
                    statLines.add(lineList.get(i));
                }
            }
        }
        // Clears the selected cell, so no grid cell is framed until the user picks one.
        HudBar.spareSlot = -1;
        slotHovered = false;
        refreshed = false;
        int slotIndex = 0;
        // One action-45 button per filled slot. state.hp carries the slot's position counting
        // empty ones, so for slots [a, null, b] the buttons carry 0 and 2.
        if (player != null && player.slots != null) {
            int length = player.slots.length;
            for (int slot = 0; slot < length; ++slot) {
                CharacterSprite sprite;
                int index = slotIndex;
                if ((sprite = player.slots[slot]) != null) {
                    CharacterState state;
                    state = new CharacterState();
                    state.sprite = sprite;
                    state.hp = index;
                    widgets.add(new Button("", this, 45, state, state));
                }
                ++slotIndex;
            }
        }
        // With spareSlot just set to -1 and slot indices starting at 0, no widget matches here, so
        // defaultWidget stays the fallback button.
        setWidgets(widgets);
        selectButton = new Button("Ch\u1ecdn", this, 2);
        // In wide layout the select button loses its label and gets order 1000.
        if (GameMain.wideLayout) {
            selectButton.label = "";
            selectButton.order = 1000;
        }
    }

    /**
     * Uses the list passed in as the new widgets. The fallback button targets the current screen
     * with action -100 and is replaced by the widget whose slot index equals HudBar.spareSlot.
     */
    private void setWidgets(ObjectList list) {
        widgets = list;
        defaultWidget = new Button("", GameMain.currentScreen, -100);
        resetPopup();
        for (int i = 0; i < widgets.size(); ++i) {
            Button btn = null;
            if ((btn = (Button) widgets.get(i)) != null && btn.data != null && ((CharacterState) btn.data).hp == HudBar.spareSlot) {
                defaultWidget = btn;
            }
        }
        // Re-arms the one-shot activation of defaultWidget in handleInput.
        hideTimer = 15;
        introPlayed = false;
    }

    /**
     * Same rebuild as activate, for when this screen is switched to from another one.
     */
    public final void switchTo(Screen screen) {
        super.switchTo(screen);
        buildStatLines();
    }

    /**
     * Runs per frame. The parent's onHide is forwarded first. The close icon hit box uses the same
     * position draw uses for commandImages[4]; with a = panelY + headerHeight - 14 = 51, its y is
     * 25 + 25 - 7 - 33 = 10.
     */
    public final void onHide() {
        if (parentScreen != null) {
            parentScreen.onHide();
        }
        cornerHovered = false;
        int cornerSize = ScaledGraphics.imageWidth(GameScreen2.commandImages[4]);
        if (GameMain.hitTest(subX + subWidth - 21, (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7 - 33, cornerSize, cornerSize, 0)) {
            cornerHovered = true;
            // Closes only on a fresh tap while pressed, and clears the tap so later handlers do
            // not see it.
            if (GameMain.pressed[0] && GameMain.tapped[0]) {
                closeMenu();
                GameMain.tapped[0] = false;
            }
        }
        // In wide layout, pressing the visible tab activates it, and the press flag is cleared
        // first so it fires once.
        if (GameMain.wideLayout && activeButton != null && isPressed(activeButton)) {
            GameMain.pressed[0] = false;
            if (activeButton != null) {
                activeButton.activate();
            }
        }
        if (player != null) {
            player.update();
        }
        // While no slot widget exists, retries every 33 frames, which picks up slots filled after
        // activation. The loop matches the one in buildStatLines.
        if (widgets.size() == 0 && GameMain.frameTick % 33 == 0) {
            int slotIndex = 0;
            if (player != null && player.slots != null) {
                int length = player.slots.length;
                for (int slot = 0; slot < length; ++slot) {
                    CharacterSprite sprite;
                    int index = slotIndex;
                    if ((sprite = player.slots[slot]) != null) {
                        CharacterState state;
                        state = new CharacterState();
                        state.sprite = sprite;
                        state.hp = index;
                        widgets.add(new Button("", this, 45, state, state));
                    }
                    ++slotIndex;
                }
            }
            setWidgets(widgets);
        }
        // Toggles blinkPhase between 0 and 1 every 3 frames.
        if (GameMain.frameTick % 3 == 0) {
            ++blinkPhase;
            if (blinkPhase >= 2) {
                blinkPhase = 0;
            }
        }
        // Every 80 frames, a popup with more than one marker starts a sweep. With popupSlots 4,
        // popupAnim climbs to 7 before it resets, so one sweep lasts 7 steps of 2 frames.
        if (GameMain.frameTick % 80 == 0 && popupTotal > 1) {
            popupArrowActive = true;
        }
        if (popupArrowActive && GameMain.frameTick % 2 == 0) {
            ++popupAnim;
            if (popupAnim > popupSlots + 2) {
                popupAnim = 0;
                popupArrowActive = false;
            }
        }
        if (GameMain.frameTick % 80 == 0 && subCount > 1) {
            subArrowActive = true;
        }
        if (subArrowActive && GameMain.frameTick % 2 == 0) {
            ++subAnim;
            if (subAnim > subSlots + 2) {
                subAnim = 0;
                subArrowActive = false;
            }
        }
        // In narrow layout key 13 triggers cancelButton and returns before super.onHide; in wide
        // layout the same key goes to the active tab below.
        if (!GameMain.wideLayout && GameMain.isKeyPressed(13)) {
            GameMain.keyDown[13] = false;
            cancelButton.activate();
            return;
        }
        // Key 13 or key 5 triggers the active tab, switching the grid page.
        if (GameMain.isKeyPressed(13) || GameMain.isKeyPressed(5)) {
            activeButton.activate();
        }
        super.onHide();
    }

    /**
     * parentScreen must be non-null here. Clearing player makes draw skip the character parts
     * until a new one is set.
     */
    private void closeMenu() {
        player = null;
        resetPopup();
        parentScreen.activate();
    }

    /**
     * Does nothing while a dialog is open. In wide layout, the first cell whose 21 x 21 box,
     * shifted left half a cell, is under the pointer becomes the selection, and the loop stops
     * there.
     */
    public final void handleInput() {
        if (GameMain.activeDialog != null) {
            return;
        }
        if (GameMain.wideLayout) {
            CharacterMenu menu = this;
            if (GameMain.activeDialog == null) {
                for (int slot = 0; slot < menu.slotX.length; ++slot) {
                    if (GameMain.hitTest(menu.slotX[slot] - menu.cellSize / 2, menu.slotY[slot], 21, 21, 0) && GameMain.pointerDown()) {
                        HudBar.spareSlot = slot;
                        menu.slotHovered = false;
                        // The popup anchor uses the same formula as handle. Example, panelX 10,
                        // cellSize 22, cell 7: x = 10 + 11 + 44 + 16 = 81, y = panelY + 11 + 22 +
                        // 33 + 22 - 1 = panelY + 87.
                        if (GameMain.pressed[0] && GameMain.tapped[0] && menu.lastSelected != HudBar.spareSlot) {
                            int x = menu.panelX + menu.cellSize / 2 + HudBar.spareSlot % menu.columns * menu.cellSize + 16;
                            int y = 11 + menu.panelY + HudBar.spareSlot / menu.columns * menu.cellSize + menu.cellSize * 3 / 2 + menu.cellSize - 1;
                            CharacterSprite sprite;
                            // Positions past the end of player.slots are treated as empty, so
                            // no popup opens for them.
                            if (HudBar.spareSlot + menu.pageOffset < player.slots.length && (sprite = player.slots[HudBar.spareSlot + menu.pageOffset]) != null) {
                                menu.openPopup(sprite, x, y);
                            }
                            menu.lastSelected = HudBar.spareSlot;
                        }
                        break;
                    }
                }
            }
        }
        // Lets the popup scroller track drags and move its content every frame, even with no popup
        // open.
        if (popupList != null) {
            popupList.processInput();
            popupList.animate();
        }
        hideTimer = 0;
        --hideTimer;
        if (hideTimer <= 0) {
            hideTimer = 0;
        }
        Button btn = defaultWidget;
        CharacterMenu menu = this;
        // One-shot activation of the default slot widget, guarded by introPlayed so it fires at
        // most once per setWidgets.
        if (hideTimer == 1 && !menu.introPlayed && btn != null) {
            btn.activate();
            menu.introPlayed = true;
        }
        super.handleInput();
    }

    /**
     * Paint order is the parent screen, the background tiles, the frames, the stats, the grid, the
     * popup, the tab, the close icon, then the base widgets. The clip covers both panels, and the
     * 32-pixel tiles (tx << 5) repeat (width / 32) + 1 times, so a 245-wide area gets 8 columns.
     */
    public final void draw(ScaledGraphics g) {
        if (parentScreen != null) {
            parentScreen.draw(g);
        }
        GameMain.drawChrome(g);
        g.setClip(panelX, panelY + 3, panelWidth + subWidth + 3, panelHeight - 3);
        for (int tx = 0; tx < (panelWidth + subWidth) / 32 + 1; ++tx) {
            for (int ty = 0; ty < panelHeight / 32 + 1; ++ty) {
                g.drawImage(GameScreen2.backgroundImage2, panelX + (tx << 5), panelY + (ty << 5) - 5, 0);
            }
        }
        // Inner frame width spans the main and sub panels in wide layout and only the main panel
        // otherwise.
        int innerW = (GameMain.wideLayout ? subX + subWidth - panelX : panelWidth) - 2;
        if (GameMain.screenWidth > 200) {
            g.setColor(-11262464);
            g.setColor(-9751532);
            // Three nested boxes make the body frame, and one 8 x 8 corner image is drawn at each
            // corner with a different transform argument.
            g.drawBox(panelX, panelY + headerHeight, innerW + 2, panelHeight - headerHeight - 1);
            g.drawBox(panelX + 2, panelY + headerHeight + 2, innerW + 2 - 4, panelHeight - headerHeight - 1 - 4);
            g.setColor(-4034289);
            g.drawBox(panelX + 1, panelY + headerHeight + 1, innerW + 2 - 2, panelHeight - headerHeight - 1 - 2);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, panelX + innerW + 2 + 1, panelY + panelHeight, 40);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + panelHeight, 36);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + headerHeight, 20);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, panelX + innerW + 2 + 1, panelY + headerHeight, 24);
        }
        GameMain.drawChrome(g);
        // Header width runs to the sub panel's right edge in wide layout and is the main panel
        // width in narrow layout.
        int rightX = ((GameMain.wideLayout ? subX + subWidth - 1 : panelWidth + panelX) - panelX) + 2;
        if (!GameMain.wideLayout) {
            rightX = panelWidth;
        }
        g.setColor(-9751532);
        g.drawBox(panelX, panelY + 2, rightX - 1, headerHeight - 5);
        g.setColor(-4034800);
        g.drawBox(panelX + 1, panelY + 2 + 1, rightX - 3, headerHeight - 5 - 2);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, panelX + rightX, panelY + headerHeight - 2, 40);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + headerHeight - 2, 36);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + 2, 20);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, panelX + rightX, panelY + 2, 24);
        // The title bar is seven 12-pixel segments from centerX - 42 to centerX + 42, capped by
        // end pieces at ±44.
        for (int seg = 0; seg < 7; ++seg) {
            g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, GameMain.centerX - 42 + seg * 12, panelY + headerHeight / 2, 6);
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, GameMain.centerX - 44, panelY + headerHeight / 2, 6);
        // With sound off the right end cap is drawn one pixel higher.
        int soundOffset = 0;
        if (!GameUtil.soundOn) {
            soundOffset = -1;
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, GameMain.centerX + 44, panelY + headerHeight / 2 + 1 + soundOffset, 10);
        TextRenderer2.titleFont.drawText(g, headerLines[0], GameMain.screenWidth / 2, panelY + headerHeight / 2 - 6, 2, false);
        ScaledGraphics ctx = g;
        CharacterMenu menu = this;
        // These locals shadow the panelWidth and panelHeight fields for the rest of draw; the
        // field values are reached only as menu.panelWidth and menu.panelHeight.
        int panelLeft = menu.menuX + 12;
        int panelWidth = menu.barWidth + 2 - 12;
        int panelTop = menu.listY + 2;
        int panelHeight = menu.barHeight2 - 4 - menu.cellSize;
        int top2 = panelTop;
        // Four nested fills give the stats box a layered border, and four 9 x 9 corner pieces
        // finish it.
        ctx.setColor(-13232632);
        ctx.fillRect(panelLeft, panelTop, panelWidth, panelHeight);
        ctx.setColor(-1596632);
        ctx.fillRect(panelLeft + 1, panelTop + 1, panelWidth - 2, panelHeight - 2);
        ctx.setColor(-13232632);
        ctx.fillRect(panelLeft + 2, panelTop + 2, panelWidth - 4, panelHeight - 4);
        ctx.setColor(-14864849);
        ctx.fillRect(panelLeft + 3, panelTop + 3, panelWidth - 6, panelHeight - 6);
        ctx.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, panelLeft + panelWidth, panelTop + panelHeight, 40);
        ctx.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, panelLeft, panelTop + panelHeight, 36);
        ctx.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, panelLeft, panelTop, 20);
        ctx.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, panelLeft + panelWidth, panelTop, 24);
        // On screens wider than 200 pixels, a framed column two cells wide at leftX2 is drawn
        // behind the character.
        if (GameMain.screenWidth > 200) {
            int bottomH = panelHeight;
            ctx.setColor(-9751532);
            ctx.fillRect(menu.leftX2 + 3 + 2, top2 + 3, 2 * menu.cellSize + 9, bottomH - 6);
            ctx.fillRect(menu.leftX2 + 3, top2, 2 * menu.cellSize - 3, bottomH);
            ctx.setColor(-4891370);
            ctx.drawLine(menu.leftX2 + 6 + 2, top2 + 3 + bottomH - 6 + 1, menu.leftX2 + 2 * menu.cellSize - 3, top2 + 3 + bottomH - 6 + 1);
            ctx.setColor(-12246258);
            ctx.fillRect(menu.leftX2 + 3 + 2, top2 + 3, 2 * menu.cellSize + 6, bottomH - 6);
            ctx.setColor(-110);
            ctx.fillRect(menu.leftX2 + 3 + 2, top2 + 1, 2 * menu.cellSize + 6, 1);
            ctx.setColor(-4034289);
            ctx.fillRect(menu.leftX2 + 1 + 2, top2 + 16, 1, bottomH - 18);
            ctx.fillRect(menu.leftX2 - 2 + 2 * menu.cellSize + 12 + 2, top2 + 16, 1, bottomH - 18);
            ctx.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, menu.leftX2 + 2, top2, 20);
            ctx.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, menu.leftX2 + 2 + 2 * menu.cellSize + 12, top2, 24);
            int bottomY = top2 + panelHeight;
            ctx.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, menu.leftX2 + 2, bottomY, 36);
            ctx.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, menu.leftX2 + 2 + 2 * menu.cellSize + 12, bottomY, 40);
        }
        // Every stat line below reuses this y: the level sits beside it, and max HP and max MP sit
        // 12 and 24 pixels lower, each next to a different third of the hpMpIcon strip.
        ctx.drawImage(GameScreen2.cursorImage, menu.leftX2 + 6 * menu.cellSize / 2 - 4, menu.panelY + menu.panelHeight - 2 * menu.cellSize - menu.cellSize / 2 - (GameMain.shortScreen ? 24 : 38) - 30, 0);
        if (player != null) {
            ctx.drawRegion(GameScreen2.hpMpIcon, 0, 0, ScaledGraphics.imageWidth(GameScreen2.hpMpIcon), ScaledGraphics.imageHeight(GameScreen2.hpMpIcon) / 3, 0, menu.leftX2 + 6 * menu.cellSize / 2 - 4, menu.panelY + menu.panelHeight - 2 * menu.cellSize - menu.cellSize / 2 - (GameMain.shortScreen ? 24 : 38) - 30 - 3 + 12, 0);
            TextRenderer2.valueFont.drawText(ctx, new StringBuffer(String.valueOf(player.level)).toString(), menu.leftX2 + 6 * menu.cellSize / 2 + 6, menu.panelY + menu.panelHeight - 2 * menu.cellSize - menu.cellSize / 2 - (GameMain.shortScreen ? 24 : 38) - 30 - 1, 0, false);
            TextRenderer2.valueFont.drawText(ctx, GameScreen2.formatCount(player.maxHp), menu.leftX2 + 6 * menu.cellSize / 2 + 6, menu.panelY + menu.panelHeight - 2 * menu.cellSize - menu.cellSize / 2 - (GameMain.shortScreen ? 24 : 38) - 30 - 1 + 12, 0, false);
            ctx.drawRegion(GameScreen2.hpMpIcon, 0, ScaledGraphics.imageHeight(GameScreen2.hpMpIcon) / 3, ScaledGraphics.imageWidth(GameScreen2.hpMpIcon), ScaledGraphics.imageHeight(GameScreen2.hpMpIcon) / 3, 0, menu.leftX2 + 6 * menu.cellSize / 2 - 4, menu.panelY + menu.panelHeight - 2 * menu.cellSize - menu.cellSize / 2 - (GameMain.shortScreen ? 24 : 38) - 30 - 4 + 24, 0);
            TextRenderer2.valueFont.drawText(ctx, GameScreen2.formatCount(player.maxMp), menu.leftX2 + 6 * menu.cellSize / 2 + 6, menu.panelY + menu.panelHeight - 2 * menu.cellSize - menu.cellSize / 2 - (GameMain.shortScreen ? 24 : 38) - 30 - 1 + 24, 0, false);
        }
        if (player != null) {
            // The character is drawn two cell rows above the panel bottom, raised 24 or 38 pixels
            // depending on shortScreen.
            player.draw(ctx, menu.leftX2 + 2 * menu.cellSize / 2 - 1 + 6, menu.panelY + menu.panelHeight - 2 * menu.cellSize - (GameMain.shortScreen ? 24 : 38));
        } else if (player != null) {
            player.draw(ctx, menu.leftX2 + 2 * menu.cellSize / 2 - 1 + 6, menu.panelY + menu.panelHeight - 3 * menu.cellSize - (GameMain.shortScreen ? 24 : 38) + menu.cellSize);
        }
        // Empty cell backgrounds go into all 15 cells before any placeholders or sprites are drawn
        // over them.
        for (int slot = 0; slot < menu.slotX.length; ++slot) {
            ctx.drawImage(GameScreen2.backItemIcon, menu.slotX[slot], menu.slotY[slot] + menu.cellSize / 2, 3);
        }
        if (player != null) {
            // Placeholders appear only on the first page. Each unlocked index whose mapped cell
            // has no sprite gets a 17-pixel tile: tile row (index + 1) for indices below 12 (index
            // 0 uses y 17), and row 0 otherwise.
            if (menu.pageOffset <= 0) {
                for (int slot = 0; slot < player.unlocked.length; ++slot) {
                    if (menu.slotMap[slot] != -1 && (player == null || player.slots == null || menu.slotMap[slot] >= player.slots.length || player.slots[menu.slotMap[slot]] == null)) {
                        if (GameScreen2.imgTileP != null && slot < 12) {
                            ctx.drawRegion(GameScreen2.imgTileP, 0, (slot + 1) * 17, 17, 17, 0, menu.slotX[menu.slotMap[slot]], menu.slotY[menu.slotMap[slot]] + menu.cellSize / 2, 3);
                        } else if (menu.slotMap[slot] != -1 && GameScreen2.imgTileP != null) {
                            ctx.drawRegion(GameScreen2.imgTileP, 0, 0, 17, 17, 0, menu.slotX[menu.slotMap[slot]], menu.slotY[menu.slotMap[slot]] + menu.cellSize / 2, 3);
                        }
                    }
                    // Unlocked index 2 also draws its tile (y 51) in cell 4 whether or not that
                    // cell holds a sprite; any sprite there is drawn over it.
                    if (slot == 2 && GameScreen2.imgTileP != null && slot < 12) {
                        ctx.drawRegion(GameScreen2.imgTileP, 0, (slot + 1) * 17, 17, 17, 0, menu.slotX[4], menu.slotY[4] + menu.cellSize / 2, 3);
                    }
                }
            }
            // Draws the sprites of the current page: cell n shows player.slots[n + pageOffset],
            // and positions past the array end stay empty.
            for (int slot = 0; slot < menu.slotX.length; ++slot) {
                if (player != null && player.slots != null && slot + menu.pageOffset < player.slots.length && player.slots[slot + menu.pageOffset] != null) {
                    player.slots[slot + menu.pageOffset].drawWithGlow(ctx, menu.slotX[slot], menu.slotY[slot] + menu.cellSize / 2);
                }
            }
        }
        // The selection frame is drawn only for an index inside the grid; the x expression reduces
        // to slotX of the selected cell.
        if (HudBar.spareSlot > -1 && HudBar.spareSlot < menu.slotX.length) {
            int cursorX = menu.slotX[HudBar.spareSlot] - menu.cellSize / 2 + menu.cellSize / 2;
            int cursorY = menu.slotY[HudBar.spareSlot] + menu.cellSize / 2;
            ctx.drawImage(GameScreen2.frameImages[0], cursorX, cursorY, 3);
        }
        drawPopup(g);
        if (activeButton != null) {
            activeButton.draw(g);
        }
        g.fillRect(0, 0, 0, 0);
        // The close icon image holds two stacked states of equal height; cornerHovered picks the
        // lower half.
        int halfH = ScaledGraphics.imageHeight(GameScreen2.commandImages[4]) / 2;
        int cornerW = ScaledGraphics.imageWidth(GameScreen2.commandImages[4]);
        if (GameMain.wideLayout) {
            g.drawRegion(GameScreen2.commandImages[4], 0, (cornerHovered ? 1 : 0) * halfH, cornerW, halfH, 0, subX + subWidth - 21, (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7 - 33, 0);
        }
        super.draw(g);
    }

    /**
     * In narrow layout the popup collapses to zero size at leftX2, which hides it; wide layout
     * keeps its fixed sub panel geometry.
     */
    private void resetPopup() {
        popupList.reset();
        popupOpen = false;
        if (!GameMain.wideLayout) {
            subHeight = 0;
            subWidth = 0;
            subX = leftX2;
        }
        showScrollHint = false;
    }

    /**
     * The frame is drawn in wide layout, or in narrow layout only while a popup is open. The text
     * and markers are drawn in both cases.
     */
    private void drawPopup(ScaledGraphics g) {
        GameMain.drawChrome(g);
        int showMode = (GameMain.wideLayout ? 1 : 0);
        if (popupOpen) {
            showMode = 1;
        }
        if (showMode != 0) {
            ScaledGraphics gfx = g;
            gfx.setColor(-9751532);
            gfx.fillRect(subX, subY, subWidth, subHeight);
            gfx.setColor(-4034289);
            gfx.fillRect(subX + 1, subY + 1, subWidth - 2, subHeight - 2);
            gfx.setColor(-9751532);
            gfx.fillRect(subX + 2, subY + 2, subWidth - 4, subHeight - 4);
            gfx.setColor(-16114410);
            gfx.fillRect(subX + 3, subY + 3, subWidth - 6, subHeight - 6);
            if (GameMain.wideLayout) {
                gfx.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, subX + subWidth, subY + subHeight, 40);
                gfx.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, subX, subY + subHeight, 36);
                gfx.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, subX, subY, 20);
                gfx.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, subX + subWidth, subY, 24);
            }
        }
        int rowOffset = 0;
        DragScroller scroller = popupList;
        int rows = rowCursor + 2;
        int rh = rowHeight;
        int x0 = subX;
        int y0 = subY;
        int w0 = subWidth;
        // Reconfigured every frame from the current rowCursor and subHeight, so a new popup's size
        // takes effect on the next draw.
        scroller.configure(rows, rh, x0, y0, w0, subHeight - 8, true, 0);
        popupList.drawFrame(g, popupList.viewX, popupList.viewY + 2, popupList.viewW, popupList.viewH + 4);
        for (int idx = 0; idx < menuItems.size(); ++idx) {
            TextLines lines;
            if ((lines = (TextLines) menuItems.get(idx)).labels != null) {
                TextRenderer font = lines.font;
                // Before row 1 the marker rows are inserted: one for popupSlots and, if present,
                // one for subSlots. Markers are 11 pixels apart from subX + 15, so 3 markers sit
                // at +15, +26 and +37, with an overflow marker at +48.
                if (idx == 1 && (popupSlots > 0 || subSlots > 0)) {
                    rowOffset += rowHeight;
                    if (popupTotal > 1) {
                        for (int mark = 0; mark < popupSlots; ++mark) {
                            g.drawRegion(GameScreen2.hpIcon, 0, 0, 10, 10, 0, subX + 15 + mark * 11, subY + rowOffset + 3, 3);
                        }
                    }
                    if (popupOverflow) {
                        g.drawRegion(GameScreen2.hpIcon, 0, 40, 10, 10, 0, subX + 15 + (popupTotal > 1 ? popupSlots * 11 : 0), subY + rowOffset + 3, 3);
                    }
                    // The sweep draws three trailing highlight frames (image rows 10, 20 and 30)
                    // at popupAnim, popupAnim - 1 and popupAnim - 2, each only while inside the
                    // marker range.
                    if (popupArrowActive) {
                        if (popupAnim < popupSlots) {
                            g.drawRegion(GameScreen2.hpIcon, 0, 10, 10, 10, 0, subX + 15 + popupAnim * 11, subY + rowOffset + 3, 3);
                        }
                        if (popupAnim >= 1 && popupAnim < popupSlots + 1) {
                            g.drawRegion(GameScreen2.hpIcon, 0, 20, 10, 10, 0, subX + 15 + (popupAnim - 1) * 11, subY + rowOffset + 3, 3);
                        }
                        if (popupAnim >= 2 && popupAnim < popupSlots + 2) {
                            g.drawRegion(GameScreen2.hpIcon, 0, 30, 10, 10, 0, subX + 15 + (popupAnim - 2) * 11, subY + rowOffset + 3, 3);
                        }
                    }
                    if (subSlots > 0) {
                        rowOffset += rowHeight;
                        if (subCount > 1) {
                            for (int mark = 0; mark < subSlots; ++mark) {
                                g.drawRegion(GameScreen2.hpIcon, 0, 0, 10, 10, 0, subX + 15 + mark * 11, subY + rowOffset + 3, 3);
                            }
                        }
                        if (subOverflow) {
                            g.drawRegion(GameScreen2.hpIcon, 0, 40, 10, 10, 0, subX + 15 + (subCount > 1 ? subSlots * 11 : 0), subY + rowOffset + 3, 3);
                        }
                        if (subArrowActive) {
                            if (subAnim < subSlots) {
                                g.drawRegion(GameScreen2.hpIcon, 0, 10, 10, 10, 0, subX + 15 + subAnim * 11, subY + rowOffset + 3, 3);
                            }
                            if (subAnim >= 1 && subAnim < subSlots + 1) {
                                g.drawRegion(GameScreen2.hpIcon, 0, 20, 10, 10, 0, subX + 15 + (subAnim - 1) * 11, subY + rowOffset + 3, 3);
                            }
                            if (subAnim >= 2 && subAnim < subSlots + 2) {
                                g.drawRegion(GameScreen2.hpIcon, 0, 30, 10, 10, 0, subX + 15 + (subAnim - 2) * 11, subY + rowOffset + 3, 3);
                            }
                        }
                    }
                }
                // Each wrapped line moves down one rowHeight, so rowOffset ends at the content
                // height.
                if (lines.labels != null) {
                    for (int line = 0; line < lines.labels.length; ++line) {
                        font.drawText(g, lines.labels[line], subX + 10, subY + 10 + rowOffset, 0, true);
                        rowOffset += rowHeight;
                    }
                }
            }
        }
        GameMain.drawChrome(g);
        // The up and down arrows mark a narrow popup whose text is taller than its capped height.
        if (showScrollHint) {
            g.drawImage(GameScreen2.arrowImages[2], subX + subWidth - 3, subY + subHeight - 13, 24);
            g.drawRegion(GameScreen2.arrowImages[2], 0, 0, 7, 5, 3, subX + subWidth - 3, subY + 5, 24);
        }
    }

    /**
     * A null info list leaves the current popup as it was. The first row is wrapped with the
     * normal font and the rest with the small one, to subWidth - 20; rowCursor counts wrapped
     * lines, and a row without labels counts as one.
     */
    private void openPopup(CharacterSprite sprite, int anchorX, int anchorY) {
        ObjectList infoList = sprite.buildInfoLines(null, false);
        int y0 = anchorY;
        int x0 = anchorX;
        ObjectList rows = infoList;
        CharacterMenu menu = this;
        if (rows != null) {
            menu.resetPopup();
            menu.popupSlots = 0;
            menu.subSlots = 0;
            menu.popupOpen = true;
            menu.popupOverflow = false;
            // In narrow layout the popup is anchored half a cell past the tap point and wraps at
            // six cells wide before shrinking to its widest line; in wide layout it fills the sub
            // panel below the header.
            if (!GameMain.wideLayout) {
                menu.subX = x0 + menu.cellSize / 2;
                menu.subY = y0 + menu.cellSize / 2;
            } else {
                menu.subY = menu.panelY + menu.headerHeight;
                menu.subHeight = menu.panelHeight - menu.headerHeight;
            }
            if (!GameMain.wideLayout) {
                menu.subWidth = 6 * menu.cellSize;
            }
            menu.rowCursor = 0;
            int maxW = 0;
            menu.menuItems = rows;
            for (int row = 0; row < menu.menuItems.size(); ++row) {
                TextLines lines;
                if ((lines = (TextLines) rows.get(row)).labels != null) {
                    if (row == 0) {
                        lines.setLabels(TextRenderer.normal.wrap(lines.labels[0], menu.subWidth - 20), CharacterSprite.kindOf((int) lines.align));
                    } else {
                        lines.setLabels(TextRenderer.small.wrap(lines.labels[0], menu.subWidth - 20), CharacterSprite.alternateKindOf((int) lines.align));
                    }
                    menu.rowCursor += lines.labels.length;
                    int lineW = lines.getMaxWidth();
                    maxW = (maxW > lineW ? maxW : lineW);
                } else {
                    ++menu.rowCursor;
                }
            }
            if (!GameMain.wideLayout) {
                menu.subWidth = maxW;
            }
            int extraRow = 0;
            if (!GameMain.wideLayout) {
                // Height is rows * 12 + 6, capped at 140. For example, 15 rows need 186, so the
                // cap applies and the scroll hint is set below.
                menu.subHeight = menu.rowCursor * menu.rowHeight + 6;
                if (menu.subHeight > 140) {
                    menu.subHeight = 140;
                }
                // Shifted left to fit the screen with a 4-pixel margin, and clamped at x 4;
                // vertically it is raised to stay above the HUD bar and clamped at y 4.
                if (menu.subX + menu.subWidth > GameMain.screenWidth) {
                    int over = menu.subX + menu.subWidth - GameMain.screenWidth;
                    menu.subX -= (over + 4);
                }
                if (menu.subX < 4) {
                    menu.subX = 4;
                }
                if (menu.subY + menu.subHeight > GameMain.screenHeight - HudBar.slotSize) {
                    int over = menu.subY + menu.subHeight - (GameMain.screenHeight - HudBar.slotSize);
                    menu.subY -= over;
                }
                if (menu.subY < 4) {
                    menu.subY = 4;
                }
                if (menu.subHeight < menu.rowCursor * menu.rowHeight + 6) {
                    menu.showScrollHint = true;
                }
            }
            // The marker count comes from the selected cell's sprite on the current page; a facing
            // of 55 enables the second marker row.
            if (HudBar.spareSlot > -1 && HudBar.spareSlot + menu.pageOffset < player.slots.length && player.slots[HudBar.spareSlot + menu.pageOffset] != null) {
                menu.popupSlots = player.slots[HudBar.spareSlot + menu.pageOffset].count;
                if (player.slots[HudBar.spareSlot + menu.pageOffset].getFacing() == 55) {
                    extraRow = 1;
                }
            }
            // Counts above 16 spill into the second row. Example: count 21 gives subSlots 5, which
            // is odd, so subOverflow is set and 2 full markers remain; the first row keeps 16,
            // which halves to 8.
            if (extraRow != 0) {
                if (menu.popupSlots > 16) {
                    menu.subSlots = menu.popupSlots - 16;
                    menu.popupSlots = 16;
                }
                menu.subCount = menu.subSlots;
                if (menu.subSlots % 2 != 0) {
                    menu.subOverflow = true;
                }
                menu.subSlots /= 2;
                if (menu.subCount == 1) {
                    menu.subSlots = menu.subCount;
                }
            }
            // Without the second row, a count of 15 or more is shown as 16, which halves evenly to
            // 8 markers.
            if (menu.popupSlots >= 15 && extraRow == 0) {
                menu.popupSlots = 16;
            }
            menu.popupTotal = 0;
            menu.popupTotal = menu.popupSlots;
            if (menu.popupSlots % 2 != 0) {
                menu.popupOverflow = true;
            }
            menu.popupSlots /= 2;
            // A count of 1 also sets popupOverflow. drawPopup draws full markers only when
            // popupTotal > 1, so this case shows just the overflow marker at subX + 15.
            if (menu.popupTotal == 1) {
                menu.popupSlots = 1;
            }
        }
    }

    /**
     * The anchor is computed for every action but used only by 45. With spareSlot -1, Java's %
     * gives -1 and / gives 0, so x = panelX + cellSize / 2 - cellSize + 16.
     */
    public final void handle(int action, Object data) {
        int x = panelX + cellSize / 2 + HudBar.spareSlot % columns * cellSize + 16;
        int y = 11 + panelY + HudBar.spareSlot / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
        switch (action) {
            case 0: {
                closeMenu();
                return;
            }
            case 45: {
                if (data != null) {
                    openPopup(((CharacterState) data).sprite, x, y);
                }
                return;
            }
            // Each tab moves to its page and then hands over to the other tab, so pressing one
            // toggles between pages 0 and 15.
            case 1: {
                resetPopup();
                pageOffset = 0;
                lastSelected = -1;
                activeButton = rightTab;
                return;
            }
            case 2: {
                resetPopup();
                pageOffset = 15;
                lastSelected = -1;
                activeButton = leftTab;
                return;
            }
            default: {
                return;
            }
        }
    }

    public final void paint(ScaledGraphics g, int x, int y, int w, Object data) {
    }

    public static void initStatics() {
    }

    /**
     * Dropping the instance makes the next getInstance rebuild the layout, and clearing player
     * leaves draw with no character until a new one is set.
     */
    public static void clearStatics() {
        instance = null;
        player = null;
    }

}
