/*
 * Plays one skill's effect for an owner World against a list of targets, and the mode byte picks
 * which skill runs. The constructor copies the targets and calls setup(). Some modes fire effects
 * once there (projectiles, transfers, shakes, overlays) and finish at once. Others prime fields
 * for an animation that update() then moves forward each tick, steering posX/posY toward targets
 * with cos/sin values scaled by 1024, and in some modes dragging the owner along. paint() draws
 * the modes that have a sprite. The static offset and angle tables are shared by all instances:
 * cinitclone() fills them, clears() empties them, and mode 1 needs them filled.
 */
package game7;

import game7.code.main.GameCanvas;

public final class SkillEffect2 extends Sprite {

    /**
     * Vector from the effect to its destination, with the y aimed 5 px above it; it is recomputed
     * every movement tick.
     */
    private int deltaX;
    private int deltaY;
    private World owner;
    private int angle;
    /**
     * Step length per tick in pixels for the moving modes. Mode 4 uses it as the climb or fall
     * step, and mode 5 as a push amount that halves each tick.
     */
    private int speed;
    /**
     * Mode 10: vertical velocity, negative while rising. Mode 5: the value passed to applyDamage
     * in the closing phase, falling each tick.
     */
    private int drift;
    private int accel;
    /**
     * Mode 5: running push total, which grows by speed while it is under 80.
     */
    private int shift;
    /**
     * Animation row drawn by paint(). It cycles 0..3 in modes 0 and 3, and 0..1 in mode 4.
     */
    private int frame;
    /**
     * Countdown in ticks. Mode 4 spends it on the ground and mode 5 waits with it before its
     * closing phase.
     */
    private int rounds;
    /**
     * Private copy of the caller's list. Entries are removed as they are used, so the caller's
     * list is left as it was.
     */
    private ObjectList targets;
    private short animIndex;
    private byte mode;
    /**
     * Mode 0: how many arrivals may still show a damage number. It is set from the target count
     * before any duplicates are added.
     */
    private byte chargesLeft;
    /**
     * Sprite transform used by paint() in mode 10.
     */
    private int transform;
    private int transformIndex;
    /**
     * Mode 0: positions of the remaining targets, taken once in setup(). It holds one entry per
     * remaining entry of targets.
     */
    private ObjectList pathPoints;
    /**
     * Mode 0: the position being flown to now. null means the path is over.
     */
    private Sprite2 currentPoint;
    /**
     * Spawn offsets for mode 1, indexed by owner.facing (0..3).
     */
    private static byte[] offsetXTable;
    private static byte[] offsetYTable;
    /**
     * Extra offsets for mode 1, indexed by projectile number j. Only indexes 0..3 are read.
     */
    private static byte[] xOffsetsByFrame;
    private static byte[] yOffsetsByFrame;
    /**
     * Projectile angles in degrees, indexed [facing][j].
     */
    private static short[][] angleTable;
    private SkillEffect effect;
    /**
     * Mode 10 cycles through these transform values while the sprite rises.
     */
    private int[] transforms;
    private int pathIndex;
    /**
     * Mode 0: x shifts applied one after another to a single target. They sum to zero.
     */
    private int[] jitter;
    private int targetX;
    private int targetY;
    /**
     * Mode 2: ticks left before the next shot may start.
     */
    private int delayTicks;
    /**
     * Mode 0: the owner's position before the dash. The owner is put back here when the sequence
     * ends.
     */
    private int originX;
    private int originY;
    /**
     * Mode 0: hitCount counts arrivals, and totalHits is the number of path points after the first
     * destination.
     */
    private int hitCount;
    private int totalHits;
    /**
     * Mode 2: set once the owner stops shooting and dives at its last target.
     */
    private boolean homing;
    /**
     * Marks the second phase: falling in mode 4, the closing phase in mode 5.
     */
    private boolean finished;
    /**
     * Mode 4: keeps the landing effect to one showing.
     */
    private boolean released;
    /**
     * The effect's own position. It starts at the owner's position and is moved separately from
     * the owner in modes 3 and 10.
     */
    private int posX;
    private int posY;
    /**
     * The entity being flown to, shot at, or pushed now.
     */
    private Entity currentTarget;
    /**
     * Passed to applyDamage on each mode-0 arrival.
     */
    private int stage;

    static {
        Static.regClass(64);
    }

    /**
     * Copies each entry with an Entity cast, so a non-Entity entry throws. setup() runs last
     * because it reads every field set before it.
     */
    public SkillEffect2(World owner, ObjectList targets, byte mode) {
        this.pathPoints = new ObjectList();
        this.transforms = new int[]{0,5,3,6};
        this.jitter = new int[]{-10,0,10,0};
        this.posX = owner.x;
        this.posY = owner.y;
        this.owner = owner;
        this.targets = new ObjectList();
        for (int i = 0; i < targets.size(); i++) {
            this.targets.add((Entity)targets.get(i));
        }
        this.mode = mode;
        setup();
    }

    /**
     * Always runs mode 0, whatever mode is passed. It stores hitValues in the inherited damages
     * array, so each arrival shows the next preset value in turn.
     */
    public SkillEffect2(World owner, ObjectList targets, byte mode, int[] hitValues) {
        this.pathPoints = new ObjectList();
        this.transforms = new int[]{0,5,3,6};
        this.jitter = new int[]{-10,0,10,0};
        this.posX = owner.x;
        this.posY = owner.y;
        this.owner = owner;
        this.targets = new ObjectList();
        for (int i = 0; i < targets.size(); i++) {
            this.targets.add((Entity)targets.get(i));
        }
        this.mode = 0;
        this.damages = hitValues;
        setup();
    }

    static {
        // A separate method fills the tables, so they can be filled again after clears() has
        // nulled them.
        cinitclone();
    }

    /**
     * For projectile j = 0..3 the extra offsets come out as x 0, 20, 20, 0 and y 0, 0, 0, 20, laid
     * over the per-facing offsets. Each row of angleTable gives the angles for one facing.
     */
    public static void cinitclone() {
        offsetXTable = new byte[]{-2, 2, -8, 8};
        offsetYTable = new byte[]{-10, -30, -10, -10};
        byte[] xOff = new byte[9];
        xOff[1] = 20;
        xOff[2] = 20;
        xOff[5] = 20;
        xOff[6] = 20;
        xOff[7] = 20;
        xOff[8] = 20;
        xOffsetsByFrame = xOff;
        byte[] yOff = new byte[9];
        yOff[3] = 20;
        yOff[4] = 20;
        yOff[5] = 20;
        yOff[6] = 20;
        yOff[7] = 20;
        yOff[8] = 20;
        yOffsetsByFrame = yOff;
        angleTable = new short[][]{
            {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
            {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
            {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
            {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}
        };
    }

    /**
     * Cases that finish their work here set done at once. Cases 0, 2, 3, 4, 5 and 10 leave done
     * unset so that update() carries on.
     */
    private void setup() {
        switch (mode) {
            case 0:
                // An owner that cannot act ends the effect before anything is set up or moved.
                if (!owner.canAct()) {
                    done = true;
                } else {
                    // Counted before duplicates are added. With one target this is 1, although the
                    // list grows to five entries.
                    chargesLeft = (byte)targets.size();
                    originX = owner.x;
                    originY = owner.y;
                    effect = new SkillEffect(127, '\0');
                    animIndex = 25;
                    speed = 25;
                    // The owner stays inactive until update() restores it at the end of the
                    // sequence.
                    owner.setActive(false);

                    // a single target is hit several times at shifted positions
                    Entity target;
                    // Adds the same object four more times, five entries in all. Its x steps by
                    // -10, 0, +10 and 0, so it is back at its starting x when the path points are
                    // taken below.
                    if (targets.size() == 1 && (target = (Entity)targets.get(0)) != null) {
                        for (int i = 0; i < 4; i++) {
                            target.x += jitter[i];
                            targets.add(target);
                        }
                    }

                    // Two targets become t0, t1, t1, t0, a there-and-back run. After the
                    // single-target expansion the list has five entries, so this does not run as
                    // well.
                    if (targets.size() == 2) {
                        Entity t0 = (Entity)targets.get(0);
                        Entity t1 = (Entity)targets.get(1);
                        if (t0 != null && t1 != null) {
                            targets.add(t1);
                            targets.add(t0);
                        }
                    }

                    // The first entry becomes the current destination and is removed, so the
                    // remaining entries line up index for index with pathPoints, null entries
                    // dropped. update() depends on that pairing when it pops index 0 from both
                    // lists.
                    if ((target = (Entity)targets.get(0)) != null) {
                        currentPoint = new Sprite2(target.x, target.y);
                        targetX = currentPoint.x;
                        targetY = currentPoint.y;
                        currentTarget = target;
                        targets.remove(target);
                    }

                    // The i-- after removeAt keeps the loop on the entry that slides into the
                    // removed slot.
                    for (int i = 0; i < targets.size(); i++) {
                        if ((target = (Entity)targets.get(i)) != null) {
                            Sprite2 point = new Sprite2(target.x, target.y);
                            pathPoints.add(point);
                        } else {
                            targets.removeAt(i--);
                        }
                    }

                    // Example with two targets: t0 becomes the first destination and t1, t1, t0
                    // remain, so totalHits is 3 and four arrivals are expected.
                    totalHits = pathPoints.size();
                }
                break;
            case 1:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target = (Entity)targets.get(i);
                    for (int j = 0; j < 4; j++) {
                        // Four projectiles per target. Example, facing 2 and j = 1: spawn at (posX
                        // - 8 + 20, posY - 10 + 0), that is (posX + 12, posY - 10), at angle 45.
                        GameScreen.addProjectile(15, owner, target,
                            posX + offsetXTable[owner.facing] + xOffsetsByFrame[j],
                            posY + offsetYTable[owner.facing] + yOffsetsByFrame[j],
                            0, (byte)0,
                            angleTable[owner.facing][j]);
                    }
                }
                done = true;
                break;
            case 2:
                // Prefers the screen's selected target if it is in the list, and falls back to the
                // first entry otherwise. If a target is selected but not listed, nothing is picked
                // and the effect ends below.
                if (GameCanvas.mainScreen.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        Entity target;
                        if ((target = (Entity)targets.get(i)) != null && target.equals(GameCanvas.mainScreen.target)) {
                            currentTarget = target;
                            targetX = currentTarget.x;
                            targetY = currentTarget.y;
                            targets.remove(target);
                            break;
                        }
                    }
                } else {
                    Entity target;
                    if ((target = (Entity)targets.get(0)) != null) {
                        currentTarget = target;
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        targets.remove(target);
                    }
                }

                if (currentTarget != null) {
                    owner.y = currentTarget.y;
                    // Places the owner 80 px on its own side of the target. Example: target x 300,
                    // owner x 100, so the owner moves to 220.
                    owner.x = (short)(currentTarget.x + (currentTarget.x > owner.x ? -80 : 80));
                    // Compared after the move, so the owner faces the target. In the example 300 >
                    // 220 gives facing 3.
                    owner.facing = currentTarget.x > owner.x ? (short)3 : (short)2;
                    // barOffsetY is the owner's lift above the ground. update() shoots only while
                    // it is above 0 and lowers it during the dive.
                    owner.barOffsetY = 60;
                    speed = 20;
                } else {
                    done = true;
                }
                break;
            case 3:
                // Same target choice as mode 2, but only the effect sprite travels. The owner does
                // not move.
                animIndex = 18;
                speed = 20;
                if (GameCanvas.mainScreen.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        Entity target;
                        if ((target = (Entity)targets.get(i)) != null && target.equals(GameCanvas.mainScreen.target)) {
                            currentTarget = target;
                            targetX = currentTarget.x;
                            targetY = currentTarget.y;
                            targets.remove(target);
                            break;
                        }
                    }
                } else {
                    Entity target;
                    if ((target = (Entity)targets.get(0)) != null) {
                        currentTarget = target;
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        targets.remove(target);
                    }
                }
                break;
            case 4:
                owner.setActive(false);
                // Ten ground ticks after landing. speed stays at its default, so the climb in
                // update() starts from a step of 0.
                rounds = 10;
                animIndex = 47;
                break;
            case 5:
                if (GameCanvas.mainScreen.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        Entity target;
                        if ((target = (Entity)targets.get(i)) != null && target.equals(GameCanvas.mainScreen.target)) {
                            currentTarget = target;
                            targets.remove(target);
                            break;
                        }
                    }
                } else {
                    Entity target;
                    if ((target = (Entity)targets.get(0)) != null) {
                        currentTarget = target;
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                        targets.remove(target);
                    }
                }
                // The chosen target takes the push and the beam with the others.
                if (currentTarget != null) {
                    targets.add(currentTarget);
                }
                // If no target matched and none was picked, the owner keeps its facing.
                if (currentTarget != null) {
                    owner.facing = MathUtil.directionTo(owner, currentTarget);
                }
                // With speed 40 halving each tick and accel 10, the push and closing phases of
                // update() play out over a fixed number of ticks.
                speed = 40;
                shift = 0;
                accel = 10;
                rounds = 3;
                break;
            case 6:
                break;
            case 7:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        GameScreen.addTransfer(owner.x, owner.y, target.x, target.y, owner, target);
                    }
                }
                done = true;
                break;
            case 8:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        GameScreen.addSelection(target);
                        target.setTarget(owner);
                    }
                }
                EffectList.addForeEffect(33, owner.x, owner.y);
                done = true;
                break;
            case 9:
                // Every non-null target is made to target the owner. The owner then moves onto the
                // last entry, but only if that last entry is non-null.
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        EffectList.addTargetEffect(55, target.x, target.y, owner);
                        target.setTarget(owner);
                        if (i == targets.size() - 1) {
                            owner.x = target.x;
                            owner.y = target.y;
                        }
                    }
                }
                owner.setActive(false);
                done = true;
                break;
            case 10:
                animIndex = 34;
                int offset = 38;
                // Picks the left or right side of the owner at random, 38 px out.
                if (Random2.range(0, 10) % 2 == 0) {
                    offset = -38;
                }
                posX = owner.x + offset;
                posY = owner.y;
                // Starts rising at 15 px per tick. update() slows the rise, then turns it into an
                // accelerating fall.
                drift = -15;
                accel = 0;
                break;
            case 11:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        target.shake(9, 0, 0);
                    }
                }
                done = true;
                break;
            case 12:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        // One overlay per non-null target, starting at the owner.
                        GameScreen.addOverlay(owner.x, owner.y, owner, target, 0, 80, 81, 82, 53, 0, 20);
                    }
                }
                done = true;
                break;
            case 13:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        target.shake(76, 0, 0);
                    }
                }
                done = true;
                break;
            case 14:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        target.shake(11, 0, 0);
                    }
                }
                done = true;
                break;
            case 15:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        target.shake(53, 0, 0);
                    }
                }
                done = true;
                break;
            case 16:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        target.shake(13, -96, 0);
                    }
                }
                done = true;
                break;
            case 17:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        target.shake(12, 0, 0);
                    }
                }
                done = true;
                break;
            case 18:
                for (int i = 0; i < targets.size(); i++) {
                    Entity target;
                    if ((target = (Entity)targets.get(i)) != null) {
                        // The overlay starts 200 px left of each target.
                        GameCanvas.mainScreen.addOverlayAt(target.x - 200, target.y, target, 0, 20, 0, 73);
                    }
                }
                done = true;
                break;
            default:
                break;
        }
    }

    /**
     * Modes with no case here draw nothing. Frames are stacked vertically in the sheet, and frame
     * picks the row.
     */
    public final void paint(ScaledGraphics graphics) {
        try {
            switch (mode) {
                case 0:
                    if (effect != null) {
                        effect.drawFrameRaw(graphics, posX, posY);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    if (SpriteSheet.getImage(animIndex) != null) {
                        graphics.drawRegion(SpriteSheet.getImage(animIndex), 0, frame * SpriteSheet.frameHeight(animIndex),
                            SpriteSheet.frameWidth(animIndex), SpriteSheet.frameHeight(animIndex), 0, posX, posY, 3);
                    }
                    break;
                case 4:
                    // Drawn raised by the owner's lift, and only while the owner is off the
                    // ground.
                    if (owner.barOffsetY > 0 && SpriteSheet.getImage(animIndex) != null) {
                        graphics.drawRegion(SpriteSheet.getImage(animIndex), 0, frame * SpriteSheet.frameHeight(animIndex),
                            SpriteSheet.frameWidth(animIndex), SpriteSheet.frameHeight(animIndex), 0, posX, posY - owner.barOffsetY, 3);
                    }
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    if (SpriteSheet.getImage(animIndex) != null) {
                        // Same row choice as mode 3, with the per-tick transform from update()
                        // applied.
                        graphics.drawRegion(SpriteSheet.getImage(animIndex), 0, frame * SpriteSheet.frameHeight(animIndex),
                            SpriteSheet.frameWidth(animIndex), SpriteSheet.frameHeight(animIndex), transform, posX, posY, 3);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Drawing errors are caught so that one broken effect does not stop the frame. The
            // mode and effect type are logged for tracing.
            System.out.println("LOI SKILL new_effect_skill: "
                + mode + " >> "
                + (effect != null ? effect.effectType : 0));
            ex.printStackTrace();
        }
    }

    public final void update() {
        // A finished effect does nothing, so the caller may keep calling update() without harm.
        if (done) return;

        switch (mode) {
            case 0:
                if (effect != null) {
                    effect.nextFrame();
                }
                // A null point here means setup() found no first destination, for example a null
                // first entry. The owner is put back straight away.
                if (currentPoint == null) {
                    done = true;
                    owner.x = (short)originX;
                    owner.y = (short)originY;
                    owner.stance = 0;
                    owner.setActive(true);
                }

                frame++;
                if (frame > 3) {
                    frame = 0;
                }

                if (currentPoint != null) {
                    targetX = currentPoint.x;
                    targetY = currentPoint.y;
                    // Aims 5 px above the point, but the snap test below compares against the
                    // point itself.
                    deltaX = (short)(targetX - posX);
                    deltaY = (short)(targetY - 5 - posY);
                    angle = (short)MathUtil.angleOf(deltaX, deltaY);
                    // cos and sin are scaled by 1024, hence the shift. Example: speed 25 at angle
                    // 0 gives dx = 25 * 1024 >> 10 = 25 and dy = 0. The owner moves in step with
                    // the effect.
                    short dx = (short)(speed * MathUtil.cos(angle) >> 10);
                    short dy = (short)(speed * MathUtil.sin(angle) >> 10);
                    posX += dx;
                    posY += dy;
                    owner.x += dx;
                    owner.y += dy;

                    short gapX = (short)Math.abs(posX - targetX);
                    short gapY = (short)Math.abs(posY - targetY);
                    boolean doneX = false;
                    boolean doneY = false;

                    // Snap to the target once the remaining gap is within one step, to avoid
                    // overshooting and oscillating, whichever way the step goes.
                    if (gapX <= Math.abs(dx)) {
                        posX = (short)targetX;
                        doneX = true;
                    }
                    if (gapY <= Math.abs(dy)) {
                        posY = (short)targetY;
                        doneY = true;
                    }

                    if (doneX && doneY) {
                        hitCount++;
                        posX = targetX;
                        posY = targetY;

                        // cycle through the preset hit values
                        if (damages != null && damages.length > 0) {
                            // Walks through the preset values and wraps. With damages {5, 7},
                            // arrivals show 5, 7, 5, 7 and so on.
                            damage = damages[pathIndex];
                            pathIndex++;
                            if (pathIndex > damages.length - 1) {
                                pathIndex = 0;
                            }
                        }

                        EffectList.addForeEffect(59, targetX, targetY);

                        // An entity out of lives gets useItem with the owner's group. Any other
                        // entity takes applyDamage(stage).
                        if (currentTarget.getLives() <= 0) {
                            Unit2.useItem(currentTarget, owner.groupId);
                        } else {
                            currentTarget.applyDamage(stage);
                        }

                        // Only the first chargesLeft arrivals show a number. A value of 0 also
                        // raises the inherited hit flag.
                        if (chargesLeft > 0) {
                            if (damage == 0) {
                                hit = true;
                            }
                            Sprite.showDamage(damage, 0, targetX, targetY - 10);
                            chargesLeft--;
                        }

                        // Pops index 0 from targets and pathPoints together, which keeps the
                        // pairing set up in setup().
                        if (targets.size() > 0) {
                            currentPoint = null;
                            currentTarget = null;
                            currentTarget = (Entity)targets.get(0);
                            currentPoint = (Sprite2)pathPoints.get(0);
                            if (currentPoint != null) {
                                targetX = currentPoint.x;
                                targetY = currentPoint.y;
                            }
                            targets.removeAt(0);
                            pathPoints.removeAt(0);
                        } else {
                            // Path exhausted: the owner goes back to its origin, stance 0, becomes
                            // active again, and the lists are released.
                            done = true;
                            owner.x = (short)originX;
                            owner.y = (short)originY;
                            owner.stance = 0;
                            currentTarget = null;
                            currentPoint = null;
                            owner.setActive(true);
                            pathPoints = null;
                            targets = null;
                        }
                    }
                }

                // Ends the sequence after totalHits + 1 arrivals, even if entries remain.
                if (hitCount > totalHits) {
                    done = true;
                    owner.x = (short)originX;
                    owner.y = (short)originY;
                    owner.stance = 0;
                    currentTarget = null;
                    currentPoint = null;
                    owner.setActive(true);
                    pathPoints = null;
                    targets = null;
                }
                break;
            case 1:
                break;
            case 2:
                // With no target picked in setup(), the owner is lowered and the effect ends.
                if (currentTarget == null) {
                    owner.barOffsetY = 0;
                    done = true;
                    break;
                }

                if (delayTicks > 0) {
                    delayTicks--;
                }

                // Shots start only while the owner is airborne, the delay is over and no dive has
                // begun.
                if (owner.barOffsetY > 0 && delayTicks <= 0 && !homing) {
                    if (owner.stance != 7) {
                        owner.stance = 7;
                        owner.action = 0;
                    }
                    // action is the owner's attack animation step. Step 0 starts the swing and
                    // step 2 releases the shot, after which it is reset to 0.
                    if (owner.action == 0) {
                        GameScreen.drawActorMarker(owner.facing, owner.animIndex, owner);
                    }
                    if (owner.action == 2) {
                        // The shot leaves from 40 px above the owner plus its lift.
                        GameScreen.addEffect(0, owner, currentTarget, owner.x, owner.y - 40 - owner.barOffsetY, 0, (byte)0, 18);
                        owner.action = 0;

                        // With more than one entry left, the next entry is aimed at after a 5-tick
                        // pause.
                        if (targets.size() > 1) {
                            currentTarget = null;
                            currentTarget = (Entity)targets.get(0);
                            targetX = currentTarget.x;
                            targetY = currentTarget.y;
                            targets.removeAt(0);
                            delayTicks = 5;
                        }

                        // Once at most one target remains, the last one is not shot. The owner
                        // switches to homing and dives onto it instead; with none left, onto the
                        // target just shot.
                        else {
                            if (targets.size() > 0) {
                                currentTarget = (Entity)targets.get(0);
                            }
                            if (currentTarget != null) {
                                targetX = currentTarget.x;
                                targetY = currentTarget.y;
                                targets.removeAt(0);
                                homing = true;
                            }
                        }
                    }
                }

                // The dive uses the same steering as mode 0 but re-reads the target's position
                // each tick, so a moving target is followed.
                if (homing && currentTarget != null) {
                    targetX = currentTarget.x;
                    targetY = currentTarget.y;
                    deltaX = (short)(targetX - posX);
                    deltaY = (short)(targetY - 5 - posY);
                    angle = (short)MathUtil.angleOf(deltaX, deltaY);
                    short dx = (short)(speed * MathUtil.cos(angle) >> 10);
                    short dy = (short)(speed * MathUtil.sin(angle) >> 10);
                    owner.x += dx;
                    owner.y += dy;
                    posX += dx;
                    posY += dy;

                    if (owner.barOffsetY > 0) {
                        // The lift falls by each step's vertical distance and is clamped at 0
                        // below, so the owner comes down as it closes in.
                        owner.barOffsetY -= Geometry.abs(dy);
                    }
                    if (owner.barOffsetY < 0) {
                        owner.barOffsetY = 0;
                    }

                    owner.facing = MathUtil.directionTo(owner, currentTarget);

                    short gapX = (short)Math.abs(posX - targetX);
                    short gapY = (short)Math.abs(posY - targetY);
                    boolean doneX = false;
                    boolean doneY = false;

                    if (gapX <= Math.abs(dx)) {
                        posX = (short)targetX;
                        doneX = true;
                    }
                    if (gapY <= Math.abs(dy)) {
                        posY = (short)targetY;
                        doneY = true;
                    }

                    // On arrival the owner is placed exactly on the target and grounded, and the
                    // impact shows halfway up the target's depth.
                    if (doneX && doneY) {
                        posX = targetX;
                        posY = targetY;
                        owner.x = (short)targetX;
                        owner.y = (short)targetY;
                        EffectList.addForeEffect(55, targetX, targetY - currentTarget.getDepth() / 2);
                        done = true;
                        owner.barOffsetY = 0;
                    }
                }
                break;
            case 3:
                frame++;
                if (frame > 3) {
                    frame = 0;
                }

                // Only the effect sprite steers here, at speed 20, and it follows the target as it
                // moves.
                if (currentTarget == null) {
                    done = true;
                }
                if (currentTarget != null) {
                    if (currentTarget != null) {
                        targetX = currentTarget.x;
                        targetY = currentTarget.y;
                    }
                    deltaX = (short)(targetX - posX);
                    deltaY = (short)(targetY - 5 - posY);
                    angle = (short)MathUtil.angleOf(deltaX, deltaY);
                    short dx = (short)(speed * MathUtil.cos(angle) >> 10);
                    short dy = (short)(speed * MathUtil.sin(angle) >> 10);
                    posX += dx;
                    posY += dy;

                    short gapX = (short)Math.abs(posX - targetX);
                    short gapY = (short)Math.abs(posY - targetY);
                    boolean doneX = false;
                    boolean doneY = false;

                    if (gapX <= Math.abs(dx)) {
                        posX = (short)targetX;
                        doneX = true;
                    }
                    if (gapY <= Math.abs(dy)) {
                        posY = (short)targetY;
                        doneY = true;
                    }

                    if (doneX && doneY) {
                        posX = targetX;
                        posY = targetY;
                        // Each arrival shows an impact, then the next listed target is taken. An
                        // empty list ends the effect.
                        EffectList.addForeEffect(54, targetX, targetY - currentTarget.getDepth() / 2);
                        if (targets.size() > 0) {
                            currentTarget = null;
                            currentTarget = (Entity)targets.get(0);
                            targetX = currentTarget.x;
                            targetY = currentTarget.y;
                            targets.removeAt(0);
                        } else {
                            done = true;
                        }
                    }
                }
                break;
            case 4:
                frame++;
                if (frame >= 2) {
                    frame = 0;
                }

                // Climb with a growing step. From speed 0 the lift goes 0, 5, 15, 30, 50, 75, 105,
                // 140, and it passes 120 on the eighth tick.
                if (owner.barOffsetY < 120 && !finished) {
                    owner.barOffsetY += speed;
                    speed += 5;
                }

                if (owner.barOffsetY >= 120 && !finished) {
                    finished = true;
                    speed = 5;
                }

                // Falls with a step that grows by 15 each tick. From 140 the lift goes 135, 115,
                // 80, 30, then below 10, where it is set to 0.
                if (finished) {
                    owner.barOffsetY -= speed;
                    speed += 15;

                    // Landing within 10 px counts as touching down. The owner then stays down, and
                    // each tick on the ground uses one of the 10 rounds. Only the last one hits the
                    // targets and gives control back to the owner.
                    if (owner.barOffsetY <= 10) {
                        owner.barOffsetY = 0;
                        rounds--;

                        if (rounds <= 0) {
                            SpriteSheet.addEffect(owner.x, owner.y - 30, 4);
                            done = true;
                            owner.action = 0;
                            owner.stance = 2;

                            // On the last ground tick one effect is sent to each target from 30 px
                            // above the owner.
                            for (int i = 0; i < targets.size(); i++) {
                                Entity target = (Entity)targets.get(i);
                                GameScreen.addEffect(0, owner, target, owner.x, owner.y - 30, 0, (byte)0, 48);
                            }
                            owner.setActive(true);
                        }

                        if (!released) {
                            released = true;
                            EffectList.addForeEffect(59, owner.x, owner.y);
                        }
                    }
                }
                break;
            case 5:
                // Push phase: targets with priority under 80 take the running push total. With
                // speed 40 the totals applied are 0, 40, 60, 70, 75, 77 while speed halves to 0.
                if (speed > 0) {
                    for (int i = 0; i < targets.size(); i++) {
                        Entity target;
                        if ((target = (Entity)targets.get(i)) != null && target.getPriority() < 80) {
                            target.applyDamage(shift);
                        }
                    }
                }

                if (shift < 80) {
                    shift += speed;
                }

                if (speed > 0) {
                    speed /= 2;
                }

                // When speed reaches 0, beams go from 40 px above the owner to each target,
                // adjusted by the target's priority, and the closing phase starts at 80.
                if (speed <= 0 && !finished) {
                    for (int i = 0; i < targets.size(); i++) {
                        Entity target;
                        if ((target = (Entity)targets.get(i)) != null) {
                            GameScreen.addTransfer(owner.x, owner.y - 40, target.x, target.y - target.getPriority(), owner, target);
                        }
                    }
                    finished = true;
                    SpriteSheet.addEffect(owner.x, owner.y - 40, 30);
                    speed = 0;
                    drift = 80;
                }

                if (finished) {
                    // rounds counts 3, 2, 1, 0, -1, a short pause before the closing values are
                    // applied.
                    if (rounds >= 0) {
                        rounds--;
                    }

                    if (rounds < 0) {
                        for (int i = 0; i < targets.size(); i++) {
                            Entity target;
                            if ((target = (Entity)targets.get(i)) != null) {
                                // Closing values fall by a growing step: 80, 70, 55, 35, 10, then
                                // -20. At that point each target also gets applyDamage(0) and the
                                // effect ends.
                                target.applyDamage(drift);
                                if (drift <= 0) {
                                    target.applyDamage(0);
                                }
                            }
                        }
                        if (drift <= 0) {
                            done = true;
                        }
                        drift -= accel;
                        accel += 5;
                    }
                }
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                // Rising phase: drift climbs from -15 to 0 while the transform cycles.
                posY += drift;
                if (drift <= 0) {
                    drift++;
                    // While rising, the sprite cycles through transforms, moving to the next entry
                    // every third global frame and wrapping after the last.
                    transform = transforms[transformIndex];
                    if (GameCanvas.frameCounter % 3 == 0) {
                        transformIndex++;
                    }
                    if (transformIndex > transforms.length - 1) {
                        transformIndex = 0;
                    }
                }

                // Falling phase: drift grows by a rising accel (1, 2, 4, 7, 11 and so on) and the
                // sprite is drawn untransformed.
                if (drift > 0) {
                    drift += accel;
                    accel++;
                    transform = 0;
                }

                // Once the fall speed passes 40, the effect ends with two effects 16 px above its
                // position.
                if (drift > 40 && !released) {
                    drift = 0;
                    done = true;
                    SpriteSheet.addEffect(posX, posY - 16, 27, 0);
                    SpriteSheet.addEffect(posX, posY - 16, 43);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Frees the shared tables. cinitclone() must run again before any mode-1 setup(), which
     * indexes them.
     */
    public static void clears() {
        offsetXTable = null;
        offsetYTable = null;
        xOffsetsByFrame = null;
        yOffsetsByFrame = null;
        angleTable = null;
    }
}
