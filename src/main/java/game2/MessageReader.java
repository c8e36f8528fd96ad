/*
 * Reads framed messages from an EffectManager's input stream on its own thread while the
 * connection is open. Each frame is a type byte and a length, followed by a body read in chunks of
 * up to 1024 bytes. Once a key is installed, every header and body byte passes through
 * EffectManager.decode. A type -40 frame installs that key, and any other frame goes to the
 * listener. When the loop ends, the listener learns of a disconnect or a failed connect and the
 * connection is closed.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class MessageReader implements Runnable {
	private EffectManager connection;

	MessageReader(EffectManager connection) {
		this.connection = connection;
	}

	// 读取循环：读取帧头与消息体，已收到密钥时逐字节解码，再交给监听器处理。
	public final void run() {
		try {
			while (this.connection.isOpen()) {
				MessageReader reader = this;
				EffectManager.readCount++;
				byte type = reader.connection.input.readByte();
				if (reader.connection.encrypted) {
					type = EffectManager.decode(reader.connection, type);
				}

				int length;
				if (reader.connection.encrypted) {
					// A decoded type of 127 marks an extended header, where the real type follows
					// in the next byte and the length takes four big-endian bytes instead of two.
					if (type == 127) {
						byte extendedType = reader.connection.input.readByte();
						type = EffectManager.decode(reader.connection, extendedType);
						byte[] lengthBytes = new byte[]{reader.connection.input.readByte(),
								reader.connection.input.readByte(), reader.connection.input.readByte(),
								reader.connection.input.readByte()};
						// Byte 0 is the most significant, so decoded bytes 0x00 0x00 0x01 0x02
						// give 1*256 + 2 = 258.
						length = EffectManager.decode(reader.connection, lengthBytes[3]) & 255
								| (EffectManager.decode(reader.connection, lengthBytes[2]) & 255) << 8
								| (EffectManager.decode(reader.connection, lengthBytes[1]) & 255) << 16
								| (EffectManager.decode(reader.connection, lengthBytes[0]) & 255) << 24;
					} else {
						byte high = reader.connection.input.readByte();
						byte low = reader.connection.input.readByte();
						length = (EffectManager.decode(reader.connection, high) & 255) << 8
								| EffectManager.decode(reader.connection, low) & 255;
					}
				} else {
					// Unencrypted frames use a two-byte unsigned big-endian length, so at most
					// 65535.
					length = reader.connection.input.readUnsignedShort();
				}

				// Only the four-byte form can be negative, when the top decoded bit is set.
				if (length < 0) {
					throw new IOException("invalid packet length");
				}

				// Each read asks for at most 1024 bytes, so a 3000-byte body that arrives in full
				// reads takes 1024, 1024 and then 952.
				int chunkSize = Math.min(length, 1024);
				ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
				byte[] chunk = new byte[chunkSize];
				int read = 0;
				int offset = 0;

				// Stops when the stream reports end (-1) or the whole body has arrived; a read of
				// zero loops again.
				while (read != -1 && offset < length) {
					if ((read = reader.connection.input.read(chunk, 0, Math.min(chunk.length, length - offset))) > 0) {
						received.write(chunk, 0, read);
						offset += read;
						reader.connection.bytesReceived += offset + 5;
					}
				}

				// Ending short of length means the stream closed mid-frame, and the outer catch
				// then ends the read loop.
				if (offset < length) {
					throw new EOFException();
				}

				byte[] body = received.toByteArray();

				if (reader.connection.encrypted) {
					for (int index = 0; index < body.length; ++index) {
						body[index] = EffectManager.decode(reader.connection, body[index]);
					}
				}

				StreamBuffer packet = new StreamBuffer(type, body);

				try {
					// A key frame's body is a length byte followed by that many key bytes.
					if (packet.type == -40) {
						byte keyLength = packet.getInput().readByte();
						this.connection.key = new byte[keyLength];

						for (int index = 0; index < keyLength; ++index) {
							this.connection.key[index] = packet.getInput().readByte();
						}

						// Each byte is XORed with the already updated previous one, so raw 1, 2, 4
						// is stored as 1, 3, 7.
						for (int index = 0; index < this.connection.key.length - 1; ++index) {
							this.connection.key[index + 1] ^= this.connection.key[index];
						}

						this.connection.encrypted = true;
					} else {
						this.connection.listener.onPacket(packet);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}

		// Any read error or closed connection ends up here; with the manager still active, a drop
		// more than 500 ms after connectTime counts as a disconnect and an earlier one as a failed
		// connect.
		if (this.connection.active) {
			if (this.connection.listener != null) {
				if (System.currentTimeMillis() - this.connection.connectTime > 500L) {
					this.connection.listener.onDisconnected();
				} else {
					this.connection.listener.onConnectFailed();
				}
			}

			if (EffectManager.getConnection(this.connection) != null) {
				EffectManager.closeConnection(this.connection);
			}
		}

	}
}
