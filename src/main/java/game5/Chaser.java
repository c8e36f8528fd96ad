/*
 * Drives a hero's close-range attack on one target: online it moves the hero towards the target,
 * and it lands the hit when the hero's animation reaches a matching frame. The constructor faces
 * the hero at the target and sets its attackType to 6 or 7. Each tick, update then cancels, steps
 * closer, or waits until actionCode matches the hero's kind and bounceSpeed. A match sets phase
 * and engaged, and the hit lands on a later tick. Phase 2 spawns an effect once and finishes when
 * bounceSpeed reaches 3; any other phase applies damage and finishes at once.
 */
package game5;

public final class Chaser extends Sprite {
	private int range;
	private Hero attacker;
	private boolean engaged;
	private int phase;
	private boolean impactDone;
	private int dx;
	private int dy;
	private int stepX;
	private int stepY;
	private int angle;
	private int speed;
	private boolean holding;

	public Chaser(Hero attacker, Entity target) {
		this.originX = attacker.posX;
		this.originY = attacker.posY;
		this.attacker = attacker;
		this.target = target;
		if (attacker.kind == Hero.TYPE_S) {
			// Distance within which the online chase stops and the strike begins; TYPE_S heroes
			// strike from farther.
			this.range = 150;
		} else {
			this.range = 60;
		}

		this.speed = 15;
		this.attacker.facing = MathUtil.angleBetween(this.attacker, target);
		// Offline the hero strikes in place from the start; online it first has to close the
		// distance.
		this.holding = true;
		if (GameState.online) {
			this.holding = false;
		}

		// An online hero already in attackType 3 or 6 keeps its state.
		if (target != null && GameState.online && this.attacker.attackType != 3 && this.attacker.attackType != 6) {
			this.attacker.bounceSpeed = 0;
			this.attacker.attackType = 6;
		}

		if (!GameState.online) {
			this.attacker.bounceSpeed = 0;
			this.attacker.attackType = 7;
		}

	}

	/**
	 * Returns the phase code for a kind and bounceSpeed pair, or -1 when the pair is not a strike
	 * frame; e.g. TYPE_R at bounceSpeed 13 gives 136.
	 */
	private static int actionCode(int type, int speed) {
		if (type == Hero.TYPE_R && speed == 13) {
			return 136;
		} else if (type == Hero.TYPE_Q && speed == 3) {
			return 134;
		} else if (type == Hero.TYPE_S && speed == 1) {
			return 2;
		} else if (type == Hero.TYPE_P && speed == 4) {
			return 135;
		} else {
			return type == 0 && speed == 10 ? 59 : -1;
		}
	}

	public final void update() {
		// attackType 3 cancels the attack, as does the hero dying while online; both clear target.
		if (this.attacker.attackType == 3) {
			this.finished = true;
			this.target = null;
		} else if (GameState.online && this.attacker.dead) {
			this.finished = true;
			this.target = null;
		} else {
			int code;
			if (this.target != null) {
				if (!GameState.online) {
					if (this.engaged) {
						// Phase 2 keeps the chaser alive until bounceSpeed reaches 3, while
						// impactDone makes sure the effect is spawned only once.
						if (this.phase == 2) {
							if (this.attacker.bounceSpeed == 3) {
								GameState.logAction(this.attacker.getWeight(), this.attacker.kind, this.attacker);
								this.finished = true;
							}

							if (!this.impactDone) {
								if (this.damage == 0) {
									this.killed = true;
								}

								GameState.spawnEffect(80, this.attacker, this.target, this.attacker.posX, this.attacker.posY - 40, this.damage, (byte) 0, 80);
								this.impactDone = true;
							}
						} else {
							// Other phases resolve in one tick; the damage text sits half the
							// target's health above its position and faces -1 when the attacker is
							// to its right.
							GameState.logAction(this.attacker.getWeight(), this.attacker.kind, this.attacker);
							this.target.onAttach(this.attacker);
							EffectList.addTopEffect(this.phase, this.target.posX, this.target.posY - this.target.getHealth() / 2);
							this.finished = true;
							showDamage(this.damage, 0, this.target.posX, this.target.posY - this.target.getHealth() / 2, this.attacker.posX > this.target.posX ? -1 : 1);
							if (this.damage == 0) {
								this.killed = true;
							}

							this.attacker.resetAttack();
							// A target out of energy goes through Unit.useItem with the attacker's
							// layer; otherwise it gets onCollide.
							if (this.target.getEnergy() <= 0) {
								Unit.useItem(this.target, this.attacker.layer);
							} else {
								this.target.onCollide(this.attacker);
							}
						}
					}

					// This check comes after the engaged block, so a strike matched on this tick
					// lands on the next one.
					code = actionCode(this.attacker.kind, this.attacker.bounceSpeed);
					if (code != -1) {
						this.phase = code;
						this.engaged = true;
					}
				} else {
					// Once in range, holding stays true, so later ticks keep striking even if the
					// target moves out of range.
					if (MathUtil.distance(this.attacker.posX, this.attacker.posY, this.target.posX, this.target.posY) < this.range || this.holding) {
						this.holding = true;
						this.attacker.bouncing = this.attacker.posX;
						this.attacker.backEffects = this.attacker.posY;
						this.stepX = 0;
						this.stepY = 0;
						// Switches to attackType 7 only once, resetting bounceSpeed so the strike
						// animation counts from 0.
						if (this.attacker.attackType != 7) {
							this.attacker.bounceSpeed = 0;
							this.attacker.attackType = 7;
							this.attacker.bouncing = this.target.posX;
							this.attacker.backEffects = this.target.posY;
						}

						if (this.engaged) {
							this.target.setEnabled(true);
							if (this.phase == 2) {
								if (this.attacker.bounceSpeed == 3) {
									GameState.logAction(this.attacker.getWeight(), this.attacker.kind, this.attacker);
									this.finished = true;
								}

								if (!this.impactDone) {
									GameState.spawnEffect(80, this.attacker, this.target, this.attacker.posX, this.attacker.posY - 40, this.damage, (byte) 0, 80);
									this.impactDone = true;
								}
							} else {
								GameState.logAction(this.attacker.getWeight(), this.attacker.kind, this.attacker);
								this.target.onAttach(this.attacker);
								this.target.onCollide(this.attacker);
								EffectList.addTopEffect(this.phase, this.target.posX, this.target.posY - this.target.getHealth() / 2);
								this.finished = true;
								showDamage(this.damage, 0, this.target.posX, this.target.posY - 40);
								this.attacker.resetAttack();
								if (this.target.getEnergy() <= 0) {
									Unit.useItem(this.target, this.attacker.layer);
								}
							}
						}

						code = actionCode(this.attacker.kind, this.attacker.bounceSpeed);
						if (code != -1) {
							this.phase = code;
							this.engaged = true;
						}
					}

					if (!this.holding) {
						// step towards the target in 10-bit fixed point
						this.dx = this.target.posX - this.attacker.posX;
						this.dy = this.target.posY - this.attacker.posY;
						this.angle = MathUtil.atan2(this.dx, this.dy);
						// With cos and sin scaled by 1024, a target lying along angle 0 gives
						// stepX = 15*1024>>10 = 15 units per tick.
						this.stepX = this.speed * MathUtil.cos(this.angle) >> 10;
						this.stepY = this.speed * MathUtil.sin(this.angle) >> 10;
						this.attacker.facing = MathUtil.angleBetween(this.attacker, this.target);
						this.attacker.bounceSpeed = 0;
						this.attacker.attackType = 6;
						this.attacker.bouncing = this.target.posX;
						this.attacker.backEffects = this.target.posY;
						this.attacker.posX += this.stepX;
						this.attacker.posY += this.stepY;
						this.attacker.applyMove();
					}
				}
			} else {
				// With no target the attack ends; online it also zeroes the step and sets bouncing
				// and backEffects to the hero's own position.
				if (GameState.online) {
					this.stepX = 0;
					this.stepY = 0;
					this.attacker.bouncing = this.attacker.posX;
					this.attacker.backEffects = this.attacker.posY;
				}

				this.attacker.attackType = 0;
				this.finished = true;
			}
		}
	}
}
