/*
 * Runs the game's start screen: three selectable rows are drawn over a background whose camera
 * slowly walks the scene's border, with a logo, a frame and an optional re-login countdown. show
 * and initMenu rebuild the row texts from the saved account name, the typed user name or the
 * stored user key, and clear per-game state, then layoutMenu sizes rows from the button image and
 * installs the "Chọn" (command 0) and "Thoát" (command 1) buttons. Keys and pointer move the
 * selection in handleInput, and pressing select routes through onEvent, which logs in, starts a
 * demo, opens the login screen or shows a page list depending on the row. update also logs in by
 * itself once the shared timer deadline passes.
 */
package game7;

import game7.code.main.GameCanvas;
import game7.code.main.GameMidlet;

public final class StartMenu extends BaseScreen implements Listener
{
    /**
     * Frame counter stepped by updateAnimation; goes up to 361, then wraps to 0.
     */
    private int tick;
    /**
     * Camera target that updateAnimation moves one unit per frame along dirX/dirY; show resets it
     * to 0.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Row texts; initMenu and show overwrite rows 0 and 1 from the saved or typed account
     * name, and layoutMenu overwrites row 2 from the chosen server name.
     */
    private String[] menuItems = {"Chơi mới", "Có tài khoản", "Kinh môn"};
    /**
     * Width of the button image and half its height, set in layoutMenu and used for every row
     * position and hit box.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Copied from GameCanvas in layoutMenu, so row positions follow the canvas centre at the time
     * of the last layout.
     */
    private int centerX;
    private int centerY;
    /**
     * Set when the pointer goes down on a row; a release on that same row then fires the select
     * button.
     */
    private boolean selectPending;
    /**
     * Shared screen, created lazily by getInstance and dropped by clears.
     */
    private static StartMenu instance;
    /**
     * Highlighted row, kept in 0..maxIndex by wrapping in handleInput.
     */
    private byte selectedIndex;
    private byte maxIndex;
    /**
     * Index into Strings.menuLabels whose text is drawn on row 2; set from the tip panel choice in
     * command 5.
     */
    public static int selectedPage;
    public static boolean resetFlag;
    /**
     * Unit step of the border walk; starting at (1, 0) moves the camera right first.
     */
    private short dirX = 1;
    private short dirY;
    
    /**
     * Runs on class load: registers id 61 with Static and sets the statics to their start values.
     */
    static 
    {
        Static.regClass(61);
        cinitclone();
    }
    
    /**
     * Restores selectedPage to 1, its start value; clears sets it to 0 instead.
     */
    public static void cinitclone()
    {
        selectedPage = 1;
    }
    
    /**
     * Creates the screen on the first call and returns that same object on every later call, until
     * clears drops it.
     */
    public static StartMenu getInstance()
    {
        if(instance == null)
        {
            instance = new StartMenu();
            return instance;
        }
        return instance;
    }
    
    public StartMenu()
    {
        // Only the exit button exists at this point; layoutMenu adds the select button and
        // rebuilds both.
        this.rightWidget = new Button("Thoát", this, 1);
    }
    
    /**
     * Rebuilds the row texts and clears per-game state in the HUD, player and menu lists. Unlike
     * show it leaves the camera offsets where they are.
     */
    public void initMenu()
    {
        super.show();
        // Map 7 is loaded, after emptying the image cache, only when another map is current, so
        // showing this screen again does not reload it.
        if(Collision.mapId != 7)
        {
            ImageCache.clear();
            Collision.load(7, null);
        }
        String saved;
        String name;
        // Row text priority: the saved account name, then the typed user name, then just whether a
        // user key is stored.
        if(!(saved = Config.savedName()).equals(""))
        {
            name = saved;
            // Long names are cut to 8 characters plus "...", so "abcdefghij" shows as
            // "abcdefgh...".
            if(saved.length() > 8)
            {
                name = name.substring(0, 8) + "...";
            }
            this.menuItems[0] = "Chơi Tiếp: " + name;
            this.menuItems[1] = "Tài khoản khác";
        }
        else if(!GameCanvas.subScreen.userField.getText().trim().equals(""))
        {
            // The untrimmed text is shown, although the emptiness test above used the trimmed one.
            if((name = GameCanvas.subScreen.userField.getText()).length() > 8)
            {
                name = name.substring(0, 8) + "...";
            }
            this.menuItems[0] = "Chơi Tiếp: " + name;
            this.menuItems[1] = "Tài khoản khác";
        }
        else
        {
            name = null;
            // Here the stored user value only picks between the two labels; no name is displayed.
            if((saved = Config.readString(Config.userKey)) != null && !saved.equals(""))
            {
                this.menuItems[0] = "Chơi tiếp";
            }
            else
            {
                this.menuItems[0] = "Chơi mới";
            }
            this.menuItems[1] = "Có tài khoản";
        }
        this.layoutMenu();
        if(GameScreen.player != null)
        {
            GameScreen.player.partyId = -1;
            GameScreen.player.teamId = -1;
        }
        StartMenu.resetFlag = false;
        // Four fresh skill slot rows, each {-1, -1, 0, 0}, replace whatever the previous game
        // left.
        GameCanvas.menuScreen.skillSlots = new int[4][];
        for(int i = 0; i < GameCanvas.menuScreen.skillSlots.length; ++i)
        {
            GameCanvas.menuScreen.skillSlots[i] = new int[4];
            GameCanvas.menuScreen.skillSlots[i][0] = -1;
            GameCanvas.menuScreen.skillSlots[i][1] = -1;
            GameCanvas.menuScreen.skillSlots[i][2] = 0;
            GameCanvas.menuScreen.skillSlots[i][3] = 0;
        }
        GameScreen.labels.clear();
        GameMenu.primaryList.clear();
        GameMenu.secondaryList.clear();
    }
    
    /**
     * Same work as initMenu, then puts the walking camera back at the origin.
     */
    public void show()
    {
        super.show();
        if(Collision.mapId != 7)
        {
            ImageCache.clear();
            Collision.load(7, null);
        }
        String saved;
        String name;
        if(!(saved = Config.savedName()).equals(""))
        {
            name = saved;
            if(saved.length() > 8)
            {
                name = name.substring(0, 8) + "...";
            }
            this.menuItems[0] = "Chơi Tiếp: " + name;
            this.menuItems[1] = "Tài khoản khác";
        }
        else if(!GameCanvas.subScreen.userField.getText().trim().equals(""))
        {
            if((name = GameCanvas.subScreen.userField.getText()).length() > 8)
            {
                name = name.substring(0, 8) + "...";
            }
            this.menuItems[0] = "Chơi Tiếp: " + name;
            this.menuItems[1] = "Tài khoản khác";
        }
        else
        {
            name = null;
            if((saved = Config.readString(Config.userKey)) != null && !saved.equals(""))
            {
                this.menuItems[0] = "Chơi tiếp";
            }
            else
            {
                this.menuItems[0] = "Chơi mới";
            }
            this.menuItems[1] = "Có tài khoản";
        }
        this.layoutMenu();
        if(GameScreen.player != null)
        {
            GameScreen.player.partyId = -1;
            GameScreen.player.teamId = -1;
        }
        StartMenu.resetFlag = false;
        GameCanvas.menuScreen.skillSlots = new int[4][];
        for(int i = 0; i < GameCanvas.menuScreen.skillSlots.length; ++i)
        {
            GameCanvas.menuScreen.skillSlots[i] = new int[4];
            GameCanvas.menuScreen.skillSlots[i][0] = -1;
            GameCanvas.menuScreen.skillSlots[i][1] = -1;
            GameCanvas.menuScreen.skillSlots[i][2] = 0;
            GameCanvas.menuScreen.skillSlots[i][3] = 0;
        }
        GameScreen.labels.clear();
        GameMenu.primaryList.clear();
        GameMenu.secondaryList.clear();
        // Target and current camera positions are both set, so the walk starts from (0, 0) instead
        // of wherever the last screen left the view.
        this.offsetX = 0;
        this.offsetY = 0;
        BaseScreen.targetCameraX = this.offsetX;
        BaseScreen.targetCameraY = this.offsetY;
        BaseScreen.cameraX = this.offsetX;
        BaseScreen.cameraY = this.offsetY;
    }
    
    public void layoutMenu()
    {
        // An empty selected server name leaves the current row 2 text in place.
        if(!ServerSelectMenu.selectedName.equals(""))
        {
            this.menuItems[2] = ServerSelectMenu.selectedName;
        }
        this.itemWidth = ScaledGraphics.imageWidth(GameScreen.buttonImage);
        // the button image holds the normal and the highlighted state stacked vertically
        this.itemHeight = ScaledGraphics.imageHeight(GameScreen.buttonImage) / 2;
        this.centerX = GameCanvas.centerX;
        this.centerY = GameCanvas.centerY;
        // Three rows, indices 0 to 2.
        this.maxIndex = 2;
        this.leftWidget = new Button("Chọn", this, 0);
        this.rightWidget = new Button("Thoát", this, 1);
        // Actors are built only when Util.visible is false, matching draw and update, which render
        // and step them only in that case.
        if(!Util.visible)
        {
            GameCanvas.mainScreen.initActors();
        }
    }
    
    public void draw(ScaledGraphics g)
    {
        // The background is drawn through the server select screen's camera, updated first so it
        // uses this frame's position.
        ServerSelectMenu.getInstance().updateCamera();
        ServerSelectMenu.drawBackground(g);
        if(!Util.visible)
        {
            for(int i = 0; i < GameCanvas.mainScreen.items.size(); ++i)
            {
                Entity actor;
                if((actor = (Entity)GameCanvas.mainScreen.items.get(i)) != null)
                {
                    actor.render(g);
                }
            }
        }
        GameCanvas.applyCameraOffset(g);
        // The logo is lowered by 10 pixels on narrow screens and by 2 otherwise; update uses the
        // same y for its tap box.
        g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 82 + (GameCanvas.narrowScreen ? 10 : 2), 3);
        final int frameX = GameCanvas.centerX - 80;
        final int frameY = GameCanvas.centerY - 70 + 30;
        // Frame height is 130 - 8 + 23 = 145 on screens taller than 200 pixels, else 100 - 8 + 23
        // = 115.
        Random2.drawPanel(g, frameX, frameY, 160, ((GameCanvas.screenHeight > 200) ? 130 : 100) - 8 + 23, 60, 60, GameScreen.backgroundImgs[2], true);
        if(GameScreen.timerActive && GameScreen.timerDeadline - System.currentTimeMillis() > 0L)
        {
            // Whole seconds rounded down, so 2500 ms left shows 2.
            final long secondsLeft = (GameScreen.timerDeadline - System.currentTimeMillis()) / 1000L;
            final int fontHeight = Font.defaultFont.getHeight();
            final String message = "Đăng nhập lại sau: " + secondsLeft;
            Font.defaultFont.drawText(g, message, GameCanvas.centerX, GameCanvas.centerY - 70 + 30 - fontHeight + 18, 2, true);
        }
        // Each row draws two copies of the button's upper, normal half side by side. With
        // itemWidth 60 the left copy sits at centerX - 30 - 20 - 2 = centerX - 52 and the right at
        // centerX - 12; the row top is centerY - 15 + i * (itemHeight + 5).
        for(int i = 0; i < 3; ++i)
        {
            g.drawRegion(GameScreen.buttonImage, 0, 0, this.itemWidth, this.itemHeight, 0, this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.centerY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            g.drawRegion(GameScreen.buttonImage, 0, 0, this.itemWidth, this.itemHeight, 0, this.centerX - 10 - 2, this.centerY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            // The keyboard highlight, the image's lower half, is drawn only on devices without
            // pointer support.
            if(this.selectedIndex == i && !GameCanvas.pointerSupported)
            {
                g.drawRegion(GameScreen.buttonImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.centerY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
                g.drawRegion(GameScreen.buttonImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.centerX - 10 - 2, this.centerY - 10 + i * (this.itemHeight + 5) - 20 + 15, 0);
            }
        }
        // While a touch is pending, the touched row gets the highlighted half on any device.
        if(this.selectPending)
        {
            g.drawRegion(GameScreen.buttonImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.centerY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
            g.drawRegion(GameScreen.buttonImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.centerX - 10 - 2, this.centerY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
        }
        g.setColor(16777215);
        // Text y is centerY + 10 + i * (itemHeight + 5) - itemHeight / 2; with itemHeight 20, row
        // 0 text sits at centerY.
        for(int i = 0; i < this.menuItems.length; ++i)
        {
            // Row 2 shows the chosen page label from Strings.menuLabels, not menuItems[2].
            if(i == 2)
            {
                Font.styles[0].drawText(g, Strings.menuLabels[StartMenu.selectedPage], GameCanvas.centerX, GameCanvas.centerY + i * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
            }
            else
            {
                Font.styles[0].drawText(g, this.menuItems[i], GameCanvas.centerX, GameCanvas.centerY + i * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
            }
        }
        GameCanvas.applyCameraOffset(g);
        Font.small.drawText(g, GameScreen.statusText, GameCanvas.centerX + 65, GameCanvas.centerY - 70 + 30 - 10, 0, false);
    }
    
    public void update()
    {
        // Once the deadline has passed, a login with the typed credentials and the selected server
        // is sent. With either field empty the timer stays active and this check repeats every
        // frame.
        if(GameScreen.timerActive && GameScreen.timerDeadline - System.currentTimeMillis() <= 0L)
        {
            final String user = GameCanvas.subScreen.userField.getText();
            final String password = GameCanvas.subScreen.passField.getText();
            final String host = ServerSelectMenu.ips[ServerSelectMenu.selected];
            final String serverPort = String.valueOf(ServerSelectMenu.ports[ServerSelectMenu.selected]);
            if(!user.equals("") && !password.equals(""))
            {
                GameScreen.timerActive = false;
                GameScreen.timerPaused = false;
                GameCanvas.subScreen.login(user, password, host, serverPort);
            }
        }
        super.update();
        // Input is read before actors and the camera step, so a select during this frame acts
        // before the scene moves.
        this.handleInput();
        if(!Util.visible)
        {
            for(int i = 0; i < GameCanvas.mainScreen.items.size(); ++i)
            {
                Entity actor;
                if((actor = (Entity)GameCanvas.mainScreen.items.get(i)) != null)
                {
                    actor.update();
                }
            }
        }
        // Tap box 150 by 70 centred on the logo position; a hold inside it opens GameMidlet.link.
        if(GameCanvas.pointerHeld[0] && GameCanvas.isPressedIn(GameCanvas.screenWidth / 2 - 75, GameCanvas.centerY - 82 + (GameCanvas.narrowScreen ? 10 : 2) - 35, 150, 70, 0))
        {
            Util.openUrl(GameMidlet.link);
            // Clearing the hold flag stops the next frames from opening the link again for the
            // same touch.
            GameCanvas.pointerHeld[0] = false;
        }
        this.updateAnimation();
    }
    
    /**
     * Walks the camera clockwise around the scene: right to maxCameraX, down to maxCameraY, left
     * to 0, up to 0, then right again. Turns use exact equality, so they depend on the camera
     * landing exactly on those bounds.
     */
    public void updateAnimation()
    {
        ++this.tick;
        if(this.tick > 360)
        {
            this.tick = 0;
        }
        // move the camera around the border of the scene
        if(BaseScreen.cameraX == BaseScreen.maxCameraX && this.dirX > 0)
        {
            this.dirX = 0;
            this.dirY = 1;
        }
        if(BaseScreen.cameraY == BaseScreen.maxCameraY && this.dirY > 0)
        {
            this.dirX = -1;
            this.dirY = 0;
        }
        if(BaseScreen.cameraX == 0 && this.dirX < 0)
        {
            this.dirX = 0;
            this.dirY = -1;
        }
        if(BaseScreen.cameraY == 0 && this.dirY < 0)
        {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.offsetX += this.dirX;
        this.offsetY += this.dirY;
        BaseScreen.targetCameraX = this.offsetX;
        BaseScreen.targetCameraY = this.offsetY;
        GameCanvas.mainScreen.updateCamera();
    }
    
    public void handleInput()
    {
        // While an overlay is open this screen takes no input.
        if(GameCanvas.overlay != null)
        {
            return;
        }
        // Key 2 moves up and key 8 down, wrapping: up from row 0 goes to row 2, down from row 2
        // goes to row 0.
        if(GameCanvas.consumeKey(2))
        {
            --this.selectedIndex;
            if(this.selectedIndex < 0)
            {
                this.selectedIndex = this.maxIndex;
            }
        }
        if(GameCanvas.consumeKey(8))
        {
            ++this.selectedIndex;
            if(this.selectedIndex > this.maxIndex)
            {
                this.selectedIndex = 0;
            }
        }
        // A row's hit box starts at the left copy and is itemWidth * 1.5 + 15 wide; with width 60
        // it spans centerX - 52 to centerX + 53, covering both copies.
        for(int i = 0; i < 3; ++i)
        {
            if(!GameCanvas.tipPanel.visible && GameCanvas.isHeldIn(this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.centerY - 10 + i * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, 0) && GameCanvas.pointerPressed[0])
            {
                this.selectPending = true;
                this.selectedIndex = (byte)i;
            }
        }
        if(GameCanvas.consumeKey(5))
        {
            this.leftWidget.press();
        }
        // A release inside the selected row fires select only if the touch began on a row. A
        // release elsewhere just cancels the pending touch.
        if(GameCanvas.pointerReleased[0])
        {
            if(GameCanvas.isPressedIn(this.centerX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.centerY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, 0))
            {
                if(!this.selectPending)
                {
                    // This early return leaves selectPending as it is.
                    return;
                }
                this.leftWidget.press();
                GameCanvas.pointerReleased[0] = false;
            }
            this.selectPending = false;
        }
    }
    
    /**
     * Listener callback; this screen draws no list items.
     */
    public void onDraw(ScaledGraphics g, int x, int y, int index, Object item)
    {
    }
    
    /**
     * Only commands 6 and 7 fall through to close the overlay; every other case returns first.
     */
    public void onEvent(final int command, final Object data)
    {
        String password;
        String user;
        String host;
        String serverPort;
        switch(command)
        {
            case 0:
            {
                switch(this.selectedIndex)
                {
                    // Continue: uses the typed user (lower-cased, trimmed) or the stored
                    // credentials. With no user at all it starts demo 39, resets stage state and
                    // logs in with "-1"/"-1"; otherwise it logs in with the found credentials and
                    // shows the loader.
                    case 0:
                    {
                        GameCanvas.mainScreen.items.clear();
                        GameScreen.dialogList.clear();
                        GameCanvas.mainScreen.deadList.clear();
                        EffectList.backgroundEffects.clear();
                        EffectList.foregroundEffects.clear();
                        GameScreen.shots.clear();
                        user = GameCanvas.subScreen.userField.getText().toLowerCase().trim();
                        password = GameCanvas.subScreen.passField.getText();
                        host = ServerSelectMenu.ips[ServerSelectMenu.selected];
                        serverPort = String.valueOf(ServerSelectMenu.ports[ServerSelectMenu.selected]);
                        // Stored credentials replace both fields, including a typed password, when
                        // the user field is empty.
                        if(user.equals(""))
                        {
                            user = Config.readString(Config.userKey);
                            password = Config.readString(Config.passKey);
                        }
                        // Missing stored values become empty strings, so an absent user key leads
                        // to the demo branch below.
                        if(user == null)
                        {
                            user = "";
                        }
                        if(password == null)
                        {
                            password = "";
                        }
                        if(user.equals(""))
                        {
                            GameCanvas.mainScreen.startDemo(39);
                            GameScreen.level = 0;
                            GameScreen.scoreA = 0;
                            GameScreen.scoreB = 0;
                            GameScreen.effectsActive = false;
                            GameScreen.scrollX = 0;
                            GameScreen.delayCounter = 0;
                            GameScreen.stageState = 0;
                            GameCanvas.mainScreen.startGame();
                            GameScreen.spawnIndex = 0;
                            GameScreen.gameOver = false;
                            GameScreen.levelCleared = false;
                            GameScreen.pendingList.clear();
                            GameCanvas.subScreen.login("-1", "-1", host, serverPort);
                            GameScreen.timerActive = false;
                            GameScreen.timerPaused = false;
                            return;
                        }
                        GameCanvas.subScreen.prepareLogin();
                        GameScreen.demoRunning = false;
                        GameCanvas.subScreen.login(user, password, host, serverPort);
                        Loader.getInstance().show();
                        // Starting a login by hand stops any pending re-login countdown.
                        GameScreen.timerActive = false;
                        GameScreen.timerPaused = false;
                        return;
                    }
                    case 1:
                    {
                        // A typed user name opens the login screen at once; the saved auto data
                        // below is still read and may open it again or show a confirm.
                        if(GameCanvas.subScreen.userField != null && !GameCanvas.subScreen.userField.getText().equals(""))
                        {
                            GameCanvas.subScreen.show();
                        }
                        final byte[] bytes;
                        // With no auto data stored, the login screen is the only result.
                        if((bytes = Config.readBytes(Config.autoKey)) == null)
                        {
                            GameCanvas.subScreen.show();
                            return;
                        }
                        final StreamReader streamReader = new StreamReader(bytes, false);
                        try
                        {
                            user = null;
                            // The data holds a flag, then a string. Strings longer than 11
                            // characters are cut to 11 and shorter ones become empty; the result
                            // is compared with a fixed value.
                            if(streamReader.readBoolean())
                            {
                                if((user = streamReader.readString()).length() > 11)
                                {
                                    user = user.substring(0, 11);
                                }
                                else
                                {
                                    user = "";
                                }
                                if(user.equals("ngulongauto"))
                                {
                                    if(!Config.savedName().equals(""))
                                    {
                                        final String message = Strings.messagePrefix + " " + Config.savedName() + Strings.messageSuffix;
                                        // The confirm button sends command 6, which opens the
                                        // login screen and closes the overlay.
                                        GameCanvas.showConfirmYes(message, new Button(Strings.confirmLabel, this, 6));
                                    }
                                    else
                                    {
                                        GameCanvas.showConfirmYes("Tài khoản" + Strings.messageSuffix, new Button(Strings.confirmLabel, this, 6));
                                    }
                                }
                                else
                                {
                                    GameCanvas.subScreen.show();
                                }
                            }
                            streamReader.close();
                        }
                        catch(Exception ex)
                        {
                            // A read failure is only printed; the screen stays as it was.
                            ex.printStackTrace();
                        }
                        return;
                    }
                    case 2:
                    {
                        // One button per page label, each sending command 5; the panel's selected
                        // index then becomes selectedPage.
                        final ObjectList list = new ObjectList();
                        for(int i = 0; i < Strings.menuLabels.length; ++i)
                        {
                            list.add(new Button(Strings.menuLabels[i], this, 5));
                        }
                        GameCanvas.tipPanel.show(list);
                        return;
                    }
                }
                return;
            }
            // Same login flow as row 0, but it neither resets the level state nor shows the
            // loader.
            case 2:
            {
                GameCanvas.mainScreen.items.clear();
                GameScreen.dialogList.clear();
                GameCanvas.mainScreen.deadList.clear();
                EffectList.backgroundEffects.clear();
                GameScreen.shots.clear();
                EffectList.foregroundEffects.clear();
                user = GameCanvas.subScreen.userField.getText().toLowerCase().trim();
                password = GameCanvas.subScreen.passField.getText();
                host = ServerSelectMenu.ips[ServerSelectMenu.selected];
                serverPort = String.valueOf(ServerSelectMenu.ports[ServerSelectMenu.selected]);
                if(user.equals(""))
                {
                    user = Config.readString(Config.userKey);
                    password = Config.readString(Config.passKey);
                }
                if(user == null)
                {
                    user = "";
                }
                if(password == null)
                {
                    password = "";
                }
                if(user.equals(""))
                {
                    GameCanvas.mainScreen.startDemo(39);
                    GameCanvas.mainScreen.startGame();
                    GameCanvas.subScreen.login("-1", "-1", host, serverPort);
                    GameScreen.timerActive = false;
                    GameScreen.timerPaused = false;
                    return;
                }
                GameCanvas.subScreen.prepareLogin();
                GameScreen.demoRunning = false;
                GameCanvas.subScreen.login(user, password, host, serverPort);
                GameScreen.timerActive = false;
                GameScreen.timerPaused = false;
                return;
            }
            case 1:
            {
                GameMidlet.instance.notifyDestroyed();
                return;
            }
            case 4:
            {
                return;
            }
            case 5:
            {
                // Choosing a page also closes the current connection and saves the config.
                StartMenu.selectedPage = GameCanvas.tipPanel.selected;
                Connection2.getInstance().close();
                Config.save();
                return;
            }
            case 3:
            {
                GameCanvas.subScreen.show();
                return;
            }
            case 6:
            {
                GameCanvas.subScreen.show();
                break;
            }
            case 7:
            {
                break;
            }
            default:
            {
                return;
            }
        }
        GameCanvas.clearOverlay();
    }
    
    /**
     * Drops the shared screen so the next getInstance builds a new one, and resets the statics;
     * selectedPage becomes 0, not the class-load value 1.
     */
    public static void clears()
    {
        instance = null;
        StartMenu.selectedPage = 0;
        StartMenu.resetFlag = false;
    }
}
