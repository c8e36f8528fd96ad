package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 13: the stand-in's notices after the login reach the banner (Banner), the inbox (GameMenu,
 * opened from the game menu) and the countdown labels (CountdownLabel). Needs the player in the
 * world first.
 */
public class NoticeTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	@Test
	public void noticesReachBannerInboxAndCountdown() throws Exception {
		Program.waitFor("the inbox notice", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.notice("Máy chủ thử", 1) != null;
			}
		});
		Object labels = Program.get("game7.GameScreen", "labels");
		Program.waitFor("the countdown", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) Program.call(Program.get("game7.GameScreen", "labels"), "size")).intValue() > 0;
			}
		});
		assertEquals("Sự kiện", Program.get(Program.call(labels, "get", 0), "label"));
		assertNotNull(Program.get(Program.get("game7.code.main.GameCanvas", "messageBar"), "footerText"));
		Object menu = Program.get("game7.code.main.GameCanvas", "hudPanel");
		Program.call(menu, "onEvent", 0, null);
		Program.waitFor("the inbox screen", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.GameMenu");
			}
		});
		Program.call(InWorld.mainScreen(), "show");
	}
}
