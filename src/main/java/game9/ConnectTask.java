/*
 * Opens a socket connection for Connection2 on its own thread and wires up its streams and worker
 * threads. run starts a ConnectTimeout thread and opens the socket. It sets the output and input
 * streams before starting the send and receive loops that use them, then sends the opening -40
 * packet, records the host and port, and calls onConnected. On failure it shows a message and
 * waits half a second; unless aborted was set meanwhile, it then closes the connection and calls
 * onConnectFailed.
 */
package game9;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class ConnectTask implements Runnable
{
    private final String host;
    private int port;
    final Connection2 owner;

    ConnectTask(Connection2 connection2, final String host, final int port) {
        this.owner = connection2;
        this.host = host;
        this.port = port;
    }

    @Override
    public final void run() {
        // Reset first so that a flag left over from an earlier attempt does not suppress this
        // attempt's failure report.
        Connection2.aborted = false;
        new Thread(new ConnectTimeout(this)).start();
        this.owner.connecting = true;
        this.owner.active = true;
        try {
            String url = this.host;
            int port = this.port;
            String host = url;
            final ConnectTask connectTask = this;
            url = new StringBuffer("socket://").append(host).append(":").append(port).toString();
            Connection2.setSocket(connectTask.owner, (SocketConnection)Connector.open(url));
            Connection2.setOutput(connectTask.owner, ((OutputConnection)Connection2.getSocket(connectTask.owner)).openDataOutputStream());
            connectTask.owner.input = ((InputConnection)Connection2.getSocket(connectTask.owner)).openDataInputStream();
            new Thread(Connection2.getSendLoop(connectTask.owner)).start();
            connectTask.owner.receiveThread = new Thread(new ReceiveLoop(connectTask.owner));
            connectTask.owner.receiveThread.start();
            // ReceiveLoop compares against this time: a link lost within 500 ms counts as a failed
            // connect, and a later loss counts as a disconnect.
            connectTask.owner.connectTime = System.currentTimeMillis();
            Connection2.sendPacket(connectTask.owner, new DataBuffer((byte)(-40)));
            connectTask.owner.connecting = false;
            Connection2.lastHost = host;
            Connection2.lastPort = port;
            owner.listener.onConnected();
        }
        catch (Exception e) {
            try {
                GameMain.showMessage(Strings.connectFailed);
                Thread.sleep(500L);
            }
            catch (InterruptedException ignored) {
            }
            if (Connection2.aborted) {
                return;
            }
            if (this.owner.listener != null) {
                this.owner.close();
                this.owner.listener.onConnectFailed();
            }
        }
    }
}
