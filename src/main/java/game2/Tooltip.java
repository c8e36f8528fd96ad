package game2;

import game2.code.main.GameMain;

public final class Tooltip {
   public String text;
   public byte align;
   private int lineWidth;

   public Tooltip(String text, byte align) {
      this.text = text;
      this.align = align;
      this.measureLines(text);
   }

   /**
    * Records the widest running width, never below 30 and capped at canvas width minus 5.
    */
   private void measureLines(String text) {
      String[] lines = TextRenderer2.renderer.wrap(text, 100);
      int width = 0;
      this.lineWidth = 30;

      for(int i = 0; i < lines.length; ++i) {
         // Widths add up across lines rather than taking the widest single line.
         if ((width += TextRenderer2.renderer.measure(lines[i])) > GameMain.canvas.width) {
            width = GameMain.canvas.width - 5;
         }

         if (width > this.lineWidth) {
            this.lineWidth = width;
         }
      }

   }
}
