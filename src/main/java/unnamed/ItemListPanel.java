/*
 * Shows a modal popup drawn over its parent screen. It has a wrapped message, a clipped scroll
 * area of tooltip rows built from the static resources character, a strip of icons crossed by a
 * periodic highlight sweep, and OK and cancel buttons. Callers set the static title, message,
 * resources and requestId before init, because init reads resources and message. Keys and taps
 * reach the buttons, whose events return through onEvent. OK first sends packet 63 with requestId,
 * and both events stop the parent and empty the rows. getInstance shares one panel, and clears
 * drops it.
 */
package unnamed;

import code.main.Game;

/**
 * Popup panel with a scrollable list of text rows and OK/cancel buttons.
 */
public final class ItemListPanel extends Screen implements Listener {
    public static String title;
    public static String message;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Vertical pitch in pixels between drawn tooltip labels and between message lines.
     */
    private int lineHeight;
    private String[] lines;
    private Button okButton;
    private Button cancelButton;
    private ScrollController scrollBox;
    private static ObjectList rows;
    /**
     * After init this is the number of full icons in the strip, which is half of
     * resources.rowCount rounded down.
     */
    private int maxScroll;
    private boolean extraHalfStep;
    /**
     * The sweep animation is driven by update and read by render; scrollIndex is the position of
     * its leading frame.
     */
    private boolean scrolling;
    private int scrollIndex;
    public static Character resources;
    private static ItemListPanel instance;
    /**
     * Sent as the int payload of packet 63 when OK is pressed.
     */
    public static int requestId;

    static {
        Static.regClass(11);
        cinitclone();
    }

    /**
     * Runs from the static initializer and can be called again to restore the statics after
     * clears.
     */
    public static void cinitclone() {
        title = "";
        message = "";
        rows = new ObjectList();
    }

    public ItemListPanel() {
        lineHeight = 12;
        scrollBox = new ScrollController();
    }

    /**
     * Created lazily on first use; later calls return the same panel until clears drops it.
     */
    public static ItemListPanel getInstance() {
        if (instance == null){
            return instance = new ItemListPanel();
        }
        return instance;
    }

    public final void init(Screen parent) {
        super.init(parent);
        this.width = 170;
        this.height = 130;
        // Centres the panel on screen; for example, a 240-pixel-wide screen gives x = 120 - 85 =
        // 35.
        x = Game.screenWidth / 2 - width / 2;
        y = Game.screenHeight / 2 - height / 2;
        okButton = new Button(Strings.okLabel, this, 1);
        cancelButton = new Button(Strings.cancelLabel, this, 0);
        // Both buttons sit 2 pixels below the panel, OK on the left edge and cancel aligned to the
        // right edge.
        okButton.setPosition(x, y + height + 2);
        cancelButton.setPosition(x + width - Button.width, y + height + 2);
        // Requires resources to be set beforehand; the static rows list is replaced by the freshly
        // built tooltip rows.
        rows = resources.buildTooltip(null, true);
        // The message is wrapped 10 pixels narrower than the panel, and row labels 20 pixels
        // narrower.
        lines = Font.regularFont.wrap(message, width - 10);
        TextBlock block;
        int idx = 0;
        while (idx < rows.size()) {
            block = (TextBlock)rows.get(idx);
            if (block.labels != null) {
                // The first row uses the title font, the rest the text font
                if (idx == 0) {
                    block.setItems(Font.titleFont.wrap(block.labels[0], width - 20), Character.getBaseFrame((int)block.align));
                } else {
                    block.setItems(Font.textFont.wrap(block.labels[0], width - 20), Character.getAltFrame((int)block.align));
                }
                block.getMaxWidth();
            }
            idx++;
        }
        // Example: a rowCount of 7 sets extraHalfStep and gives maxScroll 3, so render draws three
        // full icons and one extra icon in slot 3.
        maxScroll = resources.rowCount;
        // extraHalfStep is set anew on every init, so an earlier popup's value never carries over.
        extraHalfStep = maxScroll % 2 != 0;
        maxScroll /= 2;
    }

    public final void render(ScaledGraphics g) {
        // The parent is drawn first so the popup appears on top of it.
        if (parent != null) {
            parent.render(g);
        }
        Rng.drawPanel(g, x, y, width, height, 60, 60, GameScreen2.backgroundImages[0], false);
        g.setColor(0xFF6B3414);
        g.fillRect(x, y - 28, width, 28);
        for (int i = 0; i < 7; i++) {
            g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, x + width / 2 - 42 + i * 12, y - 14, 6);
        }
        // Three outlines, each inset one pixel more than the previous, frame the 28-pixel header
        // strip.
        for (int i = 0; i < 3; i++) {
            g.setColor(Rng.panelColors[i]);
            g.drawRect(x + i, y - 28 + i, width - (i << 1), 28 - (i << 1));
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, x + width / 2 - 44, y - 14, 6);
        int tickFrame = 0;
        // When Util.running is false, the right-hand ornament is drawn one pixel higher.
        if (!Util.running) {
            tickFrame = -1;
        }
        g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, x + width / 2 + 44, y - 14 + 1 + tickFrame, 10);
        Fonts.small.drawText(g, title, x + width / 2, y - 20 + 1, 2, false);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, x + width + 1, y + 1, 40);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, x, y + 1, 36);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, x, y - 28, 20);
        g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, x + width + 1, y - 28, 24);
        int indent = 0;
        // Message lines get 15 pixels each of reserved space, so the scroll view starts below
        // them.
        int scrollViewY = this.y + 5 + lines.length * 15;
        int scrollViewHeight = height - 10;
        Game.useGraphics(g);
        scrollBox.configure(rows.size() + 2, 16, x + 6, y + lines.length * 15 - 5, width - 12, height - 12, true, 1);
        scrollBox.drawClipped(g, x + 6, scrollViewY - 5, width - 12, scrollViewHeight - lines.length * 15);
        for (int i = 0; i < rows.size(); i++) {
            TextBlock block;
            // The icon strip is drawn once, between the first row and the rest.
            if (i == 1 && maxScroll > 0) {
                indent += lineHeight;
                for (int j = 0; j < maxScroll; j++) {
                    g.drawRegion(GameScreen2.ceilingImage, 0, 0, 10, 10, 0, x + 15 + j * 11, y + indent + 3 + lines.length * 15 - 5, 3);
                }
                if (extraHalfStep) {
                    g.drawRegion(GameScreen2.ceilingImage, 0, 40, 10, 10, 0, x + 15 + maxScroll * 11, y + indent + 3 + lines.length * 15 - 5, 3);
                }
                // The sweep draws up to three frames, at scrollIndex and the two slots behind it,
                // each only while its slot is within range. With maxScroll 3 and scrollIndex 4,
                // only the third frame is drawn, in slot 2.
                if (scrolling) {
                    if (scrollIndex < maxScroll) {
                        g.drawRegion(GameScreen2.ceilingImage, 0, 10, 10, 10, 0, x + 15 + scrollIndex * 11, y + indent + 3 + lines.length * 15 - 5, 3);
                    }
                    if (scrollIndex >= 1 && scrollIndex < maxScroll + 1) {
                        g.drawRegion(GameScreen2.ceilingImage, 0, 20, 10, 10, 0, x + 15 + (scrollIndex - 1) * 11, y + indent + 3 + lines.length * 15 - 5, 3);
                    }
                    if (scrollIndex >= 2 && scrollIndex < maxScroll + 2) {
                        g.drawRegion(GameScreen2.ceilingImage, 0, 30, 10, 10, 0, x + 15 + (scrollIndex - 2) * 11, y + indent + 3 + lines.length * 15 - 5, 3);
                    }
                }
            }
            if ((block = (TextBlock)rows.get(i)) != null && block.labels != null) {
                Font font = block.font;
                // A block is drawn only when its font is set and its last label is non-null; each
                // label advances indent by lineHeight.
                if (block.labels != null && block.labels[block.labels.length - 1] != null && font != null && block.labels[block.labels.length - 1] != null) {
                    for (int j = 0; j < block.labels.length; j++) {
                        font.drawText(g, block.labels[j], x + 10, lines.length * 15 + y + 10 + indent - 5, 0, true);
                        indent += lineHeight;
                    }
                }
            }
        }
        Game.useGraphics(g);
        Game.useGraphics(g);
        if (okButton != null) {
            okButton.render(g);
        }
        if (cancelButton != null) {
            cancelButton.render(g);
        }
        int offset = 0;
        for (int i = 0; i < lines.length; i++) {
            Font.regularFont.drawText(g, lines[i], x + 10, y + 7 + offset, 0, false);
            offset += lineHeight;
        }
        super.render(g);
    }

    public final void update() {
        // Key codes 12 and 13 act as OK and cancel.
        if (Game.isKeyPressed(12)) {
            okButton.press();
        }
        if (Game.isKeyPressed(13)) {
            cancelButton.press();
        }
        // Scroll input is taken only while the pointer hits the panel, but the scroller updates
        // every frame.
        if (Game.hitTest(x, y, width, height, 0)) {
            scrollBox.handleInput();
        }
        scrollBox.update();
        // A sweep starts on every 80th frame and advances on every other frame. It stops and
        // resets once scrollIndex exceeds maxScroll + 2, which lets the trailing frames leave the
        // strip.
        if (Game.frameCount % 80 == 0) {
            scrolling = true;
        }
        if (scrolling && Game.frameCount % 2 == 0) {
            scrollIndex++;
            if (scrollIndex > maxScroll + 2) {
                scrollIndex = 0;
                scrolling = false;
            }
        }
        // The parent keeps updating underneath the popup.
        if (parent != null) {
            parent.update();
        }
        if (Game.pointerPressed) {
            if (okButton != null && isTapped(okButton)) {
                Game.inputConsumed[0] = false;
                if (okButton != null) {
                    okButton.press();
                }
            }
            if (cancelButton != null && isTapped(cancelButton)) {
                Game.inputConsumed[0] = false;
                if (cancelButton != null) {
                    cancelButton.press();
                }
            }
        }
        super.update();
    }

    /**
     * Event 0 comes from the cancel button and only closes the panel. Event 1 comes from OK and
     * first sends packet 63 carrying requestId.
     */
    public final void onEvent(int event, Object arg) {
        switch (event) {
            case 0:
                parent.stop();
                rows.clear();
                return;
            case 1: {
                NetSender sender = NetSender.getInstance();
                int id = requestId;
                Packet packet = NetSender.createPacket((byte) 63);
                // Any exception while writing or sending is swallowed, and the panel still closes.
                try {
                    packet.output().writeInt(id);
                    sender.connection.sendPacket(packet);
                    packet.dispose();
                } catch (Exception e) {
                }
                parent.stop();
                rows.clear();
                break;
            }
            default:
                break;
        }
    }

    public final void onDrawItem(ScaledGraphics g, int index, int x, int y, Object data) {
    }

    /**
     * title, message and rows stay null until cinitclone runs again, and the next getInstance
     * builds a new panel.
     */
    public static void clears() {
        instance = null;
        resources = null;
        title = null;
        message = null;
        rows = null;
        requestId = 0;
    }
}
