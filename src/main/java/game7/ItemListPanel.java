/*
 * A singleton screen that pages through the units in the shared static itemList. It previews the
 * selected unit's frames on the player sprite and shows its wrapped tooltip lines in a scrolling
 * panel. show rebuilds the name cache and selects the first unit. handleInput and update move
 * selectedIndex with wrap-around and call setRows to rebuild the preview, and the action button
 * sends the selected unit's groupId to the server. draw paints the parent screen first and this
 * panel on top, using geometry that update recomputes each frame from the player. itemList must be
 * filled before show, and clears drops the static state.
 */
package game7;

import game7.code.main.GameCanvas;

public final class ItemListPanel extends BaseScreen implements Listener {
	private static ItemListPanel instance;
	/**
	 * Despite the names, panelY and panelHeight hold the horizontal position and extent, and
	 * panelX and panelWidth the vertical ones, as the fillRect calls in draw show.
	 */
	private int panelX;
	private int panelWidth;
	private int panelY;
	private int panelHeight;
	/**
	 * True while the close button is pressed; it picks the lower half of the button image.
	 */
	private boolean flagOn;
	private World selector;
	private Button prevButton;
	private Button nextButton;
	private Button actionButton;
	private int leftBound;
	private int rightBound;
	private int upperArrowY;
	private int lowerArrowY;
	private int centerX;
	private int infoY;
	private int lineHeight;
	private byte selectedIndex;
	private ScrollView scrollList;
	private static String[] itemNames;
	public static ObjectList itemList;
	/**
	 * Set to 5 on each step and lowered by one per update; draw offsets the matching arrow by this
	 * value so it jumps out and slides back.
	 */
	private int upCooldown;
	private int downCooldown;
	/**
	 * Total wrapped tooltip lines from setRows, used to size the scroll list.
	 */
	private byte rowCount;
	private ObjectList rows;

	public static void cinitclone() {
		final int[] $ai = { 60, 303, 305, 309 };
		ItemListPanel.itemList = new ObjectList();
	}

	/**
	 * Names are cached for draw, and null entries leave a null name. The first unit's frames and
	 * tooltip become the preview.
	 */
	@Override
	public final void show(final BaseScreen prev) {
		super.show(prev);
		this.selectedIndex = 0;
		ItemListPanel.itemNames = new String[ItemListPanel.itemList.size()];
		for (int i = 0; i < ItemListPanel.itemNames.length; ++i) {
			final Unit unit = (Unit) ItemListPanel.itemList.elementAt(i);
			if (unit != null) {
				ItemListPanel.itemNames[i] = unit.name;
			}
		}
		final Unit first = (Unit) ItemListPanel.itemList.elementAt(0);
		if (first != null) {
			this.selector.setFrames(first.frames);
			this.setRows(first.buildTooltip(null, true), null, true, false);
		}
		this.selector.animationFrame = 0;
	}

	public static ItemListPanel getInstance() {
		if (ItemListPanel.instance == null) {
			return ItemListPanel.instance = new ItemListPanel();
		}
		return ItemListPanel.instance;
	}

	public ItemListPanel() {
		this.scrollList = new ScrollView();
		this.rowCount = 0;
		this.rows = new ObjectList();
		final int imageWidth = ScaledGraphics.imageWidth(GameScreen.buttonImages[0]);
		final int halfHeight = ScaledGraphics.imageHeight(GameScreen.buttonImages[0]) / 2;
		// Example: if screenHeight is 320 and half the button height is 10, panelWidth is 300.
		// That is over the 220 cap, so it becomes 220 and panelX is centerY - 110.
		this.panelWidth = GameCanvas.screenHeight - (halfHeight << 1);
		if (this.panelWidth > 240 - (halfHeight << 1)) {
			this.panelWidth = 240 - (halfHeight << 1);
		}
		this.panelX = GameCanvas.centerY - this.panelWidth / 2;
		// Example: if screenWidth is 240, panelHeight is 200, which is below the 280 cap, and
		// panelY is centerX - 100.
		this.panelHeight = GameCanvas.screenWidth - 40;
		if (this.panelHeight > 280) {
			this.panelHeight = 280;
		}
		this.panelY = GameCanvas.centerX - this.panelHeight / 2;
		(this.prevButton = new Button(Strings.prevLabel, this, 2)).y = GameCanvas.centerX - this.panelHeight / 2;
		this.prevButton.x = this.panelX + this.panelWidth;
		(this.nextButton = new Button(Strings.nextLabel, this, 1)).y = GameCanvas.centerX + this.panelHeight / 2 - imageWidth;
		this.nextButton.x = this.panelX + this.panelWidth;
		(this.actionButton = new Button(Strings.actionLabel, this, 3)).y = GameCanvas.centerX - imageWidth / 2;
		this.actionButton.x = this.panelX + this.panelWidth + 2;
		// The preview draws on the player object itself, so setFrames here changes
		// GameScreen.player's frames.
		this.selector = GameScreen.player;
		this.lineHeight = 12;
	}

	/**
	 * Only event 3, from the action button, does anything. It sends the selected unit's groupId as
	 * a short in a C_MINUS_124 packet, and any exception is dropped. Events 1 and 2, from the prev
	 * and next buttons, return at once.
	 */
	public final void onEvent(final int event, final Object object) {
		new StringBuffer("ID Action: ").append(event).toString();
		switch (event) {
			case 1: {
				return;
			}
			case 2: {
				return;
			}
			case 3: {
				final Unit unit = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
				if (unit != null) {
					final ServerSender sender = ServerSender.getInstance();
					final DataBuffer packet = ServerSender.newPacket(MessageTypes.C_MINUS_124);
					try {
						packet.getOutput().writeShort(unit.groupId);
						sender.connection.sendPacket(packet);
						packet.close();
					} catch (final Exception ex) {
					}
					break;
				}
				break;
			}
		}
	}

	@Override
	public final void onDraw(final ScaledGraphics g, final int x, final int y, final int state, final Object object) {
	}

	@Override
	public final void update() {
		this.scrollList.handleInput();
		this.scrollList.animate();
		// The parent screen keeps updating underneath this panel.
		if (this.parent != null) {
			this.parent.update();
		}
		if (GameCanvas.pointerSupported) {
			this.flagOn = false;
			ScaledGraphics.imageHeight(GameScreen.buttonImages[4]);
			final int imageWidth = ScaledGraphics.imageWidth(GameScreen.buttonImages[4]);
			// Hit-tests the close button at the panel's top-right corner. A release while the
			// pointer is still held there goes back to the parent screen.
			if (GameCanvas.isPressedIn(this.panelY + this.panelHeight - 21, this.panelX - 21, imageWidth, imageWidth, 0)) {
				if (GameCanvas.isTapNearStart()) {
					this.flagOn = true;
					if (GameCanvas.pointerReleased[0]) {
						if (GameCanvas.pointerHeld[0]) {
							this.parent.show();
							GameCanvas.pointerHeld[0] = false;
						}
					}
				}
			}
		}
		if (this.upCooldown > 0) {
			--this.upCooldown;
		}
		if (this.downCooldown > 0) {
			--this.downCooldown;
		}
		if (GameScreen.player != null) {
			this.centerX = GameCanvas.centerX;
			// Example: centerY 160 and depth 30 give infoY 130. The value never goes below 10 +
			// depth, so the sprite is not drawn off the top.
			this.infoY = GameCanvas.centerY - GameScreen.player.getDepth();
			if (this.infoY < 10 + GameScreen.player.getDepth()) {
				this.infoY = 10 + GameScreen.player.getDepth();
			}
			// The arrows sit 30 pixels outside the preview sprite's frame width on each side,
			// level with the name line.
			this.leftBound = GameCanvas.centerX - GameScreen.player.getFrame() - 30;
			this.rightBound = GameCanvas.centerX + GameScreen.player.getFrame() + 30;
			this.upperArrowY = this.infoY + 11;
			this.lowerArrowY = this.infoY + 11;
		}
		final Button[] buttons = { this.prevButton, this.nextButton, this.actionButton };
		for (int i = 0; i < buttons.length; ++i) {
			final Button button = buttons[i];
			if (button != null) {
				// Only the first button that reports a hit is pressed. The release is consumed so
				// that no other widget in the same frame acts on it.
				if (this.updateWidget(button)) {
					GameCanvas.pointerReleased[0] = false;
					button.press();
					break;
				}
			}
		}
		super.update();
	}

	@Override
	public final void handleInput() {
		// An overlay blocks all input to this panel.
		if (GameCanvas.overlay != null) {
			return;
		}
		if (GameCanvas.consumeKey(5)) {
			this.actionButton.press();
		}
		if (GameCanvas.consumeKey(13)) {
			this.parent.show();
		}
		// Key 6 steps forward with wrap-around. With 3 items, index 2 goes to 3, which is over 2,
		// so it becomes 0. The preview and tooltip change only when the unit has frames.
		if (GameCanvas.consumeKey(6)) {
			this.downCooldown = 5;
			++this.selectedIndex;
			if (this.selectedIndex > ItemListPanel.itemList.size() - 1) {
				this.selectedIndex = 0;
			}
			final Unit unit = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
			if (unit != null) {
				if (unit.frames != null) {
					this.selector.setFrames(unit.frames);
					this.setRows(unit.buildTooltip(null, true), null, true, false);
				}
			}
		}
		if (GameCanvas.consumeKey(4)) {
			this.upCooldown = 5;
			--this.selectedIndex;
			// Wraps to the last item. With an empty list this gives -1, for which paint draws no
			// name.
			if (this.selectedIndex < 0) {
				this.selectedIndex = (byte) (ItemListPanel.itemList.size() - 1);
			}
			final Unit unit = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
			if (unit != null) {
				if (unit.frames != null) {
					this.selector.setFrames(unit.frames);
					this.setRows(unit.buildTooltip(null, true), null, true, false);
				}
			}
		}
		if (GameCanvas.isTapNearStart()) {
			// Each arrow's tap box is 50 by 50, starting 20 pixels left of and above the arrow
			// point. A left tap returns, so the right box is not checked in the same frame.
			if (GameCanvas.isPressedIn(this.leftBound - 20, this.upperArrowY - 20, 50, 50, 0)) {
				if (GameCanvas.pointerReleased[0]) {
					if (GameCanvas.pointerHeld[0]) {
						this.upCooldown = 5;
						GameCanvas.pointerHeld[0] = false;
						--this.selectedIndex;
						if (this.selectedIndex < 0) {
							this.selectedIndex = (byte) (ItemListPanel.itemList.size() - 1);
						}
						final Unit unit = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
						if (unit != null) {
							if (unit.frames != null) {
								this.selector.setFrames(unit.frames);
								this.setRows(unit.buildTooltip(null, true), null, true, false);
							}
						}
						return;
					}
				}
			} else if (GameCanvas.isPressedIn(this.rightBound - 20, this.lowerArrowY - 20, 50, 50, 0)) {
				if (GameCanvas.pointerReleased[0]) {
					if (GameCanvas.pointerHeld[0]) {
						this.downCooldown = 5;
						GameCanvas.pointerHeld[0] = false;
						++this.selectedIndex;
						if (this.selectedIndex > ItemListPanel.itemList.size() - 1) {
							this.selectedIndex = 0;
						}
						final Unit unit = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
						if (unit != null) {
							if (unit.frames != null) {
								this.selector.setFrames(unit.frames);
								this.setRows(unit.buildTooltip(null, true), null, true, false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void draw(final ScaledGraphics g) {
		if (this.parent != null) {
			this.parent.draw(g);
		}
		GameCanvas.applyCameraOffset(g);
		// The tiled fill covers the whole parent screen that was just drawn, so the panel stands
		// out.
		g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (GameCanvas.pointerSupported) {
			// In pointer mode, hp and gold are placed by the panel's right edge; the icons come
			// from backgroundImage at source y 7 for hp and y 0 for gold.
			final int textY = (this.panelX - 14) / 2 + (this.panelX - 14) / 2 - 4;
			final int textX = this.panelY + this.panelHeight - 42;
			final String hpText = Random2.formatNumber(GameScreen.player.hp);
			final String goldText = Random2.formatNumber(GameScreen.player.gold);
			g.drawRegion(GameScreen.backgroundImage, 0, 7, 9, 7, 0, textX + 5, textY, 0);
			Font.numberFont.drawText(g, hpText, textX, textY - 1, 1, false);
			g.drawRegion(GameScreen.backgroundImage, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
			Font.numberFont.drawText(g, goldText, textX, textY + 9 + 1, 1, false);
		} else {
			final String hpText = Random2.formatNumber(GameScreen.player.hp);
			final String goldText = Random2.formatNumber(GameScreen.player.gold);
			final int hpWidth = Font.numberFont.stringWidth(hpText);
			final int goldWidth = Font.numberFont.stringWidth(goldText);
			int textWidth = (hpWidth > goldWidth) ? hpWidth : goldWidth;
			int iconX = GameCanvas.screenWidth - 40 - 10 - textWidth;
			// This branch runs only without pointer support, so iconX is always 10 here and the
			// width-based value is never used.
			if (!GameCanvas.pointerSupported) {
				iconX = 5 + 5;
			}
			int goldY = 5;
			int hpY = 5;
			g.drawRegion(GameScreen.backgroundImage, 0, 7, 9, 7, 0, iconX, hpY, 0);
			Font.numberFont.drawText(g, hpText, iconX + 9 + 1, hpY - 2, 0, false);
			g.drawRegion(GameScreen.backgroundImage, 0, 0, 9, 7, 0, iconX, goldY + 9, 0);
			Font.numberFont.drawText(g, goldText, iconX + 9 + 1, goldY + 9, 0, false);
		}
		if (GameScreen.player != null) {
			g.setColor(-13232632);
			// Four nested fills, each inset by one pixel, form the border; the four bdImgs[6]
			// drawRegion calls then add corner pieces with different transforms.
			g.fillRect(this.panelY - 2, this.panelX, this.panelHeight, this.panelWidth);
			g.setColor(-1596632);
			g.fillRect(this.panelY + 1 - 2, this.panelX + 1, this.panelHeight - 2, this.panelWidth - 2);
			g.setColor(-13232632);
			g.fillRect(this.panelY + 2 - 2, this.panelX + 2, this.panelHeight - 4, this.panelWidth - 4);
			g.setColor(-16180203);
			g.fillRect(this.panelY + 3 - 2, this.panelX + 3, this.panelHeight - 6, this.panelWidth - 6);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 7, this.panelY + this.panelHeight - 2,
					this.panelX + this.panelWidth, 40);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 1, this.panelY - 2, this.panelX + this.panelWidth, 36);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 0, this.panelY - 2, this.panelX, 20);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 2, this.panelY + this.panelHeight - 2, this.panelX, 24);
			if (GameCanvas.pointerSupported) {
				GameCanvas.applyCameraOffset(g);
				final int halfHeight = ScaledGraphics.imageHeight(GameScreen.buttonImages[4]) / 2;
				final int imageWidth = ScaledGraphics.imageWidth(GameScreen.buttonImages[4]);
				g.drawRegion(GameScreen.buttonImages[4], 0, (this.flagOn ? 1 : 0) * halfHeight, imageWidth, halfHeight, 0,
						this.panelY + this.panelHeight - 21, this.panelX - 21, 0);
			}
			this.selector.paintAt(g, this.centerX, this.infoY);
			g.drawImage(GameScreen.arrowBigImgs[0], this.leftBound - this.upCooldown, this.upperArrowY, 6);
			final int arrowWidth = ScaledGraphics.imageWidth(GameScreen.arrowBigImgs[0]);
			final int arrowHeight = ScaledGraphics.imageHeight(GameScreen.arrowBigImgs[0]);
			g.drawRegion(GameScreen.arrowBigImgs[0], 0, 0, arrowWidth, arrowHeight, 2, this.rightBound + this.downCooldown,
					this.lowerArrowY, 10);
			g.setColor(-4760043);
			g.fillRect(this.panelY + 0, this.infoY + 25, this.panelHeight - 4, 1);
			// This check also covers the -1 index that an empty list produces.
			if (this.selectedIndex >= 0 && this.selectedIndex < ItemListPanel.itemNames.length) {
				Font.titleFont.drawText(g, ItemListPanel.itemNames[this.selectedIndex], GameCanvas.centerX,
						this.infoY + 10 - Font.titleFont.getHeight() / 2, 2, false);
			}
		}
		g.fillRect(0, 0, 0, 0);
		GameCanvas.applyCameraOffset(g);
		int lineY = 0;
		// Built from rowCount, which setRows computed, plus two extra rows, and clipped to the box
		// below the name line.
		this.scrollList.configure(this.rowCount + 2, 16, this.panelY + 6,
				this.infoY + 30, this.panelHeight - 12, this.panelWidth - 60, true,
				1);
		this.scrollList.clipRegion(g, this.panelY + 6, this.infoY + 30, this.panelHeight,
				this.panelWidth - 60 - 5);
		for (int j = 0; j < this.rows.size(); ++j) {
			final MenuItem row = (MenuItem) this.rows.elementAt(j);
			if (row != null && row.labels != null) {
				Font font = row.font;
				if (row.labels != null && row.labels[row.labels.length - 1] != null) {
					if (font != null) {
						if (row.labels[row.labels.length - 1] != null) {
							// A row whose selectedIndex is 3 is drawn in selectedFont. Any other
							// non-negative value instead adds the matching arImgs icon right after
							// the last label.
							if (row.selectedIndex > -1 && row.selectedIndex == 3) {
								font = Font.selectedFont;
							}
							final int lastWidth = font.stringWidth(row.labels[row.labels.length - 1]);
							for (int k = 0; k < row.labels.length; ++k) {
								font.drawText(g, row.labels[k], this.panelY + 5 + 5, this.infoY + 30 + 10 + lineY,
										0, true);
								// Example: a row with two labels starting at lineY 0 draws them at
								// offsets 0 and 12 and leaves lineY at 24. Its icon is then drawn
								// at infoY + 54, which is the last label's line.
								lineY += this.lineHeight;
							}
							if (row.selectedIndex > -1 && row.selectedIndex != 3) {
								g.drawImage(GameScreen.arImgs[row.selectedIndex], this.panelY + 5 + 5 + lastWidth + 1,
										this.infoY + 30 + 12 + lineY - this.lineHeight, 0);
							}
						}
					}
				}
			}
		}
		GameCanvas.applyCameraOffset(g);
		if (this.actionButton != null) {
			this.actionButton.draw(g);
		}
		super.draw(g);
	}

	/**
	 * A null list keeps the previous rows. Otherwise the tooltip list itself becomes rows, and
	 * each block's first label is re-wrapped to panelHeight - 20. The first block uses headerFont
	 * and the rest use normalFont.
	 */
	private void setRows(final ObjectList blocks, final String[] anItem, final boolean use,
			final boolean monParam) {
		if (blocks == null) {
			return;
		}
		this.rowCount = 0;
		this.rows = blocks;
		try {
			for (int i = 0; i < this.rows.size(); ++i) {
				final MenuItem block = (MenuItem) blocks.elementAt(i);
				if (block == null || block.labels == null) {
					// Blocks with no labels still count as one row.
					++this.rowCount;
				} else {
					if (block.labels[0] != null) {
						if (i == 0) {
							block.setLabels(Font.headerFont.wrap(block.labels[0], this.panelHeight - 20),
									Unit.fontOf(block.align));
						} else {
							block.setLabels(Font.normalFont.wrap(block.labels[0], this.panelHeight - 20),
									Unit.altFontOf(block.align));
						}
					}
					this.rowCount += block.labels.length;
					block.getMaxWidth();
				}
			}
		} catch (final Exception ex) {
			// An exception leaves rowCount holding only the rows counted before it.
			ex.printStackTrace();
		}
	}

	public static void clears() {
		ItemListPanel.instance = null;
		ItemListPanel.itemNames = null;
		ItemListPanel.itemList = null;
	}

	static {
		// Registers class id 70 and creates an empty itemList.
		Static.regClass(70);
		cinitclone();
	}
}
