/*
 * Holds text lines with an optional font and measures the widest line through Font.getStringWidth.
 */
package game9;

public final class TextLayout
{
    public short pos;
    public String[] lines;
    public byte fontId = 0;
    public byte lastIndex = -1;
    public Font font = null;
    
    public TextLayout(final String[] lines, final int n) {
        this.lines = lines;
        if (lines != null) {
            // fontId is stored only for non-null lines; otherwise it stays 0.
            this.fontId = (byte)n;
        }
    }
    
    public final void setLines(final String[] lines, final Font font) {
        this.lines = lines;
        this.font = font;
    }
    
    /**
     * Returns 0 for null or empty lines and skips null entries. The font must first be set through
     * setLines, because the constructor leaves it null.
     */
    public final int getMaxWidth() {
        int n = 0;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                if (this.lines[i] != null) {
                    final int stringWidth;
                    if (n > (stringWidth = this.font.getStringWidth(this.lines[i]))) {
                        n = n;
                    }
                    else {
                        n = stringWidth;
                    }
                }
            }
            return n;
        }
        return n;
    }
}
