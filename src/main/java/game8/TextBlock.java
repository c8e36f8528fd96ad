/*
 * Holds lines of text with alignment, flags, index and a TextStyle. getMaxWidth measures each
 * non-null line with that style and returns the widest.
 */
package game8;

public final class TextBlock {
	public String[] lines;
	public byte align;
	public byte flags;
	public short index;
	public TextStyle font;

	public TextBlock(final String[] lines, final int n) {
		this.align = 0;
		this.flags = -1;
		this.font = null;
		this.lines = lines;
		if (this.lines != null) {
			// Alignment is only taken when lines is non-null; otherwise it stays 0.
			this.align = (byte) n;
		}
	}

	public final void setLines(final String[] lines, final TextStyle textStyle) {
		this.lines = lines;
		this.font = textStyle;
	}

	public final int getMaxWidth() {
		int n = 0;
		if (this.lines != null) {
			for (int i = 0; i < this.lines.length; ++i) {
				if (this.lines[i] != null) {
					int n2;
					// Keeps the larger of the running maximum and this line's width. Null or empty
					// lines give 0, but a non-null line needs font set.
					if (n > (n2 = this.font.stringWidth(this.lines[i]))) {
						n2 = n;
					}
					n = n2;
				}
			}
		}
		return n;
	}
}
