/*
 * Draws a plain or counting-down text label, optionally with an icon, and flags itself expired
 * when its deadline passes. kind picks the behaviour: 1 counts down to expiresAt, while 0 shows a
 * fixed label and keeps the raw timeout in expiresAt. draw() and checkExpired() both branch on
 * kind.
 */
package game7;

public final class CountdownLabel
{
    public String label;
    /**
     * Epoch milliseconds for kind 1; the unconverted timeout for kind 0.
     */
    long expiresAt;
    private byte kind;
    public boolean expired;
    public short iconIndex;
    public short slot;

    public CountdownLabel(
      short id, short iconNum, long timeout, String text, byte flag)
    {
        // timeout is in seconds: 30 gives a deadline 30000 ms after now.
        this.expiresAt = System.currentTimeMillis() + timeout * 1000L;
        this.label = text;
        this.slot = id;
        this.iconIndex = iconNum;
        this.kind = flag;
        if (kind == 0)
            expiresAt = timeout;
    }

    public final void draw(ScaledGraphics g, int x, int y)
    {
        if (iconIndex == -1)
        {
            if (kind != 1)
            {
                Font.shadowFont.drawText(g, this.label, x + 1, y + 1, 1, false);
                Font.normalFont.drawText(g, this.label, x, y, 1, false);
            }
            else {
                // Whole seconds left, truncated, so 1500 ms shows 1 and 900 ms gives 0, which
                // hides the label.
                int dispSec = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
                if (dispSec > 0)
                {
                    Font.shadowFont.drawText(g,
                      label + " : " + formatTime(dispSec),
                      x - 5, y + 1, 1, false);
                    Font.normalFont.drawText(g,
                      label + " : " + formatTime(dispSec),
                      x - 4, y, 1, false);
                }
            }
        }
        else {
        
            // The icon is looked up at iconIndex offset by Random2.iconBase; nothing is drawn
            // until the image is present.
            ImageSlot imgSlot = ImageCache.get((short)
              (iconIndex + Random2.iconBase));
            if (imgSlot != null && imgSlot.image != null)
            {
                if (kind == 0)
                {
                    // The icon is placed left of x by the text gap plus twice its width, and the
                    // text starts right after the icon.
                    int gap = Font.shadowFont.stringWidth(this.label + " : ");

                    g.drawImage(
                      imgSlot.image,
                      x - gap - (imgSlot.image.getWidth() << 1), y + ScaledGraphics.imageHeight(imgSlot.image) / 4,
                      0);

                    Font.shadowFont.drawText(g,
                      this.label,
                      x - gap - (imgSlot.image.getWidth() << 1) + ScaledGraphics.imageWidth(imgSlot.image) + 1,
                      y + ScaledGraphics.imageHeight(imgSlot.image) / 4 + 1,
                      0,
                      false);
                    Font.normalFont.drawText(g,
                      label,
                      x - gap - (imgSlot.image.getWidth() << 1) + ScaledGraphics.imageWidth(imgSlot.image),
                      y + ScaledGraphics.imageHeight(imgSlot.image) / 4,
                      0, false);
                    return;
                }
                
                // With an icon, kinds other than 0 and 1 draw nothing; kind 1 draws only the
                // remaining time, with no check for a passed deadline.
                if (kind != 1) return;

                int dispSec = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);

                int gap = Font.shadowFont.stringWidth(formatTime(dispSec) + ":");                
                g.drawImage(imgSlot.image,
                  x - gap - (imgSlot.image.getWidth() << 1),
                  y + ScaledGraphics.imageHeight(imgSlot.image) / 4,
                  0);
                
                Font.shadowFont.drawText(g,
                  " : " + formatTime(dispSec),
                  x - gap - (imgSlot.image.getWidth() << 1) + ScaledGraphics.imageWidth(imgSlot.image) + 1,
                  y + ScaledGraphics.imageHeight(imgSlot.image) / 4 + 1,
                  0, false);

                Font.normalFont.drawText(g,
                  " : " + formatTime(dispSec),
                  x - gap - (imgSlot.image.getWidth() << 1) + ScaledGraphics.imageWidth(imgSlot.image),
                  y + ScaledGraphics.imageHeight(imgSlot.image) / 4,
                  0, false);
            }
        }
    }
    
    public final void checkExpired()
    {
        // Only kind 1 can expire; the difference form compares now against expiresAt.
        if (kind != 1) return;
        long now = System.currentTimeMillis();
        
        if (now - this.expiresAt >= 0L)
        {
            expired = true;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, shows at most two parts and pads nothing.
     * Example: 3725 is 1 h 2 m 5 s and returns "1:2"; 125 returns "2:5"; 45 returns "45"; -5
     * returns "0:-5".
     */
    private static String formatTime(int sec)
    {
        int dispSec = sec % 60;
        int dispMin = (sec /= 60) % 60;
        int dispHr = sec / 60;
        
        if (dispHr > 0)
        {
            return "" + dispHr + ":" + dispMin;
        }

        if (dispMin > 0)
        {
            return "" + dispMin + ":" + dispSec;
        }
        return dispSec < 0 ? "0:" + dispSec : "" + dispSec;
    }
}
