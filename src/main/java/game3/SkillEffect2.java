/*
 * Runs one of nineteen skill animations, picked by the state byte given at construction, for an
 * owner character and a copied list of enemy targets. The constructor calls setState. For the
 * one-shot states, setState fires game events at every target and marks the effect expired at
 * once; for the others it only prepares fields. update then advances the multi-tick states each
 * tick, moving the effect, the owner or the targets until it sets expired. draw renders the few
 * states that have a picture. The static direction tables are filled by cinitclone from the static
 * initializer and must exist whenever a state-1 effect is built.
 */
package game3;

import game.code.main.MainCanvas;

/**
 * Owner, targets and state are set once at construction and state is never reassigned, so
 * setState, update and draw branch on the same value for the effect's whole life.
 */
public final class SkillEffect2 extends Sprite {

    // spawn offsets indexed by the owner's facing
    private static byte[] rotatedHeight;
    /**
     * Horizontal companion of rotatedHeight; both have four entries, so owner.state must be 0 to 3
     * when state 1 reads them.
     */
    private static byte[] rotatedSize;
    /**
     * Per-projectile offsets added on top of the facing offset; state 1 reads only indices 0 to 3,
     * giving the points (0,0), (20,0), (20,0) and (0,20).
     */
    private static byte[] posX2s;
    private static byte[] posY2s;
    /**
     * One row per facing (owner.state 0 to 3) and one column per projectile; state 1 passes
     * angleList[facing][j] for j from 0 to 3, so facing 0 gives 90, 315, 225 and 270.
     */
    private static short[][] angleList;
    /**
     * Owner position at setup in state 0, written back when the dash ends.
     */
    private int startX;
    private int startY;
    private Character2 owner;
    /**
     * Cycled from waveOffsets in state 10 while rising and passed to drawRegion where other states
     * pass 0; set back to 0 once falling.
     */
    private int waveY;
    private byte state;
    /**
     * Arrivals counted in state 0; exceeding totalPaths ends the effect.
     */
    private int arrivals;
    /**
     * Cursor into the inherited frames array, wrapping to 0 after its last entry.
     */
    private int pathIndex;
    /**
     * Particle positions queued in the same order as targets in state 0; update pops the head of
     * both lists together.
     */
    private ObjectList paths;
    private Particle currentPath;
    private int totalPaths;
    private SkillEffect glyph;
    private ObjectList targets;
    private int speed;
    private int offsetY;
    /**
     * Countdown: 10 ground ticks in state 4, and the pause before the drop in state 5.
     */
    private int hits;
    /**
     * Number of targets the caller passed, taken before state 0 pads the queue; only that many
     * arrivals show a number.
     */
    private byte hitCount;
    private int waveIndex;
    private int[] waveOffsets;
    private int[] spreadOffsets;
    private int targetX;
    private int targetY;
    /**
     * Ticks to wait before the next shot in state 2, set to 5 after each change of target.
     */
    private int pauseTimer;
    /**
     * Set when state 2 leaves its shooting phase and starts chasing the final target.
     */
    private boolean moving;
    /**
     * Guards the one-time landing sprite in state 4.
     */
    private boolean finished;

    /**
     * Fills the direction tables; called from the static initializer, and needed again after
     * clears before any state-1 effect is built, since case 1 indexes these arrays.
     */
    public static void cinitclone() {
        rotatedHeight = new byte[]{-10, -30, -10, -10};
        rotatedSize = new byte[]{-2, 2, -8, 8};
        posX2s = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        posY2s = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        angleList = new short[][]{
            {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
            {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
            {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
            {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225,}
        };
    }

    /**
     * Drops the tables; setState case 1 cannot run until cinitclone refills them.
     */
    public static void clears() {
        rotatedHeight = null;
        rotatedSize = null;
        posX2s = null;
        posY2s = null;
        angleList = null;
    }

    /**
     * Copies the enemy list element by element, so the queue edits made here and in update
     * (repeats added, visited targets removed) leave the caller's list as it was. setState must
     * come last because it reads owner, targets and state.
     */
    public SkillEffect2(Character2 owner, ObjectList enemyTargets, byte status) {
        paths = new ObjectList();
        waveOffsets = new int[]{0, 5, 3, 6};
        spreadOffsets = new int[]{-10, 0, 10, 0};
        // The effect starts on the owner; states 0, 2 and 3 move it from here, and state 10
        // replaces it.
        this.x = owner.posX;
        this.y = owner.posY;

        this.owner = owner;
        this.targets = new ObjectList();
        for (int i = 0; i < enemyTargets.size(); i++) {
            targets.addElement((Actor) enemyTargets.elementAt(i));
        }
        this.state = status;
        setState();
    }

    /**
     * Same as the first constructor but builds state 0 and stores frames, whose entries update
     * cycles through as the value shown at each arrival.
     */
    public SkillEffect2(Character2 owner, ObjectList enemyTargets, byte status, int[] frames) {
        paths = new ObjectList();
        waveOffsets = new int[]{0, 5, 3, 6};
        spreadOffsets = new int[]{-10, 0, 10, 0};
        this.x = owner.posX;
        this.y = owner.posY;
        this.owner = owner;
        this.targets = new ObjectList();
        for (int i = 0; i < enemyTargets.size(); i++) {
            targets.addElement((Actor) enemyTargets.elementAt(i));
        }
        this.state = 0;
        this.frames = frames;
        setState();
    }
    /**
     * Row index into the effect image strip, cycled by update.
     */
    private int frame;
    /**
     * Scratch values from the latest movement step, recomputed every tick before use.
     */
    private int angle;
    private int dx;
    private int dy;
    /**
     * Used by state 5 as a growing value handed to onSelect; setState case 10 uses a local of the
     * same name instead.
     */
    private int offsetX;
    private int accel;
    /**
     * Effects image id drawn by states 3, 4 and 10.
     */
    private short anim;
    /**
     * Marks the second phase in states 4 and 5.
     */
    private boolean done;

    /**
     * Runs once from the constructor. States 1, 7, 8, 9 and 11 to 18 act on every target right
     * away and set expired, so update and draw do nothing for them afterwards. State 0 expires at
     * once when the owner is not ready, and state 2 when no target is found.
     */
    private void setState() {
        Actor target;
        // Local used only by case 10; within this method it hides the offsetX field.
        int offsetX;
        switch (state) {
            case 0:
                if (!owner.isReady()) {
                    expired = true;
                    return;
                }
                // Counted before the padding below, so it equals the caller's target count.
                hitCount = (byte) targets.size();
                startX = this.owner.posX;
                startY = this.owner.posY;
                // The glyph is the only thing state 0 draws; update advances its frame each tick.
                glyph = new SkillEffect(127, '\0');
                anim = 25;
                speed = 25;
                owner.setVisible(false);
                // a lone target is queued repeatedly for extra hits
                if (targets.size() == 1) {
                    if ((target = (Actor) targets.elementAt(0)) != null) {
                        // Each pass shifts the shared actor by -10, 0, +10, 0 and queues it again,
                        // so the list holds it five times. The shifts add up to zero, so the actor
                        // ends where it started and every path built below points at that spot.
                        for (int i = 0; i < 4; i++) {
                            target.posX += spreadOffsets[i];
                            targets.addElement(target);
                        }
                    }
                }
                // Two targets A and B become the round trip A, B, B, A.
                if (targets.size() == 2) {
                    Actor enemy = (Actor) targets.elementAt(0);
                    Actor enemy2 = (Actor) targets.elementAt(1);
                    if (enemy != null && enemy2 != null) {
                        targets.addElement(enemy2);
                        targets.addElement(enemy);
                    }
                }
                // The head becomes the first leg, and removeElement takes it off the queue before
                // the remaining entries get paths.
                if ((target = (Actor) targets.elementAt(0)) != null) {
                    currentPath = new Particle(target.posX, target.posY);
                    targetX = currentPath.x;
                    targetY = currentPath.y;
                    this.target = target;
                    targets.removeElement(target);
                }
                // paths is filled in queue order so update can pop the heads of targets and paths
                // as a pair.
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        Particle path = new Particle(target.posX, target.posY);
                        paths.addElement(path);
                    }
                }
                // With two targets: queue A, B, B, A, one A removed, three paths, so totalPaths is
                // 3.
                totalPaths = paths.size();
                return;
            case 1:
                // Four projectiles per target start at x plus rotatedSize[facing] plus posX2s[j],
                // and y plus rotatedHeight[facing] plus posY2s[j]. Facing 1, j 1 gives x+2+20,
                // y-30+0 and angle 135.
                for (int i = 0; i < targets.size(); i++) {
                    Actor enemy = (Actor) targets.elementAt(i);
                    for (int j = 0; j < 4; j++) {
                        int remoteX = x + rotatedSize[owner.state] + posX2s[j];
                        int remoteY = this.y + rotatedHeight[owner.state] + posY2s[j];
                        int damage = 0;
                        byte animType = 0;
                        int frame = angleList[owner.state][j];
                        GameScreen.addTimedProjectile(15, owner, enemy, remoteX, remoteY, damage, animType, frame);
                    }
                }
                expired = true;
                return;
            case 2:
                // Prefers the target selected in the main menu when it is in the list, otherwise
                // the first entry. If a menu target is set but absent, no fallback is tried and
                // the effect expires below.
                if (MainCanvas.mainMenu.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        if ((target = (Actor) targets.elementAt(i)) != null && target.equals(MainCanvas.mainMenu.target)) {
                            this.target = target;
                            targetX = this.target.posX;
                            targetY = this.target.posY;
                            targets.removeElement(target);
                            break;
                        }
                    }
                } else if ((target = (Actor) targets.elementAt(0)) != null) {
                    this.target = target;
                    targetX = this.target.posX;
                    targetY = this.target.posY;
                    targets.removeElement(target);
                }
                // Places the owner 80 px from the target on its own side and faces it: target x
                // 200 and owner x 100 give owner x 120 and facing 3; owner x 300 gives 280 and
                // facing 2. barOffset 60 is the height update shoots from and lowers to 0 during
                // the chase.
                if (this.target != null) {
                    int offset = 80;
                    owner.posY = this.target.posY;
                    owner.posX = (short) (this.target.posX + (this.target.posX > owner.posX ? -offset : offset));
                    owner.state = this.target.posX > owner.posX ? (short) 3 : (short) 2;
                    owner.barOffset = (short) 60;
                    speed = 20;
                    break;
                }
                expired = true;
                break;
            case 3:
                // Same target choice as state 2, but with no target the effect keeps target null
                // and update expires it on its first tick.
                anim = 18;
                speed = 20;
                if (MainCanvas.mainMenu.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        if ((target = (Actor) targets.elementAt(i)) != null && target.equals(MainCanvas.mainMenu.target)) {
                            this.target = target;
                            targetX = this.target.posX;
                            targetY = this.target.posY;
                            targets.removeElement(target);
                            return;
                        }
                    }
                } else if ((target = (Actor) targets.elementAt(0)) != null) {
                    this.target = target;
                    targetX = this.target.posX;
                    targetY = this.target.posY;
                    targets.removeElement(target);
                }
                break;
            case 4:
                // The owner is hidden while its barOffset rises and falls. speed is not set here,
                // so the climb starts from the field's default of 0.
                owner.setVisible(false);
                hits = 10;
                anim = 47;
                break;
            case 5:
                // Same choice as state 2, except that a menu-selected target leaves targetX and
                // targetY unset; state 5's update never reads them.
                if (MainCanvas.mainMenu.target != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        if ((target = (Actor) targets.elementAt(i)) != null && target.equals(MainCanvas.mainMenu.target)) {
                            this.target = target;
                            targets.removeElement(target);
                            break;
                        }
                    }
                } else if ((target = (Actor) targets.elementAt(0)) != null) {
                    this.target = target;
                    targetX = this.target.posX;
                    targetY = this.target.posY;
                    targets.removeElement(target);
                }
                // The chosen target is lifted with the others.
                if (this.target != null) {
                    targets.addElement(this.target);
                }
                // The owner turns to the target only when one was picked.
                if (this.target != null) {
                    owner.state = Trig.directionTo(this.owner, this.target);
                }
                // update halves speed each tick, so offsetX goes 40, 60, 70, 75, 77, 78 before
                // speed reaches 0.
                speed = 40;
                this.offsetX = 0;
                accel = 10;
                hits = 3;
                break;
            case 6:
                break;
            case 7:
                // One move event per target, from the owner's position to the target's.
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        GameScreen.addMoveEvent(owner.posX, owner.posY, target.posX, target.posY, owner, target);
                    }
                }
                expired = true;
                break;
            case 8:
                // Each target gets a remove event and the owner as its attacker; one sprite marks
                // the owner's spot.
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        GameScreen.addRemoveEvent(target);
                        target.setAttacker(owner);
                    }
                }
                EffectList.addFrontSprite(33, owner.posX, owner.posY);
                expired = true;
                break;
            case 9:
                // Puts sprite 55 on each target and moves the owner to the last entry's spot; if
                // that entry is null, the owner keeps its place.
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        int my_anim = 55;
                        EffectList.addFrontSpriteTargeted(my_anim, target.posX, target.posY, this.owner);
                        target.setAttacker(this.owner);
                        if (i == targets.size() - 1) {
                            owner.posX = target.posX;
                            owner.posY = target.posY;

                        }
                    }
                }
                owner.setVisible(false);
                expired = true;
                break;
            case 10:
                // Spawns 38 px to one side of the owner, the side picked by the parity of a random
                // value, with a first y step of -15.
                anim = 34;
                offsetX = 38;
                if (MathUtil.random(0, 10) % 2 == 0) {
                    offsetX = -offsetX;
                }
                x = owner.posX + offsetX;
                y = owner.posY;
                this.offsetY = -15;
                accel = 0;
                break;
            case 11:
                // States 11 to 17 each call spawnAt on every target with their own id; state 16
                // alone passes a -96 x offset.
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        target.spawnAt(9, 0, 0);
                    }
                }
                expired = true;
                break;
            case 12:
                // A burst from the owner to each target, with shot damage 0 and explosion damage
                // 20.
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        int shootDamage = 0;
                        int explodeDamage = 20;
                        GameScreen.addBurstEffect(owner.posX, owner.posY, owner, target, shootDamage, 80, 81, 82, 53, 0, explodeDamage);
                    }
                }
                expired = true;
                break;
            case 13:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        target.spawnAt(76, 0, 0);
                    }
                }
                expired = true;
                break;
            case 14:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        target.spawnAt(11, 0, 0);
                    }
                }
                expired = true;
                break;
            case 15:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        target.spawnAt(53, 0, 0);
                    }
                }
                expired = true;
                break;
            case 16:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        target.spawnAt(13, -96, 0);
                    }
                }
                expired = true;
                break;
            case 17:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        target.spawnAt(12, 0, 0);
                    }
                }
                expired = true;
                break;
            case 18:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.elementAt(i)) != null) {
                        // A projectile starts 200 px left of each target.
                        MainCanvas.mainMenu.spawnProjectile(target.posX - 200, target.posY, target, 0, 20, 0, 73);
                    }
                }
                expired = true;
                break;
        }
    }

    /**
     * States 0, 3, 4 and 10 have a picture; all others draw nothing. Any exception is printed with
     * the state and glyph type instead of reaching the caller.
     */
    public final void draw(ScaledGraphics g) {
        try {
            switch (state) {
                case 0:
                    if (glyph != null) {
                        glyph.drawFrameAtOrigin(g, x, y);
                    }
                    return;
                case 1:
                    return;
                case 2:
                    return;
                case 3:
                    // Frame f is read as the band starting at y = f times the frame height, so the
                    // image is used as a vertical strip.
                    if (Effects.getImage(anim) != null) {
                        g.drawRegion(Effects.getImage(anim), 0, frame * Effects.getFrameHeight(anim), Effects.getFrameWidth(anim), Effects.getFrameHeight(anim), 0, x, y, 3);
                    }
                    return;
                case 4:
                    // Drawn raised by the owner's barOffset and only while that is positive, so
                    // nothing shows once the owner lands.
                    if (owner.barOffset > 0 && Effects.getImage(anim) != null) {
                        g.drawRegion(Effects.getImage(anim), 0, frame * Effects.getFrameHeight(anim), Effects.getFrameWidth(anim), Effects.getFrameHeight(anim), 0, x, y - owner.barOffset, 3);
                    }
                    return;
                case 6:
                    return;
                case 7:
                    return;
                case 8:
                    return;
                case 9:
                    return;
                case 10:
                    // waveY goes in the argument slot where the other states pass 0, so it changes
                    // while the sprite rises.
                    if (Effects.getImage(anim) != null) {
                        g.drawRegion(Effects.getImage(anim), 0, frame * Effects.getFrameHeight(anim), Effects.getFrameWidth(anim), Effects.getFrameHeight(anim), waveY, x, y, 3);
                    }
                    return;
            }
        } catch (Exception e) {
            System.out.println("LOI SKILL new_effect_skill: " + state + " >> " + ((glyph != null) ? (int) glyph.effectType : 0));
            e.printStackTrace();
        }
    }

    /**
     * Advances one tick and does nothing once expired. Only states 0, 2, 3, 4, 5 and 10 have
     * per-tick work.
     */
    public final void update() {
        SkillEffect2 s = this;
        if (s.expired) {
            return;
        }
        switch (s.state) {
            case 0: {
                if (s.glyph != null) {
                    s.glyph.nextFrame();
                }
                // A null first leg means setup found no target, so the owner is put back and shown
                // at once.
                if (s.currentPath == null) {
                    s.expired = true;
                    s.owner.posX = (short) s.startX;
                    s.owner.posY = (short) s.startY;
                    s.owner.tier = 0;
                    s.owner.setVisible(true);
                }
                s.frame++;
                if (s.frame > 3) {
                    s.frame = 0;
                }
                if (s.currentPath != null) {
                    int i;
                    int x = s.currentPath.x;
                    int y = s.currentPath.y;
                    s.targetX = x;
                    s.targetY = y;
                    // Aims 5 px above the target point. The step is speed times the Trig value
                    // shifted right by 10, so a cosine of 1024 would move the full 25 px.
                    s.dx = (short) (s.targetX - s.x);
                    s.dy = (short) (s.targetY - 5 - s.y);
                    s.angle = (short) Trig.angleTo(s.dx, s.dy);
                    short velX = (short) (s.speed * Trig.cos(s.angle) >> 10);
                    short velY = (short) (s.speed * Trig.sin(s.angle) >> 10);
                    s.x += velX;
                    s.y += velY;
                    // The owner moves with the effect, so it travels hidden along the same path.
                    s.owner.posX += velX;
                    s.owner.posY += velY;
                    short distX = (short) Math.abs(s.x - x);
                    short distY = (short) Math.abs(s.y - y);
                    boolean reachedX = false;
                    boolean reachedY = false;
                    // Arrival compares distance with the size of the step on each axis.
                    if (distX <= Math.abs(velX)) {
                        s.x = (short) x;
                        reachedX = true;
                    }
                    if (distY <= Math.abs(velY)) {
                        s.y = (short) y;
                        reachedY = true;
                    }
                    if (reachedX && reachedY) {
                        s.arrivals++;
                        s.x = x;
                        s.y = y;
                        // frames supplies the value shown at each arrival, in turn: with three
                        // entries, pathIndex runs 0, 1, 2, 0.
                        if (s.frames != null && s.frames.length > 0) {
                            i = s.frames[s.pathIndex++];
                            s.frameIndex = i;
                            if (s.pathIndex > s.frames.length - 1) {
                                s.pathIndex = 0;
                            }
                        }
                        EffectList.addFrontSprite(59, s.targetX, s.targetY);
                        // Defeated targets are credited to the owner's charId; live ones get this
                        // effect's timer.
                        if (s.target.getLives() <= 0) {
                            Actor2.defeat(s.target, s.owner.charId);
                        } else {
                            s.target.setTimer(s.timer);
                        }
                        // A single target queued five times shows a number on its first arrival
                        // only; a frame value of 0 is flagged as a miss.
                        if (s.hitCount > 0) {
                            if (s.frameIndex == 0) {
                                s.missed = true;
                            }
                            Sprite.showNumber(s.frameIndex, 0, s.targetX, s.targetY - 10);
                            s.hitCount--;
                        }
                        // move on to the next queued target, or return the owner home
                        if (s.targets.size() > 0) {
                            s.currentPath = null;
                            s.target = null;
                            // The target and its path are taken from the heads of both lists,
                            // which relies on setup having built them in the same order.
                            s.target = (Actor) s.targets.elementAt(0);
                            s.currentPath = (Particle) s.paths.elementAt(0);
                            if (s.currentPath != null) {
                                s.targetX = s.currentPath.x;
                                s.targetY = s.currentPath.y;
                            }
                            s.targets.removeElementAt(0);
                            s.paths.removeElementAt(0);
                        } else {
                            s.expired = true;
                            s.owner.posX = (short) s.startX;
                            s.owner.posY = (short) s.startY;
                            s.owner.tier = 0;
                            s.target = null;
                            s.currentPath = null;
                            s.owner.setVisible(true);
                            s.paths = null;
                            s.targets = null;
                        }
                    }
                }
                // arrivals includes the first leg, so with totalPaths 3 the fourth arrival ends
                // the effect here if the queue has not already done so.
                if (s.arrivals > s.totalPaths) {
                    s.expired = true;
                    s.owner.posX = (short) s.startX;
                    s.owner.posY = (short) s.startY;
                    s.owner.tier = 0;
                    s.target = null;
                    s.currentPath = null;
                    s.owner.setVisible(true);
                    s.paths = null;
                    s.targets = null;
                }
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                // Without a target from setup, state 2 lowers the owner and stops.
                if (s.target == null) {
                    s.owner.barOffset = 0;
                    s.expired = true;
                    return;
                }
                if (s.pauseTimer > 0) {
                    --s.pauseTimer;
                }
                // Shooting runs only while the owner is raised, the pause is over and no chase has
                // started; tier 7 is set once and restarts animFrame at 0.
                if (s.owner.barOffset > 0 && s.pauseTimer <= 0 && !s.moving) {
                    if (s.owner.tier != 7) {
                        s.owner.tier = 7;
                        s.owner.animFrame = 0;
                    }
                    if (s.owner.animFrame == 0) {
                        GameScreen.drawEffect(s.owner.state, s.owner.attackType, s.owner);
                    }
                    // Frame 2 fires a shot from 40 px above the raised owner and resets animFrame,
                    // so the next shot waits for the animation again. With A chosen and B, C
                    // queued: A is shot, B is taken with a 5-tick pause; B is shot, then C becomes
                    // the chase target without being shot.
                    if (s.owner.animFrame == 2) {
                        GameScreen.addLaserEffect(0, s.owner, s.target, s.owner.posX, s.owner.posY - 40 - s.owner.barOffset, 0, (byte) 0, 18);
                        s.owner.animFrame = 0;
                        if (s.targets.size() > 1) {
                            s.target = null;
                            s.target = (Actor) s.targets.elementAt(0);
                            int x = s.target.posX;
                            int y = s.target.posY;
                            s.targetX = x;
                            s.targetY = y;
                            s.targets.removeElementAt(0);
                            s.pauseTimer = 5;
                        }
                        // This check is skipped when the branch above has just taken a target and
                        // set the pause. With no target left, the dive goes to the one just shot.
                        if (s.pauseTimer <= 0 && s.targets.size() == 0) {
                            s.moving = true;
                        } else if (s.pauseTimer <= 0 && s.targets.size() <= 1) {
                            s.target = null;
                            s.target = (Actor) s.targets.elementAt(0);
                            if (s.target != null) {
                                int x = s.target.posX;
                                int y = s.target.posY;
                                s.targetX = x;
                                s.targetY = y;
                                s.targets.removeElementAt(0);
                                s.moving = true;
                            }
                        }
                    }
                }
                // The chase follows the target's current position each tick.
                if (!s.moving || s.target == null) {
                    return;
                }
                int x = s.target.posX;
                int y = s.target.posY;
                s.targetX = x;
                s.targetY = y;
                s.dx = (short) (s.targetX - s.x);
                s.dy = (short) (s.targetY - 5 - s.y);
                s.angle = (short) Trig.angleTo(s.dx, s.dy);
                short velX = (short) (s.speed * Trig.cos(s.angle) >> 10);
                short velY = (short) (s.speed * Trig.sin(s.angle) >> 10);
                s.owner.posX += velX;
                s.owner.posY += velY;
                s.x += velX;
                s.y += velY;
                // barOffset drops by the vertical step and is clamped at 0, so the owner comes
                // down while closing in.
                if (s.owner.barOffset > 0) {
                    s.owner.barOffset -= Distance.abs(velY);
                }
                if (s.owner.barOffset < 0) {
                    s.owner.barOffset = 0;
                }
                s.owner.state = Trig.directionTo(s.owner, s.target);
                short distX = (short) Math.abs(s.x - x);
                short distY = (short) Math.abs(s.y - y);
                boolean reachedX = false;
                boolean reachedY = false;
                if (distX <= Math.abs(velX)) {
                    s.x = (short) x;
                    reachedX = true;
                }
                if (distY <= Math.abs(velY)) {
                    s.y = (short) y;
                    reachedY = true;
                }
                if (reachedX && reachedY) {
                    s.x = x;
                    s.y = y;
                    s.owner.posX = (short) x;
                    s.owner.posY = (short) y;
                    int skillAnim = 55;
                    // The impact sprite sits at the target's y minus half of its getAttack value.
                    int distance = s.target.getAttack();
                    EffectList.addFrontSprite(skillAnim, s.targetX, s.targetY - distance / 2);
                    s.expired = true;
                    s.owner.barOffset = 0;
                    return;
                }
                break;
            }
            case 3: {
                // frame cycles 0 to 3 for the image strip.
                s.frame++;
                if (s.frame > 3) {
                    s.frame = 0;
                }
                if (s.target == null) {
                    s.expired = true;
                    return;
                }
                // Chases the live position of the current target, then moves to the next queued
                // one on each arrival.
                if (s.target != null) {
                    int x = s.target.posX;
                    int y = s.target.posY;
                    s.targetX = x;
                    s.targetY = y;
                }
                s.dx = (short) (s.targetX - s.x);
                s.dy = (short) (s.targetY - 5 - s.y);
                s.angle = (short) Trig.angleTo(s.dx, s.dy);
                short velX = (short) (s.speed * Trig.cos(s.angle) >> 10);
                short velY = (short) (s.speed * Trig.sin(s.angle) >> 10);
                s.x += velX;
                s.y += velY;
                short distX = (short) Math.abs(s.x - s.targetX);
                short distY = (short) Math.abs(s.y - s.targetY);
                boolean reachedX = false;
                boolean reachedY = false;
                if (distX <= Math.abs(velX)) {
                    s.x = (short) s.targetX;
                    reachedX = true;
                }
                if (distY <= Math.abs(velY)) {
                    s.y = (short) s.targetY;
                    reachedY = true;
                }
                if (reachedX && reachedY) {
                    s.x = s.targetX;
                    s.y = s.targetY;
                    int skillAnim = 54;
                    int offsetX = s.target.getAttack();
                    EffectList.addFrontSprite(skillAnim, s.targetX, s.targetY - offsetX / 2);
                    if (s.targets.size() > 0) {
                        s.target = null;
                        s.target = (Actor) s.targets.elementAt(0);
                        int x = s.target.posX;
                        int y = s.target.posY;
                        s.targetX = x;
                        s.targetY = y;
                        s.targets.removeElementAt(0);
                        return;
                    }
                    s.expired = true;
                    return;
                }
                break;
            }
            case 4: {
                // Only frames 0 and 1 are used in this state.
                s.frame++;
                if (s.frame >= 2) {
                    s.frame = 0;
                }
                // Climb: barOffset grows by speed, which rises by 5 a tick. From 0 it reads 0, 5,
                // 15, 30, 50, 75, 105, 140. On the tick it passes 120, the fall starts with speed
                // 5, rising by 15: 135, 115, 80, 30, then it snaps to 0 once at or below 10.
                if (s.owner.barOffset < 120 && !s.done) {
                    s.owner.barOffset += s.speed;
                    s.speed += 5;
                }
                if (s.owner.barOffset >= 120 && !s.done) {
                    s.done = true;
                    s.speed = 5;
                }
                if (s.done) {
                    s.owner.barOffset -= s.speed;
                    s.speed += 15;
                    if (s.owner.barOffset <= 10) {
                        s.owner.barOffset = 0;
                        // Once the fall reaches the ground the owner stays down, and each tick there
                        // consumes one of the 10 hits; the final one fires lasers at every target and
                        // shows the owner again.
                        --s.hits;
                        if (s.hits <= 0) {
                            int remoteX = s.owner.posX;
                            int offsetY = s.owner.posY - 30;
                            Effects.addEffect(remoteX, offsetY, 4);
                            s.expired = true;
                            s.owner.animFrame = 0;
                            s.owner.tier = 2;
                            for (int i = 0; i < s.targets.size(); ++i) {
                                Actor target = (Actor) s.targets.elementAt(i);
                                GameScreen.addLaserEffect(0, s.owner, target, s.owner.posX, s.owner.posY - 30, 0, (byte) 0, 48);
                            }
                            s.owner.setVisible(true);
                        }
                        // The landing sprite is added on the first ground tick only, and that tick
                        // returns early.
                        if (!s.finished) {
                            s.finished = true;
                            EffectList.addFrontSprite(59, s.owner.posX, s.owner.posY);
                            return;
                        }
                    }
                }
                break;
            }
            case 5: {
                // While speed is positive, each target under level 80 gets onSelect with the
                // current offsetX before it grows.
                if (s.speed > 0) {
                    for (int i = 0; i < s.targets.size(); ++i) {
                        Actor en = (Actor) s.targets.elementAt(i);
                        if (en != null && en.getLevel() < 80) {
                            en.onSelect(s.offsetX);
                        }
                    }
                }
                if (s.offsetX < 80) {
                    s.offsetX += s.speed;
                }
                if (s.speed > 0) {
                    s.speed /= 2;
                }
                // When speed reaches 0 on the sixth tick, each non-null target gets a move event
                // from 40 px above the owner to its own spot raised by its level, and offsetY
                // starts at 80.
                if (s.speed <= 0 && !s.done) {
                    for (int i = 0; i < s.targets.size(); ++i) {
                        Actor target = (Actor) s.targets.elementAt(i);
                        if (target == null) continue;
                        // done is set once after the loop, whether or not any target was moved.
                        GameScreen.addMoveEvent(s.owner.posX, s.owner.posY - 40, target.posX, target.posY - target.getLevel(), s.owner, target);
                    }
                    s.done = true;
                    Effects.addEffect(s.owner.posX, s.owner.posY - 40, 30);
                    s.speed = 0;
                    s.offsetY = 80;
                }
                // hits runs down from 3 to -1 over four ticks. After that, offsetY drops by accel,
                // which grows by 5: 80, 70, 55, 35, 10, -20. Each tick every target gets
                // onSelect(offsetY); once offsetY is not positive they also get onSelect(0) and
                // the effect expires.
                if (s.done) {
                    if (s.hits >= 0) {
                        --s.hits;
                    }
                    if (s.hits < 0) {
                        for (int i = 0; i < s.targets.size(); ++i) {
                            Actor target = (Actor) s.targets.elementAt(i);
                            if (target == null) continue;
                            target.onSelect(s.offsetY);
                            if (s.offsetY > 0) continue;
                            target.onSelect(0);
                            s.expired = true;
                        }
                        if (s.offsetY <= 0) {
                            s.expired = true;
                        }
                        s.offsetY -= s.accel;
                        s.accel += 5;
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
            case 8: {
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                // y moves by offsetY each tick. While rising, offsetY climbs by 1 from -15 to 0,
                // so the sprite moves 15+14+...+1 = 120 px up. waveY steps through waveOffsets on
                // ticks where frameCounter is a multiple of 3.
                s.y += s.offsetY;
                if (s.offsetY <= 0) {
                    ++s.offsetY;
                    s.waveY = s.waveOffsets[s.waveIndex];
                    int offsetX = MainCanvas.frameCounter % 3;
                    if (offsetX == 0) {
                        s.waveIndex++;
                    }
                    if (s.waveIndex > s.waveOffsets.length - 1) {
                        s.waveIndex = 0;
                    }
                }
                // Falling, offsetY grows by accel, which rises by 1: 1, 2, 4, 7, 11, 16, 22, 29,
                // 37, 46. Past 40 the effect ends with two effects 16 px above its spot.
                if (s.offsetY > 0) {
                    s.offsetY += s.accel;
                    ++s.accel;
                    s.waveY = 0;
                }
                if (s.offsetY > 40 && !s.finished) {
                    s.offsetY = 0;
                    s.expired = true;
                    int offsetX = 0;
                    int offsetY = 16;
                    Effects.addEffectWithMode(s.x, s.y - offsetY, 27, offsetX);
                    Effects.addEffect(s.x, s.y - offsetY, 43);
                }
            }
        }
    }

    static {
        // Runs at class load: registers under 64, then fills the direction tables that state 1
        // reads.
        Static.regClass(64);
        cinitclone();
    }
}
