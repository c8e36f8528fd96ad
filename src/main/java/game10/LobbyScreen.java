/*
 * Lobby screen, kept as a lazily built singleton, where the player picks one of two columns, each
 * with a hero card, browses that column's item names and descriptions, enters text capped with
 * setMaxLength(16), and sends column and text as packet 13. The constructor fixes every layout
 * number once from GameMain's flags. paint and update each rebuild the same column and side-panel
 * coordinates from those numbers, so tap areas in update must follow any change to paint. update
 * handles taps and keys and clears each pointer press once it has used it.
 */
package game10;

import game10.code.main.GameMain;

public final class LobbyScreen extends Screen implements Listener {

	/**
	 * Shared screen returned by getInstance; clears sets it back to null so the next call rebuilds
	 * the layout.
	 */
	private static LobbyScreen instance;
	private Metrics panel;
	private int rowY;
	private int footerY;
	private Button actionButton;
	/**
	 * Index into AnimTable.itemNames and itemDescriptions for the shown list; paint skips the list
	 * and description when it is -1.
	 */
	private int selectedColumn;
	private int contentY;
	private int panelX;
	private Hero leftCard;
	private Hero rightCard;
	private int panelWidth;
	private int totalHeight;
	private int cellSize;
	private int margin;
	private int listY;
	private int inset;
	private int rowCount;
	private int listHeight;
	/**
	 * Between 0 and -6, set from the tick each update, and moves the hand image left by that many
	 * pixels.
	 */
	private int scrollOffset;
	/**
	 * Row within the selected column's items; every column change in update resets it to 0, so it
	 * stays within the new column's item count.
	 */
	private int selectedItem;
	private int frameCounter;

	static {
		Static.regClass(58);
		cinitclone();
	}

	public static LobbyScreen getInstance() {
		if (instance == null) {
			instance = new LobbyScreen();
			return instance;
		} else {
			return instance;
		}
	}

	public LobbyScreen() {
		// Inset is 20 with a pointer, 5 without, and 0 in compact layout, the last check winning.
		inset = 20;
		if (!GameMain.hasPointer) {
			inset = 5;
		}
		if (GameMain.compactLayout) {
			inset = 0;
		}
		selectedColumn = 0;
		cellSize = 26;
		rowCount = 5;
		margin = cellSize;
		totalHeight = (rowCount + 3) * cellSize;
		if (GameMain.screenHeight > 200) {
			margin = 35;
		}
		// With screenHeight 240, margin is 35, so rowY is 35, footerY is 208-35-52=121 and
		// contentY is 121-26+30=125, or 110 in compact layout; all of these use cellSize 26, set
		// before cellSize is reassigned below.
		rowY = 0 + margin;
		footerY = totalHeight - margin - 2 * cellSize;
		contentY = footerY - cellSize + 30;
		if (GameMain.compactLayout) {
			contentY -= 15;
		}
		// Without a pointer the panel is centred: cellSize 24 gives width 24*7+2=170 and panelX
		// screenWidth/2-85, never below 2; with a pointer the width is 182 and panelX is half the
		// screen minus the full width.
		if (!GameMain.hasPointer) {
			cellSize = 24;
			if (GameMain.narrowLayout) {
				cellSize = 22;
			}
			panelWidth = cellSize * (rowCount + 2) + 2;
			panelX = GameMain.screenWidth / 2 - panelWidth / 2;
			if (panelX < 2) {
				panelX = 2;
			}
		} else {
			cellSize = 26;
			panelWidth = cellSize * (rowCount + 2);
			panelX = GameMain.screenWidth / 2 - panelWidth;
		}
		// listY starts 15 px before the panel's right edge, and listHeight is cut so
		// listY+listHeight stays within screenWidth-2, e.g. screenWidth 320 and listY 300 give 18.
		if (GameMain.hasPointer) {
			listY = panelX + panelWidth - 15;
			listHeight = (panelWidth - 4);
			if (listY + listHeight > GameMain.screenWidth - 2) {
				listHeight = GameMain.screenWidth - listY - 2;
			}
		}
		// The text field spans both columns: width (2*cellSize<<1)+inset, 4*26+20=124 for inset
		// 20, placed 30 below contentY; its label in paint and the button below are centred on the
		// same midpoint.
		panel = new Metrics(inset, contentY + 30, (2 * cellSize << 1) + inset, 30);
		if (GameMain.hasPointer) {
			panel.yOffset = Screen.topOffset + (GameMain.hasPointer ? 8 : 2);
		}
		panel.setInputMode(3);
		// Without a pointer the field starts active so handleKey passes keys to it; the focusField
		// assignment below depends on this flag being set first.
		if (!GameMain.hasPointer) {
			panel.active = true;
		}
		// Built with this screen as listener and id 0, the one event id onEvent acts on.
		actionButton = new Button(AnimTable.confirmText, this, 0);
		// Placed 72 px (35+37) below contentY and centred on the field's midpoint, e.g. 20+62
		// minus half of Button.width.
		actionButton.setPosition(inset + ((2 * cellSize << 1) + inset) / 2 - Button.width / 2, contentY + 35 + 37);
		if (!GameMain.hasPointer) {
			focusButton = actionButton;
		}
		if (!GameMain.hasPointer && panel.active) {
			focusField = panel.target;
		}
		panel.setMaxLength(16);
		// Each card takes its hero type from Callback and the first animation listed for that
		// type.
		leftCard = new Hero();
		leftCard.heroType = Callback.firstHeroType;
		leftCard.setAnimation(Callback.heroAnimations[Callback.firstHeroType][0]);
		rightCard = new Hero();
		rightCard.heroType = Callback.secondHeroType;
		rightCard.setAnimation(Callback.heroAnimations[Callback.secondHeroType][0]);
		leftCard.kindCode = 0;
		rightCard.kindCode = 0;
	}

	/**
	 * Clears any text left from the last visit and picks the starting column with
	 * MathUtil.randomInt(2).
	 */
	public final void onShow() {
		super.onShow();
		if (panel != null) {
			panel.setText("");
		}
		selectedColumn = MathUtil.randomInt(2);
	}
	
	/**
	 * An active text field gets each key first; only keys it does not consume reach Screen's
	 * handling.
	 */
	public final boolean handleKey(int action) {
		if (panel.active) {
			boolean handled = panel.handleKey(action);
			if (handled) {
				return true;
			}
		}
		return super.handleKey(action);
	}

	/**
	 * Drawing goes back to front: black fill, tiled background, top bar, title strip, side panel,
	 * the two column boxes, text, cards, text field, button, hand image, and last Screen's own
	 * paint so it lands on top.
	 */
	public final void paint(Renderer g2d) {
		g2d.setColor(0xFF000000);
		g2d.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		MathUtil.tileImage(g2d, 0, 0, GameMain.screenWidth, GameMain.screenHeight - 5, 60, 60, GameScreen.backgroundIcons[0], false);
		g2d.setColor(0xFF6B3414);
		g2d.drawRect(0, 0, GameMain.screenWidth, margin - 3);
		g2d.drawRect(0, 1, GameMain.screenWidth, margin - 5);
		// One 8x8 tile from bdIcons[1] serves all eight bar corners, each drawn with its own
		// transform code and anchor.
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, GameMain.screenWidth, 0 + margin - 2, 24 | 16);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, 0, 0 + margin - 2, 36);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, 0, 0, 20);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, GameMain.screenWidth, 0, 24);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, GameMain.screenWidth, GameMain.screenHeight - 5, 24 | 16);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, 0, GameMain.screenHeight - 5, 36);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, 0, 0 + margin - 3, 20);
		g2d.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, GameMain.screenWidth, 0 + margin - 3, 24);
		// Seven 12-px middle pieces cover centerX-42 to centerX+42, with end caps drawn at
		// centerX-44 and, with transform 2, at centerX+44.
		for (int c = 0; c < 7; ++c) {
			g2d.drawRegion(GameScreen.bdIcons[5], 0, 25, 12, 25, 0, GameMain.centerX - 42 + c * 12, 0 + margin / 2, 6);
		}
		g2d.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 0, GameMain.centerX - 44, 0 + margin / 2, 6);
		int sAdj = 0;
		// The right cap is drawn one pixel higher when Util.vibrationOn is false.
		if (!Util.vibrationOn) {
			sAdj = -1;
		}
		g2d.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 2, GameMain.centerX + 44, 0 + margin / 2 + 1 + sAdj, 10);
		Fonts.titleFont.drawString(g2d, AnimTable.titleText, GameMain.screenWidth / 2, 0 + margin / 2 - 6, 2, false);
		// Layout shared with update: with inset 20 and cellSize 26, columnOffset is 72, the second
		// column starts at 92 and the side panel at rightX 167; on a 320-wide screen sectionW is
		// 320-167-20+2=135.
		int leftX = inset;
		int columnOffset = leftX + 2 * cellSize;
		int rightX = leftX + 3 + (columnOffset << 1);
		int sectionY = rowY + 2 + 5;
		int sectionW = GameMain.screenWidth - rightX - inset + 2;
		int sectionH = footerY - 4 - cellSize;
		// The side panel ends 15 px above the bottom of the screen, or 35 px without a pointer.
		int h2 = GameMain.screenHeight - sectionY - 15 - (GameMain.hasPointer ? 0 : 20);
		// Four fills, each 1 px smaller on every side than the last, draw the panel's nested
		// borders.
		g2d.setColor(0xFF361608);
		g2d.fillRect(rightX - 2, sectionY, sectionW, h2);
		g2d.setColor(0xFFE7A328);
		g2d.fillRect(rightX + 1 - 2, sectionY + 1, sectionW - 2, h2 - 2);
		g2d.setColor(0xFF361608);
		g2d.fillRect(rightX + 2 - 2, sectionY + 2, sectionW - 4, h2 - 4);
		g2d.setColor(0xFF572B04);
		g2d.fillRect(rightX + 3 - 2, sectionY + 3, sectionW - 6, h2 - 6);
		g2d.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 7, rightX + sectionW - 2, sectionY + h2, 24 | 16);
		g2d.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 1, rightX - 2, sectionY + h2, 36);
		g2d.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 0, rightX - 2, sectionY, 20);
		g2d.drawRegion(GameScreen.bdIcons[6], 0, 0, 9, 9, 2, rightX + sectionW - 2, sectionY, 24);
		g2d.setColor(0xFF6B3414);
		// Two overlapping fills, one 3 px narrower at each side and one 3 px shorter at each end,
		// leave the box's corners open for the corner tiles drawn below.
		g2d.fillRect(leftX + 3, sectionY, 2 * cellSize - 6, sectionH);
		g2d.fillRect(leftX, sectionY + 3, 2 * cellSize, sectionH - 6);
		g2d.setColor(0xFF45230E);
		g2d.fillRect(leftX + 3, sectionY + 3, 2 * cellSize - 6, sectionH - 6);
		g2d.setColor(0xFFFFFF92);
		g2d.fillRect(leftX + 3, sectionY + 1, 2 * cellSize - 6, 1);
		g2d.setColor(0xFFC2710F);
		g2d.fillRect(leftX + 1, sectionY + 16, 1, sectionH - 18);
		g2d.fillRect(leftX - 2 + 2 * cellSize, sectionY + 16, 1, sectionH - 18);
		// The selected column gets a lighter fill over its inner area.
		if (selectedColumn == 0) {
			g2d.setColor(0xFF995533);
			g2d.fillRect(leftX + 1 + 2, sectionY + 3, 2 * cellSize - 2 - 4, sectionH - 6);
		}
		g2d.setColor(0xFFB75E15);
		g2d.fillRect(leftX + 1 + cellSize / 2, sectionY + sectionH - 6 + 4, cellSize, 1);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 0, 16, 16, 0, leftX, sectionY, 20);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 0, 16, 16, 2, leftX + 2 * cellSize, sectionY, 24);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 16, 16, 16, 0, leftX, sectionY + sectionH, 36);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 16, 16, 16, 2, leftX + 2 * cellSize, sectionY + sectionH, 24 | 16);
		// leftY and textRegionY both equal sectionY, so the second column and both cards line up
		// with the first box.
		int leftY = sectionY + sectionH - sectionH;
		g2d.setColor(0xFF6B3414);
		g2d.fillRect(leftX + 3 + columnOffset, leftY, 2 * cellSize - 6, sectionH);
		g2d.fillRect(leftX + columnOffset, leftY + 3, 2 * cellSize, sectionH - 6);
		g2d.setColor(0xFF45230E);
		g2d.fillRect(leftX + 3 + columnOffset, leftY + 3, 2 * cellSize - 6, sectionH - 6);
		g2d.setColor(0xFFFFFF92);
		g2d.fillRect(leftX + 3 + columnOffset, leftY + 1, 2 * cellSize - 6, 1);
		g2d.setColor(0xFFC2710F);
		g2d.fillRect(leftX + 1 + columnOffset, leftY + 16, 1, sectionH - 18);
		g2d.fillRect(leftX - 2 + 2 * cellSize + columnOffset, leftY + 16, 1, sectionH - 18);
		if (selectedColumn == 1) {
			g2d.setColor(0xFF995533);
			g2d.fillRect(leftX + columnOffset + 1 + 2, leftY + 3, 2 * cellSize - 2 - 4, sectionH - 6);
		}
		g2d.setColor(0xFFB75E15);
		g2d.fillRect(leftX + columnOffset + 1 + cellSize / 2, leftY + sectionH - 6 + 4, cellSize, 1);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 0, 16, 16, 0, leftX + columnOffset, leftY, 20);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 0, 16, 16, 2, leftX + 2 * cellSize + columnOffset, leftY, 24);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 16, 16, 16, 0, leftX + columnOffset, leftY + sectionH, 36);
		g2d.drawRegion(GameScreen.bdIcons[4], 0, 16, 16, 16, 2, leftX + 2 * cellSize + columnOffset, leftY + sectionH, 24 | 16);
		int textRegionY = leftY + sectionH - sectionH;
		// Hint lines are wrapped with mediumFont but drawn with smallFont at 12 px spacing, while
		// the item list below leaves 15 px per hint line.
		String[] label = Fonts.mediumFont.wrap(AnimTable.hintText, sectionW);
		int i;
		for (i = 0; i < label.length; ++i) {
			Fonts.smallFont.drawString(g2d, label[i], rightX + 5, sectionY + 10 + i * 12, 0, false);
		}
		if (selectedColumn != -1) {
			for (i = 0; i < AnimTable.itemNames[selectedColumn].length; ++i) {
				Font font = Font.normal;
				if (selectedItem == i) {
					font = Font.highlighted;
				}
				// Items start 15*label.length below the hint and step by 15 px, the same rows
				// update tests for taps; the selected one uses Font.highlighted.
				font.drawString(g2d, "- " + AnimTable.itemNames[selectedColumn][i], rightX + 5, sectionY + 10 + 15 * label.length + i * 15, 0, false);
			}
		}
		// 2*cellSize/2 is cellSize, so each card is centred in its column and drawn 15 px above
		// the box bottom.
		int leftCenterX = leftX + 2 * cellSize / 2;
		int rightCenterX = leftX + columnOffset + 2 * cellSize / 2;
		leftCard.drawAt(g2d, leftCenterX, textRegionY + sectionH - 15, 0);
		rightCard.drawAt(g2d, rightCenterX, textRegionY + sectionH - 15, 0);
		g2d.setColor(0xFFEEAA22);
		// The separator and the description use offsets of 20 per hint line plus 36 px, leaving
		// room for the item rows above.
		g2d.fillRect(rightX + 5, sectionY + 17 + 20 * label.length + 36 + 6, sectionW - 14, 1);
		if (selectedColumn != -1) {
			// Indexes itemDescriptions with selectedItem, which update keeps within the current
			// column's item count.
			String[] description = Fonts.smallFont.wrap(AnimTable.itemDescriptions[selectedColumn][selectedItem], sectionW - 20);
			for (i = 0; i < description.length; ++i) {
				Fonts.smallFont.drawString(g2d, description[i], rightX + 5, sectionY + 15 + 20 * label.length + 36 + 12 + i * 12, 0, false);
			}
		}
		panel.paint(g2d);
		Fonts.mediumFont.drawString(g2d, AnimTable.inputLabel, inset + ((2 * cellSize << 1) + inset) / 2, contentY + 15, 2, false);
		if (actionButton != null && GameMain.hasPointer) {
			actionButton.paint(g2d);
		}
		// The hand image sits at the top right, shifted left by up to 6 px through scrollOffset;
		// update tests a 30x30 area starting 8 px further left for taps on it.
		g2d.drawRegion(GameScreen.selectedHandImage, 0, 0, Renderer.imageWidth(GameScreen.selectedHandImage), Renderer.imageHeight(GameScreen.selectedHandImage), 5, GameMain.screenWidth - Renderer.imageHeight(GameScreen.selectedHandImage) - 22 + scrollOffset, 10, 0);
		super.paint(g2d);
	}

	public final void update() {
		// Cycles 0, -1, ... -6 with the tick, e.g. tick 10 gives -3.
		scrollOffset = -(GameMain.tick % 7);
		// A tap on the hand image shows StartMenu and clears the press so later checks in this
		// update ignore it.
		if (GameMain.pointerPressed[0]) {
			int scrollY = GameMain.screenWidth - Renderer.imageHeight(GameScreen.selectedHandImage) - 30;
			if (GameMain.hitTest(scrollY, 3, 30, 30, 0)) {
				GameMain.pointerPressed[0] = false;
				StartMenu.getInstance().onShow();
			}
		}
		// Only the selected column's card advances its animation.
		if (selectedColumn == 0) {
			leftCard.update();
		} else if (selectedColumn == 1) {
			rightCard.update();
		}
		panel.update();
		++frameCounter;
		// Rebuilds paint's layout so item rows match the screen; a tap on an item clears the
		// press, which also keeps the column checks below from acting on that same tap.
		if (GameMain.hasPointer) {
			int leftX = inset;
			int columnOffset = leftX + 2 * cellSize;
			int rightX = leftX + 3 + (columnOffset << 1);
			int sectionY = rowY + 2 + 5;
			int sectionW = GameMain.screenWidth - rightX - inset + 2;
			String[] label = Fonts.mediumFont.wrap(AnimTable.hintText, sectionW);
			if (selectedColumn != -1) {
				for (int i = 0; i < AnimTable.itemNames[selectedColumn].length; ++i) {
					// The item hit rows use 15 per hint line and 15 per item, the same as where
					// paint draws the items.
					if (GameMain.pointerPressed[0] && GameMain.hitTest(rightX + 5, sectionY + 10 + label.length * 15 + i * 15, sectionW, 20, 0)) {
						if (selectedItem != i) {
							selectedItem = i;
						}
						GameMain.pointerPressed[0] = false;
					}
				}
			}
		}
		// The button responds to taps only with a pointer; without one it is just the focus button
		// set in the constructor.
		if (actionButton != null && GameMain.hasPointer && this.isButtonTapped(actionButton)) {
			GameMain.pointerReleased[0] = false;
			actionButton.click();
		}
		if (GameMain.hasPointer && GameMain.pointerPressed[0]) {
			// The column boxes start where the columns are drawn, at inset and at
			// inset + (inset + 2 * cellSize).
			if (GameMain.hitTest(inset, rowY + 2 + 5, 2 * cellSize - 6, footerY - 4 - cellSize, 0)) {
				selectedColumn = 0;
				selectedItem = 0;
			}
			if (GameMain.hitTest(inset + (inset + 2 * cellSize), rowY + 2 + 5, 2 * cellSize - 6, footerY - 4 - cellSize, 0)) {
				selectedColumn = 1;
				selectedItem = 0;
			}
			// Every press that reaches this point is cleared, hit or not, so nothing later in this
			// frame reacts to it.
			GameMain.pointerPressed[0] = false;
		}
		// Keys 4 and 6 both toggle between columns 0 and 1, and any column other than 0 becomes 0;
		// the item resets to 0 because the columns' item counts can differ.
		if (GameMain.isKeyPressed(4)) {
			if (selectedColumn == 0) {
				selectedColumn = 1;
			} else {
				selectedColumn = 0;
			}
			selectedItem = 0;
		}
		if (GameMain.isKeyPressed(6)) {
			if (selectedColumn == 0) {
				selectedColumn = 1;
			} else {
				selectedColumn = 0;
			}
			selectedItem = 0;
		}
		// Keys 8 and 2 step down and up through the items with wraparound: with 3 items, key 8 on
		// item 2 gives 0 and key 2 on item 0 gives 2.
		if (GameMain.isKeyPressed(8)) {
			++selectedItem;
			if (selectedItem > AnimTable.itemNames[selectedColumn].length - 1) {
				selectedItem = 0;
			}
		}
		if (GameMain.isKeyPressed(2)) {
			--selectedItem;
			if (selectedItem < 0) {
				selectedItem = AnimTable.itemNames[selectedColumn].length - 1;
			}
		}
		super.update();
	}

	public final void onEvent(int eventId, Object obj) {
		switch (eventId) {
		case 0: {
			PacketSender sender = PacketSender.getInstance();
			int column = selectedColumn;
			String name = panel.getText();
			// packet 13 carries the chosen column and the entered text
			try {
				// The column goes out through writeByte, so only its low 8 bits are sent; any
				// exception while building or sending is caught and ignored, which also skips
				// dispose and Hero.onRequestSent.
				Packet packet = PacketSender.createPacket((byte) 13);
				packet.getOutput().writeByte(column);
				packet.getOutput().writeUTF(name);
				sender.connection.send(packet);
				packet.dispose();
				Hero.onRequestSent();
			} catch (Exception e) {
			}
			break;
		}
		default:
			break;
		}
	}

	public final void onPaint(Renderer g2d, int x, int y, int eventId, Object obj) {
	}

	/**
	 * Empty; called once from the static initializer.
	 */
	public static void cinitclone() {
	}

	/**
	 * After this, the next getInstance builds a new screen whose layout reflects the current
	 * GameMain flags.
	 */
	public static void clears() {
		instance = null;
	}
}
