package game7;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "Chơi mới" with no server: a new player (no account typed or stored) on a server that does not
 * answer gets the offline intro and "Không thể kết nối tới máy chủ." (its OK closes it); the intro
 * plays through (the heroes' lines, their fight, the boss and its lines, the party's fall) and
 * ends in ItemSelectScreen, where the character is made; its hand icon goes back to the start
 * menu. The server list entry is pointed at a
 * closed port, so this runs last in the suite.
 */
public class OfflineStartTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	@Test
	public void newPlayWithNoServerPlaysTheIntroToItemSelectScreen() throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		// '#' opens the game menu bar. The code waits until it is active and no longer animating
		// before moving in it.
		Program.press('#'); // the game menu bar; its last icon (left of the first) logs out
		Program.waitFor("the menu bar", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(menu, "active")) && Boolean.FALSE.equals(Program.call(menu, "isAnimating"));
			}
		});
		// Left from the first icon reaches the last one, the log out.
		Program.press(-3);
		Program.press(LoginTest.FIRE);
		Program.waitForScreen("game7.StartMenu");
		// A new player: no account typed or stored; the chosen server entry at a closed port.
		Program.call(Program.get(Program.get("game7.code.main.GameCanvas", "subScreen"), "userField"), "setText", "");
		Program.call("game7.Config", "put", "user", "");
		int closed = Program.port + 1;
		// Takes the first port from Program.port + 1 upward that can be bound and released, so
		// nothing is listening on it.
		for (;; closed++) {
			try {
				new ServerSocket(closed).close();
				break;
			} catch (java.io.IOException busy) {
			}
		}
		short[] ports = (short[]) Program.get("game7.ServerSelectMenu", "ports");
		ports[((Number) Program.get("game7.ServerSelectMenu", "selected")).intValue()] = (short) closed;
		while (((Number) Program.get(Program.currentScreen(), "selectedIndex")).intValue() != 0) {
			Program.press(LoginTest.DOWN);
		}
		Program.press(LoginTest.FIRE);
		// the message's OK only once the failed connection is done with (GameScreen.startTurn arms its timer)
		Program.waitFor("the intro and the message", new Program.Condition() {
			public boolean holds() throws Exception {
				String text = LoginTest.dialogText();
				return "Demo".equals(Program.get("game7.GameScreen", "mapName")) && text != null && text.indexOf("Không thể kết nối") >= 0
						&& Boolean.TRUE.equals(Program.get("game7.GameScreen", "timerActive"));
			}
		});
		Program.press(LoginTest.FIRE);
		Program.waitFor("the message to close", new Program.Condition() {
			public boolean holds() throws Exception {
				return LoginTest.dialogText() == null;
			}
		});
		// The whole script runs by itself (about two and a half minutes at the game's pace).
		for (long end = System.currentTimeMillis() + 600000L; !"game7.ItemSelectScreen".equals(Program.currentScreen().getClass().getName()); Thread.sleep(500)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the intro's end, at step " + Program.get("game7.GameScreen", "lastAction"));
			}
		}
		// its hand icon, right of the title, goes back to the start menu
		Program.tap(((Number) Program.get("game7.code.main.GameCanvas", "screenWidth")).intValue() - 40, 15);
		Program.waitForScreen("game7.StartMenu");
	}
}
