package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start shows the server list read from the saved setting. */
public class StartTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
	}

	@Test
	public void startShowsTheSavedServerList() throws Exception {
		Program.waitFor("the server list", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.ServerSelectMenu");
			}
		});
		String[] ips = (String[]) Program.get("game7.ServerSelectMenu", "ips");
		short[] ports = (short[]) Program.get("game7.ServerSelectMenu", "ports");
		assertEquals(2, ips.length);
		for (int i = 0; i < ips.length; i++) {
			assertEquals("127.0.0.1", ips[i]);
			// Ports are stored as shorts; & 0xffff reads one back as unsigned before comparing.
			assertEquals(Program.port, ports[i] & 0xffff);
		}
		// The start menu's server pages (used by the relogin) come from the same setting.
		String[] hosts = (String[]) Program.get("game7.GameScreen", "hostList");
		assertEquals("127.0.0.1", hosts[0]);
		assertEquals("127.0.0.1", hosts[1]);
	}

	/**
	 * A tap on the list's blank row under the last server (the list has one row more than there are
	 * servers) confirms with a server still chosen that the login can read; the list is
	 * then shown again for the next job.
	 */
	@Test
	public void aTapUnderTheLastServerKeepsAServerChosen() throws Exception {
		Program.waitForScreen("game7.ServerSelectMenu");
		int centerX = (Integer) Program.get("game7.code.main.GameCanvas", "centerX");
		int centerY = (Integer) Program.get("game7.code.main.GameCanvas", "centerY");
		int rows = ((String[]) Program.get("game7.ServerSelectMenu", "names")).length;
		// Rows are 30 px high from centerY − 30; row number "rows" is the blank row, and +15 aims
		// at its middle. For example, 2 servers with centerY 160 gives y 130 + 60 + 15 = 205.
		Program.tap(centerX, centerY - 30 + rows * 30 + 15);
		Program.waitForScreen("game7.StartMenu");
		try {
			int selected = (Integer) Program.get("game7.ServerSelectMenu", "selected");
			assertTrue("selected " + selected, selected >= 0 && selected < ((String[]) Program.get("game7.ServerSelectMenu", "ips")).length);
		} finally {
			// The server list is shown again even on failure, so the other tests find it.
			Program.call(Program.call("game7.ServerSelectMenu", "getInstance"), "show");
			Program.waitForScreen("game7.ServerSelectMenu");
		}
	}
}
