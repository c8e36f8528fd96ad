/*
 * A singleton screen with two tab columns, each holding an Inventory unit, beside a description
 * box that lists the selected tab's items and the selected item's details, plus a text panel and
 * an OK button. update turns taps and keys 2, 4, 6 and 8 into changes of selectedTab and
 * selectedItem, and draw uses that pair to index Strings.menuItems and Strings.menuDetails. The
 * constructor fixes every layout size once from the MainCanvas flags. draw and update each rebuild
 * the same tab and box rectangles from those sizes, so the two copies must stay in step. The OK
 * button is built with this screen as handler and id 0, the one case onEvent acts on: it sends the
 * tab and panel text.
 */
package game5;

import game5.code.main.MainCanvas;

public final class MenuScreen3 extends Screen implements EventHandler {

    private Inventory leftTab, rightTab;
    private static MenuScreen3 instance;
    private int tickCount = 0;
    private int rows;
    private int cellSize;
    private int selectedTab;
    private int selectedItem;
    private int margin = 20;

    private int topBarHeight;
    private int headerHeight;
    private int contentY;
    private int totalHeight;
    private int panelX;
    private int panelWidth;
    private int panelHeight;
    private int scrollY;
    private int scrollHeight;
    private Panel panel;
    private Button okButton;
    private int shakeOffset;

    static {
        // Runs once when the class loads: passes 58 to Static.regClass, then calls cinitclone,
        // which has an empty body.
        Static.regClass(58);
        cinitclone();
    }

    /**
     * Keys reach the panel first only while it is active; a key the panel reports as handled never
     * reaches the base screen.
     */
    public final boolean handleKey(int key) {
        if (this.panel.active) {
            boolean handled;
            if ((handled = this.panel.handleKey(key))) {
                return true;
            }
        }

        return super.handleKey(key);
    }

    /**
     * Built lazily on first use; after clears() the next call builds a fresh screen, and that
     * rerun constructor recomputes the layout.
     */
    public static MenuScreen3 getInstance() {
        return instance != null ? instance : (instance = new MenuScreen3());
    }

    public final void reset() {
        // The panel is null-checked before its text is cleared; the base reset runs first.
        super.reset();
        if (panel != null) {
            panel.setText("");
        }
        // The tab is re-picked and selectedItem starts again at the first item.
        this.selectedTab = Util.randomInt(2);
        this.selectedItem = 0;
    }

    public MenuScreen3() {
        byte[] tabOrder = new byte[4];
        tabOrder[1] = 1;
        tabOrder[2] = 3;
        tabOrder[3] = 4;
        byte[] altTabOrder = {2, 1, 3, 4};
        // Margin ends as 20 with touch and 5 without it, but compact screens get 0 whatever the
        // touch setting, because that check comes last.
        if (!MainCanvas.touchEnabled) {
            this.margin = 5;
        }

        if (MainCanvas.compact) {
            this.margin = 0;
        }

        this.selectedTab = 0;
        this.cellSize = 26;
        this.rows = 5;
        this.topBarHeight = this.cellSize;
        this.totalHeight = this.cellSize * (this.rows + 3);
        if (MainCanvas.screenHeight > 200) {
            this.topBarHeight = 35;
        }

        this.headerHeight = 0 + this.topBarHeight;
        // These heights use cellSize 26, set before the non-touch branch shrinks it: totalHeight =
        // 26 * 8 = 208, panelHeight = 208 - 26 - 52 = 130, contentY = 130 - 26 + 30 = 134; with
        // topBarHeight 35 these become 121 and 125, and compact screens take 15 more off contentY.
        this.panelHeight = this.totalHeight - this.topBarHeight - 2 * this.cellSize;
        this.contentY = this.panelHeight - this.cellSize + 30;
        if (MainCanvas.compact) {
            this.contentY -= 15;
        }

        if (!MainCanvas.touchEnabled) {
            // Without touch, e.g. cellSize 24 on a 176-wide screen: panelWidth = 24 * 7 + 2 = 170
            // and panelX = 88 - 85 = 3, clamped to at least 2.
            this.cellSize = 24;
            if (MainCanvas.narrow) {
                this.cellSize = 22;
            }

            this.panelWidth = this.cellSize * (this.rows + 2) + 2;
            this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth / 2;
            if (this.panelX < 2) {
                this.panelX = 2;
            }
        } else {
            // With touch, panelWidth = 26 * 7 = 182, and the whole width is taken off the screen
            // centre, e.g. 240 - 182 = 58 on a 480-wide screen.
            this.cellSize = 26;
            this.panelWidth = this.cellSize * (this.rows + 2);
            this.panelX = MainCanvas.screenWidth / 2 - this.panelWidth;
        }

        if (MainCanvas.touchEnabled) {
            // scrollHeight is cut so the strip ends 2 px inside the screen; e.g. panelX 58 gives
            // scrollY 225 and height 178, ending at 403, so no cut on a 480-wide screen.
            this.scrollY = this.panelX + this.panelWidth - 15;
            this.scrollHeight = this.panelWidth - 4;
            if (this.scrollY + this.scrollHeight > MainCanvas.screenWidth - 2) {
                this.scrollHeight = MainCanvas.screenWidth - this.scrollY - 2;
            }
        }

        // Panel width is 4 * cellSize + margin, e.g. 104 + 20 = 124 with touch; the OK button and
        // header text below reuse this expression to centre on it.
        this.panel = new Panel(this.margin, this.contentY + 30, (this.cellSize * 2 << 1) + this.margin, 30);
        if (MainCanvas.touchEnabled) {
            // Touch screens move the panel's x to Screen.topMargin + 8, since the ternary sits
            // inside the touch branch.
            this.panel.x = Screen.topMargin + (MainCanvas.touchEnabled ? 8 : 2);
        }

        this.panel.setSpacing(3);
        // Only non-touch screens activate the panel, so only there does handleKey route keys to
        // it.
        if (!MainCanvas.touchEnabled) {
            this.panel.active = true;
        }

        this.okButton = new Button(Strings.okLabel, this, 0);
        // Centred under the panel span at contentY + 72; e.g. contentY 134 puts it at y 206.
        this.okButton.setPosition(this.margin + ((this.cellSize * 2 << 1) + this.margin) / 2 - Button.width / 2, this.contentY + 35 + 37);
        if (!MainCanvas.touchEnabled) {
            this.focusedControl = this.okButton;
        }

        if (!MainCanvas.touchEnabled && this.panel.active) {
            this.focusedItem = this.panel.firstChild;
        }

        this.panel.setPadding(16);
        // Each tab's unit takes its type from Constants and starts with the first entry of that
        // type's row in itemTable.
        this.leftTab = new Inventory();
        this.leftTab.typeId = Constants.leftTabType;
        this.leftTab.setItem(Constants.itemTable[Constants.leftTabType][0]);
        this.rightTab = new Inventory();
        this.rightTab.typeId = Constants.rightTabId;
        this.rightTab.setItem(Constants.itemTable[Constants.rightTabId][0]);
        // attackType is set through a Unit reference, so Inventory must be a Unit subtype.
        Unit unit = this.leftTab;
        unit.attackType = 0;
        unit = this.rightTab;
        unit.attackType = 0;
    }

    public final void draw(ScaledGraphics graphics) {
        // Paint order is back to front: black fill, tiled background, top bar outlines, then 8 x 8
        // corner tiles with different transforms for each corner.
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        Util.drawTiled(graphics, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, Images.backgroundImages[0], false);
        graphics.setColor(-9751532);
        graphics.drawRect(0, 0, MainCanvas.screenWidth, this.topBarHeight - 3);
        graphics.drawRect(0, 1, MainCanvas.screenWidth, this.topBarHeight - 5);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, 0 + this.topBarHeight - 2, 40);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 1, 0, 0 + this.topBarHeight - 2, 36);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 0, 0, 0, 20);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, 0, 24);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 40);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, 36);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 0, 0, 0 + this.topBarHeight - 3, 20);
        graphics.drawRegion(Images.tiles[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, 0 + this.topBarHeight - 3, 24);

        // Seven 12 px middle pieces span centerX - 42 to centerX + 42, with end caps drawn at
        // centerX - 44 and centerX + 44.
        for(int part = 0; part < 7; ++part) {
            graphics.drawRegion(Images.tiles[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + part * 12, 0 + this.topBarHeight / 2, 6);
        }

        graphics.drawRegion(Images.tiles[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, 0 + this.topBarHeight / 2, 6);
        int titleOffset = 0;
        // The right cap sits 1 px lower when UiState.visible is true.
        if (!UiState.visible) {
            titleOffset = -1;
        }

        graphics.drawRegion(Images.tiles[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, 0 + this.topBarHeight / 2 + 1 + titleOffset, 10);
        TextWrapper.titleFont.drawText(graphics, Strings.titleText, MainCanvas.screenWidth / 2, 0 + this.topBarHeight / 2 - 6, 2, false);

        // Two tab columns on the left, description box on the right
        int tabX = this.margin;
        // Worked layout with touch, margin 20, cellSize 26, 480-wide screen: tabStride = 72, boxX
        // = 20 + 3 + 144 = 167, boxWidth = 480 - 167 - 20 + 2 = 295, tabHeight = 130 - 4 - 26 =
        // 100.
        int tabStride = tabX + 2 * this.cellSize;
        int boxX = tabX + 3 + (tabStride << 1);
        int boxY = this.headerHeight + 2 + 5;
        int boxWidth = MainCanvas.screenWidth - boxX - this.margin + 2;
        int tabHeight = this.panelHeight - 2 - 2 - this.cellSize;
        int boxHeight = MainCanvas.screenHeight - boxY - 15 - (MainCanvas.touchEnabled ? 0 : 20);
        int tabY = boxY;
        graphics.setColor(-13232632);
        // Four fills, each inset 1 px more, give the box its layered border; the box starts 2 px
        // left of boxX.
        graphics.fillRect(boxX - 2, boxY, boxWidth, boxHeight);
        graphics.setColor(-1596632);
        graphics.fillRect(boxX + 1 - 2, boxY + 1, boxWidth - 2, boxHeight - 2);
        graphics.setColor(-13232632);
        graphics.fillRect(boxX + 2 - 2, boxY + 2, boxWidth - 4, boxHeight - 4);
        graphics.setColor(-11064572);
        graphics.fillRect(boxX + 3 - 2, boxY + 3, boxWidth - 6, boxHeight - 6);
        graphics.drawRegion(Images.tiles[6], 0, 0, 9, 9, 7, boxX + boxWidth - 2, boxY + boxHeight, 40);
        graphics.drawRegion(Images.tiles[6], 0, 0, 9, 9, 1, boxX - 2, boxY + boxHeight, 36);
        graphics.drawRegion(Images.tiles[6], 0, 0, 9, 9, 0, boxX - 2, boxY, 20);
        graphics.drawRegion(Images.tiles[6], 0, 0, 9, 9, 2, boxX + boxWidth - 2, boxY, 24);
        graphics.setColor(-9751532);
        // Two overlapping rectangles leave 3 px notches at the corners, which the tiles[4] pieces
        // below cover; the selected tab gets an extra fill over the inner area.
        graphics.fillRect(tabX + 3, tabY, 2 * this.cellSize - 6, tabHeight);
        graphics.fillRect(tabX, tabY + 3, 2 * this.cellSize, tabHeight - 6);
        graphics.setColor(-12246258);
        graphics.fillRect(tabX + 3, tabY + 3, 2 * this.cellSize - 6, tabHeight - 6);
        graphics.setColor(-110);
        graphics.fillRect(tabX + 3, tabY + 1, 2 * this.cellSize - 6, 1);
        graphics.setColor(-4034289);
        graphics.fillRect(tabX + 1, tabY + 16, 1, tabHeight - 18);
        graphics.fillRect(tabX - 2 + 2 * this.cellSize, tabY + 16, 1, tabHeight - 18);
        if (this.selectedTab == 0) {
            graphics.setColor(-6728397);
            graphics.fillRect(tabX + 1 + 2, tabY + 3, 2 * this.cellSize - 2 - 4, tabHeight - 6);
        }

        graphics.setColor(-4760043);
        graphics.fillRect(tabX + 1 + this.cellSize / 2, tabHeight - 6 + tabY + 4, this.cellSize, 1);
        // Top corners come from the tile's first 16 rows and bottom corners from y 16; tabY moves
        // to the bottom for two draws and then returns.
        graphics.drawRegion(Images.tiles[4], 0, 0, 16, 16, 0, tabX, tabY, 20);
        graphics.drawRegion(Images.tiles[4], 0, 0, 16, 16, 2, tabX + 2 * this.cellSize, tabY, 24);
        tabY += tabHeight;
        graphics.drawRegion(Images.tiles[4], 0, 16, 16, 16, 0, tabX, tabY, 36);
        graphics.drawRegion(Images.tiles[4], 0, 16, 16, 16, 2, tabX + 2 * this.cellSize, tabY, 40);
        tabY -= tabHeight;
        // The second tab repeats the first tab's drawing, shifted right by tabStride.
        graphics.setColor(-9751532);
        graphics.fillRect(tabX + 3 + tabStride, tabY, 2 * this.cellSize - 6, tabHeight);
        graphics.fillRect(tabX + tabStride, tabY + 3, 2 * this.cellSize, tabHeight - 6);
        graphics.setColor(-12246258);
        graphics.fillRect(tabX + 3 + tabStride, tabY + 3, 2 * this.cellSize - 6, tabHeight - 6);
        graphics.setColor(-110);
        graphics.fillRect(tabX + 3 + tabStride, tabY + 1, 2 * this.cellSize - 6, 1);
        graphics.setColor(-4034289);
        graphics.fillRect(tabX + 1 + tabStride, tabY + 16, 1, tabHeight - 18);
        graphics.fillRect(tabX - 2 + 2 * this.cellSize + tabStride, tabY + 16, 1, tabHeight - 18);
        if (this.selectedTab == 1) {
            graphics.setColor(-6728397);
            graphics.fillRect(tabX + tabStride + 1 + 2, tabY + 3, 2 * this.cellSize - 2 - 4, tabHeight - 6);
        }

        graphics.setColor(-4760043);
        graphics.fillRect(tabX + tabStride + 1 + this.cellSize / 2, tabHeight - 6 + tabY + 4, this.cellSize, 1);
        graphics.drawRegion(Images.tiles[4], 0, 0, 16, 16, 0, tabX + tabStride, tabY, 20);
        graphics.drawRegion(Images.tiles[4], 0, 0, 16, 16, 2, tabX + 2 * this.cellSize + tabStride, tabY, 24);
        tabY += tabHeight;
        graphics.drawRegion(Images.tiles[4], 0, 16, 16, 16, 0, tabX + tabStride, tabY, 36);
        graphics.drawRegion(Images.tiles[4], 0, 16, 16, 16, 2, tabX + 2 * this.cellSize + tabStride, tabY, 40);
        tabY -= tabHeight;
        // Help text is wrapped with bodyFont but drawn with smallFont at 12 px per line, while the
        // item list starts 15 px per help line lower, leaving a gap.
        String[] helpLines = TextWrapper.bodyFont.wrap(Strings.helpText, boxWidth);

        for(int line = 0; line < helpLines.length; ++line) {
            TextWrapper.smallFont.drawText(graphics, helpLines[line], boxX + 5, boxY + 10 + line * 12, 0, false);
        }

        // The list and the details are skipped while selectedTab is -1; otherwise the index must
        // be valid for menuItems and menuDetails.
        if (this.selectedTab != -1) {
            for(int item = 0; item < Strings.menuItems[this.selectedTab].length; ++item) {
                GameFont font = GameFont.normalFont;
                if (this.selectedItem == item) {
                    font = GameFont.selectedFont;
                }

                font.drawText(graphics, "- " + Strings.menuItems[this.selectedTab][item], boxX + 5, boxY + 10 + 15 * helpLines.length + item * 15, 0, false);
            }
        }

        // 2 * cellSize / 2 is just cellSize, the middle of each tab; units stand 15 px above the
        // tab bottom.
        int leftTabCenter = tabX + 2 * this.cellSize / 2;
        int rightTabCenter = tabX + tabStride + 2 * this.cellSize / 2;
        this.leftTab.drawAt(graphics, leftTabCenter, tabY + tabHeight - 15, 0);
        this.rightTab.drawAt(graphics, rightTabCenter, tabY + tabHeight - 15, 0);
        graphics.setColor(-1136094);
        // With two help lines the divider sits at boxY + 17 + 40 + 42 = boxY + 99 and the details
        // start at boxY + 103, wrapped 20 px narrower than the box.
        graphics.fillRect(boxX + 5, boxY + 17 + 20 * helpLines.length + 36 + 6, boxWidth - 14, 1);
        if (this.selectedTab != -1) {
            // selectedItem must be within the selected tab's row, which the key and tap handlers
            // keep by resetting it to 0 on each tab change.
            String[] detailLines = TextWrapper.smallFont.wrap(Strings.menuDetails[this.selectedTab][this.selectedItem], boxWidth - 20);

            for(int line = 0; line < detailLines.length; ++line) {
                TextWrapper.smallFont.drawText(graphics, detailLines[line], boxX + 5, boxY + 15 + 20 * helpLines.length + 48 + line * 12, 0, false);
            }
        }

        this.panel.draw(graphics);
        // Header text is centred on the same span as the OK button, 15 px below contentY.
        TextWrapper.bodyFont.drawText(graphics, Strings.headerText, this.margin + ((this.cellSize * 2 << 1) + this.margin) / 2, this.contentY + 15, 2, false);
        if (this.okButton != null && MainCanvas.touchEnabled) {
            this.okButton.draw(graphics);
        }

        // The top-right icon slides left by shakeOffset, 0 to 6 px; its tap area in update is the
        // 30 x 30 box at that spot.
        graphics.drawRegion(Images.cursorImage, 0, 0, ScaledGraphics.imageWidth(Images.cursorImage), ScaledGraphics.imageHeight(Images.cursorImage), 5, MainCanvas.screenWidth - ScaledGraphics.imageHeight(Images.cursorImage) - 22 + this.shakeOffset, 10, 0);
        // The base screen draws last, on top of everything here.
        super.draw(graphics);
    }

    public final void update() {
        // Cycles 0, -1 … -6 and repeats every seven ticks.
        this.shakeOffset = -(MainCanvas.tickCount % 7);
        // Tapping the icon in the top-right corner leaves this screen
        if (MainCanvas.pointerDragging[0] && MainCanvas.isPointerIn(MainCanvas.screenWidth - ScaledGraphics.imageHeight(Images.cursorImage) - 30, 3, 30, 30, 0)) {
            // The tap is consumed so later checks in this update ignore it; the rest of update
            // still runs after entering LoginMenu.
            MainCanvas.pointerDragging[0] = false;
            LoginMenu.getInstance().enter();
        }

        if (this.selectedTab == 0) {
            // Only the selected tab's unit is updated, so only it animates.
            this.leftTab.update();
        } else if (this.selectedTab == 1) {
            this.rightTab.update();
        }

        this.panel.update();
        ++this.tickCount;
        if (MainCanvas.touchEnabled) {
            // Repeats draw's box geometry so the tap rows line up with the drawn items.
            int tabX = this.margin;
            int tabStride = tabX + 2 * this.cellSize;
            int boxX = tabX + 3 + (tabStride << 1);
            int boxY = this.headerHeight + 2 + 5;
            int boxWidth = MainCanvas.screenWidth - boxX - this.margin + 2;
            String[] helpLines = TextWrapper.bodyFont.wrap(Strings.helpText, boxWidth);
            if (this.selectedTab != -1) {
                for(int item = 0; item < Strings.menuItems[this.selectedTab].length; ++item) {
                    // Tap rows are 20 px tall at 15 px spacing, so they overlap by 5 px; clearing
                    // the flag on the first hit lets the upper row win.
                    if (MainCanvas.pointerDragging[0] && MainCanvas.isPointerIn(boxX + 5, boxY + 10 + 15 * helpLines.length + item * 15, boxWidth, 20, 0)) {
                        if (this.selectedItem != item) {
                            this.selectedItem = item;
                        }

                        MainCanvas.pointerDragging[0] = false;
                    }
                }
            }
        }

        // pointerUp[0] is cleared before activating so the release is not handled again.
        if (this.okButton != null && MainCanvas.touchEnabled && this.hitTest(this.okButton)) {
            MainCanvas.pointerUp[0] = false;
            this.okButton.activate();
        }

        if (MainCanvas.touchEnabled && MainCanvas.pointerDragging[0]) {
            // The tap boxes start at the tabs' x, margin and margin + tabStride. Picking a tab
            // always restarts at its first item.
            if (MainCanvas.isPointerIn(this.margin, this.headerHeight + 2 + 5, 2 * this.cellSize - 6, this.panelHeight - 2 - 2 - this.cellSize, 0)) {
                this.selectedTab = 0;
                this.selectedItem = 0;
            }

            // Both tab tap boxes are 2 * cellSize - 6 wide and tabHeight tall, starting at boxY.
            if (MainCanvas.isPointerIn(this.margin + (this.margin + 2 * this.cellSize), this.headerHeight + 2 + 5, 2 * this.cellSize - 6, this.panelHeight - 2 - 2 - this.cellSize, 0)) {
                this.selectedTab = 1;
                this.selectedItem = 0;
            }

            // Any tap left over here is consumed whether or not it hit a tab.
            MainCanvas.pointerDragging[0] = false;
        }

        // Keys 4 and 6 both toggle between the two tabs, and either one restarts at the first
        // item.
        if (MainCanvas.consumeKey(4)) {
            if (this.selectedTab == 0) {
                this.selectedTab = 1;
            } else {
                this.selectedTab = 0;
            }

            this.selectedItem = 0;
        }

        if (MainCanvas.consumeKey(6)) {
            if (this.selectedTab == 0) {
                this.selectedTab = 1;
            } else {
                this.selectedTab = 0;
            }

            this.selectedItem = 0;
        }

        // Keys 8 and 2 step through items with wraparound; with three items, 8 on item 2 goes to 0
        // and 2 on item 0 goes to 2.
        if (MainCanvas.consumeKey(8)) {
            ++this.selectedItem;
            if (this.selectedItem > Strings.menuItems[this.selectedTab].length - 1) {
                this.selectedItem = 0;
            }
        }

        if (MainCanvas.consumeKey(2)) {
            --this.selectedItem;
            if (this.selectedItem < 0) {
                this.selectedItem = Strings.menuItems[this.selectedTab].length - 1;
            }
        }

        // Base update runs after this screen's input handling.
        super.update();
    }

    public final void onEvent(int eventId, Object data) {
        switch(eventId) {
        case 0:
            PacketSender sender = PacketSender.getInstance();
            // Tab and text are read before the send, so the packet carries the state at the moment
            // of the event.
            int tab = this.selectedTab;
            String text = this.panel.getText();

            // Any send failure is swallowed. Inventory.refresh runs, and the packet is closed,
            // only when the send succeeds.
            try {
                PacketStream packet;
                (packet = PacketSender.newPacket((byte)13)).getOutput().writeByte(tab);
                packet.getOutput().writeUTF(text);
                sender.connection.send(packet);
                packet.close();
                Inventory.refresh();
            } catch (Exception e) {
            }

            break;
        default:
            break;
        }

    }

    /**
     * Empty body: no custom drawing for events.
     */
    public final void drawEvent(ScaledGraphics graphics, int x, int y, int anchor, Object data) {
    }

    /**
     * Empty body, called from the static initializer.
     */
    public static void cinitclone() {
    }

    public static void clears() {
        // After this, getInstance builds a new screen whose layout follows the current MainCanvas
        // flags.
        instance = null;
    }
}
