/*
 * Advances the in-game screen by one frame. It ticks cosmetic state (clouds, flash counters, the
 * message banner, effects, particles, popups) and runs the scripted intro cutscene while it is
 * active. It then places the camera from the player's position and facing, updates and depth-sorts
 * actors, and re-picks a target every third frame. After that it runs the settings-driven
 * auto-battle, auto-buff and auto-potion logic, and finally handles mail, menu and quick-menu
 * input. Much of the state is static and shared with other classes, such as the player, the effect
 * lists, the intro flags and the caches. Actors that finish during the actor pass are only
 * collected, and are taken out of the list after targeting, so an index found by the target search
 * still points into the same sorted list. Any exception thrown during the frame ends the rest of
 * that frame's update without a trace.
 */
package unnamed;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class GameScreen2 extends Screen implements Listener {
    public static String statusMessage;
    public int areaLeft;
    public int areaTop;
    public int areaWidth;
    public int areaHeight;
    public static String infoText;
    public static int tickCount;
    public static int tickLimit;
    /**
     * Every actor in the scene. It is updated, depth-sorted and searched for targets each frame,
     * and entries are removed only at the end of update.
     */
    public ObjectList actors = new ObjectList();
    public ObjectList pendingActors = new ObjectList();
    /**
     * Ground-level timed effects, shared statically. They are swept back to front so removeAt(i)
     * does not disturb indices still to be visited.
     */
    public static ObjectList groundEffects;
    public ObjectList overlayEffects = new ObjectList();
    public int mode = 0;
    public boolean cloudsEnabled;
    public static ObjectList quickMenuItems;
    /**
     * Counts down to 0 by one per frame and is clamped there.
     */
    private int cooldownTicks;
    /**
     * This counter and the three flash/level-up counters below are decremented while >= 0, so each
     * settles at -1 rather than 0.
     */
    private int flashTicks;
    public static String[] labels;
    public static byte layoutMode;
    /**
     * With viewCenterY, the screen position the player is kept at. It is subtracted from the
     * player position when the camera is computed.
     */
    private static int viewCenterX;
    private static int viewCenterY;
    public ObjectList groundItems = new ObjectList();
    public NetSender netSender = NetSender.getInstance();
    /**
     * Five parallel arrays form a fixed pool of 15 particles. An age of -1 marks a free slot.
     */
    private int[] particleX;
    private int[] particleY;
    private int[] particleVelX;
    private int[] particleVelY;
    private int[] particleAge;
    public static ObjectList floatingTexts;
    public static ObjectList hitEffects;
    public short selectedSkill = -1;
    public static Image headerImage;
    private static Image mailIcon;
    public static Image frameImage;
    public static Image panelImage;
    public static RandomGenerator random;
    public boolean mainMenuOpen = false;
    public boolean sideMenuOpen;
    public PopupMenu mainMenu = new PopupMenu();
    public PopupMenu sideMenu = new PopupMenu();
    public boolean initialized;
    private boolean welcomeShown;
    public static Image[] hpBarImages;
    public static Image[] mpBarImages;
    public static Image[] expBarImages;
    public static Image[] iconImages;
    public static Image[] digitImages;
    public static Image[] notificationImages;
    private static Image[] cloudImages;
    public static Image shadowImage;
    public static Image targetMarkerImage;
    public static Image arrowUpImage;
    public static Image arrowDownImage;
    public static Image quickMenuImage;
    public static Image hpIconImage;
    public static Image mpIconImage;
    public static Image expIconImage;
    public static Image goldIconImage;
    public static Image panelTopImage;
    public static Image panelBottomImage;
    public static Image selectionImage;
    private static Image skillFrameImage;
    public static Image loadingImage;
    public static ObjectList skillInfos;
    public ObjectList clouds;
    /**
     * highlightedId is reset to -1 once the clock passes highlightEndTime. An end time of -1 means
     * the highlight has no expiry.
     */
    private int highlightedId;
    private int highlightedType;
    private static long highlightEndTime;
    private static int shakeTicks;
    public Actor target;
    /**
     * A non-zero value makes the mail icon tappable, and tapping it sets this back to 0.
     */
    public static byte unreadMessages;
    /**
     * While either flag is set, actors that finish updating keep their removed flag but are not
     * queued for removal, so the removed branch collects them on a later frame.
     */
    private static boolean observerMode;
    private static boolean reconnecting;
    private static boolean quickMenuEnabled;
    public static boolean busy;
    public static ObjectList screenEffects;
    private static ObjectList chatLog;
    public static boolean introActive;
    /**
     * Becomes true once the five scripted party members have been spawned, which also stops
     * introTicks from counting.
     */
    private static boolean introPartySpawned;
    public static int introTicks;
    public static int introDialogTicks;
    /**
     * Stage of the intro script: 0 dialog, 1 boss spawn, 2 boss arrival, 3 boss dialog, 4 boss
     * attacks, 5 ending.
     */
    private static int introStage;
    /**
     * Anchor the auto-battle walks back to when idle too long or when more than 160 units away.
     */
    private int homeX;
    private int homeY;
    public static ObjectList portals;
    public ObjectList npcs;
    private int blinkState;
    /**
     * Cycles 0..39, advancing one step per frame.
     */
    private int blinkTimer;
    /**
     * How far the message banner has slid down, in pixels. It grows by 10 per frame while a
     * message is showing and shrinks by 20 per frame once the queue is empty.
     */
    private static int notificationOffset;
    private static int notificationWidth;
    /**
     * Frames left for the current banner. It starts at 130 and is cut to 40 when the banner is
     * tapped.
     */
    private static int notificationTicks;
    private Message currentNotification;
    private static ObjectList popups;
    public int hitFlashTicks;
    public int damageFlashTicks;
    private int levelUpTicks;
    /**
     * Frames since pendingButton was set. The button fires once this passes 10, which is the
     * eleventh frame.
     */
    private int pendingButtonTicks;
    /**
     * When set, this overrides target every frame, whatever the automatic search chose.
     */
    public static Actor lockedTarget;
    /**
     * Auto-battle does not plan moves or skills until Clock.now() reaches this time.
     */
    private static long autoBattleResumeTime;
    private Button introNextButton;
    private Button introSkipButton;
    private Button leftSoftButton;
    private Button rightSoftButton;
    private Button menuLeftButton;
    private Button menuRightButton;
    public Button pendingButton;
    public static ScreenTransition activeTransition;
    public short selectedMenuItem;
    private static int tapCount;
    private static int holdTicks;
    private static int swipeDistance;
    /**
     * Horizontal and vertical insets used to place the mail and quick-menu hit areas, and compared
     * against the map size to gate the spring step.
     */
    private static int edgeX;
    private static int edgeY;
    private int syncTicks;
    private static long introEndTime;
    private static boolean introEnding;
    private static byte bossAttackCount;
    public static Monster introBoss;
    /**
     * One {left, right, top, bottom} offset box per player.direction, so the direction must be
     * 0..3. All four rows are equal, giving a 180 by 180 box centred on the player. At (300, 200),
     * candidates need x in 211..389 and y in 111..289 (strict bounds).
     */
    private static int[][] targetSearchBounds = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
    /**
     * Actors that passed the latest target filter. Key-driven devices use it to decide whether the
     * current target is still eligible.
     */
    private ObjectList targetCandidates;
    public static boolean inputLocked;
    /**
     * Counts down once per frame and is floored at 0.
     */
    public static int inputDelay;
    /**
     * Spring state per axis: offset, velocity and acceleration. Velocity carries 4 fractional
     * bits.
     */
    private static int springX;
    private static int springVelX;
    private static int springAccelX;
    private static int springY;
    private static int springVelY;
    private static int springAccelY;
    private PathNode pathTarget;
    /**
     * Animated marker placed at the end of the player's current path.
     */
    private Cursor moveCursor;
    /**
     * With cameraOffsetY, the camera offset indexed by player.direction, added to the player
     * position when the camera is placed.
     */
    private static int[] cameraOffsetX;
    private static int[] cameraOffsetY;
    /**
     * Cleared at the start of each actor pass.
     */
    private static ObjectList visibleActors;
    public static MapObject[] mapObjects;
    public static Player2 player;
    /**
     * The intro name, class and offset arrays are read at slots 0..4, one entry per scripted party
     * member.
     */
    private static byte[] introClasses;
    private static String[] introNames;
    private static int[] introOffsetsX;
    private static int[] introOffsetsY;
    /**
     * Where each intro party member walks when the boss appears, indexed by its position in
     * introParty.
     */
    private int[] introPositionsX;
    private int[] introPositionsY;
    public static ObjectList introParty;
    private int introDelay;
    private int introCounter;
    public static boolean introDialogDone;
    public ObjectList markers;
    /**
     * Frames before the next intro line may be advanced. It counts down to -1, and a key press or
     * tap sets it to 0.
     */
    public static int dialogDelay;
    public static int dialogIndex;
    public static int dialogSpeaker;
    public static boolean dialogAlternate;
    /**
     * Consecutive frames the player spent in state 0 during auto-battle. After 100 the player is
     * sent home.
     */
    private int idleTicks;
    /**
     * Quick slot index 0..4 that auto-battle is currently trying. It moves on only when that slot
     * is empty or not ready.
     */
    private int autoSkillSlot;
    public boolean autoBattle;

    /**
     * Runs once per frame. Some steps depend on the order of the others, for example a pointer
     * flag cleared by an earlier handler hides that touch from later ones.
     */
    public final void update() {
        try {
            // Shows the respawn prompt when the player is dead (hp at or below 0, or state 3), a
            // tap was released or key 5 was pressed, and no dialog is already open.
            if ((player.hp <= 0 || player.getState() == 3) && (code.main.Game.pointerReleased[0] || code.main.Game.isKeyPressed(5)) && !code.main.Game.dialog.visible) {
                showRespawnDialog();
            }
            // Shows the welcome once per screen instance, and only when no session restore or
            // intro is running and this screen is the current one.
            if (!Session.getInstance().restoring && !welcomeShown && !introActive && code.main.Game.currentScreen != null && code.main.Game.currentScreen.equals(code.main.Game.gameScreen)) {
                welcomeShown = true;
                showWelcome();
            }
            GameScreen2 screen = this;
            if (cloudsEnabled) {
                for (int i = 0; i < screen.clouds.size(); i++) {
                    Cloud cloud;
                    if ((cloud = (Cloud) screen.clouds.get(i)) != null) {
                        cloud.x -= cloud.speed;
                        // a cloud that drifted off the left edge starts again on the right
                        if (cloud.x <= -(ImageUtil.getWidth(cloudImages[cloud.imageIndex]) + 100)) {
                            // The new position is randomised. For example, if the row draw returns
                            // 3, y becomes 70 + 16 * 3 = 118.
                            cloud.x = cloud.startX + random.nextInt(100, 200);
                            cloud.y = 70 + 16 * random.nextInt(GameState.rows);
                            cloud.variant = (byte) random.nextInt(2);
                            cloud.speed = random.nextInt(1, 3);
                        }
                    }
                }
            }
            if (damageFlashTicks >= 0) {
                damageFlashTicks--;
            }
            if (levelUpTicks >= 0) {
                levelUpTicks--;
            }
            if (hitFlashTicks >= 0) {
                hitFlashTicks--;
            }
            if (flashTicks >= 0) {
                flashTicks--;
            }
            // The modulo keeps the value in 0..39, so anything keyed on it repeats every 40
            // frames.
            blinkTimer = (blinkTimer + 1) % 40;
            GameScreen2 notifier = this;
            // Only the head of Messages.queue is shown. When its time runs out it is dequeued, and
            // the next frame picks up the following message with a fresh 130 ticks.
            if (Messages.queue.size() > 0) {
                if (notifier.currentNotification == null) {
                    notifier.currentNotification = (Message) Messages.queue.get(0);
                    notificationTicks = 130;
                    notificationOffset = 0;
                } else {
                    if (--notificationTicks <= 0) {
                        notifier.currentNotification = null;
                        Messages.queue.removeAt(0);
                    }
                    // The slide goes 0, 10, 20, 30, 40 and stops, because 40 is not below 35. The
                    // 41 clamp caps any larger value set elsewhere.
                    if (notificationOffset < 35) {
                        notificationOffset += 10;
                    }
                    if (notificationOffset > 41) {
                        notificationOffset = 41;
                    }
                }
                int top;
                // The hit area is the 35-pixel strip that ends at the banner's lower edge, 3
                // pixels below the notification image. A tap there opens the matching stored
                // message and shortens the banner to at most 40 more frames.
                if (code.main.Game.isTouchInRect(0, (top = -6 + notificationOffset) + (notificationImages[0].getHeight() + 3) - 35, notificationWidth, 35, 0) && notifier.currentNotification != null) {
                    Message message;
                    if ((message = Messages.find(notifier.currentNotification.senderId, (byte) notifier.currentNotification.kind)) != null) {
                        code.main.Game.messageScreen.showMessage(false, message);
                    }
                    if (notificationTicks > 40) {
                        notificationTicks = 40;
                    }
                    // Clearing the press stops the same tap from also acting on the game view
                    // later in this frame.
                    code.main.Game.pointerPressed[0] = false;
                }
                // Key 9 opens the message list, preselecting the entry for the banner message when
                // it can be found.
                if (code.main.Game.isKeyPressed(9)) {
                    code.main.Game.consumeKey(9);
                    int index;
                    if ((index = Messages.indexOf(notifier.currentNotification.senderId, (byte) notifier.currentNotification.kind)) >= 0) {
                        code.main.Game.messageScreen.selectedIndex = index;
                    }
                    code.main.Game.messageScreen.refresh();
                    code.main.Game.messageScreen.open(notifier);
                }
            } else if (notificationOffset > 0) {
                // Slides the banner back out at twice the speed it came in.
                notificationOffset -= 20;
            }
            for (int i = 0; i < hitEffects.size(); i++) {
                HitEffect hit;
                if ((hit = (HitEffect) hitEffects.get(i)) != null) {
                    hit.update();
                    if (hit.finished) {
                        hitEffects.remove(hit);
                    }
                }
            }
            if (activeTransition != null) {
                activeTransition.update();
                if (activeTransition.finished) {
                    activeTransition = null;
                }
            }
            // Soft buttons are hit-tested here only in touch mode, outside the intro and while
            // this screen is on top. The press is consumed first so later handlers ignore it.
            if (code.main.Game.touchMode) {
                if (leftSoftButton != null && code.main.Game.currentScreen == this && !introActive && isButtonTouched(leftSoftButton)) {
                    code.main.Game.pointerPressed[0] = false;
                    if (leftSoftButton != null) {
                        leftSoftButton.press();
                    }
                }
                if (rightSoftButton != null && code.main.Game.currentScreen == this && !introActive && isButtonTouched(rightSoftButton)) {
                    code.main.Game.pointerPressed[0] = false;
                    if (rightSoftButton != null) {
                        rightSoftButton.press();
                    }
                }
            }
            // scripted intro: party spawns, boss appears, talks and wipes the party
            if (introActive) {
                GameScreen2 intro = this;
                // The intro skip and next buttons only react while GameState.isIdle() holds.
                if (introSkipButton != null && code.main.Game.touchMode && intro.isButtonTouched(intro.introSkipButton) && GameState.isIdle()) {
                    code.main.Game.pointerPressed[0] = false;
                    if (intro.introSkipButton != null) {
                        intro.introSkipButton.press();
                    }
                }
                if (intro.introNextButton != null && code.main.Game.touchMode && intro.isButtonTouched(intro.introNextButton) && GameState.isIdle()) {
                    code.main.Game.pointerPressed[0] = false;
                    if (intro.introNextButton != null) {
                        intro.introNextButton.press();
                    }
                }
                if (dialogDelay >= 0) {
                    dialogDelay--;
                }
                if (!introPartySpawned) {
                    introTicks++;
                }
                // Thirty frames into the intro, the five scripted members are created at x = 0 and
                // walk to x = 260 plus their offset. The player is sent to (288, 217).
                if (!introPartySpawned && introTicks > 30) {
                    GameScreen2 owner = intro;
                    Object candidate = null;
                    for (short slot = 0; slot < 5; slot++) {
                        Player2 member;
                        (member = new Player2()).id = slot;
                        member.name = introNames[slot];
                        member.hp = 100;
                        member.maxHp = 100;
                        member.mp = 100;
                        member.maxMp = 100;
                        member.posX = 0;
                        member.posY = (short) (150 + introOffsetsY[slot]);
                        member.classId = introClasses[slot];
                        member.moveTo((short) (260 + introOffsetsX[slot]), member.posY);
                        member.setAppearance(Constants.classData[member.classId][0]);
                        owner.actors.add(member);
                        introParty.add(member);
                    }
                    player.moveTo((short) 288, (short) 217);
                    introPartySpawned = true;
                }
                // introTicks stops at 31 once the party spawns, so this condition stays true.
                // introDialogTicks then counts every frame until the dialog ends, and the dialog
                // starts after 90 such frames.
                if (introActive && introTicks <= 90 && !introDialogDone) {
                    introDialogTicks++;
                }
                if (!introDialogDone && introDialogTicks > 90 && introStage == 0) {
                    if (dialogDelay <= 0 && !dialogAlternate) {
                        intro.advanceIntroDialog();
                    }
                    if (dialogDelay <= 0 && dialogAlternate) {
                        intro.advanceIntroDialog();
                    }
                    // A key 5 press or a tap release skips ahead, zeroing the delay and cutting
                    // short every party member's speech bubble.
                    if (code.main.Game.isKeyPressed(5) || code.main.Game.pointerReleased[0]) {
                        dialogDelay = 0;
                        for (int i = 0; i < introParty.size(); i++) {
                            Actor actor;
                            if ((actor = (Actor) introParty.get(i)) != null) {
                                actor.skipSpeech();
                            }
                        }
                    }
                }
                if (introDialogDone && introStage == 0) {
                    intro.advanceIntroStage();
                }
                // Moves the script on from stage 4 while the dialog is still marked unfinished.
                if (!introDialogDone && introStage == 4) {
                    intro.advanceIntroStage();
                }
                if (introStage == 1) {
                    if (intro.introDelay > 0) {
                        intro.introDelay--;
                    }
                    // After introDelay runs out, the boss is created off to the right at x = 950
                    // with 500000 hp and walks to (950, 259). The player walks to (854, 259), and
                    // each party member walks to its intro position raised by 20.
                    if (intro.introDelay <= 0) {
                        Monster boss;
                        (boss = new Monster(72)).type = 1;
                        boss.id = 0;
                        boss.posX = 950;
                        boss.posY = 248;
                        boss.spawnX = 950;
                        boss.spawnY = 275;
                        boss.leashX = 700;
                        boss.leashY = 275;
                        boss.hp = 500000;
                        boss.level = 10;
                        boss.faction = 0;
                        boss.maxHp = 500000;
                        boss.baseHp = 500000;
                        boss.attackRange = 30;
                        boss.name = Texts.bossName;
                        boss.stationary = true;
                        introBoss = boss;
                        intro.actors.add(introBoss);
                        dialogSpeaker = 2;
                        introBoss.moveTo((short) 950, (short) 259);
                        introStage++;
                        player.stopMoving();
                        player.moveTo((short) 854, (short) 259);
                        Player2.cutsceneMode = true;
                        for (int i = 0; i < introParty.size(); i++) {
                            Actor actor;
                            if ((actor = (Actor) introParty.get(i)) != null) {
                                actor.stopMoving();
                                actor.moveTo((short) intro.introPositionsX[i], (short) (intro.introPositionsY[i] - 20));
                            }
                        }
                    }
                }
                if (introBoss != null && introBoss.getState() == 2 && introStage == 2) {
                    showSpeech(introBoss, Texts.bossLines[0], 20);
                    dialogDelay = 20;
                    introStage++;
                }
                if (introStage == 3) {
                    dialogSpeaker = 2;
                    if (dialogDelay <= 0) {
                        intro.advanceIntroDialog();
                    }
                    // The boss dialog ends once dialogIndex reaches 5 and the delay has run out.
                    if (dialogIndex == 5 && dialogDelay <= 0) {
                        introStage++;
                    }
                    Mob bossMob = introBoss;
                    int i = 0;
                    Monster monster = (Monster) bossMob;
                    bossMob.actionState = 0;
                }
                // Every 25th frame the boss attacks all type-0 actors within 150 that are not in
                // state 3. Only an attack that had targets adds to bossAttackCount.
                if (introBoss != null && introStage == 4 && code.main.Game.frameCount % 25 == 0) {
                    ObjectList targets = new ObjectList();
                    for (int i = 0; i < intro.actors.size(); i++) {
                        Actor actor;
                        if ((actor = (Actor) intro.actors.get(i)) != null && actor.type == 0 && RangeCheck.inRange(introBoss, actor, 150) && actor.getState() != 3) {
                            targets.add(actor);
                        }
                    }
                    if (targets.size() > 0) {
                        introBoss.setTargets(targets);
                        introBoss.attack();
                        bossAttackCount++;
                    }
                }
                // After 20 counted attacks the player dies, and because the player is then in
                // state 3, the next block kills every other living type-0 actor and drops it from
                // introParty.
                if (bossAttackCount >= 20 && player.getState() != 3) {
                    playDeathEffect(player);
                    player.die();
                }
                if (player.getState() == 3) {
                    for (int i = 0; i < intro.actors.size(); i++) {
                        Actor actor;
                        if ((actor = (Actor) intro.actors.get(i)) != null && !actor.equals(player) && actor.type == 0 && actor.getState() != 3) {
                            playDeathEffect(actor);
                            actor.stopMoving();
                            actor.die();
                            introParty.remove(actor);
                        }
                    }
                }
                if (bossAttackCount >= 20 && !introEnding) {
                    showSpeech(introBoss, Texts.bossLines[2], 200);
                    introBoss.moveTo(player.posX, player.posY);
                    introEndTime = 5000L + Clock.now();
                    introEnding = true;
                    introStage++;
                    Mob bossMob = introBoss;
                    int i = 0;
                    Monster monster = (Monster) bossMob;
                    bossMob.actionState = 0;
                }
                // Clears effects, actors, both layers and both caches, then ends the intro, so
                // normal play starts from an empty scene.
                if (introEnding && introEndTime - Clock.now() <= 0L) {
                    EffectManager.getInstance().clear();
                    introParty.clear();
                    intro.actors.clear();
                    Layers.background.clear();
                    Layers.foreground.clear();
                    CacheTable imageTable;
                    (imageTable = Cache.imageCache).table.clear();
                    CacheTable timedTable;
                    (timedTable = Cache.timedCache).table.clear();
                    introBoss = null;
                    introActive = false;
                }
                // The boss stays the target for the whole intro, overriding any automatic choice.
                if (introBoss != null) {
                    intro.target = introBoss;
                }
            }
            if (--inputDelay < 0) {
                inputDelay = 0;
            }
            if (this.moveCursor != null) {
                Cursor cursor = this.moveCursor;
                // The cursor animation steps back one frame every third game frame, wrapping from
                // 0 to 3.
                if (code.main.Game.frameCount % 3 == 0) {
                    cursor.frame--;
                    if (cursor.frame < 0) {
                        cursor.frame = 3;
                    }
                }
            }
            updateMovement();
            // Example: posX 500, viewCenterX 120 and an offset of 0 give cameraX 380. The Y axis
            // also lifts the view by 20.
            Screen.cameraX = player.posX - viewCenterX + cameraOffsetX[player.direction];
            Screen.cameraY = player.posY - viewCenterY + cameraOffsetY[player.direction] - 20;
            // The spring runs only when the map is at least edgeX columns wide or edgeY rows tall.
            if (GameState.columns >= edgeX || GameState.rows >= edgeY) {
                // damped spring pulling the offsets back to zero (4 fractional bits)
                if (springX != 0) {
                    // Shift binds looser than minus, so acceleration is -4 * offset. From offset
                    // 10 and velocity 0: velocity -40, offset 10 + (-40 >> 4) = 7, and velocity
                    // -40 & 0xf = 8. Next step: velocity -20, offset 5.
                    springAccelX = 0 - springX << 2;
                    springVelX += springAccelX;
                    springX += springVelX >> 4;
                    springVelX &= 0xf;
                }
                if (springY != 0) {
                    springAccelY = 0 - springY << 2;
                    springVelY += springAccelY;
                    springY += springVelY >> 4;
                    springVelY &= 0xf;
                }
            }
            for (int i = groundEffects.size() - 1; i >= 0; i--) {
                TimedEffect effect;
                if ((effect = (TimedEffect) groundEffects.get(i)) != null) {
                    effect.update();
                    if (effect.finished) {
                        groundEffects.removeAt(i);
                    }
                }
            }
            for (int i = overlayEffects.size() - 1; i >= 0; i--) {
                TimedEffect effect;
                if ((effect = (TimedEffect) overlayEffects.get(i)) != null) {
                    effect.update();
                    if (effect.finished) {
                        overlayEffects.removeAt(i);
                    }
                }
            }
            visibleActors.clear();
            ObjectList removed = new ObjectList();
            // Walks back to front and only collects finished actors into removed, so the list is
            // not changed while it is being walked.
            for (int i = this.actors.size() - 1; i >= 0; i--) {
                Actor actor;
                if ((actor = (Actor) this.actors.get(i)) != null) {
                    // An actor already flagged as removed is collected again without being
                    // updated. If it is the current target, the target is cleared.
                    if (actor.removed) {
                        if (actor.equals(target)) {
                            target = null;
                        }
                        removed.add(actor);
                    } else if (actor.type != 2 && actor.type != 10 && actor.type != 11 && actor.type != 12) {
                        actor.update();
                        // Only an actor that finished during this update and has no respawn id
                        // (-1) is queued. Type 100 is never queued here, and type 0 gets onRemoved
                        // first.
                        if (actor.removed && actor.getRespawnId() == -1) {
                            if (target != null && actor != null && target.equals(actor)) {
                                target = null;
                            }
                            if (!observerMode && !reconnecting && actor.type != 100) {
                                if (actor.type == 0) {
                                    actor.onRemoved();
                                }
                                removed.add(actor);
                            }
                        }
                    } else {
                        actor.update();
                    }
                }
            }
            // Sorting happens before the target search, so bestIndex refers to the sorted order
            // used later in this frame.
            GameUtil.sortByDepth(this.actors);
            // The target search runs every third frame to save time. A candidate must be inside
            // the facing box, must not be the player, must not be busy in state 1, 5 or 8, and
            // must be targetable.
            if (code.main.Game.frameCount % 3 == 0) {
                GameScreen2 finder = this;
                int left = player.posX + targetSearchBounds[player.direction][0];
                int right = player.posX + targetSearchBounds[player.direction][1];
                int top = player.posY + targetSearchBounds[player.direction][2];
                int bottom = player.posY + targetSearchBounds[player.direction][3];
                int bestDistance = 10000;
                int bestIndex = -1;
                finder.targetCandidates.clear();
                int count = finder.actors.size();
                Object candidate = null;
                for (int j = 0; j < count; j++) {
                    Actor actor;
                    Player2 hero;
                    // Hidden or invisible actors only qualify at 32 or more from the player. A
                    // safe zone excludes state-3 actors and, in peace mode, type 3. Active
                    // auto-battle in peace mode keeps only types 0..2.
                    if ((actor = (Actor) finder.actors.get(j)).posX > left && actor.posX < right && actor.posY > top && actor.posY < bottom
                            && (actor.type != 0 || actor.id != player.id)
                            && (!actor.isBusy() || actor.getState() != 1 && actor.getState() != 5 && actor.getState() != 8) && actor.isTargetable()
                            && (!actor.isHidden() && !actor.isInvisible() || Geometry.distance(actor, player) >= 32)
                            && (!finder.isSafeZone() || actor.getState() != 3 && (actor.type != 3 || !Player2.isPeaceMode()))
                            && ((hero = player).autoBattleBlocked || !code.main.Game.settings.options[0] || GameState.manualTargeting || !finder.autoBattle || actor.type <= 2 || !Player2.isPeaceMode())) {
                        finder.targetCandidates.add(actor);
                        // Manhattan distance, doubled for types 3 and 4 so other kinds win ties.
                        // Example: a monster at dx 30, dy 40 scores 70, and a type-3 actor at dx
                        // 20, dy 20 scores 80, so the monster is chosen.
                        int distance = GameUtil.abs(player.posX - actor.posX) + GameUtil.abs(player.posY - actor.posY);
                        if (actor.type == 3 || actor.type == 4) {
                            distance <<= 1;
                        }
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            bestIndex = j;
                        }
                    }
                }
                Actor found;
                // With no current target the nearest candidate is taken. On key-only devices the
                // current target is kept while it is still a candidate. On pointer devices it is
                // kept unless it is over half the screen width away, in which case it is dropped.
                if (bestIndex == -1) {
                    found = null;
                } else if (finder.target == null && bestIndex < finder.actors.size()) {
                    found = (Actor) finder.actors.get(bestIndex);
                } else if (!((Canvas) code.main.Game.canvas).hasPointerEvents() && bestIndex < finder.actors.size()) {
                    if (!finder.targetCandidates.contains(finder.target)) {
                        found = (Actor) finder.actors.get(bestIndex);
                    } else {
                        found = finder.target;
                    }
                } else {
                    if (GameUtil.distance(player.posX, player.posY, finder.target.posX, finder.target.posY) > code.main.Game.screenWidth / 2) {
                        finder.target = null;
                    }
                    found = finder.target;
                }
                Actor chosen = found;
                // A result is applied only if it is selectable, not type 0, not neutral and no
                // popup is open. A null result leaves the previous target in place.
                if (found != null && chosen.isSelectable() && code.main.Game.popupDialog == null && chosen.type != 0 && !chosen.isNeutral()) {
                    target = chosen;
                }
            }
            // A target of type 100 or one flagged as removed is never kept past this point.
            if (target != null && (target.type == 100 || target.removed)) {
                target = null;
            }
            Layers.background.update();
            Layers.foreground.update();
            GameScreen2 particles = this;
            for (int i = 0; i < 15; i++) {
                if (particles.particleAge[i] != -1) {
                    // Age grows by |velY| rather than by 1, so faster particles die sooner. With
                    // velY = -4, age reaches 32 on the eighth update and the slot is freed.
                    particles.particleAge[i] += GameUtil.abs(particles.particleVelY[i]);
                    if (particles.particleAge[i] > 30) {
                        particles.particleAge[i] = -1;
                    }
                    particles.particleX[i] += particles.particleVelX[i];
                    particles.particleY[i] += particles.particleVelY[i];
                }
            }
            for (int i = 0; i < popups.size(); i++) {
                TimedPopup popup;
                if ((popup = (TimedPopup) popups.get(i)) != null) {
                    popup.update();
                    if (popup.done) {
                        popups.remove(popup);
                    }
                }
            }
            if (syncTicks > 0) {
                syncTicks--;
                if (syncTicks == 0) {
                    Clock.now();
                }
            }
            if (mainMenuOpen && code.main.Game.currentScreen == this) {
                mainMenu.update();
            }
            if (sideMenuOpen && code.main.Game.currentScreen == this) {
                sideMenu.update();
            }
            // Drops the highlight once its end time has passed.
            if (highlightedId != -1 && highlightEndTime != -1L && Clock.now() > highlightEndTime) {
                highlightedId = -1;
                highlightEndTime = -1L;
            }
            if (shakeTicks > 0 && (shakeTicks = shakeTicks) < 0) {
                shakeTicks = 0;
            }
            // Deferred removal by object identity, which works regardless of the earlier sort.
            for (int i = 0; i < removed.size(); i++) {
                if (removed.get(i) != null) {
                    this.actors.remove(removed.get(i));
                }
            }
            GameScreen2 cacheOwner = this;
            CacheTable timedTable;
            // Sweeps the timed cache: every non-persistent entry whose expiry is at or before now
            // has its data dropped and its key removed.
            Enumeration enumeration = (timedTable = Cache.timedCache).table.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                CacheEntry entry;
                if (!(entry = (CacheEntry) Cache.timedCache.get(key)).persistent && Clock.now() - entry.expiry >= 0L) {
                    CacheEntry expired = entry;
                    entry.data = null;
                    Cache.timedCache.remove(key);
                }
            }
            if (cooldownTicks > 0) {
                cooldownTicks--;
            } else {
                cooldownTicks = 0;
            }
            // Trims at most one oldest chat line per frame, so a burst of more than one line over
            // 30 shrinks back over several frames.
            if (chatLog.size() > 30) {
                chatLog.removeAt(0);
            }
            // In phases 0, 70 and 80 the input lock is always released.
            if (GameState.phase == 0 || GameState.phase == 70 || GameState.phase == 80) {
                inputLocked = false;
            }
            // Keeps the move cursor on the current path target while the player is following a
            // path.
            if (player.path != null && pathTarget != null) {
                this.moveCursor.x = (short) pathTarget.x;
                this.moveCursor.y = (short) pathTarget.y;
            }
            Player2 hero;
            // Auto-battle needs setting option 0, the autoBattle flag and an unblocked player not
            // in action state 3. It pauses during transitions, the intro and while busy.
            if (!(hero = player).autoBattleBlocked && code.main.Game.settings.options[0] && autoBattle && player.actionState != 3) {
                GameScreen2 bot = this;
                if (activeTransition == null && !introActive && !busy) {
                    // Looks for a new target when the current one has status 5, is neither
                    // attackable nor reachable, or is more than 120 away. It also looks when there
                    // is no target at all.
                    if (bot.target != null && bot.target.getStatus() == 5) {
                        bot.findTarget();
                    }
                    if (bot.target != null && !bot.target.isAttackable() && !player.canReach(bot.target)) {
                        bot.findTarget();
                    }
                    if (bot.target != null && Geometry.distance(player, bot.target) > 120) {
                        bot.findTarget();
                    }
                    if (bot.target != null && bot.target.getStatus() == 5) {
                        bot.findTarget();
                    }
                    if (bot.target == null) {
                        bot.findTarget();
                    }
                    if (player.path == null && autoBattleResumeTime - Clock.now() <= 0L) {
                        if (bot.target != null && !RangeCheck.inRange(player, bot.target, 160)) {
                            bot.findTarget();
                        } else {
                            if (player.getState() == 0) {
                                bot.idleTicks++;
                            } else {
                                bot.idleTicks = 0;
                            }
                            if (player.isControllable() && player.isReadyToAct()) {
                                if (bot.idleTicks > 100) {
                                    bot.idleTicks = 0;
                                    bot.walkTo(bot.homeX, bot.homeY);
                                }
                                int homeDistance;
                                // Independent of the idle timer, straying 160 or more from home
                                // with no path sends the player back.
                                if ((homeDistance = Geometry.distance(player.posX, player.posY, bot.homeX, bot.homeY)) >= 160 && player.path == null) {
                                    bot.walkTo(bot.homeX, bot.homeY);
                                }
                                if (bot.target != null && bot.target.type == 1) {
                                    // In touch mode, quick slots 0..4 map to input slots 4..8, for
                                    // example slot 2 becomes 6. With keys the slot index is used
                                    // directly.
                                    int[] touchSlots = {4, 5, 6, 7, 8, 9};
                                    QuickSlot slot;
                                    if ((slot = Player2.quickSlots[bot.autoSkillSlot]).contentId != -1 && slot.isReady()) {
                                        if (slot.slotType == 1) {
                                            int skillSlot = code.main.Game.touchMode ? touchSlots[bot.autoSkillSlot] : bot.autoSkillSlot;
                                            LevelInfo skill;
                                            // When the skill's gameScreenQueue is 0 and the target
                                            // is out of its range, the player walks toward the
                                            // target first. The skill is used straight away only
                                            // if no path was produced.
                                            if ((skill = (LevelInfo) skillInfos.get(slot.getSkillId())).gameScreenQueue == 0 && !RangeCheck.inRange(player, bot.target, skill.range)) {
                                                bot.walkTo((int) bot.target.posX, (int) bot.target.posY);
                                                if (player.path == null) {
                                                    if (player.path == null) {
                                                        bot.findTarget();
                                                    }
                                                    bot.useSkillSlot(skillSlot);
                                                }
                                            } else {
                                                bot.useSkillSlot(skillSlot);
                                            }
                                        }
                                    } else {
                                        // An empty or cooling slot moves on to the next one,
                                        // wrapping from 4 back to 0.
                                        bot.autoSkillSlot = (bot.autoSkillSlot + 1) % 5;
                                    }
                                }
                            }
                        }
                    }
                }
                if (activeTransition == null && player.getState() != 3) {
                    long now = Clock.now();
                    // Auto-buffs are tried only while the player is alive, in action state 0 and
                    // with no transition running.
                    if (player.actionState == 0) {
                        // Only the first configured buff whose cooldown has ended is tried, and
                        // the loop then stops. A buff whose skill is already active in a quick
                        // slot is skipped and the scan moves on to the next one.
                        slots: for (int i = 0; i < code.main.Game.settings.skillSlots.length; i++) {
                            long remaining;
                            if ((remaining = code.main.Game.settings.cooldownEnds[i] - now) <= 0L) {
                                for (int j = 0; j < Player2.quickSlots.length; j++) {
                                    if (Player2.quickSlots[j] != null && Player2.quickSlots[j].isActive() && Player2.quickSlots[j].contentId == code.main.Game.settings.skillSlots[i][0]) {
                                        continue slots;
                                    }
                                }
                                if (code.main.Game.settings.skillSlots[i][0] != -1 && code.main.Game.settings.cooldownEnds[i] - now <= 0L) {
                                    if (Constants.skillLevels[code.main.Game.settings.skillSlots[i][0]] > 0) {
                                        LevelInfo skill = (LevelInfo) skillInfos.get(code.main.Game.settings.skillSlots[i][0]);
                                        try {
                                            if (skill.isUsable() && skill.manaCosts[Constants.skillLevels[code.main.Game.settings.skillSlots[i][0]]] <= player.mp) {
                                                // Cooldowns are indexed by level minus one. At level
                                                // 3 with cooldowns {5000, 4000, 3000} and now =
                                                // 100000, the buff becomes due again at 103000.
                                                // Column 3 keeps the cooldown length.
                                                code.main.Game.settings.cooldownEnds[i] = now + skill.cooldowns[Constants.skillLevels[code.main.Game.settings.skillSlots[i][0]] - 1];
                                                code.main.Game.settings.skillSlots[i][3] = skill.cooldowns[Constants.skillLevels[code.main.Game.settings.skillSlots[i][0]] - 1];
                                                // The cast uses column 1 of the buff entry, while
                                                // the server is told the skill id from column 0.
                                                player.castSkill(code.main.Game.settings.skillSlots[i][1]);
                                                NetSender.getInstance().sendSkillCast(code.main.Game.settings.skillSlots[i][0]);
                                            }
                                        } catch (Exception e) {}
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (code.main.Game.settings.options[1]) {
                int threshold = code.main.Game.settings.hpPotionThreshold;
                // The threshold is in tenths of max hp, using integer division. Example: hp 299 of
                // 1000 gives 2, so a threshold of 3 triggers a potion. Potions are at least 2000
                // ms apart.
                if (player.getState() != 3 && player.maxHp > 0 && player.hp < player.maxHp && player.maxHp > 0 && player.hp * 10 / player.maxHp < threshold
                        && Clock.now() - Player2.lastHpPotionTime > 2000L) {
                    // The time is stamped before the search, so even when no potion is found the
                    // next attempt waits 2000 ms.
                    Player2.lastHpPotionTime = Clock.now();
                    int i = 0;
                    // Quick slots come first, and a used slot's amount is set to 0. Only when no
                    // slot matches is the first matching inventory item within inventorySize used.
                    while (true) {
                        if (i >= Player2.quickSlots.length) {
                            for (int j = 0; j < Player2.inventorySize; j++) {
                                Item item;
                                if (j < Constants.inventory.size() && (item = (Item) Constants.inventory.get(j)) != null && item.kind == Item.hpPotionKind) {
                                    NetSender.getInstance().useItem(item.id);
                                    break;
                                }
                            }
                            break;
                        }
                        if (Player2.quickSlots[i] != null && Player2.quickSlots[i].itemKind == Item.hpPotionKind && Player2.quickSlots[i].hasItem()) {
                            NetSender.getInstance().useItem(Player2.quickSlots[i].getItemId());
                            Player2.quickSlots[i].setAmount(0);
                            break;
                        }
                        i++;
                    }
                }
            }
            if (code.main.Game.settings.options[3]) {
                int threshold = code.main.Game.settings.mpPotionThreshold;
                // Same rule for MP as for HP. The inventory scan here skips null entries before
                // reading their kind.
                if (player.getState() != 3 && player.maxMp > 0 && player.mp < player.maxMp && player.mp * 10 / player.maxMp < threshold && Clock.now() - Player2.lastMpPotionTime > 2000L) {
                    Player2.lastMpPotionTime = Clock.now();
                    int i = 0;
                    while (true) {
                        if (i >= Player2.quickSlots.length) {
                            for (int j = 0; j < Player2.inventorySize; j++) {
                                if (j < Constants.inventory.size()) {
                                    Item item = (Item) Constants.inventory.get(j);
                                    Actor itemActor = item;
                                    if (item != null && item.kind == Item.mpPotionKind) {
                                        NetSender.getInstance().useItem(itemActor.id);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        if (Player2.quickSlots[i] != null && Player2.quickSlots[i].itemKind == Item.mpPotionKind && Player2.quickSlots[i].hasItem()) {
                            NetSender.getInstance().useItem(Player2.quickSlots[i].getItemId());
                            Player2.quickSlots[i].setAmount(0);
                            break;
                        }
                        i++;
                    }
                }
            }
            // Sends a heartbeat every 20th frame.
            if (code.main.Game.frameCount % 20 == 0) {
                Heartbeat.tick();
            }
            // The mail icon hit area is 18 by 20 at the top right, inset by edgeX and centred
            // vertically on edgeY. A tap clears the unread count and opens the message list,
            // preselecting the banner message if there is one.
            if (unreadMessages > 0 && code.main.Game.touchMode && player.getState() != 3 && code.main.Game.pointerReleased[0]
                    && code.main.Game.isTouchInRect(code.main.Game.screenWidth - 5 - edgeX - mailIcon.getWidth(), edgeY - mailIcon.getHeight() / 2, 18, 20, 0)) {
                unreadMessages = 0;
                int index;
                if (currentNotification != null && (index = Messages.indexOf(currentNotification.senderId, (byte) currentNotification.kind)) >= 0) {
                    code.main.Game.messageScreen.selectedIndex = index;
                }
                code.main.Game.messageScreen.refresh();
                code.main.Game.messageScreen.open(this);
                code.main.Game.pointerReleased[0] = false;
            }
            // Key 10 opens the main menu, and the side menu branch below sets its own flag.
            if (code.main.Game.isKeyPressed(10) && !mainMenuOpen) {
                mainMenuOpen = true;
                // Remembers the current selection and swaps the soft buttons to the menu pair
                // before opening.
                menuSelection = mainMenu.selectedIndex;
                leftButton = menuLeftButton;
                mainMenu.open();
                rightButton = menuRightButton;
                code.main.Game.invalidate();
            }
            if (code.main.Game.isKeyPressed(10) && !sideMenuOpen) {
                sideMenuOpen = true;
                menuSelection = sideMenu.selectedIndex;
                leftButton = menuLeftButton;
                sideMenu.open();
                rightButton = menuRightButton;
                code.main.Game.invalidate();
            }
            // A locked target replaces whatever target was chosen above, every frame.
            if (lockedTarget != null) {
                if (target == null) {
                    target = lockedTarget;
                }
                if (target != null && !target.equals(lockedTarget)) {
                    target = lockedTarget;
                }
            }
            // Key 13 acts as the right soft button only when no menu, shop, dialog, settings,
            // popup, quick menu or intro is showing.
            if (!mainMenuOpen && !code.main.Game.shop.visible && !code.main.Game.dialog.visible && !code.main.Game.settings.visible && code.main.Game.popupDialog == null && !QuickMenu.showing
                    && !introActive && code.main.Game.currentScreen == this && code.main.Game.isKeyPressed(13)) {
                rightSoftButton.press();
            }
            // The quick menu opens from a 30 by 30 area at the top right, only when the banner is
            // fully hidden, the player is alive, and there is no target or only a neutral one.
            if (notificationOffset <= 0 && quickMenuEnabled && code.main.Game.pointerReleased[0] && code.main.Game.touchMode && !introActive && player.getState() != 3 && code.main.Game.currentScreen == this
                    && (target == null || target != null && target.isNeutral())
                    && code.main.Game.isTouchInRect(code.main.Game.screenWidth - ImageUtil.getWidth(quickMenuImage) - 5 - edgeX, 5, 30, 30, 0)) {
                QuickMenu.requested = true;
                QuickMenu.tab = 5;
                QuickMenu.getInstance().setOwner(this);
                QuickMenu.getInstance().setItems(quickMenuItems);
            }
            // Inherited buttons are updated after all the screen-specific input above has had its
            // chance to consume presses.
            super.updateButtons();
            // A button set by other code is pressed after a short delay rather than immediately.
            if (pendingButton != null) {
                pendingButtonTicks++;
                if (pendingButtonTicks > 10) {
                    pendingButton.press();
                    pendingButton = null;
                    pendingButtonTicks = 0;
                }
            }
            if (screenEffects.size() > 0) {
                // Screen effects are prepared once and then each one is updated. The two returns
                // end the frame the same way.
                ScreenEffect.beginFrame();
                Object candidate = null;
                for (int i = 0; i < screenEffects.size(); i++) {
                    ScreenEffect effect;
                    if ((effect = (ScreenEffect) screenEffects.get(i)) != null) {
                        effect.update();
                    }
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
}
