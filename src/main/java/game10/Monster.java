/*
 * Drives one map monster: it builds the monster from a LevelInfo entry looked up by id, then runs
 * a per-tick state machine in update that wanders near the spawn point, approaches a target, plays
 * an attack, reacts to hits, flies off or flashes when killed, and respawns after a delay.
 * kindCode holds the state; update dispatches on it, and helpers such as chaseStep,
 * updateAnimation, onStunned and reset3 change it, mostly back to 0. applySpawn stores the spawn
 * point in frameDelay and offsetX, the health, and maxValue, whose values -1 and -2 change
 * wandering, attack and respawn behaviour in several branches. render reads the same fields to
 * pick frames, and one static RandomSource, made in the static block and nulled by clears, is
 * shared by all monsters.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public class Monster extends Actor
{
    /**
     * -1 means no index; case 0 wanders only while it is -1, and states 2 and 7 call chaseStep
     * when it is above -1.
     */
    private int targetIndex;
    /**
     * Half-size of the wander box; the 40 set in the constructors is replaced by a random 16..32
     * before each wander step.
     */
    private short chaseRange;
    /**
     * Destination given by moveTo and walked to in update when maxValue is -1; applySpawn and
     * reset3 set it to the current position, so a moveTo to that same point just goes idle.
     */
    public short targetX;
    public short targetY;

    /**
     * Shared tick counter reused by several states (hit reaction, attack timing, walking); most
     * state changes reset it to 0.
     */
    public short idleTicks;
    /**
     * Velocity added to the position each tick in state 5 and halved after each step, so 8 becomes
     * 4, 2, 1, 0.
     */
    public short velX;
    public short velY;
    /**
     * Index into MathUtil.templates, equal to the monster id passed to the int constructor.
     */
    private short cacheKey;
    /**
     * Wander destination for chaseStep; a pathX or pathY of 0 makes chaseStep drop back to state
     * 0.
     */
    private short pathX;

    /**
     * Approach point near the target used by state 6, offset from the target by ±16 or ±40 on each
     * axis.
     */
    public short fleeX;
    public short fleeY;
    private short pathY;
    /**
     * Spawn point copied in applySpawn; in auto mode a monster more than 160 away from it is sent
     * back in state 7.
     */
    public short homeX;
    public short homeY;
    /**
     * Objects hit by the ranged attack; the first one becomes target in setNeighbors, and index i
     * selects dropIds[i] as that object's damage.
     */
    public ObjectList neighbors;
    /**
     * Attack style: 1 teleports next to the target, 0 walks to ±16 of it, 2 and 3 stop at range
     * and fire SpriteEffects, and 4 and 5 start with frozen false and altitude 0, so they do not
     * walk.
     */
    public byte kind14;
    /**
     * Chosen in onAttacked: 0 makes onStunned flash in place, above 0 makes it fly away first.
     */
    private byte moveMode;
    /**
     * Effect id passed to SpriteEffect; onHit overwrites it with the hit direction when maxValue
     * is -1, and 21 puts the effect first in EffectManager.
     */
    public short aiLevel;
    /**
     * Case 0 counts wanderTimer up each tick and picks a new wander step once it passes
     * wanderDelay; the return-home branch and chaseStep reset the delay to longer random ranges.
     */
    private int wanderTimer;
    private int wanderDelay;
    /**
     * -100 means no previous wander direction yet.
     */
    private short lastDirection;
    /**
     * Ticks spent with frozen false; once it passes 15, update sets frozen back to true.
     */
    private int idleCounter;
    /**
     * Number of attack rounds in the current state 3; updateAnimation ends the attack once it
     * exceeds 2.
     */
    byte attackCount;
    /**
     * Position saved before a style 1 monster teleports to its target, restored by state 12.
     */
    public short saveX;
    public short saveY;
    /**
     * Counts down by one per tick while at least 0; render still draws a state 8 monster while it
     * is above 0.
     */
    public int stunTicks;
    public int animFrame3;
    /**
     * Clock value before which setAttacker does not move the mark again, keeping a 1500 ms gap.
     */
    private long nextSoundTime;
    /**
     * Set by applySpawn; until then update asks the service for monster info every 15 s.
     */
    private boolean spawned;
    short monsterId;
    /**
     * Position before a knockback, faced again when the knockback has worn off.
     */
    private short lastX;
    private short lastY;
    private static RandomSource rng;
    public boolean paused;
    public int[] dropIds;
    private String baseName;
    /**
     * faceDir picks the sprite row and bodyDir the flip, both set by faceToward; frameIndex is the
     * frame drawn.
     */
    byte faceDir;
    byte bodyDir;
    byte frameIndex;
    private boolean respawnEnabled;
    public GameObject target;
    byte facing9;
    private boolean pushBlocked;
    /**
     * Vertical shift of the name and icon drawn by paintLabel, taken from SpawnInfo.delay.
     */
    private short labelOffset;
    /**
     * Set once the template for cacheKey has been applied, so update does it only once.
     */
    private boolean levelCached;
    /**
     * Clock time at which a state 8 monster respawns; set to now plus maxValue.
     */
    private long deadline;
    /**
     * Time of the last monster info request, limiting requests to one per 15 s.
     */
    private long lastReport;
    /**
     * Only its length is read, as the bound of a random draw in case 0.
     */
    private byte[] frameOffsets;
    /**
     * Push-back state: while pushTicks is at least 0, update steps back by pushDx and pushDy,
     * shrinking both by 1 per tick.
     */
    private short pushTicks;
    private int pushDx;
    private int pushDy;
    /**
     * Position in the frameSequences row played by updateAnimation; onHit restarts it at 0.
     */
    private byte frameCounter;
    /**
     * From SpawnInfo.level; 3 makes faceToward use sprite row 2 when facing left or right.
     */
    private byte spawnGroup;
    private String nameTag;
    /**
     * Per-tick vector of the death flight in onStunned; moveTicks counts the steps and flashing
     * starts once it reaches moveDuration.
     */
    private int moveDx;
    private int moveDy;
    int pathStep;
    private int moveTicks;
    private int moveDuration;
    /**
     * Countdown of visibility toggles before the monster enters state 8.
     */
    private byte flashCount;
    /**
     * When false, render draws nothing; onStunned toggles it to make the monster flash.
     */
    public boolean visible4;

    static {
        // Registers the class with Static under 9 and creates the shared random source before any
        // constructor runs, since the int constructor draws from it.
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Recreates the shared RandomSource seeded from the clock; after clears it must run again
     * before a Monster is built.
     */
    public static void cinitclone() {
        rng = new RandomSource(Util.now());
    }

    /**
     * Sets only the field defaults shared with the int constructor; no LevelInfo is read, so
     * label, kind14 and the speed keep their defaults.
     */
    public Monster()
    {
        targetIndex = -1;
        chaseRange = 40;
        neighbors = new ObjectList();
        lastDirection = -100;
        paused = false;
        faceDir = 0;
        bodyDir = 0;
        respawnEnabled = true;
        facing9 = 0;
        pushBlocked = false;
        labelOffset = (short)0;
        levelCached = false;
        lastReport = Util.now();
        frameOffsets = new byte[] {
            -2, -1, 0, 1, 2
        };
        pushTicks = 0;
        frameCounter = 0;
        spawnGroup = 2;
        nameTag = "";
    }

    /**
     * Builds the monster for id i from LevelInfo.dataRegistry; the lookup must succeed, because
     * levelInfo.name is read without a null check.
     */
    public Monster(int i)
    {
        targetIndex = -1;
        chaseRange = 40;
        neighbors = new ObjectList();
        lastDirection = -100;
        paused = false;
        faceDir = 0;
        bodyDir = 0;
        respawnEnabled = true;
        facing9 = 0;
        pushBlocked = false;
        labelOffset = (short)0;
        levelCached = false;
        lastReport = Util.now();
        frameOffsets = new byte[] {
            -2, -1, 0, 1, 2
        };
        pushTicks = 0;
        frameCounter = 0;
        spawnGroup = 2;
        nameTag = "";
        // kind 1 marks a monster; isFreeCell checks only kind 0 actors, so monsters never block
        // each other's wander points.
        kind = 1;
        monsterId = (short)i;
        cacheKey = (short)i;
        dying = false;
        // A random facing 0..3 and a wander delay of 10..20 keep monsters built together from
        // moving in step.
        facing = (byte)rng.nextInt(4);
        wanderDelay = MathUtil.randomRange(10, 20);
        kindCode = 0;
        wanderTimer = 0;
        velY = 0;
        velX = 0;
        idleTicks = 0;
        LevelInfo levelInfo = (LevelInfo)LevelInfo.dataRegistry.lookup(i + "");
        label = levelInfo.name;
        baseName = label;
        // currentProgress serves as health; it is 100 until applySpawn sets the real value.
        currentProgress = 100;
        frozen = true;
        visible4 = true;
        // altitude is the step in pixels taken per tick by each walking branch; the template
        // applied in update may replace it.
        altitude = levelInfo.speed;
        
        // Outside special maps, attack style and effect come straight from LevelInfo.
        if(!CollisionMap.isSpecialMap()) {
            kind14 = levelInfo.attackKind;
            aiLevel = levelInfo.effectId;
        } else {
            // attack kind and effect are derived from the monster type on special maps
            switch(levelInfo.type){
                case 0:
                    kind14 = 2;
                    aiLevel = 26;
                    break;
                    
                // Types in this group get style 0 and keep aiLevel unchanged.
                case 1:
                case 11:
                case 15:
                case 16:
                case 33:
                    kind14 = 0;
                    break;
                    
                // These types get style 1, the teleporting melee, with aiLevel unchanged.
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
                    kind14 = 1;
                    break;
                case 3:
                    kind14 = 2;
                    aiLevel = 7;
                    break;
                case 6:
                    kind14 = 2;
                    aiLevel = 27;
                    break;
                case 7:
                    kind14 = 2;
                    aiLevel = 25;
                    break;
                case 18:
                    kind14 = 2;
                    aiLevel = 2;
                    break;
                case 20:
                    kind14 = 2;
                    aiLevel = 4;
                    break;
                case 23:
                    kind14 = 2;
                    aiLevel = 25;
                    break;
                case 24:
                    kind14 = 2;
                    aiLevel = 21;
                    break;
                case 25:
                    kind14 = 2;
                    aiLevel = 0;
                    break;
                case 27:
                    kind14 = 2;
                    aiLevel = 27;
                    break;
                case 28:
                    kind14 = 2;
                    aiLevel = 5;
                    break;
                case 29:
                    kind14 = 2;
                    aiLevel = 17;
                    break;
                case 30:
                    kind14 = 2;
                    aiLevel = 9;
                    break;
                case 32:
                    kind14 = 2;
                    aiLevel = 7;
                    break;
                case 36:
                    kind14 = 2;
                    aiLevel = 24;
                    break;
                case 38:
                    kind14 = 2;
                    aiLevel = 20;
                    break;
                case 42:
                    kind14 = 2;
                    aiLevel = 11;
                    break;
                case 45:
                    kind14 = 2;
                    aiLevel = 1;
                    break;
                case 72:
                    kind14 = 2;
                    aiLevel = -1;
                    break;
                case 77:
                    kind14 = 2;
                    aiLevel = 31;
                    break;
                // Unlisted types fall back to ranged style 2 with effect 26, the same as type 0.
                default:
                    kind14 = 2;
                    aiLevel = 26;
                    break;
            }
        }

        // Styles 4 and 5 never walk: frozen false makes isIdle false, and altitude 0 gives a zero
        // step.
        if(kind14 == 5 || kind14 == 4){
            frozen = false;
            altitude = 0;
        }
    }

    /**
     * Returns the attack style kind14.
     */
    public final int getAngle()
    {
        return kind14;
    }

    /**
     * Enters hit-reaction state 4 against the given object; update returns to state 0 after 6
     * ticks unless kind14 is 4 or 5.
     */
    public final void setAttacker(GameObject gameobject)
    {
        target = gameobject;
        kindCode = 4;
        idleTicks = 0;
        idleCounter = 0;
        // Comparing the difference with 0 makes the test true once the stored time is in the past;
        // the mark then moves 1500 ms ahead.
        if(!paused && nextSoundTime - Util.now() < 0L){
            nextSoundTime = Util.now() + 1500L;
        }
    }

    /**
     * Subtracts i from health without clamping; the death checks test for 0 or less.
     */
    public final void setHp(int i)
    {
        currentProgress -= i;
    }

    /**
     * Starts an attack on target, which must be set, since its position is read for styles other
     * than 1; state 12 is left alone. Example: style 0, target at (100,200), draws 3 then 7 give
     * the approach point (116,184).
     */
    public final void startChase()
    {
        if(kindCode == 12){
            return;
        }
        if(kind14 == 1){
            kindCode = 11;
            saveX = x;
            saveY = y;        
        } else if(kind14 == 0){
            kindCode = 6;
            fleeX = (short)(target.x + ((MathUtil.random(10) < 5) ? 16 : -16));
            fleeY = (short)(target.y + ((MathUtil.random(10) < 5) ? 16 : -16));            
        } else {
            kindCode = 6;
            fleeX = (short)(target.x + ((MathUtil.random(10) < 5) ? 40 : -40));
            fleeY = (short)(target.y + ((MathUtil.random(10) < 5) ? 40 : -40));
        }
        
        // maxValue -1 skips the approach and starts the attack animation at once.
        if(maxValue == -1){
            kindCode = 3;
        }
        
        velY = 0;
        velX = 0;
        idleTicks = 0;
        attackCount = 0;
        attackCount = 0;
    }

    /**
     * Reacts to a hit from direction facing: records it in facing9, which updateAnimation and
     * getFacing use, shows the monster and, for positive maxValue or -2, starts a counterattack by
     * style. Styles 2 and above go straight to state 3.
     */
    public void onHit(int facing)
    {        
        facing9 = (byte)facing;
        visible4 = true;
        if(kindCode == 12){
            return;
        }
        
        frameCounter = 0;
        if(maxValue > 0 || maxValue == -2){
            if(kind14 == 1){
                saveX = x;
                saveY = y;
                kindCode = 11;
            } else if(kind14 == 0){
                kindCode = 6;
                fleeX = (short)(target.x + ((MathUtil.random(10) < 5) ? 16 : -16));
                fleeY = (short)(target.y + ((MathUtil.random(10) < 5) ? 16 : -16));
            } else {
                kindCode = 3;
            }
            
        }

        // With maxValue -1, the hit direction also becomes aiLevel, the effect id used by the next
        // attack.
        if(maxValue == -1){
            kindCode = 3;
            aiLevel = (short)facing;
        }

        velY = 0;
        velX = 0;
        idleTicks = 0;
        attackCount = 0;
    }

    public final short getFacing()
    {
        return facing9;
    }

    
    /**
     * True when the first frame of this monster's LevelInfo has a sizeType of -5 or lower; callers
     * use it to skip the blocked-cell teleport and the target cursor.
     */
    public final boolean isBlockedAhead()
    {
        ObjectList animationPacket = new ObjectList();
        LevelInfo levelInfo;
        if((levelInfo = (LevelInfo)LevelInfo.dataRegistry.lookup(monsterId + "")) != null){
            animationPacket = levelInfo.frames();
        }
        Frame animationPacket1;
        if((animationPacket1 = (Frame)animationPacket.get(0)) != null && animationPacket1.sizeType <= -5){
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * Same test as isBlockedAhead, but returns the sizeType itself (-5 or lower) or 0; render
     * passes it to the effect drawing.
     */
    public final int getHitCount()
    {
        ObjectList animationPacket = new ObjectList();
        LevelInfo levelInfo;
        if((levelInfo = (LevelInfo)LevelInfo.dataRegistry.lookup(monsterId + "")) != null){
            animationPacket = levelInfo.frames();
        }
        Frame animationPacket1;
        if((animationPacket1 = (Frame)animationPacket.get(0)) != null && animationPacket1.sizeType <= -5){
            return animationPacket1.sizeType;
        } else {
            return 0;
        }
    }
    
    
    /**
     * Draws the monster, skipped while in state 8 with no stun time left or while hidden. The
     * order is label, selection marker, effects above, icon, body frame, effects, cursor, then the
     * Actor layers; an exception ends the drawing of this monster only.
     */
    public void render(ScaledGraphics gameGraphics)
    {
        if(kindCode == 8 && stunTicks <= 0){
            return;
        }
        if(!visible4){
            return;
        }
        
        ObjectList animationPacket = new ObjectList();
        LevelInfo levelInfo;
        if((levelInfo = (LevelInfo)LevelInfo.dataRegistry.lookup(monsterId + "")) != null){
           animationPacket = levelInfo.frames();
        }

        if(animationPacket.size() == 0){
            return;
        }
        try
        {
            paintLabel(gameGraphics);
            Frame animationPacket1;
            if((animationPacket1 = (Frame)animationPacket.get(0)) != null)
            {
                byte byte0 = animationPacket1.iconIndex;
                // Selection marker for the focused monster, cycling animFrame3 through three
                // 14-pixel rows.
                if(GameMain.world.focusTarget != null && equals(GameMain.world.focusTarget))
                    gameGraphics.drawRegion(GameScreen.selectionImage, 0, animFrame3 * 14, 36, 14, 0, x, y + 7, 3);
                drawEffectsAbove(gameGraphics, getHitCount());

                LevelInfo levelInfo1;
                if((levelInfo1 = (LevelInfo)LevelInfo.dataRegistry.lookup(monsterId + "")) != null)
                {
                    // width and height are taken from the frame the first time either is still 0;
                    // getHp and getMaxHp return them.
                    if(width == 0 || height == 0)
                    {
                        width = animationPacket1.width();
                        height = animationPacket1.height();
                    }
                    byte byte1 = kindCode;
                    // icon drawn relative to the current frame's anchor
                    if(byte0 > -1)
                    {
                        byte ac[] = animationPacket1.offsets(animationPacket1.frameFor(frameIndex, byte1, faceDir));
                        // While attacking with frameSequences, frameIndex already holds the frame
                        // chosen by updateAnimation, so it is used directly instead of frameFor.
                        if(byte1 == 3 && levelInfo1.frameSequences != null && levelInfo1.frameSequences.length > 0) {
                           ac = animationPacket1.offsets(frameIndex);
                        }
                     
                        // The icon needs isReady2; for monsters where isBlockedAhead is false it
                        // is also hidden while touchingTarget is true.
                        if(isBlockedAhead())
                        {
                            if(isReady2())
                                gameGraphics.drawImage(GameScreen.bIcons[byte0], x + ac[0], (y - bounceHeight + pathStep) + ac[1], 0);
                        } else
                            if(!touchingTarget && isReady2())
                                gameGraphics.drawImage(GameScreen.bIcons[byte0], x + ac[0], (y - bounceHeight + pathStep) + ac[1], 0);
                    }
                    if(isReady2()){
                        // Body y subtracts bounceHeight and barOffset and adds pathStep, the
                        // offset picked for the death flight.
                        if(byte1 == 3 && levelInfo1.frameSequences != null && levelInfo1.frameSequences.length > 0) {
                            animationPacket1.draw(gameGraphics, frameIndex, x, (y - bounceHeight - barOffset) + pathStep, bodyDir, levelInfo1.sprite());
                       } else { 
                            animationPacket1.draw(gameGraphics, animationPacket1.frameFor(frameIndex, byte1, faceDir), x, (y - bounceHeight - barOffset) + pathStep, bodyDir, levelInfo1.sprite());
                       }
                    }
                }

            }
            
            drawEffects(gameGraphics, getHitCount());
            
            // Target cursor: source x is 40 when kindCode is nonzero and facing is 2 or 3, else 0,
            // plus 20 on every other pair of ticks. Example: state 6, facing 3, tick 6 gives 40 +
            // 20 = 60.
            if(touchingTarget && !isBlockedAhead())
            {
                int byte2 = kindCode != 0 && facing != 1 && facing != 0 ? 40 : 0;
                gameGraphics.drawRegion(GameScreen.cursorImage2, 0, byte2 + GameMain.tick / 2 % 2 * 20, 44, 20, 0, x, y, 3);
            }
            super.render(gameGraphics);
        }
        catch(final Exception exception) {
            (new StringBuffer(" loi ne monster: ")).append(flags).append(" > ").append(monsterId).append(" >> ").append(exception.toString()).toString();
        }
        
    }

    /**
     * Draws nameTag with a one-pixel shadow above the monster and, for priority 0..6, a
     * three-frame icon that advances every three ticks. Example: priority 2 at tick 7 reads row 12
     * * (6 + 2) = 96.
     */
    public final void paintLabel(ScaledGraphics gameGraphics)
    {
        if(!nameTag.equals("")){
            // The text y reduces to y - height - barOffset + labelOffset.
            Font.shadow.drawString(gameGraphics, nameTag, x+1, (y+15) - (height + 15) - barOffset + labelOffset, 2, false);
            Font.label.drawString(gameGraphics, nameTag, x, (y+15) - (height + 15) - barOffset + labelOffset, 2, false);
        }
        
        if(priority >= 0 && priority <= 6)
        {
            Image image = GameScreen.imgPlayer;
            gameGraphics.drawRegion(image, 0, 12 * ((priority * 3) + (GameMain.tick / 3) % 3), 12, 12, 0, x, (y + 30) - (height + 15) - barOffset + labelOffset, 3);
        }
    }

    public final void attach(ObjectList animationPacket, int i){
    }

    /**
     * Sets health to 0 and state 1, which isEnabled, moveTo and the knockback step treat as dead.
     */
    public final void onDeath()
    {
        currentProgress = 0;
        clearEffects();
        kindCode = 1;
    }

    // Returns to the spawn point: walks back when close, otherwise teleports.
    public final void resetPosition()
    {
        target = null;
        // States 8, 1 and 5 keep their position.
        if(kindCode != 8 && kindCode != 1 && kindCode != 5){
            // Within 50 pixels of the spawn point the monster walks back in state 7; farther away
            // it teleports, with effect 81 at both ends.
            if(Distance.between(x, y, frameDelay, offsetX) <= 50)
            {
                kindCode = 7;
                return;
            }
            Drawer.addEffect(x, y, 81);
            x = frameDelay;
            y = offsetX;
            kindCode = 0;
            Drawer.addEffect(x, y, 81);
        }
    }

    /**
     * Runs one tick of state 3. A LevelInfo with frameSequences plays the row for facing9 and
     * faceDir once and returns to state 0; a 4-frame row shows frames 0..3 and resets on the
     * fourth call. Otherwise idleTicks times the hits, and attackCount above 2 ends the attack.
     */
    public void updateAnimation()
    {
        LevelInfo levelInfo;
        
        if((levelInfo = (LevelInfo)LevelInfo.dataRegistry.lookup(monsterId + "")) != null 
                && levelInfo.frameSequences != null && levelInfo.frameSequences.length > 0)
        {
            byte anim[] = levelInfo.frameSequences[facing9][faceDir];
            frameIndex = anim[frameCounter];
            frameCounter++;
            System.out.println("frame: "+frameIndex+" "+frameCounter+" "+anim.length);
            if(frameCounter > anim.length - 1){
                frameCounter = 0;
                frameIndex = 0;
                kindCode = 0;
            }
            return;
        }
        
        idleTicks++;
        if(attackCount > 2){
            kindCode = 0;
            return;
        }
        
        // For negative maxValue other than -2: on the sixth tick one SpriteEffect carrying all
        // neighbors and dropIds is added and the state returns to 0.
        if(maxValue < 0 && maxValue != -2){
            if(idleTicks >= 6){
                SpriteEffect spriteEffect;
                EffectManager.add(spriteEffect = new SpriteEffect(aiLevel, this, neighbors, dropIds));
                kindCode = 0;
            }
            if(idleTicks > 6){
                idleTicks = 0;
                return;
            }
        } else {
            // Every seventh tick one attack round runs; style 1 just ends the attack here, and
            // styles 2 and 3 fire only in the first round.
            if(idleTicks > 6)
            {
                if((kind14 != 2 && kind14 != 3) || attackCount != 0){
                    if(kind14 == 1){
                        kindCode = 0;
                    }
                } else if(neighbors.size() > 0){
                    // ranged attack hits every neighbor
                    for(int i = 0;i < neighbors.size();i++){
                        GameObject gameobject;
                        if((gameobject = (GameObject)neighbors.get(i)) != null){
                            int damage = 0;
                            if(GameScreen.autoMode == true) {
                                damage = MathUtil.randomRange(200, 250);
                            } else {
                                // Damage for neighbor i is dropIds[i], so outside auto mode
                                // dropIds needs at least as many entries as neighbors.
                                damage = dropIds[i];
                            }
                            SpriteEffect spriteEffect;
                            EffectManager.add(spriteEffect = new SpriteEffect(kind14, aiLevel, this, gameobject, damage));
                            // The first neighbor becomes the target for later facing and approach.
                            if(i == 0){
                                target = gameobject;
                            }
                        }
                    }
                } else {
                    // With no neighbors, one effect goes to target carrying dropIds[0], or a fixed
                    // 200 in auto mode.
                    int damage = 0;
                    if(GameScreen.autoMode == true) {
                        damage = 200;
                    } else {
                        damage = dropIds[0];
                    }
                    SpriteEffect spriteEffect = new SpriteEffect(kind14, aiLevel, this, target, damage);
                    // Effect 21 goes to the front of EffectManager's list instead of the end.
                    if(aiLevel == 21){
                        EffectManager.addFirst(spriteEffect);
                    } else {
                        EffectManager.add(spriteEffect);
                    }
                }
                if(maxValue == -1){
                    kindCode = 0;
                }
                idleTicks = 0;
                attackCount++;
            }
            
            // Style 1 melee: on the sixth tick of the first round it shows the damage over the
            // target and calls its reset; on the seventh tick the branch above ends the attack.
            // target must be set here.
            if(kind14 == 1 && idleTicks > 5 && attackCount == 0){
                int damage = 0;
                if(GameScreen.autoMode == true) {
                    damage = 200;
                } else {
                    damage = dropIds[0];
                }
                GameMain.world.addFloatingText((new StringBuffer("-")).append(damage).toString(), 2, target.x, target.y - 35, -1, -2);
                if(target != null) {
                    target.reset();
                }
                Drawer.addEffect(target.x, target.y - 35, 30);
            }
            
            // Style 0: every sixth tick is a round, only round 0 shows damage, and once
            // attackCount reaches 3 the check at the top returns to state 0.
            if(kind14 == 0 && idleTicks > 5){
                int damage = 0;
                if(GameScreen.autoMode == true) {
                    damage = 200;
                } else {
                    damage = dropIds[0];
                }
                if(attackCount == 0) {
                    GameMain.world.addFloatingText((new StringBuffer("-")).append(damage).toString(), 2, target.x, target.y - 15, -1, -2);
                    target.reset();
                    Drawer.addEffect(target.x, target.y - 20, 30);
                }
                
                if(kindCode != 0 && attackCount > 2){
                    kindCode = 0;
                }
                idleTicks = 0;
                attackCount++;
            }
        }
    }

    /**
     * Steps frameIndex through the sequence for the current state and faceDir, wrapping with
     * modulo; with 4 frames, index 3 becomes 0.
     */
    public void advanceFrame()
    {
        ObjectList animationPacket = new ObjectList();
        LevelInfo levelInfo;
        if((levelInfo = (LevelInfo)LevelInfo.dataRegistry.lookup(monsterId + "")) != null){
            animationPacket = levelInfo.frames();
        }
        Frame animationPacket1 = null;

        if(animationPacket.size() > 0)
        {
            animationPacket1 = (Frame)animationPacket.get(0);
            byte byte0 = kindCode;
            frameIndex = (byte)((frameIndex + 1) % animationPacket1.sequence(byte0, faceDir).frames.length);
        }
    }

    /**
     * Per-tick update: timers and push-back first, then info requests, template caching, the
     * moveTo walk for maxValue -1, the state switch, knockback and the auto-mode death check.
     * Exceptions inside are swallowed, so super.update always runs.
     */
    public void update()
    {
        // Shows the monster again unless it is in state 5, 8 or 1, undoing a flash that left it
        // hidden.
        if((kindCode == 5 || kindCode == 8 || kindCode == 1) || visible4);
        else {
            visible4 = true;
        }
        // animFrame3 advances every second tick through 0, 1, 2 for the selection marker.
        if(GameMain.tick % 2 == 0) {
            animFrame3 = (animFrame3 + 1) % 3;
        }
        try
        {
            // Both counters stop once negative: stunTicks at -1, bounceHeight one step of 5 below
            // zero.
            if(stunTicks >= 0){
                stunTicks--;
            }
            if(bounceHeight >= 0){
                bounceHeight -= 5;
            }
            // pushed back until blocked or too far from the target
            if(pushTicks >= 0)
            {
                // Steps back by pushDx and pushDy while the cell is open; on a blocked cell it
                // moves half forward and latches pushBlocked until pushTicks runs out. Example: a
                // push of 3 steps back 3, then 2, then 1.
                if(!CollisionMap.isBlocked(x - pushDx, y - pushDy, 2) && !pushBlocked)
                {
                    x -= pushDx;
                    y -= pushDy;
                    pushDx--;
                    pushDy--;
                } else
                {
                    x += pushDx / 2;
                    y += pushDy / 2;
                    pushBlocked = true;
                }
                // Moving more than 36 away from the target ends the push at once.
                if(target != null && Distance.between(x, y, target.x, target.y) > 36)
                {
                    pushDx = 0;
                    pushDy = 0;
                    pushTicks = 0;
                }
                pushTicks--;
            } else
            {
                pushBlocked = false;
            }
            // While not frozen and with no bar offset, idleCounter counts toward re-freezing once
            // it passes 15.
            if(!frozen && barOffset <= 0) {
                idleCounter++;
            }
            // Auto-mode leash: home (100,100) and position (300,100) are 200 apart, more than 160,
            // so the target is dropped and state 7 walks back.
            if(GameScreen.autoMode && Distance.between(homeX, homeY, x, y) > 160 && kindCode != 7 
                    && !paused) {
                target = null;
                kindCode = 7;
            }
            
            if(idleCounter > 15 && kind14 != 4 && kind14 != 5 && maxValue != -1)
            {
                idleCounter = 0;
                frozen = true;
            }
            advanceFrame();
            // Asks the service for this monster's info at most every 15 s while applySpawn has not
            // run or health exceeds maxProgress.
            if((!spawned || currentProgress > maxProgress)
                    && Util.now() - lastReport > 15000L)
            {
                lastReport = Util.now();
                GameMain.world.service.requestMonsterInfo(flags);
            }
            // Once a template for cacheKey exists, its speed replaces altitude and its sprite is
            // loaded if missing; levelCached keeps this to one pass.
            if(MathUtil.templates != null && MathUtil.templates[cacheKey] != null && !levelCached)
            {
                short tileIndex = cacheKey;
                requestTemplate(tileIndex);
                System.currentTimeMillis();
                
                levelCached = true;
                altitude = MathUtil.templates[cacheKey].speed;
                
                if(MathUtil.templates[cacheKey].sprite() == null) {
                    MathUtil.templates[cacheKey].loadSprite();
                }
            }
            // maxValue -1 monsters walk to the moveTo point instead of wandering: each axis snaps
            // when within altitude, and a blocked cell teleports the monster to the point.
            if(maxValue == -1 && kindCode != 3 && isIdle())
            {
                if(targetX == x && targetY == y)
                    kindCode = 0;
                else
                {
                    boolean flag = false;
                    boolean flag1 = false;
                    int v1 = Math.abs(x - targetX);
                    int v2 = Math.abs(y - targetY);
                    if(v1 <= altitude){
                        x = targetX;
                        flag = true;
                    }
                    if(v2 < altitude) {
                        y = targetY;
                        flag1 = true;
                    }
                    if(CollisionMap.isBlocked(x, y, 2))
                    {
                        Drawer.addEffect(x, y, 81);
                        x = targetX;
                        y = targetY;
                        flag = true;
                        flag1 = true;
                        kindCode = 0;
                    }
                    int i = Distance.between(x, y, targetX, targetY);
                    // The stop test uses the position after snapping, and the 25-pixel radius ends
                    // the walk short of the exact point; only one axis moves per tick, x before y.
                    if((flag && flag1) || i <= 25)
                    {
                        velY = 0;
                        velX = 0;
                        idleTicks = 0;
                        kindCode = 0;
                    } else
                    if(x < targetX)
                    {
                        x += altitude;
                        facing = 3;
                    } else
                    if(x > targetX)
                    {
                        x -= altitude;
                        facing = 2;
                    } else
                    if(y > targetY)
                    {
                        y -= altitude;
                        facing = 1;
                    } else
                    if(y < targetY)
                    {
                        facing = 0;
                        y += altitude;
                    }
                    faceToward((int)targetX, (int)targetY);
                }
            }
            switch(kindCode)
            {
            // Hit reaction: after 6 ticks returns to state 0, except styles 4 and 5, which stay in
            // state 4.
            case 4:
                idleTicks++;
                if(idleTicks > 5)
                {
                    idleTicks = 0;
                    if(kind14 != 4 && kind14 != 5){
                        kindCode = 0;
                    }
                }
                break;
            case 0:
                // Idle monsters face their target, or the hero when no target is set and the hero
                // is within 80 pixels.
                if(target != null && maxValue != -1 && frozen)
                {
                    if(x > target.x){
                        facing = 2;
                    } else {
                        facing = 3;
                    }
                    faceToward((int)target.x, (int)target.y);
                }
                if(target == null && frozen && Distance.betweenObjects(this, GameScreen.hero) <= 80){
                    faceToward((int)GameScreen.hero.x, (int)GameScreen.hero.y);
                }
                if(frozen && maxValue != -1)
                {
                    rng.nextInt(frameOffsets.length - 1);
                    wanderTimer++;
                    // A wander step starts once wanderTimer passes wanderDelay; a delay of 15
                    // gives a step on the sixteenth idle tick.
                    if(wanderTimer > wanderDelay && targetIndex == -1)
                    {
                        // wander inside a box around the spawn point, or around the middle point to the target
                        chaseRange = (short)MathUtil.randomRange(16, 32);
                        // Example: spawn (200,300) and chaseRange 20 give left 180, right 220, top
                        // 280, bottom 320.
                        short left = (short)(frameDelay - chaseRange);
                        short right = (short)(frameDelay + chaseRange);
                        short top = (short)(offsetX - chaseRange);
                        short bottom = (short)(offsetX + chaseRange);
                        
                        if(target != null)
                       {
                           left = (short)((x + target.x) / 2 - chaseRange);
                           right = (short)((x + target.x) / 2 + chaseRange);
                           top = (short)((y + target.y) / 2 - chaseRange);
                           bottom = (short)((y + target.y) / 2 + chaseRange);
                       
                        }

                        byte byte0 = (byte)rng.nextInt(4);
                        // never repeat the previous direction
                        if(lastDirection != -100 && lastDirection == byte0){
                            if(byte0 == 2){
                                byte0 = 3;
                            } else if(byte0 == 3){
                                byte0 = 2;
                            } else if(byte0 == 1){
                                byte0 = 0;
                            } else if(byte0 == 0){
                                byte0 = 1;
                            }
                        }
                        // Left and right go to the box edge at the same y; up goes 15 past the top
                        // edge, and down goes to the bottom edge at the same x.
                        if(byte0 == 2){
                            pathX = left;
                            pathY = y;                            
                        } else {
                            if(byte0 == 3){
                                pathX = right;
                                pathY = y;
                            } else if(byte0 == 1){
                                pathX = x;
                                pathY = (short)(top - 15);
                            } else if(byte0 == 0){
                                pathX = x;
                                pathY = bottom;
                            }
                        }
                        
                        // The wander point is pulled back to the last open cell on the way, and
                        // the step is taken only if no kind 0 actor is there and the current cell
                        // is open.
                        int ai[] = getAdjacentOpenCell(pathX, pathY, byte0);
                        pathX = (short)ai[0];
                        pathY = (short)ai[1];
                        if(isFreeCell(pathX, pathY) && !CollisionMap.isBlocked(x, y, 2)){
                            facing = byte0;
                            kindCode = 2;
                            wanderTimer = 0;
                            lastDirection = byte0;
                        }
                        // Standing on a blocked cell sends the monster home in state 7.
                        if(CollisionMap.isBlocked(x, y, 2)){
                            kindCode = 7;
                        }
                    } 
                }
                break;

            case 2:
            case 7:
                // States 2 and 7 move only while frozen; idleTicks wraps to 0 after 6.
                if(frozen)
                {
                    idleTicks++;
                    if(idleTicks > 6) {
                        idleTicks = 0;
                    }
                    if(targetIndex > -1)
                        chaseStep();
                    else if(kindCode == 7)
                    {
                        // State 7 walks back to the spawn point one axis at a time, snapping each
                        // axis within altitude; arriving, or finding a kind 0 actor at the spawn,
                        // ends in state 0 with a wander delay of 20..30.
                        short word1 = frameDelay;
                        short word2 = offsetX;
                        short word3 = word1;

                        boolean flag2 = false;
                        boolean flag3 = false;
                        int k2 = Math.abs(x - word3);
                        int l2 = Math.abs(y - word2);
                        if(k2 <= altitude)
                        {
                            x = word3;
                            flag2 = true;
                        }
                        if(l2 < altitude)
                        {
                            y = word2;
                            flag3 = true;
                        }
                        if((flag2 && flag3) || !isFreeCell(word3, word2))
                        {
                            velY = 0;
                            velX = 0;
                            idleTicks = 0;
                            kindCode = 0;
                            wanderDelay = MathUtil.randomRange(20, 30);
                        } else
                        if(x < word3)
                        {
                            x += altitude;
                            facing = 3;
                        } else
                        if(x > word3)
                        {
                            x -= altitude;
                            facing = 2;
                        } else
                        if(y > word2)
                        {
                            y -= altitude;
                            facing = 1;
                        } else
                        if(y < word2)
                        {
                            facing = 0;
                            y += altitude;
                        }
                        faceToward(word3, word2);
                        
                    } else
                    if(kindCode == 2){
                        chaseStep();
                    }
                    
                }
                break;

            case 3:
                updateAnimation();
                break;

            default:
                break;

            // Death flight: frame 3 is shown, velocity decays by halving, and onStunned runs the
            // flight or the flashing.
            case 5:
                frameIndex = 3;
                idleTicks++;
                x += velX;
                y += velY;
                velX >>= 1;
                velY >>= 1;
                onStunned();
                break;
            // Approach: the point (fleeX, fleeY) counts as reached on each axis within twice
            // altitude; with altitude 4, a gap of 8 or less snaps.
            case 6:
                if(target != null)
                {
                    short sx = fleeX;
                    short dx = fleeY;
                    if(isIdle() && maxValue != -1)
                    {
                        boolean bx = false;
                        boolean by = false;
                        int vx = Math.abs(x - sx);
                        int vy = Math.abs(y - dx);
                        if(vx <= altitude << 1)
                        {
                            x = sx;
                            bx = true;
                        }
                        if(vy < altitude << 1)
                        {
                            y = dx;
                            by = true;
                        }
                        
                        // A blocked cell, or a style 0 monster 80 or more away on either axis,
                        // teleports beside the point: on even ticks 16 left and 16 down, on odd
                        // ticks 16 right and 16 up.
                        if((CollisionMap.isBlocked(x, y, 2) && !isBlockedAhead())
                                || ((vx >= 80 || vy >= 80) && kind14 == 0))
                        {
                                Drawer.addEffect(x, y, 81);
                                // side depends on tick parity
                                byte dirVar = 1;
                                if (GameMain.tick % 2 == 0)
                                {
                                    dirVar = -1;
                                }
                                x = (short)(sx + 16 * dirVar);
                                y = (short)(dx - 16 * dirVar);
                            
                            bx = true;
                            by = true;
                        }
                        // Ranged styles 2 and 3 count as arrived when either axis is within 70.
                        if((kind14 == 2 || kind14 == 3)
                                && (vx <= 70 || vy <= 70))
                        {
                            bx = true;
                            by = true;
                        }
                        // Arrival starts the attack in state 3 at frame 0, facing the target by
                        // Trig.direction, and stores that facing in lastDirection.
                        if((vx <= 10 && vy <= 10) || (bx && by))
                        {
                            if(x > target.x)
                            {
                                facing = 2;
                            } else {
                                facing = 3;
                            }
                            velY = 0;
                            velX = 0;
                            idleTicks = 0;
                            kindCode = 3;
                            frameIndex = 0;
                            if(target != null) {
                                facing = Trig.direction(this, target);
                            }
                            lastDirection = facing;
                        } else
                        if(x < sx)
                        {
                            x += altitude;
                            facing = 3;
                        } else
                        if(x > sx)
                        {
                            x -= altitude;
                            facing = 2;
                        } else
                        if(y > dx)
                        {
                            y -= altitude;
                            facing = 1;
                        } else
                        if(y < dx)
                        {
                            facing = 0;
                            y += altitude;
                        }
                        faceToward(sx, dx);
                    }
                }
                break;
                
            // Style 1 strike: teleports beside the target, so a target at (100,200) on an odd tick
            // puts the monster at (116,184), then attacks in state 3; target must be set.
            case 11:
                {
                    Drawer.addEffect(x, y, 81);
                    // side depends on tick parity
                    byte dirVar = 1;
                    if (GameMain.tick % 2 == 0)
                    {
                        dirVar = -1;
                    }
                    
                    x = (short)(target.x + 16 * dirVar);
                    y = (short)(target.y - 16 * dirVar);
                    
                    kindCode = 3;
                    
                    break;
                }
                
            // Returns to the position saved in saveX and saveY with a flash effect, then goes
            // idle.
            case 12:
                Drawer.addEffect(x, y, 81);
                x = saveX;
                y = saveY;
                kindCode = 0;
                break;
                
            // Dead: clears the focus if it is this monster and the hero is in state 0. maxValue -1
            // or -2 outside special maps, or respawn turned off, marks the monster dead; otherwise
            // reset3 revives it once deadline has passed.
            case 8:
                if(GameMain.world.focusTarget != null && GameMain.world.focusTarget == this && GameScreen.hero.kindCode == 0) {
                    GameMain.world.focusTarget = null;
                }
                if((maxValue == -1 || maxValue == -2) && !CollisionMap.isSpecialMap())
                {
                    dead = true;
                    return;
                }
                if(!respawnEnabled) {
                    dead = true;
                    return;
                }
                if(deadline - Util.now() < 0L && respawnEnabled) {
                    reset3();
                }
                break;
            }
            
            // Knockback from onContact: moves by the vector while the cell is open, zeroes it on a
            // blocked cell, and shrinks each axis by 1 toward 0 per tick. Example: (7,5) moves 7,
            // 6, 5... on x and ends after 7 ticks.
            if(kindCode != 8 && kindCode != 1 && kindCode != 5)
            {
                int sx = x + knockbackX;
                int dx = y + knockbackY;
                short sx1 = knockbackX;
                short dx1 = knockbackY;
                if(!CollisionMap.isBlocked(sx, dx, 2))
                {
                    x += knockbackX;
                    y += knockbackY;
                } else
                {
                    knockbackX = 0;
                    knockbackY = 0;
                }
                if(knockbackX > 0)
                    knockbackX--;
                if(knockbackX < 0)
                    knockbackX++;
                if(knockbackY > 0)
                    knockbackY--;
                if(knockbackY < 0)
                    knockbackY++;
                // When the vector reaches zero on this tick after being nonzero, the monster faces
                // the position it held before the push.
                if(knockbackX == 0 && knockbackY == 0 && (sx1 != 0 || dx1 != 0))
                {
                    faceToward(lastX, lastY);
                }
            }
            updateEffects();
            
            // In auto mode, health at or below 0 moves a living monster straight to state 8 with
            // its respawn deadline.
            if(GameScreen.autoMode && currentProgress <= 0 && kindCode != 5 && kindCode != 1 
                    && kindCode != 8)
            {
                dying = false;
                flashCount = 0;
                idleTicks = 0;
                if(kindCode != 8)
                {
                    kindCode = 8;
                    deadline = System.currentTimeMillis() + maxValue;
                    dying = true;
                }
            }
        }
        catch(final Exception exception) {}
        super.update();
    }

    /**
     * Moves one step toward (pathX, pathY) while wandering; returns at once when not idle, when
     * maxValue is -1 or when not frozen. Reaching both axes, or a teleport off a blocked cell,
     * ends in state 0 facing the target with a wander delay of 50..70.
     */
    private void chaseStep()
    {
        if(!isIdle()){
            return;
        }
        if(maxValue == -1){
            return;
        }
        if(!frozen){
            return;
        }
        boolean flag = false;
        boolean flag1 = false;
        
        short word0 = pathX;
        short word1 = pathY;
        short word2 = word0;
        if(isIdle())
        {
            // A zero coordinate counts as no destination.
            if(word2 == 0 || word1 == 0) {
                kindCode = 0;
                return;
            }
            if(maxValue != -1)
            {
                int i = Math.abs(x - word2);
                int j = Math.abs(y - word1);
                if(i <= altitude)
                {
                    x = word2;
                    flag = true;
                }
                if(j < altitude)
                {
                    y = word1;
                    flag1 = true;
                }
                // A blocked cell teleports the monster 16 pixels beside the point, on the
                // tick-parity side, unless isBlockedAhead holds.
                if(CollisionMap.isBlocked(x, y, 2) && !isBlockedAhead())
                {
                    Drawer.addEffect(x, y, 81);
                    // side depends on tick parity
                    byte dirVar = 1;
                    if (GameMain.tick % 2 == 0)
                    {
                        dirVar = -1;
                    }
                    x = (short)(word0 + 16 * dirVar);
                    y = (short)(word1 - 16 * dirVar);
                    
                    flag = true;
                    flag1 = true;
                }
                if(flag && flag1)
                {
                    velY = 0;
                    velX = 0;
                    idleTicks = 0;
                    kindCode = 0;
                    if(target != null){
                        if(x > target.x){
                            facing = 2;
                        } else {
                            facing = 3;
                        }
                    }
                    wanderDelay = MathUtil.randomRange(50, 70);
                    if(target != null) {
                        facing = Trig.direction(this, target);
                    }
                } else
                if(x < word2)
                {
                    x += altitude;
                    facing = 3;
                } else
                if(x > word2)
                {
                    x -= altitude;
                    facing = 2;
                } else
                if(y > word1)
                {
                    y -= altitude;
                    facing = 1;
                } else
                if(y < word1)
                {
                    facing = 0;
                    y += altitude;
                }
                faceToward(word2, word1);
            }
        }
    }

    // Walks from the current position toward the destination along one axis
    // and stops in front of the first blocked cell.
    private int[] getAdjacentOpenCell(short destX, short destY, byte dir)
    {
        // Example: direction 3 from x 100 to 130 with step 4 checks 104, 108, ... 132 and stops
        // before the first blocked cell; with none it clamps to 130. Unknown directions return the
        // destination unchanged.
        short step = altitude;
        if(dir == 1)
        {
            int cy = y;
            for(int scan = y; scan > destY; scan -= step)
            {
                if(CollisionMap.isBlocked(destX, cy - step, 2)) {
                    return new int[] {destX, cy};
                }
                cy -= step;
            }
            if(cy < destY) {
                cy = destY;
            }
            return new int[] {x, cy};
        }
        if(dir == 0)
        {
            int cy = y;
            for(int scan = y; scan < destY; scan += step)
            {
                if(CollisionMap.isBlocked(destX, cy + step, 2)) {
                    return new int[] {destX, cy};
                }
                cy += step;
            }
            if(cy > destY) {
                cy = destY;
            }
            return new int[] {x, cy};
        }
        if(dir == 2)
        {
            int cx = x;
            for(int scan = x; scan > destX; scan -= step)
            {
                if(CollisionMap.isBlocked(cx - step, destY, 2)) {
                    return new int[] {cx, destY};
                }
                cx -= step;
            }
            if(cx < destX) {
                cx = destX;
            }
            return new int[] {cx, y};
        }
        if(dir == 3)
        {
            int cx = x;
            for(int scan = x; scan < destX; scan += step)
            {
                if(CollisionMap.isBlocked(cx + step, destY, 2)) {
                    return new int[] {cx, destY};
                }
                cx += step;
            }
            if(cx > destX) {
                cx = destX;
            }
            return new int[] {cx, y};
        }
        return new int[] {destX, destY};
    }

    /**
     * Applies spawn data: spawn point, health, respawn value, label suffix and name tag. x and y
     * end at the spawn point, and targetX and targetY copy it. Health of 0 or less puts the
     * monster straight into state 8 with its respawn deadline.
     */
    public final void applySpawn(SpawnInfo spawnInfo)
    {
        maxValue = spawnInfo.value;
        frameDelay = spawnInfo.offsetX;
        offsetX = spawnInfo.offsetY;
        homeX = spawnInfo.offsetX;
        homeY = spawnInfo.offsetY;
        x = spawnInfo.minY;
        y = spawnInfo.maxX;
        rng.nextInt(10);
        maxProgress = currentProgress = spawnInfo.timeout;
        category = spawnInfo.type;
        idleTicks = 0;
        velX = 0;
        velY = 0;
        spriteIndex = (byte)spawnInfo.maxY;
        spawned = true;
        x = spawnInfo.offsetX;
        y = spawnInfo.offsetY;
        targetX = x;
        targetY = y;
        visible = spawnInfo.visible;
        subKind = spawnInfo.group;
        locked = spawnInfo.enabled;
        // Groups 3 and 1 append a space and a suffix from Strings to baseName.
        if(subKind == 3) {
            label = (new StringBuffer(String.valueOf(baseName))).append(" ").append(Strings.championSuffix).toString();
        }
        if(subKind == 1) {
            label = (new StringBuffer(String.valueOf(baseName))).append(" ").append(Strings.eliteSuffix).toString();
        }
        if(currentProgress <= 0)
        {
            currentProgress = 0;
            kindCode = 8;
            deadline = System.currentTimeMillis() + maxValue;
            dying = true;
        }
        spawnGroup = spawnInfo.level;
        labelOffset = spawnInfo.delay;
        nameTag = spawnInfo.name;
    }

    /**
     * Orders a walk to (x,y) for the maxValue -1 branch of update; ignored while dead, dying,
     * attacking or not idle, and a repeat of the current target just sets state 0.
     */
    public final void moveTo(short x, short y)
    {
        if(kindCode == 8 || kindCode == 1 || kindCode == 5){
            return;
        }
        if(kindCode == 3){
            return;
        }
        if(targetX == x && targetY == y){
            kindCode = 0;
            return;
        }
        if(!isIdle()){
            return;
        }
        targetX = x;
        targetY = y;
        kindCode = 2;
    }

    // Picks the sprite row (faceDir) and horizontal flip (bodyDir) from the facing.
    private void faceToward(int cx, int cy)
    {
        faceDir = (byte)(y > cy ? 1 : 0);
        bodyDir = (byte)(x - cx > 0 ? 0 : 2);
        bodyDir = 0;
        // Facing 3 sets the flip to 2; left and right keep the row from the y test unless
        // spawnGroup is 3, which uses row 2, and up and down force rows 1 and 0.
        if(facing == 3){
            bodyDir = 2;
            if(spawnGroup == 3) faceDir = 2;
        } else if(facing == 2) {
            if(spawnGroup == 3) faceDir = 2;
        } else if(facing == 0) {
            faceDir = 0;
        } else if(facing == 1){
            faceDir = 1;
        }
    }

    /**
     * Always returns true.
     */
    public final boolean isDone()
    {
        return true;
    }

    /**
     * Returns the state code kindCode.
     */
    public final int getMode()
    {
        return kindCode;
    }

    /**
     * The flag is not read; each call sets frozen and restarts idleCounter.
     */
    public final void setActive(boolean flag)
    {
        frozen = true;
        idleCounter = 0;
    }

    public final String getName()
    {
        return label;
    }

    /**
     * The flag is not read; each call turns respawn off, so the next state 8 marks the monster
     * dead.
     */
    public final void setRespawnDisabled(boolean flag)
    {
        respawnEnabled = false;
    }

    /**
     * Sets the ranged-attack list, reviving a dead monster first. neighbors.get(0) or the existing
     * target must be non-null, since the target's position is read. With maxValue above 0 the
     * monster approaches within ±16 of the target.
     */
    public final void setNeighbors(ObjectList animationPacket)
    {
        if(currentProgress <= 0 || kindCode == 1 || kindCode == 5 || kindCode == 8){
            reset3();
        }
        
        neighbors = animationPacket;
        
        GameObject target;
        if((target = (GameObject)neighbors.get(0)) != null){
            this.target = target;
        }
        facing = Trig.direction(this, this.target);
        faceToward((int)this.target.x, (int)this.target.y);
        
        if(maxValue > 0)
        {
            kindCode = 6;
            fleeX = (short)(this.target.x + ((MathUtil.random(10) < 5) ? 16 : -16));
            fleeY = (short)(this.target.y + ((MathUtil.random(10) < 5) ? 16 : -16));
        }
    }

    /**
     * Runs each tick of state 5 once stunTicks is 0 or less. moveMode 0 counts flashCount down
     * from 10, hiding on odd and showing on even values, and enters state 8 at 0; moveMode above 0
     * first flies moveDuration steps.
     */
    public final void onStunned()
    {
        if(stunTicks > 0){
            return;
        }
        clearEffects();
        if(moveMode == 0)
        {
            flashCount--;
            if(flashCount > 0)
            {
                if(flashCount % 2 == 0){
                    visible4 = true;
                } else {
                    visible4 = false;
                }
            }
            // Entering state 8 sets the respawn deadline to now plus maxValue milliseconds, so
            // 5000 gives 5 s.
            if(flashCount <= 0 && maxValue != -1 && kindCode != 8)
            {
                kindCode = 8;
                deadline = System.currentTimeMillis() + maxValue;
                Drawer.addEffect(x, y, 81);
                dying = true;
                return;
            }
        } else if(moveMode > 0)
        {
            moveTicks++;
            if(!dying)
            {
                x += moveDx;
                y += moveDy;
                // After moveDuration steps the monster keeps flying while it flashes, until
                // flashCount runs out.
                if(moveTicks >= moveDuration)
                {
                    flashCount--;
                    if(flashCount > 0)
                    {
                        if(flashCount % 2 == 0){
                            visible4 = true;
                        } else {
                            visible4 = false;
                        }
                    }
                    if(flashCount <= 0 && maxValue != -1 && kindCode != 8)
                    {
                        kindCode = 8;
                        deadline = System.currentTimeMillis() + maxValue;
                        Drawer.addEffect(x, y, 81);
                        dying = true;
                    }
                }
            }
        }
    }

    /**
     * Keeps its own copy of the damage values; index i is the damage for neighbors.get(i), and
     * index 0 for a single target.
     */
    public final void setDropIds(int damages[])
    {
        dropIds = new int[damages.length];
        for(int i = 0; i < dropIds.length; i++){
            dropIds[i] = damages[i];
        }
    }

    // Knocks the monster back away from the touching object.
    public final void onContact(GameObject gameobject)
    {
        if(paused) {
            return;
        }

        // Only styles other than 4 and 5 that are frozen and idle, not in approach state 6, and
        // within 80 of the spawn point are knocked back.
        if(kind14 != 5 && kind14 != 4 && frozen && isIdle())
        {
            if(gameobject == null){
                return;
            }
            if(kindCode == 6)
                return;
            if(Distance.between(frameDelay, offsetX, x, y) > 80)
                return;
            lastX = x;
            lastY = y;
            kindCode = 4;
            // Example: a monster at (100,100) touched from (90,95) gets 30 and 15; halving to
            // within ±4 yields 3 and 1, and the +4 below makes that 7 and 5.
            knockbackX = (short)((x - gameobject.x) * 3);
            knockbackY = (short)((y - gameobject.y) * 3);
                    
            while(knockbackX > 4 || knockbackY > 4 || knockbackX < -4 || knockbackY < -4)
            {
                knockbackX >>= 1;
                knockbackY >>= 1;
            }
            // In auto mode only the hero pushes; otherwise the hero adds the extra 4 only within
            // 32 pixels, and other objects always add it.
            if(GameScreen.autoMode)
            {
                if(gameobject != GameScreen.hero)
                {
                    knockbackX = 0;
                    knockbackY = 0;
                } else
                {
                    if(knockbackX > 0){
                        knockbackX += 4;
                    }
                    if(knockbackX < 0){
                        knockbackX -= 4;
                    }
                    if(knockbackY > 0){
                        knockbackY += 4;
                    }
                    if(knockbackY < 0){
                        knockbackY -= 4;
                    }
                }
            } else
            if(gameobject == GameScreen.hero)
            {
                    if(MathUtil.isNear(this, GameScreen.hero, 32))
                    {
                        if(knockbackX > 0){
                            knockbackX += 4;
                        }
                        if(knockbackX < 0){
                            knockbackX -= 4;
                        }
                        if(knockbackY > 0){
                            knockbackY += 4;
                        }
                        if(knockbackY < 0){
                            knockbackY -= 4;
                        }
                    }
            } else
            {
                if(knockbackX > 0){
                    knockbackX += 4;
                }
                if(knockbackX < 0){
                    knockbackX -= 4;
                }
                if(knockbackY > 0){
                    knockbackY += 4;
                }
                if(knockbackY < 0){
                    knockbackY -= 4;
                }
            }
        }
    }

    /**
     * Returns subKind, the group from SpawnInfo.
     */
    public final byte getKindValue()
    {
        return subKind;
    }

    /**
     * Never idle while not frozen, which keeps styles 4 and 5 from walking.
     */
    public final boolean isIdle()
    {
        if(!frozen) {
            return false;
        }
        return super.isIdle();
    }

    // Revives the monster at its spawn point with full health.
    private void reset3()
    {
        clearEffects();
        dead = false;
        dying = false;
        visible4 = true;
        // stunTicks -1 stops its countdown; health returns to maxProgress, and the position,
        // targetX and targetY move to the spawn point.
        stunTicks = -1;
        facing = (byte)rng.nextInt(4);
        wanderDelay = MathUtil.randomRange(10, 20);
        kindCode = 0;
        wanderTimer = 0;
        deadline = 0L;
        velY = 0;
        velX = 0;
        idleTicks = 0;
        currentProgress = maxProgress;
        pathStep = 0;
        moveDy = 0;
        moveDx = 0;
        moveTicks = 0;
        
        targetX = x;
        targetY = y;
        idleTicks = 0;
        moveDx = 0;
        moveDy = 0;
        moveTicks = 0;
        dying = false;
        flashCount = 0;
        visible4 = true;
        effectTicks = 0;
        lives = 0;
        
        x = targetX = frameDelay;
        y = targetY = offsetX;
        target = null;
    }

    /**
     * Kills the monster. Id 88 is removed from the world at once and clears the dialog and
     * boss-fight flags; maxValue -1 or -2 is marked dead; with no attacker it goes straight to
     * state 8, otherwise state 5 flashes or flies away first.
     */
    public final void onAttacked(GameObject go)
    {
        clearEffects();
        currentProgress = 0;
        if(monsterId == 88) {
            GameScreen.activeDialog = null;
            GameScreen.bossFight = false;
            GameMain.world.actors.remove(this);
            GameMain.world.focusTarget = null;
            return;
        }
        if(GameMain.world.focusTarget != null && GameMain.world.focusTarget.equals(this)) {
            GameMain.world.focusTarget = null;
        }
        if(maxValue == -1 || maxValue == -2)
        {
            dead = true;
            return;
        }
        if(go == null)
        {
            dying = true;
            Drawer.addEffect(x, y, 81);
            kindCode = 8;
            deadline = Util.now() + maxValue;
        } else
        {
            // moveMode picks the death style; the flight vector is recomputed below from the angle
            // to the attacker.
            moveMode = (byte)MathUtil.random(3);
            kindCode = 5;
            if(moveMode == 0)
                flashCount = 10;
            else
            if(moveMode > 0)
            {
                // fly away from the attacker
                dying = false;
                moveTicks = 0;
                moveDx = x - go.x << 1;
                moveDy = y - go.y << 1;
                moveDx = (moveDx << 1) / 3;
                moveDy = (moveDy << 1) / 3;
                moveDy = 0;
                int i = Trig.angle(x - go.x, y - go.y);
                int j = MathUtil.randomRange(5, 8);
                // A speed of 5..8 along the angle away from the attacker; the Trig.cos and
                // Trig.sin products are shifted right by 10 bits.
                moveDx = j * Trig.cos(i) >> 10;
                moveDy = j * Trig.sin(i) >> 10;
                // pathStep of 3..6 shifts the drawn sprite down during the flight; reset3 clears
                // it.
                pathStep = MathUtil.randomRange(3, 6);
                flashCount = 10;
                moveDuration = 5;
            }
        }
        if(GameMain.world.focusTarget != null && GameMain.world.focusTarget.equals(this)) {
            GameMain.world.focusTarget = null;
        }
    }

    /**
     * Returns width, filled from the sprite frame on the first render.
     */
    public final int getHp()
    {
        return width;
    }

    /**
     * Sets health to 0 and keeps a state 8 monster drawn for damages ticks through stunTicks;
     * maxValue -1 or -2 also marks it dead.
     */
    public final void setCount(int damages)
    {
        currentProgress = 0;
        if(maxValue == -1 || maxValue == -2) { 
            dead = true;
        }
        
        stunTicks = damages;
    }

    /**
     * False when any kind 0 actor passes MathUtil.isWithin with its position shifted by 16 and a
     * size of 32; monsters are kind 1 and never count.
     */
    private static boolean isFreeCell(int cellX, int cellY)
    {
        for(int i = 0; i < GameMain.world.actors.size(); i++)
        {
            GameObject gameobject;
            if((gameobject = (GameObject)GameMain.world.actors.get(i)) != null && gameobject.kind == 0 && MathUtil.isWithin(gameobject.x - 16, gameobject.y - 16, cellX, cellY, 32)){
                return false;
            }
        }

        return true;
    }

    /**
     * Alive means not in state 1, 5 or 8.
     */
    public final boolean isEnabled()
    {
        return kindCode != 1 && kindCode != 5 && kindCode != 8;
    }

    public final int getMaxHp()
    {
        return height;
    }

    /**
     * With a target this is the current y; otherwise the spawn y.
     */
    public final int getCenterY()
    {
        if(target != null){
            return y;
        }
        return offsetX;
    }

    /**
     * With a target this is the current x; otherwise the spawn x.
     */
    public final int getCenterX()
    {
        if(target != null){
            return x;
        }
        return frameDelay;
    }

    /**
     * Returns category, set from SpawnInfo.type.
     */
    public final int getLayer()
    {
        return category;
    }

    /**
     * Drops the shared random source; cinitclone must run before another monster is built or
     * revived.
     */
    public static void clears()
    {
        rng = null;
    }

    // Asks the server for a monster template that is not cached yet.
    private void requestTemplate(short tileIndex)
    {
        short arg1 = tileIndex;
        byte arg2 = 0;
        
        if(MathUtil.templates != null && MathUtil.templates[arg1] == null) 
        {
            // The placeholder is stored before sending, so later checks see a non-null entry and
            // do not ask again.
            MathUtil.templates[arg1] = new LevelInfo();
            PacketSender sender = PacketSender.getInstance();
            short argb = arg1;
            int b = arg2;
            PacketSender sender2 = sender;
            // Packet 100 carries byte 0 and then the id as a short; send errors are ignored and
            // the placeholder stays.
            ByteStream stream = PacketSender.newPacket((byte)100);
            try
            {
                stream.writer().writeByte(b);
                stream.writer().writeShort(argb);
                sender2.connection.send(stream);
                stream.cleanup();
            }
            catch(Exception e)
            {
            }
        }
    }
}
