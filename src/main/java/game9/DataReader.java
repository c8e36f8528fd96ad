/*
 * Wraps a byte array in a DataInputStream and forwards single reads of booleans, bytes, shorts and
 * UTF strings to it, letting IOException reach the caller. openResource adds a helper that loads
 * resource streams without throwing.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
   private DataInputStream input;
   private DataOutputStream output;
   private boolean isWriter = false;

   /**
    * All reads share one stream position, so calls must follow the layout of the data in order.
    */
   public DataReader(byte[] data, boolean openForWrite) {
      this.input = new DataInputStream(new ByteArrayInputStream(data));
   }

   public final DataInputStream getInput() {
      return this.input;
   }

   public final boolean readBoolean() throws IOException {
      return this.input.readBoolean();
   }

   public final String readString() throws IOException {
      return this.input.readUTF();
   }

   public final short readShort() throws IOException {
      return this.input.readShort();
   }

   public final void close() throws IOException {
      if (this.isWriter) {
         this.output.close();
      } else {
         this.input.close();
      }

   }

   public final byte readByte() throws IOException {
      return this.input.readByte();
   }

   /**
    * Returns null instead of throwing when Resources.openResource fails for any reason, so callers
    * must null-check the stream.
    */
   public static InputStream openResource(String path) {
      try {
         return Resources.openResource(path);
      } catch (Exception e) {
         (new StringBuffer("LOI readFile MYSTREAM : ")).append(path).append(" : ").append(e.toString()).toString();
         return null;
      }
   }
}
