/*
 * Singleton screen that shows the entries of the static pages list of Actor2 entries one at a
 * time. For the selected entry it sets the hero's frames and draws the entry's title between two
 * arrows. Below the hero it lays out the entry's description as wrapped TextBlocks in a scroller,
 * with level and experience shown in a corner. Keys 4 and 6, or drag releases on the arrows, move
 * pageIndex with wraparound and call showPages, which rewraps the blocks that draw then renders.
 * The action button sends a packet carrying the selected entry's layer. pages must be filled
 * before onEnter, which rebuilds the titles and shows entry 0.
 */
package game5;

import game5.code.main.MainCanvas;

public final class InfoPanel extends Screen implements EventHandler {
    /**
     * Total wrapped lines across currentPages, with 1 counted for each missing block; set by
     * showPages.
     */
    private byte lineCount;
    /**
     * Vertical extent of the panel, derived from the screen height; left is its top edge.
     */
    private int width;
    private int left;
    private int top;
    /**
     * Horizontal extent of the panel, derived from the screen width; top is its left edge, so top
     * and height run along x.
     */
    private int height;
    private Button nextButton;
    private Button prevButton;
    private Button actionButton;
    private Hero hero;
    /**
     * Where the hero is drawn; pageY also anchors the title, the separator and the text list below
     * it.
     */
    private int pageX;
    private int pageY;
    private int hintY;
    private int hintBottom;
    private int lineHeight;
    private byte pageIndex;
    /**
     * TextBlocks of the entry on show, replaced by showPages and drawn every frame.
     */
    private ItemList currentPages;
    private Scroller itemList;
    /**
     * Title for each entry of pages, rebuilt in onEnter; an entry that is null leaves a null
     * title.
     */
    private static String[] pageTexts;
    private static InfoPanel instance;
    public static ItemList pages;
    /**
     * Left and right arrow positions, which are also the touch targets for paging back and
     * forward.
     */
    private int hintX;
    private int hintRight;
    /**
     * True while the pointer rests on the corner icon; it picks the icon's lower frame.
     */
    private boolean dirty;
    /**
     * Frames left to push an arrow outward after a page change: set to 5, then counted down to 0
     * in update.
     */
    private int flashTimer;
    private int flashTimerRight;

    static {
        Static.regClass(70);
        cinitclone();
    }

    /**
     * Starts pages empty; entries must be added before onEnter, which reads entry 0 and sizes
     * pageTexts from the list.
     */
    public static void cinitclone() {
        int[] ids = {60, 303, 305, 309};
        pages = new ItemList();
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        // Every entry to the screen restarts at entry 0. pageTexts is sized from pages here, and
        // draw indexes it with pageIndex, so pages should keep this size while the screen is
        // shown.
        this.pageIndex = (byte)0;
        pageTexts = new String[pages.size()];
        for (int i = 0; i < pageTexts.length; ++i) {
            Actor2 description;
            if ((description = (Actor2)pages.get(i)) == null) continue;
            pageTexts[i] = description.name;
        }
        Actor2 description;
        if ((description = (Actor2)pages.get(0)) != null) {
            this.hero.setFrames(description.frameIds);
            this.showPages(description.buildDescription(null, true), null, true, false);
        }
        this.hero.facing = 0;
    }

    /**
     * Lazily creates the one shared panel; after clears the next call builds a fresh one.
     */
    public static InfoPanel getInstance() {
        if (instance == null) {
            return instance = new InfoPanel();
        }
        return instance;
    }

    public InfoPanel() {
        this.lineCount = (byte)0;
        this.currentPages = new ItemList();
        this.itemList = new Scroller();
        // The icon width pads the next and action buttons; half the icon height, n, is the margin
        // kept at both ends of the vertical extent.
        int togglePadding = ScaledGraphics.imageWidth(GameState.iconImages[0]);
        int n = ScaledGraphics.imageHeight(GameState.iconImages[0]) / 2;
        // Example: screenHeight 320 and n 15 give 290, which is capped at 240 - 30 = 210, so left
        // = centerY - 105.
        this.width = MainCanvas.screenHeight - (n << 1);
        if (this.width > 240 - (n << 1)) {
            this.width = 240 - (n << 1);
        }
        this.left = MainCanvas.centerY - this.width / 2;
        // Example: screenWidth 240 gives 200, which is under the 280 cap, so top = centerX - 100.
        this.height = MainCanvas.screenWidth - 40;
        if (this.height > 280) {
            this.height = 280;
        }
        this.top = MainCanvas.centerX - this.height / 2;
        // Prev sits at the panel's left edge and next at its right edge less one icon width, both
        // on the bottom edge; action is centered 2 px lower. Their ids 2, 1 and 3 are the values
        // onEvent receives.
        this.prevButton = new Button(Strings.PREV, this, 2);
        this.prevButton.x = MainCanvas.centerX - this.height / 2;
        this.prevButton.y = this.left + this.width;
        this.nextButton = new Button(Strings.NEXT, this, 1);
        this.nextButton.x = MainCanvas.centerX + this.height / 2 - togglePadding;
        this.nextButton.y = this.left + this.width;
        this.actionButton = new Button(Strings.ACTION, this, 3);
        this.actionButton.x = MainCanvas.centerX - togglePadding / 2;
        this.actionButton.y = this.left + this.width + 2;
        this.hero = GameState.hero;
        this.lineHeight = 12;
    }

    @Override
    public final void onEvent(int n, Object object) {
        new StringBuffer("ID Action: ").append(n).toString();
        switch (n) {
            // Action button: builds packet opcode -124 holding the selected entry's layer as a
            // short and sends it over the shared connection.
            case 3: {
                Entity entity;
                if ((entity = (Actor2)pages.get(this.pageIndex)) == null) break;
                PacketSender packetSender = PacketSender.getInstance();
                short s = entity.layer;
                PacketStream packetStream = PacketSender.newPacket((byte)-124);
                try {
                    packetStream.getOutput().writeShort(s);
                    packetSender.connection.send(packetStream);
                    packetStream.close();
                    return;
                }
                catch (Exception exception) {
                }
                break;
            }
            // Prev and next presses do nothing here; paging is handled in handleInput.
            case 2: {
                return;
            }
            case 1: {
                return;
            }
        }
    }

    @Override
    public final void drawEvent(ScaledGraphics scaledGraphics, int n, int n2, int n3, Object object) {
    }

    @Override
    public final void update() {
        // Scroller touch and scroll state are advanced every frame, even when the page has no
        // text.
        this.itemList.updateTouch();
        this.itemList.updateScroll();
        if (this.ticker != null) {
            this.ticker.update();
        }
        if (MainCanvas.touchEnabled) {
            this.dirty = false;
            ScaledGraphics.imageHeight(GameState.iconImages[4]);
            int n = ScaledGraphics.imageWidth(GameState.iconImages[4]);
            // The corner icon is hit-tested as an n by n square, using its width for both sides. A
            // drag released on it fires the ticker and clears the drag flag so the gesture is
            // consumed.
            if (MainCanvas.isPointerIn(this.top + this.height - 21, this.left - 21, n, n, 0) && MainCanvas.isNearStart()) {
                this.dirty = true;
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0]) {
                    this.ticker.tick();
                    MainCanvas.pointerDragging[0] = false;
                }
            }
        }
        // Both arrow push offsets decay by one pixel per frame.
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        if (this.flashTimerRight > 0) {
            --this.flashTimerRight;
        }
        if (GameState.hero != null) {
            this.pageX = MainCanvas.centerX;
            // pageY sits above center by the hero's health but never below 10 + health. Example:
            // centerY 160 with health 30 gives 130; health 80 would give 80, so it is raised to
            // 90.
            this.pageY = MainCanvas.centerY - GameState.hero.getHealth();
            if (this.pageY < 10 + GameState.hero.getHealth()) {
                this.pageY = 10 + GameState.hero.getHealth();
            }
            // The arrows sit maxHealth + 30 to each side of center, 11 px below pageY.
            this.hintX = MainCanvas.centerX - GameState.hero.getMaxHealth() - 30;
            this.hintRight = MainCanvas.centerX + GameState.hero.getMaxHealth() + 30;
            this.hintY = this.pageY + 11;
            this.hintBottom = this.pageY + 11;
        }
        // Only the first pressed button fires per frame; pointerUp is cleared before the press so
        // later checks see no release.
        Button[] buttonArray = new Button[]{this.prevButton, this.nextButton, this.actionButton};
        Button button = null;
        for (int i = 0; i < buttonArray.length; ++i) {
            if ((button = buttonArray[i]) == null || !this.isButtonPressed(button)) continue;
            MainCanvas.pointerUp[0] = false;
            button.press();
            break;
        }
        super.update();
    }

    @Override
    public final void handleInput() {
        Actor2 description;
        // Keys and touches do nothing while an overlay is open.
        if (MainCanvas.overlay != null) {
            return;
        }
        if (MainCanvas.consumeKey(5)) {
            this.actionButton.press();
        }
        if (MainCanvas.consumeKey(13)) {
            this.ticker.tick();
        }
        // Next entry, wrapping from the last index to 0. pageIndex is a byte, so only the first
        // 128 entries can be reached.
        if (MainCanvas.consumeKey(6)) {
            this.flashTimerRight = 5;
            ++this.pageIndex;
            if (this.pageIndex > pages.size() - 1) {
                this.pageIndex = (byte)0;
            }
            // Hero frames and text change only when the entry and its frameIds exist; otherwise
            // the index moves but the previous text stays on screen.
            if ((description = (Actor2)pages.get(this.pageIndex)) != null && description.frameIds != null) {
                this.hero.setFrames(description.frameIds);
                this.showPages(description.buildDescription(null, true), null, true, false);
            }
        }
        // Previous entry, wrapping from 0 to the last index; with 4 entries, index 0 goes to 3.
        if (MainCanvas.consumeKey(4)) {
            this.flashTimer = 5;
            --this.pageIndex;
            if (this.pageIndex < 0) {
                this.pageIndex = (byte)(pages.size() - 1);
            }
            if ((description = (Actor2)pages.get(this.pageIndex)) != null && description.frameIds != null) {
                this.hero.setFrames(description.frameIds);
                this.showPages(description.buildDescription(null, true), null, true, false);
            }
        }
        if (MainCanvas.isNearStart()) {
            // Touch paging: a drag released inside the 50 px box around the left arrow pages back,
            // and otherwise one inside the right arrow's box pages forward. The drag flag is
            // cleared to consume the gesture.
            if (MainCanvas.isPointerIn(this.hintX - 20, this.hintY - 20, 50, 50, 0)) {
                if (MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0]) {
                    this.flashTimer = 5;
                    MainCanvas.pointerDragging[0] = false;
                    --this.pageIndex;
                    if (this.pageIndex < 0) {
                        this.pageIndex = (byte)(pages.size() - 1);
                    }
                    if ((description = (Actor2)pages.get(this.pageIndex)) != null && description.frameIds != null) {
                        this.hero.setFrames(description.frameIds);
                        this.showPages(description.buildDescription(null, true), null, true, false);
                    }
                }
            } else if (MainCanvas.isPointerIn(this.hintRight - 20, this.hintBottom - 20, 50, 50, 0) && MainCanvas.pointerUp[0] && MainCanvas.pointerDragging[0]) {
                this.flashTimerRight = 5;
                MainCanvas.pointerDragging[0] = false;
                ++this.pageIndex;
                if (this.pageIndex > pages.size() - 1) {
                    this.pageIndex = (byte)0;
                }
                if ((description = (Actor2)pages.get(this.pageIndex)) != null && description.frameIds != null) {
                    this.hero.setFrames(description.frameIds);
                    this.showPages(description.buildDescription(null, true), null, true, false);
                }
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics scaledGraphics) {
        // The ticker is drawn first, so the panel paints over it.
        if (this.ticker != null) {
            this.ticker.draw(scaledGraphics);
        }
        MainCanvas.centerView(scaledGraphics);
        scaledGraphics.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (MainCanvas.touchEnabled) {
            // Level and experience sit left of the corner icon. Example: left 55 gives (41 / 2) *
            // 2 - 4 = 36 for the level row; experience goes 11 px lower.
            int textY = (this.left - 14) / 2 + (this.left - 14) / 2 - 4;
            int textX = this.top + this.height - 42;
            String levelText = Random2.formatInt(GameState.hero.level);
            String experienceText = Random2.formatLong((long)GameState.hero.experience);
            scaledGraphics.drawRegion(GameState.panelImage, 0, 7, 9, 7, 0, textX + 5, textY, 0);
            UiFonts.numberFont.drawText(scaledGraphics, levelText, textX, textY - 1, 1, false);
            scaledGraphics.drawRegion(GameState.panelImage, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
            UiFonts.numberFont.drawText(scaledGraphics, experienceText, textX, textY + 10, 1, false);
        } else {
            String levelText = Random2.formatInt(GameState.hero.level);
            String experienceText = Random2.formatLong((long)GameState.hero.experience);
            int levelWidth = UiFonts.numberFont.measure(levelText);
            int experienceWidth = UiFonts.numberFont.measure(experienceText);
            int textWidth = levelWidth > experienceWidth ? levelWidth : experienceWidth;
            // This branch runs only when touch is off, so textX always ends at 10.
            int textX = MainCanvas.screenWidth - 50 - textWidth;
            if (!MainCanvas.touchEnabled) {
                textX = 10;
            }
            scaledGraphics.drawRegion(GameState.panelImage, 0, 7, 9, 7, 0, textX, 5, 0);
            UiFonts.numberFont.drawText(scaledGraphics, levelText, textX + 10, 3, 0, false);
            scaledGraphics.drawRegion(GameState.panelImage, 0, 0, 9, 7, 0, textX, 14, 0);
            UiFonts.numberFont.drawText(scaledGraphics, experienceText, textX + 10, 14, 0, false);
        }
        if (GameState.hero != null) {
            // Four rectangles, each inset one pixel more than the last, form the border; corner
            // images then cap the four corners.
            scaledGraphics.setColor(-13232632);
            scaledGraphics.fillRect(this.top - 2, this.left, this.height, this.width);
            scaledGraphics.setColor(-1596632);
            scaledGraphics.fillRect(this.top + 1 - 2, this.left + 1, this.height - 2, this.width - 2);
            scaledGraphics.setColor(-13232632);
            scaledGraphics.fillRect(this.top + 2 - 2, this.left + 2, this.height - 4, this.width - 4);
            scaledGraphics.setColor(-16180203);
            scaledGraphics.fillRect(this.top + 3 - 2, this.left + 3, this.height - 6, this.width - 6);
            scaledGraphics.drawRegion(GameState.cornerImages[6], 0, 0, 9, 9, 7, this.top + this.height - 2, this.left + this.width, 40);
            scaledGraphics.drawRegion(GameState.cornerImages[6], 0, 0, 9, 9, 1, this.top - 2, this.left + this.width, 36);
            scaledGraphics.drawRegion(GameState.cornerImages[6], 0, 0, 9, 9, 0, this.top - 2, this.left, 20);
            scaledGraphics.drawRegion(GameState.cornerImages[6], 0, 0, 9, 9, 2, this.top + this.height - 2, this.left, 24);
            if (MainCanvas.touchEnabled) {
                MainCanvas.centerView(scaledGraphics);
                // The icon image holds two frames stacked vertically; dirty selects the lower one.
                int frameHeight = ScaledGraphics.imageHeight(GameState.iconImages[4]) / 2;
                int frameWidth = ScaledGraphics.imageWidth(GameState.iconImages[4]);
                scaledGraphics.drawRegion(GameState.iconImages[4], 0, (this.dirty ? 1 : 0) * frameHeight, frameWidth, frameHeight, 0, this.top + this.height - 21, this.left - 21, 0);
            }
            this.hero.drawHero(scaledGraphics, this.pageX, this.pageY);
            // The left arrow shifts left by flashTimer pixels and the right arrow shifts right by
            // flashTimerRight, giving a brief push after paging.
            scaledGraphics.drawImage(GameState.hintImages[0], this.hintX - this.flashTimer, this.hintY, 6);
            int arrowWidth = ScaledGraphics.imageWidth(GameState.hintImages[0]);
            int arrowHeight = ScaledGraphics.imageHeight(GameState.hintImages[0]);
            // right arrow is the left one drawn mirrored
            scaledGraphics.drawRegion(GameState.hintImages[0], 0, 0, arrowWidth, arrowHeight, 2, this.hintRight + this.flashTimerRight, this.hintBottom, 10);
            // A 1 px line at pageY + 25 separates the centered title from the description text.
            scaledGraphics.setColor(-4760043);
            scaledGraphics.fillRect(this.top, this.pageY + 25, this.height - 4, 1);
            TextRenderer.bodyFont.drawText(scaledGraphics, pageTexts[this.pageIndex], MainCanvas.centerX, this.pageY + 10 - TextRenderer.bodyFont.getHeight() / 2, 2, false);
        }
        scaledGraphics.fillRect(0, 0, 0, 0);
        MainCanvas.centerView(scaledGraphics);
        int n18 = 0;
        // The scroller is reconfigured every frame from the block count plus 2 rows; text starts
        // at pageY + 30.
        this.itemList.configure(this.currentPages.size() + 2, 16, this.top + 6, this.pageY + 30, this.height - 12, this.width - 60, true, 1);
        this.itemList.drawBorder(scaledGraphics, this.top + 6, this.pageY + 30, this.height, this.width - 65);
        for (int n17 = 0; n17 < this.currentPages.size(); ++n17) {
            TextBlock object;
            if ((object = (TextBlock)this.currentPages.get(n17)) == null || object.lines == null) continue;
            TextRenderer selectedFont = object.font;
            // Blocks lacking a font or a last line are skipped and take no vertical space.
            if (object.lines == null || object.lines[object.lines.length - 1] == null || selectedFont == null || object.lines[object.lines.length - 1] == null) continue;
            // Value 3 switches to the selected font and draws no marker; any other non-negative
            // value picks a marker image.
            if (object.selected > -1 && object.selected == 3) {
                selectedFont = TextRenderer.selectedFont;
            }
            // The width of the last line places the marker just past that line's end.
            int n2 = selectedFont.measure(object.lines[object.lines.length - 1]);
            for (int n19 = 0; n19 < object.lines.length; ++n19) {
                selectedFont.drawText(scaledGraphics, object.lines[n19], this.top + 10, this.pageY + 30 + 10 + n18, 0, true);
                // n18 carries over from block to block, so each block starts below the previous
                // one.
                n18 += this.lineHeight;
            }
            // Example: lineHeight 12 and blocks of 2 and 3 lines; the second block starts at
            // offset 24, and its marker row is 24 + 36 - 12 = 48.
            if (object.selected <= -1 || object.selected == 3) continue;
            // marker after the last line of the block
            scaledGraphics.drawImage(GameState.markerImages[object.selected], this.top + 10 + n2 + 1, this.pageY + 30 + 12 + n18 - this.lineHeight, 0);
        }
        MainCanvas.centerView(scaledGraphics);
        if (this.actionButton != null) {
            this.actionButton.draw(scaledGraphics);
        }
        super.draw(scaledGraphics);
    }

    /**
     * A null list leaves the shown text unchanged. Otherwise the list becomes currentPages, and
     * each block's first line is rewrapped to height - 20 pixels: block 0 with the title font and
     * style, the rest with the body font and style. lineCount adds each block's line count, and 1
     * for a block that is missing.
     */
    private void showPages(ItemList pages, String[] string, boolean bl, boolean bl2) {
        if (pages == null) {
            return;
        }
        this.lineCount = (byte)0;
        this.currentPages = pages;
        try {
            for (int i = 0; i < this.currentPages.size(); ++i) {
                TextBlock object;
                if ((object = (TextBlock)pages.get(i)) != null && object.lines != null) {
                    if (object.lines[0] != null) {
                        if (i == 0) {
                            object.setLines(TextRenderer.firstFont.wrap(object.lines[0], this.height - 20), Actor2.titleStyle((int)object.styleId));
                        } else {
                            object.setLines(TextRenderer.otherFont.wrap(object.lines[0], this.height - 20), Actor2.bodyStyle((int)object.styleId));
                        }
                    }
                    this.lineCount += object.lines.length;
                    object.getMaxWidth();
                    continue;
                }
                ++this.lineCount;
            }
            return;
        }
        catch (Exception exception) {
            // On an exception the trace is printed, and the blocks rewrapped so far stay on show.
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Drops the singleton, the titles and the list; because pages is then null, cinitclone must
     * run again before the next onEnter.
     */
    public static void clears() {
        instance = null;
        pageTexts = null;
        pages = null;
    }
}
