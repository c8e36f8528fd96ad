/*
 * A sprite thrown from a point with a random sideways speed falls under gravity and bounces off a
 * randomly chosen ground line. Each bounce is a third as high as the last, and the sprite ends
 * after resting for a while. The constructor picks the speed, bounce height, ground line and start
 * delay. Each update call then advances the animation frame and one physics step, and draw renders
 * the current frame at the position.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Bouncer extends Sprite
{
	private int velocityX;
	private int velocityY;
	private int bounce;
	private int groundY;
	private int delay;
	private int frame;
	private int spriteId;
	private int restTicks;
	private int[] groundOffsets;
	private int[] delays;
	private short animIndex;

	public Bouncer(int x, int y, int spriteId)
	{
		groundOffsets = new int[3];
		groundOffsets[0] = -10;
		groundOffsets[1] = 12;
		delays = new int[2];
		delays[1] = 1;
		animIndex = 0;
		posX = x;
		posY = y;
		velocityX = GameMain.randomRange(-1, 3);
		bounce = GameMain.randomRange(10, 20);
		// groundOffsets has three slots, the third left at zero, so the ground line is y-10, y+12
		// or y itself. Taking abs of the remainder keeps the index in 0..2.
		groundY = y + groundOffsets[Math.abs(GameMain.random.nextInt()%groundOffsets.length)];
		// delays holds 0 and 1, so motion starts on the first or the second update.
		delay = delays[Math.abs(GameMain.random.nextInt()%delays.length)];
		this.spriteId = spriteId;
		// A bounce of 3 drops to 1 after the first ground hit and to 0 after the second.
		if(spriteId == 72)
        {
			bounce = 3;
        }
	}

	public final void draw(ScaledGraphics graphics)
	{
		Image image;
		if((image = Sprites.getImage(spriteId)) != null)
		{
			graphics.drawRegion(image, 0, frame*Sprites.frameHeight(spriteId), Sprites.frameWidth(spriteId), Sprites.frameHeight(spriteId), 0, posX, posY, 3);
		}
	}

	public final void update()
	{
		if(spriteId != 72)
        {
			frame++;
	        // Frames cycle from 0 up to frameCount-2 before wrapping back to 0.
	        if(frame >= Sprites.frameCount(spriteId) - 1)
	        {
				frame = 0;
	        }
        }
        else
		{
			// sprite 72 plays its frame sequence once and then disappears
			frame = Sprites.frames[72][animIndex];
			animIndex++;
            if(animIndex >= Sprites.frames[72].length-1)
			{
				animIndex = 0;
				done = true;
			}
        }

	if(delay >= 0)
        {
		delay--;
        }
	if(delay<0)
        {
        posX+=velocityX;
		posY+=velocityY;
		if(velocityY<10)
			velocityY+=2;
		// Hitting the ground sends the sprite up at the current bounce, then divides the bounce by
		// 3 in integer arithmetic. A bounce of 20 gives jumps of 20, 6 and 2, then 0.
		if(posY>=groundY)
		{
			velocityY=-bounce;
			bounce/=3;
		}
		// Once bounce is zero, sideways motion stops and restTicks counts up; after 11 such
		// updates the sprite is done.
		if(bounce==0)
		{
			restTicks++;
			velocityX=0;
		}
		if(restTicks>10)
			done=true;
        }
	        }
}
