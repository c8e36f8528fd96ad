/*
 * Abstract full-screen canvas that picks an integer pixel scale from the screen area, converts
 * pointer events to scaled coordinates and runs a fixed-rate update and repaint loop. Subclasses
 * supply update and the onPress, onDrag and onRelease handlers. On each pass run calls update,
 * then repaint and serviceRepaints. run sets the static running flag and clears resets it, which
 * stops the loop. state and counter are static and shared by the whole class.
 */
package game2;

import game2.code.main.GameMain;
import game2.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

/**
 * Canvas with background painting thread
 */
public abstract class GameCanvas extends Canvas implements Runnable {

    public static byte state = 0;
    public static byte counter = 0;
    private static boolean running = false; //thread running

    public GameCanvas() {
        state = 0;

        setFullScreenMode(true);

        int width = super.getWidth();
        int height = super.getHeight();
        int dimension = width * height; // used to determine scaling

        // Unless the platform fixes the scale, larger screens get a larger scale; for example, 640
        // by 360 is 230400 pixels, which falls between the thresholds and gets scale 2.
        if (!Platform.fixedScale) {
            if (dimension >= 2073600) {
                ScaledGraphics.scale = 4;
            } else if (dimension >= 691200) {
                ScaledGraphics.scale = 3;
            } else if ((dimension <= 153600)) {
                ScaledGraphics.scale = 1;
            } else {
                ScaledGraphics.scale = 2;
            }
        }
    }

    public final int getScaledWidth() {
        int width = super.getWidth();
        // Rounds up so a partial scaled pixel still counts: width 251 at scale 2 gives 125 + 1 =
        // 126.
        return width / ScaledGraphics.scale + ((width % ScaledGraphics.scale == 0) ? 0 : 1);
    }

    public final int getScaledHeight() {
        int height = super.getHeight();
        return height / ScaledGraphics.scale + ((height % ScaledGraphics.scale == 0) ? 0 : 1);
    }

    //screen input
    protected final void pointerDragged(final int x, final int y) {
        // Integer division maps physical touch coordinates into scaled space; these handlers
        // always pass button 0.
        onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected final void pointerPressed(final int x, final int y) {
        onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected final void pointerReleased(final int x, final int y) {
        onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected abstract void onPress(final int x, final int y, final int button);

    protected abstract void onDrag(final int x, final int y, final int button);

    protected abstract void onRelease(final int x, final int y, final int button);

    protected abstract void update();

    /**
     * painting of thread
     */
    public void run() {
        try {
            // Waits 100 ms before the loop starts; an interruption here is ignored.
            Thread.sleep(100L);
        } catch (Exception e) {
        }
        running = true;

        while (running) {
            long startTime = Clock.now();
            try {
                update();
                repaint();
                serviceRepaints();

                //double buffer repaint and control frame rate
                long ellapsedTime = System.currentTimeMillis() - startTime;
                // When a frame took under 30 ms, the thread sleeps 40 ms minus that time, and it
                // sleeps again whenever a sleep returned sooner than 30 ms minus the frame time. A
                // 10 ms frame sleeps 30 ms and repeats if it woke within 20 ms. Slower frames
                // yield for only 1 ms.
                if (ellapsedTime < (30)) {
                    long before;
                    do {
                        before = System.currentTimeMillis();
                        Thread.sleep((40 - ellapsedTime)); //Ceiling upper frame bound programmatically
                    } while (System.currentTimeMillis() - before < (30 - ellapsedTime));
                } else {
                    Thread.sleep(1); //slightest pause
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public static void showOn(GameMidlet midlet) {
        lib.Display.getDisplay(midlet).setCurrent(GameMain.canvas);
    }

    public static void clears() {
        state = 0;
        counter = 0;
        // Clearing running ends the run loop after its current pass.
        running = false;

    }

    static {
        // Registers the class with id 66 and resets counter when the class loads.
        Static.regClass(66);

        cinitclone();
    }

    public static void cinitclone() {
        counter = 0;
    }
}
