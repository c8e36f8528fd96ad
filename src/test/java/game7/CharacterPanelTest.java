package game7;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game menu's equipment button (MenuScreen event 16) asks for the item list, which opens
 * ItemListPanel on the own things; its action (fire) on the sword wears it (the equipment message
 * fills the player's equipment), again takes it off, and on a potion uses one. Needs the player in
 * the world first.
 */
public class CharacterPanelTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	/**
	 * Returns the index of the first row whose name starts with the given text, or -1 if no row
	 * matches. The prefix match also accepts a longer row name.
	 */
	static int find(String name) throws Exception {
		Object list = Program.get("game7.ItemListPanel", "itemList");
		int n = (Integer) Program.call(list, "size");
		for (int i = 0; i < n; i++) {
			String s = (String) Program.get(Program.call(list, "get", i), "name");
			if (s != null && s.startsWith(name)) {
				return i;
			}
		}
		return -1;
	}

	static void select(final String name) throws Exception {
		final Object panel = Program.currentScreen();
		// the list fills row by row and the panel shows with the first row
		Program.waitFor(name + " in the list", new Program.Condition() {
			public boolean holds() throws Exception {
				return find(name) >= 0;
			}
		});
		int wanted = find(name);
		// Stops after 20 presses even if the row was never reached; the next wait then fails
		// instead of this loop running forever.
		for (int i = 0; i < 20 && ((Number) Program.get(panel, "selectedIndex")).intValue() != wanted; i++) {
			Program.press(-4); // right: the next thing
		}
	}

	static boolean worn(String name) throws Exception {
		Object[] equipment = (Object[]) Program.get(InWorld.player(), "equipment");
		// A null equipment array or empty slots count as not worn.
		for (int i = 0; equipment != null && i < equipment.length; i++) {
			if (equipment[i] != null && name.equals(Program.get(equipment[i], "name"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The count of the first bag entry with exactly this name, or 0 if there is none. A worn sword
	 * therefore reads 0.
	 */
	static int bagCount(String name) throws Exception {
		Object bag = Program.get("game7.World", "inventory");
		int n = (Integer) Program.call(bag, "size");
		for (int i = 0; i < n; i++) {
			Object it = Program.call(bag, "get", i);
			if (name.equals(Program.get(it, "name"))) {
				return (Integer) Program.get(it, "count");
			}
		}
		return 0;
	}

	@Test
	public void wearTakeOffAndUse() throws Exception {
		// Event 16 is the equipment button; null is passed as the event's argument.
		Program.call(Program.get("game7.code.main.GameCanvas", "menuScreen"), "onEvent", 16, null);
		Program.waitForScreen("game7.ItemListPanel");
		select("Kiếm Gỗ");
		Program.press(-5); // fire: wear it
		Program.waitFor("the sword worn", new Program.Condition() {
			public boolean holds() throws Exception {
				// Both checks are needed: the sword is worn and it has also left the bag.
				return worn("Kiếm Gỗ") && bagCount("Kiếm Gỗ") == 0;
			}
		});
		Program.press(-5); // fire again: take it off
		Program.waitFor("the sword back in the bag", new Program.Condition() {
			public boolean holds() throws Exception {
				return !worn("Kiếm Gỗ") && bagCount("Kiếm Gỗ") == 1;
			}
		});
		select("Bình Máu");
		// The count is read after selecting and before the press, so 3 potions must drop to 2.
		final int potions = bagCount("Bình Máu");
		assertTrue(potions > 0);
		Program.press(-5); // fire: use one
		Program.waitFor("one potion used", new Program.Condition() {
			public boolean holds() throws Exception {
				return bagCount("Bình Máu") == potions - 1;
			}
		});
		Program.press(-7); // the right soft key: back to the map
		Program.waitFor("the map again", new Program.Condition() {
			public boolean holds() throws Exception {
				return Program.currentScreen() == InWorld.mainScreen();
			}
		});
	}
}
