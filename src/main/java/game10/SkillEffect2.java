/*
 * Runs a multi-phase skill effect for an owner against a list of targets. The constructor copies
 * the targets and calls setupPhase, which either fires the phase's effects at once and sets
 * finished, or prepares per-tick state. After that, update advances the active phase one step per
 * call and render draws it. Phases 1, 7–9 and 11–18 complete inside setupPhase. Phases 0, 2, 3, 4,
 * 5 and 10 share the movement and timing fields (speed, offset, accel, hits, released,
 * targetX/targetY) and move the effect, the owner, or both. The static offset tables come from
 * cinitclone and are released by clears.
 */
package game10;

import game10.code.main.GameMain;

public final class SkillEffect2 extends Sprite
{
    /**
     * Horizontal part of the vector from the effect position to the aim point, recomputed on every
     * moving tick.
     */
    private int dx;
    /**
     * Vertical part of that vector, aimed 5 units above targetY.
     */
    private int dy;
    /**
     * The caster whose position, facing, barOffset, kindCode and active flag the phases read and
     * change.
     */
    private Callback owner;
    /**
     * Heading derived from dx/dy by Trig.angle, used to split speed into x and y steps.
     */
    private int angle;
    /**
     * Step length per tick in the homing phases; phase 4 uses it as a growing rise and fall rate,
     * and phase 5 halves it each tick.
     */
    private int speed;
    /**
     * Phase 10 uses it as the vertical velocity added to posY each tick; phase 5 uses it as the
     * level that is stepped back down after release.
     */
    private int offset;
    /**
     * Per-tick growth added to offset; it grows by 1 (phase 10) or by 5 (phase 5) each tick, so
     * the motion speeds up.
     */
    private int accel;
    /**
     * Phase 5 raise amount, accumulated from the halving speed until it reaches 80.
     */
    private int progress;
    /**
     * Row index into the vertical sprite strip of animId; the row's y is frame times the frame
     * height.
     */
    private int frame;
    /**
     * Countdown: in phase 4 it counts landings before the finale, and in phase 5 it counts ticks
     * between release and the lowering.
     */
    private int hits;
    /**
     * Private copy of the caller's target list; the homing phases consume it from index 0.
     */
    private ObjectList targets;
    /**
     * Image id passed to Drawer for the sprite strip drawn by phases 3, 4 and 10.
     */
    private short animId;
    /**
     * Selects the behaviour in setupPhase, update and render.
     */
    private byte phase;
    /**
     * Phase 0: how many arrivals still spawn currentEffect. It starts at the original target
     * count, before any targets are duplicated.
     */
    private byte remaining;
    /**
     * Phase 10 value passed in the drawRegion argument slot that the other phases fill with 0; it
     * cycles through frameDelays while rising.
     */
    private int bobOffset;
    /**
     * Index into frameDelays for bobOffset; it wraps to 0 past the last entry.
     */
    private int keyIndex;
    /**
     * Phase 0 destinations for every target after the first, consumed in step with targets from
     * index 0.
     */
    private ObjectList waypoints= new ObjectList();
    /**
     * Phase 0 current destination point; null means there is nothing left to fly to.
     */
    private Mover destination;
    /**
     * Per-facing x offsets for phase 1 bullet origins, indexed by owner.facing, so facing must be
     * 0..3.
     */
    private static byte[] dirOffsetX;
    /**
     * Per-facing y offsets for phase 1 bullet origins, same indexing as dirOffsetX.
     */
    private static byte[] dirOffsetY;
    /**
     * Per-slot x offsets added to each phase 1 bullet origin; the loop reads slots 0..3.
     */
    private static byte[] slotOffsetX;
    /**
     * Per-slot y offsets, read together with slotOffsetX.
     */
    private static byte[] slotOffsetY;
    /**
     * Rows indexed by owner.facing, columns by bullet slot; phase 1 passes the selected value as
     * the last argument of addBulletEffect.
     */
    private static short[][]    effectFrames;
    /**
     * Phase 0 particle sprite, advanced in update and drawn at posX/posY in render.
     */
    private SkillEffect particles;
    /**
     * Values cycled into bobOffset by phase 10 while it is rising.
     */
    private int[] frameDelays;
    /**
     * Phase 0 position in effectIds; it wraps so the ids repeat over successive arrivals.
     */
    private int pathIndex;
    /**
     * Phase 0 x shifts applied to a lone target while it is duplicated.
     */
    private int[] spread;
    /**
     * X of the current aim point; the homing phases refresh it from currentTarget or destination.
     */
    private int targetX;
    /**
     * Y of the current aim point; movement aims 5 above it, while arrival is tested against it
     * directly.
     */
    private int targetY;
    /**
     * Phase 2 ticks to wait after an arc strike before the next strike can start.
     */
    private int pauseTicks;
    /**
     * Owner x saved by phase 0 so the owner can be put back when the dash ends.
     */
    private int startX;
    /**
     * Owner y saved with startX.
     */
    private int startY;
    /**
     * Phase 0 count of destinations reached.
     */
    private int arrived;
    /**
     * Phase 0 waypoint count recorded at setup, used by the stop check after each tick.
     */
    private int pathCount;
    /**
     * Phase 2 switches from striking in place to flying at the final target once this is set.
     */
    private boolean chasing;
    /**
     * Latch set once phase 4 reaches its peak or phase 5 starts its release. After that, those
     * phases only descend.
     */
    private boolean released;
    /**
     * Phase 4 latch so burst 59 plays on the first landing only.
     */
    private boolean soundPlayed;

    /**
     * Registers the class with Static and fills the lookup tables once, when the class is loaded.
     */
    static
    {
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Rebuilds the static tables; must run again after clears before phase 1 is set up, because
     * phase 1 indexes these arrays.
     */
    public static void cinitclone()
    {
        dirOffsetX = new byte[]{-2, 2, -8, 8};
        dirOffsetY = new byte[]{-10, -30, -10, -10};
        slotOffsetX = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        slotOffsetY = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        effectFrames = new short[][]{
                {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
                {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
                {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
                {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}};
    }

    /**
     * Starts the effect at the owner's position and copies the targets. The homing phases remove
     * entries, so the caller's list is left untouched. setupPhase then runs the selected phase.
     */
    public SkillEffect2(Callback object1, ObjectList targets, byte phase)
    {
        frameDelays = new int[]{0, 5, 3, 6};
        spread = new int[]{-10, 0, 10, 0};
        posX = object1.x;
        posY = object1.y;
        owner = object1;
        this.targets = new ObjectList();
        for (int i = 0; i < targets.size(); i++) this.targets.addElement((GameObject) targets.elementAt(i));

        this.phase = phase;
        setupPhase();
    }

    /**
     * Variant that ignores its phase argument and always runs phase 0. It keeps effectIds so each
     * phase 0 arrival spawns the next id in turn.
     */
    public SkillEffect2(Callback object1, ObjectList targets, byte phase, int[] effectIds)
    {
        frameDelays = new int[]{0, 5, 3, 6};
        spread = new int[]{-10, 0, 10, 0};
        posX = object1.x;
        posY = object1.y;
        owner = object1;
        this.targets = new ObjectList();
        for (int i = 0; i < targets.size(); i++) this.targets.addElement((GameObject) targets.elementAt(i));

        this.phase = 0;

        this.effectIds = effectIds;
        setupPhase();
    }

    /**
     * Prepares the current phase. Instant phases apply their effects to every non-null target and
     * set finished. Moving phases choose currentTarget and set the speed, offsets and counters
     * that update reads.
     */
    private void setupPhase()
    {
        switch (phase)
        {
            case 18:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        // Casts from 200 units to the left of each target, at the same height.
                        GameMain.player.castAt(object.x - 200, object.y, object, 0, 20, 0, 73);
                    }
                }

                finished = true;
                break;
            }
            case 17:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        object.spawnAt(12, 0, 0);
                    }
                }

                finished = true;
                return;
            }
            case 16:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        object.spawnAt(13, -96, 0);
                    }
                }

                finished = true;
                return;
            }
            case 15:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        object.spawnAt(53, 0, 0);
                    }
                }

                finished = true;
                return;
            }
            case 14:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        object.spawnAt(11, 0, 0);
                    }
                }

                finished = true;
                return;
            }
            case 13:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        object.spawnAt(76, 0, 0);
                    }
                }

                finished = true;
                return;
            }
            case 12:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        // Adds a box effect from the owner to each target; the owner's position is
                        // the start point.
                        GameScreen.addBoxEffect(owner.x, owner.y, owner, object, 0, 80, 81, 82, 53, 0, 20);
                    }
                }

                finished = true;
                return;
            }
            case 11:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        object.spawnAt(9, 0, 0);
                    }
                }
                finished = true;
                return;
            }
            case 10:
            {
                animId = 34;
                // Appear on a random side of the owner
                int rand = 38;
                // Even results pick the left side (-38), odd results keep the right side (+38).
                int iRand = MathUtil.randomInt(0, 10);
                if (iRand % 2 == 0)
                {
                    rand = -38;
                }

                // Offset -15 makes update lift the sprite first, slowing by 1 per tick before it
                // falls.
                posX = owner.x + rand;
                posY = owner.y;
                offset = -15;
                accel = 0;
                return;
            }
            case 9:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        // Each target gets effect 55 and a contact from the owner. The owner is
                        // then moved onto the last entry, but only if that entry is non-null.
                        EffectManager.addEffectWithCallback(55, object.x, object.y, owner);
                        object.onContact(owner);
                        if (i == targets.size() - 1)
                        {
                            owner.x = object.x;
                            owner.y = object.y;
                        }
                    }
                }

                // The owner is deactivated here and nothing in this class reactivates it for phase
                // 9.
                owner.setActive(false);
                finished = true;
                return;
            }
            case 8:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        GameScreen.queueItemEvent(object);
                        object.onContact(owner);
                    }
                }

                // A single burst at the owner follows all targets' item events and contacts.
                EffectManager.addBurst(33, owner.x, owner.y);
                finished = true;
                return;
            }
            case 7:
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    if (object != null)
                    {
                        // Queues one timed event per target, running from the owner's position to
                        // the target's position.
                        GameScreen.queueTimedEvent(owner.x, owner.y, object.x, object.y, owner, object);
                    }
                }

                finished = true;
                return;
            }
            case 6:
            {
                return;
            }
            case 5:
            {
                // With a player target set, only a matching entry is picked. Without one, the
                // first entry is taken.
                if (GameMain.player.target != null)
                {
                    for (int i = 0; i < targets.size(); i++)
                    {
                        GameObject object = (GameObject) targets.elementAt(i);
                        if (object != null)
                        {
                            if (object.equals(GameMain.player.target))
                            {
                                currentTarget = object;
                                targets.removeElement(object);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    GameObject object = (GameObject) targets.elementAt(0);
                    if (object != null)
                    {
                        currentTarget = object;
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        targets.removeElement(object);
                    }
                }

                // The chosen target is lifted with the others.
                if (currentTarget != null)
                {
                    // Removing and re-adding puts the chosen target at the end of the list that
                    // update lifts each tick.
                    targets.addElement(currentTarget);
                }
                // `currentTarget` may still be null here if the player's target is not in the
                // list; the facing is then kept.
                if (currentTarget != null)
                {
                    owner.facing = Trig.facingTo(owner, currentTarget);
                }

                // Update halves speed each tick: 40, 20, 10, 5, 2, 1, 0. Progress therefore climbs
                // 40, 60, 70, 75, 77, 78.
                speed = 40;
                progress = 0;
                accel = 10;

                // Three ticks of hold between release and the lowering.
                hits = 3;

                return;

            }
            case 4:
            {
                // The owner stays inactive until update finishes phase 4 and reactivates it.
                owner.setActive(false);
                // Ten landings before the finale fires.
                hits = 10;
                animId = 47;
                return;
            }
            case 3:
            {
                animId = 18;
                // Homing step of 20 units per tick toward the chosen target.
                speed = 20;

                if (GameMain.player.target != null)
                {
                    for (int i = 0; i < targets.size(); i++)
                    {
                        GameObject object = (GameObject) targets.elementAt(i);
                        if (object != null)
                        {
                            if (object.equals(GameMain.player.target))
                            {
                                currentTarget = object;
                                targetX = currentTarget.x;
                                targetY = currentTarget.y;
                                targets.removeElement(object);
                                // Returns as soon as a target is chosen. If none matches,
                                // update() finishes the effect on its first tick.
                                return;
                            }
                        }
                    }
                }
                else
                {
                    // Without a player target, the first list entry is taken and removed, so the
                    // rest stay queued for later hops.
                    GameObject object = (GameObject) targets.elementAt(0);
                    if (object != null)
                    {
                        currentTarget = object;
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        targets.removeElement(object);
                        return;
                    }
                }
                return;
            }
            case 2:
            {
                // Chooses the first strike target the same way as phase 3. If nothing is chosen,
                // the phase ends at once.
                if (GameMain.player.target != null)
                {
                    for (int i = 0; i < targets.size(); i++)
                    {
                        GameObject object = (GameObject) targets.elementAt(i);
                        if (object != null)
                        {
                            if (object.equals(GameMain.player.target))
                            {
                                currentTarget = object;
                                targetX = currentTarget.x;
                                targetY = currentTarget.y;
                                targets.removeElement(object);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    GameObject object = (GameObject) targets.elementAt(0);
                    if (object != null)
                    {
                        currentTarget = object;
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        targets.removeElement(object);
                    }
                }

                if (currentTarget != null)
                {
                    // Places the owner 80 units on the near side of the target, level with it, and
                    // faces it toward the target.
                    owner.y = currentTarget.y;
                    // Example: target.x 300 with owner.x 100 gives owner.x 220; with owner.x 500
                    // it gives 380.
                    owner.x = (short) (currentTarget.x + (short) (currentTarget.x > owner.x ? -80 : 80));
                    owner.facing = (short) (currentTarget.x > owner.x ? 3 : 2);

                    ((Callback) owner).barOffset = 60;
                    // Chase speed used once the strikes give way to the final dash.
                    speed = 20;
                }
                else
                {
                    finished = true;
                }

                return;
            }
            case 1:
            {
                // Each target receives four bullets, one per slot 0..3, whose origins are offset
                // by the owner's facing and by the slot.
                for (int i = 0; i < targets.size(); i++)
                {
                    GameObject object = (GameObject) targets.elementAt(i);
                    for (int j = 0; j < 4; j++)
                    {
                        GameScreen.addBulletEffect(15, owner, object, (posX + dirOffsetX[owner.facing]) + slotOffsetX[j], (posY + dirOffsetY[owner.facing]) + slotOffsetY[j], 0, (byte) 0, effectFrames[owner.facing][j]);
                    }
                }
                finished = true;
                return;
            }
            case 0:
            {
                // The dash needs a ready owner; otherwise the phase ends without moving anything.
                if (!owner.isReady())
                {
                    finished = true;
                    return;
                }
                else
                {
                    // Recorded before duplication. With one original target, only the first of its
                    // five hits spawns currentEffect.
                    remaining = (byte) targets.size();

                    startX = owner.x;
                    startY = owner.y;

                    // The owner is hidden while the particle sprite carries the effect, and the
                    // owner's position travels with it.
                    particles = new SkillEffect(127, '\0');
                    animId = 25;
                    speed = 25;

                    owner.setActive(false);

                    // A lone target is appended four more times, so the dash reaches it five times
                    // in all.
                    if (targets.size() == 1)
                    {
                        GameObject object = (GameObject) targets.elementAt(0);
                        if (object != null)
                        {
                            for (int i = 0; i < 4; i++)
                            {
                                object.x += spread[i];
                                targets.addElement(object);
                            }
                        }
                    }

                    // Two targets A, B become A, B, B, A, so each is hit twice in a back-and-forth
                    // order.
                    if (targets.size() == 2)
                    {
                        GameObject object2 = (GameObject) targets.elementAt(0);
                        GameObject object3 = (GameObject) targets.elementAt(1);
                        if (object2 != null && object3 != null)
                        {
                            targets.addElement(object3);
                            targets.addElement(object2);
                        }
                    }

                    // The first entry becomes the first destination and is removed, so targets
                    // then lines up index for index with the waypoints built next.
                    GameObject object4 = (GameObject) targets.elementAt(0);
                    if (object4 != null)
                    {
                        destination = new Mover(object4.x, object4.y);
                        targetX = destination.x;
                        targetY = destination.y;

                        currentTarget = object4;

                        targets.removeElement(object4);
                    }

                    // Waypoints are added only for non-null entries. Targets and waypoints stay
                    // aligned only while the list holds no nulls, because update pops both at
                    // index 0.
                    for (int i = 0; i < targets.size(); i++)
                    {
                        GameObject object5 = (GameObject) targets.elementAt(i);
                        if (object5 != null)
                        {
                            Mover point = new Mover(object5.x, object5.y);
                            waypoints.addElement(point);
                        }
                    }
                    // With n entries left after the first, the dash makes n + 1 arrivals.
                    pathCount = waypoints.size();
                    return;
                }
            }
        }
    }

    // ------- [[[ Draw ]]] --------

    public final void render(ScaledGraphics g)
    {
        // Any exception in drawing is caught and logged with the phase and particle kind, so the
        // caller's frame carries on.
        try
        {
            switch (phase)
            {
                case 0:
                {
                    if (particles != null) particles.drawPlain(g, posX, posY);
                    break;
                }
                case 1:
                {
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3:
                {
                    if (Drawer.getImage(animId) != null)
                    {
                        g.drawRegion(Drawer.getImage(animId), 0, frame * Drawer.getFrameHeight(animId), Drawer.getFrameWidth(animId), Drawer.getFrameHeight(animId), 0, posX, posY, 3);
                    }
                    break;
                }
                case 4:
                {
                    // Drawn only while the owner is raised, shifted up by the owner's barOffset.
                    if (owner.barOffset > 0 && Drawer.getImage(animId) != null)
                    {
                        g.drawRegion(Drawer.getImage(animId), 0, frame * Drawer.getFrameHeight(animId), Drawer.getFrameWidth(animId), Drawer.getFrameHeight(animId), 0, posX, posY - owner.barOffset, 3);
                    }
                    break;
                }
                case 5:
                {
                    break;
                }
                case 6:
                {
                    break;
                }
                case 7:
                {
                    break;
                }
                case 8:
                {
                    break;
                }
                case 9:
                {
                    break;
                }
                case 10:
                {
                    if (Drawer.getImage(animId) != null)
                    {
                        // Same strip drawing as phase 3, but with bobOffset in the argument slot
                        // the other phases set to 0.
                        g.drawRegion(Drawer.getImage(animId), 0, frame * Drawer.getFrameHeight(animId), Drawer.getFrameWidth(animId), Drawer.getFrameHeight(animId), bobOffset, posX, posY, 3);
                    }
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            // Logs the phase and the particle kind, or 0 when there are no particles.
            System.out.println("LOI SKILL new_effect_skill: " + (int) phase + " >> " + (int) (particles != null ? particles.kind : 0));
            ex.printStackTrace();
        }
    }

    // -------- [[[ TICKERS ]]] -------

    public final void update()
    {
        if (finished) return;

        switch (phase)
        {
            case 0:
            {
                // Phase 0 keeps the particle animation running on every tick, including the tick
                // that ends the dash.
                if (particles != null)
                {
                    particles.advanceFrame();
                }

                // With no destination the dash is over: the owner is restored to its start point
                // and reactivated.
                if (this.destination == null)
                {
                    finished = true;

                    owner.x = (short) startX;
                    owner.y = (short) startY;
                    owner.kindCode = 0;

                    owner.setActive(true);
                }

                // Cycles frame through 0..3.
                this.frame++;
                if (this.frame > 3)
                {
                    this.frame = 0;
                }

                if (destination != null)
                {
                    // Calculate vector to destination
                    targetX = destination.x;
                    targetY = destination.y;
                    dx = (short) (targetX - posX);
                    // Aims 5 units above the destination, while the arrival test below compares
                    // against targetY itself.
                    dy = (short) ((targetY - 5) - posY);

                    // Calculate angle to target and velocity components
                    angle = (short) Trig.angle(dx, dy);
                    // The shift by 10 divides by 1024. With speed 25 and a cosine of 1024 the x
                    // step is 25; with a cosine of 512 it is 12.
                    short vel_x = (short) ((speed * Trig.cos(angle)) >> 10);
                    short vel_y = (short) ((speed * Trig.sin(angle)) >> 10);

                    // Move particles together with the owner
                    posX += vel_x;
                    posY += vel_y;
                    owner.x += vel_x;
                    owner.y += vel_y;

                    // Check if particles reached target (within one step)
                    short short0 = (short) Math.abs(posX - targetX);
                    short short1 = (short) Math.abs(posY - targetY);

                    boolean bool0 = false;
                    boolean bool1 = false;

                    if (short0 <= Math.abs(vel_x))
                    {
                        // Snap to target X
                        posX = (short) targetX;
                        bool0 = true;
                    }
                    if (short1 <= Math.abs(vel_y))
                    {
                        // Snap to target Y
                        posY = (short) targetY;
                        bool1 = true;
                    }

                    if (bool0 && bool1)
                    {
                        // Reached destination - trigger arrival
                        arrived++;

                        posX = targetX;
                        posY = targetY;

                        if (effectIds != null)
                        {
                            if (effectIds.length > 0)
                            {
                                // Takes the next id and wraps: with three ids, arrivals use
                                // indices 0, 1, 2, 0, and so on.
                                currentEffect = effectIds[pathIndex];
                                pathIndex++;
                                if (pathIndex > effectIds.length - 1)
                                {
                                    pathIndex = 0;
                                }
                            }
                        }

                        EffectManager.addBurst(59, targetX, targetY);

                        // A target at zero or lower hp goes through Actor.useItem with the owner's
                        // flags; any other target has its hp set from power.
                        if (currentTarget.getHp() <= 0)
                        {
                            Actor.useItem(currentTarget, owner.flags);
                        }
                        else
                        {
                            currentTarget.setHp(power);
                        }

                        // Spawn visual effect at target (if remaining effect count > 0)
                        if (remaining > 0)
                        {
                            // An effect id of 0 also raises effectEnded before the spawn.
                            if (currentEffect == 0)
                            {
                                effectEnded = true;
                            }
                            Sprite.spawnEffect(currentEffect, 0, targetX, targetY - 10);
                            remaining--;
                        }

                        // Advance to next target or finish
                        if (targets.size() > 0)
                        {
                            // More targets remaining - set up next target
                            destination = null;
                            currentTarget = null;

                            // The next target and its waypoint are taken together from index 0 of
                            // both lists.
                            currentTarget = (GameObject) targets.elementAt(0);
                            destination = (Mover) waypoints.elementAt(0);
                            if (destination != null)
                            {
                                targetX = destination.x;
                                targetY = destination.y;
                            }
                            targets.removeElementAt(0);
                            waypoints.removeElementAt(0);
                        }
                        else
                        {
                            // All targets processed - cleanup and finish
                            finished = true;
                            owner.x = (short) startX;
                            owner.y = (short) startY;
                            owner.kindCode = 0;
                            currentTarget = null;
                            destination = null;

                            owner.setActive(true);

                            // The lists are dropped here, so nothing may touch targets or
                            // waypoints after this point.
                            waypoints = null;
                            targets = null;
                            return;
                        }
                    }
                }

                // Extra stop check: with n waypoints the normal path already finishes on arrival n
                // + 1 through the branch above.
                if (arrived > pathCount)
                {
                    finished = true;
                    owner.x = (short) startX;
                    owner.y = (short) startY;
                    owner.kindCode = 0;
                    currentTarget = null;
                    destination = null;
                    owner.setActive(true);
                    waypoints = null;
                    targets = null;
                    return;
                }
                break;
            }
            case 1:
            {
                break;
            }
            case 2:
            {
                // Without a target there is nothing to strike, so the lift is dropped and the
                // phase ends.
                if (currentTarget == null)
                {
                    ((Callback) owner).barOffset = 0;
                    finished = true;
                    return;
                }
                else
                {
                    // Counts down the wait between strikes; a strike can start only when it
                    // reaches 0.
                    if (pauseTicks > 0) pauseTicks--;

                    if (((Callback) owner).barOffset > 0 && pauseTicks <= 0 && !chasing)
                    {
                        // Sets the owner's kindCode to 7 once and resets bouncePower. While
                        // bouncePower stays 0, the status icon is drawn each tick.
                        if (owner.kindCode != 7)
                        {
                            owner.kindCode = 7;
                            owner.bouncePower = 0;
                        }

                        if (owner.bouncePower == 0) GameScreen.drawStatusIcon(owner.facing, owner.statusFrame, owner);

                        // A bouncePower of 2 ends the current strike. The arc is launched from 40
                        // units plus the lift above the owner.
                        if (owner.bouncePower == 2)
                        {
                            // Spawn arc effect from owner to target (effectId 18)
                            GameScreen.addArcEffect(0, owner, currentTarget, owner.x, owner.y - 40 - ((Callback) owner).barOffset, 0, (byte) 0, 18);

                            owner.bouncePower = 0;

                            // With more than one target left, the next one is taken and a 5-tick
                            // pause starts before its strike.
                            if (targets.size() > 1)
                            {
                                currentTarget = null;
                                currentTarget = (GameObject) targets.elementAt(0);

                                targetX = currentTarget.x;
                                targetY = currentTarget.y;
                                targets.removeElementAt(0);
                                pauseTicks = 5;
                            }

                            // With at most one target left, it takes that target and switches to
                            // chasing. With none left, it chases the target just struck.
                            else if (targets.size() <= 1)
                            {
                                if (targets.size() > 0)
                                {
                                    currentTarget = null;
                                    currentTarget = (GameObject) targets.elementAt(0);
                                }
                                if (currentTarget != null)
                                {
                                    targetX = currentTarget.x;
                                    targetY = currentTarget.y;
                                    if (targets.size() > 0) targets.removeElementAt(0);
                                    chasing = true;
                                }
                            }
                        }
                    }

                    // The dash moves owner and effect position by the same step. The arrival test
                    // uses posX/posY, which started at the owner's position before setupPhase
                    // moved the owner.
                    if (chasing && currentTarget != null)
                    {
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        dx = (short) (targetX - posX);
                        dy = (short) ((targetY - 5) - posY);

                        // Calculate angle to target and velocity components
                        angle = (short) Trig.angle(dx, dy);
                        short vel_x = (short) ((speed * Trig.cos(angle)) >> 10);
                        short vel_y = (short) ((speed * Trig.sin(angle)) >> 10);

                        owner.x += vel_x;
                        owner.y += vel_y;

                        posX += vel_x;
                        posY += vel_y;

                        // The lift drops by the vertical step each tick and is clamped at 0, so
                        // the owner comes down as it closes in.
                        if (((Callback) owner).barOffset > 0)
                        {
                            ((Callback) owner).barOffset -= Distance.abs(vel_y);
                        }

                        if (((Callback) owner).barOffset < 0)
                        {
                            ((Callback) owner).barOffset = 0;
                        }

                        owner.facing = Trig.facingTo(owner, currentTarget);

                        // Check if particles reached target (within one step)
                        short short0 = (short) Math.abs(posX - targetX);
                        short short1 = (short) Math.abs(posY - targetY);

                        boolean bool0 = false;
                        boolean bool1 = false;

                        if (short0 <= Math.abs(vel_x))
                        {
                            // Snap to target X
                            posX = (short) targetX;
                            bool0 = true;
                        }
                        if (short1 <= Math.abs(vel_y))
                        {
                            // Snap to target Y
                            posY = (short) targetY;
                            bool1 = true;
                        }

                        // On arrival the owner lands on the target, a burst plays at half the
                        // target's height, and the lift is cleared.
                        if (bool0 && bool1)
                        {
                            posX = targetX;
                            posY = targetY;

                            owner.x = (short) targetX;
                            owner.y = (short) targetY;

                            EffectManager.addBurst(55, targetX, targetY - (currentTarget.getHeight() / 2));

                            finished = true;
                            ((Callback) owner).barOffset = 0;
                            return;
                        }
                    }
                }
                break;
            }
            case 3:
            {
                this.frame++;
                if (this.frame > 3)
                {
                    this.frame = 0;
                }

                // Phase 3 ends when no target is set; otherwise it keeps refreshing the aim from
                // the target's current position so it follows a moving target.
                if (currentTarget == null)
                {
                    finished = true;
                }
                if (currentTarget != null)
                {
                    if (currentTarget != null)
                    {
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                    }

                    dx = (short) (targetX - posX);
                    dy = (short) ((targetY - 5) - posY);

                    // Calculate angle to target and velocity components
                    angle = (short) Trig.angle(dx, dy);
                    short vel_x = (short) ((speed * Trig.cos(angle)) >> 10);
                    short vel_y = (short) ((speed * Trig.sin(angle)) >> 10);

                    // Move particles
                    posX += vel_x;
                    posY += vel_y;

                    // Check if particles reached target (within one step)
                    short short0 = (short) Math.abs(posX - targetX);
                    short short1 = (short) Math.abs(posY - targetY);

                    boolean bool0 = false;
                    boolean bool1 = false;

                    if (short0 <= Math.abs(vel_x))
                    {
                        // Snap to target X
                        posX = (short) targetX;
                        bool0 = true;
                    }
                    if (short1 <= Math.abs(vel_y))
                    {
                        // Snap to target Y
                        posY = (short) targetY;
                        bool1 = true;
                    }

                    if (bool0 && bool1)
                    {
                        posX = targetX;
                        posY = targetY;

                        // Burst 54 is placed at half the target's height above its position.
                        EffectManager.addBurst(54, targetX, targetY - (currentTarget.getHeight() / 2));

                        // Advance to next target or finish
                        if (targets.size() > 0)
                        {
                            // More targets remaining - set up next target
                            currentTarget = null;
                            currentTarget = (GameObject) targets.elementAt(0);

                            targetX = currentTarget.x;
                            targetY = currentTarget.y;

                            targets.removeElementAt(0);
                        }
                        else
                        {
                            finished = true;
                        }
                    }
                }
                break;
            }
            case 4:
            {
                // Cycles frame between 0 and 1.
                this.frame++;

                if (this.frame >= 2) frame = 0;

                // Rises by a growing step. Starting at barOffset 0 with speed 0, it climbs 0, 5,
                // 15, 30, 50, 75, 105, 140; at 140 the rise stops.
                if (((Callback) owner).barOffset < 120 && !released)
                {
                    ((Callback) owner).barOffset += speed;
                    speed += 5;
                }

                // At the peak the step is reset to 5 for the descent.
                if (((Callback) owner).barOffset >= 120 && !released)
                {
                    released = true;

                    speed = 5;
                }

                // The fall speeds up by 15 a tick: 140 goes to 135, 115, 80, 30, then -35, which
                // lands. After the first landing, barOffset goes below 10 on every tick, so hits
                // then falls by one each tick.
                if (released)
                {
                    ((Callback) owner).barOffset -= speed;

                    speed += 15;

                    if (((Callback) owner).barOffset <= 10)
                    {
                        ((Callback) owner).barOffset = 0;
                        hits--;

                        // On the last landing the owner gets kindCode 2, every remaining target
                        // gets an arc effect 48 from 30 units above the owner, and the owner is
                        // reactivated.
                        if (hits <= 0)
                        {
                            // Spawn effect 4 above the owner
                            Drawer.addEffect(owner.x, owner.y - 30, 4);

                            finished = true;

                            owner.bouncePower = 0;
                            owner.kindCode = 2;

                            for (int i = 0; i < targets.size(); i++)
                            {
                                GameObject object2 = (GameObject) targets.elementAt(i);
                                GameScreen.addArcEffect(0, owner, object2, owner.x, owner.y - 30, 0, (byte) 0, 48);
                            }

                            owner.setActive(true);
                        }

                        // Only the first landing plays burst 59, and that tick returns early.
                        if (!soundPlayed)
                        {
                            soundPlayed = true;

                            EffectManager.addBurst(59, owner.x, owner.y);
                            return;
                        }
                    }
                }
                break;
            }
            case 5:
            {
                // While speed is positive, targets whose score is below 80 are set to the current
                // progress level.
                if (speed > 0)
                {
                    for (int i = 0; i < targets.size(); i++)
                    {
                        GameObject object = (GameObject) targets.elementAt(i);
                        if (object != null)
                        {
                            if (object.getScore() < 80)
                            {
                                object.setLevel(progress);
                            }
                        }
                    }
                }

                if (progress < 80)
                {
                    progress += speed;
                }

                // Integer halving reaches 0 after six ticks from 40.
                if (speed > 0) speed /= 2;

                // Runs once when the raise stops. It queues a timed event from 40 above the owner
                // to each target's raised point, then starts the descent from 80. released is set
                // only when a target is non-null.
                if (speed <= 0 && !released)
                {
                    for (int i = 0; i < targets.size(); i++)
                    {
                        GameObject object2 = (GameObject) targets.elementAt(i);
                        if (object2 != null)
                        {
                            GameScreen.queueTimedEvent(owner.x, (owner.y - 40), object2.x, (object2.y - object2.getScore()), owner, object2);

                            released = true;
                        }
                    }

                    Drawer.addEffect(owner.x, owner.y - 40, 30);

                    speed = 0;
                    offset = 80;
                }

                if (released)
                {
                    // hits counts 3 down to -1 (four ticks, including the release tick) before the
                    // lowering starts.
                    if (hits >= 0) hits--;

                    // Lowers every target by a growing step: levels 80, 70, 55, 35, 10, then -20,
                    // which sets level 0 and finishes.
                    if (hits < 0)
                    {
                        for (int i = 0; i < targets.size(); i++)
                        {
                            GameObject object2 = (GameObject) targets.elementAt(i);
                            if (object2 != null)
                            {
                                object2.setLevel(offset);
                                if (offset <= 0)
                                {
                                    object2.setLevel(0);

                                    finished = true;
                                }
                            }
                        }

                        offset -= accel;
                        accel += 5;
                    }

                    return;
                }

                break;
            }
            case 6:
            {
                break;
            }
            case 7:
            {
                break;
            }
            case 8:
            {
                break;
            }
            case 9:
            {
                break;
            }
            // Phase 10 first lifts the sprite by a shrinking step (15 + 14 + … + 1 = 120 units),
            // then drops it with a growing step. It finishes once the step exceeds 40, adding a
            // layered effect 27 and effect 43 16 units above the sprite.
            case 10:
            {
                posY += offset;

                // While rising, bobOffset advances through frameDelays every third global tick.
                if (offset <= 0)
                {
                    offset++;

                    bobOffset = frameDelays[keyIndex];
                    if (GameMain.tick % 3 == 0) keyIndex++;
                    if (keyIndex > frameDelays.length - 1) keyIndex = 0;
                }

                // Falling steps: 1, 2, 4, 7, 11, 16, 22, 29, 37; the step after 37 is 46, which is
                // over 40 and ends the phase.
                if (offset > 0)
                {
                    offset += accel;
                    accel++;

                    bobOffset = 0;
                }

                if (offset > 40 && !soundPlayed)
                {
                    offset = 0;
                    finished = true;

                    Drawer.addLayeredEffect(posX, posY - 16, 27, 0);

                    Drawer.addEffect(posX, posY - 16, 43);
                }
                break;
            }
        }
    }

    /**
     * Releases the static tables; cinitclone must be called again before another phase 1 setup.
     */
    public static void clears()
    {
        dirOffsetX = null;
        dirOffsetY = null;
        slotOffsetX = null;
        slotOffsetY = null;
        effectFrames = null;
    }
}
