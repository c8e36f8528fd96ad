/*
 * Moves a hit effect from a start point to a target along a precomputed straight path, one point
 * per update. On arrival it shows the damage and plays an impact effect. A target with no lives
 * left then goes to Unit2.useItem; otherwise it collides with the source. The init methods fill
 * the path and pick the orientation from the shared angle tables, so one of them runs before
 * update or draw.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Projectile extends Mover
{
	private static int[]	thresholds;
	public int				damage;
	private int				impactX;
	private int				impactY;
	private byte			kind		= -1;
	private Entity			source;
	private Entity			target;

	private int[]			pathX;
	private int[]			pathY;
	private int				type;
	private int				transform;
	private int				step;
	public static byte[][]	frameTable;

	public static int[]		transforms;
	public static byte[]	frameRows;
	private short			effectId;
	private short			trailEffect	= -1;
	private SkillEffect		effect;

	static
	{
		Static.regClass(13);
		cinitclone();
	}

	public static void cinitclone()
	{
		// thresholds bound the angle buckets used by angleToIndex, and frameRows and transforms
		// are indexed by that bucket to choose the effect frame set and its transform.
		thresholds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
		frameTable = new byte[][] { { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32 },
				{ 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32 } };
		transforms = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
		frameRows = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
	}

	public final void initArc(int startX, int startY, Entity source, Entity target, int charge, int axisEffect, int slantEffect, int diagonalEffect, int hitEffect, byte kind,
			byte stepSize)
	{
		this.target = target;
		damage = charge;
		this.source = source;
		effectId = (short) hitEffect;

		int steps = 0;

		impactX = target.x;
		// The arc aims at the target's vertical middle, half its depth above its position.
		impactY = target.y - target.getDepth() / 2;

		int dx = target.x - startX;
		short dy = (short) (impactY - startY);

		// Steps are the Manhattan distance divided by stepSize, with a minimum of 2; for example,
		// dx 60, dy -40 and stepSize 20 give 5 points spaced 12 and -8 apart.
		steps = (Math.abs(dx) + Math.abs(dy)) / stepSize;

		if (steps < 2)
		{
			steps = 2;
		}

		pathX = new int[steps];
		pathY = new int[steps];

		for (int p = 1; p < steps; p++)
		{
			pathX[p] = startX + p * dx / steps;
			pathY[p] = startY + p * dy / steps;
		}

		this.kind = kind;
		// dy is negated so the angle is measured with y pointing up.
		int angle = MathUtil.angleOf(dx, -dy);
		angle = angleToIndex(angle);
		type = frameRows[angle];
		transform = transforms[angle];

		if (type == 0)
		{
			effect = new SkillEffect(axisEffect, (byte) transform);
		}
		else if (type == 1)
		{
			effect = new SkillEffect(slantEffect, (byte) transform);
		}
		else if (type == 2)
		{
			effect = new SkillEffect(diagonalEffect, (byte) transform);
		}
	}

	public final void initTrail(int startX, int startY, Entity target, int charge, int flightEffect, int hitEffect, int trailEffect)
	{
		this.target = target;
		damage = charge;
		this.effectId = (short) hitEffect;

		int steps = 0;

		int dx = target.x - startX;
		int dy = target.y + target.getSpeed() - startY;
		impactX = startX + dx;
		impactY = startY + dy;

		steps = (Math.abs(dx) + Math.abs(dy)) / 20;

		if (steps < 2)
		{
			steps = 2;
		}

		pathX = new int[steps];
		pathY = new int[steps];

		for (int p = 1; p < steps; p++)
		{
			pathX[p] = startX + p * dx / steps;
			pathY[p] = startY + p * dy / steps;
		}

		int angle = MathUtil.angleOf(dx, -dy);
		angle = angleToIndex(angle);
		type = frameRows[angle];
		transform = transforms[angle];

		effect = new SkillEffect(flightEffect, (byte) transform);
		this.trailEffect = (short) trailEffect;
	}

	public final void setupUnit(int mode, int startX, int startY, int charge, byte flag, Entity source, Entity target)
	{
		this.target = target;
		damage = charge;

		int steps = 0;

		int dx = target.x - startX;
		int dy = target.y + target.getSpeed() - startY;

		// Mode 7 aims 10 pixels right of the target; mode 8 aims 10 pixels left and 10 pixels up.
		if (mode == 7)
		{
			dx = target.x + 10 - startX;
			dy = target.y + target.getSpeed() - startY;
		}
		else if (mode == 8)
		{
			dx = target.x - 10 - startX;
			dy = target.y - 10 + target.getSpeed() - startY;
		}

		impactX = startX + dx;
		impactY = startY + dy;

		steps = (Math.abs(dx) + Math.abs(dy)) / 20;

		if (steps < 2)
		{
			steps = 2;
		}

		pathX = new int[steps];
		pathY = new int[steps];

		for (int p = 1; p < steps; p++)
		{
			pathX[p] = startX + p * dx / steps;
			pathY[p] = startY + p * dy / steps;
		}

		int angle = MathUtil.angleOf(dx, -dy);
		angle = angleToIndex(angle);
		type = frameRows[angle];
		transform = transforms[angle];

		this.source = source;
	}

	public final void setupWithEffect(int mode, int startX, int startY, int charge, Entity source, Entity target, int attackDef)
	{
	}

	public final void update()
	{
		if (effect != null)
		{
			effect.nextFrame();
		}
		step++;

		// step stops at the path length, which marks arrival.
		if (step >= pathX.length)
		{
			step = pathX.length;
		}

		// Trail marks drop on step 1 and every third step after it, never on the final point or
		// after arrival.
		if (trailEffect != -1 && step < pathX.length - 1 && (step % 3 == 0 || step == 1))
		{
			EffectList.addBackEffect(20, pathX[step], pathY[step]);
		}

		if (step == pathX.length)
		{
			if (damage > 0)
			{
				GameCanvas.mainScreen.addTimedMessage("- " + damage, 0, impactX, impactY, -1, 2);
			}

			if (kind == 0)
			{
				EffectList.addForeSprite(new SpriteSheet(impactX, impactY - 20, effectId));
			}
			else
			{
				EffectList.addForeEffect(effectId, impactX, impactY);
			}

			// A target with no lives left goes to Unit2.useItem with the source's group, or -1
			// when there is no source; otherwise it collides with the source.
			if (target.getLives() <= 0)
			{
				Unit2.useItem(target, source != null ? source.groupId : -1);
			}
			else
			{
				target.collideWith(source);
			}

			done = true;
		}
	}

	public final void advance(int ms)
	{
	}

	public final void draw(ScaledGraphics g)
	{
		if (effect != null)
		{
			effect.drawFrameAlt(g, pathX[step], pathY[step]);
		}
	}

	/**
	 * Returns the first bucket whose inclusive bounds hold the angle: 20 gives 1 and 15 gives 0,
	 * while anything in the last bucket or outside all buckets gives 0.
	 */
	public static int angleToIndex(int angle)
	{
		for (int i = 0; i < thresholds.length - 1; i++)
		{
			if (angle >= thresholds[i] && angle <= thresholds[i + 1])
			{
				if (i >= 16)
				{
					return 0;
				}
				return i;
			}
		}
		return 0;
	}

	public static void clears()
	{
		thresholds = null;
		frameTable = null;
		transforms = null;
		frameRows = null;
	}
}
