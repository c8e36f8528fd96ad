package game7;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1: the start shows the server list read from the saved setting. */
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
			assertEquals(Program.port, ports[i] & 0xffff);
		}
		// The start menu's server pages (used by the relogin) come from the same setting.
		String[] hosts = (String[]) Program.get("game7.GameScreen", "hostList");
		assertEquals("127.0.0.1", hosts[0]);
		assertEquals("127.0.0.1", hosts[1]);
	}
}
