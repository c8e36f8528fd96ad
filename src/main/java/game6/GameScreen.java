/*
 * Handles quick-slot presses on the game screen, loads the shared interface images and queues
 * floating texts. handleAction passes each press through a loading check, a global cooldown,
 * input-mode checks and target checks. It then uses an item slot, fires an untargeted skill, sends
 * a use request, or builds a target list for a targeted skill, plays it locally and sends it to
 * the server. The global cooldown lives in static fields (cooldownEnd, cooldownTable), so one
 * press can lock every quick slot at once. loadImages fills the static image fields, some on every
 * call and the rest only once, and addFloatingText appends to a static list using a rotating
 * colour index.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

// In-game screen: quick slot and skill input, shared images and floating texts.
public final class GameScreen extends Screen implements Renderable {

    public static String playerName;

    public int scrollX;
    public int scrollY;
    public int cursorIndex;
    public int bottomRow;

    public static String statusText;
    public static int frameCounter;
    public static int lastTick;
    /**
     * Entities checked, in list order, when a targeted skill gathers extra targets; null entries
     * are skipped.
     */
    public ItemList entities = new ItemList();
    public ItemList effects = new ItemList();
    /**
     * Static, so shared by every instance, unlike the per-instance entities, effects and pending
     * lists.
     */
    public static ItemList effects2;
    public static ItemList menuItems;
    public static String[] dialogLines;
    public ItemList pending = new ItemList();
    /**
     * Starts at -1; no code here changes it.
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
    public static Image digitImage;
    public static Image eventImage;
    public static Image imageCursor;

    /**
     * While true, handleAction ignores key presses on devices without pointer input; pointer
     * devices are not blocked.
     */
    public boolean dragging = false;
    /**
     * Rolling skill counter kept in 0..99; the same value goes to player.startSkill and into the
     * last byte of the skill packet.
     */
    private int skillCounter;
    public boolean busy;

    // Image sets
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
    /**
     * Also acts as the sentinel for the one-time loading block in loadImages: while it is null
     * that block runs again.
     */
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
    public static Image petIconImage;
    public static Image borderImage;
    private static Image checkImage2;
    private static Image hudImage;
    private static Image arrowImage2;
    private static Image barImage2;

    // Skill data
    public static ItemList abilityDefs;
    private int effectTimer;
    /**
     * Not read or written by the code here.
     */
    private static int actionCount;

    // Selected target
    public Entity cursor;
    /**
     * When true, a targeted skill still starts the global cooldown, but no quick slot gets its
     * wait or its own cooldown.
     */
    public static boolean inMenu;
    /**
     * When true, MP cost checks are skipped, and a targeted skill on a player hits every other
     * player entity with no range or count limit.
     */
    public static boolean battleActive;

    // Position where the player started auto attacking
    private int homeX;
    private int homeY;

    /**
     * Static list that receives every text made by addFloatingText, whichever instance calls it.
     */
    private static ItemList effectList = new ItemList();
    /**
     * Indexed by player.cooldownType; the value is added to the current time to set cooldownEnd
     * and is also passed to each quick slot.
     */
    public static short[] cooldownTable;
    /**
     * Time until which handleAction ignores every press; compared against ResourceUtil.now().
     */
    private static long cooldownEnd;
    private static int buttonY;

    // Color indices used for floating text
    private static int[] effectOrder = {15, 25, 35, 40};
    /**
     * Index into effectOrder; addFloatingText advances it after each use.
     */
    private static int effectIndex;

    public static FloatingText[] enemies;

    /**
     * The local player object whose position, HP, MP and skill state handleAction reads and
     * updates.
     */
    public static World player;

    private int exitCountdown;
    public ItemList extraList;
    /**
     * Cycles 0..4 and moves one step each time a skill is sent.
     */
    private int abilitySlot;
    /**
     * Set the first time a skill is fired, which also stores the player's position in homeX and
     * homeY; nothing here sets it back to false.
     */
    public boolean autoAim;

    /**
     * Turns one quick-slot press into an action; every exit before a packet is sent leaves all
     * cooldowns unchanged, so the next press tries again.
     */
    private void handleAction(int slot) {
        // Presses are dropped while the world is loading.
        if (World.loading)
            return;

        // Global cooldown: for example, a skill at time 1000 with a table value of 500 sets
        // cooldownEnd to 1500, and every press is ignored until then.
        if (cooldownEnd - ResourceUtil.now() > 0) {
            return;
        }

        // Slot indices are offset by four when pointer input is supported
        if (GameCanvas.pointerSupported) {
            // For example, an incoming 5 selects quick slot 1; after the shift, raw values below 4
            // go negative and fail the range check further down.
            slot -= 4;
        }

        if (dragging && !GameCanvas.pointerSupported) {
            return;
        }

        // Pressing slot 0 while the selected target is dead only clears the target.
        if (cursor != null && cursor.isDead() && slot == 0) {
            cancelTarget();
            return;
        }

        // A target whose getKind() is 5 turns any press into a single packet 60 holding the
        // target's kind byte and layer short; send errors are swallowed and the slot is never
        // used.
        if (cursor != null && cursor.getKind() == 5) {
            ServerSender sender = ServerSender.getInstance();
            byte kind = cursor.kind;
            short id = cursor.layer;
            Message message = ServerSender.newPacket((byte) 60);
            try {
                message.writer().writeByte(kind);
                message.writer().writeShort(id);
                sender.session.sendMessage(message);
                message.cleanup();
            } catch (Exception e) {
            }
            return;
        }
        // Out-of-range slot numbers, including negative ones, do nothing.
        if (slot >= 0 && slot <= World.quickSlots.length - 1) {
            QuickSlot slotObj = World.quickSlots[slot];
            // For a live, unfinished target of kind 0, a blocked move or an untargetable target
            // resets movement and stops the press before any slot, potions included, is used.
            if (cursor != null && cursor.kind == 0 && !cursor.isDead() && !cursor.isFinished()) {
                if (Collision2.skipMove) {
                    resetMove();
                    return;
                }

                if (!player.canTarget(cursor)) {
                    resetMove();
                    return;
                }
            }

            // Potions are not used while the matching stat is already full
            if (slotObj != null && slotObj.state == 2) {
                // HP potion
                if (slotObj.kind == Unit.idleFrame
                        && player.currentHp >= player.maxHp) {
                    return;
                }
                // MP potion
                if (slotObj.kind == Unit.hitFrame
                        && player.currentMp >= player.maxMp) {
                    return;
                }

                // Only a slot that reports ready sends its value to the server, and its own
                // cooldown then starts at 0; no global cooldown is set for items.
                if (slotObj.isSkillReady()) {
                    ServerSender.getInstance().sendId(slotObj.getSlotValue());
                    slotObj.startCooldown(0);
                }
            }
            else if (slotObj != null && slotObj.state == 1) {
                // A ready and active slot fires its skill without a target, so no range check or
                // target list is involved.
                if (slotObj != null && slotObj.isReady()
                    && slotObj.isActive()) {

                    if (player.isAlive() && player.canCast()) {
                        ItemDef def;

                        // abilityDefs is indexed by the slot's skill id; a missing definition
                        // makes the press do nothing.
                        if ((def = (ItemDef) abilityDefs.get(slotObj.getSlot())) != null) {
                            if (slotObj.isReady() && player.isAlive()) {

                                int costMp;
                                // getRange with the skill's entry from Building.names gives the MP
                                // cost here; the cost may be paid only if it does not exceed
                                // current MP, unless battleActive is set.
                                if ((costMp = def.getRange(Building.names[slotObj.getSlot()])) <= player.currentMp || battleActive) {
                                    player.applyLevel(def.maxLevel);

                                    slotObj.startCooldown(0);
                                    // The home position is recorded only on the first skill, while
                                    // autoAim is still false, so later skills keep the first spot.
                                    if (autoAim == false) {
                                        autoAim = true;
                                        this.homeX = player.posX;
                                        this.homeY = player.posY;
                                    }

                                    // For example, after five skills abilitySlot is back at 0.
                                    this.abilitySlot = (this.abilitySlot + 1) % 5;
                                    ServerSender.getInstance().sendByte((int) slotObj.getSlot());
                                } else {
                                    // Not enough MP
                                    GameCanvas.showMessage(Strings.notEnoughGold, (byte) 0);
                                }
                            }
                        }
                    }

                } else {
                    // Reached for a slot in state 1 that is not both ready and active; a target
                    // with kind above 2 gets a use request, but only when the world is not busy.
                    if (cursor != null && cursor.kind > 2) {
                        if (!World.isBusy()) {
                            ServerSender.getInstance().sendUse(cursor.layer);
                        }
                    }
                    else {
                        // Same dead-target rule as at the top, applied again on this path.
                        if (cursor != null && cursor.isDead() && slot == 0) {
                            cancelTarget();
                            return;
                        }
                        if (player.isAlive()) {
                            if (player.canCast()) {
                                if (slotObj != null) {

                                    // Ready but not active means a targeted skill; the remaining
                                    // checks all have to pass or the press does nothing.
                                    if (slotObj.isReady() && !slotObj.isActive()) {

                                        byte skillId = slotObj.getSlot();

                                        // Needs a skill id other than -1, a selected target,
                                        // player mode other than 3, and a target of kind 0 or 1.
                                        if (skillId != -1 && cursor != null && player.mode != 3 &&
                                            (cursor == null || cursor.kind == 0 || cursor.kind == 1)) {
                                            ItemDef skillDef;

                                            if ((skillDef = (ItemDef) abilityDefs.get(skillId)) != null) {

                                                // getDuration gives the maximum number of targets
                                                // here; 1 means single target, and any other value
                                                // lets more entities be gathered.
                                                short targetCount = skillDef.getDuration(Building.names[skillId]);
                                                int costMp;

                                                if ((costMp = skillDef.getRange(Building.names[skillId])) > player.currentMp && !battleActive) {
                                                    // Not enough MP
                                                    GameCanvas.showMessage(Strings.notEnoughGold, (byte) 0);
                                                    return;
                                                }

                                                // Moving towards the target sends nothing and starts
                                                // no cooldown, so pressing again once in range fires
                                                // the skill.
                                                if (!Util.inRange(player, cursor, skillDef.maxHp)) {
                                                    // Walk towards the target until it is in range
                                                    player.setPath(cursor.posX, cursor.posY, skillDef.maxHp);
                                                    player.aimAngle = MathUtil.angleBetween(player.posX, player.posY, cursor.posX, cursor.posY);
                                                    return;
                                                }
                                                // Range used for the in-range checks that follow; it
                                                // is the same maxHp value passed to setPath above.
                                                int skillRange = skillDef.maxHp;
                                                byte type = cursor.kind;
                                                ItemList targetEntities = new ItemList();
                                                // In battle every other entity of kind 1 whose kind
                                                // id is not 5 or 1 is added with no range or count
                                                // limit, and each one also takes 100 damage locally.
                                                if (battleActive) {
                                                    if (cursor != null && cursor.kind == 1) {
                                                        targetEntities.add(cursor);
                                                    }
                                                    for (int i = 0; i < this.entities.size(); i++) {
                                                        Entity other;
                                                        if ((other = (Entity) this.entities.get(i)) == null || other.equals(cursor)) continue;
                                                        if (other.kind != 1) continue;
                                                        if (other.getKindId() == 5 || other.getKindId() == 1) {
                                                            continue;
                                                        }

                                                        targetEntities.add(other);
                                                        other.takeDamage(100);
                                                    }

                                                } else if (Util.inRange(player, cursor, skillRange)) {
                                                    if (type == 1) {
                                                        // Player target (kind 1): kind ids 8, 5 and 1 are
                                                        // never targeted, and the selected target is added
                                                        // only if the player can target it.
                                                        if (cursor.getKindId() != 8 && cursor.getKindId() != 5 && cursor.getKindId() != 1 && player.canTarget(cursor)) {
                                                            targetEntities.add(cursor);
                                                        }
                                                        // Multi target skill
                                                        if (targetCount != 1) {
                                                            Entity other;
                                                            int y;
                                                            for (y = 0; y < this.entities.size(); ++y) {
                                                                if ((other = (Entity) this.entities.get(y)) == null || other.getKindId() == 8 || other.equals(cursor)) {
                                                                    continue;
                                                                }

                                                                if (other.getKindId() == 5 || other.getKindId() == 1) {
                                                                    continue;
                                                                }
                                                                // Players are range-checked by coordinates through
                                                                // Util.inRange, while the monster branch below uses
                                                                // Collision.distance.
                                                                if (Util.inRange(player.posX, player.posY, other.getX(), other.getY(), skillRange)) {
                                                                    // The count is checked before adding, so with
                                                                    // targetCount 3 and the selected target already in
                                                                    // the list, at most 2 more are added.
                                                                    if (targetEntities.size() >= targetCount) {
                                                                        break;
                                                                    }
                                                                    if (player.canTarget(other)) {
                                                                        targetEntities.add(other);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (type == 0) {
                                                        // Selecting yourself empties the list, so nothing is
                                                        // cast or sent.
                                                        if (cursor.equals(player)) {
                                                            targetEntities.clear();
                                                        } else {
                                                            // Monster target (kind 0): kind id 3 is never
                                                            // targeted.
                                                            if (cursor.getKindId() != 3 && player.canTarget(cursor)) {
                                                                targetEntities.add(cursor);
                                                            }

                                                            // Multi target skill
                                                            if (targetCount != 1) {
                                                                Entity other;
                                                                int y;
                                                                for (y = 0; y < this.entities.size(); ++y) {
                                                                    // Extra monster targets must also be of kind 0; null
                                                                    // entries and the selected target itself are
                                                                    // skipped.
                                                                    if ((other = (Entity) this.entities.get(y)) == null || other.kind != 0 || other.equals(cursor)) {
                                                                        continue;
                                                                    }
                                                                    if (other.getKindId() == 3) {
                                                                        continue;
                                                                    }
                                                                    if (Collision.distance(player, other) <= skillRange) {
                                                                        // Extra monsters must also be selectable and
                                                                        // targetable before they count against targetCount.
                                                                        if (other.isSelectable() && player.canTarget(other)) {
                                                                            if (targetEntities.size() >= targetCount) {
                                                                                break;
                                                                            }
                                                                            targetEntities.add(other);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // An empty list ends the press with no animation,
                                                // packet or cooldown.
                                                if (targetEntities.size() > 0 && targetEntities.size() > 0) {
                                                    if (this.cursor != null) {
                                                        // The player turns to face the selected target; the
                                                        // first gathered target is used only when there is
                                                        // no selection.
                                                        player.aimAngle = MathUtil.angleTo(player, this.cursor);
                                                    } else {
                                                        Entity other = (Entity) targetEntities.get(0);
                                                        player.aimAngle = MathUtil.angleTo(player, other);
                                                    }

                                                    // For example, after 99 the counter wraps to 0.
                                                    this.skillCounter = (this.skillCounter + 1) % 100;
                                                    // The local skill animation starts before the packet
                                                    // is sent and runs even when the block below is
                                                    // skipped.
                                                    player.startSkill(targetEntities, skillDef.minLevel, skillDef.maxLevel, this.skillCounter);
                                                    short typeSlot = 0;
                                                    // When movement is blocked, no packet is sent and no
                                                    // global cooldown starts; typeSlot stays 0, so the
                                                    // slot's own cooldown starts with 0.
                                                    if (!Collision2.isBlocked()) {

                                                        // The packet id depends on the selected target's
                                                        // kind: 9 for players, 6 for monsters; other kinds
                                                        // send nothing but still get the cooldowns below.
                                                        if (this.cursor.kind == 1) {
                                                            // Skill on players
                                                            ServerSender sender = ServerSender.getInstance();
                                                            // Packet layout: target count byte, skill id byte,
                                                            // one layer short per target, then the counter byte;
                                                            // for example, 2 targets give 1+1+2+2+1 = 7 bytes.
                                                            Message message = ServerSender.newPacket((byte) 9);
                                                            try {
                                                                message.writer().writeByte(targetEntities.size());
                                                                message.writer().writeByte(skillId);
                                                                for (int i = 0; i < targetEntities.size(); i++) {
                                                                    Entity target = (Entity) targetEntities.get(i);
                                                                    message.writer().writeShort(target.layer);
                                                                }
                                                                message.writer().writeByte(this.skillCounter);
                                                                sender.session.sendMessage(message);
                                                                message.cleanup();
                                                            } catch (Exception e) {
                                                            }
                                                        } else if (this.cursor.kind == 0) {
                                                            // Skill on monsters
                                                            ServerSender sender = ServerSender.getInstance();
                                                            // Same layout as the player packet; a failed write
                                                            // or send is swallowed and the cooldowns below are
                                                            // still applied.
                                                            Message message = ServerSender.newPacket((byte) 6);
                                                            try {
                                                                message.writer().writeByte(targetEntities.size());
                                                                message.writer().writeByte(skillId);
                                                                for (int i = 0; i < targetEntities.size(); i++) {
                                                                    Entity target = (Entity) targetEntities.get(i);
                                                                    message.writer().writeShort(target.layer);
                                                                }
                                                                message.writer().writeByte(this.skillCounter);
                                                                sender.session.sendMessage(message);
                                                                message.cleanup();
                                                            } catch (Exception e) {
                                                            }
                                                        }

                                                        // As in the untargeted branch, only the first skill
                                                        // records the home position.
                                                        if (autoAim == false) {
                                                            autoAim = true;
                                                            this.homeX = player.posX;
                                                            this.homeY = player.posY;
                                                        }

                                                        this.abilitySlot = (this.abilitySlot + 1) % 5;
                                                        // One skill locks every press until the cooldown
                                                        // ends, and each quick slot also gets a wait of the
                                                        // same length unless inMenu is set.
                                                        cooldownEnd = ResourceUtil.now() + cooldownTable[player.cooldownType];
                                                        typeSlot = cooldownTable[player.cooldownType];
                                                        for (int i = 0; i < World.quickSlots.length; ++i) {
                                                            if (World.quickSlots[i] != null && !inMenu) {
                                                                World.quickSlots[i].startWait(typeSlot);
                                                            }
                                                        }
                                                    }

                                                    // The pressed slot's own cooldown uses typeSlot,
                                                    // which is 0 if the send block was skipped.
                                                    if (!inMenu)
                                                        World.quickSlots[slot].startCooldown(typeSlot);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Loads the interface images into static fields; the first group is reloaded on every call,
     * and the rest only while commandImages is still null.
     */
    public static void loadImages() {
        try {
            try {
                // A missing or non-numeric "vsImg" preference is ignored and sessionType keeps its
                // previous value.
                PacketHandler.sessionType = Byte.parseByte(Prefs.read("vsImg"));
            } catch (Exception e) {
            }

            // These images are replaced with new objects each time loadImages runs.
            interfaceImages = new Image[4];
            for (int i = 0; i < interfaceImages.length; ++i) {
                interfaceImages[i] = GameCanvas.loadImage("/interface/f" + i + ".png");
            }
            // The loaded image is not stored anywhere.
            GameCanvas.loadImage("/interface/backNum.png");

            backImage = GameCanvas.loadImage("/interface/back.png");
            imageWall = GameCanvas.loadImage("/hd/imgTextfileld.png");
            MessageBox.image = GameCanvas.loadImage("/interface/popup.png");
            iconFlag = GameCanvas.loadImage("/interface/khu.png");
            imageCursor = GameCanvas.loadImage("/interface/sao.png");

            speakImage = GameCanvas.loadImage("/interface/bt_Speak.png");
            imageSelect = GameCanvas.loadImage("/interface/pk.png");
            backgroundImage = GameCanvas.loadImage("/interface/rect.png");
            barImage = GameCanvas.loadImage("/interface/msg.png");
            cursorImage2 = GameCanvas.loadImage("/interface/water.png");
            heartImage = GameCanvas.loadImage("/interface/lock.png");
            colorImage = GameCanvas.loadImage("/interface/color.png");
            color1Image = GameCanvas.loadImage("/interface/color1.png");
            imageItem = GameCanvas.loadImage("/interface/start.png");
            questImage = GameCanvas.loadImage("/interface/quest.png");
            // The remaining images are loaded only once
            if (commandImages == null) {
                bImages = new Image[6];
                for (int i = 0; i < bImages.length; ++i) {
                    bImages[i] = GameCanvas.loadImage("/interface/b" + i + ".png");
                }

                cImages = new Image[2];
                for (int i = 0; i < cImages.length; ++i) {
                    cImages[i] = GameCanvas.loadImage("/interface/c" + i + ".png");
                }

                backInfoImage = GameCanvas.loadImage("/interface/backinfo.png");

                barImages2 = new Image[4];
                for (int i = 0; i < barImages2.length; ++i) {
                    barImages2[i] = GameCanvas.loadImage("/interface/m" + i + ".png");
                }

                selectedHandImage = GameCanvas.loadImage("/interface/selected_hand.png");
                // The result is discarded, like the backNum and 1.png loads.
                GameCanvas.loadImage("/hd/bg1.png");
                commandImages = new Image[7];
                for (int i = 0; i < commandImages.length; ++i) {
                    commandImages[i] = GameCanvas.loadImage("/hd/imgCommand" + i + ".png");
                }

                backItemImage = GameCanvas.loadImage("/hd/imgBackItem.png");
                buildIcon = GameCanvas.loadImage("/interface/move.png");
                statusInfoImage = GameCanvas.loadImage("/hd/statusInfo.png");

                barImages = new Image[4];
                // Loop bound is the literal 4, which matches the array length set just above.
                for (int i = 0; i < 4; i++) {
                    barImages[i] = GameCanvas.loadImage("/hd/k" + i + ".png");
                }
                mainMenuImage = GameCanvas.loadImage("/hd/mainmenu.png");
                bannerImage2 = GameCanvas.loadImage("/hd/mainmenu1.png");
                bgImage = GameCanvas.loadImage("/hd/bg.png");
                arImages = new Image[4];
                arImages[0] = GameCanvas.loadImage("/hd/ar0.png");
                arImages[1] = GameCanvas.loadImage("/hd/ar1.png");
                arImages[2] = GameCanvas.loadImage("/hd/ar2.png");
                arImages[3] = GameCanvas.loadImage("/hd/ar3.png");
                bdImages = new Image[10];
                for (int i = 0; i < bdImages.length; ++i) {
                    bdImages[i] = GameCanvas.loadImage("/hd/bd/imgBD" + i + ".png");
                }

                backgroundImages = new Image[3];
                for (int i = 0; i < backgroundImages.length; ++i) {
                    backgroundImages[i] = GameCanvas.loadImage("/hd/imgBackground" + i + ".png");
                }

                arrowBigImages = new Image[2];
                for (int i = 0; i < arrowBigImages.length; ++i) {
                    arrowBigImages[i] = GameCanvas.loadImage("/hd/imgArrowBig" + i + ".png");
                }
                bannerImage = GameCanvas.loadImage("/hd/money.png");

                mainImages = new Image[2];
                for (int i = 0; i < mainImages.length; ++i) {
                    // Index 0 loads 3.png and index 1 loads 5.png.
                    mainImages[i] = GameCanvas.loadImage("/hd/main/" + (i == 0 ? 3 : 5) + ".png");
                }

                arrowMenuImages = new Image[2];
                for (int i = 0; i < arrowMenuImages.length; ++i) {
                    arrowMenuImages[i] = GameCanvas.loadImage("/hd/imgArrowMenu" + i + ".png");
                }

                // Uses the same file as imageWall, but it is loaded into a separate field.
                arrowImage = GameCanvas.loadImage("/hd/imgTextfileld.png");
                wearingIconImage = GameCanvas.loadImage("/hd/iconCharWearing.png");
                tnIconImage = GameCanvas.loadImage("/hd/iconTN.png");
                flagImages = new Image[2];
                for (int i = 0; i < 2; ++i) {
                    flagImages[i] = GameCanvas.loadImage("/hd/menu/bt_menu" + i + ".png");
                }
                goldImage = GameCanvas.loadImage("/hd/imggold.png");
                potionImage = GameCanvas.loadImage("/interface/waiting.png");
                bellImage = GameCanvas.loadImage("/hd/check.png");
                chestImage = GameCanvas.loadImage("/hd/increase.png");
                crossImage = GameCanvas.loadImage("/w.png");
                attackIcon = GameCanvas.loadImage("/q.png");
                checkImage2 = GameCanvas.loadImage("/check.png");
                hudImage = GameCanvas.loadImage("/plus.png");
                arrowImage2 = GameCanvas.loadImage("/interface/auto.png");
                digitImage = GameCanvas.loadImage("/0.png");
                GameCanvas.loadImage("/1.png");
                cursorImage = GameCanvas.loadImage("/lv.png");
                hpmpImage = GameCanvas.loadImage("/interface/hpmp.png");
                eventImage = GameCanvas.loadImage("/event.png");
                // Without pets enabled, petIconImage is left as it was, null on a first load.
                if (Layout.petEnabled) {
                    petIconImage = GameCanvas.loadImage("/peticon.png");
                }
                borderImage = GameCanvas.loadImage("/petinfo.png");
                barImage2 = GameCanvas.loadImage("/h.png");

                bubbleImages = new Image[4];
                for (int i = 0; i < bubbleImages.length; i++) {
                    bubbleImages[i] = GameCanvas.loadImage("/text/" + i + ".png");
                }

                // Runs only inside the one-time block, after all its images have loaded.
                Labels.load();
            }
        } catch (Exception e) {
            // One handler covers both groups: the first failure skips every load after it and only
            // prints a message.
            System.out.println(" loi load hinh GameScr");
        }
    }

    /**
     * Queues a floating text on the shared static list, taking a colour index from effectOrder in
     * turn; the crit argument is not passed on.
     */
    public static void addFloatingText(String text, int posX, int posY, int type, boolean crit) {
        // The fifth constructor argument is always true, whatever crit is.
        FloatingText2 floatingText = new FloatingText2(text, posX, posY, type, true, effectOrder[effectIndex]);

        // The modulus is length minus one, which is 3, so the index steps 0, 1, 2, 0 and the
        // colour indices used are 15, 25, 35 in turn.
        effectIndex = (effectIndex + 1) % (effectOrder.length - 1);

        // Every instance adds to the same static list.
        effectList.add(floatingText);
    }
}
