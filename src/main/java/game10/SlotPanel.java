/*
 * Draws and handles up to three soft-key buttons (left, center, right) along the bottom edge of
 * the screen. GameMain.slotLayout chooses between two modes: plain shadowed text labels, or
 * buttons that draw themselves or fall back to a half of the first bar image sized from the static
 * panel fields. handleSlotInput checks center, then left, then right. Each button fires from its
 * key flag or from its own updateState, and at most one activates per call. cinitclone sets the
 * static defaults at class load and clears zeroes them. This class never sets the panel sizes
 * except to zero them in clears.
 */
package game10;

import j.code.main.GameMain;

// Base for screens with left, center and right soft-key buttons along the bottom edge.
public abstract class SlotPanel {

    // Left, center and right buttons.
    public Button leftSlot, centerSlot, rightSlot;

    public static int spacing;

    public static int margin;

    /**
     * Used as the vertical offset of the bar labels in drawSlotItems. With the default of 30 they
     * are drawn at bottomY - 25.
     */
    public static int centerBarWidthTotal;

    /**
     * In slot layout the panel sizes are copied into Button width and height by updateSlot and
     * refreshSlots. They are also passed to drawRegion for the fallback bar.
     */
    public static int rightPanelHeight, leftPanelHeight, centerPanelHeight, rightPanelWidth, centerPanelWidth, leftPanelWidth, ImageIntervalX;

    /**
     * Chooses which half of the bar image is drawn: 0 picks the lower half, any other value the
     * upper half. It is reset to -1 whenever a button activates, and clears sets it to 0.
     */
    public static int colorIndex;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public static void cinitclone() {
        spacing = 35;
        margin = 80;
        centerBarWidthTotal = 30;
        colorIndex = -1;
    }

    /**
     * Paints the overlay first, then the labels. In text mode each label is drawn twice: the
     * shadow font one pixel down and right, then the main font on top. Left sits at leftSlot.width
     * + 5, center at centerX and right at rightX - 5, all at bottomY - 15, with drawText modes 0,
     * 2 and 1.
     */
    public void drawSlots(ScaledGraphics g) {
        GameMain.paintOverlay(g);
        if (!GameMain.slotLayout) {
            if (leftSlot != null) {
                Font.shadow.drawText(g, leftSlot.label, leftSlot.width + 5 + 1, GameMain.bottomY - 15 + 1, 0, false);
                Fonts.main.drawText(g, leftSlot.label, leftSlot.width + 5, GameMain.bottomY - 15, 0, false);
            }
            if (centerSlot != null) {
                Font.shadow.drawText(g, centerSlot.label, GameMain.centerX + 1, GameMain.bottomY - 15 + 1, 2, false);
                Fonts.main.drawText(g, centerSlot.label, GameMain.centerX, GameMain.bottomY - 15, 2, false);
            }
            if (rightSlot != null) {
                Font.shadow.drawText(g, rightSlot.label, GameMain.rightX - 5 + 1, GameMain.bottomY - 15 + 1, 1, false);
                Fonts.main.drawText(g, rightSlot.label, GameMain.rightX - 5, GameMain.bottomY - 15, 1, false);
            }
        } else {
            drawSlotItems(g, leftSlot, centerSlot, rightSlot);
        }
    }

    /**
     * Skips null buttons and buttons with empty labels. A button with positive width and height
     * draws itself. Otherwise one half of barImages[0] is drawn with the label over it. For
     * example, a 60x40 image gives h = 20, so the source y is 20 when colorIndex is 0 and 0
     * otherwise.
     */
    public static void drawSlotItems(ScaledGraphics g, Button left, Button center, Button right) {
        if (left != null && !left.label.equals("")) {
            if (left.width > 0 && left.height > 0) {
                left.draw(g);
            } else {
                int w = ScaledGraphics.imageWidth(GameScreen.barImages[0]);
                int h = ScaledGraphics.imageHeight(GameScreen.barImages[0]) / 2;
                g.drawRegion(GameScreen.barImages[0], 0, h * (colorIndex == 0 ? 1 : 0), w, h,
                        0, leftPanelWidth, leftPanelHeight, 0);
                Fonts.main.drawText(g, left.label, 39, GameMain.bottomY - centerBarWidthTotal + 5, 2, false);
            }
        }
        if (center != null && !center.label.equals("")) {
            if (center.width > 0 && center.height > 0) {
                center.draw(g);
            } else {
                int w = ScaledGraphics.imageWidth(GameScreen.barImages[0]);
                int h = ScaledGraphics.imageHeight(GameScreen.barImages[0]) / 2;
                g.drawRegion(GameScreen.barImages[0], 0, h * (colorIndex == 0 ? 1 : 0), w, h,
                        0, centerPanelWidth, centerPanelHeight, 0);
                Fonts.main.drawText(g, center.label, GameMain.centerX, GameMain.bottomY - centerBarWidthTotal + 5, 2, false);
            }
        }
        if (right != null && !right.label.equals("")) {
            if (right.width > 0 && right.height > 0) {
                right.draw(g);
            } else {
                int w = ScaledGraphics.imageWidth(GameScreen.barImages[0]);
                int h = ScaledGraphics.imageHeight(GameScreen.barImages[0]) / 2;
                g.drawRegion(GameScreen.barImages[0], 0, h * (colorIndex == 0 ? 1 : 0), w, h,
                        0, rightPanelWidth, rightPanelHeight, 0);
                Fonts.main.drawText(g, right.label, GameMain.rightX - 39, GameMain.bottomY - centerBarWidthTotal + 5, 2, false);
            }
        }
    }

    // In slot layout, places the button at its slot; then returns the button's updateState() result.
    public final boolean updateSlot(Button slot) {
        // A null slot reports false, so handleSlotInput moves on to the next button.
        if (slot == null) {
            return false;
        }
        if (GameMain.slotLayout) {
            if (slot == leftSlot) {
                slot.width = leftPanelWidth;
                slot.height = leftPanelHeight;
            }
            if (slot == rightSlot) {
                slot.width = rightPanelWidth;
                slot.height = rightPanelHeight;
            }
            if (slot == centerSlot) {
                // shifted right when a left button is present
                slot.width = centerPanelWidth + (leftSlot != null && GameMain.slotLayout ? 38 : 0);
                slot.height = centerPanelHeight;
            }
        }
        return slot.updateState();
    }

    /**
     * Applies the same sizing as updateSlot to all three buttons at once without calling
     * updateState. Outside slot layout it changes nothing.
     */
    public final void refreshSlots() {
        if (GameMain.slotLayout) {
            if (leftSlot != null) {
                leftSlot.width = leftPanelWidth;
                leftSlot.height = leftPanelHeight;
            }
            if (rightSlot != null) {
                rightSlot.width = rightPanelWidth;
                rightSlot.height = rightPanelHeight;
            }
            if (centerSlot != null) {
                // shifted right when a left button is present
                centerSlot.width = centerPanelWidth + (leftSlot != null && GameMain.slotLayout ? 38 : 0);
                centerSlot.height = centerPanelHeight;
            }
        }
    }

    public void handleSlotInput() {
        // The || short-circuits. When keys[5] is set, updateSlot(centerSlot) is skipped, and once
        // one branch is true the later buttons are not polled that call. Keys 5, 12 and 13 match
        // center, left and right. The key flag, colorIndex and keyLatched[0] are cleared before
        // activate runs.
        if (GameMain.keys[5] || updateSlot(centerSlot)) {
            if (centerSlot != null) {
                GameMain.keys[5] = false;
                colorIndex = -1;
                GameMain.keyLatched[0] = false;
                if (centerSlot != null) {
                    centerSlot.activate();
                }
            }
        } else if (GameMain.keys[12] || updateSlot(leftSlot)) {
            if (leftSlot != null) {
                GameMain.keys[12] = false;
                colorIndex = -1;
                GameMain.keyLatched[0] = false;
                if (leftSlot != null) {
                    leftSlot.activate();
                }
            }
        } else if (GameMain.keys[13] || updateSlot(rightSlot)) {
            if (rightSlot != null) {
                GameMain.keys[13] = false;
                colorIndex = -1;
                GameMain.keyLatched[0] = false;
                if (rightSlot != null) {
                    rightSlot.activate();
                }
            }
        }
    }

    /**
     * Zeroes every static, setting colorIndex to 0 rather than the -1 from cinitclone. Calling
     * cinitclone afterwards restores only spacing, margin, centerBarWidthTotal and colorIndex.
     */
    public static void clears() {
        spacing = 0;
        margin = 0;
        centerBarWidthTotal = 0;
        rightPanelHeight = 0;
        leftPanelHeight = 0;
        centerPanelHeight = 0;
        rightPanelWidth = 0;
        centerPanelWidth = 0;
        leftPanelWidth = 0;
        ImageIntervalX = 0;
        colorIndex = 0;
    }
}
