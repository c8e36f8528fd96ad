package game7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * The socket connection to the game server (one instance). ConnectTask opens it, MessageReader
 * reads incoming messages and hands them to the listener, PacketSender writes the queued ones.
 * Framing both ways: type byte, length as a short, body. After the -40 message has handed the
 * key, every byte is XORed with the key, reading and writing each with its own key position.
 */
public final class Connection2
{
	private static Connection2	instance;

	/** Set by ConnectWatcher or close() to stop a connect attempt from reporting further. */
	public static boolean		stopping;
	public static int			receivedCount;
	public static String		lastHost;
	public static int			lastPort;

	public NetListener			listener;
	public DataInputStream		input;
	/** Output stream of the socket; PacketSender closes it when its loop fails. */
	DataOutputStream			output;
	private SocketConnection	socket;
	private PacketSender		sender;
	public Thread				readerThread;

	/** True while ConnectTask opens the socket. */
	public boolean				connecting;
	/** True from the start of a connect until the connection is closed; a loss is then reported. */
	public boolean				active;
	/** The reading and sending loops run while this is set. */
	public boolean				running;
	/** PacketSender writes queued packets only while this is set (once the output stream is open). */
	public boolean				outputOpen;
	public boolean				encrypted;
	public byte[]				cipherKey;
	private int					readIndex;
	private int					writeIndex;
	public long					lastActivity;
	public int					bytesRead;

	public static Connection2 getInstance()
	{
		if (instance == null)
		{
			instance = new Connection2();
		}
		return instance;
	}

	/**
	 * Starts a connect on its own thread; the port is given as text. Does nothing while a
	 * connection is open or a connect is running.
	 */
	public final void connect(String host, String port)
	{
		// isConnected alone is not enough, because outputOpen is still false while a connect is
		// running.
		if (isConnected() || connecting)
		{
			return;
		}
		// A new session starts unencrypted, with the read and write key positions both at 0.
		encrypted = false;
		cipherKey = null;
		readIndex = 0;
		writeIndex = 0;
		running = true;
		sender = new PacketSender(this);
		// A port that is not a number throws here, after running and the new sender are already
		// set.
		new Thread(new ConnectTask(this, host, Integer.parseInt(port))).start();
	}

	public final boolean isConnected()
	{
		// Connecting is excluded because setOutput may raise outputOpen before the connect has
		// finished.
		return outputOpen && !connecting;
	}

	public final boolean isRunning()
	{
		return running;
	}

	/** Queues a message; PacketSender writes it. */
	public final void sendPacket(DataBuffer packet)
	{
		if (sender != null)
		{
			sender.enqueue(packet);
		}
	}

	/** Closes the connection on the player's request; a connect still running reports nothing. */
	public final void close()
	{
		stopping = true;
		disconnect();
	}

	/** Closes the streams and the socket and resets the state; queued messages are dropped. */
	public final void disconnect()
	{
		active = false;
		running = false;
		connecting = false;
		outputOpen = false;
		encrypted = false;
		cipherKey = null;
		if (sender != null)
		{
			// Queued messages are dropped, so nothing from the old session is written to a later
			// one.
			sender.clear();
		}
		// A failing close skips the closes after it; the fields below are cleared in either case.
		try
		{
			if (input != null)
			{
				input.close();
			}
			if (output != null)
			{
				output.close();
			}
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
		}
		input = null;
		output = null;
		socket = null;
	}

	/** Writes one message at once: type, length, body, XORed once the key has come. */
	static void writePacket(Connection2 connection, DataBuffer packet) throws IOException
	{
		// One lock per message, so two senders cannot interleave bytes or take key positions out
		// of order.
		synchronized (connection)
		{
			byte[] body = packet.toBytes();
			DataOutputStream out = connection.output;
			if (connection.encrypted)
			{
				out.writeByte(encrypt(connection, packet.type));
				// Length goes high byte first, the same as writeShort; for example, 300 is sent as
				// 0x01 then 0x2C, each XORed.
				out.writeByte(encrypt(connection, (byte) (body.length >> 8)));
				out.writeByte(encrypt(connection, (byte) body.length));
				for (int i = 0; i < body.length; i++)
				{
					// toByteArray returns a fresh copy, so XORing in place leaves the packet's own
					// stream unchanged.
					body[i] = encrypt(connection, body[i]);
				}
			}
			else
			{
				out.writeByte(packet.type);
				// Only the low 16 bits of the length are sent, so a body must stay under 65536
				// bytes.
				out.writeShort(body.length);
			}
			out.write(body);
			out.flush();
		}
	}

	static byte decrypt(Connection2 connection, byte b)
	{
		// The position wraps after the last key byte; with a 4-byte key the positions run
		// 0,1,2,3,0,...
		byte result = (byte) (b ^ connection.cipherKey[connection.readIndex++]);
		if (connection.readIndex >= connection.cipherKey.length)
		{
			connection.readIndex = 0;
		}
		return result;
	}

	private static byte encrypt(Connection2 connection, byte b)
	{
		byte result = (byte) (b ^ connection.cipherKey[connection.writeIndex++]);
		if (connection.writeIndex >= connection.cipherKey.length)
		{
			connection.writeIndex = 0;
		}
		return result;
	}

	/** The sending side's Runnable (the PacketSender made by connect). */
	static Runnable getSender(Connection2 connection)
	{
		return connection.sender;
	}

	static void setSocket(Connection2 connection, SocketConnection socket)
	{
		connection.socket = socket;
	}

	static SocketConnection getSocket(Connection2 connection)
	{
		return connection.socket;
	}

	static void setOutput(Connection2 connection, DataOutputStream out)
	{
		// The stream is set before the flag, so PacketSender never sees outputOpen without an
		// output stream.
		connection.output = out;
		connection.outputOpen = true;
	}

	static void disconnect(Connection2 connection)
	{
		connection.disconnect();
	}
}
