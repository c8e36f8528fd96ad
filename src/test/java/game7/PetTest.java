package game7;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The player's pet (sent with the own character) stands on the map beside its owner; the game menu lists its skills. Needs the player in the world first. */
public class PetTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	/** The own player's pet (other players on the map have theirs too). */
	private static Object pet() throws Exception {
		Object items = Program.get(InWorld.mainScreen(), "items");
		Object player = InWorld.player();
		int n = (Integer) Program.call(items, "size");
		for (int i = 0; i < n; i++) {
			Object e = Program.call(items, "get", i);
			// Compares owner by reference, so other players' pets are skipped.
			if (e != null && e.getClass().getName().equals("game7.Pet") && Program.get(e, "owner") == player) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void petStandsByItsOwner() throws Exception {
		Program.waitFor("the pet", new Program.Condition() {
			public boolean holds() throws Exception {
				return pet() != null;
			}
		});
		Object pet = pet();
		Object player = InWorld.player();
		// groupId is boxed, so equals compares values where == would compare objects.
		assertTrue(Program.get(pet, "groupId").equals(Program.get(player, "groupId")));
		// it idles within 96 px of its owner (past that it runs back)
		int dx = ((Number) Program.get(pet, "x")).intValue() - ((Number) Program.get(player, "x")).intValue();
		int dy = ((Number) Program.get(pet, "y")).intValue() - ((Number) Program.get(player, "y")).intValue();
		// 100 px leaves a 4 px margin over the 96 px idle distance.
		assertTrue(dx * dx + dy * dy <= 100 * 100);
	}

	/**
	 * The player walks eight tiles away from its pet; the pet runs after it and idles by it again
	 * (within the 96 px past which it runs back).
	 */
	@Test
	public void petFollowsWhenThePlayerWalks() throws Exception {
		final Object player = InWorld.player();
		final int startX = MoveTest.playerX();
		// Walks away from the pet: right (-4) when the pet is to the left, else left (-3).
		final int way = ((Number) Program.get(pet(), "x")).intValue() < startX ? 1 : -1;
		MoveTest.holdUntil(way > 0 ? -4 : -3, 0, 0, new Program.Condition() {
			public boolean holds() throws Exception {
				// 128 px is eight 16-px tiles. Multiplying by way makes either direction count as
				// positive.
				return (MoveTest.playerX() - startX) * way >= 128;
			}
		});
		Program.waitFor("the pet by the player", new Program.Condition() {
			public boolean holds() throws Exception {
				int dx = ((Number) Program.get(pet(), "x")).intValue() - MoveTest.playerX();
				int dy = ((Number) Program.get(pet(), "y")).intValue() - ((Number) Program.get(player, "y")).intValue();
				return dx * dx + dy * dy <= 100 * 100;
			}
		});
	}

	/** The game menu's pet entry lists the pet's skill names the own character's info brought (by keys the menu lists them, by touch the server does). */
	@Test
	public void petEntryListsThePetsSkills() throws Exception {
		final Object dialog = Program.get("game7.code.main.GameCanvas", "itemMenu");
		// Event 15 of the game menu opens the pet entry.
		Program.call(Program.get("game7.code.main.GameCanvas", "menuScreen"), "onEvent", 15, null);
		Program.waitFor("the pet's skill list", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(dialog, "active")) && "Thú cưng".equals(Program.get(dialog, "title"));
			}
		});
		String[] names = (String[]) Program.get("game7.PetInfo", "skillNames");
		Object items = Program.get(dialog, "items");
		assertTrue(names.length > 0 && ((Integer) Program.call(items, "size")).intValue() == names.length);
		for (int i = 0; i < names.length; i++) {
			assertTrue(names[i].equals(Program.get(Program.call(items, "get", i), "text")));
		}
		// Closes the list so later tests see no open dialog.
		Program.set(dialog, "active", Boolean.FALSE);
	}

	/**
	 * The server's pet attack of link kind 2 (S_CAST for the pet): the pet fires a type-20 shot
	 * (BattleUnit), whose hit shows the damage once ("- N"); before, the generic "-N" text showed it
	 * a second time.
	 */
	@Test
	public void aPetShotShowsItsDamageOnce() throws Exception {
		final Object screen = InWorld.mainScreen();
		Program.waitFor("the pet and a monster", new Program.Condition() {
			public boolean holds() throws Exception {
				return pet() != null && FightTest.monster() != null;
			}
		});
		Object monster = FightTest.monster();
		// A shallow clone keeps the old string objects. The final loop uses them to tell slots the
		// packet left untouched.
		final String[] before = (String[]) ((String[]) Program.get(screen, "messageTexts")).clone();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(body);
		out.writeShort((Short) Program.get(pet(), "groupId"));
		out.writeByte(2); // link kind 2: a type-20 shot a target
		out.writeByte(1);
		out.writeShort((Short) Program.get(monster, "groupId"));
		out.writeByte(((Number) Program.get(monster, "layer")).intValue());
		// 4321 is the damage the hit should show.
		out.writeInt(4321);
		out.writeInt((Integer) Program.get(monster, "hp"));
		out.writeShort(2000); // in reach: the pet shoots from where it stands
		java.lang.reflect.Constructor make = Program.type("game7.DataBuffer").getDeclaredConstructor(byte.class, byte[].class);
		make.setAccessible(true);
		byte type = ((Number) Program.get("game7.MessageTypes", "S_CAST")).byteValue();
		Object listener = Program.get(Program.call("game7.Connection2", "getInstance"), "listener");
		Program.call(listener, "onPacket", make.newInstance(type, body.toByteArray()));
		Program.waitFor("the shot's damage number", new Program.Condition() {
			public boolean holds() throws Exception {
				return java.util.Arrays.asList((String[]) Program.get(screen, "messageTexts")).contains("- 4321");
			}
		});
		// Gives a second damage text time to appear if one were going to.
		Thread.sleep(200);
		String[] texts = (String[]) Program.get(screen, "messageTexts");
		for (int i = 0; i < texts.length; i++) {
			// "-4321" is allowed only as the same string object that was already in that slot
			// before the packet.
			assertTrue("a second damage text " + texts[i], !"-4321".equals(texts[i]) || texts[i] == before[i]);
		}
	}
}
