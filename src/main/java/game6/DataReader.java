/*
 * Reads typed values from an in-memory byte array through a DataInputStream, which uses Java's
 * big-endian data format. It also offers a helper that opens a named resource as a stream.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader{

    private DataInputStream input;
    private DataOutputStream output;
    private boolean useOutput = false;
    
    public DataReader(byte[] data, boolean useOutput){
        
        input = new DataInputStream(new ByteArrayInputStream(data));
        
    }//end constructor
    
    public final DataInputStream getInput(){
        return input;
    }
    
    public final boolean readBoolean() throws IOException{
        
        return input.readBoolean();
        
    }
    
    public final String readString() throws IOException{

        // Strings use the modified UTF-8 form with a two-byte length prefix, as written by
        // DataOutputStream.writeUTF.
        return input.readUTF();

    }

    public final short readShort() throws IOException{

        return input.readShort();

    }
    
    public final void close() throws IOException{
        
        if (useOutput){
            output.close();
        }else{
            input.close();
        }
        
    }
    
    public final byte readByte() throws IOException{
        
        return input.readByte();
        
    }

    /**
     * Any exception while opening gives null rather than a thrown error, so callers must check the
     * result.
     */
    public static InputStream openStream(String path){
        try{
            return ResourceUtil.openResource(path);
        }catch (Exception e){
            (new StringBuffer()).append("LOI readFile MYSTREAM : ").append(path).append(" : ").append(e.toString()).toString();
            return null;
        }
    }

    
}//end DataReader class
