/*
 * Holds one chat entry's counters and text; the instance initializer zeroes kind and flags.
 */
package game9;

public final class ChatInfo {
	public byte kind;
	public short flags;
	public String title;
	public String lastMessage;
	public int unread;
	public int messageCount;

	{
		this.kind = 0;
		this.flags = 0;
	}
}
