/*
 * Acts as an empty screen layer: render and onEvent do nothing, and the static initializer
 * registers the class with Static under id 27.
 */
package game6;

public final class NullLayer extends Screen implements Renderable
{
    public static NullLayer instance;

    public final void render(ScaledGraphics g, int layer, int depth, int priority, Object context)
    {
    }

    public final void onEvent(int eventType, Object eventData)
    {
    }

    public static void initStatics()
    {
    }

    static
    {
        Static.regClass(27);
        initStatics();
    }

    public static void clearInstance()
    {
        instance = null;
    }
}
