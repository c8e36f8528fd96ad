/*
 * Modal dialog with two modes chosen by optionMode, which every draw, input and update method
 * branches on. showText shows one prompt line over a single input panel near the screen bottom.
 * showOptions shows a titled box of labelled input panels, which scrolls when there are more than
 * three. One of these must run before draw, onInput or reset, since they use body or items
 * unchecked. Buttons route to onEvent: action 0 closes the dialog and action 1 sends every field's
 * text to the server in packet -31 before closing.
 */
package game4;

import game4.code.main.GameMain;

public final class ChoiceDialog extends AbstractScene {
    private String text;
    public Panel body;
    private Button command;

    private int width;
    private int height;
    private int left;
    private int top;
    private int padding;
    private int lineGap;
    private int textWidth;
    private int itemSpacing;

    /**
     * Set true by showText and false by showOptions.
     */
    private boolean textMode = false;
    /**
     * Once set by a dialog with more than three items, nothing here clears it.
     */
    private boolean scrollable;
    private boolean optionMode;

    /**
     * itemId and itemType are echoed back to the server in the submit packet.
     */
    private short itemId;
    private short itemType;

    private ScrollController scroller = new ScrollController();
    private String title;

    private Panel[] items;
    private String[] labels;

    private Button okButton;
    private Button cancelButton;
    /**
     * Index of the highlighted item; kept as a byte and wrapped by reset.
     */
    private byte selected;

    /**
     * The panel sits 76 px above the bottom edge, inside the 69 px frame that draw places 110 px
     * above it.
     */
    public ChoiceDialog() {
        this.body = new Panel();
        this.body.height = 25;
        this.body.y = GameMain.screenHeight - 76;
        this.body.selected = true;
    }

    public final void showText(final String text, final Button command, final int id, final boolean flag) {
        this.textMode = true;
        this.leftButton = null;
        if (this.body == null) {
            this.body = new Panel();
            this.body.height = 25;
        }
        // Clears any previous entry and switches the panel to input mode 1.
        this.body.setText("");
        this.body.setInputMode(1);
        this.text = text;
        this.command = command;
        // The caller's button is relabelled in place.
        this.command.label = "OK";
        if (!GameMain.compactLayout) {
            // Only the full layout gets a separate close button; compact layout closes on a touch
            // outside the frame.
            this.leftButton = new Button("Đóng", this, 0);
        }
        this.focusButton = this.command;
        this.cursorY = this.body.cursorY;
        this.optionMode = false;
        
        // Dialog width follows the prompt text plus a 100 px margin.
        this.width = FontHolder.renderer.measure(this.text) + 100;
        if (this.width > GameMain.screenWidth) {
        	// Cut the text with an ellipsis once it no longer fits on the screen
        	String str = "";
        	// Grows the prefix one character at a time and stops once it reaches screenWidth - 50;
        	// with a 240 px screen the text is cut at the first prefix at least 190 px wide.
        	for(int i = 0; i < this.text.length()-1; i++) {
        		str += this.text.substring(i, i + 1);
        		if (FontHolder.renderer.measure(str) >= GameMain.screenWidth - 50) {
        			this.text = str + "...";
        			this.width = FontHolder.renderer.measure(this.text) + 30;
        			break;
        		}
        	}
        } else if (!this.textMode) {
        	this.width = GameMain.screenWidth - 30;
        }
        if (this.body != null) {
            this.body.y = GameMain.screenHeight - 76;
            this.body.selected = true;
            // Minimum 110 px; the input panel is 40 px narrower and centred, e.g. a 50 px prompt
            // gives width 150 and a 110 px panel.
            if (this.width < 110) {
                this.width = 110;
            }
            this.body.width = this.width - 40;
            this.body.x = GameMain.centerX - this.body.width / 2;
        }

        layout();
    }

    /**
     * caretModes needs at least one entry per label; action 1 of okButton submits and action 0 of
     * cancelButton closes.
     */
    public final void showOptions(final String[] labels, final String label, final byte[] caretModes, final boolean isPopup, final int itemId, final int itemType, final String title, final String extra) {
        // Drops the text-mode panel, so this instance stays in option mode until showText runs
        // again.
        this.body = null;
        this.items = null;
        this.title = title;
        this.itemId = (short)itemId;
        this.itemType = (short)itemType;
        this.textMode = false;
        this.lineGap = 15;
        if (GameMain.compactLayout) {
            this.padding = Button.BUTTON_HEIGHT + 5;
        }
        this.width = GameMain.screenWidth - 30;
        if (this.width > 140) {
            this.width = 140;
        }
        // Whatever the screen size, the box ends up 170 px wide in both layouts.
        this.width = 170;
        this.labels = labels;
        this.items = new Panel[labels.length];
        // More than three fields switch to the scrolling list.
        if (this.items.length > 3) {
            this.scrollable = true;
        }
        this.optionMode = true;
        if (this.scrollable) {
            this.width = GameMain.screenWidth / 4 * 3;
            // Division binds before the shift, so this is four fifths of the screen height; a 320
            // px screen gives 256, then kept within 210..280.
            this.height = GameMain.screenHeight / 5 << 2;
            this.width = GameMain.screenWidth - 30;
            if (this.width > 140) {
                this.width = 140;
            }
            if (this.height < 210) {
                this.height = 210;
            }
            else if (this.height > 280) {
                this.height = 280;
            }
            if (this.height < 210) {
                this.height = 210;
            }
            else if (this.height > 280) {
                this.height = 280;
            }
            this.width = 170;
            this.left = GameMain.screenWidth / 2 - this.width / 2;
            this.top = GameMain.screenHeight / 2 - this.height / 2;
            // The box keeps at least 20 px from the top, except in fullscreen where it starts at
            // 0.
            if (this.top < 20) {
                this.top = 20;
            }
            if (GameMain.fullscreen) {
                this.top = 0;
            }
        }
        else {
            // One row per field (item height plus 18 or 25 px), plus the global padding and, in
            // compact layout, room for the buttons below.
            this.height = (Panel.getItemHeight() + (GameMain.compactLayout ? 18 : 25)) * labels.length + GameMain.paddingY;
            this.height += this.padding;
            this.left = GameMain.centerX - this.width / 2;
            this.top = GameMain.screenHeight / 2 - this.height / 2 - Button.BUTTON_HEIGHT / 2;
        }
        for (int i = 0; i < this.items.length; ++i) {
            // Items stack at a pitch of item height + 18, below the title gap; they are placed
            // from left and top, so those must be set first.
            this.items[i] = new Panel(this.left + 10, this.top + 8 + (Panel.getItemHeight() + 18) * i + this.lineGap + GameMain.paddingY, this.width - 20, Screen.rowHeight + (GameMain.compactLayout ? 8 : 2));
            this.items[i].setText("");
            this.items[i].setInputMode(caretModes[i]);
        }
        this.okButton = new Button(label, this, 1);
        if (GameMain.compactLayout) {
            // Compact layout puts OK under the left edge and Cancel under the right edge;
            // otherwise they become the scene's focus and left soft buttons.
            this.okButton.place(this.left, this.top + this.height + 2);
        }
        else {
            this.focusButton = this.okButton;
        }
        this.cancelButton = new Button("", this, 0);
        if (GameMain.compactLayout) {
            this.cancelButton.label = Strings.CANCEL_LABEL;
            this.cancelButton.place(this.left + this.width - Button.BUTTON_WIDTH, this.top + this.height + 2);
        }
        else {
            this.cancelButton.moveTo(0, GameMain.screenHeight - 20);
        }
        // Selection restarts at the first field; in full layout that field gets focus and its
        // cursor height.
        this.selected = 0;
        this.textWidth = Font.regular.measure(this.title);
        // Step between list rows used by the scroller and by centerOn when the selection moves.
        this.itemSpacing = 50;
        if (!GameMain.compactLayout) {
            this.itemSpacing = 40;
            this.leftButton = this.cancelButton;
            this.leftButton.label = Strings.CANCEL_LABEL;
            this.items[this.selected].setFocused(true);
            this.cursorY = this.items[this.selected].cursorY;
        }
    }

    public final void draw(final ScaledGraphics g) {
        if (!this.optionMode) {
        	GameMain.prepareGraphics(g);
        	// The frame is 69 px tall starting 110 px above the bottom, with the prompt 10 px into
        	// it and the input panel at -76 inside it.
        	Rand.drawFrame(g, GameMain.centerX - width / 2, GameMain.screenHeight - 110, width, 69, 60, 60, GameScreen.backgroundImages[2], true);
        	FontHolder.renderer.drawText(g, this.text, GameMain.centerX, GameMain.screenHeight - 100, 2, false);
            this.body.draw(g);
            super.draw(g);
            return;
        }
        Rand.drawFrame(g, this.left, this.top, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
        Rand.drawCenteredText(g, this.left + this.width / 2, this.top + 15, Font.regular, this.title);
        if (!this.scrollable) {
            for (int i = 0; i < this.items.length; ++i) {
            	items[i].draw(g);
            }
        }
        else {
        	GameMain.prepareGraphics(g);
            // Reconfigured every frame with the current item count; the list area leaves 30 px
            // above and below for the title and buttons.
            this.scroller.configure(this.items.length, this.itemSpacing, this.left, this.top + 30, this.width, this.height - 60, true, 1);
            this.scroller.drawOutline(g, this.left, this.top + 30, this.width, this.height - 60);
            GameMain.prepareGraphics(g);
        }
        if (GameMain.compactLayout) {
            this.okButton.draw(g);
            this.cancelButton.draw(g);
        }
        else {
            super.draw(g);
        }
        // Each label is centred 12 px above its field.
        for (int i = 0; i < this.items.length; ++i) {
        	GameScreen.drawShadowTextFlagged(g, this.labels[i], this.items[i].x + this.items[i].width / 2, this.items[i].y - 12, 2, Font.regular, true);
        	items[i].draw(g, true);
        }
    }

    /**
     * Keys go to the text-mode panel or to the selected field; when that panel uses a key, slot 5
     * of GameMain.keyConsumed is reset.
     */
    public final void onInput(final int key) {
        if (!this.optionMode) {
            final boolean handled = this.body.handleKey(key);
            if (handled) {
                GameMain.keyConsumed[5] = false;
            }
        }
        else {
            final boolean handled = this.items[this.selected].handleKey(key);
            if (handled) {
                GameMain.keyConsumed[5] = false;
            }
        }
    }

    /**
     * Per-frame update: handles touches on buttons and list, key navigation and field updates.
     */
    public final void reset() {
        if (!this.optionMode) {
            this.body.update();
        }
        else {
            if (GameMain.compactLayout) {
                // Compact layout has no soft keys, so button touches are checked here and the
                // pointer flag is cleared when one is hit.
                if (isPressed(this.cancelButton)) {
                    GameMain.pointerConsumed[0] = false;
                    if (this.cancelButton != null) {
                        this.cancelButton.activate();
                    }
                }
                if (isPressed(this.okButton)) {
                    GameMain.pointerConsumed[0] = false;
                    if (this.okButton != null) {
                        this.okButton.activate();
                    }
                }
            }
            this.scroller.updateScroll();
            // In a scrolling list the scroller's pick becomes the selection, and a press inside
            // the list area activates that field.
            if (this.scroller.selectedIndex != -1 && this.scrollable) {
                this.selected = (byte)this.scroller.selectedIndex;
                if (GameMain.pointerPressed[0] && GameMain.isTouchIn(this.left, this.top + 30, this.width, this.height - 60, 0)) {
                    this.items[this.scroller.selectedIndex].activate();
                    GameMain.pointerPressed[0] = false;
                }
            }
            // Keys 2 and 8 move up and down with wraparound: with four fields, up from 0 gives 3,
            // and the scroller centres on 3 * itemSpacing.
            if (GameMain.isKeyPressed(2)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = (byte)(this.items.length - 1);
                }
                this.scroller.centerOn(this.selected * this.itemSpacing);
                this.cursorY = this.items[this.selected].cursorY;
            }
            if (GameMain.isKeyPressed(8)) {
                ++this.selected;
                if (this.selected > this.items.length - 1) {
                    this.selected = 0;
                }
                this.scroller.centerOn(this.selected * this.itemSpacing);
                this.cursorY = this.items[this.selected].cursorY;
            }
            // Only the selected field is flagged and updated, so only it reacts to input.
            if (this.scrollable || !GameMain.compactLayout) {
                for (int i = 0; i < this.items.length; ++i) {
                    if (i == this.selected) {
                        this.items[i].selected = true;
                        this.items[i].update();
                    }
                    else {
                        this.items[i].selected = false;
                    }
                }
            }
            // Compact non-scrolling layout updates every field and lets the selection follow
            // whichever field reports itself selected; the highest index wins.
            if (!this.scrollable && GameMain.compactLayout) {
                for (int i = 0; i < this.items.length; ++i) {
                    this.items[i].update();
                    if (this.items[i].selected) {
                        this.selected = (byte)i;
                    }
                }
            }
            this.scroller.animate();
            if (!GameMain.compactLayout) {
                super.reset();
            }
        }
        if (!this.optionMode) {
            super.reset();
            // A touch outside the prompt frame closes the text dialog in compact layout.
            if (GameMain.compactLayout && GameMain.pointerPressed[0] && !GameMain.isTouchIn(GameMain.centerX - width / 2, GameMain.screenHeight - 110, width, 69, 0)) {
                GameMain.closeDialog();
                GameMain.pointerPressed[0] = false;
            }
        }
    }

    @Override
    public final void handleInput() {
    }

    @Override
    public final void onEvent(final int action, final Object data) {
        switch (action) {
            case 0: {
                GameMain.closeDialog();
                break;
            }
            case 1: {
                // Empty fields are sent as empty strings, so the packet always has one entry per
                // field.
                final String[] values = new String[this.items.length];
                for (int i = 0; i < values.length; ++i) {
                    values[i] = "";
                    if (this.items[i].getText().length() > 0) {
                        values[i] = this.items[i].getText();
                    }
                }
                final NetSender instance = NetSender.getInstance();
                final short type = this.itemType;
                final short id = this.itemId;
                final String[] texts = values;
                final short packetId = id;
                final short packetType = type;
                final NetSender netSender = instance;
                // Packet -31 layout: short type, short id, byte count, then one UTF string per
                // field.
                final StreamBuffer packet = NetSender.newPacket((byte)-31);
                try {
                    packet.getOutput().writeShort(packetType);
                    packet.getOutput().writeShort(packetId);
                    final byte count = (byte)texts.length;
                    packet.getOutput().writeByte(count);
                    for (int j = 0; j < count; ++j) {
                        packet.getOutput().writeUTF(texts[j]);
                    }
                    netSender.connection.send(packet);
                    packet.close();
                }
                catch (Exception ignored) {}
                GameMain.closeDialog();
                break;
            }
        }
    }

    @Override
    public final void drawEvent(final ScaledGraphics scaledGraphics, final int x, final int y, final int index, final Object data) {
    }
}
