/*
 * Thin reader over an in-memory byte array that delegates each read to a DataInputStream, plus a
 * helper that opens a resource stream. The constructor sets isWriter to false whatever the second
 * argument, so close always closes the input.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class  DataReader
{
    public DataReader(byte data[], boolean write)
    {
        isWriter = false;
        input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream getInput()
    {
        return input;
    }

    public final boolean readBoolean()
        throws IOException
    {
        return input.readBoolean();
    }

    /**
     * readUTF expects a two-byte length followed by modified UTF-8; like the other reads it throws
     * EOFException when the data runs out.
     */
    public final String readString()
        throws IOException
    {
        return input.readUTF();
    }

    public final short readShort()
        throws IOException
    {
        return input.readShort();
    }

    public final void close()
        throws IOException
    {
        if(isWriter)
            output.close();
        else
            input.close();
    }

    public final byte readByte()
        throws IOException
    {
        return input.readByte();
    }

    public static InputStream openStream(String path)
    {
        try
        {
            // Any exception from the lookup yields null, so callers must check the result.
            return GameUtil.getResourceStream(path);
        }
        catch(Exception exc)
        {
            new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(exc.toString()).toString();
            return null;
        }
    }

    private DataInputStream input;
    private DataOutputStream output;
    private boolean isWriter;
}
