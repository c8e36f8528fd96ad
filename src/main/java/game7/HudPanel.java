/*
 * Draws and handles a bar of three soft buttons (left, centre, right) at the bottom of the screen.
 * Without pointer support, draw paints only the button labels as shadowed text. With pointer
 * support, drawWidgets paints each button or a fallback sprite, and updateWidget or resizeWidgets
 * first move the buttons onto the shared static slot coordinates. handleInput checks the slots in
 * the order centre, left, right and presses at most one button per call. The static layout values
 * and selectedIndex are shared by every panel and are reset by clears and cinitclone.
 */
package game7;

import game7.code.main.GameCanvas;

public abstract class HudPanel {
    /**
     * Slot buttons. Any of them may be null, and every use below checks for null before touching
     * one.
     */
    public Button leftWidget;
    public Button centerWidget;
    public Button rightWidget;
    public static int barHeight;
    public static int buttonWidth;
    public static int rowOffset;
    /**
     * Slot coordinates shared by all panels. drawWidgets draws the fallback sprite here, and in
     * pointer mode updateWidget and resizeWidgets copy them into the buttons.
     */
    public static int leftButtonX;
    public static int centerButtonX;
    public static int rightButtonX;
    public static int leftButtonY;
    public static int centerButtonY;
    public static int rightButtonY;
    public static int spareValue;
    /**
     * drawWidgets draws the lower half of the button image when this is 0, and every press in
     * handleInput sets it to -1. cinitclone starts it at -1, while clears sets it to 0.
     */
    public static int selectedIndex;

    public void draw(ScaledGraphics g) {
        GameCanvas.applyCameraOffset(g);
        if (!GameCanvas.pointerSupported) {
            // Each label is drawn twice, first in the shadow font one pixel right and down, then
            // in the normal font on top, 15 pixels above the screen bottom.
            if (this.leftWidget != null) {
                // Drawing x is the left widget's x plus 5, so the label position follows
                // whatever position was last assigned.
                Font.shadowFont.drawText(g, this.leftWidget.text, this.leftWidget.x + 5 + 1, GameCanvas.screenHeight - 15 + 1, 0, false);
                Font.normalFont.drawText(g, this.leftWidget.text, this.leftWidget.x + 5, GameCanvas.screenHeight - 15, 0, false);
            }
            if (this.centerWidget != null) {
                Font.shadowFont.drawText(g, this.centerWidget.text, GameCanvas.centerX + 1, GameCanvas.screenHeight - 15 + 1, 2, false);
                Font.normalFont.drawText(g, this.centerWidget.text, GameCanvas.centerX, GameCanvas.screenHeight - 15, 2, false);
            }
            if (this.rightWidget != null) {
                Font.shadowFont.drawText(g, this.rightWidget.text, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
                Font.normalFont.drawText(g, this.rightWidget.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
                return;
            }
        } else {
            HudPanel.drawWidgets(g, this.leftWidget, this.centerWidget, this.rightWidget);
        }
    }

    /**
     * Fallback labels sit 39 pixels in from the left or right side, or at the centre, and
     * rowOffset minus 5 above the bottom. With rowOffset 30 on a 320-high screen, that is y 295.
     */
    public static void drawWidgets(ScaledGraphics g, Button left, Button center, Button right) {
        int w = 0;
        // An empty label hides its button. A button with a positive position draws itself; otherwise a
        // sprite is drawn from the button image.
        if (left != null && !left.text.equals("")) {
            if (left.x > 0 && left.y > 0) {
                left.draw(g);
            } else {
                w = ScaledGraphics.imageWidth(GameScreen.buttonImages[0]);
                int h = ScaledGraphics.imageHeight(GameScreen.buttonImages[0]) / 2;
                // The image holds two frames stacked vertically, and h is half its height. A
                // 60-pixel image gives h 30, so selectedIndex 0 picks source rows 30 to 59 and any
                // other value picks rows 0 to 29.
                g.drawRegion(GameScreen.buttonImages[0], 0, h * (selectedIndex == 0 ? 1 : 0), w, h, 0, leftButtonX, leftButtonY, 0);
                Font.normalFont.drawText(g, left.text, 39, GameCanvas.screenHeight - rowOffset + 5, 2, false);
            }
        }
        if (center != null && !center.text.equals("")) {
            if (center.x > 0 && center.y > 0) {
                center.draw(g);
            } else {
                w = ScaledGraphics.imageWidth(GameScreen.buttonImages[0]);
                int h = ScaledGraphics.imageHeight(GameScreen.buttonImages[0]) / 2;
                g.drawRegion(GameScreen.buttonImages[0], 0, h * (selectedIndex == 0 ? 1 : 0), w, h, 0, centerButtonX, centerButtonY, 0);
                Font.normalFont.drawText(g, center.text, GameCanvas.centerX, GameCanvas.screenHeight - rowOffset + 5, 2, false);
            }
        }
        if (right != null && !right.text.equals("")) {
            if (right.x > 0 && right.y > 0) {
                right.draw(g);
                return;
            }
            w = ScaledGraphics.imageWidth(GameScreen.buttonImages[0]);
            int h = ScaledGraphics.imageHeight(GameScreen.buttonImages[0]) / 2;
            g.drawRegion(GameScreen.buttonImages[0], 0, h * (selectedIndex == 0 ? 1 : 0), w, h, 0, rightButtonX, rightButtonY, 0);
            Font.normalFont.drawText(g, right.text, GameCanvas.screenWidth - 39, GameCanvas.screenHeight - rowOffset + 5, 2, false);
        }
    }

    /**
     * Gives a button its slot position before testing it for a click. The position is assigned only
     * with a pointer.
     */
    public final boolean updateWidget(Button b) {
        if (b == null) {
            return false;
        }
        if (GameCanvas.pointerSupported) {
            // If one button object fills several slots, the later assignment wins, and the centre
            // slot is assigned last.
            if (b == this.leftWidget) {
                b.x = leftButtonX;
                b.y = leftButtonY;
            }
            if (b == this.rightWidget) {
                b.x = rightButtonX;
                b.y = rightButtonY;
            }
            if (b == this.centerWidget) {
                // The center button is moved 38 right when a left button exists. The
                // pointerSupported test inside is always true here.
                b.x = centerButtonX + (this.leftWidget != null && GameCanvas.pointerSupported ? 38 : 0);
                b.y = centerButtonY;
            }
        }
        // The click test runs in both modes and reads whatever position the button now holds.
        return b.isClicked();
    }

    /**
     * Places every present button on its slot at once, with no click test, using the same rule as
     * updateWidget. For example, centerButtonX 100 with a left button present gives a centre x of
     * 138.
     */
    public final void resizeWidgets() {
        if (GameCanvas.pointerSupported) {
            if (this.leftWidget != null) {
                this.leftWidget.x = leftButtonX;
                this.leftWidget.y = leftButtonY;
            }
            if (this.rightWidget != null) {
                this.rightWidget.x = rightButtonX;
                this.rightWidget.y = rightButtonY;
            }
            if (this.centerWidget != null) {
                this.centerWidget.x = centerButtonX + (this.leftWidget != null && GameCanvas.pointerSupported ? 38 : 0);
                this.centerWidget.y = centerButtonY;
            }
        }
    }

    public void handleInput() {
        // Because of short-circuiting, a slot's click test and position update are skipped when
        // its key flag is set. Later slots are not tested once an earlier one fires, even if that
        // earlier button is null, and in that case nothing is pressed.
        if (!GameCanvas.keyJustPressed[5] && !this.updateWidget(this.centerWidget)) {
            if (!GameCanvas.keyJustPressed[12] && !this.updateWidget(this.leftWidget)) {
                if ((GameCanvas.keyJustPressed[13] || this.updateWidget(this.rightWidget)) && this.rightWidget != null) {
                    GameCanvas.keyJustPressed[13] = false;
                    selectedIndex = -1;
                    GameCanvas.pointerReleased[0] = false;
                    if (this.rightWidget != null) {
                        this.rightWidget.press();
                    }
                }
            } else if (this.leftWidget != null) {
                GameCanvas.keyJustPressed[12] = false;
                selectedIndex = -1;
                GameCanvas.pointerReleased[0] = false;
                if (this.leftWidget != null) {
                    this.leftWidget.press();
                    return;
                }
            }
        } else if (this.centerWidget != null) {
            // The key flag, the selection and the pointer release are cleared before press, so the
            // same key is not seen again on the next call.
            GameCanvas.keyJustPressed[5] = false;
            selectedIndex = -1;
            GameCanvas.pointerReleased[0] = false;
            if (this.centerWidget != null) {
                this.centerWidget.press();
                return;
            }
        }
    }

    /**
     * Zeroes every static layout value and sets selectedIndex to 0 rather than -1.
     */
    public static void clears() {
        barHeight = 0;
        buttonWidth = 0;
        rowOffset = 0;
        leftButtonX = 0;
        centerButtonX = 0;
        rightButtonX = 0;
        leftButtonY = 0;
        centerButtonY = 0;
        rightButtonY = 0;
        spareValue = 0;
        selectedIndex = 0;
    }

    /**
     * Sets the default bar metrics and clears the selection. The slot coordinates are left
     * unchanged.
     */
    public static void cinitclone() {
        barHeight = 35;
        buttonWidth = 80;
        rowOffset = 30;
        selectedIndex = -1;
    }

    static {
        Static.regClass(39);
        HudPanel.cinitclone();
    }
}
