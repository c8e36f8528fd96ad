package game7;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new player: "Chơi mới" on a phone with no account starts the intro while the server
 * makes a new account; the intro plays to its end (the boss strikes the party down) and
 * ItemSelectScreen opens by itself, where the second figure is picked and a name typed, and its
 * confirm puts the new character into the world, standing (not left fallen by the intro) at the
 * server's spot, where its action button swings at a monster. It needs the fresh phone the suite
 * starts with, so it runs before the account form's login.
 */
public class NewPlayerTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
	}

	static void tapOn(Object widget) throws Exception {
		// +10 lands inside the widget rather than on its top-left edge.
		Program.tap(((Number) Program.get(widget, "x")).intValue() + 10, ((Number) Program.get(widget, "y")).intValue() + 10);
	}

	@Test
	public void aNewPlayerMakesACharacterThatCanFightAfterTheIntro() throws Exception {
		Program.waitForScreen("game7.ServerSelectMenu");
		Program.press(LoginTest.FIRE);
		Program.waitForScreen("game7.StartMenu");
		assertEquals("Chơi mới", ((String[]) Program.get(Program.currentScreen(), "menuItems"))[0]);
		// This loop ends only when the selection reaches row 0, so repeated down presses must come
		// round to it.
		while (((Number) Program.get(Program.currentScreen(), "selectedIndex")).intValue() != 0) {
			Program.press(LoginTest.DOWN);
		}
		Program.press(LoginTest.FIRE);
		Program.waitFor("the intro, and the new account stored", new Program.Condition() {
			public boolean holds() throws Exception {
				// A non-empty stored user shows the server's new account has been written.
				String user = (String) Program.call("game7.Config", "readString", "user");
				return "Demo".equals(Program.get("game7.GameScreen", "mapName")) && Boolean.TRUE.equals(Program.get("game7.GameScreen", "demoRunning"))
						&& user != null && user.length() > 0;
			}
		});
		// the intro to its end (key 5 skips the heroes' line waits)
		for (long end = System.currentTimeMillis() + 300000L; !"game7.ItemSelectScreen".equals(Program.currentScreen().getClass().getName());) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the intro's end, at step " + Program.get("game7.GameScreen", "lastAction"));
			}
			// 5 is pressed only while lastAction is 0. Otherwise the script is busy and is left to
			// run.
			if (((Number) Program.get("game7.GameScreen", "lastAction")).intValue() == 0) {
				Program.press('5');
			} else {
				Thread.sleep(500);
			}
		}
		Object screen = Program.currentScreen();
		// Right presses until tab 1, the second figure, is selected.
		while (((Number) Program.get(screen, "selectedTab")).intValue() != 1) {
			Program.press(-4); // right: the other figure
		}
		tapOn(Program.get(screen, "nameInput"));
		Program.typeText("tanthu");
		tapOn(Program.get(screen, "closeButton"));
		Program.waitFor("the new character in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				Object player = InWorld.player();
				return Program.currentScreen() == InWorld.mainScreen() && "tanthu".equals(Program.get(player, "label"))
						&& !"Demo".equals(Program.get("game7.GameScreen", "mapName"));
			}
		});
		// the second figure's look (the stand-in's part image after the first figure's)
		final Object player = InWorld.player();
		assertEquals(1002, ((short[]) Program.get(player, "parts"))[0]);
		// standing at the stand-in's spot (tile 12, 10)
		assertEquals("standing, not fallen", 0, ((Number) Program.get(player, "stance")).intValue());
		assertEquals("alive", Boolean.TRUE, Program.call(player, "isAlive"));
		// Tile (12, 10) at 16 px a tile is (192, 160).
		assertEquals(12 * 16, ((Number) Program.get(player, "x")).intValue());
		assertEquals(10 * 16, ((Number) Program.get(player, "y")).intValue());
		// a monster as the target (again each time: the nearer NPC is picked by itself), and the
		// action button tapped until the player, walking into range, swings
		final Object before = Program.get(player, "skillEffect");
		Program.waitFor("a swing at a monster", new Program.Condition() {
			public boolean holds() throws Exception {
				// Re-targets and taps only while skillEffect is still the object from before. The
				// test ends when a new effect object replaces it.
				if (Program.get(player, "skillEffect") == before && FightTest.monster() != null) {
					Program.set(InWorld.mainScreen(), "target", FightTest.monster());
					// +21 taps inside button 1 rather than on its corner.
					Program.tap((Integer) Program.get("game7.GameScreen", "button1X") + 21, (Integer) Program.get("game7.GameScreen", "button1Y") + 21);
				}
				return Program.get(player, "skillEffect") != before;
			}
		});
	}
}
