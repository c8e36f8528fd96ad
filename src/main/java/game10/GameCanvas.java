/*
 * Base canvas for the game: the constructor goes full screen and picks a pixel scale from the
 * screen area, pointer callbacks divide device coordinates by that scale before passing them to
 * the subclass, and run drives a loop of tick, repaint and serviceRepaints. The static running
 * flag links run to clears, which ends the loop.
 */
package game10;

import game10.code.main.GameMain;
import game10.code.main.GameMidlet;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable
{
    public static byte phase;
    public static byte mode;
    private static boolean running;
    
    static {
        Static.regClass(66);
        cinitclone();
    }
    
    public static void cinitclone() {
        GameCanvas.mode = 0;
    }
    
    /**
     * Shows GameMain.canvas, not necessarily this instance, on the midlet's display.
     */
    public static void show(final GameMidlet gameMidlet) {
        Display.getDisplay(gameMidlet).setCurrent(GameMain.canvas);
    }
    
    public GameCanvas() {
        GameCanvas.phase = 0;
        this.setFullScreenMode(true);
        final int width = super.getWidth();
        final int height = super.getHeight();
        int scale = width;
        // pick the pixel scale from the screen area
        if (!Config.fixedScale) {
            if (scale * height >= 2073600) {
                scale = 4;
            }
            else if (scale * height >= 691200) {
                scale = 3;
            }
            else if (scale * height > 153600) {
                scale = 2;
            }
            else {
                scale = 1;
            }
            ScaledGraphics.scale = (byte)scale;
        }
    }
    
    public final int getGridWidth() {
        // Rounds up, so a partly covered cell still counts: width 721 at scale 3 gives 240 + 1 =
        // 241.
        final int width;
        return (width = super.getWidth()) / ScaledGraphics.scale + ((width % ScaledGraphics.scale == 0) ? 0 : 1);
    }
    
    public final int getGridHeight() {
        final int height;
        return (height = super.getHeight()) / ScaledGraphics.scale + ((height % ScaledGraphics.scale == 0) ? 0 : 1);
    }
    
    /**
     * Integer division maps device pixels to scaled cells; the third argument is always 0 here.
     */
    protected final void pointerDragged(final int x, final int y) {
        this.dragAt(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }
    
    protected final void pointerPressed(final int x, final int y) {
        this.pressAt(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }
    
    protected final void pointerReleased(final int x, final int y) {
        this.releaseAt(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }
    
    protected abstract void dragAt(final int p0, final int p1, final int p2);
    
    protected abstract void pressAt(final int p0, final int p1, final int p2);
    
    protected abstract void releaseAt(final int p0, final int p1, final int p2);
    
    protected abstract void tick();
    
    public void run() {
        try {
            Thread.sleep(100L);
        }
        catch (Exception ex) {}
        // Set here rather than in the constructor, so a clears() call made before run starts does
        // not stop the loop.
        GameCanvas.running = true;
        while (GameCanvas.running) {
            final long now = Util.now();
            this.tick();
            this.repaint();
            this.serviceRepaints();
            final long elapsed = System.currentTimeMillis() - now;
            try {
                // A frame that took 30 ms or more only yields for 1 ms before the next one.
                if (elapsed >= 30L) {
                    Thread.sleep(1L);
                }
                else {
                    // pad short frames
                    long currentTimeMillis;
                    // With elapsed 10, each try sleeps 30 ms and is repeated while a sleep
                    // returned in under 20 ms, so short frames are padded out.
                    do {
                        currentTimeMillis = System.currentTimeMillis();
                        Thread.sleep(40L - elapsed);
                    } while (System.currentTimeMillis() - currentTimeMillis < 30L - elapsed);
                }
            }
            catch (InterruptedException ex) {}
        }
    }
    
    /**
     * Stops run after its current frame and zeroes phase and mode.
     */
    public static void clears() {
        GameCanvas.mode = (GameCanvas.phase = 0);
        GameCanvas.running = false;
    }
}
