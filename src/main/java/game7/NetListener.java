package game7;

/**
 * Receiver of what the server connection (Connection2) reports: each incoming message but the
 * -40 key message, a finished connect, a failed connect or a lost link, and a link lost after
 * the first half second of the connection.
 */
public interface NetListener
{
	public void onPacket(DataBuffer message);
	public void onConnected();
	/**
	 * Called for a failed connect or a link lost within its first half second; later losses go to
	 * onTimeout.
	 */
	public void onError();
	public void onTimeout();
}
