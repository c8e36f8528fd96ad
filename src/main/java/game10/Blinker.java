/*
 * Looping layer-2 effect that paints nothing; in state 1 it steps animIndex when the tick is a
 * multiple of 4, wrapping 2 to 0, otherwise running Effect's update.
 */
package game10;

import game10.code.main.GameMain;

public final class Blinker extends Effect {

	private byte animIndex;

	public Blinker() {
		layer = 2;
	}

	public final void paint(Renderer g2d) {
	}

	public final void update() {
		if (state != 1) {
			super.update();
			return;
		}
		if (GameMain.tick % 4 == 0) {
			++animIndex;
		}
		if (animIndex >= 2) {
			animIndex = 0;
		}
	}

	public final boolean isLooping() {
		return true;
	}
}
