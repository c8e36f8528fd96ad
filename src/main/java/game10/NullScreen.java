/*
 * A Screen and Listener whose paint and event handlers do nothing, held as one static instance
 * that clears() drops.
 */
package game10;

public final class NullScreen extends Screen implements Listener
{

	public static NullScreen instance;

	public final void onPaint(ScaledGraphics g, int x, int y, int p, Object b) {
	}

	public final void onEvent(int event, Object data) {
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(27);
		cinitclone();
	}
}
