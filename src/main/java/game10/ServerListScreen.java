/*
 * Shows a scrollable list of servers over a map background that pans slowly along the map's edges,
 * and lets the player pick one by key or by touch. The list is held in static parallel arrays:
 * defaults are set when the class loads, and the constructor replaces them with stored entries
 * when any exist. getInstance builds one shared instance. onEnter resets scroll and selection,
 * handleInput moves the selection and its two scroll targets, updateScroll eases the list toward
 * its target and pans the background, and draw paints the map, panel, rows and soft keys.
 */
package game10;

import java.io.IOException;

public final class ServerListScreen extends Screen implements Listener {

    // ===== Singleton =====
    private static ServerListScreen instance;

    // ===== Animation / background =====
    private int frame;
    /**
     * Pan steps summed so far; added to the map origin they give the view target.
     */
    private int offsetX;
    private int offsetY;
    /**
     * The list's clip size; panelHeight - 10 = 81 is the visible height used in the scroll limits.
     */
    private int panelWidth = 135;
    private int panelHeight = 91;

    // ===== Scroll state =====
    private static int targetScroll;
    private static int scroll;
    private static int scrollVel;
    private static int scrollDelta;
    private static int maxScroll;

    // ===== Selection state =====
    public static int selectedIndex;
    public static String selectedName;

    // ===== Server data =====
    private static String[] serverNames;
    public static String[] serverHosts;
    public static short[] serverPorts;

    // ===== Connection state =====
    public static String selectedHost;
    public static short selectedPort;

    private Scroller scrollPanel;
    /**
     * Current pan direction, one unit step right, down, left or up.
     */
    private short dirX;
    private short dirY;

    static {
        Static.regClass(24);
        initDefaults();
    }

    public ServerListScreen() {
        scrollPanel = new Scroller();
        dirX = 1;
        dirY = 0;
        byte[] rms2;
        if (serverNames == null) {
            initDefaults();
        }
        // The stored list is a count byte, then a name string, a host string and a short port for
        // each entry, and it replaces the defaults entirely. The arrays are allocated before
        // reading, so an IOException, which is only printed, leaves the entries not yet read null
        // or 0.
        if ((rms2 = Static2.loadData("ipnqsh")) != null) {
            DataReader dr = new DataReader(rms2, false);
            try {
                byte length = dr.readByte();
                serverNames = new String[length];
                serverHosts = new String[length];
                serverPorts = new short[length];
                for (int i = 0; i < length; i++) {
                    serverNames[i] = dr.readString();
                    serverHosts[i] = dr.readString();
                    serverPorts[i] = dr.readShort();
                }
                dr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.centerButton = new Button(GameMain.touchMode ? "" : "Ch\u1ecdn", this, 0, SlotPanel.centerWidth, SlotPanel.centerHeight);
        selectedHost = null;
        selectedPort = -1;
    }

    public static ServerListScreen getInstance() {
        if (instance == null) {
            instance = new ServerListScreen();
        }
        return instance;
    }

    /**
     * Pans the background one step, snaps the view, resets both scrollers and selects the first
     * entry.
     */
    public final void onEnter() {
        super.onEnter();
        this.advanceAnimation();
        resetScroll();
        this.scrollPanel.reset();
        selectedIndex = 0;
        if (0 >= 0 && selectedIndex <= serverNames.length - 1) {
            selectedName = serverNames[selectedIndex];
        }
    }

    public static void initDefaults() {
        selectedName = "";
        serverNames = new String[]{
            "test",
            "test",
            "test",
            "test"
        };
        serverHosts = new String[]{
            "192.168.1.90",
            "192.168.1.90",
            "192.168.1.90",
            "192.168.1.90"
        };
        serverPorts = new short[]{
            19155,
            19155,
            19155,
            19155
        };
        selectedHost = null;
        selectedPort = -1;
    }

    /**
     * The view snaps straight to its target here. maxScroll is 16 px per entry minus 81: 4 entries
     * give -17, clamped to 0, and 10 entries give 79.
     */
    public final void resetScroll() {
        viewX = targetX;
        viewY = targetY;
        targetScroll = 0;
        scroll = 0;
        selectedIndex = 0;
        maxScroll = (serverNames.length << 4) - (panelHeight - 10);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        this.dirX = 1;
        this.dirY = 0;
    }

    /**
     * Each call adds 4 times the remaining distance to the velocity and moves by velocity/16, so
     * the list covers about a quarter of the gap per call; the remainder is kept in the low 4
     * bits. From 0 toward 32 it moves to 8, then 14.
     */
    public final void updateScroll() {
        if (scroll != targetScroll) {
            scrollDelta = (targetScroll - scroll) << 2;
            scrollVel += scrollDelta;
            scroll += scrollVel >> 4;
            scrollVel &= 15;
        }
        this.advanceAnimation();
    }

    /**
     * Key 2 moves up and key 8 moves down, each wrapping at the ends; only one applies per call.
     * The target keeps the row mid-window: index 5 gives 80 - 40 = 40, clamped to 0..maxScroll.
     */
    public final void handleInput() {
        boolean selectionChanged = false;
        if (GameMain.isKeyDown(2)) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = serverNames.length - 1;
            }
            selectedName = serverNames[selectedIndex];
            selectionChanged = true;
        } else if (GameMain.isKeyDown(8)) {
            ++selectedIndex;
            if (selectedIndex >= serverNames.length) {
                selectedIndex = 0;
            }
            selectedName = serverNames[selectedIndex];
            selectionChanged = true;
        }
        if (selectionChanged) {
            targetScroll = (selectedIndex << 4) - (panelHeight - 10) / 2;
            if (targetScroll < 0) {
                targetScroll = 0;
            }
            if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            }
        }
        if (selectionChanged) {
            // The touch scroller uses 30 px rows, so index 5 gives 150 - 40 = 110, clamped to
            // 0..maxPrimary.
            this.scrollPanel.targetPrimary = selectedIndex * 30 - (panelHeight - 10) / 2;
            if (this.scrollPanel.targetPrimary < 0) {
                this.scrollPanel.targetPrimary = 0;
            }
            if (this.scrollPanel.targetPrimary > this.scrollPanel.maxPrimary) {
                this.scrollPanel.targetPrimary = this.scrollPanel.maxPrimary;
            }
        }
        super.handleInput();
        ScrollResult result;
        if ((result = this.scrollPanel.updateScroll()).changed || result.tapped) {
            // A tap or drag sets the selection from the scroller's index. The selection and name are
            // updated only when the index is in range.
            if (result.index >= 0 && result.index < serverNames.length) {
                selectedIndex = result.index;
                selectedName = serverNames[selectedIndex];
            }
        }
        // A tap also presses the centre button, picking the row just tapped.
        if (result.tapped) {
            if (this.centerButton != null) {
                this.centerButton.press();
            }
        }
        this.scrollPanel.animate();
    }

    // Pans the background view around the map edges
    private void advanceAnimation() {
        // Counts 0 to 360, then wraps to 0.
        ++frame;
        if (frame > 360) {
            frame = 0;
        }
        // Turns happen only when viewX or viewY equals a bound exactly: right until maxViewX, down
        // until maxViewY, left to 0, up to 0, then right again.
        if (viewX == maxViewX && this.dirX > 0) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if (viewY == maxViewY && this.dirY > 0) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if (viewX == 0 && this.dirX < 0) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if (viewY == 0 && this.dirY < 0) {
            this.dirX = 1;
            this.dirY = 0;
        }
        offsetX += this.dirX;
        offsetY += this.dirY;
        targetX = offsetX + CollisionMap.originX;
        targetY = offsetY + CollisionMap.originY;
        GameMain.scene.update();
    }

    /**
     * Shifts by the view so map coordinates land on screen, then draws the background layer before
     * the foreground.
     */
    public static void drawBackground(ScaledGraphics gfx) {
        GameMain.prepareGraphics(gfx);
        gfx.translate(-viewX, -viewY);
        CollisionMap.drawBackground(gfx);
        CollisionMap.drawForeground(gfx);
    }

    public final void draw(ScaledGraphics gfx) {
        gfx.setColor(-16777216);
        gfx.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        drawBackground(gfx);
        GameMain.prepareGraphics(gfx);
        gfx.drawImage(GameMain.getBackgroundImage(), GameMain.centerX, GameMain.centerY - 70, 3);
        ScaledGraphics g = gfx;
        ServerListScreen s = this;
        // The panel is 130 px tall on screens taller than 200 px, and 100 px otherwise.
        MathUtil.drawPanel(g, GameMain.centerX - 80, GameMain.centerY - 80 + 40, 160, GameMain.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen.backgroundIcons[2], true);
        // Rows are clipped to the list window and shifted up by the eased scroll.
        g.setClip(GameMain.centerX - 100, GameMain.centerY - 36, s.panelWidth, s.panelHeight - 7);
        g.translate(0, -scroll);
        GameMain.prepareGraphics(g);
        // The scroller is reconfigured every frame with one row more than the list, 30 px per row,
        // so its bounds follow the current list.
        s.scrollPanel.configure(serverNames.length + 1, 30, GameMain.centerX - 100, GameMain.centerY - 30, 200, GameMain.screenHeight > 200 ? 140 : 110, true, 1);
        s.scrollPanel.clipArea(g, GameMain.centerX - 100, GameMain.centerY - 33, 200, GameMain.screenHeight > 200 ? 120 : 90);
        for (int i = 0; i < serverNames.length; ++i) {
            // The selected row gets a 151x30 block with a 147x26 block inset 2 px inside it. Row
            // text is spaced 30 px apart, starting at centerY - 26.
            if (selectedIndex == i) {
                g.setColor(3812871);
                g.fillRect(GameMain.centerX - 75, GameMain.centerY - 38 + selectedIndex * 30 + 5, 151, 30);
                g.setColor(12742927);
                g.fillRect(GameMain.centerX - 73, GameMain.centerY - 36 + selectedIndex * 30 + 5, 147, 26);
            }
            Fonts.listFonts[0].drawText(g, serverNames[i], GameMain.centerX, GameMain.centerY - 26 + i * 30, 2, false);
        }
        // Without touch, the button labels are drawn left-, centre- and right-aligned 13 px above
        // the bottom; touch mode draws slot graphics instead.
        if (!GameMain.touchMode) {
            if (s.leftButton != null) {
                Fonts.labelFont.drawText(g, s.leftButton.label, 5, GameMain.screenHeight - 13, 0, false);
            }
            if (s.centerButton != null) {
                Fonts.labelFont.drawText(g, s.centerButton.label, GameMain.centerX, GameMain.screenHeight - 13, 2, false);
            }
            if (s.rightButton != null) {
                Fonts.labelFont.drawText(g, s.rightButton.label, GameMain.screenWidth - 5, GameMain.screenHeight - 13, 1, false);
            }
        } else {
            SlotPanel.drawSlotItems(g, s.leftButton, s.centerButton, s.rightButton);
        }
        if (!GameMain.touchMode) {
            super.draw(gfx);
        }
        // The player name goes at the top right, outside the list clip.
        Fonts.versionFont.drawText(gfx, GameScreen.playerName, GameMain.screenWidth - 4, 1, 1, false);
    }

    public final void onPaint(ScaledGraphics gfx, int x, int y, int index, Object data) {
    }

    /**
     * Event 0 returns to the start menu.
     */
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 0:
                StartMenu.getInstance().onShow();
                break;
        }
    }

    /**
     * Drops the singleton and all static state. getInstance then builds a fresh instance, which
     * restores the default list when no data is stored.
     */
    public static void clears() {
        instance = null;
        targetScroll = 0;
        scroll = 0;
        scrollDelta = 0;
        scrollVel = 0;
        maxScroll = 0;
        selectedIndex = 0;
        selectedName = null;
        serverNames = null;
        serverHosts = null;
        serverPorts = null;
        selectedHost = null;
        selectedPort = 0;
    }
}
