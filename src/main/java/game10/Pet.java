/*
 * A companion that either follows an owner object or, when built without one, wanders and
 * sometimes closes in on the hero. update drives a state machine: 0 stands or walks with
 * velX/velY, 1 follows a trail of owner positions, 2 chases queued targets and then applies an
 * effect to each, 3 heads straight for the owner, 4 stops and picks the next state, and 6 steps
 * toward the hero. States 1, 2, 3 and 6 move through goalX/goalY and moveTowardGoal, which steps
 * by altitude. loadFrom or attach switch to state 2. draw and render fetch frame data from the
 * LevelInfo registry by id, and advanceFrame chooses the frame from animSet and dirIndex.
 */
package game10;

public final class Pet extends Actor {
    /**
     * Values used are 0, 1, 2, 3, 4 and 6; any other value matches no case in update, so nothing
     * is done for that state.
     */
    private byte state;
    /**
     * Only read in state 0, where 0 means standing and 1 means walking with velX/velY.
     */
    private byte moveMode;
    private byte prevState;
    /**
     * Last owner position recorded as a waypoint; a new one is added once the owner is more than
     * 40 away from it.
     */
    private int prevX;
    private int prevY;
    /**
     * Copy of the owner position, refreshed each update while an owner exists.
     */
    private int ownerX;
    /**
     * Shared by both chase branches; it counts calls, and the 7th call (over 6) ends the chase.
     */
    private int idleCounter;
    private int ownerY;
    /**
     * Counts updates since the last stand/walk switch in state 0; every state increments it, and
     * only state 0 resets it.
     */
    private int timer;
    /**
     * Standing lasts at most half of this and walking at most all of it.
     */
    private int waitLimit;
    /**
     * Per-update displacement that update adds to x/y in every state except 2.
     */
    private int velX;
    private int velY;
    /**
     * Owner position used for the distance checks against range and 40.
     */
    private int targetX;
    private int targetY;
    private int range;     // follow radius
    private int sway;      // accumulated offset for side-to-side sway
    private int swayStep = 6;  // direction of body sway
    /**
     * In state 0 it is set to 1 before the wander velocity is built from it.
     */
    private int speed;
    private int id;
    /**
     * Approach stops once the pet is within this distance of the first target; 30 unless loadFrom
     * replaces it.
     */
    private short chaseRange;
    /**
     * Rises during a chase while the frame is airborne and falls by 3 per update when not fleeing;
     * render passes it to the frame draw.
     */
    private short alertLevel;
    /**
     * Cycles 0, 1, 2, advancing only on even frameCounter values.
     */
    private byte animTick;
    /**
     * Animation row: 0 while standing, 2 while moving; draw and advanceFrame use row 3 instead
     * while fleeing in state 2.
     */
    private byte animSet;
    /**
     * Selects which effect updateChase applies to each target when a chase ends; values 0 to 6
     * have cases.
     */
    private byte behavior;
    /**
     * Trail of Mover points built from owner positions and followed head first in state 1.
     */
    private ObjectList waypoints = new ObjectList("Pet wayPoint");
    /**
     * Chase targets; amounts is matched to it by index.
     */
    private ObjectList targets = new ObjectList();
    private int[] amounts;
    /**
     * Null for a pet made with the ownerless constructor.
     */
    private GameObject owner3;
    /**
     * Set once a chase has reached its target or has no targets; while set, alertLevel does not
     * decay.
     */
    private boolean fleeing;
    /**
     * Vertical direction (0 or 1) used to pick the frame sequence.
     */
    private byte dirIndex = 0;
    /**
     * Mirror flag passed to the frame draw: 2 when facing right, otherwise 0.
     */
    private byte flip = 0;
    /**
     * Position inside the current sequence, wrapped by advanceFrame.
     */
    private byte frame;
    private int goalX;
    private int goalY;
    /**
     * Counts state-1 updates with no waypoints; past 20 the pet returns to state 0.
     */
    private int waitTicks;
    static {
        // Runs once when the class loads, before any Pet exists.
        Static.regClass(48);
        initTables();
    }

    public static void initTables() {
        new ObjectTable();
        byte[] b1 = new byte[2 * 3];
        b1[0] = 2;
        b1[1] = 1;
        b1[3] = 2;
        b1[5] = 1;
    }

    /**
     * Starts at the owner's position with the trail origin there too, follow radius 48 and a copy
     * of the owner's flags, which isFinished compares with the hero's.
     */
    public Pet(GameObject obj, int k) {
        id = k;
        owner3 = obj;
        targetX = obj.x;
        targetY = obj.y;
        x = owner3.x;
        y = owner3.y;
        prevX = owner3.x;
        prevY = owner3.y;
        int i = 48;
        range = i;
        facing = 0;
        speed = 4;
        // altitude serves as both step length and snap distance in moveTowardGoal; an owner weight
        // of 5 gives 4-pixel steps.
        altitude = (short) (obj.getWeight() - 1);
        state = 0;
        moveMode = 0;
        animSet = 0;
        chaseRange = (short) 30;
        waitLimit = MathUtil.randomRange(200, 250);
        kind = 12;
        flags = obj.flags;
    }

    /**
     * Creates a pet with no owner: update then wanders and may switch to state 6, which hands back
     * to state 0; states 1 and 3 read owner3 and are not entered.
     */
    public Pet(int k) {
        // range and speed are not set here and stay 0, as do targetX and targetY.
        id = k;
        facing = 0;
        state = 0;
        moveMode = 0;
        animSet = 0;
        chaseRange = (short) 30;
        waitLimit = MathUtil.randomRange(200, 250);
        kind = 12;
    }

    /**
     * Draws at view position vx, vy. It returns early if the registry has no frames for id.
     * Otherwise it picks the row, draws the status icon, draws effects above and then the body
     * frame. Any exception is swallowed, so a failed lookup only skips the rest of the drawing.
     */
    public final void draw(ScaledGraphics g, int vx, int vy) {
        ObjectList avec = new ObjectList();
        // The registry key is id as a decimal string, so id 7 looks up "7".
        LevelInfo b = (LevelInfo) LevelInfo.dataRegistry.get(id + "");
        if (b != null) {
            avec = b.getFrames();
        }
        if (avec.size() == 0) {
            return;
        }
        try {
            AnimationFrame bb = (AnimationFrame) avec.get(0);
            if (bb != null) {
                byte dir;
                dir = animSet;
                if ((state == 2) && (fleeing == true)) {
                    dir = 3;
                }

                byte iIcon = bb.iconIndex;

                byte[] bOffs = bb.offsetsOf(bb.frameIndex(frame, dir, dirIndex));

                // Airborne frames place the icon at the frame offset; grounded frames raise it by
                // bounceHeight and hide it while touchingTarget is set.
                if (isAirborne()) {
                    if (isReady2()) {
                        g.drawImage(GameScreen.bIcons[iIcon],
                                vx + bOffs[0],
                                vy + bOffs[1],
                                0);
                    }
                } else if (!touchingTarget) {
                    if (isReady2()) {
                        g.drawImage(GameScreen.bIcons[iIcon],
                                vx + bOffs[0],
                                vy - bounceHeight + bOffs[1],
                                0);
                    }
                }
                drawEffectsAbove(g, getHitCount());

                LevelInfo aa;
                aa = (LevelInfo) LevelInfo.dataRegistry.get(id + "");
                if (aa != null) {
                    // Size is taken from the first frame only while width or height is still 0.
                    if ((width == 0) || (height == 0)) {
                        width = bb.width();
                        height = bb.height();
                    }
                    // The last argument here is isAirborne(), while render passes alertLevel in
                    // the same position.
                    bb.draw(g, bb.frameIndex(frame, dir, dirIndex),
                            vx, vy, flip, aa.getPalette(), this.isAirborne());
                }
            }

            // Runs even when the first frame is null.
            drawEffects(g, getHitCount());
        } catch (Exception ex) {
        }
    }

    /**
     * Same steps as draw, but at the pet's own x and y, with alertLevel as the last argument of
     * the frame draw.
     */
    public final void render(ScaledGraphics g) {
        ObjectList avec = new ObjectList();
        LevelInfo b = (LevelInfo) LevelInfo.dataRegistry.get(id + "");
        if (b != null) {
            avec = b.getFrames();
        }
        if (avec.size() == 0) {
            return;
        }
        try {
            AnimationFrame bb = (AnimationFrame) avec.get(0);
            if (bb != null) {
                byte dir;
                dir = animSet;
                if ((state == 2) && (fleeing == true)) {
                    dir = 3;
                }

                byte iIcon = bb.iconIndex;

                byte[] bOffs = bb.offsetsOf(bb.frameIndex(frame, dir, dirIndex));

                if (isAirborne()) {
                    if (isReady2()) {
                        g.drawImage(GameScreen.bIcons[iIcon],
                                x + bOffs[0],
                                y + bOffs[1],
                                0);
                    }
                } else if (!touchingTarget) {
                    if (isReady2()) {
                        g.drawImage(GameScreen.bIcons[iIcon],
                                x + bOffs[0],
                                y - bounceHeight + bOffs[1],
                                0);
                    }
                }
                drawEffectsAbove(g, getHitCount());

                LevelInfo aa;
                aa = (LevelInfo) LevelInfo.dataRegistry.get(id + "");
                if (aa != null) {
                    if ((width == 0) || (height == 0)) {
                        width = bb.width();
                        height = bb.height();
                    }
                    bb.draw(g, bb.frameIndex(frame, dir, dirIndex),
                            x, y, flip, aa.getPalette(), this.alertLevel);
                }
            }

            drawEffects(g, getHitCount());
        } catch (Exception ex) {
        }
    }

    /**
     * True when the first frame's offsetY is -5 or less: -5 and -8 count as airborne, -4 does not.
     */
    private boolean isAirborne() {
        ObjectList avec = new ObjectList();
        LevelInfo b = (LevelInfo) LevelInfo.dataRegistry.get(id + "");
        if (b != null) {
            avec = b.getFrames();
        }
        AnimationFrame a = (AnimationFrame) avec.get(0);
        if (a != null) {
            if (a.offsetY <= -5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the current facing rather than the target: facing 3 gives flip 2 and keeps the up/down
     * dirIndex, facing 2 keeps both, and facing 0 or 1 forces dirIndex to 0 or 1; the offset-based
     * flip is always reset to 0 first.
     */
    private void setFacing(int tx, int ty) {
        dirIndex = (byte) ((y > ty) ? 1 : 0); //up/down
        flip = (byte) ((x - tx > 0) ? 0 : 2); //left/right
        flip = 0;
        if (facing == 3) {
            flip = 2;
            return;
        }
        if (facing == 2) {
            return;
        }
        if (facing == 0) {
            dirIndex = 0;
            return;
        }
        if (facing == 1) {
            dirIndex = 1;
        }
    }

    private void moveTowardGoal() {
        // Snap to target when close enough
        int dx = Math.abs(x - goalX),
                dy = Math.abs(y - goalY);
        // x snaps when within altitude (inclusive), y only when strictly closer; with altitude 4
        // and goalX 13, x 10 snaps straight to 13.
        if (dx <= altitude) {
            x = (short) goalX;
        }
        if (dy < altitude) {
            y = (short) goalY;
        }

        // Step toward goal
        if (x < goalX) {
            x += altitude;
            facing = 3; // right
        } else if (x > goalX) {
            x -= altitude;
            facing = 2; // left
        } else if (y > goalY) {
            y -= altitude;
            facing = 1; // up
        } else if (y < goalY) {
            facing = 0; // down
            y += altitude;
        }

        // Derive direction index and flip from velocity and facing
        dirIndex = (byte) ((velY > 0) ? 1 : 0);
        flip = (byte) ((velX > 0) ? 0 : 2);
        flip = 0;
        if (facing == 3) {
            flip = 2;
        } else if (facing != 2) {
            if (facing == 0) {
                dirIndex = 0;
            } else if (facing == 1) {
                dirIndex = 1;
            }
        }

        // Subtle body sway
        if (state != 3) {
            if (owner3 != null && (owner3.getCount() == 1 || owner3.getCount() == 0)) {
                sway += swayStep;
                if (swayStep > 0) {
                    facing = 3;
                }
                if (swayStep < 0) {
                    facing = 2;
                }
                // With step 6, sway climbs 6, 12, … 42, turns at 42 because 42 + 6 reaches 48,
                // then falls to -48 and turns there because -54 is below -48.
                if ((sway + swayStep >= 48) && (swayStep > 0)) {
                    swayStep = -swayStep;
                }
                else if ((sway + swayStep < -48 ) && (swayStep < 0)) {
                    swayStep = -swayStep;
                }
               
            }
        }
    }

    // Chases the queued targets, then applies the attack effect to each
    private void updateChase() {
        // With no targets, fleeing is set on every call, and on the 7th call the chase ends in
        // state 4 without applying any effect.
        if (targets == null || targets.size() <= 0) {
            idleCounter++;
            fleeing = true;
            if (idleCounter > 6) {
                idleCounter = 0;
                fleeing = false;
                state = 4;
            }
            return;
        }

        GameObject target = (GameObject) targets.get(0);
        // A null head target sends the pet to follow mode.
        if (target == null) {
            state = 1;
            return;
        }

        // Distance is measured from the pet's position shifted by altitude on both axes to the
        // target's position.
        int dist = Distance.between(x + altitude, y + altitude, target.x, target.y);
        // The pet approaches only while farther than chaseRange, not already fleeing, and the
        // target's timer is positive; any other case switches to fleeing.
        if (dist > chaseRange && !fleeing && target.getTimer() > 0) {
            goalX = target.x;
            goalY = target.y;
            setFacing(goalX, goalY);
            moveTowardGoal();
            animSet = 2;
            if (alertLevel < 40 && isAirborne()) {
                alertLevel++;
            }
        } else {
            fleeing = true;
        }

        if (fleeing) {
            // Each fleeing call adds 10 while alertLevel is under 50, so 49 becomes 59.
            if (alertLevel < 50 && isAirborne()) {
                alertLevel += 10;
            }
            idleCounter++;
            // After 7 fleeing calls the chase ends in state 4, and every non-null target receives
            // the behavior's effect with its amount.
            if (idleCounter > 6) {
                idleCounter = 0;
                fleeing = false;
                state = 4;

                // Requires amounts to have at least targets.size() entries, since each behavior
                // case reads amounts[i].
                for (int i = 0; i < targets.size(); i++) {
                    GameObject target2 = (GameObject) targets.get(i);
                    if (target2 == null) {
                        continue;
                    }

                    switch (behavior) {
                        case 0:
                            // The last argument is -1 when the pet is to the right of the target,
                            // otherwise 1.
                            GameMain.popup.show("- " + amounts[i], 2, target2.x, target2.y, 1, -2, (x > target2.x) ? -1 : 1);
                            EffectManager.addBurst(135, target2.x, target2.y);
                            break;
                        case 1:
                            GameMain.popup.show("- " + amounts[i], 2, target2.x, target2.y, 1, -2, (x > target2.x) ? -1 : 1);
                            EffectManager.addBurst(135, target2.x, target2.y);
                            GameScreen.queueItemPairEvent(this, target2, 0);
                            break;
                        case 2:
                            GameScreen.addLineEffect(20, this, target2, x, y, amounts[i], -1);
                            break;
                        case 3:
                            // The ring and its burst are made once, at the pet, for the first
                            // target only.
                            if (i == 0) {
                                RingEffect ring = new RingEffect(x, y);
                                EffectManager.addPlayerEntity(ring);
                                EffectManager.addBurst(120, x, y);
                            }
                            GameMain.popup.show("- " + amounts[i], 2, target2.x, target2.y, 1, -2, (x > target2.x) ? -1 : 1);
                            EffectManager.addBurst(135, target2.x, target2.y);
                            break;
                        case 4:
                            ExplosionEffect explosion = new ExplosionEffect(target2, amounts[i]);
                            EffectManager.playerEffects.add(explosion);
                            break;
                        case 5:
                            Bubble bubble = new Bubble(target2, 3);
                            EffectManager.playerEffects.add(bubble);
                            GameMain.popup.show("- " + amounts[i], 2, target2.x, target2.y, 1, -2, (x > target2.x) ? -1 : 1);
                            break;
                        case 6:
                            // The showFor popup and its burst are made once, for the first target
                            // only; every target still gets its amount popup.
                            if (i == 0) {
                                GameMain.popup.showFor(this, target2, 4, 52);
                                EffectManager.addBurst(135, target2.x, target2.y);
                            }
                            GameMain.popup.show("- " + amounts[i], 2, target2.x, target2.y, 1, -2, (x > target2.x) ? -1 : 1);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Moves frame on by one, wrapping at the length of the sequence for the current row and
     * dirIndex; with 4 frames it runs 0, 1, 2, 3, 0. With no registry entry the frame is left as
     * it is.
     */
    private void advanceFrame() {
        ObjectList avec = new ObjectList();
        LevelInfo b = (LevelInfo) LevelInfo.dataRegistry.get(id + "");
        if (b != null) {
            avec = b.getFrames();
        }
        AnimationFrame bb = null;
        if (avec.size() > 0) {
            bb = (AnimationFrame) avec.get(0);
            byte dir = animSet;
            if ((state == 2) && (fleeing == true)) {
                dir = 3;
            }
            int mask = dirIndex;
            MovingSpriteProgram cc = bb.getSequence(dir, mask);
            frame = (byte) ((frame + 1) % cc.frames.length);
        }
    }

    /**
     * A reduced tick: it moves, animates and forces a chase whenever frameCounter is a multiple of
     * 200 (0, 200, 400). It has no alert decay and no exception catch, and it handles no state
     * other than 2.
     */
    public final void update6() {
        if (GameMain.frameCounter % 2 == 0) {
            animTick = (byte) ((animTick + 1) % 3);
        }
        if (state != 2) {
            x += velX;
            y += velY;
        }
        advanceFrame();

        if (GameMain.frameCounter % 200 == 0) {
            state = 2;
        }

        if (state == 2) {
            updateChase();
        }
    }

    public final void update() {
        // Any exception ends the tick quietly, leaving fields as they were when it was thrown; for
        // example, state 1 or 3 reading a null owner3.
        try {
            if (fleeing == false) {
                // Decays by 3 and clamps at 0, so 7 goes to 4, then 1, then 0.
                if (alertLevel > 0) {
                    alertLevel -= 3;
                    if (alertLevel < 0) {
                        alertLevel = 0;
                    }
                }
            }
            if (GameMain.frameCounter % 2 == 0) {
                animTick = (byte) ((animTick + 1) % 3);
            }
            // In state 2, movement comes only from moveTowardGoal inside updateChase.
            if (state != 2) {
                x += velX;
                y += velY;
            }
            advanceFrame();
            if (owner3 != null) {
                // Drops the head waypoint when near the goal, even in states that do not use
                // waypoints; an empty list is left as it is.
                if (Distance.between(x, y, goalX, goalY) <= 10 && waypoints.size() > 0) {
                    waypoints.remove(0);
                }

                // Without an owner these keep their earlier values, which are 0 for the ownerless
                // constructor.
                targetX = owner3.x;
                targetY = owner3.y;

                ownerX = owner3.x;
                ownerY = owner3.y;
            }

            timer++;
            switch (state) {
                case 0:
                    this.speed = 1;
                    if (moveMode == 1) {
                        // Walking stops when timer passes waitLimit, on a randomInt(16) roll of 0,
                        // or when the next step would be at range or farther from the owner.
                        if (timer > waitLimit || MathUtil.randomInt(16) == 0 || Distance.between(x + velX, y + velY, targetX, targetY) >= range) {
                            timer = 0;
                            moveMode = 0;
                            animSet = 0;
                            velX = 0;
                            velY = 0;

                        }
                    } else if (moveMode == 0) {
                        velX = 0;
                        velY = 0;

                        // Occasionally start wandering in a random direction
                        if (timer > waitLimit / 2 || MathUtil.randomInt(12) == 0) {
                            timer = 0;
                            moveMode = 1;

                            animSet = 2;
                            // Facing 0 moves down, 1 up, 2 left and 3 right at mv, with i as a
                            // sideways drift on the other axis.
                            facing = (short) MathUtil.randomInt(4);

                            int mv = speed,
                                    i = MathUtil.randomBelow(3);
                            if (Distance.magnitude(i) > 1) {
                                mv--;
                            }
                            if (facing == 0) {
                                velY = mv;
                                velX = i;
                            } else if (facing == 1) {
                                velY = -mv;
                                velX = i;
                            } else if (facing == 2) {
                                velY = i;
                                velX = -mv;
                            } else if (facing == 3) {
                                velY = i;
                                velX = mv;
                            }
                            // On a randomInt(3) roll of 0, a purely vertical move is cancelled:
                            // velocity is zeroed but moveMode stays 1, so the walk phase runs in
                            // place until its stop check.
                            if ((velX == 0) && (MathUtil.randomInt(3)==0)) {
                                timer = 0;
                                state = 0;
                                velX = 0;
                                velY = 0;
                                animSet = 0;
                            }
                            // Facing becomes 3 or 2 from the sign of velX, with zero counting as
                            // left, so the facing 0 and 1 branches below cannot match here.
                            if (velX > 0) {
                                facing = 3;
                            } else {
                                facing = 2;
                            }
                            dirIndex = (byte) ((velY > 0) ? 1 : 0);
                            flip = (byte) ((velX > 0) ? 0 : 2);
                            flip = 0;
                            if (facing == 3) {
                                flip = 2;
                            } else if (facing == 2) {
                            } else if (facing == 0) {
                                dirIndex = 0;
                            } else if (facing == 1) {
                                dirIndex = 1;
                            }
                            animSet = 2;
                        }
                    }

                    if (owner3 != null) {
                        // In owner mode 1 the pet starts following when more than 40 away; in mode
                        // 0 it homes directly when beyond twice range, which is 96 with range 48.
                        if (owner3.getMode() == 1) {
                            if (Distance.between(x, y, ownerX, ownerY) > 40) {
                                state = 1;
                            }
                        }
                        if (owner3.getMode() == 0) {
                            if (Distance.between(x, y, ownerX, ownerY) > (range << 1)) {
                                state = 3;
                            }
                        }
                    } else {
                        int r;
                        // Without an owner, a hero strictly between 40 and 80 away plus a
                        // randomInt(6) roll of 0 starts the approach in state 6.
                        if ((((r = Distance.between(x, y, GameScreen.hero.x, GameScreen.hero.y)) < 80) && (r > 40)) && (MathUtil.randomInt(6) == 0)) {
                            state = 6;
                        }
                    }

                    break;
                case 1:
                    animSet = 2;
                    // Reads owner3 with no null check, so this state needs an owner.
                    speed = owner3.getWeight();
                    moveMode = 1;

                    if (waypoints.size() <= 0) {
                        waitTicks++;
                        if (waitTicks > 20) {
                            state = 0;
                        }
                    }

                    // With the last record at (0,0) and the owner at (50,0), the distance of 50
                    // adds a Mover at (50,0) and moves the record there.
                    if (Distance.between(prevX, prevY, ownerX, ownerY) > 40) {
                        Mover mv = new Mover(ownerX, ownerY);
                        prevX = ownerX;
                        prevY = ownerY;
                        waypoints.add(mv);
                    } else {
                        // When the owner has stayed near the last record and the pet is within 40
                        // of it, the trail is dropped and state 4 decides what to do next.
                        if (Distance.between(x, y, targetX, targetY) < 40) {
                            waypoints.clear();
                            state = 4;
                        }
                    }

                    if (waypoints.get(0) != null) {
                        goalX = ((Mover) waypoints.get(0)).x;
                        goalY = ((Mover) waypoints.get(0)).y;
                        setFacing(goalX, goalY);
                        moveTowardGoal();
                    }

                    break;
                case 2:
                    updateChase();
                    break;
                case 3:
                    // Heads for the owner's current position instead of the trail, and keeps doing
                    // so while the owner's mode is 2.
                    speed = owner3.getWeight();
                    goalX = owner3.x;
                    goalY = owner3.y;
                    setFacing(goalX, goalY);
                    moveTowardGoal();

                    if (Distance.between(x, y, targetX, targetY) < 40) {
                        if (owner3.getMode() != 2) {
                            state = 0;
                        }
                    }
                    animSet = 2;
                    break;
                case 4:
                    animSet = 0;
                    velY = velX = 0;
                    // moveMode 1 means a later state 0 starts in the walk phase with zero
                    // velocity.
                    moveMode = 1;
                    if (owner3 != null) {
                        // Mode 0 returns to idle, and mode 1 resumes following once more than 40
                        // away; other modes stay in state 4.
                        if (owner3.getMode() == 0) {
                            waypoints.clear();
                            state = 0;
                        } else if (owner3.getMode() == 1) {
                            if (Distance.between(x, y, targetX, targetY) > 40) {
                                waypoints.clear();
                                state = 1;
                            }
                        }
                    } else {
                        state = 0;
                    }

                    break;
                case 6:
                    speed = 3;
                    // State is set to 1 before moving, or to 0 without an owner, so the hero approach
                    // lasts a single tick unless the distance check sends the pet back to idle.
                    state = (byte) (owner3 != null ? 1 : 0);
                    goalX = GameScreen.hero.x;
                    goalY = GameScreen.hero.y;
                    moveTowardGoal();
                    if (Distance.between(x, y, goalX, goalY) < 40) {
                        state = 0;
                    }
                    break;
            }
            prevState = state;
        } catch (Exception ex) {
        }
    }

    public final boolean isReady() {
        return false;
    }

    /**
     * Ignores both arguments; the chase uses whatever targets and amounts were loaded before.
     */
    public final void attach(ObjectList list, int value) {
        state = 2;
    }

    /**
     * id is also the registry key for frame data, so this changes which frames are drawn.
     */
    public final void setRank(short x) {
        id = x;
    }

    /**
     * Stores the given list and array themselves, not copies, and enters state 2 so the next
     * update chases with alertLevel reset.
     */
    public final void loadFrom(byte behavior1, ObjectList targets1, int[] amount1, short range1) {
        chaseRange = range1;
        behavior = behavior1;
        targets = targets1;
        amounts = amount1;
        state = 2;
        alertLevel = 0;
    }

    /**
     * Reads owner3 directly, so it needs a pet built with an owner; the result is true when the
     * owner's flags equal the hero's.
     */
    public final boolean isFinished() {
        boolean ifini = false;
        if (owner3.flags == GameScreen.hero.flags) {
            ifini = true;
        }
        return ifini;
    }

    /**
     * Returns id, the frame-data key set by the constructor or by setRank.
     */
    public final int getRange() {
        return id;
    }

    public static void clearState() {}
}
