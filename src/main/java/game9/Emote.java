/*
 * Draws a map decoration placed on a 16-pixel grid, using a cached image looked up by itemId plus
 * Rand.idOffset. The static infoTable maps that same number, as a string, to a pixel offset. The
 * constructor remaps ids found in PacketHandler.serverIds. paint skips a fixed set of ids, draws
 * only when both an offset entry and a loaded image exist and the camera reports the area visible,
 * and records the largest image sizes in Rand. isVisible performs a horizontal check against a
 * screen-wide view.
 */
package game9;

import game9.code.main.GameMain;

public final class Emote {
	public byte gridX;
	public byte gridY;
	private short itemId;
	public static ObjectTable infoTable;

	public static void cinitclone() {
		infoTable = new ObjectTable();
	}

	public Emote(int x, int y, int id) {
		this.gridX = (byte) x;
		this.gridY = (byte) y;
		if (PacketHandler.serverIds != null) {
			// ids listed from index 2 on are replaced by the id at index 1
			for (int i = 2; i < PacketHandler.serverIds.length; i++) {
				if (id == PacketHandler.serverIds[i]) {
					id = PacketHandler.serverIds[1];
					break;
				}
			}
		}
		this.itemId = (short) id;
	}

	public Emote() {
	}

	/**
	 * Returns 0 while the image is not cached.
	 */
	private int imageWidth() {
		CachedImage img = EffectManager.getImage((short) (this.itemId + Rand.idOffset));
		return img == null ? 0 : img.getImageWidth();
	}

	/**
	 * Returns true only when sound is on, the slot is 1 to 3, and that slot's table has an entry
	 * for gridY * slotStride + gridX.
	 */
	public final boolean matchesSlot(int slot) {
		if (GameSettings.soundOn) {
			ObjectTable table = null;
			if (slot == 1) {
				table = Settings.slot1;
			} else if (slot == 2) {
				table = Settings.slot2;
			} else if (slot == 3) {
				table = Settings.slot3;
			}
			if (table != null) {
				if (table.get(new StringBuffer(String.valueOf(this.gridY * Settings.slotStride + this.gridX)).toString()) != null) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	public final void paint(ScaledGraphics g) {
		if (this.itemId == 348 ||
				this.itemId == 349 ||
				this.itemId == 400 ||
				this.itemId == 402 ||
				this.itemId == 403) {
			return;
		}
		if (this.itemId == 486) {
			return;
		}
		ImageOffset off = (ImageOffset) infoTable.get(new StringBuffer(String.valueOf(this.itemId + Rand.idOffset)).toString());
		// Shifting by 4 multiplies by 16, so gridX 5 lands at x 80.
		int drawX = this.gridX << 4;
		int drawY = this.gridY << 4;
		if (off != null) {
			drawX += off.x;
			drawY += off.y;
		}
		// Without an offset entry nothing is drawn.
		if (off != null) {
			CachedImage img = EffectManager.getImage((short) (this.itemId + Rand.idOffset));
			try {
				if (img == null || img.image == null) {
					return;
				}
				if (Camera.isVisible(drawX, drawY, ScaledGraphics.getImageWidth(img.image), ScaledGraphics.getImageHeight(img.image))) {
					g.drawImage(img.image, drawX, drawY, 0);
				}
				// Tracks the largest image height and width drawn so far.
				Rand.maxImageHeight = img.image.getHeight() > Rand.maxImageHeight ? img.image.getHeight() : Rand.maxImageHeight;
				Rand.maxImageWidth = img.image.getWidth() > Rand.maxImageWidth ? img.image.getWidth() : Rand.maxImageWidth;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean isVisible(int viewX) {
		int drawX;
		ImageOffset off = (ImageOffset) infoTable.get(new StringBuffer(String.valueOf(this.itemId + Rand.idOffset)).toString());
		drawX = (this.gridX << 4) + (off != null ? off.x : (short) 0);
		// Hidden when the image ends before viewX or starts past viewX plus the screen width; the
		// second test uses drawX minus the image width.
		if (drawX < viewX - this.imageWidth()) {
			return false;
		}
		if (drawX - this.imageWidth() > viewX + GameMain.screenWidth) {
			return false;
		}
		return true;
	}

	public static void clears() {
		infoTable = null;
	}

	static {
		Static.regClass(57);
		cinitclone();
	}
}
