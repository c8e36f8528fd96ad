/*
 * Projectile that flies from a start point to a target. Constructors set position, target, kind
 * and step, then computePath fills xs and ys with evenly spaced points. Each update moves one
 * point along that path and, on the last, snaps to the target, plays impact effects and calls the
 * target's useItem or onCollide. Type 100 skips the path and homes on the moving target every
 * tick.
 */
package game5;

import javax.microedition.lcdui.Image;

public class Missile3 extends Sprite {

	public Missile3() {
	}


	/**
	 * The target's position is copied here, so the straight path does not follow the target if it
	 * moves later.
	 */
	public Missile3(short x, short y, Entity aim, byte kind, byte effectId, byte flip, byte step) {
		posX = x;
		posY = y;
		target = aim;
		targetX = aim.posX;
		targetY = aim.posY;
		speedDivisor = step;
		type = kind;
		effect = effectId;
		flipMode = 0;
		if (kind == 46) rotation = 0;
		computePath();
	}

	/**
	 * Always builds a type-71 missile with step 24 and effect -1, which on arrival spawns a
	 * Projectile2.
	 */
	public Missile3(short x, short y, Entity aim, byte kind, byte effectId, byte flip, byte step, int teamId, Entity shooter) {
		posX = x;
		posY = y;
		target = aim;
		targetX = aim.posX;
		targetY = aim.posY;
		speedDivisor = 24;
		type = 71;
		effect = -1;
		flipMode = 0;
		computePath();
		team = teamId;
		source = shooter;
	}

	public Missile3(short x, short y, Entity aim, byte kind, byte effectId, byte flip, byte step, int tag) {
		posX = x;
		posY = y;
		target = aim;
		targetX = aim.posX;
		targetY = aim.posY;
		speedDivisor = step;
		type = kind;
		effect = effectId;
		flipMode = flip;
		if (kind == 46) rotation = flip;
		computePath();
		team = tag;
	}

	/**
	 * Aims at a fixed point; target and source stay unset.
	 */
	public Missile3(short x, short y, short destX, short destY, byte kind, byte effectId, byte flip,
			byte step) {
		posX = x;
		posY = y;
		targetX = destX;
		targetY = destY;
		speedDivisor = step;
		type = kind;
		effect = effectId;
		flipMode = 0;
		if (kind == 46) rotation = 0;
		computePath();
	}

	/**
	 * Needs a nonzero speedDivisor, or the point count divides by zero. With dx 30, dy -18 and
	 * step 12 it makes 48 / 12 = 4 points at x offsets 0, 7, 15 and 22; the path stops short of
	 * the target until update writes it into the last point.
	 */
	public void computePath() {
		dx = (short)(targetX - posX);
		dy = (short)(targetY - posY);
		distance = (short)MathUtil.angle(dx, dy);
		int count;
		if((count = (Math.abs(dx) + Math.abs(dy)) / speedDivisor) < 2)
			count = 2;
		xs = new int[count];
		ys = new int[count];
		for(int k = 0; k < count; k++)
		{
			xs[k] = posX + k * dx / count;
			ys[k] = posY + k * dy / count;
		}

		// arrow-like missiles pick their sprite row and transform from the flight direction
		if(type == 2 || type == 71)
		{
			// Negating dy flips the vertical sense of screen coordinates before the angle is
			// mapped to a direction segment.
			int segment = ArrowShot.findSegment(MathUtil.angle(dx, -dy));
			rowIndex = ArrowShot.kinds[segment];
			rotation = ArrowShot.weights[segment];
		}
	}

	/**
	 * Anchor 3 centers the frame on the current path point. Arrows take their row and transform
	 * from computePath; other kinds use the animation frame and flipMode.
	 */
	public final void draw(ScaledGraphics g) {
		if(type == 100)
			return;
		if(type == 71 || type == 2)
		{
			Image image;
			if((image = Assets.getImage(type)) != null)
				g.drawRegion(image, 0, rowIndex * Assets.getFrameHeight(type), Assets.getFrameWidth(type), Assets.getFrameHeight(type), rotation, xs[pathIndex], ys[pathIndex], 3);
		} else
		{
			Image image;
			if((image = Assets.getImage(type)) != null)
				g.drawRegion(image, 0, frame * Assets.getFrameHeight(type), Assets.getFrameWidth(type), Assets.getFrameHeight(type), flipMode, xs[pathIndex], ys[pathIndex], 3);
		}
	}

	public void update()
	{
		try
		{
			// type 100 homes in on the moving target every tick
			if(type == 100)
			{
				frame++;
				if(frame >= 4)
					frame = 0;
				if(target != null)
				{
					targetX = target.posX;
				targetY = (short)(target.posY - 20);
				} else
				{
					finished = true;
				}
				dx = (short)(targetX - posX);
				dy = (short)(targetY - posY);
				distance = (short)MathUtil.angle(dx, dy);
				// The shift treats cos and sin as scaled by 1024, so the missile moves about 12
				// units a tick; straight right gives 12 * 1024 >> 10 = 12.
				short stepX = (short)((12 * MathUtil.cos(distance)) >> 10);
				short stepY = (short)((12 * MathUtil.sin(distance)) >> 10);
				posX += stepX;
				posY += stepY;
				short gapX = (short)Math.abs(posX - targetX);
				short gapY = (short)Math.abs(posY - targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				// Targets of type 1 with armor 1 or 5 count as reached on the first tick.
				if(target.targetType == 1 && (target.getArmor() == 1 || target.getArmor() == 5))
				{
					reachedX = true;
					reachedY = true;
				}
				int dist = Rng.distance(posX, posY, targetX, targetY);
				// If the remaining gap is within one step, the axis snaps to the target; a gap of
				// 8 against a step of 12 snaps.
				if(gapX <= stepX)
				{
					posX = targetX;
					reachedX = true;
				}
				if(gapY <= stepY)
				{
					posY = targetY;
					reachedY = true;
				}
				// A hit needs both axes reached, or the missile within 20 units of the target.
				if((reachedX && reachedY) || dist < 20)
				{
					if(target.getEnergy() <= 0) Unit.useItem(target, source.layer);

					finished = true;
					if(target != null)
					{
						Assets.spawnEffect(posX, posY, 24);
                        target.onRemove();
					}
				}
				// A trail effect spawns every tick, the hit tick included.
				Assets.spawnEffect(posX, posY, 0);
				return;
			}
			if(++frame >= Assets.getFrameCount(type))
				frame = 0;
			// pathIndex runs one past the end before it is clamped, so 4 points take 4 ticks and
			// the last drawn point is the exact target.
			if(pathIndex < xs.length) pathIndex++;
			if(pathIndex >= xs.length)
			{
				pathIndex = (short)(xs.length - 1);
				xs[pathIndex] = targetX;
				ys[pathIndex] = targetY;
				finished = true;
				if(effect == -1)
				{
					// Only effect -1, set by the team constructor, chains into a Projectile2 at
					// the impact point.
					EffectList.addDrawable(new Projectile2(targetX, targetY, target, source, team));
					Assets.playEffect(targetX, targetY, 42);
				}
				if(finished)
				{
					if(team == 0)
						removed = true;
					if(effect != -1)
						showDamage(team, 0, targetX, targetY, source.posX <= targetX ? 1 : -1);
				}
				switch(type)
				{
				case 34:
					Assets.playEffect(targetX, targetY, 27);
					Assets.playEffect(targetX, targetY, 115);
					break;

				case 53:
					Assets.playEffect(targetX, targetY, effect);
					Assets.playEffect(targetX, targetY + Assets.getFrameHeight(type) / 3, 84);
					break;
				}
				// Positive effect ids play at impact, except 68, which becomes top effect 136.
				if(effect > 0)
					if((int)effect == 68)
						EffectList.addTopEffect(136, targetX, targetY);
					else
						Assets.playEffect(targetX, targetY, effect);
				// Negative codes -2 and -3 map to top effects 133 and 134.
				switch(effect)
				{
				case -2: 
					EffectList.addTopEffect(133, targetX, targetY);
					break;

				case -3: 
					EffectList.addTopEffect(134, targetX, targetY);
					break;
				}

                // A target with no energy left goes to useItem with the shooter's layer; any other
                // target gets onCollide from the shooter.
                if (target.getEnergy() <= 0) {
                    Unit.useItem(target, source.layer);

                } else {
                    target.onCollide(source);
                }
			}
			return;
		}
		catch(Exception e)
		{
			// Any exception, such as from a null target or source, ends the missile instead of
			// propagating.
			finished = true;
		}
	}

	/**
	 * Path points filled by computePath and indexed by pathIndex.
	 */
	public int xs[];
	public int ys[];
	public byte frame;
	private byte rowIndex;
	public byte type;
	private byte effect;
	private byte speedDivisor;
	private short dx;
	private short dy;
	private short distance;
	public short targetX;
	public short targetY;
	public short pathIndex;
	private short flipMode;
	/**
	 * Drawing transform for arrow kinds, taken from ArrowShot.weights.
	 */
	private int rotation;
}
