package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Talking to the NPC. A tap on the targeted NPC (GameScreen.handleTarget) asks the server,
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
		// The first Animation2 in the map's items is taken as the NPC.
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
		// The NPC's menu is expected to have three rows.
		assertEquals(3, ((Integer) Program.call(Program.get(tip, "items"), "size")).intValue());
		Program.press(-2); // down to the second row
		Program.press(-5); // fire
		Program.waitFor("the talk dialog", new Program.Condition() {
			public boolean holds() throws Exception {
				Object overlay = Program.get("game7.code.main.GameCanvas", "overlay");
				return overlay != null && overlay.getClass().getName().equals("game7.Dialog2");
			}
		});
		// the talk text can be read: drawn on the white paper in another colour
		Program.waitFor("the talk text on the paper", new Program.Condition() {
			public boolean holds() throws Exception {
				Object dialog = Program.get("game7.code.main.GameCanvas", "overlay");
				Object image = Program.call("javax.microedition.lcdui.Image", "createImage", 240, 320);
				Object g = Program.type("game7.ScaledGraphics").newInstance();
				Program.set(g, "graphics", Program.call(image, "getGraphics"));
				Program.call(dialog, "draw", g);
				int w = ((Number) Program.get(dialog, "boxWidth")).intValue(), h = ((Number) Program.get(dialog, "boxHeight")).intValue();
				int[] pixels = new int[w * (h - 10)];
				int cx = ((Number) Program.get("game7.code.main.GameCanvas", "centerX")).intValue(), sh = ((Number) Program.get("game7.code.main.GameCanvas", "screenHeight")).intValue();
				// Reads the box centred on centerX, top at screenHeight - h - 38, inset 5 px. Its
				// height is h - 10, which leaves out the border rows. With screenHeight 320 and h
				// 100, rows 187..276 are read.
				Program.call(image, "getRGB", pixels, 0, w, cx - w / 2, sh - h - 38 + 5, w, h - 10);
				for (int i = 0; i < pixels.length; i++) {
					// Any non-white pixel on the paper counts as text.
					if ((pixels[i] & 0xffffff) != 0xffffff) {
						return true;
					}
				}
				return false;
			}
		});
		String[] pages = (String[]) Program.get("game7.GameScreen", "menuItems");
		assertTrue(pages.length >= 2);
		Program.press(-5); // the next page
		// One fire moves from page 0 to page 1.
		assertEquals(1, ((Number) Program.get("game7.GameScreen", "menuIndex")).intValue());
		// Clears the dialog, so the next test starts with no overlay.
		Program.call("game7.code.main.GameCanvas", "clearOverlay");
	}

	/** A talk of a single page: its Next button shows that page again as the last one. */
	@Test
	public void aOnePageTalkEndsOnItsPage() throws Exception {
		waitForWorld();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(body);
		out.writeByte(1); // the stand-in's NPC
		out.writeUTF("Chào bạn.");
		// The constructor is not public. It is made accessible to build a packet by hand.
		java.lang.reflect.Constructor make = Program.type("game7.DataBuffer").getDeclaredConstructor(byte.class, byte[].class);
		make.setAccessible(true);
		byte type = ((Number) Program.get("game7.MessageTypes", "S_NPC_TALK")).byteValue();
		Object listener = Program.get(Program.call("game7.Connection2", "getInstance"), "listener");
		// The packet goes straight to the listener, as if the server had sent it.
		Program.call(listener, "onPacket", make.newInstance(type, body.toByteArray()));
		Program.waitFor("the talk dialog", new Program.Condition() {
			public boolean holds() throws Exception {
				Object overlay = Program.get("game7.code.main.GameCanvas", "overlay");
				return overlay != null && overlay.getClass().getName().equals("game7.Dialog2");
			}
		});
		assertEquals(1, ((String[]) Program.get("game7.GameScreen", "menuItems")).length);
		Program.press(-5); // Next
		// With one page, Next stays on index 0.
		assertEquals(0, ((Number) Program.get("game7.GameScreen", "menuIndex")).intValue());
		Program.call("game7.code.main.GameCanvas", "clearOverlay");
	}
}
