/*
 * Holds a label, an optional icon, and a deadline. Kind 1 counts down to an absolute time; for
 * kind 0, expireAt holds the raw seconds value. draw renders the label as plain text when iconId
 * is -1, and otherwise places the icon left of the given point with text after it. checkExpiry
 * sets expired once a kind-1 deadline passes, and formatTime turns the remaining seconds into the
 * text shown.
 */
package game10;

public final class TimedLabel {
    long expireAt;
    public String label;
    public boolean expired;
    public short cellX;
    public short iconId;
    private byte kind;

    public TimedLabel(short s, short s2, long seconds, String string, byte b) {
        // The deadline is now plus seconds*1000 milliseconds; kind 0 then overwrites it with the
        // raw seconds value.
        this.expireAt = System.currentTimeMillis() + seconds * 1000L;
        this.label = string;
        this.cellX = s;
        this.iconId = s2;
        this.kind = b;
        if (this.kind == 0) {
            this.expireAt = seconds;
        }
    }

    public final void draw(ScaledGraphics scaledGraphics, int n, int n2) {
        if (this.iconId == -1) {
            // Text-only labels that are not kind 1 are drawn with a shadow offset by one pixel.
            // Kind 1 appends " : " and the remaining time, and draws nothing once that reaches
            // zero.
            if (this.kind != 1) {
                Font.shadowFont.draw(scaledGraphics, this.label, n + 1, n2 + 1, 1, false);
                Font.textFont.draw(scaledGraphics, this.label, n, n2, 1, false);
                return;
            }
            // Whole seconds left; for example, 90500 ms gives 90, which prints as "1:30".
            int n3 = (int)((this.expireAt - System.currentTimeMillis()) / 1000L);
            if (n3 > 0) {
                Font.shadowFont.draw(scaledGraphics, new StringBuffer(String.valueOf(this.label)).append(" : ").append(TimedLabel.formatTime(n3)).toString(), n - 5, n2 + 1, 1, false);
                Font.textFont.draw(scaledGraphics, new StringBuffer(String.valueOf(this.label)).append(" : ").append(TimedLabel.formatTime(n3)).toString(), n - 4, n2, 1, false);
                return;
            }
        } else {
            ImageHolder imageHolder2;
            // The icon is looked up at iconId offset by MathUtil.iconBase. Nothing is drawn while
            // the holder or its image is missing.
            ImageHolder imageHolder = imageHolder2 = ImageCache.getImage((short)(this.iconId + MathUtil.iconBase));
            if (imageHolder2 != null) {
                if (imageHolder.image != null) {
                    int n4;
                    if (this.kind == 0) {
                        n4 = Font.shadowFont.measure(new StringBuffer(String.valueOf(this.label)).append(" : ").toString());
                        // The icon sits left of n by the measured width of label plus " : " and by
                        // twice the image width, lowered by a quarter of its height; the text
                        // starts right after the icon.
                        scaledGraphics.drawImage(imageHolder.image, n - n4 - (imageHolder.image.getWidth() << 1), n2 + ScaledGraphics.imageHeight(imageHolder.image) / 4, 0);
                        Font.shadowFont.draw(scaledGraphics, this.label, n - n4 - (imageHolder.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(imageHolder.image), n2 + 1 + ScaledGraphics.imageHeight(imageHolder.image) / 4, 0, false);
                        Font.textFont.draw(scaledGraphics, this.label, n - n4 - (imageHolder.image.getWidth() << 1) + ScaledGraphics.imageWidth(imageHolder.image), n2 + ScaledGraphics.imageHeight(imageHolder.image) / 4, 0, false);
                        return;
                    }
                    if (this.kind == 1) {
                        // Kind 1 with an icon draws " : " and the remaining time after the icon;
                        // the label text itself is not drawn.
                        n4 = (int)((this.expireAt - System.currentTimeMillis()) / 1000L);
                        int n5 = Font.shadowFont.measure(new StringBuffer(String.valueOf(TimedLabel.formatTime(n4))).append(":").toString());
                        scaledGraphics.drawImage(imageHolder.image, n - n5 - (imageHolder.image.getWidth() << 1), n2 + ScaledGraphics.imageHeight(imageHolder.image) / 4, 0);
                        Font.shadowFont.draw(scaledGraphics, new StringBuffer(" : ").append(TimedLabel.formatTime(n4)).toString(), n - n5 - (imageHolder.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(imageHolder.image), n2 + 1 + ScaledGraphics.imageHeight(imageHolder.image) / 4, 0, false);
                        Font.textFont.draw(scaledGraphics, new StringBuffer(" : ").append(TimedLabel.formatTime(n4)).toString(), n - n5 - (imageHolder.image.getWidth() << 1) + ScaledGraphics.imageWidth(imageHolder.image), n2 + ScaledGraphics.imageHeight(imageHolder.image) / 4, 0, false);
                    }
                }
            }
        }
    }

    public final void checkExpiry() {
        // Only kind 1 can expire, and once expired is set, checkExpiry leaves it set.
        if (this.kind == 1 && System.currentTimeMillis() - this.expireAt >= 0L) {
            this.expired = true;
        }
    }

    // Formats seconds as h:m, m:s or plain seconds
    private static String formatTime(int n) {
        // For example, 3725 gives 5 seconds, 62 minutes and 1 hour, so "1:2". 125 gives "2:5" and
        // 45 gives "45". Fields are not zero-padded.
        int n2 = n % 60;
        int n3 = n /= 60;
        n /= 60;
        if (n > 0) {
            return new StringBuffer(String.valueOf(n)).append(":").append(n3 % 60).toString();
        }
        if (n3 % 60 > 0) {
            return new StringBuffer(String.valueOf(n3 % 60)).append(":").append(n2).toString();
        }
        if (n2 < 0) {
            return new StringBuffer("0:").append(n2).toString();
        }
        return new StringBuffer(String.valueOf(n2)).toString();
    }
}
