/*
 * Shows a chat window with a row of conversation tabs along the top and the lines of the selected
 * conversation below, and turns key and pointer input into tab changes, scrolling, sending and
 * closing. The conversation list, the selected index and the current MessageBox2 are static, so
 * they outlive any one panel; whenever selected changes, loadCurrent must run to copy it into
 * current, reset scrolling, recompute the visible tab window and rebuild shortNames. Each frame
 * update handles input and paint draws the resulting state, both after forwarding to the parent
 * screen. Button presses come back through onMessage by id: 0 sends the typed text, 1 asks to
 * close or closes, 2 removes the selected conversation, 3 closes and 4 flushes the input panel.
 * addMessage routes incoming text to a conversation by title and creates one when none matches.
 */
package game8;

import game.code.main2.MainCanvas;

final public class ChatPanel extends BaseScreen implements ButtonListener
{
	/**
	 * Width of the title label between the two tab rows: three row heights, capped at 70.
	 */
	private int labelWidth;
	/**
	 * Number of tabs that fit across the panel; firstVisible up to endVisible (exclusive) is the
	 * window of conversations drawn as tabs.
	 */
	private int visibleCount;
	private int firstVisible;
	private int endVisible;
	private int textOffset;
	/**
	 * A cut label title keeps (abbrevLen - 1) * 2 characters; 5 normally, 4 when rows are under 20
	 * pixels high.
	 */
	private byte abbrevLen;
	/**
	 * Index into conversations of the chosen tab; static, so it carries over to the next panel
	 * until clears resets it.
	 */
	private static int selected;
	/**
	 * X where the left tab row ended in the last paint; update maps pointer taps against it, so
	 * taps use the previous frame's layout.
	 */
	private int listEndX;
	public static ObjectList conversations;
	private static String[] shortNames;
	public static MessageBox2 current;
	public static Button chatButton;
	private static Button backButton;
	private static Button listButton;
	private static Button menuButton;
	/**
	 * Set by update when a pending conversation lies outside the tab window on that side, which
	 * makes paint blink that side's arrow.
	 */
	private boolean leftArrowShown;
	private boolean rightArrowShown;
	/**
	 * Pointer devices scroll through scrollPane and copy its offset into scroller each update, so
	 * paint reads scroller.offset in both input modes.
	 */
	private TouchScroller scrollbar;
	private ScrollPane scrollPane;
	private Scroller scroller;
	private int rowHeight;
	public int topPad;
	/**
	 * firstRow to lastRow is the range of message lines paint draws; indexes past the message list
	 * are skipped there.
	 */
	private int firstRow;
	private int lastRow;
	private int visibleRows;
	public boolean active;
	/**
	 * Set by message 4; on pointer devices the input panel is only updated while this is set, and
	 * a send clears it.
	 */
	private boolean sendPending;
	public int width;
	public int height;
	public int left;
	public int top;
	private int headerWidth;

	/**
	 * Registers the class with Static under 56; cinitclone sets the statics and can rebuild the
	 * list that clears nulls.
	 */
	static
	{
		Static.regClass(56);
		cinitclone();
	}

	public static void cinitclone()
	{
		ChatPanel.selected = 0;
		ChatPanel.conversations = new ObjectList();
	}

	public final void setParent(BaseScreen screen)
	{
		// paint and update forward to this parent first, so the chat panel is drawn over it.
		this.parent = screen;
		super.setParent(screen);
	}

	public ChatPanel()
	{
		this.abbrevLen = 5;
		this.scrollbar = new TouchScroller();
		this.scroller = new Scroller();
		this.rowHeight = MainCanvas.itemHeight;
		this.topPad = MainCanvas.spacing;
		// Example: a 240-wide screen gives 180; results are held between 160 and 240.
		this.width = (MainCanvas.screenWidth / 4 * 3);
		if (this.width < 160)
		{
			this.width = 160;
		} else if (this.width > 240)
		{
			this.width = 240;
		}
		// Room for two button rows plus 16 pixels is taken off the screen height, capped at 240.
		this.height = MainCanvas.screenHeight - (Button.buttonHeight << 1) - 16;
		if (this.height > 240)
		{
			this.height = 240;
		}
		// Lines that fit in the message area (height minus three rows) plus a margin of 5.
		this.visibleRows = ((this.height - 3 * this.rowHeight) / MainCanvas.maxCount + 5);
		this.left = MainCanvas.screenWidth / 2 - this.width / 2;
		this.top = MainCanvas.screenHeight / 2 - this.height / 2;
		this.top += 8;
		this.scroller.setRange(0, 0, 0, 0);
		this.labelWidth = this.rowHeight * 3;
		if (this.labelWidth > 70)
		{
			this.labelWidth = 70;
		}
		if (this.rowHeight < 20)
		{
			this.abbrevLen = 4;
		}
		// Example: width 180, rowHeight 20, labelWidth 60 gives (180 - 60 - 20) / 19 + 1 = 6 tabs.
		this.visibleCount = ((this.width - this.labelWidth - 20) / (this.rowHeight - 1) + 1);
		// The tab window is centred on the selection, then cut at the list ends.
		this.firstVisible = ChatPanel.selected - this.visibleCount / 2;
		if (this.firstVisible < 0)
		{
			this.firstVisible = 0;
		}
		this.endVisible = this.firstVisible + this.visibleCount;
		if (this.endVisible > ChatPanel.conversations.size())
		{
			this.endVisible = ChatPanel.conversations.size();
		}
		// Centres the tab strip; with the numbers above, (180 - 5 * 19 - 60) / 2 - 18 = -6.
		this.textOffset = (this.width - (this.visibleCount - 1) * (this.rowHeight - 1) - this.labelWidth) / 2 - 18;
		// Button ids are the message numbers handled in onMessage.
		ChatPanel.chatButton = new Button("chat", this, 0);
		this.scrollPane = new ScrollPane(this.left, this.top + this.rowHeight, this.width, this.height - 3 * this.rowHeight, 0, 0, 0);
		this.scrollbar.setArrowRect(this.left + this.width - 6, this.top + this.rowHeight + 10, this.height - this.rowHeight - ActionQueue.getBarHeight() - 25, BaseScreen.colors[9]);
		// listButton and backButton both carry id 1, so pressing either leads to the close
		// request.
		ChatPanel.listButton = new Button(ButtonIcons.ICON_SEND, this, 1);
		ChatPanel.backButton = new Button(ButtonIcons.ICON_SEND, this, 1);
		ChatPanel.backButton.setPosition(this.left + this.width / 2 + 15, this.top + this.height - 8);
		this.headerWidth = TextStyle.normal.stringWidth(ButtonIcons.TITLE_TEXT);
		ChatPanel.menuButton = new Button(ButtonIcons.ICON_MENU, this, 4);
		ChatPanel.menuButton.setPosition(this.left + this.width / 2 - Button.buttonWidth - 15, this.top + this.height - 8);
		// Buttons are positioned with the full height; the frame, clip and scroll checks that
		// follow use the reduced one.
		this.height -= 16;
		this.refreshSelection();
	}

	/**
	 * Does nothing with an empty list; otherwise puts an out-of-range selected back to 0 when
	 * nothing is loaded, loads the selected conversation and focuses listButton.
	 */
	public final void refreshSelection()
	{
		if (ChatPanel.conversations.size() == 0)
		{
			return;
		}
		if (ChatPanel.current == null && ChatPanel.conversations.size() > 0)
		{
			if (ChatPanel.selected < 0 || ChatPanel.selected >= ChatPanel.conversations.size())
			{
				ChatPanel.selected = 0;
			}
			ChatPanel.current = (MessageBox2) ChatPanel.conversations.get(ChatPanel.selected);
			this.loadCurrent();
		}
		// loadCurrent reads conversations.get(selected), so an existing current is replaced by the
		// selected entry.
		if (ChatPanel.current != null)
		{
			this.loadCurrent();
		}
		this.focusButton = ChatPanel.listButton;
	}

	public final void paint(final ScaledGraphics g)
	{
		if (this.parent != null)
		{
			this.parent.paint(g);
		}
		MainCanvas.resetClip(g);
		BaseScreen.drawFrame(g, this.left - 10, this.top - MainCanvas.classId - 6, this.width + 20, this.height + MainCanvas.classId + 12);
		int n = this.left + this.textOffset;
		int top = this.top + this.topPad;
		if (ChatPanel.conversations.size() > 0 && ChatPanel.current != null)
		{
			// A left arrow appears when tabs are hidden on the left; the source row switches
			// between 16 and 0 every three frames while leftArrowShown is set.
			if (this.firstVisible > 0)
			{
				g.drawRegion(BaseScreen.images[13], 0, (this.leftArrowShown && MainCanvas.frameCounter3 % 6 < 3) ? 16 : 0, 13, 8, 6, n - 6, top + (this.topPad << 1), 3);
			}
			g.setColor(BaseScreen.colors[7]);
			// Tabs before the selection run left to right, each advancing rowHeight + 5.
			for (int i = this.firstVisible; i < ChatPanel.selected; ++i)
			{
				final MessageBox2 messageBox = (MessageBox2) ChatPanel.conversations.get(i);
				final boolean b = messageBox.pending;
				g.drawRegion(BaseScreen.images[17], 0, 0, 32, 32, 2, n, top - 15, 0);
				// Pending conversations flash their highlight on one frame in every ten.
				if (b && MainCanvas.frameCounter3 % 10 == 0)
				{
					g.drawRegion(BaseScreen.images[10], 0, 0, 32, 32, 2, n, top - 15, 0);
				}
				TextStyle.normal.drawString(g, ChatPanel.shortNames[i], n + this.rowHeight / 2 + 2, top + this.rowHeight / 2 - 7, 2, true);
				n += this.rowHeight + 5;
			}
			// The label for the selected conversation starts here, and the tabs after it start
			// labelWidth - 1 further on.
			this.listEndX = n;
			int n2 = n + (this.labelWidth - 1);
			// Tabs after the selection are drawn right to left. Each name and icon is drawn at n3.
			for (int j = this.endVisible - 1; j >= ChatPanel.selected + 1; --j)
			{
				final MessageBox2 messageBox2 = (MessageBox2) ChatPanel.conversations.get(j);
				// The first tab after the selection sits at n2, and each later one rowHeight + 4
				// further right.
				final int n3 = n2 + (j - ChatPanel.selected - 1) * (this.rowHeight + 4);
				final boolean b2 = messageBox2.pending;
				g.drawImage(BaseScreen.images[17], n3, top - 15, 0);
				if (b2 && MainCanvas.frameCounter3 % 10 == 0)
				{
					g.drawImage(BaseScreen.images[10], n3, top - 15, 0);
				}
				TextStyle.normal.drawString(g, ChatPanel.shortNames[j], n3 + this.rowHeight / 2, top + this.rowHeight / 2 - 7, 2, true);
			}
			if (this.endVisible < ChatPanel.conversations.size())
			{
				g.drawRegion(BaseScreen.images[13], 0, (this.rightArrowShown && MainCanvas.frameCounter3 % 6 < 3) ? 24 : 8, 13, 8, 6, n2 + 7, top + (this.topPad << 1), 3);
			}
			int n4 = this.listEndX;
			// The classId terms cancel, so this is this.top - 13.
			final int n5 = this.top - MainCanvas.classId - 6 + 13 + MainCanvas.classId - 20;
			int n6 = n4;
			// Builds the label background from 32-pixel pieces: a cap at listEndX, middle pieces,
			// and an end piece drawn from the cap image with transform 2 so it ends at listEndX +
			// labelWidth. With labelWidth 60 the loop runs for k 0 and 1, giving just the two
			// caps.
			for (int k = 0; k <= this.labelWidth / 32; ++k)
			{
				if (k == 0)
				{
					g.drawImage(BaseScreen.images[9], n4, n5, 0);
					n4 += 32;
				} else if (k == this.labelWidth / 32)
				{
					g.drawRegion(BaseScreen.images[9], 0, 0, 32, 32, 2, n6 + this.labelWidth - 32, n5, 0);
				} else
				{
					g.drawImage(BaseScreen.images[16], n4, n5, 0);
					n4 += 32;
				}
			}
			String string = null;
			// Titles narrower than the label minus 4 pixels are drawn whole.
			if (TextStyle.normal.stringWidth(ChatPanel.current.title) < this.labelWidth - 4)
			{
				string = ChatPanel.current.title;
			} else
			{
				// Long titles are cut to (abbrevLen - 1) * 2 characters followed by "..". With
				// abbrevLen 5 this keeps 8 characters, or the whole title when it is shorter.
				string = ChatPanel.current.title.substring(0, Math.min(this.abbrevLen - 1 << 1, ChatPanel.current.title.length())) + "..";
			}
			TextStyle.normal.drawString(g, string, this.listEndX + this.labelWidth / 2, top + this.rowHeight / 2 - 7, 2, true);
			final int n7 = top + this.rowHeight;
			// Bottom margin of the clip: 17 leaves room for the input panel drawn on key devices,
			// pointer devices always use 3.
			int n8 = (ChatPanel.current.align == 0) ? 17 : 0;
			if (MainCanvas.hasPointerEvents)
			{
				n8 = 3;
			}
			g.setClip(this.left, n7, this.width, this.height - this.rowHeight - 7 - n8);
			// Lines are placed at absolute y positions and the translation scrolls them.
			g.translate(0, -this.scroller.offset);
			// Starts two lines above the first one at the offset; example offset 100, maxCount 15
			// gives 6 - 2 = 4.
			this.firstRow = this.scroller.offset / MainCanvas.maxCount - 2;
			if (this.firstRow < 0)
			{
				this.firstRow = 0;
			}
			this.lastRow = this.firstRow + this.visibleRows;
			for (int l = this.firstRow; l <= this.lastRow; ++l)
			{
				if (l < ChatPanel.current.messages.size() && l >= 0)
				{
					final TextLine textLine = (TextLine) ChatPanel.current.messages.get(l);
					// Kind 1 lines, which sending adds, use the large style at the right edge;
					// others use the small style at the left.
					if (textLine.kind == 1)
					{
						TextStyle.large.drawString(g, textLine.text, this.left - this.topPad + this.width, n7 + 2 + l * MainCanvas.maxCount, 1, true);
					} else
					{
						TextStyle.small.drawString(g, textLine.text, this.left + this.topPad, n7 + 2 + l * MainCanvas.maxCount, 0, true);
					}
				}
			}
			MainCanvas.resetClip(g);
			if (this.scroller.max > 0)
			{
				this.scrollbar.drawArrows(g);
			}
			// The input panel is drawn only on key devices and only for align-0 conversations.
			if (ChatPanel.current.align == 0 && !MainCanvas.hasPointerEvents)
			{
				ChatPanel.current.panel.draw(g);
			}
		}
		Util.drawTitle(g, this.left + this.width / 2, this.top - MainCanvas.classId + 9, TextStyle.normal, ButtonIcons.TITLE_TEXT);
		if (ChatPanel.backButton != null && MainCanvas.hasPointerEvents)
		{
			ChatPanel.backButton.draw(g);
		}
		ChatPanel.menuButton.draw(g);
		if (!MainCanvas.hasPointerEvents)
		{
			super.paint(g);
		}
	}

	public final void update()
	{
		if (this.parent != null)
		{
			this.parent.update();
		}
		if (MainCanvas.hasPointerEvents)
		{
			// On pointer devices the scroll pane handles dragging and its offset becomes the drawn
			// offset.
			this.scrollPane.updatePointer();
			this.scroller.offset = this.scrollPane.offset;
		}
		if (ChatPanel.backButton != null && MainCanvas.hasPointerEvents && this.isTouched(ChatPanel.backButton))
		{
			// Clearing the release stops the same tap from being handled again.
			MainCanvas.pointerReleased[0] = false;
			ChatPanel.backButton.activate();
		}
		if (ChatPanel.menuButton != null && MainCanvas.hasPointerEvents && this.isTouched(ChatPanel.menuButton))
		{
			MainCanvas.pointerReleased[0] = false;
			ChatPanel.menuButton.activate();
		}
		// On key devices key 13 acts as the back button.
		if (!MainCanvas.hasPointerEvents && MainCanvas.consumeKey(13) && ChatPanel.backButton != null)
		{
			ChatPanel.backButton.activate();
		}
		// Arrows are recomputed each frame from pending conversations outside the tab window.
		this.leftArrowShown = false;
		this.rightArrowShown = false;
		if (ChatPanel.conversations.size() > 0 && ChatPanel.current != null)
		{
			for (int i = 0; i < ChatPanel.conversations.size(); ++i)
			{
				if (i < this.firstVisible || i >= this.endVisible)
				{
					if (((MessageBox2) ChatPanel.conversations.get(i)).pending)
					{
						if (i < this.firstVisible)
						{
							this.leftArrowShown = true;
						} else
						{
							this.rightArrowShown = true;
						}
					}
				}
			}
			if (ChatPanel.conversations.size() == 0)
			{
				ChatPanel.selected = 0;
			}
			if (this.scroller.max > 0)
			{
				this.scrollbar.updateThumb(this.scroller.offset, this.scroller.max);
			}
			if (MainCanvas.hasPointerEvents)
			{
				this.scrollPane.applyPhysics();
			} else
			{
				this.scroller.settle();
				this.scroller.settle();
			}
			// On key devices the input panel updates every frame; on pointer devices only while a
			// send is pending.
			if (ChatPanel.current.align == 0)
			{
				if (!MainCanvas.hasPointerEvents)
				{
					ChatPanel.current.panel.update();
				}
				if (MainCanvas.hasPointerEvents && this.sendPending)
				{
					ChatPanel.current.panel.update();
				}
			}
		} else if (ChatPanel.current == null && ChatPanel.conversations.size() > 0)
		{
			ChatPanel.selected = 0;
			ChatPanel.current = (MessageBox2) ChatPanel.conversations.get(ChatPanel.selected);
			this.loadCurrent();
		}
		if (ChatPanel.conversations.size() > 0 && ChatPanel.current != null)
		{
			// Remembers the old index so loadCurrent runs only when it changes.
			final int selected = ChatPanel.selected;
			if (MainCanvas.keysDown[4])
			{
				// Key 4 stops at 0 instead of wrapping; key 6 past the last tab wraps to 0 through
				// clamp.
				if (ChatPanel.selected != 0)
				{
					--ChatPanel.selected;
				}
				MainCanvas.clearKey(4);
			} else if (MainCanvas.keysDown[6])
			{
				++ChatPanel.selected;
				MainCanvas.clearKey(6);
			}
			ChatPanel.selected = clamp(ChatPanel.selected, ChatPanel.conversations.size() - 1, true);
			// Keys 2 and 8 move the scroll target by one line height, kept within 0..max.
			if (MainCanvas.keysDown[2])
			{
				this.scroller.target -= MainCanvas.maxCount;
				if (this.scroller.target < 0)
				{
					this.scroller.target = 0;
				}
				MainCanvas.clearKey(2);
			} else if (MainCanvas.keysDown[8])
			{
				this.scroller.target += MainCanvas.maxCount;
				if (this.scroller.target > this.scroller.max)
				{
					this.scroller.target = this.scroller.max;
				}
				MainCanvas.clearKey(8);
			}
			if (selected != ChatPanel.selected)
			{
				this.loadCurrent();
			}
		}
		// Key 5 sends through chatButton when the input panel returns text.
		if (MainCanvas.consumeKey(5) && ChatPanel.current != null && ChatPanel.current.panel.getText() != null)
		{
			ChatPanel.chatButton.activate();
		}
		if (ChatPanel.conversations.size() > 0 && ChatPanel.current != null && MainCanvas.pointerActive[0])
		{
			final int left = this.left;
			final int top = this.top;
			final int left2 = left + this.textOffset;
			// Right end of the tab strip; taps past it or before left2 page by visibleCount.
			final int n = left2 + (this.visibleCount - 1) * (this.rowHeight - 1) + this.labelWidth;
			int n2 = ChatPanel.selected;
			if (MainCanvas.isPointerIn(this.left, top, this.width, this.rowHeight, 0))
			{
				if (MainCanvas.pointerX[0] < this.listEndX && MainCanvas.pointerX[0] > left2)
				{
					// Integer division truncates toward zero; with rowHeight 20, a tap 10 pixels
					// left of listEndX gives selected - 1 and 30 pixels left gives selected - 2.
					n2 = ChatPanel.selected + (MainCanvas.pointerX[0] - this.listEndX) / (this.rowHeight + 5) - 1;
				} else if (MainCanvas.pointerX[0] > this.listEndX + this.labelWidth && MainCanvas.pointerX[0] < n)
				{
					// With rowHeight 20, a tap 30 pixels past the label gives 30 / 24 + 1, so
					// selected + 2.
					n2 = ChatPanel.selected + (MainCanvas.pointerX[0] - this.listEndX - this.labelWidth) / (this.rowHeight + 4) + 1;
				} else if (MainCanvas.pointerX[0] < left2)
				{
					n2 = ChatPanel.selected - this.visibleCount;
				} else if (MainCanvas.pointerX[0] > n)
				{
					n2 = ChatPanel.selected + this.visibleCount;
				}
			}
			final int clamp;
			// No wrapping here, so page taps stop at the first or last conversation; clearing
			// pointerActive keeps the press from selecting again.
			if ((clamp = clamp(n2, ChatPanel.conversations.size() - 1, false)) != ChatPanel.selected)
			{
				ChatPanel.selected = clamp;
				this.loadCurrent();
				MainCanvas.pointerActive[0] = false;
			}
		}
		super.update();
	}

	@Override
	public final boolean onKey(final int n)
	{
		// The input panel sees the key first; super.onKey runs on return when it does not take it.
		if (ChatPanel.conversations.size() > 0 && ChatPanel.current != null && ChatPanel.current.align == 0)
		{
			final boolean onKey;
			if ((onKey = ChatPanel.current.panel.onKey(n)))
			{
				return true;
			}
		}
		return super.onKey(n);
	}

	private static void buildShortNames()
	{
		// Keeps the first four characters of each title, indexed like conversations, so it must be
		// rebuilt whenever the list changes.
		ChatPanel.shortNames = new String[ChatPanel.conversations.size()];
		for (int i = 0; i < ChatPanel.shortNames.length; ++i)
		{
			final MessageBox2 messageBox2 = (MessageBox2) ChatPanel.conversations.get(i);
			if (messageBox2.title.length() <= 4)
			{
				ChatPanel.shortNames[i] = messageBox2.title;
			} else
			{
				ChatPanel.shortNames[i] = messageBox2.title.substring(0, 4);
			}
		}
	}

	/**
	 * Takes a count of lines and scrolls by that many line heights only when the view is near the
	 * end: offset + height / 4 must pass the content height. Example height 200, content 300,
	 * offset 260 gives 310 > 300, so it scrolls.
	 */
	public final void scrollBy(final int n)
	{
		if (MainCanvas.hasPointerEvents)
		{
			this.scrollPane.max = ChatPanel.current.contentHeight;
			if (this.scrollPane.offset + this.height / 4 > this.scrollPane.max && this.scrollPane.max > 0)
			{
				this.scrollPane.position += MainCanvas.maxCount * n;
				return;
			}
		} else
		{
			this.scroller.max = ChatPanel.current.contentHeight;
			if (this.scroller.offset + this.height / 4 > this.scroller.max)
			{
				this.scroller.target += MainCanvas.maxCount * n;
			}
		}
	}

	private void loadCurrent()
	{
		ChatPanel.current = (MessageBox2) ChatPanel.conversations.get(ChatPanel.selected);
		if (this.focusButton == null)
		{
			this.focusButton = ChatPanel.listButton;
		}
		// Align-0 conversations get a cleared input panel; on key devices it takes focus and the
		// soft keys become send and the panel's control.
		if (ChatPanel.current.align == 0)
		{
			ChatPanel.current.panel.setText("");
			if (!MainCanvas.hasPointerEvents)
			{
				ChatPanel.current.panel.setFocus(true);
				this.leftSoftKey = ChatPanel.chatButton;
				this.rightSoftKey = ChatPanel.current.panel.getControl();
			}
		} else
		{
			this.leftSoftKey = null;
			this.rightSoftKey = null;
		}
		// Clears pending so the tab stops flashing and no side arrow is raised for it.
		if (ChatPanel.current.state > 0)
		{
			ChatPanel.current.state = -1;
			ChatPanel.current.pending = false;
		}
		// Jumps to the end of the content; example contentHeight 300 with height 200 starts the
		// key-device offset at 250.
		if (ChatPanel.current.contentHeight > 0)
		{
			int offset;
			if ((offset = ChatPanel.current.contentHeight - this.height / 4) < 0)
			{
				offset = 0;
			}
			if (MainCanvas.hasPointerEvents)
			{
				this.scrollPane.max = ChatPanel.current.contentHeight;
				this.scrollPane.position = ChatPanel.current.contentHeight;
			} else
			{
				this.scroller.setRange(0, ChatPanel.current.contentHeight, 0, offset);
				this.scroller.target = ChatPanel.current.contentHeight;
			}
		} else if (!MainCanvas.hasPointerEvents)
		{
			this.scroller.setRange(0, 0, 0, 0);
		} else
		{
			this.scrollPane.max = 0;
			this.scrollPane.position = 0;
		}
		this.firstVisible = ChatPanel.selected - this.visibleCount / 2;
		if (this.firstVisible < 0)
		{
			this.firstVisible = 0;
		}
		this.endVisible = this.firstVisible + this.visibleCount;
		// When the window runs past the list end it is pulled back; example 10 conversations,
		// visibleCount 6, selected 8 gives 4..10.
		if (this.endVisible > ChatPanel.conversations.size())
		{
			this.endVisible = ChatPanel.conversations.size();
			this.firstVisible = this.endVisible - this.visibleCount;
			if (this.firstVisible < 0)
			{
				this.firstVisible = 0;
			}
		}
		buildShortNames();
	}

	// Keeps n within 0..n2; out-of-range values wrap to the other end when b is set.
	private static int clamp(final int n, final int n2, final boolean b)
	{
		// Example with n2 = 4: with b set, -1 falls through to 4 and 5 gives 0; without b they
		// give 0 and 4.
		if (n < 0)
		{
			if (!b)
			{
				return 0;
			}
		} else
		{
			if (n <= n2)
			{
				return n;
			}
			if (b)
			{
				return 0;
			}
		}
		return n2;
	}

	/**
	 * s is the conversation title, s2 and s3 are joined into the added line, b is the new
	 * conversation's align, and b2 makes it the selection.
	 */
	public final void addMessage(final String s, final String s2, final String s3, final byte b, final boolean b2)
	{
		for (int i = 0; i < ChatPanel.conversations.size(); ++i)
		{
			final MessageBox2 messageBox2 = (MessageBox2) ChatPanel.conversations.get(i);
			if (messageBox2.title.compareTo(s) == 0)
			{
				if (b2)
				{
					ChatPanel.selected = i;
				}
				// Existing conversations keep their tab window and shortNames; empty text only
				// changes the selection.
				if (s3.length() > 0)
				{
					messageBox2.append(new StringBuffer(String.valueOf(s2)).append(s3).toString(), s);
				}
				return;
			}
		}
		final MessageBox2 messageBox2 = new MessageBox2(s, b);
		if (b == 0)
		{
			// New align-0 conversations open with the whisper prefix line.
			messageBox2.append(new StringBuffer(String.valueOf(ButtonIcons.WHISPER_PREFIX)).append(s).toString(), s);
		}
		if (s3.length() > 0)
		{
			messageBox2.append(new StringBuffer(String.valueOf(s2)).append(s3).toString(), s);
		}
		ChatPanel.conversations.add(messageBox2);
		buildShortNames();
		// The window is centred on the selection as it was before b2 moves it.
		this.firstVisible = ChatPanel.selected - this.visibleCount / 2;
		if (this.firstVisible < 0)
		{
			this.firstVisible = 0;
		}
		this.endVisible = this.firstVisible + this.visibleCount;
		if (this.endVisible > ChatPanel.conversations.size())
		{
			this.endVisible = ChatPanel.conversations.size();
			this.firstVisible = this.endVisible - this.visibleCount;
			if (this.firstVisible < 0)
			{
				this.firstVisible = 0;
			}
		}
		if (ChatPanel.conversations.size() > 1)
		{
			// focusButton is unset until a conversation has been loaded, as loadCurrent sets it.
			if (this.focusButton == null)
			{
				this.focusButton = ChatPanel.listButton;
			}
			// With more than one conversation the focus button shows the add icon; removal back to
			// one restores the send icon.
			this.focusButton.label = ButtonIcons.ICON_ADD;
		}
		if (b2)
		{
			// Only selected moves; current follows at the next loadCurrent.
			ChatPanel.selected = ChatPanel.conversations.size() - 1;
		}
	}

	/**
	 * Selects the first title that matches exactly; no match leaves the selection as it was, and
	 * nothing is loaded.
	 */
	public static void selectByName(final String s)
	{
		for (int i = 0; i < ChatPanel.conversations.size(); ++i)
		{
			final MessageBox2 messageBox2;
			if ((messageBox2 = (MessageBox2) ChatPanel.conversations.get(i)).title.compareTo(s) == 0)
			{
				ChatPanel.selected = i;
				return;
			}
		}
	}

	// Drops the oldest messages so each conversation keeps at most 80.
	public static void trimHistory()
	{
		for (int i = 0; i < ChatPanel.conversations.size(); ++i)
		{
			final MessageBox2 messageBox2 = (MessageBox2) ChatPanel.conversations.get(i);
			final int size;
			if ((size = messageBox2.messages.size()) > 80)
			{
				// Removes from the front size - 80 times, e.g. 95 lines lose 15, then recomputes
				// contentHeight for the scroll range.
				for (int n = 0; n < size - 80; ++n)
				{
					messageBox2.messages.remove(0);
				}
				messageBox2.updateContentHeight();
			}
		}
	}

	/**
	 * After this conversations is null, so cinitclone must run before another panel is built or a
	 * list method is called.
	 */
	public static void clears()
	{
		ChatPanel.selected = 0;
		ChatPanel.conversations = null;
		ChatPanel.shortNames = null;
		ChatPanel.current = null;
		ChatPanel.chatButton = null;
		ChatPanel.backButton = null;
		ChatPanel.listButton = null;
		ChatPanel.menuButton = null;
	}

	public final void render(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final Object o)
	{
	}

	public final void onMessage(final int n, final Object o)
	{
		switch (n)
		{
			case 1:
			{
				// With several conversations a yes/no choice is shown whose buttons send 2 and 3;
				// with one or none the panel closes at once.
				if (ChatPanel.conversations.size() > 1)
				{
					final ObjectList list = new ObjectList();
					list.add(new Button(ButtonIcons.ICON_YES, this, 2));
					list.add(new Button(ButtonIcons.ICON_NO, this, 3));
					MainCanvas.tutorial.show(list);
					return;
				}
				this.active = false;
				this.parent.close();
				this.parent = null;
				return;
			}
			case 2:
			{
				if (ChatPanel.selected >= 0 && ChatPanel.selected < ChatPanel.conversations.size())
				{
					final MessageBox2 messageBox2;
					if ((messageBox2 = (MessageBox2) ChatPanel.conversations.get(ChatPanel.selected)) != null)
					{
						ChatPanel.conversations.remove(ChatPanel.selected);
						// The selection steps back one unless it is at 0, where the next
						// conversation moves into index 0.
						if (ChatPanel.selected > 0)
						{
							--ChatPanel.selected;
						}
						// With nothing left the right soft key becomes the back button and nothing
						// stays focused.
						if (ChatPanel.conversations.size() == 0)
						{
							ChatPanel.current = null;
							this.focusButton = null;
							this.leftSoftKey = null;
							this.rightSoftKey = ChatPanel.backButton;
						} else
						{
							this.loadCurrent();
						}
					}
					if (ChatPanel.conversations.size() == 1)
					{
						this.focusButton.label = ButtonIcons.ICON_SEND;
						return;
					}
					break;
				}
				return;
			}
			case 3:
			{
				this.active = false;
				this.parent.close();
				this.parent = null;
				return;
			}
			case 4:
			{
				if (ChatPanel.current != null)
				{
					// Flushes the input panel and marks a send as pending until message 0 arrives.
					ChatPanel.current.panel.flush();
					this.sendPending = true;
				}
				return;
			}
			// Message 0 sends the typed text. It is wrapped and added locally as kind-1 lines,
			// then sent as a packet holding the title and the text. A failed send is logged, and
			// the local copy is kept.
			case 0:
			{
				final MessageBox2 current = ChatPanel.current;
				String text = "";
				if (current.panel != null)
				{
					text = current.panel.getText();
				}
				if (text.length() > 0)
				{
					final String[] wrap;
					final TextLine[] items;
					// Wraps to the world screen width minus twice its topPad minus 8; createItems
					// tags the lines kind 1.
					if ((items = MessageBox2.createItems(wrap = TextStyle.small.wrap(text, MainCanvas.worldScreen.width - (MainCanvas.worldScreen.topPad << 1) - 8), (byte) 1)) != null)
					{
						for (int i = 0; i < items.length; ++i)
						{
							current.messages.add(items[i]);
						}
					}
					current.updateContentHeight();
					// Scrolls only if the conversation being sent to is still the one shown.
					if (ChatPanel.current != null && ChatPanel.current == current)
					{
						MainCanvas.worldScreen.scrollBy(wrap.length);
					}
					final PacketSender sender = PacketSender.getInstance();
					final String title = current.title;
					final String text2 = text;
					final String s = title;
					final PacketSender packetSender = sender;
					final StreamBuffer packet;
					final StreamBuffer streamBuffer = packet = PacketSender.newPacket((byte) (-73));
					try
					{
						streamBuffer.openOutput().writeUTF(s);
						streamBuffer.openOutput().writeUTF(text2);
						packetSender.connection.send(packet);
					} catch (Exception ex)
					{
						ex.printStackTrace();
					} finally
					{
						// The packet is closed in finally, after both a successful and a failed
						// send.
						packet.close();
					}
				}
				// The input is cleared and the pending flag dropped even when nothing was typed.
				if (current.panel != null)
				{
					current.panel.setText("");
				}
				this.sendPending = false;
			}
		}
	}
}
