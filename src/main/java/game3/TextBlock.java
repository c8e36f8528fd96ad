/*
 * Holds lines of text with a line count, cursor and scroll offset, and measures the widest line
 * with the font passed to setText. lineCount is set only when the lines array is non-null.
 */
package game3;

public final class TextBlock
{
	
    public TextBlock(String[] textLines, int i)
    {

        lineCount = 0;
        cursor = -1;
        font = null;
        lines = textLines;
        if(lines != null)
            lineCount = (byte)i;
    }

    public final void setText(String[] textLines, Font textFont)
    {
        lines = textLines;
        font = textFont;
    }

    public final int getMaxWidth()
    {
        int i = 0;
        // Returns 0 when lines is null or every entry is null. Any non-null line needs a font from
        // setText, because the constructor leaves font null.
        if(lines != null)
        {
            for(int j = 0; j < lines.length; j++)
                if(lines[j] != null)
                {
                    int k;
                    if(i > (k = font.stringWidth(lines[j])))
                        continue;
                    i = k;
                }

            return i;
        }
		return i;
    }

    public String[] lines;
    public byte lineCount;
    public byte cursor;
    public short scrollOffset;
    public Font font;
}
