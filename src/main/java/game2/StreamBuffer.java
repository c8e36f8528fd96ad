/*
 * Typed byte buffer with a write mode (byte array plus DataOutputStream) and a read mode
 * (DataReader over the given bytes). toBytes and openOutput need the write constructor, openInput
 * needs the read constructor, and the no-argument constructor sets up neither.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StreamBuffer {
   public byte type;
   private ByteArrayOutputStream bytes = null;
   private DataOutputStream output = null;
   private DataReader input = null;

   public StreamBuffer() {
   }

   public StreamBuffer(byte type) {
      this.type = type;
      this.bytes = new ByteArrayOutputStream();
      this.output = new DataOutputStream(this.bytes);
   }

   StreamBuffer(byte type, byte[] data) {
      this.type = type;
      new ByteArrayInputStream(data);
      this.input = new DataReader(data, false);
   }

   public final byte[] toBytes() {
      return this.bytes.toByteArray();
   }

   public final DataInputStream openInput() {
      return this.input.getInput();
   }

   public final DataOutputStream openOutput() {
      return this.output;
   }

   /**
    * Closes whichever side exists, ignoring IOException.
    */
   public final void close() {
      try {
         if(this.input != null) {
            this.input.close();
         }

         if(this.output != null) {
            this.output.close();
         }
      } catch (IOException e) {
         ;
      }

   }
}
