package game7;

import game7.code.main.GameCanvas;

public final class Projectile extends Mover
{
	private static int[]	thresholds;
	public int				damage;
	private int				originX;
	private int				originY;
	private byte			kind		= -1;
	private Entity			source;
	private Entity			target;

	private int[]			pathX;
	private int[]			pathY;
	private int				type;
	private int				frame;
	private int				step;
	public static byte[][]	frameTable;

	public static int[]		stepSizes;
	public static byte[]	typeTable;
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
		thresholds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
		frameTable = new byte[][] { { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32 },
				{ 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32 } };
		stepSizes = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
		typeTable = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
	}

	public final void initArc(int startX, int startY, Entity target, Entity source, int charge, int leftAngle, int rightAngle, int topAngle, int midAngle, byte kind,
			byte stepSize)
	{
		this.source = source;
		damage = charge;
		this.target = target;
		effectId = (short) midAngle;

		int steps = 0;

		originX = source.x;
		originY = source.y - source.getDepth() / 2;

		int dx = source.x - startX;
		short dy = (short) (originY - startY);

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
		int angle = MathUtil.angleOf(dx, -dy);
		angle = angleToIndex(angle);
		type = typeTable[angle];
		frame = stepSizes[angle];

		if (type == 0)
		{
			effect = new SkillEffect(leftAngle, (byte) frame);
		}
		else if (type == 1)
		{
			effect = new SkillEffect(rightAngle, (byte) frame);
		}
		else if (type == 2)
		{
			effect = new SkillEffect(topAngle, (byte) frame);
		}
	}

	public final void initTrail(int startX, int startY, Entity entity, int charge, int effectId, int arcEffect, int trailEffect)
	{
		source = entity;
		damage = charge;
		this.effectId = (short) arcEffect;

		int steps = 0;

		int dx = entity.x - startX;
		int dy = entity.y + entity.getSpeed() - startY;
		originX = startX + dx;
		originY = startY + dy;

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
		type = typeTable[angle];
		frame = stepSizes[angle];

		effect = new SkillEffect(effectId, (byte) frame);
		this.trailEffect = (short) trailEffect;
	}

	public final void setupUnit(int mode, int startX, int startY, int charge, byte flag, Entity target, Entity source)
	{
		this.source = source;
		damage = charge;

		int steps = 0;

		int dx = source.x - startX;
		int dy = source.y + source.getSpeed() - startY;

		if (mode == 7)
		{
			dx = source.x + 10 - startX;
			dy = source.y + source.getSpeed() - startY;
		}
		else if (mode == 8)
		{
			dx = source.x - 10 - startX;
			dy = source.y - 10 + source.getSpeed() - startY;
		}

		originX = startX + dx;
		originY = startY + dy;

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
		type = typeTable[angle];
		frame = stepSizes[angle];

		this.target = target;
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

		if (step >= pathX.length)
		{
			step = pathX.length;
		}

		if (trailEffect != -1 && step < pathX.length - 1 && (step % 3 == 0 || step == 1))
		{
			EffectList.addBackEffect(20, pathX[step], pathY[step]);
		}

		if (step == pathX.length)
		{
			if (damage > 0)
			{
				GameCanvas.mainScreen.addTimedMessage(new StringBuffer("- ").append(damage).toString(), 0, originX, originY, -1, 2);
			}

			if (kind == 0)
			{
				EffectList.addForeSprite(new SpriteSheet(originX, originY - 20, effectId));
			}
			else
			{
				EffectList.addForeEffect(effectId, originX, originY);
			}

			if (source.getLives() <= 0)
			{
				Unit2.useItem(source, target != null ? target.groupId : -1);
			}
			else
			{
				source.collideWith(target);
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
		stepSizes = null;
		typeTable = null;
	}
}
