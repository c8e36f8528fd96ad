/*
 * Builds hit effects from a caster to targets. The list constructor mostly acts at once (damage
 * text, spawned effects, or new projectile-like sprites handed to SpriteManager) and marks itself
 * finished. Type 14 instead keeps a shower of falling particles alive through update until every
 * particle has landed, then shows the damage text. The single-target constructor makes the sprite
 * either home in on a moving target (state 0/1) or walk a precomputed straight path (state 2),
 * ending with a hit effect and damage text. render and update switch first on effectType and then
 * on state.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class SpriteEffect
extends Sprite {
    private int imageId;
    private int value;
    /**
     * Entity the homing and path modes fly to. When it is null, homing finishes on that update.
     */
    private Entity target;
    /**
     * First entity of a type-14 list; spawnParticles refreshes anchorX/anchorY from it.
     */
    private Entity anchor;
    private int angleIndex;
    private short dx;
    private short dy;
    /**
     * Holds the Trig.atan2 result for the current dx and dy; homing recomputes it every update.
     */
    private short angle;
    private short targetX;
    private short targetY;
    /**
     * Current index into pathX/pathY for state 2. It climbs by one per update and is clamped to
     * the last point on arrival.
     */
    private short frameIndex;
    private byte frameCounter;
    /**
     * Sprite row chosen from AngleTable for the flight direction, used by the state-2 draw.
     */
    private byte frameRow;
    private byte effectType;
    private byte speed;
    /**
     * Selects the behaviour in the second switch of render and update. Type 14 and 15 set it to -1
     * so that no branch matches.
     */
    private byte state;
    /**
     * Straight-line points from source to target, precomputed for state 2.
     */
    private int[] pathX;
    private int[] pathY;
    /**
     * Damage values for type 14, kept so the text can be shown after the shower ends; indexed like
     * targets.
     */
    private int[] values;
    private ObjectList particles;
    private ObjectList targets;
    /**
     * Start y for new type-14 particles, taken from Viewport.x minus 10 to 20.
     */
    private int spawnX;
    private int anchorX;
    private int anchorY;
    /**
     * Per-step speed for new particles, drawn from 14 to 18 and raised so the fall takes about
     * eight steps at most.
     */
    private int yPos;

    /**
     * targetList and damages are read in parallel, so damages[i] belongs to targets.get(i). Every
     * type except 14 finishes inside the constructor, so its update does no type-specific work.
     */
    public SpriteEffect(int type, Entity source, ObjectList targetList, int[] damages) {
        this.particles = new ObjectList();
        this.targets = new ObjectList();
        this.effectType = (byte)type;
        this.targets = targetList;
        switch (type) {
            case 0: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    if (entity == null) continue;
                    // The effect is placed at half of getLife() above posY, and the damage text at
                    // 35 units above posY.
                    Sprites.spawnEffect(entity.posX, entity.posY - entity.getLife() / 2, 30);
                    GameMain.GameScreen.addFloatingText(new StringBuffer("-").append(damages[i]).toString(), 2, entity.posX, entity.posY - 35, -1, -2);
                }
                this.finished = true;
                return;
            }
            case 5: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    if (entity == null) continue;
                    GameState.enqueueUnitMode(entity, 1);
                    GameMain.GameScreen.addFloatingText(new StringBuffer("-").append(damages[i]).toString(), 2, entity.posX, entity.posY - 35, -1, -2);
                    Sprites.spawnEffect(entity.posX, entity.posY - entity.getLife() / 2, 30);
                    SpriteManager.addGroundEffect(entity.posX, entity.posY, 55);
                }
                this.finished = true;
                return;
            }
            case 6: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    if (entity == null) continue;
                    // Three projectiles per target, each carrying damages[i] / 3. Integer division
                    // means 100 damage delivers 3 × 33 = 99.
                    GameState.addProjectile(17, source, entity, source.posX, source.posY, damages[i] / 3, 157);
                    for (int j = 0; j < 2; ++j) {
                        // The two extra projectiles start 32 to 60 units right of and below the
                        // source.
                        GameState.addProjectile(17, source, entity, source.posX + RandomRange.between(32, 60), source.posY + RandomRange.between(32, 60), damages[i] / 3, 157);
                    }
                }
                this.finished = true;
                return;
            }
            case 7: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    // Passes i * 5 per target so each ring gets a different value, along with that
                    // target's damage.
                    OrbitRing orbitRing = new OrbitRing(source.posX, source.posY, entity.posX, entity.posY, i * 5, damages[i]);
                    SpriteManager.add(orbitRing);
                }
                this.finished = true;
                return;
            }
            case 8: {
                Fireball fireball = new Fireball();
                fireball.kind = 119;
                fireball.damages = damages;
                fireball.targets = this.targets;
                fireball.caster = (TimedActor)source;
                SpriteManager.add(fireball);
                this.finished = true;
                return;
            }
            case 9: {
                Walker walker = new Walker(this.targets, (TimedActor)source, damages);
                SpriteManager.add(walker);
                this.finished = true;
                return;
            }
            case 10: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    // Starts at source.posY minus getLife(); the last argument is two thirds of
                    // the target's getLife(), e.g. 60 gives 40.
                    ChainShot chainShot = new ChainShot(source.posX, (short)(source.posY - source.getLife()), entity, (byte)96, (byte)45, (byte)-2, (byte)30, (entity.getLife() << 1) / 3);
                    chainShot.damage = damages[i];
                    chainShot.hitCount = 221;
                    chainShot.setSource(source);
                    SpriteManager.add(chainShot);
                }
                this.finished = true;
                return;
            }
            case 11: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    Sprite popup = new ScorePopup(entity, 235);
                    popup.damage = damages[i];
                    popup.setSource(source);
                    SpriteManager.add(popup);
                }
                this.finished = true;
                return;
            }
            case 12: {
                this.finished = true;
                return;
            }
            case 13: {
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity entity = (Entity)this.targets.get(i);
                    Sprite popup = new ScorePopup(entity, 4);
                    popup.damage = damages[i];
                    popup.setSource(source);
                    SpriteManager.add(popup);
                }
                this.finished = true;
                return;
            }
            case 14: {
                // State -1 keeps the second switch in render and update idle, so only the
                // effectType-14 branch runs.
                this.state = -1;
                this.values = damages;
                Entity first = (Entity)targetList.get(0);
                this.anchor = first;
                if (first != null) {
                    this.anchorX = first.posX;
                    this.anchorY = first.posY;
                }
                // One batch of particles is spawned now; update spawns another batch each tick
                // while tick stays below duration.
                this.spawnX = Viewport.x - Distance.randomBetween(10, 20);
                this.yPos = 18;
                this.duration = 20;
                this.spawnParticles();
                this.tick = 0;
                // With duration 10 and tick starting at 0, update adds batches on ticks 1 to 9, so
                // there are ten batches including this one.
                this.duration = 10;
                return;
            }
            case 15: {
                this.state = -1;
                this.finished = true;
                break;
            }
        }
    }

    private void spawnParticles() {
        // A tick of -1 clears any earlier particles before adding new ones.
        if (this.tick == -1) {
            this.particles.clear();
        }
        for (int i = 0; i < this.targets.size(); ++i) {
            Entity entity = (Entity)this.targets.get(i);
            if (entity == null) continue;
            // Each non-null target gets a random number of particles from
            // Distance.randomBetween(1, 4).
            int count = Distance.randomBetween(1, 4);
            for (int j = 0; j < count; ++j) {
                this.yPos = Distance.randomBetween(14, 18);
                Particle3 particle = new Particle3();
                // Particles start left of the target (70 units back, plus up to 15) and aim a
                // little past it, jittered by up to 30 units in x and 8 to 18 units in y.
                particle.x = entity.posX - 70 + Distance.random(15);
                particle.y = this.spawnX;
                int distX = entity.posX - particle.x + Distance.random(30);
                int distY = entity.posY - particle.y + 8 + Distance.random(10);
                // limit the fall to at most 8 steps
                if (distY / this.yPos > 8) {
                    // Example: distY 200 with yPos 15 gives 13 steps, which is over 8, so yPos
                    // becomes 25.
                    this.yPos = distY / 8;
                }
                Particle3 step = new Particle3();
                // Zero distances are bumped to 1 so the step division and the direction both stay
                // defined.
                if (distY == 0) {
                    distY = 1;
                }
                if (distX == 0) {
                    distX = 1;
                }
                // Example: if Distance.length returns 212 for (70, 200) and yPos is 25, steps is
                // 8, giving velocity (8, 25). A steps value of 0 is forced to 1 to avoid dividing
                // by zero.
                int steps = Distance.length(distX, distY) / this.yPos;
                if (steps == 0) {
                    steps = 1;
                }
                int stepX = distX / steps;
                int stepY = distY / steps;
                // The per-step move is capped at the whole distance on each axis.
                if (Distance.abs(stepX) > Distance.abs(distX)) {
                    stepX = distX;
                }
                if (Distance.abs(stepY) > Distance.abs(distY)) {
                    stepY = distY;
                }
                if (this.anchor != null) {
                    this.anchorX = this.anchor.posX;
                    this.anchorY = this.anchor.posY - this.anchor.getLife() / 2;
                }
                step.velocityX = stepX;
                step.velocityY = stepY;
                step.stepCount = steps;
                // The values are computed in a scratch Particle3 and copied onto the real
                // particle. age restarts at 0 and counts up to stepCount in update.
                particle.velocityX = step.velocityX;
                particle.velocityY = step.velocityY;
                particle.stepCount = step.stepCount;
                particle.age = 0;
                this.particles.add(particle);
            }
        }
    }

    /**
     * Mode 2 selects the path flight; any other mode, or imageId -1, leaves state 0 (homing). The
     * path and direction setup below runs only for state 2.
     */
    public SpriteEffect(int mode, int imageId, Entity source, Entity target, int value) {
        this.target = target;
        this.value = value;
        this.x = source.posX;
        this.y = source.posY;
        this.targetX = (short)target.posX;
        if (mode == 2) {
            this.state = 2;
        }
        if (mode == 3) {
            this.state = 0;
        }
        // The path aims 40 units above the target, while homing in update re-aims at 20 units
        // above it.
        this.targetY = (short)(target.posY - 40);
        this.imageId = imageId;
        if (this.imageId == -1) {
            this.state = 0;
        }
        if (this.state != 2) return;
        this.speed = 20;
        this.dx = (short)(this.targetX - this.x);
        this.dy = (short)(this.targetY - this.y);
        this.angle = (short)Trig.atan2(this.dx, this.dy);
        // One path point per 20 units of Manhattan distance, with at least 2. Example: from (0,
        // 100) to a target at (60, 140), targetY is 100, dx 60 and dy 0, so count is 3 and pathX
        // is 0, 20, 40.
        int count = (Math.abs((int)this.dx) + Math.abs((int)this.dy)) / 20;
        if (count < 2) {
            count = 2;
        }
        this.pathX = new int[count];
        this.pathY = new int[count];
        for (int i = 0; i < count; ++i) {
            this.pathX[i] = this.x + i * this.dx / count;
            this.pathY[i] = this.y + i * this.dy / count;
        }
        // AngleTable maps the flight angle to a sprite row and to the value passed in drawRegion's
        // transform position.
        int index = AngleTable.indexFor(Trig.atan2(this.dx, -this.dy));
        this.frameRow = AngleTable.typeTable[index];
        this.angleIndex = AngleTable.angleTable[index];
    }

    public final void render(ScaledGraphics scaledGraphics) {
        Image image;
        if (this.effectType == -1) {
            return;
        }
        switch (this.effectType) {
            case 14: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle3 p = (Particle3)this.particles.get(i);
                    if (p == null) continue;
                    if (p.phase == 0) {
                        scaledGraphics.setColor(10549488);
                        // Phase-0 particles are drawn as two short diagonal strokes; landed
                        // particles in phase 1 are not drawn.
                        scaledGraphics.drawLine(p.x, p.y, p.x + 6, p.y + 8);
                        scaledGraphics.drawLine(p.x, p.y, p.x + 5, p.y + 8);
                    }
                }
                break;
            }
        }
        switch (this.state) {
            case 0: 
            case 1: {
                if ((image = Sprites.getImage(this.imageId)) == null) break;
                // Draws at the current homing position, using frameCounter as the sprite row.
                scaledGraphics.drawRegion(image, 0, this.frameCounter * Sprites.getFrameHeight(this.imageId), Sprites.getFrameWidth(this.imageId), Sprites.getFrameHeight(this.imageId), this.angleIndex, this.x, this.y, 3);
                return;
            }
            case 2: {
                if ((image = Sprites.getImage(this.imageId)) == null) break;
                // Draws the fixed directional row at the current path point; frameIndex is clamped
                // in update, so it stays inside pathX.
                scaledGraphics.drawRegion(image, 0, this.frameRow * Sprites.getFrameHeight(this.imageId), Sprites.getFrameWidth(this.imageId), Sprites.getFrameHeight(this.imageId), this.angleIndex, this.pathX[this.frameIndex], this.pathY[this.frameIndex], 3);
                return;
            }
            case 3: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle3 p = (Particle3)this.particles.get(i);
                    // Particles are drawn only while tick has not passed duration.
                    if (this.tick > this.duration) continue;
                    int q = 3;
                    int n;
                    // the last ticks reveal the frame in fifths
                    if (this.tick > this.duration - 5) {
                        n = this.duration - this.tick;
                        q = 5;
                    } else {
                        // Before the last five ticks, height / 3 * 3 shows the whole frame,
                        // rounded down to a multiple of 3.
                        n = 2;
                    }
                    if ((image = Sprites.getImage(this.imageId)) == null) continue;
                    // Example: frame height 40 and duration 10. On ticks 6 to 10, n runs from 4 to
                    // 0, so the drawn height shrinks through 40, 32, 24, 16 and 8.
                    scaledGraphics.drawRegion(image, 0, this.frameCounter * Sprites.getFrameHeight(this.imageId), Sprites.getFrameWidth(this.imageId), Sprites.getFrameHeight(this.imageId) / q * (n + 1), 0, p.x, p.y, 33);
                }
                break;
            }
        }
    }

    private void showHitEffect() {
        // Spawns effect 30 just below the aim point.
        Sprites.spawnEffect(this.targetX, this.targetY + 10, 30);
    }

    public final void update() {
        switch (this.effectType) {
            case 14: {
                ++this.tick;
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle3 p = (Particle3)this.particles.get(i);
                    if (p.phase == 0) {
                        p.step();
                        // When a particle has used up its steps it lands: it switches to phase 1,
                        // its age restarts, and one time in four a Bouncer is added where it
                        // landed.
                        if (p.age >= p.stepCount) {
                            p.phase = 1;
                            p.age = 0;
                            if (Distance.nextInt(4) != 0) continue;
                            SpriteManager.add(new Bouncer(p.x, p.y, 24));
                        }
                        continue;
                    }
                    if (p.phase != 1) continue;
                    ++p.age;
                    if (p.age < 2) continue;
                    // A landed particle lingers for 2 updates and is then removed. --i keeps the
                    // loop from skipping the element that shifts into slot i.
                    this.particles.remove(p);
                    --i;
                }
                if (this.tick < this.duration) {
                    this.spawnX = Viewport.x - Distance.randomBetween(10, 20);
                    this.spawnParticles();
                    break;
                }
                // After spawning stops, the effect waits until every particle is gone, then shows
                // each target's stored damage and finishes.
                if (this.particles.size() != 0) break;
                for (int i = 0; i < this.targets.size(); ++i) {
                    Entity t = (Entity)this.targets.get(i);
                    if (t == null) continue;
                    Sprites.spawnEffect(t.posX, t.posY - t.getLife() / 2, 30);
                    GameMain.GameScreen.addFloatingText(new StringBuffer("-").append(this.values[i]).toString(), 2, t.posX, t.posY - 35, -1, -2);
                }
                this.finished = true;
                break;
            }
        }
        switch (this.state) {
            case 0: 
            case 1: {
                ++this.frameCounter;
                if (this.frameCounter > Sprites.getFrameCount(this.imageId) - 1) {
                    this.frameCounter = 0;
                }
                if (this.target != null) {
                    // Homing re-aims each update at 20 units above the target, so it follows a
                    // moving target.
                    this.targetX = (short)this.target.posX;
                    this.targetY = (short)(this.target.posY - 20);
                } else {
                    this.finished = true;
                }
                this.dx = (short)(this.targetX - this.x);
                this.dy = (short)(this.targetY - this.y);
                this.angle = (short)Trig.atan2(this.dx, this.dy);
                // Moves 12 units per update along the current angle; the >> 10 undoes the 1024
                // scaling of the Trig values.
                short s = (short)(12 * Trig.cos(this.angle) >> 10);
                short s2 = (short)(12 * Trig.sin(this.angle) >> 10);
                this.x += s;
                this.y += s2;
                short s3 = (short)Math.abs(this.x - this.targetX);
                short s4 = (short)Math.abs(this.y - this.targetY);
                boolean reachedX = false;
                boolean reachedY = false;
                int n = Distance.distance(this.x, this.y, this.targetX, this.targetY);
                if (s3 <= s) {
                    this.x = this.targetX;
                    reachedX = true;
                }
                if (s4 <= s2) {
                    this.y = this.targetY;
                    reachedY = true;
                }
                // The effect arrives when both axes have snapped or the remaining distance falls
                // under 20 units. It then shows the damage text and, if the target is present, the
                // hit effect.
                if (reachedX && reachedY || n < 20) {
                    this.finished = true;
                    GameMain.GameScreen.addFloatingText(new StringBuffer("-").append(this.value).toString(), 2, this.targetX, this.targetY - 15, -1, -2);
                    if (this.target != null) {
                        this.showHitEffect();
                        // The target is reset only when GameState.camera.valueAt(11) is below 12.
                        if (GameState.camera.valueAt(11) < 12) {
                            this.target.reset();
                        }
                    }
                }
                // An effect with no image leaves a trail by adding an enemy effect every third
                // game frame.
                if (this.imageId == -1 && GameMain.frameCount % 3 == 0) {
                    SpriteManager.addEnemyEffect(4, this.x, this.y + 3);
                }
                if (this.state == 1) {
                    Sprites.spawnEffect(this.x, this.y - 20, this.imageId);
                    return;
                }
                break;
            }
            case 2: {
                // Example with three points: frameIndex goes 1, 2, 3. At 3 it is clamped back to
                // 2, that point is snapped to the target, and the hit is applied once.
                if (this.frameIndex < this.pathX.length) {
                    ++this.frameIndex;
                }
                if (this.frameIndex < this.pathX.length) break;
                this.frameIndex = (short)(this.pathX.length - 1);
                this.pathX[this.frameIndex] = this.targetX;
                this.pathY[this.frameIndex] = this.targetY;
                this.finished = true;
                this.showHitEffect();
                if (this.target != null) {
                    this.target.reset();
                }
                GameMain.GameScreen.addFloatingText(new StringBuffer("-").append(this.value).toString(), 2, this.targetX, this.targetY - 15, -1, -2);
                return;
            }
            case 3: {
                ++this.tick;
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle3 p = (Particle3)this.particles.get(i);
                    // On the first tick, and only if there are particles, this sets
                    // GameState.colorIndex to 103; after that each particle's age counts up until
                    // tick reaches duration.
                    if (this.tick == 1) {
                        GameState.colorIndex = 103;
                    }
                    ++p.age;
                }
                if (this.tick >= this.duration) {
                    this.finished = true;
                }
                break;
            }
        }
    }
}
