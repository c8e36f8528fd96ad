/*
 * Drives a character toward a target and resolves its attack. The constructor fixes a reach and a
 * step speed, points the owner at the target and sets its phase. Each update() either ends the
 * behaviour, hits the target, or moves the owner one step closer. In battle the owner walks until
 * it is within reach and then stays put. Outside battle no movement happens and the attack
 * resolves at once. The attack runs a tick after actionFor maps the owner's current action to an
 * effect code. Code 2 fires a laser; any other code is an instant hit.
 */
package game3;

public final class ChaseBehavior extends Sprite {
	private int dx;
	private int dy;
	private int range;
	private int actionCode;
	private Character2 owner;
	private boolean hasAction;
	private boolean effectSpawned;
	private int stepX;
	private int stepY;
	private int angle;
	private int speed;
	private boolean locked;

	public ChaseBehavior(Character2 owner, Entity target) {
		this.originX = owner.posX;
		this.originY = owner.posY;
		this.owner = owner;
		this.target = target;
		// Reach in pixels is 150 for TYPE_S owners and 60 for all others.
		if (owner.type == Character2.TYPE_S) {
			this.range = 150;
		}
		else {
			this.range = 60;
		}

		this.speed = 15;
		this.owner.state = Trig.directionTo(this.owner, target);
		// Outside battle the behaviour starts locked, so update() never walks the owner there.
		this.locked = true;
		if (GameScreen.battleActive) {
			this.locked = false;
		}

		// Phases 3 and 6 are left alone. Phase 3 makes update() finish at once, and 6 is already
		// the walking phase.
		if (target != null && GameScreen.battleActive && this.owner.phase != 3 && this.owner.phase != 6) {
			this.owner.action = 0;
			this.owner.phase = 6;
		}

		if (!GameScreen.battleActive) {
			this.owner.action = 0;
			this.owner.phase = 7;
		}

	}

	/**
	 * Returns -1 when the type and action pair has no attack. For example, a TYPE_S owner in
	 * action 1 yields 2, which selects the laser path in update().
	 */
	private static int actionFor(int type, int action) {
		return type == Character2.TYPE_R && action == 13 ? 136 :
				(type == Character2.TYPE_Q && action == 3 ? 134 :
						(type == Character2.TYPE_S && action == 1 ? 2 :
								(type == Character2.TYPE_P && action == 4 ? 135 :
										(type == 0 && action == 10 ? 59 : -1))));
	}

	public final void update() {
		ChaseBehavior self = this;
		// Phase 3 ends the behaviour whatever else is going on. Clearing the target keeps later
		// code from acting on it.
		if (this.owner.phase == 3) {
			self.finished = true;
			self.target = null;
		}
		else if (GameScreen.battleActive && self.owner.dead) {
			self.finished = true;
			self.target = null;
		}
		else if (self.target != null) {
			if (!GameScreen.battleActive) {
				// An action armed on an earlier tick is resolved before this tick's action is
				// read, so each attack lands one tick after it is armed.
				if (self.hasAction) {
					if (self.actionCode == 2) {
						// A laser only finishes once the owner's animation reaches action 3. Until
						// then only the single effect below is spawned.
						if (self.owner.action == 3) {
							GameScreen.drawEffect(self.owner.getMana(), self.owner.type, self.owner);
							self.finished = true;
						}

						if (!self.effectSpawned) {
							if (self.sfxId == 0) {
								self.ended = true;
							}

							GameScreen.addLaserEffect(80, self.owner, self.target, self.owner.posX, self.owner.posY - 40, self.sfxId, (byte) 0, 80);
							self.effectSpawned = true;
						}
					}
					else {
						GameScreen.drawEffect(self.owner.getMana(), self.owner.type, self.owner);
						self.target.onAttackedBy(self.owner);
						EffectList.addFrontSprite(self.actionCode, self.target.posX, self.target.posY - self.target.getAttack() / 2);
						self.finished = true;
						showDamageText(self.sfxId, 0, self.target.posX, self.target.posY - self.target.getAttack() / 2, self.owner.posX > self.target.posX ? -1 : 1);
						if (self.sfxId == 0) {
							self.ended = true;
						}

						self.owner.refreshStats();
						// A target whose lives reach zero or below hands over the owner's reward.
						// A survivor receives onCollide instead.
						if (self.target.getLives() <= 0) {
							Actor2.equipItem(self.target, self.owner.reward);
						}
						else {
							self.target.onCollide(self.owner);
						}
					}
				}

				if (actionFor(self.owner.type, self.owner.action) != -1) {
					self.actionCode = actionFor(self.owner.type, self.owner.action);
					self.hasAction = true;
				}

				return;
			}

			// Once in reach the lock stays set, so the owner keeps attacking even if the target
			// moves away.
			if (Trig.distance(self.owner.posX, self.owner.posY, self.target.posX, self.target.posY) < self.range || self.locked) {
				self.locked = true;
				self.owner.lastX = self.owner.posX;
				self.owner.lastY = self.owner.posY;
				self.stepX = 0;
				self.stepY = 0;
				// Phase 7 and the facing point are set only on the first locked tick. Later ticks
				// leave lastX and lastY at the owner's own position.
				if (self.owner.phase != 7) {
					self.owner.action = 0;
					self.owner.phase = 7;
					self.owner.lastX = self.target.posX;
					self.owner.lastY = self.target.posY;
				}

				if (self.hasAction) {
					self.target.setVisible(true);
					if (self.actionCode == 2) {
						if (self.owner.action == 3) {
							GameScreen.drawEffect(self.owner.getMana(), self.owner.type, self.owner);
							self.finished = true;
						}

						if (!self.effectSpawned) {
							GameScreen.addLaserEffect(80, self.owner, self.target, self.owner.posX, self.owner.posY - 40, self.sfxId, (byte) 0, 80);
							self.effectSpawned = true;
						}
					}
					else {
						GameScreen.drawEffect(self.owner.getMana(), self.owner.type, self.owner);
						self.target.onAttackedBy(self.owner);
						self.target.onCollide(self.owner);
						EffectList.addFrontSprite(self.actionCode, self.target.posX, self.target.posY - self.target.getAttack() / 2);
						self.finished = true;
						showDamageText(self.sfxId, 0, self.target.posX, self.target.posY - 40);
						self.owner.refreshStats();
						if (self.target.getLives() <= 0) {
							Actor2.equipItem(self.target, self.owner.reward);
						}
					}
				}

				if (actionFor(self.owner.type, self.owner.action) != -1) {
					self.actionCode = actionFor(self.owner.type, self.owner.action);
					self.hasAction = true;
				}
			}

			if (!self.locked) {
				// step towards the target until it is within range
				self.dx = self.target.posX - self.owner.posX;
				self.dy = self.target.posY - self.owner.posY;
				self.angle = Trig.atan2(self.dx, self.dy);
				// Each step is speed times the cosine or sine, shifted right 10 bits. With speed
				// 15 the owner moves about 15 pixels per tick along the line to the target.
				self.stepX = self.speed * Trig.cos(self.angle) >> 10;
				self.stepY = self.speed * Trig.sin(self.angle) >> 10;
				self.owner.state = Trig.directionTo(self.owner, self.target);
				self.owner.action = 0;
				self.owner.phase = 6;
				self.owner.lastX = self.target.posX;
				self.owner.lastY = self.target.posY;
				self.owner.posX += self.stepX;
				self.owner.posY += self.stepY;
				self.owner.move();
			}
		}
		else {
			// With no target left, a battling owner is stopped in place before its phase is reset
			// to 0.
			if (GameScreen.battleActive) {
				self.stepX = 0;
				self.stepY = 0;
				self.owner.lastX = self.owner.posX;
				self.owner.lastY = self.owner.posY;
			}

			self.owner.phase = 0;
			self.finished = true;
		}

	}
}
