/*
 * A modal overlay with two modes chosen by listMode. show sets up a one-line message with a header
 * text box, trimming the message to fit the screen. showOptions sets up a titled list with one
 * text box per label, plus confirm and close buttons, and scrolls when there are more than three
 * rows. render, onKey and leave branch on listMode, so they read the fields set by the matching
 * show call. Event 1 sends the text of every box with the two value codes and closes the overlay;
 * event 0 only closes it.
 */
package game5;

import game5.code.main.MainCanvas;

public final class OptionDialog extends Screen2 {
	private String text;
	public TextBox2 header;
	private Button confirmButton;
	private int width;
	private int height;
	private int left;
	private int top;
	private int extraHeight;

	private int rowOffset;

	private int titleWidth;

	private int rowHeight;
	private boolean sizeSet;
	private boolean scrollable;
	private boolean listMode;
	private short valueCode;
	private short valueCode2;
	private Scroller scroller;
	private String title;
	private TextBox2[] items;
	private String[] labels;
	private Button titleLabel;
	private Button closeButton;
	private byte selectedIndex;

	/**
	 * Prepares the header box for message mode, 76 pixels above the screen bottom; showOptions
	 * later sets header to null, so show rebuilds it when it is missing.
	 */
	public OptionDialog() {
		this.sizeSet = false;
		this.scroller = new Scroller();
		this.header = new TextBox2();
		this.header.height = 25;
		this.header.y = MainCanvas.screenHeight - 76;
		this.header.visible = true;
	}

	/**
	 * The passed button is relabelled OK and becomes the right soft key; without touch input a
	 * close button is also added as the left key. Parameters n and b are not read.
	 */
	public final void show(final String s, final Button confirmButton, final int n, final boolean b) {
		this.sizeSet = true;
		this.leftKey = null;
		if (this.header == null) {
			this.header = new TextBox2();
			this.header.height = 25;
		}
		this.header.setText("");
		this.header.setStyle(1);
		this.text = s;
		this.confirmButton = confirmButton;
		this.confirmButton.label = "OK";
		if (!MainCanvas.touchEnabled) {
			this.leftKey = new Button("Đóng", this, 0);

		}
		this.rightKey = confirmButton;
		this.focusY = this.header.focusY;
		this.listMode = false;
		// Width is the text width plus 100. When that exceeds the screen, characters are added one
		// at a time until the prefix measures at least screenWidth - 50. The text is then cut
		// there with "..." and the width becomes its measure plus 30. Example: on a 240-wide
		// screen the prefix stops at 190 pixels.
		this.width = TextRenderer.instance.measure(this.text) + 100;
		if (this.width > MainCanvas.screenWidth) {
			String text = "";
			for (int i = 0; i < this.text.length() - 1; ++i) {
				text = String.valueOf(text) + this.text.substring(i, i + 1);
				if (TextRenderer.instance.measure(text) >= MainCanvas.screenWidth - 50) {
					this.text = String.valueOf(text) + "...";
					this.width = TextRenderer.instance.measure(this.text) + 30;
					break;
				}
			}
		} else if (!this.sizeSet) {
			this.width = MainCanvas.screenWidth - 30;
		}
		if (this.header != null) {
			this.header.y = MainCanvas.screenHeight - 76;
			this.header.visible = true;
			// Width is raised to at least 110, so the header, 40 narrower, is at least 70 wide and
			// is centred on centerX.
			if (this.width < 110) {
				this.width = 110;
			}
			this.header.width = this.width - 40;
			this.header.x = MainCanvas.centerX - this.header.width / 2;
		}
		this.layout();
	}

	/**
	 * The style array needs at least labels.length entries, because array[i] is read for each row.
	 * title labels the confirm button and title2 is the heading drawn on the frame. n and n2
	 * become the two codes sent on confirm.
	 */
	public final void showOptions(final String[] labels, final String title, final byte[] array, final boolean b,
			final int n, final int n2, final String title2, final String s) {
		this.header = null;
		this.items = null;
		this.title = title2;
		this.valueCode = (short) n;
		this.valueCode2 = (short) n2;
		this.sizeSet = false;
		this.rowOffset = 15;
		if (MainCanvas.touchEnabled) {
			this.extraHeight = Button.defaultHeight + 5;
		}
		this.width = MainCanvas.screenWidth - 30;
		if (this.width > 140) {
			this.width = 140;
		}
		this.width = 170;
		this.labels = labels;
		// More than three labels switch on scrolling.
		this.items = new TextBox2[labels.length];
		if (this.items.length > 3) {
			this.scrollable = true;
		}
		this.listMode = true;
		// In scrolling mode the final size is 170 wide and four fifths of the screen height,
		// clamped to 210..280. The dialog is centred, with top kept at 20 or more, or 0 in full
		// screen. Example: a 320-high screen gives 64 << 2 = 256, which is within range.
		if (this.scrollable) {
			this.width = MainCanvas.screenWidth / 4 * 3;
			this.height = (MainCanvas.screenHeight / 5 << 2);
			this.width = MainCanvas.screenWidth - 30;
			if (this.width > 140) {
				this.width = 140;
			}
			if (this.height < 210) {
				this.height = 210;
			} else if (this.height > 280) {
				this.height = 280;
			}
			if (this.height < 210) {
				this.height = 210;
			} else if (this.height > 280) {
				this.height = 280;
			}
			this.width = 170;
			this.left = MainCanvas.screenWidth / 2 - this.width / 2;
			this.top = MainCanvas.screenHeight / 2 - this.height / 2;
			if (this.top < 20) {
				this.top = 20;
			}
			if (MainCanvas.fullScreen) {
				this.top = 0;
			}
		} else {
			// Otherwise each row adds the text height plus 18 with touch or 25 without.
			// MainCanvas.fps and the touch button strip are added once, and the box is raised by
			// half a button height.
			this.height = (TextBox2.textHeight() + (MainCanvas.touchEnabled ? 18 : 25)) * labels.length
					+ MainCanvas.fps;
			this.height += this.extraHeight;
			this.left = MainCanvas.centerX - this.width / 2;
			this.top = MainCanvas.screenHeight / 2 - this.height / 2 - Button.defaultHeight / 2;
		}
		// Each row's box sits at top + 8 + row * (textHeight + 18) + rowOffset + fps and is inset
		// 10 pixels on each side; render draws its label 12 pixels above it.
		for (int i = 0; i < this.items.length; ++i) {
			this.items[i] = new TextBox2(this.left + 10,
					this.top + 8 + (TextBox2.textHeight() + 18) * i + this.rowOffset + MainCanvas.fps, this.width - 20,
					Screen.lineSpacing + (MainCanvas.touchEnabled ? 8 : 2));
			this.items[i].setText("");
			this.items[i].setStyle(array[i]);
		}
		// With touch, the confirm and close buttons sit 2 pixels under the frame at its left and
		// right edges; without touch they become the right and left soft keys.
		this.titleLabel = new Button(title, this, 1);
		if (MainCanvas.touchEnabled) {
			this.titleLabel.setPosition(this.left, this.top + this.height + 2);
		} else {
			this.rightKey = this.titleLabel;
		}
		this.closeButton = new Button("", this, 0);
		if (MainCanvas.touchEnabled) {
			this.closeButton.label = Strings.closeText;
			this.closeButton.setPosition(this.left + this.width - Button.defaultWidth, this.top + this.height + 2);
		} else {
			this.closeButton.setPos(0, MainCanvas.screenHeight - 20);
		}
		// Without touch the first row starts focused and its focusY is copied to the screen.
		// rowHeight, 50 or 40, is the step used for scroller positions.
		this.selectedIndex = 0;
		this.titleWidth = Font.regular.width(this.title);
		this.rowHeight = 50;
		if (!MainCanvas.touchEnabled) {
			this.rowHeight = 40;
			this.leftKey = this.closeButton;
			this.leftKey.label = Strings.closeText;
			this.items[this.selectedIndex].setFocused(true);
			this.focusY = this.items[this.selectedIndex].focusY;
		}
	}

	@Override
	public final void render(final ScaledGraphics scaledGraphics) {
		if (!this.listMode) {
			// Message mode draws a frame 69 high, 110 pixels above the screen bottom, with the
			// text centred 10 pixels below the frame's top, then draws the header and the base
			// screen's keys.
			MainCanvas.centerView(scaledGraphics);
			Random2.drawFrame(scaledGraphics, MainCanvas.centerX - this.width / 2, MainCanvas.screenHeight - 110,
					this.width, 69, 60, 60, GameState.frames[2], true);
			TextRenderer.instance.drawText(scaledGraphics, this.text, MainCanvas.centerX, MainCanvas.screenHeight - 100,
					2, false);
			this.header.draw(scaledGraphics);
			super.render(scaledGraphics);
			return;
		}
		Random2.drawFrame(scaledGraphics, this.left, this.top, this.width, this.height, 60, 60, GameState.frames[0],
				false);
		Random2.drawLabel(scaledGraphics, this.left + this.width / 2, this.top + 15, Font.regular, this.title);
		if (!this.scrollable) {
			for (int i = 0; i < this.items.length; ++i) {
				this.items[i].draw(scaledGraphics);
			}
		} else {
			// In scrolling mode the scroller is configured on every render over the band from 30
			// below the top to 30 above the bottom.
			MainCanvas.centerView(scaledGraphics);
			this.scroller.configure(this.items.length, this.rowHeight, this.left, this.top + 30, this.width,
					this.height - 60, true, 1);
			this.scroller.drawBorder(scaledGraphics, this.left, this.top + 30, this.width, this.height - 60);
			MainCanvas.centerView(scaledGraphics);
		}
		if (MainCanvas.touchEnabled) {
			this.titleLabel.draw(scaledGraphics);
			this.closeButton.draw(scaledGraphics);
		} else {
			super.render(scaledGraphics);
		}
		// Every row's label and box are drawn after the frame and buttons; in non-scrolling mode
		// the boxes were already drawn once above.
		for (int j = 0; j < this.items.length; ++j) {
			GameState.drawText(scaledGraphics, this.labels[j], this.items[j].x + this.items[j].width / 2,
					this.items[j].y - 12, 2, Font.regular, true);
			this.items[j].draw(scaledGraphics, true);
		}
	}

	@Override
	public final void handleInput() {
	}

	@Override
	public final void onKey(final int n) {
		if (!this.listMode) {
			boolean b;
			// When the active box takes the key, the pressed flag at index 5 is cleared.
			if (b = this.header.onKey(n)) {
				MainCanvas.keyPressed[5] = false;
				return;
			}
		} else {
			boolean b;
			if (b = this.items[this.selectedIndex].onKey(n)) {
				MainCanvas.keyPressed[5] = false;
			}
		}
	}

	@Override
	public final void onEvent(final int n, final Object o) {
		switch (n) {
			case 0: {
				MainCanvas.closeOverlay();
				return;
			}
			case 1: {
				// Empty boxes are sent as empty strings, so the array holds one entry per row, in
				// row order.
				final String[] array = new String[this.items.length];
				for (int i = 0; i < array.length; ++i) {
					array[i] = "";
					if (this.items[i].getText().length() > 0) {
						array[i] = this.items[i].getText();
					}
				}
				PacketSender.getInstance().sendOptionSelection(this.valueCode2, this.valueCode, array);
				MainCanvas.closeOverlay();
			}
		}
	}

	@Override
	public final void leave() {
		// Message mode only updates the header and the base screen here. List mode handles taps on
		// the two buttons, scroller selection, the up and down keys, and row visibility.
		if (!this.listMode) {
			this.header.update();
		} else {
			if (MainCanvas.touchEnabled) {
				if (wasTapped(this.closeButton)) {
					MainCanvas.pointerUp[0] = false;
					if (this.closeButton != null) {
						this.closeButton.press();
					}
				}
				if (wasTapped(this.titleLabel)) {
					MainCanvas.pointerUp[0] = false;
					if (this.titleLabel != null) {
						this.titleLabel.press();
					}
				}
			}
			this.scroller.update();
			// A selection made through the scroller becomes the current row, and a drag inside the
			// list area then activates that row's box.
			if (this.scroller.selectedIndex != -1 && this.scrollable) {
				this.selectedIndex = (byte) this.scroller.selectedIndex;
				if (MainCanvas.pointerDragging[0] && MainCanvas.isPointerIn(this.left, this.top + 30, this.width,
						this.height - 60, 0)) {
					this.items[this.scroller.selectedIndex].activate();
					MainCanvas.pointerDragging[0] = false;
				}
			}
			// Keys 2 and 8 move the selection with wraparound; selectedIndex is a byte, which caps
			// it at 127. Example: with 5 rows, moving up from row 0 goes to row 4, and the
			// scroller centres on 4 * rowHeight.
			if (MainCanvas.consumeKey(2)) {
				--this.selectedIndex;
				if (this.selectedIndex < 0) {
					this.selectedIndex = (byte) (this.items.length - 1);
				}
				this.scroller.centerOn(this.selectedIndex * this.rowHeight);
				this.focusY = this.items[this.selectedIndex].focusY;
			}
			if (MainCanvas.consumeKey(8)) {
				++this.selectedIndex;
				if (this.selectedIndex > this.items.length - 1) {
					this.selectedIndex = 0;
				}
				this.scroller.centerOn(this.selectedIndex * this.rowHeight);
				this.focusY = this.items[this.selectedIndex].focusY;
			}
			// When scrolling, or without touch, only the selected row is visible and updated, so
			// only one box takes input at a time.
			if (this.scrollable || !MainCanvas.touchEnabled) {
				for (int i = 0; i < this.items.length; ++i) {
					if (i == this.selectedIndex) {
						this.items[i].visible = true;
						this.items[i].update();
					} else {
						this.items[i].visible = false;
					}
				}
			}
			// Touch without scrolling updates every box and takes the last one still visible as
			// the selection.
			if (!this.scrollable && MainCanvas.touchEnabled) {
				for (int j = 0; j < this.items.length; ++j) {
					this.items[j].update();
					if (this.items[j].visible) {
						this.selectedIndex = (byte) j;
					}
				}
			}
			this.scroller.animate();
			if (!MainCanvas.touchEnabled) {
				super.leave();
			}
		}
		if (!this.listMode) {
			super.leave();
			// In message mode, a drag that ends outside the message frame closes the overlay.
			if (MainCanvas.touchEnabled && MainCanvas.pointerDragging[0] && !MainCanvas.isPointerIn(
					MainCanvas.centerX - this.width / 2, MainCanvas.screenHeight - 110, this.width, 69, 0)) {
				MainCanvas.closeOverlay();
				MainCanvas.pointerDragging[0] = false;
			}
		}
	}

	@Override
	public final void drawEvent(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3,
			final Object o) {
	}
}
