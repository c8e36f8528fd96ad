package game6;

import game6.code.main.GameCanvas;

/**
 * Particle system that spawns short rising lines around a point every other
 * tick, coloured from one of six colour sets, until its end time has passed.
 */
public final class SparkEmitter {

    /** Whether the whole emitter has expired. */
    public boolean finished = false;

    /** Spawn origin X, taken from the last {@link #render} call. */
    private int originX;

    /** Spawn origin Y, taken from the last {@link #render} call. */
    private int originY;

    /** End time; {@link #update} finishes the emitter once it has passed. */
    private long endTime;

    /** Palette index (0..5 — see {@link #palettes}). */
    private int colorSet;

    /** Live particle list. */
    private ItemList particles = new ItemList();

    /**
     * Palette table — 6 rows × 3 entries, one row per colour set; each
     * particle picks one of the three colours at random.
     */
    private int[][] palettes = new int[][] {
            { -466912, -479160, -1 },
            { -9732096, -4133256, -1 },
            { -433415, -2651656, -1 },
            { -16125704, -16125704, -1 },
            { -195323, -866361, -1 },
            { -34816, -34816, -1 } };

    /**
     * @param colorSet palette index (0..5).
     * @param endTime  time at which the emitter finishes.
     */
    public SparkEmitter(int colorSet, long endTime) {
        this.colorSet = colorSet;
        // The result is discarded; the call only advances the random sequence.
        Util.randomBelow(9);
        this.endTime = endTime;
    }

    /**
     * Render every live particle, then store the supplied position as
     * {@link #originX} / {@link #originY} for the next spawns.
     */
    public final void render(ScaledGraphics g, int x, int y) {
        // Iterating backwards draws the newest particles first.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = (Particle) particles.get(i);
            if (p != null) {
                int f = 0;
                g.setColor(palettes[colorSet][p.colorIndex]);
                g.drawLine(p.x1, p.y1, p.x2, p.y2);
                if (p.thick) {
                    g.drawLine(p.x1 + 1, p.y1, p.x2 + 1, p.y2);
                }
            }
        }
        // The origin is updated only by render, so spawns in update use the last drawn position;
        // before the first render it is 0,0.
        originX = x;
        originY = y;
    }

    public final void update() {
        // Spawns 1 to 4 particles on even ticks only, assuming randomBetween includes its bounds.
        if (GameCanvas.tickCounter % 2 == 0) {
            SparkEmitter emitter = this;
            int count = Util.randomBetween(1, 4);
            for (int i = 0; i < count; i++) {
                Particle p = new Particle();
                int length = Util.randomBetween(3, 12);
                int f = 0;
                int speed;
                // Shorter sparks move slower and live longer: length 3..5 moves 2 per tick for 16
                // ticks, 9..12 moves 5 for 9 ticks.
                if (length <= 5) {
                    p.lifetime = 16;
                    speed = 2;
                } else if (length <= 8) {
                    speed = 4;
                    p.lifetime = 12;
                } else {
                    speed = 5;
                    p.lifetime = 9;
                }
                // About one in five particles is drawn two pixels wide.
                p.thick = Util.randomBelow(5) == 0;
                int startX = emitter.originX + Util.randomOffset(15);
                int startY = emitter.originY - Util.randomOffset(10);
                boolean shaded = p.thick;
                int velocityY = -speed;
                int velocityX = 0;
                int endY = startY - length;
                p.x1 = startX;
                p.y1 = startY;
                p.x2 = startX;
                p.y2 = endY;
                p.dx = velocityX;
                p.dy = velocityY;
                p.thick = shaded;
                p.colorIndex = Util.randomBelow(3);
                emitter.particles.add(p);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            Particle part = p;
            p.x1 += part.dx;
            part.x2 += part.dx;
            part.y1 += part.dy;
            part.y2 += part.dy;
            part.age++;
            // Removing shifts later entries down, so i is stepped back to avoid skipping one.
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }
        // The difference form keeps the test correct across long overflow.
        if (endTime - ResourceUtil.now() < 0L) {
            finished = true;
        }
    }
}
