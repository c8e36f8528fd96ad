/*
 * Drives a modal overlay in two forms: a message box with up to three buttons, and a card panel
 * that reveals cards one by one with particle effects. A setup method fills in the text, buttons
 * and box size, and enter() installs the dialog as GameCanvas.overlay. leave() advances it one
 * frame at a time, and draw() paints whatever state leave() has reached. Plain messages grow the
 * box from 10 pixels wide before their lines show, while item messages open at full width and
 * reveal text through a TextScroller. Card mode runs on public fields the caller fills in, since
 * nothing here turns cardMode on.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Dialog2 extends GameState {
    public String title;
    /**
     * Units shown as cards in card mode; a null entry leaves its slot empty, but the slot icon is
     * still drawn over it.
     */
    public ObjectList cards = new ObjectList();
    public boolean cardMode = false;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Count of cards whose reveal particle has been spawned; leave() raises it until it reaches
     * cards.size().
     */
    public int cardIndex;
    /**
     * Frames left before the next card reveal; leave() sets it back to 2 after each reveal.
     */
    private int cardDelay;
    /**
     * Left x of each card slot, indexed like cards; draw() and leave() read cardX[i] for every
     * card, so it must be at least as long as cards.
     */
    public int[] cardX;
    public Button cardButton;
    /**
     * Sprites painted over the card panel; leave() updates each one and removes it once it reports
     * done.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Message wrapped to targetWidth - 40 pixels; draw() shows these lines only after textRevealed
     * is set.
     */
    private String[] lines;
    /**
     * Animated box width, set to 10 by the plain setups and grown to targetWidth by leave().
     */
    private int boxWidth;
    /**
     * Text width plus 20, cut to screenWidth - 30 when it exceeds screenWidth - 20, and raised to
     * centerX + 20 when it is below the lower bound.
     */
    private int targetWidth;
    /**
     * 80 pixels, or one font line per wrapped line plus 20 once there are five or more lines.
     */
    private int boxHeight;
    /**
     * Pixels added to boxWidth each frame; it is not reset between dialogs, so every growth after
     * the first starts at 45.
     */
    private int growSpeed = 1;
    /**
     * Set only when the growth finishes; until then draw() shows an empty frame.
     */
    private boolean textRevealed = false;

    private boolean layoutReady;

    public boolean active;

    /**
     * -1 means no item; in item mode draw() paints nothing at all while it stays -1.
     */
    private int itemId = -1;

    /**
     * Reveals item-mode text two characters per frame, one line after another.
     */
    private TextScroller textScroller;

    /**
     * Selects the item layout: TextScroller text in a box that starts at full width, with the
     * frame top boxHeight + 30 above the screen bottom instead of + 38.
     */
    private boolean itemMode;

    public final void enter() {
        GameCanvas.overlay = this;
    }

    /**
     * Lays out a plain message with left, centre and right buttons, any of which may be null. For
     * example, on a 240-wide screen a message 300 pixels wide gives 320, which exceeds 220 and is
     * cut to 210, so lines wrap at 170. Setting boxWidth to 10 and clearing textRevealed restarts
     * the grow animation in leave().
     */
    public final void setupThreeButtons(String msg, Button b1, Button b2, Button b3) {
        active = false;
        cardMode = false;
        this.leftWidget = b1;
        this.centerWidget = b2;
        this.rightWidget = b3;
        textRevealed = false;
        targetWidth = Font.normalFont.stringWidth(msg) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        boxWidth = 10;
        lines = Font.normalFont.wrap(msg, targetWidth - 40);
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Font.normalFont.getHeight() + 20;
        }
        // Touch layouts put the buttons in a bottom row 40 pixels above the screen edge: the left
        // one starts 83 pixels left of the middle, the right one 5 pixels right of it, and the
        // centre one 37 pixels left of it.
        if (GameCanvas.pointerSupported) {
            if (b1 != null) {
                leftWidget.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftWidget.y = GameCanvas.screenHeight - 40;
            }
            if (b3 != null) {
                rightWidget.x = GameCanvas.screenWidth / 2 + 5;
                rightWidget.y = GameCanvas.screenHeight - 40;
            }
            if (b2 != null) {
                centerWidget.x = GameCanvas.screenWidth / 2 - 37;
                centerWidget.y = GameCanvas.screenHeight - 40;
            }
        }
        // Clearing itemId and itemMode keeps draw() on the plain-text path.
        itemId = -1;
        itemMode = false;
        layoutReady = false;
    }

    /**
     * Lays out an item message with left and right buttons and no centre button. The box opens at
     * its full targetWidth, so the grow step in leave() never runs, and the text comes from a
     * TextScroller rather than the wrapped lines. The scroller starts 10 pixels inside the box's
     * left edge and wraps at targetWidth - 40.
     */
    public final void setupItemMessage(String title, String msg, Button b1, Button b3, boolean flag, int id) {
        active = false;
        cardMode = false;
        leftWidget = b1;
        rightWidget = b3;
        itemMode = true;
        itemId = id;
        centerWidget = null;
        textRevealed = false;
        targetWidth = Font.normalFont.stringWidth(msg) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        lines = Font.normalFont.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Font.normalFont.getHeight() + 20;
        }
        if (GameCanvas.pointerSupported) {
            if (b1 != null) {
                leftWidget.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftWidget.y = GameCanvas.screenHeight - 40;
            }
            if (b3 != null) {
                rightWidget.x = GameCanvas.screenWidth / 2 + 5;
                rightWidget.y = GameCanvas.screenHeight - 40;
            }
        }
        layoutReady = false;
        this.boxWidth = targetWidth;
        this.textScroller = new TextScroller();
        // With boxHeight 80 and 2 wrapped lines, the scroller top is screenHeight - 105 +
        // listRowHeight, while draw() puts the frame top at screenHeight - 110.
        this.textScroller.setup(msg, 0, GameCanvas.centerX - this.boxWidth / 2 + 10,
                GameCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameCanvas.listRowHeight - 3,
                targetWidth - 40, Font.scrollerStyle);
    }

    /**
     * Lays out a plain message with only left and right buttons. Its lower width bound compares
     * against screenWidth / 2 rather than centerX, and it leaves itemId as it was, which draw()
     * ignores while itemMode is false.
     */
    public final void setupTwoButtons(String msg, Button b1, Button b2) {
        active = false;
        cardMode = false;
        leftWidget = b1;
        rightWidget = b2;
        centerWidget = null;
        textRevealed = false;
        targetWidth = Font.normalFont.stringWidth(msg) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.screenWidth / 2) {
            targetWidth = GameCanvas.centerX + 20;
        }
        lines = Font.normalFont.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Font.normalFont.getHeight() + 20;
        }
        if (GameCanvas.pointerSupported) {
            if (b1 != null) {
                leftWidget.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftWidget.y = GameCanvas.screenHeight - 40;
            }
            if (b2 != null) {
                rightWidget.x = GameCanvas.screenWidth / 2 + 5;
                rightWidget.y = GameCanvas.screenHeight - 40;
            }
        }
        itemMode = false;
        layoutReady = false;
    }

    /**
     * Lays out an item message with only a centre button. The pointer block finds the left and
     * right buttons null, so the centre button keeps its old position here; leave() then moves it
     * to 35 pixels above the screen bottom. This scroller sits 3 pixels lower than in
     * setupItemMessage.
     */
    public final void setupItemPrompt(String msg, Button b, int id) {
        active = false;
        cardMode = false;
        this.leftWidget = null;
        this.rightWidget = null;
        this.centerWidget = b;
        textRevealed = false;
        itemId = id;
        targetWidth = Font.normalFont.stringWidth(msg) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        lines = Font.normalFont.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Font.normalFont.getHeight() + 20;
        }
        if (GameCanvas.pointerSupported) {
            if (leftWidget != null) {
                leftWidget.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftWidget.y = GameCanvas.screenHeight - 40;
            }
            if (rightWidget != null) {
                rightWidget.x = GameCanvas.screenWidth / 2 + 5;
                rightWidget.y = GameCanvas.screenHeight - 40;
            }
        }
        itemMode = true;
        boxWidth = targetWidth;
        textScroller = new TextScroller();
        textScroller.setup(msg, 0,
                GameCanvas.centerX - boxWidth / 2 + 10,
                GameCanvas.screenHeight - boxHeight - 6 * lines.length - 10 + GameCanvas.listRowHeight,
                targetWidth - 40, Font.scrollerStyle);
        layoutReady = false;
    }

    public final void onDraw(ScaledGraphics g, int offsetX, int offsetY, int pivotX, Object arg) {}

    /**
     * Card mode paints its own panel and returns early; the other modes paint the message box and
     * finish with super.draw().
     */
    public final void draw(ScaledGraphics g) {
        GameCanvas.applyCameraOffset(g);
        if (cardMode) {
            // The panel body comes first, then a 28-pixel title bar above y, framed by three
            // nested rectangles that are each inset one more pixel.
            Random2.drawPanel(g, x, y, width, height, 60, 60, GameScreen.backgroundImgs[0], false);
            g.setColor(-9751532);
            g.fillRect(x, y - 28, width, 28);
            for (int i = 0; i < 3; i++) {
                g.setColor(Random2.frameColors[i]);
                g.drawRect(x + i, y - 28 + i, width - (i << 1), 28 - (i << 1));
            }
            // Corner pieces are cut from one 8x8 tile, each drawn with a different transform
            // argument.
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, x + width + 1, y + 1, 40);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, x, y + 1, 36);

            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, x, y - 28, 20);
            g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, x + width + 1, y - 28, 24);
            // A ribbon of seven 12-pixel tiles is centred on the bar and closed by an end cap on
            // each side.
            for (int i = 0; i < 7; i++) {
                g.drawRegion(GameScreen.bdImgs[5], 0, 25, 12, 25, 0, x + width / 2 - 42 + i * 12, y - 14, 6);
            }
            g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 0, x + width / 2 - 44, y - 14, 6);
            int capShift = 0;
            if (!Util.visible) {
                capShift = -1;
            }
            g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 2, x + width / 2 + 44, y - 14 + 1 + capShift, 10);
            Font.normalFont.drawText(g, title, x + width / 2, y - 19,
                    2, false);

            // More than four cards use a second row 26 pixels lower, and the first row moves up 12
            // so the pair of rows stays near the middle.
            int secondRow = 0;

            if (cards.size() > 4) {
                secondRow = 1;
            }
            int cardY = y + height / 2 - 12;
            if (secondRow == 1) {
                cardY = y + height / 2 - 12 - 12;
            }
            for (int i = 0; i < cards.size(); i++) {
                Unit card;
                if ((card = (Unit) cards.get(i)) != null) {
                    if (i < 4) {
                        card.drawSmall(g, cardX[i], cardY);
                    } else {
                        card.drawSmall(g, cardX[i], cardY + 26);
                    }
                }
                // The slot icon is drawn for every index over the card; second-row icons sit 3
                // pixels lower than their card, at 29 below the first row instead of 26.
                if (i < 4) {
                    g.drawImage(GameScreen.iconImages[3], cardX[i], cardY, 0);
                } else {
                    g.drawImage(GameScreen.iconImages[3], cardX[i], cardY + secondRow * 26 + 3,
                            0);
                }
            }
            // Without a pointer super.draw() runs; with one, cardButton is the only button
            // painted.
            if (!GameCanvas.pointerSupported) {
                super.draw(g);
            }
            if (cardButton != null && GameCanvas.pointerSupported) {
                cardButton.draw(g);
            }
            // Effects are drawn last so the particles cover the cards.
            for (int i = 0; i < effects.size(); i++) {
                Sprite sprite;
                if ((sprite = (Sprite) effects.get(i)) != null) {
                    sprite.paint(g);
                }
            }
            return;
        }
        // Inside this branch itemMode is true, so the ternaries below always give 24 for the image
        // and 30 for the frame.
        if (itemMode) {
            if (itemId != -1) {
                // draw() sets the buttons to 33 above the bottom while leave() sets them to 35, so
                // whichever runs last decides.
                if (GameCanvas.pointerSupported) {
                    if (leftWidget != null) {
                        leftWidget.y = GameCanvas.screenHeight - 33;
                    }
                    if (rightWidget != null) {
                        rightWidget.y = GameCanvas.screenHeight - 33;
                    }
                    if (centerWidget != null) {
                        centerWidget.y = GameCanvas.screenHeight - 33;
                    }
                }
                ImageSlot entry;
                // The item image is looked up by its id and placed at the box's right-edge x, just
                // above the frame.
                if ((entry = ImageCache.get((short) itemId)) != null && entry.image != null) {
                    g.drawImage(entry.image, GameCanvas.centerX + boxWidth / 2,
                            GameCanvas.screenHeight - boxHeight - (!itemMode ? 34 : 24),
                            40);
                }
                // The clip is reset to the whole screen so an earlier clip cannot cut off the
                // frame.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                PaperFrame.drawFrame(g, GameCanvas.centerX - boxWidth / 2,
                        GameCanvas.screenHeight - boxHeight - (!itemMode ? 38 : 30), boxWidth, boxHeight);
                if (textScroller != null) {
                    textScroller.paint(g, 0);
                }
            }
        } else {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            PaperFrame.drawFrame(g, GameCanvas.centerX - boxWidth / 2,
                    GameCanvas.screenHeight - boxHeight - (!itemMode ? 38 : 30), boxWidth, boxHeight);

            // Lines are centred vertically in the box. For example, with boxHeight 80, two lines
            // and a 16-pixel font, lineY = top + 40 - 16, so the lines sit at top + 24 and top +
            // 40. This local y hides the card-panel field y.
            int gap = Font.normalFont.getHeight();
            int y = GameCanvas.screenHeight - boxHeight - (!itemMode ? 38 : 30);
            int lineY = y + boxHeight / 2 - lines.length * gap / 2;

            // text only shows once the box has finished growing
            if (textRevealed) {
                for (int i = 0; i < lines.length; i++) {
                    Font.normalFont.drawText(g, lines[i], GameCanvas.centerX, lineY, 2, false);
                    lineY += gap;
                }
            }
        }
        GameCanvas.applyCameraOffset(g);
        super.draw(g);
    }

    /**
     * Advances the dialog one frame. The centre button is offered consumeKey(5) first, then
     * cardButton in card mode or the left button otherwise. Card mode steps card reveals and
     * effects and returns; the other modes grow the box and step the item scroller.
     */
    public final void leave() {
        if (this.centerWidget != null && GameCanvas.consumeKey(5)) {
            this.centerWidget.press();
        }
        if (cardMode) {
            if (GameCanvas.consumeKey(5)) {
                cardButton.press();
            }
            // reveal one card every few frames
            if (cardIndex < cards.size()) {
                // Starting from cardDelay 0, the first frame drops it to -1 and reveals a card at
                // once. After that each reveal resets it to 2, so cards appear every second frame.
                if (cardDelay >= 0) {
                    cardDelay--;
                }
                if (cardDelay <= 0) {
                    // The particle starts 5 pixels into the slot, at the one-row card top, y +
                    // height / 2 - 12.
                    ParticleEmitter particle = new ParticleEmitter(0, cardX[cardIndex] + 5, y + height / 2 - 17 + 5);
                    effects.add(particle);
                    cardIndex++;
                    cardDelay = 2;
                }
            }
            // The release flag is cleared before the press, so later code in the frame that reads
            // it sees no release.
            if (cardButton != null && GameCanvas.pointerSupported && updateWidget(cardButton)) {
                GameCanvas.pointerReleased[0] = false;
                cardButton.press();
            }
            for (int i = 0; i < effects.size(); i++) {
                Sprite sprite;
                if ((sprite = (Sprite) effects.get(i)) != null) {
                    sprite.update();
                    if (sprite.done) {
                        effects.remove(sprite);
                    }
                }
            }
            if (!GameCanvas.pointerSupported) {
                super.leave();
            }
            return;
        }
        if (leftWidget != null && GameCanvas.consumeKey(5)) {
            this.leftWidget.press();
        }
        // widen the box step by step until it reaches its target width
        if (boxWidth < targetWidth) {
            // Speed rises by 25 per frame, up to 100. From speed 1 and a target of 210, the widths
            // go 11, 37, 88 and 164; then 264 is clamped to 210, the text shows, and the speed
            // becomes 20 and then 45.
            boxWidth += growSpeed;
            if (boxWidth >= targetWidth) {
                boxWidth = targetWidth;
                textRevealed = true;
                growSpeed = 20;
            }
            if (growSpeed <= 100) {
                growSpeed += 25;
                if (growSpeed > 100) {
                    growSpeed = 100;
                }
            }
        }
        super.leave();

        // Scroller text grows two characters per frame; reaching the end of a line moves on to the
        // next. It stops once every line is visible, and does nothing until the scroller has
        // wrapped its text.
        if(itemMode){
            if (this.textScroller != null && this.textScroller.wrapped
                    && this.textScroller.visibleLines < this.textScroller.lines.length) {
                this.textScroller.charCount += 2;
                if (this.textScroller.charCount >= this.textScroller.lines[this.textScroller.visibleLines].length()) {
                    this.textScroller.charCount = 0;
                    this.textScroller.visibleLines++;
                }
            }

        // With a pointer, item-mode buttons are set 35 pixels above the screen bottom on every
        // frame.
        if (GameCanvas.pointerSupported) {
            if (leftWidget != null) {
                leftWidget.y = GameCanvas.screenHeight - 35;
            }
            if (rightWidget != null) {
                rightWidget.y = GameCanvas.screenHeight - 35;
            }
            if (centerWidget != null) {
                this.centerWidget.y = GameCanvas.screenHeight - 35;
            }
        }
        }
    }

    /**
     * Buttons are assigned only for lists of 1 to 3. Any other size leaves the previous left,
     * centre and right buttons in place. For 1 or 2, the slots not named for the count are cleared.
     */
    public final void setupWithButtons(String message, ObjectList buttonList) {
        if (buttonList.size() == 1) {
            leftWidget = null;
            rightWidget = null;
            centerWidget = (Button) buttonList.get(0);
        } else if (buttonList.size() == 2) {
            centerWidget = null;
            leftWidget = (Button) buttonList.get(0);
            rightWidget = (Button) buttonList.get(1);
        } else if (buttonList.size() == 3) {
            leftWidget = (Button) buttonList.get(0);
            centerWidget = (Button) buttonList.get(1);
            rightWidget = (Button) buttonList.get(2);
        }
        // From here the method follows setupThreeButtons: the same width clamp, wrap, grow reset
        // and bottom-row placement.
        textRevealed = false;
        targetWidth = Font.normalFont.stringWidth(message) + 20;
        if (targetWidth > GameCanvas.screenWidth - 20) {
            targetWidth = GameCanvas.screenWidth - 30;
        }
        if (targetWidth < GameCanvas.centerX) {
            targetWidth = GameCanvas.centerX + 20;
        }
        boxWidth = 10;
        lines = Font.normalFont.wrap(message, targetWidth - 40);
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Font.normalFont.getHeight() + 20;
        }
        if (GameCanvas.pointerSupported) {
            if (leftWidget != null) {
                leftWidget.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftWidget.y = GameCanvas.screenHeight - 40;
            }
            if (rightWidget != null) {
                rightWidget.x = GameCanvas.screenWidth / 2 + 5;
                rightWidget.y = GameCanvas.screenHeight - 40;
            }
            if (centerWidget != null) {
                centerWidget.x = GameCanvas.screenWidth / 2 - 37;
                centerWidget.y = GameCanvas.screenHeight - 40;
            }
        }
        itemId = -1;
        itemMode = false;
        layoutReady = false;
    }

    /**
     * Event 0 ends card mode: it empties the cards list, marks the dialog inactive and clears the
     * overlay. Other ids do nothing.
     */
    public final void onEvent(int id, Object extra) {
        switch (id) {
            case 0:
                cardMode = false;
                this.cards.clear();
                active = false;
                GameCanvas.clearOverlay();
                break;
            default:
                break;
        }
    }
}
