/*
 * Moves an owner actor toward a target and resolves its attack once the owner's kind and stage
 * match a hit effect. The constructor picks a range from the owner's kind and puts the owner in
 * state 6 or 7 depending on GameScreen2.active. Each update then either steps the owner toward the
 * target at a fixed speed, or, once it is in range or ready, holds it in state 7 until effectId
 * matches, which stores the effect in phase and sets engaged. On a later update, engaged phase 2
 * queues an arc effect and waits for stage 3. Any other phase spends ammo, applies collision, hit
 * and damage, and ends the attack.
 */
package game2;

public final class ChaseBehavior extends Sprite {
    private int dx;
    private int dy;
    /**
     * Distance below which the owner stops chasing: 150 for ranged owners, 60 for all others.
     */
    private int range;
    /**
     * Hit effect id copied from effectId; the value 2 selects the arc-effect path instead of the
     * direct hit.
     */
    private int phase;
    private Actor owner;
    /**
     * Set when effectId matched the owner's kind and stage; the attack is resolved on a following
     * update, not the one that set it.
     */
    private boolean engaged;
    /**
     * Keeps the arc effect from being queued more than once by this behavior.
     */
    private boolean effectSpawned;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    /**
     * When true, the distance check is skipped and the owner attacks where it stands.
     */
    private boolean ready;

    public ChaseBehavior(Actor owner, Entity target) {
        this.originX = owner.posX;
        this.originY = owner.posY;
        this.owner = owner;
        this.target = target;
        if (owner.kind == Actor.KIND_RANGED) {
            this.range = 150;
        } else {
            this.range = 60;
        }
        this.speed = 15;
        this.owner.direction = Trig.directionTo(this.owner, target);
        this.ready = true;
        // On the active screen the owner must close the distance first, so ready starts false
        // there.
        if (GameScreen2.active) {
            this.ready = false;
        }
        // An owner already in state 3 or 6 keeps its state; otherwise a targeted owner on the
        // active screen enters state 6 at stage 0.
        if (target != null && GameScreen2.active && this.owner.state != 3 && this.owner.state != 6) {
            this.owner.stage = 0;
            this.owner.state = 6;
        }
        // With the screen inactive, the owner goes straight to state 7 at stage 0.
        if (!GameScreen2.active) {
            this.owner.stage = 0;
            this.owner.state = 7;
        }
    }

    // Hit effect for a kind at a given attack stage, or -1 when none applies
    private static int effectId(int type, int kind) {
        // The first argument is the owner's kind and the second its stage, so the owner has to
        // reach that exact stage before it can engage.
        if (type == Actor.KIND_STAGE13_EFFECT && kind == 13) {
            return 136;
        }
        if (type == Actor.KIND_STAGE3_EFFECT && kind == 3) {
            return 134;
        }
        if (type == Actor.KIND_RANGED && kind == 1) {
            return 2;
        }
        if (type == Actor.KIND_STAGE4_EFFECT && kind == 4) {
            return 135;
        }
        if (type == 0 && kind == 10) {
            return 59;
        }
        return -1;
    }

    public final void update() {
        // Owner state 3 ends the behavior at once and drops the target.
        if (this.owner.state == 3) {
            this.done = true;
            this.target = null;
            return;
        }
        // A flying owner is not chased on the active screen, so the behavior ends there.
        if (GameScreen2.active && this.owner.isFlying) {
            this.done = true;
            this.target = null;
            return;
        }
        if (this.target != null) {
            // With the screen inactive there is no movement; the attack resolves in place from an
            // engaged flag set on an earlier update.
            if (!GameScreen2.active) {
                if (this.engaged) {
                    if (this.phase == 2) {
                        // The arc path ends only when the owner reaches stage 3; until then the
                        // behavior stays alive after the effect is queued.
                        if (this.owner.stage == 3) {
                            GameScreen2.spendAmmo(this.owner.getAmmo(), this.owner.kind, this.owner);
                            this.done = true;
                        }
                        if (!this.effectSpawned) {
                            // Zero damage marks the behavior finished before the arc effect is
                            // queued with that damage.
                            if (this.damage == 0) {
                                this.finished = true;
                            }
                            GameScreen2.addArcEffect(80, this.owner, this.target, this.owner.posX, this.owner.posY - 40, this.damage, (byte) 0, 80);
                            this.effectSpawned = true;
                        }
                    } else {
                        // The direct hit runs in this order: ammo is spent, the target reacts to
                        // the collision, the hit effect is drawn at posY minus half the target's
                        // getLife, then damage is shown and the owner's attack is finished.
                        GameScreen2.spendAmmo(this.owner.getAmmo(), this.owner.kind, this.owner);
                        this.target.onCollide(this.owner);
                        SpriteManager.spawnHitEffect(this.phase, this.target.posX, this.target.posY - this.target.getLife() / 2);
                        this.done = true;
                        showDirectedDamage(this.damage, 0, this.target.posX, this.target.posY - this.target.getLife() / 2, this.owner.posX > this.target.posX ? -1 : 1);
                        if (this.damage == 0) {
                            this.finished = true;
                        }
                        this.owner.finishAttack();
                        // A defeated target is replaced; a surviving one gets onHit here, whereas
                        // the active-screen path calls onHit before the hp check.
                        if (this.target.getHp() <= 0) {
                            Actor2.replaceActor(this.target, this.owner.speed);
                        } else {
                            this.target.onHit(this.owner);
                        }
                    }
                }
                // engaged is set only after the resolution block above, so a match on one update
                // is resolved on the next.
                if (effectId(this.owner.kind, this.owner.stage) != -1) {
                    this.phase = effectId(this.owner.kind, this.owner.stage);
                    this.engaged = true;
                    return;
                }
                return;
            }
            // On the active screen the owner attacks when it is within range or already ready; for
            // example, a melee owner 59 units away qualifies against range 60.
            if (Trig.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY) < this.range || this.ready) {
                this.ready = true;
                this.owner.chaseX = this.owner.posX;
                this.owner.chaseY = this.owner.posY;
                this.stepX = 0;
                this.stepY = 0;
                // Entering state 7 resets the stage and points the chase coordinates at the
                // target; on later updates they stay at the owner's own position.
                if (this.owner.state != 7) {
                    this.owner.stage = 0;
                    this.owner.state = 7;
                    this.owner.chaseX = this.target.posX;
                    this.owner.chaseY = this.target.posY;
                }
                if (this.engaged) {
                    this.target.setVisible(true);
                    if (this.phase == 2) {
                        if (this.owner.stage == 3) {
                            GameScreen2.spendAmmo(this.owner.getAmmo(), this.owner.kind, this.owner);
                            this.done = true;
                        }
                        if (!this.effectSpawned) {
                            GameScreen2.addArcEffect(80, this.owner, this.target, this.owner.posX, this.owner.posY - 40, this.damage, (byte) 0, 80);
                            this.effectSpawned = true;
                        }
                    } else {
                        GameScreen2.spendAmmo(this.owner.getAmmo(), this.owner.kind, this.owner);
                        this.target.onCollide(this.owner);
                        this.target.onHit(this.owner);
                        SpriteManager.spawnHitEffect(this.phase, this.target.posX, this.target.posY - this.target.getLife() / 2);
                        this.done = true;
                        showDamage(this.damage, 0, this.target.posX, this.target.posY - 40);
                        this.owner.finishAttack();
                        if (this.target.getHp() <= 0) {
                            Actor2.replaceActor(this.target, this.owner.speed);
                        }
                    }
                }
                if (effectId(this.owner.kind, this.owner.stage) != -1) {
                    this.phase = effectId(this.owner.kind, this.owner.stage);
                    this.engaged = true;
                }
            }
            // Once ready, this behavior moves the owner no further.
            if (this.ready) {
                return;
            }
            // The heading comes from the owner's current position. Trig values are scaled by 1024,
            // so speed 15 along 0 degrees gives stepX = 15 * 1024 >> 10 = 15.
            this.dx = this.target.posX - this.owner.posX;
            this.dy = this.target.posY - this.owner.posY;
            this.angle = Trig.angleOf(this.dx, this.dy);
            this.stepX = (this.speed * Trig.cos(this.angle)) >> 10;
            this.stepY = (this.speed * Trig.sin(this.angle)) >> 10;
            // While moving, the owner stays in state 6 at stage 0 and its chase point follows the
            // target's current position.
            this.owner.direction = Trig.directionTo(this.owner, this.target);
            this.owner.stage = 0;
            this.owner.state = 6;
            this.owner.chaseX = this.target.posX;
            this.owner.chaseY = this.target.posY;
            this.owner.posX += this.stepX;
            this.owner.posY += this.stepY;
            this.owner.onMoved();
            return;
        }
        // Without a target, the owner is stopped in place on the active screen, set back to state
        // 0, and the behavior ends.
        if (GameScreen2.active) {
            this.stepX = 0;
            this.stepY = 0;
            this.owner.chaseX = this.owner.posX;
            this.owner.chaseY = this.owner.posY;
        }
        this.owner.state = 0;
        this.done = true;
    }
}
