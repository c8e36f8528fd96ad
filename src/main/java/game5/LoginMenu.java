/*
 * Runs the login start menu. enter (or refreshLabels, which skips the scroll reset) rebuilds the
 * labels of the first two items from a remembered name, a typed name or a stored key setting, lays
 * out three items and clears per-session game state. Each frame, update may fire a timed retry
 * login, reads keys and pointer in handleInput, then animate pans the background view around a
 * rectangle. render draws the background, logo, panel, retry countdown, button rows and labels.
 * Chosen buttons call back into onEvent with an event id, and that is where logins, the
 * saved-account dialog and the submenu are started.
 */
package game5;

import game5.code.main.GameMidlet;
import game5.code.main.MainCanvas;

/**
 * Acts as its own Listener: every Button it creates passes this, with event id 0, 1, 5 or 6, and
 * onEvent switches on that id.
 */
public final class LoginMenu extends Screen implements Listener {
    /**
     * Built lazily by getInstance and set back to null by clears(), so the next getInstance builds
     * a fresh menu.
     */
    private static LoginMenu instance;
    /**
     * Counts up once per animate call and goes back to 0 after passing 360, so it stays in 0..360.
     */
    private int animTick;
    /**
     * offsetX and offsetY add up the per-frame animation deltas and are copied into
     * Screen.viewX/viewY. enter sets both back to 0.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Entries 0 and 1 are rewritten on each enter/refreshLabels. layoutMenu may replace entry 2
     * with the server name, but render draws Strings.menuTexts[menuChoice] in that row instead.
     */
    private String[] menuItems = {"Chơi mới", "Có tài khoản", "Kinh môn"};
    /**
     * Full width of the button sheet. The sheet holds the normal button in its top half and the
     * highlighted one in its bottom half.
     */
    private int itemWidth;
    /**
     * Half the sheet height. For a 60x40 sheet, items are 60x20 and the highlight is cut from
     * source y 20.
     */
    private int itemHeight;
    private int menuX;
    private int menuY;
    /**
     * Stays in 0..maxIndex. The up and down keys wrap it past either end.
     */
    private byte selectedIndex;
    private byte maxIndex;

    // panel animation deltas
    private short animDir;
    /**
     * Vertical per-frame delta, paired with animDir for horizontal. Each change in animate sets
     * one of them to ±1 and the other to 0, so the view moves along one axis at a time.
     */
    private short animStep;
    /**
     * Set while the pointer is held on an item and cleared on release. A release only activates an
     * item if this is true, and render draws the selected row highlighted while it is set.
     */
    private boolean itemPressed;

    // static state
    public static int menuChoice;
    /**
     * Set to false by enter, refreshLabels and clears. No code in this class sets it to true.
     */
    public static boolean busy;

    /**
     * Lazy accessor. The constructor is public as well, so instances made directly are not the one
     * returned here.
     */
    public static LoginMenu getInstance() {
        if (instance == null) {
            instance = new LoginMenu();
        }
        return instance;
    }

    /**
     * Starts the scroll moving along +x and creates only the Thoát button (event 1). layoutMenu
     * creates both buttons again later.
     */
    public LoginMenu() {
        this.animDir = 1;
        this.rightButton = new Button("Thoát", this, 1);
    }

    /**
     * Does every step of enter except zeroing the offsets and the Screen view and cursor, so the
     * background keeps its scroll position when labels are refreshed.
     */
    public final void refreshLabels() {
        super.enter();
        // Clears ImageCache and switches CollisionMap to state 7 only when it is not already 7, so
        // entering again does not clear the cache again.
        if (CollisionMap.state != 7) {
            ImageCache.clear();
            CollisionMap.setState(7, null);
        }
        // Label priority: a remembered name from Static2.savedName first, then a typed name that
        // is not blank after trimming, then whether the stored key setting is present.
        String savedName = Static2.savedName();
        if (!savedName.equals("")) {
            // has remembered account — «Chơi Tiếp»
            String display = savedName;
            // Names longer than 8 characters are cut to 8 plus "...", so "abcdefghij" shows as
            // "Chơi Tiếp: abcdefgh...". A name of exactly 8 characters is left whole.
            if (display.length() > 8) display = display.substring(0, 8) + "...";
            menuItems[0] = "Chơi Tiếp: " + display;
            menuItems[1] = "Tài khoản khác";
        } else if (!MainCanvas.loginForm.nameInput.getText().trim().equals("")) {
            // has typed account name
            String display = MainCanvas.loginForm.nameInput.getText();
            // The blank check above trims the name but the display does not, so leading spaces
            // count toward the 8 characters.
            if (display.length() > 8) display = display.substring(0, 8) + "...";
            menuItems[0] = "Chơi Tiếp: " + display;
            menuItems[1] = "Tài khoản khác";
        } else {
            // no saved account
            String savedKey = null;
            // readSetting may return null. A null or empty key both give "Chơi mới", and any other
            // value gives "Chơi tiếp".
            savedKey = Static2.readSetting(Static2.keyName);
            if (savedKey == null || savedKey.equals("")) {
                menuItems[0] = "Chơi mới";
            } else {
                menuItems[0] = "Chơi tiếp";
            }
            menuItems[1] = "Có tài khoản";
        }

        // Runs after the labels are set. It may overwrite entry 2 and replaces both soft buttons.
        layoutMenu();

        // Clears the local player's target and slot (-1) only when a player object exists.
        if (GameState.localPlayer != null) {
            GameState.localPlayer.targetIndex = -1;
            GameState.localPlayer.slotIndex = -1;
        }
        busy = false;

        // Replaces the effects slot array with four new rows, each {-1, -1, 0, 0}, so no earlier
        // slot survives.
        MainCanvas.effects.slots = new int[4][];
        for (int i = 0; i < MainCanvas.effects.slots.length; i++) {
            MainCanvas.effects.slots[i] = new int[4];
            MainCanvas.effects.slots[i][0] = -1;
            MainCanvas.effects.slots[i][1] = -1;
            MainCanvas.effects.slots[i][2] = 0;
            MainCanvas.effects.slots[i][3] = 0;
        }

        // Empties the NPC list and both shared Lists so leftovers do not carry into the next
        // session.
        GameState.npcs.clear();
        Lists.primary.clear();
        Lists.secondary.clear();
    }

    /**
     * Screen entry. It runs the same rebuild as refreshLabels, then sets the animation offsets and
     * Screen's view and cursor to 0.
     */
    public final void enter() {
        super.enter();
        if (CollisionMap.state != 7) {
            ImageCache.clear();
            CollisionMap.setState(7, null);
        }
        String savedName = Static2.savedName();
        if (!savedName.equals("")) {
            // has remembered account — «Chơi Tiếp»
            String display = savedName;
            if (display.length() > 8) display = display.substring(0, 8) + "...";
            menuItems[0] = "Chơi Tiếp: " + display;
            menuItems[1] = "Tài khoản khác";
        } else if (!MainCanvas.loginForm.nameInput.getText().trim().equals("")) {
            // has typed account name
            String display = MainCanvas.loginForm.nameInput.getText();
            if (display.length() > 8) display = display.substring(0, 8) + "...";
            menuItems[0] = "Chơi Tiếp: " + display;
            menuItems[1] = "Tài khoản khác";
        } else {
            // no saved account
            String savedKey = null;
            savedKey = Static2.readSetting(Static2.keyName);
            if (savedKey == null || savedKey.equals("")) {
                menuItems[0] = "Chơi mới";
            } else {
                menuItems[0] = "Chơi tiếp";
            }
            menuItems[1] = "Có tài khoản";
        }

        layoutMenu();

        if (GameState.localPlayer != null) {
            GameState.localPlayer.targetIndex = -1;
            GameState.localPlayer.slotIndex = -1;
        }
        busy = false;

        MainCanvas.effects.slots = new int[4][];
        for (int i = 0; i < MainCanvas.effects.slots.length; i++) {
            MainCanvas.effects.slots[i] = new int[4];
            MainCanvas.effects.slots[i][0] = -1;
            MainCanvas.effects.slots[i][1] = -1;
            MainCanvas.effects.slots[i][2] = 0;
            MainCanvas.effects.slots[i][3] = 0;
        }

        GameState.npcs.clear();
        Lists.primary.clear();
        Lists.secondary.clear();
        // With curX/curY also at 0, animate's bounds checks start again from the origin. animDir
        // and animStep keep their current values, so the direction is whatever it was before.
        this.offsetX = 0;
        this.offsetY = 0;
        Screen.viewX = this.offsetX;
        Screen.viewY = this.offsetY;
        Screen.curX = this.offsetX;
        Screen.curY = this.offsetY;
    }

    /**
     * Sets up geometry and the soft buttons. It is called from enter and refreshLabels after the
     * labels are chosen.
     */
    public final void layoutMenu() {
        // A non-empty server name overwrites the third label.
        if (!ServerSelect.selectedName.equals("")) {
            menuItems[2] = ServerSelect.selectedName;
        }

        itemWidth = ScaledGraphics.imageWidth(GameState.buttonSheet);
        itemHeight = ScaledGraphics.imageHeight(GameState.buttonSheet) / 2;
        // The item grid is anchored at the screen centre. Rows are laid out downward from menuY
        // and horizontally around menuX.
        menuX = MainCanvas.centerX;
        menuY = MainCanvas.centerY;
        maxIndex = 2;

        // New Button objects on every call, replacing any earlier ones, including the
        // constructor's Thoát button. Event 0 goes to the selected item and event 1 exits.
        leftButton = new Button("Chọn", this, 0);
        rightButton = new Button("Thoát", this, 1);

        // Loads the game screen when GameUtil.visible is false. render and update then draw and
        // tick its entities behind the menu under the same condition.
        if (!GameUtil.visible) {
            MainCanvas.gameScreen.load();
        }
    }

    /**
     * Paints from back to front: server background, game-screen entities, logo, panel, countdown,
     * button rows, highlights, labels, version.
     */
    public final void render(ScaledGraphics g) {
        int panelX;
        int panelY;

        // The result of getInstance is discarded. It is called just before the static
        // drawBackground.
        ServerSelect.getInstance();
        ServerSelect.drawBackground(g);

        if (!GameUtil.visible) {
            for (int i = 0; i < MainCanvas.gameScreen.entities.size(); i++) {
                Entity e = (Entity) MainCanvas.gameScreen.entities.get(i);
                if (e != null) {
                    e.draw(g);
                }
            }
        }

        MainCanvas.centerView(g);
        // Logo y is centerY - 82 plus 10 on large screens or 2 otherwise. For centerY 160 on a
        // large screen that is 88. update's tap box is centred on the same point.
        g.drawImage(
            MainCanvas.getLogo(),
            MainCanvas.centerX,
            (MainCanvas.centerY - 82) + (MainCanvas.largeScreen ? 10 : 2),
            3
        );

        panelX = MainCanvas.centerX - 80;
        // Both branches give -70, so panelY is always centerY - 40, e.g. 120 for centerY 160. The
        // panel is 160 wide and 145 tall when screenHeight > 200, otherwise 115.
        panelY = MainCanvas.centerY + (MainCanvas.largeScreen ? -70 : -70) + 30;
        MathUtil.drawFrame(
            g,
            panelX,
            panelY,
            160,
            (MainCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23,
            60, 60,
            GameState.panelImages[2],
            true
        );

        // The countdown shows only while a retry is pending and its time has not come. Integer
        // division truncates, so 2500 ms left shows 2 and the last second shows 0.
        if (GameState.retryPending && GameState.retryAt - System.currentTimeMillis() > 0L) {
            long secsLeft = (GameState.retryAt - System.currentTimeMillis()) / 1000L;
            // Text y works out to centerY - 40 - small font height + 18, placing it near the panel
            // top.
            int labelY = (MainCanvas.centerY + (MainCanvas.largeScreen ? -70 : -70)) + 30 - Font.small.height();
            Font.small.drawText(
                g,
                "Đăng nhập lại sau: " + secsLeft,
                MainCanvas.centerX,
                labelY + 18,
                2,
                true
            );
        }

        // Row i has top y = menuY - 15 + i*(itemHeight+5). With itemHeight 20 and menuY 160 the
        // rows start at 145, 170 and 195. Each row is two copies of the normal half drawn side by
        // side.
        for (int i = 0; i < 3; i++) {
            g.drawRegion(
                GameState.buttonSheet,
                0, 0,
                itemWidth, itemHeight,
                0,
                (menuX - itemWidth / 2) - itemWidth / 3 - 2,
                (menuY - 10 + i * (itemHeight + 5) - 20) + 15,
                0
            );
            // The second copy starts at menuX - 12. With itemWidth 60 and menuX 120, the first
            // copy is at 68 and this one at 108, so they overlap into one wider button.
            g.drawRegion(
                GameState.buttonSheet,
                0, 0,
                itemWidth, itemHeight,
                0,
                (menuX - 10) - 2,
                (menuY - 10 + i * (itemHeight + 5) - 20) + 15,
                0
            );

            // The keyboard highlight appears only when touch input is off. On touch screens the
            // pressed highlight below is used instead.
            if (selectedIndex == i && !MainCanvas.touchEnabled) {
                g.drawRegion(
                    GameState.buttonSheet,
                    0, itemHeight,
                    itemWidth, itemHeight,
                    0,
                    (menuX - itemWidth / 2) - itemWidth / 3 - 2,
                    (menuY - 10 + i * (itemHeight + 5) - 20) + 15,
                    0
                );
                g.drawRegion(
                    GameState.buttonSheet,
                    0, itemHeight,
                    itemWidth, itemHeight,
                    0,
                    (menuX - 10) - 2,
                    (menuY - 10 + i * (itemHeight + 5) - 20) + 15,
                    0
                );
            }
        }

        // Drawn for the selected row whatever the touch flag says, as long as the pointer is still
        // held on an item.
        if (this.itemPressed) {
            g.drawRegion(
                GameState.buttonSheet,
                0, itemHeight,
                itemWidth, itemHeight,
                0,
                (this.menuX - itemWidth / 2) - itemWidth / 3 - 2,
                (menuY - 10 + this.selectedIndex * (itemHeight + 5) - 20) + 15,
                0
            );
            g.drawRegion(
                GameState.buttonSheet,
                0, itemHeight,
                itemWidth, itemHeight,
                0,
                (this.menuX - 10) - 2,
                (menuY - 10 + this.selectedIndex * (itemHeight + 5) - 20) + 15,
                0
            );
        }

        g.setColor(16777215);
        for (int i = 0; i < menuItems.length; i++) {
            // Label y works out to centerY + i*(itemHeight+5) - itemHeight/2 + 10. For itemHeight
            // 20 and centerY 160 that gives 160, 185 and 210, inside rows that start at 145, 170
            // and 195.
            int textY = MainCanvas.centerY + i * (itemHeight + 5) - itemHeight / 2 + 3;
            // The third row shows the current submenu choice from Strings.menuTexts, not
            // menuItems[2].
            if (i == 2) {
                TextRenderer.fonts[0].drawText(
                    g, Strings.menuTexts[menuChoice],
                    MainCanvas.centerX, (textY - 8) + 15, 2, false
                );
            } else {
                TextRenderer.fonts[0].drawText(
                    g, menuItems[i],
                    MainCanvas.centerX, (textY - 8) + 15, 2, false
                );
            }
        }

        MainCanvas.centerView(g);
        // The version text sits at centerX + 65 and centerY - 50, just above the panel's top edge
        // at centerY - 40.
        TextRenderer.versionFont.drawText(
            g,
            GameState.version,
            MainCanvas.centerX + 65,
            (MainCanvas.centerY + (MainCanvas.largeScreen ? -70 : -70)) + 30 - 10,
            0,
            false
        );
    }

    /**
     * Order per frame: a due retry login, base update, input, background entities, logo tap, then
     * scrolling.
     */
    public final void update() {
        // Once the deadline passes, the retry fires only if both the name and password fields are
        // non-empty. Otherwise retryPending stays true and this is checked again every frame.
        if (GameState.retryPending
                && GameState.retryAt - System.currentTimeMillis() <= 0L) {
            String account  = MainCanvas.loginForm.nameInput.getText();
            String password = MainCanvas.loginForm.passwordInput.getText();
            String host     = ServerSelect.hosts[ServerSelect.selectedIndex];
            // The numeric port is turned into a string because login takes the host and port as
            // strings.
            String port     = new StringBuffer(String.valueOf(ServerSelect.ports[ServerSelect.selectedIndex])).toString();
            if (!account.equals("") && !password.equals("")) {
                GameState.retryPending = false;
                GameState.retryFlag    = false;
                MainCanvas.loginForm.login(account, password, host, port);
            }
        }

        super.update();
        handleInput();

        if (!GameUtil.visible) {
            for (int i = 0; i < MainCanvas.gameScreen.entities.size(); i++) {
                Entity e = (Entity) MainCanvas.gameScreen.entities.get(i);
                if (e != null) {
                    e.update();
                }
            }
        }

        // tap on the logo region
        if (MainCanvas.pointerDragging[0]
                && MainCanvas.isPointerIn(
                    MainCanvas.screenWidth / 2 - 75,
                    (MainCanvas.centerY - 82) + (MainCanvas.largeScreen ? 10 : 2) - 35,
                    150, 70, 0)) {
            // A tap in the 150x70 box centred on the logo launches GameMidlet.nextMidlet. Clearing
            // the drag flag makes it fire once per drag rather than every frame.
            GameUtil.startMidlet(GameMidlet.nextMidlet);
            MainCanvas.pointerDragging[0] = false;
        }

        // Runs last, after entities have been updated.
        animate();
    }

    /**
     * Pans in a loop: +x until curX reaches maxX, then +y until curY reaches maxY, then -x to 0,
     * then -y to 0, then +x again. The checks read Screen.curX/curY rather than the offsets.
     */
    public final void animate() {
        this.animTick++;
        if (this.animTick > 360) {
            this.animTick = 0;
        }

        // For example, moving along +x (animDir 1) when curX equals maxX switches to moving along
        // +y (animStep 1).
        if (Screen.curX == Screen.maxX && animDir > 0) {
            animDir = 0;
            animStep = 1;
        }
        if (Screen.curY == Screen.maxY && animStep > 0) {
            animDir = -1;
            animStep = 0;
        }
        if (Screen.curX == 0 && animDir < 0) {
            animDir = 0;
            animStep = -1;
        }
        if (Screen.curY == 0 && animStep < 0) {
            animDir = 1;
            animStep = 0;
        }

        this.offsetX += animDir;
        this.offsetY += animStep;
        Screen.viewX = this.offsetX;
        Screen.viewY = this.offsetY;
        // Called after the new view offsets are published, so the game screen updates with this
        // frame's position.
        MainCanvas.gameScreen.update();
    }

    /**
     * Key codes 2 and 8 move the selection back and forward with wraparound, and 5 activates it.
     * The pointer selects on hold and activates on release.
     */
    public final void handleInput() {
        // if overlay already open, don't process main-menu input
        if (MainCanvas.overlay != null) {
            return;
        }

        // Going back from 0 wraps to maxIndex (2), and going forward from 2 wraps to 0.
        if (MainCanvas.consumeKey(2)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = maxIndex;
            }
        }

        if (MainCanvas.consumeKey(8)) {
            selectedIndex++;
            if (selectedIndex > maxIndex) {
                selectedIndex = 0;
            }
        }

        // keep selection synced with pointer when hud is not active
        for (int i = 0; i < 3; i++) {
            // The hit box starts at the left copy's x and is itemWidth + itemWidth/2 + 15 wide,
            // e.g. 105 for itemWidth 60. It is only tested while the hud is inactive.
            if (!MainCanvas.hud.active
                    && MainCanvas.isPointerHeld(
                        (menuX - itemWidth / 2) - itemWidth / 3 - 2,
                        (menuY - 10 + i * (itemHeight + 5) - 20) + 15,
                        itemWidth + itemWidth / 2 + 15,
                        itemHeight, 0)
                    && MainCanvas.pointerDown[0]) {
                itemPressed = true;
                selectedIndex = (byte) i;
            }
        }

        if (MainCanvas.consumeKey(5)) {
            leftButton.activate();
        }

        // A release inside the selected row activates it only if a press was recorded there, and
        // pointerUp is then consumed. A release inside without a press returns early. A release
        // elsewhere just clears itemPressed.
        if (MainCanvas.pointerUp[0]) {
            if (MainCanvas.isPointerIn(
                    (menuX - itemWidth / 2) - itemWidth / 3 - 2,
                    (menuY - 10 + selectedIndex * (itemHeight + 5) - 20) + 15,
                    itemWidth + itemWidth / 2 + 15,
                    itemHeight, 0)) {
                if (!itemPressed) {
                    return;
                }
                leftButton.activate();
                MainCanvas.pointerUp[0] = false;
            }
            itemPressed = false;
        }
    }

    /**
     * Nothing extra is drawn for any event.
     */
    public final void drawEvent(ScaledGraphics g, int x, int y, int event, Object data) {
    }

    /**
     * Event ids come from the buttons: 0 select, 1 exit, 5 submenu pick, 6 dialog confirm. Ids 2,
     * 3, 4 and 7 are handled here too.
     */
    public final void onEvent(int event, Object data) {
        switch (event) {
            case 0:
                // activate selected menu item
                switch (selectedIndex) {
                    case 0:
                        // Chơi mới / Chơi tiếp
                        MainCanvas.gameScreen.entities.clear();
                        // Together with the entity clear above, these empty the session lists so
                        // the new login starts with no leftover inventory, chat, effects or shop
                        // items.
                        GameState.inventory.clear();
                        MainCanvas.gameScreen.chatLog.clear();
                        Effects.updates.clear();
                        Effects.draws.clear();
                        GameState.shopItems.clear();

                        // The account is lower-cased and trimmed but the password is taken as
                        // typed. If no account was typed, both come from the stored settings, and
                        // a null from either becomes "".
                        String account  = MainCanvas.loginForm.nameInput.getText().toLowerCase().trim();
                        String password = MainCanvas.loginForm.passwordInput.getText();
                        String host     = ServerSelect.hosts[ServerSelect.selectedIndex];
                        String port     = new StringBuffer(String.valueOf(ServerSelect.ports[ServerSelect.selectedIndex])).toString();

                        if (account.equals("")) {
                            account  = Static2.readSetting(Static2.keyName);
                            password = Static2.readSetting(Static2.keyPassword);
                        }
                        if (account == null) account = "";
                        if (password == null) password = "";

                        // No account at all means a new player: game state 39, zeroed counters and
                        // flags, and a login with "-1"/"-1" for the name and password.
                        if (account.equals("")) {
                            // new account flow
                            MainCanvas.gameScreen.changeState(39);
                            GameState.gold = 0;
                            GameState.energy = 0;
                            GameState.mana = 0;
                            GameState.tutorialDone = false;
                            GameState.selectedTab = 0;
                            GameState.subTab = 0;
                            GameState.scrollOffset = 0;
                            MainCanvas.gameScreen.reset();
                            GameState.pageIndex = 0;
                            GameState.helpShown = false;
                            GameState.shopOpen = false;
                            GameState.recentChats.clear();
                            MainCanvas.loginForm.login("-1", "-1", host, port);
                            GameState.retryPending = false;
                            GameState.retryFlag = false;
                        } else {
                            // existing account flow
                            MainCanvas.loginForm.prepare();
                            // Only this existing-account path applies TileSize after the login
                            // call.
                            GameState.autoLogin = false;
                            MainCanvas.loginForm.login(account, password, host, port);
                            TileSize.getInstance().apply();
                            GameState.retryPending = false;
                            GameState.retryFlag = false;
                        }
                        return;

                    case 1:
                        // Có tài khoản / Tài khoản khác
                        if (MainCanvas.loginForm.nameInput != null
                                && !MainCanvas.loginForm.nameInput.getText().equals("")) {
                            MainCanvas.loginForm.reset();
                        }
                        // The save data is read as a boolean flag, then a user string. A missing
                        // resource resets the form and stops there.
                        byte[] saveData = Static2.loadBytes(Static2.saveResource);
                        if (saveData == null) {
                            MainCanvas.loginForm.reset();
                            return;
                        }
                        DataReader r = new DataReader(saveData, false);
                        try {
                            boolean hasAccount = r.readBool();
                            if (hasAccount) {
                                String savedUser = r.readString();
                                String prefix = "";
                                // Only names longer than 11 characters get a prefix. A name of
                                // exactly 11 characters leaves the prefix empty, so it goes to the
                                // reset branch.
                                if (savedUser.length() > 11) {
                                    prefix = savedUser.substring(0, 11);
                                }
                                if (prefix.equals("ngulongauto")) {
                                    // The confirm dialog names the remembered account when there
                                    // is one. Confirming sends event 6.
                                    if (!Static2.savedName().equals("")) {
                                        MainCanvas.showYesNo(
                                            Strings.accountLabel + " " + Static2.savedName() + Strings.colon,
                                            new Button(Strings.confirmLabel, this, 6)
                                        );
                                    } else {
                                        MainCanvas.showYesNo(
                                            "Tài khoản" + Strings.colon,
                                            new Button(Strings.confirmLabel, this, 6)
                                        );
                                    }
                                } else {
                                    MainCanvas.loginForm.reset();
                                }
                            }
                            // The reader is closed only when no exception is thrown. Exceptions
                            // are printed and the method returns either way.
                            r.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;

                    case 2:
                        // Kinh môn -> show submenu
                        ItemList subList = new ItemList();
                        // Adds one button per menuTexts entry, all with event 5. The hud's
                        // selectedOption then tells case 5 which one was picked.
                        for (int j = 0; j < Strings.menuTexts.length; j++) {
                            subList.add(new Button(Strings.menuTexts[j], this, 5));
                        }
                        MainCanvas.hud.setList(subList);
                        return;
                }
                return; // case 0 end

            // Exits the application through the midlet.
            case 1:
                // Thoát
                GameMidlet.midlet.notifyDestroyed();
                return;

            // Same login steps as row 0, but without the counter and flag resets on a new account
            // and without applying TileSize.
            case 2:
                // login with the typed or saved account
                MainCanvas.gameScreen.entities.clear();
                GameState.inventory.clear();
                MainCanvas.gameScreen.chatLog.clear();
                Effects.updates.clear();
                GameState.shopItems.clear();
                Effects.draws.clear();

                String acct = MainCanvas.loginForm.nameInput.getText().toLowerCase().trim();
                String pass = MainCanvas.loginForm.passwordInput.getText();
                String host2 = ServerSelect.hosts[ServerSelect.selectedIndex];
                String port2 = new StringBuffer(String.valueOf(ServerSelect.ports[ServerSelect.selectedIndex])).toString();

                if (acct.equals("")) {
                    acct = Static2.readSetting(Static2.keyName);
                    pass = Static2.readSetting(Static2.keyPassword);
                }
                if (acct == null) acct = "";
                if (pass == null) pass = "";

                if (acct.equals("")) {
                    MainCanvas.gameScreen.changeState(39);
                    MainCanvas.gameScreen.reset();
                    MainCanvas.loginForm.login("-1", "-1", host2, port2);
                    GameState.retryPending = false;
                    GameState.retryFlag = false;
                } else {
                    MainCanvas.loginForm.prepare();
                    GameState.autoLogin = false;
                    MainCanvas.loginForm.login(acct, pass, host2, port2);
                    GameState.retryPending = false;
                    GameState.retryFlag = false;
                }
                return;

            case 3:
                // event 3 — reset login form
                MainCanvas.loginForm.reset();
                return;

            case 4:
                // event 4 — no-op
                return;

            case 5:
                // submenu selection (Kinh môn)
                menuChoice = MainCanvas.hud.selectedOption;
                // After storing the pick, closes the connection and flushes Static2. render then
                // shows the new menuTexts entry in the third row.
                Connection2.getInstance().close();
                Static2.flush();
                return;

            // Resets the form, then deliberately falls through to case 7 so the dialog also
            // closes.
            case 6:
                // confirm dialog yes -> reset + close
                MainCanvas.loginForm.reset();
                // fall through to 7

            case 7:
                // close dialog
                MainCanvas.closeOverlay();
                return;

            default:
                return;
        }
    }

    /**
     * Returns the statics to their defaults. menuChoice goes to 0 here, while the static
     * initializer sets it to 1.
     */
    public static void clears() {
        instance = null;
        menuChoice = 0;
        busy = false;
    }

    static {
        // Registers with id 61, then sets the initial menuChoice.
        Static.regClass(61);
        cinitclone();
    }

    /**
     * Sets menuChoice to 1. clears() sets it to 0 instead.
     */
    public static void cinitclone() {
        menuChoice = 1;
    }
}
