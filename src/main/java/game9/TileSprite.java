package game9;

public final class TileSprite {

	public short tileX;
	public short tileY;
	public short tileIndex = 0;

	// Draws tile number tileIndex from the 16-column tile sheet at this
	// sprite's tileX/tileY grid cell.
	public final void draw(ScaledGraphics g) {
		// Tile 35, for example, is at column 3, row 2, so the source area starts at (48, 32).
		int col = this.tileIndex % 16;
		int row = this.tileIndex / 16;

		g.drawRegion(Rand.tileImage, col << 4, row << 4, 16, 16, 0,
				this.tileX << 4, this.tileY << 4, 0);
	}
}
