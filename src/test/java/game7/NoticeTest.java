package game7;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in's notices after the login reach the inbox (GameMenu,
 * opened from the game menu) and the countdown labels (CountdownLabel); the banner lines are
 * waited for by the other jobs' tests (InWorld.shown). Needs the player in the world first.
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
		Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		// Event 0 of the game menu opens the inbox.
		Program.call(menu, "onEvent", 0, null);
		Program.waitFor("the inbox screen", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.GameMenu");
			}
		});
		// Brings back the main screen, so later tests start in the world.
		Program.call(InWorld.mainScreen(), "show");
	}

	/**
	 * The unread-notice icon (18x26 image, two 13-high frames) is drawn left of the minimap, and on a
	 * pointer device (MicroEmulator's device has pointer events) a tap on it opens the inbox.
	 */
	@Test
	public void theUnreadIconShowsByTheMinimapAndATapOpensTheInbox() throws Exception {
		// a second player writes to the own one: the line is an unread notice
		final Peer peer = new Peer(Program.port, "thuky", "111111");
		Program.waitFor("the second player's login", new Program.Condition() {
			public boolean holds() throws Exception {
				// A type-1 message back to the peer, the type its login went out as, shows the
				// login went through.
				return peer.last((byte) 1) != null;
			}
		});
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeUTF("test");
		o.writeUTF("Xin chào");
		// The body is two UTF strings: "test" and the line's text.
		peer.send((byte) -73, b.toByteArray());
		Program.waitFor("an unread notice", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Number) Program.get("game7.GameScreen", "pendingAction")).intValue() > 0;
			}
		});
		// The notice has already arrived, so the peer is no longer needed.
		peer.close();
		final int w = ((Number) Program.get("game7.code.main.GameCanvas", "screenWidth")).intValue();
		// 18-wide icon, 5 px margin, left of the minimap, tapped at its centre. With w 240 and
		// minimapWidth 60: 240 - 5 - 60 - 18 + 9 = 166.
		final int x = w - 5 - ((Number) Program.get("game7.GameScreen", "minimapWidth")).intValue() - 18 + 9;
		// The middle of a 13-high frame whose bottom is the minimap's bottom. With minimapHeight
		// 60 that is 53.
		final int y = ((Number) Program.get("game7.GameScreen", "minimapHeight")).intValue() - 13 + 6;
		Program.waitFor("the icon's colour by the minimap", new Program.Condition() {
			public boolean holds() throws Exception {
				Object image = Program.call("javax.microedition.lcdui.Image", "createImage", w, 320);
				Object g = Program.type("game7.ScaledGraphics").newInstance();
				Program.set(g, "graphics", Program.call(image, "getGraphics"));
				Program.call(InWorld.mainScreen(), "draw", g);
				int[] pixel = new int[1];
				Program.call(image, "getRGB", pixel, 0, 1, x, y, 1, 1);
				// Either of two colours counts, since the icon has two frames and either may be
				// drawn.
				return (pixel[0] & 0xffffff) == 0xf0d040 || (pixel[0] & 0xffffff) == 0xf08040;
			}
		});
		try {
			Program.tap(x, y);
			Program.waitForScreen("game7.GameMenu");
			assertEquals(0, ((Number) Program.get("game7.GameScreen", "pendingAction")).intValue());
		} finally {
			Program.call(InWorld.mainScreen(), "show");
		}
	}

	/** The play-time warning follows the game data's flag; the stand-in sends it off, so no frame draws it. */
	@Test
	public void playWarningOffAsTheGameDataSays() throws Exception {
		int w = ((Number) Program.get("game7.code.main.GameCanvas", "screenWidth")).intValue();
		Object image = Program.call("javax.microedition.lcdui.Image", "createImage", w, 20);
		Object graphics = Program.call(image, "getGraphics");
		// A magenta background, so any pixel the warning drew would differ from it.
		Program.call(graphics, "setColor", 0xff00ff);
		Program.call(graphics, "fillRect", 0, 0, w, 20);
		Object g = Program.type("game7.ScaledGraphics").newInstance();
		Program.set(g, "graphics", graphics);
		Program.call("game7.GameScreen", "drawPlayWarning", g);
		int[] pixels = new int[w * 20];
		Program.call(image, "getRGB", pixels, 0, w, 0, 0, w, 20);
		for (int i = 0; i < pixels.length; i++) {
			// Masks off alpha, which getRGB includes.
			assertEquals("pixel " + i + " of the top strip", 0xff00ff, pixels[i] & 0xffffff);
		}
	}
}
