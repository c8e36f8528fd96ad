/*
 * Shows one of two modal panels: a one-line message with an OK button near the bottom of the
 * screen, set up by show(), or a titled list of Animation2 rows set up by openList(). Both setup
 * calls set the shared showingItems flag, and render(), setState() and dispose() branch on it, so
 * one of the two must run before the others are used. In list mode the focused row index is kept
 * in selected and is moved by keys 2 and 8, by the scroller or by taps. Confirming sends every
 * row's text over NetSender together with choiceIndex and choiceId, then closes the menu.
 */
package game9;

import game9.code.main.GameMain;

/**
 * 列表输入对话框，也用于显示带有 OK 按钮的消息框。
 *
 * - openList(...) 显示一组条目（超过 3 项时可滚动，带触屏支持）
 * - show(...)     显示带 OK 按钮的消息框
 *
 * 每个选项是一个 Animation2 控件，根据当前输入模式（键盘方向键或触屏）切换为可聚焦或可点击模式。
 */
public final class ChoiceDialog extends BaseScreen {
	/**
	 * One control per label, built by openList; its length drives every row loop in render,
	 * dispose and notify, so labels and rowTypes need at least as many entries.
	 */
	private Animation2[] items;
	/**
	 * Used only in scroll mode; render calls setup on every frame with the row count and
	 * itemHeight, so it always matches the current list.
	 */
	private ListScroller scroller = new ListScroller();
	private String[] labels;
	private int x;
	private int y;
	private int width;
	private int height;
	private Button listButton;
	private Button cancelButton;
	/**
	 * Index of the focused row, kept between 0 and items.length - 1 by wrapping in dispose.
	 */
	private byte selected;
	/**
	 * Set when a list has more than three rows; it is only ever assigned true here, so it stays
	 * set for later openList calls on the same instance.
	 */
	private boolean multiItem;
	private int titleWidth;
	private String title;
	/**
	 * Row pitch given to the scroller and to centerOn: 50 in touch mode, 40 with keys.
	 */
	private int itemHeight;
	private short choiceId;
	private short choiceIndex;
	private boolean singleLine = false;
	private int topOffset;
	private int itemStep;

	// ── 消息框分（单行 + OK 按钮） ──────────────────────────────
	private String text;
	/**
	 * Control for message mode; openList sets it to null and show rebuilds it when needed.
	 */
	public Animation2 messageBox;
	/**
	 * Button passed to show; its caption is replaced with "OK" and it takes the focus.
	 */
	private Button caller;
	/**
	 * True after openList and false after show; it picks the list or message branch in every
	 * per-frame method.
	 */
	private boolean showingItems;

	/**
	 * Prepares the message control so show can reuse it; it sits 76 pixels above the bottom edge.
	 */
	public ChoiceDialog() {
		messageBox = new Animation2();
		messageBox.height = 25;
		messageBox.y = GameMain.screenHeight - 76;
		messageBox.selected = true;
	}

	/**
	 * 显示一个带"OK"按钮的弹窗消息。
	 *
	 * @param msg 要显示的消息文本
	 * @param btn 触发此对话框的按钮（将被复用为 OK 按钮）
	 */

	public final void show(String msg, Button btn,
			int widthHint, boolean selectable) {
		singleLine = true;
		this.secondaryButton = null;

		// After an openList call the control is null, so it is rebuilt here with the same 25-pixel
		// height.
		if (messageBox == null) {
			messageBox = new Animation2();
			messageBox.height = 25;
		}
		messageBox.setText("");
		messageBox.setMode(1);
		text = msg;
		caller = btn;
		caller.caption = "OK";
		// With keys a second soft button with id 0 is added, and notify maps id 0 to closing the
		// menu.
		if (!GameMain.touchMode) {
			this.secondaryButton = new Button("\u0110\u00f3ng", this, 0);
		}
		this.focusButton = caller;
		this.focusItem = messageBox.focusable;
		showingItems = false;
		width = TextRenderer.instance.measure(text) + 100;

		// Grows a prefix one character at a time until its width reaches screenWidth - 50, then
		// shows that prefix plus "..." and resizes the panel with 30 pixels of padding instead of
		// 100. On a 240-pixel screen the loop stops at the first prefix at least 190 pixels wide;
		// if no prefix gets there, the text and width are kept.
		if (width > GameMain.screenWidth) {
			String trunc = "";
			for (int i = 0; i < text.length() - 1; i++) {
				trunc = trunc + text.substring(i, i + 1);
				if (TextRenderer.instance.measure(trunc) >= GameMain.screenWidth - 50) {
					text = trunc + "...";
					width = TextRenderer.instance.measure(text) + 30;
					break;
				}
			}
		} else if (!singleLine) {
			width = GameMain.screenWidth - 30;
		}
		if (messageBox != null) {
			messageBox.y = GameMain.screenHeight - 76;
			messageBox.selected = true;
			// The panel is at least 110 wide and the control is 40 narrower and centred, so a
			// 110-wide panel gives a 70-wide control at centerX - 35.
			if (width < 110) {
				width = 110;
			}
			messageBox.width = width - 40;
			messageBox.x = GameMain.centerX - messageBox.width / 2;
		}
		layout();
	}

	/**
	 * 打开一个条目列表。
	 * 每个选项绘制为 Animation2 控件；在键盘模式下可聚焦，在触屏模式下可点击。
	 * 当项数超过 3 个时进入滚动模式（更大的对话框，滚动视图）。
	 *
	 * @param labels     每个选项的显示文本
	 * @param buttonText 确认按钮的标签
	 * @param rowTypes   每个选项 Animation2 控件的模式
	 * @param id         随结果一同发送的 ID
	 * @param index      随结果一同发送的参数
	 * @param title      对话框标题
	 */

	public final void openList(String[] labels, String buttonText,
			byte[] rowTypes,
			boolean buttonEnabled,
			int id, int index,
			String title, String hint) {
		// Drops the message control and the old rows; message-mode branches run only while
		// showingItems is false, so the null control is not reached in list mode.
		messageBox = null;
		items = null;
		this.title = title;
		choiceId = (short) id;
		choiceIndex = (short) index;
		singleLine = false;
		itemStep = 15;
		if (GameMain.touchMode) {
			topOffset = Button.buttonHeight + 5;
		}
		width = GameMain.screenWidth - 30;
		if (width > 140) {
			width = 140;
		}
		// Both list sizes lay out with a width of 170; rows are inset 10 pixels on each side.
		width = 170;
		this.labels = labels;
		this.items = new Animation2[labels.length];
		if (this.items.length > 3) {
			multiItem = true;
		}
		showingItems = true;
		if (multiItem) {
			width = (GameMain.screenWidth / 4) * 3;
			// Height is four fifths of the screen held within 210..280: a 320-pixel screen gives
			// 256, a 400-pixel screen gives 320, which is cut to 280.
			height = GameMain.screenHeight / 5 * 4;
			width = GameMain.screenWidth - 30;
			if (width > 140) {
				width = 140;
			}
			if (height < 210) {
				height = 210;
			} else if (height > 280) {
				height = 280;
			}
			if (height < 210) {
				height = 210;
			} else if (height > 280) {
				height = 280;
			}
			width = 170;
			// The frame is centred, but its top is kept at least 20 pixels down and is set to 0 in
			// full-screen mode.
			x = (GameMain.screenWidth / 2) - width / 2;
			y = (GameMain.screenHeight / 2) - height / 2;
			if (y < 20) {
				y = 20;
			}
			if (GameMain.fullScreen) {
				y = 0;
			}
		} else {
			// Each row takes a line height plus 18 (touch) or 25 (keys); with a 12-pixel line,
			// keys and three rows this is 111 plus topMargin, and topOffset is then added.
			height = (Animation2.lineHeight() + (GameMain.touchMode ? 18 : 25))
					* labels.length + GameMain.topMargin;
			height = height + topOffset;

			x = GameMain.centerX - width / 2;
			y = (GameMain.screenHeight / 2) - height / 2 - Button.buttonHeight
					/ 2;
		}
		// Row i sits at y + 8 + itemStep + topMargin + (lineHeight + 18) * i, so with a 12-pixel
		// line the rows are 30 pixels apart.
		for (int i = 0; i < items.length; i++) {
			items[i] = new Animation2(x + 10, y + 8
					+ ((Animation2.lineHeight() + 18) * i) + itemStep
					+ GameMain.topMargin, width - (10 * 2),
					Screen.rowPad
							+ (GameMain.touchMode ? 8 : 2));
			items[i].setText("");
			items[i].setMode(rowTypes[i]);

		}
		listButton = new Button(buttonText, this, 1);
		if (GameMain.touchMode) {
			// Button id 1 reaches the sending branch of notify and id 0 the closing one; in touch
			// mode both buttons sit 2 pixels below the frame, confirm at its left edge and cancel
			// flush with its right edge.
			listButton.setPosition(x, y + height + 2);
		} else {
			this.focusButton = listButton;
		}
		cancelButton = new Button("", this, 0);
		if (GameMain.touchMode) {
			cancelButton.caption = Strings.cancel;

			cancelButton.setPosition(x + width - Button.buttonWidth, y + height
					+ 2);
		} else {
			cancelButton.placeAt(0, GameMain.screenHeight - (22 - 2));

		}
		selected = 0;

		titleWidth = Font.normal.measure(this.title);
		itemHeight = 50;
		if (!GameMain.touchMode) {
			itemHeight = 40;

			this.secondaryButton = cancelButton;
			this.secondaryButton.caption = Strings.cancel;

			// With keys the first row takes the focus, so labels must not be empty or items[0]
			// fails.
			items[selected].focus(true);
			this.focusItem = items[selected].focusable;
		}
	}

	/**
	 * 绘制对话框：边框、标题、选项、按钮，最后绘制各选项的标签。
	 */

	public final void render(ScaledGraphics g) {
		// Message mode: a 69-pixel-tall frame starting 110 pixels above the bottom, the text
		// centred 100 pixels above the bottom, then the control and the base class's buttons.
		if (!showingItems) {
			GameMain.drawBackground(g);
			Rand.drawPanelFrame(g, GameMain.centerX - width / 2,
					GameMain.screenHeight - 110, width, 60 + 9, 60, 60,
					GameScreen.animFrames5[2], true);
			TextRenderer.instance.drawText(g, text, GameMain.centerX, 0
					+ (GameMain.screenHeight - 100), 1 + 1, false);
			messageBox.draw(g);
			super.render(g);
			return;
		}

		// ── 边框面板 ─────────────────────────────────────────────────
		int frameTriplet = 0;
		Rand.drawPanelFrame(g, x, y, width, height, 60, 60,
				GameScreen.animFrames5[frameTriplet], false);
		Rand.drawTitle(g, x + width / 2, y + 15, Font.normal, title);

		if (!multiItem) {

			for (int i = 0; i < items.length; i++) {
				items[i].draw(g);
			}

		} else {
			// Scroll mode draws only through the scroller, clipped to the area starting 30 pixels
			// below the frame top and 60 pixels shorter than the frame.
			GameMain.drawBackground(g);
			scroller.setup(items.length, itemHeight, x, y + 30, width, height - 60,
					true, 1);
			scroller.drawClipped(g, x, y + 30, width, height - 60);

			GameMain.drawBackground(g);

		}

		// ── 按钮 ──────────────────────────────────────────────────
		if (GameMain.touchMode) {
			listButton.draw(g);
			cancelButton.draw(g);
		} else {
			super.render(g);
		}

		// Labels go last for every row, centred 12 pixels above it, followed by the row's own item
		// drawing, so they lie over the frame and buttons.
		for (int i = 0; i < items.length; i++) {
			GameScreen.drawLabel(g, labels[i], items[i].x + items[i].width / 2,
					items[i].y - 12, 1 + 1, Font.normal, true);
			items[i].drawItem(g, true);

		}

	}

	public final void handleInput() {
	}

	/**
	 * Passes the key state to the message control or to the focused row; when that control uses
	 * it, GameMain.keyConsumed[5] is reset to false.
	 */
	public final void setState(int keyState) {
		if (!showingItems) {
			boolean consumed = messageBox.handleKey(keyState);
			if (consumed) {
				GameMain.keyConsumed[5] = false;
			}
			return;
		}
		{
			boolean consumed = items[selected].handleKey(keyState);
			if (consumed) {
				GameMain.keyConsumed[5] = false;
			}
		}
	}

	/**
	 * 更新控件并处理点击。
	 * 键盘: 上下键切换聚焦条目并滚动列表。
	 * 触屏: 更新各控件并记录被选中的条目。
	 */

	public final void dispose() {
		// Runs the per-frame update. List mode handles touch buttons, the scroller, key navigation
		// and row states, calling the base dispose only with keys; message mode updates the
		// control, calls the base dispose and closes on a tap outside the panel.
		if (!showingItems) {
			messageBox.update();

		} else {

			if (GameMain.touchMode) {
				// A touched button is clicked, which reaches notify with that button's id;
				// softKeyConsumed[0] is reset first.
				if (this.wasActivated(cancelButton)) {
					GameMain.softKeyConsumed[0] = false;
					if (cancelButton != null) {
						cancelButton.click();
					}
				}
				if (this.wasActivated(listButton)) {
					GameMain.softKeyConsumed[0] = false;
					if (listButton != null) {
						listButton.click();
					}
				}
			}
			scroller.handleInput();

			// In scroll mode the scroller's pick becomes the focused row, and a press inside the
			// visible list area activates that row and consumes the press.
			if (scroller.selectedIndex != -1) {
				if (multiItem) {
					selected = (byte) scroller.selectedIndex;

					if (GameMain.pointerPressed[0]
							&& GameMain.isPointerIn(x, (y + 30), width,
									(height - 60), 0)) {
						items[scroller.selectedIndex].activate();
						GameMain.pointerPressed[0] = false;
					}
				}
			}
			// ── 键盘导航 ────────────────────────────────────────
			if (GameMain.isKeyPressed(2)) {
				selected--;
				if (selected < 0) {
					selected = (byte) (items.length - 1);
				}
				scroller.centerOn(selected * itemHeight);
				this.focusItem = items[selected].focusable;
			}
			if (GameMain.isKeyPressed(8)) {
				selected++;
				if (selected > items.length - 1) {
					selected = 0;
				}
				scroller.centerOn(selected * itemHeight);
				this.focusItem = items[selected].focusable;
			}
			// ── 键盘聚焦更新 ──────────────────────────────────
			if (multiItem || !GameMain.touchMode) {
				for (int i = 0; i < items.length; i++) {
					if (i == selected) {
						items[i].selected = true;
						items[i].update();
					} else {
						items[i].selected = false;
					}
				}
			}

			// ── 触屏选中（非滚动模式） ─────────────────────────
			if (!multiItem && GameMain.touchMode) {
				for (int i = 0; i < items.length; i++) {
					items[i].update();
					if (items[i].selected) {
						selected = (byte) i;
					}
				}
			}

			scroller.animate();

			if (!GameMain.touchMode) {
				super.dispose();
			}

		}
		if (!showingItems) {
			super.dispose();

			// 触屏模式下点击对话框外部 → 关闭
			if (GameMain.touchMode && GameMain.pointerPressed[0]) {
				// The hit rectangle matches the frame drawn in render().
				if (!GameMain.isPointerIn(GameMain.centerX - width / 2,
						GameMain.screenHeight - 110, width, 60 + 9, 0)) {
					GameMain.closeMenu();
					GameMain.pointerPressed[0] = false;
				}
			}
		}
	}

	/**
	 * 处理按钮回调：0 关闭对话框；1 将各条目的文本发送到服务器后关闭对话框。
	 */

	public final void notify(int id, Object arg) {
		switch (id) {
			case 0: {
				GameMain.closeMenu();
			}
				break;
			case 1: {
				// Rows with empty text are sent as empty strings, one entry per row.
				String[] texts = new String[items.length];
				for (int i = 0; i < texts.length; i++) {
					texts[i] = "";

					if (items[i].getText().length() > 0) {
						texts[i] = items[i].getText();
					}
				}
				NetSender instance = NetSender.getInstance();
				short title = this.choiceIndex;
				short text = this.choiceId;
				String[] texts2 = texts;
				NetSender sender = instance;
				// Packet type -31 carries choiceIndex and then choiceId as shorts, the row count
				// as a byte and one UTF string per row; any exception is swallowed and the menu
				// still closes.
				DataBuffer packet = NetSender.newPacket((byte) -31);
				try {
					packet.getWriter().writeShort(title);
					packet.getWriter().writeShort(text);
					byte n = (byte) texts2.length;
					packet.getWriter().writeByte(n);
					for (int i = 0; i < n; i++) {
						packet.getWriter().writeUTF(texts2[i]);
					}
					sender.connection.send(packet);
					packet.close();
				} catch (Exception e) {
				}
				GameMain.closeMenu();
			}
				break;
			default:
		}
	}

	public final void paint(ScaledGraphics g, int x2, int y2, int width2,
			Object arg) {
	}
}
