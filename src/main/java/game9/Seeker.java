/*
 * Drives an owner actor onto a target, one call per tick. Outside battle it waits for the owner's
 * animation to reach a striking frame and then applies the action. In battle it first steps the
 * owner 15 units per tick until within range, 150 for ranged kinds and 60 otherwise, then holds it
 * and acts the same way. The code from findCode picks the action: 2 queues a shot and ends once
 * the owner's subtype reaches 3, while any other code strikes at once. It ends when the owner
 * enters mode 3, when the owner is finished during battle, or when the target is null.
 */
package game9;

public final class Seeker extends Actor3 {

    private int dx;
    private int dy;
    private int range;
    private int actionType;
    private Actor2 owner;
    private boolean hasAction;
    private boolean effectShown;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    private boolean chasing;

    public Seeker(Actor2 owner, GameObject target) {
        this.startX = owner.x;
        this.startY = owner.y;
        this.owner = owner;
        this.target = target;

        if (owner.kind == Actor2.KIND_RANGED) {
            this.range = 150;
        } else {
            this.range = 60;
        }

        this.speed = 15;
        this.owner.facing = MathUtil.directionTo(this.owner, target);
        // Chasing stays true only outside battle; in battle it starts false, so update steps the
        // owner until the range test passes.
        this.chasing = true;

        if (GameScreen.battleActive) {
            this.chasing = false;
        }

        // Mode 6 is the mode update sets while stepping; an owner already in mode 3 or 6 is left
        // as it is.
        if (target != null && GameScreen.battleActive
                && this.owner.mode != 3 && this.owner.mode != 6) {
            this.owner.subtype = 0;
            this.owner.mode = 6;
        }

        if (!GameScreen.battleActive) {
            this.owner.subtype = 0;
            this.owner.mode = 7;
        }
    }

    // Action code for the kind's striking frame, or -1 if this frame does not strike.
    private static int findCode(int type, int subtype) {
        // Example: a ranged owner on subtype 1 yields 2, which update treats as a queued shot
        // rather than a direct hit.
        if (type == Actor2.KIND_SLOW_MELEE && subtype == 13) {
            return 136;
        }
        if (type == Actor2.KIND_QUICK_MELEE && subtype == 3) {
            return 134;
        }
        if (type == Actor2.KIND_RANGED && subtype == 1) {
            return 2;
        }
        if (type == Actor2.KIND_MELEE && subtype == 4) {
            return 135;
        }
        if (type == 0 && subtype == 10) {
            return 59;
        }
        return -1;
    }

    public final void update() {
        // An owner in mode 3 cancels the seek, and clearing the target stops any pending action
        // from landing.
        if (this.owner.mode == 3) {
            this.done = true;
            this.target = null;
            return;
        }

        if (GameScreen.battleActive && this.owner.finished) {
            this.done = true;
            this.target = null;
            return;
        }

        if (this.target != null) {
            if (!GameScreen.battleActive) {
                // hasAction is only set at the end of an earlier tick, so the strike lands one
                // tick after findCode first matches.
                if (this.hasAction) {
                    // Code 2 queues one shot from 40 units above the owner, with effectShown
                    // preventing repeats, and keeps running until the owner's subtype is 3; zero
                    // damage marks dropOnFinish.
                    if (this.actionType == 2) {
                        if (this.owner.subtype == 3) {
                            GameScreen.drawStatusIcon(this.owner.getSlot(), this.owner.kind, this.owner);
                            this.done = true;
                        }

                        if (!this.effectShown) {
                            if (this.damage == 0) {
                                this.dropOnFinish = true;
                            }
                            GameScreen.queueShot(80, this.owner, this.target, this.owner.x, this.owner.y - 40, this.damage, (byte) 0, 80);
                            this.effectShown = true;
                        }
                    } else {
                        // Direct hit order: status icon, hitBy, an effect at the target's
                        // mid-height, then a damage number whose direction is -1 when the owner is
                        // right of the target, then finishAttack.
                        GameScreen.drawStatusIcon(this.owner.getSlot(), this.owner.kind, this.owner);
                        this.target.hitBy(this.owner);
                        EffectList.addAlly(this.actionType, this.target.x, this.target.y - this.target.getHeight() / 2);
                        this.done = true;
                        Actor3.showDamage(this.damage, 0, this.target.x, this.target.y - this.target.getHeight() / 2,
                                this.owner.x > this.target.x ? -1 : 1);
                        if (this.damage == 0) {
                            this.dropOnFinish = true;
                        }
                        this.owner.finishAttack();
                        // A target at 0 health or below is handled as dead using the owner's
                        // flags; otherwise it reacts to the owner.
                        if (this.target.getHealth() <= 0) {
                            Unit.handleDeath(this.target, this.owner.flags);
                        } else {
                            this.target.reactTo(this.owner);
                        }
                    }
                }

                // Checked after the strike branch so that a matching frame only arms the next
                // tick; once set, hasAction stays true, and a later matching frame can replace
                // actionType.
                if (findCode(this.owner.kind, this.owner.subtype) != -1) {
                    this.actionType = findCode(this.owner.kind, this.owner.subtype);
                    this.hasAction = true;
                }
            } else {
                // Once in range, chasing latches true, so later ticks skip the distance test even
                // if the target moves away. Stepping is zeroed and the owner's target point is set
                // to its own position.
                if (MathUtil.distance(this.owner.x, this.owner.y, this.target.x, this.target.y) < this.range || this.chasing) {
                    this.chasing = true;
                    this.owner.target_x = this.owner.x;
                    this.owner.target_y = this.owner.y;
                    this.stepX = 0;
                    this.stepY = 0;

                    // On the first in-range tick the mode becomes 7 and the target point becomes
                    // the target's position; on later ticks the owner keeps pointing at itself.
                    if (this.owner.mode != 7) {
                        this.owner.subtype = 0;
                        this.owner.mode = 7;
                        this.owner.target_x = this.target.x;
                        this.owner.target_y = this.target.y;
                    }

                    if (this.hasAction) {
                        // While an action is pending in battle, the target is marked as targeted
                        // on every tick.
                        this.target.setTargeted(true);

                        if (this.actionType == 2) {
                            if (this.owner.subtype == 3) {
                                GameScreen.drawStatusIcon(this.owner.getSlot(), this.owner.kind, this.owner);
                                this.done = true;
                            }

                            if (!this.effectShown) {
                                // Unlike the shot outside battle, this shot does not set
                                // dropOnFinish for zero damage.
                                GameScreen.queueShot(80, this.owner, this.target, this.owner.x, this.owner.y - 40, this.damage, (byte) 0, 80);
                                this.effectShown = true;
                            }
                        } else {
                            // The battle hit makes the target react before the death check and
                            // shows damage centred 40 units above the target's y.
                            GameScreen.drawStatusIcon(this.owner.getSlot(), this.owner.kind, this.owner);
                            this.target.hitBy(this.owner);
                            this.target.reactTo(this.owner);
                            EffectList.addAlly(this.actionType, this.target.x, this.target.y - this.target.getHeight() / 2);
                            this.done = true;
                            Actor3.showDamageCentered(this.damage, 0, this.target.x, this.target.y - 40);
                            this.owner.finishAttack();
                            if (this.target.getHealth() <= 0) {
                                Unit.handleDeath(this.target, this.owner.flags);
                            }
                        }
                    }

                    if (findCode(this.owner.kind, this.owner.subtype) != -1) {
                        this.actionType = findCode(this.owner.kind, this.owner.subtype);
                        this.hasAction = true;
                    }
                }

                // While out of range the owner takes one step of speed units toward the target,
                // aimed from its current position. Fixed-point cos and sin scaled by 1024 give
                // steps of about 15 per tick.
                if (!this.chasing) {
                    // The direction is recomputed from current positions on every tick, so the
                    // path bends as the target moves.
                    this.dx = this.target.x - this.owner.x;
                    this.dy = this.target.y - this.owner.y;
                    this.angle = MathUtil.angleOf(this.dx, this.dy);
                    this.stepX = this.speed * MathUtil.cos(this.angle) >> 10;
                    this.stepY = this.speed * MathUtil.sin(this.angle) >> 10;
                    this.owner.facing = MathUtil.directionTo(this.owner, this.target);
                    this.owner.subtype = 0;
                    this.owner.mode = 6;
                    this.owner.target_x = this.target.x;
                    this.owner.target_y = this.target.y;
                    this.owner.x += this.stepX;
                    this.owner.y += this.stepY;
                    this.owner.updatePosition();
                }
            }
        } else {
            // With no target, the owner is stopped in place during battle; in either case its mode
            // resets to 0 and seeking ends.
            if (GameScreen.battleActive) {
                this.stepX = 0;
                this.stepY = 0;
                this.owner.target_x = this.owner.x;
                this.owner.target_y = this.owner.y;
            }
            this.owner.mode = 0;
            this.done = true;
        }
    }
}
