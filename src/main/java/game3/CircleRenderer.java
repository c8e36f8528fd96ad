/*
 * Draws an animated square marker made of a one-pixel outline and trains of five dots that run
 * around its edge, moved on by MainCanvas.frameCounter. drawDots picks a colour row from level.
 * orbitX and orbitY turn a tick into a point on the square's perimeter. Higher levels add more
 * trains, and levels above 15 switch to a darker palette.
 */
package game3;

import game.code.main.MainCanvas;

public final class CircleRenderer {

    /**
     * Each row holds seven colours: entries 0 to 4 colour the five dots of a train and entry 6
     * colours the outline.
     */
    int[][] palette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
    int[][] paletteAlt = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
    int[][] paletteDark = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
    /**
     * One size per dot; the array length sets how many dots each train has and how many palette
     * entries it reads.
     */
    int[] dotSizes = new int[]{1, 1, 1, 1, 1};
    /**
     * Ticks of lag between consecutive dots, so each dot trails the one before it by step
     * perimeter positions.
     */
    int step = 1;

    /**
     * size must be nonzero, because the orbit helpers take the tick modulo 4 * size; a level of 0
     * or less draws nothing.
     */
    public final void drawDots(int x, int y, int level, int size, ScaledGraphics g, int reserved) {
        if (level <= 0) {
            return;
        }
        this.palette = this.paletteAlt;
        // Levels 16 and up reuse the rules for 1 to 15 on the dark palette, so level 17 draws like
        // level 2 in dark colours.
        if (level > 15) {
            level -= 15;
            this.palette = this.paletteDark;
        }
        // The row cycles every five levels: levels 2, 7 and 12 all use row 1.
        int row = (level - 1) % 5;
        g.setColor(this.palette[row][6]);
        g.drawRect(x - size / 2 - 1, y - size / 2 - 1, size, size);
        for (int i = 0; i < this.dotSizes.length; ++i) {
            int dotX = x - size / 2 + CircleRenderer.orbitY(MainCanvas.frameCounter - i * this.step, size);
            int dotY = y - size / 2 + CircleRenderer.orbitX(MainCanvas.frameCounter - i * this.step, size);
            g.setColor(this.palette[row][i]);
            g.fillRect(dotX - this.dotSizes[i] / 2 - 1, dotY - this.dotSizes[i] / 2 - 1, this.dotSizes[i], this.dotSizes[i]);
        }
        // Levels 6 to 10 add a second train that lags 2 * size ticks, half of the 4 * size
        // perimeter, so it runs on the opposite side.
        if (level >= 6 && level < 11) {
            for (int i = 0; i < this.dotSizes.length; ++i) {
                int dotX = x - size / 2 + CircleRenderer.orbitY(MainCanvas.frameCounter - (size << 1) - i * this.step, size);
                int dotY = y - size / 2 + CircleRenderer.orbitX(MainCanvas.frameCounter - (size << 1) - i * this.step, size);
                g.setColor(this.palette[row][i]);
                g.fillRect(dotX - this.dotSizes[i] / 2 - 1, dotY - this.dotSizes[i] / 2 - 1, this.dotSizes[i], this.dotSizes[i]);
            }
        }
        // Levels 11 to 15 skip that train and add two trains lagging size*13/10 and size*13/5
        // ticks, close to a third and two thirds of the perimeter; for size 10 these are 13 and 26
        // of 40.
        if (level < 11) {
            return;
        }
        for (int i = 0; i < this.dotSizes.length; ++i) {
            int dotX = x - size / 2 + CircleRenderer.orbitY(MainCanvas.frameCounter - size * 13 / 10 - i * this.step, size);
            int dotY = y - size / 2 + CircleRenderer.orbitX(MainCanvas.frameCounter - size * 13 / 10 - i * this.step, size);
            g.setColor(this.palette[row][i]);
            g.fillRect(dotX - this.dotSizes[i] / 2 - 1, dotY - this.dotSizes[i] / 2 - 1, this.dotSizes[i], this.dotSizes[i]);
        }
        for (int i = 0; i < this.dotSizes.length; ++i) {
            int dotX = x - size / 2 + CircleRenderer.orbitY(MainCanvas.frameCounter - size * 13 / 5 - i * this.step, size);
            int dotY = y - size / 2 + CircleRenderer.orbitX(MainCanvas.frameCounter - size * 13 / 5 - i * this.step, size);
            g.setColor(this.palette[row][i]);
            g.fillRect(dotX - this.dotSizes[i] / 2 - 1, dotY - this.dotSizes[i] / 2 - 1, this.dotSizes[i], this.dotSizes[i]);
        }
    }

    // vertical offset of a point running around the edge of a square of side size
    public static int orbitX(int tick, int size) {
        int pos;
        // pos is the tick's place on the perimeter, walked as top edge, right edge, bottom edge,
        // left edge. With size 10 and tick 15, pos is 15 on the right edge, so orbitX gives 5 and
        // orbitY gives 10.
        if ((pos = tick % (size * 4)) >= 0 && pos < size) {
            return 0;
        }
        if (size <= pos && pos < size << 1) {
            return pos % size;
        }
        if (size << 1 <= pos && pos < size * 3) {
            return size;
        }
        return size - pos % size;
    }

    // horizontal offset of a point running around the edge of a square of side size
    public static int orbitY(int tick, int size) {
        int pos;
        if ((pos = tick % (size * 4)) >= 0 && pos < size) {
            return pos % size;
        }
        if (size <= pos && pos < size << 1) {
            return size;
        }
        if (size << 1 <= pos && pos < size * 3) {
            return size - pos % size;
        }
        return 0;
    }
}
