package game3;

import javax.microedition.lcdui.Image;

/**
 * Shows a text box for a fixed number of ticks. setText wraps the text at 100 and sizes the box.
 * Each line adds 14 to width, and height is the widest line plus 5, but never below 30. tick()
 * counts down and reports true once the timer is zero.
 */
public final class MessageBox {
	private int timer;
	public int x;
	public int y;
	public int width;
	public int height;
	String[] lines;
	public static Image image;

	static {
		Static.regClass(2);
		cinitclone();
	}

	public MessageBox() {
	}

	/**
	 * The third argument is not used.
	 */
	public MessageBox(int duration, String text, int ignored) {
		this.setText(duration, text);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final boolean tick() {
		if (this.timer > 0) {
			--this.timer;
		}

		// A duration of zero makes the first tick report true.
		return this.timer == 0;
	}

	private void setText(int duration, String text) {
		this.lines = Fonts.font.wrap(text, 100);
		this.width = 14 * this.lines.length + 4 + 4;
		this.height = 30;

		for (int i = 0; i < this.lines.length; ++i) {
			int lineWidth;
			if ((lineWidth = Fonts.font.stringWidth(this.lines[i]) + 5) > this.height) {
				this.height = lineWidth;
			}
		}

		this.timer = duration;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		image = null;
	}
}
