package game7;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

/**
 * A player character: the local player (GameScreen.player) and every other player, party, friend
 * and clan member the server names. The statics hold what only the local player has: quick slots,
 * learned skill levels, the bag, base stats and the session flags. No folder holds a copy; the
 * members are the ones game7's callers use, written from what they set and read.
 */
public class World extends Unit2 {

    // Class ids, compared with kind (0 is the first class).
    public static final byte KIND_MELEE = 1;
    public static final byte KIND_QUICK = 2;
    public static final byte KIND_HEAVY = 3;
    public static final byte KIND_RANGED = 4;
    /**
     * Aliases of the four class ids, so each pair compares equal.
     */
    public static final byte kindFighter = KIND_MELEE;
    public static final byte kindLeader = KIND_QUICK;
    public static final byte kindGuard = KIND_HEAVY;
    public static final byte kindCaster = KIND_RANGED;

    /** Number of hotbar cells (quick slots and the HUD widgets that draw them). */
    public static final int SLOT_COUNT = 5;
    /** Sprite parts per character: head, body, weapon, armor. */
    public static final int PART_COUNT = 4;

    // Local player: hotbar, skills and bag.
    public static QuickSlot[] quickSlots = new QuickSlot[SLOT_COUNT];
    public static byte activeSlot;
    /**
     * Indexed by skill id. A level of 0 or less means not learned, which is how loadAll reads it.
     */
    public static byte[] skillLevels = new byte[0];
    public static int skillCount;
    public static ObjectList inventory = new ObjectList();
    public static int inventorySize;
    public static ObjectList bagItems = new ObjectList();
    public static ItemStack selectedItem;
    /**
     * -1 means no slot is selected.
     */
    public static short selectedSlot = -1;
    public static ItemStack pendingItem;
    public static short strength;
    public static short agility;
    public static short vitality;
    public static short energy;
    public static short luck;
    public static short freePoints;
    public static long lastHpPotionTime;
    public static long lastMpPotionTime;

    // Session flags.
    public static boolean busy;
    public static boolean inputLocked;
    public static boolean cutscene;
    public static boolean frozen;
    public static boolean hudHidden;
    public static boolean pcharEnabled;
    public static boolean inBattle;
    public static boolean demoActive;
    public static boolean locked;

    // Start screen, character choice and portraits.
    public static String hint = "";
    public static int bonusA;
    public static int bonusB;
    public static int bonusLevel;
    public static short leftSprite;
    public static short rightSprite;
    public static byte leftFrame;
    public static short[][] frameTable = new short[SLOT_COUNT][1];
    public static short[][][] defaultFrames = new short[SLOT_COUNT][1][PART_COUNT];

    // Identity and progress.
    public short rowId = -1;
    public short level;
    public long expValue;
    public int gold;
    public short skillPoints;
    public short honor;
    public short rank;
    public short rankLevel;
    public String roleName = "";
    public int contribution;
    public short points;
    public byte job;
    public byte status;
    public byte statusFlag;
    public short imageId = -1;
    public byte titleId;
    /**
     * -1 means no clan. isFriendly only matches clans when this is not -1, so two players without
     * a clan are not friends through the clan.
     */
    public short clanId = -1;
    public short clanIcon = -1;
    public byte clanRole;
    public String clanName = "";
    public short petId = -1;
    public short mountId = -1;
    public short horseId = -1;
    public short extraId = -1;
    public short bonus;
    public boolean isOnline;
    public boolean isFriend;
    public boolean sitting;
    public boolean ready;
    public int lives;
    public int barValue;
    public short mapIndex = -1;
    public Object scene;

    // Look and equipment.
    public short[] parts = new short[PART_COUNT];
    public Unit[] equipment;
    public byte[] wearSlots = new byte[0];
    public ObjectList effects = new ObjectList();
    public byte[] buffIds = new byte[0];
    public byte[] statLevels = new byte[64];
    public byte[] bonusStats = new byte[64];

    // Movement.
    public short destX;
    public short destY;
    public short startX;
    public short startY;
    public short lastX;
    public short lastY;
    public short targetX;
    public short targetY;
    public int pixelX;
    public int pixelY;
    /** The tile of the last position sent to the server (onMoved). */
    private int sentTileX = -1;
    private int sentTileY = -1;
    public short[] path;
    public int pathIndex;
    public boolean moving;
    public boolean stepPending;
    public boolean autoWalk;
    public boolean autoDisabled;
    public byte targetDirection = -1;
    public int moveRange;

    // Action and casting.
    public byte state;
    public byte mode;
    public byte actionMode;
    public byte attackState;
    public byte speedIndex;
    public int action;
    public short pose;
    public short attackType;
    public int animIndex;
    public int animationFrame;
    public int castFrame;
    public int castTimer;
    public SkillEffect skillEffect;
    public Entity attackTarget;
    public ObjectList attackTargets = new ObjectList();
    public int attackCounter;
    public boolean active = true;
    public boolean hidden;
    public boolean loggedIn;

    public World() {
        this.layer = 0;
        this.label = "";
        this.height = 60;
        this.barWidth = 30;
        // Pixels per update for both walking and path steps.
        this.moveSpeed = 8;
    }

    /** Builds the hotbar and the empty bag once at start. */
    public static void initWorld() {
        quickSlots = new QuickSlot[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            quickSlots[i] = new QuickSlot(i);
        }
        inventory = new ObjectList();
        inventorySize = 0;
        selectedItem = null;
        selectedSlot = -1;
    }

    /** The name sits in label, which Unit2 draws over the head. */
    public String getName() {
        return this.label;
    }

    public short getKind() {
        return this.kind;
    }

    /** The marker style follows the facing (0 down, 1 up, 2 left, 3 right). */
    public int getMarkerId() {
        return this.facing;
    }

    public boolean isAlive() {
        // Stance 3 is the one kill sets, so a killed player is not alive even if hp is raised
        // again.
        return !this.dead && this.hp > 0 && this.stance != 3;
    }

    /**
     * Acting is refused while hidden, inactive (a type-2 dash) or in kind 6 (self-cast pose, chase
     * run); the swing (kind 7) is no bar: its type-2 dash is set up mid-swing, and handleAction
     * paces new swings with nextActionTime and the slot locks.
     */
    public boolean canAct() {
        return this.active && !this.hidden && this.stance != 6;
    }

    public boolean canTarget(Entity other) {
        return other != null && other != this && !other.done && other.canUse() && !isFriendly(other);
    }

    public boolean canAttack(Entity other) {
        // canTarget has already excluded friends. This adds only the check that the other has
        // lives left.
        return canTarget(other) && !isFriendly(other) && other.getLives() > 0;
    }

    /** Party members and own clan members are friends; so is anything on the player layer 0 in peace. */
    public boolean isFriendly(Entity other) {
        if (other == null) {
            // A null counts as friendly, so it is never targeted.
            return true;
        }
        if (other instanceof World) {
            World w = (World) other;
            // The -1 check stops two players with no party from matching each other.
            if (this.partyId != -1 && w.partyId == this.partyId) {
                return true;
            }
            if (this.clanId != -1 && w.clanId == this.clanId) {
                return true;
            }
            // Other players outside the party and clan count as friendly exactly when the local
            // player has no PK title, whichever World is asking.
            return isPeaceful();
        }
        // For anything other than a player, only layer 1 is hostile.
        return other.layer != 1;
    }

    public boolean isInRange(Entity other) {
        // A moveRange of 0 or less falls back to 32 pixels.
        int range = this.moveRange > 0 ? this.moveRange : 32;
        return other != null && Random2.inRange(this, other, range);
    }

    public boolean isIdle() {
        return this.path == null && !this.moving && this.stance != 6 && this.stance != 7;
    }

    public boolean canRide() {
        return this.horseId == -1 && this.mountId != -1;
    }

    public boolean isValid() {
        // A zero or negative coordinate counts as not placed yet.
        return this.x > 0 && this.y > 0 && !this.done;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public boolean isOnScreen() {
        int left = BaseScreen.cameraX;
        int top = BaseScreen.cameraY;
        // The allowance below the view is 80 pixels, twice the 40 on the other sides.
        return this.x >= left - 40 && this.x <= left + GameCanvas.screenWidth + 40
                && this.y >= top - 40 && this.y <= top + GameCanvas.screenHeight + 80;
    }

    /** Tile coordinates of the player. */
    public int[] getCoordinates() {
        // Tiles are 16 pixels, so x 100 is tile 6.
        return new int[] { this.x >> 4, this.y >> 4 };
    }

    /** Gold bonus shown next to the gold count. */
    public int getBonus() {
        return this.bonus;
    }

    /** An earlier request is still unanswered (cleared when the next map arrives). */
    public static boolean isWaiting() {
        return busy;
    }

    public static boolean isLocked() {
        return locked || inputLocked;
    }

    /** No PK flag on the local player: other players are not attacked automatically. */
    public static boolean isPeaceful() {
        // With no local player, everyone counts as peaceful.
        return GameScreen.player == null || GameScreen.player.titleId <= 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setState(boolean sitting) {
        this.sitting = sitting;
    }

    public void setExtraId(short extraId) {
        this.extraId = extraId;
    }

    public void setBonus(short bonus) {
        this.bonus = bonus;
    }

    public void setPartyId(short partyId) {
        this.partyId = partyId;
    }

    /** The new level of a level-up (PacketHandler.playLevelEffect). */
    public void setLevel(byte level) {
        this.level = level;
    }

    public void setFrames(short[] parts) {
        if (parts == null) {
            return;
        }
        // Copied so that later changes to the caller's array leave the drawn parts alone. The new
        // array's length sets how many parts are drawn.
        this.parts = new short[parts.length];
        System.arraycopy(parts, 0, this.parts, 0, parts.length);
    }

    public void setFrame(int frame) {
        this.animationFrame = frame;
    }

    /** The worn items PacketHandler.loadEquipment reads; CharacterMenu shows them. */
    public void setEquipment(Unit[] units) {
        this.equipment = units;
    }

    public void kill() {
        this.hp = 0;
        // Clearing path and moving stops update from walking the body any further.
        this.stance = 3;
        this.path = null;
        this.moving = false;
    }

    /** Drops the walk, the swing and the target: back to standing. */
    public void clearState() {
        this.path = null;
        this.pathIndex = 0;
        this.moving = false;
        this.stepPending = false;
        this.autoWalk = false;
        this.attackTarget = null;
        this.attackTargets.clear();
        this.action = 0;
        this.stance = 0;
        this.state = 0;
        this.attackState = 0;
        resetCast();
    }

    public void resetCast() {
        this.castFrame = 0;
        this.pose = 0;
        this.skillEffect = null;
    }

    /** Walks toward (tx, ty) and stops range pixels short of it. */
    public void moveToward(short tx, short ty, int range) {
        this.moveRange = range;
        this.destX = tx;
        this.destY = ty;
        this.path = null;
        // Moving starts only when the target is farther than range. Facing turns toward the target
        // either way.
        this.moving = MathUtil.distance(this.x, this.y, tx, ty) > range;
        this.facing = MathUtil.directionTo(this.x, this.y, tx, ty);
    }

    /**
     * Walks to (x, y), as GameScreen's walk keys ask each frame with a point one step away and its
     * cut scenes with a far one (Monster.moveTo likewise takes a destination).
     */
    public void moveTo(short x, short y) {
        moveToward(x, y, 0);
    }

    /** Walks to the mark (x, y) and stands on it (the intro's heroes, GameScreen.updateStage). */
    public void setPosition(int x, int y) {
        moveTo((short) x, (short) y);
    }

    /** One sidestep of (dx, dy) when the spot is free; true if taken. */
    public boolean tryStep(int dx, int dy) {
        int nx = this.x + dx;
        int ny = this.y + dy;
        // Non-positive coordinates are refused, in line with isValid.
        if (nx <= 0 || ny <= 0 || Collision.isSolid(nx, ny, Collision.BLOCKED)) {
            return false;
        }
        this.x = (short) nx;
        this.y = (short) ny;
        onMoved();
        return true;
    }

    public void onMoved() {
        this.pixelX = this.x;
        this.pixelY = this.y;
        // The local player's position goes to the server each time it enters another tile: y,
        // facing, x (ServerSender.sendMove writes its first three arguments in that order).
        if (this == GameScreen.player && (this.x >> 4 != this.sentTileX || this.y >> 4 != this.sentTileY)) {
            this.sentTileX = this.x >> 4;
            this.sentTileY = this.y >> 4;
            ServerSender.getInstance().sendMove(this.x, this.y, this.facing, 0, 0);
        }
    }

    /** Starts the swing at the targets; the hit frame is reached by update. */
    public void startAttack(ObjectList targets, short range, short maxTargets, int counter) {
        // A null list becomes an empty one, which leaves attackTarget null.
        this.attackTargets = targets != null ? targets : new ObjectList();
        this.attackTarget = this.attackTargets.size() > 0 ? (Entity) this.attackTargets.get(0) : null;
        if (this.attackTarget != null) {
            this.facing = MathUtil.directionTo(this, this.attackTarget);
        }
        // the attack answer's trailing byte is matched with attackCounter (PacketHandler); the
        // swing's skill effect keeps its skillId as its effect data id
        this.attackCounter = counter;
        (this.skillEffect = new SkillEffect()).setTypeAndSprite(range, this.attackTargets);
        this.action = 0;
        this.stance = 7;
        this.attackState = 1;
        this.moving = false;
        this.path = null;
    }

    /**
     * Another player's attack as the server tells it (PacketHandler attackMonsters/attackPlayers,
     * with the skill template's width and height, as GameScreen hands them to startAttack): the
     * same swing and skill effect, its damages known at once.
     */
    public void onActionWith(ObjectList targets, int range, int maxTargets, int[] damages) {
        startAttack(targets, (short) range, (short) maxTargets, 0);
        // Set after startAttack, because startAttack creates a fresh skill effect.
        this.skillEffect.amounts = damages;
    }

    /** The swing with no damages known (the intro's heroes): effect type range, as startAttack. */
    public void placeAt(ObjectList targets, int range, int maxTargets) {
        startAttack(targets, (short) range, (short) maxTargets, 0);
    }

    /** The intro's heroes attack the targets with the effect type their kind rolled. */
    public void placeIn(ObjectList targets, int type) {
        // maxTargets is every target in the list.
        placeAt(targets, type, targets.size());
    }

    /** A self skill plays its pose in place; pose 2 is the self-cast pose. */
    public void useSelfSkill(short pose) {
        this.pose = pose;
        this.castFrame = 0;
        this.action = 0;
        this.stance = 6;
    }

    public void finishAttack() {
        this.action = 0;
        this.stance = 0;
        this.attackState = 0;
        this.attackTarget = null;
    }

    public void update() {
        super.update();
        if (this.stance == 6 || this.stance == 7) {
            // action starts at 0, so the end check first passes on the eleventh update of the
            // swing or pose.
            ++this.action;
            ++this.castFrame;
            // A swing with no type-0 skill effect, or one with no target (no HomingChaser then calls
            // finishAttack at the hit), a ranged kind's swing (its chaser only fires the shot), and
            // the self-cast pose (no chaser either; a chase run's HomingChaser restarts action each
            // step) end by themselves at the kind-0 hit frame (10), else canAct stays false for good.
            if ((this.stance == 6 || this.stance == 7 && (this.skillEffect == null || this.skillEffect.effectType != 0 || this.attackTarget == null || this.kind == KIND_RANGED)) && this.action > 10) {
                finishAttack();
            }
        }
        if (this.skillEffect != null) {
            // marks the effect ready once its data is in (nothing draws it, which would)
            this.skillEffect.getFrames();
            this.skillEffect.spawnFor(this);
        }
        if (this.castTimer > 0) {
            // Counts down to 0 and stops there.
            --this.castTimer;
        }
        ++this.animationFrame;
        // A path takes priority over a plain walk to destX and destY.
        if (this.path != null) {
            followPath();
        } else if (this.moving) {
            int dist = MathUtil.distance(this.x, this.y, this.destX, this.destY);
            if (dist <= this.moveRange || dist == 0) {
                this.moving = false;
            } else if (dist <= this.moveSpeed) {
                // the last step lands on the spot: a rounded short step can stop short of it for good
                this.x = this.destX;
                this.y = this.destY;
                onMoved();
            } else {
                int step = this.moveSpeed < dist ? this.moveSpeed : dist;
                int angle = MathUtil.angleOf(this.destX - this.x, this.destY - this.y);
                // >> 10 divides by 1024 and rounds down, so negative components round away from
                // zero.
                this.x += (short) (step * MathUtil.cos(angle) >> 10);
                this.y += (short) (step * MathUtil.sin(angle) >> 10);
                onMoved();
            }
        }
    }

    /**
     * Steps along path, which GameScreen.findPath stores from the target back to the start, one
     * packed tile ((x << 8) + y, grid-local) an entry, its last slot left unfilled (the start tile
     * is not stored); pathIndex counts the tiles reached.
     */
    private void followPath() {
        // The last slot is unfilled, so length - 1 tiles are used. Once all of them are reached,
        // the path is dropped.
        if (this.pathIndex >= this.path.length - 1) {
            this.path = null;
            this.pathIndex = 0;
            return;
        }
        // Reads from the slot before last down to 0. With length 5 it reads slots 3, 2, 1 and 0,
        // then stops at pathIndex 4.
        short tile = this.path[this.path.length - 2 - this.pathIndex];
        // High byte is the column and low byte the row, both grid-local. +8 aims at the tile
        // centre. Tile 0x0305 with origin (10, 20) gives (216, 408).
        int tx = ((GameScreen.gridOriginX + (tile >> 8)) << 4) + 8;
        int ty = ((GameScreen.gridOriginY + (tile & 0xFF)) << 4) + 8;
        int dist = MathUtil.distance(this.x, this.y, tx, ty);
        // Within one step the player snaps onto the tile centre, and only then moves on to the
        // next tile.
        if (dist <= this.moveSpeed) {
            this.x = (short) tx;
            this.y = (short) ty;
            ++this.pathIndex;
        } else {
            // Facing changes only on a partial step. The snap keeps the previous facing.
            this.facing = MathUtil.directionTo(this.x, this.y, tx, ty);
            int angle = MathUtil.angleOf(tx - this.x, ty - this.y);
            this.x += (short) (this.moveSpeed * MathUtil.cos(angle) >> 10);
            this.y += (short) (this.moveSpeed * MathUtil.sin(angle) >> 10);
        }
        onMoved();
    }

    public void render(ScaledGraphics g) {
        // Hidden or inactive players skip both the parts and whatever Unit2 draws.
        if (!this.active || this.hidden) {
            return;
        }
        drawParts(g, this.x, this.y);
        super.render(g);
    }

    public void draw(ScaledGraphics g, int x, int y) {
        drawParts(g, x, y);
    }

    public void draw(ScaledGraphics g, int x, int y, int frame) {
        // Overwrites the animation frame the next update will advance.
        this.animationFrame = frame;
        drawParts(g, x, y);
    }

    public void paintAt(ScaledGraphics g, int x, int y) {
        drawParts(g, x, y);
    }

    /** Part images stacked bottom-centred on (x, y): head, body, weapon, armor as loaded. */
    private void drawParts(ScaledGraphics g, int x, int y) {
        if (this.parts == null) {
            return;
        }
        for (int i = 0; i < this.parts.length; i++) {
            // A part id of 0 or less is an empty part.
            if (this.parts[i] <= 0) {
                continue;
            }
            ImageSlot slot = ImageCache.get(this.parts[i]);
            Image image;
            if (slot != null && (image = slot.image) != null) {
                g.drawImage(image, x, y, 33);
            }
        }
    }

    // Bag.

    public static void setItems(ObjectList items) {
        // Null becomes an empty bag, and the size follows the list.
        inventory = items != null ? items : new ObjectList();
        inventorySize = inventory.size();
    }

    public static void addItem(Unit item) {
        inventory.add(item);
        inventorySize = inventory.size();
    }

    /** Replaces the bag entry with the same group id; a new id is added. */
    public static void updateItem(Unit item) {
        for (int i = 0; i < inventory.size(); i++) {
            Unit old = (Unit) inventory.get(i);
            if (old != null && old.groupId == item.groupId) {
                // ObjectList.set takes the value first and the index second.
                inventory.set(item, i);
                return;
            }
        }
        addItem(item);
    }

    /** Swaps the bag entries at from and to. */
    public static void moveItem(byte from, byte to) {
        // Out of range indices and from == to leave the bag unchanged. Byte indices reach at most
        // 127.
        if (from < 0 || from >= inventory.size() || to < 0 || to >= inventory.size() || from == to) {
            return;
        }
        Object item = inventory.get(from);
        inventory.set(inventory.get(to), from);
        inventory.set(item, to);
    }

    // Hotbar and skills.

    /** Loads the icon of a skill put on the hotbar (the icon id is the skill template's level). */
    public static void refreshSlot(byte skillId) {
        ItemTable template;
        // Negative ids are skipped before the template lookup.
        if (skillId >= 0 && (template = (ItemTable) GameScreen.skillTemplates.get(skillId)) != null) {
            ImageCache.get((short) template.level);
        }
    }

    /** Fresh hotbar cells; called once per login before the server fills them. */
    public static void loadSlots() {
        for (int i = 0; i < quickSlots.length; i++) {
            if (quickSlots[i] == null) {
                quickSlots[i] = new QuickSlot(i);
            } else {
                // Existing cells are reset in place rather than replaced.
                quickSlots[i].reset();
            }
        }
    }

    /** Puts every learned skill on the hotbar in order, as far as the cells go. */
    public static void loadAll() {
        int cell = 0;
        // Stops when the cells run out. With seven learned skills, five go on the hotbar and the
        // last two are left off.
        for (int skill = 0; skill < skillLevels.length && cell < quickSlots.length; skill++) {
            if (skillLevels[skill] <= 0) {
                continue;
            }
            if (quickSlots[cell] == null) {
                quickSlots[cell] = new QuickSlot(cell);
            }
            refreshSlot((byte) skill);
            quickSlots[cell].activate(skill, false);
            cell++;
        }
    }

    /** Re-reads the part images of every character on the map after new images arrived. */
    public static void refreshImages() {
        if (GameCanvas.mainScreen == null || GameCanvas.mainScreen.items == null) {
            return;
        }
        for (int i = 0; i < GameCanvas.mainScreen.items.size(); i++) {
            Object o = GameCanvas.mainScreen.items.get(i);
            if (o instanceof World) {
                short[] p = ((World) o).parts;
                for (int k = 0; p != null && k < p.length; k++) {
                    if (p[k] > 0) {
                        ImageCache.get(p[k]);
                    }
                }
            }
        }
    }

    /** Base stats give the caps: 10 hp per vitality point, 10 mp per energy point. */
    public static void updateStats() {
        World p = GameScreen.player;
        if (p == null) {
            return;
        }
        // A stat of 0 leaves its cap alone. Vitality 15 gives a maxHp of 250.
        if (vitality > 0) {
            p.maxHp = 100 + vitality * 10;
        }
        if (energy > 0) {
            p.maxMp = 100 + energy * 10;
        }
        // Current values are held to the new caps, which may have just dropped.
        if (p.hp > p.maxHp) {
            p.hp = p.maxHp;
        }
        if (p.mp > p.maxMp) {
            p.mp = p.maxMp;
        }
    }

    /** After login: the session flags start clear and the player counts as logged in. */
    public static void saveSession() {
        busy = false;
        inputLocked = false;
        frozen = false;
        cutscene = false;
        locked = false;
        if (GameScreen.player != null) {
            GameScreen.player.loggedIn = true;
        }
    }

    /** Back to the start: no selection, empty bag and hotbar, no learned skills. */
    public static void resetWorld() {
        saveSession();
        if (GameScreen.player != null) {
            // Runs after saveSession, which has just set loggedIn to true; this reverses it.
            GameScreen.player.loggedIn = false;
        }
        inBattle = false;
        demoActive = false;
        selectedItem = null;
        selectedSlot = -1;
        pendingItem = null;
        // An empty array rather than null, so loops over it see length 0.
        skillLevels = new byte[0];
        skillCount = 0;
        inventory = new ObjectList();
        inventorySize = 0;
        loadSlots();
    }
}
