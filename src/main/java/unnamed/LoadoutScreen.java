/*
 * Shows a lazily created singleton screen where the player picks one of two sides, one option
 * within that side, and a typed name, then sends them to the server. The constructor computes
 * layout once from the Game screen flags. paintScreen and update each rederive the same column and
 * text positions from those values, so drawing and touch hit tests line up only while both
 * formulas match. update moves selectedSide and selectedIndex from taps and key codes. The confirm
 * button's event 0 reaches onEvent, which packs the side and name into a packet of type 13.
 */
package unnamed;

import code.main.Game;

public final class LoadoutScreen
extends Screen
implements Listener {

    private Button confirmButton;
    private ButtonPanel panel;
    private int selectedSide = 0;
    private int selectedIndex;
    private int tickCount;
    private Slot leftSlot;
    private Slot rightSlot;

    public LoadoutScreen() {
        byte sequence[] = new byte[4];
        sequence[1] = 1;
        sequence[2] = 3;
        sequence[3] = 4;
        byte altSequence[] = {2, 1, 3, 4};
        // The tiny check runs last, so tiny screens get 0 even when compact; otherwise compact
        // gives 20 and non-compact 5.
        topMargin = 20;
        if (!Game.compact) {
            topMargin = 5;
        }
        if (Game.tiny) {
            topMargin = 0;
        }
        selectedSide = 0;
        // boardHeight, columnHeight and panelY are derived while cellSize is still 26, before the
        // per-mode reassignment below: with headerHeight 35 (screens taller than 200), boardHeight
        // = 26 * 8 = 208, columnHeight = 208 - 35 - 52 = 121 and panelY = 121 - 26 + 30 = 125, or
        // 110 on tiny screens.
        cellSize = 26;
        rowCount = 5;
        headerHeight = cellSize;
        boardHeight = cellSize * (rowCount + 3);
        if (Game.screenHeight > 200) {
            headerHeight = 35;
        }
        contentTop = 0 + headerHeight;
        columnHeight = boardHeight - headerHeight - 2 * cellSize;
        panelY = columnHeight - cellSize + 30;
        if (Game.tiny) {
            panelY -= 15;
        }
        // Non-compact centers a panel of cellSize * 7 + 2 pixels, so cellSize 24 on a 240 wide
        // screen gives panelWidth 170 and listX = 120 - 85 = 35, never below 2; compact instead
        // puts listX a full panelWidth (182) left of center.
        if (!Game.compact) {
            cellSize = 24;
            if (Game.wide) {
                cellSize = 22;
            }
            panelWidth = cellSize * (rowCount + 2) + 2;
            listX = Game.screenWidth / 2 - panelWidth / 2;
            if (listX < 2) {
                listX = 2;
            }
        } else {
            cellSize = 26;
            panelWidth = cellSize * (rowCount + 2);
            listX = Game.screenWidth / 2 - panelWidth;
        }
        // The sidebar starts 15 pixels before the panel's right edge and is shortened so it ends
        // at least 2 pixels inside the screen.
        if (Game.compact) {
            sidebarX = (listX + panelWidth) - 15;
            sidebarHeight = panelWidth - 4;
            if (sidebarX + sidebarHeight > Game.screenWidth - 2) {
                sidebarHeight = (Game.screenWidth - sidebarX) - 2;
            }
        }
        // The name panel starts at x = topMargin, 30 below panelY, and is topMargin + 4 * cellSize
        // wide and 30 high; the confirm button and the caption in paintScreen are centered on that
        // same width.
        panel = new ButtonPanel(topMargin, panelY + 30, (topMargin + 2 * 2 * cellSize), 30);
        if (Game.compact) {
            panel.offsetY = topBar + (Game.compact ? 8 : 2);
        }
        panel.setInputMode(3);
        if (!Game.compact) {
            panel.enabled = true;
        }
        // The button reports to this screen with event 0, the case onEvent acts on.
        confirmButton = new Button(Strings.confirmLabel, this, 0);
        confirmButton.setPosition(topMargin + (topMargin + 2 * 2 * cellSize) / 2 - Button.width / 2, panelY + 35 + 37);
        if (!Game.compact) {
            defaultButton = confirmButton;
        }
        // panel.enabled was set true just above for non-compact, so there the panel's focus target
        // becomes the default focus.
        if (!Game.compact && panel.enabled) {
            defaultFocus = panel.focusTarget;
        }
        panel.setMaxLength(16);
        // Each slot gets its side's type and the first symbol listed for that type in
        // Constants.sideSymbols.
        leftSlot = new Slot();
        leftSlot.type = Constants.leftSlotType;
        leftSlot.setType(Constants.sideSymbols[Constants.leftSlotType][0]);
        rightSlot = new Slot();
        rightSlot.type = Constants.rightSide;
        rightSlot.setType(Constants.sideSymbols[Constants.rightSide][0]);
        // Both slots start at level 0, set through an Actor2 reference cast back to Slot.
        Actor2 obj = leftSlot;
        ((Slot) obj).level = 0;
        obj = rightSlot;
        ((Slot) obj).level = 0;
    }

    /**
     * Builds the screen on first use; after clears() the next call builds it again, recomputing
     * layout from the current Game flags.
     */
    public static LoadoutScreen getInstance() {
        if (instance == null) {
            instance = new LoadoutScreen();
        }
        return instance;
    }

    /**
     * Clears the typed name and starts on the first option of a side picked by Rng.next(2). The
     * option lists below are indexed by selectedSide, so it must stay 0 or 1.
     */
    public void reset() {
        super.reset();
        if (panel != null) {
            panel.setText("");
        }
        selectedSide = Rng.next(2);
        selectedIndex = 0;
    }

    /**
     * When enabled, the name panel gets first claim on a key; otherwise the base handler's result
     * is returned.
     */
    public boolean handleKeyPress(int key) {
        boolean flag = false;
        if (panel.enabled) {
            flag = panel.keyPressed(key);
            if (flag) {
                return true;
            }
        }
        flag = super.handleKeyPress(key);
        if (flag) {
            return true;
        }
        return flag;
    }

    public void paintScreen(ScaledGraphics g) {
        // Fills the screen, tiles the first background image in 60 by 60 cells over all but the
        // bottom 5 rows, then outlines the header band and caps its corners and the bottom corners
        // with the same 8 by 8 region.
        g.setColor(-16777216);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Rng.drawPattern(g, 0, 0, Game.screenWidth, Game.screenHeight - 5, 60, 60, GameScreen2.backgroundImages[0], false);
        g.setColor(-9751532);
        g.drawRect(0, 0, Game.screenWidth, headerHeight - 3);
        g.drawRect(0, 1, Game.screenWidth, headerHeight - 5);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, Game.screenWidth, 0 + headerHeight - 2, 40);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, 0, 0 + headerHeight - 2, 36);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, 0, 0, 20);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, Game.screenWidth, 0, 24);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, Game.screenWidth, Game.screenHeight - 5, 40);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, 0, Game.screenHeight - 5, 36);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, 0, 0 + headerHeight - 3, 20);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, Game.screenWidth, 0 + headerHeight - 3, 24);
        // Seven 12 pixel tiles span centerX - 42 to centerX + 42 with an end cap on each side; the
        // right cap sits one pixel higher while Util.running is false.
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, Game.centerX + i * 12 - 42, 0 + headerHeight / 2, 6);
        }

        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, Game.centerX - 42 - 2, 0 + headerHeight / 2, 6);
        int k = 0;
        if (!Util.running) {
            k = -1;
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, Game.centerX + 36 + 8, 0 + headerHeight / 2 + 1 + k, 10);
        Fonts.title.drawText(g, Strings.titleText, Game.screenWidth / 2, 0 + headerHeight / 2 - 6, 2, false);
        LoadoutScreen _this = this;
        ScaledGraphics gg = g;
        // Same derivation as the compact hit tests in update: with topMargin 20 and cellSize 26,
        // columnWidth = 20 + 52 = 72 (it includes the margin), so the right column starts at x 92
        // and the text frame at textX = 20 + 3 + 144 = 167.
        int x = topMargin;
        int columnWidth = x + 2 * _this.cellSize;
        int textX = x + 3 + (columnWidth << 1);
        int y = _this.contentTop + 2 + 5;
        int width = Game.screenWidth - textX - _this.topMargin + 2;
        int columnInner = _this.columnHeight - 4 - _this.cellSize;
        int height = Game.screenHeight - y - 15 - (Game.compact ? 0 : 20);
        int top = y;

        // text frame on the right
        gg.setColor(-13232632);
        // Four fills, each inset one more pixel on every side, build a layered border before the
        // corners are capped.
        gg.fillRect(textX - 2, y, width, height);
        gg.setColor(-1596632);
        gg.fillRect(textX + 1 - 2, y + 1, width - 2, height - 2);
        gg.setColor(-13232632);
        gg.fillRect(textX + 2 - 2, y + 2, width - 4, height - 4);
        gg.setColor(-11064572);
        gg.fillRect(textX + 3 - 2, y + 3, width - 6, height - 6);
        gg.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, textX + width - 2, y + height, 40);
        gg.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, textX - 2, y + height, 36);
        gg.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, textX - 2, y, 20);
        gg.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, textX + width - 2, y, 24);

        // left column
        gg.setColor(-9751532);
        int columnH = columnInner;
        // Two overlapping rectangles, each inset 3 pixels on a different axis, give the column
        // notched corners.
        gg.fillRect(x + 3, top, 2 * _this.cellSize - 6, columnH);
        gg.fillRect(x, top + 3, 2 * _this.cellSize, columnH - 6);
        gg.setColor(-12246258);
        gg.fillRect(x + 3, top + 3, 2 * _this.cellSize - 6, columnH - 6);
        gg.setColor(-110);
        gg.fillRect(x + 3, top + 1, 2 * _this.cellSize - 6, 1);
        gg.setColor(-4034289);
        gg.fillRect(x + 1, top + 16, 1, columnH - 18);
        gg.fillRect(x - 2 + 2 * _this.cellSize, top + 16, 1, columnH - 18);
        // Only the column matching selectedSide gets the highlight fill.
        if (_this.selectedSide == 0) {
            gg.setColor(-6728397);
            gg.fillRect(x + 1 + 2, top + 3, 2 * _this.cellSize - 2 - 4, columnH - 6);
        }
        gg.setColor(-4760043);
        gg.fillRect(x + 1 + _this.cellSize / 2, columnH - 6 + top + 4, _this.cellSize, 1);
        gg.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, x, top, 20);
        gg.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, x + 2 * _this.cellSize, top, 24);
        int bottom = top + columnInner;
        gg.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, x, bottom, 36);
        gg.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, x + 2 * _this.cellSize, bottom, 40);
        // This leaves top unchanged, so the right column shares the left column's top edge.
        top = bottom - columnInner;

        // right column
        gg.setColor(-9751532);
        gg.fillRect(x + 3 + columnWidth, top, 2 * _this.cellSize - 6, columnH);
        gg.fillRect(x + columnWidth, top + 3, 2 * _this.cellSize, columnH - 6);
        gg.setColor(-12246258);
        gg.fillRect(x + 3 + columnWidth, top + 3, 2 * _this.cellSize - 6, columnH - 6);
        gg.setColor(-110);
        gg.fillRect(x + 3 + columnWidth, top + 1, 2 * _this.cellSize - 6, 1);
        gg.setColor(-4034289);
        gg.fillRect(x + 1 + columnWidth, top + 16, 1, columnH - 18);
        gg.fillRect(x - 2 + 2 * _this.cellSize + columnWidth, top + 16, 1, columnH - 18);
        if (_this.selectedSide == 1) {
            gg.setColor(-6728397);
            gg.fillRect(x + columnWidth + 1 + 2, top + 3, 2 * _this.cellSize - 2 - 4, columnH - 6);
        }
        gg.setColor(-4760043);
        gg.fillRect(x + columnWidth + 1 + _this.cellSize / 2, columnH - 6 + top + 4, _this.cellSize, 1);
        gg.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, x + columnWidth, top, 20);
        gg.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, x + 2 * _this.cellSize + columnWidth, top, 24);
        bottom = top + columnInner;
        gg.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, x + columnWidth, bottom, 36);
        gg.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, x + 2 * _this.cellSize + columnWidth, bottom, 40);
        top = bottom - columnInner;

        // The intro is wrapped with the small font but drawn with the body font in 12 pixel steps;
        // everything below is offset by lines.length.
        String lines[] = Fonts.small.wrap(Strings.introText, width);
        for (int i1 = 0; i1 < lines.length; i1++) {
            Fonts.body.drawText(gg, lines[i1], textX + 5, y + 10 + i1 * 12, 0, false);
        }

        if (_this.selectedSide != -1) {
            // Option j is drawn at y + 10 + 15 * lines.length + 15 * j; update's tap test uses the
            // same formula with a 20 pixel high box, so both must change together.
            for (int j1 = 0; j1 < Strings.sideOptions[_this.selectedSide].length; j1++) {
                Font fnt = Font.normal;
                if (_this.selectedIndex == j1) {
                    fnt = Font.selected;
                }
                fnt.drawText(gg, "- " + Strings.sideOptions[_this.selectedSide][j1], textX + 5, y + 10 + 15 * lines.length + j1 * 15, 0, false);
            }

        }
        // 2 * cellSize / 2 equals cellSize, placing each slot at the middle of its column, 15
        // pixels above its bottom.
        int slotX1 = x + 2 * _this.cellSize / 2;
        int slotX2 = x + columnWidth + 2 * _this.cellSize / 2;
        _this.leftSlot.draw(gg, slotX1, top + columnH - 15, 0);
        _this.rightSlot.draw(gg, slotX2, top + columnH - 15, 0);
        gg.setColor(-1136094);
        gg.fillRect(textX + 5, y + 17 + 20 * lines.length + 36 + 6, width - 14, 1);
        if (_this.selectedSide != -1) {
            // Reads the description at [selectedSide][selectedIndex]; update resets selectedIndex
            // to 0 whenever the side changes, keeping it inside the new side's list.
            String descLines[] = Fonts.body.wrap(Strings.optionDescriptions[_this.selectedSide][_this.selectedIndex], width - 20);
            for (int k1 = 0; k1 < descLines.length; k1++) {
                Fonts.body.drawText(gg, descLines[k1], textX + 5, y + 15 + 20 * lines.length + 48 + k1 * 12, 0, false);
            }

        }
        panel.paint(g);

        Fonts.small.drawText(g, Strings.panelCaption, topMargin + (topMargin + 2 * 2 * cellSize) / 2, panelY + 15, 2, false);
        // The confirm button is drawn only on compact screens; elsewhere it is the default button.
        if (confirmButton != null && Game.compact) {
            confirmButton.render(g);
        }
        // The x includes shakeOffset, 0 to -6, so the image shifts left over a seven frame cycle.
        g.drawRegion(GameScreen2.sandImage, 0, 0, ScaledGraphics.imageWidth(GameScreen2.sandImage), ScaledGraphics.imageHeight(GameScreen2.sandImage), 5, Game.screenWidth - ScaledGraphics.imageHeight(GameScreen2.sandImage) - 22 + shakeOffset, 10, 0);
        super.paintScreen(g);
    }
    /** Horizontal offset of the animated corner image. */
    private int shakeOffset;

    public void update() {
        // Example: frameCount 10 gives 10 % 7 = 3, drawing the corner image 3 pixels further left.
        shakeOffset = -(Game.frameCount % 7);
        // A press inside the 30 by 30 box at the top right resets the welcome menu and is consumed
        // so later checks in this tick skip it.
        if (Game.keyDown[0] && Game.inRect(Game.screenWidth - ScaledGraphics.imageHeight(GameScreen2.sandImage) - 30, 3, 30, 30, 0)) {
            Game.keyDown[0] = false;
            WelcomeMenu.getInstance().reset();
        }
        // Only the slot for the current side advances its animation.
        if (selectedSide == 0) {
            leftSlot.update();
        } else if (selectedSide == 1) {
            rightSlot.update();
        }
        panel.update();
        tickCount++;
        // Option tap tests must run before the side block below, which clears keyDown[0] on any
        // compact press.
        if (Game.compact) {
            int x = topMargin;
            int columnWidth = x + 2 * cellSize;
            int textX = x + 3 + (columnWidth << 1);
            int y = contentTop + 2 + 5;
            int width = Game.screenWidth - textX - topMargin + 2;
            String lines[] = Fonts.small.wrap(Strings.introText, width);
            if (selectedSide != -1) {
                for (int i1 = 0; i1 < Strings.sideOptions[selectedSide].length; i1++) {
                    if (Game.keyDown[0] && Game.inRect(textX + 5, y + 10 + 15 * lines.length + i1 * 15, width, 20, 0)) {
                        if (selectedIndex != i1) {
                            selectedIndex = i1;
                        }
                        // Clearing the press after a hit keeps later rows and checks from acting
                        // on the same tap.
                        Game.keyDown[0] = false;
                    }
                }

            }
        }
        // tapped[0] is cleared before pressing so the same tap is not handled twice.
        if (confirmButton != null && Game.compact && handleButton(confirmButton)) {
            Game.tapped[0] = false;
            confirmButton.press();
        }
        // Column hit boxes share paintScreen's left edges (topMargin and topMargin + columnWidth)
        // but are 6 pixels narrower; the press is cleared even when it hits neither.
        if (Game.compact && Game.keyDown[0]) {
            if (Game.inRect(topMargin, contentTop + 2 + 5, 2 * cellSize - 6, columnHeight - 4 - cellSize, 0)) {
                selectedSide = 0;
                selectedIndex = 0;
            }
            if (Game.inRect(topMargin + (topMargin + 2 * cellSize), contentTop + 2 + 5, 2 * cellSize - 6, columnHeight - 4 - cellSize, 0)) {
                selectedSide = 1;
                selectedIndex = 0;
            }
            Game.keyDown[0] = false;
        }
        // Key codes 4 and 6 both flip between side 0 and side 1 and restart at the first option.
        if (Game.wasPressed(4)) {
            if (selectedSide == 0) {
                selectedSide = 1;
            } else {
                selectedSide = 0;
            }
            selectedIndex = 0;
        }
        if (Game.wasPressed(6)) {
            if (selectedSide == 0) {
                selectedSide = 1;
            } else {
                selectedSide = 0;
            }
            selectedIndex = 0;
        }
        // Code 8 steps down and code 2 steps up with wraparound: with 3 options, index 2 stepped
        // down gives 3, which exceeds 2 and becomes 0; index 0 stepped up gives -1, which becomes
        // 2.
        if (Game.wasPressed(8)) {
            selectedIndex++;
            if (selectedIndex > Strings.sideOptions[selectedSide].length - 1) {
                selectedIndex = 0;
            }
        }
        if (Game.wasPressed(2)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = Strings.sideOptions[selectedSide].length - 1;
            }
        }
        // The base update runs after this screen has consumed the presses it handled.
        super.update();
    }

    public void onDrawItem(ScaledGraphics g, int index, int x, int y, Object ref) {
    }

    /**
     * Event 0 writes the side as one byte and the panel text as a UTF string into a packet of type
     * 13, sends it on the sender's connection, recycles it and clears the slot selection; an
     * exception in any step is caught here and the remaining steps are skipped.
     */
    public void onEvent(int eventType, Object ref) {
        switch (eventType) {
            case 0: // '\0'
                NetSender sender = NetSender.getInstance();
                int side = selectedSide;
                String name = panel.getText();
                try {
                    Packet packet = NetSender.createPacket((byte) 13);
                    packet.out().writeByte(side);
                    packet.out().writeUTF(name);
                    sender.connection.send(packet);
                    packet.recycle();
                    Slot.clearSelection();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }
    /**
     * 20 on compact, 5 otherwise, 0 on tiny screens.
     */
    private int topMargin;
    /**
     * Vertical base for the name panel, its caption and the confirm button.
     */
    private int panelY;
    private int contentTop;
    /**
     * Columns are drawn columnHeight - 4 - cellSize pixels tall.
     */
    private int columnHeight;
    private int listX;
    private int panelWidth;
    private int boardHeight;
    /**
     * 26 while the heights are derived, then 24, 22 or 26 by mode; painting and hit tests use the
     * final value.
     */
    private int cellSize;
    private int rowCount;
    /**
     * 26, or 35 on screens taller than 200; contentTop equals it.
     */
    private int headerHeight;
    private int sidebarHeight;
    private int sidebarX;
    /**
     * Cached instance built by getInstance and cleared by clears.
     */
    private static LoadoutScreen instance;

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers this class under id 58 with Static when the class loads.
        Static.regClass(58);
        cinitclone();
    }
}
