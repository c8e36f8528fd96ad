/*
 * Reads booleans, bytes, shorts and UTF strings from an in-memory byte array through a
 * DataInputStream, and separately opens resources by path. Each read throws an IOException once
 * the data runs out.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader
{
    private DataInputStream input;
    private DataOutputStream output;
    private boolean isWriter;
    
    public StreamReader(final byte[] data, final boolean isWriter) {
        this.isWriter = false;
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }
    
    public final DataInputStream getInput() {
        return this.input;
    }
    
    public final boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }
    
    public final String readString() throws IOException {
        // readUTF expects a two-byte length ahead of the modified UTF-8 bytes.
        return this.input.readUTF();
    }
    
    public final short readShort() throws IOException {
        return this.input.readShort();
    }
    
    public final void close() throws IOException {
        if (this.isWriter) {
            this.output.close();
            return;
        }
        this.input.close();
    }
    
    public final byte readByte() throws IOException {
        return this.input.readByte();
    }
    
    public static InputStream openStream(final String path) {
        try {
            // Any exception while opening yields null, so callers have to check for null before
            // reading.
            return Util.openResource(path);
        }
        catch (Exception ex) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(ex.toString()).toString();
            return null;
        }
    }
}
