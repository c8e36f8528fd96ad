/*
 * A companion unit that stays near a leader, or near the global player when it has no leader,
 * wanders around its home point, and chases and strikes targets it is given. update runs a state
 * machine on state6, which is patrol, waypoint approach, direct follow, chase, rest, or a one-tick
 * dash toward the player. The leader's getScore value of 0, 1 or 2 picks the transitions.
 * setTargets and onEvent force the chase. The drawing methods look up animation data by typeId,
 * and the state machine's animType, facing and frameIndex pick the frame.
 */
package game8;

import game.code.main2.MainCanvas;

public final class Pet extends CombatUnit {

    /**
     * Chase threshold used by pursueTarget: the pet keeps closing in while the target is farther
     * than this. It starts at 30 and is replaced by setTargets.
     */
    private short sightRange;
    /**
     * Anchor for the patrol radius and the arrival checks. update copies the leader's position
     * into it every tick when there is a leader.
     */
    private int homeX, homeY;
    /**
     * Patrol radius and sway limit. It is 48 with the leader constructor and stays 0 with the
     * typeId-only constructor.
     */
    private int range3;
    /**
     * Speed for the patrol velocity. IDLE_PATROL sets it to 1 just before reading it, while
     * moveToTarget steps by range instead.
     */
    private int stepSize;
    private static final int IDLE_PATROL = 0;
    private static final int APPROACHING = 1;
    private static final int CHASING = 2;
    private static final int FOLLOWING = 3;
    private static final int RESTING = 4;
    /**
     * Current state: one of the five named constants, or 6 for the dash toward the player.
     */
    private byte state6;
    /**
     * Patrol sub-state: 1 while walking with a velocity, 0 while standing.
     */
    private byte moving;
    private byte lastState;
    /**
     * Animation row: 0 while idle, 2 while moving. The drawing methods and advanceFrame swap in
     * row 3 while CHASING with giveUp set.
     */
    private byte animType;
    /**
     * Selects which strike pursueTarget applies to the targets. Values 0 to 6 have effects; any
     * other value does nothing.
     */
    private byte behaviour;
    /**
     * Snapshot of the leader's position. It is used for dropping waypoints and for the distance
     * checks against the leader.
     */
    private int masterX, masterY;
    private GameObject leader;
    /**
     * pursueTarget strikes once idleTicks exceeds this, which is the seventh counted tick.
     */
    private static final int FOLLOW_STUN_TICKS = 6;
    private static final int RADAR_RADIUS = 30;
    /**
     * Distance unit: it is multiplied by 20 or 40 to give the 40 and 80 thresholds used
     * throughout.
     */
    private static final byte FRAC_INIT = 2;
    private static final byte FRAC_STP = 1;
    /**
     * Patrol roll limits passed to Util.random or Util.randomSigned. Walking stops on a zero roll
     * of 16, starting to walk can come from a zero roll of 12, and sideways drift comes from
     * randomSigned(3).
     */
    private static final byte MAX_MONSTER_MOVE_CHANCE = 16;
    private static final byte MONSTER_FLIP_CHANCE = 12;
    private static final byte MONSTER_CHANGE_SPEED_CHANCE = 3;
    /**
     * These four values also serve as dir codes, so dir 3 means moving right and gives flip 2.
     */
    private static final byte FACE_DOWN = 0;
    private static final byte FACE_UP = 1;
    private static final byte FACE_LEFT = 2;
    private static final byte FACE_RIGHT = 3;
    private byte facingDir = FACE_DOWN;
    /**
     * Passed to anim.draw: 2 when dir is FACE_RIGHT, otherwise 0.
     */
    private byte flip = 0;
    /**
     * Set when the target is within sightRange, is out of lives, or when there are no targets. It
     * switches the animation to row 3 and starts the countdown to the strike.
     */
    private boolean giveUp;
    /**
     * Passed as the last argument of anim.draw in draw. It rises by 1 up to 40 while an airborne
     * pet closes in, and by 10 while below 50 during the strike, so 49 becomes 59. update lowers
     * it by 3 per tick while giveUp is false.
     */
    private short chaseMeter;
    /**
     * Index into the current animation sequence, kept in range by advanceFrame.
     */
    private byte frameIndex;
    private byte frameTick;
    /**
     * Current movement goal for moveToTarget: a waypoint, the leader, the player or the chased
     * target.
     */
    private int targetX, targetY;
    /**
     * Per-tick displacement, added to x and y by update and updatePosition in every state except
     * CHASING.
     */
    private int velX;
    private int velY;
    /**
     * Trail of master positions stored as Particle3 points. APPROACHING walks to the first one,
     * and update removes it once the pet is within 10 of targetX and targetY.
     */
    private ObjectList waypoints = new ObjectList("Pet wayPoint");
    private int waitTicks;
    /**
     * Side-to-side oscillation counter. It only decides dir in moveToTarget; it is never added to
     * x.
     */
    private int swayOffset;
    private int swaySpeed = 6;
    /**
     * Ticks spent in the current patrol sub-state, compared against idleLimit.
     */
    private int stateTicks;
    /**
     * Countdown counter for the strike in pursueTarget, reset to 0 when the strike fires.
     */
    private int idleTicks;
    /**
     * Where the last waypoint was dropped. A new waypoint is dropped once the master is more than
     * 40 from here.
     */
    private int lastX, lastY;
    /**
     * Patrol timer limit taken from Util.randomBetween(200, 250). Walking stops once stateTicks
     * passes it, and standing ends once stateTicks passes half of it.
     */
    private int idleLimit;
    /**
     * Chase list: only element 0 is pursued, but the strike is applied to every non-null element.
     */
    private ObjectList targets = new ObjectList();

    static {
        // Registers class id 48 and then runs cinitclone once when the class loads.
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        new ObjectMap();
        byte[] fracCoor = new byte[6];
        fracCoor[0] = 2;
        fracCoor[1] = 1;
        fracCoor[3] = 2;
        fracCoor[5] = 1;
    }

    /**
     * Starts on the leader's position, which also becomes home and the last waypoint drop. range
     * becomes the leader's range minus 1 and is the step moveToTarget uses: a leader range of 5
     * gives a step of 4.
     */
    public Pet(GameObject player, int typeId) {
        this.typeId = typeId;
        leader = player;
        this.homeX = player.x;
        this.homeY = player.y;
        x = player.x;
        y = player.y;
        lastX = player.x;
        lastY = player.y;
        range3 = 48;
        dir = 0;
        stepSize = 4;
        range = (short) (player.getRange() - 1);
        state6 = IDLE_PATROL;
        moving = 0;
        animType = 0;
        sightRange = RADAR_RADIUS;
        idleLimit = Util.randomBetween(200, 250);
        kind = 12;
        tileX = player.tileX;
    }

    /**
     * Leaves leader null, which sends IDLE_PATROL down the branch that watches GameScreen.player.
     * APPROACHING and FOLLOWING dereference leader, so they throw here and the
     * exception is swallowed in update.
     */
    public Pet(int typeId) {
        // Position, home, range and range3 keep their defaults of 0 here, so moveToTarget steps by
        // 0 and the patrol radius is 0.
        this.typeId = typeId;

        dir = 0;
        state6 = IDLE_PATROL;
        moving = 0;
        animType = 0;
        sightRange = RADAR_RADIUS;
        idleLimit = Util.randomBetween(200, 250);
        kind = 12;
    }

    /**
     * Renders like draw but passes isAirborne() as the last argument of anim.draw instead of
     * chaseMeter, and draws at the pet's own x and y. Any exception ends the painting silently.
     */
    public final void paintAt(ScaledGraphics g, int x, int y) {
        ObjectList vector = new ObjectList();
        Level le;
        // Animation data is keyed by typeId as a decimal string, so typeId 48 looks up "48". Only
        // the first AnimationFrame in the list is used.
        if ((le = ((Level) Level.dataRegistry.get(new StringBuffer().append(typeId).toString()))) != null) {
            vector = le.getFrames();
        }
        if (vector.size() == 0) {
            return;
        }
        try {
            AnimationFrame anim = (AnimationFrame) vector.elementAt(0);
            if (anim != null) {
                byte state = animType;

                // attack animation while the strike on the targets plays out
                if (state6 == CHASING && giveUp) {
                    state = 3;
                }
                byte paletteIndex = anim.imageIndex;
                byte[] offsets = anim.offsetsOf(anim.frameAt(frameIndex, state, facingDir));
                // Airborne pets draw the buttonImages2 image at the frame offsets only. Grounded
                // pets also subtract airOffset and skip the image while colliding.
                if (isAirborne()) {
                    if (isNotSlowed()) {

                        int dx = offsets[0];
                        int dy = offsets[1];

                        int drawX = x + dx;
                        int drawY = y + dy;
                        g.drawImage(GameScreen.buttonImages2[paletteIndex], drawX, drawY, 0);
                    }

                } else {

                    if (!colliding && isNotSlowed()) {
                        int dx = offsets[0];
                        int dy = offsets[1];

                        int drawY = y - airOffset + dy;
                        int drawX = x + dx;
                        g.drawImage(GameScreen.buttonImages2[paletteIndex], drawX, drawY, 0);
                    }
                }
                renderOverlays(g, getLevel());


                Level le0;
                if ((le0 = ((Level) Level.dataRegistry.get(new StringBuffer().append(typeId).toString()))) != null) {
                    // The size is taken from the animation once, the first time width or height is
                    // still 0.
                    if (width == 0 || height == 0) {
                        width = anim.getWidth();
                        height = anim.getHeight();
                    }
                    anim.draw(g, anim.frameAt(frameIndex, state, facingDir), x, y, flip, le0.getPalette(), isAirborne());
                }




            }
            renderFrontEffects(g, getLevel());
        } catch (Exception e) {
        }
    }
    /**
     * Per-tick rendering: the buttonImages2 image at the frame offsets, then overlays, then the
     * animation frame with chaseMeter, then the front effects. An exception at any step stops the
     * rest silently.
     */
    public final void draw(ScaledGraphics g) {
        ObjectList vector = new ObjectList();
        Level le;
        if ((le = ((Level) Level.dataRegistry.get(new StringBuffer().append(typeId).toString()))) != null) {
            vector = le.getFrames();
        }
        if (vector.size() == 0) {
            return;
        }
        try {
            AnimationFrame anim = (AnimationFrame) vector.elementAt(0);
            if (anim != null) {
                byte state = animType;

                // attack animation while the strike on the targets plays out
                if (state6 == CHASING && giveUp) {
                    state = 3;
                }
                byte paletteIndex = anim.imageIndex;
                byte[] offsets = anim.offsetsOf(anim.frameAt(frameIndex, state, facingDir));
                if (isAirborne()) {
                    if (isNotSlowed()) {

                        int dx = offsets[0];
                        int dy = offsets[1];

                        int drawX = x + dx;
                        int drawY = y + dy;
                        g.drawImage(GameScreen.buttonImages2[paletteIndex], drawX, drawY, 0);
                    }

                } else {

                    if (!colliding && isNotSlowed()) {
                        int dx = offsets[0];
                        int dy = offsets[1];

                        int drawY = y - airOffset + dy;
                        int drawX = x + dx;
                        g.drawImage(GameScreen.buttonImages2[paletteIndex], drawX, drawY, 0);
                    }
                }
                renderOverlays(g, getLevel());


                Level le0;
                if ((le0 = ((Level) Level.dataRegistry.get(new StringBuffer().append(typeId).toString()))) != null) {
                    if (width == 0 || height == 0) {
                        width = anim.getWidth();
                        height = anim.getHeight();
                    }
                    anim.draw(g, anim.frameAt(frameIndex, state, facingDir), x, y, flip, le0.getPalette(), chaseMeter);
                }




            }
            renderFrontEffects(g, getLevel());
        } catch (Exception e) {
        }
    }

    /**
     * True when the first animation frame's offsetY is -5 or less: -5 gives true and -4 gives
     * false. A missing registry entry leaves an empty list.
     */
    private boolean isAirborne() {
        ObjectList vector = new ObjectList();
        Level le;
        if ((le = ((Level) Level.dataRegistry.get(new StringBuffer().append(typeId).toString()))) != null) {
            vector = le.getFrames();
        }
        AnimationFrame anim;
        if ((anim = (AnimationFrame) vector.elementAt(0)) == null) {
            return false;
        }
        if (anim.offsetY <= -5) {
            return true;
        }
        return false;
    }

    public final int getTypeId() {
        return typeId;
    }

    /**
     * The final flip depends only on dir, being 2 for FACE_RIGHT and 0 otherwise. The facing taken
     * from targetY survives only when dir is left or right.
     */
    private void updateFacing(int targetX, int targetY) {
        facingDir = y > targetY ? FACE_UP : FACE_DOWN;
        flip = (byte) ((x - targetX) > 0 ? 0 : 2);
        flip = 0;
        if (dir == FACE_RIGHT) {
            flip = 2;
        } else if (dir == FACE_LEFT) {
        } else if (dir == FACE_DOWN) {
            facingDir = FACE_DOWN;
        } else if (dir == FACE_UP) {
            facingDir = FACE_UP;
        }
    }

    /**
     * Moves one axis per call, x before y, snapping an axis to the target once it is close. With
     * range 4, x 10 and targetX 12, x snaps to 12 and the y branch runs instead. With y 10 and
     * targetY 14, dy of 4 is not below 4, so y steps by 4 and reaches 14 anyway.
     */
    private void moveToTarget() {
        int dx = Math.abs(x - targetX);
        int dy = Math.abs(y - targetY);

        if (dx <= range) {
            x = (short) targetX;
        }
        if (dy < range) {
            y = (short) targetY;
        }
        if (x < targetX) {
            x += range;
            dir = FACE_RIGHT;
        } else if (x > targetX) {
            x -= range;
            dir = FACE_LEFT;
        } else if (y > targetY) {
            y -= range;
            dir = FACE_UP;
        } else if (y < targetY) {
            dir = FACE_DOWN;
            y += range;
        }
        // Facing is then derived from the dir just chosen, in the same way as updateFacing.
        facingDir = velY > 0 ? FACE_UP : FACE_DOWN;
        flip = (byte) (velX > 0 ? 0 : 2);
        flip = 0;
        if (dir == FACE_RIGHT) {
            flip = 2;
        } else if (dir == FACE_LEFT) {
        } else if (dir == FACE_DOWN) {
            facingDir = FACE_DOWN;
        } else if (dir == FACE_UP) {
            facingDir = FACE_UP;
        }
        // sway sideways while the leader faces up or down
        if ((state6 != FOLLOWING) && leader != null && (leader.getDirection() == FACE_UP || leader.getDirection() == FACE_DOWN)) {
            swayOffset += swaySpeed;
            if (swaySpeed > 0) {
                dir = FACE_RIGHT;
            }
            if (swaySpeed < 0) {
                dir = FACE_LEFT;
            }
            if (((swayOffset + swaySpeed) >= range3 && swaySpeed > 0) || ((swayOffset + swaySpeed) < (-range3) && swaySpeed < 0)) {
                swaySpeed = -swaySpeed;
            }
        }
    }

    /**
     * Always reports false.
     */
    public final boolean canMove() {
        return false;
    }

    /**
     * Closes in on the first target until it is within sightRange, then counts seven ticks and
     * strikes every non-null target with the matching targetValues entry before switching to
     * RESTING. A null first element sends the pet to APPROACHING, which reads leader. An empty or
     * null list runs the same countdown without a strike.
     */
    private void pursueTarget() {
        if (this.targets != null && targets.size() > 0) {
            GameObject target = (GameObject) targets.elementAt(0);
            if (target == null) {
                state6 = APPROACHING;
                return;
            }
            // Distance is measured from x + range, y + range rather than from the pet's own
            // position. A target with no lives left counts as reached.
            if (Distance.between(x + range, y + range, target.x, target.y) > sightRange && !giveUp && target.getLives() > 0) {
                targetX = target.x;
                targetY = target.y;
                updateFacing(targetX, targetY);
                moveToTarget();
                animType = 2;
                if (chaseMeter < 40 && isAirborne()) {
                    chaseMeter++;
                }

            } else {
                giveUp = true;
            }
            if (giveUp) {
                if (chaseMeter < 50 && isAirborne()) {
                    chaseMeter += 10;
                }
                // idleTicks runs 1 to 7, and the strike fires on the seventh tick, after which the
                // counter and giveUp are reset.
                idleTicks++;
                if (idleTicks > FOLLOW_STUN_TICKS) {
                    idleTicks = 0;
                    giveUp = false;
                    state6 = RESTING;

                    // apply the attack to every target
                    for (int j = 0; j < targets.size(); j++) {
                        GameObject en;
                        if ((en = (GameObject) targets.elementAt(j)) != null) {
                            // The behaviour set by setTargets picks the strike. Most cases post a
                            // "- value" message plus effect 135 at the target. Case 1 also queues
                            // a pair event, case 2 hands the strike to GameScreen.addEffect, case
                            // 4 uses a ShotEffect and case 5 a Bubble.
                            switch (behaviour) {
                                case 0:
                                    // The last argument is -1 when the pet is to the right of the
                                    // target and 1 otherwise, so the message drifts away from the
                                    // pet.
                                    MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(targetValues[j]).toString(), 2, en.x, en.y, 1, -2, x > en.x ? -1 : 1);
                                    ActorList.addFrontEffect(135, en.x, en.y);
                                    break;
                                case 1:
                                    MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(targetValues[j]).toString(), 2, en.x, en.y, 1, -2, x > en.x ? -1 : 1);
                                    ActorList.addFrontEffect(135, en.x, en.y);
                                    GameScreen.queuePairEvent(this, en, 0);
                                    break;
                                case 2:
                                    GameScreen.addEffect(20, this, en, x, y, targetValues[j], -1);
                                    break;
                                case 3:
                                    // The ring and effect 120 appear once per strike at the pet's
                                    // own position, not once per target.
                                    if (j == 0) {
                                        ParticleRing o = new ParticleRing(x, y);
                                        ActorList.addFront(o);
                                        ActorList.addFrontEffect(120, x, y);
                                    }
                                    MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(targetValues[j]).toString(), 2, en.x, en.y, 1, -2, x > en.x ? -1 : 1);
                                    ActorList.addFrontEffect(135, en.x, en.y);
                                    break;
                                case 4:
                                    ShotEffect se = new ShotEffect(en, targetValues[j]);
                                    ActorList.backList.addElement(se);
                                    break;
                                case 5:
                                    Bubble o = new Bubble(en, 3);
                                    ActorList.backList.addElement(o);
                                    MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(targetValues[j]).toString(), 2, en.x, en.y, 1, -2, x > en.x ? -1 : 1);
                                    break;
                                case 6:
                                    if (j == 0) {
                                        // Slots are spawned once per strike, aimed at the first
                                        // target.
                                        MainCanvas.gameScreen.spawnSlots(this, en, 4, 52);
                                        ActorList.addFrontEffect(135, en.x, en.y);
                                    }
                                    MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(targetValues[j]).toString(), 2, en.x, en.y, 1, -2, x > en.x ? -1 : 1);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                }
            }

        } else {
            // With no targets the pet still waits the same seven ticks with giveUp set, then
            // rests.
            idleTicks++;
            giveUp = true;
            if (idleTicks > FOLLOW_STUN_TICKS) {
                idleTicks = 0;
                giveUp = false;
                state6 = RESTING;
            }
        }
    }

    /**
     * Wraps frameIndex over the sequence for the current row and facing, so 4 frames give 0, 1, 2,
     * 3, 0. The modulo also brings an index left over from a longer sequence back into range.
     */
    private void advanceFrame() {
        ObjectList vector = new ObjectList();
        Level le;
        if ((le = ((Level) Level.dataRegistry.get(new StringBuffer().append(typeId).toString()))) != null) {
            vector = le.getFrames();
        }
        AnimationFrame anim = null;


        if (vector.size() > 0) {
            anim = (AnimationFrame) vector.elementAt(0);
            byte state = animType;
            if (state6 == CHASING && giveUp) {
                state = 3;
            }
            SpriteFrames sf = anim.sequence(state, facingDir);
            Frame[] f = sf.frames;
            frameIndex = (byte) ((frameIndex + 1) % f.length);
        }
    }

    /**
     * Alternative tick without the state machine: it moves, advances the frame, and forces CHASING
     * every 200th frame of frameCounter3. With no targets, that leads to the empty-list countdown
     * and then RESTING.
     */
    public final void updatePosition() {
        if ((MainCanvas.frameCounter3 % 2) == 0) {
            frameTick = (byte) ((frameTick + 1) % 3);
        }
        if (state6 != CHASING) {
            x += velX;
            y += velY;
        }


        advanceFrame();

        if ((MainCanvas.frameCounter3 % 200) == 0) {
            state6 = CHASING;
        }
        if (state6 == CHASING) {
            pursueTarget();
        }


    }

    /**
     * Main tick: it decays chaseMeter, applies the velocity, advances the animation, refreshes the
     * leader snapshot and runs one step of the state machine. An exception anywhere ends the tick
     * with the changes made so far.
     */
    public final void update() {
        try {

            // Decay runs only outside the strike countdown: 7 becomes 4, then 1, then -2, which is
            // clamped to 0.
            if ((!giveUp) && chaseMeter > 0) {
                chaseMeter -= 3;
                if (chaseMeter < 0) {
                    chaseMeter = 0;
                }
            }
            if ((MainCanvas.frameCounter3 % 2) == 0) {
                frameTick = (byte) ((frameTick + 1) % 3);
            }
            if (state6 != CHASING) {
                x += velX;
                y += velY;
            }
            advanceFrame();

            // Since home and master are copied from the leader every tick, "distance from home"
            // below means distance from the leader.
            if (this.leader != null) {
                if (Distance.between(x, y, targetX, targetY) <= 10) {
                    waypoints.removeElementAt(0);
                }
                homeX = leader.x;
                homeY = leader.y;
                masterX = leader.x;
                masterY = leader.y;
            }

            stateTicks++;
            switch (state6) {
                case IDLE_PATROL:
                    {
                        stepSize = FRAC_STP;
                        
                        if (moving == 1) {
                            // Walking stops when the timer passes idleLimit, on a zero roll, or
                            // when the next step would leave range3 from home.
                            if (stateTicks > idleLimit ||
                                    Util.random(MAX_MONSTER_MOVE_CHANCE) == 0 || Distance.between(x + velX, y + velY, homeX, homeY) >= range3) {
                                stateTicks = 0;
                                moving = 0;
                                animType = 0;
                                velY = 0;
                                velX = 0;
                            }
                        } else if (moving == 0) {
                            velX = 0;
                            velY = 0;
                            // Standing ends after half of idleLimit, for example 112 ticks when
                            // idleLimit is 225, or earlier on a zero roll.
                            if (stateTicks > (idleLimit / 2) || Util.random(MONSTER_FLIP_CHANCE) == 0) {
                                stateTicks = 0;
                                moving = 1;
                                animType = 2;
                                dir = (short) Util.random(4);

                                int size = stepSize;

                                // sig is the drift on the cross axis. When its magnitude from
                                // Distance.abs exceeds 1, the main speed drops by one, so a speed
                                // of 1 becomes 0.
                                int sig = Util.randomSigned(MONSTER_CHANGE_SPEED_CHANCE);

                                if (Distance.abs(sig) > 1) {
                                    size--;
                                }

                                // dir picks the main axis: 0 is +y, 1 is -y, 2 is -x and 3 is +x.
                                // sig drifts the other axis.
                                switch (dir) {
                                    case 0:
                                        velY = size;
                                        velX = sig;
                                        break;
                                    case 1:
                                        velY = -size;
                                        velX = sig;
                                        break;
                                    case 2:
                                        velY = sig;
                                        velX = -size;
                                        break;
                                    case 3:
                                        velY = sig;
                                        velX = size;
                                        break;

                                }

                                // Cancels the velocity of this walk, but moving stays 1, so the
                                // walk-ending check on later ticks decides when the pet stands
                                // again.
                                if (velX == 0 && Util.random(3) == 0) {
                                    stateTicks = 0;
                                    state6 = IDLE_PATROL;
                                    velY = 0;
                                    velX = 0;
                                    animType = 0;
                                }


                                // dir is reduced to left or right by the sign of velX, with 0
                                // counting as left, so flip depends only on the horizontal drift.
                                if (velX > 0) {
                                    dir = 3;
                                } else {
                                    dir = 2;
                                }
                                facingDir = velY > 0 ? FACE_UP : FACE_DOWN;
                                flip = (byte) (velX > 0 ? 0 : 2);
                                flip = 0;
                                if (dir == FACE_RIGHT) {
                                    flip = 2;
                                } else if (dir == FACE_LEFT) {
                                } else if (dir == FACE_DOWN) {
                                    facingDir = FACE_DOWN;
                                } else if (dir == FACE_UP) {
                                    facingDir = FACE_UP;
                                }
                                animType = 2;
                            }
                        }



                        if (leader != null) {
                            // Score 1 starts waypoint approach beyond 40 from the leader. Score 0
                            // starts direct following beyond twice range3, which is 96 with the
                            // default.
                            if (leader.getScore() == 1 && Distance.between(x, y, masterX, masterY) > FRAC_INIT * 20) {
                                state6 = APPROACHING;
                            }
                            if (leader.getScore() == 0 && Distance.between(x, y, masterX, masterY) > (range3 << 1)) {
                                state6 = FOLLOWING;

                            }
                        } else {
                            // Without a leader, a pet between 40 and 80 from the player may start
                            // the one-tick dash on a zero roll of random(6).
                            int len = Distance.between(x, y, GameScreen.player.x, GameScreen.player.y);
                            if (len < FRAC_INIT * 40 && len > FRAC_INIT * 20 && Util.random(6) == 0) {
                                state6 = 6;
                            }
                        }
                    }
                    break;
                case APPROACHING:
                    animType = 2;
                    // This state reads leader directly, so it needs the leader constructor.
                    stepSize = leader.getRange();
                    moving = 1;
                    // After more than 20 ticks counted with an empty trail, the pet falls back to
                    // patrol.
                    if (waypoints.size() <= 0) {
                        waitTicks++;
                        if (waitTicks > 20) {
                            state6 = IDLE_PATROL;

                        }
                    }
                    // drop a waypoint each time the master has moved far enough
                    int dist = Distance.between(lastX, lastY, masterX, masterY);
                    // A waypoint is dropped each time the master has moved more than 40 from the
                    // last drop. Otherwise, once the pet is within 40 of home, the trail is
                    // cleared and the pet rests.
                    if (dist > FRAC_INIT * 20) {

                        Particle3 o = new Particle3(masterX, masterY);
                        lastX = masterX;
                        lastY = masterY;
                        waypoints.addElement(o);
                    } else {
                        if (Distance.between(x, y, homeX, homeY) < FRAC_INIT * 20) {
                            waypoints.removeAllElements();

                            state6 = RESTING;
                        }
                    }

                    // The pet steers toward the oldest waypoint, so it retraces the master's path.
                    if (waypoints.elementAt(0) != null) {
                        targetX = ((Particle3) waypoints.elementAt(0)).x;
                        targetY = ((Particle3) waypoints.elementAt(0)).y;
                        updateFacing(targetX, targetY);
                        moveToTarget();
                    }
                    break;
                case FOLLOWING:
                    // Heads straight for the leader at the current range step. Within 40 of home
                    // it returns to patrol unless the score is 2.
                    stepSize = leader.getRange();
                    targetX = leader.x;
                    targetY = leader.y;
                    updateFacing(targetX, targetY);
                    moveToTarget();
                    int ddist = Distance.between(x, y, homeX, homeY);
                    if (ddist < FRAC_INIT * 20 && leader.getScore() != 2)
                    {
                        state6 = IDLE_PATROL;

                    }
                    animType = 2;
                    break;
                case CHASING:
                    pursueTarget();
                    break;
                case RESTING:
                    // Standing still, the pet leaves RESTING for patrol on score 0 or 2, or for
                    // waypoint approach on score 1 when more than 40 from home. Otherwise it stays
                    // resting.
                    animType = 0;
                    velX = 0;
                    velY = 0;
                    moving = 1;
                    if (leader != null) {
                        if (leader.getScore() == 0 || leader.getScore() == 2) {
                            waypoints.removeAllElements();
                            state6 = IDLE_PATROL;

                        } else if (leader.getScore() == 1 && Distance.between(x, y, homeX, homeY) > FRAC_INIT * 20) {
                            waypoints.removeAllElements();
                            state6 = APPROACHING;
                        }
                    } else {
                        state6 = IDLE_PATROL;
                    }
                    break;
                case 6:
                    // State 6 lasts one tick: it moves once at step 3 and immediately becomes
                    // APPROACHING (IDLE_PATROL without a leader), or IDLE_PATROL if within 40 of
                    // the player.
                    stepSize = FRAC_INIT + FRAC_STP;
                    state6 = leader != null ? APPROACHING : IDLE_PATROL;
                    
                    targetX = GameScreen.player.x;
                    targetY = GameScreen.player.y;
                    moveToTarget();
                    int ddist0 = Distance.between(x, y, targetX, targetY);
                    if (ddist0 < FRAC_INIT * 20) {
                        state6 = IDLE_PATROL;
                    }
                    break;
            }
            if (state6 == lastState) {
                return;
            }
            lastState = state6;

        } catch (Exception e) {
        }
    }

    /**
     * Any event starts the chase, whatever the list or index.
     */
    public final void onEvent(ObjectList events, int index) {
        state6 = CHASING;
    }

    public static void clears() {
    }

    /**
     * Changing typeId switches the registry entry that drawing and animation look up.
     */
    public final void setTypeId(short typeId) {
        this.typeId = typeId;
    }
    private int[] targetValues;

    /**
     * Starts a chase: values are matched to targets by index, so values must be at least as long
     * as targets or the strike throws inside the swallowed update. range becomes the chase
     * threshold.
     */
    public final void setTargets(byte behaviour, ObjectList targets, int[] values, short range) {
        this.sightRange = range;
        this.behaviour = behaviour;
        this.targets = targets;
        this.targetValues = values;
        state6 = CHASING;
        chaseMeter = 0;
    }

    /**
     * Compares the leader's tileX with the player's, so a pet without a leader throws here.
     */
    public final boolean isSameKind() {
        if (leader.tileX == GameScreen.player.tileX) {
            return true;
        } else {
            return false;
        }
    }
}
