/*
 * Wraps text to a width and draws it with a gradual reveal. open splits the text into lines and
 * resets the counters. draw prints visibleCount full lines followed by the first revealed
 * characters of the next line. Callers advance revealed and visibleCount, and revealed must not
 * exceed the current line's length.
 */
package game4;

import game4.code.main.GameMain;

public final class TextPager {
	public boolean active;
	public String[] lines;
	private int left;
	private int top;
	public int revealed;
	public int visibleCount;
	private int maxWidth;
	private int lineX;
	private Font font;

	public TextPager() {
		active = false;
	}

	public final void open(String text, int mode, int left, int top, int maxWidth,
			Font font) {
		this.font = font;
		this.left = left;
		this.top = top;

		this.maxWidth = maxWidth;
		// Width is capped 10 px short of the screen.
		if (this.maxWidth > GameMain.screenWidth - 10)
			this.maxWidth = GameMain.screenWidth - 10;
		lines = font.wrap(text, this.maxWidth);
		lineX = this.left;
		active = true;
		revealed = 0;
		visibleCount = 0;
	}

	public final void draw(ScaledGraphics g, int mode) {
		int anchor = 0;
		int startY = top;

		// Full lines first, then the partly revealed current line
		for (int i = 0; i < visibleCount; ++i)
			font.drawText(g, lines[i], lineX,
					startY + i * (GameMain.lineHeight - 5), anchor, false);

		// Once every line is fully shown, no partial line is drawn.
		if (visibleCount < lines.length) {
			font.drawText(g, lines[visibleCount].substring(0, revealed),
					lineX, startY + visibleCount
					* (GameMain.lineHeight - 5), anchor, false);
		}

	}
}
