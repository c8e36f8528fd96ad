package game7;

import java.io.IOException;
import java.util.Vector;

/**Queues packets and writes them out through the connection from its own
 * thread.
 */
final public class PacketSender implements Runnable
{
    /**
     * FIFO of packets waiting to be written. Vector methods are synchronized, so enqueue() may run
     * on another thread.
     */
    final private Vector queue;

    /**This is the connection that is using this packetsender instance.
     */    
    private Connection2 connection;

    public PacketSender(Connection2 connection)
    {
        this.connection = connection;
        this.queue = new Vector();
    }

    /**This will put a packet into the queue.
     */    
    public final void enqueue(DataBuffer packet)
    {
        queue.addElement(packet);
    }

    /**Writes queued packets while the connection runs, then closes the
     * connection.
     */    
    public final void run()
    {
        try
        {
            // Polls every 10 ms while the connection runs. Packets are written only while
            // outputOpen is set; otherwise they stay queued.
            while (this.connection.running)
            {
                if (connection.outputOpen)
                {
                    while (queue.size() > 0)
                    {
                        final DataBuffer packet
                          = (DataBuffer)queue.elementAt(0);
                        
                        // Each packet is removed before it is written. If the write throws, that
                        // packet is lost and the loop ends.
                        queue.removeElementAt(0);
                        Connection2.writePacket(this.connection, packet);
                    }
                }
                
                try
                {
                    Thread.sleep(10L);
                }
                catch (InterruptedException ex)
                {
                    /* do nothing... */
                }
            }
        }
        
        catch (IOException ioex)
        {
            // An IOException ends the send loop and falls through to closing.
            ioex.printStackTrace();
        }
        
        try
        {
            // Stream and socket are closed only if running is still true. When running has already
            // gone false, nothing is closed here.
            if (! this.connection.running)
                return;

            if (this.connection.output != null)
                this.connection.output.close();

            if (Connection2.getSocket(this.connection) == null)
                return;

            Connection2.disconnect(this.connection);
        }
        catch (final Exception ex)
        {
            return;
        }
    }
    
    /**This dumps all queued packets without writing them.
     */    
    public final void clear()
    {
        // Queued packets are discarded unsent.
        queue.removeAllElements();
    }
}
