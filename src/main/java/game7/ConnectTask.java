/*
 * Opens a socket connection on its own thread, puts its streams into the shared Connection2 state
 * and starts the sender and reader threads. It then requests the session key and tells the
 * listener it is connected. If setup fails, it shows an error, waits briefly and reports an error,
 * unless a stop was requested in the meantime.
 */
package game7;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import game7.code.main.GameCanvas;
import javax.microedition.io.Connector;

public final class ConnectTask implements Runnable
{
	private final String	host;
	private int				port;
	final Connection2		connection;

	ConnectTask(Connection2 connection, String host, int port)
	{
		this.connection = connection;
		this.host = host;
		this.port = port;
	}

	public final void run()
	{
		Connection2.stopping = false;
		new Thread(new ConnectWatcher(this)).start();

		connection.connecting = true;
		connection.active = true;
		try
		{
			String url = "socket://" + host + ":" + port;

			Connection2.setSocket(connection, (SocketConnection) Connector.open(url));
			Connection2.setOutput(connection, ((OutputConnection) Connection2.getSocket(connection)).openDataOutputStream());
			connection.input = ((InputConnection) Connection2.getSocket(connection)).openDataInputStream();

			// Both streams exist before these threads start, because the reader reads
			// connection.input straight away.
			new Thread(Connection2.getSender(connection)).start();
			connection.readerThread = new Thread(new MessageReader(connection));
			connection.readerThread.start();
			connection.lastActivity = System.currentTimeMillis();

			// This is sent after the reader is running, so the KEY reply that turns on decryption
			// is read by it.
			Connection2.writePacket(connection, new DataBuffer(MessageTypes.KEY));

			connection.connecting = false;

			Connection2.lastHost = host;
			Connection2.lastPort = port;

			connection.listener.onConnected();
		}
		catch (Exception e)
		{
			try
			{
				GameCanvas.showOk(Strings.connectError);
				Thread.sleep(500L);
			}
			catch (InterruptedException ex)
			{
			}

			// A stop requested during setup ends the task without disconnecting or reporting an
			// error.
			if (Connection2.stopping)
			{
				return;
			}
			if (connection.listener != null)
			{
				connection.disconnect();
				connection.listener.onError();
			}
		}
	}
}
