/*
 * Runs a modal dialog in one of two modes, chosen by inMenu. show builds a one-line prompt with a
 * single text box near the bottom of the screen. showOptions builds a form with one labelled input
 * field per label, laid out in a centred box and scrolled through TouchScroller when there are
 * more than three. draw, setState (key input) and reset (per-frame update and pointer handling)
 * branch on inMenu. The buttons report through onMessage: command 0 closes the dialog, and command
 * 1 sends the field texts with stage and level as message -31, then closes.
 */
package game8;

import game.code.main2.MainCanvas;

public final class OptionDialog extends BaseScreen2 {

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Index into items of the field that receives keys; reset wraps it around at both ends.
     */
    private byte selected;
    private String caption;

    private String[] labels;
    /**
     * One input field per label, in label order; onMessage sends their texts in this same order.
     */
    private ActionQueue[] items;

    /**
     * Button with command 1, labelled with the title given to showOptions; pressing it submits the
     * fields.
     */
    private Button messageLabel;
    /**
     * Button with command 0 and the cancel text; pressing it closes the dialog.
     */
    private Button confirmButton;

    private TouchScroller scroller;
    /**
     * Set by showOptions when there are more than three fields; it switches drawing and selection
     * to the TouchScroller path.
     */
    private boolean scrollable;
    private boolean inMenu;
    /**
     * Row pitch in pixels, handed to the scroller and used to centre the selected row: 50 with
     * pointer events, 40 without.
     */
    private int scrollOffset;
    /**
     * Width of the caption in TextStyle.font, measured by showOptions.
     */
    private int index;

    /**
     * Extra top offset for the field rows, below the title.
     */
    private int spacing2;
    /**
     * Room added to the box height for the buttons beneath it; showOptions sets it only when
     * pointer events exist.
     */
    private int extraHeight;

    /**
     * level and stage are both written into the submit message, with stage first.
     */
    private short level;
    private short stage;

    // per-instance state for the simple prompt mode
    public ActionQueue textBox;
    /**
     * The caller's button, relabelled OK and given focus by show.
     */
    private Button button;
    private String text;

    private boolean simple;

    /**
     * Creates the scroller and a default prompt text box that is 25 px high, sits 76 px above the
     * bottom and starts focused.
     */
    public OptionDialog() {
        this.simple = false;
        this.scroller = new TouchScroller();
        this.textBox = new ActionQueue();
        this.textBox.height = 25;
        this.textBox.y = MainCanvas.screenHeight - 76;
        this.textBox.focused = true;
    }

    // --- simple prompt API ---
    public final void show(String text, Button confirmButton, int style, boolean arg3) {
        // Entering prompt mode drops any close button left from an earlier call, and rebuilds a
        // text box that showOptions set to null.
        OptionDialog dialog = this;
        dialog.simple = true;
        dialog.closeButton = null;
        if (dialog.textBox == null) {
            dialog.textBox = new ActionQueue();
            dialog.textBox.height = 25;
        }
        dialog.textBox.setText("");
        dialog.textBox.setLimit(1);
        dialog.text = text;
        dialog.button = confirmButton;
        // The caller's Button object itself is relabelled.
        dialog.button.label = "OK";
        // Only key-driven devices get a close button, which sends command 0.
        if (!MainCanvas.hasPointerEvents) {
            dialog.closeButton = new Button("\u0110\u00f3ng", dialog, 0);
        }
        dialog.focusButton = dialog.button;
        dialog.focusY = dialog.textBox.cursor;
        dialog.inMenu = false;
        // Box width is the text width plus 100 px of margin.
        dialog.width = TextRenderer.instance.measure(dialog.text) + 100;
        if (dialog.width > MainCanvas.screenWidth) {
            String accum = "";
            // An overlong text is cut to the shortest prefix at least screenWidth - 50 px wide,
            // followed by an ellipsis. On a 240 px screen, characters are added until the prefix
            // reaches 190 px. If no prefix reaches the limit, text and width stay as they were.
            for (int i = 0; i < dialog.text.length() - 1; i++) {
                accum = new StringBuffer(String.valueOf(accum)).append(dialog.text.substring(i, i + 1)).toString();
                if (TextRenderer.instance.measure(accum) >= MainCanvas.screenWidth - 50) {
                    dialog.text = new StringBuffer(String.valueOf(accum)).append("...").toString();
                    dialog.width = TextRenderer.instance.measure(dialog.text) + 30;
                    break;
                }
            }
        } else if (!dialog.simple) {
            dialog.width = MainCanvas.screenWidth - 30;
        }
        if (dialog.textBox != null) {
            dialog.textBox.y = MainCanvas.screenHeight - 76;
            dialog.textBox.focused = true;
            // Width is at least 110 px, and the text box is 40 px narrower and centred. A 150 px
            // box therefore holds a 110 px text box starting at centerX - 55.
            if (dialog.width < 110) {
                dialog.width = 110;
            }
            dialog.textBox.width = dialog.width - 40;
            dialog.textBox.x = (MainCanvas.centerX - (dialog.textBox.width / 2));
        }
        dialog.layout();
    }

    // --- full options menu API ---
    public final void showOptions(String[] labels, String title, byte[] lengths, boolean arg3, int levelIndex, int stageIndex, String heading, String hint) {
        // Setting textBox to null ties this dialog to menu mode; a later show call rebuilds it.
        this.textBox = null;
        this.items = null;
        this.caption = heading;
        this.level = (short) levelIndex;
        this.stage = (short) stageIndex;
        this.simple = false;
        this.spacing2 = 15;
        if (MainCanvas.hasPointerEvents) {
            this.extraHeight = Button.buttonHeight + 5;
        }
        this.width = MainCanvas.screenWidth - 30;
        if (this.width > 140) {
            this.width = 140;
        }
        // The box ends up 170 px wide.
        this.width = 170;
        this.labels = labels;
        this.items = new ActionQueue[labels.length];
        // More than three fields switch the form to the scrolled layout.
        if (this.items.length > 3) {
            this.scrollable = true;
        }
        this.inMenu = true;
        if (this.scrollable) {
            this.width = MainCanvas.screenWidth / 4 * 3;
            // Height starts at four fifths of the screen height and is held within 210..280 px. A
            // 240 px screen gives 192, which is raised to 210; a 320 px screen gives 256, which is
            // kept.
            this.height = MainCanvas.screenHeight / 5 << 2;

            this.width = (MainCanvas.screenWidth - 30);
            if (this.width > 140) {
                this.width = 140;
            }
            if (this.height < 210) {
                this.height = 210;
            } else if (this.height > 280) {
                this.height = 280;
            }
            if (this.height < 210) {
                this.height = 210;
            } else if (this.height > 280) {
                this.height = 280;
            }
            this.width = 170;
            // The box is centred, but kept at least 20 px from the top, or pinned to the top in
            // compact layout.
            this.x = (MainCanvas.screenWidth / 2 - this.width / 2);
            this.y = (MainCanvas.screenHeight / 2 - this.height / 2);
            if (this.y < 20) {
                this.y = 20;
            }
            if (MainCanvas.compactLayout) {
                this.y = 0;
            }

        } else if (!MainCanvas.hasPointerEvents) {
            // Without scrolling, each row adds the line height plus 25 px on key-only devices, or
            // plus 18 px on pointer devices. With a 14 px line height and three labels, that is
            // 117 or 96 px before classId and extraHeight are added.
            this.height = ((this.labels.length * (ActionQueue.getLineHeight() + 25)) + MainCanvas.classId);
            this.height += this.extraHeight;
            this.x = (MainCanvas.centerX - (this.width / 2));
            // The box is centred, then lifted by half a button height.
            this.y = (MainCanvas.screenHeight / 2 - this.height / 2 - Button.buttonHeight / 2);
        } else {
            this.height = ((this.labels.length * (ActionQueue.getLineHeight() + 18)) + MainCanvas.classId);
            this.height += this.extraHeight;
            this.x = (MainCanvas.centerX - (this.width / 2));
            this.y = (MainCanvas.screenHeight / 2 - this.height / 2 - Button.buttonHeight / 2);
        }
        for (int i = 0; i < this.items.length; i++) {
            // Field i sits at y + 8 + i × (lineHeight + 18) + 15 + classId, 10 px in from each
            // side. With a 14 px line height, field 2 starts 87 px plus classId below the box top.
            // Pointer devices get fields 6 px taller.
            this.items[i] = new ActionQueue(this.x + 10, this.y + 8 + i * (ActionQueue.getLineHeight() + 18) + this.spacing2 + MainCanvas.classId, this.width - 20, BaseScreen.padding + (MainCanvas.hasPointerEvents ? 8 : 2));
            this.items[i].setText("");
            // lengths must have an entry for every label.
            this.items[i].setLimit(lengths[i]);
        }
        this.messageLabel = new Button(title, this, 1);
        // With pointer events, both buttons sit just below the box: submit at its left edge,
        // cancel at its right. Without them, submit takes button focus and cancel moves to the
        // bottom-left corner as the close button.
        if (MainCanvas.hasPointerEvents) {
            this.messageLabel.placeAt(this.x, this.y + this.height + 2);
        } else {
            this.focusButton = this.messageLabel;
        }
        this.confirmButton = new Button("", this, 0);
        if (MainCanvas.hasPointerEvents) {
            this.confirmButton.label = ButtonIcons.cancelText;
            this.confirmButton.placeAt(this.x + this.width - Button.buttonWidth, this.y + this.height + 2);
        } else {
            this.confirmButton.moveTo(0, (MainCanvas.screenHeight - 20));
        }
        this.selected = 0;
        this.index = TextStyle.font.measure(this.caption);
        this.scrollOffset = 50;
        if (!MainCanvas.hasPointerEvents) {
            this.scrollOffset = 40;
            this.closeButton = this.confirmButton;
            this.closeButton.label = ButtonIcons.cancelText;
            // Key-only devices start with the first field selected, so labels must not be empty
            // here.
            this.items[this.selected].setSelected(true);
            this.focusY = this.items[this.selected].cursor;
        }
    }

    public final void render(ScaledGraphics g, int dx, int dy, int ax, Object data) {
    }

    public final void draw(ScaledGraphics g) {
        int i;
        // Prompt mode draws a 69 px box starting 110 px above the bottom, with the text 10 px into
        // it and the text box 76 px above the bottom, inside it.
        if (!this.inMenu) {
            MainCanvas.resetClip(g);
            Util.drawNinePatch(g, MainCanvas.centerX - (this.width / 2), MainCanvas.screenHeight - 110, this.width, 69, 60, 60, GameScreen.backgroundImages[2], true);
            TextRenderer.instance.drawText(g, this.text, MainCanvas.centerX, MainCanvas.screenHeight - 100, 2, false);
            this.textBox.draw(g);
            super.draw(g);
            return;
        }
        Util.drawNinePatch(g, this.x, this.y, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
        Util.drawTitle(g, this.x + this.width / 2, this.y + 15, TextStyle.font, this.caption);
        if (!this.scrollable) {
            for (i = 0; i < this.items.length; i++) {
                this.items[i].draw(g);
            }
        } else {
            MainCanvas.resetClip(g);
            // The scroller is configured every frame with the row count and pitch. Its viewport
            // starts 30 px below the box top and is 60 px shorter than the box.
            this.scroller.configure(this.items.length, this.scrollOffset, this.x, this.y + 30, this.width, this.height - 60, true, 1);
            this.scroller.drawClipped(g, this.x, this.y + 30, this.width, this.height - 60);
            MainCanvas.resetClip(g);
        }
        // Pointer devices draw their own two buttons; key-only devices leave button drawing to the
        // base class.
        if (MainCanvas.hasPointerEvents) {
            this.messageLabel.draw(g);
            this.confirmButton.draw(g);
        } else {
            super.draw(g);
        }
        // Labels are centred 12 px above each field and drawn after the fields.
        for (i = 0; i < this.items.length; i++) {
            GameScreen.drawShadowText(g, this.labels[i], this.items[i].x + this.items[i].width / 2, this.items[i].y - 12, 2, TextStyle.font, true);
            this.items[i].drawWithFocus(g, true);
        }
    }

    /**
     * Keys go to the prompt's text box, or to the selected field in menu mode; when that control
     * takes the key, MainCanvas.keyPressed[5] is cleared.
     */
    public final void setState(int k) {
        if (!this.inMenu) {
            boolean handled = this.textBox.handleKey(k);
            if (handled) {
                MainCanvas.keyPressed[5] = false;
                return;
            }
            return;
        }
        boolean handled = this.items[this.selected].handleKey(k);
        if (handled) {
            MainCanvas.keyPressed[5] = false;
        }
    }

    /**
     * Called each frame: updates the text box, or the form's buttons, selection, fields and
     * scroller.
     */
    public final void reset() {
        int i;
        if (!this.inMenu) {
            this.textBox.update();
        } else {
            if (MainCanvas.hasPointerEvents) {
                // A press on either button clears the pointer release flag before firing that
                // button.
                if (isPressed(this.confirmButton)) {
                    MainCanvas.pointerReleased[0] = false;
                    if (this.confirmButton != null) {
                        this.confirmButton.press();
                    }
                }
                if (isPressed(this.messageLabel)) {
                    MainCanvas.pointerReleased[0] = false;
                    if (this.messageLabel != null) {
                        this.messageLabel.press();
                    }
                }
            }
            this.scroller.handleTouch();
            // In scroll mode, the scroller's pick becomes the selection. An active pointer inside
            // the viewport then presses that field and is consumed.
            if (this.scroller.selectedIndex != -1 && this.scrollable) {
                this.selected = (byte) this.scroller.selectedIndex;
                if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(this.x, this.y + 30, this.width, this.height - 60, 0)) {
                    this.items[this.scroller.selectedIndex].press();
                    MainCanvas.pointerActive[0] = false;
                }
            }
            // Key 2 moves up and key 8 moves down, wrapping at both ends. With four fields, moving
            // up from 0 gives 3, and the scroller centres on 3 × 50 = 150 with pointer events, or
            // 3 × 40 = 120 without.
            if (MainCanvas.consumeKey(2)) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = (byte) (this.items.length - 1);
                }
                this.scroller.centerOn(this.selected * this.scrollOffset);
                this.focusY = this.items[this.selected].cursor;
            }
            if (MainCanvas.consumeKey(8)) {
                this.selected++;
                if (this.selected > this.items.length - 1) {
                    this.selected = 0;
                }
                this.scroller.centerOn(this.selected * this.scrollOffset);
                this.focusY = this.items[this.selected].cursor;
            }
            // In this case only the selected field is focused and updated each frame.
            if (this.scrollable || !MainCanvas.hasPointerEvents) {
                for (i = 0; i < this.items.length; i++) {
                    if (i == this.selected) {
                        this.items[i].focused = true;
                        this.items[i].update();
                    } else {
                        this.items[i].focused = false;
                    }
                }
            }
            // Pointer forms without scrolling update every field, and the highest index still
            // focused afterwards becomes the selection.
            if (!this.scrollable && MainCanvas.hasPointerEvents) {
                for (i = 0; i < this.items.length; i++) {
                    this.items[i].update();
                    if (this.items[i].focused) {
                        this.selected = (byte) i;
                    }
                }
            }
            // Scroller physics run every frame, whether the form scrolls or not.
            this.scroller.updatePhysics();
            if (!MainCanvas.hasPointerEvents) {
                super.reset();
            }
        }
        if (!this.inMenu) {
            super.reset();
            // A tap outside the prompt box closes the dialog.
            if (MainCanvas.hasPointerEvents && MainCanvas.pointerActive[0] && !MainCanvas.isPointerIn(MainCanvas.centerX - (this.width / 2), MainCanvas.screenHeight - 110, this.width, 69, 0)) {
                MainCanvas.closeDialog();
                MainCanvas.pointerActive[0] = false;
            }
        }
    }

    public final void handleInput() {
    }

    public final void onMessage(int command, Object data) {
        switch (command) {
        // Sent by the cancel and close buttons.
        case 0:
            MainCanvas.closeDialog();
            return;
        // Sent by the submit button, and it relies on the fields built by showOptions; an empty
        // field is sent as an empty string.
        case 1:
            String[] items = new String[this.items.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = "";
                if (this.items[i].getText().length() > 0) {
                    items[i] = this.items[i].getText();
                }
            }
            PacketSender sender = PacketSender.getInstance();
            // Message -31 carries stage and level as shorts, then a byte count, then one UTF
            // string per field.
            StreamBuffer msg = PacketSender.createMessage((byte) -31);
            try {
                msg.writer().writeShort(this.stage);
                msg.writer().writeShort(this.level);
                // The count is a byte, so this layout holds at most 127 fields.
                byte count = (byte) items.length;
                msg.writer().writeByte(count);
                for (int i = 0; i < count; i++) {
                    msg.writer().writeUTF(items[i]);
                }
                sender.session.sendMessage(msg);
                // Any exception while writing or sending is dropped, and the dialog closes either
                // way.
                msg.cleanup();
            } catch (Exception e) {
            }
            MainCanvas.closeDialog();
            return;
        default:
            return;
        }
    }
}
