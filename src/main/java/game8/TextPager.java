/*
 * Reveals word-wrapped text gradually. start wraps the text to at most width px, capped at
 * screenWidth - 10, and resets the public counters. paint draws the first lineCount lines whole,
 * then the first charCount characters of the next line. Callers advance the counters between
 * paints.
 */
package game8;

import game.code.main2.MainCanvas;

public final class TextPager {

    public String[]   lines;
    private int       x;
    private int       y;
    public int        charCount;
    public int        lineCount;
    private int       maxWidth;
    private int       startX;
    public boolean    active = false;
    private TextStyle font;

    public final void start(String text, int ignored, int startX, int startY, int width, TextStyle font) {
        this.font = font;
        this.x = startX;
        this.y = startY;
        this.maxWidth = width;
        // On a 240 px screen, the width is capped at 230 px.
        if (this.maxWidth > MainCanvas.screenWidth - 10) {
            this.maxWidth = MainCanvas.screenWidth - 10;
        }
        this.lines = this.font.wrap(text, this.maxWidth);
        this.startX = this.x;
        this.active = true;
        this.charCount = 0;
        this.lineCount = 0;
    }

    public final void paint(ScaledGraphics g, int ignored) {
        int sy = this.y;
        for (int i = 0; i < this.lineCount; i++) {
            // Rows are MainCanvas.maxCount - 5 apart: with a value of 20, lines sit at y, y + 15
            // and y + 30.
            this.font.drawText(g, this.lines[i], this.startX, sy + i * (MainCanvas.maxCount - 5), 0, false);
        }
        // charCount must not pass the current line's length, or substring throws.
        if (this.lineCount < this.lines.length) {
            this.font.drawText(g, this.lines[this.lineCount].substring(0, this.charCount), this.startX, sy + this.lineCount * (MainCanvas.maxCount - 5), 0, false);
        }
    }
}
