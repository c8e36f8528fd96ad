/*
 * Keeps the in-game screen state: a pool of fifteen floating labels that addMenuItem and
 * addMenuItemWithDelta fill and drawMenuItems paints, the touch and key layout built by
 * layoutButtons and layoutMinimap, and a camera over a map of 16-pixel tiles. updateViewport snaps
 * the camera onto the player and works out the visible tile window. After that, updateCamera eases
 * the camera toward Screen.targetX/targetY each frame, applies a four-step shake and recomputes
 * the same window. isVisible and isPointVisible test positions against that camera, and
 * resetSession clears the shared lists and counters before starting a new login.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

// Game screen: the queue of floating menu labels, the layout of the on-screen buttons and minimap,
// the camera and viewport updates, visibility checks, and the reset of a session.
public final class GameScreen extends Screen implements Renderable {

	/**
	 * scrollX/scrollY are the first visible tile column and row (camera pixels >> 4). cursorIndex
	 * and bottomRow mark the far end of the window, scrollX + width and scrollY + height.
	 */
	public int scrollX, scrollY;
	/**
	 * Tile counts of the view: screen size / 16 plus two spare tiles, plus one more column when
	 * the screen width is not a multiple of 24 (see updateViewport).
	 */
	private int width;
	private int height;
	public int cursorIndex;
	public int bottomRow;

	/**
	 * Four offsets per axis, applied in order by updateCamera while shakeIndex >= 0. A value of -1
	 * means no shake, and the index returns to -1 after the fourth step.
	 */
	private int[] shakeOffsetsX;
	private int[] shakeOffsetsY;
	private int shakeIndex;
	public static String statusText;
	/**
	 * Set by updateViewport when the map is narrower than the screen plus 32 pixels, or shorter
	 * than the screen. While set, updateCamera stops easing that axis so the centred camera
	 * position holds.
	 */
	private static boolean clampX;
	private static boolean clampY;
	public ItemList entities;
	public ItemList effects;
	public static ItemList effects2 = new ItemList();
	public ItemList animations;
	public boolean paused;
	private static int screenWidth;
	private static int screenHeight;
	private static int cameraBaseX;
	private static int cameraBaseY;
	public ItemList pending;
	/**
	 * Parallel arrays forming a 15-slot label pool. menuState -1 marks a free slot and 0 a freshly
	 * added one, and every slot starts at -1 in the constructor.
	 */
	private String[] menuLabels;
	private int[] menuX;
	private int[] menuY;
	private int[] menuDelta;
	private int[] menuParam;
	private int[] menuState;
	private int[] menuType;
	public short selectedSlot;
	public static RandomSource random;
	public Button animator;
	public Button chatBox;
	private boolean exitRequested;
	public static Image goldImage;
	public static Image bannerImage;
	private static Image hudImage;
	private static Image arrowImage2;
	public ItemList messageList;

	private int effectId;
	private int effectTimer;

	private boolean flagState;
	private boolean autoTarget;
	public static ItemList events;
	public static boolean battleActive;
	private static boolean chatOpen2;
	private static boolean allowTouch;
	public static int turnCount;
	public static int battleTicks;
	private static int levelCounter;
	public static int pendingCount;
	public static ItemList dialogList;
	private int[] directionKeys;

	private static int difficulty;
	public ItemList aimTargets;
	public int pageIndex;
	private Region currentTarget;
	private static ItemList effectList;
	public String statusMessage;
	public int statusCode;

	private Button2 cancelButton;
	private Button2 cancelButton2;
	private Button2 secondaryButton;

	private Button2 bagButton;
	private Button2 hud;
	private Button2 skillButtonC;
	private Button2 chatButton;

	/**
	 * The layout coordinates below are only assigned by layoutButtons when
	 * GameCanvas.pointerSupported is true.
	 */
	private static int menuIconY;
	private static int menuLabelY;
	private static int menuBackY;
	private static int panelY;
	private static int panelX;
	private static int panelY2;
	private static int slot0X;
	private static int slot0Y;
	private static int slot1X;
	private static int panelX2;
	private static int slot2X;
	private static int slot2Y;
	private static int slot3X;
	private static int cursorTileX;
	private static int centerX;
	private static int bottomY;
	private static int buttonY;
	private static int buttonH;
	private static int anchorX;
	private static int anchorY;
	private int activeTouchIndex;
	private int scrollMax;
	private int scrollSpeed;

	private Point anchorPoint;
	/**
	 * Minimap size in pixels, computed by layoutMinimap; each axis is capped at 100 and at the map
	 * image size.
	 */
	private static int dragOffsetX;
	private static int dragOffsetY;

	private Point[] touchZones;
	private int flashCounter;

	private static long deadlineTime;
	private static boolean bossSpawned;
	private static byte killStreak;

	private int hudOffsetX;
	private ItemList candidateList;
	private int[] hotkeyCodes;
	private int[] slotOrderB;
	private ItemList pendingActions;
	private int actionCursor;

	private int[] colorTable;

	/**
	 * Five lane x positions, filled only when there is no pointer input.
	 */
	private static int[] laneX;

	private short lastAction;

	public ItemList primaryList;
	public ItemList secondaryList;
	public ItemList tertiaryList;
	private MapMarker pathfinder;

	private short cursorX;
	private short cursorY;
	private short scrollX2;
	private short scrollY2;
	private byte direction;
	private short hitCount;
	private short missCount;

	public static Template[] templates;
	public static Player player;

	private int[] levelWidths;

	private int[] levelHeights;

	private int[] levelSpeeds;

	public static ItemList actors;

	private int exitCountdown;

	public static ItemList messages = new ItemList();
	public static boolean locked;
	public static boolean bossAlive;

	private int[] jitterX;

	private int[] jitterY;

	public ItemList extraList;

	public static int killCount;
	public static int deathCount;
	public static int coinCount;
	public static int levelCount;
	public static boolean alerted;

	/**
	 * Takes the first free slot of the 15; when all slots are in use the label is silently
	 * dropped.
	 */
	public final void addMenuItem(String text, int type, int x, int y, int delta, int param) {
		// Labels reading "-0" or "- 0" are never queued.
		if (text.equals("-0") || text.equals("- 0"))
			return;
		int index = -1;
		for (int i = 0; i < 15; i++) {
			if (this.menuState[i] == -1) {
				index = i;
				break;
			}
		}
		if (index == -1)
			return;
		this.menuLabels[index] = text;
		this.menuX[index] = x;
		this.menuY[index] = y;
		// The sign is chosen at random: when nextInt(2) returns 1 the delta is multiplied by -2,
		// otherwise by 2, so a delta of 3 becomes -6 or 6.
		this.menuDelta[index] = delta * (GameScreen.random.nextInt(2) == 1 ? -2 : 2);
		this.menuParam[index] = param;
		this.menuState[index] = 0;
		this.menuType[index] = type;
	}

	/**
	 * Unlike addMenuItem, this stores the caller's delta unscaled with a fixed sign and always
	 * sets menuParam to -2.
	 */
	public final void addMenuItemWithDelta(String text, int type, int x, int y, int extra1, int extra2, int delta) {
		if (text.equals("-0") || text.equals("- 0"))
			return;
		int index = -1;
		for (int i = 0; i < 15; i++) {
			if (this.menuState[i] == -1) {
				index = i;
				break;
			}
		}
		if (index == -1)
			return;
		this.menuLabels[index] = text;
		this.menuX[index] = x;
		this.menuY[index] = y;
		this.menuDelta[index] = delta * 1;
		this.menuParam[index] = -2;
		this.menuState[index] = 0;
		this.menuType[index] = type;
	}

	/**
	 * Draws every occupied slot, outlined for type 2 and plain for any other type. It then draws
	 * each non-null FloatingText2 held in the static effectList.
	 */
	private void drawMenuItems(ScaledGraphics g) {
		for (int i = 0; i < 15; i++) {
			if (this.menuState[i] != -1) {
				if (this.menuType[i] != 0) {
					if (this.menuType[i] == 2) {
						Font.drawOutlined(g, this.menuLabels[i], this.menuX[i], this.menuY[i]);
					} else {
						Font.drawPlain(g, this.menuLabels[i], this.menuX[i], this.menuY[i]);
					}
				} else {
					Font.drawPlain(g, this.menuLabels[i], this.menuX[i], this.menuY[i]);
				}
			}
		}
		for (int i = 0; i < effectList.size(); i++) {
			FloatingText2 floating;
			if ((floating = (FloatingText2) effectList.get(i)) != null) {
				floating.draw(g);
			}
		}
	}

	public final void layoutButtons() {
		GameScreen screen = this;
		if (GameCanvas.pointerSupported) {
			// The touch panel sits 100 px above the bottom. With screenHeight 320 that gives
			// panelY 220, buttonY 238, menuLabelY 237 and menuBackY 203.
			panelY = GameCanvas.screenHeight - 100;

			buttonH = 18;

			buttonY = panelY + buttonH;

			anchorX = 20;
			anchorY = buttonY;

			menuLabelY = panelY + 17;
			menuIconY = 37;
			menuBackY = panelY - 17;

			// The slot positions hang off a base 62 px from the right edge. With width 240, baseX
			// is 178, panelX 188 and slot0X 162.
			int baseX = GameCanvas.screenWidth - 62;
			int baseY = panelY + 15;
			panelX = baseX + 10;
			panelY2 = baseY + 15;
			slot0X = baseX - 16;
			slot0Y = baseY + 62;

			slot1X = baseX - 16;
			panelX2 = baseY + 25;
			slot2X = baseX + 4;
			slot2Y = baseY - 6;
			slot3X = baseX + 40;
			cursorTileX = baseY - 15;
			centerX = GameCanvas.screenWidth / 2 - 22;

			bottomY = GameCanvas.screenHeight - 12;
		}

		animator.align = 2;
		// Right-aligned 4 px from the right edge, and raised 30 px from the bottom with touch
		// input or 40 px without.
		animator.y = GameCanvas.screenHeight - (GameCanvas.pointerSupported ? 30 : 40);
		animator.x = GameCanvas.screenWidth - 4;
		animator.setText(Strings.moveLabel);
		chatBox.align = 2;
		chatBox.y = GameCanvas.screenHeight - (GameCanvas.pointerSupported ? 30 : 40);
		chatBox.x = GameCanvas.screenWidth - 4;
		chatBox.margin = 25;
		chatBox.setText(Strings.actionLabel);

		// The touch zones are allocated once and reused, but their positions are recomputed on
		// each call so a new screen size takes effect.
		if (touchZones == null) {
			touchZones = new Point[5];
			for (int i = 0; i < 5; i++)
				touchZones[i] = new Point();
		}

		// Five zones around the screen centre at x offsets -47, -28, -8, +12 and +31; the middle
		// zone sits one pixel higher.
		touchZones[0].x = GameCanvas.screenCenterX - 47;
		touchZones[0].y = GameCanvas.screenHeight - 19;

		touchZones[1].x = GameCanvas.screenCenterX - 28;
		touchZones[1].y = GameCanvas.screenHeight - 19;

		touchZones[2].x = GameCanvas.screenCenterX - 8;
		touchZones[2].y = GameCanvas.screenHeight - 20;

		touchZones[3].x = GameCanvas.screenCenterX + 12;
		touchZones[3].y = GameCanvas.screenHeight - 19;

		touchZones[4].x = GameCanvas.screenCenterX + 31;
		touchZones[4].y = GameCanvas.screenHeight - 19;

		// Runs before bagButton is placed, because bagButton's y position reads the dragOffsetY
		// that this call sets.
		layoutMinimap();

		flagState = false;
		// The Button2 instances are created anew on every call, replacing any earlier references.
		cancelButton2 = new Button2("", this, 1);

		secondaryButton = new Button2("", this, 0);
		if (GameCanvas.pointerSupported) {
			secondaryButton.setPosition(5, 0);
			secondaryButton.label = Strings.backLabel;
			secondaryButton.show();
		}

		// Without pointer input, key focus starts on cancelButton2 and the back button gets its
		// label but is not shown.
		if (!GameCanvas.pointerSupported) {
			focusButton = cancelButton2;
			secondaryButton.label = Strings.backLabel;
		}

		bagButton = new Button2("", this, 3);
		bagButton.setAnchor(5);
		bagButton.setPosition(GameCanvas.screenWidth - 25 + 1, dragOffsetY);
		hud = new Button2("", this, 7);
		hud.setAnchor(6);
		hud.setPosition(GameCanvas.screenWidth - 8 - hud.width + 2, GameCanvas.screenHeight - 145);
		if (!GameCanvas.pointerSupported) {
			// Five lanes 35 px apart, centred on the screen; with width 240 they are 50, 85, 120,
			// 155 and 190.
			laneX = new int[5];
			int center = GameCanvas.screenWidth / 2;
			laneX[2] = center;
			laneX[1] = center - 35;
			laneX[0] = center - 70;
			laneX[3] = center + 35;
			laneX[4] = center + 70;
		}
		skillButtonC = new Button2(Strings.skillLabel, this, 20);
		chatButton = new Button2("Chat", this, 21);
	}

	/**
	 * The order matters here: updateViewport and layoutButtons run before the menu arrays are
	 * allocated, so the label pool can only be used once the constructor finishes.
	 */
	public GameScreen() {
		shakeOffsetsX = new int[] { -1, 2, 1, -2 };
		shakeOffsetsY = new int[] { -3, 2, -1, 1 };
		shakeIndex = -1;
		entities = new ItemList();
		effects = new ItemList();
		animations = new ItemList();
		pending = new ItemList();
		selectedSlot = -1;
		animator = new Button();
		chatBox = new Button();
		new ItemList();
		exitRequested = false;
		messageList = new ItemList();
		effectId = -1;
		directionKeys = new int[] { 4, 6, 2, 8 };
		aimTargets = new ItemList();
		pageIndex = 0;
		currentTarget = null;
		statusMessage = "";
		statusCode = 0;
		activeTouchIndex = -1;
		flashCounter = 10;
		hudOffsetX = 0;
		candidateList = new ItemList();
		hotkeyCodes = new int[] { 1, 3, 5, 7, 9 };
		slotOrderB = new int[] { 5, 1, 3, 7, 9 };
		int[] indexMap = new int[10];
		indexMap[3] = 1;
		indexMap[5] = 2;
		indexMap[7] = 3;
		indexMap[9] = 4;
		pendingActions = new ItemList();
		actionCursor = 0;
		new ItemList();
		colorTable = new int[] { 16520709, 16499718, 396543, 1101907 };
		lastAction = -1;
		primaryList = new ItemList();
		secondaryList = new ItemList();
		tertiaryList = new ItemList();
		pathfinder = new MapMarker();
		cursorX = 0;
		cursorY = 0;
		scrollX2 = 0;
		scrollY2 = 0;
		int[] offsets = new int[3];
		offsets[0] = 4;
		offsets[2] = -4;
		direction = 0;
		hitCount = 0;
		missCount = 0;
		new ItemList();
		levelWidths = new int[] { 814, 774, 854, 814, 774 };
		levelHeights = new int[] { 259, 275, 319, 339, 319 };
		int[] stepsA = { 5, 10, 15, 20, 25 };
		int[] stepsB = { 5, 10, 15, 20, 25 };
		levelSpeeds = new int[] { 1004, 774, 854, 914, 774 };

		jitterX = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
		jitterY = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
		extraList = new ItemList();
		this.updateViewport();
		// Replaces the animator created earlier. Its margin is the top margin plus 8 with touch
		// input, or plus 2 without.
		animator = new Button();
		animator.margin = Screen.topMargin + (GameCanvas.pointerSupported ? 8 : 2);
		animator.visible = true;

		GameScreen.difficulty = 60;
		this.layoutButtons();
		autoTarget = true;
		GameScreen screen = this;
		menuX = new int[15];
		screen.menuY = new int[15];
		screen.menuDelta = new int[15];
		screen.menuParam = new int[15];
		screen.menuState = new int[15];
		screen.menuType = new int[15];
		screen.menuLabels = new String[15];

		for (int i = 0; i < 15; i++) {
			screen.menuState[i] = -1;
		}

		this.layoutMinimap();
		this.scrollMax = 71;
		this.scrollSpeed = 50;
		// Keeps scrollSpeed at no less than 30.
		if (this.scrollSpeed < 30) {
			this.scrollSpeed = 30;
		}

		this.hudOffsetX = GameCanvas.screenWidth - 20;
		this.abilitySlot = 0;

		ResourceUtil.now();
	}

	/**
	 * Clears the per-battle static counters, marks the battle active and empties both effect
	 * lists. It then recreates the cancel button, which is placed in the top-right corner only
	 * with touch input.
	 */
	public final void resetState() {
		deadlineTime = 0L;
		bossSpawned = false;
		killStreak = 0;
		levelCounter = 0;
		battleActive = true;
		chatOpen2 = false;

		EffectList.instance.clear();
		EffectList.overlayInstance.clear();
		cancelButton = new Button2(Strings.cancelLabel, this, 106);

		if (GameCanvas.pointerSupported) {
			// Centres the button 17 px in from the right edge: with width 240 and button width 40
			// it lands at x 203.
			cancelButton.placeAt(GameCanvas.screenWidth - cancelButton.width / 2 - 17, 0);
			cancelButton.show();
		}
	}

	/**
	 * Returns early without a map image, leaving the previous minimap values in place.
	 */
	public final void layoutMinimap() {
		if (Collision2.mapImage == null) {
			return;
		}

		// Height is a fifth of the screen, capped at 100; screenHeight 320 gives 64.
		dragOffsetY = GameCanvas.screenHeight / 5;

		if (dragOffsetY > 100)
			dragOffsetY = 100;

		anchorPoint = new Point(GameCanvas.screenCenterX + 50,
				GameCanvas.screenHeight - Screen.bottomMargin - dragOffsetY);

		// Width is the space right of centre + 50, minus one. With width 240 and centre 120 the
		// anchor x is 170, giving 69; the anchor is then moved to 171 so the minimap sits flush
		// against the right edge at the top.
		dragOffsetX = GameCanvas.screenWidth - anchorPoint.x - 1;

		if (dragOffsetX > 100)
			dragOffsetX = 100;

		if (Collision2.mapImage != null) {
			if (dragOffsetX > Collision2.mapImage.getWidth()) {
				dragOffsetX = Collision2.mapImage.getWidth();
			}

			if (dragOffsetY > Collision2.mapImage.getHeight()) {
				dragOffsetY = Collision2.mapImage.getHeight();
			}
		}

		anchorPoint.x = GameCanvas.screenWidth - dragOffsetX;
		anchorPoint.y = 0;
	}

	public final void updateViewport() {
		screenWidth = GameCanvas.screenWidth;
		screenHeight = GameCanvas.screenHeight;

		// For a 240x320 screen the half-screen offsets are 120 and 160. The tile window is 17
		// columns, since 240 % 24 == 0 adds nothing, and 22 rows.
		cameraBaseX = screenWidth >> 1;
		cameraBaseY = screenHeight >> 1;

		width = (screenWidth >> 4) + 2;
		height = (screenHeight >> 4) + 2;

		if (screenWidth % 24 != 0) {
			this.width += 1;
		}

		// The furthest camera position is the map size in pixels (tiles << 4) minus the screen
		// size.
		Screen.maxCameraX = (Collision2.columns << 4) - screenWidth;
		Screen.maxCameraY = (Collision2.rows << 4) - screenHeight;

		if (player != null) {
			// The camera jumps straight to the player, minus half the screen. The target gets the
			// same value, so updateCamera has no gap to ease afterwards.
			Screen.cameraX = Screen.targetX = player.x - GameScreen.cameraBaseX;
			Screen.cameraY = Screen.targetY = player.y - GameScreen.cameraBaseY;
		}

		if (Screen.cameraX < 0) {
			Screen.cameraX = 0;
		}

		if (Screen.cameraX > Screen.maxCameraX) {
			Screen.cameraX = Screen.maxCameraX;
		}

		if (Screen.cameraY < 0) {
			Screen.cameraY = 0;
		}

		if (Screen.cameraY > Screen.maxCameraY) {
			Screen.cameraY = Screen.maxCameraY;
		}

		// Starts one column left of the camera so a partly visible tile is still covered, floored
		// at 0.
		scrollX = (Screen.cameraX >> 4) - 1;

		if (scrollX < 0) {
			scrollX = 0;
		}

		scrollY = Screen.cameraY >> 4;
		cursorIndex = this.scrollX + this.width;
		bottomRow = this.scrollY + this.height;

		if (scrollY < 0) {
			scrollY = 0;
		}

		if (bottomRow > Collision2.rows - 1) {
			bottomRow = Collision2.rows - 1;
		}

		clampY = false;
		clampX = false;

		// A map narrower than the screen plus 32 pixels is centred with a negative camera
		// position, applied after the clamps. For example, pixelWidth 200 on a 240 screen gives
		// cameraX -(40) >> 1 = -20.
		if (Collision2.pixelWidth < screenWidth + 32) {
			GameScreen.clampX = true;
			Screen.cameraX = -(GameCanvas.screenWidth - Collision2.pixelWidth) >> 1;
		}

		if (Collision2.pixelHeight < screenHeight) {
			GameScreen.clampY = true;
			Screen.cameraY = -(GameCanvas.screenHeight - Collision2.pixelHeight) >> 1;
		}
	}

	public final void updateCamera() {
		if ((Screen.cameraX != Screen.targetX) && (!GameScreen.clampX)) {
			// Eases toward the target by a quarter of the gap per frame, in 1/16-pixel units. The
			// high bits of fracX move the camera and the low four bits carry over. For example,
			// with a gap of 100 the camera moves 25 with remainder 0; with the next gap of 75 (300
			// >> 4) it moves 18 and keeps 12.
			Screen.velocityX = Screen.targetX - Screen.cameraX << 2;
			Screen.fracX += Screen.velocityX;
			Screen.cameraX += Screen.fracX >> 4;
			Screen.fracX &= 0xF;

			if (Screen.cameraX < 0) {
				Screen.cameraX = 0;
			}

			if (Screen.cameraX > Screen.maxCameraX) {
				Screen.cameraX = Screen.maxCameraX;
			}
		}

		if ((Screen.cameraY != Screen.targetY) && (!GameScreen.clampY)) {
			Screen.velocityY = Screen.targetY - Screen.cameraY << 2;
			Screen.fracY += Screen.velocityY;
			Screen.cameraY += Screen.fracY >> 4;
			Screen.fracY &= 0xF;

			if (Screen.cameraY < 0) {
				Screen.cameraY = 0;
			}

			if (Screen.cameraY > Screen.maxCameraY) {
				Screen.cameraY = Screen.maxCameraY;
			}
		}

		// The shake is added after easing and clamped to the map. It lasts four frames, then
		// shakeIndex returns to -1.
		if (this.shakeIndex >= 0) {
			Screen.cameraX += this.shakeOffsetsX[this.shakeIndex];
			Screen.cameraY += this.shakeOffsetsY[this.shakeIndex];

			shakeIndex += 1;

			if (this.shakeIndex == 4) {
				this.shakeIndex = -1;
			}

			if (Screen.cameraX < 0) {
				Screen.cameraX = 0;
			}

			if (Screen.cameraX > Screen.maxCameraX) {
				Screen.cameraX = Screen.maxCameraX;
			}

			if (Screen.cameraY < 0) {
				Screen.cameraY = 0;
			}

			if (Screen.cameraY > Screen.maxCameraY) {
				Screen.cameraY = Screen.maxCameraY;
			}
		}

		// Recomputes the visible tile window from the moved camera, capping the end column at the
		// map's column count.
		scrollX = (Screen.cameraX >> 4) - 1;

		if (scrollX < 0) {
			scrollX = 0;
		}

		scrollY = Screen.cameraY >> 4;
		cursorIndex = scrollX + this.width;

		if (cursorIndex > Collision2.columns) {
			cursorIndex = Collision2.columns;
		}

		if (bottomRow >= Collision2.rows) {
			bottomRow = Collision2.rows;
		}

		bottomRow = scrollY + this.height;

		if (scrollY < 0) {
			scrollY = 0;
		}

		if (bottomRow > Collision2.rows - 1) {
			bottomRow = Collision2.rows;
		}
	}

	/**
	 * Tests the entity's point against the screen widened by half its size on each side. Below the
	 * bottom edge the allowance is 1.5 half-heights, so a half-height of 10 still counts as
	 * visible 15 px beneath the screen.
	 */
	public static boolean isVisible(Entity entity) {
		if (entity.getX() >= Screen.cameraX - entity.getHalfWidth())
			if (entity.getX() <= (Screen.cameraX + GameCanvas.screenWidth) + (entity.getHalfWidth()))
				if (entity.getY() >= Screen.cameraY - (entity.getHalfHeight()))
					if (entity.getY() <= (Screen.cameraY + GameCanvas.screenHeight) + ((entity.getHalfHeight() * 3) / 2))
						return true;
		return false;
	}

	/**
	 * The margins only widen the left and top edges; the right and bottom edges are tested
	 * exactly.
	 */
	public static boolean isPointVisible(int x, int y, int marginX, int marginY) {
		if (x >= Screen.cameraX - marginX) {
			if (x <= Screen.cameraX + GameCanvas.screenWidth) {
				if (y >= Screen.cameraY - marginY) {
					if (y <= Screen.cameraY + GameCanvas.screenHeight) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Empties the shared entity and effect lists, and takes host and port from the currently
	 * selected server entry. It puts the world into mode 39 and resets it, then either logs in or
	 * sends the map screen back to key entry, and finally zeroes the session counters.
	 */
	public static void resetSession() {
		GameScreen.effects2.clear();

		GameCanvas.world.entities.clear();

		actors.clear();

		GameCanvas.world.extraList.clear();

		EffectList.instance.clear();

		EffectList.overlayInstance.clear();

		String host = SelectServerScene.hosts[SelectServerScene.selectedIndex];

		String portText = new StringBuffer(String.valueOf(SelectServerScene.ports[SelectServerScene.selectedIndex]))
				.toString();

		GameCanvas.world.setMode(39);
		GameCanvas.world.resetState();

		String loginId = "-1";
		String loginKey = "-1";

		MapScreen mapScreen = GameCanvas.mapScreen;

		// With an empty key, the map screen goes to step 1 with the key field focused and its
		// value copied to focusValue. Otherwise the server is set, the login service is reset, and
		// a login is started using statusText.
		if (loginKey.equals("")) {
			mapScreen.step = 1;
			mapScreen.idField.focused = false;
			mapScreen.keyField.focused = true;
			mapScreen.focusValue = mapScreen.keyField.value;
		} else {
			GameCanvas.setServer(host, portText);
			LoginService.getInstance().reset();
			LoginService.getInstance().login(loginId, loginKey, statusText);
		}

		// The counters and flags are zeroed after the login call, and the message list is cleared
		// last.
		GameScreen.turnCount = 0;
		GameScreen.pendingCount = 0;
		GameScreen.battleTicks = 0;
		GameScreen.alerted = false;
		GameScreen.killCount = 0;
		GameScreen.deathCount = 0;
		GameScreen.levelCount = 0;
		GameScreen.coinCount = 0;
		GameScreen.allowTouch = false;
		GameScreen.locked = false;

		GameScreen.bossAlive = false;

		GameScreen.messages.clear();
	}

	private int abilitySlot;
}
