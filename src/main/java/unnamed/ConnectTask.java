/*
 * Opens a socket connection to the given host and port on its own thread and wires its data
 * streams into the owning Connection2. It then starts the writer thread, a ReceiverTask thread and
 * a TimeoutTask thread, and sends a packet of type -40 before telling the listener it is
 * connected. On any exception it shows a failure message and waits half a second. Unless the
 * attempt was aborted in the meantime, it then closes the owner and reports an error.
 */
package unnamed;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class ConnectTask implements Runnable {
    private final String host;
    private int port;
    final Connection2 owner;

    ConnectTask(Connection2 owner, String host, int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // Cleared at the start of each attempt, because the failure path returns without any
        // callback when this flag is set.
        Connection2.aborted = false;
        new Thread(new TimeoutTask(this)).start();
        owner.connecting = true;
        owner.alive = true;
        try {
            String url = "socket://" + host + ":" + port;
            Connection2.setSocket(owner, (SocketConnection)Connector.open(url));
            Connection2.setOutput(owner, ((OutputConnection) Connection2.getSocket(owner)).openDataOutputStream());
            owner.input = ((InputConnection) Connection2.getSocket(owner)).openDataInputStream();
            new Thread(Connection2.createWriter(owner)).start();
            owner.receiverThread = new Thread(new ReceiverTask(owner));
            owner.receiverThread.start();
            // ReceiverTask compares this timestamp with the time the link drops to choose between
            // onDisconnected and onError.
            owner.lastActivity = System.currentTimeMillis();
            Packet init = new Packet((byte) -40);
            Connection2.send(owner, init);
            owner.connecting = false;
            // These are recorded only after the first packet was sent without an exception.
            Connection2.lastHost = host;
            Connection2.lastPort = port;
            owner.listener.onConnected();
        } catch (Exception e) {
            try {
                code.main.Game.showMessage(Strings.connectFailed);
                Thread.sleep(500);
            } catch (InterruptedException f) {
            }
            if (Connection2.aborted) {
                return;
            }
            if (owner.listener != null) {
                owner.close();
                owner.listener.onError();
            }
        }
    }
}
