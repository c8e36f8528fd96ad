/*
 * Wraps a byte array in a DataInputStream and forwards primitive reads to it, and close shuts the
 * stream selected by the writing flag. openStream is a separate helper that opens a named
 * resource.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader
{
	private DataInputStream input;

	private DataOutputStream out;

	private boolean writing;

	public DataReader(byte[] data, boolean write)
	{
		input = null;
		out = null;
		writing = false;

		input = new DataInputStream(new ByteArrayInputStream(data));
	}

	public final DataInputStream getInput()
	{
		return input;
	}

	/**
	 * Like the other read methods, this throws IOException, including EOFException once the array
	 * is exhausted.
	 */
	public final boolean readBoolean() throws IOException
	{
		return input.readBoolean();
	}

	public final String readUTF() throws IOException
	{
		return input.readUTF();
	}

	public final short readShort() throws IOException
	{
		return input.readShort();
	}

	public final void close() throws IOException
	{
		if(writing)
		{
			out.close();
		}
		else
		{
			input.close();
		}
	}

	public final byte readByte() throws IOException
	{
		return input.readByte();
	}
	
	public static InputStream openStream(String path)
	{
		InputStream stream = null;
		try
		{
			// Any exception while opening leaves stream null, so callers must check the result for
			// null.
			stream = GameUtil.openResource(path);
		}
		catch(Exception e)
		{
			new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
		}
		return stream;
	}

}
