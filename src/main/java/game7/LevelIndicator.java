/*
 * Draws an animated level badge: a square outline of side size centered on (x, y), with five
 * one-pixel dots chasing each other around its edges one frame apart, driven by
 * GameCanvas.frameCounter. Levels above 15 subtract 15 and switch to bigPalette. The remaining
 * level picks a palette row by (level - 1) % 5; column 6 of that row colors the outline and
 * columns 0 to 4 color the dots. Higher levels add more dot trails, spaced around the square.
 */
package game7;

import game7.code.main.GameCanvas;

public final class LevelIndicator
{

	int level = 1;

	int[][] activePalette = new int[][]{
		{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
		{-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
		{-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
		{-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
		{-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};


	int[][] normalPalette = new int[][]{
		{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
		{-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
		{-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
		{-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
		{-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};

	int[][] bigPalette = new int[][]{
		{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272},
		{-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346},
		{-291845, -291845, -233476, -233476, -303365, -303365, -130818},
		{-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459},
		{-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};

	int[] sizes = new int[]{1, 1, 1, 1, 1};

	public final void drawLevel(int x, final int y, int itemLevel, int size, final ScaledGraphics g, final int unused)
	{
		if (itemLevel <= 0) {
			return;
		}
		// activePalette is reset on every call, so a big level never leaves bigPalette in place
		// for the next call. Example: 17 becomes 2 on bigPalette, with shade 1 and one trail; 8
		// gives shade 2 and two trails; 12 gives shade 1 and three trails.
		this.activePalette = this.normalPalette;
		if (itemLevel > 15) {
			itemLevel -= 15;
			this.activePalette = this.bigPalette;
		}
		final int shade = (itemLevel - 1) % 5;
		g.setColor(this.activePalette[shade][6]);
		g.drawRect(x - size / 2 - 1, y - size / 2 - 1, size, size);
		for (int i = 0; i < this.sizes.length; ++i) {
			// With sizes of 1, the dot's minus 1 matches the outline's minus 1, so each dot lands
			// on the outline itself.
			final int dotX = x - size / 2 + waveX(GameCanvas.frameCounter - i * this.level, size);
			final int dotY = y - size / 2 + waveY(GameCanvas.frameCounter - i * this.level, size);
			g.setColor(this.activePalette[shade][i]);
			g.fillRect(dotX - this.sizes[i] / 2 - 1, dotY - this.sizes[i] / 2 - 1, this.sizes[i], this.sizes[i]);
		}
		if (itemLevel >= 6 && itemLevel < 11) {
			for (int j = 0; j < this.sizes.length; ++j) {
				// A 2*size phase lag puts this trail half a lap (4*size frames) behind the first,
				// on the opposite side of the square.
				final int dotX = x - size / 2 + waveX(GameCanvas.frameCounter - 2 * size - j * this.level, size);
				final int dotY = y - size / 2 + waveY(GameCanvas.frameCounter - 2 * size - j * this.level, size);
				g.setColor(this.activePalette[shade][j]);
				g.fillRect(dotX - this.sizes[j] / 2 - 1, dotY - this.sizes[j] / 2 - 1, this.sizes[j], this.sizes[j]);
			}
		}
		if (itemLevel >= 11) {
			for (int k = 0; k < this.sizes.length; ++k) {
				// Lags of 13*size/10 and 13*size/5 place these two trails about a third and two
				// thirds of a lap back.
				final int dotX = x - size / 2 + waveX(GameCanvas.frameCounter - 13 * size / 10 - k * this.level, size);
				final int dotY = y - size / 2 + waveY(GameCanvas.frameCounter - 13 * size / 10 - k * this.level, size);
				g.setColor(this.activePalette[shade][k]);
				g.fillRect(dotX - this.sizes[k] / 2 - 1, dotY - this.sizes[k] / 2 - 1, this.sizes[k], this.sizes[k]);
			}
			for (int l = 0; l < this.sizes.length; ++l) {
				final int dotX = x - size / 2 + waveX(GameCanvas.frameCounter - 13 * size / 5 - l * this.level, size);
				final int dotY = y - size / 2 + waveY(GameCanvas.frameCounter - 13 * size / 5 - l * this.level, size);
				g.setColor(this.activePalette[shade][l]);
				g.fillRect(dotX - this.sizes[l] / 2 - 1, dotY - this.sizes[l] / 2 - 1, this.sizes[l], this.sizes[l]);
			}
		}
	}

	/**
	 * Vertical position along a square path of the given side, with one lap every 4*side frames: 0
	 * on the top side, rising on the right, side on the bottom, falling on the left.
	 */
	public static int waveY(final int phase, final int side) {
		// side must be nonzero. Java's % keeps the sign of phase, so a negative phase leaves pos
		// negative and skips every branch to the last return; side 10 with phase -3 gives 10 -
		// (-3) = 13.
		final int pos = phase % (side * 4);
		if (pos >= 0) {
			if (pos < side) {
				return 0;
			}
			if (side <= pos) {
				if (pos < side << 1) {
					return pos % side;
				}
				if (side << 1 <= pos) {
					if (pos < side * 3) {
						return side;
					}
					// Last quarter of the lap: side 10 with pos 35 gives 10 - 5 = 5 on the way
					// back to 0.
					return side - pos % side;
				}
			}
		}
		return side - pos % side;
	}

	/**
	 * Horizontal partner of waveY: rises on the top side, side on the right, falls on the bottom, 0
	 * on the left. A negative phase gives 0.
	 */
	public static int waveX(final int phase, final int side) {
		// Same phase folding as waveY; side 10 with pos 25 gives 10 - 5 = 5 on the bottom side.
		final int pos = phase % (side * 4);
		if (pos >= 0) {
			if (pos < side) {
				return pos % side;
			}
			if (side <= pos) {
				if (pos < side << 1) {
					return side;
				}
				if (side << 1 <= pos) {
					if (pos < side * 3) {
						return side - pos % side;
					}
					return 0;
				}
			}
		}
		return 0;
	}
}
