/*
 * Wraps a text into lines and counts down a display timer. tick returns true once the timer
 * reaches 0 and keeps returning true after that. The width follows the line count, the height the
 * widest line.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class TextBubble {
	public int x;
	public int y;
	private int timer;
	public int width;
	public int height;
	String[] lines;
	public static Image icon;

	public TextBubble() {
	}

	public TextBubble(int duration, String text, int wordLen) {
		this.layoutText(duration, text);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final boolean tick() {
		if (this.timer > 0) {
			--this.timer;
		}

		return this.timer == 0;
	}

	private void layoutText(int duration, String text) {
		this.lines = TextRenderer.instance.wrap(text, 100);
		// Width is 14 per line plus 8; height starts at 30 and grows to the widest measured line
		// plus 5.
		this.width = 14 * this.lines.length + 4 + 4;
		this.height = 30;

		int lineWidth;
		for (int i = 0; i < this.lines.length; ++i) {
			if ((lineWidth = TextRenderer.instance.measure(this.lines[i]) + 5) > this.height) {
				this.height = lineWidth;
			}
		}

		this.timer = duration;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		icon = null;
	}

	static {
		Static.regClass(2);
		cinitclone();
	}
}
