package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wraps either a writer (tag only) or a reader (tag plus data). Only the streams for that mode are
 * created.
 */
public final class DataBuffer {
   private ByteArrayOutputStream byteOut = null;
   private DataOutputStream dataOut = null;
   private DataReader inputStream = null;
   public byte tag;

   public DataBuffer() {
   }

   public DataBuffer(byte tag) {
      this.tag = tag;
      this.byteOut = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.byteOut);
   }

   DataBuffer(byte tag, byte[] data) {
      this.tag = tag;
      // This stream is not used; reading goes through DataReader.
      new ByteArrayInputStream(data);
      this.inputStream = new DataReader(data, false);
   }

   public final byte[] toBytes() {
      // toBytes and output are for the writer; openInput is for the reader.
      return this.byteOut.toByteArray();
   }

   public final DataInputStream openInput() {
      return this.inputStream.getInput();
   }

   public final DataOutputStream output() {
      return this.dataOut;
   }

   public final void close() {
      try {
         if (this.inputStream != null) {
            this.inputStream.close();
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
