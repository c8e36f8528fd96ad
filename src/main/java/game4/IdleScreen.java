/*
 * While state is 1, the frame advances every fourth tick and wraps back to 0 at 2; any other state
 * uses the parent update.
 */
package game4;

import game4.code.main.GameMain;

public final class IdleScreen extends Screen2 {
	private byte frame;
	{
		kind = 2;
	}

	public final void paint(final ScaledGraphics scaledGraphics) {
	}

	public final void update() {
		if (state != 1) {
			super.update();
			return;
		}
		if (GameMain.tickCount % 4 == 0) {
			++frame;
		}
		if (frame >= 2) {
			frame = 0;
		}
	}

	public final boolean isAnimated() {
		return true;
	}
}
