/*
 * Lays out, draws and dispatches up to three soft buttons (left, center and right) along the
 * bottom of the screen. The slots belong to each panel, but the compact-layout coordinates and
 * selectedIndex are static and shared by every panel. With GameMain.compactLayout off, draw only
 * paints each slot's text with a one-pixel shadow. With it on, layoutSlots or updateSlot first
 * moves each button onto its static position, and drawSlots paints either the button itself or a
 * fallback frame with its label. handleInput tests right, then left, then center, and activates at
 * most one button per call.
 */
package game4;

import game4.code.main.GameMain;

public abstract class ButtonPanel {

    public static int slotWidth;
    public static int panelHeight;
    public static int marginY;

    /**
     * Compact-layout positions that layoutSlots and updateSlot copy into buttons and that
     * drawSlots uses for the fallback frame. clears sets them to 0, and cinitclone does not
     * restore them.
     */
    public static int leftX;
    public static int rightX;
    public static int centerX;
    public static int leftY;
    public static int rightY;
    public static int centerY;

    public static int spareX;
    /**
     * Only the value 0 changes drawing: drawSlots then takes the lower half of the fallback frame.
     * cinitclone starts it at -1, every activation in handleInput resets it to -1, and clears sets
     * it to 0.
     */
    public static int selectedIndex;

    public Button leftSlot;
    public Button rightSlot;
    public Button centerSlot;

    static {
        Static.regClass(39);
        cinitclone();
    }

    /**
     * After clears this restores slotWidth, panelHeight, marginY and selectedIndex, while the six
     * slot coordinates stay at 0.
     */
    public static void cinitclone() {
        ButtonPanel.slotWidth = 35;
        ButtonPanel.panelHeight = 80;
        ButtonPanel.marginY = 30;
        ButtonPanel.selectedIndex = -1;
    }

    /**
     * Without compact layout, each label is drawn twice at baseY - 15: first with Font.shadow
     * shifted one pixel right and down, then with the shared renderer on top. Empty labels are
     * still drawn here, unlike in drawSlots.
     */
    public void draw(final ScaledGraphics graphics) {
        GameMain.prepareGraphics(graphics);
        final TextRenderer shared = TextRenderer.shared;
        if (!GameMain.compactLayout) {
            if (this.leftSlot != null) {
                Font.shadow.drawString(graphics, this.leftSlot.text, this.leftSlot.x + 5 + 1, GameMain.baseY - 15 + 1, 0,
                        false);
                shared.drawString(graphics, this.leftSlot.text, this.leftSlot.x + 5, GameMain.baseY - 15, 0, false);
            }
            if (this.rightSlot != null) {
                Font.shadow.drawString(graphics, this.rightSlot.text, GameMain.rightSlotX + 1, GameMain.baseY - 15 + 1, 2,
                        false);
                shared.drawString(graphics, this.rightSlot.text, GameMain.rightSlotX, GameMain.baseY - 15, 2, false);
            }
            if (this.centerSlot != null) {
                Font.shadow.drawString(graphics, this.centerSlot.text, GameMain.screenRight - 5 + 1, GameMain.baseY - 15 + 1,
                        1, false);
                shared.drawString(graphics, this.centerSlot.text, GameMain.screenRight - 5, GameMain.baseY - 15, 1, false);
            }
        } else {
            drawSlots(graphics, this.leftSlot, this.rightSlot, this.centerSlot);
        }
    }

    /**
     * A null slot or a slot with empty text is skipped. A button whose x and y are both above 0
     * draws itself. Otherwise the first tile frame is drawn at the static slot position and the
     * label at baseY - marginY + 5, which is baseY - 25 with the default marginY of 30.
     */
    public static void drawSlots(final ScaledGraphics graphics, final Button leftSlot, final Button rightSlot,
            final Button centerSlot) {
        final TextRenderer shared = TextRenderer.shared;
        if (leftSlot != null && !leftSlot.text.equals("")) {
            if (leftSlot.x > 0 && leftSlot.y > 0) {
                leftSlot.draw(graphics);
            } else {
                final int unscaledWidth = ScaledGraphics
                        .getUnscaledWidth(GameScreen.tileFrames[0]);
                // The frame is split into two halves of height n. For a 40-pixel frame n is 20,
                // and the source row is 20 when selectedIndex is 0, or 0 otherwise; all three
                // slots use the same test.
                final int n = ScaledGraphics
                        .getUnscaledHeight(GameScreen.tileFrames[0]) / 2;
                graphics.drawRegion(GameScreen.tileFrames[0], 0,
                        n * ((selectedIndex == 0) ? 1 : 0), unscaledWidth,
                        n, 0, leftX, leftY, 0);
                shared.drawString(graphics, leftSlot.text, 39,
                        GameMain.baseY - marginY + 5, 2, false);
            }
        }
        if (rightSlot != null && !rightSlot.text.equals("")) {
            if (rightSlot.x > 0 && rightSlot.y > 0) {
                rightSlot.draw(graphics);
            } else {
                final int unscaledWidth2 = ScaledGraphics
                        .getUnscaledWidth(GameScreen.tileFrames[0]);
                final int n2 = ScaledGraphics
                        .getUnscaledHeight(GameScreen.tileFrames[0]) / 2;
                graphics.drawRegion(GameScreen.tileFrames[0], 0,
                        n2 * ((selectedIndex == 0) ? 1 : 0),
                        unscaledWidth2, n2, 0, rightX, rightY, 0);
                shared.drawString(graphics, rightSlot.text, GameMain.rightSlotX,
                        GameMain.baseY - marginY + 5, 2, false);
            }
        }
        if (centerSlot != null && !centerSlot.text.equals("")) {
            if (centerSlot.x > 0 && centerSlot.y > 0) {
                centerSlot.draw(graphics);
            } else {
                final int unscaledWidth3 = ScaledGraphics
                        .getUnscaledWidth(GameScreen.tileFrames[0]);
                final int n3 = ScaledGraphics
                        .getUnscaledHeight(GameScreen.tileFrames[0]) / 2;
                graphics.drawRegion(GameScreen.tileFrames[0], 0,
                        n3 * ((selectedIndex == 0) ? 1 : 0),
                        unscaledWidth3, n3, 0, centerX, centerY, 0);
                shared.drawString(graphics, centerSlot.text,
                        GameMain.screenRight - 39,
                        GameMain.baseY - marginY + 5, 2, false);
            }
        }
    }

    /**
     * Returns false for null. In compact layout the button is matched by identity against each
     * slot and moved to that slot's position before isPressed is called. The three tests are not
     * exclusive, so a button held in both the left and right slots ends up at the right position.
     */
    public final boolean updateSlot(final Button button) {
        if (button == null) {
            return false;
        }
        if (GameMain.compactLayout) {
            if (button == leftSlot) {
                button.x = leftX;
                button.y = leftY;
            }
            if (button == centerSlot) {
                button.x = centerX;
                button.y = centerY;
            }
            if (button == rightSlot) {
                // The right button shifts 38 pixels when a left slot exists, so rightX 100 gives x
                // 138. Without a left slot it stays at rightX.
                button.x = rightX + ((leftSlot != null && GameMain.compactLayout)
                        ? 38 : 0);
                button.y = rightY;
            }
        }
        return button.isPressed();
    }

    /**
     * Places every present slot the same way updateSlot does, but without a press test. Outside
     * compact layout, positions are left unchanged.
     */
    public final void layoutSlots() {
        if (GameMain.compactLayout) {
            if (leftSlot != null) {
                leftSlot.x = leftX;
                leftSlot.y = leftY;
            }
            if (centerSlot != null) {
                centerSlot.x = centerX;
                centerSlot.y = centerY;
            }
            if (rightSlot != null) {
                rightSlot.x = rightX
                        + ((leftSlot != null && GameMain.compactLayout) ? 38
                                : 0);
                rightSlot.y = rightY;
            }
        }
    }

    /**
     * The || short-circuits, so while keyDown[5] is set, updateSlot is not called for the right
     * slot and the later slots are not tested. A set keyDown[5] or keyDown[12] with a null slot
     * still takes its branch and does nothing, which leaves the flag set.
     */
    public void handleInput() {
        if (GameMain.keyDown[5] || this.updateSlot(this.rightSlot)) {
            if (this.rightSlot != null) {
                // The flags are reset before activate runs, so any state that activate sets is not
                // overwritten afterwards.
                GameMain.keyDown[5] = false;
                ButtonPanel.selectedIndex = -1;
                GameMain.keyHandled[0] = false;
                if (this.rightSlot != null) {
                    this.rightSlot.activate();
                }
            }
        } else if (GameMain.keyDown[12] || this.updateSlot(this.leftSlot)) {
            if (this.leftSlot != null) {
                GameMain.keyDown[12] = false;
                ButtonPanel.selectedIndex = -1;
                GameMain.keyHandled[0] = false;
                if (this.leftSlot != null) {
                    this.leftSlot.activate();
                }
            }
        } else if ((GameMain.keyDown[13] || this.updateSlot(this.centerSlot))
                && this.centerSlot != null) {
            GameMain.keyDown[13] = false;
            ButtonPanel.selectedIndex = -1;
            GameMain.keyHandled[0] = false;
            if (this.centerSlot != null) {
                this.centerSlot.activate();
            }
        }
    }

    /**
     * Zeroes all static state, including selectedIndex, whose default is -1. The instance slots
     * are not touched.
     */
    public static void clears() {
        ButtonPanel.slotWidth = 0;
        ButtonPanel.panelHeight = 0;
        ButtonPanel.marginY = 0;
        ButtonPanel.leftX = 0;
        ButtonPanel.rightX = 0;
        ButtonPanel.centerX = 0;
        ButtonPanel.leftY = 0;
        ButtonPanel.rightY = 0;
        ButtonPanel.centerY = 0;
        ButtonPanel.spareX = 0;
        ButtonPanel.selectedIndex = 0;
    }
}
