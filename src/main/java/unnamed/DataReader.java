/*
 * Wraps a byte array in a DataInputStream and exposes its big-endian readers for booleans, bytes,
 * shorts and modified UTF-8 strings; each read throws IOException when the data runs out.
 * openStream is a separate helper that delegates to Util.openStream and returns null instead of
 * throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads binary data from a byte array.
 */
public final class DataReader {
	private DataInputStream input;
	private DataOutputStream output;
	private boolean closed = false;

	public DataReader(byte[] data, boolean writeMode) {
		input = new DataInputStream(new ByteArrayInputStream(data));
	}

	public final DataInputStream getInput() {
		return input;
	}

	public final boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	/**
	 * readUTF expects a two-byte length prefix followed by that many modified UTF-8 bytes.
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


	public static InputStream openStream(String path) {
		try {
			return Util.openStream(path);
		} catch (Exception e) {
			new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
			return null;
		}
	}
}
