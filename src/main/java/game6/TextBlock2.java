/*
 * Holds a set of text lines with a font and measures the widest of them.
 */
package game6;

public final class TextBlock2 {

	public String[] lines;

	public byte lineCount = 0;

	public byte cursor = -1;

	public short scroll;

	public Font font = null;

	public TextBlock2(String[] lines, int count) {
		this.lines = lines;
		// A null array leaves lineCount at 0.
		if (lines != null) {
			lineCount = (byte) count;
		}
	}

	public final void setContent(String[] lines, Font font) {
		this.lines = lines;
		this.font = font;
	}

	/**
	 * Skips null lines; any non-null line needs a font, which only setContent assigns.
	 */
	public final int getMaxWidth() {
		int max = 0;
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] != null) {
					int width = font.measure(lines[i]);
					max = max > width ? max : width;
				}
			}
			return max;
		}
		return max;
	}
}
