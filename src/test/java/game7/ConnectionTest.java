package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's "log in again" message (S_DISCONNECT with a delay instead of -1, which
 * PacketHandler.handleDisconnect answers with GameScreen.reconnect): the program empties the
 * map's lists and logs in again as the code does it, as a new player ("-1"/"-1" after
 * startGame): the server makes a new account, which the program stores, and no character, so no
 * map comes and the intro's state (demoRunning) stays for the character to be made. The stand-in
 * never sends this message, so it is handed to the program's listener as MessageReader hands on
 * what comes in. This runs after the other jobs (before the offline start).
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
		// The delay byte 1 replaces -1; with -1 the message is not handled as a request to log in
		// again.
		out.writeByte(1); // log in again in 1 s
		// DataBuffer's constructor is not public, so it is opened through reflection.
		Constructor make = Program.type("game7.DataBuffer").getDeclaredConstructor(byte.class, byte[].class);
		make.setAccessible(true);
		byte type = ((Number) Program.get("game7.MessageTypes", "S_DISCONNECT")).byteValue();
		Object listener = Program.get(Program.call("game7.Connection2", "getInstance"), "listener");
		// The packet is handed over on the test's thread, in the same form MessageReader hands it
		// on.
		Program.call(listener, "onPacket", make.newInstance(type, body.toByteArray()));
		Program.waitFor("a new account stored, and no character of it", new Program.Condition() {
			public boolean holds() throws Exception {
				String user = (String) Program.call("game7.Config", "readString", "user");
				// Passes only when the stored user is set, is not the test account and is not the
				// shown player's label, and demoRunning is true.
				return user != null && !user.equals("test") && user.length() > 0 && Boolean.TRUE.equals(Program.get("game7.GameScreen", "demoRunning"))
						&& !user.equals(Program.get(InWorld.player(), "label"));
			}
		});
	}
}
