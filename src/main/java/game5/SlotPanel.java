/*
 * Draws and handles three soft-key buttons along the bottom of a screen. Without touch input, the
 * labels are printed as shadowed text; with touch, each button is moved to a shared static
 * position and drawn from the common button image. Positions and sizes are static fields shared by
 * every panel: cinitclone sets the defaults at class load and clears zeroes them. handleInput
 * checks the right, left and center buttons in that order and runs the action of the first one
 * whose key flag is set or that reports a press, consuming that input.
 */
package game5;

import game5.code.main.MainCanvas;

public abstract class SlotPanel {
    public Button leftSlot;
    public Button rightSlot;
    public Button centerSlot;
    public static int slotWidth;
    public static int slotHeight;
    public static int bottomMargin;
    public static int leftX;
    public static int rightX;
    public static int centerX;
    public static int leftY;
    public static int rightY;
    public static int centerY;
    public static int spareY;
    /**
     * Set to -1 by cinitclone and whenever a button fires; renderSlots picks the image half by
     * testing whether it equals 0.
     */
    public static int selectedSide;

    public SlotPanel() {
    }

    /**
     * Without touch, each label is drawn twice: first with the shadow font one pixel right and
     * down, then with the regular font on top. leftSlot sits five pixels in from its own x,
     * rightSlot at the screen's horizontal center and centerSlot five pixels from the right edge,
     * all 15 pixels above the bottom.
     */
    public void render(ScaledGraphics gr) {
        MainCanvas.centerView(gr);
        if (!MainCanvas.touchEnabled) {
            if (leftSlot != null) {
                Font.shadow.drawString(gr, leftSlot.label, leftSlot.x + 5 + 1, MainCanvas.screenHeight - 15 + 1, 0, false);
                TextRenderer.regular.drawString(gr, leftSlot.label, leftSlot.x + 5, MainCanvas.screenHeight - 15, 0, false);
            }
            if (rightSlot != null) {
                Font.shadow.drawString(gr, rightSlot.label, MainCanvas.centerX + 1, MainCanvas.screenHeight - 15 + 1, 2, false);
                TextRenderer.regular.drawString(gr, rightSlot.label, MainCanvas.centerX, MainCanvas.screenHeight - 15, 2, false);
            }
            if (centerSlot != null) {
                Font.shadow.drawString(gr, centerSlot.label, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
                TextRenderer.regular.drawString(gr, centerSlot.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
            }
        } else {
            renderSlots(gr, leftSlot, rightSlot, centerSlot);
        }
    }

    // The button image holds two states stacked vertically; the lower half is used for the selected side.
    public static void renderSlots(ScaledGraphics gr, Button leftSlot, Button rightSlot, Button centerSlot) {
        TextRenderer renderer = TextRenderer.regular;
        // A button whose label is empty is not drawn at all.
        if (leftSlot != null && !leftSlot.label.equals("")) {
            // A button with x or y at zero or below has not been placed, so it is drawn from
            // buttonImages[0] at the static spot rather than by itself. With an image 40 high, the
            // source row is 20 when selectedSide is 0 and 0 otherwise, and 20 rows are copied. The
            // label y is screenHeight - bottomMargin + 5, which is 25 above the bottom with the
            // default margin of 30.
            if (leftSlot.x <= 0 || leftSlot.y <= 0) {
                gr.drawRegion(GameState.buttonImages[0], 0, ScaledGraphics.imageHeight(GameState.buttonImages[0]) / 2 * (selectedSide == 0 ? 1 : 0), ScaledGraphics.imageWidth(GameState.buttonImages[0]), ScaledGraphics.imageHeight(GameState.buttonImages[0]) / 2, 0, leftX, leftY, 0);
                renderer.drawString(gr, leftSlot.label, 39, MainCanvas.screenHeight - bottomMargin + 5, 2, false);
            } else {
                leftSlot.draw(gr);
            }
        }
        if (rightSlot != null && !rightSlot.label.equals("")) {
            if (rightSlot.x <= 0 || rightSlot.y <= 0) {
                gr.drawRegion(GameState.buttonImages[0], 0, ScaledGraphics.imageHeight(GameState.buttonImages[0]) / 2 * (selectedSide == 0 ? 1 : 0), ScaledGraphics.imageWidth(GameState.buttonImages[0]), ScaledGraphics.imageHeight(GameState.buttonImages[0]) / 2, 0, rightX, rightY, 0);
                renderer.drawString(gr, rightSlot.label, MainCanvas.centerX, MainCanvas.screenHeight - bottomMargin + 5, 2, false);
            } else {
                rightSlot.draw(gr);
            }
        }
        if (centerSlot != null && !centerSlot.label.equals("")) {
            if (centerSlot.x <= 0 || centerSlot.y <= 0) {
                gr.drawRegion(GameState.buttonImages[0], 0, ScaledGraphics.imageHeight(GameState.buttonImages[0]) / 2 * (selectedSide == 0 ? 1 : 0), ScaledGraphics.imageWidth(GameState.buttonImages[0]), ScaledGraphics.imageHeight(GameState.buttonImages[0]) / 2, 0, centerX, centerY, 0);
                renderer.drawString(gr, centerSlot.label, MainCanvas.screenWidth - 39, MainCanvas.screenHeight - bottomMargin + 5, 2, false);
            } else {
                centerSlot.draw(gr);
            }
        }
    }

    /**
     * Returns false for null. With touch, the button is first moved to the static spot for
     * whichever field it is (matched by reference), so the press test uses that spot. Without
     * touch, the press is tested wherever the button already is.
     */
    public final boolean layoutSlot(Button slot) {
        if (slot == null) {
            return false;
        }
        if (MainCanvas.touchEnabled) {
            if (slot == leftSlot) {
                slot.x = leftX;
                slot.y = leftY;
            }
            if (slot == centerSlot) {
                slot.x = centerX;
                slot.y = centerY;
            }
            if (slot == rightSlot) {
                // When a left button exists, the right one moves 38 pixels further right; for
                // example rightX 100 gives 138.
                slot.x = rightX + (leftSlot != null && MainCanvas.touchEnabled ? 38 : 0);
                slot.y = rightY;
            }
        }
        return slot.isPressed();
    }

    /**
     * Places all three buttons the way layoutSlot does, but without testing for a press. Does
     * nothing when touch is off.
     */
    public final void applyLayout() {
        if (MainCanvas.touchEnabled) {
            if (leftSlot != null) {
                leftSlot.x = leftX;
                leftSlot.y = leftY;
            }
            if (centerSlot != null) {
                centerSlot.x = centerX;
                centerSlot.y = centerY;
            }
            if (rightSlot != null) {
                rightSlot.x = rightX + (leftSlot != null && MainCanvas.touchEnabled ? 38 : 0);
                rightSlot.y = rightY;
            }
        }
    }

    public void handleInput() {
        // Because of the short-circuit, a set key flag means layoutSlot is not called and the
        // button is not moved. If key flag 5 is set while rightSlot is null, the left and center
        // checks are skipped for this call and the flag stays set.
        if (MainCanvas.keyPressed[5] || layoutSlot(rightSlot)) {
            if (rightSlot != null) {
                // Clearing the key flag and pointerUp[0] before the action stops the same input
                // from firing again on the next call, and selectedSide goes back to -1.
                MainCanvas.keyPressed[5] = false;
                selectedSide = -1;
                MainCanvas.pointerUp[0] = false;
                if (rightSlot != null) {
                    rightSlot.performAction();
                }
            }
        } else if (MainCanvas.keyPressed[12] || layoutSlot(leftSlot)) {
            if (leftSlot != null) {
                MainCanvas.keyPressed[12] = false;
                selectedSide = -1;
                MainCanvas.pointerUp[0] = false;
                if (leftSlot != null) {
                    leftSlot.performAction();
                }
            }
        } else if ((MainCanvas.keyPressed[13] || layoutSlot(centerSlot)) && centerSlot != null) {
            MainCanvas.keyPressed[13] = false;
            selectedSide = -1;
            MainCanvas.pointerUp[0] = false;
            if (centerSlot != null) {
                centerSlot.performAction();
            }
        }
    }

    /**
     * Zeroes every static field, including selectedSide, which the defaults set to -1; cinitclone
     * restores the default values.
     */
    public static void clears() {
    	slotWidth = 0;
    	slotHeight = 0;
    	bottomMargin = 0;
    	leftX = 0;
    	rightX = 0;
    	centerX = 0;
    	leftY = 0;
    	rightY = 0;
    	centerY = 0;
    	spareY = 0;
    	selectedSide = 0;
    }

    /**
     * Defaults: a slot size of 35 by 80, a bottom margin of 30 and no selected side. All x and y
     * positions stay 0 until other code sets them.
     */
    public static void cinitclone() {
    	slotWidth = 35;
    	slotHeight = 80;
    	bottomMargin = 30;
    	selectedSide = -1;
    }

	static {
		// At class load, calls Static.regClass with 39, then applies the defaults through
		// cinitclone.
		Static.regClass(39);
		cinitclone();
	}
}
