/*
 * Connects a Connection2 to host:port on a worker thread. It opens the socket and streams first,
 * then starts the reader threads, sends a first packet and calls onConnected. A ConnectWatcher
 * thread runs alongside. On failure a message is shown, and the owner is reset and notified when a
 * listener is set and the attempt was not cancelled.
 */
package game6;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import game6.code.main.GameCanvas;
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
		// Cleared before the watcher starts, so a cancel left from an earlier attempt cannot
		// silence this attempt's error report.
		Connection2.cancelled = false;
		(new Thread(new ConnectWatcher(this))).start();
		owner.connecting = true;
		owner.active = true;
		try {
			final String host = this.host;
			int port = this.port;
			String url = new StringBuffer("socket://").append(host).append(":")
					.append(port).toString();
			// The socket must be stored first, since both stream openings fetch it back through
			// getConnection.
			Connection2.setSocket(owner, (SocketConnection) Connector.open(url));
			Connection2.setOutput(owner, ((OutputConnection) Connection2
					.getConnection(owner)).openDataOutputStream());
			owner.input = ((InputConnection) Connection2
					.getConnection(owner)).openDataInputStream();
			(new Thread(Connection2.createReader(owner))).start();
			owner.readThread = new Thread(new ReadLoop(owner));
			owner.readThread.start();
			// Stamped before the first send; ReadLoop compares against it to choose between
			// onError and onClosed.
			owner.lastActivity = System.currentTimeMillis();
			Connection2.sendPacket(owner, new DataBuffer((byte) -40));
			owner.connecting = false;
			Connection2.lastHost = host;
			Connection2.lastPort = port;
			owner.listener.onConnected();
		} catch (Exception e) {
			try {
				GameCanvas.showOkMessage(Strings.connectFailedMessage);
				Thread.sleep(500L);
			} catch (InterruptedException ignored) {
			}
			if (Connection2.cancelled) return;
			if (owner.listener != null) {
				owner.reset();
				owner.listener.onError();
			}
		}

	}
}
