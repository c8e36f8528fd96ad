/*
 * Holds one chat conversation: wrapped message lines, a title, and flags set when a message
 * arrives while another conversation is open. addMessage wraps text into ChatEntry lines via
 * createLines, then updateHeight recomputes how far the content overflows the chat panel, which
 * drives scrolling of the open conversation.
 */
package game4;

import game4.code.main.GameMain;

public final class  MessageBox
{
    public MessageBox(String title, byte type)
    {
        lines = new ObjectList();
        pendingState = -1;
        dismissed = false;
        contentHeight = 0;
        this.title = title;
        mode = type;
        if(mode == 0)
        {
            // In mode 0 the layout's top sits the default layout height plus 3 (compact) or 10
            // pixels above the panel's bottom edge.
            scrollBar = new Layout(GameMain.chatPanel.x, (GameMain.chatPanel.y + GameMain.chatPanel.height) - (Layout.defaultHeight() + (GameMain.compactLayout ? 3 : 10)), GameMain.chatPanel.width, 30);
            scrollBar.visible = true;
        }
    }

    public final void addMessage(String text, String speaker)
    {
        if(text.length() > 0)
        {
            // This local lines shadows the field, so lines.length below counts the wrapped lines
            // just added; text and speaker must be non-null.
            String lines[] = Font.standard.wrapText(text, (GameMain.chatPanel.width - (GameMain.chatPanel.padding << 1)) - 8);
            int self = 0;
            if(speaker.compareTo(GameScreen.player.name) == 0)
                self = 1;
            ChatEntry clines[];
            if((clines = createLines(lines, (byte)self)) != null)
            {
                for(int i = 0; i < clines.length; i++)
                    this.lines.add(clines[i]);

            }
            updateHeight();
            if(contentHeight > 0 && ChatScreen.currentConv != null && ChatScreen.currentConv == this)
                GameMain.chatPanel.scrollBy(lines.length);
            if(ChatScreen.currentConv != null && ChatScreen.currentConv != this && title.compareTo(Strings.defaultTitle) != 0)
            {
                dismissed = true;
                pendingState = (byte)Rand.range(1, 11);
            }
        }
    }

    public final void updateHeight()
    {
        // Pixel overflow past the visible area: 12 lines of 15 pixels in a 200-pixel panel with a
        // 20-pixel title and nonzero mode give 180 - 170 = 10.
        contentHeight = lines.size() * GameMain.lineHeight - ((GameMain.chatPanel.height - GameMain.titleHeight) - 10 - (mode != 0 ? 0 : Layout.defaultHeight() + 2));
        if(contentHeight < 0)
            contentHeight = 0;
    }

    public static ChatEntry[] createLines(String data[], byte flipped)
    {
        if(data == null || data.length == 0)
            return null;
        ChatEntry ret[] = new ChatEntry[data.length];
        for(int i = 0; i < data.length; i++)
            ret[i] = new ChatEntry(data[i], flipped);

        return ret;
    }

    public ObjectList lines;
    public String title;
    public byte pendingState;
    public boolean dismissed;
    public Layout scrollBar;
    public byte mode;
    public int contentHeight;
}
