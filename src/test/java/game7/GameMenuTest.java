package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game menu bar (MenuScreen) opens, its settings panel opens and closes, and its
 * setting "Tự động ngắm" has the player fight on by itself; the program's start puts the stored
 * settings back. Needs the player in the world first.
 */
public class GameMenuTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	@Test
	public void settingsOpenAndClose() throws Exception {
		Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "open");
		assertTrue(Boolean.TRUE.equals(Program.get(menu, "active")));
		Program.call(menu, "onEvent", 6, null);
		assertTrue(Boolean.TRUE.equals(Program.get(menu, "settingsOpen")));
		Program.call(menu, "onEvent", 1000, null);
		assertFalse(Boolean.TRUE.equals(Program.get(menu, "settingsOpen")));
	}

	/**
	 * The settings are stored as they change and the program's start (GameScreen.init, through
	 * Config.load) puts them back: with "Tự động ngắm" on and the first slider's right
	 * arrow tapped (its top, 9), menuScreen given a new program's values gets both back from init.
	 */
	@Test
	public void settingsRestoredAtStart() throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "open");
		Program.call(menu, "onEvent", 6, null);
		final int[] arrow = ((int[][]) Program.get(menu, "arrowPos"))[1];
		Program.waitFor("the first slider at its top", new Program.Condition() {
			public boolean holds() throws Exception {
				// Tap only while the value is short of 9, so each poll moves the slider at most
				// one step and the wait ends once it reads 9.
				if ((Integer) Program.get(menu, "firstSliderValue") != 9) {
					// The x is 5 pixels inside the arrow's box.
					Program.tap(arrow[0] + 5, arrow[1]);
				}
				return (Integer) Program.get(menu, "firstSliderValue") == 9;
			}
		});
		setAutoAim(true);
		// Inside the try, so a failed assert still leaves auto-aim off for the later tests that
		// share this program.
		try {
			((boolean[]) Program.get(menu, "options"))[0] = false;
			Program.set(menu, "firstSliderValue", 51);
			// The values set just above (false and 51) differ from the stored ones, so the asserts
			// after init pass only if init reads the stored values back.
			Program.call("game7.GameScreen", "init");
			assertTrue(((boolean[]) Program.get(menu, "options"))[0]);
			assertEquals(9, Program.get(menu, "firstSliderValue"));
		} finally {
			// Auto-aim left on would make the player fight by itself in every later test.
			setAutoAim(false);
		}
	}

	/**
	 * A setting changed by keys is stored as a tapped one is: in the settings, down
	 * goes to "Tự động ngắm" and fire toggles it; its stored value follows, both ways.
	 */
	@Test
	public void settingChangedByKeysIsStored() throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "open");
		Program.call(menu, "onEvent", 6, null);
		try {
			// from the tab row, as the settings open
			Program.set(menu, "focusIndex", -1);
			Program.set(menu, "tabFocused", false);
			// The down key moves from the tab row to the first row, "Tự động ngắm".
			Program.press(-2);
			boolean before = ((boolean[]) Program.get(menu, "options"))[0];
			// Two presses toggle the setting off and back, so the test checks storing in both
			// directions and leaves the setting as it found it.
			for (int i = 0; i < 2; i++, before = !before) {
				Program.press(-5);
				assertEquals(!before, ((boolean[]) Program.get(menu, "options"))[0]);
				// The stored value is read back after every press: 1 for on, 0 for off, under
				// "opt0".
				assertEquals(!before ? 1 : 0, Program.call("game7.Config", "readInt", "opt0"));
			}
		} finally {
			// Close the menu and wait for it to go inactive, so the next test starts with no menu
			// open.
			Program.call(menu, "onEvent", 1000, null);
			Program.waitFor("the menu gone", new Program.Condition() {
				public boolean holds() throws Exception {
					return !Boolean.TRUE.equals(Program.get(menu, "active"));
				}
			});
		}
	}

	/**
	 * Sets "Tự động ngắm", the settings' first row, by tapping it (a tap can toggle it on its press
	 * and again on its release, so until it shows the wanted state), then closes the settings.
	 */
	static void setAutoAim(final boolean on) throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "open");
		Program.call(menu, "onEvent", 6, null);
		final int[] row = ((int[][]) Program.get(menu, "optionPos"))[0];
		Program.waitFor("Tự động ngắm " + on, new Program.Condition() {
			public boolean holds() throws Exception {
				// Tap only while the state differs, because a press and its release can each
				// toggle the row; polling stops as soon as the wanted state shows.
				if (((boolean[]) Program.get(menu, "options"))[0] != on) {
					Program.tap(row[0] + 20, row[1]);
				}
				return ((boolean[]) Program.get(menu, "options"))[0] == on;
			}
		});
		// Close the settings and wait until the menu is inactive before the caller goes on.
		Program.call(menu, "onEvent", 1000, null);
		Program.waitFor("the menu gone", new Program.Condition() {
			public boolean holds() throws Exception {
				return !Boolean.TRUE.equals(Program.get(menu, "active"));
			}
		});
	}

	/**
	 * With "Tự động ngắm" on, a tapped monster and one attack by hand (the first action button), the
	 * player fights on by itself (auto-play presses the quick slots as the action buttons do): it
	 * swings again with no press, and the monster it hits loses HP.
	 */
	@Test
	public void autoAimFightsOnAfterOneAttack() throws Exception {
		final Object screen = InWorld.mainScreen();
		final Object player = InWorld.player();
		// among the monsters (they stand about the tiles 16..23, 8..14): a minimap tap on (19, 11)
		Object corner = Program.get(screen, "cameraPos");
		Program.tap((Integer) Program.get(corner, "x") + 19, (Integer) Program.get(corner, "y") + 11);
		Program.waitFor("the walk to the monsters", new Program.Condition() {
			public boolean holds() throws Exception {
				// Arrived means within one tile of (19, 11) with no path left to walk.
				return Math.abs(MoveTest.playerTile("x") - 19) <= 1 && Math.abs(MoveTest.playerTile("y") - 11) <= 1 && Program.get(player, "path") == null;
			}
		});
		setAutoAim(true);
		try {
			Program.waitFor("a monster tapped as the target", new Program.Condition() {
				public boolean holds() throws Exception {
					for (Object m : ((java.util.Vector) Program.get(Program.get(screen, "items"), "items")).toArray()) {
						// Skip empty slots, other kinds of item and dead monsters.
						if (m == null || !m.getClass().getName().equals("game7.Monster") || (Integer) Program.get(m, "hp") == 0) {
							continue;
						}
						// a living monster on the screen, clear of the top icons and the HUD's buttons
						int x = (Short) Program.get(m, "x") - (Integer) Program.get("game7.BaseScreen", "cameraX");
						int y = (Short) Program.get(m, "y") - 15 - (Integer) Program.get("game7.BaseScreen", "cameraY");
						if (x > 10 && x < (Integer) Program.get("game7.GameScreen", "button1X") && y > 40 && y < (Integer) Program.get("game7.GameScreen", "panelTop")) {
							Program.tap(x, y);
							break;
						}
					}
					Object target = Program.get(screen, "target");
					// Done only when the screen's target is a living monster, so a tap that missed
					// is simply tried again on the next poll.
					return target != null && target.getClass().getName().equals("game7.Monster") && (Integer) Program.get(target, "hp") > 0;
				}
			});
			// one attack by hand: the first action button, tapped again until the player, walking
			// into the skill's range, swings
			final Object before = Program.get(player, "skillEffect");
			Program.waitFor("the attack by hand", new Program.Condition() {
				public boolean holds() throws Exception {
					if (Program.get(player, "skillEffect") == before) {
						// 21 pixels in from the button's corner, inside the first action button.
						Program.tap((Integer) Program.get("game7.GameScreen", "button1X") + 21, (Integer) Program.get("game7.GameScreen", "button1Y") + 21);
					}
					return Program.get(player, "skillEffect") != before;
				}
			});
			// Any later change of skillEffect is a swing the player made with no press.
			final Object first = Program.get(player, "skillEffect");
			Program.waitFor("a swing by itself, and its damage", new Program.Condition() {
				Object hit;
				int hp;

				public boolean holds() throws Exception {
					// Target and HP are taken once, at the first such swing; if no target is set
					// yet, the next poll tries again.
					if (hit == null && Program.get(player, "skillEffect") != first && (hit = Program.get(screen, "target")) != null) {
						hp = (Integer) Program.get(hit, "hp");
					}
					// Passes when that same monster's HP falls below the value taken at the swing.
					return hit != null && (Integer) Program.get(hit, "hp") < hp;
				}
			});
		} finally {
			setAutoAim(false);
		}
		// the last swing over, so that the next press (the fight job's) is taken
		Program.waitFor("the player at rest", new Program.Condition() {
			public boolean holds() throws Exception {
				// All three must hold: the next action time has passed, the first quick slot's
				// skill is ready and the stance is 0.
				return (Long) Program.get("game7.GameScreen", "nextActionTime") <= System.currentTimeMillis()
						&& (Boolean) Program.call(((Object[]) Program.get("game7.World", "quickSlots"))[0], "isSkillReady")
						&& (Byte) Program.get(player, "stance") == 0;
			}
		});
	}

	/** Fire on the menu bar before an icon is chosen (open chooses none) presses nothing and throws nothing in the game's tick. */
	@Test
	public void fireWithNoIconChosenThrowsNothing() throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "open");
		Program.waitFor("the icons slid in", new Program.Condition() {
			public boolean holds() throws Exception {
				return !(Boolean) Program.call(menu, "isAnimating");
			}
		});
		// The press's effect in the game's tick is checked through what it prints, so System.err
		// is captured around it.
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			Program.press(-5);
			// 300 ms gives the tick time to run after the press.
			Thread.sleep(300);
		} finally {
			// Restore System.err even if the press throws.
			System.setErr(err);
		}
		// On failure, the message shows what was printed.
		assertFalse(printed.toString(), printed.toString().indexOf("ArrayIndexOutOfBoundsException") >= 0);
		assertTrue(Boolean.TRUE.equals(Program.get(menu, "active")));
		Program.call(menu, "onEvent", 1000, null);
		Program.waitFor("the menu gone", new Program.Condition() {
			public boolean holds() throws Exception {
				return !Boolean.TRUE.equals(Program.get(menu, "active"));
			}
		});
	}
}
