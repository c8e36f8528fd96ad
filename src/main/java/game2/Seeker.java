/*
 * A homing projectile that moves a fixed speed of 10 toward its destination entity, re-reading the
 * target position every update. On reaching the target it adds impact effects, shows damage if
 * any, and replaces a defeated target through Actor2. The constructor spawns a launch effect, and
 * while the projectile travels it leaves a trail effect on even ticks.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Seeker extends Sprite
{
	private int dx;
	private int dy;
	private int angle;
	private int frame;
	private int targetX;
	private int targetY;
	private int spriteId;
	private short speed;
	private short dstx;
	private short dsty;
	private boolean arrivedX;
	private boolean arrivedY;
	private int delX;
	private int delY;

	public Seeker(short x, short y, Entity source, Entity destination)
	{
		frame = 3;
		posX = x;
		posY = y;
		target = destination;
		targetX = destination.posX;
		targetY = destination.posY;
		spriteId = 70;
		speed = 10;
		targetY += 5;
		Sprites.spawnEffect(x, y, 66);
		owner = source;
	}

	public final void draw(ScaledGraphics graphics)
	{
		Image image;
		if((image = Sprites.getImage(spriteId)) != null)
		{
			graphics.drawRegion(image, 0, frame * Sprites.frameHeight(spriteId), Sprites.frameWidth(spriteId), Sprites.frameHeight(spriteId), 0, posX, posY, 3);
		}
	}

	public final void update()
	{
		frame++;
		if(frame>=3)
		{
			frame=0;
		}
		if(target!=null)
		{
			targetX = target.posX;
			targetY = target.posY;
		}
		// The step along each axis is speed times the Trig value shifted right by 10, so it is
		// recomputed from the current angle every update.
		dx = (short)(targetX - posX);
		dy = (short)(targetY - posY);
		angle = Trig.angle(dx, dy);
		dstx = (short)(speed*Trig.cos(angle)>>10);
		dsty = (short)(speed*Trig.sin(angle)>>10);
		posX += dstx;
		posY += dsty;
		delX = Math.abs(posX-targetX);
		delY = Math.abs(posY-targetY);
		// Each axis counts as reached when the remaining distance is no more than that axis's
		// step. The flags stay set once reached.
		if(delX<=dstx)
		{
			posX=(short)targetX;
			arrivedX=true;
		}
		if(delY<=dsty)
		{
			posY=(short)targetY;
			arrivedY=true;
		}
		if(arrivedX&&arrivedY)
		{
			SpriteManager.addEffect(75,posX,posY);
			SpriteManager.addEffect(238,posX,posY);
			// Damage is shown only for a positive value. owner and target must both be set here,
			// since both are dereferenced.
			if(value>0)
				spawnHit(value, 0, posX, posY, owner.posX> target.posX?-1:1);
			if(target.getHp()<=0)
				Actor2.replaceActor(target, owner.speed);
				done = true;
		}
		// The trail appears only while the projectile is off the target on both axes, and only on
		// even game ticks.
		if(posX!=targetX&&posY!=targetY&& GameMain.tick%2==0)
			Sprites.spawnEffect(posX,posY-5,73);
	}
}
