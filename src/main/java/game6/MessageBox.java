/*
 * A timed text box: construction wraps the text to width 100, sizes the box from the lines and
 * starts a countdown of duration ticks. tick counts down once per call and reports when the
 * countdown is over; the position is set separately through setPosition.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class MessageBox
{
   private int remaining;
   public int x;
   public int y;
   public int width;
   public int height;
    String[] lines;
    public static Image image;

   static
   {
      Static.regClass(2);
      cinitclone();
   }

   public MessageBox() {}

   public MessageBox(int duration, String text, int unused)
   {
      this.layoutText(duration, text);
   }

   public final void setPosition(int x, int y)
   {
      this.x = x;
      this.y = y;
   }

    /**
     * With duration 3, tick returns false, false, then true. A countdown of 0 returns true at once
     * and stays at 0.
     */
    public final boolean tick() {
        if (remaining > 0) remaining--;
        return remaining == 0;
    }

    private void layoutText(int duration, String text) {
                this.lines = TextRenderer.instance.wrap(text, 100);
                // Height grows 14 per wrapped line plus 8; three lines give 50. Width is the
                // widest line measure plus 5, never below 30.
                this.height = (14 * this.lines.length + 4) + 4;
      this.width = 30;
      for(int i = 0; i < this.lines.length; ++i)
      {
         int lh;
         if((lh = TextRenderer.instance.measure(this.lines[i]) + 5) > this.width)
         {
            this.width = lh;
         }
      }

      this.remaining = duration;
   }

   public static void cinitclone() {}

   public static void clears()
   {
      image = null;
   }
}
