/*
 * Shows a full-screen menu that browses the shared static items list. Left/right keys or taps near
 * arrows beside the player preview change the selected index, wrapping at both ends; each change
 * applies the item's frame indices to the player and loads the item's description into entries.
 * render draws those entries in a scrolled panel. The action button or key sends a packet carrying
 * the selected item's depth. One instance comes from getInstance. attach refreshes the name cache
 * and shows the first item, and clears drops the instance, names and items so the static block or
 * cinitclone must rebuild them.
 */
package game3;

import game.code.main.MainCanvas;

public final class ItemMenu extends Screen implements Callback {

    /**
     * panelX/panelY/panelWidth/panelHeight are fixed in the constructor from the screen size when
     * the menu is built.
     */
    private int panelY;

    private int panelHeight;

    private int panelX;

    private int panelWidth;

    /**
     * True while the pointer is held on the close icon; render then draws that icon's second
     * frame.
     */
    private boolean hovered;

    private Character2 player;

    private Button leftButton;

    private Button rightButton;

    private Button actionButton;

    /**
     * leftBound/rightBound and the arrow Y values are recomputed each updateState from the
     * player's size; handleInput and render both rely on them.
     */
    private int leftBound;

    private int rightBound;

    private int leftArrowY;

    private int rightArrowY;

    private int centerX;

    private int centerY;

    /**
     * Count of text lines in entries, including one row for each empty block; it sizes the
     * scroller.
     */
    private byte totalRows;

    private int lineHeight;

    /**
     * Index into items and itemNames; handleInput wraps it to stay within 0..size-1.
     */
    private byte selected;

    /**
     * TextBlocks currently shown below the player; loadItems replaces the whole list.
     */
    private ObjectList entries;

    private ScrollController scroller;

    /**
     * Names copied from items at attach, at matching indices; render checks the index before
     * drawing.
     */
    private static String[] itemNames;

    private static ItemMenu instance;

    /**
     * Count down from 5 after a left/right press; render shifts that arrow outward by the
     * remaining count.
     */
    private int leftPressTimer;

    private int rightPressTimer;

    /**
     * Resets the selection to the first item and rebuilds itemNames, so the names match items as
     * they are at attach time.
     */
    public void attach(Screen subScreen) {
        super.attach(subScreen);
        selected = 0;
        Character item;
        itemNames = new String[items.size()];
        for (int i = 0; i < itemNames.length; i++) {
            item = (Character)items.get(i);
            if (item != null) {
                itemNames[i] = item.name;
            }
        }

        item = (Character)items.get(0);
        if (item != null) {
            player.setFrames(item.frameIndices);
            loadItems(item.buildDescription(null, true), null, true, false);
        }
        // Resets the preview player's state each time the menu opens.
        player.state = 0;
    }

    public static ItemMenu getInstance() {
        if (instance == null) {
            instance = new ItemMenu();
        }
        return instance;
    }

    /**
     * Codes 1 and 2 come from the right and left buttons and do nothing here; browsing is handled
     * in handleInput.
     */
    public void onEvent(int eventCode, Object attachment) {
        new StringBuffer().append("ID Action: ").append(eventCode).toString();
        PacketSender packetSender;
        DataPacket packet;
        short depth;
        switch (eventCode) {
        case 1:
            return;

        case 2:
            return;

        case 3:
            Character item;
            if ((item = (Character)items.get(selected)) != null) {
                packetSender = PacketSender.getInstance();
                depth = item.depth;
                // Sends packet -124 with the selected item's depth as a short; any exception from
                // writing or sending is swallowed.
                packet = PacketSender.newPacket((byte)-124);
                try {
                    packet.getOutput().writeShort(depth);
                    packetSender.connection.send(packet);
                    packet.close();
                } catch (Exception _ex) {
                }
            }
            return;
        }
    }

    public void drawAt(ScaledGraphics g, int x, int y, int flags, Object subScreen) {
    }

    /**
     * Sizes the panel from the screen. panelHeight leaves room for two half arrow icons and is
     * capped: with an arrow icon 40 px tall, arrowHeight is 20, so a 360 px screen gives 320,
     * capped to 200. panelWidth is the screen width minus 40, capped at 280, so a 400 px wide
     * screen gets 280.
     */
    public ItemMenu() {
        entries = new ObjectList();
        totalRows = 0;
        scroller = new ScrollController();
        int arrowWidth = ScaledGraphics.imageWidth(GameScreen.commandIcons[0]);
        int arrowHeight = ScaledGraphics.imageHeight(GameScreen.commandIcons[0]) / 2;
        panelHeight = MainCanvas.screenHeight - (arrowHeight << 1);
        if (panelHeight > (240 - (arrowHeight << 1)))
            panelHeight = 240 - (arrowHeight << 1);
        panelY = MainCanvas.centerY - panelHeight / 2;
        // Half the width left of centre, so the panel stays centred when narrower screens
        // shrink it.
        panelWidth = MainCanvas.screenWidth - 40;
        if (panelWidth > 280)
            panelWidth = 280;
        panelX = MainCanvas.centerX - panelWidth / 2;
        // Button codes 2, 1 and 3 are the eventCode values onEvent receives; left and right sit on
        // the panel's bottom corners and action is centred 2 px below the panel.
        leftButton = new Button(Strings.leftLabel, this, 2);
        leftButton.x = MainCanvas.centerX - panelWidth / 2;
        leftButton.y = panelY + panelHeight;
        rightButton = new Button(Strings.rightLabel, this, 1);
        rightButton.x = (MainCanvas.centerX + panelWidth / 2) - arrowWidth;
        rightButton.y = panelY + panelHeight;
        actionButton = new Button(Strings.actionLabel, this, 3);
        actionButton.x = MainCanvas.centerX - arrowWidth / 2;
        actionButton.y = panelY + panelHeight + 2;
        player = GameScreen.player;
        lineHeight = 12;
    }

    public void updateState() {
        scroller.updateTouch();
        scroller.updateScroll();
        if (subScreen != null)
            subScreen.updateState();
        if (MainCanvas.hasPointer) {
            hovered = false;
            int h = ScaledGraphics.imageHeight(GameScreen.commandIcons[4]);
            int w = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);
            // The close icon's hit box is a w-by-w square at the panel's top-right corner, 21 px
            // outside it. It closes subScreen only on a release with the dragged flag set, then
            // clears that flag.
            if (MainCanvas.isPointerHeld(panelX + panelWidth - 21, panelY - 21, w, w, 0) && MainCanvas.isTapNear()) {
                hovered = true;
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0]) {
                    subScreen.close();
                    MainCanvas.pointerDragged[0] = false;
                }
            }
        }
        // Timers stop at 0, so an arrow nudge fades over five updates.
        if (leftPressTimer > 0) {
            leftPressTimer--;
        }
        if (rightPressTimer > 0) {
            rightPressTimer--;
        }
        if (GameScreen.player != null) {
            centerX = MainCanvas.centerX;
            // Places the player one body height above screen centre, but never higher than 10 px
            // plus that height. With centerY 120 and height 60 the raw 60 is below 70, so it
            // becomes 70.
            centerY = MainCanvas.centerY - GameScreen.player.getHeight();
            if (centerY < 10 + GameScreen.player.getHeight()) {
                centerY = 10 + GameScreen.player.getHeight();
            }
            // Arrows sit 30 px outside the player's half-width on each side, 11 px below the
            // player's anchor.
            leftBound = (MainCanvas.centerX - GameScreen.player.getHalfWidth()) - 30;
            rightBound = MainCanvas.centerX + GameScreen.player.getHalfWidth() + 30;
            leftArrowY = centerY + 11;
            rightArrowY = centerY + 11;
        }
        Button[] accept = new Button[]{leftButton, rightButton, actionButton};
        for (int j = 0; j < accept.length; j++) {
            // The first button hit clicks and consumes the release, so one tap triggers at most
            // one button per update.
            if (accept[j] != null && isButtonHit(accept[j])) {
                MainCanvas.pointerReleased[0] = false;
                accept[j].click();
                break;
            }
        }
        super.updateState();
    }

    public void handleInput() {
        // Ignores keys while another overlay is active.
        if (MainCanvas.activeOverlay != null) {
            return;
        }
        if (MainCanvas.consumeKey(5)) {
            actionButton.click();
        }
        if (MainCanvas.consumeKey(13)) {
            subScreen.close();
        }
        // Next item wraps to 0: with 3 items, index 2 becomes 3, which exceeds 2, so it resets to
        // 0. If the new item has no frameIndices, the selection still moves but the preview and
        // description keep the previous item.
        if (MainCanvas.consumeKey(6)) {
            rightPressTimer = 5;
            selected++;
            if (selected > items.size() - 1) {
                selected = 0;
            }
            Character item;
            if ((item = (Character)items.get(selected)) != null && item.frameIndices != null) {
                player.setFrames(item.frameIndices);
                loadItems(item.buildDescription(null, true), null, true, false);
            }
        }
        // Previous item wraps to the last index: with 3 items, 0 goes to -1 and is reset to 2.
        if (MainCanvas.consumeKey(4)) {
            leftPressTimer = 5;
            selected--;
            if (selected < 0) {
                selected = (byte)(items.size() - 1);
            }
            Character item;
            if ((item = (Character)items.get(selected)) != null && item.frameIndices != null) {
                player.setFrames(item.frameIndices);
                loadItems(item.buildDescription(null, true), null, true, false);
            }
        }
        if (MainCanvas.isTapNear()) {
            // Each arrow's tap box is 50×50, starting 20 px left and above its bound; the left box
            // is checked first and wins where both boxes overlap.
            if (MainCanvas.isPointerHeld(leftBound - 20, leftArrowY - 20, 50, 50, 0)) {
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0]) {
                    leftPressTimer = 5;
                    MainCanvas.pointerDragged[0] = false;
                    selected--;
                    if (selected < 0) {
                        selected = (byte)(items.size() - 1);
                    }
                    Character item;
                    if ((item = (Character)items.get(selected)) != null && item.frameIndices != null) {
                        player.setFrames(item.frameIndices);
                        loadItems(item.buildDescription(null, true), null, true, false);
                    }
                }
            } else if (MainCanvas.isPointerHeld(rightBound - 20, rightArrowY - 20, 50, 50, 0)) {
                if (MainCanvas.pointerReleased[0] && MainCanvas.pointerDragged[0]) {
                    rightPressTimer = 5;
                    MainCanvas.pointerDragged[0] = false;
                    selected++;
                    if (selected > items.size() - 1) {
                        selected = 0;
                    }
                    Character item;
                    if ((item = (Character)items.get(selected)) != null && item.frameIndices != null) {
                        player.setFrames(item.frameIndices);
                        loadItems(item.buildDescription(null, true), null, true, false);
                    }
                }
            }
        }
    }

    public void render(ScaledGraphics g) {
        // The underlying screen is drawn first, then covered by the tiled fill, so this menu draws
        // on top of it.
        if (subScreen != null) {
            subScreen.render(g);
        }
        MainCanvas.clipToScreen(g);
        g.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (MainCanvas.hasPointer) {
            // In pointer mode, gold and exp sit above the panel near the close icon; the two
            // halves round down separately, so panelY 40 gives 13 + 13 - 4 = 22.
            int y = (panelY - 14) / 2 + (panelY - 14) / 2 - 4;
            int x = panelX + panelWidth - 42;
            String goldText = MathUtil.format(GameScreen.player.gold);
            String expText = MathUtil.format((long) GameScreen.player.exp);
            g.drawRegion(GameScreen.statIcons, 0, 7, 9, 7, 0, x + 5, y, 0);
            Fonts.small.draw(g, goldText, x, y - 1, 1, false);
            g.drawRegion(GameScreen.statIcons, 0, 0, 9, 7, 0, x + 5, y + 11, 0);
            Fonts.small.draw(g, expText, x, y + 10, 1, false);
        } else {
            String goldText = MathUtil.format(GameScreen.player.gold);
            String expText = MathUtil.format((long) GameScreen.player.exp);
            int width = Fonts.small.measure(goldText);
            int padding = Fonts.small.measure(expText);
            int col = width > padding ? width : padding;
            int x = MainCanvas.screenWidth - 50 - col;
            // This branch runs only without a pointer, so x always ends at 10 here.
            if (!MainCanvas.hasPointer) {
                x = 10;
            }
            g.drawRegion(GameScreen.statIcons, 0, 7, 9, 7, 0, x, 5, 0);
            Fonts.small.draw(g, goldText, x + 10, 3, 0, false);
            g.drawRegion(GameScreen.statIcons, 0, 0, 9, 7, 0, x, 14, 0);
            Fonts.small.draw(g, expText, x + 10, 14, 0, false);
        }
        if (GameScreen.player != null) {
            g.setColor(-13232632);
            // Four nested fills, each 1 px smaller on every side, form the panel's border layers
            // before the corner pieces are drawn.
            g.fillRect(panelX - 2, panelY, panelWidth, panelHeight);
            g.setColor(-1596632);
            g.fillRect((panelX + 1) - 2, panelY + 1, panelWidth - 2, panelHeight - 2);
            g.setColor(-13232632);
            g.fillRect((panelX + 2) - 2, panelY + 2, panelWidth - 4, panelHeight - 4);
            g.setColor(-16180203);
            g.fillRect((panelX + 3) - 2, panelY + 3, panelWidth - 6, panelHeight - 6);
            g.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 7, (panelX + panelWidth) - 2, panelY + panelHeight, 40);
            g.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 1, panelX - 2, panelY + panelHeight, 36);
            g.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 0, panelX - 2, panelY, 20);
            g.drawRegion(GameScreen.battleDecor[6], 0, 0, 9, 9, 2, (panelX + panelWidth) - 2, panelY, 24);
            if (MainCanvas.hasPointer) {
                MainCanvas.clipToScreen(g);
                int h = ScaledGraphics.imageHeight(GameScreen.commandIcons[4]) / 2;
                int w = ScaledGraphics.imageWidth(GameScreen.commandIcons[4]);
                // The close icon sheet holds two frames stacked vertically; hovered picks the
                // lower one.
                g.drawRegion(GameScreen.commandIcons[4], 0, (hovered ? 1 : 0) * h, w, h, 0, panelX + panelWidth - 21, panelY - 21, 0);
            }
            player.drawPlayer(g, centerX, centerY);
            // The press timers push each arrow outward: 5 px just after a press, back to rest at
            // 0.
            g.drawImage(GameScreen.arrowBigFrames[0], leftBound - leftPressTimer, leftArrowY, 6);
            int w = ScaledGraphics.imageWidth(GameScreen.arrowBigFrames[0]);
            int h = ScaledGraphics.imageHeight(GameScreen.arrowBigFrames[0]);
            g.drawRegion(GameScreen.arrowBigFrames[0], 0, 0, w, h, 2, rightBound + rightPressTimer, rightArrowY, 10);
            g.setColor(-4760043);
            g.fillRect(panelX, centerY + 25, panelWidth - 4, 1);
            // Draws only when itemNames has an entry at the selected index; a null name still
            // reaches the font.
            if (selected >= 0 && selected < itemNames.length) {
                Font.body.draw(g, itemNames[selected], MainCanvas.centerX, (centerY + 10) - Font.body.getHeight() / 2, 2, false);
            }
        }
        g.fillRect(0, 0, 0, 0);
        MainCanvas.clipToScreen(g);
        ScaledGraphics g1 = g;
        int rowOffset = 0;
        // Scroll content is sized from totalRows plus two extra rows.
        scroller.configure(totalRows + 2, 16, panelX + 6, centerY + 30, panelWidth - 12, panelHeight - 60, true, 1);
        scroller.applyClip(g1, panelX + 6, centerY + 30, panelWidth, panelHeight - 65);
        // rowOffset keeps growing across blocks, so each block's lines follow the previous block's
        // lines at lineHeight (12 px) steps.
        for (int i = 0; i < entries.size(); i++) {
            TextBlock block = (TextBlock)entries.get(i);
            if (block != null && block.lines != null) {
                Font font = block.font;
                if (block.lines != null && block.lines[block.lines.length - 1] != null && font != null && block.lines[block.lines.length - 1] != null) {
                    // Cursor 3 means highlight: the block is drawn with Font.highlight and no
                    // icon.
                    if (block.cursor > -1 && block.cursor == 3) {
                        font = Font.highlight;
                    }
                    int cursorX = font.measure(block.lines[block.lines.length - 1]);
                    for (int i1 = 0; i1 < block.lines.length; i1++) {
                        font.draw(g1, block.lines[i1], panelX + 10, (centerY + 30 + 10) + rowOffset, 0, true);
                        rowOffset += lineHeight;
                    }

                    // Other non-negative cursors draw arrowIcons[cursor] 1 px after the last
                    // line's text, aligned with that last line. For a block of two lines starting
                    // at rowOffset 0, that is centerY + 42 + 24 - 12.
                    if (block.cursor > -1 && block.cursor != 3) {
                        g1.drawImage(GameScreen.arrowIcons[block.cursor], (panelX + 10 + cursorX) - -1,
                                     (centerY + 30 + 12 + rowOffset) - lineHeight, 0);
                    }
                }
            }
        }
        MainCanvas.clipToScreen(g);
        if (actionButton != null) {
            actionButton.draw(g);
        }
        super.render(g);

    }

    /**
     * Keeps the given list as entries, without copying it, and recounts totalRows. A null source
     * leaves the current entries untouched. The first block is wrapped with the header font and
     * the rest with the item font, to panelWidth - 20. Null or line-less blocks count as one row
     * each. An exception is printed and stops the count partway.
     */
    private void loadItems(ObjectList source, String[] indices, boolean enableScroll, boolean invertFirstState) {
        TextBlock who;
        if (source == null)
            return;
        totalRows = 0;
        entries = source;
        try {
            for (int j = 0; j < entries.size(); j++) {
                if ((who = (TextBlock)source.get(j)) == null || who.lines == null) {
                    totalRows++;
                    continue;
                }
                if (who.lines[0] != null) {
                    if (j == 0)
                        who.setText(Font.header.wrap(who.lines[0], panelWidth - 20),
                                    Character.getPrimaryGear((int) who.lineCount));
                    else
                        who.setText(Font.item.wrap(who.lines[0], panelWidth - 20),
                                    Character.getSecondaryGear((int) who.lineCount));
                }
                // Wrapping can change the line count, so the count is taken after setText.
                totalRows = (byte)(totalRows + who.lines.length);
                who.getMaxWidth();
            }

        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * After this, getInstance builds a new menu, and items stays null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        itemNames = null;
        items = null;
    }

    /**
     * Shared by every instance; entries are cast to Character when read.
     */
    public static ObjectList items;

    static {
        // Registers with Static.regClass(70) and creates the empty items list when the class
        // loads.
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        int[] arrowIds = new int[] {
            60, 303, 305, 309
        };
        items = new ObjectList();
    }

}
