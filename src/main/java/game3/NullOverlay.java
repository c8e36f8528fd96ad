/*
 * A Screen and Callback whose drawing and event handlers do nothing. Its static initialiser
 * registers it with Static under id 27, and clears drops the shared instance.
 */
package game3;

public final class NullOverlay extends Screen implements Callback {
    public static NullOverlay instance;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public final void drawAt(ScaledGraphics scaledgraphics, int i, int j, int k, Object button) {
    }

    public final void onEvent(int i, Object obj) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
