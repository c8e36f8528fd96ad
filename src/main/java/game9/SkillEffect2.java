/*
 * Runs one of many skill effects, chosen by the mode byte passed to a constructor. Each
 * constructor copies the targets and calls nextPlay once to set the mode up. Some modes act at
 * once there, queuing effects or changing target states, and set done. Others keep their progress
 * in fields (target, x2/y2, speed, bounce, frame) and move posX/posY, and often the caster p, a
 * step on each update while render draws the current frame, until done is set. The static
 * direction tables are built by cinitclone and released by clears.
 */
package game9;

import game9.code.main.GameMain;

public final class SkillEffect2 extends Actor3 {

    /**
     * Offset from the effect to the current aim point, recomputed on every movement frame before
     * the angle is taken.
     */
    private int dx, dy;
    private Actor2 p;
    /**
     * Angle from MathUtil.angle; its cos and sin are multiplied by speed and shifted right by 10
     * to give a per-frame step in pixels.
     */
    private int degree;
    /**
     * Per-frame step length in the homing modes; in mode 4 it is the rise and fall rate, and in
     * mode 5 it is a lift amount halved each frame.
     */
    private int speed;
    /**
     * Vertical motion value: in mode 5 the height targets drop back from, and in mode 10 the
     * amount added to posY each frame.
     */
    private int bounce;
    private int bounceStep;
    private int liftHeight;
    private int frame;
    /**
     * Countdown: frames spent on the ground in mode 4, and frames held at the top before the drop
     * in mode 5.
     */
    private int hits;

    private ObjectList objects;
    /**
     * Asset index handed to Assets for the image, the frame width and the frame y.
     */
    private short p_index;
    /**
     * Mode selector for nextPlay, update and render; nextPlay handles values 0 to 18.
     */
    private byte loopIndex;
    /**
     * In mode 0, how many more arrivals still spawn effectId; set to the target count before the
     * list is padded.
     */
    private byte effectT;
    /**
     * Transform argument passed to drawRegion in mode 10.
     */
    private int scy;
    private int scyIndex;
    // waypoints, one per remaining target
    private ObjectList points = new ObjectList();
    /**
     * Mode 0's current stop; when it is null, the next update restores the caster and ends.
     */
    private Particle last;
    /**
     * Indexed by p.facing, so facing must be 0 to 3; used only by mode 1.
     */
    private static byte[] dxx;
    private static byte[] dyy;
    /**
     * Indexed by the per-target counter in mode 1, which runs 0 to 3, so only the first four
     * entries are read.
     */
    private static byte[] dxx2;
    private static byte[] dyy2;
    /**
     * Row is p.facing and column is the same counter; values are angles in whole multiples of 45.
     */
    private static short[][] degs;
    /**
     * Overlay that mode 0 advances in update and draws at the effect position in render.
     */
    private SkillEffect trail;
    // draw transforms cycled while the effect rises
    private int[] scyCycle = {0, 5, 3, 6};
    /**
     * Cursor into ef that moves on each mode 0 arrival and wraps to 0 after the last entry.
     */
    private int effectIndex;
    /**
     * X shifts applied in turn to a lone mode 0 target; they sum to 0 (-10 + 0 + 10 + 0).
     */
    private int[] treeLeft = {-10, 0, 10, 0};
    /**
     * Current destination; homing modes copy it from the target or the waypoint and snap to it on
     * arrival.
     */
    private int x2;
    private int y2;
    /**
     * Frames to wait before mode 2 fires its next shot; set to 5 after each shot that still leaves
     * targets.
     */
    private int shotDelay;
    /**
     * Caster position saved when mode 0 starts and written back to p whenever mode 0 ends.
     */
    private int oldcastLeft;
    private int oldcastTop;
    /**
     * Mode 0 counts arrivals; it ends once they exceed hitLimit, the waypoint count taken at
     * setup.
     */
    private int hitCount;
    private int hitLimit;
    /**
     * Mode 2 sets done3 when the last target is picked, which starts the dash.
     */
    private boolean done3;
    /**
     * Mode 4 sets done2 when the fall begins; mode 5 sets it once transitions are queued.
     */
    private boolean done2;
    /**
     * Mode 4 uses done4 so the landing effect spawns only once.
     */
    private boolean done4;

    static {
        // Runs once when the class loads, so the tables exist before any instance reaches mode 1.
        Static.regClass(64);
        cinitclone();
    }

    /**
     * Rebuilds every direction table; after clears it must run again before mode 1 can index them.
     */
    public static void cinitclone() {
        dxx = new byte[]{-2, 2, -8, 8};
        dyy = new byte[]{-10, -30, -10, -10};
        dxx2 = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
        dyy2 = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
        degs = new short[][]{
            new short[]{45 * 2, 45 * 7, 45 * 5, 45 * 6, 45 * 7, 45 * 5, 45 * 2, 45 * 7, 45 * 5, 45 * 7, 45 * 5, 45 * 5},
            new short[]{45 * 6, 45 * 3, 45 * 1, 45 * 2, 45 * 3, 45 * 1, 45 * 6, 45 * 3, 45 * 1, 45 * 3, 45 * 1, 45 * 1},
            new short[]{45 * 4, 45 * 1, 45 * 7, 45 * 4, 45 * 1, 45 * 7, 45 * 4, 45 * 1, 45 * 7, 45 * 1, 45 * 7, 45 * 7},
            new short[]{0, 45 * 3, 45 * 5, 0, 45 * 3, 45 * 5, 0, 45 * 3, 45 * 5, 45 * 3, 45 * 5, 45 * 5}};
    }

    /**
     * Copies objs into a new list, so the removals made while the effect runs leave the caller's
     * list unchanged.
     */
    public SkillEffect2(Actor2 p, ObjectList objs, byte mode) {
        this.posX = p.x;
        this.posY = p.y;
        this.p = p;
        this.objects = new ObjectList();
        for (int i = 0; i < objs.size(); i++) {
            this.objects.add((GameObject) objs.get(i));
        }
        this.loopIndex = mode;
        nextPlay();
    }

    /**
     * Always uses mode 0; effect is the list of effect ids that mode 0 cycles through, one per
     * arrival.
     */
    public SkillEffect2(Actor2 p, ObjectList objs, byte mode, int[] effect) {
        this.posX = p.x;
        this.posY = p.y;
        this.p = p;
        this.objects = new ObjectList();
        for (int i = 0; i < objs.size(); i++) {
            this.objects.add((GameObject) objs.get(i));
        }
        this.loopIndex = 0;
        this.ef = effect;
        nextPlay();
    }

    /**
     * Called once from each constructor; it sets up the chosen mode, and modes with nothing to
     * animate finish here.
     */
    private void nextPlay() {
        switch (this.loopIndex) {
            case 0: {
                // A caster that is not ready ends the effect before any state is touched.
                if (!p.isReady()) {
                    done = true;
                    return;
                }
                effectT = (byte) objects.size();
                oldcastLeft = p.x;
                oldcastTop = p.y;
                trail = new SkillEffect(127, '\0');
                p_index = 25;
                speed = 25;
                // The caster is deactivated for the dash; every mode 0 exit in update reactivates
                // it.
                p.setActive(false);
                // A single target is appended four more times as the same object, giving five
                // stops. Its x ends where it started because the shifts cancel.
                if (objects.size() == 1) {
                    GameObject o = (GameObject) objects.get(0);
                    if (o != null) {
                        for (int i2 = 0; i2 < 4; i2++) {
                            GameObject tmp = (GameObject) o;
                            tmp.x += treeLeft[i2];
                            objects.add((GameObject) tmp);
                        }
                    }
                }

                // Two targets A and B become A, B, B, A, so the path goes out and back; after A is
                // taken below, the waypoints are B, B, A and hitLimit is 3.
                if (objects.size() == 2) {
                    GameObject first = (GameObject) objects.get(0);
                    GameObject second = (GameObject) objects.get(1);
                    if (first != null && second != null) {
                        objects.add(second);
                        objects.add(first);
                    }
                }
                // The first entry becomes the current stop and is removed, so objects and points
                // hold only the stops that follow.
                GameObject o2 = (GameObject) objects.get(0);
                if ((GameObject) o2 != null) {
                    last = new Particle(o2.x, o2.y);
                    x2 = last.x;
                    y2 = last.y;

                    this.target = o2;
                    objects.remove(o2);
                }

                // Each waypoint is a snapshot of a target's position made now, kept at the same
                // index as its object so update can pop both at index 0 together.
                for (int i2 = 0; i2 < objects.size(); i2++) {
                    GameObject next = (GameObject) objects.get(i2);
                    if (next != null) {
                        Particle mm = new Particle(next.x, next.y);
                        points.add(mm);
                    }
                }
                hitLimit = points.size();
                break;
            }
            // Queues four spell effects per target from offsets that depend on the caster's
            // facing. The counter restarts for each target. Example: facing 0 and count 1 gives x
            // = posX - 2 + 20, y = posY - 10 + 0, at angle 315.
            case 1: {
                for (int i = 0; i < objects.size(); i++) {
                    GameObject tmp = (GameObject) objects.get(i);
                    int count = 0;
                    for (int i2 = 0; i2 < 4; i2++) {
                        GameScreen.queueSpellEffect(15, p, tmp, posX + dxx[p.facing] + dxx2[count], posY + dyy[p.facing] + dyy2[count], 0, (byte) 0, degs[p.facing][count]);
                        count++;
                    }
                }
                done = true;
                break;
            }
            // The target is the list entry equal to the FloatingText target if one is set, or else
            // the first entry. If a FloatingText target is set but not in the list, no target is
            // picked and the effect ends.
            case 2: {
                if (GameMain.FloatingText.target != null) {
                    for (int i = 0; i < objects.size(); i++) {
                        GameObject next = (GameObject) objects.get(i);
                        if (next != null && next.equals(GameMain.FloatingText.target)) {
                            this.target = next;
                            x2 = this.target.x;
                            y2 = this.target.y;
                            objects.remove(next);
                            break;
                        }
                    }
                } else {
                    GameObject next = (GameObject) objects.get(0);
                    if (next != null) {
                        this.target = next;
                        x2 = this.target.x;
                        y2 = this.target.y;
                        objects.remove(next);
                    }
                }

                if (this.target != null) {
                    p.y = this.target.y;

                    // The caster is placed 80 px beside the target on its near side, at the same
                    // y. Facing is computed after the move, so it points toward the target.
                    p.x = (short) (this.target.x + (this.target.x > p.x ? -80 : 80));

                    p.facing = (short) ((this.target.x > p.x ? 3 : 2));
                    // Raises the caster 60 px; update lowers this offset during the final dash.
                    p.shakeOffsetY = 60;
                    this.speed = 20;
                } else {
                    super.done = true;
                }

                break;
            }

            // Picks the target the same way as mode 2, then homes a projectile drawn from asset 18
            // through the targets one by one.
            case 3: {
                GameObject next;
                this.p_index = 18;
                this.speed = 20;
                if (GameMain.FloatingText.target != null) {
                    for (int i1 = 0; i1 < objects.size(); i1++) {
                        next = (GameObject) objects.get(i1);
                        if (next != null && next.equals(GameMain.FloatingText.target)) {
                            this.target = next;
                            x2 = this.target.x;
                            y2 = this.target.y;
                            objects.remove(next);
                            break;
                        }
                    }
                } else {
                    next = (GameObject) objects.get(0);
                    if (next != null) {
                        this.target = next;
                        x2 = this.target.x;
                        y2 = this.target.y;
                        objects.remove(next);
                    }
                }
                if (this.target == null) {
                    super.done = true;
                }
                break;
            }
            // Hides the caster and sets up ten ground frames before the closing shots, using asset
            // 47 for the drawing.
            case 4: {
                p.setActive(false);
                this.hits = 10;
                this.p_index = 47;
                break;
            }
            // Picks the target like mode 2 and faces the caster toward it; update then lifts all
            // targets using speed 40, halved each frame.
            case 5: {
                if (GameMain.FloatingText.target != null) {
                    for (int i1 = 0; i1 < objects.size(); i1++) {
                        GameObject next = (GameObject) objects.get(i1);
                        if (next != null && next.equals(GameMain.FloatingText.target)) {
                            this.target = next;
                            objects.remove(next);
                            break;
                        }
                    }
                } else {
                    GameObject next = (GameObject) objects.get(0);
                    if (next != null) {
                        this.target = next;
                        x2 = this.target.x;
                        y2 = this.target.y;
                        objects.remove(next);
                    }
                }

                if (this.target != null) {
                    p.facing = MathUtil.facing(p, this.target);
                }
                speed = 40;
                liftHeight = 0;
                bounceStep = 10;
                this.hits = 3;
                break;
            }
            case 6: {
                break;
            }
            // Queues a transition from the caster to each target and ends at once.
            case 7: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        GameScreen.queueTransition(p.x, p.y, next.x, next.y, p, next);
                    }
                }
                done = true;
                break;
            }
            // Marks each target, calls add with the caster on it, and spawns ally effect 33 at the
            // caster.
            case 8: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        GameScreen.queueMarker(next);
                        next.add(p);
                    }
                }
                EffectList.addAlly(33, p.x, p.y);
                done = true;
                break;
            }
            // Spawns effect 55 on each target with the caster as callback and moves the caster to
            // the last non-null entry's position.
            case 9: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        EffectList.addEffectWithCallback(55, next.x, next.y, p);
                        next.add(p);
                        if (i1 == objects.size() - 1) {
                            p.x = next.x;
                            p.y = next.y;
                        }
                    }
                }
                p.setActive(false);
                done = true;
                break;
            }
            // Starts 38 px to the left of the caster when the random value is even and to the
            // right when it is odd; bounce -15 makes it rise first.
            case 10: {
                p_index = 34;
                boolean chance = Rand.nextRange(0, 10) % 2 == 0;
                posX = p.x + (chance ? -38 : 38);
                posY = p.y;
                bounce = -15;
                bounceStep = 0;
                break;
            }
            // Modes 11 and 13 to 17 differ only in the state id passed to changeState; mode 16
            // alone passes a nonzero second argument (-96).
            case 11: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        next.changeState(9, 0, 0);
                    }
                }
                done = true;
                break;
            }
            // Queues one burst from the caster to each target and ends at once.
            case 12: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        GameScreen.queueBurst(p.x, p.y, p, next, 0, 80, 81, 82, 53, 0, 20);
                    }
                }
                done = true;
                break;
            }
            case 13: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        next.changeState(76, 0, 0);
                    }
                }
                done = true;
                break;
            }
            case 14: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        next.changeState(11, 0, 0);
                    }
                }
                done = true;
                break;
            }
            case 15: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        next.changeState(53, 0, 0);
                    }
                }
                done = true;
                break;
            }
            case 16: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        next.changeState(13, -96, 0);
                    }
                }
                done = true;
                break;
            }
            case 17: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        next.changeState(12, 0, 0);
                    }
                }
                done = true;
                break;
            }
            // Shows floating text 200 px left of each target and ends at once.
            case 18: {
                for (int i1 = 0; i1 < objects.size(); i1++) {
                    GameObject next = (GameObject) objects.get(i1);
                    if (next != null) {
                        GameMain.FloatingText.showText(next.x - 200, next.y, next, 0, 20, 0, 73);
                    }
                }
                done = true;
                break;
            }
        }
    }

    /**
     * Only modes 0, 3, 4 and 10 draw anything; any exception during drawing is caught and logged,
     * so it does not leave render.
     */
    public final void render(ScaledGraphics g) {

        try {
            switch (loopIndex) {
                case 0: {
                    if (trail != null) {
                        trail.drawOverlay(g, posX, posY);
                    }
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    break;
                }

                case 3: {
                    if (Assets.getImage(p_index) != null) {
                        // The source x is frame times the frame width, so the frame counter picks
                        // a column in the image.
                        g.drawRegion(Assets.getImage(p_index), 0, frame * Assets.getFrameWidth(p_index), Assets.getFrameY(p_index), Assets.getFrameWidth(p_index), 0, posX, posY, 3);
                    }
                    break;
                }
                case 4: {
                    // Mode 4 draws only while the caster is raised, lifted by the same offset.
                    if (p.shakeOffsetY > 0) {
                        if (Assets.getImage(p_index) != null) {
                            g.drawRegion(Assets.getImage(p_index), 0, frame * Assets.getFrameWidth(p_index), Assets.getFrameY(p_index), Assets.getFrameWidth(p_index), 0, posX, posY - p.shakeOffsetY, 3);
                        }
                    }
                    break;
                }
                case 5: {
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
                    if (Assets.getImage(p_index) != null) {
                        g.drawRegion(Assets.getImage(p_index), 0, frame * Assets.getFrameWidth(p_index), Assets.getFrameY(p_index), Assets.getFrameWidth(p_index), scy, posX, posY, 3);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            // The log holds the mode and the trail type (0 when there is no trail) so the failing
            // mode can be found.
            System.out.println("LOI SKILL new_effect_skill: " + loopIndex + " >> " + (trail != null ? (int) trail.type : 0));
            ex.printStackTrace();
        }

    }

    @Override
    public final void update() {
        // Once done is set, update does nothing more; the fields keep their last values.
        if (done) {
            return;
        }
        switch (this.loopIndex) {
            case 0: {
                if (trail != null) {
                    trail.nextFrame();
                }
                // No current stop means nothing to fly to, so the caster is restored and
                // reactivated.
                if (last == null) {
                    this.done = true;
                    p.x = (short) oldcastLeft;
                    p.y = (short) oldcastTop;
                    p.kind11 = 0;
                    p.setActive(true);
                }
                // Animation frame cycles 0, 1, 2, 3.
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                if (last != null) {
                    x2 = last.x;
                    y2 = last.y;
                    dx = (short) (x2 - posX);
                    // The aim point is 5 less than the stop's y.
                    dy = (short) ((y2 - 5) - posY);
                    degree = (short) MathUtil.angle(dx, dy);
                    // The shift by 10 divides by 1024; with speed 25 and a cos value of 1024, the
                    // step is the full 25 px.
                    short dx2 = (short) ((speed * MathUtil.cos(degree)) >> 10);
                    short dy2 = (short) ((speed * MathUtil.sin(degree)) >> 10);
                    posX += dx2;
                    posY += dy2;
                    // The caster moves by the same step, so it travels with the effect.
                    p.x += dx2;
                    p.y += dy2;
                    boolean done1 = false;
                    boolean done2 = false;
                    short fXt = (short) Math.abs(posX - x2);
                    short fYt = (short) Math.abs(posY - y2);

                    // An axis counts as reached when what is left is no more than this frame's
                    // step on that axis, and that axis snaps to the stop.
                    if (fXt <= dx2) {
                        done1 = true;
                        posX = (short) x2;
                    }
                    if (fYt <= dy2) {
                        done2 = true;
                        posY = (short) y2;
                    }

                    // On arrival, the effect id advances through ef, ally effect 59 plays, and the
                    // target is refreshed for the owner or knocked back, depending on its cast
                    // progress.
                    if (done1 && done2) {
                        hitCount++;
                        posX = x2;
                        posY = y2;
                        if (ef != null && ef.length > 0) {
                            effectId = ef[effectIndex];
                            effectIndex++;
                            // With three ids the order is 0, 1, 2, 0, and so on.
                            if (effectIndex > ef.length - 1) {
                                effectIndex = 0;
                            }
                        }
                        EffectList.addAlly(59, x2, y2);
                        if (target.getCastProgress() <= 0) {
                            Unit.refreshTarget(this.target, p.ownerId);
                        } else {
                            this.target.applyKnockback(this.attacker);
                        }
                        // Only the first effectT arrivals spawn an effect; an effectId of 0 also
                        // sets impact.
                        if (effectT > 0) {
                            if (effectId == 0) {
                                super.impact = true;
                            }
                            Actor3.spawnEffect(effectId, 0, x2, y2 - 10);
                            effectT--;
                        }
                        // The next object and its waypoint are both taken from index 0 and removed
                        // together, so the two lists stay in step.
                        if (objects.size() > 0) {
                            last = null;
                            target = null;
                            this.target = (GameObject) objects.get(0);
                            last = (Particle) points.get(0);
                            if (last != null) {
                                x2 = last.x;
                                y2 = last.y;
                            }
                            objects.removeAt(0);
                            points.removeAt(0);
                        } else {
                            this.done = true;
                            p.x = (short) oldcastLeft;
                            p.y = (short) oldcastTop;
                            p.kind11 = 0;
                            target = null;
                            last = null;
                            p.setActive(true);
                            points = null;
                            objects = null;
                        }
                    }
                }
                // A second exit: after hitLimit + 1 arrivals, the caster is restored even if stops
                // remain.
                if (hitCount > hitLimit) {
                    this.done = true;
                    p.x = (short) oldcastLeft;
                    p.y = (short) oldcastTop;
                    p.kind11 = 0;
                    target = null;
                    last = null;
                    p.setActive(true);
                    points = null;
                    objects = null;
                    break;
                }
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                // No target left, so the caster is lowered to the ground and the effect ends.
                if (target == null) {
                    p.shakeOffsetY = 0;
                    super.done = true;
                    break;
                }
                if (this.shotDelay > 0) {
                    this.shotDelay--;
                }
                // Shooting phase: the caster must still be raised, the delay must be over, and the
                // dash must not have started.
                if (p.shakeOffsetY > 0 && shotDelay <= 0 && !done3) {
                    // The caster is switched to action 7 only once, restarting its step count.
                    if (p.kind11 != 7) {
                        p.kind11 = 7;
                        p.actionStep = 0;
                    }
                    if (p.actionStep == 0) {
                        GameScreen.drawStatusIcon(p.facing, p.animId, p);
                    }
                    // actionStep is advanced outside this method; at step 2 a shot fires from 40
                    // px above the raised caster.
                    if (p.actionStep == 2) {
                        GameScreen.queueShot(0, p, target, p.x, p.y - 40 - p.shakeOffsetY, 0, (byte) 0, 18);
                        p.actionStep = 0;
                        // With more targets left, the next one is taken after a 5-frame delay; the
                        // last one is taken and starts the dash instead.
                        if (objects.size() > 1) {
                            this.target = null;
                            this.target = (GameObject) objects.get(0);
                            x2 = this.target.x;
                            y2 = this.target.y;
                            objects.removeAt(0);
                            shotDelay = 5;
                        } else if (objects.size() <= 1) {
                            this.target = null;
                            this.target = (GameObject) objects.get(0);
                            if (this.target != null) {
                                x2 = this.target.x;
                                y2 = this.target.y;
                                objects.removeAt(0);
                                done3 = true;
                            }
                        }
                    }
                }

                // Dash: caster and effect home on the target together, and the raise shrinks by
                // the scaled vertical step.
                if (done3 && target != null) {
                    x2 = target.x;
                    y2 = target.y;
                    dx = (short) (x2 - posX);
                    dy = (short) ((y2 - 5) - posY);
                    degree = (short) MathUtil.angle(dx, dy);
                    short dx2 = (short) ((speed * MathUtil.cos(degree)) >> 10);
                    short dy2 = (short) ((speed * MathUtil.sin(degree)) >> 10);
                    p.x += dx2;
                    p.y += dy2;
                    posX += dx2;
                    posY += dy2;
                    if (p.shakeOffsetY > 0) {
                        p.shakeOffsetY -= Distance.scale((dy2));
                    }
                    // Keeps the raise from going below zero.
                    if (p.shakeOffsetY < 0) {
                        p.shakeOffsetY = 0;
                    }
                    p.facing = MathUtil.facing(p, target);
                    boolean done1 = false;
                    boolean done2 = false;
                    short fXt = (short) Math.abs(posX - x2);
                    short fYt = (short) Math.abs(posY - y2);
                    if (fXt <= dx2) {
                        done1 = true;
                        posX = (short) x2;
                    }
                    if (fYt <= dy2) {
                        done2 = true;
                        posY = (short) y2;
                    }

                    // On arrival the caster snaps onto the target, effect 55 plays at half the
                    // target's body height, and the raise is cleared.
                    if (done1 && done2) {
                        posX = x2;
                        posY = y2;
                        p.x = (short) x2;
                        p.y = (short) y2;
                        EffectList.addAlly(55, x2, y2 - target.getBodyHeight() / 2);
                        this.done = true;

                        p.shakeOffsetY = 0;
                    }
                }
                break;
            }

            // Homing chain: each arrival plays effect 54 on the target, then either the next
            // target is taken from the front of the list or the effect ends.
            case 3: {
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                if (this.target != null) {
                    // Rereads the target's position each frame, so the projectile follows a moving
                    // target.
                    if (this.target != null) {
                        x2 = this.target.x;
                        y2 = this.target.y;
                    }
                    dx = (short) (x2 - posX);
                    dy = (short) ((y2 - 5) - posY);
                    degree = (short) MathUtil.angle(dx, dy);
                    short dx2 = (short) ((speed * MathUtil.cos(degree)) >> 10);
                    short dy2 = (short) ((speed * MathUtil.sin(degree)) >> 10);
                    posX += dx2;
                    posY += dy2;
                    boolean done1 = false;
                    boolean done2 = false;
                    short fXt = (short) Math.abs(posX - x2);
                    short fYt = (short) Math.abs(posY - y2);
                    if (fXt <= dx2) {
                        done1 = true;
                        posX = (short) x2;
                    }
                    if (fYt <= dy2) {
                        done2 = true;
                        posY = (short) y2;
                    }
                    if (done1 && done2) {
                        posX = x2;
                        posY = y2;
                        EffectList.addAlly(54, x2, y2 - target.getBodyHeight() / 2);
                        if (objects.size() > 0) {
                            this.target = null;
                            this.target = (GameObject) objects.get(0);
                            x2 = this.target.x;
                            y2 = this.target.y;
                            objects.removeAt(0);

                        } else {
                            this.done = true;
                        }
                    }
                }
                break;
            }

            // Animation frame alternates 0 and 1.
            case 4: {
                frame++;
                if (frame >= 2) {
                    frame = 0;
                }
                // Rise: speed grows by 5 each frame. Starting from offset 0 and speed 0, the
                // offset runs 0, 5, 15, 30, 50, 75, 105, 140, so the fall begins on the eighth
                // frame.
                if (p.shakeOffsetY < 120 && !done2) {
                    p.shakeOffsetY += speed;
                    speed += 5;
                }
                if (p.shakeOffsetY >= 120 && !done2) {
                    done2 = true;
                    speed = 5;
                }
                // Fall: speed grows by 15 each frame. At 10 or less the offset is zeroed, and
                // every later frame drops it below 10 again, so hits counts down once per frame on
                // the ground.
                if (done2) {
                    p.shakeOffsetY -= speed;
                    speed += 15;
                    if (p.shakeOffsetY <= 10) {
                        p.shakeOffsetY = 0;
                        hits--;
                        // After the tenth ground frame, a burst plays, the caster's action resets,
                        // a shot is queued to each target, and the caster is reactivated.
                        if (hits <= 0) {
                            Assets.spawnBurst(p.x, p.y - 30, 4);
                            this.done = true;
                            p.actionStep = 0;
                            p.kind11 = 2;
                            for (int i1 = 0; i1 < objects.size(); i1++) {
                                GameObject next = (GameObject) objects.get(i1);
                                GameScreen.queueShot(0, p, next, p.x, p.y - 30, 0, (byte) 0, 48);
                            }
                            p.setActive(true);
                        }
                        if (!done4) {
                            done4 = true;
                            EffectList.addAlly(59, p.x, p.y);
                        }
                    }
                }

                break;
            }

            // Lift: targets below 80 take the current liftHeight, which grows by 40, 20, 10, 5, 2
            // and 1. Targets reach 77, and liftHeight stops at 78 when speed halves to 0.
            case 5: {
                if (speed > 0) {
                    for (int i1 = 0; i1 < objects.size(); i1++) {
                        GameObject next = (GameObject) objects.get(i1);
                        if (next != null && next.getCastTotal() < 80) {
                            next.setCastTotal(this.liftHeight);
                        }
                    }

                }
                if (this.liftHeight < 80) {
                    this.liftHeight += speed;
                }
                if (speed > 0) {
                    speed >>= 1;
                }
                // Once the lift stops, a transition is queued from the caster's chest to each
                // lifted target, one time only, since done2 guards it. With no target left, the
                // effect ends after this block.
                if (speed <= 0 && !done2) {
                    for (int i1 = 0; i1 < objects.size(); i1++) {
                        GameObject next = (GameObject) objects.get(i1);
                        if (next != null) {
                            GameScreen.queueTransition(p.x, p.y - 40, next.x, next.y - next.getCastTotal(), p, next);
                            done2 = true;
                        }
                    }
                    if (!done2) {
                        done = true;
                    }
                    // Burst at the caster's chest; bounce 80 is the height the drop starts from.
                    Assets.spawnBurst(p.x, p.y - 40, 30);
                    speed = 0;
                    bounce = 80;
                }
                // hits 3 keeps targets up for three frames; on the fourth, hits is -1 and the drop
                // starts.
                if (done2) {
                    if (hits >= 0) {
                        hits--;
                    }
                    if (hits < 0) {
                        // The drop sets heights 80, 70, 55, 35, 10 as the step grows by 5; bounce
                        // then reaches -20, so targets are set to 0 and the effect ends.
                        for (int i1 = 0; i1 < objects.size(); i1++) {
                            GameObject next = (GameObject) objects.get(i1);
                            if (next != null) {
                                next.setCastTotal(bounce);
                                if (bounce <= 0) {
                                    next.setCastTotal(0);
                                    done = true;
                                }
                            }
                        }
                        bounce -= bounceStep;
                        bounceStep += 5;
                        break;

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
            // Moves by bounce each frame: -15, -14 up to -1, then 0, a rise of 120 px. After that,
            // the growing step makes it fall faster until bounce passes 40.
            case 10: {
                posY += bounce;
                if (bounce <= 0) {
                    bounce++;
                    // The transform is read before the index moves; the index moves on game frames
                    // divisible by 3 and wraps after the last entry.
                    this.scy = this.scyCycle[this.scyIndex];
                    if (GameMain.frameCounter % 3 == 0) {
                        scyIndex++;
                    }
                    if (scyIndex > this.scyCycle.length - 1) {
                        scyIndex = 0;
                    }
                }

                // While falling, the transform is reset to 0; the sequence 1, 1, 2, 4, 7, 11 and
                // so on passes 40 after a few frames.
                if (bounce > 0) {
                    bounce += bounceStep;
                    bounceStep += 1;
                    this.scy = 0;
                }
                // Past 40 the effect ends with two bursts 16 px above its final position.
                if (bounce > 40 && !done4) {
                    bounce = 0;
                    this.done = true;
                    Assets.spawnBurst(posX, posY - 16, 27, 0);
                    Assets.spawnBurst(posX, posY - 16, 43);
                }
                break;
            }
        }
    }

    /**
     * Releases the static tables; cinitclone must run again before any instance uses mode 1.
     */
    public static void clears() {
        dxx = null;
        dyy = null;
        dxx2 = null;
        dyy2 = null;
        degs = null;
    }
}
