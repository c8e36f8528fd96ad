/*
 * Caches an effect image together with its frame width, height and count from Effect2. drawFrame
 * draws one frame from a vertical strip and draws nothing when the image is missing or the frame
 * index is past the last.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class FrameImage {
	private short frameWidth;
	private short frameHeight;
	public short frameCount;
	private Image image;

	public FrameImage(int imageId) {
		image = Effect2.getImage(imageId);
		frameWidth = (short) Effect2.getFrameWidth(imageId);
		frameHeight = (short) Effect2.getFrameHeight(imageId);
		frameCount = (short) Effect2.getFrameCount(imageId);
	}

	public final void drawFrame(
			int frame,
			int x,
			int y,
			int extra,
			int anchor,
			ScaledGraphics g) {
		label0: {
			if (image == null)
				break label0;

			if (frame > frameCount - 1)
				break label0;

			int regionSourceX = 0;
			// Frames are stacked vertically: frame 2 with 16 px frames starts at y 32.
			int regionSourceY = frame * frameHeight;
			int regionWidth = frameWidth;
			int regionHeight = frameHeight;

			g.drawRegion(
					image,
					regionSourceX,
					regionSourceY,
					regionWidth,
					regionHeight,
					0,
					x,
					y,
					anchor);
		}
	}
}
