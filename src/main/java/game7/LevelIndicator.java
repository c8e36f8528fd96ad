package game7;

import game7.code.main.GameCanvas;

/**
 * Draws a square outline with dots that chase around its border; more trails and other palettes
 * show higher levels.
 */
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

	public final void drawLevel(int f, final int n, int n2, int n3, final ScaledGraphics g, final int n4)
	{
		if (n2 <= 0) {
			return;
		}
		this.activePalette = this.normalPalette;
		// Levels above 15 use the big palette with the level lowered by 15. Each palette cycles
		// every 5 levels.
		if (n2 > 15) {
			n2 -= 15;
			this.activePalette = this.bigPalette;
		}
		final int n5 = n3;
		final int n6 = (n2 - 1) % 5;
		g.setColor(this.activePalette[n6][6]);
		g.drawRect(f - n5 / 2 - 1, n - n5 / 2 - 1, n5, n5);
		for (int i = 0; i < this.sizes.length; ++i) {
			// Each dot lags the previous one by level frames along the perimeter, giving a
			// trailing tail.
			final int n8 = f - n5 / 2 + waveX(GameCanvas.frameCounter - i * this.level, n5);
			final int n7 = n - n5 / 2 + waveY(GameCanvas.frameCounter - i * this.level, n5);
			g.setColor(this.activePalette[n6][i]);
			g.fillRect(n8 - this.sizes[i] / 2 - 1, n7 - this.sizes[i] / 2 - 1, this.sizes[i], this.sizes[i]);
		}
		// Levels 6 to 10 add a second trail half a lap behind, at 2 sides of 4.
		if (n2 >= 6 && n2 < 11) {
			for (int j = 0; j < this.sizes.length; ++j) {
				final int n8 = f - n5 / 2 + waveX(GameCanvas.frameCounter - 2 * n5 - j * this.level, n5);
				final int n9 = n - n5 / 2 + waveY(GameCanvas.frameCounter - 2 * n5 - j * this.level, n5);
				g.setColor(this.activePalette[n6][j]);
				g.fillRect(n8 - this.sizes[j] / 2 - 1, n9 - this.sizes[j] / 2 - 1, this.sizes[j], this.sizes[j]);
			}
		}
		// Level 11 and up draws two extra trails, 1.3 and 2.6 sides behind, spreading three trails
		// around the square.
		if (n2 >= 11) {
			for (int k = 0; k < this.sizes.length; ++k) {
				final int n8 = f - n5 / 2 + waveX(GameCanvas.frameCounter - 13 * n5 / 10 - k * this.level, n5);
				final int n7 = n - n5 / 2 + waveY(GameCanvas.frameCounter - 13 * n5 / 10 - k * this.level, n5);
				g.setColor(this.activePalette[n6][k]);
				g.fillRect(n8 - this.sizes[k] / 2 - 1, n7 - this.sizes[k] / 2 - 1, this.sizes[k], this.sizes[k]);
			}
			for (int l = 0; l < this.sizes.length; ++l) {
				final int n8 = f - n5 / 2 + waveX(GameCanvas.frameCounter - 13 * n5 / 5 - l * this.level, n5);
				final int n7 = n - n5 / 2 + waveY(GameCanvas.frameCounter - 13 * n5 / 5 - l * this.level, n5);
				g.setColor(this.activePalette[n6][l]);
				g.fillRect(n8 - this.sizes[l] / 2 - 1, n7 - this.sizes[l] / 2 - 1, this.sizes[l], this.sizes[l]);
			}
		}
	}

	/**
	 * Vertical position along a square path of side n2, with one lap every 4*n2 frames: 0 on the
	 * top side, rising on the right, n2 on the bottom, falling on the left.
	 */
	public static int waveY(final int n, final int n2) {
		final int n3 = n % (n2 * 4);
		if (n3 >= 0) {
			if (n3 < n2) {
				return 0;
			}
			if (n2 <= n3) {
				if (n3 < n2 << 1) {
					return n3 % n2;
				}
				if (n2 << 1 <= n3) {
					if (n3 < n2 * 3) {
						return n2;
					}
					return n2 - n3 % n2;
				}
			}
		}
		// A negative phase from the trail offsets falls through to here.
		return n2 - n3 % n2;
	}

	/**
	 * Horizontal partner of waveY: rises on the top side, n2 on the right, falls on the bottom, 0
	 * on the left. A negative phase gives 0.
	 */
	public static int waveX(final int n, final int n2) {
		final int n3 = n % (n2 * 4);
		if (n3 >= 0) {
			if (n3 < n2) {
				return n3 % n2;
			}
			if (n2 <= n3) {
				if (n3 < n2 << 1) {
					return n2;
				}
				if (n2 << 1 <= n3) {
					if (n3 < n2 * 3) {
						return n2 - n3 % n2;
					}
					return 0;
				}
			}
		}
		return 0;
	}
}
