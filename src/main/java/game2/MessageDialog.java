/*
 * Runs a message box at the bottom of the screen in a plain mode and an icon mode, plus a separate
 * item reward panel. The show methods load the text, buttons and optional icon, size the box from
 * the text width and place the touch buttons. After that, reset() is called for each update: it
 * handles keys, grows the plain box to full width and types out the icon text. draw() paints
 * whichever mode is current. Callers drive the reward panel by setting the public open flag,
 * items, slotX and box fields directly; reset() reveals one slot at a time and handle(0) closes
 * it.
 */
package game2;

import game2.code.main.GameMain;

public final class MessageDialog extends BaseScreen {

    /**
     * Text for plain mode, wrapped to targetWidth minus 40.
     */
    private String[] lines;
    private boolean pending;
    public boolean done;
    /**
     * Box height is 80, or the line count times the font height plus 20 once there are five or
     * more lines.
     */
    private int height;
    /**
     * A value of -1 means no icon. In icon mode, draw() paints nothing while it stays -1.
     */
    private int iconId = -1;
    /**
     * Typewriter text used only in icon mode; it is created by showIconDialog and showIconOnly.
     */
    private TextPager textPanel;
    private boolean withIcon;
    /**
     * Current box width. In plain mode reset() grows it from 10 toward targetWidth; icon mode sets
     * it to targetWidth at once.
     */
    private int width;
    private int targetWidth;
    /**
     * Added to width on each reset(). The show methods never reset it, so a later dialog starts
     * growing at whatever speed the previous one left.
     */
    private int growSpeed = 1;
    /**
     * Set once width reaches targetWidth; plain-mode lines are drawn only after that.
     */
    private boolean expanded;
    public String title;
    /**
     * CharacterSprite entries for the reward panel. The first four go on the top row and every
     * later one on the second row, and each index needs a matching slotX entry.
     */
    public ObjectList items = new ObjectList();

    // Trạng thái khung
    public boolean open = false;

    // Toạ độ & kích thước panel mở rộng
    public int left;
    public int top;
    public int boxWidth;
    public int boxHeight;

    // Tiến trình hiển thị vật phẩm
    public int revealed;
    /**
     * Calls left before the next slot is revealed. It starts at 0, so the first slot appears on
     * the first open update.
     */
    private int revealDelay;

    // Toạ độ x của từng ô vật phẩm
    public int[] slotX;

    // Nút bật
    public Button okButton;

    // Danh sách hiệu ứng đang chạy
    private ObjectList effects = new ObjectList();

    /**
     * Empty paint hook; all drawing happens in draw().
     */
    public final void paint(ScaledGraphics g, int x, int y, int w, Object b) {
    }

    public final void activate() {
        // Makes this dialog the one GameMain treats as current.
        GameMain.currentDialog = this;
    }

    public final void showThreeButtons(String text, Button btnLeft, Button btnMiddle, Button btnRight) {
        done = false;
        open = false;
        leftButton = btnLeft;
        centerButton = btnMiddle;
        rightButton = btnRight;
        expanded = false;
        // Width is the text width plus 20. If that exceeds the screen width minus 20 it is capped
        // to the screen width minus 30, and if it is below centerX it is raised to centerX plus
        // 20; the lower bound is checked last, so it wins. For text 100 px wide with centerX 160,
        // the box is 180 px.
        targetWidth = TextRenderer2.defaultFont.getWidth(text) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        // The box starts 10 px wide and grows in reset(). Its text is not drawn until it reaches
        // full width.
        width = 10;
        lines = TextRenderer2.defaultFont.splitLines(text, targetWidth - 40);
        height = 80;
        // With six lines of a 14 px font, the height becomes 104.
        if (lines.length >= 5) {
            height = ((lines.length * TextRenderer2.defaultFont.getHeight()) + 20);
        }
        if (GameMain.touchMode) {
            // Touch buttons sit 40 px above the bottom edge. Left is at the middle minus 83, right
            // at the middle plus 5 and centre at the middle minus 37.
            if (btnLeft != null) {
                leftButton.posX = (GameMain.screenWidth / 2) - 78 - 5;
                leftButton.posY = GameMain.screenHeight - 40;
            }
            if (btnRight != null) {
                rightButton.posX = (GameMain.screenWidth / 2) + 5;
                rightButton.posY = GameMain.screenHeight - 40;
            }
            if (btnMiddle != null) {
                centerButton.posX = (GameMain.screenWidth / 2) - 37;
                centerButton.posY = GameMain.screenHeight - 40;
            }
        }
        // Clearing iconId and withIcon puts the next draw into plain mode.
        iconId = -1;
        withIcon = false;
        pending = false;
    }

    public final void showIconDialog(String title, String body, Button btnLeft, Button btnRight, boolean extra, int iconId) {
        done = false;
        open = false;
        leftButton = btnLeft;
        rightButton = btnRight;
        withIcon = true;
        this.iconId = iconId;
        // Only the left and right buttons are kept; the middle slot is cleared.
        centerButton = null;
        expanded = false;
        targetWidth = TextRenderer2.defaultFont.getWidth(body) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = TextRenderer2.defaultFont.splitLines(body, targetWidth - 40);
        width = 10;
        height = 80;
        if (lines.length >= 5) {
            height = ((lines.length * TextRenderer2.defaultFont.getHeight()) + 20);
        }
        if (GameMain.touchMode) {
            if (btnLeft != null) {
                leftButton.posX = (GameMain.screenWidth / 2) - 78 - 5;
                leftButton.posY = GameMain.screenHeight - 40;
            }
            if (btnRight != null) {
                rightButton.posX = (GameMain.screenWidth / 2) + 5;
                rightButton.posY = GameMain.screenHeight - 40;
            }
        }
        pending = false;
        // Width is set to full size at once, so icon mode skips the growing animation.
        width = targetWidth;
        textPanel = new TextPager();
        // The pager starts 10 px inside the box's left edge and is raised 6 px per line above the
        // box height. dialogOffsetY shifts it, and an extra 3 px lift applies here that
        // showIconOnly does not use.
        textPanel.setText(body, 0, GameMain.centerX - width / 2 + 10, GameMain.screenHeight - height - 6 * lines.length - 10 + GameMain.dialogOffsetY - 3, targetWidth - 40, TextRenderer.dialogStyle);
    }

    public final void showTwoButtons(String text, Button btnLeft, Button btnRight) {
        done = false;
        open = false;
        leftButton = btnLeft;
        rightButton = btnRight;
        centerButton = null;
        expanded = false;
        targetWidth = TextRenderer2.defaultFont.getWidth(text) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        // Here the lower bound is tested against half the screen width, but the raised value still
        // uses centerX.
        if (targetWidth < GameMain.screenWidth / 2) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = TextRenderer2.defaultFont.splitLines(text, targetWidth - 40);
        width = 10;
        height = 80;
        if (lines.length >= 5) {
            height = ((lines.length * TextRenderer2.defaultFont.getHeight()) + 20);
        }
        if (GameMain.touchMode) {
            if (btnLeft != null) {
                leftButton.posX = (GameMain.screenWidth / 2) - 78 - 5;
                leftButton.posY = GameMain.screenHeight - 40;
            }
            if (btnRight != null) {
                rightButton.posX = (GameMain.screenWidth / 2) + 5;
                rightButton.posY = GameMain.screenHeight - 40;
            }
        }
        // Plain mode; iconId keeps its old value, which the plain draw path never reads.
        withIcon = false;
        pending = false;
    }

    public final void showIconOnly(String text, Button btnMiddle, int iconId) {
        done = false;
        open = false;
        // Only the centre button is kept, and it is not repositioned here.
        leftButton = null;
        rightButton = null;
        centerButton = btnMiddle;
        expanded = false;
        this.iconId = iconId;
        targetWidth = TextRenderer2.defaultFont.getWidth(text) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        lines = TextRenderer2.defaultFont.splitLines(text, targetWidth - 40);
        width = 10;
        height = 80;
        if (lines.length >= 5) {
            height = ((lines.length * TextRenderer2.defaultFont.getHeight()) + 20);
        }
        if (GameMain.touchMode) {
            if (leftButton != null) {
                leftButton.posX = (GameMain.screenWidth / 2) - 78 - 5;
                leftButton.posY = GameMain.screenHeight - 40;
            }
            if (rightButton != null) {
                rightButton.posX = (GameMain.screenWidth / 2) + 5;
                rightButton.posY = GameMain.screenHeight - 40;
            }
        }
        withIcon = true;
        width = targetWidth;
        textPanel = new TextPager();
        textPanel.setText(text, 0, GameMain.centerX - width / 2 + 10, GameMain.screenHeight - height - 6 * lines.length - 10 + GameMain.dialogOffsetY, targetWidth - 40, TextRenderer.dialogStyle);
        pending = false;
    }

    public final void draw(ScaledGraphics g) {
        // The background is drawn both before and after the mode branch, except in reward mode,
        // which returns early.
        GameMain.drawBackground(g);
        if (open) {
            // Reward mode draws the panel frame, then a 28 px title bar above top with three inset
            // outlines in PanelSkin.shades. It adds four 8x8 corner pieces and a ribbon of seven
            // 12 px tiles with end caps behind the title.
            PanelSkin.drawPanelFrame(g, left, top, boxWidth, boxHeight, 60, 60, GameScreen2.backgroundImages[0], false);
            g.setColor(-9751532);
            g.fillRect(left, top - 28, boxWidth, 28);
            for (int i = 0; i < 3; i++) {
                g.setColor(PanelSkin.shades[i]);
                g.drawBox(left + i, top - 28 + i, boxWidth - (i << 1), 28 - (i << 1));
            }
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, left + boxWidth + 1, top + 1, 40);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, left, top + 1, 36);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, left, top - 28, 20);
            g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, left + boxWidth + 1, top - 28, 24);
            for (int i = 0; i < 7; i++) {
                g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, left + boxWidth / 2 - 42 + i * 12, top - 14, 6);
            }
            g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, left + boxWidth / 2 - 44, top - 14, 6);
            int cont = 0;
            // The right end cap lands at top minus 14 in non-alternate layouts and at top minus 13
            // otherwise.
            if (!DeviceConfig.altLayout) {
                cont = -1;
            }
            g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, left + boxWidth / 2 + 44, top - 14 + 1 + cont, 10);
            TextRenderer2.labelFont.drawString(g, title, left + boxWidth / 2, top - 19, 2, false);
            int isTwoRow = 0;
            // More than four items moves the first row up 12 px, and the second row sits 26 px
            // below it.
            if (items.size() > 4) {
                isTwoRow = 1;
            }
            int yRow = top + boxHeight / 2 - 12;
            if (isTwoRow == 1) {
                yRow = top + boxHeight / 2 - 12 - 12;
            }
            CharacterSprite ch;
            for (int i = 0; i < items.size(); i++) {
                // A null entry leaves its slot empty, but the slot frame is still drawn.
                if ((ch = (CharacterSprite) items.get(i)) != null) {
                    if (i < 4) {
                        ch.drawCompact(g, slotX[i], yRow);
                    } else {
                        ch.drawCompact(g, slotX[i], yRow + 26);
                    }
                }
                if (i < 4) {
                    g.drawImage(GameScreen2.frameImages[3], slotX[i], yRow, 0);
                } else {
                    // Second-row frames sit 3 px below their sprite, at yRow plus 29, because
                    // isTwoRow is 1 whenever i is 4 or more.
                    g.drawImage(GameScreen2.frameImages[3], slotX[i], yRow + isTwoRow * 26 + 3, 0);
                }
            }
            // The base draw adds key hints only without touch; in touch mode the OK button is
            // drawn directly.
            if (!GameMain.touchMode) {
                super.draw(g);
            }
            if (okButton != null && GameMain.touchMode) {
                okButton.draw(g);
            }
            Sprite effect;
            for (int i = 0; i < effects.size(); i++) {
                if ((effect = (Sprite) effects.get(i)) != null) {
                    effect.draw(g);
                }
            }
            // Returning here skips the shared background and button draw at the end.
            return;
        } else if (withIcon) {
            // Icon mode draws only when an icon is set. withIcon is true in this branch, so the
            // conditionals below pick 24 for the icon and 30 for the frame.
            if (iconId != -1) {
                if (GameMain.touchMode) {
                    if (leftButton != null) {
                        leftButton.posY = GameMain.screenHeight - 33;
                    }
                    if (rightButton != null) {
                        rightButton.posY = GameMain.screenHeight - 33;
                    }
                    if (centerButton != null) {
                        centerButton.posY = GameMain.screenHeight - 33;
                    }
                }
                ImageHolder imgObj;
                if ((imgObj = ImageCache.get((short) iconId)) != null && imgObj.image != null) {
                    // The icon is anchored at the box's right edge.
                    g.drawImage(imgObj.image, GameMain.centerX + width / 2, GameMain.screenHeight - height - (withIcon ? 24 : 34), 40);
                }
                g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                int top = GameMain.screenHeight - height;
                int length = withIcon ? 30 : 38;
                PaperFrame.drawPaperFrame(g, GameMain.centerX - width / 2, top - length, width, height);
                if (textPanel != null) {
                    textPanel.drawText(g, 0);
                }
            }
        } else {
            g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            // withIcon is false here, so the box top is height plus 38 px above the bottom.
            int top = GameMain.screenHeight - height - (withIcon ? 30 : 38);
            PaperFrame.drawPaperFrame(g, GameMain.centerX - width / 2, top, width, height);
            int spacing = TextRenderer2.defaultFont.getHeight();
            int i = lines.length * spacing;
            // Centres the text block vertically. With height 80 and three 14 px lines, top moves
            // down by 40 minus 21, which is 19 px.
            top += height / 2 - i / 2;
            if (expanded) {
                for (int i2 = 0; i2 < lines.length; i2++) {
                    TextRenderer2.defaultFont.drawString(g, lines[i2], GameMain.centerX, top, 2, false);
                    top += spacing;
                }
            }
        }
        GameMain.drawBackground(g);
        // The base screen draws the dialog's buttons after the box.
        super.draw(g);
    }

    public final void reset() {
        // The centre button answers key 5 in every mode, before the reward check.
        if (centerButton != null && GameMain.isPressed(5)) {
            centerButton.press();
        }
        if (open) {
            if (GameMain.isPressed(5)) {
                // Key 5 also fires OK while the reward panel is open.
                okButton.press();
            }
            // On the first open update, revealDelay drops from 0 to -1 and slot 0 is revealed. The
            // delay is then set to 2, so each later slot appears every second update.
            if (revealed < items.size()) {
                if (revealDelay >= 0) {
                    revealDelay--;
                }
                if (revealDelay <= 0) {
                    // The reveal effect is placed 5 px into the slot, at the box's vertical middle
                    // minus 17 plus 5. It uses the same y for every row.
                    Reveal reveal = new Reveal(0, slotX[revealed] + 5, top + boxHeight / 2 - (34 >> 1) + 5);
                    effects.add(reveal);
                    revealed++;
                    revealDelay = 2;
                }
            }
            // In touch mode, when isHidden reports true for the OK button, key state 0 is cleared
            // and OK is pressed.
            if (okButton != null && GameMain.touchMode && isHidden(okButton)) {
                GameMain.keyStates[0] = false;
                okButton.press();
            }
            Sprite reveal;
            for (int i = 0; i < effects.size(); i++) {
                if ((reveal = (Sprite) effects.get(i)) != null) {
                    reveal.update();
                    // Effects that report done are removed from the list during the same pass.
                    if (reveal.done) {
                        effects.remove(reveal);
                    }
                }
            }
            if (!GameMain.touchMode) {
                super.reset();
            }
            return;
        }
        // The left button takes key 5 only when there is no centre button.
        if (leftButton != null && centerButton == null && GameMain.isPressed(5)) {
            leftButton.press();
        }
        // Growth with growSpeed rising by 25 per update up to a cap of 100. Growing from 10 toward
        // 180 with growSpeed 1, the widths are 11, 37, 88, 164 and then 180. The last step sets
        // expanded and leaves growSpeed at 45.
        if (targetWidth > width) {
            width += growSpeed;
            if (width >= targetWidth) {
                width = targetWidth;
                expanded = true;
                growSpeed = 20;
            }
            if (growSpeed <= 100) {
                growSpeed += 25;
                if (growSpeed > 100) {
                    growSpeed = 100;
                }
            }
        }
        // The base screen runs its own button handling in both plain and icon mode.
        super.reset();
        TextPager textPanel;
        if (withIcon) {
            // Hiện dần chữ, mỗi khung hình thêm 2 ký tự
            if (this.textPanel != null && (textPanel = this.textPanel).typing && textPanel.lineIndex < textPanel.lines.length) {
                textPanel.charIndex += 2;
                // Past the end of a line the pager moves to the next one, and typing stops once
                // lineIndex reaches the line count.
                if (textPanel.charIndex >= textPanel.lines[textPanel.lineIndex].length()) {
                    textPanel.charIndex = 0;
                    textPanel.lineIndex++;
                }
            }
            // In icon mode, touch buttons are moved to 35 px above the bottom on every update.
            if (GameMain.touchMode) {
                if (leftButton != null) {
                    leftButton.posY = GameMain.screenHeight - 35;
                }
                if (rightButton != null) {
                    rightButton.posY = GameMain.screenHeight - 35;
                }
                if (centerButton != null) {
                    centerButton.posY = GameMain.screenHeight - 35;
                }
            }
        }
    }

    public final void showWithItems(String text, ObjectList objects) {
        // The list holds one to three Buttons, mapped in order to centre, left and right; any
        // other size leaves the buttons as they were. Unlike the other show methods, this one does
        // not clear done or open.
        if (objects.size() == 1) {
            leftButton = null;
            rightButton = null;
            centerButton = (Button) objects.get(0);
        } else if (objects.size() == 2) {
            centerButton = null;
            leftButton = (Button) objects.get(0);
            rightButton = (Button) objects.get(1);
        } else if (objects.size() == 3) {
            leftButton = (Button) objects.get(0);
            centerButton = (Button) objects.get(1);
            rightButton = (Button) objects.get(2);
        }
        expanded = false;
        targetWidth = TextRenderer2.defaultFont.getWidth(text) + 20;
        if (targetWidth > GameMain.screenWidth - 20) {
            targetWidth = GameMain.screenWidth - 30;
        }
        if (targetWidth < GameMain.centerX) {
            targetWidth = GameMain.centerX + 20;
        }
        width = 10;
        lines = TextRenderer2.defaultFont.splitLines(text, targetWidth - 40);
        height = 80;
        if (lines.length >= 5) {
            height = ((lines.length * TextRenderer2.defaultFont.getHeight()) + 20);
        }
        if (GameMain.touchMode) {
            if (leftButton != null) {
                leftButton.posX = (GameMain.screenWidth / 2) - 78 - 5;
                leftButton.posY = GameMain.screenHeight - 40;
            }
            if (rightButton != null) {
                rightButton.posX = (GameMain.screenWidth / 2) + 5;
                rightButton.posY = GameMain.screenHeight - 40;
            }
            if (centerButton != null) {
                centerButton.posX = (GameMain.screenWidth / 2) - 37;
                centerButton.posY = GameMain.screenHeight - 40;
            }
        }
        iconId = -1;
        withIcon = false;
        pending = false;
    }

    public final void handle(int action, Object payload) {
        switch (action) {
            // Action 0 closes the reward panel, empties its items and hands control back through
            // GameMain.resetScreen. Other actions are ignored.
            case 0:
                open = false;
                items.clear();
                done = false;
                GameMain.resetScreen();
                break;
        }
    }
}
