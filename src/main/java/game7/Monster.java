/*
 * Models one map monster: it is built from a template in Cache.dataRegistry, placed by
 * applySpawnData, and then driven by update() once per tick. update() runs a state machine held in
 * stance. The states cover idle wandering, walking, returning home, approaching a target, the
 * attack animation, a short hit reaction, a death slide, waiting dead, and jumping in and back.
 * External calls such as setTargets, setDamages, useSkill, startAttack, collideWith and takeHit
 * only change state and velocity fields; the next update() acts on them. tickAnimation emits
 * DamageEffects or floating damage text. onEnd plays the blink or flight death, and respawn()
 * restores the monster at its home point. render draws the label, selection marker, shadow and
 * body from the template's first animation, and every instance shares one static RandomSource.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public class Monster extends Unit2
{
    /**
     * Stays -1 unless set elsewhere; while it is -1, the idle state picks a fresh wander point,
     * and above -1 states 2 and 7 go straight to moveAlongPath.
     */
    private int pathIndex = -1;
    /**
     * Overwritten with Random2.range(16, 32) each time a wander point is chosen, so the initial 40
     * only matters before the first wander.
     */
    private short wanderRadius = 40;
    /**
     * Destination for monsters with respawnDelay -1; moveTo sets it, and the block before the
     * state switch in update() walks toward it.
     */
    public short destX;
    public short destY;
    /**
     * Per-state tick counter; most state changes reset it to 0, and tickAnimation and state 4
     * measure their phases with it.
     */
    public short stateTimer;
    /**
     * Slide velocity used only in state 5, where it is added to the position and then halved each
     * tick.
     */
    public short velocityX;
    public short velocityY;
    /**
     * Index into Random2.templateCache; update() reads speed and sheet from that entry once,
     * guarded by templateLoaded.
     */
    private short cacheIndex;
    /**
     * Current wander or walk point; moveAlongPath treats 0 in either coordinate as having no point
     * and returns to idle.
     */
    private short pathX;
    /**
     * Approach point near attackTarget for state 6, offset by ±16 or ±40 on each axis depending on
     * attackType.
     */
    public short targetX;
    public short targetY;
    private short pathY;
    /**
     * In demo mode, straying more than 160 pixels from this point drops the target and sends the
     * monster home.
     */
    public short spawnX;
    public short spawnY;
    /**
     * Center of the wander box, goal of state 7 and returnHome, and the position respawn() puts
     * the monster back at.
     */
    public short homeX;
    public short homeY;
    /**
     * Targets of a multi-target attack; tickAnimation pairs entry i with damages[i], so both lists
     * must stay aligned.
     */
    public ObjectList targets = new ObjectList();
    /**
     * Drives attack style: 0 approaches to 16 pixels, 1 jumps beside the target and back, 2 and 3
     * attack from range, and 4 and 5 are made immobile by the constructor.
     */
    public byte attackType;
    /**
     * Picked from Random2.nextInt(3) in takeHit; 0 means blink in place, and 1 or 2 means fly away
     * and then blink.
     */
    private byte deathMode;
    public short skillId;
    /**
     * Idle ticks counted in state 0; when idleTimer passes idleLimit, a new wander point is tried.
     */
    private int idleTimer;
    private int idleLimit;
    /**
     * Direction of the last accepted wander or attack; -100 means none yet. A repeated random
     * direction is flipped to its opposite.
     */
    private short lastTurn = -100;
    /**
     * Counts ticks while canAct is false and barOffsetY is not positive; update() re-enables the
     * monster once it passes 15.
     */
    private int aggroTicks;
    /**
     * Attack cycles completed in the current attack; tickAnimation ends the attack once it exceeds
     * 2.
     */
    byte attackCount;
    /**
     * Position saved when a type 1 attack starts, so that state 12 can jump back to it.
     */
    public short returnX;
    public short returnY;
    /**
     * Counted down by update() while non-negative; onEnd does nothing while it is positive, and
     * render shows a state 8 monster only while it is positive. respawn() sets it to -1.
     */
    public int stunTicks;
    /**
     * Cycles 0, 1, 2 and selects the row of the selection marker sprite.
     */
    public int hitPhase;
    /**
     * Wall-clock time in ms; setTarget pushes it 1500 ms ahead only once the previous value has
     * passed.
     */
    private long attackCooldownUntil;
    /**
     * Set by applySpawnData; until then update() keeps asking the server for this group every 15
     * seconds.
     */
    private boolean initialized;
    short templateId;
    /**
     * Position recorded when collideWith starts a push; after the push decays, update() calls
     * moveTo on it.
     */
    private short knockFromX;
    private short knockFromY;
    /**
     * One generator shared by all monsters; clears() nulls it, so cinitclone must run again before
     * constructing or updating monsters.
     */
    private static RandomSource rng;
    /**
     * When true, collideWith ignores contacts, setTarget leaves the cooldown alone, and the demo
     * leash is not applied.
     */
    public boolean immobile = false;
    /**
     * Damage per target for the current attack; it is indexed like targets and read by
     * tickAnimation outside demo mode.
     */
    public int[] damages;
    /**
     * Template name without a rank suffix, so repeated applySpawnData calls rebuild label instead
     * of appending suffixes again.
     */
    private String baseName;
    /**
     * Sprite row chosen by updateFacing: 0 facing down, 1 facing up, 2 for sideways facing when
     * facingMode is 3.
     */
    byte animRow = 0;
    /**
     * Passed to Frame.render; updateFacing sets it to 2 when facing is 3 and to 0 otherwise.
     */
    byte flipMode = 0;
    /**
     * Current frame; nextFrame wraps it through the state's sequence, and tickAnimation sets it
     * from frameData.
     */
    byte frameIndex;
    /**
     * Cleared by disableRespawn; state 8 then marks the monster done instead of respawning it.
     */
    private boolean canRespawn = true;
    public Entity attackTarget;
    /**
     * First index into the template's frameData, set by useSkill; tickAnimation plays that
     * sequence.
     */
    byte skillAnim = 0;
    /**
     * Set when a knockback step would enter a blocked cell. It makes the remaining knock ticks
     * move half-steps back and is cleared once knockTicks goes negative.
     */
    private boolean pushing;
    /**
     * Vertical offset for the title and team icon, taken from the spawn data.
     */
    private short labelOffset;
    /**
     * Ensures the templateCache entry is applied only once per monster.
     */
    private boolean templateLoaded;
    /**
     * Time at which a monster in state 8 respawns, compared against Util.now().
     */
    private long respawnAt;
    /**
     * Last time update() sent a group request, used to space those requests 15000 ms apart.
     */
    private long lastSync;
    private byte[] offsets;
    /**
     * Starts at 0, so the first update() runs one zero-velocity knock step and drops it to -1.
     */
    private short knockTicks;
    private int knockVx;
    private int knockVy;
    /**
     * Position inside the frameData sequence; tickAnimation advances it and wraps it to 0 at the
     * end.
     */
    private byte animStep;
    /**
     * From spawn data; when it is 3, sideways facings use animRow 2. The constructor default of 2
     * keeps rows 0 and 1.
     */
    private byte facingMode;
    /**
     * Text drawn above the monster by drawLabel when it is non-empty.
     */
    private String title;
    /**
     * Per-tick displacement of the flight death, computed in takeHit from the angle away from the
     * hitter.
     */
    private int flightDx;
    private int flightDy;
    /**
     * Added to the drawn y of shadow and body; takeHit sets it to 3..6 for a flight death, and
     * respawn() clears it.
     */
    int drawOffset;
    private int flightTick;
    /**
     * Number of flight ticks before blinking starts; takeHit sets it to 5.
     */
    private int flightLength;
    /**
     * Blink countdown for the death animation; odd values hide the monster, even values show it,
     * and 0 moves it to state 8.
     */
    private byte blinkCount;
    private short offsetX;
    private short offsetY;
    /**
     * Blink visibility read by render; update() forces it back on in every state except 1, 5 and
     * 8.
     */
    public boolean visible;

    static
    {
        // Registers the class with id 9 before the shared generator is seeded.
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Seeding from the current time gives different facings, wander directions and death
        // choices on each run.
        Monster.rng = new RandomSource(Util.now());
    }

    /**
     * Sets only display defaults. Template fields, hp and state keep Java defaults, so templateId
     * is 0 and label is unset until something assigns them.
     */
    public Monster()
    {
        short[] angles = new short[7];
        angles[1] = 45;
        angles[2] = 90;
        angles[3] = 135;
        angles[4] = 180;
        angles[5] = 225;
        angles[6] = 270;
        this.pushing = false;
        this.labelOffset = 0;
        this.templateLoaded = false;
        this.lastSync = Util.now();
        // Five-entry table; update() uses only its length, as the bound of a random draw.
        byte offsetTable[] = new byte[5];
        offsetTable[0] = -2;
        offsetTable[1] = -1;
        offsetTable[3] = 1;
        offsetTable[4] = 2;
        this.offsets = offsetTable;
        this.knockTicks = 0;
        short[] offsets1 =
        {
            -16, 16, 8, -8, 12, -12, 20, -20
        };
        short[] offsets2 =
        {
            -16, 16, 8, -8, 12, -12, 20, -20
        };
        this.animStep = 0;
        int[] steps =
        {
            5, -5, 16, -16
        };
        // Default facingMode 2 keeps sideways facings on rows 0 and 1 until spawn data says
        // otherwise.
        this.facingMode = 2;
        this.title = new String("");
    }

    /**
     * Builds a monster from the template registered under String.valueOf(typeId); name, speed and
     * attack data all come from that entry, so the template must be registered first.
     */
    public Monster(int typeId)
    {
        short[] angles = new short[7];
        angles[1] = 45;
        angles[2] = 90;
        angles[3] = 135;
        angles[4] = 180;
        angles[5] = 225;
        angles[6] = 270;
        this.pushing = false;
        this.labelOffset = 0;
        this.templateLoaded = false;
        this.lastSync = Util.now();
        byte offsetTable[] = new byte[5];
        offsetTable[0] = -2;
        offsetTable[1] = -1;
        offsetTable[3] = 1;
        offsetTable[4] = 2;
        this.offsets = offsetTable;
        this.knockTicks = 0;
        short[] offsets1 =
        {
            -16, 16, 8, -8, 12, -12, 20, -20
        };
        short[] offsets2 =
        {
            -16, 16, 8, -8, 12, -12, 20, -20
        };
        this.animStep = 0;
        int[] steps =
        {
            5, -5, 16, -16
        };
        this.facingMode = 2;
        this.title = new String("");
        // Layer 1 keeps monsters out of isFree, which only counts layer 0 items, so monsters do
        // not block each other's wander points.
        this.layer = 1;
        this.templateId = (short)typeId;
        this.dead = false;
        // Initial facing is a random 0..3 drawn from the shared generator.
        this.facing = (byte)rng.nextBelow(4);
        // The first wander waits 10 to 20 idle ticks.
        this.idleLimit = Random2.range(10, 20);
        this.stance = 0;
        this.idleTimer = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.stateTimer = 0;
        Cache tpl = (Cache)Cache.dataRegistry.get(String.valueOf(typeId));
        this.label = tpl.name;
        this.baseName = this.label;
        // Starting hp only; applySpawnData replaces both hp and maxHp with the spawn value.
        this.hp = 100;
        this.canAct = true;
        this.visible = true;
        this.moveSpeed = tpl.speed;
        // With a server connection, attack type and skill come straight from the template.
        // Offline, the template width is mapped through the switch below.
        if (!Collision.isOffline())
        {
            this.attackType = tpl.type;
            this.skillId = tpl.height;
        }
        else
        {
            // Offline category that selects attackType and skillId; categories not listed fall to
            // the default ranged skill 26.
            short category = tpl.width;

            switch (category)
            {
                // Category 0 matches the default case: ranged, skill 26.
                case 0:
                    this.attackType = 2;
                    this.skillId = 26;
                    break;

                // Close attackers; skillId keeps its current value (0 from the field default),
                // since the timed attack path for type 0 never reads it.
                case 1:
                case 11:
                case 15:
                case 16:
                case 33:
                    this.attackType = 0;
                    break;

                // Jump attackers; startAttack and useSkill save the return point and use state 11
                // for them.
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
                    this.attackType = 1;
                    break;

                // From here on, each category is a ranged attacker with its own skill id, which
                // DamageEffect receives.
                case 3:
                    this.attackType = 2;
                    this.skillId = 7;
                    break;

                case 6:
                    this.attackType = 2;
                    this.skillId = 27;
                    break;

                case 7:
                    this.attackType = 2;
                    this.skillId = 25;
                    break;

                case 18:
                    this.attackType = 2;
                    this.skillId = 2;
                    break;

                case 20:
                    this.attackType = 2;
                    this.skillId = 4;
                    break;

                case 23:
                    this.attackType = 2;
                    this.skillId = 25;
                    break;

                case 24:
                    this.attackType = 2;
                    this.skillId = 21;
                    break;

                case 25:
                    this.attackType = 2;
                    this.skillId = 0;
                    break;

                case 27:
                    this.attackType = 2;
                    this.skillId = 27;
                    break;

                case 28:
                    this.attackType = 2;
                    this.skillId = 5;
                    break;

                case 29:
                    this.attackType = 2;
                    this.skillId = 17;
                    break;

                case 30:
                    this.attackType = 2;
                    this.skillId = 9;
                    break;

                case 32:
                    this.attackType = 2;
                    this.skillId = 7;
                    break;

                case 36:
                    this.attackType = 2;
                    this.skillId = 24;
                    break;

                case 38:
                    this.attackType = 2;
                    this.skillId = 20;
                    break;

                case 42:
                    this.attackType = 2;
                    this.skillId = 11;
                    break;

                case 45:
                    this.attackType = 2;
                    this.skillId = 1;
                    break;

                case 72:
                    this.attackType = 2;
                    this.skillId = -1;
                    break;

                case 77:
                    this.attackType = 2;
                    this.skillId = 31;
                    break;

                // Unknown categories fall back to ranged skill 26, as category 0 does.
                default:
                    this.attackType = 2;
                    this.skillId = 26;
                    break;
            }
        }
        // Types 4 and 5 never move: canAct false stops wandering and approaching, and the aggro
        // re-enable in update() skips these types.
        if (this.attackType == 5 || this.attackType == 4)
        {
            this.canAct = false;
            this.moveSpeed = 0;
        }
    }

    /**
     * Returns the attack type, not an id stored elsewhere.
     */
    public final int getOwnerId()
    {
        return this.attackType;
    }

    /**
     * Enters the hit reaction (state 4), which returns to idle after six ticks except for types 4
     * and 5, and sets the target the idle state then faces.
     */
    public final void setTarget(Entity newTarget)
    {
        this.attackTarget = newTarget;
        this.stance = 4;
        this.stateTimer = 0;
        this.aggroTicks = 0;
        // Compares by subtraction; the cooldown moves only after it has expired. Example: cooldown
        // 1000, now 1200 gives a negative difference, so the new cooldown is 2700.
        if (!this.immobile && this.attackCooldownUntil - Util.now() < 0L)
        {
            this.attackCooldownUntil = Util.now() + 1500L;
        }
    }

    /**
     * Only lowers hp, which may go negative; no state changes here, and update() turns hp <= 0
     * into death only in demo mode.
     */
    public final void damage(int amount)
    {
        this.hp -= amount;
    }

    /**
     * Ignored during the return jump. Otherwise it picks how the attack reaches the target and
     * resets the attack counters.
     */
    public final void startAttack()
    {
        if (this.stance == 12)
        {
            return;
        }
        // Jump attack: save the current spot, and state 11 teleports beside the target on the next
        // update.
        if (this.attackType == 1)
        {
            this.stance = 11;
            this.returnX = this.x;
            this.returnY = this.y;
        }
        else if (this.attackType == 0)
        {
            this.stance = 6;
            this.targetX = (short)(this.attackTarget.x + (Random2.nextInt(10) < 5 ? 16 : -16));
            this.targetY = (short)(this.attackTarget.y + (Random2.nextInt(10) < 5 ? 16 : -16));
        }
        else
        {
            // Ranged attackers aim 40 pixels off each axis, but state 6 stops them once either
            // axis is within 70.
            this.stance = 6;
            this.targetX = (short)(this.attackTarget.x + (Random2.nextInt(10) < 5 ? 40 : -40));
            this.targetY = (short)(this.attackTarget.y + (Random2.nextInt(10) < 5 ? 40 : -40));
        }
        // Monsters with respawnDelay -1 skip any approach and play the attack animation where they
        // stand.
        if (this.respawnDelay == -1)
        {
            this.stance = 3;
        }
        this.velocityY = 0;
        this.velocityX = 0;
        this.stateTimer = 0;
        this.attackCount = 0;
        this.attackCount = 0;
    }

    /**
     * Starts a skill attack. How the monster reaches the target depends on respawnDelay and
     * attackType, and the frame sequence restarts from step 0.
     */
    public void useSkill(int skill)
    {
        // skillAnim is stored before the state check, so it changes even while a return jump ignores
        // the skill.
        this.skillAnim = (byte)skill;
        this.visible = true;
        if (this.stance == 12)
        {
            return;
        }
        this.animStep = 0;
        // Positive delays and -2 reach the target by type: jump (1), close approach (0), or attack
        // in place (2, 3 and others).
        if (this.respawnDelay > 0 || this.respawnDelay == -2)
        {
            if (this.attackType == 1)
            {
                this.returnX = this.x;
                this.returnY = this.y;
                this.stance = 11;
            }
            else if (this.attackType == 0)
            {
                this.stance = 6;
                this.targetX = (short)(this.attackTarget.x + (Random2.nextInt(10) < 5 ? 16 : -16));
                this.targetY = (short)(this.attackTarget.y + (Random2.nextInt(10) < 5 ? 16 : -16));
            }
            else
            {
                this.stance = 3;
            }
        }
        // For respawnDelay -1 the passed skill also replaces skillId, which the DamageEffect in
        // tickAnimation uses.
        if (this.respawnDelay == -1)
        {
            this.stance = 3;
            this.skillId = (short)skill;
        }
        this.velocityY = 0;
        this.velocityX = 0;
        this.stateTimer = 0;
        this.attackCount = 0;
    }

    public final short getSkillAnim()
    {
        return this.skillAnim;
    }

    /**
     * Looks up the template on every call; the result depends only on the layer of its first
     * animation.
     */
    public final boolean hasDebuff()
    {
        Frame anim = null;
        ObjectList frames = new ObjectList();
        Cache tpl;
        if ((tpl = (Cache)Cache.dataRegistry.get(String.valueOf(this.templateId))) != null)
        {
            frames = tpl.getAnimations();
        }
        // Templates whose first animation layer is -5 or lower count as debuffed; they ignore
        // blocked cells when moving and render shadows even when overlapping.
        if ((anim = (Frame)frames.get(0)) != null && anim.layer <= -5)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the layer of the first animation when it is -5 or lower, else 0; render passes it to
     * the front and back effect drawing.
     */
    public final int getSlot()
    {
        Frame anim = null;
        ObjectList frames = new ObjectList();
        Cache tpl;
        if ((tpl = (Cache)Cache.dataRegistry.get(String.valueOf(this.templateId))) != null)
        {
            frames = tpl.getAnimations();
        }
        if ((anim = (Frame)frames.get(0)) != null && anim.layer <= -5)
        {
            return anim.layer;
        }
        return 0;
    }

    /**
     * Draws the monster for one frame in this order: label, selection marker, front effects,
     * shadow, body, back effects, water overlay, then the base class. A monster in state 8 is
     * drawn only while stunTicks is positive.
     */
    public void render(ScaledGraphics g)
    {
        if (this.stance == 8 && this.stunTicks <= 0)
        {
            return;
        }
        if (!this.visible)
        {
            return;
        }
        Frame anim = null;
        ObjectList frames = new ObjectList();
        Cache tpl;
        if ((tpl = (Cache)Cache.dataRegistry.get(String.valueOf(this.templateId))) != null)
        {
            frames = tpl.getAnimations();
        }
        // With no animations loaded, nothing is drawn, not even the label.
        if (frames.size() == 0)
        {
            return;
        }
        try
        {
            this.drawLabel(g);
            anim = (Frame)frames.get(0);
            if (anim != null)
            {
                byte shadowIndex = anim.shadowFrame;
                // The marker appears only on the screen's selected target; its 36x14 row is chosen
                // by hitPhase and drawn 7 pixels below y.
                if (GameCanvas.mainScreen.target != null && this.equals(GameCanvas.mainScreen.target))
                {
                    g.drawRegion(GameScreen.targetMarker, 0, this.hitPhase * 14, 36, 14, 0, this.x, this.y + 7, 3);
                }
                this.drawEffectsFront(g, this.getSlot());
                Cache tpl2;
                if ((tpl2 = (Cache)Cache.dataRegistry.get(String.valueOf(this.templateId))) != null)
                {
                    // Caches the sprite size from the animation the first time either dimension is
                    // still zero.
                    if (this.barWidth == 0 || this.height == 0)
                    {
                        this.barWidth = anim.getWidth();
                        this.height = anim.getHeight();
                    }
                    byte currentState = this.stance;
                    // A non-negative shadowFrame selects an image from GameScreen.bImgs, drawn at
                    // the current frame's offset.
                    if (shadowIndex > -1)
                    {
                        byte frameOffset[] = anim.getFrameOffset(anim.getFrameId(this.frameIndex, currentState, this.animRow));
                        // In the attack state with frame sequences, frameIndex is already a frame
                        // id from frameData, so it is used directly rather than mapped through
                        // state and row.
                        if (currentState == 3 && tpl2.frameData != null && tpl2.frameData.length > 0)
                        {
                            frameOffset = anim.getFrameOffset(this.frameIndex);
                        }
                        // Templates with layer -5 or lower keep their shadow in water; all others
                        // drop it there.
                        if (this.hasDebuff())
                        {
                            if (this.isNotBurning())
                            {
                                int px = this.x + frameOffset[0];
                                int py = this.y - this.bounceHeight + this.drawOffset + frameOffset[1];
                                g.drawImage(GameScreen.bImgs[shadowIndex], px, py, 0);
                            }
                        }
                        else if (!this.inWater && this.isNotBurning())
                        {
                            int px = this.x + frameOffset[0];
                            int py = this.y - this.bounceHeight + this.drawOffset + frameOffset[1];
                            g.drawImage(GameScreen.bImgs[shadowIndex], px, py, 0);
                        }
                    }
                    // The body uses the same frame id choice as the shadow, so the two stay
                    // aligned.
                    if (this.isNotBurning())
                    {
                        if (currentState == 3 && tpl2.frameData != null && tpl2.frameData.length > 0)
                        {
                            anim.render(g,
                                    this.frameIndex,
                                    this.x, this.y - this.bounceHeight - this.barOffsetY + this.drawOffset,
                                    this.flipMode,
                                    tpl2.getSheet()
                                  );
                        }
                        else
                        {
                            anim.render(g,
                                    anim.getFrameId(this.frameIndex, currentState, this.animRow),
                                    this.x, this.y - this.bounceHeight - this.barOffsetY + this.drawOffset,
                                    this.flipMode,
                                    tpl2.getSheet()
                                  );
                        }
                    }
                }
            }
            this.drawEffectsBack(g, this.getSlot());
            // Water overlay rows: 0 when idle or facing 0 or 1, else 40, plus 20 on alternating
            // two-frame steps. Example: facing 2 while walking at frameCounter 6 gives 40 + (3 %
            // 2) * 20 = 60.
            if (this.inWater && !this.hasDebuff())
            {
                int imgIndex = (this.stance == 0 || this.facing == 1 || this.facing == 0) ? 0 : 40;
                imgIndex += ((GameCanvas.frameCounter / 2) % 2) * 20;
                g.drawRegion(GameScreen.cursorImage4, 0, imgIndex, 44, 20, 0, this.x, this.y, 3);
            }
            // The base class draws last, on top of the body.
            super.render(g);
            return;
        }
        catch (Exception exc)
        {
            // Any exception ends drawing for this frame, and the base class render is skipped.
            new StringBuffer(" loi ne monster: ").append(this.groupId).append(" > ").append(this.templateId).append(" >> ").append(exc.toString()).toString();
            return;
        }
    }

    /**
     * Draws the title as shadow text one pixel right, then normal text, above the sprite. Example:
     * y 200, height 40, barOffsetY 0, labelOffset 0 puts the text at 200 + 15 - 55 = 160, and the
     * team icon at 175.
     */
    public final void drawLabel(ScaledGraphics g)
    {
        if (!this.title.equals(""))
        {
            Font.shadowFont.drawText(g, this.title, this.x + 1, this.y + 15 - (this.height + 15) - this.barOffsetY + this.labelOffset, 2, false);
            Font.normalFont.drawText(g, this.title, this.x, this.y + 15 - (this.height + 15) - this.barOffsetY + this.labelOffset, 2, false);
        }
        // Mode icons 0..6 each have three 12-pixel frames stepped every three ticks. Example:
        // icon 2 at tick 4 uses row 12*(6+1) = 84.
        if (this.teamId >= 0 && this.teamId <= 6)
        {
            Image icons = GameScreen.pkImg;
            g.drawRegion(icons, 0, 12 * (this.teamId * 3 + (GameCanvas.frameCounter / 3) % 3), 12, 12, 0, this.x, this.y + 30 - (this.height + 15) - this.barOffsetY + this.labelOffset, 3);
        }
    }

    /**
     * Does nothing.
     */
    public final void drawEmpty(ObjectList frames, int anim)
    {
    }

    /**
     * Stance 1 has no case in update(), so the monster stays there: it never respawns, receives no
     * input and gets no push movement.
     */
    public final void kill()
    {
        this.hp = 0;
        this.clearEffects();

        this.stance = 1;
    }

    /**
     * Drops the target. Within 50 pixels of home the monster walks back (state 7); farther away it
     * teleports home and idles, with effect 81 at both ends.
     */
    public final void returnHome()
    {
        this.attackTarget = null;
        // Dead, dying and sliding monsters keep their state; only attackTarget is cleared.
        if (this.stance == 8 || this.stance == 1)
        {
            return;
        }
        if (this.stance == 5)
        {
            return;
        }
        if (Geometry.distance(this.x, this.y, this.homeX, this.homeY) <= 50)
        {
            this.stance = 7;
        }
        else
        {
            SpriteSheet.addEffect(this.x, this.y, 81);
            this.x = this.homeX;
            this.y = this.homeY;
            this.stance = 0;
            SpriteSheet.addEffect(this.x, this.y, 81);
        }
    }

    /**
     * Advances the attack (state 3). With template frame sequences it steps the sequence;
     * otherwise it runs a timer of 7-tick cycles that deal damage by attackType.
     */
    public void tickAnimation()
    {
        Cache tpl;
        if ((tpl = (Cache)Cache.dataRegistry.get(String.valueOf(this.templateId))) != null
                && tpl.frameData != null && tpl.frameData.length > 0)
        {
            // With frame sequences, skillAnim picks the sequence and animRow the row. Finishing the
            // sequence returns to idle, so the animation length sets the attack length.
            byte sequence[] = tpl.frameData[this.skillAnim][this.animRow];
            this.frameIndex = sequence[this.animStep];
            this.animStep++;
            // Writes each step to standard output.
            System.out.println("frame: " + this.frameIndex + " " + this.animStep + " " + sequence.length);
            if (this.animStep > sequence.length - 1)
            {
                this.animStep = 0;
                this.frameIndex = 0;
                this.stance = 0;
            }
            return;
        }
        // Timer mode: each call is one tick of the current cycle.
        this.stateTimer++;
        // Three completed cycles end the attack on the next tick.
        if (this.attackCount > 2)
        {
            this.stance = 0;
            return;
        }

        // Negative respawnDelay other than -2 fires one skill DamageEffect for all targets, with the
        // damages array, at tick 6, then idles.
        if (this.respawnDelay < 0 && this.respawnDelay != -2)
        {
            if (this.stateTimer >= 6)
            {
                DamageEffect evt = new DamageEffect(this.skillId, this, this.targets, this.damages);
                EffectList.addForeSprite(evt);
                this.stance = 0;
            }
            if (this.stateTimer > 6)
            {
                this.stateTimer = 0;
                return;
            }
        }
        else
        {
            // A cycle ends when the timer passes 6, so ranged and jump types act on the seventh
            // tick.
            if (this.stateTimer > 6)
            {
                // Ranged types fire once per attack (attackCount 0): one DamageEffect per target, using
                // damages[i] by list index.
                if (((this.attackType == 2 || this.attackType == 3) && this.attackCount == 0))
                {
                    if (this.targets.size() > 0)
                    {
                        // Hit every target in the list
                        for (int i = 0; i < this.targets.size(); i++)
                        {
                            Entity target;
                            if ((target = (Entity)this.targets.get(i)) != null)
                            {
                                int dmg = 0;
                                // Demo mode ignores damages and rolls 200 to 250 per target.
                                if (GameScreen.demoRunning)
                                {
                                    dmg = Random2.range(200, 250);
                                }
                                else
                                {
                                    dmg = this.damages[i];
                                }
                                DamageEffect evt = new DamageEffect(this.attackType, this.skillId, this, target, dmg);
                                EffectList.addForeSprite(evt);

                                // The first listed target becomes attackTarget so that later facing and
                                // chasing follow it.
                                if (i == 0)
                                {
                                    this.attackTarget = target;
                                }
                            }
                        }
                    }
                    else
                    {
                        // With an empty targets list, a single hit goes to attackTarget using
                        // damages[0].
                        int dmg = 0;
                        if (GameScreen.demoRunning)
                        {
                            dmg = 200;
                        }
                        else
                        {
                            dmg = this.damages[0];
                        }
                        DamageEffect evt = new DamageEffect(this.attackType, this.skillId, this, this.attackTarget, dmg);
                        // Skill 21 is queued through a different EffectList entry than other skills.
                        if (this.skillId == 21)
                        {
                            EffectList.addBackSprite(evt);
                        }
                        else
                        {
                            EffectList.addForeSprite(evt);
                        }
                    }
                }
                else if (this.attackType == 1)
                {
                    this.stance = 0;
                }
                if (this.respawnDelay == -1)
                {
                    this.stance = 0;
                }
                this.stateTimer = 0;
                this.attackCount++;
            }
            // Jump attacks show their damage once, at timer 6 of the first cycle: the next tick
            // passes 6, resets the timer and ends the attack.
            if ((this.attackType == 1 && this.stateTimer > 5 && this.attackCount == 0))
            {
                int dmg = 0;
                if (GameScreen.demoRunning)
                {
                    dmg = 200;
                }
                else
                {
                    dmg = this.damages[0];
                }
                // Floating damage text 35 pixels above the target, then reset() on the target and
                // effect 30 at the same height.
                GameCanvas.mainScreen.addTimedMessage("-" + dmg, 2, this.attackTarget.x, this.attackTarget.y - 35, -1, -2);

                if (this.attackTarget != null)
                {
                    this.attackTarget.reset();
                }
                SpriteSheet.addEffect(this.attackTarget.x, this.attackTarget.y - 35, 30);
            }
            // Close attackers reset the timer here at 6, so the seventh-tick branch above never
            // runs for them. Hits repeat every six ticks, text appears only on the first, and the
            // check at the top ends the attack after the third.
            if ((this.attackType == 0 && this.stateTimer > 5))
            {
                int dmg = 0;
                if (GameScreen.demoRunning)
                {
                    dmg = 200;
                }
                else
                {
                    dmg = this.damages[0];
                }
                if (this.attackCount == 0)
                {
                    GameCanvas.mainScreen.addTimedMessage("-" + dmg, 2, this.attackTarget.x, this.attackTarget.y - 15, -1, -2);

                    this.attackTarget.reset();
                    SpriteSheet.addEffect(this.attackTarget.x, this.attackTarget.y - 20, 30);
                }
                if (this.stance != 0 && this.attackCount > 2)
                {
                    this.stance = 0;
                }
                this.stateTimer = 0;
                this.attackCount++;
            }
        }
    }

    /**
     * Advances frameIndex by one and wraps it at the length of the sequence for the current stance
     * and row. Example: a length of 4 gives 0, 1, 2, 3, 0.
     */
    public void nextFrame()
    {
        Frame anim = null;
        ObjectList frames = new ObjectList();
        Cache tpl;
        if ((tpl = (Cache)Cache.dataRegistry.get(String.valueOf(this.templateId))) != null)
        {
            frames = tpl.getAnimations();
        }
        if (frames.size() > 0)
        {
            anim = (Frame)frames.get(0);
            byte currentState = this.stance;
            this.frameIndex = (byte)((this.frameIndex + 1) % anim.getSequence(currentState, this.animRow).frames.length);
        }
    }

    /**
     * One game tick: timers, knockback, aggro recovery, group requests, template loading and
     * server-driven walking, then the state switch, push decay, effects, demo death, and finally
     * the base update.
     */
    public void update()
    {
        // Blinking may leave visible false. Restoring it outside states 1, 5 and 8 stops a revived
        // monster from staying hidden.
        if (this.stance != 5 && this.stance != 8 && this.stance != 1 && !this.visible)
        {
            this.visible = true;
        }

        // hitPhase cycles 0,1,2 every two frames and picks the row of the selection marker in
        // render().
        if (GameCanvas.frameCounter % 2 == 0)
        {
            // Advances every other frame, so each marker row shows for two frames.
            this.hitPhase = (this.hitPhase + 1) % 3;
        }

        try
        {
            if (this.stunTicks >= 0)
            {
                this.stunTicks--;
            }
            // Falls 5 per tick until it first drops below 0. Example: 12, 7, 2, -3.
            if (this.bounceHeight >= 0)
            {
                this.bounceHeight -= 5;
            }
            // Knockback moves against knockVx/knockVy and shrinks both by one per tick. Once a
            // step would enter a blocked cell, the remaining ticks move half the velocity the
            // other way.
            if (this.knockTicks >= 0)
            {
                int nextX = this.x - this.knockVx;
                int nextY = this.y - this.knockVy;
                if (!Collision.isSolid(nextX, nextY, Collision.BLOCKED) && !this.pushing)
                {
                    this.x -= this.knockVx;
                    this.y -= this.knockVy;
                    this.knockVx--;
                    this.knockVy--;
                }
                else
                {
                    this.x += (this.knockVx / 2);
                    this.y += (this.knockVy / 2);
                    this.pushing = true;
                }
                // Staying more than 36 pixels from attackTarget ends the push at once.
                if (this.attackTarget != null && Geometry.distance(this.x, this.y, this.attackTarget.x, this.attackTarget.y) > 36)
                {
                    this.knockVx = 0;
                    this.knockVy = 0;
                    this.knockTicks = 0;
                }
                this.knockTicks--;
            }
            else
            {
                this.pushing = false;
            }
            // Disabled monsters count ticks toward re-enabling, but only while barOffsetY is not
            // positive.
            if (!this.canAct && this.barOffsetY <= 0)
            {
                this.aggroTicks++;
            }
            // Demo-only leash: more than 160 pixels from spawn drops the target and starts the
            // walk home.
            if (GameScreen.demoRunning && Geometry.distance(this.spawnX, this.spawnY, this.x, this.y) > 160
                    && this.stance != 7 && !this.immobile)
            {
                this.attackTarget = null;
                this.stance = 7;
            }
            // After 16 counted ticks the monster may act again, except immobile types and
            // respawnDelay -1 monsters.
            if (this.aggroTicks > 15 && this.attackType != 4 && this.attackType != 5 && this.respawnDelay != -1)
            {
                this.aggroTicks = 0;
                this.canAct = true;
            }
            // Frames advance before the state switch, so a state change in the switch takes effect
            // on the next tick's frame.
            nextFrame();
            // Retries at most every 15 seconds while spawn data has not arrived or hp exceeds
            // maxHp.
            if ((!this.initialized || this.hp > this.maxHp) && Util.now() - this.lastSync > 15000L)
            {
                this.lastSync = Util.now();
                GameCanvas.mainScreen.manager.sendUse(this.groupId);
            }

            // One-time use of the template cache entry: its speed replaces moveSpeed, and its
            // sheet is loaded if absent.
            if (Random2.templateCache != null && Random2.templateCache[this.cacheIndex] != null
                    && !this.templateLoaded)
            {
                short index = this.cacheIndex;
                if (Random2.templateCache != null && Random2.templateCache[index] == null)
                {
                    Random2.templateCache[index] = new Cache();
                    ServerSender net = ServerSender.getInstance();
                    DataBuffer msg = ServerSender.newPacket((byte) 100);
                    try {
                        msg.getOutput().writeByte(0);
                        msg.getOutput().writeShort(this.cacheIndex);
                        net.connection.sendPacket(msg);
                        msg.close();
                    } catch (Exception e) {
                    }
                }
                System.currentTimeMillis();
                this.templateLoaded = true;
                this.moveSpeed = Random2.templateCache[this.cacheIndex].speed;
                if (Random2.templateCache[this.cacheIndex].getSheet() == null)
                {
                    Random2.templateCache[this.cacheIndex].load();
                }
            }

            // Monsters with respawnDelay -1 are moved here toward destX/destY, before the switch;
            // the attack state is skipped so their animation is not cut off.
            if (this.respawnDelay == -1 && this.stance != 3)
            {
                if (this.isClear()) {
                    if (this.destX == this.x && this.destY == this.y) {
                        this.stance = 0;
                    } else {
                        boolean above = false;
                        boolean left = false;
                        int distX = Math.abs(this.x - this.destX);
                        int distY = Math.abs(this.y - this.destY);

                        // Snaps an axis that is within one step. x uses <= and y uses <, so with
                        // moveSpeed 4 a 4-pixel x gap snaps but a 4-pixel y gap does not.
                        if (distX <= this.moveSpeed) {
                            this.x = this.destX;
                            left = true;
                        }
                        if (distY < this.moveSpeed) {
                            this.y = this.destY;
                            above = true;
                        }
                        // Landing in a blocked cell teleports to the destination at once and ends
                        // the walk.
                        if (Collision.isSolid(this.x, this.y, Collision.BLOCKED)) {
                            SpriteSheet.addEffect(this.x, this.y, 81);
                            this.x = this.destX;
                            this.y = this.destY;
                            left = true;
                            above = true;
                            this.stance = 0;
                        }
                        int dist = Geometry.distance(this.x, this.y, this.destX, this.destY);
                        // Stops once both axes have snapped or the monster is within 25 pixels;
                        // otherwise it steps x first and y only after x matches.
                        if (left && above || dist <= 25) {
                            this.velocityY = 0;
                            this.velocityX = 0;
                            this.stateTimer = 0;
                            this.stance = 0;
                        } else if (this.x < this.destX) {
                            this.x += this.moveSpeed;
                            this.facing = 3;
                        } else if (this.x > this.destX) {
                            this.x -= this.moveSpeed;
                            this.facing = 2;
                        } else if (this.y > this.destY) {
                            this.y -= this.moveSpeed;
                            this.facing = 1;
                        } else if (this.y < this.destY) {
                            this.facing = 0;
                            this.y += this.moveSpeed;
                        }
                        // Sprite row and flip follow the direction toward the destination.
                        this.updateFacing(this.destX, this.destY);
                    }
                }
            }

            switch (this.stance)
            {
                case 0:
                    // An idle monster with a target keeps facing it.
                    if (this.attackTarget != null && this.respawnDelay != -1 && this.canAct)
                    {
                        if (this.x > this.attackTarget.x)
                        {
                            this.facing = 2;
                        }
                        else
                        {
                            this.facing = 3;
                        }
                        this.updateFacing(this.attackTarget.x, this.attackTarget.y);
                    }
                    // With no target, it turns toward the player within 80 pixels but does not
                    // move.
                    if (this.attackTarget == null && this.canAct && Geometry.distance(this, GameScreen.player) <= 80)
                    {
                        this.updateFacing(GameScreen.player.x, GameScreen.player.y);
                    }
                    // Disabled and server-driven monsters never start wandering.
                    if (!this.canAct || this.respawnDelay == -1)
                    {
                        break;
                    }
                    // The drawn value is discarded. The call still advances the shared generator,
                    // which shifts every later render.
                    rng.nextBelow(this.offsets.length - 1);
                    this.idleTimer++;
                    // Idle time is up: choose a direction and a point in a box around home, or
                    // around the midpoint with the target.
                    if (this.idleTimer > this.idleLimit)
                    {
                        if (this.pathIndex == -1)
                        {
                            this.wanderRadius = (short)Random2.range(16, 32);
                            short minX = (short)(this.homeX - this.wanderRadius);
                            short maxX = (short)(this.homeX + this.wanderRadius);
                            short minY = (short)(this.homeY - this.wanderRadius);
                            short maxY = (short)(this.homeY + this.wanderRadius);
                            // With a target, the box centers between them. Example: x 100, target
                            // x 140, radius 20 gives minX 100 and maxX 140.
                            if (this.attackTarget != null)
                            {
                                minX = (short)((this.x + this.attackTarget.x) / 2 - this.wanderRadius);
                                maxX = (short)((this.x + this.attackTarget.x) / 2 + this.wanderRadius);
                                minY = (short)((this.y + this.attackTarget.y) / 2 - this.wanderRadius);
                                maxY = (short)((this.y + this.attackTarget.y) / 2 + this.wanderRadius);
                            }
                            // Direction codes match facing: 0 down, 1 up, 2 left, 3 right.
                            byte dir = (byte)rng.nextBelow(4);
                            // Never repeats the previous direction; a repeat is turned into its
                            // opposite. Example: last 2 and drawn 2 becomes 3.
                            if (this.lastTurn != -100 && this.lastTurn == dir)
                            {
                                if (dir == 2)
                                {
                                    dir = 3;
                                }
                                else if (dir == 3)
                                {
                                    dir = 2;
                                }
                                else if (dir == 1)
                                {
                                    dir = 0;
                                }
                                else if (dir == 0)
                                {
                                    dir = 1;
                                }
                            }
                            // The point lies on the box edge along the chosen axis; an upward walk
                            // aims 15 pixels past the top edge.
                            if (dir == 2)
                            {
                                this.pathX = minX;
                                this.pathY = this.y;
                            }
                            else if (dir == 3)
                            {
                                this.pathX = maxX;
                                this.pathY = this.y;
                            }
                            else if (dir == 1)
                            {
                                this.pathX = this.x;
                                this.pathY = (short)(minY - 15);
                            }
                            else if (dir == 0)
                            {
                                this.pathX = this.x;
                                this.pathY = maxY;
                            }
                            short endX = this.pathX;
                            short endY = this.pathY;
                            short step = this.moveSpeed;
                            int[] point;
                            // Walk toward the chosen point and stop before the first blocked cell
                            probe:
                            {
                                // Upward scan: steps by moveSpeed, stops at the last open cell
                                // before a blocked one, and clamps to endY if it overshoots.
                                if (dir == 1)
                                {
                                    int cy = this.y;
                                    int scanY = this.y;
                                    while (true)
                                    {
                                        if (scanY <= endY)
                                        {
                                            if (cy < endY)
                                            {
                                                cy = endY;
                                            }
                                            point = new int[] { this.x, cy };
                                            break;
                                        }
                                        if (Collision.isSolid(endX, cy - step, Collision.BLOCKED))
                                        {
                                            point = new int[] { endX, cy };
                                            break;
                                        }
                                        cy -= step;
                                        scanY -= step;
                                    }
                                }
                                else if (dir == 0)
                                {
                                    // Downward scan with the same rules, clamped so it does not
                                    // pass endY.
                                    int cy = this.y;
                                    for (int scanY = this.y; scanY < endY; scanY += step)
                                    {
                                        if (Collision.isSolid(endX, cy + step, Collision.BLOCKED))
                                        {
                                            point = new int[] { endX, cy };
                                            break probe;
                                        }
                                        cy += step;
                                    }
                                    if (cy > endY)
                                    {
                                        cy = endY;
                                    }
                                    point = new int[] { this.x, cy };
                                }
                                else if (dir == 2)
                                {
                                    // Leftward scan along the current row, clamped at endX.
                                    int cx = this.x;
                                    for (int scanX = this.x; scanX > endX; scanX -= step)
                                    {
                                        if (Collision.isSolid(cx - step, endY, Collision.BLOCKED))
                                        {
                                            point = new int[] { cx, endY };
                                            break probe;
                                        }
                                        cx -= step;
                                    }
                                    if (cx < endX)
                                    {
                                        cx = endX;
                                    }
                                    point = new int[] { cx, this.y };
                                }
                                else if (dir == 3)
                                {
                                    // Rightward scan along the current row, clamped at endX.
                                    int cx = this.x;
                                    for (int scanX = this.x; scanX < endX; scanX += step)
                                    {
                                        if (Collision.isSolid(cx + step, endY, Collision.BLOCKED))
                                        {
                                            point = new int[] { cx, endY };
                                            break probe;
                                        }
                                        cx += step;
                                    }
                                    if (cx > endX)
                                    {
                                        cx = endX;
                                    }
                                    point = new int[] { cx, this.y };
                                }
                                else
                                {
                                    // Any dir outside 0..3 takes the target as given with no
                                    // collision scan; nextBelow(4) gives only 0..3 here.
                                    point = new int[] { endX, endY };
                                }
                            }
                            this.pathX = (short)point[0];
                            this.pathY = (short)point[1];
                            // The walk starts only if no layer 0 item occupies the endpoint and
                            // the monster is not on a blocked cell. Otherwise idleTimer stays
                            // high, so a new point is tried next tick.
                            if (Monster.isFree(this.pathX, this.pathY) && !Collision.isSolid(this.x, this.y, Collision.BLOCKED)) {
                                this.facing = dir;
                                this.stance = 2;
                                this.idleTimer = 0;
                                this.lastTurn = dir;
                            }
                            // A monster standing on a blocked cell heads home instead.
                            if (Collision.isSolid(this.x, this.y, Collision.BLOCKED))
                                this.stance = 7;
                        }
                    }

                    break;

                case 7:
                case 2:
                    if (this.canAct)
                    {
                        // In these states the timer only cycles 0..6 and does not limit the walk.
                        this.stateTimer++;
                        if (this.stateTimer > 6)
                        {
                            this.stateTimer = 0;
                        }

                        if (this.pathIndex > -1)
                        {
                            this.moveAlongPath();
                            break;
                        }
                        if (this.stance == 7)
                        {
                            // The walk home uses the same snap and x-then-y stepping as the walks
                            // above.
                            short hy = this.homeY;
                            short hx = this.homeX;
                            boolean xDone = false;
                            boolean yDone = false;
                            int dx = Math.abs(this.x - hx);
                            int dy = Math.abs(this.y - hy);

                            if (dx <= this.moveSpeed) {
                                this.x = hx;
                                xDone = true;
                            }
                            if (dy < this.moveSpeed) {
                                this.y = hy;
                                yDone = true;
                            }
                            // Home occupied by a layer 0 item also ends the walk, leaving the
                            // monster where it is. It then waits 20 to 30 ticks before wandering.
                            if (xDone && yDone || !Monster.isFree(hx, hy)) {
                                this.velocityY = 0;
                                this.velocityX = 0;
                                this.stateTimer = 0;
                                this.stance = 0;
                                this.idleLimit = Random2.range(20, 30);
                            } else if (this.x < hx) {
                                this.x += this.moveSpeed;
                                this.facing = 3;
                            } else if (this.x > hx) {
                                this.x -= this.moveSpeed;
                                this.facing = 2;
                            } else if (this.y > hy) {
                                this.y -= this.moveSpeed;
                                this.facing = 1;
                            } else if (this.y < hy) {
                                this.facing = 0;
                                this.y += this.moveSpeed;
                            }
                            this.updateFacing(hx, hy);
                            break;
                        }
                        // State 2 walks to pathX/pathY set by the wander scan.
                        if (this.stance == 2)
                        {
                            this.moveAlongPath();
                        }
                    }

                    break;

                case 3:
                    this.tickAnimation();
                    break;

                case 4:
                    // Hit reaction lasts six ticks; types 4 and 5 stay in state 4 and only reset
                    // the timer.
                    this.stateTimer++;
                    if (this.stateTimer > 5)
                    {
                        this.stateTimer = 0;
                        if (this.attackType != 4 && this.attackType != 5)
                        {
                            this.stance = 0;
                        }
                    }
                    break;

                // State 5 is the death slide. Velocity halves each tick, for example 8, 4, 2, 1,
                // 0, while onEnd runs the blink or flight.
                case 5:
                    this.frameIndex = 3;
                    this.stateTimer++;

                    this.x += this.velocityX;
                    this.y += this.velocityY;
                    this.velocityX = (short)(this.velocityX >> 1);
                    this.velocityY = (short)(this.velocityY >> 1);

                    this.onEnd();
                    break;

                case 6:
                    if (this.attackTarget != null)
                    {
                        // Approach to targetX/targetY. Snapping uses twice the step, so with
                        // moveSpeed 3 an axis within 6 pixels snaps.
                        short ty = this.targetY;
                        short tx = this.targetX;
                        if (this.isClear() && this.respawnDelay != -1)
                        {
                            boolean xDone = false;
                            boolean yDone = false;
                            int dx = Math.abs(this.x - tx);
                            int dy = Math.abs(this.y - ty);
                            if (dx <= (this.moveSpeed << 1))
                            {
                                this.x = tx;
                                xDone = true;
                            }
                            if (dy < (this.moveSpeed << 1))
                            {
                                this.y = ty;
                                yDone = true;
                            }
                            // A blocked landing (except layer -5 templates), or a close attacker
                            // 80+ pixels away on an axis, teleports beside the approach point.
                            // Frame parity picks (+16, -16) or (-16, +16).
                            if (Collision.isSolid(this.x, this.y, Collision.BLOCKED) && !this.hasDebuff() || (dx >= 80 || dy >= 80) && this.attackType == 0)
                            {
                                SpriteSheet.addEffect(this.x, this.y, 81);
                                int offX = 16;
                                int offY = -16;
                                if (GameCanvas.frameCounter % 2 == 0)
                                {
                                    offX = -16;
                                    offY = 16;
                                }
                                this.x = (short) (tx + offX);
                                this.y = (short) (ty + offY);
                                xDone = true;
                                yDone = true;
                            }
                            // Ranged types stop as soon as either axis is within 70 pixels.
                            if ((this.attackType == 2 || this.attackType == 3) && (dx <= 70 || dy <= 70))
                            {
                                xDone = true;
                                yDone = true;
                            }
                            // Arrival switches to the attack state from frame 0, facing the
                            // target, and records that facing as lastTurn.
                            if (dx <= 10 && dy <= 10 || xDone && yDone)
                            {
                                if (this.x > this.attackTarget.x)
                                {
                                    this.facing = 2;
                                }
                                else
                                {
                                    this.facing = 3;
                                }
                                this.velocityY = 0;
                                this.velocityX = 0;
                                this.stateTimer = 0;
                                this.stance = 3;
                                this.frameIndex = 0;
                                if (this.attackTarget != null)
                                {
                                    this.facing = MathUtil.directionTo(this, this.attackTarget);
                                }
                                this.lastTurn = this.facing;
                            }
                            else if (this.x < tx)
                            {
                                this.x += this.moveSpeed;
                                this.facing = 3;
                            }
                            else if (this.x > tx)
                            {
                                this.x -= this.moveSpeed;
                                this.facing = 2;
                            }
                            else if (this.y > ty)
                            {
                                this.y -= this.moveSpeed;
                                this.facing = 1;
                            }
                            else if (this.y < ty)
                            {
                                this.facing = 0;
                                this.y += this.moveSpeed;
                            }
                            this.updateFacing(tx, ty);
                        }
                    }
                    break;

                case 8:
                    // While waiting dead, the monster stops being the screen's target once the
                    // player's stance is 0.
                    if (GameCanvas.mainScreen.target != null && GameCanvas.mainScreen.target == this && GameScreen.player.stance == 0)
                    {
                        GameCanvas.mainScreen.target = null;
                    }
                    // Normal monsters, or any monster on a simple map, wait in state 8 until
                    // respawnAt passes and then respawn(). Others are expired.
                    if (this.respawnDelay != -1 && this.respawnDelay != -2 || Collision.isOffline())
                    {
                        // disableRespawn() clears canRespawn, so such a monster is expired on its
                        // next tick in state 8.
                        if (!this.canRespawn)
                        {
                            this.done = true;
                            return;
                        }
                        // Respawns on the first tick after respawnAt, provided respawn is still
                        // allowed.
                        if (this.respawnAt - Util.now() < 0L && this.canRespawn)
                        {
                            this.respawn();
                        }
                        break;
                    }
                    // Monsters with respawnDelay -1 or -2 on a connected map are expired here
                    // instead of respawning.
                    this.done = true;
                    return;

                case 11:
                {
                    SpriteSheet.addEffect(this.x, this.y, 81);
                    int offX2 = 16;
                    int offY2 = -16;
                    if (GameCanvas.frameCounter % 2 == 0)
                    {
                        offX2 = -16;
                        offY2 = 16;
                    }
                    this.x = (short) (this.attackTarget.x + offX2);
                    this.y = (short) (this.attackTarget.y + offY2);
                    this.stance = 3;
                    break;
                }

                case 12:
                    // Return jump to the spot saved at attack start, then idle.
                    SpriteSheet.addEffect(this.x, this.y, 81);
                    this.x = this.returnX;
                    this.y = this.returnY;
                    this.stance = 0;
                    break;

                default:
                    break;
            }

            // Contact push applies only in live states. Moving into a blocked cell cancels it, and
            // otherwise each axis decays by one toward 0. Example: (6, -3) becomes (5, -2), then
            // (4, -1).
            if (this.stance != 8 && this.stance != 1 && this.stance != 5)
            {
                int nx = this.x + this.pushX;
                int ny = this.y + this.pushY;
                int prevKnockX = this.pushX;
                int prevKnockY = this.pushY;

                if (!Collision.isSolid(nx, ny, Collision.BLOCKED))
                {
                    this.x += this.pushX;
                    this.y += this.pushY;
                }
                else
                {
                    this.pushX = 0;
                    this.pushY = 0;
                }

                if (this.pushX > 0)
                {
                    this.pushX--;
                }
                if (this.pushX < 0)
                {
                    this.pushX++;
                }
                if (this.pushY > 0)
                {
                    this.pushY--;
                }
                if (this.pushY < 0)
                {
                    this.pushY++;
                }

                // When the push has just run out, the monster walks back to where it stood before
                // contact.
                if (this.pushX == 0 && this.pushY == 0 && (prevKnockX != 0 || prevKnockY != 0))
                {
                    this.moveTo(this.knockFromX, this.knockFromY);
                }
            }

            this.updateEffects();
            // In demo mode, hp at or below 0 skips the death slide and goes straight to state 8
            // with a respawn time.
            if (GameScreen.demoRunning && this.hp <= 0 && this.stance != 5 && this.stance != 1 && this.stance != 8)
            {
                this.dead = false;
                this.blinkCount = 0;
                this.stateTimer = 0;
                if (this.stance != 8)
                {
                    this.stance = 8;
                    // respawnAt here uses System.currentTimeMillis, while takeHit with no hitter
                    // uses Util.now; both are compared against Util.now in state 8.
                    this.respawnAt = System.currentTimeMillis() + (long)this.respawnDelay;
                    this.dead = true;
                }
            }
        }
        catch (Exception intentionallyIgnored)
        {
        }
        super.update();
    }

    /**
     * Walks one step toward pathX/pathY using the same snap, blocked-cell teleport and x-then-y
     * order as the approach, and idles on arrival.
     */
    private void moveAlongPath()
    {
        if (!this.isClear())
        {
            return;
        }
        if (this.respawnDelay == -1)
        {
            return;
        }
        if (!this.canAct)
        {
            return;
        }

        short py = this.pathY;
        short px = this.pathX;

        if (this.isClear())
        {
            // A zero coordinate means there is no walk point, so the monster idles at once.
            if (px == 0 || py == 0)
            {
                this.stance = 0;
                return;
            }
            if (this.respawnDelay != -1)
            {
                boolean xDone = false;
                boolean yDone = false;
                int bdx = Math.abs(this.x - px);
                int bdy = Math.abs(this.y - py);
                if (bdx <= this.moveSpeed)
                {
                    this.x = px;
                    xDone = true;
                }
                if (bdy < this.moveSpeed)
                {
                    this.y = py;
                    yDone = true;
                }
                if (Collision.isSolid(this.x, this.y, Collision.BLOCKED) && !this.hasDebuff())
                {
                    SpriteSheet.addEffect(this.x, this.y, 81);
                    int offX = 16;
                    int offY = -16;
                    if (GameCanvas.frameCounter % 2 == 0)
                    {
                        offX = -16;
                        offY = 16;
                    }
                    this.x = (short)(px + offX);
                    this.y = (short)(py + offY);
                    xDone = true;
                    yDone = true;
                }
                // Arrival turns toward any target and waits 50 to 70 ticks before the next wander.
                if (xDone && yDone)
                {
                    this.velocityY = 0;
                    this.velocityX = 0;
                    this.stateTimer = 0;
                    this.stance = 0;
                    if (this.attackTarget != null)
                    {
                        if (this.x > this.attackTarget.x)
                        {
                            this.facing = 2;
                        }
                        else
                        {
                            this.facing = 3;
                        }
                    }
                    this.idleLimit = Random2.range(50, 70);
                    if (this.attackTarget != null)
                    {
                        this.facing = MathUtil.directionTo(this, this.attackTarget);
                    }
                }
                else if (this.x < px)
                {
                    this.x += this.moveSpeed;
                    this.facing = 3;
                }
                else if (this.x > px)
                {
                    this.x -= this.moveSpeed;
                    this.facing = 2;
                }
                else if (this.y > py)
                {
                    this.y -= this.moveSpeed;
                    this.facing = 1;
                }
                else if (this.y < py)
                {
                    this.facing = 0;
                    this.y += this.moveSpeed;
                }
                this.updateFacing(px, py);
            }
        }
    }

    /**
     * Applies server spawn data: respawn delay, home and spawn point, hp, faction and rank suffix,
     * display fields and title. A spawn with hp 0 starts dead in state 8.
     */
    public final void applySpawnData(SpriteData info)
    {
        this.respawnDelay = info.endTime;
        this.homeX = info.left;
        this.homeY = info.top;
        this.spawnX = info.left;
        this.spawnY = info.top;
        this.x = info.y;
        this.y = info.width;
        // Advances the shared generator; the value is not kept.
        rng.nextBelow(10);
        // The spawn value sets both current and maximum hp; respawn() later restores hp from
        // maxHp.
        this.maxHp = this.hp = info.startTime;
        this.kind = info.layer;
        this.stateTimer = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.iconId = info.dirY;
        this.initialized = true;
        // Final position is the home point, and the destination matches it so server-driven
        // walking starts at rest.
        this.x = info.left;
        this.y = info.top;
        this.destX = this.x;
        this.destY = this.y;
        super.visible = info.visible;
        this.faction = info.dirX;
        this.locked = info.active;
        // Suffixes are built on baseName, so calling this again replaces the suffix rather than
        // adding another.
        if (this.faction == 3)
        {
            this.label = String.valueOf(this.baseName) + " " + Strings.rank3Suffix;
        }
        if (this.faction == 1)
        {
            this.label = String.valueOf(this.baseName) + " " + Strings.rank1Suffix;
        }
        if (this.hp <= 0)
        {
            this.hp = 0;
            this.stance = 8;
            this.respawnAt = System.currentTimeMillis() + (long)this.respawnDelay;
            this.dead = true;
        }
        this.facingMode = (byte)info.height;
        this.labelOffset = info.right;
        this.title = info.label;
    }

    /**
     * Ignored while dead, dying or attacking. Repeating the current destination just idles, and a
     * new one needs isClear(). State 2 then walks to destX/destY for respawnDelay -1 monsters and
     * to pathX/pathY for others.
     */
    public final void moveTo(short tx, short ty)
    {
        if (this.stance == 8 || this.stance == 1)
        {
            return;
        }
        if (this.stance == 5)
        {
            return;
        }
        if (this.stance == 3)
        {
            return;
        }
        if (this.destX == tx && this.destY == ty)
        {
            this.stance = 0;
            return;
        }
        if (!this.isClear())
        {
            return;
        }
        this.destX = tx;
        this.destY = ty;
        this.stance = 2;
    }

    /**
     * Picks the sprite row and flip for the current facing. Down is row 0 and up is row 1;
     * sideways keeps the row from the target's vertical position unless facingMode is 3, which
     * uses row 2.
     */
    private void updateFacing(int targetX, int targetY)
    {
        this.animRow = (byte)((this.y > targetY) ? 1 : 0);
        this.flipMode = (byte)((this.x - targetX > 0) ? 0 : 2);
        this.flipMode = 0;
        if (this.facing == 3)
        {
            this.flipMode = 2;
            if (this.facingMode == 3)
            {
                this.animRow = 2;
                return;
            }
        }
        else if (this.facing == 2)
        {
            if (this.facingMode == 3)
            {
                this.animRow = 2;
                return;
            }
        }
        else
        {
            if (this.facing == 0)
            {
                this.animRow = 0;
                return;
            }
            if (this.facing == 1)
            {
                this.animRow = 1;
            }
        }
    }

    /**
     * Always true; blink visibility is held in the visible field instead.
     */
    public final boolean isVisible()
    {
        return true;
    }

    /**
     * Returns the current stance.
     */
    public final int getCharges()
    {
        return this.stance;
    }

    /**
     * Re-enables the monster whatever flag is passed, and restarts the aggro count.
     */
    public final void setEnabled(boolean flag)
    {
        this.canAct = true;
        this.aggroTicks = 0;
    }

    public final String getName()
    {
        return this.label;
    }

    /**
     * The argument is not used; respawn is always disabled.
     */
    public final void disableRespawn(boolean keepFacing)
    {
        this.canRespawn = false;
    }

    /**
     * Starts an attack on a target list. A dead or dying monster is revived first so it can act,
     * and it then faces the first target.
     */
    public final void setTargets(ObjectList targets)
    {
        if (this.hp <= 0 || this.stance == 1 || this.stance == 5 || this.stance == 8)
        {
            this.respawn();
        }
        this.targets = targets;
        Entity first;
        if ((first = (Entity)this.targets.get(0)) != null)
        {
            this.attackTarget = first;
        }
        // targets must be non-empty or attackTarget already set; facing is taken from attackTarget.
        this.facing = MathUtil.directionTo(this, this.attackTarget);
        this.updateFacing(this.attackTarget.x, this.attackTarget.y);
        // Only positive delays approach by close attack offsets; other monsters keep whatever
        // state they are in.
        if (this.respawnDelay > 0)
        {
            this.stance = 6;
            this.targetX = (short)(this.attackTarget.x + (Random2.nextInt(10) < 5 ? 16 : -16));
            this.targetY = (short)(this.attackTarget.y + (Random2.nextInt(10) < 5 ? 16 : -16));
        }
    }

    /**
     * Runs each tick of state 5 after stun ends. Blink mode counts blinkCount down from 10, hiding
     * on odd values, and enters state 8 at 0. Flight mode first moves flightLength ticks, then
     * blinks the same way.
     */
    public final void onEnd()
    {
        if (this.stunTicks > 0)
        {
            return;
        }
        this.clearEffects();

        if (this.deathMode == 0)
        {
            this.blinkCount--;
            if (this.blinkCount > 0)
            {
                if (this.blinkCount % 2 == 0)
                {
                    this.visible = true;
                }
                else
                {
                    this.visible = false;
                }
            }
            if (this.blinkCount <= 0 && this.respawnDelay != -1 && this.stance != 8)
            {
                this.stance = 8;
                this.respawnAt = System.currentTimeMillis() + (long)this.respawnDelay;
                SpriteSheet.addEffect(this.x, this.y, 81);
                this.dead = true;
                return;
            }
        }
        else if (this.deathMode > 0)
        {
            // Flight counts ticks even after dead is set, but stops moving then.
            this.flightTick++;
            if (!this.dead)
            {
                this.x += this.flightDx;
                this.y += this.flightDy;
                if (this.flightTick >= this.flightLength)
                {
                    this.blinkCount--;
                    if (this.blinkCount > 0)
                    {
                        if (this.blinkCount % 2 == 0)
                        {
                            this.visible = true;
                        }
                        else
                        {
                            this.visible = false;
                        }
                    }
                    if (this.blinkCount <= 0 && this.respawnDelay != -1 && this.stance != 8)
                    {
                        this.stance = 8;
                        this.respawnAt = System.currentTimeMillis() + (long)this.respawnDelay;
                        SpriteSheet.addEffect(this.x, this.y, 81);
                        this.dead = true;
                    }
                }
            }
        }
    }

    /**
     * Copies values, so later changes to the caller's array do not affect the attack.
     */
    public final void setDamages(int[] values)
    {
        this.damages = new int[values.length];
        for (int i = 0; i < this.damages.length; i++)
        {
            this.damages[i] = values[i];
        }
    }

    /**
     * Pushes the monster away from an entity that touched it, unless it is immobile, disabled,
     * busy approaching, or more than 80 pixels from home.
     */
    public final void collideWith(Entity from)
    {
        if (this.immobile)
        {
            return;
        }
        if (this.attackType == 5 || this.attackType == 4)
        {
            return;
        }
        if (!this.canAct)
        {
            return;
        }
        if (!this.isClear())
        {
            return;
        }
        if (from == null)
        {
            return;
        }
        if (this.stance == 6)
        {
            return;
        }
        if (Geometry.distance(this.homeX, this.homeY, this.x, this.y) > 80)
        {
            // Too far from home
            return;
        }

        this.knockFromX = this.x;
        this.knockFromY = this.y;
        this.stance = 4;
        // Push starts at three times the offset and is halved until both axes are within ±4.
        // Example: offset (10, -2) gives (30, -6), (15, -3), (7, -2), (3, -1), and the boost below
        // makes it (7, -5).
        this.pushX = (short)((this.x - from.x) * 3);
        this.pushY = (short)((this.y - from.y) * 3);

        while (this.pushX > 4 || this.pushY > 4
                || this.pushX < -4 || this.pushY < -4)
        {
            this.pushX = (short)(this.pushX >> 1);
            this.pushY = (short)(this.pushY >> 1);
        }

        // In demo mode only the player pushes; other contacts cancel the push.
        if (GameScreen.demoRunning)
        {
            if (from != GameScreen.player)
            {
                this.pushX = 0;
                this.pushY = 0;
                return;
            }
            if (this.pushX > 0)
            {
                this.pushX += 4;
            }
            if (this.pushX < 0)
            {
                this.pushX -= 4;
            }
            if (this.pushY > 0)
            {
                this.pushY += 4;
            }
            if (this.pushY < 0)
            {
                this.pushY -= 4;
                return;
            }
        }
        else if (from == GameScreen.player)
        {
            // Outside demo mode, the player boosts the push by 4 only when Random2.inRange reports
            // the two within 32.
            if (Random2.inRange(this, GameScreen.player, 32))
            {
                if (this.pushX > 0)
                {
                    this.pushX += 4;
                }
                if (this.pushX < 0)
                {
                    this.pushX -= 4;
                }
                if (this.pushY > 0)
                {
                    this.pushY += 4;
                }
                if (this.pushY < 0)
                {
                    this.pushY -= 4;
                    return;
                }
            }
        }
        else
        {
            // Any other entity always boosts each non-zero axis by 4 away from it.
            if (this.pushX > 0)
            {
                this.pushX += 4;
            }
            if (this.pushX < 0)
            {
                this.pushX -= 4;
            }
            if (this.pushY > 0)
            {
                this.pushY += 4;
            }
            if (this.pushY < 0)
            {
                this.pushY -= 4;
            }
        }
    }

    public final byte getFaction()
    {
        return this.faction;
    }

    /**
     * A disabled monster is never clear to move, whatever the base class says.
     */
    public boolean isClear()
    {
        if (!this.canAct)
        {
            return false;
        }
        return super.isClear();
    }

    /**
     * Restores a fresh live monster at home: full hp, idle state, random facing, and cleared
     * death, flight, stun and target fields.
     */
    private void respawn()
    {
        this.clearEffects();

        this.done = false;
        this.dead = false;
        this.visible = true;
        this.stunTicks = -1;
        this.facing = (byte)rng.nextBelow(4);
        this.idleLimit = Random2.range(10, 20);
        this.stance = 0;
        this.idleTimer = 0;
        this.respawnAt = 0L;
        this.velocityY = 0;
        this.velocityX = 0;
        this.stateTimer = 0;
        this.hp = this.maxHp;
        this.drawOffset = 0;
        this.flightDy = 0;
        this.flightDx = 0;
        this.flightTick = 0;
        this.destX = this.x;
        this.destY = this.y;
        this.stateTimer = 0;
        this.flightDx = 0;
        this.flightDy = 0;
        this.flightTick = 0;
        this.dead = false;
        this.blinkCount = 0;
        this.visible = true;
        this.offsetX = 0;
        this.offsetY = 0;
        this.x = this.destX = this.homeX;
        this.y = this.destY = this.homeY;

        this.attackTarget = null;
    }

    /**
     * Kills the monster at once. Template 88 is removed from the screen. Delays -1 and -2 expire.
     * Others either go straight to state 8 (no hitter) or start a random death in state 5.
     */
    public final void takeHit(Entity from)
    {
        this.clearEffects();

        this.hp = 0;
        if (this.templateId == 88)
        {
            GameScreen.dialogOwner = null;
            GameScreen.gameOver = false;
            GameCanvas.mainScreen.items.remove(this);
            GameCanvas.mainScreen.target = null;
            return;
        }
        if (GameCanvas.mainScreen.target != null && GameCanvas.mainScreen.target.equals(this))
        {
            GameCanvas.mainScreen.target = null;
        }
        if (this.respawnDelay != -1 && this.respawnDelay != -2)
        {
            if (from == null)
            {
                this.dead = true;
                SpriteSheet.addEffect(this.x, this.y, 81);
                this.stance = 8;
                this.respawnAt = Util.now() + (long)this.respawnDelay;
            }
            else
            {
                this.deathMode = (byte)Random2.nextInt(3);
                this.stance = 5;
                if (this.deathMode == 0)
                {
                    // Ten blink ticks: onEnd counts down and toggles visibility, then switches
                    // to state 8 when the count reaches zero.
                    this.blinkCount = 10;
                }
                else if (this.deathMode > 0)
                {
                    this.dead = false;
                    this.flightTick = 0;
                    // The final flight velocity is speed 5..8 times MathUtil.cos and sin of the
                    // angle from the hitter, shifted right by 10.
                    this.flightDx = (this.x - from.x) << 1;
                    this.flightDy = (this.y - from.y) << 1;
                    this.flightDx = (this.flightDx << 1) / 3;
                    this.flightDy = (this.flightDy << 1) / 3;
                    this.flightDy = 0;
                    int deflection = MathUtil.angleOf(this.x - from.x, this.y - from.y);
                    int speed = Random2.range(5, 8);
                    this.flightDx = speed * MathUtil.cos(deflection) >> 10;
                    this.flightDy = speed * MathUtil.sin(deflection) >> 10;
                    this.drawOffset = Random2.range(3, 6);
                    this.blinkCount = 10;
                    this.flightLength = 5;
                }
            }
            if (GameCanvas.mainScreen.target != null && GameCanvas.mainScreen.target.equals(this))
            {
                GameCanvas.mainScreen.target = null;
            }
            return;
        }
        // Monsters with respawnDelay -1 or -2 are expired without a death animation.
        this.done = true;
    }

    public final int getDepth()
    {
        return this.height;
    }

    /**
     * Zeroes hp and holds off the death animation for the given ticks; monsters with respawnDelay
     * -1 or -2 are also expired.
     */
    public final void stunFor(int ticks)
    {
        this.hp = 0;
        if (this.respawnDelay == -1 || this.respawnDelay == -2)
        {
            this.done = true;
        }
        this.stunTicks = ticks;
    }

    /**
     * Returns false when the point falls inside the 32-pixel box whose corner is 16 pixels up and
     * left of a layer 0 item; monsters themselves are layer 1 and never count.
     */
    private static boolean isFree(int x, int y)
    {
        Entity obj;

        for (int i = 0; i < GameCanvas.mainScreen.items.size(); i++)
        {
            if ((obj = (Entity)GameCanvas.mainScreen.items.get(i)) != null
                    && obj.layer == 0
                    && Random2.pointInBox(obj.x - 16, obj.y - 16, x, y, 32))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * False while dead, dying or sliding (states 1, 5 and 8).
     */
    public final boolean canReceiveInput()
    {
        if (this.stance != 1 && this.stance != 5 && this.stance != 8)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the sprite width cached by render.
     */
    public final int getFrame()
    {
        return this.barWidth;
    }

    /**
     * While engaged, returns its own position; otherwise its home point.
     */
    public final int getTargetY()
    {
        if (this.attackTarget != null)
        {
            return this.y;
        }
        return this.homeY;
    }

    public final int getTargetX()
    {
        if (this.attackTarget != null)
        {
            return this.x;
        }
        return this.homeX;
    }

    public final int getTeam()
    {
        return this.kind;
    }

    /**
     * After this, constructors, update() and respawn() need cinitclone() to reseed the shared
     * generator first.
     */
    public static void clears()
    {
        rng = null;
    }
}
