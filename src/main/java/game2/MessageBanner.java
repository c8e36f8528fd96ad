package game2;

import game2.code.main.GameMain;

/**
 * Text message banners that appear in the interface.
 */
public final class MessageBanner
{
	/**
	 * Text of the strip drawn along the bottom edge of the screen.
	 */
	public String topText;
	/**
	 * Text of the strip drawn along the top edge of the screen.
	 */
	public String middleText;
	/**
	 * Notice text, drawn at the top right, or centred in compact mode.
	 */
	public String bottomText;
	
	public int padY;
	public int scrollOffset;
	/**
	 * Vertical offset of the notice text.
	 */
	public int offsetY;
	public int textY = 4;
	public int extraX,extraY;
	private int baseX;
	private int innerWidth;
	private int lineSpacing = 22;
	/**
	 * Horizontal shift of the bottom strip text.
	 */
	public int shiftX;
	/**
	 * Horizontal shift of the top strip text.
	 */
	public int middleOffset;
	public int barWidth;
	public MessageBanner()
	{
		// Example for a width of 240: innerWidth = 160 and baseX = 240 - (120 - 80) - 160 = 40.
		innerWidth = (GameMain.screenWidth << 1) / 3;
		scrollOffset = 0;
		baseX = GameMain.screenWidth - (GameMain.screenWidth / 2 - innerWidth / 2) - innerWidth;
		// Compact mode changes innerWidth after baseX has been computed, so baseX keeps the
		// non-compact value.
		if (GameMain.compact)
			innerWidth = GameMain.screenWidth - 122 - 60;
	}

	public final void draw(ScaledGraphics g)
	{
		GameMain.resetGraphics(g);
		if (topText != null)
		{
			int i = GameMain.screenHeight - 20 + 0;
			// Tiles are 140 px wide, and width/140 + 1 of them always cover the screen. For
			// example, a width of 240 uses 2 tiles spanning 280 px.
			for (int j = 0; j < GameMain.screenWidth / 140 + 1; j++)
				g.drawImage(GameScreen2.imgTileW, j * 140, i + 1, 0);
			TextRenderer.topFont.draw(g, topText, GameMain.originX + innerWidth / 2 - shiftX + baseX, i + 4, 0, true);
		}
		if (middleText != null)
		{
			int j = 0;
			// In compact mode the top strip starts at x = 117, which leaves the left part of the
			// screen uncovered.
			j = 140 - 23;
			if (!GameMain.compact)
				j = 0;
			int i = 0;
			for (int k = 0; k < (GameMain.screenWidth - j) / 140 + 1; k++)
				g.drawImage(GameScreen2.imgTileW, j + k * 140, i, 0);
			// The clip keeps the text inside the 20 px strip. It is reset afterwards so later
			// drawing is unclipped.
			g.setClip(j, i, GameMain.screenWidth - j, 20);
			TextRenderer.middleFont.draw(g, middleText, GameMain.originX + innerWidth / 2 - middleOffset + baseX, lineSpacing - 18 + i, 0, true);
			GameMain.resetGraphics(g);
		}
		if (bottomText != null)
		{
			if (!GameMain.compact)
			{
				GameMain.resetGraphics(g);
				g.drawImage(GameScreen2.imgTileW, GameMain.screenWidth - 140, 0 + offsetY, 0);
				TextRenderer.bottomFont.draw(g, bottomText, GameMain.screenWidth - 70, lineSpacing - 18 + offsetY, 2, true);
			} else
			{
				int mid = GameMain.screenWidth / 2;
				GameMain.resetGraphics(g);
				// The compact notice box is 170 px wide, centred, 40 px below offsetY. Two tiles
				// fill it and the clip trims the second.
				g.setClip(mid - 85, 0 + offsetY + 40, 170, 20);
				g.drawImage(GameScreen2.imgTileW, mid - 85, 0 + offsetY + 40, 0);
				g.drawImage(GameScreen2.imgTileW, mid - 85 + 140, 0 + offsetY + 40, 0);
				TextRenderer.bottomFont.draw(g, bottomText, mid, lineSpacing - 18 + offsetY + 40, 2, true);
			}
		}
		GameMain.resetGraphics(g);
	}
}
