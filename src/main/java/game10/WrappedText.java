/*
 * Reveals text one character at a time. start wraps the string to a width capped at the screen
 * width minus 10 and resets the progress counters. paint draws every line before currentLine in
 * full, then the first `revealed` characters of the current line, with lines spaced lineHeight-5
 * apart. Other code must advance revealed and currentLine.
 */
package game10;

import game10.code.main.GameMain;

public final class WrappedText {
    public boolean active = false;
    public String[] lines;
    private int originX;
    private int originY;
    public int revealed;
    public int currentLine;
    private int maxWidth;
    private int textX;
    private Font font;

    public final void start(String string, int fontType, int originX, int originY, int maxWidth, Font font) {
        this.font = font;
        this.originX = originX;
        this.originY = originY;
        this.maxWidth = maxWidth;
        // The width cap means a maxWidth of 300 on a 240-wide screen wraps at 230.
        if (this.maxWidth > GameMain.screenWidth - 10) {
            this.maxWidth = GameMain.screenWidth - 10;
        }
        this.lines = font.wrap(string, this.maxWidth);
        this.textX = this.originX;
        this.active = true;
        this.revealed = 0;
        this.currentLine = 0;
    }

    // Draws the finished lines, then the current line up to the revealed character count
    public final void paint(ScaledGraphics scaledGraphics, int n) {
        int n2 = 0;
        int n3 = this.originY;
        for (n2 = 0; n2 < this.currentLine; ++n2) {
            this.font.draw(scaledGraphics, this.lines[n2], this.textX, n3 + n2 * (GameMain.lineHeight - 5), 0, false);
        }
        if (this.currentLine < this.lines.length) {
            // revealed must not exceed the current line's length, or substring throws; once
            // currentLine reaches lines.length, only complete lines are drawn.
            this.font.draw(scaledGraphics, this.lines[this.currentLine].substring(0, this.revealed), this.textX, n3 + this.currentLine * (GameMain.lineHeight - 5), 0, false);
        }
    }
}
