package unnamed;

// A short-lived burst of 16 particles flying out from a point; it is done
// after seven frames.
public final class ParticleSpray extends Sprite {
    // outward speed multiplier for every particle
    private int speedScale;
    private ObjectList particles = new ObjectList();
    // frames left before the burst is done
    private int lifeFrames;
    public ParticleSpray(int cellX, int cellY) {
        // index table that the burst never reads
        byte[] reversedOrder = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
        x = cellX;
        y = cellY;
        lifeFrames = 7;
        speedScale = 10;
        int i;
        // particle angles step by 22.5 (rounded down) around the circle
        for (i = 0; i < 16; i++) {
            Particle2 p = new Particle2();
            p.x = x * 1000;
            p.y = y * 1000;
            // The angles go 0, 22, 45, 67 and so on up to 337; X speed is doubled, so the burst is
            // twice as wide as it is tall.
            p.velocityX = Trig.cos(i * 225 / 10) * 2 * speedScale;
            p.velocityY = Trig.sin(i * 225 / 10) * speedScale;
            p.frame = 0;
            particles.add(p);
        }
    }
    public final void advance() {
        // lifeFrames counts 7 down, and done becomes true on the seventh advance; particles are
        // still plotted on that frame.
        if (lifeFrames >= 0) {
            --lifeFrames;
        }
        if (lifeFrames <= 0) {
            done = true;
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle2 p = (Particle2) particles.get(i);
            Painter.plot(p.x / 1000, p.y / 1000, 23);
            p.x += p.velocityX;
            p.y += p.velocityY;
        }
    }
}
