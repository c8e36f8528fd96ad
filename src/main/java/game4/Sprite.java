/*
 * A short-lived effect that moves down one pixel per update and shows a random entry of frameOrder
 * each tick; finished is set on the sixth update. paint draws that frame as a row of image 39
 * taken from Effect2, and draws nothing while the image is null.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Sprite extends Entity2 {
	private byte frameX;
	private byte age;
	private byte[] frameOrder;
	private int imageId;
	{
		frameOrder = new byte[] { 0, 1, 2, 3 };
	}

	public Sprite(final int x, final int y, final int n) {
		super();
		this.x = x;
		this.y = y;
		imageId = 39;
	}

	public final void paint(final ScaledGraphics scaledGraphics) {
		final Image image;
		if ((image = Effect2.getImage(imageId)) != null) {
			scaledGraphics.drawRegion(image, 0, frameX * Effect2.getFrameHeight(imageId),
					Effect2.getFrameWidth(imageId), Effect2.getFrameHeight(imageId), 0, x, y, 3);
		}
	}

	public final void update() {
		// The remainder's magnitude is below the array length, so Math.abs gives an index from 0
		// to 3.
		frameX = frameOrder[Math.abs(GameMain.random.nextInt() % frameOrder.length)];
		++y;
		++age;
		if (age > 5) {
			finished = true;
		}
	}
}
