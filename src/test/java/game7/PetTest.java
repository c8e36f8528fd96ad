package game7;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 11: the player's pet stands on the map and follows its owner. Needs the player in the world first. */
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
	public void petFollowsItsOwner() throws Exception {
		Program.waitFor("the pet", new Program.Condition() {
			public boolean holds() throws Exception {
				return pet() != null;
			}
		});
		final Object pet = pet();
		final Object player = InWorld.player();
		assertTrue(Program.get(pet, "groupId").equals(Program.get(player, "groupId")));
		final int before = distance(pet, player);
		Program.set(player, "x", (short) (((Number) Program.get(player, "x")).intValue() + 160));
		final int away = distance(pet, player);
		Program.waitFor("the pet to come closer", new Program.Condition() {
			public boolean holds() throws Exception {
				return distance(pet, player) < away - 60;
			}
		});
		assertTrue(before < away);
	}
}
