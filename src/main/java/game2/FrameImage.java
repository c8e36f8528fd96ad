/*
 * Draws single frames from a sprite sheet whose frames are stacked vertically. The image and the
 * frame size are looked up once by image id when the object is built.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class FrameImage {
	
	private Image image ;
	private short frameWidth ;
	private short frameHeight ;
	public short frameCount ;

	public FrameImage(int imageId)
	{
		image = Sprites.getImage(imageId) ;
		frameWidth = (short) Sprites.getFrameWidth(imageId) ;
		frameHeight = (short) Sprites.getFrameHeight(imageId) ;
		frameCount = (short) Sprites.getFrameCount(imageId) ;
	}
	
	public final void drawFrame(int frameIndex, int x, int y, int reserved, int anchor, ScaledGraphics out) {
		if (image != null) {
			if (frameIndex <= frameCount - 1) {
				int sx = 0 ;
				// Frame i starts i frame heights down the sheet, so a frame height of 32 with
				// index 3 reads from y 96. An index past the last frame draws nothing.
				int sy = frameIndex * frameHeight ;
				out.drawRegion(image, sx, sy, frameWidth, frameHeight, 0, x, y, anchor) ;
			}
		}
	}
}
