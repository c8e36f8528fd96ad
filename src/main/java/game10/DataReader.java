/*
 * Wraps a byte array in a DataInputStream and passes each read straight to it, so values must be
 * read in the order they were written. openStream is a separate static helper that opens a named
 * resource through Util.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader
{

	private DataInputStream	input;
	private DataOutputStream output;
	private boolean closed = false;

	public DataReader(byte[] data, boolean flag) {
		input = new DataInputStream(new ByteArrayInputStream(data));
	}

	public final DataInputStream getInput() {
		return input;
	}

	/**
	 * Each read throws EOFException once the array has no bytes left.
	 */
	public final boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	public final String readString() throws IOException {
		// readUTF expects a two-byte length prefix followed by modified UTF-8 bytes, so the string
		// must have been written with writeUTF.
		return input.readUTF();
	}

	public final short readShort() throws IOException {
		return input.readShort();
	}

	public final void close() throws IOException {
		// closes the output stream when the flag is set, otherwise the input stream
		if (closed) {
			output.close();
			return;
		}
		input.close();
	}

	public final byte readByte() throws IOException {
		return input.readByte();
	}
	
	public static InputStream openStream(String path)
	{
		InputStream is;
		try
		{
			is = Util.openStream(path);
		}
		catch (Exception e)
		{
			String s = new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
			is = null;
		}
		// Any exception while opening is caught, and the method then returns null, so callers must
		// check the result.
		return is;
	}
}
