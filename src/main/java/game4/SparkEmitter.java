/*
 * Emits short vertical line sparks that rise from an origin until a deadline passes. render draws
 * each spark in a colour from the palette row picked by style, then stores the position passed in
 * as the origin for later spawns, so sparks created before the first render start near (0, 0). On
 * even ticks update adds a random number of sparks. Each update then moves every spark, ages it,
 * and drops those whose age reaches their lifetime. done is set once the current time is past
 * startTime.
 */
package game4;

import game4.code.main.GameMain;

public final class SparkEmitter {
    public boolean done = false;
    private int style;
    private long startTime;
    private int originX;
    private int originY;
    private ObjectList sparks = new ObjectList();
    /**
     * Six rows, one per style, so style must be between 0 and 5.
     */
    private int[][] palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};

    public SparkEmitter(int style, long startTime) {
        this.style = style;
        Rand.nextBelow(9);
        this.startTime = startTime;
    }

    public final void render(ScaledGraphics g, int x, int y) {
        for(int i = this.sparks.size() - 1; i >= 0; --i) {
            Spark spark;
            if ((spark = (Spark)this.sparks.get(i)) != null) {
                int offset = 0;
                g.setColor(this.palette[this.style][spark.colorIndex]);
                g.drawLine(spark.x1, spark.y1, spark.x2, spark.y2);
                if (spark.wide) {
                    // A wide spark is drawn a second time, one unit to the right.
                    g.drawLine(spark.x1 + 1, spark.y1, spark.x2 + 1, spark.y2);
                }
            }
        }

        this.originX = x;
        this.originY = y;
    }

    public final void update() {
        if (GameMain.tick % 2 == 0) {
            SparkEmitter emitter = this;
            int count = Rand.nextRange(1, 4);

            for(int i = 0; i < count; ++i) {
                Spark spark = new Spark();
                int length = Rand.nextRange(3, 12);
                int offset = 0;
                int speed;
                // Longer sparks move faster and live shorter: length 7 gives speed 4 and lifetime
                // 12, so the spark rises 48 units before removal.
                if (length <= 5) {
                    spark.lifetime = 16;
                    speed = 2;
                } else if (length <= 8) {
                    speed = 4;
                    spark.lifetime = 12;
                } else {
                    speed = 5;
                    spark.lifetime = 9;
                }

                spark.wide = Rand.nextBelow(5) == 0;
                // The start is jittered sideways around the origin and lifted above it, and the
                // line extends length units upward from there.
                int startX = emitter.originX + Rand.nextOffset(15);
                int startY = emitter.originY - Rand.nextOffset(10);
                boolean wide = spark.wide;
                int dy = -speed;
                int pad = 0;
                int endY = startY - length;
                int endX = startX;
                int x1 = startX;
                Spark spark2 = spark;
                spark.x1 = x1;
                spark2.y1 = startY;
                spark2.x2 = endX;
                spark2.y2 = endY;
                // dx is zero, so sparks only travel straight up at the negative speed.
                spark2.dx = pad;
                spark2.dy = dy;
                spark2.wide = wide;
                spark.colorIndex = Rand.nextBelow(3);
                emitter.sparks.add(spark);
            }
        }

        for(int i = 0; i < this.sparks.size(); ++i) {
            Spark spark = (Spark)this.sparks.get(i);
            Spark spark2 = spark;
            Spark spark3 = spark;
            spark.x1 += spark3.dx;
            spark3.x2 += spark3.dx;
            spark3.y1 += spark3.dy;
            spark3.y2 += spark3.dy;
            ++spark3.age;
            if (spark2.age >= spark2.lifetime) {
                this.sparks.remove(spark2);
                // Stepping i back keeps the element that shifted into this slot from being
                // skipped.
                --i;
            }
        }

        // The emitter ends as soon as the current time is greater than startTime.
        if (this.startTime - GameUtil.currentTime() < 0L) {
            this.done = true;
        }

    }
}
