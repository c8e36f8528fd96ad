/*
 * Runs on its own thread, sending queued packets in arrival order while connection.running is true
 * and only while connection.ready is set, then sleeping 10 ms per pass. Other threads add or clear
 * packets through enqueue and clearQueue.
 */
package game9;

import java.io.IOException;
import java.util.Vector;

/**
 * 数据包发送线程：连接运行期间，在连接就绪时依次发送队列中的数据包。
 */
public final class PacketPump implements Runnable {
	private Connection2 connection;
	private final Vector packets;

	public PacketPump(Connection2 conn) {
		this.connection = conn;
		this.packets = new Vector();
	}

	public final void enqueue(DataBuffer pkt) {
		this.packets.addElement(pkt);
	}

	public final void run() {
		try {
			while (this.connection.running) {
				if (this.connection.ready) {
					while (this.packets.size() > 0) {
						DataBuffer pkt = (DataBuffer) this.packets.elementAt(0);
						this.packets.removeElementAt(0);
						Connection2.writePacket(this.connection, pkt);
					}
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException ex) {
					// ignore
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// An IOException ends the loop while running is still true, so output and socket are
		// closed here; when running went false the method returns without closing them.
		try {
			if (!this.connection.running) {
				return;
			}
			if (this.connection.output != null) {
				this.connection.output.close();
			}
			if (Connection2.getSocket(this.connection) == null) {
				return;
			}
			Connection2.closeSocket(this.connection);
		} catch (Exception ex) {
			// ignore intentionally
		}
	}

	public final void clearQueue() {
		this.packets.removeAllElements();
	}
}
