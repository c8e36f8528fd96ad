/*
 * Draws single frames from a sprite sheet whose frames are stacked vertically, reading the image,
 * frame size and frame count from Assets once at construction.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class FrameAnimation {
	private short frameWidth;
	private short frameHeight;
	public short frameCount;
	private Image image;

	public FrameAnimation(final int n) {
		this.image = Assets.getImage(n);
		this.frameWidth = (short) Assets.getWidth(n);
		this.frameHeight = (short) Assets.getHeight(n);
		this.frameCount = (short) Assets.getFrameCount(n);
	}

	public final void drawFrame(final int n, final int nx, final int ny, final int nHeight, final int nWidth,
			final ScaledGraphics scaledGraphics) {
		// Frame n is the strip starting at n * frameHeight; an index past the last frame, or a
		// missing image, draws nothing.
		if (this.image != null && n <= this.frameCount - 1) {
			scaledGraphics.drawRegion(this.image, 0, n * this.frameHeight, this.frameWidth, this.frameHeight, 0, nx, ny,
					nWidth);
		}
	}
}
