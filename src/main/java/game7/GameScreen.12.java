package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Listener {
    public static String inputText;
    public int viewX;
    public int viewY;
    public static String mapName;
    public static int mapId;
    public static int zoneId;
    private static boolean mapLoaded;
    private static boolean mapChanged;
    public MyVector entities = new MyVector();
    public static MyVector linkEffects;
    public boolean showParticles;
    public static MyVector dropItems;
    private int effectTimer;
    public static String[] zoneNames;
    public static byte zoneType;
    private static int scrollX;
    private static int scrollY;
    private static int scrollTargetX;
    private static int scrollTargetY;
    public static MyVector npcs;
    public static MyVector monsters;
    public static Image tileImage;
    public static Image shadowImage;
    public static Image arrowImage;
    public static Image cursorImage;
    private static Image targetMarkImage;
    public static Image hpBarImage;
    private static Image mpBarImage;
    public static Image expBarImage;
    public static Image menuButtonImage;
    public static Image chatButtonImage;
    public static Image mapButtonImage;
    public static RandomGen random;
    public boolean mainPopupActive = false;
    public boolean subPopupActive;
    public Popup mainPopup = new Popup();
    public Popup subPopup = new Popup();
    public static Image[] skillIcons;
    public static Image[] itemIcons;
    public static Image[] buttonImages;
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
    public static Image warningBackground;
    public static Image newIcon;
    private static Image closeIcon;
    private static Image nextIcon;
    private static Image prevIcon;
    public static Image bubbleImage;
    public static Image bubbleTailImage;
    private static Image loadingImage;
    public static MyVector floatingTexts;
    public MyVector particles;
    private int particleTimer;
    private static long lastUpdateTime;
    private static int frameCount;
    public static int tickCount;
    public Entity target;
    public static int targetIndex;
    private static String[] hintLines;
    private static byte hintIndex;
    public static byte hintState;
    private static boolean autoAttack;
    private static boolean autoPickup;
    private static boolean autoMove;
    private static boolean hasActiveTask;
    public static boolean targetLocked;
    public static MyVector screenEffects;
    private static MyVector pendingEffects;
    public static byte weatherType;
    public static boolean cinematicMode;
    private static boolean shaking;
    private static boolean flashing;
    public static int shakeX;
    public static int shakeY;
    private static int shakeTime;
    public static int flashTime;
    public static MyVector mapItems;
    public static MyVector npcActions;
    public static MyVector objectActions;
    public static MyVector playerActions;
    public static DataMap imageCache;
    public static DataMap soundCache;
    public static DataMap effectCache;
    public static DataMap spriteCache;
    private static int menuIndex;
    public static int menuCount;
    private static int infoPanelY;
    private static int infoPanelWidth;
    private static int infoPanelTimer;
    private InfoMessage infoMessage;
    private static MyVector infoQueue;
    public static int infoCount;
    public static Image avatarImage;
    public static Image[] avatarFrames;
    public static Entity focusEntity;
    public static short[] visibleIds;
    private static long lastInfoTime;
    public static String[] menuLabels;
    public static ClientConfig config;
    private static int touchStartX;
    private static int touchStartY;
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
    private static int lastKey;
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
    public static Conversation conversation;
    private static int[][] pathGrid;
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
    private static MyVector animatedTiles;
    public static DataMap mapImageCache;
    public static DataMap mapDataCache;
    public static short mapVersion;
    public static long mapLoadTime;
    public static Shortcut[] shortcuts;
    public static Hero hero;
    private static byte[] keyStates;
    private static String[] keyNames;
    private static int[] keyCodes;
    private static int[] keyActions;
    private static short[] soundIds;
    private static short[] musicIds;
    private int[] clipRect;
    private static int[] colorTable;
    private static int[] alphaTable;
    public static MyVector areaObjects;
    private int animFrame;
    public static MyVector teleports;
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

    /**
     * Automatic targeting is skipped while the player has locked a target. Only entities on layer
     * 1, not in slot 5 and within 160 of the hero are candidates.
     */
    private void pickNearestTarget() {
        if (targetLocked) {
            return;
        }
        // The start value is far above the 160 cutoff, so any candidate in range replaces it.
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
        // The target switches only to a different, ready entity. If none qualifies, the current
        // target stays, even if it has moved out of range.
        Entity entity;
        if (nearestIndex != -1 && !(entity = (Entity) this.entities.get(nearestIndex)).equals(target)
                && entity.layer == 1 && entity.isReady()) {
            target = entity;
        }
    }

    /**
     * Key priority is the main popup, then the sub popup, then the base screen. A popup must be
     * both visible and active to receive keys. A popup that returns false passes the key on.
     */
    public final boolean handleKey(int key) {
        boolean mainHandled;
        if (mainPopup.visible && mainPopupActive && (mainHandled = mainPopup.handleKey(key))) {
            return true;
        }
        boolean subHandled;
        if (subPopup.visible && subPopupActive && (subHandled = subPopup.handleKey(key))) {
            return true;
        }
        return super.handleKey(key);
    }

    /**
     * Runs while a message exists or the panel is still offset, so the panel can animate out after
     * the message is cleared. The panel needs panelImages, panelPattern, frameCorners and
     * closeIcon to be loaded.
     */
    private void drawInfoPanel(GameGraphics graphics) {
        if (infoMessage != null || infoPanelY > 0) {
            GameCanvas.resetClip(graphics);
            int top = -6 + infoPanelY + 3;
            int left = 0;
            // The panel is anchored to its bottom edge. Its 35-pixel body is drawn upward from
            // that edge.
            int bottom = top + (panelImages[0].getHeight() + 3);
            int panelHeight = panelImages[0].getHeight() + 3;
            graphics.setColor(-11197952);
            // An outer rounded rect 2 px larger on each side, then an inner one 1 px larger, form
            // a two-tone border around the body.
            graphics.fillRoundRect(-2, bottom - 35 - 2, infoPanelWidth + 4, 39);
            graphics.setColor(-3377408);
            graphics.fillRoundRect(-1, bottom - 35 - 1, infoPanelWidth + 2, 37);
            graphics.fillRect(0, bottom - 35, infoPanelWidth, 35);
            // The 32-px pattern tiles horizontally. width/32+1 columns cover any remainder: a
            // width of 100 gives 4 columns, which span 128 px.
            for (int col = 0; col < infoPanelWidth / 32 + 1; col++) {
                // Two rows of 32 px, shifted up 5, cover the 35-px body height.
                for (int row = 0; row < 2; row++) {
                    graphics.drawImage(panelPattern, 0 + (col << 5), bottom - 35 + (row << 5) - 5, 0);
                }
            }
            GameCanvas.resetClip(graphics);
            graphics.setColor(-14194607);
            // The same 8x8 corner region is drawn with a different transform and anchor at each of
            // the four corners.
            graphics.drawRegion(frameCorners[1], 0, 0, 8, 8, 7, 0 + infoPanelWidth, bottom, 40);
            graphics.drawRegion(frameCorners[1], 0, 0, 8, 8, 1, 0, bottom, 36);
            graphics.drawRegion(frameCorners[1], 0, 0, 8, 8, 0, 0, bottom - 35, 20);
            graphics.drawRegion(frameCorners[1], 0, 0, 8, 8, 2, 0 + infoPanelWidth, bottom - 35, 24);
            graphics.drawImage(closeIcon, 0 + infoPanelWidth - 8 - 5, bottom - 17, 3);
            if (infoMessage != null) {
                // The title and text lines use panelHeight directly rather than bottom. They sit
                // 13 px apart.
                Fonts.normal.drawString(graphics, infoMessage.title, 8, -35 + infoPanelY + 3 + panelHeight, 0, false);
                Fonts.normal.drawString(graphics, infoMessage.text, 8, -35 + infoPanelY + 13 + 3 + panelHeight, 0,
                        false);
            }
            return;
        }
    }

    /**
     * Only the first task with status 1, 2 or 4 is used, scanning the lists in order. The flag is
     * cleared first, so it stays false when no such task exists. In that case the ticker text is
     * left unchanged.
     */
    public static void updateTaskTicker() {
        hasActiveTask = false;
        for (int list = 0; list < TaskScreen.taskLists.length; list++) {
            for (int idx = 0; idx < TaskScreen.taskLists[list].size(); idx++) {
                Task task;
                if ((task = (Task) TaskScreen.taskLists[list].get(idx)) != null
                        && (task.status == 1 || task.status == 2 || task.status == 4)) {
                    hasActiveTask = true;
                    String[] lines;
                    // A description with more than 7 lines shows only its eighth line (index 7).
                    // Shorter descriptions are shown whole.
                    if ((lines = StringUtil.split(task.description, "\n")).length > 7) {
                        Hud.ticker.setText(lines[7], 110);
                        return;
                    }
                    Hud.ticker.setText(task.description, 110);
                    return;
                }
            }
        }
    }

    /**
     * NPC actions (kind 0) match on ownerId, while object (kind 2) and player (kind 1) actions
     * match on targetId. data.index points into the list that matched, so that list must not be
     * reordered before command 12 is handled.
     */
    public final void showTargetActions() {
        if (target != null) {
            if (target.getKind() == 0 && npcActions.size() > 0) {
                MyVector commands = new MyVector();
                for (int idx = 0; idx < npcActions.size(); idx++) {
                    ActionEntry action;
                    if ((action = (ActionEntry) npcActions.get(idx)) != null
                            && action.ownerId == target.getTemplateId()) {
                        ActionData data;
                        (data = new ActionData()).kind = target.getKind();
                        data.entityId = target.getId();
                        data.templateId = target.getTemplateId();
                        data.index = idx;
                        commands.add(new MenuCommand(action.label, this, 12, data));
                    }
                }
                // The menu opens whenever the action list is non-empty, even if no entry matched
                // this target. In that case it opens with no commands.
                GameCanvas.menu.show(commands, -1, -1, target.getName(), target.getId());
            }
            if (target.getKind() == 2 && objectActions.size() > 0) {
                MyVector commands = new MyVector();
                for (int idx = 0; idx < objectActions.size(); idx++) {
                    ActionEntry action;
                    if ((action = (ActionEntry) objectActions.get(idx)) != null
                            && action.targetId == target.getTemplateId()) {
                        ActionData data;
                        (data = new ActionData()).kind = target.getKind();
                        data.entityId = target.getId();
                        data.index = idx;
                        data.templateId = target.getTemplateId();
                        commands.add(new MenuCommand(action.label, this, 12, data));
                    }
                }
                GameCanvas.menu.show(commands, -1, -1, target.getName(), target.getId());
            }
            if (target.getKind() == 1 && playerActions.size() > 0) {
                MyVector commands = new MyVector();
                for (int idx = 0; idx < playerActions.size(); idx++) {
                    ActionEntry action;
                    if ((action = (ActionEntry) playerActions.get(idx)) != null
                            && action.targetId == target.getTemplateId()) {
                        ActionData data;
                        (data = new ActionData()).kind = target.getKind();
                        data.entityId = target.getId();
                        data.index = idx;
                        data.templateId = target.getTemplateId();
                        commands.add(new MenuCommand(action.label, this, 12, data));
                    }
                }
                GameCanvas.menu.show(commands, -1, -1, target.getName(), target.getId());
                return;
            }
        }
    }

    /**
     * Clears per-map and per-session state: the conversation, entities, world effects and items,
     * the target, messages and the icon cache. Loaded images and other statics are kept; clears()
     * releases those.
     */
    public static void resetMap() {
        conversation = null;
        cinematicMode = false;
        Hero.locked = false;
        if (areaObjects != null) {
            areaObjects.clear();
        }
        GameCanvas.clearState();
        DataMap iconMap;
        (iconMap = Resources.iconCache).entries.clear();
        GameCanvas.selectedObject = null;
        // gameScreen.entities is checked for null, while areaObjects and the WorldData lists get
        // their own null checks.
        if (GameCanvas.gameScreen.entities != null) {
            GameCanvas.gameScreen.entities.clear();
        }
        if (WorldData.effects != null) {
            WorldData.effects.clear();
        }
        if (WorldData.items != null) {
            WorldData.items.clear();
        }
        inputText = "";
        GameCanvas.gameScreen.target = null;
        MessageStore.reset();
        DataMap inboxMap;
        (inboxMap = MessageStore.inbox).entries.clear();
        DataMap outboxMap;
        (outboxMap = MessageStore.outbox).entries.clear();
        avatarFrames = null;
        DataMap iconMapAgain;
        (iconMapAgain = Resources.iconCache).entries.clear();
    }

    /**
     * Draws only while the game screen is active. x is 115 on the game screen and 0 on other
     * screens. Cinematic mode forces x to 0 and moves the line down 15 px.
     */
    public static void drawPlayWarning(GameGraphics graphics) {
        if (!GameCanvas.gameScreen.active) {
            return;
        }
        GameCanvas.resetClip(graphics);
        int x = 115;
        int y = 0;
        if (GameCanvas.currentScreen != GameCanvas.gameScreen) {
            x = 0;
        }
        if (cinematicMode) {
            x = 0;
            y = 15;
        }
        // The fill width is measured from the same string that is drawn below, so the two literals
        // must stay identical.
        graphics.fillRect(x - 2, y,
                Hud.font.getWidth("12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe."),
                15);
        graphics.drawImage(warningBackground, x, y, 0);
        // The background image is drawn twice, 140 px apart, to span the text.
        graphics.drawImage(warningBackground, x + 140, y, 0);
        Hud.font.drawString(graphics, "12+ Ch\u01a1i qu\u00e1 180 ph\u00fat m\u1ed7i ng\u00e0y s\u1ebd h\u1ea1i s\u1ee9c kh\u1ecfe.", x,
                y + 3, 0, true);
        GameCanvas.resetClip(graphics);
    }

    /**
     * Requires a loaded map, no cinematic mode, and a current screen on the whitelist. The
     * LoadingScreen check is redundant with the whitelist but harmless.
     */
    public static boolean canShowOverlay() {
        if (GameCanvas.activeMap != null && !cinematicMode && (GameCanvas.currentScreen == InventoryScreen.getInstance()
                || GameCanvas.currentScreen == ShopScreen.getInstance()
                || GameCanvas.currentScreen == SkillScreen.getInstance()
                || GameCanvas.currentScreen == GameCanvas.mainScreen
                || GameCanvas.currentScreen == GameCanvas.gameScreen
                || GameCanvas.currentScreen == TaskScreen.getInstance()
                || GameCanvas.currentScreen == FriendScreen.getInstance())
                && GameCanvas.currentScreen != LoadingScreen.getInstance()) {
            return true;
        }
        return false;
    }

    /**
     * Any type other than -1 queues a new effect. Type -1 ends all existing effects without
     * removing them, so finished effects stay in the list for the update code.
     */
    public static void addScreenEffect(byte type, int x, int y) {
        if (type != -1) {
            // type 2 is queued together with a type 0 effect
            if (type == 2) {
                screenEffects.add(new ScreenEffect(type, true, x, y));
                screenEffects.add(new ScreenEffect((byte) 0, true, x, y));
                return;
            }
            screenEffects.add(new ScreenEffect(type, true, x, y));
            return;
        }
        // type -1 marks every queued effect as finished
        for (int idx = 0; idx < screenEffects.size(); idx++) {
            ScreenEffect effect;
            (effect = (ScreenEffect) screenEffects.get(idx)).finished = true;
        }
    }

    /**
     * Adds 6 particles each call. x starts 50-100 px past the map's right edge, given 16-px tiles
     * (columns << 4). y is snapped to the 16-px row grid, offset by 70.
     */
    public final void spawnParticles() {
        for (int idx = 0; idx < 6; idx++) {
            Particle particle = new Particle((TileMap.columns << 4) + random.nextInt(50, 100),
                    70 + 16 * random.nextInt(TileMap.rows), random.nextInt(1, 3), random.nextInt(2));
            particles.add(particle);
        }
    }

    /**
     * Only particles on the requested layer are drawn, so each layer is drawn by a separate call.
     * particle.frame must be a valid index into particleImages.
     */
    private void drawParticles(GameGraphics graphics, int layer) {
        if (!showParticles) {
            return;
        }
        for (int idx = 0; idx < particles.size(); idx++) {
            Particle particle;
            if ((particle = (Particle) particles.get(idx)) != null && particle.layer == layer) {
                graphics.drawImage(particleImages[particle.frame], particle.x, particle.y, 0);
            }
        }
    }

    /**
     * Returns the first entity on layer 12 whose templateId (not its id) equals the argument, or
     * null if there is none.
     */
    public static Entity findEntityById(short id) {
        for (int idx = 0; idx < GameCanvas.gameScreen.entities.size(); idx++) {
            Entity entity;
            if ((entity = (Entity) GameCanvas.gameScreen.entities.get(idx)) != null && entity.layer == 12
                    && entity.templateId == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Queues 12 link effects whose delays step by 30 (0 to 330), and only when both ends are
     * non-null. effectTimer is set to 20 even when no effect was added.
     */
    public final void createLinkEffect(Entity source, Entity destination, int offsetX, int offsetY) {
        for (int idx = 0; idx < 12; idx++) {
            int isLast = idx == 11 ? 1 : 0;
            int startX = 0;
            int startY = 0;
            int height = 52;
            int speed = 4;
            int step = 1;
            int phase = 0;
            Entity to = destination;
            Entity from = source;
            int count = 10;
            int delay = idx * 30;
            GameScreen owner = this;
            if (from != null && to != null) {
                LinkEffect effect = new LinkEffect(delay, 10, from, 0, speed, height, 0, 0);
                linkEffects.add(effect);
            }
        }
        effectTimer = 20;
    }

    /**
     * Resets every static field to its default and drops all loaded images, caches and lists.
     * Instance fields such as entities and particles are untouched. Drawing or adding effects
     * afterwards will fail on null statics until they are loaded again.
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
        monsters = null;
        tileImage = null;
        shadowImage = null;
        arrowImage = null;
        cursorImage = null;
        targetMarkImage = null;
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
        warningBackground = null;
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
        npcActions = null;
        objectActions = null;
        playerActions = null;
        imageCache = null;
        soundCache = null;
        effectCache = null;
        spriteCache = null;
        menuIndex = 0;
        menuCount = 0;
        infoPanelY = 0;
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
        conversation = null;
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
}
