/*
 * Runs the in-world game screen of a client that talks to a game server through ServerSender. Each
 * frame, update advances timers, the notice banner, the scripted intro, shots, entities and
 * auto-combat. draw then paints map rows and sprites from the depth-sorted items list, followed by
 * effects, the minimap, the target panel and the HUD. handleInput turns joystick, button, tap and
 * key input into walking, findPath routes and quick-slot use through handleAction, which checks
 * lockouts and mana, collects targets and sends attack packets. handleTarget and showObjectMenu
 * open NPC and player menus whose buttons come back through onEvent by numeric id. Most state is
 * static and reached through GameCanvas.mainScreen: cinitclone sets defaults, clears drops
 * references, and resetState with resetCaches empties caches before the start menu.
 */
package game7;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

// Target handling, the object menu, and drawing of the minimap, markers and text.
/**
 * Game view that draws the world map, entities, effects, the selected target's info panel and the
 * player HUD each frame; most drawing state is static and shared across instances.
 *
 * Screen that handles the in-world UI: it answers button events in onEvent by numeric id and runs
 * the tile route search used for moving.
 */
public final class GameScreen extends BaseScreen implements Listener {
    /**
     * Map title. draw shows it at the top right when there is no target, and drawWorld writes it
     * at the bottom left. startDemo sets it to "Demo".
     */
    public static String mapName;
    public static int coins;
    public int maxHp;
    private int viewCols;
    private int viewRows;
    public int endCol;
    public int bottomRow;
    private int[] dirX = {-1, 2, 1, -2};
    private int[] dirY = {-3, 2, -1, 1};
    /**
     * Starts at -1 rather than 0, so the first shake step can be told apart from no shake at all.
     * A value of -1 means no shake is running. Setting it to 0 starts a four-frame shake.
     */
    private int shakeStep = -1;
    public static String statusText;
    public static int cursorX;
    public static int cursorY;
    private static boolean centeredX;
    private static boolean centeredY;
    /**
     * Main entity list for the current map. update runs each entity, removes finished ones at the
     * end of the frame and depth-sorts the list, and the target searches scan it. draw walks it in
     * step with tile rows, so its order must follow MathUtil.sortByDepth for lower rows to overlap
     * upper ones.
     */
    public ObjectList items = new ObjectList();
    public ObjectList buildings = new ObjectList();
    /**
     * Static list of Mover shots. update advances them from the back so removeAt does not skip an
     * element, and draw paints them after the target marker, above sprites. addProjectile,
     * addShot, addOverlay and the Entity-based addEffect append here.
     */
    public static ObjectList shots;
    /**
     * Per-instance Mover list handled like shots in update, but drawn before the map rows, so its
     * entries sit under sprites. addOverlayAt appends trail projectiles here.
     */
    public ObjectList actorsTemp = new ObjectList();
    public int counter = 0;
    private boolean active = true;
    private boolean introDone = false;
    /**
     * When set, update scrolls each Sprite2 in droppedItems to the left and respawns it to the
     * right once it has gone 100 px past its own width off the left edge.
     */
    public boolean dirty;
    public static ObjectList globalList;
    /**
     * While above zero, draw shifts the world by a random 0 or 1 px each frame (x plus, y minus).
     * update counts it down and holds it at 0.
     */
    private int burstTimer;
    /**
     * Set to 3 whenever a HUD button or the joystick is used. drawHud clears
     * HudPanel.selectedIndex once update has counted this down to 0, so a highlight lasts about
     * three frames after the last touch.
     */
    private int actionTimer;
    public static String[] menuItems;
    public static byte menuIndex;
    private static int screenWidth;
    private static int screenHeight;
    private static int halfScreenWidth;
    private static int halfScreenHeight;
    /**
     * Entities listed at the left by drawInventory, each with a name and a 28 px bar. removeEntity
     * drops layer-0 entries whose groupId matches.
     */
    public ObjectList buffs = new ObjectList();
    public ServerSender manager = ServerSender.getInstance();
    private String[] messageTexts;
    private int[] messageX;
    private int[] messageY;
    private int[] messageOffsetX;
    private int[] messageSpeedY;
    /**
     * One state per floating message slot (15 slots). -1 marks a free slot; otherwise update
     * raises the value by the absolute vertical speed each frame and frees the slot once it
     * exceeds 30.
     */
    private int[] messageState;
    private int[] messageType;
    public static ObjectList eventList;
    public static ObjectList labels;
    public short selectedId = -1;
    public static Image backImg;
    public static Image hpmpImg;
    public static Image cursorImage;
    public static Image cursorImage2;
    private static Image bannerImage;
    public static Image panelImage;
    private static Image bannerIcon;
    public static Image frameImage;
    public static Image badgeImage;
    public static Image eventImg;
    public static Image tabImage;
    public static RandomSource random;
    public boolean chatPending = false;
    public boolean chatInputOpen;
    public ScrollBar chatInput = new ScrollBar();
    public ScrollBar recipientInput = new ScrollBar();
    /**
     * Rolling 0..99 sequence number. It is passed to player.startAttack and written as the last
     * byte of every attack packet.
     */
    private int actionCounter;
    public boolean isActive;
    public boolean eventEnabled;
    /**
     * Guards beginBattle so that it runs only once after the connection drops. onEvent 73 clears
     * it when the player is back on the start menu.
     */
    private boolean busy;
    // Static image references
    public static Image[] iconImages;
    public static Image[] frameImages;
    public static Image[] arImgs;
    public static Image[] bdImgs;
    public static Image[] backgroundImgs;
    public static Image[] arrowBigImgs;
    private static Image[] mainImgs;
    private static Image[] arrowMenuImgs;
    public static Image[] itemImages;
    private static Image[] toggleImages;
    public static Image[] buttonImages;
    public static Image[] barImages;
    public static Image[] bImgs;
    private static Image[] cImgs;
    private static Image speakImage;
    public static Image cursorImage4;
    public static Image titleImage;
    public static Image colorImg;
    public static Image questImg;
    public static Image starImage;
    public static Image backItemImg;
    public static Image attackImage;
    public static Image cursorImage3;
    public static Image helpImage;
    public static Image goldImg;
    public static Image checkHdImg;
    public static Image goldIcon;
    public static Image color1Img;
    public static Image backgroundImage;
    public static Image moveImg;
    public static Image wearingImg;
    public static Image tnImg;
    public static Image mainMenuImg;
    public static Image mainMenu1Img;
    public static Image bgImg;
    public static Image waitingImg;
    public static Image selectedHandImg;
    public static Image backInfoImg;
    public static Image statusInfoImg;
    private static Image checkImg;
    private static Image plusImage;
    private static Image autoImg;
    public static Image hImg;
    public static Image petIconImg;
    private static Image petInfoImage;
    public static ObjectList skillTemplates;
    /** Skill lists of every class, one ObjectList each; skillTemplates holds the own class's list. */
    public ObjectList skillGroups = new ObjectList();
    public int classIndex;
    /** Frame tables by part id, filled by PacketHandler.loadMonsterTemplates. */
    public static ObjectMap partTemplates;
    /**
     * Cloud sprites scrolled by update while dirty is set. Each entry's kind is its per-frame
     * leftward speed, and sizeClass picks the width from cloudImages.
     */
    public ObjectList droppedItems;
    /**
     * Index of the frame drawn by drawWorld while timerEndTime still lies ahead. update resets
     * both to -1 once Util.now passes timerEndTime.
     */
    private int focusIndex;
    private int scrollOffset;
    private boolean flipFlag;
    private boolean autoTarget;
    private static long timerEndTime;
    private static int cooldown2;
    public static int pathState;
    /**
     * Current selection. It is written by the update scan every third frame, by taps in
     * handleInput, by onEvent 7, by pickNearestTarget and by forcedTarget. update drops it when
     * the entity has layer 100 or is done. Most drawing of the target panel and arrow also
     * requires it to be within 192 px of the player.
     */
    public Entity target;
    public static int goldAmount;
    /**
     * Dialogue pages of the trade offer chosen in onEvent 12. optionIndex is the page on screen,
     * and onEvent 13 steps through them.
     */
    private static String[] optionTexts;
    private static byte optionIndex;
    /**
     * When above 0, draw blinks the notice icon beside the minimap, and a touch on it opens the
     * game menu at the current notice. onEvent 17 sets it back to 0.
     */
    public static byte pendingAction;
    /**
     * True while findStructure is scanning. update then keeps entities that finished this frame
     * instead of queueing them for removal.
     */
    private static boolean searchingEntity;
    private static boolean hasPendingShow;
    /**
     * Same role as searchingEntity, but for findUnit.
     */
    private static boolean searchingUnit;
    private static boolean hasNotice;
    /**
     * Stops auto-combat and keeps handleAction from starting quick-slot locks and cooldowns. It
     * also limits map taps in handleInput, and makes draw show minimapImage at the top right.
     */
    public static boolean paused;
    public static ObjectList messageList;
    public static ObjectList subtitleList;
    public static byte stepFlag;
    /**
     * Set while the scripted intro runs. handleAction then skips the mana check and widens area
     * skills, and most HUD, menu and chat drawing is hidden.
     */
    public static boolean demoRunning;
    private static boolean dragging;
    private static boolean allowSelect;
    public static int scoreA;
    public static int scoreB;
    private static int stepTimer;
    public static int level;
    public static ObjectList partyMembers;
    private int lastX;
    private int lastY;
    private int holdCount;
    public static ObjectList bonusList;
    public static ObjectList givenItems;
    public static ObjectList receivedItems;
    public static ObjectMap primaryStrings;
    public static ObjectMap itemCache;
    public static ObjectMap tertiaryStrings;
    public static ObjectMap secondaryStrings;
    private int[] buttonSlots;
    private static int difficulty;
    public ObjectList buildingList;
    public int mode2Value;
    /**
     * Row 0..3 of the target arrow in iconImages[2], chosen by handleInput from the target's
     * remaining lives. Each row is 10 px tall.
     */
    private int bubbleCol;
    private int blinkTimer;
    /**
     * Frames until handleInput's next automatic retarget scan; each scan resets it to 30.
     */
    private int retargetCooldown;
    public int selectedTile;
    public static int pendingCount;
    private static int dropCount;
    private static int panelWidth;
    private static int panelHeight;
    private RadarMarker route;
    public static ObjectList pendingRequests;
    public static byte shopType;
    public static int lastMapIndex;
    public static int selectedIndex;
    public String title;
    public int popupX;
    public int popupY;
    public int popupWidth;
    private int idleTicks;
    public int popupHeight;
    private int popupTimer;
    public static Image minimapImage;
    public static Image[] pathImages;
    /**
     * While set, handleInput skips automatic retargeting, and onEvent 7 returns without changing
     * the target.
     */
    public static Entity dialogOwner;
    public static short[] delays;
    private static long startedAt;
    public static String[] spawnNames;
    /**
     * NPC indices that handleTarget answers with a two-button panel (list and quest) instead of
     * opening the quest directly.
     */
    public short[] blockedIds;
    /**
     * Button with id 73 made by beginBattle. update presses it once flashTimer passes 10 and then
     * drops it.
     */
    public Button endEvent;
    private Button playButton;
    private Button backEvent;
    private Button rightSoftkey;
    private Button actionButton;
    private Button hoverPanel;
    private Button helpButton;
    public Button chatButton;
    /**
     * Timed panel drawn at the bottom centre. update ticks it and drops it when expired. While it
     * is set, auto-combat, auto buffs and touch movement are suspended.
     */
    public static TimedLabel activePanel;
    /**
     * ImageCache key of an icon drawn at (125, 2) with the pending item count beside it; -1 hides
     * it.
     */
    public short activeButton;
    private static int labelHeight;
    private static int labelY;
    private static int titleY;
    /**
     * Top of the touch control area, 100 px above the bottom edge. initLayout derives the joystick
     * row and the five action button positions from it.
     */
    private static int panelTop;
    private static int button1X;
    private static int button1Y;
    private static int button2X;
    private static int button2Y;
    private static int button3X;
    private static int button3Y;
    private static int button4X;
    private static int button4Y;
    private static int button5X;
    private static int button5Y;
    private static int centerX;
    private static int bottomY;
    private static int baseY;
    private static int rowHeight;
    private static int buttonHeight;
    private static int panelY;
    public static String[] hostList;
    public static String[] portList;
    private boolean touchHandled;
    private static int lastKey;
    private static int[] effectColors;
    private static int effectIndex;
    private int barWidthBase;
    private int chatMaxHeight;
    /**
     * Top-left corner of the minimap on screen. layoutMinimap places it at the top-right corner,
     * drawWorld translates to it, and handleInput tests minimap taps against it.
     */
    private Point cameraPos;
    /**
     * Minimap scroll offset in minimap pixels. drawWorld and drawMarker use it as the origin of
     * the visible window, and findPath casts it to byte as the pathGrid origin. update eases it
     * back toward 0.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Five points along the bottom centre, 19 or 20 px above the bottom edge. They are allocated
     * once and repositioned by every initLayout call.
     */
    private Point[] hotspots;
    /**
     * Frames counted before endEvent is pressed. It starts at 10, so the first endEvent fires on
     * the next update; later ones wait 11 frames because the counter restarts at 0.
     */
    private int flashTimer;
    private static long lastUpdateMs;
    private static boolean trackingEnabled;
    private static byte kills;
    /**
     * The intro boss while it exists. update keeps it as the target, and updateAi aims every hero
     * at it.
     */
    public static Monster activeTask;
    private int chatTop;
    /**
     * For each facing, the offsets [left, right, top, bottom] of the target search box around the
     * player. All four rows hold ±90, so the box is 180 by 180 px whatever the facing.
     */
    private static int[][] offsetTable;
    /**
     * Entities that passed the filter in the latest target search. updateTarget cycles through it
     * when a target already exists, and update checks whether the current target is still among
     * them.
     */
    private ObjectList candidates;
    /**
     * Key codes 1, 3, 5, 7 and 9. On key devices handleInput maps them by position to quick slots
     * 0 to 4.
     */
    private int[] evenDirections;
    private int[] oddDirections;
    public static boolean pathLocked;
    /**
     * ItemData list rebuilt by handleTarget for monster targets, with one entry per skill quick
     * slot holding its HUD index. cycleIndex picks which entry casts next.
     */
    private ObjectList pendingMoves;
    private int cycleIndex;
    /**
     * Lowered by one every update and held at 0.
     */
    public static int hitCooldown;
    /**
     * Fill colours for drawMarker, chosen by its colorIndex argument.
     */
    private int[] colors;
    /**
     * Colours of the three nested minimap border rings, outermost first, each ring 1 px inside the
     * previous one.
     */
    private static int[] frameColors;
    private static int shakeX;
    private static int shakeY;
    public static int shakeFrames;
    /**
     * Centre x of each of the five quick slot buttons on key devices: the screen middle and 35 px
     * steps to either side, e.g. 50, 85, 120, 155 and 190 on a 240 px screen.
     */
    private static int[] buttonXs;
    /**
     * Six shades returned by distanceColor in mode 0; colorsB holds the mode 1 shades.
     */
    private static int[] colorsA;
    private static int[] colorsB;
    private short lastSelected;
    public static boolean timerActive;
    public static boolean timerPaused;
    public static long timerDeadline;
    /**
     * When 1, draw paints map objects row by row. setMode switches it.
     */
    private static int mode2;
    public ObjectList drawList;
    public ObjectList hitList;
    public ObjectList removeList;
    private static int gridLeft;
    private static int gridTop;
    private static int gridRight;
    private static int gridBottom;
    private static int gridCols;
    private static int gridRows;
    private Point focusEffect;
    private Animation animation;
    private short regionX;
    private short regionY;
    private short regionWidth;
    private short regionHeight;
    public static byte[][] mapData;
    public static byte mapWidth;
    public static byte mapHeight;
    public static boolean loaded;
    private static int[] knockbackX;
    private static int[] knockbackY;
    private static ObjectList spawnQueue;
    private byte tierFlag;
    private short stepX;
    private short stepY;
    public static ObjectMap classRegistry;
    public static ObjectMap skillRegistry;
    public static short spawnDelay;
    public static long lastTick;
    /**
     * Exit markers drawn on the map and as dots on the minimap. drawWorld reads exits.length
     * whenever the map image exists, so it must be an array at that point.
     */
    public static Marker2[] exits;
    public static World player;
    private static byte[] startTypes;
    private static String[] startNames;
    private static int[] startLevels;
    private static int[] cooldowns;
    private static short[] startXs;
    private static short[] startYs;
    private int[] tileWidths;
    private int[] offsetsY;
    private int[] offsetsX;
    private static int[] baseXs;
    private static int[] baseYs;
    /**
     * Intro heroes in groupId order. Index i lines up with tileWidths, offsetsY, startNames and
     * the even/odd spots used in updateStage.
     */
    public static ObjectList dialogList;
    private int resetTimer;
    private int attackCooldown;
    /**
     * Heroes handed to updateAi. Its first call fills the list, and show and reconnect empty it.
     */
    public static ObjectList pendingList;
    public static boolean gameOver;
    /**
     * Set by updateStage once the heroes have reached the front spots. The intro then lets
     * updateAi fight the first wave.
     */
    public static boolean levelCleared;
    private int[] jitterX;
    private int[] jitterY;
    public ObjectList deadList;
    private static int[][] weightTable;
    /**
     * Counts hero-frames spent at the front spots in intro stage 1; reaching 5 clears the wave.
     */
    public static int scrollX;
    /**
     * Frames to wait before the next intro line. update lowers it each frame while the intro runs.
     */
    public static int delayCounter;
    /**
     * Index of the intro hero whose line comes next; 5 means every hero has spoken.
     */
    public static int spawnIndex;
    /**
     * Intro dialogue stage for updateStage: 0 is the introductions, 1 moves the heroes up, 2 gives
     * the attack lines.
     */
    public static int stageState;
    private static boolean phaseDone;
    public static boolean effectsActive;
    private int phaseStep;
    private int actionIndex;
    /**
     * Set by some map taps and handed to the Debug screen by onEvent 1, which then clears it.
     */
    public boolean cameraMoved;
    /**
     * Auto-combat switch read by update. Key 1 or the first attack sets it; keyed walking and map
     * taps clear it.
     */
    public boolean autoAim;
    /**
     * When set, taps on the map walk the player there and the touch joystick is hidden.
     */
    public static boolean autoMove;
    public static ObjectList bugEffects;
    public static Image pkImg;
    public static Image buttonImage;
    public static Image zeroImg;
    public static Image starImg;
    public static Image lockImg;
    private static ObjectList effectTexts;
    /**
     * Time before which handleAction ignores every quick-slot use.
     */
    private static long nextActionTime;

	public int startTileX;
	public int startTileY;
	private int tilesAcross;
	private int tilesDown;
	public int endTileX;
	public int endTileY;
	/**
	 * Camera offsets for the four shake steps. The x steps sum to 0 and the y steps to -1; the
	 * easing in updateCamera then pulls the camera back toward its target.
	 */
	private int[] shakeOffsetsX = { -1, 2, 1, -2 };
	private int[] shakeOffsetsY = { -3, 2, -1, 1 };
	private static int lastAction;
	public int mode;
	/**
	 * Notice currently shown in the banner. update takes it from the head of GameMenu.queue and
	 * clears it once dropCount reaches 0.
	 */
	private MenuAction loader;
	public String modeText;
	public int modeIndex;


	
	/**
	 * Minimap size in pixels. This is also its size in map tiles, because the minimap draws one
	 * pixel per 16 px tile. layoutMinimap caps each dimension at 100 and at the map image size.
	 */
	private static int minimapWidth;
	private static int minimapHeight;
	
	/**
	 * Deadline of the 5000 ms countdown that ends the intro. timerRunning makes update start it
	 * only once.
	 */
	private static long startTime;
	private static boolean timerRunning;
	
	public ObjectList waitingList, readyList, doneList;
	/**
	 * Route marker drawn on the map while the player has a scene and a destination. update cycles
	 * its frame 3, 2, 1, 0 every third frame and copies cursorPos into its tile.
	 */
	private RadarMarker moveState;
	private short strength, agility, intellect, luck;
	private byte stepCount;
	public static ObjectList actors;
	public static ObjectList cachedObjects;
	public static ObjectList cachedEvents;
	/**
	 * Both are reset to false by reconnect.
	 */
	public static boolean inputLocked, menuLocked;
	public static int touchStartX, touchStartY, touchEndX, touchEndY;
	public static boolean touchActive;
	private int menuOffset;
    public int layoutTop;
    public int layoutColumns;
    public int layoutRows;
    public int layoutBottom;
    public static ObjectList effects;
    public ServerSender network = ServerSender.getInstance();
    public static Image rightImg;
    public static Image topImage;
    public static Image[] badgeImages;
    private static Image[] cloudImages;
    public static Image headerImage;
    public static Image rightSoftkeyImage;
    private static ObjectList pendingQueue;
    /**
     * Slide offset of the notice banner, also used by drawInfoPanel. The help icon and its touch
     * area only work when it is at or below 0.
     */
    private static int cooldown;
    public int blockTimer;
    public int hintTimer;
    /**
     * When set, update forces target to this entity every frame, overriding every other choice.
     */
    public static Entity forcedTarget;
    private static int rowSpacing;
    private static int columnSpacing;
    private static int itemSpacing;
    private int tipCountdown;
    private static int cameraVelY;
    private static int cameraAccY;
    private static int cameraVelX;
    private static int cameraAccX;
    /**
     * Destination tile of the current route. setMoveTarget sets it, and drawWorld shows it as a
     * yellow dot on the minimap.
     */
    private Point cursorPos;
    private static int[] cameraLeadX;
    private static int[] cameraLeadY;
    /**
     * Positions drawn as markers by drawEffects. update clears the list at the start of its entity
     * pass.
     */
    private static ObjectList markerPoints;
    private static int[] startOffsetX;
    /**
     * Frames left before the intro boss spawns at step 1. At or below 0, the boss spawns that
     * frame.
     */
    private int bossDelay;
    private int bossTimer;
    /**
     * Frames the player has spent with charges 0 during auto-combat. Above 100, the player is sent
     * back to the auto-combat anchor.
     */
    private int idleMoveTicks;
    public static Image[] battleImages;
    
    public static int indentSpaces;
    /**
     * Minimap tap position relative to cameraPos. Since the minimap draws one pixel per tile,
     * findPath uses it directly as a tile coordinate.
     */
    private Point tapTile;
    public static Marker2[] elements;
    private static int[] menuIds;
    private static int timerCount;
    private static int mapState;
    private int frameCounter;

    // Map grid origin
    public static byte gridOriginX;
    /**
     * With gridOriginX, the origin of pathGrid in map tiles. findPath takes it from cameraX and
     * cameraY, and drawWorld adds it back to the path steps.
     */
    public static byte gridOriginY;
	public int leftColumn;
	public int topRow;
	public int rightColumn;
	public static String titleText;
	public static int screenState;
	public static int selectedSlot;
	public ObjectList npcList = new ObjectList();
	/**
	 * When false, draw returns at once.
	 */
	private boolean drawEnabled = true;
	public static String[] messageLines;
	public static byte viewMode;
	public ServerSender sharedState = ServerSender.getInstance();
	public static ObjectList layerList;
	private int frameIndex;
	/**
	 * Frames the mode text stays at (90, 25) in the HUD; modeIndex picks its font.
	 */
	public int modeTimer;
	/**
	 * When statA is above 0, statB switches the HP text font: 1 selects large, 2 selects small.
	 */
	public int statA;
	public int statB;
	public static Marker2[] markers;
	private int[] tileBuffer;
   private boolean targetRequested;
   /**
    * Route search grid indexed [column][row]: -1 blocked, 0 unvisited, 1 the start, and 2 upward
    * the step at which findPath reached the tile. Its size limits how far a route can reach, and a
    * null grid makes every search return null.
    */
   public static byte[][] pathGrid;
   public static boolean finished;
   public static Image imageP;
   public static Image imageQ;
   public static Image imageR;
   public static Image imageT;
   public ScrollBar scrollBar = new ScrollBar();
   public static Image imageAz;
   private static boolean advancing;
    public static String inputText;
    public int viewX;
    public int viewY;
    public static int mapId;
    public static int zoneId;
    private static boolean mapLoaded;
    private static boolean mapChanged;
    /**
     * Entities scanned by pickNearestTarget; resetState clears it.
     */
    public ObjectList entities = new ObjectList();
    /**
     * Spark list filled by createLinkEffect. clears sets it to null.
     */
    public static ObjectList linkEffects;
    /**
     * Gates drawParticles; while false no particle layer is drawn.
     */
    public boolean showParticles;
    public static ObjectList dropItems;
    private int effectTimer;
    public static String[] zoneNames;
    public static byte zoneType;
    private static int scrollY;
    private static int scrollTargetX;
    private static int scrollTargetY;
    public static ObjectList npcs;
    public static Image tileImage;
    public static Image shadowImage;
    public static Image targetMarker;
    public static Image hpBarImage;
    private static Image mpBarImage;
    public static Image expBarImage;
    public static Image menuButtonImage;
    public static Image chatButtonImage;
    public static Image mapButtonImage;
    public static Image[] skillIcons;
    public static Image[] itemIcons;
    public static Image[] frameCorners;
    public static Image[] numberImages;
    public static Image[] statusIcons;
    private static Image[] emotionImages;
    private static Image[] flagImages;
    public static Image[] effectImages;
    private static Image[] waterImages;
    public static Image[] weatherImages;
    public static Image[] panelImages;
    public static Image[] arrowImages;
    private static Image[] particleImages;
    private static Image bossMarkImage;
    public static Image questMarkImage;
    public static Image questDoneImage;
    public static Image partyIcon;
    public static Image clanIcon;
    public static Image pkIcon;
    public static Image shopIcon;
    public static Image chatIcon;
    public static Image mailIcon;
    public static Image friendIcon;
    public static Image eventIcon;
    public static Image giftIcon;
    public static Image rankIcon;
    public static Image settingIcon;
    public static Image mapIcon;
    public static Image bagIcon;
    public static Image skillIcon;
    public static Image taskIcon;
    public static Image autoIcon;
    public static Image pickupIcon;
    public static Image panelPattern;
    public static Image selectIcon;
    public static Image lockIcon;
    public static Image newIcon;
    private static Image closeIcon;
    private static Image nextIcon;
    private static Image prevIcon;
    public static Image bubbleImage;
    public static Image bubbleTailImage;
    private static Image loadingImage;
    public static ObjectList floatingTexts;
    public ObjectList particles;
    private int particleTimer;
    private static long lastUpdateTime;
    private static int frameCount;
    public static int tickCount;
    public static int targetIndex;
    private static String[] hintLines;
    private static byte hintIndex;
    public static byte hintState;
    private static boolean autoAttack;
    private static boolean autoPickup;
    private static boolean hasActiveTask;
    public static boolean targetLocked;
    public static ObjectList screenEffects;
    private static ObjectList pendingEffects;
    public static byte weatherType;
    public static boolean cinematicMode;
    private static boolean shaking;
    private static boolean flashing;
    public static int shakeTime;
    public static int flashTime;
    public static ObjectList mapItems;
    public static ObjectMap imageCache;
    public static ObjectMap soundCache;
    public static ObjectMap effectCache;
    public static ObjectMap spriteCache;
    public static int menuCount;
    private static int infoPanelWidth;
    private static int infoPanelTimer;
    private static ObjectList infoQueue;
    public static int infoCount;
    public static Image avatarImage;
    public static Image[] avatarFrames;
    public static Entity focusEntity;
    public static short[] visibleIds;
    private static long lastInfoTime;
    public static String[] menuLabels;
    public static PacketHandler config;
    private static int touchLastX;
    private static int touchLastY;
    private static int dragOffsetX;
    private static int dragOffsetY;
    private static int pressTime;
    private static int pressCount;
    private static int joystickX;
    private static int joystickY;
    private static int joystickDirX;
    private static int joystickDirY;
    private static int keyRepeat;
    private static int keyHoldTime;
    private static int skillCooldown;
    private static int skillIndex;
    private static int skillPage;
    private static int hotkeyIndex;
    private static int hotkeyPage;
    public static String[] skillNames;
    public static String[] skillDescriptions;
    private static int[] skillLevels;
    private static int selectedSkill;
    private static int comboCount;
    private static int comboTime;
    private static long lastComboTime;
    private static boolean comboActive;
    private static byte comboLevel;
    public static boolean pathFound;
    public static int pathLength;
    private static int[] pathNodes;
    private static int pathStep;
    private static int pathTarget;
    public static int pathIndex;
    private static int[] waypointX;
    private static int[] waypointY;
    private static int[] waypointMap;
    public static boolean autoTravel;
    public static boolean travelPaused;
    public static long travelStartTime;
    private static int travelMapId;
    private static int travelX;
    private static int travelY;
    private static int travelStep;
    private static int travelCount;
    private static int travelDelay;
    private static int travelRetry;
    public static byte[][] tileFlags;
    public static byte layerCount;
    public static byte layerIndex;
    public static boolean tilesLoaded;
    private static int[] tileIds;
    private static int[] tileFrames;
    private static ObjectList animatedTiles;
    public static ObjectMap mapImageCache;
    public static ObjectMap mapDataCache;
    public static short mapVersion;
    public static long mapLoadTime;
    public static Marker2[] shortcuts;
    public static World hero;
    private static byte[] keyStates;
    private static String[] keyNames;
    private static int[] keyCodes;
    private static int[] keyActions;
    private static short[] soundIds;
    private static short[] musicIds;
    private int[] clipRect;
    private static int[] colorTable;
    private static int[] alphaTable;
    public static ObjectList areaObjects;
    private int animFrame;
    public static ObjectList teleports;
    public static boolean showNames;
    public static boolean showHpBars;
    private static int[][] teleportPoints;
    public static int viewportX;
    public static int viewportY;
    public static int viewportWidth;
    public static int viewportHeight;
    private static boolean viewportChanged;
    public static boolean nightMode;
    private int animTimer;

    static {
        // Static fields get their values through cinitclone, so the same defaults can be restored
        // later by calling it again.
        Static.regClass(59);
        cinitclone();
    }

    // Sets every static field back to its initial value.
    public static void cinitclone() {
        mapName = "";
        // Passed as the third argument of sendLogin in reconnect.
        statusText = "2.9.5";
        shots = new ObjectList();
        globalList = new ObjectList();
        menuItems = null;
        menuIndex = 0;
        effectTexts = new ObjectList();
        eventList = new ObjectList();
        labels = new ObjectList();
        // The random source is seeded fresh from SeedSource each time statics are reset, so
        // its sequence differs between resets.
        random = new RandomSource(Util.now());
        skillTemplates = new ObjectList();
        timerEndTime = -1L;
        cooldown2 = 0;
        pathState = 0;
        searchingEntity = false;
        hasPendingShow = false;
        searchingUnit = false;
        hasNotice = false;
        messageList = new ObjectList();
        pendingQueue = new ObjectList();
        subtitleList = new ObjectList();
        stepFlag = 0;
        dragging = false;
        scoreA = 0;
        scoreB = 0;
        partyMembers = new ObjectList();
        bonusList = new ObjectList();
        givenItems = new ObjectList();
        receivedItems = new ObjectList();
        primaryStrings = new ObjectMap();
        itemCache = new ObjectMap();
        tertiaryStrings = new ObjectMap();
        secondaryStrings = new ObjectMap();
        dropCount = 0;
        // Width in pixels of the notice banner drawn by drawInfoPanel, and of its touch area in
        // update.
        panelWidth = 122;
        pendingRequests = new ObjectList();
        lastMapIndex = -1;
        selectedIndex = -1;
        // Action lockout in milliseconds, indexed by player.speedIndex in handleAction; speedIndex
        // 2 gives 1000 ms before the next action.
        delays = new short[]{2000, 500, 1000, 1500, 1000};
        startedAt = 0L;
        // Server address and port, kept as parallel arrays indexed by StartMenu.selectedPage in
        // reconnect.
        hostList = new String[]{"203.0.113.10", "203.0.113.20"};
        portList = new String[]{"19129", "19129"};
        // Colours handed to each new floating text by the static addEffect.
        effectColors = new int[]{15, 25, 35, 40};
        lastUpdateMs = 0L;
        trackingEnabled = false;
        offsetTable = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
        pathLocked = false;
        frameColors = new int[]{6898216, 11897430, 14469298};
        shakeX = 0;
        shakeY = 0;
        shakeFrames = 0;
        // distanceColor returns entries 3 to 5 when a is below b and entries 0 to 2 when a is
        // above, further along the larger the gap.
        colorsA = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
        colorsB = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
        timerActive = false;
        timerPaused = false;
        timerDeadline = System.currentTimeMillis();
        mode2 = 1;
        loaded = false;
        // The camera leads the player by 20 px in the facing direction along a single axis:
        // facings 0 and 1 (down, up) on Y by +20 and -20, facings 2 and 3 (left, right) on X by
        // -20 and +20. The other axis stays 0 from array creation.
        int[] leadX = new int[4];
        leadX[2] = -20;
        leadX[3] = 20;
        cameraLeadX = leadX;
        int[] leadY = new int[4];
        leadY[0] = 20;
        leadY[1] = -20;
        cameraLeadY = leadY;
        spawnQueue = new ObjectList();
        spawnDelay = 250;
        lastTick = System.currentTimeMillis();
        exits = null;
        // The shared player entity. handleAction, update, handleInput, draw and updateViewport all
        // read it.
        player = new World();
        // startTypes, startNames, startOffsetX and cooldowns are parallel tables of five entries
        // each; index i describes the same start choice in all four.
        byte[] typeValues = new byte[5];
        typeValues[0] = 1;
        typeValues[2] = 3;
        typeValues[3] = 2;
        typeValues[4] = 4;
        startTypes = typeValues;
        // Labels given to the five intro heroes by groupId.
        startNames = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
        // Only entries 3 and 4 walk in 50 px further; the rest keep the default 0.
        int[] levelValues = new int[5];
        levelValues[3] = 50;
        levelValues[4] = 50;
        startOffsetX = levelValues;
        // In the intro, hero i enters at y = 150 + cooldowns[i], e.g. 330 for i = 3.
        cooldowns = new int[]{60, 120, 180, 90, 150};
        // Four intro positions chosen by hero index parity in updateStage: 0 and 1 are the
        // gathering spots, 2 and 3 the front spots.
        startXs = new short[]{315, 343, 520, 496};
        startYs = new short[]{160, 344, 159, 335};
        // Start positions of the five heroes placed by initActors.
        baseXs = new int[]{688, 224, 192, 592, 496};
        baseYs = new int[]{704, 672, 176, 416, 80};
        dialogList = new ObjectList();
        pendingList = new ObjectList();
        // For each hero kind, three attack modes; pickWeighted draws one uniformly. Entry 0 of
        // every row is 0, so one pick in three is mode 0, which updateAi treats as a single-target
        // attack.
        int[][] groups = new int[5][];
        int[] group0 = new int[3];
        group0[1] = 1;
        group0[2] = 2;
        groups[0] = group0;
        int[] group1 = new int[3];
        group1[1] = 9;
        group1[2] = 10;
        groups[1] = group1;
        int[] group2 = new int[3];
        group2[1] = 5;
        group2[2] = 6;
        groups[2] = group2;
        int[] group3 = new int[3];
        group3[1] = 7;
        group3[2] = 8;
        groups[3] = group3;
        int[] group4 = new int[3];
        group4[1] = 3;
        group4[2] = 4;
        groups[4] = group4;
        weightTable = groups;
        scrollX = 0;
    }

    /**
     * Drops the references to map, image, input, combat and path state so they can be collected.
     * random, bonusList, givenItems and receivedItems become null, so they must be recreated, for
     * example by cinitclone, before update, onEvent 11 or showTargetActions run again.
     */
    public static void clears() {
        inputText = null;
        mapName = null;
        mapId = 0;
        zoneId = 0;
        mapLoaded = false;
        mapChanged = false;
        linkEffects = null;
        dropItems = null;
        zoneNames = null;
        zoneType = 0;
        scrollX = 0;
        scrollY = 0;
        scrollTargetX = 0;
        scrollTargetY = 0;
        npcs = null;
        exits = null;
        tileImage = null;
        shadowImage = null;
        petInfoImage = null;
        cursorImage = null;
        targetMarker = null;
        hpBarImage = null;
        mpBarImage = null;
        expBarImage = null;
        menuButtonImage = null;
        chatButtonImage = null;
        mapButtonImage = null;
        random = null;
        skillIcons = null;
        itemIcons = null;
        buttonImages = null;
        frameCorners = null;
        numberImages = null;
        statusIcons = null;
        emotionImages = null;
        flagImages = null;
        effectImages = null;
        waterImages = null;
        weatherImages = null;
        panelImages = null;
        arrowImages = null;
        particleImages = null;
        bossMarkImage = null;
        questMarkImage = null;
        questDoneImage = null;
        partyIcon = null;
        clanIcon = null;
        pkIcon = null;
        shopIcon = null;
        chatIcon = null;
        mailIcon = null;
        friendIcon = null;
        eventIcon = null;
        giftIcon = null;
        rankIcon = null;
        settingIcon = null;
        mapIcon = null;
        bagIcon = null;
        skillIcon = null;
        taskIcon = null;
        autoIcon = null;
        pickupIcon = null;
        panelPattern = null;
        selectIcon = null;
        lockIcon = null;
        backInfoImg = null;
        newIcon = null;
        closeIcon = null;
        nextIcon = null;
        prevIcon = null;
        bubbleImage = null;
        bubbleTailImage = null;
        loadingImage = null;
        floatingTexts = null;
        lastUpdateTime = 0L;
        frameCount = 0;
        tickCount = 0;
        targetIndex = 0;
        hintLines = null;
        hintIndex = 0;
        hintState = 0;
        autoAttack = false;
        autoPickup = false;
        autoMove = false;
        hasActiveTask = false;
        targetLocked = false;
        screenEffects = null;
        pendingEffects = null;
        weatherType = 0;
        cinematicMode = false;
        shaking = false;
        flashing = false;
        shakeX = 0;
        shakeY = 0;
        shakeTime = 0;
        flashTime = 0;
        mapItems = null;
        bonusList = null;
        givenItems = null;
        receivedItems = null;
        imageCache = null;
        soundCache = null;
        effectCache = null;
        spriteCache = null;
        menuIndex = 0;
        menuCount = 0;
        infoPanelWidth = 0;
        infoPanelTimer = 0;
        infoQueue = null;
        infoCount = 0;
        avatarImage = null;
        avatarFrames = null;
        focusEntity = null;
        visibleIds = null;
        lastInfoTime = 0L;
        menuLabels = null;
        config = null;
        touchStartX = 0;
        touchStartY = 0;
        touchLastX = 0;
        touchLastY = 0;
        dragOffsetX = 0;
        dragOffsetY = 0;
        pressTime = 0;
        pressCount = 0;
        joystickX = 0;
        joystickY = 0;
        joystickDirX = 0;
        joystickDirY = 0;
        keyRepeat = 0;
        keyHoldTime = 0;
        lastKey = 0;
        skillCooldown = 0;
        skillIndex = 0;
        skillPage = 0;
        hotkeyIndex = 0;
        hotkeyPage = 0;
        skillNames = null;
        skillDescriptions = null;
        skillLevels = null;
        selectedSkill = 0;
        comboCount = 0;
        comboTime = 0;
        lastComboTime = 0L;
        comboActive = false;
        comboLevel = 0;
        activeTask = null;
        pathGrid = null;
        pathFound = false;
        pathLength = 0;
        pathNodes = null;
        pathStep = 0;
        pathTarget = 0;
        pathIndex = 0;
        waypointX = null;
        waypointY = null;
        waypointMap = null;
        autoTravel = false;
        travelPaused = false;
        travelStartTime = 0L;
        travelMapId = 0;
        travelX = 0;
        travelY = 0;
        travelStep = 0;
        travelCount = 0;
        travelDelay = 0;
        travelRetry = 0;
        tileFlags = null;
        layerCount = 0;
        layerIndex = 0;
        tilesLoaded = false;
        tileIds = null;
        tileFrames = null;
        animatedTiles = null;
        mapImageCache = null;
        mapDataCache = null;
        mapVersion = 0;
        mapLoadTime = 0L;
        shortcuts = null;
        hero = null;
        keyStates = null;
        keyNames = null;
        keyCodes = null;
        keyActions = null;
        soundIds = null;
        musicIds = null;
        colorTable = null;
        alphaTable = null;
        areaObjects = null;
        teleports = null;
        showNames = false;
        showHpBars = false;
        teleportPoints = null;
        viewportX = 0;
        viewportY = 0;
        viewportWidth = 0;
        viewportHeight = 0;
        viewportChanged = false;
        nightMode = false;
    }

    /**
     * Loads the saved settings through Config.load; no other state is touched.
     */
    public static void init() {
        Config.load();
    }

    /**
     * Clears the held up key so it does not keep walking after the screen switch. It also rebuilds
     * the touch layout and empties the intro hero, dead and pending lists.
     */
    @Override
    public final void show() {
        super.show();
        game7.code.main.GameCanvas.keyHeld[2] = false;
        initLayout();
        dialogList.clear();
        deadList.clear();
        pendingList.clear();
    }

    /**
     * Key 1 turns auto-combat on. The flag then stays on until keyed walking or a map tap clears
     * it.
     */
    public final void onKeyPress(byte key) {
        // Auto-aim is turned on only when menuScreen has flag 0 set as well.
        if (key == 1 && game7.code.main.GameCanvas.menuScreen.options[0]) {
            if (!Collision.locked) {
                autoAim = true;
            }
        }
    }

    /**
     * Xử lý hành động của ô nhanh (quick slot) có chỉ số t:
     * dùng vật phẩm, dùng kỹ năng lên bản thân hoặc dùng kỹ năng lên mục tiêu đang chọn.
     */
    private void handleAction(int t) {
        // World.inputLocked blocks every quick slot use.
        if (World.inputLocked) {
            return;
        }
        if (nextActionTime - Util.now() > 0L) { // Nếu vẫn trong thời gian cooldown cho hành động tiếp theo → bỏ qua input để tránh spam
            return;
        }
        // Touch buttons pass HUD indices 4 to 8, so subtracting 4 gives quick slots 0 to 4; the
        // second action button passes 5 and uses slot 1. Key devices pass the slot index directly.
        if (GameCanvas.pointerSupported) {
            t -= 4;
        }
        // With chat open on a key device, the keys belong to the text field.
        if (chatPending && !GameCanvas.pointerSupported) {
            return;
        }
        // Slot 0 on a blocked target, one that handleTarget deals with, interacts with it instead
        // of firing a skill.
        if (target != null && target.isBlocked() && t == 0) {
            handleTarget();
            return;
        }
        // A target in slot state 5 gets a C_SIXTY packet with its layer byte and groupId short,
        // and nothing else happens. A write failure just returns.
        if (target != null && target.getSlot() == 5) {
            ServerSender sender = ServerSender.getInstance();
            byte layer = target.layer;
            short groupId = target.groupId;
            DataBuffer buf = ServerSender.newPacket(MessageTypes.C_SIXTY);

            try {
                buf.getOutput().writeByte(layer);
                buf.getOutput().writeShort(groupId);
                sender.connection.sendPacket(buf);
                buf.close();
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (t < 0 || t > World.quickSlots.length - 1) { // Nếu index quick slot không hợp lệ → bỏ qua để tránh crash
            return;
        }
        // Player target: with Collision.menuOnly set, or when canTarget refuses, the object menu
        // opens instead of an attack.
        QuickSlot slot = World.quickSlots[t];
        if (target != null && target.layer == 0 && !target.isBlocked()
                && !target.isProtected()) {
            if (Collision.menuOnly) {
                showObjectMenu();
                return;
            }
            if (!player.canTarget(target)) {
                showObjectMenu();
                return;
            }
        }
        // Item slot: an HP potion (level rankIndex) is skipped at full HP, and an MP potion (level
        // defaultRank) at full MP.
        if (slot.type == 2) {
            if (slot.level == Unit.rankIndex && player.hp >= player.maxHp) {
                return;
            }
            if (slot.level == Unit.defaultRank && player.mp >= player.maxMp) {
                return;
            }
            // The item cooldown starts with zero delay right after the use packet, so isItemReady
            // governs when the next use is allowed.
            if (slot.isItemReady()) {
                ServerSender.getInstance().sendId(slot.getCode());
                slot.startCooldown(0);
            }
        } else if (slot.type == 1) {

            // Skills that are not ready or not flagged take the attack path below. A flagged,
            // ready skill falls through to the self-cast branch at the end.
            if (slot == null || !slot.isSkillReady() || !slot.isFlag()) {

                // Targets above layer 2 are used rather than attacked; the use request is withheld
                // while World.isWaiting.
                if (target != null && target.layer > 2) {
                    if (!World.isWaiting()) {
                        ServerSender.getInstance().sendUse(target.groupId);
                    }
                    return;
                }
                if (target != null && target.isBlocked() && t == 0) {
                    handleTarget();
                    return;
                }
                if (!player.isAlive() || !player.canAct()) {
                    return;
                }
                if (slot != null && slot.isSkillReady() && !slot.isFlag()) {

                    byte skillId = slot.getSkillIndex();
                    // Attacks need a target on layer 0 or 1 and a player not in state 3.
                    if (skillId != -1 && target != null && player.state != 3
                            && (target == null || target.layer == 0 || target.layer == 1)) {
                        ItemTable template;
                        if ((template = (ItemTable) skillTemplates.get(skillId)) != null) {
                            // effectWidth is the largest number of targets the skill may hit at
                            // the current skill level; 1 keeps it single-target.
                            short effectWidth = template.frameLengthAt(World.skillLevels[skillId]);
                            int skillCost;
                            // Mana is checked against the cost at the player's current skill
                            // level; when demoRunning is set the check is skipped and the skill can be
                            // used without enough mana.
                            if ((skillCost = template.delayAt(World.skillLevels[skillId])) > player.mp && !demoRunning) {
                                GameCanvas.showNotice(Strings.notEnoughMana, (byte) 0);
                                return;
                            }
                            // template.price is the skill range in pixels. Out of range, the
                            // player walks toward the target and turns to it, and the skill is not
                            // used on this call.
                            if (!Random2.inRange(player, target, template.price)) {
                                player.moveToward(target.x, target.y, template.price); // Mục tiêu ngoài tầm → di chuyển về phía mục tiêu
                                player.facing = MathUtil.directionTo(player.x, player.y, target.x, target.y);
                                return;
                            }
                            int radius = template.price;
                            byte targetLayer = target.layer;
                            ObjectList targets = new ObjectList();
findTargets:
                            {
                                // When demoRunning is set, the range and canTarget checks are skipped
                                // and the target plus every other layer-1 entity not reporting
                                // charges 5 or 1 is collected, with no effectWidth cap; each
                                // other one is also set to stage 100.
                                if (demoRunning) {
                                    if (target != null && target.layer == 1) {
                                        targets.add(target);
                                    }

									for (int i = 0; i < items.size(); ++i) {
										Entity entity = (Entity) items.get(i);
                                        if (entity != null && entity != target && entity.layer == 1 &&
												entity.getCharges() != 5 &&
												entity.getCharges() != 1) {
                                            targets.add(entity);
                                            entity.damage(100);
                                        }
                                    }
                                } else if (Random2.inRange(player, target, radius)) {
                                    // Monster target: it joins when its charges are not 8, 5 or 1
                                    // and canTarget allows. Other entities within radius of the
                                    // player then join until the list holds effectWidth entries;
                                    // effectWidth 3 adds at most two more.
                                    if (targetLayer == 1) {
                                        if (target.getCharges() != 8 && target.getCharges() != 5 && target.getCharges() != 1 &&
                                               player.canTarget(target)) {
                                            targets.add(target);
                                        }
                                        if (effectWidth == 1) {
                                            break findTargets;
                                        }

                                        // Thêm các đối tượng khác trong tầm, tối đa effectWidth mục tiêu
                                        for (int i = 0; i < items.size(); ++i) {
											Entity item = (Entity) items.get(i);
                                            if (item != null && item.getCharges() != 8 &&
                                                    !item.equals(target) &&
													item.getCharges() != 5 &&
													item.getCharges() != 1 &&
                                                    Random2.withinRange(player.x, player.y, item.getX(), item.getY(), radius)) {
                                                if (targets.size() >= effectWidth) {
                                                    break;
                                                }
                                                if (player.canTarget(item)) {
                                                    targets.add(item);
                                                }
                                            }
                                        }
                                    }
                                    // Player target: aiming at oneself empties the list, so
                                    // nothing is sent. Otherwise players with charges 3 are left
                                    // out, and extra players must also be on layer 0, within
                                    // radius, usable and targetable.
                                    if (targetLayer == 0) {
                                        if (target.equals(player)) {
                                            targets.clear();
                                        } else {
                                            if (target.getCharges() != 3 && player.canTarget(target)) {
                                                targets.add(target);
                                            }
                                            if (effectWidth != 1) {

												for (int i = 0; i < items.size(); ++i) {
													Entity otherEntity = (Entity) items.get(i);
                                                    if (otherEntity != null && otherEntity.layer == 0 && !otherEntity.equals(target) && otherEntity.getCharges() != 3 && Geometry.distance(player, otherEntity) <= radius) {
                                                        if (otherEntity.canUse() && player.canTarget(otherEntity)) {
                                                            if (targets.size() >= effectWidth) {
                                                                break;
                                                            }
                                                            targets.add(otherEntity);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (targets.size() > 0) { // Cập nhật hướng nhìn của nhân vật theo target
                                if (target != null) {
                                    player.facing = MathUtil.directionTo(player, target);
                                } else {
                                    player.facing = MathUtil.directionTo(player, (Entity) targets.get(0));
                                }
                                actionCounter = (actionCounter + 1) % 100;
                                player.startAttack(targets, template.width, template.height, actionCounter);
                                short delay = 0;
                                // Offline play animates the attack but sends nothing and leaves
                                // delay at 0. The packet holds the target count byte, the skill
                                // byte, one groupId short per target and the sequence byte, so two
                                // targets give 1 + 1 + 4 + 1 = 7 bytes.
                                if (!Collision.isOffline()) {
                                    if (target.layer == 1) {
                                        ServerSender sender = ServerSender.getInstance();
                                        DataBuffer buf = ServerSender.newPacket(MessageTypes.C_ATTACK_MONSTERS);

                                        try {
                                            buf.getOutput().writeByte(targets.size());
                                            buf.getOutput().writeByte(skillId);
											for (int i = 0; i < targets.size(); ++i) {
												Entity e = (Entity) targets.get(i);
                                                buf.getOutput().writeShort(e.groupId);
                                            }
                                            buf.getOutput().writeByte(actionCounter);
                                            sender.connection.sendPacket(buf);
                                            buf.close();
                                        } catch (Exception e) {
                                        }
                                    } else if (target.layer == 0) {
                                        ServerSender sender = ServerSender.getInstance();
                                        DataBuffer buf = ServerSender.newPacket(MessageTypes.C_ATTACK_PLAYERS);

                                        try {
                                            buf.getOutput().writeByte(targets.size());
                                            buf.getOutput().writeByte(skillId);
											for (int i = 0; i < targets.size(); ++i) {
												Entity e = (Entity) targets.get(i);
                                                buf.getOutput().writeShort(e.groupId);
                                            }
                                            buf.getOutput().writeByte(actionCounter);
                                            sender.connection.sendPacket(buf);
                                            buf.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                    // The first attack made with autoAim off switches it on and
                                    // stores the player position as the anchor. update's
                                    // auto-combat walks back to that anchor when the player strays
                                    // 160 px or idles too long.
                                    if (!autoAim) {
                                        autoAim = true;
                                        lastX = player.x;
                                        lastY = player.y;
                                    }
                                    // Auto-combat tries quick slot actionIndex next; the index
                                    // rotates through 0 to 4.
                                    actionIndex = (actionIndex + 1) % 5;
                                    // After an online attack, every action is locked for
                                    // delays[speedIndex] ms; speedIndex 1 gives nextActionTime =
                                    // now + 500.
                                    nextActionTime = Util.now() +
                                            delays[player.speedIndex];
                                    delay = delays[player.speedIndex];
                                    for (int key = 0; key < World.quickSlots.length; ++key) { // Khóa tất cả quick slot trong thời gian delay
                                        if (World.quickSlots[key] != null && !paused) {
                                            World.quickSlots[key].startLock(delay);
                                        }
                                    }
                                }
                                // The used slot is indexed with the shifted t, not the raw
                                // argument; offline, delay stays 0, so the cooldown
                                // starts with zero length.
                                if (!paused) {
                                    World.quickSlots[t].startCooldown(delay);
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Flagged skill: it is cast on the player with template.height, its cooldown restarts
            // with no delay, and sendSelectIndex reports the skill index. Mana is checked the same
            // way as for attacks.
            if (player.isAlive() && player.canAct()) {
                byte skillId = slot.getSkillIndex();
                ItemTable template;

                if ((template = (ItemTable) skillTemplates.get(skillId)) != null && slot.isSkillReady() && player.isAlive()) {
                    int skillCost;
                    if ((skillCost = template.delayAt(World.skillLevels[skillId])) > player.mp && !demoRunning) {
                        GameCanvas.showNotice(Strings.notEnoughMana, (byte) 0);
                        return;
                    }
                    player.useSelfSkill(template.height);
                    slot.startCooldown(0);
                    if (!autoAim) {
                        autoAim = true;
                        lastX = player.x;
                        lastY = player.y;
                    }
                    actionIndex = (actionIndex + 1) % 5;

                    ServerSender.getInstance().sendSelectIndex((int) skillId);
                }
            }
        }
    }

    /**
     * Loads the interface images from resources. The block inside the buttonImages null check runs
     * only on the first call, while the images above it reload on every call. Any failure stops
     * loading at that point, prints a message and leaves the later images null.
     */
    public static void loadImages() {
        try {
            try {
				// An unreadable or non-numeric "vsImg" setting keeps the previous
				// PacketHandler.chunkType.
				PacketHandler.chunkType = Byte.parseByte(Config.readString("vsImg"));
            } catch (Exception e) {
            }

            iconImages = new Image[4];

			for (int i = 0; i < iconImages.length; ++i) {
                iconImages[i] = GameCanvas.loadImage("/interface/f" + i + ".png");
            }

			GameCanvas.loadImage("/interface/backNum.png");
			backImg = GameCanvas.loadImage("/interface/back.png");
			buttonImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
			MessageBox.icon = GameCanvas.loadImage("/interface/popup.png");
			bannerIcon = GameCanvas.loadImage("/interface/khu.png");
			starImg = GameCanvas.loadImage("/interface/sao.png");
			speakImage = GameCanvas.loadImage("/interface/bt_Speak.png");
			pkImg = GameCanvas.loadImage("/interface/pk.png");
			cursorImage2 = GameCanvas.loadImage("/interface/rect.png");
			bannerImage = GameCanvas.loadImage("/interface/msg.png");
			cursorImage4 = GameCanvas.loadImage("/interface/water.png");
			lockImg = GameCanvas.loadImage("/interface/lock.png");
			colorImg = GameCanvas.loadImage("/interface/color.png");
			color1Img = GameCanvas.loadImage("/interface/color1.png");
			starImage = GameCanvas.loadImage("/interface/start.png");
			questImg = GameCanvas.loadImage("/interface/quest.png");
            if (buttonImages == null) {
                bImgs = new Image[6];

				for (int i = 0; i < bImgs.length; ++i) {
                    bImgs[i] = GameCanvas.loadImage("/interface/b" + i + ".png");
                }

                cImgs = new Image[2];

				for (int i = 0; i < cImgs.length; ++i) {
                    cImgs[i] = GameCanvas.loadImage("/interface/c" + i + ".png");
                }

				backInfoImg = GameCanvas.loadImage("/interface/backinfo.png");
                barImages = new Image[4];

				for (int i = 0; i < barImages.length; ++i) {
                    barImages[i] = GameCanvas.loadImage("/interface/m" + i + ".png");
                }

				selectedHandImg = GameCanvas.loadImage("/interface/selected_hand.png");
				GameCanvas.loadImage("/hd/bg1.png");
                buttonImages = new Image[7];

				for (int i = 0; i < buttonImages.length; ++i) {
                    buttonImages[i] = GameCanvas.loadImage("/hd/imgCommand" + i + ".png");
                }

				backItemImg = GameCanvas.loadImage("/hd/imgBackItem.png");
				moveImg = GameCanvas.loadImage("/interface/move.png");
				statusInfoImg = GameCanvas.loadImage("/hd/statusInfo.png");
				frameImages = new Image[4];

				for (int i = 0; i < 4; ++i) {
                    frameImages[i] = GameCanvas.loadImage("/hd/k" + i + ".png");
                }

				mainMenuImg = GameCanvas.loadImage("/hd/mainmenu.png");
				mainMenu1Img = GameCanvas.loadImage("/hd/mainmenu1.png");
				bgImg = GameCanvas.loadImage("/hd/bg.png");
                arImgs = new Image[4];
                arImgs[0] = GameCanvas.loadImage("/hd/ar0.png");
                arImgs[1] = GameCanvas.loadImage("/hd/ar1.png");
                arImgs[2] = GameCanvas.loadImage("/hd/ar2.png");
                arImgs[3] = GameCanvas.loadImage("/hd/ar3.png");
                bdImgs = new Image[10];

				for (int i = 0; i < bdImgs.length; ++i) {
                    bdImgs[i] = GameCanvas.loadImage("/hd/bd/imgBD" + i + ".png");
                }

                backgroundImgs = new Image[3];

				for (int i = 0; i < backgroundImgs.length; ++i) {
                    backgroundImgs[i] = GameCanvas.loadImage("/hd/imgBackground" + i + ".png");
                }

                arrowBigImgs = new Image[2];

				for (int i = 0; i < arrowBigImgs.length; ++i) {
                    arrowBigImgs[i] = GameCanvas.loadImage("/hd/imgArrowBig" + i + ".png");
                }

				backgroundImage = GameCanvas.loadImage("/hd/money.png");
                mainImgs = new Image[2];

				for (int i = 0; i < mainImgs.length; ++i) {
                    // Index 0 loads main/3.png and index 1 loads main/5.png.
                    mainImgs[i] = GameCanvas.loadImage("/hd/main/" + (i == 0 ? 3 : 5) + ".png");
                }

                arrowMenuImgs = new Image[2];

				for (int i = 0; i < arrowMenuImgs.length; ++i) {
                    arrowMenuImgs[i] = GameCanvas.loadImage("/hd/imgArrowMenu" + i + ".png");
                }

				attackImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
				wearingImg = GameCanvas.loadImage("/hd/iconCharWearing.png");
				tnImg = GameCanvas.loadImage("/hd/iconTN.png");
                toggleImages = new Image[2];

				for (int i = 0; i < 2; ++i) {
                    toggleImages[i] = GameCanvas.loadImage("/hd/menu/bt_menu" + i + ".png");
                }

				goldImg = GameCanvas.loadImage("/hd/imggold.png");
				waitingImg = GameCanvas.loadImage("/interface/waiting.png");
				checkHdImg = GameCanvas.loadImage("/hd/check.png");
				goldIcon = GameCanvas.loadImage("/hd/increase.png");
				cursorImage3 = GameCanvas.loadImage("/w.png");
				helpImage = GameCanvas.loadImage("/q.png");
				checkImg = GameCanvas.loadImage("/check.png");
				plusImage = GameCanvas.loadImage("/plus.png");
				autoImg = GameCanvas.loadImage("/interface/auto.png");
				zeroImg = GameCanvas.loadImage("/0.png");
				GameCanvas.loadImage("/1.png");
				cursorImage = GameCanvas.loadImage("/lv.png");
				hpmpImg = GameCanvas.loadImage("/interface/hpmp.png");
				eventImg = GameCanvas.loadImage("/event.png");
                // The pet icon is loaded only when Debug.petEnabled is set.
                if (Debug.petEnabled) {
					petIconImg = GameCanvas.loadImage("/peticon.png");
                }

				petInfoImage = GameCanvas.loadImage("/petinfo.png");
				hImg = GameCanvas.loadImage("/h.png");
                itemImages = new Image[4];

				for (int i = 0; i < itemImages.length; ++i) {
					itemImages[i] = GameCanvas.loadImage("/text/" + i + ".png");
                }

				// Loader.init runs only after the first full image load.
				Loader.init();
            }
        } catch (Exception e) {
            System.out.println(" loi load hinh GameScr");
        }
    }

    /**
     * Queues a floating text that drawMessages paints and update ticks until it reports finished.
     */
    public static void addEffect(String msg, int time, int type, int amount, boolean state) {
        FloatingText floatingText = new FloatingText(msg, time, type, amount, true, effectColors[effectIndex]);
        // The modulus is length - 1, so with four colours the index cycles 0, 1, 2, 0 and the
        // values 15, 25 and 35 are handed out.
        effectIndex = (effectIndex + 1) % (effectColors.length - 1);
        effectTexts.add(floatingText);
    }

	/**
	 * Shows text in the first free slot of the 15; when every slot is taken, the text is dropped.
	 * Each update it drifts sideways by spreadX * 2 px in a random direction and vertically by
	 * spreadVY. With spreadVY -3 its state grows by 3 per update and passes 30 after 11 updates,
	 * which frees the slot.
	 */
	public final void addTimedMessage(String text, int type, int x, int startY, int spreadX, int spreadVY)
	{
		// A zero amount, written "-0" or "- 0", is never shown.
		if (text.equals("-0") || text.equals("- 0"))
		{
			return;
		}
		boolean found=false;
		int slot = -1;
		for (int i = 0; i < 15; i++)
		{
			if (messageState[i] != -1)
			{
				continue;
			}
			slot = i;
			found = true;
			break;
		}
		if (!found)
		{
			return;
		}

		messageTexts[slot] = text;
		messageX[slot] = x;
		messageY[slot] = startY;
		// random.nextBelow(2) picks the direction, so spreadX 1 moves the text 2 px left or right
		// each update.
		messageOffsetX[slot] = spreadX*(random.nextBelow(2)==1?-2:2);
		messageSpeedY[slot] = spreadVY;
		messageState[slot] = 0;
		messageType[slot] = type;
	}

	/**
	 * Like addTimedMessage, but the text rises at a fixed 2 px per update, which frees the slot
	 * after 16 updates (2 * 16 = 32 > 30). It drifts by offsetX per update with no random sign.
	 */
	public final void addScrollingMessage(String text, int type, int x, int startY, int spreadX, int spreadVY, int offsetX)
	{
		if (text.equals("-0") || text.equals("- 0"))
		{
			return;
		}
		boolean found=false;
		int slot = -1;
		for (int i = 0; i < 15; i++)
		{
			if (messageState[i] != -1)
			{
				continue;
			}
			slot = i;
			found = true;
			break;
		}
		if (!found)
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
	 * Draws each live message slot: type 2 with Font.drawSpecial, every other type with
	 * Font.drawNormal. It then draws every floating text. Coordinates are world pixels, because
	 * draw calls it while the camera translation is still applied.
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

		for (int i = 0; i < effectTexts.size(); i++)
		{
			FloatingText particle = ((FloatingText) effectTexts.elementAt(i));
			if (particle != null)
			{
				particle.draw(g);
			}
		}
	}
	
	/**
	 * Builds the per-instance lists and tables, sets up the viewport and touch layout, frees all
	 * 15 message slots and lays out the minimap. Screen sizes come from GameCanvas and map sizes
	 * from Collision at this moment.
	 */
	public GameScreen()
	{
		super();
		items = new ObjectList();
		buildings= new ObjectList();
		markerPoints = new ObjectList();
		actorsTemp= new ObjectList();
		
		
		selectedId = (short) -1;
		
		busy = false;
		droppedItems = new ObjectList();
		
		focusIndex = -1;
		// Maps joystick direction 0 to 3 to keyHeld slots 4, 6, 2 and 8, which the keyed walk code
		// treats as left, right, up and down.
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
		int[] slotByKey = new int[10];
		slotByKey[3] = 1;
		slotByKey[5] = 2;
		slotByKey[7] = 3;
		slotByKey[9] = 4;
		
		pendingMoves = new ObjectList();
		
		cycleIndex = 0;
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
		stepX  = stepY = 0;
		
		// Intro boss-stage spots: hero i walks to (tileWidths[i], offsetsY[i] - 20).
		tileWidths = new int[] { 814, 774, 854, 814, 774 };
		offsetsY = new int[] { 259, 275, 319, 339, 319 };
		
		// Demo monster i stands at (offsetsX[i] - 100, offsetsY[i] - 35), e.g. (904, 224) for i =
		// 0.
		offsetsX = new int[] { 1004, 774, 854, 914, 774 };
		// Offsets added to the boss position when an intro hero repositions around the boss in
		// updateAi.
		jitterX = new int[] { -30, 30, -40, 40, -50, 50, -60, 60, -70, 70 };
		jitterY = new int[] { -10, 10, -15, 15, -20, 20, -25, 25, 5, -5 };
		
		
		deadList = new ObjectList();
		
		updateViewport();
		
		chatInput=new ScrollBar();
		// Text field height: the font height plus 8 px on touch screens, plus 2 px on key devices.
		chatInput.height=BaseScreen.fontHeight+(GameCanvas.pointerSupported?8:2);
		
		
		chatInput.visible=true;
		
		difficulty=60;

		initLayout();
		autoTarget = true;

		
		messageX = new int[15];
		messageY = new int[15];
		messageOffsetX= new int[15];
		messageSpeedY = new int[15];
		messageState= new int[15];
		messageType= new int[15];
		messageTexts = new String[15];

		// -1 marks every message slot free.
		for (int i = 0; i < 15; i++)
		{
			messageState[i] = -1;
		}

		layoutMinimap();
		barWidthBase = 71;
		chatMaxHeight = 50;
		if (chatMaxHeight < 30)
		{
			chatMaxHeight = 30;
		}
		chatTop = GameCanvas.screenWidth - 20;
		menuOffset = 0;
		Util.now();
	}

	/**
	 * Restarts the intro state and builds the play button, id 106, which onEvent handles by
	 * leaving the intro for the start menu.
	 */
	public final void startGame()
	{
		startTime = 0;
		timerRunning = false;
		kills = 0;
		lastAction = 0;
		// A new game starts with the intro running, its timer stopped and both particle layers emptied.
		demoRunning = true;
		dragging = false;
		EffectList.foregroundEffects.removeAllElements();
		EffectList.backgroundEffects.removeAllElements();
		playButton = new Button(Strings.playLabel, this, 106);
		if (GameCanvas.pointerSupported)
		{
			// On touch screens the button sits at the top right, its right edge 17 px from the
			// screen edge.
			playButton.setCenterPosition(GameCanvas.screenWidth-playButton.width/2-17, 0);
			playButton.refresh();
		}

	}

	/**
	 * Sizes the minimap from the screen and the map image. Without a map image it returns early
	 * and leaves cameraPos and the sizes as they were.
	 */
	public final void layoutMinimap()
	{
		if (Collision.mapImage == null)
		{
			return;
		}
		// A fifth of the screen height capped at 100, e.g. 64 px on a 320 px tall screen.
		minimapHeight = GameCanvas.screenHeight / 5;

		

		if (minimapHeight > 100)
		{
			minimapHeight = 100;
		}
		cameraPos = new Point(GameCanvas.centerX + 50, GameCanvas.screenHeight - BaseScreen.bottomBarHeight - minimapHeight);

		// The width is first bounded by the space right of centerX + 50, then capped at 100 and at
		// the image width. A 240 px wide screen with centerX 120 gives 240 - 170 - 1 = 69.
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
		// Final placement, flush with the top-right corner.
		cameraPos.x = GameCanvas.screenWidth - minimapWidth;
		cameraPos.y = 0;
	}

	/**
	 * Lays out the touch controls, both chat text fields, the hotspots, the minimap, and the
	 * softkey and HUD buttons. Buttons are recreated on each call, so calling it again drops any
	 * state held by the previous ones.
	 */
	public final void initLayout()
	{
		if (GameCanvas.pointerSupported)
		{
			
			// Touch layout: on a 240 x 320 screen panelTop is 220, the joystick row baseY is 238,
			// and the large first button sits at (188, 250).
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
		// Both fields sit 30 px above the bottom on touch screens and 40 px above it on key
		// devices, spanning the width less 2 px on each side.
		chatInput.y = GameCanvas.screenHeight-(GameCanvas.pointerSupported?30:40);
		chatInput.width = GameCanvas.screenWidth - 4;
		chatInput.setText(Strings.chatInputText);
		
		recipientInput.x = 2;
		recipientInput.y = GameCanvas.screenHeight-(GameCanvas.pointerSupported?30:40);
		recipientInput.width = GameCanvas.screenWidth - 4;
		recipientInput.height = 25;
		recipientInput.setText(Strings.recipientInputText);
		
		// The points are allocated once and only moved on later calls.
		if (hotspots == null)
		{
			hotspots = new Point[5];
			for (int i = 0; i < 5; i++)
			{
				hotspots[i] = new Point();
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

		// backEvent carries id 1, handled by onEvent case 1. rightSoftkey carries id 0, which
		// leaves the intro for the item select screen.
		backEvent = new Button("", this, 1);
		rightSoftkey = new Button("", this, 0);

		if (GameCanvas.pointerSupported)
		{
			rightSoftkey.setPosition(5, 0);
			rightSoftkey.text = Strings.softkeyLabel;
			rightSoftkey.refresh();
		}

		// Key devices get backEvent as their left softkey.
		if (!GameCanvas.pointerSupported)
		{
			leftWidget = backEvent;
			rightSoftkey.text = Strings.softkeyLabel;
		}

		// The action button (id 3) opens chat through onEvent 3 and sits at the right edge just
		// below the minimap. The hover panel (id 7) selects or cycles the target through onEvent
		// 7.
		actionButton = new Button("", this, 3);
		actionButton.setStyle(5);
		actionButton.setPosition(GameCanvas.screenWidth - 25 + 1, minimapHeight);

		hoverPanel = new Button("", this, 7);
		hoverPanel.setStyle(6);
		hoverPanel.setPosition(GameCanvas.screenWidth - 8 - hoverPanel.width + 2, GameCanvas.screenHeight - 145);

		// Key devices draw the quick slots in a single row; see buttonXs.
		if (!GameCanvas.pointerSupported)
		{
			buttonXs = new int[5];
			int middleX = GameCanvas.screenWidth / 2;
			buttonXs[2] = middleX;
			buttonXs[1] = middleX - 35;
			buttonXs[0] = middleX - 35 * 2;
			buttonXs[3] = middleX + 35;
			buttonXs[4] = middleX + 35 * 2;
		}
		

		// While chatting, helpButton (id 20) closes the text field and chatButton (id 21) sends
		// it, both through onEvent.
		helpButton = new Button(Strings.helpLabel, this, 20);
		chatButton = new Button("Chat", this, 21);
	}

	/**
	 * Recomputes the screen metrics, camera limits and visible tile range, centring the camera on
	 * the player when there is one. Tiles are 16 px, so >> 4 converts pixels to tiles.
	 */
	public final void updateViewport()
	{
		screenWidth = GameCanvas.screenWidth;
		screenHeight = GameCanvas.screenHeight;
		halfScreenWidth = screenWidth >> 1;
		halfScreenHeight = screenHeight >> 1;
		// A 240 px width gives 15 + 2 = 17 columns, and 240 % 24 == 0 adds none. A 320 px width
		// gives 22, then 23 because 320 % 24 is 8.
		tilesAcross = (screenWidth >> 4) + 2;
		tilesDown = (screenHeight >> 4) + 2;
		if (screenWidth % 24 != 0)
		{
			tilesAcross++;
		}
		// The largest camera position that still keeps the map edge on screen; a map narrower than
		// the screen gives a negative value.
		BaseScreen.maxCameraX = (Collision.columns << 4) - screenWidth;
		BaseScreen.maxCameraY = (Collision.rows << 4) - screenHeight;
		if (player != null)
		{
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
		// One column of margin on the left, so sprites straddling the edge still draw.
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
			// A 200 px map on a 240 px screen gives cameraX = -40 >> 1 = -20, so the map starts 20
			// px in from the left.
			BaseScreen.cameraX = -(screenWidth - Collision.pixelWidth) >> 1;
		}
		if (Collision.pixelHeight < screenHeight)
		{
			centeredY = true;
			BaseScreen.cameraY = -(screenHeight - Collision.pixelHeight) >> 1;
		}
	}

	/**
	 * Moves the camera one step toward its target each frame, applies any screen shake, and
	 * recomputes the visible tile range.
	 */
	public final void updateCamera()
	{
		// eases the camera toward its target, keeping the remainder in 1/16 pixel steps
		if (BaseScreen.cameraX != BaseScreen.targetCameraX && !centeredX)
		{
			// Example: 32 px away, the speed of 128 adds 8 px (128 >> 4) with no remainder, a
			// quarter of the gap. At 3 px away, 12 goes into the remainder and nothing moves; on
			// the next frame the remainder of 24 moves 1 px and keeps 8.
			BaseScreen.cameraSpeedX = (BaseScreen.targetCameraX - BaseScreen.cameraX) << 2;
			BaseScreen.cameraRemainderX += BaseScreen.cameraSpeedX;
			BaseScreen.cameraX += BaseScreen.cameraRemainderX >> 4;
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
		// Tile range after the move, clamped to the map.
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

	/**
	 * Loose visibility test. A sprite counts as visible up to its frame width beyond either side,
	 * its depth above the top, and 1.5 times its depth below the bottom, e.g. 60 px below for
	 * depth 40.
	 */
	public static boolean isVisible(Entity sprite)
	{
		if (sprite.getX() >= BaseScreen.cameraX - sprite.getFrame() && sprite.getX() <= BaseScreen.cameraX + GameCanvas.screenWidth + sprite.getFrame()
				&& sprite.getY() >= BaseScreen.cameraY - sprite.getDepth()
				&& sprite.getY() <= BaseScreen.cameraY + GameCanvas.screenHeight + sprite.getDepth() * 3 / 2)
		{
			return true;
		}
		return false;
	}

	/**
	 * True when a width-by-height box at (x, y) overlaps the screen, measured in world pixels.
	 */
	public static boolean isInView(int x, int y, int width, int height)
	{
		if (x >= BaseScreen.cameraX - width && x <= BaseScreen.cameraX + GameCanvas.screenWidth && y >= BaseScreen.cameraY - height
				&& y <= BaseScreen.cameraY + GameCanvas.screenHeight)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clears the entity and effect lists and reconnects to the server picked by
	 * StartMenu.selectedPage, logging in again. It then resets scores and touch state. With
	 * channelId fixed at "-1", the connect branch is the one taken.
	 */
	public static void reconnect()
	{
		shots.removeAllElements();
		GameCanvas.mainScreen.items.removeAllElements();
		dialogList.removeAllElements();
		GameCanvas.mainScreen.deadList.removeAllElements();
		EffectList.foregroundEffects.removeAllElements();
		EffectList.backgroundEffects.removeAllElements();
		String userName = hostList[StartMenu.selectedPage];
		String password = String.valueOf(portList[StartMenu.selectedPage]);
		GameCanvas.mainScreen.setMode(39);
		GameCanvas.mainScreen.startGame();
		String serverId = "-1";
		String channelId = "-1";
		SubScreen loginScreen = GameCanvas.subScreen;
		if (channelId.equals(""))
		{
			loginScreen.state = 1;
			loginScreen.userField.visible = false;
			loginScreen.passField.visible = true;
			loginScreen.centerWidget = loginScreen.passField.editButton;
		}
		else
		{
			GameCanvas.connectServer(userName, password);
			ServerSender.getInstance().sendPing();
			// The login carries serverId and channelId of "-1" together with statusText.
			ServerSender.getInstance().sendLogin(serverId, channelId, statusText);
		}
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
		pendingList.removeAllElements();
	}

    /**
     * Per-frame logic, where the order matters: entities update before the depth sort, the sort
     * runs before the target search, and removals are applied only after both. Any exception ends
     * the frame's update silently.
     */
    public final void update() {
        try {
            // With the player at 0 HP or in charges 3, a tap or key 5 sends C_SCREEN_OPEN through
            // open(), unless the item menu is up.
            if ((player.hp <= 0 || player.getCharges() == 3)
                    && (GameCanvas.pointerHeld[0] || GameCanvas.consumeKey(5))
                    && !GameCanvas.itemMenu.active) {
                open();
            }
            // The busy flag makes beginBattle run only once: the first frame this screen is
            // current, not loading and not in the intro.
            if (!Connection2.getInstance().isConnected() && !busy && !demoRunning
                    && GameCanvas.currentScreen != null
                    && GameCanvas.currentScreen.equals(GameCanvas.mainScreen)) {

                busy = true;
                beginBattle();
            }
            // Each cloud moves left by its kind in px per frame. Once one is 100 px past its own
            // width off the left edge, it returns 100 to 200 px right of its start, on a random
            // row at 70 + 16 * k, with a new speed from nextRange(1, 3).
            if (dirty) {
                for (int i = 0; i < droppedItems.size(); i++) {
                    Sprite2 cloud;
                    if ((cloud = (Sprite2) droppedItems.get(i)) != null) {
                        cloud.x -= cloud.kind;
                        if (cloud.x <= -(ScaledGraphics.imageWidth(cloudImages[cloud.sizeClass]) + 100)) {
                            cloud.x = cloud.startX + random.nextRange(100, 200);
                            cloud.y = 70 + 16 * random.nextBelow(Collision.rows);
                            cloud.speedClass = (byte) random.nextBelow(2);
                            cloud.kind = random.nextRange(1, 3);
                        }
                    }
                }
            }
            // These timers count down only while at or above 0, so they settle at -1.
            if (hintTimer >= 0) {
                hintTimer--;
            }
            if (idleTicks >= 0) {
                idleTicks--;
            }
            if (blockTimer >= 0) {
                blockTimer--;
            }
            if (actionTimer >= 0) {
                actionTimer--;
            }
            // Cycles 0 to 39. The help icon blinks above 20 and the notice icon below 20, so the
            // two are in opposite phase.
            blinkTimer = (blinkTimer + 1) % 40;
            // The notice banner shows the head of GameMenu.queue for 130 frames, then drops it and
            // takes the next one. cooldown is the slide-in offset: it rises by 10 per frame (0,
            // 10, 20, 30, 40) and is clamped at 41.
            if (GameMenu.queue.size() > 0) {
                if (loader == null) {
                    loader = (MenuAction) GameMenu.queue.get(0);
                    dropCount = 130;
                    cooldown = 0;
                } else {
                    if (--dropCount <= 0) {
                        loader = null;
                        GameMenu.queue.removeAt(0);
                    }
                    if (cooldown < 35) {
                        cooldown += 10;
                    }
                    if (cooldown > 41) {
                        cooldown = 41;
                    }
                }
                int i;
                // A tap in the banner's 35 px high area applies the notice's menu action and
                // shortens the remaining display to at most 40 frames. The release is consumed so
                // nothing else reacts to it.
                if (GameCanvas.isPressedIn(0, (i = -6 + cooldown) + (barImages[0].getHeight() + 3) - 35, panelWidth, 35, 0) && loader != null) {
                    MenuAction notice;
                    if ((notice = GameMenu.find(loader.text, (byte) loader.index)) != null) {
                        GameCanvas.gameMenu.apply(false, notice);
                    }
                    if (dropCount > 40) {
                        dropCount = 40;
                    }
                    GameCanvas.pointerReleased[0] = false;
                }
                // Key 9 opens the game menu with the notice's entry selected.
                if (GameCanvas.consumeKey(9)) {
                    GameCanvas.resetKey(9);
                    int index;
                    if ((index = GameMenu.indexOf(loader.text, (byte) loader.index)) >= 0) {
                        GameCanvas.gameMenu.selectedIndex = index;
                    }
                    GameCanvas.gameMenu.reload();
                    GameCanvas.gameMenu.show(this);
                }
            } else if (cooldown > 0) {
                cooldown -= 20;
            }
            // Countdown labels are checked each frame and dropped once expired.
            for (int i = 0; i < labels.size(); i++) {
                CountdownLabel label;
                if ((label = (CountdownLabel) labels.get(i)) != null) {
                    label.checkExpired();
                    if (label.expired) {
                        labels.remove(label);
                    }
                }
            }
            if (activePanel != null) {
                activePanel.tick();
                if (activePanel.expired) {
                    activePanel = null;
                }
            }
            // On touch screens, the action and hover buttons react to a tap outside the intro. The
            // release is consumed before press, so the tap does not fall through to the map.
            if (GameCanvas.pointerSupported) {
                if (actionButton != null
                        && GameCanvas.currentScreen == this
                        && !demoRunning
                        && updateWidget(actionButton)) {
                    GameCanvas.pointerReleased[0] = false;
                    if (actionButton != null) {
                        actionButton.press();
                    }
                }
                if (hoverPanel != null
                        && GameCanvas.currentScreen == this
                        && !demoRunning
                        && updateWidget(hoverPanel)) {
                    GameCanvas.pointerReleased[0] = false;
                    if (hoverPanel != null) {
                        hoverPanel.press();
                    }
                }
            }
            // demoRunning means the scripted intro is running. lastAction is the step counter: 0 is
            // dialogue, 1 spawns the boss, 2 is the boss line, 3 is more dialogue, 4 is the boss
            // attacking, then the timed exit.
            if (demoRunning) {
                if (rightSoftkey != null && GameCanvas.pointerSupported && updateWidget(rightSoftkey) && Collision.canInteract()) {
                    GameCanvas.pointerReleased[0] = false;
                    if (rightSoftkey != null) {
                        rightSoftkey.press();
                    }
                }
                if (playButton != null && GameCanvas.pointerSupported && updateWidget(playButton) && Collision.canInteract()) {
                    GameCanvas.pointerReleased[0] = false;
                    if (playButton != null) {
                        playButton.press();
                    }
                }
                if (delayCounter >= 0) {
                    delayCounter--;
                }
                // scoreA counts frames until the heroes appear. After 30 frames, five heroes start
                // at x 0, y 150 + cooldowns[slot] and walk to x 260 (310 for slots 3 and 4),
                // joining items and dialogList, while the player walks to (288, 217). dragging
                // makes this happen only once.
                if (!dragging) {
                    scoreA++;
                }
                if (!dragging && scoreA > 30) {
                    World member = null;
                    for (short slot = 0; slot < 5; slot++) {
                        (member = new World()).groupId = slot;
                        member.label = startNames[slot];
                        member.hp = 100;
                        member.maxHp = 100;
                        member.mp = 100;
                        member.maxMp = 100;
                        member.x = 0;
                        member.y = (short) (150 + cooldowns[slot]);
                        member.kind = startTypes[slot];
                        member.moveTo((short) (260 + startOffsetX[slot]), member.y);
                        member.setFrames(World.defaultFrames[member.kind][0]);
                        items.add(member);
                        dialogList.add(member);
                    }
                    player.moveTo((short) 288, (short) 217);
                    dragging = true;
                }
                // scoreB counts frames before the intro dialogue starts. After 90 frames,
                // updateStage runs each time delayCounter reaches 0.
                if (demoRunning && scoreA <= 90 && !levelCleared) {
                    scoreB++;
                }
                if (!levelCleared && scoreB > 90 && lastAction == 0) {
                    if (delayCounter <= 0 && !effectsActive) {
                        updateStage();
                    }
                    if (delayCounter <= 0 && effectsActive) {
                        updateStage();
                    }
                    // Key 5 or a touch skips the current line: the delay ends and each hero's
                    // init() runs.
                    if (GameCanvas.consumeKey(5) || GameCanvas.pointerHeld[0]) {
                        delayCounter = 0;
                        for (int i = 0; i < dialogList.size(); i++) {
                            Entity entity;
                            if ((entity = (Entity) dialogList.get(i)) != null) {
                                entity.init();
                            }
                        }
                    }
                }
                // updateAi drives the fighting: at step 0 once the wave is cleared, and at step 4
                // against the boss.
                if (levelCleared && lastAction == 0) {
                    updateAi();
                }
                if (!levelCleared && lastAction == 4) {
                    updateAi();
                }
                // Step 1: when bossDelay runs out, the boss (Monster 72, 500000 HP, immobile)
                // appears at (950, 248) and walks to (950, 259). The player moves to (854, 259),
                // the heroes take their boss-stage spots, and the step becomes 2.
                if (lastAction == 1) {
                    if (bossDelay > 0) {
                        bossDelay--;
                    }
                    if (bossDelay <= 0) {
                        Monster boss;
                        (boss = new Monster(72)).layer = 1;
                        boss.groupId = 0;
                        boss.x = 950;
                        boss.y = 248;
                        boss.homeX = 950;
                        boss.homeY = 275;
                        boss.spawnX = 700;
                        boss.spawnY = 275;
                        boss.hp = 500000;
                        boss.iconId = 10;
                        boss.kind = 0;
                        boss.maxHp = 500000;
                        boss.respawnDelay = 500000;
                        boss.tileSize = 30;
                        boss.label = Strings.bossName;
                        boss.immobile = true;
                        activeTask = boss;
                        items.add(activeTask);
                        stageState = 2;
                        activeTask.moveTo((short) 950, (short) 259);
                        lastAction++;
                        player.resetState();
                        player.moveTo((short) 854, (short) 259);
                        World.cutscene = true;
                        for (int i = 0; i < dialogList.size(); i++) {
                            Entity entity;
                            if ((entity = (Entity) dialogList.get(i)) != null) {
                                entity.resetState();
                                entity.moveTo((short) tileWidths[i], (short) (offsetsY[i] - 20));
                            }
                        }
                    }
                }
                // Step 2: once the boss reports charges 2, it says its first line and the step
                // becomes 3.
                if (activeTask != null && activeTask.getCharges() == 2 && lastAction == 2) {
                    showBubble(activeTask, Strings.bossLines[0], 20);
                    delayCounter = 20;
                    lastAction++;
                }
                // Step 3: stage 2 of updateStage gives each hero an attack line, and when
                // spawnIndex reaches 5 the step becomes 4.
                if (lastAction == 3) {
                    stageState = 2;
                    if (delayCounter <= 0) {
                        updateStage();
                    }
                    if (spawnIndex == 5 && delayCounter <= 0) {
                        lastAction++;
                    }
                    activeTask.stance = 0;
                }
                // Step 4: every 25 frames the boss attacks every layer-0 entity within 150 px that
                // is not in charges 3. kills counts these attacks rather than deaths, so the
                // twentieth attack, about 500 frames in, kills the player.
                if (activeTask != null && lastAction == 4 && GameCanvas.frameCounter % 25 == 0) {
                    ObjectList victims = new ObjectList();
                    for (int i = 0; i < items.size(); i++) {
                        Entity entity;
                        if ((entity = (Entity) items.get(i)) != null && entity.layer == 0 && Random2.inRange(activeTask, entity, 150) && entity.getCharges() != 3) {
                            victims.add(entity);
                        }
                    }
                    if (victims.size() > 0) {
                        activeTask.setTargets(victims);
                        activeTask.startAttack();
                        kills++;
                    }
                }
                if (kills >= 20 && player.getCharges() != 3) {
                    addSelection(player);
                    player.kill();
                }
                // Once the player is in charges 3, every other layer-0 entity is killed and leaves
                // dialogList.
                if (player.getCharges() == 3) {
                    for (int i = 0; i < items.size(); i++) {
                        Entity entity;
                        if ((entity = (Entity) items.get(i)) != null && !entity.equals(player) && entity.layer == 0 && entity.getCharges() != 3) {
                            addSelection(entity);
                            entity.resetState();
                            entity.kill();
                            dialogList.remove(entity);
                        }
                    }
                }
                // Starts a 5000 ms countdown once. When it ends, the intro is torn down: entities,
                // effects and both image caches are cleared, the item select screen opens, and
                // demoRunning is cleared.
                if (kills >= 20 && !timerRunning) {
                    showBubble(activeTask, Strings.bossLines[2], 200);
                    activeTask.moveTo(player.x, player.y);
                    startTime = 5000L + Util.now();
                    timerRunning = true;
                    lastAction++;
                    activeTask.stance = 0;
                }
                if (timerRunning && startTime - Util.now() <= 0L) {
                    ItemSelectScreen.getInstance().show();
                    dialogList.clear();
                    items.clear();
                    EffectList.foregroundEffects.clear();
                    EffectList.backgroundEffects.clear();
                    ImageCache.persistent.map.clear();
                    ImageCache.timed.map.clear();
                    activeTask = null;
                    demoRunning = false;
                }
                // During the intro the target stays pinned on the boss.
                if (activeTask != null) {
                    target = activeTask;
                }
            }
            if (--hitCooldown < 0) {
                hitCooldown = 0;
            }
            // Cycles the route marker frame 3, 2, 1, 0 every third frame.
            if (this.moveState != null) {
                if (GameCanvas.frameCounter % 3 == 0) {
                    this.moveState.frame--;
                    if (this.moveState.frame < 0) {
                        this.moveState.frame = 3;
                    }
                }
            }
            // The camera first moves toward last frame's target. The new target is the player
            // centred on screen plus the facing lead, raised 20 px; facing down (lead +20) leaves
            // targetY = player.y - halfScreenHeight.
            updateCamera();
            BaseScreen.targetCameraX = player.x - halfScreenWidth + cameraLeadX[player.facing];
            BaseScreen.targetCameraY = player.y - halfScreenHeight + cameraLeadY[player.facing] - 20;
            if (Collision.columns >= minimapWidth || Collision.rows >= minimapHeight) {
                // ease the camera offsets back towards zero
                if (cameraY != 0) {
                    cameraAccY = 0 - cameraY << 2;
                    cameraVelY += cameraAccY;
                    cameraY += cameraVelY >> 4;
                    cameraVelY &= 0xf;
                }
                if (cameraX != 0) {
                    cameraAccX = 0 - cameraX << 2;
                    cameraVelX += cameraAccX;
                    cameraX += cameraVelX >> 4;
                    cameraVelX &= 0xf;
                }
            }
            // Back to front, so removeAt does not skip the next entry.
            for (int i = shots.size() - 1; i >= 0; i--) {
                Mover mover;
                if ((mover = (Mover) shots.get(i)) != null) {
                    mover.update();
                    if (mover.done) {
                        shots.removeAt(i);
                    }
                }
            }
            for (int i = actorsTemp.size() - 1; i >= 0; i--) {
                Mover mover;
                if ((mover = (Mover) actorsTemp.get(i)) != null) {
                    mover.update();
                    if (mover.done) {
                        actorsTemp.removeAt(i);
                    }
                }
            }
            markerPoints.clear();
            ObjectList removed = new ObjectList();
            // Removed entities are collected and taken out of items only near the end of
            // the frame. That keeps the indices stable for this loop, the depth sort and the
            // target search. Kinds 2, 10, 11 and 12 are updated but never queued here.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                Entity entity;
                if ((entity = (Entity) this.items.get(i)) != null) {
                    if (entity.done) {
                        if (entity.equals(target)) {
                            target = null;
                        }
                        removed.add(entity);
                    } else if (entity.layer != 2 && entity.layer != 10 && entity.layer != 11 && entity.layer != 12) {
                        entity.update();
                        // An entity that finishes during its own update with getTarget() equal to
                        // -1 is queued for removal; a layer-0 one is killed first. Layer-100
                        // entities stay, and so does anything that finishes while findStructure or
                        // findUnit is scanning.
                        if (entity.done && entity.getTarget() == -1) {
                            if (target != null && entity != null && target.equals(entity)) {
                                target = null;
                            }
                            if (!searchingEntity && !searchingUnit && entity.layer != 100) {
                                if (entity.layer == 0) {
                                    entity.kill();
                                }
                                removed.add(entity);
                            }
                        }
                    } else {
                        entity.update();
                    }
                }
            }
            // Depth order for draw and for the target search below.
            MathUtil.sortByDepth(this.items);
            // Every third frame, the nearest entity in the 180 px box around the player becomes
            // the target candidate. Distance is |dx| + |dy|, doubled on layers 3 and 4. A monster
            // 30 and 40 px away scores 70 while a layer-3 entity 20 and 10 px away scores 60, so
            // the latter wins.
            if (GameCanvas.frameCounter % 3 == 0) {
                int left = player.x + offsetTable[player.facing][0];
                int right = player.x + offsetTable[player.facing][1];
                int top = player.y + offsetTable[player.facing][2];
                int bottom = player.y + offsetTable[player.facing][3];
                int bestDistance = 10000;
                int bestIndex = -1;
                candidates.clear();
                int count = items.size();
                for (int index = 0; index < count; index++) {
                    Entity candidate;
                    if ((candidate = (Entity) items.get(index)).x > left && candidate.x < right && candidate.y > top && candidate.y < bottom && (candidate.layer != 0 || candidate.groupId != player.groupId)
                            && (!candidate.isVisible() || candidate.getCharges() != 1 && candidate.getCharges() != 5 && candidate.getCharges() != 8)
                            && candidate.canUse() && (!candidate.isProtected() && !candidate.isShielded() || Geometry.distance(candidate, player) >= 32)
                            && (!isAutoAimEnabled() || candidate.getCharges() != 3 && (candidate.layer != 3 || !World.isPeaceful()))
                            && (player.autoDisabled || !GameCanvas.menuScreen.options[0] || Collision.outdoor || !autoAim || candidate.layer <= 2 || !World.isPeaceful())) {
                        candidates.add(candidate);
                        int distance = MathUtil.abs(player.x - candidate.x) + MathUtil.abs(player.y - candidate.y);
                        if (candidate.layer == 3 || candidate.layer == 4) {
                            distance <<= 1;
                        }
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            bestIndex = index;
                        }
                    }
                }
                Entity picked;
                if (bestIndex == -1) {
                    picked = null;
                } else if (target == null && bestIndex < items.size()) {
                    picked = (Entity) items.get(bestIndex);
                } else if (!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < items.size()) {
                    if (!candidates.contains(target)) {
                        picked = (Entity) items.get(bestIndex);
                    } else {
                        picked = target;
                    }
                } else {
                    // Touch devices keep the current target, dropping it only when it is farther
                    // than half the screen width.
                    if (MathUtil.distance(player.x, player.y, target.x, target.y) > GameCanvas.screenWidth / 2) {
                        target = null;
                    }
                    picked = target;
                }
                Entity chosen;
                // The candidate replaces the target only when it accepts input, no overlay is
                // open, it is not on layer 0 and it is not ignored. This scan therefore never
                // selects players.
                if (picked != null && (chosen = picked).canReceiveInput() && GameCanvas.overlay == null && chosen.layer != 0 && !chosen.isIgnored()) {
                    target = chosen;
                }
            }
            // Layer-100 and finished entities can never stay selected.
            if (target != null && (target.layer == 100 || target.done)) {
                target = null;
            }
            EffectList.foregroundEffects.updateAll();
            EffectList.backgroundEffects.updateAll();
            // Live message slots age and move each frame; see addTimedMessage for the lifetime.
            for (int i = 0; i < 15; i++) {
                if (messageState[i] != -1) {
                    messageState[i] += MathUtil.abs(messageSpeedY[i]);
                    if (messageState[i] > 30) {
                        messageState[i] = -1;
                    }
                    messageX[i] += messageOffsetX[i];
                    messageY[i] += messageSpeedY[i];
                }
            }
            for (int i = 0; i < effectTexts.size(); i++) {
                FloatingText floatingText;
                if ((floatingText = (FloatingText) effectTexts.get(i)) != null) {
                    floatingText.tick();
                    if (floatingText.finished) {
                        effectTexts.remove(floatingText);
                    }
                }
            }
            if (tipCountdown > 0) {
                if (--tipCountdown == 0) {
                    Util.now();
                }
            }
            if (chatPending && GameCanvas.currentScreen == this) {
                chatInput.update();
            }
            if (chatInputOpen && GameCanvas.currentScreen == this) {
                recipientInput.update();
            }
            if (focusIndex != -1 && timerEndTime != -1L && Util.now() > timerEndTime) {
                focusIndex = -1;
                timerEndTime = -1L;
            }
            if (cooldown2 > 0 && (cooldown2 = cooldown2) < 0) {
                cooldown2 = 0;
            }
            // Removals collected above are applied now that the sort and target search are done.
            for (int i = 0; i < removed.size(); i++) {
                if (removed.get(i) != null) {
                    this.items.remove(removed.get(i));
                }
            }
            // drop cached images whose lifetime has run out
            Enumeration enumeration = ImageCache.timed.map.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                ImageSlot slot;
                // Each timed cache slot's lastUsed acts as its expiry time. Once Util.now reaches
                // it and no load is pending, the image is released and the key removed.
                if (!(slot = (ImageSlot) ImageCache.timed.get(key)).pending && Util.now() - slot.lastUsed >= 0L) {
                    slot.image = null;
                    ImageCache.timed.remove(key);
                }
            }
            if (burstTimer > 0) {
                burstTimer--;
            } else {
                burstTimer = 0;
            }
            // The pending queue is trimmed by its oldest entry once per frame while it holds more
            // than 30.
            if (pendingQueue.size() > 30) {
                pendingQueue.removeAt(0);
            }
            // Maps 0, 70 and 80 always clear pathLocked.
            if (Collision.mapId == 0 || Collision.mapId == 70 || Collision.mapId == 80) {
                pathLocked = false;
            }
            if (player.path != null && cursorPos != null) {
                this.moveState.tileX = (short) cursorPos.x;
                this.moveState.tileY = (short) cursorPos.y;
            }
            // Auto-combat runs when option 0 is on, autoAim is set, auto is not disabled for the
            // player, and attackState is not 3.
            if (
                    !player.autoDisabled
                            && GameCanvas.menuScreen.options[0]
                            && autoAim
                            && player.attackState != 3) {
                if (activePanel == null && !demoRunning) {
                    if (!paused) {

                        // Drops the current target when it has status 5, cannot be attacked, or is
                        // more than 120 away. pickNearestTarget picks a new one.
                        if (target != null && target.getSlot() == 5) {
                            pickNearestTarget();
                        }

                        if (target != null && !target.isVisible()) {
                            if (!player.canAttack(target)) {
                                pickNearestTarget();
                            }
                        }

                        if (target != null && Geometry.distance(player, target) > 120) {
                            pickNearestTarget();
                        }

                        if (target != null && target.getSlot() == 5) {
                            pickNearestTarget();
                        }

                        if (target == null) {
                            pickNearestTarget();
                        }
                        // Nothing runs while a path is being walked or the action lockout is still
                        // running.
                        if (player.path == null && nextActionTime - Util.now() <= 0L) {
                            // With no target, or one within 160 px, the player fights; otherwise a
                            // nearer target is picked.
                            if (target == null || Random2.inRange(player, target, 160)) {
                                if (player.getCharges() == 0) {
                                    idleMoveTicks++;
                                } else {
                                    idleMoveTicks = 0;
                                }
                                if (player.isClear() && player.isIdle()) {
                                    // After 100 idle frames, or once 160 px from the anchor, the
                                    // player walks back to it.
                                    if (idleMoveTicks > 100) {
                                        idleMoveTicks = 0;
                                        setMoveTarget(lastX, lastY);
                                    }
                                    int distance;
                                    if ((distance = Geometry.distance(player.x, player.y, lastX, lastY)) >= 160 && player.path == null) {
                                        setMoveTarget(lastX, lastY);
                                    }
                                    // One quick slot per frame is tried against a monster target.
                                    // Empty or unready slots just advance actionIndex. A skill
                                    // slot casts when in range or when the skill's status is
                                    // non-zero; otherwise the player paths toward the target, and
                                    // if no path results the cast is tried anyway so handleAction
                                    // can walk. On touch screens the index passed is 4 +
                                    // actionIndex, matching handleAction's shift.
                                    if (target != null && target.layer == 1) {
                                        int[] skillKeys = new int[]{4, 5, 6, 7, 8, 9};
                                        QuickSlot actionSlot;
                                        if ((actionSlot = World.quickSlots[actionIndex]).index == -1 || !actionSlot.isSkillReady()) {
                                            actionIndex = (actionIndex + 1) % 5;
                                        } else if (actionSlot.type == 1) {
                                            int key = GameCanvas.pointerSupported ? skillKeys[actionIndex] : actionIndex;
                                            ItemTable skill;
                                            if ((skill = (ItemTable) skillTemplates.get(actionSlot.getSkillIndex())).status != 0
                                                    || Random2.inRange(player, target, skill.price)) {
                                                handleAction(key);
                                            } else {
                                                setMoveTarget((int) target.x, (int) target.y);
                                                if (player.path == null) {
                                                    if (player.path == null) {
                                                        pickNearestTarget();
                                                    }
                                                    handleAction(key);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                pickNearestTarget();
                            }
                        }
                    }
                }
                if (activePanel == null && player.getCharges() != 3) {
                    long now = Util.now();
                    if (player.attackState == 0) {
                        // An auto skill already active in a quick slot is skipped and the scan
                        // goes on to the next slot. The break at the end also limits casting to
                        // at most one auto skill per frame.
                        scan:
                        for (int i = 0; i < GameCanvas.menuScreen.skillSlots.length; i++) {
                            long remaining;
                            // times[i] is when slot i may recast. skillSlots[i][0] is the skill
                            // index, [1] the value passed to useSelfSkill, and [3] receives the
                            // interval. The interval is buff.costs[level - 1] (costs[1] at skill
                            // level 2), and the cast also needs delays[level] mana.
                            if ((remaining = GameCanvas.menuScreen.times[i] - now) <= 0L) {
                                for (int j = 0; j < World.quickSlots.length; j++) {
                                    if (World.quickSlots[j] != null && World.quickSlots[j].isFlag()
                                            && World.quickSlots[j].index == GameCanvas.menuScreen.skillSlots[i][0]) {
                                        continue scan;
                                    }
                                }
                                if (GameCanvas.menuScreen.skillSlots[i][0] != -1 && GameCanvas.menuScreen.times[i] - now <= 0L) {
                                    if (World.skillLevels[GameCanvas.menuScreen.skillSlots[i][0]] > 0) {
                                        ItemTable buff = (ItemTable) skillTemplates.get(GameCanvas.menuScreen.skillSlots[i][0]);
                                        try {
                                            if (buff.isReady() && buff.delays[World.skillLevels[GameCanvas.menuScreen.skillSlots[i][0]]] <= player.mp) {
                                                GameCanvas.menuScreen.times[i] = now + buff.costs[World.skillLevels[GameCanvas.menuScreen.skillSlots[i][0]] - 1];
                                                GameCanvas.menuScreen.skillSlots[i][3] = buff.costs[World.skillLevels[GameCanvas.menuScreen.skillSlots[i][0]] - 1];
                                                player.useSelfSkill((short) GameCanvas.menuScreen.skillSlots[i][1]);
                                                ServerSender.getInstance().sendSelectIndex(GameCanvas.menuScreen.skillSlots[i][0]);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Auto HP potion: with option 1 on, the player drinks when hp * 10 / maxHp falls below
            // the first slider. Slider 3 drinks at 250/1000 (2) but not at 300/1000 (3). At most
            // one drink every 2000 ms: first a ready quick slot of the HP potion kind, else the
            // first inventory item of that kind, sent by its layer value.
            if (GameCanvas.menuScreen.options[1]) {
                int hpLimit = GameCanvas.menuScreen.firstSliderValue;
                if (player.getCharges() != 3 && player.maxHp > 0 && player.hp < player.maxHp
                        && player.maxHp > 0 && player.hp * 10 / player.maxHp < hpLimit && Util.now() - World.lastHpPotionTime > 2000L) {
                    World.lastHpPotionTime = Util.now();
                    int i = 0;
                    while (true) {
                        if (i >= World.quickSlots.length) {
                            for (int j = 0; j < World.inventorySize; j++) {
                                Unit item;
                                if (j < World.inventory.size() && (item = (Unit) World.inventory.get(j)) != null && item.direction == Unit.rankIndex) {
                                    ServerSender.getInstance().sendId(item.layer);
                                    break;
                                }
                            }
                            break;
                        }
                        if (World.quickSlots[i] != null && World.quickSlots[i].level == Unit.rankIndex
                                && World.quickSlots[i].isItemReady()) {
                            ServerSender.getInstance().sendId(World.quickSlots[i].getCode());
                            World.quickSlots[i].startCooldown(0);
                            break;
                        }
                        i++;
                    }
                }
            }
            // Auto MP potion: the same rules with option 3, the second slider and the defaultRank
            // potion kind.
            if (GameCanvas.menuScreen.options[3]) {
                int mpLimit = GameCanvas.menuScreen.secondSliderValue;
                if (player.getCharges() != 3 && player.maxMp > 0 && player.mp < player.maxMp
                        && player.mp * 10 / player.maxMp < mpLimit && Util.now() - World.lastMpPotionTime > 2000L) {
                    World.lastMpPotionTime = Util.now();
                    int i = 0;
                    while (true) {
                        if (i >= World.quickSlots.length) {
                            for (int j = 0; j < World.inventorySize; j++) {
                                if (j < World.inventory.size()) {
                                    Unit item = (Unit) World.inventory.get(j);
                                    if (item != null && item.direction == Unit.defaultRank) {
                                        ServerSender.getInstance().sendId(item.layer);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        if (World.quickSlots[i] != null && World.quickSlots[i].level == Unit.defaultRank
                                && World.quickSlots[i].isItemReady()) {
                            ServerSender.getInstance().sendId(World.quickSlots[i].getCode());
                            World.quickSlots[i].startCooldown(0);
                            break;
                        }
                        i++;
                    }
                }
            }
            // The skill effect cache is purged every 20 frames.
            if (GameCanvas.frameCounter % 20 == 0) {
                SkillEffect.purgeCache();
            }
            // A touch on the notice icon next to the minimap opens the game menu at the current
            // notice and consumes the hold.
            if (pendingAction > 0) {
                if (GameCanvas.pointerSupported
                        && player.getCharges() != 3
                        && GameCanvas.pointerHeld[0]
                        && GameCanvas.isPressedIn(GameCanvas.screenWidth - 5 - minimapWidth
                                        - bannerImage.getWidth(),
                                minimapHeight - bannerImage.getHeight() / 2, 18, 20, 0)) {
                    pendingAction = 0;
                    int index;
                    if (loader != null
                            && (index = GameMenu.indexOf(
                            loader.text, (byte) loader.index)) >= 0) {
                        GameCanvas.gameMenu.selectedIndex = index;
                    }
                    GameCanvas.gameMenu.reload();
                    GameCanvas.gameMenu.show(this);
                    GameCanvas.pointerHeld[0] = false;
                }
            }
            // Key 10 opens the chat field and swaps the softkeys to send (chatButton), edit, and
            // close (helpButton).
            if (GameCanvas.consumeKey(10) && !chatPending) {
                chatPending = true;
                centerWidget = chatInput.editButton;
                leftWidget = chatButton;
                chatInput.open();
                rightWidget = helpButton;
                GameCanvas.clearKeyHeld();
            }
            if (GameCanvas.consumeKey(10) && !chatInputOpen) {
                chatInputOpen = true;
                centerWidget = recipientInput.editButton;
                leftWidget = chatButton;
                recipientInput.open();
                rightWidget = helpButton;
                GameCanvas.clearKeyHeld();
            }
            // forcedTarget always wins over any target chosen above.
            if (forcedTarget != null) {
                if (target == null) {
                    target = forcedTarget;
                }
                if (target != null
                        && !target.equals(forcedTarget)) {
                    target = forcedTarget;
                }
            }
            // Key 13 presses the hover button (target selection) only on the plain game screen,
            // with no menu, panel, overlay, debug screen or intro.
            if (!chatPending) {
                if (!GameCanvas.tipPanel.visible) {
                    if (!GameCanvas.itemMenu.active) {
                        if (!GameCanvas.menuScreen.active) {
                            if (GameCanvas.overlay == null) {
                                if (!Debug.active) {
                                    if (!demoRunning) {
                                        if (GameCanvas.currentScreen == this) {
                                            if (GameCanvas.consumeKey(13)) {
                                                hoverPanel.press();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A tap on the help icon left of the minimap opens the Debug screen on tab 5 with the
            // effects list. This works only while the banner is hidden and there is no non-blocked
            // target.
            if (cooldown <= 0 && hasNotice && GameCanvas.pointerHeld[0]
                    && GameCanvas.pointerSupported && !demoRunning
                    && player.getCharges() != 3 && GameCanvas.currentScreen == this
                    && (target == null || (target != null && target.isIgnored()))
                    && GameCanvas.isPressedIn(GameCanvas.screenWidth
                                    - ScaledGraphics.imageWidth(cursorImage3) - 5 - minimapWidth,
                            5, 30, 30, 0)) {
                Debug.active = true;
                Debug.getInstance().tab = 5;
                Debug.getInstance().show(this);
                Debug.getInstance().setItems(effects);
            }
            super.update();
            // endEvent fires once flashTimer passes 10, and flashTimer then restarts from 0.
            if (endEvent != null) {
                flashTimer++;
                if (flashTimer > 10) {
                    endEvent.press();
                    endEvent = null;
                    flashTimer = 0;
                }
            }
            // Swarm speed is refreshed once before each swarm updates.
            if (messageList.size() > 0) {
                Swarm.updateSpeed();
                for (int i = 0; i < messageList.size(); i++) {
                    Swarm swarm;
                    if ((swarm = (Swarm) messageList.get(i)) != null) {
                        swarm.update();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
/**
 * Lists buff entities at the left in 20 px rows. Each row has the name with a 1 px shadow, a black
 * 30 x 3 backing and a 28 px bar for lives over ammo.
 */
private void drawInventory(ScaledGraphics g)
    {
    	Entity entity;
    	int count;
        if((count = this.buffs.size()) > 0)
        {
            for(int i = 0; i < count; i++)
            {
                if((entity = (Entity)this.buffs.get(i)) == null)
                        continue;
                Font.shadowFont.drawText(g, entity.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
                Font.normalFont.drawText(g, entity.getName(), 2, 50 + i * 20 - 3, 0, false);
                g.setColor(0);
                g.fillRect(2, 62 + i * 20 - 3, 30, 3);
                // Example: 50 lives of 200 gives 30 * 50 / 200 = 7 px. The long product keeps
                // large values from overflowing before the division.
                int barWidth = 0;
                long scaled;
                // health bar width, kept between 3 and 30 pixels
                if((barWidth = (int)((scaled = (long)30 * entity.getLives()) / entity.getAmmo())) <=  3)
                        barWidth = 3;
                else if(barWidth > 30)
                        barWidth = 30;
                g.setColor(-8780515);
                g.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
                g.setColor(-645304);
                // The fill is two pixels narrower than barWidth, so the minimum width of 3 still shows a
                // 1-pixel sliver inside the 28-pixel track.
                g.fillRect(3, 62 + i * 20 + 1 - 3, barWidth - 2, 1);
            }
        }
    }

    /**
     * Stacks countdown labels at the right edge, 18 px apart, starting half a button image below
     * the minimap's bottom.
     */
    private static void drawLabels(ScaledGraphics g)
    {
        for(int i = 0; i < labels.size(); i++)
        {
            CountdownLabel label;
            if((label = (CountdownLabel)labels.get(i)) != null)
                label.draw(g, GameCanvas.screenWidth, minimapHeight + i * 18 + buttonImages[5].getHeight() / 2);
        }
    }

    /**
     * Looks the key up in three string maps in priority order. A tertiaryStrings value of 1 gives
     * 2, an itemCache value other than 1 gives 1, a primaryStrings value other than 1 gives 0, and
     * anything else gives -1. Unparsable values count as -1, so they are treated as other than 1.
     * Example: tertiary "0", cached "1", primary "5" returns 0.
     */
    public static int lookupState(int key)
    {
        String tertiary = (String)tertiaryStrings.get(String.valueOf(key));
        String cached = (String)itemCache.get(String.valueOf(key));
        String primary = (String)primaryStrings.get(String.valueOf(key));
        if(tertiary != null)
        {
        	int value;
            try
            {
                value = Integer.parseInt(tertiary);
            }
            catch(Exception e)
            {
                value = -1;
            }
            if(value == 1)
                    return 2;
        }
        if(cached != null)
        {
        	int value;
            try
            {
                value = Integer.parseInt(cached);
            }
            catch(Exception e)
            {
                value = -1;
            }
            if(value != 1)
                    return 1;
        }
        if(primary != null)
        {
        	int value;
            try
            {
                value = Integer.parseInt(primary);
            }
            catch(Exception e)
            {
                value = -1;
            }
            if(value != 1)
                    return 0;
        }
        return -1;
    }

    /**
     * Auto aim counts as on only for a living player with option 0 set, Collision unlocked and
     * autoAim set.
     */
    private boolean isAutoAimEnabled()
    {
        return !player.dead && GameCanvas.menuScreen.options[0] && !Collision.locked && autoAim;
    }

    /**
     * Repeats update's box search on demand. The box spans player.x + offsets[0] to player.x +
     * offsets[1] across and player.y + offsets[2] to player.y + offsets[3] down, bounds exclusive,
     * with the same distance weighting. Unlike update it has no 32 px check for protected or
     * shielded entities. It can return the current target, or null after dropping one beyond half
     * the screen width.
     */
    private Entity findNearestTarget()
    {
        int centerX = player.x + offsetTable[player.facing][0];
        int centerY = player.x + offsetTable[player.facing][1];
        int radiusX = player.y + offsetTable[player.facing][2];
        int radiusY = player.y + offsetTable[player.facing][3];
        
        int minDist = 10000;
        int bestIndex = -1;
        this.candidates.clear();
        int count = this.items.size();

        for(int index = 0; index < count; index++)
        {
            Entity entity = (Entity)this.items.get(index);

            if(entity.x <= centerX || entity.x >= centerY || entity.y <= radiusX || entity.y >= radiusY || (entity.layer == 0 && entity.groupId == player.groupId || entity.isVisible() && (entity.getCharges() == 1 || entity.getCharges() == 5 || entity.getCharges() == 8)) || !entity.canUse() || entity.getCharges() == 8 || this.isAutoAimEnabled() && (entity.getCharges() == 3 || entity.layer == 3 && World.isPeaceful()) || !player.dead && GameCanvas.menuScreen.options[0] && !Collision.locked && this.autoAim && entity.layer > 2 && World.isPeaceful())
            {
                continue;
            }

            this.candidates.add(entity);
            int distX = MathUtil.abs(player.x - entity.x) + MathUtil.abs(player.y - entity.y);

            // targets in layers 3 and 4 are weighted as twice as far away
            if(entity.layer == 3 || entity.layer == 4)
            {
                // An entity on layer 3 or 4 must be under half the distance of another entity to
                // win.
                distX <<= 1;
            }

            if(distX < minDist)
            {
                bestIndex = index;
                minDist = distX;
            }
        }

        if(bestIndex == -1)
        {
            return null;
        }

        if(this.target == null && bestIndex < this.items.size())
        {
            return (Entity)this.items.get(bestIndex);
        }

        if(!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.items.size())
        {
            return (this.candidates.contains(this.target)?this.target:(Entity)this.items.get(bestIndex));
        }

        if(MathUtil.distance(player.x, player.y, this.target.x, this.target.y) > GameCanvas.screenWidth / 2)
        {
            this.target = null;
        }

        return this.target;
    }

    // Picks the nearest target when none is set, otherwise cycles to the next candidate.
    private void updateTarget(boolean cycle)
    {
        // No target: the same filtered box search as update, which also skips protected or
        // shielded entities closer than 32 px. A layer-100 result is discarded.
        if(this.target == null)
        {
            int centerX = player.x + offsetTable[player.facing][0];
            int centerY = player.x + offsetTable[player.facing][1];
            int radiusX = player.y + offsetTable[player.facing][2];
            int radiusY = player.y + offsetTable[player.facing][3];

            int minDist = 10000;
            int bestIndex = -1;
            this.candidates.clear();
            int count = this.items.size();

            for(int index = 0; index < count; index++)
            {
                Entity entity = (Entity)this.items.get(index);

                if(entity.x <= centerX || entity.x >= centerY || entity.y <= radiusX || entity.y >= radiusY || (entity.layer == 0 && entity.groupId == player.groupId || entity.isVisible() && (entity.getCharges() == 1 || entity.getCharges() == 5 || entity.getCharges() == 8)) || !entity.canUse() || (entity.isProtected() || entity.isShielded()) && Geometry.distance(entity, player) < 32 || entity.getCharges() == 8 || this.isAutoAimEnabled() && (entity.getCharges() == 3 || entity.layer == 3 && World.isPeaceful()) || !player.dead && GameCanvas.menuScreen.options[0] && !Collision.locked && this.autoAim && entity.layer > 2 && World.isPeaceful())
                {
                    continue;
                }

                this.candidates.add(entity);
                int distX = MathUtil.abs(player.x - entity.x) + MathUtil.abs(player.y - entity.y);

                if(entity.layer == 3 || entity.layer == 4)
                {
                    distX <<= 1;
                }

                if(distX < minDist)
                {
                    bestIndex = index;
                    minDist = distX;
                }
            }

            Entity found;

            if(bestIndex == -1)
            {
                found = null;
            }
            else if(this.target == null && bestIndex < this.items.size())
            {
                found = (Entity)this.items.get(bestIndex);
            }
            else if(!((Canvas) GameCanvas.instance).hasPointerEvents() && bestIndex < this.items.size())
            {
                found = this.candidates.contains(this.target)?this.target:(Entity)this.items.get(bestIndex);
            }
            else
            {
                if(MathUtil.distance(player.x, player.y, this.target.x, this.target.y) > GameCanvas.screenWidth / 2)
                {
                    this.target = null;
                }

                found = this.target;
            }

            this.target = found;

            if(this.target != null && this.target.layer == 100)
            {
                this.target = null;
            }
        }
        else
        {
            // With a target: step to the next candidate from the latest search, wrapping to 0. A
            // target missing from the list gives indexOf -1, so the first candidate is chosen.
            int nextIndex = this.candidates.indexOf(this.target) + 1;

            if(nextIndex >= this.candidates.size() || nextIndex < 0)
            {
                nextIndex = 0;
            }

            // With no candidates, the current target stays.
            if(this.candidates.size() > 0)
            {
                this.target = (Entity)this.candidates.get(nextIndex);
            }

            if(this.target != null && this.target.layer == 100)
            {
                this.target = null;
            }
        }
    }

    /**
     * Replaces the entity's speech box with a new MessageBox placed at its head (y minus depth).
     * Empty text leaves any existing box alone.
     */
    public static void showBubble(Entity entity, String text, int id)
    {
        if(text.equals(""))
        {
            return;
        }

        entity.speechBox = new MessageBox(id, text, 1);
        entity.speechBox.setPosition(entity.x, entity.y - entity.getDepth());
    }
    
    /**
     * Draws each marker point on the minimap in the first marker colour.
     */
    private void drawEffects(ScaledGraphics graphics)
    {
        for(int i = 0; i < markerPoints.size(); ++i)
        {
            this.drawMarker(graphics, (Point)markerPoints.get(i), 0);
        }
    }

    /**
     * Handles one frame of input: automatic targeting and the target arrow row, menu and back
     * taps, chat field buttons, the touch joystick and action buttons, taps on the world or
     * minimap, quick slot keys, and keyed walking. Several branches return or break out early, so
     * later handling only sees input the earlier ones left.
     */
    public final void handleInput() {
        if (paused) {
            this.bubbleCol = 0;
        } else {
            // With autoTarget on, a blocked target more than 60 px away is dropped when hidden or
            // alive. Any target past 192 px is dropped and autoTarget is switched off.
            if (this.autoTarget) {
                if (this.target != null && this.target.isBlocked() && (this.target.isHidden() || this.target.isAlive()) && Geometry.distance(player, this.target) > 60) {
                    this.target = null;
                }

                if (this.target != null && Geometry.distance(player, this.target) > 192) {
                    this.target = null;
                    this.autoTarget = false;
                }
            }

            // The row comes from remaining lives in quarters, capped at 3 and then reversed. Full
            // health gives 4, capped to 3, which is row 0; 25 of 100 gives 1, which is row 2.
            if (this.target != null) {
                if (this.target.layer == 0 || this.target.layer == 1) {
                    if (this.target.getAmmo() > 0) {
                        this.bubbleCol = (byte) (int) (this.target.getLives() * 4L / this.target.getAmmo());
                        if (this.bubbleCol > 3) {
                            this.bubbleCol = 3;
                        }
                        // invert (0..3)
                        this.bubbleCol = (byte) Math.abs(this.bubbleCol - 3);
                    }
                } else {
                    this.bubbleCol = 0;
                }
            } else {
                this.bubbleCol = 0;
            }

            // Every 30 frames, when neither a dialogue owner nor an overlay is active and autoAim
            // is off, the nearest usable entity becomes the target. Players qualify only when
            // blocked or finished; monsters must not be in charges 1, 5 or 8 or slots 4 or 6;
            // blocked entities only within 60 px. No match turns autoTarget off.
            if (dialogOwner == null && GameCanvas.overlay == null) {
                if ((this.target == null || this.target != null && Geometry.distance(player, this.target) > 192) && !this.autoTarget) {
                    this.autoTarget = true;
                }

                if (this.retargetCooldown >= 0) {
                    --this.retargetCooldown;
                }

                if (this.autoTarget && this.retargetCooldown <= 0 && !this.autoAim) {
                    int idx = 0;
                    Entity candidate;
                    int bestDist = 100000000;
                    int bestIndex = -1;
                    this.retargetCooldown = 30;

                    while (idx < this.items.size()) {
                        candidate = (Entity) this.items.elementAt(idx);
                        if (candidate != null && !candidate.equals(player) && (candidate.layer != 0 || candidate.isBlocked() || candidate.isFinished()) && (candidate.layer != 1 || candidate.getCharges() != 1 && candidate.getCharges() != 5 && candidate.getCharges() != 8 && candidate.getSlot() != 4 && candidate.getSlot() != 6)) {
                            int dist = Geometry.distance(player, candidate);
                            if (dist < bestDist) {
                                bestDist = dist;
                                bestIndex = idx;
                            }
                        }

                        ++idx;
                    }

                    if (bestIndex == -1) {
                        this.autoTarget = false;
                    }

                    if (bestIndex != -1) {
                        candidate = (Entity) this.items.elementAt(bestIndex);
                        if (!candidate.equals(this.target) && (candidate.layer != 1 || candidate.getCharges() != 1 && candidate.getCharges() != 5 && candidate.getCharges() != 8 && candidate.getSlot() != 4 && candidate.getSlot() != 6)) {
                            if (!candidate.isBlocked() || Geometry.distance(candidate, player) <= 60) {
                                if (candidate.canUse()) {
                                    this.target = candidate;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Touching the menu toggle at (centerX, bottomY) lights it and, on a fresh tap, opens the
        // menu screen.
        this.flipFlag = false;
        if (GameCanvas.overlay == null && GameCanvas.isPressedIn(centerX, bottomY, ScaledGraphics.imageWidth(toggleImages[0]), ScaledGraphics.imageHeight(toggleImages[0]), 0) && GameCanvas.isTapNearStart() && !Collision.isLocked()) {
            this.flipFlag = true;
            if (!GameCanvas.tipPanel.visible && GameCanvas.overlay == null && !GameCanvas.itemMenu.active && GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && player.getCharges() != 3) {
                GameCanvas.menuScreen.open();
            }
        }

        // A fresh tap in the 35 px top-left corner presses backEvent.
        if (GameCanvas.isPressedIn(0, 0, 35, 35, 0) && !Collision.isLocked() && GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
            this.backEvent.press();
        }

        // Bottom bar buttons while chatting: 0 closes the field, 1 sends its text, 2 deletes one
        // character.
        if (this.chatPending && GameCanvas.pointerSupported && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getBottomButton()) {
            case 0:
                GameCanvas.clearKeyHeld();
                GameCanvas.resetPointerAndKeys();
                this.chatPending = false;
                GameCanvas.pointerHeld[0] = false;
                return;
            case 1:
                String textInput = this.chatInput.getText();
                this.chatInput.setText("");
                this.sendChat(textInput);
                GameCanvas.pointerHeld[0] = false;
                return;
            case 2:
                this.chatInput.deleteChar();
                GameCanvas.pointerHeld[0] = false;
                return;
            }
        }

        if (this.chatInputOpen && GameCanvas.pointerSupported && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getBottomButton()) {
            case 0:
                GameCanvas.clearKeyHeld();
                GameCanvas.resetPointerAndKeys();
                this.chatInputOpen = false;
                GameCanvas.pointerHeld[0] = false;
                return;
            case 1:
                String textInput = this.recipientInput.getText();
                this.recipientInput.setText("");
                this.sendChat(textInput);
                GameCanvas.pointerHeld[0] = false;
                return;
            case 2:
                this.recipientInput.deleteChar();
                GameCanvas.pointerHeld[0] = false;
                return;
            }
        }

        // While chatting on touch, a tap above the field closes it and clears the text. No other
        // input is handled this frame.
        if (this.chatPending && GameCanvas.pointerSupported) {
            if (GameCanvas.pointerHeld[0] && GameCanvas.pointerY[0] < this.chatInput.y) {
                this.chatPending = false;
                this.chatInput.setText("");
                GameCanvas.pointerHeld[0] = false;
            }
            return;
        }

        if (this.chatInputOpen && GameCanvas.pointerSupported) {
            if (GameCanvas.pointerHeld[0] && GameCanvas.pointerY[0] < this.recipientInput.y) {
                this.chatInputOpen = false;
                this.recipientInput.setText("");
                GameCanvas.pointerHeld[0] = false;
            }
            return;
        }

        // Breaking out of touchInput skips the rest of touch handling but still reaches the key
        // handling below.
        touchInput: {
            if (!this.flipFlag) {
                if (activePanel == null && (!paused || player.path == null) && !GameCanvas.menuScreen.active && GameCanvas.overlay == null
                        && (!GameCanvas.itemMenu.active && !GameCanvas.tipPanel.visible && GameCanvas.overlay == null)) {
                    this.touchHandled = false;
                    int slotIdx = 0;

                    while (slotIdx < GameCanvas.pointerPressed.length) {
                        if (!this.autoMove) {
                            if (GameCanvas.pointerPressed[slotIdx]) {
                                this.lastKey = slotIdx;
                                // on-screen joystick
                                if (GameCanvas.isPressedIn(0, baseY - 10, 100, 84, slotIdx)) {
                                    // The joystick centre is at (buttonHeight + 32, panelY + 32)
                                    // with a 10 px dead zone. Outside it, the angle picks one of
                                    // four 90-degree sectors, lights HudPanel.selectedIndex 0 to 3
                                    // and holds the matching walk key through buttonSlots.
                                    // scrollOffset 3 blocks map taps for three frames.
                                    if (Geometry.distance(buttonHeight + 32, panelY + 32, GameCanvas.pointerX[slotIdx], GameCanvas.pointerY[slotIdx]) > 10) {
                                        int angle = MathUtil.angleOf(GameCanvas.pointerX[slotIdx] - (buttonHeight + 32), GameCanvas.pointerY[slotIdx] - (panelY + 32));
                                        int dir = 0;
                                        if (angle > 45 && angle <= 135) {
                                            dir = 3;
                                        } else if (angle > 135 && angle <= 225) {
                                            dir = 0;
                                        } else if (angle > 225 && angle <= 315) {
                                            dir = 2;
                                        } else {
                                            dir = 1;
                                        }

                                        GameCanvas.clearKeyHeld();
                                        if (dir == 0) {
                                            HudPanel.selectedIndex = 2;
                                        } else if (dir == 1) {
                                            HudPanel.selectedIndex = 1;
                                        } else if (dir == 2) {
                                            HudPanel.selectedIndex = 0;
                                        } else {
                                            HudPanel.selectedIndex = 3;
                                        }

                                        this.touchHandled = true;
                                        this.scrollOffset = 3;
                                        this.actionTimer = 3;
                                        GameCanvas.keyHeld[this.buttonSlots[dir]] = true;
                                    } else {
                                        GameCanvas.clearKeyHeld();
                                    }
                                }
                            } else if (this.lastKey == slotIdx) {
                                this.lastKey = -1;
                                buttonHeight = 20;
                                panelY = baseY;
                                this.holdCount = 0;
                            }
                        }

                        // Holding the top-left corner lights highlight 9; when the pointer lifts
                        // while it is lit, leftWidget is closed.
                        if (GameCanvas.isHeldIn(0, 0, 34, 34, slotIdx)) {
                            HudPanel.selectedIndex = 9;
                            this.touchHandled = true;
                        }

                        // Each of the five action buttons passes HUD index 4 to 8 to handleAction,
                        // lights that index and consumes the hold. A fresh tap also marks key 5,
                        // 1, 3, 7 or 9 as just pressed.
                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isPressedIn(button1X, button1Y, 42, 42, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            HudPanel.selectedIndex = 4;
                            this.handleAction(HudPanel.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[5] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isPressedIn(button2X - 15, button2Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            HudPanel.selectedIndex = 5;
                            this.handleAction(HudPanel.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[1] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isPressedIn(button3X - 15, button3Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            HudPanel.selectedIndex = 6;
                            this.handleAction(HudPanel.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[3] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isHeldIn(button4X - 15, button4Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            HudPanel.selectedIndex = 7;
                            this.handleAction(HudPanel.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[7] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isHeldIn(button5X - 15, button5Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            HudPanel.selectedIndex = 8;
                            this.handleAction(HudPanel.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[9] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (!GameCanvas.pointerPressed[slotIdx] && HudPanel.selectedIndex == 9) {
                            if (this.leftWidget != null) {
                                this.leftWidget.close();
                            }
                        }

                        // Lifting any pointer releases all four walk keys.
                        if (GameCanvas.pointerReleased[slotIdx]) {
                            GameCanvas.keyHeld[8] = false;
                            GameCanvas.keyHeld[6] = false;
                            GameCanvas.keyHeld[4] = false;
                            GameCanvas.keyHeld[2] = false;
                        }

                        ++slotIdx;
                    }
                }

                // Taps that no HUD control used reach the map, unless they land on an action
                // button, the icon left of the minimap, or the right-edge box at y 40.
                if (((Canvas) GameCanvas.instance).hasPointerEvents() && !this.touchHandled) {
                    if (!GameCanvas.menuScreen.active && (!paused || allowSelect) && (GameCanvas.chatWindow == null || !GameCanvas.chatWindow.isOpen) && !World.inputLocked
                            && GameCanvas.overlay == null && !GameCanvas.tipPanel.visible && !GameCanvas.itemMenu.active
                            && !GameCanvas.isPressedIn(button1X, button1Y, 50, 50, 0)
                            && !GameCanvas.isPressedIn(button5X - 14, button5Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(button4X - 14, button4Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(button3X - 14, button3Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(button2X - 14, button2Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(GameCanvas.screenWidth - ScaledGraphics.imageWidth(petInfoImage) - 5 - minimapWidth, 5, 30, 30, 0)
                            && activePanel == null
                            && !GameCanvas.isPressedIn(GameCanvas.screenWidth - 30, 40, 30, 30, 0)) {
                        if (this.scrollOffset >= 0) {
                            --this.scrollOffset;
                        }

                        if (GameCanvas.isPressedIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
                            // a tap on the minimap walks to the tapped tile
                            if (GameCanvas.isPressedIn(this.cameraPos.x, this.cameraPos.y, minimapWidth, minimapHeight, 0) && GameCanvas.pointerHeld[0]) {
                                // Only a tap that moved less than 10 px counts, and its minimap
                                // position becomes the destination tile.
                                int dragX = GameCanvas.pressStartX[0] - GameCanvas.pointerX[0];
                                int dragY = GameCanvas.pressStartY[0] - GameCanvas.pointerY[0];
                                if (MathUtil.abs(dragY) < 10 && MathUtil.abs(dragX) < 10) {
                                    if (this.tapTile == null) {
                                        this.tapTile = new Point(0, 0);
                                    }

                                    this.tapTile.x = (short) (0 + GameCanvas.pointerX[0] - this.cameraPos.x);
                                    this.tapTile.y = (short) (0 + GameCanvas.pointerY[0] - this.cameraPos.y);
                                    player.path = null;
                                    // The tile must not be blocked, tested 2 px into it, and must
                                    // not lie on a building's upper part. That part is the width
                                    // less 10 px on each side, from three quarters of the height
                                    // plus 30 px above the building's y down to 40 px above it. A
                                    // building at y 200 that is 80 px tall rejects y 110 to 160.
                                    if (!Collision.isSolid((this.tapTile.x << 4) + 2, (this.tapTile.y << 4) + 2, Collision.BLOCKED)) {
                                        int tileX = (this.tapTile.x << 4) + 2;
                                        int tileY = (this.tapTile.y << 4) + 2;
                                        boolean onBuilding = false;
                                        if (this.buildings.size() != 0) {
                                            int count = this.buildings.size();
                                            for (int b = 0; b < count; b++) {
                                                Building building = (Building) this.buildings.elementAt(b);
                                                if (building != null
                                                        && tileX >= building.x - building.width / 2 + 10
                                                        && tileX <= building.x + building.width / 2 - 10
                                                        && tileY >= building.y - building.height * 3 / 4 - 30
                                                        && tileY <= building.y - 40) {
                                                    onBuilding = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (!onBuilding) {
                                            player.startX = player.x;
                                            player.startY = player.y;
                                            player.lastX = player.x;
                                            player.lastY = player.y;
                                            this.moveState.frame = 8;
                                            player.path = this.findPath(player.x / 16, player.y / 16, this.tapTile.x, this.tapTile.y);
                                            player.pathIndex = 0;
                                            GameCanvas.pointerHeld[0] = false;
                                            break touchInput;
                                        }
                                    }
                                }
                            }

                            // A map tap ends automatic targeting. Selection waits until the
                            // joystick delay in scrollOffset has passed.
                            this.autoTarget = false;
                            if (this.scrollOffset < 0 && GameCanvas.pointerHeld[0]) {
                                int tapX = BaseScreen.cameraX + GameCanvas.pointerX[0];
                                int tapY = BaseScreen.cameraY + GameCanvas.pointerY[0];
                                Entity candidate;
                                // No target yet: an entity within 20 px across and within 40 px of
                                // a point 20 px above its feet is selected, with later matches
                                // overriding earlier ones. Blocked entities, players, and monsters
                                // that do not accept input qualify. Any hit also turns autoTarget
                                // and autoAim off.
                                if (this.target == null) {
                                    int count = this.items.size();
                                    for (int idx = 0; idx < count; idx++) {
                                        candidate = (Entity) this.items.elementAt(idx);
                                        if (candidate != null && candidate.canUse() && MathUtil.abs(candidate.x - tapX) <= 20 && MathUtil.abs(candidate.y - 20 - tapY) <= 40 && !candidate.equals(player)) {
                                            if (candidate.isBlocked()) {
                                                this.target = candidate;
                                            }

                                            if (candidate.layer == 1 && !candidate.canReceiveInput()) {
                                                this.target = candidate;
                                            }

                                            if (candidate.layer == 0) {
                                                this.target = candidate;
                                            }

                                            this.autoTarget = false;
                                            this.autoAim = false;
                                        }
                                    }
                                } else if (this.target.layer != 10) {
                                    int count = this.items.size();
                                    for (int idx = 0; idx < count; idx++) {
                                        candidate = (Entity) this.items.elementAt(idx);
                                        if (MathUtil.abs(candidate.x - tapX) <= 20 && MathUtil.abs(candidate.y - 20 - tapY) <= 40) {
                                            this.autoTarget = false;
                                            this.autoAim = false;
                                            GameCanvas.pointerHeld[0] = false;
                                            // Tapping the entity already selected acts on it. It
                                            // calls handleTarget when in range, and always for
                                            // monsters and blocked entities. On a player it
                                            // attacks with quick slot 0 (HUD index 4), unless the
                                            // direction rules below allow only the object menu,
                                            // which opens when the player is out of range.
                                            if (this.target.groupId == candidate.groupId) {
                                                if (player.isInRange(this.target)) {
                                                    this.handleTarget();
                                                }

                                                if (this.target.layer == 1) {
                                                    this.handleTarget();
                                                    break touchInput;
                                                }

                                                if (this.target.isBlocked()) {
                                                    this.handleTarget();
                                                    break touchInput;
                                                }

                                                if (candidate.layer == 0) {
                                                    if (this.target.getOwnerId() == -1) {
                                                        // Menu only when allowAll is set, or the player's
                                                        // direction is 6, or the player has none (-1) and
                                                        // the target's is neither 0 nor 6, or the player's
                                                        // is neither -1, 0 nor 6 and the target's matches it
                                                        // or is -1.
                                                        if (Collision.allowAll || player.targetDirection == 6 || player.targetDirection == -1 && this.target.getDirection() != 0 && this.target.getDirection() != 6 || player.targetDirection != -1 && player.targetDirection != 0 && player.targetDirection != 6 && (player.targetDirection == this.target.getDirection() || this.target.getDirection() == -1)) {
                                                            if (!player.isInRange(this.target)) {
                                                                this.showObjectMenu();
                                                            }
                                                            break touchInput;
                                                        }
                                                    }

                                                    this.handleAction(4);
                                                    break touchInput;
                                                }

                                                if (this.target.layer == 2 && candidate.layer == 2) {
                                                    this.handleTarget();
                                                    break touchInput;
                                                }

                                                this.handleTarget();
                                                if (GameCanvas.menuScreen.options[0] && this.target.layer != 2 || candidate.layer != 2) {
                                                    this.cameraMoved = true;
                                                    break touchInput;
                                                }

                                                this.cameraMoved = true;
                                                break touchInput;
                                            }

                                            // Tapping another entity outside the player's group
                                            // selects it when usable. With autoMove set, the
                                            // player walks toward it if it is more than 30 px away
                                            // on either axis.
                                            if (candidate.groupId != player.groupId) {
                                                boolean blocked = false;
                                                if (!candidate.canUse()) {
                                                    blocked = true;
                                                }

                                                if (!blocked) {
                                                    this.target = candidate;
                                                    this.autoTarget = false;
                                                }

                                                if (MathUtil.abs(candidate.x - player.x) > 30 || MathUtil.abs(candidate.y - player.y) > 30) {
                                                    if ((this.target.layer != 2 || candidate.layer != 2) && GameCanvas.menuScreen.options[0]) {
                                                        this.cameraMoved = true;
                                                    }

                                                    if (this.autoMove) {
                                                        this.setMoveTarget((int) candidate.x, (int) candidate.y);
                                                    }

                                                    this.autoTarget = false;
                                                    if (player.path != null) {
                                                        this.autoAim = false;
                                                    }
                                                }

                                                if (candidate.canUse()) {
                                                    this.target = candidate;
                                                }

                                                if (GameCanvas.menuScreen.options[0] && this.target.layer != 2 || candidate.layer != 2) {
                                                    this.cameraMoved = true;
                                                }
                                            }

                                            break touchInput;
                                        }
                                    }
                                } else if (player.x >= 0 && player.x <= 32 && player.y >= 0 && player.y <= 32) {
                                    int count = this.items.size();
                                    for (int idx = 0; idx < count; idx++) {
                                        candidate = (Entity) this.items.elementAt(idx);
                                        if (tapX >= candidate.x + 2 && tapX <= candidate.x + 30 && tapY >= candidate.y && tapY <= candidate.y + 30) {
                                            GameCanvas.pointerHeld[0] = false;
                                            if (this.target.groupId != -1 && this.target.groupId == candidate.groupId) {
                                                if (player.mode == 0) {
                                                    this.handleTarget();
                                                }
                                                break touchInput;
                                            }

                                            if (candidate.groupId != player.groupId && this.autoMove) {
                                                this.setMoveTarget(tapX, tapY);
                                                if (player.path != null) {
                                                    this.autoAim = false;
                                                }
                                            }
                                            break touchInput;
                                        }
                                    }
                                }

                                // With autoMove on, a tap on open ground walks there. A blocked
                                // player instead loses the path and gets the askCancelTrade
                                // confirmation.
                                if (this.autoMove) {
                                    this.setMoveTarget(tapX, tapY);
                                    if (player.path != null) {
                                        if (player.isBlocked()) {
                                            player.path = null;
                                            askCancelTrade();
                                        }

                                        this.autoAim = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Key devices: keys 1, 3, 5, 7 and 9 use quick slots 0 to 4. Key 5 on a blocked target, or
        // any of these keys in player mode 3, calls handleTarget instead.
        if (!GameCanvas.pointerSupported) {
            int slotIdx = 0;

            while (slotIdx < this.evenDirections.length) {
                if (GameCanvas.consumeKey(this.evenDirections[slotIdx])) {
                    if (player.mode != 3 && (this.target == null || !this.target.isBlocked() || slotIdx != 2)) {
                        this.handleAction(slotIdx);
                    } else {
                        this.handleTarget();
                    }
                    break;
                }

                ++slotIdx;
            }
        }

        // Key 11 opens the menu screen and ends input handling for the frame.
        if (GameCanvas.consumeKey(11)) {
            GameCanvas.menuScreen.open();
            return;
        }

        if (GameCanvas.tipPanel.visible) {
            GameCanvas.keyJustPressed[5] = false;
            return;
        }

        // Walking runs only when none of keys 2, 4, 6 and 8 was consumed as a fresh press.
        // Movement then follows keyHeld, so holding a key walks every frame.
        if (!GameCanvas.consumeKey(2) && !GameCanvas.consumeKey(4) && !GameCanvas.consumeKey(6) && !GameCanvas.consumeKey(8)) {
            if (player.mode == 1 || player.mode == 0 || player.mode == 4) {
                // Walking is refused while a panel is showing, the player is busy, an overlay or
                // chat is open, the item menu is up, the player is in mode 3, a paused path is
                // running, or input is locked.
                if (activePanel != null || !player.isClear() || GameCanvas.overlay != null || this.chatPending || GameCanvas.itemMenu.active || player.mode == 3 || paused && player.path != null || World.inputLocked) {
                    return;
                }

                GameCanvas.consumeKey(2);
                GameCanvas.consumeKey(4);
                GameCanvas.consumeKey(6);
                GameCanvas.consumeKey(8);
                int stepping = 0;
                // speed is the pixel step per frame. stepX and stepY hold the candidate x
                // and y of the step.
                short speed = player.moveSpeed;
                // Up: a blocked player gets the cancel confirmation. Otherwise manual movement
                // ends auto-combat and any route, and a step past the top stops. On a blocked
                // tile, the player first tries a short 8 px step through tryStep, and the keyed
                // step is dropped if that fails. The other three directions follow the same
                // pattern.
                if (GameCanvas.keyHeld[2]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    stepping = 1;
                    player.facing = 1;
                    this.stepX = player.x;
                    this.stepY = (short) (player.y - speed);
                    player.path = null;
                    if (this.stepY <= 0) {
                        this.stepY = player.y;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.stepX, this.stepY, Collision.BLOCKED)) {
                            this.stepY = player.y;
                            if (player.tryStep(0, -8)) {
                                player.stepPending = false;
                                return;
                            }

                            stepping = 0;
                        }
                    } catch (Exception e) {
                        this.stepY = player.y;
                        e.printStackTrace();
                    }
                } else if (GameCanvas.keyHeld[8]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    stepping = 1;
                    player.facing = 0;
                    this.stepX = player.x;
                    player.path = null;
                    this.stepY = (short) (player.y + speed);
                    if (this.stepY > Collision.rows << 4) {
                        this.stepY = player.y;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.stepX, this.stepY, Collision.BLOCKED)) {
                            this.stepY = player.y;
                            if (player.tryStep(0, 8)) {
                                player.stepPending = false;
                                return;
                            }

                            stepping = 0;
                        }
                    } catch (Exception e) {
                        this.stepY = player.y;
                        e.printStackTrace();
                    }
                } else if (GameCanvas.keyHeld[4]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    stepping = 1;
                    player.facing = 2;
                    this.stepX = (short) (player.x - speed);
                    this.stepY = player.y;
                    player.path = null;
                    if (this.stepX <= 0) {
                        this.stepX = player.x;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.stepX, this.stepY, Collision.BLOCKED)) {
                            this.stepX = player.x;
                            if (player.tryStep(-8, 0)) {
                                player.stepPending = false;
                                return;
                            }

                            stepping = 0;
                        }
                    } catch (Exception e) {
                        this.stepX = player.x;
                        e.printStackTrace();
                    }
                } else if (GameCanvas.keyHeld[6]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    stepping = 1;
                    player.facing = 3;
                    this.stepY = player.y;
                    player.path = null;
                    this.stepX = (short) (player.x + speed);
                    if (this.stepX >= Collision.columns << 4) {
                        this.stepX = player.x;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.stepX, this.stepY, Collision.BLOCKED)) {
                            this.stepX = player.x;
                            if (player.tryStep(8, 0)) {
                                player.stepPending = false;
                                return;
                            }

                            stepping = 0;
                        }
                    } catch (Exception e) {
                        this.stepX = player.x;
                        e.printStackTrace();
                    }
                }

                // Final bounds clamp before the move; stepCount counts keyed steps.
                if (stepping != 0) {
                    player.autoWalk = false;
                    if (this.stepX < 0) {
                        this.stepX = player.x;
                    }

                    if (this.stepY < 0) {
                        this.stepY = player.y;
                    }

                    if (this.stepX > Collision.columns << 4) {
                        this.stepX = player.x;
                    }

                    if (this.stepY > Collision.rows << 4) {
                        this.stepX = player.y;
                    }

                    player.moveTo(this.stepX, this.stepY);
                    player.stepPending = false;
                    ++this.stepCount;
                }
            }

            return;
        }
    }

  
    /**
     * Closes any overlay, clears the focus frame and sends an empty C_SCREEN_OPEN packet.
     */
    public final void open() {

                GameCanvas.clearOverlay();
                this.focusIndex = -1;

                timerEndTime = 0;

                ServerSender sender = ServerSender.getInstance();
                DataBuffer packet = ServerSender.newPacket(MessageTypes.C_SCREEN_OPEN);
                sender.connection.sendPacket(packet);
                packet.close();

    }

    private void handleTarget(){

                // While the player is in action mode 3, target handling is skipped unless demoRunning
                // is set.
                if (player.actionMode == 3 && !demoRunning)
                        return;

                player.path = null;
                // Targets above layer 2 are requested by groupId unless World.isLocked.
                if (target != null && target.layer > 2) {

                        if(!World.isLocked())
                                ServerSender.getInstance().sendRequest(target.groupId);

                        return;
                } else if (target != null && target.layer == 1) {
                        pendingMoves.removeAllElements();
                        if (GameCanvas.pointerSupported) {
                                for (int i = 0; i < World.quickSlots.length; i++) {
                                        if (World.quickSlots[i] != null && World.quickSlots[i].type == 1) {
                                                ItemData data = new ItemData();
                                                data.level = i + 4;
                                                pendingMoves.addElement(data);
                                        }
                                }
                                if (pendingMoves.size() == 0) {
                                        return;
                                }

                                if (pendingMoves.size() == 1) {
                                        ItemData data = (ItemData) pendingMoves.elementAt(0);
                                        if (data != null) {
                                                handleAction(data.level);
                                                return;
                                        }
                                } else {
                                        if (cycleIndex > pendingMoves.size() - 1) {
                                                cycleIndex = 0;
                                        }
                                        ItemData data = (ItemData) pendingMoves.elementAt(cycleIndex);
                                        if (data != null) {
                                                handleAction(data.level);
                                                cycleIndex++;
                                                if (cycleIndex > pendingMoves.size() - 1) {
                                                        cycleIndex = 0;
                                                }
                                                return;
                                        }
                                }
                        }
                }

                // A blocked target with no label or title yet only gets its index sent.
                if (target != null && target.isBlocked()) {
                        if (target.getLabel().equals("") || target.getTitle().equals("")) {

                                ServerSender.getInstance().sendId(target.getIndex());

                                return;
                        }
                        if (target != null && !target.getLabel().equals("")) {
                                player.path = null;
                                // NPC types 0, 1 and 2 get a quest button (id 11, onEvent 11)
                                // carrying the index, level, type and label. Indices listed in
                                // blockedIds show it beside a list button (id 10) in a panel;
                                // others press it at once. Other types just send the index.
                                if (target.getType() == 1 || target.getType() == 2 || target.getType() == 0) {
                                        ObjectList command = new ObjectList();
                                        ItemData itemData = new ItemData();

                                        itemData.speed = target.getIndex();

                                        itemData.health = target.getLevel();
                                        itemData.mana = target.getType();
                                        itemData.name = target.getLabel();
                                        Button button = null;
                                        boolean match = false;
                                        button = new Button(Strings.targetActionLabel, this, 11, itemData);
                                        short index = (short) target.getIndex();
                                        if (blockedIds != null) {
                                                for (int i = 0; i < blockedIds.length; i++) {
                                                        if (index == blockedIds[i]) {
                                                                match = true;
                                                                break;
                                                        }
                                                }
                                        }

                                        if (match) {
                                                command.addElement(new Button(Strings.listActionLabel, this, 10));
                                                command.addElement(button);
                                                GameCanvas.tipPanel.show(command, -1, -1, target.getLabel(), target.getLevel());
                                                GameCanvas.clearOverlay();
                                                return;
                                        }
                                        if (target.getType() != 0) {
                                                target.getType();
                                        }
                                        button.press();
                                } else {
                                        ServerSender.getInstance().sendId(target.getIndex());

                                }
                        }
                        return;
                }
    }

    private void showObjectMenu() {
                // A player target gets five buttons with ids 19, 16, 15, 22 and 23, the numbers
                // onEvent handles, plus ride (id 24) when allowed. Other targets just cancel key
                // 5. Without a target, a player on a horse gets a confirmation whose yes button
                // carries id 21.
                if (target != null) {
                        if (target.layer == 0) {

                                ObjectList command = new ObjectList();

                                command.addElement(new Button(Strings.objectMenuLabels[0], 19));
                                command.addElement(new Button(Strings.objectMenuLabels[1], 16));
                                command.addElement(new Button(Strings.objectMenuLabels[2], 15));
                                command.addElement(new Button(Strings.objectMenuLabels[3], 22));
                                command.addElement(new Button(Strings.objectMenuLabels[4], 23));
                                // Riding is offered only if the player can ride and the target's
                                // source id is -1.
                                if (player.canRide()
                                                && target.getSourceId() == -1) {
                                        command.addElement(new Button(Strings.rideLabel, 24));
                                }

                                GameCanvas.tipPanel.show(command);
                        } else {
                                GameCanvas.keyJustPressed[5] = false;
                        }
                        return;
                } else if (player.horseId != -1) {

                                GameCanvas.showConfirmYes(
                                                        "Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                                                        new Button("C\u00f3", 21));
                }
    }

    /**
     * Clears any overlay and asks for confirmation. The yes button carries id 108, whose onEvent
     * case sends a fixed C_MOVE packet.
     */
    private static void askCancelTrade() {
                GameCanvas.clearOverlay();
                GameCanvas.showConfirmYes("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?",
                                        new Button("C\u00f3", 108));
    }

    /**
     * Draws a 3 px dot with a 4 px white outline on the minimap, at a world position divided by
     * 16. The dot is clamped inside the visible window with a 4 px margin at the top and left and
     * 6 px at the bottom and right. With cameraX 0 and a 100 px wide minimap, x 2 becomes 4 and x
     * 98 becomes 94.
     */
    private void drawMarker(ScaledGraphics gfx, Point markerEffect, int colorIndex) {
                if (markerEffect == null)
                        return;
                int x = markerEffect.x / 16;
                int y = markerEffect.y / 16;

                if (x - 4 <= cameraX)
                        x = cameraX + 4;
                else if (x + 6 > cameraX + minimapWidth)
                        x = cameraX + minimapWidth - 6;
                if (y - 4 <= cameraY)
                        y = cameraY + 4;
                else if (y + 6 > cameraY + minimapHeight)
                        y = cameraY + minimapHeight - 6;

                gfx.setColor(colors[colorIndex]);
                gfx.fillRect(x, y, 3, 3);
                gfx.setColor(-1);
                gfx.drawRect(x - 1, y - 1, 4, 4);
    }

    /**
     * Draws the focus timer frame, then the minimap at cameraPos: three border rings, the map
     * image scrolled by (cameraX, cameraY), exits, the entities in v coloured by getMode2, the
     * player, markers and the route. The map image uses one pixel per 16 px tile. It finishes with
     * the map name at the bottom left.
     */
    private void drawWorld(ScaledGraphics gfx, ObjectList v) {
                        // Nothing to draw when the map is smaller than the screen in both directions
                        if (Collision.columns < GameCanvas.screenWidth / 16 &&
                                        Collision.rows < GameCanvas.screenHeight / 16)
                                return;

                        GameCanvas.applyCameraOffset(gfx);
                        if (focusIndex != -1 && timerEndTime - System.currentTimeMillis() / 1000 > 0) {
                                ((FrameImage) null).drawFrame(focusIndex, GameCanvas.screenWidth, GameCanvas.screenHeight
                                                - minimapHeight - BaseScreen.commandBarHeight, 0, 40, gfx);
                                Font.styles[0].drawText(
                                                gfx,
                                                ""
                                                                + ((timerEndTime - System.currentTimeMillis())
                                                                                / 1000),
                                                GameCanvas.screenWidth - 10,
                                                GameCanvas.screenHeight - minimapHeight - BaseScreen.commandBarHeight - 28, 2,
                                                false);
                        }
                        // From here on, drawing is in minimap pixels, and the clip keeps it inside
                        // the 3 px border.
                        gfx.translate(cameraPos.x, cameraPos.y);
                        int x = player.pixelX / 16;
                        int y = player.pixelY / 16;

                        for (int i = 0; i < 3; i++) {
                                gfx.setColor(frameColors[i]);
                                gfx.drawRect(i, i, minimapWidth - (i << 1), minimapHeight - (i << 1));
                        }
                        gfx.setClip(3, 3, minimapWidth - 5, minimapHeight - 5);
                        gfx.translate(-cameraX, -cameraY);
                        if (Collision.mapImage != null) {
                                gfx.drawImage(Collision.mapImage, 0, 0, 0);
                                gfx.setColor(0x3D1C1C);

                                for (int i = 0; i < exits.length; i++) {
                                        gfx.fillRect((exits[i].offsetX / 16)
                                                                        - (exits[i].cellW << 1),
                                                        (exits[i].offsetY / 16)
                                                                        - (exits[i].cellH << 1),
                                                        3, 3);
                                }

                                for (int i = 0; i < 3; i++) {
                                        gfx.setColor(frameColors[i]);
                                        gfx.drawRect(i, i, minimapWidth - (i << 1), minimapHeight - (i << 1));
                                }

                                // draw passes the blocked entities it collected, so those are the
                                // ones shown as dots.
                                for (int i = 0; i < v.size(); i++) {
                                        Entity entity = (Entity) v.elementAt(i);
                                        gfx.setColor(entity.getMode2());
                                        gfx.fillRect(entity.x / 16 - 1, entity.y / 16 - 1, 3,
                                                        3);
                                }
                        }

                        // The player is a white 5 x 5 square with a blue 3 x 3 centre.
                        gfx.setColor(0xffffff);
                        gfx.fillRect(x, y - 2, 5, 5);
                        gfx.setColor(0x0000ff);
                        gfx.fillRect(x + 1, y - 1, 3, 3);
                        drawEffects(gfx);
                        drawMarker(gfx, null, 1);

                        gfx.setColor(0xFC0415);
                        if (player.path != null) {
                                if (cursorPos != null) {
                                        gfx.setColor(0xE7EA11);
                                        gfx.fillRect(cursorPos.x, cursorPos.y, 3, 3);
                                        moveState.tileX = (short) cursorPos.x;
                                        moveState.tileY = (short) cursorPos.y;
                                }
                                for (int i = 0, length = player.path.length; i < length; i++) {
                                        gfx.setColor(0xE7EA11);
                                        // Each path step holds the column in its high byte and the
                                        // row in its low byte, relative to the grid origin. 0x0A05
                                        // with origin (2, 3) is drawn at column 12, row 8, plus 1
                                        // px each way.
                                        byte col = (byte) (gridOriginX + (player.path[i] >> 8));
                                        byte row = (byte) (gridOriginY + (player.path[i] & 0xFF));
                                        if (col != -1) {
                                                gfx.fillRect(col + 1, row + 1, 1, 1);
                                        }
                                }
                        }
                        gfx.setColor(0xF8FA4D);
                        Collision.overlay.updateAll();

                        GameCanvas.applyCameraOffset(gfx);

                        Font.defaultFont.drawText(gfx, mapName, 1,
                                        GameCanvas.screenHeight - (Font.shadowFont.getHeight() << 1), 0, false);
    }

    /**
     * Draws text with a one-pixel shadow down and to the right in Font.shadowFont.
     */
    public static void drawText(ScaledGraphics g, String text, int x, int y, int anchor,
                        Font f) {
                Font.shadowFont.drawText(g, text, x + 1, y + 1, anchor, true);
                f.drawText(g, text, x, y, anchor, true);
    }

    public static void drawText(ScaledGraphics g, String text, int x, int y, int anchor,
                        Font f, boolean center) {
                Font.shadowFont.drawText(g, text, x + 1, y + 1, anchor, center);
                f.drawText(g, text, x, y, anchor, center);
    }

	// Draws the world, sprites, effects, the target panel and the HUD.
	public final void draw(ScaledGraphics graphics) {
		try {
			if (!drawEnabled) {
				return;
			}
			// Resets the translation to the screen, so the shake and camera offsets below start
			// from zero.
			GameCanvas.applyCameraOffset(graphics);
			shakeX = 0;
			shakeY = 0;
			// screen shake: values above 100 shake vertically only
			if (shakeFrames > 0) {
				// Example: shakeFrames 3 shakes both axes for three frames. 110 shakes vertically
				// for 10 frames; at 101 the value is zeroed, and the decrement leaves -1, ending
				// the shake.
				if (shakeFrames > 100) {
					shakeY = Random2.nextInt(3);
					if (shakeFrames == 101) {
						shakeFrames = 0;
					}
				} else {
					shakeY = Random2.nextInt(3);
					shakeX = Random2.range(0, 2);
				}
				shakeFrames--;
			}
			graphics.translate(shakeX, shakeY);
			// A solid fill over the whole screen, under the world, while selectedTile is not -1.
			if (selectedTile != -1) {
				graphics.setColor(-16333831);
				graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			int shake = 0;
			if (burstTimer > 0) {
				shake = random.nextBelow(2);
			}
			// World translation: everything until the next applyCameraOffset is drawn in world
			// pixels.
			graphics.translate(-BaseScreen.cameraX + shake, -BaseScreen.cameraY - shake);
			try {
				drawParticles(graphics, 0);
				Collision.drawBelow(graphics);
			} catch (Exception ex) {
			}
			if (player.scene != null) {
				if (cursorPos != null) {
					moveState.draw(graphics);
				}
			}
			EffectList.backgroundEffects.paintAll(graphics);
			for (int moverIndex = 0; moverIndex < actorsTemp.size(); moverIndex++) {
				Mover mover;
				if ((mover = (Mover) actorsTemp.get(moverIndex)) != null) {
					mover.draw(graphics);
				}
			}
			int tileIndex = 0;
			int entityIndex = 0;
			try {
				if (Collision.objects != null) {
					// map objects and entities are drawn row by row so that lower rows overlap upper ones
					for (int row = startTileY - (Random2.maxHeight / (Collision.tileSize * ScaledGraphics.scale) + 1); row < this.endTileY
							+ (Random2.maxHeight / (Collision.tileSize * ScaledGraphics.scale) + 1); row++) {
						if (mode2 == 1) {
							int tileCount = Collision.objects.size();
							MapObject mapObject;
							// tileIndex is kept across rows, so this assumes Collision.objects is
							// sorted by tileY; the scan stops at the first object lying below the
							// current row and picks up from that point on the next row.
							for (; tileIndex < tileCount
									&& (mapObject = (MapObject) Collision.objects.get(tileIndex)) != null; tileIndex++) {
								if (mapObject.tileY == row) {
									if (mapObject.isVisible(BaseScreen.cameraX) && !mapObject.hasMarker(1)) {
										LayerSet layer = null;
										// Layer sets are keyed by the row digits followed by the
										// column digits, e.g. "312" for row 3, column 12. Each set
										// wraps the object with a back part and a front part.
										if (!Util.visible && (layer = (LayerSet) Collision.layers
												.get(String.valueOf(row) + mapObject.tileX)) != null) {
											layer.drawBack(graphics);
										}
										mapObject.paint(graphics);
										if (!Util.visible && layer != null) {
											layer.drawFront(graphics);
										}
									}
								} else if (mapObject.tileY > row) {
									break;
								}
							}
						}
						int entityCount = items.size();
						// Entities are drawn only for rows from startTileY to endTileY + 2.
						// entityIndex still advances through the list in order, so items must be
						// sorted by tile row (y >> 4).
						if (row >= startTileY && row <= this.endTileY + 2) {
							Entity entity;
							for (; entityIndex < entityCount
									&& ((entity = (Entity) items.get(entityIndex)) == null || entity.y >> 4 <= row); entityIndex++) {
								if (entity != null && isVisible(entity) && !entity.done) {
									entity.render(graphics);
								}
							}
						}
					}
					// The upper map layer goes over all sprites.
					Collision.drawAbove(graphics);
				}
			} catch (Exception ex) {
			}
			drawParticles(graphics, 1);
			// Target arrow: a 15 x 10 region of iconImages[2] at row bubbleCol, bobbing by
			// frameCounter % 7 px. It is placed above the target by its depth, with different
			// offsets for blocked entities, monsters with a faction, and higher layers. A target
			// with a speech box gets no arrow.
			if (target != null
					&& (target == null || Geometry.distance(player, target) <= 192)) {
				if (demoRunning) {
					if (target != null) {
						graphics.drawRegion(iconImages[2], 0, bubbleCol * 10, 15, 10, 0, target.x,
								target.y - target.getDepth() + GameCanvas.frameCounter % 7, 3);
					}
				} else if (target != null && (target.layer != 1 || target.getCharges() != 8)) {
					if (target.isBlocked()) {
						if (target.speechBox == null) {
							graphics.drawRegion(iconImages[2], 0, bubbleCol * 10, 15, 10, 0, target.x,
									target.y - target.getDepth() - 20 + GameCanvas.frameCounter % 7, 3);
						}
					} else if (target.layer != 2 && target.layer <= 2 && !target.isBlocked()) {
						if (target.getLives() >= 0 && target.getAmmo() > 0 && target.speechBox == null) {
							int yShift = 0;
							if (target.layer == 1 && target.getFaction() > 0) {
								yShift = -10;
							}
							graphics.drawRegion(iconImages[2], 0, bubbleCol * 10, 15, 10, 0, target.x,
									target.y - target.getDepth() + GameCanvas.frameCounter % 7 + yShift, 3);
						}
					} else if (target.layer > 2) {
						if (target.speechBox == null) {
							graphics.drawRegion(iconImages[2], 0, bubbleCol * 10, 15, 10, 0, target.x,
									target.y - 20 + GameCanvas.frameCounter % 7, 3);
						}
					} else if (target.speechBox == null) {
						graphics.drawRegion(iconImages[2], 0, bubbleCol * 10, 15, 10, 0, target.x,
								target.y - target.getDepth() - 30 + GameCanvas.frameCounter % 7, 3);
					}
				}
			}
			for (int index = 0; index < shots.size(); index++) {
				Mover mover;
				if ((mover = (Mover) shots.get(index)) != null) {
					mover.draw(graphics);
				}
			}
			// Overlays for all entities; the blocked ones are collected for the minimap.
			ObjectList blocked = new ObjectList();
			int entityCount = items.size();
			for (int index = 0; index < entityCount; index++) {
				Entity entity;
				if ((entity = (Entity) items.get(index)) != null) {
					entity.renderOverlay(graphics);
				}
				if (entity != null && entity.isBlocked()) {
					blocked.add(entity);
				}
			}
			if (exits != null) {
				for (int index = 0; index < exits.length; index++) {
					if (exits[index] != null) {
						exits[index].draw(graphics);
					}
				}
			}
			EffectList.foregroundEffects.paintAll(graphics);
			try {
				drawMessages(graphics);
			} catch (Exception ex) {
			}
			if (messageList.size() > 0) {
				if (messageList.size() > 0) {
					for (int index = 0; index < messageList.size(); index++) {
						Swarm swarm;
						if ((swarm = (Swarm) messageList.get(index)) != null) {
							swarm.paint(graphics);
						}
					}
				}
			}
			// Minimap and HUD only when this screen is current. A failure there does not stop the
			// rest of the frame.
			try {
				if (this == GameCanvas.currentScreen) {
					drawWorld(graphics, blocked);
					drawHud(graphics);
				}
			} catch (Exception ex) {
			}
			try {
				// Target panel at the top right, left of the minimap. With no target, the map name
				// takes its place.
				if (!demoRunning
						&& (target == null || Geometry.distance(player, target) <= 192) && (target == null || !target.isBlocked())) {
					if (target == null) {
						GameCanvas.applyCameraOffset(graphics);
						drawText(graphics, mapName, GameCanvas.screenWidth - 2, 2,
								1, Font.normalFont, false);
					}
					if ((target == null || target.layer != 1 || target.getLives() >= 0)
							&& target != null && (target.layer != 1 || target.getCharges() != 8)) {
						if (target.isBlocked()) {
							GameCanvas.applyCameraOffset(graphics);
							drawText(graphics, target.getName(), GameCanvas.screenWidth - 2 - minimapWidth,
									2, 1, Font.normalFont, false);
						} else if (target.layer != 2 && target.layer <= 2 && !target.isBlocked()) {
							if (target.getLives() >= 0 && target.getAmmo() > 0) {
								GameCanvas.applyCameraOffset(graphics);
								// Targets in slot state 5 show only their name, in the faction
								// font: 1 caution, 2 safe, 3 danger.
								if(target.getSlot() == 5) {
									Font font = Font.normalFont;
									if (target.getFaction() == 1) {
										font = Font.caution;
									}
									if (target.getFaction() == 2) {
										font = Font.safe;
									}
									if (target.getFaction() == 3) {
										font = Font.danger;
									}
									drawText(graphics, target.getName(),
											GameCanvas.screenWidth - 5 - minimapWidth, 2, 1, font, false);
								}
								else {
								// Health bar: a 62 x 9 frame with a fill of barImages[1] width *
								// lives / ammo, clamped between 3 px and the image width. A 60 px
								// image at 25 of 100 lives gives 15 px. The lives/ammo text uses
								// formatCount.
								graphics.drawRegion(barImages[2], 0, 0, 62, 9, 0, GameCanvas.screenWidth - 65 - minimapWidth, 14,
										0);
								int barWidth = ScaledGraphics.imageWidth(barImages[1]);
								long scaledWidth;
								int fillWidth;
								if ((fillWidth = (int) ((scaledWidth = (long) barWidth * target.getLives()) / target
										.getAmmo())) <= 3) {
									fillWidth = 3;
								} else if (fillWidth > barWidth) {
									fillWidth = barWidth;
								}
								Font font = Font.normalFont;
								if (target.getFaction() == 1) {
									font = Font.caution;
								}
								if (target.getFaction() == 2) {
									font = Font.safe;
								}
								if (target.getFaction() == 3) {
									font = Font.danger;
								}
								graphics.drawRegion(barImages[1], 0, 0, fillWidth, 7, 0, GameCanvas.screenWidth - 64 - minimapWidth,
										15, 0);
								Font.normalFont.drawText(graphics,
										formatCount(target.getLives())
												+ "/" + formatCount(target.getAmmo()),
										GameCanvas.screenWidth - 64 + 30 - minimapWidth, 14, 2, false);
								int labelShift = 0;
								// Layer-1 targets with a type index move the name 10 pixels left
								// to leave room for the type icon drawn below; the icon's row in
								// hImg is 10 * type.
								if (target.layer == 1 && target.getOwnerId() > -1) {
									labelShift = 10;
								}
								int labelWidth;
								// With a faction, the name is drawn twice in the small font one
								// pixel apart, and the range value in the normal font. Without
								// one, the name gets a shadow and the chosen font.
								if (target.getFaction() != 0) {
									Font.small.drawText(graphics, target.getName(),
											GameCanvas.screenWidth - 2 + 1 - 3 - minimapWidth, 2,
											1, false);
									Font.small.drawText(graphics, target.getName(),
											GameCanvas.screenWidth - 2 - 3- minimapWidth, 1,
											1, false);
									labelWidth = Font.normalFont.stringWidth(
											String.valueOf(target.getRange())) + 2;
									Font.normalFont.drawText(
											graphics,
											String.valueOf(target.getRange()),
											GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
								} else {
									drawText(graphics, target.getName(),
											GameCanvas.screenWidth - 2 - 3 - labelShift - minimapWidth, 1,
											1, font, false);
									if (target.getFaction() == 1) {
										Font.large.drawText(
												graphics,
												String.valueOf(target.getRange()),
												GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else if (target.getFaction() == 3) {
										Font.small.drawText(
												graphics,
												String.valueOf(target.getRange()),
												GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else if (target.getFaction() == 0) {
										Font.normalFont.drawText(
												graphics,
												String.valueOf(target.getRange()),
												GameCanvas.screenWidth - 6 - minimapWidth, 24, 1, false);
									} else {
										drawText(
												graphics,
												String.valueOf(target.getRange()),
												GameCanvas.screenWidth - 5 - minimapWidth, 21, 1, font, false);
									}
									labelWidth = font.stringWidth(
											String.valueOf(target.getRange())) + 2;
								}
								if (target != null && target.layer == 1
										&& target.getOwnerId() > -1) {
									graphics
											.drawRegion(
													hImg,
													0,
													10 * target.getOwnerId(),
													10,
													10,
													0,
													GameCanvas.screenWidth - 12 - minimapWidth,
													2,
													1);
								}
								// The level icon sits left of the range text, labelWidth + 15 px
								// from the right edge of the panel.
								graphics.drawImage(cursorImage, GameCanvas.screenWidth - 15 - labelWidth - minimapWidth,
										25, 0);
								}
							}
						} else if (target.layer <= 2) {
							GameCanvas.applyCameraOffset(graphics);
							drawText(graphics, target.getName(), GameCanvas.screenWidth - 2 - minimapWidth, 2,
									1, Font.normalFont, false);
						}
					}
				}

				GameCanvas.applyCameraOffset(graphics);
			} catch (Exception ex) {
			}
			// Player HUD at the top left: the frame, then the upper and lower halves of
			// barImages[2] as the HP and MP tracks.
			if ((!GameCanvas.pointerSupported || ScaledGraphics.scale <= 1 || !GameCanvas.currentScreen.equals(Debug.getInstance()))
					&& !Collision.isModal()) {
				GameCanvas.applyCameraOffset(graphics);
				graphics.drawImage(barImages[0], 0, 0, 20);
				graphics.drawRegion(
						barImages[2],
						0,
						0,
						ScaledGraphics.imageWidth(barImages[2]),
						ScaledGraphics.imageHeight(barImages[2]) / 2,
						0, 47, 4, 0);
				graphics.drawRegion(
						barImages[2],
						0,
						ScaledGraphics.imageHeight(barImages[2]) / 2,
						ScaledGraphics.imageWidth(barImages[2]),
						ScaledGraphics.imageHeight(barImages[2]) / 2,
						0, 47, 15, 0);
					// Bars are 60 px at full and at least 1 px while the value is above zero; 350
					// of 1000 HP gives 21 px.
					if (player.hp > 0 && player.maxHp > 0) {
						int barLen;
						if ((barLen = player.hp * 60 / player.maxHp) <= 0) {
							barLen = 1;
						} else if (barLen > 60) {
							barLen = 60;
						}
						graphics.drawRegion(barImages[1], 0, 0, barLen,
								ScaledGraphics.imageHeight(barImages[1]) / 2, 0,
								48, 5, 0);
					}
					if (player.mp > 0 && player.maxMp > 0) {
						int mpLen;
						if ((mpLen = player.mp * 60 / player.maxMp) <= 0) {
							mpLen = 1;
						} else if (mpLen > 60) {
							mpLen = 60;
						}
						graphics
								.drawRegion(
										barImages[1],
										0,
										ScaledGraphics.imageHeight(barImages[1]) / 2,
										mpLen,
										ScaledGraphics.imageHeight(barImages[1]) / 2,
										0, 48, 16, 0);
					}
					// The player's map coordinates, shown when on a map.
					if (player.mapIndex >= 0) {
						int[] coords = player.getCoordinates();
						Font.styles[0].drawText(graphics,
								coords[0] + " : " + coords[1], 5, 44, 0, false);
					}
					String text;
					if (!(text = player.getLabel()).equals("")) {
						Font.styles[0].drawText(graphics, text, 5, 54,
								0, false);
						Font.hints[0].drawText(graphics, World.hint, 5, 68, 0, false);
					}
						GameCanvas.applyCameraOffset(graphics);
						// The portrait is clipped to a 30 x 34 box at (5, 1).
						graphics.setClip(5, 1, 30, 34);
						player.draw(graphics, 17, 60);
						GameCanvas.applyCameraOffset(graphics);
					// statA and statB pick the HP text font; MP always uses the normal font.
					Font hpFont = Font.normalFont;
					if (statA > 0) {
						if (statB == 1) {
							hpFont = Font.large;
						} else if (statB == 2) {
							hpFont = Font.small;
						}
					}
					hpFont.drawText(graphics, formatCount(player.hp)
									+ "/" + formatCount(player.maxHp),
							77, 5 + shakeY - 1, 2, false);
					Font.normalFont.drawText(graphics,
							formatCount(player.mp) + "/"
									+ formatCount(player.maxMp), 77, 16 + shakeY - 1,
							2, false);
					Font.normalFont.drawText(graphics, player.gold
							+ "+" + player.getBonus(), 48, 25, 0, false);
					graphics.drawImage(cursorImage, 36, 26, 0);
					// Bar under the gold line, barValue / 10 * 71 / 100 px wide; 500 gives 35 px.
					// Because the division by 10 comes first, values under 10 draw nothing.
					if (player.barValue > 0) {
						int barPx = player.barValue / 10 * barWidthBase / 100;
						graphics.setColor(-14429405);
						graphics.fillRect(35, 34, barPx, 1);
					}
					if (modeTimer > 0) {
						Font modeFont = Font.normalFont;
						if(modeIndex==1)
						modeFont = Font.small;
						else if(modeIndex==2)
						modeFont = Font.large;
						else if(modeIndex==3)
						modeFont = Font.large;
						modeFont.drawText(graphics, modeText, 90, 25, 0, false);
					}
	
			}
			// Base screen widgets are drawn over the HUD.
			super.draw(graphics);
			GameCanvas.applyCameraOffset(graphics);
			if (Collision.isModal()) {
				if (GameCanvas.pointerSupported && playButton != null) {
					rightSoftkey.draw(graphics);
					playButton.draw(graphics);
				}
			}
			GameCanvas.applyCameraOffset(graphics);
			// The back button shows only while player.lives is under 10.
			if (player.lives < 10 && backEvent != null) {
				backEvent.draw(graphics);
			}
			if (actionButton != null) {
				if (!demoRunning && GameCanvas.currentScreen == this) {
					actionButton.draw(graphics);
				}
			}
			drawInfoPanel(graphics);
			if (chatPending) {
				chatInput.draw(graphics);
			}
			if (chatInputOpen) {
				recipientInput.draw(graphics);
			}
			// Gold amount and buff list at the bottom left, hidden by the intro, menus, panels,
			// chat and overlays.
			if (!Collision.isModal() && !demoRunning
					&& (GameCanvas.currentScreen == null || GameCanvas.currentScreen == this)
					&& counter != 2 && !GameCanvas.menuScreen.active && !GameCanvas.tipPanel.visible
					&& !World.frozen && GameCanvas.overlay == null && !chatPending
					&& !chatInputOpen && !GameCanvas.itemMenu.active
					&& (GameCanvas.currentScreen == null || GameCanvas.currentScreen == this)) {
				graphics.drawImage(bannerIcon, 2, GameCanvas.screenHeight - 5 - 4, 0);
				Font.large.drawText(graphics, String.valueOf(goldAmount),
						2 + ScaledGraphics.imageWidth(bannerIcon) + 2, GameCanvas.screenHeight - 5 - 5, 0,
						false);
				drawInventory(graphics);
			}
			if (paused) {
				graphics.drawImage(minimapImage, GameCanvas.screenWidth - 104, 35, 0);
			}
			if (activePanel != null) {
				activePanel.draw(graphics, GameCanvas.screenWidth / 2 - 31, GameCanvas.screenHeight - 30);
			}
			drawLabels(graphics);
			// Help icon: row 0 or 1 of helpImage, 19 px tall, switched by blinkTimer.
			int flashOffset = 0;
			if (!Collision.isLocked() && cooldown <= 0 && hasNotice && !demoRunning && player.getCharges() != 3
					&& GameCanvas.currentScreen == this && (target == null || target != null && target.isBlocked())) {
				if (blinkTimer > 20) {
					flashOffset = 1;
				}
				graphics.drawRegion(helpImage, 0, flashOffset * 19, 18, 19, 0, GameCanvas.screenWidth
						- ScaledGraphics.imageWidth(helpImage) - 5 - minimapWidth, 5, 0);
			}
			if (pendingAction > 0 && !demoRunning && player.getCharges() != 3
					&& GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
				int offsetBlink = 0;
				if (blinkTimer < 20) {
					offsetBlink = 1;
				}
				graphics.drawRegion(bannerImage, 0, offsetBlink * 13, 18, 13, 0, GameCanvas.screenWidth
						- 5 - minimapWidth - bannerImage.getWidth(), minimapHeight - bannerImage.getHeight() / 2,
						0);
			}
			if (!demoRunning && (GameCanvas.currentScreen == null || GameCanvas.currentScreen == this)
					&& counter != 2 && !GameCanvas.menuScreen.active && !GameCanvas.tipPanel.visible
					&& !World.frozen && GameCanvas.overlay == null && !chatPending
					&& !chatInputOpen && !GameCanvas.itemMenu.active) {
				// The plus icon shows when bonusA is positive, or when bonusB is positive at a
				// bonus level above 1. The auto icon shows while option 0 is on. The player's tile
				// coordinates follow.
				if (World.bonusA > 0 || World.bonusB > 0 && World.bonusLevel > 1) {
					graphics.drawImage(plusImage, 67, GameCanvas.screenHeight - 5 - 4,
							0);
				}
				if (GameCanvas.menuScreen.options[0]) {
					graphics.drawImage(autoImg, 77, GameCanvas.screenHeight - 5 - 4, 0);
				}
				Font.normalFont
						.drawText(graphics, (player.x / 16) + "/"
								+ (player.y / 16), 34, GameCanvas.screenHeight - 5 - 5,
								0, false);
			}
			// Touch joystick: the base image, then the arrow image for the lit direction, flipped
			// or rotated by the region transform (none, 7, 4 or 3). It is hidden while autoMove is
			// set.
			if (GameCanvas.pointerSupported) {
				if (GameCanvas.currentScreen == this && !autoMove && !GameCanvas.menuScreen.active
						&& !GameCanvas.itemMenu.active && !GameCanvas.tipPanel.visible && !World.frozen
						&& counter != 2 && GameCanvas.overlay == null && !chatPending
						&& !chatInputOpen) {
					graphics.drawImage(frameImages[0], 20, baseY, 0);
					if (HudPanel.selectedIndex == 0) {
						graphics.drawImage(frameImages[1], buttonHeight + 16, panelY,
								0);
					}
					if (HudPanel.selectedIndex == 1) {
						graphics.drawRegion(frameImages[1], 0, 0,
								ScaledGraphics.imageWidth(frameImages[1]),
								ScaledGraphics.imageHeight(frameImages[1]), 7, buttonHeight + 50, panelY + 15,
								0);
					}
					if (HudPanel.selectedIndex == 2) {
						graphics.drawRegion(frameImages[1], 0, 0,
								ScaledGraphics.imageWidth(frameImages[1]),
								ScaledGraphics.imageHeight(frameImages[1]), 4, buttonHeight + 1, panelY + 15,
								0);
					}
					if (HudPanel.selectedIndex == 3) {
						graphics.drawRegion(frameImages[1], 0, 0,
								ScaledGraphics.imageWidth(frameImages[1]),
								ScaledGraphics.imageHeight(frameImages[1]), 3, buttonHeight + 16, panelY + 49,
								0);
					}
					if (!Collision.isModal() && !GameCanvas.pointerSupported) {
						graphics.drawImage(
							toggleImages[flipFlag ? 1
									: 0], centerX,
							bottomY,
							0);
					}
				}
			}
			// Pending item icon from ImageCache at (125, 2), with its count.
			ImageSlot slot;
			if (activeButton != -1 && !demoRunning && (slot = ImageCache.get(activeButton)) != null
					&& slot.image != null) {
				graphics.drawImage(slot.image, 125, 2, 0);
				if (World.pendingItem != null && World.pendingItem.count > 0) {
					Font.normalFont.drawText(graphics, String.valueOf(World.pendingItem.count), 143, 6, 0, false);
				}
			}
		} catch (Exception ex) {
		}
	}

    /**
     * Sends the text of an open chat field. On touch screens the field closes even when empty; on
     * key devices it stays open. The recipient field always closes, and its text goes through
     * ServerSender.sendChat with no local bubble or log line.
     */
    public final void processInput() {
        if (chatPending) {
            if (GameCanvas.pointerSupported) {
                String text = this.chatInput.getText();
                this.chatPending = false;
                if (text.equals("")) {
                    return;
                }

                this.chatInput.setText("");
                sendChat(text);
                this.chatInput.active = true;
            } else {
                String text;
                if ((text = this.chatInput.getText()).equals("")) {
                    return;
                }

                this.chatInput.setText("");
                sendChat(text);
                this.chatInput.active = true;
            }
        }

        if (this.chatInputOpen) {
            String text = this.recipientInput.getText();
            this.chatInputOpen = false;
            if (text.equals("")) {
                return;
            }
            this.recipientInput.setText("");
            this.recipientInput.active = false;
            ServerSender.getInstance().sendChat(text);
        }

    }

    /**
     * Shows the text as a bubble over the player with id 50, adds "label: text" to the inventory
     * screen log, and sends it as C_SAY.
     */
    private static void sendChat(String text) {
        player.speechBox = null;
        showBubble(player, text, 50);
        InventoryScreen.getInstance().addMessage(player.label + ": " + text, null);
        ServerSender sender = ServerSender.getInstance();
        // Chat line packet (type 27) sent to the server
        DataBuffer packet = ServerSender.newPacket(MessageTypes.C_SAY);
        try {
            packet.getOutput().writeUTF(text);
            sender.connection.sendPacket(packet);
            packet.close();
        } catch (IOException e) {
        }

        // The "pchar" text toggles World.pcharEnabled only while Util.visible is set; the line
        // is still sent as ordinary chat first.
        if (text != null && Util.visible && text.equals("pchar")) {
            World.pcharEnabled = !World.pcharEnabled;
        }
    }

    // Shortens large counts to one decimal with a suffix, e.g. 1500 -> "1.5k"
    public static String formatCount(int value) {
        // Examples: 1,050,000 gives "1m" because the tenths digit is 0; 2,345,000 gives "2.3m";
        // 999 stays "999". Values below 1000, negatives included, come back unchanged.
        if (value >= 1000000000) {
            int whole = value / 1000000000;
            int tenth;
            if ((tenth = value / 100000000 % 10) != 0) {
                return whole + "." + tenth + "B";
            } else {
                return whole + "B";
            }
        } else if (value >= 1000000) {
            int whole = value / 1000000;
            int tenth;
            if ((tenth = value / 100000 % 10) != 0) {
                return whole + "." + tenth + "m";
            } else {
                return whole + "m";
            }
        } else if (value >= 1000) {
            int whole = value / 1000;
            int tenth;
            if ((tenth = value / 100 % 10) != 0) {
                return whole + "." + tenth + "k";
            } else {
                return whole + "k";
            }
        } else {
            return value + "";
        }
    }

    /**
     * Draws the quick slot buttons. It returns early during menus, panels, overlays, chat, a
     * hidden HUD or counter 2, and when another screen is current.
     */
    private void drawHud(ScaledGraphics gfx) {
        if (this.counter == 2) {
            return;
        }

        if (GameCanvas.menuScreen.active) {
            return;
        }

        if (GameCanvas.tipPanel.visible) {
            return;
        }

        if (World.hudHidden) {
            return;
        }

        if (GameCanvas.overlay != null) {
            return;
        }

        if (this.chatPending || this.chatInputOpen) {
            return;
        }

        if (GameCanvas.itemMenu.active) {
            return;
        }

        GameCanvas.applyCameraOffset(gfx);
        if (GameCanvas.currentScreen != this) {
            return;
        }

        int halfH3 = ScaledGraphics.imageHeight(frameImages[3]) / 2;
        int w3 = ScaledGraphics.imageWidth(frameImages[3]);
        if (GameCanvas.pointerSupported) {
            int halfH2 = ScaledGraphics.imageHeight(frameImages[2]) / 2;
            int w2 = ScaledGraphics.imageWidth(frameImages[2]);
            // Icon positions for the five slots: the first beside the large button, the rest 14 px
            // up and left of each button centre.
            int[] xs = new int[]{button1X + 6, button2X - 14, button3X - 14, button4X - 14, button5X - 14};
            int[] ys = new int[]{button1Y + 6, button2Y - 14, button3Y - 14, button4Y - 14, button5Y - 14};
            // Each frame image holds two halves: the lower half is the idle button, and the upper
            // half is drawn over it while that HUD index is lit.
            gfx.drawRegion(frameImages[2], 0, halfH2, w2, halfH2, 0, button1X + w2 / 2, button1Y + halfH2 / 2, 3);
            if (HudPanel.selectedIndex == 4) {
                gfx.drawRegion(frameImages[2], 0, 0, w2, halfH2, 0, button1X + w2 / 2, button1Y + halfH2 / 2, 3);
            }

            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button2X, button2Y, 3);
            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button3X, button3Y, 3);
            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button4X, button4Y, 3);
            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button5X, button5Y, 3);
            if (HudPanel.selectedIndex == 5) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button2X, button2Y, 3);
            }

            if (HudPanel.selectedIndex == 6) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button3X, button3Y, 3);
            }

            if (HudPanel.selectedIndex == 7) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button4X, button4Y, 3);
            }

            if (HudPanel.selectedIndex == 8) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button5X, button5Y, 3);
            }

            if (this.hoverPanel != null && !demoRunning) {
                this.hoverPanel.draw(gfx);
            }

            for (int i = 0; i < World.quickSlots.length; ++i) {
                if (i == 0) {
                    // Slot 0 shows speakImage instead of its icon when a non-friendly target is
                    // selected outside the intro.
                    if (target != null && !player.isFriendly(target) && !demoRunning) {
                        gfx.drawImage(speakImage, xs[i] + 3, ys[i] + 3, 0);
                    } else {
                        World.quickSlots[i].draw(gfx, xs[i] + 2, ys[i] + 2, 0);
                    }
                } else {
                    World.quickSlots[i].draw(gfx, xs[i] + 2, ys[i] + 2, 0);
                }
            }
        } else {
            // Without pointer input the buttons form one row 20 pixels above the bottom edge. Both
            // World.quickSlots and the row use buttonXs.length, so quickSlots needs at least that many
            // entries.
            for (int i = 0; i < buttonXs.length; ++i) {
                World.quickSlots[i].draw(gfx, buttonXs[i], GameCanvas.screenHeight - 20, 0);
                gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, buttonXs[i], GameCanvas.screenHeight - 20, 3);
            }
        }

        // The highlight fades once actionTimer has run out.
        if (HudPanel.selectedIndex != -1 && this.actionTimer <= 0) {
            HudPanel.selectedIndex = -1;
        }

        if (!Collision.isEnabled() && GameCanvas.pointerSupported) {
            gfx.drawImage(toggleImages[this.flipFlag ? 1 : 0], centerX, bottomY, 0);
        }

    }

    /**
     * Picks a colour for the gap between a and b: mode 0 uses colorsA, mode 1 colorsB, other modes
     * return 0. With a below b, a gap of 15 or more gives entry 5, 11 to 14 gives 4, and 6 to 10
     * gives 3. With a above b, the same bands give 0, 1 and 2. Gaps of 5 or less and equal values
     * give entry 0. Example: a 10, b 22 gives entry 4.
     */
    public static int distanceColor(int a, int b, byte mode) {
        if (mode == 0) {
            if (a < b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsA[5];
                }

                if (dist > 10) {
                    return colorsA[4];
                }

                if (dist > 5) {
                    return colorsA[3];
                }
            } else if (a > b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsA[0];
                }

                if (dist > 10) {
                    return colorsA[1];
                }

                if (dist > 5) {
                    return colorsA[2];
                }
            }

            return colorsA[0];
        } else if (mode == 1) {
            if (a < b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsB[5];
                }

                if (dist > 10) {
                    return colorsB[4];
                }

                if (dist > 5) {
                    return colorsB[3];
                }
            } else if (a > b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsB[0];
                }

                if (dist > 10) {
                    return colorsB[1];
                }

                if (dist > 5) {
                    return colorsB[2];
                }
            }

            return colorsB[0];
        } else {
            return 0;
        }
    }

    /**
     * Adds a BattleUnit shot from source to target, starting at (x, y) with the given speed and
     * advanced by advance before its first update.
     */
    public static void addProjectile(int kind, Entity source, Entity target, int x, int y, int speed, byte unused, int advance) {
        Mover unit;
        (unit = new BattleUnit()).setupUnit(kind, x, y, speed, (byte) 0, source, target);
        unit.advance(advance);
        shots.add(unit);
    }

    /**
     * Same as addProjectile, but the effect variant receives advance at setup and the shot is then
     * advanced by 0.
     */
    public static void addShot(int kind, Entity source, Entity target, int x, int y, int speed, int advance) {
        Mover unit;
        (unit = new BattleUnit()).setupWithEffect(kind, x, y, speed, source, target, advance);
        unit.advance(0);
        shots.add(unit);
    }

    /**
     * Adds an arc Projectile for kind and x between the two entities, using fixed arc arguments.
     */
    public static void addOverlay(int kind, int x, Entity source, Entity target, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        Projectile shot;
        (shot = new Projectile()).initArc(kind, x, source, target, 0, 80, 81, 82, 53, (byte) 0, (byte) 20);
        shots.add(shot);
    }

    /**
     * Adds a trail Projectile from source to actorsTemp, so it draws beneath sprites.
     */
    public final void addOverlayAt(int kind, int x, Entity source, int a2, int a3, int a4, int a5) {
        Projectile shot;
        (shot = new Projectile()).initTrail(kind, x, source, 0, 20, 0, 73);
        this.actorsTemp.add(shot);
    }

    /**
     * Adds an ArcShot with the given life to shots.
     */
    public static void addEffect(int kind, Entity source, Entity target, int x, int y, int speed, byte unused, int life) {
        ArcShot shot;
        (shot = new ArcShot(life)).setupUnit(kind, x, y, speed, (byte) 0, source, target);
        shots.add(shot);
    }

    /**
     * Starts a ParticleEmitter among the foreground effects.
     */
    public static void addEvent(int a, int b, int c) {
        ParticleEmitter emitter;
        EffectList.addForeSprite(emitter = new ParticleEmitter(a, b, c));
    }

    /**
     * Adds a TrackingEffect following the entity; the intro adds one on each entity it kills.
     */
    public static void addSelection(Entity entity) {
        TrackingEffect effect;
        EffectList.addForeSprite(effect = new TrackingEffect(entity));
    }

    /**
     * A TrackingEffect linking two entities.
     */
    public static void addLink(Entity a, Entity b, int unused) {
        TrackingEffect effect;
        EffectList.addForeSprite(effect = new TrackingEffect(a, b, 0));
    }

    /**
     * A single-entity TrackingEffect in its second form.
     */
    public static void addOrder(Entity entity, int unused) {
        TrackingEffect effect;
        EffectList.addForeSprite(effect = new TrackingEffect(entity, 1));
    }

    /**
     * A Popup effect between two entities, in the foreground effects.
     */
    public static void addTransfer(int a, int b, int c, int d, Entity e, Entity f) {
        Popup popup;
        EffectList.addForeSprite(popup = new Popup(a, b, c, d, e, f));
    }

    /**
     * Returns the newest layer-0 entity with the given groupId, scanning from the end.
     * searchingEntity is set during the scan so update does not remove entities that finish
     * meanwhile.
     */
    public final Entity findStructure(short id) {
        searchingEntity = true;

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).layer == 0 && entity.groupId == id) {
                searchingEntity = false;
                return entity;
            }
        }

        searchingEntity = false;
        return null;
    }

    /**
     * The same search on layer 1, cast to Monster.
     */
    public final Monster findUnit(short id) {
        searchingUnit = true;

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).layer == 1 && entity.groupId == id) {
                searchingUnit = false;
                return (Monster) entity;
            }
        }

        searchingUnit = false;
        return null;
    }

    /**
     * The newest entity matching both groupId and layer.
     */
    public final Entity findEntity(short id, byte layer) {

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).groupId == id && entity.layer == layer) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Applies spawn data to the monster whose groupId equals data.x. It is ignored when the screen
     * is inactive or the monster is not found.
     */
    public final void applySpawn(SpriteData data) {
        if (!active) {
            return;
        }

        Monster monster;
        if ((monster = this.findUnit(data.x)) != null) {
            monster.applySpawnData(data);
        }

    }

    /**
     * Removes matching buff entries, then marks the first layer-0 entity with that id done, along
     * with every layer-12 entity of the same groupId, and plays effect 156 at its position. update
     * removes them on the next frame.
     */
    public final void removeEntity(short id) {

        for (int i = 0; i < this.buffs.size(); ++i) {
            Entity entity;
            if ((entity = (Entity) this.buffs.get(i)) != null && entity.layer == 0 && entity.groupId == id) {
                this.buffs.remove(entity);
            }
        }

        for (int i = 0; i < this.items.size(); ++i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).layer == 0 && entity.groupId == id) {
                entity.done = true;
                short groupId = entity.groupId;

                for (int j = 0; j < GameCanvas.mainScreen.items.size(); ++j) {
                    Entity other;
                    if ((other = (Entity) GameCanvas.mainScreen.items.get(j)) != null && other.layer == 12 && other.groupId == groupId) {
                        other.done = true;
                    }
                }

                SpriteSheet.addEffect(entity.x, entity.y, 156);
                return;
            }
        }

    }

    /**
     * Sends a cast with Random2.seed and -1, unless Util.visible is set.
     */
    public static void requestExit() {
        if (!Util.visible) {
            ServerSender.getInstance().sendCast((int) Random2.seed, -1);
        }
    }

    /**
     * Off the start menu, cancels loading and shows an OK box whose button carries id 72. On the
     * start menu, resets state and caches and shows it again. Either way the 30 s timer restarts
     * unless paused, with deadline = now + 30000.
     */
    public final void startTurn() {
        if (GameCanvas.currentScreen != StartMenu.getInstance()) {
            Loader.getInstance().cancel();
            if (GameCanvas.overlay == null) {
                GameCanvas.showOkButton(Strings.quitText, new Button("", this, 72));
            }
        } else {
            this.resetState();
            this.resetCaches();
            StartMenu.getInstance().show();
        }

        this.endEvent = null;
        // Start a 30 second countdown unless the timer is paused
        if (!GameScreen.timerPaused) {
            GameScreen.timerActive = true;
            GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            GameScreen.timerActive = false;
        }

        if (!GameScreen.timerPaused) {
            GameScreen.timerActive = true;
            GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            GameScreen.timerActive = false;
        }

    }

    /**
     * Called once by update when the connection is lost. It stores endEvent (id 73) for update to
     * press after flashTimer, clears player state, restarts the 30 s timer, resets, and returns to
     * the start menu.
     */
    public final void beginBattle() {
        this.endEvent = new Button("", this, 73);
        this.idleTicks = 0;
        player.clearState();
        if (!GameScreen.timerPaused) {
            GameScreen.timerActive = true;
            GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            GameScreen.timerActive = false;
        }

        this.resetState();
        this.resetCaches();
        StartMenu.getInstance().show();
        GameCanvas.closeOverlay();
    }

    /**
     * Finds the newest entity with the given layer and groupId and clears it as target. It then
     * moves it 30 px above the structure with structureId, or marks it done when no such structure
     * exists.
     */
    public final void replaceEntity(short structureId, short groupId, short layer) {
        int index = items.size() - 1;

        Entity found;
        while (true) {
            if (index < 0) {
                found = null;
                break;
            }

            Entity candidate;
            if ((candidate = (Entity) items.get(index)).layer == layer && candidate.groupId == groupId) {
                found = candidate;
                break;
            }

            --index;
        }

        if (found != null) {
            if (this.target != null && this.target.equals(found)) {
                this.target = null;
            }

            Entity anchor;
            // The found structure is cast to World, so a layer-0 entry of any other type
            // throws here.
            if ((anchor = (World) this.findStructure(structureId)) != null) {
                found.moveBy(anchor.x, (short) (anchor.y - 30));
            } else {
                found.done = true;
            }
        }

    }

    /**
     * Mode 0 or 3 hides map objects in draw. Mode 1 or 2 shows them and turns pcharEnabled on;
     * mode 4 hides them and turns it off. Other values change nothing.
     */
    public static void setMode(int mode) {
        switch(mode) {
            case 0:
                mode2 = 0;
                break;
            case 1:
            case 2:
                mode2 = 1;
                World.pcharEnabled = true;
                break;
            case 3:
                mode2 = 0;
                break;
            case 4:
                mode2 = 0;
                World.pcharEnabled = false;
        }

    }

    /**
     * Works in 16-pixel tiles. The move is accepted when the tile under the first pointer is not
     * blocked, or at any time while demoRunning is set. It resets the player's target and last
     * position to where the player stands, clears the pointer hold, and builds a fresh path from
     * the player's current tile.
     */
    private void setMoveTarget(int x, int y) {
        if (!player.isClear()) {
            return;
        }

        // Pixel to tile, e.g. x 100 gives tile 6.
        int tileX = x / 16;
        int tileY = y / 16;
        if (!Collision.isSolid(BaseScreen.cameraX + GameCanvas.pointerX[0], BaseScreen.cameraY + GameCanvas.pointerY[0], Collision.BLOCKED) || GameScreen.demoRunning) {
            if (this.cursorPos == null) {
                this.cursorPos = new Point(0, 0);
            }

            this.cursorPos.x = (short) tileX;
            this.cursorPos.y = (short) tileY;
            GameCanvas.pointerHeld[0] = false;
            player.targetX = player.x;
            player.targetY = player.y;
            player.lastX = player.x;
            player.lastY = player.y;
            this.moveState.frame = 0;
            boolean wasSet = SoundFlags.soundEnabled;
            player.path = this.findPath(player.x / 16, player.y / 16, tileX, tileY);
            player.pathIndex = 0;
        }

    }

    /**
     * Manhattan distance in tiles, used to rank route candidates.
     */
    private static int tileDistance(int x1, int y1, int x2, int y2) {
        return MathUtil.abs(x1 - x2) + MathUtil.abs(y1 - y2);
    }

   /**
    * Searches a walkable route between two tiles of the collision map.
    * Returns the steps packed as (x << 8) + y, or null when no route is found.
    */
   private short[] findPath(int fromX, int fromY, int toX, int toY) {
      // A target on tile row or column 0 returns null, as does any target within 16 px of the
      // start.
      if(toX != 0 && toY != 0) {
         try {
            if(MathUtil.distance(fromX << 4, fromY << 4, toX << 4, toY << 4) <= 16) {
               return null;
            }
            if(!player.isValid()) {
               new StringBuffer("khong the tim duong ne ").append(player.isValid()).toString();
               return null;
            }
            // Grid origin taken from the minimap scroll, truncated to byte. All coordinates below
            // are relative to it, so cameraX 10 and start tile 15 give grid column 5.
            gridOriginX = (byte)cameraX;
            gridOriginY = (byte)cameraY;
            int startX = fromX - gridOriginX;
            int startY = fromY - gridOriginY;
            int targetX = toX - gridOriginX;
            int targetY = toY - gridOriginY;
            int columns = pathGrid.length;
            // blocked tiles become -1, free tiles 0
            for(int col = 0; col < columns; col++) {
               for(int row = 0; row < pathGrid[col].length; row++) {
                  int tile;
                  // The tile index is row-major: row * columns + column. Map value 2 is blocked,
                  // and every other value counts as free.
                  if((tile = (gridOriginY + row) * Collision.columns + (gridOriginX + col)) < Collision.tiles.length - 1) {
                     if(Collision.tiles[tile] == 2) {
                        pathGrid[col][row] = -1;
                     } else {
                        pathGrid[col][row] = 0;
                     }
                  }
               }
            }
            int x = startX;
            int y = startY;
            short startCol = (short)x;
            short startRow = (short)y;
            if(x >= 0 && x < pathGrid.length) {
               if(x < pathGrid.length && y < pathGrid[x].length) {
                  pathGrid[x][y] = 1;
               }
               // Neighbours get step numbers from 2 up; the start holds 1.
               short step = 2;
               int width = pathGrid.length;
               int height = pathGrid[0].length;
               int iterations = 0;
               while(true) {
                  if(++iterations > 100) {
                     if(pathState == 2) {
                        iterations = 0;
                     }
                     pathState = 1;
                     new StringBuffer("Cout DAY ROI COUNT------: ").append(iterations).toString();
                     return null;
                  }
                  int nextX = -1;
                  int nextY = -1;
                  if(x + 1 < width && pathGrid[x + 1][y] == 0) {
                     pathGrid[x + 1][y] = (byte)step;
                     nextX = x + 1;
                     nextY = y;
                  }
                  if(x - 1 >= 0 && pathGrid[x - 1][y] == 0) {
                     pathGrid[x - 1][y] = (byte)step;
                     if(nextX == -1 || tileDistance(nextX, nextY, targetX, targetY) > tileDistance(x - 1, y, targetX, targetY)) {
                        nextX = x - 1;
                        nextY = y;
                     }
                  }
                  if(y + 1 < height && pathGrid[x][y + 1] == 0) {
                     pathGrid[x][y + 1] = (byte)step;
                     if(nextX == -1 || tileDistance(nextX, nextY, targetX, targetY) > tileDistance(x, y + 1, targetX, targetY)) {
                        nextX = x;
                        nextY = y + 1;
                     }
                  }
                  if(y - 1 >= 0 && pathGrid[x][y - 1] == 0) {
                     pathGrid[x][y - 1] = (byte)step;
                     if(nextX == -1 || tileDistance(nextX, nextY, targetX, targetY) > tileDistance(x, y - 1, targetX, targetY)) {
                        nextX = x;
                        nextY = y - 1;
                     }
                  }
                  int stuck = -1;
                  if(nextX != -1) {
                     stuck = 0;
                     x = nextX;
                     y = nextY;
                  } else {
                     y = 1000;
                     x = 1000;
                  }
                  // continue from the most promising visited tile that still has a free neighbour
                  for(short col = 0; col < width; col++) {
                     for(short row = 0; row < height; row++) {
                        if(pathGrid[col][row] > 1) {
                           if((col + 1 < pathGrid.length && pathGrid[col + 1][row] == 0
                                 || col - 1 >= 0 && pathGrid[col - 1][row] == 0
                                 || row + 1 < pathGrid[col].length && pathGrid[col][row + 1] == 0
                                 || row - 1 >= 0 && pathGrid[col][row - 1] == 0)
                                 && pathGrid[col][row] + tileDistance(col, row, targetX, targetY) < step + tileDistance(x, y, targetX, targetY)) {
                              x = col;
                              y = row;
                              step = pathGrid[col][row];
                              stuck = 0;
                           }
                        }
                     }
                  }
                  if(x == targetX && y == targetY) {
                     if(step >= 127) {
                        return null;
                     }
                     int index = 0;
                     short[] path = new short[step];
                     // walk back along decreasing step values to the start tile
                     while(true) {
                        path[index] = (short)((x << 8) + y);
                        if(x + 1 < width && pathGrid[x + 1][y] == pathGrid[x][y] - 1) {
                           x = (short)(x + 1);
                        } else if(x - 1 >= 0 && pathGrid[x - 1][y] == pathGrid[x][y] - 1) {
                           x = (short)(x - 1);
                        } else if(y + 1 < height && pathGrid[x][y + 1] == pathGrid[x][y] - 1) {
                           y = (short)(y + 1);
                        } else if(y - 1 >= 0 && pathGrid[x][y - 1] == pathGrid[x][y] - 1) {
                           y = (short)(y - 1);
                        }
                        if(x == startCol && y == startRow) {
                           return path;
                        }
                        index++;
                     }
                  }
                  if(stuck != 0) {
                     new StringBuffer("TOI DAY ROI------: ").append(nextX).toString();
                     return null;
                  }
                  step++;
               }
            }
            return null;
         } catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   public static void resetCaches() {
      eventList.clear();
      ChatWindow.channels.clear();
   }

   public final void onEvent(int index, Object data) {
      new StringBuffer("index perfom gamescr ").append(index).toString();
      switch(index) {
      case 0: {
         ItemSelectScreen.getInstance().show();
         activeTask = null;
         demoRunning = false;
         World.inBattle = false;
         EffectList.foregroundEffects.clear();
         EffectList.backgroundEffects.clear();
         dialogList.clear();
         ImageCache.cache.map.clear();
         ImageCache.persistent.map.clear();
         this.items.clear();
         return;
      }
      case 1:
         if(Collision.isActive()) {
            ObjectList buttons = new ObjectList();
            buttons.add(playButton);
            if(!GameCanvas.pointerSupported) {
               buttons.add(rightSoftkey);
            }
            GameCanvas.tipPanel.show(buttons);
            return;
         }
         if(!player.isLoggedIn()) {
            Debug.title = "";
            Debug.hint = "";
         }
         Debug.active = true;
         Debug.getInstance().setListener(this);
         Debug.getInstance().moved = cameraMoved;
         cameraMoved = false;
         Debug.getInstance().setItems(effects);
         Debug.getInstance().cursorX = cursorX;
         Debug.getInstance().cursorY = cursorY;
         updateTarget(false);
         return;
      case 2:
         handleTarget();
         return;
      case 3:
         chatPending = true;
         chatInput.open();
         return;
      case 4:
         GameCanvas.clearOverlay();
         return;
      case 5:
         if(target != null) {
            if(target.getType() != 1 && target.getType() != 2 && target.getType() != 0) {
               ServerSender.getInstance().sendId(target.getIndex());
            } else {
               ObjectList buttons = new ObjectList();
               ItemData request;
               (request = new ItemData()).speed = target.getIndex();
               request.health = target.getLevel();
               request.mana = target.getType();
               Button talkButton = new Button(Strings.talk, this, 10);
               Button questButton = new Button(Strings.quest, this, 11, request);
               buttons.add(talkButton);
               buttons.add(questButton);
               GameCanvas.tipPanel.show(buttons);
            }
         }
         GameCanvas.clearOverlay();
         return;
      case 6:
         return;
      case 7: {
         targetRequested = false;
         if(dialogOwner != null) {
            return;
         }
         if(!player.moving && GameCanvas.menuScreen.options[0] && !Collision.loading && autoAim) {
            Entity nearest;
            if((nearest = findNearestTarget()) != null && nearest.canReceiveInput() && GameCanvas.overlay == null && nearest.canUse()) {
               target = nearest;
            }
            return;
         }
         updateTarget(false);
         return;
      }
      case 9:
         return;
      case 10:
         ServerSender.getInstance().sendId(target.getIndex());
         GameCanvas.clearOverlay();
         return;
      case 11: {
         ItemData request;
         if((request = (ItemData)data) != null) {
            if(request.mana == 0 && bonusList.size() > 0) {
               ObjectList buttons = new ObjectList();
               for(int i = 0; i < bonusList.size(); i++) {
                  TradeOffer offer;
                  if((offer = (TradeOffer)bonusList.get(i)) != null && offer.lowest == target.getIndex()) {
                     ItemData choice;
                     (choice = new ItemData()).mana = request.mana;
                     choice.health = request.health;
                     choice.speed = target.getIndex();
                     choice.range = i;
                     buttons.add(new Button(Strings.quest + " " + offer.subtitle, this, 12, choice));
                  }
               }
               if(buttons.size() == 1) {
                  Button button;
                  if((button = (Button)buttons.get(0)) != null) {
                     button.press();
                  }
               } else {
                  GameCanvas.tipPanel.show(buttons, -1, -1, request.name, request.health);
               }
            }
            if(request.mana == 2 && givenItems.size() > 0) {
               ObjectList buttons = new ObjectList();
               for(int i = 0; i < givenItems.size(); i++) {
                  TradeOffer offer;
                  if((offer = (TradeOffer)givenItems.get(i)) != null && offer.highest == target.getIndex()) {
                     ItemData choice;
                     (choice = new ItemData()).mana = request.mana;
                     choice.health = request.health;
                     choice.range = i;
                     choice.speed = target.getIndex();
                     buttons.add(new Button(Strings.quest + " " + offer.subtitle, this, 12, choice));
                  }
               }
               if(buttons.size() == 1) {
                  Button button;
                  if((button = (Button)buttons.get(0)) != null) {
                     button.press();
                  }
               } else {
                  GameCanvas.tipPanel.show(buttons, -1, -1, request.name, request.health);
               }
            }
            if(request.mana == 1 && receivedItems.size() > 0) {
               ObjectList buttons = new ObjectList();
               for(int i = 0; i < receivedItems.size(); i++) {
                  TradeOffer offer;
                  if((offer = (TradeOffer)receivedItems.get(i)) != null && offer.highest == target.getIndex()) {
                     ItemData choice;
                     (choice = new ItemData()).mana = request.mana;
                     choice.health = request.health;
                     choice.range = i;
                     choice.speed = target.getIndex();
                     buttons.add(new Button(Strings.quest + " " + offer.subtitle, this, 12, choice));
                  }
               }
               if(buttons.size() != 1) {
                  GameCanvas.tipPanel.show(buttons, -1, -1, request.name, request.health);
                  return;
               }
               Button button;
               if((button = (Button)buttons.get(0)) != null) {
                  button.press();
                  return;
               }
            }
         }
         break;
      }
      case 12: {
         ItemData request = (ItemData)data;
         optionTexts = null;
         optionIndex = 0;
         if(request.mana == 0) {
            TradeOffer offer;
            if((offer = (TradeOffer)bonusList.get(request.range)) != null && offer.lowest == target.getIndex()) {
               optionTexts = new String[offer.entries.size()];
               request.range = offer.id;
               request.name = offer.subtitle;
               request.kind = offer.quantity;
               request.tier = offer.kind;
               for(int i = 0; i < optionTexts.length; i++) {
                  String text;
                  if((text = (String)offer.entries.get(i)) != null) {
                     optionTexts[i] = text;
                  }
               }
            }
         } else if(request.mana == 2) {
            TradeOffer offer;
            if((offer = (TradeOffer)givenItems.get(request.range)) != null && offer.highest == target.getIndex()) {
               request.range = offer.id;
               request.name = offer.subtitle;
               request.description = offer.label;
               request.kind = offer.quantity;
               request.tier = offer.kind;
               showBubble(target, offer.label, 100);
            }
         } else {
            TradeOffer offer;
            if(request.mana == 1 && (offer = (TradeOffer)receivedItems.get(request.range)) != null && offer.highest == target.getIndex()) {
               optionTexts = new String[offer.otherEntries.size()];
               request.range = offer.id;
               request.name = offer.subtitle;
               request.description = offer.label;
               request.kind = offer.quantity;
               request.tier = offer.kind;
               for(int i = 0; i < optionTexts.length; i++) {
                  String text;
                  if((text = (String)offer.otherEntries.get(i)) != null) {
                     optionTexts[i] = text;
                  }
               }
            }
         }
         if(optionTexts != null && optionTexts.length > 0) {
            GameCanvas.showPromptDialog(optionTexts[optionIndex], new Button(Strings.next, this, 13, request), target.getLevel());
            return;
         }
         break;
      }
      case 13: {
         ItemData request;
         if((request = (ItemData)data).mana == 0) {
            if(++optionIndex > optionTexts.length - 1) {
               if(request.tier == 3) {
                  ServerSender.getInstance().sendTrade(1, request.range, request.kind);
                  GameCanvas.clearOverlay();
               } else {
                  ServerSender.getInstance().sendTrade(0, request.range, request.kind);
                  GameCanvas.clearOverlay();
               }
            } else {
               GameCanvas.showPromptDialog(optionTexts[optionIndex], new Button(Strings.next, this, 13, request), target.getLevel());
            }
         }
         if(request.mana == 1) {
            if(++optionIndex > optionTexts.length - 1) {
               finished = true;
               GameCanvas.clearOverlay();
               ServerSender.getInstance().sendTrade(1, request.range, request.kind);
            } else {
               GameCanvas.showPromptDialog(optionTexts[optionIndex], new Button(Strings.next, this, 13, request), target.getLevel());
            }
         }
         if(request.mana == 2) {
            GameCanvas.showOk(request.description);
            return;
         }
         break;
      }
      case 14: {
         ItemData request = (ItemData)data;
         ServerSender.getInstance().sendTrade(0, request.range, request.kind);
         GameCanvas.clearOverlay();
         return;
      }
      case 15:
         if(target != null) {
            GameCanvas.openChat(target.getName(), "", true);
            return;
         }
         break;
      case 16:
         ServerSender.getInstance().sendName((byte)0, target.getName());
         return;
      case 17: {
         MenuAction action;
         if((action = GameMenu.find(loader.text, (byte)loader.index)) != null) {
            GameCanvas.gameMenu.apply(false, action);
         }
         if(dropCount > 40) {
            dropCount = 40;
         }
         pendingAction = 0;
         dropCount = 0;
         return;
      }
      case 19:
         if(target != null) {
            if(target.isBlocked()) {
               handleTarget();
               return;
            }
            manager.sendDrop(target.groupId);
            return;
         }
         break;
      case 20:
         chatPending = false;
         leftWidget = backEvent;
         centerWidget = null;
         rightWidget = null;
         return;
      case 21:
         processInput();
         return;
      case 22:
         ServerSender.getInstance().sendOption((byte)1, target.groupId, (short)-1, "");
         return;
      case 23:
         ServerSender.getInstance().sendOptionShort((byte)0, target.groupId);
         return;
      case 24: {
         ServerSender sender = ServerSender.getInstance();
         short groupId = target.groupId;
         DataBuffer packet = ServerSender.newPacket(MessageTypes.C_MESSAGE);
         try {
            packet.getOutput().writeByte(1);
            packet.getOutput().writeShort(groupId);
            sender.connection.sendPacket(packet);
            packet.close();
            break;
         } catch (Exception e) {
            return;
         }
      }
      case 25:
         return;
      case 26:
         return;
      case 72:
         GameCanvas.clearOverlay();
         if(GameCanvas.currentScreen != StartMenu.getInstance()) {
            Connection2.getInstance().close();
            resetState();
            resetCaches();
            StartMenu.getInstance().show();
            return;
         }
         break;
      case 73:
         endEvent = null;
         GameCanvas.clearOverlay();
         Connection2.getInstance().close();
         resetState();
         resetCaches();
         StartMenu.getInstance().show();
         busy = false;
         return;
      case 97:
         return;
      case 98:
         return;
      case 99:
         return;
      case 100:
         return;
      case 106:
         GameCanvas.clearOverlay();
         demoRunning = false;
         World.inBattle = false;
         StartMenu.getInstance().show();
         return;
      case 107:
         GameCanvas.clearOverlay();
         demoRunning = false;
         World.inBattle = false;
         Connection2.getInstance().close();
         StartMenu.getInstance().show();
         return;
      case 108: {
         ServerSender sender = ServerSender.getInstance();
         DataBuffer packet = ServerSender.newPacket(MessageTypes.C_MOVE);
         try {
            packet.getOutput().writeShort(0);
            packet.getOutput().writeByte(127);
            packet.getOutput().writeShort(0);
            packet.getOutput().writeByte(0);
            packet.getOutput().writeShort(1);
            sender.connection.sendPacket(packet);
            packet.close();
         } catch (IOException e) {}
         GameCanvas.clearOverlay();
         break;
      }
      default:
         break;
      }
   }

   public final void onDraw(ScaledGraphics graphics, int drawId, int x, int y, Object data) {
      switch(drawId) {
      case 90:
         ImageCache.draw(graphics, Short.parseShort((String)data), x, y);
         break;
      default:
         break;
      }
   }

   public static Entity createActor(byte kind, short typeId, short groupId, short x, short y, byte flag) {
      Entity actor = null;

      if (kind == 0) {
         (actor = new World()).setFlag(flag);
         ServerSender sender = ServerSender.getInstance();
         DataBuffer packet = ServerSender.newPacket(MessageTypes.C_PLAYER_INFO);

         try {
            packet.getOutput().writeShort(groupId);
            sender.connection.sendPacket(packet);
            packet.close();
         } catch (Exception e) {
         }

         if (typeId == -1) {
            actor.setDirection((byte) Random2.nextInt(3));
         }
      } else if (kind == 1) {
         String key = String.valueOf(typeId);
         Object cached;
         if ((cached = classRegistry.get(key)) != null) {
            // Registered type ids 91, 101, 74 and 139 get their own class, the others BaseSprite.
            if (typeId == 91) {
               actor = new TypedEntity(typeId);
            } else if (typeId == 101) {
               actor = new Summoner(typeId);
            } else if (typeId == 74) {
               actor = new SpriteEffect(typeId);
            } else if (typeId == 139) {
               actor = new Creature(typeId);
            } else {
               actor = new BaseSprite(typeId);
            }
         } else {
            actor = new Monster(typeId);
         }

         ServerSender.getInstance().sendUse(groupId);
         actor.setFlag(flag);
      } else if (kind > 2) {
         (actor = new Unit()).setTime(Util.now() + difficulty * 1000);
         ((Unit)actor).iconId = typeId;
         actor.layer = kind;
         ServerSender.getInstance();
      }

      if (actor != null) {
         actor.layer = kind;
         actor.groupId = groupId;
         actor.x = x;
         actor.y = y;
      }

      return actor;
   }

   public final void startDemo(int mode) {
      demoRunning = true;
      scoreA = 0;
      levelCleared = false;
      scoreB = 0;
      // a second intro (after the first one's "Chơi" or its end) sends the heroes to their marks again
      phaseDone = advancing = false;
      GameCanvas.instance.updateScreenSize();

      try {
         player.groupId = 0;
         player.label = "anhhung";
         player.hp = 100;
         player.maxHp = 100;
         player.mp = 100;
         player.maxMp = 100;
         World.updateStats();
      } catch (Exception e) {
      }

      try {
         Entity hero = this.findActor((short)0, 0);
         if (0 == player.groupId) {
            hero = player;
         }

         if (hero != null) {
            short[] frames = new short[6];
            frames[3] = -1;
            frames[4] = -1;
            frames[5] = -1;
            hero.setFrames(frames);
         }
      } catch (Exception e) {
      }

      this.items.clear();
      dialogList.clear();
      mapName = "";
      this.target = null;
      player.x = 0;
      player.y = 217;
      player.destX = player.x;
      player.destY = player.y;
      World.demoActive = true;
      allowSelect = false;
      exits = null;
      mapName = "Demo";
      player.kind = 3;
      player.setFrames(World.defaultFrames[player.kind][0]);
      ImageCache.clear();
      Collision.load(39, null);
      this.items.add(player);

      try {
         for(int id = 0; id < 78; ++id) {
            String name = "Quai 1";
            short key = (short)id;
            Cache entry = new Cache(key, name, 0, id);
            Cache.dataRegistry.put(String.valueOf(key), entry);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      for(int index = 0; index < 5; ++index) {
         Monster monster;
         (monster = new Monster(54)).layer = 1;
         monster.groupId = (short)index;
         monster.x = (short)(this.offsetsX[index] - 100);
         monster.y = (short)(this.offsetsY[index] - 35);
         monster.homeX = (short)(this.offsetsX[index] - 100);
         monster.homeY = (short)(this.offsetsY[index] - 35);
         monster.spawnX = (short)(this.offsetsX[index] - 100);
         monster.spawnY = (short)(this.offsetsY[index] - 35);
         monster.hp = 2500;
         monster.iconId = 10;
         monster.kind = 0;
         monster.maxHp = 2500;
         monster.respawnDelay = 5000;
         monster.tileSize = 30;
         monster.label = "Mons " + index;
         // cooldown is drawn from Random2.range(3, 5).
         monster.cooldown = (short)Random2.range(3, 5);
         monster.disableRespawn(false);
         GameCanvas.mainScreen.items.add(monster);
      }

      GameCanvas.instance.updateScreenSize();
      GameCanvas.mainScreen.updateViewport();
      GameCanvas.mainScreen.show();
   }

   public final void initActors() {
      this.items.clear();
      dialogList.clear();
      this.deadList.clear();

      for(short index = 0; index < 5; ++index) {
         World member;
         (member = new World()).groupId = index;
         member.label = startNames[index];
         member.hp = 100;
         member.maxHp = 100;
         member.mp = 100;
         member.maxMp = 100;
         member.x = (short)baseXs[index];
         member.y = (short)baseYs[index];
         member.kind = startTypes[index];
         member.rank = 7;
         member.setFrames(World.defaultFrames[member.kind][0]);
         this.items.add(member);
         dialogList.add(member);
      }

   }

   private void updateAi() {
      boolean hasEnemy = false;
      World.demoActive = false;

      for(int index = 0; index < this.items.size(); ++index) {
         Entity actor;
         if ((actor = (Entity)this.items.get(index)) != null && actor.layer == 1 && actor.getCharges() != 5 && actor.getCharges() != 8) {
            hasEnemy = true;
            break;
         }
      }

      if (!hasEnemy) {
         this.resetTimer = 15;
         ++lastAction;
         levelCleared = false;
      }

      if (pendingList.size() <= 0) {
         for(int index = 0; index < dialogList.size(); ++index) {
            Entity hero = (Entity)dialogList.get(index);
            pendingList.add(hero);
            int mode = pickWeighted(hero.getKind());
            ObjectList targets = new ObjectList();

            for(int j = 0; j < this.items.size(); ++j) {
               Entity other;
               if ((other = (Entity)this.items.get(j)) != null && other.getLives() > 0 && other.layer == 1 && other.getCharges() != 5 && other.getCharges() != 8 && other.getCharges() != 1) {
                  targets.add(other);
                  // in this mode a single target is enough
                  if (mode == 0) {
                     break;
                  }
               }
            }

            hero.placeIn(targets, pickWeighted(hero.getKind()));
         }
      }

      if (this.attackCooldown >= 0) {
         --this.attackCooldown;
         return;
      }

      if (pendingList.size() > 0) {
         for(int index = 0; index < pendingList.size(); ++index) {
            Entity hero;
            if ((hero = (Entity)pendingList.get(index)).getCharges() == 0 && hero != null && hero.getTime() <= 0L && hero.getCharges() != 3) {
               int mode = pickWeighted(hero.getKind());
               ObjectList candidates = new ObjectList();
               if (activeTask == null) {
                  if (mode == 0) {
                     Entity nearest = null;

                     for(int j = 0; j < this.items.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)this.items.get(j)) != null && other.getLives() > 0 && other.layer == 1 && other.getCharges() != 5 && other.getCharges() != 8 && other.getCharges() != 1 && Random2.inRange(hero, other, 1000000)) {
                           Random2.distance(hero, other);
                           nearest = other;
                        }
                     }

                     if (nearest != null) {
                        candidates.add(nearest);
                     }
                  } else {
                     for(int j = 0; j < this.items.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)this.items.get(j)) != null && other.getLives() > 0 && other.layer == 1 && other.getCharges() != 5 && other.getCharges() != 8 && other.getCharges() != 1) {
                           candidates.add(other);
                        }
                     }
                  }
               } else {
                  candidates.add(activeTask);
               }

               Entity chosen = null;
               if (candidates.size() > 1) {
                  for(int j = 0; j < candidates.size(); ++j) {
                     Entity other;
                     if ((other = (Entity)candidates.get(j)) != null && Random2.inRange(hero, other, 1000000)) {
                        Random2.distance(hero, other);
                        chosen = other;
                     }
                  }
               } else {
                  chosen = (Entity)candidates.get(0);
               }

               if (chosen != null) {
                  // too far away: walk towards the target first
                  if (MathUtil.distance(hero.x, hero.y, chosen.x, chosen.y) > 90) {
                     if (activeTask == null) {
                        this.attackCooldown = 10;
                     }

                     hero.moveTo(chosen.x, chosen.y);
                     return;
                  }

                  if (activeTask == null) {
                     hero.setDirection(MathUtil.directionTo(hero, chosen));
                     hero.placeIn(candidates, pickWeighted(hero.getKind()));
                     hero.setPriorityLevel(random.nextRange(0, 6));

                     for(int j = 0; j < candidates.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)candidates.get(j)) != null) {
                           other.damage(5);
                        }
                     }
                     continue;
                  }

                  if (random.nextRange(0, 10) < 5) {
                     hero.setDirection(MathUtil.directionTo(hero, chosen));
                     hero.placeIn(candidates, pickWeighted(hero.getKind()));
                     hero.setPriorityLevel(2);

                     for(int j = 0; j < candidates.size(); ++j) {
                        Entity other;
                        if ((other = (Entity)candidates.get(j)) != null) {
                           other.damage(100);
                        }
                     }
                     continue;
                  }

                  if (activeTask == null) {
                     hero.moveTo((short)(chosen.x + random.nextRange(20, 25) * (random.nextRange(0, 2) == 0 ? 1 : -1)), (short)(chosen.y + random.nextRange(10, 30) * (random.nextRange(0, 2) == 0 ? 1 : -1)));
                  } else {
                     hero.moveTo((short)(chosen.x + this.jitterX[Random2.nextInt(this.jitterX.length - 1)]), (short)(chosen.y + this.jitterY[Random2.nextInt(this.jitterY.length - 1)]));
                  }

                  hero.setPriorityLevel(1);
               }
            }
         }
         return;
      }
   }

   private static int pickWeighted(int kind) {
      return weightTable[kind][random.nextBelow(weightTable[kind].length)];
   }

   private void updateStage() {
      switch(stageState) {
      case 0:
         {
            // each hero introduces itself, one line at a time
            Entity hero;
            // Only heroes 0 to 4 introduce themselves; spawnIndex 5 ends the intros.
            if (spawnIndex < 5 && (hero = (Entity)dialogList.get(spawnIndex)) != null) {
               showBubble(hero, Strings.introLines[hero.getKind()][level], 30);
               if (spawnIndex == 0 || spawnIndex == 1 || spawnIndex == 2 || spawnIndex == 3) {
                  ++level;
               }

               if (spawnIndex == 4) {
                  ++spawnIndex;
               }

               delayCounter = 30;
               if (hero.getKind() == World.kindLeader && level == 5) {
                  ++spawnIndex;
                  level = 0;
               }

               if (hero.getKind() == 0 && level == 2) {
                  ++spawnIndex;
                  level = 0;
               }

               if (hero.getKind() == World.kindFighter && level == 2) {
                  ++spawnIndex;
                  level = 0;
               }

               if (hero.getKind() == World.kindGuard && level == 2) {
                  ++spawnIndex;
                  level = 0;
               }
            }

            if (spawnIndex == 5 && delayCounter <= 0) {
               ++spawnIndex;
               delayCounter = 3;
               ++stageState;
               setMoveTarget(666, 168);

               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member;
                  if ((member = (Entity)dialogList.get(index)) != null) {
                     showBubble(member, Strings.chargeLine, 40);
                     effectsActive = true;
                  }
               }

               return;
            }
            break;
         }
      case 1:
         {
            spawnIndex = 0;
            level = 0;
            // first move the heroes to their starting spots
            if (!phaseDone) {
               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member = (Entity)dialogList.get(index);
                  int slot;
                  if (index % 2 == 0) {
                     slot = 0;
                  } else {
                     slot = 1;
                  }

                  member.setPosition(startXs[slot], startYs[slot]);
               }

               phaseDone = true;
            }

            // then advance the ones that arrived to the front spots
            if (phaseDone && scrollX <= 0) {
               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member;
                  if (((member = (Entity)dialogList.get(index)).x == startXs[0] || member.x == startXs[1]) && (member.y == startYs[0] || member.y == startYs[1])) {
                     int slot = 3;
                     if (index % 2 == 0) {
                        slot = 2;
                     }

                     member.setPosition(startXs[slot], startYs[slot]);
                  }
               }

               advancing = true;
            }

            // heroes at the front spots attack the first enemy
            if (advancing) {
               ObjectList enemies = new ObjectList();

               for(int index = 0; index < this.items.size(); ++index) {
                  Entity actor;
                  if ((actor = (Entity)this.items.get(index)).layer == 1) {
                     enemies.add(actor);
                     break;
                  }
               }

               for(int index = 0; index < dialogList.size(); ++index) {
                  Entity member;
                  if (((member = (Entity)dialogList.get(index)).x == startXs[2] || member.x == startXs[3]) && (member.y == startYs[2] || member.y == startYs[3])) {
                     member.placeAt(enemies, 0, -1);
                     ++scrollX;
                  }
               }
            }

            if (scrollX >= 5) {
               levelCleared = true;
            }

            allowSelect = true;
            return;
         }
      case 2:
         {
            Entity hero;
            if ((hero = (Entity)dialogList.get(spawnIndex)) != null) {
               showBubble(hero, Strings.attackLines[hero.getKind()][0], 20);
               delayCounter = 20;
               if (spawnIndex == 4) {
                  showBubble(activeTask, Strings.bossLines[1], 10);
               }

               if (++spawnIndex == 5) {
                  showBubble(activeTask, Strings.bossLines[3], 10);
               }
            }
            break;
         }
      default:
         break;
      }
   }

   public final Entity findActor(short groupId, int layer) {
      for(int index = 0; index < this.items.size(); ++index) {
         Entity actor;
         if ((actor = (Entity)this.items.get(index)).groupId == groupId && actor.layer == layer) {
            return actor;
         }
      }

      return null;
   }

   public final boolean isReady() {
      return true;
   }

   public static void drawActorMarker(int style, int kind, Entity actor) {
      if (style == 1) {
         if (kind == World.kindFighter || kind == World.kindGuard || kind == 0) {
            SpriteSheet.addEffect(actor.x, actor.y - 60 - actor.getPriority(), 76);
         }

         if (kind == World.kindCaster) {
            SpriteSheet.addEffect(actor.x, actor.y - 70 - actor.getPriority(), 77);
         }

         if (kind == World.kindLeader) {
            SpriteSheet.addEffect(actor.x, actor.y - 70 - actor.getPriority(), 78);
         }
      } else if (style == 0) {
         if (kind == World.kindFighter || kind == World.kindGuard || kind == 0) {
            SpriteSheet.addEffect(actor.x, actor.y - actor.getPriority(), 76, 3);
         }

         if (kind == World.kindCaster) {
            SpriteSheet.addEffect(actor.x, actor.y - actor.getPriority(), 77, 3);
         }

         if (kind == World.kindLeader) {
            SpriteSheet.addEffect(actor.x, actor.y - actor.getPriority(), 78, 3);
         }
      } else if (style == 2) {
         if (kind == World.kindFighter || kind == World.kindGuard || kind == 0) {
            SpriteSheet.addEffect(actor.x - 35, actor.y - 40 - actor.getPriority(), 76, 6);
         }

         if (kind == World.kindCaster) {
            SpriteSheet.addEffect(actor.x - 35, actor.y - 30 - actor.getPriority(), 77, 6);
         }

         if (kind == World.kindLeader) {
            SpriteSheet.addEffect(actor.x - 35, actor.y - 40 - actor.getPriority(), 78, 6);
         }
      } else if (style == 3) {
         if (kind == World.kindFighter || kind == World.kindGuard || kind == 0) {
            SpriteSheet.addEffect(actor.x + 25, actor.y - 40 - actor.getPriority(), 76, 5);
         }

         if (kind == World.kindCaster) {
            SpriteSheet.addEffect(actor.x + 35, actor.y - 30 - actor.getPriority(), 77, 5);
         }

         if (kind == World.kindLeader) {
            SpriteSheet.addEffect(actor.x + 25, actor.y - 40 - actor.getPriority(), 78, 5);
         }
      }

   }

    private void pickNearestTarget() {
        if (targetLocked) {
            return;
        }
        int nearest = 100000000;
        int nearestIndex = -1;
        for (int idx = 0; idx < this.entities.size(); idx++) {
            Entity entity;
            int distance;
            if ((entity = (Entity) this.entities.get(idx)) != null && entity.layer == 1 && entity.getSlot() != 5
                    && (distance = Geometry.distance(hero, entity)) <= 160
                    && distance < nearest) {
                nearest = distance;
                nearestIndex = idx;
            }
        }
        Entity entity;
        if (nearestIndex != -1 && !(entity = (Entity) this.entities.get(nearestIndex)).equals(target)
                && entity.layer == 1 && entity.canReceiveInput()) {
            target = entity;
        }
    }

    public final boolean handleKey(int key) {
        boolean mainHandled;
        if (chatInput.visible && chatPending && (mainHandled = chatInput.handleKey(key))) {
            return true;
        }
        boolean subHandled;
        if (recipientInput.visible && chatInputOpen && (subHandled = recipientInput.handleKey(key))) {
            return true;
        }
        return super.handleKey(key);
    }

    /**
     * Runs while a message exists or the panel is still offset, so the panel can animate out after
     * the message is cleared. The panel uses barImages, bgImg, bdImgs and checkImg, loaded by
     * loadImages, and the banner width panelWidth.
     */
    private void drawInfoPanel(ScaledGraphics graphics) {
        if (loader != null || cooldown > 0) {
            GameCanvas.applyCameraOffset(graphics);
            int top = -6 + cooldown + 3;
            int left = 0;
            int bottom = top + (barImages[0].getHeight() + 3);
            int panelHeight = barImages[0].getHeight() + 3;
            graphics.setColor(-11197952);
            graphics.fillRect(-2, bottom - 35 - 2, panelWidth + 4, 39);
            graphics.setColor(-3377408);
            graphics.fillRect(-1, bottom - 35 - 1, panelWidth + 2, 37);
            graphics.fillRect(0, bottom - 35, panelWidth, 35);
            for (int col = 0; col < panelWidth / 32 + 1; col++) {
                for (int row = 0; row < 2; row++) {
                    graphics.drawImage(bgImg, 0 + (col << 5), bottom - 35 + (row << 5) - 5, 0);
                }
            }
            GameCanvas.applyCameraOffset(graphics);
            graphics.setColor(-14194607);
            graphics.drawRegion(bdImgs[1], 0, 0, 8, 8, 7, 0 + panelWidth, bottom, 40);
            graphics.drawRegion(bdImgs[1], 0, 0, 8, 8, 1, 0, bottom, 36);
            graphics.drawRegion(bdImgs[1], 0, 0, 8, 8, 0, 0, bottom - 35, 20);
            graphics.drawRegion(bdImgs[1], 0, 0, 8, 8, 2, 0 + panelWidth, bottom - 35, 24);
            graphics.drawImage(checkImg, 0 + panelWidth - 8 - 5, bottom - 17, 3);
            if (loader != null) {
                Font.normalFont.drawText(graphics, loader.text, 8, -35 + cooldown + 3 + panelHeight, 0, false);
                Font.normalFont.drawText(graphics, loader.detail, 8, -35 + cooldown + 13 + 3 + panelHeight, 0,
                        false);
            }
            return;
        }
    }

    public static void updateTaskTicker() {
        hasActiveTask = false;
        for (int list = 0; list < Debug.taskLists.length; list++) {
            for (int idx = 0; idx < Debug.taskLists[list].size(); idx++) {
                Task task;
                if ((task = (Task) Debug.taskLists[list].get(idx)) != null
                        && (task.status == 1 || task.status == 2 || task.status == 4)) {
                    hasActiveTask = true;
                    String[] lines;
                    if ((lines = MathUtil.split(task.description, "\n")).length > 7) {
                        Font.textBox.setText(lines[7], 110);
                        return;
                    }
                    Font.textBox.setText(task.description, 110);
                    return;
                }
            }
        }
    }

    public final void showTargetActions() {
        if (target != null) {
            if (target.getType() == 0 && bonusList.size() > 0) {
                ObjectList commands = new ObjectList();
                for (int idx = 0; idx < bonusList.size(); idx++) {
                    TradeOffer action;
                    if ((action = (TradeOffer) bonusList.get(idx)) != null
                            && action.lowest == target.getIndex()) {
                        ItemData data;
                        (data = new ItemData()).mana = target.getType();
                        data.health = target.getLevel();
                        data.speed = target.getIndex();
                        data.range = idx;
                        commands.add(new Button(action.label, this, 12, data));
                    }
                }
                GameCanvas.tipPanel.show(commands, -1, -1, target.getName(), target.getLevel());
            }
            if (target.getType() == 2 && givenItems.size() > 0) {
                ObjectList commands = new ObjectList();
                for (int idx = 0; idx < givenItems.size(); idx++) {
                    TradeOffer action;
                    if ((action = (TradeOffer) givenItems.get(idx)) != null
                            && action.highest == target.getIndex()) {
                        ItemData data;
                        (data = new ItemData()).mana = target.getType();
                        data.health = target.getLevel();
                        data.range = idx;
                        data.speed = target.getIndex();
                        commands.add(new Button(action.label, this, 12, data));
                    }
                }
                GameCanvas.tipPanel.show(commands, -1, -1, target.getName(), target.getLevel());
            }
            if (target.getType() == 1 && receivedItems.size() > 0) {
                ObjectList commands = new ObjectList();
                for (int idx = 0; idx < receivedItems.size(); idx++) {
                    TradeOffer action;
                    if ((action = (TradeOffer) receivedItems.get(idx)) != null
                            && action.highest == target.getIndex()) {
                        ItemData data;
                        (data = new ItemData()).mana = target.getType();
                        data.health = target.getLevel();
                        data.range = idx;
                        data.speed = target.getIndex();
                        commands.add(new Button(action.label, this, 12, data));
                    }
                }
                GameCanvas.tipPanel.show(commands, -1, -1, target.getName(), target.getLevel());
                return;
            }
        }
    }

    public static void resetState() {
        activeTask = null;
        cinematicMode = false;
        World.locked = false;
        if (areaObjects != null) {
            areaObjects.clear();
        }
        GameCanvas.clearKeyHeld();
        ObjectMap iconMap;
        (iconMap = Cache.entityCache).map.clear();
        GameCanvas.overlay = null;
        if (GameCanvas.mainScreen.entities != null) {
            GameCanvas.mainScreen.entities.clear();
        }
        if (EffectList.backgroundEffects != null) {
            EffectList.backgroundEffects.clear();
        }
        if (EffectList.foregroundEffects != null) {
            EffectList.foregroundEffects.clear();
        }
        inputText = "";
        GameCanvas.mainScreen.target = null;
        ImageCache.clear();
        ObjectMap inboxMap;
        (inboxMap = ImageCache.cache).map.clear();
        ObjectMap outboxMap;
        (outboxMap = ImageCache.timed).map.clear();
        avatarFrames = null;
        ObjectMap iconMapAgain;
        (iconMapAgain = Cache.entityCache).map.clear();
    }

    /**
     * Draws only while the server's flag (game data, PacketHandler.loadGameData) is on. x is 115
     * on the game screen and 0 on other screens. Cinematic mode forces x to 0 and moves the line
     * down 15 px.
     */
    public static void drawPlayWarning(ScaledGraphics graphics) {
        if (!GameCanvas.mainScreen.eventEnabled) {
            return;
        }
        GameCanvas.applyCameraOffset(graphics);
        int x = 115;
        int y = 0;
        if (GameCanvas.currentScreen != GameCanvas.mainScreen) {
            x = 0;
        }
        if (cinematicMode) {
            x = 0;
            y = 15;
        }
        graphics.fillRect(x - 2, y,
                Font.normalFont.stringWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        graphics.drawImage(backInfoImg, x, y, 0);
        graphics.drawImage(backInfoImg, x + 140, y, 0);
        Font.normalFont.drawText(graphics, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        GameCanvas.applyCameraOffset(graphics);
    }

    public static boolean canShowOverlay() {
        if (GameCanvas.messageBar != null && !cinematicMode && (GameCanvas.currentScreen == PromptDialog.getInstance()
                || GameCanvas.currentScreen == ShopScreen.getInstance()
                || GameCanvas.currentScreen == CharacterMenu.getInstance()
                || GameCanvas.currentScreen == GameCanvas.chatWindow
                || GameCanvas.currentScreen == GameCanvas.mainScreen
                || GameCanvas.currentScreen == Debug.getInstance()
                || GameCanvas.currentScreen == ItemListPanel.getInstance())
                && GameCanvas.currentScreen != Loader.getInstance()) {
            return true;
        }
        return false;
    }

    public static void addScreenEffect(byte type, int x, int y) {
        if (type != -1) {
            // type 2 is queued together with a type 0 effect
            if (type == 2) {
                screenEffects.add(new Swarm(type, true, x, y));
                screenEffects.add(new Swarm((byte) 0, true, x, y));
                return;
            }
            screenEffects.add(new Swarm(type, true, x, y));
            return;
        }
        // type -1 marks every queued effect as finished
        for (int idx = 0; idx < screenEffects.size(); idx++) {
            Swarm effect;
            (effect = (Swarm) screenEffects.get(idx)).expired = true;
        }
    }

    public final void spawnParticles() {
        for (int idx = 0; idx < 6; idx++) {
            Sprite2 particle = new Sprite2((Collision.columns << 4) + random.nextRange(50, 100),
                    70 + 16 * random.nextBelow(Collision.rows), random.nextRange(1, 3), random.nextBelow(2));
            particles.add(particle);
        }
    }

    /**
     * Only particles on the requested layer are drawn, so each layer is drawn by a separate call.
     * particle.sizeClass must be a valid index into particleImages.
     */
    private void drawParticles(ScaledGraphics graphics, int layer) {
        if (!showParticles) {
            return;
        }
        for (int idx = 0; idx < particles.size(); idx++) {
            Sprite2 particle;
            if ((particle = (Sprite2) particles.get(idx)) != null && particle.speedClass == layer) {
                graphics.drawImage(particleImages[particle.sizeClass], particle.x, particle.y, 0);
            }
        }
    }

    public static Entity findEntityById(short id) {
        for (int idx = 0; idx < GameCanvas.mainScreen.items.size(); idx++) {
            Entity entity;
            if ((entity = (Entity) GameCanvas.mainScreen.items.get(idx)) != null && entity.layer == 12
                    && entity.groupId == id) {
                return entity;
            }
        }
        return null;
    }

    public final void createLinkEffect(Entity source, Entity destination, int offsetX, int offsetY) {
        for (int idx = 0; idx < 12; idx++) {
            int height = 52;
            int speed = 4;
            int delay = idx * 30;
            if (source != null && destination != null) {
                Spark effect = new Spark(delay, 10, source, 0, speed, height, 0, 0);
                linkEffects.add(effect);
            }
        }
        effectTimer = 20;
    }
}
