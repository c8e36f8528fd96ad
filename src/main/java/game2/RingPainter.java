/*
 * Draws a square outline with trains of five one-pixel dots running around its edge, where a level
 * sets the number of trains and their colors. For levels above 15, drawRings picks the bright
 * palette and subtracts 15. It then chooses a palette row from the level and places each dot with
 * waveY and waveX, which map a tick count to a point on the square's perimeter. Each dot trails
 * the one before it by spacing ticks, so a train moves one pixel per game tick.
 */
package game2;

import game2.code.main.GameMain;

public final class RingPainter {

    int spacing = 1;
    /**
     * drawRings overwrites this on every call. In each row, columns 0 to 4 color the dots and
     * column 6 colors the outline.
     */
    int[][] activePalette = new int[][]{
            {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
            {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
            {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
            {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
            {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};

    int[][] paletteNormal = new int[][]{
            {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
            {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
            {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
            {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
            {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};


    int[][] paletteBright = new int[][]{
            {-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272},
            {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346},
            {-291845, -291845, -233476, -233476, -303365, -303365, -130818},
            {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459},
            {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};

    int[] dotSizes = new int[]{1, 1, 1, 1, 1};

    /**
     * Levels 1 to 5 draw one train, 6 to 10 draw two, and 11 to 15 draw three; level 17 becomes 2,
     * with the bright palette, row 1 and one train. A level of 0 or less draws nothing. boxSize
     * must be positive, because waveX and waveY divide by a multiple of it.
     */
    public final void drawRings(int cx, int cy, int OverLvl, int boxSize, ScaledGraphics g, int ringType) {
        if (OverLvl <= 0) return;

        activePalette = paletteNormal;
        if (OverLvl > 15) {
            OverLvl -= 15;
            activePalette = paletteBright;
        }

        int tickPhase = GameMain.tickCount; // 取当前Tick
        int rectSize = boxSize;          // 单个扫描块的“段长”（像素）

        int x;
        int y;
        int cnt;
        int idx;

        // ====== 背景方框 ======
        idx = ((OverLvl - 1) % 5);

        g.setColor(activePalette[idx][6]);
        // The outline starts one pixel up and to the left of the square the dots follow, which
        // matches the -1 on each dot.
        g.drawBox(cx - rectSize / 2 - 1, cy - rectSize / 2 - 1, rectSize, rectSize);

        // 画小方块
        for (cnt = 0; cnt < dotSizes.length; cnt++) {
            x = cx - rectSize / 2 + waveY(tickPhase - cnt * spacing, rectSize);
            y = cy - rectSize / 2 + waveX(tickPhase - cnt * spacing, rectSize);
            g.setColor(activePalette[idx][cnt]);
            g.fillRect(x - dotSizes[cnt] / 2 - 1, y - dotSizes[cnt] / 2 - 1, dotSizes[cnt], dotSizes[cnt]);
        }
        if (OverLvl >= 6 && OverLvl < 11) {
            for (cnt = 0; cnt < dotSizes.length; cnt++) {
                // A lag of 2 * rect is half of the 4 * rect perimeter, so the second train runs on
                // the opposite side.
                x = cx - rectSize / 2 + waveY(tickPhase - (rectSize << 1) - cnt * spacing, rectSize);
                y = cy - rectSize / 2 + waveX(tickPhase - (rectSize << 1) - cnt * spacing, rectSize);
                g.setColor(activePalette[idx][cnt]);
                g.fillRect(x - dotSizes[cnt] / 2 - 1, y - dotSizes[cnt] / 2 - 1, dotSizes[cnt], dotSizes[cnt]);
            }
        }
        if (OverLvl >= 11) {
            for (cnt = 0; cnt < dotSizes.length; cnt++) {
                // Lags of 1.3 and 2.6 sides split the four-side perimeter into roughly equal
                // thirds for the three trains.
                x = cx - rectSize / 2 + waveY(tickPhase - rectSize * 13 / 10 - cnt * spacing, rectSize);
                y = cy - rectSize / 2 + waveX(tickPhase - rectSize * 13 / 10 - cnt * spacing, rectSize);
                g.setColor(activePalette[idx][cnt]);
                g.fillRect(x - dotSizes[cnt] / 2 - 1, y - dotSizes[cnt] / 2 - 1, dotSizes[cnt], dotSizes[cnt]);
            }
            for (cnt = 0; cnt < dotSizes.length; cnt++) {
                x = cx - rectSize / 2 + waveY(tickPhase - rectSize * 13 / 5 - cnt * spacing, rectSize);
                y = cy - rectSize / 2 + waveX(tickPhase - rectSize * 13 / 5 - cnt * spacing, rectSize);
                g.setColor(activePalette[idx][cnt]);
                g.fillRect(x - dotSizes[cnt] / 2 - 1, y - dotSizes[cnt] / 2 - 1, dotSizes[cnt], dotSizes[cnt]);
            }
        }
    }


    /**
     * 一周期由 4 段构成（上/右/下/左），每段 rect 像素。
     * 返回沿方框边移动时的局部 y 坐标。
     */
    public static int waveX(int t, int rect) {
        // With rect 10 and t 13, ph is 13, on the right edge, so waveX returns 3 and waveY returns
        // 10, giving the point (10, 3). A negative t leaves ph negative under Java's %, which
        // falls into the last branch.
        int ph = t % (rect * 4);

        if (0 <= ph && ph < rect) {
            // 上边
            return 0;
        } else if (rect <= ph && ph < 2 * rect) {
            // 右边：向下推进
            return ph % rect;
        } else if (2 * rect <= ph && ph < 3 * rect) {
            // 下边
            return (rect);
        } else {
            // 左边：向上推进
            return (rect - ph % rect);
        }
    }

    /**
     * 一周期由 4 段构成（上/右/下/左），每段 rect 像素。
     * 返回沿方框边移动时的局部 x 坐标。
     */
    public static int waveY(int t, int rect) {
        int ph = t % (rect * 4);

        if (0 <= ph && ph < rect) {
            // 上边：向右推进
            return ph % rect;
        } else if (rect <= ph && ph < 2 * rect) {
            // 右边
            return (rect);
        } else if (2 * rect <= ph && ph < 3 * rect) {
            // 下边：向左推进
            return (rect - ph % rect);
        } else {
            // 左边
            return (0);
        }
    }


}
