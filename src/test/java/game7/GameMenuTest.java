package game7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 12: the game menu bar (MenuScreen) opens, its settings panel opens and closes. Needs the player in the world first. */
public class GameMenuTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	@Test
	public void settingsOpenAndClose() throws Exception {
		Object menu = Program.get("game7.code.main.GameCanvas", "hudPanel");
		Program.call(menu, "open");
		assertTrue(Boolean.TRUE.equals(Program.get(menu, "active")));
		Program.call(menu, "onEvent", 6, null);
		assertTrue(Boolean.TRUE.equals(Program.get(menu, "settingsOpen")));
		Program.call(menu, "onEvent", 1000, null);
		assertFalse(Boolean.TRUE.equals(Program.get(menu, "settingsOpen")));
	}
}
