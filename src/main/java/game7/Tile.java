package game7;

import javax.microedition.lcdui.game.Sprite;

public final class Tile {

	public short tileX;
	public short tileY;
	public short tileIndex = 0;

	public final void draw(ScaledGraphics gfx) {
		// the tile sheet is 16 tiles wide, each tile 16x16
		int colIndex = tileIndex % 16;
		int rowIndex = tileIndex / 16;
		gfx.drawRegion(Random2.tileSheet, colIndex << 4, rowIndex << 4, 16,
				16, Sprite.TRANS_NONE, tileX << 4, tileY << 4,
				0);
	}
}
