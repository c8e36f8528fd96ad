/*
 * Holds one chat tab: a title in text, the wrapped lines posted to it and, in mode 0, a bar button
 * along the bottom of the play screen. append wraps each message to the play area width, stores
 * the lines and recomputes how far they exceed the visible height. It then scrolls the view if
 * this tab is ChatPanel.current, or marks the tab as having unseen messages unless it is the
 * system tab.
 */
package game6;

import app.code.main.GameCanvas;

public final class MessageBox2
{
    public ItemList lines = new ItemList();
    public String text;
    /**
     * Stays -1 until a message arrives while another tab is shown.
     */
    public byte randomTag = -1;
    public boolean deferred = false;
    public Button scrollBar;
    public byte mode = 0;// 0 - bottom of the screen with a scroll bar
    public int overflow = 0;

    public MessageBox2(String text, byte mode)
    {
        this.text = text;
        this.mode = mode;
        if (this.mode == 0)
        {
            scrollBar = new Button(GameCanvas.playScreen.originX, GameCanvas.playScreen.originY + GameCanvas.playScreen.height - (Button.barHeight() + (GameCanvas.pointerSupported ? 3 : 10)), GameCanvas.playScreen.width, 30);
            scrollBar.visible = true;
        }
    }

    public final void append(String text, String name)
    {

        String[] tempLines;
        if (text.length() > 0)
        {
            byte borderColor = 0;
            // Messages from the player's own label get border colour 1; all others get 0.
            if (name.compareTo(GameScreen.player.label) == 0)
            {
                borderColor = 1;
            }
            // The wrap width is the play width minus both row insets and 8 more.
            tempLines = Font.defaultFont.wrapText(text, GameCanvas.playScreen.width - (GameCanvas.playScreen.rowInset << 1) - 8);
            TextLine[] formattedLines;
            if ((formattedLines = createLines(tempLines, borderColor)) != null)
            {
                for (int i = 0; i < formattedLines.length; i++)
                {
                    lines.add(formattedLines[i]);
                }
            }


            updateOverflow();
            if (overflow > 0)
            {
                if (ChatPanel.current != null)
                {
                    if (ChatPanel.current == this)
                    {
                        GameCanvas.playScreen.scrollBy(tempLines.length);
                    }
                }
            }
            if (ChatPanel.current != null)
            {
                if (ChatPanel.current != this)
                {
                    if (this.text.compareTo(Strings.systemTab) != 0)
                    {
                        deferred = true;
                        randomTag = (byte) Util.random(1, 11);
                    }
                }
            }
        }
    }

    public final void updateOverflow()
    {
        // Overflow is the line count times maxItems minus the usable height, which leaves out a
        // tile, 10 units and, in mode 0, the bar plus 2. Example: 10 lines, maxItems 15, height
        // 200, tileSize 16 and barHeight 20 in mode 0 give 150 - 152 = -2, which is clamped to 0.
        overflow = lines.size() * GameCanvas.maxItems
                - (GameCanvas.playScreen.height - GameCanvas.tileSize
                - 10 - (mode == 0 ? Button.barHeight() + 2 : 0));

        if (overflow < 0)
        {
            overflow = 0;
        }

    }

    public static TextLine[] createLines(String[] textLines, byte borderColor)
    {

        if (textLines == null || textLines.length == 0)
        {
            return null;
        }

        TextLine[] result = new TextLine[textLines.length];
        for (int i = 0; i < textLines.length; i++)
        {
            result[i] = new TextLine(textLines[i], borderColor);
        }
        return result;
    }
}
