package game7;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 4: moving. A held right key walks the character; the positions it reaches go to the
 * stand-in (ServerSender.sendMove), which shows them to a second player on the map; the camera
 * follows. The on-screen stick then walks it back left to where it started. Needs the program
 * logged in first (LoginTest).
 */
public class MoveTest {
	private static Peer peer;

	@BeforeClass
	public static void startProgram() throws Exception {
		InWorld.await();
		peer = new Peer(Program.port, "duongdi", "222222");
	}

	@AfterClass
	public static void stopPeer() throws Exception {
		peer.close();
	}

	static int playerX() throws Exception {
		return ((Number) Program.get(InWorld.player(), "x")).intValue();
	}

	/** Holds a key (or the pointer at x, y when key is 0) on the main canvas until done holds. */
	static void holdUntil(int key, int x, int y, Program.Condition done) throws Exception {
		Object canvas = Program.get("game7.code.main.GameCanvas", "instance");
		Class c = javax.microedition.lcdui.Canvas.class;
		Method press = key != 0 ? c.getDeclaredMethod("keyPressed", int.class) : c.getDeclaredMethod("pointerPressed", int.class, int.class);
		Method release = key != 0 ? c.getDeclaredMethod("keyReleased", int.class) : c.getDeclaredMethod("pointerReleased", int.class, int.class);
		press.setAccessible(true);
		release.setAccessible(true);
		try {
			if (key != 0) {
				press.invoke(canvas, key);
			} else {
				press.invoke(canvas, x, y);
			}
			Program.waitFor("the walk", done);
		} finally {
			if (key != 0) {
				release.invoke(canvas, key);
			} else {
				release.invoke(canvas, x, y);
			}
			Thread.sleep(300);
		}
	}

	/** The camera's resting point for the player: centred, a little ahead, kept inside the map. */
	static int cameraTarget() throws Exception {
		int facing = ((Number) Program.get(InWorld.player(), "facing")).intValue();
		int ahead = ((int[]) Program.get("game7.GameScreen", "tileOffsetX"))[facing];
		int target = playerX() - ((Number) Program.get("game7.GameScreen", "halfScreenWidth")).intValue() + ahead;
		int max = ((Number) Program.get("game7.BaseScreen", "maxCameraX")).intValue();
		return target < 0 ? 0 : target > max ? max : target;
	}

	@Test
	public void keysAndTheStickWalkAndTheServerAndCameraFollow() throws Exception {
		final int startX = playerX();
		final short id = ((Number) Program.get(InWorld.player(), "groupId")).shortValue();

		// right key (-4) until two tiles further
		holdUntil(-4, 0, 0, new Program.Condition() {
			public boolean holds() throws Exception {
				return playerX() >= startX + 32;
			}
		});
		final int rightX = playerX();
		Program.waitFor("the camera on the player", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Number) Program.get("game7.BaseScreen", "cameraX")).intValue() == cameraTarget();
			}
		});
		Program.waitFor("the other player told of the move", new Program.Condition() {
			public boolean holds() throws Exception {
				DataInputStream m = peer.last((byte) 40);
				if (m == null) {
					return false;
				}
				m.readByte();
				m.readShort();
				return m.readShort() == id && m.readShort() >> 4 == rightX >> 4;
			}
		});

		// the stick, left of its centre, back to the start
		int scale = ((Number) Program.get("game7.ScaledGraphics", "scale")).intValue();
		int stickY = ((Number) Program.get("game7.GameScreen", "baseY")).intValue() + 32;
		holdUntil(0, 20 * scale, stickY * scale, new Program.Condition() {
			public boolean holds() throws Exception {
				return playerX() <= startX;
			}
		});
		assertTrue(playerX() < rightX);
		Program.waitFor("the camera back on the player", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Number) Program.get("game7.BaseScreen", "cameraX")).intValue() == cameraTarget();
			}
		});
	}
}
