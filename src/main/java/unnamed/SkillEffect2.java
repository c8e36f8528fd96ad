/*
 * Runs one skill effect chosen by a mode byte. The constructor copies the targets and calls
 * initMode once; after that the game loop calls update each frame to move positions and fire hits,
 * and render each frame to draw. Modes 1, 7, 8, 9 and 11 to 18 act on every target inside initMode
 * and set done at once, so update does nothing for them. Modes 0, 2, 3, 4, 5 and 10 keep their
 * state in fields and finish in update, where several take targets off the front of the working
 * list as each is reached. Modes 0 and 4 deactivate the owner while they run and reactivate it
 * when they end.
 */
package unnamed;

/**
 * Skill effect acting on a list of target actors; the mode selects the behaviour.
 */
public final class SkillEffect2 extends Sprite {
    /**
     * Horizontal distance from the effect position to the current aim point, recomputed each frame
     * in modes 0, 2 and 3 to get the travel angle.
     */
    private int deltaX;

    /**
     * Vertical distance to current target.
     */
    private int deltaY;

    /**
     * Actor that casts the skill; depending on the mode its position, height (barOffset),
     * direction, level or active flag is changed.
     */
    private ActorType owner;

    /**
     * Travel angle from Trig.angleOf, passed to Trig.cos and Trig.sin to get this frame's step.
     */
    private int angle;

    /**
     * Movement speed in pixels per frame toward the target.
     */
    private int speed;

    /**
     * Vertical velocity in mode 10; level applied while lowering targets in mode 5.
     */
    private int offsetY;

    /**
     * Increment applied to offsetY each frame.
     */
    private int step;

    /**
     * Level applied to targets while raising them in mode 5.
     */
    private int progress;

    /**
     * Animation frame index for simple skill animation effects.
     */
    private int frameIndex;

    /**
     * Remaining cycles before the effect resolves.
     */
    private int hitsLeft;

    /**
     * Private copy of the targets given to the constructor. Modes 0, 2 and 3 take targets off its
     * front as each one is reached, and mode 0 sets it to null when it finishes.
     */
    private ObjectList targets;

    /**
     * Effect id used by simple animated skill effects.
     */
    private short animation;

    /**
     * Skill id/type.
     */
    private byte mode;

    /**
     * Remaining hits that still play a sound.
     */
    private byte bounceCount;

    /**
     * Transform used when drawing in mode 10.
     */
    private int currentOffset;

    /**
     * Index into frameOffsets.
     */
    private int offsetIndex;

    /**
     * Positions of the queued targets.
     */
    private ObjectList pathPoints = new ObjectList();

    /**
     * Position currently travelled to.
     */
    private Particle2 currentPoint;

    /**
     * X and Y offsets from the effect position, indexed by the owner's direction 0 to 3, used by
     * mode 1 to place its spawns.
     */
    private static byte[] offsetXTable;
    private static byte[] offsetYTable;
    /**
     * Per-spawn X steps, and the Y steps below, added on top of the direction offsets in mode 1;
     * only indices 0 to 3 are read there.
     */
    private static byte[] offsetXSteps;

    private static byte[] offsetYSteps;

    /**
     * Spawn angles per owner direction, used by mode 1.
     */
    private static short[][] angleTable;

    /**
     * Optional visual effect object.
     */
    private SkillEffect effect;

    /**
     * Transforms cycled through while rising in mode 10.
     */
    private int[] frameOffsets;

    /**
     * Next index into path.
     */
    private int pathIndex;

    /**
     * X shifts applied when mode 0 has a single target.
     */
    private int[] startOffsets;

    /**
     * Point the effect moves toward: mode 0 takes it from currentPoint, mode 3 refreshes it from
     * the target every frame, mode 2 only while returning.
     */
    private int targetX;

    private int targetY;

    /**
     * Time before attacking the next target.
     */
    private int delay;

    /**
     * Owner X to restore when the effect ends.
     */
    private int originX;

    /**
     * Owner Y to restore when the effect ends.
     */
    private int originY;

    /**
     * Number of points reached.
     */
    private int arrivedCount;

    /**
     * Number of queued points.
     */
    private int totalPoints;

    /**
     * Set in mode 2 once the last target is picked; only then does the owner travel toward it.
     */
    private boolean returning;

    /**
     * Mode 4: set when the owner's height passes 120 and it starts falling. Mode 5: set on the
     * frame the raised targets are struck, which starts the countdown to lowering.
     */
    private boolean finished;

    /**
     * Makes the landing spark in mode 4 play only once; mode 10 ends its jump only while this is
     * false.
     */
    private boolean fading;

    static {
        // The tables are filled when the class loads; clears releases them, so cinitclone has to
        // run again before another mode 1 effect is built.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Creates a skill effect.
     *
     * @param owner   owner of skill
     * @param targets list of target Actors
     * @param mode    skill id / mode
     */
    public SkillEffect2(ActorType owner, ObjectList targets, byte mode) {
        // Per-instance tables read by mode 10 (transform cycle) and mode 0 (single-target shifts).
        frameOffsets = new int[]{0, 5, 3, 6};
        startOffsets = new int[]{-10, 0, 10, 0};
        // The effect starts at the owner's position; mode 10 moves it sideways later.
        posX = owner.x;
        this.posY = owner.y;
        this.owner = owner;
        // Copies the targets into a new list so the removals the modes make never change the
        // caller's list; the cast throws ClassCastException if an element is not an Actor.
        this.targets = new ObjectList();
        for (int i = 0; i < targets.size(); i++) {
            this.targets.add((Actor) targets.get(i));
        }
        this.mode = mode;
        // initMode runs last because it reads owner, targets and mode, which are all set above.
        this.initMode();
    }

    /**
     * Creates a mode 0 effect whose hits cycle through the given sound ids.
     */
    public SkillEffect2(ActorType owner, ObjectList targets,
                        byte mode, int[] path) {
        frameOffsets = new int[]{0, 5, 3, 6};
        startOffsets = new int[]{-10, 0, 10, 0};
        posX = owner.x;
        this.posY = owner.y;
        this.owner = owner;
        this.targets = new ObjectList();
        for (int i = 0; i < targets.size(); i++) {
            this.targets.add((Actor) targets.get(i));
        }
        // Whatever mode is passed, this constructor always runs mode 0.
        this.mode = 0;
        // path is set before initMode so update can read it; a null or empty path leaves soundId
        // as it is on each arrival.
        this.path = path;
        this.initMode();
    }

    /**
     * Initializes behavior based on skill id.
     */
    private void initMode() {
        switch (this.mode) {

            // Owner travels with the effect from target to target
            case 0: {
                // If the owner is not loaded the effect ends before the owner or the targets are
                // touched.
                if (!owner.isLoaded()) {
                    done = true;
                    return;
                }

                // Counted before any duplication below, so only that many arrivals play a sound;
                // with one target only the first of its five stops is heard.
                bounceCount = (byte) targets.size();
                // Saved so update can put the owner back where it started when the run ends.
                originX = this.owner.x;
                originY = owner.y;

                effect = new SkillEffect(127, '\0');
                animation = 25;
                speed = 25;
                // The owner is deactivated while it rides with the effect; update reactivates it
                // when the run ends.
                owner.setActive(false);

                // Only one target: shift it and queue it four more times
                if (targets.size() == 1) {
                    final Actor actor = (Actor) targets.get(0);
                    if (actor != null) {
                        for (int i = 0; i < 4; i++) {
                            // The shifts -10, 0, 10 and 0 are applied to the same actor in turn
                            // and add up to zero, so its x ends unchanged; the list then holds
                            // that actor five times, giving five stops.
                            actor.x += startOffsets[i];
                            targets.add(actor);
                        }
                    }
                }
                // Two targets a and b become [a, b, b, a], so the route is a, b, b and back to a.
                if (targets.size() == 2) {
                    Actor actor = (Actor) targets.get(0);
                    Actor actor1 = (Actor) targets.get(1);
                    if (actor != null && actor1 != null) {

                        targets.add(actor1);
                        targets.add(actor);
                    }
                }
                Actor actor1;
                // The first target becomes the first destination and is removed, so targets and
                // pathPoints below hold only the later stops.
                if ((actor1 = (Actor) targets.get(0)) != null) {
                    currentPoint = new Particle2(actor1.x, actor1.y);
                    targetX = this.currentPoint.x;
                    targetY = this.currentPoint.y;
                    target = actor1;
                    targets.remove(actor1);
                }

                // Build ordered path points
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor2;
                    if ((actor2 = (Actor) targets.get(i)) != null) {
                        Particle2 particle = new Particle2(actor2.x, actor2.y);
                        pathPoints.add(particle);
                    }
                }

                // totalPoints excludes the first stop, so update's arrivedCount > totalPoints
                // check trips at the arrival after the last queued point.
                totalPoints = pathPoints.size();
            }
            break;

            // Four spawns per target from the owner's facing offsets
            case 1: {
                // Each target gets four spawns; for owner direction 0 they start at (posX-2,
                // posY-10), (posX+18, posY-10) twice and (posX-2, posY+10), with angles 90, 315,
                // 225 and 270 from row 0 of angleTable.
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor2 = (Actor) targets.get(i);
                    for (int j = 0; j < 4; j++) {
                        GameScreen2.spawnTimed(15, this.owner, actor2,
                                this.posX + offsetXTable[this.owner.direction] + offsetXSteps[j],
                                this.posY + offsetYTable[this.owner.direction] + offsetYSteps[j], 0,
                                (byte) 0, angleTable[this.owner.direction][j]);
                    }
                }
                // Spawning is all the work, so the effect ends before any update.
                done = true;
            }
            break;

            // Owner is lifted beside the chosen target and strikes the targets in turn
            case 2: {
                // When the popup has a chosen target that is in the list, it is struck first;
                // otherwise the first listed target is used. If the popup target is not in the
                // list, no target is set and the effect ends below.
                if (code.main.Game.popup.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        Actor actor3;
                        if ((actor3 = (Actor) targets.get(i)) != null
                            && actor3.equals(code.main.Game.popup.target)) {
                            target = actor3;
                            targetX = this.target.x;
                            targetY = this.target.y;
                            targets.remove(actor3);
                            break;
                        }

                    }

                } else {
                    Actor actor3;
                    if ((actor3 = (Actor) targets.get(0)) != null) {
                        target = actor3;
                        targetX = this.target.x;
                        targetY = this.target.y;
                        targets.remove(actor3);
                    }
                }
                if (target != null) {
                    owner.y = target.y;
                    // Places the owner 80 pixels beside the target on the owner's side, e.g. owner
                    // x 100 and target x 50 gives owner x 130.
                    owner.x = (short) (target.x + ((target.x <= owner.x) ? 80 : -80));
                    // Direction is read after the move, so it is 2 when the owner was placed at
                    // target x + 80 and 3 when at target x - 80.
                    owner.direction = (target.x <= owner.x) ? (short) 2 : (short) 3;
                    // barOffset is the owner's height above its position; update attacks only
                    // while it is above zero and lowers it while returning.
                    owner.barOffset = 60;
                    speed = 20;
                } else {
                    done = true;
                }
            }
            break;

            // Projectile moving from target to target
            case 3: {
                // Animation 18 is the image render draws; speed is the step length fed into the
                // trig step in update.
                animation = 18;
                speed = 20;
                if (code.main.Game.popup.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        Actor actor3;
                        if ((actor3 = (Actor) targets.get(i)) != null
                            && actor3.equals(code.main.Game.popup.target)) {
                            target = actor3;
                            targetX = target.x;
                            targetY = target.y;
                            targets.remove(actor3);
                            break;
                        }

                    }

                } else {
                    Actor actor3;
                    if ((actor3 = (Actor) targets.get(0)) != null) {
                        target = actor3;
                        targetX = this.target.x;
                        targetY = this.target.y;
                        targets.remove(actor3);
                    }
                }
                // Ends when no target could be chosen, including when the popup target is not in
                // the list.
                if (target == null) {
                    done = true;
                }
            }
            break;

            // Owner rises and falls repeatedly, then strikes all targets
            case 4:
                // speed is left at its default of 0, so the rise in update starts slowly and
                // speeds up.
                owner.setActive(false);
                hitsLeft = 10;
                animation = 47;
                break;

            // Targets are raised, struck, then lowered again
            case 5: {
                // The chosen target is removed from targets, so the raising, strike and lowering
                // in update act only on the other targets.
                if (code.main.Game.popup.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        Actor actor3;
                        if ((actor3 = (Actor) targets.get(i)) != null
                            && actor3.equals(code.main.Game.popup.target)) {
                            target = actor3;
                            targets.remove(actor3);
                            break;
                        }

                    }

                } else {
                    Actor actor3;
                    if ((actor3 = (Actor) targets.get(0)) != null) {
                        target = actor3;
                        targetX = this.target.x;
                        targetY = this.target.y;
                        targets.remove(actor3);
                    }
                }
                // The owner turns toward the target only when one was found.
                if (this.target != null) {
                    this.owner.direction = Trig.directionOf(this.owner, this.target);
                }
                // speed 40 halves each frame in update, so progress climbs 40, 60, 70, 75, 77, 78
                // and the raising stops when speed reaches zero.
                speed = 40;
                progress = 0;
                step = 10;
                // hitsLeft 3 sets the pause between the strike and the start of lowering: it
                // counts 2, 1, 0, -1, so lowering begins three frames after the strike.
                hitsLeft = 3;
            }
            break;

            case 6:
                break;

            case 7:
                // Queues one move from the owner's position to each non-null target, then ends at
                // once.
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor3;
                    if ((actor3 = (Actor) targets.get(i)) != null) {
                        GameScreen2.enqueueMove(this.owner.x, this.owner.y, actor3.x, actor3.y, this.owner, actor3);

                    }

                }
                done = true;
                break;

            case 8:
                // Each target is queued for selection and onAttach is called with the owner; one
                // spark 33 plays at the owner afterwards.
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor3;
                    if ((actor3 = (Actor) targets.get(i)) != null) {
                        GameScreen2.enqueueSelect(actor3);
                        actor3.onAttach(this.owner);
                    }
                }
                EffectList.addBackgroundSpark(33, this.owner.x, this.owner.y);
                done = true;
                break;

            // Owner ends up on the last target
            case 9:
                // Effect 55 plays on each target; the owner is moved to the last target only when
                // the last list entry is non-null.
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor3;
                    if ((actor3 = (Actor) targets.get(i)) != null) {
                        EffectList.addEffectWithTarget(55, actor3.x, actor3.y, this.owner);
                        actor3.onAttach(this.owner);
                        if (i == targets.size() - 1) {
                            owner.x = actor3.x;
                            owner.y = actor3.y;
                        }
                    }
                }
                // The owner is deactivated and the effect ends in the same call.
                owner.setActive(false);
                done = true;
                break;

            // Jumps up beside the owner on a random side, then falls
            case 10: {
                animation = 34;
                int side = 38;
                // The parity of the random number picks the side, so the effect starts 38 pixels
                // left or right of the owner.
                if (Rng.nextInt(0, 10) % 2 == 0) {
                    side = -38;
                }
                posX = owner.x + side;
                this.posY = owner.y;
                // A starting vertical velocity of -15 moves the image upward; update adds 1 per
                // frame until it turns positive.
                offsetY = -15;
                step = 0;
            }
            break;

            // Modes 11 to 17 differ only in the arguments passed to hit; each hits every non-null
            // target once and ends at once.
            case 11: {
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        actor.hit(9, 0, 0);
                    }
                }

                done = true;
            }
            break;

            case 12:
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        GameScreen2.queueBlast(this.owner.x, this.owner.y, this.owner, actor, 0, 80, 81, 82, 53, 0, 20);
                    }
                }
                done = true;
                break;

            case 13:
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        actor.hit(76, 0, 0);
                    }
                }
                done = true;
                break;

            case 14:
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        actor.hit(11, 0, 0);
                    }
                }
                done = true;
                break;

            case 15:
                for (int i = 0; i < targets.size(); i++) {
                    final Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        actor.hit(53, 0, 0);
                    }
                }
                done = true;
                break;

            case 16:
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        // Mode 16 is the only one of these that passes a non-zero second argument
                        // to hit, -96.
                        actor.hit(13, -96, 0);
                    }
                }

                done = true;

                break;

            case 17:
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) targets.get(i)) != null) {
                        actor.hit(12, 0, 0);
                    }
                }

                done = true;
                break;

            case 18: {
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor4;
                    if ((actor4 = (Actor) targets.get(i)) != null) {
                        // Shows a popup 200 pixels left of each target with fixed arguments;
                        // nothing waits for it, so the effect ends at once.
                        code.main.Game.popup.showPopup(actor4.x - 200, actor4.y, actor4, 0, 20, 0, 73);
                    }


                }
                done = true;

            }

            break;
        }
    }

    /**
     * Draws the effect for the current mode.
     */
    @Override
    public final void render(ScaledGraphics graphics) {
        // Any exception while drawing is caught and logged with the mode and the SkillEffect's
        // mode, so it does not propagate to the caller.
        try {
            switch (this.mode) {
                case 0: {
                    // Mode 0 draws only the SkillEffect at the travelling position; update moves
                    // the owner along with it.
                    if (this.effect != null) {
                        this.effect.drawFrameAlt(graphics, this.posX, this.posY);
                    }
                    break;
                }
                case 1:
                    break;
                case 2: {
                    break;
                }
                case 3: {
                    // Frames are stacked vertically in the image, so frameIndex times the frame
                    // height selects the source row.
                    if (Painter.getImage(this.animation) != null) {
                        graphics.drawRegion(Painter.getImage(this.animation), 0, this.frameIndex *
                                                                                 Painter.getFrameHeight(this.animation), Painter.getFrameWidth(this.animation),
                            Painter.getFrameHeight(this.animation), 0, this.posX, this.posY, 3);
                    }
                    break;
                }
                case 4: {
                    // Drawn only while the owner is off the ground, shifted up by barOffset so the
                    // image follows the owner's height.
                    if (owner.barOffset > 0 && Painter.getImage(this.animation) != null) {
                        graphics.drawRegion(
                                Painter.getImage(animation),
                                0,
                                frameIndex * Painter.getFrameHeight(animation),
                                Painter.getFrameWidth(animation),
                                Painter.getFrameHeight(animation),
                                0,
                                posX,
                                posY - owner.barOffset,
                                3
                        );
                    }
                    break;
                }
                case 5:
                    break;
                case 6: {
                    break;
                }
                case 7: {
                    break;
                }
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    // currentOffset is passed as the transform argument, so the image cycles
                    // through the frameOffsets transforms while rising and is drawn untransformed
                    // while falling.
                    if (Painter.getImage(this.animation) != null) {
                        graphics.drawRegion(Painter.getImage(this.animation), 0, this.frameIndex *
                                                                                 Painter.getFrameHeight(this.animation), Painter.getFrameWidth(this.animation),
                            Painter.getFrameHeight(this.animation), this.currentOffset, this.posX, this.posY, 3);
                    }
                    break;

                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    break;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("LOI SKILL new_effect_skill: ").append(this.mode).append(" >> ").append(this.effect != null ? (int) this.effect.mode : 0));
            e.printStackTrace();
        }
    }

    /**
     * Advances the current mode by one frame; nothing happens once done is set.
     */
    @Override
    public final void update() {
        if (!this.done) {
            switch (this.mode) {
                case 0: {
                    if (this.effect != null) {
                        this.effect.nextFrame();
                    }
                    // A null currentPoint means initMode found no first target, so the owner is
                    // put back and reactivated at once.
                    if (this.currentPoint == null) {
                        this.done = true;
                        this.owner.x = (short) this.originX;
                        this.owner.y = (short) this.originY;
                        this.owner.level = 0;
                        this.owner.setActive(true);
                    }
                    this.frameIndex++;
                    if (frameIndex > 3) {
                        frameIndex = 0;
                    }
                    if (this.currentPoint != null) {
                        this.targetX = this.currentPoint.x;
                        this.targetY = this.currentPoint.y;
                        this.deltaX = (short) (this.targetX - this.posX);
                        // The aim point is 5 pixels above the stored point, while the arrival
                        // checks below compare against the point itself.
                        this.deltaY = (short) (this.targetY - 5 - this.posY);
                        this.angle = (short) Trig.angleOf(deltaX, deltaY);
                        // Shifting right by 10 divides the product by 1024, and the result is
                        // truncated to a short.
                        final short stepX = (short) (this.speed * Trig.cos(this.angle) >> 10);
                        final short stepY = (short) (this.speed * Trig.sin(this.angle) >> 10);
                        this.posX += stepX;
                        this.posY += stepY;
                        // The owner is moved by the same step, so it travels with the effect.
                        this.owner.x += stepX;
                        this.owner.y += stepY;
                        final short distX = (short) Math.abs(this.posX - this.targetX);
                        final short distY = (short) Math.abs(this.posY - this.targetY);
                        boolean reachedX = false;
                        boolean reachedY = false;
                        // Each axis snaps to the target once the remaining distance is no more
                        // than this frame's step; both axes must snap in the same frame for an
                        // arrival.
                        if (distX <= stepX) {
                            this.posX = (short) this.targetX;
                            reachedX = true;
                        }
                        if (distY <= stepY) {
                            this.posY = (short) this.targetY;
                            reachedY = true;
                        }
                        if (reachedX && reachedY) {
                            ++this.arrivedCount;

                            this.posX = (short) this.targetX;
                            this.posY = (short) this.targetY;
                            // Sound ids are taken from path in order and wrap; with three ids the
                            // arrivals use indices 0, 1, 2, 0 and so on.
                            if (path != null && path.length > 0) {
                                soundId = path[pathIndex];
                                pathIndex++;
                                if (pathIndex > path.length - 1) {
                                    pathIndex = 0;
                                }

                            }
                            EffectList.addBackgroundSpark(59, this.targetX, this.targetY);
                            // A target with no hp left is passed to Actor2.applyItem with the
                            // owner's layer; a live one is given this effect's group.
                            if (this.target.getHp() <= 0) {
                                Actor2.applyItem(this.target, this.owner.layer);
                            } else {
                                this.target.setGroup(this.group);
                            }
                            // bounceCount limits how many arrivals play a sound; an id of 0 sets
                            // muted before playSound is called.
                            if (this.bounceCount > 0) {
                                if (this.soundId == 0) {
                                    this.muted = true;
                                }
                                Sprite.playSound(this.soundId, 0, this.targetX, this.targetY - 10);
                                --this.bounceCount;
                            }

                            // The next target and its saved point come off the front of both
                            // lists, which were filled in the same order.
                            if (this.targets.size() > 0) {
                                this.currentPoint = null;
                                this.target = null;
                                this.target = (Actor) this.targets.get(0);
                                this.currentPoint = (Particle2) this.pathPoints.get(0);
                                if (this.currentPoint != null) {
                                    this.targetX = this.currentPoint.x;
                                    this.targetY = this.currentPoint.y;
                                }
                                this.targets.removeAt(0);
                                this.pathPoints.removeAt(0);
                            } else {

                                // Last stop: the owner goes back to its saved start with level 0
                                // and is reactivated, and both lists are dropped.
                                this.done = true;
                                this.owner.x = (short) this.originX;
                                this.owner.y = (short) this.originY;
                                this.owner.level = 0;
                                this.target = null;
                                this.currentPoint = null;
                                this.owner.setActive(true);
                                this.pathPoints = null;
                                this.targets = null;
                            }
                        }
                    }
                    // Ends the run once arrivals exceed the queued points, with the same reset as
                    // the last stop.
                    if (this.arrivedCount > this.totalPoints) {
                        this.done = true;
                        this.owner.x = (short) this.originX;
                        this.owner.y = (short) this.originY;
                        this.owner.level = 0;
                        this.target = null;
                        this.currentPoint = null;
                        this.owner.setActive(true);
                        this.pathPoints = null;
                        this.targets = null;
                    }
                    break;
                }
                case 1:
                    break;
                case 2: {
                    if (this.target != null) {
                        // delay counts down the 5-frame pause set after each strike before the
                        // next one starts.
                        if (this.delay > 0) {
                            this.delay--;
                        }
                        if (owner.barOffset > 0 && this.delay <= 0 && !this.returning) {
                            // Level 7 and phase 0 are set once when attacking begins; while phase
                            // is 0 the owner's frame is painted.
                            if (owner.level != 7) {
                                owner.level = 7;
                                owner.phase = 0;
                            }
                            if (owner.phase == 0) {
                                GameScreen2.paintActorFrame(owner.direction, owner.animation, owner);
                            }
                            // Phase is never set to 2 in this method; when it is 2, attack effect
                            // 18 is queued from 40 pixels above the raised owner toward the
                            // current target and phase goes back to 0.
                            if (owner.phase == 2) {
                                GameScreen2.queueSpriteEffect(
                                        0,
                                        owner,
                                        target,
                                        owner.x,
                                        owner.y - 40 - owner.barOffset,
                                        0,
                                        (byte) 0,
                                        18
                                );
                                owner.phase = 0;
                                // With more than one target left, the next one is attacked after
                                // the delay; otherwise the last one, if any, becomes the place the
                                // owner travels to. With an empty list target becomes null and the
                                // next frame ends the effect through the else branch below.
                                if (targets.size() > 1) {
                                    target = null;
                                    target = (Actor) targets.get(0);
                                    targetX = target.x;
                                    targetY = target.y;
                                    targets.removeAt(0);
                                    delay = 5;
                                } else if (targets.size() <= 1) {
                                    target = null;
                                    // get(0) on an empty list relies on ObjectList returning null.
                                    target = (Actor) targets.get(0);
                                    if (target != null) {
                                        targetX = target.x;
                                        targetY = target.y;
                                        targets.removeAt(0);
                                        returning = true;
                                    }
                                }
                            }
                        }
                        // While returning, the owner and the effect chase the last target's
                        // current position and sink as they go.
                        if (this.returning && this.target != null) {
                            targetX = target.x;
                            targetY = target.y;
                            this.deltaX = (short) (this.targetX - this.posX);
                            this.deltaY = (short) (this.targetY - 5 - this.posY);
                            this.angle = (short) Trig.angleOf(deltaX, deltaY);
                            final short stepX = (short) (this.speed * Trig.cos(this.angle) >> 10);
                            final short stepY = (short) (this.speed * Trig.sin(this.angle) >> 10);
                            owner.x += stepX;
                            owner.y += stepY;
                            this.posX += stepX;
                            this.posY += stepY;
                            if (owner.barOffset > 0) {
                                // The height drops by Pathfinder.stepScale of the vertical step
                                // and is clamped at zero.
                                owner.barOffset -= Pathfinder.stepScale(stepY);
                            }
                            if (owner.barOffset < 0) {
                                owner.barOffset = 0;
                            }
                            owner.direction = Trig.directionOf(owner, target);
                            final short distX = (short) Math.abs(this.posX - this.targetX);
                            final short distY = (short) Math.abs(this.posY - this.targetY);
                            boolean reachedX = false;
                            boolean reachedY = false;
                            if (distX <= stepX) {
                                this.posX = (short) this.targetX;
                                reachedX = true;
                            }
                            if (distY <= stepY) {
                                this.posY = (short) this.targetY;
                                reachedY = true;
                            }
                            // On arrival the owner is set onto the target's point, spark 55 plays
                            // half the target's count above it, and the owner's height is set to
                            // 0.
                            if (reachedX && reachedY) {
                                this.posX = (short) this.targetX;
                                this.posY = (short) this.targetY;
                                owner.x = (short) this.targetX;
                                owner.y = (short) this.targetY;
                                EffectList.addBackgroundSpark(55, this.targetX, this.targetY - target.getCount() / 2);
                                done = true;
                                owner.barOffset = 0;
                            }
                        }
                    } else {
                        // Without a target there is nothing to do: the owner's height is set to 0
                        // and the effect ends.
                        owner.barOffset = 0;
                        this.done = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    frameIndex++;
                    if (frameIndex > 3) {
                        frameIndex = 0;
                    }
                    // The projectile follows the target's live position every frame, unlike the
                    // saved points in mode 0.
                    if (this.target != null) {
                        if (this.target != null) {
                            this.targetX = this.target.x;
                            this.targetY = this.target.y;
                        }
                        this.deltaX = (short) (this.targetX - this.posX);
                        this.deltaY = (short) (this.targetY - 5 - this.posY);
                        this.angle = (short) Trig.angleOf(deltaX, deltaY);
                        final short stepX = (short) (this.speed * Trig.cos(this.angle) >> 10);
                        final short stepY = (short) (this.speed * Trig.sin(this.angle) >> 10);
                        this.posX += stepX;
                        this.posY += stepY;
                        final short distX = (short) Math.abs(this.posX - this.targetX);
                        final short distY = (short) Math.abs(this.posY - this.targetY);
                        boolean reachedX = false;
                        boolean reachedY = false;
                        if (distX <= stepX) {
                            this.posX = (short) this.targetX;
                            reachedX = true;
                        }
                        if (distY <= stepY) {
                            this.posY = (short) this.targetY;
                            reachedY = true;
                        }
                        if (reachedX && reachedY) {
                            this.posX = (short) this.targetX;
                            this.posY = (short) this.targetY;
                            EffectList.addBackgroundSpark(54, this.targetX, this.targetY - target.getCount() / 2);
                            // After each hit the next listed target is taken from the front; when
                            // none remain the projectile ends.
                            if (this.targets.size() > 0) {
                                target = null;
                                target = (Actor) this.targets.get(0);
                                this.targetX = target.x;
                                this.targetY = target.y;
                                this.targets.removeAt(0);
                            } else {
                                this.done = true;
                            }
                        }
                    }
                    break;

                }
                case 4: {
                    frameIndex++;
                    if (this.frameIndex >= 2) {
                        this.frameIndex = 0;
                    }
                    // Rising: speed starts at 0 and grows by 5, so barOffset goes 0, 5, 15, 30,
                    // 50, 75, 105, 140, passing 120 on the eighth frame, which also starts the
                    // fall.
                    if (this.owner.barOffset < 120 && !this.finished) {
                        this.owner.barOffset += this.speed;
                        this.speed += 5;
                    }
                    if (this.owner.barOffset >= 120 && !this.finished) {
                        this.finished = true;
                        speed = 5;
                    }
                    // Falling: speed restarts at 5 and grows by 15, so from 140 the height goes
                    // 135, 115, 80, 30 and then below 10, where it snaps to 0.
                    if (this.finished) {
                        this.owner.barOffset -= speed;
                        this.speed += 15;
                        if (this.owner.barOffset <= 10) {
                            this.owner.barOffset = 0;
                            // finished stays set after landing, so each later frame clamps the
                            // height to 0 again and takes one more from hitsLeft; starting from
                            // 10, the strike comes on the tenth frame counting the landing.
                            hitsLeft--;
                            if (hitsLeft <= 0) {
                                Painter.spawnEffect(owner.x, owner.y - 30, 4);

                                this.done = true;
                                this.owner.phase = 0;
                                this.owner.level = 2;

                                // Every entry of targets gets attack effect 48 from 30 pixels
                                // above the owner; the owner is then reactivated.
                                for (int i = 0; i < this.targets.size(); i++) {
                                    final Actor actor5 = (Actor) this.targets.get(i);
                                    GameScreen2.queueSpriteEffect(
                                            0,
                                            owner,
                                            actor5,
                                            owner.x,
                                            owner.y - 30,
                                            0,
                                            (byte) 0,
                                            48
                                    );
                                }
                                owner.setActive(true);
                            }
                            // The landing spark 59 plays only on the first landing.
                            if (!this.fading) {
                                this.fading = true;
                                EffectList.addBackgroundSpark(59, owner.x, owner.y);
                            }

                        }
                    }
                    break;
                }
                case 5: {
                    // While speed is positive, targets with score below 80 are set to the current
                    // progress, the value before this frame's increase.
                    if (this.speed > 0) {
                        for (int i = 0; i < this.targets.size(); i++) {
                            final Actor actor6;
                            if ((actor6 = (Actor) this.targets.get(i)) != null && actor6.getScore() < 80) {
                                actor6.setLevel(progress);
                            }
                        }
                    }
                    // Progress climbs by the halving speed, 0, 40, 60, 70, 75, 77, 78, and never
                    // reaches 80 here.
                    if (progress < 80) {
                        progress += speed;
                    }
                    if (speed > 0) {
                        speed /= 2;
                    }
                    // Runs once when speed reaches zero.
                    if (speed <= 0 && !this.finished) {
                        for (int i = 0; i < this.targets.size(); i++) {
                            final Actor actor7;
                            if ((actor7 = (Actor) this.targets.get(i)) != null) {
                                // Each target gets a move from 40 pixels above the owner to the
                                // target raised by its score.
                                GameScreen2.enqueueMove(this.owner.x, this.owner.y - 40,
                                        actor7.x, actor7.y - actor7.getScore(), this.owner, actor7);
                            }
                        }
                        this.finished = true;
                        Painter.spawnEffect(owner.x, owner.y - 40, 30);
                        this.speed = 0;
                        // offsetY now holds the level the targets are lowered from; speed 0 keeps
                        // the raising loop above from running again.
                        this.offsetY = 80;
                    }

                    if (this.finished) {
                        if (hitsLeft >= 0) {
                            hitsLeft--;
                        }
                        // Lowering sets each target to offsetY, which then drops by a step growing
                        // by 5: 80, 70, 55, 35, 10, -20; at -20 the targets are set to 0 and the
                        // effect ends.
                        if (hitsLeft < 0) {
                            for (int i = 0; i < this.targets.size(); i++) {
                                final Actor actor8;
                                if ((actor8 = (Actor) this.targets.get(i)) != null) {
                                    actor8.setLevel(offsetY);
                                    if (this.offsetY <= 0) {
                                        actor8.setLevel(0);
                                        this.done = true;
                                    }
                                }
                            }
                            // This second check also ends the effect when there is no non-null
                            // target to end it inside the loop.
                            if (this.offsetY <= 0) {
                                this.done = true;
                            }

                            this.offsetY -= this.step;
                            this.step += 5;
                        }
                    }
                    break;
                }
                case 6: {
                    break;
                }
                case 7: {

                    break;
                }
                case 8:
                    break;

                case 9:
                    break;
                case 10:
                    // offsetY is a vertical velocity: starting at -15 and rising by 1 per frame,
                    // it lifts the image 15 + 14 + ... + 1 = 120 pixels before it starts to fall.
                    posY += offsetY;
                    if (offsetY <= 0) {
                        offsetY += 1;
                        currentOffset = frameOffsets[this.offsetIndex];
                        // The transform advances only on frames where frameTick is a multiple of
                        // 3, and wraps after the fourth entry.
                        if (code.main.Game.frameTick % 3 == 0) {
                            this.offsetIndex++;
                        }
                        if (this.offsetIndex > frameOffsets.length - 1) {
                            this.offsetIndex = 0;
                        }
                    }
                    // Falling speeds up as step grows by 1, so the velocity goes 1, 2, 4, 7, 11,
                    // 16, 22, 29, 37, 46.
                    if (offsetY > 0) {
                        offsetY += step;
                        step++;
                        currentOffset = 0;
                    }
                    // Once the fall velocity passes 40 the jump ends, with effects 27 and 43
                    // placed 16 pixels above the final position.
                    if (offsetY > 40 && !fading) {
                        offsetY = 0;
                        done = true;
                        Painter.spawnEffect(this.posX, this.posY - 16, 27, 0);
                        Painter.spawnEffect(this.posX, this.posY - 16, 43);

                    }
                    break;
            }
        }
    }

    /**
     * Builds the lookup tables; angleTable has one row per owner direction 0 to 3, of which mode 1
     * reads the first four angles.
     */
    public static void cinitclone() {

        offsetXTable = new byte[]{-2, 2, -8, 8};
        offsetYTable = new byte[]{-10, -30, -10, -10};
        offsetXSteps = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        offsetYSteps = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        angleTable = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
            {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
            {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
            {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}};
    }

    /**
     * Releases the tables; mode 1 reads them in initMode, so cinitclone must run again before
     * another mode 1 effect is created.
     */
    public static void clears() {
        offsetXTable = null;
        offsetYTable = null;
        offsetXSteps = null;
        offsetYSteps = null;
        angleTable = null;
    }
}
