/*
 * Draws up to three info bars over the game screen: a header along the bottom edge, a title along
 * the top and a footer box. Each bar is drawn only while its text field is non-null. The
 * constructor fixes the layout from GameMain.screenWidth, and draw combines that layout with the
 * public fields callers set beforehand. It tiles GameScreen.backInfoImage in 140-pixel steps
 * behind each text and resets the clip before and after the bars, so no bar's clip carries into
 * later drawing.
 */
package game9;

import game9.code.main.GameMain;

public final class MessagePanel {
	public String headerText;
	/**
	 * Subtracted from the header's centered x position; titleOffset plays the same role for the
	 * title.
	 */
	public int textWidth;
	public String titleText;
	public int titleOffset;
	public String footerText;
	/**
	 * Vertical shift applied to the footer bar only.
	 */
	public int offsetY;
	public int spacing, padding;
	private int panelWidth, leftOffset, rowHeight;
	public int buttonWidth;
	public int scrollX;
	public int shift;
	public int extra;

	public MessagePanel() {
		this.rowHeight = 22;
		// Two thirds of the screen width, e.g. 160 on a 240-pixel screen.
		this.panelWidth = (GameMain.screenWidth << 1) / 3;
		this.scrollX = 0;
		this.padding = 4;
		// Left margin that centers the panel: for width 240 it is 240 - (120 - 80) - 160 = 40. It
		// is computed before the compact override below, so it keeps the two-thirds layout even
		// though compact mode then sets the width to screenWidth - 182 (58 for 240).
		this.leftOffset = GameMain.screenWidth - ((GameMain.screenWidth / 2) - this.panelWidth / 2) - this.panelWidth;
		if (GameMain.compact)
			this.panelWidth = GameMain.screenWidth - 122 - 60;
	}

	public final void draw(Graphics2 g) {
		GameMain.resetClip(g);
		if (this.headerText != null) {
			int y = (GameMain.screenHeight - 20);
			// Enough 140-pixel tiles to run past the right edge: for width 240, 240/140 + 1 = 2
			// tiles covering 280 pixels.
			for (int i = 0; i < ((GameMain.screenWidth / 140) + 1); ++i) {
				g.drawImage(GameScreen.backInfoImage, i * 140, y + 1, 0);
			}

			// x = originX + panelWidth/2 + leftOffset - textWidth, which is originX + 120 -
			// textWidth in the 240 example.
			Font.headerFont.drawText(g, this.headerText,
					GameMain.originX + this.panelWidth / 2 - this.textWidth + this.leftOffset, y + 4, 0, true);
		}

		if (this.titleText != null) {
			// In compact mode the title tiles and clip start 117 pixels in, otherwise at the left
			// edge.
			int xOffset = 117;

			if (!GameMain.compact)
				xOffset = 0;
			for (int i = 0; i < ((GameMain.screenWidth - xOffset) / 140) + 1; ++i) {
				g.drawImage(GameScreen.backInfoImage, xOffset + i * 140, 0, 0);
			}
			// The clip starts at xOffset, where the tiles start.
			g.setClip(xOffset, 0, GameMain.screenWidth - xOffset, 20);
			Font.titleFont.drawText(g, this.titleText,
					GameMain.originX + this.panelWidth / 2 - this.titleOffset + this.leftOffset, 4, 0, true);
			GameMain.resetClip(g);
		}

		if (this.footerText != null) {

			if (!GameMain.compact) {
				GameMain.resetClip(g);
				// Non-compact footer: one tile flush with the right edge, with the text at
				// screenWidth - 70, the tile's middle.
				g.drawImage(GameScreen.backInfoImage, GameMain.screenWidth - 140, 0 + this.offsetY, 0);
				Font.footerFont.drawText(g, this.footerText, GameMain.screenWidth - 70, 4 + this.offsetY, 2, true);

			} else {
				int centerX = GameMain.screenWidth / 2;
				int y = 40;
				GameMain.resetClip(g);
				// Compact footer: a 170-pixel box centered on screen and 40 pixels lower. Two
				// tiles at centerX - 85 and centerX + 55 fill it, and the clip trims the second
				// tile's 110-pixel overhang.
				g.setClip(centerX - 85, 0 + this.offsetY + 40, 170, 20);
				g.drawImage(GameScreen.backInfoImage, (centerX - 85), 0 + this.offsetY + y, 0);
				g.drawImage(GameScreen.backInfoImage, (centerX - 85) + 140, 0 + this.offsetY + y, 0);

				Font.footerFont.drawText(g, this.footerText, centerX, 4 + this.offsetY + y, 2, true);
			}

		}
		GameMain.resetClip(g);

	}
}
