/*
 * Drives a Building unit at a target and, when close enough, applies the hit action chosen by
 * actionFor from the unit's kind and its bounceVelocity value. Outside battle the unit never
 * moves: update waits until actionFor returns an action, then applies it on the following update.
 * In battle the unit steps toward the target at speed 15 until it is within range; it then stays
 * engaged and applies the action the same way. The unit's kind6 is set to 6 while moving and 7
 * while attacking, and a kind6 of 3 ends the sprite at once.
 */
package game6;

public final class Chaser extends Sprite {

   private Building unit;
   private int dx,dy, range, actionType;
   private boolean hasAction, effectShown, engaged;
   private int stepX, stepY, angle, speed;

   /**
    * Only five exact (kind, value) pairs give an action id; everything else returns -1. Action 2
    * is handled in update as a beam and all other ids as an instant hit.
    */
   private static int actionFor(int kind, int index3) {
      if (kind == Building.LATE_HIT_KIND && index3 == 13) {      // LATE_HIT_KIND + index3==13 → 136
         return 136;
      }
      if (kind == Building.EARLY_HIT_KIND && index3 == 3) {      // EARLY_HIT_KIND + index3==3  → 134
         return 134;
      }
      if (kind == Building.BEAM_KIND && index3 == 1) {           // BEAM_KIND + index3==1  → 2
         return 2;
      }
      if (kind == Building.MID_HIT_KIND && index3 == 4) {        // MID_HIT_KIND + index3==4  → 135
         return 135;
      }
      if (kind == 0 && index3 == 10) {                          // type0 + index3==10 → 59
         return 59;
      }
      return -1;                                                 // нет действия
   }

   public Chaser(Building unit, Entity target)
   {
      this.startX = unit.posX;
      this.startY = unit.posY;
      this.unit = unit;
      this.target = target;
      // Beam units engage from 150 away and all other units from 60, as measured by
      // MathUtil.distance.
      if (this.unit.kind == Building.BEAM_KIND) {
         this.range = 150;
      } else {
         this.range = 60;
      }
      this.speed = 15;
      this.unit.state = MathUtil.directionTo(this.unit, target);
      // In battle engaged starts false, so the unit must first close the distance. Outside battle
      // update returns before the movement code is reached.
      this.engaged = true;
      if (GameScreen.battleActive) {
         this.engaged = false;
      }
      // In battle with a target, the unit switches to kind6 6 with bounceVelocity reset, unless it
      // is already 3 or 6.
      if (target != null && GameScreen.battleActive && this.unit.kind6 != 3 && this.unit.kind6 != 6) {
         this.unit.bounceVelocity = 0;
         this.unit.kind6 = 6;
      }
      if (!GameScreen.battleActive) {
         this.unit.bounceVelocity = 0;
         this.unit.kind6 = 7;
      }
   }

    public final void update()
    {
        if (this.unit.kind6 == 3) {
            this.finished = true;
            this.target = null;
            return;
        }
        if (GameScreen.battleActive && this.unit.dead) {
            this.finished = true;
            this.target = null;
            return;
        }
        // Without a target the sprite ends. In battle the unit's step and last position are also
        // pinned to where it stands, and kind6 returns to 0.
        if (this.target == null) {
            if (GameScreen.battleActive) {
                this.stepX = 0;
                this.stepY = 0;
                this.unit.lastX = this.unit.posX;
                this.unit.lastY = this.unit.posY;
            }
            this.unit.kind6 = 0;
            this.finished = true;
            return;
        }
        if (!GameScreen.battleActive) {
            // hasAction was set on an earlier update, so an action applies one update after
            // actionFor first matches.
            if (this.hasAction) {
                // The beam stays alive until bounceVelocity reaches 3, and effectShown makes sure
                // the beam is added only once; done marks a zero-damage hit.
                if (this.actionType == 2) {
                    if (this.unit.bounceVelocity == 3) {
                        GameScreen.drawStatus(this.unit.getState(), this.unit.kind, this.unit);
                        this.finished = true;
                    }
                    if (!this.effectShown) {
                        if (this.damage == 0) {
                            this.done = true;
                        }
                        GameScreen.addBeam(80, this.unit, this.target, this.unit.posX, this.unit.posY - 40, this.damage, (byte)0, 80);
                        this.effectShown = true;
                    }
                } else {
                    // Non-beam actions do all their work in a single update and finish.
                    GameScreen.drawStatus(this.unit.getState(), this.unit.kind, this.unit);
                    this.target.engage(this.unit);
                    EffectList.addEffectBack(this.actionType, this.target.posX, this.target.posY - this.target.getSpriteHeight() / 2);
                    this.finished = true;
                    Sprite.showDamage(this.damage, 0, this.target.posX, this.target.posY - this.target.getSpriteHeight() / 2, this.unit.posX > this.target.posX ? -1 : 1);
                    if (this.damage == 0) {
                        this.done = true;
                    }
                    this.unit.refresh();
                    // Outside battle, knockback applies only to a target that survives; the
                    // in-battle path below applies it before checking health.
                    if (this.target.getCurrentHealth() <= 0) {
                        FlashEffect.useItem(this.target, this.unit.layer);
                    } else {
                        this.target.applyKnockback(this.unit);
                    }
                }
            }
            // Rechecked on every update; once hasAction is true it is never cleared, and both
            // branches return.
            if (Chaser.actionFor(this.unit.kind, this.unit.bounceVelocity) != -1) {
                this.actionType = Chaser.actionFor(this.unit.kind, this.unit.bounceVelocity);
                this.hasAction = true;
                return;
            }
            return;
        }
        // Because engaged is set here and never cleared, the distance check only matters until the
        // first update inside range.
        if (MathUtil.distance(this.unit.posX, this.unit.posY, this.target.posX, this.target.posY) < this.range || this.engaged) {
            this.engaged = true;
            this.unit.lastX = this.unit.posX;
            this.unit.lastY = this.unit.posY;
            this.stepX = 0;
            this.stepY = 0;
            // The first engaged update moves the unit to kind6 7, resets bounceVelocity and points
            // lastX/lastY at the target. On later updates lastX/lastY stay at the unit's own
            // position.
            if (this.unit.kind6 != 7) {
                this.unit.bounceVelocity = 0;
                this.unit.kind6 = 7;
                this.unit.lastX = this.target.posX;
                this.unit.lastY = this.target.posY;
            }
            if (this.hasAction) {
                this.target.setHighlighted(true);
                if (this.actionType == 2) {
                    if (this.unit.bounceVelocity == 3) {
                        GameScreen.drawStatus(this.unit.getState(), this.unit.kind, this.unit);
                        this.finished = true;
                    }
                    if (!this.effectShown) {
                        GameScreen.addBeam(80, this.unit, this.target, this.unit.posX, this.unit.posY - 40, this.damage, (byte)0, 80);
                        this.effectShown = true;
                    }
                } else {
                    GameScreen.drawStatus(this.unit.getState(), this.unit.kind, this.unit);
                    this.target.engage(this.unit);
                    this.target.applyKnockback(this.unit);
                    EffectList.addEffectBack(this.actionType, this.target.posX, this.target.posY - this.target.getSpriteHeight() / 2);
                    this.finished = true;
                    // Unlike the path outside battle, this call passes no direction and always
                    // uses a fixed 40 above the target.
                    Sprite.showDamage(this.damage, 0, this.target.posX, this.target.posY - 40);
                    this.unit.refresh();
                    if (this.target.getCurrentHealth() <= 0) {
                        FlashEffect.useItem(this.target, this.unit.layer);
                    }
                }
            }
            if (Chaser.actionFor(this.unit.kind, this.unit.bounceVelocity) != -1) {
                this.actionType = Chaser.actionFor(this.unit.kind, this.unit.bounceVelocity);
                this.hasAction = true;
            }
        }
        // Steps are taken along the line from the current position to the target; speed 15
        // at angle 0 gives stepX (15*cos)>>10, about 15 if cos is scaled by 1024.
        if (!this.engaged) {
                   this.dx = this.target.posX - this.unit.posX;
                   this.dy = this.target.posY - this.unit.posY;
                   this.angle = MathUtil.angleOf(this.dx, this.dy);
                   this.stepX = (this.speed * MathUtil.cos(this.angle)) >> 10;
                   this.stepY = (this.speed * MathUtil.sin(this.angle)) >> 10;
            // Each step also turns the unit to face the target and restarts its bounceVelocity
            // from 0, so actionFor cannot match while the unit is still approaching.
            this.unit.state = MathUtil.directionTo(this.unit, this.target);
            this.unit.bounceVelocity = 0;
            this.unit.kind6 = 6;
            this.unit.lastX = this.target.posX;
            this.unit.lastY = this.target.posY;
            this.unit.posX += this.stepX;
            this.unit.posY += this.stepY;
            this.unit.markDirty();
        }
    }
}
