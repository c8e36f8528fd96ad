package game7;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 2, a new player: "Chơi mới" on a phone with no account starts the intro while the server
 * makes a new account; the intro's "Menu" opens ItemSelectScreen, where the second figure is
 * picked and a name typed, and its confirm puts the new character into the world. It needs the
 * fresh phone the suite starts with, so it runs before the account form's login.
 */
public class NewPlayerTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
	}

	static void tapOn(Object widget) throws Exception {
		Program.tap(((Number) Program.get(widget, "x")).intValue() + 10, ((Number) Program.get(widget, "y")).intValue() + 10);
	}

	@Test
	public void aNewPlayerMakesACharacter() throws Exception {
		Program.waitForScreen("game7.ServerSelectMenu");
		Program.press(LoginTest.FIRE);
		Program.waitForScreen("game7.StartMenu");
		assertEquals("Chơi mới", ((String[]) Program.get(Program.currentScreen(), "menuItems"))[0]);
		while (((Number) Program.get(Program.currentScreen(), "selectedIndex")).intValue() != 0) {
			Program.press(LoginTest.DOWN);
		}
		Program.press(LoginTest.FIRE);
		Program.waitFor("the intro, and the new account stored", new Program.Condition() {
			public boolean holds() throws Exception {
				String user = (String) Program.call("game7.Config", "readString", "user");
				return "Demo".equals(Program.get("game7.GameScreen", "mapName")) && Boolean.TRUE.equals(Program.get("game7.GameScreen", "paused2"))
						&& user != null && user.length() > 0;
			}
		});
		tapOn(Program.get(InWorld.mainScreen(), "rightSoftkey")); // the intro's "Menu"
		Program.waitForScreen("game7.ItemSelectScreen");
		Object screen = Program.currentScreen();
		while (((Number) Program.get(screen, "selectedTab")).intValue() != 1) {
			Program.press(-4); // right: the other figure
		}
		tapOn(Program.get(screen, "listPanel"));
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
		assertEquals(1002, ((short[]) Program.get(InWorld.player(), "parts"))[0]);
	}
}
