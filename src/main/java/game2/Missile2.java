/*
 * A projectile that flies in a straight line to a fixed target point along a precomputed path,
 * then applies its hit. The constructor splits the trip into steps of about 30 pixels of Manhattan
 * distance and picks an image row and transform from the flight angle. update advances one path
 * point per call and draw renders at that point. On arrival it shows the damage, passes the target
 * to Actor2.replaceActor or onHit, and adds an impact effect.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Missile2 extends Sprite
{
	private int angle;

	private int targetX;

	private int targetY;

	private int step;

	private int transform;
	private int[] pathX;
	private int[] pathY;
	private int deltaX;
	private int deltaY;
	private byte row;
	private byte state;

	public Missile2(short x, short y, short targetX, short targetY, int type)
	{
		transform = 0;
		state = 0;

		posX = x;
		posY = y;
		this.targetX = targetX;
		this.targetY = targetY;

		layer = 4;
		deltaX = this.targetX - posX;
		deltaY = this.targetY - posY;
		angle = Trig.angle(deltaX, deltaY);
		// For example, 90 right and 30 down gives 120/30 = 4 points, at x offsets 0, 22, 45 and 67
		// and y offsets 0, 7, 15 and 22. Short trips still get 2 points.
		int steps = (Math.abs(deltaX) + Math.abs(deltaY))/30;
		if (steps < 2)
		{
			steps = 2;
		}
		pathX = new int[steps];
		pathY = new int[steps];
		for (int i = 0; i < steps; ++i)
		{
			pathX[i] = posX + i * deltaX / steps;
			pathY[i] = posY + i * deltaY / steps;
		}

		// pick the image transform and row matching the flight direction
		if(angle>=0&&angle<30||angle>=330&&angle<=360){transform=0;row=0;}
		if(angle>=30&&angle<60){transform=0;row=1;	  }
		if(angle>=60&&angle<120){transform=5;row=0;}
		if(angle>=120&&angle<150){transform=5;row=1;	 }
		if(angle>=150&&angle<210){transform=3;row=0;	 }
		if(angle>=210&&angle<240){transform=3;row=1; }
		 if(angle>=240&&angle<300){transform=6;row=0;	  }
		 if(angle>=300&&angle<330){transform=6;row=1;	 }

		imageId = 65;
	}

	public final void draw(ScaledGraphics graphics)
	{
		Image image;
		if((image = Sprites.getImage(imageId)) != null)
        {
			// The image holds two rows stacked vertically, and row selects which half is drawn.
			graphics.drawRegion(image, 0, row* ScaledGraphics.imageHeight(image)/2, ScaledGraphics.imageWidth(image),  ScaledGraphics.imageHeight(image)/2, transform, pathX[step], pathY[step], 3);
        }
	}

	public final void update()
	{
		if (step < pathX.length)
		{
			step++;
		}
		if (step >= pathX.length)
		{
			// Clamping keeps draw from indexing past the path. Writing the exact target into the
			// last slot makes the final frame land on it.
			step = pathX.length - 1;
			pathX[step] = targetX;
			pathY[step] = targetY;
			done = true;
			
			if(value==0)
				hit = true;
			
			// owner and target are both dereferenced here, so both must be set before the missile
			// arrives.
			Sprite.spawnHit(value, 0, targetX, targetY, owner.posX> targetX?-1:1);

			if (target.getHp() <= 0)
			{
				Actor2.replaceActor(target, owner.speed);
			}
			else
			{
				target.onHit(owner);
			}

				SpriteManager.addEffect(59, targetX, targetY);
		}
	}

}
