/*
 * Sends queued StreamBuffer packets on its own thread. enqueue appends to a Vector. run polls
 * every 10 ms while the owning NetManager is running, and once the owner is ready it sends each
 * queued packet, oldest first, through NetManager.send. An IOException ends the loop; if the owner
 * is still running at that point, its stream is closed and its socket shut down.
 */
package game8;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender2 implements Runnable {

    private final Vector queue;
    private NetManager      owner;

    public PacketSender2(NetManager connection) {
        this.owner = connection;
        this.queue = new Vector();
    }

    public final void enqueue(StreamBuffer pkt) {
        this.queue.addElement(pkt);
    }

    public final void run() {
        try {
            while (this.owner.running) {
                // Packets stay queued until the owner is ready.
                if (this.owner.ready) {
                    while (this.queue.size() > 0) {
                        StreamBuffer pkt = (StreamBuffer) this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        NetManager.send(this.owner, pkt);
                    }
                }
                try { Thread.sleep(10L); } catch (InterruptedException interruptedexception) { }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            // A normal stop leaves the loop with running false and returns here, so the cleanup
            // below only follows an IOException.
            if (!this.owner.running) { return; }
            if (this.owner.stream != null) { this.owner.stream.close(); }
            if (NetManager.getSocket(this.owner) == null) { return; }
            NetManager.shutdown(this.owner);
        } catch (Exception exception) { }
    }

    /**
     * Drops every packet not yet sent.
     */
    public final void clearQueue() {
        this.queue.removeAllElements();
    }
}
