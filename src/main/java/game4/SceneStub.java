/*
 * Screen subclass and event handler whose drawing and event methods do nothing; the static
 * initializer registers it with Static under 27, and clears resets the shared instance.
 */
package game4;

public final class  SceneStub extends Screen
    implements EventHandler
{
    public static void cinitclone()
    {
    }

    public final void drawEvent(ScaledGraphics scaledgraphics, int i, int j, int k, Object obj)
    {
    }

    public final void onEvent(int i, Object obj)
    {
    }

    public static void clears()
    {
        instance = null;
    }

    public SceneStub()
    {
    }

    public static SceneStub instance;

    static 
    {
        Static.regClass(27);
        cinitclone();
    }
}
