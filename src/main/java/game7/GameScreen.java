package game7;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Listener {
    public static String mapName;
    public int coins;
    public int maxHp;
    private int viewCols;
    private int viewRows;
    public int endCol;
    public int bottomRow;
    /**
     * dirX and dirY are read as pairs by index, so both must keep the same length and order.
     */
    private int[] dirX = {-1, 2, 1, -2};
    private int[] dirY = {-3, 2, -1, 1};
    /**
     * Starts at -1 rather than 0, so the first shake step can be told apart from no shake at all.
     */
    private int shakeStep = -1;
    public static String statusText;
    public static int cursorX;
    public static int cursorY;
    private static boolean centeredX;
    private static boolean centeredY;
    public ObjectList items = new ObjectList();
    public ObjectList buildings = new ObjectList();
    public static ObjectList effects4;
    public ObjectList actorsTemp = new ObjectList();
    public int counter = 0;
    private boolean active = true;
    private boolean introDone = false;
    public boolean dirty;
    public static ObjectList globalList;
    private int burstTimer;
    private int actionTimer;
    public static String[] menuItems;
    public static byte menuIndex;
    private static int screenWidth;
    private static int screenHeight;
    private static int halfScreenWidth;
    private static int halfScreenHeight;
    public ObjectList buffs = new ObjectList();
    public Network manager = Network.getInstance();
    private String[] messageTexts;
    private int[] messageX;
    private int[] messageY;
    private int[] messageOffsetX;
    private int[] messageSpeedY;
    private int[] messageState;
    private int[] messageType;
    public static ObjectList eventList;
    public static ObjectList labels;
    /**
     * -1 marks that nothing is selected; real ids are expected to be zero or more.
     */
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
    public static RandomSource hud;
    public boolean chatPending = false;
    public boolean chatInputOpen;
    public Panel chatInput = new Panel();
    public Panel chatInput2 = new Panel();
    private int actionCounter;
    public boolean isActive;
    private boolean busy;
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
    private static Image cursorImage5;
    public static Image cursorImage4;
    public static Image titleImage;
    public static Image colorImg;
    public static Image questImg;
    public static Image homeImage;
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
    private static Image backgroundImage2;
    private static Image autoImg;
    public static Image hImg;
    public static Image petIconImg;
    private static Image arrowImage;
    public static ObjectList skillTemplates;
    public ObjectList droppedItems;
    private int focusIndex;
    private int scrollOffset;
    private boolean flipFlag;
    private boolean autoTarget;
    private static long timerEndTime;
    private static int cooldown2;
    public static int pathState;
    public Entity target;
    public static int goldAmount;
    private static String[] optionTexts;
    private static byte optionIndex;
    public static byte pendingAction;
    private static boolean searchingEntity;
    private static boolean hasPendingShow;
    private static boolean searchingUnit;
    private static boolean hasNotice;
    public static boolean paused;
    public static ObjectList messageList;
    private static ObjectList pendingMessages;
    public static byte stepFlag;
    public static boolean paused2;
    private static boolean dragging;
    private static boolean allowSelect;
    public static int scoreA;
    public static int scoreB;
    private static int stepTimer;
    public static int level;
    public static ObjectList turnList;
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
    private int bubbleCol;
    private int blinkTimer;
    private int retargetCooldown;
    public int selectedTile;
    public static int pendingCount;
    private static int dropCount;
    private static int panelWidth;
    private static int panelHeight;
    private Route route;
    private static ObjectList modeList;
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
    public static Entity dialogOwner;
    public static short[] delays;
    private static long startedAt;
    public static String[] spawnNames;
    public short[] blockedIds;
    private Button endEvent;
    private Button playButton;
    private Button backEvent;
    private Button rightSoftkey;
    private Button actionButton;
    private Button hoverPanel;
    private Button helpButton;
    public Button chatButton;
    public static TimedLabel activePanel;
    public short activeEffectId;
    private static int labelHeight;
    private static int labelY;
    private static int titleY;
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
    private int lastKey;
    private static int[] effectColors;
    private static int effectIndex;
    private int barWidthBase;
    private int chatMaxHeight;
    private Effect cameraPos;
    private static int cameraX;
    private static int cameraY;
    private Effect[] hotspots;
    private int flashTimer;
    private static long lastUpdateMs;
    private static boolean trackingEnabled;
    private static byte kills;
    public static Monster activeTask;
    private int chatTop;
    private static int[][] offsetTable;
    private ObjectList candidates;
    private int[] evenDirections;
    private int[] oddDirections;
    public static boolean pathLocked;
    private ObjectList pendingMoves;
    private int cycleIndex;
    public static int hitCooldown;
    private int[] colors;
    private static int[] frameColors;
    private static int shakeX;
    private static int shakeY;
    public static int shakeFrames;
    private static int[] buttonXs;
    private static int[] colorsA;
    private static int[] colorsB;
    private short lastSelected;
    public static boolean timerActive;
    public static boolean timerPaused;
    public static long timerDeadline;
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
    private Effect focusEffect;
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
    private short minDamage;
    private short maxDamage;
    public static ObjectMap classRegistry;
    public static ObjectMap skillRegistry;
    public static short spawnDelay;
    public static long lastTick;
    public static Marker2[] monsters;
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
    public static ObjectList dialogList;
    private int resetTimer;
    private int attackCooldown;
    public static ObjectList pendingList;
    public static boolean gameOver;
    public static boolean levelCleared;
    private int[] jitterX;
    private int[] jitterY;
    public ObjectList deadList;
    private static int[][] weightTable;
    public static int scrollX;
    public static int delayCounter;
    public static int spawnIndex;
    public static int stageState;
    private static boolean phaseDone;
    public static boolean effectsActive;
    private int phaseStep;
    private int actionIndex;
    public boolean cameraMoved;
    public boolean autoAim;
    public boolean autoMove;

    static {
        // The class is registered before cinitclone runs, so the registration happens even if
        // building a static value fails.
        Static.regClass(59);
        // Static values are set through cinitclone so that the same code can put them back later
        // without reloading the class.
        cinitclone();
    }

    // Sets every static field back to its initial value.
    public static void cinitclone() {
        mapName = "";
        statusText = "2.9.5";
        effects4 = new ObjectList();
        globalList = new ObjectList();
        menuItems = null;
        menuIndex = 0;
        new ObjectList();
        eventList = new ObjectList();
        labels = new ObjectList();
        // The HUD random source is seeded fresh from SeedSource each time statics are reset, so
        // its sequence differs between resets.
        hud = new RandomSource(SeedSource.get());
        skillTemplates = new ObjectList();
        // -1 is kept apart from any real System.currentTimeMillis value, which is never negative.
        timerEndTime = -1L;
        cooldown2 = 0;
        pathState = 0;
        searchingEntity = false;
        hasPendingShow = false;
        searchingUnit = false;
        hasNotice = false;
        messageList = new ObjectList();
        new ObjectList();
        pendingMessages = new ObjectList();
        stepFlag = 0;
        dragging = false;
        scoreA = 0;
        scoreB = 0;
        turnList = new ObjectList();
        bonusList = new ObjectList();
        givenItems = new ObjectList();
        receivedItems = new ObjectList();
        primaryStrings = new ObjectMap();
        itemCache = new ObjectMap();
        tertiaryStrings = new ObjectMap();
        secondaryStrings = new ObjectMap();
        dropCount = 0;
        panelWidth = 122;
        modeList = new ObjectList();
        // -1 means no index is selected, as with selectedId.
        selectedIndex = -1;
        // The five delays are in milliseconds, to match the millisecond clock used elsewhere in
        // this class.
        delays = new short[]{2000, 500, 1000, 1500, 1000};
        startedAt = 0L;
        // hostList and portList are paired by index, so an entry added to one needs a matching
        // entry at the same index in the other.
        hostList = new String[]{"203.0.113.10", "203.0.113.20"};
        portList = new String[]{"19129", "19129"};
        effectColors = new int[]{15, 25, 35, 40};
        lastUpdateMs = 0L;
        trackingEnabled = false;
        // Four rows of four values, one row for each of the four directions used by the other
        // tables here.
        offsetTable = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
        byte[][] stepsY = new byte[4][];
        byte[] stepY0 = new byte[4];
        stepY0[2] = -48;
        stepY0[3] = 48;
        stepsY[0] = stepY0;
        byte[] stepY1 = new byte[4];
        stepY1[2] = -32;
        stepY1[3] = 32;
        stepsY[1] = stepY1;
        byte[] stepY2 = new byte[4];
        stepY2[2] = -16;
        stepY2[3] = 16;
        stepsY[2] = stepY2;
        stepsY[3] = new byte[4];
        byte[][] stepsX = new byte[4][];
        byte[] stepX0 = new byte[4];
        stepX0[0] = 48;
        stepX0[1] = -48;
        stepsX[0] = stepX0;
        byte[] stepX1 = new byte[4];
        stepX1[0] = 32;
        stepX1[1] = -32;
        stepsX[1] = stepX1;
        byte[] stepX2 = new byte[4];
        stepX2[0] = 16;
        stepX2[1] = -16;
        stepsX[2] = stepX2;
        stepsX[3] = new byte[4];
        pathLocked = false;
        // Colors are packed 0xRRGGBB ints written in decimal.
        frameColors = new int[]{6898216, 11897430, 14469298};
        shakeX = 0;
        shakeY = 0;
        shakeFrames = 0;
        // colorsA and colorsB both hold six colors, so code that reads them with one shared index
        // stays in range for both.
        colorsA = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
        colorsB = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
        timerActive = false;
        timerPaused = false;
        // The deadline starts at load time rather than zero, so a check comparing it with the
        // current time sees it as already reached.
        timerDeadline = System.currentTimeMillis();
        mode2 = 1;
        loaded = false;
        // Each knockback direction moves along a single axis: indexes 0 and 1 move on Y by +20 and
        // -20, and indexes 2 and 3 move on X by -20 and +20. The other axis stays 0 from array
        // creation.
        int[] knockX = new int[4];
        knockX[2] = -20;
        knockX[3] = 20;
        knockbackX = knockX;
        int[] knockY = new int[4];
        knockY[0] = 20;
        knockY[1] = -20;
        knockbackY = knockY;
        spawnQueue = new ObjectList();
        // 250 is in the same millisecond unit as lastTick.
        spawnDelay = 250;
        // lastTick starts at the current time, so the first elapsed-time check measures from load
        // and not from the epoch.
        lastTick = System.currentTimeMillis();
        int[] xStarts = {192, 200, 204, 208, 168, 176};
        int[] xEnds = {704, 712, 716, 720, 256, 256};
        monsters = null;
        player = new World();
        // startTypes, startNames, startLevels and cooldowns are parallel tables of five entries
        // each; index i describes the same start choice in all four.
        byte[] typeValues = new byte[5];
        typeValues[0] = 1;
        typeValues[2] = 3;
        typeValues[3] = 2;
        typeValues[4] = 4;
        startTypes = typeValues;
        startNames = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
        // Only entries 3 and 4 get level 50; the rest keep the default 0.
        int[] levelValues = new int[5];
        levelValues[3] = 50;
        levelValues[4] = 50;
        startLevels = levelValues;
        cooldowns = new int[]{60, 120, 180, 90, 150};
        // startXs and startYs hold four positions, one fewer than the five start choices, so they
        // cannot be indexed by the same start index.
        startXs = new short[]{315, 343, 520, 496};
        startYs = new short[]{160, 344, 159, 335};
        // baseXs and baseYs are paired by index, with five points each.
        baseXs = new int[]{688, 224, 192, 592, 496};
        baseYs = new int[]{704, 672, 176, 416, 80};
        dialogList = new ObjectList();
        pendingList = new ObjectList();
        int[] spreadOffsets = {-16, 16, -32, 32, 10, 48, 5, -48};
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

    public static void init() {
        // Static setup is passed to Config.load; nothing else is prepared here.
        Config.load();
    }

    @Override
    public final void reset() {
        // The parent reset runs first, so the steps below work on state the parent has already
        // reset.
        super.reset();
        // The held flag at index 2 is cleared so a key held before the reset does not keep acting
        // after it.
        game7.code.main.GameCanvas.keyHeld[2] = false;
        // Layout is rebuilt before the lists are cleared, so the lists are empty again by the time
        // reset returns.
        initLayout();
        // dialogList and pendingList are static, so clearing them here also empties them for any
        // other code reading them.
        dialogList.clear();
        deadList.clear();
        pendingList.clear();
    }

    /**
     * Only key 1 is handled; every other key code is ignored.
     */
    public final void onKeyPress(byte key) {
        // Auto-aim is turned on only when hudPanel has flag 0 set as well.
        if (key == 1 && game7.code.main.GameCanvas.hudPanel.flags[0]) {
            // While Collision is locked, the key press has no effect. autoAim is only ever set to
            // true here and is never cleared.
            if (!Collision.locked) {
                autoAim = true;
            }
        }
    }
}
