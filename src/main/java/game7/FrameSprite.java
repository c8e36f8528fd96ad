/*
 * Short-lived falling sprite: each update picks a random frame of sheet image 39, moves it down 1
 * px and ages it, setting done after the sixth update; paint cuts that frame from the sheet by
 * row.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class FrameSprite extends Sprite
{

	private byte frameIndex;
	private int posX;
	private int posY;
	private byte age;
	private int imageId;
	private byte frames[]= { 
		0, 1, 2, 3		};

	public FrameSprite(int x, int y, int type)
	{
		posX= x;
		posY= y;
		imageId= 39;
	}

	public void paint(ScaledGraphics g)
	{
		Image image;
		if((image= SpriteSheet.getImage(imageId)) != null)
		{
			g.drawRegion(image, 0, frameIndex * SpriteSheet.frameHeight(imageId), SpriteSheet.frameWidth(imageId), SpriteSheet.frameHeight(imageId), 0, posX, posY, 3);
		}
	}

	public void update()
	{
		// nextInt() % 4 lies in -3..3, so Math.abs always yields a valid index 0..3 into frames.
		frameIndex= frames[Math.abs(GameCanvas.random.nextInt() % frames.length)];
		posY++;
		age++;
		if(age > 5)
		{
			done= true;
		}
	}
}
