/*
 * Shows one dialog for the static owner unit: a titled panel with wrapped body text, a scrollable
 * list from owner.describe, and a row of markers sized by owner.total. Before enter runs, owner
 * and body must already be set, because enter lays everything out from them. update handles keys,
 * taps, scrolling and a periodic marker sweep, and render draws the whole dialog each frame.
 * Closing resets the updater and empties the list; confirming first sends a packet carrying
 * pendingId.
 */
package game6;

import game6.code.main.GameCanvas;

public final class RoomDialog extends Screen implements Renderable {
	private static RoomDialog instance;
	public static Unit owner;
	public static String heading;
	public static String body;
	private String[] lines;
	private int lineHeight = 12;
	private int x;
	private int y;
	private int width;
	private int height;
	private int halfCount;
	private int cursor;
	private Button2 okButton;
	private Button2 cancelButton;

	private DragScroller scrollBar = new DragScroller();
	private boolean hasExtra;
	private boolean blinking;
	private static ItemList entries;
	public static int pendingId;

	/**
	 * Built lazily on first use; clears drops it, so the next call makes a fresh one.
	 */
	public static RoomDialog getInstance() {
		if (instance == null) return instance = new RoomDialog();
		return instance;
	}

	public final void enter(Screen parent) {
		super.enter(parent);
		width = 170;
		height = 130;
		// Centres the 170 by 130 panel; on a 240-pixel-wide screen x is 120 - 85 = 35.
		this.x = GameCanvas.screenWidth / 2 - width / 2;
		this.y = GameCanvas.screenHeight / 2 - height / 2;
		okButton = new Button2(Strings.closeLabel, this, 0);
		cancelButton = new Button2(Strings.confirmLabel, this, 1);
		// Both buttons sit 2 pixels below the panel, the second flush with its right edge.
		okButton.setPosition(this.x, this.y + height + 2);
		cancelButton.setPosition(this.x + width - Button2.BUTTON_WIDTH,
				this.y + height + 2);
		entries = owner.describe(null, true);
		lines = Font.normalFont.wrap(body, width - 10);
		Object obj = null;
		for (int i = 0; i < entries.size(); i++) {
			TextBlock2 tb;
			if ((tb = (TextBlock2) entries.get(i)).lines != null) {
				// The first entry gets the title font and toStat, the rest get the small font and
				// toStatB, and each is wrapped to 150 pixels.
				if (i == 0)
					tb.setContent(Font.titleFont.wrap(tb.lines[0], width - 20),
							Unit.toStat((int) tb.lineCount));
				else
					tb.setContent(Font.smallFont.wrap(tb.lines[0], width - 20),
							Unit.toStatB((int) tb.lineCount));
				tb.getMaxWidth();
			}
		}
		// an odd total leaves one extra marker after the pairs
		halfCount = owner.total;
		// hasExtra is set anew on every entry, so it never carries over from an earlier one.
		hasExtra = halfCount % 2 != 0;
		// A total of 7 gives three full markers plus the extra one drawn in slot 3.
		halfCount /= 2;
	}

	public final void update() {
		if (GameCanvas.consumeKey(12)) okButton.activate();
		if (GameCanvas.consumeKey(13))
			cancelButton.activate();
		if (GameCanvas.isTapInRect(x, y, width, height, 0))
			scrollBar.processInput();
		scrollBar.tick();
		// Every 80 ticks a sweep starts; cursor then advances on even ticks and, with halfCount 3,
		// drops back to 0 once it passes 5.
		if (GameCanvas.tickCounter % 80 == 0) blinking = true;
		if (blinking && GameCanvas.tickCounter % 2 == 0) {
			cursor++;
			if (cursor > halfCount + 2) {
				cursor = 0;
				blinking = false;
			}
		}
		if (updater != null) updater.update();
		if (GameCanvas.pointerSupported) {
			if (okButton != null && isTapOn(okButton)) {
				GameCanvas.pointerReleased[0] = false;
				if (okButton != null) okButton.activate();
			}
			if (cancelButton != null && isTapOn(cancelButton)) {
				GameCanvas.pointerReleased[0] = false;
				if (cancelButton != null) cancelButton.activate();
			}
		}
		super.update();
	}

	public final void render(Graphics2 g) {
		if (updater != null) updater.draw(g);
		Util.drawPanel(g, x, y, width, height, 60, 60,
						GameScreen.backgroundImages[0], false);
		g.setColor(0xFF6B3414);
		g.fillRect(x, this.y - 28, width, 28);
		for (int i = 0; i < 7; i++) {
			g.drawRegion(GameScreen.frameImages[5], 0, 25, 12, 25, 0, this.x
					+ width / 2 - 42 + i * 12, this.y - 14, 6);
		}
		for (int i = 0; i < 3; i++) {
			g.setColor(Util.borderColors[i]);
			g.drawRect(this.x + i, this.y - 28 + i, width - (i << 1), 28
					- (i << 1));
		}
		g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 0, this.x + width / 2
				- 44, this.y - 14, 6);
		int i = 0;
		if (!ResourceUtil.vibrateOn) i = -1;
		g.drawRegion(GameScreen.frameImages[5], 0, 0, 12, 25, 2, this.x + width / 2
				+ 44, this.y - 14 + 1 + i, 10);
		TextRenderer.headingRenderer.drawText(g, heading, x + width / 2, this.y
				- 20 + 1, 2, false);
		g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 7, x
				+ width + 1, this.y + 1, 40);
		g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 1, x, this.y + 1,
				36);
		g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 0, x, this.y - 28, 20);
		g.drawRegion(GameScreen.frameImages[1], 0, 0, 8, 8, 2, x
				+ width + 1, this.y - 28, 24);
		Graphics2 s = g;
		RoomDialog dl = this;
		int v = 0;
		int height = dl.height - 10;
		GameCanvas.resetClip(s);
		// Reconfigured every frame with two more rows than there are entries, starting below the
		// body text at 15 pixels per body line; the clip limits the list to that area.
		dl.scrollBar.configure(entries.size() + 2, 16, dl.x + 6,
				dl.y + dl.lines.length * 15 - 5, dl.width - 12, dl.height - 12,
				true, 1);
		dl.scrollBar.applyClip(s, dl.x + 6, dl.y + 5 + dl.lines.length * 15 - 5,
				dl.width - 12, height - dl.lines.length * 15);
		for (int i1 = 0; i1 < entries.size(); i1++) {
			// The marker row is inserted before the second entry and takes one line of height;
			// markers are 11 pixels apart.
			if (i1 == 1 && dl.halfCount > 0) {
				v += dl.lineHeight;
				for (int i2 = 0; i2 < dl.halfCount; i2++) {
					s.drawRegion(GameScreen.imageItem, 0, 0, 10, 10, 0,
							dl.x + 15 + i2 * 11, dl.y + v + 3
									+ dl.lines.length * 15 - 5, 3);
				}
				if (dl.hasExtra)
					s.drawRegion(GameScreen.imageItem, 0, 40, 10, 10, 0, dl.x
							+ 15 + dl.halfCount * 11, dl.y + v + 3
							+ dl.lines.length * 15 - 5, 3);
				// During a sweep three overlay frames trail one another at cursor, cursor - 1 and
				// cursor - 2, each shown only while its slot lies inside the row.
				if (dl.blinking) {
					if (dl.cursor < dl.halfCount)
						s.drawRegion(GameScreen.imageItem, 0, 10, 10, 10, 0,
								dl.x + 15 + dl.cursor * 11, dl.y + v + 3
										+ dl.lines.length * 15 - 5, 3);
					if (dl.cursor >= 1 && dl.cursor < dl.halfCount + 1)
						s.drawRegion(GameScreen.imageItem, 0, 20, 10, 10, 0,
								dl.x + 15 + (dl.cursor - 1) * 11, dl.y + v + 3
										+ dl.lines.length * 15 - 5, 3);
					if (dl.cursor >= 2 && dl.cursor < dl.halfCount + 2)
						s.drawRegion(GameScreen.imageItem, 0, 30, 10, 10, 0,
								dl.x + 15 + (dl.cursor - 2) * 11, dl.y + v + 3
										+ dl.lines.length * 15 - 5, 3);
				}
			}
			TextBlock2 tb;
			if ((tb = (TextBlock2) entries.get(i1)) != null) {
				if (tb.lines != null) {
					Font f = tb.font;
					// An entry is drawn only when it has lines, a non-null last line and a font;
					// each drawn line moves v down 12 pixels.
					if (tb.lines != null && tb.lines[tb.lines.length - 1] != null) {
						if (f != null) {
							if (tb.lines[tb.lines.length - 1] != null) {
								for (int line = 0; line < tb.lines.length; line++) {
									f.drawString(s, tb.lines[line], dl.x + 10,
											dl.lines.length * 15 + dl.y + 10 + v
													- 5, 0, true);
									v += dl.lineHeight;
								}
							}
						}
					}
				}
			}
		}
		// The clip is reset so the buttons and body text are drawn outside the scrolling area.
		GameCanvas.resetClip(s);
		GameCanvas.resetClip(g);
		if (okButton != null) okButton.draw(g);
		if (cancelButton != null) cancelButton.draw(g);
		int offset = 0;
		for (int i3 = 0; i3 < lines.length; i3++) {
			Font.normalFont.drawString(g, lines[i3], x + 10, this.y + 7
					+ offset, 0, false);
			offset += lineHeight;
		}
		super.render(g);
	}

	public final void render(Graphics2 g, int i, int j, int k, Object obj) {
	}

	/**
	 * okButton was built with 0 and cancelButton with 1; both paths reset the updater and empty
	 * the list.
	 */
	public final void onEvent(int i, Object obj) {
		switch (i) {
			case 0:
				updater.reset();
				entries.clear();
				return;
			case 1:
				ServerSender sender;
				sender = ServerSender.getInstance();
				int id = RoomDialog.pendingId;
				DataBuffer packet = ServerSender.newPacket((byte) 63);
				try {
					// pendingId goes out as a four-byte int in a tag 63 packet, and the cleanup
					// below runs whether or not sending succeeds.
					packet.output().writeInt(id);
					sender.connection.send(packet);
					packet.close();
				} catch (Exception e) {
					// send failures are ignored
				}
				updater.reset();
				entries.clear();
				break;
		}
	}

	/**
	 * Fills the static defaults; the static block runs this on class load, after registering with
	 * Static.
	 */
	public static void cinitclone() {
		heading = "";
		body = "";
		entries = new ItemList();
	}

	/**
	 * Drops every static field, including the singleton; enter reassigns entries from
	 * owner.describe, so the list is rebuilt on the next entry.
	 */
	public static void clears() {
		instance = null;
		owner = null;
		heading = null;
		body = null;
		entries = null;
		pendingId = 0;
	}

	static {
		Static.regClass(11);
		cinitclone();
	}
}
