package game7;

/**
 * Plain holder for a menu label and its selection state.
 *
 * 선택 메뉴 항목 데이터
 * @class MenuItem
 */
public final class MenuItem
{
	public String label;
	public boolean selected;

	public String[] labels;

	public byte align;
	public byte selectedIndex;

	public short offset;

	public Font font;

	/**
	 * align is kept only when labels is non-null; otherwise it stays 0. selectedIndex starts at
	 * -1, meaning nothing is selected.
	 */
	public MenuItem(final String[] labels, final int align) {
		this.align = 0;
		this.selectedIndex = -1;

		this.font = null;

		this.labels = labels;
		if (labels != null) {
			this.align = (byte) align;
		}
	}

	/** An item for a plain label list; the caller sets label and selected. */
	public MenuItem() {
		this(null, 0);
	}

	public final void setLabels(final String[] choices, final Font font) {
		this.labels = choices;
		this.font = font;
	}

	/** Wraps text to width in the plain font and keeps the lines. */
	public final void setText(final String text, final int width) {
		this.setLabels(Font.normalFont.wrap(text, width), Font.normalFont);
	}

	public final int getMaxWidth() {
		int maxWidth = 0;
		if (this.labels != null) {
			for (int i = 0; i < this.labels.length; i++) {
				if (this.labels[i] != null) {
					// font must be set with setLabels first; the constructor leaves it null. Null
					// labels are skipped and add no width.
					final int labelWidth = this.font.stringWidth(this.labels[i]);
					maxWidth = ((maxWidth > labelWidth) ? maxWidth : labelWidth);
				}
			}
		}
		return maxWidth;
	}
}
