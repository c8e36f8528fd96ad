package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader
{
    private DataInputStream myInputStream;
    private DataOutputStream myOutputStream;
    private boolean isWriter;
    
    /**
     * The flag argument is ignored: the reader is always built in read mode and the output stream
     * stays null.
     */
    public StreamReader(final byte[] array, final boolean isWriter) {
        this.isWriter = false;
        this.myInputStream = new DataInputStream(new ByteArrayInputStream(array));
    }
    
    public final DataInputStream getInput() {
        return this.myInputStream;
    }
    
    public final boolean readBoolean() throws IOException {
        return this.myInputStream.readBoolean();
    }
    
    public final String readString() throws IOException {
        return this.myInputStream.readUTF();
    }
    
    public final short readShort() throws IOException {
        return this.myInputStream.readShort();
    }
    
    /**
     * Closes whichever stream the mode says is in use; in read mode only the input stream.
     */
    public final void close() throws IOException {
        if (this.isWriter) {
            this.myOutputStream.close();
            return;
        }
        this.myInputStream.close();
    }
    
    public final byte readByte() throws IOException {
        return this.myInputStream.readByte();
    }
    
    /**
     * Returns null instead of throwing when the resource cannot be opened, so callers must check.
     * The built message is discarded.
     */
    public static InputStream openStream(final String s) {
        try {
            return Util.openResource(s);
        }
        catch (Exception ex) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(s).append(" : ").append(ex.toString()).toString();
            return null;
        }
    }
}
