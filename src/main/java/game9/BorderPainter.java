package game9;

import javax.microedition.lcdui.Image;
import game9.code.main.GameMain;

/**
 * Holds the nine paper images and paints the paper dialog frame from them; the images are loaded
 * once when the class is first used.
 */
public final class BorderPainter {

	private static Image[] paperImages;

	static {
		Static.regClass(15);
		cinitclone();
	}

	public static void cinitclone() {
		// Nine slots match the file names paper0.png to paper8.png that drawPaperBorder indexes by
		// number.
		BorderPainter.paperImages = new Image[9];

		for (int i = 0; i < paperImages.length; ++i) {
			paperImages[i] = GameMain.loadImage("/interface/paper" + i
					+ ".png");
		}
	}

	public BorderPainter() {
		int[] borderColors = { 15970400, -844109861, 2250052, 16374659,
				15906669, 12931125, 3108954 };
	}

	// Draws the paper dialog background: a white fill framed by the paper
	// strips along top and bottom, the side edges, the outer rolls and the
	// folded corners.
	public static void drawPaperBorder(ScaledGraphics g, int left, int top,
			int width, int height) {
		// An even height is bumped to odd, so the rectangle can end up one pixel taller than
		// asked.
		if ((height % 2) == 0) {
			++height;
		}

		g.setColor(0x00FFFFFF);
		// The fill leaves 5 px at top and bottom for the strips drawn over it.
		g.fillRect(left, top + 5, width, height - 10);

		int centered = 15;
		// Distance from the center tile to the last whole tile on one side; a narrow box clamps it
		// to 0, so only the center tile is drawn.
		int maxDistance = (width / 2) - 15;
		if (maxDistance < 0) {
			maxDistance = 0;
		}

		for (int d = 0; d <= maxDistance; d += 30) {
			// Horizontal strips (30 px per tile) repeated from center out
			// toward both edges.
			g.drawImage(paperImages[5], left + width / 2 + d - 15, top + 5,
					0x00);
			g.drawImage(paperImages[6], left + width / 2 + d - 15, top
					+ height - 5 - 8, 0x00);
			if (d != 0) {
				// Mirror pass for the left side (skipped at d == 0 where it would
				// redraw the start position).
				g.drawImage(paperImages[5], left + width / 2 - d - 15,
						top + 5, 0x00);
				g.drawImage(paperImages[6], left + width / 2 - d - 15, top
						+ height - 5 - 8, 0x00);
			}
			// After the loop this holds the offset of the outer edge of the last full tile. With
			// width 130, maxDistance is 50, the loop runs d = 0 and 30, and centered ends as 45.
			centered = d + 15;
		}

		// Partial strips covering the leftover width at both ends of the run.
		int remainder = (width / 2 - 15) % 30;
		// With width 130 the remainder is 50 % 30 = 20, so 20 px pieces fill the gap from 45 to 65
		// on each side of center.
		if (remainder != 0 && remainder > 0) {
			g.drawRegion(paperImages[5], 0, 0, remainder, 0x08, 0, left
					+ width / 2 + centered, top + 5, 0x00);
			g.drawRegion(paperImages[6], 0, 0, remainder, 0x08, 0, left
					+ width / 2 + centered, top + height - 5 - 8, 0x00);
			g.drawRegion(paperImages[5], 0, 0, remainder, 0x08, 0, left
					+ width / 2 - centered - remainder, top + 5, 0x00);
			g.drawRegion(paperImages[6], 0, 0, remainder, 0x08, 0, left
					+ width / 2 - centered - remainder, top + height - 5 - 8,
					0x00);
		}

		// The side edges and caps are skipped for boxes narrower than 20 px.
		if (width >= 0x14) {
			// Right edge: mirrored edge tiles down the side, closed with top/
			// bottom caps.
			for (int ty = 0; ty < height - 38; ty += 10) {
				g.drawRegion(paperImages[7], 0, 0, 0x08, 0x0A, 0x02, left
						+ width, top + 0x13 + ty, 0x18);
			}
			g.drawRegion(paperImages[3], 0, 0, 0x08, 0x10, 0x02, left + width,
					top + 5, 0x18);
			g.drawRegion(paperImages[4], 0, 0, 0x08, 0x11, 0x02, left + width,
					top + height - 6 - 16, 0x18);
		}

		if (width >= 0x14) {
			// Left edge: same edge tiles drawn downward.
			for (int ty = 0; ty < height - 37; ty += 10) {
				g.drawImage(paperImages[7], left, top + 0x13 + ty, 0x00);
			}
			g.drawImage(paperImages[3], left, top + 5, 0x00);
			g.drawImage(paperImages[4], left, top + height - 6 - 16, 0x00);
		}

		// Right roll strips and end pieces drawn past the right edge.
		for (int ty = 0; ty < height - 37; ty += 10) {
			g.drawRegion(paperImages[1], 0, 0, 0x0E, 0x0A, 0x02, left + width
					+ 14, top + 0x13 + ty, 0x18);
		}

		// The rolls are 19 px tall (0x13), which is why the strips between them start at top + 19.
		g.drawRegion(paperImages[0], 0, 0, 0x0E, 0x13, 0x02, left + width + 14,
				top, 0x18);
		g.drawRegion(paperImages[2], 0, 0, 0x0E, 0x13, 0x02, left + width + 14,
				top + height - 0x13, 0x18);

		// Left roll strips and end pieces drawn just outside the left edge.
		for (int ty = 0; ty < height - 38; ty += 10) {
			g.drawImage(paperImages[1], left - 14, top + 0x13 + ty, 0x00);
		}

		g.drawImage(paperImages[0], left - 14, top, 0x00);
		g.drawImage(paperImages[2], left - 14, top + height - 0x13, 0x00);

		// Folded corners: top-right fold (transform 0x02 mirrors) and top-left.
		g.drawRegion(paperImages[8], 0, 0, 0x10, 0x10, 0x02, left + width, top
				+ 9, 0x18);
		g.drawImage(paperImages[8], left, top + 9, 0x00);

		// Bottom-right fold (transform 0x07) and bottom-left fold (transform 0x01),
		// anchored to the bottom of the rect.
		g.drawRegion(paperImages[8], 0, 0, 0x10, 0x10, 0x07, left + width, top
				+ height - 25, 0x18);
		g.drawRegion(paperImages[8], 0, 0, 0x10, 0x10, 0x01, left, top
				+ height - 25, 0x14);
	}

	/**
	 * After this, drawPaperBorder fails until cinitclone reloads the images.
	 */
	public static void clears() {
		BorderPainter.paperImages = null;
	}
}
