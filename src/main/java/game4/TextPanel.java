package game4;

import d.code.main.GameMain;

/**
  Advanced panel which displays title, subtitle and caption
 * if they are entered.
 */
public final class TextPanel {

	/** Width of the panel*/
	private int panelWidth;
	/** Left offset of the panel*/
	private int leftMargin;
	/** Unused*/
	private int lineHeight = 22;
	/** Possible caption string*/
	public String caption;
	/** Possible subtitle string*/
	public String subtitle;
	/** Possible title string*/
	public String title;
	public int padding;
	public int scroll;
	/** Title label Y offset*/
	public int titleOffsetY;
	/** X offset of the caption*/
	public int captionOffset;
	/** X offset of the subtitle*/
	public int subtitleWidth;
	public int bottomOffset;
	public int spacing = 4;
	public int cursor;
	public int flags;

	public TextPanel() {
		// The panel takes two thirds of the screen width; at 240 px that gives 160.
		panelWidth = (GameMain.screenWidth << 1) / 3;
		scroll = 0;
		// This is the centering margin: at 240 px, 240 - (40 + 160) = 40.
		leftMargin = GameMain.screenWidth
				- ((GameMain.screenWidth / 2 - panelWidth / 2) + panelWidth);
		if (GameMain.wideLayout) {
			// In the wide layout the width is replaced after the margin has already been computed
			// from the two-thirds width.
			panelWidth = GameMain.screenWidth - 122 - 60;
		}
	}

	/**Draws the panel, figures out which labels to draw*/
	public final void draw(ScaledGraphics g) {
		GameMain.resetClip(g);
		if (caption != null) {
			int offsetY = GameMain.screenHeight - 20;
			// The background strip is tiled in steps of 140 px, with one extra tile to cover the
			// remainder; at 240 px that draws 2 tiles.
			for (int i2 = 0; i2 < GameMain.screenWidth / 140 + 1; i2++) {
				g.drawImage(GameScreen.backInfoImage, i2 * 140, offsetY + 1, 0);
			}

			Font.captionFont.drawString(g, caption, GameMain.originX
					+ panelWidth / 2
					- captionOffset
					+ leftMargin, offsetY + 4, 0, true);
		}
		if (subtitle != null) {
			int start = 117;
			if (!GameMain.wideLayout)
				start = 0;

			// In the wide layout tiling starts at x = 117; otherwise it starts at 0.
			for (int i2 = 0; i2 < (GameMain.screenWidth - start) / 140 + 1; i2++) {
				g.drawImage(GameScreen.backInfoImage, start + i2 * 140, 0, 0);
			}

			g.setClip(start, 0, GameMain.screenWidth - start,
					20);
			Font.subtitleFont.drawString(g, subtitle, GameMain.originX
					+ panelWidth / 2
					- subtitleWidth + leftMargin, 4, 0, true);
			GameMain.resetClip(g);
		}

		if (title != null) {

			if (!GameMain.wideLayout) {
				GameMain.resetClip(g);
				g.drawImage(GameScreen.backInfoImage, GameMain.screenWidth - 140, 0
						+ titleOffsetY, 0);
				Font.titleFont.drawString(g, title, GameMain.screenWidth - 70, 4 + titleOffsetY, 2, true);
			} else {
				int barX = GameMain.screenWidth / 2;

				GameMain.resetClip(g);
				// In the wide layout the title bar is 170 px wide and centered, 40 px lower, and
				// built from two 140 px tiles clipped to that width.
				g.setClip(barX - 85, 0 + titleOffsetY
						+ 40, 170, 20);
				g.drawImage(GameScreen.backInfoImage, barX - 85, 0
						+ titleOffsetY + 40, 0);
				g.drawImage(GameScreen.backInfoImage, barX - 85 + 140, 0
						+ titleOffsetY + 40, 0);

				Font.titleFont.drawString(g, title, barX, 4 + titleOffsetY
						+ 40, 2, true);
			}
		}
		GameMain.resetClip(g);
	}
}
