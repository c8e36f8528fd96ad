/*
 * Wraps text into lines and sizes a bubble around them, then counts down a display timer.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class TextBubble
{
  public static Image icon;
  String[] lines;
  public int x;
  public int y;
  public int width;
  public int height;
  private int timer;
  
  static
  {
    Static.regClass(2);
    cinitclone();
  }
  
  public TextBubble() {}
  
  public TextBubble(int duration, String text, int kind)
  {
    init(duration, text);
  }
  
  public final void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
  
  public final boolean tick()
  {
    // tick returns true once the timer reaches 0, including when it started at 0. A negative
    // duration never counts down and never returns true.
    if (this.timer > 0) {
      this.timer -= 1;
    }
    if (this.timer == 0) {
      return true;
    }
    return false;
  }
  
  private void init(int duration, String text)
  {
    // Text wraps at 100 with the small font. Width is 14 per line plus 8, so 3 lines give 50.
    // Height is 30, or the widest line plus 5 if that is larger.
    this.lines = Fonts.small.wrap(text, 100);
    this.width = (14 * this.lines.length + 4 + 4);
    this.height = 30;
    int lineWidth;
    for (int i = 0; i < this.lines.length; i++)
    {
      lineWidth = Fonts.small.stringWidth(this.lines[i]) + 5;
      if (lineWidth > this.height) {
        this.height = lineWidth;
      }
    }
    this.timer = duration;
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    icon = null;
  }
}
