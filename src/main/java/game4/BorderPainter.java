/*
 * Draws a framed panel from nine shared edge and corner images: a filled body, top and bottom
 * strips tiled outward from the centre, tiled side strips with end caps, then four corner
 * overlays. The static initializer fills the image array through cinitclone, so drawBorder must
 * not run after clears until cinitclone reloads it.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class BorderPainter {

	static {
		Static.regClass(15);
		cinitclone();
	}

	public static void cinitclone() {
		borderImages = new Image[9];
		
		for (int i = 0; i < borderImages.length; i++) {
			// Slots 0 to 8 hold paper0.png through paper8.png, and drawBorder picks images by
			// these indices.
			borderImages[i] = GameMain.loadImage(new StringBuffer("/interface/paper").append(i).append(".png").toString());
		}
	}
	
	private static Image[] borderImages;

	public BorderPainter() {
	    int[] col0 = {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
	}

	public static void drawBorder(ScaledGraphics g, int x, int y, int w, int h) {
		// An even height is bumped by one, so h = 40 is drawn as 41.
		if (h % 2 == 0) h++;
		g.setColor(16777215);
		g.fillRect(x, y + 5, w, h - 10);
	    int last = 15;
	    int i;
		// Top and bottom tiles are 30 px wide and placed symmetrically from the centre; for w =
		// 100, i = 35, so j takes 0 and 30, tiles land at x+35, x+65 and x+5, and last ends at 45.
		if ((i = w / 2 - 15) < 0) i = 0;
		for (int j = 0; j <= i; j += 30) {
			g.drawImage(borderImages[5], x + w / 2 + j - 15, y + 5, 0);
			g.drawImage(borderImages[6], x + w / 2 + j - 15, y + h - 5 - 8, 0);
			if (j != 0) {
				g.drawImage(borderImages[5], x + w / 2 - j - 15, y + 5, 0);
				g.drawImage(borderImages[6], x + w / 2 - j - 15, y + h - 5 - 8, 0);
			}
			last = j + 15;
		}
		int j;
		// Leftover width is drawn as partial tiles on both sides; for w = 100, j = 35 % 30 = 5,
		// giving 5 px pieces at x+95 and x.
		if ((j = (w / 2 - 15) % 30) != 0 && j > 0) {
			g.drawRegion(borderImages[5], 0, 0, j, 8, 0, x + w / 2 + last, y + 5, 0);
			g.drawRegion(borderImages[6], 0, 0, j, 8, 0, x + w / 2 + last, y + h - 5 - 8, 0);
			g.drawRegion(borderImages[5], 0, 0, j, 8, 0, x + w / 2 - last - j, y + 5, 0);
			g.drawRegion(borderImages[6], 0, 0, j, 8, 0, x + w / 2 - last - j, y + h - 5 - 8, 0);
		}
		// Sides tile 10 px segments from y + 19, and the right side reuses the left images through
		// drawRegion anchored at x + w.
		if (w >= 20) {
			for (j = 0; j < h - 38; j += 10) {
				g.drawRegion(borderImages[7], 0, 0, 8, 10, 2, x + w, y + 19 + j, 24);
			}
			g.drawRegion(borderImages[3], 0, 0, 8, 16, 2, x + w, y + 5, 24);
			g.drawRegion(borderImages[4], 0, 0, 8, 17, 2, x + w, y + h - 6 - 16, 24);
		}
		if (w >= 20) {
			for (j = 0; j < h - 37; j += 10) {
				g.drawImage(borderImages[7], x, y + 19 + j, 0);
			}
			g.drawImage(borderImages[3], x, y + 5, 0);
			g.drawImage(borderImages[4], x, y + h - 6 - 16, 0);
		}
	
		for (j = 0; j < h - 37; j += 10) {
			g.drawRegion(borderImages[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + j, 24);
		}
		g.drawRegion(borderImages[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
		g.drawRegion(borderImages[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
	
		for (j = 0; j < h - 38; j += 10) {
			g.drawImage(borderImages[1], x - 14, y + 19 + j, 0);
		}
		g.drawImage(borderImages[0], x - 14, y, 0);
		g.drawImage(borderImages[2], x - 14, y + h - 19, 0);
		g.drawRegion(borderImages[8], 0, 0, 16, 16, 2, x + w, y + 9, 24);
		g.drawImage(borderImages[8], x, y + 9, 0);
		g.drawRegion(borderImages[8], 0, 0, 16, 16, 7, x + w, y + h - 25, 24);
		g.drawRegion(borderImages[8], 0, 0, 16, 16, 1, x, y + h - 25, 20);
	}

	public static void clears() {
		borderImages = null;
	}
}
