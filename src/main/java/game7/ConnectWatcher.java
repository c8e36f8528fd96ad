package game7;

/**
 * Watches a connect attempt of ConnectTask: when the attempt is still running after the wait,
 * it is stopped, the connection is reset and the listener hears onError. ConnectTask then
 * reports nothing further (Connection2.stopping).
 */
final class ConnectWatcher implements Runnable
{
	private final ConnectTask task;

	ConnectWatcher(ConnectTask task)
	{
		this.task = task;
	}

	public final void run()
	{
		try
		{
			Thread.sleep(20000L);
		}
		catch (InterruptedException e)
		{
		}

		Connection2 connection = task.connection;
		if (!connection.connecting)
		{
			return;
		}
		Connection2.stopping = true;
		connection.disconnect();
		if (connection.listener != null)
		{
			connection.listener.onError();
		}
	}
}
