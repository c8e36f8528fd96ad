/*
 * Lays out, draws and handles input for a bar of three buttons: left, center and right. Sizes and
 * spacing are static and shared by every bar, while each subclass instance holds its own three
 * Button fields. When GameMain.slotMode is off, the buttons appear only as shadowed text labels.
 * When it is on, the buttons are resized to the static slot sizes and drawn as image slots.
 * handleInput checks center, then left, then right, and presses the first one whose key flag is
 * set or whose button reports a press.
 */
package game9;

import game9.code.main.GameMain;

public abstract class SlotBar {
    public Button leftSlot;
    public Button centerSlot;
    public Button rightSlot;
    public static int slotSize;
    public static int slotSpacing;
    public static int slotOffsetY;
    /**
     * The per-slot widths and heights start at 0 and are not set in this class. updateSlot and
     * applySlotSizes copy them onto the buttons, and drawSlots passes them to drawRegion.
     */
    public static int leftSlotWidth;
    public static int centerSlotWidth;
    public static int rightSlotWidth;
    public static int leftSlotHeight;
    public static int centerSlotHeight;
    public static int rightSlotHeight;
    public static int slotUnused;
    /**
     * Starts at -1 after cinitclone. handleInput sets it back to -1 after any press, and drawSlots
     * picks the lower image half when it is 0.
     */
    public static int selectedSlot;

    static {
        Static.regClass(39);
        cinitclone();
    }

    /**
     * Sets the default size, spacing and vertical offset. The per-slot widths and heights are left
     * untouched.
     */
    public static void cinitclone() {
        slotSize = 35;
        slotSpacing = 80;
        slotOffsetY = 30;
        selectedSlot = -1;
    }
    
    /**
     * Without slotMode, each label is drawn twice: first through Font.shadow shifted 1 pixel right
     * and down, then the main text on top. All labels sit 15 pixels above GameMain.slotY, and the
     * left label's x is the left button's width plus 5.
     */
    public void render(final ScaledGraphics graphics2) {
        GameMain.beginPaint(graphics2);
        if (!GameMain.slotMode) {
            if (this.leftSlot != null) {
                Font.shadow.drawLabelOpt(graphics2, this.leftSlot.text, this.leftSlot.width + 5 + 1, GameMain.slotY - 15 + 1, 0, false);
                TextRenderer.main.drawText(graphics2, this.leftSlot.text, this.leftSlot.width + 5, GameMain.slotY - 15, 0, false);
            }
            if (this.centerSlot != null) {
                Font.shadow.drawLabelOpt(graphics2, this.centerSlot.text, GameMain.centerX + 1, GameMain.slotY - 15 + 1, 2, false);
                TextRenderer.main.drawText(graphics2, this.centerSlot.text, GameMain.centerX, GameMain.slotY - 15, 2, false);
            }
            if (this.rightSlot != null) {
                Font.shadow.drawLabelOpt(graphics2, this.rightSlot.text, GameMain.rightX - 5 + 1, GameMain.slotY - 15 + 1, 1, false);
                TextRenderer.main.drawText(graphics2, this.rightSlot.text, GameMain.rightX - 5, GameMain.slotY - 15, 1, false);
            }
        }
        else {
            drawSlots(graphics2, this.leftSlot, this.centerSlot, this.rightSlot);
        }
    }
    
    /**
     * Buttons that are null or have empty text are skipped. A button with positive width and
     * height draws itself. Otherwise half of animFrames8[0] is drawn as the slot, and the label
     * goes at slotY - slotOffsetY + 5.
     */
    public static void drawSlots(final ScaledGraphics graphics2, final Button button, final Button button2, final Button button3) {
        final TextRenderer main = TextRenderer.main;
        if (button != null && !button.text.equals("")) {
            if (button.width > 0 && button.height > 0) {
                button.draw(graphics2);
            }
            else {
                final int n = ScaledGraphics.getImageWidth(GameScreen.animFrames8[0]);
                // The image is split into two halves by height. With an image 60 tall, each half
                // is 30, and the source y is 30 when selectedSlot is 0 and 0 otherwise.
                final int imageHeight = ScaledGraphics.getImageHeight(GameScreen.animFrames8[0]) / 2;
                graphics2.drawRegion(GameScreen.animFrames8[0], 0, imageHeight * ((SlotBar.selectedSlot == 0) ? 1 : 0), n, imageHeight, 0, SlotBar.leftSlotWidth, SlotBar.leftSlotHeight, 0);
                main.drawText(graphics2, button.text, 39, GameMain.slotY - SlotBar.slotOffsetY + 5, 2, false);
            }
        }
        if (button2 != null && !button2.text.equals("")) {
            if (button2.width > 0 && button2.height > 0) {
                button2.draw(graphics2);
            }
            else {
                final int n = ScaledGraphics.getImageWidth(GameScreen.animFrames8[0]);
                final int imageHeight2 = ScaledGraphics.getImageHeight(GameScreen.animFrames8[0]) / 2;
                graphics2.drawRegion(GameScreen.animFrames8[0], 0, imageHeight2 * ((SlotBar.selectedSlot == 0) ? 1 : 0), n, imageHeight2, 0, SlotBar.centerSlotWidth, SlotBar.centerSlotHeight, 0);
                main.drawText(graphics2, button2.text, GameMain.centerX, GameMain.slotY - SlotBar.slotOffsetY + 5, 2, false);
            }
        }
        if (button3 == null || button3.text.equals("")) {
            return;
        }
        if (button3.width > 0 && button3.height > 0) {
            button3.draw(graphics2);
            return;
        }
        final int n = ScaledGraphics.getImageWidth(GameScreen.animFrames8[0]);
        final int imageHeight3 = ScaledGraphics.getImageHeight(GameScreen.animFrames8[0]) / 2;
        graphics2.drawRegion(GameScreen.animFrames8[0], 0, imageHeight3 * ((SlotBar.selectedSlot == 0) ? 1 : 0), n, imageHeight3, 0, SlotBar.rightSlotWidth, SlotBar.rightSlotHeight, 0);
        // The right label sits 39 pixels left of rightX, mirroring the left label's fixed x of 39.
        main.drawText(graphics2, button3.text, GameMain.rightX - 39, GameMain.slotY - SlotBar.slotOffsetY + 5, 2, false);
    }
    
    /**
     * Returns false for null. In slotMode, the button first takes the slot size matching the field
     * it is held in. The center slot gets 38 extra pixels of width when a left slot exists, so a
     * centerSlotWidth of 100 becomes 138. The result is whatever isPressed reports.
     */
    public final boolean updateSlot(final Button button) {
        if (button == null) {
            return false;
        }
        if (GameMain.slotMode) {
            if (button == this.leftSlot) {
                button.width = SlotBar.leftSlotWidth;
                button.height = SlotBar.leftSlotHeight;
            }
            if (button == this.rightSlot) {
                button.width = SlotBar.rightSlotWidth;
                button.height = SlotBar.rightSlotHeight;
            }
            if (button == this.centerSlot) {
                button.width = SlotBar.centerSlotWidth + ((this.leftSlot != null && GameMain.slotMode) ? 38 : 0);
                button.height = SlotBar.centerSlotHeight;
            }
        }
        return button.isPressed();
    }
    
    /**
     * Applies the same sizing as updateSlot to every present button at once, without checking for
     * presses.
     */
    public final void applySlotSizes() {
        if (GameMain.slotMode) {
            if (this.leftSlot != null) {
                this.leftSlot.width = SlotBar.leftSlotWidth;
                this.leftSlot.height = SlotBar.leftSlotHeight;
            }
            if (this.rightSlot != null) {
                this.rightSlot.width = SlotBar.rightSlotWidth;
                this.rightSlot.height = SlotBar.rightSlotHeight;
            }
            if (this.centerSlot != null) {
                this.centerSlot.width = SlotBar.centerSlotWidth + ((this.leftSlot != null && GameMain.slotMode) ? 38 : 0);
                this.centerSlot.height = SlotBar.centerSlotHeight;
            }
        }
    }
    
    /**
     * Center wins over left, and left over right. Each key test short-circuits, so updateSlot,
     * with its resizing, runs only when that key flag is not already set. If a key flag is set but
     * its button is null, the branch does nothing and the later slots are not checked either.
     */
    public void handleInput() {
        if (GameMain.keyDown[5] || this.updateSlot(this.centerSlot)) {
            if (this.centerSlot != null) {
                // Clearing the key flag before pressing stops the same key state from firing the
                // button again on the next call.
                GameMain.keyDown[5] = false;
                SlotBar.selectedSlot = -1;
                GameMain.keyConsumed[0] = false;
                if (this.centerSlot != null) {
                    this.centerSlot.press();
                }
            }
        }
        else if (GameMain.keyDown[12] || this.updateSlot(this.leftSlot)) {
            if (this.leftSlot != null) {
                GameMain.keyDown[12] = false;
                SlotBar.selectedSlot = -1;
                GameMain.keyConsumed[0] = false;
                if (this.leftSlot != null) {
                    this.leftSlot.press();
                }
            }
        }
        else if ((GameMain.keyDown[13] || this.updateSlot(this.rightSlot)) && this.rightSlot != null) {
            GameMain.keyDown[13] = false;
            SlotBar.selectedSlot = -1;
            GameMain.keyConsumed[0] = false;
            if (this.rightSlot != null) {
                this.rightSlot.press();
            }
        }
    }

    /**
     * Zeroes every static, including selectedSlot, which becomes 0 instead of the -1 that
     * cinitclone sets.
     */
    public static void clears() {
        slotSize = 0;
        slotSpacing = 0;
        slotOffsetY = 0;
        leftSlotWidth = 0;
        centerSlotWidth = 0;
        rightSlotWidth = 0;
        leftSlotHeight = 0;
        centerSlotHeight = 0;
        rightSlotHeight = 0;
        slotUnused = 0;
        selectedSlot = 0;
    }
}
