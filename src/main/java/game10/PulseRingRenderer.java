/*
 * Draws a square outline centred on a point with clusters of five dots running clockwise around
 * its edge, one lap every four times width frames of GameMain.frameCount. level picks the palette
 * row and how many clusters run, and levels above 15 switch to the bold palette. The two
 * triangle-wave helpers turn a time into the x and y offsets along the square's perimeter.
 */
package game10;

import game10.code.main.GameMain;

public final class PulseRingRenderer {

    /**
     * Frames of lag between neighbouring dots in a cluster.
     */
    int clusterSpacing = 1;
    int[][] activePalette;
    int[][] normalPalette;
    int[][] boldPalette;
    int[] dotSizes;

    public PulseRingRenderer() {
        activePalette = new int[][]{
                {
                        -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336
                }, {
                -14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063
        }, {
                -1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621
        }, {
                -423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642
        }, {
                -20158, -20158, -26313, -26313, -34787, -34787, -3179218
        }
        };
        normalPalette = new int[][]{
                {
                        -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336
                }, {
                -14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063
        }, {
                -1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621
        }, {
                -423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642
        }, {
                -20158, -20158, -26313, -26313, -34787, -34787, -3179218
        }
        };
        boldPalette = new int[][]{
                {
                        -13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272
                }, {
                -5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346
        }, {
                -291845, -291845, -233476, -233476, -303365, -303365, -130818
        }, {
                -8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459
        }, {
                -262102, -262102, -323016, -323016, -319677, -319677, -4189649
        }
        };
        // One entry per dot in a cluster; with size 1 the half-size offset is 0.
        dotSizes = new int[]{
                1, 1, 1, 1, 1
        };
    }

    public final void drawPulse(int x, int y, int level, int width, ScaledGraphics g, int style) {
        if (level <= 0) {
            return;
        }
        // Each call resets the palette, then levels above 15 lose 15 and use the bold one: 18
        // becomes 3 in bold, row (3-1)%5 = 2.
        activePalette = normalPalette;
        if (level > 15) {
            level -= 15;
            activePalette = boldPalette;
        }
        int i = level;
        int k = (i - 1) % 5;
        int j = width;
        // Column 6 colours the outline and columns 0 to 4 the dots; the outline's top-left at x -
        // width/2 - 1 matches the dots' own -1, so dot offsets 0 to width land on the outline.
        g.setColor(activePalette[k][6]);
        g.drawRect(x - (j /= 2) - 1, y - j - 1, width, width);
        i = 0;
        while (i < dotSizes.length) {
            int dotX = x - width / 2 + triangleWaveY(GameMain.frameCount - i * clusterSpacing, width);
            int dotY = y - width / 2 + triangleWaveX(GameMain.frameCount - i * clusterSpacing, width);
            g.setColor(activePalette[k][i]);
            g.fillRect(dotX - (j = dotSizes[i] / 2) - 1, dotY - j - 1, dotSizes[i], dotSizes[i]);
            ++i;
        }
        // Levels 1 to 5 run one cluster, 6 to 10 add a second half a lap (2 × width frames)
        // behind, and 11 to 15 instead add two trailing by width × 13/10 and width × 13/5: for
        // width 20, 26 and 52 frames of an 80-frame lap.
        if (level >= 6 && level < 11) {
            i = 0;
            while (i < dotSizes.length) {
                int dotX = x - width / 2 + triangleWaveY(GameMain.frameCount - width * 2 - i * clusterSpacing, width);
                int dotY = y - width / 2 + triangleWaveX(GameMain.frameCount - width * 2 - i * clusterSpacing, width);
                g.setColor(activePalette[k][i]);
                g.fillRect(dotX - (j = dotSizes[i] / 2) - 1, dotY - j - 1, dotSizes[i], dotSizes[i]);
                ++i;
            }
        }
        if (level < 11) {
            return;
        }
        i = 0;
        while (i < dotSizes.length) {
            int dotX = x - width / 2 + triangleWaveY(GameMain.frameCount - width * 13 / 10 - i * clusterSpacing, width);
            int dotY = y - width / 2 + triangleWaveX(GameMain.frameCount - width * 13 / 10 - i * clusterSpacing, width);
            g.setColor(activePalette[k][i]);
            g.fillRect(dotX - (j = dotSizes[i] / 2) - 1, dotY - j - 1, dotSizes[i], dotSizes[i]);
            ++i;
        }
        i = 0;
        while (i < dotSizes.length) {
            int dotX = x - width / 2 + triangleWaveY(GameMain.frameCount - width * 13 / 5 - i * clusterSpacing, width);
            int dotY = y - width / 2 + triangleWaveX(GameMain.frameCount - width * 13 / 5 - i * clusterSpacing, width);
            g.setColor(activePalette[k][i]);
            g.fillRect(dotX - (j = dotSizes[i] / 2) - 1, dotY - j - 1, dotSizes[i], dotSizes[i]);
            ++i;
        }
    }

    /**
     * Gives the y offset: 0 along the top edge, rising down the right edge, period along the
     * bottom, falling up the left edge. A negative t keeps its sign after %, misses every range
     * test and reaches the last return: t = -1 with period 10 gives 11.
     */
    public static int triangleWaveX(int t, int period) {
        int phase;
        if ((phase = (t %= 4 * period)) >= 0 && phase < period) {
            return 0;
        }
        if (period <= phase && phase < period * 2) {
            return phase % period;
        }
        if (period * 2 <= phase && phase < period * 3) {
            return period;
        }
        return period - phase % period;
    }

    /**
     * Gives the x offset: rising along the top edge, period down the right edge, falling along the
     * bottom, 0 up the left edge; a negative t returns 0.
     */
    public static int triangleWaveY(int t, int period) {
        int phase;
        if ((phase = (t %= 4 * period)) >= 0 && phase < period) {
            return phase % period;
        }
        if (period <= phase && phase < period * 2) {
            return period;
        }
        if (period * 2 <= phase && phase < period * 3) {
            return period - phase % period;
        }
        return 0;
    }
}
