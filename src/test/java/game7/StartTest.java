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
		assertEquals(1, ips.length);
		assertEquals("127.0.0.1", ips[0]);
		assertEquals(Program.port, ports[0] & 0xffff);
	}
}
