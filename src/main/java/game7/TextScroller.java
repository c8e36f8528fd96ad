package game7;

import game7.code.main.GameCanvas;

/**This is the class for slowly scrolling text. 
 * 
 */
public final class TextScroller
{
    public String[] lines;
    
    /**This is the index for the line being revealed; lines before it are
     * drawn in full.
     */    
    public int visibleLines;
    
    public int charCount;
    
    public boolean wrapped = false;
    
    /**This is the starting x position given to setup().
     */    
    private int textX;
    private int textY;
    private int lineX;
    private int maxWidth;

    private Font font;

    public TextScroller()
    {
    }

    /**
     * unused is not read. maxWidth is capped at screenWidth - 10 before wrapping. Setup resets the
     * reveal to the start.
     */
    public final void setup(String text, int unused, int x, int y, int maxWidth, Font font)
    {
        this.font = font;
        this.textX = x;
        this.textY = y;
        this.maxWidth = maxWidth;
        if (this.maxWidth > GameCanvas.screenWidth - 10)
            this.maxWidth = GameCanvas.screenWidth - 10;

        this.lines = font.wrap(text, this.maxWidth);
        this.lineX = this.textX;
        this.wrapped = true;
        this.charCount = 0;
        this.visibleLines = 0;
    }
    
    public final void paint(ScaledGraphics g, int colourIndex)
    {
        int drawY = this.textY;

        // Lines are spaced listRowHeight - 5 apart.
        for (int j = 0; j < this.visibleLines; j++)
        {
            this.font.drawText(g,
              this.lines[j],
              this.lineX,
              drawY + j * (GameCanvas.listRowHeight - 5),
              0,
              false);
        }

        // charCount must not exceed the length of the current line, or substring throws.
        if (this.visibleLines < this.lines.length)
        {
            this.font.drawText(g,
              this.lines[visibleLines].substring(0, this.charCount),
              this.lineX,
              drawY + visibleLines * (GameCanvas.listRowHeight - 5),
              0,
              false);
        }
    }
}
