/*
 * A chat conversation that holds a title, a list of wrapped TextLines and, in mode 0, a Panel
 * along the bottom of the screen. addMessage wraps text to the screen width and tags lines written
 * by the hero. It then recomputes how far the content overflows the view, scrolls when this box is
 * the selected one, and flags new messages that arrive on other boxes.
 */
package game10;

import game10.code.main.GameMain;

public final class MessageBox
{
	public ObjectList lines = new ObjectList();
	public String text;
	public byte	  shakeType		  = -1;
	public boolean	  notified		= false;
	public Panel	  panel;
	public byte	  mode			   = 0;
	public int		  contentHeight	  = 0;

	public MessageBox(String title, byte msgMode) {
		text = title;
		mode = msgMode;
		if (mode == 0) {
			panel = new Panel(GameMain.screen.x, GameMain.screen.y
					+ GameMain.screen.height
					- (Panel.barHeight() + (GameMain.compactLayout ? 3 : 10)),
					GameMain.screen.width, 30);
			panel.visible = true;
		}
	}

	public final void addMessage(String msg, String author) {
		// Empty messages are skipped entirely, so height and notification state stay unchanged.
		if (msg.length() > 0) {
			String[] wrapped;
			String wrappedStr = msg;
			wrapped = Fonts.wrapper.wrap(wrappedStr,
					GameMain.screen.width - (GameMain.screen.padding << 1) - 8);

			TextLine[] newLines = createLines(wrapped,
					(byte) (author.compareTo(GameScreen.hero.label) == 0 ? 1
							: 0));
			if (newLines != null) {
				for (int i = 0; i < newLines.length; i++) {
					lines.add(newLines[i]);
				}
			}
			updateHeight();
			if (contentHeight > 0 && ChatWindow.selected != null
					&& ChatWindow.selected == this) {
				GameMain.screen.scrollBy(wrapped.length);
			}
			// A message for a box other than the selected one sets notified and picks a random
			// shake type. This is skipped when the box's title equals the default name.
			if (ChatWindow.selected != null && ChatWindow.selected != this
					&& text.compareTo(AnimTable.defaultName) != 0) {
				notified = true;
				shakeType = (byte) MathUtil.randomInRange(1, 11);
			}
		}
	}

	public final void updateHeight() {
		// contentHeight is how many pixels the lines run past the visible area, and that area
		// shrinks by the panel bar in mode 0. For example, 20 lines at 12 pixels against a
		// 200-pixel area gives 40; the result is clamped to 0 when the lines fit.
		contentHeight = lines.size() * GameMain.lineSpacing
				- (GameMain.screen.height - GameMain.margin
						- (10 + (mode == 0 ? Panel.barHeight() + 2 : 0)));
		if (contentHeight < 0) {
			contentHeight = 0;
		}
	}

	public static TextLine[] createLines(String[] strings, byte param) {
		// Returns null for null or empty input, which addMessage checks before adding anything.
		if (strings == null || strings.length == 0) {
			return null;
		}
		TextLine[] result = new TextLine[strings.length];
		for (int i = 0; i < strings.length; i++) {
			result[i] = new TextLine(strings[i], param);
		}
		return result;
	}
}
