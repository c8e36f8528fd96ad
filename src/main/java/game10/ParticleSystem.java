/*
 * Emits short vertical line particles that rise and vanish around the point most recently passed
 * to render. On every second global frame update adds a random number of particles, then moves and
 * ages all of them and drops any that reached their lifetime; render draws them in colours from
 * the palette row chosen by type. finished turns true once Util.now() passes endTime.
 */
package game10;

import game10.code.main.GameMain;

public final class ParticleSystem {

    private long endTime;
    public boolean finished;
    private int type;
    private int[][] palette;
    private int x;
    private int y;
    private ObjectList particles;

    public ParticleSystem(final int type, final long endTime) {
        particles = new ObjectList();

        finished = false;
        palette = new int[][]{
                {
                        -466912, -479160, -1
                }, {
                -9732096, -4133256, -1
        }, {
                -433415, -2651656, -1
        }, {
                -16125704, -16125704, -1
        }, {
                -195323, -866361, -1
        }, {
                -34816, -34816, -1
        }
        };

        // type indexes palette, so it must be 0 to 5.
        this.type = type;
        MathUtil.randomBelow(9);
        this.endTime = endTime;
    }

    public final void render(ScaledGraphics g, int x, int y) {
        int i = particles.size() - 1;
        while (i >= 0) {
            final Particle particle = (Particle) particles.elementAt(i);
            if (particle != null) {
                g.setColor(palette[type][particle.colorIndex]);
                g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
                if (particle.big) {
                    g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
                }
            }
            --i;
        }
        // The stored point is read by the next update, so new particles follow render by one call
        // and start around 0,0 before the first render.
        this.x = x;
        this.y = y;
    }

    public final void update() {
        if (GameMain.frameCount % 2 == 0) {
            int i = MathUtil.randomBetween(1, 4);
            while (--i >= 0) {
                final Particle particle = new Particle();
                final int length = MathUtil.randomBetween(3, 12);
                int speed;
                // Shorter streaks live longer but move slower: length up to 5 rises 2 per update
                // for 16 updates (32 units), up to 8 rises 4 for 12 (48), longer ones 5 for 9
                // (45).
                if (length <= 5) {
                    particle.lifetime = 16;
                    speed = 2;
                } else if (length <= 8) {
                    speed = 4;
                    particle.lifetime = 12;
                } else {
                    speed = 5;
                    particle.lifetime = 9;
                }
                // Such a particle gets a second line one unit to its right in render.
                final boolean big = MathUtil.randomBelow(5) == 0;
                final int startX = x + MathUtil.randomOffset(15);
                final int startY = y - MathUtil.randomOffset(10);
                particle.x1 = startX;
                particle.y1 = startY;
                particle.x2 = startX;
                particle.y2 = startY - length;
                particle.dx = 0;
                particle.dy = -speed;
                particle.big = big;
                particle.colorIndex = MathUtil.randomBelow(3);
                particles.addElement(particle);
            }
        }
        int i = 0;
        while (i < particles.size()) {
            final Particle particle = (Particle) particles.elementAt(i);
            particle.x1 += particle.dx;
            particle.x2 += particle.dx;
            particle.y1 += particle.dy;
            particle.y2 += particle.dy;
            ++particle.age;
            if (particle.age >= particle.lifetime) {
                particles.removeElement(particle);
                // Stepping the index back keeps the loop on the same index after a removal.
                --i;
            }
            ++i;
        }
        // finished is set only when now is strictly past endTime.
        if (endTime - Util.now() < 0L) {
            finished = true;
        }
    }
}
