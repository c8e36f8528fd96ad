/*
 * Runs the read loop on its own thread, turning the connection's stream into StreamBuffer packets
 * for the listener. Each packet is a tag byte, a length, then the body; once a tag -40 packet
 * installs a key, every later byte passes through Connection2.decodeByte.
 */
package game4;

import java.io.IOException;

/**
 * Reads framed packets from the connection until it stops running, then reports timeout or close
 * if the connection was still running, i.e. the stream failed rather than being stopped.
 */
public final class PacketReader implements Runnable {

	PacketReader(Connection2 c2) {
		this.connection = c2;
	}

	public final void run() {
		try {
			while (connection.isRunning()) {
				connection.readCount++;
				
				byte id = connection.stream.readByte();
				if (connection.encrypted) id = Connection2.decodeByte(connection, id);
				
				int len;
				
				// Encrypted tag 0x7f escapes to a second tag byte and a four-byte big-endian
				// length, other tags take a two-byte length; unencrypted lengths are plain
				// unsigned shorts.
				if (connection.encrypted) {
					if (id == 0x7f) {
						id = connection.stream.readByte();
						id =  Connection2.decodeByte(connection, id);
						
						byte[] tmp = {
								connection.stream.readByte(),
								connection.stream.readByte(),
								connection.stream.readByte(),
								connection.stream.readByte()
						};

						len = (((0x000000FF & (Connection2.decodeByte(connection, tmp[3]))) << 0) |
								((0x000000FF & (Connection2.decodeByte(connection, tmp[2]))) << 8) |
								((0x000000FF & (Connection2.decodeByte(connection, tmp[1]))) << 16) |
								((0x000000FF & (Connection2.decodeByte(connection, tmp[0]))) << 24));
					}
					else {
						byte hi = connection.stream.readByte();
						byte lo = connection.stream.readByte();
						
						len = (((0x000000FF & (Connection2.decodeByte(connection, hi))) << 8) |
								((0x000000FF & (Connection2.decodeByte(connection, lo))) << 0));
					}
				}
				else {
					len = connection.stream.readUnsignedShort();
				}
				
				// Only a four-byte length with its top bit set can be negative.
				if (len < 0) throw new IOException();
				
				// The buffer starts at no more than 4096 bytes and grows as data arrives: for len
				// = 10000 it goes 4096, 8192, 10000. End of stream (-1) ends the loop early.
				byte[] data = new byte[Math.min(len, 4096)];
				int bytesRead = 0;
				int o = 0;
				while (o != -1 && bytesRead < len) {
					if (bytesRead == data.length) data = grow(data, len);
					o = connection.stream.read(data, bytesRead, data.length - bytesRead);
					if (o > 0) {
						bytesRead += o;
						connection.bytesRead += bytesRead + 5;
					}
				}
		
				if (connection.encrypted) {
					for (int i = 0; i < data.length; i++) {
						data[i] = Connection2.decodeByte(connection, data[i]);
					}
				}
				StreamBuffer ib = new StreamBuffer(id, data);
				// Handler exceptions are printed and reading continues; stream exceptions end the
				// loop through the outer catch.
				try {
					if (ib.tag == -40) {
						StreamBuffer sb = ib;
						PacketReader pr = this;
	
						byte len1 = sb.openInput().readByte();
	
						pr.connection.key = new byte[len1];
	
						for (int i = 0; i < len1; i++) {
							pr.connection.key[i] = sb.openInput().readByte();
						}
	
						// Each key byte is XORed with the already updated byte before it, so {1,
						// 2, 4} becomes {1, 3, 7}.
						for (int i1 = 0; i1 < pr.connection.key.length - 1; i1++) {
							pr.connection.key[i1 + 1] ^= pr.connection.key[i1];
						}
	
						pr.connection.encrypted = true;
					} else {
						connection.listener.handle(ib);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex) {
		}
		
		//if connection is still running, the stream failed: report it and close
		if (connection.running) {
			if (connection.listener != null) {
				// More than 500 ms since lastActivity is reported as a timeout, otherwise as a
				// close.
				if (System.currentTimeMillis() - connection.lastActivity > 500) {
					connection.listener.onTimeout();
				}
				else {
					connection.listener.onClose();
				}
			}
			
			if (Connection2.getStream(connection) != null) {
				Connection2.close(connection);
			}
		}
	}

	private static byte[] grow(byte[] buf, int max) {
		int n = buf.length * 2;
		// n <= 0 catches overflow of the doubling, so the new size never exceeds max.
		if (n > max || n <= 0) n = max;
		byte[] b = new byte[n];
		System.arraycopy(buf, 0, b, 0, buf.length);
		return b;
	}

	private Connection2 connection;
}
