/*
 * A short-lived particle that, on each tick, picks a random frame of Painter sheet 39, drifts down
 * one pixel and, on its sixth tick, marks itself done. paint draws only when Painter returns the
 * image.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class ParticleSprite extends Sprite {

	private int spriteId;
	private byte[] frameSequence = { 0, 1, 2, 3 };
	private byte frameIndex;
	private byte ticks;

    public ParticleSprite(int sx, int sy, int side) {
        posX = sx;
        posY = sy;
        spriteId = 39;
    }

    public void paint(ScaledGraphics g) {
        Image img = Painter.getImage(spriteId);
        if (img != null) {
            // Frames are stacked vertically, so frame n starts n * frameHeight pixels down the
            // sheet.
            g.drawRegion(img, 0, frameIndex * Painter.frameHeight(spriteId), Painter.frameWidth(spriteId), Painter.frameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public void tick() {
        // nextInt() % 4 lies in -3..3, so abs gives 0..3, a valid index.
        frameIndex = frameSequence[Math.abs(Game.random.nextInt() % frameSequence.length)];
        posY++;
        ticks++;
        if (ticks > 5) {
            done = true;
        }
    }

}
