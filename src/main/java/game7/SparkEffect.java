/*
 * Animates rising spark streaks until a deadline passes. render draws each live streak and records
 * the position it was given. update, on even frames, spawns new vertical streaks around that
 * recorded point, then moves all streaks and drops those that have lived out their lifetime.
 * Streaks appear near 0, 0 until render has run once.
 */
package game7;

import game7.code.main.GameCanvas;

public final class SparkEffect {

    public boolean finished;
    private int paletteIndex;
    private long deadline;
    private int lastX;
    private int lastY;
    private ObjectList drops;
    private int palettes[][] = {
            {-466912, -479160, -1},
            {-9732096, -4133256, -1},
            {-433415, -2651656, -1},
            {-16125704, -16125704, -1},
            {-195323, -866361, -1},
            {-34816, -34816, -1}
    };

    public SparkEffect(final int paletteIndex, final long deadline) {
        this.finished = false;
        this.drops = new ObjectList();
        this.paletteIndex = paletteIndex;
        Random2.nextInt(9);
        this.deadline = deadline;
    }

    public final void render(final ScaledGraphics g, final int x, final int y) {
        for (int i = drops.size() - 1; i >= 0; --i) {
            Drop drop;
            if ((drop = (Drop) drops.get(i)) != null) {
                // The row is the palette chosen at construction and the column is the streak's
                // colorIndex; a thick streak adds a copy one unit to the right.
                g.setColor(palettes[this.paletteIndex][drop.colorIndex]);
                g.drawLine(drop.x1, drop.y1, drop.x2, drop.y2);
                if (drop.thick) {
                    g.drawLine(drop.x1 + 1, drop.y1, drop.x2 + 1, drop.y2);
                }
            }
        }
        this.lastX = x;
        this.lastY = y;
    }

    public final void update() {
        if (GameCanvas.frameCounter % 2 == 0) {
            final int count = Random2.range(1, 4);
            for (int i = 0; i < count; ++i) {
                final Drop spark = new Drop();
                final int length = Random2.range(3, 12);
                int speed;
                // Longer streaks rise faster and live shorter: length 7 moves 4 up per update and
                // is removed after 12 updates, 48 units in all.
                if (length <= 5) {
                    speed = 2;
                    spark.lifetime = 16;
                } else if (length <= 8) {
                    speed = 4;
                    spark.lifetime = 12;
                } else {
                    speed = 5;
                    spark.lifetime = 9;
                }
                spark.thick = (Random2.nextInt(5) == 0);
                // Sparks start around the last rendered point, offset by Random2 values, and the
                // head runs length units above the start.
                final int startX = this.lastX + Random2.nextOffset(15);
                final int startY = this.lastY - Random2.nextOffset(10);
                spark.x1 = startX;
                spark.y1 = startY;
                spark.x2 = startX;
                spark.y2 = startY - length;
                spark.dx = 0;
                spark.dy = -speed;
                spark.colorIndex = Random2.nextInt(3);
                this.drops.add(spark);
            }
        }
        for (int j = 0; j < this.drops.size(); ++j) {
            final Drop drop = (Drop) this.drops.get(j);
            drop.x1 += drop.dx;
            drop.x2 += drop.dx;
            drop.y1 += drop.dy;
            drop.y2 += drop.dy;
            ++drop.age;
            if (drop.age >= drop.lifetime) {
                // Stepping j back re-reads this index after the removal.
                this.drops.remove(drop);
                --j;
            }
        }
        // finished is set only here, once Util.now() passes deadline; any sparks still live are
        // not cleared.
        if (this.deadline - Util.now() < 0L) {
            this.finished = true;
        }
    }
}
