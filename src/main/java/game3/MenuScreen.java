/*
 * Modal menu that centers itself on the screen. Each frame, update turns keys and pointer taps
 * into button clicks, and the buttons report back to onEvent, which usually sends a request
 * through PacketSender and clears active. menuType selects the behavior: 0 clicks list items
 * directly, 1 picks one of five slots, 2 (set up by initListMenu with a subType) and 3 open
 * sub-action buttons for a row, 4 scrolls over rowCount rows, and 5 moves across buttons with 60
 * by 59 hit areas. initMenu or initListMenu must run first, because they set the geometry,
 * closeButton and active.
 */
package game3;

import game.code.main.MainCanvas;

public final class MenuScreen implements Callback {
    public int menuX;
    public int menuY;
    public int menuWidth;
    public int menuHeight;
    /**
     * Pixel height of one row. Both init methods reset it, and it turns a row index into a scroll
     * position: row 3 at 40 pixels centers on 120.
     */
    public int rowHeight = 40;
    /**
     * -1 means nothing is selected. For type 1 this is a slot index from 0 to 4; for other types
     * it is an index into items, or into rowCount rows for type 4.
     */
    public int selectedIndex = -1;
    public ScrollController scroller = new ScrollController();
    public Button closeButton;
    private Button extraButton;
    public Button secondButton;
    public ObjectList items = new ObjectList();
    public ObjectList subItems = new ObjectList();
    public byte menuType;
    public byte subType;
    public boolean active;
    public String title;
    public short flags;
    /**
     * Row count used by type 4 to wrap its selection instead of items.size(). Neither init method
     * sets it.
     */
    public int rowCount;
    /**
     * targetId and slot are sent, together with selectedIndex, only on event 3.
     */
    public int targetId;
    public int slot;
    /**
     * X centers of the five slots. Only initMenu with type 1 allocates this array, so drawSlots
     * and the type 1 branch of update depend on that call.
     */
    private int[] slotX;

    /**
     * Box sizes: 140 by 130 by default, 170 wide and a quarter of the screen tall for type 1, and
     * 200 wide (capped at the screen width) for type 4, always centered. For example, type 1 on a
     * 240 by 320 screen is 170 by 80 at (35, 120).
     */
    public final void initMenu(ObjectList items, int menuType, String title) {
        scroller.centerOn(0);
        rowHeight = 40;
        this.menuType = (byte) menuType;
        this.items = items;
        menuWidth = 140;
        menuHeight = 130;
        if (menuType == 1) {
            menuWidth = 170;
            menuHeight = MainCanvas.screenHeight / 4;
        }

        if (menuType == 4) {
            menuWidth = 200;
            if (menuWidth > MainCanvas.screenWidth) {
                menuWidth = MainCanvas.screenWidth;
            }
        }

        menuX = (MainCanvas.screenWidth / 2) - (menuWidth / 2);
        menuY = (MainCanvas.screenHeight / 2) - (menuHeight / 2);
        // Close reports event 200. onEvent treats it as closing and, for type 1, also as
        // confirming the selected slot.
        closeButton = new Button("\u0110\u00f3ng", this, 200);

        // Close sits 2 pixels below the box and is centered by default. Type 1 moves it to the
        // left edge and places extraButton on the right half.
        int buttonX = menuX + (menuWidth / 2) - (Button.width / 2);
        selectedIndex = -1;
        secondButton = null;
        if (menuType == 1) {
            buttonX = menuX;
            slotX = new int[5];
            for (int i = 0; i < slotX.length; i++) {
                // Slots are 33 pixels apart, starting 18 pixels in, so a box at x 35 gives centers
                // 53, 86, 119, 152 and 185.
                slotX[i] = menuX + 18 + (i * 33);
            }

            // extraButton reports event 0, which for type 1 sends the chosen slot.
            extraButton = new Button(Strings.slotButtonText, this, 0);
            extraButton.setPosition((menuX + (menuWidth / 2)) + 5, menuY + menuHeight + 2);
            Hero player = GameScreen.player;
            // The player's slot is stored 1-based, so slotIndex 3 preselects index 2 and slotIndex
            // 0 leaves nothing selected.
            selectedIndex = player.slotIndex - 1;
        }

        closeButton.setPosition(buttonX, menuY + menuHeight + 2);
        this.title = title;
        if (menuType == 2) {
            rowHeight = 50;
        }
        active = true;
    }

    /**
     * Always sets menuType 2 and keeps the requested kind in subType. Each name becomes a
     * sub-action button that reports its own index: the first sends event 0, the second event 1,
     * and so on.
     */
    public final void initListMenu(ObjectList items, int menuType, String title, String[] subItemNames) {
        scroller.centerOn(0);
        subType = (byte) menuType;
        this.menuType = 2;
        this.items = items;
        // Old sub-action buttons are dropped so that repeated calls do not pile them up.
        subItems.clear();
        for (int i = 0; i < subItemNames.length; i++) {
            subItems.add(new Button(subItemNames[i], this, i));
        }

        rowHeight = 40;
        menuWidth = 140;
        menuHeight = 130;
        if (this.menuType == 2 && subType == 1) {
            menuWidth = 170;
        }

        menuX = (MainCanvas.screenWidth / 2) - (menuWidth / 2);
        menuY = (MainCanvas.screenHeight / 2) - (menuHeight / 2);
        closeButton = new Button("\u0110\u00f3ng", this, 200);
        closeButton.setPosition(menuX + (menuWidth / 2) - (Button.width / 2), menuY + menuHeight + 2);
        this.title = title;
        selectedIndex = -1;
        secondButton = null;
        if (this.menuType == 2 && subType == 0) {
            rowHeight = 40;
        }

        // subType 1 adds secondButton, which reports event 2, at the bottom right and moves close
        // to the left. Its label becomes the first name when there is one. The selection starts at
        // GameScreen.coins − 1, so 3 coins give row 2, centered at 2 × 40 = 80.
        if (this.menuType == 2 && subType == 1) {
            secondButton = new Button(Strings.listButtonText, this, 2);
            if (subItemNames.length > 0) {
                secondButton.label = subItemNames[0];
            }

            secondButton.setPosition((menuX + menuWidth) - Button.width, menuY + menuHeight + 2);
            selectedIndex = GameScreen.coins - 1;
            scroller.centerOn(selectedIndex * rowHeight);
            closeButton.x = menuX;
        }

        if (subType == 1) {
            rowHeight = 35;
        }

        active = true;
    }

    /**
     * Runs once per frame. The order of checks matters: several branches return early, so a key or
     * tap handled above never reaches the type-specific code below.
     */
    public final void update() {
        if (!active) {
            return;
        }

        // Key 12 closes the menu from any type and ends the frame.
        if (MainCanvas.consumeKey(12)) {
            if (closeButton != null) {
                closeButton.click();
            }

            return;
        }

        // Here key 5 serves type 0 and menus with secondButton. It clicks the selected item (type
        // 0 only), then secondButton if present, then close, so one press confirms and closes.
        if ((menuType == 0 || secondButton != null) && MainCanvas.consumeKey(5)) {
            Button button;
            if (menuType == 0 && (button = (Button) items.get(selectedIndex)) != null) {
                button.click();
            }

            if (secondButton != null) {
                secondButton.click();
            }

            if (closeButton != null) {
                closeButton.click();
            }

            return;
        }

        // Every button follows the same tap rule. It shows as pressed while the pointer is over
        // it, and it clicks only when pointerReleased and pointerDragged are both set and
        // isTapNear agrees. Both flags are then cleared, so no later check reacts to the same tap.
        // Close does nothing while MainCanvas.overlay is visible.
        if (closeButton != null && MainCanvas.isPointerReleasedIn(closeButton.x, closeButton.y, Button.width, Button.height, 0) && !MainCanvas.overlay.visible) {
            if (MainCanvas.pointerPressed[0]) {
                closeButton.pressed = true;
            }

            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && MainCanvas.isTapNear()) {
                closeButton.click();
                MainCanvas.pointerReleased[0] = false;
                MainCanvas.pointerDragged[0] = false;
                return;
            }
        } else if (closeButton != null) {
            closeButton.pressed = false;
        }

        // Type 1 handles its own keys and taps and always returns at the end of this block, so the
        // list scrolling and row taps further down never run for it.
        if (menuType == 1) {
            for (int i = 0; i < slotX.length; i++) {
                // Holding the pointer in the 30 by 30 box centered on a slot selects that slot.
                // For example, the slot at x 119 in a box at (35, 120) with height 80 covers x 104
                // to 134 and y 145 to 175.
                if (MainCanvas.isPointerHeld(slotX[i] - 15, menuY + menuHeight / 2 - 15, 30, 30, 0) && selectedIndex != i) {
                    selectedIndex = i;
                }
            }

            if (MainCanvas.isPointerReleasedIn(extraButton.x, extraButton.y, Button.width, Button.height, 0)) {
                if (MainCanvas.pointerPressed[0]) {
                    extraButton.pressed = true;
                }

                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && MainCanvas.isTapNear()) {
                    extraButton.click();
                    MainCanvas.pointerReleased[0] = false;
                    MainCanvas.pointerDragged[0] = false;
                }
            } else {
                extraButton.pressed = false;
            }

            // Keys 4 and 6 step through slots 0 to 4 and wrap at both ends, so key 4 on slot 0
            // jumps to slot 4.
            if (MainCanvas.consumeKey(4)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 4;
                }
            }

            if (MainCanvas.consumeKey(6)) {
                selectedIndex++;
                if (selectedIndex > 4) {
                    selectedIndex = 0;
                }
            }

            // Key 13 confirms through extraButton (event 0). Key 5 clicks close instead, and its
            // event 200 also sends the selected slot.
            if (MainCanvas.consumeKey(13)) {
                extraButton.click();
            }

            if (MainCanvas.consumeKey(12)) {
                closeButton.click();
            }

            if (MainCanvas.consumeKey(5)) {
                closeButton.click();
            }

            if (closeButton != null && MainCanvas.isPointerReleasedIn(closeButton.x, closeButton.y, Button.width, Button.height, 0) && !MainCanvas.overlay.visible) {
                if (MainCanvas.pointerPressed[0]) {
                    closeButton.pressed = true;
                }

                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && MainCanvas.isTapNear()) {
                    closeButton.click();
                    MainCanvas.pointerReleased[0] = false;
                    MainCanvas.pointerDragged[0] = false;
                    return;
                }
            } else if (closeButton != null) {
                closeButton.pressed = false;
            }

            return;
        }

        // Types 4 and 5 skip touch scrolling here; type 4 updates the scroller in its own block.
        if (menuType != 4 && menuType != 5) {
            scroller.updateTouch();
            Object tappedButton = null;
        }

        if (secondButton != null) {
            if (MainCanvas.isPointerReleasedIn(secondButton.x, secondButton.y, Button.width, Button.height, 0)) {
                if (MainCanvas.pointerPressed[0]) {
                    secondButton.pressed = true;
                }

                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && MainCanvas.isTapNear()) {
                    secondButton.click();
                    MainCanvas.pointerReleased[0] = false;
                    MainCanvas.pointerDragged[0] = false;
                }
            } else {
                secondButton.pressed = false;
            }
        }

        if (closeButton != null && MainCanvas.isPointerReleasedIn(closeButton.x, closeButton.y, Button.width, Button.height, 0) && !MainCanvas.overlay.visible) {
            if (MainCanvas.pointerPressed[0]) {
                closeButton.pressed = true;
            }

            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && MainCanvas.isTapNear()) {
                closeButton.click();
                MainCanvas.pointerReleased[0] = false;
                MainCanvas.pointerDragged[0] = false;
            }
        } else if (closeButton != null) {
            closeButton.pressed = false;
        }

        // A row tap needs a finished tap, a row reported by the scroller, no drag in progress and
        // the pointer inside the box. Types 1 and 5 never take this path.
        if (MainCanvas.pointerDragged[0] && scroller.touchedRow != -1 && !scroller.dragging && menuType != 1 && menuType != 5 && MainCanvas.isPointerHeld(menuX, menuY, menuWidth, menuHeight, 0)) {
            // first tap selects the row, a second tap on the same row activates it
            if (selectedIndex != scroller.touchedRow) {
                selectedIndex = scroller.touchedRow;
                return;
            }

            if (menuType == 0) {
                Button button;
                if ((button = (Button) items.get(selectedIndex)) != null) {
                    button.click();
                }
            } else if (menuType == 2) {
                // A single sub-action is clicked at once, and several are listed through
                // MainCanvas.overlay. subType 1 acts through secondButton instead.
                if (subType == 0) {
                    if (subItems.size() == 1) {
                        Button button;
                        if ((button = (Button) subItems.get(0)) != null) {
                            button.click();
                        }
                    } else {
                        MainCanvas.overlay.show(subItems);
                    }
                } else if (subType == 1) {
                    secondButton.click();
                }
            } else if (menuType == 3) {
                if (subItems.size() == 1) {
                    Button button;
                    if ((button = (Button) subItems.get(0)) != null) {
                        button.click();
                    }
                } else {
                    MainCanvas.overlay.show(subItems);
                }
            }
        }

        // Type 4 wraps its selection over rowCount with keys 2 and 8 and centers the scroll in
        // 15-pixel steps, so index 6 centers on 90. Keys 5 and 13 both close.
        if (menuType == 4) {
            if (MainCanvas.consumeKey(2)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = rowCount - 1;
                }

                scroller.centerOn(selectedIndex * 15);
            }

            if (MainCanvas.consumeKey(8)) {
                selectedIndex++;
                if (selectedIndex > rowCount - 1) {
                    selectedIndex = 0;
                }

                scroller.centerOn(selectedIndex * 15);
            }

            if (MainCanvas.consumeKey(5)) {
                closeButton.click();
            }

            scroller.updateTouch();
            scroller.updateScroll();
            if (MainCanvas.consumeKey(13)) {
                closeButton.click();
            }
        }

        // Types 0, 2 and 3 wrap the selection over items.size() with keys 2 and 8; with 5 items,
        // key 2 at row 0 goes to row 4. Key 5 activates the selected row as a second tap would,
        // but for type 2 it opens the sub-actions whatever the subType.
        if (menuType != 1 && menuType != 4 && menuType != 5) {
            if (MainCanvas.consumeKey(2)) {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }

                scroller.centerOn(selectedIndex * rowHeight);
            }

            if (MainCanvas.consumeKey(8)) {
                selectedIndex++;
                if (selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }

                scroller.centerOn(selectedIndex * rowHeight);
            }

            if (MainCanvas.consumeKey(5)) {
                if (menuType == 0) {
                    Button button;
                    if ((button = (Button) items.get(selectedIndex)) != null) {
                        button.click();
                    }
                } else if (menuType == 2) {
                    if (subItems.size() == 1) {
                        Button button;
                        if ((button = (Button) subItems.get(0)) != null) {
                            button.click();
                        }
                    } else {
                        MainCanvas.overlay.show(subItems);
                    }
                } else if (menuType == 3) {
                    if (subItems.size() == 1) {
                        Button button;
                        if ((button = (Button) subItems.get(0)) != null) {
                            button.click();
                        }
                    } else {
                        MainCanvas.overlay.show(subItems);
                    }
                }
            }

            scroller.updateScroll();
            if (MainCanvas.consumeKey(13)) {
                closeButton.click();
            }
        }

        // Type 5 ignores all input while a dialog, a text input, the ListFilter screen or another
        // overlay is open.
        if (menuType == 5) {
            if (MainCanvas.mainMenu.dialogOpen || MainCanvas.mainMenu.inputOpen || MainCanvas.currentScreen == ListFilter.getInstance() || MainCanvas.activeOverlay != null) {
                return;
            }

            if (MainCanvas.hasPointer) {
                // With a pointer, a finished tap on an item's 60 by 59 area selects the item,
                // clicks it and deactivates the menu.
                for (int i = 0; i < items.size(); i++) {
                    Button button = (Button) items.get(i);
                    if (button != null) {
                        if (MainCanvas.isPointerReleasedIn(button.x, button.y, 60, 59, 0)) {
                            if (MainCanvas.pointerPressed[0]) {
                                button.pressed = true;
                            }

                            if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0] && MainCanvas.isTapNear()) {
                                selectedIndex = i;
                                button.click();
                                MainCanvas.pointerReleased[0] = false;
                                MainCanvas.pointerDragged[0] = false;
                                active = false;
                            }
                        } else {
                            button.pressed = false;
                        }
                    }
                }
            } else {
                // Without a pointer, keys 4 and 6 move the selection with wrap-around and mark
                // only the selected button as pressed. Key 5 then clicks that button and
                // deactivates the menu.
                if (MainCanvas.consumeKey(4)) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = items.size() - 1;
                    }

                    for (int i = 0; i < items.size(); i++) {
                        Button button;
                        if ((button = (Button) items.get(i)) != null) {
                            button.pressed = false;
                        }
                    }

                    Button button;
                    if ((button = (Button) items.get(selectedIndex)) != null) {
                        button.pressed = true;
                    }
                }

                if (MainCanvas.consumeKey(6)) {
                    selectedIndex++;
                    if (selectedIndex > items.size() - 1) {
                        selectedIndex = 0;
                    }

                    for (int i = 0; i < items.size(); i++) {
                        Button button;
                        if ((button = (Button) items.get(i)) != null) {
                            button.pressed = false;
                        }
                    }

                    Button button;
                    if ((button = (Button) items.get(selectedIndex)) != null) {
                        button.pressed = true;
                    }
                }

                Button button;
                if (MainCanvas.consumeKey(5) && (button = (Button) items.get(selectedIndex)) != null) {
                    button.click();
                    active = false;
                }
            }
        }
    }

    /**
     * Draws only the items, each through drawItem, and skips nulls. drawSlots draws the type 1
     * slot picker separately.
     */
    public final void draw(Graphics2 graphics) {
        for (int i = 0; i < items.size(); i++) {
            Button button;
            if ((button = (Button) items.get(i)) != null) {
                button.drawItem(graphics);
            }
        }
    }

    public final void drawAt(Graphics2 graphics, int x, int y, int anchor, Object extra) {
    }

    /**
     * slotIcons holds 12 by 12 icons in one column, three per slot, starting at row slotNumber ×
     * 3. Unselected slots show the first icon; the selected slot cycles through all three, one
     * step every 3 frames. For example, slot index 1 uses y 72, 84 and 96.
     */
    public final void drawSlots(Graphics2 graphics) {
        for (int i = 0; i < slotX.length; i++) {
            int slotNumber = i + 1;
            if (selectedIndex != i) {
                graphics.drawRegion(GameScreen.slotIcons, 0, 12 * (slotNumber * 3), 12, 12, 0, slotX[i], menuY + menuHeight / 2, 3);
            } else {
                graphics.drawRegion(GameScreen.slotIcons, 0, 12 * (slotNumber * 3 + (MainCanvas.frameCounter / 3) % 3), 12, 12, 0, slotX[i], menuY + menuHeight / 2, 3);
            }
        }

        // With a pointer, only extraButton is drawn as a button. Otherwise both labels are drawn
        // as text in the bottom-left and bottom-right corners, each over a shadow copy offset by
        // one pixel.
        if (MainCanvas.hasPointer) {
            extraButton.draw(graphics);
            return;
        }

        if (closeButton != null) {
            Font.shadowFont.drawString(graphics, closeButton.label, 6, (MainCanvas.screenHeight - 15) + 1, 0, false);
            Fonts.textFont.drawString(graphics, closeButton.label, 5, MainCanvas.screenHeight - 15, 0, false);
        }

        if (extraButton != null) {
            Font.shadowFont.drawString(graphics, extraButton.label, (MainCanvas.screenWidth - 5) + 1, (MainCanvas.screenHeight - 15) + 1, 1, false);
            Fonts.textFont.drawString(graphics, extraButton.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
        }
    }

    /**
     * Order matters: type 2 with subType 0 and type 3 take every event except 200 before the
     * shared switch, so that switch only sees their close event.
     */
    public final void onEvent(int event, Object data) {
        if (menuType == 2 && subType == 0 && event != 200) {
            // Sends subType, the title, the sub-action index and the selected row, then closes.
            PacketSender.getInstance().sendByteStringBytesShort(subType, title, (byte) event, (short) selectedIndex);
            active = false;
            return;
        }

        if (menuType == 3 && event != 200) {
            MenuEntry entry;

            // For type 3: event 1 sends option 3 with the row index and the entry's text; events 2
            // and 3 send options 5 and 4 with -1 fields and empty text; event 4 opens the game
            // screen with Strings.partyMenuText. Every case closes the menu.
            switch (event) {
                case 1:
                    if ((entry = (MenuEntry) items.get(selectedIndex)) != null) {
                        PacketSender.getInstance().sendOptionalPayload((byte) 3, (short) selectedIndex, (short) -1, entry.text);
                        new StringBuffer("kich 1 thang ra khoi party ").append(entry.text).append(" ").append(selectedIndex)
                                .toString();
                    }
                    break;
                case 2:
                    PacketSender.getInstance().sendOptionalPayload((byte) 5, (short) -1, (short) -1, "");
                    break;
                case 3:
                    PacketSender.getInstance().sendOptionalPayload((byte) 4, (short) -1, (short) -1, "");
                    break;
                case 4:
                    MainCanvas.showGameScreen(Strings.partyMenuText, "", true);
                    break;
            }
            active = false;
            return;
        }

        switch (event) {
            case -1:
                // Row 0 is sent as -1, and any other row as its own index.
                if (selectedIndex == 0) {
                    PacketSender.getInstance().sendByteCode49((byte) -1);
                } else {
                    PacketSender.getInstance().sendByteCode49((byte) selectedIndex);
                }
                active = false;
                return;
            case 0:
                // Event 0 sends the slot 1-based (index 2 sends 3), but only for type 1 with a
                // selection. The menu closes either way.
                if (menuType == 1 && selectedIndex != -1) {
                    PacketSender.getInstance().sendByteCode49((byte) (selectedIndex + 1));
                }
                active = false;
                return;
            case 1:
                PacketSender.getInstance().sendByteCode49((byte) -1);
                active = false;
                return;
            case 2:
                PacketSender.getInstance().sendByteStringBytesShort(subType, title, (byte) event, (short) selectedIndex);
                active = false;
                return;
            case 3:
                // Event 3 sends targetId, slot and the selected index but, unlike most events,
                // leaves the menu active.
                PacketSender.getInstance().sendShortBytes30((short) targetId, (byte) slot, (byte) selectedIndex);
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                PacketSender.getInstance().sendByteInt((byte) selectedIndex, 13);
                active = false;
                return;
            case 100:
                // Events 100 to 102 act on the selected entry of items, which must then hold
                // Character2 objects. An out-of-range or missing selection just closes the menu.
                if (selectedIndex != -1 && selectedIndex < items.size()) {
                    Character2 character;
                    MainCanvas.showGameScreen((character = (Character2) items.get(selectedIndex)).getName(), "", true);
                }
                active = false;
                return;
            case 101:
                if (selectedIndex != -1 && selectedIndex < items.size()) {
                    Actor actor = (Character2) items.get(selectedIndex);
                    PacketSender.getInstance().sendByteValue89(actor.depth);
                }
                active = false;
                return;
            case 102:
                if (selectedIndex != -1 && selectedIndex < items.size()) {
                    Character2 actor = (Character2) items.get(selectedIndex);
                    PacketSender.getInstance().sendByteString((byte) 3, actor.getName());
                }
                active = false;
                return;
            case 200:
                if (menuType == 1 && selectedIndex != -1) {
                    PacketSender.getInstance().sendByteCode49((byte) (selectedIndex + 1));
                }
                active = false;
                return;
            case 201:
                {
                    String[] menuItems = SystemUtil.menuItems;
                    if (selectedIndex >= 0 && selectedIndex <= menuItems.length) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
    }
}
