/*
 * Shows text one character at a time. setup wraps the text with the given font into lines no wider
 * than maxW, capped at screenWidth - 10, and resets progress. Callers advance the public lineCount
 * and charIndex; draw renders lines before lineCount in full and the first charIndex characters of
 * line lineCount.
 */
package game9;

import game9.code.main.GameMain;

/**
 * 逐字显示的多行文本：绘制已完成的行，以及当前行的前 charIndex 个字符。
 */
public final class TypewriterText {
	public boolean ready = false;
	public String[] lines;
	private int lineX;
	private int lineY;
	private int maxWidth;
	public int charIndex;
	public int lineCount;
	private int startX;
	private Font font;

	public final void setup(String text, int totalCount, int x, int y,
			int maxW, Font fontVal) {
		this.font = fontVal;
		this.lineX = x;
		this.lineY = y;
		this.maxWidth = maxW;
		if (this.maxWidth > GameMain.screenWidth - 10) {
			this.maxWidth = GameMain.screenWidth - 10;
		}
		this.lines = fontVal.wrap(text, this.maxWidth);
		this.startX = this.lineX;
		this.ready = true;
		this.charIndex = 0;
		this.lineCount = 0;
	}

	public final void draw(ScaledGraphics g, int anchor) {
		int clipX = 0;
		int textY = this.lineY;
		// Lines are lineSpacing - 5 apart, so a spacing of 20 puts them 15 pixels apart.
		for (int i = 0; i < this.lineCount; i++) {
			this.font.drawText(g, this.lines[i], this.startX, textY
					+ i * (GameMain.lineSpacing - 5), clipX, false);
		}
		// Past the last line only full lines are drawn; charIndex must not exceed the current
		// line's length or substring throws.
		if (this.lineCount < this.lines.length) {
			this.font.drawText(g,
					this.lines[this.lineCount].substring(0, this.charIndex),
					this.startX,
					textY + this.lineCount * (GameMain.lineSpacing - 5), clipX,
					false);
		}
	}
}
