/*
 * Reveals wrapped text line by line. start splits the text at a width capped at the screen width
 * minus 10 and resets both counters; paint draws the linesShown complete lines plus the first
 * revealed characters of the next line. Nothing in this class advances revealed or linesShown.
 */
package game3;

import game.code.main.MainCanvas;

public final class TextScroller {
   private int textX;
   private int textY;
   private int maxWidth;
   private Font font;
   public String[] lines;
   public boolean active = false;
   private int columnX;
   public int revealed;
   public int linesShown;

   public final void start(String text, int ignored, int x, int y, int width, Font font) {
      this.font = font;
      this.textX = x;
      this.textY = y;
      this.maxWidth = width;
      // For example, a 300 px width on a 240 px screen becomes 230.
      if(this.maxWidth > MainCanvas.screenWidth - 10) {
         this.maxWidth = MainCanvas.screenWidth - 10;
      }

      this.lines = font.splitLines(text, this.maxWidth);
      this.columnX = this.textX;
      this.active = true;
      this.revealed = 0;
      this.linesShown = 0;
   }

   public final void paint(ScaledGraphics g, int ignored) {
      int top = this.textY;

      for(int i = 0; i < this.linesShown; ++i) {
         // Rows are spaced maxItems - 5 pixels apart.
         this.font.drawString(g, this.lines[i], this.columnX, top + i * (MainCanvas.maxItems - 5), 0, false);
      }

      // The line currently being revealed is drawn only up to the revealed character count
      if(this.linesShown < this.lines.length) {
         // revealed must not exceed this line's length, or substring throws.
         this.font.drawString(g, this.lines[this.linesShown].substring(0, this.revealed), this.columnX, top + this.linesShown * (MainCanvas.maxItems - 5), 0, false);
      }

   }

}
