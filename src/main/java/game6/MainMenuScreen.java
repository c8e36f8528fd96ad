/*
 * Runs the title menu shown over map 7: it fills the first two labels from stored or typed account
 * data, draws three two-part buttons over a panel and the map, and turns key codes and pointer
 * presses into a selected row. The select and exit buttons, the OK dialog and the list entries all
 * report back through onEvent with their own event ids. The selected row then decides whether to
 * log in, handle the saved account or pick an entry from Strings.menuStrings. update also fires a
 * pending re-login once GameScreen.deadline passes, and moves a camera around the map border.
 */
package game6;

import app.code.main.GameCanvas;
import app.code.main.GameMidlet;

public final class MainMenuScreen extends Screen implements Renderable {

	/**
	 * Counts frames from 0 to 360 and then wraps back to 0.
	 */
	private int animTick;
	private int scrollX, scrollY;
	/**
	 * Unit step added to scrollX/scrollY each frame; exactly one of the two is non-zero, so the
	 * camera moves along one axis at a time.
	 */
	private short dirX = 1, dirY = 0;
	private String[] menuLabels;
	private int buttonWidth;
	private int buttonHeight;
	private int centerX;
	private int baseY;
	private boolean buttonPressed;
	/**
	 * Row chosen by keys or by a press, kept between 0 and maxIndex by wrap-around in handleInput.
	 */
	private byte selectedIndex;

	private byte maxIndex;

	/**
	 * Index into Strings.menuStrings for the text of the third row; starts at 1 via cinitclone and
	 * is set to 0 by clears.
	 */
	public static int menuMode;

	public static boolean dataReady;
	/**
	 * Shared instance created lazily by getInstance and dropped by clears, so the next getInstance
	 * builds a fresh menu.
	 */
	private static MainMenuScreen instance;

	static {
		// Calling cinitclone here gives menuMode its default of 1 when the class loads; cinitclone
		// can be called again later to restore it.
		Static.regClass(61);
		cinitclone();
	}

	public static void cinitclone() {
		menuMode = 1;
	}

	public static MainMenuScreen getInstance() {
		if (instance == null)
			instance = new MainMenuScreen();
		return instance;
	}

	public MainMenuScreen() {
		// Labels 0 and 1 are rewritten on every onEnter/onReset; the third row is drawn from
		// Strings.menuStrings[menuMode] rather than from this array.
		menuLabels = new String[] { "Chơi mới", "Có tài khoản", "Kinh môn" };
		exitButton = new Button2("Thoát", this, 1);
	}

	/**
	 * Loads map 7 only when a different map is active, then picks the labels, resets the player's
	 * build and target markers, hint slots and effect lists.
	 */
	@Override
	public final void onEnter() {
		super.onReset();
		if (Collision2.mapId != 7) {
			EffectCache.clear();
			Collision2.load(7, null);
		}
		String cachedUser = Prefs.getUserName();
		if (!cachedUser.equals("")) {
			// Long names are shortened to keep the label narrow, e.g. "abcdefghij" (10 characters)
			// becomes "abcdefgh...".
			if (cachedUser.length() > 8) {
				cachedUser = String.valueOf(cachedUser.substring(0, 8)) + "...";
			}
			menuLabels[0] = "Chơi Tiếp: " + cachedUser;
			menuLabels[1] = "Tài khoản khác";
		} else if (!GameCanvas.mapScreen.nameField.getText().trim().equals("")) {
			String liveName = GameCanvas.mapScreen.nameField.getText();
			if (liveName.length() > 8) {
				liveName = String.valueOf(liveName.substring(0, 8)) + "...";
			}
			menuLabels[0] = "Chơi Tiếp: " + liveName;
			menuLabels[1] = "Tài khoản khác";
		} else {
			Object savedData = null;
			String savedUser;
			// With neither a cached nor a typed name, the first label depends only on whether a
			// user record exists in storage.
			if ((savedUser = Prefs.readString(Prefs.userRecord)) != null && !savedUser.equals("")) {
				menuLabels[0] = "Chơi tiếp";
			} else {
				menuLabels[0] = "Chơi mới";
			}
			menuLabels[1] = "Có tài khoản";
		}
		layoutButtons();
		if (GameScreen.player != null) {
			GameScreen.player.buildIcon = -1;
			GameScreen.player.targetIndex = -1;
		}
		dataReady = false;
		// Rebuilds four hint slots of four ints each, with the first two values set to -1 and the
		// last two to 0.
		GameCanvas.hintLayer.slots = new int[4][];
		for (int i = 0; i < GameCanvas.hintLayer.slots.length; i++) {
			GameCanvas.hintLayer.slots[i] = new int[4];
			GameCanvas.hintLayer.slots[i][0] = -1;
			GameCanvas.hintLayer.slots[i][1] = -1;
			GameCanvas.hintLayer.slots[i][2] = 0;
			GameCanvas.hintLayer.slots[i][3] = 0;
		}
		GameScreen.activeEffects.clear();
		Config2.primary.clear();
		Config2.secondary.clear();
	}

	/**
	 * Same setup as onEnter, but also puts the scroll position and Screen's offset and current
	 * position back at 0,0, so the border camera starts again from the corner.
	 */
	@Override
	public final void onReset() {
		super.onReset();
		if (Collision2.mapId != 7) {
			EffectCache.clear();
			Collision2.load(7, null);
		}
		String cachedUser = Prefs.getUserName();
		if (!cachedUser.equals("")) {
			if (cachedUser.length() > 8) {
				cachedUser = String.valueOf(cachedUser.substring(0, 8)) + "...";
			}
			menuLabels[0] = "Chơi Tiếp: " + cachedUser;
			menuLabels[1] = "Tài khoản khác";
		} else if (!GameCanvas.mapScreen.nameField.getText().trim().equals("")) {
			String liveName = GameCanvas.mapScreen.nameField.getText();
			if (liveName.length() > 8) {
				liveName = String.valueOf(liveName.substring(0, 8)) + "...";
			}
			menuLabels[0] = "Chơi Tiếp: " + liveName;
			menuLabels[1] = "Tài khoản khác";
		} else {
			Object savedData = null;
			String savedUser;
			if ((savedUser = Prefs.readString(Prefs.userRecord)) != null && !savedUser.equals("")) {
				menuLabels[0] = "Chơi tiếp";
			} else {
				menuLabels[0] = "Chơi mới";
			}
			menuLabels[1] = "Có tài khoản";
		}
		layoutButtons();
		if (GameScreen.player != null) {
			GameScreen.player.buildIcon = -1;
			GameScreen.player.targetIndex = -1;
		}
		dataReady = false;
		GameCanvas.hintLayer.slots = new int[4][];
		for (int i = 0; i < GameCanvas.hintLayer.slots.length; i++) {
			GameCanvas.hintLayer.slots[i] = new int[4];
			GameCanvas.hintLayer.slots[i][0] = -1;
			GameCanvas.hintLayer.slots[i][1] = -1;
			GameCanvas.hintLayer.slots[i][2] = 0;
			GameCanvas.hintLayer.slots[i][3] = 0;
		}
		GameScreen.activeEffects.clear();
		Config2.primary.clear();
		Config2.secondary.clear();
		scrollX = scrollY = 0;
		Screen.offsetX = scrollX;
		Screen.offsetY = scrollY;
		Screen.currentX = scrollX;
		Screen.currentY = scrollY;
	}

	/**
	 * Sizes buttons from GameScreen.imageWall and builds new select (event 0) and exit (event 1)
	 * buttons on each call, so it must run before paint and handleInput use the sizes.
	 */
	public final void layoutButtons() {
		if (!SelectServerScene.selectedName.equals("")) {
			menuLabels[2] = SelectServerScene.selectedName;
		}
		buttonWidth = ScaledGraphics.getImageWidth(GameScreen.imageWall);
		// The wall image holds two frames stacked vertically: the top half is the normal button
		// and the bottom half the highlight, which paint picks by source y 0 or buttonHeight.
		buttonHeight = ScaledGraphics.getImageHeight(GameScreen.imageWall) / 2;
		centerX = GameCanvas.screenCenterX;
		baseY = GameCanvas.screenCenterY;
		// With three labels this is 2, the highest index handleInput allows.
		maxIndex = (byte) (menuLabels.length - 1);
		this.selectButton = new Button2("Chọn", this, 0);
		this.exitButton = new Button2("Thoát", this, 1);
		if (!ResourceUtil.vibrateOn) {
			GameCanvas.world.prepareScene();
		}
	}

	/**
	 * Draws back to front: background and map entities, logo, panel, optional countdown, button
	 * frames, labels and then the status text, so later items cover earlier ones.
	 */
	@Override
	public final void paint(ScaledGraphics g) {
		SelectServerScene.getInstance();
		SelectServerScene.drawBackground(g);
		if (!ResourceUtil.vibrateOn) {
			for (int i = 0; i < GameCanvas.world.entities.size(); i++) {
				Entity e = (Entity) GameCanvas.world.entities.get(i);
				if (e != null) {
					e.draw(g);
				}
			}
		}
		GameCanvas.resetClip(g);
		int logoBaseY = GameCanvas.screenCenterY - 82 + (GameCanvas.compactLayout ? 10 : 2);
		g.drawImage(GameCanvas.getLogo(), GameCanvas.screenCenterX, logoBaseY, 3);
		int frameX = GameCanvas.screenCenterX + -80;
		int frameY = GameCanvas.screenCenterY;
		// The panel is 160 wide and 145 tall when the screen is taller than 200, else 115 (130 or
		// 100, minus 8, plus 23).
		Util.drawPanel(g, frameX, frameY - 70 + 30, 160, (GameCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60,
				GameScreen.backgroundImages[2], true);
		if (GameScreen.waiting && GameScreen.deadline - System.currentTimeMillis() > 0L) {
			// countdown until the automatic re-login
			long displaySec = (GameScreen.deadline - System.currentTimeMillis()) / 1000L;
			// Integer division drops the fraction, so 2500 ms left shows 2.
			String waitLabel = "Đăng nhập lại sau: " + displaySec;
			int textHeight = Font.labelFont.getHeight();
			Font font = Font.labelFont;
			String str = waitLabel;
			int labelX = GameCanvas.screenCenterX;
			int labelY = GameCanvas.screenCenterY;
			font.drawText(g, str, labelX, labelY - 70 + 30 - textHeight + 18, 2, true);
		}
		// Each row is two copies of the frame, one starting about a third of a width left of
		// centre and one at centerX-12; with buttonWidth 90 and buttonHeight 30, row 1 sits at x
		// centerX-77 and centerX-12, y baseY+20.
		for (int i = 0; i < 3; i++) {
			g.drawRegion(GameScreen.imageWall, 0, 0, buttonWidth, buttonHeight, 0,
					this.centerX - buttonWidth / 2 + -buttonWidth / 3 + -2, this.baseY + -10 + i * (buttonHeight + 5)
							+ (-20) + 15,
					0);
			g.drawRegion(GameScreen.imageWall, 0, 0, buttonWidth, buttonHeight, 0, this.centerX + -10 + -2,
					this.baseY + -10 + i * (buttonHeight + 5) + (-20) + 15, 0);
			// The keypad highlight appears only on devices without pointer support; pointer
			// devices rely on the pressed overlay below.
			if (selectedIndex == i && !GameCanvas.pointerSupported) {
				g.drawRegion(GameScreen.imageWall, 0, buttonHeight, buttonWidth, buttonHeight, 0,
						this.centerX - buttonWidth / 2 + -buttonWidth / 3 + -2,
						this.baseY + -10 + i * (buttonHeight + 5) + (-20) + 15, 0);
				g.drawRegion(GameScreen.imageWall, 0, buttonHeight, buttonWidth, buttonHeight, 0, this.centerX + -10 + -2,
						this.baseY + -10 + i * (buttonHeight + 5) + (-20) + 15, 0);
			}
		}
		if (buttonPressed) {
			g.drawRegion(GameScreen.imageWall, 0, buttonHeight, buttonWidth, buttonHeight, 0,
					this.centerX - buttonWidth / 2 + -buttonWidth / 3 + -2,
					this.baseY + -10 + selectedIndex * (buttonHeight + 5) + (-20) + 15, 0);
			g.drawRegion(GameScreen.imageWall, 0, buttonHeight, buttonWidth, buttonHeight, 0, this.centerX + -10 + -2,
					this.baseY + -10 + selectedIndex * (buttonHeight + 5) + (-20) + 15, 0);
		}
		// 16777215 is 0xFFFFFF, white.
		g.setColor(16777215);
		for (int i = 0; i < menuLabels.length; i++) {
			String label = menuLabels[i];
			if (i == 2) {
				TextRenderer.fonts[0].drawText(g, Strings.menuStrings[menuMode],
						GameCanvas.screenCenterX, GameCanvas.screenCenterY + i * (buttonHeight + 5) - buttonHeight / 2
								+ 3 + -8 + 15,
						2, false);
			} else {
				TextRenderer.fonts[0].drawText(g, label, GameCanvas.screenCenterX,
						GameCanvas.screenCenterY + i * (buttonHeight + 5) - buttonHeight / 2 + 3 + -8 + 15, 2, false);
			}
		}
		GameCanvas.resetClip(g);
		int statusX = GameCanvas.screenCenterX + 65;
		int statusY = GameCanvas.screenCenterY;
		TextRenderer.instance.drawText(g, GameScreen.statusText, statusX, statusY - 70 + 30 - 10, 0, false);
	}

	@Override
	public final void update() {
		// When the re-login deadline has passed, credentials come from the login fields and the
		// chosen server; if either field is empty, waiting stays set and the check repeats on
		// every frame.
		if (GameScreen.waiting && GameScreen.deadline - System.currentTimeMillis() <= 0L) {
			String username = GameCanvas.mapScreen.nameField.getText();
			String password = GameCanvas.mapScreen.passwordField.getText();
			String host = SelectServerScene.hosts[SelectServerScene.selectedIndex];
			String port = new StringBuffer(String.valueOf(SelectServerScene.ports[SelectServerScene.selectedIndex]))
					.toString();
			if (!username.equals("") && !password.equals("")) {
				GameScreen.waiting = false;
				GameScreen.skipTimer = false;
				GameCanvas.mapScreen.login(username, password, host, port);
			}
		}
		super.update();
		handleInput();
		// Map entities are updated and drawn only when ResourceUtil.vibrateOn is false, matching
		// the scene preparation in layoutButtons.
		if (!ResourceUtil.vibrateOn) {
			for (int i = 0; i < GameCanvas.world.entities.size(); i++) {
				Entity e = (Entity) GameCanvas.world.entities.get(i);
				if (e != null) {
					e.update();
				}
			}
		}
		// tap on the logo area
		if (GameCanvas.pointerHeld[0] && GameCanvas.isPointerInRect(
				GameCanvas.screenWidth / 2 + -75,
				GameCanvas.screenCenterY - 82 + (GameCanvas.compactLayout ? 10 : 2) + -35,
				150, 70, 0)) {
			// Clearing the held flag stops a single long press from starting the game again on
			// later frames.
			ResourceUtil.startGame(GameMidlet.logoTarget);
			GameCanvas.pointerHeld[0] = false;
		}
		updateAnimation();
	}

	// moves the background camera around the map border
	public final void updateAnimation() {
		animTick++;
		if (animTick > 360) {
			animTick = 0;
		}
		// Turns are checked in a fixed order to move the camera clockwise: right to maxX, down to
		// maxY, left to 0, up to 0. The checks need exact equality, so the direction only changes
		// when the current position lands exactly on a bound.
		if (Screen.currentX == Screen.maxX && dirX > 0) {
			dirX = 0;
			dirY = 1;
		}
		if (Screen.currentY == Screen.maxY && dirY > 0) {
			dirX = -1;
			dirY = 0;
		}
		if (Screen.currentX == 0 && dirX < 0) {
			dirX = 0;
			dirY = -1;
		}
		if (Screen.currentY == 0 && dirY < 0) {
			dirX = 1;
			dirY = 0;
		}
		// The new scroll is written to Screen's offset, and updateCamera then refreshes the view
		// for this frame.
		scrollX += dirX;
		scrollY += dirY;
		Screen.offsetX = scrollX;
		Screen.offsetY = scrollY;
		GameCanvas.world.updateCamera();
	}

	public final void handleInput() {
		// An open dialog takes all input, so the menu ignores keys and pointer while it is shown.
		if (GameCanvas.activeDialog != null) {
			return;
		}
		// Key code 2 moves the selection back and key code 8 forward, wrapping: from 0 back to
		// maxIndex (2), and from 2 forward to 0.
		if (GameCanvas.consumeKey(2)) {
			--selectedIndex;
			if (selectedIndex < 0) {
				selectedIndex = maxIndex;
			}
		}
		if (GameCanvas.consumeKey(8)) {
			++selectedIndex;
			if (selectedIndex > maxIndex) {
				selectedIndex = 0;
			}
		}
		// The hit box of each row is buttonWidth*1.5+15 wide (150 for a width of 90) and starts at
		// the left frame, so it spans both frame copies.
		for (int i = 0; i < 3; i++) {
			if (!GameCanvas.overlay.active && GameCanvas.isHeldInRect(
					centerX - buttonWidth / 2 + -buttonWidth / 3 + -2,
					baseY + -10 + i * (buttonHeight + 5) + (-20) + 15, buttonWidth + buttonWidth / 2 + 15,
					buttonHeight, 0)
					&& GameCanvas.pointerPressed[0]) {
				buttonPressed = true;
				selectedIndex = (byte) i;
			}
		}
		// Key code 5 confirms the current row through the select button without any pointer
		// checks.
		if (GameCanvas.consumeKey(5)) {
			selectButton.press();
		}
		if (GameCanvas.pointerReleased[0]) {
			// A release confirms only if it lands on the row that was pressed; a release elsewhere
			// just clears buttonPressed, so dragging off a row cancels it.
			if (GameCanvas.isPointerInRect(centerX - buttonWidth / 2 + -buttonWidth / 3 + -2,
					baseY + -10 + selectedIndex * (buttonHeight + 5) + (-20) + 15,
					buttonWidth + buttonWidth / 2 + 15, buttonHeight, 0)) {
				if (buttonPressed) {
					selectButton.press();
					// Consuming the release stops other handlers from acting on the same tap.
					GameCanvas.pointerReleased[0] = false;
				} else {
					// A release inside the row with no earlier press returns before the reset;
					// buttonPressed is already false in that case.
					return;
				}
			}
			buttonPressed = false;
		}
	}

	@Override
	public final void render(ScaledGraphics g, int x, int y, int w, Object data) {
	}

	/**
	 * Event ids come from the Button2 objects built in this class: 0 is select, 1 exit, 5 a list
	 * entry and 6 the OK dialog; 2, 3, 4 and 7 are also handled.
	 */
	@Override
	public final void onEvent(int eventId, Object data) {
		String password;
		String host;
		String port;
		switch (eventId) {
			case 0:
				// What select does depends on the highlighted row: 0 logs in, 1 checks the saved
				// account, 2 opens the list of menu strings.
				switch (selectedIndex) {
					case 0:
						GameCanvas.world.entities.clear();
						GameScreen.actors.clear();
						GameCanvas.world.extraList.clear();
						EffectList.instance.clear();
						EffectList.overlayInstance.clear();
						GameScreen.effects2.clear();
						String username = GameCanvas.mapScreen.nameField.getText().toLowerCase().trim();
						password = GameCanvas.mapScreen.passwordField.getText();
						host = SelectServerScene.hosts[SelectServerScene.selectedIndex];
						port = new StringBuffer(
								String.valueOf(SelectServerScene.ports[SelectServerScene.selectedIndex])).toString();
						// An empty name field falls back to the stored user and password records,
						// and missing records become empty strings.
						if (username.equals("")) {
							username = Prefs.readString(Prefs.userRecord);
							password = Prefs.readString(Prefs.passRecord);
						}
						if (username == null) {
							username = "";
						}
						if (password == null) {
							password = "";
						}
						// With no name at all, game counters and world state are reset and login
						// is called with "-1" for both name and password.
						if (username.equals("")) {
							GameCanvas.world.setSpeed(39);
							GameScreen.battleTicks = 0;
							GameScreen.turnCount = 0;
							GameScreen.roundCount = 0;
							GameScreen.alerted = false;
							GameScreen.killCount = 0;
							GameScreen.deathCount = 0;
							GameScreen.levelCount = 0;
							GameCanvas.world.resetState();
							GameScreen.coinCount = 0;
							GameScreen.locked = false;
							GameScreen.bossAlive = false;
							GameScreen.messages.clear();
							GameCanvas.mapScreen.login("-1", "-1", host, port);
							GameScreen.waiting = false;
							GameScreen.skipTimer = false;
							return;
						}
						GameCanvas.mapScreen.prepare();
						GameScreen.battleActive = false;
						GameCanvas.mapScreen.login(username, password, host, port);
						Sound.getInstance().stop();
						GameScreen.waiting = false;
						GameScreen.skipTimer = false;
						return;
					// A non-empty name field closes the map screen first; the save record is read
					// next, and a missing record also closes it.
					case 1:
						if (GameCanvas.mapScreen.nameField != null
								&& !GameCanvas.mapScreen.nameField.getText().equals("")) {
							GameCanvas.mapScreen.close();
						}
						byte[] saveData;
						if ((saveData = Prefs.readBytes(Prefs.saveRecord)) == null) {
							GameCanvas.mapScreen.close();
							break;
						}
						DataReader reader = new DataReader(saveData, false);
						try {
							boolean loggedIn;
							if (loggedIn = reader.readBoolean()) {
								String savedUser = reader.readString();
								String prefix = "";
								// Only names longer than 11 characters get a prefix, so shorter
								// names keep it empty and close the map screen instead.
								if (savedUser.length() > 11) {
									prefix = savedUser.substring(0, 11);
								}
								// auto-created accounts carry this prefix
								if (prefix.equals("ngulongauto")) {
									// The dialog text includes the cached user name when one
									// exists; either way its OK button sends event 6.
									if (!Prefs.getUserName().equals("")) {
										username = String.valueOf(Strings.prefixLabel) + " "
												+ Prefs.getUserName()
												+ Strings.suffixLabel;
										GameCanvas.showOkDialog(username, new Button2(Strings.okLabel, this, 6));
									} else {
										GameCanvas.showOkDialog(
												"Tài khoản" + Strings.suffixLabel,
												new Button2(Strings.okLabel, this, 6));
									}
								} else {
									GameCanvas.mapScreen.close();
								}
							}
							reader.close();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						return;
					case 2:
						// Every entry in Strings.menuStrings becomes a list item that reports
						// event 5, and the chosen index is read back in case 5.
						ItemList itemList = new ItemList();
						for (int i = 0; i < Strings.menuStrings.length; i++) {
							itemList.add(new Button2(Strings.menuStrings[i], this, 5));
						}
						GameCanvas.overlay.showItems(itemList);
						break;
				}
				return;
			case 1:
				GameMidlet.midlet.notifyDestroyed();
				return;
			// Same login path as row 0 of select, but the guest branch resets only the world, and
			// the sound is not stopped.
			case 2:
				GameCanvas.world.entities.clear();
				GameScreen.actors.clear();
				GameCanvas.world.extraList.clear();
				EffectList.instance.clear();
				GameScreen.effects2.clear();
				EffectList.overlayInstance.clear();
				String username = GameCanvas.mapScreen.nameField.getText().toLowerCase().trim();
				password = GameCanvas.mapScreen.passwordField.getText();
				host = SelectServerScene.hosts[SelectServerScene.selectedIndex];
				port = new StringBuffer(String.valueOf(SelectServerScene.ports[SelectServerScene.selectedIndex]))
						.toString();
				if (username.equals("")) {
					username = Prefs.readString(Prefs.userRecord);
					password = Prefs.readString(Prefs.passRecord);
				}
				if (username == null) {
					username = "";
				}
				if (password == null) {
					password = "";
				}
				if (username.equals("")) {
					GameCanvas.world.setSpeed(39);
					GameCanvas.world.resetState();
					GameCanvas.mapScreen.login("-1", "-1", host, port);
					GameScreen.waiting = false;
					GameScreen.skipTimer = false;
					return;
				}
				GameCanvas.mapScreen.prepare();
				GameScreen.battleActive = false;
				GameCanvas.mapScreen.login(username, password, host, port);
				GameScreen.waiting = false;
				GameScreen.skipTimer = false;
				return;
			case 3:
				GameCanvas.mapScreen.close();
				return;
			case 4:
				return;
			case 5:
				// Storing the chosen entry changes the third row's text; the connection is then
				// stopped and the stored preferences cleared.
				menuMode = GameCanvas.overlay.entries;
				Connection2.getInstance().stop();
				Prefs.clear();
				return;
			// Case 6 has no return, so it falls through into case 7 and the active dialog is
			// cleared after the map screen closes.
			case 6:
				GameCanvas.mapScreen.close();
			case 7:
				GameCanvas.clearActiveDialog();
				return;
			default:
				return;
		}
	}

	/**
	 * Unlike cinitclone, this leaves menuMode at 0, so a fresh instance shows menuStrings[0] until
	 * a list entry is chosen.
	 */
	public static void clears() {
		instance = null;
		menuMode = 0;
		dataReady = false;
	}
}
