/*
 * Controls one enemy unit through a state machine held in the inherited attackType field. update()
 * runs once per tick: it advances the stun, height and knockback counters, then dispatches on
 * attackType for idle wandering, walking, chasing, attacking, dying and respawn waiting, then
 * applies slide movement and calls super.update(). draw() takes animation and shadow data from the
 * Level entry in Level.dataRegistry keyed by typeId. onAttach() loads the spawn record. die(),
 * updateDeath() and resetState() form the death and respawn cycle, with weight used as the delay
 * added to wakeTime.
 */
package game5;

import game5.code.main.MainCanvas;

public class Monster extends Unit {
	/**
	 * Nothing in this class assigns it, so it stays -1. While it is -1, idle wandering may pick a
	 * new waypoint; a value above -1 would send states 2 and 7 straight to pathToTarget().
	 */
	private int targetId2 = -1;
	/**
	 * Half-width of the box a wander waypoint is picked in. It is re-rolled to 16..32 each time a
	 * waypoint is chosen.
	 */
	private short aggroRange = 40;
	/**
	 * Destination for the weight == -1 walk in update(). setPos() writes it, and onAttach() and
	 * resetState() reset it to the current or spawn position.
	 */
	public short destX;
	public short destY;
	/**
	 * Shared tick counter for attack timing and for timed states. Most state changes reset it to
	 * 0.
	 */
	public short stepCounter;
	public short velX;
	public short velY;
	private short templateId;
	/**
	 * Wander target chosen in state 0 and followed by pathToTarget(). A zero in either coordinate
	 * makes pathToTarget() drop back to idle.
	 */
	private short waypointX;
	/**
	 * Point beside the target that state 6 runs to. It is offset by ±16 for monsterType 0 and by
	 * ±40 for other non-1 types.
	 */
	public short chaseX;
	public short chaseY;
	private short waypointY;
	/**
	 * Copy of the spawn point used by the event-mode leash: once the monster is more than 160 away
	 * from it, it is sent home in state 7.
	 */
	public short homeX;
	public short homeY;
	/**
	 * Entities hit by a multi-target attack. Index i pairs with damageTable[i]. onCollide()
	 * replaces the list, and its first element becomes target.
	 */
	public ItemList drops = new ItemList();
	/**
	 * Attack style. 1 teleports beside the target (state 11), 0 chases to ±16, the others chase to
	 * ±40. Types 2 and 3 emit Events. Types 4 and 5 start with aggro off and never regain it.
	 */
	public byte monsterType;
	private byte moveMode2;
	public short damage;
	/**
	 * Ticks spent idle in state 0. When the count passes idleLimit, a new wander waypoint is
	 * tried. idleLimit is re-rolled to 10..20 on reset, 20..30 after reaching home and 50..70
	 * after reaching a waypoint.
	 */
	private int idleTicks;
	private int idleLimit;
	/**
	 * -100 means no wander direction has been taken yet. Otherwise, drawing the same direction
	 * again flips it to the opposite one, so the monster does not walk the same way twice in a
	 * row.
	 */
	private short lastDir = -100;
	/**
	 * Counts ticks while aggro is off and barYOffset <= 0. Above 15, aggro turns back on unless
	 * monsterType is 4 or 5 or weight is -1.
	 */
	private int aggroTicks;
	/**
	 * Number of hit cycles done in the current attack. updateFrame() ends the attack once it
	 * exceeds 2.
	 */
	byte attackCount;
	/**
	 * Position saved before the state-11 teleport. State 12 jumps back to it.
	 */
	public short backX;
	public short backY;
	/**
	 * Decremented every tick. While it is above 0, updateDeath() holds the death animation. A
	 * state-8 monster is hidden from draw() only once this reaches 0 or below.
	 */
	public int stunTime;
	/**
	 * Cycles 0, 1, 2, stepping every second tick. It selects the 14-pixel row of the target marker
	 * drawn under the focused monster.
	 */
	public int animTick;
	private long calmUntil;
	/**
	 * Set by onAttach(). While false, or while hp exceeds maxHp, update() asks monsterSync for
	 * fresh info, at most once per 15000 ms.
	 */
	private boolean hasTimer;
	short typeId;
	/**
	 * Position recorded by knockBackFrom(). When the slide runs out, update() passes it to
	 * setPos().
	 */
	private short lastX;
	private short lastY;
	/**
	 * Shared by every instance. constructors, resetState() and idle wandering all dereference it,
	 * so after clears() cinitclone() must run again before any of them.
	 */
	private static RandomSource random;
	/**
	 * When true, the monster ignores knockback, the event-mode leash and the calm timer in
	 * setEnabled().
	 */
	public boolean pinned = false;
	public int[] damageTable;
	/**
	 * Name without a title suffix, so onAttach() can append the elite or champion title without
	 * stacking it on an earlier one.
	 */
	private String baseName;
	/**
	 * Animation row: 0 when the facing point is below, 1 when above, 2 for sideways when
	 * attackType2 is 3. flip is 2 only when facing is 3.
	 */
	byte frameDir = 0;
	byte flip = 0;
	byte frame;
	/**
	 * Cleared by disableRespawn(). A dead monster in state 8 is then marked finished instead of
	 * being reset.
	 */
	private boolean respawn = true;
	public Entity target;
	/**
	 * Set from beginAttack()'s argument. updateFrame() uses it to pick the frameSequences row.
	 */
	byte hitDir = 0;
	/**
	 * Set when knockback runs into a blocked cell. It stays set until knockTicks drops below 0, so
	 * no further knockback steps are taken.
	 */
	private boolean blocked;
	private short labelOffset;
	private boolean spriteLoaded;
	/**
	 * Time at which a monster waiting in state 8 is reset by resetState(). It is set to now plus
	 * weight.
	 */
	private long wakeTime;
	private long lastRegenTime;
	private byte frameCounts[];
	private short knockTicks;
	private int knockX;
	private int knockY;
	/**
	 * Position inside the keyframe sequence played by updateFrame(). It wraps to 0 when the
	 * sequence ends.
	 */
	private byte frameIdx;
	/**
	 * Facing mode taken from the spawn data. Value 3 makes facings 2 and 3 use frameDir 2.
	 */
	private byte attackType2;
	/**
	 * Extra caption drawn above the monster by renderLabel(). An empty string means none is drawn.
	 */
	private String label2;
	/**
	 * Per-tick fling velocity used by updateDeath(). flyTicks counts ticks against flyDuration
	 * before blinking starts.
	 */
	private int flyX;
	private int flyY;
	/**
	 * Vertical offset added to every draw position. die() sets it to 3..6 for a fling, and
	 * resetState() clears it.
	 */
	int jitter;
	private int flyTicks;
	private int flyDuration;
	/**
	 * Death blink countdown, starting at 10. Each tick it is decremented; even counts show the
	 * sprite and odd counts hide it, and at 0 the monster enters state 8.
	 */
	private byte blinkCount;
	public boolean visible2;


	static {
		// Registers class id 9 with Static and seeds the shared random source when the class
		// loads.
		Static.regClass(9);
		cinitclone();
	}

	public static void cinitclone() {
		// Seeded from the current time, so wander choices differ between runs.
		random = new RandomSource(GameUtil.now());
	}

	public Monster() {
		short[] angles = new short[7];
		angles[1] = 45;
		angles[2] = 90;
		angles[3] = 135;
		angles[4] = 180;
		angles[5] = 225;
		angles[6] = 270;
		blocked = false;
		labelOffset = 0;
		spriteLoaded = false;
		lastRegenTime = GameUtil.now();
		byte[] steps = new byte[5];
		steps[0] = -2;
		steps[1] = -1;
		steps[3] = 1;
		steps[4] = 2;
		frameCounts = steps;
		knockTicks = 0;
		short[] spreadX = {-16, 16, 8, -8, 12, -12, 20, -20};
		short[] spreadY = {-16, 16, 8, -8, 12, -12, 20, -20};
		frameIdx = 0;
		int[] bounceOffsets = {5, -5, 16, -16};
		attackType2 = 2;
		label2 = "";
	}
	
	public Monster(int monsterId) {
		short[] angles = new short[7];
		angles[1] = 45;
		angles[2] = 90;
		angles[3] = 135;
		angles[4] = 180;
		angles[5] = 225;
		angles[6] = 270;
		blocked = false;
		labelOffset = 0;
		spriteLoaded = false;
		lastRegenTime = GameUtil.now();
		byte[] steps = new byte[5];
		steps[0] = -2;
		steps[1] = -1;
		steps[3] = 1;
		steps[4] = 2;
		frameCounts = steps;
		knockTicks = 0;
		short[] spreadX = {-16, 16, 8, -8, 12, -12, 20, -20};
		short[] spreadY = {-16, 16, 8, -8, 12, -12, 20, -20};
		frameIdx = 0;
		int[] bounceOffsets = {5, -5, 16, -16};
		attackType2 = 2;
		label2 = "";

		// The registry entry for monsterId is dereferenced directly below, so it must exist.
		// deathTimer takes the entry's speed and serves as the per-tick step size in every walk.
		type = 1;
		typeId = (short) monsterId;
		templateId = (short) monsterId;
		disabled = false;
		facing = (byte) random.nextInt(4);
		idleLimit = MathUtil.randomRange(10, 20);
		attackType = 0;
		idleTicks = 0;
		velY = 0;
		velX = 0;
		stepCounter = 0;
		Level data = (Level) Level.dataRegistry
		    .get(new StringBuffer().append(monsterId).toString());
		label = data.name;
		baseName = label;
		hp = 100;
		aggroOn = true;
		visible2 = true;
		deathTimer = data.speed;
		
		// Off local maps, the attack style and damage come from the data. On local maps they come
		// from a fixed table keyed by kindId, where any unlisted kind gets type 2 with damage 26.
		// For example, kindId 24 gives type 2 with damage 21. Kinds mapped to type 0 or 1 keep
		// damage at its default of 0.
		if (!CollisionMap.isLocalMap())
		{
			monsterType = data.attackKind;
			damage = data.damage;
		}
		else
			switch (data.kindId)
			{
				default:
					monsterType = 2;
				    damage = 26;
					break;
	
				case 0:
					monsterType = 2;
				    damage = 26;
					break;
					
				case 24:
					monsterType = 2;
				    damage = 21;
					break;
	
				case 29:
					monsterType = 2;
				    damage = 17;
					break;
	
				case 23:
					monsterType = 2;
				    damage = 25;
					break;
	
				case 34:
					monsterType = 1;
					break;
	
				case 30:
					monsterType = 2;
				    damage = 9;
					break;
	
				case 28:
					monsterType = 2;
					damage = 5;
				    break;
	
				case 10:
					monsterType = 1;
				    break;
	
				case 8:
					monsterType = 1;
				    break;
	
				case 6:
					monsterType = 2;
					damage = 27;
					break;
	
				case 45:
					monsterType = 2;
					damage =  1;
					break;
	
				case 7:
					monsterType = 2;
					damage =  25;
					break;
				
				case 72:
					monsterType = 2;
					damage =  -1;
					break;
					
				case 25:
					monsterType = 2;
					damage =  0;
					break;
	
				case 39:
					monsterType = 1;
					break;
	
				case 13:
					monsterType = 1;
					break;
	
				case 35:
					monsterType = 1;
					break;
	
				case 38:
					monsterType = 2;
					damage = 20;
					break;
	
				case 77:
					monsterType = 2;
					damage = 31;
					break;
					
				case 18:
					monsterType = 2;
					damage = 2;
					break;
					
				case 20:
					monsterType = 2;
					damage = 4;
					break;
					
				case 3:
					monsterType = 2;
					damage = 7;
					break;
	
				case 27:
					monsterType = 2;
					damage = 27;
					break;
	
				case 16:
					monsterType = 0;
					break;
	
				case 15:
					monsterType = 0;
					break;
	
				case 4:
					monsterType = 1;
					break;
	
				case 5:
					monsterType = 1;
					break;
	
				case 11:
					monsterType = 0;
					break;
	
				case 22:
				case 2:
				case 41:
					monsterType = 1;
					break;
	
				case 14:
					monsterType = 1;
					break;
				case 43:
				case 26:
				case 40:
				case 21:
				case 12:
				case 9:
				case 31:
				case 17:
				case 19:
					monsterType = 1;
					break;
	
				case 42:
					monsterType = 2;
					damage = 11;
					break;
	
				case 33:
					monsterType = 0;
					break;
	
				case 44:
					monsterType = 1;
					break;
	
				case 37:
					monsterType = 1;
					break;
	
				case 1:
					monsterType = 0;
					break;
	
				case 32:
					monsterType = 2;
					damage = 7;
					break;
	
				case 36:
					monsterType = 2;
					damage = 24;
					break;
			}
		// Types 4 and 5 are passive: aggro stays off, and a deathTimer of 0 makes every walk step
		// move nothing.
		if(monsterType == 5 || monsterType == 4)
		{
			aggroOn = false;
			deathTimer = 0;
		}
	}

	public final int getTarget()
	{
		return monsterType;
	}

	/**
	 * Enters state 4, a short reaction that update() ends after 6 ticks (except for types 4 and
	 * 5). The calm deadline is renewed only once it has passed.
	 */
	public final void setEnabled( Entity entity )
	{
		target = entity;
		attackType = 4;
		stepCounter = 0;
		aggroTicks = 0;
		if(!pinned)
			if(calmUntil - GameUtil.now() < 0L)
				calmUntil = GameUtil.now() + 1500L;
	}

	public final void onHit(int damage)
	{
		hp -= damage;
	}

	/**
	 * Chooses how to close in on target. Type 1 saves its position and teleports through state 11;
	 * other types run to a chase point, which needs a non-null target. weight -1 overrides this
	 * and attacks in place.
	 */
	public final void aggroPlayer()
	{
		if(attackType == 12)
			return;
		if(monsterType == 1)
		{
			attackType = 11;
			backX = posX;
			backY = posY;
		}
		else
		if(monsterType == 0)
		{
			attackType = 6;
			chaseX = (short)(target.posX + (MathUtil.random(10) < 5 ? 16 : -16));
			chaseY = (short)(target.posY + (MathUtil.random(10) < 5 ? 16 : -16));
		} else
		{
			attackType = 6;
			chaseX = (short)(target.posX + (MathUtil.random(10) < 5 ? 40 : -40));
			chaseY = (short)(target.posY + (MathUtil.random(10) < 5 ? 40 : -40));
		}
		if(weight == -1)
			attackType = 3;
		velY = 0;
		velX = 0;
		stepCounter = 0;
		attackCount = 0;
		attackCount = 0;
	}

	/**
	 * The argument is stored as hitDir, and it becomes damage only when weight is -1. The else
	 * chain binds to the monsterType == 1 test, so the chase and state-3 choices only run when
	 * weight is above 0 or equals -2. For any other weight, only the weight -1 case below changes
	 * state.
	 */
	public void beginAttack(int damage)
	{
		hitDir = (byte)damage;
		visible2 = true;
		if(attackType == 12)
			return;
		frameIdx = 0;
		if(weight > 0 || weight == -2)
			if(monsterType == 1)
			{
				backX = posX;
				backY = posY;
				attackType = 11;
			}
		else
		if(monsterType == 0)
		{
			attackType = 6;
			chaseX = (short)(target.posX + (MathUtil.random(10) < 5 ? 16 : -16));
			chaseY = (short)(target.posY + (MathUtil.random(10) < 5 ? 16 : -16));
		} else
		{
			attackType = 3;
		}
		if(weight == -1)
		{
			attackType = 3;
			this.damage = (short)damage;
		}
		velY = 0;
		velX = 0;
		stepCounter = 0;
		attackCount = 0;
	}

	public final short getHitDirection()
	{
		return hitDir;
	}

	public final boolean getStance()
	{
		// True when the first animation's depth is -5 or less. draw() then shadows the sprite even
		// while touching, and the blocked-cell teleports in chasing and pathing are skipped.
		ItemList seq = new ItemList();
		Level data;
		if((data = (Level)Level.dataRegistry.get(new StringBuffer().append(typeId).toString())) != null)
			seq = data.getAnimations();
		AnimationFrame anim;
		if((anim = (AnimationFrame)seq.get(0)) != null && anim.depth <= -5)
			return true;
		return false;
	}

	public final int getAnchor()
	{
		ItemList seq = new ItemList();
		Level data;
		if((data = (Level)Level.dataRegistry.get(new StringBuffer().append(typeId).toString())) != null)
			seq = data.getAnimations();
		// Returns that same depth, or 0 otherwise. draw() passes it to drawUnderlay() and
		// drawOverlay().
		AnimationFrame anim;
		if((anim = (AnimationFrame)seq.get(0)) != null && anim.depth <= -5)
			return anim.depth;
		return 0;
	}

	public void draw( ScaledGraphics g )
	{
		// Dead monsters stay visible only while stunTime is still positive.
		if(attackType == 8 && stunTime <= 0)
			return;
		if(!visible2)
			return;
		ItemList seq = new ItemList();
		Level data;
		if((data = (Level)Level.dataRegistry.get(new StringBuffer().append(typeId).toString())) != null)
			seq = data.getAnimations();
		if(seq.size() == 0)
			return;
		try
		{
			renderLabel(g);
			AnimationFrame anim = (AnimationFrame)seq.get(0);
			if(anim != null)
			{
				// A negative shadowIndex means no shadow is drawn.
				byte palettePtr = anim.shadowIndex;
				if(MainCanvas.ui.focusTarget != null && equals(MainCanvas.ui.focusTarget))
					g.drawRegion(GameState.targetMarker, 0, animTick * 14, 36, 14, 0, posX, posY + 7, 3);
				drawUnderlay(g, getAnchor());
				if((data = (Level)Level.dataRegistry.get(new StringBuffer().append(typeId).toString())) != null)
				{
					// Sprite size is cached from the first animation on the first draw that finds
					// it unset.
					if(spriteWidth == 0 || spriteHeight == 0)
					{
						spriteWidth = anim.getWidth();
						spriteHeight = anim.getHeight();
					}
					byte state = attackType;
					if(palettePtr > -1)
					{
						byte offsets[] = anim.getOffsets(anim.getFrameIndex(frame, state, frameDir));
						// In state 3 with keyframe sequences, frame already holds a raw frame
						// index set by updateFrame(), so it is not mapped through getFrameIndex().
						if(state == 3 && data.frameSequences != null && data.frameSequences.length > 0)
							offsets = anim.getOffsets(frame);
						if(getStance())
						{
							if(isNotFrozen())
							{
								int xpos = posX + offsets[0];
								int ypos = (posY - height + jitter) + offsets[1];
								g.drawImage(GameState.shadowImages[palettePtr], xpos, ypos, 0);
							}
						} else
						if(!touching && isNotFrozen())
						{
							int xpos = posX + offsets[0];
							int ypos = (posY - height + jitter) + offsets[1];
							g.drawImage(GameState.shadowImages[palettePtr], xpos, ypos, 0);
						}
					}
					if(isNotFrozen())
					{
						int ypos = (posY - height - barYOffset) + jitter;
						if(state == 3 && data.frameSequences != null && data.frameSequences.length > 0)
							anim.paint(g, frame, posX, ypos, flip, data.getImage());
						else
							anim.paint(g, anim.getFrameIndex(frame, state, frameDir), posX, ypos, flip, data.getImage());
					}
				}
			}
			drawOverlay(g, getAnchor());
			if(touching && !getStance())
			{
				int ptrIdx = 0;
				if(attackType != 0 && facing != 1 && facing != 0)
					ptrIdx = 40;
				// The pointer row alternates every 2 ticks and moves down 40 when the monster is
				// moving and facing sideways. For example, tickCount 6 with ptrIdx 40 gives 40 +
				// 1*20 = 60.
				int chh = 0 + ptrIdx + MainCanvas.tickCount / 2 % 2 * 20;
				g.drawRegion(GameState.pointerImage, 0, chh, 44, 20, 0, posX, posY, 3);
			}
			super.draw( g );
		}catch( Exception e )
		{
			// Drawing errors are swallowed so that one bad monster does not stop the frame.
			new StringBuffer(" loi ne monster: ").append(layer).append(" > ").append(typeId).append(" >> ").append(e.toString()).toString();
		}
	}

	public final void renderLabel(ScaledGraphics g)
	{
		if(!label2.equals(""))
		{
			// The text is drawn twice, first one pixel right in the shadow font and then in the
			// text font. The +15 and -15 cancel, so y is posY - spriteHeight - barYOffset +
			// labelOffset.
			Font.shadowFont.drawString(g, label2, posX + 1, posY + 15 - (spriteHeight + 15) - barYOffset + labelOffset, 2, false);
			Font.textFont.drawString(g, label2, posX, posY + 15 - (spriteHeight + 15) - barYOffset + labelOffset, 2, false);
		}
		if(effectIcon >= 0 && effectIcon <= 6)
		{
			// Icons 0..6 each have 3 animation rows of 12 pixels. For example, effectIcon 2 at
			// tickCount 7 gives tickOffset 2 and source y 12 * 8 = 96.
			int tickOffset = MainCanvas.tickCount / 3 % 3;
			g.drawRegion(GameState.statusIcons, 0, 12 * (effectIcon * 3 + tickOffset), 12, 12, 0, posX, posY + 30 - (spriteHeight + 15) - barYOffset + labelOffset, 3);
		}
	}

	public final void onSelect( ItemList list, int cursor )
	{
	}

	public final void onStart()
	{
		// State 1 counts as dead for isAlive() and stops slide movement in update().
		hp = 0;
		resetTimers();
		attackType = 1;
	}

	public final void retreat()
	{
		// Within 50 of spawn, the monster walks home in state 7. Farther away, it teleports to
		// spawn with an effect at both ends and goes idle.
		target = null;
		if(attackType == 8 || attackType == 1 || attackType == 5)
			return;
		if( Distance.between(posX, posY, spawnX, spawnY) <= 50 )
		{
			attackType = 7;
			return;
		}else
		{
			Assets.spawnEffect( posX, posY,81 );
			posX = spawnX;
			posY = spawnY;
			attackType = 0;
			Assets.spawnEffect( posX, posY,81 );
		}
	}

	public void updateFrame()
	{
		Level data;
		// With keyframe sequences, the row is chosen by hitDir and frameDir and played once, one
		// frame per call, then the monster returns to idle.
		if((data = (Level)Level.dataRegistry.get(new StringBuffer().append(typeId).toString())) != null && data.frameSequences != null && data.frameSequences.length > 0)
		{
			byte kfSeq[] = data.frameSequences[hitDir][frameDir];
			frame = kfSeq[frameIdx];
			frameIdx++;
			System.out.println(new StringBuffer("frame: ").append(frame).append(" ").append(frameIdx).append(" ").append(kfSeq.length).toString());
			if(frameIdx > kfSeq.length - 1)
			{
				//  stop animation
				frameIdx = 0;
				frame = 0;
				attackType = 0;
			}
			return;
		}
		stepCounter++;
		if(attackCount > 2)
		{
			attackType = 0;
			return;
		}
		// Negative weights other than -2 fire a single Event from step 6, then go idle. The
		// counter wraps after 6.
		if(weight < 0 && weight != -2)
		{
			if(stepCounter >= 6)
			{
				Event event = new Event(damage, this, drops, damageTable);
				Effects.add(event);
				attackType = 0;
			}
			if(stepCounter > 6)
				stepCounter = 0;
			return;
		}
		// On the 7th tick, types 2 and 3 fire their Events once, on the first cycle only. With
		// drops, each item gets damageTable[i] (or 200..250 in event mode) and the first item
		// becomes target. Otherwise one Event hits target with damageTable[0] or 200. Damage 21 is
		// queued at the front.
		if(stepCounter > 6)
		{
			if((monsterType == 2 || monsterType == 3) && attackCount == 0)
			{
				if(drops.size() > 0)
				{
					for(int i = 0; i < drops.size(); i++)
					{
						Entity item;
						if((item = (Entity)drops.get(i)) == null) continue;
						int q = 0;
						if(GameState.eventMode)
							q = MathUtil.randomRange(200, 250);
						else
							q = damageTable[i];
						Effects.add(new Event(monsterType, damage, this, item, q));
						if(i == 0)
							target = item;
					}

				} else
				{
					int q = 0;
					if(GameState.eventMode)
						q = 200;
					else
						q = damageTable[0];
					Event ev = new Event(monsterType, damage, this, target, q);
					if(damage == 21)
						Effects.addFront(ev);
					else
						Effects.add(ev);
				}
			} else
			if(monsterType == 1)
				attackType = 0;
			if(weight == -1)
				attackType = 0;
			stepCounter = 0;
			attackCount++;
		}
		// Type 1 shows its hit number once, at step 6 of the first cycle; on the next tick the
		// block above returns it to idle.
		if(monsterType == 1 && stepCounter > 5 && attackCount == 0)
		{
			int q = 0;
			if(GameState.eventMode)
				q = 200;
			else
				q = damageTable[0];
			MainCanvas.ui.addFloatingText(new StringBuffer("-").append(q).toString(), 2, target.posX, target.posY - 35, -1, -2);
			if(target != null)
				target.playHurt();
			Assets.spawnEffect( target.posX, target.posY -35,30 );
		}
		// Type 0 runs 6-tick cycles and shows its number only on the first one. After three
		// cycles, attackCount is 3, and the check at the top of this method ends the attack.
		if(monsterType == 0 && stepCounter > 5)
		{
		   int q = 0;
			if(GameState.eventMode)
				q = 200;
			else
				q = damageTable[0];
			if(attackCount == 0)
			{
				MainCanvas.ui.addFloatingText(new StringBuffer("-").append(q).toString(), 2, target.posX, target.posY - 15, -1, -2);
				target.playHurt();
				Assets.spawnEffect( target.posX, target.posY -20,30 );
			}
			if(attackType != 0 && attackCount > 2)
				attackType = 0;
			stepCounter = 0;
			attackCount++;
		}
	}

	public void advanceFrame()
	{
		ItemList seq = new ItemList();
		Level data;
		if((data = (Level)Level.dataRegistry.get(new StringBuffer().append(typeId).toString())) != null)
			seq = data.getAnimations();
		AnimationFrame anim;
		anim = null;
		if(seq.size() > 0)
		{
			anim = (AnimationFrame)seq.get(0);
			byte state = attackType;
			// The frame wraps modulo the length of the sequence for the current state and
			// direction.
			frame = (byte)((frame + 1) % anim.getSequence(state, frameDir).frames.length);
		}
	}
	
	public void update()
	{
		// Dead states keep their blink visibility. Every other state forces the sprite visible.
		if(attackType == 5 || attackType == 8 || attackType == 1)
		{
		}
		else
		if(!visible2)
			visible2 = true;
		if(MainCanvas.tickCount % 2 == 0)
			animTick = (animTick + 1) % 3;
		try
		{
			if(stunTime >= 0)
				stunTime--;
			if(height >= 0)
				height -= 5;
			if(knockTicks >= 0)
			{
				// Knockback steps back by (knockX, knockY) while the cell is free. On a blocked
				// cell it moves half forward and stops further steps. Moving more than 36 from
				// target cancels it.
				if(!CollisionMap.isBlocked(posX - knockX, posY - knockY, 2) && !blocked)
				{
					posX -= knockX;
					posY -= knockY;
					knockX--;
					knockY--;
				} else
				{
					posX += knockX / 2;
					posY += knockY / 2;
					blocked = true;
				}
				if(target != null && Distance.between(posX, posY, target.posX, target.posY) > 36)
				{
					knockX = 0;
					knockY = 0;
					knockTicks = 0;
				}
				knockTicks--;
			} else
				blocked = false;
			if(!aggroOn && barYOffset <= 0)
				aggroTicks++;
			// Event-mode leash: more than 160 from home drops the target and walks back in state
			// 7.
			if(GameState.eventMode && Distance.between(homeX, homeY, posX, posY) > 160 && attackType != 7 && !pinned)
			{
				target = null;
				attackType = 7;
			}
			if(aggroTicks > 15 && monsterType != 4 && monsterType != 5 && weight != -1)
			{
				aggroTicks = 0;
				aggroOn = true;
			}
			advanceFrame();
			if((!hasTimer || hp > maxHp) && GameUtil.now() - lastRegenTime > 15000L)
			{
				lastRegenTime = GameUtil.now();
				MainCanvas.ui.monsterSync.requestInfo(layer);
			}
			if(MathUtil.templates != null && MathUtil.templates[templateId] != null && !spriteLoaded)
			{
				if(MathUtil.templates != null && MathUtil.templates[templateId] == null)
				{
					MathUtil.templates[templateId] = new Level();
					PacketSender pk = PacketSender.getInstance();
					short id = templateId;
					int mode = 0;
					PacketStream out = PacketSender.createMessage((byte)100);
					try
					{
						out.getWriter().writeByte(mode);
						out.getWriter().writeShort(id);
						pk.connection.send(out);
						out.recycle();
					}
					catch(Exception e)
					{
					}
				}
				System.currentTimeMillis();
				// One-time template setup: the step size comes from the template's speed, and its
				// image is loaded if missing.
				spriteLoaded = true;
				deathTimer = MathUtil.templates[templateId].speed;
				if(MathUtil.templates[templateId].getImage() == null)
					MathUtil.templates[templateId].loadImage();
			}
			// weight -1 units walk toward destX/destY. Each axis snaps once within deathTimer (x
			// uses <=, y uses <). A blocked cell teleports the unit to the destination, and it
			// stops when both axes snapped or it is within 25. Otherwise x is closed before y, one
			// step per tick. For example, with step 4 from (100,50) to (110,50), y snaps and a
			// distance of 10 stops it.
			if(weight == -1 && attackType != 3 && isIdle())
			{
				if(destX == posX && destY == posY)
					attackType = 0;
				else
				{
					boolean flag = false;
					boolean flag1 = false;
					int ax = Math.abs((int)posX - (int)destX);
					int ay = Math.abs((int)posY - (int)destY);
					if(ax <= deathTimer)
					{
						posX = destX;
						flag = true;
					}
					if(ay < deathTimer)
					{
						posY = destY;
						flag1 = true;
					}
					if(CollisionMap.isBlocked(posX, posY, 2))
					{
						Assets.spawnEffect( posX, posY,81 );
						posX = destX;
						posY = destY;
						flag = true;
						flag1 = true;
						attackType = 0;
					}
					int value = Distance.between(posX, posY, destX, destY);
					if((flag && flag1) || value <= 25)
					{
						velY = 0;
						velX = 0;
						stepCounter = 0;
						attackType = 0;
					} else
					if(posX < destX)
					{
						posX += deathTimer;
						facing = 3;
					} else
					if(posX > destX)
					{
						posX -= deathTimer;
						facing = 2;
					} else
					if(posY > destY)
					{
						posY -= deathTimer;
						facing = 1;
					} else
					if(posY < destY)
					{
						facing = 0;
						posY += deathTimer;
					}
					updateFacing((int)destX, (int)destY);
				}
			}
			switch(attackType)
			{
				default:
					break;

				case 0: // '\0'
					// Idle monsters face the target, or face the player when no target is set and
					// the player is within 80.
					if(target != null && weight != -1 && aggroOn)
					{
						if(posX > target.posX)
							facing = 2;
						else
							facing = 3;
						updateFacing((int)target.posX, (int)target.posY);
					}
					if(target == null && aggroOn && Distance.betweenEntities(this, GameState.player) <= 80)
						updateFacing((int)GameState.player.posX, (int)GameState.player.posY);
					if(aggroOn && weight != -1)
					{
						byte nDir = 0;
						random.nextInt(frameCounts.length - 1);
						idleTicks++;
						if(idleTicks > idleLimit && targetId2 == -1)
						{
							// The box is centred on spawn, or on the midpoint between monster and
							// target if one is set. For example, spawn (200,100) with range 20 and
							// direction 2 gives waypoint (180, posY). Up (direction 1) aims 15
							// past the box edge.
							aggroRange = (short)MathUtil.randomRange(16, 32);
							short minX = (short)(spawnX - aggroRange);
							short maxX = (short)(spawnX + aggroRange);
							short minY = (short)(spawnY - aggroRange);
							short maxY = (short)(spawnY + aggroRange);
							if(target != null)
							{
								minX = (short)((posX + target.posX) / 2 - aggroRange);
								maxX = (short)((posX + target.posX) / 2 + aggroRange);
								minY = (short)((posY + target.posY) / 2 - aggroRange);
								maxY = (short)((posY + target.posY) / 2 + aggroRange);
							}
							nDir = (byte)random.nextInt(4);
							if(lastDir != -100 && lastDir == nDir)
								if(nDir == 2)
									nDir = 3;
								else
								if(nDir == 3)
									nDir = 2;
								else
								if(nDir == 1)
									nDir = 0;
								else
								if(nDir == 0)
									nDir = 1;
							if(nDir == 2)
							{
								waypointX = minX;
								waypointY = posY;
							} else
							if(nDir == 3)
							{
								waypointX = maxX;
								waypointY = posY;
							} else
							if(nDir == 1)
							{
								waypointX = posX;
								waypointY = (short)(minY - 15);
							} else
							if(nDir == 0)
							{
								waypointX = posX;
								waypointY = maxY;
							}
							// walk toward the waypoint in steps and stop in front of the first blocked cell
							short step = deathTimer;
							short targetX = waypointX;
							short targetY = waypointY;
							byte nd = nDir;
							Entity ms = this;
							int dpos[];
							findPath:
							{
								// Steps from the current position toward the waypoint in
								// increments of deathTimer. It stops on the last free cell before
								// a blocked one, and a final overshoot is clamped back to the
								// waypoint.
								if(nd == 1)
								{
									int a2;
									for(a2 = ms.posY; a2 > targetY; a2 -= step)
										if(CollisionMap.isBlocked(targetX, a2 - step, 2))
										{
											dpos = new int[] { targetX, a2 };
											break findPath;
										}
									if(a2 < targetY)
										a2 = targetY;
									dpos = new int[] {
										ms.posX, a2
									};
								}
								else if(nd == 0)
								{
									int a2;
									for(a2 = ms.posY; a2 < targetY; a2 += step )
										if(CollisionMap.isBlocked( targetX, a2 + step, 2 ))
										{
											dpos = new int[] { targetX, a2 };
											break findPath;
										}
									if(a2 > targetY)
										a2 = targetY;
									dpos = new int[] {
										ms.posX, a2
									};
								}
								else if( nd == 2 )
								{
									int a;
									for( a = ms.posX; a > targetX; a -= step )
										if( CollisionMap.isBlocked( a - step, targetY, 2 ) )
										{
											dpos = new int[] { a, targetY };
											break findPath;
										}
									if( a < targetX )
										a = targetX;
									dpos = new int[] { a, ms.posY };
								}else if( nd == 3 )
								{
									int a;
									for( a = ms.posX; a < targetX; a += step )
										if( CollisionMap.isBlocked( a + step, targetY, 2 ) )
										{
											dpos = new int[] { a, targetY };
											break findPath;
										}
									if( a > targetX )
										a = targetX;
									dpos = new int[] { a, ms.posY };
								}else
									dpos = new int[] { targetX, targetY };
							}
							int aux[] = dpos;
							waypointX = (short)aux[0];
							waypointY = (short)aux[1];
							// The walk is committed only if no type-0 unit occupies the
							// destination and the monster is not standing in a blocked cell. A
							// blocked start sends it home instead.
							if(isPathClear(waypointX, waypointY) && !CollisionMap.isBlocked(posX, posY, 2))
							{
								facing = nDir;
								attackType = 2;
								idleTicks = 0;
								lastDir = nDir;
							}
							if(CollisionMap.isBlocked(posX, posY, 2))
								attackType = 7;
						}
					}
					break;

				case 2: // '\002'
				case 7: // '\007'
					if(aggroOn)
					{
						stepCounter++;
						// The step counter loops 0..6 while walking, which keeps the walk
						// animation cycling.
						if(stepCounter > 6)
							stepCounter = 0;
						if(targetId2 > -1)
						{
							pathToTarget();
							break;
						}
						if(attackType == 7)
						{
							// Returns to spawn one axis per tick. It stops when both axes snapped
							// or when a type-0 unit sits on spawn, then waits 20..30 idle ticks.
							short nextX = spawnX;
							short nextY = spawnY;
							Monster ms = this;
							boolean flag = false;
							boolean flag1 = false;
							int ax = Math.abs((int)ms.posX - (int)nextX);
							int ay = Math.abs((int)ms.posY - (int)nextY);
							if(ax <= ms.deathTimer)
							{
								ms.posX = (short)nextX;
								flag = true;
							}
							if(ay < ms.deathTimer)
							{
								ms.posY = (short)nextY;
								flag1 = true;
							}
							if((flag && flag1) || !isPathClear(nextX, nextY))
							{
								ms.velY = 0;
								ms.velX = 0;
								ms.stepCounter = 0;
								ms.attackType = 0;
								ms.idleLimit = MathUtil.randomRange(20, 30);
							} else
							if(ms.posX < nextX)
							{
								ms.posX += ms.deathTimer;
								ms.facing = 3;
							} else
							if(ms.posX > nextX)
							{
								ms.posX -= ms.deathTimer;
								ms.facing = 2;
							} else
							if(ms.posY > nextY)
							{
								ms.posY -= ms.deathTimer;
								ms.facing = 1;
							} else
							if(ms.posY < nextY)
							{
								ms.facing = 0;
								ms.posY += ms.deathTimer;
							}
							ms.updateFacing((int)nextX, (int)nextY);
							break;
						}
						if(attackType == 2)
							pathToTarget();
					}
					break;

				case 3: // '\003'
					updateFrame();
					break;

				case 4: // '\004'
					// The reaction lasts 6 ticks before idle, except for types 4 and 5, which stay
					// in state 4.
					stepCounter++;
					if(stepCounter > 5)
					{
						stepCounter = 0;
						if(monsterType != 4 && monsterType != 5)
							attackType = 0;
					}
					break;

				case 5: // '\005'
					// Death slide: velocity halves each tick, for example 8, 4, 2, 1, 0, while
					// updateDeath() runs the blink or fling.
					frame = 3;
					stepCounter++;
					posX += velX;
					posY += velY;
					velX >>= 1;
					velY >>= 1;
					updateDeath();
					break;

				case 6: // '\006'
					if(target != null)
					{
						short nextX = chaseX;
						short nextY = chaseY;
						Monster ms = this;
						if(isIdle() && ms.weight != -1)
						{
							boolean flag = false;
							boolean flag1 = false;
							int ax = Math.abs((int)ms.posX - (int)nextX);
							int ay = Math.abs((int)ms.posY - (int)nextY);
							// Chasing snaps within twice the normal step. Being blocked (unless
							// stance applies), or a type 0 being 80 or more off on an axis,
							// teleports it diagonally beside the chase point. Types 2 and 3 count
							// as arrived within 70 on either axis and attack from range.
							if(ax <= ms.deathTimer << 1)
							{
								ms.posX = (short)nextX;
								flag = true;
							}
							if(ay < ms.deathTimer << 1)
							{
								ms.posY = (short)nextY;
								flag1 = true;
							}
							if((CollisionMap.isBlocked(ms.posX, ms.posY, 2) && !ms.getStance()) || ((ax >= 80 || ay >= 80) && ms.monsterType == 0))
							{
								Assets.spawnEffect( ms.posX, ms.posY,81 );
								short value10 = 16;
								short value11 = -16;
								if(MainCanvas.tickCount % 2 == 0)
								{
									value10 = -16;
									value11 = 16;
								}
								ms.posX = (short)(nextX + value10);
								ms.posY = (short)(nextY + value11);
								flag = true;
								flag1 = true;
							}
							if((ms.monsterType == 2 || ms.monsterType == 3) && (ax <= 70 || ay <= 70))
							{
								flag = true;
								flag1 = true;
							}
							if((ax <= 10 && ay <= 10) || (flag && flag1))
							{
								if(ms.posX > ms.target.posX)
									ms.facing = 2;
								else
									ms.facing = 3;
								ms.velY = 0;
								ms.velX = 0;
								ms.stepCounter = 0;
								ms.attackType = 3;
								ms.frame = 0;
								if(ms.target != null)
									ms.facing = Trig.direction(ms, ms.target);
								ms.lastDir = ms.facing;
							} else
							if(ms.posX < nextX)
							{
								ms.posX += ms.deathTimer;
								ms.facing = 3;
							} else
							if(ms.posX > nextX)
							{
								ms.posX -= ms.deathTimer;
								ms.facing = 2;
							} else
							if(ms.posY > nextY)
							{
								ms.posY -= ms.deathTimer;
								ms.facing = 1;
							} else
							if(ms.posY < nextY)
							{
								ms.facing = 0;
								ms.posY += ms.deathTimer;
							}
							ms.updateFacing((int)nextX, (int)nextY);
						}
					}
					break;

				case 8: // '\b'
					// Clears the UI focus on a dead monster once the player is idle. weight -1 or
					// -2 off local maps, or respawn disabled, ends the unit. Otherwise it resets
					// at wakeTime.
					if(MainCanvas.ui.focusTarget != null && MainCanvas.ui.focusTarget == this && GameState.player.attackType == 0)
						MainCanvas.ui.focusTarget = null;
					if((weight == -1 || weight == -2) && !CollisionMap.isLocalMap())
					{
						finished = true;
						return;
					}
					if(!respawn)
					{
						finished = true;
						return;
					}
					if(wakeTime - GameUtil.now() < 0L && respawn)
						resetState();
					break;

				case 11: // '\013'
					Assets.spawnEffect( posX,posY,81 );
					// The diagonal side alternates with tick parity: even ticks land at (-16,+16)
					// from the target, odd ticks at (+16,-16).
					short value = 16;
					short value1 = -16;
					if(MainCanvas.tickCount % 2 == 0)
					{
						value = -16;
						value1 = 16;
					}
					posX = (short)(target.posX + value);
					posY = (short)(target.posY + value1);
					attackType = 3;
					break;

				case 12: // '\f'
					Assets.spawnEffect( posX,posY,81 );
					posX = backX;
					posY = backY;
					attackType = 0;
					break;
			}
			if(attackType != 8 && attackType != 1 && attackType != 5)
			{
				// Slide from knockBackFrom() applies while alive. A blocked step zeroes it, and
				// each axis decays by 1 per tick, so (6,-3) becomes (5,-2). When it first reaches
				// zero, setPos() is given the pre-knockback position.
				int value = posX + slideX;
				int value1 = posY + slideY;
				int oldX = slideX;
				int oldY = slideY;
				if(!CollisionMap.isBlocked( value,value1, 2 ))
				{
					posX += slideX;
					posY += slideY;
				} else
				{
					slideX = 0;
					slideY = 0;
				}
				if(slideX > 0)
					slideX--;
				if(slideX < 0)
					slideX++;
				if(slideY > 0)
					slideY--;
				if(slideY < 0)
					slideY++;
				if(slideX == 0 && slideY == 0 && (oldX != 0 || oldY != 0))
					setPos(lastX, lastY);
			}
			updateEffects();
			// In event mode, hp at 0 or below moves a living monster straight to state 8 with
			// wakeTime set to now + weight.
			if(GameState.eventMode && hp <= 0 && attackType != 5 && attackType != 1 && attackType != 8)
			{
				Monster ms = this;
				disabled = false;
				ms.blinkCount = 0;
				ms.stepCounter = 0;
				if(ms.attackType != 8)
				{
					ms.attackType = 8;
					ms.wakeTime = System.currentTimeMillis();
					ms.wakeTime += ms.weight;
					ms.disabled = true;
				}
			}
		}
		catch(Exception e) {}
		// Runs outside the try, so the base update happens even when the state logic throws.
		super.update();
	}

	private void pathToTarget()
	{
		if(!isIdle())
			return;
		if(weight == -1)
			return;
		if(!aggroOn)
			return;
		short nextX = waypointX;
		short nextY = waypointY;
		Monster ms = this;
		if(!isIdle())
			return;
		// A zero coordinate is treated as no waypoint.
		if(nextX == 0 || nextY == 0)
		{
			ms.attackType = 0;
			return;
		}
		if(ms.weight == -1)
			return;
		boolean flag = false;
		boolean flag1 = false;
		int ax = Math.abs((int)ms.posX - (int)nextX);
		int ay = Math.abs((int)ms.posY - (int)nextY);
		if(ax <= ms.deathTimer)
		{
			ms.posX = (short)nextX;
			flag = true;
		}
		if(ay < ms.deathTimer)
		{
			ms.posY = (short)nextY;
			flag1 = true;
		}
		if(CollisionMap.isBlocked( ms.posX, ms.posY, 2 ) && !ms.getStance())
		{
			Assets.spawnEffect( ms.posX, ms.posY,81 );
			short value10 = 16;
			short value11 = -16;
			if(MainCanvas.tickCount % 2 == 0)
			{
				value10 = -16;
				value11 = 16;
			}
			ms.posX = (short)(nextX + value10);
			ms.posY = (short)(nextY + value11);
			flag = true;
			flag1 = true;
		}
		// On arrival, the monster idles for 50..70 ticks facing its target.
		if(flag && flag1)
		{
			ms.velY = 0;
			ms.velX = 0;
			ms.stepCounter = 0;
			ms.attackType = 0;
			if(ms.target != null)
				if(ms.posX > ms.target.posX)
					ms.facing = 2;
				else
					ms.facing = 3;
			ms.idleLimit = MathUtil.randomRange(50, 70);
			if(ms.target != null)
				ms.facing = Trig.direction(ms, ms.target);
		} else
		if(ms.posX < nextX)
		{
			ms.posX += ms.deathTimer;
			ms.facing = 3;
		} else
		if(ms.posX > nextX)
		{
			ms.posX -= ms.deathTimer;
			ms.facing = 2;
		} else
		if(ms.posY > nextY)
		{
			ms.posY -= ms.deathTimer;
			ms.facing = 1;
		} else
		if(ms.posY < nextY)
		{
			ms.facing = 0;
			ms.posY += ms.deathTimer;
		}
		ms.updateFacing((int)nextX, (int)nextY);
	}

	public final void onAttach( MonsterInfo data )
	{
		// weight is the respawn delay, and the monster starts at its spawn point, overwriting
		// data.x and data.y. iconId 3 or 1 appends a title to baseName. Spawning with hp 0 or less
		// starts it dead in state 8.
		weight = data.respawnDelay;
		spawnX = data.spawnX;
		spawnY = data.spawnY;
		homeX = data.spawnX;
		homeY = data.spawnY;
		posX = data.x;
		posY = data.y;
		random.nextInt(10);
		maxHp = data.hp;
		hp = maxHp;
		rank = data.rank;
		stepCounter = 0;
		velX = 0;
		velY = 0;
		kind = (byte)data.kind;
		hasTimer = true;
		posX = data.spawnX;
		posY = data.spawnY;
		destX = posX;
		destY = posY;
		unlocked = data.unlocked;
		iconId = data.iconId;
		visible = data.visible;
		if(iconId == 3)
			label = new StringBuffer(String.valueOf(baseName)).append(" ").append(Strings.eliteTitle).toString();
		if(iconId == 1)
			label = new StringBuffer(String.valueOf(baseName)).append(" ").append(Strings.championTitle).toString();
		if(hp <= 0)
		{
			hp = 0;
			attackType = 8;
			wakeTime = System.currentTimeMillis();
			wakeTime += weight;
			disabled = true;
		}
		attackType2 = data.facingMode;
		labelOffset = data.labelOffset;
		label2 = data.label;
	}

	public final void setPos( short x, short y )
	{
		// Ignored while dead or attacking. Asking for the current destination simply idles.
		// Otherwise the destination is recorded and state 2 starts, but only if isIdle() allows
		// it.
		if(attackType == 8 || attackType == 1 || attackType == 5)
			return;
		if(attackType == 3)
			return;
		if(destX == x && destY == y)
		{
			attackType = 0;
			return;
		}
		if(!isIdle())
			return;
		destX = x;
		destY = y;
		attackType = 2;
	}

	private void updateFacing(int targetX, int targetY)
	{
		frameDir = (byte)(posY > targetY ? 1 : 0);
		flip = (byte)(posX - targetX > 0 ? 0 : 2);
		flip = 0;
		// Facing 3 draws flipped. In facing mode 3, both sideways facings use row 2, while facings
		// 0 and 1 force rows 0 and 1.
		if(facing == 3)
		{
			flip = 2;
			if(attackType2 == 3)
				frameDir = 2;
		} else
		if(facing == 2)
		{
			if(attackType2 == 3)
				frameDir = 2;
		} else
		if(facing == 0)
			frameDir = 0;
		else
		if(facing == 1)
			frameDir = 1;
	}

	public final boolean isLocked()
	{
		return true;
	}

	public final int getMode()
	{
		return attackType;
	}

	public final void setAggressive(boolean flag)
	{
		aggroOn = true;
		aggroTicks = 0;
	}

	public final String getLabel()
	{
		return label;
	}

	public final void disableRespawn(boolean flag)
	{
		respawn = false;
	}

	public final void onCollide( ItemList objs )
	{
		// A dead monster is fully reset first. The new drop list's first entry becomes target,
		// which must be non-null for the facing calls. weight above 0 starts a chase.
		if((hp <= 0 || attackType == 1 || attackType == 5 || attackType == 8))
			resetState();
		drops = objs;
		Entity entity;
		if((entity = (Entity)drops.get(0)) != null)
			target = entity;
		facing = Trig.direction(this, target);
		updateFacing((int)target.posX, (int)target.posY);
		if(weight > 0)
		{
			attackType = 6;
			chaseX = (short)(target.posX + (MathUtil.random(10) < 5 ? 16 : -16));
			chaseY = (short)(target.posY + (MathUtil.random(10) < 5 ? 16 : -16));
		}
	}

	public final void updateDeath()
	{
		// The whole animation pauses while stunTime is positive. weight -1 never reaches state 8
		// here.
		if(stunTime > 0)
			return;
		resetTimers();
		if(moveMode2 == 0)
		{
			blinkCount--;
			if(blinkCount > 0)
				if(blinkCount % 2 == 0)
					visible2 = true;
				else
					visible2 = false;
			if(blinkCount <= 0 && weight != -1 && attackType != 8)
			{
				attackType = 8;
				wakeTime = System.currentTimeMillis();
				wakeTime += weight;
				Assets.spawnEffect( posX, posY,81 );
				disabled = true;
				return;
			}
		}else
		if(moveMode2 > 0)
		{
			// A fling moves the monster by (flyX, flyY) every tick until it is disabled. Blinking
			// starts only after flyDuration ticks.
			flyTicks++;
			if(!disabled)
			{
				posX += flyX;
				posY += flyY;
				if(flyTicks >= flyDuration)
				{
					blinkCount--;
					if(blinkCount > 0)
						if(blinkCount % 2 == 0)
							visible2 = true;
						else
							visible2 = false;
					if(blinkCount <= 0 && weight != -1 && attackType != 8)
					{
						attackType = 8;
						wakeTime = System.currentTimeMillis();
						wakeTime += weight;
						Assets.spawnEffect( posX, posY,81 );
						disabled = true;
					}
				}
			}
		}
	}

	public final void setDamageTable(int table[])
	{
		// Stores a copy, so later changes to the caller's array do not alter hit values.
		damageTable = new int[table.length];
		for(int i = 0; i < damageTable.length; i++)
			damageTable[i] = table[i];
	}

	public final void knockBackFrom( Entity entity )
	{
		if(pinned)
			return;
		// Applies only to aggressive, idle, non-chasing monsters within 80 of spawn.
		if(monsterType != 5 && monsterType != 4 && aggroOn && isIdle())
		{
			if(entity == null)
				return;
			if(attackType == 6)
				return;
			if( Distance.between(spawnX, spawnY, posX, posY) > 80 )
				return;
			lastX = posX;
			lastY = posY;
			attackType = 4;
			// Slide is three times the offset from the source, halved until both axes lie within
			// ±4, then pushed 4 further from zero. For example, an offset of (10,-2) gives
			// (30,-6), (15,-3), (7,-2), (3,-1), then (7,-5). In event mode, only the player knocks
			// back; otherwise the player must be within 32.
			slideX = (short)((posX - entity.posX) * 3);
			slideY = (short)((posY - entity.posY) * 3);
			while(slideX > 4 || slideY > 4 || slideX < -4 || slideY < -4)
			{
				slideX >>= 1;
				slideY >>= 1;
			}
			if(GameState.eventMode)
			{
				if(entity != GameState.player)
				{
					slideX = 0;
					slideY = 0;
				} else
				{
					if(slideX > 0)
						slideX += 4;
					if(slideX < 0)
						slideX -= 4;
					if(slideY > 0)
						slideY += 4;
					if(slideY < 0)
						slideY -= 4;
				}
			} else
			if(entity == GameState.player)
			{
				if( MathUtil.isNear(this, GameState.player, 32) )
				{
					if(slideX > 0)
						slideX += 4;
					if(slideX < 0)
						slideX -= 4;
					if(slideY > 0)
						slideY += 4;
					if(slideY < 0)
						slideY -= 4;
				}
			} else
			{
				if(slideX > 0)
					slideX += 4;
				if(slideX < 0)
					slideX -= 4;
				if(slideY > 0)
					slideY += 4;
				if(slideY < 0)
					slideY -= 4;
			}
		}
	}

	public final byte getArmor()
	{
		return iconId;
	}

	public final boolean isIdle()
	{
		// A monster with aggro off never counts as idle, which blocks walking, chasing and
		// knockback.
		if(!aggroOn)
			return false;
		return super.isIdle();
	}

	//  reset vars ..
	private void resetState()
	{
		resetTimers();
		finished = false;
		disabled = false;
		visible2 = true;
		stunTime = -1;
		facing = (byte)random.nextInt(4);
		idleLimit = MathUtil.randomRange(10, 20);
		attackType = 0;
		idleTicks = 0;
		wakeTime = 0L;
		velY = 0;
		velX = 0;
		stepCounter = 0;
		hp = maxHp;
		jitter = 0;
		flyY = 0;
		flyX = 0;
		flyTicks = 0;
		Monster posData = this;
		posData.destX = posData.posX;
		posData.destY = posData.posY;
		posData.stepCounter = 0;
		posData.flyX = 0;
		posData.flyY = 0;
		posData.flyTicks = 0;
		posData.disabled = false;
		posData.blinkCount = 0;
		posData.visible2 = true;
		posData.armor = 0;
		posData.attackPower = 0;
		// Full reset: back at spawn with full hp, no target, and a fresh random facing and idle
		// limit.
		posX = destX = spawnX;
		posY = destY = spawnY;
		target = null;
	}

	public final void die( Entity entity )
	{
		resetTimers();
		hp = 0;
		// typeId 88 clears the tracked-monster globals and removes itself from the unit list
		// instead of dying normally.
		if(typeId == 88)
		{
			GameState.trackedMonster = null;
			GameState.trackingMonster = false;
			MainCanvas.ui.units.remove(this);
			MainCanvas.ui.focusTarget = null;
			return;
		}
		if(MainCanvas.ui.focusTarget != null && MainCanvas.ui.focusTarget.equals(this))
			MainCanvas.ui.focusTarget = null;
		if(weight == -1 || weight == -2)
		{
			finished = true;
			return;
		}
		// Without a killer, the monster goes straight to state 8. With one, MathUtil.random(3)
		// picks between blinking in place (0) and a fling away from the killer (above 0).
		if(entity == null)
		{
			disabled = true;
			Assets.spawnEffect( posX, posY,81 );
			attackType = 8;
			wakeTime = GameUtil.now();
			wakeTime += weight;
		} else
		{
			moveMode2 = (byte)MathUtil.random(3);
			attackType = 5;
			if(moveMode2 == 0)
				blinkCount = 10;
			else
			if(moveMode2 > 0)
			{
				disabled = false;
				flyTicks = 0;
				flyX = posX - entity.posX << 1;
				flyY = posY - entity.posY << 1;
				flyX = (flyX << 1) / 3;
				flyY = (flyY << 1) / 3;
				flyY = 0;
				// The fling speed is 5..8 along the killer-to-monster angle, with >>10 removing
				// Trig's fixed-point scale. The earlier flyX/flyY values are overwritten.
				int value5 = Trig.angle(posX - entity.posX, posY - entity.posY );
				int value6 = MathUtil.randomRange(5, 8);
				flyX = value6 * Trig.cos(value5 ) >> 10;
				flyY = value6 * Trig.sin(value5) >> 10;
				jitter = MathUtil.randomRange(3, 6);
				blinkCount = 10;
				flyDuration = 5;
			}
		}
		if(MainCanvas.ui.focusTarget != null && MainCanvas.ui.focusTarget.equals(this))
		{
			MainCanvas.ui.focusTarget = null;
			return;
		}
	}

	public final int getMaxHealth()
	{
		return spriteHeight;
	}

	public final void setStunTime(int cycles)
	{
		// weight -1 or -2 marks the unit finished at once. Otherwise stunTime holds the death
		// animation for that many ticks.
		hp = 0;
		if(weight == -1 || weight == -2)
			finished = true;
		stunTime = cycles;
	}

	private static boolean isPathClear( int destX, int destY )
	{
		// Returns false when any type-0 unit's 32-pixel box, with its corner at pos-16, contains
		// the destination.
		for(int i = 0; i < MainCanvas.ui.units.size(); i++)
		{
			Entity ef;
			if((ef = (Entity)MainCanvas.ui.units.get(i)) != null && ef.type == 0)
				if(MathUtil.contains(ef.posX - 16, ef.posY - 16, destX, destY, 32))
					return false;
		}

		return true;
	}

	public final boolean isAlive()
	{
		// States 1, 5 and 8 are the dead states.
		if(attackType == 1 || attackType == 5 || attackType == 8)
			return false;
		return true;
	}

	public final int getSpriteWidth()
	{
		return spriteWidth;
	}
	
	public final int getDrawY()
	{
  		// Reports the live position while it has a target, and the spawn point otherwise.
  		if(target != null)
			return posY;
		else
			return spawnY;
	}

	public final int getDrawX()
	{
  		if(target != null)
			return posX;
		else
			return spawnX;
	}
	
	public final int getAnchorValue()
	{
		return rank;
	}
	
	public static void clears()
	{
  		random = null;
	}

}
