/*
 * A persistent sprite of kind 2 that draws nothing; in mode 1, frameIndex alternates 0 and 1,
 * advancing whenever MainCanvas.frameCounter3 is a multiple of 4.
 */
package game8;

import game.code.main2.MainCanvas;

public final class BlinkingIcon extends Sprite2 {
	private byte frameIndex;

	public BlinkingIcon() {
		this.kind = 2;
	}

	@Override
	public void update() {
		// Outside mode 1 the base sprite update runs instead.
		if (mode != 1) {
			super.update();
			return;
		}
		
		if (MainCanvas.frameCounter3 % 4 == 0) {
			frameIndex++;
		}
		if (frameIndex >= 2) {
			frameIndex = 0;
		}
	}

	@Override
	public void render(ScaledGraphics c) {
	}

	@Override
	public boolean isPersistent() {
		return true;
	}
}
