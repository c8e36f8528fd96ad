/*
 * Wraps a byte array in a DataInputStream and offers typed reads of a boolean, a UTF string, a
 * short and a byte. Each read passes any IOException on to the caller. openResource opens a
 * resource stream through GameUtil and returns null if that throws.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader
{
    private DataInputStream input;

    private DataOutputStream output;

    private boolean writeMode = false;

    /**
     * The flag argument is not used; only an input stream is set up.
     */
    public DataReader(byte[] data, boolean flag)
    {
        input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream getInput()
    {
        return input;
    }

    public final boolean readBool() throws IOException
    {
        return input.readBoolean();
    }

    public final String readString() throws IOException
    {
        // readUTF first reads a two-byte length and then that many bytes of modified UTF-8.
        return input.readUTF();
    }

    public final short readShort() throws IOException
    {
        return input.readShort();
    }

    public final void close() throws IOException
    {
        // writeMode is never set to true in this class, so close always closes the input stream.
        if (writeMode)
            output.close();
        else
            input.close();
    }

    public final byte readByte() throws IOException
    {
        return input.readByte();
    }

    public static InputStream openResource(String path)
    {
        // Any Exception from GameUtil ends with a null return rather than being passed on.
        InputStream stream;
        try
        {
            stream = GameUtil.openResource(path);
            return stream;
        }
        catch (Exception e)
        {
            new StringBuffer("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
            stream = null;
        }
        return stream;
    }
}
