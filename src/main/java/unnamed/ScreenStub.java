/*
 * Empty Screen and Listener that registers class id 27 when loaded, ignores draw and event
 * callbacks, and lets clears() drop its static instance.
 */
package unnamed;

public final class ScreenStub extends Screen implements Listener {
	public static ScreenStub instance;

	static {
		Static.regClass(27);
		cinitclone();
	}

	public static void cinitclone() {
	}

	@Override
	public final void onDrawItem(
			ScaledGraphics g, int index, int x,
			int y, Object item) {
	}

	@Override
	public final void onEvent(int eventId,
			Object data) {
	}

	public static void clears() {
		instance = null;
	}

}
