package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Network message: a type byte and a body. Wraps either a writer (type only) or a reader (type
 * plus data). Only the streams for that mode are created.
 */
public final class DataBuffer {
   private ByteArrayOutputStream byteOut = null;
   private DataOutputStream dataOut = null;
   private StreamReader reader = null;
   public byte type;

   public DataBuffer() {
   }

   public DataBuffer(byte type) {
      this.type = type;
      this.byteOut = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.byteOut);
   }

   DataBuffer(byte type, byte[] data) {
      this.type = type;
      // This stream is not used; reading goes through StreamReader.
      new ByteArrayInputStream(data);
      this.reader = new StreamReader(data, false);
   }

   public final byte[] toBytes() {
      // toBytes and getOutput are for the writer; openInput is for the reader.
      return this.byteOut.toByteArray();
   }

   public final DataInputStream openInput() {
      return this.reader.getInput();
   }

   public final DataOutputStream getOutput() {
      return this.dataOut;
   }

   public final void close() {
      try {
         if (this.reader != null) {
            this.reader.close();
         }

         if (this.dataOut == null) {
            return;
         }

         this.dataOut.close();
      } catch (IOException e) {
         return;
      }
   }
}
