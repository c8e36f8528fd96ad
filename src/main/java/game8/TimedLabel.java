/*
 * Draws a label, with or without an icon, whose mode decides its timing. Mode 1 counts down to an
 * absolute expireTime, shows the time left, and is flagged expired by tick. Mode 0 keeps the raw
 * duration as expireTime and shows fixed text. With an icon, modes other than 0 and 1 draw
 * nothing; without an icon, every mode except 1 draws the plain text.
 */
package game8;

public final class TimedLabel {

    public short kind;
    public short iconIndex;
    /**
     * Milliseconds since the epoch when the label is timed; in mode 0 it holds the raw duration
     * argument instead.
     */
    long expireTime;
    public String text;
    public boolean expired;

    private byte mode;

    public TimedLabel(short kind, short iconIndex, long duration, String text, byte mode) {
        // duration is in seconds: 90 gives now + 90000 ms.
        this.expireTime = System.currentTimeMillis() + duration * 1000L;
        this.text = text;
        this.kind = kind;
        this.iconIndex = iconIndex;
        this.mode = mode;
        if (this.mode == 0) {
            this.expireTime = duration;
        }
    }

    public final void paint(ScaledGraphics g, int x, int y) {
        int timeLeft;
        int iconIndex = this.iconIndex;
        if (iconIndex == -1) {
            if (this.mode != 1) {
                // The shadow copy sits 1 px right of and 1 px below the text.
                TextStyle.shadowFont.drawText(g, this.text, x + 1, y + 1, 1, false);
                TextStyle.textFont.drawText(g, this.text, x, y, 1, false);
                return;
            }
            // Seconds left, rounded toward zero: 2500 ms left gives 2. At 0 or below, nothing is
            // drawn.
            timeLeft = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
            if (timeLeft > 0) {
                TextStyle.shadowFont.drawText(g, new StringBuffer(String.valueOf(this.text)).append(" : ").append(formatTime(timeLeft)).toString(), x - 5, y + 1, 1, false);
                x -= 4;
                y -= 0;
                TextStyle.textFont.drawText(g, new StringBuffer(String.valueOf(this.text)).append(" : ").append(formatTime(timeLeft)).toString(), x, y, 1, false);
                return;
            }
            return;
        }
        // Icons are looked up at iconIndex + Util.iconBase; a missing icon or image skips drawing.
        CachedImage ci = BattleData.getIcon((short) (iconIndex + Util.iconBase));
        if (ci == null || ci.image == null) {
            return;
        }
        if (this.mode == 0) {
            // The icon is placed left of x by w (the width of the text plus " : ") and by twice
            // the icon width, and a quarter of its height down. The text follows just right of the
            // icon. With w 40 and a 16 px icon, the icon sits at x - 72 and the text at x - 56.
            int w = TextStyle.shadowFont.measure(new StringBuffer(String.valueOf(this.text)).append(" : ").toString());
            g.drawImage(ci.image, x - w - (ci.image.getWidth() << 1), y + ScaledGraphics.getImageHeight(ci.image) / 4, 0);
            TextStyle.shadowFont.drawText(g, this.text, x - w - (ci.image.getWidth() << 1) + 1 + ScaledGraphics.getImageWidth(ci.image), y + 1 + ScaledGraphics.getImageHeight(ci.image) / 4, 0, false);
            TextStyle.textFont.drawText(g, this.text, x - w - (ci.image.getWidth() << 1) + ScaledGraphics.getImageWidth(ci.image), y + ScaledGraphics.getImageHeight(ci.image) / 4, 0, false);
            return;
        }
        if (this.mode == 1) {
            timeLeft = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
            // Only the icon and " : " with the time left are drawn; the text itself is not. A
            // negative time left is formatted here too.
            int w = TextStyle.shadowFont.measure(new StringBuffer(String.valueOf(formatTime(timeLeft))).append(":").toString());
            g.drawImage(ci.image, x - w - (ci.image.getWidth() << 1), y + ScaledGraphics.getImageHeight(ci.image) / 4, 0);
            TextStyle.shadowFont.drawText(g, new StringBuffer(" : ").append(formatTime(timeLeft)).toString(), x - w - (ci.image.getWidth() << 1) + 1 + ScaledGraphics.getImageWidth(ci.image), y + 1 + ScaledGraphics.getImageHeight(ci.image) / 4, 0, false);
            TextStyle.textFont.drawText(g, new StringBuffer(" : ").append(formatTime(timeLeft)).toString(), x - w - (ci.image.getWidth() << 1) + ScaledGraphics.getImageWidth(ci.image), y + ScaledGraphics.getImageHeight(ci.image) / 4, 0, false);
        }
    }

    /**
     * Only mode 1 expires. The flag is set once the current time reaches expireTime, and it is not
     * cleared here.
     */
    public final void tick() {
        if (this.mode != 1) {
            return;
        }
        if (System.currentTimeMillis() - this.expireTime >= 0L) {
            this.expired = true;
        }
    }

    /**
     * Formats the time as hours:minutes, minutes:seconds or bare seconds, with no zero padding.
     * For example, 3725 gives "1:2", 125 gives "2:5", 45 gives "45" and -7 gives "0:-7".
     */
    private static String formatTime(int secondsTotal) {
        int seconds = secondsTotal % 60;
        int minutesTotal = secondsTotal / 60;
        int minutes = minutesTotal % 60;
        int hours = minutesTotal / 60;
        if (hours > 0) {
            return new StringBuffer(String.valueOf(hours)).append(":").append(minutes).toString();
        }
        if (minutes > 0) {
            return new StringBuffer(String.valueOf(minutes)).append(":").append(seconds).toString();
        }
        if (seconds < 0) {
            return new StringBuffer("0:").append(seconds).toString();
        }
        return new StringBuffer(String.valueOf(seconds)).toString();
    }
}
