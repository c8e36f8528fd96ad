/*
 * Sets a global pixel scale from the screen area, converts raw pointer coordinates into scaled
 * coordinates for the subclass handlers, and drives a frame loop that calls update, repaint and
 * serviceRepaints. The scale is kept in ScaledGraphics.scale and is shared by getScaledWidth,
 * getScaledHeight and the pointer callbacks. run executes the loop on whichever thread calls it.
 * clears stops the loop by clearing the static running flag and also resets phase and reserved.
 */
package game9;

import game9.code.main.GameMain;
import game9.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
    public static byte phase;
    public static byte reserved;
    
    /**
     * Set true at the start of run and cleared only by clears, which ends the loop after the frame
     * in progress.
     */
    private static boolean running;
    
    public static void cinitclone() {
    	reserved = 0;
    }
    
    public static void showCanvas(GameMidlet midlet) {
    	Display.getDisplay(midlet).setCurrent(GameMain.canvas);
    }
    
    public GameCanvas() {
        phase = 0;
        this.setFullScreenMode(true);
        final int n = super.getWidth();
        final int n2 = super.getHeight();
        int n3 = n;
        // Pick the pixel scale factor from the screen area
        if (!Config.fixedScale) {
            // Thresholds are checked largest first. For example, 640 by 360 gives 230400, which is
            // above 153600 but below 691200, so the scale becomes 2. When Config.fixedScale is
            // set, the existing scale is kept.
            if (n3 * n2 >= 2073600) {
            	ScaledGraphics.scale = 4;
            }
            else if (n3 * n2 >= 691200) {
            	ScaledGraphics.scale = 3;
            }
            else if (n3 * n2 > 153600) {
            	ScaledGraphics.scale = 2;
            }
            else {
            	ScaledGraphics.scale = 1;
            }
        }
    }
    
    public final int getScaledWidth() {
        final int n;
        // Ceiling division: a width of 481 at scale 2 gives 240, plus 1 for the remainder, so 241,
        // and a partial scaled column still counts.
        return (n = super.getWidth()) / ScaledGraphics.scale + ((n % ScaledGraphics.scale == 0) ? 0 : 1);
    }
    
    public final int getScaledHeight() {
        final int n;
        // Same rounding up as getScaledWidth, applied to the height.
        return (n = super.getHeight()) / ScaledGraphics.scale + ((n % ScaledGraphics.scale == 0) ? 0 : 1);
    }
    
    protected final void pointerDragged(final int n, final int n2) {
        // Pointer coordinates use floor division instead, so raw x 481 at scale 2 maps to 240. The
        // third argument is always 0 from these callbacks.
        this.onDrag(n / ScaledGraphics.scale, n2 / ScaledGraphics.scale, 0);
    }
    
    protected final void pointerPressed(final int n, final int n2) {
        this.onPress(n / ScaledGraphics.scale, n2 / ScaledGraphics.scale, 0);
    }
    
    protected final void pointerReleased(final int n, final int n2) {
        this.onRelease(n / ScaledGraphics.scale, n2 / ScaledGraphics.scale, 0);
    }
    
    protected abstract void onDrag(final int p0, final int p1, final int p2);
    
    protected abstract void onPress(final int p0, final int p1, final int p2);
    
    protected abstract void onRelease(final int p0, final int p1, final int p2);
    
    protected abstract void update();
    
    public void run() {
        try {
            // A fixed 100 ms pause comes before the first frame. Any exception here is ignored and
            // the loop still starts.
            Thread.sleep(100L);
        }
        catch (Exception ex) {}
        GameCanvas.running = true;
        while (GameCanvas.running) {
            final long now = Resources.now();
            this.update();
            this.repaint();
            this.serviceRepaints();
            // Frame time runs from Resources.now() at the start of the frame to the wall clock
            // after painting has been serviced.
            final long n2 = System.currentTimeMillis() - now;
            try {
                // Short frames are padded with sleep; otherwise just yield briefly
                if (n2 < 30L) {
                    long n3;
                    do {
                        n3 = System.currentTimeMillis();
                        // With a 10 ms frame this sleeps 30 ms, and sleeps again only if the
                        // wakeup came less than 20 ms after n3. Frames of 30 ms or more get just
                        // the 1 ms sleep below.
                        Thread.sleep(40L - n2);
                    } while (System.currentTimeMillis() - n3 < 30L - n2);
                    continue;
                }
                Thread.sleep(1L);
            }
            catch (InterruptedException ex2) {}
        }
    }
    
    public static void clears() {
        // Clearing running ends the loop in run once the current frame finishes.
        GameCanvas.phase = 0;
        GameCanvas.reserved = 0;
        GameCanvas.running = false;
    }
    
    static {
        // On class load, registers id 66 with Static and resets reserved through cinitclone.
        Static.regClass(66);
        GameCanvas.cinitclone();
    }
}
