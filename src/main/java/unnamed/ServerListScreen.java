/*
 * Server selection screen, kept as a singleton, drawn over a slowly panning map backdrop. The
 * constructor loads name, host and port triples from a stored resource, falling back to the static
 * defaults. onEnter resets selection and scroll. update moves the selection with keys or touch and
 * sets targets for both the eased list scroll and the ScrollController, while updateScroll eases
 * scrollPos toward its target. render draws the backdrop, banner, framed list with the selected
 * row highlighted, soft-key labels and version, and event 0 opens WelcomeMenu.
 */
package unnamed;

import java.io.IOException;

public final class ServerListScreen extends Screen implements Listener {
	private static ServerListScreen instance;

	private int tick;
	private int offsetX;
	private int offsetY;

	private int panelX = 135;
	private int panelY = 91;

	/**
	 * Scroll state is static, so it is shared by every instance and reset by clears() and
	 * resetState().
	 */
	private static int targetScroll;
	private static int scrollPos;
	private static int scrollFraction;
	private static int scrollDelta;
	private static int maxScroll;

	/**
	 * onEnter and the key and touch paths in update set selectedName together with selectedIndex;
	 * resetState only zeroes the index.
	 */
	public static int selectedIndex;
	public static String selectedName;
	private static String[] serverNames;
	public static String[] serverHosts;
	public static short[] serverPorts;
	public static String pendingServer;
	public static short pendingPort;

	private ScrollController menuList = new ScrollController();
	private short dirX = 1;
	private short dirY;

	static {
		Static.regClass(24);
		cinitclone();
	}

	public static void cinitclone() {
		// Restores the four default entries and clears the pending choice; it runs from the static
		// initializer and from the constructor when clears() has nulled the lists.
		selectedName = "";
		serverNames = new String[] { "test", "test", "test", "test" };
		serverHosts = new String[] {
				"192.168.1.90",
				"192.168.1.90",
				"192.168.1.90",
				"192.168.1.90" };
		serverPorts = new short[] {
				19155,
				19155,
				19155,
				19155 };
		pendingServer = null;
		pendingPort = -1;
	}

	public static ServerListScreen getInstance() {
		if (instance == null) {
			return instance = new ServerListScreen();
		}
		return instance;
	}

	@Override
	public final void onEnter() {
		super.onEnter();
		animateBackground();
		resetState();
		menuList.reset();
		selectedIndex = 0;
		// Picks the name only when index 0 is inside the list, so an empty list leaves
		// selectedName as it was.
		if (0 >= 0 && selectedIndex <= serverNames.length - 1) {
			selectedName = serverNames[selectedIndex];
		}
	}

	public ServerListScreen() {
		byte[] data;
		if (serverNames == null) {
			cinitclone();
		}
		// Resource layout: one signed count byte, so at most 127 entries, then for each entry a
		// UTF name, a UTF host and a short port. If a read fails partway, the arrays keep the
		// entries read so far and the remaining slots stay null or 0.
		if ((data = Resources.readBytes("ipnqsh")) != null) {
			DataReader reader = new DataReader(data,
					false);
			try {
				byte count;
				serverNames = new String[count = reader
						.readByte()];
				serverHosts = new String[count];
				serverPorts = new short[count];
				for (int i = 0; i < count; i++) {
					serverNames[i] = reader.readString();
					serverHosts[i] = reader.readString();
					serverPorts[i] = reader.readShort();
				}
				reader.close();
			} catch (IOException e) {
				IOException e1 = e;
				e.printStackTrace();
			}
		}
		// The centre button is labelled only outside touch mode and is built with id 0, the event
		// id onEvent handles.
		centerButton = new Button(
				code.main.Game.touchMode ? "" : "Ch\u1ecdn",
				this, 0, SkillBar.centerX,
				SkillBar.centerY);
		ServerListScreen.pendingServer = null;
		ServerListScreen.pendingPort = -1;
	}

	public final void resetState() {
		// Snapping the pan to its target avoids easing from wherever the previous screen left it.
		panX = targetPanX;
		panY = targetPanY;
		targetScroll = 0;
		scrollPos = 0;
		ServerListScreen.selectedIndex = 0;
		// Each row is 30 pixels here; maxScroll is how far the list overflows the panel.
		// Example: 4 rows give 120 - 81 = 39.
		maxScroll = (serverNames.length * 30)
				- (panelY - 10);
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		dirX = 1;
		dirY = 0;
	}

	@Override
	public final void updateScroll() {
		if (scrollPos != targetScroll) {
			// Eases in sixteenths of a pixel, a quarter of the gap per frame. A gap of 39 gives
			// delta 156, a move of 9 and 12 carried. Small gaps build up in scrollFraction until
			// they add a whole pixel, so a gap of 1 closes after four frames.
			scrollDelta = targetScroll - scrollPos << 2;
			scrollFraction += scrollDelta;
			scrollPos += scrollFraction >> 4;
			scrollFraction &= 15;
		}
		animateBackground();
	}

	@Override
	public final void update() {
		int moved = 0;
		// Key 2 steps the selection back and key 8 forward, wrapping from the first entry to the
		// last and back.
		if (code.main.Game.isKeyPressed(2)) {
			if (--ServerListScreen.selectedIndex < 0) {
				ServerListScreen.selectedIndex = serverNames.length - 1;
			}
			selectedName = serverNames[ServerListScreen.selectedIndex];
			moved = 1;
		} else if (code.main.Game.isKeyPressed(8)) {
			if (++ServerListScreen.selectedIndex >= serverNames.length) {
				ServerListScreen.selectedIndex = 0;
			}
			selectedName = serverNames[ServerListScreen.selectedIndex];
			moved = 1;
		}
		if (moved != 0) {
			// Centres the selected row with 30-pixel rows, clamped to [0, maxScroll].
			targetScroll = (ServerListScreen.selectedIndex * 30)
					- (panelY - 10) / 2;
			// Example with four rows: index 3 gives 90 - 40 = 50, lowered to maxScroll 39; index 1
			// gives -10, raised to 0.
			if (targetScroll < 0) {
				targetScroll = 0;
			}
			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
		}
		if (moved != 0) {
			// The controller gets the same centring but is clamped to its own maxScrollY instead
			// of maxScroll.
			menuList.scrollPosY = ServerListScreen.selectedIndex * 30
					- (panelY - 10) / 2;
			if (menuList.scrollPosY < 0) {
				menuList.scrollPosY = 0;
			}
			if (menuList.scrollPosY > menuList.maxScrollY) {
				menuList.scrollPosY = menuList.maxScrollY;
			}
		}
		// Screen's update runs after key handling and before touch input is read.
		super.update();
		TouchResult touch;
		// selectedIndex and selectedName change only for a touched index inside the list.
		if (((touch = menuList.handleInput()).tapped
				|| touch.changed)
				&& touch.index >= 0
				&& touch.index < serverNames.length) {
			selectedIndex = touch.index;
			selectedName = serverNames[selectedIndex];
		}
		// touch.changed presses the centre button even when the touched index fell outside the
		// list.
		if (touch.changed && centerButton != null) {
			centerButton.press();
		}
		menuList.update();
	}

	private void animateBackground() {
		++tick;
		// tick counts 0 to 360 and wraps.
		if (tick > 360) {
			tick = 0;
		}
		// The pan direction turns round the map edges: right until panX reaches maxPanX, then down
		// to maxPanY, left to 0, up to 0, and right again.
		if (panX == maxPanX && dirX > 0) {
			dirX = 0;
			dirY = 1;
		}
		if (panY == maxPanY && dirY > 0) {
			dirX = -1;
			dirY = 0;
		}
		if (panX == 0 && dirX < 0) {
			dirX = 0;
			dirY = -1;
		}
		if (panY == 0 && dirY < 0) {
			dirX = 1;
			dirY = 0;
		}
		offsetX += dirX;
		offsetY += dirY;
		targetPanX = offsetX + CollisionMap.offsetX;
		targetPanY = offsetY + CollisionMap.offsetY;
		code.main.Game.popup.update();
	}

	public static void drawBackdrop(
			ScaledGraphics gfx) {
		code.main.Game.drawOverlay(gfx);
		gfx.translate(-panX, -panY);
		CollisionMap.drawBack(gfx);
		CollisionMap.drawFront(gfx);
	}

	@Override
	public final void render(ScaledGraphics gfx) {
		// The whole screen is cleared to black before the backdrop is drawn.
		gfx.setColor(0xFF000000);
		gfx.fillRect(0, 0, code.main.Game.screenWidth,
				code.main.Game.screenHeight);
		drawBackdrop(gfx);
		code.main.Game.drawOverlay(gfx);
		gfx.drawImage(
				code.main.Game.getBanner(),
				code.main.Game.centerX,
				code.main.Game.centerY - 70, 3);
		ScaledGraphics g2 = gfx;
		ServerListScreen self = this;
		MathUtil.drawPanel(g2, code.main.Game.centerX - 80,
				code.main.Game.centerY - 80 + 40, 160,
				code.main.Game.screenHeight > 200 ? 130
						: 100, 60, 60,
				GameScreen2.backgroundImages[2], true);
		// The clip covers the list area, and the translate then shifts the rows up by scrollPos so
		// they scroll inside it.
		g2.setClip(
				code.main.Game.centerX - 100,
				code.main.Game.centerY - 36, self.panelX,
				self.panelY - 7);
		g2.translate(0, -scrollPos);
		code.main.Game.drawOverlay(g2);
		// The controller is given one more item than there are servers, each 30 pixels tall.
		self.menuList.configure(serverNames.length + 1,
				30, code.main.Game.centerX - 100,
				code.main.Game.centerY - 30, 200,
				code.main.Game.screenHeight > 200 ? 140
						: 110, true, 1);
		self.menuList.drawClipped(g2,
				code.main.Game.centerX - 100,
				code.main.Game.centerY - 33, 200,
				code.main.Game.screenHeight > 200 ? 120
						: 90);
		for (int i = 0; i < serverNames.length; i++) {
			if (ServerListScreen.selectedIndex == i) {
				// The highlight is two nested rectangles, the inner one 2 pixels in on every side
				// (151 by 30 outer, 147 by 26 inner), on the same 30-pixel pitch as the names.
				g2.setColor(3812871);
				g2.fillRect(code.main.Game.centerX - 75,
						code.main.Game.centerY - 38
								+ ServerListScreen.selectedIndex
										* 30
								+ 5,
						151, 30);
				g2.setColor(12742927);
				g2.fillRect(code.main.Game.centerX - 73,
						code.main.Game.centerY - 36
								+ ServerListScreen.selectedIndex
										* 30
								+ 5,
						147, 26);
			}
			Fonts.menu[0].drawText(g2,
					serverNames[i], code.main.Game.centerX,
					code.main.Game.centerY - 26 + i * 30,
					2, false);
		}
		// Without touch, labels go bottom-left, bottom-centre and bottom-right with anchors 0, 2
		// and 1; with touch, SkillBar draws the three buttons as slots.
		if (!code.main.Game.touchMode) {
			if (self.leftButton != null) {
				Fonts.small.drawText(g2,
						self.leftButton.label, 5,
						code.main.Game.screenHeight - 13,
						0, false);
			}
			if (self.centerButton != null) {
				Fonts.small.drawText(g2,
						self.centerButton.label,
						code.main.Game.centerX,
						code.main.Game.screenHeight - 13,
						2, false);
			}
			if (self.rightButton != null) {
				Fonts.small.drawText(g2,
						self.rightButton.label,
						code.main.Game.screenWidth - 5,
						code.main.Game.screenHeight - 13,
						1, false);
			}
		} else {
			SkillBar.drawSlots(g2, self.leftButton,
					self.centerButton,
					self.rightButton);
		}
		if (!code.main.Game.touchMode) {
			// Screen's render is called only outside touch mode, on the original graphics rather
			// than the list's shifted space.
			super.render(gfx);
		}
		// The version string is drawn last, in the top-right corner.
		Fonts.title.drawText(gfx,
				GameScreen2.version,
				code.main.Game.screenWidth - 4, 1, 1,
				false);
	}

	@Override
	public final void onDrawItem(ScaledGraphics g, int index,
			int x, int y, Object item) {
	}

	@Override
	public final void onEvent(int eventId, Object data) {
		switch (eventId) {
			// Event 0, the centre button's id, enters WelcomeMenu; other ids are ignored.
			case 0:
				WelcomeMenu.getInstance().onEnter();
				break;
			default:
				break;
		}
	}

	/**
	 * Drops the singleton and all static state; the list arrays become null until getInstance()
	 * builds a new screen, which restores the defaults when no list is saved.
	 */
	public static void clears() {
		instance = null;
		targetScroll = 0;
		scrollPos = 0;
		scrollFraction = 0;
		scrollDelta = 0;
		maxScroll = 0;
		selectedIndex = 0;
		selectedName = null;
		serverNames = null;
		serverHosts = null;
		serverPorts = null;
		pendingServer = null;
		pendingPort = 0;
	}
}
