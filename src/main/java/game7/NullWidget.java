package game7;

/**
 * Screen and listener whose draw and event handlers do nothing.
 */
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
    
    /**
     * Drops the shared instance so it can be collected.
     */
    public static void clears() {
        NullWidget.instance = null;
    }
    
    public final void onDraw(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final Object o) {
    }
    
    public final void onEvent(final int n, final Object o) {
    }
}
