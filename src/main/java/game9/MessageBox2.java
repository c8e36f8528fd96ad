/*
 * A chat channel that holds wrapped text lines. addText splits a message to the chat panel width,
 * appends one TextLine per line and recomputes how far the content overflows the panel. It then
 * scrolls if this channel is selected, or flags it when another channel is shown.
 */
package game9;

import game9.code.main.GameMain;

public final class MessageBox2 {
   public ObjectList items = new ObjectList();
   public String text;
   public byte state = -1;
   public boolean muted = false;
   public Animation2 panel;
   public byte mode = 0;
   public int height = 0;

   public MessageBox2(String text, byte mode) {
      this.text = text;
      this.mode = mode;
      if (this.mode == 0) {
         // Mode 0 adds a header panel pinned near the bottom of the chat panel, with a smaller gap
         // in the compact layout.
         this.panel = new Animation2(GameMain.chatPanel.x, GameMain.chatPanel.y + GameMain.chatPanel.height - (Animation2.headerHeight() + (GameMain.compact ? 3 : 10)), GameMain.chatPanel.width, 30);
         this.panel.visible = true;
      }

   }

   public final void addText(String message, String sender) {
      if (message.length() > 0) {
         int width = GameMain.chatPanel.width - (GameMain.chatPanel.marginTop << 1) - 8;
         String[] lines = Font.layout.wrap(message, width);
         int fontType = 0;
         if (sender.compareTo(GameScreen.player.label) == 0) {
            fontType = 1;
         }

         TextLine[] textLines;
         if ((textLines = toTextLines(lines, (byte)fontType)) != null) {
            for(int i = 0; i < textLines.length; ++i) {
               this.items.add(textLines[i]);
            }
         }

         this.updateHeight();
         if (this.height > 0 && ChatPanel.selected != null && ChatPanel.selected == this) {
            GameMain.chatPanel.scrollBy(lines.length);
         }

         // When a different channel is selected, any channel other than the default gets muted set
         // and a random state from Rand.nextRange(1, 11).
         if (ChatPanel.selected != null && ChatPanel.selected != this && this.text.compareTo(Strings.defaultChannel) != 0) {
            this.muted = true;
            this.state = (byte)Rand.nextRange(1, 11);
         }

      }
   }

   public final void updateHeight() {
      // height is the pixel overflow beyond the visible area, clamped at 0: 10 items of 12 pixels
      // against 100 visible pixels gives 20.
      this.height = this.items.size() * GameMain.itemHeight - (GameMain.chatPanel.height - GameMain.bottomInset - 10 - (this.mode == 0 ? Animation2.headerHeight() + 2 : 0));
      if (this.height < 0) {
         this.height = 0;
      }

   }

   public static TextLine[] toTextLines(String[] texts, byte fontType) {
      if (texts != null && texts.length != 0) {
         TextLine[] lines = new TextLine[texts.length];

         for(int i = 0; i < texts.length; ++i) {
            lines[i] = new TextLine(texts[i], fontType);
         }

         return lines;
      } else {
         return null;
      }
   }
}
