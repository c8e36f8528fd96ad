/*
 * Holds one status entry made of a label, an optional icon and, in mode 1, a countdown to a
 * wall-clock deadline. paint picks one of up to four layouts depending on whether iconId is -1 and
 * on mode. tick sets expired once a mode 1 deadline has passed, and formatTime turns the remaining
 * seconds into a short h:m, m:s or s string.
 */
package unnamed;

public final class TimedStatus
{
	/**
	 * In mode 1 this is a System.currentTimeMillis deadline; in mode 0 it is the raw constructor
	 * argument, unscaled.
	 */
	long expiresAt; // time
    public String label;
    public boolean expired;
    public short iconX;
    public short iconId;
    private byte mode;

    public TimedStatus(short iconX, short iconId, long remainingSeconds, String label, byte mode)
    {
        // For example, 90 seconds gives a deadline 90000 ms from now.
        expiresAt = System.currentTimeMillis() + 1000L * remainingSeconds;
        this.label = label;
        this.iconX = iconX;
        this.iconId = iconId;
        this.mode = mode;

        if(this.mode == 0)
        {
            expiresAt = remainingSeconds;
        }
    }

	public final void paint(ScaledGraphics g, int x, int y)
	{
		if (iconId == -1)
        {
            int remainingSeconds;
            if(mode != 1)
            {
                Font.shadowFont.drawString(g, label, x + 1, y + 1, 1, false);
                Font.textFont.drawString(g, label, x, y, 1, false);
            }
            else
            {
                // Remaining time is truncated to whole seconds, so 1999 ms left shows 1, and under
                // one second left is no longer drawn.
                if((remainingSeconds = (int)((expiresAt - System.currentTimeMillis()) / 1000L)) > 0)
                {
                    Font.shadowFont.drawString(g, label + " : " + formatTime(remainingSeconds), x - 5, y + 1, 1, false);
                    Font.textFont.drawString(g, label + " : " + formatTime(remainingSeconds), x - 4, y, 1, false);
                }
            }
        }
        else
        {
            CachedImage cachedImage;
            if((cachedImage = EffectCache.get((short) (iconId + Rng.iconBase))) != null && cachedImage.image != null)
            {
                int remainingSeconds;
                int width;
                // The icon layouts place the icon left of x by the measured text width plus twice
                // the image width, and draw the text just right of the icon with a one-pixel
                // shadow offset.
                if(mode == 0)
                {
                    width = Font.shadowFont.stringWidth(label + " : ");
                    g.drawImage(cachedImage.image, x - width - (cachedImage.image.getWidth() << 1), y + ScaledGraphics.imageHeight(cachedImage.image) / 4, 0);
                    Font.shadowFont.drawString(g, label, (x - width - (cachedImage.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(cachedImage.image)), y + 1 + ScaledGraphics.imageHeight(cachedImage.image) / 4, 0, false);
                    Font.textFont.drawString(g, label, (x - width - (cachedImage.image.getWidth() << 1) + ScaledGraphics.imageWidth(cachedImage.image)), y + ScaledGraphics.imageHeight(cachedImage.image) / 4, 0, false);
                }
                else if(mode == 1)
                {
                    remainingSeconds = (int)((expiresAt - System.currentTimeMillis()) / 1000L);
                    // Here width measures the time text with a trailing colon, and the label
                    // itself is not drawn.
                    width = Font.shadowFont.stringWidth(formatTime(remainingSeconds) + ":");
                    g.drawImage(cachedImage.image, x - width - (cachedImage.image.getWidth() << 1), y + ScaledGraphics.imageHeight(cachedImage.image) / 4, 0);
                    Font.shadowFont.drawString(g, " : " + formatTime(remainingSeconds), (x - width - (cachedImage.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(cachedImage.image)), y + 1 + ScaledGraphics.imageHeight(cachedImage.image) / 4, 0, false);
                    Font.textFont.drawString(g, " : " + formatTime(remainingSeconds), (x - width - (cachedImage.image.getWidth() << 1) + ScaledGraphics.imageWidth(cachedImage.image)), y + ScaledGraphics.imageHeight(cachedImage.image) / 4, 0, false);
                }
            }
        }
    }

	public final void tick()
	{
		// Only mode 1 can expire; in every other mode expired stays false.
		if(mode == 1 && System.currentTimeMillis() - expiresAt >= 0L)
        {
            expired = true;
        }
	}

	private static String formatTime(int totalSeconds)
	{
		// Hours take priority and drop the seconds: 3725 gives 1:2, 125 gives 2:5 and 45 gives 45;
		// no field is zero-padded.
		int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        int remainingMinutes = minutes % 60;
        int hours = minutes / 60;

        if(hours > 0)
        {
            return String.valueOf(hours) + ":" + String.valueOf(remainingMinutes);
        }

        if(remainingMinutes > 0)
        {
            return String.valueOf(remainingMinutes) + ":" + String.valueOf(seconds);
        }

        // A negative count such as -5 comes out as 0:-5.
        if(seconds < 0)
        {
            return "0:" + String.valueOf(seconds);
        }
        else
        {
            return String.valueOf(seconds);
        }
	}
}
