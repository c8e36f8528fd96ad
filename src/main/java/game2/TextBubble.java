/*
 * Timed text box: the text is wrapped to a width of 100 with TextRenderer2's font, sized from the
 * wrapped lines, and counted down by tick.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class TextBubble {
    String[] lines;
    public int x;
    public int y;
    public int width;
    public int height;
    private int timeLeft;
    public static Image icon;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public TextBubble() {
    }

    public TextBubble(int timeLeft, String text, int type) {
        layout(timeLeft, text);
    }

    public final void setPosition(int lblx, int lbly) {
        this.x = lblx;
        this.y = lbly;
    }

    /**
     * Returns true when the countdown reaches or starts at 0; a negative time is never decremented
     * and never returns true.
     */
    public final boolean tick() {
        if (this.timeLeft > 0) {
            this.timeLeft--;
        }
        if (this.timeLeft == 0) {
            return true;
        }
        return false;
    }

    private void layout(int duration, String text) {
        int maxlen = 100;
        this.lines = TextRenderer2.font.wrap(text, maxlen);
        // height grows with the number of wrapped lines, 14 per line plus 8, and width is at least
        // 30 or the widest line plus 5.
        this.height = 14 * this.lines.length + 4 + 4;
        this.width = 30;
        for (int i = 0; i < this.lines.length; i++) {
            int len = TextRenderer2.font.stringWidth(this.lines[i]) + 5;
            if (len > this.width) {
                this.width = len;
            }
        }
        // The duration is stored last and counted down by tick.
        this.timeLeft = duration;
    }

    public static void clears() {
        icon = null;
    }
}
