/*
 * One status line: an optional icon chosen by type, a label and, in mode 1, a countdown to an
 * absolute deadline. Mode 0 stores the duration as given instead of a deadline. Only mode 1
 * entries can become expired through checkExpired.
 */
package game2;

public final class StatusEntry {
	
	public short iconId ;
	public short type ;
	public String label ;
	public boolean expired ;
	long expiry ;
	private byte mode ;

	public StatusEntry(short iconId, short type, long duration, String name, byte mode) {
		// Other modes store a millisecond deadline; a duration of 90 ends 90000 ms from now. Mode
		// 0 then overwrites it with the raw duration.
		expiry = System.currentTimeMillis() + duration * 1000 ;
		label = name ;
		this.iconId = iconId ;
		this.type = type ;
		this.mode = mode ;
		if (this.mode == 0) {
			expiry = duration ;
		}
	}
	
	public final void draw(ScaledGraphics out, int x, int y) {
		// Type -1 has no icon. Outside mode 1 it is plain shadowed text. In mode 1, "label : time"
		// is shown only while at least one whole second remains.
		if (type == -1) {
			if (mode != 1) {
				TextRenderer.shadowFont.drawString(out, label, x + 1, y + 1, 1, false) ;
				TextRenderer.lightFont.drawString(out, label, x, y, 1, false) ;
				return ;
			}
			int remaining = (int) (((expiry - System.currentTimeMillis()) / 1000)) ;
			if (remaining > 0) {
				TextRenderer.shadowFont.drawString(out, new StringBuffer(String.valueOf(label)).append(" : ").append(formatTime(remaining)).toString(), x - 5, y + 1, 1, false) ;
				TextRenderer.lightFont.drawString(out, new StringBuffer(String.valueOf(label)).append(" : ").append(formatTime(remaining)).toString(), x - 4, y, 1, false) ;
			}
		} else {
			// The icon is looked up at type plus MathUtil.iconOffset, and nothing is drawn until
			// its image is loaded.
			ImageHolder img = ImageCache.get((short) (type + MathUtil.iconOffset)) ;
			if (img != null && img.image != null) {
				if (mode == 0) {
					// The icon sits left of x by the label width plus twice its own width, and the
					// text follows right after the icon. The shadow copy is offset 1 px right and
					// down.
					int iw = TextRenderer.shadowFont.getWidth(new StringBuffer(String.valueOf(label)).append(" : ").toString()) ;
					out.drawImage(img.image, x - iw - (img.image.getWidth() << 1), y + ScaledGraphics.imageHeight(img.image) / 4, 0) ;
					TextRenderer.shadowFont.drawString(out, label, x - iw - (img.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(img.image), y + 1 + ScaledGraphics.imageHeight(img.image) / 4, 0, false) ;
					TextRenderer.lightFont.drawString(out, label, x - iw - (img.image.getWidth() << 1) + ScaledGraphics.imageWidth(img.image), y + ScaledGraphics.imageHeight(img.image) / 4, 0, false) ;
				} else if (mode == 1) {
					int remaining = (int) ((expiry - System.currentTimeMillis()) / 1000);
					int iw = TextRenderer.shadowFont.getWidth(new StringBuffer(String.valueOf(formatTime(remaining))).append(":").toString());
					out.drawImage(img.image, x - iw - (img.image.getWidth() << 1), y + ScaledGraphics.imageHeight(img.image) / 4, 0) ;
					TextRenderer.shadowFont.drawString(out, new StringBuffer(" : ").append(formatTime(remaining)).toString(), x - iw - (img.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(img.image), y + 1 + ScaledGraphics.imageHeight(img.image) / 4, 0, false) ;
					TextRenderer.lightFont.drawString(out, new StringBuffer(" : ").append(formatTime(remaining)).toString(), x - iw - (img.image.getWidth() << 1) + ScaledGraphics.imageWidth(img.image), y + ScaledGraphics.imageHeight(img.image) / 4, 0, false) ;
				}
			}
		}
	}
	
	public final void checkExpired() {
		// An entry expires once the current time has reached the deadline, and only in mode 1.
		if (mode == 1 && System.currentTimeMillis() - expiry >= 0) {
			expired = true ;
		}
	}
	
	/**
	 * Formats seconds as hours:minutes when at least an hour is left, minutes:seconds when at
	 * least a minute is left, and bare seconds otherwise, with no zero padding. 3725 gives 1:2,
	 * 125 gives 2:5, 45 gives 45, and -5 gives 0:-5.
	 */
	private static String formatTime(int totalSeconds) {
		int sec = totalSeconds % 60 ;
		int minutes = totalSeconds / 60 ;
		int mins = minutes % 60 ;
		int hours = minutes / 60 ;
		if (hours > 0) {
			return new StringBuffer(String.valueOf(hours)).append(":").append(mins).toString() ;
		}
		if (mins > 0) {
			return new StringBuffer(String.valueOf(mins)).append(":").append(sec).toString() ;
		}
		if (sec < 0) {
			return new StringBuffer("0:").append(sec).toString() ;
		}
		return new StringBuffer(String.valueOf(sec)).toString() ;
	}
}
