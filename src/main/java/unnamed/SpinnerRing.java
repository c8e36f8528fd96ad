/*
 * Draws a square outline with trails of five one-pixel dots running around its edge, timed by
 * Game.frameCount. level chooses the colours: values above 15 switch from normalPalette to
 * boldPalette and drop by 15, then (level-1)%5 selects one of five palette rows. Levels 6 to 10
 * add a second trail and levels 11 and above add two more. pingPongX and pingPongY turn a time
 * value into a point on the square's perimeter.
 */
package unnamed;

import code.main.Game;

public final class SpinnerRing {

    int spacing = 1;
    int[][] activePalette;
    int[][] normalPalette;
    int[][] boldPalette;
    int[] dotSizes = new int[]{1, 1, 1, 1, 1};

    public SpinnerRing() {

        // Each row holds the five dot colours at indexes 0 to 4 and the outline colour at index 6.
        // drawDots reassigns activePalette on every call, so this initial array is not what gets
        // drawn.
        activePalette = new int[][]{{-1, -1, -1052689, -1052689,
                -4079167, -4079167, -6250336},
                {-14097665, -14097665, -14104585, -14104585,
                        -14114080, -14114080, -14249063},
                {-1280, -1280, -1251840, -1251840, -3949821,
                        -3949821, -5594621},
                {-423937, -423937, -1473281, -1473281, -3768833,
                        -3768833, -5934642},
                {-20158, -20158, -26313, -26313, -34787, -34787,
                        -3179218}};
        normalPalette = new int[][]{{-1, -1, -1052689, -1052689,
                -4079167, -4079167, -6250336},
                {-14097665, -14097665, -14104585, -14104585,
                        -14114080, -14114080, -14249063},
                {-1280, -1280, -1251840, -1251840, -3949821,
                        -3949821, -5594621},
                {-423937, -423937, -1473281, -1473281, -3768833,
                        -3768833, -5934642},
                {-20158, -20158, -26313, -26313, -34787, -34787,
                        -3179218}};
        boldPalette = new int[][]{{-13501949, -13501949, -8586657,
                -8586657, -7013508, -7013508, -10894272},
                {-5741531, -5741531, -2848188, -2848188, -1330821,
                        -1330821, -5220346},
                {-291845, -291845, -233476, -233476, -303365,
                        -303365, -130818},
                {-8650753, -8650753, -9111561, -9111561,
                        -9898764, -9898764, -14373459},
                {-262102, -262102, -323016, -323016, -319677,
                        -319677, -4189649}};
    }

    /**
     * A level of 0 or less draws nothing. Example: level 18 selects boldPalette, becomes 3, uses
     * row 2 and draws a single trail.
     */
    public final void drawDots(int x, int y, int level, int size, ScaledGraphics graphics, int mode) {
        if (level <= 0) {
            return;
        }

        this.activePalette = this.normalPalette;
        if (level > 15) {
            level -= 15;
            activePalette = boldPalette;
        }

        int span = size;
        int row = (level - 1) % 5;
        graphics.setColor(activePalette[row][6]);
        // The outline is centred on (x, y) and shifted one pixel up-left, matching the -1 applied
        // to every dot.
        graphics.drawRect(x - size / 2 - 1, y - size / 2 - 1, size, size);

        for (int dot = 0; dot < dotSizes.length; ++dot) {
            // Each dot lags the one before it by spacing frames, so the five follow one another as
            // a trail.
            int posX = x - span / 2 + pingPongX(Game.frameCount - dot * spacing, size);
            int posY = y - span / 2 + pingPongY(Game.frameCount - dot * spacing, size);
            graphics.setColor(activePalette[row][dot]);
            graphics.fillRect(posX - dotSizes[dot] / 2 - 1,
                    posY - dotSizes[dot] / 2 - 1, dotSizes[dot], dotSizes[dot]);
        }

        if (level >= 6 && level < 11) {
            for (int dot = 0; dot < dotSizes.length; ++dot) {
                // Offset by 2*size frames, half of the 4*size perimeter cycle, so this trail runs
                // on the opposite side of the square.
                int posX = x - span / 2 + pingPongX(Game.frameCount - (span << 1) - dot * spacing, size);
                int posY = y - span / 2 + pingPongY(Game.frameCount - (span << 1) - dot * spacing, size);
                graphics.setColor(activePalette[row][dot]);
                graphics.fillRect(posX - dotSizes[dot] / 2 - 1,
                        posY - dotSizes[dot] / 2 - 1, dotSizes[dot], dotSizes[dot]);
            }
        }

        if (level >= 11) {
            for (int dot = 0; dot < dotSizes.length; ++dot) {
                // With offsets of 0, 1.3*size and 2.6*size on a 4*size cycle, the three trails are
                // spaced roughly evenly around the square.
                int posX = x - span / 2 + pingPongX(Game.frameCount - span * 13 / 10 - dot * spacing, size);
                int posY = y - span / 2 + pingPongY(Game.frameCount - span * 13 / 10 - dot * spacing, size);
                graphics.setColor(activePalette[row][dot]);
                graphics.fillRect(posX - dotSizes[dot] / 2 - 1,
                        posY - dotSizes[dot] / 2 - 1, dotSizes[dot], dotSizes[dot]);
            }

            for (int dot = 0; dot < dotSizes.length; ++dot) {
                int posX = x - span / 2 + pingPongX(Game.frameCount - span * 13 / 5 - dot * spacing, size);
                int posY = y - span / 2 + pingPongY(Game.frameCount - span * 13 / 5 - dot * spacing, size);
                graphics.setColor(activePalette[row][dot]);
                graphics.fillRect(posX - dotSizes[dot] / 2 - 1,
                        posY - dotSizes[dot] / 2 - 1, dotSizes[dot], dotSizes[dot]);
            }
        }

    }

    /**
     * For x mod 4d: [0,d) gives 0 (top), [d,2d) rises to d (right side), [2d,3d) gives d (bottom)
     * and [3d,4d) falls back (left side). With d=10 and x=25, this gives 10 and pingPongX gives 5,
     * the middle of the bottom edge. diameter must be positive.
     */
    public static int pingPongY(int x, int diameter) {
        if ((x %= diameter * 4) >= 0 && x < diameter) {
            return 0;
        } else if (diameter <= x && x < diameter << 1) {
            return x % diameter;
        } else if (diameter << 1 <= x && x < diameter * 3) {
            return diameter;
        }

        return diameter - x % diameter;
    }

    /**
     * Paired with pingPongY, this traces the top edge left to right, then down the right side,
     * bottom right to left and up the left side. Negative x keeps its sign under %, so x=-3 with
     * d=10 gives 0 here and 13 from pingPongY.
     */
    public static int pingPongX(int x, int diameter) {
        if ((x %= diameter * 4) >= 0 && x < diameter) {
            return x % diameter;
        } else if (diameter <= x && x < diameter << 1) {
            return diameter;
        } else if (diameter << 1 <= x && x < diameter * 3) {
            return diameter - x % diameter;
        }

        return 0;
    }
}
