/*
 * Modal message box and reward panel. The show methods set up a message with one to three buttons,
 * and two of them also prepare an icon and paged text. Each one assigns buttons, sizes the box
 * from the wrapped text, places buttons on touch screens and resets state flags. enter registers
 * the box as the current dialog. reset is the per-frame update: it handles key 5, widens the box
 * until it reaches full size and reveals the paged text two characters at a time. In menu mode,
 * reset also reveals item icons one by one, each with a particle emitter. draw renders whichever
 * mode is set. Event 0 closes menu mode and the dialog.
 */
package game4;

import game4.code.main.GameMain;

public final class SpeechBubble extends AbstractScene {
    /**
     * Text wrapped to targetWidth-40; the plain-text draw path only draws it once expanded is
     * true.
     */
    private String[] lines;
    private boolean ready;
    public boolean done;
    private int boxHeight;
    /**
     * -1 means no icon; in icon mode the box and paged text are only drawn when an icon id is set.
     */
    private int iconId = -1;
    private TextPager textPanel;
    private boolean iconMode;
    /**
     * Current width of the growing box. reset raises it towards targetWidth and sets expanded once
     * it gets there.
     */
    private int boxWidth;
    private int targetWidth;
    /**
     * Starts at 1 and is not reset by the show methods, so after the first dialog each new one
     * grows from a speed of 45.
     */
    private int growSpeed = 1;
    private boolean expanded;
    public String title;
    public ObjectList items = new ObjectList();
    public boolean menuMode = false;
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Count of items already revealed in menu mode. reset raises it one item every second frame
     * until it equals items.size().
     */
    public int revealed;
    private int revealDelay;
    /**
     * Item x positions, indexed by item position in draw and reset, so it must hold at least
     * items.size() entries.
     */
    public int[] itemX;
    public Button button;
    /**
     * Particle emitters spawned during item reveal. In menu mode they are updated, drawn and
     * dropped once their removed flag is set.
     */
    private ObjectList children = new ObjectList();

    public final void drawEvent(ScaledGraphics graphics, int x, int y, int w, Object data) {
    }

    public final void enter() {
        GameMain.currentDialog = this;
    }

    public final void showWithIconAndText(String iconName, String text, Button left, Button right, boolean flag,
            int iconId) {
        this.done = false;
        this.menuMode = false;
        this.leftButton = left;
        this.rightButton = right;
        this.iconMode = true;
        this.iconId = iconId;
        this.centerButton = null;
        this.expanded = false;
        // Width fits the text plus 20, is capped at screenWidth-30 when it would exceed
        // screenWidth-20, and is raised to centerX+20 when narrower than centerX. On a 240-wide
        // screen, text 60 wide gives 140 and text 400 wide gives 210.
        this.targetWidth = TextRenderer.bodyFont.stringWidth(text) + 20;
        if (this.targetWidth > GameMain.screenWidth - 20) {
            this.targetWidth = GameMain.screenWidth - 30;
        }

        if (this.targetWidth < GameMain.centerX) {
            this.targetWidth = GameMain.centerX + 20;
        }

        this.lines = TextRenderer.bodyFont.splitLines(text, this.targetWidth - 40);
        this.boxWidth = 10;
        this.boxHeight = 80;
        // Up to four lines use the fixed 80-pixel height; five or more use lines times font height
        // plus 20.
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * TextRenderer.bodyFont.getHeight() + 20;
        }

        // On touch screens, left and right buttons are placed at centre-83 and centre+5, 40 pixels
        // above the bottom.
        if (GameMain.touchScreen) {
            if (left != null) {
                this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameMain.screenHeight - 40;
            }

            if (right != null) {
                this.rightButton.x = GameMain.screenWidth / 2 + 5;
                this.rightButton.y = GameMain.screenHeight - 40;
            }
        }

        this.ready = false;
        // The box starts at full width, so reset never runs the growth step for it. The pager is
        // placed inside the box, 3 pixels higher than in showWithIconId.
        this.boxWidth = this.targetWidth;
        this.textPanel = new TextPager();
        this.textPanel
                .open(text, 0, GameMain.centerX - this.boxWidth / 2 + 10,
                        GameMain.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameMain.yOffset - 3,
                        this.targetWidth - 40, Font.dialogFont);
    }

    public final void showWithTwoButtons(String text, Button left, Button right) {
        this.done = false;
        this.menuMode = false;
        this.leftButton = left;
        this.rightButton = right;
        this.centerButton = null;
        this.expanded = false;
        this.targetWidth = TextRenderer.bodyFont.stringWidth(text) + 20;
        if (this.targetWidth > GameMain.screenWidth - 20) {
            this.targetWidth = GameMain.screenWidth - 30;
        }

        // This minimum check compares against screenWidth/2 instead of centerX.
        if (this.targetWidth < GameMain.screenWidth / 2) {
            this.targetWidth = GameMain.centerX + 20;
        }

        this.lines = TextRenderer.bodyFont.splitLines(text, this.targetWidth - 40);
        this.boxWidth = 10;
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * TextRenderer.bodyFont.getHeight() + 20;
        }

        if (GameMain.touchScreen) {
            if (left != null) {
                this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameMain.screenHeight - 40;
            }

            if (right != null) {
                this.rightButton.x = GameMain.screenWidth / 2 + 5;
                this.rightButton.y = GameMain.screenHeight - 40;
            }
        }

        // The plain-text path is used; iconId is left as it was, but draw only reads it in icon
        // mode.
        this.iconMode = false;
        this.ready = false;
    }

    public final void showWithThreeButtons(String text, Button left, Button center, Button right) {
        this.done = false;
        this.menuMode = false;
        this.leftButton = left;
        this.centerButton = center;
        this.rightButton = right;
        this.expanded = false;
        this.targetWidth = TextRenderer.bodyFont.stringWidth(text) + 20;
        if (this.targetWidth > GameMain.screenWidth - 20) {
            this.targetWidth = GameMain.screenWidth - 30;
        }

        if (this.targetWidth < GameMain.centerX) {
            this.targetWidth = GameMain.centerX + 20;
        }

        this.boxWidth = 10;
        this.lines = TextRenderer.bodyFont.splitLines(text, this.targetWidth - 40);
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * TextRenderer.bodyFont.getHeight() + 20;
        }

        if (GameMain.touchScreen) {
            if (left != null) {
                this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameMain.screenHeight - 40;
            }

            if (right != null) {
                this.rightButton.x = GameMain.screenWidth / 2 + 5;
                this.rightButton.y = GameMain.screenHeight - 40;
            }

            if (center != null) {
                // The centre button is placed at screenWidth/2-37, between the left and right
                // slots.
                this.centerButton.x = GameMain.screenWidth / 2 - 37;
                this.centerButton.y = GameMain.screenHeight - 40;
            }
        }

        this.iconId = -1;
        this.iconMode = false;
        this.ready = false;
    }

    public final void showWithIconId(String text, Button center, int iconId) {
        this.done = false;
        this.menuMode = false;
        // Left and right are cleared, so the touch placement below does nothing and the centre
        // button keeps its position.
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = center;
        this.expanded = false;
        this.iconId = iconId;
        this.targetWidth = TextRenderer.bodyFont.stringWidth(text) + 20;
        if (this.targetWidth > GameMain.screenWidth - 20) {
            this.targetWidth = GameMain.screenWidth - 30;
        }

        if (this.targetWidth < GameMain.centerX) {
            this.targetWidth = GameMain.centerX + 20;
        }

        this.lines = TextRenderer.bodyFont.splitLines(text, this.targetWidth - 40);
        this.boxWidth = 10;
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * TextRenderer.bodyFont.getHeight() + 20;
        }

        if (GameMain.touchScreen) {
            if (this.leftButton != null) {
                this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
                this.leftButton.y = GameMain.screenHeight - 40;
            }

            if (this.rightButton != null) {
                this.rightButton.x = GameMain.screenWidth / 2 + 5;
                this.rightButton.y = GameMain.screenHeight - 40;
            }
        }

        this.iconMode = true;
        this.boxWidth = this.targetWidth;
        this.textPanel = new TextPager();
        this.textPanel.open(text, 0, GameMain.centerX - this.boxWidth / 2 + 10,
                GameMain.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameMain.yOffset,
                this.targetWidth - 40, Font.dialogFont);
        this.ready = false;
    }

    public final void draw(ScaledGraphics graphics) {
        GameMain.resetGraphics(graphics);
        if (this.menuMode) {
            // Menu mode: a panel with a 28-pixel title strip above posY, framed by three nested
            // rectangles in the frame colours.
            Rand.drawPanel(graphics, this.posX, this.posY, this.width, this.height, 60, 60,
                    GameScreen.backgroundImages[0], false);
            graphics.setColor(-9751532);
            graphics.fillRect(this.posX, this.posY - 28, this.width, 28);

            int offset;
            for (offset = 0; offset < 3; ++offset) {
                graphics.setColor(Rand.frameColors[offset]);
                graphics.drawRect(this.posX + offset, this.posY - 28 + offset, this.width - (offset << 1),
                        28 - (offset << 1));
            }

            graphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 7, this.posX + this.width + 1, this.posY + 1,
                    40);
            graphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 1, this.posX, this.posY + 1, 36);
            graphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 0, this.posX, this.posY - 28, 20);
            graphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 2, this.posX + this.width + 1, this.posY - 28,
                    24);

            int i;
            // The title bar is built from seven 12-pixel middle tiles plus two end caps, centred
            // on the panel.
            for (i = 0; i < 7; ++i) {
                graphics.drawRegion(GameScreen.arrowImages[5], 0, 25, 12, 25, 0,
                        this.posX + this.width / 2 - 42 + i * 12, this.posY - 14, 6);
            }

            graphics.drawRegion(GameScreen.arrowImages[5], 0, 0, 12, 25, 0, this.posX + this.width / 2 - 44,
                    this.posY - 14, 6);
            offset = 0;
            // With vibration off, the right end cap is drawn 1 pixel higher.
            if (!GameUtil.vibrateOn) {
                offset = -1;
            }

            graphics.drawRegion(GameScreen.arrowImages[5], 0, 0, 12, 25, 2, this.posX + this.width / 2 + 44,
                    this.posY - 14 + 1 + offset, 10);
            TextRenderer.titleFont.drawString(graphics, this.title, this.posX + this.width / 2, this.posY - 19, 2,
                    false);
            // i now flags a second row of items
            i = 0;
            if (this.items.size() > 4) {
                i = 1;
            }

            // Items after the fourth go on a second row 26 pixels lower, and both rows move up 12
            // pixels to stay centred.
            int rowY = this.posY + this.height / 2 - 12;
            if (i == 1) {
                rowY = this.posY + this.height / 2 - 12 - 12;
            }

            Avatar avatar;
            int index;
            for (index = 0; index < this.items.size(); ++index) {
                if ((avatar = (Avatar) this.items.get(index)) != null) {
                    if (index < 4) {
                        avatar.drawIcon(graphics, this.itemX[index], rowY);
                    } else {
                        avatar.drawIcon(graphics, this.itemX[index], rowY + 26);
                    }
                }

                if (index < 4) {
                    graphics.drawImage(GameScreen.buttonImages[3], this.itemX[index], rowY, 0);
                } else {
                    // Second-row frames are drawn 3 pixels below their icons: rowY+29 against
                    // rowY+26.
                    graphics.drawImage(GameScreen.buttonImages[3], this.itemX[index], rowY + i * 26 + 3, 0);
                }
            }

            // Without a touch screen the base class drawing is used; with one, only the single
            // button is drawn.
            if (!GameMain.touchScreen) {
                super.draw(graphics);
            }
            if (this.button != null && GameMain.touchScreen) {
                this.button.draw(graphics);
            }

            Entity2 child;
            for (index = 0; index < this.children.size(); ++index) {
                if ((child = (Entity2) this.children.get(index)) != null) {
                    child.draw(graphics);
                }
            }
        } else {
            int boxY;
            int spacing;
            if (this.iconMode) {
                if (this.iconId != -1) {
                    if (GameMain.touchScreen) {
                        if (this.leftButton != null) {
                            // On touch screens, each draw in icon mode moves the buttons to 33
                            // pixels above the bottom.
                            this.leftButton.y = GameMain.screenHeight - 33;
                        }

                        if (this.rightButton != null) {
                            this.rightButton.y = GameMain.screenHeight - 33;
                        }

                        if (this.centerButton != null) {
                            this.centerButton.y = GameMain.screenHeight - 33;
                        }
                    }

                    ImageSlot slot;
                    if ((slot = ImageCache.get((short) this.iconId)) != null) {
                        if (slot.image != null) {
                            // The icon is anchored at the box's right edge, just above the box.
                            graphics.drawImage(slot.image, GameMain.centerX + this.boxWidth / 2,
                                    GameMain.screenHeight - this.boxHeight - (this.iconMode ? 24 : 34), 40);
                        }
                    }

                    graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                    boxY = GameMain.screenHeight - this.boxHeight;
                    spacing = this.iconMode ? 30 : 38;
                    BorderPainter.drawBorder(graphics, GameMain.centerX - this.boxWidth / 2, boxY - spacing,
                            this.boxWidth, this.boxHeight);
                    if (this.textPanel != null) {
                        this.textPanel.draw(graphics, 0);
                    }
                }
            } else {
                graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                // Plain mode: the box bottom sits 38 pixels above the screen bottom.
                boxY = GameMain.screenHeight - this.boxHeight - (this.iconMode ? 30 : 38);
                BorderPainter.drawBorder(graphics, GameMain.centerX - this.boxWidth / 2, boxY, this.boxWidth,
                        this.boxHeight);
                spacing = TextRenderer.bodyFont.getHeight();
                int lineCount = this.lines.length;
                // vertically centre the text block inside the box
                boxY += this.boxHeight / 2 - lineCount * spacing / 2;
                if (this.expanded) {
                    for (int line = 0; line < this.lines.length; ++line) {
                        TextRenderer.bodyFont.drawString(graphics, this.lines[line], GameMain.centerX, boxY, 2,
                                false);
                        boxY += spacing;
                    }
                }
            }

            GameMain.resetGraphics(graphics);
            super.draw(graphics);
        }
    }

    public final void reset() {
        // Key 5 clicks the centre button in either mode.
        if (this.centerButton != null && GameMain.isKeyPressed(5)) {
            this.centerButton.click();
        }

        if (this.menuMode) {
            // In menu mode, key 5 also clicks button without a null check, so button must be set
            // before menu mode is used.
            if (GameMain.isKeyPressed(5)) {
                this.button.click();
            }

            if (this.revealed < this.items.size()) {
                // The first item appears as soon as revealDelay reaches 0. After each reveal the
                // delay is 2, so the next item appears two frames later. Each emitter is placed at
                // the first-row height: posY 100 and height 80 give y=128.
                if (this.revealDelay >= 0) {
                    --this.revealDelay;
                }

                if (this.revealDelay <= 0) {
                    ParticleEmitter emitter = new ParticleEmitter(0, this.itemX[this.revealed] + 5,
                            this.posY + this.height / 2 - 17 + 5);
                    this.children.add(emitter);
                    ++this.revealed;
                    this.revealDelay = 2;
                }
            }

            if (this.button != null && GameMain.touchScreen) {
                if (this.isButtonTouched(this.button)) {
                    // Clears the touch flag so the same press is not handled again.
                    GameMain.touchPressed[0] = false;
                    this.button.click();
                }
            }

            Entity2 child;
            for (int index = 0; index < this.children.size(); ++index) {
                if ((child = (Entity2) this.children.get(index)) != null) {
                    child.update();
                    if (child.removed) {
                        this.children.remove(child);
                    }
                }
            }

            if (!GameMain.touchScreen) {
                super.reset();
            }
        } else {
            // With no centre button, key 5 clicks the left button instead.
            if (this.centerButton == null && this.leftButton != null && GameMain.isKeyPressed(5)) {
                this.leftButton.click();
            }
            SpeechBubble panel = this;
            // widen the box step by step until it reaches its target width
            if (panel.boxWidth < panel.targetWidth) {
                panel.boxWidth += panel.growSpeed;
                if (panel.boxWidth >= panel.targetWidth) {
                    panel.boxWidth = panel.targetWidth;
                    panel.expanded = true;

                    panel.growSpeed = 20;
                }
                if (panel.growSpeed <= 100) {
                    panel.growSpeed += 25;
                    if (panel.growSpeed > 100) {
                        panel.growSpeed = 100;
                    }
                }
            }
            super.reset();
            if (this.iconMode) {
                TextPager pager;
                if (this.textPanel != null) {
                    // Reveals two characters of the current line per frame, then moves to the next
                    // line; a 5-character line takes three frames.
                    if ((pager = this.textPanel).active) {
                        if (pager.visibleCount < pager.lines.length) {
                            pager.revealed += 2;
                            if (pager.revealed >= pager.lines[pager.visibleCount].length()) {
                                pager.revealed = 0;
                                ++pager.visibleCount;
                            }
                        }
                    }
                }

                if (GameMain.touchScreen) {
                    if (this.leftButton != null) {
                        // In icon mode on touch screens, reset moves the buttons to 35 pixels
                        // above the bottom.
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

    public final void showWithItems(String text, ObjectList buttons) {
        // One button goes to the centre, two go left and right, three fill all slots. With one or
        // two, the slots not covered by the list are cleared.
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

        this.expanded = false;
        this.targetWidth = TextRenderer.bodyFont.stringWidth(text) + 20;
        if (this.targetWidth > GameMain.screenWidth - 20) {
            this.targetWidth = GameMain.screenWidth - 30;
        }

        if (this.targetWidth < GameMain.centerX) {
            this.targetWidth = GameMain.centerX + 20;
        }

        this.boxWidth = 10;
        this.lines = TextRenderer.bodyFont.splitLines(text, this.targetWidth - 40);
        this.boxHeight = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * TextRenderer.bodyFont.getHeight() + 20;
        }

        if (GameMain.touchScreen) {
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

        this.iconId = -1;
        this.iconMode = false;
        this.ready = false;
    }

    public final void onEvent(int code, Object data) {
        switch (code) {
            case 0:
                // Leaves menu mode and drops the items before closing the dialog.
                this.menuMode = false;
                this.items.clear();
                this.done = false;
                GameMain.closeDialog();
                return;
            default:
            }
    }
}
