/*
 * Wraps a byte array in a DataInputStream and offers typed reads of booleans, shorts, bytes and
 * modified UTF strings, all taken from one shared position. openStream separately loads a resource
 * stream by path.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
    private DataInputStream input;
    private DataOutputStream output;

    private boolean closed = false;

    /**
     * Reads start at the first byte of data, and each read advances the position, so fields must
     * be read in the order they were written.
     */
    public DataReader(byte[] data, boolean readOnly) {
        input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream getInput() {
        return input;
    }

    public final boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    /**
     * readUTF expects a two-byte length prefix followed by modified UTF-8 bytes, and throws
     * EOFException if fewer bytes remain.
     */
    public final String readString() throws IOException {
        return input.readUTF();
    }

    public final short readShort() throws IOException {
        return input.readShort();
    }

    public final void close() throws IOException {
        if (closed) {
            output.close();
        } else {
            input.close();
        }
    }

    public final byte readByte() throws IOException {
        return input.readByte();
    }

    /**
     * Any exception from getResourceStream yields null instead, so callers must check the result.
     */
    public static InputStream openStream(String path) {
        try {
            return SystemUtil.getResourceStream(path);
        } catch (Exception e) {
            String uh;
            uh = "LOI readFile MYSTREAM : " + path + " : " + e.toString();
            return null;
        }
    }
}
