/*
 * Runs one battle hit effect, built either for one source-target pair or for a whole target list
 * with a parallel damage array. The single-target constructor sets up a homing sprite (mode 0/1)
 * or a precomputed straight path (mode 2). The list constructor mostly hands the hit to other
 * drawables or shows damage at once and marks itself finished; only type 14 stays alive, running
 * falling particles. After construction, update advances whichever of type and mode apply, then
 * paint draws the same state, and finished is set once damage text has been shown.
 */
package game5;

import game5.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class BattleEffect extends Sprite {

    /**
     * Effect kind chosen by the list constructor; 14 is the only kind that update and paint handle
     * beyond construction.
     */
    private byte type;
    private int imageId;
    private Entity target;
    private Entity anchor;
    private int damage;
    private short targetX;
    private short targetY;

    /**
     * Precomputed points of the straight path used by mode 2; pointIndex selects the one drawn
     * each frame.
     */
    private int[] pathX;
    private int[] pathY;
    private short pointIndex;

    private byte frame;
    private byte row;
    private byte mode;        // 0/1 = homing sprite, 2 = straight path, 3 = particle strips, -1 = none
    private byte speed;

    // Direction towards the target
    private short deltaX;
    private short deltaY;
    /**
     * Passed as the transform argument of drawRegion; mode 2 takes it from ArrowShot.weights for
     * the flight direction.
     */
    private int cosValue;     // draw transform
    private short angle;

    private ItemList particles = new ItemList();
    private ItemList items = new ItemList();
    private int[] damages;
    private int spawnY;      // top Y for particle spawn
    private int anchorX, anchorY; // anchor entity position
    private int spreadStep;  // step length used to split a particle's path

    /**
     * amt 2 picks the straight path and amt 3 or imageId -1 the homing sprite; any other amt keeps
     * the default mode 0. The aim point is 40 units above the target's origin.
     */
    public BattleEffect(int amt, int imgId, Entity src, Entity tgt, int v) {
        target = tgt;
        damage = v;
        this.posX = src.posX;
        this.posY = src.posY;
        targetX = (short) tgt.posX;

        if (amt == 2) mode = 2;
        if (amt == 3) mode = 0;

        targetY = (short) (tgt.posY - 40);
        imageId = imgId;
        if (imageId == -1) mode = 0;

        switch (mode) {
            case 2: // Arrow
                speed = 20; // 0x14
                deltaX = (short) (targetX - this.posX);
                deltaY = (short) (targetY - this.posY);
                angle = (short) MathUtil.angleOf(deltaX, deltaY);

                // The step count is the Manhattan distance over speed, with at least 2 points,
                // e.g. deltaX 100 and deltaY -60 give 160 / 20 = 8 points.
                int dist = (Math.abs(deltaX) + Math.abs(deltaY)) / speed;
                if (dist < 2) dist = 2;
                pathX = new int[dist];
                pathY = new int[dist];
                // Points run from the start toward the target but stop one step short of it (i <
                // dist); update writes the exact target into the last slot when the flight ends.
                for (int i = 0; i < dist; i++) {
                    pathX[i] = this.posX + i * deltaX / dist;
                    pathY[i] = this.posY + i * deltaY / dist;
                }
                // deltaY is negated here, so the sector lookup uses an upward-positive y while
                // angle above keeps screen y.
                int sector = ArrowShot.findSegment(MathUtil.angleOf(deltaX, -deltaY));
                row = ArrowShot.kinds[sector];
                cosValue = ArrowShot.weights[sector];
                break;
        }
    }

    /**
     * dmgArray must be indexed in step with targetList, since entry i is the damage for target i.
     */
    public BattleEffect(int effectType, Entity src, ItemList targetList, int[] dmgArray) {
        type = (byte) effectType;
        items = targetList;

        switch (type) {
            case 0: // Immediate hit on all targets
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    if (tgt != null) {
                        SpriteSheet.playEffect(tgt.posX, tgt.posY - tgt.getHealth() / 2, 30);
                        MainCanvas.gameScreen.showFloatText("-" + dmgArray[i], 2, tgt.posX, tgt.posY - 35, -1, -2);
                    }
                }
                finished = true;
                break;

            case 5: // Immediate hit with hurt effect
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    if (tgt != null) {
                        GameState.hurt(tgt, 1);
                        MainCanvas.gameScreen.showFloatText("-" + dmgArray[i], 2, tgt.posX, tgt.posY - 35, -1, -2);
                        SpriteSheet.playEffect(tgt.posX, tgt.posY - tgt.getHealth() / 2, 30);
                        EffectList.addFrontEffect(tgt.posX, tgt.posY, 55);
                    }
                }
                finished = true;
                break;

            case 6: // AOE hit (3 rounds)
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    if (tgt != null) {
                        // The damage is split into three hits of dmgArray[i] / 3 each, so integer
                        // division drops the remainder (100 gives 33 three times). The two extra
                        // hits start from points offset from the caster by random amounts.
                        GameState.addHitEffect(17, src, tgt, src.posX, src.posY, dmgArray[i] / 3, 157);
                        for (int rep = 0; rep < 2; rep++) {
                            GameState.addHitEffect(17, src, tgt, src.posX + Random2.nextIntInRange(32, 60), src.posY + Random2.nextIntInRange(32, 60), dmgArray[i] / 3, 157);
                        }
                    }
                }
                finished = true;
                break;

            case 7: // One ring per target, staggered
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    // i * 5 staggers the rings, so later targets in the list fire later.
                    BurstRing ring = new BurstRing(src.posX, src.posY, tgt.posX, tgt.posY, i * 5, dmgArray[i]);
                    EffectList.addDrawable(ring);
                }
                finished = true;
                break;

            case 8: // Single effect 119 for all targets
                Missile2 missile2 = new Missile2();
                missile2.effectId = 119;
                missile2.damages = dmgArray;
                missile2.targets = items;
                missile2.caster = (EventActor) src;
                EffectList.addDrawable(missile2);
                finished = true;
                break;

            case 9: // Single mover for all targets
                PathMover mover = new PathMover(items, (EventActor) src, dmgArray);
                EffectList.addDrawable(mover);
                finished = true;
                break;

            case 10: // Missile per target
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    Missile missile = new Missile(src.posX, (short) (src.posY - src.getHealth()), tgt, (byte) 96, (byte) 45, (byte) -2, (byte) 30, tgt.getHealth() * 2 / 3);
                    missile.value = dmgArray[i];
                    missile.power = 221;
                    missile.setOwner(src);
                    EffectList.addDrawable(missile);
                }
                finished = true;
                break;

            case 11: // Pickup effect 235
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    Pickup obj = new Pickup(tgt, 235);
                    obj.value = dmgArray[i];
                    obj.setOwner(src);
                    EffectList.addDrawable(obj);
                }
                finished = true;
                break;

            case 12: // Nothing
                finished = true;
                break;

            case 13: // Pickup with item type 4
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    Pickup obj = new Pickup(tgt, 4);
                    obj.value = dmgArray[i];
                    obj.setOwner(src);
                    EffectList.addDrawable(obj);
                }
                finished = true;
                break;

            case 14: // Falling streaks
                mode = -1;
                damages = dmgArray;
                // Only the first list entry is stored as anchor; particles still aim at every
                // target in the list.
                anchor = (Entity) targetList.get(0);
                if (anchor != null) {
                    anchorX = anchor.posX;
                    anchorY = anchor.posY;
                }
                // Particles start at a y near the screen width value less 10 to 20 units, and
                // update draws a fresh value for each later batch.
                spawnY = Screen.width - Rng.nextIntInRange(10, 20);
                spreadStep = 18;
                duration = 20;
                // The first batch is spawned with duration still 20. Then ticks is reset and
                // duration set to 10, so update keeps adding batches for 10 more ticks.
                spawnParticles();
                this.ticks = 0;
                this.duration = 10;
                break;

            case 15:
                mode = -1;
                finished = true;
                break;
        }
    }

    // Spawns a batch of falling particles aimed at each target
    private void spawnParticles() {
        int offsetX;
        int offsetY;

        // The list is cleared only when ticks is -1, so later batches add to the particles already
        // falling.
        if (ticks == -1) particles.clear();

        for (int i = 0; i < items.size(); i++) {
            Entity tgt = (Entity) items.get(i);
            if (tgt != null) {
                Entity entity = tgt;
                if (entity == null) continue;

                // Each target gets a random count of particles per batch, set by nextIntInRange(1,
                // 4).
                int count = Rng.nextIntInRange(1, 4);
                for (int j = 0; j < count; j++) {
                    spreadStep = Rng.nextIntInRange(14, 18);
                    Sprite2 particle = new Sprite2();
                    // Each particle starts about 70 units left of its target, plus up to 15, and
                    // aims at a jittered point near the target.
                    particle.x = tgt.posX - 70 + Rng.nextIntBelow(15);
                    particle.y = spawnY;
                    offsetX = tgt.posX - particle.x + Rng.nextIntBelow(30);
                    offsetY = tgt.posY - particle.y + 8 + Rng.nextIntBelow(10);
                    // If the fall would take more than 8 steps at the current step length, the
                    // step is lengthened so it takes about 8, e.g. offsetY 200 with step 16 gives
                    // 12, so the step becomes 200 / 8 = 25.
                    int lifespan = offsetY / spreadStep;
                    if (lifespan > 8) {
                        spreadStep = offsetY / 8;
                    }
                    Sprite2 particle2 = new Sprite2();
                    // velocity components
                    int vx = offsetX, vy = offsetY;
                    // Zero offsets become 1 so the nextInt calls below never get a zero bound from
                    // them.
                    if (vy == 0) vy = 1;
                    if (vx == 0) vx = 1;

                    int dist = 0;
                    int hyp = 0;
                    // div is the number of steps and becomes the particle's lifetime; e.g. if
                    // distance returns 215 with step 25, div is 8 and vx 80, vy 200 give a speed
                    // of 10, 25. It is forced to at least 1 so the divisions cannot fail.
                    int div = Rng.distance(vx, vy) / spreadStep;
                    if (div == 0) div = 1;

                    int speedX = vx / div;
                    int speedY = vy / div;
                    // When the random draw on the step exceeds the one on the full offset, that
                    // axis jumps the whole offset in one step.
                    if (Rng.nextInt(speedX) > Rng.nextInt(vx)) speedX = vx;
                    if (Rng.nextInt(speedY) > Rng.nextInt(vy)) speedY = vy;

                    if (anchor != null) {
                        anchorX = anchor.posX;
                        anchorY = anchor.posY - anchor.getHealth() / 2;
                    }

                    // The velocity and lifetime are built on a second Sprite2 and then copied onto
                    // the particle that is actually added.
                    particle2.velX = speedX;
                    particle2.velY = speedY;
                    particle2.lifetime = div;
                    Sprite2 tcl = particle2;
                    particle.velX = tcl.velX;
                    particle.velY = tcl.velY;
                    particle.lifetime = tcl.lifetime;
                    particle.age = 0;
                    particles.add(particle);
                }
            }
        }
    }

    public final void paint(ScaledGraphics gr) {
        // Type 14 streaks are drawn first, so the mode sprite below paints over them.
        if (type == -1) return;

        switch (type) {
            case 14: // Falling streaks
                for (int i = 0; i < particles.size(); i++) {
                    Sprite2 particle = (Sprite2) particles.get(i);
                    if (particle != null) {
                        // Only particles still falling (phase 0) are drawn, as two near-parallel
                        // short diagonal lines.
                        if (particle.phase == 0) {
                            gr.setColor(10549488);
                            gr.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                            gr.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                        }
                    }
                }
                break;
            default:
                break;
        }

        Image img;
        switch (mode) {
            case 0:
            case 1:
                if ((img = SpriteSheet.getImage(imageId)) == null) break;
                gr.drawRegion(img, 0, frame * SpriteSheet.frameHeight(imageId), SpriteSheet.frameWidth(imageId), SpriteSheet.frameHeight(imageId), cosValue, posX, posY, 3);
                break;
            case 2:
                if ((img = SpriteSheet.getImage(imageId)) == null) break;
                // pathX[pointIndex] is always in range, because update clamps pointIndex to the
                // last index before the next paint.
                gr.drawRegion(img, 0, row * SpriteSheet.frameHeight(imageId), SpriteSheet.frameWidth(imageId), SpriteSheet.frameHeight(imageId), cosValue, pathX[pointIndex], pathY[pointIndex], 3);
                break;
            case 3:
                for (int i = 0; i < particles.size(); i++) {
                    Sprite2 particle = (Sprite2) particles.get(i);
                    // Once ticks passes duration, no particle is drawn even if the effect has not
                    // yet been removed.
                    if (ticks > duration) continue;
                    int frameY = 0;
                    int scaleDiv = 3;
                    int row = 2;
                    // In the last 5 ticks the drawn strip shrinks, e.g. frameHeight 30 at duration
                    // 10 and ticks 8 gives row 2 and 30 / 5 * 3 = 18 pixels, against the full 30 /
                    // 3 * 3 before then.
                    if (ticks > duration - 5) {
                        row = duration - ticks;
                        scaleDiv = 5;
                    }
                    if ((img = SpriteSheet.getImage(imageId)) == null) continue;
                    gr.drawRegion(img, 0, frame * SpriteSheet.frameHeight(imageId), SpriteSheet.frameWidth(imageId), SpriteSheet.frameHeight(imageId) / scaleDiv * (row + 1), 0, particle.x, particle.y, 33);
                }
                break;
        }
    }

    // Plays the hit effect at the target point
    private void showHitMarker() {
        SpriteSheet.playEffect(targetX, targetY + 10, 30);
    }

    public final void update() {
        switch (type) {
            // Each tick moves falling particles, turns finished ones into a short phase 1 that
            // lasts 2 ticks, and keeps spawning batches while ticks is below duration. Damage text
            // is shown only after the last particle is gone.
            case 14: // Falling streaks
            {
                ticks++;
                for (int i = 0; i < particles.size(); i++) {
                    Sprite2 particle = (Sprite2) particles.get(i);
                    if (particle.phase == 0) {
                        particle.update();
                        if (particle.age < particle.lifetime) continue;
                        particle.phase = 1;
                        particle.age = 0;
                        // A BouncingSprite is spawned at the landing point only when oneIn(4)
                        // returns 0.
                        if (Rng.oneIn(4) != 0) continue;
                        BouncingSprite bs = new BouncingSprite(particle.x, particle.y, 24);
                        EffectList.addDrawable(bs);
                        continue;
                    }
                    if (particle.phase != 1) continue;
                    particle.age += 1;
                    if (particle.age < 2) continue;
                    // The index is stepped back after removal so the element shifted into slot i
                    // is not skipped.
                    particles.remove(particle);
                    --i;
                }
                if (ticks < duration) {
                    spawnY = Screen.width - Rng.nextIntInRange(10, 20);
                    spawnParticles();
                    break;
                }
                if (particles.size() != 0) break;
                for (int i = 0; i < items.size(); i++) {
                    Entity tgt = (Entity) items.get(i);
                    if (tgt == null) continue;
                    SpriteSheet.playEffect(tgt.posX, tgt.posY - tgt.getHealth() / 2, 30);
                    // damages[i] must line up with items[i], as set by the list constructor.
                    MainCanvas.gameScreen.showFloatText("-" + damages[i], 2, tgt.posX, tgt.posY - 35, -1, -2);
                }
                this.finished = true;
                break;
            }
            default:
                break;
        }
        switch (mode) {
            case 0:
            // The homing sprite aims 20 units above the target's origin and is re-aimed every
            // tick, so it follows a moving target. If the target is null, it finishes this tick
            // but still moves once toward the last stored point.
            case 1: {
                frame = (byte) (frame + 1);
                if (frame > SpriteSheet.frameCount(imageId) - 1) {
                    frame = 0;
                }
                if (target != null) {
                    targetX = (short) target.posX;
                    targetY = (short) (target.posY - 20);
                } else {
                    finished = true;
                }
                deltaX = (short) (targetX - this.posX);
                deltaY = (short) (targetY - this.posY);
                angle = (short) MathUtil.angleOf(deltaX, deltaY);
                // MathUtil.cos and sin are scaled by 1024, so shifting right by 10 gives a step of
                // about 12 units, e.g. angle 0 gives sx 12, ty 0.
                short sx = (short) (12 * MathUtil.cos(angle) >> 10);
                short ty = (short) (12 * MathUtil.sin(angle) >> 10);
                this.posX += sx;
                this.posY = (int) (this.posY + ty);
                short dx = (short) Math.abs(this.posX - targetX);
                short dy = (short) Math.abs(this.posY - targetY);
                boolean finish1 = false;
                boolean finish2 = false;
                int d = Rng.distanceBetween(this.posX, this.posY, targetX, targetY);
                if (dx <= sx) {
                    this.posX = targetX;
                    finish1 = true;
                }
                if (dy <= ty) {
                    this.posY = targetY;
                    finish2 = true;
                }
                // The sprite also counts as arrived within 20 units of the target, which ends the
                // flight in any direction even when the per-axis snaps above do not fire.
                if (finish1 && finish2 || d < 20) {
                    finished = true;
                    MainCanvas.gameScreen.showFloatText("-" + damage, 2, targetX, targetY - 15, -1, -2);
                    if (target != null) {
                        showHitMarker();
                        int p = GameState.camera.roll(11);
                        // onRemove is called on the target only when camera.roll(11) returns below
                        // 12.
                        if (p < 12) {
                            target.onRemove();
                        }
                    }
                }
                // With no image, a trail effect is left every third global tick.
                if (imageId == -1 && MainCanvas.tickCount % 3 == 0) {
                    EffectList.addSpriteEffect(4, this.posX, this.posY + 3);
                }
                if (mode != 1) break;
                SpriteSheet.playEffect(this.posX, this.posY - 20, imageId);
                break;
            }
            case 2: {
                // The path advances one point per tick. On reaching the end it clamps to the last
                // index, puts the exact target there, and delivers the hit.
                if (pointIndex < pathX.length) {
                    pointIndex = (short) (pointIndex + 1);
                }
                if (pointIndex < pathX.length) break;
                pointIndex = (short) (pathX.length - 1);
                pathX[pointIndex] = targetX;
                pathY[pointIndex] = targetY;
                finished = true;
                showHitMarker();
                if (target != null) {
                    target.onRemove();
                }
                MainCanvas.gameScreen.showFloatText("-" + damage, 2, targetX, targetY - 15, -1, -2);
                break;
            }
            case 3: {
                ticks++;
                for (int i = 0; i < particles.size(); i++) {
                    Sprite2 particle = (Sprite2) particles.get(i);
                    // Sound cue 103 is set on the first tick, and only when particles is not
                    // empty, because it is set inside the loop.
                    if (ticks == 1) {
                        GameState.soundCue = 103;
                    }
                    particle.age++;
                }
                if (ticks < duration) break;
                finished = true;
                break;
            }
        }
    }
}
