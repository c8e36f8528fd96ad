/*
 * A missile that flies a straight path from start to target, moving one precomputed point per
 * update. The constructor builds the path and also picks an image half and a transform from the
 * launch angle, so the image faces its flight direction. At the final point, update marks the
 * missile dead and shows damage at the target. It then either rewards the source, when the
 * target's timer has run out, or makes the target collide with the source. Last, it spawns a burst
 * at the target.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class Missile2 extends Sprite
{

	private int		angle;
	private int		targetX;
	private int		targetY;
	private int		step;
	private int		transform = 0;
	private int[]	pathX;
	private int[]	pathY;
	private int		deltaX;
	private int		deltaY;
	private byte		frameIndex;
	private byte		tempFlag  = 0;

	public Missile2(short startX, short startY, short targetX, short targetY, int param)
	{
		x = startX;
		y = startY;
		this.targetX = targetX;
		this.targetY = targetY;
		animSpeed = 4;
		Missile2 self = this;
		self.deltaX = self.targetX - self.x;
		self.deltaY = self.targetY - self.y;
		self.angle = Trig.angle(self.deltaX, self.deltaY);
		// precompute the straight-line path points between start and target
		int steps = (Math.abs(self.deltaX) + Math.abs(self.deltaY)) / 30;
		if (steps < 2)
		{
			steps = 2;
		}
		self.pathX = new int[steps];
		self.pathY = new int[steps];
		for(  int k = 0; k < steps; k++)
		{
			// Multiplying before dividing keeps integer precision. Point 0 is the start, and the
			// last point stops one step short of the target until update overwrites it.
			self.pathX[k] = self.x + k * self.deltaX / steps;
			self.pathY[k] = self.y + k * self.deltaY / steps;
		}
		Missile2 self2 = this;
		// Each 90-degree quadrant centred on 0, 90, 180 and 270 gets its own transform: 0, 5, 3
		// and 6. Within a quadrant, frame 0 covers the central 60 degrees and frame 1 covers the
		// 30 degrees after them.
		if (angle >= 0 && self2.angle < 30 || self2.angle >= 330 && self2.angle <= 360)
		{
			self2.transform = 0;
			self2.frameIndex = 0;
		}
		if (self2.angle >= 30 && self2.angle < 60)
		{
			self2.transform = 0;
			self2.frameIndex = 1;
		}
		if (self2.angle >= 60 && self2.angle < 120)
		{
			self2.transform = 5;
			self2.frameIndex = 0;
		}
		if (self2.angle >= 120 && self2.angle < 150)
		{
			self2.transform = 5;
			self2.frameIndex = 1;
		}
		if (self2.angle >= 150 && self2.angle < 210)
		{
			self2.transform = 3;
			self2.frameIndex = 0;
		}
		if (self2.angle >= 210 && self2.angle < 240)
		{
			self2.transform = 3;
			self2.frameIndex = 1;
		}
		if (self2.angle >= 240 && self2.angle < 300)
		{
			self2.transform = 6;
			self2.frameIndex = 0;
		}
		if (self2.angle >= 300 && self2.angle < 330)
		{
			self2.transform = 6;
			self2.frameIndex = 1;
		}
		imageId = 65;
	}

	public final void draw(ScaledGraphics g)
	{
		Image img;
		if ((img = SpriteSheet.getImage(imageId)) == null)
		{
			return;
		}
		// The image holds two frames stacked vertically, so frameIndex picks the top or the bottom
		// half.
		g.drawImage(img, 0, frameIndex * ScaledGraphics.imageHeight(img) / 2, ScaledGraphics.imageWidth(img), ScaledGraphics
				.imageHeight(img) / 2, transform, pathX[step], pathY[step], 3);
	}

	public final void update()
	{
		if (step < pathX.length)
		{
			step++;
		}
		// Clamping step to the last index keeps draw within the arrays. That point is then set to
		// the exact target, so the missile lands on it.
		if (step >= pathX.length)
		{
			step = pathX.length - 1;
			pathX[step] = targetX;
			pathY[step] = targetY;
			dead = true;
			if (damage == 0)
			{
				consumed = true;
			}
			Sprite.showDamageText(damage, 0, targetX, targetY, source.x > targetX ? -1 : 1);
			if (target.getTimer() <= 0)
			{
				Rewards.reward(target, source.flags);
			}
			else
			{
				target.onCollide(source);
			}
			EffectManager.addBurst(59, targetX, targetY);
		}
	}
}
