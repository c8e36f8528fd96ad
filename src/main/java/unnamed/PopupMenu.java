/*
 * A centered popup menu that update drives once per tick and draw paints. openMenu and
 * openListMenu set its size, position, buttons and menuType, and menuType then selects how keys,
 * touches and events behave. Buttons are built with this menu as their listener and an action
 * number. onEvent switches on that number, and 200 is the close button's number. The selection
 * lives in selectedIndex: touch copies it from the ScrollController cursor, and keys move it with
 * wrap-around. Most outcomes send a NetSender message and clear active, which makes update ignore
 * all input until the menu is opened again.
 */
package unnamed;

import code.main.Game;

public final class PopupMenu implements Listener {
    public int originX;
    public int originY;
    public int width;
    public int height;
    /**
     * Height of one list row. Keyboard moves center the cursor on selectedIndex times this value.
     * openMenu uses 40, or 50 for id 2, and openListMenu ends at 35 for subType 1.
     */
    public int rowHeight = 40;
    /**
     * -1 means no row is selected. Both open methods reset it, and only some menu types preselect
     * a row.
     */
    public int selectedIndex = -1;
    /**
     * The scroller shared by both open methods. It supplies the touched row through its
     * selectedIndex and is scrolled by centerOn with a pixel offset.
     */
    public ScrollController cursor = new ScrollController();
    public Button closeButton;
    private Button tabButton;
    /**
     * Exists only for list menus with subType 1. Its presence also makes key 5 confirm at the top
     * of update.
     */
    public Button confirmButton;
    /**
     * The main entries of the menu. Types 0 and 5 treat them as Buttons, type 3 as TextEntry
     * items, and actions 100 to 102 as ActorType items.
     */
    public ObjectList items = new ObjectList();
    /**
     * Buttons built by openListMenu, one per label. A single entry is pressed directly, and
     * several are handed to Game.popupMenu.show.
     */
    public ObjectList subItems = new ObjectList();
    /**
     * Chooses the behaviour branch in update and onEvent. openListMenu always sets it to 2.
     */
    public byte menuType;
    public byte subType;
    public boolean active;
    public String title;
    public short scrollX;
    /**
     * The row count for type 4 wrap-around, which scrolls in 15-unit steps.
     */
    public int rowCount;
    /**
     * Sent together with pageCount and the selected row by action 3.
     */
    public int pageIndex;
    public int pageCount;
    /**
     * The x of each of the five type-1 slots. Only openMenu with id 1 fills it, and both drawSlots
     * and the type-1 branch of update read it.
     */
    private int[] slotX;

    /**
     * Sizes default to 140 by 130. Id 1 is 170 wide and a quarter of the screen tall, and id 4 is
     * 200 wide, limited to the screen width. The box is centered, so a screen 240 wide with width
     * 140 gives originX 50.
     */
    public final void openMenu(ObjectList menuList, int menuId, String title) {
        this.cursor.centerOn(0);
        this.rowHeight = 40;
        this.menuType = (byte) menuId;
        this.items = menuList;
        this.width = 140;
        this.height = 130;
        if (menuId == 1) {
            this.width = 170;
            this.height = Game.height / 4;
        }
        if (menuId == 4) {
            this.width = 200;
            if (this.width > Game.width) {
                this.width = Game.width;
            }
        }
        this.originX = Game.width / 2 - this.width / 2;
        this.originY = Game.height / 2 - this.height / 2;
        this.closeButton = new Button("Đóng", this, 200);
        this.confirmButton = null;
        // The close button is centered under the box, 2 pixels below it. Type 1 moves it to the
        // left edge to make room for the tab button on the right.
        int btnX = this.originX + this.width / 2 - Button.width / 2;
        this.selectedIndex = -1;
        if (menuId == 1) {
            btnX = this.originX;
            // The five slots sit at 18, 51, 84, 117 and 150 to the right of originX.
            this.slotX = new int[5];
            for (int i = 0; i < this.slotX.length; i++) {
                this.slotX[i] = this.originX + 18 + i * 33;
            }
            this.tabButton = new Button(Strings.next, this, 0);
            this.tabButton.setPosition(this.originX + this.width / 2 + 5, this.originY + this.height + 2);
            Slot slot;
            // Preselects slot count - 1 of GameScreen2.player, so a count of 3 selects slot index
            // 2.
            this.selectedIndex = (slot = GameScreen2.player).count - 1;
        }
        this.closeButton.setPosition(btnX, this.originY + this.height + 2);
        this.title = title;
        if (menuId == 2) {
            this.rowHeight = 50;
        }
        this.active = true;
    }

    /**
     * Opens a type-2 list whose subType is menuId. Entries come from the first list, and each
     * label becomes a Button whose action is the label's index.
     */
    public final void openListMenu(ObjectList player, int menuId, String title, String[] items) {
        this.cursor.centerOn(0);
        this.subType = (byte) menuId;
        this.menuType = 2;
        this.items = player;
        this.subItems.clear();
        for (int i = 0; i < items.length; i++) {
            this.subItems.add(new Button(items[i], this, i));
        }
        this.rowHeight = 40;
        this.width = 140;
        this.height = 130;
        if (this.menuType == 2 && this.subType == 1) {
            this.width = 170;
        }
        this.originX = Game.width / 2 - this.width / 2;
        this.originY = Game.height / 2 - this.height / 2;
        this.closeButton = new Button("Đóng", this, 200);
        this.confirmButton = null;
        this.closeButton.setPosition(this.originX + this.width / 2 - Button.width / 2, this.originY + this.height + 2);
        this.title = title;
        this.selectedIndex = -1;
        if (this.menuType == 2 && this.subType == 0) {
            this.rowHeight = 40;
        }
        // SubType 1 adds a confirm button at the right edge carrying the first label, moves close
        // to the left edge and preselects GameScreen2.ammo - 1. At this point rowHeight is still
        // 40, so an ammo of 3 centers on 80 before rowHeight becomes 35.
        if (this.menuType == 2 && this.subType == 1) {
            this.confirmButton = new Button(Strings.select, this, 2);
            if (items.length > 0) {
                this.confirmButton.text = items[0];
            }
            this.confirmButton.setPosition(this.originX + this.width - Button.width, this.originY + this.height + 2);
            this.selectedIndex = GameScreen2.ammo - 1;
            this.cursor.centerOn(this.selectedIndex * this.rowHeight);
            this.closeButton.x = this.originX;
        }
        if (this.subType == 1) {
            this.rowHeight = 35;
        }
        this.active = true;
    }

    /**
     * Runs once per tick while active; key 12, and key 5 in type 0 or with a confirm button, act
     * and return before any touch handling that tick.
     */
    public final void update() {
        if (!this.active) {
            return;
        }
        // The close button's action 200 reaches onEvent for every menu type.
        if (Game.keyPressed(12)) {
            if (this.closeButton != null) {
                this.closeButton.press();
            }
            return;
        }
        // Presses happen in this order: the selected type-0 item if it is non-null, then confirm,
        // then close. The confirm action is therefore handled before close's 200.
        if ((this.menuType == 0 || this.confirmButton != null) && Game.keyPressed(5)) {
            Button btn;
            if (this.menuType == 0 && (btn = (Button) this.items.get(this.selectedIndex)) != null) {
                btn.press();
            }
            if (this.confirmButton != null) {
                this.confirmButton.press();
            }
            if (this.closeButton != null) {
                this.closeButton.press();
            }
            return;
        }
        // A finger down over the button sets hover. A tap accepted by consumeTap presses the
        // button and clears the tap flags, so no later handler in this tick reuses the tap.
        // Nothing happens while Game.popupMenu is busy.
        if (this.closeButton != null && Game.hitTest(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !Game.popupMenu.busy) {
            if (Game.touching[0]) {
                this.closeButton.hovered = true;
            }
            if (Game.tapped[0] && Game.touchActive[0] && Game.consumeTap()) {
                this.closeButton.press();
                Game.tapped[0] = false;
                Game.touchActive[0] = false;
                return;
            }
        } else if (this.closeButton != null) {
            this.closeButton.hovered = false;
        }
        // Type 1 is a five-slot picker. Touching over a slot selects it, key 13 presses the tab
        // button, and keys 12 and 5 close. It returns before the list handling below.
        if (this.menuType == 1) {
            for (int i = 0; i < this.slotX.length; i++) {
                if (Game.inRect(this.slotX[i] - 15, this.originY + this.height / 2 - 15, 30, 30, 0) && this.selectedIndex != i) {
                    this.selectedIndex = i;
                }
            }
            if (Game.hitTest(this.tabButton.x, this.tabButton.y, Button.width, Button.height, 0)) {
                if (Game.touching[0]) {
                    this.tabButton.hovered = true;
                }
                if (Game.tapped[0] && Game.touchActive[0] && Game.consumeTap()) {
                    this.tabButton.press();
                    Game.tapped[0] = false;
                    Game.touchActive[0] = false;
                }
            } else {
                this.tabButton.hovered = false;
            }
            // Keys 4 and 6 wrap between 0 and 4: key 4 from slot 0 goes to 4, and key 6 from slot
            // 4 goes to 0.
            if (Game.keyPressed(4)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 4;
                }
            }
            if (Game.keyPressed(6)) {
                this.selectedIndex++;
                if (this.selectedIndex > 4) {
                    this.selectedIndex = 0;
                }
            }
            if (Game.keyPressed(13)) {
                this.tabButton.press();
            }
            if (Game.keyPressed(12)) {
                this.closeButton.press();
            }
            if (Game.keyPressed(5)) {
                this.closeButton.press();
            }
            if (this.closeButton != null && Game.hitTest(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !Game.popupMenu.busy) {
                if (Game.touching[0]) {
                    this.closeButton.hovered = true;
                }
                if (Game.tapped[0] && Game.touchActive[0] && Game.consumeTap()) {
                    this.closeButton.press();
                    Game.tapped[0] = false;
                    Game.touchActive[0] = false;
                    return;
                }
            } else if (this.closeButton != null) {
                this.closeButton.hovered = false;
            }
            return;
        }
        // Types 4 and 5 skip the scroller here. Type 4 feeds it further down, after its own keys.
        if (this.menuType != 4 && this.menuType != 5) {
            this.cursor.handleInput();
            Object placeholder = null;
        }
        // A confirm tap does not return, so the close and row handling below still run in the same
        // tick.
        if (this.confirmButton != null) {
            if (Game.hitTest(this.confirmButton.x, this.confirmButton.y, Button.width, Button.height, 0)) {
                if (Game.touching[0]) {
                    this.confirmButton.hovered = true;
                }
                if (Game.tapped[0] && Game.touchActive[0] && Game.consumeTap()) {
                    this.confirmButton.press();
                    Game.tapped[0] = false;
                    Game.touchActive[0] = false;
                }
            } else {
                this.confirmButton.hovered = false;
            }
        }
        if (this.closeButton != null && Game.hitTest(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !Game.popupMenu.busy) {
            if (Game.touching[0]) {
                this.closeButton.hovered = true;
            }
            if (Game.tapped[0] && Game.touchActive[0] && Game.consumeTap()) {
                this.closeButton.press();
                Game.tapped[0] = false;
                Game.touchActive[0] = false;
            }
        } else if (this.closeButton != null) {
            this.closeButton.hovered = false;
        }
        // A touch inside the box on a cursor row, when the cursor is not flinging, works in two
        // steps. The first touch on a different row only selects it and ends the tick, and a touch
        // on the already selected row activates it.
        if (Game.touchActive[0] && this.cursor.selectedIndex != -1 && !this.cursor.wasFlinging && this.menuType != 1 && this.menuType != 5 && Game.inRect(this.originX, this.originY, this.width, this.height, 0)) {
            if (this.selectedIndex != this.cursor.selectedIndex) {
                this.selectedIndex = this.cursor.selectedIndex;
                return;
            }
            if (this.menuType == 0) {
                Button btn;
                if ((btn = (Button) this.items.get(this.selectedIndex)) != null) {
                    btn.press();
                }
            } else if (this.menuType == 2) {
                if (this.subType == 0) {
                    if (this.subItems.size() == 1) {
                        Button btn;
                        if ((btn = (Button) this.subItems.get(0)) != null) {
                            btn.press();
                        }
                    } else {
                        Game.popupMenu.show(this.subItems);
                    }
                } else if (this.subType == 1) {
                    this.confirmButton.press();
                }
            } else if (this.menuType == 3) {
                if (this.subItems.size() == 1) {
                    Button btn;
                    if ((btn = (Button) this.subItems.get(0)) != null) {
                        btn.press();
                    }
                } else {
                    Game.popupMenu.show(this.subItems);
                }
            }
        }
        // Type 4 wraps by rowCount and scrolls by fixed 15-unit rows. With rowCount 6, key 2 at
        // index 0 goes to 5 and centers on 75.
        if (this.menuType == 4) {
            if (Game.keyPressed(2)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.rowCount - 1;
                }
                this.cursor.centerOn(this.selectedIndex * 15);
            }
            if (Game.keyPressed(8)) {
                this.selectedIndex++;
                if (this.selectedIndex > this.rowCount - 1) {
                    this.selectedIndex = 0;
                }
                this.cursor.centerOn(this.selectedIndex * 15);
            }
            if (Game.keyPressed(5)) {
                this.closeButton.press();
            }
            this.cursor.handleInput();
            this.cursor.update();
            if (Game.keyPressed(13)) {
                this.closeButton.press();
            }
        }
        // Types 0, 2 and 3 move through items with keys 2 and 8, wrapping and keeping the row
        // centered. With rowHeight 40, index 3 centers on 120. Key 5 then activates the same way a
        // touch on the selected row does.
        if (this.menuType != 1 && this.menuType != 4 && this.menuType != 5) {
            if (Game.keyPressed(2)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.items.size() - 1;
                }
                this.cursor.centerOn(this.selectedIndex * this.rowHeight);
            }
            if (Game.keyPressed(8)) {
                this.selectedIndex++;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = 0;
                }
                this.cursor.centerOn(this.selectedIndex * this.rowHeight);
            }
            if (Game.keyPressed(5)) {
                if (this.menuType == 0) {
                    Button btn;
                    if ((btn = (Button) this.items.get(this.selectedIndex)) != null) {
                        btn.press();
                    }
                } else if (this.menuType == 2) {
                    if (this.subItems.size() == 1) {
                        Button btn;
                        if ((btn = (Button) this.subItems.get(0)) != null) {
                            btn.press();
                        }
                    } else {
                        Game.popupMenu.show(this.subItems);
                    }
                } else if (this.menuType == 3) {
                    if (this.subItems.size() == 1) {
                        Button btn;
                        if ((btn = (Button) this.subItems.get(0)) != null) {
                            btn.press();
                        }
                    } else {
                        Game.popupMenu.show(this.subItems);
                    }
                }
            }
            // The scroller is advanced after the keys have moved it, so centerOn takes effect in
            // the same tick.
            this.cursor.update();
            if (Game.keyPressed(13)) {
                this.closeButton.press();
            }
        }
        // Type 5 takes input only when no chat is pending or open, no dialog is shown, and
        // Game.screen is not ListUtil.getScreen(). Pressing a button also clears active, so one
        // choice closes the menu.
        if (this.menuType == 5) {
            if (!Game.popup.chatPending && !Game.popup.chatInputOpen && Game.screen != ListUtil.getScreen() && Game.dialog == null) {
                // In list mode, each button is hit-tested as a 60 by 59 area at its own position.
                // A tap records its index before pressing it.
                if (Game.listMode) {
                    for (int i = 0; i < this.items.size(); i++) {
                        Button btn;
                        if ((btn = (Button) this.items.get(i)) != null) {
                            if (Game.hitTest(btn.x, btn.y, 60, 59, 0)) {
                                if (Game.touching[0]) {
                                    btn.hovered = true;
                                }
                                if (Game.tapped[0] && Game.touchActive[0] && Game.consumeTap()) {
                                    this.selectedIndex = i;
                                    btn.press();
                                    Game.tapped[0] = false;
                                    Game.touchActive[0] = false;
                                    this.active = false;
                                }
                            } else {
                                btn.hovered = false;
                            }
                        }
                    }
                } else {
                    // Keys 4 and 6 move with wrap, then clear hover on every button so that only
                    // the selected one shows as hovered.
                    if (Game.keyPressed(4)) {
                        this.selectedIndex--;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = this.items.size() - 1;
                        }
                        for (int i = 0; i < this.items.size(); i++) {
                            Button btn;
                            if ((btn = (Button) this.items.get(i)) != null) {
                                btn.hovered = false;
                            }
                        }
                        Button btn;
                        if ((btn = (Button) this.items.get(this.selectedIndex)) != null) {
                            btn.hovered = true;
                        }
                    }
                    if (Game.keyPressed(6)) {
                        this.selectedIndex++;
                        if (this.selectedIndex > this.items.size() - 1) {
                            this.selectedIndex = 0;
                        }
                        for (int i = 0; i < this.items.size(); i++) {
                            Button btn;
                            if ((btn = (Button) this.items.get(i)) != null) {
                                btn.hovered = false;
                            }
                        }
                        Button btn;
                        if ((btn = (Button) this.items.get(this.selectedIndex)) != null) {
                            btn.hovered = true;
                        }
                    }
                    Button btn2;
                    if (Game.keyPressed(5) && (btn2 = (Button) this.items.get(this.selectedIndex)) != null) {
                        btn2.press();
                        this.active = false;
                    }
                }
            }
        }
    }

    /**
     * Draws each non-null entry of items as a Button. The type-1 slots are drawn by drawSlots.
     */
    public final void draw(ScaledGraphics graphics) {
        for (int i = 0; i < this.items.size(); i++) {
            Button btn;
            if ((btn = (Button) this.items.get(i)) != null) {
                btn.draw(graphics);
            }
        }
    }

    public final void onDrawItem(ScaledGraphics drawer, int x, int y, int index, Object obj) {
    }

    /**
     * Each slot takes 12 by 12 regions of GameScreen2.backgroundImage, three per slot, starting at
     * the slot number times 3. An unselected slot shows the first region, and the selected one
     * cycles through all three, changing every 3 ticks. Slot index 1 uses y 72, and when selected
     * it uses 72, 84, 96 as Game.tick / 3 % 3 goes 0, 1, 2.
     */
    public final void drawSlots(ScaledGraphics drawer) {
        for (int i = 0; i < this.slotX.length; i++) {
            int row = i + 1;
            if (this.selectedIndex != i) {
                drawer.drawRegion(GameScreen2.backgroundImage, 0, 12 * (row * 3), 12, 12, 0, this.slotX[i], this.originY + this.height / 2, 3);
            } else {
                drawer.drawRegion(GameScreen2.backgroundImage, 0, 12 * (row * 3 + Game.tick / 3 % 3), 12, 12, 0, this.slotX[i], this.originY + this.height / 2, 3);
            }
        }
        // In list mode only the tab button is drawn. Otherwise the close and tab labels sit in the
        // bottom corners, each drawn in the small font one pixel down and right and then in the
        // shadow font on top.
        if (Game.listMode) {
            this.tabButton.drawButton(drawer);
            return;
        }
        if (this.closeButton != null) {
            Font.small.drawText(drawer, this.closeButton.text, 6, Game.height - 14, 0, false);
            Fonts.shadow.drawText(drawer, this.closeButton.text, 5, Game.height - 15, 0, false);
        }
        if (this.tabButton != null) {
            Font.small.drawText(drawer, this.tabButton.text, Game.width - 4, Game.height - 14, 1, false);
            Fonts.shadow.drawText(drawer, this.tabButton.text, Game.width - 5, Game.height - 15, 1, false);
        }
    }

    /**
     * Type 2 with subType 0 sends every non-close action with the menu title and the selected row.
     * Type 3 maps actions 1 to 4 to its own messages, and action 1 also sends the selected entry's
     * text and index. Every other case switches on the action alone.
     */
    public final void onEvent(int action, Object actionData) {
        if (this.menuType == 2 && this.subType == 0 && action != 200) {
            NetSender.getInstance().sendNamedItem(this.subType, this.title, (byte) action, (short) this.selectedIndex);
            this.active = false;
            return;
        }
        if (this.menuType == 3 && action != 200) {
            switch (action) {
                case 1: {
                    TextEntry entry;
                    if ((entry = (TextEntry) this.items.get(this.selectedIndex)) != null) {
                        NetSender.getInstance().sendChoice((byte) 3, (short) this.selectedIndex, (short) -1, entry.text);
                        new StringBuffer("kich 1 thang ra khoi party ").append(entry.text).append(" ").append(this.selectedIndex).toString();
                    }
                    break;
                }
                case 2:
                    NetSender.getInstance().sendChoice((byte) 5, (short) -1, (short) -1, "");
                    break;
                case 3:
                    NetSender.getInstance().sendChoice((byte) 4, (short) -1, (short) -1, "");
                    break;
                case 4:
                    Game.showDialog(Strings.partyNotice, "", true);
                    break;
                default:
                    break;
            }
            this.active = false;
            return;
        }
        switch (action) {
            case -1:
                // Action -1 sends -1 for row 0 and the row number for any other row.
                if (this.selectedIndex == 0) {
                    NetSender.getInstance().sendFlag((byte) -1);
                } else {
                    NetSender.getInstance().sendFlag((byte) this.selectedIndex);
                }
                this.active = false;
                return;
            // In type 1, actions 0 (tab) and 200 (close) both send the chosen slot as 1 to 5, so
            // slot index 2 sends 3. If no slot is selected, the menu just closes.
            case 0:
                if (this.menuType == 1 && this.selectedIndex != -1) {
                    NetSender.getInstance().sendFlag((byte) (this.selectedIndex + 1));
                }
                this.active = false;
                return;
            case 1:
                NetSender.getInstance().sendFlag((byte) -1);
                this.active = false;
                return;
            case 2:
                NetSender.getInstance().sendNamedItem(this.subType, this.title, (byte) action, (short) this.selectedIndex);
                this.active = false;
                return;
            case 3:
                // Action 3 sends the page index, page count and selected row and leaves the menu
                // open, as actions 4 and 5 also do.
                NetSender.getInstance().sendAction30((short) this.pageIndex, (byte) this.pageCount, (byte) this.selectedIndex);
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                NetSender.getInstance().sendByteInt((byte) this.selectedIndex, 13);
                this.active = false;
                return;
            // Actions 100 to 102 use the selected entry only when it lies within items. Action 100
            // shows its name in a dialog, 101 sends its layer, and 102 sends its name.
            case 100:
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    ActorType type;
                    Game.showDialog((type = (ActorType) this.items.get(this.selectedIndex)).getName(), "", true);
                }
                this.active = false;
                return;
            case 101:
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    Actor actor = (ActorType) this.items.get(this.selectedIndex);
                    NetSender.getInstance().sendByteCommand(actor.layer);
                }
                this.active = false;
                return;
            case 102:
                if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                    ActorType type = (ActorType) this.items.get(this.selectedIndex);
                    NetSender.getInstance().sendNamedText((byte) 3, type.getName());
                }
                this.active = false;
                return;
            case 200:
                if (this.menuType == 1 && this.selectedIndex != -1) {
                    NetSender.getInstance().sendFlag((byte) (this.selectedIndex + 1));
                }
                this.active = false;
                return;
            case 201: {
                String[] labels = Util.labelList;
                if (this.selectedIndex >= 0 && this.selectedIndex <= labels.length) {
                    break;
                }
                return;
            }
            default:
                break;
        }
    }
}
