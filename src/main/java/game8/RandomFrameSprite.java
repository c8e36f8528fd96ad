/*
 * A short-lived effect sprite drawn from effect image 39 and centred on its position. Each update
 * picks a random row through frameOrder and increments posY, and the sixth update sets done.
 */
package game8;

import game.code.main2.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RandomFrameSprite extends Sprite {
	private byte frameRow;
	private byte[] frameOrder = { 0, 1, 2, 3 };
	private byte tickCount;
	private int frameId;

	public RandomFrameSprite(int x, int y, int frame) {
		this.posX = x;
		this.posY = y;
		// The frame argument is not used; every instance draws image 39.
		this.frameId = 39;
	}

	public void render(ScaledGraphics c) {
		Image resId;
		if ((resId = EffectLibrary.getImage(frameId)) != null) {
			c.drawRegion(resId, 0, frameRow * EffectLibrary.getHeight(frameId), EffectLibrary.getWidth(frameId),
					EffectLibrary.getHeight(frameId), 0, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void update() {
		// nextInt() % 4 lies in -3 to 3, so Math.abs keeps the index within 0 to 3.
		frameRow = frameOrder[Math.abs(MainCanvas.random.nextInt() % frameOrder.length)];
		posY++;
		tickCount++;
		if (tickCount > 5) {
			done = true;
		}
	}
}
