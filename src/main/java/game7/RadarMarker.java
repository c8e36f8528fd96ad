/*
 * Draws a marker on one tile, using one of four equal frames stacked vertically in moveImg.
 */
package game7;

import javax.microedition.lcdui.game.Sprite;

public final class RadarMarker {

	public short tileX;
	public short tileY;
	public byte frame;
	private int frameHeight;
	private int frameWidth;

	public RadarMarker() {
		if(GameScreen.moveImg != null) {
			// If moveImg is not loaded yet, both sizes stay 0.
			frameHeight = ScaledGraphics.imageHeight(GameScreen.moveImg) / 4;
			frameWidth = ScaledGraphics.imageWidth(GameScreen.moveImg);
		}
		frame = 3;
	}

	public final void draw(ScaledGraphics gfx) {
		try {
			// Nothing is drawn while either tile coordinate is -1 or the player's stance is not 1;
			// tile 5 maps to pixel 80.
			if (tileX == -1 || GameScreen.player.stance != 1) return;
			if (tileY == -1) return;
			gfx.drawRegion(GameScreen.moveImg, 0, frameHeight * frame, frameWidth, frameHeight, Sprite.TRANS_NONE, tileX << 4, tileY << 4, 20);
		} catch(Exception ex) {
			return;
		}
	}
}
