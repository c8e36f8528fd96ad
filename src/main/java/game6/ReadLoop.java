/*
 * Reads framed packets from a Connection2's input while it is running, decrypts them once a
 * session key has arrived, and hands each packet to the listener. A frame is a tag byte and a
 * two-byte big-endian length, followed by the body; under encryption, tag 127 is instead followed
 * by the real tag and a four-byte length. When the loop ends on an active connection, the
 * listener, if set, is told and the socket is closed.
 */
package game6;

import java.io.EOFException;
import java.io.IOException;

public final class ReadLoop implements Runnable {
	private Connection2 connection;

	ReadLoop(Connection2 connection) {
		this.connection = connection;
	}

	public final void run() {
		try {
			while (connection.isRunning()) {
				Connection2.packetCount++;
				byte tagType = connection.input.readByte();
				byte nextByte, tagType2;
				if (connection.encrypted)
					tagType2 = Connection2.decrypt(connection, tagType);
				else tagType2 = tagType;
				int packetLength;
				if (connection.encrypted) {
					// tag 127 carries the real tag followed by a four-byte length
					if (tagType2 == 127) {
						nextByte = connection.input.readByte();
						tagType2 = Connection2.decrypt(connection, nextByte);
						byte[] lengthBytes = {connection.input.readByte(),
								connection.input.readByte(),
								connection.input.readByte(),
								connection.input.readByte()};
						// The value is big-endian. Java evaluates the terms left to right, so the
						// bytes are decrypted in the order 3, 2, 1, 0.
						packetLength = ((Connection2.decrypt(connection,
								lengthBytes[3]) & 0xff)
								| (((Connection2.decrypt(connection, lengthBytes[2])) & 0xff) << 8)
								| (((Connection2.decrypt(connection, lengthBytes[1])) & 0xff) << 16) | (((Connection2
								.decrypt(connection, lengthBytes[0])) & 0xff) << 24));
					} else {
						nextByte = connection.input.readByte();
						byte lowByte = connection.input.readByte();
						packetLength = (((Connection2.decrypt(connection, nextByte)) & 0xff) << 8)
								| ((Connection2.decrypt(connection, lowByte)) & 0xff);
					}
				} else packetLength = connection.input.readUnsignedShort();
				// Only the four-byte form can yield a negative length, when its top bit is set.
				if (packetLength < 0) throw new IOException();
				// the buffer grows with the bytes that actually arrive
				byte[] packetBytes = new byte[Math.min(packetLength, 4096)];
				int read = 0;
				int offset = 0;
				while (offset < packetLength) {
					// The buffer doubles up to the declared length; a 10000-byte body reads into
					// 4096, then 8192, then 10000 bytes.
					if (offset == packetBytes.length) {
						byte[] grown = new byte[(int) Math.min((long) packetLength,
								(long) packetBytes.length * 2)];
						System.arraycopy(packetBytes, 0, grown, 0, offset);
						packetBytes = grown;
					}
					if ((read = connection.input.read(packetBytes, offset,
							packetBytes.length - offset)) == -1)
						throw new EOFException();
					if (read > 0) {
						offset += read;
						connection.bytesReceived += offset + 5;
					}
				}
				if (connection.encrypted) {
					for (int i = 0; i < packetBytes.length; i++)
						packetBytes[i] = Connection2.decrypt(connection,
								packetBytes[i]);
				}
				DataBuffer packet = new DataBuffer(tagType2, packetBytes);
				try {
					// tag -40 delivers the session key
					if (packet.tag == -40) {
						byte keyLength = packet.openInput().readByte();
						connection.key = new byte[keyLength];
						for (int i = 0; i < keyLength; i++)
							connection.key[i] = packet.openInput().readByte();
						// Chains the key so each byte is XORed with the already-updated previous
						// one; {1, 2, 4} becomes {1, 3, 7}.
						for (int i = 0; i < connection.key.length - 1; i++)
							connection.key[i + 1] ^= connection.key[i];
						connection.encrypted = true;
						// The key packet is consumed here and never reaches the listener.
						continue;
					}

					connection.listener.handlePacket(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		if (connection.active) {
			if (connection.listener != null) {
				// A drop within 500 ms of lastActivity, which ConnectTask stamps before the first
				// send, counts as an error; later drops count as a close.
				if (System.currentTimeMillis()
						- connection.lastActivity <= 500L)
					connection.listener.onError();
				else connection.listener.onClosed();
			}
			if (Connection2.getConnection(connection) != null)
				Connection2.closeSocket(connection);
		}
	}
}
