/*
 * A timed effect tied to a GameObject that ends in a hit and a short animation. update counts
 * lifetime down. When it runs out, update shows a floating "-damage" text and a hit effect once,
 * then calls advance on every tick. advance walks frame up past maxFrames (16), spawns effects at
 * frame 5, adds short-lived particles after frame 8, and marks the sprite dead at frame 17. draw
 * renders only while expired and past frame 8, as pairs of mirrored lines from x,y to
 * sparkX,sparkY.
 */
package game10;

import game10.code.main.GameMain;

public final class Burst extends Sprite
{

	private int 		sparkX;
	private int 		sparkY;
	private int 		spacing;
	private int 		offset;
	private int 		baseX;
	private int 		baseY;
	private GameObject	owner;
	private ObjectList	particles	= new ObjectList();
	private int 		lifetime;
	private boolean		expired;
	private boolean		notified;
	private byte		frame;
	private byte		maxFrames	= 16;
	private int 		anchorX;
	private int 		anchorY;

	public Burst(GameObject owner, int duration, int rotation)
	{

		this.owner = owner;
		x = owner.x;
		y = Screen.cameraY;
		baseX = owner.x;
		baseY = owner.y + 10;
		lifetime = duration;
		expired = false;
		sparkX = baseX;
		sparkY = baseY;
		anchorX = owner.x;
		anchorY = owner.y;
		// The rotation argument is kept in damage, which update later shows as the "-" text.
		damage = rotation;
	}

	public final void draw(ScaledGraphics g)
	{
		if (expired && frame > 8)
		{
			// Fewer lines are drawn as frame nears maxFrames: frame 9 gives 7 pairs and frame 15
			// gives one. The clamp keeps one pair at frame 16.
			int count = maxFrames - frame;
			if (count < 1)
			{
				count = 1;
			}
			for(  int k = 0; k < count; k++)
				{
				// The outermost pair, the one with the largest k, gets its own colour; every other
				// pair shares one.
				if (k == count - 1)
				{
					g.setColor(-16452075);
				}
				else
					{
					g.setColor(-1);
				}
				int x1 = x + k * spacing;
				int y1 = y 			 + 0;
				int k1 = k;
				int x2 = sparkX + k * spacing;
				int y2 = sparkY 	 + 0;
				int k2 = k;
				g.drawLine(x1, y1, x2, y2);
				int x3 = x - k * spacing;
				int y3 = y 			 - 0;
				int k3 = k;
				int x4 = sparkX - k * spacing;
				int y4 = sparkY 	 - 0;
				int k4 = k;
				g.drawLine(x3, y3, x4, y4);
			}
			return;
		}
	}

	public final void update()
	{
		if (lifetime >= 0)
		{
			lifetime--;
		}
		if (lifetime < 0)
		{
			expired = true;
			// notified limits the text and hit effect to a single time, because update keeps
			// running while the frames play out.
			if (!notified)
			{
				GameMain.popup.addFloatingText((new StringBuffer("-").append(damage)).toString(), 2, owner.x,
						owner.y - 35, -1, -2);
				notified = true;
				EffectManager.addHitEffect(owner.x, owner.y - 35, 13);
			}
		}
		if (expired)
		{
			advance();
		}
	}

	private void advance()
	{
		if (frame == 5)
		{
			SpriteSheet.spawnEffect(owner.x, owner.y, 55);
			SpriteSheet.spawnEffect(owner.x, owner.y, 30);
		}
		if (frame < maxFrames)
		{
			if (frame == 8)
			{
				offset = 0;
				spacing = 1;
			}
			// Among frames 9 to 15 only 11 and 14 satisfy frame % 3 == 2, so at most two particles
			// are added near the anchor point.
			if (frame > 8 && frame % 3 == 2)
			{
				Mover particle;
				(particle = new Mover()).x = anchorX + MathUtil.randomBelow(5);
				particle.y = anchorY + MathUtil.randomBelow(5);
				particles.add(particle);
			}
		}
		for(  int k = 0; k < particles.size(); k++)
			{
			Mover p = (Mover) particles.get(k);
			Mover p2 = p;
			p.age++;
			if (p2.age >= 4)
			{
				particles.remove(p2);
				// Stepping k back after a removal stops the particle that shifted into slot k from
				// being skipped. A particle is removed on the fourth advance call after it was
				// added.
				k--;
			}
		}
		frame++;
		if (frame > maxFrames)
		{
			dead = true;
		}
	}
}
