/*
 * A label with an optional icon and countdown. Kind 1 stores an end time seconds from now, shows
 * the remaining time and is marked expired by tick once that passes; kind 0 stores n itself as the
 * end time. With iconId -1 the text is drawn with a one-pixel shadow. Otherwise the icon from
 * ImageCache is drawn first, and nothing appears if it is not cached.
 */
package game5;

public final class TimedEntry {
	private byte kind;
	long endTime;
	public String label;
	public short id;
	public short iconId;
	public boolean expired;

	public TimedEntry(final short id, final short iconId, final long n, final String nString, final byte kind) {
		// The end time is now plus n seconds; for kind 0 it is replaced by n unchanged.
		this.endTime = System.currentTimeMillis() + n * 1000L;
		this.label = nString;
		this.id = id;
		this.iconId = iconId;
		this.kind = kind;
		if (this.kind == 0) {
			this.endTime = n;
		}
	}

	public final void draw(final ScaledGraphics scaledGraphics, final int nx, final int ny) {
		if (this.iconId == -1) {
			if (this.kind != 1) {
				Font.shadow.drawText(scaledGraphics, this.label, nx + 1, ny + 1, 1, false);
				Font.main.drawText(scaledGraphics, this.label, nx, ny, 1, false);
				return;
			}
			final int n;
			// A countdown that has reached zero draws nothing.
			if ((n = (int) ((this.endTime - System.currentTimeMillis()) / 1000L)) > 0) {
				Font.shadow.drawText(scaledGraphics, String.valueOf(this.label) + " : " + formatTime(n), nx - 5, ny + 1, 1, false);
				Font.main.drawText(scaledGraphics, String.valueOf(this.label) + " : " + formatTime(n), nx - 4, ny, 1, false);
			}
		} else {
			CachedImage lookup;
			if ((lookup = ImageCache.lookup((short) (this.iconId + Random2.iconOffset))) != null && lookup.image != null) {
				if (this.kind == 0) {
					final int width;
					// The icon and text are moved left by the text width plus twice the icon
					// width, and lowered by a quarter of the icon height.
					scaledGraphics.drawImage(lookup.image, nx - (width = Font.shadow.width(String.valueOf(this.label) + " : "))
							- (lookup.image.getWidth() << 1),
							ny + ScaledGraphics.imageHeight(lookup.image) / 4, 0);
					Font.shadow.drawText(scaledGraphics, this.label, nx - width - (lookup.image.getWidth() << 1) + 1
							+ ScaledGraphics.imageWidth(lookup.image), ny + 1 + ScaledGraphics.imageHeight(lookup.image) / 4, 0, false);
					Font.main.drawText(scaledGraphics, this.label, nx - width - (lookup.image.getWidth() << 1)
							+ ScaledGraphics.imageWidth(lookup.image), ny + ScaledGraphics.imageHeight(lookup.image) / 4, 0, false);
				} else if (this.kind == 1) {
					// Kind 1 with an icon draws only the remaining time after the icon, not the
					// label.
					final int n2 = (int) ((this.endTime - System.currentTimeMillis()) / 1000L);
					final int n3 = Font.shadow.width(new StringBuffer(String.valueOf(formatTime(n2))).append(":").toString());
					scaledGraphics.drawImage(lookup.image, nx - n3 - (lookup.image.getWidth() << 1),
							ny + ScaledGraphics.imageHeight(lookup.image) / 4, 0);
					Font.shadow.drawText(scaledGraphics, " : " + formatTime(n2),
							nx - n3 - (lookup.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(lookup.image),
							ny + 1 + ScaledGraphics.imageHeight(lookup.image) / 4, 0, false);
					Font.main.drawText(scaledGraphics, " : " + formatTime(n2),
							nx - n3 - (lookup.image.getWidth() << 1) + ScaledGraphics.imageWidth(lookup.image),
							ny + ScaledGraphics.imageHeight(lookup.image) / 4, 0, false);
				}
			}
		}
	}

	public final void tick() {
		// Only kind 1 entries expire, once the current time reaches endTime.
		if (this.kind == 1 && System.currentTimeMillis() - this.endTime >= 0L) {
			this.expired = true;
		}
	}

	/**
	 * Formats seconds as hours:minutes when at least an hour remains, minutes:seconds when at
	 * least a minute remains, and bare seconds otherwise, with no zero padding. Example: 3725
	 * gives 1:2, 125 gives 2:5, and 45 gives 45.
	 */
	private static String formatTime(final int n) {
		final int n2 = n % 60;
		final int n3;
		final int n4 = (n3 = n / 60) % 60;
		final int n5;
		if ((n5 = n3 / 60) > 0) {
			return new StringBuffer(String.valueOf(n5)).append(":").append(n4).toString();
		}
		if (n4 > 0) {
			return new StringBuffer(String.valueOf(n4)).append(":").append(n2).toString();
		}
		// A negative count, such as -5, is shown as 0:-5.
		if (n2 < 0) {
			return new StringBuffer("0:").append(n2).toString();
		}
		return new StringBuffer(String.valueOf(n2)).toString();
	}
}
