/*
 * Holds lines of text with an alignment, highlight index, offset and font, and measures its width
 * as that of its widest line.
 */
package game10;

public final class TextBlock
{
    public String[] lines;
    public byte align;
    public byte highlight;
    public short offset;
    public Font font;
    
    /**
     * align stays 0 when lines is null; highlight starts at -1.
     */
    public TextBlock(final String[] lines, final int n) {
        this.align = 0;
        this.highlight = -1;
        this.font = null;
        this.lines = lines;
        if (lines != null) {
            this.align = (byte)n;
        }
    }
    
    public final void setText(final String[] lines, final Font font) {
        this.lines = lines;
        this.font = font;
    }
    
    /**
     * font starts null, so setText must supply one before this is called on any non-null line;
     * null or absent lines give 0.
     */
    public final int getTextWidth() {
        int n = 0;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                if (this.lines[i] != null) {
                    final int lineWidth = this.font.textWidth(this.lines[i]);
                    n = ((n > lineWidth) ? n : lineWidth);
                }
            }
        }
        return n;
    }
}
