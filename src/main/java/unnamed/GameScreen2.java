/*
 * Runs the main game screen: it holds the camera, entity and effect lists, HUD images and layout
 * values, and a large set of static defaults that the static block assigns through cinitclone. The
 * largest method, handleKey, turns a quick-slot key press into one action: using an item, casting
 * a skill with no target list, or a targeted attack. A targeted attack collects victims from
 * entities around the current target titleId, plays the attack on the static player, and sends an
 * attack packet. Each attack also sets the static nextAttackTime gate and restarts slot cooldowns.
 * onEvent and handleKey share attackLock together with the targetX/targetY snapshot it guards.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Screen for the world view; as a Listener, it receives events through onEvent, which can only
 * raise attackLock.
 */
public final class GameScreen2 extends Screen
    implements Listener
{
    public static String inputText;
    public int cameraX;
    public int cameraY;
    private int shakeX;
    private int shakeY;
    public int cameraTargetX;
    public int cameraTargetY;
    private int[] shakeOffsetsX = {-1, 2, 1, -2};
    private int[] shakeOffsetsY = {-3, 2, -1, 1};
    private int shakeIndex = -1;
    public static String version;
    public static int screenWidth;
    public static int screenHeight;
    private static boolean firstLoad;
    private static boolean loaded;
    public ObjectList entities = new ObjectList();
    public ObjectList effects = new ObjectList();
    public static ObjectList messages;
    public ObjectList drops = new ObjectList();
    public int frameCount = 0;
    private boolean firstFrame = true;
    private boolean menuOpen = false;
    public boolean visible;
    public static ObjectList notices;
    private int scrollX;
    private int scrollY;
    public static String[] serverNames;
    public static byte serverIndex;
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    public ObjectList shops = new ObjectList();
    /**
     * Taken once when the screen is built, but handleKey asks NetSender.getInstance() again each
     * time it sends.
     */
    public NetSender netSender = NetSender.getInstance();
    private String[] menuLabels;
    private int[] menuX;
    private int[] menuY;
    private int[] menuWidths;
    private int[] menuHeights;
    private int[] menuColors;
    private int[] menuIcons;
    public static ObjectList partyMembers;
    public static ObjectList friends;
    public short selectedId = -1;
    public static Image frameImage;
    public static Image barImage;
    public static Image arrowImage;
    public static Image iconImage;
    private static Image cursorImage;
    public static Image shadowImage;
    private static Image hpBarImage;
    public static Image mpBarImage;
    public static Image expBarImage;
    public static Image buttonImage;
    public static Image avatarImage;
    public static RandomSource random;
    public boolean chatPending = false;
    public boolean chatOpen;
    public Fader fadeIn = new Fader();
    public Fader fadeOut = new Fader();
    /**
     * Attack sequence counter kept in 0..99: handleKey increments it modulo 100, so 99 becomes 0.
     * It is passed to player.attack and written as the last byte of each attack packet.
     */
    private int sequenceNumber;
    public boolean showMap;
    private boolean mapLoaded;
    public static Image[] skillIcons;
    public static Image[] effectFrames;
    public static Image[] digitImages;
    public static Image[] arrowFrames;
    public static Image[] buttonFrames;
    public static Image[] tileImages;
    private static Image[] waterFrames;
    private static Image[] fireFrames;
    public static Image[] itemIcons;
    private static Image[] cloudFrames;
    public static Image[] petFrames;
    public static Image[] mountFrames;
    public static Image[] flagFrames;
    private static Image[] smokeFrames;
    private static Image loadingImage;
    public static Image logoImage;
    public static Image backgroundImage;
    public static Image panelImage;
    public static Image tabImage;
    public static Image chatImage;
    public static Image closeImage;
    public static Image okImage;
    public static Image cancelImage;
    public static Image leftArrowImage;
    public static Image rightArrowImage;
    public static Image upArrowImage;
    public static Image downArrowImage;
    public static Image targetImage;
    public static Image selectImage;
    public static Image goldImage;
    public static Image gemImage;
    public static Image expImage;
    public static Image levelImage;
    public static Image partyImage;
    public static Image guildImage;
    public static Image mailImage;
    public static Image questImage;
    public static Image bagImage;
    public static Image settingsImage;
    private static Image cornerImage;
    private static Image lineImage;
    private static Image dotImage;
    public static Image miniMapImage;
    public static Image playerDotImage;
    private static Image enemyDotImage;
    public static ObjectList skillInfos;
    public ObjectList pathNodes;
    private int touchX;
    private int touchY;
    private boolean touching;
    private boolean dragging;
    private static long lastTouchTime;
    private static int touchCount;
    public static int pingTime;
    /**
     * Current target actor read by handleKey. Owner 5 sends a packet of its own. Kind 0 and kind 1
     * take part in target collection. Kind above 2 only gets an acknowledgement. A swimming target
     * on key 0 goes to handleTargetAction.
     */
    public Actor titleId;
    public static int zoneId;
    private static String[] tipTexts;
    private static byte tipIndex;
    public static byte weather;
    private static boolean showHelp;
    private static boolean showChat;
    private static boolean showParty;
    private static boolean showQuest;
    /**
     * When true, handleKey starts neither the shared reuse timers nor the used slot's cooldown
     * after an attack.
     */
    public static boolean isLoaded;
    public static ObjectList chatLines;
    private static ObjectList systemLines;
    public static byte chatChannel;
    /**
     * When true, handleKey skips the energy check for skills and builds the target list from every
     * eligible kind-1 actor, with no range test and no maxTargets cap.
     */
    public static boolean paused;
    private static boolean autoAttack;
    private static boolean autoPickup;
    public static int mapId;
    public static int mapZone;
    private static int mapType;
    public static int mapWidth;
    public static ObjectList portals;
    /**
     * Player position captured at the moment attackLock turns from false to true; later attacks
     * leave it alone until the lock is cleared.
     */
    private int targetX;
    private int targetY;
    private int moveTimer;
    public static ObjectList npcList;
    public static ObjectList monsterList;
    public static ObjectList itemList;
    public static Position startPos;
    public static Position endPos;
    public static Position touchStart;
    public static Position touchEnd;
    private int[] keyStates;
    private static int keyHoldTime;
    public ObjectList floatTexts;
    public int floatTimer;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    public int dialogHeight;
    public static int dialogType;
    private static int barValue;
    private static int barMax;
    private static int barWidth;
    private Effect currentEffect;
    private static ObjectList pendingRequests;
    public static int requestId;
    public String requestText;
    public int menuIndex;
    public int menuCount;
    public int menuScroll;
    private int menuOffset;
    public int tabIndex;
    private int tabCount;
    public static Image petImage;
    public static Image[] horseFrames;
    public static Actor focusActor;
    // Attack cooldown in milliseconds, indexed by the player's school.
    public static short[] layoutData;
    /**
     * Shared gate for quick-slot input: handleKey ignores keys while this time is in the future.
     * After an attack it becomes now plus layoutData[player.school], so school 1 blocks input for
     * 500 ms.
     */
    private static long nextAttackTime;
    public static String[] helpTexts;
    public short[] skillIds;
    private Panel mainPanel;
    private Panel skillPanel;
    private Panel bagPanel;
    private Panel questPanel;
    private Panel shopPanel;
    private Panel chatPanel;
    private Panel mapPanel;
    public Panel activePanel;
    public static Popup popup;
    public short popupId;
    private static int hudX;
    private static int hudY;
    private static int hudWidth;
    private static int hudHeight;
    private static int barX;
    private static int barY;
    private static int barHeight;
    private static int iconX;
    private static int iconY;
    private static int iconSize;
    private static int slotX;
    private static int slotY;
    private static int slotSize;
    private static int slotGap;
    private static int chatX;
    private static int chatY;
    private static int chatWidth;
    private static int chatHeight;
    private static int mapX;
    private static int mapY;
    public static String[] serverHosts;
    public static String[] serverPorts;
    private boolean connecting;
    private int connectTimer;
    private static int[] levelThresholds;
    private static int levelStep;
    private int animFrame;
    private int animTimer;
    private Tile currentTile;
    private static int tileCols;
    private static int tileRows;
    private Tile[] tiles;
    private int tileCount;
    private static long lastSaveTime;
    private static boolean saving;
    private static byte saveSlot;
    public static ItemInfo selectedItem;
    private int itemCount;
    private static int[][] angleLimits;
    private ObjectList trailPoints;
    private int[] trailX;
    private int[] trailY;
    public static boolean autoMove;
    private ObjectList autoPath;
    private int autoStep;
    public static int autoTarget;
    private int[] colors;
    private static int[] skyColors;
    private static int skyIndex;
    private static int skyTimer;
    public static int dayTime;
    private static int[] lightColors;
    private static int[] warmColors;
    private static int[] coolColors;
    private short highlightId;
    public static boolean showNames;
    public static boolean showHp;
    public static long startTime;
    private static int speedFactor;
    public ObjectList effectsBack;
    public ObjectList effectsFront;
    public ObjectList effectsTop;
    private static int scrollOffset;
    private static int scrollSpeed;
    private static int scrollMin;
    private static int scrollMax;
    private static int scrollStep;
    private static int scrollDelay;
    private Tile hoverTile;
    private Sprite cursorSprite;
    private short cursorX;
    private short cursorY;
    private short cursorWidth;
    private short cursorHeight;
    public static byte[][] mapData;
    public static byte mapCols;
    public static byte mapRows;
    public static boolean mapReady;
    private static int[] directionDx;
    private static int[] directionDy;
    private static ObjectList pendingMoves;
    private byte moveDirection;
    private short moveX;
    private short moveY;
    public static Position lastPos;
    public static Position nextPos;
    public static short moveDelay;
    public static long lastMoveTime;
    public static Quest[] quests;
    public static Slot player;
    private static byte[] schoolOrder;
    private static String[] schoolKeys;
    private static int[] schoolOffsets;
    private static int[] schoolHues;
    private static short[] homeX;
    private static short[] homeY;
    private int[] fxX;
    private int[] fxY;
    private int[] fxTimer;
    private static int[] spawnX;
    private static int[] spawnY;
    public static ObjectList floorItems;
    private int fxIndex;
    private int fxCount;
    public static ObjectList damageTexts;
    public static boolean soundOn;
    public static boolean musicOn;
    private int[] shakeTimes;
    private int[] shakePowers;
    public ObjectList hitEffects;
    private static int[][] animSequences;
    public static int touchState;
    public static int touchDownX;
    public static int touchDownY;
    public static int touchTime;
    private static boolean longPress;
    public static boolean swiped;
    private int comboCount;
    /**
     * Cycles through 0..4; handleKey advances it once per skill cast or attack.
     */
    private int fxCounter;
    public boolean attacking;
    /**
     * Raised by onEvent (event 1, option 0 enabled, Collision not locked) and by handleKey. Only
     * the false-to-true change records targetX/targetY.
     */
    public boolean attackLock;
    public boolean moving;

    static {
        // Registers the class id before cinitclone assigns the static defaults, so every static
        // list and table is built once the class is loaded.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Assigns every static default in one place; because it is public and reassigns fresh lists,
     * calling it again discards any static state built up since.
     */
    public static void cinitclone() {
        inputText = "";
        version = "2.9.5";
        messages = new ObjectList();
        notices = new ObjectList();
        serverNames = null;
        serverIndex = 0;
        new ObjectList();
        partyMembers = new ObjectList();
        friends = new ObjectList();
        // Seeded with the current time in milliseconds, so each run gets a different sequence.
        random = new RandomSource(Util.nowMillis());
        skillInfos = new ObjectList();
        lastTouchTime = -1L;
        touchCount = 0;
        pingTime = 0;
        showHelp = false;
        showChat = false;
        showParty = false;
        showQuest = false;
        chatLines = new ObjectList();
        new ObjectList();
        systemLines = new ObjectList();
        chatChannel = 0;
        autoAttack = false;
        mapId = 0;
        mapZone = 0;
        portals = new ObjectList();
        npcList = new ObjectList();
        monsterList = new ObjectList();
        itemList = new ObjectList();
        startPos = new Position();
        endPos = new Position();
        touchStart = new Position();
        touchEnd = new Position();
        barValue = 0;
        barMax = 122;
        pendingRequests = new ObjectList();
        requestId = -1;
        // Five entries, so valid school values are 0 to 4; school 0 waits 2000 ms between attacks
        // and school 1 only 500 ms.
        layoutData = new short[]{2000, 500, 1000, 1500, 1000};
        nextAttackTime = 0L;
        serverHosts = new String[]{"203.0.113.10", "203.0.113.11"};
        serverPorts = new String[]{"19129", "19129"};
        levelThresholds = new int[]{15, 25, 35, 40};
        lastSaveTime = 0L;
        saving = false;
        angleLimits = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
        byte[][] jumpOffsetsY = {{0, 0, -48, 48}, {0, 0, -32, 32}, {0, 0, -16, 16}, new byte[4]};
        byte[][] jumpOffsetsX = {{48, -48, 0, 0}, {32, -32, 0, 0}, {16, -16, 0, 0}, new byte[4]};
        autoMove = false;
        skyColors = new int[]{6898216, 11897430, 14469298};
        skyIndex = 0;
        skyTimer = 0;
        dayTime = 0;
        warmColors = new int[]{15829117, 15756897, 15685704, 15089711, 13904665, 11409416};
        coolColors = new int[]{10943139, 7399019, 4509758, 2799908, 1416463, 555523};
        showNames = false;
        showHp = false;
        startTime = System.currentTimeMillis();
        speedFactor = 1;
        mapReady = false;
        // Direction steps of 20 units: index 0 gives (0, +20), 1 gives (0, -20), 2 gives (-20, 0)
        // and 3 gives (+20, 0), read together with directionDy.
        directionDx = new int[]{0, 0, -20, 20};
        directionDy = new int[]{20, -20, 0, 0};
        pendingMoves = new ObjectList();
        // Minimum gap in milliseconds between moves, timed from lastMoveTime, which starts at load
        // time.
        moveDelay = 250;
        lastMoveTime = System.currentTimeMillis();
        int[] iconSheetX = {192, 200, 204, 208, 168, 176};
        int[] iconSheetY = {704, 712, 716, 720, 256, 256};
        quests = null;
        player = new Slot();
        // A permutation of 0..4, one entry per school, matching the five-entry tables below it.
        schoolOrder = new byte[]{1, 0, 3, 2, 4};
        schoolKeys = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};
        schoolOffsets = new int[]{0, 0, 0, 50, 50};
        schoolHues = new int[]{60, 120, 180, 90, 150};
        // homeX and homeY are paired by index and have four entries, while spawnX and spawnY below
        // have five.
        homeX = new short[]{315, 343, 520, 496};
        homeY = new short[]{160, 344, 159, 335};
        spawnX = new int[]{688, 224, 192, 592, 496};
        spawnY = new int[]{704, 672, 176, 416, 80};
        floorItems = new ObjectList();
        damageTexts = new ObjectList();
        int[] bounceOffsets = {-16, 16, -32, 32, 10, 48, 5, -48};
        // Five three-step sequences; each begins with frame 0 and then names two further frames.
        animSequences = new int[][]{{0, 1, 2}, {0, 9, 10}, {0, 5, 6}, {0, 7, 8}, {0, 3, 4}};
        touchState = 0;
    }

    public static void releaseResources() {
        Resources.release();
    }

    /**
     * Calls super.reset first so the base screen is reset before this screen's state. Then it
     * clears Game.flags[2], runs resetState and empties the floor item, hit effect and damage text
     * lists. floorItems and damageTexts are static, so clearing them affects every instance.
     */
    public final void reset() {
        super.reset();
        Game.flags[2] = false;
        resetState();
        floorItems.clear();
        hitEffects.clear();
        damageTexts.clear();
    }

    public final void onEvent(byte event) {
        // Only event 1 has an effect, and only when option 0 is on and Collision is not locked;
        // the position snapshot is not taken here.
        if (event == 1 && Game.config.options[0] && !Collision.locked) {
            attackLock = true;
        }
    }

    // Handles a quick-slot key: uses an item, casts a self skill or attacks the selected target.
    private void handleKey(int i) {
        // Global lock: while Slot.locked is set, no key does anything, including the target
        // actions further down.
        if (Slot.locked) {
            return;
        }
        // Rejects the key while the shared attack cooldown runs; for example, 300 ms after a
        // school-1 attack, 200 ms remain and the key is dropped.
        if (nextAttackTime - Util.nowMillis() > 0L) {
            return;
        }
        // In keypad mode the key index is shifted down by 4, so key 5 selects slot 1. Results
        // below 0 fail the bounds test further down and reach no slot.
        if (Game.keypadMode) {
            i -= 4;
        }
        // A pending chat blocks keys only outside keypad mode.
        if (chatPending && !Game.keypadMode) {
            return;
        }
        // Key 0 on a swimming target bypasses the slots entirely and hands over to
        // handleTargetAction.
        if (titleId != null && titleId.isSwimming() && i == 0) {
            handleTargetAction();
            return;
        }
        // An owner-5 target gets packet 60 carrying the target's kind byte and layer short. The
        // method returns whether or not sending throws, so no slot is used.
        if (titleId != null && titleId.getOwner() == 5) {
            NetSender sender = NetSender.getInstance();
            byte kind = titleId.kind;
            short layer = titleId.layer;
            Packet packet = NetSender.newPacket((byte) 60);
            try {
                packet.getStream().writeByte(kind);
                packet.getStream().writeShort(layer);
                sender.connection.send(packet);
                packet.release();
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Guards the quick-slot index; out-of-range keys fall through to the final return and do
        // nothing.
        if (i >= 0 && i <= Slot.quickSlots.length - 1) {
            QuickSlot slot = Slot.quickSlots[i];
            // For an attackable kind-0 target, the target is dropped before any slot runs if
            // Collision is locked or the player may not attack it.
            if (titleId != null && titleId.kind == 0 && !titleId.isSwimming() && !titleId.isSafe()) {
                if (Collision.locked) {
                    cancelTarget();
                    return;
                }
                if (!player.canAttack(titleId)) {
                    cancelTarget();
                    return;
                }
            }
            // State 2 slots hold items. Two slot types are refused while the player's related
            // counter has already reached its limit, and an item that can't be used falls through
            // and does nothing.
            if (slot != null && slot.state == 2) {
                if (slot.type == Character.spinStep && player.step >= player.jumpStep) {
                    return;
                }
                if (slot.type == Character.spinStepAlt && player.energy >= player.GO_BACKWARDS) {
                    return;
                }
                if (slot.canUse()) {
                    // Sends the use request, then starts the slot cooldown with 0 as its argument;
                    // the shared nextAttackTime is left unchanged.
                    NetSender.getInstance().useItem(slot.getItem());
                    slot.startCooldown(0);
                    return;
                }
            } else if (slot != null && slot.state == 1) {
                if (slot != null && slot.isReady() && slot.isActive()) {
                    if (player.isAlive() && player.canAct()) {
                        LevelInfo info;
                        // The cost is read at the skill's current level from ActorType.levels.
                        // With a cost of 30 and 20 energy, the message is shown and nothing is
                        // sent unless paused is set.
                        if ((info = (LevelInfo) skillInfos.get(slot.getSkillId())) != null && slot.isReady() && player.isAlive()) {
                            int cost;
                            if ((cost = info.frameDelay(ActorType.levels[slot.getSkillId()])) > player.energy && !paused) {
                                Game.showMessage(Strings.notEnoughEnergy, (byte) 0);
                                return;
                            }
                            // Energy is deducted locally before the cast is sent, and the deducted
                            // amount comes from info.height.
                            player.spendEnergy(info.height);
                            slot.startCooldown(0);
                            if (!attackLock) {
                                attackLock = true;
                                targetX = player.x;
                                targetY = player.y;
                            }
                            fxCounter = (fxCounter + 1) % 5;
                            // The cast is announced as one skill-id byte; no target or sequence
                            // number is sent with it.
                            NetSender.getInstance().sendByteCommand(slot.getSkillId());
                        }
                        return;
                    }
                    return;
                }
                // Targets of kind 3 or above get only an acknowledgement with their layer id,
                // skipped while Slot.isWaiting() reports a wait.
                if (titleId != null && titleId.kind > 2) {
                    if (!Slot.isWaiting()) {
                        NetSender.getInstance().sendShortAck(titleId.layer);
                    }
                    return;
                }
                if (titleId != null && titleId.isSwimming() && i == 0) {
                    handleTargetAction();
                    return;
                }
                // A dead player or one who can't act ends here, after the item and self-skill
                // branches have been checked.
                if (!player.isAlive() || !player.canAct()) {
                    return;
                }
                if (slot != null && slot.isReady() && !slot.isActive()) {
                    byte skillId = slot.getSkillId();
                    int slotIndex = i;
                    // Needs a real skill id (not -1), a target, an actionState other than 3, and a
                    // target of kind 0 or 1.
                    if (skillId != -1 && titleId != null && player.actionState != 3
                            && (titleId == null || titleId.kind == 0 || titleId.kind == 1)) {
                        new ObjectList();
                        LevelInfo info;
                        if ((info = (LevelInfo) skillInfos.get(skillId)) != null) {
                            // Largest number of victims for this skill at its current level; it
                            // counts the primary target too.
                            short maxTargets = info.frameSize(ActorType.levels[skillId]);
                            int cost;
                            if ((cost = info.frameDelay(ActorType.levels[skillId])) > player.energy && !paused) {
                                Game.showMessage(Strings.notEnoughEnergy, (byte) 0);
                                return;
                            }
                            // When the target is out of range, the player walks toward it to
                            // within info.count, turns to face it and stops there. No attack is
                            // made, so the key must be pressed again once in range.
                            if (!Rng.inRange(player, titleId, info.count)) {
                                player.walkToward(titleId.x, titleId.y, info.count);
                                player.direction = Trig.directionTo(player.x, player.y, titleId.x, titleId.y);
                                return;
                            }
                            int range = info.count;
                            byte targetKind = titleId.kind;
                            ObjectList targets = new ObjectList();
                            // Labelled block, so a single-target kind-1 skill can leave collection
                            // as soon as the primary target is added.
                            collect: {
                                // Paused collection adds the primary kind-1 target, then every
                                // other kind-1 entity not in state 5 or 1. Each one is marked with
                                // 100, and neither range nor maxTargets limits the list.
                                if (paused) {
                                    if (titleId != null && titleId.kind == 1) {
                                        targets.add(titleId);
                                    }
                                    for (int k = 0; k < entities.size(); k++) {
                                        Actor actor;
                                        if ((actor = (Actor) entities.get(k)) != null && !actor.equals(titleId) && actor.kind == 1 && actor.getState() != 5
                                                && actor.getState() != 1) {
                                            targets.add(actor);
                                            actor.setMark(100);
                                        }
                                    }
                                } else if (Rng.inRange(player, titleId, range)) {
                                    // For kind 1, the primary target joins unless it is in state
                                    // 8, 5 or 1 or not attackable. Other entities must pass the
                                    // same state test and lie within range of their tile position.
                                    // The scan stops once the list holds maxTargets, so a cap of 3
                                    // with the primary added allows two more.
                                    if (targetKind == 1) {
                                        if (titleId.getState() != 8 && titleId.getState() != 5 && titleId.getState() != 1
                                                && player.canAttack(titleId)) {
                                            targets.add(titleId);
                                        }
                                        if (maxTargets == 1) {
                                            break collect;
                                        }
                                        for (int k = 0; k < entities.size(); k++) {
                                            Actor actor;
                                            if ((actor = (Actor) entities.get(k)) != null && actor.getState() != 8
                                                    && !actor.equals(titleId) && actor.getState() != 5 && actor.getState() != 1
                                                    && Rng.withinRange(player.x, player.y, actor.getTileX(), actor.getTileY(), range)) {
                                                if (targets.size() >= maxTargets) {
                                                    break;
                                                }
                                                if (player.canAttack(actor)) {
                                                    targets.add(actor);
                                                }
                                            }
                                        }
                                    }
                                    // For kind 0, targeting the player itself empties the list, so
                                    // nothing is attacked.
                                    if (targetKind == 0) {
                                        if (titleId.equals(player)) {
                                            targets.clear();
                                        } else {
                                            if (titleId.getState() != 3 && player.canAttack(titleId)) {
                                                targets.add(titleId);
                                            }
                                            if (maxTargets != 1) {
                                                for (int k = 0; k < entities.size(); k++) {
                                                    Actor actor;
                                                    // Extra kind-0 victims must not be in state 3, must
                                                    // be within range by Distance.between, must be
                                                    // visible and attackable; the scan stops when the
                                                    // list reaches maxTargets.
                                                    if ((actor = (Actor) entities.get(k)) != null && actor.kind == 0
                                                            && !actor.equals(titleId) && actor.getState() != 3
                                                            && Distance.between(player, actor) <= range && actor.isVisible()
                                                            && player.canAttack(actor)) {
                                                        if (targets.size() >= maxTargets) {
                                                            break;
                                                        }
                                                        targets.add(actor);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty list means no attack, no packet and no cooldown.
                            if (targets.size() > 0) {
                                if (titleId != null) {
                                    player.direction = Trig.directionBetween(player, titleId);
                                } else {
                                    Actor first = (Actor) targets.get(0);
                                    player.direction = Trig.directionBetween(player, first);
                                }
                                sequenceNumber = (sequenceNumber + 1) % 100;
                                // The attack is played locally before the packet is built, so it
                                // shows even if sending fails.
                                player.attack(targets, info.width, info.height, sequenceNumber);
                                short delay = 0;
                                // While Collision is locked, the attack is only local: no packet
                                // is sent, the shared cooldown is not set, and delay stays 0.
                                if (!Collision.isLocked()) {
                                    if (titleId.kind == 1) {
                                        NetSender sender = NetSender.getInstance();
                                        Packet packet = NetSender.newPacket((byte) 9);
                                        try {
                                            // Packet 9 (kind 1) and packet 6 (kind 0) share one
                                            // layout: a target-count byte, a skill byte, one layer
                                            // short per target and the sequence byte. With two
                                            // targets, the body written here is 1 + 1 + 2 + 2 + 1
                                            // = 7 bytes.
                                            packet.getStream().writeByte(targets.size());
                                            packet.getStream().writeByte(skillId);
                                            for (int k = 0; k < targets.size(); k++) {
                                                Actor actor = (Actor) targets.get(k);
                                                packet.getStream().writeShort(actor.layer);
                                            }
                                            packet.getStream().writeByte(sequenceNumber);
                                            sender.connection.send(packet);
                                            packet.release();
                                        } catch (Exception e) {}
                                    } else if (titleId.kind == 0) {
                                        NetSender sender = NetSender.getInstance();
                                        Packet packet = NetSender.newPacket((byte) 6);
                                        try {
                                            packet.getStream().writeByte(targets.size());
                                            packet.getStream().writeByte(skillId);
                                            for (int k = 0; k < targets.size(); k++) {
                                                Actor actor = (Actor) targets.get(k);
                                                packet.getStream().writeShort(actor.layer);
                                            }
                                            packet.getStream().writeByte(sequenceNumber);
                                            sender.connection.send(packet);
                                            packet.release();
                                        } catch (Exception e) {}
                                    }
                                    if (!attackLock) {
                                        attackLock = true;
                                        targetX = player.x;
                                        targetY = player.y;
                                    }
                                    fxCounter = (fxCounter + 1) % 5;
                                    // The cooldown is picked by player.school and applies to all
                                    // slots: it sets the input gate and the reuse timer of every
                                    // filled quick slot.
                                    nextAttackTime = Util.nowMillis() + layoutData[player.school];
                                    delay = layoutData[player.school];
                                    for (int k = 0; k < Slot.quickSlots.length; k++) {
                                        if (Slot.quickSlots[k] != null && !isLoaded) {
                                            Slot.quickSlots[k].startReuse(delay);
                                        }
                                    }
                                }
                                // The slot that was used also gets its own cooldown, with the
                                // school delay, or with 0 when no packet was sent.
                                if (!isLoaded) {
                                    Slot.quickSlots[slotIndex].startCooldown(delay);
                                }
                            }
                        }
                    }
                }
            }
            return;
        }
    }
}
