/*
 * Shows a scrollable list of game servers over a slowly panning map background; onEvent(0) opens
 * the start menu. The list starts from built-in defaults and is replaced by a saved list when one
 * exists, which is also copied into GameScreen's host and port tables and Strings.menuLabels. Keys
 * and touch change selected, which drives selectedName, scrollTarget and the ScrollView offset,
 * and draw() highlights that row. Almost all state is static and shared through getInstance();
 * clears() wipes it.
 */
package game7;

import game7.code.main.GameCanvas;
import java.io.IOException;

public final class ServerSelectMenu extends BaseScreen implements Listener {
    /**
     * Created lazily by getInstance() and dropped by clears().
     */
    private static ServerSelectMenu instance;

    private int tick;

    private int offsetX;
    private int offsetY;

    private int panelWidth = 135;
    private int panelHeight = 91;

    /**
     * Scroll target and position in list pixels, 30 per row; draw() shifts the rows by -scrollPos.
     */
    private static int scrollTarget;
    private static int scrollPos;
    /**
     * Keeps the leftover fraction of the easing step in its low 4 bits between frames.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;

    public static int selected;
    public static String selectedName;

    /**
     * Parallel arrays: index i gives one server's name, address and port.
     */
    private static String[] names;
    public static String[] ips;
    public static short[] ports;

    /**
     * Camera pan step per axis, each -1, 0 or 1; panning starts along +x.
     */
    private short dirX = 1;
    private short dirY;

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Restores the built-in four-entry list; the constructor calls it again after clears() has set
     * names to null.
     */
    public static void cinitclone() {
        selectedName = "";
        names = new String[] {
                "test", "test", "test",
                "test"
        };
        ips = new String[] {
                "192.168.1.90",
                "192.168.1.90",
                "192.168.1.90",
                "192.168.1.90"
        };
        ports = new short[] {
                19155,
                19155,
                19155,
                19155
        };
        lastHost = null;
        lastPort = -1;
    }

    /**
     * Each showing starts at the top of the list with the first server selected.
     */
    public final void show(){
        super.show();
        this.updateCamera();
        this.resetScroll();
        this.scrollList.reset();
        selected = 0;
        if (selected >= 0 && selected <= names.length - 1)
            selectedName = names[selected];
    }

    public static String lastHost;
    public static short lastPort;

    public ServerSelectMenu() {
        byte[] data;
        if (names == null) {
            cinitclone();
        }
        // Saved format: one count byte, then for each server a name string, an address string and
        // a short port.
        if ((data = Config.readBytes("ipnqsh")) != null) {
            StreamReader reader = new StreamReader(data, false);
            try {
                byte count;
                names = new String[count = reader.readByte()];
                ips = new String[count];
                ports = new short[count];
                for (int i = 0; i < count; i++) {
                    names[i] = reader.readString();
                    ips[i] = reader.readString();
                    ports[i] = reader.readShort();
                }
                reader.close();
                // The saved list is also the table of server pages that the start menu and the
                // relogin connect to (GameScreen.hostList/portList, named by Strings.menuLabels).
                GameScreen.hostList = ips;
                GameScreen.portList = new String[count];
                for (int i = 0; i < count; i++) {
                    GameScreen.portList[i] = String.valueOf(ports[i]);
                }
                Strings.menuLabels = names;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With a pointer the centre button gets an empty label, since draw() then hands the
        // widgets to HudPanel; without one it shows a text label.
        this.centerWidget = new Button(GameCanvas.pointerSupported ? "" : "Ch\u1ecdn", this, 0, HudPanel.centerButtonX, HudPanel.centerButtonY);
        lastHost = null;
        lastPort = -1;
    }

    public static ServerSelectMenu getInstance() {
        if (instance == null)
            return instance = new ServerSelectMenu();
        return instance;
    }

    public final void resetScroll() {
        cameraX = targetCameraX;
        cameraY = targetCameraY;
        scrollTarget = 0;
        scrollPos = 0;
        selected = 0;
        // Each row counts as 30 in this scroll model. maxScroll is the list height minus the 81
        // visible, never below 0.
        if ((maxScroll = names.length * 30 - (panelHeight - 10)) < 0)
            maxScroll = 0;
        dirX = 1;
        dirY = 0;
    }

    public final void updateScroll() {
        if (scrollPos != scrollTarget) {
            // The difference is shifted left 2, which multiplies it by 4, and added to the
            // velocity; pos moves by velocity / 16 and the remaining 0 to 15 is kept. From pos 0
            // to target 39, velocity 156 moves 9 and keeps 12; then 12 + 120 = 132 moves 8, to 17,
            // and keeps 4.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        this.updateCamera();
    }

    private ScrollView scrollList = new ScrollView();

    public final void update() {
        boolean update = false;
        // consumeKey(2) steps back and consumeKey(8) steps forward, both wrapping around the ends
        // of the list.
        if (GameCanvas.consumeKey(2)) {
            if (--selected < 0) {
                selected = names.length - 1;
            }
            selectedName = names[selected];
            update = true;
        } else if (GameCanvas.consumeKey(8)) {
            if (++selected >= names.length) {
                selected = 0;
            }
            selectedName = names[selected];
            update = true;
        }
        if (update) {
            // Centres the selected row in the 81-pixel window, clamped to 0 through maxScroll.
            // With four servers, row 3 gives 90 - 40 = 50, which is cut to 39.
            if ((scrollTarget = selected * 30 - (panelHeight - 10) / 2) < 0) {
                scrollTarget = 0;
            }
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
        }

        if (update) {
            // The ScrollView uses 30 per row, matching the row spacing drawn in draw(), as
            // scrollTarget does.
            scrollList.scrollY = selected * 30 - (panelHeight - 10) / 2;
            if (scrollList.scrollY < 0)
                scrollList.scrollY = 0;
            if (scrollList.scrollY > scrollList.maxScrollY)
                scrollList.scrollY = scrollList.maxScrollY;
        }

        super.update();

        TouchResult touch;
        if ((touch = scrollList.handleInput()).touching || touch.tapped) {
            // A touch outside the rows leaves selected and selectedName as they were.
            if (touch.index >= 0 && touch.index < names.length) {
                selected = touch.index;
                selectedName = names[selected];
            }
        }


        // A tap presses the centre button even when it lands outside the rows, so it acts on the
        // selection already held.
        if (touch.tapped) {
            if (this.centerWidget != null)
                this.centerWidget.press();
        }

        scrollList.animate();
    }

    public final void onDraw(ScaledGraphics g, int offsetX, int offsetY, int pivotX, Object arg) {}

    // pans the background view clockwise along the map edges
    public final void updateCamera() {
        tick++;
        if (tick > 360) tick = 0;

        // The pan turns when the camera reaches the edge it is moving toward: from the right edge
        // downward, from the bottom leftward, from the left edge upward, from the top rightward.
        // The checks use equality, so the camera must land exactly on 0 or the maximum.
        if (cameraX == maxCameraX && dirX > 0) {
            dirX = 0;
            dirY = 1;
        }

        if (cameraY == maxCameraY && dirY > 0) {
            dirX = -1;
            dirY = 0;
        }

        if (cameraX == 0 && dirX < 0) {
            dirX = 0;
            dirY = -1;
        }

        if (cameraY == 0 && dirY < 0) {
            dirX = 1;
            dirY = 0;
        }

        // offsetX and offsetY sum the steps, and the target is that sum plus Collision's origin.
        offsetX += dirX;
        offsetY += dirY;

        targetCameraX = offsetX + Collision.originX;
        targetCameraY = offsetY + Collision.originY;

        GameCanvas.mainScreen.updateCamera();
    }

    public static void drawBackground(ScaledGraphics g) {
        GameCanvas.applyCameraOffset(g);
        g.translate(-cameraX, -cameraY);

        // The front layer is drawn after the lower one so it covers it.
        Collision.drawBelow(g);
        Collision.drawFront(g);
    }

    public final void draw(ScaledGraphics g) {
        g.setColor(0xFF000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        drawBackground(g);
        GameCanvas.applyCameraOffset(g);
        g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 70, 3);



        Random2.drawPanel(g, GameCanvas.centerX - 80, GameCanvas.centerY - 80 + 40, 160, GameCanvas.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen.backgroundImgs[2], true);

        // Clips to the list window and shifts the rows up by scrollPos before they are drawn.
        g.setClip(GameCanvas.centerX - 100, GameCanvas.centerY - 36, panelWidth, panelHeight - 7);

        g.translate(0, -scrollPos);
        GameCanvas.applyCameraOffset(g);

        // The ScrollView gets one row more than there are names, 30 pixels each, with taller
        // bounds on screens over 200 pixels high.
        scrollList.configure(names.length + 1, 30, GameCanvas.centerX - 100, GameCanvas.centerY - 30, 200, GameCanvas.screenHeight > 200 ? 140 : 110, true, 1);
        scrollList.clipRegion(g, GameCanvas.centerX - 100, GameCanvas.centerY - 33, 200, GameCanvas.screenHeight > 200 ? 120 : 90);

        for (int i = 0; i < names.length; i++) {
            // The selected row gets a dark 151x30 block with a 147x26 fill inset 2 pixels; names
            // are drawn 30 pixels apart.
            if (selected == i) {
                g.setColor(0x3a2e07);
                g.fillRect(GameCanvas.centerX - 75, GameCanvas.centerY - 38 + selected * 30 + 5, 151, 30);
                g.setColor(0xc2710f);
                g.fillRect(GameCanvas.centerX - 73, GameCanvas.centerY - 36 + selected * 30 + 5, 147, 26);
            }
            Font.styles[0].drawText(g, names[i], GameCanvas.centerX, GameCanvas.centerY - 26 + i * 30, 2, false);
        }

        // Without a pointer, the three button labels are written 13 pixels above the bottom at the
        // left edge, the centre and the right edge; with one, HudPanel draws the widgets.
        if (!GameCanvas.pointerSupported) {
            if (leftWidget != null) Font.normalFont.drawText(g, leftWidget.text, 5, GameCanvas.screenHeight - 13, 0, false);
            if (centerWidget != null)
                Font.normalFont.drawText(g, centerWidget.text, GameCanvas.centerX, GameCanvas.screenHeight - 13, 2, false);
            if (rightWidget != null)
                Font.normalFont.drawText(g, rightWidget.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 13, 1, false);
        } else {
            HudPanel.drawWidgets(g, leftWidget, centerWidget, rightWidget);
        }

        if (!GameCanvas.pointerSupported)
            super.draw(g);

        Font.normalFont.drawText(g, GameScreen.statusText, GameCanvas.screenWidth - 4, 1, 1, false);
    }

    /**
     * Event 0 leaves this screen for the start menu; other ids are ignored.
     */
    public final void onEvent(int id, Object extra) {
        switch (id) {
            case 0:
                StartMenu.getInstance().show();
                break;
        }
    }

    /**
     * This resets the static state so the next getInstance() rebuilds the menu and reloads the
     * list, or the defaults when none is saved. names is left null, so drawing or updating before
     * that throws.
     */
    public static void clears() {
        ServerSelectMenu.instance = null;
        ServerSelectMenu.scrollTarget = 0;
        ServerSelectMenu.scrollPos = 0;
        ServerSelectMenu.scrollVelocity = 0;
        ServerSelectMenu.scrollDelta = 0;
        ServerSelectMenu.maxScroll = 0;
        ServerSelectMenu.selected = 0;
        ServerSelectMenu.selectedName = null;
        ServerSelectMenu.names = null;
        ServerSelectMenu.ips = null;
        ServerSelectMenu.ports = null;
        ServerSelectMenu.lastHost = null;
        ServerSelectMenu.lastPort = 0;
    }
}
