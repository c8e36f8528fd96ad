/*
 * Two-tab menu screen kept as a lazily created singleton. The instance initializer derives all
 * layout metrics from GameMain's layout flags and screen size. paint draws a header, two tabs each
 * with an animated figure, and a text panel listing the selected tab's items and the chosen item's
 * details. update turns touches and keys into changes of selectedTab and selectedItem, the state
 * that paint, update and onEvent share. Pressing the back button calls onEvent with id 0, which
 * sends the current tab and the panel's text as a packet.
 */
package game4;

import game4.code.main.GameMain;

public final class MenuScreen2 extends Screen implements EventHandler {
	private static MenuScreen2 instance;
	private int top;
	private int bottom;
	private int left;
	private int panelWidth;
	private int totalHeight;
	private int cellSize;
	private int rows;
	private int headerHeight;
	private int listHeight;
	private int listY;
	private int selectedTab;
	private int tick;
	private int selectedItem;
	private Layout panel;
	private Button backButton;
	private Player leftArrow;
	private Player rightArrow;
	private int scrollOffset;
	/**
	 * Starts at 20; the initializer lowers it to 5 when not compact, then to 0 when narrow, so the
	 * narrow layout wins.
	 */
	private int margin = 20;
	private int contentY;

	static {
		Static.regClass(58);
		initStatics();
	}

	{
		if (!GameMain.compactLayout) {
			margin = 5;
		}
		if (GameMain.narrowLayout) {
			margin = 0;
		}
		// Vertical metrics use cellSize 26 before it is changed below. With rows 5, totalHeight is
		// 208. On screens taller than 200, headerHeight is 35, so top is 35, bottom is 208-35-52 =
		// 121 and contentY is 125.
		selectedTab = 0;
		cellSize = 26;
		rows = 5;
		headerHeight = cellSize;
		totalHeight = cellSize * (rows + 3);
		if (GameMain.screenHeight > 200) {
			headerHeight = 35;
		}
		top += headerHeight;
		bottom = totalHeight - headerHeight - 2 * cellSize;
		contentY = bottom - cellSize + 30;
		if (GameMain.narrowLayout) {
			contentY -= 15;
		}
		// In the non-compact layout with cellSize 24, panelWidth is 24*7+2 = 170, and left centres
		// it, clamped to at least 2. The compact layout keeps 26, so panelWidth is 182 and left is
		// half the width minus the whole panelWidth.
		if (!GameMain.compactLayout) {
			cellSize = 24;
			if (GameMain.wideButtons) {
				cellSize = 22;
			}
			panelWidth = cellSize * (rows + 2) + 2;
			left = GameMain.screenWidth / 2 - panelWidth / 2;
			if (left < 2) {
				left = 2;
			}
		} else {
			cellSize = 26;
			panelWidth = cellSize * (rows + 2);
			left = GameMain.screenWidth / 2 - panelWidth;
		}
		// The list is trimmed so that it ends 2 pixels inside the screen's right edge.
		if (GameMain.compactLayout) {
			listY = left + panelWidth - 15;
			listHeight = panelWidth - 4;
			if (listY + listHeight > GameMain.screenWidth - 2) {
				listHeight = GameMain.screenWidth - listY - 2;
			}
		}
		// Shift binds looser than multiplication, so this is (2*cellSize)<<1, four cells: 96 with
		// cellSize 24. Plus margin, it spans from the first tab's left edge to the second tab's
		// right edge.
		final int itemWidth = 2 * cellSize << 1;
		panel = new Layout(margin, contentY + 30, itemWidth + margin, 30);
		if (GameMain.compactLayout) {
			// Inside this branch the ternary always yields 8, so the panel's left becomes
			// Screen.topOffset + 8.
			panel.left = Screen.topOffset + (GameMain.compactLayout ? 8
					: 2);
		}
		panel.setMode(3);
		if (!GameMain.compactLayout) {
			panel.closable = true;
		}
		backButton = new Button(Strings.backLabel, this, 0);
		// The button is centred under the panel's span, at contentY+72, which is 42 pixels below
		// the panel's top at contentY+30.
		backButton.setPosition(margin + (itemWidth + margin) / 2 - Button.width / 2,
				contentY + 35 + 37);
		if (!GameMain.compactLayout) {
			defaultButton = backButton;
		}
		if (!GameMain.compactLayout && panel.closable) {
			defaultFocus = panel.content;
		}
		panel.setGap(16);
		// These two figures are posed with the first sprite of Actor.thirdKind and
		// Actor.secondKind; paint draws them inside tab 0 and tab 1.
		leftArrow = new Player();
		leftArrow.stance = Actor.thirdKind;
		leftArrow.setSprite(Actor.kindSprites[Actor.thirdKind][0]);
		rightArrow = new Player();
		rightArrow.stance = Actor.secondKind;
		rightArrow.setSprite(Actor.kindSprites[Actor.secondKind][0]);
		leftArrow.animFrame = 0;
		rightArrow.animFrame = 0;
	}

	/**
	 * A new instance runs the initializer, so after clearInstance the layout is rebuilt from the
	 * current flags.
	 */
	public static MenuScreen2 getInstance() {
		if (instance == null) {
			return instance = new MenuScreen2();
		}
		return instance;
	}

	public final void onEnter() {
		// Clears the panel text and picks the starting tab with Rand.nextInt(2).
		super.onEnter();
		if (panel != null) {
			panel.setValue("");
		}
		selectedTab = Rand.nextInt(2);
	}

	public final boolean onKey(final int n) {
		// The panel sees keys first only when closable, which is set only in the non-compact
		// layout; a true result consumes the key.
		if (panel.closable && panel.handleKey(n)) {
			return true;
		}
		return super.onKey(n);
	}

	public final void paint(final ScaledGraphics scaledGraphics) {
		scaledGraphics.setColor(-16777216);
		scaledGraphics.fillRect(0, 0, GameMain.screenWidth,
				GameMain.screenHeight);
		Rand.drawTiled(scaledGraphics, 0, 0, GameMain.screenWidth,
				GameMain.screenHeight - 5, 60,
				60, GameScreen.backgroundImages[0], false);
		scaledGraphics.setColor(-9751532);
		scaledGraphics.drawRect(0, 0, GameMain.screenWidth, headerHeight - 3);
		scaledGraphics.drawRect(0, 1, GameMain.screenWidth, headerHeight - 5);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 7,
				GameMain.screenWidth, 0 + headerHeight - 2, 40);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 1, 0,
				0 + headerHeight - 2, 36);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 0, 0,
				0, 20);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 2,
				GameMain.screenWidth, 0, 24);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 7,
				GameMain.screenWidth, GameMain.screenHeight - 5, 40);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 1, 0,
				GameMain.screenHeight - 5, 36);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 0, 0,
				0 + headerHeight - 3, 20);
		scaledGraphics.drawRegion(GameScreen.arrowImages[1], 0, 0, 8, 8, 2,
				GameMain.screenWidth, 0 + headerHeight - 3, 24);
		// Seven 12-pixel slices run from midX-42 to midX+30, with end caps drawn at midX-44 and
		// midX+44.
		for (int i = 0; i < 7; ++i) {
			scaledGraphics.drawRegion(GameScreen.arrowImages[5], 0, 25, 12, 25, 0, GameMain.midX
					- 42 + i * 12, 0 + headerHeight / 2, 6);
		}
		scaledGraphics.drawRegion(GameScreen.arrowImages[5], 0, 0, 12, 25, 0, GameMain.midX
				- 44, 0 + headerHeight / 2, 6);
		// n is -1 when vibration is off, which raises the right cap by one pixel.
		int n = 0;
		if (!Options.vibrateOn) {
			n = -1;
		}
		scaledGraphics.drawRegion(GameScreen.arrowImages[5], 0, 0, 12, 25, 2, GameMain.midX
				+ 44, 0 + headerHeight / 2 + 1 + n, 10);
		TextRenderer.titleRenderer.drawString(scaledGraphics, Strings.titleText, GameMain.screenWidth / 2, 0 + headerHeight / 2 - 6, 2,
				false);
		// the text panel sits to the right of both tabs
		final int n4 = margin + 3 + (margin + 2 * cellSize << 1);
		final int n5 = top + 2 + 5;
		final int n6 = GameMain.screenWidth - n4 - margin + 2;
		final int n7 = bottom - 4 - cellSize;
		final int n8 = GameMain.screenHeight - (top + 2 + 5) - 15 - (GameMain.compactLayout ? 0 : 20);
		// drawMenu returns the wrapped tab-name lines; their count pushes the separator and the
		// details down by 20 pixels per line.
		final String[] lines = this.drawMenu(scaledGraphics, n4, n5, n6, n8);
		this.drawTabs(scaledGraphics, margin, n5, 2 * cellSize,
				n7, 0);
		this.drawTabs(scaledGraphics, margin + margin + 2 * cellSize, n5, 2 * cellSize,
				n7, 1);
		// n2 and n3 are the tab centres; each figure stands 15 pixels above its tab's bottom edge.
		final int n2 = margin + 2 * cellSize / 2;
		final int n3 = margin + margin + 2 * cellSize + 2 * cellSize / 2;
		leftArrow.drawAt(scaledGraphics, n2, n5 + n7 - 15, 0);
		rightArrow.drawAt(scaledGraphics, n3, n5 + n7 - 15, 0);
		scaledGraphics.setColor(-1136094);
		scaledGraphics.fillRect(n4 + 5, n5 + 17 + 20 * lines.length + 36 + 6, n6 - 14, 1);
		if (selectedTab != -1) {
			// Details wrap to n6-20 pixels at 12 pixels per line, indexed by selectedItem, which
			// must be a valid index for selectedTab.
			final String[] details = TextRenderer.bodyFont.splitLines(Strings.subMenuDetails[selectedTab][selectedItem], n6 - 20);
			for (int j = 0; j < details.length; ++j) {
				TextRenderer.bodyFont.drawString(scaledGraphics, details[j], n4 + 5, n5 + 15 + 20 * lines.length + 48 + j * 12,
						0, false);
			}
		}
		final Layout panel = this.panel;
		final ScaledGraphics scaledGraphics2 = scaledGraphics;
		panel.paint(scaledGraphics2);
		TextRenderer.headerFont.drawString(scaledGraphics2, Strings.footerText, margin + ((2 * cellSize << 1) + margin) / 2, contentY + 15, 2,
				false);
		if (backButton != null && GameMain.compactLayout) {
			backButton.paint(scaledGraphics2);
		}
		// The x position is screenWidth minus the image height minus 22, plus scrollOffset, so the
		// hand slides up to 6 pixels left as scrollOffset cycles.
		scaledGraphics.drawRegion(GameScreen.selectedHandImage, 0, 0, ScaledGraphics
				.getUnscaledWidth(GameScreen.selectedHandImage),
				ScaledGraphics.getUnscaledHeight(GameScreen.selectedHandImage), 5, GameMain.screenWidth
						- ScaledGraphics.getUnscaledHeight(GameScreen.selectedHandImage) - 22
						+ this.scrollOffset, 10, 0);
		super.paint(scaledGraphics);
	}

	/**
	 * n5 is the tab index; the highlighted fill is drawn only when it equals selectedTab, and the
	 * four corners come from arrowImages[4].
	 */
	private void drawTabs(final ScaledGraphics scaledGraphics, final int n, final int n2,
			final int n3, final int n4, final int n5) {
		scaledGraphics.setColor(-9751532);
		scaledGraphics.fillRect(n + 3, n2, n3 - 6, n4);
		scaledGraphics.fillRect(n, n2 + 3, n3, n4 - 6);
		scaledGraphics.setColor(-12246258);
		scaledGraphics.fillRect(n + 3, n2 + 3, n3 - 6, n4 - 6);
		scaledGraphics.setColor(-110);
		scaledGraphics.fillRect(n + 3, n2 + 1, n3 - 6, 1);
		scaledGraphics.setColor(-4034289);
		scaledGraphics.fillRect(n + 1, n2 + 16, 1, n4 - 18);
		scaledGraphics.fillRect(n - 2 + n3, n2 + 16, 1, n4 - 18);
		if (selectedTab == n5) {
			scaledGraphics.setColor(-6728397);
			scaledGraphics.fillRect(n + 1 + 2, n2 + 3, n3 - 2 - 4, n4 - 6);
		}
		scaledGraphics.setColor(-4760043);
		scaledGraphics.fillRect(n + 1 + this.cellSize / 2, n4 - 6 + n2 + 4, this.cellSize, 1);
		scaledGraphics.drawRegion(GameScreen.arrowImages[4], 0, 0, 16, 16, 0, n, n2, 20);
		scaledGraphics.drawRegion(GameScreen.arrowImages[4], 0, 0, 16, 16, 2, n + n3, n2, 24);
		scaledGraphics.drawRegion(GameScreen.arrowImages[4], 0, 16, 16, 16, 0, n, n2 + n4, 36);
		scaledGraphics.drawRegion(GameScreen.arrowImages[4], 0, 16, 16, 16, 2, n + n3, n2 + n4, 40);
	}

	/**
	 * Four nested fills, each inset one pixel, form the frame, all shifted 2 pixels left of n. Tab
	 * names wrap with headerFont at width n3 but are drawn with bodyFont at 12 pixels per line.
	 * Items follow at 15 pixels each, and the returned lines let callers place content below them.
	 */
	private String[] drawMenu(final ScaledGraphics scaledGraphics, final int n, final int n2,
			final int n3, final int n4) {
		scaledGraphics.setColor(-13232632);
		scaledGraphics.fillRect(n - 2, n2, n3, n4);
		scaledGraphics.setColor(-1596632);
		scaledGraphics.fillRect(n + 1 - 2, n2 + 1, n3 - 2, n4 - 2);
		scaledGraphics.setColor(-13232632);
		scaledGraphics.fillRect(n + 2 - 2, n2 + 2, n3 - 4, n4 - 4);
		scaledGraphics.setColor(-11064572);
		scaledGraphics.fillRect(n + 3 - 2, n2 + 3, n3 - 6, n4 - 6);
		scaledGraphics.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 7, n + n3 - 2, n2 + n4, 40);
		scaledGraphics.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 1, n - 2, n2 + n4, 36);
		scaledGraphics.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 0, n - 2, n2, 20);
		scaledGraphics.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 2, n + n3 - 2, n2, 24);
		final String[] lines = TextRenderer.headerFont.splitLines(Strings.tabNames, n3);
		for (int i = 0; i < lines.length; ++i) {
			TextRenderer.bodyFont.drawString(scaledGraphics, lines[i], n + 5, n2 + 10 + i * 12, 0, false);
		}
		if (selectedTab != -1) {
			for (int j = 0; j < Strings.subMenus[selectedTab].length; ++j) {
				Font f = Font.normal;
				if (selectedItem == j) {
					f = Font.selected;
				}
				f.drawString(scaledGraphics,
						new StringBuffer().append("- ").append(Strings.subMenus[selectedTab][j]).toString(),
						n + 5, n2 + 10 + 15 * lines.length + j * 15, 0, false);
			}
		}
		return lines;
	}

	public final void update() {
		// Cycles through 0, -1 … -6 as tickCount advances.
		this.scrollOffset = -(GameMain.tickCount % 7);
		// A 30×30 box at the top right, left of the hand image. Clearing touchPressed keeps the
		// handlers below from also acting on this touch.
		if (GameMain.touchPressed[0] && GameMain
				.hitTest(GameMain.screenWidth - ScaledGraphics.getUnscaledHeight(GameScreen.selectedHandImage)
						- 30, 3, 30, 30, 0)) {
			GameMain.touchPressed[0] = false;
			LoginMenu.getInstance().resetState();
		}
		// Only the selected tab's figure animates.
		if (this.selectedTab == 0) {
			leftArrow.update();
		} else if (this.selectedTab == 1) {
			rightArrow.update();
		}
		this.panel.update();
		++this.tick;
		// This repeats paint's panel geometry so that item rows are hit-tested at drawMenu's y,
		// n2+10+15*lines.length+i*15; both must change together. The 20-pixel hit boxes overlap
		// the 15-pixel rows, and the first matching row wins because touchPressed is cleared on a
		// hit.
		if (GameMain.compactLayout) {
			final int n = margin + 3 + (margin + 2 * cellSize << 1);
			final int n2 = top + 2 + 5;
			final int n3 = GameMain.screenWidth - n - margin + 2;
			final String[] lines = TextRenderer.headerFont.splitLines(Strings.tabNames, n3);
			if (selectedTab != -1) {
				for (int i = 0; i < Strings.subMenus[selectedTab].length; ++i) {
					if (GameMain.touchPressed[0]
							&& GameMain.hitTest(n + 5, n2 + 10 + 15 * lines.length + i * 15, n3, 20, 0)) {
						if (selectedItem != i) {
							selectedItem = i;
						}
						GameMain.touchPressed[0] = false;
					}
				}
			}
		}
		if (backButton != null && GameMain.compactLayout && this.isTouched(backButton)) {
			GameMain.touchReleased[0] = false;
			backButton.press();
		}
		// This block clears touchPressed whether or not a tab was hit, which is why item selection
		// runs before it. The tab hit boxes are 6 pixels narrower than the drawn tabs.
		if (GameMain.compactLayout && GameMain.touchPressed[0]) {
			if (GameMain.hitTest(margin, top + 2 + 5, 2 * cellSize - 6, bottom - 4 - cellSize,
					0)) {
				selectedTab = 0;
				selectedItem = 0;
			}
			if (GameMain.hitTest(margin + (margin + 2 * cellSize), top + 2 + 5,
					2 * cellSize - 6, bottom - 4 - cellSize, 0)) {
				selectedTab = 1;
				selectedItem = 0;
			}
			GameMain.touchPressed[0] = false;
		}
		// Keys 4 and 6 both toggle the tab; 1 or -1 becomes 0. The item resets to 0 because the
		// other tab may have fewer entries.
		if (GameMain.keyPressed(4)) {
			if (selectedTab == 0) {
				selectedTab = 1;
			} else {
				selectedTab = 0;
			}
			selectedItem = 0;
		}
		if (GameMain.keyPressed(6)) {
			if (selectedTab == 0) {
				selectedTab = 1;
			} else {
				selectedTab = 0;
			}
			selectedItem = 0;
		}
		// Both directions wrap: with 3 items, key 8 moves 2 to 0, and key 2 moves 0 to 2.
		if (GameMain.keyPressed(8)) {
			++selectedItem;
			if (selectedItem > Strings.subMenus[selectedTab].length - 1) {
				selectedItem = 0;
			}
		}
		if (GameMain.keyPressed(2)) {
			--selectedItem;
			if (selectedItem < 0) {
				selectedItem = Strings.subMenus[selectedTab].length - 1;
			}
		}
		super.update();
	}

	/**
	 * Id 0 comes from the back button, which was created with this screen as its handler and id 0.
	 */
	public final void onEvent(final int n, final Object o) {
		switch (n) {
		case 0:
			// sends the chosen tab together with the entered text
			final NetSender netSender = NetSender.getInstance();
			final int tab = selectedTab;
			final String text = panel.getText();

			try {
				final StreamBuffer packet;
				(packet = NetSender.newPacket((byte) 13)).getOutput().writeByte(tab);
				packet.getOutput().writeUTF(text);
				netSender.connection.send(packet);
				packet.close();
				Player.resetAll();
			} catch (Exception ex) {
			}

			return;
		default:
			return;
		}
	}

	public final void drawEvent(ScaledGraphics g, int n, int n2, int n3, Object o) {
	}

	public static void initStatics() {
	}

	public static void clearInstance() {
		instance = null;
	}

}
