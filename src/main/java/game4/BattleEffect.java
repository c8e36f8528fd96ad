/*
 * Runs the visuals and delivered damage of a battle hit, in one of three ways chosen by the
 * constructor. The list constructor dispatches on kind. Most kinds either spawn other sprites
 * (orbits, explosions, homing or path walkers) or show the hits at once, and then mark this object
 * finished. Kind 14 stays alive as a falling shower of Particle2 drops and applies all damages
 * after the last drop lands. The single-target constructor builds a projectile that either homes
 * on its target 12 pixels per update (mode 0) or steps along a precomputed straight path (mode 2).
 * update advances the state each frame and render draws it; both switch first on type and then on
 * mode, and mode -1 makes the second switch do nothing.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class BattleEffect extends Entity2 {
    /**
     * Index into Effect2's image strips; -1 marks a projectile with no image that leaves a trail
     * of enemy shapes instead.
     */
    private int effectId;
    /**
     * Passed to drawRegion as the transform; in path mode it is taken from Missile.speeds.
     */
    private int transform;
    private GameObject target;
    private GameObject focus;
    private int damage;
    private short dx;
    private short dy;
    private short angle;
    private short targetX;
    private short targetY;
    /**
     * Current point in pathX/pathY for mode 2, advanced by one each update.
     */
    private short pathIndex;
    private byte frame;
    /**
     * Row of the effect image drawn in mode 2, picked from Missile.pattern by flight direction.
     */
    private byte pathFrame;
    /**
     * The kind passed to the list constructor; only 14 has its own behaviour in render and update.
     */
    private byte type;
    private byte pathSpeed;
    /**
     * Selects the per-frame behaviour: 0 and 1 home on the target, 2 follows the path, 3 plays out
     * the particle list for duration ticks, and -1 skips all of these.
     */
    private byte mode = 0;
    private int[] pathX;
    private int[] pathY;
    /**
     * Drops of the kind 14 shower; a drop of kind 0 is falling, and one of kind 1 has landed and
     * is removed two updates later.
     */
    private ObjectList particles;
    /**
     * Victims, index-aligned with hitDamages and damages, so a damage array must be at least as
     * long as this list.
     */
    private ObjectList targets;
    /**
     * Height that new drops start from, 10 to 20 pixels above Screen.topY, rolled again for each
     * wave.
     */
    private int spawnY;
    private int focusX;
    private int focusY;
    /**
     * Pixels per update that a new drop aims to fall; spawnParticles sets it.
     */
    private int stepSize;
    private int[] damages;

    /**
     * Dispatches on kind, with hitDamages[i] as the damage shown for targets.get(i). Kinds 1 to 4
     * and unknown kinds return without finishing; update then finishes them because target stays
     * null in mode 0.
     */
    public BattleEffect(int kind, GameObject source, ObjectList hitTargets, int[] hitDamages) {
        this.particles = new ObjectList();
        this.targets = new ObjectList();
        this.type = (byte) kind;
        // The fresh list made above is dropped and this object keeps the caller's list itself.
        this.targets = hitTargets;
        switch(kind) {
            case 0:
                for(int i = 0; i < this.targets.size(); ++i) {
                    GameObject victim;
                    if((victim = (GameObject)this.targets.get(i)) != null) {
                        // Kind 0 shows each hit at once: a hit effect at the target's mid-height
                        // and a damage popup 35 pixels above its position.
                        Effect2.addEffect(victim.posX, victim.posY - victim.getHeight() / 2, 30);
                        GameMain.popups.show("-" + hitDamages[i], 2, victim.posX, victim.posY - 35, -1, -2);
                    }
                }

                this.finished = true;
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                return;
            case 5:
                for(int i = 0; i < this.targets.size(); ++i) {
                    GameObject victim;
                    if((victim = (GameObject)this.targets.get(i)) != null) {
                        // Kind 5 adds a dialogue line on the victim and an enemy effect at its
                        // feet to the kind 0 hit.
                        GameScreen.queueDialogueSingle(victim, 1);
                        GameMain.popups.show("-" + hitDamages[i], 2, victim.posX, victim.posY - 35, -1, -2);
                        Effect2.addEffect(victim.posX, victim.posY - victim.getHeight() / 2, 30);
                        EffectLayers.addEnemyEffect(victim.posX, victim.posY, 55);
                    }
                }

                this.finished = true;
                return;
            case 6:
                for(int i = 0; i < this.targets.size(); ++i) {
                    GameObject victim;
                    if((victim = (GameObject)this.targets.get(i)) != null) {
                        // Each target gets three attack effects, each carrying a third of the
                        // damage. One starts at the source and two are offset by Rand.between(32,
                        // 60) on both axes. Integer division drops the remainder, so 10 damage
                        // shows as 3 three times.
                        GameScreen.addAttackEffect(17, source, victim, source.posX, source.posY, hitDamages[i] / 3, 157);

                        for(int j = 0; j < 2; ++j) {
                            GameScreen.addAttackEffect(17, source, victim, source.posX + Rand.between(32, 60), source.posY + Rand.between(32, 60), hitDamages[i] / 3, 157);
                        }
                    }
                }

                this.finished = true;
                return;
            case 7:
                int index = 0;

                while(true) {
                    if(index >= this.targets.size()) {
                        this.finished = true;
                        return;
                    }

                    GameObject victim = (GameObject)this.targets.get(index);
                    // The fifth argument grows by 5 per target: 0, 5, 10 for the first three.
                    OrbitEffect2 orbit = new OrbitEffect2(source.posX, source.posY, victim.posX, victim.posY, index * 5, hitDamages[index]);
                    EffectLayers.addPlayerSprite(orbit);
                    ++index;
                }
            case 8:
                // A single homing sprite carries the whole target list and damage array; source
                // must be a Mob or the cast throws.
                HomingEffect homing;
                (homing = new HomingEffect()).spriteId = 119;
                homing.damages = hitDamages;
                homing.targets = this.targets;
                homing.owner = (Mob)source;
                EffectLayers.addPlayerSprite(homing);
                this.finished = true;
                return;
            case 9:
                // PathWalker also takes all targets at once and needs a Mob source.
                PathWalker walker = new PathWalker(this.targets, (Mob)source, hitDamages);
                EffectLayers.addPlayerSprite(walker);
                this.finished = true;
                return;
            case 10:
                for(int i = 0; i < this.targets.size(); ++i) {
                    GameObject victim = (GameObject)this.targets.get(i);
                    // Each explosion starts at the top of the source (posY minus its height),
                    // carries that target's damage as value and is attached to the source.
                    Explosion explosion;
                    (explosion = new Explosion(source.posX, (short)(source.posY - source.getHeight()), victim, (byte) 96, (byte) 45, (byte) -2, (byte) 30, victim.getHeight() * 2 / 3)).value = hitDamages[i];
                    explosion.projectileId = 221;
                    explosion.attachTo(source);
                    EffectLayers.addPlayerSprite(explosion);
                }

                this.finished = true;
                return;
            case 11:
                for(int i = 0; i < this.targets.size(); ++i) {
                    GameObject victim = (GameObject)this.targets.get(i);
                    // Kinds 11 and 13 differ only in the id passed to OrbitEffect, 235 versus 4.
                    Entity2 orbit;
                    (orbit = new OrbitEffect(victim, 235)).value = hitDamages[i];
                    orbit.attachTo(source);
                    EffectLayers.addPlayerSprite(orbit);
                }

                this.finished = true;
                return;
            case 12:
                this.finished = true;
                return;
            case 13:
                for(int i = 0; i < this.targets.size(); ++i) {
                    GameObject victim = (GameObject)this.targets.get(i);
                    Entity2 orbit;
                    (orbit = new OrbitEffect(victim, 4)).value = hitDamages[i];
                    orbit.attachTo(source);
                    EffectLayers.addPlayerSprite(orbit);
                }

                this.finished = true;
                return;
            case 14:
                // Kind 14 is the only kind that stays alive here; mode -1 keeps the projectile
                // logic in update and render out of the way.
                this.mode = (byte) -1;
                this.damages = hitDamages;
                // The first target is the focus; spawnParticles refreshes its position again.
                this.focus = (GameObject)this.targets.get(0);
                if(this.focus != null) {
                    this.focusX = this.focus.posX;
                    this.focusY = this.focus.posY;
                }

                this.spawnY = Screen.topY - Geometry.randomRange(10, 20);
                this.stepSize = 18;
                // The first wave is spawned here. update adds one wave per update while tick,
                // after its increment, is below 10, so nine more waves follow.
                this.duration = 20;
                this.spawnParticles();
                this.tick = 0;
                this.duration = 10;
                return;
            case 15:
                // Kind 15 shows nothing and finishes at once.
                this.mode = (byte) -1;
                this.finished = true;
        }
    }

    /**
     * Builds a single-target projectile from the source toward a point 40 pixels above the target.
     * Kind 2 selects path mode and kind 3 or any other kind keeps homing mode 0. An effectId of -1
     * forces mode 0 even for kind 2. type stays 0, so only the mode switches in render and update
     * apply.
     */
    public BattleEffect(int kind, int effectId, GameObject source, GameObject target, int damage) {
        this.particles = new ObjectList();
        this.targets = new ObjectList();
        this.target = target;
        this.damage = damage;
        this.posX = source.posX;
        this.posY = source.posY;
        this.targetX = target.posX;
        if(kind == 2) {
            this.mode = (byte) 2;
        }

        if(kind == 3) {
            this.mode = 0;
        }

        this.targetY = (short)(target.posY - 40);
        this.effectId = effectId;
        if(this.effectId == -1) {
            this.mode = 0;
        }

        if(this.mode == 2) {
            this.pathSpeed = (byte)20;
            this.dx = (short)(this.targetX - this.posX);
            this.dy = (short)(this.targetY - this.posY);
            this.angle = (short)Trig.angle(this.dx, this.dy);
            // Straight path split into segments of about 20 pixels, at least two.
            int count = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
            if(count < 2) {
                count = 2;
            }

            this.pathX = new int[count];
            this.pathY = new int[count];

            // For dx 100 and dy -60, count is 8 and the x offsets are i * 100 / 8 = 0, 12, 25, ...
            // 87. The last point is moved onto the target when the path ends.
            for(int i = 0; i < count; ++i) {
                this.pathX[i] = this.posX + i * this.dx / count;
                this.pathY[i] = this.posY + i * this.dy / count;
            }

            // The direction, with dy negated, picks an index into Missile's tables, which supply
            // the sprite row and the drawRegion transform.
            int curve = Missile.curveIndex(Trig.angle(this.dx, -this.dy));
            this.pathFrame = Missile.pattern[curve];
            this.transform = Missile.speeds[curve];
        }
    }

    /**
     * Draws the kind 14 drops as lines, then the current sprite for the mode. Anchor 3 centres the
     * frame on the point, and 33 puts its bottom centre there.
     */
    public final void render(ScaledGraphics g) {
        if(this.type != -1) {
            switch(this.type) {
                case 14:
                    ObjectList list = this.particles;

                    for(int i = 0; i < list.size(); ++i) {
                        Particle2 drop;
                        if((drop = (Particle2)list.get(i)) != null) {
                            if(drop.kind == 0) {
                                // A falling drop is two lines that end 6 and 5 pixels to the right
                                // and 8 pixels down; a landed drop (kind 1) draws nothing.
                                g.setColor(10549488);
                                g.drawLine(drop.x, drop.y, drop.x + 6, drop.y + 8);
                                g.drawLine(drop.x, drop.y, drop.x + 5, drop.y + 8);
                            } else if(drop.kind == 1) {
                                ;
                            }
                        }
                    }
            }

            switch(this.mode) {
                case 0:
                case 1:
                    Image image;
                    if((image = Effect2.getImage(this.effectId)) != null) {
                        // The image is a vertical strip; frame selects the row, each
                        // getFrameHeight tall.
                        g.drawRegion(image, 0, this.frame * Effect2.getFrameHeight(this.effectId), Effect2.getFrameWidth(this.effectId), Effect2.getFrameHeight(this.effectId), this.transform, this.posX, this.posY, 3);
                        return;
                    }
                    break;
                case 2:
                    Image pathImage;
                    if((pathImage = Effect2.getImage(this.effectId)) != null) {
                        // Path mode draws its fixed row at the current path point rather than at
                        // posX/posY.
                        g.drawRegion(pathImage, 0, this.pathFrame * Effect2.getFrameHeight(this.effectId), Effect2.getFrameWidth(this.effectId), Effect2.getFrameHeight(this.effectId), this.transform, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
                        return;
                    }
                    break;
                case 3:
                    for(int i = 0; i < this.particles.size(); ++i) {
                        Particle2 drop = (Particle2)this.particles.get(i);
                        int srcX = 0;
                        // Nothing is drawn once tick passes duration. Before the last five ticks
                        // the source height is frameHeight / 3 * 3; after that it shrinks in
                        // fifths. With duration 10, tick 6 gives part 4 and the full 5/5, and tick
                        // 10 gives part 0 and 1/5.
                        if(this.tick <= this.duration) {
                            int divisor = 3;
                            int part;
                            if(this.tick > this.duration - 5) {
                                part = this.duration - this.tick;
                                divisor = 5;
                            } else {
                                part = 2;
                            }

                            Image partImage;
                            if((partImage = Effect2.getImage(this.effectId)) != null) {
                                g.drawRegion(partImage, srcX, this.frame * Effect2.getFrameHeight(this.effectId), Effect2.getFrameWidth(this.effectId), Effect2.getFrameHeight(this.effectId) / divisor * (part + 1), 0, drop.x, drop.y, 33);
                            }
                        }
                    }
            }

        }
    }

    /**
     * Uses the stored target point, shifted 10 pixels down.
     */
    private void spawnHitEffect() {
        Effect2.addEffect(this.targetX, this.targetY + 10, 30);
    }

    /**
     * Advances one frame: first the kind 14 shower, then the behaviour for the mode.
     */
    public final void update() {
        switch(this.type) {
            case 14:
                ++this.tick;

                for(int i = 0; i < this.particles.size(); ++i) {
                    Particle2 drop;
                    // A falling drop moves one step. Once its age reaches frame (the step count
                    // set in spawnParticles) it lands, and when Geometry.roll(4) returns 0 a
                    // Bouncer splash appears at the landing point.
                    if((drop = (Particle2)this.particles.get(i)).kind == 0) {
                        drop.step();
                        if(drop.age >= drop.frame) {
                            drop.kind = 1;
                            drop.age = 0;
                            if(Geometry.roll(4) == 0) {
                                Bouncer splash;
                                EffectLayers.addPlayerSprite(splash = new Bouncer(drop.x, drop.y, 24));
                            }
                        }
                    } else if(drop.kind == 1) {
                        ++drop.age;
                        // Landed drops are removed on their second update after landing; i is
                        // decremented so the element shifted into slot i is not skipped.
                        if(drop.age >= 2) {
                            this.particles.remove(drop);
                            --i;
                        }
                    }
                }

                // While spawning continues, each new wave starts at a freshly rolled height. After
                // that nothing happens until every drop is gone; then each non-null target shows
                // its hit and damage popup, and the effect finishes.
                if(this.tick < this.duration) {
                    this.spawnY = Screen.topY - Geometry.randomRange(10, 20);
                    this.spawnParticles();
                    break;
                } else {
                    if(this.particles.size() == 0) {
                        for(int i = 0; i < this.targets.size(); ++i) {
                            GameObject victim;
                            if((victim = (GameObject)this.targets.get(i)) != null) {
                                Effect2.addEffect(victim.posX, victim.posY - victim.getHeight() / 2, 30);
                                GameMain.popups.show("-" + this.damages[i], 2, victim.posX, victim.posY - 35, -1, -2);
                            }
                        }
                    } else {
                        break;
                    }

                    this.finished = true;
                    break;
                }
        }

        switch(this.mode) {
            case 0:
            case 1:
                // frame wraps to 0 after the last frame of the strip.
                ++this.frame;
                if(this.frame > Effect2.getFrameCount(this.effectId) - 1) {
                    this.frame = (byte) 0;
                }

                // The aim point follows the target each update, 20 pixels above it rather than the
                // constructor's 40. A null target finishes the effect, but the rest of this step
                // still runs.
                if(this.target != null) {
                    this.targetX = this.target.posX;
                    this.targetY = (short)(this.target.posY - 20);
                } else {
                    this.finished = true;
                }

                this.dx = (short)(this.targetX - this.posX);
                this.dy = (short)(this.targetY - this.posY);
                this.angle = (short)Trig.angle(this.dx, this.dy);
                // Moves 12 pixels along the aim angle. Trig values are scaled by 1024, so >> 10
                // turns the product back into pixels; a cosine value of 1024 moves 12.
                byte step = 12;
                short moveX = (short)(Trig.cos(this.angle) * step >> 10);
                short moveY = (short)(Trig.sin(this.angle) * step >> 10);
                this.posX += moveX;
                this.posY += moveY;
                short gapX = (short)Math.abs(this.posX - this.targetX);
                short gapY = (short)Math.abs(this.posY - this.targetY);
                int arrivedX = 0;
                int arrivedY = 0;
                int distance = Geometry.distance(this.posX, this.posY, this.targetX, this.targetY);
                // Each axis snaps to the target when the remaining gap is no larger than that
                // axis's move.
                if(gapX <= moveX) {
                    this.posX = this.targetX;
                    arrivedX = 1;
                }

                if(gapY <= moveY) {
                    this.posY = this.targetY;
                    arrivedY = 1;
                }

                // The projectile arrives when both axes have snapped or it is within 20 pixels.
                // Arrival shows the damage popup 15 pixels above the aim point and, for a live
                // target, the hit effect. It calls onHit only while camera level 11 is below 12.
                if(arrivedX != 0 && arrivedY != 0 || distance < 20) {
                    this.finished = true;
                    GameMain.popups.show("-" + this.damage, 2, this.targetX, this.targetY - 15, -1, -2);
                    if(this.target != null) {
                        this.spawnHitEffect();
                        if(GameScreen.camera.getLevel(11) < 12) {
                            this.target.onHit();
                        }
                    }
                }

                // A projectile with no image (effectId -1) leaves an enemy shape 3 pixels below it
                // every third frame.
                if(this.effectId == -1 && GameMain.frameCount % 3 == 0) {
                    EffectLayers.addEnemyShape(4, this.posX, this.posY + 3);
                }

                if(this.mode == 1) {
                    // Mode 1 also adds its effect 20 pixels above the projectile on each update.
                    Effect2.addEffect(this.posX, this.posY - 20, this.effectId);
                    return;
                }
                break;
            case 2:
                // Path mode moves one point per update, so a path of count points takes count
                // updates. Past the end it clamps to the last point, moves that point onto the
                // target so the final draw lands there, and applies the hit, calling onHit without
                // the camera check.
                if(this.pathIndex < this.pathX.length) {
                    ++this.pathIndex;
                }

                if(this.pathIndex >= this.pathX.length) {
                    this.pathIndex = (short)(this.pathX.length - 1);
                    this.pathX[this.pathIndex] = this.targetX;
                    this.pathY[this.pathIndex] = this.targetY;
                    this.finished = true;
                    this.spawnHitEffect();
                    if(this.target != null) {
                        this.target.onHit();
                    }

                    GameMain.popups.show("-" + this.damage, 2, this.targetX, this.targetY - 15, -1, -2);
                    return;
                }
                break;
            case 3:
                // On the first tick, if any particles exist, GameScreen.shakeFrames is set to 103.
                // Every particle ages each tick, and the effect finishes when tick reaches
                // duration.
                ++this.tick;

                for(int i = 0; i < this.particles.size(); ++i) {
                    Particle2 drop = (Particle2)this.particles.get(i);
                    if(this.tick == 1) {
                        GameScreen.shakeFrames = 103;
                    }

                    ++drop.age;
                }

                if(this.tick >= this.duration) {
                    this.finished = true;
                }
        }
    }

    /**
     * Adds a wave of Geometry.randomRange(1, 4) drops per non-null target. Each drop is aimed to
     * fall from spawnY onto a point near the target in a fixed number of equal steps. The list is
     * cleared first only when tick is -1.
     */
    private void spawnParticles() {
        if(this.tick == -1) {
            this.particles.clear();
        }

        for(int i = 0; i < this.targets.size(); ++i) {
            GameObject victim;
            if((victim = (GameObject)this.targets.get(i)) != null && victim != null) {
                int count = Geometry.randomRange(1, 4);

                for(int j = 0; j < count; ++j) {
                    this.stepSize = Geometry.randomRange(14, 18);
                    Particle2 drop = new Particle2();
                    // Drops start 70 pixels left of the target plus random(15). They aim at the
                    // target's x plus random(30) and at 8 plus random(10) below its y, so they
                    // fall slanting right.
                    drop.x = victim.posX - 70 + Geometry.random(15);
                    drop.y = this.spawnY;
                    int distX = victim.posX - drop.x + Geometry.random(30);
                    int distY = victim.posY - drop.y + 8 + Geometry.random(10);
                    // A step of 14 to 18 pixels is raised so the vertical fall takes at most about
                    // 8 steps: distY 200 with stepSize 16 gives 12, so stepSize becomes 25.
                    if(distY / this.stepSize > 8) {
                        this.stepSize = distY / 8;
                    }

                    Particle2 motion = new Particle2();
                    int moveY = distY;
                    int moveX = distX;
                    // Zero distances become 1, so the move is never zero on either axis.
                    if(moveY == 0) {
                        moveY = 1;
                    }

                    if(moveX == 0) {
                        moveX = 1;
                    }

                    // Split the fall into steps of about stepSize pixels.
                    int steps = Geometry.length(moveX, moveY) / this.stepSize;
                    // With a length of 215 and stepSize 25, steps is 8, giving a velocity of 10 by
                    // 25 for a move of 80 by 200. A steps value of 0 becomes 1 so the divisions
                    // below stay defined.
                    if(steps == 0) {
                        steps = 1;
                    }

                    int stepX = moveX / steps;
                    int stepY = moveY / steps;
                    if(Geometry.abs(stepX) > Geometry.abs(moveX)) {
                        stepX = moveX;
                    }

                    if(Geometry.abs(stepY) > Geometry.abs(moveY)) {
                        stepY = moveY;
                    }

                    // The focus point is refreshed at the focus object's mid-height.
                    if(this.focus != null) {
                        this.focusX = this.focus.posX;
                        this.focusY = this.focus.posY - this.focus.getHeight() / 2;
                    }

                    // The drop's frame holds the step count, which update compares with age to
                    // decide when the drop lands.
                    motion.velocityX = stepX;
                    motion.velocityY = stepY;
                    motion.frame = steps;
                    drop.velocityX = motion.velocityX;
                    drop.velocityY = motion.velocityY;
                    drop.frame = motion.frame;
                    drop.age = 0;
                    this.particles.add(drop);
                }
            }
        }

    }
}
