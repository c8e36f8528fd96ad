/*
 * Full-screen canvas base that picks an integer pixel scale from the device's screen area, maps
 * touch input into that scaled space, and runs a paced game loop. The constructor sets
 * ScaledGraphics.scale unless Config.fixedScale is set; getScaledWidth, getScaledHeight and the
 * pointer handlers all divide by it. run calls tick, then repaint and serviceRepaints, while the
 * static running flag stays true. clears resets state, mode and running, so a live loop exits at
 * its next check. Subclasses supply tick and the press, drag and release handlers.
 */
package game4;

import game4.code.main.GameMain;
import game4.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
	
	static {
		Static.regClass(66);
		cinitclone();
	}
	
	public static void cinitclone() {
		mode = 0;
	}
	
	// constructor
	public GameCanvas() {
		
		state = 0;
		
		setFullScreenMode(true);						// make full screen
		int width = super.getWidth();					// get device width
		int height = super.getHeight();					// get device height
		int area = width * height;
		
		// Worked cases: 1920x1080 is 2073600, giving scale 4; 1280x540 is 691200, giving 3;
		// 480x320 is 153600, which fails the strict > test and gives 1.
		if (!Config.fixedScale) {
			// scale to 4
			if (area >= 2073600) {
				ScaledGraphics.scale = 4;
			// scale to 3
			} else if (area >= 691200) {
				ScaledGraphics.scale = 3;
			// scale to 2
			} else if (area > 153600) {
				ScaledGraphics.scale = 2;
			// scale to 1
			} else {
				ScaledGraphics.scale = 1;
			}
		}
	}
	
	public static void showCanvas(GameMidlet midlet) {
		Display.getDisplay(midlet).setCurrent(GameMain.canvas);
	}
	
	public final int getScaledWidth() {			// get dimensions scaled
		int width = super.getWidth();
		// Rounds up so a partial scaled pixel still counts: a width of 481 at scale 2 gives 240 +
		// 1 = 241.
		return (width / ScaledGraphics.scale) + (width % ScaledGraphics.scale == 0 ? 0 : 1);
	}
	public final int getScaledHeight() {
		int height = super.getHeight();
		return (height / ScaledGraphics.scale) + (height % ScaledGraphics.scale == 0 ? 0 : 1);
	}
	
	// set up touchscreen
	protected final void pointerDragged(int screenX, int screenY) {
		// Integer division maps screen pixels onto the scaled grid. The instance argument is
		// always 0 here.
		this.onDrag(screenX / ScaledGraphics.scale, screenY / ScaledGraphics.scale, 0);
	}
	protected final void pointerPressed(int screenX, int screenY) {
		this.onPress(screenX / ScaledGraphics.scale, screenY / ScaledGraphics.scale, 0);
	}
	protected final void pointerReleased(int screenX, int screenY) {
		this.onRelease(screenX / ScaledGraphics.scale, screenY / ScaledGraphics.scale, 0);
	}
	protected abstract void onDrag(int x, int y, int instance);
	protected abstract void onPress(int x, int y, int instance);
	protected abstract void onRelease(int x, int y, int instance);
	
	// abstract methods, to implement
	protected abstract void tick();		// called once per loop iteration
	
	// game loop
	public void run() {
		
		try {
			Thread.sleep(100);
		} catch (Exception e) { }
		
		running = true;
		while (running) {
			
			long start = Clock.currentTime();
			
			this.tick();
			this.repaint();
			this.serviceRepaints();
			
			long elapsed = System.currentTimeMillis() - start;
			try {
				// A quick frame sleeps 40 - elapsed; for example, elapsed 10 sleeps 30 ms. The
				// sleep repeats while less than 30 - elapsed ms actually passed. A slow frame only
				// yields for 1 ms.
				if (elapsed < 30) {
					long iteration;
					do {
						iteration = System.currentTimeMillis();
						Thread.sleep(40 - elapsed); // 25fps
					} while (System.currentTimeMillis() - iteration < 30 - elapsed);
				} else {
					Thread.sleep(1);
				}
			} catch (InterruptedException e) { }
		}
	}
	
	public static void clears() {
		state = 0;
		mode = 0;
		running = false;
	}
	
	// vars
	public static byte state;
	public static byte mode;
	private static boolean running;
}
