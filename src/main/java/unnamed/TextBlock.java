package unnamed;

// --- TextBlock --- holds an array of text lines and measures the widest one.
public final class TextBlock {

	public String[] labels;

	public byte align = 0;

	public byte selected = -1;

	public short scroll;
	// The font used to measure the text.
	public Font font = null;

	// Sets up the text block with a list of strings and its alignment mode.
	public TextBlock(final String[] options,final int align) {
		this.labels = options;

		// Align is only stored when labels is non-null; otherwise it stays 0.
		if (labels != null) {
			this.align = (byte)align;
		}
	}

	// Assigns the text lines and font.
	public final void setItems(final String[] lines,final Font font) {
		this.labels = lines;
		this.font = font;
	}

	// Returns the width (in pixels) of the longest text line in the list.
	public final int getMaxWidth() {
		int x = 0;

		if (this.labels != null){
			for (int i=0; i < this.labels.length; i++){
				if (this.labels[i] != null){
					// font must be set through setItems first; the constructor leaves it null.
					final int f = this.font.stringWidth(this.labels[i]);

					// Null entries are skipped; an empty or null array gives 0.
					x = (x > f ? x : f);
				}
			}
		}

		return x;
	}
}
