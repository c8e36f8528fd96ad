/*
 * Draws a modal chat window over a parent screen, with a strip of conversation tabs along the top
 * and the selected conversation's lines below. The conversation list, selectedIndex and selected
 * are static, so every instance shares them. loadSelected ties selected to selectedIndex, resets
 * scrolling and soft keys, re-centres the visible tab window firstIndex..endIndex and rebuilds
 * shortNames, which paint indexes per tab. update turns keys and taps into index changes and calls
 * loadSelected when the index moves, while notify handles button actions: send, options, delete
 * and close. clears nulls the statics, so cinitclone must run again before the list is used.
 */
package game9;

import game9.code.main.GameMain;

public final class ChatPanel extends Screen implements Callback {

	/**
	 * Width of the selected tab that shows the full name: three row heights, capped at 70.
	 */
	private int nameWidth;
	/**
	 * How many tabs fit in the strip beside the name tab.
	 */
	private int columns;
	/**
	 * firstIndex (inclusive) to endIndex (exclusive) is the window of conversation indices drawn
	 * as tabs.
	 */
	private int firstIndex;
	private int endIndex;
	private int offsetX;
	/**
	 * Drives truncation of a long selected name to (nameLength - 1) * 2 characters plus "..": 8
	 * characters by default, or 6 when rows are under 20 pixels.
	 */
	private byte nameLength = 5;
	private static int selectedIndex;
	/**
	 * X where the left tabs end and the name tab begins. paint writes it and update's tap test
	 * reads it, so hits are tested against the last painted layout.
	 */
	private int listEndX;
	public static ObjectList conversations;
	private static String[] shortNames;
	public static MessageBox2 selected;
	public static Button chatButton;
	private static Button deleteButton;
	private static Button addButton;
	private static Button backButton;
	/**
	 * Set in update when an unread conversation lies outside the tab window; paint then blinks the
	 * matching arrow.
	 */
	private boolean hasMoreAbove;
	private boolean hasMoreBelow;
	private ListScroller scrollBar = new ListScroller();
	private Scrollbar listScroll;
	private ScrollState scroller = new ScrollState();
	private int rowHeight = GameMain.itemSize;
	public int marginTop = GameMain.margin;
	private int firstRow;
	private int lastRow;
	/**
	 * Message rows drawn per frame; the extra 5 covers rows that are partly visible while
	 * scrolling.
	 */
	private int visibleRows;
	public boolean active;
	/**
	 * Set when the touch editor is opened (action 4) so update keeps feeding the input field;
	 * cleared after a send.
	 */
	private boolean sendPending;
	public int width = GameMain.screenWidth / 4 * 3;
	public int height;
	public int x;
	public int y;
	private int titleWidth;

	public static void cinitclone() {
		selectedIndex = 0;
		conversations = new ObjectList();
	}

	public final void attach(Screen screen) {
		this.parent = screen;
		super.attach(screen);
	}

	public ChatPanel() {
		// Three quarters of the screen width, clamped to 160..240; for example, 320 gives 240 and
		// 176 gives 132, which is raised to 160.
		if (this.width < 160) this.width = 160;
		else if (this.width > 240) this.width = 240;

		this.height = GameMain.screenHeight - (Button.padding << 1) - 16;

		if (this.height > 240) this.height = 240;

		// The subtracted 3 row heights are the tab strip and the space above the buttons.
		this.visibleRows = (this.height - 3 * this.rowHeight) / GameMain.lineHeight + 5;
		this.x = GameMain.screenWidth / 2 - this.width / 2;
		this.y = GameMain.screenHeight / 2 - this.height / 2;
		this.y += 8;
		this.scroller.setRange(0, 0, 0, 0);
		this.nameWidth = this.rowHeight * 3;

		if (this.nameWidth > 70) this.nameWidth = 70;

		if (this.rowHeight < 20) this.nameLength = 4;

		// Example: width 240, rowHeight 24 and nameWidth 70 give (240 - 70 - 20) / 23 + 1 = 7
		// columns.
		this.columns = (this.width - this.nameWidth - 20) / (this.rowHeight - 1) + 1;
		// Starts the tab window about half a window before the selected index so the selection
		// sits near the middle.
		this.firstIndex = selectedIndex - this.columns / 2;

		if (this.firstIndex < 0) this.firstIndex = 0;

		this.endIndex = this.firstIndex + this.columns;

		if (this.endIndex > conversations.size()) {
			this.endIndex = conversations.size();
		}

		// Centres the strip; with the numbers above, (240 - 6 * 23 - 70) / 2 - 18 = -2.
		this.offsetX = (this.width - (this.columns - 1) * (this.rowHeight - 1) - this.nameWidth) / 2 - 18;
		chatButton = new Button("chat", this, 0);
		this.listScroll = new Scrollbar(this.x, this.y + this.rowHeight, this.width, this.height - 3 * this.rowHeight, 0, 0, 0);

		this.scrollBar.layout(this.x + this.width - 6, this.y + this.rowHeight + 10, this.height - this.rowHeight - BottomBar.height() - 25, Screen.colors[9]);
		addButton = new Button(Strings.closeLabel, this, 1);
		deleteButton = new Button(Strings.closeLabel, this, 1);
		deleteButton.setPosition(this.x + this.width / 2 + 15, this.y + this.height - 8);
		this.titleWidth = Font.titleFont.stringWidth(Strings.chatTitle);
		backButton = new Button(Strings.writeLabel, this, 4);
		backButton.setPosition(this.x + this.width / 2 - Button.buttonWidth - 15, this.y + this.height - 8);
		// The buttons were placed using the full height; shrinking it afterwards keeps the message
		// area above them.
		this.height -= 16;
		this.refreshSelection();
	}

	/**
	 * Does nothing on an empty list. Otherwise, if nothing is selected it resets an out-of-range
	 * index to 0 and picks that entry, so loadSelected runs twice in that case.
	 */
	public final void refreshSelection() {
		if (conversations.size() != 0) {
			if (selected == null && conversations.size() > 0) {
				if (selectedIndex < 0 || selectedIndex >= conversations.size()) {
					selectedIndex = 0;
				}

				selected = (MessageBox2) conversations.elementAt(selectedIndex);
				this.loadSelected();
			}

			if (selected != null) {
				this.loadSelected();
			}

			leftButton = addButton;
		}
	}

	public final void paint(ScaledGraphics g) {
		// The parent is painted first so this window overlays it.
		if (this.parent != null) {
			this.parent.paint(g);
		}
		GameMain.resetClip(g);
		Screen.drawBox(g, this.x - 10, this.y - GameMain.headerHeight - 6, this.width + 20, this.height + GameMain.headerHeight + 12);
		int baseX = this.x + this.offsetX;
		int baseY = this.y + this.marginTop;
		if (conversations.size() > 0 && selected != null) {
			int index;
			if (this.firstIndex > 0) {
				// Up arrow when earlier tabs are hidden; with unread among them it alternates
				// between two source rows every 3 frames.
				g.drawRegion(Screen.images[13], 0, hasMoreAbove && GameMain.frameCount % 6 < 3 ? 16 : 0, 13, 8, 6, baseX - 6, baseY + (this.marginTop << 1), 3);
			}

			g.setColor(Screen.colors[7]);
			// tabs left of the selected conversation are drawn mirrored
			for (index = this.firstIndex; index < selectedIndex; ++index) {
				boolean flag = ((MessageBox2) conversations.elementAt(index)).hasNew;
				g.drawRegion(Screen.images[17], 0, 0, 32, 32, 2, baseX, baseY - 15, 0);
				// Tabs with new messages flash their highlight on one frame in ten.
				if (flag && GameMain.frameCount % 10 == 0) {
					g.drawRegion(Screen.images[10], 0, 0, 32, 32, 2, baseX, baseY - 15, 0);
				}
				Font.titleFont.drawString(g, shortNames[index], baseX + this.rowHeight / 2 + 2, baseY + this.rowHeight / 2 - 7, 2, true);
				baseX += this.rowHeight + 5;
			}

			this.listEndX = baseX;
			baseX += this.nameWidth - 1;
			// Right-hand tabs are drawn from the far end inward, but each x is computed from its
			// index, so order does not move them; they step rowHeight + 4, while the left ones
			// step rowHeight + 5.
			for (index = this.endIndex - 1; index >= selectedIndex + 1; --index) {
				MessageBox2 conv = (MessageBox2) conversations.elementAt(index);
				int iconX = baseX + (index - selectedIndex - 1) * (this.rowHeight + 4);
				boolean flag1 = conv.hasNew;
				g.drawImage(Screen.images[17], iconX, baseY - 15, 0);
				if (flag1 && GameMain.frameCount % 10 == 0) {
					g.drawImage(Screen.images[10], iconX, baseY - 15, 0);
				}
				Font.titleFont.drawString(g, shortNames[index], iconX + this.rowHeight / 2, baseY + this.rowHeight / 2 - 7, 2, true);
			}

			if (this.endIndex < conversations.size()) {
				g.drawRegion(Screen.images[13], 0, hasMoreBelow && GameMain.frameCount % 6 < 3 ? 24 : 8, 13, 8, 6, baseX + 7, baseY + (this.marginTop << 1), 3);
			}

			index = this.listEndX;
			int tabWidth = this.nameWidth;
			int tabX = index;
			// The header height cancels out, leaving y - 13.
			int tabY = this.y - GameMain.headerHeight - 6 + 13 + GameMain.headerHeight - 20;
			// Example: tabWidth 70 gives 3 segments: a left cap, a middle piece at +32 and a
			// mirrored cap ending at tabX + 70. Below 32 pixels only the left cap is drawn.
			int segments = tabWidth / 32 + 1;
			for (int seg = 0; seg < segments; ++seg) {
				if (seg == 0) {
					g.drawImage(Screen.images[9], tabX, tabY, 0);
				} else if (seg == tabWidth / 32) {
					g.drawRegion(Screen.images[9], 0, 0, 32, 32, 2, tabX + tabWidth - 32, tabY, 0);
				} else {
					g.drawImage(Screen.images[16], tabX + (seg << 5), tabY, 0);
				}
			}

			String s;
			// Names too wide for the tab are cut; with nameLength 5 they keep 8 characters plus
			// "..".
			if (Font.titleFont.stringWidth(selected.name) < this.nameWidth - 4) {
				s = selected.name;
			} else {
				s = new StringBuffer(String.valueOf(selected.name.substring(0, Math.min(selected.name.length(), (this.nameLength - 1) << 1)))).append("..").toString();
			}

			Font.titleFont.drawString(g, s, listEndX + this.nameWidth / 2, baseY + this.rowHeight / 2 - 7, 2, true);
			int chatY = baseY + this.rowHeight;
			// Keeps 17 pixels free for the input field of type-0 conversations; in touch mode 3
			// pixels are kept for any type.
			int h = selected.type == 0 ? 17 : 0;

			if (GameMain.touchMode) {
				h = 3;
			}

			g.setClip(this.x, chatY, this.width, this.height - this.rowHeight - 7 - h);
			// Shifts drawing by the scroll offset so rows can be placed at their content y.
			g.translate(0, -this.scroller.offset);
			// Starts two rows above the first visible one; for example, offset 100 with lineHeight
			// 12 gives 8 - 2 = 6. Rows past the end are skipped by the bounds check below.
			this.firstRow = this.scroller.offset / GameMain.lineHeight - 2;
			if (this.firstRow < 0) {
				this.firstRow = 0;
			}

			this.lastRow = this.firstRow + this.visibleRows;
			for (int row = this.firstRow; row <= this.lastRow; ++row) {
				if (row < selected.lines.size() && row >= 0) {
					TextLine line;
					// Lines with side 1 are right-aligned at the right margin with ownChatFont;
					// the others are left-aligned with chatFont.
					if ((line = (TextLine) selected.lines.elementAt(row)).side == 1) {
						Font.ownChatFont.drawString(g, line.text, this.x - this.marginTop + this.width, chatY + 2 + row * GameMain.lineHeight, 1, true);
					} else {
						Font.chatFont.drawString(g, line.text, this.x + this.marginTop, chatY + 2 + row * GameMain.lineHeight, 0, true);
					}
				}
			}

			GameMain.resetClip(g);
			if (this.scroller.total > 0) {
				this.scrollBar.paint(g);
			}

			if (selected.type == 0 && !GameMain.touchMode) {
				selected.input.paint(g);
			}
		}
		Rand.drawTitle(g, this.x + this.width / 2, this.y - GameMain.headerHeight + 9, Font.titleFont, Strings.chatTitle);
		if (deleteButton != null && GameMain.touchMode) {
			deleteButton.paint(g);
		}
		backButton.paint(g);
		// Soft keys are drawn by the base class only in key mode.
		if (!GameMain.touchMode) {
			super.paint(g);
		}
	}

	public final void paint(ScaledGraphics g, int i, int j, int k, Object obj) { }

	public final void update() {
		// The parent keeps updating under this window.
		if (this.parent != null) {
			this.parent.update();
		}
		if (GameMain.touchMode) {
			this.listScroll.update();
			// Copies the touch scroll position into scroller so paint uses one offset in either
			// mode.
			this.scroller.offset = this.listScroll.offset;
		}
		if (deleteButton != null && GameMain.touchMode && this.isVisible(deleteButton)) {
			// Clears the release flag before pressing so the same release is not handled again.
			GameMain.pointerReleased[0] = false;
			deleteButton.press();
		}
		if (backButton != null && GameMain.touchMode && this.isVisible(backButton)) {
			GameMain.pointerReleased[0] = false;
			backButton.press();
		}
		if (!GameMain.touchMode && GameMain.keyHit(13) && deleteButton != null) {
			deleteButton.press();
		}
		// Recomputed from scratch each frame by the loop below.
		this.hasMoreAbove = false;
		this.hasMoreBelow = false;

		int i;
		MessageBox2 conv;
		if (conversations.size() > 0 && selected != null) {
			// flag unread conversations scrolled out of the tab strip
			for (i = 0; i < conversations.size(); ++i) {
				if (i < this.firstIndex || i >= this.endIndex) {
					if ((conv = (MessageBox2) conversations.elementAt(i)).hasNew) {
						if (i < this.firstIndex) {
							this.hasMoreAbove = true;
						} else {
							this.hasMoreBelow = true;
						}
					}
				}
			}
			if (conversations.size() == 0) {
				selectedIndex = 0;
			}
			if (this.scroller.total > 0) {
				this.scrollBar.update(this.scroller.offset, this.scroller.total);
			}

			if (GameMain.touchMode) {
				this.listScroll.animate();
			} else {
				// Stepped twice per frame to speed up keyboard scrolling.
				this.scroller.step();
				this.scroller.step();
			}
			if (selected.type == 0) {
				if (!GameMain.touchMode) {
					selected.input.update();
				}

				// In touch mode the field is updated only while an editor opened through action 4
				// is pending.
				if (GameMain.touchMode && this.sendPending) {
					selected.input.update();
				}
			}
		} else if (selected == null && conversations.size() > 0) {
			selectedIndex = 0;
			selected = (MessageBox2) conversations.elementAt(selectedIndex);
			this.loadSelected();
		}

		if (conversations.size() > 0 && selected != null) {
			// Kept so loadSelected runs only when the index actually changes.
			int previousIndex = selectedIndex;

			if (GameMain.keyDown[4]) {
				// Stepping back stops at 0, so only stepping forward past the end wraps, to 0
				// through clampIndex.
				if (selectedIndex != 0) {
					--selectedIndex;
				}
				GameMain.clearKey(4);
			} else if (GameMain.keyDown[6]) {
				++selectedIndex;
				GameMain.clearKey(6);
			}

			selectedIndex = clampIndex(selectedIndex, conversations.size() - 1, true);
			if (GameMain.keyDown[2]) {
				// Keys 2 and 8 scroll one line, clamped between 0 and the content total.
				this.scroller.target -= GameMain.lineHeight;
				if (this.scroller.target < 0) {
					this.scroller.target = 0;
				}
				GameMain.clearKey(2);
			} else if (GameMain.keyDown[8]) {
				this.scroller.target += GameMain.lineHeight;
				if (this.scroller.target > this.scroller.total) {
					this.scroller.target = this.scroller.total;
				}
				GameMain.clearKey(8);
			}
			if (previousIndex != selectedIndex) {
				this.loadSelected();
			}
		}
		// Key 5 sends through the same action as the chat button.
		if (GameMain.keyHit(5) && selected != null && selected.input.getText() != null) {
			chatButton.press();
		}
		if (conversations.size() > 0 && selected != null && GameMain.pointerTapped[0]) {
			i = this.x;
			int py = this.y;
			int left = i + this.offsetX;
			int right = left + (this.columns - 1) * (this.rowHeight - 1) + this.nameWidth;
			int newIdx = selectedIndex;
			if (GameMain.pointerIn(this.x, py, this.width, this.rowHeight, 0)) {
				if (GameMain.pointerX[0] < this.listEndX && GameMain.pointerX[0] > left) {
					// Left of the name tab the offset is negative and integer division truncates
					// toward zero. Example: listEndX 100 and rowHeight 24; a tap at 80 gives 0 and
					// selects selectedIndex - 1, and a tap at 60 gives -1 and selects
					// selectedIndex - 2.
					int x1 = (GameMain.pointerX[0] - this.listEndX) / (this.rowHeight + 5);
					newIdx = selectedIndex + x1 - 1;
				} else if (GameMain.pointerX[0] > this.listEndX + this.nameWidth && GameMain.pointerX[0] < right) {
					// Example: listEndX 100, nameWidth 70 and rowHeight 24; a tap at 200 gives
					// (200 - 170) / 28 = 1 and selects selectedIndex + 2.
					int x2 = (GameMain.pointerX[0] - this.listEndX - this.nameWidth) / (this.rowHeight + 4);
					newIdx = selectedIndex + x2 + 1;
				} else if (GameMain.pointerX[0] < left) {
					// Taps outside the strip's ends jump a full window.
					newIdx = selectedIndex - this.columns;
				} else if (GameMain.pointerX[0] > right) {
					newIdx = selectedIndex + this.columns;
				}
			}
			// Taps clamp without wrapping, unlike key steps.
			int clamped = clampIndex(newIdx, conversations.size() - 1, false);
			if (clamped != selectedIndex) {
				selectedIndex = clamped;
				this.loadSelected();
				// The tap is consumed only when it changed the selection.
				GameMain.pointerTapped[0] = false;
			}
		}
		super.update();
	}

	public final boolean handleKey(int keyCode) {
		// The input field sees the key first; the base handler runs if the field does not take it.
		if (conversations.size() > 0 && selected != null && selected.type == 0) {
			boolean flag;
			if (flag = selected.input.handleKey(keyCode)) {
				return true;
			}
		}
		return super.handleKey(keyCode);
	}

	/**
	 * Rebuilt to the list's size; paint indexes it by conversation, so it must follow every change
	 * to the list. Names longer than 4 characters keep their first four.
	 */
	private static void buildShortNames() {
		shortNames = new String[conversations.size()];
		for (int i = 0; i < shortNames.length; ++i) {
			MessageBox2 conv;
			if ((conv = (MessageBox2) conversations.elementAt(i)).name.length() <= 4) {
				shortNames[i] = conv.name;
			} else {
				shortNames[i] = conv.name.substring(0, 4);
			}
		}
	}

	/**
	 * Follows new lines only when the view is already near the bottom (offset plus a quarter of
	 * the height past the content height); otherwise the reader's position is kept.
	 */
	public final void scrollBy(int lines) {
		if (GameMain.touchMode) {
			this.listScroll.contentHeight = selected.contentHeight;
			if (this.listScroll.offset + this.height / 4 > this.listScroll.contentHeight && this.listScroll.contentHeight > 0) {
				this.listScroll.target += GameMain.lineHeight * lines;
			}
		} else {
			this.scroller.total = selected.contentHeight;
			if (this.scroller.offset + this.height / 4 > this.scroller.total) {
				this.scroller.target += GameMain.lineHeight * lines;
			}
		}
	}

	/**
	 * Requires selectedIndex to be valid for the list.
	 */
	private void loadSelected() {
		selected = (MessageBox2) conversations.elementAt(selectedIndex);
		if (leftButton == null) {
			leftButton = addButton;
		}
		if (selected.type == 0) {
			// Switching conversations clears any half-typed text; in key mode the field also gets
			// focus and supplies the soft keys.
			selected.input.setText("");
			if (!GameMain.touchMode) {
				selected.input.setFocused(true);
				centerButton = chatButton;
				rightButton = selected.input.getCommand();
			}
		} else {
			centerButton = null;
			rightButton = null;
		}
		// Marks the conversation read: newCount becomes -1 and the flash stops.
		if (selected.newCount > 0) {
			selected.newCount = -1;
			selected.hasNew = false;
		}
		if (selected.contentHeight > 0) {
			int i;
			// Example: contentHeight 300 and height 200 give 300 - 50 = 250, passed to setRange,
			// and the target is the bottom at 300.
			if ((i = selected.contentHeight - this.height / 4) < 0) {
				i = 0;
			}
			if (GameMain.touchMode) {
				this.listScroll.contentHeight = selected.contentHeight;
				this.listScroll.target = selected.contentHeight;
			} else {
				this.scroller.setRange(0, selected.contentHeight, 0, i);
				this.scroller.target = selected.contentHeight;
			}
		} else if (!GameMain.touchMode) {
			this.scroller.setRange(0, 0, 0, 0);
		} else {
			this.listScroll.contentHeight = 0;
			this.listScroll.target = 0;
		}

		// Re-centres the window and pulls it back when it overruns. Example: columns 7, index 10
		// and 12 conversations give 7..14, which becomes 5..12.
		this.firstIndex = selectedIndex - this.columns / 2;
		if (this.firstIndex < 0) {
			this.firstIndex = 0;
		}
		this.endIndex = this.firstIndex + this.columns;
		if (this.endIndex > conversations.size()) {
			this.endIndex = conversations.size();
			this.firstIndex = this.endIndex - this.columns;
			if (this.firstIndex < 0) {
				this.firstIndex = 0;
			}
		}
		buildShortNames();
	}

	// out-of-range values snap to the nearest end, or to the opposite end when wrapping
	private static int clampIndex(int index, int max, boolean wrap) {
		// Example with max 4: -1 gives 4 when wrapping and 0 otherwise; 5 gives 0 when wrapping
		// and 4 otherwise.
		int result;
		if (index < 0) {
			if (wrap) {
				result = max;
			} else {
				result = 0;
			}
		} else if (index > max) {
			if (wrap) {
				result = 0;
			} else {
				result = max;
			}
		} else {
			result = index;
		}
		return result;
	}

	/**
	 * Names are unique: a match by compareTo only gets the label-prefixed message, and the
	 * selection moves if asked, without adding an entry.
	 */
	public final void addConversation(String name, String label, String initial, byte type, boolean setSelected) {
		for (int idx = 0; idx < conversations.size(); ++idx) {
			MessageBox2 existing = (MessageBox2) conversations.elementAt(idx);
			if (existing.name.compareTo(name) == 0) {
				if (setSelected) {
					selectedIndex = idx;
				}
				if (initial.length() > 0) {
					existing.addMessage(new StringBuffer(String.valueOf(label)).append(initial).toString(), name);
				}
				return;
			}
		}

		MessageBox2 newConv = new MessageBox2(name, type);
		if (type == 0) {
			// New type-0 conversations open with a start line naming the partner.
			newConv.addMessage(new StringBuffer(String.valueOf(Strings.chatStartPrefix)).append(name).toString(), name);
		}
		if (initial.length() > 0) {
			newConv.addMessage(new StringBuffer(String.valueOf(label)).append(initial).toString(), name);
		}
		conversations.addElement(newConv);
		buildShortNames();
		// The window is computed from the index before setSelected moves it; selected itself is
		// not reloaded here.
		this.firstIndex = selectedIndex - this.columns / 2;
		if (this.firstIndex < 0) {
			this.firstIndex = 0;
		}
		this.endIndex = this.firstIndex + this.columns;
		if (this.endIndex > conversations.size()) {
			this.endIndex = conversations.size();
			this.firstIndex = this.endIndex - this.columns;
			if (this.firstIndex < 0) {
				this.firstIndex = 0;
			}
		}
		// With several conversations the left soft key becomes an options menu.
		if (conversations.size() > 1) {
			if (leftButton == null) {
				leftButton = addButton;
			}
			leftButton.label = Strings.optionsLabel;
		}
		if (setSelected) {
			selectedIndex = conversations.size() - 1;
		}
	}

	/**
	 * Only moves the index; a missing name leaves it unchanged, and selected is not reloaded.
	 */
	public static void selectByName(String name) {
		for (int i = 0; i < conversations.size(); ++i) {
			MessageBox2 conv = (MessageBox2) conversations.elementAt(i);
			if (conv.name.compareTo(name) == 0) {
				selectedIndex = i;
				return;
			}
		}
	}

	public static void trimMessages() {
		for (int i = 0; i < conversations.size(); ++i) {
			MessageBox2 conv;
			int total;
			// Keeps each conversation's last 80 lines by removing from the front, for example 15
			// removals at 95 lines, then lays the conversation out again.
			if ((total = (conv = (MessageBox2) conversations.elementAt(i)).lines.size()) > 80) {
				for (int j = 0; j < total - 80; ++j) {
					conv.lines.removeElementAt(0);
				}
				conv.layout();
			}
		}
	}

	public final void notify(int action, Object param) {
		String text;
		switch (action) {
		case 0:
			MessageBox2 mb = selected;

			text = mb.input != null ? mb.input.getText() : "";

			if (text.length() > 0) {
				Font f = Font.chatFont;
				// Wraps to the width of the panel held in GameMain.chatPanel, minus both margins
				// and 8 pixels.
				int chunkWidth = GameMain.chatPanel.width - (GameMain.chatPanel.marginTop << 1) - 8;
				String[] lines = f.wrap(text, chunkWidth);
				// Side 1 marks the lines as the player's own, so paint right-aligns them.
				TextLine[] chunk = MessageBox2.toLines(lines, (byte) 1);
				if (chunk != null) {
					for (int j = chunk.length, k = 0; k < j; ++k) {
						mb.lines.addElement(chunk[k]);
					}
				}
				mb.layout();
				if (selected != null && selected == mb) {
					GameMain.chatPanel.scrollBy(lines.length);
				}
				NetSender sender = NetSender.getInstance();
				String target = mb.name;
				// Packet -73 carries the target name, then the text, as UTF strings; it is
				// released in the finally block whether or not sending throws.
				Packet packet = NetSender.createPacket((byte) -73);
				try {
					packet.getOutput().writeUTF(target);
					packet.getOutput().writeUTF(text);
					sender.connection.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					packet.release();
				}
			}

			// The field is cleared and the pending flag reset even when the text was empty.
			if (mb.input != null) {
				mb.input.setText("");
			}

			this.sendPending = false;
			break;

		case 1:
			// With several conversations a popup offers delete (action 2) or exit (action 3); with
			// one it closes directly.
			if (conversations.size() > 1) {
				ObjectList list = new ObjectList();
				Button btnOwn = new Button(Strings.deleteLabel, this, 2);
				Button btnShared = new Button(Strings.exitLabel, this, 3);
				list.addElement(btnOwn);
				list.addElement(btnShared);
				GameMain.popup.show(list);
			} else {
				this.active = false;
				this.parent.exit();
				this.parent = null;
			}
			break;

		case 2:
			if (selectedIndex >= 0 && selectedIndex < conversations.size()) {
				MessageBox2 removed = (MessageBox2) conversations.elementAt(selectedIndex);
				if (removed != null) {
					conversations.removeElementAt(selectedIndex);
					// The selection moves to the previous entry, or stays at 0.
					if (selectedIndex > 0) {
						--selectedIndex;
					}

					// When the list empties, the soft keys are cleared apart from the right one.
					if (conversations.size() == 0) {
						selected = null;
						leftButton = null;
						centerButton = null;
						rightButton = deleteButton;
					} else {
						this.loadSelected();
					}
				}

				if (conversations.size() == 1) {
					leftButton.label = Strings.closeLabel;
				}
			}
			break;

		case 3:
			this.active = false;
			this.parent.exit();
			this.parent = null;
			break;

		case 4:
			if (selected != null) {
				selected.input.openEditor();
				this.sendPending = true;
			}
		}

	}

	public static void clears() {
		selectedIndex = 0;
		conversations = null;
		shortNames = null;
		selected = null;
		chatButton = null;
		deleteButton = null;
		addButton = null;
		backButton = null;
	}

	static {
		// Registers the class, then creates the empty conversation list.
		Static.regClass(56);
		cinitclone();
	}
}
