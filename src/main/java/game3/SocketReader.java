/*
 * Reads framed packets from the connection's input stream until isRunning turns false or the
 * stream fails. Each frame is a type byte, a length and a payload. Once encryption is on, every
 * byte passes through Connection2.decode, and type 127 introduces a real type byte followed by a
 * four-byte length. A -40 packet installs the key and turns encryption on, while every other
 * packet goes to the handler. When the loop ends, a connected session is reported as closed or
 * failed and its socket is closed.
 */
package game3;

import java.io.EOFException;
import java.io.IOException;

public final class SocketReader implements Runnable {

   private Connection2 connection;


   SocketReader(Connection2 connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         while(this.connection.isRunning()) {
            ++Connection2.readCount;
            byte type = this.connection.inputStream.readByte();
            if(this.connection.encrypted) {
               type = Connection2.decode(this.connection, type);
            }

            int length;
            byte[] sizeBytes;
            if(this.connection.encrypted) {
               // 127 marks a packet with a four-byte length
               if(type == 127) {
                  type = this.connection.inputStream.readByte();
                  type = Connection2.decode(this.connection, type);
                  sizeBytes = new byte[]{this.connection.inputStream.readByte(), this.connection.inputStream.readByte(), this.connection.inputStream.readByte(), this.connection.inputStream.readByte()};
                  sizeBytes[3] = Connection2.decode(this.connection, sizeBytes[3]);
                  sizeBytes[2] = Connection2.decode(this.connection, sizeBytes[2]);
                  sizeBytes[1] = Connection2.decode(this.connection, sizeBytes[1]);
                  sizeBytes[0] = Connection2.decode(this.connection, sizeBytes[0]);
                  // The decoded bytes form a big-endian length with byte 0 highest, so 0, 0, 1, 0
                  // gives 256.
                  length = (sizeBytes[3] & 255) << 0 | (sizeBytes[2] & 255) << 8 | (sizeBytes[1] & 255) << 16 | (sizeBytes[0] & 255) << 24;
               } else {
                  sizeBytes = new byte[]{this.connection.inputStream.readByte(), this.connection.inputStream.readByte()};
                  sizeBytes[0] = Connection2.decode(this.connection, sizeBytes[0]);
                  sizeBytes[1] = Connection2.decode(this.connection, sizeBytes[1]);
                  // This is a two-byte big-endian length: 1 and 44 give 300, the same way
                  // readUnsignedShort reads the plain path.
                  length = (sizeBytes[1] & 255) << 0 | (sizeBytes[0] & 255) << 8;
               }
            } else {
               length = this.connection.inputStream.readUnsignedShort();
            }

            // Only a four-byte length with its top bit set can be negative.
            if(length < 0) {
               throw new IOException();
            }

            // the buffer grows as the data arrives, up to the announced length
            byte[] payload = new byte[length < 4096 ? length : 4096];
            int read = 0;
            int offset = 0;

            // Reads until the length is reached or read returns -1. When the buffer fills early it
            // doubles, or jumps to the full length once it is past half. Example: 10000 bytes grow
            // the buffer from 4096 to 8192 to 10000.
            for(; read != -1 && offset < length; read = this.connection.inputStream.read(payload, offset, payload.length - offset)) {
               if(read > 0) {
                  offset += read;
                  this.connection.bytesReceived += offset + 5;
               }

               if(offset == payload.length && offset < length) {
                  int grown = payload.length > length / 2 ? length : payload.length * 2;
                  byte[] larger = new byte[grown];
                  System.arraycopy(payload, 0, larger, 0, offset);
                  payload = larger;
               }
            }

            // A stream that ended early aborts the loop through EOFException.
            if(offset < length) {
               throw new EOFException();
            }

            if(this.connection.encrypted) {
               for(int i = 0; i < payload.length; ++i) {
                  payload[i] = Connection2.decode(this.connection, payload[i]);
               }
            }

            Packet packet = new Packet(type, payload);

            try {
               if(packet.type == -40) {
                  // key exchange: each key byte is chained with the previous one
                  byte keyLength = packet.openReader().readByte();
                  this.connection.key = new byte[keyLength];

                  for(int i = 0; i < keyLength; ++i) {
                     this.connection.key[i] = packet.openReader().readByte();
                  }

                  for(int i = 0; i < this.connection.key.length - 1; ++i) {
                     // Example: received bytes a, b, c become a, a^b, a^b^c.
                     this.connection.key[i + 1] = (byte)(this.connection.key[i + 1] ^ this.connection.key[i]);
                  }

                  // Decoding starts with the next frame's type byte.
                  this.connection.encrypted = true;
               } else {
                  this.connection.handler.onPacket(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         ;
      }

      if(this.connection.connected) {
         if(this.connection.handler != null) {
            // More than 500 ms since lastActivity reports onClosed; otherwise the handler gets
            // onFailed.
            if(System.currentTimeMillis() - this.connection.lastActivity > 500L) {
               this.connection.handler.onClosed();
            } else {
               this.connection.handler.onFailed();
            }
         }

         if(Connection2.getSocket(this.connection) != null) {
            Connection2.closeSocket(this.connection);
         }
      }

   }
}
