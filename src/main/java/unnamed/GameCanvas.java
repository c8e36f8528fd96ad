package unnamed;

import code.main.Game;
import code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

// --- Base game canvas: handles input, screen scaling and the game loop ---
public abstract class GameCanvas extends Canvas implements Runnable {

	public static byte phase = 0;

	public static byte mode = 0;

	private static boolean running = false;

	static {
		Static.regClass(66);
		cinitclone();
	}

	// Reset static state variables.
	public static void cinitclone() {
		mode = 0;
	}

	// Switch display to the map screen.
	public static void show(final GameMidlet midlet) {
		final Display d = Display.getDisplay(midlet);
		d.setCurrent(Game.mapScreen);
	}

	// Set up the canvas for fullscreen use and determine screen scaling multiplier.
	public GameCanvas() {
		phase = 0;

		this.setFullScreenMode(true);

		final int WIDTH = super.getWidth();
		final int HEIGH = super.getHeight();
		final int X = WIDTH;

		if (!Config.fixedScale) {
			// Thresholds are on total pixel count: 2073600 is 1920x1080, 691200 is 960x720, and
			// above 153600 (480x320) gives 2x.
			if (X*HEIGH >= 2073600) {
				ScaledGraphics.scale = 4;
			}

			else if (X*HEIGH >= 691200) {
				ScaledGraphics.scale = 3;
			}

			else if (X*HEIGH > 153600) {
				ScaledGraphics.scale = 2;
			}

			else {
				ScaledGraphics.scale = 1;
			}
		}
	}

	// Get the screen width in logical game units based on the current scaling.
	public final int getTileWidth() {
		final int WIDTH = super.getWidth();

		// Rounds up, so a partial logical unit at the edge is still covered, e.g. 481 px at scale
		// 2 gives 241.
		return WIDTH / ScaledGraphics.scale + (WIDTH % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	// Get the screen height in logical game units based on the current scaling.
	public final int getTileHeight() {
		final int HEIGH = super.getHeight();

		return HEIGH / ScaledGraphics.scale + (HEIGH % ScaledGraphics.scale == 0 ? 0 : 1);
	}

	@Override
	protected final void pointerDragged(final int x,final int y) {
		// Touch coordinates are divided by the same scale so input matches the logical units used
		// for drawing.
		this.onDrag(x/ScaledGraphics.scale, y/ScaledGraphics.scale, 0);
	}

	@Override
	protected final void pointerPressed(final int x,final int y) {
		this.onPress(x/ScaledGraphics.scale, y/ScaledGraphics.scale, 0);
	}

	@Override
	protected final void pointerReleased(final int x,final int y) {
		this.onRelease(x/ScaledGraphics.scale, y/ScaledGraphics.scale, 0);
	}

	// Per-frame game logic.
	protected abstract void update();

	// Called when the player starts interacting with the screen.
	protected abstract void onPress(int x,int y,int type);

	// Called when the player drags their finger/cursor on the screen.
	protected abstract void onDrag(int x,int y,int type);

	// Called when the player releases the screen touch or mouse button.
	protected abstract void onRelease(int x,int y,int type);

	// Main game loop. Runs continuously while the game is active.
	public void run() {
		// Small startup delay.
		try {
			Thread.sleep(100L);
		} catch (final Exception e) {}

		// clears() sets running to false, which ends this loop after the current frame.
		GameCanvas.running = true;

		while(GameCanvas.running) {
			long startTime;
			long endTime;
			long elapsedTime;

			startTime = Util.nowMillis();

			this.update();
			this.repaint();
			this.serviceRepaints();

			// The start time comes from Util.nowMillis but the end time comes from
			// System.currentTimeMillis, so both must use the same clock for elapsedTime to be
			// right.
			endTime = System.currentTimeMillis();

			elapsedTime = endTime-startTime;

			try
			{
				// Frames that took under 30 ms sleep for 40 ms minus the work time; if the sleep
				// comes back early it is repeated until at least 30 ms minus the work time has
				// passed.
				if(elapsedTime < 30L) {
					long sleepStart,sleepEnd;

					do {
						sleepStart = System.currentTimeMillis();
						Thread.sleep(40L - elapsedTime);
						sleepEnd = System.currentTimeMillis();
					} while(sleepEnd - sleepStart < 30L - elapsedTime);
				} else {
					// Slow frames still yield for 1 ms so other threads get to run.
					Thread.sleep(1L);
				}
			} catch (final InterruptedException ie) {}
		}
	}

	// Reset and clear static state.
	public static void clears() {
		phase = 0;
		mode = 0;
		GameCanvas.running = false;
	}
}
