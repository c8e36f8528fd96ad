package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Listener
{

	public final void addTimedMessage(String text, int type, int x, int startY, int spreadX, int spreadVY)
	{
		// A "-0" or "- 0" text is dropped before a slot is taken, so a zero-amount popup never
		// shows.
		if (text.equals("-0") || text.equals("- 0"))
		{
			return;
		}
		boolean flag=false;
		int slot = -1;
		// The pool holds 15 messages, and a state of -1 marks a free slot. When all 15 are in use
		// the new message is silently discarded, not queued and not overwriting the oldest.
		for (int i = 0; i < 15; i++)
		{
			if (messageState[i] != -1)
			{
				continue;
			}
			slot = i;
			flag = true;
			break;
		}
		if (!flag)
		{
			return;
		}

		messageTexts[slot] = text;
		messageX[slot] = x;
		messageY[slot] = startY;
		// The horizontal drift is twice spreadX and its sign is random, so a popup moves left or
		// right with equal chance. For example, spreadX 3 gives an offset of -6 or 6.
		messageOffsetX[slot] = spreadX*(hud.nextInt(2)==1?-2:2);
		messageSpeedY[slot] = spreadVY;
		// State 0 marks the slot as live. drawMessages draws only slots whose state is not -1.
		messageState[slot] = 0;
		messageType[slot] = type;
	}

	/**
	 * This works like addTimedMessage, but the horizontal offset is taken as given and the
	 * vertical speed is fixed at -2, so spreadX and spreadVY are ignored.
	 */
	public final void addScrollingMessage(String text, int type, int x, int startY, int spreadX, int spreadVY, int offsetX)
	{
		if (text.equals("-0") || text.equals("- 0"))
		{
			return;
		}
		boolean flag=false;
		int slot = -1;
		for (int i = 0; i < 15; i++)
		{
			if (messageState[i] != -1)
			{
				continue;
			}
			slot = i;
			flag = true;
			break;
		}
		if (!flag)
		{
			return;
		}

		messageTexts[slot] = text;
		messageX[slot] = x;
		messageY[slot] = startY;
		messageOffsetX[slot] = offsetX*1;
		messageSpeedY[slot] = -2;
		messageState[slot] = 0;
		messageType[slot] = type;
	}

	/**
	 * Type 2 is drawn with the special font. Every other type, including 0, uses the normal font.
	 */
	private void drawMessages(ScaledGraphics g)
	{
		for (int i = 0; i < 15; i++)
		{
			if (messageState[i] != -1)
			{
				if (messageType[i] != 0)
				{
					if (messageType[i] == 2)
					{
						Font.drawSpecial(g, messageTexts[i], messageX[i], messageY[i]);
					}
					else
					{
						Font.drawNormal(g, messageTexts[i], messageX[i], messageY[i]);
					}
				}
				else
				{
					Font.drawNormal(g, messageTexts[i], messageX[i], messageY[i]);
				}
			}
		}

		// The list can hold null entries, and those are skipped.
		for (int i = 0; i < effects2.size(); i++)
		{
			FloatingText particle = ((FloatingText) effects2.elementAt(i));
			if (particle != null)
			{
				particle.draw(g);
			}
		}
	}

	public int startTileX;
	public int startTileY;
	private int tilesAcross;
	private int tilesDown;
	public int endTileX;
	public int endTileY;
	/**
	 * Shake offsets are applied one per updateCamera call, and both arrays must have the four
	 * entries that the shakeStep counter walks through.
	 */
	private int[] shakeOffsetsX = { -1, 2, 1, -2 };
	private int[] shakeOffsetsY = { -3, 2, -1, 1 };
	/**
	 * A value of -1 means no shake is running. Setting it to 0 starts a four-frame shake.
	 */
	private int shakeStep = -1;
	public static String statusText;
	private static boolean centeredX;
	private static boolean centeredY;
	public ObjectList items;
	public ObjectList buildings;
	public static ObjectList effects4;
	public ObjectList effects3;
	public boolean dirty;
	private static int screenWidth, screenHeight;
	private static int halfScreenWidth, halfScreenHeight;
	public ObjectList actorsTemp;
	private String[] messageTexts;
	private int[] messageX, messageY,messageOffsetX,messageSpeedY,messageState,messageType;
	public short selectedId;
	public static Random2 hud;
	public ScrollBar chatInput = new ScrollBar(), chatInput2 = new ScrollBar();
	private boolean busy;
	public static Image goldImg;
	public static Image backgroundImage;
	private static Image backgroundImage2, autoImg;
	public ObjectList droppedItems;
	private int focusIndex;
	private int scrollOffset;
	private boolean flipFlag;
	private boolean autoTarget;
		
	public static ObjectList messageList;
	public static boolean paused2;
	private static boolean dragging;
	private static boolean allowSelect;
	public static int scoreA;
	public static int scoreB;
	private static int lastAction;
	public static int level;
	public static ObjectList givenItems;
	private int[] buttonSlots;
	
    private static int difficulty;


	public ObjectList buildingList;
	public int mode;
	private MenuAction loader;
	private static ObjectList effects2;
	public String modeText;
	public int modeIndex;

	private Button playButton, backEvent, rightSoftkey, actionButton, hoverPanel, helpButton, chatButton;
	private static int labelHeight, labelY, titleY, panelTop, button1X, button1Y, button2X, button2Y, button3X, button3Y,
			button4X, button4Y, button5X, button5Y, centerX, bottomY, baseY, rowHeight, buttonHeight, panelY;
	private int lastKey;
	private int barWidthBase;
	
	private int chatMaxHeight;
	private Effect cameraPos;


	
	private static int minimapWidth;
	private static int minimapHeight;
	private Effect[] hotspots;
	
	private int flashTimer;
	
	private static long startTime;
	private static boolean timerRunning;
	private static byte kills;
	

	private int chatTop;
	private ObjectList candidates;
	
	private int[] evenDirections, oddDirections;
	
	private ObjectList pendingMoves;
	
	private int cycleIndex;
	
	private int[] colors ;
	private static int[] buttonXs;
	private short lastSelected;
	
	public ObjectList waitingList, readyList, doneList;
	private RadarMarker moveState;
	private short strength, agility, intellect, luck;
	private byte stepCount;
	private short minDamage, maxDamage;
	public static Actor[] actors;
	public static Player player;
	private int[] tileWidths, offsetsY, offsetsX;
	public static ObjectList cachedObjects;
	private int counter;
	public static ObjectList cachedEvents;
	public static boolean inputLocked, menuLocked;
	private int[] jitterX, jitterY;
	public ObjectList deadList;
	public static int touchStartX, touchStartY, touchEndX, touchEndY;
	public static boolean touchActive;
	private int menuOffset;
	
	public GameScreen()
	{
		super();
		items = new ObjectList();
		buildings= new ObjectList();
		effects3 = new ObjectList();
		actorsTemp= new ObjectList();
		
		
		// A value of -1 means nothing is selected.
		selectedId = (short) -1;
		
		new ObjectList();
		busy = false;
		droppedItems = new ObjectList();
		
		focusIndex = -1;
		buttonSlots = new int[]
				{ 4, 6, 2, 8 };
		
		buildingList = new ObjectList();
		
		mode = 0;
		loader = null;

		modeText = "";
		modeIndex = 0;
		lastKey = -1;
		
		flashTimer = 10;

		chatTop = 0;
		

		
		candidates = new ObjectList();
		
		evenDirections = new int[] { 1, 3, 5, 7, 9 };
		oddDirections = new int[] { 5, 1, 3, 7, 9 };
		// slotByKey and stepOffsets are local and are not stored, so they have no effect once the
		// constructor returns.
		int[] slotByKey = new int[10];
		slotByKey[3] = 1;
		slotByKey[5] = 2;
		slotByKey[7] = 3;
		slotByKey[9] = 4;
		
		pendingMoves = new ObjectList();
		
		cycleIndex = 0;
		new ObjectList();
		colors = new int[]
				{ 16520709, 16499718, 396543, 1101907 };
		lastSelected = (short) -1;
		waitingList = new ObjectList();
		readyList = new ObjectList();
		doneList = new ObjectList();
				
		moveState = new RadarMarker();
		strength = agility = intellect = luck = 0;
		int[] stepOffsets = new int[3];
		stepOffsets[0] = 4;
		stepOffsets[2] = -4;
		stepCount = 0;
		minDamage  = maxDamage = 0;
		new ObjectList();
		
		tileWidths = new int[] { 814, 774, 854, 814, 774 };
		offsetsY = new int[] { 259, 275, 319, 339, 319 };
		int[] levelSteps = { 5, 10, 15, 20, 25 };
		int[] levelSteps2 = { 5, 10, 15, 20, 25 };
		
		offsetsX = new int[] { 1004, 774, 854, 914, 774 };
		jitterX = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
		jitterY = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
		
		
		deadList = new ObjectList();
		
		// updateViewport runs before initLayout and layoutMinimap, because those read screen sizes
		// through GameCanvas.
		updateViewport();
		
		chatInput=new ScrollBar();
		chatInput.height=BaseScreen.fontHeight+(GameCanvas.pointerSupported?8:2);
		
		
		chatInput.visible=true;
		
		difficulty=60;

		initLayout();
		autoTarget = true;

		
		// Every slot starts at state -1, so all 15 are free until a message is added.
		messageX = new int[15];
		messageY = new int[15];
		messageOffsetX= new int[15];
		messageSpeedY = new int[15];
		messageState= new int[15];
		messageType= new int[15];
		messageTexts = new String[15];

		for (int i = 0; i < 15; i++)
		{
			messageState[i] = -1;
		}

		layoutMinimap();
		barWidthBase = 71;
		chatMaxHeight = 50;
		// With chatMaxHeight set to 50 just above, this lower bound of 30 never applies.
		if (chatMaxHeight < 30)
		{
			chatMaxHeight = 30;
		}
		chatTop = GameCanvas.screenWidth - 20;
		menuOffset = 0;
		Util.now();
	}

	public final void startGame()
	{
		startTime = 0;
		timerRunning = false;
		kills = 0;
		lastAction = 0;
		// A new game starts paused, with its timer stopped and both particle layers emptied.
		paused2 = true;
		dragging = false;
		Particles.front.removeAllElements();
		Particles.back.removeAllElements();
		playButton = new Button(Strings.playLabel, this, 106);
		if (GameCanvas.pointerSupported)
		{
			playButton.setCenterPosition(GameCanvas.screenWidth-playButton.width/2-17, 0);
			playButton.refresh();
		}

	}

	public final void layoutMinimap()
	{
		// The layout is skipped until the map image exists. Callers that run earlier leave
		// minimapWidth, minimapHeight and cameraPos unchanged.
		if (Collision.mapImage == null)
		{
			return;
		}
		// The minimap is a fifth of the screen height, capped at 100 pixels and at the map image
		// size. For example, a 320 pixel screen gives 64.
		minimapHeight = GameCanvas.screenHeight / 5;

		

		if (minimapHeight > 100)
		{
			minimapHeight = 100;
		}
		cameraPos = new Effect(GameCanvas.centerX + 50, GameCanvas.screenHeight - BaseScreen.bottomBarHeight - minimapHeight);

		// This width is measured from the provisional x. The box is then pinned to the top-right
		// corner by the x and y set at the end.
		minimapWidth = GameCanvas.screenWidth - cameraPos.x - 1;
		if (minimapWidth > 100)
		{
			minimapWidth = 100;
		}
		if (Collision.mapImage != null)
		{
			if (minimapWidth > Collision.mapImage.getWidth())
			{
				minimapWidth = Collision.mapImage.getWidth();
			}
			if (minimapHeight > Collision.mapImage.getHeight())
			{
				minimapHeight = Collision.mapImage.getHeight();
			}
		}
		cameraPos.x = GameCanvas.screenWidth - minimapWidth;
		cameraPos.y = 0;
	}

	public final void initLayout()
	{
		// The touch-panel coordinates are set only when pointer input is supported. Otherwise they
		// keep their earlier or default values.
		if (GameCanvas.pointerSupported)
		{
			
			panelTop = GameCanvas.screenHeight - 100;
			rowHeight = 18;
			baseY = panelTop + rowHeight;
			buttonHeight = 20;
			panelY = baseY;
			labelY = panelTop + 17;
			labelHeight = 37;
			titleY = panelTop - 17;
			button1X = (GameCanvas.screenWidth - 62) + 10;
			button1Y = panelTop + 15 + 15;
			button2X = GameCanvas.screenWidth - 62 - 16;
			button2Y = panelTop + 15 + 62;
			button3X = GameCanvas.screenWidth - 62 - 16;
			button3Y = panelTop + 15 + 25;
			button4X = GameCanvas.screenWidth - 62 + 4;
			button4Y = panelTop + 15 - 6;
			button5X = GameCanvas.screenWidth - 62 + 40;
			button5Y = panelTop + 15 - 15;
			centerX = GameCanvas.screenWidth / 2 - 22;
			bottomY = GameCanvas.screenHeight - 12;
		}
		
		chatInput.x = 2;
		chatInput.y = GameCanvas.screenHeight-(GameCanvas.pointerSupported?30:40);
		chatInput.width = GameCanvas.screenWidth - 4;
		chatInput.setText(Strings.chatInputText);
		
		chatInput2.x = 2;
		chatInput2.y = GameCanvas.screenHeight-(GameCanvas.pointerSupported?30:40);
		chatInput2.width = GameCanvas.screenWidth - 4;
		chatInput2.height = 25;
		chatInput2.setText(Strings.chatInput2Text);
		
		// The hotspot objects are created once and then repositioned on each layout.
		if (hotspots == null)
		{
			hotspots = new Effect[5];
			for (int i = 0; i < 5; i++)
			{
				hotspots[i] = new Effect();
			}
		}
		
		hotspots[0].x = GameCanvas.centerX - 47;
		hotspots[0].y = GameCanvas.screenHeight - 19;
		hotspots[1].x = GameCanvas.centerX - 28;
		hotspots[1].y = GameCanvas.screenHeight - 19;
		hotspots[2].x = GameCanvas.centerX - 8;
		hotspots[2].y = GameCanvas.screenHeight - 20;
		hotspots[3].x = GameCanvas.centerX + 12;
		hotspots[3].y = GameCanvas.screenHeight - 19;
		hotspots[4].x = GameCanvas.centerX + 31;
		hotspots[4].y = GameCanvas.screenHeight - 19;
		
		
		layoutMinimap();

		flipFlag = false;

		backEvent = new Button("", this, 1);
		rightSoftkey = new Button("", this, 0);

		if (GameCanvas.pointerSupported)
		{
			rightSoftkey.setPosition(5, 0);
			rightSoftkey.label = Strings.softkeyLabel;
			rightSoftkey.refresh();
		}

		if (!GameCanvas.pointerSupported)
		{
			// Without pointer input, the empty back button acts as the left softkey.
			leftSoftkey = backEvent;
			rightSoftkey.label = Strings.softkeyLabel;
		}

		actionButton = new Button("", this, 3);
		actionButton.setStyle(5);
		actionButton.setPosition(GameCanvas.screenWidth - 25 + 1, minimapHeight);

		hoverPanel = new Button("", this, 7);
		hoverPanel.setStyle(6);
		hoverPanel.setPosition(GameCanvas.screenWidth - 8 - hoverPanel.width + 2, GameCanvas.screenHeight - 145);

		if (!GameCanvas.pointerSupported)
		{
			// Five key-mode buttons are spaced 35 pixels apart around the screen centre. For
			// example, a width of 240 gives 50, 85, 120, 155, 190.
			buttonXs = new int[5];
			int middleX = GameCanvas.screenWidth / 2;
			buttonXs[2] = middleX;
			buttonXs[1] = middleX - 35;
			buttonXs[0] = middleX - 35 * 2;
			buttonXs[3] = middleX + 35;
			buttonXs[4] = middleX + 35 * 2;
		}
		

		helpButton = new Button(Strings.helpLabel, this, 20);
		chatButton = new Button("Chat", this, 21);
	}

	public final void updateViewport()
	{
		screenWidth = GameCanvas.screenWidth;
		screenHeight = GameCanvas.screenHeight;
		halfScreenWidth = screenWidth >> 1;
		halfScreenHeight = screenHeight >> 1;
		// Tiles are 16 pixels wide, and two extra columns and rows cover partly visible tiles. For
		// example, a width of 240 gives 17 tiles, and 18 once the %24 test adds one.
		tilesAcross = (screenWidth >> 4) + 2;
		tilesDown = (screenHeight >> 4) + 2;
		if (screenWidth % 24 != 0)
		{
			tilesAcross++;
		}
		// The camera's limit is the map's pixel size minus the screen. It is negative when the map
		// is smaller than the screen, and the centering below then overrides the clamp.
		BaseScreen.maxCameraX = (Collision.columns << 4) - screenWidth;
		BaseScreen.maxCameraY = (Collision.rows << 4) - screenHeight;
		if (player != null)
		{
			// The camera snaps to centre on the player, with no easing, and the target is set to
			// the same point.
			BaseScreen.cameraX = BaseScreen.targetCameraX = player.x - halfScreenWidth;
			BaseScreen.cameraY = BaseScreen.targetCameraY = player.y - halfScreenHeight;
		}
		if (BaseScreen.cameraX < 0)
		{
			BaseScreen.cameraX = 0;
		}
		if (BaseScreen.cameraX > BaseScreen.maxCameraX)
		{
			BaseScreen.cameraX = BaseScreen.maxCameraX;
		}
		if (BaseScreen.cameraY < 0)
		{
			BaseScreen.cameraY = 0;
		}
		if (BaseScreen.cameraY > BaseScreen.maxCameraY)
		{
			BaseScreen.cameraY = BaseScreen.maxCameraY;
		}
		// The start column lags one tile behind the camera so a partly visible left tile is drawn.
		startTileX = (BaseScreen.cameraX >> 4) - 1;
		if (startTileX < 0)
		{
			startTileX = 0;
		}
		startTileY = BaseScreen.cameraY >> 4;
		endTileX = startTileX + tilesAcross;
		endTileY = startTileY + tilesDown;
		if (startTileY < 0)
		{
			startTileY = 0;
		}
		if (endTileY > Collision.rows - 1)
		{
			endTileY = Collision.rows - 1;
		}
		centeredY = false;
		centeredX = false;
		// a map smaller than the screen is centered instead of scrolled
		if (Collision.pixelWidth < screenWidth + 32)
		{
			centeredX = true;
			// A negative camera position draws the map centred. For example, a 240 pixel screen
			// and a 200 pixel map give -20. The +32 margin on x centres maps up to 31 pixels wider
			// than the screen as well.
			BaseScreen.cameraX = -(screenWidth - Collision.pixelWidth) >> 1;
		}
		if (Collision.pixelHeight < screenHeight)
		{
			centeredY = true;
			BaseScreen.cameraY = -(screenHeight - Collision.pixelHeight) >> 1;
		}
	}

	public final void updateCamera()
	{
		// eases the camera toward its target, keeping the remainder in 1/16 pixel steps
		if (BaseScreen.cameraX != BaseScreen.targetCameraX && !centeredX)
		{
			// The speed is a quarter of the gap in 1/16 pixel units, so each frame closes about a
			// quarter of the distance. For example, a gap of 40 gives 160/16, which moves 10
			// pixels.
			BaseScreen.cameraSpeedX = (BaseScreen.targetCameraX - BaseScreen.cameraX) << 2;
			BaseScreen.cameraRemainderX += BaseScreen.cameraSpeedX;
			BaseScreen.cameraX += BaseScreen.cameraRemainderX >> 4;
			// Only the low four bits are kept, so fractional progress carries into the next frame
			// instead of being lost.
			BaseScreen.cameraRemainderX &= 0xf;
			if (BaseScreen.cameraX < 0)
			{
				BaseScreen.cameraX = 0;
			}
			if (BaseScreen.cameraX > BaseScreen.maxCameraX)
			{
				BaseScreen.cameraX = BaseScreen.maxCameraX;
			}
		}
		if (BaseScreen.cameraY != BaseScreen.targetCameraY && !centeredY)
		{
			BaseScreen.cameraSpeedY = (BaseScreen.targetCameraY - BaseScreen.cameraY) << 2;
			BaseScreen.cameraRemainderY += BaseScreen.cameraSpeedY;
			BaseScreen.cameraY += BaseScreen.cameraRemainderY >> 4;
			BaseScreen.cameraRemainderY &= 0xf;
			if (BaseScreen.cameraY < 0)
			{
				BaseScreen.cameraY = 0;
			}
			if (BaseScreen.cameraY > BaseScreen.maxCameraY)
			{
				BaseScreen.cameraY = BaseScreen.maxCameraY;
			}
		}
		// screen shake, four steps
		if (shakeStep >= 0)
		{
			BaseScreen.cameraX += shakeOffsetsX[shakeStep];
			BaseScreen.cameraY += shakeOffsetsY[shakeStep];
			shakeStep++;
			if (shakeStep == 4)
			{
				shakeStep = -1;
			}
			if (BaseScreen.cameraX < 0)
			{
				BaseScreen.cameraX = 0;
			}
			if (BaseScreen.cameraX > BaseScreen.maxCameraX)
			{
				BaseScreen.cameraX = BaseScreen.maxCameraX;
			}
			if (BaseScreen.cameraY < 0)
			{
				BaseScreen.cameraY = 0;
			}
			if (BaseScreen.cameraY > BaseScreen.maxCameraY)
			{
				BaseScreen.cameraY = BaseScreen.maxCameraY;
			}
		}
		startTileX = (BaseScreen.cameraX >> 4) - 1;
		if (startTileX < 0)
		{
			startTileX = 0;
		}
		startTileY = BaseScreen.cameraY >> 4;
		endTileX = startTileX + tilesAcross;
		if (endTileX > Collision.columns)
		{
			endTileX = Collision.columns;
		}
		if (endTileY >= Collision.rows)
		{
			endTileY = Collision.rows;
		}
		// endTileY is recomputed here, which overrides the clamp just above. The clamp that
		// follows caps it at Collision.rows.
		endTileY = startTileY + tilesDown;
		if (startTileY < 0)
		{
			startTileY = 0;
		}
		if (endTileY > Collision.rows - 1)
		{
			endTileY = Collision.rows;
		}
	}

	public static boolean isVisible(Sprite sprite)
	{
		// The bottom margin is 1.5 times the sprite height, against one height on the other sides,
		// so tall sprites anchored low stay visible near the lower edge.
		if (sprite.getX() >= BaseScreen.cameraX - sprite.getWidth() && sprite.getX() <= BaseScreen.cameraX + GameCanvas.screenWidth + sprite.getWidth()
				&& sprite.getY() >= BaseScreen.cameraY - sprite.getHeight()
				&& sprite.getY() <= BaseScreen.cameraY + GameCanvas.screenHeight + sprite.getHeight() * 3 / 2)
		{
			return true;
		}
		return false;
	}

	public static boolean isInView(int x, int y, int width, int height)
	{
		// This test extends the view only left and up by the given size. The right and bottom
		// edges have no margin.
		if (x >= BaseScreen.cameraX - width && x <= BaseScreen.cameraX + GameCanvas.screenWidth && y >= BaseScreen.cameraY - height
				&& y <= BaseScreen.cameraY + GameCanvas.screenHeight)
		{
			return true;
		}
		return false;
	}

	public static void reconnect()
	{
		effects4.removeAllElements();
		GameCanvas.gameScreen.items.removeAllElements();
		cachedObjects.removeAllElements();
		GameCanvas.gameScreen.deadList.removeAllElements();
		Particles.front.removeAllElements();
		Particles.back.removeAllElements();
		String userName = Accounts.names[Accounts.selected];
		// The password is turned into its string form through StringBuffer before it is passed to
		// setAccount.
		String password = new StringBuffer(String.valueOf(Accounts.passwords[Accounts.selected])).toString();
		GameCanvas.gameScreen.changeState(39);
		GameCanvas.gameScreen.startGame();
		String serverId = "-1";
		String channelId = "-1";
		LoginScreen loginScreen = GameCanvas.loginScreen;
		// channelId is set to "-1" just above, so only the else branch runs. The login panel
		// branch is never reached.
		if (channelId.equals(""))
		{
			loginScreen.state = 1;
			loginScreen.firstPanel.visible = false;
			loginScreen.secondPanel.visible = true;
			loginScreen.focused = loginScreen.secondPanel.defaultItem;
		}
		else
		{
			GameCanvas.setAccount(userName, password);
			Session.getInstance().reset();
			Session.getInstance().login(serverId, channelId, statusText);
		}
		// Scores, level, touch state and locks are reset after login is requested, so the new
		// session starts from a cleared state.
		scoreA = 0;
		level = 0;
		scoreB = 0;
		touchActive = false;
		touchStartX = 0;
		touchStartY = 0;
		touchEndY = 0;
		touchEndX = 0;
		allowSelect = false;
		inputLocked = false;
		menuLocked = false;
		cachedEvents.removeAllElements();
	}
}
