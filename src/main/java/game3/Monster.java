/*
 * Runs one map monster as a per-tick state machine kept in the inherited tier byte, with a
 * template looked up by monster id supplying its name, speed, sprite frames and skill animations.
 * The id constructor builds it from the template, then init(Spawn) places it and sets its hit
 * points, group and respawn delay; after that tick and draw run every frame. attack, startAttack,
 * startSkill, onAttacked, knockback and die move it between tiers from outside, and tick's switch
 * then walks, chases, attacks, blinks out, waits and respawns. One random source shared by all
 * instances drives facing, wander direction and idle timing.
 */
package game3;

import game.code.main.MainCanvas;

/**
 * Tiers 1, 5 and 8 are treated as not alive by isAlive, moveTo, returnHome and the knockback step
 * in tick; each other tier that tick handles has its own case in the switch.
 */
public class Monster extends Actor2 {
	/**
	 * Only compared in the shown code: while it is -1 the idle wander may start, and a value above
	 * -1 would send tiers 2 and 7 straight to moveToTarget.
	 */
	private int pathStep = -1;
	/**
	 * Half-size of the wander box, re-rolled with MathUtil.randomInRange(16, 32) each time a
	 * wander starts.
	 */
	private short wanderRadius = 40;
	/**
	 * Destination for moveTo and for the direct walk that tick runs when health is -1.
	 */
	public short targetX;
	public short targetY;
	public short frameTick;
	public short velX;
	public short velY;
	private short spawnId;
	/**
	 * Wander destination read by moveToTarget; if either coordinate is 0 the walk is cancelled
	 * back to tier 0.
	 */
	private short stepX;
	/**
	 * Point beside the target that tier 6 walks to before attacking, set by startAttack,
	 * startSkill and attack.
	 */
	public short chaseX;
	public short chaseY;
	private short stepY;
	/**
	 * Spawn point; in battle, moving more than 160 from it drops the target and sends the monster
	 * home in tier 7.
	 */
	public short originX;
	public short originY;
	/**
	 * Entities hit by the current attack; updateAttack creates one BattleEffect per non-null
	 * entry, using the damage at the same index of damageValues.
	 */
	public ObjectList targets = new ObjectList();
	/**
	 * Picks the attack approach: 1 teleports beside the target, 0 chases to a point 16 away,
	 * others chase 40 away or attack in place; 4 and 5 are built with stunned false and armor 0.
	 */
	public byte behavior;
	/**
	 * Chosen by die from MathUtil.randomInt(3); 0 makes updateDeath blink in place, above 0 it
	 * first slides by dashX and dashY.
	 */
	private byte knockbackMode;
	public short attackType;
	private int idleTimer;
	private int idleInterval;
	/**
	 * -100 means no wander direction has been taken yet, so the first draw is never swapped.
	 */
	private short lastDirection = -100;
	/**
	 * Counts ticks while stunned is false and barOffset is at most 0; past 15, tick sets stunned
	 * back to true.
	 */
	private int noAggroTicks;
	byte attackCount;
	/**
	 * Position kept before the behaviour-1 teleport; tier 12 puts the monster back here.
	 */
	public short savedX;
	public short savedY;
	/**
	 * Decremented each tick while 0 or more; updateDeath waits while it is above 0, and draw keeps
	 * showing tier 8 until it reaches 0.
	 */
	public int hitStun;
	/**
	 * Cycles 0, 1, 2 every second frame and picks the 14-pixel row of the target marker drawn
	 * under the selected monster.
	 */
	public int markerFrame;
	/**
	 * onAttacked only moves this to now plus 1500 ms once the previous value has passed.
	 */
	private long nextAttackTime;
	/**
	 * Set by init; the periodic report in tick is then sent only while currentHp exceeds maxHp.
	 */
	private boolean isSummon;
	/**
	 * Key into MonsterTemplate.dataRegistry, looked up as its decimal text, so id 12 reads the
	 * entry "12".
	 */
	short monsterId;
	/**
	 * Position saved when a knockback starts; once the knockback decays to zero, tick calls moveTo
	 * with it.
	 */
	private short prevX;
	private short prevY;
	/**
	 * Created by the static block, set to null by clears and created again by cinitclone, so
	 * cinitclone must run after clears before any constructor or tick draws from it.
	 */
	private static RandomSource rng;
	public boolean isFrozen = false;
	/**
	 * Damage per target index, filled by setDamageValues; outside battle updateAttack reads index
	 * 0 or the target's index.
	 */
	public int[] damageValues;
	/**
	 * Template name kept apart from name so init appends a group suffix to it rather than to an
	 * already suffixed name.
	 */
	private String baseName;
	byte animRow = 0;
	byte flip = 0;
	byte frameIndex;
	private boolean respawnAllowed = true;
	public Entity target;
	/**
	 * Skill index from startSkill; updateAttack uses it as the first index into the template's
	 * frames table.
	 */
	byte facing3 = 0;
	private boolean pushing;
	private short labelOffset;
	private boolean spriteLoaded;
	private long deathTime;
	private long lastReportTime;
	/**
	 * Holds -2, -1, 0, 1, 2; in the shown code only its length is read, as the bound of a random
	 * draw in tier 0.
	 */
	private byte[] knockbackSteps;
	private short pushTimer;
	private int pushVelX;
	private int pushVelY;
	private byte frameStep;
	private byte monsterClass;
	private String displayName;
	/**
	 * Per-tick slide applied by updateDeath in knockback modes above 0; die computes it from the
	 * killer's direction.
	 */
	private int dashX;
	private int dashY;
	/**
	 * Added to the drawn y of the body and shadow; die sets it to 3..6 for sliding deaths and
	 * respawn clears it.
	 */
	int jumpOffset;
	/**
	 * Counts slide ticks; once it reaches moveDuration, updateDeath also counts down lifeTicks.
	 */
	private int moveTicks;
	private int moveDuration;
	/**
	 * Blink counter for dying; die sets it to 10 and updateDeath hides the monster on odd values
	 * and shows it on even ones.
	 */
	private byte lifeTicks;
	public boolean visible;

	static {
		// Passes 9 to Static.regClass, then creates the shared random source before any instance
		// can use it.
		Static.regClass(9);
		cinitclone();
	}

	/**
	 * Seeds the shared generator with the current time in milliseconds.
	 */
	public static void cinitclone() {
		Monster.rng = new RandomSource(SystemUtil.nowMillis());
	}

	/**
	 * Sets only field defaults; with monsterId left at 0 and no template lookup, later calls read
	 * whatever the registry holds for "0".
	 */
	public Monster() {
		short[] angles = new short[7];
		angles[1] = 45;
		angles[2] = 90;
		angles[3] = 135;
		angles[4] = 180;
		angles[5] = 225;
		angles[6] = 270;
		this.pushing = false;
		this.labelOffset = 0;
		this.spriteLoaded = false;
		this.lastReportTime = SystemUtil.nowMillis();
		byte[] steps = new byte[5];
		steps[0] = -2;
		steps[1] = -1;
		steps[3] = 1;
		steps[4] = 2;
		this.knockbackSteps = steps;
		this.pushTimer = 0;
		short[] offsetsX = {-16, 16, 8, -8, 12, -12, 20, -20};
		short[] offsetsY = {-16, 16, 8, -8, 12, -12, 20, -20};
		this.frameStep = 0;
		int[] shifts = {5, -5, 16, -16};
		this.monsterClass = 2;
		this.displayName = "";
	}

	/**
	 * The template for the id must be in the registry, since its name and armor are read directly;
	 * in preview the behaviour and attack type come from the template's monsterType instead of its
	 * own fields.
	 */
	public Monster(final int monsterIdIn) {
		short[] angles = new short[7];
		angles[1] = 45;
		angles[2] = 90;
		angles[3] = 135;
		angles[4] = 180;
		angles[5] = 225;
		angles[6] = 270;
		this.pushing = false;
		this.labelOffset = 0;
		this.spriteLoaded = false;
		this.lastReportTime = SystemUtil.nowMillis();
		byte[] steps = new byte[5];
		steps[0] = -2;
		steps[1] = -1;
		steps[3] = 1;
		steps[4] = 2;
		this.knockbackSteps = steps;
		this.pushTimer = 0;
		short[] offsetsX = {-16, 16, 8, -8, 12, -12, 20, -20};
		short[] offsetsY = {-16, 16, 8, -8, 12, -12, 20, -20};
		this.frameStep = 0;
		int[] shifts = {5, -5, 16, -16};
		this.monsterClass = 2;
		this.displayName = "";
		this.layer = 1;
		this.monsterId = (short) monsterIdIn;
		this.spawnId = (short) monsterIdIn;
		this.dead = false;
		this.facing = (byte) Monster.rng.nextInt(4);
		this.idleInterval = MathUtil.randomInRange(10, 20);
		this.tier = 0;
		this.idleTimer = 0;
		this.velY = 0;
		this.velX = 0;
		this.frameTick = 0;
		MonsterTemplate template = (MonsterTemplate) MonsterTemplate.dataRegistry.get(new StringBuilder().append(monsterIdIn).toString());
		this.name = template.name;
		this.baseName = this.name;
		// Placeholder hit points until init copies spawn.hp into currentHp and maxHp.
		this.currentHp = 100;
		this.stunned = true;
		this.visible = true;
		this.armor = template.armor;
		if (!GameMap.isPreview()) {
			this.behavior = template.behavior;
			this.attackType = template.attackType;
		} else {
			// For example monsterType 3 gives behaviour 2 and attack type 7, and an unlisted type
			// such as 50 falls to the default of behaviour 2 and 26; the cases that set behaviour
			// 0 or 1 keep attackType at 0.
			switch (template.monsterType) {
			case 0: {
				this.behavior = 2;
				this.attackType = 26;
				break;
			}
			case 1:
			case 11:
			case 15:
			case 16:
			case 33: {
				this.behavior = 0;
				break;
			}
			case 2:
			case 4:
			case 5:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
			case 17:
			case 19:
			case 21:
			case 22:
			case 26:
			case 31:
			case 34:
			case 35:
			case 37:
			case 39:
			case 40:
			case 41:
			case 43:
			case 44: {
				this.behavior = 1;
				break;
			}
			case 3: {
				this.behavior = 2;
				this.attackType = 7;
				break;
			}
			case 6: {
				this.behavior = 2;
				this.attackType = 27;
				break;
			}
			case 7: {
				this.behavior = 2;
				this.attackType = 25;
				break;
			}
			case 18: {
				this.behavior = 2;
				this.attackType = 2;
				break;
			}
			case 20: {
				this.behavior = 2;
				this.attackType = 4;
				break;
			}
			case 23: {
				this.behavior = 2;
				this.attackType = 25;
				break;
			}
			case 24: {
				this.behavior = 2;
				this.attackType = 21;
				break;
			}
			case 25: {
				this.behavior = 2;
				this.attackType = 0;
				break;
			}
			case 27: {
				this.behavior = 2;
				this.attackType = 27;
				break;
			}
			case 28: {
				this.behavior = 2;
				this.attackType = 5;
				break;
			}
			case 29: {
				this.behavior = 2;
				this.attackType = 17;
				break;
			}
			case 30: {
				this.behavior = 2;
				this.attackType = 9;
				break;
			}
			case 32: {
				this.behavior = 2;
				this.attackType = 7;
				break;
			}
			case 36: {
				this.behavior = 2;
				this.attackType = 24;
				break;
			}
			case 38: {
				this.behavior = 2;
				this.attackType = 20;
				break;
			}
			case 42: {
				this.behavior = 2;
				this.attackType = 11;
				break;
			}
			case 45: {
				this.behavior = 2;
				this.attackType = 1;
				break;
			}
			case 72: {
				this.behavior = 2;
				this.attackType = -1;
				break;
			}
			case 77: {
				this.behavior = 2;
				this.attackType = 31;
				break;
			}
			default: {
				this.behavior = 2;
				this.attackType = 26;
				break;
			}
			}
		}
		// armor is used as the step per tick in every walk, so 0 leaves these behaviours in place,
		// and stunned false makes canAct fail.
		if (this.behavior == 5 || this.behavior == 4) {
			this.stunned = false;
			this.armor = 0;
		}
	}

	public final int getBehavior() {
		return this.behavior;
	}

	/**
	 * Tier 4 holds for about six ticks in tick and then returns to idle unless behaviour is 4 or
	 * 5; clearing noAggroTicks delays the next re-enable check.
	 */
	public final void onAttacked(final Entity entity) {
		this.target = entity;
		this.tier = 4;
		this.frameTick = 0;
		this.noAggroTicks = 0;
		if (!this.isFrozen && this.nextAttackTime - SystemUtil.nowMillis() < 0L) {
			this.nextAttackTime = SystemUtil.nowMillis() + 1500L;
		}
	}

	/**
	 * Not clamped: currentHp can go below zero, and tick in battle turns any value of 0 or less
	 * into tier 8.
	 */
	public final void takeDamage(final int n) {
		this.currentHp -= n;
	}

	/**
	 * Needs a non-null target except for behaviour 1. Each axis of the chase point picks its sign
	 * separately with randomInt(10) < 5, so for behaviour 0 with the target at (100, 100) the
	 * point is one of (84 or 116, 84 or 116).
	 */
	public final void startAttack() {
		if (this.tier == 12) {
			return;
		}
		if (this.behavior == 1) {
			this.tier = 11;
			this.savedX = this.posX;
			this.savedY = this.posY;
		} else if (this.behavior == 0) {
			this.tier = 6;
			this.chaseX = (short) (this.target.posX + (MathUtil.randomInt(10) < 5 ? 16 : -16));
			this.chaseY = (short) (this.target.posY + (MathUtil.randomInt(10) < 5 ? 16 : -16));
		} else {
			this.tier = 6;
			this.chaseX = (short) (this.target.posX + (MathUtil.randomInt(10) < 5 ? 40 : -40));
			this.chaseY = (short) (this.target.posY + (MathUtil.randomInt(10) < 5 ? 40 : -40));
		}
		// A health of -1 skips the walk and starts the attack in place.
		if (this.health == -1) {
			this.tier = 3;
		}
		this.velY = 0;
		this.velX = 0;
		this.frameTick = 0;
		this.attackCount = 0;
		this.attackCount = 0;
	}

	/**
	 * The skill is stored before the tier-12 check, so getSkillIndex reports it even when the call
	 * is ignored. Unlike startAttack, behaviours other than 0 and 1 go straight to tier 3 here,
	 * and the walk is chosen only when health is above 0 or exactly -2.
	 */
	public void startSkill(final int skill) {
		this.facing3 = (byte) skill;
		this.visible = true;
		if (this.tier == 12) {
			return;
		}
		this.frameStep = 0;
		if (this.health > 0 || this.health == -2) {
			if (this.behavior == 1) {
				this.savedX = this.posX;
				this.savedY = this.posY;
				this.tier = 11;
			} else if (this.behavior == 0) {
				this.tier = 6;
				this.chaseX = (short) (this.target.posX + (MathUtil.randomInt(10) < 5 ? 16 : -16));
				this.chaseY = (short) (this.target.posY + (MathUtil.randomInt(10) < 5 ? 16 : -16));
			} else {
				this.tier = 3;
			}
		}
		if (this.health == -1) {
			this.tier = 3;
			// With health -1 the skill number also replaces the attack type used by updateAttack.
			this.attackType = (short) skill;
		}
		this.velY = 0;
		this.velX = 0;
		this.frameTick = 0;
		this.attackCount = 0;
	}

	public final short getSkillIndex() {
		return this.facing3;
	}

	/**
	 * Reads the first Frame of the template's item list; a flyHeight of -5 or lower counts as
	 * flying.
	 */
	public final boolean isFlying() {
		ObjectList frameList = new ObjectList();
		final MonsterTemplate template;
		if ((template = (MonsterTemplate) MonsterTemplate.dataRegistry.get(new StringBuilder().append(this.monsterId).toString())) != null) {
			frameList = template.getItemList();
		}
		final Frame frame;
		if ((frame = (Frame) frameList.get(0)) != null && frame.flyHeight <= -5) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as isFlying; for example a flyHeight of -12 returns -12, while -3 returns 0.
	 */
	public final int getFlyHeight() {
		ObjectList frameList = new ObjectList();
		final MonsterTemplate template;
		if ((template = (MonsterTemplate) MonsterTemplate.dataRegistry.get(new StringBuilder().append(this.monsterId).toString())) != null) {
			frameList = template.getItemList();
		}
		final Frame frame;
		if ((frame = (Frame) frameList.get(0)) != null && frame.flyHeight <= -5) {
			return frame.flyHeight;
		}
		return 0;
	}

	/**
	 * Nothing is drawn in tier 8 once hitStun has run out, or while visible is false. The order is
	 * labels, target marker, renderBase, shadow, body, renderBehind, contact overlay, then
	 * Actor2's own drawing; any exception while drawing is caught inside this method.
	 */
	@Override
	public void draw(final ScaledGraphics g) {
		if (this.tier == 8 && this.hitStun <= 0) {
			return;
		}
		if (!this.visible) {
			return;
		}
		ObjectList frameList = new ObjectList();
		final MonsterTemplate current;
		if ((current = (MonsterTemplate) MonsterTemplate.dataRegistry.get(new StringBuilder().append(this.monsterId).toString())) != null) {
			frameList = current.getItemList();
		}
		if (frameList.size() == 0) {
			return;
		}
		try {
			this.drawLabels(g);
			final Frame current2 = (Frame) frameList.get(0);
			if (current2 != null) {
				final byte spriteIndex = current2.spriteIndex;
				if (MainCanvas.game.target != null && this.equals(MainCanvas.game.target)) {
					g.drawRegion(GameState.monsterSprites, 0, this.markerFrame * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
				}
				this.renderBase(g, this.getFlyHeight());
				final MonsterTemplate monsterTemplate;
				if ((monsterTemplate = (MonsterTemplate) MonsterTemplate.dataRegistry
						.get(new StringBuilder().append(this.monsterId).toString())) != null) {
					// Width and height are filled from the first frame only while one of them is
					// still 0.
					if (this.width == 0 || this.height == 0) {
						this.width = current2.getWidth();
						this.height = current2.getHeight();
					}
					final byte tier = this.tier;
					if (spriteIndex > -1) {
						byte[] array = current2.getOffsets(current2.frameIndex(this.frameIndex, tier, this.animRow));
						// In tier 3 with skill frames, updateAttack has already set frameIndex to
						// a raw frame, so it is used directly instead of being mapped by tier and
						// row.
						if (tier == 3 && monsterTemplate.frames != null && monsterTemplate.frames.length > 0) {
							array = current2.getOffsets(this.frameIndex);
						}
						// Flying monsters get a shadow whenever canDodge holds; ground monsters
						// only when they are not in contact.
						if (this.isFlying()) {
							if (this.canDodge()) {
								g.drawImage(GameState.shadowFrames[spriteIndex], this.posX + array[0],
										this.posY - this.altitude + this.jumpOffset + array[1], 0);
							}
						} else if (!this.inContact && this.canDodge()) {
							g.drawImage(GameState.shadowFrames[spriteIndex], this.posX + array[0],
									this.posY - this.altitude + this.jumpOffset + array[1], 0);
						}
					}
					if (this.canDodge()) {
						if (tier == 3 && monsterTemplate.frames != null && monsterTemplate.frames.length > 0) {
							current2.draw(g, this.frameIndex, this.posX,
									this.posY - this.altitude - this.barOffset + this.jumpOffset, this.flip,
									monsterTemplate.getPalette());
						} else {
							current2.draw(g, current2.frameIndex(this.frameIndex, tier, this.animRow), this.posX,
									this.posY - this.altitude - this.barOffset + this.jumpOffset, this.flip,
									monsterTemplate.getPalette());
						}
					}
				}
			}
			this.renderBehind(g, this.getFlyHeight());
			// The overlay alternates between two 20-pixel rows every two frames; an offset of 40
			// picks the second pair when tier is not 0 and facing is neither 0 nor 1.
			if (this.inContact && !this.isFlying()) {
				final int n4 = this.tier != 0 && this.facing != 1 && this.facing != 0 ? 40 : 0;
				g.drawRegion(GameState.bgImage2, 0,
						n4 + MainCanvas.frameCounter / 2 % 2 * 20, 44, 20, 0, this.posX, this.posY, 3);
			}
			super.draw(g);
		} catch (Exception ex) {
			final String s = " loi ne monster: "
					+ this.depth
					+ " > "
					+ this.monsterId
					+ " >> "
					+ ex.toString();
		}
	}

	/**
	 * The name is drawn twice, in the small font one pixel to the right and then in the large
	 * font, at posY minus height minus barOffset plus labelOffset, since the two 15s cancel.
	 */
	public final void drawLabels(final ScaledGraphics g) {
		if (!this.displayName.equals("")) {
			Font.small.drawText(g, this.displayName, this.posX + 1, this.posY + 15 - (this.height + 15) - this.barOffset + this.labelOffset, 2, false);
			Font.large.drawText(g, this.displayName, this.posX, this.posY + 15 - (this.height + 15) - this.barOffset + this.labelOffset, 2, false);
		}
		// Each status in 0..6 owns three 12-pixel frames picked by frameCounter / 3 % 3; status 2
		// at frameCounter 7 reads row 12 * (6 + 2) = 96, drawn 15 pixels below the name.
		if (this.statusEffect >= 0 && this.statusEffect <= 6) {
			g.drawRegion(GameState.statusIcons, 0, 12 * (this.statusEffect * 3 + MainCanvas.frameCounter / 3 % 3), 12, 12, 0, this.posX, this.posY + 30 - (this.height + 15) - this.barOffset + this.labelOffset, 3);
		}
	}

	public final void attackTargets(final ObjectList list, final int n) {
	}

	/**
	 * Tier 1 makes isAlive false and keeps tick from applying knockback or the battle death check.
	 */
	public final void kill() {
		this.currentHp = 0;
		this.reset2Base();
		this.tier = 1;
	}

	/**
	 * Ignored in tiers 8, 1 and 5; within 50 of home the monster walks back in tier 7, otherwise
	 * it jumps home with effect 81 shown at both ends.
	 */
	public final void returnHome() {
		this.target = null;
		if (this.tier == 8 || this.tier == 1 || this.tier == 5) {
			return;
		}
		if (Distance.between(this.posX, this.posY, this.homeX, this.homeY) <= 50) {
			this.tier = 7;
			return;
		}
		Effects.spawnEffect(this.posX, this.posY, 81);
		this.posX = this.homeX;
		this.posY = this.homeY;
		this.tier = 0;
		Effects.spawnEffect(this.posX, this.posY, 81);
	}

	/**
	 * Called once per tick in tier 3. With skill frames in the template it plays
	 * frames[facing3][animRow] one entry per tick; otherwise it counts frameTick and applies
	 * damage in rounds counted by attackCount.
	 */
	public void updateAttack() {
		final MonsterTemplate current;
		if ((current = (MonsterTemplate) MonsterTemplate.dataRegistry.get(new StringBuilder().append(this.monsterId).toString())) != null
				&& current.frames != null && current.frames.length > 0) {
			final byte[] array = current.frames[this.facing3][this.animRow];
			this.frameIndex = array[this.frameStep];
			++this.frameStep;
			System.out.println(new StringBuilder().append("frame: ").append(this.frameIndex).append(" ").append(this.frameStep).append(" ").append(array.length).toString());
			// With a row of 4 entries, the fourth call reads the last entry, makes frameStep 4 and
			// then resets frameIndex, frameStep and tier to 0 on that same tick.
			if (this.frameStep > array.length - 1) {
				this.frameStep = 0;
				this.frameIndex = 0;
				this.tier = 0;
			}
			return;
		}
		++this.frameTick;
		// Three finished rounds end the attack at the start of the next call.
		if (this.attackCount > 2) {
			this.tier = 0;
			return;
		}
		// Negative health other than -2 sends one BattleEffect covering every target when
		// frameTick reaches 6, then returns to idle.
		if (this.health < 0 && this.health != -2) {
			if (this.frameTick >= 6) {
				EffectList.addFrontBattleEffect(new BattleEffect(this.attackType, this, this.targets, this.damageValues));
				this.tier = 0;
			}
			if (this.frameTick > 6) {
				this.frameTick = 0;
			}
			return;
		}
		if (this.frameTick > 6) {
			// Only behaviours 2 and 3, and only in round 0, send the damage; behaviour 1 ends here
			// on the tick after its hit, since frameTick passes 6 then.
			if (this.behavior != 2 && this.behavior != 3 || this.attackCount != 0) {
				if (this.behavior == 1) {
					this.tier = 0;
				}
			} else if (this.targets.size() > 0) {
				for (int i = 0; i < this.targets.size(); ++i) {
					final Entity entity;
					if ((entity = (Entity) this.targets.get(i)) != null) {
						int n;
						// In battle each target takes 200..250; otherwise damageValues must have
						// at least as many entries as targets.
						if (GameState.battleActive) {
							n = MathUtil.randomInRange(200, 250);
						} else {
							n = this.damageValues[i];
						}
						EffectList.addFrontBattleEffect(new BattleEffect(this.behavior, this.attackType, this, entity, n));
						if (i == 0) {
							this.target = entity;
						}
					}
				}
			} else {
				int n;
				if (GameState.battleActive) {
					n = 200;
				} else {
					n = this.damageValues[0];
				}
				final BattleEffect battleEffect = new BattleEffect(this.behavior, this.attackType, this, this.target, n);
				// Attack type 21 goes to the back effect list, every other type to the front.
				if (this.attackType == 21) {
					EffectList.addBackBattleEffect(battleEffect);
				} else {
					EffectList.addFrontBattleEffect(battleEffect);
				}
			}
			if (this.health == -1) {
				this.tier = 0;
			}
			this.frameTick = 0;
			++this.attackCount;
		}
		// Runs on the tick frameTick reaches 6 in round 0, showing the damage 35 above the target
		// and spawning effect 30.
		if (this.behavior == 1 && this.frameTick > 5 && this.attackCount == 0) {
			int n;
			if (GameState.battleActive) {
				n = 200;
			} else {
				n = this.damageValues[0];
			}
			MainCanvas.game.showDamage(new StringBuilder().append("-").append(n).toString(), 2,
					this.target.posX, this.target.posY - 35, -1, -2);
			if (this.target != null) {
				this.target.reset();
			}
			Effects.spawnEffect(this.target.posX, this.target.posY - 35, 30);
		}
		// Behaviour 0 resets frameTick at 6, so the branch above never fires for it; damage is
		// shown only in round 0 and the third increment ends the attack on the next call.
		if (this.behavior == 0 && this.frameTick > 5) {
			int n;
			if (GameState.battleActive) {
				n = 200;
			} else {
				n = this.damageValues[0];
			}
			if (this.attackCount == 0) {
				MainCanvas.game.showDamage(new StringBuilder().append("-").append(n).toString(), 2,
						this.target.posX, this.target.posY - 15, -1, -2);
				this.target.reset();
				Effects.spawnEffect(this.target.posX, this.target.posY - 20, 30);
			}
			if (this.tier != 0 && this.attackCount > 2) {
				this.tier = 0;
			}
			this.frameTick = 0;
			++this.attackCount;
		}
	}

	/**
	 * Wraps the frame within the row for the current tier and animRow; with a 4-frame row, 3
	 * becomes 0.
	 */
	public void advanceFrame() {
		ObjectList list = new ObjectList();
		final MonsterTemplate current;
		if ((current = (MonsterTemplate) MonsterTemplate.dataRegistry.get(new StringBuilder().append(this.monsterId).toString())) != null) {
			list = current.getItemList();
		}
		if (list.size() > 0) {
			final Frame frame = (Frame) list.get(0);
			final byte tier = this.tier;
			this.frameIndex = (byte) ((this.frameIndex + 1) % frame.getRow(tier, this.animRow).frames.length);
		}
	}

	/**
	 * The work runs inside a try whose exceptions are caught, so super.tick still runs unless tier
	 * 8 returns early. Timers, push and aggro come first, then the health -1 walk, the tier
	 * switch, knockback, effects and the battle death check.
	 */
	@Override
	public void tick() {
		if (this.tier != 5 && this.tier != 8 && this.tier != 1 && !this.visible) {
			this.visible = true;
		}
		if (MainCanvas.frameCounter % 2 == 0) {
			this.markerFrame = (this.markerFrame + 1) % 3;
		}
		try {
			if (this.hitStun >= 0) {
				--this.hitStun;
			}
			// Altitude falls by 5 while 0 or more, so 7 becomes 2 and then -3, where it stops.
			if (this.altitude >= 0) {
				this.altitude -= 5;
			}
			// While the timer lasts, the monster moves against the push velocity, which shrinks by
			// 1 per tick; a blocked tile moves it half the velocity the other way and sets
			// pushing, which stops further push moves until the timer runs out.
			if (this.pushTimer >= 0) {
				if (!GameMap.isBlocked(this.posX - this.pushVelX, this.posY - this.pushVelY, 2) && !this.pushing) {
					this.posX -= this.pushVelX;
					this.posY -= this.pushVelY;
					--this.pushVelX;
					--this.pushVelY;
				} else {
					this.posX += this.pushVelX / 2;
					this.posY += this.pushVelY / 2;
					this.pushing = true;
				}
				// Being more than 36 from the target ends the push at once.
				if (this.target != null
						&& Distance.between(this.posX, this.posY, this.target.posX, this.target.posY) > 36) {
					this.pushVelX = 0;
					this.pushVelY = 0;
					this.pushTimer = 0;
				}
				--this.pushTimer;
			} else {
				this.pushing = false;
			}
			if (!this.stunned && this.barOffset <= 0) {
				++this.noAggroTicks;
			}
			if (GameState.battleActive && Distance.between(this.originX, this.originY, this.posX, this.posY) > 160
					&& this.tier != 7 && !this.isFrozen) {
				this.target = null;
				this.tier = 7;
			}
			if (this.noAggroTicks > 15 && this.behavior != 4 && this.behavior != 5 && this.health != -1) {
				this.noAggroTicks = 0;
				this.stunned = true;
			}
			this.advanceFrame();
			// Sends a report for depth at most once every 15 seconds.
			if ((!this.isSummon || this.currentHp > this.maxHp)
					&& SystemUtil.nowMillis() - this.lastReportTime > 15000L) {
				this.lastReportTime = SystemUtil.nowMillis();
				MainCanvas.game.reports.request(this.depth);
			}
			// The first time a template entry for spawnId exists, its armor replaces the speed and
			// its palette is loaded if missing.
			if (MathUtil.templates != null && MathUtil.templates[this.spawnId] != null && !this.spriteLoaded) {
				if (MathUtil.templates != null && MathUtil.templates[this.spawnId] == null) {
					MathUtil.templates[this.spawnId] = new MonsterTemplate();
					final PacketSender sender = PacketSender.getInstance();
					final DataPacket packet = PacketSender.newPacket((byte) 100);
					try {
						packet.getOutput().writeByte(0);
						packet.getOutput().writeShort(this.spawnId);
						sender.connection.send(packet);
						packet.close();
					} catch (Exception ex) {
					}
				}
				System.currentTimeMillis();
				this.spriteLoaded = true;
				this.armor = MathUtil.templates[this.spawnId].armor;
				if (MathUtil.templates[this.spawnId].getPalette() == null) {
					MathUtil.templates[this.spawnId].load();
				}
			}
			// Walks one axis at a time by armor pixels per tick, x before y, snapping an axis when
			// close: with armor 4, an x gap of 4 snaps but a y gap of 4 does not, since y uses a
			// strict test.
			if (this.health == -1 && this.tier != 3 && this.canAct()) {
				if (this.targetX == this.posX && this.targetY == this.posY) {
					this.tier = 0;
				} else {
					boolean b2 = false;
					boolean b3 = false;
					final int abs = Math.abs(this.posX - this.targetX);
					final int abs2 = Math.abs(this.posY - this.targetY);
					if (abs <= this.armor) {
						this.posX = this.targetX;
						b2 = true;
					}
					if (abs2 < this.armor) {
						this.posY = this.targetY;
						b3 = true;
					}
					// Standing on a blocked tile makes the monster jump to the target with effect
					// 81 and stop.
					if (GameMap.isBlocked(this.posX, this.posY, 2)) {
						Effects.spawnEffect(this.posX, this.posY, 81);
						this.posX = this.targetX;
						this.posY = this.targetY;
						b2 = true;
						b3 = true;
						this.tier = 0;
					}
					final int between = Distance.between(this.posX, this.posY, this.targetX, this.targetY);
					// Stops when both axes snapped or within 25 of the target.
					if (b2 && b3 || between <= 25) {
						this.velY = 0;
						this.velX = 0;
						this.frameTick = 0;
						this.tier = 0;
					} else if (this.posX < this.targetX) {
						this.posX += this.armor;
						this.facing = 3;
					} else if (this.posX > this.targetX) {
						this.posX -= this.armor;
						this.facing = 2;
					} else if (this.posY > this.targetY) {
						this.posY -= this.armor;
						this.facing = 1;
					} else if (this.posY < this.targetY) {
						this.facing = 0;
						this.posY += this.armor;
					}
					this.updateFacing((int) this.targetX, (int) this.targetY);
				}
			}
			switch (this.tier) {
			case 0: {
				// An idle monster with a target turns toward it; without one it turns to the
				// player only within 80.
				if (this.target != null && this.health != -1 && this.stunned) {
					if (this.posX > this.target.posX) {
						this.facing = 2;
					} else {
						this.facing = 3;
					}
					this.updateFacing((int) this.target.posX, (int) this.target.posY);
				}
				if (this.target == null && this.stunned && Distance.between(this, GameState.player) <= 80) {
					this.updateFacing((int) GameState.player.posX, (int) GameState.player.posY);
				}
				if (this.stunned && this.health != -1) {
					Monster.rng.nextInt(this.knockbackSteps.length - 1);

					// Idle wander state
					++this.idleTimer;
					// A wander starts once idleTimer passes idleInterval.
					if (this.idleTimer > this.idleInterval && this.pathStep == -1) {
						this.wanderRadius = (short) MathUtil.randomInRange(16, 32);
						short leftBound, rightBound, topBound, bottomBound;

						// The box is centred on the midpoint between monster and target when there
						// is one, else on home; at x 100 with the target at 140 and radius 20 the
						// bounds are 100 and 140.
						if (this.target != null) {
							leftBound = (short) ((this.posX + this.target.posX) / 2 - this.wanderRadius);
							rightBound = (short) ((this.posX + this.target.posX) / 2 + this.wanderRadius);
							topBound = (short) ((this.posY + this.target.posY) / 2 - this.wanderRadius);
							bottomBound = (short) ((this.posY + this.target.posY) / 2 + this.wanderRadius);
						} else {
							leftBound = (short) (this.homeX - this.wanderRadius);
							rightBound = (short) (this.homeX + this.wanderRadius);
							topBound = (short) (this.homeY - this.wanderRadius);
							bottomBound = (short) (this.homeY + this.wanderRadius);
						}

						byte direction = (byte) Monster.rng.nextInt(4);
						// Avoid repeating the previous direction
						if (this.lastDirection != -100 && this.lastDirection == direction) {
							// A repeated draw is turned into its opposite, left with right and up
							// with down.
							if (direction == 2) {
								direction = 3;
							} else if (direction == 3) {
								direction = 2;
							} else if (direction == 1) {
								direction = 0;
							} else if (direction == 0) {
								direction = 1;
							}
						}
						if (direction == 2) { // Wander left
							this.stepX = leftBound;
							this.stepY = this.posY;
						} else if (direction == 3) { // Wander right
							this.stepX = rightBound;
							this.stepY = this.posY;
						} else if (direction == 1) { // Wander up
							this.stepX = this.posX;
							// The upward goal sits 15 beyond the box's top edge.
							this.stepY = (short) (topBound - 15);
						} else if (direction == 0) { // Wander down
							this.stepX = this.posX;
							this.stepY = bottomBound;
						}

						// Walk toward the wander point until a blocked tile is met
						final short destX = this.stepX;
						final short destY = this.stepY;
						final short speed = this.armor;
						int[] step;
						// Scans from the current position toward the goal in steps of armor and
						// stops before the first blocked tile; going down from y 100 to 130 with
						// armor 8 reaches 132, which is clamped to 130.
						findStep: {
							if (direction == 1) {
								int y = this.posY;
								int scanY = this.posY;
								while (true) {
									if (scanY <= destY) {
										if (y < destY) {
											y = destY;
										}
										step = new int[] { this.posX, y };
										break;
									}
									if (GameMap.isBlocked(destX, y - speed, 2)) {
										step = new int[] { destX, y };
										break;
									}
									y -= speed;
									scanY -= speed;
								}
							} else if (direction == 0) {
								int y = this.posY;
								for (int scanY = this.posY; scanY < destY; scanY += speed) {
									if (GameMap.isBlocked(destX, y + speed, 2)) {
										step = new int[] { destX, y };
										break findStep;
									}
									y += speed;
								}
								if (y > destY) {
									y = destY;
								}
								step = new int[] { this.posX, y };
							} else if (direction == 2) {
								int x = this.posX;
								for (int scanX = this.posX; scanX > destX; scanX -= speed) {
									if (GameMap.isBlocked(x - speed, destY, 2)) {
										step = new int[] { x, destY };
										break findStep;
									}
									x -= speed;
								}
								if (x < destX) {
									x = destX;
								}
								step = new int[] { x, this.posY };
							} else if (direction == 3) {
								int x = this.posX;
								for (int scanX = this.posX; scanX < destX; scanX += speed) {
									if (GameMap.isBlocked(x + speed, destY, 2)) {
										step = new int[] { x, destY };
										break findStep;
									}
									x += speed;
								}
								if (x > destX) {
									x = destX;
								}
								step = new int[] { x, this.posY };
							} else {
								step = new int[] { destX, destY };
							}
						}
						this.stepX = (short) step[0];
						this.stepY = (short) step[1];
						// Start moving toward the new point
						if (isPathClear(this.stepX, this.stepY) && !GameMap.isBlocked(this.posX, this.posY, 2)) {
							this.facing = direction;
							this.tier = 2;
							this.idleTimer = 0;
							this.lastDirection = direction;
						}
						if (GameMap.isBlocked(this.posX, this.posY, 2)) {
							this.tier = 7; // return home
						}
					}
				}
				break;
			}
			case 2:
			case 7: {
				// Tiers 2 and 7 stand still while stunned is false.
				if (!this.stunned) {
					break;
				}
				++this.frameTick;
				if (this.frameTick > 6) {
					this.frameTick = 0;
				}
				if (this.pathStep > -1) {
					this.moveToTarget();
					break;
				}
				// Walking home ends when both axes reach home or a unit covers home, and the next
				// idle lasts 20..30 ticks.
				if (this.tier == 7) {
					final short f3 = this.homeX;
					final short f2 = this.homeY;
					boolean b5 = false;
					boolean b6 = false;
					final int abs3 = Math.abs(this.posX - f3);
					final int abs4 = Math.abs(this.posY - f2);
					if (abs3 <= this.armor) {
						this.posX = f3;
						b5 = true;
					}
					if (abs4 < this.armor) {
						this.posY = f2;
						b6 = true;
					}
					if (b5 && b6 || !isPathClear(f3, f2)) {
						this.velY = 0;
						this.velX = 0;
						this.frameTick = 0;
						this.tier = 0;
						this.idleInterval = MathUtil.randomInRange(20, 30);
					} else if (this.posX < f3) {
						this.posX += this.armor;
						this.facing = 3;
					} else if (this.posX > f3) {
						this.posX -= this.armor;
						this.facing = 2;
					} else if (this.posY > f2) {
						this.posY -= this.armor;
						this.facing = 1;
					} else if (this.posY < f2) {
						this.facing = 0;
						this.posY += this.armor;
					}
					this.updateFacing((int) f3, (int) f2);
					break;
				}
				if (this.tier == 2) {
					this.moveToTarget();
				}
				break;
			}
			case 3: {
				this.updateAttack();
				break;
			}
			// Behaviours 4 and 5 stay in tier 4; the others go idle once frameTick passes 5.
			case 4: {
				++this.frameTick;
				if (this.frameTick > 5) {
					this.frameTick = 0;
					if (this.behavior != 4 && this.behavior != 5) {
						this.tier = 0;
					}
				}
				break;
			}
			// Positive velocity halves each tick, for example 8, 4, 2, 1, 0, while updateDeath
			// runs the blinking.
			case 5: {
				this.frameIndex = 3;
				++this.frameTick;
				this.posX += this.velX;
				this.posY += this.velY;
				this.velX >>= 1;
				this.velY >>= 1;
				this.updateDeath();
				break;
			}
			case 6: {
				if (this.target == null) {
					break;
				}
				final short f6 = this.chaseX;
				final short chaseY = this.chaseY;
				if (!this.canAct() || this.health == -1) {
					break;
				}
				boolean b8 = false;
				boolean b9 = false;
				final int abs5 = Math.abs(this.posX - f6);
				final int abs6 = Math.abs(this.posY - chaseY);
				// Chasing snaps within twice the step, for example within 8 for armor 4.
				if (abs5 <= this.armor << 1) {
					this.posX = f6;
					b8 = true;
				}
				if (abs6 < this.armor << 1) {
					this.posY = chaseY;
					b9 = true;
				}
				// A blocked ground tile, or behaviour 0 being 80 or more off on an axis, jumps the
				// monster to a diagonal 16 pixels off the chase point.
				if (GameMap.isBlocked(this.posX, this.posY, 2) && !this.isFlying()
						|| (abs5 >= 80 || abs6 >= 80) && this.behavior == 0) {
					Effects.spawnEffect(this.posX, this.posY, 81);
					int n6 = 16;
					int n7 = -16;
					// Even frames give (-16, +16), odd frames (+16, -16).
					if (MainCanvas.frameCounter % 2 == 0) {
						n6 = -16;
						n7 = 16;
					}
					this.posX = (short) (f6 + n6);
					this.posY = (short) (chaseY + n7);
					b8 = true;
					b9 = true;
				}
				// Behaviours 2 and 3 count as arrived when within 70 on either axis, so they
				// attack from range.
				if ((this.behavior == 2 || this.behavior == 3) && (abs5 <= 70 || abs6 <= 70)) {
					b8 = true;
					b9 = true;
				}
				if (abs5 <= 10 && abs6 <= 10 || b8 && b9) {
					if (this.posX > this.target.posX) {
						this.facing = 2;
					} else {
						this.facing = 3;
					}
					this.velY = 0;
					this.velX = 0;
					this.frameTick = 0;
					this.tier = 3;
					this.frameIndex = 0;
					if (this.target != null) {
						this.facing = Trig.facingTo(this, this.target);
					}
					this.lastDirection = this.facing;
				} else if (this.posX < f6) {
					this.posX += this.armor;
					this.facing = 3;
				} else if (this.posX > f6) {
					this.posX -= this.armor;
					this.facing = 2;
				} else if (this.posY > chaseY) {
					this.posY -= this.armor;
					this.facing = 1;
				} else if (this.posY < chaseY) {
					this.facing = 0;
					this.posY += this.armor;
				}
				this.updateFacing((int) f6, (int) chaseY);
				break;
			}
			// For health -1 or -2 outside preview, the monster becomes a ghost; the early returns
			// also skip knockback, effects and super.tick for this tick.
			case 8: {
				if (MainCanvas.game.target != null
						&& MainCanvas.game.target == this
						&& GameState.player.tier == 0) {
					MainCanvas.game.target = null;
				}
				if (this.health != -1 && this.health != -2 || GameMap.isPreview()) {
					if (!this.respawnAllowed) {
						this.ghost = true;
						return;
					}
					// deathTime passing brings the monster back at home through respawn.
					if (this.deathTime - SystemUtil.nowMillis() < 0L && this.respawnAllowed) {
						this.respawn();
					}
					break;
				}
				this.ghost = true;
				return;
			}
			// Appears diagonally 16 pixels from the target and starts the attack on the same tick;
			// target must be set.
			case 11: {
				Effects.spawnEffect(this.posX, this.posY, 81);
				int n9 = 16;
				int n10 = -16;
				if (MainCanvas.frameCounter % 2 == 0) {
					n9 = -16;
					n10 = 16;
				}
				this.posX = (short) (this.target.posX + n9);
				this.posY = (short) (this.target.posY + n10);
				this.tier = 3;
				break;
			}
			case 12: {
				Effects.spawnEffect(this.posX, this.posY, 81);
				this.posX = this.savedX;
				this.posY = this.savedY;
				this.tier = 0;
				break;
			}
			default:
				break;
			}
			// Knockback moves the monster each tick and shrinks by 1 toward 0 on each axis; a
			// blocked next tile cancels it. A start of (6, 0) moves 6, 5, 4, 3, 2, 1 pixels.
			if (this.tier != 8 && this.tier != 1 && this.tier != 5) {
				final int nextX = this.posX + this.knockbackX;
				final int nextY = this.posY + this.knockbackY;
				final int knockbackX = this.knockbackX;
				final int knockbackY = this.knockbackY;
				if (!GameMap.isBlocked(nextX, nextY, 2)) {
					this.posX += this.knockbackX;
					this.posY += this.knockbackY;
				} else {
					this.knockbackX = 0;
					this.knockbackY = 0;
				}
				if (this.knockbackX > 0) {
					--this.knockbackX;
				}
				if (this.knockbackX < 0) {
					++this.knockbackX;
				}
				if (this.knockbackY > 0) {
					--this.knockbackY;
				}
				if (this.knockbackY < 0) {
					++this.knockbackY;
				}
				// Only on the tick the knockback reaches zero, since the saved values show it was
				// non-zero before.
				if (this.knockbackX == 0 && this.knockbackY == 0 && (knockbackX != 0 || knockbackY != 0)) {
					this.moveTo(this.prevX, this.prevY);
				}
			}
			this.updateEffects();
			// In battle, hit points at 0 or below switch to tier 8 with deathTime set to now plus
			// health milliseconds.
			if (GameState.battleActive && this.currentHp <= 0 && this.tier != 5 && this.tier != 1 && this.tier != 8) {
				this.dead = false;
				this.lifeTicks = 0;
				this.frameTick = 0;
				if (this.tier != 8) {
					this.tier = 8;
					this.deathTime = System.currentTimeMillis() + this.health;
					this.dead = true;
				}
			}
		} catch (Exception ex2) {
		}
		super.tick();
	}

	/**
	 * Walks to stepX and stepY the same way tick walks home, snapping within armor and jumping
	 * diagonally off a blocked ground tile; arrival sets the next idle to 50..70 ticks and faces
	 * the target if there is one.
	 */
	private void moveToTarget() {
		if (!this.canAct()) {
			return;
		}
		if (this.health == -1) {
			return;
		}
		if (!this.stunned) {
			return;
		}
		final short f = this.stepX;
		final short f2 = this.stepY;
		if (this.canAct()) {
			if (f == 0 || f2 == 0) {
				this.tier = 0;
				return;
			}
			if (this.health != -1) {
				boolean b = false;
				boolean b2 = false;
				final int abs = Math.abs(this.posX - f);
				final int abs2 = Math.abs(this.posY - f2);
				if (abs <= this.armor) {
					this.posX = f;
					b = true;
				}
				if (abs2 < this.armor) {
					this.posY = f2;
					b2 = true;
				}
				if (GameMap.isBlocked(this.posX, this.posY, 2) && !this.isFlying()) {
					Effects.spawnEffect(this.posX, this.posY, 81);
					int n3 = 16;
					int n4 = -16;
					if (MainCanvas.frameCounter % 2 == 0) {
						n3 = -16;
						n4 = 16;
					}
					this.posX = (short) (f + n3);
					this.posY = (short) (f2 + n4);
					b = true;
					b2 = true;
				}
				if (b && b2) {
					this.velY = 0;
					this.velX = 0;
					this.frameTick = 0;
					this.tier = 0;
					if (this.target != null) {
						if (this.posX > this.target.posX) {
							this.facing = 2;
						} else {
							this.facing = 3;
						}
					}
					this.idleInterval = MathUtil.randomInRange(50, 70);
					if (this.target != null) {
						this.facing = Trig.facingTo(this, this.target);
					}
				} else if (this.posX < f) {
					this.posX += this.armor;
					this.facing = 3;
				} else if (this.posX > f) {
					this.posX -= this.armor;
					this.facing = 2;
				} else if (this.posY > f2) {
					this.posY -= this.armor;
					this.facing = 1;
				} else if (this.posY < f2) {
					this.facing = 0;
					this.posY += this.armor;
				}
				this.updateFacing((int) f, (int) f2);
			}
		}
	}

	/**
	 * Must follow the id constructor, since group names are built on baseName. posX and posY are
	 * assigned twice; the later values from spawn.x and spawn.y are kept, and targetX and targetY
	 * copy them so tick sees no pending move.
	 */
	public final void init(final Spawn spawn) {
		this.health = spawn.health;
		this.homeX = spawn.x;
		this.homeY = spawn.y;
		this.originX = spawn.x;
		this.originY = spawn.y;
		this.posX = spawn.posX;
		this.posY = spawn.posY;
		Monster.rng.nextInt(10);
		this.maxHp = (this.currentHp = spawn.hp);
		this.kind = spawn.kind;
		this.frameTick = 0;
		this.velX = 0;
		this.velY = 0;
		this.level = (byte) spawn.level;
		this.isSummon = true;
		this.posX = spawn.x;
		this.posY = spawn.y;
		this.targetX = this.posX;
		this.targetY = this.posY;
		this.solid = spawn.solid;
		this.group = spawn.group;
		this.locked = spawn.locked;
		if (this.group == 3) {
			this.name = new StringBuilder().append(this.baseName).append(" ").append(Strings.GROUP3_SUFFIX).toString();
		}
		if (this.group == 1) {
			this.name = new StringBuilder().append(this.baseName).append(" ").append(Strings.GROUP1_SUFFIX).toString();
		}
		// A spawn with no hit points starts in tier 8 and waits health milliseconds to respawn.
		if (this.currentHp <= 0) {
			this.currentHp = 0;
			this.tier = 8;
			this.deathTime = System.currentTimeMillis() + this.health;
			this.dead = true;
		}
		this.monsterClass = spawn.monsterClass;
		this.labelOffset = spawn.labelOffset;
		this.displayName = spawn.displayName;
	}

	/**
	 * Ignored in tiers 8, 1, 5 and 3; asking for the current target point again puts the monster
	 * in tier 0 instead.
	 */
	public final void moveTo(final short targetX, final short targetY) {
		if (this.tier == 8 || this.tier == 1 || this.tier == 5) {
			return;
		}
		if (this.tier == 3) {
			return;
		}
		if (this.targetX == targetX && this.targetY == targetY) {
			this.tier = 0;
			return;
		}
		if (!this.canAct()) {
			return;
		}
		this.targetX = targetX;
		this.targetY = targetY;
		this.tier = 2;
	}

	/**
	 * The first row guess comes from the point's y, then facing overrides it: only facing 3 flips
	 * the sprite, and monsterClass 3 uses row 2 for both side facings. Facing 2 with class 2 keeps
	 * the guess, so posY 50 toward y 80 gives row 0.
	 */
	private void updateFacing(final int n, final int n2) {
		this.animRow = (byte) ((this.posY > n2) ? 1 : 0);
		this.flip = (byte) ((this.posX - n > 0) ? 0 : 2);
		this.flip = (byte) 0;
		if (this.facing == 3) {
			this.flip = (byte) 2;
			if (this.monsterClass == 3) {
				this.animRow = 2;
			}
		} else if (this.facing == 2) {
			if (this.monsterClass == 3) {
				this.animRow = 2;
			}
		} else if (this.facing == 0) {
			this.animRow = 0;
		} else if (this.facing == 1) {
			this.animRow = 1;
		}
	}

	public final boolean isAttackable() {
		return true;
	}

	public final int getState() {
		return this.tier;
	}

	/**
	 * Whatever the argument, re-enables the monster and restarts the count that would do so again.
	 */
	public final void setActive(final boolean b2) {
		this.stunned = true;
		this.noAggroTicks = 0;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * The argument is not read; once in tier 8 the monster then becomes a ghost instead of
	 * respawning.
	 */
	public final void disableRespawn(final boolean b) {
		this.respawnAllowed = false;
	}

	/**
	 * A monster that is dead or dying is first reset home by respawn. The first list entry becomes
	 * the target when non-null, and a target must exist for the facing calls; only health above 0
	 * starts a chase.
	 */
	public final void attack(final ObjectList targets1) {
		if (this.currentHp <= 0 || this.tier == 1 || this.tier == 5 || this.tier == 8) {
			this.respawn();
		}
		this.targets = targets1;
		final Entity target;
		if ((target = (Entity) this.targets.get(0)) != null) {
			this.target = target;
		}
		this.facing = Trig.facingTo(this, this.target);
		this.updateFacing((int) this.target.posX, (int) this.target.posY);
		if (this.health > 0) {
			this.tier = 6;
			this.chaseX = (short) (this.target.posX + (MathUtil.randomInt(10) < 5 ? 16 : -16));
			this.chaseY = (short) (this.target.posY + (MathUtil.randomInt(10) < 5 ? 16 : -16));
		}
	}

	/**
	 * Does nothing while hitStun is above 0. In mode 0, lifeTicks 10 counts down with 9 hidden, 8
	 * shown and so on, and 0 enters tier 8 with effect 81; other modes slide first and blink after
	 * moveDuration ticks.
	 */
	public final void updateDeath() {
		if (this.hitStun > 0) {
			return;
		}
		this.reset2Base();
		if (this.knockbackMode == 0) {
			--this.lifeTicks;
			if (this.lifeTicks > 0) {
				// Blink while dying
				if (this.lifeTicks % 2 == 0) {
					this.visible = true;
				} else {
					this.visible = false;
				}
			}
			// A health of -1 never enters tier 8 here.
			if (this.lifeTicks <= 0 && this.health != -1 && this.tier != 8) {
				this.tier = 8;
				this.deathTime = System.currentTimeMillis() + this.health;
				Effects.spawnEffect(this.posX, this.posY, 81);
				this.dead = true;
				return;
			}
		} else if (this.knockbackMode > 0) {
			++this.moveTicks;
			if (!this.dead) {
				this.posX += this.dashX;
				this.posY += this.dashY;
				if (this.moveTicks >= this.moveDuration) {
					--this.lifeTicks;
					if (this.lifeTicks > 0) {
						if (this.lifeTicks % 2 == 0) {
							this.visible = true;
						} else {
							this.visible = false;
						}
					}
					if (this.lifeTicks <= 0 && this.health != -1 && this.tier != 8) {
						this.tier = 8;
						this.deathTime = System.currentTimeMillis() + this.health;
						Effects.spawnEffect(this.posX, this.posY, 81);
						this.dead = true;
					}
				}
			}
		}
	}

	/**
	 * Copies the values, so later changes to the caller's array do not reach the monster.
	 */
	public final void setDamageValues(final int[] values) {
		this.damageValues = new int[values.length];
		for (int i = 0; i < this.damageValues.length; i++) {
			this.damageValues[i] = values[i];
		}
	}

	/**
	 * The push starts at three times the offset from the source and is halved until both axes are
	 * within 4, with arithmetic shifts: (10, -3) gives (30, -9), (15, -5), (7, -3), then (3, -2).
	 */
	public final void knockback(final Entity df) {
		if (this.isFrozen) {
			return;
		}
		if (this.behavior != 5 && this.behavior != 4 && this.stunned && this.canAct()) {
			if (df == null) {
				return;
			}
			if (this.tier == 6) {
				return;
			}
			// A monster more than 80 from home is not pushed.
			if (Distance.between(this.homeX, this.homeY, this.posX, this.posY) > 80) {
				return;
			}
			this.prevX = this.posX;
			this.prevY = this.posY;
			this.tier = 4;
			this.knockbackX = (short) ((this.posX - df.posX) * 3);
			this.knockbackY = (short) ((this.posY - df.posY) * 3);
			while (this.knockbackX > 4 || this.knockbackY > 4 || this.knockbackX < -4 || this.knockbackY < -4) {
				this.knockbackX >>= 1;
				this.knockbackY >>= 1;
			}
			// In battle only the player pushes, adding 4 outward on each non-zero axis, so (3, -2)
			// becomes (7, -6); other sources leave tier 4 with no movement.
			if (GameState.battleActive) {
				if (df != GameState.player) {
					this.knockbackX = 0;
					this.knockbackY = 0;
					return;
				}
				if (this.knockbackX > 0) {
					this.knockbackX += 4;
				}
				if (this.knockbackX < 0) {
					this.knockbackX -= 4;
				}
				if (this.knockbackY > 0) {
					this.knockbackY += 4;
				}
				if (this.knockbackY < 0) {
					this.knockbackY -= 4;
					return;
				}
			} else if (df == GameState.player) {
				// Outside battle the player adds the extra 4 only within 32 of the monster.
				if (MathUtil.isWithin(this, GameState.player, 32)) {
					if (this.knockbackX > 0) {
						this.knockbackX += 4;
					}
					if (this.knockbackX < 0) {
						this.knockbackX -= 4;
					}
					if (this.knockbackY > 0) {
						this.knockbackY += 4;
					}
					if (this.knockbackY < 0) {
						this.knockbackY -= 4;
						return;
					}
				}
			} else {
				if (this.knockbackX > 0) {
					this.knockbackX += 4;
				}
				if (this.knockbackX < 0) {
					this.knockbackX -= 4;
				}
				if (this.knockbackY > 0) {
					this.knockbackY += 4;
				}
				if (this.knockbackY < 0) {
					this.knockbackY -= 4;
				}
			}
			return;
		}
	}

	public final byte getGroup() {
		return this.group;
	}

	/**
	 * The stunned flag must be true before Actor2's own check applies.
	 */
	@Override
	public final boolean canAct() {
		if (!this.stunned) {
			return false;
		}
		return super.canAct();
	}

	/**
	 * Restores full hit points at home with no target, clearing death, slide and blink state so
	 * tick starts again from idle.
	 */
	private void respawn() {
		this.reset2Base();
		this.ghost = false;
		this.dead = false;
		this.visible = true;
		this.hitStun = -1;
		this.facing = (byte) Monster.rng.nextInt(4);
		this.idleInterval = MathUtil.randomInRange(10, 20);
		this.tier = 0;
		this.idleTimer = 0;
		this.deathTime = 0L;
		this.velY = 0;
		this.velX = 0;
		this.frameTick = 0;
		this.currentHp = this.maxHp;
		this.jumpOffset = 0;
		this.dashY = 0;
		this.dashX = 0;
		this.moveTicks = 0;
		this.targetX = this.posX;
		this.targetY = this.posY;
		this.frameTick = 0;
		this.dashX = 0;
		this.dashY = 0;
		this.moveTicks = 0;
		this.dead = false;
		this.lifeTicks = 0;
		this.visible = true;
		this.coins = 0;
		this.score = 0;
		this.posX = this.targetX = this.homeX;
		this.posY = this.targetY = this.homeY;
		this.target = null;
	}

	/**
	 * Monster id 88 is taken off the unit list and clears the active NPC and cutscene instead of
	 * dying.
	 */
	public final void die(final Entity df) {
		this.reset2Base();
		this.currentHp = 0;
		if (this.monsterId == 88) {
			GameState.activeNpc = null;
			GameState.cutsceneActive = false;
			MainCanvas.game.units.removeElement(this);
			MainCanvas.game.target = null;
			return;
		}
		if (MainCanvas.game.target != null && MainCanvas.game.target.equals(this)) {
			MainCanvas.game.target = null;
		}
		if (this.health != -1 && this.health != -2) {
			// With no killer the monster enters tier 8 at once; with one it goes to tier 5, where
			// updateDeath plays a blink or slide.
			if (df == null) {
				this.dead = true;
				Effects.spawnEffect(this.posX, this.posY, 81);
				this.tier = 8;
				this.deathTime = SystemUtil.nowMillis() + this.health;
			} else {
				this.knockbackMode = (byte) MathUtil.randomInt(3);
				this.tier = 5;
				if (this.knockbackMode == 0) {
					this.lifeTicks = 10;
				} else if (this.knockbackMode > 0) {
					this.dead = false;
					this.moveTicks = 0;
					this.dashX = this.posX - df.posX << 1;
					this.dashY = this.posY - df.posY << 1;
					this.dashX = (this.dashX << 1) / 3;
					this.dashY = (this.dashY << 1) / 3;
					this.dashY = 0;
					// Only the angle-based dash is kept; the >> 10 divides by 1024, so a speed of
					// 8 along the x axis gives a dash of about 8 pixels per tick if Trig.cos
					// returns 1024 there.
					final int angle = Trig.angle(this.posX - df.posX, this.posY - df.posY);
					final int speed = MathUtil.randomInRange(5, 8);
					this.dashX = speed * Trig.cos(angle) >> 10;
					this.dashY = speed * Trig.sin(angle) >> 10;
					this.jumpOffset = MathUtil.randomInRange(3, 6);
					this.lifeTicks = 10;
					this.moveDuration = 5;
				}
			}
			if (MainCanvas.game.target != null && MainCanvas.game.target.equals(this)) {
				MainCanvas.game.target = null;
			}
			return;
		}
		this.ghost = true;
	}

	public final int getHeight() {
		return this.height;
	}

	/**
	 * Keeps the monster shown and updateDeath paused for hitStun ticks.
	 */
	public final void setDeathDelay(final int hitStun) {
		this.currentHp = 0;
		if (this.health == -1 || this.health == -2) {
			this.ghost = true;
		}
		this.hitStun = hitStun;
	}

	/**
	 * Only units on layer 0 block; each is tested as a 32-pixel box from its position minus 16.
	 */
	private static boolean isPathClear(int x, int y) {
		for (int i = 0; i < MainCanvas.game.units.size(); i++) {
			final Entity unit;
			if ((unit = (Entity) MainCanvas.game.units.get(i)) != null && unit.layer == 0
					&& MathUtil.overlaps(unit.posX - 16, unit.posY - 16, x, y, 32)) {
				return false;
			}
		}
		return true;
	}

	public final boolean isAlive() {
		if (this.tier != 1 && this.tier != 5 && this.tier != 8) {
			return true;
		}
		return false;
	}

	public final int getWidth() {
		return this.width;
	}

	/**
	 * Returns the live position while chasing, else home.
	 */
	public final int getFocusY() {
		if (this.target != null) {
			return this.posY;
		}
		return this.homeY;
	}

	public final int getFocusX() {
		if (this.target != null) {
			return this.posX;
		}
		return this.homeX;
	}

	public final int getKind() {
		return this.kind;
	}

	/**
	 * After this, cinitclone must run before any constructor or tick uses the shared generator.
	 */
	public static void clears() {
		Monster.rng = null;
	}
}
