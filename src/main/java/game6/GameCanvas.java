/*
 * Base canvas that drives a game loop and maps the screen to a coarser grid of scaled pixels. The
 * constructor picks an integer scale from the screen area. Pointer events are divided by that
 * scale before they reach the subclass handlers. The run loop calls update, repaints and waits,
 * padding short frames, and repeats until clears sets running to false. Mode, phase and the
 * running flag are static, so every instance shares them.
 */
package game6;

import app.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

	public static byte mode;

	public static byte phase;

	private static boolean running;

	static {
		Static.regClass(66);
		cinitclone();
	}

	public static void cinitclone() {
		phase = 0;
	}

	/**
	 * Shows the instance held by the separate game6.code.main.GameCanvas class, not this object.
	 */
	public static void show(GameMidlet midlet) {
		Display.getDisplay(midlet)
				.setCurrent(game6.code.main.GameCanvas.instance);
	}

	public GameCanvas() {
		mode = 0;
		setFullScreenMode(true);
		int width = super.getWidth();
		int height = super.getHeight();
		int w = width;
		// pick a pixel scale from the screen area
		if (!ScreenConfig.enabled) {
			// An 800x480 screen (384000 pixels) gets scale 2, while 480x320 (153600) is not above
			// the last bound and gets scale 1. When ScreenConfig.enabled is set, the scale is left
			// as it was.
			if (w * height >= 2073600) {
				ScaledGraphics.scale = 4;
				return;
			}
			if (w * height >= 691200) {
				ScaledGraphics.scale = 3;
				return;
			}
			if (w * height > 153600) {
				ScaledGraphics.scale = 2;
				return;
			}
			ScaledGraphics.scale = 1;
		}
	}

	public final int getCols() {
		int width;
		// Rounds up so a partial cell is still counted: a width of 481 at scale 2 gives 240 + 1 =
		// 241 columns.
		return (width = super.getWidth()) / ScaledGraphics.scale
				+ (width % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	public final int getRows() {
		int height;
		return (height = super.getHeight()) / ScaledGraphics.scale
				+ (height % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	protected final void pointerDragged(int x, int y) {
		// The pointer index passed on is always 0.
		onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected final void pointerPressed(int x, int y) {
		onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected final void pointerReleased(int x, int y) {
		onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected abstract void onDrag(int x, int y, int pointer);

	protected abstract void onPress(int x, int y, int pointer);

	protected abstract void onRelease(int x, int y, int pointer);

	protected abstract void update();

	public void run() {
		try {
			Thread.sleep(100L);
		} catch (Exception e) {
		}
		// Set here, so a clears call made before the loop starts is overwritten and the loop still
		// runs.
		running = true;
		while (running) {
			long start = ResourceUtil.now();
			update();
			repaint();
			serviceRepaints();
			long elapsed = System.currentTimeMillis() - start;
			try {
				// pad short frames so each one lasts about 30 ms
				if (elapsed < 30L) {
					long before;
					long after;
					// Repeats the sleep whenever one sleep returned before 30 - elapsed ms had
					// passed; the continue then skips the 1 ms pause.
					do {
						before = System.currentTimeMillis();
						Thread.sleep(40L - elapsed);
					} while ((after = System.currentTimeMillis()) - before < 30L
							- elapsed);
					continue;
				}
				// A frame that took 30 ms or more gets only a 1 ms pause.
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void clears() {
		mode = 0;
		phase = 0;
		running = false;
	}
}
