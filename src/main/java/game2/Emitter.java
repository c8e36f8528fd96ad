/*
 * A turret-like sprite that charges, fires a burst of Projectile2 shots at its target, charges
 * again and then ends. shotCount drives every phase: two charge cycles bring it to 2 and start
 * firing, and shots raise it to 15, which stops firing. Four more charge cycles then bring it to
 * 19, which ends the sprite. draw shows the firing strip while firing and the charging strip
 * otherwise.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Emitter extends Sprite
{
	private byte chargeFrame;
	private byte fireFrame;
	private short chargeSpriteId;
	private short fireSpriteId;
	private int shotCount;
	private boolean firing;

	public Emitter(short x, short y, Entity targetEntity)
	{
		chargeFrame = 0;
		fireFrame = 0;
		shotCount = 0;
		firing = false;

		posX = x;
		posY = y;
		target = targetEntity;
		chargeSpriteId = 31;
		fireSpriteId = 33;
	}

	public final void draw(ScaledGraphics graphics)
	{
		Image image;
		if (firing)
        {
			if ((image = Sprites.getImage(fireSpriteId)) != null)
			{
				graphics.drawRegion(image, 0, fireFrame*Sprites.frameHeight(fireSpriteId), Sprites.frameWidth(fireSpriteId), Sprites.frameHeight(fireSpriteId), 0, posX, posY, 3);
			}
        }
        else
        {
        	if ((image = Sprites.getImage(chargeSpriteId)) != null)
			{
        		graphics.drawRegion(image, 0, chargeFrame*Sprites.frameHeight(chargeSpriteId), Sprites.frameWidth(chargeSpriteId), Sprites.frameHeight(chargeSpriteId), 0, posX, posY, 3);
			}
        }
	}

	/**
	 * Each shot is a Projectile2 with sprite 32 aimed at targetEntity and given this emitter's
	 * value; a zero value also marks this sprite as hit.
	 */
	private void spawnShot(short x, short y, Entity targetEntity, byte spriteId, byte speed)
	{
		Sprite emitter=new Projectile2(x,y,targetEntity,(byte)32,speed,(byte)(0),(byte)20);
		if(value==0)
			hit=true;
		emitter.setValue(value);
		SpriteManager.addSprite(emitter);
	}

	public final void update()
	{
		if(!firing)
		{
			// Charging advances only on even game ticks, so a five-frame cycle (0..4) takes about
			// ten ticks.
			if(GameMain.tick%2==0)
				chargeFrame++;
		}
		if (chargeFrame > 4)
        {
			chargeFrame = 0;
			shotCount++;
        }
        if (shotCount == 2)
        {
			firing = true;
        }
        if (firing)
        {
			fireFrame++;
            // fireFrame loops 0..3, so a shot leaves on every odd frame, that is every second
            // update. shotCount 2 through 14 yields 13 shots.
            if (fireFrame%2 != 0&&shotCount<15)
            {
                // The final shot gets speed 21 instead of 50.
                if(shotCount==14)
                	spawnShot((short)(posX+Sprites.frameWidth(fireSpriteId)/2),(short)(posY+5),target,(byte)32,(byte)(21));
                else
                	spawnShot((short)(posX+Sprites.frameWidth(fireSpriteId)/2),(short)(posY+5),target,(byte)32,(byte)50);
                shotCount++;
            }
            if (fireFrame > 3)
            {
				fireFrame = 0;
            }
        }
        if (shotCount == 15)
        {
			firing = false;
        }
        if (shotCount == 19)
        {
            done = true;
        }
	}
}
