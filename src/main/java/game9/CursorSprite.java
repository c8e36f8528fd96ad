/*
 * Draws one frame of the arrow image at a 16-pixel grid cell, but only while both grid coordinates
 * are set (not -1) and the player's state is 1.
 */
package game9;

public final class CursorSprite {

	public short gridX;
	public short gridY;
	public byte frameIndex;
	private int cellWidth;
	private int cellHeight;

	public CursorSprite() {
		if (GameScreen.arrowImage != null) {
			// The image is split into four frames stacked vertically, so cellWidth is used as the
			// frame height, and frameIndex 3 selects the bottom frame.
			this.cellWidth = ScaledGraphics.getImageHeight(GameScreen.arrowImage) / 4;
			this.cellHeight = ScaledGraphics.getImageWidth(GameScreen.arrowImage);
		}

		this.frameIndex = 3;
	}

	public final void draw(ScaledGraphics g) {
		try {
			if (this.gridX == -1) {
				return;
			}

			if (GameScreen.player.state != 1) {
				return;
			}

			if (this.gridY == -1) {
				return;
			}

			g.drawRegion(GameScreen.arrowImage, 0,
					this.cellWidth * this.frameIndex, this.cellHeight, this.cellWidth, 0, this.gridX << 4,
					this.gridY << 4, 20);
			return;
		} catch (Exception ex) {
			return;
		}
	}
}
