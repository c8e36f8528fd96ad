/*
 * A screen and listener that draws and handles nothing; loading the class registers id 27, and
 * clears drops the shared instance.
 */
package game7;

public final class NullWidget extends BaseScreen implements Listener
{
    public static NullWidget instance;
    
    static
    {
        Static.regClass(27);
        cinitclone();
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        NullWidget.instance = null;
    }
    
    public final void onDraw(final ScaledGraphics g, final int x, final int y, final int state, final Object object) {
    }
    
    public final void onEvent(final int event, final Object object) {
    }
}
