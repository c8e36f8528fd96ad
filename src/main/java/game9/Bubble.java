/*
 * Text bubble that wraps its text to width 100 with the shared font, sizes its box from the
 * wrapped lines and counts down a lifetime once per tick.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Bubble {

    public int x;
    public int y;
    public int height;
    public int width;
    private int ticks;
    String[] lines;
    public static Image icon;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public Bubble() {
    }

    public Bubble(int ticks, String text, int extra) {
        this.wrapText(ticks, text);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns true once the countdown is zero; a bubble built with 0 ticks, or with the
     * no-argument constructor, reports expired on its first call.
     */
    public final boolean tick() {
        if (this.ticks > 0) {
            this.ticks--;
        }

        if (this.ticks == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void wrapText(int ticks, String text) {
        this.lines = TextRenderer.font.wrap(text, 100);
        // Each wrapped line takes 14 plus 4 on each side, so 3 lines give 3 * 14 + 8 = 50.
        this.height = this.lines.length * 14 + 4 + 4;
        this.width = 30;

        for (int i = 0; i < this.lines.length; ++i) {
            int lineWidth;
            // Width starts at 30 and grows to the widest line plus 5.
            if ((lineWidth = TextRenderer.font.stringWidth(this.lines[i]) + 5) > this.width) {
                this.width = lineWidth;
            }
        }

        this.ticks = ticks;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        icon = null;
    }
}
