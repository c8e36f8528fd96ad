/*
 * Drives an actor's melee attack on a target. In manual mode (autoMode2 off) the actor plays
 * stance 7 in place; in auto mode it walks toward the target until within range, then switches to
 * stance 7. While the attack plays, mapSprite watches the owner's class and actionFrame, and a
 * match stores a sprite id in state and arms hasTarget. The hit then resolves on a later update:
 * state 2 sends a line effect and waits for actionFrame 3, while any other id lands at once.
 */
package game4;

public final class ChaseAi extends Entity2 {

    private int state;
    private int range;
    private int speed;
    private int dx;
    private int dy;
    private int angle;
    private int stepX;
    private int stepY;
    private boolean chasing;
    private boolean hasTarget;
    private boolean hitDone;
    private Actor owner;

    /**
     * Returns a sprite id for the single action frame of each listed class that triggers the hit,
     * or -1 otherwise; for example CLASS_THIRD at frame 3 gives 134.
     */
    private static int mapSprite(int charClass, int frame) {
        if (charClass == Actor.CLASS_FOURTH && frame == 13) {
            return 136;
        } else if (charClass == Actor.CLASS_THIRD && frame == 3) {
            return 134;
        } else if (charClass == Actor.CLASS_FIFTH && frame == 1) {
            return 2;
        } else if (charClass == Actor.CLASS_SECOND && frame == 4) {
            return 135;
        } else {
            return charClass == 0 && frame == 10 ? 59 : -1;
        }
    }

    public ChaseAi(Actor actor, GameObject target) {
        this.originX = actor.posX;
        this.originY = actor.posY;
        this.owner = actor;
        this.target = target;
        if (actor.charClass == Actor.CLASS_FIFTH) {
            this.range = 150;
        } else {
            this.range = 60;
        }

        this.speed = 15;
        this.owner.facing = Trig.direction(this.owner, target);
        this.chasing = true;
        // In auto mode chasing starts false, so update approaches the target until it is within
        // range.
        if (GameScreen.autoMode2) {
            this.chasing = false;
        }

        // In auto mode a walking stance 6 starts unless the owner is already in stance 3 or 6;
        // manual mode goes straight to stance 7.
        if (target != null && GameScreen.autoMode2 && this.owner.stance != 3 && this.owner.stance != 6) {
            this.owner.actionFrame = 0;
            this.owner.stance = 6;
        }

        if (!GameScreen.autoMode2) {
            this.owner.actionFrame = 0;
            this.owner.stance = 7;
        }
    }

    public final void update() {
        ChaseAi self = this;
        // Stance 3, or a frozen owner in auto mode, ends the task and drops the target.
        if (this.owner.stance == 3) {
            this.finished = true;
            this.target = null;
        } else if (GameScreen.autoMode2 && this.owner.frozen) {
            this.finished = true;
            this.target = null;
        } else if (this.target != null) {
            if (!GameScreen.autoMode2) {
                // hasTarget was armed on an earlier update, so the hit resolves one update after
                // the matching frame was seen.
                if (this.hasTarget) {
                    // State 2 (CLASS_FIFTH at frame 1) sends a single line effect, guarded by
                    // hitDone, and the task finishes only when actionFrame reaches 3.
                    if (this.state == 2) {
                        if (this.owner.actionFrame == 3) {
                            GameScreen.drawStatusIcon(this.owner.getStance(), this.owner.charClass, this.owner);
                            self.finished = true;
                        }

                        if (!self.hitDone) {
                            if (self.damage == 0) {
                                self.attackDone = true;
                            }

                            GameScreen.addLineEffect(
                                80, self.owner, self.target, self.owner.posX, self.owner.posY - 40, self.damage, (byte)0, 80
                            );
                            self.hitDone = true;
                        }
                    } else {
                        // Any other state resolves immediately with a shape effect at the target's
                        // mid height and a damage number facing away from the owner (-1 when the
                        // owner is to the right). It then applies either the kill or the target's
                        // hit reaction.
                        GameScreen.drawStatusIcon(this.owner.getStance(), this.owner.charClass, this.owner);
                        self.target.setAttacker(self.owner);
                        EffectLayers.addPlayerShape(
                            self.state,
                            self.target.posX, self.target.posY - self.target.getHeight() / 2
                        );
                        self.finished = true;
                        Entity2.showDamage(
                            self.damage,
                            0,
                            self.target.posX,
                            self.target.posY - self.target.getHeight() / 2,
                            self.owner.posX > self.target.posX ? -1 : 1
                        );
                        if (self.damage == 0) {
                            self.attackDone = true;
                        }

                        self.owner.afterAttack();
                        if (self.target.getBarValue() <= 0) {
                            Creature.onKilled(self.target, self.owner.objectId);
                        } else {
                            self.target.hitBy(self.owner);
                        }
                    }
                }

                // Once armed, hasTarget is never cleared, so later matching frames only replace
                // state.
                if (mapSprite(this.owner.charClass, this.owner.actionFrame) != -1) {
                    self.state = mapSprite(self.owner.charClass, self.owner.actionFrame);
                    self.hasTarget = true;
                }

                return;
            }

            // Distance check
            if (Trig.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY) < this.range
                || this.chasing) {
                // This point is reached within range, or once chasing is set. The owner stops,
                // with its steps zeroed and its look point on itself, and on first entry it
                // switches to stance 7 facing the target. chasing stays true from then on, so the
                // approach step below is not run again.
                this.chasing = true;
                this.owner.lookX = this.owner.posX;
                this.owner.lookY = this.owner.posY;
                self.stepX = 0;
                self.stepY = 0;
                if (this.owner.stance != 7) {
                    this.owner.actionFrame = 0;
                    this.owner.stance = 7;
                    this.owner.lookX = this.target.posX;
                    this.owner.lookY = this.target.posY;
                }

                if (self.hasTarget) {
                    // Auto mode marks the target as hit, calls hitBy before the kill check, and
                    // shows the damage number 40 above the target with no direction.
                    self.target.setHit(true);
                    if (self.state == 2) {
                        if (this.owner.actionFrame == 3) {
                            GameScreen.drawStatusIcon(this.owner.getStance(), this.owner.charClass, this.owner);
                            this.finished = true;
                        }

                        if (!self.hitDone) {
                            GameScreen.addLineEffect(
                                80, self.owner, self.target, self.owner.posX, self.owner.posY - 40, self.damage, (byte)0, 80
                            );
                            self.hitDone = true;
                        }
                    } else {
                        GameScreen.drawStatusIcon(this.owner.getStance(), this.owner.charClass, this.owner);
                        self.target.setAttacker(self.owner);
                        self.target.hitBy(self.owner);
                        EffectLayers.addPlayerShape(
                            self.state,
                            self.target.posX, self.target.posY - self.target.getHeight() / 2
                        );
                        self.finished = true;
                        Entity2.showDamage(self.damage, 0, self.target.posX, self.target.posY - 40);
                        self.owner.afterAttack();
                        if (self.target.getBarValue() <= 0) {
                            Creature.onKilled(self.target, self.owner.objectId);
                        }
                    }
                }

                if (mapSprite(this.owner.charClass, this.owner.actionFrame) != -1) {
                    self.state = mapSprite(self.owner.charClass, self.owner.actionFrame);
                    self.hasTarget = true;
                }
            }

            // The approach step multiplies speed by the fixed-point cos or sin and shifts right by
            // 10, a division by 1024 that rounds down: 15*512>>10 = 7 and 15*-512>>10 = -8. Each
            // update re-faces the owner, restarts stance 6, moves one step and calls onMoved.
            if (!self.chasing) {
                // The direction is measured from the actor's current position.
                self.dx = self.target.posX - self.owner.posX;
                self.dy = self.target.posY - self.owner.posY;
                self.angle = Trig.angle(self.dx, self.dy);
                self.stepX = self.speed * Trig.cos(self.angle) >> 10;
                self.stepY = self.speed * Trig.sin(self.angle) >> 10;
                this.owner.facing = Trig.direction(this.owner, this.target);
                this.owner.actionFrame = 0;
                this.owner.stance = 6;
                this.owner.lookX = this.target.posX;
                this.owner.lookY = this.target.posY;
                this.owner.posX += self.stepX;
                this.owner.posY += self.stepY;
                this.owner.onMoved();
            }
        } else {
            // With no target, auto mode also clears the step and the look point; in either mode
            // the owner returns to stance 0 and the task ends.
            if (GameScreen.autoMode2) {
                self.stepX = 0;
                self.stepY = 0;
                this.owner.lookX = this.owner.posX;
                this.owner.lookY = this.owner.posY;
            }

            this.owner.stance = 0;
            self.finished = true;
        }
    }
}
