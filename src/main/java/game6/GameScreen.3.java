/*
 * Runs one frame of the game screen's update. It restarts after death or a lost connection,
 * scrolls background clouds, counts down timers and slides a notification hint in and out. During
 * a battle it runs a scripted sequence, tracked by levelCounter, that spawns five allies and a
 * boss, repeats boss attacks and then tears the scene down. Outside a battle it can play by
 * itself: it picks targets, walks, casts skills and drinks potions. Every frame it also eases the
 * camera and shake offsets, updates and prunes entities and effects, and handles shortcut keys and
 * taps. Much of this state is static, so it outlives any one screen instance.
 */
package game6;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import game6.code.main.GameCanvas;
import lib.Canvas;

/**
 * Most fields are timers that the per-frame update counts down, or flags that it latches. Static
 * fields keep their values across instances, so a battle script's progress survives a new screen
 * object.
 */
public final class GameScreen extends Screen implements Renderable {
   public static String playerName;
   public int scrollX;
   public int scrollY;
   public int cursorIndex;
   public int bottomRow;
   public static String statusText;
   public static int frameCounter;
   public static int lastTick;
   public ItemList entities = new ItemList();
   public ItemList effects = new ItemList();
   public static ItemList effects2;
   public ItemList animations = new ItemList();
   public int mode = 0;
   public boolean paused;
   public static ItemList menuItems;
   private int shakeTimer;
   private int actionDelay;
   public static String[] dialogLines;
   public static byte currentMode;
   private static int cameraBaseX;
   private static int cameraBaseY;
   public ItemList pending = new ItemList();
   public Network gameManager = Network.getInstance();
   /**
    * The five menu arrays are parallel and hold 15 slots each. A menuState of -1 marks an idle
    * slot; the update loop advances active slots and sets them back to -1.
    */
   private int[] menuX;
   private int[] menuY;
   private int[] menuDelta;
   private int[] menuParam;
   private int[] menuState;
   public static ItemList menuCache;
   public static ItemList activeEffects;
   public short selectedSlot = -1;
   public static Image backImage;
   private static Image barImage;
   public static Image spriteImage;
   public static Image imageCursor;
   public static RandomSource random;
   public boolean dragging = false;
   public boolean chatOpen;
   public Button animator = new Button();
   public Button chatBox = new Button();
   public boolean busy;
   private boolean exitRequested;
   public static Image[] barImages;
   public static Image[] arImages;
   public static Image[] bdImages;
   public static Image[] arrowBigImages;
   public static Image[] bubbleImages;
   public static Image[] barImages2;
   private static Image[] cImages;
   public static Image heartImage;
   public static Image colorImage;
   public static Image arrowImage;
   public static Image crossImage;
   public static Image attackIcon;
   public static Image goldImage;
   public static Image bellImage;
   public static Image chestImage;
   public static Image color1Image;
   public static Image bannerImage2;
   public static Image bgImage;
   public static Image potionImage;
   private static Image hudImage;
   public static Image borderImage;
   public static ItemList abilityDefs;
   public ItemList messageList;
   private int effectId;
   private int effectTimer;
   private static long countdownEnd;
   private static int actionCount;
   public Entity cursor;
   public static byte alertTimer;
   private static boolean debugMode;
   private static boolean noDespawn;
   private static boolean canAct;
   public static boolean inMenu;
   public static ItemList events = new ItemList();
   private static ItemList messageLog = new ItemList();
   public static boolean battleActive;
   private static boolean chatOpen2;
   public static int turnCount;
   public static int battleTicks;
   private static int levelCounter;
   private int homeX;
   private int homeY;
   public static ItemList dialogList;
   public ItemList aimTargets;
   private int cursorRow;
   private int animFrame;
   /**
    * Vertical slide offset of the notification hint. It climbs by 10 per tick while an entry is
    * queued and falls by 20 per tick when the queue is empty.
    */
   private static int cooldown;
   private static int hintX;
   /**
    * Ticks left for the hint on screen. It starts at 130 and is cut to 40 when the hint is tapped.
    */
   private static int hintDuration;
   private ActionOption currentTarget;
   private static ItemList effectList;
   public int comboTimer;
   public int hurtTimer;
   private int retreatTimer;
   private int bubbleTimer;
   public static Entity activeUnit;
   /**
    * Auto-play does not start a new move or attack until the current time passes this value.
    */
   private static long cooldownEnd;
   private Button2 cancelButton;
   private Button2 secondaryButton;
   private Button2 bagButton;
   private Button2 hud;
   private Button2 skillButtonC;
   private Button2 chatButton;
   public Button2 bubble;
   public static Countdown activeAction;
   public short hoverIndex;
   private static int panelX2;
   private static int buttonY;
   private static int buttonH;
   private static int dragOffsetX;
   private static int dragOffsetY;
   private int flashCounter;
   /**
    * Clock time at which the battle scene is torn down. It is set 5000 ms after the final boss
    * taunt.
    */
   private static long deadlineTime;
   private static boolean bossSpawned;
   /**
    * Counts boss attack rounds in phase 4; reaching 20 ends the fight.
    */
   private static byte killStreak;
   public static Monster bossActor;
   /**
    * One row per facing, holding {minX, maxX, minY, maxY} offsets from the player. All four rows
    * are equal, so the search box is 180 by 180 whatever the facing, with exclusive edges.
    */
   private static int[][] attackRanges = {{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
   private ItemList candidateList;
   public static boolean moveLocked;
   public static int actionCooldown;
   private static int offsetY2;
   private static int shakeVelX;
   private static int shakeAccelX;
   private static int offsetX2;
   private static int shakeVelY;
   private static int shakeAccelY;
   private Point targetPoint;
   private MapMarker pathfinder;
   /**
    * Indexed by player.facing together with camOffsetY; they shift the camera 20 pixels to one
    * side. Facing 0 adds 20 to Y, 1 subtracts 20 from Y, 2 subtracts 20 from X and 3 adds 20 to X.
    */
   private static int[] camOffsetX = {0, 0, -20, 20};
   private static int[] camOffsetY = {20, -20, 0, 0};
   private static ItemList pendingAlerts = new ItemList();
   public static Enemy[] enemies;
   public static World player;
   private static byte[] levelIds;
   private static String[] levelNames;
   /**
    * Per-ally spawn data, indexed 0 to 4. The ally is placed at x = 260 + spawnOffsetX[s] and y =
    * 150 + pathCosts[s], so ally 3 lands at (310, 240). levelIds and levelNames are read with the
    * same index, so each needs at least five entries.
    */
   private static int[] spawnOffsetX = {0, 0, 0, 50, 50};
   private static int[] pathCosts = {60, 120, 180, 90, 150};
   /**
    * Read by ally index when the boss appears, so each must be at least as long as actors. An ally
    * is placed at (levelWidths[i], levelHeights[i] - 20).
    */
   private int[] levelWidths;
   private int[] levelHeights;
   public static ItemList actors;
   private int introCountdown;
   private int exitCountdown;
   public static boolean bossAlive;
   public ItemList extraList;
   public static int deathCount;
   public static int coinCount;
   public static int levelCount;
   public static boolean alerted;
   private int idleTicks;
   private int abilitySlot;
   public boolean autoAim;

   /**
    * The whole body sits in one try with an empty catch. Any exception ends the rest of this
    * frame's work without a trace, and the next call starts again from the top. Steps run in a
    * fixed order: timers, hint, battle script, camera, actions, entity updates, targeting,
    * auto-play, input, then the base screen update.
    */
   public final void executePendingActions() {
      try {
         // Being dead means hp at or below zero or mode 3. While dead, fire key 5 or a held
         // pointer calls enter(), unless the info panel is open.
         if ((player.hp <= 0 || player.getMode() == 3)
            && (GameCanvas.pointerHeld[0] || GameCanvas.consumeKey(5))
            && !GameCanvas.infoPanel.open) {
            this.enter();
         }

         // exitRequested latches, so a lost connection triggers restartGame() only once instead of
         // on every frame.
         if (!Connection2.getInstance().connected
            && !this.exitRequested
            && !battleActive
            && GameCanvas.currentScreen != null
            && GameCanvas.currentScreen.equals(GameCanvas.world)) {
            this.exitRequested = true;
            this.restartGame();
         }

         // scroll the background objects and respawn those that left the screen
         if (this.paused) {
            // Only while paused are messageList entries used as scrolling clouds. Each moves left
            // by its own speed.
            for (int i = 0; i < this.messageList.size(); i++) {
               MovingObject cloud;
               if ((cloud = (MovingObject)this.messageList.get(i)) != null) {
                  cloud.x -= cloud.speed;
                  // A cloud is recycled once it is fully off the left edge with 100 pixels to
                  // spare. It gets a new start offset, a row placed in 16-pixel steps below y 70,
                  // a random flag and a speed from nextInRange(1, 3).
                  if (cloud.x <= -(Graphics2.getImageWidth(cImages[cloud.spriteIndex]) + 100)) {
                     cloud.x = cloud.startX + random.nextInRange(100, 200);
                     cloud.y = 70 + 16 * random.nextInt(Collision2.cameraY);
                     cloud.flag = (byte)random.nextInt(2);
                     cloud.speed = random.nextInRange(1, 3);
                  }
               }
            }
         }

         // These four timers stop at -1 rather than 0. A timer at 0 drops to -1 and then stays
         // there, so -1 is their resting value.
         if (this.hurtTimer >= 0) {
            this.hurtTimer--;
         }

         if (this.retreatTimer >= 0) {
            this.retreatTimer--;
         }

         if (this.comboTimer >= 0) {
            this.comboTimer--;
         }

         if (this.actionDelay >= 0) {
            this.actionDelay--;
         }

         // animFrame cycles through 0 to 39.
         this.animFrame = (this.animFrame + 1) % 40;
         // Only the head of Config2.queue is shown. It stays for 130 ticks while cooldown slides
         // 0, 10, 20, 30, 40; the clamp at 41 only matters if cooldown was set higher elsewhere.
         // When hintDuration reaches 0 the entry is dropped, and the next tick picks up the
         // following one.
         if (Config2.queue.size() > 0) {
            if (this.currentTarget == null) {
               this.currentTarget = (ActionOption)Config2.queue.get(0);
               hintDuration = 130;
               cooldown = 0;
            } else {
               if (--hintDuration <= 0) {
                  this.currentTarget = null;
                  Config2.queue.removeAt(0);
               }

               if (cooldown < 35) {
                  cooldown += 10;
               }

               if (cooldown > 41) {
                  cooldown = 41;
               }
            }

            // The tap area's top edge is cooldown + bar height - 38, so it moves with the sliding
            // hint. A tap shows the matching option, shortens the remaining display to 40 ticks
            // and clears the pointer release so later checks ignore it.
            if (GameCanvas.isTapInRect(0, -6 + cooldown + (barImages2[0].getHeight() + 3) - 35, hintX, 35, 0)
               && this.currentTarget != null) {
               ActionOption option;
               if ((option = Config2.findOption(this.currentTarget.title, (byte)this.currentTarget.level)) != null) {
                  GameCanvas.mainMenu.showOption(false, option);
               }

               if (hintDuration > 40) {
                  hintDuration = 40;
               }

               GameCanvas.pointerReleased[0] = false;
            }

            // Key 9 opens the main menu with the current entry selected, if Config2 can find it.
            if (GameCanvas.consumeKey(9)) {
               GameCanvas.clearKey(9);
               int index;
               if ((index = Config2.indexOf(this.currentTarget.title, (byte)this.currentTarget.level)) >= 0) {
                  GameCanvas.mainMenu.selectedIndex = index;
               }

               GameCanvas.mainMenu.refresh();
               GameCanvas.mainMenu.open(this);
            }
         } else if (cooldown > 0) {
            // With the queue empty the hint slides back by 20 per tick. From 30 it goes to 10 and
            // then -10, and any value at or below 0 counts as hidden for the attack-icon check
            // further down.
            cooldown -= 20;
         }

         for (int i = 0; i < activeEffects.size(); i++) {
            FloatingText text;
            if ((text = (FloatingText)activeEffects.get(i)) != null) {
               text.tick();
               if (text.expired) {
                  activeEffects.remove(text);
               }
            }
         }

         // The countdown object is updated every frame and dropped once it reports expired.
         if (activeAction != null) {
            activeAction.update();
            if (activeAction.expired) {
               activeAction = null;
            }
         }

         // These on-screen buttons respond only when keysSwapped is set. The bag and hud buttons
         // also need this screen to be current and no battle running. Clearing pointerReleased
         // keeps one release from triggering two buttons.
         if (GameCanvas.keysSwapped) {
            if (this.bagButton != null && GameCanvas.currentScreen == this && !battleActive && this.handleButton(this.bagButton)) {
               GameCanvas.pointerReleased[0] = false;
               if (this.bagButton != null) {
                  this.bagButton.activate();
               }
            }

            if (this.hud != null && GameCanvas.currentScreen == this && !battleActive && this.handleButton(this.hud)) {
               GameCanvas.pointerReleased[0] = false;
               if (this.hud != null) {
                  this.hud.activate();
               }
            }
         }

         if (battleActive) {
            // In battle the secondary and cancel buttons also require Collision2.isClear().
            if (this.secondaryButton != null && GameCanvas.keysSwapped && this.handleButton(this.secondaryButton) && Collision2.isClear()) {
               GameCanvas.pointerReleased[0] = false;
               if (this.secondaryButton != null) {
                  this.secondaryButton.activate();
               }
            }

            if (this.cancelButton != null && GameCanvas.keysSwapped && this.handleButton(this.cancelButton) && Collision2.isClear()) {
               GameCanvas.pointerReleased[0] = false;
               if (this.cancelButton != null) {
                  this.cancelButton.activate();
               }
            }

            // deathCount is used here as a countdown that gates phase steps, not as a tally.
            if (deathCount >= 0) {
               deathCount--;
            }

            // turnCount only advances until the allies spawn. chatOpen2 latches after the spawn,
            // so this happens once per battle, on tick 31.
            if (!chatOpen2) {
               turnCount++;
            }

            // spawn the allied party once the intro has run long enough
            if (!chatOpen2 && turnCount > 30) {
               // Creates five allies with 100 hp and 100 mp each, using the per-index spawn
               // tables. Each goes into both entities and actors, and the player is then moved to
               // (288, 217).
               for (short s = 0; s < 5; s++) {
                  World ally;
                  (ally = new World()).id = s;
                  ally.name = levelNames[s];
                  ally.hp = 100;
                  ally.maxHp = 100;
                  ally.mp = 100;
                  ally.maxMp = 100;
                  ally.posX = 0;
                  ally.posY = (short)(150 + pathCosts[s]);
                  ally.classId = levelIds[s];
                  ally.setPosition((short)(260 + spawnOffsetX[s]), ally.posY);
                  ally.setRow(Building.tileTable[ally.classId][0]);
                  this.entities.add(ally);
                  actors.add(ally);
               }

               player.setPosition((short)288, (short)217);
               chatOpen2 = true;
            }

            // After the spawn turnCount stays at 31, so this condition holds and battleTicks keeps
            // rising for as long as no boss is alive.
            if (battleActive && turnCount <= 90 && !bossAlive) {
               battleTicks++;
            }

            // Phase 0 starts after 90 battle ticks. The alerted and not-alerted branches both call
            // updatePhase, so in effect it runs whenever deathCount is at or below 0. Key 5 or a
            // held pointer zeroes the countdown and clears every ally's target.
            if (!bossAlive && battleTicks > 90 && levelCounter == 0) {
               if (deathCount <= 0 && !alerted) {
                  this.updatePhase();
               }

               if (deathCount <= 0 && alerted) {
                  this.updatePhase();
               }

               if (GameCanvas.consumeKey(5) || GameCanvas.pointerHeld[0]) {
                  deathCount = 0;

                  for (int i = 0; i < actors.size(); i++) {
                     Entity ally;
                     if ((ally = (Entity)actors.get(i)) != null) {
                        ally.clearTarget();
                     }
                  }
               }
            }

            if (bossAlive && levelCounter == 0) {
               this.clearSelection();
            }

            if (!bossAlive && levelCounter == 4) {
               this.clearSelection();
            }

            // Phase 1 waits for introCountdown to run out. It then builds the boss with fixed
            // stats (500000 hp, level 10), moves on to phase 2, puts the player and allies in set
            // places and sets World.frozen.
            if (levelCounter == 1) {
               if (this.introCountdown > 0) {
                  this.introCountdown--;
               }

               if (this.introCountdown <= 0) {
                  Monster boss;
                  (boss = new Monster(72)).kind = 1;
                  boss.id = 0;
                  boss.posX = 950;
                  boss.posY = 248;
                  boss.spawnX = 950;
                  boss.spawnY = 275;
                  boss.rangeX = 700;
                  boss.rangeY = 275;
                  boss.hp = 500000;
                  boss.level = 10;
                  boss.armor = 0;
                  boss.maxHp = 500000;
                  boss.baseHp = 500000;
                  boss.speed = 30;
                  boss.name = Strings.bossName;
                  boss.isBoss = true;
                  bossActor = boss;
                  this.entities.add(bossActor);
                  levelCount = 2;
                  bossActor.setPosition((short)950, (short)259);
                  levelCounter++;
                  player.stop();
                  player.setPosition((short)854, (short)259);
                  World.frozen = true;

                  for (int i = 0; i < actors.size(); i++) {
                     Entity ally;
                     if ((ally = (Entity)actors.get(i)) != null) {
                        ally.stop();
                        ally.setPosition((short)this.levelWidths[i], (short)(this.levelHeights[i] - 20));
                     }
                  }
               }
            }

            // Phase 2 ends when the boss reaches mode 2. The boss shows its first line of dialog
            // for 20 ticks, and the 20-tick countdown gates phase 3.
            if (bossActor != null && bossActor.getMode() == 2 && levelCounter == 2) {
               showFloatingText(bossActor, Strings.dialogs[0], 20);
               deathCount = 20;
               levelCounter++;
            }

            // Phase 3 calls updatePhase each time the countdown is spent, and moves on to phase 4
            // once coinCount is 5. The boss's state is reset to 0 every tick, and bossActor must
            // exist here.
            if (levelCounter == 3) {
               levelCount = 2;
               if (deathCount <= 0) {
                  this.updatePhase();
               }

               if (coinCount == 5 && deathCount <= 0) {
                  levelCounter++;
               }

               Actor boss = bossActor;
               boss.state = 0;
            }

            // In phase 4, every 25 ticks the boss targets each kind-0 entity within 150 of it that
            // is not in mode 3. Each round with at least one target raises killStreak, so 20
            // rounds take at least 500 ticks.
            if (bossActor != null && levelCounter == 4 && GameCanvas.tickCounter % 25 == 0) {
               ItemList nearby = new ItemList();

               for (int i = 0; i < this.entities.size(); i++) {
                  Entity entity;
                  if ((entity = (Entity)this.entities.get(i)) != null
                     && entity.kind == 0
                     && Util.inRange(bossActor, entity, 150)
                     && entity.getMode() != 3) {
                     nearby.add(entity);
                  }
               }

               if (nearby.size() > 0) {
                  bossActor.setTargets(nearby);
                  bossActor.prepareAttack();
                  killStreak++;
               }
            }

            // After 20 rounds, the player is queued and reset on every tick until the player
            // reaches mode 3.
            if (killStreak >= 20 && player.getMode() != 3) {
               queueItem(player);
               player.reset();
            }

            // Once the player is in mode 3, every other kind-0 entity still alive is queued,
            // stopped, reset and removed from actors.
            if (player.getMode() == 3) {
               for (int i = 0; i < this.entities.size(); i++) {
                  Entity entity;
                  if ((entity = (Entity)this.entities.get(i)) != null
                     && !entity.equals(player)
                     && entity.kind == 0
                     && entity.getMode() != 3) {
                     queueItem(entity);
                     entity.stop();
                     entity.reset();
                     actors.remove(entity);
                  }
               }
            }

            // bossSpawned latches, so this taunt runs once. The boss jumps onto the player, phase
            // 5 begins, and a deadline is set 5000 ms ahead.
            if (killStreak >= 20 && !bossSpawned) {
               showFloatingText(bossActor, Strings.dialogs[2], 200);
               bossActor.setPosition(player.posX, player.posY);
               deadlineTime = 5000L + ResourceUtil.now();
               bossSpawned = true;
               levelCounter++;
               Actor boss = bossActor;
               boss.state = 0;
            }

            // When the deadline passes, the settings screen is shown and all actors, entities,
            // effects and cached effect tables are emptied. Setting battleActive to false stops
            // this whole block from running again.
            if (bossSpawned && deadlineTime - ResourceUtil.now() <= 0L) {
               SettingsScreen.getInstance().onShow();
               actors.clear();
               this.entities.clear();
               EffectList.instance.clear();
               EffectList.overlayInstance.clear();
               EffectCache.secondary.table.clear();
               EffectCache.images.table.clear();
               bossActor = null;
               battleActive = false;
            }

            // During a battle the boss overrides whatever target was chosen.
            if (bossActor != null) {
               this.cursor = bossActor;
            }
         }

         if (--actionCooldown < 0) {
            actionCooldown = 0;
         }

         // The marker animation steps 3, 2, 1, 0 and wraps, advancing one frame every third tick.
         if (this.pathfinder != null) {
            MapMarker marker = this.pathfinder;
            if (GameCanvas.tickCounter % 3 == 0) {
               marker.frame--;
               if (marker.frame < 0) {
                  marker.frame = 3;
               }
            }
         }

         this.updateCamera();
         // Facing 0, for example, gives offsetY = posY - cameraBaseY + 20 - 20, which is just posY
         // - cameraBaseY.
         Screen.offsetX = player.posX - cameraBaseX + camOffsetX[player.facing];
         Screen.offsetY = player.posY - cameraBaseY + camOffsetY[player.facing] - 20;
         // ease the shake offsets back towards zero
         if (Collision2.cameraX >= dragOffsetX || Collision2.cameraY >= dragOffsetY) {
            if (offsetY2 != 0) {
               shakeAccelX = 0 - offsetY2 << 2;
               shakeVelX += shakeAccelX;
               offsetY2 += shakeVelX >> 4;
               shakeVelX &= 15;
            }

            if (offsetX2 != 0) {
               shakeAccelY = 0 - offsetX2 << 2;
               shakeVelY += shakeAccelY;
               offsetX2 += shakeVelY >> 4;
               shakeVelY &= 15;
            }
         }

         // Iterating backwards lets removeAt(i) drop finished actions without skipping the next
         // one.
         for (int i = effects2.size() - 1; i >= 0; i--) {
            Action action;
            if ((action = (Action)effects2.get(i)) != null) {
               action.update();
               if (action.done) {
                  effects2.removeAt(i);
               }
            }
         }

         for (int i = this.animations.size() - 1; i >= 0; i--) {
            Action action;
            if ((action = (Action)this.animations.get(i)) != null) {
               action.update();
               if (action.done) {
                  this.animations.removeAt(i);
               }
            }
         }

         pendingAlerts.clear();
         // Finished entities are only collected here and removed after targeting. While the list
         // is sorted and searched it still holds them; the cursor check below drops any cursor
         // that has finished.
         ItemList removed = new ItemList();

         for (int i = this.entities.size() - 1; i >= 0; i--) {
            Entity entity;
            if ((entity = (Entity)this.entities.get(i)) != null) {
               // An entity already finished is dropped without another update. Kinds 2, 10, 11 and
               // 12 are updated but never despawned here. Other entities that finish this frame
               // with status -1 release the cursor, and are removed unless debugMode or noDespawn
               // is set or their kind is 100; kind 0 is also marked dirty.
               if (entity.finished) {
                  if (entity.equals(this.cursor)) {
                     this.cursor = null;
                  }

                  removed.add(entity);
               } else if (entity.kind != 2 && entity.kind != 10 && entity.kind != 11 && entity.kind != 12) {
                  entity.update();
                  if (entity.finished && entity.getStatus() == -1) {
                     if (this.cursor != null && entity != null && this.cursor.equals(entity)) {
                        this.cursor = null;
                     }

                     if (!debugMode && !noDespawn && entity.kind != 100) {
                        if (entity.kind == 0) {
                           entity.markDirty();
                        }

                        removed.add(entity);
                     }
                  }
               } else {
                  entity.update();
               }
            }
         }

         MathUtil.sort(this.entities);
         // pick the nearest valid target inside the player's facing area
         if (GameCanvas.tickCounter % 3 == 0) {
            int minX = player.posX + attackRanges[player.facing][0];
            int maxX = player.posX + attackRanges[player.facing][1];
            int minY = player.posY + attackRanges[player.facing][2];
            int maxY = player.posY + attackRanges[player.facing][3];
            int bestDistance = 10000;
            int bestIndex = -1;
            this.candidateList.clear();
            int count = this.entities.size();

            for (int i = 0; i < count; i++) {
               Entity entity;
               if ((entity = (Entity)this.entities.get(i)).posX > minX
                  && entity.posX < maxX
                  && entity.posY > minY
                  && entity.posY < maxY
                  && (entity.kind != 0 || entity.id != player.id)
                  && (!entity.isSolid() || entity.getMode() != 1 && entity.getMode() != 5 && entity.getMode() != 8)
                  && entity.isTargetable()
                  && (!entity.isAirborne() && !entity.isNaval() || Collision.distance(entity, player) >= 32)
                  && (!this.isAutoTargetEnabled() || entity.getMode() != 3 && (entity.kind != 3 || !World.isSafe()))
                  && (
                     player.dead
                        || !GameCanvas.autoPlay.options[0]
                        || Collision2.flag
                        || !this.autoAim
                        || entity.kind <= 2
                        || !World.isSafe()
                  )) {
                  this.candidateList.add(entity);
                  // Distance is Manhattan distance, doubled for kinds 3 and 4. A kind-3 entity 30
                  // across and 20 down scores 100, so it loses to a kind-1 entity scoring 60 + 30
                  // = 90.
                  int distance = MathUtil.abs(player.posX - entity.posX) + MathUtil.abs(player.posY - entity.posY);
                  if (entity.kind == 3 || entity.kind == 4) {
                     distance <<= 1;
                  }

                  if (distance < bestDistance) {
                     bestDistance = distance;
                     bestIndex = i;
                  }
               }
            }

            Entity found;
            // With no cursor the nearest candidate wins. Without pointer input, the cursor is kept
            // only while it is still a candidate. With pointer input, the cursor is kept until it
            // is more than half the screen width away, and then cleared.
            if (bestIndex == -1) {
               found = null;
            } else if (this.cursor == null && bestIndex < this.entities.size()) {
               found = (Entity)this.entities.get(bestIndex);
            } else if (!((Canvas)GameCanvas.instance).hasPointerEvents() && bestIndex < this.entities.size()) {
               if (!this.candidateList.contains(this.cursor)) {
                  found = (Entity)this.entities.get(bestIndex);
               } else {
                  found = this.cursor;
               }
            } else {
               if (MathUtil.distance(player.posX, player.posY, this.cursor.posX, this.cursor.posY) > GameCanvas.screenWidth / 2) {
                  this.cursor = null;
               }

               found = this.cursor;
            }

            Entity target = found;
            // The chosen entity becomes the cursor only if isActive2() is true, no path choice is
            // pending, its kind is not 0 and it is not grounded. A null result leaves the cursor
            // unchanged.
            if (found != null && target.isActive2() && GameCanvas.pathChoice == null && target.kind != 0 && !target.isGrounded()) {
               this.cursor = target;
            }
         }

         if (this.cursor != null && (this.cursor.kind == 100 || this.cursor.finished)) {
            this.cursor = null;
         }

         EffectList.instance.update();
         EffectList.overlayInstance.update();

         // Each active slot's state grows by the size of its Y step and goes idle after passing
         // 30. The position still moves on that last tick, so a step of -6 from 0 moves six times.
         for (int i = 0; i < 15; i++) {
            if (this.menuState[i] != -1) {
               this.menuState[i] += MathUtil.abs(this.menuParam[i]);
               if (this.menuState[i] > 30) {
                  this.menuState[i] = -1;
               }

               this.menuX[i] += this.menuDelta[i];
               this.menuY[i] += this.menuParam[i];
            }
         }

         for (int i = 0; i < effectList.size(); i++) {
            FloatingText2 text;
            if ((text = (FloatingText2)effectList.get(i)) != null) {
               text.update();
               if (text.finished) {
                  effectList.remove(text);
               }
            }
         }

         if (this.flashCounter > 0) {
            this.flashCounter--;
            if (this.flashCounter == 0) {
               ResourceUtil.now();
            }
         }

         if (this.dragging && GameCanvas.currentScreen == this) {
            this.animator.update();
         }

         if (this.chatOpen && GameCanvas.currentScreen == this) {
            this.chatBox.update();
         }

         // A countdownEnd of -1 means no timer is running. Once the time passes, effectId goes
         // back to -1.
         if (this.effectId != -1 && countdownEnd != -1L && ResourceUtil.now() > countdownEnd) {
            this.effectId = -1;
            countdownEnd = -1L;
         }

         if (actionCount > 0 && (actionCount = actionCount) < 0) {
            actionCount = 0;
         }

         for (int i = 0; i < removed.size(); i++) {
            if (removed.get(i) != null) {
               this.entities.remove(removed.get(i));
            }
         }

         // drop cached images whose lifetime has run out
         Enumeration keys = EffectCache.images.table.keys();

         while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            TimedImage entry;
            if (!(entry = (TimedImage)EffectCache.images.get(key)).loaded && ResourceUtil.now() - entry.loadTime >= 0L) {
               entry.image = null;
               EffectCache.images.remove(key);
            }
         }

         if (this.shakeTimer > 0) {
            this.shakeTimer--;
         } else {
            this.shakeTimer = 0;
         }

         // Only one entry is trimmed per frame, so the log shrinks back to 30 gradually if several
         // arrive at once.
         if (messageLog.size() > 30) {
            messageLog.removeAt(0);
         }

         // Movement is unlocked only in Collision2 states 0, 70 and 80.
         if (Collision2.state == 0 || Collision2.state == 70 || Collision2.state == 80) {
            moveLocked = false;
         }

         // While the player has a target, the map marker follows targetPoint, so pathfinder must
         // be set whenever targetPoint is.
         if (player.target != null && this.targetPoint != null) {
            this.pathfinder.column = (short)this.targetPoint.x;
            this.pathfinder.row = (short)this.targetPoint.y;
         }

         // automatic play: choose targets, walk and use skills
         if (!player.dead && GameCanvas.autoPlay.options[0] && this.autoAim && player.state != 3) {
            if (activeAction == null && !battleActive && !inMenu) {
               // A new target is picked when the cursor is type 5, inactive and out of sight, more
               // than 120 away, or missing.
               if (this.cursor != null && this.cursor.getType() == 5) {
                  this.pickNearestItem();
               }

               if (this.cursor != null && !this.cursor.isActive() && !player.canSee(this.cursor)) {
                  this.pickNearestItem();
               }

               if (this.cursor != null && Collision.distance(player, this.cursor) > 120) {
                  this.pickNearestItem();
               }

               if (this.cursor != null && this.cursor.getType() == 5) {
                  this.pickNearestItem();
               }

               if (this.cursor == null) {
                  this.pickNearestItem();
               }

               if (player.target == null && cooldownEnd - ResourceUtil.now() <= 0L) {
                  if (this.cursor != null && !Util.inRange(player, this.cursor, 160)) {
                     this.pickNearestItem();
                  } else {
                     // idleTicks counts consecutive ticks in mode 0. After 100 of them, or at 160
                     // or more from home with no target, the player routes back to (homeX, homeY).
                     if (player.getMode() == 0) {
                        this.idleTicks++;
                     } else {
                        this.idleTicks = 0;
                     }

                     if (player.isIdle() && player.canAttack()) {
                        if (this.idleTicks > 100) {
                           this.idleTicks = 0;
                           this.planRoute(this.homeX, this.homeY);
                        }

                        if (Collision.distance(player.posX, player.posY, this.homeX, this.homeY) >= 160 && player.target == null) {
                           this.planRoute(this.homeX, this.homeY);
                        }

                        // Against a kind-1 cursor, one quick slot is tried at a time. Empty or
                        // unready slots advance abilitySlot through 0 to 4. The key sent is
                        // keySlots[abilitySlot] when keys are swapped, so slot 2 sends 6, and the
                        // slot index itself otherwise.
                        if (this.cursor != null && this.cursor.kind == 1) {
                           int[] keySlots = new int[]{4, 5, 6, 7, 8, 9};
                           QuickSlot slot;
                           if ((slot = World.quickSlots[this.abilitySlot]).skillId != -1 && slot.isReady()) {
                              if (slot.state == 1) {
                                 int key = GameCanvas.keysSwapped ? keySlots[this.abilitySlot] : this.abilitySlot;
                                 ItemDef def;
                                 // A skill whose level is 0 and whose target is out of range first
                                 // routes toward the target. It fires only if that leaves the
                                 // player without a move target.
                                 if ((def = (ItemDef)abilityDefs.get(slot.getSlot())).level == 0
                                    && !Util.inRange(player, this.cursor, def.range)) {
                                    this.planRoute((int)this.cursor.posX, (int)this.cursor.posY);
                                    if (player.target == null) {
                                       if (player.target == null) {
                                          this.pickNearestItem();
                                       }

                                       this.useSlot(key);
                                    }
                                 } else {
                                    this.useSlot(key);
                                 }
                              }
                           } else {
                              this.abilitySlot = (this.abilitySlot + 1) % 5;
                           }
                        }
                     }
                  }
               }
            }

            // skillSlots[i][0] is the skill id, [1] goes to useSkill and [3] records the cooldown
            // applied.
            if (activeAction == null && player.getMode() != 3) {
               long now = ResourceUtil.now();
               if (player.state == 0) {
                  // A skill slot is skipped while a matching quick slot is active. The labeled
                  // continue moves on to the next slot. The inner break means at most one ready
                  // skill is tried per tick.
                  slotLoop:
                  for (int i = 0; i < GameCanvas.autoPlay.skillSlots.length; i++) {
                     if (GameCanvas.autoPlay.skillReadyTimes[i] - now <= 0L) {
                        for (int j = 0; j < World.quickSlots.length; j++) {
                           if (World.quickSlots[j] != null
                              && World.quickSlots[j].isActive()
                              && World.quickSlots[j].skillId == GameCanvas.autoPlay.skillSlots[i][0]) {
                              continue slotLoop;
                           }
                        }

                        if (GameCanvas.autoPlay.skillSlots[i][0] != -1 && GameCanvas.autoPlay.skillReadyTimes[i] - now <= 0L) {
                           if (Building.levelCounts[GameCanvas.autoPlay.skillSlots[i][0]] > 0) {
                              ItemDef def = (ItemDef)abilityDefs.get(GameCanvas.autoPlay.skillSlots[i][0]);

                              try {
                                 // Mana cost is read at the current level count and cooldown at
                                 // level count minus one. At level count 2 that is manaCost[2] and
                                 // cooldowns[1]. The id byte is sent to the network after use, and
                                 // any lookup failure skips only this attempt.
                                 if (def.isActive() && def.manaCost[Building.levelCounts[GameCanvas.autoPlay.skillSlots[i][0]]] <= player.mp) {
                                    GameCanvas.autoPlay.skillReadyTimes[i] = now
                                       + def.cooldowns[Building.levelCounts[GameCanvas.autoPlay.skillSlots[i][0]] - 1];
                                    GameCanvas.autoPlay.skillSlots[i][3] = def.cooldowns[Building.levelCounts[GameCanvas.autoPlay.skillSlots[i][0]] - 1];
                                    player.useSkill(GameCanvas.autoPlay.skillSlots[i][1]);
                                    Network.getInstance().sendByte(GameCanvas.autoPlay.skillSlots[i][0]);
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

         // automatic healing potion
         if (GameCanvas.autoPlay.options[1]) {
            int hpThreshold = GameCanvas.autoPlay.hpThreshold;
            // The threshold is in tenths of max hp and uses integer division. With a threshold of
            // 3, hp 299 of 1000 gives 2 and triggers a potion, while 300 does not. Attempts are at
            // least 2000 ms apart.
            if (player.getMode() != 3
               && player.maxHp > 0
               && player.hp < player.maxHp
               && player.maxHp > 0
               && player.hp * 10 / player.maxHp < hpThreshold
               && ResourceUtil.now() - World.lastHealTime > 2000L) {
               // The heal time is stamped before searching, so even a failed search waits 2000 ms
               // before trying again. Enabled heal quick slots are tried first; otherwise the
               // first heal item among the first slotCount catalog entries is sent.
               World.lastHealTime = ResourceUtil.now();
               int i = 0;

               while (true) {
                  if (i >= World.quickSlots.length) {
                     for (int j = 0; j < World.slotCount; j++) {
                        Item item;
                        if (j < Building.itemCatalog.size()
                           && (item = (Item)Building.itemCatalog.get(j)) != null
                           && item.itemType == Item.TYPE_HEAL) {
                           Network.getInstance().sendId(item.id);
                           break;
                        }
                     }

                     break;
                  }

                  if (World.quickSlots[i] != null && World.quickSlots[i].slotType == Item.TYPE_HEAL && World.quickSlots[i].isEnabled()) {
                     Network.getInstance().sendId(World.quickSlots[i].getSlotValue());
                     World.quickSlots[i].reset2(0);
                     break;
                  }

                  i++;
               }
            }
         }

         // automatic mana potion
         if (GameCanvas.autoPlay.options[3]) {
            // This mirrors the heal logic for mana. The catalog scan skips null entries, as the
            // heal scan does.
            int mpThreshold = GameCanvas.autoPlay.mpThreshold;
            // The maxMp > 0 check comes first, so the division that follows never divides by zero.
            if (player.getMode() != 3
               && player.maxMp > 0
               && player.mp < player.maxMp
               && player.mp * 10 / player.maxMp < mpThreshold
               && ResourceUtil.now() - World.lastManaTime > 2000L) {
               World.lastManaTime = ResourceUtil.now();
               int i = 0;

               while (true) {
                  if (i >= World.quickSlots.length) {
                     for (int j = 0; j < World.slotCount; j++) {
                        if (j < Building.itemCatalog.size()) {
                           Item item = (Item)Building.itemCatalog.get(j);
                           Entity itemEntity = item;
                           if (item != null && item.itemType == Item.TYPE_MANA) {
                              Network.getInstance().sendId(itemEntity.id);
                              break;
                           }
                        }
                     }

                     break;
                  }

                  if (World.quickSlots[i] != null && World.quickSlots[i].slotType == Item.TYPE_MANA && World.quickSlots[i].isEnabled()) {
                     Network.getInstance().sendId(World.quickSlots[i].getSlotValue());
                     World.quickSlots[i].reset2(0);
                     break;
                  }

                  i++;
               }
            }
         }

         // Effect.update runs once every 20 ticks.
         if (GameCanvas.tickCounter % 20 == 0) {
            Effect.update();
         }

         // Tapping the alert badge beside the bar image clears the alert and opens the main menu
         // at the current hint's entry. It also clears the held pointer so nothing else reacts to
         // that touch.
         if (alertTimer > 0
            && GameCanvas.keysSwapped
            && player.getMode() != 3
            && GameCanvas.pointerHeld[0]
            && GameCanvas.isTapInRect(
               GameCanvas.screenWidth - 5 - dragOffsetX - barImage.getWidth(), dragOffsetY - barImage.getHeight() / 2, 18, 20, 0
            )) {
            alertTimer = 0;
            int index;
            if (this.currentTarget != null && (index = Config2.indexOf(this.currentTarget.title, (byte)this.currentTarget.level)) >= 0) {
               GameCanvas.mainMenu.selectedIndex = index;
            }

            GameCanvas.mainMenu.refresh();
            GameCanvas.mainMenu.open(this);
            GameCanvas.pointerHeld[0] = false;
         }

         // Key 10 shows the animator panel, then the chat box, if each is not already open. Both
         // wire the same skill and chat buttons as cursor actions and clear the key-down state.
         if (GameCanvas.consumeKey(10) && !this.dragging) {
            this.dragging = true;
            cursorImage = this.animator.size2;
            cursorAction = this.skillButtonC;
            this.animator.show();
            cursorAction2 = this.chatButton;
            GameCanvas.clearKeyDown();
         }

         if (GameCanvas.consumeKey(10) && !this.chatOpen) {
            this.chatOpen = true;
            cursorImage = this.chatBox.size2;
            cursorAction = this.skillButtonC;
            this.chatBox.show();
            cursorAction2 = this.chatButton;
            GameCanvas.clearKeyDown();
         }

         // A set activeUnit always replaces the cursor.
         if (activeUnit != null) {
            if (this.cursor == null) {
               this.cursor = activeUnit;
            }

            if (this.cursor != null && !this.cursor.equals(activeUnit)) {
               this.cursor = activeUnit;
            }
         }

         // Key 13 opens the hud only when no panel, overlay, path choice, pending layout or battle
         // is active.
         if (!this.dragging
            && !GameCanvas.overlay.active
            && !GameCanvas.infoPanel.open
            && !GameCanvas.autoPlay.open
            && GameCanvas.pathChoice == null
            && !Layout.pending
            && !battleActive
            && GameCanvas.currentScreen == this
            && GameCanvas.consumeKey(13)) {
            this.hud.activate();
         }

         // Tapping the attack icon opens the layout menu with menuItems and entry 5 selected. This
         // works only once the hint has slid away and canAct is set, and only if the cursor is
         // missing or grounded.
         if (cooldown <= 0
            && canAct
            && GameCanvas.pointerHeld[0]
            && GameCanvas.keysSwapped
            && !battleActive
            && player.getMode() != 3
            && GameCanvas.currentScreen == this
            && (this.cursor == null || this.cursor != null && this.cursor.isGrounded())
            && GameCanvas.isTapInRect(GameCanvas.screenWidth - Graphics2.getImageWidth(attackIcon) - 5 - dragOffsetX, 5, 30, 30, 0)) {
            Layout.open = true;
            Layout.selected = 5;
            Layout.getInstance().setOwner(this);
            Layout.getInstance().setItems(menuItems);
         }

         // The base screen update runs after all of this screen's own logic for the frame.
         super.updateScreen();
         // A pending bubble fires on the 11th tick after it is set, and is then cleared.
         if (this.bubble != null) {
            this.bubbleTimer++;
            if (this.bubbleTimer > 10) {
               this.bubble.activate();
               this.bubble = null;
               this.bubbleTimer = 0;
            }
         }

         // The swarm stage advances once per frame, before each swarm in events is updated.
         if (events.size() > 0) {
            Swarm.updateStage();

            for (int i = 0; i < events.size(); i++) {
               Swarm swarm;
               if ((swarm = (Swarm)events.get(i)) != null) {
                  swarm.update();
               }
            }
         }
      } catch (Exception e) {
      }
   }
}
