/*
 * Holds a large set of static fields (images, image arrays, ObjectList collections, Registry
 * values, counters, flags and layout numbers) on a final Screen subclass that also implements
 * Listener. Alongside them is one static method, clears(), which returns each of those static
 * fields to null, zero or false. Because the fields are static, every instance shares them, and so
 * does any code that reaches them through the class name. The only per-instance field is
 * flashTimer2, which clears() leaves alone. Code that reads a reference field after clears() and
 * before something assigns it again gets null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Being final, no subclass can add state here. Apart from flashTimer2, everything the class keeps
 * is class-wide rather than tied to one GameState object.
 */
public final class GameState extends Screen implements Listener {

    /**
     * None of these declarations has an initializer. Until something assigns them, each starts at
     * Java's default value: null, 0, 0L or false.
     */
    public static String title;
    public static String statusText;
    public static int frameCounter;
    public static int levelScore;
    private static boolean redrawNeeded;
    private static boolean inputBlocked;
    public static ObjectList effectQueue;
    public static ObjectList menuItems;
    public static String[] labels;
    public static byte mode;
    private static int cameraX2;
    private static int cameraY2;
    private static int halfWidth;
    private static int halfHeight;
    public static ObjectList cachedList;
    public static ObjectList effects;
    public static Image backImage;
    public static Image bannerImage;
    public static Image hudImage;
    public static Image backdropImage;
    private static Image cursorImage2;
    public static Image backgroundImage;
    private static Image cursorImage3;
    public static Image iconRight;
    public static Image extraImage;
    public static Image eventImage;
    public static Image panelImage;
    public static Random2 camera;
    public static Image[] characterFrames;
    public static Image[] buttonImages;
    public static Image[] arImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    private static Image[] iconFrames;
    private static Image[] tileFrames;
    public static Image[] textImages;
    private static Image[] effectFrames;
    public static Image[] commandImages;
    public static Image[] barImages;
    public static Image[] bImages;
    private static Image[] digitImages;
    private static Image cursorImage4;
    public static Image arrowImage;
    public static Image boxImage;
    public static Image colorImage;
    public static Image floorImage;
    public static Image ceilingImage;
    public static Image markerImage;
    public static Image npcImage;
    public static Image coinImage;
    public static Image gemImage;
    public static Image checkImage;
    public static Image healthImage;
    public static Image barrelImage;
    public static Image bridgeImage;
    public static Image cloudImage;
    public static Image rockImage;
    public static Image grassImage;
    public static Image backgroundImage2;
    public static Image iceImage;
    public static Image sandImage;
    public static Image dirtImage;
    public static Image petIconImage;
    public static Image frameImage;
    public static Image overlayImage;
    public static Image shadowImage;
    private static Image badgeImage;
    private static Image borderImage;
    private static Image selectorImage;
    public static Image headerImage;
    public static Image footerImage;
    private static Image splashImage;
    public static ObjectList pauseScreen;
    /**
     * The fields typed long (this one, nextAttackTime, deadline2, deadline and frameStamp) are
     * reset with 0L in clears(). A reset cannot distinguish a cleared value from a genuine zero.
     */
    private static long effectEndTime;
    private static int effectDuration;
    public static int lives;
    public static int ammo;
    private static String[] hintTexts;
    private static byte mode2;
    public static byte attackFlag;
    private static boolean paused;
    private static boolean flagA;
    private static boolean flagB;
    private static boolean soundMuted;
    public static boolean isLoaded;
    public static ObjectList chatList;
    private static ObjectList errorScreen;
    public static byte speed;
    public static boolean hasTarget;
    private static boolean dragActive;
    private static boolean touchActive;
    public static int pendingCount;
    public static int pendingMode;
    private static int battleTicks;
    public static int playerDir;
    public static ObjectList helpScreen;
    public static ObjectList aboutScreen;
    public static ObjectList armorList;
    public static ObjectList highScoreScreen;
    public static Registry inputHandlerA;
    public static Registry inputHandlerB;
    public static Registry inputHandlerC;
    public static Registry inputHandlerD;
    private static int refreshTimer;
    public static int level;
    private static int cooldown;
    private static int enemyCount;
    private static int hintTimer;
    private static ObjectList dialogScreen;
    public static int combo;
    public static Image cursorImage;
    public static Image[] bannerFrames;
    public static Entity soundPlayer;
    public static short[] layoutData;
    private static long nextAttackTime;
    public static String[] labelTexts;
    public static Dialog dialog;
    private static int layoutX1;
    private static int layoutX2;
    private static int layoutX3;
    private static int cellCount;
    private static int actionButtonX;
    private static int actionButtonY;
    private static int layoutC;
    private static int layoutD;
    private static int layoutE;
    private static int layoutF;
    private static int layoutH;
    private static int downButtonX;
    private static int downButtonY;
    private static int buttonY;
    private static int animPhase;
    private static int animFrame2;
    private static int buttonWidth;
    private static int buttonRow;
    private static int soundIndex;
    private static int viewWidth;
    public static String[] labelTexts2;
    public static String[] optionTexts;
    private static int[] rowOffsets;
    private static int viewHeight;
    private static int cursorIndex;
    private static int comboCount;
    private static long deadline2;
    private static boolean shaking;
    private static byte shakeLevel;
    public static Button animator;
    private static int[][] hitBoxes;
    public static boolean isDirty;
    public static int lineCount;
    private static int[] borderColors;
    private static int bonusPoints;
    private static int penaltyPoints;
    public static int pageIndex;
    private static int[] columnX;
    private static int[] colorsPositive;
    private static int[] colorsNegative;
    public static boolean canContinue;
    public static boolean canRetry;
    public static long deadline;
    private static int displayMode;
    private static int maxHealth;
    private static int armorPoints;
    private static int shieldPoints;
    private static int energyPoints;
    private static int manaPoints;
    private static int staminaPoints;
    /**
     * A two-dimensional byte array, held by reference only, so clears() drops the whole grid with
     * a single null assignment. No row is zeroed one by one.
     */
    public static byte[][] pathGrid;
    public static byte drawOffsetX;
    public static byte drawOffsetY;
    public static boolean saveValid;
    private static int[] stageScores;
    private static int[] stageTimes;
    private static ObjectList resultScreen;
    public static Registry musicPlayerA;
    public static Registry musicPlayerB;
    public static short eventCode;
    public static long frameStamp;
    public static Animation2[] units;
    public static Player2 player;
    private static byte[] packedData;
    private static String[] fileNames;
    private static int[] pathIndexes;
    private static int[] pathLengths;
    private static short[] phaseXs;
    private static short[] phaseYs;
    private static int[] edgeIndexes;
    private static int[] levelIndexes;
    public static ObjectList battlers;
    /**
     * This is the only instance field in the class. Because clears() is static and touches only
     * static fields, this value survives a reset and stays separate for each GameState object.
     */
    private int flashTimer2;
    public static ObjectList exitScreen;
    public static boolean clampRight;
    public static boolean clampBottom;
    private static int[][] gridCells;
    public static int bonusA;
    public static int actionCooldown2;
    public static int bonusC;
    public static int bonusD;
    private static boolean hasFocus;
    public static boolean bonusFlag;

    // Resets all static state to its defaults.
    public static void clears() {
        // Each line gives a field the same value Java supplies before any assignment. After this
        // call, the static state reads as it did when the class was first loaded. No line reads
        // another field, so the order of these assignments carries no meaning. A static field
        // added to the class needs a matching line here, or it keeps its old value across a reset.
        title = null;
        statusText = null;
        frameCounter = 0;
        levelScore = 0;
        redrawNeeded = false;
        inputBlocked = false;
        effectQueue = null;
        menuItems = null;
        labels = null;
        mode = 0;
        cameraX2 = 0;
        cameraY2 = 0;
        halfWidth = 0;
        halfHeight = 0;
        cachedList = null;
        effects = null;
        // Nulling the Image references and Image arrays only drops this class's hold on them. The
        // images become collectable once no other object still refers to them; this method does
        // not dispose of them itself.
        backImage = null;
        bannerImage = null;
        hudImage = null;
        backdropImage = null;
        cursorImage2 = null;
        backgroundImage = null;
        cursorImage3 = null;
        iconRight = null;
        extraImage = null;
        eventImage = null;
        panelImage = null;
        // The camera object is discarded rather than reset in place. Code that uses it after
        // clears() must assign a new one first, or the call fails with a NullPointerException.
        camera = null;
        characterFrames = null;
        buttonImages = null;
        arImages = null;
        bdImages = null;
        backgroundImages = null;
        arrowBigImages = null;
        iconFrames = null;
        tileFrames = null;
        textImages = null;
        effectFrames = null;
        commandImages = null;
        barImages = null;
        bImages = null;
        digitImages = null;
        cursorImage4 = null;
        arrowImage = null;
        boxImage = null;
        colorImage = null;
        floorImage = null;
        ceilingImage = null;
        markerImage = null;
        npcImage = null;
        coinImage = null;
        gemImage = null;
        checkImage = null;
        healthImage = null;
        barrelImage = null;
        bridgeImage = null;
        cloudImage = null;
        rockImage = null;
        grassImage = null;
        backgroundImage2 = null;
        iceImage = null;
        sandImage = null;
        dirtImage = null;
        petIconImage = null;
        frameImage = null;
        overlayImage = null;
        shadowImage = null;
        badgeImage = null;
        borderImage = null;
        selectorImage = null;
        headerImage = null;
        footerImage = null;
        splashImage = null;
        // The ObjectList fields (pauseScreen here, chatList, errorScreen, helpScreen and the
        // others further down) lose their lists entirely rather than being emptied. A list still
        // held elsewhere keeps its contents.
        pauseScreen = null;
        effectEndTime = 0L;
        effectDuration = 0;
        lives = 0;
        ammo = 0;
        hintTexts = null;
        mode2 = 0;
        attackFlag = 0;
        paused = false;
        flagA = false;
        flagB = false;
        soundMuted = false;
        isLoaded = false;
        chatList = null;
        errorScreen = null;
        // The byte fields speed, mode, mode2, attackFlag, shakeLevel, drawOffsetX and drawOffsetY
        // are set with int literals. This compiles because 0 is a constant that fits in a byte.
        speed = 0;
        hasTarget = false;
        dragActive = false;
        touchActive = false;
        pendingCount = 0;
        pendingMode = 0;
        battleTicks = 0;
        playerDir = 0;
        helpScreen = null;
        aboutScreen = null;
        armorList = null;
        highScoreScreen = null;
        // The four Registry handlers, and later musicPlayerA and musicPlayerB, become null here.
        // Anything that calls through them between this reset and their next assignment would hit
        // a null reference.
        inputHandlerA = null;
        inputHandlerB = null;
        inputHandlerC = null;
        inputHandlerD = null;
        refreshTimer = 0;
        level = 0;
        cooldown = 0;
        enemyCount = 0;
        hintTimer = 0;
        dialogScreen = null;
        combo = 0;
        cursorImage = null;
        bannerFrames = null;
        soundPlayer = null;
        // The layout array goes to null together with the individual layout numbers that follow. A
        // later pass that rebuilds layout has to refill both the array and those numbers.
        layoutData = null;
        nextAttackTime = 0L;
        labelTexts = null;
        dialog = null;
        layoutX1 = 0;
        layoutX2 = 0;
        layoutX3 = 0;
        cellCount = 0;
        actionButtonX = 0;
        actionButtonY = 0;
        layoutC = 0;
        layoutD = 0;
        layoutE = 0;
        layoutF = 0;
        layoutH = 0;
        downButtonX = 0;
        downButtonY = 0;
        buttonY = 0;
        animPhase = 0;
        animFrame2 = 0;
        buttonWidth = 0;
        buttonRow = 0;
        soundIndex = 0;
        viewWidth = 0;
        labelTexts2 = null;
        optionTexts = null;
        rowOffsets = null;
        viewHeight = 0;
        cursorIndex = 0;
        comboCount = 0;
        deadline2 = 0L;
        shaking = false;
        shakeLevel = 0;
        animator = null;
        hitBoxes = null;
        isDirty = false;
        lineCount = 0;
        borderColors = null;
        bonusPoints = 0;
        penaltyPoints = 0;
        pageIndex = 0;
        columnX = null;
        colorsPositive = null;
        colorsNegative = null;
        canContinue = false;
        canRetry = false;
        deadline = 0L;
        displayMode = 0;
        maxHealth = 0;
        armorPoints = 0;
        shieldPoints = 0;
        energyPoints = 0;
        manaPoints = 0;
        staminaPoints = 0;
        pathGrid = null;
        drawOffsetX = 0;
        drawOffsetY = 0;
        saveValid = false;
        stageScores = null;
        stageTimes = null;
        resultScreen = null;
        musicPlayerA = null;
        musicPlayerB = null;
        // eventCode is a short, so the literal 0 fits without a cast, just as it does for the byte
        // fields.
        eventCode = 0;
        frameStamp = 0L;
        units = null;
        // Clearing player and units drops this class's references to those objects. Game objects
        // still referenced from other lists, such as battlers before its own line runs, are not
        // walked or reset here.
        player = null;
        packedData = null;
        fileNames = null;
        pathIndexes = null;
        pathLengths = null;
        phaseXs = null;
        phaseYs = null;
        edgeIndexes = null;
        levelIndexes = null;
        battlers = null;
        exitScreen = null;
        clampRight = false;
        clampBottom = false;
        gridCells = null;
        bonusA = 0;
        actionCooldown2 = 0;
        bonusC = 0;
        bonusD = 0;
        // hasFocus is private, so only code in this class sets it again after the reset.
        hasFocus = false;
        // This is the last assignment. Nothing follows, so the method neither returns a value nor
        // reports whether any field held non-default state before the call.
        bonusFlag = false;
    }
}
