/*
 * Lays out, draws and handles input for three soft-key slots (left, center, right) along the
 * bottom of the screen. In key mode, draw paints each slot's label as shadowed text; in touch
 * mode, drawSlots paints buttons. applySizes and updateSlot move the slots to the shared static
 * coordinates, but only in touch mode. handleInput tests the center, then the left, then the right
 * slot, and activates the first one that fires. The layout fields are static, so every instance
 * shares them: cinitclone sets their defaults and clears sets all of them to zero.
 */
package unnamed;

public abstract class SkillBar {
    public SoftButton leftSlot;
    public SoftButton centerSlot;
    public SoftButton rightSlot;
    public static int slotWidth;
    public static int barHeight;
    public static int bottomMargin;
    public static int leftX;
    public static int centerX;
    public static int rightX;
    public static int leftY;
    public static int centerY;
    public static int rightY;
    public static int spare;
    public static int pressedSlot;

    static {
        Static.regClass(39);
        cinitclone();
    }

    /**
     * A pressedSlot of -1 is not 0, so drawSlots picks the first frame of the command image until
     * pressedSlot is set to 0.
     */
    public static void cinitclone() {
        slotWidth = 35;
        barHeight = 80;
        bottomMargin = 30;
        pressedSlot = -1;
    }

    public void draw(ScaledGraphics g) {
        code.main.Game.drawBackground(g);
        if (!code.main.Game.touchMode) {
            // plain text labels with a one-pixel shadow
            if (this.leftSlot != null) {
                // The shadow copy is drawn one pixel right and one pixel down first, so the
                // regular text drawn over it leaves only a one-pixel edge showing.
                TextShadow.font.drawString(g, this.leftSlot.label, this.leftSlot.x + 5 + 1, code.main.Game.screenHeight - 15 + 1, 0, false);
                Fonts.regular.drawString(g, this.leftSlot.label, this.leftSlot.x + 5, code.main.Game.screenHeight - 15, 0, false);
            }

            if (this.centerSlot != null) {
                TextShadow.font.drawString(g, this.centerSlot.label, code.main.Game.screenCenterX + 1, code.main.Game.screenHeight - 15 + 1, 2, false);
                Fonts.regular.drawString(g, this.centerSlot.label, code.main.Game.screenCenterX, code.main.Game.screenHeight - 15, 2, false);
            }

            if (this.rightSlot != null) {
                TextShadow.font.drawString(g, this.rightSlot.label, code.main.Game.screenWidth - 5 + 1, code.main.Game.screenHeight - 15 + 1, 1, false);
                Fonts.regular.drawString(g, this.rightSlot.label, code.main.Game.screenWidth - 5, code.main.Game.screenHeight - 15, 1, false);
            }
        } else {
            drawSlots(g, this.leftSlot, this.centerSlot, this.rightSlot);
        }

    }

    public static void drawSlots(ScaledGraphics g, SoftButton left, SoftButton center, SoftButton right) {
        Fonts font = Fonts.regular;
        int width;
        int height;
        if (left != null && !left.label.equals("")) {
            // A slot with x or y of zero or less has no position yet. The command image holds two
            // frames stacked vertically, so height is half the image height. The source y is
            // height when pressedSlot == 0, otherwise 0; for example, a 60-pixel image gives
            // 30-pixel frames, and the pressed frame starts at y 30. All three branches test
            // pressedSlot == 0.
            if (left.x <= 0 || left.y <= 0) {
                // no position yet: draw the default button image with its label
                width = ScaledGraphics.imageWidth(GameScreen2.commandImages[0]);
                height = ScaledGraphics.imageHeight(GameScreen2.commandImages[0]) / 2;
                g.drawRegion(GameScreen2.commandImages[0], 0, height * (pressedSlot == 0 ? 1 : 0), width, height, 0, leftX, leftY, 0);
                // The label sits bottomMargin - 5 pixels above the screen bottom; with the default
                // bottomMargin of 30 and a screen height of 320, y is 295.
                font.drawString(g, left.label, 39, code.main.Game.screenHeight - bottomMargin + 5, 2, false);
            } else {
                left.paint(g);
            }
        }

        if (center != null && !center.label.equals("")) {
            if (center.x <= 0 || center.y <= 0) {
                width = ScaledGraphics.imageWidth(GameScreen2.commandImages[0]);
                height = ScaledGraphics.imageHeight(GameScreen2.commandImages[0]) / 2;
                g.drawRegion(GameScreen2.commandImages[0], 0, height * (pressedSlot == 0 ? 1 : 0), width, height, 0, centerX, centerY, 0);
                font.drawString(g, center.label, code.main.Game.screenCenterX, code.main.Game.screenHeight - bottomMargin + 5, 2, false);
            } else {
                center.paint(g);
            }
        }

        if (right != null && !right.label.equals("")) {
            if (right.x <= 0 || right.y <= 0) {
                width = ScaledGraphics.imageWidth(GameScreen2.commandImages[0]);
                height = ScaledGraphics.imageHeight(GameScreen2.commandImages[0]) / 2;
                g.drawRegion(GameScreen2.commandImages[0], 0, height * (pressedSlot == 0 ? 1 : 0), width, height, 0, rightX, rightY, 0);
                font.drawString(g, right.label, code.main.Game.screenWidth - 39, code.main.Game.screenHeight - bottomMargin + 5, 2, false);
            } else {
                right.paint(g);
            }
        }

    }

    /**
     * Returns false for null. In touch mode, the button is moved to its slot position on every
     * call before checkPressed runs, so a change to the static coordinates takes effect on the
     * next check.
     */
    public final boolean updateSlot(SoftButton button) {
        if (button == null) {
            return false;
        } else {
            if (code.main.Game.touchMode) {
                if (button == this.leftSlot) {
                    button.x = leftX;
                    button.y = leftY;
                }

                if (button == this.rightSlot) {
                    button.x = rightX;
                    button.y = rightY;
                }

                if (button == this.centerSlot) {
                    // When a left slot exists, the center button is shifted 38 pixels right, for
                    // example centerX 100 becomes 138. touchMode is always true inside this block.
                    button.x = centerX + (this.leftSlot != null && code.main.Game.touchMode ? 38 : 0);
                    button.y = centerY;
                }
            }

            return button.checkPressed();
        }
    }

    public final void applySizes() {
        if (code.main.Game.touchMode) {
            if (this.leftSlot != null) {
                this.leftSlot.x = leftX;
                this.leftSlot.y = leftY;
            }

            if (this.rightSlot != null) {
                this.rightSlot.x = rightX;
                this.rightSlot.y = rightY;
            }

            if (this.centerSlot != null) {
                this.centerSlot.x = centerX + (this.leftSlot != null && code.main.Game.touchMode ? 38 : 0);
                this.centerSlot.y = centerY;
            }
        }

    }

    public void handleInput() {
        // A key flag that is set skips the updateSlot touch check because of short-circuiting. If
        // the center or left key fires but that slot is null, nothing is activated, the later
        // slots are not tested, and the key flag stays set.
        if (!code.main.Game.keyPressed[5] && !this.updateSlot(this.centerSlot)) {
            if (!code.main.Game.keyPressed[12] && !this.updateSlot(this.leftSlot)) {
                if ((code.main.Game.keyPressed[13] || this.updateSlot(this.rightSlot)) && this.rightSlot != null) {
                    // The key flag, pressedSlot and pointer state are reset before activate, so
                    // the next handleInput call does not handle the same press again.
                    code.main.Game.keyPressed[13] = false;
                    pressedSlot = -1;
                    code.main.Game.pointerState[0] = false;
                    if (this.rightSlot != null) {
                        this.rightSlot.activate();
                    }
                }
            } else if (this.leftSlot != null) {
                code.main.Game.keyPressed[12] = false;
                pressedSlot = -1;
                code.main.Game.pointerState[0] = false;
                if (this.leftSlot != null) {
                    this.leftSlot.activate();
                }
            }
        } else if (this.centerSlot != null) {
            code.main.Game.keyPressed[5] = false;
            pressedSlot = -1;
            code.main.Game.pointerState[0] = false;
            if (this.centerSlot != null) {
                this.centerSlot.activate();
            }
        }

    }

    /**
     * All layout fields go to zero, pressedSlot included; cinitclone must run again to restore
     * slotWidth, barHeight, bottomMargin and pressedSlot.
     */
    public static void clears() {
        slotWidth = 0;
        barHeight = 0;
        bottomMargin = 0;
        leftX = 0;
        centerX = 0;
        rightX = 0;
        leftY = 0;
        centerY = 0;
        rightY = 0;
        spare = 0;
        pressedSlot = 0;
    }
}
