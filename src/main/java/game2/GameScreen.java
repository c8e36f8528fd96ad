/*
 * Builds and runs a screen where the player picks one of two hero tabs, reads that tab's options,
 * types a short text into a bubble input and confirms. The constructor derives the layout once
 * from cellSize, rowCount and the MainCanvas screen flags. draw and onHide recompute the same tab
 * and text box coordinates from those fields, so hit boxes follow the drawn shapes. onHide turns
 * pointer and key input into selectedTab and selectedItem, which draw reads for highlighting. The
 * confirm button is built with this screen as listener and id 0, and handle's case 0 sends the tab
 * and the text as message 13.
 */
package game2;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen implements Listener {

    private static GameScreen instance;

    static {
        Static.regClass(58);
        cinitclone();
    }

    /**
     * Creates the single shared screen on first call; clears drops it so the next call rebuilds
     * the layout from the current MainCanvas flags.
     */
    public static GameScreen getInstance() {
        if(instance == null) {
            return instance = new GameScreen();
        }
        return instance;
    }
    /**
     * Empties any text left from an earlier visit and picks a starting tab with
     * Tools.randomInt(2).
     */
    public void activate() {
        super.activate();
        if(panel != null) {
            panel.setText("");
        }
        selectedTab = Tools.randomInt(2);
    }

    private int contentY, headerHeight, rowCount, cellSize, listY, listHeight, totalWidth, barHeight3, boxX, boxWidth,
            selectedTab, tick, scrollOffset2, selectedItem, topInset = 20;
    private int boardHeight;
    /**
     * Worked example for a touch screen taller than 200 pixels: totalWidth is 26 * 8 = 208,
     * barHeight3 is 35, so boardHeight is 208 - 35 - 52 = 121 and contentY is 121 - 26 + 30 = 125.
     * At 200 pixels or less barHeight3 stays 26, giving boardHeight 130 and contentY 134.
     */
    public GameScreen()
    {
        byte[] main = new byte[] {0, 1, 3, 4};
        byte[] support = new byte[] {2, 1, 3, 4};
        if(!MainCanvas.touchScreen) {
            this.topInset = 5;
        }
        if(MainCanvas.compactScreen) {
            this.topInset = 0;
        }
        selectedTab = 0;
        cellSize = 26;
        rowCount = 5;
        barHeight3 = cellSize;
        totalWidth = cellSize * (rowCount + 3);
        if (MainCanvas.screenHeight > 200) {
            barHeight3 = 35;
        }
        headerHeight = 0 + barHeight3;
        boardHeight = totalWidth - barHeight3 - 2 * cellSize;
        contentY = boardHeight - cellSize + 30;
        if(MainCanvas.compactScreen) {
            contentY -= 15;
        }
        // boardHeight and contentY were already fixed with cellSize 26, so the 22 or 24 used
        // without touch narrows the tabs and panel but not their heights.
        if(!MainCanvas.touchScreen) {
            cellSize = (MainCanvas.smallScreen ? 22 : 24);
            boxWidth = ((cellSize) * (rowCount + 2)) + 2;
            boxX = MainCanvas.screenWidth / 2 - boxWidth / 2;
            if(boxX < 2) {
                boxX = 2;
            }
        }else {
            cellSize = 26;
            boxWidth = ((cellSize) * (rowCount + 2));
            boxX = MainCanvas.screenWidth / 2 - boxWidth;
        }
        if(MainCanvas.touchScreen) {
            listY = boxX + boxWidth - 15;
            listHeight = boxWidth - 4;
            if(listY + listHeight > MainCanvas.screenWidth - 2) {
                listHeight = MainCanvas.screenWidth - listY - 2;
            }
        }
        // The panel starts at x topInset and is 4 * cellSize + topInset wide, 124 pixels on touch
        // (26 * 4 + 20); the button and caption are centered on its midpoint, 20 + 62 = 82.
        panel = new Bubble(topInset, contentY + 30, (((cellSize) << 1) * 2) + topInset, 30);
        if(MainCanvas.touchScreen) {
            panel.top = barY + (MainCanvas.touchScreen ? 8 : 2);
        }
        panel.setStyle(3);
        // Without touch the panel starts focused and its text box becomes activeTextBox, so
        // handleKey offers keys to the panel before the base screen.
        if(!MainCanvas.touchScreen) {
            panel.focused = true;
        }
        button = new Button(Strings.confirmText, this, 0);
        button.setPosition(topInset + ((((cellSize) << 1) * 2) + topInset) / 2 - Button.width / 2, contentY + 35 + 37);
        if(!MainCanvas.touchScreen) {
            keyButton = button;
        }
        if(!MainCanvas.touchScreen) {
            if(panel.focused) {
                activeTextBox = panel.textBox;
            }
        }
        panel.setMaxLength(16);
        // One preview hero per tab, each given its class from HeroData and the first look listed
        // for that class; draw places both and onHide animates only the selected one.
        leftTab = new Hero();
        leftTab.heroClass = HeroData.firstType;
        leftTab.setLook(HeroData.looks[HeroData.firstType][0]);
        rightTab = new Hero();
        rightTab.heroClass = HeroData.secondType;
        rightTab.setLook(HeroData.looks[HeroData.secondType][0]);
        leftTab.group = rightTab.group = 0;
    }

    private Bubble panel;
    private Button button;
    /**
     * While the panel is focused it sees each key first; only keys it does not handle fall through
     * to the base Screen.
     */
    public boolean handleKey(int keyCode) {
        if(panel.focused) {
            final boolean handled;
            if((handled = panel.handleKey(keyCode))) {
                return true;
            }
        }
        return super.handleKey(keyCode);
    }

    private Hero leftTab;
    private Hero rightTab;
    /**
     * Paints back to front: background, header bar with title, framed text box, both tabs, text,
     * heroes, input panel, caption, button and corner tile, then super.draw last so the base
     * screen's drawing sits on top.
     */
    public void draw(ScaledGraphics g) {
        g.setColor(0xFF000000);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        Tools.fillTiled(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, GameScreen2.backgroundImages[0], false);
        g.setColor(0xFF6B3414);
        g.drawBox(0, 0, MainCanvas.screenWidth, barHeight3 - 3);
        g.drawBox(0, 1, MainCanvas.screenWidth, barHeight3 - 5);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, 0 + barHeight3 - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, 0, 0 + barHeight3 - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, 0, 0 + barHeight3 - 3, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, 0 + barHeight3 - 3, Graphics.TOP | Graphics.RIGHT);
        for(int n = 0; n < 7; n++) {
            g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + (n * 12), 0 + barHeight3 / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, 0 + barHeight3 / 2, Graphics.VCENTER | Graphics.LEFT);
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, 0 + barHeight3 / 2 + 1 + (!GameUtil.pixelAligned ? -1 : 0), Graphics.VCENTER | Graphics.RIGHT);
        TextRenderer2.titleRenderer.drawString(g, Strings.screenTitle, MainCanvas.screenWidth / 2, 0 + barHeight3 / 2 - 6, 2, false);

        final ScaledGraphics g2 = g;
        final GameScreen self = this;
        // x2/y2: left edges of the two tabs, x3: left edge of the text box
        final int x2;
        // With topInset 20 and cellSize 26, y2 is 72: the first tab spans x 20 to 72, the second
        // starts at x2 + y2 = 92 and ends at 144, and x3 = 20 + 3 + 144 = 167 puts the text box
        // right of both.
        final int y2 = (x2 = topInset) + 2 * self.cellSize;
        final int x3 = x2 + 3 + (y2 << 1);
        final int y3 = self.headerHeight + 2 + 5;
        final int w2 = MainCanvas.screenWidth - x3 - self.topInset + 2;
        final int h2 = self.boardHeight - 4 - self.cellSize;
        // The box stops 15 pixels above the bottom, 20 more without touch; h2 is the tab height,
        // 121 - 4 - 26 = 91 in the tall touch layout.
        final int h = MainCanvas.screenHeight - y3 - 15 - (MainCanvas.touchScreen ? 0 : 20);

        g2.setColor(0xFF361608);
        g2.fillRect(x3 - 2, y3, w2, h);
        g2.setColor(0xFFE7A328);
        g2.fillRect(x3 + 1 - 2, y3 + 1, w2 - 2, h - 2);
        g2.setColor(0xFF361608);
        g2.fillRect(x3 + 2 - 2, y3 + 2, w2 - 4, h - 4);
        g2.setColor(0xFF572B04);
        g2.fillRect(x3 + 3 - 2, y3 + 3, w2 - 6, h - 6);
        g2.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, x3 + w2 - 2, y3 + h, Graphics.BOTTOM | Graphics.RIGHT);
        g2.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, x3 - 2, y3 + h, Graphics.BOTTOM | Graphics.LEFT);
        g2.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, x3 - 2, y3, Graphics.TOP | Graphics.LEFT);
        g2.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, x3 + w2 - 2, y3, Graphics.TOP | Graphics.RIGHT);

        // first tab
        g2.setColor(0xFF6B3414);
        g2.fillRect(x2 + 3, y3, 2 * self.cellSize - 6, h2);
        g2.fillRect(x2, y3 + 3, 2 * self.cellSize, h2 - 6);
        g2.setColor(0xFF45230E);
        g2.fillRect(x2 + 3, y3 + 3, 2 * self.cellSize - 6, h2 - 6);
        g2.setColor(0xFFFFFF92);
        g2.fillRect(x2 + 3, y3 + 1, 2 * self.cellSize - 6, 1);
        g2.setColor(0xFFC2710F);
        g2.fillRect(x2 + 1, y3 + 16, 1, h2 - 18);
        g2.fillRect(x2 - 2 + 2 * self.cellSize, y3 + 16, 1, h2 - 18);

        if(self.selectedTab == 0) {
            g2.setColor(0xFF995533);
            g2.fillRect(x2 + 1 + 2, y3 + 3, 2 * self.cellSize - 2 - 4, h2 - 6);
        }

        g2.setColor(0xFFB75E15);
        g2.fillRect(x2 + 1 + self.cellSize / 2, h2 - 6 + y3 + 4, self.cellSize, 1);
        g2.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, x2, y3, Graphics.TOP | Graphics.LEFT);
        g2.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, x2 + 2 * self.cellSize, y3, Graphics.TOP | Graphics.RIGHT);
        int bottom1 = y3 + h2;
        g2.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, x2, bottom1, Graphics.BOTTOM | Graphics.LEFT);
        g2.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, x2 + 2 * self.cellSize, bottom1, Graphics.BOTTOM | Graphics.RIGHT);
        // y5 equals y3, so the second tab shares the first tab's top edge.
        int y5 = bottom1 - h2;

        // second tab
        g2.setColor(0xFF6B3414);
        g2.fillRect(x2 + 3 + y2, y5, 2 * self.cellSize - 6, h2);
        g2.fillRect(x2 + y2, y5 + 3, 2 * self.cellSize, h2 - 6);
        g2.setColor(0xFF45230E);
        g2.fillRect(x2 + 3 + y2, y5 + 3, 2 * self.cellSize - 6, h2 - 6);
        g2.setColor(0xFFFFFF92);
        g2.fillRect(x2 + 3 + y2, y5 + 1, 2 * self.cellSize - 6, 1);
        g2.setColor(0xFFC2710F);
        g2.fillRect(x2 + 1 + y2, y5 + 16, 1, h2 - 18);
        g2.fillRect(x2 - 2 + 2 * self.cellSize + y2, y5 + 16, 1, h2 - 18);

        if(self.selectedTab == 1) {
            g2.setColor(0xFF995533);
            g2.fillRect(x2 + y2 + 1 + 2, y5 + 3, 2 * self.cellSize - 2 - 4, h2 - 6);
        }

        g2.setColor(0xFFB75E15);
        g2.fillRect(x2 + y2 + 1 + self.cellSize / 2, h2 - 6 + y5 + 4, self.cellSize, 1);
        g2.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 0, x2 + y2, y5, Graphics.TOP | Graphics.LEFT);
        g2.drawRegion(GameScreen2.bdImages[4], 0, 0, 16, 16, 2, x2 + 2 * self.cellSize + y2, y5, Graphics.TOP | Graphics.RIGHT);
        int bottom2 = y5 + h2;
        g2.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 0, x2 + y2, bottom2, Graphics.BOTTOM | Graphics.LEFT);
        g2.drawRegion(GameScreen2.bdImages[4], 0, 16, 16, 16, 2, x2 + 2 * self.cellSize + y2, bottom2, Graphics.BOTTOM | Graphics.RIGHT);

        int y6 = bottom2 - h2;

        // Lines are wrapped with labelRenderer at width w2 but drawn with bodyRenderer 12 pixels
        // apart; onHide wraps the same text the same way so its row positions use the same line
        // count.
        final String[] lines = TextRenderer2.labelRenderer.wrapText(Strings.introText, w2);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer2.bodyRenderer.drawString(g2, lines[i], x3 + 5, y3 + 10 + i * 12, 0, false);
        }

        if (self.selectedTab != -1) {
            // Option rows start 15 pixels per intro line below the intro and are 15 apart: with 3
            // intro lines, row 1 is at y3 + 10 + 45 + 15 = y3 + 70. The row equal to selectedItem
            // uses the highlighted font.
            String[] array = Strings.optionNames[self.selectedTab];
            for (int i = 0; i < array.length; ++i) {
                TextRenderer finalFont = TextRenderer.normal;
                if (self.selectedItem == i) {
                    finalFont = TextRenderer.highlighted;
                }
                finalFont.drawString(g2, "- " + array[i], x3 + 5, y3 + 10 + 15 * lines.length + i * 15, 0, false);
            }
        }
        // 2 * cellSize / 2 is just cellSize, so each hero is centered on its tab, at x 46 and 118
        // in the touch layout, 15 pixels above the tab bottom.
        int n = x2 + 2 * self.cellSize / 2;
        int n2 = x2 + y2 + 2 * self.cellSize / 2;
        self.leftTab.draw(g2, n, y6 + h2 - 15, 0);
        self.rightTab.draw(g2, n2, y6 + h2 - 15, 0);
        g2.setColor(0xFFEEAA22);
        // Below the options spacing switches to 20 per intro line: the divider is at y3 + 59 + 20
        // * lines and the description starts 4 pixels lower.
        g2.fillRect(x3 + 5, y3 + 17 + 20 * lines.length + 36 + 6, w2 - 14, 1);
        if (self.selectedTab != -1) {
            int n4 = 48;
            // Indexes optionDescriptions by both selections, so selectedItem must be a valid row
            // of the selected tab; every tab switch in onHide resets it to 0. The text wraps 20
            // pixels narrower than the box.
            final String[] lines2 = TextRenderer2.bodyRenderer.wrapText(Strings.optionDescriptions[self.selectedTab][self.selectedItem], w2 - 10 - 10);
            for (int n5 = 0; n5 < lines2.length; ++n5) {
                TextRenderer2.bodyRenderer.drawString(g2, lines2[n5], x3 + 5, y3 + 15 + 20 * lines.length + n4 + n5 * 12, 0, false);
            }
        }

        panel.draw(g);
        int n6 = 2;
        TextRenderer2.labelRenderer.drawString(g, Strings.inputCaption, topInset + ((((cellSize) << 1) * 2) + topInset) / 2, contentY + 12 + 3, n6, false);

        if(button != null && MainCanvas.touchScreen) {
            button.draw(g);
        }
        final Image imgTile = GameScreen2.imgTileV;
        // The tile is placed its image height in from the right edge and shifted left by 0 to 6
        // pixels through scrollOffset2, which onHide cycles from frameCount % 7; onHide's back hit
        // box uses the same image height.
        g.drawRegion(imgTile, 0, 0, ScaledGraphics.imageWidth(imgTile), ScaledGraphics.imageHeight(imgTile), 5, MainCanvas.screenWidth - ScaledGraphics.imageHeight(imgTile) - 22 + scrollOffset2, 10, 0);

        super.draw(g);
    }

    /**
     * Handles input and animation in order: back area, hero and panel updates, option rows,
     * button, tab taps, keys, then super.onHide. A consumed press is cleared so later checks
     * ignore it, and the tab block clears any press still pending, even outside the tabs.
     */
    public void onHide() {
        scrollOffset2 = -(MainCanvas.frameCount % 7);
        // A 30x30 area at the top right, next to the corner tile, returns to the main menu.
        if(MainCanvas.pointerDown[0] && MainCanvas.pointerIn(MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen2.imgTileV) - 30, 3, 30, 30, 0)) {
            MainCanvas.pointerDown[0] = false;
            MainMenu.getInstance().activate();
        }
        if(selectedTab == 0) {
            leftTab.update();
        }else if(selectedTab == 1) {
            rightTab.update();
        }
        panel.update();
        tick++;
        if(MainCanvas.touchScreen) {
            final int x2;
            final int y2 = (x2 = topInset) + 2 * cellSize;
            final int x3 = x2 + 3 + (y2 << 1);
            final int y3 = headerHeight + 2 + 5;
            final int w2 = MainCanvas.screenWidth - x3 - topInset + 2;

            final String[] array2 = TextRenderer2.labelRenderer.wrapText(Strings.introText, w2);
            if (this.selectedTab != -1) {
                for (int i = 0; i < Strings.optionNames[this.selectedTab].length; ++i) {
                    // Row spacing here uses 15 per intro line, matching draw, so hit rows stay on
                    // the drawn rows as the intro wraps to more lines.
                    if (MainCanvas.pointerDown[0] && MainCanvas.pointerIn(x3 + 5, y3 + 10 + 15 * array2.length + i * 15, w2, 20, 0)) {
                        if (this.selectedItem != i) {
                            this.selectedItem = i;
                        }
                        MainCanvas.pointerDown[0] = false;
                    }
                }
            }
        }
        if(button != null && MainCanvas.touchScreen) {
            if(this.isButtonTapped(button)) {
                MainCanvas.pointerUp[0] = false;
                button.fire();
            }
        }
        if(MainCanvas.touchScreen && MainCanvas.pointerDown[0]) {
            // These tab hit boxes start at topInset and topInset + (topInset + 2 * cellSize),
            // where the tabs are drawn.
            if(MainCanvas.pointerIn(topInset, headerHeight + 2 + 5, 2 * cellSize - 6, boardHeight - 4 - cellSize, 0)) {
                selectedTab = 0;
                selectedItem = 0;
            }
            if(MainCanvas.pointerIn(topInset + (topInset + 2 * cellSize), headerHeight + 2 + 5, 2 * cellSize - 6, boardHeight - 4 - cellSize, 0)) {
                selectedTab = 1;
                selectedItem = 0;
            }
            MainCanvas.pointerDown[0] = false;
        }
        // Keys 4 and 6 both flip between the two tabs; any selectedTab other than 0 becomes 0.
        if(MainCanvas.isKeyPressed(4)) {
            if(selectedTab == 0) {
                selectedTab = 1;
            }else {
                selectedTab = 0;
            }
            selectedItem = 0;
        }
        if(MainCanvas.isKeyPressed(6)) {
            if(selectedTab == 0) {
                selectedTab = 1;
            }else {
                selectedTab = 0;
            }
            selectedItem = 0;
        }
        // Keys 8 and 2 step through options with wrap-around: with 3 options, 2 + 1 becomes 0 and
        // 0 - 1 becomes 2.
        if(MainCanvas.isKeyPressed(8)) {
            selectedItem++;
            if(selectedItem > Strings.optionNames[selectedTab].length - 1) {
                selectedItem = 0;
            }
        }
        if(MainCanvas.isKeyPressed(2)) {
            selectedItem--;
            if(selectedItem < 0) {
                selectedItem = Strings.optionNames[selectedTab].length - 1;
            }
        }

        super.onHide();
    }

    /**
     * Action 0 is the id given to the confirm button in the constructor; other actions do nothing.
     */
    public void handle(int action, Object data) {
        switch(action) {
            case 0: {
                PacketSender sender = PacketSender.getInstance();
                int tab = this.selectedTab;
                String text = panel.getText();
                // message 13: selected tab followed by the entered text
                try {
                    Message message;
                    (message = PacketSender.createMessage((byte) 13)).writer().writeByte(tab);
                    message.writer().writeUTF(text);
                    sender.session.send(message);
                    message.cleanup();
                    Hero.resetAll();
                } catch (Exception e) {}
            }break;
            default:
                break;
        }
    }

    public void paint(ScaledGraphics g, int x, int y, int w, Object extra) {}

    public static void cinitclone() {}

    /**
     * Drops the shared instance so getInstance builds a fresh screen next time.
     */
    public static void clears() {
        instance = null;
    }

}
