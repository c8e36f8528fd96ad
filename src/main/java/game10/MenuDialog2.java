/*
 * Shows a modal dialog in one of two modes. open shows a single message line above a text panel
 * (titleBar), with an OK button supplied by the caller. openItems shows a captioned list of
 * panels, one per label, with confirm and cancel buttons, and scrolls once there are more than
 * three rows. listMode chooses the branch taken by drawSlots, onKey and exit, and openItems nulls
 * titleBar, so message mode needs open to run again. Confirming the list gathers each panel's text
 * and sends it, together with argB and argA, through PacketSender.batchMessage, then closes the
 * menu.
 */
package game10;

import game10.code.main.GameMain;

public final class MenuDialog2
extends BaseScreen2 {
    private String message;
    public Panel titleBar;
    /**
     * Button passed to open; it is relabelled "OK" and becomes the right soft key.
     */
    private Button owner;
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * Extra list height, set to one button height plus 5 only in touch layout, so the buttons
     * placed under the box stay clear of the rows.
     */
    private int offsetY;
    private int rowOffset;
    private int titleWidth;
    /**
     * Row pitch used by the scroller and by centerOn: 50 in touch layout, 40 otherwise.
     */
    private int rowHeight;
    private boolean singleLine = false;
    private boolean scrollable;
    private boolean listMode;
    /**
     * argA and argB come from openItems and go back in swapped order as batchMessage(argB, argA,
     * texts).
     */
    private short argA;
    private short argB;
    private Scroller scroller;
    private String caption;
    private Panel[] items;
    private String[] labels;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Index of the highlighted list row, kept in 0..items.length-1 by the wrap-around in exit.
     */
    private byte selected;

    public MenuDialog2() {
        // titleBar starts in its message-mode place, 25 high and 76 above the screen bottom, so
        // open works on a fresh dialog.
        this.scroller = new Scroller();
        this.titleBar = new Panel();
        this.titleBar.height = 25;
        this.titleBar.y = GameMain.screenHeight - 76;
        this.titleBar.active = true;
    }

    public final void open(String message2, Button owner2, int n, boolean bl) {
        this.singleLine = true;
        // The left soft key is cleared and rebuilt only for keypad layouts, so touch layouts get
        // no left soft key.
        this.softKeyLeft = null;
        if (this.titleBar == null) {
            this.titleBar = new Panel();
            this.titleBar.height = 25;
        }
        // Each open empties the panel text and resets its value to 1.
        this.titleBar.setText("");
        this.titleBar.setValue(1);
        this.message = message2;
        this.owner = owner2;
        this.owner.label = "OK";
        if (!GameMain.touchLayout) {
            this.softKeyLeft = new Button("\u0110\u00f3ng", this, 0);
        }
        this.softKeyRight = this.owner;
        this.focus = this.titleBar.focus;
        this.listMode = false;
        MenuDialog2 menuDialog2 = this;
        // The box is the measured message width plus 100 pixels of margin.
        menuDialog2.width = Fonts.body.measure(menuDialog2.message) + 100;
        if (menuDialog2.width > GameMain.screenWidth) {
            // Cut the message off with an ellipsis once it no longer fits on screen
            String string = "";
            // Grows a prefix one character at a time. The first prefix that measures at least
            // screenWidth-50 gets "..." appended, and the width becomes its measure plus 30. If no
            // prefix reaches the limit, the message and width keep their earlier values.
            for (int i = 0; i < menuDialog2.message.length() - 1; ++i) {
                string = new StringBuffer(String.valueOf(string)).append(menuDialog2.message.substring(i, i + 1)).toString();
                if (Fonts.body.measure(string) < GameMain.screenWidth - 50) continue;
                menuDialog2.message = new StringBuffer(String.valueOf(string)).append("...").toString();
                menuDialog2.width = Fonts.body.measure(menuDialog2.message) + 30;
                break;
            }
        } else if (!menuDialog2.singleLine) {
            menuDialog2.width = GameMain.screenWidth - 30;
        }
        // titleBar is recreated above when openItems has cleared it, so open stays usable on a
        // reused dialog.
        if (this.titleBar != null) {
            this.titleBar.y = GameMain.screenHeight - 76;
            this.titleBar.active = true;
            // A minimum width of 110 keeps the panel, which is 40 narrower than the box, at least
            // 70 wide; the panel is then centred on centerX.
            if (this.width < 110) {
                this.width = 110;
            }
            this.titleBar.width = this.width - 40;
            this.titleBar.x = GameMain.centerX - this.titleBar.width / 2;
        }
        this.layout();
    }

    /**
     * arrstring supplies the row labels, string the confirm caption, arrby each row's starting
     * value, n and n2 the stored argA and argB, and string2 the caption.
     */
    public final void openItems(String[] arrstring, String string, byte[] arrby, boolean bl, int n, int n2, String string2, String string3) {
        // Nulling titleBar switches drawing and input to list mode; open recreates it when called
        // later.
        this.titleBar = null;
        this.items = null;
        this.caption = string2;
        this.argA = (short)n;
        this.argB = (short)n2;
        this.singleLine = false;
        this.rowOffset = 15;
        if (GameMain.touchLayout) {
            this.offsetY = Button.buttonHeight + 5;
        }
        this.width = GameMain.screenWidth - 30;
        if (this.width > 140) {
            this.width = 140;
        }
        this.width = 170;
        this.labels = arrstring;
        // One panel per label; arrby must hold at least as many entries as arrstring, or the row
        // setup throws.
        this.items = new Panel[arrstring.length];
        if (this.items.length > 3) {
            this.scrollable = true;
        }
        this.listMode = true;
        // Scrolling list: the height starts at four fifths of the screen and is clamped into
        // 210..280. For example, a 320-high screen gives (320/5)<<2 = 256. The width ends at 170,
        // the box is centred, and its top is at least 20 from the edge, or 0 in fullscreen.
        if (this.scrollable) {
            this.width = GameMain.screenWidth / 4 * 3;
            this.height = GameMain.screenHeight / 5 << 2;
            this.width = GameMain.screenWidth - 30;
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
            this.x = GameMain.screenWidth / 2 - this.width / 2;
            this.y = GameMain.screenHeight / 2 - this.height / 2;
            if (this.y < 20) {
                this.y = 20;
            }
            if (GameMain.fullscreen) {
                this.y = 0;
            }
        } else {
            // Fixed list: each row takes the line height plus 18 (touch) or 25 (keypad), plus
            // padding and offsetY. For example, three keypad rows with a 12-pixel line give
            // (12+25)*3 = 111 plus padding. The box is then raised by half a button height.
            this.height = (Panel.getLineHeight() + (GameMain.touchLayout ? 18 : 25)) * arrstring.length + GameMain.padding;
            this.height += this.offsetY;
            this.x = GameMain.centerX - this.width / 2;
            this.y = GameMain.screenHeight / 2 - this.height / 2 - Button.buttonHeight / 2;
        }
        // n2 has already been stored in argB and is reused here as the row counter. Rows begin 8 +
        // rowOffset + padding below the top and step by the line height plus 18.
        for (n2 = 0; n2 < this.items.length; ++n2) {
            this.items[n2] = new Panel(this.x + 10, this.y + 8 + (Panel.getLineHeight() + 18) * n2 + this.rowOffset + GameMain.padding, this.width - 20, Screen.padding + (GameMain.touchLayout ? 8 : 2));
            this.items[n2].setText("");
            this.items[n2].setValue(arrby[n2]);
        }
        // The confirm button raises event 1 and the cancel button raises event 0; onEvent handles
        // both.
        this.confirmButton = new Button(string, this, 1);
        // In touch layout both buttons sit just under the box at its left and right edges;
        // otherwise they become the soft keys.
        if (GameMain.touchLayout) {
            this.confirmButton.setLocation(this.x, this.y + this.height + 2);
        } else {
            this.softKeyRight = this.confirmButton;
        }
        this.cancelButton = new Button("", this, 0);
        if (GameMain.touchLayout) {
            this.cancelButton.label = AnimTable.cancelLabel;
            this.cancelButton.setLocation(this.x + this.width - Button.buttonWidth, this.y + this.height + 2);
        } else {
            this.cancelButton.setPosition(0, GameMain.screenHeight - 20);
        }
        this.selected = 0;
        this.titleWidth = Font.labelFont.measure(this.caption);
        this.rowHeight = 50;
        // Without touch, the first row is made active and takes focus, because rows can only be
        // reached by keys.
        if (!GameMain.touchLayout) {
            this.rowHeight = 40;
            this.softKeyLeft = this.cancelButton;
            this.softKeyLeft.label = AnimTable.cancelLabel;
            this.items[this.selected].setActive(true);
            this.focus = this.items[this.selected].focus;
        }
    }

    public final void drawSlots(ScaledGraphics scaledGraphics) {
        // Message mode draws a 69-high box whose top is 110 above the screen bottom, the message
        // 10 below that top, then the panel and the base soft keys.
        if (!this.listMode) {
            GameMain.resetClip(scaledGraphics);
            MathUtil.drawPanel(scaledGraphics, GameMain.centerX - this.width / 2, GameMain.screenHeight - 110, this.width, 69, 60, 60, GameScreen.backgroundIcons[2], true);
            Fonts.body.draw(scaledGraphics, this.message, GameMain.centerX, GameMain.screenHeight - 100, 2, false);
            this.titleBar.draw(scaledGraphics);
            super.drawSlots(scaledGraphics);
            return;
        }
        MathUtil.drawPanel(scaledGraphics, this.x, this.y, this.width, this.height, 60, 60, GameScreen.backgroundIcons[0], false);
        MathUtil.drawLabel(scaledGraphics, this.x + this.width / 2, this.y + 15, Font.labelFont, this.caption);
        if (!this.scrollable) {
            for (int i = 0; i < this.items.length; ++i) {
                this.items[i].draw(scaledGraphics);
            }
        } else {
            GameMain.resetClip(scaledGraphics);
            // The scrolling viewport starts 30 below the box top and is 60 shorter than the box;
            // it is reconfigured every frame with the current row count and rowHeight.
            this.scroller.configure(this.items.length, this.rowHeight, this.x, this.y + 30, this.width, this.height - 60, true, 1);
            this.scroller.clipArea(scaledGraphics, this.x, this.y + 30, this.width, this.height - 60);
            GameMain.resetClip(scaledGraphics);
        }
        if (GameMain.touchLayout) {
            this.confirmButton.draw(scaledGraphics);
            this.cancelButton.draw(scaledGraphics);
        } else {
            super.drawSlots(scaledGraphics);
        }
        // Each row's label is drawn centred 12 pixels above its panel, after the buttons, followed
        // by the highlighted pass over the panel.
        for (int i = 0; i < this.items.length; ++i) {
            GameScreen.drawText(scaledGraphics, this.labels[i], this.items[i].x + this.items[i].width / 2, this.items[i].y - 12, 2, Font.labelFont, true);
            this.items[i].drawHighlighted(scaledGraphics, true);
        }
    }

    public final void onKey(int n) {
        // Passes the key to titleBar or to the selected row, and clears GameMain.keys[5] when that
        // panel reports it handled the key.
        if (!this.listMode) {
            if (this.titleBar.handleKey(n)) {
                GameMain.keys[5] = false;
            }
        } else if (this.items[this.selected].handleKey(n)) {
            GameMain.keys[5] = false;
        }
    }

    /**
     * Runs the per-frame input and update work for whichever mode is open.
     */
    public final void exit() {
        if (!this.listMode) {
            this.titleBar.update();
        } else {
            if (GameMain.touchLayout) {
                if (this.wasTapped(this.cancelButton)) {
                    // Clearing taps[0] before activating stops a single tap from also triggering
                    // the other button in the same frame.
                    GameMain.taps[0] = false;
                    if (this.cancelButton != null) {
                        this.cancelButton.activate();
                    }
                }
                if (this.wasTapped(this.confirmButton)) {
                    GameMain.taps[0] = false;
                    if (this.confirmButton != null) {
                        this.confirmButton.activate();
                    }
                }
            }
            this.scroller.updateScroll();
            // The scroller's pick counts only while scrolling. A press inside the viewport
            // activates the picked row and consumes the press.
            if (this.scroller.selectedIndex != -1 && this.scrollable) {
                this.selected = (byte)this.scroller.selectedIndex;
                if (GameMain.pressed[0] && GameMain.isTouchInRect(this.x, this.y + 30, this.width, this.height - 60, 0)) {
                    this.items[this.scroller.selectedIndex].activate();
                    GameMain.pressed[0] = false;
                }
            }
            // Up/down keys cycle through the rows with wrap-around
            if (GameMain.isKeyDown(2)) {
                this.selected = (byte)(this.selected - 1);
                if (this.selected < 0) {
                    this.selected = (byte)(this.items.length - 1);
                }
                // The scroller is centred on the row's offset; for example, row 3 at a rowHeight
                // of 40 gives 120.
                this.scroller.centerOn(this.selected * this.rowHeight);
                this.focus = this.items[this.selected].focus;
            }
            if (GameMain.isKeyDown(8)) {
                this.selected = (byte)(this.selected + 1);
                if (this.selected > this.items.length - 1) {
                    this.selected = 0;
                }
                this.scroller.centerOn(this.selected * this.rowHeight);
                this.focus = this.items[this.selected].focus;
            }
            // In scrolling or keypad layouts, only the selected row is active and updated, and
            // every other row is switched off.
            if (this.scrollable || !GameMain.touchLayout) {
                for (int i = 0; i < this.items.length; ++i) {
                    if (i == this.selected) {
                        this.items[i].active = true;
                        this.items[i].update();
                        continue;
                    }
                    this.items[i].active = false;
                }
            }
            // In a touch layout without scrolling, every row updates itself, and the last row left
            // active becomes the selection.
            if (!this.scrollable && GameMain.touchLayout) {
                for (int i = 0; i < this.items.length; ++i) {
                    this.items[i].update();
                    if (!this.items[i].active) continue;
                    this.selected = (byte)i;
                }
            }
            this.scroller.animate();
            // In list mode the base exit runs only for keypad layouts, where the soft keys carry
            // the buttons.
            if (!GameMain.touchLayout) {
                super.exit();
            }
        }
        if (!this.listMode) {
            super.exit();
            // In touch layout, a press outside the message box closes the menu and consumes the
            // press.
            if (GameMain.touchLayout && GameMain.pressed[0] && !GameMain.isTouchInRect(GameMain.centerX - this.width / 2, GameMain.screenHeight - 110, this.width, 69, 0)) {
                GameMain.closeMenu();
                GameMain.pressed[0] = false;
            }
        }
    }

    public final void handleSlotInput() {
    }

    /**
     * Event 0 closes the menu. Event 1 sends one entry per row, in row order, with empty texts
     * left as "".
     */
    public final void onEvent(int n, Object object) {
        switch (n) {
            case 0: {
                GameMain.closeMenu();
                break;
            }
            case 1: {
                String[] arrstring = new String[this.items.length];
                for (n = 0; n < arrstring.length; ++n) {
                    arrstring[n] = "";
                    if (this.items[n].getText().length() <= 0) continue;
                    arrstring[n] = this.items[n].getText();
                }
                PacketSender.getInstance().batchMessage(this.argB, this.argA, arrstring);
                GameMain.closeMenu();
            }
        }
    }

    public final void onPaint(ScaledGraphics scaledGraphics, int n, int n2, int n3, Object object) {
    }
}
