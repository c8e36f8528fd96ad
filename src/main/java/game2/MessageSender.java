/*
 * Sends queued packets over an EffectManager connection from a background loop. enqueue appends
 * packets, and run sends them oldest first whenever the connection reports it is ready to send.
 * run polls every 10 ms until the connection drops or a send throws IOException.
 */
package game2;

import java.io.IOException;
import java.util.Vector;

public final class MessageSender implements Runnable {

	private EffectManager connection;

	private final Vector queue;

	public MessageSender(EffectManager connection)
	{
		this.connection = connection;
		queue = new Vector();
	}

	public final void enqueue(StreamBuffer packet)
	{
		queue.addElement(packet);
	}
	
	@Override public final void run()
	{
		try
		{
			do
			{
				if (!connection.connected)
					break;

				if (connection.sendReady)
				{
					while (queue.size() > 0)
					{
						StreamBuffer packet = (StreamBuffer)queue.elementAt(0);
						queue.removeElementAt(0);
						EffectManager.sendMessage(connection, packet);
					}

				}
				try
				{
					Thread.sleep(10L);
				}
				catch (InterruptedException interruptedexception) { }
			}
			while (true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// This is reached after a disconnect or an IOException. Only a link that still reports
		// connected, which is the send-failure case, notifies its handler and is cleaned up when
		// it has a session.
		if (!connection.connected)
			return;
		try
		{
			if (connection.handler != null)
				connection.handler.onDisconnect();
			if (EffectManager.getSession(connection) == null)
				return;
			EffectManager.cleanup(connection);
		}
		catch (Exception exception) { }
	}

	public final void clearQueue()
	{
		queue.removeAllElements();
	}
}
