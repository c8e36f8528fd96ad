/*
 * Holds one chat channel's wrapped lines and works out how far they overflow the chat window.
 * addText wraps incoming text into TextLine rows through createItems and appends them. It then
 * recomputes overflow with updateHeight, scrolls the window when this panel is the current
 * channel, and flags other channels as unread. Kind 0 panels also own a scroll bar, which shrinks
 * the usable height that updateHeight measures against.
 */
package game7;

import game7.code.main.GameCanvas;

public final class ChatPanel {

    public ObjectList items;
    public String name;
    public byte sound;
    public boolean alert;
    public ScrollBar scrollBar;
    public byte kind;
    /**
     * Pixels by which the lines exceed the visible area; 0 whenever they fit.
     */
    public int overflow;

    public ChatPanel(String name, byte kind) {
        this.items = new ObjectList();
        this.sound = -1;
        this.alert = false;
        this.kind = 0;
        this.overflow = 0;
        this.name = name;
        this.kind = kind;
        if (this.kind == 0) {
            // Only kind 0 gets a scroll bar, anchored to the bottom of the chat window and raised
            // by the bar height plus a margin of 3 with pointer input or 10 without; other kinds
            // keep scrollBar null.
            this.scrollBar = new ScrollBar(GameCanvas.chatWindow.x, GameCanvas.chatWindow.y + GameCanvas.chatWindow.height - (ScrollBar.barHeight() + (GameCanvas.pointerSupported ? 3 : 10)), GameCanvas.chatWindow.width, 30);
            this.scrollBar.visible = true;
        }
    }

    public final void addText(final String text, final String sender) {
        // Empty text changes nothing, not even overflow or the unread flag.
        if (text.length() > 0) {
            final String[] lines = Font.smallFont.wrap(text, GameCanvas.chatWindow.width - (GameCanvas.chatWindow.rowOffset << 1) - 8);
            // Mode 1 marks lines from the local player, 0 lines from anyone else.
            final byte mode = (byte)((sender.compareTo(GameScreen.player.label) != 0) ? 0 : 1);
            final TextLine[] items;
            if ((items = createItems(lines, mode)) != null) {
                for (int i = 0; i < items.length; ++i) {
                    this.items.add(items[i]);
                }
            }
            this.updateHeight();
            // Scrolls by the number of wrapped lines so new text stays in view, but only while
            // this panel is the one shown and its content overflows.
            if (this.overflow > 0 && ChatWindow.currentChannel != null && ChatWindow.currentChannel == this) {
                GameCanvas.chatWindow.scrollBy(lines.length);
            }
            // flag unread messages on channels other than the current one
            if (ChatWindow.currentChannel != null && ChatWindow.currentChannel != this && this.name.compareTo(Strings.systemSender) != 0) {
                this.alert = true;
                // sound stays -1 from the constructor until an unread message arrives on a
                // non-current, non-system channel.
                this.sound = (byte)Random2.range(1, 11);
            }
        }
    }

    public final void updateHeight() {
        // The overflow is the total line height minus the usable area, which loses the bar
        // height for kind 0; it is clamped to 0 when everything fits.
        this.overflow = this.items.size() * GameCanvas.listRowHeight - (GameCanvas.chatWindow.height - GameCanvas.rowHeight - 10 - ((this.kind == 0) ? (ScrollBar.barHeight() + 2) : 0));
        // For example, 12 rows of 15 pixels against a 150-pixel area give an overflow of 30, while
        // 8 rows give -30, stored as 0.
        if (this.overflow < 0) {
            this.overflow = 0;
        }
    }

    public static TextLine[] createItems(final String[] lines, final byte mode) {
        // Null or empty input yields null rather than an empty array, and addText then appends
        // nothing.
        if (lines == null || lines.length == 0) {
            return null;
        }
        final TextLine[] items;
        for (int length = (items = new TextLine[lines.length]).length, i = 0; i < length; ++i) {
            items[i] = new TextLine(lines[i], mode);
        }
        return items;
    }
}
