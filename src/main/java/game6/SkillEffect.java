/*
 * Runs one skill effect that a Building casts on a group of entities, with behaviour chosen by a
 * mode byte. The constructors copy the caller's target list and call switchMode. Depending on the
 * mode, switchMode either fires its work at once (shots, beams or entity effects) and marks the
 * sprite finished, or sets up per-mode state. For the animated modes the owner then calls update
 * each frame, which moves the effect or the caster toward targets, consumes the copied list and
 * sets finished at the end. Meanwhile draw paints the current frame for modes 0, 3, 4 and 10. The
 * static offset and angle tables are filled by cinitclone in the static initializer and released
 * by clears.
 */
package game6;

import app.code.main.GameCanvas;

/**
 * Uses state inherited from Sprite: drawX and drawY are the effect's own position, target is the
 * entity being approached, and frameSequence and spriteFrame feed mode 0's playFrame calls. Once
 * finished is set, update does nothing more.
 */
public final class SkillEffect extends Sprite {

    /**
     * Last vector from the draw position to a point 5 px above the current target, recomputed
     * every frame by the moving modes before the angle is taken.
     */
    private int deltaX;
    private int deltaY;
    private Building caster;
    /**
     * Heading in the units returned by MathUtil.angleTo, fed to cosOf and sinOf to split speed
     * into an x and a y step.
     */
    private int angle;
    /**
     * Per-frame step length in modes 0, 2 and 3. In mode 4 it is the rise or fall rate, which
     * grows every frame; in mode 5 it is the lift increment, halved each frame until it reaches 0.
     */
    private int speed;
    /**
     * Mode 5: the bar offset given to targets while they drop back, starting at 80. Mode 10: the
     * vertical velocity added to drawY, starting at -15.
     */
    private int fadeTimer;
    /**
     * Acceleration applied to fadeTimer; it grows by 5 per frame in mode 5 and by 1 per frame in
     * mode 10.
     */
    private int extraSpeed;
    /**
     * Mode 5: how far targets are lifted; it grows by speed while it is under 80.
     */
    private int shift;
    /**
     * Row of animId's image that draw paints; it cycles 0..3 in modes 0 and 3 and 0..1 in mode 4.
     */
    private int animFrame;
    /**
     * Frames to wait. In mode 4 these are frames spent on the ground before the beams fire; in
     * mode 5 they are frames before targets start dropping.
     */
    private int fadeDelay;
    /**
     * A private copy of the caller's list, so removing targets while stepping through them leaves
     * the caller's list as it was.
     */
    private ItemList targets;
    /**
     * Sprite sheet image id read by draw in modes 3, 4 and 10.
     */
    private short animId;
    private byte mode;
    /**
     * Mode 0: set to the target count before the list is padded. Each hit plays a frame and counts
     * this down until it reaches 0.
     */
    private byte bouncesLeft;
    /**
     * Mode 10: the sixth argument passed to drawRegion. It comes from frameOffsets while the
     * sprite rises and is 0 once it falls.
     */
    private int sway;
    private int swayFrame;
    /**
     * Mode 0: position snapshots of the remaining targets, built in the same order as targets.
     * Both lists drop index 0 together at every hit.
     */
    private ItemList pathPoints;
    /**
     * Mode 0: the point being flown to; a null value ends the run on the next update.
     */
    private MovingObject currentPoint;
    /**
     * Rows are indexed by caster.state, so state must be 0..3 when mode 1 fires. Values are added
     * to the draw position to place the shots.
     */
    private static byte[] xOffsets;
    private static byte[] yOffsets;
    /**
     * Indexed by the shot number 0..3 in mode 1, so each target's four shots are offset by 0 or 20
     * px on each axis.
     */
    private static byte[] xSteps;
    private static byte[] ySteps;
    /**
     * Shot angle looked up by caster.state row and by shot number j as the column.
     */
    private static short[][] angleTable;
    /**
     * Mode 0 only: draw paints its shadow, and update advances it each frame.
     */
    private Effect effect;
    /**
     * Values cycled into sway while mode 10's sprite rises.
     */
    private int[] frameOffsets;
    /**
     * Next index into frameSequence, wrapping to 0 after the last element.
     */
    private int pathIndex;
    /**
     * Added in turn to a lone target's posX in mode 0; they sum to 0, so posX runs -10, -10, 0, 0
     * relative to its start and ends where it began.
     */
    private int[] startOffsets;
    private int targetX;
    private int targetY;
    /**
     * Mode 2: frames to wait after a beam before the next beam can fire.
     */
    private int retargetDelay;
    /**
     * Caster position when mode 0 starts; the caster is moved back here when the run ends.
     */
    private int originX;
    private int originY;
    /**
     * Mode 0 hits so far; the run also ends once this exceeds totalHits.
     */
    private int hits;
    private int totalHits;
    /**
     * Mode 2: set when the last target is taken, switching from firing beams to the final dash.
     */
    private boolean retargeting;
    /**
     * Mode 4: the caster is descending. Mode 5: targets have been hit and are being lowered.
     */
    private boolean fading;
    /**
     * Mode 4: the landing effect has already been spawned. Mode 10 can only end while this is
     * false.
     */
    private boolean landed;

    /**
     * Fills the tables that mode 1 reads, four rows each, one per caster.state value 0..3.
     */
    public static void cinitclone() {
        xOffsets = new byte[]{-2, 2, -8, 8};
        yOffsets = new byte[]{-10, -30, -10, -10};
        xSteps = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        ySteps = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        angleTable = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}};
    }

    /**
     * The caster's current position becomes the starting drawX and drawY, and switchMode runs at
     * once. Modes that act immediately are therefore already finished when the constructor
     * returns.
     */
    public SkillEffect(Building caster, ItemList targetList, byte mode) {
        this.pathPoints = new ItemList();
        this.frameOffsets = new int[]{0, 5, 3, 6};
        this.startOffsets = new int[]{-10, 0, 10, 0};
        // In modes 0 and 2 the caster then moves in step with this position; mode 10 overwrites
        // drawX in switchMode.
        this.drawX = caster.posX;
        this.drawY = caster.posY;
        this.caster = caster;
        this.targets = new ItemList();

        for (int i = 0; i < targetList.size(); ++i) {
            this.targets.add((Entity) targetList.get(i));
        }

        this.mode = mode;
        this.switchMode();
    }

    /**
     * Always builds mode 0 and stores frameSequence, so each hit plays the next frame from it.
     */
    public SkillEffect(Building caster, ItemList targetList, byte mode, int[] frameSequence) {
        this.pathPoints = new ItemList();
        this.frameOffsets = new int[]{0, 5, 3, 6};
        this.startOffsets = new int[]{-10, 0, 10, 0};
        this.drawX = caster.posX;
        this.drawY = caster.posY;
        this.caster = caster;
        this.targets = new ItemList();

        for (int i = 0; i < targetList.size(); ++i) {
            this.targets.add((Entity) targetList.get(i));
        }

        this.mode = 0;
        // Read by update at every mode 0 hit to choose spriteFrame.
        this.frameSequence = frameSequence;
        this.switchMode();
    }

    /**
     * Sets up the chosen mode from the copied targets. Modes 1, 7, 8, 9 and 11 to 18 loop over the
     * targets, spawn their effects and set finished. Modes 0, 2, 3, 4, 5 and 10 pick a first
     * target or a starting state for update, and mode 6 or an unknown value sets nothing.
     */
    private void switchMode() {
        switch (this.mode) {
            case 0: {
                // A caster that cannot act ends the effect before any target is touched.
                if (!this.caster.canAct()) {
                    this.finished = true;
                    return;
                }
                // Taken before any padding, so it equals the caller's target count.
                bouncesLeft = (byte) targets.size();
                originX = this.caster.posX;
                originY = this.caster.posY;
                this.effect = new Effect(127, '\0');
                this.animId = 25;
                this.speed = 25;
                this.caster.setBusy(false);
                Entity single;
                // a lone target is hit several times from shifted positions
                if (this.targets.size() == 1 && (single = (Entity) this.targets.get(0)) != null) {
                    // The same entity object is appended four times, so the list now holds it five
                    // times. Its posX is shifted by -10, 0, +10 and 0 in turn and ends at its
                    // starting value, which the snapshots below then read.
                    for (int i = 0; i < 4; ++i) {
                        single.posX += startOffsets[i];
                        this.targets.add(single);
                    }
                }

                // Two targets become A, B, B, A, so the run goes out and back. A lone target has
                // already grown to five entries and skips this.
                if (this.targets.size() == 2) {
                    Entity first = (Entity) this.targets.get(0);
                    Entity second = (Entity) this.targets.get(1);
                    if (first != null && second != null) {
                        this.targets.add(second);
                        this.targets.add(first);
                    }
                }

                Entity head;
                // The first entry becomes the initial target and leaves the list; whatever remains
                // is snapshotted into pathPoints in the same order.
                if ((head = (Entity) this.targets.get(0)) != null) {
                    this.currentPoint = new MovingObject(head.posX, head.posY);
                    this.targetX = this.currentPoint.x;
                    this.targetY = this.currentPoint.y;
                    this.target = head;
                    this.targets.remove(head);
                }

                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        MovingObject point = new MovingObject(entity.posX, entity.posY);
                        this.pathPoints.add(point);
                    }
                }

                // Counts the hops queued after the first target and caps the hit count in update.
                totalHits = this.pathPoints.size();
                break;
            }
            case 1:
                // Each target gets four shots from the caster's draw position, offset by the row
                // for the caster's facing and by shot number j.
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity) this.targets.get(i);

                    for (int j = 0; j < 4; ++j) {
                        GameScreen.addTimedShot(15, this.caster, entity, this.drawX + xOffsets[this.caster.state] + xSteps[j], this.drawY + yOffsets[this.caster.state] + ySteps[j], 0, (byte) 0, angleTable[this.caster.state][j]);
                    }
                }

                this.finished = true;
                break;
            case 2: {
                Entity entity;
                // Target choice shared with modes 3 and 5: the entity equal to the world cursor if
                // one is set, otherwise the first entry. With a cursor set but no matching entity,
                // target stays null.
                if (GameCanvas.world.cursor != null) {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        if ((entity = (Entity) this.targets.get(i)) != null && entity.equals(GameCanvas.world.cursor)) {
                            this.target = entity;
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY;
                            this.targets.remove(entity);
                            break;
                        }
                    }
                } else if ((entity = (Entity) this.targets.get(0)) != null) {
                    this.target = entity;
                    this.targetX = this.target.posX;
                    this.targetY = this.target.posY;
                    this.targets.remove(entity);
                }

                if (this.target != null) {
                    this.caster.posY = this.target.posY;
                    // Puts the caster 80 px beside the target on its near side: on its left if the
                    // target lies to the right, otherwise on its right.
                    this.caster.posX = (short) (this.target.posX + (this.target.posX > this.caster.posX ? -80 : 80));
                    // This compares with the caster's new posX. Placed at target minus 80, the
                    // target lies to the right and state becomes 3; placed at target plus 80,
                    // state becomes 2. For example, with the caster at 100 and the target at 300,
                    // the caster moves to 220 and gets state 3.
                    this.caster.state = this.target.posX > this.caster.posX ? (short) 3 : (short) 2;
                    // Lifts the caster. Update fires beams only while this is above 0, and lowers
                    // it during the final dash.
                    this.caster.barOffsetY = 60;
                    this.speed = 20;
                } else {
                    this.finished = true;
                }
                break;
            }
            case 3: {
                this.animId = 18;
                this.speed = 20;
                Entity entity;
                if (GameCanvas.world.cursor != null) {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        if ((entity = (Entity) this.targets.get(i)) != null && entity.equals(GameCanvas.world.cursor)) {
                            this.target = entity;
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY;
                            this.targets.remove(entity);
                            break;
                        }
                    }
                } else if ((entity = (Entity) this.targets.get(0)) != null) {
                    this.target = entity;
                    this.targetX = this.target.posX;
                    this.targetY = this.target.posY;
                    this.targets.remove(entity);
                }
                // With no target the effect ends, as update has nothing to fly to.
                if (this.target == null) {
                    this.finished = true;
                }
                break;
            }
            case 4:
                this.caster.setBusy(false);
                // Frames the caster stays on the ground after landing before the beams fire.
                this.fadeDelay = 10;
                this.animId = 47;
                break;
            case 5: {
                Entity entity;
                if (GameCanvas.world.cursor != null) {
                    for (int i = 0; i < this.targets.size(); ++i) {
                        if ((entity = (Entity) this.targets.get(i)) != null && entity.equals(GameCanvas.world.cursor)) {
                            this.target = entity;
                            this.targets.remove(entity);
                            break;
                        }
                    }
                } else if ((entity = (Entity) this.targets.get(0)) != null) {
                    this.target = entity;
                    this.targetX = this.target.posX;
                    this.targetY = this.target.posY;
                    this.targets.remove(entity);
                }

                // If the cursor matches no entity, target is still null here and the caster keeps
                // its facing.
                if (this.target != null) {
                    this.caster.state = MathUtil.directionTo(this.caster, this.target);
                }
                // Lift increment for update, halved each frame. extraSpeed and fadeDelay time the
                // drop that follows the lift.
                this.speed = 40;
                this.shift = 0;
                this.extraSpeed = 10;
                this.fadeDelay = 3;
                break;
            }
            case 6:
                break;
            case 7:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        GameScreen.queueEvent(this.caster.posX, this.caster.posY, entity.posX, entity.posY, this.caster, entity);
                    }
                }

                this.finished = true;
                break;
            case 8:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        GameScreen.queueItem(entity);
                        entity.onHit(this.caster);
                    }
                }

                Effects.addEffectBack(33, this.caster.posX, this.caster.posY);
                this.finished = true;
                break;
            case 9:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        Effects.addEffect(55, entity.posX, entity.posY, this.caster);
                        entity.onHit(this.caster);
                        // the caster ends up on the last target
                        if (i == this.targets.size() - 1) {
                            this.caster.posX = entity.posX;
                            this.caster.posY = entity.posY;
                        }
                    }
                }

                this.caster.setBusy(false);
                this.finished = true;
                break;
            case 10: {
                this.animId = 34;
                int sideOffset = 38;
                // Picks a side at random: an even draw puts the sprite 38 px left of the caster,
                // an odd one 38 px right.
                if (Util.randomRange(0, 10) % 2 == 0) {
                    sideOffset = -38;
                }

                this.drawX = this.caster.posX + sideOffset;
                this.drawY = this.caster.posY;
                // drawY starts moving by -15 per frame, easing toward 0 before the fall.
                this.fadeTimer = -15;
                this.extraSpeed = 0;
                break;
            }
            case 11:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        entity.addEffectById(9, 0, 0);
                    }
                }

                this.finished = true;
                break;
            case 12:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        GameScreen.addBurst(this.caster.posX, this.caster.posY, this.caster, entity, 0, 80, 81, 82, 53, 0, 20);
                    }
                }

                this.finished = true;
                break;
            case 13:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        entity.addEffectById(76, 0, 0);
                    }
                }

                this.finished = true;
                break;
            case 14:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        entity.addEffectById(11, 0, 0);
                    }
                }

                this.finished = true;
                break;
            case 15:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        entity.addEffectById(53, 0, 0);
                    }
                }

                this.finished = true;
                break;
            case 16:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        entity.addEffectById(13, -96, 0);
                    }
                }

                this.finished = true;
                break;
            case 17:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        entity.addEffectById(12, 0, 0);
                    }
                }

                this.finished = true;
                break;
            case 18:
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity;
                    if ((entity = (Entity) this.targets.get(i)) != null) {
                        // Spawns the world effect 200 px left of each target.
                        GameCanvas.world.addEffect(entity.posX - 200, entity.posY, entity, 0, 20, 0, 73);
                    }
                }

                this.finished = true;
                break;
            default:
                break;
        }

    }

    /**
     * Paints the current mode: mode 0 draws its Effect's shadow, and modes 3, 4 and 10 draw one
     * row of animId's image; the other modes draw nothing. Any exception is printed with the mode
     * and the effect type instead of reaching the caller.
     */
    public final void draw(ScaledGraphics g) {
        try {
            switch (this.mode) {
                case 0:
                    if (this.effect != null) {
                        this.effect.paintShadow(g, this.drawX, this.drawY);
                    }
                    break;
                case 1:
                case 2:
                case 6:
                case 7:
                case 8:
                case 9:
                default:
                    break;
                case 3:
                    if (SpriteSheet.getImage(this.animId) != null) {
                        // The source row starts at animFrame * getWidth(animId), so frames are
                        // stacked vertically in the image and animFrame selects one of them.
                        g.drawRegion(SpriteSheet.getImage(this.animId), 0, this.animFrame * SpriteSheet.getWidth(this.animId), SpriteSheet.getHeight(this.animId), SpriteSheet.getWidth(this.animId), 0, this.drawX, this.drawY, 3);
                    }
                    break;
                case 4:
                    // Drawn only while the caster is lifted, and raised by the same offset so it
                    // rides with the caster.
                    if (this.caster.barOffsetY > 0 && SpriteSheet.getImage(this.animId) != null) {
                        g.drawRegion(SpriteSheet.getImage(this.animId), 0, this.animFrame * SpriteSheet.getWidth(this.animId), SpriteSheet.getHeight(this.animId), SpriteSheet.getWidth(this.animId), 0, this.drawX, this.drawY - this.caster.barOffsetY, 3);
                    }
                    break;
                case 10:
                    if (SpriteSheet.getImage(this.animId) != null) {
                        g.drawRegion(SpriteSheet.getImage(this.animId), 0, this.animFrame * SpriteSheet.getWidth(this.animId), SpriteSheet.getHeight(this.animId), SpriteSheet.getWidth(this.animId), this.sway, this.drawX, this.drawY, 3);
                    }
            }
        } catch (Exception e) {
            System.out.println("LOI SKILL new_effect_skill: " + this.mode + " >> " + (this.effect != null ? (int) this.effect.type : 0));
            e.printStackTrace();
        }

    }

    /**
     * Advances one frame of the current mode and does nothing once finished. Modes that fired
     * everything in switchMode have no per-frame work.
     */
    public final void update() {
        if (!this.finished) {
            switch (this.mode) {
                case 0:
                    if (this.effect != null) {
                        this.effect.nextFrame();
                    }

                    // With no point left, the run ends and the caster is put back where it
                    // started; the movement block below is then skipped.
                    if (this.currentPoint == null) {
                        this.finished = true;
                        this.caster.posX = (short) this.originX;
                        this.caster.posY = (short) this.originY;
                        this.caster.kind6 = 0;
                        this.caster.setBusy(true);
                    }

                    ++this.animFrame;
                    if (this.animFrame > 3) {
                        this.animFrame = 0;
                    }

                    if (this.currentPoint != null) {
                        this.targetX = this.currentPoint.x;
                        this.targetY = this.currentPoint.y;
                        this.deltaX = (short) (this.targetX - this.drawX);
                        // Aims 5 px above the target point, but arrival below is still checked
                        // against targetY itself.
                        this.deltaY = (short) (this.targetY - 5 - this.drawY);
                        this.angle = (short) MathUtil.angleTo(this.deltaX, this.deltaY);
                        // fixed-point step (trig values scaled by 1024)
                        short stepX = (short) (this.speed * MathUtil.cosOf(this.angle) >> 10);
                        short stepY = (short) (this.speed * MathUtil.sinOf(this.angle) >> 10);
                        this.drawX += stepX;
                        this.drawY += stepY;
                        // The caster travels with the effect by the same step until it is restored
                        // to originX and originY at the end.
                        this.caster.posX += stepX;
                        this.caster.posY += stepY;
                        short distX = (short) Math.abs(this.drawX - this.targetX);
                        short distY = (short) Math.abs(this.drawY - this.targetY);
                        int reachedX = 0;
                        int reachedY = 0;
                        // An axis snaps onto the target once its remaining absolute distance is no
                        // more than that axis's step. For example, drawX 90 moving toward 100 with
                        // a step of 25 reaches 115, giving distX 15, so drawX becomes 100. A hit
                        // needs both axes to snap in the same frame.
                        if (distX <= stepX) {
                            this.drawX = (short) this.targetX;
                            reachedX = 1;
                        }

                        if (distY <= stepY) {
                            this.drawY = (short) this.targetY;
                            reachedY = 1;
                        }

                        if (reachedX != 0 && reachedY != 0) {
                            ++this.hits;
                            this.drawX = this.targetX;
                            this.drawY = this.targetY;
                            // Each hit takes the next spriteFrame from frameSequence with
                            // wrap-around; with 3 entries, hits use indices 0, 1, 2, 0 and so on.
                            if (this.frameSequence != null && this.frameSequence.length > 0) {
                                this.spriteFrame = this.frameSequence[this.pathIndex];
                                ++this.pathIndex;
                                if (this.pathIndex > this.frameSequence.length - 1) {
                                    this.pathIndex = 0;
                                }
                            }

                            Effects.addEffectBack(59, this.targetX, this.targetY);
                            // A target already at zero health or below is passed to
                            // Combatant.useItem with the caster's layer instead of taking damage.
                            if (this.target.getCurrentHealth() <= 0) {
                                Combatant.useItem(this.target, this.caster.layer);
                            } else {
                                this.target.takeDamage(this.strength);
                            }

                            // Only the first bouncesLeft hits, matching the original target count,
                            // play a frame; a frame value of 0 also sets done.
                            if (this.bouncesLeft > 0) {
                                if (this.spriteFrame == 0) {
                                    this.done = true;
                                }

                                playFrame(this.spriteFrame, 0, this.targetX, this.targetY - 10);
                                --this.bouncesLeft;
                            }

                            // Takes the next hop from index 0 of both lists together, which keeps
                            // each target paired with the position snapshotted for it in
                            // switchMode.
                            if (this.targets.size() > 0) {
                                this.currentPoint = null;
                                this.target = null;
                                this.target = (Entity) this.targets.get(0);
                                this.currentPoint = (MovingObject) this.pathPoints.get(0);
                                if (this.currentPoint != null) {
                                    this.targetX = this.currentPoint.x;
                                    this.targetY = this.currentPoint.y;
                                }

                                this.targets.removeAt(0);
                                this.pathPoints.removeAt(0);
                            } else {
                                this.finished = true;
                                this.caster.posX = (short) this.originX;
                                this.caster.posY = (short) this.originY;
                                this.caster.kind6 = 0;
                                this.target = null;
                                this.currentPoint = null;
                                this.caster.setBusy(true);
                                this.pathPoints = null;
                                this.targets = null;
                            }
                        }
                    }

                    // A second stop condition: more hits than queued hops also ends the run, with
                    // the same restore.
                    if (this.hits > this.totalHits) {
                        this.finished = true;
                        this.caster.posX = (short) this.originX;
                        this.caster.posY = (short) this.originY;
                        this.caster.kind6 = 0;
                        this.target = null;
                        this.currentPoint = null;
                        this.caster.setBusy(true);
                        this.pathPoints = null;
                        this.targets = null;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // With no target, the caster is dropped to the ground and the effect stops.
                    if (this.target == null) {
                        this.caster.barOffsetY = 0;
                        this.finished = true;
                        return;
                    }

                    if (this.retargetDelay > 0) {
                        --this.retargetDelay;
                    }

                    // The beam cycle runs only while the caster is lifted, no delay is pending and
                    // the final dash has not begun. Entering it sets kind6 to 7 once and zeroes
                    // bounceVelocity.
                    if (this.caster.barOffsetY > 0 && this.retargetDelay <= 0 && !this.retargeting) {
                        if (this.caster.kind6 != 7) {
                            this.caster.kind6 = 7;
                            this.caster.bounceVelocity = 0;
                        }

                        // drawStatus is called on each frame where bounceVelocity is 0. The beam
                        // fires on a frame where it equals 2, and the counter is then reset to 0.
                        if (this.caster.bounceVelocity == 0) {
                            GameScreen.drawStatus(this.caster.state, this.caster.attackKind, this.caster);
                        }

                        if (this.caster.bounceVelocity == 2) {
                            GameScreen.addBeam(0, this.caster, this.target, this.caster.posX, this.caster.posY - 40 - this.caster.barOffsetY, 0, (byte) 0, 18);
                            this.caster.bounceVelocity = 0;
                            // With more than one target left, the effect switches to the next one
                            // and waits 5 frames before the following beam. Otherwise index 0
                            // becomes the last target and, if present, the dash starts.
                            if (this.targets.size() > 1) {
                                this.target = null;
                                this.target = (Entity) this.targets.get(0);
                                this.targetX = this.target.posX;
                                this.targetY = this.target.posY;
                                this.targets.removeAt(0);
                                this.retargetDelay = 5;
                            } else if (this.targets.size() <= 1) {
                                this.target = null;
                                this.target = (Entity) this.targets.get(0);
                                if (this.target != null) {
                                    this.targetX = this.target.posX;
                                    this.targetY = this.target.posY;
                                    this.targets.removeAt(0);
                                    this.retargeting = true;
                                }
                            }
                        }
                    }

                    // Final dash: follow the target's live position and move the caster and the
                    // draw position together. drawX and drawY still start from the caster's
                    // position before switchMode moved it beside the target, so arrival is
                    // measured from there. The caster is then snapped onto the target.
                    if (this.retargeting && this.target != null) {
                        this.targetX = this.target.posX;
                        this.targetY = this.target.posY;
                        this.deltaX = (short) (this.targetX - this.drawX);
                        this.deltaY = (short) (this.targetY - 5 - this.drawY);
                        this.angle = (short) MathUtil.angleTo(this.deltaX, this.deltaY);
                        short stepX = (short) (this.speed * MathUtil.cosOf(this.angle) >> 10);
                        short stepY = (short) (this.speed * MathUtil.sinOf(this.angle) >> 10);
                        this.caster.posX += stepX;
                        this.caster.posY += stepY;
                        this.drawX += stepX;
                        this.drawY += stepY;
                        // The lift shrinks by Collision.distanceOf(stepY) each frame and is
                        // clamped at 0, so the caster comes down as it closes in.
                        if (this.caster.barOffsetY > 0) {
                            this.caster.barOffsetY -= Collision.distanceOf(stepY);
                        }

                        if (this.caster.barOffsetY < 0) {
                            this.caster.barOffsetY = 0;
                        }

                        this.caster.state = MathUtil.directionTo(this.caster, this.target);
                        short distX = (short) Math.abs(this.drawX - this.targetX);
                        short distY = (short) Math.abs(this.drawY - this.targetY);
                        int reachedX = 0;
                        int reachedY = 0;
                        if (distX <= stepX) {
                            this.drawX = (short) this.targetX;
                            reachedX = 1;
                        }

                        if (distY <= stepY) {
                            this.drawY = (short) this.targetY;
                            reachedY = 1;
                        }

                        if (reachedX != 0 && reachedY != 0) {
                            this.drawX = this.targetX;
                            this.drawY = this.targetY;
                            this.caster.posX = (short) this.targetX;
                            this.caster.posY = (short) this.targetY;
                            // The impact effect is placed at targetY minus half the target's
                            // sprite height.
                            Effects.addEffectBack(55, this.targetX, this.targetY - this.target.getSpriteHeight() / 2);
                            this.finished = true;
                            this.caster.barOffsetY = 0;
                        }
                    }
                    break;
                case 3:
                    ++this.animFrame;
                    if (this.animFrame > 3) {
                        this.animFrame = 0;
                    }

                    // Projectile: only the draw position moves, not the caster, and it follows the
                    // target's current position every frame.
                    if (this.target != null) {
                        if (this.target != null) {
                            this.targetX = this.target.posX;
                            this.targetY = this.target.posY;
                        }

                        this.deltaX = (short) (this.targetX - this.drawX);
                        this.deltaY = (short) (this.targetY - 5 - this.drawY);
                        this.angle = (short) MathUtil.angleTo(this.deltaX, this.deltaY);
                        short stepX = (short) (this.speed * MathUtil.cosOf(this.angle) >> 10);
                        short stepY = (short) (this.speed * MathUtil.sinOf(this.angle) >> 10);
                        this.drawX += stepX;
                        this.drawY += stepY;
                        short distX = (short) Math.abs(this.drawX - this.targetX);
                        short distY = (short) Math.abs(this.drawY - this.targetY);
                        int reachedX = 0;
                        int reachedY = 0;
                        if (distX <= stepX) {
                            this.drawX = (short) this.targetX;
                            reachedX = 1;
                        }

                        if (distY <= stepY) {
                            this.drawY = (short) this.targetY;
                            reachedY = 1;
                        }

                        // On reaching a target, the impact is spawned at its mid height and the
                        // projectile flies on to the next queued target, or finishes when none
                        // remain.
                        if (reachedX != 0 && reachedY != 0) {
                            this.drawX = this.targetX;
                            this.drawY = this.targetY;
                            Effects.addEffectBack(54, this.targetX, this.targetY - this.target.getSpriteHeight() / 2);
                            if (this.targets.size() > 0) {
                                this.target = null;
                                this.target = (Entity) this.targets.get(0);
                                this.targetX = this.target.posX;
                                this.targetY = this.target.posY;
                                this.targets.removeAt(0);
                            } else {
                                this.finished = true;
                            }
                        }
                    }
                    break;
                case 4:
                    ++this.animFrame;
                    if (this.animFrame >= 2) {
                        this.animFrame = 0;
                    }

                    // rise up to 120, then fall back down
                    if (this.caster.barOffsetY < 120 && !this.fading) {
                        // Speed starts at 0, since case 4 sets none, and grows by 5 each frame.
                        // From a height of 0 the offsets run 0, 5, 15, 30, 50, 75, 105, 140, where
                        // the climb stops.
                        this.caster.barOffsetY += this.speed;
                        this.speed += 5;
                    }

                    if (this.caster.barOffsetY >= 120 && !this.fading) {
                        // The caster turns around at 120 with a fresh speed of 5, and the fall
                        // accelerates by 15 per frame. For example, the height runs 140, 135, 115,
                        // 80, 30, then reaches the ground.
                        this.fading = true;
                        this.speed = 5;
                    }

                    if (this.fading) {
                        this.caster.barOffsetY -= this.speed;
                        this.speed += 15;
                        // Coming within 10 of the ground counts as landed. The offset is pinned to
                        // 0 and each grounded frame counts fadeDelay down; at 0 the caster fires a
                        // beam at every target from 30 px up and is released with setBusy(true).
                        if (this.caster.barOffsetY <= 10) {
                            this.caster.barOffsetY = 0;
                            --this.fadeDelay;
                            if (this.fadeDelay <= 0) {
                                SpriteSheet.playAt(this.caster.posX, this.caster.posY - 30, 4);
                                this.finished = true;
                                this.caster.bounceVelocity = 0;
                                this.caster.kind6 = 2;

                                for (int i = 0; i < this.targets.size(); ++i) {
                                    Entity entity = (Entity) this.targets.get(i);
                                    GameScreen.addBeam(0, this.caster, entity, this.caster.posX, this.caster.posY - 30, 0, (byte) 0, 48);
                                }

                                this.caster.setBusy(true);
                            }

                            // The landing effect spawns on the first grounded frame only.
                            if (!this.landed) {
                                this.landed = true;
                                Effects.addEffectBack(59, this.caster.posX, this.caster.posY);
                            }
                        }
                    }
                    break;
                case 5:
                    // Lift phase: every non-null target below offset 80 is set to shift, which
                    // trails the increment by one frame, giving 0, 40, 60, 70, 75, 77.
                    if (this.speed > 0) {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            Entity entity;
                            if ((entity = (Entity) this.targets.get(i)) != null && entity.getBarOffsetY() < 80) {
                                entity.setBarOffsetY(this.shift);
                            }
                        }
                    }

                    if (this.shift < 80) {
                        this.shift += this.speed;
                    }

                    if (this.speed > 0) {
                        this.speed /= 2;
                    }

                    // fading is set only when at least one target is not null. Otherwise the
                    // effect ends after this block.
                    if (this.speed <= 0 && !this.fading) {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            Entity entity;
                            if ((entity = (Entity) this.targets.get(i)) != null) {
                                // Fires from 40 px above the caster to each target at its lifted
                                // height.
                                GameScreen.queueEvent(this.caster.posX, this.caster.posY - 40, entity.posX, entity.posY - entity.getBarOffsetY(), this.caster, entity);
                                this.fading = true;
                            }
                        }

                        SpriteSheet.playAt(this.caster.posX, this.caster.posY - 40, 30);
                        this.speed = 0;
                        // The drop always starts from offset 80, whatever height the lift reached.
                        this.fadeTimer = 80;
                        if (!this.fading) {
                            this.finished = true;
                        }
                    }

                    // fadeDelay counts 3, 2, 1, 0, -1, one step per frame, and the drop begins on
                    // the frame it goes negative. The offsets 80, 70, 55, 35, 10 and -20 follow;
                    // the first value at or below 0 is replaced by 0 and finishes the effect.
                    if (this.fading) {
                        if (this.fadeDelay >= 0) {
                            --this.fadeDelay;
                        }

                        if (this.fadeDelay < 0) {
                            for (int i = 0; i < this.targets.size(); ++i) {
                                Entity entity;
                                if ((entity = (Entity) this.targets.get(i)) != null) {
                                    entity.setBarOffsetY(this.fadeTimer);
                                    if (this.fadeTimer <= 0) {
                                        entity.setBarOffsetY(0);
                                        this.finished = true;
                                    }
                                }
                            }

                            this.fadeTimer -= this.extraSpeed;
                            this.extraSpeed += 5;
                        }
                    }
                case 6:
                case 7:
                case 8:
                case 9:
                default:
                    break;
                case 10:
                    // drawY moves by fadeTimer each frame: -15, -14 down to -1, then 0 on the
                    // frame it turns positive.
                    this.drawY += this.fadeTimer;
                    // While rising, sway cycles through frameOffsets, advancing one step every
                    // third tick of GameCanvas.tickCounter.
                    if (this.fadeTimer <= 0) {
                        ++this.fadeTimer;
                        this.sway = this.frameOffsets[this.swayFrame];
                        if (GameCanvas.tickCounter % 3 == 0) {
                            ++this.swayFrame;
                        }

                        if (this.swayFrame > this.frameOffsets.length - 1) {
                            this.swayFrame = 0;
                        }
                    }

                    // Falling: the velocity grows by an increasing amount, so fadeTimer runs 1, 2,
                    // 4, 7, 11, 16, 22, 29, 37, 46, and sway is reset to 0.
                    if (this.fadeTimer > 0) {
                        this.fadeTimer += this.extraSpeed;
                        ++this.extraSpeed;
                        this.sway = 0;
                    }

                    // Once past 40, the sprite ends and plays two SpriteSheet animations 16 px
                    // above drawY.
                    if (this.fadeTimer > 40 && !this.landed) {
                        this.fadeTimer = 0;
                        this.finished = true;
                        SpriteSheet.playAtMode(this.drawX, this.drawY - 16, 27, 0);
                        SpriteSheet.playAt(this.drawX, this.drawY - 16, 43);
                    }
            }
        }

    }

    /**
     * Nulls the static tables; until cinitclone runs again, building a mode 1 effect would
     * dereference null.
     */
    public static void clears() {
        xOffsets = null;
        yOffsets = null;
        xSteps = null;
        ySteps = null;
        angleTable = null;
    }

    static {
        // Fills the tables when the class is loaded, so mode 1 works without an explicit
        // cinitclone call.
        Static.regClass(64);
        cinitclone();
    }
}
