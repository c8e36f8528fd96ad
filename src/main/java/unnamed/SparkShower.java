/*
 * Short-lived shower of vertical spark lines rising from an origin that render records each frame.
 * On every second game frame, update adds a count from Rng.range(1, 4) of new particles jittered
 * around the origin, with lengths from Rng.range(3, 12); longer sparks move faster and live for
 * fewer ticks. Every update moves each particle by its step and removes it once its age reaches
 * its lifetime. The shower is marked finished once Util.nowMillis passes deadline.
 */
package unnamed;

import code.main.Game;

public final class SparkShower {

    public boolean finished;
    private int originX;
    private int originY;
    private int level;
    private ObjectList particles;
    private long deadline;

    // One row per palette: two spark colours and white
    private int[][] palette = new int[][]{{-466912, -479160, -1},
            {-9732096, -4133256, -1},
            {-433415, -2651656, -1},
            {-16125704, -16125704, -1},
            {-195323, -866361, -1},
            {-34816, -34816, -1}};

    /**
     * duration is stored as-is as the deadline compared with Util.nowMillis, so it is an absolute
     * time. paletteIndex selects a palette row and must be 0 to 5.
     */
    public SparkShower(int paletteIndex, long duration) {
        particles = new ObjectList();
        finished = false;
        level = paletteIndex;
        Rng.nextInt(9);
        deadline = duration;
    }

    /**
     * Particles are drawn last-added first, and thick sparks get a second line one pixel to the
     * right. The origin stored at the end is used only by later updates, so until render has run
     * once, new sparks spawn around 0,0.
     */
    public final void render(ScaledGraphics graphics, int x, int y) {
        for (int index = particles.size() - 1; index >= 0; --index) {
            Particle particle;
            if ((particle = (Particle) particles.get(index)) != null) {
                int unusedOffset = 0;
                graphics.setColor(palette[level][particle.colorIndex]);
                graphics.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
                if (particle.thick) {
                    graphics.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
                }
            }
        }

        this.originX = x;
        originY = y;
    }

    public final void update() {

        if (Game.frameCount % 2 == 0) {
            SparkShower shower = this;
            int count = Rng.range(1, 4);

            for (int n = 0; n < count; ++n) {
                Particle particle = new Particle();
                int length = Rng.range(3, 12);
                int startX = 0;
                byte speed;
                // Lengths 3 to 5 use speed 2 and lifetime 16, 6 to 8 use speed 4 and lifetime 12,
                // and longer ones use speed 5 and lifetime 9. For example, a 10-long spark rises 5
                // per tick for 9 ticks, 45 pixels in all.
                if (length <= 5) {
                    speed = 2;
                    particle.lifetime = 16;
                } else if (length <= 8) {
                    speed = 4;
                    particle.lifetime = 12;
                } else {
                    speed = 5;
                    particle.lifetime = 9;
                }

                particle.thick = Rng.nextInt(5) == 0;
                startX = shower.originX + Rng.jitter(15);
                int startY = shower.originY - Rng.jitter(10);
                boolean thick = particle.thick;
                // Sparks move straight up: dx is 0, dy is -speed, and the line runs from startY up
                // to startY - length.
                int stepY = -speed;
                int stepX = 0;
                int endY = startY - length;
                int endX = startX;
                int lineStartY = startY;
                int lineStartX = startX;
                Particle alias = particle;
                particle.x1 = lineStartX;
                alias.y1 = lineStartY;
                alias.x2 = endX;
                alias.y2 = endY;
                alias.dx = stepX;
                alias.dy = stepY;
                alias.thick = thick;
                // Used as the palette column, so it has to fall in 0 to 2.
                particle.colorIndex = Rng.nextInt(3);
                shower.particles.add(particle);
            }
        }

        for (int index = 0; index < particles.size(); ++index) {
            Particle particle = (Particle) particles.get(index);
            Particle current = particle;
            particle.x1 += particle.dx;
            current.x2 += current.dx;
            current.y1 += current.dy;
            current.y2 += current.dy;
            current.age += 1;

            // Stepping index back after remove keeps the particle that shifts into this slot from
            // being skipped.
            if (particle.age >= particle.lifetime) {
                particles.remove(particle);
                --index;
            }
        }

        // Only sets the flag; particles still in the list are not cleared here.
        if (this.deadline - Util.nowMillis() < 0L) {
            finished = true;
        }
    }

}
