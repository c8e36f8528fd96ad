/*
 * Wraps a byte payload tagged with a one-byte type, either for reading or for writing. The
 * package-private constructor passes the given bytes to a DataReader, whose stream getInput
 * exposes. The type-only constructor builds an in-memory DataOutputStream, and toByteArray returns
 * the bytes written to it. close shuts whichever side exists and swallows any IOException.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteStream {
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;
    public byte type;
    private DataReader reader;

    ByteStream(byte type, byte[] data) {
        this.buffer = null;
        this.output = null;
        this.reader = null;
        this.type = type;
        new ByteArrayInputStream(data);
        this.reader = new DataReader(data, false);
    }

    public ByteStream(byte type) {
        this.buffer = null;
        this.output = null;
        this.reader = null;
        this.type = type;
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
    }

    public ByteStream() {
        this.buffer = null;
        this.output = null;
        this.reader = null;
    }

    /**
     * Works only on a stream made with the type-only constructor, because buffer is null in the
     * other two.
     */
    public final byte[] toByteArray() {
        return this.buffer.toByteArray();
    }

    /**
     * Works only on a stream built from data, because reader is null in the other two
     * constructors.
     */
    public final DataInputStream getInput() {
        return this.reader.getInput();
    }

    public final DataOutputStream getOutput() {
        return this.output;
    }

    public final void close() {
        try {
            if (this.reader != null) {
                this.reader.close();
            }
            if (this.output == null) return;
            this.output.close();
            return;
        }
        catch (IOException e) {
            return;
        }
    }
}
