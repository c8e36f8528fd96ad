/*
 * Typed byte packet with two modes. The type-only constructor buffers outgoing data written
 * through getOutput and read back with getBytes. The type-and-bytes constructor reads through a
 * DataReader via openReader. close shuts whichever side exists and ignores IOException.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket {

    private ByteArrayOutputStream outBuffer = null;
    private DataOutputStream   outStream = null;
    public  byte               type;
    private DataReader         reader = null;

    // output / outgoing packet ctor
    public DataPacket(byte type) {
        this.type = type;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }

    public DataPacket() {
    }

    // incoming with bytes
    DataPacket(byte type, byte[] bytes) {
        this.type = type;
        new ByteArrayInputStream(bytes);
        this.reader = new DataReader(bytes, false);
    }

    /**
     * Needs the outgoing constructor; otherwise outBuffer is null. Returns a copy of the bytes
     * written so far.
     */
    public final byte[] getBytes() { return this.outBuffer.toByteArray(); }

    public final DataInputStream openReader() { return this.reader.getInput(); }

    public final DataOutputStream getOutput() { return this.outStream; }

    public final void close() {
        try {
            if (this.reader != null) {
                this.reader.close();
            }

            if (this.outStream == null) {
                return;
            }

            this.outStream.close();
        } catch (IOException e) {
        }
    }
}
