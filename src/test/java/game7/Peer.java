package game7;

import java.io.*;
import java.net.Socket;
import java.util.*;

/** A second player for the tests: a plain socket client of the stand-in server (it never asks for the XOR key, so the stand-in talks to it in plain). */
final class Peer {
	final Socket socket;
	final DataOutputStream out;
	final List<Object[]> received = Collections.synchronizedList(new ArrayList<Object[]>());

	Peer(int port, String name, String password) throws Exception {
		socket = new Socket("127.0.0.1", port);
		out = new DataOutputStream(socket.getOutputStream());
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		// The reader keeps every message, newest last. It is a daemon so it never holds the JVM
		// open, and it stops on any IOException, which includes the socket closing.
		Thread reader = new Thread() {
			public void run() {
				try {
					while (true) {
						byte type = in.readByte();
						// A frame is one type byte, an unsigned 16-bit body length, then the body.
						// send() writes the same layout.
						byte[] body = new byte[in.readUnsignedShort()];
						in.readFully(body);
						received.add(new Object[] { type, body });
					}
				} catch (IOException e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeUTF(name);
		d.writeUTF(password);
		d.writeUTF("1");
		send((byte) 1, b.toByteArray());
	}

	/**
	 * Synchronized, so two senders never interleave their frames' bytes.
	 */
	synchronized void send(byte type, byte[] body) throws IOException {
		out.writeByte(type);
		out.writeShort(body.length);
		out.write(body);
		out.flush();
	}

	/** The body of the last message of this type, or null. */
	DataInputStream last(byte type) {
		// Iterating a synchronizedList needs its lock, or the reader thread's add() could change
		// it mid-loop.
		synchronized (received) {
			for (int i = received.size() - 1; i >= 0; i--) {
				Object[] m = received.get(i);
				if ((Byte) m[0] == type) {
					return new DataInputStream(new ByteArrayInputStream((byte[]) m[1]));
				}
			}
		}
		return null;
	}

	void close() throws IOException {
		socket.close();
	}
}
