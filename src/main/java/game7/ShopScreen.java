package game7;

/**
 * A screen over the game screen on which the overlay (GameScreen.canShowOverlay) may still be
 * drawn; the game screen only compares the current screen with its one instance.
 */
public final class ShopScreen extends BaseScreen {
	private static ShopScreen instance;

	/**
	 * Creates the one instance on first call; later calls return that same object.
	 */
	public static ShopScreen getInstance() {
		if (instance == null) {
			instance = new ShopScreen();
		}
		return instance;
	}
}
