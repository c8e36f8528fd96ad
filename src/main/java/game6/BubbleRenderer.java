package game6;

import game6.code.main.GameCanvas;

/**
 * Draws trails of dots running around a square outline as a level badge.
 * <ul>
 *   <li><b>1 trail</b> — always drawn for a level above 0,</li>
 *   <li><b>2 trails</b> — for levels 6..10,</li>
 *   <li><b>3 trails</b> — for levels 11 and above.</li>
 * </ul>
 * Levels above 15 switch to the second palette and have 15 subtracted
 * first. The palette row is chosen by (level - 1) % 5.
 */
public final class BubbleRenderer {

    /** Tick gap between consecutive dots of a trail. */
    int spacing = 1;

    /** Colour palette used by the current draw. */
    int[][] palette = new int[][] {
            { -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 },
            { -14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063 },
            { -1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621 },
            { -423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642 },
            { -20158, -20158, -26313, -26313, -34787, -34787, -3179218 } };

    /**
     * Used for levels above 15, after 15 has been subtracted.
     */
    int[][] hardPalette = new int[][] {
            { -13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272 },
            { -5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346 },
            { -291845, -291845, -233476, -233476, -303365, -303365, -130818 },
            { -8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459 },
            { -262102, -262102, -323016, -323016, -319677, -319677, -4189649 } };

    int[][] normalPalette = new int[][] {
            { -1, -1, -1052689, -1052689, -4079167, -4079167, -6250336 },
            { -14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063 },
            { -1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621 },
            { -423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642 },
            { -20158, -20158, -26313, -26313, -34787, -34787, -3179218 } };

    /** Dot sizes, one per dot of a trail. */
    int[] sizes = new int[] { 1, 1, 1, 1, 1 };

    /**
     * Draw the square outline and its dot trails.
     *
     * @param baseX           x of the badge.
     * @param baseY           y of the badge.
     * @param levelThreshold  level to show; nothing is drawn at 0 or below.
     * @param colorSlot       side length of the square.
     * @param g               destination graphics (caller-owned).
     * @param tick            not used.
     */
    public final void drawLevelBadge(int baseX, int baseY, int levelThreshold, int colorSlot, ScaledGraphics g, int tick) {
        if (levelThreshold <= 0) return;
        // The palette is reset on every call, so a previous hard level does not leak into the next
        // draw.
        palette = normalPalette;
        if (levelThreshold > 15) {
            levelThreshold -= 15;
            palette = hardPalette;
        }
        int size = colorSlot;
        // Rows cycle every 5 levels: level 7 uses row 1, and so does level 22 on the hard palette.
        int p = (levelThreshold - 1) % 5;
        // Entry 6 is the outline colour; entries 0..4 colour the five trail dots.
        g.setColor(palette[p][6]);
        g.drawRect(baseX - colorSlot / 2 - 1, baseY - colorSlot / 2 - 1, colorSlot, colorSlot);
        for (int j = 0; j < sizes.length; j++) {
            // zigZagY sits one side ahead of zigZagX, so the pair circles the square; each older
            // dot lags spacing ticks behind.
            int x = baseX - size / 2 + zigZagY(GameCanvas.tickCounter - j * spacing, colorSlot);
            int y = baseY - size / 2 + zigZagX(GameCanvas.tickCounter - j * spacing, colorSlot);
            g.setColor(palette[p][j]);
            g.fillRect(x - sizes[j] / 2 - 1, y - sizes[j] / 2 - 1, sizes[j], sizes[j]);
        }
        // Levels 6..10 add a trail lagging two sides behind, placing it opposite the first.
        if (levelThreshold >= 6 && levelThreshold < 11) {
            for (int j = 0; j < sizes.length; j++) {
                int x = baseX - size / 2 + zigZagY(GameCanvas.tickCounter - (size << 1) - j * spacing, colorSlot);
                int y = baseY - size / 2 + zigZagX(GameCanvas.tickCounter - (size << 1) - j * spacing, colorSlot);
                g.setColor(palette[p][j]);
                g.fillRect(x - sizes[j] / 2 - 1, y - sizes[j] / 2 - 1, sizes[j], sizes[j]);
            }
        }
        // Levels 11 and above replace the two-sides trail with two trails lagging 1.3 and 2.6
        // sides, roughly thirds of the 4-side cycle.
        if (levelThreshold < 11) return;
        for (int j = 0; j < sizes.length; j++) {
            int x = baseX - size / 2 + zigZagY(GameCanvas.tickCounter - size * 13 / 10 - j * spacing, colorSlot);
            int y = baseY - size / 2 + zigZagX(GameCanvas.tickCounter - size * 13 / 10 - j * spacing, colorSlot);
            g.setColor(palette[p][j]);
            g.fillRect(x - sizes[j] / 2 - 1, y - sizes[j] / 2 - 1, sizes[j], sizes[j]);
        }
        for (int j = 0; j < sizes.length; j++) {
            int x = baseX - size / 2 + zigZagY(GameCanvas.tickCounter - size * 13 / 5 - j * spacing, colorSlot);
            int y = baseY - size / 2 + zigZagX(GameCanvas.tickCounter - size * 13 / 5 - j * spacing, colorSlot);
            g.setColor(palette[p][j]);
            g.fillRect(x - sizes[j] / 2 - 1, y - sizes[j] / 2 - 1, sizes[j], sizes[j]);
        }
    }

    /**
     * Offset along a square path of the given side at the given tick:
     * 0 on the first side, rising on the second, the full side on the
     * third and falling on the fourth.
     */
    public static int zigZagX(int tick, int width) {
        int s = width;
        int b;
        // Java's % keeps the sign of a negative tick, so early ticks minus a lag fall through to
        // the last branch; for example, a tick of -3 with width 10 returns 10 - (-3) = 13.
        if ((b = tick % (s * 4)) >= 0 && b < s) return 0;
        // With width 10, ticks 0..9 give 0, 10..19 give 0..9, 20..29 give 10, and 30..39 give 10
        // down to 1.
        if (s <= b && b < s << 1) return b % s;
        if (s << 1 <= b && b < s * 3) return s;
        return s - b % s;
    }

    /**
     * Companion of {@link #zigZagX}, one side ahead, so the two together
     * trace the square.
     */
    public static int zigZagY(int tick, int width) {
        int s = width;
        int y;
        // A non-positive width makes the modulo throw or misbehave; the width is expected to be
        // positive.
        if ((y = tick % (s * 4)) >= 0 && y < s) return y % s;
        if (s <= y && y < s << 1) return s;
        if (s << 1 <= y && y < s * 3) return s - y % s;
        return 0;
    }
}
