/*
 * Drives one attacker toward a target and resolves its attack when the attacker's animation
 * reaches a trigger frame. Behaviour splits on GameScreen2.paused. When it is clear, the attacker
 * stands in state 7 and only waits for the trigger frame. When it is set, the attacker walks
 * toward the target in state 6 until it is within range, then stops and attacks. A trigger found
 * in one update is acted on in the next, through hasAction and actionType, and the mover ends by
 * setting done.
 */
package unnamed;

public final class HomingMover extends Sprite {
	private int dx;
	private int dy;
	private int range;
	private int actionType;
	private Unit attacker;
	private boolean hasAction;
	private boolean hitDone;
	private int stepX;
	private int stepY;
	private int angle;
	private int speed;
	private boolean tracking;

	public HomingMover(Unit attacker, Actor target) {
		this.originX = attacker.x;
		this.originY = attacker.y;
		this.attacker = attacker;
		this.target = target;
		// Ranged units start attacking from 150 units away, all others from 60.
		if (attacker.type == Unit.TYPE_RANGED) {
			this.range = 150;
		} else {
			this.range = 60;
		}

		this.speed = 15;
		this.attacker.facing = Trig.directionTo(this.attacker, target);
		// tracking starts false only when the mover is built while paused, and that is what makes
		// the paused branch of update walk first.
		this.tracking = true;
		if (GameScreen2.paused) {
			this.tracking = false;
		}

		// While paused, a non-null target switches the attacker to state 6 unless it is already in
		// 6 or in state 3, which update treats as ending the mover.
		if (target != null && GameScreen2.paused && this.attacker.state != 3 && this.attacker.state != 6) {
			this.attacker.animFrame = 0;
			this.attacker.state = 6;
		}

		if (!GameScreen2.paused) {
			this.attacker.animFrame = 0;
			this.attacker.state = 7;
		}

	}

	// Maps a unit type and animation frame to the action it triggers, or -1 for none.
	private static int actionFor(int type, int frame) {
		if (type == Unit.TYPE_GAMMA && frame == 13) {
			return 136;
		} else if (type == Unit.TYPE_BETA && frame == 3) {
			return 134;
		} else if (type == Unit.TYPE_RANGED && frame == 1) {
			return 2;
		} else if (type == Unit.TYPE_ALPHA && frame == 4) {
			return 135;
		} else {
			return type == 0 && frame == 10 ? 59 : -1;
		}
	}

	public final void update() {
		// State 3 on the attacker, or an interruption while paused, drops the target and ends the
		// mover at once.
		if (this.attacker.state == 3) {
			this.done = true;
			this.target = null;
		} else if (GameScreen2.paused && this.attacker.interrupted) {
			this.done = true;
			this.target = null;
		} else if (this.target != null) {
			if (!GameScreen2.paused) {
				// hasAction was set by an earlier update, so the hit lands one update after the
				// trigger frame.
				if (this.hasAction) {
					// Action 2 is the ranged case: a sprite effect is queued once from 40 units
					// above the attacker, while the mover itself lasts until animFrame 3.
					if (this.actionType == 2) {
						if (this.attacker.animFrame == 3) {
							GameScreen2.paintActorFrame(this.attacker.currentAction(), this.attacker.type, this.attacker);
							this.done = true;
						}

						if (!this.hitDone) {
							if (this.effectId == 0) {
								this.finished = true;
							}

							GameScreen2.queueSpriteEffect(80, this.attacker, this.target, this.attacker.x, this.attacker.y - 40, this.effectId, (byte)0, 80);
							this.hitDone = true;
						}
					} else {
						// Any other action is an immediate hit: sparks at the target's mid-height
						// (y minus half getCount), damage facing -1 when the attacker is to the
						// right, then either the defeated-target path or onCollide.
						GameScreen2.paintActorFrame(this.attacker.currentAction(), this.attacker.type, this.attacker);
						this.target.onAttach(this.attacker);
						EffectList.addBackgroundSpark(this.actionType, this.target.x, this.target.y - this.target.getCount() / 2);
						this.done = true;
						showDamage(this.effectId, 0, this.target.x, this.target.y - this.target.getCount() / 2, this.attacker.x > this.target.x ? -1 : 1);
						if (this.effectId == 0) {
							this.finished = true;
						}

						this.attacker.finishAttack();
						if (this.target.getHp() <= 0) {
							Actor2.applyItem(this.target, this.attacker.layer);
						} else {
							this.target.onCollide(this.attacker);
						}
					}
				}

				if (actionFor(this.attacker.type, this.attacker.animFrame) != -1) {
					this.actionType = actionFor(this.attacker.type, this.attacker.animFrame);
					this.hasAction = true;
				}
			} else {
				// Once within range, tracking stays true for the rest of the mover's life, so the
				// attacker never walks again even if the target moves away.
				if (Trig.distance(this.attacker.x, this.attacker.y, this.target.x, this.target.y) < this.range || this.tracking) {
					this.tracking = true;
					this.attacker.destX = this.attacker.x;
					this.attacker.destY = this.attacker.y;
					this.stepX = 0;
					this.stepY = 0;
					// Entering state 7 restarts the animation and points dest at the target; later
					// updates leave dest on the attacker's own position.
					if (this.attacker.state != 7) {
						this.attacker.animFrame = 0;
						this.attacker.state = 7;
						this.attacker.destX = this.target.x;
						this.attacker.destY = this.target.y;
					}

					// Same hit resolution as above, except that the target is made visible first,
					// onCollide runs before the damage, the damage is centred 40 units above the
					// target, and finished is not set.
					if (this.hasAction) {
						this.target.setVisible(true);
						if (this.actionType == 2) {
							if (this.attacker.animFrame == 3) {
								GameScreen2.paintActorFrame(this.attacker.currentAction(), this.attacker.type, this.attacker);
								this.done = true;
							}

							if (!this.hitDone) {
								GameScreen2.queueSpriteEffect(80, this.attacker, this.target, this.attacker.x, this.attacker.y - 40, this.effectId, (byte)0, 80);
								this.hitDone = true;
							}
						} else {
							GameScreen2.paintActorFrame(this.attacker.currentAction(), this.attacker.type, this.attacker);
							this.target.onAttach(this.attacker);
							this.target.onCollide(this.attacker);
							EffectList.addBackgroundSpark(this.actionType, this.target.x, this.target.y - this.target.getCount() / 2);
							this.done = true;
							showDamageCentered(this.effectId, 0, this.target.x, this.target.y - 40);
							this.attacker.finishAttack();
							if (this.target.getHp() <= 0) {
								Actor2.applyItem(this.target, this.attacker.layer);
							}
						}
					}

					if (actionFor(this.attacker.type, this.attacker.animFrame) != -1) {
						this.actionType = actionFor(this.attacker.type, this.attacker.animFrame);
						this.hasAction = true;
					}
				}

				// Approach step: velocity is speed times cos/sin shifted down 10 bits, so if
				// Trig.cos(0) is 1024 then stepX is 15 * 1024 >> 10 = 15.
				if (!this.tracking) {
					this.dx = this.target.x - this.attacker.x;
					this.dy = this.target.y - this.attacker.y;
					this.angle = Trig.angleOf(this.dx, this.dy);
					this.stepX = this.speed * Trig.cos(this.angle) >> 10;
					this.stepY = this.speed * Trig.sin(this.angle) >> 10;
					this.attacker.facing = Trig.directionTo(this.attacker, this.target);
					this.attacker.animFrame = 0;
					this.attacker.state = 6;
					this.attacker.destX = this.target.x;
					this.attacker.destY = this.target.y;
					this.attacker.x += this.stepX;
					this.attacker.y += this.stepY;
					this.attacker.updatePosition();
				}
			}
		} else {
			// With no target the attacker returns to state 0; while paused its movement is also
			// cleared so it stops where it stands.
			if (GameScreen2.paused) {
				this.stepX = 0;
				this.stepY = 0;
				this.attacker.destX = this.attacker.x;
				this.attacker.destY = this.attacker.y;
			}

			this.attacker.state = 0;
			this.done = true;
		}

	}
}
