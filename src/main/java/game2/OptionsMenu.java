/*
 * Dialog drawn on top of its parent screen. It shows a framed panel with a title strip for label,
 * the wrapped inputText at the top, a scrollable list of text entries built from gameScreen, a row
 * of icons sized by gameScreen.slotTotal, and OK and Cancel buttons below. switchTo lays all of
 * this out and must run before draw or onHide, which use the buttons and wrapped lines it creates.
 * onHide runs the per-frame input and the icon highlight sweep, and handle answers the buttons.
 * The static fields are shared state that callers set and clears releases.
 */
package game2;

import game2.code.main.GameMain;

public final class OptionsMenu extends Screen implements Painter {
	private static OptionsMenu instance;
	public static CharacterSprite gameScreen;
	public static String label;
	public static String inputText;
	private String[] lines;
	/**
	 * Vertical step in pixels for each line of the list and of the wrapped inputText.
	 */
	private int lineHeight = 12;

	private int originX;
	private int originY;
	private int width;
	private int height;
	/**
	 * After switchTo, this is the number of full icons, half of gameScreen.slotTotal rounded down.
	 */
	private int slotCount;
	/**
	 * Position of the highlight sweep across the icon row, advanced in onHide while blinking is
	 * set.
	 */
	private int hoverIndex;
	private Button okButton;
	private Button cancelButton;
	private DragScroller listView = new DragScroller();
	/**
	 * Set when slotTotal is odd, which adds one icon from a different source row after the full
	 * ones.
	 */
	private boolean hasExtraSlot;
	private boolean blinking;
	private static ObjectList itemList;
	public static int selectedId;

	static {
		Static.regClass(11);
		cinitclone();
	}

	public static void cinitclone() {
		label = "";
		inputText = "";
		itemList = new ObjectList();
	}

	/**
	 * Lazily creates the single shared instance; after clears the next call builds a new one.
	 */
	public static OptionsMenu getInstance() {
		if (instance == null) {
			instance = new OptionsMenu();
			return instance;
		}

		return instance;
	}

	public final void switchTo(Screen previous) {
		super.switchTo(previous);
		OptionsMenu menu = this;
		menu.width = 170;
		menu.height = 130;
		// Centres the 170x130 panel, so on a 240x320 screen the origin is (35, 95).
		menu.originX = GameMain.screenWidth / 2 - menu.width / 2;
		menu.originY = GameMain.screenHeight / 2 - menu.height / 2;
		menu.okButton = new Button(Strings.okLabel, menu, 1);
		menu.cancelButton = new Button(Strings.cancelLabel, menu, 0);
		// Buttons sit 2 pixels below the panel, OK at its left edge and Cancel right-aligned using
		// Button.defaultWidth.
		menu.okButton.setPosition(menu.originX, menu.originY + menu.height + 2);
		menu.cancelButton.setPosition(menu.originX + menu.width - Button.defaultWidth, menu.originY + menu.height + 2);
		// Replaces the shared list with fresh entries from gameScreen, so gameScreen must be set
		// before switching here.
		itemList = gameScreen.buildLines((ObjectList) null, true);
		menu.lines = TextRenderer.bodyFont.wrap(inputText, menu.width - 10);
		TextLines entry = null;

		int index;
		for (index = 0; index < itemList.size(); ++index) {
			if ((entry = (TextLines) itemList.get(index)).labels != null) {
				// The first entry is rewrapped in the header font and the rest in the item font,
				// each 20 pixels narrower than the panel.
				if (index == 0) {
					entry.setLabels(TextRenderer.headerFont.wrap(entry.labels[0], menu.width - 20),
							CharacterSprite.kindOf((int) entry.align));
				} else {
					entry.setLabels(TextRenderer.itemFont.wrap(entry.labels[0], menu.width - 20),
							CharacterSprite.alternateKindOf((int) entry.align));
				}

				entry.getMaxWidth();
			}
		}

		menu.slotCount = gameScreen.slotTotal;
		// For example, slotTotal 7 gives 3 full icons plus one extra, while 6 gives 3 and no
		// extra.
		menu.hasExtraSlot = menu.slotCount % 2 != 0;

		menu.slotCount /= 2;
	}

	public final void draw(ScaledGraphics graphics) {
		if (this.parentScreen != null) {
			this.parentScreen.draw(graphics);
		}

		MathUtil.drawPanel(graphics, this.originX, this.originY, this.width, this.height, 60, 60,
				GameScreen2.backgroundImages[0], false);
		graphics.setColor(-9751532);
		// The title strip is a 28-pixel band directly above the panel, later framed by three
		// nested rectangles in MathUtil.borderColors.
		graphics.fillRect(this.originX, this.originY - 28, this.width, 28);
		int shift = 0;

		int index;
		// Tiles seven 12-pixel-wide pieces of bdImages[5] across the strip, starting 42 pixels
		// left of its centre.
		for (index = 0; index < 7; ++index) {
			graphics.drawRegion(GameScreen2.bdImages[5], shift, 25, 12, 25, 0,
					this.originX + this.width / 2 - 42 + index * 12, this.originY - 14, 6);
		}

		for (index = 0; index < 3; ++index) {
			graphics.setColor(MathUtil.borderColors[index]);
			graphics.drawRect(this.originX + index, this.originY - 28 + index, this.width - (index << 1),
					28 - (index << 1));
		}

		graphics.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, this.originX + this.width / 2 - 44,
				this.originY - 14, 6);
		// Clock.blink lifts the right-hand ornament by one pixel on alternate phases.
		shift = Clock.blink ? 0 : -1;
		graphics.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 2, this.originX + this.width / 2 + 44,
				this.originY - 14 + 1 + shift, 10);
		TextRenderer2.titleFont.drawString(graphics, label, this.originX + this.width / 2, this.originY - 20 + 1, 2,
				false);
		// Four 8x8 corner pieces of bdImages[1], each drawn with its own transform and anchor.
		graphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, this.originX + this.width + 1, this.originY + 1,
				40);
		graphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, this.originX, this.originY + 1, 36);
		graphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, this.originX, this.originY - 28, 20);
		graphics.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, this.originX + this.width + 1,
				this.originY - 28, 24);
		int lineY = 0;
		int clipHeight = this.height - 10;
		GameMain.resetClip(graphics);
		// The list starts below the wrapped inputText, 15 pixels per line, so two lines put it at
		// originY + 25.
		this.listView.setup(itemList.size() + 2, 16, this.originX + 6, this.originY + this.lines.length * 15 - 5,
				this.width - 12, this.height - 12, true, 1);
		this.listView.applyClip(graphics, this.originX + 6, this.originY + 5 + this.lines.length * 15 - 5,
				this.width - 12, clipHeight - this.lines.length * 15);

		for (index = 0; index < itemList.size(); ++index) {
			// The icon row goes between the first entry and the rest, one lineHeight below the
			// first entry's lines.
			if (index == 1 && this.slotCount > 0) {
				lineY += this.lineHeight;

				// Icons are 11 pixels apart, starting 15 pixels in from the panel's left edge.
				for (int slot = 0; slot < this.slotCount; ++slot) {
					graphics.drawRegion(GameScreen2.hpIcon, 0, 0, 10, 10, 0, this.originX + 15 + slot * 11,
							this.originY + lineY + 3 + this.lines.length * 15 - 5, 3);
				}

				if (this.hasExtraSlot) {
					graphics.drawRegion(GameScreen2.hpIcon, 0, 40, 10, 10, 0, this.originX + 15 + this.slotCount * 11,
							this.originY + lineY + 3 + this.lines.length * 15 - 5, 3);
				}

				// Three highlight frames trail one another at hoverIndex, hoverIndex-1 and
				// hoverIndex-2, each only while on a full icon; with 3 icons and hoverIndex 2 they
				// land on icons 2, 1 and 0.
				if (this.blinking) {
					if (this.hoverIndex < this.slotCount) {
						graphics.drawRegion(GameScreen2.hpIcon, 0, 10, 10, 10, 0,
								this.originX + 15 + this.hoverIndex * 11,
								this.originY + lineY + 3 + this.lines.length * 15 - 5, 3);
					}

					if (this.hoverIndex >= 1 && this.hoverIndex < this.slotCount + 1) {
						graphics.drawRegion(GameScreen2.hpIcon, 0, 20, 10, 10, 0,
								this.originX + 15 + (this.hoverIndex - 1) * 11,
								this.originY + lineY + 3 + this.lines.length * 15 - 5, 3);
					}

					if (this.hoverIndex >= 2 && this.hoverIndex < this.slotCount + 2) {
						graphics.drawRegion(GameScreen2.hpIcon, 0, 30, 10, 10, 0,
								this.originX + 15 + (this.hoverIndex - 2) * 11,
								this.originY + lineY + 3 + this.lines.length * 15 - 5, 3);
					}
				}
			}

			TextLines entry = (TextLines) itemList.get(index);
			if (entry != null && entry.labels != null) {
				TextRenderer font = entry.font;
				// An entry is drawn only when its last line and its font are present; each line
				// advances lineY so the later rows stack below it.
				if (entry.labels != null && entry.labels[entry.labels.length - 1] != null && font != null
						&& entry.labels[entry.labels.length - 1] != null) {
					for (int line = 0; line < entry.labels.length; ++line) {
						font.drawString(graphics, entry.labels[line], this.originX + 10,
								this.lines.length * 15 + this.originY + 10 + lineY - 5, 0, true);
						lineY += this.lineHeight;
					}
				}
			}
		}

		GameMain.resetClip(graphics);
		GameMain.resetClip(graphics);
		if (this.okButton != null) {
			this.okButton.draw(graphics);
		}

		if (this.cancelButton != null) {
			this.cancelButton.draw(graphics);
		}

		shift = 0;

		// The wrapped inputText is drawn 12 pixels per line at the panel top, after the list, so
		// it paints over the list.
		for (index = 0; index < this.lines.length; ++index) {
			TextRenderer.bodyFont.drawString(graphics, this.lines[index], this.originX + 10,
					this.originY + 7 + shift, 0, false);
			shift += this.lineHeight;
		}

		super.draw(graphics);
	}

	/**
	 * Per-frame update: keys 12 and 13 press OK and Cancel, pointer input inside the panel drives
	 * the list, and the parent screen updates as well.
	 */
	public final void onHide() {
		if (GameMain.isKeyPressed(12)) {
			this.okButton.press();
		}

		if (GameMain.isKeyPressed(13)) {
			this.cancelButton.press();
		}

		if (GameMain.isPointerIn(this.originX, this.originY, this.width, this.height, 0)) {
			this.listView.handleInput();
		}

		this.listView.animate();
		// Every 80th frame starts a sweep, which advances every second frame and ends once
		// hoverIndex passes slotCount + 2; with 3 icons that is about 12 frames.
		if (GameMain.frameCount % 80 == 0) {
			this.blinking = true;
		}

		if (this.blinking && GameMain.frameCount % 2 == 0) {
			this.hoverIndex++;
			if (this.hoverIndex > this.slotCount + 2) {
				this.hoverIndex = 0;
				this.blinking = false;
			}
		}

		if (this.parentScreen != null) {
			this.parentScreen.onHide();
		}

		if (GameMain.touchEnabled) {
			if (this.okButton != null && this.isHovered(this.okButton)) {
				// The pointer press is cleared before the button acts so the same touch is not
				// handled twice.
				GameMain.pointerPressed[0] = false;
				if (this.okButton != null) {
					this.okButton.press();
				}
			}

			if (this.cancelButton != null && this.isHovered(this.cancelButton)) {
				GameMain.pointerPressed[0] = false;
				if (this.cancelButton != null) {
					this.cancelButton.press();
				}
			}
		}

		super.onHide();
	}

	/**
	 * Action 0 (Cancel button) just returns to the parent; action 1 (OK button) sends packet 63
	 * with selectedId first. Both clear the shared item list.
	 */
	public final void handle(int action, Object source) {
		switch (action) {
		case 0:
			this.parentScreen.activate();
			itemList.clear();
			break;
		case 1: {
			PacketSender sender = PacketSender.getInstance();
			int id = OptionsMenu.selectedId;
			StreamBuffer packet = PacketSender.createPacket((byte) 63);
			// Send errors are swallowed, and the dialog still returns to the parent and clears the
			// list.
			try {
				packet.getOutput().writeInt(id);
				sender.connection.send(packet);
				packet.release();
			} catch (Exception e) {
			}
			this.parentScreen.activate();
			itemList.clear();
			break;
		}
		default:
		}
	}

	public final void paint(ScaledGraphics graphics, int x, int y, int index, Object item) {
	}

	/**
	 * Releases all static state; cinitclone refills label, inputText and itemList, and gameScreen
	 * must be set again before switchTo.
	 */
	public static void clears() {
		instance = null;
		gameScreen = null;
		label = null;
		inputText = null;
		itemList = null;
		selectedId = 0;
	}
}
