package game7;

import javax.microedition.lcdui.Image;

/**
 * A small box with a word-wrapped label that expires after a number of ticks.
 */
public final class MessageBox {

    private int timer;                    /* ticks remaining before the box expires */
    public  int x;
    public  int y;
    public  int width;
    public  int height;
    String[] lines;                       /* word-wrapped display lines, 14 px each */
    public static Image icon;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public MessageBox() {
    }

    public MessageBox(int timer, String text, int extra) {
        layoutText(timer, text);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Decrements the timer.  Returns true once the timer has reached zero.
     */
    public final boolean tick() {
        if (timer > 0) {
            timer--;
        }
        // This is true on every tick once the timer is at zero, so a box made with timer 0 expires
        // on its first tick.
        if (timer == 0) {
            return true;
        }
        return false;
    }

    /**
     * Word-wraps {@code text} at 100 px and sizes the box from the number
     * of lines and the widest line (at least 30).
     */
    private void layoutText(int timer, String text) {
        lines = Font.normalFont.wrap(text, 100);
        // The box width grows 14 px per wrapped line plus 8 px of padding, so width follows the
        // line count and height follows the widest line. Two lines give 36.
        width = lines.length * 14 + 4 + 4;
        height = 30;
        for (int i = 0; i < lines.length; i++) {
            int lineWidth = Font.normalFont.stringWidth(lines[i]) + 5;
            if (lineWidth > height) {
                height = lineWidth;
            }
        }
        this.timer = timer;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        icon = null;
    }
}
