/*
 * Lays out text as wrapped lines and paints it progressively: visibleLines whole lines, then the
 * first lineCount characters of the next line. setup splits the text and resets both counters to
 * zero, which shows only an empty first line.
 */
package unnamed;

import code.main.Game;

public final class TextPager
{

    public boolean wrapped;
    public String lines[];
    private int originX;
    private int originY;
    public int lineCount;
    public int visibleLines;
    private int maxWidth;
    private int startX;
    private Font font;

    public TextPager()
    {
        wrapped = false;
    }

    public final void setup(String text, int colorIndex,
                            int originX, int originY, int maxWidth,
                            Font font)
    {
        this.font = font;
        this.originX = originX;
        this.originY = originY;
        this.maxWidth = maxWidth;
        // The wrapping width never exceeds the screen width minus 10.
        if(this.maxWidth > Game.screenWidth - 10)
        {
            this.maxWidth = Game.screenWidth - 10;
        }
        lines = font.splitLines(text, this.maxWidth);
        startX = this.originX;
        wrapped = true;
        lineCount = 0;
        visibleLines = 0;
    }

    public final void paint(ScaledGraphics g, int colorIndex)
    {
        int y = originY;
        for(int i = 0; i < visibleLines; i++)
        {
            // Rows are Game.lineHeight - 5 apart; the partial row is drawn only while lines
            // remain, and lineCount must not exceed that line's length.
            font.drawString(g, lines[i], startX, y + i * (Game.lineHeight - 5), 0, false);
        }

        if(visibleLines < lines.length)
        {
            font.drawString(g, lines[visibleLines].substring(0, lineCount),
                   startX, y + visibleLines * (Game.lineHeight - 5), 0, false);
        }
    }
}
