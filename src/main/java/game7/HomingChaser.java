/*
 * Drives one attack of a World actor against a target through repeated update calls until done is
 * set. In normal play the owner stands in stance 7, and the hit resolves once its animation
 * reaches the hit action for its kind. In demo mode the owner first walks toward the target until
 * it is within reach, then attacks the same way. A hit either adds a one-time projectile effect
 * for the ranged kind or applies a direct hit with a marker, a fore effect, a damage number and
 * the target's reaction.
 */
package game7;

public final class HomingChaser extends Sprite {

    private int dx;
    private int dy;
    private int reach;
    private int hitEffect;
    private World owner;
    private boolean hasAction;
    private boolean effectShown;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    private boolean chasing;

    public HomingChaser(World owner, Entity target) {
        this.x = owner.x;
        this.y = owner.y;
        this.owner = owner;
        this.target = target;
        // Ranged owners start attacking from 150 px away and others from 60; reach is only checked
        // in demo mode.
        if (owner.kind == World.KIND_RANGED) {
            this.reach = 150;
        } else {
            this.reach = 60;
        }

        // Pixels per update while walking toward the target in demo mode.
        this.speed = 15;
        this.owner.facing = MathUtil.directionTo(this.owner, target);
        this.chasing = true;
        // Outside demo mode chasing starts true, so the walking branch is never reached; in demo
        // mode the owner must close the distance first.
        if (GameScreen.demoRunning) {
            this.chasing = false;
        }

        if (target != null && GameScreen.demoRunning) {
            // In demo mode stance 6, the stance update also uses while moving, is set unless the
            // owner is already in stance 3 or 6; stance 3 ends the chaser on its first update.
            if (this.owner.stance != 3) {
                if (this.owner.stance != 6) {
                    this.owner.action = 0;
                    this.owner.stance = 6;
                }
            }
        }
        // Normal play goes straight to attack stance 7 with action reset to 0.
        if (!GameScreen.demoRunning) {
            this.owner.action = 0;
            this.owner.stance = 7;
        }

    }

    /* Effect shown when the given kind reaches its hit frame, or -1 if the frame is not a hit. */
    private static int hitEffectFor(int kind, int action) {
        // Returning 2 for the ranged kind sends update down its projectile path instead of a
        // direct hit; every other result is passed to EffectList.addForeEffect.
        if (kind == World.KIND_HEAVY && action == 13) {
            return 136;
        } else if (kind == World.KIND_QUICK && action == 3) {
            return 134;
        } else if (kind == World.KIND_RANGED && action == 1) {
            return 2;
        } else if (kind == World.KIND_MELEE && action == 4) {
            return 135;
        } else if (kind == 0 && action == 10) {
            return 59;
        } else {
            return -1;
        }
    }

    public final void update() {
        // Stance 3 on the owner aborts the attack without any hit.
        if (this.owner.stance == 3){
            this.done = true;
            this.target = null;
            return;
        }
        if (GameScreen.demoRunning) {
            if (this.owner.dead) {
                this.done = true;
                this.target = null;
                return;
            }
        }
        // hasAction is tested before it is set further down, so the hit resolves on the update
        // after the one where the owner's action first matches its hit action.
        if (this.target != null) {
            if (!GameScreen.demoRunning) {
                if (this.hasAction) {
                    // Ranged: done waits until the owner's action reaches 3, while the projectile
                    // effect from 40 px above the owner is added only once, guarded by
                    // effectShown.
                    if (this.hitEffect == 2) {
                        if (this.owner.action == 3) {
                            GameScreen.drawActorMarker(this.owner.getMarkerId(), this.owner.kind, this.owner);
                            this.done = true;
                        }
                        if (!this.effectShown) {
                            if (this.damage == 0) {
                                this.hit = true;
                            }
                            GameScreen.addEffect(80, this.owner, this.target,
                                    this.owner.x,
                                    this.owner.y - 40,
                                    this.damage, (byte) 0, 80);
                            this.effectShown = true;
                        }
                    } else {
                        // Melee: done is set on this same update; the damage number goes at the
                        // target's mid-height, with direction -1 when the owner is to the right of
                        // the target.
                        GameScreen.drawActorMarker(this.owner.getMarkerId(), this.owner.kind, this.owner);
                        this.target.setTarget(this.owner);
                        EffectList.addForeEffect(this.hitEffect, this.target.x, this.target.y - this.target.getDepth() / 2);
                        this.done = true;
                        Sprite.showDamage(this.damage, 0, this.target.x, this.target.y - this.target.getDepth() / 2, this.owner.x > this.target.x ? -1 : 1);
                        if (this.damage == 0) {
                            this.hit = true;
                        }

                        this.owner.finishAttack();
                        // A target with no lives left goes to useItem with the owner's group; a
                        // surviving target reacts through collideWith instead.
                        if (this.target.getLives() <= 0) {
                            Unit2.useItem(this.target, this.owner.groupId);
                        } else {
                            this.target.collideWith(this.owner);
                        }
                    }
                }

                // Checked on every update, so hasAction and hitEffect stay set once the owner
                // passes through its hit action.
                if (hitEffectFor(this.owner.kind, this.owner.action) != -1) {
                    this.hitEffect = hitEffectFor(this.owner.kind, this.owner.action);
                    this.hasAction = true;
                }
            } else {
                // Once within reach, chasing stays true, so later updates skip the distance test
                // and the walking step below.
                if (MathUtil.distance(this.owner.x, this.owner.y, this.target.x, this.target.y) < this.reach || this.chasing) {
                    this.chasing = true;
                    // Setting lastX/lastY to the owner's own position and zeroing the step keeps
                    // the owner standing still while it attacks.
                    this.owner.lastX = this.owner.x;
                    this.owner.lastY = this.owner.y;
                    this.stepX = 0;
                    this.stepY = 0;
                    // The first in-reach update switches to stance 7 and records the target's
                    // position in lastX/lastY.
                    if (this.owner.stance != 7) {
                        this.owner.action = 0;
                        this.owner.stance = 7;
                        this.owner.lastX = this.target.x;
                        this.owner.lastY = this.target.y;
                    }

                    if (this.hasAction) {
                        // The demo hit differs from normal play: it re-enables the target, calls
                        // collideWith even when the target dies, and draws the damage number 40 px
                        // above the target without a direction.
                        this.target.setEnabled(true);
                        if (this.hitEffect == 2) {
                            if (this.owner.action == 3) {
                                GameScreen.drawActorMarker(this.owner.getMarkerId(), this.owner.kind, this.owner);
                                this.done = true;
                            }
                            if (!this.effectShown) {
                                GameScreen.addEffect(80, this.owner, this.target, this.owner.x, this.owner.y - 40, this.damage, (byte) 0, 80);
                                this.effectShown = true;
                            }
                        } else {
                            GameScreen.drawActorMarker(this.owner.getMarkerId(), this.owner.kind, this.owner);
                            this.target.setTarget(this.owner);
                            this.target.collideWith(this.owner);
                            EffectList.addForeEffect(this.hitEffect, this.target.x, this.target.y - this.target.getDepth() / 2);
                            this.done = true;
                            Sprite.showDamage(this.damage, 0, this.target.x, this.target.y - 40);
                            this.owner.finishAttack();
                            if (this.target.getLives() <= 0) {
                                Unit2.useItem(this.target, this.owner.groupId);
                            }
                        }
                    }

                    if (hitEffectFor(this.owner.kind, this.owner.action) != -1) {
                        this.hitEffect = hitEffectFor(this.owner.kind, this.owner.action);
                        this.hasAction = true;
                    }
                }

                // Out of reach, the owner heads straight at the target. Each step is speed times
                // cos or sin, shifted right by 10; with a cos of 1024 along the x axis, stepX = 15
                // * 1024 >> 10 = 15.
                if (!this.chasing) {
                    this.dx = this.target.x - this.owner.x;
                    this.dy = this.target.y - this.owner.y;
                    this.angle = MathUtil.angleOf(this.dx, this.dy);
                    this.stepX = this.speed * MathUtil.cos(this.angle) >> 10;
                    this.stepY = this.speed * MathUtil.sin(this.angle) >> 10;
                    this.owner.facing = MathUtil.directionTo(this.owner, this.target);
                    {
                        this.owner.action = 0;
                        this.owner.stance = 6;
                        this.owner.lastX = this.target.x;
                        this.owner.lastY = this.target.y;
                    }

                    this.owner.x += this.stepX;
                    this.owner.y += this.stepY;
                    // Returns without setting done, so the next update measures the distance
                    // again.
                    this.owner.onMoved();
                    return;
                }
            }
            return;
        } else {
            // Target gone: in demo mode the walk stops, then the owner returns to stance 0 and the
            // chaser ends.
            if (GameScreen.demoRunning) {
                this.stepX = 0;
                this.stepY = 0;
                this.owner.lastX = this.owner.x;
                this.owner.lastY = this.owner.y;
            }
            this.owner.stance = 0;
            this.done = true;
        }
    }
}
