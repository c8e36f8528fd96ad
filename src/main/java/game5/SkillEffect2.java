/*
 * Runs one hero skill as a sprite whose behaviour depends on a mode number. The constructors copy
 * the target list and call setupState. In some modes that applies an effect to each target at once
 * and ends the skill. In others it seeds fields that update() then advances once per tick and
 * draw() renders. The moving modes share one step pattern: aim at the destination, advance by
 * speed scaled through fixed-point cos and sin, and snap into place once both axes are within one
 * step. Several modes move, lift, unlock or lock the caster and restore it when they finish. The
 * static offset tables are built by cinitclone in the static initializer and released by clears.
 */
package game5;

import game5.code.main.MainCanvas;

/**
 * State is held in many fields whose meaning depends on mode; a field a mode never sets keeps its
 * Java default, so for example speed starts at 0 in mode 4.
 */
public final class SkillEffect2
extends Sprite {
    /**
     * Hero whose position, facing, barYOffset, state and attackType several modes rewrite
     * directly.
     */
    private Hero caster;
    /**
     * Selects the branch taken in setupState, update and draw; the four-argument constructor
     * always uses 0.
     */
    private byte mode;
    /**
     * Animated trail drawn at this sprite's position in mode 0; its kind is printed if drawing
     * throws.
     */
    private SkillEffect trailEffect;
    /**
     * Current destination; homing modes refresh it from the target each tick, while mode 0 takes
     * it from currentPoint.
     */
    private int destX;
    private int destY;
    private int angle;
    /**
     * Round-robin index into effectIds, wrapped back to 0 after the last entry.
     */
    private int pathIndex;
    /**
     * In mode 0, the target count before any duplication, so only that many arrivals spawn an
     * effect.
     */
    private byte effectCount;
    private int targetDx;
    private int targetDy;
    /**
     * Per-tick vertical velocity in mode 10; in mode 5, the value passed to onTimer while the
     * targets come back down.
     */
    private int offsetY;
    /**
     * Growing increment added to offsetY each tick, which makes the falls in modes 5 and 10
     * accelerate.
     */
    private int stepCounter;
    /**
     * Animation row index; it cycles 0 to 3 in modes 0 and 3 and 0 to 1 in mode 4.
     */
    private int frame;
    /**
     * Mode 5 value fed to onTimer during the rise; it grows by the halving speed while below 80.
     */
    private int progress;
    /**
     * Pixels per step in the moving modes; in mode 4 the lift change per tick, and in mode 5 the
     * shrinking progress increment.
     */
    private int speed;
    /**
     * Set once the rising phase of mode 4 or 5 ends and never cleared, so that phase runs only
     * once.
     */
    private boolean finished;
    /**
     * A new list holding the same entity references, so removals here leave the caller's list
     * untouched; it serves as the queue of pending targets.
     */
    private ItemList targets;
    /**
     * Ticks to pause between shots in mode 2.
     */
    private int waitTimer;
    /**
     * In mode 2, switches the caster from shooting to dashing at the target.
     */
    private boolean moving;
    /**
     * Mode 0 stop positions captured at setup, built in the same order as the queued targets so
     * both lists are popped together.
     */
    private ItemList pathPoints = new ItemList();
    private Sprite2 currentPoint;
    /**
     * Caster position at setup; mode 0 teleports the caster back here when the path ends.
     */
    private int startX;
    private int startY;
    /**
     * Mode 0 arrivals so far, compared with pathLength as a backstop end condition.
     */
    private int arrivedCount = 0;
    private int pathLength = 0;
    private int bobIndex;
    /**
     * Countdown after the main phase: landing ticks in mode 4, hold ticks before the descent in
     * mode 5.
     */
    private int hitsLeft;
    private short animId;
    private int bobOffset;
    /**
     * Set on the first landing in mode 4 so effect 59 plays only once.
     */
    private boolean exploded;
    /**
     * Indexed by caster.facing, so facing must lie in 0 to 3 when mode 1 sets up.
     */
    private static byte[] dxOffsets;
    private static byte[] dyOffsets;
    /**
     * Only the first four entries are read, one per spawn in mode 1; the same holds for dyTable.
     */
    private static byte[] dxTable;
    private static byte[] dyTable;
    /**
     * One row per facing, read at columns 0 to 3 by mode 1.
     */
    private static short[][] angleTable;
    /**
     * Cycled through as the sixth drawRegion argument while the mode 10 sprite rises.
     */
    private int[] bobTable = new int[]{0, 5, 3, 6};
    /**
     * These shifts sum to zero: -10, 0, +10, 0 leave an entity's posX where it began.
     */
    private int[] stepTable = new int[]{-10, 0, 10, 0};

    /**
     * Starts at the caster's position and copies each target reference into a new list before
     * setupState, which may then reorder, duplicate or remove entries.
     */
    public SkillEffect2(Hero h, ItemList target, byte effectIndex) {
        this.posX = h.posX;
        this.posY = h.posY;
        this.caster = h;
        this.targets = new ItemList();
        for (int i = 0; i < target.size(); ++i) {
            Entity p = (Entity)target.get(i);
            this.targets.add(p);
        }
        this.mode = effectIndex;
        this.setupState();
    }

    /**
     * Always runs mode 0; effectIds supplies the effect played at each successive arrival, cycling
     * when there are more stops than ids.
     */
    public SkillEffect2(Hero h, ItemList target, byte effectIndex, int[] effectIDs) {
        this.posX = h.posX;
        this.posY = h.posY;
        this.caster = h;
        this.targets = new ItemList();
        for (int i = 0; i < target.size(); ++i) {
            Entity p = (Entity)target.get(i);
            this.targets.add(p);
        }
        this.mode = 0;
        this.effectIds = effectIDs;
        this.setupState();
    }

    /**
     * Runs once from a constructor. Instant modes act on each target and set done, so update skips
     * their branch; the other modes only prepare fields for update.
     */
    private void setupState() {
        Entity p;
        Entity p2;
        int i;
        switch (this.mode) {
            case 0: {
                // An unavailable caster ends the skill before any field is set, so update returns
                // at once.
                if (!this.caster.isAvailable()) {
                    this.done = true;
                    break;
                }
                this.effectCount = (byte)this.targets.size();
                this.startX = this.caster.posX;
                this.startY = this.caster.posY;
                this.trailEffect = new SkillEffect(127, '\0');
                this.animId = 25;
                this.speed = 25;
                // Released here and locked again in update when the path ends or is cut short.
                this.caster.setLocked(false);
                // a single target is queued several times at shifted positions
                if (this.targets.size() == 1 && (p = (Entity)this.targets.get(0)) != null) {
                    // Each pass re-adds the same entity object, so the list holds it five times;
                    // because stepTable sums to zero, p.posX is back at its start value when the
                    // path points are read below.
                    for (int i1 = 0; i1 < 4; ++i1) {
                        int x = p.posX;
                        p.posX = (short)(x + this.stepTable[i1]);
                        this.targets.add(p);
                    }
                }
                // Two targets A and B become A, B, B, A, sending the dash back and forth; a single
                // duplicated target has size 5 here, so this is skipped.
                if (this.targets.size() == 2) {
                    p2 = (Entity)this.targets.get(0);
                    Entity monsterTemp = (Entity)this.targets.get(1);
                    if (p2 != null && monsterTemp != null) {
                        this.targets.add(monsterTemp);
                        this.targets.add(p2);
                    }
                }
                // The first entry becomes the current stop and is taken out of the queue; every
                // remaining non-null entry gets its own path point.
                if ((p = (Entity)this.targets.get(0)) != null) {
                    this.currentPoint = new Sprite2(p.posX, p.posY);
                    this.destX = this.currentPoint.x;
                    this.destY = this.currentPoint.y;
                    this.target = p;
                    this.targets.remove(p);
                }
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    Sprite2 q = new Sprite2(p.posX, p.posY);
                    this.pathPoints.add(q);
                }
                // pathLength counts only the queued stops left after the first one is taken.
                this.pathLength = this.pathPoints.size();
                break;
            }
            case 1: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p2 = (Entity)this.targets.get(i);
                    for (int k = 0; k < 4; ++k) {
                        // Four effects per target, each placed at this sprite's position plus a
                        // facing offset and a per-k offset, with its angle from angleTable; for
                        // example facing 0 and k 1 give x - 2 + 20, y - 10 and angle 315.
                        GameState.spawnEffect(15, this.caster, p2, this.posX + dxOffsets[this.caster.facing] + dxTable[k], this.posY + dyOffsets[this.caster.facing] + dyTable[k], 0, (byte)0, angleTable[this.caster.facing][k]);
                    }
                }
                this.done = true;
                break;
            }
            case 2: {
                // When a focus target exists, only a list entry equal to it is chosen; the first
                // entry is used only when there is no focus.
                if (MainCanvas.gameScreen.focusTarget != null) {
                    for (i = 0; i < this.targets.size(); ++i) {
                        p2 = (Entity)this.targets.get(i);
                        if (p2 == null || !p2.equals(MainCanvas.gameScreen.focusTarget)) continue;
                        this.target = p2;
                        this.destX = this.target.posX;
                        this.destY = this.target.posY;
                        this.targets.remove(p2);
                        break;
                    }
                } else {
                    p2 = (Entity)this.targets.get(0);
                    if (p2 != null) {
                        this.target = p2;
                        this.destX = this.target.posX;
                        this.destY = this.target.posY;
                        this.targets.remove(p2);
                    }
                }
                // The caster is placed 80 pixels on its own side of the target: a target to the
                // right sends it to target.posX - 80, where the recomputed test gives facing 3;
                // otherwise it goes to posX + 80 and facing 2.
                if (this.target != null) {
                    this.caster.posY = this.target.posY;
                    Hero hero = this.caster;
                    hero.posX=(short)(this.target.posX + (this.target.posX > this.caster.posX ? -80 : 80));
                    this.caster.facing = (short)(this.target.posX > this.caster.posX ? 3 : 2);
                    // A positive barYOffset is what lets update start shooting in mode 2.
                    this.caster.barYOffset = 60;
                    this.speed = 20;
                    break;
                }
                this.done = true;
                break;
            }
            case 3: {
                // Homing projectile: the focus or first target is chased first, and update pulls
                // the rest from the queue.
                this.animId = 18;
                this.speed = 20;
                if (MainCanvas.gameScreen.focusTarget != null) {
                    for (i = 0; i < this.targets.size(); ++i) {
                        p2 = (Entity)this.targets.get(i);
                        if (p2 == null || !p2.equals(MainCanvas.gameScreen.focusTarget)) continue;
                        this.target = p2;
                        this.destX = this.target.posX;
                        this.destY = this.target.posY;
                        this.targets.remove(p2);
                        break;
                    }
                    break;
                }
                p2 = (Entity)this.targets.get(0);
                if (p2 == null) break;
                this.target = p2;
                this.destX = this.target.posX;
                this.destY = this.target.posY;
                this.targets.remove(p2);
                break;
            }
            case 4: {
                // speed is left at its default here, so the first rise step adds 0 and each later
                // step adds 5 more.
                this.caster.setLocked(false);
                this.hitsLeft = 10;
                this.animId = 47;
                break;
            }
            case 5: {
                if (MainCanvas.gameScreen.focusTarget != null) {
                    for (i = 0; i < this.targets.size(); ++i) {
                        p2 = (Entity)this.targets.get(i);
                        if (p2 == null || !p2.equals(MainCanvas.gameScreen.focusTarget)) continue;
                        this.target = p2;
                        this.targets.remove(p2);
                        break;
                    }
                } else {
                    p2 = (Entity)this.targets.get(0);
                    if (p2 != null) {
                        this.target = p2;
                        this.destX = this.target.posX;
                        this.destY = this.target.posY;
                        this.targets.remove(p2);
                    }
                }
                // The chosen target is lifted with the others.
                if (this.target != null) {
                    this.targets.add(this.target);
                }
                // In mode 5, when a focus target exists but is not among the targets, target stays
                // null here and the caster keeps its facing.
                if (this.target != null) {
                    this.caster.facing = MathUtil.directionTo(this.caster, this.target);
                }
                // Seeds the rise traced in update, with progress 0 and speed halving from 40;
                // stepCounter and hitsLeft drive the hold and descent.
                this.speed = 40;
                this.progress = 0;
                this.stepCounter = 10;
                this.hitsLeft = 3;
                break;
            }
            case 6: {
                break;
            }
            case 7: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    GameState.applyDamage(this.caster.posX, this.caster.posY, p.posX, p.posY, this.caster, p);
                }
                this.done = true;
                break;
            }
            case 8: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    GameState.clearTarget(p);
                    p.onAttach(this.caster);
                }
                Effects.addTopEffect(33, this.caster.posX, this.caster.posY);
                this.done = true;
                break;
            }
            case 9: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    Effects.addEffectWithListener(55, p.posX, p.posY, this.caster);
                    p.onAttach(this.caster);
                    if (i == this.targets.size() - 1) {
                        this.caster.posX = p.posX;
                        this.caster.posY = p.posY;
                    }
                }
                this.caster.setLocked(false);
                this.done = true;
                break;
            }
            case 10: {
                // Spawns beside the caster on a random side: an even value from nextIntInRange
                // gives -38, otherwise +38.
                this.animId = 34;
                int k = 38;
                if (Random2.nextIntInRange(0, 10) % 2 == 0) {
                    k = -38;
                }
                this.posX = this.caster.posX + k;
                this.posY = this.caster.posY;
                // A negative offsetY makes the sprite rise first; update traces the rise and fall.
                this.offsetY = -15;
                this.stepCounter = 0;
                break;
            }
            case 11: {
                // Modes 11 to 17 only call onRelease on each non-null target with a mode-specific
                // code, then end; mode 16 alone passes -96 as the second value.
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onRelease(9, 0, 0);
                }
                this.done = true;
                break;
            }
            case 12: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    GameState.spawnEffectAt(this.caster.posX, this.caster.posY, this.caster, p, 0, 80, 81, 82, 53, 0, 20);
                }
                this.done = true;
                break;
            }
            case 13: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onRelease(76, 0, 0);
                }
                this.done = true;
                break;
            }
            case 14: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onRelease(11, 0, 0);
                }
                this.done = true;
                break;
            }
            case 15: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onRelease(53, 0, 0);
                }
                this.done = true;
                break;
            }
            case 16: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onRelease(13, -96, 0);
                }
                this.done = true;
                break;
            }
            case 17: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onRelease(12, 0, 0);
                }
                this.done = true;
                break;
            }
            case 18: {
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    // Shows a damage number 200 pixels left of each target, using the fixed values
                    // given.
                    MainCanvas.gameScreen.showDamage(p.posX - 200, p.posY, p, 0, 20, 0, 73);
                }
                this.done = true;
                break;
            }
        }
    }

    /**
     * Only modes 0, 3, 4 and 10 draw anything. Each image is a vertical strip, and frame selects
     * the row at frame times the frame height. Exceptions are printed with the mode and caught
     * here, so they do not reach the caller.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        try {
            switch (this.mode) {
                case 3: {
                    if (Assets.getImage(this.animId) == null) break;
                    g.drawRegion(Assets.getImage(this.animId), 0, this.frame * Assets.getFrameHeight(this.animId), Assets.getFrameWidth(this.animId), Assets.getFrameHeight(this.animId), 0, this.posX, this.posY, 3);
                    break;
                }
                case 10: {
                    if (Assets.getImage(this.animId) == null) break;
                    // Same as mode 3 except that bobOffset replaces the 0 as the sixth argument,
                    // changing with bobIndex while the sprite rises.
                    g.drawRegion(Assets.getImage(this.animId), 0, this.frame * Assets.getFrameHeight(this.animId), Assets.getFrameWidth(this.animId), Assets.getFrameHeight(this.animId), this.bobOffset, this.posX, this.posY, 3);
                    break;
                }
                case 4: {
                    // Drawn only while the caster is lifted, raised by barYOffset; nothing is
                    // drawn once it lands at 0.
                    if (this.caster.barYOffset <= 0 || Assets.getImage(this.animId) == null) break;
                    g.drawRegion(Assets.getImage(this.animId), 0, this.frame * Assets.getFrameHeight(this.animId), Assets.getFrameWidth(this.animId), Assets.getFrameHeight(this.animId), 0, this.posX, this.posY - this.caster.barYOffset, 3);
                    break;
                }
                case 0: {
                    if (this.trailEffect == null) break;
                    this.trailEffect.paintFrameLogged(g, this.posX, this.posY);
                    break;
                }
                case 9: {
                    break;
                }
                case 8: {
                    break;
                }
                case 7: {
                    break;
                }
                case 6: {
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    break;
                }
            }
        }
        catch (Exception e) {
            System.out.println("LOI SKILL new_effect_skill: " + this.mode + " >> " + (this.trailEffect != null ? (int)this.trailEffect.kind : 0));
            e.printStackTrace();
        }
    }

    /**
     * Advances one tick and does nothing once done is set, which every finishing branch does.
     */
    @Override
    public final void update() {
        Hero hero;
        Entity p;
        boolean arrivedY;
        boolean arrivedX;
        if (this.done) {
            return;
        }
        switch (this.mode) {
            case 3: {
                this.frame++;
                if (this.frame > 3) {
                    this.frame = 0;
                }
                if (this.target == null) {
                    this.done = true;
                    break;
                }
                if (this.target != null) {
                    this.destX = this.target.posX;
                    this.destY = this.target.posY;
                }
                // Aims 5 pixels above the target's y, while arrival below is tested against destY
                // itself.
                this.targetDx = (short)(this.destX - this.posX);
                this.targetDy = (short)(this.destY - 5 - this.posY);
                this.angle = (short)MathUtil.angle(this.targetDx, this.targetDy);
                // per-step velocity, trig values are scaled by 1024
                short speedX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
                short speedY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
                // For example, speed 20 with cos 1024 and sin 0 gives a step of (20, 0), since the
                // shift by 10 divides by 1024.
                this.posX += speedX;
                this.posY += speedY;
                arrivedX = false;
                arrivedY = false;
                // Arrival compares distance with the size of the step, whichever way it goes.
                if ((short)Math.abs((int)this.posX - this.destX) <= Math.abs(speedX)) {
                    this.posX = (short)this.destX;
                    arrivedX = true;
                }
                if ((short)Math.abs((int)this.posY - this.destY) <= Math.abs(speedY)) {
                    this.posY = (short)this.destY;
                    arrivedY = true;
                }
                if (!arrivedX || !arrivedY) break;
                this.posX = this.destX;
                this.posY = this.destY;
                // The impact effect is raised above destY by half of the target's getHealth().
                Effects.addTopEffect(54, this.destX, this.destY - this.target.getHealth() / 2);
                // Retargets to the next queued entity and keeps flying from the current position.
                if (this.targets.size() > 0) {
                    this.target = null;
                    this.target = (Entity)this.targets.get(0);
                    this.destX = this.target.posX;
                    this.destY = this.target.posY;
                    this.targets.removeAt(0);
                    break;
                }
                this.done = true;
                break;
            }
            case 0: {
                if (this.trailEffect != null) {
                    this.trailEffect.advanceFrame();
                }
                // With no current stop, the skill ends at once and the caster is returned to its
                // start and locked.
                if (this.currentPoint == null) {
                    this.done = true;
                    this.caster.posX = (short)this.startX;
                    this.caster.posY = (short)this.startY;
                    this.caster.attackType = 0;
                    this.caster.setLocked(true);
                }
                ++this.frame;
                if (this.frame > 3) {
                    this.frame = 0;
                }
                if (this.currentPoint != null) {
                    this.destX = this.currentPoint.x;
                    this.destY = this.currentPoint.y;
                    this.targetDx = (short)(this.destX - this.posX);
                    this.targetDy = (short)(this.destY - 5 - this.posY);
                    this.angle = (short)MathUtil.angle(this.targetDx, this.targetDy);
                    short speedX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
                    short speedY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
                    this.posX += speedX;
                    this.posY += speedY;
                    // The caster moves by the same step, so it travels with the trail until it is
                    // teleported back at the end.
                    int casterX = this.caster.posX;
                    this.caster.posX = (short)(casterX + speedX);
                    int casterY = this.caster.posY;
                    this.caster.posY = (short)(casterY + speedY);
                    arrivedX = false;
                    arrivedY = false;
                    if ((short)Math.abs((int)this.posX - this.destX) <= Math.abs(speedX)) {
                        this.posX = (short)this.destX;
                        arrivedX = true;
                    }
                    if ((short)Math.abs((int)this.posY - this.destY) <= Math.abs(speedY)) {
                        this.posY = (short)this.destY;
                        arrivedY = true;
                    }
                    if (arrivedX && arrivedY) {
                        ++this.arrivedCount;
                        this.posX = this.destX;
                        this.posY = this.destY;
                        // effectIds cycles round-robin: with three ids, arrivals use indices 0, 1,
                        // 2, 0 and so on; without ids, the inherited effectId is used as it
                        // stands.
                        if (this.effectIds != null && this.effectIds.length > 0) {
                            this.effectId = this.effectIds[this.pathIndex];
                            ++this.pathIndex;
                            if (this.pathIndex > this.effectIds.length - 1) {
                                this.pathIndex = 0;
                            }
                        }
                        Effects.addTopEffect(59, this.destX, this.destY);
                        // A target with no energy left goes through Unit.useItem with the caster's
                        // slot; any other target gets onAlert with alertLevel.
                        if (this.target.getEnergy() <= 0) {
                            Unit.useItem(this.target, this.caster.slot);
                        } else {
                            this.target.onAlert(this.alertLevel);
                        }
                        // Only the first effectCount arrivals spawn an effect, so one target
                        // duplicated into five entries spawns once.
                        if (this.effectCount > 0) {
                            if (this.effectId == 0) {
                                this.struck = true;
                            }
                            Sprite.spawnEffect(this.effectId, 0, this.destX, this.destY - 10);
                            --this.effectCount;
                        }
                        // targets and pathPoints are popped together, so index 0 of each refers to
                        // the same stop.
                        if (this.targets.size() > 0) {
                            this.currentPoint = null;
                            this.target = null;
                            this.target = (Entity)this.targets.get(0);
                            this.currentPoint = (Sprite2)this.pathPoints.get(0);
                            if (this.currentPoint != null) {
                                this.destX = this.currentPoint.x;
                                this.destY = this.currentPoint.y;
                            }
                            this.targets.removeAt(0);
                            this.pathPoints.removeAt(0);
                        } else {
                            this.done = true;
                            this.caster.posX = (short)this.startX;
                            this.caster.posY = (short)this.startY;
                            this.caster.attackType = 0;
                            this.target = null;
                            this.currentPoint = null;
                            this.caster.setLocked(true);
                            this.pathPoints = null;
                            this.targets = null;
                        }
                    }
                }
                // Backstop: with no null entries, the final arrival makes arrivedCount equal
                // pathLength + 1, so this also runs right after the reset above and repeats it.
                if (this.arrivedCount <= this.pathLength) break;
                this.done = true;
                this.caster.posX = (short)this.startX;
                this.caster.posY = (short)this.startY;
                this.caster.attackType = 0;
                this.target = null;
                this.currentPoint = null;
                this.caster.setLocked(true);
                this.pathPoints = null;
                this.targets = null;
                break;
            }
            // The sprite rises, then falls. offsetY starts at -15 and climbs by 1 per tick,
            // lifting the sprite 15 + 14 + ... + 1 = 120 pixels. Once offsetY passes 0,
            // stepCounter grows it through 1, 2, 4, 7, 11, 16, 22, 29, 37 and 46, so the drop
            // speeds up, and the burst fires once it exceeds 40.
            case 10: {
                this.posY += this.offsetY;
                if (this.offsetY <= 0) {
                    ++this.offsetY;
                    this.bobOffset = this.bobTable[this.bobIndex];
                    // The bob value changes every third global tick and wraps after the last table
                    // entry.
                    if (MainCanvas.tickCount % 3 == 0) {
                        ++this.bobIndex;
                    }
                    if (this.bobIndex > this.bobTable.length - 1) {
                        this.bobIndex = 0;
                    }
                }
                if (this.offsetY > 0) {
                    this.offsetY += this.stepCounter;
                    ++this.stepCounter;
                    this.bobOffset = 0;
                }
                if (this.offsetY <= 40 || this.exploded) break;
                this.offsetY = 0;
                this.done = true;
                // Both bursts appear 16 pixels above the landing point.
                Assets.spawnBurstEx(this.posX, this.posY - 16, 27, 0);
                Assets.spawnBurst(this.posX, this.posY - 16, 43);
                break;
            }
            case 9: {
                break;
            }
            case 8: {
                break;
            }
            case 6: {
                break;
            }
            case 4: {
                this.frame++;
                if (this.frame >= 2) {
                    this.frame = 0;
                }
                // Rise: barYOffset gains 0, 5, 10 and so on per tick until it reaches 120.
                if (this.caster.barYOffset < 120 && !this.finished) {
                    hero = this.caster;
                    hero.barYOffset += this.speed;
                    this.speed += 5;
                }
                // At the top, the fall starts in the same tick with a step of 5; later steps grow
                // by 15, giving 5, 20, 35 and so on.
                if (this.caster.barYOffset >= 120 && !this.finished) {
                    this.finished = true;
                    this.speed = 5;
                }
                if (this.finished) {
                    hero = this.caster;
                    hero.barYOffset -= this.speed;
                    this.speed += 15;
                    // Because finished stays true, each tick after the first landing subtracts
                    // again, lands at once and decrements hitsLeft; starting from 10, the skill
                    // ends on the tenth landing tick.
                    if (this.caster.barYOffset <= 10) {
                        this.caster.barYOffset = 0;
                        --this.hitsLeft;
                        if (this.hitsLeft <= 0) {
                            Assets.spawnBurst(this.caster.posX, this.caster.posY - 30, 4);
                            this.done = true;
                            this.caster.state = 0;
                            this.caster.attackType = 2;
                            for (int i = 0; i < this.targets.size(); ++i) {
                                p = (Entity)this.targets.get(i);
                                // One projectile per target, fired from 30 pixels above the
                                // caster.
                                GameState.spawnProjectile(0, this.caster, p, this.caster.posX, this.caster.posY - 30, 0, (byte)0, 48);
                            }
                            this.caster.setLocked(true);
                        }
                        if (!this.exploded) {
                            this.exploded = true;
                            Effects.addTopEffect(59, this.caster.posX, this.caster.posY);
                        }
                    }
                }
                break;
            }
            case 5: {
                int i;
                int i2;
                if (this.speed > 0) {
                    // Rise: speed halves from 40, so successive ticks pass onTimer values 0, 40,
                    // 60, 70, 75 and 77 to targets whose getScore is below 80, and progress ends
                    // at 78.
                    for (i2 = 0; i2 < this.targets.size(); ++i2) {
                        p = (Entity)this.targets.get(i2);
                        if (p == null || p.getScore() >= 80) continue;
                        p.onTimer(this.progress);
                    }
                }
                if (this.progress < 80) {
                    this.progress += this.speed;
                }
                if (this.speed > 0) {
                    this.speed /= 2;
                }
                // When speed reaches 0, on the sixth tick, each target is hit once from 40 pixels
                // above the caster, aimed getScore above the target's y.
                if (this.speed <= 0 && !this.finished) {
                    for (i = 0; i < this.targets.size(); ++i) {
                        p = (Entity)this.targets.get(i);
                        if (p == null) continue;
                        GameState.applyDamage(this.caster.posX, this.caster.posY - 40, p.posX, p.posY - p.getScore(), this.caster, p);
                    }
                    this.finished = true;
                    Assets.spawnBurst(this.caster.posX, this.caster.posY - 40, 30);
                    this.speed = 0;
                    this.offsetY = 80;
                }
                if (!this.finished) break;
                // Hold: hitsLeft drops from 3 to 2 on the hit tick, then to 1, 0 and -1, and the
                // descent starts at -1.
                if (this.hitsLeft >= 0) {
                    --this.hitsLeft;
                }
                if (this.hitsLeft >= 0) break;
                // Descent: targets get onTimer 80, 70, 55, 35, 10 and -20 as stepCounter grows
                // from 10 by 5; on the tick the value is no longer positive, they also get
                // onTimer(0) and the skill ends.
                for (i = 0; i < this.targets.size(); ++i) {
                    p = (Entity)this.targets.get(i);
                    if (p == null) continue;
                    p.onTimer(this.offsetY);
                    if (this.offsetY > 0) continue;
                    p.onTimer(0);
                    this.done = true;
                }
                if (this.offsetY <= 0) {
                    this.done = true;
                }
                this.offsetY -= this.stepCounter;
                this.stepCounter += 5;
                break;
            }
            case 2: {
                // Shoots each queued target from above, then dashes at the last one.
                if (this.target == null) {
                    this.caster.barYOffset = 0;
                    this.done = true;
                    break;
                }
                if (this.waitTimer > 0) {
                    --this.waitTimer;
                }
                // Shooting only proceeds while the caster is lifted (60 from setup), the wait has
                // run out and no dash has begun.
                if (this.caster.barYOffset > 0 && this.waitTimer <= 0 && !this.moving) {
                    // Switching to attack type 7 resets state once; while state is 0 the attack
                    // animation plays, and when state reaches 2 the shot fires and state returns
                    // to 0.
                    if (this.caster.attackType != 7) {
                        this.caster.attackType = 7;
                        this.caster.state = 0;
                    }
                    if (this.caster.state == 0) {
                        GameState.playAnim(this.caster.facing, this.caster.pose, this.caster);
                    }
                    if (this.caster.state == 2) {
                        hero = this.caster;
                        // The projectile starts 40 pixels plus the current lift above the caster.
                        GameState.spawnProjectile(0, this.caster, this.target, this.caster.posX, this.caster.posY - 40 - hero.barYOffset, 0, (byte)0, 18);
                        this.caster.state = 0;
                        // With more than one target left, the next one is shot after a 5-tick
                        // wait.
                        if (this.targets.size() > 1) {
                            this.target = null;
                            this.target = (Entity)this.targets.get(0);
                            this.destX = this.target.posX;
                            this.destY = this.target.posY;
                            this.targets.removeAt(0);
                            this.waitTimer = 5;
                        }
                        // Once one or no targets remain the caster dashes at the last one; with
                        // none left, at the target just shot.
                        else if (this.targets.size() == 0) {
                            this.moving = true;
                        } else if (this.targets.size() <= 1) {
                            this.target = null;
                            this.target = (Entity)this.targets.get(0);
                            if (this.target != null) {
                                this.destX = this.target.posX;
                                this.destY = this.target.posY;
                                this.targets.removeAt(0);
                                this.moving = true;
                            }
                        }
                    }
                }
                // Dash: caster and sprite move together at speed 20 toward the target's current
                // position; the lift drops by Rng.scaleStep of the vertical step and is clamped at
                // 0.
                if (!this.moving || this.target == null) break;
                this.destX = this.target.posX;
                this.destY = this.target.posY;
                this.targetDx = (short)(this.destX - this.posX);
                this.targetDy = (short)(this.destY - 5 - this.posY);
                this.angle = (short)MathUtil.angle(this.targetDx, this.targetDy);
                short speedX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
                short speedY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
                int casterX = this.caster.posX;
                this.caster.posX = (short)(casterX + speedX);
                int casterY = this.caster.posY;
                this.caster.posY = (short)(casterY + speedY);
                this.posX += speedX;
                this.posY += speedY;
                if (this.caster.barYOffset > 0) {
                    hero = this.caster;
                    hero.barYOffset -= Rng.scaleStep(speedY);
                }
                if (this.caster.barYOffset < 0) {
                    this.caster.barYOffset = 0;
                }
                this.caster.facing = MathUtil.directionTo(this.caster, this.target);
                arrivedX = false;
                arrivedY = false;
                if ((short)Math.abs((int)this.posX - this.destX) <= Math.abs(speedX)) {
                    this.posX = (short)this.destX;
                    arrivedX = true;
                }
                if ((short)Math.abs((int)this.posY - this.destY) <= Math.abs(speedY)) {
                    this.posY = (short)this.destY;
                    arrivedY = true;
                }
                if (!arrivedX || !arrivedY) break;
                // On arrival the caster lands on the target, effect 55 plays raised by half of
                // getHealth(), and the skill ends with the lift cleared.
                this.posX = this.destX;
                this.posY = this.destY;
                this.caster.posX = (short)this.destX;
                this.caster.posY = (short)this.destY;
                Effects.addTopEffect(55, this.destX, this.destY - this.target.getHealth() / 2);
                this.done = true;
                this.caster.barYOffset = 0;
                break;
            }
            case 1: {
                break;
            }
        }
    }

    /**
     * Releases the static tables; cinitclone must run again before any mode 1 setup, which indexes
     * them.
     */
    public static void clears() {
        SkillEffect2.dxOffsets = null;
        SkillEffect2.dyOffsets = null;
        SkillEffect2.dxTable = null;
        SkillEffect2.dyTable = null;
        SkillEffect2.angleTable = null;
    }

    /**
     * Builds the offset and angle tables; the static initializer calls it, and it can rebuild them
     * after clears.
     */
    public static void cinitclone() {
        SkillEffect2.dxOffsets = new byte[]{-2, 2, -8, 8};
        SkillEffect2.dyOffsets = new byte[]{-10, -30, -10, -10};
        SkillEffect2.dxTable = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        SkillEffect2.dyTable = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        SkillEffect2.angleTable = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}};
    }

    static {
        // Registers the class with Static under 64, then builds the tables, so they exist before
        // any instance is created.
        Static.regClass(64);
        SkillEffect2.cinitclone();
    }
}
