/*
 * Draws a square outline centred on (x, y) and trains of five dots that run around its edge,
 * animated by GameMain.tick. count picks the colour row, cycling through five, and how many trains
 * run: one below 6, two from 6 to 10, and three from 11 up. A count above 15 is reduced once by 15
 * and switches to the hot palette. ringOffsetX and ringOffsetY map a phase onto the perimeter,
 * supplying the dot's y and x offsets respectively.
 */
package game4;

import game4.code.main.GameMain;

public final class RingPainter {
    int spacing = 1;
    int[][] activePalette;
    int[][] defaultPalette;
    int[][] hotPalette;
    /**
     * One entry per dot in a train; each dot is drawn this many units square, and the count also
     * caps the palette columns used for dots at 0 to 4.
     */
    int[] ringSizes;

    public RingPainter() {
        this.activePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.defaultPalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
        this.hotPalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
        this.ringSizes = new int[]{1, 1, 1, 1, 1};
    }

    public final void drawRings(int x, int y, int count, int size, ScaledGraphics g, int extra) {
        if (count <= 0) {
            return;
        }
        // The palette is reset on every call, so a hot choice never carries into the next draw.
        this.activePalette = defaultPalette;
        if (count > 15) {
            count -= 15;
            this.activePalette = this.hotPalette;
        }

        int ringSize = size;
        // Example: count 7 uses row 1, while count 16 becomes 1 and uses row 0 of the hot palette.
        int style = (count - 1) % 5;
        // Column 6 of the chosen row colours the outline, and columns 0 to 4 colour the dots.
        g.setColor(this.activePalette[style][6]);
        g.drawRect(x - size / 2 - 1, y - size / 2 - 1, size, size);

        for(int i = 0; i < this.ringSizes.length; ++i) {
            // Dot i lags the tick by i*spacing, so the five dots trail one another. ringOffsetY
            // supplies x and ringOffsetX supplies y, which sends the train along the top edge,
            // down the right, back along the bottom and up the left.
            int px = x - ringSize / 2 + ringOffsetY(GameMain.tick - i * this.spacing, size);
            int py = y - ringSize / 2 + ringOffsetX(GameMain.tick - i * this.spacing, size);
            g.setColor(this.activePalette[style][i]);
            g.fillRect(px - this.ringSizes[i] / 2 - 1, py - this.ringSizes[i] / 2 - 1, this.ringSizes[i], this.ringSizes[i]);
        }

        if (count >= 6 && count < 11) {
            for(int i = 0; i < this.ringSizes.length; ++i) {
                // Lagging by twice the size, which is half the 4*size perimeter, puts the second
                // train on the opposite side from the first.
                int px = x - ringSize / 2 + ringOffsetY(GameMain.tick - (ringSize << 1) - i * this.spacing, size);
                int py = y - ringSize / 2 + ringOffsetX(GameMain.tick - (ringSize << 1) - i * this.spacing, size);
                g.setColor(this.activePalette[style][i]);
                g.fillRect(px - this.ringSizes[i] / 2 - 1, py - this.ringSizes[i] / 2 - 1, this.ringSizes[i], this.ringSizes[i]);
            }
        }

        if (count >= 11) {
            for(int i = 0; i < this.ringSizes.length; ++i) {
                // The lags of 13/10 and 13/5 of the size space three trains along the perimeter;
                // for size 20 they are 26 and 52 ticks on an 80-tick loop.
                int px = x - ringSize / 2 + ringOffsetY(GameMain.tick - ringSize * 13 / 10 - i * this.spacing, size);
                int py = y - ringSize / 2 + ringOffsetX(GameMain.tick - ringSize * 13 / 10 - i * this.spacing, size);
                g.setColor(this.activePalette[style][i]);
                g.fillRect(px - this.ringSizes[i] / 2 - 1, py - this.ringSizes[i] / 2 - 1, this.ringSizes[i], this.ringSizes[i]);
            }

            for(int i = 0; i < this.ringSizes.length; ++i) {
                int px = x - ringSize / 2 + ringOffsetY(GameMain.tick - ringSize * 13 / 5 - i * this.spacing, size);
                int py = y - ringSize / 2 + ringOffsetX(GameMain.tick - ringSize * 13 / 5 - i * this.spacing, size);
                g.setColor(this.activePalette[style][i]);
                g.fillRect(px - this.ringSizes[i] / 2 - 1, py - this.ringSizes[i] / 2 - 1, this.ringSizes[i], this.ringSizes[i]);
            }
        }

    }

    /**
     * Returns 0 along the first quarter of the phase, rises from 0 to size-1 along the second,
     * holds size along the third and falls back along the fourth. A negative angle keeps a
     * negative phase under Java's %, which reaches the last branch: size 10 and angle -3 give 13.
     * A size of zero makes the modulus throw ArithmeticException.
     */
    public static int ringOffsetX(int angle, int size) {
        int period = size;
        int phase;
        if ((phase = angle % (size * 4)) >= 0 && phase < period) {
            return 0;
        } else if (period <= phase && phase < period << 1) {
            return phase % period;
        } else {
            return period << 1 <= phase && phase < period * 3 ? period : period - phase % period;
        }
    }

    /**
     * Leads ringOffsetX by one quarter: size 10 and phase 15 give 10 here and 5 there, which is
     * halfway down the right edge.
     */
    public static int ringOffsetY(int angle, int size) {
        int period = size;
        int phase;
        if ((phase = angle % (size * 4)) >= 0 && phase < period) {
            return phase % period;
        } else if (period <= phase && phase < period << 1) {
            return period;
        } else {
            return period << 1 <= phase && phase < period * 3 ? period - phase % period : 0;
        }
    }
}
