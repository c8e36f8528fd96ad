/*
 * Holds one chat conversation: its wrapped message lines, how far those lines go past the visible
 * list, and whether it has unread messages. addMessage wraps the text to the menu width and stores
 * it as TextLines, using style 1 for the player's own messages. It then recomputes the overflow
 * and either scrolls the menu, if this conversation is selected, or flags it as unread with a
 * random emote.
 */
package game5;

import game5.code.main.MainCanvas;

public final class ChatPanel
{
    public ObjectList lines = new ObjectList();

    public String name;

    public byte emote = -1;

    public boolean hasNew = false;

    public Panel scrollBox;

    public byte mode = 0;

    public int contentHeight = 0;

    public ChatPanel(String chatName, byte chatMode)
    {
        name = chatName;
        mode = chatMode;
        if (mode == 0)
        {
            // In mode 0 a panel sits at the bottom of the menu list, one line height plus a margin
            // of 3 pixels (touch) or 10 pixels above the list's bottom edge.
            scrollBox = new Panel(MainCanvas.menu.originX, MainCanvas.menu.originY + MainCanvas.menu.listHeight - (Panel.getLineHeight() + (MainCanvas.touchEnabled ? 3 : 10)), MainCanvas.menu.listWidth, 30);
            scrollBox.visible = true;
        }
    }

    public final void addMessage(String text, String sender)
    {
        if (text.length() > 0)
        {
            // Wrap width is the list width less twice the top margin and 8 pixels.
            String[] wrapped = Fonts.textFont.wrap(text, MainCanvas.menu.listWidth - (MainCanvas.menu.topMargin << 1) - 8);
            
            byte style = 0;
            if (sender.compareTo(GameState.player.name) == 0)
                style = 1;
            TextLine[] textLines;
            if ((textLines = toLines(wrapped, style)) != null)
                for (int i = 0; i < textLines.length; i++)
                    lines.add(textLines[i]);
            updateContentHeight();
            if (contentHeight > 0 && ChatWindow.selectedConversation != null 
                    && ChatWindow.selectedConversation == this)
                MainCanvas.menu.scrollBy(wrapped.length);
            // No unread flag is set when this conversation's own name is the system sender.
            if (ChatWindow.selectedConversation != null 
                    && ChatWindow.selectedConversation != this 
                    && name.compareTo(Strings.systemSender) != 0)
            {
                hasNew = true;
                emote = (byte) MathUtil.randomInRange(1, 11);
            }
        }
    }

    public final void updateContentHeight()
    {
        // Overflow is the line count times maxItems minus the visible height. For example, 10
        // lines times 15 is 150; a list height of 120 less a tile size of 16 and 10 leaves 94, so
        // in mode 1 the overflow is 56.
        contentHeight = lines.size() * MainCanvas.maxItems - (MainCanvas.menu.listHeight - MainCanvas.tileSize - 10 - (mode == 0 ? Panel.getLineHeight() + 2 : 0));
        if (contentHeight < 0)
            contentHeight = 0;
    }

    public static TextLine[] toLines(String[] texts, byte style)
    {
        // Returns null for null or empty input, so addMessage appends nothing.
        if (texts == null || texts.length == 0)
            return null;
        TextLine[] result = new TextLine[texts.length];
        for (int i = 0; i < texts.length; i++)
            result[i] = new TextLine(texts[i], style);
        return result;
    }
}
