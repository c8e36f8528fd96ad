/*
 * A timed text box: the text is wrapped and sized and given a countdown, and isExpired is polled
 * to run that countdown down.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MessageBox {
	private int remaining;
	public int x;
	public int y;
	public int width;
	public int height;
	String[] lines;
	public static Image icon;

	public MessageBox() {
	}

	public MessageBox(int duration, String text, int style) {
		this.setText(duration, text);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Each call spends one tick; a duration of 0 expires at once, and a negative one never reaches
	 * 0.
	 */
	public final boolean isExpired() {
		if (this.remaining > 0) {
			--this.remaining;
		}

		return this.remaining == 0 ? true : false;
	}

	private void setText(int duration, String text) {
		// width grows with the line count (14 per line plus 8, e.g. 3 lines give 50), while height
		// takes the widest line plus 5, never below 30.
		this.lines = Fonts.main.wrap(text, 100);
		this.width = 14 * this.lines.length + 4 + 4;
		this.height = 30;

		for(int i = 0; i < this.lines.length; ++i) {
			int lineWidth;
			if ((lineWidth = Fonts.main.stringWidth(this.lines[i]) + 5) > this.height) {
				this.height = lineWidth;
			}
		}

		this.remaining = duration;
	}

	static {
		Static.regClass(2);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		icon = null;
	}
}
