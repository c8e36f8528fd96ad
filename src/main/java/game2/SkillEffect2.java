/*
 * A sprite plays one of several skill effects, chosen by a mode byte, on its own copy of the
 * caster's target list. The constructor copies the targets and calls resetPhase once. Most modes
 * act right away there and set done. Modes 0, 2, 3, 4, 5 and 10 instead keep state that update
 * advances each tick and render draws. The moving modes step the sprite, and sometimes the owner,
 * toward the current target with fixed-point trig until it is within one step, then take the next
 * queued target. Static tables indexed by owner direction give mode 1 its projectile offsets and
 * angles.
 */
package game2;

import game2.code.main.GameMain;

public final class SkillEffect2 extends Sprite
{
	// Projectile start offsets by owner direction.
	private static byte[] dirOffsetX;
	private static byte[] dirOffsetY;
	// Projectile spread offsets and angles for effect type 1.
	private static byte[] spreadX;
	private static byte[] spreadY;
	/**
	 * One row for each owner direction 0 to 3. Mode 1 reads only the first four columns of a row.
	 */
	private static short[][] spreadAngles;

	// Trail animation drawn by effect type 0.
	private SkillEffect skillEffect;
	/**
	 * Actor whose position, visibility, direction and labelOffset the effect drives. Mode 0 hides
	 * it and later restores it.
	 */
	private Actor owner;
	// Entities still to be hit.
	private ObjectList targets;
	/**
	 * Point mode 0 is steering toward. If it is null on an update, the effect ends and the owner
	 * is restored.
	 */
	private Particle path;
	// Transforms cycled while effect type 10 rises.
	private int[] transformSequence;
	/**
	 * Next index into sequence, used once per arrival in mode 0 and wrapped back to 0.
	 */
	private int sequenceIndex;
	private int dx;
	private int dy;
	private int angle;
	/**
	 * Step length per tick for the moving modes. Mode 4 uses it as the rise and fall increment.
	 * Mode 5 halves it each tick.
	 */
	private int speed;

	/**
	 * Owner position saved when mode 0 starts, written back when mode 0 ends.
	 */
	private int ownerX;
	private int ownerY;
	/**
	 * Mode 5's lift so far. It grows by speed until it reaches 80.
	 */
	private int offset;
	/**
	 * Mode 5's growing drop step and mode 10's growing fall speed.
	 */
	private int step;
	/**
	 * Row of the sprite sheet to draw. It cycles 0 to 3 in modes 0 and 3 and 0 to 1 in mode 4.
	 */
	private int frame;
	/**
	 * Countdown: mode 4 counts ticks on the ground, mode 5 counts pause ticks before the drop.
	 */
	private int hits;
	private short effectId;
	private byte mode;
	/**
	 * In mode 0, the number of arrivals that still show hit text. It starts at the target count
	 * passed in, before any duplication.
	 */
	private byte charges;

	/**
	 * Transform argument passed to drawRegion in mode 10.
	 */
	private int frameOffset;
	private int seqIndex;
	// Positions matching the queued targets.
	private ObjectList paths = new ObjectList();

	/**
	 * Current destination of the moving sprite.
	 */
	private int targetX;
	private int targetY;
	/**
	 * Mode 2 ticks left before the next shot may start.
	 */
	private int cooldown;
	/**
	 * Mode 0 arrival count. The effect ends once it exceeds maxHits.
	 */
	private int hitCount;
	private int maxHits;
	/**
	 * Mode 2: set when the last shot is fired, switching from shooting to the dive.
	 */
	private boolean reachedTarget;
	private boolean finished;
	/**
	 * Mode 4: the owner has peaked and is falling. Mode 5: the drop has started. Neither mode
	 * clears it again.
	 */
	private boolean released;

	/**
	 * Mode 10 vertical velocity added to spriteY each tick. Mode 5 lift value applied during the
	 * drop.
	 */
	private int reachedY;
	private int[] startOffset;

	static
	{
		Static.regClass(64);
		// The tables must exist before any mode 1 effect is built. After clearTables, initTables
		// has to run again.
		initTables();
	}

	/**
	 * Starts at the caster's position and runs the setup for the given mode at once, so instant
	 * modes are already done on return.
	 */
	public SkillEffect2(Actor caster, ObjectList targets, byte effectype)
	{
		this.transformSequence = new int[]{0, 5, 3, 6};
		// X offsets for repeated hits on a single target.
		this.startOffset = new int[]{-10, 0, 10, 0};

		spriteX = caster.posX;
		this.spriteY = caster.posY;
		this.owner = caster;
		this.targets = new ObjectList();
		// Copies the entries so that the removals below do not change the caller's list.
		for (int i = 0; i < targets.size(); i++)
		{
			this.targets.add((Entity)targets.get(i));
		}
		this.mode = effectype;
		resetPhase();
	}

	/**
	 * Always uses mode 0. Each arrival also takes the next value of sequence as the frame and hit
	 * text.
	 */
	public SkillEffect2(Actor caster, ObjectList targets, byte effectype, int[] sequence)
	{
		this.transformSequence = new int[]{0, 5, 3, 6};
		// X offsets for repeated hits on a single target.
		this.startOffset = new int[]{-10, 0, 10, 0};

		spriteX = caster.posX;
		this.spriteY = caster.posY;
		this.owner = caster;
		this.targets = new ObjectList();
		for (int i = 0; i < targets.size(); i++)
		{
			this.targets.add((Entity)targets.get(i));
		}
		this.mode = 0;
		this.sequence = sequence;
		resetPhase();
	}

	/**
	 * Sets up the chosen mode once. Modes that only fire effects, events or hits do so here and
	 * set done, leaving nothing for update.
	 */
	private void resetPhase()
	{
		switch (mode)
		{
			case 0:
			{
				// Skill could be cancelled if owner is not ready.
				if (!this.owner.isReady())
				{
					done = true;
					return;
				}

				// Taken before the list is grown below, so only the original target count of
				// arrivals shows hit text.
				this.charges = (byte)this.targets.size();
				this.ownerX = this.owner.posX;
				this.ownerY = this.owner.posY;
				this.skillEffect = new SkillEffect(127, '\0');
				this.effectId = 25;
				this.speed = 25;

				this.owner.setVisible(false);
				// Repeat hits on a single target at shifted positions.
				if (this.targets.size() == 1)
				{
					Entity target = (Entity)this.targets.get(0);
					if (target != null)
					{
						// Leaves the same entity in the list five times. Its four offsets sum to
						// zero, so its posX ends where it started.
						for (int i = 0; i < 4; i++)
						{
							target.posX += this.startOffset[i];
							this.targets.add(target);
						}
					}
				}	
				// Moving effect through two targets.
				if (this.targets.size() == 2)
				{
					Entity targetA = (Entity)this.targets.get(0);
					Entity targetB = (Entity)this.targets.get(1);
					if (targetA != null && targetB != null)
					{
						this.targets.add(targetB);
						this.targets.add(targetA);
					}
				}

				Entity target;
				// The first entry becomes the current target. Each remaining entry gets a point in
				// paths at the same index, so the two lists stay parallel.
				if ((target = (Entity)this.targets.get(0)) != null)
				{
					this.path = new Particle(target.posX, target.posY);
					this.targetX = this.path.x;
					this.targetY = this.path.y;
					this.target = target;
					this.targets.remove(target);
				}
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity next;
					if ((next = (Entity)this.targets.get(i)) != null)
					{
						Particle point = new Particle(next.posX, next.posY);
						this.paths.add(point);
					}
				}
				// Example: two targets give A, B, B, A. A is taken first and three points remain,
				// so maxHits is 3 and the fourth arrival ends the effect.
				this.maxHits = this.paths.size();
			}
			break;
			case 1:
			{
				// Fires four projectiles at each target.
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy = (Entity)this.targets.get(i);
					for (int j = 0; j < 4; j++)
					{
						EffectFactory.addProjectileEffect(15, this.owner, enemy, spriteX + dirOffsetX[this.owner.direction] + spreadX[j], this.spriteY + dirOffsetY[this.owner.direction] + spreadY[j], 0, (byte)0, spreadAngles[this.owner.direction][j]);
					}
				}
				done = true;
			}
			break;
			case 2:
			{
				// Takes the screen's selected target if it is among the targets, otherwise the
				// first entry. A selected target missing from the list leaves target unset, and
				// the effect ends.
				if (GameMain.GameScreen.target != null)
				{
					for (int i = 0; i < this.targets.size(); i++)
					{
						Entity target;
						if ((target = (Entity)this.targets.get(i)) != null)
						{
							if (target.equals(GameMain.GameScreen.target))
							{
								this.target = target;
								this.targetX = this.target.posX;
								this.targetY = this.target.posY;
								this.targets.remove(target);
								break;
							}
						}
					}
				}
				else
				{
					Entity target = null;
					if ((target = (Entity)this.targets.get(0)) != null)
					{
						this.target = target;
						this.targetX = this.target.posX;
						this.targetY = this.target.posY;
						this.targets.remove(target);
					}
				}
				// Take a pose in front of the target.
				if (this.target != null)
				{
					// Puts the owner on the target's row, 80 px to the side it came from. Example:
					// owner x 100, target x 300 gives owner x 220 and direction 3. Raising
					// labelOffset to 60 starts the shooting phase in update.
					this.owner.posY = this.target.posY;
					this.owner.posX = (short)(this.target.posX + (this.target.posX > this.owner.posX ? -80 : 80));
					this.owner.direction = (short)(this.target.posX > this.owner.posX ? 3 : 2);
					this.owner.labelOffset = 60;
					this.speed = 20;
				}
				else
				{
					done = true;
				}
			}
			break;
			case 3:
			{
				// Uses the same choice of first target as mode 2. A sprite then chases each target
				// in turn.
				this.effectId = 18;
				this.speed = 20;
				if (GameMain.GameScreen.target != null)
				{
					for (int i = 0; i < this.targets.size(); i++)
					{
						Entity target;
						if ((target = (Entity)this.targets.get(i)) != null)
						{
							if (target.equals(GameMain.GameScreen.target))
							{
								this.target = target;
								this.targetX = this.target.posX;
								this.targetY = this.target.posY;
								this.targets.remove(target);
								break;
							}
						}
					}
				}
				else
				{
					Entity target = null;
					if ((target = (Entity)this.targets.get(0)) != null)
					{
						this.target = target;
						this.targetX = this.target.posX;
						this.targetY = this.target.posY;
						this.targets.remove(target);
					}
				}
				if (this.target == null)
				{
					done = true;
				}
			}
			break;
			case 4:
			{
				this.owner.setVisible(false);
				// Ten ground ticks before mode 4 finishes.
				this.hits = 10;
				this.effectId = 47;
			}
			break;
			case 5:
			{
				if (GameMain.GameScreen.target != null)
				{
					for (int i = 0; i < this.targets.size(); i++)
					{
						Entity target;
						if ((target = (Entity)this.targets.get(i)) != null)
						{
							if (target.equals(GameMain.GameScreen.target))
							{
								this.target = target;
								this.targets.remove(target);
								break;
							}
						}
					}
				}
				else
				{
					Entity target = null;
					if ((target = (Entity)this.targets.get(0)) != null)
					{
						this.target = target;
						this.targetX = this.target.posX;
						this.targetY = this.target.posY;
						this.targets.remove(target);
					}
				}
				// Moves the chosen target to the end of the list so it is still lifted and hit
				// with the others.
				if (this.target != null)
				{
					this.targets.add(this.target);
				}
				// When the screen target is set but not found among the targets, this.target
				// remains null here and the direction is kept.
				if (this.target != null)
				{
					this.owner.direction = Trig.directionTo(this.owner, this.target);
				}
				// Starts the lift with a step of 40, halved every tick.
				this.speed = 40;
				this.offset = 0;
				this.step = 10;
				this.hits = 3;
			}
			break;
			case 6:
				break;
			case 7:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						// Queues one event from the owner to each target.
						EffectFactory.enqueueEvent(this.owner.posX, this.owner.posY, enemy.posX, enemy.posY, this.owner, enemy);
					}
				}
				done = true;
			}
			break;
			case 8:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						// Clears each target's effects before it takes the hit.
						EffectFactory.clearTargetEffects(enemy);
						enemy.receiveHit(this.owner);
					}
				}
				SpriteManager.addEffect(33, this.owner.posX, this.owner.posY);
				done = true;
			}
			break;
			case 9:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						SpriteManager.addOwnedEffect(55, enemy.posX, enemy.posY, this.owner);
						enemy.receiveHit(this.owner);
						// The owner ends up at the last target.
						if (i == this.targets.size() - 1)
						{
							this.owner.posX = enemy.posX;
							this.owner.posY = enemy.posY;
						}
					}
				}
				this.owner.setVisible(false);
				done = true;
			}
			break;
			case 10:
			{
				// The assignment yields 34, so the test is always true and this setup always runs.
				if ((this.effectId = 34) != 0)
				{
					// Start beside the owner, on a random side.
					int shift = 38;
					// An even roll starts the sprite 38 px left of the owner, an odd roll 38 px
					// right.
					if (ClientUtilities.rand(0, 10) % 2 == 0)
					{
						shift = -38;
					}
					this.spriteX = this.owner.posX + shift;
					this.spriteY = this.owner.posY;
					// An upward speed of 15 that slows by 1 each tick, so the sprite rises 15 + 14
					// + ... + 1 = 120 px.
					this.reachedY = -15;
					this.step = 0;
				}
			}
			break;
			case 11:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						// Modes 11, 13 to 17 send one fixed event code to every non-null target
						// and finish at once.
						enemy.onEvent(9, 0, 0);
					}
				}
				done = true;
			}
			break;
			case 12:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						EffectFactory.addLinkEffect(this.owner.posX, this.owner.posY, this.owner, enemy, 0, 80, 81, 82, 53, 0, 20);
					}
				}
				done = true;
			}
			break;
			case 13:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						enemy.onEvent(76, 0, 0);
					}
				}
				done = true;
			}
			break;
			case 14:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						enemy.onEvent(11, 0, 0);
					}
				}
				done = true;
			}
			break;
			case 15:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						enemy.onEvent(53, 0, 0);
					}
				}
				done = true;
			}
			break;
			case 16:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity target;
					if ((target = (Entity)this.targets.get(i)) != null)
					{
						target.onEvent(13, -96, 0);
					}
				}
				done = true;
			}
			break;
			case 17:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity target;
					if ((target = (Entity)this.targets.get(i)) != null)
					{
						target.onEvent(12, 0, 0);
					}
				}
				done = true;
			}
			break;
			case 18:
			{
				for (int i = 0; i < this.targets.size(); i++)
				{
					Entity enemy;
					if ((enemy = (Entity)this.targets.get(i)) != null)
					{
						// Places each target effect 200 px to the left of its enemy.
						GameMain.GameScreen.addTargetEffect(enemy.posX - 200, enemy.posY, enemy, 0, 20, 0, 73);
					}
				}
				done = true;
			}
			break;
		}
	}

	/**
	 * Draws only in modes 0, 3, 4 and 10. Sheets are vertical strips, so frame times the frame
	 * height selects the row.
	 */
	public final void render(ScaledGraphics g)
	{
		try
		{
			switch (mode)
			{
				case 0:
				{
					if (skillEffect != null)
					{
						skillEffect.drawAt(g, spriteX, spriteY);
					}
				}
				break;
				case 1:
					break;
				case 2:
					break;
				case 3:
				{
					if (Sprites.getImage(this.effectId) != null)
					{
						g.drawRegion(Sprites.getImage(this.effectId), 0, this.frame * Sprites.getFrameHeight(this.effectId), Sprites.getFrameWidth(this.effectId), Sprites.getFrameHeight(this.effectId), 0, spriteX, this.spriteY, 3);
					}
				}
				break;
				case 4:
				{
					// The image shows only while the owner is raised. It is drawn labelOffset px
					// above the sprite, so it vanishes on landing.
					if (this.owner.labelOffset > 0)
					{
						if (Sprites.getImage(this.effectId) != null)
						{
							g.drawRegion(Sprites.getImage(this.effectId), 0, this.frame * Sprites.getFrameHeight(this.effectId), Sprites.getFrameWidth(this.effectId), Sprites.getFrameHeight(this.effectId), 0, spriteX, this.spriteY - this.owner.labelOffset, 3);
						}
					}
				}
				break;
				case 6:
					break;
				case 7:
					break;
				case 8:
					break;
				case 9:
					break;
				case 10:
				{
					if (Sprites.getImage(this.effectId) != null)
					{
						g.drawRegion(Sprites.getImage(this.effectId), 0, this.frame * Sprites.getFrameHeight(this.effectId), Sprites.getFrameWidth(this.effectId), Sprites.getFrameHeight(this.effectId), this.frameOffset, spriteX, this.spriteY, 3);
					}
				}
				break;
			}
		}
		catch (Exception ex)
		{
			// Logs the mode and the trail's kind, so a bad frame does not escape render.
			System.out.println("LOI SKILL new_effect_skill: " + this.mode + " >> " + ((this.skillEffect != null) ? (int)this.skillEffect.kind : 0));
			ex.printStackTrace();
		}
	}


	/**
	 * Advances the current mode by one tick. A finished effect does nothing.
	 */
	public final void update()
	{
		if (done) return;
		boolean xReached, yReached;

		int i;
		switch (mode)
		{
			case 0:
			{
				if (skillEffect != null)
				{
					skillEffect.advanceFrame();
				}
				// A null path means setup found no target, so the owner is put back and shown.
				if (this.path == null)
				{
					done = true;
					this.owner.posX = (short)this.ownerX;
					this.owner.posY = (short)this.ownerY;
					this.owner.moveState = 0;
					this.owner.setVisible(true);
				}
				if (++this.frame > 3)
				{
					this.frame = 0;
				}
				if (this.path != null)
				{
					this.targetX = this.path.x;
					this.targetY = this.path.y;
					this.dx = (short)(this.targetX - spriteX);
					// Aims 5 px above the point. Trig values are scaled by 1024, so at angle cos
					// 1024 and speed 25 the step is 25 * 1024 >> 10 = 25 px.
					this.dy = (short)(this.targetY - 5 - spriteY);
					// Step toward the target; trig values are fixed point (1024 = 1.0).
					this.angle = (short)Trig.angleTo(this.dx, this.dy);
					int moveX = (short)(this.speed * Trig.cos(this.angle) >> 10);
					int moveY = (short)(this.speed * Trig.sin(this.angle) >> 10);
					spriteX += moveX;
					spriteY += moveY;
					// Sync to owner.posX or Y
					this.owner.posX += moveX;
					this.owner.posY += moveY;
					xReached = false;
					yReached = false;
					// The reach test compares the remaining distance with the size of the step, so
					// the sprite snaps to the point once it is within one step of it, from either
					// side.
					if ((short)Math.abs(spriteX - this.targetX) <= Math.abs(moveX))
					{
						spriteX = (short)this.targetX;
						xReached = true;
					}
					if ((short)Math.abs(spriteY - this.targetY) <= Math.abs(moveY))
					{
						spriteY = (short)this.targetY;
						yReached = true;
					}
					// Example: x 100, target 120, step 25 gives x 125. The remaining 5 is within
					// 25, so x snaps to 120.
					if (xReached && yReached)
					{
						this.hitCount++;
						spriteX = this.targetX;
						spriteY = this.targetY;
						// Each arrival uses the next sequence value. With length 3, the indices
						// run 0, 1, 2, 0.
						if (this.sequence != null && this.sequence.length > 0)
						{
							this.currentFrame = this.sequence[this.sequenceIndex];
							if (++this.sequenceIndex > this.sequence.length - 1)
							{
								this.sequenceIndex = 0;
							}
						}
						SpriteManager.addEffect(59, this.targetX, this.targetY);
						// A target with no hp left is replaced. Otherwise it takes damage.
						if (this.target.getHp() <= 0)
						{
							Actor2.replaceActor(this.target, this.owner.speed);
						}
						else
						{
							this.target.onHit(this.damage);
						}
						if (this.charges > 0)
						{
							if (this.currentFrame == 0)
							{
								flag = true;
							}
							// Show the hit text above the target.
							Sprite.showHitText(this.currentFrame, 0, this.targetX, this.targetY - 10);
							this.charges--;
						}
						// Takes the next target and point from the front of both lists together,
						// keeping them parallel.
						if (this.targets.size() > 0)
						{
							this.path = null;
							this.target = null;
							this.target = (Entity)this.targets.get(0);
							this.path = (Particle)this.paths.get(0);
							if (this.path != null)
							{
								this.targetX = this.path.x;
								this.targetY = this.path.y;
							}
							this.targets.remove(0);
							this.paths.remove(0);
						}
						else
						{
							this.done = true;
							this.owner.posX = (short)this.ownerX;
							this.owner.posY = (short)this.ownerY;
							this.owner.moveState = 0;
							this.target = null;
							this.path = null;
							this.owner.setVisible(true);
							this.paths = null;
							this.targets = null;
						}
					}
				}
				// Stops after more arrivals than queued points, restoring the owner as on a normal
				// finish.
				if (this.hitCount > this.maxHits)
				{
					this.done = true;
					this.owner.posX = (short)this.ownerX;
					this.owner.posY = (short)this.ownerY;
					this.owner.moveState = 0;
					this.target = null;
					this.path = null;
					this.owner.setVisible(true);
					this.paths = null;
					this.targets = null;
					return;
				}
			}
			break;
			case 1:
				break;
			case 2:
			{
				if (this.target == null)
				{
					this.owner.labelOffset = 0;
					this.done = true;
					return;
				}
				if (this.cooldown > 0)
				{
					this.cooldown--;
				}
				// Shooting phase: the owner is raised, the cooldown is over and the dive has not
				// begun. State 0 plays the attack animation, and state 2 fires an arc from above
				// the owner.
				if (this.owner.labelOffset > 0 && this.cooldown <= 0 && !this.reachedTarget)
				{
					if (this.owner.moveState != 7)
					{
						this.owner.moveState = 7;
						this.owner.state = 0;
					}
					if (this.owner.state == 0)
					{
						EffectFactory.playAttackAnimation(this.owner.direction, this.owner.aim, this.owner);
					}
					if (this.owner.state == 2)
					{
						EffectFactory.addArcEffect(0, this.owner, this.target, this.owner.posX, this.owner.posY - 40 - this.owner.labelOffset, 0, (byte)0, 18);
						this.owner.state = 0;
						// With more than one target left, it shoots the next one after 5 ticks.
						// With none left, it dives at the current target. With exactly one, it
						// takes that one and dives.
						if (this.targets.size() > 1)
						{
							this.target = null;
							this.target = (Entity)this.targets.get(0);
							this.targetX = this.target.posX;
							this.targetY = this.target.posY;
							this.targets.remove(0);
							this.cooldown = 5;
						}
						else if (this.targets.size() == 0)
						{
							this.reachedTarget = true;
						}
						else if (this.targets.size() <= 1)
						{
							this.target = null;
							this.target = (Entity)this.targets.get(0);
							if (this.target != null)
							{
								this.targetX = this.target.posX;
								this.targetY = this.target.posY;
								this.targets.remove(0);
								this.reachedTarget = true;
							}
						}
					}
				}
				if (this.reachedTarget)
				{
					// The path is recomputed from the target's current position each tick, so the
					// dive follows a moving target. labelOffset falls by the vertical step's
					// distance and stops at 0.
					if (this.target != null)
					{
						this.targetX = this.target.posX;
						this.targetY = this.target.posY;
						this.dx = (short)(this.targetX - spriteX);
						this.dy = (short)(this.targetY - 5 - spriteY);
						this.angle = (short)Trig.angleTo(this.dx, this.dy);
						int moveX = (short)(this.speed * Trig.cos(this.angle) >> 10);
						int moveY = (short)(this.speed * Trig.sin(this.angle) >> 10);
						this.owner.posX += moveX;
						this.owner.posY += moveY;
						spriteX += moveX;
						spriteY += moveY;
						if (this.owner.labelOffset > 0)
						{
							this.owner.labelOffset -= Geometry.distance(moveY);
						}
						if (this.owner.labelOffset < 0)
						{
							this.owner.labelOffset = 0;
						}
						this.owner.direction = Trig.directionTo(this.owner, this.target);

						xReached = false;
						yReached = false;
						if ((short)Math.abs(spriteX - this.targetX) <= Math.abs(moveX))
						{
							spriteX = (short)this.targetX;
							xReached = true;
						}
						if ((short)Math.abs(spriteY - this.targetY) <= Math.abs(moveY))
						{
							spriteY = (short)this.targetY;
							yReached = true;
						}
						// On arrival the owner snaps to the target and effect 55 plays at half the
						// target's height.
						if (xReached && yReached)
						{
							spriteX = this.targetX;
							spriteY = this.targetY;
							this.owner.posX = (short)this.targetX;
							this.owner.posY = (short)this.targetY;
							SpriteManager.addEffect(55, this.targetX, this.targetY - this.target.getHeight() / 2);
							this.done = true;
							this.owner.labelOffset = 0;
							return;
						}
					}
				}
			}
			break;
			case 3:
			{
				if (++this.frame > 3)
				{
					this.frame = 0;
				}
				// Chases the target's current position, not the position it had at setup.
				if (this.target != null)
				{
					if (this.target != null)
					{
						this.targetX = this.target.posX;
						this.targetY = this.target.posY;
					}
					this.dx = (short)(this.targetX - spriteX);
					this.dy = (short)(this.targetY - 5 - spriteY);
					this.angle = (short)Trig.angleTo(this.dx, this.dy);
					int moveX = (short)(this.speed * Trig.cos(this.angle) >> 10);
					int moveY = (short)(this.speed * Trig.sin(this.angle) >> 10);
					spriteX += moveX;
					spriteY += moveY;

					xReached = false;
					yReached = false;
					if ((short)Math.abs(spriteX - this.targetX) <= Math.abs(moveX))
					{
						spriteX = (short)this.targetX;
						xReached = true;
					}
					if ((short)Math.abs(spriteY - this.targetY) <= Math.abs(moveY))
					{
						spriteY = (short)this.targetY;
						yReached = true;
					}
					if (xReached && yReached)
					{
						spriteX = this.targetX;
						spriteY = this.targetY;
						SpriteManager.addEffect(54, this.targetX, this.targetY - this.target.getHeight() / 2);
						// Takes the next target from the front of the list, or ends when none
						// remain.
						if (this.targets.size() > 0)
						{
							this.target = null;
							this.target = (Entity)this.targets.get(0);
							this.targetX = this.target.posX;
							this.targetY = this.target.posY;
							this.targets.remove(0);
						}
						else
						{
							this.done = true;
						}
					}
				}
			}
			break;
			case 4:
			{
				if (++this.frame >= 2)
				{
					this.frame = 0;
				}
				// Owner moves upward
				if (this.owner.labelOffset < 120 && !this.released)
				{
					this.owner.labelOffset += this.speed;
					this.speed += 5;
				}
				// Owner switches to descending state
				if (this.owner.labelOffset >= 120 && !this.released)
				{
					this.released = true;
					this.speed = 5;
				}
				// Owner begins to fall
				if (this.released)
				{
					// The fall from 140 goes 135, 115, 80, 30, then lands. released stays set, so
					// each later tick lands again and takes one from hits. Ten ground ticks end
					// the effect.
					this.owner.labelOffset -= this.speed;
					this.speed += 15;
					// Owner has landed
					if (this.owner.labelOffset <= 10)
					{
						this.owner.labelOffset = 0;		
						
						this.hits--;
						
						if (this.hits <= 0)
						{
							Sprites.spawnEffect(this.owner.posX, this.owner.posY - 30, 4);
							this.done = true;
							this.owner.state = 0;
							this.owner.moveState = 2;
							// When the bounce ends, an arc goes from the owner to every target.
							for (i = 0; i < this.targets.size(); i++)
							{
								Entity enemy = (Entity)this.targets.get(i);
								EffectFactory.addArcEffect(0, this.owner, enemy, this.owner.posX, this.owner.posY - 30, 0, (byte)0, 48);
							}
							this.owner.setVisible(true);
						}
						// Landing effect, played once
						if (!this.finished)
						{
							this.finished = true;
							SpriteManager.addEffect(59, this.owner.posX, this.owner.posY);
						}
					}
				}
			}
			break;
			case 5:
			{
				// The lift halves each tick: offsets applied are 0, 40, 60, 70, 75, 77. Once speed
				// reaches 0, events are queued and the drop begins.
				if (this.speed > 0)
				{
					for (i = 0; i < this.targets.size(); i++)
					{
						Entity target;
						if ((target = (Entity)this.targets.get(i)) != null)
						{
							if (target.getCount() < 80)
							{
								target.setLevel(this.offset);
							}
						}
					}
				}
				if (this.offset < 80)
				{
					this.offset += this.speed;
				}
				if (this.speed > 0)
				{
					this.speed /= 2;
				}
				// released is set only if some target is non-null, so an all-null list repeats
				// this block every tick.
				if (this.speed <= 0 && !this.released)
				{
					for (i = 0; i < this.targets.size(); i++)
					{
						Entity enemy;
						if ((enemy = (Entity)this.targets.get(i)) != null)
						{
							EffectFactory.enqueueEvent(this.owner.posX, this.owner.posY - 40, enemy.posX, enemy.posY - enemy.getCount(), this.owner, enemy);
							this.released = true;
						}
					}
					Sprites.spawnEffect(this.owner.posX, this.owner.posY - 40, 30);
					this.speed = 0;
					// Y-Start position for the effect to travel
					this.reachedY = 80;
				}
				// After 3 pause ticks the drop applies 80, 70, 55, 35, 10, then -20. At that point
				// each target is set to 0 and the effect ends.
				if (this.released)
				{
					if (this.hits >= 0)
					{
						this.hits--;
					}
					if (this.hits < 0)
					{
						for (i = 0; i < this.targets.size(); i++)
						{
							Entity enemy;
							if ((enemy = (Entity)this.targets.get(i)) != null)
							{
								enemy.setLevel(this.reachedY);
								if (this.reachedY <= 0)
								{
									enemy.setLevel(0);
									this.done = true;
								}
							}
						}
						this.reachedY -= this.step;
						this.step += 5;
					}
				}
			}
			break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				break;
			case 10:
			{
				// Adds the velocity first and then changes it. The rise cycles the transform
				// sequence, advancing every third game tick.
				spriteY += this.reachedY;
				if (this.reachedY <= 0)
				{
					this.reachedY++;
					this.frameOffset = this.transformSequence[this.seqIndex];
					if (GameMain.frameTick % 3 == 0)
					{
						this.seqIndex++;
					}
					if (this.seqIndex > this.transformSequence.length - 1)
					{
						this.seqIndex = 0;
					}
				}
				// Once the velocity passes 0, it grows by a rising step, going 1, 2, 4, 7 and so
				// on, until it exceeds 40. Then the two end effects spawn 16 px above the sprite.
				if (this.reachedY > 0)
				{
					this.reachedY += this.step;
					this.step++;
					this.frameOffset = 0;
				}
				if (this.reachedY > 40 && !this.finished)
				{
					this.reachedY = 0;
					this.done = true;
					Sprites.spawnEffectWithMode(this.spriteX, this.spriteY - 16, 27, 0);
					Sprites.spawnEffect(this.spriteX, this.spriteY - 16, 43);
				}
			}
			break;
		}
	}

	/**
	 * Builds the direction tables used by mode 1. It runs from the static initializer and can run
	 * again after clearTables.
	 */
	public static void initTables()
	{
		dirOffsetX = new byte[]{-2, 2, -8, 8};
		dirOffsetY = new byte[]{-10, -30, -10, -10};
		spreadX = new byte[]{0, 20, 20, 0, 0, 20, 20, 20, 20};
		spreadY = new byte[]{0, 0, 0, 20, 20, 20, 20, 20, 20};
		spreadAngles = new short[][]
		{
			new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225, 225},
			new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45},
			new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315, 315},
			new short[]{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225, 225}
		};
	}

	/**
	 * Drops the direction tables. initTables must run before the next mode 1 effect.
	 */
	public static void clearTables()
	{
		dirOffsetX = null;
		dirOffsetY = null;
		spreadX = null;
		spreadY = null;
		spreadAngles = null;
	}
}
