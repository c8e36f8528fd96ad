/*
 * Status entry with a label, an optional icon and a kind that decides how time is handled. Kind 1
 * is a countdown: it expires a number of seconds after construction, draws the remaining time, and
 * checkExpired sets expired once that moment passes. Kind 0 stores the duration value as is and is
 * never flagged expired. iconSlot -1 means text only; otherwise the icon is drawn left of x with
 * the label or time beside it.
 */
package game4;

public final class TimedBuff {
	long expireAt;
	public String label;
	public boolean expired;
	public short iconId;
	public short iconSlot;
	private byte kind;

	public TimedBuff(
			short iconId,
			short iconSlot,
			long duration,
			String label,
			byte kind) {
		// Duration is in seconds and becomes an absolute time in milliseconds.
		expireAt = (System.currentTimeMillis() + duration * 1000);
		this.label = label;
		this.iconId = iconId;
		this.iconSlot = iconSlot;
		this.kind = kind;
		// Kind 0 keeps the raw duration instead of an end time.
		if (this.kind == 0)
			expireAt = duration;
	}

	public final void draw(
			ScaledGraphics g,
			int x,
			int y) {
		if (iconSlot == -1) {
			// Text-only entries of any kind but 1 draw the plain label, a 1 px shadow first.
			if (kind != 1) {
				Font.shadowFont.drawText(g, label, x + 1, y + 1, 1, false);
				Font.textFont.drawText(g, label, x, y, 1, false);
				return;
			}
			int remaining;
			// A text-only countdown disappears once no whole seconds remain.
			if ((remaining = (int) ((expireAt - System.currentTimeMillis()) / 1000L)) > 0) {
				Font.shadowFont.drawText(g, label + " : " + formatTime(remaining), x - 5, y + 1,
						1, false);
				Font.textFont.drawText(g, label + " : " + formatTime(remaining), x - 4, y, 1,
						false);
				return;
			}
		} else {
			ImageSlot imageSlot;
			// Icons are looked up at iconSlot + Rand.ICON_OFFSET; nothing is drawn when the image
			// is not loaded.
			if ((imageSlot = ImageCache
					.get((short) (iconSlot + Rand.ICON_OFFSET))) != null
					&& imageSlot.image != null) {
				if (kind == 0) {
					int labelWidth = Font.shadowFont.measure(label + " : ");
					// The icon sits left of x by the label width plus twice the image width, with
					// the text starting right after the icon.
					g.drawImage(imageSlot.image, x - labelWidth - (imageSlot.image.getWidth() << 1),
							y + ScaledGraphics.getUnscaledHeight(imageSlot.image) / 4, 0);
					Font.shadowFont.drawText(g, label, x - labelWidth - (imageSlot.image.getWidth() << 1)
							+ 1 + ScaledGraphics.getUnscaledWidth(imageSlot.image), y + 1
							+ ScaledGraphics.getUnscaledHeight(imageSlot.image) / 4, 0,
							false);
					Font.textFont.drawText(g, label, x - labelWidth - (imageSlot.image.getWidth() << 1)
							+ ScaledGraphics.getUnscaledWidth(imageSlot.image), y + ScaledGraphics.getUnscaledHeight(imageSlot.image) / 4, 0, false);
					return;
				}
				if (kind == 1) {
					// The icon countdown is drawn even when remaining is zero or negative.
					int remaining = (int) ((expireAt - System.currentTimeMillis()) / 1000L);
					int labelWidth = Font.shadowFont.measure(formatTime(remaining) + ":");
					g.drawImage(imageSlot.image, x - labelWidth - (imageSlot.image.getWidth() << 1),
							y + ScaledGraphics.getUnscaledHeight(imageSlot.image) / 4, 0);
					Font.shadowFont.drawText(
							g,
							" : " + formatTime(remaining),
							x - labelWidth - (imageSlot.image.getWidth() << 1) + 1 + ScaledGraphics.getUnscaledWidth(imageSlot.image),
							y + 1 + ScaledGraphics.getUnscaledHeight(imageSlot.image) / 4,
							0, false);

					Font.textFont.drawText(
							g,
							" : " + formatTime(remaining),
							x - labelWidth - (imageSlot.image.getWidth() << 1)
							+ ScaledGraphics.getUnscaledWidth(imageSlot.image),
							y + ScaledGraphics
									.getUnscaledHeight(imageSlot.image) / 4,
							0, false);
				}
			}
		}
	}

	public final void checkExpired() {
		label0: {
			if (kind != 1)
				break label0;

			// Expires once the current time reaches expireAt.
			if ((System.currentTimeMillis() - expireAt) >= 0L)
				expired = true;
		}
	}

	// Hours and minutes when at least an hour is left, else minutes and seconds
	private static String formatTime(int totalSeconds) {
		// 3725 s gives 1 h 2 min 5 s and returns "1:2"; 125 s returns "2:5" with no zero padding.
		int seconds = totalSeconds % 60;
		int totalMinutes = totalSeconds / 60;
		int minutes = totalMinutes % 60;
		int hours = totalMinutes / 60;
		if (hours > 0)
			return hours + ":" + minutes;
		if (minutes > 0)
			return minutes + ":" + seconds;
		// Negative input such as -5 leaves minutes at 0 and returns "0:-5".
		if (seconds < 0)
			return "0:" + seconds;
		return String.valueOf(seconds);
	}
}
