package unnamed;

import javax.microedition.lcdui.Image;
import code.main.Game;

/**
 * Sprite that drops with increasing speed to a target height,
 * then shows a damage popup there.
 */
public final class RisingText extends Sprite {
	private int riseSpeed;   // current speed
	private int originX;
	private int targetY;     // where it stops
	private int imageId;
	private byte frameIndex;

	/**
	 * @param x horizontal position
	 * @param vanishY Y position to stop at (target)
	 * @param intensity value shown in the popup
	 */
	public RisingText(int x, int vanishY, int intensity){
		this.x = x;
		this.y = 0;
		// Starts at 20, gains 2 per tick up to 30, so the drop goes y = 22, 46, 72, 100, 130, 160
		// and then 30 more each tick.
		this.riseSpeed = 20;
		this.originX = x;
		this.targetY = vanishY;
		this.step = 3;
		this.imageId = 32;
		this.value = intensity;
	}

	public final void render(ScaledGraphics g) {
		Image s;
		if((s = SpriteSheet.e(imageId)) != null) g.drawRegion(s, 0, frameIndex * SpriteSheet.d(imageId), SpriteSheet.c(imageId), SpriteSheet.d(imageId), 0, x, y, 3);
	}

		public final void tick() {
		// Cycle frames 0,1,2
        frameIndex++;
				if (frameIndex > 2)frameIndex = 0;
		// Move, accelerating
		if (riseSpeed < 30) riseSpeed += 2;
		y += riseSpeed;

		// Particle trail
		SpriteSheet.a(x, y-10, 10);
		SpriteSheet.a(x, y-10, 49);

		// Reached the target
		if (y >= targetY) {
			y = targetY;
			done = true;
			// Popup is 35 pixels above the stop point at the starting x, with the value shown as a
			// negative number.
			Game.popup.a(new StringBuffer("-").append(value).toString(), (byte) 2, originX, targetY - 35, (byte) -1, (byte)-2);
			EffectList.addBackgroundSpark(112, originX, targetY);
			SpriteSheet.a(originX, targetY, 30);
		}
	}
}
