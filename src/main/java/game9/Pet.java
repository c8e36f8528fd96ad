/*
 * A companion unit that follows an owner, wanders near it and attacks targets it is given. update2
 * is the full per-tick driver. It decays alert, applies velocity, steps the animation, re-reads
 * the owner's position and then runs a state machine over state7. setTargets loads the targets and
 * per-target amounts and enters attack; attackTargets closes in and, after a short wind-up,
 * applies one effect per target according to actionType. Both draw methods look up animation data
 * in DataCache by the type id as a string, and return without drawing when no frames exist.
 */
package game9;

import i.code.main.GameMain;

public final class Pet extends Unit {
    /**
     * Particles dropped at the owner's past positions. The follow state steers toward the head
     * entry and removes it once within 10 of it.
     */
    private ObjectList wayPoints = new ObjectList("Pet wayPoint");
    /**
     * The owner position at which the last waypoint was dropped; a new one is added only after the
     * owner moves more than 40 from it.
     */
    private int prevX;
    private int prevY;
    // 0 = idle, 1 = follow owner, 2 = attacking, 3 = return to owner, 4 = idle after following, 6 = seek player
    private byte state7;
    private GameObject owner;
    private int ownerX;
    private int ownerY;
    /**
     * Together with anchorX, this mirrors the owner's position each tick and is the reference for
     * the leash and return distance checks.
     */
    private int anchorY;
    /**
     * Leash radius, set to 48 for owned pets. Idle wandering stops when the next step would reach
     * it, and a kind 0 owner more than twice this away (96) triggers a return.
     */
    private int range4;
    /**
     * Set during attack once the pet is in range or the target is not casting. It drives the
     * wind-up counter, switches the animation to 3 and blocks alert decay.
     */
    private boolean retreating;
    /**
     * Selects the sequence row for frame lookup; flip is 2 only when facing is 3.
     */
    private byte facing8 = 0;
    private byte flip = 0;
    private byte frameIndex;
    private int typeId2;
    /**
     * Wind-up counter in attack; the attack resolves on the tick where it passes 6, the seventh
     * tick.
     */
    private int timer;
    private byte lastState;
    /**
     * Cycles 0, 1, 2, stepping on even frameCounter values.
     */
    private byte animPhase;
    private int targetX;
    private int targetY;
    /**
     * The sideways offset built up while the owner moves vertically. swayStep's sign gives the
     * direction.
     */
    private int sway;
    private int swayStep = 6;
    /**
     * Counts follow ticks with no waypoints; once it passes 20 the pet drops back to idle.
     */
    private int lostTimer;
    /**
     * 1 while moving during idle or follow, 0 while pausing in idle.
     */
    private byte wandering;

    static {
        Static.regClass(48);
        cinitclone();
    }

    /**
     * Creates a PetSupport instance as part of class setup.
     */
    public static void cinitclone() {
        new PetSupport();
        byte[] bs = new byte[6];
        bs[0] = 2;
        bs[1] = 1;
        bs[3] = 2;
        bs[5] = 1;
    }

    /**
     * An ownerless pet. Its idle state checks distance to the player instead of an owner and can
     * switch to seek mode. The idle wait limit comes from Rand.nextRange(200, 250).
     */
    public Pet(int typeId) {
        this.typeId2 = typeId;
        facing = 0;
        state7 = 0;
        wandering = 0;
        animState = 0;
        triggerDist = 30;
        waitLimit = Rand.nextRange(200, 250);
        kind = 12;
    }

    private int anchorX;
    private int stateTime;
    private int waitLimit;
    private int velX;
    private int velY;
    private ObjectList targets = new ObjectList();
    /**
     * Passed to drawFrame by draw(g). While approaching it rises by 1 up to 40; while winding up
     * it gains 10 whenever it is below 50, so it can reach 59 (for example 45 becomes 55). update2
     * lowers it by 3 when not retreating.
     */
    private short alertLevel;
    /**
     * Approach distance in attack. Once the pet is within it of the first target, it stops closing
     * in and starts the wind-up.
     */
    private short triggerDist;

    /**
     * The pet starts on the owner's position and copies its flags, which isSameGroup then
     * compares. cooldown is set to the owner's value minus one and is the step length
     * moveTowardTarget uses. owner must be non-null.
     */
    public Pet(GameObject owner, int typeId) {
        this.typeId2 = typeId;
        this.owner = owner;
        this.anchorX = owner.x;
        this.anchorY = owner.y;
        this.x = owner.x;
        this.y = owner.y;
        prevX = owner.x;
        prevY = owner.y;
        range4 = 48;
        facing = 0;
        speed6 = 4;
        cooldown = (short) (owner.getCooldown() - 1);
        state7 = 0;
        wandering = 0;
        animState = 0;
        triggerDist = 30;
        waitLimit = Rand.nextRange(200, 250);
        kind = 12;
        flags = owner.flags;
    }

    /**
     * Draws at the screen position tx, ty rather than the world x, y, and passes isAboveGround
     * instead of alertLevel to drawFrame. The registry lookup is repeated on every call.
     */
    public final void draw(ScaledGraphics g, int tx, int ty) {
        ObjectList anims = new ObjectList();
        DataCache cache = null;

        if ((cache = (DataCache) DataCache.dataRegistry.get(typeId2 + "")) != null) {
            anims = cache.getFrames();
        }

        if (anims.size() == 0) {
            return;
        }

        try {

            Animation a = (Animation) anims.get(0);

            if (a != null) {
                byte animToUse = animState;

                // Uses the same anim-3 override as advanceFrame, so the frame index always belongs
                // to the sequence being drawn.
                if (this.state7 == 2 && this.retreating) {
                    animToUse = 3;
                }
                byte bb = a.imageIndex;
                byte offs[] = a.getOffsets(a.getFrameIndex(frameIndex, animToUse, facing8));
                // Above-ground sprites ignore bounceOffset. Ground sprites are drawn only when not
                // overlapping and are raised by bounceOffset.
                if (isAboveGround()) {
                    if (hasNoPendingEffects()) {
                        int drawX = tx + offs[0];
                        int drawY = ty + offs[1];
                        g.drawImage(GameScreen.animFrames10[bb], drawX, drawY, 0);
                    }

                } else if (!overlapping && hasNoPendingEffects()) {
                    int drawX = tx + offs[0];
                    int drawY = ty - bounceOffset + offs[1];
                    g.drawImage(GameScreen.animFrames10[bb], drawX, drawY, 0);
                }

                drawEffectsFront(g, this.getSlot());

                if ((cache = (DataCache) DataCache.dataRegistry.get(typeId2 + "")) != null) {
                    // The bar size is taken from the first animation whenever either dimension is
                    // still 0, so it is filled lazily on the first draw that reaches here.
                    if (barWidth == 0 || barOffsetY == 0) {
                        barWidth = a.getWidth();
                        barOffsetY = a.getHeight();
                    }

                    a.drawFrame(
                            g,
                            a.getFrameIndex(frameIndex, animToUse, facing8),
                            tx, ty,
                            flip, cache.getLevel(), isAboveGround());
                }
            }

            drawEffects(g, this.getSlot());
        } catch (Exception e) {
            // a failed draw is skipped for this frame
        }
    }
    private byte animState;

    /**
     * The world-space variant, using x and y. It differs from the screen variant by passing
     * alertLevel to drawFrame.
     */
    public final void draw(ScaledGraphics g) {
        ObjectList anims = new ObjectList();
        DataCache cache = null;

        if ((cache = (DataCache) DataCache.dataRegistry.get(typeId2 + "")) != null) {
            anims = cache.getFrames();
        }

        if (anims.size() == 0) {
            return;
        }

        try {
            Animation a = (Animation) anims.get(0);
            if (a != null) {
                byte animToUse = animState;

                if (this.state7 == 2 && this.retreating) {
                    animToUse = 3;
                }

                byte bb = a.imageIndex;
                byte offs[] = a.getOffsets(a.getFrameIndex(frameIndex, animToUse, facing8));

                if (isAboveGround()) {
                    if (hasNoPendingEffects()) {
                        int drawX = x + offs[0];
                        int drawY = y + offs[1];
                        g.drawImage(GameScreen.animFrames10[bb], drawX, drawY, 0);
                    }
                } else if (!overlapping && hasNoPendingEffects()) {
                    int drawX = x + offs[0];
                    int drawY = y - bounceOffset + offs[1];
                    g.drawImage(GameScreen.animFrames10[bb], drawX, drawY, 0);
                }

                drawEffectsFront(g, this.getSlot());

                if ((cache = (DataCache) DataCache.dataRegistry.get(typeId2 + "")) != null) {
                    if (barWidth == 0 || barOffsetY == 0) {
                        barWidth = a.getWidth();
                        barOffsetY = a.getHeight();
                    }

                    a.drawFrame(
                            g,
                            a.getFrameIndex(frameIndex, animToUse, facing8),
                            x, y,
                            flip, cache.getLevel(), alertLevel);
                }
            }

            drawEffects(g, this.getSlot());
        } catch (Exception e) {
            // a failed draw is skipped for this frame
        }
    }

    /**
     * True only when the first animation's offsetY is -5 or lower; for example, -6 gives true and
     * -4 gives false.
     */
    private boolean isAboveGround() {
        ObjectList anims = new ObjectList();
        DataCache cache = null;

        if ((cache = (DataCache) DataCache.dataRegistry.get(typeId2 + "")) != null) {
            anims = cache.getFrames();
        }

        Animation a = (Animation) anims.get(0);

        byte offy = 0;

        if (a != null) {
            offy = a.offsetY;

            if (offy <= -5) {
                return true;
            }
        }

        return false;
    }
    private int speed6;

    /**
     * Reads facing as it was left by the last move. facing 0 and 1 force facing8 to 0 and 1,
     * facing 2 keeps the vertical comparison, and flip ends as 2 only for facing 3.
     */
    private void faceTarget(int x, int y) {
        facing8 = (byte) (this.y > y ? 1 : 0);
        flip = (byte) (this.x - x > 0 ? 0 : 2);
        flip = 0;

        if (facing == 3) {
            flip = 2;
        } else if (facing == 2) {
        } else if (facing == 0) {
            facing8 = 0;
        } else if (facing == 1) {
            facing8 = 1;
        }
    }

    /**
     * Steps one cooldown toward the target. It moves horizontally first and moves vertically only
     * once x matches, so the path is L-shaped.
     */
    private void moveTowardTarget() {
        int dx = Math.abs(x - targetX);
        int dy = Math.abs(y - targetY);

        // Snaps when within one step so the pet never oscillates past the target. With cooldown 3,
        // x 10 and target 12, dx is 2, so x snaps to 12 and this tick moves y instead.
        if (dx <= cooldown) {
            x = (short) targetX;
        }

        if (dy < cooldown) {
            y = (short) targetY;
        }

        if (x < targetX) {
            x += cooldown;
            facing = 3;
        } else if (x > targetX) {
            x -= cooldown;
            facing = 2;
        } else if (y > targetY) {
            y -= cooldown;
            facing = 1;
        } else if (y < targetY) {
            facing = 0;
            y += cooldown;
        }

        // facing8 comes from the velocity and is then overridden by facing, with the same rules as
        // faceTarget.
        facing8 = (byte) (velY > 0 ? 1 : 0);
        flip = (byte) (velX > 0 ? 0 : 2);
        flip = 0;

        if (facing == 3) {
            flip = 2;
        } else if (facing == 2) {
        } else if (facing == 0) {
            facing8 = 0;
        } else if (facing == 1) {
            facing8 = 1;
        }

        // sway sideways while the owner moves vertically
        if (state7 != 3 && this.owner != null && (this.owner.getFacing() == 1 || this.owner.getFacing() == 0)) {
            // The step reverses when the next value would reach 48 or drop below -48. Starting
            // from 0 with step 6, sway climbs to 42, reverses, and bottoms out at -48.
            sway += swayStep;

            if (swayStep > 0) {
                this.facing = 3;
            }

            if (swayStep < 0) {
                this.facing = 2;
            }

            if ((sway + swayStep >= 48 && swayStep > 0) || (sway + swayStep < -48 && swayStep < 0)) {
                swayStep = -swayStep;
            }
        }
    }

    /**
     * The first target drives the approach, and a null first entry sends the pet to follow. With
     * no targets the pet only waits out the same seven-tick wind-up and then goes to state 4.
     */
    private void attackTargets() {

        if (targets != null && targets.size() > 0) {
            GameObject go = (GameObject) targets.get(0);
            if (go == null) {
                this.state7 = 1;
                return;
            }
            // The pet closes in only while the offset point (x+cooldown, y+cooldown) is farther
            // than triggerDist, it is not yet retreating and the target's cast progress is
            // positive. Otherwise the wind-up begins.
            if (Distance.distance(x + cooldown, y + cooldown, go.x, go.y) > triggerDist &&
                    !retreating &&
                    go.getCastProgress() > 0) {
                targetX = go.x;
                targetY = go.y;
                faceTarget(targetX, targetY);
                moveTowardTarget();
                animState = 2;
                if (alertLevel < 40 && isAboveGround()) {
                    alertLevel++;
                }
            } else {
                retreating = true;
            }

            if (retreating) {
                if (alertLevel < 50 && isAboveGround()) {
                    alertLevel += 10;
                }
                timer++;

                if (timer > 6) {
                    timer = 0;
                    retreating = false;
                    state7 = 4;

                    // apply the attack to every target
                    for (int i = 0; i < targets.size(); i++) {
                        GameObject target = (GameObject) targets.get(i);
                        if (target != null) {
                            // Damage text drifts away from the pet: the direction is -1 when the
                            // pet is to the target's right.
                            switch (actionType) {
                                case 0:
                                    GameMain.floatingText.addLineWithSpeed("- " + amounts[i], 2, target.x, target.y, 1, -2, x > target.x ? -1 : 1);
                                    EffectList.addAlly(135, target.x, target.y);
                                    break;
                                case 1:
                                    GameMain.floatingText.addLineWithSpeed("- " + amounts[i], 2, target.x, target.y, 1, -2, x > target.x ? -1 : 1);
                                    EffectList.addAlly(135, target.x, target.y);
                                    GameScreen.queueBanner(this, target, 0);
                                    break;
                                case 2: {
                                    GameScreen.queueHitEffect(20, this, target, x, y, amounts[i], -1);
                                    break;
                                }
                                case 3: {
                                    // Spawns the orbit burst once at the pet per attack, not once
                                    // per target.
                                    if (i == 0) {
                                        OrbitEffect hitdisp = new OrbitEffect(x, y);
                                        EffectList.addEffectActor(hitdisp);
                                        EffectList.addAlly(120, x, y);
                                    }
                                    GameMain.floatingText.addLineWithSpeed("- " + amounts[i], 2, target.x, target.y, 1, -2, x > target.x ? -1 : 1);
                                    EffectList.addAlly(135, target.x, target.y);
                                    break;

                                }
                                case 4: {
                                    Rising rising = new Rising(target, amounts[i]);
                                    EffectList.effects.add(rising);
                                    break;
                                }
                                case 5: {
                                    Banner banner = new Banner(target, 3);
                                    EffectList.effects.add(banner);
                                    GameMain.floatingText.addLineWithSpeed("- " + amounts[i], 2, target.x, target.y, 1, -2, x > target.x ? -1 : 1);
                                    break;
                                }
                                case 6: {
                                    if (i == 0) {
                                        GameMain.floatingText.addSlots(this, target, 4, 52);
                                        EffectList.addAlly(135, target.x, target.y);
                                    }
                                    GameMain.floatingText.addLineWithSpeed("- " + amounts[i], 2, target.x, target.y, 1, -2, x > target.x ? -1 : 1);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    // Returns after resolving so that no further logic runs in the tick in which
                    // the pet entered state 4.
                    return;
                }
            }
        } else {
            timer++;
            retreating = true;
            if (timer > 6) {
                timer = 0;
                retreating = false;
                state7 = 4;
            }
        }
    }

    /**
     * Wraps the frame within the current sequence. With a four-frame sequence, index 3 goes to 0.
     */
    private void advanceFrame() {
        ObjectList anims = new ObjectList();
        DataCache cache = null;

        if ((cache = (DataCache) DataCache.dataRegistry.get(typeId2 + "")) != null) {
            anims = cache.getFrames();
        }

        Animation a = null;

        if (anims.size() > 0) {
            a = (Animation) anims.get(0);

            byte animToUse = this.animState;

            if (state7 == 2 && retreating) {
                animToUse = 3;
            }

            frameIndex = (byte) ((this.frameIndex + 1) % a.getSequence(animToUse, facing8).frames.length);
        }
    }

    /**
     * A reduced tick with no alert decay, owner tracking or state machine; it forces attack on
     * every 200th frame.
     */
    public final void update() {
        if (i.code.main.GameMain.frameCounter % 2 == 0) {
            animPhase = (byte) ((animPhase + 1) % 3);
        }

        if (state7 != 2) {
            x += velX;
            y += velY;
        }

        advanceFrame();

        if (i.code.main.GameMain.frameCounter % 200 == 0) {
            state7 = 2;
        }

        if (state7 == 2) {
            attackTargets();
        }
    }

    /**
     * Exceptions abort the rest of the tick, so the state may be left partly updated.
     */
    public final void update2() {
        try {
            // Alert falls only outside the wind-up and is clamped at 0, for example 5, then 2,
            // then 0.
            if (!retreating && alertLevel > 0) {
                alertLevel -= 3;
                if (alertLevel < 0) {
                    alertLevel = 0;
                }
            }

            if (i.code.main.GameMain.frameCounter % 2 == 0) {
                animPhase = (byte) ((animPhase + 1) % 3);
            }

            // Velocity is ignored while attacking, because attackTargets moves the pet directly.
            if (state7 != 2) {
                x += velX;
                y += velY;
            }

            advanceFrame();

            if (this.owner != null) {
                // waypoint reached
                if (Distance.distance(x, y, targetX, targetY) <= 10) {
                    this.wayPoints.remove(0);
                }

                anchorX = owner.x;
                anchorY = owner.y;
                ownerX = owner.x;
                ownerY = owner.y;
            }
            // Ticks spent in the current idle phase; it is reset when switching between pausing
            // and wandering.
            this.stateTime++;
            switch (this.state7) {
                case 0: {
                    // speed6 is 1 here, so a drift whose magnitude exceeds 1 reduces the main-axis
                    // speed to 0 and leaves only the sideways drift.
                    this.speed6 = 1;
                    if (this.wandering == 1) {
                        // A wander ends after waitLimit ticks, when Rand.nextBounded(16) returns
                        // 0, or when the next step would reach the leash radius.
                        if (this.stateTime > this.waitLimit || Rand.nextBounded(16) == 0 || Distance.distance(x + velX, y + velY, anchorX, anchorY) >= range4) {
                            this.stateTime = 0;
                            this.wandering = 0;
                            this.animState = 0;
                            this.velX = 0;
                            this.velY = 0;

                        }
                    } else if (this.wandering == 0) {
                        this.velX = 0;
                        this.velY = 0;

                        // A pause ends after half the wait limit, for example 110 ticks when
                        // waitLimit is 220, or earlier on a random roll.
                        if (this.stateTime > this.waitLimit / 2 || Rand.nextBounded(12) == 0) {
                            this.stateTime = 0;
                            this.wandering = 1;
                            this.animState = 2;
                            this.facing = (short) Rand.nextBounded(4);

                            int speed = this.speed6;
                            int moveRand = Rand.nextSigned(3);
                            if (Distance.magnitude(moveRand) > 1) {
                                speed--;
                            }

                            // facing picks the main axis: 0 is +y, 1 is -y, 2 is -x and 3 is +x.
                            // moveRand adds drift on the other axis.
                            switch (this.facing) {

                                case 0: {
                                    this.velY = speed;
                                    this.velX = moveRand;
                                    break;
                                }
                                case 1: {
                                    this.velY = -speed;
                                    this.velX = moveRand;
                                    break;
                                }
                                case 2: {
                                    this.velX = -speed;
                                    this.velY = moveRand;
                                    break;
                                }
                                case 3: {
                                    this.velX = speed;
                                    this.velY = moveRand;
                                    break;
                                }
                                default:
                                    break;
                            }

                            // A move with no horizontal component is sometimes cancelled, when
                            // Rand.nextBounded(3) returns 0, by zeroing velocity.
                            if (this.velX == 0 && Rand.nextBounded(3) == 0) {
                                this.stateTime = 0;
                                this.state7 = 0;
                                this.velX = 0;
                                this.velY = 0;
                                this.animState = 0;
                            }

                            // facing is reset from velX, so a wandering pet is always drawn facing
                            // sideways; a velX of 0 counts as facing 2.
                            if (this.velX > 0) {
                                this.facing = 3;
                            } else {
                                this.facing = 2;
                            }
                            facing8 = (byte) (velY > 0 ? 1 : 0);
                            flip = (byte) (velX > 0 ? 0 : 2);
                            flip = 0;

                            if (facing == 3) {
                                flip = 2;
                            } else if (facing == 2) {
                            } else if (facing == 0) {
                                facing8 = 0;
                            } else if (facing == 1) {
                                facing8 = 1;
                            }

                            this.animState = 2;
                        }

                    }

                    // A kind 1 owner more than 40 away triggers follow. A kind 0 owner more than
                    // twice range4 away triggers a direct return.
                    if (this.owner != null) {
                        if (this.owner.getKind() == 1) {
                            if (Distance.distance(x, y, ownerX, ownerY) > 40) {
                                state7 = 1;
                            }
                        }

                        if (this.owner.getKind() == 0) {
                            if (Distance.distance(x, y, ownerX, ownerY) > this.range4 * 2) {
                                this.state7 = 3;
                            }
                        }
                    } else {
                        // An ownerless pet may start seeking the player only when its distance is
                        // between 40 and 80, on a one-in-six roll.
                        int dist = Distance.distance(x, y, GameScreen.player.x, GameScreen.player.y);
                        if (dist < 80) {
                            if (dist > 40) {
                                if (Rand.nextBounded(6) == 0) {
                                    this.state7 = 6;
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    animState = 2;
                    // Follow requires an owner; this state is entered only from branches where one
                    // exists.
                    this.speed6 = owner.getCooldown();
                    this.wandering = 1;

                    if (this.wayPoints.size() <= 0) {

                        this.lostTimer++;

                        if (this.lostTimer > 20) {
                            this.state7 = 0;
                        }
                    }

                    // leave a waypoint each time the owner has moved far enough
                    if (Distance.distance(prevX, prevY, ownerX, ownerY) > 40) {
                        Particle p = new Particle(ownerX, ownerY);
                        prevX = ownerX;
                        prevY = ownerY;
                        wayPoints.add(p);
                    } else if (Distance.distance(x, y, anchorX, anchorY) < 40) {
                        this.wayPoints.clear();
                        state7 = 4;
                    }

                    // Steering happens only while a head waypoint exists.
                    if (this.wayPoints.get(0) != null) {
                        targetX = ((Particle) wayPoints.get(0)).x;
                        targetY = ((Particle) wayPoints.get(0)).y;

                        this.faceTarget(targetX, targetY);
                        this.moveTowardTarget();
                    }
                    break;
                }
                case 2: {
                    attackTargets();
                    break;
                }
                case 3: {
                    // A direct chase toward the owner's current position that ignores waypoints.
                    // It ends within 40 of the owner unless the owner is kind 2.
                    this.speed6 = owner.getCooldown();

                    this.targetX = owner.x;
                    this.targetY = owner.y;

                    this.faceTarget(targetX, targetY);
                    this.moveTowardTarget();

                    if (Distance.distance(x, y, anchorX, anchorY) < 40 && this.owner.getKind() != 2) {
                        this.state7 = 0;
                    }

                    animState = 2;
                    break;
                }
                case 4: {
                    // Stops the pet, then decides where it goes next. Kind 0 or 2 owners and
                    // ownerless pets go back to idle, and a kind 1 owner more than 40 away
                    // restarts follow.
                    animState = 0;
                    this.velX = 0;
                    this.velY = 0;
                    this.wandering = 1;
                    if (this.owner != null) {
                        if (this.owner.getKind() == 0 || this.owner.getKind() == 2) {
                            this.wayPoints.clear();
                            state7 = 0;
                            break;
                        }
                        if (this.owner.getKind() == 1 && Distance.distance(x, y, anchorX, anchorY) > 40) {
                            this.wayPoints.clear();
                            state7 = 1;
                        }
                    } else {
                        state7 = 0;
                    }
                    break;
                }
                case 6: {
                    this.speed6 = 3;
                    // Stays at most one tick in seek mode; the next tick continues as a follow, or
                    // as idle when there is no owner.
                    this.state7 = (byte) (this.owner != null ? 1 : 0);
                    targetX = GameScreen.player.x;
                    targetY = GameScreen.player.y;

                    this.moveTowardTarget();

                    // Reaching the player overrides the follow choice above and returns the pet to
                    // idle.
                    if (Distance.distance(x, y, targetX, targetY) < 40) {
                        state7 = 0;
                    }
                    break;
                }
                default:
                    break;
            }


            // Keeps lastState equal to state7 at the end of each tick.
            if (state7 != lastState) {
                lastState = state7;
            }
        } catch (Exception e) {
            // an update that fails is skipped
        }
    }

    public final boolean isSelectable() {
        return false;
    }

    /**
     * Ignores both arguments and only enters attack state, so the targets and amounts from the
     * last setTargets are reused.
     */
    public final void startChase(ObjectList targets, int power) {
        state7 = 2;
    }

    public final void setTypeId(short typeId) {
        this.typeId2 = typeId;
    }

    private int[] amounts;
    private byte actionType;

    /**
     * Loads parallel targets and amounts, starts the attack and restarts alert from 0.
     */
    public final void setTargets(byte type, ObjectList targets, int[] amounts, short triggerDist) {
        this.triggerDist = triggerDist;
        this.actionType = type;
        this.targets = targets;
        this.amounts = amounts;
        state7 = 2;
        this.alertLevel = 0;
    }

    /**
     * True when the owner's flags equal the player's. It dereferences owner, so it needs a pet
     * that has one.
     */
    public final boolean isSameGroup() {
        boolean isAlly = false;
        if (owner.flags == GameScreen.player.flags) {
            isAlly = true;
        }

        return isAlly;
    }

    public final int getTypeId() {
        return typeId2;
    }

    /**
     * Does nothing.
     */
    public static void clears() {
    }
}
