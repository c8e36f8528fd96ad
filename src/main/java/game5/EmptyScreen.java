/*
 * Implements Screen and EventHandler with drawing and event callbacks that do nothing. The static
 * initializer registers class id 27 with Static, and clears drops the shared instance.
 */
package game5;

public final class EmptyScreen extends Screen implements EventHandler {
    public static EmptyScreen instance;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public final void drawEvent(Graphics2 g, int x, int y, int width, Object data) {
    }

    public final void onEvent(int eventId, Object data) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
