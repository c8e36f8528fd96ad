/*
 * Wraps a DataInputStream over a byte array and forwards typed reads of booleans, strings, shorts
 * and bytes. Any read past the end of the data throws IOException. A static helper also opens
 * named resources.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
    private DataInputStream input;
    private DataOutputStream output;
    private boolean writing = false;

    public DataReader(byte[] data, boolean writeMode) {
        // Reads start at the first byte of the given array.
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream getInput() {
        return this.input;
    }

    public final boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }

    /**
     * readUTF expects a two-byte length prefix followed by modified UTF-8 bytes.
     */
    public final String readString() throws IOException {
        return this.input.readUTF();
    }

    public final short readShort() throws IOException {
        return this.input.readShort();
    }

    /**
     * Close closes whichever stream the writing flag selects.
     */
    public final void close() throws IOException {
        if (this.writing) {
            this.output.close();
        } else {
            this.input.close();
        }
    }

    public final byte readByte() throws IOException {
        return this.input.readByte();
    }

    /**
     * Any exception from ResourceUtil.openResource is caught and turned into a null return, so
     * callers must check for null.
     */
    public static InputStream openStream(String string) {
        try {
            return ResourceUtil.openResource(string);
        } catch (Exception exception) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(string).append(" : ").append(exception.toString()).toString();
            return null;
        }
    }
}
