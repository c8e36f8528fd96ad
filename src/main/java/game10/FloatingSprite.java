/*
 * A sprite that drops and bounces from its start point with a random sideways drift, advancing its
 * sheet frame on each tick. update waits out a random delay, then applies gravity until y reaches
 * a random floor. At the floor it kicks upward with a force that shrinks to a third each time.
 * Once the force reaches zero, the sprite counts ten more ticks and dies. Type 72 instead plays a
 * fixed frame sequence and dies at its end.
 */
package game10;

import javax.microedition.lcdui.Image;
import game10.code.main.GameMain;

public final class FloatingSprite extends Sprite {

	private int velX;
	private int velY;
	private int bounceForce;
	private int floorY;
	private int delay;
	private int frame;
	private int typeId;
	private int bounceCount;
	private int[] bounceOffsets = { -10, 12, 0 };
	private int[] delays = { 0, 1 };
	private short pathIndex;

	public FloatingSprite(int startX, int startY, int type) {
		pathIndex = 0;
		x = startX;
		y = startY;
		velX = GameMain.randomInRange(-1, 3);
		bounceForce = GameMain.randomInRange(10, 20);
		// The floor is 10 above, 12 below or level with the start. Math.abs keeps the index
		// non-negative, because nextInt can return negatives.
		floorY = startY + bounceOffsets[Math.abs(GameMain.random.nextInt() % bounceOffsets.length)];
		delay = delays[Math.abs(GameMain.random.nextInt() % delays.length)];
		typeId = type;
		if (typeId == 72) {
			bounceForce = 3;
		}
	}

	public final void draw(ScaledGraphics g) {
		Image img;
		if ((img = SpriteSheet.getImage(typeId)) == null) {
			return;
		}
		g.drawImage(img, 0, frame * SpriteSheet.getFrameHeight(typeId),
				SpriteSheet.getFrameWidth(typeId),
				SpriteSheet.getFrameHeight(typeId), 0, x, y,
				3);
	}

	public final void update() {
		if (typeId != 72) {
			frame++;
			if (frame >= SpriteSheet.getFrameCount(typeId) - 1) {
				frame = 0;
			}
		} else {
			frame = SpriteSheet.frameSequences[72][pathIndex];
			pathIndex++;
			if (pathIndex >= SpriteSheet.frameSequences[72].length - 1) {
				pathIndex = 0;
				dead = true;
			}
		}
		if (delay >= 0) {
			delay--;
		}
		if (delay < 0) {
			x += velX;
			y += velY;
			// Gravity adds 2 per tick only while velY is below 10, so falls top out at 10 or 11
			// pixels per tick.
			if (velY < 10) {
				velY += 2;
			}
			if (y >= floorY) {
				// A force of 15 gives kicks of 15, 5 and 1, then 0. Type 72 starts at 3, which
				// gives 3 and 1, then 0.
				velY = -bounceForce;
				bounceForce /= 3;
			}
			if (bounceForce == 0) {
				bounceCount++;
				velX = 0;
			}
			if (bounceCount > 10) {
				dead = true;
			}
		}
	}
}
