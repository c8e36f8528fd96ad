/*
 * Runs the game's start menu: a three-row menu over a slowly scrolling map backdrop, with an exit
 * command and an optional automatic re-login countdown. Entering the screen (onEnter) loads map 7
 * if needed, builds the first two row labels from the last-used or typed account, computes the
 * layout and clears per-session caches. Each frame, update checks the re-login timer, then
 * handleInput reads keys and touches and scrolls the backdrop, while paint draws the rows.
 * Choosing a row or a command reaches onEvent, which branches on the action code and, for action
 * 0, on the selected row. All of these share static state in GameCanvas, GameState and
 * ServerListScreen.
 */
package unnamed;

import unnamed.GameCanvas;
import code.main.GameMidlet;

public final class WelcomeMenu extends Screen implements CommandHandler {

	static {
		Static.regClass(61);
		cinitclone();
	}

	public static void cinitclone() {

		// Class initialisation selects mode 1; clears() later resets it to 0.
		selectedMode = 1;

	}

	/**
	 * Row labels; rows 0 and 1 are rewritten on entry, and paint draws the mode name instead of
	 * index 2.
	 */
	private String[] menuItems = {
		"Chơi mới",
		"Có tài khoản",
		"Kinh môn"
	};

	/**
	 * Width of the button image and half its height: the image stacks the normal frame above the
	 * highlighted frame, which paint selects with source y 0 or itemHeight.
	 */
	private int itemWidth;
	private int itemHeight;
	private int centerX;
	private int centerY;
	/**
	 * Set while a touch is held on a row; a release only triggers the row if this is still set.
	 */
	private boolean pressed;

	private static WelcomeMenu instance;

	/**
	 * Current row, kept in 0..maxIndex by wrap-around in handleInput.
	 */
	private byte selectedIndex;
	private byte maxIndex;

	public static int selectedMode;

	public static boolean loading;

	/**
	 * Lazily creates the shared menu; clears() drops it so the next call builds a fresh one.
	 */
	public static WelcomeMenu getInstance() {
		if (instance == null) {
			instance = new WelcomeMenu();
		}
		return instance;
	}

	public WelcomeMenu() {
		// Action 1 quits the application in onEvent.
		rightCommand = new Button("Thoát", this, 1);
	}

	/**
	 * Same work as onEnter except the backdrop scroll position and camera are not reset to the
	 * origin.
	 */
	public final void refreshMenu() {
		String _username;
		super.onEnter();

		if (MapScene.currentId != 7) {
			EffectCache.flush();

			MapScene.load(7, null);
		}

		String strDNT;
		// Label priority: last saved name, then the login field's text, then only whether a
		// username is stored.
		if ((strDNT = Resources.getLastName()).equals("")) {
			if (!(_username = GameCanvas.loginScreen.usernameField.getText()).trim().equals("")) {
				_username = GameCanvas.loginScreen.usernameField.getText();
				if (_username.length() > 8) {
					// Names over 8 characters are cut and marked, e.g. "abcdefghij" becomes
					// "abcdefgh...".
					_username = new StringBuffer(String.valueOf(_username.substring(0, 8))).append("...").toString();
				}
				menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(_username).toString();
				menuItems[1] = "Tài khoản khác";
			} else {
				String str1 = null;
				if ((str1 = Resources.loadString(Resources.usernameKey)) != null && !str1.equals("")) {
					menuItems[0] = "Chơi tiếp";
				} else {
					menuItems[0] = "Chơi mới";
				}

				menuItems[1] = "Có tài khoản";
			}
		} else {
			_username = strDNT;
			if (strDNT.length() > 8) {
				_username = new StringBuffer(String.valueOf(_username.substring(0, 8))).append("...").toString();
			}
			menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(_username).toString();
			menuItems[1] = "Tài khoản khác";
		}

		initLayout();

		if (GameState.player != null) {
			GameState.player.actionId = -1;
			GameState.player.targetId = -1;
		}
		loading = false;

		// Four party slots of four ints each, with the first two entries set to -1 and the last
		// two to 0.
		GameCanvas.partyData.slots = new int[4][];
		for (int i = 0; i < GameCanvas.partyData.slots.length; i++) {
			GameCanvas.partyData.slots[i] = new int[4];

			GameCanvas.partyData.slots[i][0] = -1;
			GameCanvas.partyData.slots[i][1] = -1;
			GameCanvas.partyData.slots[i][2] = 0;
			GameCanvas.partyData.slots[i][3] = 0;
		}

		GameState.messageQueue.clear();
		ResourceCache.images.clear();
		ResourceCache.data.clear();
	}

	@Override
	public final void onEnter() {
		String _username;
		super.onEnter();

		// Map 7 is the backdrop; it is reloaded only when another map is current, flushing effects
		// first.
		if (MapScene.currentId != 7) {
			EffectCache.flush();

			MapScene.load(7, null);
		}

		String strDNT;
		if ((strDNT = Resources.getLastName()).equals("")) {
			// The trim() test rejects whitespace-only input, but the untrimmed text is what gets
			// shown.
			if (!(_username = GameCanvas.loginScreen.usernameField.getText()).trim().equals("")) {
				_username = GameCanvas.loginScreen.usernameField.getText();
				if (_username.length() > 8) {
					_username = new StringBuffer(String.valueOf(_username.substring(0, 8))).append("...").toString();
				}
				menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(_username).toString();
				menuItems[1] = "Tài khoản khác";
			} else {
				String str1 = null;
				// With no name and no typed text, a stored username still turns row 0 into a
				// continue option.
				if ((str1 = Resources.loadString(Resources.usernameKey)) != null && !str1.equals("")) {
					menuItems[0] = "Chơi tiếp";
				} else {
					menuItems[0] = "Chơi mới";
				}

				menuItems[1] = "Có tài khoản";
			}
		} else {
			_username = strDNT;
			if (strDNT.length() > 8) {
				_username = new StringBuffer(String.valueOf(_username.substring(0, 8))).append("...").toString();
			}
			menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(_username).toString();
			menuItems[1] = "Tài khoản khác";
		}

		initLayout();
		if (GameState.player != null) {

			GameState.player.actionId = -1;
			GameState.player.targetId = -1;
		}

		loading = false;

		GameCanvas.partyData.slots = new int[4][];
		for (int i = 0; i < GameCanvas.partyData.slots.length; i++) {
			GameCanvas.partyData.slots[i] = new int[4];

			GameCanvas.partyData.slots[i][0] = -1;
			GameCanvas.partyData.slots[i][1] = -1;
			GameCanvas.partyData.slots[i][2] = 0;
			GameCanvas.partyData.slots[i][3] = 0;
		}

		GameState.messageQueue.clear();
		ResourceCache.images.clear();
		ResourceCache.data.clear();

		// Starts the backdrop walk at the top-left corner, which is where updateScroll expects to
		// move right along the top edge.
		scrollX = 0;
		scrollY = 0;
		Screen.viewX = scrollX;
		Screen.viewY = scrollY;
		Screen.cameraX = scrollX;
		Screen.cameraY = scrollY;
	}

	/**
	 * Must run before paint and handleInput, which both use the sizes and centre computed here.
	 */
	public final void initLayout() {
		if (!ServerListScreen.selectedName.equals("")) {
			menuItems[2] = ServerListScreen.selectedName;
		}

		itemWidth = ScaledGraphics.imageWidth(GameState.menuButtonImage);
		itemHeight = ScaledGraphics.imageHeight(GameState.menuButtonImage) / 2;
		centerX = GameCanvas.halfWidth;
		centerY = GameCanvas.halfHeight;
		// Fixed to three rows, indices 0 to 2.
		maxIndex = 2;
		// Action 0 runs the selected row in onEvent; action 1 quits.
		leftCommand = new Button("Chọn", this, 0);
		rightCommand = new Button("Thoát", this, 1);

		if (!Util.running) {
			GameCanvas.world.setupScene();
		}
	}

	@Override
	public final void paint(ScaledGraphics g) {
		ServerListScreen.getInstance();
		ServerListScreen.drawBackdrop(g);

		if (!Util.running) {
			int w = 0;
			while (w < GameCanvas.world.actors.size()) {
				Actor o;
				if ((o = (Actor) GameCanvas.world.actors.get(w)) != null) {
					o.render(g);
				}
				w++;
			}
		}

		GameCanvas.paintLayer(g);

		int center = GameCanvas.halfWidth;
		// The logo centre sits 82 px above mid-screen, lowered by 10 px in the wide layout or by 2
		// px otherwise; update tests touches against the same spot.
		int topY = GameCanvas.halfHeight
				- 82
				+ (GameCanvas.wideLayout ? 10 : 2);

		g.drawImage(GameCanvas.getLogo(), center, topY, 3);

		int startX = GameCanvas.halfWidth - 80;
		int startY = GameCanvas.halfHeight - 70 + 30;
		int boxWidth = 160;
		// 145 px tall on screens over 200 px high, otherwise 115 px.
		int boxHeight = (GameCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23;
		int arrowWidth = 60;
		int arrowHeight = 60;

		Panel.draw(g, startX, startY, boxWidth, boxHeight, arrowWidth, arrowHeight,
				GameState.frameImages[2], true);

		// countdown until the automatic re-login
		if (GameState.reloginPending && GameState.reloginTime - System.currentTimeMillis() > 0L) {
			// Integer division truncates, so 4999 ms remaining shows as 4.
			long seconds = (GameState.reloginTime - System.currentTimeMillis()) / 1000L;
			int w = Font.normal.getHeight();
			Font font = Font.normal;

			String sXoaThoiGian = new StringBuffer("Đăng nhập lại sau: ").append(seconds).toString();
			int sXwidth = GameCanvas.halfWidth;
			int yPos = GameCanvas.halfHeight - 70 + 30;
			int fontHeight = w - 18;
			font.drawString(g, (String) sXoaThoiGian, sXwidth, yPos - fontHeight, 2, true);
		}

		// Each row is drawn twice side by side, at centerX - itemWidth/2 - itemWidth/3 - 2 and at
		// centerX - 12. Rows start at centerY - 15 and step by itemHeight + 5, e.g. 145, 180 and
		// 215 for itemHeight 30 and centerY 160.
		for (int i = 0; i < 3; i++) {
			int xPos = centerX - itemWidth / 2 - itemWidth / 3 - 2;
			int yPos = centerY - 10 + i * (itemHeight + 5) - 20 + 15;
			int hFlip = 0;

			g.drawRegion(GameState.menuButtonImage, 0, 0, itemWidth, itemHeight, hFlip, xPos, yPos, 0);

			int xPosRight = centerX - 10 - 2;
			g.drawRegion(GameState.menuButtonImage, 0, 0, itemWidth, itemHeight, hFlip, xPosRight, yPos, 0);

			// The highlighted frame is drawn over the normal one for the keyboard selection unless
			// highlighting is hidden.
			if (selectedIndex == i && !GameCanvas.hideHighlight) {
				xPos = centerX - itemWidth / 2 - itemWidth / 3 - 2;
				yPos = centerY - 10 + i * (itemHeight + 5) - 20 + 15;
				hFlip = 0;
				g.drawRegion(GameState.menuButtonImage, 0, itemHeight, itemWidth, itemHeight, hFlip, xPos, yPos, 0);

				xPosRight = centerX - 10 - 2;
				g.drawRegion(GameState.menuButtonImage, 0, itemHeight, itemWidth, itemHeight, hFlip, xPosRight, yPos, 0);
			}
		}

		// While a touch is held, the pressed row is also highlighted, whatever hideHighlight says.
		if (pressed) {
			int xPos = centerX - itemWidth / 2 - itemWidth / 3 - 2;
			int yPos = centerY - 10 + selectedIndex * (itemHeight + 5) - 20 + 15;
			int hFlip = 0;

			g.drawRegion(GameState.menuButtonImage, 0, itemHeight, itemWidth, itemHeight, hFlip, xPos, yPos, 0);

			int xPosRight = centerX - 10 - 2;
			g.drawRegion(GameState.menuButtonImage, 0, itemHeight, itemWidth, itemHeight, hFlip, xPosRight, yPos, 0);
		}

		g.setColor(16777215);
		for (int i = 0; i < menuItems.length; i++) {
			if (i == 2) {
				// Row 2 shows the name of the chosen mode.
				Fonts.styles[0].drawText(g, Strings.modeNames[selectedMode], GameCanvas.halfWidth, GameCanvas.halfHeight + i * (itemHeight + 5) - itemHeight / 2 + 3 - 8 + 15, 2, false);
			} else {
				Fonts.styles[0].drawText(g, menuItems[i], GameCanvas.halfWidth, GameCanvas.halfHeight + i * (itemHeight + 5) - itemHeight / 2 + 3 - 8 + 15, 2, false);
			}
		}

		GameCanvas.paintLayer(g);
		int dx = GameCanvas.halfWidth + 65;
		int dy = GameCanvas.halfHeight - 70 + 30 - 10;

		Fonts.small.drawText(g, GameState.versionText, dx, dy, 0, false);
	}

	/**
	 * The backdrop walk starts by moving right.
	 */
	private short dirX = 1;

	private short dirY;

	private int tick;

	private int scrollY;

	private int scrollX;

	@Override
	public final void update() {
		// Once the re-login time has passed, a login is attempted with the typed credentials and
		// the selected server. The flags are cleared only when both fields are non-empty;
		// otherwise the check repeats every frame.
		if (GameState.reloginPending) {
			if (GameState.reloginTime - System.currentTimeMillis() <= 0L) {
				String username = GameCanvas.loginScreen.usernameField.getText();
				String password = GameCanvas.loginScreen.passwordField.getText();
				String host = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
				String port = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();
				if (!username.equals("") && !password.equals("")) {
					GameState.reloginPending = false;
					GameState.reloginNotified = false;
					GameCanvas.loginScreen.login(username, password, host, port);
				}
			}
		}

		super.update();
		handleInput();

		if (!Util.running) {
			int w = 0;
			while (w < GameCanvas.world.actors.size()) {
				Actor o;
				if ((o = (Actor) GameCanvas.world.actors.get(w)) != null) {
					o.animate();
				}
				w++;
			}
		}

		// A 150 by 70 box centred on the logo position from paint; a tap there launches
		// GameMidlet.launchTarget and consumes the touch.
		if (GameCanvas.touchDown[0] && GameCanvas.touchIn(GameCanvas.screenWidth / 2 - 75, GameCanvas.halfHeight - 82 + (GameCanvas.wideLayout ? 10 : 2) - 35, 150, 70, 0)) {
			Util.startMidlet(GameMidlet.launchTarget);
			GameCanvas.touchDown[0] = false;
		}

		updateScroll();
	}

	// moves the background view around the edges of the map
	public final void updateScroll() {
		// Counter runs from 0 up to 360 and then wraps to 0.
		tick++;
		if (tick > 360) {
			tick = 0;
		}

		// Walks the view clockwise around the map edges: right along the top, down the right side,
		// left along the bottom, then up the left side. Each turn happens when the camera reaches
		// an edge while moving toward it.
		if (Screen.cameraX == Screen.cameraMaxX && dirX > 0) {
			dirX = 0;
			dirY = 1;
		}
		if (Screen.cameraY == Screen.cameraMaxY && dirY > 0) {
			dirX = -1;
			dirY = 0;
		}
		if (Screen.cameraX == 0 && dirX < 0) {
			dirX = 0;
			dirY = -1;
		}
		if (Screen.cameraY == 0 && dirY < 0) {
			dirX = 1;
			dirY = 0;
		}

		scrollX += dirX;
		scrollY += dirY;

		// Only the requested view is set here; updateCamera then derives the actual camera
		// position used by the edge checks.
		Screen.viewX = scrollX;
		Screen.viewY = scrollY;

		GameCanvas.world.updateCamera();
	}

	public final void handleInput() {
		// An open dialog takes all input.
		if (GameCanvas.dialog != null) {
			return;
		}
		// Key 2 moves up and key 8 moves down, wrapping: up from row 0 goes to row 2.
		if (GameCanvas.isKeyPressed(2)) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = maxIndex;
			}
		}
		if (GameCanvas.isKeyPressed(8)) {
			selectedIndex++;
			if (selectedIndex > maxIndex) {
				selectedIndex = 0;
			}
		}
		for (int i = 0; i < 3; i++) {
			// The hit box starts at the left half's x and is itemWidth*1.5 + 15 wide, covering
			// both halves of the row.
			if (!GameCanvas.popup.visible && GameCanvas.touchHeldIn(centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + i * (itemHeight + 5) - 20 + 15, itemWidth + itemWidth / 2 + 15, itemHeight, 0) && GameCanvas.touchHeld[0]) {
				pressed = true;
				selectedIndex = (byte) i;
			}
		}
		if (GameCanvas.isKeyPressed(5)) {
			leftCommand.perform();
		}

		// On release inside the selected row, action 0 runs only if the touch began on a row. A
		// release elsewhere just clears pressed.
		if (GameCanvas.touchUp[0]) {
			if (GameCanvas.touchIn(centerX - itemWidth / 2 - itemWidth / 3 - 2, centerY - 10 + selectedIndex * (itemHeight + 5) - 20 + 15, itemWidth + itemWidth / 2 + 15, itemHeight, 0)) {
				if (!pressed) {
					return;
				}
				leftCommand.perform();
				GameCanvas.touchUp[0] = false;
			}
			pressed = false;
		}
	}

	public final void onDrawItem(ScaledGraphics g, int x, int y, int index, Object data) {
	}

	/**
	 * Action codes: 0 runs the selected row, 1 quits, 2 logs in, 3 and 6 open the login screen, 5
	 * applies a mode picked from the popup, and 7 closes the dialog.
	 */
	public final void onEvent(int action, Object data) {
		ObjectList list;
		int i;
		switch (action) {
			case 0:
				switch (selectedIndex) {
					case 0:
						// Clears the world, characters, effects and items before connecting, so
						// nothing from a prior session stays on screen.
						GameCanvas.world.actors.clear();
						GameState.charList.clear();
						GameCanvas.world.objects.clear();

						Effects.front.clear();
						Effects.back.clear();

						GameState.itemList.clear();

						// Typed credentials win; the username is lowercased and trimmed. With an
						// empty field, the stored pair is used, and a missing value becomes "".
						String username = GameCanvas.loginScreen.usernameField.getText().toLowerCase().trim();
						String password = GameCanvas.loginScreen.passwordField.getText();
						String name = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
						String port = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();

						if (username.equals("")) {
							username = Resources.loadString(Resources.usernameKey);
							password = Resources.loadString(Resources.passwordKey);
						}

						if (username == null) {
							username = "";
						}
						if (password == null) {
							password = "";
						}

						// With no account, the tutorial map 39 is loaded and all tutorial and
						// quest state is reset, then a login is sent with "-1" as both username
						// and password.
						if (username.equals("")) {
							GameCanvas.world.loadMap(39);

							GameState.setupStep = 0;
							GameState.setupPage = 0;
							GameState.setupOption = 0;
							GameState.tutorialDone = false;
							GameState.tutorialStage = 0;
							GameState.tutorialTask = 0;
							GameState.tutorialCount = 0;

							GameCanvas.world.resetPlayer();
							GameState.tutorialTimer = 0;

							GameState.guideShown = false;
							GameState.hintShown = false;
							GameState.questList.clear();

							GameCanvas.loginScreen.login("-1", "-1", name, port);

							GameState.reloginPending = false;
							GameState.reloginNotified = false;
						} else {
							GameCanvas.loginScreen.resetState();
							GameState.loginDone = false;

							GameCanvas.loginScreen.login(username, password, name, port);

							Labels.getInstance().reset();

							GameState.reloginPending = false;
							GameState.reloginNotified = false;
						}
						break;
					case 1:
						// A typed username opens the login screen, but the stored-account check
						// below still runs afterward.
						if (GameCanvas.loginScreen.usernameField != null && !GameCanvas.loginScreen.usernameField.getText().equals("")) {
							GameCanvas.loginScreen.open();
						}

						byte[] accountData;
						if ((accountData = Resources.loadBytes(Resources.accountKey)) == null) {
							GameCanvas.loginScreen.open();
						} else {
							DataReader reader = new DataReader(accountData, false);
							try {
								// Account data holds a boolean flag and, if it is set, a name.
								// Only the first 11 characters are compared, so a shorter name
								// never matches and goes to the login screen.
								if (reader.readBoolean()) {
									String _username = reader.readString();
									String usernameShort = "";
									if (_username.length() > 11) {
										usernameShort = _username.substring(0, 11);
									}
									// an automatically created account is stored on the device
									if (usernameShort.equals("ngulongauto")) {
										if (!Resources.getLastName().equals("")) {
											_username = new StringBuffer(String.valueOf(Strings.accountPrefix)).append(" ").append(Resources.getLastName()).append(Strings.existsSuffix).toString();
											// The dialog's OK sends action 6, which opens the
											// login screen and closes the dialog.
											GameCanvas.showDialog(_username, new Button(Strings.okLabel, this, 6));
										} else {
											_username = "T\u00e0i kho\u1ea3n" + Strings.existsSuffix;
											GameCanvas.showDialog(_username, new Button(Strings.okLabel, this, 6));
										}
									} else {
										GameCanvas.loginScreen.open();
									}
								}
								reader.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;
					case 2:
						list = new ObjectList();

						for (i = 0; i < Strings.modeNames.length; i++) {
							// Every mode button sends action 5, which reads the popup's selected
							// index.
							list.add(new Button(Strings.modeNames[i], this, 5));
						}

						GameCanvas.popup.show(list);
						break;
				}

				break;
			case 1:
				GameMidlet.instance.notifyDestroyed();
				break;
			case 2:
				// Same login path as row 0, without resetting tutorial and quest state or the
				// labels.
				GameCanvas.world.actors.clear();
				GameState.charList.clear();
				GameCanvas.world.objects.clear();

				Effects.front.clear();
				GameState.itemList.clear();
				Effects.back.clear();

				String username = GameCanvas.loginScreen.usernameField.getText().toLowerCase().trim();
				String password = GameCanvas.loginScreen.passwordField.getText();
				String name = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
				String port = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();

				if (username.equals("")) {
					username = Resources.loadString(Resources.usernameKey);
					password = Resources.loadString(Resources.passwordKey);
				}

				if (username == null) {
					username = "";
				}
				if (password == null) {
					password = "";
				}

				if (username.equals("")) {
					GameCanvas.world.loadMap(39);

					GameCanvas.world.resetPlayer();

					GameCanvas.loginScreen.login("-1", "-1", name, port);
					GameState.reloginPending = false;
					GameState.reloginNotified = false;
				} else {
					GameCanvas.loginScreen.resetState();
					GameState.loginDone = false;

					GameCanvas.loginScreen.login(username, password, name, port);
					GameState.reloginPending = false;
					GameState.reloginNotified = false;
				}
				break;
			case 3:
				GameCanvas.loginScreen.open();
				break;
			case 4:
				break;
			case 5:
				// The popup index is used directly as the mode; the connection is then restarted
				// and the settings saved.
				selectedMode = GameCanvas.popup.selectedIndex;

				Connection2.getInstance().restart();

				Resources.saveSettings();
				break;
			case 6:
				// With no break, this falls through to case 7, so the dialog is also closed.
				GameCanvas.loginScreen.open();
			case 7:
				GameCanvas.closeDialog();
		}
	}

	/**
	 * Resets the shared menu state; the next getInstance call builds a new menu, and mode 0 is
	 * selected.
	 */
	public static void clears() {
		instance = null;
		selectedMode = 0;
		loading = false;
	}

}
