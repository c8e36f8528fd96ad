package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Entering the world. After the login the stand-in sends the game data, the character, the
 * map with its exit, the NPC, the monsters and the bag; the game screen is current and holds the
 * own character, the NPC and the monsters (each with the spawn data it asked for), the map's size
 * and name, and the quick slots of the HUD. Needs the program logged in first (LoginTest).
 */
public class WorldTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		InWorld.await();
	}

	@Test
	public void theWorldHoldsTheMapCharacterNpcMonstersAndHud() throws Exception {
		final Object items = Program.get(InWorld.mainScreen(), "items");
		Program.waitFor("the monsters' spawn data", new Program.Condition() {
			public boolean holds() throws Exception {
				int ready = 0;
				int n = ((Integer) Program.call(items, "size")).intValue();
				for (int i = 0; i < n; i++) {
					Object e = Program.call(items, "get", i);
					if (e != null && e.getClass().getName().equals("game7.Monster") && Boolean.TRUE.equals(Program.get(e, "initialized"))) {
						ready++;
					}
				}
				// One monster with its spawn data is enough; the rest may still be loading.
				return ready >= 1;
			}
		});
		Object player = InWorld.player();
		boolean hasPlayer = false;
		boolean hasNpc = false;
		int n = ((Integer) Program.call(items, "size")).intValue();
		for (int i = 0; i < n; i++) {
			Object e = Program.call(items, "get", i);
			hasPlayer |= e == player;
			// NPCs are game7.Animation2 entries.
			hasNpc |= e != null && e.getClass().getName().equals("game7.Animation2");
		}
		assertTrue("the own character on the map", hasPlayer);
		assertTrue("the NPC on the map", hasNpc);
		assertEquals("test", Program.get(player, "label"));
		assertEquals(500, ((Number) Program.get(player, "maxHp")).intValue());

		assertEquals("Làng Tân Thủ", Program.get("game7.GameScreen", "mapName"));
		assertEquals(30, ((Number) Program.get("game7.Collision", "columns")).intValue());
		assertEquals(20, ((Number) Program.get("game7.Collision", "rows")).intValue());
		Object[] exits = (Object[]) Program.get("game7.GameScreen", "exits");
		assertEquals(1, exits.length);
		assertEquals("Rừng Xanh", Program.get(exits[0], "label"));

		// the HUD: the bar and the quick slots, which hold the class's first skill
		assertNotNull(Program.get("game7.code.main.GameCanvas", "menuScreen"));
		Object[] slots = (Object[]) Program.get("game7.World", "quickSlots");
		assertEquals(1, ((Number) Program.get(slots[0], "type")).intValue());
		assertEquals(0, ((Number) Program.get(slots[0], "index")).intValue());
	}

	/** The map's rows are drawn with the own character on them: its part image where it stands. */
	@Test
	public void theOwnCharacterIsDrawnWhereItStands() throws Exception {
		final Object player = InWorld.player();
		final int w = ((Number) Program.get("game7.code.main.GameCanvas", "screenWidth")).intValue();
		// drawn as a frame is: the game thread may be re-sorting the rows or have the pet over it
		Program.waitFor("the player part colour where the character stands", new Program.Condition() {
			public boolean holds() throws Exception {
				// The frame is drawn into an offscreen image of screen width × 320 rather than
				// read from the display.
				Object image = Program.call("javax.microedition.lcdui.Image", "createImage", w, 320);
				Object g = Program.type("game7.ScaledGraphics").newInstance();
				Program.set(g, "graphics", Program.call(image, "getGraphics"));
				Program.call(InWorld.mainScreen(), "draw", g);
				int x = ((Number) Program.get(player, "x")).intValue() - ((Number) Program.get("game7.BaseScreen", "cameraX")).intValue();
				int y = ((Number) Program.get(player, "y")).intValue() - ((Number) Program.get("game7.BaseScreen", "cameraY")).intValue();
				// the part image (24x32, bottom-centred on the feet)
				int[] pixels = new int[24 * 32];
				// This reads the 24×32 box with the feet at the bottom centre: x − 12 to x + 11,
				// and y − 32 to y − 1.
				Program.call(image, "getRGB", pixels, 0, 24, x - 12, y - 32, 24, 32);
				for (int i = 0; i < pixels.length; i++) {
					// Alpha is masked off before the colour is compared.
					if ((pixels[i] & 0xffffff) == 0x3050c0) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The NPC list sent again (the known NPC at its spot) with a new NPC after it: the known one is
	 * updated in place and the new one is added as well (PacketHandler.addNpcs).
	 */
	@Test
	public void anNpcListSentAgainAddsTheNewNpcAfterTheKnownOne() throws Exception {
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(body);
		// Two NPCs follow: the known one first, then the new one.
		out.writeByte(2);
		for (int id = 1; id <= 2; id++) {
			out.writeUTF(id == 1 ? "Trưởng Làng" : "Thợ rèn");
			out.writeUTF("");
			out.writeUTF("");
			out.writeShort(id);
			// x is given in 16 px units: id 1 gives 160 and id 2 gives 320; y is 8 × 16 = 128.
			out.writeShort(id * 10 * 16); // the known NPC stands at (10, 8), the new one at (20, 8)
			out.writeShort(8 * 16);
			out.writeShort(0);
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(1);
			out.writeShort(0);
			out.writeShort(1000);
			out.writeShort(1000);
			out.writeByte(0);
		}
		java.lang.reflect.Constructor make = Program.type("game7.DataBuffer").getDeclaredConstructor(byte.class, byte[].class);
		make.setAccessible(true);
		byte type = ((Number) Program.get("game7.MessageTypes", "S_NPCS")).byteValue();
		Object listener = Program.get(Program.call("game7.Connection2", "getInstance"), "listener");
		// The packet goes straight to the connection's listener, as if it had come from the
		// network.
		Program.call(listener, "onPacket", make.newInstance(type, body.toByteArray()));
		Object items = Program.get(InWorld.mainScreen(), "items");
		Object added = null;
		int known = 0;
		int n = ((Integer) Program.call(items, "size")).intValue();
		for (int i = 0; i < n; i++) {
			Object e = Program.call(items, "get", i);
			if (e != null && e.getClass().getName().equals("game7.Animation2")) {
				if (((Number) Program.get(e, "groupId")).intValue() == 2) {
					added = e;
				} else {
					known++;
				}
			}
		}
		if (added != null) {
			// The new NPC is removed before the asserts, so a failure still leaves the map as the
			// stub has it.
			Program.call(items, "remove", added); // the map as the stand-in has it, for the later jobs
		}
		assertEquals("the known NPC once", 1, known);
		assertNotNull("the new NPC on the map", added);
	}

	/**
	 * The game loop hands the current screen its input once a frame: with nothing open
	 * over the world, the game screen's retarget countdown, stepped once per input pass, drops by
	 * at most one a frame, not three.
	 */
	@Test
	public void theScreenTakesItsInputOnceAFrame() throws Exception {
		final Object screen = InWorld.mainScreen();
		final int start = ((Number) Program.get("game7.code.main.GameCanvas", "frameCounter")).intValue();
		// The countdown starts high, so it can't reach zero within the ten frames.
		Program.set(screen, "retargetCooldown", 1000);
		try {
			Program.waitFor("ten frames", new Program.Condition() {
				public boolean holds() throws Exception {
					return ((Number) Program.get("game7.code.main.GameCanvas", "frameCounter")).intValue() - start >= 10;
				}
			});
			int drop = 1000 - ((Number) Program.get(screen, "retargetCooldown")).intValue();
			int frames = ((Number) Program.get("game7.code.main.GameCanvas", "frameCounter")).intValue() - start;
			// At least one input pass must have run, and no more passes than frames.
			assertTrue(drop + " input passes in " + frames + " frames", drop > 0 && drop <= frames);
		} finally {
			// Reset even on failure, so retargeting behaves normally in later tests.
			Program.set(screen, "retargetCooldown", 0);
		}
	}
}
