/*
 * Singleton screen that pages through the Unit objects in the static messages list. onOpen copies
 * each unit's name into names and loads unit 0. Each step forward or back (keys 6 and 4, or taps
 * near the side arrows) wraps selectedIndex, hands the unit's waypoints to owner and rebuilds the
 * text entries from its tooltip. Confirm (event 3) sends a packet carrying the selected unit's
 * flags. update recomputes the layout from the hero's hp values and fires a pressed button; render
 * draws counters, panel, owner, arrows, name and scrolled entries. messages must be non-null
 * before onOpen.
 */
package game10;

import game10.code.main.GameMain;

public final class MessageMenu extends Screen implements Listener {

    /**
     * Built lazily by getInstance and set back to null by clears, so the next getInstance builds a
     * fresh screen.
     */
    private static MessageMenu instance;
    private int panelX;
    private int panelWidth;
    private int panelTop;
    private int panelHeight;
    /**
     * True while the touch lies on the corner icon during menuOpen; render then draws the lower
     * half of imgDecor[4].
     */
    private boolean isHovered;
    /**
     * Taken from GameScreen.hero when the screen is built; it receives the selected unit's
     * waypoints and is drawn at (centerX, topY).
     */
    private Callback owner;
    /**
     * Button ids reaching onEvent are prev 2, next 1 and confirm 3; ids 1 and 2 return without
     * acting.
     */
    private Button prevButton;
    private Button nextButton;
    private Button confirmButton;
    /**
     * leftBound, rightBound, arrowY and arrowBaseY are recomputed every update and serve both as
     * arrow draw positions and as tap targets in handleInput.
     */
    private int leftBound;
    private int rightBound;
    private int arrowY;
    private int arrowBaseY;
    private int centerX;
    private int topY;
    /**
     * Sum of wrapped line counts from setEntries, where a block without lines counts as one.
     */
    private byte totalLines;
    private int lineHeight;
    /**
     * Index into messages and names, kept within 0 to size - 1 by wrap-around; held as a byte, so
     * the wrap holds for lists of up to 128 entries.
     */
    private byte selectedIndex;
    private ObjectList entries;
    private Scroller scrollBar;
    /**
     * Built in onOpen only, so render shows names as they were when the screen opened.
     */
    private static String[] names;
    public static ObjectList messages;
    /**
     * Set to 5 by each step and decremented once per update; render offsets the matching arrow by
     * this many pixels, giving a short nudge.
     */
    private int prevTimer;
    private int nextTimer;

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        final int[] ids = {60, 303, 305, 309};
        // Gives a new empty list whenever the class loads or cinitclone runs again after clears.
        MessageMenu.messages = new ObjectList();
    }

    public final void onOpen(final Screen screen) {
        // selectedIndex returns to 0 each time the screen opens; a null unit leaves its names slot
        // null.
        super.onOpen(screen);
        this.selectedIndex = 0;
        MessageMenu.names = new String[MessageMenu.messages.size()];
        for (int i = 0; i < MessageMenu.names.length; i++) {
            final Unit unit;
            if ((unit = (Unit)MessageMenu.messages.get(i)) != null) {
                MessageMenu.names[i] = unit.name;
            }
        }
        final Unit unit2;
        if ((unit2 = (Unit)MessageMenu.messages.get(0)) != null) {
            // Unlike the paging in handleInput, unit 0's waypoints are passed on without a null
            // check.
            this.owner.setWaypoints(unit2.waypoints);
            this.setEntries(unit2.buildTooltip(null, true), null, true, false);
        }
        this.owner.selection = 0;
    }

    public static MessageMenu getInstance() {
        if (MessageMenu.instance == null) {
            return MessageMenu.instance = new MessageMenu();
        }
        return MessageMenu.instance;
    }

    public MessageMenu() {
        this.totalLines = 0;
        this.entries = new ObjectList();
        this.scrollBar = new Scroller();

        // The margin is twice half the height of imgDecor[0]: with a 20-pixel image on a 320-wide
        // screen, the width is 320 - 20 = 300, capped at 240 - 20 = 220, and panelX centres it on
        // centerX.
        final int width = ScaledGraphics.imageWidth(GameScreen.imgDecor[0]);
        final int halfHeight = ScaledGraphics.imageHeight(GameScreen.imgDecor[0]) / 2;
        this.panelWidth = GameMain.screenWidth - (halfHeight << 1);
        if (this.panelWidth > 240 - (halfHeight << 1)) {
            this.panelWidth = 240 - (halfHeight << 1);
        }
        this.panelX = GameMain.centerX - this.panelWidth / 2;
        // The height is 40 less than the screen height, capped at 280; panelTop centres it at
        // centerY.
        if ((this.panelHeight = GameMain.screenHeight - 40) > 280) {
            this.panelHeight = 280;
        }
        this.panelTop = GameMain.centerY - this.panelHeight / 2;
        (this.prevButton = new Button(AnimTable.upArrow, this, 2)).y = GameMain.centerY - this.panelHeight / 2;
        this.prevButton.x = this.panelX + this.panelWidth;
        (this.nextButton = new Button(AnimTable.downArrow, this, 1)).y = GameMain.centerY + this.panelHeight / 2 - width;
        this.nextButton.x = this.panelX + this.panelWidth;
        (this.confirmButton = new Button(AnimTable.okButton, this, 3)).y = GameMain.centerY - width / 2;
        this.confirmButton.x = this.panelX + this.panelWidth + 2;
        this.owner = GameScreen.hero;
        // Vertical spacing between wrapped lines when render draws the entries.
        this.lineHeight = 12;
    }

    public final void onEvent(final int n, final Object o) {
        new StringBuffer("ID Action: ").append(n).toString();
        switch (n) {
            case 1:
                return;
            case 2:
                return;
            // Writes the selected unit's flags as a short into a packet with command byte -124 and
            // sends it on PacketSender's connection. An exception during writing or sending is
            // swallowed, so the screen stays as it was.
            case 3: {
                final GameObject selected;
                if ((selected = (Unit)MessageMenu.messages.get(this.selectedIndex)) != null) {
                    final PacketSender sender = PacketSender.getInstance();
                    final short flags = selected.flags;
                    final ByteStream packet = PacketSender.newPacket((byte)(-124));
                    try {
                        packet.getWriter().writeShort(flags);
                        sender.connection.send(packet);
                        packet.close();
                        return;
                    }
                    catch (Exception ex) {}
                }
                break;
            }
            default:
                break;
        }
    }

    public final void onPaint(final ScaledGraphics scaledGraphics, final int x, final int y, final int state, final Object o) {
    }

    public final void update() {
        // The scroller is stepped before anything else so this frame's input acts on the latest
        // scroll position.
        this.scrollBar.updateScroll();
        this.scrollBar.animate();
        if (this.ticker != null) {
            this.ticker.update();
        }
        if (GameMain.menuOpen) {
            this.isHovered = false;
            ScaledGraphics.imageHeight(GameScreen.imgDecor[4]);
            final int width = ScaledGraphics.imageWidth(GameScreen.imgDecor[4]);
            // The tap square sits where render draws the corner icon and is one image width on
            // each side. A tap with both down and pressed set ticks the ticker and clears pressed,
            // so one tap counts once.
            if (GameMain.isInRect(this.panelTop + this.panelHeight - 21, this.panelX - 21, width, width, 0) && GameMain.isTouched()) {
                this.isHovered = true;
                if (GameMain.down[0] && GameMain.pressed[0]) {
                    this.ticker.tick();
                    GameMain.pressed[0] = false;
                }
            }
        }
        if (this.prevTimer > 0) {
            // Counting down to 0 returns the arrows to their rest positions over five updates.
            this.prevTimer--;
        }
        if (this.nextTimer > 0) {
            this.nextTimer--;
        }
        if (GameScreen.hero != null) {
            // topY is hero hp below centerX, but never less than 10 + hp: with centerX 160, hp 40
            // gives 120, while hp 80 gives 80, which is raised to 90. The arrows sit 30 beyond
            // maxHp on each side of centerY, both 11 below topY.
            this.centerX = GameMain.centerY;
            this.topY = GameMain.centerX - GameScreen.hero.getHp();
            if (this.topY < 10 + GameScreen.hero.getHp()) {
                this.topY = 10 + GameScreen.hero.getHp();
            }
            this.leftBound = GameMain.centerY - GameScreen.hero.getMaxHp() - 30;
            this.rightBound = GameMain.centerY + GameScreen.hero.getMaxHp() + 30;
            this.arrowY = this.topY + 11;
            this.arrowBaseY = this.topY + 11;
        }
        final Button[] array = {this.prevButton, this.nextButton, this.confirmButton};
        for (int i = 0; i < array.length; ++i) {
            final Button button;
            // Only the first pressed button in prev, next, confirm order fires, and down[0] is
            // cleared so the same press fires nothing more.
            if ((button = array[i]) != null && this.isPressed(button)) {
                GameMain.down[0] = false;
                button.activate();
                break;
            }
        }
        super.update();
    }

    /**
     * Does nothing while GameMain.overlay is set. Key 5 fires confirm and key 13 ticks the ticker.
     * Stepping to a unit whose waypoints are null still changes selectedIndex, but owner and
     * entries keep showing the previous unit.
     */
    public final void handleInput() {
        if (GameMain.overlay != null) {
            return;
        }
        if (GameMain.isKeyPressed(5)) {
            this.confirmButton.activate();
        }
        if (GameMain.isKeyPressed(13)) {
            this.ticker.tick();
        }
        if (GameMain.isKeyPressed(6)) {
            this.nextTimer = 5;
            ++this.selectedIndex;
            // With 3 messages, a forward step from 2 wraps to 0 and a back step from 0 wraps to 2.
            if (this.selectedIndex > MessageMenu.messages.size() - 1) {
                this.selectedIndex = 0;
            }
            final Unit unit;
            if ((unit = (Unit)MessageMenu.messages.get(this.selectedIndex)) != null && unit.waypoints != null) {
                this.owner.setWaypoints(unit.waypoints);
                this.setEntries(unit.buildTooltip(null, true), null, true, false);
            }
        }
        if (GameMain.isKeyPressed(4)) {
            this.prevTimer = 5;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = (byte)(MessageMenu.messages.size() - 1);
            }
            final Unit unit2;
            if ((unit2 = (Unit)MessageMenu.messages.get(this.selectedIndex)) != null && unit2.waypoints != null) {
                this.owner.setWaypoints(unit2.waypoints);
                this.setEntries(unit2.buildTooltip(null, true), null, true, false);
            }
        }
        if (GameMain.isTouched()) {
            // Each tap target is a 50-pixel square starting 20 before the arrow position on both
            // axes. The left square is tested first, so a tap inside both only steps back.
            if (GameMain.isInRect(this.leftBound - 20, this.arrowY - 20, 50, 50, 0)) {
                if (GameMain.down[0] && GameMain.pressed[0]) {
                    this.prevTimer = 5;
                    GameMain.pressed[0] = false;
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = (byte)(MessageMenu.messages.size() - 1);
                    }
                    final Unit unit3;
                    if ((unit3 = (Unit)MessageMenu.messages.get(this.selectedIndex)) != null && unit3.waypoints != null) {
                        this.owner.setWaypoints(unit3.waypoints);
                        this.setEntries(unit3.buildTooltip(null, true), null, true, false);
                    }
                }
            }
            else if (GameMain.isInRect(this.rightBound - 20, this.arrowBaseY - 20, 50, 50, 0) && GameMain.down[0] && GameMain.pressed[0]) {
                this.nextTimer = 5;
                GameMain.pressed[0] = false;
                ++this.selectedIndex;
                if (this.selectedIndex > MessageMenu.messages.size() - 1) {
                    this.selectedIndex = 0;
                }
                final Unit unit4;
                if ((unit4 = (Unit)MessageMenu.messages.get(this.selectedIndex)) != null && unit4.waypoints != null) {
                    this.owner.setWaypoints(unit4.waypoints);
                    this.setEntries(unit4.buildTooltip(null, true), null, true, false);
                }
            }
        }
    }

    /**
     * Draws in layers: ticker, overlay, tiled background, gold and exp counters, then with a hero
     * the bordered panel, corner pieces, owner, arrows, divider and name, then the clipped text
     * entries, the confirm button and Screen's own drawing last.
     */
    public final void render(final ScaledGraphics scaledGraphics) {
        if (this.ticker != null) {
            this.ticker.render(scaledGraphics);
        }
        GameMain.drawOverlay(scaledGraphics);
        scaledGraphics.fillTiled(0, 0, GameMain.screenHeight, GameMain.screenWidth);
        if (GameMain.menuOpen) {
            // Integer halving is applied twice: panelX 40 gives 13 + 13 - 4 = 22.
            final int textY = (this.panelX - 14) / 2 + (this.panelX - 14) / 2 - 4;
            final int textX = this.panelTop + this.panelHeight - 42;
            final String gold = MathUtil.format(GameScreen.hero.gold);
            final String exp = MathUtil.format((long) GameScreen.hero.exp);
            // Source row 7 of xpIconSprite goes beside gold and row 0 beside exp, each a 9 by 7
            // region.
            scaledGraphics.drawRegion(GameScreen.xpIconSprite, 0, 7, 9, 7, 0, textX + 5, textY, 0);
            Fonts.body.drawText(scaledGraphics, gold, textX, textY - 1, 1, false);
            scaledGraphics.drawRegion(GameScreen.xpIconSprite, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
            Fonts.body.drawText(scaledGraphics, exp, textX, textY + 10, 1, false);
        } else {
            final String gold = MathUtil.format(GameScreen.hero.gold);
            final String exp = MathUtil.format((long) GameScreen.hero.exp);
            final int goldWidth = Fonts.body.measure(gold);
            final int expWidth = Fonts.body.measure(exp);
            final int textWidth = goldWidth > expWidth ? goldWidth : expWidth;
            int left = GameMain.screenHeight - 50 - textWidth;
            // This branch runs only when menuOpen is false, so left always ends at 10.
            if (!GameMain.menuOpen) {
                left = 10;
            }
            scaledGraphics.drawRegion(GameScreen.xpIconSprite, 0, 7, 9, 7, 0, left, 5, 0);
            Fonts.body.drawText(scaledGraphics, gold, left + 10, 3, 0, false);
            scaledGraphics.drawRegion(GameScreen.xpIconSprite, 0, 0, 9, 7, 0, left, 14, 0);
            Fonts.body.drawText(scaledGraphics, exp, left + 10, 14, 0, false);
        }
        if (GameScreen.hero != null) {
            scaledGraphics.setColor(-13232632);
            // Four nested rectangles, each inset by one pixel and two pixels smaller, alternate
            // colours to form a layered border.
            scaledGraphics.fillRect(this.panelTop - 2, this.panelX, this.panelHeight, this.panelWidth);
            scaledGraphics.setColor(-1596632);
            scaledGraphics.fillRect(this.panelTop + 1 - 2, this.panelX + 1, this.panelHeight - 2, this.panelWidth - 2);
            scaledGraphics.setColor(-13232632);
            scaledGraphics.fillRect(this.panelTop + 2 - 2, this.panelX + 2, this.panelHeight - 4, this.panelWidth - 4);
            scaledGraphics.setColor(-16180203);
            scaledGraphics.fillRect(this.panelTop + 3 - 2, this.panelX + 3, this.panelHeight - 6, this.panelWidth - 6);
            // The same 9 by 9 region of imgUi[6] drawn with transforms 7, 1, 0 and 2 caps the four
            // corners of the panel.
            scaledGraphics.drawRegion(GameScreen.imgUi[6], 0, 0, 9, 9, 7, this.panelTop + this.panelHeight - 2, this.panelX + this.panelWidth, 40);
            scaledGraphics.drawRegion(GameScreen.imgUi[6], 0, 0, 9, 9, 1, this.panelTop - 2, this.panelX + this.panelWidth, 36);
            scaledGraphics.drawRegion(GameScreen.imgUi[6], 0, 0, 9, 9, 0, this.panelTop - 2, this.panelX, 20);
            scaledGraphics.drawRegion(GameScreen.imgUi[6], 0, 0, 9, 9, 2, this.panelTop + this.panelHeight - 2, this.panelX, 24);

            if (GameMain.menuOpen) {
                GameMain.drawOverlay(scaledGraphics);
                final int halfHeight = ScaledGraphics.imageHeight(GameScreen.imgDecor[4]) / 2;
                final int width = ScaledGraphics.imageWidth(GameScreen.imgDecor[4]);
                // isHovered picks the frame: the top half of the image normally, the bottom half
                // while hovered.
                scaledGraphics.drawRegion(GameScreen.imgDecor[4], 0, (this.isHovered ? 1 : 0) * halfHeight, width, halfHeight, 0, this.panelTop + this.panelHeight - 21, this.panelX - 21, 0);
            }

            this.owner.drawAt(scaledGraphics, this.centerX, this.topY);
            // The left arrow moves left by prevTimer and the right arrow, the same image drawn
            // with transform 2, moves right by nextTimer.
            scaledGraphics.drawImage(GameScreen.spritePic[0], this.leftBound - this.prevTimer, this.arrowY, 6);
            final int width = ScaledGraphics.imageWidth(GameScreen.spritePic[0]);
            final int height = ScaledGraphics.imageHeight(GameScreen.spritePic[0]);
            scaledGraphics.drawRegion(GameScreen.spritePic[0], 0, 0, width, height, 2, this.rightBound + this.nextTimer, this.arrowBaseY, 10);

            scaledGraphics.setColor(-4760043);
            scaledGraphics.fillRect(this.panelTop, this.topY + 25, this.panelHeight - 4, 1);

            // Keeps a stale or negative index from reading outside names.
            if (this.selectedIndex >= 0 && this.selectedIndex < MessageMenu.names.length) {
                Font.title.drawText(scaledGraphics, MessageMenu.names[this.selectedIndex], GameMain.centerY, this.topY + 10 - Font.title.getHeight() / 2, 2, false);
            }
        }
        scaledGraphics.fillRect(0, 0, 0, 0);
        GameMain.drawOverlay(scaledGraphics);

        int lineOffset = 0;
        // The scroller is set up and clipped each frame from the current entry count, so a list
        // replaced by setEntries takes effect on the next render.
        this.scrollBar.configure(this.entries.size() + 2, 16, this.panelTop + 6, this.topY + 30, this.panelHeight - 12, this.panelWidth - 60, true, 1);
        this.scrollBar.clipArea(scaledGraphics, this.panelTop + 6, this.topY + 30, this.panelHeight, this.panelWidth - 65);
        // Lines run lineHeight apart from 40 below topY, and lineOffset carries across blocks so
        // each block starts below the last.
        for (int entryIndex = 0; entryIndex < this.entries.size(); ++entryIndex) {
            final TextBlock block;
            if ((block = (TextBlock)this.entries.get(entryIndex)) != null && block.lines != null) {
                Font font = block.font;
                if (block.lines != null && block.lines[block.lines.length - 1] != null && font != null && block.lines[block.lines.length - 1] != null) {
                    // Highlight 3 switches the block to the accent font; any other non-negative
                    // highlight instead picks a smallSprite icon drawn after the last line.
                    if (block.highlight > -1 && block.highlight == 3) {
                        font = Font.accent;
                    }
                    // Measured with the font actually used, so the icon lands 1 pixel past the end
                    // of the last line.
                    final int measure = font.measure(block.lines[block.lines.length - 1]);
                    for (int i = 0; i < block.lines.length; ++i) {
                        font.drawText(scaledGraphics, block.lines[i], this.panelTop + 10, this.topY + 30 + 10 + lineOffset, 0, true);
                        lineOffset += this.lineHeight;
                    }
                    // Icon after the last line of the block
                    if (block.highlight > -1 && block.highlight != 3) {
                        // lineOffset has already moved past the last line, so subtracting
                        // lineHeight puts the icon on that line, 2 pixels below its text.
                        scaledGraphics.drawImage(GameScreen.smallSprite[block.highlight], this.panelTop + 10 + measure + 1, this.topY + 30 + 12 + lineOffset - this.lineHeight, 0);
                    }
                }
            }
        }
        GameMain.drawOverlay(scaledGraphics);
        if (this.confirmButton != null) {
            this.confirmButton.render(scaledGraphics);
        }
        super.render(scaledGraphics);
    }

    /**
     * Replaces entries with list, unless list is null, and re-wraps each block's first line to
     * panelHeight - 20. Block 0 uses the regular font with a weapon lookup and later blocks use
     * the bold font with an armor lookup, both keyed by block.align. An exception stops the pass
     * and is printed, leaving earlier blocks wrapped and totalLines partly counted.
     */
    private void setEntries(final ObjectList list, final String[] array, final boolean b, final boolean b2) {
        if (list == null) {
            return;
        }
        this.totalLines = 0;
        this.entries = list;
        try {
            for (int i = 0; i < this.entries.size(); ++i) {
                final TextBlock block;
                if ((block = (TextBlock)list.get(i)) != null && block.lines != null) {
                    if (block.lines[0] != null) {
                        if (i == 0) {
                            block.setText(Font.regular.wrap(block.lines[0], this.panelHeight - 20), Unit.getWeaponByType((int)block.align));
                        }
                        else {
                            block.setText(Font.bold.wrap(block.lines[0], this.panelHeight - 20), Unit.getArmorByType((int)block.align));
                        }
                    }
                    // Counted after setText, so the total reflects wrapped lines; the byte sum
                    // wraps past 127.
                    this.totalLines += (byte)block.lines.length;
                    block.getTextWidth();
                }
                else {
                    ++this.totalLines;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clears() {
        // Drops the singleton and both static lists; cinitclone must recreate messages before
        // onOpen can run again.
        MessageMenu.instance = null;
        MessageMenu.names = null;
        MessageMenu.messages = null;
    }
}
