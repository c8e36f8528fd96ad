/*
 * Background loop that sends queued packets over a Connection2 in the order they were enqueued. It
 * polls every 10 ms while the connection's running flag holds, and drains the whole queue only
 * while the connection is connected. When the loop ends or a send throws, it stops the reader and
 * closes the socket if the connection still counts as running.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class PacketWriter implements Runnable
{
	private final Vector queue;
    private Connection2 connection;

    public PacketWriter(Connection2 conn)
    {
        connection = conn;
        queue = new Vector();
    }
    
    public final void enqueue(Packet pkt)
    {
        queue.addElement(pkt);
    }

    public final void run()
    {
        try
        {
            while(connection.running)
            {
                if(connection.connected)
                {
                    // Each packet is taken off the head before it is sent, so a packet whose send
                    // throws is not retried.
                    while(queue.size() > 0)
                    {
                        Packet pkt = (Packet)queue.elementAt(0);
						queue.removeElementAt(0);
                        Connection2.sendPacket(connection, pkt);
                    }
                }
                try
                {
                    Thread.sleep(10L);
                } catch(InterruptedException _ex) { }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        try
        {
            if(!connection.running) return;
		    
			if(connection.reader != null)
			{
				connection.reader.stop();
			}
			if(Connection2.getSocket(connection) == null) return;
            
			Connection2.closeSocket(connection);
        }
        catch(Exception _ex) 
        { 
            return;
        }
    }

    public final void clearQueue()
    {
        queue.removeAllElements();
    }
	
}
