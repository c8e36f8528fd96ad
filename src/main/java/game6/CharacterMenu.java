/*
 * Builds and runs a single shared character panel that shows the static player's name, level, HP
 * and MP, status rows and a 15-slot item grid, plus a description popup for the chosen slot. The
 * constructor lays out the geometry through layoutSlots; onOpen and setSubView call
 * rebuildEntries, which fills the info rows and one button per non-null item and passes them to
 * setEntries. Each frame, update handles the close tap, the view button and keys and advances the
 * counters that drawPopup animates, while tick maps taps onto slot rectangles and calls openItem,
 * which loads the item description into menuItems and sizes the popup. onEvent switches slotOffset
 * between 0 and 15, choosing which part of player.items the grid shows.
 */
package game6;

import game6.code.main.GameCanvas;

public final class CharacterMenu extends Screen implements Renderable {
    /**
     * Created lazily by getInstance and set back to null by clears, so the next getInstance call
     * builds a fresh panel.
     */
    private static CharacterMenu instance;
    /**
     * The unit whose data the panel shows; rebuildEntries reads player.name without a null check,
     * so it must be set before the panel opens; resetTarget and clears set it to null.
     */
    public static Building player;

    /**
     * Panel rectangle computed by layoutSlots; panelHeight gets an extra 2 only after the slot and
     * info geometry has been derived from it.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int columns;

    /**
     * Toggles between 0 and 1 every third tick.
     */
    private int blinkFrame;
    /**
     * Position of the sweep animation across the first icon row; it runs from 0 to visibleSlots +
     * 2 and then stops.
     */
    private int scrollFrame;
    /**
     * Position of the sweep across the second icon row, bounded by scrollSlotsExtra + 2 in the
     * same way as scrollFrame.
     */
    private int scrollOffset;
    /**
     * Number of icons past 16 before halving; a value above 1 lets the second-row sweep start.
     */
    private int scrollExtra;
    private boolean scrollActive;
    private boolean scrollActive2;
    /**
     * After openItem, the number of icon pairs in the first row: the item count capped at 16 and
     * halved, or 1 when the count is exactly 1.
     */
    private int visibleSlots;
    private int scrollSlotsExtra;

    /**
     * The entry whose item index matches ActionBar.spareInset when setEntries runs, or otherwise a
     * placeholder button bound to the map screen with event -100.
     */
    private Button2 focusEntry;
    private ItemList entries = new ItemList();

    /**
     * Per-slot positions for the 15 grid cells: slotX is a cell's horizontal centre and slotY its
     * top, so drawing adds cellSize / 2 and hit tests subtract it.
     */
    private int[] slotX;
    private int[] slotY;
    /**
     * Either 0 or 15, set by onEvent; added to the grid slot index to pick the entry of
     * player.items shown in that slot.
     */
    private int slotOffset;

    /**
     * Element 0 is drawn as the title; element 1 holds the level text.
     */
    private String[] infoLines = new String[2];
    /**
     * Receives the name, level, HP and MP rows and one row per status effect, in that order, each
     * time rebuildEntries runs.
     */
    private ItemList infoBox = new ItemList();

    /**
     * Width and height of one grid cell; 22, 24 or 26 depending on input mode and screen size.
     */
    private int cellSize;
    private int gridX;
    private int headerHeight;

    /**
     * Both buttons share one position; only activeView is drawn and activated.
     */
    private Button2 skillView;
    private Button2 itemView;
    private Button2 activeView;

    /**
     * Popup rectangle; on pointer devices it sits to the right of the panel and keeps the size
     * from layoutSlots, otherwise openItem places and sizes it per item.
     */
    private int popupY;
    private int popupHeight;
    private int infoX;
    private int infoY;
    private int infoWidth;
    private int infoHeight;
    private int popupWidth;
    private int popupX;

    /**
     * Last slot whose tap was handled; -1 means none, and a further release on the same slot opens
     * nothing.
     */
    private int selectedSlot;

    /**
     * Maps equipment index i to the grid slot whose empty-slot icon it draws; -1 marks an index
     * with no slot.
     */
    private int[] slotOrder;

    /**
     * Description rows of the open item, each a TextBlock2; drawPopup walks them in order.
     */
    private ItemList menuItems;
    private DragScroller itemList = new DragScroller();
    private DragScroller popupList = new DragScroller();

    private int rowHeight;
    /**
     * Total wrapped text lines in menuItems, counting a block without lines as one; it sizes the
     * popup scroller.
     */
    private byte rowCount;
    /**
     * Forces the popup frame to be drawn on devices without a pointer, where it is otherwise
     * hidden.
     */
    private boolean popupOpen;
    /**
     * Set when the non-pointer popup was clamped below its full text height, so up and down arrows
     * are drawn.
     */
    private boolean hasScrollHint;
    /**
     * True while the pointer is over the close button; picks the highlighted half of its image.
     */
    private boolean hovered;
    private boolean introPlayed;
    private int pendingTimer;
    /**
     * Odd icon counts leave one unpaired icon, drawn as a single half icon at the end of the row.
     */
    private boolean hasOddSlot;
    private boolean hasHalfSlot;
    private boolean cursorMoved;
    private boolean cursorReset;
    /**
     * Unhalved icon count for the first row; only a value above 1 draws full icons and starts the
     * sweep.
     */
    private int slotCount;

    static {
        // Registers the class with id 8 before any instance exists, then runs the empty cinitclone
        // hook.
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Sets up popup state and geometry; layoutSlots must run before the buttons are placed,
     * because the button row sits 4 pixels under panelY + panelHeight.
     */
    public CharacterMenu() {
        rowHeight = 12;
        menuItems = new ItemList();
        selectedSlot = -1;
        slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
        rowCount = 0;
        layoutSlots();

        skillView = new Button2(Strings.labelSkill, this, 1);
        itemView = new Button2(Strings.labelItem, this, 2);
        // Centres one button width horizontally; both views get the same point because only one is
        // shown at a time.
        int btnX = GameCanvas.screenWidth / 2 - Button2.buttonWidth / 2;
        int btnY = panelY + panelHeight + 4;
        skillView.setPosition(btnX, btnY);
        itemView.setPosition(btnX, btnY);
        activeView = itemView;
    }

    public static CharacterMenu getInstance() {
        if (instance == null) {
            instance = new CharacterMenu();
        }
        return instance;
    }

    /**
     * Derives every panel, grid, info and popup rectangle from the screen size and input mode.
     * Example for a 240-wide pointer screen: cellSize 22, panelWidth 122, panelX 120 - 122 = -2,
     * clamped to 2; popupX is 126 and 126 + 122 overflows 238, so popupWidth becomes 114,
     * panelWidth 124, then popupWidth 113.
     */
    public void layoutSlots() {
        cellSize = 26;
        columns = 5;
        if (!GameCanvas.pointerSupported) {
            cellSize = GameCanvas.smallScreen ? 22 : 24;
            panelWidth = cellSize * columns + 12;
            panelX = GameCanvas.screenWidth / 2 - panelWidth / 2;
            if (panelX < 2) {
                panelX = 2;
            }
        } else {
            cellSize = 22;
            panelWidth = cellSize * columns + 12;
            // On pointer screens the panel takes the left half and leaves room for the popup on
            // its right, so it subtracts the full width, not half of it.
            panelX = GameCanvas.screenWidth / 2 - panelWidth;
        }

        if (panelX < 2) {
            panelX = 2;
        }
        if (GameCanvas.pointerSupported) {
            popupX = panelX + panelWidth + 2;
            popupWidth = panelWidth;
            if (popupX + popupWidth > GameCanvas.screenWidth - 2) {
                popupWidth = GameCanvas.screenWidth - popupX;
                panelWidth = GameCanvas.screenWidth - popupWidth - 2;
            }
            popupWidth--;
        }
        // Eight cells tall, then capped so the panel fits above the action bar.
        panelHeight = cellSize * (columns + 3);
        if (panelHeight > GameCanvas.screenHeight - ActionBar.barHeight + 2) {
            panelHeight = GameCanvas.screenHeight - ActionBar.barHeight + (GameCanvas.pointerSupported ? 8 : 0);
        }
        panelY = GameCanvas.screenHeight / 2 - panelHeight / 2 - 12;
        gridX = panelX;
        // Top of the bottom two cell rows; the grid rows are placed relative to it.
        int gridBottom = panelY + panelHeight - 2 * cellSize - 3;
        slotX = new int[15];
        slotY = new int[15];
        int gridLeft = gridX - (GameCanvas.pointerSupported ? 0 : 2);
        headerHeight = cellSize;
        // Taller screens get a fixed 35-pixel header; smaller ones use one cell.
        if (GameCanvas.screenHeight > 200) {
            headerHeight = 35;
        }
        if (GameCanvas.pointerSupported) {
            popupY = panelY + headerHeight;
            popupHeight = panelHeight - headerHeight + 2;
        }
        slotX[0] = gridLeft;
        slotY[0] = gridBottom - cellSize;
        slotX[1] = gridLeft + cellSize;
        slotY[1] = gridBottom - cellSize;
        // Overwrites every slot, including slots 0 and 1 set just above. Column slot % 5 and row
        // slot / 5 give three rows of five, with row 0 one cell above gridBottom. Example on a
        // pointer screen with gridLeft 2 and cellSize 22: slot 6 gets x = 2 + 22 + 13 + 0 + 2*2 =
        // 41.
        for (int slot = 0; slot < slotX.length; slot++) {
            slotX[slot] = gridLeft + (slot % 5) * cellSize + 13 + (GameCanvas.pointerSupported ? 0 : 2) + 2 * ((slot % 5) + 1);
            slotY[slot] = gridBottom + 1 + (slot / 5) * cellSize - cellSize;
        }
        infoX = gridLeft + 2 * cellSize + 2;
        infoY = panelY + headerHeight;
        infoWidth = panelWidth - 2 * cellSize - 4;
        infoHeight = panelHeight - headerHeight - 2 * cellSize;
        panelHeight += 2;
    }

    /**
     * Rebuilds the info rows and item buttons every time the panel is opened, so they match the
     * current player.
     */
    @Override
    public void onOpen() {
        super.onOpen();
        rebuildEntries();
    }

    /**
     * Fills infoBox and rebuilds one button per non-null item of player. It dereferences player
     * before any null check, so player must be set.
     */
    private void rebuildEntries() {
        entries.clear();

        // Info lines
        String[] statLines = new String[50];
        infoLines = new String[2];
        infoLines[0] = player.name;
        infoBox.add(new TextBlock2(new String[]{player.name}, 0));
        String focusLabel = "charFocus " + player;
        infoLines[1] = "Lv " + player.level;
        infoBox.add(new TextBlock2(new String[]{"Lv: " + player.level}, 0));
        statLines[0] = "HP: " + player.hp + "/" + player.maxHp;
        statLines[1] = "MP: " + player.mp + "/" + player.maxMp;
        infoBox.add(new TextBlock2(new String[]{"HP: " + player.hp + "/" + player.maxHp}, 0));
        infoBox.add(new TextBlock2(new String[]{"MP: " + player.mp + "/" + player.maxMp}, 0));

        // Status effects
        if (GameScreen.player != null) {
            // Each status is an ItemRef whose typeId looks up a StateFlag in Registry.entries; the
            // flag's label is a template whose '#' marks are filled with primary and secondary.
            for (int status = 0; status < GameScreen.player.inventory.size(); status++) {
                ItemRef statusRef = (ItemRef) GameScreen.player.inventory.get(status);
                String[] statusLines = new String[1];
                ItemList statusRows = new ItemList();
                if (statusRef.secondary > 0) {
                    statusLines = new String[2];
                }

                StateFlag statusDef = (StateFlag) Registry.entries.get(statusRef.typeId);
                String replaced;
                // Idle, active, waiting and failed statuses format primary as a number for active
                // or done, with formatAlt for waiting, and as plain text otherwise; a positive
                // secondary then goes into a second '#' on failed statuses or into a
                // label-plus-unit line on the others.
                if (statusDef.isIdle() || statusDef.isActive() || statusDef.isWaiting() || statusDef.isFailed()) {
                    if (statusDef.isFailed()) {
                        statusLines = new String[1];
                    }
                    replaced = !statusDef.isActive() && !statusDef.isDone()
                            ? statusDef.isWaiting() ? MathUtil.formatAlt(statusRef.primary) : statusRef.primary + ""
                            : MathUtil.formatNumber(statusRef.primary);
                    statusLines[0] = MathUtil.replace(statusDef.label, "#", replaced);
                    if (statusRef.secondary > 0) {
                        String secondary = statusRef.secondary + "";
                        if (statusDef.isActive()) {
                            secondary = MathUtil.formatNumber(statusRef.secondary);
                        }
                        if (statusDef.isFailed()) {
                            statusLines[0] = MathUtil.replace(statusLines[0], "#", secondary + "");
                            statusRows.add(new TextBlock2(new String[]{statusLines[0]}, statusDef.priority));
                        } else {
                            statusLines[1] = MathUtil.replace(statusDef.label + " " + Strings.labelUnit, "#",
                                    secondary);
                            statusRows.add(new TextBlock2(new String[]{statusLines[1]}, statusDef.priority));
                        }
                    } else {
                        statusRows.add(new TextBlock2(new String[]{statusLines[0]}, statusDef.priority));
                    }
                } else if (statusDef.isClosed()) {
                    statusLines[0] = MathUtil.replace(statusDef.label, "#", MathUtil.formatNumber(statusRef.primary));
                    statusLines[0] = MathUtil.replace(statusLines[0], "#", MathUtil.formatNumber(statusRef.secondary));
                    statusRows.add(new TextBlock2(new String[]{statusLines[0]}, statusDef.priority));
                } else {
                    // Any other status formats primary as a number only when done and inserts
                    // secondary as plain text.
                    statusLines[0] = MathUtil.replace(statusDef.label, "#",
                            statusDef.isDone() ? MathUtil.formatNumber(statusRef.primary) : statusRef.primary + "");
                    statusLines[0] = MathUtil.replace(statusLines[0], "#", statusRef.secondary + "");
                    statusRows.add(new TextBlock2(new String[]{statusLines[0]}, statusDef.priority));
                }

                ItemList rows = statusRows;
                for (int row = 0; row < rows.size(); row++) {
                    infoBox.add(rows.get(row));
                }
            }
        }

        // Inventory items
        ActionBar.spareInset = -1;
        cursorMoved = false;
        cursorReset = false;
        int itemIndex = 0;
        if (player != null && player.items != null) {
            int maxItems = player.items.length;
            // itemIndex advances for null entries too, so each button's index equals its array
            // position. Example: items {a, null, b} give buttons with indices 0 and 2.
            for (int i = 0; i < maxItems; i++) {
                int slot = itemIndex;
                Unit item = player.items[i];
                if (item != null) {
                    ItemInfo info = new ItemInfo();
                    info.icon = item;
                    info.index = slot;
                    // Event 45 routes a press on this button to onEvent, which opens the item's
                    // description.
                    entries.add(new Button2("", this, 45, info, info));
                }
                itemIndex++;
            }
        }
        setEntries(entries);
        selectButton = new Button2("Chọn", this, 2);
        // On pointer devices the select button loses its caption and gets a delay of 1000.
        if (GameCanvas.pointerSupported) {
            selectButton.caption = "";
            selectButton.delay = 1000;
        }
    }

    /**
     * Replaces the entry list, closes any open popup and re-arms the pending timer. When called
     * from rebuildEntries, spareInset was just set to -1 and every index is 0 or more, so
     * focusEntry stays the placeholder.
     */
    private void setEntries(ItemList entries) {
        this.entries = entries;
        focusEntry = new Button2("", GameCanvas.mapScreen, -100);
        clearPopup();
        for (int slot = 0; slot < this.entries.size(); slot++) {
            Button2 entry = (Button2) this.entries.get(slot);
            if (entry != null && entry.payload != null && ((ItemInfo) entry.payload).index == ActionBar.spareInset) {
                focusEntry = entry;
            }
        }
        pendingTimer = 15;
        introPlayed = false;
    }

    /**
     * Rebuilds entries when the panel is attached over a parent, as onOpen does.
     */
    @Override
    public void setSubView(Screen parent) {
        super.setSubView(parent);
        rebuildEntries();
    }

    /**
     * Updates the screen underneath first, then this panel's input and animation counters, then
     * the base screen unless the back key returned early.
     */
    @Override
    public void update() {
        if (subScreen != null) {
            subScreen.update();
        }
        hovered = false;
        int closeSize = ScaledGraphics.getImageWidth(GameScreen.commandImages[4]);
        // Hit test for the close button; the y value matches closeY - 33 in draw, so the tap area
        // sits on the drawn icon. Example: panelY + headerHeight - 14 = 41 gives 20 + 20 - 7 - 33
        // = 0.
        if (GameCanvas.isTapInRect(popupX + popupWidth - 21,
                (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7 - 33,
                closeSize,
                closeSize, 0)) {
            hovered = true;
            // A release while held closes the target; clearing the held flag keeps later handlers
            // from acting on the same touch.
            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
                resetTarget();
                GameCanvas.pointerHeld[0] = false;
            }
        }
        if (GameCanvas.pointerSupported && activeView != null && hitButton(activeView)) {
            // Clears the release flag so later handlers in this frame do not act on the same
            // touch.
            GameCanvas.pointerReleased[0] = false;
            if (activeView != null) {
                activeView.activate();
            }
        }
        if (player != null) {
            player.refresh();
        }
        // While the player has no items, retries the rebuild every 33 ticks.
        if (entries.size() == 0 && GameCanvas.tickCounter % 33 == 0) {
            // Rebuild item entries
            int itemIndex = 0;
            if (player != null && player.items != null) {
                int maxItems = player.items.length;
                for (int i = 0; i < maxItems; i++) {
                    int slot = itemIndex;
                    Unit item = player.items[i];
                    if (item != null) {
                        ItemInfo info = new ItemInfo();
                        info.icon = item;
                        info.index = slot;
                        entries.add(new Button2("", this, 45, info, info));
                    }
                    itemIndex++;
                }
            }
            setEntries(entries);
        }
        if (GameCanvas.tickCounter % 3 == 0) {
            blinkFrame++;
            if (blinkFrame >= 2) {
                blinkFrame = 0;
            }
        }
        // Every 80 ticks the first-row sweep starts if there is more than one icon. It advances
        // every second tick, so with visibleSlots 8 it passes frames 1 to 11 and stops after about
        // 22 ticks.
        if (GameCanvas.tickCounter % 80 == 0 && slotCount > 1) {
            scrollActive = true;
        }
        if (scrollActive && GameCanvas.tickCounter % 2 == 0) {
            scrollFrame++;
            if (scrollFrame > visibleSlots + 2) {
                scrollFrame = 0;
                scrollActive = false;
            }
        }
        if (GameCanvas.tickCounter % 80 == 0 && scrollExtra > 1) {
            scrollActive2 = true;
        }
        if (scrollActive2 && GameCanvas.tickCounter % 2 == 0) {
            scrollOffset++;
            if (scrollOffset > scrollSlotsExtra + 2) {
                scrollOffset = 0;
                scrollActive2 = false;
            }
        }
        // Without a pointer, key 13 means back and skips super.update; with a pointer, key 13 or
        // key 5 activates the current view button instead.
        if (!GameCanvas.pointerSupported && GameCanvas.consumeKey(13)) {
            GameCanvas.keyHit[13] = false;
            backButton.activate();
            return;
        }
        if (GameCanvas.consumeKey(13) || GameCanvas.consumeKey(5)) {
            activeView.activate();
        }
        super.update();
    }

    /**
     * Drops the shown player and reopens the screen underneath; subScreen must be non-null here.
     */
    private void resetTarget() {
        player = null;
        clearPopup();
        subScreen.onOpen();
    }

    /**
     * Handles slot taps and scrolls the popup; does nothing while a dialog is open.
     */
    @Override
    public void tick() {
        if (GameCanvas.activeDialog != null) {
            return;
        }

        // Process touch input
        if (GameCanvas.pointerSupported && GameCanvas.activeDialog == null) {
            for (int slot = 0; slot < slotX.length; slot++) {
                // Each slot's tap area is 21 by 21 starting half a cell left of its centre; the
                // first slot hit wins because of the break.
                if (GameCanvas.isTapInRect(slotX[slot] - cellSize / 2, slotY[slot], 21, 21, 0) && GameCanvas.isNearTouchTarget()) {
                    // Hovering alone moves the cursor; only a release while held on a different
                    // slot opens the item.
                    ActionBar.spareInset = slot;
                    cursorMoved = false;
                    if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && selectedSlot != ActionBar.spareInset) {
                        // Anchors the non-pointer popup below the tapped cell. Example: slot 7
                        // with columns 5, cellSize 22, panelX 2 and panelY 20 gives x = 11 + 2 +
                        // 44 + 16 = 73 and y = 11 + 20 + 22 + 33 + 22 - 1 = 107.
                        int popupPosX = cellSize / 2 + panelX + ActionBar.spareInset % columns * cellSize + 16;
                        int popupPosY = 11 + panelY + ActionBar.spareInset / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
                        // slotOffset 15 selects the second page of items (skill view).
                        // An index past the end of player.items opens nothing.
                        Unit unit = ActionBar.spareInset + slotOffset < player.items.length ? player.items[ActionBar.spareInset + slotOffset] : null;
                        if (unit != null) {
                            openItem(unit, popupPosX, popupPosY);
                        }
                        selectedSlot = ActionBar.spareInset;
                    }
                    break;
                }
            }
        }

        // The popup scroller takes its drag input and moves every tick, even when no item is open.
        if (popupList != null) {
            popupList.tick();
            popupList.update();
        }

        pendingTimer = 0;
        pendingTimer--;
        if (pendingTimer <= 0) {
            pendingTimer = 0;
        }
        Button2 pending = focusEntry;
        if (pendingTimer == 1 && !introPlayed && pending != null) {
            pending.activate();
            introPlayed = true;
        }
        super.tick();
    }

    /**
     * Draws back to front: the screen underneath, tiled background, frames, title, info box, stats
     * and sprite, slot grid with placeholders and items, cursor, popup, view button and close
     * button.
     */
    public void draw(ScaledGraphics g) {
        if (subScreen != null) {
            subScreen.draw(g);
        }
        GameCanvas.resetClip(g);
        g.setClip(panelX, 3 + panelY, panelWidth + popupWidth + 3, panelHeight - 3);

        // Draw background tiles
        int tileCols = (panelWidth + popupWidth) / 32;
        for (int tx = 0; tx < tileCols + 1; tx++) {
            for (int ty = 0; ty < panelHeight / 32 + 1; ty++) {
                g.drawImage(GameScreen.bgImage, panelX + (tx << 5), (ty << 5) + panelY - 5, 0);
            }
        }

        // Draw dialog frame
        int maxRight = GameCanvas.pointerSupported ? popupX + popupWidth - panelX : panelWidth;
        maxRight -= 2;
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-11262464);

            // Draw frame borders
            int frameX = panelX;
            int frameY = panelY + headerHeight;
            int frameH = panelHeight - headerHeight - 1;
            int borderOffset = 0;
            int borderW = maxRight + 2 + borderOffset;
            int borderH = frameH;
            g.setColor(-9751532);
            g.drawRect(frameX, frameY, borderW, borderH);
            g.drawRect(frameX + 2, frameY + 2, borderW - 4, borderH - 4);
            g.setColor(-4034289);
            g.drawRect(frameX + 1, frameY + 1, borderW - 2, borderH - 2);

            // Draw corner decorations
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, maxRight + panelX + 3, panelY + panelHeight, 40);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + panelHeight, 36);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + headerHeight, 20);
            g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, maxRight + panelX + 3, panelY + headerHeight, 24);
        }

        GameCanvas.resetClip(g);
        // Title width spans panel and popup on pointer screens and only the panel otherwise.
        int titleW = GameCanvas.pointerSupported ? popupX + popupWidth - 1 : panelX + panelWidth;
        titleW = titleW - panelX + 2;
        if (!GameCanvas.pointerSupported) {
            titleW = panelWidth;
        }

        // Draw title bar
        g.setColor(-9751532);
        g.drawRect(panelX, panelY + 2, titleW - 1, headerHeight - 5);
        g.setColor(-4034800);
        g.drawRect(panelX + 1, panelY + 2 + 1, titleW - 3, headerHeight - 7);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, panelX + titleW, panelY + headerHeight - 2, 40);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + headerHeight - 2, 36);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY + 2, 20);
        g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, panelX + titleW, panelY + 2, 24);

        // Seven 12-pixel strip pieces, plus an end cap on each side at 44 pixels from the centre,
        // form the title band behind the name.
        for (int dot = 0; dot < 7; dot++) {
            g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, GameCanvas.screenCenterX - 42 + dot * 12, panelY + headerHeight / 2, 6);
        }
        g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, GameCanvas.screenCenterX - 44, panelY + headerHeight / 2, 6);
        int vibrateOffset = 0;
        // With vibration off, the right cap is drawn one pixel higher.
        if (!ResourceUtil.vibrateOn) {
            vibrateOffset = -1;
        }
        g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, GameCanvas.screenCenterX + 44, panelY + headerHeight / 2 + 1 + vibrateOffset, 10);
        TextRenderer.titleFont.drawText(g, infoLines[0], GameCanvas.screenWidth / 2, panelY + headerHeight / 2 - 6, 2, false);

        // Draw info frame
        int boxX = infoX + 12;
        int boxW = infoWidth + 2 - 12;
        int boxY = infoY + 2;
        int boxH = infoHeight - 4 - cellSize;
        g.setColor(-13232632);
        g.fillRect(boxX, boxY, boxW, boxH);
        g.setColor(-1596632);
        g.fillRect(boxX + 1, boxY + 1, boxW - 2, boxH - 2);
        g.setColor(-13232632);
        g.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
        g.setColor(-14864849);
        g.fillRect(boxX + 3, boxY + 3, boxW - 6, boxH - 6);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 7, boxX + boxW, boxY + boxH, 40);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 1, boxX, boxY + boxH, 36);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 0, boxX, boxY, 20);
        g.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 2, boxX + boxW, boxY, 24);
        if (GameCanvas.screenWidth > 200) {
            g.setColor(-9751532);
            g.fillRect(gridX + 3 + 2, boxY + 3, 2 * cellSize + 9, boxH - 6);
            g.fillRect(gridX + 3, boxY, 2 * cellSize - 3, boxH);
            g.setColor(-4891370);
            g.drawLine(gridX + 6 + 2, boxY + 3 + boxH - 6 + 1, gridX + 2 * cellSize - 3, boxY + 3 + boxH - 6 + 1);
            g.setColor(-12246258);
            g.fillRect(gridX + 3 + 2, boxY + 3, 2 * cellSize + 6, boxH - 6);
            g.setColor(-110);
            g.fillRect(gridX + 3 + 2, boxY + 1, 2 * cellSize + 6, 1);
            g.setColor(-4034289);
            g.fillRect(gridX + 1 + 2, boxY + 16, 1, boxH - 18);
            g.fillRect(gridX - 2 + 2 * cellSize + 12 + 2, boxY + 16, 1, boxH - 18);
            g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 0, gridX + 2, boxY, 20);
            g.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 2, gridX + 2 + 2 * cellSize + 12, boxY, 24);
            int boxBottom = boxY + boxH;
            g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 0, gridX + 2, boxBottom, 36);
            g.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 2, gridX + 2 + 2 * cellSize + 12, boxBottom, 40);
        }
        g.drawImage(GameScreen.statFrameImage, gridX + 6 * cellSize / 2 - 4,
                panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30, 0);

        if (player != null) {
            // hpmpImage holds three equal horizontal strips; the first is drawn beside the HP
            // value and the second beside the MP value, with values 12 pixels apart under the
            // level.
            g.drawRegion(GameScreen.hpmpImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen.hpmpImage),
                    ScaledGraphics.getImageHeight(GameScreen.hpmpImage) / 3, 0,
                    gridX + 6 * cellSize / 2 - 4, (panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 3) + 12, 0);
            String numberLabel = player.level + "";
            TextRenderer.smallFont.drawText(g, numberLabel, gridX + 6 * cellSize / 2 + 6,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 1, 0, false);
            TextRenderer.smallFont.drawText(g, GameScreen.formatCount(player.maxHp), gridX + 6 * cellSize / 2 + 6,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 1 + 12, 0, false);
            g.drawRegion(GameScreen.hpmpImage, 0, ScaledGraphics.getImageHeight(GameScreen.hpmpImage) / 3, ScaledGraphics.getImageWidth(GameScreen.hpmpImage),
                    ScaledGraphics.getImageHeight(GameScreen.hpmpImage) / 3, 0,
                    gridX + 6 * cellSize / 2 - 4, (panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 4) + 24, 0);
            TextRenderer.smallFont.drawText(g, GameScreen.formatCount(player.maxMp), gridX + 6 * cellSize / 2 + 6,
                    panelY + panelHeight - 2 * cellSize - cellSize / 2 - (GameCanvas.compactLayout ? 24 : 38) - 30 - 1 + 24, 0, false);
        }

        if (player != null) {
            player.drawAt(g, gridX + 2 * cellSize / 2 - 1 + 6, panelY + panelHeight - 2 * cellSize - (GameCanvas.compactLayout ? 24 : 38));
        } else if (player != null) {
            player.drawAt(g, gridX + 2 * cellSize / 2 - 1 + 6, panelY + panelHeight - 3 * cellSize - (GameCanvas.compactLayout ? 24 : 38) + cellSize);
        }

        // Every slot gets its background cell image, whether filled or empty.
        for (int slot = 0; slot < slotX.length; slot++) {
            g.drawImage(GameScreen.slotImage, slotX[slot], slotY[slot] + cellSize / 2, 3);
        }

        if (player != null) {
            // Empty-slot icons appear only on the first page. For equipment index i whose mapped
            // slot holds no item, row i + 1 of the 17-pixel icon strip is drawn for i below 12,
            // else row 0. Example: i 0 maps to slot 5 and uses row 1.
            if (slotOffset <= 0) {
                for (int i = 0; i < player.equipSlots.length; i++) {
                    if (player == null || player.items == null
                            || slotOrder[i] < 0 || slotOrder[i] >= player.items.length
                            || player.items[slotOrder[i]] == null) {
                        if (GameScreen.wearingIconImage != null && i < 12) {
                            g.drawRegion(GameScreen.wearingIconImage, 0, (i + 1) * 17, 17, 17, 0,
                                    slotX[slotOrder[i]], cellSize / 2 + slotY[slotOrder[i]], 3);
                        } else if (slotOrder[i] != -1 && GameScreen.wearingIconImage != null) {
                            g.drawRegion(GameScreen.wearingIconImage, 0, 0, 17, 17, 0,
                                    slotX[slotOrder[i]], slotY[slotOrder[i]] + cellSize / 2, 3);
                        }
                    }
                    // Index 2 also draws its icon at slot 4, whether or not that slot holds an
                    // item.
                    if (i == 2 && GameScreen.wearingIconImage != null && i < 12) {
                        g.drawRegion(GameScreen.wearingIconImage, 0, (i + 1) * 17, 17, 17, 0, slotX[4], slotY[4] + cellSize / 2, 3);
                    }
                }
            }
            // Items are drawn at slot idx from items[idx + slotOffset]; indices past the array end
            // are skipped.
            for (int idx = 0; idx < slotX.length; idx++) {
                if (player != null && player.items != null
                        && idx + slotOffset < player.items.length
                        && player.items[idx + slotOffset] != null) {
                    player.items[idx + slotOffset].drawSmall(g, slotX[idx], cellSize / 2 + slotY[idx]);
                }
            }
        }

        // The cursor image sits on the highlighted slot's centre; -1 or an out-of-range value
        // draws none.
        if (ActionBar.spareInset > -1 && ActionBar.spareInset < slotX.length) {
            int curX = slotX[ActionBar.spareInset] - cellSize / 2 + cellSize / 2;
            int curY = slotY[ActionBar.spareInset] + cellSize / 2;
            g.drawImage(GameScreen.interfaceImages[0], curX, curY, 3);
        }

        drawPopup(g);
        if (activeView != null) {
            activeView.draw(g);
        }
        g.fillRect(0, 0, 0, 0);
        int closeHalfH = ScaledGraphics.getImageHeight(GameScreen.commandImages[4]) / 2;
        int closeW = ScaledGraphics.getImageWidth(GameScreen.commandImages[4]);
        // The close image holds two states stacked vertically; hovered selects the lower half.
        if (GameCanvas.pointerSupported) {
            int closeY = (panelY + headerHeight - 14) / 2 + (panelY + headerHeight - 14) / 2 - 7;
            int closeX = popupX + popupWidth - 21;
            g.drawRegion(GameScreen.commandImages[4], 0, (hovered ? 1 : 0) * closeHalfH, closeW, closeHalfH, 0, closeX, closeY - 33, 0);
        }
        super.draw(g);
    }

    /**
     * Resets the scroller and closes the popup. Pointer devices keep the fixed popup rectangle
     * from layoutSlots, while others collapse it to zero size at gridX until openItem sizes it
     * again.
     */
    private void clearPopup() {
        popupList.reset();
        popupOpen = false;
        if (!GameCanvas.pointerSupported) {
            popupHeight = 0;
            popupWidth = 0;
            popupX = gridX;
        }
        hasScrollHint = false;
    }

    /**
     * Draws the popup frame, scrolls the text through popupList and prints menuItems with
     * rowHeight spacing, inserting icon rows after block 0 when the item has a count.
     */
    private void drawPopup(ScaledGraphics g) {
        int offsetY;
        int lineY;
        GameCanvas.resetClip(g);
        boolean drawPopup = GameCanvas.pointerSupported;
        if (popupOpen) {
            drawPopup = true;
        }
        if (drawPopup) {
            g.setColor(-9751532);
            g.fillRect(popupX, popupY, popupWidth, popupHeight);
            g.setColor(-4034289);
            g.fillRect(1 + popupX, popupY + 1, popupWidth - 2, popupHeight - 2);
            g.setColor(-9751532);
            g.fillRect(popupX + 2, popupY + 2, popupWidth - 4, popupHeight - 4);
            g.setColor(-16114410);
            g.fillRect(popupX + 3, popupY + 3, popupWidth - 6, popupHeight - 6);
            if (GameCanvas.pointerSupported) {
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, popupX + popupWidth, popupY + popupHeight, 40);
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, popupX, popupY + popupHeight, 36);
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, popupX, popupY, 20);
                g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, popupX + popupWidth, popupY, 24);
            }
        }
        lineY = 0;
        offsetY = 0;
        // Two more rows than rowCount are reserved, which leaves space for the icon rows.
        popupList.configure(rowCount + 2, rowHeight, popupX, popupY, popupWidth, popupHeight - 8, true, offsetY);
        popupList.draw(g, popupList.originX, 2 + popupList.originY, popupList.width, 4 + popupList.height);

        for (int blockIdx = 0; blockIdx < menuItems.size(); blockIdx++) {
            TextBlock2 block = (TextBlock2) menuItems.get(blockIdx);
            if (block.lines == null) {
                continue;
            }
            Font font = block.font;
            // Icon rows go before block 1's text; each takes one rowHeight, and icons sit 11
            // pixels apart from popupX + 15. imageItem rows at y 0, 10, 20, 30 and 40 give the
            // full icon, three sweep frames and the half icon.
            if (blockIdx == 1 && (visibleSlots > 0 || scrollSlotsExtra > 0)) {
                lineY += rowHeight;
                int slotIdx;
                if (slotCount > 1) {
                    for (slotIdx = 0; slotIdx < visibleSlots; slotIdx++) {
                        g.drawRegion(GameScreen.imageItem, 0, 0, 10, 10, 0,
                                popupX + 15 + slotIdx * 11, popupY + lineY + 3, 3);
                    }
                }
                if (hasOddSlot) {
                    g.drawRegion(GameScreen.imageItem, 0, 40, 10, 10, 0,
                            popupX + 15 + (slotCount > 1 ? visibleSlots * 11 : 0), lineY + popupY + 3, 3);
                }
                // The sweep draws a three-frame trail: frame 10 at scrollFrame, 20 one step
                // behind, 30 two behind. Example: visibleSlots 3 and scrollFrame 3 draw only the
                // 20 frame at icon 2 and the 30 frame at icon 1.
                if (scrollActive) {
                    if (scrollFrame < visibleSlots) {
                        g.drawRegion(GameScreen.imageItem, 0, 10, 10, 10, 0,
                                popupX + 15 + scrollFrame * 11, popupY + lineY + 3, 3);
                    }
                    if (scrollFrame >= 1 && scrollFrame < visibleSlots + 1) {
                        g.drawRegion(GameScreen.imageItem, 0, 20, 10, 10, 0,
                                popupX + 15 + (scrollFrame - 1) * 11, popupY + lineY + 3, 3);
                    }
                    if (scrollFrame >= 2 && scrollFrame < visibleSlots + 2) {
                        g.drawRegion(GameScreen.imageItem, 0, 30, 10, 10, 0,
                                popupX + 15 + (scrollFrame - 2) * 11, popupY + lineY + 3, 3);
                    }
                }
                if (scrollSlotsExtra > 0) {
                    lineY += rowHeight;
                    if (scrollExtra > 1) {
                        for (slotIdx = 0; slotIdx < scrollSlotsExtra; slotIdx++) {
                            g.drawRegion(GameScreen.imageItem, 0, 0, 10, 10, 0,
                                    popupX + 15 + slotIdx * 11, popupY + lineY + 3, 3);
                        }
                    }
                    if (hasHalfSlot) {
                        g.drawRegion(GameScreen.imageItem, 0, 40, 10, 10, 0,
                                popupX + 15 + (scrollExtra > 1 ? scrollSlotsExtra * 11 : 0), popupY + lineY + 3, 3);
                    }
                    if (scrollActive2) {
                        if (scrollOffset < scrollSlotsExtra) {
                            g.drawRegion(GameScreen.imageItem, 0, 10, 10, 10, 0,
                                    popupX + 15 + scrollOffset * 11, popupY + lineY + 3, 3);
                        }
                        if (scrollOffset >= 1 && scrollOffset < scrollSlotsExtra + 1) {
                            g.drawRegion(GameScreen.imageItem, 0, 20, 10, 10, 0,
                                    popupX + 15 + (scrollOffset - 1) * 11, popupY + lineY + 3, 3);
                        }
                        if (scrollOffset >= 2 && scrollOffset < scrollSlotsExtra + 2) {
                            g.drawRegion(GameScreen.imageItem, 0, 30, 10, 10, 0,
                                    popupX + 15 + (scrollOffset - 2) * 11, popupY + lineY + 3, 3);
                        }
                    }
                }
            }
            if (block.lines != null) {
                for (int lineIdx = 0; lineIdx < block.lines.length; lineIdx++) {
                    font.drawText(g, block.lines[lineIdx], popupX + 10, popupY + 10 + lineY, 0, true);
                    lineY += rowHeight;
                }
            }
        }
        GameCanvas.resetClip(g);
        if (hasScrollHint) {
            g.drawImage(GameScreen.arImages[2], popupX + popupWidth - 3, popupY + popupHeight - 13, 24);
            g.drawRegion(GameScreen.arImages[2], 0, 0, 7, 5, 3, popupX + popupWidth - 3, popupY + 5, 24);
        }
    }

    /**
     * Loads the item's description into menuItems, wraps it, sizes and places the popup, and
     * derives the icon-row counts from the item count. A null description leaves the current popup
     * untouched. The popupX and popupY parameters are the anchor and shadow the fields.
     */
    private void openItem(Unit item, int popupX, int popupY) {
        ItemList text = item.describe(null, false);
        if (text == null) {
            return;
        }
        clearPopup();
        visibleSlots = 0;
        scrollSlotsExtra = 0;
        popupOpen = true;
        hasOddSlot = false;
        if (!GameCanvas.pointerSupported) {
            this.popupX = popupX + cellSize / 2;
            this.popupY = popupY + cellSize / 2;
        } else {
            this.popupY = panelY + headerHeight;
            popupHeight = panelHeight - headerHeight;
        }
        if (!GameCanvas.pointerSupported) {
            // On non-pointer devices the text is wrapped to 6 cells minus 20, for example 144 - 20
            // = 124 with cellSize 24, and the popup then shrinks to the widest line.
            popupWidth = 6 * cellSize;
        }
        rowCount = 0;
        int textWidth = 0;
        menuItems = text;
        for (int idx = 0; idx < menuItems.size(); idx++) {
            TextBlock2 block = (TextBlock2) text.get(idx);
            if (block.lines != null) {
                // Block 0 is the title and uses the header font with the name style; the other
                // blocks use the item font and info style.
                if (idx == 0) {
                    block.setContent(Font.headerFont.wrap(block.lines[0], popupWidth - 20), Unit.nameFont((int) block.style));
                } else {
                    block.setContent(Font.itemFont.wrap(block.lines[0], popupWidth - 20), Unit.infoFont((int) block.style));
                }
                rowCount += block.lines.length;
                int maxLineW = block.getMaxWidth();
                textWidth = textWidth > maxLineW ? textWidth : maxLineW;
            } else {
                rowCount++;
            }
        }
        if (!GameCanvas.pointerSupported) {
            popupWidth = textWidth;
        }
        int infoW = 0;
        if (!GameCanvas.pointerSupported) {
            // Height grows 12 pixels per line plus 6, capped at 140. Example: 15 lines give 186,
            // so the popup is clamped and the scroll hint turns on.
            popupHeight = 6 + rowCount * rowHeight;
            if (popupHeight > 140) {
                popupHeight = 140;
            }
            // Keeps the popup on screen: shifts it left past the right edge with a 4-pixel margin,
            // raises it above the action bar, and clamps both coordinates to at least 4.
            if (this.popupX + popupWidth > GameCanvas.screenWidth) {
                int overflow = this.popupX + popupWidth - GameCanvas.screenWidth;
                this.popupX -= overflow + 4;
            }
            if (this.popupX < 4) {
                this.popupX = 4;
            }
            if (this.popupY + popupHeight > GameCanvas.screenHeight - ActionBar.barHeight) {
                int overflow = this.popupY + popupHeight - (GameCanvas.screenHeight - ActionBar.barHeight);
                this.popupY -= overflow;
            }
            if (this.popupY < 4) {
                this.popupY = 4;
            }
            if (popupHeight < 6 + rowCount * rowHeight) {
                hasScrollHint = true;
            }
        }
        // The bound is checked against spareInset + slotOffset, the index the array is read at.
        // With slotOffset 15 the index is spareInset + 15.
        if (ActionBar.spareInset > -1 && ActionBar.spareInset + slotOffset < player.items.length
                && player.items[ActionBar.spareInset + slotOffset] != null) {
            visibleSlots = player.items[ActionBar.spareInset + slotOffset].count;
            if (player.items[ActionBar.spareInset + slotOffset].getKind() == 55) {
                infoW = 1;
            }
        }
        // Kind 55 items split counts above 16 into a second row. Example: count 21 gives 16 and 5;
        // 5 is odd, so hasHalfSlot is set and the second row holds 2 pairs. An extra of 1 keeps
        // scrollSlotsExtra at 1 after halving.
        if (infoW != 0) {
            if (visibleSlots > 16) {
                scrollSlotsExtra = visibleSlots - 16;
                visibleSlots = 16;
            }
            scrollExtra = scrollSlotsExtra;
            if (scrollSlotsExtra % 2 != 0) {
                hasHalfSlot = true;
            }
            scrollSlotsExtra /= 2;
            if (scrollExtra == 1) {
                scrollSlotsExtra = scrollExtra;
            }
        }
        // Other kinds cap counts of 15 or more at 16 icons.
        if (visibleSlots >= 15 && infoW == 0) {
            visibleSlots = 16;
        }
        // Icons are shown in pairs. Example: count 7 gives slotCount 7, an odd half icon and 3
        // pairs; count 1 still gives visibleSlots 1.
        slotCount = 0;
        slotCount = visibleSlots;
        if (visibleSlots % 2 != 0) {
            hasOddSlot = true;
        }
        visibleSlots /= 2;
        if (slotCount == 1) {
            visibleSlots = 1;
        }
    }

    /**
     * Handles button events. The drop point uses the same cell formula as tick. Type 0 closes the
     * target; 1 and 2 close the popup and show the first page or the page at offset 15, each
     * making the other view's button the visible one; 45 opens the pressed entry's item; other
     * types are ignored.
     */
    @Override
    public void onEvent(int type, Object payload) {
        int dropX = panelX + cellSize / 2 + ActionBar.spareInset % columns * cellSize + 16;
        int dropY = 11 + panelY + ActionBar.spareInset / columns * cellSize + cellSize * 3 / 2 + cellSize - 1;
        switch (type) {
            case 0:
                resetTarget();
                break;
            case 1:
                clearPopup();
                slotOffset = 0;
                activeView = itemView;
                break;
            case 2:
                clearPopup();
                slotOffset = 15;
                activeView = skillView;
                break;
            case 45:
                if (payload != null) {
                    openItem(((ItemInfo) payload).icon, dropX, dropY);
                }
                break;
        }
    }

    /**
     * Renderable callback; does nothing here.
     */
    public void render(ScaledGraphics g, int x, int y, int depth, Object entity) {
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared instance and player, so the next getInstance builds a new panel.
     */
    public static void clears() {
        instance = null;
        player = null;
    }
}
