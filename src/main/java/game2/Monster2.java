/*
 * Runs one monster: a per-frame state machine held in state2 that idles and wanders, chases,
 * attacks, reacts to hits, dies, and respawns at its spawn point. The constructor reads a template
 * from DataCache.dataRegistry, keyed by the monster id as a decimal string, and fixes the attack
 * mode kind3. applySpawn then places the monster and sets its hit points and lifeTime. setTargets,
 * startAttack and startSkill move it into chase or attack states. update() drives every state and
 * calls updateAttack, moveToTarget and updateDeath, while draw() renders from the same cached
 * animation data. All instances share one static random generator seeded from Clock.now().
 */
package game2;

import game2.code.main.GameMain;

import javax.microedition.lcdui.Image;

/**
 * Fields such as posX, posY, state2, hp2, lifeTime, cooldown, ammo, active and velocityX are not
 * declared here and are inherited. This class reads and writes them directly.
 */
public class Monster2 extends Actor2
{
	/**
	 * Shared by every monster. After clears() sets it to null, the constructor and respawn both
	 * throw on rng.nextBelow until cinitclone() runs again.
	 */
	private static RandomSource rng;
	/**
	 * Template name kept unchanged, so applySpawn can build the rank-suffixed displayName from it
	 * each time without stacking suffixes.
	 */
	private String baseName;
	static
	{
		Static.regClass(9);
		cinitclone();
	}
	/**
	 * Reseeds the shared generator from the current clock. It is public so the generator can be
	 * rebuilt after clears().
	 */
	public static void cinitclone()
	{
		rng = new RandomSource(Clock.now());
	}
	/**
	 * -1 means none. State 0 only picks a new wander waypoint while this is -1. States 2 and 7 go
	 * straight to moveToTarget when it is above -1.
	 */
	private int skillIndex = -1;
	/**
	 * Half-width of the box a wander waypoint is chosen in. It is re-rolled between 16 and 32 each
	 * time a waypoint is picked.
	 */
	private short spread = 40;
	public short homeX;
	public short homeY;
	public short tick;
	public short knockX;
	public short knockY;
	/**
	 * Index into MathUtil.cache. It starts equal to the monster id and is used by update to load
	 * the template once.
	 */
	private short templateId;
	/**
	 * Destination picked while idling in state 0 and walked by moveToTarget. A zero coordinate
	 * makes moveToTarget give up and return to state 0.
	 */
	private short waypointX;
	private short waypointY;
	/**
	 * Approach point beside the target, used by state 6. It is offset by 16 px per axis for modes
	 * 0 and 1, and by 40 px for the other modes in startAttack.
	 */
	public short chaseX;
	public short chaseY;
	/**
	 * Leash origin. While GameScreen2.active is set, moving more than 160 px from here sends an
	 * unlocked monster into state 7.
	 */
	public short spawnX;
	public short spawnY;
	public ObjectList targets = new ObjectList();
	/**
	 * Attack mode. 0 walks up and hits, 1 blinks next to the target through state 11, 2 and 3 emit
	 * Event effects. 4 and 5 are inert: inactive, speed 0, no knockback, and never reactivated by
	 * aggroTimer.
	 */
	public byte kind3;
	/**
	 * Death style rolled by kill. 0 blinks in place; values above 0 slide away from the attacker
	 * before blinking.
	 */
	private byte moveKind;
	public short attackType;
	/**
	 * Frames spent idle in state 0. A wander starts once this passes idleThreshold.
	 */
	private int idleCounter;
	/**
	 * Reset to 10..20 on construction and respawn, 20..30 after walking back to the spawn point,
	 * and 50..70 after reaching a waypoint.
	 */
	private int idleThreshold;
	/**
	 * Direction of the last wander, with -100 meaning none. A repeat roll is turned into the
	 * opposite direction.
	 */
	private short lastDirection = -100;
	/**
	 * Counts frames while the monster is inactive and not raised (heightOffset <= 0). Above 15 it
	 * reactivates the monster, unless kind3 is 4 or 5 or lifeTime is -1.
	 */
	private int aggroTimer;
	/**
	 * Hit cycles done in the current attack. updateAttack ends the attack once this exceeds 2.
	 */
	byte hitCount;
	/**
	 * Position saved before a blink attack (mode 1). State 12 teleports the monster back here.
	 */
	public short saveX;
	public short saveY;
	/**
	 * Counted down in update while >= 0. In state 8 the monster is drawn only while this is
	 * positive, and updateDeath waits while it is positive.
	 */
	public int freezeTime;
	/**
	 * Cycles 0,1,2, advancing every second frame. It selects the 14-px row of the selection ring
	 * image.
	 */
	public int animTick;
	/**
	 * Pushed to now + 1500 ms by setAggro, but only when the previous deadline has passed.
	 */
	private long nextAggroTime;
	/**
	 * Set by applySpawn. While it is false, the 15-second hit-point refresh request runs whatever
	 * hp2 is.
	 */
	private boolean useTimer;
	short monsterId;
	/**
	 * Position recorded by knockBack. When the push velocity decays to zero, update calls moveTo
	 * with it.
	 */
	private short lastX;
	private short lastY;
	/** If true, this monster cannot be targeted. */
	public boolean locked = false;
	/**
	 * Per-target damage values, matched by index with targets. Used by updateAttack unless
	 * GameScreen2.active supplies fixed or random damage.
	 */
	public int[] damages;
	/**
	 * Animation row passed to the animation lookups. updateFacing sets it: 0 facing down, 1 facing
	 * up, and 2 for sideways facing when behaviorType is 3.
	 */
	byte direction2 = (byte) 0;
	/**
	 * Mirror flag passed to drawFrame. updateFacing leaves it at 2 only when facing2 is 3,
	 * otherwise 0.
	 */
	byte flip = (byte) 0;
	byte frameIndex;
	/**
	 * When false, a monster in state 8 is flagged for removal instead of waiting to respawn.
	 */
	private boolean retreatEnabled = true;
	public Entity target;
	/**
	 * Index into the template's scripted frame table that updateAttack plays. It is set by
	 * startSkill.
	 */
	byte actionId = (byte) 0;
	/**
	 * Set when the knockback slide hits a wall; it stops further slide steps until knockbackTime
	 * goes negative.
	 */
	private boolean pushing = false;
	/**
	 * Extra vertical offset for the message and level marker, taken from the spawn data's
	 * nameOffset.
	 */
	private short curHeight = 0;
	private boolean templateLoaded = false;
	/**
	 * Time at which a monster in state 8 respawns. It is compared against Clock.now() in case 8.
	 */
	private long deathTime;
	/**
	 * Start of the 15-second throttle on hit-point refresh requests made from update.
	 */
	private long lastHpTime = Clock.now();
	/**
	 * Only its length is read, as the bound of a random draw in state 0.
	 */
	private byte[] frameOffsets = new byte[] { -2, -1, 0, 1, 2 };
	/**
	 * Knockback slide runs on each update while this is >= 0, with knockVx and knockVy as
	 * per-frame steps.
	 */
	private short knockbackTime = (short) 0;
	private int knockVx;
	private int knockVy;
	private byte frameCounter = (byte) 0;
	/**
	 * 3 makes sideways facing use animation row 2 in updateFacing. applySpawn copies it from the
	 * spawn data.
	 */
	private byte behaviorType = (byte) 2;
	/**
	 * Text drawn above the monster when not empty, set from spawn data.
	 */
	private String message = "";
	/**
	 * Per-frame drift during a sliding death (moveKind > 0), applied by updateDeath.
	 */
	private int moveVx;
	private int moveVy;
	/**
	 * Added to the drawn y. kill sets it to 3..6 for a sliding death and respawn clears it.
	 */
	int jumpOffset;
	private int moveTick;
	private int moveDuration;
	/**
	 * Death blink countdown, starting at 10 in kill. Odd values hide the monster and even values
	 * show it; reaching 0 enters state 8.
	 */
	private byte blinkCount;
	/**
	 * Cleared only by the blink in updateDeath. update turns it back on whenever the monster is
	 * not in state 1, 5 or 8.
	 */
	public boolean drawEnabled;

	/**
	 * Builds a monster with no template data; only behaviorType is set.
	 */
	public Monster2()
	{
		behaviorType = (byte) 2;
	}

	/**
	 * The template for id i must already be in DataCache.dataRegistry, because the lookup result
	 * is dereferenced without a null check. The monster starts alive, active, idle, with a random
	 * facing of 0..3 and hp2 of 100 until applySpawn sets real hit points.
	 */
	public Monster2(int i)
	{
		kind = (byte) 1;
		monsterId = (short) i;
		templateId = (short) i;
		dying = false;
		facing2 = (byte) rng.nextBelow(4);
		idleThreshold = MathUtil.randomBetween(10, 20);
		state2 = 0;
		idleCounter = 0;
		knockY = (short) 0;
		knockX = (short) 0;
		tick = (short) 0;
		DataCache monsterData = (DataCache) DataCache.dataRegistry
			.lookup(new StringBuffer().append(i).toString());
		displayName = monsterData.name;
		baseName = displayName;
		hp2 = 100;
		active = true;
		drawEnabled = true;
		speed2 = monsterData.speed;
		// Without a collision map, attack mode and type come straight from the template. With one,
		// they are derived from the template's type below.
		if (!CollisionMap.isEnabled())
		{
			kind3 = monsterData.kind;
			attackType = monsterData.attackType;
		} else
		{
			// Example: type 3 gives ranged mode 2 with attackType 7, and type 12 gives mode 1.
			// Modes 0 and 1 never assign attackType, so it keeps its default of 0. Unlisted types
			// fall to the default case, the same as type 0.
			short monsterType = monsterData.type;
			switch (monsterType)
			{
				case 0:
					kind3 = 2;
					attackType = 26;
					break;
				case 1:
				case 11:
				case 15:
				case 16:
				case 33:
					kind3 = 0;
					break;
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
				case 44:
					kind3 = 1;
					break;
				case 3:
					kind3 = 2;
					attackType = 7;
					break;
				case 6:
					kind3 = 2;
					attackType = 27;
					break;
				case 7:
					kind3 = 2;
					attackType = 25;
					break;
				case 18:
					kind3 = 2;
					attackType = 2;
					break;
				case 20:
					kind3 = 2;
					attackType = 4;
					break;
				case 23:
					kind3 = 2;
					attackType = 25;
					break;
				case 24:
					kind3 = 2;
					attackType = 21;
					break;
				case 25:
					kind3 = 2;
					attackType = 0;
					break;
				case 27:
					kind3 = 2;
					attackType = 27;
					break;
				case 28:
					kind3 = 2;
					attackType = 5;
					break;
				case 29:
					kind3 = 2;
					attackType = 17;
					break;
				case 30:
					kind3 = 2;
					attackType = 9;
					break;
				case 32:
					kind3 = 2;
					attackType = 7;
					break;
				case 36:
					kind3 = 2;
					attackType = 24;
					break;
				case 38:
					kind3 = 2;
					attackType = 20;
					break;
				case 42:
					kind3 = 2;
					attackType = 11;
					break;
				case 45:
					kind3 = 2;
					attackType = 1;
					break;
				case 72:
					kind3 = 2;
					attackType = -1;
					break;
				case 77:
					kind3 = 2;
					attackType = 31;
					break;
				default:
					kind3 = 2;
					attackType = 26;
					break;
			}
		}
		// The switch only yields modes 0, 1 or 2, so this can hold only when the template supplies
		// kind3 directly. Such monsters stay still and inactive.
		if (kind3 == 5 || kind3 == 4)
		{
			active = false;
			speed2 = 0;
		}
	}

	public final int getAttackMode()
	{
		return kind3;
	}

	/**
	 * Puts the monster into the short hit-reaction state 4 facing unit, and restarts tick and
	 * aggroTimer. Case 4 in update returns it to idle after six frames, unless kind3 is 4 or 5.
	 */
	public final void setAggro(Entity unit)
	{
		target = unit;
		state2 = 4;
		tick = (short) 0;
		aggroTimer = 0;
		// Subtracting before comparing keeps the check correct even if the clock values are large.
		// Repeat hits within 1.5 s do not extend the deadline.
		if (!locked
			&& nextAggroTime - Clock.now() < 0L)
		{
			nextAggroTime = Clock.now() + 1500L;
		}
	}

	public final void takeDamage(int damage)
	{
		// No clamp; hp2 may go negative. update only acts on hp2 <= 0 while GameScreen2.active is
		// set.
		hp2 -= damage;
	}

	/**
	 * For modes other than 1, target must be non-null because its position is read. State 12
	 * (returning from a blink) is never interrupted.
	 */
	public final void startAttack()
	{
		if (this.state2 == 12)
		{
			return;
		}
		if (kind3 == (byte) 1)
		{
			state2 = 11;
			saveX = posX;
			saveY = posY;
		} else if (kind3 == (byte) 0)
		{
			// Each axis picks its sign independently with 50% odds. Example: target at (100,200)
			// gives chaseX 84 or 116 and chaseY 184 or 216.
			state2 = 6;
			chaseX = (short) (target.posX + (MathUtil.randomBelow(10) < 5 ? 16
				: -16));
			chaseY = (short) (target.posY + (MathUtil.randomBelow(10) < 5 ? 16
				: -16));
		} else
		{
			state2 = 6;
			chaseX = (short) (target.posX + (MathUtil.randomBelow(10) < 5 ? 40
				: -40));
			chaseY = (short) (target.posY + (MathUtil.randomBelow(10) < 5 ? 40
				: -40));
		}
		// A lifeTime of -1 overrides the chosen state and attacks from where the monster stands.
		if (lifeTime == -1)
		{
			state2 = 3;
		}
		knockY = (short) 0;
		knockX = (short) 0;
		tick = (short) 0;
		hitCount = 0;
		hitCount = (byte) 0;
	}

	/**
	 * actionId and drawEnabled are set before the state-12 check, so they take effect even when
	 * the call returns early. frameCounter restarts the scripted frame sequence.
	 */
	public void startSkill(int skillId)
	{
		actionId = (byte) skillId;
		drawEnabled = true;
		if (this.state2 == 12)
		{
			return;
		}
		frameCounter = 0;
		// Only lifeTime > 0 or -2 chooses a movement state. lifeTime -1 attacks in place using
		// skillId as attackType. Any other lifeTime leaves state2 unchanged but still resets the
		// counters below.
		if (lifeTime > 0 || lifeTime == -2)
		{
			if (kind3 == (byte) 1)
			{
				saveX = posX;
				saveY = posY;
				state2 = 11;
			} else if (kind3 == (byte) 0)
			{
				state2 = 6;
				chaseX = (short) (target.posX + (MathUtil.randomBelow(10) < 5 ? 16
					: -16));
				chaseY = (short) (target.posY + (MathUtil.randomBelow(10) < 5 ? 16
					: -16));
			} else
			{
				state2 = 3;
			}
		}
		if (lifeTime == -1)
		{
			state2 = 3;
			attackType = (short) skillId;
		}
		knockY = (short) 0;
		knockX = (short) 0;
		tick = (short) 0;
		hitCount = 0;
	}

	public final short getActionId()
	{
		return actionId;
	}

	/**
	 * True when the template's first animation has a threshold of -5 or lower. The template is
	 * looked up again on every call.
	 */
	public final boolean hasSpecialSkill()
	{
		ObjectList animList = new ObjectList();
		DataCache monsterData = (DataCache) DataCache.dataRegistry
			.lookup(new StringBuffer().append(monsterId).toString());
		if (monsterData != null)
			animList = monsterData.items();
		Animation thumbnail = (Animation) animList.get(0);
		if (thumbnail != null)
		{
			if (thumbnail.threshold <= -5)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as hasSpecialSkill but returns the threshold itself, or 0 otherwise. draw passes
	 * the value to drawUnderlay and drawOverlay.
	 */
	public final int getSpecialThreshold()
	{
		ObjectList animList = new ObjectList();
		DataCache monsterData = (DataCache) DataCache.dataRegistry
			.lookup(new StringBuffer().append(monsterId).toString());
		if (monsterData != null)
			animList = monsterData.items();
		Animation thumbnail = (Animation) animList.get(0);
		if (thumbnail != null)
		{
			if (thumbnail.threshold <= -5)
			{
				return thumbnail.threshold;
			}
		}
		return 0;
	}

	/**
	 * Skips drawing for a dead monster (state 8) once freezeTime has run out, for a monster hidden
	 * by the death blink, and when the template has no animations. The drawing order is: name and
	 * level, selection ring, underlay, bar image, body, overlay, aggression banner, then the
	 * inherited drawing.
	 */
	public void draw(Graphics2 g)
	{
		if (this.state2 == 8 && freezeTime <= 0)
		{
			return;
		}
		if (!drawEnabled)
		{
			return;
		}
		ObjectList imgInfo = new ObjectList();
		DataCache monsterData = (DataCache) DataCache.dataRegistry
			.lookup(new StringBuffer().append(monsterId).toString());
		if (monsterData != null)
		{
			imgInfo = monsterData.items();
		}
		if (imgInfo.size() == 0)
			return;
		try
		{
			paintNameAndLevel(g);
			Animation thumbnail = (Animation) imgInfo.get(0);
			if (thumbnail != null)
			{
				byte hpBarTile = thumbnail.barIndex;
				// Selection ring, drawn only when this monster is the game screen's current
				// target. animTick picks one of three 14-px rows.
				if (GameMain.GameScreen.target != null
					&& this.equals(GameMain.GameScreen.target))
				{
					g.drawRegion(GameScreen2.shadowImage, 0, animTick * 14, 36,
						14, 0, posX, posY + 7, 3);
				}
				drawUnderlay(g, getSpecialThreshold());
				DataCache monsterData2 = (DataCache) DataCache.dataRegistry
					.lookup(new StringBuffer().append(monsterId).toString());
				if (monsterData2 != null)
				{
					// Size is taken from the first animation the first time either dimension is
					// still 0.
					if (height2 == 0
						|| width2 == 0)
					{
						height2 = thumbnail.height();
						width2 = thumbnail.width();
					}
					byte drawState = this.state2;
					// A negative barIndex means no bar image. Special-skill monsters always draw
					// it; other monsters draw it only while not aggressive.
					if (hpBarTile > -1)
					{
						byte[] loc = thumbnail.offsetsOf(thumbnail.frameAt(
							frameIndex, drawState, direction2));
						// During an attack driven by scripted frames, frameIndex is already an
						// absolute frame number from updateAttack, so it is not mapped through
						// frameAt.
						if (drawState == 3 && monsterData2.frames != null
							&& monsterData2.frames.length > 0)
						{
							loc = thumbnail.offsetsOf(frameIndex);
						}
						if (hasSpecialSkill())
						{
							if (isOnScreen())
							{
								g.drawImage(GameScreen2.barImages[hpBarTile],
										posX + loc[0], posY - hitStun
											+ jumpOffset + loc[1], 0);
							}
						} else if (!aggressive && isOnScreen())
						{
							g.drawImage(GameScreen2.barImages[hpBarTile],
									posX + loc[0], posY - hitStun
										+ jumpOffset + loc[1], 0);
						}
					}
					if (isOnScreen())
					{
						if (drawState == 3 && monsterData2.frames != null
							&& monsterData2.frames.length > 0)
						{
							thumbnail.drawFrame(
								g,
								frameIndex,
								posX,
								posY - hitStun - heightOffset
									+ jumpOffset, flip,
								monsterData2.image());
						} else
						{
							thumbnail.drawFrame(
								g,
								thumbnail.frameAt(frameIndex,
									drawState, direction2), posX, posY
									- hitStun - heightOffset
									+ jumpOffset, flip,
								monsterData2.image());
						}
					}
				}
			}
			drawOverlay(g, getSpecialThreshold());
			// Banner for aggressive, non-special monsters. It moves down 40 px when the monster is
			// out of state 0 and facing2 is neither 0 nor 1, and alternates between two 20-px rows
			// every two frames. Example: frameTick 6 gives 3 % 2 = 1, so row y + 20.
			if (this.aggressive && !hasSpecialSkill())
			{
				int y = 0;
				if (this.state2 != 0
					&& facing2 != 1
					&& facing2 != 0)
				{
					y += 40;
				}
				g.drawRegion(
					GameScreen2.bannerImage,
					0,
					y + ((GameMain.frameTick / 2) % 2) * 20,
					44,
					20,
					0,
					posX,
					posY, 3);
			}
			super.draw(g);
		} catch (Exception e)
		{
			StringBuffer errMsg = new StringBuffer(" loi ne monster: ");
			errMsg.append(speed);
			errMsg.append(" > ").append(monsterId);
			errMsg.append(" >> ").append(e.toString());
		}
	}

	/**
	 * The 15 added and subtracted cancel, so the text sits at posY - width2 - heightOffset +
	 * curHeight. Example: posY 100, width2 40, heightOffset 0, curHeight 0 gives y 60.
	 */
	public final void paintNameAndLevel(Graphics2 g)
	{
		if (!message.equals(""))
		{
			// Drawn twice, one pixel apart horizontally, with two fonts to give the text an
			// outline.
			Fonts.nameFont.drawText(g, message, posX + 1, posY + 15 - (width2 + 15)
				- heightOffset + curHeight, 2, false);
			Fonts.shadowFont.drawText(g, message, posX, posY + 15 - (width2 + 15)
				- heightOffset + curHeight, 2, false);
		}
		// Levels 0..6 each own three 12-px frames, cycled every three frames. Example: level 2 at
		// frameTick 7 gives (6 + 2) * 12 = 96.
		if (level >= 0 && level <= 6)
		{
			Image bar = GameScreen2.goalImage;
			int index = (level * 3 + (GameMain.frameTick / 3) % 3) * 12;
			g.drawRegion(bar, 0, index, 12, 12, 0, posX, posY + 30 - (width2 + 15)
				- heightOffset + curHeight, 3);
		}
	}
	
	public final void storeDamages(ObjectList items, int amount)
	{
	}

	/**
	 * State 1 has no case in update's switch, so the monster stays there until another call
	 * changes state2. isAlive reports false for it.
	 */
	public final void die()
	{
		hp2 = 0;
		clearEffects();
		state2 = 1;
	}

	/**
	 * The target is cleared even when the monster is dead. Within 50 px of the spawn point
	 * (cooldown, ammo) it walks back through state 7; farther away it jumps there with a sprite at
	 * each end and idles.
	 */
	public final void returnHome()
	{
		target = null;
		if (state2 == 8 || state2 == 1 || state2 == 5)
		{
			return;
		}
		if (Distance.distance(posX, posY, cooldown, ammo) <= 50)
		{
			state2 = 7;
		} else
		{
			Sprites.addSprite(posX, posY, 81);
			posX = cooldown;
			posY = ammo;
			state2 = 0;
			Sprites.addSprite(posX, posY, 81);
		}
	}

	/**
	 * Advances one attack step per call. Templates with scripted frames play
	 * frames[actionId][direction2] and return before any damage logic; other templates count tick
	 * and emit hits by mode.
	 */
	public void updateAttack()
	{
		DataCache mosnterData = (DataCache) DataCache.dataRegistry
			.lookup(new StringBuffer().append(monsterId).toString());
		if (mosnterData != null)
		{
			if (mosnterData.frames != null)
			{
				if (mosnterData.frames.length > 0)
				{
					// scripted attack animation: play the frame sequence, then stand
					byte[][] direct = mosnterData.frames[actionId];
					// actionId and direction2 must index into the template's frame table, and
					// frameCounter must stay below the sequence length.
					byte[] mt = direct[direction2];
					frameIndex = mt[frameCounter];
					frameCounter++;
					System.out
						.println("frame: " + frameIndex + " " + frameCounter + " "
							+ mt.length);
					// After the last frame of the sequence the monster returns to idle with the
					// frame counters cleared.
					if (frameCounter > mt.length - 1)
					{
						frameCounter = 0;
						frameIndex = 0;
						state2 = 0;
					}
					return;
				}
			}
		}
		tick++;
		// Ends the attack once three hit cycles have run.
		if (hitCount > 2)
		{
			state2 = 0;
			return;
		}
		// lifeTime -1, or below -2: at tick 6 a single Event carries the whole targets list and
		// damages array, and the monster returns to idle.
		if (lifeTime < 0 && lifeTime != -2)
		{
			if (tick >= 6)
			{
				Effects
					.addEffect(new Event(attackType, this, targets, damages));
				state2 = 0;
			}
			if (tick > 6)
			{
				tick = 0;
			}
		} else
		{
			// A hit cycle closes when tick passes 6, every seventh call. Modes 2 and 3 emit Events
			// only in the first cycle and then count cycles until the check above ends the attack,
			// after about 21 calls.
			if (tick > 6)
			{
				if (kind3 == (byte) 2 || kind3 == (byte) 3)
				{
					if (hitCount == 0)
					{
						// One Event per non-null target, with damage from damages[i], or 200..250
						// while GameScreen2.active is set. The first target becomes target.
						if (targets.size() > 0)
						{
							for (int i = 0; i < targets.size(); i++)
							{
								Entity u = (Entity) targets.get(i);
								if (u == null)
								{
									continue;
								}
								int dam = 0;
								if (GameScreen2.active)
								{
									dam = MathUtil.randomBetween(200, 250);
								} else
								{
									dam = damages[i];
								}
								Effects.addEffect(new Event(kind3, attackType,
									Monster2.this, u, dam));
								if (i == 0)
								{
									target = u;
								}
							}
						} else
						{
							int dam = 0;
							if (GameScreen2.active)
							{
								dam = 200;
							} else
							{
								dam = damages[0];
							}
							Event event = new Event(kind3, attackType, this, target,
								dam);
							// attackType 21 is queued at the front of the effects list instead of
							// the end.
							if (attackType == 21)
							{
								Effects.addFront(event);
							} else
							{
								Effects.addEffect(event);
							}
						}
					}
				} else if (kind3 == (byte) 1)
				{
					state2 = 0;
				}
				if (lifeTime == -1)
				{
					state2 = 0;
				}
				tick = 0;
				hitCount++;
			}
			// Mode 1 lands its single hit at tick 6. At tick 7 the cycle check above returns it to
			// idle.
			if (kind3 == (byte) 1 && tick > 5 && hitCount == 0)
			{
				int attDmg = 0;
				if (GameScreen2.active)
				{
					attDmg = 200;
				} else
				{
					attDmg = damages[0];
				}
				GameMain.GameScreen.addFloatingText("-" + attDmg, 2,
					target.posX, target.posY - 35, -1, -2);
				if (target != null)
				{
					target.reset();
				}
				Sprites.addSprite(target.posX, target.posY - 35, 30);
			}
			// Mode 0 resets tick at 6, so the cycle check above never fires for it. It hits at
			// calls 6, 12 and 18, raising hitCount to 3, and call 19 ends the attack. Only the
			// first hit shows the damage number.
			if (kind3 == (byte) 0 && tick > 5)
			{
				int attDmg = 0;
				if (GameScreen2.active)
				{
					attDmg = 200;
				} else
				{
					attDmg = damages[0];
				}
				if (hitCount == 0)
				{
					GameMain.GameScreen.addFloatingText("-" + attDmg, 2,
						target.posX, target.posY - 15, -1, -2);
					target.reset();
					Sprites.addSprite(target.posX, target.posY - 20,
						30);
				}
				if (state2 != 0)
				{
					if (hitCount > 2)
					{
						state2 = 0;
					}
				}
				tick = 0;
				hitCount++;
			}
		}
	}

	/**
	 * Steps frameIndex by one, wrapping at the frame count of the animation for the current state
	 * and direction. update calls it every frame before the state switch, so updateAttack's
	 * scripted frame replaces it during those attacks.
	 */
	public void advanceFrame()
	{
		ObjectList frames = new ObjectList();
		DataCache tmp = (DataCache) DataCache.dataRegistry
			.lookup(new StringBuffer().append(monsterId).toString());
		if (tmp != null)
		{
			frames = tmp.items();
		}
		Animation anim = null;
		if (frames.size() > 0)
		{
			anim = (Animation) frames.get(0);
		} else
		{
			return;
		}
		byte pose = this.state2;
		frameIndex = (byte) ((frameIndex + 1) % anim.pickFrame(pose, direction2).frames.length);
	}

	/**
	 * The per-frame update runs in this order: timers, knockback slide, reactivation, leash, frame
	 * advance, template loading, the walk home for lifeTime -1, the state switch, push velocity,
	 * effects, and the death check. Exceptions inside are caught so super.update() still runs.
	 */
	public void update()
	{
		if (state2 != 5 && state2 != 8 && state2 != 1 && !drawEnabled)
		{
			drawEnabled = true;
		}
		if (GameMain.frameTick % 2 == 0)
		{
			animTick = (animTick + 1) % 3;
		}
		try
		{
			if (freezeTime >= 0)
			{
				freezeTime--;
			}
			if (hitStun >= 0)
			{
				hitStun -= 5;
			}
			if (knockbackTime >= 0)
			{
				// The slide moves against knockVx and knockVy while the next spot is free,
				// shrinking each step by one. On a wall it bounces half a step back and stops
				// sliding.
				if (!CollisionMap.isBlocked(posX - knockVx, posY
					- knockVy, 2)
					&& !pushing)
				{
					posX -= knockVx;
					posY -= knockVy;
					knockVx--;
					knockVy--;
				} else
				{
					posX += knockVx / 2;
					posY += knockVy / 2;
					pushing = true;
				}
				// The slide is cut short once the monster is more than 36 px from its target.
				if (target != null)
				{
					int targetDist = Distance.distance(posX, posY,
						target.posX, target.posY);
					if (targetDist > 36)
					{
						knockVx = 0;
						knockVy = 0;
						knockbackTime = 0;
					}
				}
				knockbackTime--;
			} else
			{
				pushing = false;
			}
			if (!active && heightOffset <= 0)
			{
				aggroTimer++;
			}
			// Locked monsters ignore the leash and keep their target.
			if (GameScreen2.active
				&& Distance.distance(spawnX, spawnY, posX, posY) > 160)
			{
				if (state2 != 7)
				{
					if (!locked)
					{
						target = null;
						state2 = 7;
					}
				}
			}
			// Reactivates an idle-blocked monster after more than 15 inactive frames. lifeTime -1
			// monsters and inert modes stay inactive.
			if (aggroTimer > 15)
			{
				if (kind3 != 4
					&& kind3 != 5
					&& lifeTime != -1)
				{
					aggroTimer = 0;
					active = true;
				}
			}
			advanceFrame();
			// Asks monsterUpdater for fresh data at most every 15 s, passing the inherited speed
			// value. This happens when no spawn data was applied, or when hp2 exceeds maxHp.
			if ((!useTimer || hp2 > maxHp)
				&& Clock.now() - lastHpTime > 15000L)
			{
				lastHpTime = Clock.now();
				GameMain.GameScreen.monsterUpdater.refresh(speed);
			}
			// Runs once, after the template appears in MathUtil.cache: copies its speed and loads
			// its image if that is not loaded yet.
			if (MathUtil.cache != null)
			{
				if (MathUtil.cache[templateId] != null)
				{
					if (templateLoaded == false)
					{
						short avatarID = templateId;
						templateId = avatarID;
						if (MathUtil.cache != null)
						{
							if (MathUtil.cache[avatarID] == null)
							{
								MathUtil.cache[avatarID] = new DataCache();
								Network net = Network.getInstance();
								short itemId = templateId;
								Packet dataPacket = Network
									.createPacket((byte) 100);
								try
								{
									dataPacket.output().writeByte(0);
									dataPacket.output().writeShort(itemId);
									net.connection.send(dataPacket);
									dataPacket.close();
								} catch (Exception e)
								{
								}
							}
						}
						System.currentTimeMillis();
						templateLoaded = true;
						speed2 = MathUtil.cache[templateId].speed;
						if (MathUtil.cache[templateId].image() == null)
						{
							MathUtil.cache[templateId].load();
						}
					}
				}
			}
			// lifeTime -1 monsters that are not attacking walk back to homeX/homeY one axis at a
			// time, and idle when they arrive or come within 25 px.
			if (lifeTime == -1)
			{
				if (state2 != 3)
				{
					if (isIdle())
					{
						if (homeX == posX
							&& homeY == posY)
						{
							state2 = 0;
						} else
						{
							boolean stationaryX = false;
							boolean stationaryY = false;
							int distX = Math.abs(posX - homeX);
							int distY = Math.abs(posY - homeY);
							// X snaps on <= speed2 but Y only on < speed2. With speed2 4 and both
							// gaps 4, X snaps and Y takes one more step.
							if (distX <= speed2)
							{
								posX = homeX;
								stationaryX = true;
							}
							if (distY < speed2)
							{
								posY = homeY;
								stationaryY = true;
							}
							// If the spot is blocked, the monster teleports home with a sprite and
							// idles.
							if (CollisionMap.isBlocked(posX, posY, 2))
							{
								Sprites.addSprite(posX, posY, 81);
								posX = homeX;
								posY = homeY;
								stationaryX = true;
								stationaryY = true;
								state2 = 0;
							}
							int distTarget = Distance.distance(posX, posY,
								homeX, homeY);
							if (stationaryX && stationaryY || distTarget <= 25)
							{
								knockY = (short) 0;
								knockX = (short) 0;
								tick = 0;
								state2 = 0;
							} else
							{
								// X is closed before Y, so paths are L-shaped. facing2 is 3 for
								// +x, 2 for -x, 1 for -y and 0 for +y; the same convention is used
								// in every walk below.
								if (posX < homeX)
								{
									posX += speed2;
									facing2 = 3;
								} else if (posX > homeX)
								{
									posX -= speed2;
									facing2 = 2;
								} else if (posY > homeY)
								{
									posY -= speed2;
									facing2 = 1;
								} else if (posY < homeY)
								{
									facing2 = 0;
									posY += speed2;
								}
							}
							updateFacing(homeX, homeY);
						}
					}
				}
			}
			switch (state2)
			{
				// Idle: face the target, or face the player when the player is within 80 px, then
				// count toward the next wander.
				case 0:
					if (target != null)
					{
						if (lifeTime != -1)
						{
							if (active)
							{
								if (posX > target.posX)
								{
									facing2 = 2;
								} else
								{
									facing2 = 3;
								}
								updateFacing(target.posX, target.posY);
							}
						}
					}
					if (target == null)
					{
						if (active)
						{
							if (Distance.distance(this,
								GameScreen2.player) <= 80)
							{
								updateFacing(
									(int) GameScreen2.player.posX,
									(int) GameScreen2.player.posY);
							}
						}
					}
					if (active)
					{
						if (lifeTime != -1)
						{
							// The result is discarded; the call only advances the shared
							// generator.
							rng.nextBelow(frameOffsets.length - 1);
							idleCounter++;
							if (idleCounter > idleThreshold
								&& skillIndex == -1)
							{
								spread = (short) MathUtil.randomBetween(16,
									32);
								// The wander box is centred on the spawn point (cooldown, ammo),
								// or on the midpoint with the target when there is one. Example:
								// spawn (200,300) and spread 20 give x 180..220 and y 280..320.
								short skillX = (short) (cooldown - spread);
								short skillRadius = (short) (cooldown + spread);
								short skillY = (short) (ammo - spread);
								short skillOffsetY = (short) (ammo + spread);
								if (target != null)
								{
									skillX = (short) ((posX + target.posX) / 2 - spread);
									skillRadius = (short) ((posX + target.posX) / 2 + spread);
									skillY = (short) ((posY + target.posY) / 2 - spread);
									skillOffsetY = (short) ((posY + target.posY) / 2 + spread);
								}
								byte ox = (byte) rng.nextBelow(4);
								if (lastDirection != -100
									&& lastDirection == ox)
								{
									if (ox == 2)
									{
										ox = 3;
									} else if (ox == 3)
									{
										ox = 2;
									} else if (ox == 1)
									{
										ox = 0;
									} else if (ox == 0)
									{
										ox = 1;
									}
								}
								// Direction 2 aims at the left edge, 3 at the right, 1 at 15 px
								// above the top edge, 0 at the bottom edge. The other coordinate
								// stays at the current position.
								if (ox == 2)
								{
									waypointX = skillX;
									waypointY = posY;
								} else if (ox == 3)
								{
									waypointX = skillRadius;
									waypointY = posY;
								} else if (ox == 1)
								{
									waypointX = posX;
									waypointY = (short) (skillY - 15);
								} else if (ox == 0)
								{
									waypointX = posX;
									waypointY = skillOffsetY;
								}
								short targetX = waypointX;
								short targetY = waypointY;
								short ms = speed2;
								byte sr = ox;
								short mt = targetY;
								short max = targetX;
								Entity self = this;
								int distY = 0;
								int distX = 0;
								int px = 0;
								int py = 0;
								int[] ret = null;
								// step toward the waypoint until the next step is blocked
								if (sr == 1)
								{
									py = self.posY;
									distY = self.posY;
									while (distY > mt)
									{
										if (CollisionMap.isBlocked(
											max, py - ms, 2))
										{
											ret = new int[] { max, py };
											break;
										}
										py -= ms;
										distY -= ms;
									}
									if (ret == null)
									{
										if (py < mt)
										{
											py = mt;
										}
										ret = new int[] {
											self.posX, py };
									}
								} else if (sr == 0)
								{
									py = self.posY;
									distY = self.posY;
									while (distY < mt)
									{
										if (CollisionMap.isBlocked(
											max, py + ms, 2))
										{
											ret = new int[] { max, py };
											break;
										}
										py += ms;
										distY += ms;
									}
									if (ret == null)
									{
										if (py > mt)
										{
											py = mt;
										}
										ret = new int[] {
											self.posX, py };
									}
								} else if (sr == 2)
								{
									px = self.posX;
									distX = self.posX;
									while (distX > max)
									{
										if (CollisionMap.isBlocked(
											px - ms, mt, 2))
										{
											ret = new int[] { px, mt };
											break;
										}
										px -= ms;
										distX -= ms;
									}
									if (ret == null)
									{
										if (px < max)
										{
											px = max;
										}
										ret = new int[] { px,
											self.posY };
									}
								} else if (sr == 3)
								{
									px = self.posX;
									distX = self.posX;
									while (distX < max)
									{
										if (CollisionMap.isBlocked(
											px + ms, mt, 2))
										{
											ret = new int[] { px, mt };
											break;
										}
										px += ms;
										distX += ms;
									}
									if (ret == null)
									{
										if (px > max)
										{
											px = max;
										}
										ret = new int[] { px,
											self.posY };
									}
								} else
								{
									ret = new int[] { max, mt };
								}
								int[] ah2 = ret;
								waypointX = (short) ah2[0];
								waypointY = (short) ah2[1];
								// The wander starts only if no kind-0 unit is near the waypoint
								// and the current spot is free. Standing on a blocked spot sends
								// the monster back to spawn through state 7.
								boolean pathNormal = isPathClear(waypointX,
									waypointY);
								if (pathNormal
									&& !CollisionMap.isBlocked(posX, posY, 2))
								{
									facing2 = ox;
									state2 = 2;
									idleCounter = 0;
									lastDirection = ox;
								}
								if (CollisionMap.isBlocked(posX, posY, 2))
								{
									state2 = 7;
								}
							}
						}
					}
					break;
				// tick cycles 0..6 while active. With a skill index set, both states walk the
				// waypoint instead.
				case 2:
				case 7:
					if (active)
					{
						tick++;
						if (tick > 6)
						{
							tick = 0;
						}
						if (skillIndex > -1)
						{
							moveToTarget();
							break;
						}
						// State 7 walks back to the spawn point. It stops on arrival, or as soon
						// as a kind-0 unit is near that point, and then waits 20..30 frames before
						// wandering.
						if (state2 == 7)
						{
							short isFree = (short) cooldown;
							short isPoisoned = (short) ammo;
							short min = isFree;
							short skillOffsetX = isPoisoned;
							boolean stationaryX = false;
							boolean stationaryY = false;
							Monster2 self = this;
							int distY = 0;
							int distX = 0;
							distX = Math.abs(self.posX - min);
							distY = Math.abs(self.posY - skillOffsetX);
							if (distX <= self.speed2)
							{
								self.posX = min;
								stationaryX = true;
							}
							if (distY < self.speed2)
							{
								self.posY = skillOffsetX;
								stationaryY = true;
							}
							if ((stationaryX && stationaryY)
								|| !isPathClear(min, skillOffsetX))
							{
								knockY = (short) 0;
								knockX = (short) 0;
								tick = 0;
								state2 = 0;
								idleThreshold = MathUtil.randomBetween(20, 30);
							} else
							{
								if (self.posX < min)
								{
									self.posX += self.speed2;
									self.facing2 = 3;
								} else if (self.posX > min)
								{
									self.posX -= self.speed2;
									self.facing2 = 2;
								} else if (self.posY > skillOffsetX)
								{
									self.posY -= self.speed2;
									self.facing2 = 1;
								} else if (self.posY < skillOffsetX)
								{
									self.facing2 = 0;
									self.posY += self.speed2;
								}
							}
							self.updateFacing(min, skillOffsetX);
							break;
						}
						if (state2 == 2)
						{
							moveToTarget();
						}
					}
					break;
				case 3:
					updateAttack();
					break;
				// The hit reaction lasts six frames, then idles. Inert modes 4 and 5 stay in state
				// 4.
				case 4:
					tick++;
					if (tick > 5)
					{
						tick = (short) 0;
						if (kind3 != 4)
						{
							if (kind3 != 5)
							{
								state2 = 0;
							}
						}
					}
					break;
				// Death slide: knockX and knockY are added and then halved each frame. Example:
				// knockX 8 moves 8, 4, 2, 1, then stops.
				case 5:
					frameIndex = 3;
					tick++;
					posX += knockX;
					posY += knockY;
					knockX >>= 1;
					knockY >>= 1;
					updateDeath();
					break;
				// Chase toward chaseX/chaseY. Snapping uses twice the speed, so the last approach
				// needs fewer frames.
				case 6:
					if (target != null)
					{
						short jumpX = chaseX;
						short jumpY = chaseY;
						short tx = jumpX;
						short ty = jumpY;
						Monster2 self = this;
						if (self.isIdle() && self.lifeTime != -1)
						{
							int distX = 0;
							int distY = 0;
							boolean stationaryX = false;
							boolean stationaryY = false;
							distX = Math.abs(self.posX - tx);
							distY = Math.abs(self.posY - ty);
							if (distX <= self.speed2 << 1)
							{
								self.posX = tx;
								stationaryX = true;
							}
							if (distY < self.speed2 << 1)
							{
								self.posY = ty;
								stationaryY = true;
							}
							// Teleports beside the chase point when standing on a blocked spot
							// (unless special), or when a mode-0 monster is 80 px or more away on
							// either axis.
							if ((CollisionMap.isBlocked(self.posX, self.posY, 2)
								&& !self.hasSpecialSkill())
								|| ((distX >= 80 || distY >= 80)
									&& self.kind3 == 0))
							{
								Sprites.addSprite(self.posX, self.posY, 81);
								int aux1 = 16;
								int aux2 = -16;
								if (GameMain.frameTick % 2 == 0)
								{
									aux1 = -16;
									aux2 = 16;
								}
								self.posX = (short) (tx + aux1);
								self.posY = (short) (ty + aux2);
								stationaryX = true;
								stationaryY = true;
							}
							// Ranged modes stop chasing once either axis is within 70 px and
							// attack from there.
							if (self.kind3 == 2 || self.kind3 == 3)
							{
								if (distX <= 70 || distY <= 70)
								{
									stationaryX = true;
									stationaryY = true;
								}
							}
							// On arrival the monster enters the attack state from frame 0, faces
							// the target, and records that facing as lastDirection.
							if ((distX <= 10 && distY <= 10)
								|| ((stationaryX && stationaryY)))
							{
								if (self.posX > self.target.posX)
								{
									self.facing2 = 2;
								} else
								{
									self.facing2 = 3;
								}
								self.knockY = (short) 0;
								self.knockX = (short) 0;
								self.tick = 0;
								self.state2 = 3;
								self.frameIndex = 0;
								if (self.target != null)
								{
									self.facing2 = Trig.facingBetween(self,
										self.target);
								}
								self.lastDirection = self.facing2;
							} else
							{
								if (self.posX < tx)
								{
									self.posX += self.speed2;
									self.facing2 = 3;
								} else if (self.posX > tx)
								{
									self.posX -= self.speed2;
									self.facing2 = 2;
								} else if (self.posY > ty)
								{
									self.posY -= self.speed2;
									self.facing2 = 1;
								} else if (self.posY < ty)
								{
									self.facing2 = 0;
									self.posY += self.speed2;
								}
							}
							self.updateFacing(tx, ty);
						}
					}
					break;
				// Dead and waiting. The screen's selection is cleared once the player is idle.
				case 8:
					if (GameMain.GameScreen.target != null)
					{
						if (GameMain.GameScreen.target == this)
						{
							if (GameScreen2.player.state2 == 0)
							{
								GameMain.GameScreen.target = null;
							}
						}
					}
					// Reads as (lifeTime not -1 and not -2) or collision map enabled. Those
					// monsters respawn after deathTime unless retreat is disabled; all others are
					// flagged for removal.
					if (lifeTime != -1 && lifeTime != -2
						|| CollisionMap.isEnabled())
					{
						if (!retreatEnabled)
						{
							removeFlag = true;
							return;
						}
						if ((deathTime - Clock.now() < 0L) && retreatEnabled)
						{
							respawn();
						}
						break;
					}
					removeFlag = true;
					return;
				// Blink attack: appears 16 px off the target on both axes, with the diagonal
				// flipping on frame parity. An even frameTick gives (-16, +16) and an odd one
				// gives (+16, -16). target must be non-null here.
				case 11:
				{
					Sprites.addSprite(posX, posY, 81);
					int aux1 = 16;
					int aux2 = -16;
					if (GameMain.frameTick % 2 == 0)
					{
						aux1 = -16;
						aux2 = 16;
					}
					posX = (short) (target.posX + aux1);
					posY = (short) (target.posY + aux2);
					state2 = 3;
					break;
				}
				case 12:
					Sprites.addSprite(posX, posY, 81);
					posX = saveX;
					posY = saveY;
					state2 = 0;
					break;
				default:
					break;
			}
			// Push velocity from knockBack. It moves the monster only when the destination is
			// free, otherwise it is zeroed. It then decays by 1 per frame toward 0. Example: 3
			// moves 3, 2, 1.
			if (state2 != 8 && state2 != 1 && state2 != 5)
			{
				int nx = posX + velocityX;
				int ny = posY + velocityY;
				int vx2 = velocityX;
				int vy2 = velocityY;
				if (!CollisionMap.isBlocked(nx, ny, 2))
				{
					posX += velocityX;
					posY += velocityY;
				} else
				{
					velocityX = 0;
					velocityY = 0;
				}
				if (velocityX > 0)
				{
					velocityX -= 1;
				}
				if (velocityX < 0)
				{
					velocityX += 1;
				}
				if (velocityY > 0)
				{
					velocityY -= 1;
				}
				if (velocityY < 0)
				{
					velocityY += 1;
				}
				// When the velocity has just reached zero, the monster asks to return to the
				// position knockBack saved.
				if (velocityX == 0 && velocityY == 0)
				{
					if (!(vx2 == 0 && vy2 == 0))
					{
						moveTo(lastX, lastY);
					}
				}
			}
			updateEffects();
			// While GameScreen2.active is set, depleted hit points skip the death animation and go
			// straight to state 8 with a respawn time.
			if (GameScreen2.active && hp2 <= 0)
			{
				if (state2 != 5
					&& state2 != 1 && state2 != 8)
				{
					dying = false;
					blinkCount = 0;
					tick = 0;
					if (state2 != 8)
					{
						state2 = 8;
						deathTime = System.currentTimeMillis() + lifeTime;
						dying = true;
					}
				}
			}
		} catch (Exception e)
		{
		}
		super.update();
	}

	/**
	 * Walks one step toward the waypoint. It needs the monster to be idle, active and not lifeTime
	 * -1. On arrival it idles for 50..70 frames facing its target.
	 */
	private void moveToTarget()
	{
		if (!isIdle())
		{
			return;
		}
		if (lifeTime == -1)
		{
			return;
		}
		if (!active)
		{
			return;
		}
		short jumpX = waypointX;
		short jumpY = waypointY;
		short tx = jumpX;
		short ty = jumpY;
		Monster2 self = this;
		int distX = 0;
		int distY = 0;
		boolean stationaryX = false;
		boolean stationaryY = false;
		if (self.isIdle())
		{
			// A zero coordinate counts as having no waypoint.
			if (tx == 0 || ty == 0)
			{
				self.state2 = 0;
				return;
			}
			if (self.lifeTime != -1)
			{
				distX = Math.abs(self.posX - tx);
				distY = Math.abs(self.posY - ty);
				if (distX <= self.speed2)
				{
					self.posX = tx;
					stationaryX = true;
				}
				if (distY < self.speed2)
				{
					self.posY = ty;
					stationaryY = true;
				}
				// A blocked spot teleports the monster beside the waypoint, using the same
				// parity-based diagonal as the blink attack, and counts as arrival.
				if (CollisionMap.isBlocked(self.posX, self.posY, 2)
					&& !self.hasSpecialSkill())
				{
					Sprites.addSprite(self.posX, self.posY, 81);
					int aux1 = 16;
					int aux2 = -16;
					if (GameMain.frameTick % 2 == 0)
					{
						aux1 = -16;
						aux2 = 16;
					}
					self.posX = (short) (tx + aux1);
					self.posY = (short) (ty + aux2);
					stationaryX = true;
					stationaryY = true;
				}
				if (stationaryX && stationaryY)
				{
					self.knockY = (short) 0;
					self.knockX = (short) 0;
					self.tick = 0;
					self.state2 = 0;
					if (self.target != null)
					{
						if (self.posX > self.target.posX)
						{
							self.facing2 = 2;
						} else
						{
							self.facing2 = 3;
						}
					}
					self.idleThreshold = MathUtil.randomBetween(50, 70);
					if (self.target != null)
					{
						self.facing2 = Trig.facingBetween(
							self, self.target);
					}
				} else
				{
					if (self.posX < tx)
					{
						self.posX += self.speed2;
						self.facing2 = 3;
					} else if (self.posX > tx)
					{
						self.posX -= self.speed2;
						self.facing2 = 2;
					} else if (self.posY > ty)
					{
						self.posY -= self.speed2;
						self.facing2 = 1;
					} else if (self.posY < ty)
					{
						self.facing2 = 0;
						self.posY += self.speed2;
					}
				}
				self.updateFacing(tx, ty);
			}
		}
	}

	/**
	 * The spawn coordinates become the spawn point (cooldown, ammo), the leash origin, the home
	 * and the current position; data.x and data.y are replaced by them a few lines later. hp2 and
	 * maxHp both take data.hp.
	 */
	public final void applySpawn(SpawnInfo data)
	{
		lifeTime = data.lifeTime;
		cooldown = data.spawnX;
		ammo = data.spawnY;
		spawnX = data.spawnX;
		spawnY = data.spawnY;
		posX = data.x;
		posY = data.y;
		rng.nextBelow(10);
		maxHp = hp2 = data.hp;
		species = data.species;
		tick = 0;
		knockX = 0;
		knockY = 0;
		subType = (byte) data.subType;
		useTimer = true;
		posX = data.spawnX;
		posY = data.spawnY;
		homeX = posX;
		homeY = posY;
		visible = data.visible;
		canMove = data.canMove;
		alive = data.alive;
		// canMove 3 or 1 appends a rank suffix to the template name, so re-applying spawn data
		// gives the same name.
		if (canMove == 3)
		{
			displayName = new StringBuffer(String.valueOf(baseName)).append(" ").append(Strings.rank3Suffix).toString();
		}
		if (canMove == 1)
		{
			displayName = new StringBuffer(String.valueOf(baseName)).append(" ").append(Strings.rank1Suffix).toString();
		}
		// Spawning with no hit points starts the monster dead, waiting lifeTime ms to respawn.
		if (hp2 <= 0)
		{
			hp2 = 0;
			state2 = 8;
			deathTime = System.currentTimeMillis() + lifeTime;
			dying = true;
		}
		behaviorType = data.behavior;
		curHeight = data.nameOffset;
		message = data.message;
	}

	/**
	 * Ignored while dead or attacking. Asking for the current home point just idles. Otherwise,
	 * when idle, it records the new home and enters state 2.
	 */
	public final void moveTo(short x, short y)
	{
		if (state2 == 8 || state2 == 1
			|| state2 == 5)
		{
			return;
		}
		if (state2 == 3)
		{
			return;
		}
		if (homeX == x && homeY == y)
		{
			state2 = 0;
			return;
		}
		if (!isIdle())
		{
			return;
		}
		homeX = x;
		homeY = y;
		state2 = 2;
	}

	/**
	 * For facing 0 and 1 the row follows facing2. For facing 2 and 3 it follows the relative y, 1
	 * when cy2 is smaller than posY, unless behaviorType is 3, which uses row 2. Example: facing2
	 * 2, behaviorType 2, target above gives direction2 1 and flip 0.
	 */
	private void updateFacing(int cx2, int cy2)
	{
		direction2 = (byte) ((posY > cy2) ? 1 : 0);
		flip = (byte) ((posX - cx2) > 0 ? 0 : 2);
		flip = 0;
		if (facing2 == 3)
		{
			flip = 2;
			if (behaviorType == 3)
			{
				direction2 = 2;
			}
		} else if (facing2 == 2)
		{
			if (behaviorType == 3)
			{
				direction2 = 2;
			}
		} else if (facing2 == 0)
		{
			direction2 = 0;
		} else if (facing2 == 1)
		{
			direction2 = 1;
		}
	}

	public final boolean isMonster()
	{
		return true;
	}

	public final int getState()
	{
		return state2;
	}

	/**
	 * Marks the monster active and restarts the inactivity counter.
	 */
	public final void activate(boolean active)
	{
		this.active = true;
		aggroTimer = 0;
	}
	
	public final String getName()
	{ 
		return displayName;
	} 

	/**
	 * After this call, a monster in state 8 is flagged for removal instead of respawning.
	 */
	public final void disableRetreat(boolean retreatEnabled)
	{
		this.retreatEnabled = false;
	}

	/**
	 * A dead monster is revived at its spawn point first. The first entry becomes target when
	 * non-null, and target must be non-null afterwards because its position is read. Only a
	 * positive lifeTime starts a chase with ±16 px offsets.
	 */
	public final void setTargets(ObjectList targets)
	{
		if (hp2 <= 0
			|| state2 == 1 || state2 == 5
			|| state2 == 8)
		{
			respawn();
		}
		this.targets = targets;
		Entity attacker = (Entity) this.targets.get(0);
		if (attacker != null)
		{
			this.target = attacker;
		}
		facing2 = Trig.facingBetween(this, target);
		updateFacing(target.posX, target.posY);
		if (this.lifeTime > 0)
		{
			this.state2 = 6;
			chaseX = (short) (target.posX + (MathUtil.randomBelow(10) < 5 ? 16
				: -16));
			chaseY = (short) (target.posY + (MathUtil.randomBelow(10) < 5 ? 16
				: -16));
		}
	}

	/**
	 * Waits while freezeTime is positive. For moveKind 0, blinks down from 10: values 9..1 toggle
	 * visibility, and reaching 0 enters state 8 unless lifeTime is -1. For slides, the drift runs
	 * every call and the blink starts only after moveDuration ticks.
	 */
	public final void updateDeath()
	{
		if (freezeTime > 0)
		{
			return;
		}
		clearEffects();
		if (moveKind == 0)
		{
			blinkCount--;
			if (blinkCount > 0)
			{
				if (blinkCount % 2 == 0)
				{
					drawEnabled = true;
				} else
				{
					drawEnabled = false;
				}
			}
			if ((blinkCount <= 0) && (lifeTime != -1)
				&& (state2 != 8))
			{
				state2 = 8;
				deathTime = System.currentTimeMillis() + lifeTime;
				Sprites.addSprite(posX, posY, 81);
				dying = true;
			}
			return;
		} else if (moveKind > 0)
		{
			moveTick++;
			// Once dying is set the slide stops moving and blinking.
			if (dying)
			{
				return;
			}
			posX += moveVx;
			posY += moveVy;
			if (moveTick >= moveDuration)
			{
				blinkCount--;
				if (blinkCount > 0)
				{
					if (blinkCount % 2 == 0)
					{
						drawEnabled = true;
					} else
					{
						drawEnabled = false;
					}
				}
				if ((blinkCount <= 0) && (lifeTime != -1)
					&& (state2 != 8))
				{
					state2 = 8;
					deathTime = System.currentTimeMillis() + lifeTime;
					Sprites.addSprite(posX, posY, 81);
					dying = true;
				}
			}
		}
	}

	/**
	 * Copies the values so later changes to the caller's array do not reach this monster. A null
	 * array throws.
	 */
	public final void setDamages(int[] damages)
	{
		this.damages = new int[damages.length];
		for (int i = 0; i < this.damages.length; i++)
		{
			this.damages[i] = damages[i];
		}
	}

	/**
	 * Ignored for locked, inert, inactive or busy monsters, during a chase, and beyond 80 px from
	 * the spawn point.
	 */
	public final void knockBack(Entity attacker)
	{
		if (locked)
		{
			return;
		}
		if (kind3 == (byte) 5 || kind3 == (byte) 4)
		{
			return;
		}
		if (!active)
		{
			return;
		}
		if (!isIdle())
		{
			return;
		}
		if (attacker == null)
		{
			return;
		}
		if (state2 == 6)
		{
			return;
		}
		if (Distance.distance(cooldown, ammo, posX, posY) > 80)
		{
			return;
		}
		lastX = posX;
		lastY = posY;
		state2 = 4;
		// The push is three times the offset from the attacker, halved until both axes are within
		// ±4, then widened by 4. Example: offset (10,-2) gives (30,-6), then (15,-3), (7,-2),
		// (3,-1), and finally (7,-5).
		velocityX = (short) ((posX - attacker.posX) * 3);
		velocityY = (short) ((posY - attacker.posY) * 3);
		while ((velocityX > 4 || velocityY > 4)
			|| (velocityX < -4 || velocityY < -4))
		{
			velocityX >>= 1;
			velocityY >>= 1;
		}
		// While GameScreen2.active is set, only the player's hits push. Other hits leave the
		// hit-reaction state with zero velocity.
		if (GameScreen2.active)
		{
			if (attacker != GameScreen2.player)
			{
				velocityX = (short) 0;
				velocityY = (short) 0;
				return;
			}
			if (velocityX > 0)
			{
				velocityX += 4;
			}
			if (velocityX < 0)
			{
				velocityX -= 4;
			}
			if (velocityY > 0)
			{
				velocityY += 4;
			}
			if (velocityY < 0)
			{
				velocityY -= 4;
			}
		} else
		{
			// Otherwise a player hit is widened only when the player is within 32 px; hits from
			// others are always widened.
			if ((attacker == GameScreen2.player))
			{
				if (MathUtil.withinRange(this, GameScreen2.player, 32))
				{
					if (velocityX > 0)
					{
						velocityX += 4;
					}
					if (velocityX < 0)
					{
						velocityX -= 4;
					}
					if (velocityY > 0)
					{
						velocityY += 4;
					}
					if (velocityY < 0)
					{
						velocityY -= 4;
					}
				}
			} else
			{
				if (velocityX > 0)
				{
					velocityX += 4;
				}
				if (velocityX < 0)
				{
					velocityX -= 4;
				}
				if (velocityY > 0)
				{
					velocityY += 4;
				}
				if (velocityY < 0)
				{
					velocityY -= 4;
				}
			}
		}
	}

	public final byte getCanMove()
	{
		return canMove;
	}

	/**
	 * An inactive monster never counts as idle, which blocks wandering, walking and knockback.
	 */
	public final boolean isIdle()
	{
		if (!active)
		{
			return false;
		}
		return super.isIdle();
	}

	/**
	 * Restores full hit points at the spawn point (cooldown, ammo) with all death, slide and blink
	 * state cleared, a new random facing and no target.
	 */
	private void respawn()
	{
		clearEffects();
		removeFlag = false;
		dying = false;
		drawEnabled = true;
		freezeTime = -1;
		facing2 = (byte) rng.nextBelow(4);
		idleThreshold = MathUtil.randomBetween(10, 20);
		state2 = 0;
		idleCounter = 0;
		deathTime = 0L;
		knockY = 0;
		knockX = 0;
		tick = 0;
		hp2 = maxHp;
		jumpOffset = 0;
		moveVy = 0;
		moveVx = 0;
		moveTick = 0;
		homeX = posX;
		homeY = posY;
		tick = 0;
		moveVx = 0;
		moveVy = 0;
		moveTick = 0;
		dying = false;
		blinkCount = 0;
		drawEnabled = true;
		animFrame = 0;
		animSpeed = 0;
		posX = cooldown;
		posY = ammo;
		homeX = posX;
		homeY = posY;
		target = null;
	}

	/**
	 * Monster id 88 is removed from the unit list at once and also clears the cursor item and
	 * menu. lifeTime -1 and -2 monsters are flagged for removal.
	 */
	public final void kill(final Entity attacker)
	{
		clearEffects();
		hp2 = 0;
		if (monsterId == 88)
		{
			GameScreen2.cursorItem = null;
			GameScreen2.inMenu = false;
			GameMain.GameScreen.units.remove(this);
			GameMain.GameScreen.target = null;
			return;
		}
		if (GameMain.GameScreen.target != null)
		{
			if (GameMain.GameScreen.target.equals(this))
			{
				GameMain.GameScreen.target = null;
			}
		}
		if (lifeTime == -1
			|| lifeTime == -2)
		{
			removeFlag = true;
			return;
		}
		// Without an attacker there is no death animation: the monster goes straight to state 8.
		if (attacker == null)
		{
			dying = true;
			Sprites.addSprite(posX, posY, 81);
			state2 = 8;
			deathTime = Clock.now() + lifeTime;
			return;
		}
		// One roll in three blinks in place; the others slide away from the attacker for 5 ticks.
		moveKind = (byte) MathUtil.randomBelow(3);
		state2 = 5;
		if ((moveKind == 0))
		{
			blinkCount = 10;
		} else if ((moveKind > 0))
		{
			dying = false;
			moveTick = 0;
			moveVx = (posX - attacker.posX) << 1;
			moveVy = (posY - attacker.posY) << 1;
			moveVx = (moveVx << 1) / 3;
			moveVy = (moveVy << 1) / 3;
			moveVy = 0;
			// The slide direction comes from the angle away from the attacker, and its strength
			// from a random force of 5..8. Each Trig product is shifted right by 10, with
			// jumpOffset lifting the sprite by 3..6.
			int ang = Trig.angle(posX - attacker.posX, posY - attacker.posY);
			int force = MathUtil.randomBetween(5, 8);
			moveVx = (force * Trig.cos(ang)) >> 10;
			moveVy = (force * Trig.sin(ang)) >> 10;
			jumpOffset = MathUtil.randomBetween(3, 6);
			blinkCount = 10;
			moveDuration = 5;
		}
		if (GameMain.GameScreen.target != null)
		{
			if (GameMain.GameScreen.target.equals(this))
			{
				GameMain.GameScreen.target = null;
			}
		}
	}

	public final int getWidth()
	{
		return width2;
	}

	/**
	 * Zeroes hit points and sets a freeze delay that update counts down. lifeTime -1 and -2
	 * monsters are also flagged for removal.
	 */
	public final void killAfter(int delay)
	{
		hp2 = 0;
		if (lifeTime == -1
			|| lifeTime == -2)
		{
			removeFlag = true;
		}
		freezeTime = delay;
	}

	/**
	 * False when any unit of kind 0 has its point 16 px up and left of its position within 32 px
	 * of (mx, my). Monsters are built with kind 1, so other monsters never count.
	 */
	private static boolean isPathClear(int mx, int my)
	{
		for (int i = 0; i < GameMain.GameScreen.units.size(); i++)
		{
			Entity unit = (Entity) GameMain.GameScreen.units.get(i);
			if (unit == null)
			{
				continue;
			}
			if (unit.kind == 0
				&& MathUtil.withinRange(unit.posX - 16, unit.posY
					- 16, mx, my, 32))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * States 1, 5 and 8 count as dead.
	 */
	public final boolean isAlive()
	{
		return (state2 != 1 && state2 != 5
			&& state2 != 8);
	}

	public final int getHeight()
	{
		return height2;
	}

	/**
	 * Reports the current position while there is a target, and the spawn point otherwise.
	 */
	public final int getAnchorY()
	{
		if (target != null)
		{
			return posY;
		}
		return ammo;
	}

	/**
	 * Same rule as getAnchorY, for x.
	 */
	public final int getAnchorX()
	{
		if (target != null)
		{
			return posX;
		}
		return cooldown;
	}

	public final int getSpecies()
	{
		return species;
	}

	/**
	 * Drops the shared generator. cinitclone must run before any monster is built or respawned
	 * again.
	 */
	public static void clears()
	{
		rng = null;
	}
}
