/*
 * A timed entry drawn as text or as an icon with text. Mode 1 stores an absolute expiry in
 * milliseconds, draws a countdown and is the only mode tick() can mark expired; mode 0 keeps
 * duration as given and draws only the label. With an icon only modes 0 and 1 draw anything.
 */
package game9;

public final class TimedItem {
	long expiry;
	public boolean expired;
	public String label;
	public short id;
	public short iconId;
	private byte mode;

	public TimedItem(short id, short iconId, long duration, String label,
			byte mode) {
		// Duration is in seconds: 90 gives now + 90000 ms; mode 0 then overwrites this with the
		// raw duration.
		this.expiry = System.currentTimeMillis() + duration * 1000L;
		this.label = label;
		this.id = id;
		this.iconId = iconId;
		this.mode = mode;

		if (this.mode == 0) {
			this.expiry = duration;
		}
	}

	public final void draw(ScaledGraphics g, int x, int y) {
		CachedImage model;
		if (iconId == -1) {
			if (mode != 1) {
				// Drop shadow: the small font one pixel right and down, then the bold font on top.
				Font.small.drawText(g, label, x + 1, y + 1, 1, false);
				Font.bold.drawText(g, label, x, y, 1, false);

			} else {
				int sec;
				// The countdown text "label : time" appears only while more than 0 seconds remain.
				if ((sec = (int) ((expiry - System.currentTimeMillis()) / 1000L)) > 0) {
					Font font;
					font = Font.small;
					StringBuffer buffer;
					buffer = new StringBuffer(String.valueOf(label));
					buffer.append(" : ");
					font.drawText(g,
							buffer.append(formatTime(sec)).toString(), x - 5,
							y + 1, 1, false);

					font = Font.bold;
					buffer = new StringBuffer(String.valueOf(label));
					buffer.append(" : ");
					font.drawText(g,
							buffer.append(formatTime(sec)).toString(), x - 4,
							y, 1, false);

				}
			}
		} else if ((model = EffectManager
				.getCached((short) (iconId + Rand.iconBase))) != null
				&& model.image != null) {
			if (mode == 0) {
				int w2;
				// w2 is the width of "label : "; the icon sits at x - w2 - 2 * image width, a
				// quarter of its height down, and the label starts right after it.
				w2 = Font.small.measure((new StringBuffer(String
						.valueOf(label)).append(" : ")).toString());
				g.drawImage(model.image,
						x - w2 - (model.image.getWidth() << 1),
						y + (ScaledGraphics.getImageHeight(model.image) >> 2),
						0);
				Font.small.drawText(g, label,
						x - w2 - (model.image.getWidth() << 1) + 1
								+ ScaledGraphics.getImageWidth(model.image), y
								+ 1 + (ScaledGraphics.getImageHeight(model.image) >> 2),
						0, false);
				Font.bold.drawText(g, label,
						x - w2 - (model.image.getWidth() << 1)
								+ ScaledGraphics.getImageWidth(model.image), y
								+ (ScaledGraphics.getImageHeight(model.image) >> 2),
						0, false);
			} else if (mode == 1) {
				int sec;
				int w2;
				// Remaining seconds are not clamped here, so after expiry formatTime receives zero
				// or a negative value; this branch shows " : time" after the icon without the
				// label.
				sec = (int) ((expiry - System.currentTimeMillis()) / 1000L);
				w2 = Font.small.measure((new StringBuffer(String
						.valueOf(formatTime(sec))).append(":")).toString());
				g.drawImage(model.image,
						x - w2 - (model.image.getWidth() << 1),
						y + (ScaledGraphics.getImageHeight(model.image) >> 2),
						0);
				Font.small.drawText(g, (new StringBuffer(" : "))
						.append(formatTime(sec)).toString(), x - w2
						- (model.image.getWidth() << 1) + 1
						+ ScaledGraphics.getImageWidth(model.image), y + 1
						+ (ScaledGraphics.getImageHeight(model.image) >> 2), 0,
						false);
				Font.bold.drawText(g, (new StringBuffer(" : ")).append(
						formatTime(sec)).toString(), x - w2
						- (model.image.getWidth() << 1)
						+ ScaledGraphics.getImageWidth(model.image), y
						+ (ScaledGraphics.getImageHeight(model.image) >> 2), 0,
						false);
			}
		}
	}

	/**
	 * 更新计时项：若为持续型且已到期则标记 expired。
	 */

	public final void tick() {
		if (this.mode == 1
				&& System.currentTimeMillis() - this.expiry >= 0L) {
			this.expired = true;
		}
	}

	/**
	 * 格式化秒数为可读的时间字符串（如 1:30）。
	 */

	private static String formatTime(int sec) {
		// Splits seconds into h, m, s: 90 gives "1:30", 65 gives "1:5" without padding, 3725 gives
		// "1:2" (hours and minutes only), 5 gives "5" and -5 gives "0:-5".
		int s = sec % 60;
		sec /= 60;
		int m = sec % 60;
		sec /= 60;
		int h = sec;
		return h > 0 ? new StringBuffer(String.valueOf(h)).append(":")
				.append(m).toString() : m > 0 ? new StringBuffer(
				String.valueOf(m)).append(":").append(s).toString()
				: s < 0 ? new StringBuffer("0:").append(s).toString()
						: new StringBuffer(String.valueOf(s)).toString();
	}
}
