/*
 * Runs a two-tab selection screen: a header, two tab columns each showing a picker sprite, and a
 * framed pane with a description, the selected tab's entries and a hint for the selected entry.
 * The constructor derives the layout fields from cellSize, marginX and headerHeight. update and
 * render recompute the same pane coordinates from these fields, so touch hit rectangles line up
 * with what is drawn. update turns pointer taps and key codes 2, 4, 6 and 8 into selectedTab and
 * selectedItem, and render reads those two fields. onMessage with type 0 sends a packet carrying
 * the tab and the button panel's text.
 */
package game8;

import game.code.main2.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen2 extends BaseScreen implements Listener {
	/**
	 * When the button panel handles keys (set only without pointer events), it gets first claim on
	 * a key; otherwise the base screen decides.
	 */
	@Override
	public boolean consumesKey(int keyCode) {
		if (buttonPanel.handlesKeys) {
			final boolean consumed = buttonPanel.handleKey(keyCode);
			if (consumed) {
				return true;
			}
		}
		return super.consumesKey(keyCode);
	}

	/**
	 * Built on first use by getInstance and dropped by clearInstance.
	 */
	private static MenuScreen2 instance;

	/**
	 * 0 for the left tab, 1 for the right; indexes Texts.MENU_ITEMS and Texts.MENU_HINTS, and
	 * render and update skip the item list when it is -1.
	 */
	private int selectedTab;

	/**
	 * Index into Texts.MENU_ITEMS[selectedTab]; reset to 0 whenever the tab changes so it stays
	 * inside the new tab's list.
	 */
	private int selectedItem;

	private Panel buttonPanel;

	/**
	 * 20 with pointer events, 5 without, and 0 on compact screens, which overrides both.
	 */
	private int marginX;

	private Button closeButton;
	private GameCanvas leftPicker;
	private GameCanvas rightPicker;
	/**
	 * With cellSize 26 and headerHeight 26, panelTop is 26 and panelHeight is 208 - 26 - 52 = 130.
	 */
	private int panelTop, panelHeight;
	/**
	 * panelHeight - 26 + 30, e.g. 134 for panelHeight 130, and 15 less on compact screens.
	 */
	private int contentTop;
	private int listX, menuWidth, totalHeight, cellSize, rowCount, headerHeight;
	
	@Override
	public void update() {
		// Cycles through 0 to -6, nudging the heart icon left in render.
		titleOffset = -(MainCanvas.frameCounter3 % 7);
		// The hit square sits just left of the heart; the heart is drawn rotated 90°, so its
		// on-screen width is the image height. Clearing the flag keeps the later hit tests in this
		// update from reusing the tap.
		if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(MainCanvas.screenWidth - ScaledGraphics.getImageHeight(GameScreen.imgHeart) - 30, 3, 30, 30, 0)) {
			MainCanvas.pointerActive[0] = false;
			LoginMenu.getInstance().onStart();
		}
		
		// Only the picker of the selected tab animates.
		if (selectedTab == 0) {
			leftPicker.update();
		} else if (selectedTab == 1) {
			rightPicker.update();
		}
		
		buttonPanel.update();
		frameCounter++;
		if (MainCanvas.hasPointerEvents) {
			// Same pane geometry as render: with marginX 20 and cellSize 26, tabOffset is 72,
			// descX is 20 + 3 + 144 = 167 and descWidth is screenWidth - 185.
			int menuX = marginX;
			int tabOffset = menuX + 2 * cellSize;
			int descX = menuX + 3 + (tabOffset << 1);
			int descY = panelTop + 2 + 5;
			
			int descWidth = MainCanvas.screenWidth - descX - marginX + 2;
	
			// Wrapped at the same width as in render, so the line count and row positions match.
			String[] descLines = TextRenderer.wrapper.wrap(Texts.DESCRIPTION, descWidth);
			if (selectedTab != -1) {
				// touch selection of an entry in the item list
				for (int i = 0; i < Texts.MENU_ITEMS[selectedTab].length; i++) {
					// Hit rows use a 15-pixel line pitch for the description, as render draws the
					// list.
					if (MainCanvas.pointerActive[0] && MainCanvas.isPointerIn(descX + 5, descY + 10 + (15 * descLines.length) + (i * 15), descWidth, 20, 0)) {
						if (selectedItem != i) {
							selectedItem = i;
						}
						// Clearing the flag on a hit makes the remaining rows and the tab tests
						// below ignore this tap.
						MainCanvas.pointerActive[0] = false;
					}
				}
			}
		}
		
		if (closeButton != null && MainCanvas.hasPointerEvents && wasPressed(closeButton)) {
			// Clearing the release flag stops the same release from pressing the button again.
			MainCanvas.pointerReleased[0] = false;
			closeButton.press();
		}
		
		if (MainCanvas.hasPointerEvents && MainCanvas.pointerActive[0]) {
			// Left tab column, starting at marginX. With cellSize 26 it is 46 pixels wide.
			if (MainCanvas.isPointerIn(marginX, panelTop + 2 + 5, 2 * cellSize - 6, panelHeight - 4 - cellSize, 0)) {
				selectedTab = 0;
				selectedItem = 0;
			}
			
			// Right tab column, at marginX + (marginX + 2 * cellSize), where render draws it.
			if (MainCanvas.isPointerIn(marginX + (marginX + 2 * cellSize), panelTop + 2 + 5, 2 * cellSize - 6, panelHeight - 4 - cellSize, 0)) {
				selectedTab = 1;
				selectedItem = 0;
			}
			// The flag is cleared even when neither column was hit, so the tap is spent before
			// super.update runs.
			MainCanvas.pointerActive[0] = false;
		}
		// Codes 4 and 6 both flip between the two tabs, and the item index restarts at 0.
		if (MainCanvas.consumeKey(4)) {
			if (selectedTab == 0) {
				selectedTab = 1;
			} else {
				selectedTab = 0;
			}
			selectedItem = 0;
		}
		if (MainCanvas.consumeKey(6)) {
			if (selectedTab == 0) {
				selectedTab = 1;
			} else {
				selectedTab = 0;
			}
			selectedItem = 0;
		}
		// Codes 8 and 2 step through the entries with wraparound: with three entries, 2 goes to 0
		// going forward and 0 goes to 2 going back.
		if (MainCanvas.consumeKey(8)) {
			selectedItem++;
			if (selectedItem > Texts.MENU_ITEMS[selectedTab].length - 1) {
				selectedItem = 0;
			}
		}
		if (MainCanvas.consumeKey(2)) {
			selectedItem--;
			if (selectedItem < 0) {
				selectedItem = Texts.MENU_ITEMS[selectedTab].length - 1;
			}
		}
		
		// The base update runs last, after taps handled above have had their flags cleared.
		super.update();
	}
	
	
	@Override
	public void render(ScaledGraphics c) {
		int w = MainCanvas.screenWidth;
		int h = MainCanvas.screenHeight;
		c.setColor(0xFF000000);
		c.fillRect(0, 0, w, h);
		// The tiled background stops 5 pixels above the bottom edge, matching the lower corner
		// pieces.
		Util.drawTiled(c, 0, 0, w, h - 5, 60, 60, GameScreen.backgroundImages[0], false);
		
		final int menuX = marginX;
		
		final int menuItemWidth = 2 * cellSize;
		// horizontal offset of the second tab from the first
		final int tabOffset = menuX + menuItemWidth;
		c.setColor(-9751532);
		// Two nested outlines form the header border; the eight 8×8 corner pieces below reuse one
		// image region, mirrored or rotated per corner.
		c.drawRect(0, 0, w, headerHeight - 3);
		c.drawRect(0, 1, w, headerHeight - 5);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_MIRROR_ROT90, w, 0 + headerHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_MIRROR_ROT180, 0, 0 + headerHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_NONE, 0, 0, Graphics.LEFT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_MIRROR, w, 0, Graphics.RIGHT | Graphics.TOP);
		
		// The second set of corners frames the area from just under the header down to h - 5.
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_MIRROR_ROT90, w, h - 5, Graphics.RIGHT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_MIRROR_ROT180, 0, h - 5, Graphics.LEFT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_NONE, 0, 0 + headerHeight - 3, Graphics.LEFT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, Sprite.TRANS_MIRROR, w, 0 + headerHeight - 3, Graphics.RIGHT | Graphics.TOP);
		
		
		// Seven 12-pixel tiles span centerX - 42 to centerX + 42; end caps sit at centerX - 44
		// (left anchored) and centerX + 44 (right anchored, mirrored).
		for (int i = 0; i < 7; i++) {
			c.drawRegion(GameScreen.enemyIcons[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + (i * 12), 0 + headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
		}
		
		c.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, 0 + headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
		int yOff = 0;
		// Without sound, the right cap's +1 vertical offset is cancelled.
		if (!ResourceUtil.sound) {
			yOff = -1;
		}
		c.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, 0 + headerHeight / 2 + 1 + yOff, Graphics.RIGHT | Graphics.VCENTER);
		
		TextRenderer.titleFont.draw(c, Texts.TITLE, (w / 2), 0 + headerHeight / 2 - 6, 2, false);
		
		final int descX = menuX + 3 + (tabOffset << 1);
		final int descY = panelTop + 2 + 5;
		final int descWidth = w - descX - marginX + 2;
		// Height of the tab columns; with panelHeight 130 and cellSize 26 it is 100.
		final int descHeight = panelHeight - 4 - cellSize;
		// The pane runs to 15 pixels above the screen bottom, and 20 more above it without pointer
		// events.
		int descHeight2 = h - descY - 15 - ((MainCanvas.hasPointerEvents) ? 0 : 20);
		// Four fills, each inset one pixel per side from the last, build a layered border; all x
		// values are shifted 2 pixels left of descX.
		c.setColor(-13232632);
		c.fillRect(descX - 2, descY, descWidth, descHeight2);
		c.setColor(-1596632);
		c.fillRect(descX + 1 - 2, descY + 1, descWidth - 2, descHeight2 - 2);
		c.setColor(-13232632);
		c.fillRect(descX + 2 - 2, descY + 2, descWidth - 4, descHeight2 - 4);
		c.setColor(-11064572);
		c.fillRect(descX + 3 - 2, descY + 3, descWidth - 6, descHeight2 - 6);
		
		c.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, Sprite.TRANS_MIRROR_ROT90, descX + descWidth - 2, descY + descHeight2, Graphics.RIGHT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, Sprite.TRANS_MIRROR_ROT180, descX - 2, descY + descHeight2, Graphics.LEFT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, Sprite.TRANS_NONE, descX - 2, descY, Graphics.LEFT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, Sprite.TRANS_MIRROR, descX + descWidth - 2, descY, Graphics.RIGHT | Graphics.TOP);
		

		// menu item 1
		c.setColor(-9751532);
		// The column is filled as two overlapping rectangles, one narrowed and one shortened,
		// leaving the corners for the 16×16 corner images drawn afterwards.
		final int off11 = 1;
		c.fillRect(menuX + off11 + 2, descY, menuItemWidth - 2 - 4, descHeight);
		c.fillRect(menuX, descY + off11 + 2, menuItemWidth, descHeight - 6);
		c.setColor(-12246258);
		c.fillRect(menuX + off11 + 2, descY + off11 + 2, menuItemWidth - 2 - 4, descHeight - 6);
		
		c.setColor(-110);
		c.fillRect(menuX + off11 + 2, descY + 1, menuItemWidth - 2 - 4, 1);
		
		c.setColor(-4034289);
		
		c.fillRect(menuX + 0 + 1, descY + 14 + 2, 1, descHeight - 16 - 2);
		c.fillRect(menuX - 2 + menuItemWidth, descY + 14 + 2, 1, descHeight - 16 - 2);
		
		// The selected column gets a lighter fill over its body.
		if (selectedTab == 0) {
			c.setColor(-6728397);
			c.fillRect(menuX + off11 + 2, descY + 2 + 1, menuItemWidth - 2 - 4, descHeight - 6);
		}
		
		c.setColor(-4760043);
		c.fillRect(menuX + off11 + cellSize / 2, descY + descHeight - 6 + 4, cellSize, 1);
		
		c.drawRegion(GameScreen.enemyIcons[4], 0, 0, 16, 16, 0, menuX, descY, Graphics.LEFT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[4], 0, 0, 16, 16, 2, menuX + menuItemWidth, descY, Graphics.RIGHT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[4], 0, 16, 16, 16, 0, menuX, descY + descHeight, Graphics.LEFT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[4], 0, 16, 16, 16, 2, menuX + menuItemWidth, descY + descHeight, Graphics.RIGHT | Graphics.BOTTOM);
		
		// menu item 2
		c.setColor(-9751532);
		// Same drawing shifted right by tabOffset; with marginX 20 and cellSize 26 the column
		// starts at x 92, where update's right-tab hit test starts.
		c.fillRect(menuX + off11 + tabOffset + 2, descY, menuItemWidth - 2 - 4, descHeight);
		c.fillRect(menuX + tabOffset, descY + off11 + 2, menuItemWidth, descHeight - 6);
		c.setColor(-12246258);
		c.fillRect(menuX + off11 + tabOffset + 2, descY + off11 + 2, menuItemWidth - 2 - 4, descHeight - 6);
		
		c.setColor(-110);
		c.fillRect(menuX + off11 + tabOffset + 2, descY + 1, menuItemWidth - 2 - 4, 1);
		
		c.setColor(-4034289);
		
		c.fillRect(menuX + 0 + 1 + tabOffset, descY + 14 + 2, 1, descHeight - 16 - 2);
		c.fillRect(menuX - 2 + menuItemWidth + tabOffset, descY + 14 + 2, 1, descHeight - 16 - 2);

		if (selectedTab == 1) {
			c.setColor(-6728397);
			c.fillRect(menuX + off11 + tabOffset + 2, descY + 2 + 1, menuItemWidth - 2 - 4, descHeight - 6);
		}
		c.setColor(-4760043);
		c.fillRect(menuX + off11 + tabOffset + cellSize / 2, descY + descHeight - 6 + 4, cellSize, 1);
		
		c.drawRegion(GameScreen.enemyIcons[4], 0, 0, 16, 16, 0, menuX + tabOffset, descY, Graphics.LEFT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[4], 0, 0, 16, 16, 2, menuX + menuItemWidth + tabOffset, descY, Graphics.RIGHT | Graphics.TOP);
		c.drawRegion(GameScreen.enemyIcons[4], 0, 16, 16, 16, 0, menuX + tabOffset, descY + descHeight, Graphics.LEFT | Graphics.BOTTOM);
		c.drawRegion(GameScreen.enemyIcons[4], 0, 16, 16, 16, 2, menuX + menuItemWidth + tabOffset, descY + descHeight, Graphics.RIGHT | Graphics.BOTTOM);
		
		String[] descLines = TextRenderer.wrapper.wrap(Texts.DESCRIPTION, descWidth);
		for (int i = 0; i < descLines.length; i++) {
			// Description lines use a 12-pixel pitch, but the entry list below starts at descY +
			// 10 + 15 per description line, leaving a gap.
			TextRenderer.bodyFont.draw(c, descLines[i], descX + 5, descY + 10 + (i * 12), 0, false);
		}
		if (selectedTab != -1) {
			for (int i = 0; i < Texts.MENU_ITEMS[selectedTab].length; i++) {
				TextStyle f = TextStyle.normal;
				if (selectedItem == i) {
					f = TextStyle.selected;
				}
				// Row positions match update's touch rows: descY + 10 + 15 × line count + 15 ×
				// index.
				f.draw(c, "- " + Texts.MENU_ITEMS[selectedTab][i], descX + 5, descY + 10 + (15 * descLines.length) + (i * 15), 0, false);
			}
		}
		
		// Each picker is centred in its column, 15 pixels above the column's bottom.
		final int dx1 = menuX + (menuItemWidth / 2);
		final int dx2 = menuX + tabOffset + (menuItemWidth / 2);
		leftPicker.render(c, dx1, descY + descHeight - 15, 0);
		rightPicker.render(c, dx2, descY + descHeight - 15, 0);
		
		
		c.setColor(-1136094);
		
		// With n description lines, the divider lies at descY + 59 + 20n and the hint starts 4
		// pixels lower, at descY + 63 + 20n.
		c.fillRect(descX + 5, descY + 17 + (20 * descLines.length) + 18 * 2 + 6, descWidth - 14, 1);
		if (selectedTab != -1) {
			// MENU_HINTS[selectedTab] needs an entry for every index of the matching MENU_ITEMS
			// row.
			String[] highlightLines = TextRenderer.bodyFont.wrap(Texts.MENU_HINTS[selectedTab][selectedItem], descWidth - 20);
			for (int i = 0; i < highlightLines.length; i++) {
				TextRenderer.bodyFont.draw(c, highlightLines[i], descX + 5, descY + 15 + (20 * descLines.length) + 48 + (i * 12), 0, false);
			}
		}
		
		
		buttonPanel.render(c);
		// Centred over the tab area: with marginX 20 and cellSize 26, x is 20 + 124 / 2 = 82.
		TextRenderer.wrapper.draw(c, Texts.SUBTITLE, marginX + ((menuItemWidth << 1) + marginX) / 2, contentTop + 15, 2, false);
		// Without pointer events the close button is not drawn; the constructor makes it
		// primaryButton instead.
		if (closeButton != null && MainCanvas.hasPointerEvents) {
			closeButton.render(c);
		}
		
		// titleOffset moves the rotated heart 0 to 6 pixels left, in step with update's frame
		// counter.
		c.drawRegion(GameScreen.imgHeart, 0, 0, ScaledGraphics.getImageWidth(GameScreen.imgHeart), ScaledGraphics.getImageHeight(GameScreen.imgHeart), Sprite.TRANS_ROT90, w - ScaledGraphics.getImageHeight(GameScreen.imgHeart) - 22 + titleOffset, 10, 0);
		
		// The base screen draws last, on top of everything above.
		super.render(c);
	}

	/**
	 * Order matters: totalHeight, panelHeight and contentTop are derived while cellSize is 26.
	 * Only afterwards does the non-pointer branch shrink cellSize to 24 or 22, which then affects
	 * menuWidth, listX, the panel and the close button.
	 */
	public MenuScreen2() {
		{
			byte[] order1 = { 0, 1, 3, 4 };
			byte[] order2 = { 2, 1, 3, 4 };
		}
		marginX = 20;
		if (!MainCanvas.hasPointerEvents) {
			marginX = 5;
		}
		if (MainCanvas.compact) {
			marginX = 0;
		}
		selectedTab = 0;
		
		cellSize = 26;
		rowCount = 5;
		headerHeight = cellSize;
		
		// 26 × 8 = 208.
		totalHeight = cellSize * (rowCount + 3);
		
		// Set after totalHeight is computed, so a 35-pixel header shrinks panelHeight to 121
		// instead of changing totalHeight.
		if (MainCanvas.screenHeight > 200) {
			headerHeight = 35;
		}
		
		panelTop = 0 + headerHeight;
		panelHeight = totalHeight - headerHeight - (2 * cellSize);
		contentTop = panelHeight - cellSize + 30;
		if (MainCanvas.compact) {
			contentTop -= 15;
		}
		if (!MainCanvas.hasPointerEvents) {
			cellSize = 24;
			if (MainCanvas.smallScreen) {
				cellSize = 22;
			}
			{
				// E.g. cellSize 24 gives 24 × 7 + 2 = 170, centred and kept at least 2 pixels from
				// the left.
				menuWidth = cellSize * (rowCount + 2) + 2;
				listX = MainCanvas.screenWidth / 2 - menuWidth / 2;
				if (listX < 2) {
					listX = 2;
				}
			}
		} else {
			cellSize = 26;
			{
				menuWidth = (cellSize * (rowCount + 2));
				// Half the screen width minus the whole menuWidth: on a 480-pixel screen, 240 -
				// 182 = 58.
				listX = (MainCanvas.screenWidth / 2) - (menuWidth);
			}
		}

		if (MainCanvas.hasPointerEvents) {
			sliderY = listX + menuWidth - 15;
			sliderHeight = menuWidth - 4;
			// The slider is cut short to end 2 pixels before the right edge; with listX 58,
			// sliderY is 225 and 225 + 178 fits, so nothing changes.
			if (sliderY + sliderHeight > MainCanvas.screenWidth - 2) {
				sliderHeight = MainCanvas.screenWidth - sliderY - 2;
			}
		}
		
		// The third argument, marginX + 4 × cellSize, is the span the subtitle and close button
		// are centred within.
		buttonPanel = new Panel(marginX, contentTop + 30, marginX + ((cellSize * 2) << 1), 30);
		if (MainCanvas.hasPointerEvents) {
			buttonPanel.originX = padding + ((MainCanvas.hasPointerEvents) ? 8 : 2);
		}
		buttonPanel.setLayout(3);
		
		if (!MainCanvas.hasPointerEvents) {
			buttonPanel.handlesKeys = true;
		}
		closeButton = new Button(Texts.CLOSE_LABEL, this, 0 + 0);
		// x is the same centre as the subtitle minus half the button width; y is contentTop + 72.
		closeButton.setPosition(marginX + (marginX + ((cellSize * 2) << 1)) / 2 - Button.width / 2, contentTop + 35 + 37);

		// Without pointer events the close button becomes primaryButton, and focus comes from the
		// button panel.
		if (!MainCanvas.hasPointerEvents) {
			primaryButton = closeButton;
		}
		if (!MainCanvas.hasPointerEvents) {
			if (buttonPanel.handlesKeys) {
				focusTarget = buttonPanel.focusTarget;
			}
		}
		buttonPanel.setSpacing(16);
		
		leftPicker = new GameCanvas();
		// Each picker's x holds its kind, and its first frame comes from PICKER_IMAGES for that
		// kind.
		leftPicker.x = UnitData.LEFT_PICKER_KIND;
		leftPicker.setFrame(UnitData.PICKER_IMAGES[UnitData.LEFT_PICKER_KIND][0]);
		rightPicker = new GameCanvas();
		rightPicker.x = UnitData.RIGHT_PICKER_KIND;
		rightPicker.setFrame(UnitData.PICKER_IMAGES[UnitData.RIGHT_PICKER_KIND][0]);
		leftPicker.teamId = 0;
		rightPicker.teamId = 0;
	}

	private int frameCounter;
	private int sliderHeight;
	private int sliderY;

	private int titleOffset;

	/**
	 * Lazily builds the shared screen; after clearInstance, the next call rebuilds it, re-running
	 * the layout against the current MainCanvas flags.
	 */
	public static MenuScreen2 getInstance() {
		if (instance == null) {
			instance = new MenuScreen2();
		}
		return instance;
	}

	public void render(final ScaledGraphics graphics, final int screenWidth, final int screenHeight, final int frameCount, final Object screenContext) {
		
	}

	@Override
	public void onStart() {
		super.onStart();
		if (buttonPanel != null) {
			// Clears any title left from an earlier visit.
			buttonPanel.setTitle("");
		}
		
		// The starting tab comes from Util.randomInt(2), and the item is reset so it indexes the
		// chosen tab's list.
		selectedTab = Util.randomInt(2);
		selectedItem = 0;
	}

	@Override
	public void onMessage(int type, Object payload) {
		switch (type) {
		case 0:
			// close button: send the chosen tab and the entered text
			PacketSender networkClient = PacketSender.getInstance();
			int tab = selectedTab;
			String item = buttonPanel.getText();
			try {
				StreamBuffer p;
				(p = PacketSender.newPacket((byte) 13)).openOutput().writeByte(tab);
				p.openOutput().writeUTF(item);
				networkClient.connection.send(p);
				// A send failure is swallowed, and the reset runs only after a send.
				p.close();
				GameCanvas.reset();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	static {
		// Runs once at class load, registering this class under 58 before initStatics.
		Static.regClass(58);
		initStatics();
	}

	public static void initStatics() {
	}

	public static void clearInstance() {
		instance = null;
	}
}
