/*
 * A delayed strike effect on an entity. Once delay has run out, it shows a floating damage number
 * and a self effect a single time, then runs the animate sequence every update. animate spawns two
 * effects at tick 5. After tick 8 it draws paired lines from Screen.baseY at the entity's x to 10
 * pixels below the entity, and adds short-lived particles that age out. done is set once tick
 * passes duration.
 */
package game2;

import game2.code.main.GameMain;

public final class ParticleBurst extends Sprite
{
	private int endX;

	private int endY;

	private int spacing;

	private int offset;

	private int anchorX;
	private int anchorY;

	private Entity entity;

	private ObjectList list;

	private int delay;

	private boolean active;

	private boolean textShown;

	private byte tick;

	private byte duration;

	private int originX;

	private int originY;

	public ParticleBurst(Entity entity, int delay, int damage)
	{
		list = new ObjectList();
		duration = 16;

		this.entity = entity;
		posX = entity.posX;
		posY = Screen.baseY;
		anchorX = entity.posX;
		anchorY = entity.posY + 10;
		this.delay = delay;
		active = false;
		endX = anchorX;
		endY = anchorY;
		originX = entity.posX;
		originY = entity.posY;
		value = damage;
	}

	public final void draw(ScaledGraphics graphics)
	{
		if (active && tick > 8)
		{
			// The line count shrinks as tick grows: tick 9 gives 7 pairs and tick 15 gives 1, and
			// the floor keeps at least one pair. The outermost pair uses the special colour and
			// the rest use -1, which is opaque white in ARGB.
			int count = duration - tick;
			if (count < 1)
			{
				count = 1;
			}
			for (int i = 0; i < count; ++i)
			{
				if (i == count - 1)
				{
					graphics.setColor(-16452075);
				}
				else
				{
					graphics.setColor(-1);
				}
				// With spacing 1, each pair sits one pixel further out on either side of the
				// centre line.
				graphics.drawLine(posX+i * spacing, posY+i *0, endX + i * spacing, endY + i *0 );
				graphics.drawLine(posX-i * spacing, posY-i *0, endX - i * spacing, endY - i *0 );
			}
		}
	}

	public final void update()
	{
		if (delay >= 0)
		{
			delay--;
		}
		if (delay < 0)
		{
			active = true;
			// textShown makes the damage text and self effect appear once, even though update
			// keeps entering this branch.
			if (!textShown)
			{
				GameMain.floatingTexts.add(	new StringBuffer("-").append(value).toString(),2, entity.posX, entity.posY-35, -1, -2);
				textShown = true;
				SpriteManager.addSelfEffect(entity.posX, entity.posY-35, 13);
			}
		}
		if (active)
		{
			animate();
		}
	}

	private void animate()
	{
		if (tick == 5)
		{
			Sprites.spawnEffect(entity.posX, entity.posY, 55);

			Sprites.spawnEffect(entity.posX, entity.posY, 30);
		}
		if (tick < duration)
		{
			if (tick == 8)
			{
				offset = 0;
				spacing = 1;
			}
			// After tick 8, a particle jittered around the entity's origin is added every third
			// tick (ticks 11 and 14).
			if (tick > 8 && tick % 3 == 2)
			{
				Particle particle;
				(particle = new Particle()).x = originX + MathUtil.jitter(5);
				particle.y = originY + MathUtil.jitter(5);
				list.add(particle);
			}
		}
		for (int i = 0; i < list.size(); ++i)
		{
			Particle particle = (Particle)list.get(i);
			++particle.age;
			// Particles live four ticks. Decrementing i after a removal keeps the loop from
			// skipping the element that shifts into its slot.
			if (particle.age >= 4)
			{
				list.remove(particle);
				--i;
			}
		}
		tick++;
		// With duration 16, animate runs for ticks 0 through 16 before done is set.
		if (tick > duration)
		{
			done = true;
		}
	}
}
