/*
 * Runs the receive loop for one connection, where each frame is a header byte, a length and a
 * body, all decrypted once a key is set. KEY frames install the cipher key and every other frame
 * goes to the listener. When reading fails, an active connection reports a timeout or an error and
 * is disconnected.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MessageReader implements Runnable
{
	private Connection2	connection;

	MessageReader(Connection2 connection)
	{
		this.connection = connection;
	}

	public final void run()
	{
		try
		{
			while (connection.isRunning())
			{
				Connection2.receivedCount++;

				byte header = connection.input.readByte();
				if (connection.encrypted)
				{
					header = Connection2.decrypt(connection, header);
				}

				int length;
				if (connection.encrypted)
				{
					// Once encryption is on, a header of Byte.MAX_VALUE marks an extended frame:
					// the real header follows, then a four-byte big-endian length, so decrypted
					// bytes 0,0,1,2 give 258.
					if (header == Byte.MAX_VALUE)
					{
						byte rawHeader = connection.input.readByte();
						header = Connection2.decrypt(connection, rawHeader);

						byte[] rawBytes = new byte[4];
						for (int i = 0; i < 4; i++)
						{
							rawBytes[i] = connection.input.readByte();
						}

						length = 0;
						length |= Connection2.decrypt(connection, rawBytes[3]) & 255;
						length |= (Connection2.decrypt(connection, rawBytes[2]) & 255) << 8;
						length |= (Connection2.decrypt(connection, rawBytes[1]) & 255) << 16;
						length |= (Connection2.decrypt(connection, rawBytes[0]) & 255) << 24;
					}
					else
					{
						byte hi = connection.input.readByte();
						byte lo = connection.input.readByte();

						length = 0;
						length |= (Connection2.decrypt(connection, hi) & 255) << 8;
						length |= Connection2.decrypt(connection, lo) & 255;
					}
				}
				else
				{
					// Unencrypted frames carry a two-byte unsigned length, from 0 to 65535.
					length = connection.input.readUnsignedShort();
				}

				// Only a four-byte length with its top bit set can be negative here.
				if (length < 0)
				{
					throw new IOException("Invalid packet length");
				}

				// The body is read in chunks of at most 4096 bytes until length bytes arrive or
				// read returns -1.
				int chunkSize = Math.min(length, 4096);
				ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(chunkSize);
				byte[] chunk = new byte[chunkSize];
				int bytesRead = 0;
				int totalRead = 0;

				while (bytesRead != -1 && totalRead < length)
				{
					if ((bytesRead = connection.input.read(chunk, 0, Math.min(chunk.length, length - totalRead))) > 0)
					{
						bodyStream.write(chunk, 0, bytesRead);
						totalRead += bytesRead;
						connection.bytesRead += totalRead + 5;
					}
				}

				byte[] body = bodyStream.toByteArray();

				if (connection.encrypted)
				{
					for (int i = 0; i < body.length; i++)
					{
						body[i] = Connection2.decrypt(connection, body[i]);
					}
				}

				DataBuffer message = new DataBuffer(header, body);
				// An error while handling one message is printed, and the loop keeps reading.
				try
				{
					if (message.type == MessageTypes.KEY)
					{
						int keyLen = message.openInput().readByte();
						connection.cipherKey = new byte[keyLen];

						for (int i = 0; i < keyLen; i++)
						{
							connection.cipherKey[i] = message.openInput().readByte();
						}
						// Chains the key by XORing each byte with the already updated byte before
						// it, so key 1,2,3 becomes 1,3,0.
						for (int i = 0; i < connection.cipherKey.length - 1; i++)
						{
							connection.cipherKey[i + 1] = (byte) (connection.cipherKey[i + 1] ^ connection.cipherKey[i]);
						}
						connection.encrypted = true;
					}
					else
					{
						connection.listener.onPacket(message);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (Exception readError)
		{
		}

		if (connection.active)
		{
			if (connection.listener != null)
			{
				// If the last activity was more than 500 ms ago, the failure counts as a timeout;
				// otherwise it counts as an error.
				if (System.currentTimeMillis() - connection.lastActivity > 500L)
				{
					connection.listener.onTimeout();
				}
				else
				{
					connection.listener.onError();
				}
			}
			if (Connection2.getSocket(connection) != null)
			{
				Connection2.disconnect(connection);
			}
		}
	}
}
