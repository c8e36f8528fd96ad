package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 9: talking to the NPC. A tap on the targeted NPC (GameScreen.handleTarget) asks the server,
 * whose option menu opens in the tip panel; the second row brings the NPC's talk pages.
 * Needs the program logged in and standing in the world first.
 */
public class NpcTalkTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
	}

	static Object mainScreen() throws Exception {
		return Program.get("game7.code.main.GameCanvas", "mainScreen");
	}

	static void waitForWorld() throws Exception {
		Program.waitFor("the player in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				return Program.get("game7.GameScreen", "player") != null && Program.currentScreen() == mainScreen();
			}
		});
	}

	/** Targets the map's NPC and acts on it, as a second tap on it does. */
	static void talkToNpc() throws Exception {
		Object items = Program.get(mainScreen(), "items");
		Object npc = null;
		int n = ((Integer) Program.call(items, "size")).intValue();
		for (int i = 0; i < n && npc == null; i++) {
			Object e = Program.call(items, "get", i);
			if (e != null && e.getClass().getName().equals("game7.Animation2")) {
				npc = e;
			}
		}
		assertNotNull("an NPC on the map", npc);
		Program.set(mainScreen(), "target", npc);
		Program.call(mainScreen(), "handleTarget");
		final Object tip = Program.get("game7.code.main.GameCanvas", "tipPanel");
		Program.waitFor("the NPC's option menu", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(tip, "visible"));
			}
		});
	}

	@Test
	public void theNpcMenuLeadsToItsTalk() throws Exception {
		waitForWorld();
		talkToNpc();
		Object tip = Program.get("game7.code.main.GameCanvas", "tipPanel");
		assertEquals(3, ((Integer) Program.call(Program.get(tip, "items"), "size")).intValue());
		Program.press(-2); // down to the second row
		Program.press(-5); // fire
		Program.waitFor("the talk dialog", new Program.Condition() {
			public boolean holds() throws Exception {
				Object overlay = Program.get("game7.code.main.GameCanvas", "overlay");
				return overlay != null && overlay.getClass().getName().equals("game7.Dialog2");
			}
		});
		String[] pages = (String[]) Program.get("game7.GameScreen", "menuItems");
		assertTrue(pages.length >= 2);
		Program.press(-5); // the next page
		assertEquals(1, ((Number) Program.get("game7.GameScreen", "menuIndex")).intValue());
		Program.call("game7.code.main.GameCanvas", "clearOverlay");
	}
}
