/*
 * Shows wrapped text that is typed out over time: setText wraps it to at most screenWidth - 10 px
 * and resets both counters, and callers then raise visibleLines and visibleChars.
 */
package game6;

import game6.code.main.GameCanvas;

public final class TextScroller {

   private int textX;
   private int textY;
   private Fonts font;
   private int maxWidth;
   public String[] lines;
   public int visibleLines;
   private int lineX;
   public int visibleChars;
   public boolean wrapping = false;


   public final void setText(String text, int flags, int x, int y, int width, Fonts textFont) {
      this.font = textFont;
      this.textX = x;
      this.textY = y;
      this.maxWidth = width;
      if(this.maxWidth > GameCanvas.screenWidth - 10) {
         this.maxWidth = GameCanvas.screenWidth - 10;
      }

      this.lines = textFont.wrap(text, this.maxWidth);
      this.lineX = this.textX;
      this.wrapping = true;
      this.visibleChars = 0;
      this.visibleLines = 0;
   }

   public final void draw(ScaledGraphics graphics, int flags) {
      int top = this.textY;

      for(int line = 0; line < this.visibleLines; ++line) {
         this.font.drawString(graphics, this.lines[line], this.lineX, top + line * (GameCanvas.maxItems - 5), 0, false);
      }

      // The line being typed out shows only its first visibleChars characters
      if(this.visibleLines < this.lines.length) {
         this.font.drawString(graphics, this.lines[this.visibleLines].substring(0, this.visibleChars), this.lineX, top + this.visibleLines * (GameCanvas.maxItems - 5), 0, false);
      }

   }
}
