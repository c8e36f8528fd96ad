/*
 * Holds one chat conversation as a list of wrapped TextLine rows and keeps a scroll height in step
 * with it. setText wraps incoming text to the chat view width and tags each row with mode 1 when
 * the sender matches the local player's name, 0 otherwise. It appends the rows and recomputes
 * height, scrolls the view by the row count when this conversation is ChatWindow.active, and flags
 * new lines when another conversation is active.
 */
package unnamed;

public final class ChatMessage {
	public ObjectList lines = new ObjectList();
	public String text;
	public byte alignment = -1;
	public boolean hasNewLines = false;
	public Panel scrollbar;
	public byte mode = 0;
	public int height = 0;
	
	public ChatMessage(String text, byte mode) {
		this.text = text;
		this.mode = mode;
		if (this.mode == 0) {
			// Mode 0 gets a scrollable panel pinned near the bottom of the chat view, lifted by
			// one panel line plus 3 pixels in touch mode or 10 otherwise.
			scrollbar = new Panel(code.main.Game.chatView.left, code.main.Game.chatView.top + code.main.Game.chatView.height - (Panel.lineHeight() + (code.main.Game.touchMode ? 3 : 10)), code.main.Game.chatView.width, 30 );
			scrollbar.scrollable = true;
		}
	}
	
	public final void setText(String text, String sender) {
		if (text.length() > 0) {
			String[] split;
			String[] wrapped = split = Font.fontPlain0.wrap(text, code.main.Game.chatView.width - (code.main.Game.chatView.padding << 1) - 8);
			String s3 = sender;
			int mode = 0;
			if (s3.compareTo(GameScreen2.player.name) == 0) {
				mode = 1;
			}
			TextLine[] wrappedLines;
			if ((wrappedLines = wrapLines(wrapped, (byte)mode)) != null) {
				for (int k = 0; k < wrappedLines.length; ++k) {
					lines.add(wrappedLines[k]);
				}
			}
			computeHeight();
			if (height > 0 && ChatWindow.active != null && ChatWindow.active == this) {
				code.main.Game.chatView.scrollBy(split.length);
			}
			if (ChatWindow.active != null && ChatWindow.active != this && this.text.compareTo(Strings.none) != 0) {
				hasNewLines = true;
				alignment = (byte)MathUtil.randomRange(1, 11);
			}
		}
	}
	
	public final void computeHeight() {
		// height is how far the rows overflow the visible area: rows times line height minus the
		// view height less margins, with mode 0 also reserving its panel line; a negative result
		// becomes 0.
		height = lines.size() * code.main.Game.lineHeight - (code.main.Game.chatView.height - code.main.Game.bottomMargin - 10 - (mode == 0 ? Panel.lineHeight() + 2 : 0));
		if (height < 0) {
			height = 0;
		}
	}
	
	public static TextLine[] wrapLines(String[] harga, byte warna) {
		// Returns null rather than an empty array for null or empty input, which setText checks
		// before adding rows.
		if (harga == null || harga.length == 0) {
			return null;
		}
		TextLine[] result = new TextLine[harga.length];
		for (int i = 0; i < harga.length; ++i) {
			result[i] = new TextLine(harga[i], warna);
		}
		return result;
	}

}
