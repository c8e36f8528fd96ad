/*
 * ItemMenu is a single shared confirm dialog, drawn over its parent screen, for the Monster2 held
 * in the static screen field. Callers set screen, title, description and selectedId. layout then
 * centres a 170 by 130 panel, builds the OK and Cancel buttons, and wraps the description and the
 * entries returned by screen.describe. Each frame, update handles keys, touches, scrolling and a
 * blinking sweep over a row of slot icons counted from screen.tier, and draw paints the parent,
 * the panel, the entries with that row, and the buttons. OK sends selectedId in a type 63 message
 * over NetSender's connection, and both buttons return to the parent and clear the entries.
 */
package game9;

public final class ItemMenu extends Screen implements Callback {
    public static Monster2 screen;
    private ListScroller scrollBar;
    private int x;
    private int y;
    private int width;
    private int height;
    private Button okButton;
    private Button cancelButton;
    private static ObjectList entries;
    private boolean hasHalfSlot;
    private int slotCount;
    public static String title;
    public static String description;
    /**
     * Written as an int into the message that the OK button sends.
     */
    public static int selectedId;
    private boolean blinking;
    private int cursor;
    private String[] lines;
    /**
     * Created lazily by getInstance and dropped by clears, after which the next getInstance builds
     * a fresh one.
     */
    private static ItemMenu instance;
    private int lineHeight;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        ItemMenu.title = "";
        ItemMenu.description = "";
        ItemMenu.entries = new ObjectList();
    }

    public ItemMenu() {
        this.scrollBar = new ListScroller();
        this.lineHeight = 12;
    }

    public static ItemMenu getInstance() {
        if (ItemMenu.instance == null) {
            return ItemMenu.instance = new ItemMenu();
        }
        return ItemMenu.instance;
    }

    /**
     * screen and description must be set before this runs, since both are read without null
     * checks.
     */
    public void layout(Screen screen) {
        super.layout(screen);
        this.width = 170;
        this.height = 130;
        this.x = GameMain.screenWidth / 2 - this.width / 2;
        this.y = GameMain.screenHeight / 2 - this.height / 2;
        // The ids 1 and 0 come back through notify, where 1 sends the message and 0 only closes
        // the dialog.
        this.okButton = new Button(Strings.ok, this, 1);
        this.cancelButton = new Button(Strings.cancel, this, 0);
        this.okButton.setPosition(this.x, this.y + this.height + 2);
        // Cancel is right-aligned by subtracting Button.defaultWidth, and both buttons sit 2 units
        // under the panel.
        this.cancelButton.setPosition(this.x + this.width - Button.defaultWidth, this.y + this.height + 2);
        ItemMenu.entries = ItemMenu.screen.describe(null, true);
        this.lines = Font.body.wrap(ItemMenu.description, this.width - 10);
        // Only the first line of each entry is re-wrapped, to the width minus 20: entry 0 in the
        // header font with the base style, the rest in the detail font with the alternate style.
        for (int i = 0; i < ItemMenu.entries.size(); ++i) {
            final TextLayout textLayout;
            if ((textLayout = (TextLayout) ItemMenu.entries.get(i)).lines != null) {
                if (i == 0) {
                    textLayout.setLines(Font.header.wrap(textLayout.lines[0], this.width - 20), Monster2.getBaseStyle((int) textLayout.fontId));
                }
                else {
                    textLayout.setLines(Font.detail.wrap(textLayout.lines[0], this.width - 20), Monster2.getAltStyle((int) textLayout.fontId));
                }
                textLayout.getMaxWidth();
            }
        }
        // tier is split into whole slot icons plus one half icon when it is odd, so tier 5 gives
        // two full icons and a half.
        this.slotCount = ItemMenu.screen.tier;
        this.hasHalfSlot = this.slotCount % 2 != 0;
        this.slotCount /= 2;
    }

    @Override
    public void draw(final ScaledGraphics scaledGraphics) {
        // The parent is painted first so that the dialog appears over it.
        if (this.parent != null) {
            this.parent.draw(scaledGraphics);
        }
        Rand.drawPanel(scaledGraphics, this.x, this.y, this.width, this.height, 60, 60, GameScreen.animFrames5[0], false);
        scaledGraphics.setColor(-9751532);
        scaledGraphics.fillRect(this.x, this.y - 28, this.width, 28);
        for (int i = 0; i < 7; ++i) {
            scaledGraphics.drawRegion(GameScreen.animFrames4[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12, this.y - 14, 6);
        }
        // Three nested rectangles, each inset one unit more, frame the 28-unit title bar above the
        // panel.
        for (int j = 0; j < 3; ++j) {
            scaledGraphics.setColor(Rand.borderColors[j]);
            scaledGraphics.drawRect(this.x + j, this.y - 28 + j, this.width - (j << 1), 28 - (j << 1));
        }
        scaledGraphics.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
        int iconShift = 0;
        // When Resources.running is false, the right ornament is drawn one unit higher.
        if (!Resources.running) {
            iconShift = -1;
        }
        scaledGraphics.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44, this.y - 14 + 1 + iconShift, 10);
        TextRenderer.title.drawString(scaledGraphics, ItemMenu.title, this.x + this.width / 2, this.y - 20 + 1, 2, false);
        scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7, this.x + this.width + 1, this.y + 1, 40);
        scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, this.x, this.y + 1, 36);
        scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, this.x, this.y - 28, 20);
        scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2, this.x + this.width + 1, this.y - 28, 24);
        int y = 0;
        final int listHeight = this.height - 10;
        GameMain.resetClip(scaledGraphics);
        // The list is placed below the description, allowing 15 units per description line, and is
        // set up for the entry count plus 2 rows of 16.
        this.scrollBar.setup(ItemMenu.entries.size() + 2, 16, this.x + 6, this.y + this.lines.length * 15 - 5, this.width - 12, this.height - 12, true, 1);
        this.scrollBar.drawClipped(scaledGraphics, this.x + 6, this.y + 5 + this.lines.length * 15 - 5, this.width - 12, listHeight - this.lines.length * 15);
        for (int k = 0; k < ItemMenu.entries.size(); ++k) {
            // the slot row sits below the first entry
            if (k == 1 && this.slotCount > 0) {
                y += this.lineHeight;
                // Each icon sits 11 units right of the previous one, and the half icon takes the
                // next position after the full ones.
                for (int l = 0; l < this.slotCount; ++l) {
                    scaledGraphics.drawRegion(GameScreen.bannerImage2, 0, 0, 10, 10, 0, this.x + 15 + l * 11, this.y + y + 3 + this.lines.length * 15 - 5, 3);
                }
                if (this.hasHalfSlot) {
                    scaledGraphics.drawRegion(GameScreen.bannerImage2, 0, 40, 10, 10, 0, this.x + 15 + this.slotCount * 11, this.y + y + 3 + this.lines.length * 15 - 5, 3);
                }
                // The blink is a sweep of three frames: source rows 10, 20 and 30 are drawn at
                // cursor, cursor-1 and cursor-2. With slotCount 4 and cursor 3 they land on slots
                // 3, 2 and 1, and they trail off the end as the cursor passes slotCount.
                if (this.blinking) {
                    if (this.cursor < this.slotCount) {
                        scaledGraphics.drawRegion(GameScreen.bannerImage2, 0, 10, 10, 10, 0, this.x + 15 + this.cursor * 11, this.y + y + 3 + this.lines.length * 15 - 5, 3);
                    }
                    if (this.cursor >= 1 && this.cursor < this.slotCount + 1) {
                        scaledGraphics.drawRegion(GameScreen.bannerImage2, 0, 20, 10, 10, 0, this.x + 15 + (this.cursor - 1) * 11, this.y + y + 3 + this.lines.length * 15 - 5, 3);
                    }
                    if (this.cursor >= 2 && this.cursor < this.slotCount + 2) {
                        scaledGraphics.drawRegion(GameScreen.bannerImage2, 0, 30, 10, 10, 0, this.x + 15 + (this.cursor - 2) * 11, this.y + y + 3 + this.lines.length * 15 - 5, 3);
                    }
                }
            }
            final TextLayout textLayout;
            // Entries without text are skipped and take no vertical space.
            if ((textLayout = (TextLayout) ItemMenu.entries.get(k)) == null || textLayout.lines == null) {
                continue;
            }
            final Font font = textLayout.font;
            if (textLayout.lines == null || textLayout.lines[textLayout.lines.length - 1] == null || font == null || textLayout.lines[textLayout.lines.length - 1] == null) {
                continue;
            }
            // Every line adds lineHeight, so later entries and the slot row shift down with the
            // text above them.
            for (int line = 0; line < textLayout.lines.length; ++line) {
                font.drawString(scaledGraphics, textLayout.lines[line], this.x + 10, this.lines.length * 15 + this.y + 10 + y - 5, 0, true);
                y += this.lineHeight;
            }
        }
        GameMain.resetClip(scaledGraphics);
        GameMain.resetClip(scaledGraphics);
        if (this.okButton != null) {
            this.okButton.draw(scaledGraphics);
        }
        if (this.cancelButton != null) {
            this.cancelButton.draw(scaledGraphics);
        }
        int textY = 0;
        // The description is drawn last, on top of the list, at lineHeight spacing from the top of
        // the panel.
        for (int line = 0; line < this.lines.length; ++line) {
            Font.body.drawString(scaledGraphics, this.lines[line], this.x + 10, this.y + 7 + textY, 0, false);
            textY += this.lineHeight;
        }
        super.draw(scaledGraphics);
    }

    @Override
    public void update() {
        if (GameMain.isKeyPressed(12)) {
            this.okButton.press();
        }
        if (GameMain.isKeyPressed(13)) {
            this.cancelButton.press();
        }
        // The list takes pointer input only while the pointer is over the panel, but it keeps
        // animating every frame.
        if (GameMain.isPointerInside(this.x, this.y, this.width, this.height, 0)) {
            this.scrollBar.handleInput();
        }
        this.scrollBar.animate();
        // A sweep starts every 80 frames, and the cursor then moves one slot every second frame.
        // Once it passes slotCount+2 it resets to 0 and stops blinking, leaving the row idle until
        // the next start.
        if (GameMain.frameCount % 80 == 0) {
            this.blinking = true;
        }
        if (this.blinking && GameMain.frameCount % 2 == 0) {
            if (++this.cursor > this.slotCount + 2) {
                this.cursor = 0;
                this.blinking = false;
            }
        }
        // The parent keeps updating underneath the dialog.
        if (this.parent != null) {
            this.parent.update();
        }
        if (GameMain.touched) {
            if (this.okButton != null && this.isTouched(this.okButton)) {
                GameMain.pointerFlags[0] = false;
                if (this.okButton != null) {
                    this.okButton.press();
                }
            }
            if (this.cancelButton != null && this.isTouched(this.cancelButton)) {
                GameMain.pointerFlags[0] = false;
                if (this.cancelButton != null) {
                    this.cancelButton.press();
                }
            }
        }
        super.update();
    }

    /**
     * Errors while building or sending the message are swallowed, so OK closes the dialog whether
     * or not the message went out.
     */
    public void notify(final int id, final Object data) {
        switch (id) {
            case 0: {
                this.parent.show();
                ItemMenu.entries.clear();
                break;
            }
            case 1: {
                final NetSender sender = NetSender.getInstance();
                final int itemId = ItemMenu.selectedId;
                final DataBuffer message = NetSender.createMessage((byte) 63);
                try {
                    message.openWriter().writeInt(itemId);
                    sender.connection.send(message);
                    message.release();
                } catch (Exception e) {
                }
                this.parent.show();
                // The shared list stays empty until the next layout refills it from
                // screen.describe.
                ItemMenu.entries.clear();
                break;
            }
        }
    }

    public void paint(final ScaledGraphics scaledGraphics, final int x, final int y, final int index, final Object data) {
    }

    /**
     * After this, callers must set screen and description again, and entries stays null until
     * layout runs.
     */
    public static void clears() {
    	ItemMenu.instance = null;
    	ItemMenu.screen = null;
    	ItemMenu.title = null;
    	ItemMenu.description = null;
    	ItemMenu.entries = null;
    	ItemMenu.selectedId = 0;
    }
}
