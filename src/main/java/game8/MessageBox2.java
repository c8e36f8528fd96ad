/*
 * Holds a chat channel as a list of wrapped TextLine rows. An align value of 0 also gives it a
 * Panel along the bottom of worldScreen. Append wraps text to the screen width, marks lines from
 * the local player with type 1 and recomputes how far the content overflows the visible area. It
 * scrolls when this box is the current selection. When another box is selected and this one is not
 * the system channel, it flags pending with a random state value.
 */
package game8;

import game.code.main2.MainCanvas;

public final class MessageBox2 {
    public ObjectList messages;
    public String title;
    public byte state;
    public boolean pending;
    public Panel panel;
    public byte align;
    public int contentHeight;

    public MessageBox2(String title, byte align) {
        this.messages = new ObjectList();
        this.state = -1;
        this.pending = false;
        this.align = 0;
        this.contentHeight = 0;
        this.title = title;
        this.align = align;
        if (this.align == 0) {
            // The panel sits above the bottom edge by its own height plus a gap of 3 with pointer
            // events or 10 without, and it is 30 high.
            this.panel = new Panel(MainCanvas.worldScreen.x, MainCanvas.worldScreen.y + MainCanvas.worldScreen.height - (Panel.getHeight() + (MainCanvas.hasPointerEvents ? 3 : 10)), MainCanvas.worldScreen.width, 30);
            this.panel.visible = true;
        }
    }

    public final void append(String text, String sender) {
        if (text.length() > 0) {
            // The wrap width is the screen width minus the margin on both sides minus 8.
            String[] strings = Fonts.regular.wrapText(text, MainCanvas.worldScreen.width - 2 * MainCanvas.worldScreen.margin - 8);
            // lines written by the local player get their own line type
            int lineType = 0;
            // A compareTo result of 0 means the sender equals the player's label.
            if (sender.compareTo(GameState.player.label) == 0) {
                lineType = 1;
            }
            TextLine[] items = MessageBox2.createItems(strings, (byte)lineType);
            if (items != null) {
                int n = 0;
                while (n < items.length) {
                    this.messages.addElement(items[n]);
                    ++n;
                }
            }
            this.updateContentHeight();
            // The view scrolls by the number of wrapped lines, but only when content overflows and
            // this box is selected.
            if (this.contentHeight > 0 && Selection.current != null && Selection.current == this) {
                MainCanvas.worldScreen.scrollLines(strings.length);
            }
            // Unread marking needs some other box selected, and it never applies to the channel
            // titled Strings.systemTitle.
            if (Selection.current != null && Selection.current != this && this.title.compareTo(Strings.systemTitle) != 0) {
                this.pending = true;
                this.state = (byte)MathUtil.randomBetween(1, 11);
            }
        }
    }

    public final void updateContentHeight() {
        // For example, 20 rows with maxCount 12 give 240, and a visible height of 200 leaves an
        // overflow of 40. The visible height loses itemHeight and 10, plus the panel height and 2
        // when align is 0.
        this.contentHeight = this.messages.size() * MainCanvas.maxCount - (MainCanvas.worldScreen.height - MainCanvas.itemHeight - 10 - (this.align == 0 ? Panel.getHeight() + 2 : 0));
        if (this.contentHeight < 0) {
            this.contentHeight = 0;
        }
    }

    /**
     * Null or empty input returns null, and append then adds nothing.
     */
    public static TextLine[] createItems(String[] array, byte type) {
        if (array == null || array.length == 0) {
            return null;
        }
        TextLine[] items = new TextLine[array.length];
        int i = 0;
        while (i < array.length) {
            items[i] = new TextLine(array[i], type);
            ++i;
        }
        return items;
    }
}
