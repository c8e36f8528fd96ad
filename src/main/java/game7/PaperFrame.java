/*
 * Draws a paper-style panel from nine images loaded once when the class initializes: a white fill,
 * top and bottom strips tiled out from the center, inner and outer side strips with end pieces,
 * and four corners. Right-hand pieces are the left-hand images mirrored and anchored at their
 * right edge. clears drops the images, so cinitclone has to run again before the next drawFrame.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PaperFrame {
	private static Image[] paperImages;
	static {
		Static.regClass(15);
		cinitclone();
	}

	public static void cinitclone() {
		// Loads paper0 to paper8 into slots 0 to 8.
		paperImages = new Image[9];
		for (int i = 0; i < paperImages.length; i++) {
			paperImages[i] = GameCanvas.loadImage("/interface/paper" + i + ".png");
		}
	}

	public PaperFrame() {
		int[] colors = { 15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954 };
	}
	
	public static void drawFrame(ScaledGraphics gfx, int x, int y, int width, int height) {
		// make sure height is odd
		if(height % 2 == 0) {
			height++;
		}
		// DRAW MAIN LAYER
		// main
		gfx.setColor(0xFFFFFF);
		// The fill leaves 5 pixels at the top and bottom for the edge strips.
		gfx.fillRect(x, y + 5, width, height - 10);		
		// top and bottom
		int end = width / 2 - 15;
		if(end < 0) {
			end = 0;
		}
		int i, cur = 15;
		// Tiles in 30-pixel steps from the center both ways; for width 140, end is 55, tiles start
		// at x + 55, x + 85 and x + 25, and cur ends at 45.
		for(i = 0; i <= end; i += 30) {
			cur = 15 + i;
			// top
			gfx.drawImage(paperImages[5], x + width / 2 + i - 15, y + 5, 0);
			gfx.drawImage(paperImages[6], x + width / 2 + i - 15, y + height - 5 - 8, 0);
			if(i != 0) {
				gfx.drawImage(paperImages[5], x + width / 2 - i - 15, y + 5, 0);
				gfx.drawImage(paperImages[6], x + width / 2 - i - 15, y + height - 5 - 8, 0);
			}
		}
		// Fills what the loop left: for width 140, odd is 25, so 25-pixel pieces go at x + 115 and
		// x + 0, closing the strip from 0 to 140.
		int odd = (width / 2 - 15) % 30;
		if(odd != 0) {
			if(odd > 0) {
				gfx.drawRegion(paperImages[5], 0, 0, odd, 8, Sprite.TRANS_NONE, x + width / 2 + cur, y + 5, 0);
				gfx.drawRegion(paperImages[6], 0, 0, odd, 8, Sprite.TRANS_NONE, x + width / 2 + cur, y + height - 5 - 8, 0);
				gfx.drawRegion(paperImages[5], 0, 0, odd, 8, Sprite.TRANS_NONE, x + width / 2 - cur - odd, y + 5, 0);
				gfx.drawRegion(paperImages[6], 0, 0, odd, 8, Sprite.TRANS_NONE, x + width / 2 - cur - odd, y + height - 5 - 8, 0);
			}
		}
		// right
		if(width >= 20) {
			for(i = 0; i < height - 10 - 28; i += 10) {
				// Anchor 24 is TOP|RIGHT in MIDP Graphics constants, so each mirrored piece ends
				// at x + width; 20 is TOP|LEFT.
				gfx.drawRegion(paperImages[7], 0, 0, 8, 10, Sprite.TRANS_MIRROR, x + width, y + 5 + 9 + 5 + i, 24);
			}
			gfx.drawRegion(paperImages[3], 0, 0, 8, 16, Sprite.TRANS_MIRROR, x + width, y + 5, 24);
			gfx.drawRegion(paperImages[4], 0, 0, 8, 17, Sprite.TRANS_MIRROR, x + width, y + height - 5 - 1 - 16, 24);
		}
		// left
		if(width >= 20) {
			for(i = 0; i < height - 10 - 27; i += 10) {
				gfx.drawImage(paperImages[7], x, y + 5 + 9 + 5 + i, 0);
			}
			gfx.drawImage(paperImages[3], x, y + 5, 0);
			gfx.drawImage(paperImages[4], x, y + height - 5 - 1 - 16, 0);
		}
		
		// DRAW OUTTER LAYER
		// right
		for(i = 0; i < height - 10 - 27; i += 10) {
			// The outer layer sits 14 pixels outside each side, ending at x + width + 14 on the
			// right.
			gfx.drawRegion(paperImages[1], 0, 0, 14, 10, Sprite.TRANS_MIRROR, x + width + 14, y + 5 + 14 + i, 24);
		}
		gfx.drawRegion(paperImages[0], 0, 0, 14, 19, Sprite.TRANS_MIRROR, x + width + 14, y, 24);
		gfx.drawRegion(paperImages[2], 0, 0, 14, 19, Sprite.TRANS_MIRROR, x + width + 14, y + height - 19, 24);
		// left
		for(i = 0; i < height - 10 - 28; i += 10) {
			gfx.drawImage(paperImages[1], x - 14, y + 5 + 14 + i, 0);
		}
		gfx.drawImage(paperImages[0], x - 14, y, 0);
		gfx.drawImage(paperImages[2], x - 14, y + height - 19, 0);
		
		// 4 CORNERS
		// top
		gfx.drawRegion(paperImages[8], 0, 0, 16, 16, Sprite.TRANS_MIRROR, x + width, y + 9, 24);
		gfx.drawImage(paperImages[8], x, y + 9, 0);
		// bottom
		gfx.drawRegion(paperImages[8], 0, 0, 16, 16, Sprite.TRANS_MIRROR_ROT90, x + width, y + height - 25, 24);
		gfx.drawRegion(paperImages[8], 0, 0, 16, 16, Sprite.TRANS_MIRROR_ROT180, x, y + height - 25, 20);
		
	}
	
	/**
	 * Releases the images; drawFrame fails until cinitclone reloads them.
	 */
	public static void clears() {
		paperImages = null;
	}
}
