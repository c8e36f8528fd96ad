/*
 * Sets up a full-screen canvas whose pixel scale depends on the screen area, and drives the game's
 * frame loop. The constructor writes the shared static ScaledGraphics.scale. The cell-size and
 * pointer methods read it, so pointer positions reach the subclass handlers in scaled cells rather
 * than device pixels. run repeatedly calls update, then repaint and serviceRepaints, pacing each
 * frame. It keeps looping until clears sets the static running flag to false.
 */
package game8;

import game.code.main2.GameMidlet;
import game.code.main2.MainCanvas;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas2 extends Canvas implements Runnable {
	public static byte lastState;
	public static byte frameCounter;
	private static boolean running;

	static {
		Static.regClass(66);
		cinitclone();
	}

	public static void cinitclone() {
		GameCanvas2.frameCounter = 0;
	}

	public static void show(final GameMidlet gameMidlet) {
		Display.getDisplay(gameMidlet).setCurrent(MainCanvas.instance);
	}

	public GameCanvas2() {
		GameCanvas2.lastState = 0;
		this.setFullScreenMode(true);
		final int width = super.getWidth();
		final int height = super.getHeight();
		final int n = width;
		// With ScreenConfig.fixedScale set, the constructor leaves ScaledGraphics.scale at
		// whatever value it already holds.
		if(ScreenConfig.fixedScale) return;
		// pick the pixel scale from the screen area
		if ((n * height) >= 2073600) {
			ScaledGraphics.scale = 4;
		} else if ((n * height) >= 691200) {
			ScaledGraphics.scale = 3;
		} else if ((n * height) > 153600) {
			ScaledGraphics.scale = 2;
		} else {
			ScaledGraphics.scale = 1;
		}
	}

	public final int getCellWidth() {
		final int width = super.getWidth();
		// Rounds up, so a partial cell at the edge still counts. For example, width 241 at scale 2
		// gives 120 + 1 = 121.
		return width / ScaledGraphics.scale + ((width % ScaledGraphics.scale == 0) ? 0 : 1);
	}

	public final int getCellHeight() {
		final int height = super.getHeight();
		return height / ScaledGraphics.scale + ((height % ScaledGraphics.scale == 0) ? 0 : 1);
	}

	protected final void pointerDragged(final int n, final int n2) {
		// Integer division truncates to the cell containing the touch. The third argument passed
		// to the handlers is always 0.
		this.onDrag(n / ScaledGraphics.scale, n2 / ScaledGraphics.scale, 0);
	}

	protected final void pointerPressed(final int n, final int n2) {
		this.onPress(n / ScaledGraphics.scale, n2 / ScaledGraphics.scale, 0);
	}

	protected final void pointerReleased(final int n, final int n2) {
		this.onRelease(n / ScaledGraphics.scale, n2 / ScaledGraphics.scale, 0);
	}

	protected abstract void onDrag(final int n, final int n2, final int n3);

	protected abstract void onPress(final int n, final int n2, final int n3);

	protected abstract void onRelease(final int n, final int n2, final int n3);

	protected abstract void update();

	public void run() {
		try {
			// Short pause before the loop starts. An interruption here is swallowed.
			Thread.sleep(100L);
		} catch (Exception ex) {
		}
		GameCanvas2.running = true;
		while (GameCanvas2.running) {
			long currentTimeMillis = ResourceUtil.currentTimeMillis();
			this.update();
			this.repaint();
			this.serviceRepaints();
			final long n = System.currentTimeMillis() - currentTimeMillis;
			try {
				// pad short frames, otherwise just yield
				if (n < 30L) {
					long n2;
					do {
						n2 = System.currentTimeMillis();
						Thread.sleep(40L - n);
					} while (System.currentTimeMillis() - n2 < 30L - n);
				} else {
					Thread.sleep(1L);
				}
			} catch (InterruptedException ex2) {
			}
		}
	}

	/**
	 * Clearing running stops run after its current iteration. The counters go back to 0.
	 */
	public static void clears() {
		GameCanvas2.lastState = 0;
		GameCanvas2.frameCounter = 0;
		GameCanvas2.running = false;
	}
}
