/*
 * Provides a Screen and Listener whose render and onMessage calls do nothing. Its static block
 * registers class id 27 with Static, and clears drops the shared instance.
 */
package game8;

public final class EmptyEventHandler extends Screen implements Listener {
    public static EmptyEventHandler instance;

    static {
        Static.regClass(27);
        EmptyEventHandler.cinitclone();
    }

    public final void render(ScaledGraphics graphics, int x, int y, int index, Object data) {
    }

    public final void onMessage(int id, Object data) {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
