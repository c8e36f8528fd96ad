/*
 * Wraps either an in-memory DataOutputStream for writing or a DataReader over given bytes for
 * reading, depending on the constructor, together with a tag byte. toBytes works only after the
 * writing constructor and openInput only after the reading one. The no-argument form has neither
 * stream.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StreamBuffer {
   public byte tag;
   private ByteArrayOutputStream buffer = null;
   private DataOutputStream output = null;
   private DataReader input = null;

   public StreamBuffer() {
   }

   public StreamBuffer(byte tag) {
      this.tag = tag;
      this.buffer = new ByteArrayOutputStream();
      this.output = new DataOutputStream(this.buffer);
   }

   StreamBuffer(byte tag, byte[] bytes) {
      this.tag = tag;
      new ByteArrayInputStream(bytes);
      this.input = new DataReader(bytes, false);
   }

   public final byte[] toBytes() {
      // DataOutputStream writes straight through to the byte array, so no flush is needed first.
      return this.buffer.toByteArray();
   }

   public final DataInputStream openInput() {
      return this.input.getInput();
   }

   public final DataOutputStream getOutput() {
      return this.output;
   }

   public final void close() {
      try {
         if(this.input != null) {
            this.input.close();
         }

         if(this.output == null) {
            return;
         }

         this.output.close();
      } catch (IOException e) {
      }

   }
}
