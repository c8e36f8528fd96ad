/*
 * Shows a centred modal menu whose layout and input handling depend on menuType, and turns the
 * player's choice into network requests. open or openWithOptions sizes and positions the box,
 * creates its buttons, and sets active. Each button is built with this menu as its handler and an
 * action code that onEvent switches on. update then runs every frame, reading keys and touches
 * through GameMain and clicking buttons. onEvent maps the action code, menuType, menuMode and the
 * selected row to a NetSender call and usually clears active. drawItems and drawRows draw the
 * button list and the five-slot layout, and selected is the state these stages share.
 */
package game4;

import game4.code.main.GameMain;

public final class ChoiceMenu
implements EventHandler {
    public int menuX;
    public int menuY;
    public int menuWidth;
    public int menuHeight;
    /**
     * Pixel height of one list row. open resets it to 40 and raises it to 50 for type 2,
     * openWithOptions lowers it to 35 in mode 1, and keyboard scrolling centres on selected times
     * rowHeight.
     */
    public int rowHeight = 40;
    /**
     * Index of the highlighted row or slot, with -1 meaning none; onEvent reads it to pick the
     * item, slot or option that a request refers to.
     */
    public int selected = -1;
    public ScrollController cursor = new ScrollController();
    /**
     * Built by both open methods with action code 200, so its click reaches onEvent case 200,
     * which only closes the menu outside type 1.
     */
    public Button okButton;
    /**
     * Created only by open with type 1, with action code 0. The type-1 branch of update uses it
     * without a null check, so that path needs open(..., 1, ...) first.
     */
    private Button selectButton;
    /**
     * Set only by openWithOptions in mode 1, with action code 2, and cleared by both open methods.
     * When it is non-null, key 5 and row taps act through it.
     */
    public Button extraButton;
    /**
     * Row entries whose class depends on the caller: update and drawItems cast them to Button,
     * onEvent codes 100 to 102 cast them to Actor, and type 3 casts them to PartyMember.
     */
    public ObjectList items = new ObjectList();
    /**
     * Option buttons rebuilt by openWithOptions, one per string, each with its array index as
     * action code. When a row is activated, a single option is clicked directly; otherwise the
     * whole list goes to GameMain.popup.
     */
    public ObjectList subItems = new ObjectList();
    /**
     * Layout selector: 0 is a list of buttons, 1 a row of five slots, 2 a list with option
     * buttons, 3 a PartyMember list, 4 a list of rowCount rows with a 15-pixel step, and 5 buttons
     * picked by key or tap.
     */
    public byte menuType;
    /**
     * Variant within type 2, taken from the type argument of openWithOptions: 0 sends the chosen
     * option at once, while 1 adds extraButton and starts on row GameState.score - 1.
     */
    public byte menuMode;
    public boolean active;
    /**
     * Caption, which sendPlayerAction also sends as part of the request.
     */
    public String title;
    public short tick;
    /**
     * Number of rows for type 4, whose key navigation wraps over it instead of items.size();
     * nothing here sets it, so the caller must set it before update.
     */
    public int rowCount;
    /**
     * With selected, targetId and targetSlot form the sendBuyItem request for action code 3; the
     * caller sets both.
     */
    public int targetId;
    public int targetSlot;
    /**
     * X centres of the five type-1 slots, filled by open and read by drawRows and by the hover
     * test in update.
     */
    private int[] rowX;

    /**
     * Resets and lays out the menu for the given type, then makes it active; the type is narrowed
     * to a byte. The box is centred on screen: with screenWidth 240 and the default width 140,
     * menuX is 120 - 70 = 50.
     */
    public final void open(ObjectList items, int type, String title) {
        this.cursor.centerOn(0);
        this.rowHeight = 40;
        this.menuType = (byte)type;
        this.items      = items;                      
        this.menuWidth  = 140;
        this.menuHeight = 130;

        // Type 1 is wider and a quarter of the screen tall; type 4 is 200 wide but never wider
        // than the screen.
        if (type == 1) {
            this.menuWidth  = 170;
            this.menuHeight = GameMain.screenHeight / 4;
        }
        if (type == 4) {
            this.menuWidth = 200;
            if (this.menuWidth > GameMain.screenWidth) {
                this.menuWidth = GameMain.screenWidth;
            }
        }
        this.menuX = GameMain.screenWidth / 2 - this.menuWidth / 2;
        this.menuY = GameMain.screenHeight / 2 - this.menuHeight / 2;
        this.okButton = new Button("\u0110\u00f3ng", this, 200);
        this.extraButton = null;
        // By default okButton is centred under the box; type 1 moves it to the left edge to make
        // room for selectButton on the right half.
        int buttonX = this.menuX + this.menuWidth / 2 - Button.width / 2;
        this.selected = -1;
        if (type == 1) {
            buttonX = this.menuX;
            // Five slots 33 pixels apart, starting 18 pixels in. With menuX 50 they sit at 68,
            // 101, 134, 167 and 200, all inside the 170-wide box (50 to 220) including their
            // 30-pixel hit areas.
            this.rowX = new int[5];
            for (int i = 0; i < this.rowX.length; ++i) {
                this.rowX[i] = this.menuX + 18 + i * 33;
            }
            this.selectButton = new Button(Strings.select, this, 0);
            this.selectButton.setPosition(this.menuX + this.menuWidth / 2 + 5, this.menuY + this.menuHeight + 2);
            Player player = GameState.player;
            // Slot i stands for phase i + 1, so phase 3 starts on slot 2; onEvent sends selected +
            // 1 back, which reverses the mapping.
            this.selected = player.phase - 1;
        }
        // The buttons sit 2 pixels below the bottom edge of the box.
        this.okButton.setPosition(buttonX, this.menuY + this.menuHeight + 2);
        this.title = title;
        if (type == 2) {
            this.rowHeight = 50;
        }
        this.active = true;
    }

    /**
     * Opens a type 2 menu whose rows come from items and whose actions come from the option
     * strings; here the type argument becomes menuMode, not menuType. subItems is cleared first,
     * so options from an earlier call don't remain.
     */
    public final void openWithOptions(ObjectList items, int type, String title, String[] subItems) {
        this.cursor.centerOn(0);
        this.menuMode = (byte)type;
        this.menuType = 2;
        this.items = items;
        this.subItems.clear();
        for (int i = 0; i < subItems.length; ++i) {
            this.subItems.add(new Button(subItems[i], this, i));
        }
        this.rowHeight = 40;
        this.menuWidth = 140;       
        this.menuHeight = 130;      

        if (this.menuType == 2 && this.menuMode == 1) {
            this.menuWidth = 170;   

        }

        this.menuX = GameMain.screenWidth / 2 - this.menuWidth / 2;
        this.menuY = GameMain.screenHeight / 2 - this.menuHeight / 2;
        this.okButton = new Button("\u0110\u00f3ng", this, 200);
        this.extraButton = null;
        this.okButton.setPosition(this.menuX + this.menuWidth / 2 - Button.width / 2, this.menuY + this.menuHeight + 2);
        this.title = title;
        this.selected = -1;
        if (this.menuType == 2 && this.menuMode == 0) {
            this.rowHeight = 40;
        }
        // Mode 1 puts extraButton at the right under the box, labelled with the first option when
        // there is one, and moves okButton to the left edge. Row GameState.score - 1 starts
        // selected and scrolled into view, so score 1 selects row 0.
        if (this.menuType == 2 && this.menuMode == 1) {
            this.extraButton = new Button(Strings.optionLabel, this, 2);
            if (subItems.length > 0) {
                this.extraButton.label = subItems[0];
            }
            this.extraButton.setPosition(this.menuX + this.menuWidth - Button.width, this.menuY + this.menuHeight + 2);
            this.selected = GameState.score - 1;
            this.cursor.centerOn(this.selected * this.rowHeight);
            this.okButton.x = this.menuX;
        }
        if (this.menuMode == 1) {
            this.rowHeight = 35;
        }
        this.active = true;
    }

    /**
     * Called every frame. Key 12, and key 5 in a button list or when extraButton is set, are handled
     * before any touch input and return at once; other layouts handle key 5 further down.
     */
    public final void update() {
        // An inactive menu ignores all input; onEvent and the type 5 handlers clear active to
        // close it.
        if (!this.active) {
            return;
        }
        if (GameMain.isKeyPressed(12)) {
            if (this.okButton != null) {
                this.okButton.click();
            }
            return;
        }
        // A single key 5 press here can click several buttons in turn: the selected item (type 0
        // only), then extraButton, then okButton.
        if ((this.menuType == 0 || this.extraButton != null) && GameMain.isKeyPressed(5)) {
            Button clickedButton;
            if (this.menuType == 0 && (clickedButton = (Button) this.items.get(this.selected)) != null) {
                clickedButton.click();
            }
            if (this.extraButton != null) {
                this.extraButton.click();
            }
            if (this.okButton != null) {
                this.okButton.click();
            }
            return;
        }
        // Touch on okButton: holding it highlights it, and a full press and release accepted by
        // consumeTap clicks it. Clearing touchPressed and touchReleased keeps the same tap from
        // firing later checks in this frame. Taps are ignored while GameMain.popup is busy.
        if (this.okButton != null && GameMain.isButtonHit(this.okButton.x, this.okButton.y, Button.width, Button.height, 0) && !GameMain.popup.busy) {
            if (GameMain.touchHeld[0]) {
                this.okButton.hovered = true;
            }
            if (GameMain.touchPressed[0] && GameMain.touchReleased[0] && GameMain.consumeTap()) {
                this.okButton.click();
                GameMain.touchPressed[0] = false;
                GameMain.touchReleased[0] = false;
                return;
            }
        } else if (this.okButton != null) {
            this.okButton.hovered = false;
        }
        // Type 1 is handled entirely inside this block, which always returns.
        if (this.menuType == 1) {
            // Moving the pointer over a slot's 30x30 box, centred on rowX[i] at the vertical
            // middle of the box, selects that slot without a tap.
            for (int i = 0; i < this.rowX.length; ++i) {
                if (!GameMain.isPointerIn(this.rowX[i] - 15, this.menuY + this.menuHeight / 2 - 15, 30, 30, 0) || this.selected == i) continue;
                this.selected = i;
            }
            if (GameMain.isButtonHit(this.selectButton.x, this.selectButton.y, Button.width, Button.height, 0)) {
                if (GameMain.touchHeld[0]) {
                    this.selectButton.hovered = true;
                }
                if (GameMain.touchPressed[0] && GameMain.touchReleased[0] && GameMain.consumeTap()) {
                    this.selectButton.click();
                    GameMain.touchPressed[0] = false;
                    GameMain.touchReleased[0] = false;
                }
            } else {
                this.selectButton.hovered = false;
            }
            // Keys 4 and 6 step through slots 0 to 4 and wrap around: from 0, key 4 gives 4.
            if (GameMain.isKeyPressed(4)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = 4;
                }
            }
            if (GameMain.isKeyPressed(6)) {
                ++this.selected;
                if (this.selected > 4) {
                    this.selected = 0;
                }
            }
            if (GameMain.isKeyPressed(13)) {
                this.selectButton.click();
            }
            if (GameMain.isKeyPressed(12)) {
                this.okButton.click();
            }
            if (GameMain.isKeyPressed(5)) {
                this.okButton.click();
            }
            if (this.okButton != null && GameMain.isButtonHit(this.okButton.x, this.okButton.y, Button.width, Button.height, 0) && !GameMain.popup.busy) {
                if (GameMain.touchHeld[0]) {
                    this.okButton.hovered = true;
                }
                if (GameMain.touchPressed[0] && GameMain.touchReleased[0] && GameMain.consumeTap()) {
                    this.okButton.click();
                    GameMain.touchPressed[0] = false;
                    GameMain.touchReleased[0] = false;
                    return;
                }
            } else if (this.okButton != null) {
                this.okButton.hovered = false;
            }
            return;
        }
        // Types 4 and 5 skip this; type 4 updates its scrolling in its own block below.
        if (this.menuType != 4 && this.menuType != 5) {
            this.cursor.updateScroll();
        }
        // Unlike an okButton tap, a tap on extraButton does not end the frame's processing.
        if (this.extraButton != null) {
            if (GameMain.isButtonHit(this.extraButton.x, this.extraButton.y, Button.width, Button.height, 0)) {
                if (GameMain.touchHeld[0]) {
                    this.extraButton.hovered = true;
                }
                if (GameMain.touchPressed[0] && GameMain.touchReleased[0] && GameMain.consumeTap()) {
                    this.extraButton.click();
                    GameMain.touchPressed[0] = false;
                    GameMain.touchReleased[0] = false;
                }
            } else {
                this.extraButton.hovered = false;
            }
        }
        if (this.okButton != null && GameMain.isButtonHit(this.okButton.x, this.okButton.y, Button.width, Button.height, 0) && !GameMain.popup.busy) {
            if (GameMain.touchHeld[0]) {
                this.okButton.hovered = true;
            }
            if (GameMain.touchPressed[0] && GameMain.touchReleased[0] && GameMain.consumeTap()) {
                this.okButton.click();
                GameMain.touchPressed[0] = false;
                GameMain.touchReleased[0] = false;
            }
        } else if (this.okButton != null) {
            this.okButton.hovered = false;
        }
        // Tap on a list row: it needs a release inside the box, a row under the cursor and no
        // fling in progress. Type 5 is excluded here.
        if (GameMain.touchReleased[0] && this.cursor.selectedIndex != -1 && !this.cursor.flinging && this.menuType != 1 && this.menuType != 5 && GameMain.isPointerIn(this.menuX, this.menuY, this.menuWidth, this.menuHeight, 0)) {
            Button clickedButton;
            if (this.selected != this.cursor.selectedIndex) {
                // first tap selects the row, a second tap on it activates it
                this.selected = this.cursor.selectedIndex;
                return;
            } else if (this.menuType == 0) {
                if ((clickedButton = (Button) this.items.get(this.selected)) != null) {
                    clickedButton.click();
                }
            } else if (this.menuType == 2) {
                // With one option its button is clicked directly; with several, GameMain.popup
                // shows them all.
                if (this.menuMode == 0) {
                    if (this.subItems.size() == 1) {
                        if ((clickedButton = (Button) this.subItems.get(0)) != null) {
                            clickedButton.click();
                        }
                    } else {
                        GameMain.popup.show(this.subItems);
                    }
                } else if (this.menuMode == 1) {
                    // Mode 1 acts through extraButton, so the click arrives in onEvent as action
                    // code 2.
                    this.extraButton.click();
                }
            } else if (this.menuType == 3) {
                if (this.subItems.size() == 1) {
                    if ((clickedButton = (Button) this.subItems.get(0)) != null) {
                        clickedButton.click();
                    }
                } else {
                    GameMain.popup.show(this.subItems);
                }
            }
        }
        // Type 4 navigates over rowCount rows and scrolls 15 pixels per row, so row 4 centres at
        // 60. Key 5 and key 13 both click okButton.
        if (this.menuType == 4) {
            if (GameMain.isKeyPressed(2)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.rowCount - 1;
                }
                this.cursor.centerOn(this.selected * 15);
            }
            if (GameMain.isKeyPressed(8)) {
                ++this.selected;
                if (this.selected > this.rowCount - 1) {
                    this.selected = 0;
                }
                this.cursor.centerOn(this.selected * 15);
            }
            if (GameMain.isKeyPressed(5)) {
                this.okButton.click();
            }
            this.cursor.updateScroll();
            this.cursor.animate();
            if (GameMain.isKeyPressed(13)) {
                this.okButton.click();
            }
        }
        // Types 0, 2 and 3: keys 2 and 8 wrap over items and centre the cursor on selected *
        // rowHeight, for example 120 for row 3 at height 40. Key 5 does the same as a second tap
        // on the row.
        if (this.menuType != 1 && this.menuType != 4 && this.menuType != 5) {
            if (GameMain.isKeyPressed(2)) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.items.size() - 1;
                }
                this.cursor.centerOn(this.selected * this.rowHeight);
            }
            if (GameMain.isKeyPressed(8)) {
                ++this.selected;
                if (this.selected > this.items.size() - 1) {
                    this.selected = 0;
                }
                this.cursor.centerOn(this.selected * this.rowHeight);
            }
            if (GameMain.isKeyPressed(5)) {
                Button clickedButton;
                if (this.menuType == 0) {
                    if ((clickedButton = (Button) this.items.get(this.selected)) != null) {
                        clickedButton.click();
                    }
                } else if (this.menuType == 2) {
                    if (this.subItems.size() == 1) {
                        if ((clickedButton = (Button) this.subItems.get(0)) != null) {
                            clickedButton.click();
                        }
                    } else {
                        GameMain.popup.show(this.subItems);
                    }
                } else if (this.menuType == 3) {
                    if (this.subItems.size() == 1) {
                        if ((clickedButton = (Button) this.subItems.get(0)) != null) {
                            clickedButton.click();
                        }
                    } else {
                        GameMain.popup.show(this.subItems);
                    }
                }
            }
            this.cursor.animate();
            if (GameMain.isKeyPressed(13)) {
                this.okButton.click();
            }
        }
        // Type 5 ignores input during a transition, while a dialog is open, or when the current
        // state equals Features.currentMode().
        if (this.menuType == 5) {
            if (GameMain.transition.running || GameMain.transition.closing || GameMain.currentState == Features.currentMode() || GameMain.dialog != null) {
                return;
            }
            // In list mode each item is a 60x59 touch target. A tap selects the item, clicks it
            // and closes the menu, while the loop runs on to reset hover on the other items.
            if (GameMain.listMode) {
                for (int k = 0; k < this.items.size(); ++k) {
                    Button msgBtn = (Button) this.items.get(k);
                    if (msgBtn == null) continue;
                    if (GameMain.isButtonHit(msgBtn.x, msgBtn.y, 60, 59, 0)) {
                        if (GameMain.touchHeld[0]) {
                            msgBtn.hovered = true;
                        }
                        if (GameMain.touchPressed[0] && GameMain.touchReleased[0] && GameMain.consumeTap()) {
                            this.selected = k;
                            msgBtn.click();
                            GameMain.touchPressed[0] = false;
                            GameMain.touchReleased[0] = false;
                            this.active = false;
                            continue;
                        }
                        continue;
                    }
                    msgBtn.hovered = false;
                }
                return;
            }
            // Key navigation clears hover on every item and then sets it on the new selection, so
            // only one item is highlighted.
            if (GameMain.isKeyPressed(4)) {
                Button clickedButton;
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.items.size() - 1;
                }
                for (int j = 0; j < this.items.size(); ++j) {
                    clickedButton = (Button) this.items.get(j);
                    if (clickedButton == null) continue;
                    clickedButton.hovered = false;
                }
                clickedButton = (Button) this.items.get(this.selected);
                if (clickedButton != null) {
                    clickedButton.hovered = true;
                }
            }
            if (GameMain.isKeyPressed(6)) {
                Button clickedButton;
                ++this.selected;
                if (this.selected > this.items.size() - 1) {
                    this.selected = 0;
                }
                for (int j = 0; j < this.items.size(); ++j) {
                    clickedButton = (Button) this.items.get(j);
                    if (clickedButton == null) continue;
                    clickedButton.hovered = false;
                }
                clickedButton = (Button) this.items.get(this.selected);
                if (clickedButton != null) {
                    clickedButton.hovered = true;
                }
            }
            Button clickedButton2;
            // Key 5 clicks the selected item and closes the menu.
            if (GameMain.isKeyPressed(5) && (clickedButton2 = (Button) this.items.get(this.selected)) != null) {
                clickedButton2.click();
                this.active = false;
            }
        }
    }

    /**
     * Handles button clicks by action code. Type 2 mode 0 and type 3 take every code except 200
     * first and then close. Everything else goes to the shared switch, where break cases close the
     * menu at the end and return cases leave active unchanged unless they clear it themselves.
     */
    @Override
    public final void onEvent(int actionCode, Object data) {
        // Here the code is the option's index from openWithOptions, and it is sent together with
        // the selected row.
        if (this.menuType == 2 && this.menuMode == 0 && actionCode != 200) {
            NetSender.getInstance().sendPlayerAction(this.menuMode, this.title, (byte)actionCode, (short)this.selected);
            this.active = false;
            return;
        }
        // Type 3 codes: 1 sends option 3 with the selected row and the member's text, 2 and 3 send
        // options 5 and 4 with no target, and 4 shows Strings.notice. Any other code only closes
        // the menu.
        if (this.menuType == 3 && actionCode != 200) {
            switch (actionCode) {
                case 1: {
                    PartyMember partyTarget;
                    if ((partyTarget = (PartyMember) this.items.get(this.selected)) != null) {
                        NetSender.getInstance().sendOption((byte)3, (short)this.selected, (short)-1, partyTarget.text);
                        new StringBuffer("kich 1 thang ra khoi party ").append(partyTarget.text).append(" ").append(this.selected).toString();
                    }
                    break;
                }
                case 2: {
                    NetSender.getInstance().sendOption((byte)5, (short)-1, (short)-1, "");
                    break;
                }
                case 3: {
                    NetSender.getInstance().sendOption((byte)4, (short)-1, (short)-1, "");
                    break;
                }
                case 4: {
                    GameMain.showMessage(Strings.notice, "", true);
                    break;
                }
            }
            this.active = false;
            return;
        }
        switch (actionCode) {
            case 100: {
                // Codes 100 to 102 need a selected row inside items; without one, the break still
                // closes the menu but sends no request.
                if (this.selected == -1 || this.selected >= this.items.size()) break;
                Actor actionTarget1;
                GameMain.showMessage((actionTarget1 = (Actor) this.items.get(this.selected)).getName(), "", true);
                break;
            }
            case 101: {
                if (this.selected == -1 || this.selected >= this.items.size()) break;
                Actor actionTarget2;
                GameObject menuOption = actionTarget2 = (Actor) this.items.get(this.selected);
                NetSender.getInstance().sendRequestList(menuOption.pivot);
                break;
            }
            case 102: {
                if (this.selected == -1 || this.selected >= this.items.size()) break;
                Actor partyTarget;
                partyTarget = (Actor) this.items.get(this.selected);
                NetSender.getInstance().sendNamedCommand((byte)3, partyTarget.getName());
                break;
            }
            // From selectButton in type 1: sends the slot plus one, so slot 0 sends 1.
            case 0: {
                if (this.menuType != 1 || this.selected == -1) break;
                NetSender.getInstance().sendFlag((byte)(this.selected + 1));
                break;
            }
            case 200: {
                // okButton in type 1 also confirms the slot, so both closing and selecting send
                // it.
                if (this.menuType == 1 && this.selected != -1) {
                    NetSender.getInstance().sendFlag((byte)(this.selected + 1));
                    break;
                }
                break;
            }
            // Both paths return, so code 201 leaves the menu open.
            case 201: {
                String[] messages = GameUtil.messages;
                if (this.selected < 0 || this.selected > messages.length) return;
                return;
            }
            // Row 0 is sent as -1, and any other row as its own index.
            case -1: {
                if (this.selected == 0) {
                    NetSender.getInstance().sendFlag((byte)-1);
                } else {
                    NetSender.getInstance().sendFlag((byte)this.selected);
                }
                break;
            }
            case 1: {
                NetSender.getInstance().sendFlag((byte)-1);
                this.active = false;
                return;
            }
            // Type 2 mode 0 and type 3 were handled above, so this case serves extraButton in mode
            // 1 and other menu types.
            case 2: {
                NetSender.getInstance().sendPlayerAction(this.menuMode, this.title, (byte)actionCode, (short)this.selected);
                this.active = false;
                return;
            }
            case 6: {
                NetSender.getInstance().sendPickup((byte)this.selected, 13);
                this.active = false;
                return;
            }
            // Buy request for targetId and targetSlot, with the selected row as a byte; the menu
            // stays open.
            case 3: {
                NetSender.getInstance().sendBuyItem((short)this.targetId, (byte)this.targetSlot, (byte)this.selected);
                return;
            }
            // Codes 4 and 5 and any unknown code change nothing and leave the menu open.
            case 4:
            case 5: {
                return;
            }
            default: {
                return;
            }
        }
        // Reached only by the break cases above: 100 to 102, 0, 200 and -1.
        this.active = false;
    }

    /**
     * Draws the non-null entries of items in list order, casting every entry to Button.
     */
    public final void drawItems(ScaledGraphics g) {
        Button btn;
        int i = 0;
        while (i < this.items.size()) {
            if ((btn = (Button) this.items.get(i)) != null) {
                btn.draw(g);
            }
            ++i;
        }
    }

    /**
     * Required by EventHandler; this menu draws nothing per item.
     */
    @Override
    public final void drawEvent(ScaledGraphics g, int itemIndex, int textX, int textY, Object extra) {
    }

    /**
     * Draws the type-1 slots and the bottom button labels, and relies on the rowX array that open
     * fills for type 1.
     */
    public final void drawRows(ScaledGraphics g) {
        for (int i = 0; i < this.rowX.length; ++i) {
            // Slot i uses sprite frames starting at 3 * (i + 1) in 12-pixel strips, so slot 1
            // starts at frame 6 with source y 72. The selected slot adds frameCount / 3 % 3,
            // cycling through frames 6, 7 and 8 and changing every third frame.
            int row = i + 1;
            if (this.selected != i) {
                g.drawRegion(GameState.cursorImage2, 0, 12 * (row * 3), 12, 12, 0, this.rowX[i], this.menuY + this.menuHeight / 2, 3);
                continue;
            }
            g.drawRegion(GameState.cursorImage2, 0, 12 * (row * 3 + GameMain.frameCount / 3 % 3), 12, 12, 0, this.rowX[i], this.menuY + this.menuHeight / 2, 3);
        }
        // In list mode only selectButton's focus is drawn and the labels are skipped.
        if (GameMain.listMode) {
            this.selectButton.drawFocus(g);
            return;
        }
        // Each label is drawn twice: the Font.body copy one pixel down and right first, then
        // FontCache.shadow over it. okButton's label sits near the bottom-left corner and
        // selectButton's near the bottom-right.
        if (this.okButton != null) {
            Font.body.draw(g, this.okButton.label, 6, GameMain.screenHeight - 15 + 1, 0, false);
            FontCache.shadow.draw(g, this.okButton.label, 5, GameMain.screenHeight - 15, 0, false);
        }
        if (this.selectButton != null) {
            Font.body.draw(g, this.selectButton.label, GameMain.screenWidth - 5 + 1, GameMain.screenHeight - 15 + 1, 1, false);
            FontCache.shadow.draw(g, this.selectButton.label, GameMain.screenWidth - 5, GameMain.screenHeight - 15, 1, false);
        }
    }
}
