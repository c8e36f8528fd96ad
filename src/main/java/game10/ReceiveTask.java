/*
 * Runs the reader loop for a Connection2, where each frame is a type byte, a length and a body.
 * Frames are read until isRunning turns false or a read fails. Once a type -40 key packet arrives,
 * later frames are decoded byte by byte through Connection2.decode. The key packet itself is
 * consumed here, and other packets go to the listener. When the loop ends on a connected owner,
 * the listener hears onTimeout or onDisconnected and the socket is dropped.
 */
package game10;

import java.io.IOException;

public final class ReceiveTask implements Runnable {
   private Connection2 owner;

   ReceiveTask(Connection2 owner) {
      this.owner = owner;
   }

   public final void run() {
      try {
         while(this.owner.isRunning()) {
            ++Connection2.readCount;
            byte type = this.owner.input.readByte();
            if(this.owner.encrypted) {
               type = Connection2.decode(this.owner, type);
            }

            int length;
            if(this.owner.encrypted) {
               // type 127 is followed by the real type and a four-byte length
               if(type == 127) {
                  byte realType = this.owner.input.readByte();
                  type = Connection2.decode(this.owner, realType);
                  byte[] lengthBytes = new byte[]{this.owner.input.readByte(), this.owner.input.readByte(), this.owner.input.readByte(), this.owner.input.readByte()};
                  // The four decoded bytes form a big-endian length; only this form can come out
                  // negative, which is rejected below.
                  length = Connection2.decode(this.owner, lengthBytes[3]) & 255 | (Connection2.decode(this.owner, lengthBytes[2]) & 255) << 8 | (Connection2.decode(this.owner, lengthBytes[1]) & 255) << 16 | (Connection2.decode(this.owner, lengthBytes[0]) & 255) << 24;
               } else {
                  byte high = this.owner.input.readByte();
                  byte low = this.owner.input.readByte();
                  length = (Connection2.decode(this.owner, high) & 255) << 8 | Connection2.decode(this.owner, low) & 255;
               }
            } else {
               // Before the key arrives, the length is a plain unsigned 16-bit value.
               length = this.owner.input.readUnsignedShort();
            }

            if(length < 0) {
               throw new IOException();
            }

            // the buffer grows as the data arrives instead of trusting the announced length up front
            byte[] data = new byte[Math.min(length, 4096)];
            int read = 0;
            int total = 0;

            // Stops at the announced length or at end of stream; a zero length yields an empty
            // body.
            while(read != -1 && total < length) {
               if(total == data.length) {
                  data = grow(data, total, length);
               }

               if((read = this.owner.input.read(data, total, data.length - total)) > 0) {
                  total += read;
                  this.owner.bytesRead += total + 5;
               }
            }

            if(this.owner.encrypted) {
               for(int i = 0; i < data.length; ++i) {
                  data[i] = Connection2.decode(this.owner, data[i]);
               }
            }

            ByteStream packet = new ByteStream(type, data);

            try {
               if(packet.type == -40) {
                  // key packet: each byte is chained with the previous one by XOR
                  byte keyLength = packet.input().readByte();
                  this.owner.key = new byte[keyLength];

                  for(int i = 0; i < keyLength; ++i) {
                     this.owner.key[i] = packet.input().readByte();
                  }

                  // After chaining, each key byte is the XOR of all raw bytes up to it, so raw 3,
                  // 5, 6 becomes 3, 6, 0.
                  for(int i = 0; i < this.owner.key.length - 1; ++i) {
                     this.owner.key[i + 1] ^= this.owner.key[i];
                  }

                  this.owner.encrypted = true;
                  continue;
               }

               this.owner.listener.onPacket(packet);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception ignored) {
      }

      if(this.owner.connected) {
         if(this.owner.listener != null) {
            // More than 500 ms since lastActivity counts as a timeout; anything less counts as a
            // plain disconnect.
            if(System.currentTimeMillis() - this.owner.lastActivity > 500L) {
               this.owner.listener.onTimeout();
            } else {
               this.owner.listener.onDisconnected();
            }
         }

         if(Connection2.getSocket(this.owner) != null) {
            Connection2.disconnect(this.owner);
         }

      }
   }

   /**
    * Jumps straight to the full length once the buffer exceeds half of it, and doubles otherwise;
    * for 10000 bytes, 4096 becomes 8192 and then 10000.
    */
   private static byte[] grow(byte[] data, int used, int length) {
      int capacity = data.length > length / 2 ? length : data.length * 2;
      byte[] grown = new byte[capacity];
      System.arraycopy(data, 0, grown, 0, used);
      return grown;
   }
}
