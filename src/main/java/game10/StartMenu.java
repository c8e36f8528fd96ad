/*
 * Builds and runs the start menu shown before login: three rows (continue or new game, account,
 * game mode) plus an exit command, over a slowly scrolling background scene. onShow and onRefresh
 * choose the row labels from the saved name, the login form or stored credentials, then call
 * layoutMenu and reset the shared slot table and scene lists. Each frame, update retries a login
 * once a wait has run out, reads keys and pointer through handleInput and moves the background
 * through animate. Choosing a row performs leftCommand, which calls back into onEvent, where the
 * cursor picks the action. layoutMenu must run before render or handleInput, because it sets the
 * sizes both use.
 */
package game10;

import game10.code.main.GameMain;
import game10.code.main.GameMidlet;

/**
 * Buttons created in this class call onEvent with id 0 for the select command, 1 for exit, 5 for
 * each game-mode entry and 6 for the OK button of the account message.
 */
public final class StartMenu extends Screen implements Listener {

    /**
     * Highlighted row, kept between 0 and maxC by wrapping in handleInput; it also chooses the
     * action for event 0.
     */
    private byte cursor;
    /**
     * Zero until layoutMenu sets it to 2, so before layout the cursor can only wrap onto row 0.
     */
    private byte maxC;
    /**
     * Frame counter advanced in animate and reset to 0 once it passes 360.
     */
    private int tick;
    /**
     * Background offsets that grow by dirX/dirY each frame and are copied into Screen.bgX/bgY;
     * only onShow puts them back to 0.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Starts at (1, 0), so the first movement is along x; animate turns it at the limits of the
     * view.
     */
    private short dirX = 1;
    private short dirY;
    private String[] menuLabels;
    /**
     * Full width of imgCoin. The image holds two stacked states: the top half is drawn normally
     * and the bottom half when the row is highlighted.
     */
    private int buttonWidth;
    /**
     * Half the image height, which is the height of one state strip and of each row's hit area.
     */
    private int buttonHeight;
    private int centerX;
    private int menuTop;
    /**
     * Set when the pointer goes down over a row. While true, render highlights the cursor row, and
     * a release inside that row performs the select command.
     */
    private boolean pressed;
    /**
     * Created lazily by getInstance and set back to null by clears, so the next call builds a
     * fresh menu.
     */
    private static StartMenu instance;
    /**
     * Index into AnimTable.modeNames that render shows on the third row. The static initializer
     * sets it to 1, clears sets it to 0 and event 5 sets it from the menu selection.
     */
    public static int modeIndex;
    public static boolean reloading;

    static {
        Static.regClass(61);
        // Sets the default mode index when the class loads.
        cinitclone();
    }

    public static void cinitclone() {
        modeIndex = 1;
    }

    public static StartMenu getInstance() {
        if (instance == null) {
            instance = new StartMenu();
            return instance;
        }
        return instance;
    }

    /**
     * Only the exit command is made here; the select command first exists after layoutMenu.
     */
    public StartMenu() {
        menuLabels = new String[]{"Chơi mới", "Có tài khoản", "Kinh môn"};
        rightCommand = new Button("Thoát", this, 1);
    }

    /**
     * Runs the same refresh as onShow but leaves the scroll offsets and Screen view and background
     * positions where they are. Note that it calls super.onShow.
     */
    public final void onRefresh() {
        super.onShow();
        // Settings set 7 is loaded, after emptying the image cache, only when another set is
        // current, so repeated shows skip the reload.
        if (Settings.loadedId != 7) {
            ImageCache.clear();
            Settings.load(7, (byte[]) null);
        }
        // Label priority is the saved name first, then the login form's username text, then the
        // stored user key. Names longer than 8 characters are cut to 8 and given "...": for
        // example "playerone99" becomes "playeron...".
        String user = Static2.getSavedName();
        if (!user.equals("")) {
            if (user.length() > 8) {
                user = new StringBuffer(String.valueOf(user.substring(0, 8))).append("...").toString();
            }
            menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(user).toString();
            menuLabels[1] = "Tài khoản khác";
        } else if (!GameMain.loginForm.usernameField.getText().trim().equals("")) {
            String username = GameMain.loginForm.usernameField.getText();
            if (username.length() > 8) {
                username = new StringBuffer(String.valueOf(username.substring(0, 8))).append("...").toString();
            }
            menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(username).toString();
            menuLabels[1] = "Tài khoản khác";
        } else {
            String username = null;
            username = Static2.readString(Static2.userKey);
            // A stored user key only changes the first row to the plain continue label, without
            // the name.
            if (username != null && !username.equals("")) {
                menuLabels[0] = "Chơi tiếp";
            } else {
                menuLabels[0] = "Chơi mới";
            }
            menuLabels[1] = "Có tài khoản";
        }
        // Recomputes the row sizes and replaces both commands after the labels change.
        layoutMenu();
        if (GameState.hero != null) {
            GameState.hero.iconCancel = -1;
            GameState.hero.frameCount = -1;
        }
        reloading = false;
        // Rebuilds the shared slot table as 4 rows of 4 ints: the first two values are -1 and the
        // last two are 0.
        GameMain.slotTable.slots = new int[4][];
        for (int i = 0; i < GameMain.slotTable.slots.length; ++i) {
            GameMain.slotTable.slots[i] = new int[4];
            GameMain.slotTable.slots[i][0] = -1;
            GameMain.slotTable.slots[i][1] = -1;
            GameMain.slotTable.slots[i][2] = 0;
            GameMain.slotTable.slots[i][3] = 0;
        }
        // Clears the markers and the front and back decorations, so no overlays from an earlier
        // session are drawn behind the menu.
        GameState.markers.clear();
        Decorations.front.clear();
        Decorations.back.clear();
    }

    public final void onShow() {
        super.onShow();
        if (Settings.loadedId != 7) {
            ImageCache.clear();
            Settings.load(7, (byte[]) null);
        }
        String user = Static2.getSavedName();
        if (!user.equals("")) {
            if (user.length() > 8) {
                user = new StringBuffer(String.valueOf(user.substring(0, 8))).append("...").toString();
            }
            menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(user).toString();
            menuLabels[1] = "Tài khoản khác";
        } else if (!GameMain.loginForm.usernameField.getText().trim().equals("")) {
            String username = GameMain.loginForm.usernameField.getText();
            if (username.length() > 8) {
                username = new StringBuffer(String.valueOf(username.substring(0, 8))).append("...").toString();
            }
            menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(username).toString();
            menuLabels[1] = "Tài khoản khác";
        } else {
            String username = null;
            username = Static2.readString(Static2.userKey);
            if (username != null && !username.equals("")) {
                menuLabels[0] = "Chơi tiếp";
            } else {
                menuLabels[0] = "Chơi mới";
            }
            menuLabels[1] = "Có tài khoản";
        }
        layoutMenu();
        if (GameState.hero != null) {
            GameState.hero.iconCancel = -1;
            GameState.hero.frameCount = -1;
        }
        reloading = false;
        GameMain.slotTable.slots = new int[4][];
        for (int i = 0; i < GameMain.slotTable.slots.length; ++i) {
            GameMain.slotTable.slots[i] = new int[4];
            GameMain.slotTable.slots[i][0] = -1;
            GameMain.slotTable.slots[i][1] = -1;
            GameMain.slotTable.slots[i][2] = 0;
            GameMain.slotTable.slots[i][3] = 0;
        }
        GameState.markers.clear();
        Decorations.front.clear();
        Decorations.back.clear();
        // Puts the background and view back at the origin so the scroll restarts there. dirX/dirY
        // keep their last values, so the direction does not reset.
        scrollX = 0;
        scrollY = 0;
        Screen.bgX = scrollX;
        Screen.bgY = scrollY;
        Screen.viewX = scrollX;
        Screen.viewY = scrollY;
    }

    /**
     * Must run before render and handleInput, which use the sizes and commands it sets. Each call
     * replaces both commands with new Button objects.
     */
    public final void layoutMenu() {
        if (!ServerListScreen.selectedName.equals("")) {
            menuLabels[2] = ServerListScreen.selectedName;
        }
        // buttonWidth and buttonHeight come from the image size, so row positions scale with the
        // loaded art.
        buttonWidth = ScaledGraphics.imageWidth(GameState.imgCoin);
        buttonHeight = ScaledGraphics.imageHeight(GameState.imgCoin) / 2;
        centerX = GameMain.centerX;
        menuTop = GameMain.centerY;
        maxC = 2;
        leftCommand = new Button("Chọn", this, 0);
        rightCommand = new Button("Thoát", this, 1);
        // The scene is only initialised when Util.vibrationOn is false; the same flag decides
        // whether world objects are drawn and updated.
        if (!Util.vibrationOn) {
            GameMain.world.initScene();
        }
    }

    /**
     * Draw order is: server-list background, world objects, overlay, logo, panel, optional
     * countdown, row images, row labels, overlay again, then the player name on top.
     */
    public final void render(ScaledGraphics g) {
        ServerListScreen.getInstance();
        ServerListScreen.drawBackground(g);
        if (!Util.vibrationOn) {
            for (int i = 0; i < GameMain.world.objects.size(); ++i) {
                GameObject obj;
                if ((obj = (GameObject) GameMain.world.objects.get(i)) != null) {
                    obj.render(g);
                }
            }
        }
        GameMain.drawOverlay(g);
        // The logo's centre sits at centerY - 72 on big screens and centerY - 80 otherwise.
        // update's tap rectangle is built around the same y.
        g.drawImage(GameMain.getLogo(), GameMain.centerX, GameMain.centerY - 82 + (GameMain.bigScreen ? 10 : 2), 3);
        // Panel height is 130 - 8 + 23 = 145 when the screen is taller than 200, otherwise 100 - 8
        // + 23 = 115.
        MathUtil.drawBox(g, GameMain.centerX - 80, GameMain.centerY - 70 + 30, 160, (GameMain.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameState.backgroundIcons[2], true);
        // Shown only while startTime is still ahead. Seconds are truncated, so 2500 ms left
        // displays 2.
        if (GameState.waitingTimeout && GameState.startTime - System.currentTimeMillis() > 0L) {
            long timeLeft = (GameState.startTime - System.currentTimeMillis()) / 1000L;
            int textHeight = Font.regular.getHeight();
            Font.regular.drawString(g, new StringBuffer("Đăng nhập lại sau: ").append(timeLeft).toString(), GameMain.centerX, GameMain.centerY - 70 + 30 - textHeight + 18, 2, true);
        }
        // Each row draws the top strip twice, at x = centerX - w/2 - w/3 - 2 and x = centerX - 12,
        // with y = menuTop - 15 + i*(h+5). For w=60 and h=20, row 1 has its left copy at centerX -
        // 52 and y = menuTop + 10.
        for (int i = 0; i < 3; ++i) {
            g.drawRegion(GameState.imgCoin, 0, 0, buttonWidth, buttonHeight, 0, centerX - buttonWidth / 2 - buttonWidth / 3 - 2, menuTop - 10 + i * (buttonHeight + 5) - 20 + 15, 0);
            g.drawRegion(GameState.imgCoin, 0, 0, buttonWidth, buttonHeight, 0, centerX - 10 - 2, menuTop - 10 + i * (buttonHeight + 5) - 20 + 15, 0);
            // Keyboard highlight only; in touch mode the highlight comes from pressed instead.
            if (cursor == i && !GameMain.touchMode) {
                g.drawRegion(GameState.imgCoin, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX - buttonWidth / 2 - buttonWidth / 3 - 2, menuTop - 10 + i * (buttonHeight + 5) - 20 + 15, 0);
                g.drawRegion(GameState.imgCoin, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX - 10 - 2, menuTop - 10 + i * (buttonHeight + 5) - 20 + 15, 0);
            }
        }
        if (pressed) {
            g.drawRegion(GameState.imgCoin, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX - buttonWidth / 2 - buttonWidth / 3 - 2, menuTop - 10 + cursor * (buttonHeight + 5) - 20 + 15, 0);
            g.drawRegion(GameState.imgCoin, 0, buttonHeight, buttonWidth, buttonHeight, 0, centerX - 10 - 2, menuTop - 10 + cursor * (buttonHeight + 5) - 20 + 15, 0);
        }
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        // Label y works out to centerY + i*(h+5) - h/2 + 10. Row 2 shows the selected mode name
        // instead of menuLabels[2].
        for (int i = 0; i < menuLabels.length; ++i) {
            if (i == 2) {
                Fonts.menu[0].drawString(g, AnimTable.modeNames[modeIndex], GameMain.centerX, GameMain.centerY + i * (buttonHeight + 5) - buttonHeight / 2 + 3 - 8 + 15, 2, false);
            } else {
                Fonts.menu[0].drawString(g, menuLabels[i], GameMain.centerX, GameMain.centerY + i * (buttonHeight + 5) - buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }
        GameMain.drawOverlay(g);
        Fonts.label.drawString(g, GameState.playerName, GameMain.centerX + 65, GameMain.centerY - 70 + 30 - 10, 0, false);
    }

    public final void update() {
        // When the wait expires, the login is retried with the form's fields, but only if both are
        // non-empty. Otherwise waitingTimeout stays true and this check repeats every frame.
        if (GameState.waitingTimeout && GameState.startTime - System.currentTimeMillis() <= 0L) {
            String username = GameMain.loginForm.usernameField.getText();
            String password = GameMain.loginForm.passwordField.getText();
            // Host and port come from the currently selected server entry.
            String host = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
            String portStr = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();
            if (!username.equals("") && !password.equals("")) {
                GameState.waitingTimeout = false;
                GameState.skipWait = false;
                GameMain.loginForm.connect(username, password, host, portStr);
            }
        }
        // Order per frame: base update, input, world objects, logo tap, then background animation.
        super.update();
        handleInput();
        if (!Util.vibrationOn) {
            for (int i = 0; i < GameMain.world.objects.size(); ++i) {
                GameObject obj;
                if ((obj = (GameObject) GameMain.world.objects.get(i)) != null) {
                    obj.update();
                }
            }
        }
        // A tap inside the 150x70 box around the logo starts the game with the midlet's start
        // parameter. The tap flag is cleared so it is handled only once.
        if (GameMain.pointerTapped[0] && GameMain.isPointerInRect(GameMain.screenWidth / 2 - 75, GameMain.centerY - 82 + (GameMain.bigScreen ? 10 : 2) - 35, 150, 70, 0)) {
            Util.startGame(GameMidlet.startParam);
            GameMain.pointerTapped[0] = false;
        }
        animate();
    }

    // Moves the background view clockwise along the edges of its scroll area.
    public final void animate() {
        ++tick;
        if (tick > 360) {
            tick = 0;
        }
        // The turns compare the Screen view position, not scrollX/scrollY, with the limits, and
        // need exact equality.
        if (Screen.viewX == Screen.maxViewX && dirX > 0) {
            dirX = 0;
            dirY = 1;
        }
        if (Screen.viewY == Screen.maxViewY && dirY > 0) {
            dirX = -1;
            dirY = 0;
        }
        if (Screen.viewX == 0 && dirX < 0) {
            dirX = 0;
            dirY = -1;
        }
        if (Screen.viewY == 0 && dirY < 0) {
            dirX = 1;
            dirY = 0;
        }
        // Moves one unit per frame along the current direction.
        scrollX += dirX;
        scrollY += dirY;
        Screen.bgX = scrollX;
        Screen.bgY = scrollY;
        // The scene is updated every frame, whatever the vibration flag is.
        GameMain.world.updateScene();
    }

    public final void handleInput() {
        // No menu input is read while a popup is open.
        if (GameMain.popup != null) {
            return;
        }
        // Key 2 moves the cursor back and key 8 forward, both wrapping. With maxC = 2, going back
        // from row 0 lands on row 2.
        if (GameMain.isKeyPressed(2)) {
            --cursor;
            if (cursor < 0) {
                cursor = maxC;
            }
        }
        if (GameMain.isKeyPressed(8)) {
            ++cursor;
            if (cursor > maxC) {
                cursor = 0;
            }
        }
        // Hit area for each row starts at the left image's x and is w + w/2 + 15 wide. Pressing
        // over a row selects it unless the popup menu is visible.
        for (int i = 0; i < 3; ++i) {
            if (!GameMain.menu.visible && GameMain.isPointerOverRect(centerX - buttonWidth / 2 - buttonWidth / 3 - 2, menuTop - 10 + i * (buttonHeight + 5) - 20 + 15, buttonWidth + buttonWidth / 2 + 15, buttonHeight, 0) && GameMain.pointerPressed[0]) {
                pressed = true;
                cursor = (byte) i;
            }
        }
        // Key 5 performs the select command at once, with the current cursor.
        if (GameMain.isKeyPressed(5)) {
            leftCommand.perform();
        }

        // On release, a pointer outside the cursor row cancels the press. Inside it, with pressed
        // set, the select command runs and the release flag is cleared so it is not handled twice.
        if (GameMain.pointerReleased[0]) {
            if (!GameMain.isPointerInRect(centerX - buttonWidth / 2 - buttonWidth / 3 - 2, menuTop - 10 + cursor * (buttonHeight + 5) - 20 + 15, buttonWidth + buttonWidth / 2 + 15, buttonHeight, 0)) {
                pressed = false;
                return;
            }
            if (!pressed) {
                return;
            }
            leftCommand.perform();
            GameMain.pointerReleased[0] = false;
            pressed = false;
        }
    }

    /**
     * Nothing is drawn through this callback.
     */
    public final void onPaint(ScaledGraphics g, int x, int y, int y2, Object arg) {
    }

    public final void onEvent(int w, Object arg) {
        switch (w) {
            case 0:
                // The select command's action depends on which row the cursor is on.
                switch (cursor) {
                    case 0: {
                        // Clears the world, cached lists and effects before connecting, so objects
                        // from an earlier session do not carry over.
                        GameMain.world.objects.clear();
                        GameState.cachedList.clear();
                        GameMain.world.extras.clear();
                        EffectManager.active.clear();
                        EffectManager.pending.clear();
                        GameState.activeList2.clear();
                        // The username is lower-cased and trimmed; the password is used exactly as
                        // typed.
                        String username = GameMain.loginForm.usernameField.getText().toLowerCase().trim();
                        String password = GameMain.loginForm.passwordField.getText();
                        String address = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
                        String port = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();
                        // With an empty form, the stored credentials are used. A missing value
                        // becomes "", and an empty username leads to the guest branch.
                        if (username.equals("")) {
                            username = Static2.readString(Static2.userKey);
                            password = Static2.readString(Static2.passwordKey);
                        }
                        if (username == null) {
                            username = "";
                        }
                        if (password == null) {
                            password = "";
                        }
                        if (username.equals("")) {
                            // No saved account: start as a new guest player
                            GameMain.world.changeState(39);
                            GameState.stateCounter = 0;
                            GameState.stepCounter = 0;
                            GameState.loadCounter = 0;
                            GameState.effectsReady = false;
                            GameState.pendingAction = 0;
                            GameState.waitFrames = 0;
                            GameState.phase = 0;
                            GameMain.world.resetObjects();
                            GameState.waveCount = 0;

                            GameState.phaseOneDone = false;
                            GameState.levelCleared = false;

                            GameState.activeList.clear();
                            // A guest connects with "-1" as both username and password.
                            GameMain.loginForm.connect("-1", "-1", address, port);
                            GameState.waitingTimeout = false;
                            GameState.skipWait = false;
                        } else {
                            // For an account, the form is reset and auto play switched off before
                            // connecting, and the labels are refreshed after it.
                            GameMain.loginForm.reset();
                            GameState.autoPlay = false;
                            GameMain.loginForm.connect(username, password, address, port);
                            Labels.getInstance().refresh();
                            GameState.waitingTimeout = false;
                            GameState.skipWait = false;
                        }
                        return;
                    }
                    case 1:
                        // Shows the login form when the username field has text, then checks the
                        // stored account record.
                        if (GameMain.loginForm.usernameField != null && !GameMain.loginForm.usernameField.getText().equals("")) {
                            GameMain.loginForm.show();
                        }
                        byte[] bData = Static2.readBytes(Static2.accountKey);
                        if (bData == null) {
                            GameMain.loginForm.show();
                        } else {
                            // The record is a boolean followed by a string. The form is shown
                            // unless the string is longer than 11 characters and starts with
                            // "ngulongauto"; otherwise a message with an OK button (event 6)
                            // appears. When the boolean is false, nothing is shown.
                            DataReader reader = new DataReader(bData, false);
                            try {
                                boolean fileExists;
                                if (fileExists = reader.readBoolean()) {
                                    String accountData = reader.readString();
                                    String prefix = "";
                                    if (accountData.length() > 11) {
                                        prefix = accountData.substring(0, 11);
                                    }

                                    if (!prefix.equals("ngulongauto")) {
                                        GameMain.loginForm.show();
                                    } else {
                                        if (!Static2.getSavedName().equals("")) {
                                            GameMain.showMessage(new StringBuffer(String.valueOf(AnimTable.accountPrefix)).append(" ").append(Static2.getSavedName()).append(AnimTable.accountSuffix).toString(), new Button(AnimTable.okText, this, 6));
                                        } else {
                                            GameMain.showMessage(new StringBuffer("Tài khoản").append(AnimTable.accountSuffix).toString(), new Button(AnimTable.okText, this, 6));
                                        }
                                    }
                                }
                                reader.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        return;
                    case 2:
                        // Opens a popup list with one entry per mode name, each sending event 5;
                        // the chosen index is read there from GameMain.menu.
                        ObjectList vector = new ObjectList();
                        for (int i = 0; i < AnimTable.modeNames.length; ++i) {
                            vector.add(new Button(AnimTable.modeNames[i], this, 5));
                        }
                        GameMain.menu.open(vector);
                        return;
                    default:
                }
                return;
            case 1:
                GameMidlet.instance.notifyDestroyed();
                return;
            // Same connect flow as row 0, except that the guest path skips the counter resets and
            // the account path skips the label refresh.
            case 2:
                GameMain.world.objects.clear();
                GameState.cachedList.clear();
                GameMain.world.extras.clear();
                EffectManager.active.clear();
                GameState.activeList2.clear();
                EffectManager.pending.clear();
                String username = GameMain.loginForm.usernameField.getText().toLowerCase().trim();
                String password = GameMain.loginForm.passwordField.getText();
                String address = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
                String port = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();
                if (username.equals("")) {
                    username = Static2.readString(Static2.userKey);
                    password = Static2.readString(Static2.passwordKey);
                }
                if (username == null) {
                    username = "";
                }
                if (password == null) {
                    password = "";
                }
                if (username.equals("")) {
                    GameMain.world.changeState(39);
                    GameMain.world.resetObjects();
                    GameMain.loginForm.connect("-1", "-1", address, port);
                    GameState.waitingTimeout = false;
                    GameState.skipWait = false;
                } else {
                    GameMain.loginForm.reset();
                    GameState.autoPlay = false;
                    GameMain.loginForm.connect(username, password, address, port);
                    GameState.waitingTimeout = false;
                    GameState.skipWait = false;
                }
                return;
            case 3:
                GameMain.loginForm.show();
                return;
            case 4:
                return;
            case 5:
                // Stores the chosen mode, resets the connection and saves, so the choice persists.
                modeIndex = GameMain.menu.selectedIndex;
                Connection2.getInstance().reset();
                Static2.save();
                return;
            // Shows the login form and then continues into case 7, which closes the message.
            case 6:
                GameMain.loginForm.show();
            case 7:
                GameMain.closeMessage();
                return;
            default:
                break;
        }
    }

    /**
     * Drops the singleton and resets the statics. modeIndex becomes 0 here, whereas class loading
     * sets it to 1.
     */
    public static void clears() {
        instance = null;
        modeIndex = 0;
        reloading = false;
    }
}
