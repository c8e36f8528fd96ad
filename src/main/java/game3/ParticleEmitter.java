/*
 * Emits rising streaks of colour around a point. Every second frame, update spawns a few vertical
 * line particles; each update moves them up, drops expired ones and sets finished once the clock
 * passes startTime. draw paints the particles with the colour row chosen by level and records the
 * origin used for the next spawn.
 */
package game3;

import game.code.main.MainCanvas;

public final class ParticleEmitter {

    public boolean finished = false;
    private int level;
    private long startTime;
    private int originX;
    private int originY;
    private ObjectList particles = new ObjectList();
    /**
     * Rows are indexed by level, so level must be 0 to 5; each row gives the three colours that a
     * particle's colorIndex picks from.
     */
    private int[][] palette;

    public ParticleEmitter(int level, long startTime) {
        this.palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};
        this.level = level;
        MathUtil.randomBelow(9);
        this.startTime = startTime;
    }

    public final void draw(ScaledGraphics g, int originX, int originY) {
        for (int i = this.particles.size() - 1; i >= 0; --i) {
            Particle p;
            if ((p = (Particle) this.particles.get(i)) == null) continue;
            g.setColor(this.palette[this.level][p.colorIndex]);
            g.drawLine(p.x1, p.y1, p.x2, p.y2);
            if (p.doubled) {
                g.drawLine(p.x1 + 1, p.y1, p.x2 + 1, p.y2);
            }
        }
        // The origin is stored after drawing, so update spawns at the position given to the latest
        // draw, and at 0,0 before the first draw.
        this.originX = originX;
        this.originY = originY;
    }

    public final void update() {
        if (MainCanvas.frameCounter % 2 == 0) {
            int count = MathUtil.randomInRange(1, 4);
            int i = 0;
            while (i < count) {
                int speed;
                Particle p = new Particle();
                int length = MathUtil.randomInRange(3, 12);
                // Longer streaks move faster but live shorter: lengths up to 5 move 2 units for 16
                // updates (32 units), up to 8 move 4 for 12 (48), and longer ones move 5 for 9
                // (45).
                if (length <= 5) {
                    speed = 2;
                    p.lifetime = 16;
                } else if (length <= 8) {
                    speed = 4;
                    p.lifetime = 12;
                } else {
                    speed = 5;
                    p.lifetime = 9;
                }
                p.doubled = MathUtil.randomBelow(5) == 0;
                int startX = this.originX + MathUtil.jitter(15);
                int startY = this.originY - MathUtil.jitter(10);
                p.x1 = startX;
                p.y1 = startY;
                p.x2 = startX;
                // The tip is length units above the base and dy is negative, so each streak points
                // and travels upward.
                p.y2 = startY - length;
                p.dx = 0;
                p.dy = -speed;
                p.colorIndex = MathUtil.randomBelow(3);
                this.particles.add(p);
                ++i;
            }
        }
        int i = 0;
        while (i < this.particles.size()) {
            Particle p = (Particle) this.particles.get(i);
            p.x1 += p.dx;
            p.x2 += p.dx;
            p.y1 += p.dy;
            p.y2 += p.dy;
            ++p.age;
            if (p.age >= p.lifetime) {
                this.particles.remove(p);
                // Stepping i back after a removal keeps the element that shifted into slot i from
                // being skipped.
                --i;
            }
            ++i;
        }
        // The emitter finishes once the current time is past startTime, so the value passed in
        // works as an end time.
        if (this.startTime - SystemUtil.nowMillis() < 0L) {
            this.finished = true;
        }
    }
}
