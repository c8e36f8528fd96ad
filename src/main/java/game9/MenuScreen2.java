/*
 * Singleton screen with two side-by-side panels, each with its own option list in Strings.OPTIONS,
 * plus a text panel (titleBar) and a confirm button. The constructor fixes the layout numbers
 * once, from the screen-mode flags. render and update rebuild the same panel and menu rectangles
 * from those fields, so what is drawn and what can be tapped line up. Taps (wide layout only) and
 * keys change selectedPanel and selectedIndex. The button calls back into notify, which sends the
 * chosen panel and the entered text as a type-13 packet.
 */
package game9;

import game9.code.main.GameMain;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 extends Screen implements Callback {

    /**
     * Built lazily by getInstance and dropped by clears, so the next getInstance rebuilds the
     * layout from the flags as they are then.
     */
    private static MenuScreen2 instance;

    /**
     * Y just below the header band; the panels and the info frame start at headerY + 7.
     */
    private int headerY;
    /**
     * Panels are panelBottom - 4 - cellSize tall, e.g. 121 - 4 - 26 = 91.
     */
    private int panelBottom;
    private int panelX;
    private int panelWidth;
    private int totalHeight;
    private int cellSize;
    private int rows;
    private int headerHeight;
    private int boxHeight;
    private int boxY;
    /**
     * 0 or 1; indexes both Strings.OPTIONS and Strings.OPTION_DESCRIPTIONS.
     */
    private int selectedPanel;
    private int tick;
    private int selectedIndex;
    private Panel titleBar;
    private Button menu;
    private Player leftIcon;
    private Player rightIcon;
    /**
     * Runs 0, -1, … -6 with the frame count and slides the hand image left.
     */
    private int slideOffset;
    /**
     * 20 by default, 5 outside the wide layout, 0 when compact; it is the left edge of the first
     * panel.
     */
    private int margin = 20;
    private int contentY;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static MenuScreen2 getInstance(){
        if(instance == null ) {
            instance = new MenuScreen2();
        }
        return instance;
    }
    public void onEnter(){
        super.onEnter();
        if(titleBar != null) {
            // Clears any text left from an earlier visit.
            titleBar.setText("");
        }
        // Picks panel 0 or 1 at random on each entry and starts at its first option.
        selectedPanel = Rand.nextInt(2);
        selectedIndex = 0;
    }

    public MenuScreen2(){
        byte[] ORDER = new byte[]{0, 1, 3, 4};
        ORDER = new byte[]{2, 1, 3, 4};
        if(!GameMain.wideLayout) {
            this.margin = 5;
        }

        if(GameMain.compact) {
            this.margin = 0;
        }

        this.selectedPanel = 0;
        this.cellSize = 26;
        this.rows = 5;
        this.headerHeight = cellSize;
        // totalHeight, panelBottom and contentY are computed while cellSize is still 26, so the
        // layout-specific cellSize below does not change them. Example with screenHeight > 200:
        // totalHeight = 26 * 8 = 208, headerHeight = 35, panelBottom = 208 - 35 - 52 = 121,
        // contentY = 121 - 26 + 30 = 125 (110 when compact).
        this.totalHeight = this.cellSize * (this.rows + 3);
        if(GameMain.screenHeight > 200) {
            this.headerHeight = 35;
        }
        this.headerY = 0 + this.headerHeight;
        this.panelBottom = this.totalHeight - this.headerHeight - 2 * this.cellSize;
        this.contentY = this.panelBottom - this.cellSize + 30;
        if(GameMain.compact) {
            this.contentY -= 15;
        }

        if(!GameMain.wideLayout) {
            this.cellSize = 24;
            if(GameMain.smallText) {
                this.cellSize = 22;
            }
            // Seven cells plus 2 px, centred and kept at least 2 px from the left edge. Example:
            // cellSize 24 gives width 170, so on a 176-wide screen panelX = 88 - 85 = 3.
            this.panelWidth = this.cellSize * (this.rows + 2) + 2;
            this.panelX = GameMain.screenWidth / 2 - this.panelWidth / 2;
            if(this.panelX < 2) {
                this.panelX = 2;
            }
        } else {
            this.cellSize = 26;
            this.panelWidth = this.cellSize * (this.rows + 2);
            this.panelX = GameMain.screenWidth / 2 - this.panelWidth;
        }

        if(GameMain.wideLayout) {
            this.boxY = this.panelX + this.panelWidth - 15;
            this.boxHeight = this.panelWidth - 4;
            // Shrinks boxHeight so that boxY + boxHeight stays within screenWidth - 2.
            if(this.boxY + this.boxHeight > GameMain.screenWidth - 2) {
                this.boxHeight = GameMain.screenWidth - this.boxY - 2;
            }
        }

        // The width is 4 * cellSize + margin, e.g. 26 * 4 + 20 = 124. The bar spans contentY + 30
        // to contentY + 60.
        this.titleBar = new Panel(this.margin, this.contentY + 30, (this.cellSize * 2 << 1) + this.margin, 30);
        if(GameMain.wideLayout) {
            this.titleBar.left = top + (GameMain.wideLayout ? 8 : 2);
        }
        this.titleBar.setStyle(3);
        if(!GameMain.wideLayout) {
            // Outside the wide layout the text panel starts active, so onKeyPressed offers it
            // every key first.
            this.titleBar.active = true;
        }

        this.menu = new Button(Strings.BUTTON_LABEL, this, 0);
        // Centres the button under the title bar, which starts at margin and is 4 * cellSize +
        // margin wide, and places it 12 px below the bar's bottom.
        this.menu.setPosition(this.margin + ((this.cellSize * 2 << 1) + this.margin) / 2 - Button.width / 2, this.contentY + 35 + 37);
        if(!GameMain.wideLayout) {
            this.defaultFocus = this.menu;
        }

        if(!GameMain.wideLayout && this.titleBar.active) {
            this.focusItem = this.titleBar.focus;
        }

        this.titleBar.setPadding(16);
        this.leftIcon = new Player();
        this.leftIcon.x = Actor2.LEFT_X;
        // Each icon's x also picks its row in Actor2.ICON_FRAMES, and the icon starts on that
        // row's first frame.
        this.leftIcon.setFrame(Actor2.ICON_FRAMES[Actor2.LEFT_X][0]);
        this.rightIcon = new Player();
        this.rightIcon.x = Actor2.RIGHT_ICON;
        this.rightIcon.setFrame(Actor2.ICON_FRAMES[Actor2.RIGHT_ICON][0]);
        // Only the icon of the selected panel is advanced, in update.
        this.leftIcon.state = 0;
        this.rightIcon.state = 0;
    }

    /**
     * When the text panel is active it sees each key first; if it consumes the key, the screen's
     * own handling is skipped.
     */
    public boolean onKeyPressed(int key){
        if(this.titleBar.active) {
            if(this.titleBar.onKeyPressed(key)) {
                return true;
            }
        }

        return super.onKeyPressed(key);
    }

    @Override
    public void render(ScaledGraphics g) {
        // Fills black first; the tiled background stops 5 px above the bottom.
        g.setColor(0xFF000000);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        Rand.drawTiled(g, 0, 0, GameMain.screenWidth, GameMain.screenHeight - 5, 60, 60, GameScreen.animFrames5[0], false);

        // Header
        g.setColor(-9751532);
        // Two outlines 1 px apart give the header a double border. A single 8x8 corner tile is
        // reused below with different MIDP transforms for each corner.
        g.drawRect(0, 0, GameMain.screenWidth, headerHeight - 3);
        g.drawRect(0, 1, GameMain.screenWidth, headerHeight - 5);
        //BottomRight
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7, GameMain.screenWidth, 0 + headerHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        //BottomLeft
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, 0, 0 + headerHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        //TopLeft
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        //TopRight
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2, GameMain.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        //BottomRight
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7, GameMain.screenWidth, GameMain.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        //BottomLeft
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, 0, GameMain.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
        //TopLeft
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, 0, 0 + headerHeight-3 , Graphics.TOP | Graphics.LEFT);
        //TopRight
        g.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2, GameMain.screenWidth, 0 + headerHeight-3 , Graphics.TOP | Graphics.RIGHT);
        // Seven 12-px slices from source row y = 25 cover centerX - 42 to centerX + 42. The end
        // caps from source row 0 are then placed at centerX - 44 (left-anchored) and centerX + 44
        // (right-anchored, mirrored).
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen.animFrames4[5], 0, 0 + 25, 12, 25, 0, GameMain.centerX - 42 + 12 * i, 0 + headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        g.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 0, GameMain.centerX - 44, 0 + headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);

        // This local shadows the field; it lifts the right cap by 1 px when Resources.running is
        // false.
        int margin = 0;
        if(!Resources.running) {
            margin = -1;
        }
        g.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 2, GameMain.centerX + 44, 0 + headerHeight / 2 + 1 + margin, Graphics.RIGHT | Graphics.VCENTER);
        TextRenderer.small.drawText(g, Strings.TOP_LABEL , GameMain.screenWidth/2, 0 + headerHeight / 2 - 6 , 2,false);

        // horizontal distance from the first panel to the second one
        int panelStep = this.margin + 2 * this.cellSize;
        // The info frame starts right of both panels. Example: margin 20, cellSize 26 gives
        // panelStep 72, menuX 167, and on a 320-wide screen menuWidth = 320 - 167 - 20 + 2 = 135.
        int menuW = this.margin + 3 + (panelStep << 1);
        int menuH = this.headerY + 2 + 5;
        int menuX = menuW;
        int menuWidth = GameMain.screenWidth - menuX - this.margin + 2;
        int menuHeight = this.panelBottom - 4 - this.cellSize;
        // This local shadows the field; it is the frame height down to 15 px above the bottom, and
        // 20 px less again outside the wide layout.
        int boxHeight = GameMain.screenHeight - menuH - 15 - (GameMain.wideLayout?0:20);

        int panelY = menuH;

        // Frame
        g.setColor(-13232632);
        // Four fills, each inset 1 px further, build a layered border; the frame is drawn 2 px
        // left of menuX.
        g.fillRect(menuX - 2, menuH, menuWidth, boxHeight);
        g.setColor(-1596632);
        g.fillRect(menuX + 1 - 2, menuH + 1, menuWidth - 2, boxHeight - 2);
        g.setColor(-13232632);
        g.fillRect(menuX + 2 - 2, menuH + 2, menuWidth - 4, boxHeight - 4);
        g.setColor(-11064572);
        g.fillRect(menuX + 3 - 2, menuH + 3, menuWidth - 6, boxHeight - 6);
        //BottomRight
        g.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 7, menuX+menuWidth-2 , menuH + boxHeight, Graphics.BOTTOM | Graphics.RIGHT);
        //BottomLeft
        g.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 1, menuX-2 , menuH + boxHeight, Graphics.BOTTOM | Graphics.LEFT);
        //TopLeft
        g.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 0, menuX-2 , menuH , Graphics.TOP | Graphics.LEFT);
        //TopRight
        g.drawRegion(GameScreen.animFrames4[6], 0, 0, 9, 9, 2, menuX + menuWidth-2 , menuH , Graphics.TOP | Graphics.RIGHT);

        // First panel
        g.setColor(-9751532);
        // Two overlapping fills make a 2*cellSize-wide rectangle with 3-px notched corners, and a
        // darker inner fill follows.
        g.fillRect(this.margin + 3, panelY, cellSize*2-6, menuHeight);
        g.fillRect(this.margin, panelY + 3, cellSize*2, menuHeight - 6);
        g.setColor(-12246258);
        g.fillRect(this.margin + 3, panelY + 3, cellSize*2-6, menuHeight - 6);

        g.setColor(-110);
        g.fillRect(this.margin + 3, panelY + 1, cellSize*2-6, 1);
        g.setColor(-4034289);
        // Side rails start 16 px down so the corner pieces cover their tops.
        g.fillRect(this.margin + 1, panelY + 16, 1, menuHeight - 18);
        g.fillRect(this.margin - 2 + cellSize*2, panelY + 16, 1, menuHeight - 18);

        // selection highlight
        if (this.selectedPanel == 0) {
            // Covers exactly the inner fill area, so the selected panel shows a different body
            // colour.
            g.setColor(-6728397);
            g.fillRect(this.margin + 1 + 2, panelY + 3, 2 * cellSize - 2 - 4, menuHeight - 6);
        }
        g.setColor(-4760043);
        // A cellSize-wide bar sits 2 px above the panel bottom, starting cellSize/2 + 1 px in.
        g.fillRect(this.margin + 1 + cellSize/2, menuHeight - 6 + panelY + 4, cellSize, 1);

        //frame Corner
        g.drawRegion(GameScreen.animFrames4[4], 0, 0, 16, 16, 0, this.margin, panelY, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(GameScreen.animFrames4[4], 0, 0, 16, 16, 2, this.margin + cellSize*2, panelY, Graphics.TOP | Graphics.RIGHT);
        g.drawRegion(GameScreen.animFrames4[4], 0, 16, 16, 16, 0, this.margin, panelY + menuHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(GameScreen.animFrames4[4], 0, 16, 16, 16, 2, this.margin + cellSize*2, panelY + menuHeight, Graphics.BOTTOM | Graphics.RIGHT);

        // Second panel
        g.setColor(-9751532);
        // The same drawing as the first panel, shifted right by panelStep.
        g.fillRect(this.margin + 3 + panelStep, panelY, cellSize*2-6, menuHeight);
        g.fillRect(this.margin + panelStep, panelY + 3, cellSize*2, menuHeight - 6);
        g.setColor(-12246258);
        g.fillRect(this.margin + 3 + panelStep, panelY + 3, cellSize*2-6, menuHeight - 6);

        g.setColor(-110);
        g.fillRect(this.margin + 3 + panelStep, panelY + 1, cellSize*2-6, 1);
        g.setColor(-4034289);
        g.fillRect(this.margin + 1 + panelStep, panelY + 16, 1, menuHeight - 18);
        g.fillRect(this.margin - 2 + cellSize*2 + panelStep, panelY + 16, 1, menuHeight - 18);

        // selection highlight
        if (this.selectedPanel == 1) {
            g.setColor(-6728397);
            g.fillRect(this.margin + panelStep + 1 + 2, panelY + 3, 2 * cellSize - 2 - 4, menuHeight - 6);
        }
        g.setColor(-4760043);
        g.fillRect(this.margin + panelStep + 1 + cellSize/2, menuHeight - 6 + panelY + 4, cellSize, 1);

        //frame Corner
        g.drawRegion(GameScreen.animFrames4[4], 0, 0, 16, 16, 0, this.margin + panelStep, panelY, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(GameScreen.animFrames4[4], 0, 0, 16, 16, 2, this.margin + cellSize*2 + panelStep, panelY, Graphics.TOP | Graphics.RIGHT);
        g.drawRegion(GameScreen.animFrames4[4], 0, 16, 16, 16, 0, this.margin + panelStep, panelY + menuHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(GameScreen.animFrames4[4], 0, 16, 16, 16, 2, this.margin + cellSize*2 + panelStep, panelY + menuHeight, Graphics.BOTTOM | Graphics.RIGHT);

        // Lines are wrapped with the title renderer at menuWidth but drawn with the body renderer,
        // 12 px apart.
        String[] descriptionLines = TextRenderer.title.wrap(Strings.DESCRIPTION, menuWidth);
        for (int line = 0; line < descriptionLines.length; ++line)
            TextRenderer.body.drawText(g, descriptionLines[line], menuX + 5, menuH + 10 + 12 * line, 0, false);
        if (this.selectedPanel != -1) {
            // Option rows start below the description at 15 px per description line plus 15 px per
            // option. Example: 2 lines and option 1 give menuH + 10 + 30 + 15 = menuH + 55. update
            // tests taps with the same formula.
            for (int option = 0; option < Strings.OPTIONS[this.selectedPanel].length; ++option) {
                Font font = Font.NORMAL;
                if (this.selectedIndex == option) {
                    font = Font.HIGHLIGHT;
                }

                font.drawText(g, new StringBuffer("- ").append(Strings.OPTIONS[this.selectedPanel][option]).toString(),
                        menuX + 5, menuH + 10 + 15 * descriptionLines.length + option * 15, 0, false);
            }
        }
        // 2 * cellSize / 2 equals cellSize, so each icon is centred horizontally in its panel, 15
        // px above the panel bottom.
        int leftIconX = this.margin + 2 * this.cellSize / 2;
        int rightIconX = this.margin + panelStep + 2 * this.cellSize / 2;
        this.leftIcon.drawAt(g, leftIconX, panelY + menuHeight - 15, 0);
        this.rightIcon.drawAt(g, rightIconX, panelY + menuHeight - 15, 0);

        g.setColor(-1136094);
        // The separator and the detail text below it use 20 px per description line.
        g.fillRect(menuX + 5, menuH + 17 + 20 * descriptionLines.length + 36+6, menuWidth - 14, 1);
        if (this.selectedPanel != -1) {
            // OPTION_DESCRIPTIONS is indexed like OPTIONS, so each panel needs a description for
            // every one of its options.
            String[] detailLines = TextRenderer.body.wrap(Strings.OPTION_DESCRIPTIONS[this.selectedPanel][this.selectedIndex], menuWidth - 20);

            for(int line = 0; line < detailLines.length; ++line) {
                TextRenderer.body.drawText(g, detailLines[line], menuX + 5, menuH + 15 + 20 * descriptionLines.length + 48 + line * 12, 0, false);
            }

        }

        this.titleBar.render(g);
        // The header title is centred over the title bar at the same x formula used for the
        // button.
        TextRenderer.title.drawText(g, Strings.HEADER_TITLE, this.margin + ((this.cellSize * 2 << 1) + this.margin) / 2, this.contentY + 15, 2, false);
        // The confirm button is drawn only in the wide layout.
        if(this.menu != null && GameMain.wideLayout) {
            this.menu.render(g);
        }
        // Transform 5 (MIDP rotate 90) swaps the image's width and height on screen, so the x
        // offset uses the image height. The tap box in update sits near this spot.
        g.drawRegion(GameScreen.handImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen.handImage),
                ScaledGraphics.getImageHeight(GameScreen.handImage), 5,
                GameMain.screenWidth - ScaledGraphics.getImageHeight(GameScreen.handImage) - 22 + this.slideOffset, 10, 0);
        // The base screen draws last, on top of everything above.
        super.render(g);
    }

    public void update(){
        this.slideOffset = -(GameMain.frameCount % 7);
        if(GameMain.touchPressed[0]) {
            // A tap near the hand image consumes the touch and enters the main menu screen.
            if (GameMain.isTapped(GameMain.screenWidth - ScaledGraphics.getImageHeight(GameScreen.handImage) - 30, 3, 30, 30, 0)) {
                GameMain.touchPressed[0] = false;
                MainMenuScreen.getInstance().onEnter();
            }
        }

        // Only the selected panel's icon animates; the other stays on its current frame.
        if(this.selectedPanel == 0) {
            this.leftIcon.update();
        } else if(this.selectedPanel == 1) {
            this.rightIcon.update();
        }

        this.titleBar.update();
        this.tick++;

        // Rebuilds the render geometry here; if either copy changes, option taps and drawn rows
        // fall out of line.
        if(GameMain.wideLayout) {
            int panelStep = this.margin + 2 * this.cellSize;
            int menuW = this.margin + 3 + (panelStep << 1);
            int menuH = this.headerY + 2 + 5;
            int menuX = menuW;
            int menuWidth = GameMain.screenWidth - menuX - this.margin + 2;
            String[] description = TextRenderer.title.wrap(Strings.DESCRIPTION, menuWidth);
            if(this.selectedPanel != -1) {
                for(int optionIndex = 0; optionIndex < Strings.OPTIONS[this.selectedPanel].length; ++optionIndex) {
                    // Hit rows step 15 px and the top uses 15 per description line, matching the
                    // drawn options.
                    if(GameMain.touchPressed[0] && GameMain.isTapped(menuX + 5, menuH + 10 + 15 * description.length + optionIndex * 15, menuWidth, 20, 0)) {
                        if(this.selectedIndex != optionIndex) {
                            this.selectedIndex = optionIndex;
                        }

                        // Clearing the touch stops later rows in this loop, and the panel test
                        // below (which needs touchPressed[0]), from also taking this tap.
                        GameMain.touchPressed[0] = false;
                    }
                }
            }
        }


        if(this.menu != null && GameMain.wideLayout && this.isButtonPressed(this.menu)) {
            // Clears the release flag before press().
            GameMain.touchReleased[0] = false;
            this.menu.press();
        }


        if(GameMain.wideLayout && GameMain.touchPressed[0]) {
            // Hit boxes start at margin and margin + panelStep, where the panels are drawn.
            if(GameMain.isTapped(this.margin, this.headerY + 2 + 5, 2 * this.cellSize - 6, this.panelBottom - 4 - this.cellSize, 0)) {
                this.selectedPanel = 0;
                this.selectedIndex = 0;
            }

            if(GameMain.isTapped(this.margin + (this.margin + 2 * this.cellSize), this.headerY + 2 + 5, 2 * this.cellSize - 6, this.panelBottom - 4 - this.cellSize, 0)) {
                this.selectedPanel = 1;
                this.selectedIndex = 0;
            }

            // In the wide layout every tap is consumed here, even one that hits neither panel, so
            // super.update below sees it cleared.
            GameMain.touchPressed[0] = false;
        }

        // Key codes 4 and 6 both swap between the two panels and restart at the first option.
        if(GameMain.isKeyPressed(4)) {
            if(this.selectedPanel == 0) {
                this.selectedPanel = 1;
            } else {
                this.selectedPanel = 0;
            }

            this.selectedIndex = 0;
        }

        if(GameMain.isKeyPressed(6)) {
            if(this.selectedPanel == 0) {
                this.selectedPanel = 1;
            } else {
                this.selectedPanel = 0;
            }

            this.selectedIndex = 0;
        }

        // Key 8 steps forward and wraps: with 3 options, index 2 becomes 3, which is greater than
        // 2, so it returns to 0. Key 2 below wraps the other way, from 0 to the last option.
        if(GameMain.isKeyPressed(8)) {
            ++this.selectedIndex;
            if(this.selectedIndex > Strings.OPTIONS[this.selectedPanel].length - 1) {
                this.selectedIndex = 0;
            }
        }

        if(GameMain.isKeyPressed(2)) {
            --this.selectedIndex;
            if(this.selectedIndex < 0) {
                this.selectedIndex = Strings.OPTIONS[this.selectedPanel].length - 1;
            }
        }
        // The base screen updates after this screen's own input handling.
        super.update();
    }

    /**
     * The button was built with code 0, so pressing it lands in case 0.
     */
    public void notify(int code, Object data) {
        {
            switch(code) {
                case 0:
                    NetSender sender = NetSender.getInstance();
                    int sp = this.selectedPanel;
                    String text = this.titleBar.getText();
                    DataBuffer packet = null;

                    try {
                        // Packet type 13 carries the selected panel as one byte, then the title
                        // bar text as UTF. After sending, the packet is closed and all players are
                        // reset.
                        packet = NetSender.newPacket((byte)13);
                        packet.getWriter().writeByte(sp);
                        packet.getWriter().writeUTF(text);
                        sender.connection.send(packet);
                        packet.close();
                        Player.resetAll();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public void paint(ScaledGraphics g, int x, int y, int index, Object data) {
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton so the next getInstance builds a new screen.
     */
    public static void clears(){
        instance = null;
    }
}
