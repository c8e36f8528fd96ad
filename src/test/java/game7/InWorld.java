package game7;

/**
 * Shared steps of the tests that need the player in the world: the program started, and the main
 * game screen (GameScreen) shown after the login as "test".
 */
final class InWorld {
	static Object mainScreen() throws Exception {
		return Program.get("game7.code.main.GameCanvas", "mainScreen");
	}

	static Object player() throws Exception {
		return Program.get("game7.GameScreen", "player");
	}

	static void await() throws Exception {
		Program.start();
		Program.waitFor("the player in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				// Wait for both conditions: the current screen is GameScreen and the player has
				// been set.
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.GameScreen") && player() != null;
			}
		});
	}

	/** True when a notice with this text (part) is in the game menu's inbox. */
	static Object notice(String part, int kind) throws Exception {
		Object list = Program.get("game7.GameMenu", "primaryList");
		int n = (Integer) Program.call(list, "size");
		for (int i = 0; i < n; i++) {
			Object a = Program.call(list, "get", i);
			String text = (String) Program.get(a, "text");
			// A match needs both the kind (the item's index) and the text part; items with no text
			// are skipped. The first match is returned, or null if there is none.
			if (((Integer) Program.get(a, "index")) == kind && text != null && text.indexOf(part) >= 0) {
				return a;
			}
		}
		return null;
	}

	/** True when the banner shows, or the scrolling line queue holds, a text with this part. */
	static boolean shown(String part) throws Exception {
		// The banner is checked first, then each line in the queue by its toString; null lines are
		// skipped.
		String footer = (String) Program.get(Program.get("game7.code.main.GameCanvas", "messageBar"), "footerText");
		if (footer != null && footer.indexOf(part) >= 0) {
			return true;
		}
		Object list = Program.get("game7.GameScreen", "subtitleList");
		int n = (Integer) Program.call(list, "size");
		for (int i = 0; i < n; i++) {
			Object line = Program.call(list, "get", i);
			if (line != null && line.toString().indexOf(part) >= 0) {
				return true;
			}
		}
		return false;
	}
}
