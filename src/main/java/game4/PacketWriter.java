/*
 * Runs on its own thread as the outgoing side of a connection. Other code queues packets with
 * enqueue. While the connection is running, the loop wakes every 10 ms and, when flushing is set,
 * writes every queued packet in arrival order. A write IOException ends the loop. If the
 * connection is still marked running at that point, the stream is closed and the disconnect
 * handler runs.
 */
package game4;

import java.io.IOException;
import java.util.Vector;

public final class PacketWriter implements Runnable {
    /**
     * Vector methods are synchronized, so enqueue can be called from another thread.
     */
    private final Vector queue;
    private Connection2 connection;

    public PacketWriter(final Connection2 conn) {
        this.connection = conn;
        this.queue = new Vector();
    }

    public final void enqueue(final StreamBuffer packet) {
        this.queue.addElement(packet);
    }

    @Override
    public final void run() {
        try {
            while (this.connection.running) {
                if (this.connection.flushing) {
                    while (this.queue.size() > 0) {
                        final StreamBuffer packet = (StreamBuffer)this.queue.elementAt(0);
                        // Each packet is removed before it is written, so a failed write does not
                        // resend it.
                        this.queue.removeElementAt(0);
                        Connection2.writePacket(this.connection, packet);
                    }
                }
                try {
                    Thread.sleep(10L);
                }
                catch (InterruptedException ignored) {}
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A normal stop (running false) returns quietly; only a loop ended by an I/O error
            // while still running reaches the disconnect path.
            if (!this.connection.running) {
                return;
            }
            if (this.connection.stream != null) {
                this.connection.stream.close();
            }
            if (Connection2.getStream(this.connection) == null) {
                return;
            }
            Connection2.onDisconnect(this.connection);
        }
        catch (Exception ignored) {}
    }

    /**
     * Drops unsent packets.
     */
    public final void clear() {
        this.queue.removeAllElements();
    }
}
