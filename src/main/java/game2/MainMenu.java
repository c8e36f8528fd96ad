/*
 * Runs the game's start menu: a single shared screen with three rows (play or continue, account,
 * mode) drawn over an animated background and a logo frame. activate or refreshMenu picks the
 * first two labels from the stored, typed or saved username, loads collision map 7 if needed and
 * resets world slots, popups and inventory, then calls onShow to measure the row graphic and build
 * the Chọn/Thoát buttons. Each frame, onHide retries a timed re-login, runs handleInput, updates
 * entities, handles a tap on the logo frame and advances the border offset through updateOffset.
 * Button presses and menu choices come back through handle, which dispatches on the button id and,
 * for Chọn, on selectedIndex.
 */
package game2;

import b.code.main.GameMidlet;

public final class MainMenu extends Screen implements Listener {

    /**
     * Incremented by each updateOffset call and set back to 0 once it passes 360.
     */
    private int ticks;
    /**
     * Running sums of stepX and stepY; updateOffset copies them into Screen.barX and
     * Screen.slotWidth, and activate zeroes them.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Three row labels; draw reads only entries 0 and 1, because row 2 shows
     * Strings.menuTexts[menuMode].
     */
    private String[] menuLabels;
    /**
     * Full width of imgLogo, set in onShow.
     */
    private int buttonWidth;
    /**
     * Half of imgLogo's height: the top half is the normal row graphic and the bottom half is the
     * highlighted one, picked by the source y of drawRegion.
     */
    private int buttonHeight;
    /**
     * Snapshot of GameMain.viewX/viewY taken in onShow; row graphics and hit boxes use it, while
     * labels use the live viewY.
     */
    private int centerX;
    private int centerY;
    /**
     * Set while the pointer is held over a row; a release only fires the button if this is still
     * true, and every release clears it.
     */
    private boolean pressed;
    private static MainMenu instance;
    /**
     * Kept in 0..maxIndex by wrap-around in handleInput; also chooses the branch in handle case 0.
     */
    private byte selectedIndex;
    /**
     * Zero until onShow sets it to 2, so before then the down key always wraps selection back to
     * 0.
     */
    private byte maxIndex;
    /**
     * Step direction of the border offset; starts at (1,0) and turns in updateOffset.
     */
    private short stepX;
    private short stepY;
    /**
     * Index into Strings.menuTexts for the row 2 label; starts at 1, is set from the chosen menu
     * entry in handle case 5, and clears sets it to 0.
     */
    public static int menuMode;
    /**
     * Cleared by activate, refreshMenu and clears.
     */
    public static boolean resetPending;

    static {
        // The registration call runs before cinitclone sets the default mode.
        Static.regClass(61);
        cinitclone();
    }

    /**
     * Public so the default mode of 1 can be set again after clears has set it to 0.
     */
    public static void cinitclone() {
        menuMode = 1;
    }


    /**
     * The first call creates the screen and later calls return the same object until clears drops
     * it.
     */
    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }


    /**
     * Starts with the fallback labels and the offset moving along +X; only the Thoát button is
     * made here, and onShow builds both buttons again.
     */
    public MainMenu() {
        this.menuLabels = new String[]{"Chơi mới", "Có tài khoản", "Kinh môn"};
        this.stepX = (short) 1;
        this.stepY = (short) 0;
        this.rightButton = new Button("Thoát", this, 1);
    }


    /**
     * Same as activate except that it leaves the border offsets and the Screen cursor fields
     * untouched.
     */
    public final void refreshMenu() {
        super.activate();
        // Map 7 is reloaded with no data only when another map mode is loaded, so repeated calls
        // keep the cached map.
        if (CollisionMap.mode != 7) {
            Cache.clear();
            CollisionMap.setMap(7, (byte[]) null);
        }
        // The result is compared with equals, so it must not be null.
        String savedUser = Static2.getUsername();
        if (!savedUser.equals("")) {
            String displayName = savedUser;
            // Names longer than 8 characters are cut: "abcdefghijk" becomes "abcdefgh..." and the
            // row reads "Chơi Tiếp: abcdefgh...".
            if (savedUser.length() > 8) {
                displayName = new StringBuffer(String.valueOf(displayName.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(displayName).toString();
            this.menuLabels[1] = "Tài khoản khác";
        } else if (!GameMain.session.userField.getText().trim().equals("")) {
            String displayName = GameMain.session.userField.getText();
            if (displayName.length() > 8) {
                displayName = new StringBuffer(String.valueOf(displayName.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(displayName).toString();
            this.menuLabels[1] = "Tài khoản khác";
        } else {
            String displayName;
            // With no current or typed name, a saved username setting only changes the wording to
            // "Chơi tiếp" and shows no name.
            if ((displayName = Static2.getSetting(Static2.savedUserKey)) != null && !displayName.equals("")) {
                this.menuLabels[0] = "Chơi tiếp";
            } else {
                this.menuLabels[0] = "Chơi mới";
            }
            this.menuLabels[1] = "Có tài khoản";
        }
        // onShow runs after the labels are set, because it may replace label 2 and it recreates
        // the buttons.
        this.onShow();
        if (GameScreen2.player != null) {
            GameScreen2.player.level = -1;
            GameScreen2.player.homeY = -1;
        }
        resetPending = false;
        // Four fresh slot rows, each {-1, -1, 0, 0}.
        GameMain.world.slots = new int[4][];

        for (int i = 0; i < GameMain.world.slots.length; ++i) {
            GameMain.world.slots[i] = new int[4];
            GameMain.world.slots[i][0] = -1;
            GameMain.world.slots[i][1] = -1;
            GameMain.world.slots[i][2] = 0;
            GameMain.world.slots[i][3] = 0;
        }

        GameScreen2.popups.clear();
        Inventory.slots.clear();
        Inventory.cache.clear();
    }


    /**
     * Refreshes the labels and state exactly as refreshMenu does, then also restarts the border
     * animation from the origin.
     */
    public final void activate() {
        super.activate();
        if (CollisionMap.mode != 7) {
            Cache.clear();
            CollisionMap.setMap(7, (byte[]) null);
        }
        String savedUser = Static2.getUsername();
        if (!savedUser.equals("")) {
            String displayName = savedUser;
            if (savedUser.length() > 8) {
                displayName = new StringBuffer(String.valueOf(displayName.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(displayName).toString();
            this.menuLabels[1] = "Tài khoản khác";
        } else if (!GameMain.session.userField.getText().trim().equals("")) {
            String displayName = GameMain.session.userField.getText();
            if (displayName.length() > 8) {
                displayName = new StringBuffer(String.valueOf(displayName.substring(0, 8))).append("...").toString();
            }
            this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(displayName).toString();
            this.menuLabels[1] = "Tài khoản khác";
        } else {
            String displayName;
            if ((displayName = Static2.getSetting(Static2.savedUserKey)) != null && !displayName.equals("")) {
                this.menuLabels[0] = "Chơi tiếp";
            } else {
                this.menuLabels[0] = "Chơi mới";
            }
            this.menuLabels[1] = "Có tài khoản";
        }
        this.onShow();
        if (GameScreen2.player != null) {
            GameScreen2.player.level = -1;
            GameScreen2.player.homeY = -1;
        }
        resetPending = false;
        GameMain.world.slots = new int[4][];

        for (int i = 0; i < GameMain.world.slots.length; ++i) {
            GameMain.world.slots[i] = new int[4];
            GameMain.world.slots[i][0] = -1;
            GameMain.world.slots[i][1] = -1;
            GameMain.world.slots[i][2] = 0;
            GameMain.world.slots[i][3] = 0;
        }
        GameScreen2.popups.clear();
        Inventory.slots.clear();
        Inventory.cache.clear();
        // Offsets and the shared Screen values go back to 0, but stepX/stepY keep their current
        // direction, so the walk resumes in whatever direction it last had.
        this.offsetX = 0;
        this.offsetY = 0;
        Screen.barX = 0;
        Screen.slotWidth = 0;
        Screen.activeScreen = 0;
        Screen.cursorX = 0;
    }



    /**
     * Row 2 takes the selected server name when there is one. Both buttons route back to handle,
     * with id 0 for Chọn and id 1 for Thoát.
     */
    public final void onShow() {
        if (!ServerMenu.selectedName.equals("")) {
            this.menuLabels[2] = ServerMenu.selectedName;
        }
        this.buttonWidth = ScaledGraphics.imageWidth(GameScreen2.imgLogo);
        this.buttonHeight = ScaledGraphics.imageHeight(GameScreen2.imgLogo) / 2;
        this.centerX = GameMain.viewX;
        this.centerY = GameMain.viewY;
        this.maxIndex = (byte) 2;
        this.leftButton = new Button("Chọn", this, 0);
        this.rightButton = new Button("Thoát", this, 1);
        // The background is loaded only when soundOn is false, the same flag that gates entity
        // drawing and updating.
        if (!GameUtil.soundOn) {
            GameMain.screen.loadBackground();
        }
    }


    public final void draw(ScaledGraphics graphics) {
        ServerMenu.updateBackground();
        ServerMenu.drawBackground(graphics);
        // Entities are drawn only when soundOn is false; null entries in the list are skipped.
        if (!GameUtil.soundOn) {
            for (int i = 0; i < GameMain.screen.entities.size(); ++i) {
                Entity entity;
                if ((entity = (Entity) GameMain.screen.entities.get(i)) != null) {
                    entity.draw(graphics);
                }
            }
        }

        GameMain.drawOverlays(graphics);
        // The frame is placed at y = viewY - 80 in compact layout and viewY - 80 + -8 otherwise,
        // i.e. viewY - 72 vs viewY - 80.
        graphics.drawImage(GameMain.getFrameImage(), GameMain.viewX,
                GameMain.viewY - 82 + (GameMain.compact ? 10 : 2), 3);

        // The panel sits at (viewX - 80, viewY - 40), 160 wide, and 145 tall when screenHeight
        // exceeds 200 (130 - 8 + 23), otherwise 115.
        MathUtil.drawAvatar(graphics, GameMain.viewX - 80,
                GameMain.viewY - 70 + (GameMain.compact ? 30 : 30), 160,
                (GameMain.screenHeight > 200 ? 130 : 100) - 8 + 23, 60,
                60, GameScreen2.backgroundImages[2], true);

        if (GameScreen2.isLoading) {
            // The countdown shows only while the deadline is in the future; whole seconds are
            // truncated, so 4500 ms left reads 4.
            if (GameScreen2.deadline - System.currentTimeMillis() > 0L) {
                long secondsLeft = GameScreen2.deadline - System.currentTimeMillis();
                secondsLeft /= 1000L;
                int lineHeight = TextRenderer.smallFont.getHeight();
                TextRenderer font = TextRenderer.smallFont;
                String text = new StringBuffer("Đăng nhập lại sau: ").append(secondsLeft).toString();
                int textCenterX = GameMain.viewX;
                int textCenterY = GameMain.viewY - 70 + (GameMain.compact ? 30 : 30) - lineHeight + 18;

                font.drawText(graphics, text, textCenterX, textCenterY, 2, true);
            }
        }

        // Each row draws the normal half of imgLogo twice, side by side. With width 90 and
        // half-height 30, the left copy starts at centerX - 77, the right at centerX - 12, and row
        // 1's top is centerY - 15 + 35 = centerY + 20.
        for (int row = 0; row < 3; ++row) {
            graphics.drawRegion(GameScreen2.imgLogo, 0, 0,
                    this.buttonWidth, this.buttonHeight, 0,
                    this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                    this.centerY - 10 + row * (this.buttonHeight + 5) - 20 + 15, 0);
            graphics.drawRegion(GameScreen2.imgLogo, 0, 0,
                    this.buttonWidth, this.buttonHeight, 0,
                    this.centerX - 10 - 2,
                    this.centerY - 10 + row * (this.buttonHeight + 5) - 20 + 15, 0);
            // The highlight half is drawn over the selected row only while the game is not paused.
            if (this.selectedIndex == row && !GameMain.paused) {
                graphics.drawRegion(GameScreen2.imgLogo, 0, this.buttonHeight,
                        this.buttonWidth, this.buttonHeight, 0,
                        this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                        this.centerY - 10 + row * (this.buttonHeight + 5) - 20 + 15, 0);
                graphics.drawRegion(GameScreen2.imgLogo, 0, this.buttonHeight,
                        this.buttonWidth, this.buttonHeight, 0,
                        this.centerX - 10 - 2,
                        this.centerY - 10 + row * (this.buttonHeight + 5) - 20 + 15, 0);
            }
        }

        // A held press redraws the highlight on the selected row even while paused.
        if (this.pressed) {
            graphics.drawRegion(GameScreen2.imgLogo, 0, this.buttonHeight,
                    this.buttonWidth, this.buttonHeight, 0,
                    this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                    this.centerY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
            graphics.drawRegion(GameScreen2.imgLogo, 0, this.buttonHeight,
                    this.buttonWidth, this.buttonHeight, 0,
                    this.centerX - 10 - 2,
                    this.centerY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
        }

        graphics.setColor(0xFFFFFF);

        // Label baseline is viewY + row * (buttonHeight + 5) - buttonHeight / 2 + 10, centred on
        // viewX.
        for (int row = 0; row < this.menuLabels.length; ++row) {
            if (row == 2) {
                // Kinh môn: hiển thị theo menuMode
                TextRenderer2.fonts[0].drawText(graphics, Strings.menuTexts[menuMode], GameMain.viewX,
                        GameMain.viewY + row * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
            } else {
                TextRenderer2.fonts[0].drawText(graphics, this.menuLabels[row], GameMain.viewX,
                        GameMain.viewY + row * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }

        // Overlays are drawn a second time so they sit above the row labels; the title follows, at
        // viewX + 65, viewY - 50.
        GameMain.drawOverlays(graphics);
        TextRenderer2.defaultFont.drawText(graphics, GameScreen2.title,
                GameMain.viewX + 65,
                GameMain.viewY - 70 + (GameMain.compact ? 30 : 30) - 10, 0, false);
    }


    /**
     * Per-frame work. Once the re-login deadline has passed, it logs in again with the typed
     * credentials; with either field empty, isLoading stays true and the check repeats on every
     * call.
     */
    public final void onHide() {
        if (GameScreen2.isLoading && GameScreen2.deadline - System.currentTimeMillis() <= 0L) {
            String username = GameMain.session.userField.getText();
            String password = GameMain.session.passField.getText();
            String host = ServerMenu.serverAddresses[ServerMenu.selectedIndex3];
            String port = new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex3])).toString();

            if (!username.equals("") && !password.equals("")) {
                // Flags are cleared before login so this retry fires only once per wait.
                GameScreen2.isLoading = false;
                GameScreen2.idleDisabled = false;
                GameMain.session.login(username, password, host, port);
            }
        }

        super.onHide();
        // Input runs before entity updates and the offset step, so a selection made this frame is
        // handled first.
        this.handleInput();
        if (!GameUtil.soundOn) {
            for (int i = 0; i < GameMain.screen.entities.size(); ++i) {
                Entity entity;
                if ((entity = (Entity) GameMain.screen.entities.get(i)) != null) {
                    entity.update();
                }
            }
        }

        // The tap box is 150 by 70, centred on screenWidth / 2 and on the frame's y; a hit opens
        // GameMidlet.url and consumes the tap.
        if (GameMain.tapped[0] &&
            GameMain.hitBox(GameMain.screenWidth / 2 - 150 / 2,
                GameMain.viewY - 82 + (GameMain.compact ? 10 : 2) - 70 / 2, 150, 70, 0)) {
            GameUtil.launch(GameMidlet.url);
            GameMain.tapped[0] = false;
        }

        this.updateOffset();
    }


    // Di chuyển độ lệch nền vòng quanh khung
    public final void updateOffset() {
        ++this.ticks;
        if (this.ticks > 360) {
            this.ticks = 0;
        }

        if (Screen.activeScreen == Screen.cursorY && this.stepX > 0) {
            this.stepX = (short) 0;
            this.stepY = (short) 1;
        }

        if (Screen.cursorX == Screen.frame && this.stepY > 0) {
            this.stepX = (short) -1;
            this.stepY = (short) 0;
        }

        if (Screen.activeScreen == 0 && this.stepX < 0) {
            this.stepX = (short) 0;
            this.stepY = (short) -1;
        }

        if (Screen.cursorX == 0 && this.stepY < 0) {
            this.stepX = (short) 1;
            this.stepY = (short) 0;
        }

        this.offsetX += this.stepX;
        this.offsetY += this.stepY;
        Screen.barX = this.offsetX;
        Screen.slotWidth = this.offsetY;
        GameMain.screen.update();
    }


    public final void handleInput() {
        // No navigation while a dialog is open.
        if (GameMain.dialog != null) {
            return;
        }

        // Up from row 0 wraps to maxIndex, and down from maxIndex wraps to 0.
        if (GameMain.keyDown(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = (byte) this.maxIndex;
            }
        }

        if (GameMain.keyDown(8)) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.maxIndex) {
                this.selectedIndex = (byte) 0;
            }
        }

        // Holding the pointer over a row selects it and marks it pressed. The hit box starts at
        // the left copy and is buttonWidth * 1.5 + 15 wide (150 for width 90); it is ignored while
        // the UI is locked.
        for (int row = 0; row < 3; ++row) {
            if (!GameMain.ui.locked &&
                GameMain.inBounds(this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                    this.centerY - 10 + row * (this.buttonHeight + 5) - 20 + 15,
                    this.buttonWidth + this.buttonWidth / 2 + 15, this.buttonHeight, 0) &&
                GameMain.pressed[0]) {
                this.pressed = true;
                this.selectedIndex = (byte) row;
            }
        }

        if (GameMain.keyDown(5)) {
            this.leftButton.perform();
        }

        // A release inside the selected row fires Chọn only if the press began on a row. A release
        // anywhere else just cancels the press.
        if (GameMain.released[0]) {
            if (GameMain.hitBox(this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                    this.centerY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15,
                    this.buttonWidth + this.buttonWidth / 2 + 15, this.buttonHeight, 0)) {
                // This early return leaves released[0] unconsumed.
                if (!this.pressed) {
                    return;
                }
                this.leftButton.perform();
                GameMain.released[0] = false;
            }

            this.pressed = false;
        }

    }


    /**
     * Does nothing for this screen.
     */
    public final void paint(ScaledGraphics graphics, int x, int y, int width, Object obj) {
    }


    /**
     * Dispatches on button id. 0 acts on the selected row; 1 quits the midlet; 2 runs the same
     * login as row 0 with a smaller reset; 3 and 6 open the login form; 5 applies a mode choice; 7
     * restarts. Case 6 has no break, so it falls into the restart.
     */
    public final void handle(int id, Object obj) {
        switch (id) {
            case 0:
                MainMenu menuRef = this;
                switch (this.selectedIndex) {
                    case 0:

                            // Entity, actor, cache and effect lists are emptied before any login
                            // starts.
                            GameMain.screen.entities.clear();
                            GameScreen2.actorList.clear();
                            GameMain.screen.cache.clear();
                            Effects.sprites.clear();
                            Effects.selfSprites.clear();
                            GameScreen2.effects2.clear();
                        
                        // The typed name is lowercased and trimmed. Saved credentials are used
                        // only when it is empty, so a typed name with an empty password logs in
                        // with "".
                        String savedUser = GameMain.session.userField.getText().toLowerCase().trim();
                        String savedPass = GameMain.session.passField.getText();
                        String host = ServerMenu.serverAddresses[ServerMenu.selectedIndex3];
                        String port = new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex3])).toString();
                        if (savedUser.equals("")) {
                            savedUser = Static2.getSetting(Static2.savedUserKey);
                            savedPass = Static2.getSetting(Static2.savedPassKey);
                        }
                        if (savedUser == null) {
                            savedUser = "";
                        }
                        if (savedPass == null) {
                            savedPass = "";
                        }
                        // With no name at all it enters mode 39, zeroes the boss and counter
                        // state, and logs in with "-1"/"-1". Otherwise it resets the connection
                        // first and clears Assets after the login call.
                        if (savedUser.equals("")) {
                            GameMain.screen.enterMode(39);
                            GameScreen2.deathCount = 0;
                            GameScreen2.idleTicks = 0;
                            GameScreen2.hitCount = 0;
                            GameScreen2.bossFlag = false;
                            GameScreen2.counterA2 = 0;
                            GameScreen2.counterB2 = 0;
                            GameScreen2.bossMode = 0;
                            GameMain.screen.reset();
                            GameScreen2.bossState = 0;
                            GameScreen2.busy = false;
                            GameScreen2.flagC = false;
                            GameScreen2.cacheB.clear();
                            GameMain.session.login("-1", "-1", host, port);
                            GameScreen2.isLoading = false;
                            GameScreen2.idleDisabled = false;
                        } else {
                            GameMain.session.resetConnection();
                            GameScreen2.active = false;
                            GameMain.session.login(savedUser, savedPass, host, port);
                            Assets.getInstance().clear();
                            GameScreen2.isLoading = false;
                            GameScreen2.idleDisabled = false;
                        }
                        return;
                    case 1:
                        // A typed name opens the login form, and the saved-account check below
                        // still runs afterwards.
                        if (GameMain.session.userField != null && !GameMain.session.userField.getText().equals("")) {
                            GameMain.session.showLogin();
                        }
                        byte[] savedData;
                        if ((savedData = Static2.loadData(Static2.savedBytes)) == null) {
                            GameMain.session.showLogin();
                        } else {
                            // The saved record is a boolean followed, when true, by a UTF string;
                            // a false flag shows nothing.
                            DataReader reader = new DataReader(savedData, false);
                            try {
                                boolean hasAccount;
                                if (hasAccount = reader.readBoolean()) {
                                    String savedText = reader.readUTF();
                                    String prefix = "";
                                    // The prefix is taken only from strings longer than 11
                                    // characters, so a string of exactly 11 leaves it "" and opens
                                    // the login form.
                                    if (savedText.length() > 11) {
                                        prefix = savedText.substring(0, 11);
                                    }
                                    // Dữ liệu đã lưu phải bắt đầu bằng dấu hiệu này
                                    if (!prefix.equals("ngulongauto")) {
                                        GameMain.session.showLogin();
                                    } else if (!Static2.getUsername().equals("")) {
                                        // Both dialogs use button id 6, so OK opens the login form
                                        // and then restarts.
                                        GameMain.showDialog(
                                            new StringBuffer(String.valueOf(Strings.loggedInAs))
                                                .append(" ")
                                                .append(Static2.getUsername())
                                                .append(Strings.colon)
                                                .toString(),
                                            new Button(Strings.ok, menuRef, 6));
                                    } else {
                                        GameMain.showDialog(new StringBuffer("Tài khoản").append(Strings.colon).toString(),
                                            new Button(Strings.ok, menuRef, 6));
                                    }
                                }

                                reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    case 2:
                        // One button per Strings.menuTexts entry, each with id 5; the chosen
                        // position comes back through GameMain.ui.selected.
                        ObjectList menuList = new ObjectList();

                        for (int i = 0; i < Strings.menuTexts.length; ++i) {
                            menuList.add(new Button(Strings.menuTexts[i], menuRef, 5));
                        }
                        GameMain.ui.openMenu(menuList);
                        break;
                }
                return;
            case 1:
                GameMidlet.instance.notifyDestroyed();
                return;

            case 2:
                    // Same as row 0 of Chọn, without the counter resets or the Assets clear.
                    GameMain.screen.entities.clear();
                    GameScreen2.actorList.clear();
                    GameMain.screen.cache.clear();
                    Effects.sprites.clear();
                    GameScreen2.effects2.clear();
                    Effects.selfSprites.clear();
                String savedUser2 = GameMain.session.userField.getText().toLowerCase().trim();
                String savedPass2 = GameMain.session.passField.getText();
                String host2 = ServerMenu.serverAddresses[ServerMenu.selectedIndex3];
                String port2 = new StringBuffer(String.valueOf(ServerMenu.serverPorts[ServerMenu.selectedIndex3])).toString();
                if (savedUser2.equals("")) {
                    savedUser2 = Static2.getSetting(Static2.savedUserKey);
                    savedPass2 = Static2.getSetting(Static2.savedPassKey);
                }

                if (savedUser2 == null) {
                    savedUser2 = "";
                }

                if (savedPass2 == null) {
                    savedPass2 = "";
                }

                if (savedUser2.equals("")) {
                    GameMain.screen.enterMode(39);
                    GameMain.screen.reset();
                    GameMain.session.login("-1", "-1", host2, port2);
                    GameScreen2.isLoading = false;
                    GameScreen2.idleDisabled = false;
                } else {
                    GameMain.session.resetConnection();
                    GameScreen2.active = false;
                    GameMain.session.login(savedUser2, savedPass2, host2, port2);
                    GameScreen2.isLoading = false;
                    GameScreen2.idleDisabled = false;
                }
                return;
            case 3:
                GameMain.session.showLogin();
                return;
            case 4:
                return;
            case 5:
                // Stores the chosen entry, applies it through ModeConfig and saves settings so the
                // mode persists.
                menuMode = GameMain.ui.selected;
                ModeConfig.getInstance().apply();
                Static2.saveSettings();
                return;
            case 6:
                GameMain.session.showLogin();
            case 7:
                GameMain.restart();
                break;
        }
    }

    /**
     * Drops the shared screen so the next getInstance builds a new one; menuMode becomes 0 here,
     * not the default 1 that cinitclone sets.
     */
    public static void clears() {
        instance = null;
        menuMode = 0;
        resetPending = false;
    }
}
