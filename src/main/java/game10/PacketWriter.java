/*
 * Sends packets on a background thread. Callers enqueue ByteStreams, and run polls every 10 ms
 * while connection.running is set; whenever the connection is ready it drains the queue oldest
 * first through Connection2.send. An IOException ends the loop, after which the stream and socket
 * are closed if the connection is still marked running.
 */
package game10;

import java.io.IOException;
import java.util.Vector;

public final class PacketWriter
implements Runnable {
    private final Vector queue;
    private Connection2 connection;

    public PacketWriter(Connection2 connection2) {
        this.connection = connection2;
        this.queue = new Vector();
    }

    public final void enqueue(ByteStream byteStream) {
        this.queue.addElement(byteStream);
    }

    public final void run() {
        try {
            while (this.connection.running) {
                // While the connection is not ready nothing is sent, and enqueued packets keep
                // accumulating.
                if (this.connection.ready) {
                    ByteStream byteStream;
                    while (this.queue.size() > 0) {
                        byteStream = (ByteStream)this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        Connection2.send(this.connection, byteStream);
                    }
                }
                try {
                    Thread.sleep(10L);
                    continue;
                }
                catch (InterruptedException interruptedException) {}
            }
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        try {
            // Closing happens only when running is still set, and any error raised while closing
            // is swallowed.
            if (!this.connection.running) {
                return;
            }
            if (this.connection.stream != null) {
                this.connection.stream.close();
            }
            if (Connection2.getSocket(this.connection) == null) {
                return;
            }
            Connection2.close(this.connection);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Drops every pending packet without sending it.
     */
    public final void clearQueue() {
        this.queue.removeAllElements();
    }
}
