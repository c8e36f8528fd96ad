/*
 * Holds the state for text revealed a line at a time. setup wraps the text and resets both
 * progress counters, and draw shows every complete line below lineCount plus the first
 * visibleLines characters of the next line. Other code advances the counters.
 */
package game5;

import game5.code.main.MainCanvas;

public final class TextScroller {
	public boolean ready = false;
	public String[] lines;
	private int textX;
	private int textY;
	public int visibleLines;
	public int lineCount;
	private int wrapWidth;
	private int xPos;
	private Font font;

	public final void setup(final String text, final int lineHeight, final int textX, final int textY,
			final int wrapWidth, final Font font) {
		this.font = font;
		this.textX = textX;
		this.textY = textY;
		this.wrapWidth = wrapWidth;
		// Wrap width is capped at 10 pixels less than the screen width.
		if (this.wrapWidth > MainCanvas.screenWidth - 10) {
			this.wrapWidth = MainCanvas.screenWidth - 10;
		}
		this.lines = font.wrap(text, this.wrapWidth);
		this.xPos = this.textX;
		this.ready = true;
		this.visibleLines = 0;
		this.lineCount = 0;
	}

	public final void draw(final ScaledGraphics scaledGraphics, int visibleLines) {
		visibleLines = 0;
		final int textY;
		// Lines are spaced MainCanvas.maxItems - 5 apart, starting at textY.
		final int n = (textY = this.textY) + visibleLines;
		for (int i = 0; i < this.lineCount; ++i) {
			this.font.drawText(scaledGraphics, this.lines[i], this.xPos, n + i * (MainCanvas.maxItems - 5), 0, false);
		}
		// The partial line appears only while lines remain, and the visibleLines field must not
		// exceed that line's length, or substring throws.
		if (this.lineCount < this.lines.length) {
			this.font.drawText(scaledGraphics, this.lines[this.lineCount].substring(0, this.visibleLines), this.xPos,
					n + this.lineCount * (MainCanvas.maxItems - 5), 0, false);
		}
	}
}
