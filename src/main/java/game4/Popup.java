/*
 * Holds a timed text popup. setText wraps the text at 100 pixels with the default font and sizes
 * the box, and tickTimer counts the timer down once per call, reporting true when it reaches zero.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Popup {

    public int x;
    public int y;
    public int width;
    public int height;
    String[] lines;
    private int timer;
    public static Image icon;

    public Popup() {
    }

    public Popup(int timer, String text, int type) {
        this.setText(timer, text);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean tickTimer() {
        if (this.timer > 0) {
            --this.timer;
        }

        // A timer already at 0 reports true on every call.
        if (this.timer == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void setText(int timer, String text) {
        this.lines = TextRenderer.defaultFont.splitLines(text, 100);
        // width grows by 14 per line plus 8, so 3 lines give 50; height is the widest line plus 5,
        // and at least 30.
        this.width = 14 * this.lines.length + 4 + 4;
        this.height = 30;

        for (int i = 0; i < this.lines.length; ++i) {
            int lineWidth = TextRenderer.defaultFont.getWidth(this.lines[i]) + 5;
            if (lineWidth > this.height) {
                this.height = lineWidth;
            }
        }

        this.timer = timer;
    }

    public static void clears() {
        icon = null;
    }

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
