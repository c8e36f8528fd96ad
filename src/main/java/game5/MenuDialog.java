/*
 * Runs a modal list dialog whose size, input and server messages depend on dialogType and, for
 * type 2, on dialogMode. open or openWithOptions sizes the box, centres it on screen, builds its
 * buttons and sets active. Each button is given this dialog as its handler plus an id, with 200
 * for close. update is polled while active and turns keys, taps and the Scroller's row choice into
 * button activations. onEvent maps the event id, selectedIndex and other fields to a PacketSender
 * call and usually clears active. drawWidgets relies on columnX and selectButton, which only open
 * with type 1 creates.
 */
package game5;

import game5.code.main.MainCanvas;

public final class MenuDialog implements EventHandler {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Row height in pixels, used to turn selectedIndex into a scroll position. It is reset on each
     * open: 40 by default, 50 for open with type 2 and 35 for options mode 1.
     */
    public int itemHeight = 40;
    /**
     * -1 means no row is chosen. The type-1 picker uses 0 to 4 for its five icons, and onEvent
     * sends this value to the server in several cases.
     */
    public int selectedIndex = -1;
    public Scroller scroller = new Scroller();
    public Button closeButton;
    private Button selectButton;
    public Button okButton;
    public ItemList items = new ItemList();
    public ItemList subItems = new ItemList();
    /**
     * Selects the behaviour. 0 activates the chosen item button, 1 shows five selectable icons, 2
     * and 3 act through subItems, 4 scrolls rowCount rows of 15 px by key, and 5 hit-tests each
     * item button at its own position.
     */
    public byte dialogType;
    public byte dialogMode;
    public boolean active;
    public String title;
    public short columnCount;
    /**
     * Bounds the type-4 key navigation, which wraps between 0 and rowCount - 1.
     */
    public int rowCount;
    /**
     * scrollOffset and selectedRow are read only when event 3 fires, as the first two arguments of
     * sendSkill.
     */
    public int scrollOffset;
    public int selectedRow;
    /**
     * Centre x of each of the five type-1 icons. It stays null until open is called with type 1.
     */
    private int[] columnX;

    /**
     * Resets scroll, size and buttons for a new list and shows the dialog. The default box is
     * 140x130, centred on screen. Type 1 widens it to 170 and uses a quarter of the screen height.
     * Type 4 makes it 200 wide, clipped to the screen width. On a 240x320 screen the default box
     * sits at x=50, y=95.
     */
    public final void open(ItemList items, int type, String title) {
        this.scroller.centerOn(0);
        this.itemHeight = 40;
        this.dialogType = (byte) type;
        this.items = items;
        this.width = 140;
        this.height = 130;
        if (type == 1) {
            this.width = 170;
            this.height = MainCanvas.screenHeight / 4;
        }

        if (type == 4) {
            this.width = 200;
            if (this.width > MainCanvas.screenWidth) {
                this.width = MainCanvas.screenWidth;
            }
        }

        this.x = MainCanvas.screenWidth / 2 - this.width / 2;
        this.y = MainCanvas.screenHeight / 2 - this.height / 2;
        this.closeButton = new Button("Đóng", this, 200);
        this.okButton = null;
        // The close button is centred under the box by default. Type 1 moves it to the left edge
        // so the select button fits on the right half.
        int closeX = this.x + this.width / 2 - Button.width / 2;
        this.selectedIndex = -1;
        if (type == 1) {
            closeX = this.x;
            this.columnX = new int[5];

            for (int i = 0; i < this.columnX.length; ++i) {
                // Icon centres start 18 px in and are 33 px apart, giving x+18, x+51, x+84, x+117
                // and x+150.
                this.columnX[i] = this.x + 18 + i * 33;
            }

            this.selectButton = new Button(Strings.SELECT, this, 0);
            this.selectButton.setPosition(this.x + this.width / 2 + 5, this.y + this.height + 2);
            // Type 1 starts on the icon at inventory count minus one.
            this.selectedIndex = GameState.inventory.count - 1;
        }

        // Buttons sit 2 px below the bottom edge of the box.
        this.closeButton.setPosition(closeX, this.y + this.height + 2);
        this.title = title;
        if (type == 2) {
            this.itemHeight = 50;
        }

        this.active = true;
    }

    /**
     * Opens a type 2 dialog with the given mode. subItems is rebuilt with one Button per entry of
     * options, each using its array index as its id, so onEvent receives 0, 1, 2 and so on for the
     * chosen option.
     */
    public final void openWithOptions(ItemList items, int mode, String title, String[] options) {
        this.scroller.centerOn(0);
        this.dialogMode = (byte) mode;
        this.dialogType = 2;
        this.items = items;
        this.subItems.clear();

        for (int i = 0; i < options.length; ++i) {
            this.subItems.add(new Button(options[i], this, i));
        }

        this.itemHeight = 40;
        this.width = 140;
        this.height = 130;
        // Mode 1 widens the box to 170 to make room for an OK button on the right.
        if (this.dialogType == 2 && this.dialogMode == 1) {
            this.width = 170;
        }

        this.x = MainCanvas.screenWidth / 2 - this.width / 2;
        this.y = MainCanvas.screenHeight / 2 - this.height / 2;
        this.closeButton = new Button("Đóng", this, 200);
        this.closeButton.setPosition(this.x + this.width / 2 - Button.width / 2, this.y + this.height + 2);
        this.okButton = null;
        this.title = title;
        this.selectedIndex = -1;
        if (this.dialogType == 2 && this.dialogMode == 0) {
            this.itemHeight = 40;
        }

        if (this.dialogType == 2 && this.dialogMode == 1) {
            // The OK button has id 2 and takes the first option's text when there is at least one
            // option.
            this.okButton = new Button(Strings.CONFIRM, this, 2);
            if (options.length > 0) {
                this.okButton.text = options[0];
            }

            this.okButton.setPosition(this.x + this.width - Button.width, this.y + this.height + 2);
            // Mode 1 preselects row partySize - 1 and scrolls to it. This scroll uses itemHeight
            // 40, because itemHeight is only lowered to 35 further down.
            this.selectedIndex = GameState.partySize - 1;
            this.scroller.centerOn(this.selectedIndex * this.itemHeight);
            // The close button moves to the left edge, opposite the OK button.
            this.closeButton.x = this.x;
        }

        if (this.dialogMode == 1) {
            this.itemHeight = 35;
        }

        this.active = true;
    }

    /**
     * Polled once per tick and does nothing unless active. Key 12 activates close before anything
     * else. Otherwise, in type 0 or whenever an OK button exists, key 5 activates the chosen item,
     * then OK, then close, in that order. All other input goes to the pointer and per-type
     * handling below.
     */
    public final void update() {
        if (this.active) {
            Button button;
            // Only one of the three top-level branches runs per call, so a key handled here skips
            // all pointer handling for that tick.
            if (MainCanvas.consumeKey(12)) {
                if (this.closeButton != null) {
                    this.closeButton.activate();
                }

            } else if ((this.dialogType == 0 || this.okButton != null) && MainCanvas.consumeKey(5)) {
                if (this.dialogType == 0 && (button = (Button) this.items.get(this.selectedIndex)) != null) {
                    button.activate();
                }

                if (this.okButton != null) {
                    this.okButton.activate();
                }

                if (this.closeButton != null) {
                    this.closeButton.activate();
                }

            } else {
                // A tap counts only when it is held inside the button, pointerUp and
                // pointerDragging are both set, isNearStart holds and the HUD is not blocking.
                // Clearing the pointer flags afterwards keeps later checks in this update from
                // acting on the same release.
                if (this.closeButton != null && MainCanvas.isPointerHeld(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !MainCanvas.hud.blocking) {
                    if (MainCanvas.pointerDown[0]) {
                        this.closeButton.hovered = true;
                    }

                    if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && MainCanvas.isNearStart()) {
                        this.closeButton.activate();
                        MainCanvas.pointerUp[0] = false;
                        MainCanvas.pointerDragging[0] = false;
                        // Returning skips the per-type handling once close has been activated by a
                        // tap.
                        return;
                    }
                } else if (this.closeButton != null) {
                    this.closeButton.hovered = false;
                }

                int i;
                // Type 1: moving the pointer over an icon's 30x30 box selects it. Keys 4 and 6
                // cycle through the five icons, wrapping from 0 to 4 and from 4 to 0. Key 13
                // activates select, and keys 12 and 5 activate close.
                if (this.dialogType == 1) {
                    for (i = 0; i < this.columnX.length; ++i) {
                        // Icon hit boxes are centred on columnX[i], 15 px either side, at the
                        // vertical middle of the box.
                        if (MainCanvas.isPointerIn(this.columnX[i] - 15, this.y + this.height / 2 - 15, 30, 30, 0) && this.selectedIndex != i) {
                            this.selectedIndex = i;
                        }
                    }

                    if (MainCanvas.isPointerHeld(this.selectButton.x, this.selectButton.y, Button.width, Button.height, 0)) {
                        if (MainCanvas.pointerDown[0]) {
                            this.selectButton.hovered = true;
                        }

                        // Select follows the same tap rule as close but does not return, so the
                        // close check below still runs.
                        if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && MainCanvas.isNearStart()) {
                            this.selectButton.activate();
                            MainCanvas.pointerUp[0] = false;
                            MainCanvas.pointerDragging[0] = false;
                        }
                    } else {
                        this.selectButton.hovered = false;
                    }

                    if (MainCanvas.consumeKey(4)) {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = 4;
                        }
                    }

                    if (MainCanvas.consumeKey(6)) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > 4) {
                            this.selectedIndex = 0;
                        }
                    }

                    if (MainCanvas.consumeKey(13)) {
                        this.selectButton.activate();
                    }

                    if (MainCanvas.consumeKey(12)) {
                        this.closeButton.activate();
                    }

                    if (MainCanvas.consumeKey(5)) {
                        this.closeButton.activate();
                    }

                    if (this.closeButton != null && MainCanvas.isPointerHeld(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !MainCanvas.hud.blocking) {
                        if (MainCanvas.pointerDown[0]) {
                            this.closeButton.hovered = true;
                        }

                        if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && MainCanvas.isNearStart()) {
                            this.closeButton.activate();
                            MainCanvas.pointerUp[0] = false;
                            MainCanvas.pointerDragging[0] = false;
                            return;
                        }
                    } else if (this.closeButton != null) {
                        this.closeButton.hovered = false;
                    }

                } else {
                    // Types 4 and 5 skip this scroller update. Type 4 updates its scroller later,
                    // together with its key handling.
                    if (this.dialogType != 4 && this.dialogType != 5) {
                        this.scroller.update();
                        Object item = null;
                    }

                    if (this.okButton != null) {
                        // The OK button uses the same held-then-released tap rule as close.
                        if (MainCanvas.isPointerHeld(this.okButton.x, this.okButton.y, Button.width, Button.height, 0)) {
                            if (MainCanvas.pointerDown[0]) {
                                this.okButton.hovered = true;
                            }

                            if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && MainCanvas.isNearStart()) {
                                this.okButton.activate();
                                MainCanvas.pointerUp[0] = false;
                                MainCanvas.pointerDragging[0] = false;
                            }
                        } else {
                            this.okButton.hovered = false;
                        }
                    }

                    if (this.closeButton != null && MainCanvas.isPointerHeld(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !MainCanvas.hud.blocking) {
                        if (MainCanvas.pointerDown[0]) {
                            this.closeButton.hovered = true;
                        }

                        if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && MainCanvas.isNearStart()) {
                            this.closeButton.activate();
                            MainCanvas.pointerUp[0] = false;
                            MainCanvas.pointerDragging[0] = false;
                        }
                    } else if (this.closeButton != null) {
                        this.closeButton.hovered = false;
                    }

                    // A tap on the list first selects a row; a second tap on the same row triggers it
                    if (MainCanvas.pointerDragging[0] && this.scroller.selectedIndex != -1 && !this.scroller.flinging && this.dialogType != 1 && this.dialogType != 5 && MainCanvas.isPointerIn(this.x, this.y, this.width, this.height, 0)) {
                        if (this.selectedIndex != this.scroller.selectedIndex) {
                            this.selectedIndex = this.scroller.selectedIndex;
                            return;
                        }

                        // On the second tap, type 0 activates the item button itself. Type 2 mode
                        // 0 and type 3 either activate their only option directly or give all
                        // options to the HUD menu. Type 2 mode 1 activates OK.
                        if (this.dialogType == 0) {
                            if ((button = (Button) this.items.get(this.selectedIndex)) != null) {
                                button.activate();
                            }
                        } else if (this.dialogType == 2) {
                            if (this.dialogMode == 0) {
                                // With exactly one option there is nothing to choose, so it fires
                                // at once instead of opening the HUD menu.
                                if (this.subItems.size() == 1) {
                                    if ((button = (Button) this.subItems.get(0)) != null) {
                                        button.activate();
                                    }
                                } else {
                                    MainCanvas.hud.setItems(this.subItems);
                                }
                            } else if (this.dialogMode == 1) {
                                this.okButton.activate();
                            }
                        } else if (this.dialogType == 3) {
                            if (this.subItems.size() == 1) {
                                if ((button = (Button) this.subItems.get(0)) != null) {
                                    button.activate();
                                }
                            } else {
                                MainCanvas.hud.setItems(this.subItems);
                            }
                        }
                    }

                    // Type 4 scrolls in 15 px rows regardless of itemHeight. With rowCount 6,
                    // pressing key 2 on row 0 wraps to row 5 and centres on 75. Keys 5 and 13 both
                    // activate close.
                    if (this.dialogType == 4) {
                        if (MainCanvas.consumeKey(2)) {
                            --this.selectedIndex;
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = this.rowCount - 1;
                            }

                            this.scroller.centerOn(this.selectedIndex * 15);
                        }

                        if (MainCanvas.consumeKey(8)) {
                            ++this.selectedIndex;
                            if (this.selectedIndex > this.rowCount - 1) {
                                this.selectedIndex = 0;
                            }

                            this.scroller.centerOn(this.selectedIndex * 15);
                        }

                        if (MainCanvas.consumeKey(5)) {
                            this.closeButton.activate();
                        }

                        this.scroller.update();
                        this.scroller.animate();
                        if (MainCanvas.consumeKey(13)) {
                            this.closeButton.activate();
                        }
                    }

                    // Types 0, 2 and 3 move through items with keys 2 and 8, wrapping at both ends
                    // and keeping the chosen row centred. With 4 items and itemHeight 40, key 8 on
                    // row 3 wraps to row 0 and centres on 0. Key 5 repeats the second-tap dispatch
                    // above.
                    if (this.dialogType != 1 && this.dialogType != 4 && this.dialogType != 5) {
                        if (MainCanvas.consumeKey(2)) {
                            --this.selectedIndex;
                            if (this.selectedIndex < 0) {
                                // With an empty list this leaves selectedIndex at -1.
                                this.selectedIndex = this.items.size() - 1;
                            }

                            this.scroller.centerOn(this.selectedIndex * this.itemHeight);
                        }

                        if (MainCanvas.consumeKey(8)) {
                            ++this.selectedIndex;
                            if (this.selectedIndex > this.items.size() - 1) {
                                this.selectedIndex = 0;
                            }

                            this.scroller.centerOn(this.selectedIndex * this.itemHeight);
                        }

                        if (MainCanvas.consumeKey(5)) {
                            if (this.dialogType == 0) {
                                if ((button = (Button) this.items.get(this.selectedIndex)) != null) {
                                    button.activate();
                                }
                            } else if (this.dialogType == 2) {
                                if (this.subItems.size() == 1) {
                                    if ((button = (Button) this.subItems.get(0)) != null) {
                                        button.activate();
                                    }
                                } else {
                                    MainCanvas.hud.setItems(this.subItems);
                                }
                            } else if (this.dialogType == 3) {
                                if (this.subItems.size() == 1) {
                                    if ((button = (Button) this.subItems.get(0)) != null) {
                                        button.activate();
                                    }
                                } else {
                                    MainCanvas.hud.setItems(this.subItems);
                                }
                            }
                        }

                        // animate runs after the key handling, so the scroll position moves toward
                        // the newly centred row in the same tick.
                        this.scroller.animate();
                        if (MainCanvas.consumeKey(13)) {
                            this.closeButton.activate();
                        }
                    }

                    if (this.dialogType == 5) {
                        // Type 5 ignores all input while the game screen is busy or closing, while
                        // the select screen is current, or while another overlay is open.
                        if (MainCanvas.gameScreen.busy || MainCanvas.gameScreen.closing || MainCanvas.currentScreen == Layout.getSelectScreen() || MainCanvas.overlay != null) {
                            return;
                        }

                        // With touch, each item button is hit-tested in a 60x59 box at its own x
                        // and y. A completed tap records its index, activates the button and
                        // deactivates the dialog.
                        if (MainCanvas.touchEnabled) {
                            for (i = 0; i < this.items.size(); ++i) {
                                if ((button = (Button) this.items.get(i)) != null) {
                                    if (MainCanvas.isPointerHeld(button.x, button.y, 60, 59, 0)) {
                                        if (MainCanvas.pointerDown[0]) {
                                            button.hovered = true;
                                        }

                                        if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0] && MainCanvas.isNearStart()) {
                                            this.selectedIndex = i;
                                            button.activate();
                                            MainCanvas.pointerUp[0] = false;
                                            MainCanvas.pointerDragging[0] = false;
                                            this.active = false;
                                        }
                                    } else {
                                        button.hovered = false;
                                    }
                                }
                            }
                        } else {
                            // Without touch, keys 4 and 6 step through items with wrap-around and
                            // move the hover flag to the new button only. Key 5 activates that
                            // button and deactivates the dialog.
                            if (MainCanvas.consumeKey(4)) {
                                --this.selectedIndex;
                                if (this.selectedIndex < 0) {
                                    this.selectedIndex = this.items.size() - 1;
                                }

                                for (i = 0; i < this.items.size(); ++i) {
                                    if ((button = (Button) this.items.get(i)) != null) {
                                        button.hovered = false;
                                    }
                                }

                                if ((button = (Button) this.items.get(this.selectedIndex)) != null) {
                                    button.hovered = true;
                                }
                            }

                            if (MainCanvas.consumeKey(6)) {
                                ++this.selectedIndex;
                                if (this.selectedIndex > this.items.size() - 1) {
                                    this.selectedIndex = 0;
                                }

                                for (i = 0; i < this.items.size(); ++i) {
                                    if ((button = (Button) this.items.get(i)) != null) {
                                        button.hovered = false;
                                    }
                                }

                                if ((button = (Button) this.items.get(this.selectedIndex)) != null) {
                                    button.hovered = true;
                                }
                            }

                            if (MainCanvas.consumeKey(5) && (button = (Button) this.items.get(this.selectedIndex)) != null) {
                                button.activate();
                                this.active = false;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Casts each item to Button, so it only suits lists whose entries are buttons.
     */
    public final void drawItems(ScaledGraphics g) {
        for (int i = 0; i < this.items.size(); ++i) {
            Button button;
            if ((button = (Button) this.items.get(i)) != null) {
                button.draw(g);
            }
        }
    }

    public final void drawEvent(ScaledGraphics g, int x, int y, int value, Object data) {
    }

    /**
     * Draws the type-1 icon picker. Icon i uses three 12x12 cells in iconSheet, starting at cell
     * 3*(i+1). An unselected icon shows its first cell, and the selected icon cycles through all
     * three, changing every 3 ticks. Icon index 1 starts at y=72, and when selected it shows y=72,
     * 84 or 96.
     */
    public final void drawWidgets(ScaledGraphics g) {
        for (int i = 0; i < this.columnX.length; ++i) {
            int icon = i + 1;
            if (this.selectedIndex != i) {
                g.drawRegion(GameState.iconSheet, 0, 12 * (icon * 3), 12, 12, 0, this.columnX[i], this.y + this.height / 2, 3);
            } else {
                g.drawRegion(GameState.iconSheet, 0, 12 * (icon * 3 + MainCanvas.tickCount / 3 % 3), 12, 12, 0, this.columnX[i], this.y + this.height / 2, 3);
            }
        }

        // With touch, the select button is rendered as a widget. Otherwise the close and select
        // labels are drawn at the bottom-left and bottom-right, first with Font.regular offset 1
        // px right and down, then with TextRenderer.regular on top.
        if (MainCanvas.touchEnabled) {
            this.selectButton.render(g);
        } else {
            if (this.closeButton != null) {
                Font.regular.drawText(g, this.closeButton.text, 6, MainCanvas.screenHeight - 15 + 1, 0, false);
                TextRenderer.regular.drawText(g, this.closeButton.text, 5, MainCanvas.screenHeight - 15, 0, false);
            }

            if (this.selectButton != null) {
                Font.regular.drawText(g, this.selectButton.text, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
                TextRenderer.regular.drawText(g, this.selectButton.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
            }

        }
    }

    /**
     * Checks dialogType and dialogMode before the id. Type 2 mode 0 sends the option id and
     * selected row for any id except 200. Type 3 handles its own ids. Everything else, including
     * close (200), goes to the general id switch.
     */
    public final void onEvent(int id, Object source) {
        if (this.dialogType == 2 && this.dialogMode == 0 && id != 200) {
            PacketSender.getInstance().sendRecord(this.dialogMode, this.title, (byte) id, (short) this.selectedIndex);
            this.active = false;
        } else if (this.dialogType == 3 && id != 200) {
            MenuItem2 member;
            // Type 3 ids: 1 sends option 3 with the selected row and that member's label, 2 and 3
            // send options 5 and 4 with no row, and 4 shows the leave-party message. The dialog
            // closes after any id.
            switch (id) {
                case 1:
                    if ((member = (MenuItem2) this.items.get(this.selectedIndex)) != null) {
                        PacketSender.getInstance().sendOption((byte) 3, (short) this.selectedIndex, (short) -1, member.label);
                        (new StringBuffer("kich 1 thang ra khoi party ")).append(member.label).append(" ").append(this.selectedIndex).toString();
                    }
                    break;
                case 2:
                    PacketSender.getInstance().sendOption((byte) 5, (short) -1, (short) -1, "");
                    break;
                case 3:
                    PacketSender.getInstance().sendOption((byte) 4, (short) -1, (short) -1, "");
                    break;
                case 4:
                    MainCanvas.showMessage(Strings.LEAVE_PARTY, "", true);
            }

            this.active = false;
        } else {
            Hero hero;
            switch (id) {
                case -1:
                    // Row 0 is sent as -1, and any other row as its own index.
                    if (this.selectedIndex == 0) {
                        PacketSender.getInstance().sendMode((byte) -1);
                    } else {
                        PacketSender.getInstance().sendMode((byte) this.selectedIndex);
                    }

                    this.active = false;
                    break;
                case 0:
                    // A chosen type-1 icon is sent as 1 to 5, that is selectedIndex + 1.
                    if (this.dialogType == 1 && this.selectedIndex != -1) {
                        PacketSender.getInstance().sendMode((byte) (this.selectedIndex + 1));
                    }

                    this.active = false;
                    break;
                case 1:
                    PacketSender.getInstance().sendMode((byte) -1);
                    this.active = false;
                    break;
                case 2:
                    PacketSender.getInstance().sendRecord(this.dialogMode, this.title, (byte) id, (short) this.selectedIndex);
                    this.active = false;
                    break;
                case 3:
                    // Event 3 sends scrollOffset, selectedRow and selectedIndex but leaves the
                    // dialog open.
                    PacketSender.getInstance().sendSkill((short) this.scrollOffset, (byte) this.selectedRow, (byte) this.selectedIndex);
                    break;
                case 4:
                case 5:
                default:
                    break;
                case 6:
                    PacketSender.getInstance().sendByteInt((byte) this.selectedIndex, 13);
                    this.active = false;
                    break;
                case 100:
                    // Ids 100 to 102 read the selected row as a Hero, but only after checking that
                    // it lies within items.
                    if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                        hero = (Hero) this.items.get(this.selectedIndex);
                        MainCanvas.showMessage(hero.getLabel(), "", true);
                    }

                    this.active = false;
                    break;
                case 101:
                    if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                        Entity target = (Hero) this.items.get(this.selectedIndex);
                        PacketSender.getInstance().sendDrop(target.layer);
                    }

                    this.active = false;
                    break;
                case 102:
                    if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                        hero = (Hero) this.items.get(this.selectedIndex);
                        PacketSender.getInstance().sendNameOp((byte) 3, hero.getLabel());
                    }

                    this.active = false;
                    break;
                // Closing type 1 with an icon chosen sends it, the same as event 0.
                case 200:
                    if (this.dialogType == 1 && this.selectedIndex != -1) {
                        PacketSender.getInstance().sendMode((byte) (this.selectedIndex + 1));
                    }

                    this.active = false;
                    break;
                case 201:
                    // Id 201 ends the method in both paths and leaves active unchanged.
                    String[] names = GameUtil.names;
                    if (this.selectedIndex >= 0 && this.selectedIndex <= names.length) {
                        break;
                    }
                    return;
            }

        }
    }
}
