/*
 * Holds lines of text and a font, and reports the widest line's width in that font. The
 * constructor stores its color argument into lineSpacing only when lines is non-null.
 */
package game4;

public final class TextBlock {
	
	// vars
	public String[] lines;
	public byte lineSpacing = 0;
	public byte selected = -1;
	public short scroll;
	public Fonts font = null;
	
	// constructor
	public TextBlock(String[] initLines, int color) {
		this.lines = initLines;
		if (this.lines != null) {
			this.lineSpacing = (byte) color;
		}
	}
	
	// methods
	public final void setText(String[] text, Fonts font) {
		this.lines = text;
		this.font = font;
	}
	
	public final int getMaxWidth() {
		int maxWidth = 0;
		if (this.lines != null) {
			for (int i = 0; i < this.lines.length; i++) {
				if (this.lines[i] != null) {
					// font must be set, through setText, before this runs. Null lines are skipped,
					// and a null array gives 0.
					int width = this.font.stringWidth(this.lines[i]);
					maxWidth = (maxWidth > width) ? maxWidth : width;
				}
			}
			
			return maxWidth;
		}
		return maxWidth;
	}
}
