package game7;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 11: the player's pet (sent with the own character) stands on the map beside its owner; the game menu lists its skills. Needs the player in the world first. */
public class PetTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	private static Object pet() throws Exception {
		Object items = Program.get(InWorld.mainScreen(), "items");
		int n = (Integer) Program.call(items, "size");
		for (int i = 0; i < n; i++) {
			Object e = Program.call(items, "get", i);
			if (e != null && e.getClass().getName().equals("game7.Pet")) {
				return e;
			}
		}
		return null;
	}

	private static int distance(Object a, Object b) throws Exception {
		int dx = ((Number) Program.get(a, "x")).intValue() - ((Number) Program.get(b, "x")).intValue();
		int dy = ((Number) Program.get(a, "y")).intValue() - ((Number) Program.get(b, "y")).intValue();
		return Math.abs(dx) + Math.abs(dy);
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
		assertTrue(Program.get(pet, "groupId").equals(Program.get(player, "groupId")));
		assertTrue(distance(pet, player) < 64);
	}

	/** The player walks eight tiles away (to the side with more room); the pet runs after it and stands by it again. */
	@Test
	public void petFollowsWhenThePlayerWalks() throws Exception {
		final Object player = InWorld.player();
		final int startX = MoveTest.playerX();
		final int way = startX < 240 ? 1 : -1;
		MoveTest.holdUntil(way > 0 ? -4 : -3, 0, 0, new Program.Condition() {
			public boolean holds() throws Exception {
				return (MoveTest.playerX() - startX) * way >= 128;
			}
		});
		Program.waitFor("the pet by the player", new Program.Condition() {
			public boolean holds() throws Exception {
				return distance(pet(), player) < 64;
			}
		});
	}

	/** The game menu's pet entry lists the pet's skill names the own character's info brought (by keys the menu lists them, by touch the server does). */
	@Test
	public void petEntryListsThePetsSkills() throws Exception {
		final Object dialog = Program.get("game7.code.main.GameCanvas", "itemMenu");
		Program.call(Program.get("game7.code.main.GameCanvas", "hudPanel"), "onEvent", 15, null);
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
		Program.set(dialog, "active", Boolean.FALSE);
	}
}
