package game7;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moving. A held right key walks the character; the positions it reaches go to the
 * stand-in (ServerSender.sendMove), which shows them to a second player on the map; the camera
 * follows. The on-screen stick then walks it back left to where it started. Needs the program
 * logged in first (LoginTest).
 */
public class MoveTest {
	private static Peer peer;

	@BeforeClass
	public static void startProgram() throws Exception {
		// The peer logs in only once the own player is in the world, so it is on the map to
		// receive the moves.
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
		// keyPressed, pointerPressed and their releases are protected members of Canvas. They are
		// looked up there and made accessible; the game canvas's own overrides still run through
		// dynamic dispatch.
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
		int ahead = ((int[]) Program.get("game7.GameScreen", "cameraLeadX"))[facing];
		// Example: playerX 200, halfScreenWidth 120 and a lead of 20 give 100, then clamped to
		// 0..maxCameraX.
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
				// 32 px is two tiles of 16 px, the size the >> 4 tile reads use.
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
				// last() returns a fresh stream on each poll, so the body is read from its start
				// every time.
				DataInputStream m = peer.last((byte) 40);
				if (m == null) {
					return false;
				}
				m.readByte();
				m.readShort();
				// The id and x are the third and fourth fields. They are compared by tile, so a
				// sent x a few pixels off rightX still matches: 200 >> 4 and 207 >> 4 are both 12.
				return m.readShort() == id && m.readShort() >> 4 == rightX >> 4;
			}
		});

		// the stick, left of its centre, back to the start
		int scale = ((Number) Program.get("game7.ScaledGraphics", "scale")).intValue();
		int stickY = ((Number) Program.get("game7.GameScreen", "baseY")).intValue() + 32;
		// 20 is left of the stick's centre in game pixels, and the stick is 32 below baseY. Both
		// are multiplied by the scale to reach screen pixels.
		holdUntil(0, 20 * scale, stickY * scale, new Program.Condition() {
			public boolean holds() throws Exception {
				return playerX() <= startX;
			}
		});
		// Shows the character really moved left, not only that the stop condition held.
		assertTrue(playerX() < rightX);
		Program.waitFor("the camera back on the player", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Number) Program.get("game7.BaseScreen", "cameraX")).intValue() == cameraTarget();
			}
		});
	}

	static int playerTile(String axis) throws Exception {
		return ((Number) Program.get(InWorld.player(), axis)).intValue() >> 4;
	}

	/** Taps the minimap (one pixel a tile) on the tile (tx, ty) and waits until the player stands on it. */
	static void walkByMinimap(final int tx, final int ty, Program.Condition everyStep) throws Exception {
		Object corner = Program.get(InWorld.mainScreen(), "cameraPos");
		Program.tap(((Number) Program.get(corner, "x")).intValue() + tx, ((Number) Program.get(corner, "y")).intValue() + ty);
		// At most 300 checks 50 ms apart, about 15 s. Every step must stay inside the box.
		for (int i = 0; i < 300 && (playerTile("x") != tx || playerTile("y") != ty); i++) {
			assertTrue(everyStep.holds());
			Thread.sleep(50);
		}
		assertTrue(playerTile("x") == tx && playerTile("y") == ty);
	}

	/** A free tile four columns and two rows off the player, on the side with more room. */
	static int[] freeTileNearby() throws Exception {
		int columns = ((Number) Program.get("game7.Collision", "columns")).intValue();
		int rows = ((Number) Program.get("game7.Collision", "rows")).intValue();
		byte[] tiles = (byte[]) Program.get("game7.Collision", "tiles");
		int x = playerTile("x"), y = playerTile("y");
		// Steps toward the larger side, so the target stays inside the map. With 40 columns, x 10
		// gives 14 and x 30 gives 26.
		int tx = x + (x < columns / 2 ? 4 : -4), ty = y + (y < rows / 2 ? 2 : -2);
		assertTrue(tiles[ty * columns + tx] != 2);
		return new int[] { tx, ty };
	}

	/** A minimap tap walks to the tapped tile and back, within the box between them (no detour by the map's corner). */
	@Test
	public void aMinimapWalkGoesTheTappedWay() throws Exception {
		final int x = playerTile("x"), y = playerTile("y");
		final int[] t = freeTileNearby();
		Program.Condition inBox = new Program.Condition() {
			public boolean holds() throws Exception {
				int px = playerTile("x"), py = playerTile("y");
				return px >= Math.min(x, t[0]) && px <= Math.max(x, t[0]) && py >= Math.min(y, t[1]) && py <= Math.max(y, t[1]);
			}
		};
		walkByMinimap(t[0], t[1], inBox);
		// The walk back leaves the player where the following tests expect it.
		walkByMinimap(x, y, inBox);
	}
}
