/*
 * Picks the nearest inspectable entity around the player, builds target option popups from the
 * city, dialog and ruin record lists, and draws a bottom hint bar, drifting particles and a
 * play-time warning. Effects travel through lists: queueEffect appends Swarm objects to events,
 * addBeams pushes OrbitParticle objects into effects2, and spawnParticles fills messageList, which
 * drawParticles later reads by layer. Most state is static and shared by all instances.
 * resetState2 empties room-level lists and registries, while clears nulls or zeroes the static
 * fields, so lists such as events must be assigned again before queueEffect runs.
 */
package game6;

import game6.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

// Nearest-item picking, the target and notice menus, particle and beam helpers, and the reset of the static state.
public final class GameScreen extends Screen implements Renderable
{
    public static String playerName;
    public int scrollX;
    public int cursorIndex;
    public static String statusText;
    public static int frameCounter;
    public static int lastTick;
    private static boolean clampX;
    private static boolean clampY;
    /**
     * Candidates scanned by pickNearestItem; an entry is chosen by its index in this list.
     */
    public ItemList entities = new ItemList();
    public static ItemList effects2;
    public boolean paused;
    public static ItemList menuItems;
    /**
     * Set to 20 by addBeams each time beams are added.
     */
    private int shakeTimer;
    public static String[] dialogLines;
    public static byte currentMode;
    private static int screenWidth;
    private static int screenHeight;
    private static int cameraBaseX;
    private static int cameraBaseY;
    public static ItemList menuCache;
    public static ItemList activeEffects;
    public static Image backImage;
    public static Image hpmpImage;
    public static Image cursorImage;
    public static Image backgroundImage;
    private static Image barImage;
    public static Image imageSelect;
    private static Image iconFlag;
    public static Image imageWall;
    public static Image hintImage;
    public static Image eventImage;
    public static Image imageCursor;
    public static RandomSource random;
    public boolean dragging = false;
    public boolean chatOpen;
    public Button animator = new Button();
    public Button chatBox = new Button();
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
    private static Image checkImage2;
    private static Image hudImage;
    private static Image arrowImage2;
    public static Image petIconImage;
    public static Image borderImage;
    private static Image barImage2;
    public static ItemList abilityDefs;
    /**
     * Holds the MovingObject particles made by spawnParticles and read by drawParticles, so each
     * element is cast to MovingObject.
     */
    public ItemList messageList;
    private int effectTimer;
    private static long countdownEnd;
    private static int actionCount;
    public static int pathState;
    /**
     * Entity currently picked for inspection. pickNearestItem replaces it and showTargetMenu reads
     * its type, id and position.
     */
    public Entity cursor;
    public static int coins;
    private static String[] itemNames;
    private static byte itemIndex;
    public static byte alertTimer;
    private static boolean debugMode;
    private static boolean muted;
    private static boolean noDespawn;
    /**
     * Set by showNotice: true only if some layout entry matched and its text was shown.
     */
    private static boolean canAct;
    /**
     * While true, pickNearestItem returns at once and the cursor keeps its old value.
     */
    public static boolean inMenu;
    /**
     * Swarm effects queued by queueEffect. It starts as an empty list, but clears sets it to null.
     */
    public static ItemList events = new ItemList();
    private static ItemList messageLog;
    public static byte dialogMode;
    public static boolean battleActive;
    private static boolean chatOpen2;
    private static boolean allowTouch;
    public static int turnCount;
    public static int battleTicks;
    private static int levelCounter;
    public static int pendingCount;
    public static ItemList extraList;
    public static ItemList cityRecords;
    public static ItemList dialogList;
    public static ItemList ruinRecords;
    public static Registry2 labelMap;
    public static Registry2 soundQueue;
    public static Registry2 nameMap;
    public static Registry2 spriteMap;
    private static int difficulty;
    public static int bonusTimer;
    /**
     * Used by drawBottomBar both as a trigger (positive values draw the bar) and as a vertical
     * offset that slides the bar down.
     */
    private static int cooldown;
    /**
     * Width in pixels of the bottom bar; it also sets how many background tiles are drawn.
     */
    private static int hintX;
    private static int hintDuration;
    /**
     * When not null, drawBottomBar draws its argument and title as two text lines.
     */
    private ActionOption currentTarget;
    private static ItemList effectList;
    public static int tradeCount;
    public static Image banner;
    public static Image[] bannerFrames;
    public static Entity activeUnit;
    public static short[] cooldownTable;
    private static long cooldownEnd;
    public static String[] spriteNames;
    public static Countdown activeAction;
    private static int menuIconY;
    private static int menuLabelY;
    private static int menuBackY;
    private static int panelY;
    private static int panelX;
    private static int panelY2;
    private static int slot0X;
    private static int slot0Y;
    private static int slot1X;
    private static int panelX2;
    private static int slot2X;
    private static int slot2Y;
    private static int slot3X;
    private static int cursorTileX;
    private static int centerX;
    private static int bottomY;
    private static int buttonY;
    private static int buttonH;
    private static int anchorX;
    private static int anchorY;
    public static String[] labelList;
    public static String[] hintList;
    private static int[] effectOrder;
    private static int effectIndex;
    private static int dragOffsetX;
    private static int dragOffsetY;
    private static long deadlineTime;
    private static boolean bossSpawned;
    private static byte killStreak;
    public static Monster bossActor;
    private static int[][] attackRanges;
    public static boolean moveLocked;
    public static int actionCooldown;
    private static int[] frameColors;
    private static int shakeX;
    private static int shakeY;
    public static int shakeFrames;
    private static int[] laneX;
    private static int[] tintA;
    private static int[] tintB;
    public static boolean waiting;
    public static boolean skipTimer;
    public static long deadline;
    private static int layerMode;
    private static int offsetY2;
    private static int shakeVelX;
    private static int shakeAccelX;
    private static int offsetX2;
    private static int shakeVelY;
    private static int shakeAccelY;
    public static byte[][] costGrid;
    public static byte mapOffsetX;
    public static byte mapOffsetY;
    public static boolean arrived;
    private static int[] camOffsetX;
    private static int[] camOffsetY;
    private static ItemList pendingAlerts;
    public static Registry2 registry;
    public static Registry2 spriteRegistry;
    public static short speedBonus;
    public static long lastUpdateTime;
    public static FloatingText[] enemies;
    public static World player;
    private static byte[] levelIds;
    private static String[] levelNames;
    private static int[] spawnOffsetX;
    private static int[] pathCosts;
    private static short[] routeX;
    private static short[] routeY;
    private int[] levelSpeeds;
    private static int[] startX;
    private static int[] blockedTiles;
    public static ItemList actors;
    private int exitCountdown;
    public static ItemList messages;
    public static boolean locked;
    public static boolean bossAlive;
    private static int[][] weightTable;
    public static int killCount;
    public static int deathCount;
    public static int coinCount;
    public static int levelCount;
    private static boolean routeActive;
    public static boolean alerted;
    private int abilitySlot;
    
    // Chọn vật gần nhất để inspect.
    private void pickNearestItem() {
        // Picking is suspended while a menu is open.
        if (GameScreen.inMenu) {
            return;
        }
        // The sentinel is far above the 160-pixel limit, so the first entity in range always beats
        // it.
        int bestDist = 100000000;
        int bestIndex = -1;
        for (int idx = 0; idx < this.entities.size(); ++idx) {
            Entity entity;
            int dist;
            // A candidate must be kind 1, not in state 5, and within 160 of the player. The strict
            // less-than keeps the earliest index on a tie: distances 120, 90, 90 give index 1.
            if ((entity = (Entity)this.entities.get(idx)) != null && entity.kind == 1 && entity.getState() != 5 && (dist = Collision.distance(GameScreen.player, entity)) <= 160 && dist < bestDist) {
                bestDist = dist;
                bestIndex = idx;
            }
        }
        Entity entity;
        // The cursor changes only if the winner differs from it and is still active. If nothing is
        // in range, the old cursor stays set even if it has moved away.
        if (bestIndex != -1 && !(entity = (Entity)this.entities.get(bestIndex)).equals(this.cursor) && entity.kind == 1 && entity.isActive()) {
            this.cursor = entity;
        }
    }
    
    /**
     * Keys go first to animator, but only while dragging, then to chatBox, but only while the chat
     * is open. A handler that returns false passes the key on, ending with the superclass.
     */
    public final boolean handleKey(final int key) {
        boolean animHandled;
        if (this.animator.enabled && this.dragging && (animHandled = this.animator.handleKey(key))) {
            return true;
        }
        boolean chatHandled;
        if (this.chatBox.enabled && this.chatOpen && (chatHandled = this.chatBox.handleKey(key))) {
            return true;
        }
        return super.handleKey(key);
    }
    
    // Vẽ khung dưới cho lựa chọn hiện tại.
    private void drawBottomBar(final ScaledGraphics graphics) {
        // The bar is drawn only when a target is set or cooldown is positive; otherwise nothing
        // happens.
        if (this.currentTarget != null || GameScreen.cooldown > 0) {
            GameCanvas.resetClip(graphics);
            // baseY works out to cooldown - 3 + image height + 3, so with cooldown 0 and a
            // 10-pixel image baseY is 10 and the panel top (baseY - 35) is -25, mostly off screen.
            // Raising cooldown moves the whole bar down.
            int barTop = -6 + GameScreen.cooldown + 3;
            int spare = 0;
            int baseY = barTop + (GameScreen.barImages2[0].getHeight() + 3);
            final int gap = GameScreen.barImages2[0].getHeight() + 3;
            graphics.setColor(-11197952);
            // Two filled rectangles make a border: the outer one is 2 pixels larger on every side
            // (35 + 4 = 39 tall), the inner one 1 pixel larger (37 tall).
            graphics.fillRect(-2, baseY - 35 - 2, GameScreen.hintX + 4, 39);
            graphics.setColor(-3377408);
            graphics.fillRect(-1, baseY - 35 - 1, GameScreen.hintX + 2, 37);
            // Clipping to the 35-pixel panel trims the tiles drawn next, which spill past its
            // edges.
            graphics.setClip(0, baseY - 35, GameScreen.hintX, 35);
            // Tiles are 32 pixels wide, so hintX / 32 + 1 columns cover the width: hintX 100 gives
            // 4 columns (128 pixels), with the excess clipped. Two rows, starting 5 pixels above
            // the top, cover all 35 rows.
            for (int col = 0; col < GameScreen.hintX / 32 + 1; ++col) {
                for (int row = 0; row < 2; ++row) {
                    graphics.drawImage(GameScreen.bgImage, 0 + (col << 5), baseY - 35 + (row << 5) - 5, 0);
                }
            }
            // The clip is reset before the corners so that corner pieces outside the panel edges
            // are not cut off.
            GameCanvas.resetClip(graphics);
            graphics.setColor(-14194607);
            // One 8x8 corner image serves all four corners through different transforms. The
            // anchors (bottom-right, bottom-left, top-left, top-right) pin each piece to its own
            // corner of the panel.
            graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, 0 + GameScreen.hintX, baseY, 40);
            graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, 0, baseY, 36);
            graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, 0, baseY - 35, 20);
            graphics.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, 0 + GameScreen.hintX, baseY - 35, 24);
            // Anchor 3 centres the check icon on its point: 13 pixels in from the right edge and
            // 17 above baseY, about half the panel height.
            graphics.drawImage(GameScreen.checkImage2, 0 + GameScreen.hintX - 8 - 5, baseY - 17, 3);
            if (this.currentTarget != null) {
                // The first line is drawn 29 pixels above baseY and the second 13 pixels lower,
                // both 8 pixels from the left edge.
                TextRenderer.instance.drawText(graphics, this.currentTarget.argument, 8, -35 + GameScreen.cooldown + 3 + gap, 0, false);
                TextRenderer.instance.drawText(graphics, this.currentTarget.title, 8, -35 + GameScreen.cooldown + 13 + 3 + gap, 0, false);
            }
            return;
        }
    }
    
    // Hiện notice/hướng dẫn.
    public static void showNotice() {
        // canAct is cleared first so it stays false when no layout entry matches.
        canAct = false;
        // Layouts are scanned in order. The first entry with offsetY 1, 2 or 4 supplies the text
        // and ends the search, so later matches are never shown.
        for (int layer = 0; layer < Layout.layouts.length; ++layer) {
            for (int entryIndex = 0; entryIndex < Layout.layouts[layer].size(); ++entryIndex) {
                ItemInfo2 entry;
                if ((entry = (ItemInfo2)Layout.layouts[layer].get(entryIndex)) != null && (entry.offsetY == 1 || entry.offsetY == 2 || entry.offsetY == 4)) {
                    GameScreen.canAct = true;
                    String[] lines;
                    // The text is split on newlines. If it has more than seven lines, only the
                    // eighth line (index 7) goes into the 110-wide text box; otherwise the whole
                    // text is used.
                    if ((lines = MathUtil.split(entry.iconName, "\n")).length > 7) {
                        Font.textBox.setText(lines[7], 110);
                        return;
                    }
                    Font.textBox.setText(entry.iconName, 110);
                    return;
                }
            }
        }
    }
    
    // Menu chọn target.
    public final void showTargetMenu() {
        // Does nothing when no entity is picked.
        if (this.cursor != null) {
            // The cursor type picks the source list: type 0 uses cityRecords matched on ownerId,
            // type 2 uses dialogList and type 1 uses ruinRecords, both matched on targetId.
            if (this.cursor.getType() == 0 && GameScreen.cityRecords.size() > 0) {
                final ItemList options = new ItemList();
                for (int i = 0; i < GameScreen.cityRecords.size(); ++i) {
                    ItemRecord record;
                    if ((record = (ItemRecord)GameScreen.cityRecords.get(i)) != null && record.ownerId == this.cursor.getId()) {
                        // Each option carries the cursor type, its Y, its id, and the record index
                        // in power. It is built as action 12 with this screen as handler, so the
                        // index leads back to the record in the list.
                        ItemInfo info;
                        (info = new ItemInfo()).armor = this.cursor.getType();
                        info.health = this.cursor.getY();
                        info.speed = this.cursor.getId();
                        info.power = i;
                        options.add(new Button2(record.label, this, 12, info));
                    }
                }
                // The popup opens at the cursor whenever the list itself is non-empty, so the
                // options may be empty if no record belongs to this cursor.
                GameCanvas.popup.show(options, -1, -1, this.cursor.getX(), this.cursor.getY());
            }
            if (this.cursor.getType() == 2 && GameScreen.dialogList.size() > 0) {
                final ItemList options = new ItemList();
                for (int i = 0; i < GameScreen.dialogList.size(); ++i) {
                    ItemRecord record;
                    if ((record = (ItemRecord)GameScreen.dialogList.get(i)) != null && record.targetId == this.cursor.getId()) {
                        ItemInfo info;
                        (info = new ItemInfo()).armor = this.cursor.getType();
                        info.health = this.cursor.getY();
                        info.power = i;
                        info.speed = this.cursor.getId();
                        options.add(new Button2(record.label, this, 12, info));
                    }
                }
                GameCanvas.popup.show(options, -1, -1, this.cursor.getX(), this.cursor.getY());
            }
            if (this.cursor.getType() == 1 && GameScreen.ruinRecords.size() > 0) {
                final ItemList options = new ItemList();
                for (int i = 0; i < GameScreen.ruinRecords.size(); ++i) {
                    ItemRecord record;
                    if ((record = (ItemRecord)GameScreen.ruinRecords.get(i)) != null && record.targetId == this.cursor.getId()) {
                        ItemInfo info;
                        (info = new ItemInfo()).armor = this.cursor.getType();
                        info.health = this.cursor.getY();
                        info.power = i;
                        info.speed = this.cursor.getId();
                        options.add(new Button2(record.label, this, 12, info));
                    }
                }
                GameCanvas.popup.show(options, -1, -1, this.cursor.getX(), this.cursor.getY());
                return;
            }
        }
    }
    
    // Reset room state.
    public static void resetState2() {
        // Boss, battle flag and world readiness are dropped first, before lists and registries are
        // emptied.
        GameScreen.bossActor = null;
        GameScreen.battleActive = false;
        World.worldReady = false;
        if (GameScreen.actors != null) {
            GameScreen.actors.clear();
        }
        // Clears held keys so a key pressed before the reset does not carry over.
        GameCanvas.clearKeyDown();
        final Registry2 registry;
        (registry = Level.registry).table.clear();
        GameCanvas.activeDialog = null;
        if (GameCanvas.world.entities != null) {
            GameCanvas.world.entities.clear();
        }
        if (EffectList.overlayInstance != null) {
            EffectList.overlayInstance.clear();
        }
        if (EffectList.instance != null) {
            EffectList.instance.clear();
        }
        // Here the name becomes an empty string, whereas clears sets it to null.
        GameScreen.playerName = "";
        GameCanvas.world.cursor = null;
        // After the cache-wide clear, the loaded and pending registries are emptied as well.
        EffectCache.clearAll();
        final Registry2 loaded;
        (loaded = EffectCache.loaded).table.clear();
        final Registry2 pending;
        (pending = EffectCache.pending).table.clear();
        GameScreen.bannerFrames = null;
        final Registry2 levelRegistry;
        (levelRegistry = Level.registry).table.clear();
    }
    
    // Cảnh báo chơi 180 phút.
    public static void drawPlayTimeWarning(final ScaledGraphics graphics) {
        // The warning shows only while the world is busy.
        if (!GameCanvas.world.busy) {
            return;
        }
        GameCanvas.resetClip(graphics);
        // Drawn at x 115 on the world screen and at 0 on other screens. During battle it moves to
        // (0, 15).
        int x = 115;
        int y = 0;
        if (GameCanvas.currentScreen != GameCanvas.world) {
            x = 0;
        }
        if (GameScreen.battleActive) {
            x = 0;
            y = 15;
        }
        // The clip starts 2 pixels left of x and is as wide as the message text, so the two
        // background strips, drawn 140 apart, are cut to that width.
        graphics.setClip(x - 2, y, Font.textFont.getWidth("12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe."), 15);
        graphics.drawImage(GameScreen.backInfoImage, x, y, 0);
        graphics.drawImage(GameScreen.backInfoImage, x + 140, y, 0);
        Font.textFont.drawText(graphics, "12+ Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe.", x, y + 3, 0, true);
        GameCanvas.resetClip(graphics);
    }
    
    // Có menu đang mở không.
    public static boolean isMenuOpen() {
        // True only when a ticker exists, no battle is running, and the current screen is one of
        // the seven listed but not the Labels screen.
        if (GameCanvas.ticker != null && !GameScreen.battleActive && (GameCanvas.currentScreen == RoomDialog.getInstance() || GameCanvas.currentScreen == MenuScreen.getInstance() || GameCanvas.currentScreen == CharacterMenu.getInstance() || GameCanvas.currentScreen == GameCanvas.playScreen || GameCanvas.currentScreen == GameCanvas.world || GameCanvas.currentScreen == Layout.getInstance() || GameCanvas.currentScreen == ShopPanel.getInstance()) && GameCanvas.currentScreen != Labels.getScreen()) {
            return true;
        }
        return false;
    }
    
    // Queue hiệu ứng.
    public static void queueEffect(final byte kind, final int x, final int y) {
        // kind -1 adds nothing: it marks every queued Swarm as expired.
        if (kind != -1) {
            // kind 2 queues two swarms at the same point, one of kind 2 and one of kind 0. Any
            // other kind queues one swarm.
            if (kind == 2) {
                GameScreen.events.add(new Swarm(kind, true, x, y));
                GameScreen.events.add(new Swarm((byte)0, true, x, y));
                return;
            }
            GameScreen.events.add(new Swarm(kind, true, x, y));
            return;
        }
        else {
            for (int idx = 0; idx < GameScreen.events.size(); ++idx) {
                Swarm swarm;
                (swarm = (Swarm)GameScreen.events.get(idx)).expired = true;
            }
            return;
        }
    }
    
    // Spawn particles.
    public final void spawnParticles() {
        // Six particles per call. x is the map width (columns times 16) plus a random 50 to 100,
        // which puts them past the right edge. y is 70 plus 16 times a random row index.
        for (int n = 0; n < 6; ++n) {
            final MovingObject particle = new MovingObject((Collision2.columns << 4) + GameScreen.random.nextInRange(50, 100), 70 + 16 * GameScreen.random.nextInt(Collision2.rows), GameScreen.random.nextInRange(1, 3), GameScreen.random.nextInt(2));
            this.messageList.add(particle);
        }
    }
    
    // Vẽ particles.
    private void drawParticles(final ScaledGraphics graphics, final int layer) {
        // Particles are drawn only while paused is true.
        if (!this.paused) {
            return;
        }
        for (int idx = 0; idx < this.messageList.size(); ++idx) {
            MovingObject particle;
            // Only particles whose layer equals the argument are drawn, so separate calls can
            // place them behind or in front of other content.
            if ((particle = (MovingObject)this.messageList.get(idx)) != null && particle.layer == layer) {
                graphics.drawImage(GameScreen.cImages[particle.spriteIndex], particle.x, particle.y, 0);
            }
        }
    }
    
    // Tìm item theo type.
    public static Entity findItemByType(final short typeId) {
        // Returns the first world entity of kind 12 whose layer equals typeId, or null when none
        // matches.
        for (int i = 0; i < GameCanvas.world.entities.size(); ++i) {
            Entity entity;
            if ((entity = (Entity)GameCanvas.world.entities.get(i)) != null && entity.kind == 12 && entity.layer == typeId) {
                return entity;
            }
        }
        return null;
    }
    
    // Thêm tia hiệu ứng.
    public final void addBeams(final Entity from, final Entity to, final int x, final int y) {
        // Twelve orbit particles start 30 ticks apart (delays 0, 30, ..., 330), all orbiting the
        // from entity.
        for (int beam = 0; beam < 12; ++beam) {
            final int lastFlag = (beam == 11) ? 1 : 0;
            final int padX = 0;
            final int padY = 0;
            final int size = 52;
            final int step = 4;
            final int mode = 1;
            final int count = 0;
            final Entity entity2 = to;
            final Entity entity1 = from;
            final int radius = 10;
            final int startDelay = beam * 30;
            final GameScreen self = this;
            // Particles are added only when both entities are non-null, but the shake timer below
            // is set either way.
            if (entity1 != null && entity2 != null) {
                final OrbitParticle particle = new OrbitParticle(startDelay, 10, entity1, 0, step, size, 0, 0);
                GameScreen.effects2.add(particle);
            }
        }
        this.shakeTimer = 20;
    }
    
    // Xóa trạng thái.
    public static void clears() {
        // Static fields are nulled or zeroed one by one. Lists and registries become null rather
        // than empty, and instance fields are untouched.
        GameScreen.playerName = null;
        GameScreen.statusText = null;
        GameScreen.frameCounter = 0;
        GameScreen.lastTick = 0;
        GameScreen.clampX = false;
        GameScreen.clampY = false;
        GameScreen.effects2 = null;
        GameScreen.menuItems = null;
        GameScreen.dialogLines = null;
        GameScreen.currentMode = 0;
        GameScreen.screenWidth = 0;
        GameScreen.screenHeight = 0;
        GameScreen.cameraBaseX = 0;
        GameScreen.cameraBaseY = 0;
        GameScreen.menuCache = null;
        GameScreen.activeEffects = null;
        GameScreen.backImage = null;
        GameScreen.hpmpImage = null;
        GameScreen.cursorImage = null;
        GameScreen.backgroundImage = null;
        GameScreen.barImage = null;
        GameScreen.imageSelect = null;
        GameScreen.iconFlag = null;
        GameScreen.imageWall = null;
        GameScreen.hintImage = null;
        GameScreen.eventImage = null;
        GameScreen.imageCursor = null;
        GameScreen.random = null;
        GameScreen.interfaceImages = null;
        GameScreen.barImages = null;
        GameScreen.arImages = null;
        GameScreen.bdImages = null;
        GameScreen.backgroundImages = null;
        GameScreen.arrowBigImages = null;
        GameScreen.mainImages = null;
        GameScreen.arrowMenuImages = null;
        GameScreen.bubbleImages = null;
        GameScreen.flagImages = null;
        GameScreen.commandImages = null;
        GameScreen.barImages2 = null;
        GameScreen.bImages = null;
        GameScreen.cImages = null;
        GameScreen.speakImage = null;
        GameScreen.cursorImage2 = null;
        GameScreen.heartImage = null;
        GameScreen.colorImage = null;
        GameScreen.questImage = null;
        GameScreen.imageItem = null;
        GameScreen.backItemImage = null;
        GameScreen.arrowImage = null;
        GameScreen.crossImage = null;
        GameScreen.attackIcon = null;
        GameScreen.goldImage = null;
        GameScreen.bellImage = null;
        GameScreen.chestImage = null;
        GameScreen.color1Image = null;
        GameScreen.bannerImage = null;
        GameScreen.buildIcon = null;
        GameScreen.wearingIconImage = null;
        GameScreen.tnIconImage = null;
        GameScreen.mainMenuImage = null;
        GameScreen.bannerImage2 = null;
        GameScreen.bgImage = null;
        GameScreen.potionImage = null;
        GameScreen.selectedHandImage = null;
        GameScreen.backInfoImage = null;
        GameScreen.statusInfoImage = null;
        GameScreen.checkImage2 = null;
        GameScreen.hudImage = null;
        GameScreen.arrowImage2 = null;
        GameScreen.petIconImage = null;
        GameScreen.borderImage = null;
        GameScreen.barImage2 = null;
        GameScreen.abilityDefs = null;
        GameScreen.countdownEnd = 0L;
        GameScreen.actionCount = 0;
        GameScreen.pathState = 0;
        GameScreen.coins = 0;
        GameScreen.itemNames = null;
        GameScreen.itemIndex = 0;
        GameScreen.alertTimer = 0;
        GameScreen.debugMode = false;
        GameScreen.muted = false;
        GameScreen.noDespawn = false;
        GameScreen.canAct = false;
        GameScreen.inMenu = false;
        GameScreen.events = null;
        GameScreen.messageLog = null;
        GameScreen.dialogMode = 0;
        GameScreen.battleActive = false;
        GameScreen.chatOpen2 = false;
        GameScreen.allowTouch = false;
        GameScreen.turnCount = 0;
        GameScreen.battleTicks = 0;
        GameScreen.levelCounter = 0;
        GameScreen.pendingCount = 0;
        GameScreen.extraList = null;
        GameScreen.cityRecords = null;
        GameScreen.dialogList = null;
        GameScreen.ruinRecords = null;
        GameScreen.labelMap = null;
        GameScreen.soundQueue = null;
        GameScreen.nameMap = null;
        GameScreen.spriteMap = null;
        GameScreen.difficulty = 0;
        GameScreen.bonusTimer = 0;
        GameScreen.cooldown = 0;
        GameScreen.hintX = 0;
        GameScreen.hintDuration = 0;
        GameScreen.effectList = null;
        GameScreen.tradeCount = 0;
        GameScreen.banner = null;
        GameScreen.bannerFrames = null;
        GameScreen.activeUnit = null;
        GameScreen.cooldownTable = null;
        GameScreen.cooldownEnd = 0L;
        GameScreen.spriteNames = null;
        GameScreen.activeAction = null;
        GameScreen.menuIconY = 0;
        GameScreen.menuLabelY = 0;
        GameScreen.menuBackY = 0;
        GameScreen.panelY = 0;
        GameScreen.panelX = 0;
        GameScreen.panelY2 = 0;
        GameScreen.slot0X = 0;
        GameScreen.slot0Y = 0;
        GameScreen.slot1X = 0;
        GameScreen.panelX2 = 0;
        GameScreen.slot2X = 0;
        GameScreen.slot2Y = 0;
        GameScreen.slot3X = 0;
        GameScreen.cursorTileX = 0;
        GameScreen.centerX = 0;
        GameScreen.bottomY = 0;
        GameScreen.buttonY = 0;
        GameScreen.buttonH = 0;
        GameScreen.anchorX = 0;
        GameScreen.anchorY = 0;
        GameScreen.labelList = null;
        GameScreen.hintList = null;
        GameScreen.effectOrder = null;
        GameScreen.effectIndex = 0;
        GameScreen.dragOffsetX = 0;
        GameScreen.dragOffsetY = 0;
        GameScreen.deadlineTime = 0L;
        GameScreen.bossSpawned = false;
        GameScreen.killStreak = 0;
        GameScreen.bossActor = null;
        GameScreen.attackRanges = null;
        GameScreen.moveLocked = false;
        GameScreen.actionCooldown = 0;
        GameScreen.frameColors = null;
        GameScreen.shakeX = 0;
        GameScreen.shakeY = 0;
        GameScreen.shakeFrames = 0;
        GameScreen.laneX = null;
        GameScreen.tintA = null;
        GameScreen.tintB = null;
        GameScreen.waiting = false;
        GameScreen.skipTimer = false;
        GameScreen.deadline = 0L;
        GameScreen.layerMode = 0;
        GameScreen.offsetY2 = 0;
        GameScreen.shakeVelX = 0;
        GameScreen.shakeAccelX = 0;
        GameScreen.offsetX2 = 0;
        GameScreen.shakeVelY = 0;
        GameScreen.shakeAccelY = 0;
        GameScreen.costGrid = null;
        GameScreen.mapOffsetX = 0;
        GameScreen.mapOffsetY = 0;
        GameScreen.arrived = false;
        GameScreen.camOffsetX = null;
        GameScreen.camOffsetY = null;
        GameScreen.pendingAlerts = null;
        GameScreen.registry = null;
        GameScreen.spriteRegistry = null;
        GameScreen.speedBonus = 0;
        GameScreen.lastUpdateTime = 0L;
        GameScreen.enemies = null;
        GameScreen.player = null;
        GameScreen.levelIds = null;
        GameScreen.levelNames = null;
        GameScreen.spawnOffsetX = null;
        GameScreen.pathCosts = null;
        GameScreen.routeX = null;
        GameScreen.routeY = null;
        GameScreen.startX = null;
        GameScreen.blockedTiles = null;
        GameScreen.actors = null;
        GameScreen.messages = null;
        GameScreen.locked = false;
        GameScreen.bossAlive = false;
        GameScreen.weightTable = null;
        GameScreen.killCount = 0;
        GameScreen.deathCount = 0;
        GameScreen.coinCount = 0;
        GameScreen.levelCount = 0;
        GameScreen.routeActive = false;
        GameScreen.alerted = false;
    }
}
