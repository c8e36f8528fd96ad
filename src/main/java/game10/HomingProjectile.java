/*
 * A projectile that steers toward a moving target at a fixed speed and re-aims each tick from the
 * target's current position. Each axis snaps onto the target once it is within one step. When both
 * axes have snapped, the projectile spawns two bursts and shows any positive damage. It then
 * rewards the source if the target's timer has run out, and dies. Trig values are shifted right by
 * 10, so they are fixed-point numbers scaled by 1024.
 */
package game10;

import javax.microedition.lcdui.Image;
import game10.code.main.GameMain;

public final class HomingProjectile extends Sprite
{

	private int		deltaX;
	private int		deltaY;
	private int		angle;
	private int		frame = 3;
	private int		targetX;
	private int		targetY;
	private int		spriteId;
	private short	speed;
	private short	stepX;
	private short	stepY;
	private boolean	reachedX;
	private boolean	reachedY;
	private int		distX;
	private int		distY;

	public HomingProjectile(short startX, short startY, GameObject source, GameObject target)
	{
		x = startX;
		y = startY;
		this.target = target;
		targetX = target.x;
		targetY = target.y;
		spriteId = 70;
		speed = 10;
		targetY += 5;
		SpriteSheet.spawnEffect(x, y, 66);
		this.source = source;
	}

	public final void draw(ScaledGraphics g)
	{
		Image img;
		if ((img = SpriteSheet.getImage(spriteId)) == null)
		{
			return;
		}
		g.drawImage(img, 0, frame * SpriteSheet.getFrameHeight(spriteId), SpriteSheet.getFrameWidth(spriteId),
				SpriteSheet.getFrameHeight(spriteId), 0, x, y, 3);
	}

	public final void update()
	{
		frame++;
		if (frame >= 3)
		{
			frame = 0;
		}
		if (target != null)
		{
			// Reading the live target keeps the aim current. When target is null, the last known
			// position is reused.
			targetX = target.x;
			targetY = target.y;
		}
		deltaX = (short) (targetX - x);
		deltaY = (short) (targetY - y);
		angle = Trig.angle(deltaX, deltaY);
		// The step is speed times the cosine or sine, with the 1024 scale removed by the shift, so
		// a straight-line step along one axis is 10 pixels.
		stepX = (short) (speed * Trig.cos(angle) >> 10);
		stepY = (short) (speed * Trig.sin(angle) >> 10);
		x += stepX;
		y += stepY;
		distX = Math.abs(x - targetX);
		distY = Math.abs(y - targetY);
		// Snapping once within a step stops the projectile overshooting and bouncing around the
		// target point.
		if (distX <= stepX)
		{
			x = (short) targetX;
			reachedX = true;
		}
		if (distY <= stepY)
		{
			y = (short) targetY;
			reachedY = true;
		}
		if (reachedX && reachedY)
		{
			EffectManager.addBurst(75, x, y);
			EffectManager.addBurst(238, x, y);
			if (damage > 0)
			{
				Sprite.showDamageText(damage, 0, x, y, source.x > target.x ? -1 : 1);
			}
			if (target.getTimer() <= 0)
			{
				Rewards.reward(target, source.flags);
			}
			dead = true;
		}
		// A trail effect is left on every other frame while the projectile is off the target on
		// both axes.
		if (x != targetX && y != targetY && GameMain.frameCounter % 2 == 0)
		{
			SpriteSheet.spawnEffect(x, y - 5, 73);
		}
	}
}
