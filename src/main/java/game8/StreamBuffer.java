/*
 * Wraps either a write side or a read side for serialised data, tagged with a type byte. The
 * one-byte constructor builds an in-memory output stream; the package constructor wraps given
 * bytes in a DataReader; the no-argument one builds neither. Calling toByteArray or openOutput
 * without the write side, or openInput without the read side, throws NullPointerException.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StreamBuffer {
    public byte type;
    private ByteArrayOutputStream byteBuffer;
    private DataOutputStream dataOut;
    private DataReader dataIn;

    public StreamBuffer() {
        this.byteBuffer = null;
        this.dataOut = null;
        this.dataIn = null;
    }

    public StreamBuffer(byte type) {
        this.byteBuffer = null;
        this.dataOut = null;
        this.dataIn = null;
        this.type = type;
        this.byteBuffer = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.byteBuffer);
    }

    StreamBuffer(byte type, byte[] data) {
        this.byteBuffer = null;
        this.dataOut = null;
        this.dataIn = null;
        this.type = type;
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        this.dataIn = new DataReader(data, false);
    }

    /**
     * Returns everything written so far through openOutput's stream.
     */
    public final byte[] toByteArray() {
        return this.byteBuffer.toByteArray();
    }

    /**
     * Hands out the DataReader's input, so every call shares one read position.
     */
    public final DataInputStream openInput() {
        return this.dataIn.getInput();
    }

    public final DataOutputStream openOutput() {
        return this.dataOut;
    }

    /**
     * Closes whichever side exists; an IOException from either close is swallowed, and if the read
     * side throws, the write side stays open.
     */
    public final void close() {
        try {
            if (this.dataIn != null) {
                this.dataIn.close();
            }
            if (this.dataOut != null) {
                this.dataOut.close();
            }
        } catch (IOException e) {
        }
    }
}
