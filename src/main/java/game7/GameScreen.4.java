package game7;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Canvas;

public final class GameScreen extends Screen implements Listener {
    public static String mapName;
    public int layoutTop;
    public int layoutColumns;
    public int layoutRows;
    public int layoutBottom;
    public static String statusText;
    public static int cursorY;
    public ObjectList items = new ObjectList();
    public ObjectList buildings = new ObjectList();
    public static ObjectList effects4;
    public ObjectList actorsTemp = new ObjectList();
    public int counter = 0;
    public boolean dirty;
    public static ObjectList effects;
    private int burstTimer;
    private int actionTimer;
    public static String[] menuItems;
    public static byte menuIndex;
    private static int halfScreenWidth;
    private static int halfScreenHeight;
    public ObjectList buffs = new ObjectList();
    public Network network = Network.getInstance();
    private int[] messageX;
    private int[] messageY;
    private int[] messageOffsetX;
    private int[] messageSpeedY;
    private int[] messageState;
    public static ObjectList eventList;
    public static ObjectList labels;
    public short selectedId = -1;
    public static Image backImg;
    private static Image bannerImage;
    public static Image rightImg;
    public static Image topImage;
    public static Random2 random;
    public boolean chatPending = false;
    public boolean chatInputOpen;
    public Panel chatInput = new Panel();
    public Panel chatInput2 = new Panel();
    public boolean isActive;
    private boolean busy;
    public static Image[] frameImages;
    public static Image[] iconImages;
    public static Image[] badgeImages;
    public static Image[] arrowBigImgs;
    public static Image[] itemImages;
    public static Image[] barImages;
    private static Image[] cloudImages;
    public static Image headerImage;
    public static Image colorImg;
    public static Image attackImage;
    public static Image cursorImage2;
    public static Image cursorImage3;
    public static Image helpImage;
    public static Image goldImg;
    public static Image rightSoftkeyImage;
    public static Image checkHdImg;
    public static Image goldIcon;
    public static Image color1Img;
    public static Image mainMenu1Img;
    private static Image backgroundImage2;
    public static Image arrowImage;
    public static ObjectList skillTemplates;
    public ObjectList droppedItems;
    private int focusIndex;
    private int scrollOffset;
    private static long timerEndTime;
    private static int cooldown2;
    public Entity target;
    public static byte pendingAction;
    private static boolean searchingEntity;
    private static boolean searchingUnit;
    private static boolean hasNotice;
    public static boolean paused;
    public static ObjectList messageList;
    private static ObjectList pendingQueue;
    public static boolean paused2;
    private static boolean dragging;
    public static int scoreA;
    public static int scoreB;
    private static int lastAction;
    private int lastX;
    private int lastY;
    public static ObjectList givenItems;
    public ObjectList buildingList;
    private int bubbleCol;
    private int blinkTimer;
    private static int cooldown;
    private static int panelWidth;
    private static int dropCount;
    private Region loader;
    private static ObjectList effects2;
    public int blockTimer;
    public int hintTimer;
    private int idleTicks;
    private int flashTimer;
    public static Entity forcedTarget;
    private static long nextActionTime;
    private Button2 playButton;
    private Button2 rightSoftkey;
    private Button2 actionButton;
    private Button2 hoverPanel;
    private Button2 chatButton;
    private Button2 helpButton;
    public Button2 endEvent;
    public static Dialog activePanel;
    public short activeEffectId;
    private static int rowSpacing;
    private static int columnSpacing;
    private static int itemSpacing;
    private static int marginX;
    private static int marginY;
    private int tipCountdown;
    private static long startTime;
    private static boolean timerRunning;
    private static byte kills;
    public static Button activeTask;
    private static int[][] offsetTable;
    private ObjectList candidates;
    public static boolean pathLocked;
    public static int hitCooldown;
    private static int cameraY;
    private static int cameraVelY;
    private static int cameraAccY;
    private static int cameraX;
    private static int cameraVelX;
    private static int cameraAccX;
    private Point cursorPos;
    private Cursor moveState;
    private static int[] tileOffsetX;
    private static int[] tileHeights;
    private static ObjectList effects3;
    public static Marker2[] monsters;
    public static Player2 player;
    private static byte[] startTypes;
    private static String[] startNames;
    private static int[] startOffsetX;
    private static int[] cooldowns;
    private int[] tileWidths;
    private int[] offsetsY;
    public static ObjectList dialogList;
    private int bossDelay;
    private int bossTimer;
    public static boolean levelCleared;
    public ObjectList deadList;
    public static int delayCounter;
    public static int spawnIndex;
    public static int stageState;
    public static boolean effectsActive;
    private int idleMoveTicks;
    private int actionIndex;
    public boolean autoAim;

    /**
     * Runs one game frame. The whole body sits in one try block, so any exception ends this frame
     * quietly and skips every step after the one that threw.
     */
    public final void update() {
        try {
            if ((player.hp <= 0 || player.getState() == 3)
                    && (GameCanvas.pointerDown[0] || GameCanvas.isKeyDown(5))
                    && !GameCanvas.dialog.visible) {
                handleDeathInput();
            }
            // The busy flag makes onFirstShow run only once: the first frame this screen is
            // current, not loading and not in the intro.
            if (!SessionState.getInstance().loading && !busy && !paused2
                    && GameCanvas.currentScreen != null
                    && GameCanvas.currentScreen.equals(GameCanvas.gameScreen)) {

                busy = true;
                onFirstShow();
            }
            GameScreen self = this;
            // Drifts the background clouds left by their own speed. A cloud wraps once it is a
            // full image width plus 100 px off the left edge. It then comes back at startX +
            // 100..200, on row y = 70 + 16 * n, with a random flip and a speed of 1..3.
            if (dirty) {
                for (int i = 0; i < self.droppedItems.size(); i++) {
                    Sprite2 cloud;
                    if ((cloud = (Sprite2) self.droppedItems.get(i)) != null) {
                        cloud.x -= cloud.speed;
                        if (cloud.x <= -(Graphics2.widthOf(cloudImages[cloud.imageIndex]) + 100)) {
                            cloud.x = cloud.startX + random.range(100, 200);
                            cloud.y = 70 + 16 * random.nextInt(CollisionMap.height);
                            cloud.flip = (byte) random.nextInt(2);
                            cloud.speed = random.range(1, 3);
                        }
                    }
                }
            }
            // These timers count down to -1 and stay there, so a check like "> 0" or ">= 0"
            // elsewhere tells whether each one is still running.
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
            // Cycles 0..39, giving a 40-frame blink period.
            blinkTimer = (blinkTimer + 1) % 40;
            GameScreen host = this;
            // The notice banner shows the head of Notices.queue for 130 frames, then drops it and
            // takes the next one. cooldown is the slide-in offset: it rises by 10 per frame (0,
            // 10, 20, 30, 40) and is clamped at 41.
            if (Notices.queue.size() > 0) {
                if (host.loader == null) {
                    host.loader = (Region) Notices.queue.get(0);
                    dropCount = 130;
                    cooldown = 0;
                } else {
                    if (--dropCount <= 0) {
                        host.loader = null;
                        Notices.queue.removeAt(0);
                    }
                    if (cooldown < 35) {
                        cooldown += 10;
                    }
                    if (cooldown > 41) {
                        cooldown = 41;
                    }
                }
                int i;
                // The tap area is 35 px tall and its bottom follows the sliding banner. A tap
                // opens the notice, cuts the time left to at most 40 frames, and clears the click
                // so no later handler sees it.
                if (GameCanvas.isPointerIn(0, (i = -6 + cooldown) + (barImages[0].getHeight() + 3) - 35, panelWidth, 35, 0) && host.loader != null) {
                    Region notice;
                    if ((notice = Notices.find(host.loader.id, (byte) host.loader.type)) != null) {
                        GameCanvas.inbox.showNotice(false, notice);
                    }
                    if (dropCount > 40) {
                        dropCount = 40;
                    }
                    GameCanvas.pointerClicked[0] = false;
                }
                // Key 9 opens the inbox at the banner's notice. It reads host.loader, which is
                // only filled on the first frame a notice is queued.
                if (GameCanvas.isKeyDown(9)) {
                    GameCanvas.clearKey(9);
                    int index;
                    if ((index = Notices.indexOf(host.loader.id, (byte) host.loader.type)) >= 0) {
                        GameCanvas.inbox.selectedIndex = index;
                    }
                    GameCanvas.inbox.reload();
                    GameCanvas.inbox.setParent(host);
                }
            } else if (cooldown > 0) {
                cooldown -= 20;
            }
            for (int i = 0; i < labels.size(); i++) {
                CountdownLabel label;
                if ((label = (CountdownLabel) labels.get(i)) != null) {
                    label.update();
                    if (label.done) {
                        labels.remove(label);
                    }
                }
            }
            if (activePanel != null) {
                activePanel.update();
                if (activePanel.done) {
                    activePanel = null;
                }
            }
            if (GameCanvas.touchEnabled) {
                // Each touch button clears pointerClicked[0] before it activates, so one tap
                // triggers only one control.
                if (actionButton != null
                        && GameCanvas.currentScreen == this
                        && !paused2
                        && isPressed(actionButton)) {
                    GameCanvas.pointerClicked[0] = false;
                    if (actionButton != null) {
                        actionButton.activate();
                    }
                }
                if (hoverPanel != null
                        && GameCanvas.currentScreen == this
                        && !paused2
                        && isPressed(hoverPanel)) {
                    GameCanvas.pointerClicked[0] = false;
                    if (hoverPanel != null) {
                        hoverPanel.activate();
                    }
                }
            }
            // paused2 means the scripted intro is running. lastAction is the step counter: 0 is
            // dialogue, 1 spawns the boss, 2 is the boss line, 3 is more dialogue, 4 is the boss
            // attacking, then the timed exit.
            if (paused2) {
                GameScreen intro = this;
                if (rightSoftkey != null && GameCanvas.touchEnabled && intro.isPressed(intro.rightSoftkey) && CollisionMap.canInteract()) {
                    GameCanvas.pointerClicked[0] = false;
                    if (intro.rightSoftkey != null) {
                        intro.rightSoftkey.activate();
                    }
                }
                if (intro.playButton != null && GameCanvas.touchEnabled && intro.isPressed(intro.playButton) && CollisionMap.canInteract()) {
                    GameCanvas.pointerClicked[0] = false;
                    if (intro.playButton != null) {
                        intro.playButton.activate();
                    }
                }
                if (delayCounter >= 0) {
                    delayCounter--;
                }
                // scoreA counts intro frames. After 30 frames the five party members are created
                // once, because dragging stays true afterwards. Each member gets 100 hp and 100
                // mp, starts at x = 0, and walks to x = 260 + its offset.
                if (!dragging) {
                    scoreA++;
                }
                if (!dragging && scoreA > 30) {
                    Player2 member = null;
                    for (short slot = 0; slot < 5; slot++) {
                        (member = new Player2()).id = slot;
                        member.name = startNames[slot];
                        member.hp = 100;
                        member.maxHp = 100;
                        member.mp = 100;
                        member.maxMp = 100;
                        member.x = 0;
                        member.y = (short) (150 + cooldowns[slot]);
                        member.charClass = startTypes[slot];
                        member.moveTo((short) (260 + startOffsetX[slot]), member.y);
                        member.setAppearance(Constants.appearances[member.charClass][0]);
                        intro.items.add(member);
                        dialogList.add(member);
                    }
                    player.moveTo((short) 288, (short) 217);
                    dragging = true;
                }
                // scoreB only advances while scoreA <= 90. Since scoreA stops at the frame
                // dragging is set, scoreB keeps counting, and the dialogue starts once it passes
                // 90.
                if (paused2 && scoreA <= 90 && !levelCleared) {
                    scoreB++;
                }
                if (!levelCleared && scoreB > 90 && lastAction == 0) {
                    if (delayCounter <= 0 && !effectsActive) {
                        intro.advanceIntro();
                    }
                    if (delayCounter <= 0 && effectsActive) {
                        intro.advanceIntro();
                    }
                    // Holding key 5 or touching skips the wait: the delay is zeroed and every
                    // speaking entity finishes its current action.
                    if (GameCanvas.isKeyDown(5) || GameCanvas.pointerDown[0]) {
                        delayCounter = 0;
                        for (int i = 0; i < dialogList.size(); i++) {
                            Entity entity;
                            if ((entity = (Entity) dialogList.get(i)) != null) {
                                entity.finishAction();
                            }
                        }
                    }
                }
                if (levelCleared && lastAction == 0) {
                    intro.endIntro();
                }
                if (!levelCleared && lastAction == 4) {
                    intro.endIntro();
                }
                // Step 1 waits bossDelay frames, then places the 500000-hp boss. It moves the
                // player and party to their fixed marks and advances to step 2.
                if (lastAction == 1) {
                    if (intro.bossDelay > 0) {
                        intro.bossDelay--;
                    }
                    if (intro.bossDelay <= 0) {
                        Button boss;
                        (boss = new Button(72)).kind = 1;
                        boss.id = 0;
                        boss.x = 950;
                        boss.y = 248;
                        boss.patrolEndX = 950;
                        boss.patrolEndY = 275;
                        boss.patrolStartX = 700;
                        boss.patrolStartY = 275;
                        boss.hp = 500000;
                        boss.level = 10;
                        boss.defense = 0;
                        boss.maxHp = 500000;
                        boss.baseHp = 500000;
                        boss.attackRange = 30;
                        boss.name = Strings.bossName;
                        boss.special = true;
                        activeTask = boss;
                        intro.items.add(activeTask);
                        stageState = 2;
                        activeTask.moveTo((short) 950, (short) 259);
                        lastAction++;
                        player.resetState();
                        player.moveTo((short) 854, (short) 259);
                        Player2.cutscene = true;
                        for (int i = 0; i < dialogList.size(); i++) {
                            Entity entity;
                            if ((entity = (Entity) dialogList.get(i)) != null) {
                                entity.resetState();
                                entity.moveTo((short) intro.tileWidths[i], (short) (intro.offsetsY[i] - 20));
                            }
                        }
                    }
                }
                // The boss line is spoken only after the boss reaches state 2, which the shown
                // code uses once it has finished moving.
                if (activeTask != null && activeTask.getState() == 2 && lastAction == 2) {
                    say(activeTask, Strings.bossLines[0], 20);
                    delayCounter = 20;
                    lastAction++;
                }
                // Step 3 plays dialogue whenever the delay runs out. When spawnIndex reaches 5 it
                // moves on to step 4.
                if (lastAction == 3) {
                    stageState = 2;
                    if (delayCounter <= 0) {
                        intro.advanceIntro();
                    }
                    if (spawnIndex == 5 && delayCounter <= 0) {
                        lastAction++;
                    }
                    (activeTask).attackState = 0;
                }
                // In step 4 the boss hits every living kind-0 entity within 150 of it, once every
                // 25 frames. kills counts only the swings that had targets, so 20 swings take at
                // least 500 frames.
                if (activeTask != null && lastAction == 4 && GameCanvas.frameCount % 25 == 0) {
                    ObjectList list1 = new ObjectList();
                    for (int i = 0; i < intro.items.size(); i++) {
                        Entity entity;
                        if ((entity = (Entity) intro.items.get(i)) != null && entity.kind == 0 && MathUtil.inRange(activeTask, entity, 150) && entity.getState() != 3) {
                            list1.add(entity);
                        }
                    }
                    if (list1.size() > 0) {
                        activeTask.attackAll(list1);
                        activeTask.playAttack();
                        kills++;
                    }
                }
                // After 20 swings the player dies. The state-3 branch below then kills and removes
                // the remaining party members.
                if (kills >= 20 && player.getState() != 3) {
                    prepareDeath(player);
                    player.kill();
                }
                if (player.getState() == 3) {
                    for (int i = 0; i < intro.items.size(); i++) {
                        Entity entity;
                        if ((entity = (Entity) intro.items.get(i)) != null && !entity.equals(player) && entity.kind == 0 && entity.getState() != 3) {
                            prepareDeath(entity);
                            entity.resetState();
                            entity.kill();
                            dialogList.remove(entity);
                        }
                    }
                }
                // Starts a 5000 ms countdown once. When it ends, the intro is torn down: entities,
                // effects and both image caches are cleared, the item select screen opens, and
                // paused2 is cleared.
                if (kills >= 20 && !timerRunning) {
                    say(activeTask, Strings.bossLines[2], 200);
                    activeTask.moveTo(player.x, player.y);
                    startTime = 5000L + Clock.now();
                    timerRunning = true;
                    lastAction++;
                    (activeTask).attackState = 0;
                }
                if (timerRunning && startTime - Clock.now() <= 0L) {
                    ItemSelectScreen.getInstance().show();
                    dialogList.clear();
                    intro.items.clear();
                    Effects.front.clear();
                    Effects.back.clear();
                    ImageCache.persistent.table.clear();
                    ImageCache.timed.table.clear();
                    activeTask = null;
                    paused2 = false;
                }
                if (activeTask != null) {
                    intro.target = activeTask;
                }
            }
            // hitCooldown is kept at 0 or above.
            if (--hitCooldown < 0) {
                hitCooldown = 0;
            }
            if (this.moveState != null) {
                Cursor cursor = this.moveState;
                if (GameCanvas.frameCount % 3 == 0) {
                    cursor.frame--;
                    if (cursor.frame < 0) {
                        cursor.frame = 3;
                    }
                }
            }
            updateWorld();
            // Centres the view on the player and shifts it by a per-direction offset, so more of
            // the area ahead stays visible.
            Screen.viewX = player.x - halfScreenWidth + tileOffsetX[player.direction];
            Screen.viewY = player.y - halfScreenHeight + tileHeights[player.direction] - 20;
            if (CollisionMap.width >= marginX || CollisionMap.height >= marginY) {
                // ease the camera offsets back towards zero
                if (cameraY != 0) {
                    // Spring easing back to zero. The acceleration is -4 * offset, the position
                    // moves by velocity / 16, and then only the low 4 bits of velocity are kept.
                    // For example, with cameraY = 8: acceleration is -32, velocity is -32, cameraY
                    // becomes 6, and velocity becomes -32 & 15 = 0.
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
            // These loops walk backwards so that removeAt(i) does not skip the next element.
            for (int i = effects4.size() - 1; i >= 0; i--) {
                Building building;
                if ((building = (Building) effects4.get(i)) != null) {
                    building.update();
                    if (building.finished) {
                        effects4.removeAt(i);
                    }
                }
            }
            for (int i = actorsTemp.size() - 1; i >= 0; i--) {
                Building building2;
                if ((building2 = (Building) actorsTemp.get(i)) != null) {
                    building2.update();
                    if (building2.finished) {
                        actorsTemp.removeAt(i);
                    }
                }
            }
            effects3.clear();
            ObjectList list2 = new ObjectList();
            // Removed entities are collected in list2 and taken out of items only near the end of
            // the frame. That keeps the indices stable for this loop, the depth sort and the
            // target search. Kinds 2, 10, 11 and 12 are updated but never queued here.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                Entity entity;
                if ((entity = (Entity) this.items.get(i)) != null) {
                    if (entity.removed) {
                        if (entity.equals(target)) {
                            target = null;
                        }
                        list2.add(entity);
                    } else if (entity.kind != 2 && entity.kind != 10 && entity.kind != 11 && entity.kind != 12) {
                        entity.update();
                        // Only entities whose respawn delay is -1 are dropped. While
                        // searchingEntity or searchingUnit is set, nothing is dropped, and kind
                        // 100 is never dropped here.
                        if (entity.removed && entity.getRespawnDelay() == -1) {
                            if (target != null && entity != null && target.equals(entity)) {
                                target = null;
                            }
                            if (!searchingEntity && !searchingUnit && entity.kind != 100) {
                                if (entity.kind == 0) {
                                    entity.onRemoved();
                                }
                                list2.add(entity);
                            }
                        }
                    } else {
                        entity.update();
                    }
                }
            }
            // Sorting must happen before the target search, because bestIndex is an index into the
            // sorted items.
            Trig.sortByDepth(this.items);
            // Every third frame, looks for a target inside a box set by the player's facing:
            // offsetTable[direction] holds left, right, top and bottom offsets. Candidates are
            // ranked by Manhattan distance, and kinds 3 and 4 count double. For example, a kind-3
            // entity 30 px away scores 60 and loses to another entity 40 px away.
            if (GameCanvas.frameCount % 3 == 0) {
                GameScreen finder = this;
                int left = player.x + offsetTable[player.direction][0];
                int right = player.x + offsetTable[player.direction][1];
                int top = player.y + offsetTable[player.direction][2];
                int bottom = player.y + offsetTable[player.direction][3];
                int bestDistance = 10000;
                int bestIndex = -1;
                finder.candidates.clear();
                int count = finder.items.size();
                for (int index = 0; index < count; index++) {
                    Entity candidate;
                    Player2 hero;
                    if ((candidate = (Entity) finder.items.get(index)).x > left && candidate.x < right && candidate.y > top && candidate.y < bottom && (candidate.kind != 0 || candidate.id != player.id)
                            && (!candidate.hasSpecialState() || candidate.getState() != 1 && candidate.getState() != 5 && candidate.getState() != 8)
                            && candidate.isSelectable() && (!candidate.isStatic() && !candidate.isPassive() || Distance.between(candidate, player) >= 32)
                            && (!finder.isRestricted() || candidate.getState() != 3 && (candidate.kind != 3 || !Player2.isPeaceful()))
                            && ((hero = player).autoDisabled || !GameCanvas.autoPlay.options[0] || CollisionMap.peaceful || !finder.autoAim || candidate.kind <= 2 || !Player2.isPeaceful())) {
                        finder.candidates.add(candidate);
                        int distance = Trig.abs(player.x - candidate.x) + Trig.abs(player.y - candidate.y);
                        if (candidate.kind == 3 || candidate.kind == 4) {
                            distance <<= 1;
                        }
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            bestIndex = index;
                        }
                    }
                }
                Entity picked;
                // An existing target is kept when possible. Without pointer events it is kept
                // while it is still a candidate. With pointer events it is kept until it is more
                // than half the screen width away.
                if (bestIndex == -1) {
                    picked = null;
                } else if (finder.target == null && bestIndex < finder.items.size()) {
                    picked = (Entity) finder.items.get(bestIndex);
                } else if (!((Canvas) GameCanvas.canvas).hasPointerEvents() && bestIndex < finder.items.size()) {
                    if (!finder.candidates.contains(finder.target)) {
                        picked = (Entity) finder.items.get(bestIndex);
                    } else {
                        picked = finder.target;
                    }
                } else {
                    if (Trig.distance(player.x, player.y, finder.target.x, finder.target.y) > GameCanvas.screenWidth / 2) {
                        finder.target = null;
                    }
                    picked = finder.target;
                }
                Entity chosen;
                // Kind 0 entities, and hidden or ignored ones, are never picked automatically. The
                // same goes for anything picked while a popup is open.
                if (picked != null && (chosen = picked).isVisible() && GameCanvas.popup == null && chosen.kind != 0 && !chosen.isIgnored()) {
                    target = chosen;
                }
            }
            if (target != null && (target.kind == 100 || target.removed)) {
                target = null;
            }
            Effects.front.update();
            Effects.back.update();
            GameScreen popups = this;
            // There are 15 floating-message slots, and -1 marks a free slot. A slot's state grows
            // by |speedY| each frame and the slot is freed after passing 30.
            for (int i = 0; i < 15; i++) {
                if (popups.messageState[i] != -1) {
                    popups.messageState[i] += Trig.abs(popups.messageSpeedY[i]);
                    if (popups.messageState[i] > 30) {
                        popups.messageState[i] = -1;
                    }
                    popups.messageX[i] += popups.messageOffsetX[i];
                    popups.messageY[i] += popups.messageSpeedY[i];
                }
            }
            for (int i = 0; i < effects2.size(); i++) {
                FloatingText floatingText;
                if ((floatingText = (FloatingText) effects2.get(i)) != null) {
                    floatingText.update();
                    if (floatingText.done) {
                        effects2.remove(floatingText);
                    }
                }
            }
            if (tipCountdown > 0) {
                if (--tipCountdown == 0) {
                    Clock.now();
                }
            }
            if (chatPending && GameCanvas.currentScreen == this) {
                chatInput.update();
            }
            if (chatInputOpen && GameCanvas.currentScreen == this) {
                chatInput2.update();
            }
            // focusIndex is reset once its deadline passes. -1 is the "no timer" value for both
            // fields.
            if (focusIndex != -1 && timerEndTime != -1L && Clock.now() > timerEndTime) {
                focusIndex = -1;
                timerEndTime = -1L;
            }
            if (cooldown2 > 0 && (cooldown2 = cooldown2) < 0) {
                cooldown2 = 0;
            }
            for (int i = 0; i < list2.size(); i++) {
                if (list2.get(i) != null) {
                    this.items.remove(list2.get(i));
                }
            }
            // drop cached images whose lifetime has run out
            Enumeration enumeration = ImageCache.timed.table.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                ImageSlot slot;
                if (!(slot = (ImageSlot) ImageCache.timed.get(key)).locked && Clock.now() - slot.expiresAt >= 0L) {
                    slot.image = null;
                    ImageCache.timed.remove(key);
                }
            }
            if (burstTimer > 0) {
                burstTimer--;
            } else {
                burstTimer = 0;
            }
            // At most one entry is dropped per frame, so a queue well over 30 shrinks only
            // gradually.
            if (pendingQueue.size() > 30) {
                pendingQueue.removeAt(0);
            }
            // Maps 0, 70 and 80 never keep pathLocked set.
            if (CollisionMap.mapId == 0 || CollisionMap.mapId == 70 || CollisionMap.mapId == 80) {
                pathLocked = false;
            }
            if (player.path != null && cursorPos != null) {
                this.moveState.x = (short) cursorPos.x;
                this.moveState.y = (short) cursorPos.y;
            }
            // The auto-play block runs only when auto mode is on, auto-aim is set, and the player
            // is not in attack state 3.
            Player2 hero;
            if (
                    !(hero = player).autoDisabled
                            && GameCanvas.autoPlay.options[0]
                            && autoAim
                            && player.attackState != 3) {
                GameScreen auto = this;
                if (activePanel == null && !paused2) {
                    if (!paused) {

                        // Drops the current target when it has status 5, cannot be attacked, or is
                        // more than 120 away. retarget picks a new one.
                        if (auto.target != null && auto.target.getStatus() == 5) {
                            auto.retarget();
                        }

                        if (auto.target != null && !auto.target.isAggressive()) {
                            if (!player.canAttack(auto.target)) {
                                auto.retarget();
                            }
                        }

                        if (auto.target != null && Distance.between(player, auto.target) > 120) {
                            auto.retarget();
                        }

                        if (auto.target != null && auto.target.getStatus() == 5) {
                            auto.retarget();
                        }

                        if (auto.target == null) {
                            auto.retarget();
                        }
                        // Auto movement waits for any current path to finish and for
                        // nextActionTime to pass.
                        if (player.path == null && nextActionTime - Clock.now() <= 0L) {
                            if (auto.target == null || MathUtil.inRange(player, auto.target, 160)) {
                                if (player.getState() == 0) {
                                    auto.idleMoveTicks++;
                                } else {
                                    auto.idleMoveTicks = 0;
                                }
                                if (player.canMove() && player.isIdle()) {
                                    // After 100 idle frames, or when the player is 160 or more
                                    // from lastX/lastY, the player walks back to that spot.
                                    if (auto.idleMoveTicks > 100) {
                                        auto.idleMoveTicks = 0;
                                        auto.walkTo(auto.lastX, auto.lastY);
                                    }
                                    int distance;
                                    if ((distance = Distance.betweenPoints(player.x, player.y, auto.lastX, auto.lastY)) >= 160 && player.path == null) {
                                        auto.walkTo(auto.lastX, auto.lastY);
                                    }
                                    if (auto.target != null && auto.target.kind == 1) {
                                        // Touch devices address quick slots through keys 4..9,
                                        // others by slot index. actionIndex cycles 0..4 and skips
                                        // any empty slot or slot that is not ready.
                                        int[] skillKeys = new int[]{4, 5, 6, 7, 8, 9};
                                        ActionSlot actionSlot;
                                        if ((actionSlot = Player2.quickSlots[auto.actionIndex]).skillId == -1 || !actionSlot.isReady()) {
                                            auto.actionIndex = (auto.actionIndex + 1) % 5;
                                        } else if (actionSlot.slotType == 1) {
                                            int key = GameCanvas.touchEnabled ? skillKeys[auto.actionIndex] : auto.actionIndex;
                                            Recipe skill;
                                            // A skill with targetType 0 needs the target within
                                            // its range. Otherwise the player walks toward the
                                            // target first.
                                            if ((skill = (Recipe) skillTemplates.get(actionSlot.getTemplateIndex())).targetType != 0
                                                    || MathUtil.inRange(player, auto.target, skill.range)) {
                                                auto.useSkill(key);
                                            } else {
                                                auto.walkTo((int) auto.target.x, (int) auto.target.y);
                                                if (player.path == null) {
                                                    if (player.path == null) {
                                                        auto.retarget();
                                                    }
                                                    auto.useSkill(key);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                auto.retarget();
                            }
                        }
                    }
                }
                if (activePanel == null && player.getState() != 3) {
                    long now = Clock.now();
                    if (player.attackState == 0) {
                        // If any auto skill is already active in a quick slot, the whole scan
                        // stops. The break at the end also limits casting to at most one auto
                        // skill per frame.
                        scan:
                        for (int i = 0; i < GameCanvas.autoPlay.autoSkills.length; i++) {
                            long remaining;
                            if ((remaining = GameCanvas.autoPlay.autoSkillReadyAt[i] - now) <= 0L) {
                                for (int i2 = 0; i2 < Player2.quickSlots.length; i2++) {
                                    if (Player2.quickSlots[i2] != null && Player2.quickSlots[i2].isActive()
                                            && Player2.quickSlots[i2].skillId == GameCanvas.autoPlay.autoSkills[i][0]) {
                                        break scan;
                                    }
                                }
                                if (GameCanvas.autoPlay.autoSkills[i][0] != -1 && GameCanvas.autoPlay.autoSkillReadyAt[i] - now <= 0L) {
                                    if (Constants.skillLevels[GameCanvas.autoPlay.autoSkills[i][0]] > 0) {
                                        Recipe buff = (Recipe) skillTemplates.get(GameCanvas.autoPlay.autoSkills[i][0]);
                                        try {
                                            // manaCost is indexed by skill level and cooldown by
                                            // level - 1. A missing entry throws, and the exception
                                            // is swallowed, so that skill is simply not cast.
                                            if (buff.isUsable() && buff.manaCost[Constants.skillLevels[GameCanvas.autoPlay.autoSkills[i][0]]] <= player.mp) {
                                                GameCanvas.autoPlay.autoSkillReadyAt[i] = now + buff.cooldown[Constants.skillLevels[GameCanvas.autoPlay.autoSkills[i][0]] - 1];
                                                GameCanvas.autoPlay.autoSkills[i][3] = buff.cooldown[Constants.skillLevels[GameCanvas.autoPlay.autoSkills[i][0]] - 1];
                                                player.castSkill(GameCanvas.autoPlay.autoSkills[i][1]);
                                                Network.getInstance().useSkill(GameCanvas.autoPlay.autoSkills[i][0]);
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
            if (GameCanvas.autoPlay.options[1]) {
                // The hp ratio is in tenths and rounds down. For example, 250 / 1000 gives 2,
                // which is below a limit of 3, so a potion is used. There are at least 2000 ms
                // between potions, and quick slots are tried before the inventory.
                int hpLimit = GameCanvas.autoPlay.hpPercent;
                if (player.getState() != 3 && player.maxHp > 0 && player.hp < player.maxHp
                        && player.maxHp > 0 && player.hp * 10 / player.maxHp < hpLimit && Clock.now() - Player2.lastHpPotionTime > 2000L) {
                    Player2.lastHpPotionTime = Clock.now();
                    int i = 0;
                    while (true) {
                        if (i >= Player2.quickSlots.length) {
                            for (int i2 = 0; i2 < Player2.inventorySize; i2++) {
                                Item item;
                                if (i2 < Constants.inventory.size() && (item = (Item) Constants.inventory.get(i2)) != null && item.category == Item.hpType) {
                                    Network.getInstance().useItem(item.id);
                                    break;
                                }
                            }
                            break;
                        }
                        if (Player2.quickSlots[i] != null && Player2.quickSlots[i].itemType == Item.hpType
                                && Player2.quickSlots[i].hasStock()) {
                            Network.getInstance().useItem(Player2.quickSlots[i].getItemId());
                            Player2.quickSlots[i].setCount(0);
                            break;
                        }
                        i++;
                    }
                }
            }
            if (GameCanvas.autoPlay.options[3]) {
                // Works the same way as the hp rule, using the mp ratio in tenths and the mp
                // potion timer.
                int mpLimit = GameCanvas.autoPlay.mpPercent;
                if (player.getState() != 3 && player.maxMp > 0 && player.mp < player.maxMp
                        && player.mp * 10 / player.maxMp < mpLimit && Clock.now() - Player2.lastMpPotionTime > 2000L) {
                    Player2.lastMpPotionTime = Clock.now();
                    int i = 0;
                    while (true) {
                        if (i >= Player2.quickSlots.length) {
                            for (int i2 = 0; i2 < Player2.inventorySize; i2++) {
                                if (i2 < Constants.inventory.size()) {
                                    Item item = (Item) Constants.inventory.get(i2);
                                    if (item.category == Item.mpType) {
                                        Network.getInstance().useItem(item.id);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        if (Player2.quickSlots[i] != null && Player2.quickSlots[i].itemType == Item.mpType
                                && Player2.quickSlots[i].hasStock()) {
                            Network.getInstance().useItem(Player2.quickSlots[i].getItemId());
                            Player2.quickSlots[i].setCount(0);
                            break;
                        }
                        i++;
                    }
                }
            }
            // Cleanup runs every 20 frames.
            if (GameCanvas.frameCount % 20 == 0) {
                Cleanup.run();
            }
            // A pending action waits for a tap on the 18x20 icon next to the banner. The tap opens
            // the inbox at the current notice, if there is one.
            if (pendingAction > 0) {
                if (GameCanvas.touchEnabled
                        && player.getState() != 3
                        && GameCanvas.pointerDown[0]
                        && GameCanvas.isPointerIn(GameCanvas.screenWidth - 5 - marginX
                                        - bannerImage.getWidth(),
                                marginY - bannerImage.getHeight() / 2, 18, 20, 0)) {
                    pendingAction = 0;
                    int index;
                    if (loader != null
                            && (index = Notices.indexOf(
                            loader.id, (byte) loader.type)) >= 0) {
                        GameCanvas.inbox.selectedIndex = index;
                    }
                    GameCanvas.inbox.reload();
                    GameCanvas.inbox.setParent(this);
                    GameCanvas.pointerDown[0] = false;
                }
            }
            // Key 10 opens chat input and swaps the soft-key commands to chatButton and
            // helpButton.
            if (GameCanvas.isKeyDown(10) && !chatPending) {
                chatPending = true;
                focusText = chatInput.content;
                leftCommand = chatButton;
                chatInput.open();
                rightCommand = helpButton;
                GameCanvas.openTextInput();
            }
            if (GameCanvas.isKeyDown(10) && !chatInputOpen) {
                chatPending = true;
                focusText = chatInput2.content;
                leftCommand = chatButton;
                chatInput2.open();
                rightCommand = helpButton;
                GameCanvas.openTextInput();
            }
            // While forcedTarget is set, it overrides any other target every frame.
            if (forcedTarget != null) {
                if (target == null) {
                    target = forcedTarget;
                }
                if (target != null
                        && !target.equals(forcedTarget)) {
                    target = forcedTarget;
                }
            }
            // Key 13 triggers hoverPanel only when no chat, menu, dialog, auto-play panel, popup,
            // list filter or intro is active.
            if (!chatPending) {
                if (!GameCanvas.menu.visible) {
                    if (!GameCanvas.dialog.visible) {
                        if (!GameCanvas.autoPlay.visible) {
                            if (GameCanvas.popup == null) {
                                if (!ListFilter.open) {
                                    if (!paused2) {
                                        if (GameCanvas.currentScreen == this) {
                                            if (GameCanvas.isKeyDown(13)) {
                                                hoverPanel.activate();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Tapping the 30x30 icon in the top-right corner opens the list filter on tab 5 with
            // the effects list. This only happens when no target, or an ignored one, is held.
            if (cooldown <= 0 && hasNotice && GameCanvas.pointerDown[0]
                    && GameCanvas.touchEnabled && !paused2
                    && player.getState() != 3 && GameCanvas.currentScreen == this
                    && (target == null || (target != null && target.isIgnored()))
                    && GameCanvas.isPointerIn(GameCanvas.screenWidth
                                    - Graphics2.widthOf(cursorImage3) - 5 - marginX,
                            5, 30, 30, 0)) {
                ListFilter.fromGame = true;
                ListFilter.tab = 5;
                ListFilter.getInstance().setParent(this);
                ListFilter.getInstance().setItems(effects);
            }
            // The base screen update runs after all game logic, so it sees this frame's state.
            super.updateScreen();
            // endEvent fires 11 frames after it is set, and only once.
            if (endEvent != null) {
                flashTimer++;
                if (flashTimer > 10) {
                    endEvent.activate();
                    endEvent = null;
                    flashTimer = 0;
                }
            }
            // The shared Swarm speed is updated once before the individual swarms move.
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

}
