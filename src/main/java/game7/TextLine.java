package game7;

import game7.code.main.GameCanvas;

/**
 * One wrapped line of a chat channel: its text and mode (1 = the user's own line, drawn bold on
 * the right). Moved from game2/Tooltip.java.
 */
public final class TextLine {
   public String text;
   public byte mode;
   /**
    * Never below 30. Once the running width passes the canvas width it is held at canvas width
    * minus 5.
    */
   private int lineWidth;

   public TextLine(String text, byte mode) {
      this.text = text;
      this.mode = mode;
      this.measureLines(text);
   }

   /**
    * Records the widest running width, never below 30 and capped at canvas width minus 5.
    */
   private void measureLines(String text) {
      String[] lines = Font.smallFont.wrap(text, 100);
      int width = 0;
      this.lineWidth = 30;

      for(int i = 0; i < lines.length; ++i) {
         // Widths add up across lines rather than taking the widest single line.
         if ((width += Font.smallFont.stringWidth(lines[i])) > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth - 5;
         }

         if (width > this.lineWidth) {
            this.lineWidth = width;
         }
      }

   }
}
