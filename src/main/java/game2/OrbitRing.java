/*
 * A ring of twelve sprite-73 images, 30 degrees apart, pulses outward for three animation cycles
 * and then is hidden. After that the countdown runs down; once it goes negative, a sprite-32 image
 * is drawn and lifted upward faster each update. When the countdown passes -15 the ring is done
 * and spawns a RisingText with the damage at the spawn point.
 */
package game2;

import javax.microedition.lcdui.Image;

	public final class OrbitRing extends Sprite
{
	private int countdown;

	private int riseSpeed;

	private int spawnX;

	private int spawnY;

	private int spriteId;

	private byte frame;
	private short radius;
	private short cycles;
	private boolean ringFinished;

	public OrbitRing(int x, int y, int spawnX, int spawnY, int countdown, int damage)
	{
		frame = 0;
		cycles = 0;
		ringFinished = false;

		posX = x;
		posY = y;
		this.countdown = countdown;
		riseSpeed = 40;
		this.spawnX = spawnX;
		this.spawnY = spawnY;
		spriteId = 32;
		radius = 20;
		value = damage;
	}

	public final void draw(ScaledGraphics graphics)
	{
		if (!ringFinished)
		{
			for (int angle = 0; angle < 360; angle += 30)
			{
				Image image;
				if ((image = Sprites.getImage(73)) != null)
				{
					// Trig results are divided by 1024 before scaling by radius, and the ring is
					// centred 20 pixels above posY.
					graphics.drawRegion(image, 0, frame * Sprites.frameHeight(73), Sprites.frameWidth(73), Sprites.frameHeight(73), 0, Trig.cos(angle)*radius/1024+posX, Trig.sin(angle)*radius/1024+posY-20, 3);
				}
			}
		}
		Image image;	
		if(countdown<0)
			if ((image = Sprites.getImage(spriteId)) != null)
			{
				graphics.drawRegion(image, 0, 0, Sprites.frameWidth(spriteId), Sprites.frameHeight(spriteId), 0, posX, posY, 3);
			}
	}

	public final void update()
	{
		frame++;
		// Every three updates the radius grows by 10 and one cycle is counted, so after nine
		// updates the radius is 50 and the ring stops being drawn.
		if (frame >= 3)
        {
			frame = 0;
            radius += 10;
            cycles++;
        }
        if (cycles >= 3)
        {
			ringFinished = true;
			radius -= 20;
            if(countdown>=-16)
            	countdown--;
            // riseSpeed starts at 40 and grows by one per update, so the image climbs 40, 41, 42
            // pixels and so on.
            if(countdown<0)
            {
            	posY-=riseSpeed;
                riseSpeed++;
            }
			
			// countdown stops decrementing at -16, the first value below -15. A starting countdown
			// of 4 therefore ends after 20 updates of this phase.
			if (countdown < -15)
            {
				done = true;
				SpriteManager.addSprite(new RisingText(spawnX, spawnY, value));
            }
        }
	}
}
