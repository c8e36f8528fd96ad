package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's "log in again" message (S_DISCONNECT with a delay instead of -1, which
 * PacketHandler.handleDisconnect answers with GameScreen.reconnect): the program empties the
 * map's lists and logs in again as the code does it (a new guest, "-1"/"-1"). The stand-in never
 * sends this message, so it is handed to the program's listener as MessageReader hands on what
 * comes in. The player ends in the world as a guest, so this runs after the other jobs (before the offline start).
 */
public class ConnectionTest {
	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	@Test
	public void theServersComeBackMessageLogsInAgain() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeUTF("Máy chủ thử: đăng nhập lại");
		out.writeByte(1); // log in again in 1 s
		Constructor make = Program.type("game7.DataBuffer").getDeclaredConstructor(byte.class, byte[].class);
		make.setAccessible(true);
		byte type = ((Number) Program.get("game7.MessageTypes", "S_DISCONNECT")).byteValue();
		Object listener = Program.get(Program.call("game7.Connection2", "getInstance"), "listener");
		Program.call(listener, "onPacket", make.newInstance(type, body.toByteArray()));
		Program.waitFor("the player logged in again as a guest", new Program.Condition() {
			public boolean holds() throws Exception {
				Object player = InWorld.player();
				String label = player == null ? null : (String) Program.get(player, "label");
				return label != null && label.startsWith("khach") && Program.currentScreen() == InWorld.mainScreen();
			}
		});
	}
}
