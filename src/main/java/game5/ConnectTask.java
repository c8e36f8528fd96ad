/*
 * Opens the game socket on a background thread. It builds a socket URL from host and port, opens
 * the data streams, starts the two reader threads, sends the opening packet and tells the handler
 * it is connected. A watchdog thread starts first. The shared Connection2.aborted flag lets a
 * failed attempt end quietly when it was abandoned.
 */
package game5;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;
import game5.code.main.MainCanvas;

public final class ConnectTask implements Runnable {

    private final String host;

    private int port;

    final Connection2 connection;

    ConnectTask(Connection2 connection2, String host, int port) {
        this.connection = connection2;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // Reset before the watchdog starts, so a flag left by an earlier attempt cannot stop this
        // one from reporting failure.
        Connection2.aborted = false;
        new Thread(new WatchdogTask(this)).start();

        this.connection.connecting = true;
        this.connection.running = true;
        try {
            String host = this.host;
            int port = this.port;
            String addr = host;
            ConnectTask task = this;
            String url = "socket://" + addr + ":" + port;
            Connection2.setSocket(task.connection, (SocketConnection) Connector.open( url ));

            Connection2.setOutput(task.connection, ((OutputConnection) Connection2.getSocket(task.connection)).openDataOutputStream());
            // Both streams must exist before the reader threads start, since MessageReader reads
            // connection.input.
            task.connection.input = ((InputConnection) Connection2.getSocket(task.connection)).openDataInputStream();
            new Thread(Connection2.readerTask(task.connection)).start();
            task.connection.readerThread = new Thread(new MessageReader(task.connection));
            task.connection.readerThread.start();
            task.connection.lastActivity = System.currentTimeMillis();
            // Tag -40 opens the handshake; MessageReader takes an incoming -40 packet as the key
            // table and turns on decoding.
            Connection2.sendPacket(task.connection, new PacketStream((byte) -40));

            task.connection.connecting = false;
            Connection2.lastHost = host;
            Connection2.lastPort = port;
            this.connection.handler.onConnected();
        } catch (Exception illegalargumentexception) {
            try {
                // Any failure shows the error and waits 500 ms; an aborted attempt then returns
                // without disconnecting or calling the handler.
                MainCanvas.showOk(Strings.connectFailed);
                Thread.sleep(500L);
            } catch (InterruptedException interruptedexception) {
            }
            if (Connection2.aborted)
                return;
            
            if (this.connection.handler != null) {
                this.connection.disconnect();
                this.connection.handler.onDisconnected();
            }
        }
    }
}
