package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The NPC's first row opens its shop (PacketHandler.openShop fills the list screen); fire
 * on a row buys it (sendBuy), and the server's answer puts it in the bag and takes the gold.
 * Needs the program logged in and standing in the world first.
 */
public class ShopTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
	}

	@Test
	public void buyingFromTheShopFillsTheBag() throws Exception {
		// Order matters: the world must be up before the NPC dialog can be opened.
		NpcTalkTest.waitForWorld();
		NpcTalkTest.talkToNpc();
		Program.press(-5); // the first row: the shop
		Program.waitFor("the shop", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				// The shop list is the screen whose class is game7.Debug.
				return screen != null && screen.getClass().getName().equals("game7.Debug");
			}
		});
		Object shop = Program.currentScreen();
		Object goods = Program.get(shop, "items");
		// A second row must exist, because one press down from the first row selects it.
		assertTrue(((Integer) Program.call(goods, "size")).intValue() > 1);
		Object wanted = Program.call(goods, "get", 1);
		final String name = (String) Program.get(wanted, "name");
		// The item's "level" field is taken as its price; the gold check expects exactly gold −
		// price.
		final int price = ((Integer) Program.get(wanted, "level")).intValue();
		final Object player = Program.get("game7.GameScreen", "player");
		// Gold is read before buying, so the wait compares against the amount held before the
		// purchase.
		final int gold = ((Integer) Program.get(player, "gold")).intValue();
		Program.press(-2); // down to the second row
		Program.press(-5); // fire: buy it
		Program.waitFor("the bought goods in the bag", new Program.Condition() {
			public boolean holds() throws Exception {
				Object bag = Program.get("game7.World", "inventory");
				int n = ((Integer) Program.call(bag, "size")).intValue();
				for (int i = 0; i < n; i++) {
					if (name.equals(Program.get(Program.call(bag, "get", i), "name"))) {
						return true;
					}
				}
				return false;
			}
		});
		Program.waitFor("the gold paid", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) Program.get(player, "gold")).intValue() == gold - price;
			}
		});
		Program.press(-7); // the right soft key closes the shop
		Program.waitFor("the map again", new Program.Condition() {
			public boolean holds() throws Exception {
				return Program.currentScreen() == NpcTalkTest.mainScreen();
			}
		});
		// Closing the shop must return to the canvas's own main screen.
		assertEquals(Program.get("game7.code.main.GameCanvas", "mainScreen"), Program.currentScreen());
	}
}
