/*
 * Shows a box near the bottom of the screen in one of three modes: a plain message whose box
 * widens to full size before its wrapped lines appear, an item prompt that shows an image above a
 * frame and types its text out, or a roster panel of unit icons that gain effects one slot at a
 * time. The show methods size the box from the message, place the soft buttons and pick the mode.
 * exit then advances buttons, the widening, the typewriter and the effects on each call, and
 * drawSlots paints the state they leave. Roster mode is entered by setting the public rosterMode,
 * items, slotXs and panel fields, and onEvent with id 0 leaves it.
 */
package game10;

import game10.code.main.GameMain;

public final class PopupDialog extends BaseScreen2 {

    private String[] lines;
    private boolean ready;
    public boolean active;
    private int boxHeight;
    /**
     * -1 means no item image; in item mode drawSlots then draws nothing at all. Any other value is
     * cast to short and used as the ImageCache key.
     */
    private int itemId = -1;
    private TypewriterText textPrinter;
    private boolean itemMode;
    private int boxWidth;
    /**
     * Width the box grows to; boxWidth starts at 10 and exit widens it until the two are equal,
     * which also sets fullyOpen.
     */
    private int targetWidth;
    /**
     * Step that exit adds to boxWidth. It rises by 25 per call, up to 100, and after a completed
     * opening it is left at 45 (20 plus 25). No show method resets it, so later boxes start
     * widening faster than the first.
     */
    private int growSpeed = 1;
    /**
     * Plain-mode lines are drawn only once this is true.
     */
    private boolean fullyOpen;

    public String title;
    public ObjectList items = new ObjectList();
    public boolean rosterMode = false;
    public int posX;
    public int posY;
    public int boxW;
    public int boxH;
    /**
     * Next roster slot that exit will give an effect.
     */
    public int nextIndex;
    /**
     * Calls left before the next slot effect is spawned.
     */
    private int delay;
    /**
     * One x per roster slot; it must have at least items.size() entries, since drawSlots and exit
     * index it by item position.
     */
    public int[] slotXs;
    public Button extraWidget;
    /**
     * Sprite effects spawned per roster slot; exit updates them and removes dead ones, and
     * drawSlots draws them above the slots.
     */
    private ObjectList effects = new ObjectList();

    public final void onPaint(ScaledGraphics gfx, int x, int y, int index, Object data) {
    }

    /**
     * Makes this the dialog GameMain holds as activePopup.
     */
    public final void activate() {
        GameMain.activePopup = this;
    }

    public final void showMessage(String msg, Button left, Button center, Button right) {
        active = false;
        rosterMode = false;
        leftButton = left;
        centerButton = center;
        rightButton = right;
        fullyOpen = false;
        // Width is the text width plus a 20 px margin, capped to screenWidth - 30 once it exceeds
        // screenWidth - 20, and raised to centerX + 20 when it is below centerX. With screenWidth
        // 240, a 300 px message gives 320, which is capped to 210; lines then wrap at 170.
        targetWidth = Fonts.textMeasure.width(msg) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = (GameMain.screenWidth - 30);
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = Fonts.textMeasure.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        // The height stays 80 for up to four lines. From five lines it becomes lines times
        // lineHeight plus 20, so 6 lines of 12 px give 92.
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Fonts.textMeasure.lineHeight() + 20;
        }
        // In touch mode every button sits 40 px above the bottom: left at screenWidth/2 - 83,
        // right at screenWidth/2 + 5, centre at screenWidth/2 - 37.
        if (GameMain.touchMode) {
            if (left != null) {
                leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                leftButton.y = GameMain.screenHeight - 40;
            }
            if (right != null) {
                rightButton.x = GameMain.screenWidth / 2 + 5;
                rightButton.y = GameMain.screenHeight - 40;
            }
            if (center != null) {
                centerButton.x = GameMain.screenWidth / 2 - 37;
                centerButton.y = GameMain.screenHeight - 40;
            }
        }
        // itemId -1 with itemMode false sends drawSlots down the plain path, with the widening box
        // and centred lines.
        itemId = -1;
        itemMode = false;
        ready = false;
    }

    public final void showItemMessage(String title, String msg, Button left, Button right, boolean flag, int id) {
        active = false;
        rosterMode = false;
        leftButton = left;
        rightButton = right;
        itemMode = true;
        itemId = id;
        centerButton = null;
        fullyOpen = false;
        targetWidth = Fonts.textMeasure.width(msg) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = (GameMain.screenWidth - 30);
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = Fonts.textMeasure.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Fonts.textMeasure.lineHeight() + 20;
        }
        if (GameMain.touchMode) {
            if (left != null) {
                leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                leftButton.y = GameMain.screenHeight - 40;
            }
            if (right != null) {
                rightButton.x = GameMain.screenWidth / 2 + 5;
                rightButton.y = GameMain.screenHeight - 40;
            }
        }
        ready = false;
        // The box starts at full width, so exit skips the widening step and fullyOpen stays false;
        // item mode draws without checking it.
        boxWidth = targetWidth;
        textPrinter = new TypewriterText();
        // Text starts 10 px inside the box's left edge. Its y is screenHeight - boxHeight - 6 px
        // per wrapped line - 10 + bottomMargin, here 3 px higher than in showMessageWithIcon; with
        // 2 lines, boxHeight 80, screenHeight 320 and no margin it is 215.
        textPrinter.start(msg, 0, GameMain.centerX - boxWidth / 2 + 10, GameMain.screenHeight - boxHeight - 6 * lines.length - 10 + GameMain.bottomMargin - 3, targetWidth - 40, Font.defaultFont);
    }

    public final void showMessageWithButtons(String msg, Button left, Button right) {
        active = false;
        rosterMode = false;
        leftButton = left;
        rightButton = right;
        centerButton = null;
        fullyOpen = false;
        targetWidth = Fonts.textMeasure.width(msg) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        if (targetWidth < GameMain.screenWidth / 2) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = Fonts.textMeasure.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Fonts.textMeasure.lineHeight() + 20;
        }
        if (GameMain.touchMode) {
            if (left != null) {
                leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                leftButton.y = GameMain.screenHeight - 40;
            }
            if (right != null) {
                rightButton.x = GameMain.screenWidth / 2 + 5;
                rightButton.y = GameMain.screenHeight - 40;
            }
        }
        // itemId is left as the previous dialog set it, but itemMode false still selects the plain
        // path.
        itemMode = false;
        ready = false;
    }

    public final void showMessageWithIcon(String msg, Button center, int iconId) {
        active = false;
        rosterMode = false;
        leftButton = null;
        rightButton = null;
        centerButton = center;
        fullyOpen = false;
        itemId = iconId;
        targetWidth = Fonts.textMeasure.width(msg) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = Fonts.textMeasure.wrap(msg, targetWidth - 40);
        boxWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = lines.length * Fonts.textMeasure.lineHeight() + 20;
        }
        // Left and right were cleared above, so this block moves neither, and the centre button
        // keeps whatever position it already had.
        if (GameMain.touchMode) {
            if (leftButton != null) {
                leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                leftButton.y = GameMain.screenHeight - 40;
            }
            if (rightButton != null) {
                rightButton.x = GameMain.screenWidth / 2 + 5;
                rightButton.y = GameMain.screenHeight - 40;
            }
        }
        itemMode = true;
        boxWidth = targetWidth;
        textPrinter = new TypewriterText();
        textPrinter.start(msg, 0, GameMain.centerX - boxWidth / 2 + 10, GameMain.screenHeight - boxHeight - 6 * lines.length - 10 + GameMain.bottomMargin, targetWidth - 40, Font.defaultFont);
        ready = false;
    }

    /**
     * Roster mode draws its own panel and returns early. Item mode draws the image, frame and
     * typewriter text, and plain mode draws the frame and, once open, its centred lines; both of
     * these end with the base soft keys.
     */
    public final void drawSlots(ScaledGraphics gfx) {
        GameMain.prepareGraphics(gfx);

        if (rosterMode) {
            ScaledGraphics g = gfx;
            PopupDialog sp = this;

            // The panel body, then a 28 px title bar just above posY, edged by three outlines that
            // each sit 1 px further in.
            MathUtil.drawPanel(g, sp.posX, sp.posY, sp.boxW, sp.boxH, 60, 60, GameScreen.backgroundIcons[0], false);

            g.setColor(-9751532);
            g.fillRect(sp.posX, sp.posY - 28, sp.boxW, 28);

            for (int i = 0; i < 3; i++) {
                g.setColor(MathUtil.shades[i]);
                g.drawRect(sp.posX + i, sp.posY - 28 + i, sp.boxW - (i << 1), 28 - (i << 1));
            }

            // The same 8x8 region is drawn at the four corners of the title bar and panel, each
            // with its own transform and anchor.
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, sp.posX + sp.boxW + 1, sp.posY + 1, 40);
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, sp.posX, sp.posY + 1, 36);
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, sp.posX, sp.posY - 28, 20);
            g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, sp.posX + sp.boxW + 1, sp.posY - 28, 24);

            // Seven 12 px tiles span 84 px across the middle of the title bar, starting at boxW/2
            // - 42, and end pieces at -44 and +44 cap them.
            for (int i = 0; i < 7; i++) {
                g.drawRegion(GameScreen.bdIcons[5], 0, 25, 12, 25, 0, sp.posX + sp.boxW / 2 - 42 + i * 12, sp.posY - 14, 6);
            }

            g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 0, sp.posX + sp.boxW / 2 - 44, sp.posY - 14, 6);

            int adj = 0;
            // Without vibration the right cap is drawn 1 px higher.
            if (!Util.vibrationOn) {
                adj = -1;
            }
            g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 2, sp.posX + sp.boxW / 2 + 44, sp.posY - 14 + 1 + adj, 10);
            Fonts.labelFont.drawText(g, sp.title, sp.posX + sp.boxW / 2, sp.posY - 19, 2, false);

            // More than four items need a second row, so the first row moves up 12 px to keep the
            // rows centred. With posY 50 and boxH 100, startY is 88, or 76 with a second row at
            // 102.
            int offset2 = 0;
            if (sp.items.size() > 4) {
                offset2 = 1;
            }

            int startY = sp.posY + sp.boxH / 2 - 12;
            if (offset2 == 1) {
                startY = sp.posY + sp.boxH / 2 - 12 - 12;
            }

            for (int i = 0; i < sp.items.size(); i++) {
                Unit item;
                if ((item = (Unit) sp.items.get(i)) != null) {
                    if (i < 4) {
                        item.drawIcon(g, sp.slotXs[i], startY);
                    } else {
                        item.drawIcon(g, sp.slotXs[i], startY + 26);
                    }
                }

                // Slot frames in the second row are drawn 29 px below the first (26 plus 3), while
                // their icons are 26 px below.
                if (i < 4) {
                    g.drawImage(GameScreen.hudIcons[3], sp.slotXs[i], startY, 0);
                } else {
                    g.drawImage(GameScreen.hudIcons[3], sp.slotXs[i], startY + offset2 * 26 + 3, 0);
                }
            }

            if (!GameMain.touchMode) {
                super.drawSlots(g);
            }

            if (sp.extraWidget != null && GameMain.touchMode) {
                sp.extraWidget.draw(g);
            }

            for (int i = 0; i < sp.effects.size(); i++) {
                Sprite eff;
                if ((eff = (Sprite) sp.effects.get(i)) != null) {
                    eff.render(g);
                }
            }
            // Returning here skips the prepareGraphics and base drawing at the end of the method.
            return;
        } else if (itemMode) {
            ScaledGraphics g = gfx;
            PopupDialog sp = this;

            // With no item id, item mode draws nothing, not even the frame or the text.
            if (itemId != -1) {
                // While drawing, the buttons sit 33 px above the bottom; exit sets them to 35 px
                // on each call.
                if (GameMain.touchMode) {
                    if (sp.leftButton != null) {
                        sp.leftButton.y = GameMain.screenHeight - 33;
                    }
                    if (sp.rightButton != null) {
                        sp.rightButton.y = GameMain.screenHeight - 33;
                    }
                    if (sp.centerButton != null) {
                        sp.centerButton.y = GameMain.screenHeight - 33;
                    }
                }

                ImageHolder img;
                // A missing holder or image skips only the picture. It is drawn at the box's right
                // edge x and at screenHeight - boxHeight - 24, 6 px below the frame's top.
                if ((img = ImageCache.getHolder((short) sp.itemId)) != null) {
                    if (img.image != null) {
                        g.drawImage(img.image, GameMain.centerX + sp.boxWidth / 2, GameMain.screenHeight - sp.boxHeight - (sp.itemMode ? 24 : 34), 40);
                    }
                }

                // The clip is reset to the full screen so the frame and text are not cut by an
                // earlier clip.
                g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                int tmp2;
                int tmp = GameMain.screenHeight - sp.boxHeight - ((tmp2 = sp.itemMode ? 30 : 38));
                PaperFrame.drawFrame(g, GameMain.centerX - sp.boxWidth / 2, tmp, sp.boxWidth, sp.boxHeight);

                if (sp.textPrinter != null) {
                    sp.textPrinter.paint(g, 0);
                }
            }
        } else {
            gfx.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            // itemMode is always false in this branch, so the frame top is screenHeight -
            // boxHeight - 38.
            int tmp = GameMain.screenHeight - boxHeight - (itemMode ? 30 : 38);
            PaperFrame.drawFrame(gfx, GameMain.centerX - boxWidth / 2, tmp, boxWidth, boxHeight);
            int lineH = Fonts.textMeasure.lineHeight();
            int totalH = lines.length;
            // Lines are centred vertically in the box: with boxHeight 80, 3 lines and lineHeight
            // 12, the first line is drawn 22 px below the frame top.
            int startY = (tmp + boxHeight / 2) - (totalH * lineH) / 2;

            if (fullyOpen) {
                for (int i = 0; i < lines.length; i++) {
                    Fonts.textMeasure.drawText(gfx, lines[i], GameMain.centerX, startY, 2, false);
                    startY += lineH;
                }
            }
        }

        GameMain.prepareGraphics(gfx);
        super.drawSlots(gfx);
    }

    /**
     * Runs once per update. Key 5 presses the centre button first. In roster mode the call then
     * spawns and updates slot effects; in the other modes it presses left on key 5 unless the
     * centre already fired, widens the box and advances the typewriter.
     */
    public final void exit() {
        // Keeps a single key-5 press from firing both the centre and the left button.
        boolean centerFired = false;
        if (this.centerButton != null) {
            if (GameMain.isKeyDown(5)) {
                this.centerButton.press();
                centerFired = true;
            }
        }
        if (this.rosterMode) {
            if (GameMain.isKeyDown(5)) {
                this.extraWidget.press();
            }
            // One slot gets an effect per two calls: delay starts at 0, so the first call spawns
            // at once and sets it to 2, and each later spawn follows two decrements. The effect's
            // y, posY + boxH/2 - 12, is the top slot row from drawSlots.
            if (this.nextIndex < this.items.size()) {
                if (this.delay >= 0) {
                    this.delay--;
                }
                if (this.delay <= 0) {
                    Effect eff = new Effect(0, this.slotXs[this.nextIndex] + 5, this.posY + this.boxH / 2 - 17 + 5);
                    this.effects.add(eff);
                    this.nextIndex++;
                    this.delay = 2;
                }
            }
            if (this.extraWidget != null) {
                if (GameMain.touchMode) {
                    if (this.isPressed(this.extraWidget)) {
                        GameMain.keysDown[0] = false;
                        this.extraWidget.press();
                    }
                }
            }
            // Effects are updated in list order, and any that report dead are removed.
            for (int i = 0; i < this.effects.size(); i++) {
                Sprite eff;
                if ((eff = (Sprite) this.effects.get(i)) == null) {
                    continue;
                }
                eff.update();
                if (eff.dead) {
                    this.effects.remove(eff);
                }
            }
            if (!GameMain.touchMode) {
                super.exit();
            }
        } else {
            if (this.leftButton != null && !centerFired) {
                if (GameMain.isKeyDown(5)) {
                    this.leftButton.press();
                }
            }

            PopupDialog tB = this;
            // Widening from 10 toward 200 with growSpeed 1 goes to 11, 37, 88 and 164, then clamps
            // at 200 on the fifth call and sets fullyOpen, so the text appears at that point.
            if (tB.boxWidth < tB.targetWidth) {
                tB.boxWidth += tB.growSpeed;
                if (tB.boxWidth >= tB.targetWidth) {
                    tB.boxWidth = tB.targetWidth;
                    tB.fullyOpen = true;
                    tB.growSpeed = 20;
                }
                if (tB.growSpeed <= 100) {
                    tB.growSpeed += 25;
                    if (tB.growSpeed > 100) {
                        tB.growSpeed = 100;
                    }
                }
            }
            super.exit();
            if (this.itemMode) {
                TypewriterText printer;
                // Reveals 2 characters per call; when the count reaches the current line's length,
                // it resets and moves to the next line. A 5-character line takes 3 calls, and the
                // typewriter stops once currentLine passes the last line.
                if (this.textPrinter != null && (printer = this.textPrinter).active && printer.currentLine < printer.lines.length) {
                    printer.revealed += 2;
                    if (printer.revealed >= printer.lines[printer.currentLine].length()) {
                        printer.revealed = 0;
                        printer.currentLine++;
                    }
                }
                if (GameMain.touchMode) {
                    if (this.leftButton != null) {
                        this.leftButton.y = GameMain.screenHeight - 35;
                    }
                    if (this.rightButton != null) {
                        this.rightButton.y = GameMain.screenHeight - 35;
                    }
                    if (this.centerButton != null) {
                        this.centerButton.y = GameMain.screenHeight - 35;
                    }
                }
            }
        }
    }

    /**
     * Buttons are assigned by list size: one goes to the centre, two to left and right, three to
     * all. With one or two, the slots not assigned are cleared. Any other count leaves the earlier
     * buttons untouched.
     */
    public final void showMessageItems(String msg, ObjectList buttons) {
        if (buttons.size() == 1) {
            this.leftButton = null;
            this.rightButton = null;
            this.centerButton = (Button) buttons.get(0);
        } else if (buttons.size() == 2) {
            this.centerButton = null;
            this.leftButton = (Button) buttons.get(0);
            this.rightButton = (Button) buttons.get(1);
        } else if (buttons.size() == 3) {
            this.leftButton = (Button) buttons.get(0);
            this.centerButton = (Button) buttons.get(1);
            this.rightButton = (Button) buttons.get(2);
        }
        // Unlike the other show methods, this leaves active and rosterMode as they were; the
        // sizing and button placement below match showMessage.
        this.fullyOpen = false;
        this.targetWidth = Fonts.textMeasure.width(msg) + 20;
        if (this.targetWidth > GameMain.screenWidth - 20) {
            this.targetWidth = (GameMain.screenWidth - 30);
        }
        if (this.targetWidth < GameMain.centerX) {
            this.targetWidth = GameMain.centerX + 20;
        }
        this.boxWidth = 10;
        this.lines = Fonts.textMeasure.wrap(msg, this.targetWidth - 40);
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * Fonts.textMeasure.lineHeight() + 20;
        }
        if (GameMain.touchMode) {
            if (this.leftButton != null) {
                this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameMain.screenHeight - 40;
            }
            if (this.rightButton != null) {
                this.rightButton.x = GameMain.screenWidth / 2 + 5;
                this.rightButton.y = GameMain.screenHeight - 40;
            }
            if (this.centerButton != null) {
                this.centerButton.x = GameMain.screenWidth / 2 - 37;
                this.centerButton.y = GameMain.screenHeight - 40;
            }
        }
        this.itemId = -1;
        this.itemMode = false;
        this.ready = false;
    }

    /**
     * Event 0 leaves roster mode, empties items, clears active and drops pending input; other ids
     * are ignored.
     */
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 0:
                this.rosterMode = false;
                this.items.clear();
                this.active = false;
                GameMain.clearInput();
                break;
        }
    }
}
