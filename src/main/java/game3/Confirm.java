/*
 * Runs the front menu screen, which shows three stacked buttons: play or resume, account handling,
 * and a third that opens a list of Strings.menuTexts choices. onEnter and onShow rebuild the
 * labels from the current user, the login field or the stored account, wipe player, banner, NPC
 * and inventory state, then call layoutButtons to measure the button image and create the select
 * and exit buttons. Each update runs a pending relogin once its timer ends, reads keys and the
 * pointer, and calls animate to move the shared scroll offsets. paint and handleInput work from
 * the same row geometry, and button callbacks arrive in onEvent keyed by action code.
 */
package game3;

import game.code.main.GameMidlet;
import game.code.main.MainCanvas;

public final class Confirm extends Screen implements Callback
{
    // State
    public static int     lastChoice;
    /**
     * Reset to false on every onEnter, onShow and clearStatics.
     */
    public static boolean busy;

    // Instance
    private static Confirm instance = null;

    // Menu
    private String[] menuLabels;
    private int      buttonWidth;
    /**
     * Half the image height, because the button image stacks the normal look on top and the
     * highlighted look below; paint uses source y = buttonHeight to draw the highlight.
     */
    private int      buttonHeight;
    private int      centerX;
    private int      baseY;
    /**
     * True from a pointer press on a row until the next pointer release; paint keeps that row
     * highlighted while it is set.
     */
    private boolean  pressed;

    // Scroll animation
    private int   animTick;
    /**
     * Unit step of the background walk; exactly one of dirX and dirY is non-zero after any turn in
     * animate.
     */
    private short dirX;
    private short dirY;
    private int   offsetX;
    private int   offsetY;

    // Selection
    private byte selectedIndex;
    private byte maxIndex;

    /**
     * Registers this class under id 61 with Static and sets the default lastChoice before any
     * instance exists.
     */
    static
    {
        Static.regClass(61);
        initStatics();
    }

    public static void initStatics()
    {
        lastChoice = 1;
    }

    public static Confirm getInstance()
    {
        if (instance == null)
        {
            instance = new Confirm();
        }
        return instance;
    }

    public Confirm()
    {
        // Slot 2 gets replaced by the server name in layoutButtons whenever one is selected.
        this.menuLabels = new String[] { "Ch\u01a1i m\u1edbi", "C\u00f3 t\u00e0i kho\u1ea3n", "Kinh m\u00f4n" };
        // Starting with dirX = 1 makes the background walk begin by moving along x.
        this.dirX = 1;
        this.exitButton = new Button("Tho\u00e1t", this, 1);
    }

    public final void onEnter()
    {
        // Switches to map mode 7 only when not already in it, so the data cache is not cleared
        // twice on repeated entries.
        super.onShow();
        if (GameMap.mode != 7)
        {
            DataCache.clear();
            GameMap.setMode(7, null);
        }
        // Label priority: logged-in user first, then the text typed into the login field, then the
        // account stored under userKey.
        String currentUser = Static2.currentUser();
        if (!currentUser.equals(""))
        {
            if (currentUser.length() > 8)
            {
                // Names longer than 8 characters are cut and marked, e.g. "abcdefghij" becomes
                // "abcdefgh...".
                currentUser = String.valueOf(currentUser.substring(0, 8)).concat("...");
            }
            this.menuLabels[0] = "Ch\u01a1i Ti\u1ebfp: ".concat(String.valueOf(currentUser));
            this.menuLabels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
        }
        else if (!MainCanvas.listScreen.username.getText().trim().equals(""))
        {
            String username = MainCanvas.listScreen.username.getText();
            if (username.length() > 8)
            {
                username = String.valueOf(username.substring(0, 8)).concat("...");
            }
            this.menuLabels[0] = "Ch\u01a1i Ti\u1ebfp: ".concat(String.valueOf(username));
            this.menuLabels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
        }
        else
        {
            // A null or empty stored account counts as no account and selects the first label
            // variant.
            String runAccount = Static2.readString(Static2.userKey);
            if (runAccount == null || runAccount.equals(""))
            {
                this.menuLabels[0] = "Ch\u01a1i m\u1edbi";
            }
            else
            {
                this.menuLabels[0] = "Ch\u01a1i ti\u1ebfp";
            }
            this.menuLabels[1] = "C\u00f3 t\u00e0i kho\u1ea3n";
        }
        // Must run after the labels are set, because it may overwrite slot 2 with the server name.
        this.layoutButtons();
        if (GameScreen.player != null)
        {
            GameScreen.player.targetIndex = -1;
            GameScreen.player.selected = -1;
        }
        Confirm.busy = false;
        // Rebuilds four banner slots of four ints each: the first two set to -1, the last two set
        // to 0.
        MainCanvas.banner.slots = new int[4][];
        for (int i = 0; i < MainCanvas.banner.slots.length; ++i)
        {
            MainCanvas.banner.slots[i] = new int[4];
            MainCanvas.banner.slots[i][0] = -1;
            MainCanvas.banner.slots[i][1] = -1;
            MainCanvas.banner.slots[i][2] = 0;
            MainCanvas.banner.slots[i][3] = 0;
        }
        GameScreen.npcs.clear();
        Inventory.bag.clear();
        Inventory.gear.clear();
    }

    /**
     * Does the same steps as onEnter, then zeroes the background offsets and the shared scroll and
     * pan values, so the walk restarts from the origin. dirX and dirY keep their last values.
     */
    public final void onShow()
    {
        super.onShow();
        if (GameMap.mode != 7)
        {
            DataCache.clear();
            GameMap.setMode(7, null);
        }
        String currentUser = Static2.currentUser();
        if (!currentUser.equals(""))
        {
            if (currentUser.length() > 8)
            {
                currentUser = String.valueOf(currentUser.substring(0, 8)).concat("...");
            }
            this.menuLabels[0] = "Ch\u01a1i Ti\u1ebfp: ".concat(String.valueOf(currentUser));
            this.menuLabels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
        }
        else if (!MainCanvas.listScreen.username.getText().trim().equals(""))
        {
            String username = MainCanvas.listScreen.username.getText();
            if (username.length() > 8)
            {
                username = String.valueOf(username.substring(0, 8)).concat("...");
            }
            this.menuLabels[0] = "Ch\u01a1i Ti\u1ebfp: ".concat(String.valueOf(username));
            this.menuLabels[1] = "T\u00e0i kho\u1ea3n kh\u00e1c";
        }
        else
        {
            String runAccount = Static2.readString(Static2.userKey);
            if (runAccount == null || runAccount.equals(""))
            {
                this.menuLabels[0] = "Ch\u01a1i m\u1edbi";
            }
            else
            {
                this.menuLabels[0] = "Ch\u01a1i ti\u1ebfp";
            }
            this.menuLabels[1] = "C\u00f3 t\u00e0i kho\u1ea3n";
        }
        this.layoutButtons();
        if (GameScreen.player != null)
        {
            GameScreen.player.targetIndex = -1;
            GameScreen.player.selected = -1;
        }
        Confirm.busy = false;
        MainCanvas.banner.slots = new int[4][];
        for (int i = 0; i < MainCanvas.banner.slots.length; ++i)
        {
            MainCanvas.banner.slots[i] = new int[4];
            MainCanvas.banner.slots[i][0] = -1;
            MainCanvas.banner.slots[i][1] = -1;
            MainCanvas.banner.slots[i][2] = 0;
            MainCanvas.banner.slots[i][3] = 0;
        }
        GameScreen.npcs.clear();
        Inventory.bag.clear();
        Inventory.gear.clear();
        this.offsetX = 0;
        this.offsetY = 0;
        Screen.scrollX = this.offsetX;
        Screen.scrollY = this.offsetY;
        Screen.panX = this.offsetX;
        Screen.panY = this.offsetY;
    }

    /**
     * Measures the button image, caches the screen centre and builds fresh select (action 0) and
     * exit (action 1) buttons on every call; onEvent dispatches on those action codes.
     */
    public final void layoutButtons()
    {
        if (!ServerListScreen.selectedName.equals(""))
        {
            this.menuLabels[2] = ServerListScreen.selectedName;
        }
        this.buttonWidth = ScaledGraphics.imageWidth(GameScreen.buttonImage);
        this.buttonHeight = ScaledGraphics.imageHeight(GameScreen.buttonImage) / 2;
        this.centerX = MainCanvas.centerX;
        this.baseY = MainCanvas.centerY;
        this.maxIndex = 2;
        this.selectButton = new Button("Ch\u1ecdn", this, 0);
        this.exitButton = new Button("Tho\u00e1t", this, 1);
        // The main-menu scene is refreshed only while SystemUtil.running is false, matching the
        // paint and update paths that draw and tick it only in that state.
        if (!SystemUtil.running)
        {
            MainCanvas.mainMenu.refresh();
        }
    }

    /**
     * Draws the background, menu scene, logo, panel, relogin countdown, button rows and labels, in
     * that order, so later items sit on top.
     */
    public final void paint(final ScaledGraphics canvas)
    {
        ServerListScreen.getInstance();
        ServerListScreen.drawBackground(canvas);
        if (!SystemUtil.running)
        {
            for (int i = 0; i < MainCanvas.mainMenu.objects.size(); ++i)
            {
                final Actor mainMenu = (Actor) MainCanvas.mainMenu.objects.get(i);
                if (mainMenu != null)
                {
                    mainMenu.draw(canvas);
                }
            }
        }
        MainCanvas.clipToScreen(canvas);

        // Logo
        canvas.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 82 + (MainCanvas.compact ? 10 : 2), 3);

        // Background panel
        MathUtil.drawSprite(canvas,
            MainCanvas.centerX - 80,
            MainCanvas.centerY - 70 + 30,
            160,
            (MainCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23,
            60, 60,
            GameScreen.backgroundFrames[2], true);

        // Relogin countdown
        if (GameScreen.reloginPending && GameScreen.reloginTime - System.currentTimeMillis() > 0L)
        {
            // Whole seconds left, by integer division: 2500 ms remaining shows 2.
            final long blockedTime = (GameScreen.reloginTime - System.currentTimeMillis()) / 1000L;
            BitmapFont.normal.drawText(canvas, "\u0110\u0103ng nh\u1eadp l\u1ea1i sau: " + blockedTime, MainCanvas.centerX,
                MainCanvas.centerY - 70 + 30 - BitmapFont.normal.getHeight() + 18, 2, true);
        }

        // Buttons, highlighted when selected
        for (int i = 0; i < 3; ++i)
        {
            // Each row is two overlapping copies of the button image, a left one at centerX - w/2
            // - w/3 - 2 and a right one at centerX - 12. Row top is baseY - 15 + i*(h+5); with h =
            // 20 the rows start at baseY - 15, baseY + 10 and baseY + 35.
            canvas.drawRegion(GameScreen.buttonImage, 0, 0, this.buttonWidth, this.buttonHeight, 0,
                this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                this.baseY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
            canvas.drawRegion(GameScreen.buttonImage, 0, 0, this.buttonWidth, this.buttonHeight, 0,
                this.centerX - 10 - 2,
                this.baseY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);

            // Key focus is shown only on devices without a pointer; pointer users see the
            // highlight from the pressed flag instead.
            if (this.selectedIndex == i && !MainCanvas.hasPointer)
            {
                canvas.drawRegion(GameScreen.buttonImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0,
                    this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                    this.baseY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
                canvas.drawRegion(GameScreen.buttonImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0,
                    this.centerX - 10 - 2,
                    this.baseY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
            }
        }

        if (this.pressed)
        {
            canvas.drawRegion(GameScreen.buttonImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0,
                this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                this.baseY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
            canvas.drawRegion(GameScreen.buttonImage, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0,
                this.centerX - 10 - 2,
                this.baseY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
        }

        // 16777215 is 0xFFFFFF, white.
        canvas.setColor(16777215);
        for (int i = 0; i < this.menuLabels.length; ++i)
        {
            // Row 2 text comes from the current menuTexts choice, not from menuLabels.
            if (i == 2)
            {
                Fonts.fonts[0].drawText(canvas, Strings.menuTexts[Confirm.lastChoice], MainCanvas.centerX,
                    MainCanvas.centerY + i * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
            else
            {
                Fonts.fonts[0].drawText(canvas, this.menuLabels[i], MainCanvas.centerX,
                    MainCanvas.centerY + i * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }

        // Version label
        MainCanvas.clipToScreen(canvas);
        Fonts.small.drawText(canvas, GameScreen.version,
            MainCanvas.centerX + 65,
            MainCanvas.centerY - 70 + 30 - 10, 0, false);
    }

    /**
     * Checks relogin before input handling, so a connect started here happens in the same frame as
     * the countdown reaching zero.
     */
    public final void update()
    {
        if (GameScreen.reloginPending && GameScreen.reloginTime - System.currentTimeMillis() <= 0L)
        {
            final String username = MainCanvas.listScreen.username.getText();
            final String password = MainCanvas.listScreen.password.getText();
            final String host = ServerListScreen.hosts[ServerListScreen.selectedIndex];
            final String port = String.valueOf(ServerListScreen.ports[ServerListScreen.selectedIndex]);
            // The flags are cleared only when both fields hold text; otherwise the relogin stays
            // pending and is re-checked every frame.
            if (!username.equals("") && !password.equals(""))
            {
                GameScreen.reloginPending = (GameScreen.reloginRetry = false);
                MainCanvas.listScreen.connect(username, password, host, port);
            }
        }
        super.update();
        this.handleInput();
        if (!SystemUtil.running)
        {
            for (int i = 0; i < MainCanvas.mainMenu.objects.size(); ++i)
            {
                final Actor mainMenu = (Actor) MainCanvas.mainMenu.objects.get(i);
                if (mainMenu != null)
                {
                    mainMenu.tick();
                }
            }
        }

        // Logo tap
        if (MainCanvas.pointerDragged[0]
            && MainCanvas.isPointerHeld(MainCanvas.screenWidth / 2 - 75,
                MainCanvas.centerY - 82 + (MainCanvas.compact ? 10 : 2) - 35, 150, 70, 0))
        {
            SystemUtil.launchGame(GameMidlet.startupArg);
            MainCanvas.pointerDragged[0] = false;
        }

        this.animate();
    }

    /**
     * Walks the offsets around the pan bounds: along +x until panX equals panMaxX, then +y until
     * panY equals panMaxY, then -x to 0, then -y to 0. Turns are tested with exact equality on
     * Screen.panX and panY, while the offsets are written to scrollX and scrollY.
     */
    public final void animate()
    {
        ++this.animTick;
        if (this.animTick > 360)
        {
            this.animTick = 0;
        }
        // Move the background offset around the edges of the pan bounds
        if (Screen.panX == Screen.panMaxX && this.dirX > 0)
        {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (Screen.panY == Screen.panMaxY && this.dirY > 0)
        {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (Screen.panX == 0 && this.dirX < 0)
        {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (Screen.panY == 0 && this.dirY < 0)
        {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.offsetX += this.dirX;
        this.offsetY += this.dirY;
        Screen.scrollX = this.offsetX;
        Screen.scrollY = this.offsetY;
        MainCanvas.mainMenu.updateLevel();
    }

    /**
     * Ignores all input while an overlay is active, so the menu behind a dialog can't change focus
     * or fire.
     */
    public final void handleInput()
    {
        if (MainCanvas.activeOverlay != null)
        {
            return;
        }
        if (MainCanvas.consumeKey(2))
        {
            // Key 2 moves focus up and wraps: from 0 it goes to maxIndex (2).
            --this.selectedIndex;
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.maxIndex;
            }
        }
        if (MainCanvas.consumeKey(8))
        {
            // Key 8 moves focus down and wraps: from 2 it goes back to 0.
            ++this.selectedIndex;
            if (this.selectedIndex > this.maxIndex)
            {
                this.selectedIndex = 0;
            }
        }

        // Pointer hit zones of the buttons
        for (int i = 0; i < 3; ++i)
        {
            // The hit zone is w + w/2 + 15 wide from the left copy's x, covering both image
            // copies; a hit moves focus to that row and marks it pressed.
            if (!MainCanvas.overlay.visible && MainCanvas.isPointerReleasedIn(
                this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                this.baseY - 10 + i * (this.buttonHeight + 5) - 20 + 15,
                this.buttonWidth + this.buttonWidth / 2 + 15,
                this.buttonHeight, 0) && MainCanvas.pointerPressed[0])
            {
                this.pressed = true;
                this.selectedIndex = (byte) i;
            }
        }

        // Key 5 fires the select button for the focused row.
        if (MainCanvas.consumeKey(5))
        {
            this.selectButton.reset();
        }
        if (MainCanvas.pointerReleased[0])
        {
            // The release must land in the same row that was pressed; otherwise pressed is dropped
            // without firing.
            if (MainCanvas.isPointerHeld(
                this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2,
                this.baseY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15,
                this.buttonWidth + this.buttonWidth / 2 + 15,
                this.buttonHeight, 0))
            {
                if (this.pressed)
                {
                    this.selectButton.reset();
                    // Consumes the release so later handlers this frame don't act on it again.
                    MainCanvas.pointerReleased[0] = false;
                }
            }
            this.pressed = false;
        }
    }

    public final void drawAt(final ScaledGraphics canvas, final int x, final int y, final int anchor, final Object item)
    {
    }

    /**
     * Action 0 comes from the select button and dispatches on the focused row; the other codes
     * come from the exit button, dialogs or overlay items.
     */
    public final void onEvent(final int action, final Object data)
    {
        switch (action)
        {
            case 0:
                switch (this.selectedIndex)
                {
                    case 0:
                    {
                        // Clears scene objects, projectiles, effects and shop items before
                        // connecting, so nothing from the menu scene carries into the session.
                        MainCanvas.mainMenu.objects.clear();
                        GameScreen.sceneObjects.clear();
                        MainCanvas.mainMenu.projectiles.clear();
                        EffectList.backEffects.clear();
                        EffectList.frontEffects.clear();
                        GameScreen.shopItems.clear();

                        // The typed username is lower-cased and trimmed; if it is empty, both
                        // username and password fall back to the stored keys, and any null becomes
                        // "".
                        String username = MainCanvas.listScreen.username.getText().toLowerCase().trim();
                        String password = MainCanvas.listScreen.password.getText();
                        final String host = ServerListScreen.hosts[ServerListScreen.selectedIndex];
                        final String port = String.valueOf(ServerListScreen.ports[ServerListScreen.selectedIndex]);

                        if (username.equals(""))
                        {
                            username = Static2.readString(Static2.userKey);
                            password = Static2.readString(Static2.passKey);
                        }
                        if (username == null)
                        {
                            username = "";
                        }
                        if (password == null)
                        {
                            password = "";
                        }
                        // With no username at all, loads level 39, resets the dialog, cursor and
                        // step state, and connects with "-1" for both credentials.
                        if (username.equals(""))
                        {
                            MainCanvas.mainMenu.loadLevel(39);
                            GameScreen.dialogState = 0;
                            GameScreen.cursorX = 0;
                            GameScreen.cursorY = 0;
                            GameScreen.finished = false;
                            GameScreen.selectedTab = 0;
                            GameScreen.stepCount = 0;
                            GameScreen.waitCount = 0;
                            MainCanvas.mainMenu.reset();
                            GameScreen.timerCount = 0;
                            GameScreen.introActive = false;
                            GameScreen.cameraLocked = false;
                            GameScreen.itemsBackup.clear();
                            MainCanvas.listScreen.connect("-1", "-1", host, port);
                            GameScreen.reloginPending = (GameScreen.reloginRetry = false);
                            break;
                        }
                        MainCanvas.listScreen.reset();
                        GameScreen.battleActive = false;
                        MainCanvas.listScreen.connect(username, password, host, port);
                        Labels.getInstance().reset();
                        GameScreen.reloginPending = (GameScreen.reloginRetry = false);
                        break;
                    }
                    case 1:
                        // Disconnects first when the login field holds a name, then checks the
                        // saved data.
                        if (MainCanvas.listScreen.username != null && !MainCanvas.listScreen.username.getText().equals(""))
                        {
                            MainCanvas.listScreen.disconnect();
                        }
                        final byte[] savedData = Static2.readBytes(Static2.dataKey);
                        // With no saved bytes, it disconnects and shows no dialog.
                        if (savedData == null)
                        {
                            MainCanvas.listScreen.disconnect();
                            break;
                        }
                        final DataReader dataReader = new DataReader(savedData, false);
                        try
                        {
                            // Saved data is a boolean flag followed by a string; only strings
                            // longer than 11 characters can match the fixed prefix, because
                            // shorter or equal ones leave prefix empty.
                            final boolean hasData = dataReader.readBoolean();
                            if (hasData)
                            {
                                final String saved = dataReader.readString();
                                String prefix = "";
                                if (saved.length() > 11)
                                {
                                    prefix = saved.substring(0, 11);
                                }
                                if (!prefix.equals("ngulongauto"))
                                {
                                    MainCanvas.listScreen.disconnect();
                                }
                                else if (!Static2.currentUser().equals(""))
                                {
                                    // The dialog's OK button sends action 6, which disconnects and
                                    // then closes the overlay.
                                    MainCanvas.showYesNo(Strings.accountPrefix + " " + Static2.currentUser() + Strings.suffix,
                                        new Button(Strings.okLabel, this, 6));
                                }
                                else
                                {
                                    MainCanvas.showYesNo("T\u00e0i kho\u1ea3n" + Strings.suffix,
                                        new Button(Strings.okLabel, this, 6));
                                }
                            }
                            dataReader.close();
                            break;
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                            break;
                        }
                    case 2:
                        // Builds one overlay entry per menuTexts item, each reporting action 5 so
                        // the pick is read back from overlay.selected.
                        final ObjectList items = new ObjectList();
                        for (int i = 0; i < Strings.menuTexts.length; ++i)
                        {
                            items.add(new Button(Strings.menuTexts[i], this, 5));
                        }
                        MainCanvas.overlay.setItems(items);
                        break;
                }
                break;

            case 1:
                GameMidlet.midlet.notifyDestroyed();
                break;

            // Same login path as row 0 of action 0, but with fewer state resets on the
            // empty-username branch and no Labels reset.
            case 2:
                MainCanvas.mainMenu.objects.clear();
                GameScreen.sceneObjects.clear();
                MainCanvas.mainMenu.projectiles.clear();
                EffectList.backEffects.clear();
                GameScreen.shopItems.clear();
                EffectList.frontEffects.clear();
                String username2 = MainCanvas.listScreen.username.getText().toLowerCase().trim();
                String password2 = MainCanvas.listScreen.password.getText();
                final String host2 = ServerListScreen.hosts[ServerListScreen.selectedIndex];
                final String port2 = String.valueOf(ServerListScreen.ports[ServerListScreen.selectedIndex]);
                if (username2.equals(""))
                {
                    username2 = Static2.readString(Static2.userKey);
                    password2 = Static2.readString(Static2.passKey);
                }
                if (username2 == null)
                {
                    username2 = "";
                }
                if (password2 == null)
                {
                    password2 = "";
                }
                if (username2.equals(""))
                {
                    MainCanvas.mainMenu.loadLevel(39);
                    MainCanvas.mainMenu.reset();
                    MainCanvas.listScreen.connect("-1", "-1", host2, port2);
                    GameScreen.reloginPending = (GameScreen.reloginRetry = false);
                    break;
                }
                MainCanvas.listScreen.reset();
                GameScreen.battleActive = false;
                MainCanvas.listScreen.connect(username2, password2, host2, port2);
                GameScreen.reloginPending = (GameScreen.reloginRetry = false);
                break;

            case 3:
                MainCanvas.listScreen.disconnect();
                break;

            case 4:
                break;

            case 5:
                // Stores the overlay pick, resets the connection and saves it, so the choice
                // persists and row 2 shows it on the next paint.
                Confirm.lastChoice = MainCanvas.overlay.selected;
                Connection2.getInstance().reset();
                Static2.save();
                break;

            case 6:
                // Falls through into case 7, so action 6 disconnects and then clears the overlay,
                // while action 7 only clears it.
                MainCanvas.listScreen.disconnect();
            case 7:
                MainCanvas.clearOverlay();
                break;
        }
    }

    /**
     * Resets statics to 0 for lastChoice, unlike initStatics, which uses 1.
     */
    public static void clearStatics()
    {
        Confirm.instance = null;
        Confirm.lastChoice = 0;
        Confirm.busy = false;
    }
}
