/*
 * Moves a Character toward a target and triggers its attack when the character's animation reaches
 * a phase specific to its type. The constructor sets the engagement range, faces the unit at the
 * target, and puts it in mode 7 outside battle or mode 6 in battle. update ends when the unit is
 * in mode 3, when a battle unit is finished, or when there is no target. Outside battle it waits
 * until actionFor returns an action, arms it, and applies it on a later update. In battle it walks
 * the unit 15 units per tick until within range, then switches to mode 7 and handles actions the
 * same way.
 */
package game8;

public final class Pursuer extends Sprite {
    // region [ Fields - Pursuer ] ============================================================================

    private int dx;
    private int dy;
    private int range;
    private int actionId;
    private Character unit;
    private boolean hasAction;
    private boolean fired;
    private int stepX;
    private int stepY;
    private int angle;
    private int speed;
    private boolean chasing;

    // endregion [ Fields - Pursuer ] =========================================================================

    // region [ Constructors - Pursuer ] ======================================================================

    public Pursuer(Character unit, GameObject target) {
        // The start point is the unit's position at creation.
        this.startX = unit.x;
        this.startY = unit.y;
        this.unit = unit;
        this.target = target;
        // Heavy units engage from 150, all others from 60; update compares Geometry.distance
        // against this.
        if (unit.type == Character.TYPE_HEAVY) {
            range = 150;
        } else {
            range = 60;
        }
        speed = 15;
        this.unit.direction = Geometry.angleBetween(this.unit, target);
        chasing = true;

        // chasing starts true outside battle and false in battle, so only battle units walk in
        // before acting.
        if (GameScreen.inBattle) chasing = false;

        // In battle with a target, a unit not already in mode 3 or 6 restarts at phase 0 in mode
        // 6.
        if (target != null && GameScreen.inBattle && this.unit.mode != 3 && this.unit.mode != 6) {
            this.unit.phase = 0;
            this.unit.mode = 6;
        }
        if (!GameScreen.inBattle) {
            this.unit.phase = 0;
            this.unit.mode = 7;
        }
    }

    // endregion [ Constructors - Pursuer ] ===================================================================

    // region [ Methods - Static ] ============================================================================

    // Action effect triggered by a unit type at a given phase, or -1 if none.
    private static int actionFor(int kind, int phase) {
        // Each type acts at one phase. A heavy unit at phase 1 gives 2, which update treats as a
        // delayed shot rather than an immediate hit.
        if (kind == Character.TYPE_SIREN && phase == 13) {
            return 136;
        } else if (kind == Character.TYPE_STEALTH && phase == 3) {
            return 134;

        } else if (kind == Character.TYPE_HEAVY && phase == 1) {
            return 2;
        } else if (kind == Character.TYPE_SNIPER && phase == 4) {
            return 135;
        } else if (kind == 0 && phase == 10) {
            return 59;
        }
        return -1;
    }

    // endregion [ Methods - Static ] =========================================================================

    public final void update() {
        Pursuer self;
        self = this;
        // Mode 3 ends the pursuit at once and drops the target.
        if (self.unit.mode == 3) {
            self.done = true;
            self.target = null;
            return;
        }
        if (GameScreen.inBattle && self.unit.finished) {
            self.done = true;
            self.target = null;
            return;
        }
        if (self.target != null) {
            if (!GameScreen.inBattle) {
                // hasAction was set on an earlier update when the phase matched.
                if (self.hasAction) {
                    // Action 2 fires one delayed effect from 40 above the unit, guarded by fired.
                    // It only ends once the unit's phase reaches 3, which can happen on the same
                    // tick as the shot.
                    if (self.actionId == 2) {
                        if (self.unit.phase == 3) {
                            GameScreen.queueUnitEffect(self.unit.getDirection(), self.unit.type, self.unit);
                            self.done = true;
                        }
                        if (!self.fired) {
                            if (self.kind == 0) {
                                self.flagged = true;
                            }

                            GameScreen.addDelayedEffect(80, self.unit, self.target, self.unit.x, self.unit.y - 40, self.kind, (byte) 0, 80);
                            self.fired = true;
                        }
                    } else {
                        // Other actions resolve at once. They place the effect at the target's
                        // mid-height and show the hit with direction -1 when the unit is right of
                        // the target. They finish the unit's action, then either kill the target
                        // or call onHitBy.
                        GameScreen.queueUnitEffect(self.unit.getDirection(), self.unit.type, self.unit);
                        self.target.attackedBy(self.unit);

                        ActorList.addFrontEffect(self.actionId, self.target.x, self.target.y - self.target.getHeight() / 2);
                        self.done = true;

                        Sprite.showHit(self.kind, 0, self.target.x, self.target.y - self.target.getHeight() / 2, self.unit.x > self.target.x ? -1 : 1);
                        if (self.kind == 0) {
                            self.flagged = true;
                        }
                        self.unit.finishAction();
                        if (self.target.getLives() <= 0) {
                            CombatUnit.kill(self.target, self.unit.tileX);
                        } else {
                            self.target.onHitBy(self.unit);
                        }
                    }
                }
                // Arming returns immediately, so the action is applied on the next update.
                if (actionFor(self.unit.type, (int) self.unit.phase) != -1) {
                    self.actionId = actionFor(self.unit.type, (int) self.unit.phase);
                    self.hasAction = true;
                    return;
                }
            } else {
                // In battle, the engage block runs once the unit is within range, and on every
                // later tick because chasing stays true.
                if (Geometry.distance(self.unit.x, self.unit.y, self.target.x, self.target.y) < self.range ||
                        self.chasing) {
                    self.chasing = true;
                    // Home becomes the unit's own position, but is overwritten with the target's
                    // position on the tick that switches into mode 7.
                    self.unit.homeX = self.unit.x;
                    self.unit.homeY = self.unit.y;
                    self.stepX = 0;
                    self.stepY = 0;
                    if (self.unit.mode != 7) {
                        self.unit.phase = 0;
                        self.unit.mode = 7;

                        self.unit.homeX = self.target.x;
                        self.unit.homeY = self.target.y;
                    }
                    // Same handling as outside battle, with differences: the target is marked
                    // selected, and onHitBy is called before the lives check rather than instead
                    // of a kill. The hit is also shown 40 above the target without a direction.
                    if (self.hasAction) {
                        self.target.setSelected(true);
                        if (self.actionId == 2) {
                            if (self.unit.phase == 3) {
                                GameScreen.queueUnitEffect(self.unit.getDirection(), self.unit.type, self.unit);
                                self.done = true;
                            }
                            if (!self.fired) {
                                GameScreen.addDelayedEffect(80, self.unit, self.target, self.unit.x, self.unit.y - 40, self.kind, (byte) 0, 80);
                                self.fired = true;
                            }
                        } else {
                            GameScreen.queueUnitEffect(self.unit.getDirection(), self.unit.type, self.unit);
                            self.target.attackedBy(self.unit);
                            self.target.onHitBy(self.unit);

                            ActorList.addFrontEffect(self.actionId, self.target.x, self.target.y - self.target.getHeight() / 2);
                            self.done = true;

                            Sprite.showHit(self.kind, 0, self.target.x, self.target.y - 40);
                            self.unit.finishAction();
                            if (self.target.getLives() <= 0) {
                                CombatUnit.kill(self.target, self.unit.tileX);
                            }
                        }
                    }

                    // No return here; since chasing is now true, the step block below is skipped
                    // anyway.
                    if (actionFor(self.unit.type, (int) self.unit.phase) != -1) {
                        self.actionId = actionFor(self.unit.type, (int) self.unit.phase);
                        self.hasAction = true;

                    }
                }

                // Not yet in range: step from the unit's position toward the target; speed 15 times
                // a 1024-scaled cosine, shifted by 10, gives at most 15 units per step.
                if (!self.chasing) {
                    self.dx = self.target.x - self.unit.x;
                    self.dy = self.target.y - self.unit.y;
                    self.angle = Geometry.angleTo(self.dx, self.dy);
                    self.stepX = self.speed * Geometry.cos(self.angle) >> 10;
                    self.stepY = self.speed * Geometry.sin(self.angle) >> 10;
                    self.unit.direction = Geometry.angleBetween(self.unit, self.target);
                    self.unit.phase = 0;
                    self.unit.mode = 6;
                    self.unit.homeX = self.target.x;
                    self.unit.homeY = self.target.y;
                    // Position changes before unit.move(). For a stationary target 100 units
                    // straight ahead and range 60, distances go 100, 85, 70, 55, so chasing starts
                    // on the fourth update.
                    self.unit.x += self.stepX;
                    self.unit.y += self.stepY;
                    self.unit.move();
                    return;
                }
            }
        } else {
            // Without a target, a battle unit stops stepping and makes its current position home;
            // in every case it drops to mode 0 and the pursuit ends.
            if (GameScreen.inBattle) {
                self.stepX = 0;
                self.stepY = 0;
                self.unit.homeX = self.unit.x;
                self.unit.homeY = self.unit.y;
            }
            self.unit.mode = 0;
            self.done = true;
        }
    }
}
