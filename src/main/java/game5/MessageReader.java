/*
 * Reader thread for a Connection2. It loops while the connection is reading, parses each framed
 * message into a PacketStream and passes it to the handler. A frame is a tag byte, a length and a
 * payload; after a -40 packet delivers the key table, every later byte goes through
 * Connection2.decode. When the stream fails or ends, a connection that is still running reports a
 * timeout or a disconnect and is closed.
 */
package game5;

import java.io.EOFException;
import java.io.IOException;

public final class MessageReader implements Runnable {

    private Connection2 connection;

    MessageReader(Connection2 conn) {
        connection = conn;
    }

    public final void run() {
        try {
            while (this.connection.isReading()) {
                Connection2.messageCount++;
                byte tag = this.connection.input.readByte();
                if (this.connection.encrypted) {
                    tag = Connection2.decode(this.connection, tag);
                }
                int length;
                if (this.connection.encrypted) {
                    // In encrypted mode tag 127 marks a long frame: the real tag follows, then a
                    // 4-byte length; other tags carry a 2-byte length.
                    if (tag == 127) {
                        tag = this.connection.input.readByte();
                        tag = Connection2.decode(this.connection, tag);
                        byte[] lenBytes = new byte[] {
                            this.connection.input.readByte(),
                            this.connection.input.readByte(),
                            this.connection.input.readByte(),
                            this.connection.input.readByte()
                        };
                        // Big-endian: decoded bytes 00 01 02 03 give 66051; Java evaluates left to
                        // right, so lenBytes[3] is decoded first.
                        length = (Connection2.decode(this.connection, lenBytes[3]) & 0xFF)
                               | (Connection2.decode(this.connection, lenBytes[2]) & 0xFF) << 8
                               | (Connection2.decode(this.connection, lenBytes[1]) & 0xFF) << 16
                               | (Connection2.decode(this.connection, lenBytes[0]) & 0xFF) << 24;
                    } else {
                        byte b1 = this.connection.input.readByte();
                        byte b2 = this.connection.input.readByte();
                        // Big-endian 2-byte length: decoded bytes 01 2C give 300.
                        length = ((Connection2.decode(this.connection, b1) & 0xFF) << 8)
                               | (Connection2.decode(this.connection, b2) & 0xFF);
                    }
                } else {
                    length = this.connection.input.readUnsignedShort();
                }
                byte payload[] = readPayload(length);
                if (this.connection.encrypted) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = Connection2.decode(this.connection, payload[i]);
                    }
                }
                PacketStream packet = new PacketStream(tag, payload);
                try {
                    // The key table is a length byte followed by that many bytes; each key is then
                    // XORed in place with the one before it, so {a, b, c} becomes {a, a^b, a^b^c}.
                    if (packet.tag == -40) {
                        byte keyLen = packet.openInput().readByte();
                        this.connection.keyTable = new byte[keyLen];
                        for (int i = 0; i < keyLen; i++) {
                            this.connection.keyTable[i] = packet.openInput().readByte();
                        }
                        for (int i = 0; i < this.connection.keyTable.length - 1; i++) {
                            this.connection.keyTable[i + 1] ^= this.connection.keyTable[i];
                        }
                        // Set only after the table is complete, so the handshake frame itself is
                        // read undecoded.
                        this.connection.encrypted = true;
                    } else {
                        this.connection.handler.onPacket(packet);
                    }
                } catch (Exception e) {
                    // A handler error is printed and the loop goes on to the next frame.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Any read failure ends the loop. A connection that is still running then gets onTimeout
        // if more than 500 ms have passed since lastActivity, else onDisconnected, and its socket
        // is closed.
        if (this.connection.running) {
            if (this.connection.handler != null) {
                if (System.currentTimeMillis() - this.connection.lastActivity > 500L) {
                    connection.handler.onTimeout();
                } else {
                    connection.handler.onDisconnected();
                }
            }
            if (Connection2.getSocket(connection) != null) {
                Connection2.closeConnection(connection);
            }
        }
    }

    private byte[] readPayload(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid packet length: " + length);
        }
        // The buffer starts at no more than 8192 bytes and doubles, capped at length, only as data
        // arrives; a length of 20000 grows 8192, 16384, 20000.
        byte[] payload = new byte[Math.min(length, 8192)];
        int n = 0;
        int pos = 0;
        while (n != -1 && pos < length) {
            if (pos == payload.length) {
                byte[] grown = new byte[(int) Math.min((long) length, (long) payload.length * 2)];
                System.arraycopy(payload, 0, grown, 0, pos);
                payload = grown;
            }
            if ((n = this.connection.input.read(payload, pos, payload.length - pos)) > 0) {
                pos += n;
                this.connection.bytesReceived += pos + 5;
            }
        }
        // A stream that ends early throws EOFException; a length of 0 returns an empty array.
        if (pos < length) {
            throw new EOFException();
        }
        return payload;
    }
}
