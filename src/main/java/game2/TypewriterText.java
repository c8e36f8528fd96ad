/*
 * Shows wrapped text up to a reveal point. setText splits the text into lines no wider than the
 * screen minus 10 and resets the reveal to the start. drawText paints every line before lineIndex
 * in full, plus the first visibleChars characters of line lineIndex.
 */
package game2;

import game2.code.main.GameMain;

public final class TypewriterText {

	public String [] lines ;
	private int x ;
	private int y ;
	private int width ;
	public int lineIndex ;
	public boolean finished  = false ;
	public int visibleChars ;
	private int startX ;
	private TextRenderer font ;

	public TypewriterText() {
	}
	
	public final void setText(String text, int totalTime, int x, int y, int width, TextRenderer font) {
		this.font = font ;
		this.x = x ;
		this.y = y ;
		this.width = width ;
		if (this.width > GameMain.screenWidth - 10) {
			this.width = GameMain.screenWidth - 10 ;
		}
		lines = font.splitLines(text, this.width) ;
		startX = this.x ;
		finished = true ;
		visibleChars = 0 ;
		lineIndex = 0 ;
	}
	
	public final void drawText(ScaledGraphics out, int offset) {
		offset = 0 ;
		int drawX = startX ;
		int drawY = y + offset ;
		for (int index = 0; index < lineIndex; index ++) {
			// Lines are spaced lineHeight - 5 apart.
			font.drawString(out, lines [index], drawX, drawY + index * (GameMain.lineHeight - 5), 0, false) ;
		}
		if (lineIndex < lines.length) {
			// visibleChars must not exceed the current line's length, or substring throws.
			font.drawString(out, lines [lineIndex].substring(0, visibleChars), drawX, drawY + lineIndex * (GameMain.lineHeight - 5), 0, false) ;
		}
	}
}
