/*
 * A conversation panel of wrapped text lines. addText wraps a message to the game screen width and
 * gives the lines mode 1 when the target id equals the player's name, else mode 0. It then appends
 * the lines and recomputes the scroll range. If this panel is the selected conversation, the list
 * scrolls by the new line count; if another panel is selected and this title differs from the
 * default name, it sets dirty and a random shake time. Mode 0 panels also create a visible
 * EffectPlayer at the bottom of the game screen.
 */
package game3;

import game.code.main.MainCanvas;

public final class TextPanel {
    public ObjectList items = new ObjectList();
    public String text;
    public byte shakeTime = -1;
    public boolean dirty = false;
    public EffectPlayer scrollBar;
    public byte mode = 0;
    public int scrollRange = 0;

    public TextPanel(String title, byte mode) {
        this.text = title;
        this.mode = mode;
        if (this.mode == 0) {
            // The bar sits lineHeight plus 3 above the bottom on pointer devices, or plus 10
            // otherwise.
            this.scrollBar = new EffectPlayer(MainCanvas.gameScreen.x, MainCanvas.gameScreen.y + MainCanvas.gameScreen.height - (EffectPlayer.lineHeight() + (MainCanvas.hasPointer ? 3 : 10)), MainCanvas.gameScreen.width, 30);
            this.scrollBar.visible = true;
        }
    }

    public final void addText(String text, String targetId) {
        // Empty text is ignored entirely, with no scroll or dirty change.
        if (text.length() > 0) {
            // The shift doubles rowOffset to cover both sides, and 8 more is reserved.
            int width = MainCanvas.gameScreen.width - (MainCanvas.gameScreen.rowOffset << 1) - 8;
            String[] texts1 = Font.splitter.wrapText(text, width);
            byte isSent = 0;

            if (targetId.compareTo(GameState.player.name) == 0) {
                isSent = 1;
            }

            TextLine[] items;
            if ((items = toItems(texts1, isSent)) != null) {
                int i = 0;
                while (i < items.length) {
                    this.items.add(items[i]);
                    i++;
                }
            }
            updateScroll();
            if (scrollRange > 0 && ChatScreen.selectedConversation != null && ChatScreen.selectedConversation == this) {
                MainCanvas.gameScreen.scrollListBy(texts1.length);
            }

            if (ChatScreen.selectedConversation != null && ChatScreen.selectedConversation != this && this.text.compareTo(Strings.defaultName) != 0) {
                dirty = true;
                shakeTime = (byte)MathUtil.randomInRange(1, 11);
            }
        }
    }

    public final void updateScroll() {
        // Content height minus visible height. E.g. 20 lines at maxItems 15 gives 300; with height
        // 240, cellSize 30 and a mode 0 lineHeight of 12, 200 - 14 = 186 is visible, so the range
        // is 114.
        this.scrollRange = items.size() * MainCanvas.maxItems - ((MainCanvas.gameScreen.height - MainCanvas.cellSize - 10) - (mode == 0 ? EffectPlayer.lineHeight() + 2 : 0));
        if (scrollRange < 0) {
            scrollRange = 0;
        }
    }

    /**
     * Null or an empty array gives null, which addText skips.
     */
    public static TextLine[] toItems(String[] texts, byte mode) {
        if (texts != null && texts.length != 0) {
            TextLine[] items = new TextLine[texts.length];

            for (int i = 0; i < texts.length; i++) {
                items[i] = new TextLine(texts[i], mode);
            }

            return items;
        }

        return null;
    }
}
