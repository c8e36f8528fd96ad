/*
 * Bouncing debris sprite. After a delay of 0 or 1 extra frame it moves by vx and by a
 * gravity-driven vy that grows by 2 until it is at least 10. Each time it reaches groundY it
 * bounces back with a third of the previous bounce, and it finishes 11 frames after the bounce
 * reaches zero. Effect 72 instead plays SpriteSheet's frame table for id 72 and finishes when it
 * reaches the table's last entry; other ids loop their sheet frames.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteEffect extends Sprite {
	private int vx;
	private int vy;
	private int bounce;
	private int groundY;
	private int delay;
	private int frame;
	private int effectId;
	private int settleTicks;
	private int[] offsets = new int[] {
			-10,
			12,
			0 };
	private int[] delays = new int[] {
			0,
			1 };
	private short frameIndex = 0;

	public SpriteEffect(int x, int y,
			int effectId) {
		this.x = x;
		this.y = y;
		vx = code.main.Game.randomRange(-1, 3);
		bounce = code.main.Game.randomRange(10, 20);
		// groundY lands 10 pixels above the start, 12 below, or level with it, picked at random.
		groundY = y + offsets[Math.abs(
				code.main.Game.random.nextInt() % offsets.length)];
		delay = delays[Math.abs(
				code.main.Game.random.nextInt() % delays.length)];
		this.effectId = effectId;
		if (effectId == 72) {
			bounce = 3;
		}
	}

	@Override
	public final void draw(ScaledGraphics gfx) {
		Image image;
		if ((image = SpriteSheet.getImage(effectId)) != null) {
			gfx.drawRegion(image, 0,
					frame * SpriteSheet.height(effectId),
					SpriteSheet.width(effectId),
					SpriteSheet.height(effectId), 0, x, y,
					3);
		}
	}

	@Override
	public final void update() {
		if (effectId != 72) {
			if (++frame >= SpriteSheet
					.frameCount(effectId) - 1) {
				frame = 0;
			}
		} else {
			frame = SpriteSheet.frames[72][frameIndex];
			if (++frameIndex >= SpriteSheet.frames[72].length
					- 1) {
				frameIndex = 0;
				done = true;
			}
		}
		if (delay >= 0) {
			--delay;
		}
		if (delay < 0) {
			x += vx;
			y += vy;
			if (vy < 10) {
				vy += 2;
			}
			if (y >= groundY) {
				vy = -bounce;
				// Integer division shrinks each bounce: 15 goes to 5, 1 and 0, giving three
				// bounces, while effect 72's bounce of 3 gives two.
				bounce /= 3;
			}
			if (bounce == 0) {
				++settleTicks;
				vx = 0;
			}
			// settleTicks rises once per frame after the bounce reaches zero and vx is cleared, so
			// the sprite finishes on the 11th such frame.
			if (settleTicks > 10) {
				done = true;
			}
		}
	}

}
