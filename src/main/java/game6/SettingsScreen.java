/*
 * A single-instance screen where the player picks one of two types, browses that type's items,
 * enters text and confirms to send the choice. The constructor fixes the layout once from the cell
 * size, margin and the canvas's pointer, compact and small-screen flags. paint and update
 * recompute the same card, box and item positions from those fields, so drawing and hit testing
 * line up. selectedType and selectedItem are the shared state: onShow, taps and keys change them,
 * paint and the world animation read them, and onEvent sends the type with the entered text when
 * event 0 arrives.
 */
package game6;

public final class SettingsScreen extends Screen implements ScreenListener {
    /**
     * The one screen handed out by getInstance, created on the first request.
     */
    private static SettingsScreen instance = null;

    public static SettingsScreen getInstance() {
        if (instance == null) {
            return instance = new SettingsScreen();
        }
        return instance;
    }


    /**
     * Text entry field; on devices without a pointer it starts active and gets keys before the
     * base screen in handleKey.
     */
    private Button textButton = null;
    private Button2 confirmButton = null;
    /**
     * 26 by default; on pointerless devices the constructor lowers it to 24 or 22 only after the
     * vertical layout is derived, so the heights always use 26.
     */
    private int cellSize = 26;
    private int rows = 5;
    private int panelX;
    private int panelWidth;
    private int titleHeight;
    private int contentTop;
    private int buttonTop;
    private int panelHeight;
    private int sideX = 0;
    /**
     * 0 for the left card, 1 for the right; it indexes Texts.itemLabels and Texts.itemHelp and is
     * written as a byte by onEvent.
     */
    private int selectedType;
    private int ticks;
    /**
     * Index into the selected type's item list; reset to 0 whenever the type changes.
     */
    private int selectedItem;
    private int sideWidth = 0;
    private World leftWorld = null;
    private World rightWorld = null;
    /**
     * Set by update to a value from 0 down to -6, so the hand icon slides left one pixel per tick
     * and jumps back every seventh tick.
     */
    private int handOffset;
    /**
     * 20, or 5 without a pointer, or 0 in compact layout; the compact check runs last and wins.
     */
    private int margin = 20;
    private int layoutHeight;

    static {
        Static.regClass(58);
        cinitclone();
    }

    /**
     * Clears any typed text, picks a starting type with Utils.randomBelow(2) and selects the first
     * item.
     */
    public final void onShow() {
        super.onShow();
        if (this.textButton != null) {
            this.textButton.setText("");
        }
        this.selectedType = Utils.randomBelow(2);
        this.selectedItem = 0;
    }

    /**
     * Worked layout with 26-pixel cells and 5 rows: layoutHeight is 8 * 26 = 208; with titleHeight
     * 26, panelHeight is 208 - 26 - 52 = 130 and buttonTop is 130 - 26 + 30 = 134; on screens
     * taller than 200 titleHeight is 35, giving 121 and 125; compact layout lifts buttonTop by 15
     * more.
     */
    public SettingsScreen() {
        byte[] b = new byte[4];
        b[1] = (byte) 1;
        b[2] = (byte) 3;
        b[3] = (byte) 4;
        byte[] b2 = {2, 1, 3, 4};
        if (!app.code.main.GameCanvas.pointerSupported) {
            this.margin = 5;
        }
        if (app.code.main.GameCanvas.compactLayout) {
            this.margin = 0;
        }
        this.selectedType = 0;
        this.cellSize = 26;
        this.rows = 5;
        this.titleHeight = this.cellSize;
        this.layoutHeight = (this.rows + 3) * this.cellSize;
        if (app.code.main.GameCanvas.screenHeight > 200) {
            this.titleHeight = 35;
        }
        this.contentTop = 0 + this.titleHeight;
        this.panelHeight = (this.layoutHeight - this.titleHeight) - (this.cellSize * 2);
        this.buttonTop = (this.panelHeight - this.cellSize) + 30;
        if (app.code.main.GameCanvas.compactLayout) {
            this.buttonTop -= 15;
        }
        // Without a pointer the panel is rows + 2 cells plus 2 pixels wide, centred and kept at
        // least 2 pixels from the left edge; with 24-pixel cells it is 170 wide, so a 176-wide
        // screen gives panelX 88 - 85 = 3.
        if (!app.code.main.GameCanvas.pointerSupported) {
            int i;
            this.cellSize = 24;
            if (app.code.main.GameCanvas.smallScreen) {
                this.cellSize = 22;
            }
            this.panelWidth = ((this.rows + 2) * this.cellSize) + 2;
            this.panelX = (app.code.main.GameCanvas.screenWidth / 2) - (this.panelWidth / 2);
            if (this.panelX < 2) {
                i = 2;
            } else {
                i = this.panelX;
            }
            this.panelX = i;
        } else {
            this.cellSize = 26;
            this.panelWidth = (this.rows + 2) * this.cellSize;
            this.panelX = (app.code.main.GameCanvas.screenWidth / 2) - this.panelWidth;
        }
        // The side area starts 15 pixels before the panel's right edge and is narrowed so it ends
        // at least 2 pixels inside the screen.
        if (app.code.main.GameCanvas.pointerSupported) {
            this.sideX = (this.panelX + this.panelWidth) - 15;
            this.sideWidth = this.panelWidth - 4;
            if (this.sideX + this.sideWidth > app.code.main.GameCanvas.screenWidth - 2) {
                this.sideWidth = (app.code.main.GameCanvas.screenWidth - this.sideX) - 2;
            }
        }
        // The text field spans two card widths plus the margin: 4 * cellSize + margin wide and 30
        // tall, for example 124 pixels with 26-pixel cells and margin 20.
        this.textButton = new Button(this.margin, this.buttonTop + 30, ((this.cellSize * 2) << 1) + this.margin, 30);
        if (app.code.main.GameCanvas.pointerSupported) {
            // Inside this branch the condition is always true, so the field sits 8 pixels below
            // Screen.topInset.
            this.textButton.posY = Screen.topInset + (app.code.main.GameCanvas.pointerSupported ? 8 : 2);
        }
        this.textButton.setColumns(3);
        if (!app.code.main.GameCanvas.pointerSupported) {
            this.textButton.active = true;
        }
        this.confirmButton = new Button2(Texts.confirmLabel, this, 0);
        // Centres the confirm button under the text field: with margin 20 and 26-pixel cells the
        // field's centre is 20 + 124 / 2 = 82, less half of Button2.buttonWidth.
        this.confirmButton.setPosition(this.margin + ((((this.cellSize * 2) << 1) + this.margin) / 2) - (Button2.buttonWidth / 2), this.buttonTop + 35 + 37);
        if (!app.code.main.GameCanvas.pointerSupported) {
            this.focusItem = this.confirmButton;
        }
        if (!app.code.main.GameCanvas.pointerSupported) {
            if (this.textButton.active) {
                this.activeItem = this.textButton.innerFocus;
            }
        }
        this.textButton.setSpacing(16);
        // One World per type, set to the first frame listed in Building.typeFrames for leftType
        // and rightType; afterwards the frame field of both is set back to 0.
        this.leftWorld = new World();
        this.leftWorld.x = Building.leftType;
        this.leftWorld.setFrame(Building.typeFrames[Building.leftType][0]);
        this.rightWorld = new World();
        this.rightWorld.x = Building.rightType;
        this.rightWorld.setFrame(Building.typeFrames[Building.rightType][0]);
        this.leftWorld.frame = 0;
        this.rightWorld.frame = 0;
    }

    /**
     * Only keys the active text field does not consume reach the base screen.
     */
    public final boolean handleKey(int i) {
        boolean handled;
        if (this.textButton.active) {
            if (handled = this.textButton.handleInput(i)) {
                return true;
            }
        }
        return super.handleKey(i);
    }

    /**
     * Draws back to front: black fill, tiled background, title bar, the two cards, the description
     * box and its text, the worlds, the text field, the confirm button on pointer devices, the
     * hand icon, then whatever the base screen draws on top.
     */
    public final void paint(ScaledGraphics graphics) {
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, app.code.main.GameCanvas.screenWidth, app.code.main.GameCanvas.screenHeight);
        Utils.drawTiled(graphics, 0, 0, app.code.main.GameCanvas.screenWidth, app.code.main.GameCanvas.screenHeight - 5, 60, 60, GameScreen.backgroundImages[0], false);
        graphics.setColor(-9751532);
        graphics.drawRect(0, 0, app.code.main.GameCanvas.screenWidth, this.titleHeight - 3);
        graphics.drawRect(0, 1, app.code.main.GameCanvas.screenWidth, this.titleHeight - 5);
        // Corner pieces from bdImages[1] close the ends of the title bar and the screen's lower
        // corners, each mirrored by its transform and pinned by its anchor.
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, app.code.main.GameCanvas.screenWidth, (0 + this.titleHeight) - 2, 40);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, 0, (0 + this.titleHeight) - 2, 36);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, 0, 0, 20);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, app.code.main.GameCanvas.screenWidth, 0, 24);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, app.code.main.GameCanvas.screenWidth, app.code.main.GameCanvas.screenHeight - 5, 40);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, 0, app.code.main.GameCanvas.screenHeight - 5, 36);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, 0, (0 + this.titleHeight) - 3, 20);
        graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, app.code.main.GameCanvas.screenWidth, (0 + this.titleHeight) - 3, 24);
        // Seven 12-pixel strip tiles cover screenCenterX - 42 to screenCenterX + 42, and the two
        // end caps drawn next sit at -44 and +44.
        for (int i = 0; i < 7; i++) {
            graphics.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, (app.code.main.GameCanvas.screenCenterX - 42) + (i * 12), 0 + (this.titleHeight / 2), 6);
        }
        graphics.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, app.code.main.GameCanvas.screenCenterX - 44, 0 + (this.titleHeight / 2), 6);
        int offsetY = 0;
        // The right cap is drawn one pixel higher when Options.vibrateOn is false.
        if (!Options.vibrateOn) {
            offsetY = -1;
        }
        graphics.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, app.code.main.GameCanvas.screenCenterX + 44, (0 + (this.titleHeight / 2)) + 1 + offsetY, 10);
        Fonts.titleFont.drawText(graphics, Texts.titleText, app.code.main.GameCanvas.screenWidth / 2, (0 + (this.titleHeight / 2)) - 6, 2, false);

        // two selectable type cards on the left, description box to their right
        int leftX = this.margin;
        // Worked numbers for margin 20 and 26-pixel cells: secondOffset is 72 and boxX is 20 + 3 +
        // 144 = 167; the cards are 52 wide and the second starts at 92, leaving a gap equal to the
        // margin.
        int secondOffset = leftX + 2 * this.cellSize;
        int boxX = leftX + 3 + (secondOffset << 1);
        int boxY = this.contentTop + 2 + 5;
        int boxWidth = app.code.main.GameCanvas.screenWidth - boxX - this.margin + 2;
        // Cards are cellSize shorter than panelHeight less 4, for example 130 - 4 - 26 = 100.
        int cardHeight = this.panelHeight - 4 - this.cellSize;
        int boxHeight = app.code.main.GameCanvas.screenHeight - boxY - 15 - (app.code.main.GameCanvas.pointerSupported ? 0 : 20);
        int cardY = boxY;
        // Four nested fills, each one pixel further in, give the box three one-pixel border rings
        // around its fill; the box is drawn 2 pixels left of boxX.
        graphics.setColor(-13232632);
        graphics.fillRect(boxX - 2, boxY, boxWidth, boxHeight);
        graphics.setColor(-1596632);
        graphics.fillRect(boxX + 1 - 2, boxY + 1, boxWidth - 2, boxHeight - 2);
        graphics.setColor(-13232632);
        graphics.fillRect(boxX + 2 - 2, boxY + 2, boxWidth - 4, boxHeight - 4);
        graphics.setColor(-11064572);
        graphics.fillRect(boxX + 3 - 2, boxY + 3, boxWidth - 6, boxHeight - 6);
        graphics.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 7, boxX + boxWidth - 2, boxY + boxHeight, 40);
        graphics.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 1, boxX - 2, boxY + boxHeight, 36);
        graphics.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 0, boxX - 2, boxY, 20);
        graphics.drawRegion(GameScreen.bdImages[6], 0, 0, 9, 9, 2, boxX + boxWidth - 2, boxY, 24);
        graphics.setColor(-9751532);
        graphics.fillRect(leftX + 3, cardY, 2 * this.cellSize - 6, cardHeight);
        graphics.fillRect(leftX, cardY + 3, 2 * this.cellSize, cardHeight - 6);
        graphics.setColor(-12246258);
        graphics.fillRect(leftX + 3, cardY + 3, 2 * this.cellSize - 6, cardHeight - 6);
        graphics.setColor(-110);
        graphics.fillRect(leftX + 3, cardY + 1, 2 * this.cellSize - 6, 1);
        graphics.setColor(-4034289);
        graphics.fillRect(leftX + 1, cardY + 16, 1, cardHeight - 18);
        graphics.fillRect(leftX - 2 + 2 * this.cellSize, cardY + 16, 1, cardHeight - 18);
        // Only the selected card gets the highlight fill over its inner area.
        if (this.selectedType == 0) {
            graphics.setColor(-6728397);
            graphics.fillRect(leftX + 1 + 2, cardY + 3, 2 * this.cellSize - 2 - 4, cardHeight - 6);
        }
        graphics.setColor(-4760043);
        graphics.fillRect(leftX + 1 + this.cellSize / 2, cardHeight - 6 + cardY + 4, this.cellSize, 1);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 0, leftX, cardY, 20);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 2, leftX + 2 * this.cellSize, cardY, 24);
        int cardBottom = cardY + cardHeight;
        graphics.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 0, leftX, cardBottom, 36);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 2, leftX + 2 * this.cellSize, cardBottom, 40);
        graphics.setColor(-9751532);
        graphics.fillRect(leftX + 3 + secondOffset, cardY, 2 * this.cellSize - 6, cardHeight);
        graphics.fillRect(leftX + secondOffset, cardY + 3, 2 * this.cellSize, cardHeight - 6);
        graphics.setColor(-12246258);
        graphics.fillRect(leftX + 3 + secondOffset, cardY + 3, 2 * this.cellSize - 6, cardHeight - 6);
        graphics.setColor(-110);
        graphics.fillRect(leftX + 3 + secondOffset, cardY + 1, 2 * this.cellSize - 6, 1);
        graphics.setColor(-4034289);
        graphics.fillRect(leftX + 1 + secondOffset, cardY + 16, 1, cardHeight - 18);
        graphics.fillRect(leftX - 2 + 2 * this.cellSize + secondOffset, cardY + 16, 1, cardHeight - 18);
        if (this.selectedType == 1) {
            graphics.setColor(-6728397);
            graphics.fillRect(leftX + secondOffset + 1 + 2, cardY + 3, 2 * this.cellSize - 2 - 4, cardHeight - 6);
        }
        graphics.setColor(-4760043);
        graphics.fillRect(leftX + secondOffset + 1 + this.cellSize / 2, cardHeight - 6 + cardY + 4, this.cellSize, 1);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 0, leftX + secondOffset, cardY, 20);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 0, 16, 16, 2, leftX + 2 * this.cellSize + secondOffset, cardY, 24);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 0, leftX + secondOffset, cardBottom, 36);
        graphics.drawRegion(GameScreen.bdImages[4], 0, 16, 16, 16, 2, leftX + 2 * this.cellSize + secondOffset, cardBottom, 40);
        // Help text is wrapped with captionFont but drawn with bodyFont at 12 pixels per line; its
        // line count also places the items, separator and item help below it.
        String[] helpLines = Fonts.captionFont.wrapText(Texts.helpText, boxWidth);
        for (int i1 = 0; i1 < helpLines.length; i1++) {
            Fonts.bodyFont.drawText(graphics, helpLines[i1], boxX + 5, boxY + 10 + i1 * 12, 0, false);
        }
        if (this.selectedType != -1) {
            for (int i2 = 0; i2 < Texts.itemLabels[this.selectedType].length; i2++) {
                BitmapFont font;
                // Items sit 15 pixels apart after 15 pixels per help line, the same rows that
                // update hit-tests.
                if (this.selectedItem == i2) {
                    font = BitmapFont.selectedFont;
                } else {
                    font = BitmapFont.normalFont;
                }
                font.drawText(graphics, "- " + Texts.itemLabels[this.selectedType][i2], boxX + 5, boxY + 10 + 15 * helpLines.length + i2 * 15, 0, false);
            }
        }
        // 2 * cellSize / 2 equals cellSize, so each world stands at its card's horizontal centre,
        // 15 pixels above the card bottom.
        int i3 = leftX + 2 * this.cellSize / 2;
        int rightCenter = leftX + secondOffset + 2 * this.cellSize / 2;
        this.leftWorld.drawAt(graphics, i3, cardY + cardHeight - 15, 0);
        this.rightWorld.drawAt(graphics, rightCenter, cardY + cardHeight - 15, 0);
        graphics.setColor(-1136094);
        // With two help lines the separator is at boxY + 17 + 40 + 42 = boxY + 99, and the item
        // help starts at boxY + 15 + 40 + 48 = boxY + 103.
        graphics.fillRect(boxX + 5, boxY + 17 + 20 * helpLines.length + 36 + 6, boxWidth - 14, 1);
        if (this.selectedType != -1) {
            String[] wrapText = Fonts.bodyFont.wrapText(Texts.itemHelp[this.selectedType][this.selectedItem], boxWidth - 20);
            for (int i4 = 0; i4 < wrapText.length; i4++) {
                Fonts.bodyFont.drawText(graphics, wrapText[i4], boxX + 5, boxY + 15 + 20 * helpLines.length + 48 + i4 * 12, 0, false);
            }
        }
        this.textButton.paint(graphics);
        // The panel title is centred over the text field's span, 15 pixels below buttonTop.
        Fonts.captionFont.drawText(graphics, Texts.panelTitle, this.margin + ((((this.cellSize * 2) << 1) + this.margin) / 2), this.buttonTop + 15, 2, false);
        if (this.confirmButton != null && app.code.main.GameCanvas.pointerSupported) {
            this.confirmButton.paint(graphics);
        }
        // The hand icon's x moves with handOffset; update hit-tests a 30-pixel square near the
        // same spot.
        graphics.drawRegion(GameScreen.selectedHandImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen.selectedHandImage), ScaledGraphics.getImageHeight(GameScreen.selectedHandImage), 5, ((app.code.main.GameCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.selectedHandImage)) - 22) + this.handOffset, 10, 0);
        super.paint(graphics);
    }

    public final void update() {
        // Each pointer check below clears pointerHeld[0] when it matches, so a tap on the hand
        // icon or an item is not also taken as a card tap.
        this.handOffset = -(app.code.main.GameCanvas.tickCounter % 7);
        // A tap near the hand icon passes control to the main menu through its onShow.
        if (app.code.main.GameCanvas.pointerHeld[0] && app.code.main.GameCanvas.isTapInRect(app.code.main.GameCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.selectedHandImage) - 30, 3, 30, 30, 0)) {
            app.code.main.GameCanvas.pointerHeld[0] = false;
            MainMenuScreen.getInstance().onShow();
        }
        // Only the selected type's world animates.
        if (this.selectedType == 0) {
            this.leftWorld.update();
        } else if (this.selectedType == 1) {
            this.rightWorld.update();
        }
        this.textButton.update();
        this.ticks++;
        // The item rows are found from the same box layout that paint uses.
        if (app.code.main.GameCanvas.pointerSupported) {
            int i = this.margin;
            int i2 = i + 2 * this.cellSize;
            int i3 = i + 3 + (i2 << 1);
            int i4 = this.contentTop + 2 + 5;
            int i5 = app.code.main.GameCanvas.screenWidth - i3 - this.margin + 2;
            String[] wrapText = Fonts.captionFont.wrapText(Texts.helpText, i5);
            if (this.selectedType != -1) {
                for (int i7 = 0; i7 < Texts.itemLabels[this.selectedType].length; i7++) {
                    // Item hit rows are 15 pixels apart and 20 tall, starting 15 pixels per help
                    // line below the box top, as the items are drawn.
                    if (app.code.main.GameCanvas.pointerHeld[0] && app.code.main.GameCanvas.isTapInRect(i3 + 5, i4 + 10 + (15 * wrapText.length) + (i7 * 15), i5, 20, 0)) {
                        if (this.selectedItem != i7) {
                            this.selectedItem = i7;
                        }
                        app.code.main.GameCanvas.pointerHeld[0] = false;
                    }
                }
            }
        }
        // The release flag is consumed before the button is pressed.
        if (this.confirmButton != null && app.code.main.GameCanvas.pointerSupported && isPressed(this.confirmButton)) {
            app.code.main.GameCanvas.pointerReleased[0] = false;
            this.confirmButton.press();
        }
        if (app.code.main.GameCanvas.pointerSupported) {
            // Any held pointer left after the checks above is cleared here, whether or not it hit
            // a card, so pointerHeld[0] is false when super.update runs.
            if (app.code.main.GameCanvas.pointerHeld[0]) {
                // Card tap areas start at the cards' left edges, margin and margin + secondOffset.
                if (app.code.main.GameCanvas.isTapInRect(this.margin, this.contentTop + 2 + 5, (this.cellSize * 2) - 6, (this.panelHeight - 4) - this.cellSize, 0)) {
                    this.selectedType = 0;
                    this.selectedItem = 0;
                }
                if (app.code.main.GameCanvas.isTapInRect(this.margin + (this.margin + 2 * this.cellSize), this.contentTop + 2 + 5, (this.cellSize * 2) - 6, (this.panelHeight - 4) - this.cellSize, 0)) {
                    this.selectedType = 1;
                    this.selectedItem = 0;
                }
                app.code.main.GameCanvas.pointerHeld[0] = false;
            }
        }
        // Keys 4 and 6 both swap between the two types; any type other than 0 becomes 0.
        if (app.code.main.GameCanvas.consumeKey(4)) {
            if (this.selectedType == 0) {
                this.selectedType = 1;
            } else {
                this.selectedType = 0;
            }
            this.selectedItem = 0;
        }
        if (app.code.main.GameCanvas.consumeKey(6)) {
            if (this.selectedType == 0) {
                this.selectedType = 1;
            } else {
                this.selectedType = 0;
            }
            this.selectedItem = 0;
        }
        // Keys 8 and 2 step through the type's items and wrap: with three items, 8 from index 2
        // gives 0 and 2 from index 0 gives 2.
        if (app.code.main.GameCanvas.consumeKey(8)) {
            this.selectedItem++;
            if (this.selectedItem > Texts.itemLabels[this.selectedType].length - 1) {
                this.selectedItem = 0;
            }
        }
        if (app.code.main.GameCanvas.consumeKey(2)) {
            this.selectedItem--;
            if (this.selectedItem < 0) {
                this.selectedItem = Texts.itemLabels[this.selectedType].length - 1;
            }
        }
        super.update();
    }

    /**
     * Event 0, the id the confirm button was built with, sends the selection; other ids are
     * ignored.
     */
    public final void onEvent(int i, Object obj) {
        switch (i) {
            case 0: {
                Connection connection = Connection.getInstance();
                int type = this.selectedType;
                String text = this.textButton.getText();
                // message 13 carries the chosen type and the entered text
                try {
                    // If creating, writing or sending throws, the exception is dropped and
                    // World.resetWorld is not reached.
                    Message message = Connection.createMessage((byte) 13);
                    message.getOutput().writeByte(type);
                    message.getOutput().writeUTF(text);
                    connection.sender.send(message);
                    message.dispose();
                    World.resetWorld();
                } catch (Exception e) {
                }
                return;
            }
            default:
                return;
        }
    }

    public final void render(ScaledGraphics graphics, int i, int i2, int i3, Object obj) {
    }

    public static void cinitclone() {
    }

    /**
     * Drops the cached instance; the next getInstance rebuilds the layout from the current canvas
     * flags.
     */
    public static void clears() {
        instance = null;
    }
}
