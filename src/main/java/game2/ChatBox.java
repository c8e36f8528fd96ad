/*
 * One chat conversation. Incoming text is word-wrapped to the chat frame width, and each wrapped
 * line is stored in messages as a Tooltip. contentHeight is then recomputed as the scrollable
 * overflow. Conversations in mode 0 get an input Bubble along the bottom of the frame. A message
 * that arrives while another conversation is shown marks this one alerted with a random shake
 * value, unless it is the system conversation.
 */
package game2;

import game2.code.main.GameMain;

public final class ChatBox
{
	public String title;
	public byte shakeFlag;
	public boolean alerted;
	public Bubble bubble;
	public byte mode;
	public int contentHeight;
	public ObjectList messages;

	public ChatBox(String title, byte mode)
	{
		messages = new ObjectList();
		shakeFlag = -1;
		alerted = false;
		this.mode = 0;
		contentHeight = 0;

		this.title = title;
		this.mode = mode;
		

		// The bubble sits above the frame bottom, with a margin of 3 pixels in compact mode and 10
		// otherwise.
		if(this.mode==0)
		{
			bubble = new Bubble(GameMain.chatFrame.x, (GameMain.chatFrame.y+GameMain.chatFrame.height)-(Bubble.preferredHeight()+ (GameMain.compactMode?3:10)), GameMain.chatFrame.width, 30);

			bubble.visible = true;
		}
	}

	public final void addMessage(final String text, final String senderId)
	{
		if(text.length()>0)
		{

			final String[] lines = TextRenderer.defaultFont.wrap(text, GameMain.chatFrame.width - (GameMain.chatFrame.padding << 1) - 8);
			// compareTo returns 0 for equal strings, so type 1 marks the local player's own lines
			// and 0 marks everyone else's.
			final byte type = (byte)((senderId.compareTo(GameState.player.name) == 0)?1:0);
			final Tooltip[] items;

			if ((items = toItems(lines, type)) != null)
			{
				for (int e = 0; e < items.length; ++e)
				{
					messages.add(items[e]);
				}
			}

			updateHeight();

			// Only the conversation currently on screen scrolls, and it scrolls by the number of
			// wrapped lines just added.
			if(this.contentHeight > 0 && ChatScreen.currentConversation != null )
			{
				if(ChatScreen.currentConversation==this)
				{
					GameMain.chatFrame.scroll(lines.length);
				}
			}
			
			if(ChatScreen.currentConversation!=null && ChatScreen.currentConversation!=this&&this.title.compareTo(Strings.systemTitle)!=0)
			{
				alerted = true;
				shakeFlag = (byte)MathUtil.randomRange(1,11);
			}

		}
	}

	public final void updateHeight()
	{
		int i = (messages.size() * GameMain.fontHeight);


		// The overflow is the total line height minus the visible area: frame height less title
		// bar, less a 10-pixel margin, less bubble height plus 2 in mode 0. For example, 12 lines
		// at font height 10 against a visible area of 100 gives 20.
		contentHeight = i - ( (GameMain.chatFrame.height-GameMain.titleBarHeight) -10-(mode==0?Bubble.preferredHeight()+2:0) );
		if(contentHeight<0)
		{
			contentHeight = 0;
		}
	}

	public static Tooltip[] toItems(final String[] lines, final byte type)
	{
		// Returning null for no lines makes addMessage add nothing.
		if (lines == null || lines.length == 0)
		{
			return null;
		}
		final Tooltip[] items = new Tooltip[lines.length];
		for (int i = 0; i < lines.length; ++i)
		{
			items[i] = new Tooltip(lines[i], type);
		}
		return items;
	}
}
