/*
 * Models one monster and runs it as a state machine that update() drives once per game tick. Each
 * tick update() counts down timers, push and velocity, loads the monster's template once, then
 * branches on state: idle wandering, walking a path or walking home, chasing, the attack
 * animation, dying and waiting to respawn. Battle and network code move it between those states
 * through setTarget, attack, prepareAttack, attackTargets, setKnockback, markDead and
 * setStunTicks. loadSpawn must run first, because it sets home (labelX/labelY), hp and
 * respawnDelay. A respawnDelay of -1 marks a monster moved by setTargetPosition and dealing damage
 * through one shared BattleEffect; at -1 or -2 the monster is removed on death instead of
 * respawning. draw() renders the first Animation of the MonsterTemplate keyed by typeId, using
 * state, frameIndex3 and facingDir.
 */
package game4;

import game4.code.main.GameMain;

public class Monster2 extends Creature {

    /**
     * Compared with -1 before a wander point is picked in state 0; any value above -1 makes states
     * 2 and 7 go straight to moveAlongPath.
     */
    private int targetIndex = -1;
    /**
     * Half the side of the square box a wander destination is picked from; it is rerolled in
     * 16..32 each time a wander starts.
     */
    private short wanderRadius = 40;
    /**
     * Destination for monsters with respawnDelay -1, set by setTargetPosition and steered toward
     * at the top of update(); resetState puts it back to home.
     */
    public short targetX;
    public short targetY;
    /**
     * Shared tick counter: it times attack strikes in animate(), the six-tick stance of state 4,
     * walking states and dying, so every state change zeroes it.
     */
    public short idleTicks;
    /**
     * Per-tick shift applied in state 5 and halved each tick; it is cleared whenever a walk ends
     * or an attack starts.
     */
    public short knockbackX;
    public short knockbackY;
    /**
     * Index into Rand.templates used for the one-time template load in update().
     */
    private short templateIndex;
    /**
     * Wander destination picked in state 0 and followed by moveAlongPath; a zero on either axis
     * ends the walk right away.
     */
    private short pathX;
    /**
     * Approach point near the target, set when an attack starts; state 6 walks there and then
     * attacks.
     */
    public short chaseX;
    public short chaseY;
    private short pathY;
    /**
     * Home copied from the spawn; with autoMode2 on, straying more than 160 from it sends the
     * monster back (state 7).
     */
    public short spawnX;
    public short spawnY;
    /**
     * Units hit by a multi-target attack, replaced by attackTargets; damageTable is indexed in
     * step with it.
     */
    public ObjectList nearbyUnits = new ObjectList();
    /**
     * Behaviour class read from the template, or from the peaceful table in the constructor. 1
     * teleports beside the target, 0 walks close and strikes, 2 and 3 attack from range, and 4 and
     * 5 start unhidden with speed 0.
     */
    public byte kind4;
    /**
     * Chosen in markDead from 0..2: 0 blinks in place, 1 or 2 slides away from the attacker before
     * blinking.
     */
    private byte deathMode;
    /**
     * Effect id handed to BattleEffect; monsters with respawnDelay -1 take it from the argument of
     * attack().
     */
    public short spriteId;
    /**
     * Ticks spent idle in state 0; a wander starts once it exceeds aggroDelay.
     */
    private int idleCounter;
    /**
     * Idle threshold before wandering: rolled in 10..20 at creation and reset, 20..30 after
     * walking home, 50..70 after a wander step ends.
     */
    private int aggroDelay;
    /**
     * -100 means no wander yet; otherwise it blocks the same wander direction from being picked
     * twice in a row.
     */
    private short lastDirection = -100;
    /**
     * Counts ticks while hidden is false and yOffset is at most 0. After 15 ticks hidden turns
     * true again, since isIdle() is false while hidden is false and the monster cannot move.
     */
    private int passiveTimer;
    /**
     * Strikes made in the current attack; animate() leaves state 3 once it passes 2.
     */
    byte attackCount;
    /**
     * Position saved before a teleport attack; state 12 jumps back to it.
     */
    public short returnX;
    public short returnY;
    /**
     * Counts down every tick and stops at -1. updateDying waits until it is 0 or less, and a
     * monster in state 8 is still drawn while it is positive.
     */
    public int stunTicks;
    /**
     * Cycles 0,1,2, stepping every other game tick; it picks the 14-pixel row of the selection
     * marker.
     */
    public int frameTick;
    /**
     * Pushed 1500 ms ahead by setTarget, but only after the earlier value has passed.
     */
    private long aggroUntil;
    /**
     * Set by loadSpawn. Until then, or while hp is above barMax, update() asks the HUD to track
     * pivot at most every 15 seconds.
     */
    private boolean spawnLoaded;
    /**
     * Key into MonsterTemplate.templateMap, looked up as its decimal string.
     */
    short typeId;
    /**
     * Position saved when knockback starts; once the knockback velocity decays to zero, the
     * monster walks back here.
     */
    private short lastX;
    private short lastY;
    /**
     * Shared by every monster. clears() sets it to null, so cinitclone must run again before a
     * monster is built or reset.
     */
    private static RandomSource rng;
    /**
     * When true it blocks knockback, the autoMode2 leash and the aggroUntil refresh.
     */
    public boolean frozen = false;
    /**
     * Damage per unit, indexed like nearbyUnits; entry 0 is used for single-target hits.
     */
    public int[] damageTable;
    private String baseName;
    /**
     * Animation row: faceTarget sets 0 or 1 by facing, or 2 for sideways facing when mode is 3.
     */
    byte facingDir = 0;
    /**
     * Flag passed to Animation.draw: 2 when facing is 3, otherwise 0.
     */
    byte facingSide = 0;
    /**
     * Current frame within the sequence picked by state and facingDir; advanceFrame wraps it each
     * tick.
     */
    byte frameIndex3;
    /**
     * Cleared by disableRespawn; a dead monster in state 8 without it is removed instead of
     * waiting to respawn.
     */
    private boolean respawnEnabled = true;
    public GameObject target;
    byte currentDir = 0;
    /**
     * Latched when a push runs into a blocked tile, so later push ticks keep bouncing; it clears
     * once pushTicks goes below zero.
     */
    private boolean pushBlocked = false;
    private short nameOffsetY = 0;
    private boolean spriteLoaded = false;
    /**
     * Wall-clock time at which a monster in state 8 respawns: death time plus respawnDelay.
     */
    private long aggroTimeout;
    /**
     * Time of the last HUD tracking request, which limits those requests to one every 15 seconds.
     */
    private long lastThinkTime = GameUtil.currentTime();
    private byte[] frameSeq = {-2, -1, 0, 1, 2};
    private short pushTicks = 0;
    private int pushX;
    private int pushY;
    private byte animStep = 0;
    /**
     * Copied from the spawn; 3 makes sideways facing use animation row 2.
     */
    private byte mode = 2;
    /**
     * Label drawn above the monster when it is not empty; set from the spawn.
     */
    private String nameText = "";
    /**
     * Per-tick slide used by death modes 1 and 2, computed in markDead.
     */
    private int dashX;
    private int dashY;
    /**
     * Extra y offset added to every body draw: 3..6 during a sliding death, 0 after reset.
     */
    int pathOffset;
    private int dashTick;
    private int dashLength;
    /**
     * Set to 10 at death; each dying tick lowers it and switches visibility, and at 0 the monster
     * enters state 8.
     */
    private byte blinkCount;
    /**
     * Hides the body during death blinks; draw() returns early while it is false.
     */
    public boolean visible;

    static {
        // Registers the class with Static under id 9, then seeds the shared random source from the
        // current time.
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone() {
        rng = new RandomSource(GameUtil.currentTime());
    }

    /**
     * Leaves every field at its declared default: typeId 0, no template lookup, no spawn.
     */
    public Monster2() {
        short[] angles = {0, 45, 90, 135, 180, 225, 270};
        short[] dashOffsetsX = {-16, 16, 8, -8, 12, -12, 20, -20};
        short[] dashOffsetsY = {-16, 16, 8, -8, 12, -12, 20, -20};
        int[] intArr = {5, -5, 16, -16};
    }

    /**
     * i serves as both the template key and the Rand.templates index; MonsterTemplate.templateMap
     * must hold an entry under the decimal string of i.
     */
    public Monster2(int i) {
        short[] angles = {0, 45, 90, 135, 180, 225, 270};
        short[] dashOffsetsX = {-16, 16, 8, -8, 12, -12, 20, -20};
        short[] dashOffsetsY = {-16, 16, 8, -8, 12, -12, 20, -20};
        int[] intArr = {5, -5, 16, -16};
        type = 1;
        typeId = (short) i;
        templateIndex = (short) i;
        dead = false;
        // Random start facing in 0..3; aggroDelay gives the first idle wait before a wander.
        facing = (byte) rng.nextInt(4);
        aggroDelay = Rand.randomInRange(10, 20);
        state = 0;
        idleCounter = 0;
        knockbackY = 0;
        knockbackX = 0;
        idleTicks = 0;

        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templateMap.get(i + "");
        label = template.name;
        baseName = label;
        barValue = 100;
        hidden = true;
        visible = true;
        speed = template.slotSize;
        // Outside peaceful mode the template decides kind and effect; in peaceful mode
        // template.kindId is mapped through the table below.
        if (!Collision.isPeaceful()) {
            kind4 = template.behaviorType;
            spriteId = template.baseAttack;
        } else {
            // Groups of kindId: the first list gives melee kind 0, the second gives teleport kind
            // 1, and every other id is ranged kind 2 with a fixed spriteId. For example, kindId 3
            // gives kind4 2 and spriteId 7, and an unlisted id gives 2 and 26. Kinds 0 and 1 keep
            // spriteId at 0.
            switch (template.kindId) {
                case 0:
                    kind4 = (byte) 2;
                    spriteId = (short) 26;
                    break;
                case 1:
                case 11:
                case 15:
                case 16:
                case 33:
                    kind4 = (byte) 0;
                    break;
                case 2:
                case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 17:
                case 19:
                case 21:
                case 22:
                case 26:
                case 31:
                case 34:
                case 35:
                case 37:
                case 39:
                case 40:
                case 41:
                case 43:
                case 44:
                    kind4 = (byte) 1;
                    break;
                case 3:
                    kind4 = (byte) 2;
                    spriteId = (short) 7;
                    break;
                case 6:
                    kind4 = (byte) 2;
                    spriteId = (short) 27;
                    break;
                case 7:
                    kind4 = (byte) 2;
                    spriteId = (short) 25;
                    break;
                case 18:
                    kind4 = (byte) 2;
                    spriteId = (short) 2;
                    break;
                case 20:
                    kind4 = (byte) 2;
                    spriteId = (short) 4;
                    break;
                case 23:
                    kind4 = (byte) 2;
                    spriteId = (short) 25;
                    break;
                case 24:
                    kind4 = (byte) 2;
                    spriteId = (short) 21;
                    break;
                case 25:
                    kind4 = (byte) 2;
                    spriteId = (short) 0;
                    break;
                case 27:
                    kind4 = (byte) 2;
                    spriteId = (short) 27;
                    break;
                case 28:
                    kind4 = (byte) 2;
                    spriteId = (short) 5;
                    break;
                case 29:
                    kind4 = (byte) 2;
                    spriteId = (short) 17;
                    break;
                case 30:
                    kind4 = (byte) 2;
                    spriteId = (short) 9;
                    break;
                case 32:
                    kind4 = (byte) 2;
                    spriteId = (short) 7;
                    break;
                case 36:
                    kind4 = (byte) 2;
                    spriteId = (short) 24;
                    break;
                case 38:
                    kind4 = (byte) 2;
                    spriteId = (short) 20;
                    break;
                case 42:
                    kind4 = (byte) 2;
                    spriteId = (short) 11;
                    break;
                case 45:
                    kind4 = (byte) 2;
                    spriteId = (short) 1;
                    break;
                case 72:
                    kind4 = (byte) 2;
                    spriteId = (short) -1;
                    break;
                case 77:
                    kind4 = (byte) 2;
                    spriteId = (short) 31;
                    break;
                default:
                    kind4 = (byte) 2;
                    spriteId = (short) 26;
                    break;
            }
        }

        // Kinds 4 and 5 start unhidden with speed 0, so isIdle() stays false and they never walk;
        // update() also never re-hides them.
        if (kind4 == 5 || kind4 == 4) {
            hidden = false;
            speed = 0;
        }
    }

    public final int getDefense() {
        return kind4;
    }

    /**
     * Puts the monster in stance state 4, which update() ends after six ticks unless kind4 is 4 or
     * 5. It also resets the timers that would re-hide it.
     */
    public final void setTarget(GameObject obj) {
        target = obj;
        state = 4;
        idleTicks = 0;
        passiveTimer = 0;
        if (!frozen && aggroUntil - GameUtil.currentTime() < 0L) {
            aggroUntil = GameUtil.currentTime() + 1500L;
        }
    }

    public final void takeDamage(int d) {
        barValue -= d;
    }

    /**
     * State 12 (jumping back) ignores new attacks. Kind 1 saves its position and teleports through
     * state 11; other kinds chase a point beside the target, 16 away per axis for kind 0 and 40
     * for the rest, each sign chosen by coin flip. For example, kind 0 against a target at
     * (100,200) picks x of 84 or 116 and y of 184 or 216.
     */
    public final void prepareAttack() {
        if (state == 12) {
            return;
        }
        if (kind4 == 1) {
            state = 11;
            returnX = posX;
            returnY = posY;
        } else if (kind4 == 0) {
            state = 6;
            chaseX = (short) (target.posX + (Rand.randomInt(10) < 5 ? 16 : -16));
            chaseY = (short) (target.posY + (Rand.randomInt(10) < 5 ? 16 : -16));
        } else {
            state = 6;
            chaseX = (short) (target.posX + (Rand.randomInt(10) < 5 ? 40 : -40));
            chaseY = (short) (target.posY + (Rand.randomInt(10) < 5 ? 40 : -40));
        }
        // Monsters with respawnDelay -1 skip the approach and start the attack animation on the
        // spot.
        if (respawnDelay == -1) {
            state = 3;
        }
        knockbackY = 0;
        knockbackX = 0;
        idleTicks = 0;
        attackCount = 0;
        attackCount = 0;
    }

    /**
     * Stores i as the animation direction and, for respawnDelay -1, as the effect id. Only
     * respawnDelay above 0, or -2, picks an approach by kind, and ranged kinds attack in place.
     * Other values leave state unchanged apart from the -1 case.
     */
    public void attack(int i) {
        currentDir = (byte) i;
        visible = true;
        if (state == 12) {
            return;
        }
        animStep = 0;
        if (respawnDelay > 0 || respawnDelay == -2) {
            if (kind4 == 1) {
                returnX = posX;
                returnY = posY;
                state = 11;
            } else if (kind4 == 0) {
                state = 6;
                chaseX = (short) (target.posX + (Rand.randomInt(10) < 5 ? 16 : -16));
                chaseY = (short) (target.posY + (Rand.randomInt(10) < 5 ? 16 : -16));
            } else {
                state = 3;
            }
        }
        if (respawnDelay == -1) {
            state = 3;
            spriteId = (short) i;
        }
        knockbackY = 0;
        knockbackX = 0;
        idleTicks = 0;
        attackCount = 0;
    }

    public final short getDirection() {
        return currentDir;
    }

    /**
     * True when the first Animation of the template has subtype -5 or lower; draw() then always
     * draws the shadow image and skips the ground cursor.
     */
    public final boolean hasCorpse() {
        ObjectList animations = new ObjectList();
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templateMap.get(this.typeId + "");
        if (template != null) {
            animations = template.getAnimations();
        }
        Animation animation2;
        if ((animation2 = (Animation) animations.get(0)) != null && animation2.subtype <= -5) {
            return true;
        }
        return false;
    }

    /**
     * Returns that same subtype, of -5 or lower, or 0; draw() passes it to both effect passes.
     */
    public final int getSubtype() {
        ObjectList animations = new ObjectList();
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templateMap.get(this.typeId + "");
        if (template != null) {
            animations = template.getAnimations();
        }
        Animation animation2;
        if ((animation2 = (Animation) animations.get(0)) != null && animation2.subtype <= -5) {
            return animation2.subtype;
        }
        return 0;
    }

    /**
     * Drawing order: name and status icon, selection marker, the first effect pass, shadow image,
     * body frame, second effect pass, ground cursor, then Creature's own draw. A state-8 monster
     * is skipped once stunTicks reaches 0.
     */
    public void draw(ScaledGraphics g) {
        if (state == 8 && stunTicks <= 0) {
            return;
        }
        if (!visible) {
            return;
        }
        ObjectList animations = new ObjectList();
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templateMap.get(this.typeId + "");
        if (template != null) {
            animations = template.getAnimations();
        }
        if (animations.size() == 0) {
            return;
        }
        // Any exception is caught, so a monster whose template data is incomplete cannot stop the
        // rest of the frame.
        try {
            drawNameAndMarker(g);
            Animation animation2 = (Animation) animations.get(0);
            if (animation2 != null) {
                byte imageId = animation2.imageIndex;
                if (GameMain.popup.selectedMonster != null && equals(GameMain.popup.selectedMonster)) {
                    g.drawRegion(GameScreen.selectMarker, 0, frameTick * 14, 36, 14, 0, posX, posY + 7, 3);
                }
                renderEffectsAlt(g, getSubtype());
                MonsterTemplate template2 = (MonsterTemplate) MonsterTemplate.templateMap.get(this.typeId + "");
                if (template2 != null) {
                    // Sizes are cached from the first Animation on first draw; barOffset sets the
                    // height of the name and status icon.
                    if (barWidth == 0 || barOffset == 0) {
                        barWidth = animation2.width();
                        barOffset = animation2.height();
                    }
                    byte pose = state;
                    if (imageId > -1) {
                        // Frame lookup uses frameIndex3, the state as pose and facingDir. During
                        // the attack pose, templates with explicit frame tables index the frame
                        // directly with frameIndex3.
                        byte[] data = animation2.frameData(animation2.frameLookup(frameIndex3, pose, facingDir));
                        if (pose == 3 && template2.frames != null && template2.frames.length > 0) {
                            data = animation2.frameData(frameIndex3);
                        }
                        // data[0] and data[1] offset the shadow image from the position. It is
                        // drawn only on screen, and when there is no corpse subtype only while
                        // onGround is false.
                        if (hasCorpse()) {
                            if (isOnScreen()) {
                                int drawX = posX + data[0];
                                int drawY = posY - jumpHeight + pathOffset + data[1];
                                g.drawImage(GameScreen.bImages[imageId], drawX, drawY, 0);
                            }
                        } else if (!onGround && isOnScreen()) {
                            int drawX = posX + data[0];
                            int drawY = posY - jumpHeight + pathOffset + data[1];
                            g.drawImage(GameScreen.bImages[imageId], drawX, drawY, 0);
                        }
                    }
                    if (isOnScreen()) {
                        if (pose == 3 && template2.frames != null && template2.frames.length > 0) {
                            animation2.draw(g, frameIndex3, posX, posY - jumpHeight - yOffset + pathOffset, facingSide, template2.getImages());
                        } else {
                            animation2.draw(g, animation2.frameLookup(frameIndex3, pose, facingDir), posX, posY - jumpHeight - yOffset + pathOffset, facingSide, template2.getImages());
                        }
                    }
                }
            }
            renderEffects(g, getSubtype());
            if (onGround && !hasCorpse()) {
                // Cursor row: 40 when the monster is not in state 0 and faces 2 or 3, plus 20 on
                // alternating pairs of ticks. For example, at tickCounter 6 the term 6/2%2 gives
                // 1, so 20 is added.
                int off = state != 0 && facing != 1 && facing != 0 ? 40 : 0;
                g.drawRegion(GameScreen.cursorImage3, 0, off + GameMain.tickCounter / 2 % 2 * 20, 44, 20, 0, posX, posY, 3);
            }
            super.draw(g);
        } catch (Exception e) {
            String error = " loi ne monster: " + this.pivot + " > " + this.typeId + " >> " + e.toString();
        }
    }

    /**
     * The outline font is drawn one pixel right of the text font, giving the name an edge; both
     * sit above the monster by barOffset and shift by nameOffsetY.
     */
    public final void drawNameAndMarker(ScaledGraphics g) {
        if (!nameText.equals("")) {
            Font.outlineFont.drawString(g, nameText, posX + 1, (this.posY + 15) - (barOffset + 15) - yOffset + nameOffsetY, 2, false);
            Font.textFont.drawString(g, nameText, posX, (this.posY + 15) - (barOffset + 15) - yOffset + nameOffsetY, 2, false);
        }
        // Icons 0..6 each have three 12-pixel frames cycling every three ticks. For example, icon
        // 2 at tickCounter 10 gives frame 2*3+(10/3)%3 = 6, source y 72.
        if (statusIcon >= 0 && statusIcon <= 6) {
            int frame2 = statusIcon * 3 + GameMain.tickCounter / 3 % 3;
            g.drawRegion(GameScreen.statusImage, 0, 12 * frame2, 12, 12, 0, posX, (this.posY + 30) - (barOffset + 15) - yOffset + nameOffsetY, 3);
        }
    }

    public final void setTargets(ObjectList monsters, int skipIndex) {
    }

    /**
     * Zeroes hp and puts the monster in state 1, which the guards elsewhere treat as dead.
     */
    public final void kill2() {
        barValue = 0;
        resetEffects();
        state = 1;
    }

    /**
     * Drops the target. Within 50 of home it walks back (state 7); farther away it teleports home,
     * with effect 81 at both ends. Dying and dead states are left alone.
     */
    public final void retreat() {
        target = null;
        if (state != 8 && state != 1 && state != 5) {
            if (Geometry.distance(posX, posY, labelX, labelY) <= 50) {
                state = 7;
                return;
            }
            // Đặt quái vật về vị trí spawn (tọa độ ban đầu)
            EffectLayer2.spawnEffect(posX, posY, 81);
            posX = labelX;
            posY = labelY;
            state = 0;
            EffectLayer2.spawnEffect(posX, posY, 81);
        }
    }

    /**
     * With explicit template frame tables, plays frames[currentDir][facingDir] one entry per tick
     * and returns to state 0 after the last entry. Otherwise the strike timing below runs on
     * idleTicks.
     */
    public void animate() {
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templateMap.get(this.typeId + "");
        if (template != null && template.frames != null && template.frames.length > 0) {
            byte[] frames = template.frames[this.currentDir][this.facingDir];
            this.frameIndex3 = frames[animStep];
            animStep++;
            System.out.println("frame: " + this.frameIndex3 + " " + animStep + " " + frames.length);
            if (animStep > frames.length - 1) {
                animStep = 0;
                frameIndex3 = 0;
                state = 0;
            }
            return;
        }

        idleTicks++;
        // A finished attack of more than two strikes returns to idle before any further damage.
        if (attackCount > 2) {
            state = 0;
            return;
        }
        // respawnDelay below 0 other than -2: on the sixth tick one BattleEffect carries every
        // nearby unit and the whole damageTable, and the monster returns to state 0.
        if (respawnDelay < 0 && respawnDelay != -2) {
            if (idleTicks >= 6) {
                GameLayers.addEvent(new BattleEffect(spriteId, this, nearbyUnits, damageTable));
                state = 0;
            }
            if (idleTicks > 6) {
                idleTicks = 0;
                return;
            }
        } else {
            // Every seventh tick, on the first strike, ranged kinds 2 and 3 send one BattleEffect
            // per nearby unit, and the first unit becomes the target. Damage comes from
            // damageTable[i], or a random 200..250 in autoMode2.
            if (idleTicks > 6) {
                // Kind 1 ends the attack here; kinds 2 and 3 shoot only when attackCount is still
                // 0.
                if (kind4 != 2 && kind4 != 3 || attackCount != 0) {
                    if (kind4 == 1) {
                        state = 0;
                    }
                } else if (nearbyUnits.size() > 0) {
                    for (int i = 0; i < nearbyUnits.size(); i++) {
                        GameObject unit = (GameObject) nearbyUnits.get(i);
                        if (unit != null) {
                            int dmg;
                            if (GameScreen.autoMode2) {
                                dmg = Rand.randomInRange(200, 250);
                            } else {
                                dmg = damageTable[i];
                            }
                            GameLayers.addEvent(new BattleEffect(kind4, spriteId, this, unit, dmg));
                            if (i == 0) {
                                target = unit;
                            }
                        }
                    }
                } else {
                    // With no nearby units, a single effect goes to the current target using
                    // damageTable[0], or 200 in autoMode2.
                    int dmg;
                    if (GameScreen.autoMode2) {
                        dmg = 200;
                    } else {
                        dmg = damageTable[0];
                    }
                    BattleEffect movingEffect = new BattleEffect(kind4, spriteId, this, target, dmg);
                    // Effect id 21 goes to the front of the event queue, the others to the back.
                    if (spriteId == 21) {
                        GameLayers.addEventFront(movingEffect);
                    } else {
                        GameLayers.addEvent(movingEffect);
                    }
                }
                if (respawnDelay == -1) {
                    state = 0;
                }
                idleTicks = 0;
                attackCount++;
            }
            // Kind 1 hits once: at tick 6 attackCount is still 0, so the damage text and hit
            // effect appear. At tick 7 the block above ends the attack.
            if (kind4 == 1 && idleTicks > 5 && attackCount == 0) {
                int dmg;
                if (GameScreen.autoMode2) {
                    dmg = 200;
                } else {
                    dmg = damageTable[0];
                }
                GameMain.popup.addFlyText("-" + dmg, 2, target.posX, target.posY - 35, -1, -2);
                if (target != null) {
                    target.onHit();
                }
                EffectLayer2.spawnEffect(target.posX, target.posY - 35, 30);
            }
            // Kind 0 shows damage only in its first six-tick cycle. attackCount then climbs each
            // cycle, and once it passes 2 the check at the top of animate() ends the attack.
            if (kind4 == 0 && idleTicks > 5) {
                int dmg;
                if (GameScreen.autoMode2) {
                    dmg = 200;
                } else {
                    dmg = damageTable[0];
                }
                if (attackCount == 0) {
                    GameMain.popup.addFlyText("-" + dmg, 2, target.posX, target.posY - 15, -1, -2);
                    target.onHit();
                    EffectLayer2.spawnEffect(target.posX, target.posY - 20, 30);
                }
                if (state != 0 && attackCount > 2) {
                    state = 0;
                }
                idleTicks = 0;
                attackCount++;
            }
        }
    }

    /**
     * Moves frameIndex3 to the next frame of the sequence for the current state and facingDir,
     * wrapping at its length. With length 4, frame 3 becomes 0.
     */
    public void advanceFrame() {
        ObjectList animations = new ObjectList();
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templateMap.get(this.typeId + "");
        if (template != null) {
            animations = template.getAnimations();
        }
        if (animations.size() > 0) {
            Animation animation = (Animation) animations.get(0);
            byte c = state;
            frameIndex3 = (byte) ((frameIndex3 + 1) % animation.getSequence(c, facingDir).frames.length);
        }
    }

    /**
     * Per-tick driver. It runs timers, push, leash, re-hiding, template loading, movement toward
     * targetX/targetY, the state switch, knockback velocity and the autoMode2 death check, always
     * in that order. Any exception is swallowed so super.update() still runs.
     */
    public void update() {
        // Only dying and dead states may keep the body invisible; every other state forces it back
        // on.
        if (state != 5 && state != 8 && state != 1 && !visible) {
            this.visible = true;
        }
        if (GameMain.tickCounter % 2 == 0) {
            frameTick = (frameTick + 1) % 3;
        }
        try {
            if (stunTicks >= 0) {
                stunTicks--;
            }
            // A jump falls 5 per tick until jumpHeight drops below zero.
            if (jumpHeight >= 0) {
                jumpHeight -= 5;
            }
            // While pushTicks is 0 or more, the monster moves against the push vector, which
            // shrinks by 1 per axis each tick. A blocked step bounces it half a step forward
            // instead and latches pushBlocked. The push is cancelled once the target is more than
            // 36 away.
            if (pushTicks >= 0) {
                if (!Collision.isBlocked(posX - pushX, posY - pushY, 2) && !pushBlocked) {
                    posX -= pushX;
                    posY -= pushY;
                    pushX--;
                    pushY--;
                } else {
                    posX += pushX / 2;
                    posY += pushY / 2;
                    pushBlocked = true;
                }
                if (target != null && Geometry.distance(posX, posY, target.posX, target.posY) > 36) {
                    pushX = 0;
                    pushY = 0;
                    pushTicks = 0;
                }
                pushTicks--;
            } else {
                pushBlocked = false;
            }
            if (!hidden && yOffset <= 0) {
                passiveTimer++;
            }
            // autoMode2 leash: more than 160 from spawn drops the target and walks the monster
            // home, unless it is frozen or already returning.
            if (GameScreen.autoMode2 && Geometry.distance(spawnX, spawnY, posX, posY) > 160 && state != 7 && !frozen) {
                target = null;
                state = 7;
            }
            // After 15 unhidden ticks the monster becomes hidden again, which lets isIdle() pass.
            // Stationary kinds and respawnDelay -1 are not changed.
            if (passiveTimer > 15 && kind4 != 4 && kind4 != 5 && respawnDelay != -1) {
                passiveTimer = 0;
                hidden = true;
            }
            advanceFrame();
            // While no spawn has been loaded, or hp is above its maximum, the HUD is asked at most
            // every 15 seconds to track this pivot.
            if ((!spawnLoaded || barValue > barMax) && GameUtil.currentTime() - lastThinkTime > 15000L) {
                lastThinkTime = GameUtil.currentTime();
                GameMain.popup.hud.trackEntity(pivot);
            }
            // Runs once per monster, guarded by spriteLoaded: takes speed from the Rand.templates
            // entry and loads its images if none are present.
            if (Rand.templates != null && Rand.templates[templateIndex] != null && !spriteLoaded) {
                short index = this.templateIndex;
                this.templateIndex = index;
                if (Rand.templates != null && Rand.templates[index] == null) {
                    Rand.templates[index] = new MonsterTemplate();
                    NetSender sender = NetSender.getInstance();
                    short idx = this.templateIndex;
                    StreamBuffer conn = NetSender.newPacket((byte) 100);
                    try {
                        conn.getOutput().writeByte(0);
                        conn.getOutput().writeShort(idx);
                        sender.connection.send(conn);
                        conn.close();
                    } catch (Exception e) {
                    }
                }
                System.currentTimeMillis();
                this.spriteLoaded = true;
                this.speed = Rand.templates[templateIndex].slotSize;
                if (Rand.templates[templateIndex].getImages() == null) {
                    Rand.templates[templateIndex].load();
                }
            }

            // For respawnDelay -1, steps speed pixels per tick toward targetX/targetY, x before y,
            // and snaps an axis that is within speed. A blocked tile teleports the monster to the
            // target. Arriving, or coming within 25, ends the move. For example, speed 4 from
            // (100,100) to (110,130) gives a distance of about 31, so x moves to 104 facing 3.
            if (respawnDelay == -1 && state != 3) {
                if (isIdle()) {
                    if (targetX == posX && targetY == posY) {
                        state = 0;
                    } else {
                        boolean reachedX = false;
                        boolean reachedY = false;
                        int dx = Math.abs(posX - targetX);
                        int dy = Math.abs(posY - targetY);
                        if (dx <= speed) {
                            posX = targetX;
                            reachedX = true;
                        }
                        if (dy < speed) {
                            posY = targetY;
                            reachedY = true;
                        }
                        if (Collision.isBlocked(posX, posY, 2)) {
                            EffectLayer2.spawnEffect(posX, posY, 81);
                            posX = targetX;
                            posY = targetY;
                            reachedX = true;
                            reachedY = true;
                            state = 0;
                        }
                        int dist = Geometry.distance(posX, posY, targetX, targetY);
                        if (reachedX && reachedY || dist <= 25) {
                            knockbackY = 0;
                            knockbackX = 0;
                            idleTicks = 0;
                            state = 0;
                        } else if (posX < targetX) {
                            posX += speed;
                            facing = 3;
                        } else if (posX > targetX) {
                            posX -= speed;
                            facing = 2;
                        } else if (posY > targetY) {
                            posY -= speed;
                            facing = 1;
                        } else if (posY < targetY) {
                            facing = 0;
                            posY += speed;
                        }
                        faceTarget(targetX, targetY);
                    }
                }
            }
            switch (state) {
                case 0: {
                    // An idle hidden monster with a target turns toward it; with no target, it
                    // turns toward the player once within 80.
                    if (target != null && respawnDelay != -1 && hidden) {
                        if (posX > target.posX) {
                            facing = 2; // Quay sang trái
                        } else {
                            facing = 3; // Quay sang phải
                        }
                        faceTarget(target.posX, target.posY);
                    }
                    if (target == null && hidden && Geometry.distanceBetween(this, GameScreen.player) <= 80) {
                        faceTarget(GameScreen.player.posX, GameScreen.player.posY);
                    }
                    // Once idleCounter passes aggroDelay, a random direction is picked; a repeat
                    // of the last one is turned into its opposite. The goal is the edge of a box
                    // around home, or around the midpoint between monster and target when there is
                    // a target. Moving up aims 15 past the box.
                    if (hidden && respawnDelay != -1) {
                        rng.nextInt(frameSeq.length - 1);
                        idleCounter++;
                        if (idleCounter > aggroDelay && targetIndex == -1) {
                            wanderRadius = (short) Rand.randomInRange(16, 32);
                            short minX = (short) (labelX - wanderRadius);
                            short maxX = (short) (labelX + wanderRadius);
                            short minY = (short) (labelY - wanderRadius);
                            short maxY = (short) (labelY + wanderRadius);
                            if (target != null) {
                                minX = (short) ((posX + target.posX) / 2 - wanderRadius);
                                maxX = (short) ((posX + target.posX) / 2 + wanderRadius);
                                minY = (short) ((posY + target.posY) / 2 - wanderRadius);
                                maxY = (short) ((posY + target.posY) / 2 + wanderRadius);
                            }
                            byte direction = (byte) rng.nextInt(4);
                            if (lastDirection != -100 && lastDirection == direction) {
                                if (direction == 2) {
                                    direction = 3;
                                } else if (direction == 3) {
                                    direction = 2;
                                } else if (direction == 1) {
                                    direction = 0;
                                } else if (direction == 0) {
                                    direction = 1;
                                }
                            }
                            // For example, with home x 200, wanderRadius 20 and direction 3, pathX
                            // becomes 220 and pathY keeps the current posY.
                            if (direction == 2) {
                                pathX = minX;
                                pathY = posY;
                            } else if (direction == 3) {
                                pathX = maxX;
                                pathY = posY;
                            } else if (direction == 1) {
                                pathX = posX;
                                pathY = (short) (minY - 15);
                            } else if (direction == 0) {
                                pathX = posX;
                                pathY = maxY;
                            }

                            // The goal is trimmed to the last free step before a blocked tile. The
                            // walk (state 2) starts only if no type-0 entity stands there and the
                            // current tile is free.
                            int[] validTarget = findValidTarget(pathX, pathY, direction, speed);
                            pathX = (short) validTarget[0];
                            pathY = (short) validTarget[1];
                            if (isPathClear(pathX, pathY) && !Collision.isBlocked(posX, posY, 2)) {
                                facing = direction;
                                state = 2;
                                idleCounter = 0;
                                lastDirection = direction;
                            }
                            // Standing on a blocked tile sends the monster home instead.
                            if (Collision.isBlocked(posX, posY, 2)) {
                                state = 7;
                            }
                        }
                    }
                    break;
                }
                case 2:
                case 7: {
                    // Walking happens only while hidden; otherwise these states wait.
                    if (hidden) {
                        idleTicks++;
                        if (idleTicks > 6) {
                            idleTicks = 0;
                        }
                        if (targetIndex > -1) {
                            moveAlongPath();
                            break;
                        }
                        // Walking home ends on arrival, or at once if a type-0 entity occupies
                        // home; the next wander then waits 20..30 ticks.
                        if (state == 7) {
                            short homeX = labelX;
                            short homeY = labelY;
                            boolean reachedX = false;
                            boolean reachedY = false;
                            int dx = Math.abs(posX - homeX);
                            int dy = Math.abs(posY - homeY);
                            if (dx <= speed) {
                                posX = homeX;
                                reachedX = true;
                            }
                            if (dy < speed) {
                                posY = homeY;
                                reachedY = true;
                            }
                            if (reachedX && reachedY || !isPathClear(homeX, homeY)) {
                                knockbackY = 0;
                                knockbackX = 0;
                                idleTicks = 0;
                                state = 0;
                                aggroDelay = Rand.randomInRange(20, 30);
                            } else if (posX < homeX) {
                                posX += speed;
                                facing = 3;
                            } else if (posX > homeX) {
                                posX -= speed;
                                facing = 2;
                            } else if (posY > homeY) {
                                posY -= speed;
                                facing = 1;
                            } else if (posY < homeY) {
                                facing = 0;
                                posY += speed;
                            }
                            faceTarget(homeX, homeY);
                            break;
                        }
                        if (state == 2) {
                            moveAlongPath();
                        }
                    }
                    break;
                }
                case 3: {
                    animate();
                    break;
                }
                // The stance ends after six ticks, except for stationary kinds 4 and 5, which stay
                // in it.
                case 4: {
                    idleTicks++;
                    if (idleTicks > 5) {
                        idleTicks = 0;
                        if (kind4 != 4 && kind4 != 5) {
                            state = 0;
                        }
                    }
                    break;
                }
                // Dying uses frame 3 and drifts by the knockback, which halves each tick: 8 gives
                // 4, then 2, then 1, then 0.
                case 5: {
                    frameIndex3 = 3;
                    idleTicks++;
                    posX += knockbackX;
                    posY += knockbackY;
                    knockbackX >>= 1;
                    knockbackY >>= 1;
                    updateDying();
                    break;
                }
                // Chase uses a snap range of twice speed. A blocked tile (without a corpse
                // subtype), or a melee monster 80 or more away on an axis, teleports to the chase
                // point with a diagonal 16 offset whose sign alternates with tick parity.
                case 6: {
                    if (target != null) {
                        short destX = chaseX;
                        short destY = chaseY;
                        if (isIdle() && respawnDelay != -1) {
                            boolean reachedX = false;
                            boolean reachedY = false;
                            int dx = Math.abs(posX - destX);
                            int dy = Math.abs(posY - destY);
                            if (dx <= speed << 1) {
                                posX = destX;
                                reachedX = true;
                            }
                            if (dy < speed << 1) {
                                posY = destY;
                                reachedY = true;
                            }
                            if (Collision.isBlocked(posX, posY, 2) && !hasCorpse() || (dx >= 80 || dy >= 80) && kind4 == 0) {
                                EffectLayer2.spawnEffect(posX, posY, 81);
                                int nx = 16;
                                int ny = -16;
                                if (GameMain.tickCounter % 2 == 0) {
                                    nx = -16;
                                    ny = 16;
                                }
                                posX = (short) (destX + nx);
                                posY = (short) (destY + ny);
                                reachedX = true;
                                reachedY = true;
                            }
                            // Ranged kinds stop once either axis is within 70. For example, dx 60
                            // and dy 120 already counts as arrived.
                            if ((kind4 == 2 || kind4 == 3) && (dx <= 70 || dy <= 70)) {
                                reachedX = true;
                                reachedY = true;
                            }
                            // On arrival the monster faces the target and starts the attack
                            // animation from frame 0; lastDirection keeps that facing for the next
                            // wander.
                            if (dx <= 10 && dy <= 10 || reachedX && reachedY) {
                                if (posX > target.posX) {
                                    facing = 2; // Quay sang trái
                                } else {
                                    facing = 3; // Quay sang phải
                                }
                                knockbackY = 0;
                                knockbackX = 0;
                                idleTicks = 0;
                                state = 3;
                                frameIndex3 = 0;
                                if (target != null) {
                                    facing = Trig.directionTo(this, target);
                                }
                                lastDirection = facing;
                            } else if (posX < destX) {
                                posX += speed;
                                facing = 3;
                            } else if (posX > destX) {
                                posX -= speed;
                                facing = 2;
                            } else if (posY > destY) {
                                posY -= speed;
                                facing = 1;
                            } else if (posY < destY) {
                                facing = 0;
                                posY += speed;
                            }
                            faceTarget(destX, destY);
                        }
                    }
                    break;
                }
                case 8: {
                    // The dead monster is deselected once the player is back in state 0.
                    if (GameMain.popup.selectedMonster != null && GameMain.popup.selectedMonster == this && GameScreen.player.state == 0) {
                        GameMain.popup.selectedMonster = null;
                    }
                    // Respawning monsters, and every monster in peaceful mode, wait until
                    // aggroTimeout passes and then reset at home; without respawnEnabled they are
                    // removed. The rest are removed at once.
                    if (respawnDelay != -1 && respawnDelay != -2 || Collision.isPeaceful()) {
                        if (!respawnEnabled) {
                            removed = true;
                            return;
                        }
                        if (aggroTimeout - GameUtil.currentTime() < 0L && respawnEnabled) {
                            resetState();
                        }
                        break;
                    }
                    removed = true;
                    return;
                }
                // Teleport attack: appears diagonally 16 from the target, on a side picked by tick
                // parity, and attacks on the next tick.
                case 11: {
                    EffectLayer2.spawnEffect(posX, posY, 81);
                    int nx = 16;
                    int ny = -16;
                    if (GameMain.tickCounter % 2 == 0) {
                        nx = -16;
                        ny = 16;
                    }
                    posX = (short) (target.posX + nx);
                    posY = (short) (target.posY + ny);
                    state = 3;
                    break;
                }
                // Jumps back to the position saved by prepareAttack or attack().
                case 12: {
                    EffectLayer2.spawnEffect(posX, posY, 81);
                    posX = returnX;
                    posY = returnY;
                    state = 0;
                    break;
                }
                default:
                    break;
            }
            // Knockback velocity applies only if the destination tile is free, otherwise it is
            // zeroed; it then decays by 1 toward 0 per axis. Starting at 5, the monster moves
            // 5+4+3+2+1 = 15, and on the tick it reaches zero it walks back to lastX/lastY.
            if (state != 8 && state != 1 && state != 5) {
                int nextPosX = posX + velocityX;
                int nextPosY = posY + velocityY;
                int prevVelocityX = velocityX;
                int prevVelocityY = velocityY;
                if (!Collision.isBlocked(nextPosX, nextPosY, 2)) {
                    posX += velocityX;
                    posY += velocityY;
                } else {
                    velocityX = 0;
                    velocityY = 0;
                }
                if (velocityX > 0) {
                    velocityX--;
                }
                if (velocityX < 0) {
                    velocityX++;
                }
                if (velocityY > 0) {
                    velocityY--;
                }
                if (velocityY < 0) {
                    velocityY++;
                }
                if (velocityX == 0 && velocityY == 0 && (prevVelocityX != 0 || prevVelocityY != 0)) {
                    setTargetPosition(lastX, lastY);
                }
            }

            updateEffects();

            // In autoMode2 a monster at 0 hp skips the dying animation and goes straight to the
            // respawn wait.
            if (GameScreen.autoMode2 && barValue <= 0 && state != 5 && state != 1 && state != 8) {
                dead = false;
                blinkCount = 0;
                idleTicks = 0;
                if (state != 8) {
                    state = 8;
                    aggroTimeout = System.currentTimeMillis() + respawnDelay;
                    dead = true;
                }
            }
        } catch (Exception e) {
        }
        super.update();
    }

    /**
     * Takes one step toward pathX/pathY, only for idle hidden monsters whose respawnDelay is not
     * -1. An axis within speed snaps to the goal, and a blocked tile teleports the monster beside
     * the goal with the alternating 16 offset.
     */
    private void moveAlongPath() {
        if (!isIdle()) {
            return;
        }
        if (respawnDelay == -1) {
            return;
        }
        if (!hidden) {
            return;
        }
        short maxX = pathX;
        short maxY = pathY;
        if (isIdle()) {
            if (maxX == 0 || maxY == 0) {
                state = 0;
                return;
            }
            if (respawnDelay != -1) {
                boolean reachedX = false;
                boolean reachedY = false;
                int attackRangeX = Math.abs(posX - maxX);
                int attackRangeY = Math.abs(posY - maxY);
                if (attackRangeX <= speed) {
                    posX = maxX;
                    reachedX = true;
                }
                if (attackRangeY < speed) {
                    posY = maxY;
                    reachedY = true;
                }
                if (Collision.isBlocked(posX, posY, 2) && !hasCorpse()) {
                    EffectLayer2.spawnEffect(posX, posY, 81);
                    int nx = 16;
                    int ny = -16;
                    if (GameMain.tickCounter % 2 == 0) {
                        nx = -16;
                        ny = 16;
                    }
                    posX = (short) (maxX + nx);
                    posY = (short) (maxY + ny);
                    reachedX = true;
                    reachedY = true;
                }
                // Arrival returns to idle, turns toward any target and sets the next wander wait
                // to 50..70 ticks.
                if (reachedX && reachedY) {
                    knockbackY = 0;
                    knockbackX = 0;
                    idleTicks = 0;
                    state = 0;
                    if (target != null) {
                        if (posX > target.posX) {
                            facing = 2; // Quay sang trái
                        } else {
                            facing = 3; // Quay sang phải
                        }
                    }
                    aggroDelay = Rand.randomInRange(50, 70);
                    if (target != null) {
                        facing = Trig.directionTo(this, target);
                    }
                } else if (posX < maxX) {
                    posX += speed;
                    facing = 3;
                } else if (posX > maxX) {
                    posX -= speed;
                    facing = 2;
                } else if (posY > maxY) {
                    posY -= speed;
                    facing = 1;
                } else if (posY < maxY) {
                    facing = 0;
                    posY += speed;
                }
                faceTarget(maxX, maxY);
            }
        }
    }

    /**
     * Home comes from homeX/homeY, and the final position is home too, so spawn.x/spawn.y are
     * overwritten. hp becomes both current and maximum value. Kinds 3 and 1 get a suffix on the
     * base name.
     */
    public final void loadSpawn(SpawnInfo spawn) {
        respawnDelay = spawn.respawnDelay;
        labelX = spawn.homeX;
        labelY = spawn.homeY;
        spawnX = spawn.homeX;
        spawnY = spawn.homeY;
        posX = spawn.x;
        posY = spawn.y;
        rng.nextInt(10);
        barMax = barValue = spawn.hp;
        rank = spawn.rank;
        idleTicks = 0;
        knockbackX = 0;
        knockbackY = 0;
        iconId = (byte) spawn.iconId;
        spawnLoaded = true;
        posX = spawn.homeX;
        posY = spawn.homeY;
        targetX = posX;
        targetY = posY;
        flagged = spawn.flagged;
        kind = spawn.kind;
        effectFlag = spawn.effectFlag;
        if (kind == 3) {
            label = baseName + " " + Strings.kind3Suffix;
        }
        if (kind == 1) {
            label = baseName + " " + Strings.kind1Suffix;
        }
        // A spawn with no hp starts dead, waiting respawnDelay before resetState brings it back.
        if (barValue <= 0) {
            barValue = 0;
            state = 8;
            aggroTimeout = System.currentTimeMillis() + respawnDelay;
            dead = true;
        }
        mode = spawn.mode;
        nameOffsetY = spawn.nameOffsetY;
        nameText = spawn.nameText;
    }

    /**
     * Ignored while dying, dead or attacking, or while not idle. Asking for the current target
     * again just stops the monster. For respawnDelay -1 the block at the top of update() then
     * steers toward it.
     */
    public final void setTargetPosition(short x, short y) {
        if (state != 8 && state != 1 && state != 5) {
            if (state == 3) {
                return;
            }
            if (targetX == x && targetY == y) {
                state = 0;
                return;
            }
            if (!isIdle()) {
                return;
            }
            targetX = x;
            targetY = y;
            state = 2;
        }
    }

    /**
     * facingDir starts as 1 when the target has the smaller y. The final facingSide depends only
     * on facing: 3 mirrors with 2. Facing 0 or 1 forces row 0 or 1, and mode 3 uses row 2 for
     * sideways facing.
     */
    private void faceTarget(int targetX, int targetY) {
        facingDir = (byte) (posY > targetY ? 1 : 0);
        // Thay đổi facingSide để xác định hướng phải/trái
        facingSide = (byte) (posX - targetX > 0 ? 0 : 2);
        facingSide = 0;
        if (facing == 3) {
            facingSide = 2;
            if (mode == 3) {
                facingDir = 2;
            }
        } else if (facing == 2) {
            if (mode == 3) {
                facingDir = 2;
            }
        } else if (facing == 0) {
            facingDir = 0;
        } else if (facing == 1) {
            facingDir = 1;
        }
    }

    public final boolean isMonster() {
        return true;
    }

    public final int getStance() {
        return state;
    }

    /**
     * Always sets hidden, whatever the argument, and restarts the passive timer.
     */
    public final void hide(boolean hideFlag) {
        hidden = true;
        passiveTimer = 0;
    }

    public final String getName() {
        return label;
    }

    public final void disableRespawn(boolean flag) {
        respawnEnabled = false;
    }

    /**
     * Revives a dead or dying monster first, then aims at the first non-null unit of targets. The
     * target must be non-null by then. Monsters with respawnDelay above 0 chase a point 16 off the
     * target per axis.
     */
    public final void attackTargets(ObjectList targets) {
        if (barValue <= 0 || state == 1 || state == 5 || state == 8) {
            resetState();
        }
        this.nearbyUnits = targets;
        GameObject first;
        if ((first = (GameObject) this.nearbyUnits.get(0)) != null) {
            target = first;
        }
        facing = Trig.directionTo(this, target);
        faceTarget(target.posX, target.posY);
        if (respawnDelay > 0) {
            state = 6;
            chaseX = (short) (target.posX + (Rand.randomInt(10) < 5 ? 16 : -16));
            chaseY = (short) (target.posY + (Rand.randomInt(10) < 5 ? 16 : -16));
        }
    }

    /**
     * Stays paused while stunTicks is positive. Mode 0 blinks in place: from blinkCount 10 it
     * shows on even counts and hides on odd ones, and at 0 enters state 8 with respawn time now
     * plus respawnDelay. Monsters with respawnDelay -1 never reach state 8 here.
     */
    public final void updateDying() {
        if (stunTicks > 0) {
            return;
        }
        resetEffects();
        if (deathMode == 0) {
            blinkCount--;
            if (blinkCount > 0) {
                if (blinkCount % 2 == 0) {
                    visible = true;
                } else {
                    visible = false;
                }
            }
            if (blinkCount <= 0 && respawnDelay != -1 && state != 8) {
                state = 8;
                aggroTimeout = System.currentTimeMillis() + respawnDelay;
                EffectLayer2.spawnEffect(posX, posY, 81);
                dead = true;
                return;
            }
        } else if (deathMode > 0) {
            // Sliding modes move by dashX/dashY while dead is false, and start blinking only after
            // dashTick reaches dashLength (5).
            dashTick++;
            if (!dead) {
                posX += dashX;
                posY += dashY;
                if (dashTick >= dashLength) {
                    blinkCount--;
                    if (blinkCount > 0) {
                        if (blinkCount % 2 == 0) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                    }
                    if (blinkCount <= 0 && respawnDelay != -1 && state != 8) {
                        state = 8;
                        aggroTimeout = System.currentTimeMillis() + respawnDelay;
                        EffectLayer2.spawnEffect(posX, posY, 81);
                        dead = true;
                    }
                }
            }
        }
    }

    /**
     * Stores its own copy, so later changes to the caller's array do not affect damage.
     */
    public final void setDamageTable(int[] damageTable) {
        this.damageTable = new int[damageTable.length];
        for (int i = 0; i < this.damageTable.length; ++i) {
            this.damageTable[i] = damageTable[i];
        }
    }

    public final void setKnockback(GameObject attacker) {
        if (frozen) {
            return;
        }
        // Only idle, hidden, non-stationary monsters can be pushed, and only when not chasing, no
        // more than 80 from home and the attacker is known.
        if (kind4 != 5 && kind4 != 4 && hidden && isIdle()) {
            if (attacker == null) {
                return;
            }
            if (state == 6) {
                return;
            }
            if (Geometry.distance(labelX, labelY, posX, posY) > 80) {
                return;
            }
            lastX = posX;
            lastY = posY;
            state = 4;
            // Velocity is three times the offset from the attacker, halved until both axes are
            // within ±4, then pushed 4 further away. For example, offset (20,-6) gives (60,-18),
            // (30,-9), (15,-5), (7,-3), (3,-2), and finally (7,-6).
            velocityX = (short) ((posX - attacker.posX) * 3);
            velocityY = (short) ((posY - attacker.posY) * 3);
            while (velocityX > 4 || velocityY > 4 || velocityX < -4 || velocityY < -4) {
                velocityX >>= 1;
                velocityY >>= 1;
            }
            // In autoMode2 only the player pushes; other attackers leave the monster in stance
            // with zero velocity.
            if (GameScreen.autoMode2) {
                if (attacker != GameScreen.player) {
                    velocityX = 0;
                    velocityY = 0;
                    return;
                }
                if (velocityX > 0) {
                    velocityX += 4;
                }
                if (velocityX < 0) {
                    velocityX -= 4;
                }
                if (velocityY > 0) {
                    velocityY += 4;
                }
                if (velocityY < 0) {
                    velocityY -= 4;
                }
            } else if (attacker == GameScreen.player) {
                // Outside autoMode2 the player adds the extra 4 only within 32 of the monster;
                // other attackers always add it.
                if (Rand.isWithin(this, GameScreen.player, 32)) {
                    if (velocityX > 0) {
                        velocityX += 4;
                    }
                    if (velocityX < 0) {
                        velocityX -= 4;
                    }
                    if (velocityY > 0) {
                        velocityY += 4;
                    }
                    if (velocityY < 0) {
                        velocityY -= 4;
                    }
                }
            } else {
                if (velocityX > 0) {
                    velocityX += 4;
                }
                if (velocityX < 0) {
                    velocityX -= 4;
                }
                if (velocityY > 0) {
                    velocityY += 4;
                }
                if (velocityY < 0) {
                    velocityY -= 4;
                }
            }
        }
    }

    public final byte getKind() {
        return kind;
    }

    /**
     * An unhidden monster is never idle, which blocks every walk until update() hides it again.
     */
    public final boolean isIdle() {
        if (!hidden) {
            return false;
        }
        return super.isIdle();
    }

    /**
     * Restores a fresh monster at home: full hp, visible, state 0, random facing, no target, and
     * all dying, dash and drift values cleared.
     */
    private void resetState() {
        resetEffects();
        removed = false;
        dead = false;
        visible = true;
        stunTicks = -1;
        facing = (byte) rng.nextInt(4);
        aggroDelay = Rand.randomInRange(10, 20);
        state = 0;
        idleCounter = 0;
        aggroTimeout = 0L;
        knockbackY = 0;
        knockbackX = 0;
        idleTicks = 0;
        barValue = barMax;
        pathOffset = 0;
        dashY = 0;
        dashX = 0;
        dashTick = 0;
        targetX = posX;
        targetY = posY;
        idleTicks = 0;
        dashX = 0;
        dashY = 0;
        dashTick = 0;
        dead = false;
        blinkCount = 0;
        visible = true;
        driftX = 0;
        driftY = 0;
        posX = targetX = labelX;
        posY = targetY = labelY;
        target = null;
    }

    /**
     * typeId 88 just leaves the entity list and clears the cursor item and autoMode. Respawning
     * monsters die instantly (state 8) with no attacker, or play one of three random death modes
     * in state 5. Any other respawnDelay removes the monster.
     */
    public final void markDead(GameObject attacker) {
        resetEffects();
        barValue = 0;
        if (typeId == 88) {
            GameScreen.cursorItem = null;
            GameScreen.autoMode = false;
            GameMain.popup.entityList.remove(this);
            GameMain.popup.selectedMonster = null;
            return;
        }
        if (GameMain.popup.selectedMonster != null && GameMain.popup.selectedMonster.equals(this)) {
            GameMain.popup.selectedMonster = null;
        }
        if (respawnDelay != -1 && respawnDelay != -2) {
            if (attacker == null) {
                dead = true;
                // Xuất hiệu ứng biến mất
                EffectLayer2.spawnEffect(posX, posY, 81);
                state = 8;
                aggroTimeout = GameUtil.currentTime() + respawnDelay;
            } else {
                deathMode = (byte) Rand.randomInt(3);
                state = 5;
                if (deathMode == 0) {
                    blinkCount = 10;
                } else if (deathMode > 0) {
                    dead = false;
                    dashTick = 0;
                    dashX = posX - attacker.posX << 1;
                    dashY = posY - attacker.posY << 1;
                    dashX = (dashX << 1) / 3;
                    dashY = (dashY << 1) / 3;
                    dashY = 0;
                    // The slide follows the angle away from the attacker: 5..8 times Trig.cos or
                    // Trig.sin, shifted right by 10. pathOffset lowers the body by 3..6 while it
                    // slides.
                    int angle = Trig.angle(posX - attacker.posX, posY - attacker.posY);
                    int distance = Rand.randomInRange(5, 8);
                    dashX = distance * Trig.cos(angle) >> 10;
                    dashY = distance * Trig.sin(angle) >> 10;
                    pathOffset = Rand.randomInRange(3, 6);
                    blinkCount = 10;
                    dashLength = 5;
                }
            }
            if (GameMain.popup.selectedMonster != null && GameMain.popup.selectedMonster.equals(this)) {
                GameMain.popup.selectedMonster = null;
            }
            return;
        }
        removed = true;
    }

    public final int getBarOffset() {
        return barOffset;
    }

    /**
     * Zeroes hp; non-respawning monsters are removed. The countdown delays updateDying and keeps a
     * monster in state 8 drawn.
     */
    public final void setStunTicks(int stunTicks) {
        barValue = 0;
        if (respawnDelay == -1 || respawnDelay == -2) {
            removed = true;
        }
        this.stunTicks = stunTicks;
    }

    /**
     * False when any type-0 entity's 32-pixel box, with its corner 16 up-left of the entity,
     * overlaps the point according to Rand.overlaps.
     */
    private static boolean isPathClear(int x, int y) {
        // Kiểm tra thực thể khác trên đường đi
        for (int j = 0; j < GameMain.popup.entityList.size(); j++) {
            GameObject obj;
            if ((obj = (GameObject) GameMain.popup.entityList.get(j)) != null && obj.type == 0
                    && Rand.overlaps(obj.posX - 16, obj.posY - 16, x, y, 32)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True in every state except dying (5) and the dead states 1 and 8.
     */
    public final boolean isIdle2() {
        if (state != 1 && state != 5 && state != 8) {
            return true;
        }
        return false;
    }

    public final int getWidth() {
        return barWidth;
    }

    /**
     * Without a target these report home rather than the current position.
     */
    public final int getDrawY() {
        if (target != null) {
            return posY;
        }
        return labelY;
    }

    public final int getDrawX() {
        if (target != null) {
            return posX;
        }
        return labelX;
    }

    public final int getLevel() {
        return rank;
    }

    public static void clears() {
        rng = null;
    }

    // Tìm điểm đến xa nhất theo hướng đi mà không bị chặn
    private int[] findValidTarget(int targetX, int targetY, int direction, int spriteWidth) {
        // Steps from the current position toward the goal by spriteWidth, testing one step ahead,
        // and returns the last free spot at the first blocked tile; otherwise it clamps to the
        // goal. For example, with posX 100, targetX 120 and step 8, if x 116 is blocked it returns
        // (108, targetY).
        int jj;
        switch (direction) {
            case 1: // Di chuyển lên
                jj = posY;
                for (int ii = posY; ii > targetY; ii -= spriteWidth) {
                    if (Collision.isBlocked(targetX, jj - spriteWidth, 2)) {
                        return new int[]{targetX, jj};
                    }
                    jj -= spriteWidth;
                }
                if (jj < targetY) {
                    jj = targetY;
                }
                return new int[]{posX, jj};

            case 0: // Di chuyển xuống
                jj = posY;
                for (int ii = posY; ii < targetY; ii += spriteWidth) {
                    if (Collision.isBlocked(targetX, jj + spriteWidth, 2)) {
                        return new int[]{targetX, jj};
                    }
                    jj += spriteWidth;
                }
                if (jj > targetY) {
                    jj = targetY;
                }
                return new int[]{posX, jj};

            case 2: // Di chuyển sang trái
                jj = posX;
                for (int ii = posX; ii > targetX; ii -= spriteWidth) {
                    if (Collision.isBlocked(jj - spriteWidth, targetY, 2)) {
                        return new int[]{jj, targetY};
                    }
                    jj -= spriteWidth;
                }
                if (jj < targetX) {
                    jj = targetX;
                }
                return new int[]{jj, posY};

            case 3: // Di chuyển sang phải
                jj = posX;
                for (int ii = posX; ii < targetX; ii += spriteWidth) {
                    if (Collision.isBlocked(jj + spriteWidth, targetY, 2)) {
                        return new int[]{jj, targetY};
                    }
                    jj += spriteWidth;
                }
                if (jj > targetX) {
                    jj = targetX;
                }
                return new int[]{jj, posY};

            default:
                return new int[]{targetX, targetY};
        }
    }
}
