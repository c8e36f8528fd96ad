/*
 * ReceiveLoop reads framed packets from a Connection2 input stream on its own thread until the
 * connection drops, then reports the loss. Each frame is a type byte, a length and a payload. Once
 * the -40 handshake packet has set the key, every byte read afterwards passes through
 * Connection2.decrypt. Other packets go to the listener's onMessage as DataBuffer objects. On
 * exit, if the connection is still marked active, it reports a disconnect or a failed connect and
 * closes the socket.
 */
package game9;

import java.io.IOException;

public final class ReceiveLoop implements Runnable
{
    private Connection2 connection;

    ReceiveLoop(final Connection2 connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {
            while (this.connection.isConnected()) {
                final ReceiveLoop receiveLoop = this;
                ++Connection2.packetCount;
                byte type;
                if (receiveLoop.connection.encrypted) {
                    type = Connection2.decrypt(receiveLoop.connection, receiveLoop.connection.input.readByte());
                }
                else {
                    type = receiveLoop.connection.input.readByte();
                }
                int length;
                // In encrypted frames each length byte passes through decrypt in stream order and
                // the bytes are joined big-endian. Unencrypted frames always use a plain unsigned
                // 2-byte length of 0 to 65535, with no long form.
                if (receiveLoop.connection.encrypted) {
                    // 127 marks a long packet: the real type follows, then a 4-byte length
                    if (type == 127) {
                        type = Connection2.decrypt(receiveLoop.connection, receiveLoop.connection.input.readByte());
                        final byte[] sizeBytes = { receiveLoop.connection.input.readByte(), receiveLoop.connection.input.readByte(), receiveLoop.connection.input.readByte(), receiveLoop.connection.input.readByte() };
                        length = ((Connection2.decrypt(receiveLoop.connection, sizeBytes[3]) & 0xFF) | (Connection2.decrypt(receiveLoop.connection, sizeBytes[2]) & 0xFF) << 8 | (Connection2.decrypt(receiveLoop.connection, sizeBytes[1]) & 0xFF) << 16 | (Connection2.decrypt(receiveLoop.connection, sizeBytes[0]) & 0xFF) << 24);
                    }
                    else {
                        final byte high = receiveLoop.connection.input.readByte();
                        final byte low = receiveLoop.connection.input.readByte();
                        length = ((Connection2.decrypt(receiveLoop.connection, high) & 0xFF) << 8 | (Connection2.decrypt(receiveLoop.connection, low) & 0xFF));
                    }
                }
                else {
                    length = receiveLoop.connection.input.readUnsignedShort();
                }
                // Only the 4-byte form can go negative, when its top bit is set; the IOException
                // then ends the loop as a dropped connection.
                if (length < 0) {
                    throw new IOException();
                }
                // the buffer grows with the bytes that actually arrive
                byte[] payload = new byte[Math.min(length, 8192)];
                int count = 0;
                int offset = 0;
                // A read returning -1 at end of stream stops the filling. The buffer doubles when
                // full but never beyond length, so a 20000-byte frame grows 8192, 16384, 20000.
                while (count != -1 && offset < length) {
                    if (offset == payload.length) {
                        final byte[] grown = new byte[(int) Math.min((long) length, (long) payload.length * 2L)];
                        System.arraycopy(payload, 0, grown, 0, offset);
                        payload = grown;
                    }
                    if ((count = receiveLoop.connection.input.read(payload, offset, payload.length - offset)) > 0) {
                        offset += count;
                        receiveLoop.connection.bytesReceived += offset + 5;
                    }
                }
                // Payload bytes are decrypted only after the whole frame has arrived, in order
                // from index 0.
                if (receiveLoop.connection.encrypted) {
                    for (int index = 0; index < payload.length; ++index) {
                        payload[index] = Connection2.decrypt(receiveLoop.connection, payload[index]);
                    }
                }
                final DataBuffer dataBuffer = new DataBuffer(type, payload);
                try {
                    if (dataBuffer.type == -40) {
                        // handshake: the server sends the key for the following packets
                        final DataBuffer handshake = dataBuffer;
                        final ReceiveLoop current = this;
                        final byte keyLength = handshake.openReader().readByte();
                        current.connection.key = new byte[keyLength];
                        for (int j = 0; j < keyLength; ++j) {
                            current.connection.key[j] = handshake.openReader().readByte();
                        }
                        // Each key byte is XORed with the already updated byte before it, so every
                        // byte becomes the XOR of all original bytes up to it; {1, 2, 4} becomes
                        // {1, 3, 7}.
                        for (int k = 0; k < current.connection.key.length - 1; ++k) {
                            final byte[] key = current.connection.key;
                            final int next = k + 1;
                            key[next] ^= current.connection.key[k];
                        }
                        // encrypted is set only now, so the handshake packet itself was read
                        // plain, and continue keeps it away from the listener.
                        current.connection.encrypted = true;
                        continue;
                    }
                    this.connection.listener.onMessage(dataBuffer);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ignored) {}
        // Only an active connection reports: a drop within 500 ms of connectTime counts as a
        // failed connect, and a later drop as a disconnect.
        if (this.connection.active) {
            if (this.connection.listener != null) {
                if (System.currentTimeMillis() - this.connection.connectTime > 500L) {
                    this.connection.listener.onDisconnected();
                }
                else {
                    this.connection.listener.onConnectFailed();
                }
            }
            if (Connection2.getSocket(this.connection) != null) {
                Connection2.closeSocket(this.connection);
            }
        }
    }
}
