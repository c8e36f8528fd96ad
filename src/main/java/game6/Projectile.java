/*
 * Moves a sprite along a precomputed straight path to a target entity and resolves the hit when it
 * arrives. One of launch, launchAt or aimAt must run first to fill the path, the impact point and
 * the angle-based choice. After that, advance steps along the path each tick and render draws the
 * current point. The final step shows the damage, plays an impact effect, and then either hands
 * the target to Combatant.useItem or knocks it back.
 */
package game6;

import game6.code.main.GameCanvas;

public final class Projectile extends Action {
	private int x;
	private int y;
	private int[] pathX;
	private int[] pathY;
	private byte kind = -1;
	private Entity target;
	private Entity source;
	private int type;
	private int sound;
	private int step;
	public int damage;
	private short effect; // EFFECT ID PLAYED ON IMPACT
	private short trailId = -1;
	private Effect sprite;

	/**
	 * Sector boundaries in degrees; the last sector, 345 to 370, is mapped back to sector 0 by
	 * indexForAngle.
	 */
	private static int[] angleSteps;
	public static byte[][] patterns;

	/**
	 * Indexed by the sector from indexForAngle, which never exceeds 15, so sixteen cost entries
	 * are enough; weights picks the sprite variant and costs becomes the Effect byte.
	 */
	public static int[] costs;
	public static byte[] weights;

	public static void cinitclone() {
		angleSteps = new int[] {0, 15, 37, 52, 75, 105, 127,
				142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
		patterns = new byte[][] {
				new byte[] {16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28,
						31, 16, 32},
				new byte[] {16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28,
						22, 16, 32}};
		costs = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4,
				5, 5, 5, 1};
		weights = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2,
				1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
	}

	public final void launch(int bx, int by, Entity u, Entity u2, int damage,
			int spriteA, int spriteB, int spriteC, int effectId,
			byte projectileKind, byte stepDivisor) {
		target = u2;  
		this.damage = damage;
		this.source = u;
		effect = (short) effectId;
		int lastX = 0;
		int lastY = 0; 
		x = u2.posX;
		y = u2.posY - u2.getSpriteHeight() / 2;

		int tagetX = u2.posX;
		int tagetY = y;
		int dx = tagetX - bx;
		int dy = tagetY - by;
		int pathLength = 0;
		// Truncates dy to 16 bits before it feeds the path and the angle.
		dy = (short) dy;
		// The divisor must be nonzero. For example, a path from (0,0) to (100,60) with divisor 20
		// gives (100+60)/20 = 8 points, and point 4 is (50,30); short hops still get 2 points.
		if ((pathLength = (Math.abs(dx) + Math.abs(dy)) / stepDivisor) < 2)
			pathLength = 2;

		pathX = new int[pathLength];
		pathY = new int[pathLength];
		// Index 0 stays 0 and the last point stops one step short of the target; the impact itself
		// is drawn at x,y.
		for (int i = 1; i < pathLength; i++) {
			pathX[i] = bx + ((i * dx) / pathLength);
			pathY[i] = by + ((i * dy) / pathLength);
		}
		kind = projectileKind;
		int angle = MathUtil.angleOf(dx, -dy);
		int index = indexForAngle(angle);
		type = weights[index];
		sound = costs[index];

		if (type == 0) {
			sprite = new Effect(spriteA, (byte) sound);
		} else if (type == 1) {
			sprite = new Effect(spriteB, (byte) sound);
		} else if (type == 2) {
			sprite = new Effect(spriteC, (byte) sound);
		}
	}

	/**
	 * Works like launch, but with a fixed divisor of 20 and an impact point at posY plus getLayer.
	 * It always uses the i2 sprite, and a trail id other than -1 turns on trail effects in
	 * advance.
	 */
	public final void launchAt(int tx, int ty, Entity u, int i, int i2, int i3,
			int i4) {
		target = u;
		damage = i;
		effect = (short) i3;
		int lastX = 0;
		int lastY = 0;
		int tagetX = u.posX;
		int tagetY = u.posY + u.getLayer();
		int dx = tagetX - tx;
		int dy = tagetY - ty;
		x = tagetX;
		y = tagetY;
		int pathLength = 0 ;
		if ((pathLength = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) pathLength = 2; 
		pathX = new int[pathLength];
		pathY = new int[pathLength];
		for (int j = 1; j < pathLength; j++) {
			pathX[j] = tx + ((j * dx) / pathLength);
			pathY[j] = ty + ((j * dy) / pathLength);
		}
		int angle = MathUtil.angleOf(dx, -dy);
		int index = indexForAngle(angle);
		type = weights[index];
		sound = costs[index];
		sprite = new Effect(i2, (byte) sound);
		trailId = (short) i4;
	}

	/**
	 * Fills the path and impact point but sets no sprite, so a fresh instance draws nothing while
	 * in flight.
	 */
	public final void aimAt(int special, int sbx, int sby, int i, byte i3, 
			Entity u, Entity u2) {
		target = u2;
		damage = i;
		int lastX = 0;
		int lastY = 0;
		int tagetX = u2.posX;
		int tagetY = u2.posY + u2.getLayer();
		int dx = tagetX - sbx;
		int dy = tagetY - sby;
		
		// modes 7 and 8 aim beside the target
		if (special == 7) {
			tagetX = u2.posX + 10;
			tagetY = u2.posY + u2.getLayer();
			dx = tagetX - sbx;
			dy = tagetY - sby;
		} else if (special == 8) {
			tagetX = u2.posX - 10;
			tagetY = u2.posY - 10 + u2.getLayer();
			dx = tagetX - sbx;
			dy = tagetY - sby;
		}
		x = tagetX;
		y = tagetY;
		int pathLength = 0 ;
		if ((pathLength = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) pathLength = 2;
		pathX = new int[pathLength];
		pathY = new int[pathLength];
		for (int j = 1; j < pathLength; j++) {
			pathX[j] = sbx + ((j * dx) / pathLength);
			pathY[j] = sby + ((j * dy) / pathLength);
		}
		int angle = MathUtil.angleOf(dx, -dy);
		int index = indexForAngle(angle);
		type = weights[index];
		sound = costs[index];
		source = u;
	}

	/**
	 * Returns the first sector whose closed range holds the angle, so a boundary angle such as 37
	 * lands in the lower sector 1; sector 16 and angles outside 0 to 370 give 0.
	 */
	public static int indexForAngle(int angle) {
		for (int i = 0; i < angleSteps.length - 1; i++) {
			if (angle >= angleSteps[i] && angle <= angleSteps[i + 1])
				return i < 16 ? i : 0;
		}
		return 0;
	}

	public final void onStart(int i) {
	}

	public final void render(Graphics2 s) {
		if (sprite != null) sprite.paintAlpha(s, pathX[step], pathY[step]);
	}

	public final void advance() {
		if (sprite != null) {
			sprite.nextFrame();
		}
		step++;
		if (step >= pathX.length) step = pathX.length;
		// Trail puffs appear on step 1 and on every third step, never on the final path point.
		if (trailId != -1 && step < (pathX.length - 1)
				&& (step % 3 == 0 || step == 1))
			EffectList
					.addEffectFront(20, pathX[step],
							pathY[step]);
		if (step == pathX.length) {
			if (damage > 0) {
				GameCanvas.world.addText(new StringBuffer("- ").append(damage)
						.toString(), 0, x, y, -1, 2);
			}
			// A fresh instance has kind -1, so only launch can select the HitSprite impact.
			if (kind == 0) {
				EffectList.add(new HitSprite(x, y - 20, effect));
			} else {
				EffectList.addEffectBack(effect, x, y);
			}
			if (target.getCurrentHealth() <= 0) {
				Combatant.useItem(target, source != null ? source.layer : -1);
			} else {
				target.applyKnockback(source);
			}
			done = true;
			return;
		}
	}

	public final void onHit(int i, int j, int k, int l, Entity entity,
			Entity other, int value) {
	}

	public static void clears() {
		angleSteps = null;
		patterns = null;
		costs = null;
		weights = null;
	}

	static {
		Static.regClass(13);
		cinitclone();
	}
}
