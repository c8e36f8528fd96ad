/*
 * Holds the game screen's shared state: camera scroll, the per-instance lists of entities, effects
 * and animations, a large set of static image slots, tickers, menu and list views, and the lookup
 * tables that drive map, school and frame handling. When the class is loaded, the static block
 * registers it through Static.regClass and then calls cinitclone, which rebuilds the static lists
 * and tables. Because cinitclone is public, the same static defaults can be applied again later.
 * onHide runs the parent's hide logic and then clears one key flag, the view and the object,
 * marker and label lists. onEvent only raises the hintRequested flag, under the conditions stated
 * beside it.
 */
package app;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Extends Screen for screen lifecycle callbacks such as onHide and onEvent, and implements
 * Renderable. Most state is public and static, so every GameState instance reads and writes the
 * same values for those fields.
 */
public final class GameState extends Screen implements Renderable {
    public static String playerName;
    public int scrollX;
    public int scrollY;
    private int tilesWide;
    private int tilesHigh;
    public int cursorIndex;
    public int halfScreenHeight;
    /**
     * Used together with offsetY: index i pairs offsetX[i] with offsetY[i], so both arrays must
     * keep the same length of four.
     */
    private int[] offsetX = {-1, 2, 1, -2};
    private int[] offsetY = {-3, 2, -1, 1};
    /**
     * Starts at -1, unlike the other int fields here, which start at 0.
     */
    private int scrollStep = -1;
    public static String statusText;
    public static int frameCounter;
    public static int lastTick;
    private static boolean clampX;
    private static boolean clampY;
    /**
     * entities, effects, animations and pending are created per instance when the object is built,
     * unlike the static lists that cinitclone replaces.
     */
    public ItemList entities = new ItemList();
    public ItemList effects = new ItemList();
    /**
     * Static, so it is shared by every instance, and it is replaced with a new empty list each
     * time cinitclone runs.
     */
    public static ItemList effects2;
    public ItemList animations = new ItemList();
    public int mode = 0;
    private boolean enabled = true;
    private boolean skipAnimation = false;
    public boolean paused;
    public static ItemList menuItems;
    private int shakeTimer;
    private int actionDelay;
    public static String[] dialogLines;
    public static byte currentMode;
    private static int screenWidth;
    private static int screenHeight;
    private static int cameraBaseX;
    private static int cameraBaseY;
    public ItemList pending = new ItemList();
    /**
     * Set from ServerSender.getInstance() when the object is constructed. The field keeps that
     * reference, so later changes to what the accessor returns do not reach existing instances.
     */
    public ServerSender gameManager = ServerSender.getInstance();
    private String[] menuLabels;
    private int[] menuX;
    private int[] menuY;
    private int[] menuDelta;
    private int[] menuParam;
    private int[] menuState;
    private int[] menuType;
    public static ItemList menuCache;
    public static ItemList activeEffects;
    /**
     * A short that starts at -1 rather than 0, which sets it apart from the valid array indices 0
     * and up.
     */
    public short selectedSlot = -1;
    public static Image backImage;
    public static Image hpmpImage;
    public static Image cursorImage;
    public static Image backgroundImage;
    private static Image barImage;
    public static Image imageSelect;
    private static Image iconFlag;
    public static Image imageWall;
    public static Image imageHud;
    public static Image eventImage;
    public static Image imageCursor;
    public static RandomSource random;
    public boolean dragging = false;
    public boolean chatOpen;
    public Button animator = new Button();
    public Button chatBox = new Button();
    private int skillCounter;
    public boolean busy;
    private boolean exitRequested;
    public static Image[] interfaceImages;
    public static Image[] barImages;
    public static Image[] arImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    private static Image[] mainImages;
    private static Image[] arrowMenuImages;
    public static Image[] bubbleImages;
    private static Image[] flagImages;
    public static Image[] commandImages;
    public static Image[] barImages2;
    public static Image[] bImages;
    private static Image[] cImages;
    private static Image speakImage;
    public static Image cursorImage2;
    public static Image heartImage;
    public static Image colorImage;
    public static Image questImage;
    public static Image imageItem;
    public static Image backItemImage;
    public static Image arrowImage;
    public static Image crossImage;
    public static Image attackIcon;
    public static Image goldImage;
    public static Image bellImage;
    public static Image chestImage;
    public static Image color1Image;
    public static Image bannerImage;
    public static Image buildIcon;
    public static Image wearingIconImage;
    public static Image tnIconImage;
    public static Image mainMenuImage;
    public static Image bannerImage2;
    public static Image bgImage;
    public static Image potionImage;
    public static Image selectedHandImage;
    public static Image backInfoImage;
    public static Image statusInfoImage;
    private static Image petIconImage;
    private static Image borderImage;
    private static Image checkImage2;
    public static Image hudImage;
    public static Image arrowImage2;
    private static Image barImage2;
    public static ItemList abilityDefs;
    public ItemList messageList;
    private int effectId;
    private int effectTimer;
    private boolean flagState;
    private boolean autoTarget;
    private static long countdownEnd;
    private static int actionCount;
    public static int pathState;
    public Panel activePanel;
    public static int selectedTab;
    private static String[] tabTitles;
    private static byte tabState;
    public static byte menuLevel;
    private static boolean menuShown;
    private static boolean infoShown;
    private static boolean mapShown;
    private static boolean chatShown;
    public static boolean loaded;
    public static ItemList npcList;
    private static ItemList dropList;
    public static byte zoneType;
    public static boolean inTown;
    private static boolean teleporting;
    private static boolean waiting;
    public static int targetX;
    public static int targetY;
    private static int targetId;
    public static int targetType;
    public static ItemList partyMembers;
    private int dragStartX;
    private int dragStartY;
    private int dragTime;
    public static ItemList questList;
    public static ItemList friendList;
    public static ItemList enemyList;
    public static Ticker hpTicker;
    public static Ticker mpTicker;
    public static Ticker expTicker;
    public static Ticker moveTicker;
    private int[] hotkeys;
    private static int hotkeyIndex;
    public ItemList shortcutList;
    public int shortcutIndex;
    private int listTop;
    private int listCount;
    private int listSelected;
    public int pageIndex;
    public static int pageCount;
    private static int viewTop;
    private static int viewHeight;
    private static int viewBottom;
    private InfoBox infoBox;
    private static ItemList mailList;
    public static int selectedId;
    public String inputText;
    public int inputX;
    public int inputY;
    public int inputWidth;
    private int inputCursor;
    public int inputLength;
    private int inputBlink;
    public static Image logoImage;
    public static Image[] iconImages;
    public static Panel popupPanel;
    /**
     * Filled by cinitclone with five entries, indexed 0 to 4.
     */
    public static short[] delays;
    private static long lastPingTime;
    public static String[] serverNames;
    public short[] itemIds;
    private ListView mainList;
    private ListView bagList;
    private ListView shopList;
    private ListView skillList;
    private ListView questView;
    private ListView friendView;
    private ListView partyView;
    public ListView activeView;
    public static Camera camera;
    public short mapId;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static int rowHeight;
    private static int columnWidth;
    private static int iconSize;
    private static int textOffset;
    private static int headerHeight;
    private static int footerHeight;
    private static int barWidth;
    private static int barHeight;
    private static int marginX;
    private static int marginY;
    private static int spacingX;
    private static int spacingY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int listX;
    private static int listY;
    /**
     * serverHosts and serverPorts are parallel arrays: host i pairs with port i, and cinitclone
     * gives both two entries. Ports are kept as strings.
     */
    public static String[] serverHosts;
    public static String[] serverPorts;
    private boolean connecting;
    private int connectStep;
    /**
     * Four ascending thresholds set by cinitclone. levelStepIndex is not reset there, so it keeps
     * its value across calls.
     */
    private static int[] levelSteps;
    private static int levelStepIndex;
    private int fadeLevel;
    private int fadeStep;
    private Sprite cursorSprite;
    private static int spriteFrame;
    private static int spriteTimer;
    private Sprite[] effectSprites;
    private int spriteCount;
    private static long lastActionTime;
    private static boolean actionLocked;
    private static byte actionType;
    public static Shop shop;
    private int shopPage;
    private static int[][] angleRanges;
    private ItemList tradeList;
    private int[] tradeSlots;
    private int[] tradePrices;
    public static boolean tradeOpen;
    private ItemList buffList;
    private int buffIndex;
    public static int buffCount;
    private int[] statValues;
    private static int[] barColors;
    private static int colorIndex;
    private static int colorTimer;
    public static int colorPhase;
    private static int[] glowColors;
    private static int[] warmColors;
    private static int[] coolColors;
    private short rankLevel;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static long startTime;
    private static int speedFactor;
    public ItemList groundItems;
    public ItemList groundGold;
    public ItemList groundEffects;
    private static int arrowX;
    private static int arrowY;
    private static int arrowDirection;
    private static int arrowFrame;
    private static int arrowTimer;
    private static int arrowStep;
    private Sprite shadowSprite;
    private Weather weatherEffect;
    private short mapWidth;
    private short mapHeight;
    private short mapOffsetX;
    private short mapOffsetY;
    public static byte[][] tileData;
    public static byte tileLayer;
    public static byte tileMode;
    public static boolean tileLoaded;
    /**
     * Paired with shakeOffsetY by index. Each pair moves along exactly one axis (see cinitclone).
     */
    private static int[] shakeOffsetX;
    private static int[] shakeOffsetY;
    private static ItemList shakeList;
    private byte shakeStep;
    private short shakeX;
    private short shakeY;
    public static Ticker eventTicker;
    public static Ticker chatTicker;
    public static short chatDelay;
    public static long chatTime;
    public static Slot[] slots;
    public static TaskQueue tasks;
    /**
     * schoolOrder, schoolNames, schoolBonus and schoolCooldowns are each set to five entries by
     * cinitclone and are read in parallel by index.
     */
    private static byte[] schoolOrder;
    private static String[] schoolNames;
    private static int[] schoolBonus;
    private static int[] schoolCooldowns;
    private static short[] gateX;
    private static short[] gateY;
    private int[] pathX;
    private int[] pathY;
    private int[] pathSteps;
    private static int[] portalX;
    private static int[] portalY;
    public static ItemList objectList;
    private int objectIndex;
    private int objectCount;
    public static ItemList labelList;
    public static boolean labelsShown;
    public static boolean namesShown;
    private int[] labelX;
    private int[] labelY;
    public ItemList markerList;
    /**
     * Five rows of three ints, one row per school index (see cinitclone).
     */
    private static int[][] schoolFrames;
    public static int frameIndex;
    public static int frameTimer;
    public static int frameStart;
    public static int frameEnd;
    private static boolean frameLoop;
    public static boolean framePaused;
    private int hintX;
    private int hintY;
    public boolean hintShown;
    public boolean hintRequested;
    public boolean hintDone;

    static {
        // Registration runs before cinitclone inside the static initializer. It therefore happens
        // exactly once, when the JVM first initializes the class, before any static defaults are
        // set.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Re-initializes a chosen subset of the statics. It does not touch every static: fields such
     * as viewBottom, hotkeyIndex, pageCount, levelStepIndex and glowColors are not assigned here
     * and keep their current values on a second call. Each list it assigns is a brand-new
     * ItemList. Any code still holding a reference to the previous list will therefore not see
     * later changes.
     */
    public static void cinitclone() {
        playerName = "";
        statusText = "2.9.5";
        effects2 = new ItemList();
        menuItems = new ItemList();
        dialogLines = null;
        currentMode = 0;
        new ItemList();
        menuCache = new ItemList();
        activeEffects = new ItemList();
        // A new RandomSource is built on each call, seeded from SeedProvider.next(). Repeated
        // calls therefore do not continue the previous sequence.
        random = new RandomSource(SeedProvider.next());
        abilityDefs = new ItemList();
        // -1 lies below any System.currentTimeMillis() value, so it can never equal or exceed a
        // real timestamp.
        countdownEnd = -1L;
        actionCount = 0;
        pathState = 0;
        menuShown = false;
        infoShown = false;
        mapShown = false;
        chatShown = false;
        npcList = new ItemList();
        new ItemList();
        dropList = new ItemList();
        zoneType = 0;
        teleporting = false;
        targetX = 0;
        targetY = 0;
        partyMembers = new ItemList();
        questList = new ItemList();
        friendList = new ItemList();
        enemyList = new ItemList();
        hpTicker = new Ticker();
        mpTicker = new Ticker();
        expTicker = new Ticker();
        moveTicker = new Ticker();
        viewTop = 0;
        // Only viewTop and viewHeight are set here. viewBottom is left unchanged.
        viewHeight = 122;
        mailList = new ItemList();
        selectedId = -1;
        delays = new short[]{2000, 500, 1000, 1500, 1000};
        lastPingTime = 0L;
        // Must stay the same length as serverPorts on the next line, because the two are read by
        // the same index.
        serverHosts = new String[]{"203.0.113.1", "203.0.113.2"};
        serverPorts = new String[]{"19129", "19129"};
        levelSteps = new int[]{15, 25, 35, 40};
        lastActionTime = 0L;
        actionLocked = false;
        // Four identical rows, each holding -90, 90, -90, 90.
        angleRanges = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
        byte[][] verticalSteps = new byte[4][];
        byte[] farRow = new byte[4];
        farRow[2] = -48;
        farRow[3] = 48;
        verticalSteps[0] = farRow;
        byte[] midRow = new byte[4];
        midRow[2] = -32;
        midRow[3] = 32;
        verticalSteps[1] = midRow;
        byte[] nearRow = new byte[4];
        nearRow[2] = -16;
        nearRow[3] = 16;
        verticalSteps[2] = nearRow;
        verticalSteps[3] = new byte[4];
        byte[][] horizontalSteps = new byte[4][];
        byte[] farColumn = new byte[4];
        farColumn[0] = 48;
        farColumn[1] = -48;
        horizontalSteps[0] = farColumn;
        byte[] midColumn = new byte[4];
        midColumn[0] = 32;
        midColumn[1] = -32;
        horizontalSteps[1] = midColumn;
        byte[] nearColumn = new byte[4];
        nearColumn[0] = 16;
        nearColumn[1] = -16;
        horizontalSteps[2] = nearColumn;
        horizontalSteps[3] = new byte[4];
        tradeOpen = false;
        barColors = new int[]{6898216, 11897430, 14469298};
        colorIndex = 0;
        colorTimer = 0;
        colorPhase = 0;
        // warmColors and coolColors each hold six packed int colour values. glowColors is not
        // assigned in this method.
        warmColors = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
        coolColors = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
        soundOn = false;
        vibrateOn = false;
        // Taken at class initialization and again on every later call to cinitclone. Any
        // elapsed-time value computed from startTime restarts from that call.
        startTime = System.currentTimeMillis();
        speedFactor = 1;
        tileLoaded = false;
        // After the writes below, shakeOffsetX is {0, 0, -20, 20} and shakeOffsetY is {20, -20, 0,
        // 0}. Index by index this gives the offsets (0, 20), (0, -20), (-20, 0) and (20, 0): four
        // moves of 20 along a single axis.
        int[] shakeXValues = new int[4];
        shakeXValues[2] = -20;
        shakeXValues[3] = 20;
        shakeOffsetX = shakeXValues;
        int[] shakeYValues = new int[4];
        shakeYValues[0] = 20;
        shakeYValues[1] = -20;
        shakeOffsetY = shakeYValues;
        shakeList = new ItemList();
        // chatTime is set to the current time together with chatDelay, so it starts from the
        // moment of this call.
        chatDelay = 250;
        chatTime = System.currentTimeMillis();
        int[] clipTops = {192, 200, 204, 208, 168, 176};
        int[] clipBottoms = {704, 712, 716, 720, 256, 256};
        // Reset to null rather than to an empty array, so readers must check for null before using
        // slots after a call.
        slots = null;
        tasks = new TaskQueue();
        // The resulting array is {1, 0, 3, 2, 4}, a permutation of 0 to 4. It swaps 0 with 1 and 2
        // with 3, and leaves 4 in place. Every index therefore appears exactly once.
        byte[] order = new byte[5];
        order[0] = 1;
        order[2] = 3;
        order[3] = 2;
        order[4] = 4;
        schoolOrder = order;
        schoolNames = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
        // Unset entries stay 0, so the array is {0, 0, 0, 50, 50}. Only school indices 3 and 4 get
        // a nonzero bonus.
        int[] bonus = new int[5];
        bonus[3] = 50;
        bonus[4] = 50;
        schoolBonus = bonus;
        // Five entries, one per school index, matching the length of schoolOrder and schoolNames.
        schoolCooldowns = new int[]{60, 120, 180, 90, 150};
        // gateX and gateY hold four coordinate pairs, read by the same index. portalX and portalY
        // below hold five.
        gateX = new short[]{315, 343, 520, 496};
        gateY = new short[]{160, 344, 159, 335};
        portalX = new int[]{688, 224, 192, 592, 496};
        portalY = new int[]{704, 672, 176, 416, 80};
        objectList = new ItemList();
        labelList = new ItemList();
        int[] labelOffsets = {-16, 16, -32, 32, 10, 48, 5, -48};
        // Each row is {0, a, a+1}, because index 0 is left at its default. The rows are {0,1,2},
        // {0,9,10}, {0,5,6}, {0,7,8} and {0,3,4}. Between them, indices 1 and 2 cover every value
        // from 1 to 10 once, and 0 is shared by all rows.
        int[][] frames = new int[5][];
        int[] firstFrames = new int[3];
        firstFrames[1] = 1;
        firstFrames[2] = 2;
        frames[0] = firstFrames;
        int[] secondFrames = new int[3];
        secondFrames[1] = 9;
        secondFrames[2] = 10;
        frames[1] = secondFrames;
        int[] thirdFrames = new int[3];
        thirdFrames[1] = 5;
        thirdFrames[2] = 6;
        frames[2] = thirdFrames;
        int[] fourthFrames = new int[3];
        fourthFrames[1] = 7;
        fourthFrames[2] = 8;
        frames[3] = fourthFrames;
        int[] fifthFrames = new int[3];
        fifthFrames[1] = 3;
        fifthFrames[2] = 4;
        frames[4] = fifthFrames;
        schoolFrames = frames;
        // Only frameIndex is reset. frameTimer, frameStart, frameEnd, frameLoop and framePaused
        // keep whatever values they already hold.
        frameIndex = 0;
    }

    /**
     * Static and delegates entirely to Resources.release(). It reads and changes no GameState
     * field.
     */
    public static void releaseResources() {
        Resources.release();
    }

    /**
     * The parent's hide logic runs first, then local cleanup. objectList and labelList are static,
     * so clearing them here empties them for every instance, while markerList belongs to this
     * instance only.
     */
    public final void onHide() {
        super.onHide();
        // Clears only entry 2 of the shared key-flag array. All other key flags keep their current
        // state when the screen is hidden.
        GameCanvas.keyFlags[2] = false;
        resetView();
        objectList.clear();
        markerList.clear();
        labelList.clear();
    }

    // Event 1 requests the hint only when the first option is on and the session is not locked
    public final void onEvent(byte type) {
        if (type == 1 && GameCanvas.config.options[0] && !Session.locked) {
            hintRequested = true;
        }
    }
}
