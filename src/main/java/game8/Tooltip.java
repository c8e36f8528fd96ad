/*
 * Holds wrapped text for a timed box and counts down its display time. The three-argument
 * constructor wraps the text through the shared TextRenderer and sizes the box from the resulting
 * lines. isExpired is called once per tick.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Tooltip {

    public int posX;
    public int posY;
    public int width;
    public int height;

    public static Image image;
    private int timer;
    String[] lines;
    
    // Tooltip () method.
    public Tooltip() {
    }

    // Tooltip (int, String, int) method.
    public Tooltip(int timer, String text, int unusedExtra) {
        wrapText(timer, text);
    }

    // setPosition (int, int) method.
    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    // isExpired () method.
    public final boolean isExpired() {
        // Counts down once per call and reports true on reaching 0. A timer of 1 expires on the
        // first call; a negative timer never does.
        if (timer > 0)
            timer--;
        if (timer == 0)
            return true;
        return false;
    }

    // wrapText (int, String) method.
    private void wrapText(int timer, String text) {
        int lineWidth, lineCount;
        lineCount = 100;
        lines = TextRenderer.instance.wrap(text, lineCount);
        // Width grows by 14 per line plus 8: three lines give 50.
        width = 4 + 14 * lines.length + 4;
        height = 30;
        for (int i = 0; i < lines.length; i++) {
            lineWidth = TextRenderer.instance.measure(lines[i]);

            lineWidth += 5;
            // Height is the widest measured line plus 5, never below 30; a line measuring 60 gives
            // 65.
            if (lineWidth > height)
                height = lineWidth;
        }

        this.timer = timer;
    }

    public static void cinitclone() {
    }
    public static void clears() {
        image = null;
    }
    
    static {
        Static.regClass(2);
        cinitclone();
    }
}
