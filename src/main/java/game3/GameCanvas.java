/*
 * Full-screen base canvas that picks a global pixel scale from the screen area and turns touch
 * points into scaled units for subclasses. It also runs a paced loop of update and repaint. The
 * constructor sets ScaledGraphics.scale unless Settings.fixedScale is on. getColumns, getRows and
 * the pointer handlers all divide by that scale. run loops until clears sets running to false.
 */
package game3;

import game.code.main.GameMidlet;
import game.code.main.MainCanvas;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas
    implements Runnable 
{
    public GameCanvas()
    {
        touchState = 0;
        setFullScreenMode(true);
        int i1 = super.getWidth();
        int i2 = super.getHeight();
        int j = i1;
        if(Settings.fixedScale)
            return;
        // Thresholds on width times height are tested largest first. The last test is strict, so
        // an area of exactly 153600 gets scale 1. Example: 800 x 480 = 384000 gives scale 2.
        if(j * i2 >= 2073600)
        {
            ScaledGraphics.scale = 4;
            return;
        }
        if(j * i2 >= 691200)
        {
            ScaledGraphics.scale = 3;
            return;
        }
        if(j * i2 > 153600)
        {
            ScaledGraphics.scale = 2;
            return;
        } else
        {
            ScaledGraphics.scale = 1;
            return;
        }
    }

    public static void showGame(GameMidlet gamemidlet)
    {
        Display.getDisplay(gamemidlet).setCurrent(MainCanvas.instance);
    }

	public final int getColumns()
    {
		int width;
		width = super.getWidth();
        // Rounds up so that a partial last cell still counts: width 481 at scale 2 gives 240 + 1 =
        // 241.
        return width / ScaledGraphics.scale + (width % ScaledGraphics.scale == 0 ? 0 : 1);
    }

    public final int getRows()
    {
		int height;
		height = super.getHeight();
        return height / ScaledGraphics.scale + (height % ScaledGraphics.scale == 0 ? 0 : 1);
    }

    protected final void pointerDragged(int i, int j)
    {
        // Integer division truncates, so at scale 2 the device points 10 and 11 both map to 5.
        i /= ScaledGraphics.scale;
        j /= ScaledGraphics.scale;
        onDrag(i, j, 0);
    }

    protected final void pointerPressed(int i, int j)
    {
    	i /= ScaledGraphics.scale;
        j /= ScaledGraphics.scale;
        onPress(i, j, 0);
    }

    protected final void pointerReleased(int i, int j)
    {
        i /= ScaledGraphics.scale;
        j /= ScaledGraphics.scale;
        onRelease(i, j, 0);
    }

    protected abstract void onDrag(int i, int j, int k);

    protected abstract void onPress(int i, int j, int k);

    protected abstract void onRelease(int i, int j, int k);

    protected abstract void update();

    public void run()
    {
        try
        {
            Thread.sleep(100L);
        }
        catch(Exception ex) { }
        // running is set only after the 100 ms pause, so a clears call during that pause does not
        // stop the loop.
        running = true;
        long l;
        while(running) 
        {
            l = SystemUtil.nowMillis();
            update();
            repaint();
            // serviceRepaints makes the paint finish before the frame time is measured.
            serviceRepaints();
            long l1 = System.currentTimeMillis() - l;
            try
            {
                // A frame under 30 ms sleeps 40 ms minus its cost, and repeats that sleep if it
                // returned early. For example, a 10 ms frame sleeps 30 ms and needs at least 20 ms
                // to pass. Slower frames only yield for 1 ms.
                if(l1 < 30L)
                {
                    long l2;
                    long l3;
                    do
                    {
                        l2 = System.currentTimeMillis();
                        Thread.sleep(40L - l1);
                        l3 = System.currentTimeMillis();
                    } while(l3 - l2 < 30L - l1);
                }
                else
                {
                    Thread.sleep(1L);
                }
            }
            catch(InterruptedException ex) { }
        }
    }

    public static void cinitclone()
    {
        gameMode = 0;
    }

    public static void clears()
    {
        touchState = 0;
        gameMode = 0;
        running = false;
    }

    static 
    {
        Static.regClass(66);
        cinitclone();
    }

    public static byte touchState;
    public static byte gameMode;
    private static boolean running;
}
