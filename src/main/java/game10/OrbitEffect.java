/*
 * A two-stage spell effect. First, a ring of sparks around x,y widens over three rotation cycles.
 * Then a projectile image rises from the caster with a speed that grows each tick. When its tick
 * budget is spent, the effect dies and hands a Splash carrying the damage to EffectManager at the
 * target point.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends Sprite
{
	private int			lifeTicks;
	private int			fallSpeed;
	private int			spawnX;
	private int			spawnY;
	private int			projectileImage;
	private byte		rotation;
	private short		radius;
	private short		ringStep;
	private boolean		ringsDone;

	public OrbitEffect(int startX, int startY, int targetX, int targetY, int lifeTicks, int damage)
	{
		x = startX;
		y = startY;
		this.lifeTicks = lifeTicks;
		fallSpeed = 40;
		spawnX = targetX;
		spawnY = targetY;
		projectileImage = 32;
		radius = 20;
		this.damage = damage;
	}

	public final void draw(ScaledGraphics g)
	{
		Image img;
		if (!ringsDone)
		{
			// ring of sparks around the caster, every 30 degrees
			for (int angle = 0; angle < 360; angle += 30)
			{
				if ((img = SpriteSheet.getImage(73)) == null)
				{
					continue;
				}
				g.drawImage(img, 0, rotation * SpriteSheet.getFrameHeight(73),
						SpriteSheet.getFrameWidth(73), SpriteSheet.getFrameHeight(73), 0, Trig
								.cos(angle) * radius / 1024 + x, Trig.sin(angle) * radius
								/ 1024 + y - 20, 3);
			}
		}
		if (lifeTicks < 0 && (img = SpriteSheet.getImage(projectileImage)) != null)
		{
			g.drawImage(img, 0, 0, SpriteSheet.getFrameWidth(projectileImage),
					SpriteSheet.getFrameHeight(projectileImage), 0, x, y, 3);
		}
	}

	public final void update()
	{
		rotation++;
		// The ring grows 10 pixels on every third tick. After three such steps, with the radius at
		// 50, the ring stage ends.
		if (rotation >= 3)
		{
			rotation = 0;
			radius = (short) (radius + 10);
			ringStep++;
		}
		if (ringStep >= 3)
		{
			ringsDone = true;
			radius = (short) (radius - 20);
			// lifeTicks counts down only after the rings are done. With lifeTicks 0, the
			// projectile moves on 16 ticks, rising 40, 41, 42 pixels and so on, and the splash
			// comes when lifeTicks reaches -16.
			if (lifeTicks >= -16)
			{
				lifeTicks--;
			}
			if (lifeTicks < 0)
			{
				y -= fallSpeed;
				fallSpeed++;
			}
			if (lifeTicks < -15)
			{
				dead = true;
				Splash splash;
				EffectManager.addSplash(splash = new Splash(spawnX, spawnY, damage));
			}
		}
	}
}
