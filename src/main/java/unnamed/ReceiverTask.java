/*
 * Runs the read loop of a Connection2 on its own thread. While the connection is open it reads one
 * framed packet at a time: a type byte, a length, then the payload. Once a session key is set,
 * every byte is decoded through Connection2.decode, and each packet goes to the listener. A type
 * -40 packet instead carries the key, which is stored before the connection switches to encrypted.
 * When the loop ends, a still-alive connection tells its listener onDisconnected or onError and
 * cleans up the socket.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class ReceiverTask implements Runnable {
    private Connection2 connection;

    ReceiverTask(Connection2 connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            while (connection.isOpen()) {
                Connection2.packetCount++;
                byte packetType = connection.input.readByte();
                if (connection.encrypted) {
                    packetType = Connection2.decode(connection, packetType);
                }
                int length;
                // Plain links use a big-endian unsigned short. Encrypted links use two decoded
                // bytes, e.g. 0x01 and 0x2C give 300, or a 127 escape followed by the type and
                // four length bytes.
                if (connection.encrypted) {
                    // 127 marks an extended header: the real type, then a 4-byte length
                    if (packetType == 0x7F) {
                        byte realType = connection.input.readByte();
                        packetType = Connection2.decode(connection, realType);
                        byte[] raw = {connection.input.readByte(), connection.input.readByte(),
                                connection.input.readByte(), connection.input.readByte()};
                        length = Connection2.decode(connection, raw[3]) & 0xFF
                                | (Connection2.decode(connection, raw[2]) & 0xFF) << 8
                                | (Connection2.decode(connection, raw[1]) & 0xFF) << 16
                                | (Connection2.decode(connection, raw[0]) & 0xFF) << 24;
                    } else {
                        byte high = connection.input.readByte();
                        byte low = connection.input.readByte();
                        length = (Connection2.decode(connection, high) & 0xFF) << 8
                                | Connection2.decode(connection, low) & 0xFF;
                    }
                } else {
                    length = connection.input.readUnsignedShort();
                }
                // A negative length can only come from the four-byte form.
                if (length < 0) {
                    throw new IOException();
                }
                // The buffer grows with the data that actually arrives
                byte[] payload = new byte[Math.min(length, 1024)];
                int read = 0;
                int total = 0;
                while (read != -1 && total < length) {
                    if (total == payload.length) {
                        byte[] grown = new byte[payload.length + Math.min(length - payload.length, payload.length)];
                        System.arraycopy(payload, 0, grown, 0, total);
                        payload = grown;
                    }
                    // A read of 0 loops again; -1 ends the loop, and the short total then raises
                    // EOFException.
                    if ((read = connection.input.read(payload, total, payload.length - total)) > 0) {
                        total += read;
                        connection.bytesReceived += total + 5;
                    }
                }
                if (total < length) {
                    throw new EOFException();
                }
                if (connection.encrypted) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = Connection2.decode(connection, payload[i]);
                    }
                }
                Packet pkt = new Packet(packetType, payload);
                try {
                    if (pkt.type == -40) {
                        // Session key; each byte is chained with the one before it
                        byte keyLength = pkt.input().readByte();
                        connection.key = new byte[keyLength];
                        for (int i = 0; i < keyLength; i++) {
                            connection.key[i] = pkt.input().readByte();
                        }
                        for (int i = 0; i < connection.key.length - 1; i++) {
                            connection.key[i + 1] ^= connection.key[i];
                        }
                        connection.encrypted = true;
                        // The key packet is not passed to the listener, and decoding applies from
                        // the next packet on.
                        continue;
                    }
                    connection.listener.onPacket(pkt);
                } catch (Exception e) {
                    // A failure while handling one packet is printed, and the loop keeps reading.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Callbacks run only while alive is set, so a connection already marked not alive ends
        // without notice.
        if (connection.alive) {
            if (connection.listener != null) {
                // More than 500 ms since lastActivity counts as a disconnect; anything sooner
                // counts as an error.
                if (System.currentTimeMillis() - connection.lastActivity > 500) {
                    connection.listener.onDisconnected();
                } else {
                    connection.listener.onError();
                }
            }
            if (Connection2.getSocket(connection) != null) {
                Connection2.cleanup(connection);
            }
        }
    }
}
