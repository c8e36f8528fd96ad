/*
 * Modal confirm screen kept as one shared instance. onEnter centres a 170 by 130 panel, wraps the
 * static message and rebuilds the description blocks from mapView. render draws the header, title,
 * message, pip row and block text, and update handles keys, touch, scrolling and a periodic blink
 * sweep over the pips. OK sends targetId in a packet tagged 63; both OK and cancel stop the ticker
 * and clear the blocks. mapView, title and message must be set before onEnter, which must run
 * before render or update.
 */
package game5;

import game5.code.main.MainCanvas;

public final class MenuScreen extends Screen implements EventHandler {
    private static MenuScreen instance;
    /**
     * Supplies the description blocks and, through animFrame, the pip count; onEnter reads it, so
     * it must not be null then.
     */
    public static Actor2 mapView;
    public static String title;
    public static String message;
    private String[] lines;
    private int lineHeight = 12;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Full pips drawn: animFrame halved; hasHalfItem adds one half pip when animFrame is odd.
     */
    private int rowCount;
    private int blinkIndex;

    private Button okButton;
    private Button cancelButton;
    private Scroller listView = new Scroller();

    private boolean hasHalfItem;
    private boolean blinking;
    /**
     * Shared TextBlock list, replaced on each onEnter and emptied when the menu closes.
     */
    private static ItemList items;

    public static int targetId;

    public static void cinitclone() {
        title = "";
        message = "";
        items = new ItemList();
    }

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    public final void onEnter(Screen prev) {
        super.onEnter(prev);

        this.width = 170;
        this.height = 130;
        // Centres the panel; on a 240 px wide screen left is 120 - 85 = 35.
        this.left = MainCanvas.screenWidth / 2 - this.width / 2;
        this.top = MainCanvas.screenHeight / 2 - this.height / 2;
        // Ids 1 and 0 match the two cases onEvent handles.
        this.okButton = new Button(Strings.okText, this, 1);
        this.cancelButton = new Button(Strings.cancelText, this, 0);
        // Buttons sit 2 px below the panel, OK at its left edge and cancel right-aligned by
        // Button.width.
        this.okButton.setPos(this.left, this.top + this.height + 2);
        this.cancelButton.setPos(this.left + this.width - Button.width, this.top
                + this.height + 2);
        Object obj = null;
        items = mapView.buildDescription(null, true);
        lines = Font.bodyFont.wrap(message, width - 10);

        for (int i = 0; i < items.size(); i++) {
            TextBlock block;
            // Only a block's first line is rewrapped, to 150 px; block 0 uses smallFont with
            // fontStyle, the others labelFont with sizeFont, each given the block's maxLines.
            if ((block = (TextBlock) items.get(i)).lines != null) {
                if (i == 0) {
                    block.setLines(Font.smallFont.wrap(block.lines[0], width - 20), Actor2.fontStyle((int) block.maxLines));
                } else {
                    block.setLines(Font.labelFont.wrap(block.lines[0], width - 20), Actor2.sizeFont((int) block.maxLines));
                }
                block.getMaxWidth();
            }
        }

        // Example: animFrame 7 gives rowCount 3 and hasHalfItem true, so three full pips and one
        // half pip.
        rowCount = mapView.animFrame;
        hasHalfItem = rowCount % 2 != 0;
        rowCount /= 2;
    }

    public final void render(ScaledGraphics g) {
        if (ticker != null) {
            ticker.draw(g);
        }

        Random2.drawPanel(g, this.left, this.top, this.width, this.height, 60, 60, GameState.panels[0], false);

        // Draw header bar
        g.setColor(-9751532);
        // Header bar, 28 px tall, sits directly above the panel.
        g.fillRect(this.left, this.top - 28, this.width, 28);

        // Draw header decorations
        for (int i = 0; i < 7; i++) {
            // Seven 12 px tiles span from 42 px left of centre to 42 px right of it.
            g.drawRegion(GameState.sprites[5], 0, 25, 12, 25, 0, this.left + this.width / 2 - 42 + i * 12, this.top - 14, 6);
        }

        for (int i = 0; i < 3; i++) {
            g.setColor(Random2.borders[i]);
            g.drawRect(this.left + i, this.top - 28 + i, this.width - (i << 1), 28 - (i << 1));
        }

        // Draw title with decorations
        g.drawRegion(GameState.sprites[5], 0, 0, 12, 25, 0, this.left + this.width / 2 - 44, this.top - 14, 6);
        // When GameUtil.visible is false the right title ornament is drawn 1 px higher.
        int flipY = GameUtil.visible ? 0 : -1;
        g.drawRegion(GameState.sprites[5], 0, 0, 12, 25, 2, this.left + this.width / 2 + 44, this.top - 14 + 1 + flipY, 10);

        TextRenderer.plain.draw(g, title, this.left + this.width / 2, this.top - 20 + 1, 2, false);

        // Draw corner decorations
        g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 7, this.left + this.width + 1, this.top + 1, 40);
        g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 1, this.left, this.top + 1, 36);
        g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 0, this.left, this.top - 28, 20);
        g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 2, this.left + this.width + 1, this.top - 28, 24);

        ScaledGraphics g2 = g;
        MenuScreen menu = this;
        int yOffset = 0;
        int listHeight = menu.height - 10;

        MainCanvas.centerView(g2);
        // Each wrapped message line reserves 15 px above the list; with two lines the list starts
        // 25 px below the panel top.
        menu.listView.configure(items.size() + 2, 16, menu.left + 6, menu.top +
                menu.lines.length * 15 - 5, menu.width - 12, menu.height - 12, true, 1);
        menu.listView.drawBorder(g2, menu.left + 6, menu.top + 5 + menu.lines.length * 15 - 5,
                menu.width - 12, listHeight - menu.lines.length * 15);

        for (int row = 0; row < items.size(); row++) {
            // The pip row is drawn once, in a gap of one lineHeight inserted before block 1's
            // text, with pips 11 px apart starting at left + 15.
            if (row == 1 && menu.rowCount > 0) {
                yOffset += menu.lineHeight;

                // Draw pips
                for (int col = 0; col < menu.rowCount; col++) {
                    g2.drawRegion(GameState.pips, 0, 0, 10, 10, 0, menu.left + 15 + col * 11, menu.top + yOffset + 3 + menu.lines.length * 15 - 5, 3);
                }

                if (menu.hasHalfItem) {
                    g2.drawRegion(GameState.pips, 0, 40, 10, 10, 0, menu.left + 15 + menu.rowCount * 11, menu.top + yOffset + 3 + menu.lines.length * 15 - 5, 3);
                }

                // Draw blinking selection
                if (menu.blinking) {
                    // The sweep paints source rows 10, 20 and 30 at blinkIndex, blinkIndex - 1 and
                    // blinkIndex - 2; with rowCount 3 and blinkIndex 2 these are pips 2, 1 and 0.
                    if (menu.blinkIndex < menu.rowCount) {
                        g2.drawRegion(GameState.pips, 0, 10, 10, 10, 0, menu.left + 15 + menu.blinkIndex * 11, menu.top + yOffset + 3 + menu.lines.length * 15 - 5, 3);
                    }
                    if (menu.blinkIndex >= 1 && menu.blinkIndex < menu.rowCount + 1) {
                        g2.drawRegion(GameState.pips, 0, 20, 10, 10, 0, menu.left + 15 + (menu.blinkIndex - 1) * 11, menu.top + yOffset + 3 + menu.lines.length * 15 - 5, 3);
                    }
                    if (menu.blinkIndex >= 2 && menu.blinkIndex < menu.rowCount + 2) {
                        g2.drawRegion(GameState.pips, 0, 30, 10, 10, 0, menu.left + 15 + (menu.blinkIndex - 2) * 11, menu.top + yOffset + 3 + menu.lines.length * 15 - 5, 3);
                    }
                }
            }

            TextBlock str;
            if ((str = (TextBlock)items.get(row)) != null && str.lines != null) {
                Font f = str.font;
                if (str.lines != null &&
                        str.lines[str.lines.length - 1] != null &&
                        f != null &&
                        str.lines[str.lines.length - 1] != null) {
                    for (int col = 0; col < str.lines.length; col++) {
                        f.draw(g2, str.lines[col], menu.left + 10, menu.top + menu.lines.length * 15 + 10 + yOffset - 5, 0, true);
                        yOffset += menu.lineHeight;
                    }
                }
            }
        }

        MainCanvas.centerView(g2);
        MainCanvas.centerView(g);

        if (this.okButton != null) {
            this.okButton.draw(g);
        }
        if (this.cancelButton != null) {
            this.cancelButton.draw(g);
        }

        int yPos = 0;
        // Message lines start 7 px below the panel top, 12 px apart, drawn after the buttons and
        // list.
        for (int i = 0; i < lines.length; i++) {
            Font.bodyFont.draw(g, lines[i], this.left + 10, this.top + 7 + yPos, 0, false);
            yPos += lineHeight;
        }
        super.render(g);
    }

    public final void update() {
        // Key codes 12 and 13 act as the OK and cancel buttons.
        if (MainCanvas.consumeKey(12)) this.okButton.press();
        if (MainCanvas.consumeKey(13)) this.cancelButton.press();
        // The list scrolls only while the pointer is inside the panel, but animate runs on every
        // update.
        if (MainCanvas.isPointerIn(this.left, this.top, this.width, this.height, 0)) {
            this.listView.update();
        }

        this.listView.animate();

        // A sweep starts every 80 ticks and advances on even ticks; it ends once blinkIndex passes
        // rowCount + 2, so with rowCount 3 it shows indexes 1 to 5 and resets at 6.
        if (MainCanvas.tickCount % 80 == 0) {
            this.blinking = true;
        }

        if (this.blinking && MainCanvas.tickCount % 2 == 0) {
            this.blinkIndex++;
            if (this.blinkIndex > this.rowCount + 2) {
                this.blinkIndex = 0;
                this.blinking = false;
            }
        }

        if (ticker != null) ticker.update();

        if (MainCanvas.touchEnabled) {
            if (this.okButton != null && isTouched(this.okButton)) {
                // pointerUp[0] is cleared before the press, marking this touch as used.
                MainCanvas.pointerUp[0] = false;
                if (this.okButton != null) this.okButton.press();
            }
            if (this.cancelButton != null && isTouched(this.cancelButton)) {
                MainCanvas.pointerUp[0] = false;
                if (this.cancelButton != null) this.cancelButton.press();
            }
        }
        super.update();
    }

    public final void onEvent(int evt, Object data) {
        switch (evt) {
            case 0:
                // Close the menu
                ticker.stop();
                items.clear();
                break;
            case 1:
                // Send the target id, then close the menu
                PacketSender sender = PacketSender.getInstance();
                int townId = targetId;
                // Packet 63 carries targetId as a 4-byte int; write or send errors are dropped, so
                // the menu still closes.
                PacketStream packet = PacketSender.newPacket((byte)63);
                try {
                    packet.getOutput().writeInt(townId);
                    sender.connection.send(packet);
                    packet.close();
                } catch (Exception ignored) {}
                ticker.stop();
                items.clear();
                break;
        }
    }

    public final void drawEvent(ScaledGraphics g, int x, int y, int w, Object obj) {
    }

    public static void clears() {
        // After this, getInstance builds a new screen, and title, message and mapView must be set
        // again before onEnter.
        instance = null;
        mapView = null;
        title = null;
        message = null;
        items = null;
        targetId = 0;
    }

    static {
        Static.regClass(11);
        cinitclone();
    }
}
